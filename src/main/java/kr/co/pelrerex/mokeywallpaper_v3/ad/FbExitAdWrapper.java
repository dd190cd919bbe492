/*
 * Shows an exit-confirmation dialog that hosts a native ad. init inflates the ad layout hidden,
 * creates the NativeAd and shows the dialog, and only then starts loading, so the dialog appears
 * first and the ad fills in later. When the ad loads, the listener fills the views, makes the
 * layout visible and registers it for clicks. Either dialog button tears the ad down before
 * reporting the choice. Every outcome goes to the caller's listener, which must be non-null.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class FbExitAdWrapper {
    private LinearLayout nativeAdContainer;
    /**
     * Inflated without a parent and set as the dialog's content; it is also the view registered
     * for ad interaction.
     */
    LinearLayout adView;
    private AdChoicesView adChoicesView;
    NativeAd nativeAd;
    AlertDialog.Builder builder;
    Context mContext;


    /**
     * Each call builds a new ad, layout and dialog; the listener is stored before the dialog is
     * shown because the button and ad callbacks read it.
     */
    public void init(Context context, FbExitAdWrapperListener listener) {
        mContext = context;
        mFbExitAdWrapperListener = listener;

        adView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_fb_native_ad, null);
        // INVISIBLE rather than GONE keeps the ad's space in the dialog, so the dialog does not
        // resize when the ad appears.
        adView.setVisibility(View.INVISIBLE);

        nativeAd = new NativeAd(context, Constans.FB_PLACEMENT_ID);
        nativeAd.setAdListener(adListener);


        AlertDialog.Builder ab = new AlertDialog.Builder(context);
        ab.setTitle("종료 하시겠습니까?");
        ab.setView(adView);
        ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The ad is unregistered and destroyed before the caller hears the choice, whether
                // or not it ever loaded.
                nativeAd.unregisterView();
                nativeAd.destroy();
                mFbExitAdWrapperListener.onClickOk();
            }
        });
        ab.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                nativeAd.unregisterView();
                nativeAd.destroy();
                mFbExitAdWrapperListener.onClickCancel();
            }
        });
        ab.show();

        nativeAd.loadAd();

    }


    FbExitAdWrapperListener mFbExitAdWrapperListener;

    public interface FbExitAdWrapperListener {
        public void onClickOk();

        public void onClickCancel();

        public void onAdLoad();

        public void onAdFail();
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // The failed ad is released; the dialog stays open with the view still invisible.
            nativeAd.destroy();
            mFbExitAdWrapperListener.onAdFail();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ignores load callbacks for any ad other than the one this wrapper created.
            if (ad != nativeAd) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);

            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);

            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

            // Setting the Text
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());

            nativeAdBody.setText(nativeAd.getAdBody());

            // Downloading and setting the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            nativeAd.getAdCoverImage();

            nativeAdMedia.setNativeAd(nativeAd);

            // The AdChoices badge is inserted at the top of the layout only once per wrapper, so a
            // repeat load does not stack badges.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(mContext, nativeAd, true);
                adView.addView(adChoicesView, 0);
            }

            nativeAd.registerViewForInteraction(adView);

            // Fires only after the views are filled and registered.
            mFbExitAdWrapperListener.onAdLoad();
        }

        @Override
        public void onAdClicked(Ad ad) {

        }
    };

}
