// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public void onNotSignedUp() {
    }
}
