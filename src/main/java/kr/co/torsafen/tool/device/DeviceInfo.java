/*
 * Gathers device, SIM, locale and build details into the static mapDeviceInfo the first time get
 * runs, then answers that call and every later one from the map while it stays non-null. Values
 * therefore reflect the device at the first call for the rest of the process, and a Context passed
 * on later calls is not used.
 */
package kr.co.torsafen.tool.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.torsafen.common.Utility;

public class DeviceInfo {
	
	//디바이스 기본 정보	
	public static Map<String, String> mapDeviceInfo;
	
	public static final String KEY_PHONE_NUMBER = "memberPhone";
	public static final String KEY_SIMNAME = "simname";
	public static final String KEY_SIMCODE = "simcode";
	public static final String KEY_MODEL ="model";
	public static final String KEY_VENDOR ="vendor";
	public static final String KEY_BRAND ="brand";
	public static final String KEY_OSVER ="os";
	public static final String KEY_COUNTRY ="country";
	public static final String KEY_LANGUAGE ="language";
	public static final String KEY_BUILD_NUMBER ="buildNum";
	public static final String KEY_UNIQUE_ID ="uniqueId";
	/** 단말에 설정된 날짜 */
	public static final String KEY_DEVICE_DATE ="deviceDate";
	/** 단말ID */
	public static final String KEY_DEVICE_ID ="deviceId";
	
	public static String get(Context context, String key){

		if(mapDeviceInfo == null){
			TelephonyManager tele = (TelephonyManager) context
					.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

			// Language is read from the resource configuration at this moment, so a later locale
			// change is not reflected in the cached map.
			Locale l = context.getResources().getConfiguration().locale; 
			
			// WpSecureDeviceInfo returns empty strings for both, so the deviceId and memberPhone
			// entries are stored as empty strings.
			String deviceId = WpSecureDeviceInfo.getDeviceId();			
			String phoneNumber = WpSecureDeviceInfo.getLine1Number();
			String simOperator = tele.getSimOperator(); // 5자리
			String simOperatorName = tele.getSimOperatorName(); // SKTelecom

			String modelName = android.os.Build.MODEL;
			String vendor = android.os.Build.MANUFACTURER;
			String brand = android.os.Build.BRAND;
			String osversion = android.os.Build.VERSION.RELEASE;
			String country = tele.getNetworkCountryIso(); // kr
			String language = l.getLanguage(); // ko
			String buildNumber = android.os.Build.DISPLAY;
			
			mapDeviceInfo = new HashMap<String, String>();
			mapDeviceInfo.put(KEY_DEVICE_ID, deviceId);
			mapDeviceInfo.put(KEY_PHONE_NUMBER, phoneNumber);
			mapDeviceInfo.put(KEY_SIMNAME, simOperatorName);
			mapDeviceInfo.put(KEY_SIMCODE, simOperator);
			mapDeviceInfo.put(KEY_MODEL, modelName);
			mapDeviceInfo.put(KEY_VENDOR, vendor);
			mapDeviceInfo.put(KEY_BRAND, brand);
			mapDeviceInfo.put(KEY_OSVER, osversion);
			mapDeviceInfo.put(KEY_COUNTRY, country);
			mapDeviceInfo.put(KEY_LANGUAGE, language);
			mapDeviceInfo.put(KEY_BUILD_NUMBER, buildNumber);
		}
		
		// Keys never filled here, such as KEY_UNIQUE_ID and KEY_DEVICE_DATE, reach Utility.isNull
		// as null.
		return Utility.isNull(mapDeviceInfo.get(key));
	}
}
