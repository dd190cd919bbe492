/*
 * Gathers device and carrier details once at construction into a map and hands them out as
 * name/value pairs through the RequestParam interface. The GUID and phone number are encrypted
 * with SimpleCryptoV2, while the other fields come from Build, the telephony service and the
 * configured locale. getParam URL-encodes every value except deviceId. The GUID shares its
 * preference key with CommonParam, so both classes report the same stored GUID.
 */
package kr.co.torsafen.transfer.param;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kr.co.torsafen.tool.EncodingUtility;
import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.device.WpSecureDeviceInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDataParam implements RequestParam {
	Map<String, String> mapDeviceData;
	/**
	 * Same string as CommonParam.GUID_INFO, which is why both classes read and write one stored
	 * GUID.
	 */
	public static final String GUID_INFO = "kr.co.torsafen.transfer.param.CommonParam.guid";
	public static final String KEY_DEVICE_ID = "deviceId";
	public static final String KEY_PHONE_NUMBER = "memberPhone";
	public static final String KEY_MODEL = "model";
	public static final String KEY_VENDOR = "vendor";
	public static final String KEY_BRAND = "brand";
	public static final String KEY_OSVER = "os";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_BUILD_NUMBER = "buildNum";

	public DeviceDataParam(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		Locale sysLocale = context.getResources().getConfiguration().locale;

		String guid = getGuid(context);
		String phoneNumber =  WpSecureDeviceInfo.getLine1Number();
		String model = Build.MODEL;
		String vendor = Build.MANUFACTURER;
		String brand = Build.BRAND;
		String os = Build.VERSION.RELEASE;
		// Taken from the network the device is registered on, not from the locale that supplies
		// the language.
		String country = manager.getNetworkCountryIso();
		String lanquage = sysLocale.getLanguage();
		String buildNumber = Build.DISPLAY;

		mapDeviceData = new HashMap<String, String>();

		// Both encryptions share one try block: if the first throws, neither deviceId nor
		// memberPhone is added; if only the second throws, deviceId stays.
		try {
			mapDeviceData.put(KEY_DEVICE_ID, SimpleCryptoV2.encrypt(Utility.isNull(guid)));
			mapDeviceData.put(KEY_PHONE_NUMBER, SimpleCryptoV2.encrypt(Utility.isNull(phoneNumber)));
		} catch (Exception e) {
		}
		mapDeviceData.put(KEY_MODEL, Utility.isNull(model));
		mapDeviceData.put(KEY_VENDOR, Utility.isNull(vendor));
		mapDeviceData.put(KEY_BRAND, Utility.isNull(brand));
		mapDeviceData.put(KEY_OSVER, Utility.isNull(os));
		mapDeviceData.put(KEY_COUNTRY, Utility.isNull(country));
		mapDeviceData.put(KEY_LANGUAGE, Utility.isNull(lanquage));
		mapDeviceData.put(KEY_BUILD_NUMBER, Utility.isNull(buildNumber));
	}


	/**
	 * GUID를 얻습니다.
	 *
	 * @param context 문맥입니다.
	 * @return 해당정보가 있을 경우 바로 보냅니다. 없을 경우 새로운 값을 만들어 리턴합니다.
	 */
	public String getGuid(Context context) {
		String guid = PreferenceUtility.getPreferenceString(context, GUID_INFO, null);
		// Only a missing value triggers a new UUID, which is then written back under the shared
		// key.
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			PreferenceUtility.setPreferenceString(context, GUID_INFO, guid);
		}
		return guid;
	}

	@Override
	public int getCount() {
		// The null check returns 0 if the map is not set; after construction it holds 9 entries,
		// or 7 if the encryptions failed.
		return mapDeviceData == null ? 0: mapDeviceData.size();
	}

	@Override
	public List<NameValuePair> getParam() {
		// The list is presized to the current entry count.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(getCount());

		Set<String> keys = mapDeviceData.keySet();
		for (String key : keys) {
			String value = mapDeviceData.get(key);
			// deviceId is added as the encrypted text without URL encoding; every other value,
			// including the encrypted phone number, is URL-encoded as UTF-8.
			if (key.equals(KEY_DEVICE_ID)) {
				pairs.add(new BasicNameValuePair(key, value));
			} else {
				pairs.add(new BasicNameValuePair(key, EncodingUtility.urlEncodeUtf8(value)));
			}
		}
		return pairs;
	}
}
