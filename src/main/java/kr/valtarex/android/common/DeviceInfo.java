package kr.valtarex.android.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Device ids sent with partner reports: the encrypted one as "puid", the raw one as "puid2".
 */
public class DeviceInfo {
	/**
	 * The raw id: the device's ANDROID_ID, "" when there is none.
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	/**
	 * The SHA-256 hex id of kr.co.dalnetor.focusm.DeviceInfo.
	 */
	public static String getEncryptedDeviceID(Context context) {
		return kr.co.dalnetor.focusm.DeviceInfo.getDeviceID(context);
	}
}
