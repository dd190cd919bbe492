// Stand-in for Google Analytics v4: trackers accept hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        @Override
        public void setLogLevel(int level) {
        }
    };

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The tracker XML resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
