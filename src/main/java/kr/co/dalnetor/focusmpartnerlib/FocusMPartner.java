package kr.co.dalnetor.focusmpartnerlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import kr.co.dalnetor.focusmpartnerlib.inappad.BottomFloatingAd;
import kr.co.dalnetor.focusmpartnerlib.inappad.SideFloatingAd;
import kr.co.dalnetor.focusmpartnerlib.target.TargetAnalysis;
import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusMPartner {
	public enum ErrorCode {
		ERROR_NONE,
		ERROR_NO_MID,
		ERROR_GOOGLE_ADID,
		INITIALIZE_FAIL,
		ERROR_COMM,
		ERROR_NO_CAMPAIGN
	}
	public interface InitializeListener {
		void onSuccess();
		void onError(ErrorCode errorCode);
	}
	private static class ListenerHandler extends Handler {
		private InitializeListener listener;

		public ListenerHandler(InitializeListener listener) {
			this.listener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			if(this.listener != null) {
				if(msg.what == 0) {
					this.listener.onSuccess();
				}
				else if(msg.what == 1) {
					this.listener.onError((ErrorCode)msg.obj);
				}
			}
		}
	}
	private static class InitializeRunnable implements Runnable {
		private Context context;
		private String mid;
		private ListenerHandler handler;
		private volatile boolean isCompleteCaching;
		
		public InitializeRunnable(Context context, String mid, ListenerHandler handler) {
			this.context = context;
			this.mid = mid;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			DeviceAdid.initializeSync(context);
			TargetAnalysis.Initialize(context,mid);

			JSONObject jobj = new JSONObject();
			try {
				jobj.put("mid", mid);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			FocusMPartnerRequestComm.RequestCampaign(context, jobj, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d("RequestCampaign", "SUCCESS " + response.toString());
					try {
						clearCampaign();
						if(response.getBoolean("result") == false) {
							state = 2;
						}
						else {
							isValidInmobi = response.getBoolean("inmobi_enabled");
							if(isValidInmobi ) {
								urlStartInmobi = response.getString("inmobi_s_url");
								urlEndInmobi = response.getString("inmobi_e_url");
								baseurlInmobi = response.getString("inmobi_base_url");
							}
							else {
								urlStartInmobi = null;
								urlEndInmobi = null;
								baseurlInmobi = null;
							}
							if(response.has("timeinfo")) {
								endAdRetryTime = response.getInt("timeinfo");
							}
							JSONArray jarr = response.getJSONArray("campaigns");
							Log.d("RequestCampaign","Campaign Count " + jarr.length());
							for(int i=0,i_max = jarr.length();i<i_max;i++) {
								addCampaign( jarr.getJSONObject(i));
							}
							state = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						state = 3;
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("RequestCampaign", "ERROR " + error.toString());
					state = 3;
				}
			});
			while(state == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if( state == 2) {
				handler.sendMessage(handler.obtainMessage(1,ErrorCode.ERROR_NO_CAMPAIGN));
			}
			else if( state == 3) {
				handler.sendMessage(handler.obtainMessage(1,ErrorCode.ERROR_COMM));
			}
			else {
				// start ad caching first
				startCampaign = getStartCampaign(context);
				if(startCampaign == null) {
					Log.d(TAG,"No Start Campaign");
				}
				else {
					isCompleteCaching = false;
					startCampaign.loadImage(context, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							isCompleteCaching = true;
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d(TAG, "Start Ad Image Load Error " + error.toString());
							isCompleteCaching = true;
						}
					});
					while(isCompleteCaching == false) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				// other ad caching
				for(CampaignInfo campaign : listCampaign) {
					// exclude start ad
					if(startCampaign != null && campaign.image_url.equals(startCampaign.image_url) == true) continue;
					
					// other start ads are not cached
					if(campaign.type == 4) continue;
					
					campaign.loadImage(context, null);
				}
				handler.sendMessage(handler.obtainMessage(0));
			}
		}
	}
	/**
	 * 인스턴스 시작시 호출, 서버에서 캠페인 정보를 받아오는 초기화를 백그라운드에서 수행하고 결과를 리스너로 전달
	 * @param context - 서버 동기화와 광고 표시에 사용할 Activity
	 * @param mid - 인스턴스에서 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param listener - 인스턴스 상태 콜백을 전달받을 리스너
	 */
	public static void initFocusM(Context context, String mid,InitializeListener listener) {
		__context = context;
		__mid = mid;
		__listener = listener;
		if(__handler == null)
			__handler = new ListenerHandler(__listener);
		else
			__handler.listener = __listener;
		if(__mid == null || __mid.length() == 0 || __mid.equals("")) {
			__handler.sendMessage(__handler.obtainMessage(1,ErrorCode.ERROR_NO_MID));
		}
		else {
			state = 0;
			new Thread( new InitializeRunnable(__context,__mid,__handler) ).start();
			TerminationAd.Initialize(context, mid);
		}
	}
	/**
	 * 앱시작시 컨텐츠 광고를 전면으로 표시
	 * 표시할 시작 광고와 Inmobi 광고가 모두 없는 경우 false 반환
	 * @return 광고 표시여부
	 */
	public static boolean ShowStartAd() {
		FocusMPartnerUtil.getDurationPrevAccessMinute(__context);
		if(startCampaign != null) {
			((Activity) __context).runOnUiThread(new Runnable() 
		    {
		        public void run() 
		        {
		        	StartAdDialog dialog = new StartAdDialog(__context,__mid, startCampaign);
					dialog.show();
					DayViewCountUtil.addDayViewCount(__context,startCampaign.adid + startCampaign.type);
		        }
		    });
		}
		else {
			if(isValidInmobi && urlStartInmobi.length() > 0 && urlStartInmobi.equals("") == false) {
				ShowInmobiStartCampaign();
			}
			else {
				return false;
			}
		}
		FocusMPartnerUtil.setLastAccessTime(__context);
		return true;
	}
	/**
	 * @hide
	 */
	private static void ShowInmobiStartCampaign() {
		final RequestQueue requestQueue = VolleySingleton.getInstance(__context).getRequestQueue();

		StringRequest request = new StringRequest(Request.Method.GET, urlStartInmobi,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
    			Log.d(TAG, response);
    			((Activity) __context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						StartWebAdDialog dialog = new StartWebAdDialog(__context,baseurlInmobi,response);
		    			dialog.show();
					}
				});
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			Log.d(TAG + ".Error",error.toString());
    		}
    	});
		requestQueue.add(request);
	}
	/**
	 * @hide
	 */
	private static void ShowADlibCampaign() {
		final RequestQueue requestQueue = VolleySingleton.getInstance(__context).getRequestQueue();
		
		String url_adlib = "http://trtb.adlibr.com/rtb/ssp/request?id=123456&sid=YOUR_ADLIB_SID&ptype=0&mtype=2&mid=adiquity&w=320&h=480&ip=203.0.113.10&ua=Mozilla%2F5.0+%28Linux%3B+U%3B+Android+2.2%3B+en-us%3B+Nexus+One+Build%2FFRF91%29+AppleWebKit%2F533.1+%28KHTML%2C+like+Gecko%29+Version%2F4.0+Mobile+Safari%2F533.1&os=android&udid=YOUR_DEVICE_UDID";
		JsonObjectRequest request_adlib = new JsonObjectRequest(Request.Method.GET, url_adlib, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				((Activity) __context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "Adlib AD");
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG + ".Error",error.toString());
			}
		});
		requestQueue.add(request_adlib);
	}
	/**
	 * 컨텐츠 광고 클릭 발생시 이를 기록할 목적으로 호출
	 * @param context - DB 저장용
	 * @param adid - 광고 고유식별자
	 * @param mid - 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param pkg - 광고 대상 어플리케이션의 패키지명
	 */
	public static void SetClick(Context context, String adid, String mid, String pkg) {
		FocusMPartner.SetClick(context, adid, mid, pkg, "__");
	}
	public static void SetClick(Context context, String adid, String mid, String pkg,String uid) {
		FocusMPartner.SetClick(context, adid, mid, pkg, uid, 1);
	}
	/**
	 * @hide
	 */
	public static void SetClick(Context context, String adid, String mid, String pkg,String uid, int type) {
		ClickDataManager.AddClickData(context,adid,mid,pkg,uid, type);
	}
	/**
	 * 종료 광고를 표시
	 * 이전 표시 후 재시도 간격이 지나지 않았거나 표시할 광고가 없는 경우 false 반환
	 * @return 결과
	 */
	public static boolean ShowEndAd() {
		boolean ret = false;
		long durationAccess = FocusMPartnerUtil.getDurationPrevAccessSeconds(__context, "END_AD");
		if(durationAccess < endAdRetryTime) {
			return ret;
		}

		CampaignInfo endcampaign = getEndCampaign(__context);

		if(endcampaign != null ) {
			((Activity) __context).runOnUiThread(new Runnable() 
		    {
				@Override
		        public void run() {
		        	EndAdDialog dialog = new EndAdDialog(__context,__mid, endcampaign);
					dialog.show();
					DayViewCountUtil.addDayViewCount(__context, endcampaign.adid + endcampaign.type);
		        }
		    });
		}
		else {
			if(isValidInmobi && urlEndInmobi.length() > 0 && urlEndInmobi.equals("") == false) {
				ShowInmobiEndCampaign();
			}
			else {
				return false;
			}
		}
		FocusMPartnerUtil.setLastAccessTime(__context, "END_AD");
		ret = true;
		return ret;
	}
	/**
	 * @hide
	 */
	private static void ShowInmobiEndCampaign() {
		final RequestQueue requestQueue = VolleySingleton.getInstance(__context).getRequestQueue();
    	StringRequest request = new StringRequest(Request.Method.GET, urlEndInmobi,new Response.Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			Log.d(TAG, response);
    			((Activity) __context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EndWebAdDialog dialog = new EndWebAdDialog(__context,baseurlInmobi,response);
		    			dialog.show();
					}
				});
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			Log.d("Error.Response",error.toString());
    		}
    	});
    	requestQueue.add(request);
	}
	/**
	 * 컨텐츠 광고 발생시 이를 구분할 목적으로 DeviceID 추출이 필요한 경우 호출
	 * @param context - 단말 정보 추출용
	 * @return 사용자 단말의 DeviceID  
	 */
	public static String GetPuid(Context context){
		return DeviceInfo.getDeviceID(context);
	}
	/**
	 * @hide
	 */
	public static String GetPuid2(Context context){
		return DeviceInfo.getEncryptedDeviceID(context);
	}
	/**
	 * @hide
	 */
	private static String __mid;
	/**
	 * @hide
	 */
	private static Context __context;
	/**
	 * @hide
	 */
	private static InitializeListener __listener;
	/**
	 * @hide
	 */
	private static ListenerHandler __handler = null;
	/**
	 * @hide
	 */
	private static final String TAG = "FocusMPartner";
	/**
	 * @hide
	 */
	private static ArrayList<CampaignInfo> listCampaign = new ArrayList<CampaignInfo>();
	/**
	 * @hide
	 */
	private static volatile int state = 0;
	/**
	 * @hide
	 */
	private static int endAdRetryTime = 30;
	/**
	 * @hide
	 */
	private static boolean isValidInmobi = false;
	/**
	 * @hide
	 */
	private static String urlStartInmobi;
	/**
	 * @hide
	 */
	private static String urlEndInmobi;
	/**
	 * @hide
	 */
	private static String baseurlInmobi;
	/**
	 * @hide
	 */
	private static CampaignInfo startCampaign = null;
	/**
	 * @hide
	 */
	public static class CampaignInfo {
		public int type;
		public String adid;
		public String package_name;
		public String download_url;
		public String image_url;
		public String title;
		public int viewCountLimit;
		public int getDayViewCount(Context context) {
			return DayViewCountUtil.getDayViewCount(context, adid+type);
		}
		public boolean isValidViewCount(Context context) {
			return (getDayViewCount(context)<viewCountLimit);
		}
		public void loadImage(Context context, Response.Listener<Bitmap> listener) {
			loadImage(context, listener, null);
		}
		private void loadImage(Context context, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
			Log.d("CampaignInfo","URL *T:" + type + "*A:" + adid + "*U:" + image_url);
			if(listener == null) {
				listener = new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						Log.d(TAG,"Image Load Complete " + image_url);
					}
				};	
			}
			RequestQueue rqueue = VolleySingleton.getInstance(context).getRequestQueue();
			ImageRequest ir = new ImageRequest(image_url, 
					listener, 
					0, 
					0, 
					null, 
					errorListener);
			rqueue.add(ir);
		}
	};
	/**
	 * @hide
	 */
	private static void clearCampaign() {
		listCampaign.clear();
	}
	/**
	 * @hide
	 */
	private static void addCampaign(JSONObject jobj) {
		CampaignInfo campaign = new CampaignInfo();
		try {
			campaign.type = jobj.getInt("ad_type");
			campaign.adid = jobj.getString("adid");
			campaign.package_name = jobj.getString("app_pkg_name");
			campaign.download_url = jobj.getString("app_down_url");
			campaign.image_url = jobj.getString("ad_image_url");
			campaign.title = jobj.getString("app_title");
			campaign.viewCountLimit = jobj.getInt("day_view");
		} catch (JSONException e) {
			campaign = null;
			e.printStackTrace();
		}
		if(campaign != null) {
			listCampaign.add(campaign);
		}
	}
	/**
	 * @hide
	 */
	private static CampaignInfo getEndCampaign(Context context) {
		if(listCampaign == null) {
			return null;
		}
		CampaignInfo ret = null;
		for(int i=0,i_max = listCampaign.size();i<i_max;i++) {
			CampaignInfo c = listCampaign.get(i);
			// type 5: end ad
			if(c.type == 5) {
				Log.d("RequestCampaign","END BANNER :" + listCampaign.size() + "/" + i + "/" + c.getDayViewCount(context));
			}
			if ( c.type == 5 && c.isValidViewCount(context) ) {
				if(ret == null) {
					ret = c;
				}
				else if(ret.getDayViewCount(context) > c.getDayViewCount(context))  {
					ret = c;
				}
			}
		}
		return ret;
	}
	/**
	 * @hide
	 */
	private static CampaignInfo getStartCampaign(Context context) {
		if(listCampaign == null) {
			return null;
		}
		CampaignInfo ret = null;
		for(int i=0,i_max = listCampaign.size();i<i_max;i++) {
			CampaignInfo c = listCampaign.get(i);
			// type 4: start ad
			if ( c.type == 4 && c.isValidViewCount(context) ) {
				if(ret == null) {
					ret = c;
				}
				else if(ret.getDayViewCount(context) > c.getDayViewCount(context))  {
					ret = c;
				}
			}
		}
		return ret;
	}
	/**
	 * 사용자 단말에 부동형 형태로 광고를 표시
	 * @param context - 광고를 표시할 액티비티의 context
	 * @param mid - 인스턴스에서 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param type - 광고가 배치될 위치
	 * @param effectType - 광고 표시에 사용하려는 모션
	 * @param pixel - 하단으로부터의 간격
	 */
	public static void ShowFloatingAd(Context context, String mid, SideFloatingAd.POSITION type, SideFloatingAd.ANIM effectType, int pixel ) {
		SideFloatingAd.ShowInAppAd(context, mid, type, effectType,pixel );
	}
	/**
	 * 사용자 단말 하단에 부동형 형태로 광고를 표시
	 * @param context - 광고를 표시할 액티비티의 context
	 * @param mid - 인스턴스에서 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param pixel - 하단으로부터의 간격
	 */
	public static void ShowBottomFloatingAd(Context context,String mid, int pixel) {
		BottomFloatingAd.ShowAd(context, mid, pixel);
	}
	/**
	 * @hide
	 * @param context
	 * @param mid
	 * @param pixel
	 * @param listener
	 */
	public static void ShowBottomFloatingAd(Context context,String mid, int pixel, final BottomFloatingAd.ResultCallback listener) {
		BottomFloatingAd.ShowAd(context, mid, pixel,listener);
	}
	/**
	 * 종료 광고를 표시
	 * @return 광고 표시여부
	 */
	public static boolean ShowFinalAd(Context context) {
		return TerminationAd.Show(context);
	}
	/**
	 * Offerwall 광고를 표시, 버전은 "4.6"을 사용
	 * @param context - Offerwall을 표시할 context
	 * @param mid - 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 */
	public static void ShowOfferWall(final Context context, final String mid) {
		ShowOfferWall(context, mid, "4.6");
	}
	/**
	 * Offerwall 광고를 표시, 단말의 DeviceID를 사용자 구분 ID로 사용
	 * @param context - Offerwall을 표시할 context
	 * @param mid - 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param ver - Offerwall 버전 정보
	 */
	public static void ShowOfferWall(final Context context, final String mid, String ver) {
		DeviceAdid.initializeSync(context);
		FocusMPartner.ShowOfferWall(context, mid, ver, FocusMPartner.GetPuid(context));
	}
	/**
	 * Offerwall 광고를 표시
	 * @param context - Offerwall을 표시할 context
	 * @param mid - 사용자 단말의 식별 정보에 따라 부여받은 MasterID
	 * @param ver - Offerwall 버전 정보
	 * @param puid - 사용자 구분 ID
	 */
	public static void ShowOfferWall(final Context context,final String mid, String ver, String puid) {
		Offerwall_web mOfferWall = new Offerwall_web();
		mOfferWall.Offerwall_web(context, mid, ver, puid);
		mOfferWall.ShowAd();
	}
}
