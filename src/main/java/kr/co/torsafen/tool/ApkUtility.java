package kr.co.torsafen.tool;

import android.content.Context;

import kr.co.torsafen.common.Utility;

public class ApkUtility
{
	/**
	 * true when the single package pkg is installed on this device.
	 */
	public static boolean isInstallPackage(Context context, String pkg)
	{
		return Utility.installAppCheck(context.getPackageManager(), pkg);
	}
}
