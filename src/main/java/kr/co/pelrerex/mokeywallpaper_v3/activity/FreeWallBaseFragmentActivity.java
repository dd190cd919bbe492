/*
 * Base class on BaseFragmentActivity that gives subclasses the bundled font walk, GA logging, and
 * a request flow with loading and error dialogs. onCreate creates errDia before anything else, so
 * the request callback can rewrite it and show it. onResume reapplies the font on every resume.
 * onDestroy recycles the view tree, dismisses both dialogs and requests a garbage collection.
 * requestData replaces the parser's listener, hides the loading dialog on each response, and
 * either forwards success or fills errDia with Retry and Cancel.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.stats.GA;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RecycleUtilsMw;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FreeWallBaseFragmentActivity extends BaseFragmentActivity {
    /**
     * Private, so subclasses change it only through setLogEnable. It must be set before this
     * onCreate runs for the screen-view call to be skipped.
     */
    private boolean mLogEnable = true; // log 삽입여부
    public AlertDialog errDia;
    EasyParser mParser;
    /**
     * Static, so the font asset is loaded once and shared across all instances.
     */
    private static Typeface mTypeface; // 전역으로 사용할 폰트
    WallpaperLoadingDailog mLoading;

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
        // A leaf child fails this check, so the recursion on it ends at once. Every TextView at
        // any depth is restyled.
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
     * The no-op listener is replaced by requestData before any request is sent.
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

    boolean isLoading = true;

    /**
     * The flag stays in the field, so later three-argument calls and Retry also use it until it is
     * changed again.
     */
    public void requestData(EasyParser parser, final RequestData data, final OnResponseListener listener, boolean isLoading) {

        this.isLoading = isLoading;
        requestData(parser, data, listener);
    }

    /**
     * The failure path uses the errDia made in onCreate and only rewrites its text and buttons. It
     * shows nothing once the activity is finishing, and the loading popup is shown whenever
     * isLoading is set.
     */
    public void requestData(final EasyParser parser, final RequestData data, final OnResponseListener listener) {

        if (isLoading) {
            if (mLoading == null) {
                mLoading = new WallpaperLoadingDailog(this);
            }
            mLoading.show();
        }
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int statusCode, ResponseData responseData) {
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
                // Success means status 0 and RequestUtility.reponseCheck passing. Any other
                // response rewrites the shared dialog, and its Retry sends the identical request
                // through this overload.
                if (statusCode == 0 && RequestUtility.reponseCheck(responseData)) {
                    listener.onResponse(statusCode, responseData);
                } else {
                    errDia.setTitle("네트워크 연결확인");
                    errDia.setCancelable(false);
                    errDia.setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요");
                    errDia.setButton(DialogInterface.BUTTON_NEUTRAL, "다시시도", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestData(parser, data, listener);
                        }
                    });
                    errDia.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    if (!isFinishing()) {
                        errDia.show();
                    }
                }
            }

        });
        parser.requestData(data);
    }

    @Override
    public void finish() {
        LL.i("FreeWallBaseActivity finish");
        super.finish();

    }


    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so errDia is non-null for the request callback and for
        // onDestroy. requestData uses it without a null check.
        errDia = new AlertDialog.Builder(this).create();
        super.onCreate(savedInstanceState);
        LL.i("CLASS", this.getClass().getSimpleName());

        if (mLogEnable) {
            GA.screenView(FreeWallBaseFragmentActivity.this, this.getClass().getSimpleName());
        }
    }

    protected void onResume() {
        // There is no first-time guard, so the font walk runs on every resume and also covers
        // views added since the last one.
        setGlobalFont(getWindow().getDecorView());
        super.onResume();
        if (mLogEnable) {
            GA.gaActivityResume(this);
        }


    }

    protected void onDestroy() {

        // Views are recycled first and the dialogs are dismissed afterwards. System.gc only
        // requests a collection.
        RecycleUtilsMw.recursiveRecycle(getWindow().getDecorView());
        if (errDia != null && errDia.isShowing()) {
            errDia.dismiss();
        }
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        System.gc();
        super.onDestroy();

    }


    protected void onPause() {
        super.onPause();
        if (mLogEnable) {

            GA.gaActivityPause(this);
        }

    }

    /**
     * There is no application switch and no try/catch here, so an exception from show reaches the
     * caller.
     */
    public void showLoadingPopup() {
        if (mLoading == null) {
            mLoading = new WallpaperLoadingDailog(this);
        }
        mLoading.show();
    }

    public void hideLoadingPopup() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }
}
