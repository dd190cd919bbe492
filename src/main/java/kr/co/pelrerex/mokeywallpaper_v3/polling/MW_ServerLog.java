/*
 * Sends sampled polling event logs to the server. The rate string N gives roughly one send in N
 * calls, and the flag constants mark which stage of the promotion flow is logged.
 */
package kr.co.pelrerex.mokeywallpaper_v3.polling;

import android.content.Context;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class MW_ServerLog {

    public static final String POLLING_LOG_PAGE = "wp_notify_xml_log.php";
    public static final String POLLING_LOG_TYPE_RECV = "P";
    public static final String POLLING_LOG_TYPE_NOTI = "N";
    public static final String POLLING_LOG_TYPE_ACTION = "C";

    /**
     * A null rate defaults to 100. A rate of 0 or less, or an empty flag, sends nothing. The
     * request is fire-and-forget with no listener, and the method always returns false.
     */
    public static boolean sendPollingLog(Context context, String szVersion, String szFlag, String szLogRate) {
        int iMax = Utility.parseInt(szLogRate);
        if (szLogRate == null) iMax = 100;

        if (iMax <= 0 || Utility.isEmpty(szFlag)) return false;
        // 1 / iMax 확률로만 로그를 전송한다
        if (iMax > 1) iMax = MW_PromotionNoti.makeRandomInt(1, iMax);

        if (iMax == 1) {
            RequestData requestData = RequestUtility.createRequestData(context, "wp_pulling_log.json");
            requestData.addParam("idx", szVersion);
            requestData.addParam("flag", szFlag);

            EasyParser parser = RequestUtility.createParser();
            parser.requestData(requestData);
        }
        return false;
    }

}
