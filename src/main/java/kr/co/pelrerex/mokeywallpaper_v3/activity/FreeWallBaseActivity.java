/*
 * Base activity that gives the app's screens shared startup work, a bundled font, GA logging and a
 * network request flow with loading and error dialogs. onCreate logs the screen, creates the
 * loading dialog, loads or fetches the advertising id, and measures the GPU's maximum texture size
 * through a throwaway EGL context while the stored value is below 1. onResume applies the font to
 * the whole view tree on the first resume. A static running flag is set in onResume and cleared in
 * onPause. The requestData overloads show the loading popup and replace the parser's listener,
 * then either forward a good response or open a network error dialog whose Retry sends the same
 * request again.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import kr.co.torsafen.activity.BaseActivity;
import kr.co.torsafen.app.BaseApplication;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.stats.GA;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RecycleUtilsMw;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

import org.json.JSONException;

public class FreeWallBaseActivity extends BaseActivity {
    boolean mLogEnable = true; // log 삽입여부
    public boolean isFirstValue;
    public boolean isImageClick = false; // 이미지를 클릭했는지 여부
    public AlertDialog errDia;
    EasyParser mParser;
    /**
     * Static, so the font asset is loaded at most once and shared by every instance of every
     * subclass.
     */
    private static Typeface mTypeface; // 전역으로 사용할 폰트
    public WallpaperLoadingDailog mLoading;
    /**
     * Static and shared by all instances: set in onResume and cleared in onPause, and
     * showErrDialog shows nothing while it is false.
     */
    static boolean mActivityRunning = false;

    /**
     * Read in onCreate, onResume and onPause. A subclass must call this before super.onCreate if
     * the screen-view call is to be skipped.
     */
    public void setLogEnable(boolean mLogEnable) {
        this.mLogEnable = mLogEnable;
    }

    /**
     * text가 삽입된 모든 View 폰트 변경
     */
    public void setGlobalFont(View rootView) {
        if (mTypeface == null) {

            mTypeface = Typeface.createFromAsset(getAssets(), "08SeoulNamsanM.ttf");
        }


        // A child that is not a ViewGroup fails this check, so the recursive call on a leaf
        // returns at once. Every descendant at any depth gets the typeface.
        if (rootView != null && rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int viewCount = viewGroup.getChildCount();
            for (int i = 0; i < viewCount; i++) {
                View v = viewGroup.getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setTypeface(mTypeface);
                } else if (v instanceof Button) {
                    ((Button) v).setTypeface(mTypeface);
                } else if (v instanceof EditText) {
                    ((EditText) v).setTypeface(mTypeface);

                }
                setGlobalFont(v);
            }
        }
    }

    /**
     * Creates a parser with a no-op listener and keeps it in mParser. Each requestData overload
     * sets its own listener before sending, so the parser returned here can be passed straight to
     * them.
     */
    public EasyParser crateParser() {
        mParser = RequestUtility.createParser();
        mParser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int requestKey, ResponseData data) {
            }
        });
        return mParser;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLogEnable) {
            GA.screenView(FreeWallBaseActivity.this, this.getClass().getSimpleName());

        }

        LL.i("CLASS", this.getClass().getSimpleName());

        // Created here so the show and hide methods normally find it non-null. showLoadingPopup
        // still recreates it if it is null.
        mLoading = new WallpaperLoadingDailog(this);

        Constans.getInst().getMfNativeAdList().size();


        // A stored id shorter than 2 characters counts as missing and is fetched on adIdThread.
        // Otherwise the saved id goes straight to the application.
        if (ProjectSetting.getAdId(this).length() < 2) {

            adIdThread.start();
        } else {
            String adId = ProjectSetting.getAdId(this);
            ((BaseApplication) getApplication()).setAdId(adId);
        }

        //OpenGL max 캔버스 크기 체크
        if (Constans.getInst().getMaxTextureSize()[0] < 1) {
            // A value below 1 means the size has not been measured yet. A failed query returns 0,
            // so the next onCreate tries again. Index 0 of the array from Constans is written in
            // place and the array is set back.
            int[] maxTextureSize = Constans.getInst().getMaxTextureSize();
            maxTextureSize[0] = queryMaxTextureSize();
            Constans.getInst().setMaxTextureSize(maxTextureSize);
        }

    }

    /**
     * glGetIntegerv needs a current GL context, so this builds a minimal one. It initialises the
     * default EGL display, picks one ES2-capable pbuffer config, and creates an ES 2 context with
     * a 1x1 pbuffer. It makes them current, reads GL_MAX_TEXTURE_SIZE, then unbinds and destroys
     * both. It returns 0 when initialisation fails, no config matches or making the context
     * current fails, because size[0] keeps its default.
     */
    private static int queryMaxTextureSize() {
        int[] size = new int[1];
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) && num[0] > 0) {
            EGLContext ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surf = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (EGL14.eglMakeCurrent(display, surf, surf, ctx)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                // The context is unbound before it is destroyed, so EGL releases it now rather
                // than leaving it current on this thread.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroySurface(display, surf);
            EGL14.eglDestroyContext(display, ctx);
        }
        return size[0];
    }

    /**
     * Runs getIdThread off the main thread, because AdvertisingIdClient.getAdvertisingIdInfo
     * blocks and must not run on the main thread.
     */
    Thread adIdThread = new Thread(new Runnable() {
        @Override
        public void run() {
            getIdThread();
        }
    });

    /**
     * On success the id is saved through ProjectSetting, so later onCreate calls take the cached
     * branch, and it is also handed to the application. Each of the three checked failures is only
     * printed and leaves both stores unchanged.
     */
    public void getIdThread() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this);
            String adid = adInfo.getId();
            ProjectSetting.setAdId(this, adid);
            ((BaseApplication) getApplication()).setAdId(adid);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            // Encountered a recoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The isFirstValue check limits the font walk to the first resume of this instance. Views
        // added later keep their own typeface unless setGlobalFont is called on them.
        if (!isFirstValue) {
            isFirstValue = true;
            setGlobalFont(getWindow().getDecorView());
        }
        if (mLogEnable) {
            GA.gaActivityResume(this);
        }

        // Set before super.onResume. showErrDialog reads this flag.
        mActivityRunning = true;
        super.onResume();
    }

    protected void onDestroy() {
        // Open dialogs are dismissed before the window's views are recycled and the activity is
        // destroyed.
        if (errDia != null && errDia.isShowing()) {
            errDia.dismiss();
        }

        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }

        RecycleUtilsMw.recursiveRecycle(getWindow().getDecorView());
        super.onDestroy();
    }

    protected void onPause() {
        if (mLogEnable) {

            GA.gaActivityPause(this);
        }

        mActivityRunning = false;
        super.onPause();

    }

    // ====================================== API Requset ====================================== //
    boolean isLoading = true;

    /**
     * Stores isLoading in the field instead of passing it on, so it also applies to every later
     * three-argument call and Retry on this activity. Example: requestData(p, d, l, false) hides
     * the popup now and also for a following requestData(p, d, l).
     */
    public void requestData(EasyParser parser, final RequestData data,
                            final OnResponseListener listener, boolean isLoading) {

        this.isLoading = isLoading;
        requestData(parser, data, listener);

    }

    /**
     * Replaces any listener already on the parser. The popup is hidden on every response. The
     * caller's listener runs only when the status is 0 and RequestUtility.reponseCheck passes. Any
     * other result goes to showErrDialog with the same arguments, so Retry repeats the identical
     * request.
     */
    public void requestData(final EasyParser parser, final RequestData data,
                            final OnResponseListener listener) {

        if (isLoading) {
            showLoadingPopup();
        }

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int statusCode, ResponseData responseData) {
                hideLoadingPopup();
                if (statusCode == 0 && RequestUtility.reponseCheck(responseData)) {
                    LL.i("requestData", "ok!!");
                    listener.onResponse(statusCode, responseData);
                } else {
                    LL.i("requestData", "error!!");
                    showErrDialog(parser, data, listener);
                }
            }

        });
        parser.requestData(data);
    }

    /**
     * Each time it gets past the two guards, a new dialog replaces errDia. While a dialog is
     * already showing or the static running flag is false, it returns at once and the failed
     * request is dropped. The dialog cannot be cancelled, so the user must choose Retry, which
     * calls the three-argument requestData, or Cancel, which finishes the activity.
     */
    protected void showErrDialog(final EasyParser parser,
                                 final RequestData data, final OnResponseListener listener) {

        //다이얼로그 중복호출 방지
        if (errDia != null && errDia.isShowing()) {
            return;
        }
        if (!mActivityRunning) {
            return;
        }
        try {
            errDia = new AlertDialog.Builder(this)
                    .setTitle("네트워크 연결확인").setCancelable(false)
                    .setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
                    .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            requestData(parser, data, listener);
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    }).create();

            if (!errDia.isShowing()) {
                errDia.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Checks the JSON "Result" field first. When it equals "true", the listener gets status 0
     * whatever the incoming code. Otherwise a dialog appears only when the status is non-zero or
     * reponseCheck fails, and only when isAd is not "ad". A response that passes both checks but
     * has another Result reaches neither the listener nor a dialog. Passing "ad" makes failures
     * silent.
     */
    public void requestData(final EasyParser parser, final RequestData data,
                            final OnResponseListener listener, final String isAd) {

        if (isLoading) {
            showLoadingPopup();
        }
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int statusCode, ResponseData responseData) {
                hideLoadingPopup();

                try {
                    if (responseData != null
                            && responseData.getJsonData() != null
                            && Utility.isEqual(
                            responseData.getJsonData().getString("Result"),
                            "true")) {
                        listener.onResponse(0, responseData);
                    } else {
                        if (statusCode != 0 || !RequestUtility.reponseCheck(responseData)) {
                            if (!Utility.isEqual(isAd, "ad")) {
                                try {
                                    // errDia is reused when present, including one built by
                                    // showErrDialog, so its title, message and both buttons are
                                    // rewritten each time. Retry sends the request again with the
                                    // same isAd.
                                    if (errDia == null) {
                                        errDia = new AlertDialog.Builder(FreeWallBaseActivity.this).create();
                                    }
                                    errDia.setTitle("네트워크 연결확인");
                                    errDia.setCancelable(false);
                                    errDia.setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요");
                                    errDia.setButton(
                                            DialogInterface.BUTTON_NEUTRAL,
                                            "다시시도",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    requestData(parser, data, listener, isAd);
                                                }
                                            });
                                    errDia.setButton(
                                            DialogInterface.BUTTON_NEGATIVE,
                                            "취소",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    finish();
                                                }
                                            });
                                    errDia.show();
                                } catch (Exception e) {
                                    LL.e("NetworkErrDia :\n"
                                            + e.toString());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {

                    // A missing or non-string "Result" is handled as in the three-argument
                    // overload.
                    e.printStackTrace();
                    // This fallback goes through showErrDialog, whose Retry uses the
                    // three-argument overload. A retried request therefore drops isAd and the
                    // Result check.
                    if (statusCode == 0 && RequestUtility.reponseCheck(responseData)) {
                        listener.onResponse(statusCode, responseData);
                    } else if (!Utility.isEqual(isAd, "ad")) {
                        showErrDialog(parser, data, listener);
                    }
                }
            }

        });
        parser.requestData(data);
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Shows the dialog only when the WallpaperApplication switch allows it. The application
     * context must be a WallpaperApplication or the cast throws. The dialog is recreated if it is
     * null, and any exception from show is printed and ignored.
     */
    public void showLoadingPopup() {
        if (((WallpaperApplication) getApplicationContext()).isLoadingDialogEnable()) {
            if (mLoading == null) {
                mLoading = new WallpaperLoadingDailog(this);
            }
            try {
                mLoading.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void hideLoadingPopup() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

}
