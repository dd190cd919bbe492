// Stand-in for Google Analytics v4: trackers accept hits and send nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    /** Drops the hit. */
    public void send(Map<String, String> params) {
    }
}
