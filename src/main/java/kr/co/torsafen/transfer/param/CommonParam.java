/*
 * Collects app and device identity values into one flat parameter map on construction and can
 * render them as a GET query string. The constructor gathers each value through the private
 * helpers, the stored GUID and DeviceIdx, then stores them with SimpleParam.addParam. That map
 * later feeds getParam, httpPostParam or this class's toString. The GUID is written to preferences
 * under GUID_INFO when none is found, and DeviceDataParam reads the same key.
 */
package kr.co.torsafen.transfer.param;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Set;
import java.util.UUID;

import kr.co.torsafen.app.BaseApplication;
import kr.co.torsafen.tool.EncodingUtility;
import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.device.WpSecureDeviceInfo;

public class CommonParam extends SimpleParam {
	public static final String GUID_INFO = "kr.co.torsafen.transfer.param.CommonParam.guid";
	private static final String KEY_SERVICE_NAME = "serviceName";
	private static final String KEY_APP_VER = "appVer";
	private static final String KEY_APP_VER_CODE = "appVerCode";
	private static final String KEY_DEVICE_ID = "deviceId";
	private static final String DEVICE_IDX = "deviceIdx";
	private static final String KEY_GUID = "guid";
	private static final String KEY_UNIQIE_ID = "uniqueId";
	private static final String KEY_RELEASE_TYPE = "releaseType";
	private static final String KEY_APK_INSTALLER = "apkInstaller";

	public CommonParam(Context context, String releaseType) {
		// The application context must be a BaseApplication or this cast throws
		// ClassCastException.
		String serviceName = ((BaseApplication) context.getApplicationContext()).getServiceName();
		String appVer = getLocalAppVersionName(context);
		String appVerCode = getLocalAppVersionCode(context);
		// guid is fetched before getUniqueId runs, so getUniqueId's own getGuid call reads the
		// same preference key after any new value has been written.
		String guid = getGuid(context);
		String deviceIdx = DeviceIdx.getDeviceIdx(context);
		String uniqueId = getUniqueId(context);
		String apkInstaller = getApkInstaller(context);

		addParam(KEY_SERVICE_NAME, serviceName);
		addParam(KEY_APP_VER, appVer);
		addParam(KEY_APP_VER_CODE, appVerCode);
		// If encryption throws, the deviceId entry is left out while the others, including the
		// plain guid, are still added.
		try {
			addParam(KEY_DEVICE_ID, SimpleCryptoV2.encrypt(guid));
		} catch (Exception e) {
		}
		addParam(DEVICE_IDX, deviceIdx);
		addParam(KEY_GUID, guid);
		addParam(KEY_UNIQIE_ID, uniqueId);
		addParam(KEY_RELEASE_TYPE, releaseType);
		addParam(KEY_APK_INSTALLER, apkInstaller);
	}
	
	private String getLocalAppVersionName(Context context){
		String localVersionName = "";
		
		if(context != null){
			PackageManager pm = context.getPackageManager();
			
			try {
				// Flag 0 asks only for the basic PackageInfo, which already carries versionName
				// and versionCode.
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				
				localVersionName= pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Stays "" when context is null or the package lookup throws NameNotFoundException.
		return localVersionName;
	}

	private String getLocalAppVersionCode(Context context){
		String localVersionCode = "";

		if(context != null){
			PackageManager pm = context.getPackageManager();

			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

				// The int code becomes text, so 42 gives "42"; the result is "" on a null context
				// or a failed lookup.
				localVersionCode = String.valueOf(pi.versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return localVersionCode;
	}

	private String getApkInstaller(Context context) {
		// getInstallerPackageName can return null, so the result goes through Utility.isNull
		// before being stored.
		String installer = Utility.isNull(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
		return installer;
	}

	private String getUniqueId(Context context) {
		String deviceId = null;
		try {
			String androidId = WpSecureDeviceInfo.getAndroidId(context);
			androidId = Utility.isNull(androidId);

			String guid = getGuid(context);
			// The high 64 bits come from the Android ID hash, and the low 64 bits repeat the GUID
			// hash in both halves, so a GUID hash of 0x0000ABCD gives low bits 0x0000ABCD0000ABCD.
			UUID deviceUuid = new UUID( androidId.hashCode(), ((long) guid.hashCode() << 32) | guid.hashCode() );
			deviceId = deviceUuid.toString();
		} catch (Exception e) {
		}
		// Any exception above leaves deviceId null, which is still passed through Utility.isNull.
		return Utility.isNull(deviceId);
	}

	/**
	 * GUID를 얻습니다.
	 * 
	 * @param context 문맥입니다.
	 * @return 해당정보가 있을 경우 바로 보냅니다. 없을 경우 새로운 값을 만들어 리턴합니다.
	 */
	public String getGuid(Context context) {
		// A random UUID is created and stored only when the key has no value; otherwise the stored
		// one is returned unchanged.
		String guid = PreferenceUtility.getPreferenceString(context, GUID_INFO, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			PreferenceUtility.setPreferenceString(context, GUID_INFO, guid);
		}
		return guid;
	}
	
	/**
	 * 각 파라메터를 한줄의 Get 파라메터 형식으로 만듭니다.
	 */
	@Override
	public String toString() {
		// For entries serviceName=a and appVer=1.0 this yields "?serviceName=a&appVer=1.0",
		// following the map's key iteration order rather than the order of addParam calls.
		StringBuilder param = new StringBuilder("?");
		Set<String> keys = mParamList.keySet();
		int num = 0;
		for (String key : keys) {
			String value = mParamList.get(key);
			
			if (num > 0) {
				param.append("&");
			}
			param.append(key);
			param.append("=");
			// Only values are URL-encoded as UTF-8; keys are appended as they are.
			param.append(EncodingUtility.urlEncodeUtf8(value));
			++num;
		}
		return param.toString();
	}
}
