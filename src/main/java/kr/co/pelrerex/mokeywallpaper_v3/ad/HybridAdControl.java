/*
 * A LinearLayout banner slot that walks the line ad mediation list held by Constans and shows one
 * network's banner at a time. When a network reports failure it moves on to the next entry.
 * showAdView reads the entry at mIndex, and if its showYn is "Y", maps its name to an AdMode that
 * initAdView builds. Any other entry goes through failAd, which advances the index. When the last
 * entry fails, the index wraps to 0 and a fixed local image banner is shown, which ends the chain
 * until showAdView runs again. An empty list triggers a one-time settings fetch through
 * LineAdSettingManager. setVisibility drives showing and clearing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;

public class HybridAdControl extends LinearLayout {


    /**
     * MODE_ACROSS is produced by getAdMode, but initAdView has no case for it, so it reaches the
     * default branch and fails over to the next entry.
     */
    public enum AdMode {
        MODE_LADYBUG, MODE_ADMOB, MODE_CAULY, MODE_ACROSS
    }

    /**
     * Remembers which network's view is attached, so repeated showAdView calls do not rebuild it.
     * clearAd resets it to null.
     */
    private AdMode mCurrentAdMode = null;

    /**
     * Kept across clearAd calls so a later MODE_ADMOB selection re-attaches and reloads the same
     * view.
     */
    private AdView m_GoogleAdMob;    // Admob 광고 View

    Activity mActivity;
    /**
     * Position in the line ad list. failAd advances it and wraps it back to 0 after the last
     * entry.
     */
    int mIndex = 0;

    /**
     * Set after the first settings request and not reset anywhere in this class, so an empty list
     * triggers at most one fetch per instance.
     */
    boolean requestMediationInfoStop = false;

    public HybridAdControl(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HybridAdControl(Context context) {
        super(context);
    }

    /**
     * Codes other than "AD", "HA", "AC" and "CA", or a null name, give null, which initAdView
     * treats as a failure.
     */
    private AdMode getAdMode(String clientName) {
        if (clientName != null) {
            switch (clientName) {
                case "AD" : // google admob
                    return AdMode.MODE_ADMOB;

                case "HA" : // torsafen ad
                    return AdMode.MODE_LADYBUG;

                case "AC" :
                    return AdMode.MODE_ACROSS;

                case "CA" :
                    return AdMode.MODE_CAULY;
            }
        }

        return null;
    }

    private boolean LINEAD_RESET_TEST = false;
    /**
     * A null activity returns without changing anything. Otherwise the activity is kept for later
     * retries, settings fetches and ad view construction.
     */
    public void showAdView(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;

        ArrayList<LineAdModel> list = Constans.getInst().getLineAdList();
        // Only the first empty-list call starts a fetch. Later calls return at once, and the
        // successful fetch calls showAdView again itself.
        if (list == null || list.size() == 0) {
            if (requestMediationInfoStop == false) {
                requestMediationInfo();
            }

            requestMediationInfoStop = true;
            return;
        }

        AdMode mode = null;
        // The bounds check covers a list that shrank after a reload. An entry whose showYn is not
        // "Y" is skipped through failAd exactly like a network failure.
        if (mIndex < list.size() && Utility.isEqual(list.get(mIndex).getShowYn(), "Y")) {
            mode = getAdMode(list.get(mIndex).getName());

        } else {
            failAd();
            return;
        }

        initAdView(getContext(), mode);
    }

    private void requestMediationInfo() {
        if (mActivity == null) {
            return;
        }

        LL.i(Constans.TAG_AD_LINE, "requestMediationInfo");

        LineAdSettingManager lm = new LineAdSettingManager();
        lm.setLineAdSettingListener(new LineAdSettingManager.LineAdSettingListener() {
            @Override
            public void onInfoSaveSuccess() {
                // The retry reads the list again, which now holds the saved settings. On failure
                // nothing is retried, and the slot stays empty.
                showAdView(mActivity);
            }

            @Override
            public void onInfoSaveFail() {

            }
        });

        lm.doSetting(mActivity);
    }

    /**
     * Nulling the mode makes the next initAdView build a view even when the same network is chosen
     * again.
     */
    public void clearAd() {
        mCurrentAdMode = null;
        removeAllViews();
    }

    private void failAd() {

        // Example with 3 entries: a failure at index 1 moves to 2 and shows that entry. A failure
        // at index 2 gives 3 > 2, so the index resets to 0 and the image banner is shown without
        // any further request.
        mIndex++;

        if (mIndex > Constans.getInst().getLineAdList().size() - 1) {
            mIndex = 0;

            haruBanner(getContext());
            return;
        }

        LL.d(Constans.TAG_AD_LINE, "광고 요청 실패 다음 광고로 미디에이션");
        showAdView(mActivity);
    }

    private void initAdView(Context context, AdMode mode) {

        if (mode == null) {
            failAd();
            return;
        }

        // If the chosen network is already attached, it is neither rebuilt nor reloaded. For
        // example, a second setVisibility(VISIBLE) leaves the current banner as it is.
        if (mCurrentAdMode != null && mCurrentAdMode == mode) {
            return;
        }

        // The previous network's view is removed before the new one is added, so the slot never
        // shows two banners.
        removeAllViews();

        mCurrentAdMode = mode;

        Log.d(Constans.TAG_AD_LINE, "mode:" + mode.toString());

        switch (mode) {
            case MODE_LADYBUG:
                createLadybugAdView(context);
                break;

            case MODE_ADMOB:
                createAdMobAdView(context);

                break;

            case MODE_CAULY:
                createCaulyAd();

                break;

            // Reached for MODE_ACROSS, which has no view builder, so the chain moves to the next
            // entry.
            default:
                LL.d(Constans.TAG_AD_LINE, "++ 정의되지 않은 광고 타입: " + mode.toString());
                failAd();

        }
    }

    /**
     * Single-argument adds get full width, content height and vertical centering. The
     * three-argument add in createLadybugAdView does not go through this method.
     */
    @Override
    public void addView(View child) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        super.addView(child, lp);
    }

    private void haruBanner(final Context context) {
        // Clearing first removes any network view and resets the mode, so a later showAdView can
        // build a network banner again.
        clearAd();
        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.avt_img_haru_banner_50);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PackageManager manager = context.getPackageManager();

                // Opens the app if it is installed. Otherwise it opens that package's store page
                // through a market URI.
                Intent i = manager.getLaunchIntentForPackage("com.avatye.aos.haru.studio.fourseason");
                if (i == null) {
                    i = new Intent(android.content.Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=com.avatye.aos.haru.studio.fourseason"));

                    context.startActivity(i);

                } else {
                    context.startActivity(i);
                }
            }
        });

        addView(img);
    }


    private void createLadybugAdView(Context context) {
        LL.d(Constans.TAG_AD_LINE, "하우스 광고 요청");
        LadybugAdView ladybugAdView = new LadybugAdView(context);
        // The view is initialized before its listener is set, and an onAdFail then moves the chain
        // to the next entry.
        ladybugAdView.initAd(context);
        ladybugAdView.setLadybugAdListener(new LadybugAdView.LadybugAdListener() {

            @Override
            public void onAdReceive() {
                LL.d(Constans.TAG_AD_LINE, "하우스 광고 노출");
            }

            @Override
            public void onAdFail(int errorCode) {

                failAd();
            }
        });

        // This view fills the slot in both directions, unlike views added through the
        // single-argument addView.
        addView(ladybugAdView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void createAdMobAdView(Context context) {
        if (m_GoogleAdMob != null) {
            // On reuse, the listener attached at first creation is still in place, so a failed
            // reload still calls failAd. Any exception from building or loading the request is
            // swallowed, and the view stays attached.
            addView(m_GoogleAdMob);

            AdRequest adRequest = null;
            try {
                adRequest = new AdRequest.Builder().build();
                m_GoogleAdMob.loadAd(adRequest);
            } catch (Exception ignored) {
            }
            return;
        }

        m_GoogleAdMob = new AdView(mActivity);

        // Uses an anchored adaptive banner 320 dp wide for the current orientation.
        m_GoogleAdMob.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, 320));
        m_GoogleAdMob.setAdUnitId(context.getString(R.string.admob_banner_id));

        addView(m_GoogleAdMob);

        AdRequest adRequest = new AdRequest.Builder().build();
        m_GoogleAdMob.loadAd(adRequest);

        m_GoogleAdMob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A load failure hands control to failAd, which tries the next mediation entry or
                // falls back to the image banner.
                failAd();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible runs showAdView, which does nothing before an activity has been given
        // and does not reload an already attached network. Any hidden state removes the banner and
        // resets the mode.
        if (visibility != GONE && visibility != INVISIBLE) {
            showAdView(mActivity);

        } else {
            clearAd();
        }
    }

    private void createCaulyAd(){
        CaulyAdView caulyAd = new CaulyAdView(mActivity);

        CaulyAdInfo caulyAdInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").enableDefaultBannerAd(false).build();
        caulyAd.setAdInfo(caulyAdInfo);
        caulyAd.setAdViewListener(new CaulyAdViewListener() {
            @Override
            public void onShowLandingScreen(CaulyAdView caulyAdView) {
                LL.d(Constans.TAG_AD_LINE, "카울리 광고 ::onShowLandingScreen");
            }

            @Override
            public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
                LL.d(Constans.TAG_AD_LINE, "카울리 광고 ::onReceiveAd");
            }

            @Override
            public void onFailedToReceiveAd(CaulyAdView caulyAdView, int errorCode, String errorMsg) {
                LL.d(Constans.TAG_AD_LINE, "카울리 광고 ::onFailedToReceiveAd:" + errorCode + "msg:" + errorMsg);
                // A Cauly failure advances the mediation chain in the same way as the other
                // networks.
                failAd();
            }

            @Override
            public void onCloseLandingScreen(CaulyAdView caulyAdView) {
                LL.d(Constans.TAG_AD_LINE, "카울리 광고 ::onCloseLandingScreen");
            }
        });

        addView(caulyAd);
    }

    public void destroy() {
        // Views are removed before the AdMob view is destroyed, so it is detached from this layout
        // first.
        clearAd();

        if (m_GoogleAdMob != null) {
            m_GoogleAdMob.destroy();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
