/*
 * Reports house-ad events to the server: sendShow and sendClick both go to sendLog with log type S
 * or C, and sendLog posts to wp_banner_advertise_log.json.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.content.Context;

import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class HouseCpmStats
{
    public static void sendShow(Context context, String cpmIdx, String area, String version) {
        sendLog(context, cpmIdx, logType.S, area, version);
    }

    public static void sendClick(Context context, String cpmIdx, String area, String version) {
        sendLog(context, cpmIdx, logType.C, area, version);
    }

    enum logType
    {
        S,
        C
    }

    private static void sendLog(final Context context, String cpmIdx, logType logType, String area, String version)
    {
        // The request is built by RequestUtility for this endpoint. It carries the enum name "S"
        // or "C" as logType, plus idx and adArea, and is sent through a parser from
        // RequestUtility.
        RequestData requestData = RequestUtility.createRequestData(context, "wp_banner_advertise_log.json");
        requestData.addParam("logType", logType.toString());
        requestData.addParam("idx", cpmIdx);
        requestData.addParam("adArea", area);

        RequestUtility.createParser().requestData(requestData);
    }
}
