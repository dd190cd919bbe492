/*
 * On a package install or package-added broadcast, takes the installed package name from the
 * intent data and looks up a stored click record for it through ClickDataManager. If a record
 * exists, it starts a background thread that reports the install. That thread waits for the
 * advertising ID flag, splits the semicolon-separated click record into its fields, and sends the
 * report only when the stored date gives a day difference of 0 from now. Every received broadcast,
 * matching or not, is then forwarded with Util.FowardBroadcast.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;

import kr.valtarex.android.common.DLog;
import kr.valtarex.android.common.DayTimeUtil;
import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.Util;

/*
 * 앱 설치 리시버
 */
public class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";

    private static final String PACKAGE_INSTALL_ACTION = "android.intent.action.PACKAGE_INSTALL";
    private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";

    /**
     * Runs off the main thread because it blocks in a sleep loop until the advertising ID flag
     * turns true. param is one click record in the field order aid;mid;package;uid;datetime;key.
     */
    private static class OnReceiveTaskRunnable implements Runnable {
        private Context context;
        private String param, packageName;

        public OnReceiveTaskRunnable(Context context, String param, String packageName) {
            this.context = context;
            this.param = param;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            // ADID 갖고 오기
            DeviceAdid.initialize(context);
            boolean checkAdidNull = true;
            checkAdidNull = DeviceAdid.isInitializedAdId;

            // 갖고오는 시간 체크
            while (!checkAdidNull) {
                try {
                    Thread.sleep(100);
                    checkAdidNull = DeviceAdid.isInitializedAdId;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }
            String[] adid = DeviceAdid.getAdid(context);
            // Example: "A1;M1;com.x;__;<datetime>;3" gives aid A1, mid M1, uid __, the date at
            // index 4 and campaign type 3. Index 2, the package, is not read because packageName
            // already holds it.
            String[] arrInfo = param.split(";");
            String aid = arrInfo[0];
            String mid = arrInfo[1];
            String uid = arrInfo[3];
            String puid = DeviceInfo.getEncryptedDeviceID(context);
            String puid2 = DeviceInfo.getDeviceID(context);
            // Records with fewer than six fields fall back to campaign type "1".
            String campaignTypeKey = arrInfo.length>=6?arrInfo[5]:"1";

            if(isValid(arrInfo[4])) FocusMPartnerReportComm.SendCampaignInstall(this.context, aid, mid, uid, puid, puid2, adid, packageName, Integer.parseInt(campaignTypeKey));
        }

        /**
         * True only when getDiffDay returns 0. A parse failure leaves result at 1, so an
         * unreadable date counts as not valid and no report is sent.
         */
        private static boolean isValid(String dateDay) {
            int result = 1;
            try {
                result = DayTimeUtil.getDiffDay(dateDay, DayTimeUtil.getDayTimeStringNow());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(result == 0) return true;
            else return false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "FocusMPartner-AppInstallReceiver");

        String action = intent.getAction();
        if (action.equalsIgnoreCase(PACKAGE_INSTALL_ACTION) || action.equalsIgnoreCase(PACKAGE_ADDED_ACTION)) {
            // 패키지 설치 액션이
            String[] parsedGcmData = intent.getData().toString().split(":");
            String packageName = parsedGcmData[parsedGcmData.length - 1];
            packageName = packageName.trim();
            // getPackageData below also saves the list back without this package, so a later
            // broadcast for the same package finds no record.
            DLog.d(TAG, "APP INSTALLED : " + intent.getData().toString() + "(" + packageName + ")");

            // 클릭 내역 조사해서 서버에 레포팅하자
            String m_strClickParam = ClickDataManager.getPackageData(context, packageName);
            if (m_strClickParam == null || m_strClickParam.length() == 0 || m_strClickParam.equals("")) {
                // NO DATA
                return;
            } else {
                DLog.d(TAG, "Clicked App:" + m_strClickParam);
                // report
                (new Thread(new OnReceiveTaskRunnable(context, m_strClickParam, packageName))).start();
            }
        }

        //브로드케스트를 다른 그룹에 전파
        Util.FowardBroadcast(context, intent);

    }
}
