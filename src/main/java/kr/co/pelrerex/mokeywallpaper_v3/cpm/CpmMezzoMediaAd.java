/*
 * Handles the Mezzo media network as status only: initAd resets the retry count, treats a null
 * status as ready, and stores the activity only when ready and a setting exists. showAd logs and
 * returns false. failHandler re-runs initAd with the stored activity whenever it receives a
 * message. showErrLog turns the error codes below into log lines.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import kr.co.torsafen.tool.LL;

public class CpmMezzoMediaAd extends CpmAdBase {
	/**
	 * Negative error codes from -100 to -700, matched in showErrLog; any other value logs nothing.
	 */
	final int NETWORK_ERROR 		= -100;
	final int MAN_SERVER_ERROR 		= -200;
	final int MAN_API_TYPE_ERROR 	= -300;
	final int MAN_APP_ID_ERROR 		= -400;
	final int MAN_WINDOW_ID_ERROR 	= -500;
	final int MAN_ID_BAD 			= -600;	
	final int MAN_ID_NO_AD 			= -700;	
	
	Activity ownerActivity;
	int totalRetryCnt;
	CpmSetting mSetting;

	boolean mMezzoChargeAd;
	
	public CpmMezzoMediaAd(CpmSetting setting) {
		mSetting = setting;
	}

	@Override
	public void initAd(Activity activity) {
		cpmAdLog("##[cpm] 메조미디어 광고 initAd!!");
        totalRetryCnt = 0;
		
		if(rs == null) 
			rs = recvStauts.RECV_READY;
		
		if(rs != recvStauts.RECV_READY)
			return;
		
		if(mSetting == null)
			return;
		
		// Stored only after both checks pass, so a call made while the status is not ready keeps
		// the earlier activity.
		ownerActivity = activity;
	}

	@Override
	public boolean showAd(Activity activity) {
		LL.d("SEO", "##[cpm] 메조미디어 광고 showAd!!");

		return false;
	}

	public void onDestroy()
	{

	}
	/**
	 * Bound to the looper of the thread that builds this object. Any message, whatever its
	 * content, calls initAd with ownerActivity, which is still null if initAd never reached its
	 * last line.
	 */
	Handler failHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initAd(ownerActivity);
		}
	};

	public void showErrLog(int errCode)
	{
		if(errCode == MAN_ID_NO_AD)
			LL.d("SEO", "MEZZO MAN_ID_NO_AD");
		else if(errCode == MAN_ID_BAD)
			LL.d("SEO", "MEZZO MAN_ID_BAD");
		else if(errCode == MAN_WINDOW_ID_ERROR)
			LL.d("SEO", "MEZZO MAN_WINDOW_ID_ERROR");
		else if(errCode == MAN_APP_ID_ERROR)
			LL.d("SEO", "MEZZO MAN_APP_ID_ERROR");
		else if(errCode == MAN_API_TYPE_ERROR)
			LL.d("SEO", "MEZZO MAN_API_TYPE_ERROR");
		else if(errCode == MAN_SERVER_ERROR)
			LL.d("SEO", "MEZZO MAN_SERVER_ERROR");
		else if(errCode == NETWORK_ERROR)
			LL.d("SEO", "MEZZO NETWORK_ERROR");
	}

}
