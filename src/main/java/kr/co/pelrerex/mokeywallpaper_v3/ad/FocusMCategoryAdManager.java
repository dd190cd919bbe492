/*
 * Requests one native ad from the FocusM freeListOne.php endpoint and reports it to a single
 * registered listener. recvNativeAd builds the request with fixed parameters and the parser
 * answers asynchronously. The callback then turns the first Campaigns entry into a
 * MobileFaceNativeAdModel through campaign. The listener has to be set before the reply arrives,
 * because without one the outcome is only logged. campaign is static, so other code can convert
 * any Campaigns entry by index.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.content.Context;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FocusMCategoryAdManager {

    public interface FocusMCategoryAdListener {
        void onAdReceive(boolean result, MobileFaceNativeAdModel adModel);
    }

    /**
     * There is only one listener. Each call to setFocusMCategoryAdListener replaces it, and the
     * callback checks it for null.
     */
    FocusMCategoryAdListener mListener;

    /**
     * The listener gets true and a model only when result is 0, the response is non-null and
     * Campaigns has at least one entry. In every other case it gets false and null.
     */
    public void recvNativeAd(Context context) {

        final EasyParser ep = RequestUtility.createParser();
        RequestData rd = RequestUtility.createRequestNativeAdData(context, "http://ad.focusm.kr", "service", "freeListOne.php");
        rd.addParam("mediaId", "YOUR_FOCUSM_MEDIA_ID");
        rd.addParam("out", "json");
        rd.addParam("adimg", "ddhl");

        ep.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int result, ResponseData response) {
                boolean bSuccess = false;
                MobileFaceNativeAdModel model = null;
                if (result == 0 && response != null) {
                    int count = response.getArrayCount("Campaigns");
                    if (count > 0) {
                        // Only the first entry is used, even when count is larger, so a reply with
                        // 3 campaigns still yields campaign(response, 0).
                        model = campaign(response, 0);
                        bSuccess = true;

                        LL.i(Constans.TAG_FOCUSM, "category ad image url:" + model.addImage);
                        LL.i(Constans.TAG_FOCUSM, "category ad download url:" + model.AppDownloadUrl);
                    } else {
                        // 999 marks the reply that arrived with an empty Campaigns array. It only
                        // changes the logged code and never reaches the listener.
                        result = 999;
                    }
                }

                // Logs 0 after a successful read, 999 for an empty campaign list, or the parser's
                // own non-zero result.
                LL.i(Constans.TAG_FOCUSM, "category err:" + result);

                if (mListener != null) {
                    mListener.onAdReceive(bSuccess, model);
                }

            }
        });

        ep.requestData(rd);

    }

    /** One entry of a FocusM reply's Campaigns (freeListOne.php, freeList_URL.php). */
    public static MobileFaceNativeAdModel campaign(ResponseData response, int i) {
        // i must be below getArrayCount("Campaigns"); recvNativeAd calls this only with 0, and
        // only after checking that count > 0.
        MobileFaceNativeAdModel model = new MobileFaceNativeAdModel();
        model.AdId = response.getArrayValue("Campaigns", i, "AdId");
        model.AdTitle = response.getArrayValue("Campaigns", i, "AdTitle");
        model.AdType = response.getArrayValue("Campaigns", i, "AdType");
        model.AppDownloadUrl = response.getArrayValue("Campaigns", i, "AppDownloadUrl");
        model.AppIcon = response.getArrayValue("Campaigns", i, "AppIcon");
        model.AppPackage = response.getArrayValue("Campaigns", i, "AppPackage");
        model.ViewDesc = response.getArrayValue("Campaigns", i, "ViewDesc");
        model.ViewTitle = response.getArrayValue("Campaigns", i, "ViewTitle");
        model.addImage = response.getArrayValue("Campaigns", i, "addImage");
        model.AppShowUrl = response.getArrayValue("Campaigns", i, "AppShowUrl");
        return model;
    }

    public void setFocusMCategoryAdListener(FocusMCategoryAdListener l) {
        mListener = l;
    }
}
