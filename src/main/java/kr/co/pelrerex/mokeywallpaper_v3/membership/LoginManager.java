/*
 * Keeps the signed-in member's state and runs login, logout and withdrawal. The login id, sign-up
 * flag (gaip), statistics flags and registration id are stored in shared preferences. The member
 * record (MemberData) is held on the WallpaperApplication object. processLogin sends the encrypted
 * credentials to "login_new.json" and, on success, either opens MoreInfoActivity or calls
 * processLoginComp. processLoginComp stores the preferences, builds the MemberData, sends the
 * login-success broadcast and then moves to the main screen or shows the not-adult dialog. isLogin
 * checks the stored member index and section, and for the "F" and "K" flags also checks the
 * Facebook or Kakao SDK session, logging out when that session is gone.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.kakao.auth.Session;

import kr.co.torsafen.common.JsonFactory;
import kr.co.torsafen.common.PreferenceWrapper;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.DeviceDataParam;
import kr.co.torsafen.transfer.param.SimCardDataParam;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.sns.KakaoLogin;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class LoginManager {

    /**
     * Intent extra key used to pass the sign-up flag on to MoreInfoActivity.
     */
    public static final String EDATA_LOGIN_GUBUN = "edata_login_gubun";
    /**
     * Set to true on every launch of MainListActivity made through startMainActivity.
     */
    public static final String EDATA_NOT_AD = "edata_not_ad";

    /**
     * Sign-up flag values stored under PREF_LOGIN_GAIP_FLAG. "L" is the default when nothing is
     * stored, and only this flag sends a password in processLogin.
     */
    public static final String GUBUN_LIKING = "L";
    public static final String GUBUN_FACEBOOK = "F";
    public static final String GUBUN_TWITTER = "T";

    /**
     * Shared preference keys for the login id, the statistics and adult flags, and the sign-up
     * flag.
     */
    public static final String PREF_LOGIN_ID = "pref_login_id";
    public static final String PREF_STATISTICS_LOGIN = "pref_statistics_login";
    public static final String PREF_ADULT_STATUS = "pref_adult_status";
    public static final String PREF_LOGIN_GAIP_FLAG = "pref_login_gaip_flag";

    public static boolean setLoginId(Context context, String szLoginId) {
        return PreferenceWrapper.setPreferenceString(context, PREF_LOGIN_ID, szLoginId);
    }

    public static String getLoginId(Context context) {
        return PreferenceWrapper.getPreferenceString(context, PREF_LOGIN_ID, "");
    }

    public static boolean setLoginGaipFlag(Context context, String szGaipFlag) {
        return PreferenceWrapper.setPreferenceString(context, PREF_LOGIN_GAIP_FLAG, szGaipFlag);
    }

    /**
     * Defaults to GUBUN_LIKING, so a device with no stored flag takes the branch in isLogin that
     * skips the SDK session checks.
     */
    public static String getLoginGaipFlag(Context context) {
        return PreferenceWrapper.getPreferenceString(context, PREF_LOGIN_GAIP_FLAG, GUBUN_LIKING);
    }

    /**
     * Set to true by processLoginComp after a successful login.
     */
    public static boolean getStatisticsLogin(Context context) {
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_STATISTICS_LOGIN, false);
    }

    public static boolean setStatisticsLogin(Context context, boolean blnLogin) {
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_STATISTICS_LOGIN, blnLogin);
    }

    public static boolean getStatisticsAdultStatus(Context context) {
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_ADULT_STATUS, false);
    }

    public static boolean setStatisticsAdultStatus(Context context, boolean blnAdultStatus) {
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_ADULT_STATUS, blnAdultStatus);
    }

    /**
     * PREF_REGI_ID is declared further down, but as a static field it is initialised before any of
     * these static methods can run.
     */
    public static boolean setRegiId(Context context, String szRegiId) {
        return PreferenceWrapper.setPreferenceString(context, PREF_REGI_ID, szRegiId);
    }

    public static String getRegiId(Context context) {
        return PreferenceWrapper.getPreferenceString(context, PREF_REGI_ID, "");
    }

    /**
     * Preference key for member JSON in the older storage format, read only by getOldMemberInfo
     * and initOldMemberInfo.
     */
    public static final String MEMEBER_INFO_JSON = "member_info_json";

    /**
     * Parameter names for the login request. KEY_ID and KEY_GAIP_FLAG are also the field names
     * read from the old member JSON.
     */
    public static final String KEY_ID = "memberId";
    public static final String KEY_PASSWORD = "memberPwd";
    public static final String KEY_GAIP_FLAG = "gaipFlag";
    public static final String KEY_PUSH_YN = "pushYn";
    public static final String KEY_REG_ID = "regId";
    public static final String KEY_REG_ID_CHECK_YN = "regIdCheckYn";

    /**
     * Unlike the other keys this one is not final, so it can be reassigned at runtime.
     */
    public static String PREF_REGI_ID = "pref_regi_id";

    /**
     * Passing null stores an empty string, which getOldMemberInfo then treats as "no old data".
     */
    public static boolean setOldMemberInfo(Context context, JsonFactory json) {
        return PreferenceWrapper.setPreferenceString(context, MEMEBER_INFO_JSON, json != null ? json.toString() : "");
    }

    /**
     * Returns null when the stored string is missing or empty, or when fillJsonData rejects it.
     * Otherwise it returns the parsed factory.
     */
    public static JsonFactory getOldMemberInfo(Context context) {
        JsonFactory result = null;
        String raw = PreferenceWrapper.getPreferenceString(context, MEMEBER_INFO_JSON, null);
        if (!Utility.IsEmpty(raw)) {
            JsonFactory factory = new JsonFactory();
            if (factory.fillJsonData(raw)) result = factory;
        }
        return result;
    }

    /**
     * Migrates two pieces of older stored state: the guid value, and an old member record that is
     * turned into a live login.
     */
    public static void initOldMemberInfo(Context context) {
        // 예전 guid 값 이전
        String raw = PreferenceWrapper.getPreferenceString(context, "guid_info", null);
        // The guid is copied to the key used by CommonParam and the old key is then cleared, so
        // the copy happens only once.
        if (!Utility.IsEmpty(raw)) {
            PreferenceWrapper.setPreferenceString(context,
                    "kr.co.torsafen.transfer.param.CommonParam.guid", raw);
            LL.i("20140109", "## old guid:" + raw);
            PreferenceWrapper.setPreferenceString(context, "guid_info", null);
        }

        // 자동 로그인 설정
        JsonFactory memberInfo = getOldMemberInfo(context);
        if (memberInfo != null) {
            String szId = Utility.IsNull(memberInfo.getItemValue(KEY_ID));
            String szIdx = Utility.IsNull(memberInfo.getItemValue("memberIdx"));
            String szSec = Utility.IsNull(memberInfo.getItemValue("memberSec"));
            String szGubun = Utility.IsNull(memberInfo.getItemValue(KEY_GAIP_FLAG));
            String szSex = Utility.IsNull(memberInfo.getItemValue("memberSex"));
            String szSSn = Utility.IsNull(memberInfo.getItemValue("memberSsn"));

            // The member is restored only when memberIdx is non-empty. For example, a stored JSON
            // with an empty memberIdx is left in place and no login is set.
            if (!Utility.IsEmpty(szIdx)) {
                setLoginId(context, szId);
                setLoginGaipFlag(context, szGubun);
                ((WallpaperApplication) context.getApplicationContext()).setMemberData(new MemberData(szId, szSex, szSSn, szIdx, szSec, "", "1"));
                // Clears the old JSON so the migration does not run again on the next call. The
                // broadcast that follows lets LoginSuccessReceiver upload any favorites saved
                // before login.
                setOldMemberInfo(context, null);
                sendLoginSuccessBroadcast(context);
            }
        }
    }

    public LoginManager() {
    }

    /**
     * True when either SDK holds a session. Kakao is checked first.
     */
    protected boolean blnSession() {
        if (blnSessionFromKakao()) {
            return true;
        } else if(blnSessionFromFacebook()) {
            return true;
        }
        return false;
    }

    public static boolean blnSessionFromKakao() {
        boolean blnResult = false;
        // A Kakao session counts only when it is open and its access token is non-null and
        // non-empty.
        if (!Session.getCurrentSession().isClosed() && Session.getCurrentSession().getAccessToken() != null && !Session.getCurrentSession().getAccessToken().isEmpty()) {
            blnResult = true;
        }
        return blnResult;
    }

    public static boolean blnSessionFromFacebook() {
        AccessToken cFacebookSession = AccessToken.getCurrentAccessToken();
        // A Facebook session counts when a current access token exists and its token string is not
        // empty.
        if (cFacebookSession != null && "".equals(cFacebookSession.getToken().toString()) == false) {
            return true;
        }
        return false;
    }

    public static void startLoginActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity. Android
        // requires this flag to start an activity from a non-Activity context.
        Intent intent = new Intent(context, LoginIntroActivity.class);
        intent.putExtra(LoginMwActivity.EDATA_ADULT_STATUS, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context, boolean blnAdultStatus) {
        Intent intent = new Intent(context, LoginIntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LoginMwActivity.EDATA_ADULT_STATUS, blnAdultStatus);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP removes any screens stacked above an existing MainListActivity in the task, so the
     * user lands on the main list.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EDATA_NOT_AD, true);
        context.startActivity(intent);
    }

    /**
     * Logs out of the SDK that matches the stored sign-up flag, then replaces the member record
     * with an all-empty one so isLogin returns false. The stored login id and flag preferences are
     * left as they are.
     */
    public static void startLogout(Context context, boolean blnShowMsg) {
        // 로그아웃 처리
        if(getLoginGaipFlag(context).equals(GUBUN_FACEBOOK)) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }else if (getLoginGaipFlag(context).equals("K")) {
            KakaoLogin kakaoLogin = new KakaoLogin(context);
            kakaoLogin.logout(false);
        }

        ((WallpaperApplication) context.getApplicationContext()).setMemberData(new MemberData("", "", "", "", "", "", ""));
        // With blnShowMsg false, as when isLogin calls this, the screen stays where it is.
        if(blnShowMsg) {
            Utility.showToast(context, context.getString(R.string.util_msg3));
            startMainActivity(context);
        }
    }

    /**
     * Same as startLogout, except that Kakao accounts are withdrawn rather than logged out, and it
     * always returns to the main screen whatever blnShowMsg is.
     */
    public static void startWithdrow(Context context, boolean blnShowMsg) {
        // 로그아웃 처리
        if(getLoginGaipFlag(context).equals(GUBUN_FACEBOOK)) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }else if (getLoginGaipFlag(context).equals("K")) {
            KakaoLogin kakaoLogin = new KakaoLogin(context);
            kakaoLogin.onWithdraw(false);
        }

        // 사용자 정보 삭제
        ((WallpaperApplication) context.getApplicationContext()).setMemberData(new MemberData("", "", "", "", "", "", ""));
        if(blnShowMsg) {
            Utility.showToast(context, context.getString(R.string.util_msg3));
        }
        startMainActivity(context);
    }

    /**
     * Finishes a successful login. It persists the id, flag and statistics state, builds the
     * member record from the response, broadcasts success, and then chooses the next screen based
     * on adult verification.
     */
    public static void processLoginComp(Context context, ResponseData data, String szId, String szPass, String szGubun, boolean blnAdultFlag, String szGlobalLabel) {
        setLoginId(context, szId);
        setLoginGaipFlag(context, szGubun);
        setStatisticsLogin(context, true);

        // 회원 정보 설정
        String szMemberId = data.getItemValue(MemberData.KEY_MEMBER_ID);
        String szNickname = data.getItemValue(MemberData.KEY_MEMBER_NICKNAME);

        // The server may send the member id encrypted. If decryption throws, the raw value from
        // the response is kept.
        try {
            // 암호화된 아이디 복호화, 실패하면 받은 값 그대로 사용
            szMemberId = SimpleCryptoV2.decrypt(szMemberId);
        } catch (Exception e) {

        }

        // Argument order is id, sex, SSN, index, section, nickname and label, the same as in
        // initOldMemberInfo.
        MemberData memberData = new MemberData(szMemberId, data.getItemValue(MemberData.KEY_MEMBER_SEX), data.getItemValue(MemberData.KEY_MEMBER_SSN), data.getItemValue(MemberData.KEY_MEMBER_IDX), data.getItemValue(MemberData.KEY_MEMBER_SEC), szNickname, 	szGlobalLabel);
        ((WallpaperApplication) context.getApplicationContext()).setMemberData(memberData);

        // 로그인 성공 함수 호출
        sendLoginSuccessBroadcast(context);

        // 메인 화면 이동
        boolean blnNotAdultActivity = (blnAdultFlag && (Utility.IsEmpty(data
                .getItemValue(MemberData.KEY_MEMBER_SSN)) || !AuthenicationModule
                .getAdultBlock(data.getItemValue(MemberData.KEY_MEMBER_SSN))));
        if(!blnNotAdultActivity) {
            // On this path the context must be an Activity, because it is cast here to read the
            // launching intent.
            Activity activity = (Activity) context;
            Intent intent = activity.getIntent();
            // A caller can set EDATA_NOT_GO_MAIN_ACTIVITY so that login only finishes this screen
            // and returns to whatever was underneath.
            boolean blnNotGoMainActivity = intent.getBooleanExtra(LoginMwActivity.EDATA_NOT_GO_MAIN_ACTIVITY, false);
            if(!blnNotGoMainActivity) {
                LoginManager.startMainActivity(context);
            }
            if(context instanceof Activity) {
                activity.finish();
            }
        } else {
            // 성인 안됨
            AuthenicationModule.showNotAdultDialog(context, true);
        }
    }

    /**
     * Requires a non-empty member index and section. For the "F" and "K" flags the SDK session
     * must also be live. Has a side effect: for example, flag "F" with index and section set but
     * no Facebook token calls startLogout(false) and returns false.
     */
    public static boolean isLogin(Context context) {
        boolean blnResult = false;
        MemberData data = ((WallpaperApplication) context.getApplicationContext())
                .getMemberData();
        String memberIdx = data.getData(MemberData.KEY_MEMBER_IDX);
        String memberSec = data.getData(MemberData.KEY_MEMBER_SEC);

        if (!Utility.IsEmpty(memberIdx) && !Utility.IsEmpty(memberSec)) {
            String szGaipFlag = getLoginGaipFlag(context);

            if (szGaipFlag.equals(LoginManager.GUBUN_FACEBOOK)) {
                if (!blnSessionFromFacebook()) {
                    startLogout(context, false);
                } else {
                    blnResult = true;
                }
            } else if (szGaipFlag.equals("K")) {
                if (!blnSessionFromKakao()) {
                    startLogout(context, false);
                } else {
                    blnResult = true;
                }
            } else {
                // Any other flag (such as "L" or "T") counts as logged in on the index and section
                // alone.
                blnResult = true;
            }
        }
        return blnResult;
    }

    /**
     * Builds and sends the login request, showing the loading popup while it runs when the context
     * is a FreeWallBaseActivity.
     */
    public static void processLogin(final Context context, final String szId, final String szPass, final String szGubun, final String szGlobalLabel) {
        FreeWallBaseActivity activity = (context instanceof FreeWallBaseActivity) ? (FreeWallBaseActivity) context : null;
        if (activity != null) activity.showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();
        RequestData data = RequestUtility.createCommonRequestData(context, "login_new.json");
        data.addParam(new DeviceDataParam(context));
        data.addParam(new SimCardDataParam(context));
        data.addParam(KEY_PUSH_YN, ProjectSetting.getPushYn(context));
        data.addParam(KEY_REG_ID_CHECK_YN, "Y");

        // login id
        try {
            data.addParam(KEY_ID, SimpleCryptoV2.encrypt(szId));
        } catch (Exception e) {
        }

        // login password(liking only)
        if (!Utility.IsEmpty(szGubun) && szGubun.equals(GUBUN_LIKING)) {
            try {
                data.addParam(KEY_PASSWORD, SimpleCryptoV2.encrypt(szPass));
            } catch (Exception e) {
            }
        }

        // gaip gubun
        data.addParam(KEY_GAIP_FLAG, szGubun);
        parser.requestData(data);
        parser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int errCode, ResponseData response) {
                FreeWallBaseActivity activity = (context instanceof FreeWallBaseActivity) ? (FreeWallBaseActivity) context : null;
                if (activity != null) activity.hideLoadingPopup();

                // Success needs both a zero error code and a response that passes reponseCheck.
                if (errCode == 0 && RequestUtility.reponseCheck(response)) {
                    AdbrixTool.retention("login_confirm");

                    OneLineDecoDisableUserTool.setServerSettingData(context, response);
                    // A social (non-liking) account that the server marks with addFlag "Y" must
                    // first complete extra details in MoreInfoActivity. The credentials, nickname,
                    // index and section are passed through, along with the adult status from the
                    // current intent.
                    if (response.getItemValue("addFlag").equals("Y") && !szGubun.equals(GUBUN_LIKING)) {
                        Intent intent = new Intent(context, MoreInfoActivity.class);
                        intent.putExtra(LoginMwActivity.EDATA_ADULT_STATUS, ((Activity) context).getIntent().getBooleanExtra(LoginMwActivity.EDATA_ADULT_STATUS, false));
                        intent.putExtra(LoginManager.EDATA_LOGIN_GUBUN, szGubun);
                        intent.putExtra("edata_member_id", szId);
                        intent.putExtra("edata_password", szPass);
                        intent.putExtra("edata_nickname", response.getItemValue("nickName"));
                        intent.putExtra("edata_member_idx", response.getItemValue("memberIdx"));
                        intent.putExtra("edata_member_sec", response.getItemValue("memberSec"));
                        context.startActivity(intent);
                    } else {
                        // The adult-status flag is read from the intent that launched the calling
                        // activity, so that screen must carry EDATA_ADULT_STATUS for an adult
                        // check to apply.
                        boolean blnAdultFlag = ((Activity) context).getIntent().getBooleanExtra(LoginMwActivity.EDATA_ADULT_STATUS, false);
                        processLoginComp(context, response, szId, szPass, szGubun, blnAdultFlag, szGlobalLabel);
                    }
                } else if (response != null) {
                    LoginManager.showErrorMsgDialog(context, response.getItemValue("resultMsg"));
                }
            }
        });
    }

    /**
     * Despite its name, this shows a toast rather than a dialog.
     */
    public static void showErrorMsgDialog(Context context, String szMsg) {
        Utility.showToast(context, Utility.IsNull(szMsg));
    }

    /**
     * Reads from the in-memory member record, so it returns the empty value after startLogout or
     * startWithdrow.
     */
    public static String getMemberIdx(Context context) {
        return ((WallpaperApplication) context
                .getApplicationContext()).getMemberData().getData(
                MemberData.KEY_MEMBER_IDX);
    }

    public static String getNickName(Context context) {
        return ((WallpaperApplication) context
                .getApplicationContext()).getMemberData().getData(
                MemberData.KEY_MEMBER_NICKNAME);
    }

    private static void sendLoginSuccessBroadcast(Context context) {
        Intent intent = new Intent(LoginSuccessReceiver.BROADCAST_LOGIN_SUCCESS);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
