/*
 * Holds one signal's fields and posts them as a JSON body to the test or live endpoint, giving the
 * outcome to the caller's handler. Callers fill the public fields first and then call
 * startRequest, which builds the body at that moment, including the current send time.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusMComm {
	private static final String TAG = "FocusMComm";
	private static final String URL_TEST = "http://workad.adnetwork.example/service/eventDay.php";
	private static final String URL_REAL = "http://ad.adnetwork.example/service/eventDay.php";
	public boolean isTest = false;
	public String  package_name;
	public ArrayList<String> package_names;
	public String  device_id;
	public int     flag;
	public int     step;
	public String  model;
	public String  carrier;
	public int     version;
	
	public void startRequest(Context context, AsyncHttpResponseHandler handler) {
		StringEntity entity = null;
		try {
			entity = new StringEntity(getRequestJSONString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so requests give up after 20 seconds.
		client.setTimeout(20000);
		client.post(context, (isTest ? URL_TEST : URL_REAL), entity, "application/json", handler);
	}
	
	private String getRequestJSONString() {
		JSONObject jobj = new JSONObject();
		try {
			// A single package name takes precedence; the list is sent only when package_name is
			// null, and neither key is written when both are null.
			if (this.package_name != null) {
				jobj.put("package", this.package_name);
			} else if (this.package_names != null){
				JSONArray jarr = new JSONArray(this.package_names);
				jobj.put("packages", jarr);
			}
			jobj.put("flag", this.flag);
			jobj.put("step", this.step);
			jobj.put("udid", this.device_id);
			// The time is formatted by Util.getNowTime as 'yyyy-MM-dd HH:mm:ss'.
			jobj.put("sendtime", Util.getNowTime());
			jobj.put("model", this.model);
			jobj.put("carrier", this.carrier);
			jobj.put("version", this.version);
		} catch (JSONException e) {
			// If a put throws, the keys after it are left out, but the partial object is still
			// returned and sent.
			e.printStackTrace();
		}
		Log.d(TAG, jobj.toString());
		return jobj.toString();
	}
}
