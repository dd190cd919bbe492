/*
 * Handles entry from outside the app: it builds landing data either from a serializable extra or
 * from the intent's data URI. That URI can be a "/landing" path or a kakaolink host carrying the
 * URL in execparamkey. When the entry came from a polling notification, it cancels that
 * notification and sends a polling action log. The data is handed to LandingManager, and the
 * activity finishes in every case without showing a screen.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kr.co.torsafen.tool.EncodingUtility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.landing.LandingData;
import kr.co.pelrerex.mokeywallpaper_v3.landing.LandingManager;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_ServerLog;

/**
 * 외부등에 의해 빈 화면으로 들어온경우.. landing처리 하고 종료.
 */
public class LandingActivity extends FreeWallBaseActivity {

    /**
     * 랜딩정보.
     */
    public static final String EDATA_LANDIG_DATA = "kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity.landingdata";

    /**
     * 폴링 noti에 의해 들어온 landing data. extra data.
     */
    public static final String EDATA_POLLING_LANDING = "kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity.polling_landing";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setLogEnable(false);
        super.onCreate(savedInstanceState);
        // The landing state is kept in the global Constans flag.
        Constans.isLanding = true;
        Intent intent = getIntent();
        LL.d("SEO", "LAnding");
        LandingData landingData = getExtraLandingData(intent);
        // An explicit extra takes priority. The data URI is parsed only when no extra is present.
        if (landingData == null) {
            landingData = getCustomUrlLandingData(intent);
        }

        if (landingData != null) {
            // The polling log is sent only when data was found and the intent carries the polling
            // flag set to true.
            if (intent != null
                    && intent.getBooleanExtra(LandingActivity.EDATA_POLLING_LANDING, false) == true) {
                // 폴링에 의해 들어온 경우라면. 폴링 로그 전송.
                sendPollingActinLog();
            }

            // landing 처리.
            LandingManager landingManager = new LandingManager();
            landingManager.landing(this, landingData);
        }
        finish();
    }

    /**
     * 폴링 action log 전송.
     */
    private void sendPollingActinLog() {
        // The promotion notification is cleared, then a "C" action log is sent with the stored
        // version and rate.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(MW_PromotionNoti.PROMOTION_NOTI);

        String version = MW_Preference.getPromotionActionVersion(getApplicationContext());
        String rate = MW_Preference.getPromotionLogRateAction(getApplicationContext());
        MW_ServerLog.sendPollingLog(getApplicationContext(), version, "C", rate);
    }

    /**
     * 바로 넘어온 landing data 유무.
     */
    private LandingData getExtraLandingData(Intent intent) {
        LandingData data = null;

        if (intent != null) {
            data = (LandingData) intent.getSerializableExtra(EDATA_LANDIG_DATA);
        }

        return data;
    }

    /**
     * 각 사 custom url scheme을 통해 넘어온 data.
     */
    private LandingData getCustomUrlLandingData(Intent intent) {
        LandingData data = null;
        Uri uri;
        Intent urlIntent = getIntent();
        if (urlIntent != null) {
            uri = urlIntent.getData();
            if (uri != null) {
                // Only the path "/landing" on any scheme and host gets here. For a kakaolink host,
                // the nested URL in execparamkey is parsed instead.
                if (Utility.isEqual(uri.getPath().toString(), "/landing")) {
                    data = url2LandingData(uri);
                } else if (Utility.isEqual(uri.getHost(), getString(R.string.kakaolink_host))) {
                    String urlValue = uri.getQueryParameter("execparamkey");
                    // The parameter is tested for emptiness after UTF-8 decoding, but it is parsed
                    // as received.
                    if (Utility.isEmpty(EncodingUtility.urlDecodeUtf8(urlValue, "")) == false) {
                        Uri kakaoUri = Uri.parse(urlValue);
                        data = url2LandingData(kakaoUri);
                    }
                }
            }
        }
        return data;
    }

    /**
     * URI 를 LandingData 로 변환.
     */
    private LandingData url2LandingData(Uri uri) {
        // Each query parameter that is missing is left null in the returned LandingData.
        LandingData data = new LandingData();
        data.content = uri.getQueryParameter("content");
        data.idxDesc = uri.getQueryParameter("idxDesc");
        data.memberIdx = uri.getQueryParameter("memberIdx");
        data.notiTitle = uri.getQueryParameter("notiTitle");
        data.service = uri.getQueryParameter("service");
        data.title = uri.getQueryParameter("title");
        data.type1 = uri.getQueryParameter("type1");
        data.type2 = uri.getQueryParameter("type2");
        data.idx = uri.getQueryParameter("idx");
        return data;
    }
}
