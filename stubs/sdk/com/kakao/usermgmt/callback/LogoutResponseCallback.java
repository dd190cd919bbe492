// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/** Logout always completes, whether the server call worked or not. */
public abstract class LogoutResponseCallback extends ResponseCallback<Long> {
    public abstract void onCompleteLogout();

    @Override
    public final void onFailure(ErrorResult errorResult) {
        onCompleteLogout();
    }

    @Override
    public final void onSuccess(Long result) {
        onCompleteLogout();
    }
}
