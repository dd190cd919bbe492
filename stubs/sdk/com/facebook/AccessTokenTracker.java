// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

/** The current token never changes, so onCurrentAccessTokenChanged is never called. */
public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
    }

    public void stopTracking() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
