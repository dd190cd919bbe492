// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Kakao session. It is always closed and holds no token. checkAndImplicitOpen finds no cached
 * token and returns false without a callback; open() (the login button) fails through
 * onSessionOpenFailed.
 */
public class Session {
    private static Session currentSession;

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

    private Session() {
    }

    public static synchronized Session getCurrentSession() {
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public boolean checkAndImplicitOpen() {
        return false;
    }

    /** Login request from the login button: answered later on the main looper with a failure. */
    public void open() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                KakaoException e = new KakaoException("Kakao login is not available");
                for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
                    callback.onSessionOpenFailed(e);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isClosed() {
        return true;
    }

    public String getAccessToken() {
        return null;
    }
}
