/*
 * Builds the list of runtime permissions the activity does not yet hold, choosing candidates by
 * SDK level. checkPermission asks addPermission about each candidate and keeps those not granted,
 * so an empty list means nothing is missing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class FreeWallPermission {

	public static List<String> checkPermission(Activity activity){

		List<String> permissionLists = new ArrayList<String >();
		// Below API 23, permissions are granted at install time, so an empty list is returned.
		if(Build.VERSION.SDK_INT < 23){
			return permissionLists;
		}
		Log.d("version: ", String.valueOf(Build.VERSION.SDK_INT));
		// API 23 to 29 checks phone state, accounts and both storage permissions.
		if(Build.VERSION.SDK_INT <= 29){
			
			if(addPermission(activity, Manifest.permission.READ_PHONE_STATE)){
				permissionLists.add(Manifest.permission.READ_PHONE_STATE);
			}
			if(addPermission(activity, Manifest.permission.GET_ACCOUNTS)){
				permissionLists.add(Manifest.permission.GET_ACCOUNTS);
			}
			if(addPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
				permissionLists.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if(addPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				permissionLists.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		}else{

			// From API 30, READ_PHONE_NUMBERS and accounts are checked and no storage permission
			// is requested.
			if(addPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)){
				permissionLists.add(Manifest.permission.READ_PHONE_NUMBERS);
			}
			if(addPermission(activity, Manifest.permission.GET_ACCOUNTS)){
				permissionLists.add(Manifest.permission.GET_ACCOUNTS);
			}
			// READ_MEDIA_IMAGES and POST_NOTIFICATIONS exist only from API 33, so on API 30 to 32
			// neither is requested.
			if(Build.VERSION.SDK_INT>=33) {
				if (addPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)) {
					permissionLists.add(Manifest.permission.READ_MEDIA_IMAGES);
				}
				if (addPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
					permissionLists.add(Manifest.permission.POST_NOTIFICATIONS);
				}
			}
		}

		return permissionLists;
	}

	/**
	 * Returns true when the permission is not granted, meaning it must be added to the list.
	 */
	private static boolean addPermission(Activity activity, String permission) {
		// Logs the same check the return line repeats, so checkSelfPermission runs twice.
		Log.d("permiss", String.valueOf(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED));
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
	}


}
