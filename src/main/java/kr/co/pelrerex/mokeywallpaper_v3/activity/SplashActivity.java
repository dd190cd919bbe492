/*
 * Splash screen that runs startup setup before handing off to MainListActivity. It first checks
 * the app's required runtime permissions, then the draw-over-other-apps permission, and only after
 * both records the run date and screen size, configures line ads and sends a version-check
 * request. The server reply either opens a notice page in WebViewActivity or records installed
 * related apps and checks remote config for a forced or optional update dialog. Each path that
 * continues ends in isFIrstConn, guarded by isFirstConnCalled, which forwards the launch extras
 * and keeps the splash visible for at least MIN_TIME_KEEP_SPLASH through moveHandler.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.ApkUtility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.LineAdSettingManager;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.appusage.CommonUsageUtility;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.CpmAdBase;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdSettingLoader;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallPermission;
import kr.co.pelrerex.mokeywallpaper_v3.util.firebase.LatestVersionConfigEntity;
import kr.co.pelrerex.mokeywallpaper_v3.util.firebase.RemoteConfigUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.DefaultDialog;
import kr.co.pelrerex.mokeywallpaper_v3.view.PermissionDialog;

public class SplashActivity extends FreeWallBaseActivity {

    /**
     * Minimum time in milliseconds the splash stays on screen, measured from startCurrentTime set
     * in onCreate.
     */
    private static final long MIN_TIME_KEEP_SPLASH = 2000L;
    /**
     * Request code passed with the overlay settings screen so onActivityResult can tell that
     * return apart and rerun doWorkAfterCheckPermission.
     */
    private static final int REQ_CODE_OVERLAY_PERMISSION = 0x1234;

    /**
     * Set in onCreate and compared in isFIrstConn against endCurrentTime to work out how much
     * longer the splash must stay.
     */
    long startCurrentTime;
    long endCurrentTime;
    /**
     * Launch extras copied from the starting intent in onCreate and forwarded to MainListActivity
     * in isFIrstConn, then cleared there.
     */
    String LANDING_IDX = null;
    String MAINPAGE_POS = null;
    String IMAGE_IDX = null;
    String IMAGE_FLAG = null;
    /**
     * Guard that makes isFIrstConn run at most once, since checkUpdatePopup, the update dialog's
     * negative button and checkDebugMode can each reach it.
     */
    boolean isFirstConnCalled = false;
    /**
     * Kept so showPermissionDialog can dismiss an earlier dialog before showing a new one, and so
     * its button listeners can dismiss it.
     */
    private DefaultDialog permissionDialog = null;
    /**
     * Runs on the main thread; the message object must be the Intent built in isFIrstConn, which
     * is started after the delay before the splash finishes.
     */
    Handler moveHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent)msg.obj;
            startActivity(intent);
            SplashActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remote config is set up first because checkUpdatePopup reads the latest-version config
        // from it later in this flow.
        RemoteConfigUtil.initRemoteConfiguration();
        // 애드몹 전면 광고 미리 로드
        ((WallpaperApplication) getApplication()).getAdMobInterstitial(true);

        // Start of the minimum display window; isFIrstConn subtracts this from the time it runs to
        // get the remaining delay.
        startCurrentTime = System.currentTimeMillis();

        CpmAdBase.clearShowCnt(this);

        LoginManager.initOldMemberInfo(this);
        LoginManager.isLogin(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Constans.getInst().setCurTermCnt(0);
        Constans.getInst().setEzAdCalled(false);

        // An extra is copied only when present, so a missing one leaves the earlier value in
        // place; landing_flag goes to a shared static, the rest stay on this activity.
        if(getIntent().getStringExtra("landing_flag") != null) {
            Constans.LANDING_FLAG_VAL = getIntent().getStringExtra("landing_flag");
        }
        if(getIntent().getStringExtra("landing_idx") != null) {
            LANDING_IDX = getIntent().getStringExtra("landing_idx");
        }
        if(getIntent().getStringExtra("mainpage_pos") != null) {
            MAINPAGE_POS = getIntent().getStringExtra("mainpage_pos");
        }
        if(getIntent().getStringExtra("image_idx") != null) {
            IMAGE_IDX = getIntent().getStringExtra("image_idx");
        }
        if(getIntent().getStringExtra("image_flag") != null) {
            IMAGE_FLAG = getIntent().getStringExtra("image_flag");
        }

        // Everything else in the startup flow waits behind the permission check, which continues
        // in doWorkAfterCheckPermission either directly or after user interaction.
        checkPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the overlay settings screen reruns the check; because the marker was
        // stored before the dialog was shown, the second pass goes on whether or not the
        // permission was granted.
        if (requestCode == REQ_CODE_OVERLAY_PERMISSION) {
            doWorkAfterCheckPermission();
        }
    }

    /**
     * Gate between permission handling and the real startup work; it either shows the overlay
     * prompt and stops, or goes on to setup and versionCheck.
     */
    private void doWorkAfterCheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!Settings.canDrawOverlays(this)) {
                // 권한 동의 없으면 다른 앱 위에 표시 권한 얻을지 물어봄
                int versionCode = ProjectSetting.getVersionCode(this);
                // The stored version code acts as a "prompt already shown" marker, so the overlay
                // dialog appears at most once while the stored value matches this constant.
                if(versionCode != -1 && versionCode == 23120801) {
                    // 이미 물어봤기 때문에 그냥 지나감
                } else {
                    // Marker is saved before the dialog appears, so even leaving the settings
                    // screen without granting will not show the prompt again.
                    ProjectSetting.setVersionCode(this, 23120801);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog_Alert));
                    alertDialogBuilder.setTitle("알림")
                            .setMessage("최신 OS에서 안정적인 노티바 사용을 위해 다른앱 위에 표시 권한이 필요합니다.")
                            .setCancelable(false)
                            .setPositiveButton("설정하기", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, REQ_CODE_OVERLAY_PERMISSION);
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    // Returning here leaves the rest of the setup to the next call, which comes
                    // from onActivityResult after the settings screen closes.
                    return;
                }
            }
        }
        // These run only once permissions are settled, and before versionCheck, so the stored date
        // and screen size are in place when the main screen opens.
        setLastRunningDate();
        saveDeviceSize();

        LineAdSettingManager lineAdSettingManager = new LineAdSettingManager();
        lineAdSettingManager.doSetting(SplashActivity.this);

        versionCheck();
        InterstitialAdSettingLoader.clearSavePreference(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed move so a destroyed splash does not start MainListActivity
        // afterwards.
        moveHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getNativeAdRule() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_advertise_native_contents.json");
        parser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int commandId, ResponseData data) {

                if (commandId == 0 && data != null) {
                    Constans.getInst().NativeAdCnt = data.getItemValue("contentsCnt");
                    ArrayList<LineAdModel> tmpModels = new ArrayList<>();
                    for( int i=0 ; i<data.getItemArrayCount() ; i++ ) {
                        LineAdModel model = new LineAdModel();
                        model.setName(data.getItemArrayValue(i, "name"));
                        model.setOrd(data.getItemArrayValue(i, "ord"));
                        model.setShowYn(data.getItemArrayValue(i, "showYn"));
                        tmpModels.add(model);
                    }
                    Constans.getInst().setNativeAdRuleList(tmpModels);
                }

            }
        });
        parser.requestData(requestData);
    }

    private void checkDebugMode() {


        // 현재 앱이 디버그 모드면 화면에 토스트를 보여줍니다.
        if (((WallpaperApplication)getApplication()).getDebugMode()) {
            Utility.showToast(this, "[릴리즈 시 개발팀 문의] 현재 WallpaperApplication 디버그 모드 입니다.", true);
        }

        // 호스트 주소를 검사합니다.
        if (!Utility.isEqual("https://www.sample-host.example", "https://www.sample-host.example")) {
            Utility.showToast(this, "[릴리즈 시 개발팀 문의] 디버그용 호스트 주소  : https://www.sample-host.example", true);
        }

        if (GCC_Log.isEnable()) {
            Utility.showToast(this, "[릴리즈 시 개발팀 문의] 현재 GCC_Log 디버그 모드 입니다.", true);
        }

        if (LL.debugLog == true) {
            Utility.showToast(this, "[릴리즈 시 개발팀 문의] 현재 Logcat 디버그 모드 입니다.", true);
        }
        // 드디어 홈으로 이동합니다.
        LL.d("SEO", "checkDebugMode isFIrstConn()");
        // Flag is set before calling isFIrstConn because isFIrstConn itself calls checkDebugMode
        // first; with the flag already true, that nested call skips this block and the two do not
        // loop.
        if (!isFirstConnCalled) {
            isFirstConnCalled = true;
            isFIrstConn();
        }
    }

    /**
     * Stores the default display's pixel width and height through ProjectData for use elsewhere in
     * the app.
     */
    private void saveDeviceSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        ProjectData.setDeviceWidth(this, w);
        ProjectData.setDeviceHeight(this, h);
    }

    /**
     * Builds the version-check request from the OS version, device model and the current home
     * launcher's package and version, then handles the reply on the response callback.
     */
    private void versionCheck() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(this, "wp_version_check.json");

        // 현재 폰에 설정된 Launcher의 패키지 정보를 가져옴

        String versionOs = Build.VERSION.RELEASE;
        String model = Build.MODEL;

        String currLaunchr = "";
        String currLaunchrVer = "";
        String currLaunchrverName = "";

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        PackageManager pkManager = getPackageManager();

        try {
            if (pkManager != null) {

                // Resolves which activity handles the HOME intent by default, which gives the
                // launcher package in use.
                ResolveInfo resolveInfo = pkManager.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

                if (resolveInfo != null) {
                    currLaunchr = resolveInfo.activityInfo.packageName;
                }

                // If no launcher resolved, currLaunchr stays empty and getPackageInfo throws
                // NameNotFoundException; the catch then skips the Constans fields and all params
                // below, but the request is still sent.
                currLaunchrVer = "" + pkManager.getPackageInfo(currLaunchr, PackageManager.GET_SIGNATURES).versionCode;
                currLaunchrverName = pkManager.getPackageInfo(currLaunchr, PackageManager.GET_SIGNATURES).versionName;
            }

            Constans.currentHomePackage = currLaunchr;
            Constans.currentHomePackageVer = currLaunchrVer;
            Constans.currentHomePackageverName = currLaunchrverName;
            requestData.addParam("limitLauncher",currLaunchr);
            requestData.addParam("limitVersion",currLaunchrVer);
            requestData.addParam("limitVersionName", currLaunchrverName);
            requestData.addParam("osVer", versionOs);
            requestData.addParam("modelName", model);

            // Member details from CommonUsageUtility are appended as extra key/value params; a
            // null list adds nothing.
            ArrayList<Pair> memberParams = CommonUsageUtility.getMemberParam(this);
            if(memberParams != null) {
                for (Pair p : memberParams) {
                    requestData.addParam(p.first.toString(), p.second.toString());
                }
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        requestData(parser, requestData, new OnResponseListener() {
            public void onResponse(int commandId, ResponseData responseData) {
                // Nothing in the startup flow continues unless the command id is 0 and the
                // response passes reponseCheck.
                if (commandId == 0 && RequestUtility.reponseCheck(responseData)) {
                    OneLineDecoDisableUserTool.setServerSettingData(getApplicationContext(), responseData);

                    String serverUploadDomain = responseData.getItemValue("uploadDomain");
                    // An empty uploadDomain leaves the stored card host unchanged.
                    if(!kr.co.torsafen.common.Utility.isEmpty(serverUploadDomain))
                        ProjectSetting.setOnelineCardHost(SplashActivity.this, serverUploadDomain);

                    String scrollBanner = responseData.getItemValue("scrollBanner");
                    ProjectData.setScrollBanner(SplashActivity.this, kr.co.torsafen.common.Utility.isNull(scrollBanner));

                    String pmNotiUrl = getPmNotiUrl(responseData);

                    Constans.premiumDate = responseData.getItemValue("premiumDate");
                    //preferense에 광고 형식 값 저장
                    if(responseData.getItemValue("exceptionModel").equals("Y")) {
                        ProjectSetting.setIsCompetitionMode(SplashActivity.this, false);
                    } else if(responseData.getItemValue("exceptionModel").equals("N")) {
                        ProjectSetting.setIsCompetitionMode(SplashActivity.this, true);
                    }
                    Constans.exceptionModel = responseData.getItemValue("exceptionModel");
                    Constans.serviceIndex = responseData.getItemValue("termsVer");

                    // A notice URL takes priority: the notice page opens, the splash finishes, and
                    // the update check and main list are skipped on this launch.
                    if (!kr.co.torsafen.common.Utility.isEmpty(pmNotiUrl)) {

                        Intent webIntent = new Intent(SplashActivity.this, WebViewActivity.class);
                        webIntent.putExtra("extra.url", pmNotiUrl);

                        startActivity(webIntent);
                        finish();
                    } else {
                        saveLkingAppInfo(responseData);
                        checkUpdatePopup();
                    }
                }
            }
        }, false);
    }

    /**
     * Compares the installed version code with the remote config; a forced update always shows the
     * dialog, an optional one at most once per 24 hours, and all other cases go straight to
     * isFIrstConn.
     */
    private void checkUpdatePopup() {
        LatestVersionConfigEntity config = RemoteConfigUtil.getLatestVersionConfig();
        if (kr.co.torsafen.common.Utility.getAppVersionCode(this) < config.app_version_code) {
            if (config.force_update) {
                showUpdateAlert(true, "더욱 새로워진 HD 배경화면", config.body_content, config.update_link);
            } else if (config.select_update) {
                long updatePopupShowTime = MW_Preference.getUpdatePopupShowTime(getApplicationContext());
                long curTime = System.currentTimeMillis();
                // 1000 * 60 * 60 * 24 = 86,400,000 ms; for example, if the popup was last shown 10
                // hours ago the difference is 36,000,000, below the limit, so the else branch goes
                // on without a popup.
                if (updatePopupShowTime == 0 || (curTime - updatePopupShowTime) >= (1000 * 60 * 60 * 24L)) {

                    // The show time is saved before the dialog appears, so the next 24-hour window
                    // starts now whatever the user chooses.
                    MW_Preference.setUpdatePopupShowTime(getApplicationContext(), System.currentTimeMillis());
                    showUpdateAlert(false, "더욱 새로워진 HD 배경화면", config.body_content, config.update_link);
                } else {
                    if (!isFirstConnCalled) {
                        isFirstConnCalled = true;
                        isFIrstConn();
                    }
                }
            } else {
                if (!isFirstConnCalled) {
                    isFirstConnCalled = true;
                    isFIrstConn();
                }
            }
        } else {
            if (!isFirstConnCalled) {
                isFirstConnCalled = true;
                isFIrstConn();
            }
        }
    }

    /**
     * Non-cancelable, so the user must pick a button; "yes" opens the update link and finishes the
     * splash, and "no" either exits (forced) or continues to the main list.
     */
    private void showUpdateAlert(boolean isForce, String title, String bodyContent, final String updateLink) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(bodyContent);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                startActivity(intent);
                finish();
            }
        });
        dialogBuilder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A forced update cannot be declined: the splash shows a toast and finishes
                // without opening the main list.
                if (isForce == true) {
                    kr.co.torsafen.common.Utility.showToast(SplashActivity.this, "업데이트 후 사용 가능합니다.");
                    finish();
                } else {
                    if (!isFirstConnCalled) {
                        isFirstConnCalled = true;
                        isFIrstConn();
                    }
                }
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Returns the notice URL only when notiYn equals "Y", otherwise null, which versionCheck
     * treats as no notice.
     */
    private String getPmNotiUrl(ResponseData responseData) {
        String notiYn = responseData.getItemValue("notiYn");
        if (kr.co.torsafen.common.Utility.isEqual(notiYn, "Y")) {
            return responseData.getItemValue("notiUrl");
        }
        return null;
    }

    /**
     * Builds a semicolon-separated list of installed related app packages from the response and
     * stores it through ProjectSetting.
     */
    private void saveLkingAppInfo(ResponseData responseData) {
        StringBuilder installLikingApps = new StringBuilder();
        int likingAppCnt = kr.co.torsafen.common.Utility.parseInt(responseData.getItemValue("likingAppCnt"));
        for (int i=0; i<likingAppCnt; i++) {
            String serviceNames = responseData.getItemArrayValue(i, "serviceNames");
            String packageNames = responseData.getItemArrayValue(i, "packageNames");

            // The separator is appended for every entry with both names set, whether or not its
            // package is installed; with 3 such entries where only the first and third are
            // installed the result is "a;;c".
            if (kr.co.torsafen.common.Utility.isEmpty(serviceNames) == false && kr.co.torsafen.common.Utility.isEmpty(packageNames) == false) {
                if (ApkUtility.isInstallPackage(SplashActivity.this, packageNames)) {
                    installLikingApps.append(packageNames);
                }
                // No separator after the last index, so the list never ends with a trailing ";"
                // when the final entry has both names.
                if (i < likingAppCnt-1) {
                    installLikingApps.append(";");
                }
            }
        }
        ProjectSetting.setInstallLikingApp(SplashActivity.this, installLikingApps.toString());
    }

    /**
     * Builds the intent to MainListActivity with the saved launch extras and either starts it at
     * once or delays it until the splash has been shown for MIN_TIME_KEEP_SPLASH.
     */
    private void isFIrstConn() {
        checkDebugMode();

        LL.d("SEO", "isFIrstConn  MainActivity");
        final Intent intent = new Intent(SplashActivity.this, MainListActivity.class);

        // When isLanding is set, the flag is reset for that pass.
        if (Constans.isLanding == true) {
            Constans.isLanding = false;
        }

        if (LANDING_IDX != null) {
            intent.putExtra("landing_idx", LANDING_IDX);
        }

        if (MAINPAGE_POS != null) {
            intent.putExtra("mainpage_pos", MAINPAGE_POS);
        }

        if (IMAGE_IDX != null) {
            intent.putExtra("image_idx", IMAGE_IDX);
        }

        if (IMAGE_FLAG != null) {
            intent.putExtra("image_flag", IMAGE_FLAG);
        }

        // Extras are cleared once copied into the intent, so they are forwarded a single time.
        LANDING_IDX = null;
        MAINPAGE_POS = null;
        IMAGE_IDX = null;
        IMAGE_FLAG = null;


        Message moveHandlerMsg = new Message();
        moveHandlerMsg.obj = intent;
        endCurrentTime = System.currentTimeMillis();
        // For example, if this runs 700 ms after onCreate, delta is 700 and the move is delayed by
        // 2000 - 700 = 1300 ms; at 2500 ms it starts immediately, and at exactly 2000 ms it goes
        // through the handler with no delay.
        long delta = endCurrentTime - startCurrentTime;
        if (delta > MIN_TIME_KEEP_SPLASH) {
            startActivity(intent);
            finish();
        } else {
            moveHandler.sendMessageDelayed(moveHandlerMsg, MIN_TIME_KEEP_SPLASH - delta);
        }
    }

    private void setLastRunningDate() {
        // Stored as yyyyMMdd text through MW_Preference.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        MW_Preference.setPromotionLastRunningDate(SplashActivity.this, sdf.format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LL.d("SEO", "splash onBackPressed");


    }

    /**
     * An empty list of missing permissions goes straight on; otherwise, on Android M and later, an
     * explanation dialog is shown first and its button asks for all missing permissions with
     * request code 17.
     */
    private void checkPermission() {
        final List premissionList = FreeWallPermission.checkPermission(this);

        if (premissionList.isEmpty()) {
            doWorkAfterCheckPermission();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                new PermissionDialog(SplashActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Request code 17 must match the case in onRequestPermissionsResult, which
                        // decides whether startup continues.
                        requestPermissions((String[]) premissionList.toArray(new String[premissionList.size()]), 17);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 17:
                // Only the first result is checked: if it was denied the settings dialog is shown,
                // otherwise startup continues; an empty result array does nothing.
                if (permissions.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        showPermissionDialog(17);
                    } else {
                        doWorkAfterCheckPermission();
                    }
                }
                break;

            default:
                // Any other request code also continues startup after passing the result to the
                // superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                doWorkAfterCheckPermission();
                break;
        }
    }

    /**
     * Shows a two-button dialog built from string resources; both buttons finish the splash, and
     * the permit button first opens this app's system settings page.
     */
    private void showPermissionDialog(final int requestCode) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        Resources resources = getResources();
        String title = resources.getString(R.string.wp_dialog_P001_title);
        String hContents = resources.getString(R.string.wp_dialog_P001_head_content);
        String mContents = resources.getString(R.string.wp_dialog_P001_middle_content);
        String next = resources.getString(R.string.wp_dialog_btn_next);
        String good = resources.getString(R.string.wp_dialog_btn_permit);

        // The "<br><br>" separator implies that DefaultDialog renders the content as HTML, putting
        // a blank line between the two paragraphs.
        String content = hContents + "<br><br>" + mContents;
        permissionDialog = new DefaultDialog(this, title, content, next, good, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                // The settings screen is started before finish(), so the user lands in app
                // settings while the splash closes.
                gotoSetting(requestCode);
                finish();
            }
        });
        permissionDialog.show();
    }

    /**
     * Opens the system app-details screen for this package via its "package:" URI, passing the
     * given request code along.
     */
    private void gotoSetting(int requestCode) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(i, requestCode);
    }
}
