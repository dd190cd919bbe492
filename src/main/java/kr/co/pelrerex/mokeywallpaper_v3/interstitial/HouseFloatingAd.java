/*
 * Variant of HouseAd that reuses its loading and showAd flow but launches CpmHouseFloatingActivity
 * instead of CpmHouseActivity. Only the launch step and the name differ, and the extras use keys
 * prefixed with the floating activity's class name.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;
import android.content.Intent;

import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity;

public class HouseFloatingAd extends HouseAd {
    public HouseFloatingAd(InterstitialAdListener listener, String categoryIdx) {
        super(listener, categoryIdx);
    }

    /**
     * Reads mSetting rather than the setting parameter; showAd passes mSetting, so both are the
     * same object there. Unlike the parent, no image path extra is added, though the inherited
     * loadAd still downloads the image.
     */
    @Override
    void startHouseAdActivity(Activity ownerActivity, HouseAd.HouseCpmSetting setting, String categoryIdx) {
        Intent intent = new Intent(ownerActivity, CpmHouseFloatingActivity.class);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idx", mSetting.idx);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.imgUrl", mSetting.imgUrl);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.ladingurl", mSetting.landingUrl);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.bkColor", mSetting.bkColor);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.floatingYn", mSetting.floatingYn);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.adCategoryIdx", categoryIdx);


        // cpiYn is true and the CPI fields are added only when the response carried CPI data;
        // otherwise cpiYn is false.
        if (mSetting.cpiInfo != null) {
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.cpiYn", true);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.validsec",
                    mSetting.cpiInfo.validMillisec);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.majorPkgName",
                    mSetting.cpiInfo.majorPakcageName);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.checkPkgName",
                    mSetting.cpiInfo.checkPackageName);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.platform",
                    mSetting.cpiInfo.platform);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxBanner",
                    mSetting.cpiInfo.idxBanner);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxType",
                    mSetting.cpiInfo.idxType);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.gubun",
                    mSetting.cpiInfo.idxGubun);
        } else {
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.cpiYn", false);
        }

        // Started from the activity passed in, which showAd supplies as the one stored by loadAd.
        ownerActivity.startActivity(intent);
    }

    @Override
    public String getAdName() {
        // Returns a name distinct from the parent's NEWADHOUSE.
        return "NEWADHOUSE_FLOATING";
    }

}
