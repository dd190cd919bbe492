/*
 * Reacts to an install referrer broadcast. When the referrer text starts with 'FocusM', it builds
 * a GET URL from the hashed device id, the package name and the URL-encoded referrer, and sends it
 * on a new thread. The outcome is only logged.
 */
package kr.co.dalnetor.focusm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReferrerBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ReferrerBrodcastReceiver", "Referrer Receiver Actived");
		if (intent == null) {
			Log.d("ReferrerBrodcastReceiver", "intent is null");
		} else {
			String referrer = intent.getStringExtra("referrer");
			// Null referrers and those with any other prefix are ignored, and no request is made.
			if (referrer == null || !referrer.startsWith("FocusM")) {
				Log.d("ReferrerBrodcastReceiver", "this referrer is not FocusM");
			} else {
				Log.d("ReferrerBrodcastReceiver", "RECEIVED Referrer Information " + intent.getStringExtra("referrer"));
				String package_name = context.getPackageName();
				// The device id is computed here, on the receiver's thread, before the send thread
				// starts.
				new Thread(new SendThread(context, package_name, DeviceInfo.getDeviceID(context), referrer)).start();
			}
		}
	}
	
	private class SendThread implements Runnable {

		private static final String URL = "https://ad.adnetwork.example/service/freeRun.php";
		private Context context;
		private String url;
		
		public SendThread(Context context, String package_name, String puid, String referrer) {
			this.context = context;
			// The query order is puid, pkg, key. Only the referrer is URL-encoded; the package
			// name and the hex hash go in as they are.
			StringBuffer sbuffer = new StringBuffer(URL);
			sbuffer.append("?puid=").append(puid);
			sbuffer.append("&pkg=").append(package_name);
			try {
				sbuffer.append("&key=").append(URLEncoder.encode(referrer, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Java requires every platform to support UTF-8, so this raw fallback is not
				// expected to run.
				sbuffer.append("&key=").append(referrer);
			}
			url = sbuffer.toString();
		}

		@Override
		public void run() {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.get(this.context, this.url, new AsyncHttpResponseHandler() {
				
				// The outcome is recorded only for the log line in onFinish.
				private boolean isSuccess = false;
				
				public void onSuccess(String response) {
					this.isSuccess = true;
				}
				
				public void onFailure(Throwable e, String response) {
					this.isSuccess = false;
				}
				
				public void onFinish() {
					Log.d("ReferrerBrodcastReceiver", "CHECK SEND " + ((this.isSuccess) ? "SUCCESS" : "FAIL"));
				}
				
			});
		}
		
	}
}
