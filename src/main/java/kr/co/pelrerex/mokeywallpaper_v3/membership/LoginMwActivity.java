/*
 * Provides the email and password login screen for liking accounts. Both text fields feed
 * checkLoginBtnEnable, which enables and restyles the login button only when neither field is
 * empty. The button, or the Done key on the password field, hides the keyboard and hands the
 * entered values to LoginManager.processLogin with GUBUN_LIKING and label "2". Back returns to
 * LoginIntroActivity, and the underlined find link opens a selection dialog.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class LoginMwActivity extends FreeWallBaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys shared with LoginManager. EDATA_ADULT_STATUS is read from this activity's
	 * intent in processLogin, and EDATA_NOT_GO_MAIN_ACTIVITY is read in processLoginComp.
	 */
	public static final String EDATA_ADULT_STATUS = "edata_adult_status";
	public static final String EDATA_LOGIN_ID = "edata_login_id";
	public static final String EDATA_NOT_GO_MAIN_ACTIVITY = "edata_not_go_main_activity";

	private EditText m_edtEmail;
	private EditText m_edtPass;
	private TextView m_btnLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_mw);
		setGlobalFont(getWindow().getDecorView());

		initActionBar();
		initLayout();
		AdbrixTool.retention("m_login");
	}

	private void initActionBar() {
		RelativeLayout relaActionBar = (RelativeLayout) findViewById(R.id.RelaActionBar);
		ImageView imvLogo = (ImageView) relaActionBar.findViewById(R.id.imvLogo);
		imvLogo.setVisibility(View.VISIBLE);
		ImageButton btnBack = (ImageButton) relaActionBar.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.GONE);
		TextView textActionTitle = (TextView) relaActionBar.findViewById(R.id.textActionTitle);
		textActionTitle.setText("무료배경화면 로그인");
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, LoginIntroActivity.class);
		intent.putExtra(EDATA_ADULT_STATUS, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void initLayout() {
		m_edtEmail = (EditText) findViewById(R.id.edtIEmail);
		m_edtPass = (EditText) findViewById(R.id.edtPass);
		TextView tvFindEmailPass = (TextView) findViewById(R.id.tvFindEmailPass);
		tvFindEmailPass.setPaintFlags(tvFindEmailPass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvFindEmailPass.setOnClickListener(this);
		FreeWallUtil.sendStatLog(getApplicationContext(), "NEW_LOGIN_LIKING");
		m_btnLogin = (TextView) findViewById(R.id.btnLogin);
		// Starts disabled. Only checkLoginBtnEnable enables it, once both fields hold text.
		m_btnLogin.setEnabled(false);
		m_btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_edtEmail.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_edtPass.getWindowToken(), 0);
				AdbrixTool.retention("login_confirm");
				// The "2" becomes the last field of the MemberData built in processLoginComp.
				LoginManager.processLogin(LoginMwActivity.this, m_edtEmail.getText().toString(), m_edtPass.getText().toString(), LoginManager.GUBUN_LIKING, "2");
			}
		});
		m_edtPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		            @Override
		            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
		                // The Done key submits the same way as the button. Returning false leaves
		                // the event unconsumed, so the IME's own handling still runs.
		                if (actionId == EditorInfo.IME_ACTION_DONE) {
		                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                    imm.hideSoftInputFromWindow(m_edtEmail.getWindowToken(), 0);
		                    imm.hideSoftInputFromWindow(m_edtPass.getWindowToken(), 0);
		                    LoginManager.processLogin(LoginMwActivity.this, m_edtEmail.getText().toString(), m_edtPass.getText().toString(), LoginManager.GUBUN_LIKING, "2");
		                }
		                return false;
		            }
		        });
		
		m_edtEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				checkLoginBtnEnable();
			}
		});
		m_edtPass.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						checkLoginBtnEnable();
					}
				});
	}
	
	/**
	 * For example, email "a" with an empty password gives background btn_02 and a disabled button.
	 * Once both fields are non-empty the button uses btn_03 and is enabled.
	 */
	private void checkLoginBtnEnable() {
		if(m_edtEmail != null && m_edtPass != null) {
			if(m_edtEmail.getText().toString().length() > 0 && m_edtPass.getText().toString().length() > 0) {
				m_btnLogin.setBackgroundResource(R.drawable.btn_03);
				m_btnLogin.setEnabled(true);
			} else {
				m_btnLogin.setBackgroundResource(R.drawable.btn_02);
				m_btnLogin.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the find-email/password link is registered with this listener. The login button
		// uses its own anonymous listener.
		switch (v.getId()) {
		case R.id.tvFindEmailPass:
			showAlertDialog();
			break;
		}
	}
	
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginMwActivity.this);
		builder.setTitle(getResources().getText(R.string.select).toString());
		// The dialog lists the entries of the dialog_find_email_pass_mw array resource.
		builder.setItems(R.array.dialog_find_email_pass_mw, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new Intent();
			}
		});
		builder.show();
	}
	
	
}
