/*
 * Screen where the signed-in member changes their password using three fields: the current
 * password, the new password, and the new password repeated. A single text watcher runs after
 * every edit. It marks the complete button as ready once all three fields have text and redraws
 * the dot icons through passwordIcon, which compares each field against the text stored in
 * curPass, newPass1 and newPass2 from the previous call. The complete button checks the fields in
 * a fixed order and then calls changePw. changePw posts both passwords, encrypted, and closes the
 * screen after the member confirms the success dialog.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PwChangeActivity extends FreeWallBaseActivity {

	private ImageView ivBtnBack;
	private ImageView ivMarkComplete;
	private EditText etCurrentPassword;
	private EditText etNewPassword1;
	private EditText etNewPassword2;
	private View lineCurrentPassword;
	private View lineNewPassword1;
	private View lineNewPassword2;
	private RelativeLayout rlBtnComplete;
	/**
	 * Containers that hold one dot ImageView per typed character; passwordIcon adds and removes
	 * their children.
	 */
	private LinearLayout llCurPss;
	private LinearLayout llNewPass1;
	private LinearLayout llNewPass2;

	/**
	 * Text of each field as of the last passwordIcon call; starting empty means the first typed
	 * character takes the growing branch.
	 */
	private String curPass = "";
	private String newPass1 = "";
	private String newPass2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwchange);
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivMarkComplete = (ImageView) findViewById(R.id.ivMarkComplete);
		etCurrentPassword = (EditText) findViewById(R.id.etCurrentPassword);
		etNewPassword1 = (EditText) findViewById(R.id.etNewPassword1);
		etNewPassword2 = (EditText) findViewById(R.id.etNewPassword2);
		lineCurrentPassword = findViewById(R.id.lineCurrentPassword);
		lineNewPassword1 = findViewById(R.id.lineNewPassword1);
		lineNewPassword2 = findViewById(R.id.lineNewPassword2);
		rlBtnComplete = (RelativeLayout) findViewById(R.id.rlBtnComplete);
		llCurPss = (LinearLayout) findViewById(R.id.current_password_icon);
		llNewPass1 = (LinearLayout) findViewById(R.id.etNewPassword1_password_icon);
		llNewPass2 = (LinearLayout) findViewById(R.id.etNewPassword2_password_icon);

		ivBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only the complete button uses mOnClickListener, so its id check below always matches.
		rlBtnComplete.setOnClickListener(mOnClickListener);

		etCurrentPassword.setOnFocusChangeListener(focusChangeListener);
		etNewPassword1.setOnFocusChangeListener(focusChangeListener);
		etNewPassword2.setOnFocusChangeListener(focusChangeListener);
		// All three fields share one watcher, so an edit in any field re-evaluates all three
		// fields and all three icon rows.
		etCurrentPassword.addTextChangedListener(textWatcher);
		etNewPassword1.addTextChangedListener(textWatcher);
		etNewPassword2.addTextChangedListener(textWatcher);

		// 로그 남기기
		FreeWallUtil.sendStatLog(this.getApplicationContext(), "PW_CHANGE");
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String currentPassword = etCurrentPassword.getText().toString();
			String newPassword1 = etNewPassword1.getText().toString();
			String newPassword2 = etNewPassword2.getText().toString();

			// The selected state only changes the look of the mark and button; clicks are still
			// accepted while unselected, and mOnClickListener repeats the emptiness checks.
			if (currentPassword.length() > 0 && newPassword1.length() > 0 && newPassword2.length() > 0) {
				ivMarkComplete.setSelected(true);
				rlBtnComplete.setSelected(true);
			} else {
				ivMarkComplete.setSelected(false);
				rlBtnComplete.setSelected(false);
			}
			passwordIcon();
		}
	};

	/**
	 * Underline and field share the activated state, so both switch style together when focus
	 * enters or leaves.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v == etCurrentPassword) {
				lineCurrentPassword.setActivated(hasFocus);
				etCurrentPassword.setActivated(hasFocus);
			} else if (v == etNewPassword1) {
				lineNewPassword1.setActivated(hasFocus);
				etNewPassword1.setActivated(hasFocus);
			} else if (v == etNewPassword2) {
				lineNewPassword2.setActivated(hasFocus);
				etNewPassword2.setActivated(hasFocus);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rlBtnComplete) {
				// Checks stop at the first failure in this order: any empty field, the format of
				// each new password, then whether the two new passwords are equal. A format
				// failure returns silently here because validatePw has already shown its own
				// alert.
				if (etCurrentPassword.getText().length() < 1)
					Utility.showAlert(PwChangeActivity.this, "현재 비밀번호를 입력해 주세요.");
				else if (etNewPassword1.getText().length() < 1)
					Utility.showAlert(PwChangeActivity.this, "새 비밀번호를 입력해 주세요.");
				else if (etNewPassword2.getText().length() < 1)
					Utility.showAlert(PwChangeActivity.this, "새 비밀번호를 한 번 더 입력해 주세요.");
				else if (validatePw("" + etNewPassword1.getText()) == false)
					return;
				else if (validatePw("" + etNewPassword2.getText()) == false)
					return;
				else if (Utility.isEqual("" + etNewPassword1.getText(), "" + etNewPassword2.getText()) == false)
					Utility.showAlert(PwChangeActivity.this, "새 비밀번호가 일치하지 않습니다.");
				else
					changePw();
			}
		}
	};

	// Keeps one dot icon per typed character in each password field
	private void passwordIcon() {

		String currentPassword = etCurrentPassword.getText().toString();
		String newPassword1 = etNewPassword1.getText().toString();
		String newPassword2 = etNewPassword2.getText().toString();
		// Lengths from the previous call decide whether each row grows or shrinks. The loops then
		// adjust the rows by child count, so a row always ends up with exactly one icon per
		// character.
		int cnt1 = curPass.length();
		int cnt2 = newPass1.length();
		int cnt3 = newPass2.length();

		// Clearing an empty field removes every icon at once, whatever the stored length was.
		if (currentPassword.length() <= 0) {
			llCurPss.removeAllViews();
		} else if (currentPassword.length() > cnt1) {
			while (llCurPss.getChildCount() < currentPassword.length()) {
				ImageView ivNewImage = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(10, this), FreeWallUtil.dpToPx(10, this));
				params.rightMargin = FreeWallUtil.dpToPx(5, this);
				ivNewImage.setLayoutParams(params);
				ivNewImage.setImageResource(R.drawable.pw_inputbox_blit);
				llCurPss.addView(ivNewImage);
			}
		} else if (currentPassword.length() < cnt1) {
			while (llCurPss.getChildCount() > currentPassword.length()) {
				int childCnt = llCurPss.getChildCount();
				llCurPss.removeViewAt(childCnt - 1);
			}
		}

		if (newPassword1.length() <= 0) {
			llNewPass1.removeAllViews();
		} else if (newPassword1.length() > cnt2) {
			while (llNewPass1.getChildCount() < newPassword1.length()) {
				ImageView ivNewImage = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(10, this), FreeWallUtil.dpToPx(10, this));
				params.rightMargin = FreeWallUtil.dpToPx(5, this);
				ivNewImage.setLayoutParams(params);
				ivNewImage.setImageResource(R.drawable.pw_inputbox_blit);
				llNewPass1.addView(ivNewImage);
			}
		} else if (newPassword1.length() < cnt2) {
			while (llNewPass1.getChildCount() > newPassword1.length()) {
				int childCnt = llNewPass1.getChildCount();
				llNewPass1.removeViewAt(childCnt - 1);
			}
		}

		if (newPassword2.length() <= 0) {
			llNewPass2.removeAllViews();
		} else if (newPassword2.length() > cnt3) {
			while (llNewPass2.getChildCount() < newPassword2.length()) {
				ImageView ivNewImage = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(10, this), FreeWallUtil.dpToPx(10, this));
				params.rightMargin = FreeWallUtil.dpToPx(5, this);
				ivNewImage.setLayoutParams(params);
				ivNewImage.setImageResource(R.drawable.pw_inputbox_blit);
				llNewPass2.addView(ivNewImage);
			}
		} else if (newPassword2.length() < cnt3) {
			while (llNewPass2.getChildCount() > newPassword2.length()) {
				int childCnt = llNewPass2.getChildCount();
				llNewPass2.removeViewAt(childCnt - 1);
			}
		}

		// Stores the current text so the next watcher call compares against this state; without it
		// every edit would look like growth from the initial empty string.
		curPass = etCurrentPassword.getText().toString();
		newPass1 = etNewPassword1.getText().toString();
		newPass2 = etNewPassword2.getText().toString();
	}

	/**
	 * Returns false and shows the format rule when Utility.checkFormValid rejects the string; the
	 * caller relies on this alert and shows none of its own.
	 */
	private boolean validatePw(String passwd) {

		if (Utility.checkFormValid(passwd) == false) {
			Utility.showAlert(PwChangeActivity.this, "비밀번호는 영문, 숫자, 영문/숫자조합 4~16자이내로 입력해 주세요.");
			return false;
		}
		return true;
	}

	private void changePw() {
		// Builds a modify request for member_option_modify.json tied to the logged-in member's
		// index, with sec set to pwd.
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "member_option_modify.json");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(PwChangeActivity.this));
		requestData.addParam("mode", "modify");
		requestData.addParam("sec", "pwd");

		try {
			// The current password goes in orgPwd and the new one in pwd, each passed through
			// SimpleCryptoV2.encrypt; if encryption throws, the request is still sent without the
			// remaining password parameters.
			requestData.addParam("orgPwd", SimpleCryptoV2.encrypt("" + etCurrentPassword.getText()));
			requestData.addParam("pwd", SimpleCryptoV2.encrypt("" + etNewPassword1.getText()));
		} catch (Exception e) {
		}

		// Response handling is asynchronous; the screen stays open while the request runs.
		requestData(parser, requestData, new OnResponseListener() {
			@Override
			public void onResponse(int i, ResponseData response) {
				// Only a status of 0 that also passes RequestUtility.reponseCheck is examined
				// further; any other outcome shows nothing from this listener.
				if (i == 0) {
					if (RequestUtility.reponseCheck(response)) {
						// Only the exact resultState "SUCCES" counts as success; any other value
						// is reported to the member as a wrong current password.
						if (Utility.isEqual(response.getItemValue("resultState"), "SUCCES")) {
							new AlertDialog.Builder(PwChangeActivity.this)
									.setMessage("비밀번호 변경이 완료 되었습니다.")
									.setPositiveButton("확인", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The screen closes only after the member taps the
											// confirm button, not as soon as the response arrives.
											finish();
										}
									})
									.show();
						} else
							Utility.showAlert(PwChangeActivity.this, "현재 비밀번호가 일치하지 않습니다");
					}
				}
			}
		});
	}

}
