// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import android.content.Context;

public final class KakaoSDK {
    private static KakaoAdapter adapter;
    private static Context applicationContext;

    private KakaoSDK() {
    }

    /** Like the SDK, reads the application context from the adapter at init time. */
    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
        applicationContext = kakaoAdapter.getApplicationConfig().getApplicationContext();
    }
}
