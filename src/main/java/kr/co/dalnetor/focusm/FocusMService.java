/*
 * Started service that posts a flag-3 signal for the package named in each start intent, each on
 * its own thread, and stops itself when no requests remain. A counter, guarded by the service
 * instance, is raised in onStartCommand and lowered in each request's onFinish.
 */
package kr.co.dalnetor.focusm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class FocusMService extends Service {
	private static final String TAG = "FocusMService";
	/**
	 * Number of started requests whose onFinish has not run yet; it is only read and written while
	 * holding the service's lock.
	 */
	private int t_count = 0;
	private Context context = this;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // The intent must carry extras; is_test defaults to false when it is absent.
	    String package_name = intent.getExtras().getString("package_name");
	    boolean isTest = intent.getExtras().getBoolean("is_test");
	    Log.d(TAG, "NAME : " + package_name);
	    SendThread thread =  new SendThread(package_name, isTest);
	    // counts pending requests; the service stops itself once all have finished
	    synchronized (this) {
	    	t_count++;
	    }
	    Thread tr = new Thread(thread);
	    tr.start();
	    // START_REDELIVER_INTENT makes the system restart the service with the same intent if it
	    // is killed before stopSelf, so the package extra is available again.
	    return Service.START_REDELIVER_INTENT;
	}
	
	private class SendThread implements Runnable {
		private String package_name;
		private boolean isTest;
		
		public SendThread(String package_name, boolean isTest) {
			this.package_name = package_name;
			this.isTest = isTest;
		}
		@Override
		public void run() {
			FocusMComm comm = new FocusMComm();
			comm.isTest = this.isTest;
			comm.package_name = this.package_name;
			comm.flag = 3;
			comm.step = 0;
			comm.device_id = DeviceInfo.getDeviceID(context);
			comm.model = DeviceInfo.getModel();
			comm.carrier = DeviceInfo.getCarrier(context);
			comm.version = DeviceInfo.getVersion();
			comm.startRequest(context, new AsyncHttpResponseHandler() {
				boolean isSuccess;
				@Override
				public void onSuccess(String response) {
					isSuccess = true;
				}

				public void onFailure(Throwable e, String response) {
					isSuccess = false;
				}

				@Override
				public void onFinish() {
					Log.d(TAG, "SEND ONE DAY SIGNAL" + ((isSuccess) ? "SUCCESS" : "FAIL"));
					synchronized (FocusMService.this) {
						t_count--;
						// Stopping only at zero keeps the service alive while other requests are
						// pending; two starts raise the count to 2, and the first finish drops it
						// to 1 without stopping.
						if (t_count == 0) {
							stopSelf();
						}
					}
				}
			});
		}
	}
}
