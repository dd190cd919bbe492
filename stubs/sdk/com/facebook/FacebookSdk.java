// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
