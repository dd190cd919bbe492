// Stand-in for Google Analytics v4: trackers accept hits and send nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds hit parameter maps with the measurement-protocol keys (&t, &ec, &ea, &el). */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }

    public static class ScreenViewBuilder {
        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("&t", "screenview");
            return params;
        }
    }
}
