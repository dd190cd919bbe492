/*
 * Stores two preferences through PreferenceUtility: a flag marking the user as barred from the
 * one-line background feature, and the message to show them. setServerSettingData writes both from
 * a server reply. isDisableUser reads the flag, and showDisableAlert and showDisableToast display
 * the stored message.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data;

import android.app.Activity;
import android.content.Context;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.common.Utility;

public class OneLineDecoDisableUserTool {
	private static String PREF_DISABLE_USER = "kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserSetting.disableuser";
	private static String PREF_DISABLE_MESSAGE = "kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserSetting.disablmessage";
	private static final String DEFAULT_DISABLE_USER_MESSAGE = "한줄배경 사용금지 사용자 입니다.";

	public static boolean isDisableUser(Context con) {
		// Defaults to true, so until a server reply has been stored the user counts as disabled.
		return PreferenceUtility.getPreferenceBoolean(con, PREF_DISABLE_USER,true);
	}

	private static boolean setDisableUser(Context con, boolean tob) {
		return PreferenceUtility.setPreferenceBoolean(con, PREF_DISABLE_USER, tob);
	}

	private static String getDisableMessage(Context con) {
		// Falls back to the built-in message when none has been stored.
		return PreferenceUtility.getPreferenceString(con, PREF_DISABLE_MESSAGE, DEFAULT_DISABLE_USER_MESSAGE);
	}

	private static boolean setDisableMessage(Context con, String tos) {
		return PreferenceUtility.setPreferenceString(con, PREF_DISABLE_MESSAGE, tos);
	}

	public static void showDisableAlert(Activity act) {
		Utility.showAlert(act, getDisableMessage(act));
	}

	public static void showDisableToast(Context con) {
		Utility.showToast(con, getDisableMessage(con));

	}

	public static void setServerSettingData(Context con, ResponseData res) {
		String enableUserYn = res.getItemValue("wallpaperRegisterYn");
		String message = res.getItemValue("wallpaperRegisterMsg");
		LL.i("temp","enableUserYn:"+enableUserYn);
		LL.i("temp","message:"+message);
		// Stores true only when the reply's wallpaperRegisterYn equals "N" by Utility.isEqual, and
		// false otherwise. Each reply overwrites the earlier flag.
		setDisableUser(con,Utility.isEqual(enableUserYn, "N"));
		// An empty message leaves the previously stored message, or the default, in place.
		if(!Utility.isEmpty(message)) setDisableMessage(con, message);
	}
}
