/*
 * Serves the house full-screen banner as a CpmAdBase source. initAd asks the server for the banner
 * of area "C" and the current categoryIdx and turns the response into a HouseCpmSetting. The
 * banner image is then downloaded to a fixed file, and the mediation listener is told the ad was
 * received only after the download succeeds. showAd launches a floating or a full-screen activity
 * with the setting fields as extras and sets the term count in Constans to 0. A failed request or
 * an empty image URL reports onAdReceiveFail and sets rs to READY.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.Serializable;

import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/*********************************************
 *
 * 하우스 배너 cpm
 *
 * ******************************************
 */
public class CpmAdHouse extends CpmAdBase {

    /**
     * Replaced by each successful banner response; showAd reads it whenever imgPath is set.
     */
    HouseCpmSetting mSetting;
    /**
     * Assigned in recvAdImage when a download starts; showAd treats a non-null value as its sign
     * that an ad can be launched.
     */
    String imgPath;
    Activity ownerActivity;
    String categoryIdx;

    /**
     * One banner's fields as parsed by responseData2AdSetting; cpiInfo stays null unless the
     * response's cpiYn is "Y".
     */
    public static class HouseCpmSetting implements Serializable {
        private static final long serialVersionUID = -6878590719995777381L;
        public String idx;
        public String imgUrl;
        public String landingUrl;
        public CpiData cpiInfo;
        public String floatingYn;
        public String bkColor;
    }


    /**
     * Only stores the category; nothing is requested until initAd.
     */
    public CpmAdHouse(String categoryIdx) {
        this.categoryIdx = categoryIdx;
        cpmAdLog(String.format("## CpmAdHouse 생성 : %s", Utility.isNull(categoryIdx)));
    }

    @Override
    public void initAd(Activity activity) {
        ownerActivity = activity;
        // The activity is used as the Context both for the request and for the image folder.
        recvSetting(activity);

    }

    @Override
    public boolean showAd(Activity activity) {
        LL.d("SEO", "하우스 애드 showAD");
        boolean show = false;


        if (imgPath != null) {
            LL.d("SEO", "하우스 애드 imgPath");
            Intent intent = new Intent();

            // A floatingYn of "Y" picks the floating activity and any other value picks
            // CpmHouseActivity. Only the non-floating intent carries the downloaded file path; the
            // floating one gets the image URL alone.
            if (Utility.isEqual(mSetting.floatingYn, "Y")) {
                intent = new Intent(activity, CpmHouseFloatingActivity.class);

                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idx", mSetting.idx);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.imgUrl", mSetting.imgUrl);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.ladingurl", mSetting.landingUrl);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.bkColor", mSetting.bkColor);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.floatingYn", mSetting.floatingYn);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.adCategoryIdx", categoryIdx);

                // The cpiYn extra tells the launched activity whether the CPI extras follow. The
                // "validsec" extra carries the milliseconds computed in responseData2AdSetting.
                if (mSetting.cpiInfo != null) {
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.cpiYn", true);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.validsec", mSetting.cpiInfo.validMillisec);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.majorPkgName", mSetting.cpiInfo.majorPakcageName);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.checkPkgName", mSetting.cpiInfo.checkPackageName);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.platform", mSetting.cpiInfo.platform);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxBanner", mSetting.cpiInfo.idxBanner);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxType", mSetting.cpiInfo.idxType);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.gubun", mSetting.cpiInfo.idxGubun);
                } else {
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.cpiYn", false);
                }
            } else {
                intent = new Intent(activity, CpmHouseActivity.class);

                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idx", mSetting.idx);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.imgUrl", mSetting.imgUrl);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.ladingurl", mSetting.landingUrl);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.bkColor", mSetting.bkColor);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.floatingYn", mSetting.floatingYn);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adCategoryIdx", categoryIdx);
                intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adImagePath",imgPath);

                if (mSetting.cpiInfo != null) {
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.cpiYn", true);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.validsec", mSetting.cpiInfo.validMillisec);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.majorPkgName", mSetting.cpiInfo.majorPakcageName);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.checkPkgName", mSetting.cpiInfo.checkPackageName);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.platform", mSetting.cpiInfo.platform);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxBanner", mSetting.cpiInfo.idxBanner);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxType", mSetting.cpiInfo.idxType);
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.gubun", mSetting.cpiInfo.idxGubun);
                } else {
                    intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.cpiYn", false);
                }
            }

            // The shared term count is zeroed before launch, so counting starts again after each
            // house ad shown.
            Constans.getInst().setCurTermCnt(0);
            activity.startActivity(intent);
            show = true;

            // Back to READY so the next initAd fetches a fresh banner.
            rs = recvStauts.RECV_READY;
        }

        return show;
    }

    private void recvSetting(final Context context) {

        // Asks the banner list endpoint for ad area "C", filtered by the category set in the
        // constructor or in setCategory.
        RequestData data = RequestUtility.createRequestData(context, "wp_banner_advertise_list.json");
        data.addParam("adArea", "C");
        data.addParam("categoryIdx", categoryIdx);

        EasyParser parser = RequestUtility.createParser();
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int errorCode, ResponseData data) {


                String imgUrl = null;
                // Both a zero error code and a passing reponseCheck are needed; otherwise imgUrl
                // stays null and the empty check below reports failure.
                if (errorCode == 0 && RequestUtility.reponseCheck(data)) {
                    mSetting = responseData2AdSetting(data);
                    imgUrl = mSetting.imgUrl;

                    cpmAdLog("##[cpm] 하우스배너 getCurtermCntL : " + Constans.getInst().getCurTermCnt());
                    cpmAdLog("##[cpm] 하우스배너 이미지 URL : " + Utility.isNull(imgUrl));
                    cpmAdLog("##[cpm] 하우스배너 칼라 : " + Utility.isNull(mSetting.bkColor));
                }


                if (Utility.isEmpty(imgUrl) == true) {
                    if (mMediationListener != null) {
                        mMediationListener.onAdReceiveFail(CpmAdHouse.this);
                    }
                    rs = recvStauts.RECV_READY;
                } else {
                    // Success is not reported here; it waits until the image is on disk, in
                    // recvAdImage.
                    recvAdImage(context, imgUrl);
                }


            }
        });
        parser.requestData(data);
    }

    private void recvAdImage(Context context, String url) {
        // The file name is fixed per area ("cpmhouse_C.jpg"), so each download overwrites the
        // previous banner image.
        imgPath = Utility.getBaseExternalFolder(context) + File.separator + String.format("cpmhouse_%s.jpg", "C");

        HttpFileDownloader downloader = new HttpFileDownloader(url, imgPath);
        downloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {

            @Override
            public void onResult(long resultCode) {

                // A result code of 0 means the file was saved; only then does the mediation layer
                // learn that an ad is ready.
                if (resultCode == 0) {
                    cpmAdLog("##[cpm] 하우스배너 요청 수신!!");
                    if (mMediationListener != null) {
                        mMediationListener.onAdReceiveComplete(CpmAdHouse.this);
                    }
                } else {
                    // A failed download calls onAdReceiveFail and resets the state to READY.
                    if (mMediationListener != null) {
                        mMediationListener.onAdReceiveFail(CpmAdHouse.this);
                    }
                    rs = CpmAdBase.recvStauts.RECV_READY;
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });
        // The listener above fires when the download finishes, so recvAdImage returns before any
        // result is known.
        downloader.doTask();
    }

    @Override
    public void setCategory(String category) {
        // Stores the category used by the next recvSetting request; a request already sent keeps
        // the old value.
        categoryIdx = category;
        super.setCategory(categoryIdx);
    }

    /**
     * Maps the flat response items onto a new HouseCpmSetting, normalising the colour and building
     * CPI data only when the response asks for it.
     */
    private HouseCpmSetting responseData2AdSetting(ResponseData data) {

        HouseCpmSetting setting = new HouseCpmSetting();

        setting.idx = data.getItemValue("idx");
        setting.imgUrl = data.getItemValue("imgUrl");
        setting.landingUrl = data.getItemValue("landingUrl");
        setting.floatingYn = data.getItemValue("floatingYn");

        String color = data.getItemValue("backColor");
        // Normalises the colour to a leading '#': "ff0000" becomes "#ff0000", "#00ff00" is kept as
        // it is, and a missing or empty value falls back to white, "#ffffff".
        if (Utility.isEmpty(color) == false) {
            if (color.startsWith("#") == true) {
                setting.bkColor = color;
            } else {
                setting.bkColor = String.format("#%s", color);
            }
        } else {
            setting.bkColor = "#ffffff";
        }

        // 유효시간
        String validTime = data.getItemValue("cpiTime");
        String cpi = data.getItemValue("cpiYn");
        // CpiData is built only when cpiYn equals "Y"; otherwise cpiInfo stays null, and showAd
        // sends cpiYn false.
        if (Utility.isEqual(cpi, "Y")) {
            CpiData cpiData = new CpiData();
            // cpiTime is taken as minutes and turned into milliseconds: "5" gives 5 * 1000 * 60 =
            // 300000.
            cpiData.validMillisec = Utility.parseLong(validTime) * 1000 * 60;
            cpiData.majorPakcageName = data.getItemValue("cpiPackageName");
            cpiData.checkPackageName = data.getItemValue("cpiChkPakcageName");
            cpiData.platform = data.getItemValue("cpiPlatform");

            cpiData.idxBanner = data.getItemValue("idxbanner");
            cpiData.idxType = data.getItemValue("idxType");
            cpiData.idxGubun = data.getItemValue("idxGubun");

            setting.cpiInfo = cpiData;
        }
        return setting;
    }

}
