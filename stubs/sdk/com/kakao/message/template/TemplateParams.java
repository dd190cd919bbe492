// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

/** Base of the message templates; the JSON is what the KakaoLink intent carries. */
public abstract class TemplateParams {
    public abstract JSONObject toJSONObject() throws JSONException;
}
