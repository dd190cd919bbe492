/*
 * Lets a signed-in member withdraw from the service. The member first picks a reason from a list,
 * and typing free text is needed when the last, catch-all option is chosen. Then the member
 * confirms identity before the leave request goes out. The selected state of the completion button
 * gates the flow. btnCompleteClickListener branches on the stored sign-up flag, either asking for
 * a password in a dialog or launching SnsRegisterActivity for a result with the cancel extra set.
 * Both branches end in processMemRegCancel, which needs strReason set beforehand, posts the reason
 * and sign-up flag to the server, and on success hands off to LoginManager to finish the
 * withdrawal.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class RegisterCancelActivity extends FreeWallBaseActivity {
	/**
	 * Request code used to start SnsRegisterActivity and to recognise its result in
	 * onActivityResult.
	 */
	public static final int MEM_CANCEL_REQUEST_CODE = 61089;
	/**
	 * Intent extra key under which SnsRegisterActivity returns the member index it read from its
	 * success URL.
	 */
	public static final String EDATA_MEMBER_IDX = "edata_member_idx";
	
	private ImageView ivBtnBack;

	
	private TextView tvContents;
	private TextView tvNotice;
	private EditText etContents;
	private ImageView ivMarkComplete;
	private RelativeLayout rlBtnComplete;
	
	private View lineContents;
	
	/**
	 * Reason label chosen in the list dialog; it stays null until a choice is made, and
	 * processMemRegCancel does nothing while it is null.
	 */
	private String strReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_member_reg_cancel);
		setGlobalFont(getWindow().getDecorView());
		
		ivBtnBack = (ImageView)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvContents = (TextView)findViewById(R.id.tvContents);
		tvNotice = (TextView)findViewById(R.id.tvNotice);
		etContents = (EditText)findViewById(R.id.etContents);
		ivMarkComplete = (ImageView)findViewById(R.id.ivMarkComplete);
		rlBtnComplete = (RelativeLayout)findViewById(R.id.rlBtnComplete);
		lineContents = (View) findViewById(R.id.lineContents);
		
		
		tvContents.setOnClickListener(tvContentsClickListener);
		etContents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The completion button's selected state doubles as its enabled flag: typing at
				// least one character selects it, and clearing the field deselects it again.
				if(etContents.getText().toString().length() > 0) {
					ivMarkComplete.setSelected(true);
					rlBtnComplete.setSelected(true);
				} else {
					ivMarkComplete.setSelected(false);
					rlBtnComplete.setSelected(false);
				}
			}
		});
		
		etContents.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the underline and hint take the highlight colour; on losing
				// focus they revert only when the field is empty, so a typed reason keeps the
				// highlight.
				if(v == etContents) {
					if(hasFocus) {
                        lineContents.setBackgroundColor(Color.parseColor("#070707"));
                        etContents.setHintTextColor(Color.parseColor("#070707"));
                    } else if(etContents.getText().toString().length() <= 0) {
                        lineContents.setBackgroundColor(Color.parseColor("#b9b9b9"));
                        etContents.setHintTextColor(Color.parseColor("#b9b9b9"));
                    }
				}
			}
		});
		
		rlBtnComplete.setOnClickListener(btnCompleteClickListener);
		
		// Html.fromHtml with a mode flag exists from API 24 (N); older releases use the
		// one-argument form, so both branches render the same notice markup with a red closing
		// sentence.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			tvNotice.setText(Html.fromHtml("회원탈퇴 시 7일 동안 동일한 아이디/이메일로는<br>"
					+ "재가입이 불가능 합니다.<br>"
					+ "또한 회원 정보와 즐겨찾기 내역 및 등록한 한줄 배경이<br>"
					+ "모두 삭제되며, <font color='#ef1010'>삭제된 데이터는 복구되지 않습니다.</font>", Html.FROM_HTML_MODE_LEGACY));
		} else{
			tvNotice.setText(Html.fromHtml("회원탈퇴 시 7일 동안 동일한 아이디/이메일로는<br>"
					+ "재가입이 불가능 합니다.<br>"
					+ "또한 회원 정보와 즐겨찾기 내역 및 등록한 한줄 배경이<br>"
					+ "모두 삭제되며, <font color='#ef1010'>삭제된 데이터는 복구되지 않습니다.</font>"));
		}

		// Records a stat event each time this screen is created.
		FreeWallUtil.sendStatLog(getApplicationContext(), "MEMBER_LEAVE");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result from the SNS re-login started here that ends with RESULT_OK goes on; a
		// back press or a cancelled login produces no action.
		if(requestCode == MEM_CANCEL_REQUEST_CODE && resultCode == RESULT_OK) {
			String strUserIdx = data.getStringExtra(EDATA_MEMBER_IDX);
			
			// The returned index must be non-empty and equal the locally stored member index, so
			// logging in with a different account cannot withdraw the current one; on a match the
			// request is sent with an empty password.
			if(!Utility.IsEmpty(strUserIdx) && strUserIdx.equals(LoginManager.getMemberIdx(RegisterCancelActivity.this))) {
				processMemRegCancel("");
			} else {
				kr.co.torsafen.common.Utility.showToast(RegisterCancelActivity.this, "회원정보가 일치하지 않습니다.");
			}
		}
	}
	
	/**
	 * Builds a padded dialog holding one password field, used when the sign-up flag is "L". The
	 * dialog's only button passes the typed text to processMemRegCancel; dismissing it any other
	 * way sends nothing.
	 */
	protected void showInputPassDia() {
		// 레이아웃 구성

		int padding = Utility.DPFromPixel(RegisterCancelActivity.this, 20);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (  
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout ll0 = new LinearLayout(RegisterCancelActivity.this);
		ll0.setPadding(padding, padding, padding, padding);

		final EditText edtPass = new EditText(RegisterCancelActivity.this);
		edtPass.setHint(getString(R.string.print_pass));
		edtPass.setTextAppearance(RegisterCancelActivity.this, R.style.EdtIcsPass);
		edtPass.setLayoutParams(params);
		ll0.addView(edtPass);

		AlertDialog.Builder ad = new AlertDialog.Builder(RegisterCancelActivity.this);
		ad.setTitle(getString(R.string.mem_reg_cancel_alert_title));
		ad.setView(ll0);
		ad.setNegativeButton(getString(R.string.mem_reg_cancel_alert_btn), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface arg0, int arg1) {
				processMemRegCancel(edtPass.getText().toString());
			}
		});
		ad.show();		
	}
	
	/**
	 * Shows four reason choices. Their order matters, because the last entry (rb_05) is treated as
	 * the free-text option both here and in processMemRegCancel.
	 */
	private View.OnClickListener tvContentsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final String[] _szArray = { 
					getResources().getString(R.string.mem_reg_cancel_rb_02),
					getResources().getString(R.string.mem_reg_cancel_rb_03),
					getResources().getString(R.string.mem_reg_cancel_rb_06),
					getResources().getString(R.string.mem_reg_cancel_rb_05)
			};
			
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterCancelActivity.this);
			builder.setTitle("탈퇴사유 선택");
			builder.setItems(_szArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item
					tvContents.setText(Utility.IsNull(_szArray[which]));
					// The label itself is kept as the reason; processMemRegCancel later compares
					// it against the rb_05 string.
					strReason = _szArray[which];
					
					// Picking the last entry reveals the text field and deselects the completion
					// button until text is typed; with four entries, which == 3 takes this branch.
					if(which == _szArray.length - 1) {
						etContents.setVisibility(View.VISIBLE);
						lineContents.setVisibility(View.VISIBLE);
						etContents.setEnabled(true);
						ivMarkComplete.setSelected(false);
						rlBtnComplete.setSelected(false);
						
						
						lineContents.setBackgroundColor(Color.parseColor("#070707"));
                        etContents.setHintTextColor(Color.parseColor("#070707"));
						
						// Focus plus forced soft input opens the keyboard directly on the newly
						// shown field.
						etContents.requestFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

					} else {
						// Any fixed reason hides the text field and enables completion at once.
						etContents.setVisibility(View.GONE);
						lineContents.setVisibility(View.GONE);
						ivMarkComplete.setSelected(true);
						rlBtnComplete.setSelected(true);
					}
				}
			});
			builder.create();
			builder.show();
		}
	};
	
	private View.OnClickListener btnCompleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unselected button means no reason is chosen yet, or the free-text reason is
			// empty, so the tap is ignored.
			if(!rlBtnComplete.isSelected()) {
				return;
			}
			
			// The sign-up flag picks the identity check. "L" asks for a password, while "T", "F"
			// and "K" open the matching web login with the cancel extra, so SnsRegisterActivity
			// returns a member index instead of logging in. Any other flag does nothing.
			final String strLoginGubun = LoginManager.getLoginGaipFlag(RegisterCancelActivity.this);
			final Intent intent = new Intent(RegisterCancelActivity.this, SnsRegisterActivity.class);
			
			if(strLoginGubun.equals("L")) {
				showInputPassDia();
			} else if(strLoginGubun.equals("T")) {
				intent.putExtra(SnsRegisterActivity.EDATA_SNS_MODE, SnsRegisterActivity.MODE_TWITTER);
				intent.putExtra(SnsRegisterActivity.EDATA_MEM_CANCEL, true);
				startActivityForResult(intent, MEM_CANCEL_REQUEST_CODE);
			} else if(strLoginGubun.equals("F")) {
				intent.putExtra(SnsRegisterActivity.EDATA_SNS_MODE, SnsRegisterActivity.MODE_FACEBOOK);
				intent.putExtra(SnsRegisterActivity.EDATA_MEM_CANCEL, true);
				startActivityForResult(intent, MEM_CANCEL_REQUEST_CODE);
			} else if(strLoginGubun.equals("K")) {
				intent.putExtra(SnsRegisterActivity.EDATA_SNS_MODE, SnsRegisterActivity.MODE_KAKAOTALK);
				intent.putExtra(SnsRegisterActivity.EDATA_MEM_CANCEL, true);
				startActivityForResult(intent, MEM_CANCEL_REQUEST_CODE);
			}
		}
	};
	
	/**
	 * Returns without a request when no reason was chosen. The reason sent is the typed text for
	 * the rb_05 choice and the list label otherwise.
	 */
	private void processMemRegCancel(String strPass) {
		if(strReason == null) {
			return;
		}
		
		/* 탈퇴 사유. 기타 선택한 경우는 입력값 사용 - 5번 항목 */
		String strLeveaveReason = null;
		if(strReason.equals(getResources().getString(R.string.mem_reg_cancel_rb_05))) {
			strLeveaveReason = etContents.getText().toString();
		} else {
			strLeveaveReason = strReason;
		}

		// The loading popup stays up until the response listener hides it.
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData _Rdata = RequestUtility.createUploadRequestData(RegisterCancelActivity.this, "member_leave.json");
		try {
			// The password is sent encrypted by SimpleCryptoV2; if encryption throws, no nowPwd
			// parameter is added.
			_Rdata.addParam("nowPwd", SimpleCryptoV2.encrypt(strPass));
		} catch (Exception e) {
		}
		_Rdata.addParam("leaveReason", strLeveaveReason);
		_Rdata.addParam("gaipFlag", LoginManager.getLoginGaipFlag(RegisterCancelActivity.this));
		parser.requestData(_Rdata);
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int statusCode, ResponseData jsonData) {
				hideLoadingPopup();
				// Status 0 with a passing response check leads to the errCode test. A positive
				// errCode shows the server's errMsg; any other value counts as success, shows a
				// toast and starts withdrawal through LoginManager. Any other status shows
				// resultMsg in an alert and records a retention event.
				if(statusCode == 0 && RequestUtility.reponseCheck(jsonData)) {
					if(Utility.parseInt(jsonData.getItemValue("errCode")) > 0) {
						kr.co.torsafen.common.Utility.showToast(RegisterCancelActivity.this, jsonData.getItemValue("errMsg"));
					} else {
						Utility.showToast(RegisterCancelActivity.this, getString(R.string.mem_reg_cancel_toast_04));
						LoginManager.startWithdrow(RegisterCancelActivity.this, false);
					}
				} else { 
					kr.co.torsafen.common.Utility.showAlert(RegisterCancelActivity.this, jsonData.getItemValue("resultMsg"));
					AdbrixTool.retention("out_go");
				}
			}
		});
	}
}
