// Stand-in for the Kakao SDK (auth/usermgmt): there is never a Kakao session; logins fail and user requests answer "session closed".
package com.kakao.usermgmt.callback;

import com.kakao.auth.ApiResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;

public abstract class MeV2ResponseCallback extends ApiResponseCallback<MeV2Response> {
}
