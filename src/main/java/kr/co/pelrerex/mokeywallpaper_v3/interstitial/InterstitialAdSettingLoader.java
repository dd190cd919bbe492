/*
 * Fetches the interstitial setting from the server and keeps it in a static cache shared by all
 * callers. requestSetting parses the reply with createSetting, caches the result and saves the raw
 * JSON through ProjectData. It then always calls the listener, with null on a failed request or
 * bad JSON. getSetting returns the cache and rebuilds it from the saved JSON when the cache is
 * empty, so a setting outlives the process.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.content.Context;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.SimpleHttpTrans;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 설정 형식:
{
	"item": {
					"turnNumber":"0,1,4,9",
					"progressSleep":"100",
					"progressSleepMaxCount":"50",
					"imageSaveTurnNumber":"0,1,2"
				},
	"itemArray": 
				[
							{"name": "N_TNK"},
							{"name": "ADMOB"}
				]
}*/
public class InterstitialAdSettingLoader {


	
	/**
	 * Replaced only after a successful parse; clearSavePreference empties the saved JSON but
	 * leaves this value in place.
	 */
	private static InterstitialAdSetting interstitialAdSetting;// 이 데이터가 있어야만 광고 요청/로딩 후 광고 노출의 트리거가 된다.
	public interface InterstitialAdSettingLoaderListener{
		/**
		 * 설정 수신이 끝나면 호출된다. 실패하면 setting은 null이다.
		 */
		public void onSettingReciveComplete(InterstitialAdSetting setting);

	}
	InterstitialAdSettingLoaderListener mInterstitialAdSettingLoaderListener;
	public void requestSetting(final Context context, InterstitialAdSettingLoaderListener listener) {
		mInterstitialAdSettingLoaderListener = listener;
		RequestData requestData = RequestUtility.createRequestData(context, "wp_advertise_setting_imsi_62.json");
		SimpleHttpTrans trans = new SimpleHttpTrans();
		trans.setOnReceiveListner(new SimpleHttpTrans.OnReceiveListner() {
			@Override
			public void onReceiveData(int resultCode, String json) {
				InterstitialAdSetting setting = null;
				// Any nonzero resultCode skips parsing and reports null.
				if(resultCode == 0) { // 성공
					try {
						setting = createSetting(context, json);
						interstitialAdSetting = setting;
						// Saved only after createSetting has succeeded, so getSetting later reads
						// JSON that parsed at least once.
						savePreference(context, json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mInterstitialAdSettingLoaderListener.onSettingReciveComplete(setting);
			}
		});
		trans.requestData(requestData);
	}
	/**
	 * 쉼표로 구분된 턴 번호 문자열을 int 배열로 바꾼다. 숫자가 아닌 값은 0이 된다.
	 * 
	 * @param nums
	 * @return 빈 문자열이면 null
	 */
	private static int[] getTurnNumList(String nums) {
		int[] numbers = null;
		if(!Utility.isEmpty(nums)) {
			// Example: "0, 1,4" splits into three values, which trim to [0,1,4].
			String[] values = nums.split(",");
			numbers = new int[values.length];
			for (int i=0; i<values.length; i++) {
				numbers[i] = Utility.parseInt(values[i].trim(), 0);
			}
		}
		return numbers;
	}
	
	public static InterstitialAdSetting createSetting(Context context, String jsonString) throws JSONException {
		JSONObject root = new JSONObject(jsonString);
		JSONObject item = (JSONObject)root.get("item");
		// getString throws JSONException when a key is missing, so all four item keys are
		// required.
		String pAdTrunNumberListStr = item.getString("turnNumber");
		String imageSaveTrunNumberStr = item.getString("imageSaveTurnNumber");
		
		
		String pProgressSleepStr = item.getString("progressSleep");
		String pProgressSleepMaxCountStr = item.getString("progressSleepMaxCount");
		// Besides building the setting, parsing stores the progress sleep values through
		// ProjectData, with 100 and 50 passed as defaults.
		int pProgressSleep = kr.co.torsafen.common.Utility.parseIntEx(pProgressSleepStr, 100);
		int pProgressSleepMaxCount = kr.co.torsafen.common.Utility.parseIntEx(pProgressSleepMaxCountStr, 50);
		ProjectData.setProgressSleep(context, pProgressSleep);
		ProjectData.setProgressSleepMaxCount(context, pProgressSleepMaxCount);
		
		
		
		
		InterstitialAdSetting setting = new InterstitialAdSetting();
		setting.setAdTrunNumberList(getTurnNumList(pAdTrunNumberListStr));
		setting.setAdImageSaveTrunNumberList(getTurnNumList(imageSaveTrunNumberStr));
		
		JSONArray array = root.getJSONArray("itemArray");
		String[] nameList = null;

		if(array != null ) {
			nameList = new String[array.length()];	
			for (int i=0; i<array.length(); i++) {
				// Names keep the array's order, which is the order in which the manager tries ads.
				JSONObject obj = ((JSONObject)array.get(i));
				String name = obj.getString("name");
				
				nameList[i] = name;
			}
		}
		setting.setAdNameList(nameList);
		return setting;
	}
	
	private void savePreference(Context context, String json) {
		ProjectData.setInterstitialAdSetting(context, json);
	}
	
	public static void clearSavePreference(Context context) {
		ProjectData.setInterstitialAdSetting(context, "");
	}
	
	public static InterstitialAdSetting getSetting(Context context) {
		// Reads storage only while the cache is empty; a parse error leaves the cache null, and
		// null is returned.
		if(interstitialAdSetting == null) {
			String settingJson = ProjectData.getInterstitialAdSetting(context);
			if(!Utility.isEmpty(settingJson)) {
				try {
					interstitialAdSetting = createSetting(context, settingJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return interstitialAdSetting;
	}
}
