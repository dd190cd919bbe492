/*
 * Runs a two-stage sign-up screen: first a form for email, password, nickname, phone number, birth
 * year and gender, then a terms panel with two agreement checkboxes and collapsible content. Text
 * watchers, focus changes and the year and gender dialogs call checkForm(false) to keep Next
 * enabled only while the form passes its silent checks. Next runs the full checkForm(true) and
 * swaps the panels. Join, or the keyboard's done action on the phone field, runs processStart,
 * which chains full validation, the terms check and a confirmation dialog. Confirming sends an
 * id-validity request, then the join request only if that succeeds, and a successful join hands
 * the credentials to LoginManager.processLogin.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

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

public class RegisterActivity extends FreeWallBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final String EDATA_MEMBER_IDX = "edata_member_idx";
    public static final String EDATA_MEMBER_ID = "edata_member_id";
    public static final String EDATA_MEMBER_SEC = "edata_member_sec";
    public static final String EDATA_EMAIL = "edata_member_email";
    public static final String EDATA_MEMBER_SEX = "edata_member_sex";
    public static final String EDATA_MEMBER_SSN = "edata_member_ssn";
    public static final String EDATA_NICKNAME = "edata_nickname";
    public static final String EDATA_PASSWORD = "edata_password";
    public static final String EDATA_COUNTRY = "edata_country";
    public static final String EDATA_AGE = "edata_age";
    public static final String EDATA_PHONE_NUMBER = "edata_phone_number";
    public static final String EDATA_SEX = "edata_sex";
    private EditText m_edtEmail;
    private EditText m_edtPass;
    /**
     * Shows whichever password rule currently fails; checkForm(true) reuses its text as the alert
     * message when the password is rejected.
     */
    private TextView m_tvPassCondition;
    private EditText m_edtNickname;
    private EditText m_edtPhonenum;

    /**
     * Underline views whose activated state moveFocusChange sets together with that of their edit
     * field, so a field and its line always highlight as a pair.
     */
    private View emailView;
    private View passView;
    private View nickNameView;
    private View phoneNumView;

    /**
     * Row backgrounds for the year and gender pickers, highlighted through initButtonFocusChange.
     */
    private View yearView;
    private View genderView;
    private LinearLayout passwordArea;
    /**
     * Holds the register_year placeholder until a year is picked; checkForm and the dialogs
     * compare against that string to tell whether a choice exists.
     */
    private TextView tvAge;
    /**
     * Holds the register_gender placeholder until a gender is picked; processMemberJoin maps the
     * female string to "F" and anything else to "M".
     */
    private TextView tvGender;
    private RelativeLayout btnNext;
    private RelativeLayout btnJoin;

    // tos area
    private LinearLayout inputJoinArea;
    /**
     * Terms panel, shown in place of inputJoinArea; onBackPressed and btn_next keep exactly one of
     * the two visible.
     */
    private RelativeLayout inputTosArea;
    private LinearLayout selectAllArea;
    private ImageView checkTos;
    private ImageView checkPrivacy;
    private ImageView arrowTos;
    private ImageView arrowPrivacy;
    /**
     * Each agreement row stores two flags in its own view state: activated means the box is
     * checked (read by checkTos) and selected means its content is expanded.
     */
    private RelativeLayout tosArea;
    private RelativeLayout privacyArea;
    private WebView webTos;
    private WebView webPrivacy;

    private String password = "";
    /**
     * Written only by passwordTextWatcher after it evaluates all three password rules, and read by
     * checkForm, so the form cannot pass until the password field has been typed into.
     */
    private boolean isPasswordConfirm = false;

    private final int m_nDefaultAge = 1904;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initLayout();
        initTosLayout();

        // adbrix retention signup
        AdbrixTool.retention("signup");
    }


    /**
     * Hardware back first steps from the terms panel back to the form; only from the form does it
     * leave for the login intro screen.
     */
    @Override
    public void onBackPressed() {
        if (inputTosArea.getVisibility() == View.VISIBLE) {
            inputJoinArea.setVisibility(View.VISIBLE);
            inputTosArea.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(this, LoginIntroActivity.class);
            intent.putExtra("edata_adult_status", false);
            // CLEAR_TOP reuses an existing login intro screen in the task instead of stacking a
            // new one on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void initLayout() {
        ((ImageView)findViewById(R.id.ivBtnBack)).setOnClickListener(this);
        inputJoinArea = (LinearLayout)findViewById(R.id.input_info);

        inputTosArea = (RelativeLayout) findViewById(R.id.input_tos);
        // The form panel shows first; the terms panel appears only once btn_next passes the full
        // check.
        inputTosArea.setVisibility(View.GONE);

        m_edtEmail = (EditText) findViewById(R.id.edit_email);
        m_edtPass = (EditText) findViewById(R.id.edit_password);
        m_tvPassCondition = (TextView) findViewById(R.id.text_password_condition);
        m_edtNickname = (EditText) findViewById(R.id.edit_nickname);
        m_edtPhonenum = (EditText) findViewById(R.id.edit_phonenumber);

        emailView   = findViewById(R.id.line_email);
        passView    = findViewById(R.id.line_password);
        nickNameView = findViewById(R.id.line_nickname);
        phoneNumView = findViewById(R.id.line_phonenumber);

        yearView = findViewById(R.id.line_year);
        genderView = findViewById(R.id.line_gender);

        passwordArea = (LinearLayout) findViewById(R.id.password_icon);

        // Caps nicknames at 8 characters; nicknameTextWatcher warns the moment this cap is
        // reached.
        m_edtNickname.setFilters( new InputFilter[]{ new InputFilter.LengthFilter( 8 ) } );

        m_edtNickname.addTextChangedListener(nicknameTextWatcher);
        // Caps passwords at 16 characters, while passwordTextWatcher requires at least 8.
        m_edtPass.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16)});
        m_edtPass.addTextChangedListener(passwordTextWatcher);

        m_edtEmail.setOnFocusChangeListener( this );
        m_edtPass.setOnFocusChangeListener( this );
        m_edtNickname.setOnFocusChangeListener( this );
        m_edtPhonenum.setOnFocusChangeListener( this );

        tvAge = (TextView) findViewById(R.id.tv_age);
        tvGender = (TextView) findViewById(R.id.tv_gender);

        RelativeLayout btnAge = (RelativeLayout) findViewById(R.id.btn_year);
        RelativeLayout btnGender = (RelativeLayout) findViewById(R.id.btn_gender);

        btnAge.setOnClickListener(this);
        btnGender.setOnClickListener(this);

        FreeWallUtil.sendStatLog(getApplicationContext(), "JOIN_PAGE");

        // Pressing done on the last field submits directly through processStart, skipping the
        // separate Next step; the terms must still be checked or checkTos stops it.
        m_edtPhonenum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int nKeyId, KeyEvent keyEvent) {
                if (nKeyId == EditorInfo.IME_ACTION_DONE) {
                    processStart();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // of the done action still runs.
                return false;
            }
        });

        // 사용자의 계정에 일치하는 이메일이 있다면 자동으로 기입한다.
        Account[] accounts = AccountManager.get(this).getAccounts();
        // Only the first device account is considered, and it is prefilled only when it is
        // non-empty and passes the email format check.
        if (accounts.length > 0) {
            String email = accounts[0].name;
            if (!Utility.IsEmpty(email) && Utility.checkFormValEmail(email)) {
                m_edtEmail.setText(email);
            }
        }

        btnNext = (RelativeLayout) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        // Stays disabled until a silent checkForm(false) passes; every change to a field
        // re-evaluates it.
        btnNext.setEnabled(false);
    }

    private void initTosLayout() {
        tosArea = (RelativeLayout) findViewById(R.id.tos);
        privacyArea = (RelativeLayout) findViewById(R.id.privacy);

        checkTos = (ImageView) findViewById(R.id.img_check_tos);
        checkPrivacy = (ImageView) findViewById(R.id.img_check_privacy);
        arrowTos = (ImageView) findViewById(R.id.img_arrow_tos);
        arrowPrivacy = (ImageView) findViewById(R.id.img_arrow_privacy);
        webTos = (WebView) findViewById(R.id.tos_content);
        webPrivacy = (WebView) findViewById(R.id.privacy_content);
        // Both agreement pages load up front, although their WebViews stay collapsed until an
        // arrow is tapped.
        webTos.loadUrl("https://www.terms.example/mb/intro/agreement.php?type=1&companytype=gion&mode=term&serviceName=freewallpaper");
        webPrivacy.loadUrl("file:///android_asset/privacy_web.html");

        selectAllArea = (LinearLayout) findViewById(R.id.btn_select_all);
        btnJoin = (RelativeLayout) findViewById(R.id.btn_join);

        // Starts with nothing checked and nothing expanded, so checkTos fails and Join is disabled
        // until both boxes are ticked.
        selectAllArea.setActivated(false);
        tosArea.setActivated(false);
        tosArea.setSelected(false);
        privacyArea.setActivated(false);
        privacyArea.setSelected(false);

        checkTos.setOnClickListener(this);
        checkPrivacy.setOnClickListener(this);
        arrowTos.setOnClickListener(this);
        arrowPrivacy.setOnClickListener(this);
        selectAllArea.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnJoin.setEnabled(false);
    }

    /**
     * Full validation runs first, then the terms check, and the confirmation dialog opens only
     * when both pass; each check raises its own alert on failure.
     */
    protected void processStart() {
        if(checkForm(true))
            if (checkTos())
                showEmailDialog();
    }

    /**
     * Works as an accordion: opening one agreement's content closes the other's. It records which
     * rows changed visibility and passes them as title clicks, so each row's selected flag flips
     * together with its WebView. For example, opening terms while privacy is open gives
     * tosTitle=true and privacyTitle=true, and both selected flags toggle.
     */
    private void contentVisible(boolean bTosClick, boolean bPrivacyClick) {
        boolean tosTitle = false;
        boolean privacyTitle = false;

        if (bTosClick) {
            tosTitle = true;
            if (webTos.getVisibility() == View.VISIBLE) {
                webTos.setVisibility(View.GONE);
            } else {
                webTos.setVisibility(View.VISIBLE);
                if (webPrivacy.getVisibility() == View.VISIBLE) {
                    webPrivacy.setVisibility(View.GONE);
                    privacyTitle = true;
                }
            }
        } else if (bPrivacyClick) {
            privacyTitle = true;
            if (webPrivacy.getVisibility() == View.VISIBLE) {
                webPrivacy.setVisibility(View.GONE);
            } else {
                if (webTos.getVisibility() == View.VISIBLE) {
                    webTos.setVisibility(View.GONE);
                    tosTitle = true;
                }
                webPrivacy.setVisibility(View.VISIBLE);
            }
        }
        tosTitleFocusChange(false, tosTitle, false, privacyTitle, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every clickable view registered with this listener in
        // initLayout and initTosLayout.
        switch (v.getId()) {
            case R.id.ivBtnBack :
                // The back arrow simply finishes, unlike onBackPressed, which returns to the form
                // or starts the login intro screen.
                finish();
                break;
            case R.id.btn_year:
                showAgeDialog();
                break;
            case R.id.btn_gender:
                showGenderDialog();
                break;
            case R.id.btn_next:
                // The full check runs here even though the button was enabled by the silent check,
                // because format rules (email, nickname pattern, phone length) are skipped when
                // bToast is false.
                if(checkForm(true)) {
                    inputTosArea.setVisibility(View.VISIBLE);
                    inputJoinArea.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_join:
                processStart();
                break;
            case R.id.btn_select_all:
                tosTitleFocusChange(true, false, false, false, false);
                break;
            case R.id.img_arrow_tos:
                contentVisible(true, false);
                break;
            case R.id.img_check_tos:
                tosTitleFocusChange(false, false, true, false, false);
                break;
            case R.id.img_arrow_privacy:
                contentVisible(false, true);
                break;
            case R.id.img_check_privacy:
                tosTitleFocusChange(false, false, false, false, true);
                break;
        }
    }

    /**
     * Before opening, the year row is highlighted, the gender text stays highlighted only if a
     * gender is already chosen, and all edit fields are deactivated.
     */
    private void showAgeDialog() {
        if(tvGender.getText().toString().equals(getString(R.string.register_gender))){
            initButtonFocusChange(true, true, false, false, true);
        }else{
            initButtonFocusChange(true, true, false, true, true);
        }
        final List<String> years = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        // The list covers 101 years ending 14 years before the current year. With current year Y
        // it runs from Y-114 to Y-14, and index 80 preselected below is Y-34.
        int year = cal.get(Calendar.YEAR)-14;
        int startYear = year - 100;
        for (int i=startYear; i<=year; i++) {
            years.add(String.valueOf(i));
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.select_dialog_singlechoice, years);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.register_year));
        builder.setSingleChoiceItems( arrayAdapter,80, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                String strMessage = years.get(item);
                // Stores the year string itself, so checkForm sees a value other than the
                // register_year placeholder and processMemberJoin sends it as "year".
                tvAge.setText(Utility.IsNull(strMessage));
                if(checkForm(false))
                    btnNext.setEnabled(true);
                else
                    btnNext.setEnabled(false);
                // A single-choice list does not close by itself on selection, so the dialog is
                // dismissed explicitly.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showGenderDialog() {
        // Mirrors showAgeDialog: the gender row is highlighted, and the year text stays
        // highlighted only if a year has been picked.
        if(tvAge.getText().toString().equals(getString(R.string.register_year))){
            initButtonFocusChange(false, false, true, true, true);
        }else{
            initButtonFocusChange(false, true, true, true, true);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getText(R.string.register_gender).toString());
        // A plain item list closes the dialog on selection by itself, unlike the single-choice
        // list in showAgeDialog.
        builder.setItems(R.array.dialog_gender,new android.content.DialogInterface.OnClickListener() {
                                              public void onClick(DialogInterface dialog, int which) {
                                                  // Index 0 maps to male and 1 to female, so the order
                                                  // of the dialog_gender array must match these cases.
                                                  switch (which) {
                                                      case 0 :
                                                          tvGender.setText(getString(R.string.register_male));
                                                          break;
                                                      case 1 :
                                                          tvGender.setText(getString(R.string.register_female));
                                                          break;
                                                  }
                                                  if(checkForm(false))
                                                      btnNext.setEnabled(true);
                                                  else
                                                      btnNext.setEnabled(false);
                                              }
                                          }
        );
        builder.show();
    }

    protected void showEmailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The entered email is shown as the title so the user can confirm it before anything is
        // sent; the negative button only moves focus back to the email field.
        builder.setTitle(m_edtEmail.getText().toString() );
        builder.setMessage(getString(R.string.register_complete_dialog_content));
        builder.setNegativeButton(getString(R.string.register_complete_modify), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if( m_edtEmail != null ) {
                    m_edtEmail.requestFocus();
                }
            }
        });

        builder.setPositiveButton(getString(R.string.register_complete_ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading popup stays up through both requests: it is hidden here only on
                // failure, otherwise by processMemberJoin's response handler.
                showLoadingPopup();

                RequestData requestData = RequestUtility.createUploadRequestData(RegisterActivity.this, "customer.json");
                try{
                    // The id is passed through SimpleCryptoV2.encrypt and then URL-encoded; if
                    // encryption throws, memberId is not added and the request is sent without it.
                    String szData = SimpleCryptoV2.encrypt(m_edtEmail.getText().toString());
                    requestData.addParam("memberId", URLEncoder.encode(szData));
                }catch (Exception e){}
                requestData.addParam("mode", "id_valid");

                final EasyParser parser = RequestUtility.createParser();
                parser.requestData(requestData);
                parser.setOnResponseListener(new OnResponseListener() {
                    @Override
                    public void onResponse(int nResult, ResponseData responseData) {
                        // Only a zero result that also passes RequestUtility.reponseCheck proceeds
                        // to the join request; any other outcome shows the server's resultMsg.
                        if(nResult == 0 && RequestUtility.reponseCheck(responseData)){
                            processMemberJoin();
                        }else{
                            hideLoadingPopup();
                            LoginManager.showErrorMsgDialog(RegisterActivity.this, responseData.getItemValue("resultMsg"));
                        }
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * Collects every field, encrypts the identifying values, posts the join request, and on
     * success logs in with the same email and password.
     */
    private void processMemberJoin() {
        final String szPassword = Utility.IsNull(m_edtPass.getText().toString());
        final String szEmail = Utility.IsNull(m_edtEmail.getText().toString());
        final String szNickname = Utility.IsNull(m_edtNickname.getText().toString());
        String szPhoneNumber = Utility.IsNull(m_edtPhonenum.getText().toString());
        String szAge = Utility.IsNull(tvAge.getText().toString());
        String szGender;
        // Anything other than the female string becomes "M"; checkForm has already ensured the
        // gender is not the placeholder.
        if(tvGender.getText().toString().equals(getString(R.string.register_female))){
            szGender = "F";
        }else{
            szGender = "M";
        }

        final EasyParser parser = RequestUtility.createParser();
        final RequestData requestData = RequestUtility.createUploadRequestData(this, "app_member_join.json");
        // 입력사항
        try{
            // The email is encrypted twice and sent both as memberId and as email; all three
            // values share one try block, so a failure at any step skips the parameters after it.
            String szData = SimpleCryptoV2.encrypt(szEmail);
            requestData.addParam("memberId", URLEncoder.encode(szData));
            szData = SimpleCryptoV2.encrypt(szPassword);
            requestData.addParam("pwd", URLEncoder.encode(szData));
            szData = SimpleCryptoV2.encrypt(szEmail);
            requestData.addParam("email", URLEncoder.encode(szData));
        }catch (Exception e){}

        // The nickname goes out unencrypted, while the phone number is encrypted in its own try
        // block, so a failure there leaves the earlier parameters in place.
        requestData.addParam("nickName", szNickname);
        try{
            String szData = SimpleCryptoV2.encrypt(szPhoneNumber);
            requestData.addParam("phoneNumber", URLEncoder.encode(szData));
        }catch (Exception e){}
        requestData.addParam("sex", szGender);
        requestData.addParam("year", szAge);

        // 부가정보
        requestData.addParam("gubun", "L");
        requestData.addParam("packageName", getPackageName());
        parser.requestData(requestData);
        parser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int nResult, ResponseData responseData) {
                // The popup is hidden on every response before branching, so no outcome leaves it
                // showing.
                hideLoadingPopup();
                if (nResult == 0 && RequestUtility.reponseCheck(responseData)) {
                    int errCode = Utility.parseInt(responseData.getItemValue("errCode"));

                    // A positive errCode is treated as a rejection even though the request itself
                    // succeeded: errMsg is toasted and the login step is skipped.
                    if(errCode > 0){
                        String szMessage = responseData.getItemValue("errMsg");
                        Utility.showToast(RegisterActivity.this, szMessage);
                        // Code 2 clears the email field and code 3 clears the nickname field, so
                        // the user re-enters the value the server refused; other positive codes
                        // only toast.
                        if(errCode == 2){
                            if( m_edtEmail != null ) {
                                m_edtEmail.setText("");
                            }
                        }else if(errCode == 3){
                            if( m_edtNickname != null ) {
                                m_edtNickname.setText("");
                            }
                        }
                        return;
                    }
                    // adbrix retention signup
                    AdbrixTool.retention("signup");

                    // The locally held email and password, not values from the response, are
                    // handed to the login step together with "L", which matches the gubun sent
                    // above.
                    LoginManager.processLogin(RegisterActivity.this, szEmail, szPassword, "L", "2");
                } else if (responseData != null) {
                    LoginManager.showErrorMsgDialog(RegisterActivity.this, responseData.getItemValue("resultMsg"));
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, so only one alert appears.
     * With bToast false it checks only emptiness, the password flag and the year and gender
     * placeholders; the email format, nickname pattern and phone length checks run only when
     * bToast is true.
     */
    private boolean checkForm(boolean bToast) {
        if(m_edtEmail.getText().toString().length() == 0 ){
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_email_none));
            return false;
        }
        if(bToast && !Utility.checkFormValEmail(m_edtEmail.getText().toString())){
            Utility.showAlert(this, getString(R.string.register_err_email));
            return false;
        }
        if(m_edtNickname.getText().toString().length() == 0 ){
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_nick_none));
            return false;
        }
        if(bToast && (!Utility.checkFormValNick(m_edtNickname.getText().toString()) ||
                (m_edtNickname.getText().toString().length() > 10))){
            Utility.showAlert(this, getString(R.string.register_err_nick));
            // Rejecting the nickname also clears it, whereas the other failures keep the user's
            // input.
            if( m_edtNickname != null ) {
                m_edtNickname.setText("");
            }
            return false;
        }
        if(m_edtPhonenum.getText().toString().length() == 0 ){
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_phone_none));
            return false;
        }
        // Requires at least 7 characters; "123456" fails and "1234567" passes.
        if(bToast && (m_edtPhonenum.getText().toString().length() < 7)){
            Utility.showAlert(this, getString(R.string.register_err_phone));
            return false;
        }

        if(m_edtPass.getText().toString().length() == 0){
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_pass_none));
            return false;
        }
        // Relies on passwordTextWatcher having already judged the current text; the alert repeats
        // whatever rule message that watcher last displayed.
        if(!isPasswordConfirm){
            if(bToast)
                Utility.showAlert(this, m_tvPassCondition.getText().toString());
            return false;
        }

        // A year or gender counts as chosen only when the text differs from its placeholder
        // string.
        if(tvAge.getText().toString().length() > 0 && !tvAge.getText().toString().isEmpty() && !tvAge.getText().toString().equals(getString(R.string.register_year))){
        }else{
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_age));
            return false;
        }

        if(tvGender.getText().toString().length() > 0 && !tvGender.getText().toString().isEmpty() && !tvGender.getText().toString().equals(getString(R.string.register_gender))){
        }else{
            if(bToast)
                Utility.showAlert(this, getString(R.string.register_err_gender));
            return false;
        }

        return true;
    }

    /**
     * Terms are checked before privacy, so when both are unchecked only the terms alert appears.
     */
    private boolean checkTos() {
        boolean isChecked = true;
        if (!tosArea.isActivated()) {
            Utility.showAlert(this, getString(R.string.register_err_term));
            isChecked = false;
        } else if (!privacyArea.isActivated()) {
            Utility.showAlert(this, getString(R.string.register_err_privacy));
            isChecked = false;
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch(view.getId())
        {
            case R.id.edit_email:
                moveFocusChange(0, b);
                break;
            case R.id.edit_password:
                moveFocusChange(1, b);
                break;
            case R.id.edit_nickname:
                moveFocusChange(2, b);
                break;
            case R.id.edit_phonenumber:
                moveFocusChange(3, b);
                break;
        }
        // On gaining focus the year and gender rows lose their highlight, while their text stays
        // highlighted where a value has been chosen.
        if(b){
            initButtonFocusChange(false, !tvAge.getText().toString().equals(getString(R.string.register_year)), false, !tvGender.getText().toString().equals(getString(R.string.register_gender)), false);
        }
    }
    /**
     * Index 4 sets all four field and underline pairs at once; initButtonFocusChange uses it to
     * clear every field highlight.
     */
    private void moveFocusChange(int type, boolean bArgs)
    {
        if(type == 0) {
            m_edtEmail.setActivated(bArgs);
            emailView.setActivated(bArgs);
        }
        if(type == 1) {
            m_edtPass.setActivated(bArgs);
            passView.setActivated(bArgs);
        }
        if(type == 2) {
            m_edtNickname.setActivated(bArgs);
            nickNameView.setActivated(bArgs);
        }
        if(type == 3) {
            m_edtPhonenum.setActivated(bArgs);
            phoneNumView.setActivated(bArgs);
        }
        if(type == 4) {
            m_edtEmail.setActivated(bArgs);
            emailView.setActivated(bArgs);
            m_edtPass.setActivated(bArgs);
            passView.setActivated(bArgs);
            m_edtNickname.setActivated(bArgs);
            nickNameView.setActivated(bArgs);
            m_edtPhonenum.setActivated(bArgs);
            phoneNumView.setActivated(bArgs);
        }
    }

    /**
     * Besides setting the highlights, this re-runs the silent form check, so each dialog opening
     * or focus gain also refreshes Next.
     */
    private void initButtonFocusChange(boolean bYearArea, boolean bYearText, boolean bGenderArea, boolean bGenderText, boolean bEdtText){
        yearView.setActivated(bYearArea);
        tvAge.setActivated(bYearText);
        genderView.setActivated(bGenderArea);
        tvGender.setActivated(bGenderText);
        if(bEdtText)
            moveFocusChange(4, false);
        if(checkForm(false))
            btnNext.setEnabled(true);
        else
            btnNext.setEnabled(false);
    }

    /**
     * Reads all four flags from the views first, changes them in locals, then writes them back, so
     * each call applies one coherent update.
     */
    private void tosTitleFocusChange(boolean selectAllClick,
                                     boolean tosTitleClick, boolean tosCheckClick,
                                     boolean prvacyTitleClick, boolean privacyCheckClick) {
        boolean selected = tosArea.isSelected();
        boolean selected2 = privacyArea.isSelected();
        boolean activated = tosArea.isActivated();
        boolean activated2 = privacyArea.isActivated();

        // Select-all toggles its own state and forces both boxes to match it: tapping it while
        // inactive checks both, and tapping it while active unchecks both.
        if (selectAllClick) {
            boolean alreadyActivated = selectAllArea.isActivated();
            selectAllArea.setActivated(!alreadyActivated);
            if (!alreadyActivated) {
                activated = true;
                activated2 = true;
            } else {
                activated = false;
                activated2 = false;
            }

        } else {
            if (tosTitleClick) {
                selected = !selected;
            }
            if (tosCheckClick) {
                activated = !activated;
            }
            if (prvacyTitleClick) {
                selected2 = !selected2;
            }
            if (privacyCheckClick) {
                activated2 = !activated2;
            }

            // Outside select-all, that row's state mirrors the boxes: it becomes active only when
            // both boxes end up checked.
            if (activated && activated2) {
                selectAllArea.setActivated(true);
            } else {
                selectAllArea.setActivated(false);
            }
        }
        tosArea.setSelected(selected);
        tosArea.setActivated(activated);
        privacyArea.setSelected(selected2);
        privacyArea.setActivated(activated2);
        // Join is enabled exactly when both agreements are checked, whichever path changed them.
        if (activated && activated2) {
            btnJoin.setEnabled(true);
        } else {
            btnJoin.setEnabled(false);
        }
    }

    private TextWatcher nicknameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Since the length filter caps input at 8, reaching 8 means the limit is hit, so the
            // warning appears exactly when further typing would be cut off.
            if (s.length() == 8) {
                Utility.showToast(RegisterActivity.this, getString(R.string.register_nickname_error));
            }
        }
    };

    private TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit and rechecks the whole text each time, so deleting characters can
            // turn a passing password back into a failing one.
            password = s.toString();

            boolean condition_1 = false;
            boolean condition_2 = false;
            boolean condition_3 = false;

            // At least 8 characters; together with the 16-character filter the allowed length is 8
            // to 16.
            if (password.length() > 7)
                condition_1 = true;

            // Passes when at least two of the three character kinds are present: digits and
            // special characters, letters and digits, or letters and special characters.
            if (password.matches("^(?=(.*[0-9]){1,})(?=(.*[@#$₩~?/%*()^&+={}\\[\\-;\\]:'\"_.,!]){1,}).*$")
                    || password.matches("^(?=(.*[a-zA-Z]){1,})(?=(.*[0-9]){1,}).*$")
                    || password.matches("^(?=(.*[a-zA-Z]){1,})(?=(.*[@#$₩~?/%*()^&+={}\\[\\-;\\]:'\"_.,!]){1,}).*$")) {
                condition_2 = true;
            }

            // 같은 문자가 8회 이상 연속으로 반복되지 않아야 한다.
            condition_3 = password.matches("^(?!.*(.)\\1{7,}).*$");

            // The three checks run in order and each failing one overwrites the message, so the
            // last failure wins. For "aaaaaaaa", length passes, the mix check fails and the repeat
            // check fails, so the repeat message shows; for empty text only the repeat check
            // passes and the mix message shows.
            if (condition_1 == false) {
                isPasswordConfirm = false;
                m_tvPassCondition.setText(getString(R.string.register_password_condition1));
                m_tvPassCondition.setVisibility(View.VISIBLE);
            }

            if (condition_2 == false) {
                isPasswordConfirm = false;
                m_tvPassCondition.setText(getString(R.string.register_password_condition2));
                m_tvPassCondition.setVisibility(View.VISIBLE);
            }

            if (condition_3 == false) {
                isPasswordConfirm = false;
                m_tvPassCondition.setText(getString(R.string.register_password_condition3));
                m_tvPassCondition.setVisibility(View.VISIBLE);
            }

            // The condition text is hidden only when every rule passes, and only then does
            // checkForm accept the password.
            if (condition_1 && condition_2 && condition_3) {
                isPasswordConfirm = true;
                m_tvPassCondition.setVisibility(View.GONE);
            }

            // Next follows password strength together with the rest of the form.
            btnNext.setEnabled(checkForm(false));

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
