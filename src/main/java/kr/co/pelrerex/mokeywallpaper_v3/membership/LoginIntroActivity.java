/*
 * Runs a login screen that accepts an ID and password or signs in through Kakao or Facebook, and
 * hands every path to LoginManager.processLogin. Text watchers keep the login button enabled only
 * while both fields hold text, and draw one dot per password character. For social login, the
 * provider token goes to a server callback endpoint, and a successful response reaches snsLogin.
 * snsLogin either registers the account first and then logs in, or logs in at once. The fields
 * snsType and isKakaoSession decide which provider is signed out on failure and whether an opened
 * Kakao session triggers a user-info request; onCreate registers the Kakao session callback and
 * onDestroy removes it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.usermgmt.response.model.UserAccount;
import com.kakao.util.exception.KakaoException;

import java.security.MessageDigest;
import java.util.Date;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.sns.KakaoLogin;
import kr.co.pelrerex.mokeywallpaper_v3.sns.KakaoTokenInfo;
import kr.co.pelrerex.mokeywallpaper_v3.sns.SessionResultInerface;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIntroActivity extends FreeWallBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ISessionCallback, FacebookCallback<LoginResult>, SessionResultInerface {

    private EditText editInputId;
    private EditText editInputPassword;
    private LinearLayout passwordArea;
    /**
     * Password text as of the last onTextChanged call; pwTextWatcher compares its length with the
     * new text to decide whether to add or remove dots.
     */
    private String password = "";
    private LoginButton mBtnFacebook;
    private com.kakao.usermgmt.LoginButton mBtnKakao;
    private AccessTokenTracker mFacebookTokenTracker;
    private KakaoLogin mKakaoLogin;
    private RelativeLayout btnLogin;
    private View viewLineId;
    private View viewLinePw;
    /**
     * Empty until the Kakao button sets "K"; signOutSns, snsLogin's error paths and onDestroy read
     * it to choose which provider to sign out, and any other value signs out nothing.
     */
    private String snsType = "";

    /**
     * True only when the Kakao button had to open a new session, so that onSessionOpened requests
     * user info for that click but not for an implicit open.
     */
    private boolean isKakaoSession = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_intro);
        setGlobalFont(getWindow().getDecorView());

        ImageView ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        LinearLayout btnKakao = (LinearLayout) findViewById(R.id.btnKakaotalk);
        passwordArea = (LinearLayout) findViewById(R.id.password_icon);
        TextView tvSearchMyInfo = (TextView) findViewById(R.id.tv_search_myinfo);
        // The one-argument Html.fromHtml is used below API 24, and the flagged overload from 24
        // on, with legacy mode giving the same underline.
        if (Build.VERSION.SDK_INT < 24) {
            tvSearchMyInfo.setText(Html.fromHtml("<u>" + getString(R.string.login_search_my_info) + "</u>"));
        } else {
            tvSearchMyInfo.setText(Html.fromHtml("<u>" + getString(R.string.login_search_my_info) + "</u>", Html.FROM_HTML_MODE_LEGACY));
        }

        LinearLayout btnJoin = (LinearLayout) findViewById(R.id.btnRegist);
        btnLogin = findViewById(R.id.btn_login);
        // Starts disabled because both fields are empty; checkLoginBtnEnable turns it on once each
        // field has at least one character.
        btnLogin.setEnabled(false);

        editInputId = (EditText) findViewById(R.id.edit_id);
        editInputPassword = (EditText) findViewById(R.id.edit_password);

        viewLineId = findViewById(R.id.line_id);
        viewLinePw = findViewById(R.id.line_password);

        mBtnKakao = (com.kakao.usermgmt.LoginButton) findViewById(R.id.btn_login_kakao);

        mKakaoLogin = new KakaoLogin(this);

        // The callback is added before checkAndImplicitOpen so that a session restored implicitly
        // still reaches onSessionOpened, where isKakaoSession, still false here, stops a user-info
        // request.
        Session.getCurrentSession().addCallback(this);
        Session.getCurrentSession().checkAndImplicitOpen();

        FreeWallUtil.sendStatLog(getApplicationContext(), "JOIN_LOGIN_PAGE");
        btnJoin.setOnClickListener(this);
        btnKakao.setOnClickListener(this);
        tvSearchMyInfo.setOnClickListener(this);
        ivBtnBack.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        editInputId.addTextChangedListener(idTextWatcher);
        editInputPassword.addTextChangedListener(pwTextWatcher);

        editInputId.setOnFocusChangeListener(this);
        editInputPassword.setOnFocusChangeListener(this);

        AdbrixTool.retention("login_page");

        editInputPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key submits the same way as the login button; returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                return false;
            }
        });
        // Whenever the current Facebook token changes to a non-null value, it is sent to the
        // server through saveFacebookInfo; a null token, as on logout, is only logged. onDestroy
        // stops this tracker.
        mFacebookTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                Log.d("SNSLogin", "CurrentAccessToken Changed ::: " + currentAccessToken);
                if (currentAccessToken != null) {
                    saveFacebookInfo(currentAccessToken);
                }
            }
        };
    }

    /**
     * Returns the Base64 SHA digest of the app's signing signature; with several signatures only
     * the last one's hash is kept. Any exception, including a missing signature array, yields
     * null.
     */
    public String getHash(Context context) {
        String key = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));

                Log.d("KeyHash", "KeyHash:" + key);
            }
            return key;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();

        switch (id) {
            case R.id.edit_id:
                editInputId.setActivated(hasFocus);
                viewLineId.setActivated(hasFocus);
                break;

            case R.id.edit_password:
                viewLinePw.setActivated(hasFocus);
                editInputPassword.setActivated(hasFocus);
                break;
        }
    }


    private void login() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for both fields because either one may hold focus when login is
        // triggered.
        imm.hideSoftInputFromWindow(editInputId.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editInputPassword.getWindowToken(), 0);

        // "L" goes as the login type for ID/password login, where social logins pass the
        // server-supplied gubun instead.
        LoginManager.processLogin(this, editInputId.getText().toString(), editInputPassword.getText().toString(), "L", "2");
    }

    @Override
    public void onClick(View v) {
        getIntent().getBooleanExtra("edata_adult_status", false);

        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.ivBtnBack:
                finish();
                break;

            case R.id.btnRegist:
                intent.setClass(this, LegalRepresentativeActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_login:
                login();

                AdbrixTool.retention("login_confirm");
                break;

            case R.id.btnKakaotalk:
                // snsType is set before either branch so that later failures withdraw the Kakao
                // session.
                snsType = "K";
                AdbrixTool.retention("k_login");
                // With an existing Kakao session, user info is requested at once; otherwise the
                // Kakao SDK login button is clicked to open one, and onSessionOpened requests the
                // info after the session opens.
                if (LoginManager.blnSessionFromKakao() == true) {
                    isKakaoSession = false;
                    mKakaoLogin.requestMe(LoginIntroActivity.this);
                } else {
                    isKakaoSession = true;
                    mBtnKakao.performClick();
                }
                break;

            case R.id.tv_search_myinfo:
                showAlertDialog();

                break;
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginIntroActivity.this);
        builder.setTitle(getResources().getText(R.string.select).toString());
        // Item 0 opens FindInfoActivity with FIND_MODE 0 and item 1 with FIND_MODE 1; any other
        // index starts nothing.
        builder.setItems(R.array.dialog_find_email_pass_mw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                switch (which) {
                    case 0:
                        intent.setClass(LoginIntroActivity.this, FindInfoActivity.class);
                        intent.putExtra("FIND_MODE", 0);
                        startActivity(intent);
                        break;

                    case 1:
                        intent.setClass(LoginIntroActivity.this, FindInfoActivity.class);
                        intent.putExtra("FIND_MODE", 1);
                        startActivity(intent);
                        break;
                }

            }
        });
        builder.show();
    }

    /**
     * For example, ID "a" with an empty password leaves the button disabled, and typing one
     * password character enables it. If either field is null the method returns without changing
     * the button.
     */
    private void checkLoginBtnEnable() {
        if ((editInputId != null) && (editInputPassword != null)) {
            if ((editInputId.getText().toString().length() > 0) && (editInputPassword.getText().toString().length() > 0)) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    }

    private TextWatcher idTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLoginBtnEnable();
        }
    };

    private TextWatcher pwTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both loops below count actual child views, so the dots converge to the new length
            // even if earlier updates left a different count. Example: old length 2, new length 3
            // adds one 10dp dot with a 5dp right margin. A drop to length 1 removes children from
            // the end until one remains, and empty text clears them all.
            int oldLength = password.length();
            String newStr = s.toString();
            int newLength = newStr.length();
            if (newLength > 0) {
                // Dots are added or removed until their count matches the new length.
                if (newLength > oldLength) {
                    while (passwordArea.getChildCount() < newLength) {
                        ImageView iconImg = new ImageView(LoginIntroActivity.this);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(FreeWallUtil.dpToPx(10, LoginIntroActivity.this), FreeWallUtil.dpToPx(10, LoginIntroActivity.this));
                        lParams.rightMargin = FreeWallUtil.dpToPx(5, LoginIntroActivity.this);

                        iconImg.setLayoutParams(lParams);
                        iconImg.setImageResource(R.drawable.pw_inputbox_blit2);
                        passwordArea.addView(iconImg);
                    }
                } else if (newLength < oldLength) {
                    int childCount = passwordArea.getChildCount();
                    while (childCount > newLength) {
                        passwordArea.removeViewAt(--childCount);
                    }
                }
            } else {
                passwordArea.removeAllViews();
            }
            // The new text is stored after the dots are adjusted, because oldLength must come from
            // the previous text.
            password = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLoginBtnEnable();
        }
    };

    private void saveFacebookInfo(AccessToken currentAccessToken) {
        // The loading popup stays up until snsLogin finishes or a failure branch below hides it.
        showLoadingPopup();
        String userId = currentAccessToken.getUserId();
        String accessToken = currentAccessToken.getToken();
        Profile profile = Profile.getCurrentProfile();
        String name = "";
        if (profile != null) {
            name = profile.getName();
        }
        Date expires = currentAccessToken.getExpires();


        RequestData reqData = RequestUtility.createUploadRequestData(this, "facebook/callback.json");
        reqData.addParam("accessToken", currentAccessToken.getToken());
        // Expiry is sent as epoch milliseconds from Date.getTime.
        reqData.addParam("expires", String.valueOf(expires.getTime()));

        EasyParser parser = RequestUtility.createParser();
        parser.requestData(reqData);
        parser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int state, ResponseData resData) {
                if (resData != null) {
                    // Only state 0 with a passing reponseCheck continues to snsLogin; any other
                    // response logs out of Facebook and shows the server's resultMsg. A null
                    // response logs out without a message.
                    if ((state == 0) && RequestUtility.reponseCheck(resData)) {
                        snsLogin(resData);
                    } else {
                        hideLoadingPopup();
                        com.facebook.login.LoginManager.getInstance().logOut();
                        LoginManager.showErrorMsgDialog(LoginIntroActivity.this, resData.getItemValue("resultMsg"));
                    }
                } else {
                    hideLoadingPopup();
                    com.facebook.login.LoginManager.getInstance().logOut();
                }
            }
        });
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.d("SNS Login", "facebook login success");
        saveFacebookInfo(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        Log.d("SNS Login", "facebook login cancel");
    }

    @Override
    public void onError(FacebookException exception) {
        Log.d("SNS Login", "facebook login error");
    }

    @Override
    public void onSessionOpened() {
        Log.d("SNS Login", "kakao login session Open");
        // An implicit open from onCreate leaves isKakaoSession false, so only a session opened by
        // clicking the Kakao button leads to requestMe here.
        if (isKakaoSession == true) {
            mKakaoLogin.requestMe(LoginIntroActivity.this);
        }
    }

    @Override
    public void onSessionOpenFailed(KakaoException exception) {
        Log.d("SNS Login", "kakao login session Open Failed");
    }

    @Override
    public void onKakaoSessionSuccess(final UserAccount result) {
        // The popup is shown here and hidden on every failed server response or failed token
        // check.
        showLoadingPopup();
        // The token is checked first; only on success are the current session token and its expiry
        // sent to the server. A failed check, a null response or a rejected response each hide the
        // popup and withdraw the Kakao session, and a rejected response also shows resultMsg.
        mKakaoLogin.requestAccessTokenInfo(new KakaoTokenInfo() {
            @Override
            public void tokenInfo(long expiredTime, boolean success) {
                if (success) {
                    final String accessToken = Session.getCurrentSession().getAccessToken();
                    RequestData reqData = RequestUtility.createUploadRequestData(LoginIntroActivity.this, "kakao/callback.json");
                    reqData.addParam("accessToken", accessToken);
                    reqData.addParam("expires", String.valueOf(expiredTime));

                    EasyParser parser = RequestUtility.createParser();
                    parser.requestData(reqData);
                    parser.setOnResponseListener(new OnResponseListener() {
                        @Override
                        public void onResponse(int state, ResponseData resData) {
                            if (resData != null) {
                                if ((state == 0) && RequestUtility.reponseCheck(resData)) {
                                    snsLogin(resData);
                                } else {
                                    hideLoadingPopup();
                                    mKakaoLogin.onWithdraw(false);
                                    LoginManager.showErrorMsgDialog(LoginIntroActivity.this, resData.getItemValue("resultMsg"));
                                }
                            } else {
                                hideLoadingPopup();
                                mKakaoLogin.onWithdraw(false);
                            }
                        }
                    });
                } else {
                    hideLoadingPopup();
                    mKakaoLogin.onWithdraw(false);
                }
            }
        }, false);
    }

    @Override
    public void onKakaoSessionFail() {
        Log.d("SNS Login", "kakao login fail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kakao gets the result first; only results it does not handle go to super and to a
        // Facebook CallbackManager.
        if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            CallbackManager callbackManager = CallbackManager.Factory.create();
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void snsLogin(ResponseData resData) {

        JSONObject jObj = resData.getJsonData();

        try {
            // getJSONObject and each getString throw JSONException when a key is missing, which
            // sends control to the catch block that hides the popup and signs out the provider
            // named by snsType.
            JSONObject jObjItem = jObj.getJSONObject("item");

            final String snsNum = jObjItem.getString("snsNum");
            final String gubun = jObjItem.getString("snsGubun");
            final String nickName = jObjItem.getString("nickName");
            final String memberId = jObjItem.getString("memberId");
            final String memberIdx = jObjItem.getString("memberIdx");

            // No member index yet: register the SNS account first, then log in
            if ((memberIdx == null) || (memberIdx.isEmpty())) {
                EasyParser parser = RequestUtility.createParser();

                // memberId is encrypted with SimpleCryptoV2 before it is sent; if encryption
                // throws, the request goes out without a memberId parameter.
                RequestData joinData = RequestUtility.createUploadRequestData(this, "app_member_join.json");
                try {
                    joinData.addParam("memberId", SimpleCryptoV2.encrypt(memberId));
                } catch (Exception e) {

                }
                joinData.addParam("nickName", nickName);
                joinData.addParam("snsNum", snsNum);
                joinData.addParam("gubun", gubun);
                joinData.addParam("packageName", getPackageName());

                parser.requestData(joinData);
                parser.setOnResponseListener(new OnResponseListener() {
                    @Override
                    public void onResponse(int state, ResponseData resData) {
                        // The popup is hidden before any branch, since every outcome of the join
                        // request ends the loading state.
                        hideLoadingPopup();
                        if (resData != null && state == 0) {
                            if (RequestUtility.reponseCheck(resData)) {
                                // A passing response can still carry an application error: an
                                // errCode above zero signs out the provider and shows errMsg as a
                                // toast. Otherwise the new member logs in with its memberId, a
                                // null password and the server's gubun.
                                int errCode = Utility.parseInt(resData.getItemValue("errCode"));
                                if (errCode > 0) {//start error
                                    if (snsType.equals("F")) {
                                        com.facebook.login.LoginManager.getInstance().logOut();
                                    } else if (snsType.equals("K")) {
                                        mKakaoLogin.onWithdraw(false);
                                    }
                                    Utility.showToast(LoginIntroActivity.this, resData.getItemValue("errMsg"));
                                } else {
                                    LoginManager.processLogin(LoginIntroActivity.this, memberId, null, gubun, "2");
                                }
                            } else {
                                signOutSns();
                                LoginManager.showErrorMsgDialog(LoginIntroActivity.this, resData.getItemValue("resultMsg"));
                            }
                        } else {
                            // Covers a non-zero state or a null response; the sign-out always
                            // runs, and the error dialog shows only when there is a response to
                            // read resultMsg from.
                            signOutSns();
                            if (resData != null) {
                                LoginManager.showErrorMsgDialog(LoginIntroActivity.this, resData.getItemValue("resultMsg"));
                            }
                        }
                    }
                });
            } else {
                // An existing member index means the account is already registered, so login
                // proceeds without the join request.
                hideLoadingPopup();

                LoginManager.processLogin(this, memberId, null, gubun, "2");
            }
        } catch (JSONException e) {
            hideLoadingPopup();
            if (snsType.equals("F")) {
                com.facebook.login.LoginManager.getInstance().logOut();
            } else if (snsType.equals("K")) {
                mKakaoLogin.onWithdraw(false);
            }
            e.printStackTrace();
        }

    }

    /**
     * "F" logs out of Facebook and "K" withdraws the Kakao session; any other snsType leaves both
     * providers signed in.
     */
    private void signOutSns() {
        if (snsType.equals("F")) {
            com.facebook.login.LoginManager.getInstance().logOut();
        } else if (snsType.equals("K")) {
            mKakaoLogin.onWithdraw(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the token tracker and removes this activity's Kakao callback so neither calls back
        // into a destroyed activity.
        mFacebookTokenTracker.stopTracking();
        Session.getCurrentSession().removeCallback(this);
        // After a Kakao attempt the implicit open runs again, with this activity no longer
        // registered as a callback.
        if (snsType.equals("K")) {
            Session.getCurrentSession().checkAndImplicitOpen();
        }
    }
}
