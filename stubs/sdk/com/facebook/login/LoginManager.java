// Stand-in for the Facebook SDK (core/login): nobody is ever signed in; the current token and profile stay null.
package com.facebook.login;

public class LoginManager {
    private static LoginManager instance;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Nothing to clear: the current token is always null. */
    public void logOut() {
    }
}
