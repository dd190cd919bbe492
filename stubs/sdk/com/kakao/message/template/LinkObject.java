// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkObject {
    private final String webUrl;
    private final String mobileWebUrl;

    LinkObject(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        if (webUrl != null) json.put("web_url", webUrl);
        if (mobileWebUrl != null) json.put("mobile_web_url", mobileWebUrl);
        return json;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
