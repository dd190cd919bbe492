/*
 * Handles the alarm and boot broadcasts that drive the daily signal. After boot it re-arms the
 * alarm. On a regular alarm it cancels the alarm once more than thirty days have passed since the
 * first run; otherwise it posts a flag-3 request on a new thread and records the send time. A
 * reply whose status is not 1 cancels the alarm and clears the send flag kept in preferences.
 */
package kr.co.dalnetor.focusm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "FocusMBroadcastReceiver";
	private static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "11 restart receiver ************************************************");
		boolean isTest = false;
		if (intent != null) {
			if (intent.getExtras() != null) {
				// The alarm intent built by Util carries this extra, but the boot broadcast does
				// not, so after boot the alarm is re-armed with isTest false.
				isTest = intent.getExtras().getBoolean("is_test", false);
			}
		}
		Log.d(TAG, "44 restart receiver ************************************************");
		if (intent == null) {
			Log.d(TAG, "55 restart receiver ************************************************");
		} else if (BOOT_ACTION.equalsIgnoreCase(intent.getAction())) {
			Log.d(TAG, "restart receiver ************************************************");
			Util.startAlarm(context, isTest);
		} else if (Util.isMoreThen30Days(context)) {
			Util.stopAlarm(context);
		} else {
			String package_name = context.getPackageName();
			new Thread(new SendThread(context, package_name, isTest)).start();
			// The send time is written as soon as the thread starts, not after the reply, so
			// startAlarm treats today as sent even when the request fails.
			Util.setLastSendTime(context);
		}
	}
	
	private class SendThread implements Runnable {
		private Context context;
		private String package_name;
		private boolean isTest;
		
		public SendThread(Context context, String package_name, boolean isTest) {
			this.context = context;
			this.package_name = package_name;
			this.isTest = isTest;
		}
		@Override
		public void run() {
			FocusMComm comm = new FocusMComm();
			comm.isTest = this.isTest;
			comm.package_name = this.package_name;
			// Flag 3 marks the periodic signal, as distinct from flags 1 and 2 used by FocusM.
			comm.flag = 3;
			comm.step = 0;
			comm.device_id = DeviceInfo.getDeviceID(this.context);
			comm.model = DeviceInfo.getModel();
			comm.carrier = DeviceInfo.getCarrier(this.context);
			comm.version = DeviceInfo.getVersion();
			comm.startRequest(this.context, new AsyncHttpResponseHandler() {
				private String response;
				@Override
				public void onSuccess(String response) {
					this.response = response;
				}

				public void onFailure(Throwable e, String response) {
					this.response = null;
				}

				@Override
				public void onFinish() {
					Log.d(TAG, "SEND ONE DAY SIGNAL" + ((response != null) ? "SUCCESS" : "FAIL"));
					if (response != null) {
						try {
							JSONObject jobjResponse = new JSONObject(this.response);
							Log.d(TAG, "onFinish :" + jobjResponse.toString());
							// Only a parsed status other than 1 stops the signal; a failed or
							// unparsable reply leaves the alarm in place.
							if(jobjResponse.getInt("status") != 1){
								Log.d(TAG, "STATUS : " + jobjResponse.getInt("status"));
								Util.stopAlarm(SendThread.this.context);
								Util.setStopSendSignal(SendThread.this.context);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
}
