// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.message.template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplate extends TemplateParams {
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    FeedTemplate(Builder builder) {
        content = builder.content;
        buttons = new ArrayList<ButtonObject>(builder.buttons);
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("object_type", "feed");
        json.put("content", content.toJSONObject());
        if (!buttons.isEmpty()) {
            JSONArray array = new JSONArray();
            for (ButtonObject button : buttons) {
                array.put(button.toJSONObject());
            }
            json.put("buttons", array);
        }
        return json;
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
