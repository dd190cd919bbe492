/*
 * On every package install or package-added broadcast, starts a background thread that waits for
 * the advertising ID flag. It then sends a campaign check for the new package with the encrypted
 * and plain device IDs, the advertising IDs and this app's own package name. Unlike the
 * click-based receiver, no stored click record is consulted, so every matching broadcast leads to
 * a report. All broadcasts are forwarded afterwards.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.Util;

/*
 * 금융사 설치 리시버
 */
public class BankAppInstallReceiver extends BroadcastReceiver {
	private static final String TAG = "BankAppInstallReceiver";

	private static final String PACKAGE_INSTALL_ACTION = "android.intent.action.PACKAGE_INSTALL";
	private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";

	private static class OnReceiveTaskRunnable implements Runnable {
		private Context context;
		private String packageName;

		public OnReceiveTaskRunnable(Context context, String packageName) {
			this.context = context;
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
			String[] adid = DeviceAdid.getAdid(this.context);
			FocusMPartnerReportComm.SendCampaignCheck(this.context, this.packageName, DeviceInfo.getEncryptedDeviceID(this.context), DeviceInfo.getDeviceID(this.context), adid, this.context.getPackageName());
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
			Log.d(TAG, "APP INSTALLED : " + intent.getData().toString() + "(" + packageName + ")");

			// report
			(new Thread(new OnReceiveTaskRunnable(context, packageName))).start();
		}

		//브로드케스트를 다른 그룹에 전파
		Util.FowardBroadcast(context, intent);

	}

}
