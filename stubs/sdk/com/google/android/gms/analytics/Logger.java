// Stand-in for Google Analytics v4: trackers accept hits and send nothing.
package com.google.android.gms.analytics;

public interface Logger {
    void setLogLevel(int level);
}
