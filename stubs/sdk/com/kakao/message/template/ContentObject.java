// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.message.template;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentObject {
    private final String title;
    private final String imageUrl;
    private final LinkObject link;
    private final String description;

    ContentObject(Builder builder) {
        title = builder.title;
        imageUrl = builder.imageUrl;
        link = builder.link;
        description = builder.description;
    }

    /** imageUrl may be null. */
    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        if (imageUrl != null) json.put("image_url", imageUrl);
        if (description != null) json.put("description", description);
        json.put("link", link.toJSONObject());
        return json;
    }

    public static class Builder {
        private final String title;
        private final String imageUrl;
        private final LinkObject link;
        private String description;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        // The SDK's own spelling.
        public Builder setDescrption(String description) {
            this.description = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
