/*
 * Sends a KakaoLink feed message for a wallpaper, first loading the image through the shared
 * ImageLoader so its size is known. An empty image URL skips loading and sends with no image and a
 * size of zero. A failed load still sends, with the URL and a size of zero. A completed load
 * passes the bitmap's width and height. realShareKakaoTalkLink builds a feed template with a fixed
 * title, description, link and one button, then sends it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;

public class KakaoUtility
{
    public static void shareKakaoTalkLink(final Context context, final String logFlag, final String imageIdx, final String imgUrl)
    {
        if (Utility.IsEmpty(imgUrl))
        {
            realShareKakaoTalkLink(context, logFlag, imageIdx, null,0,0);
            return;
        }

        // The shared ImageLoader must already be initialised before loadImage is called.
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                realShareKakaoTalkLink(context, logFlag, imageIdx, imgUrl, 0,0);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                realShareKakaoTalkLink(context, logFlag, imageIdx, imgUrl, loadedImage.getWidth(),loadedImage.getHeight());
            }

            // A cancelled load sends no message.
            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });
    }

    private static void realShareKakaoTalkLink(final Context context, final String logFlag, final String imageIdx, final String imgUrl, int Width,int Height)
    {
        // The message holds a content block with the image URL and a web link, plus one button
        // that opens the mobile web link.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder("무료배경화면",
                        imgUrl,
                        LinkObject.newBuilder()
                                .setWebUrl("https://share.wallpaper.example/app")
                                .setMobileWebUrl("https://share.wallpaper.example/app")
                                .build())
                        .setDescrption("혼자보기 아까운 배경화면 공유")
                        .build())
                .addButton(new ButtonObject("앱에서 보기", LinkObject.newBuilder()
                        .setMobileWebUrl("https://share.wallpaper.example/app")
                        .build()))
                .build();

        // The third argument is null. Both callbacks are empty, so success and failure are silent
        // to the caller.
        KakaoLinkService.getInstance().sendDefault(context, params, null, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(final ErrorResult errorResult) {}

            @Override
            public void onSuccess(final KakaoLinkResponse result) {}
        });
    }
}
