// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
