/*
 * Handles package-install broadcasts: for a first install (not a replacement), it takes the
 * package name from the intent's data URI, hands it to the CPI utility as a completed install and
 * then asks that utility to send its log.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;

public class CpiReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// 앱이 설치 완료 되었을 때인 경우
		String action	= intent.getAction();
		if( action.equals(Intent.ACTION_PACKAGE_ADDED)){
			
			boolean isReplacing	= intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			// Updating an installed app also sends ACTION_PACKAGE_ADDED, with EXTRA_REPLACING
			// true, so updates are skipped and only first installs are counted.
			if(isReplacing) return;
			
			String installedPkgName	= getPackageName(intent);
			if(Utility.IsEmpty(installedPkgName) == true) return;
			
			// 설치 완료 처리 한다.
			CpiUtiltiy.apkInstalledComplete(context, installedPkgName);
			
			// Cpi 로그 전송한다.
			CpiUtiltiy.sendLog(context);
		}
	}
	
	// Package name을 얻어 온다.
	private String getPackageName(Intent intent){
		
		String pkgName	= null;
		if(intent == null) return pkgName;

		Uri data = intent.getData();
		if(data != null){
			String datastr = data.toString();
			// The data URI has the form "package:com.example.app", and "package:" is 8 characters,
			// so substring(8) leaves the bare name; a URI of 8 characters or fewer leaves pkgName
			// null.
			if(datastr.length() > 8){
				pkgName	= datastr.substring(8);
			}
		}
		
		return Utility.IsNull(pkgName);
	}
}
