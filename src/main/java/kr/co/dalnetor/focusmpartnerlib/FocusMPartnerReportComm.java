/*
 * Reports ad campaign events to a remote service. Each of the four methods appends its arguments
 * as query parameters to one fixed endpoint and queues a GET StringRequest on the Volley queue
 * from VolleySingleton. Sending is fire-and-forget: the method returns once the request is queued,
 * the response body and any error are only logged, and nothing reaches the caller. Arguments are
 * appended as given, so a null becomes the text "null" in the query.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import kr.valtarex.android.common.VolleySingleton;

/**
 * @hide
 */
public class FocusMPartnerReportComm {
	/**
	 * Endpoints for view, click, install and app-check reports; each method below uses exactly one
	 * of them.
	 */
	private static final String CAMPAIGN_VIEW_URL = "https://ad.adpartner.example/service/freeShow.php";
	private static final String CAMPAIGN_CLICK_URL = "https://ad.adpartner.example/service/freeGoto.php";
	private static final String CAMPAIGN_INSTALL_URL = "https://ad.adpartner.example/service/freeInstall.php";
	private static final String CAMPAIGN_CHECK_URL = "https://ad.adpartner.example/service/freeAppcheck.php";
	/**
	 * @hide
	 * @param context
	 * @param aid
	 * @param mid
	 * @param uid
	 * @param puid
	 * @param imei
	 * @param adid
	 * @param type
	 */
	public static void SendCampaignView(Context context,String aid, String mid, String uid, String puid, String imei, String[] adid,int type) {
		// The first parameter is joined with "?" and every later one with "&". For example, aid
		// "7" and mid "m1" give "?aid=7&mid=m1" after the base URL.
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(CAMPAIGN_VIEW_URL);
		sbuffer.append("?aid=").append(aid);
		sbuffer.append("&mid=").append(mid);
		sbuffer.append("&uid=").append(uid);
		sbuffer.append("&puid=").append(puid);
		// The imei argument is sent under the name puid2.
		sbuffer.append("&puid2=").append(imei);
		// adid must hold at least two entries: index 0 is sent as c_adid and index 1 as p_adid. A
		// shorter array throws ArrayIndexOutOfBoundsException before any request is queued.
		sbuffer.append("&c_adid=").append(adid[0]);
		sbuffer.append("&p_adid=").append(adid[1]);
		sbuffer.append("&ad_type=").append(type);
		RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, sbuffer.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("SendCampaignView Response", response);
			}
    	}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("SendCampaignView Error.Response",error.toString());
    		}
    	});
		// Volley sends the request on its own threads, so the listeners above run later, on the
		// main thread, after this method has returned.
		requestQueue.add(request);
	}
	/**
	 * @hide
	 * @param context
	 * @param aid
	 * @param mid
	 * @param uid
	 * @param puid
	 * @param imei
	 * @param adid
	 * @param type
	 */
	public static void SendCampaignClick(Context context,String aid, String mid, String uid, String puid, String imei, String[] adid,int type) {
		// Same query layout as SendCampaignView; only the endpoint and log tags differ.
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(CAMPAIGN_CLICK_URL);
		sbuffer.append("?aid=").append(aid);
		sbuffer.append("&mid=").append(mid);
		sbuffer.append("&uid=").append(uid);
		sbuffer.append("&puid=").append(puid);
		sbuffer.append("&puid2=").append(imei);
		sbuffer.append("&c_adid=").append(adid[0]);
		sbuffer.append("&p_adid=").append(adid[1]);
		sbuffer.append("&ad_type=").append(type);
		RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, sbuffer.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("SendCampaignClick Response", response);
			}
    	}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("SendCampaignClick Error.Response",error.toString());
    		}
    	});
		requestQueue.add(request);
	}
	/**
	 * @hide
	 * @param context
	 * @param aid
	 * @param mid
	 * @param uid
	 * @param puid
	 * @param imei
	 * @param adid
	 * @param package_name
	 * @param type
	 */
	public static void SendCampaignInstall(Context context,String aid, String mid, String uid, String puid, String imei, String[] adid, String package_name,int type) {
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(CAMPAIGN_INSTALL_URL);
		sbuffer.append("?aid=").append(aid);
		sbuffer.append("&mid=").append(mid);
		sbuffer.append("&uid=").append(uid);
		sbuffer.append("&puid=").append(puid);
		sbuffer.append("&puid2=").append(imei);
		sbuffer.append("&c_adid=").append(adid[0]);
		sbuffer.append("&p_adid=").append(adid[1]);
		// Only install reports carry the package name, placed before ad_type.
		sbuffer.append("&pkg=").append(package_name);
		sbuffer.append("&ad_type=").append(type);
		RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, sbuffer.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("SendCampaignInstall Response", response);
			}
    	}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("SendCampaignInstall Error.Response",error.toString());
    		}
    	});
		// As in the other senders, a failed install report is only logged and not retried.
		requestQueue.add(request);
	}
	/**
	 * @hide
	 * @param context
	 * @param package_name
	 * @param puid
	 * @param imei
	 * @param adid
	 * @param m_package
	 */
	public static void SendCampaignCheck(Context context,String package_name, String puid, String imei, String[] adid,String m_package) {
		// App-check reports carry no aid, mid, uid or ad_type. puid opens the query with "?",
		// m_package is sent as mpkg and package_name as pkg.
		StringBuffer sbuffer = new StringBuffer();
		sbuffer.append(CAMPAIGN_CHECK_URL);
		sbuffer.append("?puid=").append(puid);
		sbuffer.append("&puid2=").append(imei);
		sbuffer.append("&mpkg=").append(m_package);
		sbuffer.append("&pkg=").append(package_name);
		sbuffer.append("&c_adid=").append(adid[0]);
		sbuffer.append("&p_adid=").append(adid[1]);
		RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.GET, sbuffer.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("SendCampaignCheck Response", response);
			}
    	}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("SendCampaignCheck Error.Response",error.toString());
    		}
    	});
		requestQueue.add(request);
	}
}
