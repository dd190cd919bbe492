// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("link", link.toJSONObject());
        return json;
    }
}
