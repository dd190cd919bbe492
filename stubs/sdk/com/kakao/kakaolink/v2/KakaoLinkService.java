// Stand-in for the Kakao SDK (KakaoLink/message templates): sendDefault fires an ACTION_VIEW kakaolink:// intent to KakaoTalk, no server call.
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kakao.message.template.TemplateParams;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import org.json.JSONException;

import java.util.Map;

/**
 * Sends a template to KakaoTalk. Later on the main looper, starts
 * ACTION_VIEW kakaolink://send?linkver=4.0&template_json=... for package com.kakao.talk and answers
 * onSuccess; if no KakaoTalk takes it (ActivityNotFoundException), answers onFailure.
 */
public class KakaoLinkService {
    public static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    public static final int KAKAOTALK_NOT_INSTALLED_CODE = -777;

    private static KakaoLinkService instance;

    private KakaoLinkService() {
    }

    public static synchronized KakaoLinkService getInstance() {
        if (instance == null) {
            instance = new KakaoLinkService();
        }
        return instance;
    }

    public void sendDefault(final Context context, final TemplateParams templateParams, final Map<String, String> serverCallbackArgs,
                            final ResponseCallback<KakaoLinkResponse> callback) {
        // The serverCallbackArgs argument is ignored here, whereas the SDK sends these arguments
        // along with the link.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = new Uri.Builder().scheme("kakaolink").authority("send")
                            .appendQueryParameter("linkver", "4.0")
                            .appendQueryParameter("template_json", templateParams.toJSONObject().toString())
                            .build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(KAKAOTALK_PACKAGE);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    callback.onFailure(new ErrorResult(KAKAOTALK_NOT_INSTALLED_CODE, "KakaoTalk is not installed"));
                    return;
                } catch (JSONException e) {
                    callback.onFailure(new ErrorResult(-1, "bad template: " + e.getMessage()));
                    return;
                }
                // Success means only that an activity took the intent; the response is empty,
                // unlike the SDK's, which carries template and warning data.
                callback.onSuccess(new KakaoLinkResponse());
            }
        });
    }
}
