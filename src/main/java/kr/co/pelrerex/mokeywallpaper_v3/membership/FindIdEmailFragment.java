/*
 * Find-ID screen. Typing a phone number enables submit, and submit posts the encrypted number with
 * mode id_check to customer.json. The response's totalItem chooses between a no-result dialog and
 * nextPage. nextPage hides the search area and lists each memberId in a FindIdResultView. The
 * result panel is reported to FindInfoActivity through mListener, so the activity routes back
 * presses here. onBackPressed then returns to an empty search form, or finishes the activity when
 * the form is already showing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class FindIdEmailFragment extends BaseFragment implements View.OnClickListener
{
	private EditText m_edtPhoneNumber;
	private RelativeLayout btnOk;
	private LinearLayout resultArea;
	private ScrollView scrollView;
	private View view;
	/**
	 * Set by FindInfoActivity. It receives true when the result panel appears and false when the
	 * form returns.
	 */
	private FindInfoActivity.IdSearchComplete mListener;

	
	/**
	 * mListener stays null with this constructor, so nextPage and onBackPressed skip the callback.
	 */
	public FindIdEmailFragment(){
		
	}
	
	public FindIdEmailFragment(FindInfoActivity.IdSearchComplete listener)
	{
		// Used by FindInfoActivity.switchFragment. Its callback keeps the activity's
		// isSearchIdResult in step with this screen.
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view is kept for later panel switching in nextPage and onBackPressed, so those must not
		// run before this.
		view = inflater.inflate(R.layout.activity_find_id_email, null);
		initLayout(view);
		// The font is applied to the activity's whole window tree, not only this fragment's view.
		setGlobalFont(getActivity().getWindow().getDecorView());
		return view;
	}

	@Override
	void onBackPressed() {
		// If results are showing, back restores the search form instead of leaving the screen.
		if(view.findViewById(R.id.llConfirmIdResult).getVisibility() == View.VISIBLE ) {
			view.findViewById(R.id.search_area).setVisibility( View.VISIBLE );
			view.findViewById(R.id.llConfirmIdResult).setVisibility( View.GONE );
			if (mListener != null) {
				mListener.onCompleteSearchId(false);
			}

			// Clearing the text fires textWatcher, which disables the submit button again.
			m_edtPhoneNumber.setText( "" );
		}else
		{
			getActivity().finish();
		}
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is enabled only while the field holds at least one character.
			if (m_edtPhoneNumber.length() > 0) {
				btnOk.setEnabled(true);
			} else {
				btnOk.setEnabled(false);
			}
		}
	};
	
	private void initLayout(View layout) {
		btnOk = (RelativeLayout) layout.findViewById(R.id.btn_submit);
		btnOk.setOnClickListener(this);
		// Starts disabled. Setting empty text before the watcher is attached keeps it so.
		btnOk.setEnabled(false);

		((RelativeLayout)layout.findViewById(R.id.btn_go_password)).setOnClickListener(this);
		((LinearLayout)layout.findViewById(R.id.btn_go_login)).setOnClickListener(this);
		m_edtPhoneNumber = (EditText) layout.findViewById(R.id.edit_phonenumber);
		m_edtPhoneNumber.setText( "" );
		m_edtPhoneNumber.addTextChangedListener(textWatcher);

		resultArea = (LinearLayout)layout.findViewById(R.id.result_area);
		scrollView = (ScrollView)layout.findViewById(R.id.id_scrollview);
	}

	/**
	 * 아이디 검색 프로세스 진행 메소드
	 */
	private void processConfirmIdEmail()
	{
		showLoadingPopup();
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createUploadRequestData(getActivity(), "customer.json");
		// If encryption throws, the exception is swallowed and the request goes out without a
		// phoneNumber parameter.
		try {
			requestData.addParam("phoneNumber", SimpleCryptoV2.encrypt(m_edtPhoneNumber.getText().toString()));
		} catch (Exception e) {
		}
		requestData.addParam("mode", "id_check");
		parser.requestData(requestData);
		parser.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onResponse(int code, ResponseData datas) {
                // The loading dialog is hidden on every response. A nonzero code or a failed
                // reponseCheck then shows nothing further.
                hideLoadingPopup();
                if (code == 0 && RequestUtility.reponseCheck(datas)) {
                    int totalItem = Utility.parseInt(datas.getItemValue("totalItem"));
                    // Zero or negative totalItem counts as no match.
                    if(totalItem <=0)
                    {
                    	showNotIdDialog();
                    }else
                    {
                    	nextPage(datas);
                    }
                }
			}
		});
	}

	/**
	 * 아이디 검색 결과 없음 표시
	 */
	private void showNotIdDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder( getActivity() );
		dialog.setTitle( getActivity().getString( R.string.find_id_none_info_dialog_title ) );
		dialog.setMessage( getActivity().getString( R.string.find_id_none_info_dialog_content ) );
		dialog.setNegativeButton(getActivity().getString(R.string.find_id_none_info_dialog_ok), null );
		dialog.show();
	}

	protected void nextPage(ResponseData datas)
	{
		view.findViewById(R.id.search_area).setVisibility(View.GONE);
		view.findViewById(R.id.llConfirmIdResult).setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onCompleteSearchId(true);
		}
		// Earlier rows are cleared so a repeated search does not append to old results.
		resultArea.removeAllViews();
		int totalItem = Utility.parseInt(datas.getItemValue("totalItem"));
		
		// Each row takes 39dp plus a 5dp margin, so 44dp. Above three rows the scroll view is
		// fixed at 256x112dp, showing about two and a half rows with the rest scrolling. With
		// three or fewer, its layout size is left unchanged.
		if(totalItem > 3)
		{
			LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(256, getActivity()), FreeWallUtil.dpToPx(112, getActivity())); 
			scrollView.setLayoutParams(scrollParam);
		}
		for(int i=0;i<totalItem;i++)
		{			
			FindIdResultView result = new FindIdResultView(getActivity(), Utility.IsNull(datas.getItemArrayValue(i, "memberId")));
			LinearLayout.LayoutParams layoutParams =
	                new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(256, getActivity()), FreeWallUtil.dpToPx(39, getActivity()));
			layoutParams.bottomMargin = FreeWallUtil.dpToPx(5,getActivity());
	        result.setLayoutParams(layoutParams);
	        resultArea.addView(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
			case R.id.btn_go_password:
			((FindInfoActivity)getActivity()).switchFragment(1);
				break;
			case R.id.btn_submit:
				processConfirmIdEmail();
				break;
			case R.id.btn_go_login:
				Intent intent = new Intent(getActivity(), LoginIntroActivity.class);
				// CLEAR_TOP reuses an existing login intro screen in the task, and this activity
				// is finished as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				getActivity().finish();
				break;
		}
		
	}

}
