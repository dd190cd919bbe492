/*
 * Resets a password by mail. Tapping the find button opens a confirmation dialog that quotes the
 * typed email, and only that dialog's send button starts the request. The request posts the email
 * text and the phone number to customer.json in pw_email_send mode. Success shows a toast and
 * closes the screen, and any other reply shows the server's resultMsg in a dialog.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class FindPassActivity extends FreeWallBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass);
		setGlobalFont(getWindow().getDecorView());
		initActionBar();
		initLayout();
	}

	private void initLayout(){
		TextView btnFindpass = (TextView) findViewById(R.id.btnFindpass);
		btnFindpass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailSendConfirm();
			}
		});
	}

	private void showEmailSendConfirm(){
		EditText edtEmail = (EditText)findViewById(R.id.edtEmail);
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("이메일 발송 확인");
		// The message is built from the email field when the dialog opens, warning that the
		// current password will be reset and naming the address the temporary one goes to.
		adb.setMessage("[이메일 발송] 버튼을 누르시면 " +
		               "기존 비밀번호가 초기화되며 " +
				       edtEmail.getText().toString() + "로 임시 비밀번호가 발송됩니다.");
		// Cancel has no listener, so it only dismisses the dialog and no request is sent.
		adb.setNegativeButton("취소", null);
		adb.setPositiveButton("이메일 발송", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				processFindPass();
			}
		});
		adb.show();
	}

	private void processFindPass(){
		showLoadingPopup();

		EditText edtEmail = (EditText)findViewById(R.id.edtEmail);
		EditText edtPhoneNumber = (EditText)findViewById(R.id.edtPhoneNumber);

		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createUploadRequestData(this, "customer.json");
		// The single email field supplies both memberId and email.
		request.addParam("memberId", Utility.IsNull(edtEmail.getText().toString()));
		request.addParam("email", Utility.IsNull(edtEmail.getText().toString()));
		request.addParam("phoneNumber", Utility.IsNull(edtPhoneNumber.getText().toString()));
		request.addParam("mode", "pw_email_send");
		parser.requestData(request);

		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int errcode, ResponseData response) {
				hideLoadingPopup();
				// The popup is hidden first so both branches leave it closed.
				if (errcode == 0 && RequestUtility.reponseCheck(response)) {
					Utility.showToast(FindPassActivity.this, "메일 발송 요청을 완료하였습니다.");
					finish();
				}else{
					// The error branch covers both a non-zero error code and a failed response
					// check, and shows whatever resultMsg the response holds.
					showErrorMsgDialog(response.getItemValue("resultMsg"));
				}
			}
		});
	}

	/**
	 * 에러 발생시 메시지 출력
	 */
	 private void showErrorMsgDialog(String szMsg) {
		 // The dialog has no title, only the message and a confirm button that dismisses it.
		 AlertDialog.Builder adb = new AlertDialog.Builder(this);
		 adb.setMessage(szMsg);
		 adb.setNegativeButton(getResources()
				 .getString(R.string.confirm), null);

		 adb.show();
	 }

	private void initActionBar() {
		// Shows the logo, hides the on-screen back button and sets this screen's title.
		RelativeLayout RelaActionBar = (RelativeLayout) findViewById(R.id.RelaActionBar);
		((ImageView) RelaActionBar.findViewById(R.id.imvLogo)).setVisibility(View.VISIBLE);
		((ImageButton) RelaActionBar.findViewById(R.id.btnBack)).setVisibility(View.GONE);
		((TextView) RelaActionBar.findViewById(R.id.textActionTitle)).setText("비밀번호 찾기");
	}
}
