/*
 * Callback pair for the user lookup: the Kakao account on success, or a bare failure signal.
 */
package kr.co.pelrerex.mokeywallpaper_v3.sns;

import com.kakao.usermgmt.response.model.UserAccount;

public interface SessionResultInerface {
    void onKakaoSessionSuccess(UserAccount userProfile);
    void onKakaoSessionFail();

}
