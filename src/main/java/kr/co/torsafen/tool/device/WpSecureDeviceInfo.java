package kr.co.torsafen.tool.device;

import android.content.Context;
import android.provider.Settings;

/**
 * 단말 식별 정보를 제공합니다.
 * 이 레이어에서는 IMEI 등 전화 관련 정보 대신 비어있는 값을 넘기며,
 * 기본적으로 Android ID 를 이용해야 합니다.
 */
public class WpSecureDeviceInfo {
	
    /**
     * Set only by init(). Until init() runs, getAndroidId returns null.
     */
    private static String sAndroidIdCopied;
    
    public static void init(Context context){
    	sAndroidIdCopied = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
    
    /**
     * The context is not used. This returns the value cached by init().
     */
    public static String getAndroidId(Context context){
    	return sAndroidIdCopied;
    }
	
	/** 이 레이어에서는 비어있는 값을 넘깁니다. */
    public static String getDeviceId() {
        return "";
    }
    /** 이 레이어에서는 비어있는 값을 넘깁니다. */
    public static String getSimSerialNumber() {
        return "";
    }
    /** 이 레이어에서는 비어있는 값을 넘깁니다. */
    public static String getLine1Number() {
        return "";
    }
	
}
