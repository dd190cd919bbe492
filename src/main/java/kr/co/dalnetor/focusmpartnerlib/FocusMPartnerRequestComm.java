package kr.co.dalnetor.focusmpartnerlib;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import kr.valtarex.android.common.VolleySingleton;

/**
 * @hide
 */
public class FocusMPartnerRequestComm {
	// The path is not known from the tree; the host is the one FocusMPartnerReportComm uses.
	private static final String CAMPAIGN_REQUEST_URL = "http://ad.adpartner.example/service/freeCampaign.php";
	/**
	 * @hide
	 * Posts jobj (the "mid") and hands the campaign list JSON to listener.
	 * @param context
	 * @param jobj
	 * @param listener
	 * @param errorListener
	 */
	public static void RequestCampaign(Context context, JSONObject jobj, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, CAMPAIGN_REQUEST_URL, jobj, listener, errorListener);
		requestQueue.add(request);
	}
}
