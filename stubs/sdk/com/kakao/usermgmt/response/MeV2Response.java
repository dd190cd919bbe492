// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.usermgmt.response;

import com.kakao.usermgmt.response.model.UserAccount;

public class MeV2Response {
    private final UserAccount kakaoAccount;

    public MeV2Response(UserAccount kakaoAccount) {
        this.kakaoAccount = kakaoAccount;
    }

    public UserAccount getKakaoAccount() {
        return kakaoAccount;
    }
}
