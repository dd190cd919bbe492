package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.content.Context;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.DeviceDataParam;
import kr.co.torsafen.transfer.param.DeviceIdx;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;

/**
 * Registers this device with the server (app start: "Y", push registration: "N"). The response
 * carries deviceIdx, sent as deviceIdx with later requests, and firstRunningDate, used by the
 * promotion date rules. Both are stored here on success before the listener hears the response.
 */
public class AppDeviceInfoNew {

	/** json_wallpaper_v2/common/wp_device_info.json (the path is not named elsewhere). */
	private static final String PATH_DEVICE_INFO = "wp_device_info.json";

	private OnResponseListener mListener;

	/**
	 * Sends the device data (DeviceDataParam) with the common parameters, pushYn, the push
	 * registration id, and flagYN as regIdCheckYn. The listener may be set after this call; it is read when the response arrives.
	 */
	public void send(final Context context, String flagYN) {
		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createCommonRequestData(context, PATH_DEVICE_INFO);
		data.addParam(new DeviceDataParam(context));
		data.addParam(LoginManager.KEY_PUSH_YN, ProjectSetting.getPushYn(context));
		data.addParam(LoginManager.KEY_REG_ID, LoginManager.getRegiId(context));
		data.addParam(LoginManager.KEY_REG_ID_CHECK_YN, flagYN);

		parser.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
					DeviceIdx.setDeviceIdx(context.getApplicationContext(), Utility.IsNull(responseData.getItemValue("deviceIdx")));
					MW_Preference.setPromotionFirstRunningDate(context.getApplicationContext(), Utility.IsNull(responseData.getItemValue("firstRunningDate")));
				}

				if (mListener != null) {
					mListener.onResponse(resultCode, responseData);
				}
			}
		});
		parser.requestData(data);
	}

	public void setOnResponseListener(OnResponseListener listener) {
		mListener = listener;
	}
}
