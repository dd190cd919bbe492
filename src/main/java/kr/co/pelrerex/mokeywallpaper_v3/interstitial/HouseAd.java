/*
 * Shows an in-house interstitial described by a JSON request built through RequestUtility. loadAd
 * sends the request, turns a good response into a HouseCpmSetting, then downloads its image to a
 * local file. The listener gets onAdLoad only after the download reports success, and onAdLoadFail
 * at any earlier failure. showAd later launches CpmHouseActivity with the setting, the category
 * and the image path as extras, so loadAd must run before showAd.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.Serializable;

import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.CpmAdBase;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class HouseAd implements InterstitialAdControl {
    private InterstitialAdListener mInterstitialAdListener;
    /**
     * Replaced only when a response passes the check. After a failed reload it still holds the
     * previous setting, and showAd can still succeed with it.
     */
    HouseCpmSetting mSetting;
    /**
     * Local path of the downloaded image, set by recvAdImage and passed to the show activity as an
     * extra.
     */
    String imgPath;
    /**
     * Activity from the latest loadAd. Both the download and the launch in showAd use it.
     */
    Activity mActivity;
    String mCategoryIdx;
    public static class HouseCpmSetting implements Serializable {
        private static final long serialVersionUID = -6878590719995777381L;
        public String idx;
        public String imgUrl;
        public String bkColor;
        public String landingUrl;
        public String floatingYn;
        /**
         * Null unless the response had cpiYn equal to Y, and startHouseAdActivity branches on it.
         */
        public CpiData cpiInfo;
    }

    public HouseAd(InterstitialAdListener listener, String categoryIdx) {
        mInterstitialAdListener = listener;
        mCategoryIdx = categoryIdx;
    }

    @Override
    public void loadAd(Activity ownerActivity) {
        mActivity = ownerActivity;

        // Asks for the list for ad area C and this instance's category.
        RequestData data = RequestUtility.createRequestData(ownerActivity, "wp_banner_advertise_list.json");
        data.addParam("adArea", "C");
        data.addParam("categoryIdx", Utility.isNull(mCategoryIdx));

        EasyParser parser = RequestUtility.createParser();
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int id, ResponseData data) {
                String imageUrl = null;
                // A response counts only when id is 0 and the check passes. Otherwise imageUrl
                // stays null and the load fails below.
                if (id == 0 && RequestUtility.reponseCheck(data)) {
                    mSetting = responseData2AdSetting(data);
                    imageUrl = mSetting.imgUrl;
                    CpmAdBase.cpmAdLog("##[cpm] 하우스배너 getCurtermCntL : "
                            + Constans.getInst().getCurTermCnt());
                    CpmAdBase.cpmAdLog("##[cpm] 하우스배너 이미지 URL : "
                            + Utility.isNull(imageUrl));
                    CpmAdBase.cpmAdLog("##[cpm] 하우스배너 칼라 : "
                            + Utility.isNull(mSetting.bkColor));
                }

                // An empty image URL fails the load at once. A non-empty one is not ready until
                // its file has downloaded.
                if(Utility.isEmpty(imageUrl)) {
                    mInterstitialAdListener.onAdLoadFail(HouseAd.this);
                }
                else {
                    recvAdImage(mActivity, imageUrl);
                }
            }
        });
        parser.requestData(data);
    }

    /**
     * Copies every setting field plus categoryIdx and imgPath into extras keyed by the
     * CpmHouseActivity class name. The CPI fields are added only when cpiInfo exists, and cpiYn
     * tells the activity which case applies. The intent is built from ownerActivity but started
     * from mActivity.
     */
    void startHouseAdActivity(Activity ownerActivity, HouseCpmSetting setting, String categoryIdx){
        Intent intent = new Intent(ownerActivity, CpmHouseActivity.class);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idx", setting.idx);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.imgUrl", setting.imgUrl);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.ladingurl", setting.landingUrl);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.bkColor", setting.bkColor);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.floatingYn", setting.floatingYn);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adCategoryIdx", categoryIdx);
        intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adImagePath", imgPath);

        if (setting.cpiInfo != null) {
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.cpiYn", true);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.validsec",
                    setting.cpiInfo.validMillisec);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.majorPkgName",
                    setting.cpiInfo.majorPakcageName);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.checkPkgName",
                    setting.cpiInfo.checkPackageName);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.platform",
                    setting.cpiInfo.platform);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxBanner",
                    setting.cpiInfo.idxBanner);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxType",
                    setting.cpiInfo.idxType);
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.gubun",
                    setting.cpiInfo.idxGubun);
        } else {
            intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.cpiYn", false);
        }

        mActivity.startActivity(intent);
    }

    @Override
    public void showAd(Activity ownerActivity) {
        // mActivity is set as soon as loadAd runs, but mSetting only after a good response, so
        // showAd before any good response fails.
        if(mActivity == null || mSetting == null) {
            mInterstitialAdListener.onAdShowFail(this);
        }
        else {
            // The listener hears onAdShow before the activity starts. The activity stored by
            // loadAd is used, not the one passed in.
            mInterstitialAdListener.onAdShow(this);
            startHouseAdActivity(mActivity, mSetting, mCategoryIdx);
        }
    }


    private void recvAdImage(Context ownerActivity, String imageUrl) {
        // The file name is fixed as cpmhouse_C.jpg in the base external folder, so each download
        // overwrites the previous image.
        imgPath = Utility.getBaseExternalFolder(ownerActivity)
                + File.separator
                + String.format("cpmhouse_%s.jpg",
                "C");
        HttpFileDownloader request = new HttpFileDownloader(imageUrl, imgPath);

        request.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
            @Override
            public void onResult(long result) {
                // A result of 0 counts as success; any other value fails the load.
                if (result == 0) {
                    mInterstitialAdListener.onAdLoad(HouseAd.this);
                } else {
                    mInterstitialAdListener.onAdLoadFail(HouseAd.this);
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        request.doTask();
    }

    /**
     * Builds a setting from the response items. backColor gets a leading # when it lacks one and
     * defaults to white when empty.
     */
    private HouseCpmSetting responseData2AdSetting(ResponseData data) {
        HouseCpmSetting adData = new HouseCpmSetting();
        adData.idx = data.getItemValue("idx");
        adData.imgUrl = data.getItemValue("imgUrl");
        adData.landingUrl = data.getItemValue("landingUrl");
        adData.floatingYn = data.getItemValue("floatingYn");

        String temp = data.getItemValue("backColor");
        if (!Utility.isEmpty(temp)) {
            // For example, ff0000 becomes #ff0000, while #00ff00 is kept as is.
            if (temp.startsWith("#")) {
                adData.bkColor = temp;
            } else {
                adData.bkColor = String.format("#%s", temp);
            }
        }else{
            adData.bkColor = "#ffffff";
        }

        String cpiTime = data.getItemValue("cpiTime");
        String cpiYn = data.getItemValue("cpiYn");
        // CPI data is built only when cpiYn equals Y. For example, a cpiTime of 5 gives
        // validMillisec 5 * 60 * 1000 = 300000.
        if (Utility.isEqual(cpiYn, "Y")) {
            CpiData cpiInfo = new CpiData();
            // cpiTime is given in minutes
            cpiInfo.validMillisec = Utility.parseLong(cpiTime) * 60 * 1000;
            cpiInfo.majorPakcageName = data.getItemValue("cpiPackageName");
            cpiInfo.checkPackageName = data.getItemValue("cpiChkPakcageName");
            cpiInfo.platform = data.getItemValue("cpiPlatform");
            cpiInfo.idxBanner = data.getItemValue("idxbanner");
            cpiInfo.idxType = data.getItemValue("idxType");
            cpiInfo.idxGubun = data.getItemValue("idxGubun");
            adData.cpiInfo = cpiInfo;
        }
        return adData;
    }

    @Override
    public String getAdName() {
        return "NEWADHOUSE";
    }

    @Override
    public boolean isSupportPreload() {
        return true;
    }
}
