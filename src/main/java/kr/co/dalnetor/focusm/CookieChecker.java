/*
 * Reads one named cookie for a site from the WebView cookie store, creating the cookie sync
 * manager first and stopping its sync before returning.
 */
package kr.co.dalnetor.focusm;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieChecker 
{	
	public static final void TestURL(Context context)
	{
	}
	
	public static String getCookie(Context context, String siteName,String CookieName)
	{   
	String CookieValue = null;

	Log.d("COOKIE","Request Test 3");
	CookieSyncManager.createInstance(context);
	Log.d("COOKIE","Request Test 4");
	CookieManager cookieManager = CookieManager.getInstance();
	Log.d("COOKIE","Request Test 5");
	
	String cookies = cookieManager.getCookie(siteName);
	Log.d("COOKIE","Request Test 6 (" + cookies+")");
	// The cookie header is split on semicolons; a null header gives an empty array, so the loop is
	// skipped and null is returned.
	String[] temp= cookies == null ? new String[0] : cookies.split("[;]");
	Log.d("COOKIE","****************** COUNT :"+ (temp==null?0: temp.length));
	for(String ar1 : temp ){
		Log.d("COOKIE","NAME :"+ ar1);
	    // A limit of 2 keeps any '=' inside the value, so 'a=b=c' gives name 'a' and value 'b=c'.
	    // Only the name is trimmed, the value keeps its spacing, and when a name repeats the last
	    // match wins.
	    String[] temp1=ar1.split("[=]", 2);
	    if(temp1.length == 2 && temp1[0].trim().equals(CookieName)){
	        CookieValue = temp1[1];
	       
	    }
	}
	CookieSyncManager.getInstance().stopSync();
	return CookieValue;
	
	}
	
}
