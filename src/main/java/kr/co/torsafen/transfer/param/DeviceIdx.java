/*
 * Reads and writes one device index string in preferences under a fixed key; getDeviceIdx passes
 * "" as the default for an unset key, and CommonParam sends the value as deviceIdx.
 */
package kr.co.torsafen.transfer.param;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;

public class DeviceIdx {
	private static final String DEVICE_IDX = "kr.co.torsafen.transfer.param.DeviceIdx.deviceidx";
	
	public static final String getDeviceIdx(Context context) {
		return PreferenceUtility.getPreferenceString(context, DEVICE_IDX, "");
	}
	
	public static final boolean setDeviceIdx(Context context, String value) {
		// Returns the boolean that PreferenceUtility reports for the write.
		return PreferenceUtility.setPreferenceString(context, DEVICE_IDX, value);
	}
}
