// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

import java.util.Map;

/** User requests. With no session each answers later on the main looper: onSessionClosed, or for logout onCompleteLogout. */
public class UserManagement {
    private static UserManagement instance;

    private UserManagement() {
    }

    public static synchronized UserManagement getInstance() {
        if (instance == null) {
            instance = new UserManagement();
        }
        return instance;
    }

    public void me(MeV2ResponseCallback callback) {
        answerSessionClosed(callback);
    }

    public void requestSignup(ApiResponseCallback<Long> callback, Map<String, String> properties) {
        answerSessionClosed(callback);
    }

    public void requestUnlink(UnLinkResponseCallback callback) {
        answerSessionClosed(callback);
    }

    public void requestLogout(final LogoutResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ErrorResult.sessionClosed());
            }
        });
    }

    private static void answerSessionClosed(final ApiResponseCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSessionClosed(ErrorResult.sessionClosed());
            }
        });
    }
}
