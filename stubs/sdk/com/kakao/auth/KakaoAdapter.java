// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

/** What the app hands to KakaoSDK.init: the application context, through getApplicationConfig. */
public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
