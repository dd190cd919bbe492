/*
 * Collects a short title from the user and hands it back to the calling screen through the
 * activity result, together with a "Y"/"N" open flag. The mode extra read in initLayout decides
 * the path taken by the complete button. "W" returns at once with the flag "N". "G" with isOpen
 * set first shows a notice dialog, and confirming it returns "Y". The complete button is enabled
 * only while the field has text, and isCheck enforces a length of 1 to 20 characters before any
 * result is set.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;

public class EtcInfoInputActivity extends FreeWallBaseActivity {

    public static final String EDATA_ONELINE_TAG = "edata_oneline_tag";
    /**
     * Keys for the result extras: the title text and the "Y"/"N" open flag are put on the intent
     * handed back to the caller.
     */
    public static final String EDATA_ONELINE_TITLE = "edata_oneline_title";
    public static final String EDATA_ONELINE_ISOPEN = "edata_oneline_isOpen";
    /**
     * Input extra read once in initLayout; its value selects the branch the complete handler
     * takes.
     */
    public static final String EDATA_FILE_GUBUN = "edata_file_gubun";

    ImageView ivBtnBack;
    RelativeLayout rlBtnComplete;
    ImageView ivBtnComplete;
    EditText edtTitle;
    View lineTitle;

    /**
     * Starts true and nothing in this class changes it, so the "G" path always goes through the
     * notice dialog.
     */
    boolean isOpen = true;

    String szFileGubun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_etc_info_input);
        // Must run during onCreate so szFileGubun is filled before the complete handler can
        // compare it.
        initLayout();



        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyboard 해제
                hideKeyboard();
                EtcInfoInputActivity.this.finish();
            }
        });

        rlBtnComplete = (RelativeLayout) findViewById(R.id.rlBtnComplete);
        ivBtnComplete = (ImageView) findViewById(R.id.ivBtnComplete);

        lineTitle = findViewById(R.id.lineTitle);

        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
               // Only gaining focus is handled, so the activated highlight stays on after the
               // field loses focus.
               if(b){
                   edtTitle.setActivated(true);
                   lineTitle.setActivated(true);
               }
            }
        });
        edtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Container and icon are toggled together so the button looks and acts disabled
                // while empty; text over 20 characters still enables it and is rejected later by
                // isCheck.
                if(editable.length() == 0){
                    rlBtnComplete.setEnabled(false);
                    ivBtnComplete.setEnabled(false);
                }else{
                    rlBtnComplete.setEnabled(true);
                    ivBtnComplete.setEnabled(true);
                }
            }
        });

        // 완료하기
        rlBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure isCheck has already shown a toast, and the screen stays open with
                // nothing returned.
                if(isCheck()){
                    // Values other than "W" and "G" make the click do nothing.
                    if(Utility.isEqual(szFileGubun, "W")){
                        EditText edtTitle = (EditText) findViewById(R.id.edtTitle);
                        // The launching intent is reused as the result, so extras it arrived with,
                        // such as the mode, go back to the caller as well.
                        Intent itmain = getIntent();
                        itmain.putExtra(EDATA_ONELINE_TITLE, Utility.IsNull(edtTitle.getText().toString()));
                        itmain.putExtra(EDATA_ONELINE_ISOPEN, "N");
                        setResult(Activity.RESULT_OK, itmain);

                        finish();
                    }else if(Utility.isEqual(szFileGubun, "G")){
                        // With isOpen true the result is only written if the user confirms the
                        // notice dialog.
                        if(isOpen){
                            showCopyrightNoticePopup();
                        }else{
                            EditText edtTitle = (EditText) findViewById(R.id.edtTitle);

                            Intent itmain = getIntent();
                            itmain.putExtra(EDATA_ONELINE_TITLE, Utility.IsNull(edtTitle.getText().toString()));
                            itmain.putExtra(EDATA_ONELINE_ISOPEN, "N");
                            setResult(Activity.RESULT_OK, itmain);

                            finish();
                        }
                    }
                }
            }
        });
    }

    private void initLayout(){
        Intent itmain = getIntent();
        szFileGubun = itmain.getStringExtra(EDATA_FILE_GUBUN);
    }

    // 저작권 안내 팝업
    private void showCopyrightNoticePopup(){
        // The cancel button has a null listener, so it just closes the dialog and leaves the title
        // and activity as they were; the confirm button writes the result and finishes.
        new AlertDialog.Builder(EtcInfoInputActivity.this)
                .setTitle("알림")
                .setMessage("저작권 침해 및 음란성 게시물, 욕설, 무단홍보 등 부적절한 게시물 공개 시 서비스 이용제재를 받으실 수 있습니다. ")
                .setNegativeButton("취소", null)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText edtTitle = (EditText) findViewById(R.id.edtTitle);

                        Intent itmain = getIntent();
                        itmain.putExtra(EDATA_ONELINE_TITLE, Utility.IsNull(edtTitle.getText().toString()));
                        // The flag is read from isOpen at confirm time, giving "Y" on this path.
                        if(isOpen){
                            itmain.putExtra(EDATA_ONELINE_ISOPEN,"Y");
                        }else{
                            itmain.putExtra(EDATA_ONELINE_ISOPEN,"N");
                        }
                        setResult(Activity.RESULT_OK, itmain);

                        finish();
                    }
                })
                .show();
    }

    // 데이터 확인
    private boolean isCheck(){
        EditText edtTitle = (EditText) findViewById(R.id.edtTitle);

        // Length counts Java chars, so for example a 3-character title passes and a 21-character
        // one fails with the second toast.
        if(edtTitle.getText().toString().length() == 0){
            Utility.showToast(EtcInfoInputActivity.this, "제목을 입력해주세요.");
            return  false;
        } else if(edtTitle.getText().toString().length() > 20){
            Utility.showToast(EtcInfoInputActivity.this, "제목을 20자 이내로 입력해주세요.");
            return  false;
        }
        return true;
    }

    /**
     * 키보드를 숨긴다.
     */
    private void hideKeyboard() {

        EditText edt = (EditText)findViewById(R.id.edtTitle);

        // Uses the title field's window token with no flags, so the soft keyboard is dismissed
        // before finish in the back handler.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }
}
