/*
 * Sends an inquiry to the admin through the "member_qna.json" endpoint. Tapping tvContents fetches
 * the list of inquiry titles in "titleList" mode and shows a picker. Picking a title stores it and
 * shows or hides the free-text field. The complete button runs checkInfo, then posts in "insert"
 * mode with the title, the text plus launcher details, the device model, the login id and the
 * saved email. On success it shows a toast and closes; on failure it shows the server's resultMsg.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class SendAdminMailActivity extends FreeWallBaseActivity {

	/**
	 * m_szTitle stays null until a title is picked, and checkInfo relies on that. m_szEmail is
	 * read once in onCreate.
	 */
	private String m_szTitle, m_szEmail;
	
	private ImageView ivBtnBack, ivMarkComplete;
	private TextView tvContents;
	private EditText etContents;
	private RelativeLayout rlBtnComplete;
	private View lineContents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_admin_mail);
		
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		tvContents = (TextView) findViewById(R.id.tvContents);
		etContents = (EditText) findViewById(R.id.etContents);
		ivMarkComplete = (ImageView) findViewById(R.id.ivMarkComplete);
		rlBtnComplete = (RelativeLayout) findViewById(R.id.rlBtnComplete);
		lineContents = (View) findViewById(R.id.lineContents);

		ivBtnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});


		tvContents.setOnClickListener(tvContentsClickListener);
		etContents.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Marks the check icon and button as selected only while the text is non-empty. This
			// is a visual cue only; checkInfo still decides whether sending proceeds. The line
			// color is set dark here but not reset when the text is cleared.
			@Override
			public void afterTextChanged(Editable s) {
				if(etContents.getText().toString().length() > 0) {
					ivMarkComplete.setSelected(true);
					rlBtnComplete.setSelected(true);
					lineContents.setBackgroundColor(Color.parseColor("#070707"));
				} else {
					ivMarkComplete.setSelected(false);
					rlBtnComplete.setSelected(false);
				}
			}
		});
		
		m_szEmail = SettingActivity.getUserEmail(this);

		rlBtnComplete.setOnClickListener(rlBtnCompleteClickListener);
	}
	
	private View.OnClickListener tvContentsClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			EasyParser easyParser = RequestUtility.createParser();
			RequestData requestData = RequestUtility.createCommonRequestData(
					SendAdminMailActivity.this, "member_qna.json");
			requestData.addParam("mode", "titleList");
			requestData(easyParser, requestData, new OnResponseListener() {
				public void onResponse(int resultType, ResponseData response) {

					// Both a result type of 0 and a passing reponseCheck are needed. Otherwise the
					// tap does nothing visible.
					if (resultType == 0 && RequestUtility.reponseCheck(response)) {
						int nArrayCount = response.getItemArrayCount();
						final String[] _szArray = new String[nArrayCount];
						for (int i = 0; i < nArrayCount; i++) {
							String _szTitle = response
									.getItemArrayValue(i, "title");
							_szArray[i] = _szTitle;
						}
						// With zero titles no dialog is shown, and m_szTitle stays null.
						if (nArrayCount > 0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SendAdminMailActivity.this);
							builder.setTitle("문의사항 선택");
							builder.setItems(_szArray,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog, int which) {

											tvContents.setText(Utility
													.IsNull(_szArray[which]));
											m_szTitle = _szArray[which];
											// Only the last title in the list opens the free-text
											// field. The other titles hide it; its text stays, but
											// checkInfo does not require it while it is hidden.
											if (which == _szArray.length - 1) {
												etContents
														.setVisibility(View.VISIBLE);
												lineContents.setVisibility(View.VISIBLE);
												etContents.setEnabled(true);
												// Picking the last title again clears any text typed
												// before.
												etContents.setText("");
												etContents.setHintTextColor(Color.parseColor("#070707"));
												lineContents.setBackgroundColor(Color.parseColor("#070707"));
												etContents.requestFocus();
												// 키패드 열어주기
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												// Forces the soft keyboard open so the user can type
												// straight into the field that just took focus.
												imm.toggleSoftInput(
														InputMethodManager.SHOW_FORCED,
														InputMethodManager.HIDE_IMPLICIT_ONLY);
											} else {
												etContents
														.setVisibility(View.GONE);
												lineContents.setVisibility(View.GONE);
											}
										}
									});

							builder.create();

							builder.show();
						}
					}
				}
			});
		}
	};
	
	private View.OnClickListener rlBtnCompleteClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (checkInfo()) {
				// Appended to the user's text. Example: "Hi" is sent as "Hi" followed by spaces
				// and the three lines limitLauncher, limitVersion and limitVersionName with their
				// values from Constans.
				String card = "      \nlimitLauncher : " + Constans.currentHomePackage
						+ "       \nlimitVersion : "
						+ Constans.currentHomePackageVer
						+ "       \nlimitVersionName : "
						+ Constans.currentHomePackageverName;
	
				EasyParser easyParser = RequestUtility.createParser();
				RequestData requestData = RequestUtility.createCommonRequestData(
						SendAdminMailActivity.this, "member_qna.json");
				requestData.addParam("mode", "insert");
				requestData.addParam("title", Utility.IsNull(m_szTitle));
				// The text is read even while the field is hidden, so text typed before switching
				// to another title is still sent.
				requestData.addParam("content", Utility.IsNull(etContents.getText().toString()) + card);
				requestData.addParam("model", android.os.Build.MODEL);
				requestData.addParam("name", LoginManager.getLoginId(SendAdminMailActivity.this));
				requestData.addParam("email", Utility.IsNull(m_szEmail));
				requestData(easyParser, requestData, new OnResponseListener() {

					public void onResponse(int resultType, ResponseData response) {

						// The failure path shows the server's resultMsg. IsNull is applied to that
						// message before the toast shows it.
						if (resultType == 0 && RequestUtility.reponseCheck(response)) {
							Utility.showToast(SendAdminMailActivity.this,
									"메일을 보냈습니다.");
							finish();
						}else{
							Utility.showToast(SendAdminMailActivity.this,
									Utility.IsNull(response.getItemValue("resultMsg")));
						}
					}
				});
			}
		}
	};
	
	/**
	 * The title stays null until a title is picked from the dialog. The content must be non-empty while its field is shown.
	 * Each failure shows a toast and returns false.
	 */
	protected boolean checkInfo() {
		if (m_szTitle == null) {
			Utility.showToast(this, "문의사항을 선택 해 주세요.");
			return false;
		} else if (etContents.getVisibility() == View.VISIBLE
				&& etContents.getText().toString().length() == 0) {
			Utility.showToast(this, "문의 내용을 입력 해 주세요.");
			return false;
		}

		return true;
	}



}
