/*
 * Handles the TNK network only as far as status and activity: initAd treats a null status as
 * ready, stores the activity and logs a request only while ready; showAd always returns false, so
 * no ad is ever shown.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmAdTnk extends CpmAdBase {
	public static final String TAG_AD_CPM = Constans.TAG_AD_CPM_NEW + "_TNK";
	int totalRetryCnt;
	CpmSetting mSetting;
	
	public CpmAdTnk(CpmSetting setting) {
		mSetting = setting;
	}

	Activity ownerActivity;
	@Override
	public void initAd(Activity activity) {
		if(rs == null)
			rs = recvStauts.RECV_READY;
		
		if(rs != recvStauts.RECV_READY)
			return;
		
		ownerActivity = activity;
		
		if(activity == null ) 
			return;
		
		
		LL.i(Constans.TAG_AD_CPM+"_TNK", "##[cpm] TNK 광고 요청!!");
	}

	@Override
	public boolean showAd(Activity activity) {
		return false;
	}



}
