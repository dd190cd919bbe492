// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.network.response.AccessTokenInfoResponse;
import com.kakao.network.ErrorResult;

public class AuthService {
    private static AuthService instance;

    private AuthService() {
    }

    public static synchronized AuthService getInstance() {
        if (instance == null) {
            instance = new AuthService();
        }
        return instance;
    }

    /** With no session, answers onSessionClosed later on the main looper. */
    public void requestAccessTokenInfo(final ApiResponseCallback<AccessTokenInfoResponse> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSessionClosed(ErrorResult.sessionClosed());
            }
        });
    }
}
