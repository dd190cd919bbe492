/*
 * Collects device attributes for the signal payload: a hashed identifier, the model name, the
 * network operator name and the SDK level. The identifier comes from telephony, then from the
 * Wi-Fi MAC address, then from a fixed placeholder, and is turned into a SHA-256 hex string.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo {
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		WifiManager mngr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The placeholder also serves as the marker for "nothing found yet" that the Wi-Fi branch
		// tests.
		String device_id = "empdevice";
		if (tm != null) {
			device_id = tm.getDeviceId();
			if (device_id == null) {
				device_id = "empdevice";
			}
		}

		// fall back to the Wi-Fi MAC address when no telephony id is available
		if (mngr != null) {
			if (device_id.equals("empdevice")) {
				WifiInfo wifiInfo = mngr.getConnectionInfo();
				device_id = wifiInfo.getMacAddress();
			}
		}

		// Restores the placeholder if the Wi-Fi lookup gave null, so getBytes below never runs on
		// null.
		if (device_id == null) {
			device_id = "empdevice";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(device_id.getBytes("UTF-8"));
			byte[] encryptedMsg = digest.digest();
			
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < encryptedMsg.length; i++) {
			   // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so each
			   // byte gives exactly two characters; 0x0a becomes '10a' and then '0a'. The 32
			   // digest bytes give 64 characters.
			   sb.append(Integer.toString((encryptedMsg[i] & 0xff) + 0x100, 16).substring(1));
			}
			device_id = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If hashing throws, the unhashed identifier is returned as it stands.
		return device_id;
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);    
		String carrier = tm.getNetworkOperatorName();
		return carrier;
	}
	
	public static int getVersion() {
		return Build.VERSION.SDK_INT;
	}
}
