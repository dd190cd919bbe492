/*
 * Shows the premium screen: a help dialog, an exit button, the premium list loaded from the
 * server, and a line with the remaining premium days. onCreate builds the views, loads the list
 * and the days, then registers a receiver for the premium push action; onDestroy unregisters it.
 * Each broadcast reloads both the list and the days text, so they follow changes to the stored
 * premium date.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.listview.PremiumListView;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class PremiumActivity extends FreeWallBaseActivity implements ActivityProvider {
	
	PremiumHelpDialog mHelpPopup;
	PremiumListView mListPremium;
	IntentFilter itf;
	
	/**
	 * Shared by both buttons and dispatched by view id; clicks from any other view fall through
	 * the switch.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btnHelp:
				mHelpPopup.show();
				break;
				
			case R.id.btnExit:
				PremiumActivity.this.finish();
				break;
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the landing flag every time this screen is created.
		if(Constans.LANDING_FLAG_VAL!= null)
			Constans.LANDING_FLAG_VAL=null;
		
		setContentView(R.layout.activity_premium);
		
		mHelpPopup = new PremiumHelpDialog(this, false);
		
		Button btnHelp = (Button) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(mOnClickListener);
		
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(mOnClickListener);
		
		mListPremium = (PremiumListView) findViewById(R.id.listPremium);
		requestListData();
		
		refreshPremiumDays();
		
		itf = new IntentFilter();
		itf.addAction("kr.co.pelrerex.mokeywallpaper_v3.membership.PREMIUM_PUSH");
		// Pairs with the unregister in onDestroy, so the receiver is removed when the activity is
		// destroyed.
		registerReceiver(premiumReciver, itf); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(premiumReciver);
	}
	
	
	private BroadcastReceiver premiumReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LL.d("premium_log","BroadcastReceiver");
			requestListData();
			refreshPremiumDays();
		}
	};

	public void refreshPremiumDays() {
		
		// 남은 기간 새로고침...
		TextView txtDescription = (TextView)findViewById(R.id.textDescription);
		// premiumDate is held as a string; zero or negative days shows the mission prompt instead
		// of a count.
		int premiumDays = Utility.parseInt(Constans.premiumDate);
		if(premiumDays <= 0) {
			txtDescription.setText(Html.fromHtml("아래 간단 미션을 완료하시면<br><b><font color='#FFFFFF'>프리미엄 기간이 연장</font></b>됩니다."));
		} else {
			txtDescription.setText("프리미엄 서비스 이용 기간 " + premiumDays + " 일");
			Spannable wordtoSpan = new SpannableString(txtDescription.getText());
			// The prefix before the number is 15 characters, so the span starts at index 15 and
			// covers only the digits: for 30 days it covers 15 to 17 and enlarges the 30 by 1.57
			// times.
			wordtoSpan.setSpan(new RelativeSizeSpan(1.57f), 15, 15+String.valueOf(premiumDays).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtDescription.setText(wordtoSpan);
		}
		
	}
	
	private void requestListData() {
		
		// Reinitialises the list before each request, since this runs again on every broadcast.
		mListPremium.initListView();
		mListPremium.setActivityProvider(this);
		
		RequestData requestData = RequestUtility.createRequestData(this, "wp_premium_advertise_list.json");
		mListPremium.requestData(requestData);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
}
