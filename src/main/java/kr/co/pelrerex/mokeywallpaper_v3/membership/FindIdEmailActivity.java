/*
 * Lets a user look up the account IDs tied to a phone number. The input panel (llConfirmId) sends
 * the number to customer.json in id_check mode. A successful reply with a positive totalItem swaps
 * to the result panel (llConfirmIdResult), which lists one row per returned memberId, while a zero
 * count shows a no-match dialog instead. The back key undoes that panel swap before it closes the
 * screen, and two links finish this screen and open the password reset or login screen.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FindIdEmailActivity extends FreeWallBaseActivity {
	private EditText m_edtPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the font pass and both init methods, because they look up
		// views inside it.
		setContentView(R.layout.activity_find_id_email);
		setGlobalFont(getWindow().getDecorView());
		initActionBar();
		initLayout();
	}

	private void initLayout() {
		TextView btnOk = (TextView) findViewById(R.id.btnOk);
		btnOk.setText("계정 확인");

		TextView btnFindPass = (TextView) findViewById(R.id.btnFindPass);
		btnFindPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindIdEmailActivity.this,
						FindPassActivity.class);
				startActivity(intent);
				finish();
			}
		});

		TextView btnGoLoginAct = (TextView) findViewById(R.id.btnGoLoginAct);
		btnGoLoginAct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindIdEmailActivity.this,
						LoginMwActivity.class);
				// CLEAR_TOP reuses a login screen already in the back stack and drops the screens
				// above it, rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			
				finish();
			}
		});

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);

		// The field is prefilled only when the device reports a non-empty line number; otherwise
		// it keeps the layout's content.
		if (!Utility.IsEmpty(tm.getLine1Number())) {
			m_edtPhoneNumber.setText(tm.getLine1Number());
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processConfirmIdEmail();
			}
		});
	}

	private void processConfirmIdEmail() {
		// The popup is hidden at the start of the response callback, whatever the outcome.
		showLoadingPopup();

		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createUploadRequestData(this, "customer.json");
		request.addParam("phoneNumber",	m_edtPhoneNumber.getText().toString());
		request.addParam("mode", "id_check");
		parser.requestData(request);
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int errcode, ResponseData response) {
				hideLoadingPopup();

				// Only a zero error code together with a passing response check leads anywhere;
				// any other reply just closes the popup.
				if (errcode == 0
						&& RequestUtility.reponseCheck(response)) {

					// totalItem is read as a count, e.g. "3" means three IDs; a value of 0 or
					// below means no account matched.
					int nTot = Utility.parseInt(response
							.getItemValue("totalItem"));

					if (nTot <= 0) {
						showNotIdDialog();
					} else {
						nextPage(response);
					}
				}
			}
		});
	}

	private void showNotIdDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("안내");
		adb.setMessage("일치하는 정보가 없습니다.");
		adb.setNegativeButton("확인", null);
		adb.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the result panel returns to the input panel and keeps the screen open;
			// anywhere else it finishes the activity.
			if (findViewById(R.id.llConfirmIdResult).getVisibility() == View.VISIBLE) {
				findViewById(R.id.llConfirmId).setVisibility(View.VISIBLE);
				findViewById(R.id.llConfirmIdResult).setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}

	protected void nextPage(ResponseData response) {
		findViewById(R.id.llConfirmId).setVisibility(View.GONE);
		findViewById(R.id.llConfirmIdResult).setVisibility(View.VISIBLE);

		LinearLayout llSelectId = (LinearLayout) findViewById(R.id.llSelectId);

		// Rows from an earlier lookup are cleared so that a repeated search does not append to
		// them.
		llSelectId.removeAllViews();

		int nTot = Utility.parseInt(response.getItemValue("totalItem"));
		// One row per item: with totalItem "2", the memberId values at indices 0 and 1 each become
		// a full-width row 50dp high.
		for (int nIdx = 0; nIdx < nTot; nIdx++) {

			TextView tvEmailId = new TextView(this);
			tvEmailId.setGravity(Gravity.CENTER_VERTICAL);
			tvEmailId.setTextColor(Color.parseColor("#4c4c4c"));
			tvEmailId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvEmailId.setText(Utility.IsNull(response.getItemArrayValue(nIdx,
					"memberId")));

			tvEmailId.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Utility.convertDpToPixcel(this, 50)));

			llSelectId.addView(tvEmailId);
		}
	}

	private void initActionBar() {
		// Shows the logo, hides the on-screen back button and sets the title, so the hardware back
		// key handled in onKeyDown is the way back.
		RelativeLayout RelaActionBar = (RelativeLayout) findViewById(R.id.RelaActionBar);
		((ImageView) RelaActionBar.findViewById(R.id.imvLogo))
				.setVisibility(View.VISIBLE);
		((ImageButton) RelaActionBar.findViewById(R.id.btnBack))
				.setVisibility(View.GONE);
		((TextView) RelaActionBar.findViewById(R.id.textActionTitle))
				.setText("계정 찾기");
	}
}
