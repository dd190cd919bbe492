// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns false: no login activity is ever started, so no result is ever ours. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
