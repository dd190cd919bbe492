/*
 * Hosts the verification screen that AuthenicationModule.showNotAdultDialog opens, which passes a
 * cancel flag and a verification URL as intent extras. Pressing back always ends the screen
 * through finishActivity. When the cancel flag was set, it first returns to the main screen.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;

/**
 * 성인인증/아이핀을 진행하는 웹뷰 액티비티 
 */
public class AdultCheckActivity extends FreeWallBaseActivity {

	/**
	 *  취소 이후 동작시 필요한 정보를 전달받는 파라미터 명칭
	 */
	public final static String EDATA_CALCEL = "edata_calcel";
	/**
	 * 인증URL 전달받는 파라미터 명칭
	 */
	public final static String EDATA_ADULT_URL = "edata_adult_url";
	private WebView m_wvAdult = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adult_check);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here so the cancel handling in finishActivity runs instead
			// of the default finish.
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 아이핀/성인인증 팝업을 종료하는 동작
	 */
	private void finishActivity(){
		// This matches the cancel branch of showNotAdultDialog. With the cancel flag set, the main
		// screen starts unless this intent carries edata_not_go_main_activity as true.
		if(getIntent().getBooleanExtra(EDATA_CALCEL, false)){
			if (!getIntent().getBooleanExtra("edata_not_go_main_activity", false))
				LoginManager.startMainActivity(AdultCheckActivity.this);
		}
		finish();
	}
}
