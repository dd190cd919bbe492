/*
 * Sends an install or launch signal and, depending on the server's reply, starts or stops the
 * daily alarm. sendSignal picks the flag from stored preferences, and sendExecuteSignal fills a
 * shared request object with device data and posts it. The static handler reads the 'status' field
 * once the request finishes. The context from the latest sendSignal call is kept in a static field
 * and reused by the handler's start and stop helpers, so sendSignal must run before any reply
 * arrives.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusM {
	private static final String TAG = "FocusM";
	/**
	 * Copied into each request to pick the test or live endpoint, and passed on to the alarm.
	 */
	public static boolean isTest = false;
	/**
	 * One request object is reused across calls, and each call overwrites every field it sends
	 * before posting.
	 */
	private static FocusMComm __comm;
	private static Context __context;
	public static void sendSignal(Context context) {
		sendSignal(context, 0);
	}

	public static void sendSignal(Context context, int step) {
		Log.d(TAG, "sendSignal 1");
		// flag 1: first run, flag 2: later runs
		int flag = 2;
		__context = context;
		// isFirstTime also clears the stored first-run marker, so this branch runs only once;
		// later calls go on only while the send flag is still set, and stopService clears it.
		if (Util.isFirstTime(__context)) {
			Log.d(TAG, "THIS IS First Time");
			flag = 1;
			// Records the first-run timestamp that the thirty-day check in the receiver measures
			// from.
			Util.setFirstTime(__context);
		} else {
			Log.d(TAG, "sendSignal 3");
			if (!Util.isSendSignal(context)) {
				Log.d(TAG, "sendSignal 4");
				return;
			}
		}
		Log.d(TAG, "sendSignal 5 ////// "+ flag);
		sendExecuteSignal(flag, step);
	}
	
	private static void sendExecuteSignal(int flag, int step) {
		if (__comm == null) {
			__comm = new FocusMComm();
		}
		__comm.isTest = FocusM.isTest;
		__comm.package_name = __context.getPackageName();
		__comm.flag = flag;
		__comm.step = step;
		__comm.device_id = DeviceInfo.getDeviceID(__context);
		__comm.model = DeviceInfo.getModel();
		__comm.carrier = DeviceInfo.getCarrier(__context);
		__comm.version = DeviceInfo.getVersion();
		__comm.startRequest(__context, __HttpResponseHandler);
	}
	
	private static void startService() {
		Util.startAlarm(__context, FocusM.isTest);
	}
	
	private static void stopService() {
		Util.setStopSendSignal(__context);
		Util.stopAlarm(__context);
	}
	
	private static AsyncHttpResponseHandler __HttpResponseHandler = new AsyncHttpResponseHandler() {
		// Holds the body from onSuccess, or null after a failure, for onFinish to parse.
		private String response;
		@Override
		public void onStart() {
			Log.d("AsyncHttpResponseHandler", "onStart");
		}
		
		@Override
		public void onSuccess(String response) {
			Log.d("AsyncHttpResponseHandler", "onSuccess");
			this.response = response;
		}

		public void onFailure(Throwable e, String response) {
			Log.d("AsyncHttpResponseHandler", "onFailure");
			this.response = null;
		}

		@Override
		public void onFinish() {
			Log.d("AsyncHttpResponseHandler", "onFinish");
			if (response != null) {
				try {
					JSONObject jobjResponse = new JSONObject(this.response);
					Log.d("AsyncHttpResponseHandler", "onFinish :" + jobjResponse.toString());
					// Status 1 keeps the daily alarm running. Any other status also clears the
					// send flag, so later sendSignal calls return early. A missing or non-integer
					// status throws JSONException and leaves the alarm as it is.
					if (jobjResponse.getInt("status") == 1) {
						FocusM.startService();
					} else {
						FocusM.stopService();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
