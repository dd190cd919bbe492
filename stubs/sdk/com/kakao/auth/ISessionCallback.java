// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
