/*
 * Fetches the bubble ad mediation config over HTTP and caches the raw response text in preferences
 * under PREF_MEDIATION_DATA_JSON. Lookups parse that cached text again on every call. loadBubbleAd
 * must have stored a reply before getPageMediationInfo or getDetailMediationInfo can return
 * anything, and after clearInfo both return null. A lookup keeps the itemArray entries whose type
 * is "page" or "detail". Page lookups also require the entry's list field to equal the page
 * number. Names come back in array order.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.SimpleHttpTrans;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BubbleAdMediationData {

    public final static String PREF_MEDIATION_DATA_JSON = "pref_mediation_data_json";

    public static void clearInfo(Context context) {
        PreferenceUtility.setPreferenceString(context, PREF_MEDIATION_DATA_JSON, "");
    }

    /**
     * The request runs asynchronously. The listener writes only when result is 0 and the response
     * is non-empty, so a failed or empty reply leaves the previously cached data in place.
     */
    public static void loadBubbleAd(final Context context) {
        SimpleHttpTrans trans = new SimpleHttpTrans();

        RequestData rd = RequestUtility.createRequestData(context, "wp_advertise_bubble.json");
        trans.setOnReceiveListner(new SimpleHttpTrans.OnReceiveListner() {
            @Override
            public void onReceiveData(int result, String response) {
                if (result == 0) {
                    if (!Utility.isEmpty(response)) {
                        //요청결과 Preference에 저장
                        PreferenceUtility.setPreferenceString(context, PREF_MEDIATION_DATA_JSON, response);
                    }

                }
            }
        });

        trans.requestData(rd);
    }


    /**
     * The page number is compared as text, so pageNum 2 matches only entries whose list field is
     * exactly "2".
     */
    public static List<String> getPageMediationInfo(Context context, int pageNum) {
        return getMediationInfo(context, BubbleType.PAGE, String.valueOf(pageNum));
    }

    /**
     * Passing null for idx turns off the list check, so every entry of type "detail" matches.
     */
    public static List<String> getDetailMediationInfo(Context context) {
        return getMediationInfo(context, BubbleType.DETAIL, null);
    }

    /**
     * Returns null, not an empty list, in four cases: nothing is cached, the type has no mapping,
     * no entry matches, or parsing fails before the first match.
     */
    private static List<String> getMediationInfo(Context context, BubbleType type, String idx) {
        List<String> result = null;
        String json = PreferenceUtility.getPreferenceString(context, PREF_MEDIATION_DATA_JSON, null);
        if (Utility.isEmpty(json)) {
            return null;
        }

        String adType = getAdType(type);
        if (Utility.isEmpty(adType)) {
            return null;
        }

        try {
            JSONArray jAry;

            JSONObject jo = new JSONObject(json);
            jAry = jo.getJSONArray("itemArray");

            for (int i = 0; i < jAry.length(); i++) {
                jo = (JSONObject) jAry.get(i);

                String name = jo.getString("name");
                String list = jo.getString("list");
                String type2 = jo.getString("type");

                // With a null idx, chkIdx is always true and only the type decides the match.
                boolean chkIdx = (idx == null) ? true : (Utility.isEqual(idx, list));


                if (Utility.isEqual(adType, type2) && chkIdx) {

                    // The list is created lazily on the first match, which is why a lookup with no
                    // hits yields null.
                    if (result == null) {
                        result = new ArrayList<String>();
                    }

                    result.add(name);
                }
            }


        } catch (JSONException e) {
            // A malformed document, or an entry missing name, list or type, stops the loop at that
            // entry. Any names already collected are still returned.
            e.printStackTrace();
        }

        return result;
    }

    private static String getAdType(BubbleType type) {
        if (type == BubbleType.DETAIL) {
            return "detail";
        } else if (type == BubbleType.PAGE) {
            return "page";
        }
        return null;
    }

    public enum BubbleType {
        PAGE, DETAIL
    }

}
