/*
 * Receives GCM push and registration events. On a RECEIVE intent, onMessage parses the "msg" JSON
 * extra twice, once into landing data and once into notification data, then posts a notification
 * whose tap opens LandingActivity with the landing data. Parsing the landing data can also fire a
 * premium broadcast, which uses the context that onMessage stores in mContext first. On
 * registration the id is stored through LoginManager and the device is reported to the server,
 * with ProjectSetting updated when the response passes the check.
 */
package kr.co.pelrerex.mokeywallpaper_v3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.landing.LandingData;
import kr.co.pelrerex.mokeywallpaper_v3.noti.NotificaionData;
import kr.co.pelrerex.mokeywallpaper_v3.noti.WallpaperNotificaionManager;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.AppDeviceInfoNew;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	public final static String TAG = GCMIntentService.class.getSimpleName();
	/**
	 * Passed to the superclass in the constructor, so any change must happen before the service is
	 * created.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Set by onMessage before parsing and read by json2landingData for the premium broadcast; no
	 * other callback sets it.
	 */
	Context mContext;

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String Action = intent.getAction();
		mContext = context;
		// Only the GCM receive action is handled; any other action returns with no effect.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(Action)) {

			String message = intent.getStringExtra("msg");
			// Both parsers read the same text, so an invalid JSON payload makes each return null
			// and no notification is shown.
			LandingData landingData = json2landingData(message);
			NotificaionData notiData = json2notiData(message);
			if (notiData != null) {

				// A BACK_MAKE push is dropped, with only a log line, for users that
				// OneLineDecoDisableUserTool reports as disabled; any other type2 value always
				// shows the notification.
				if(Utility.isEqual(landingData.type2, "BACK_MAKE")){
					if(OneLineDecoDisableUserTool.isDisableUser(context)) {
						LL.i(TAG, "oneline deco disable user");
					}else{
						Intent landingIntent = new Intent(context, LandingActivity.class);
						landingIntent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity.landingdata", landingData);
						// Request code 0 is reused for every push, so FLAG_CANCEL_CURRENT cancels
						// the earlier pending intent and the newest landing data wins;
						// FLAG_IMMUTABLE supplies the explicit mutability flag that newer Android
						// versions require.
						PendingIntent pi = PendingIntent.getActivity(context, 0, landingIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						WallpaperNotificaionManager mgr = new WallpaperNotificaionManager();
						mgr.showNoti(context, notiData, pi);
					}
				}else{
					Intent landingIntent = new Intent(context, LandingActivity.class);
					landingIntent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity.landingdata", landingData);
					PendingIntent pi = PendingIntent.getActivity(context, 0, landingIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					WallpaperNotificaionManager mgr = new WallpaperNotificaionManager();
					mgr.showNoti(context, notiData, pi);
				}

			}

		}
	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected void onRegistered(final Context context, String registrationId) {
		// 푸시 서버 상에 추가.
		LoginManager.setRegiId(context, registrationId);
		AppDeviceInfoNew app = new AppDeviceInfoNew();
		app.send(context, "N");
		app.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int id, ResponseData result) {

				// The registration is recorded only when the listener reports id 0 and
				// RequestUtility.reponseCheck accepts the result; otherwise nothing is stored.
				if (id == 0 && RequestUtility.reponseCheck(result)) {
					ProjectSetting.setSendRegId(context, "registrationId");
				}
			}
		});
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Overwrites the value that onRegistered stores after a successful send.
		ProjectSetting.setSendRegId(context, "");
	}

	private LandingData json2landingData(String jsonText) {

        LL.i("json2landingData", "jsonText:"+jsonText);
		LandingData result = new LandingData();
		try {
			JSONObject json = new JSONObject(jsonText);
			result.memberIdx = getJsonString(json, "memberIdx");
			result.pushIdx = getJsonString(json, "pushIdx");
			result.service = getJsonString(json, "service");
			result.type1 = getJsonString(json, "type1");
			result.type2 = getJsonString(json, "type2");
			result.idx = getJsonString(json, "idx");
			result.idxDesc = getJsonString(json, "idxDesc");
			
			// A PREMIUM_LIST push sends the PREMIUM_PUSH broadcast as a side effect of parsing,
			// before onMessage decides on the notification, and depends on mContext already being
			// set.
			if(Utility.isEqual(result.type2, "PREMIUM_LIST")){
				sendPremiumSuccessBroadcast(mContext);
			}
			
		} catch (JSONException e) {
			Log.e(TAG, "json2landingData json exception");
			// Any failure, including one in the broadcast, discards the partly filled object and
			// returns null.
			result = null;
		} catch (Exception e) {
			Log.e(TAG, "json2landingData exception");
			result = null;
		}
		return result;
	}
	
    private static void sendPremiumSuccessBroadcast(Context context) {
        Intent intent = new Intent("kr.co.pelrerex.mokeywallpaper_v3.membership.PREMIUM_PUSH");
        context.sendBroadcast(intent);
    }

	private NotificaionData json2notiData(String jsonText) {
		NotificaionData result = new NotificaionData();
		try {
			JSONObject json = new JSONObject(jsonText);
			result.memberIdx = getJsonString(json, "memberIdx");
			result.pushIdx = getJsonString(json, "pushIdx");
			result.service = getJsonString(json, "service");
			result.notiType = getJsonString(json, "notiType");
			result.notiTitle = getJsonString(json, "notiTitle");
			result.title = getJsonString(json, "title");
			result.contents = getJsonString(json, "contents");
			result.notiImgUrl = getJsonString(json, "notiImgUrl");
			result.notiImgUrlEx = getJsonString(json, "notiImgUrlEx");
		} catch (JSONException e) {
			result = null;
			Log.e(TAG, "json2notiData JSONException");
		} catch (Exception e) {
			result = null;
			Log.e(TAG, "json2notiData Exception");
		}
		return result;
	}

	private String getJsonString(JSONObject json, String key) {
		String retValue = null;
		try {
			// getString throws for a missing key, which leaves retValue null; every failure is
			// swallowed and the null goes on to Utility.isNull.
			retValue = json.getString(key);
		} catch (Exception e) {
		}
		return kr.co.torsafen.common.Utility.isNull(retValue);
	}
}
