/*
 * Base activity for screens that fetch data through EasyParser. A request shows a loading popup,
 * wraps the caller's listener, and sends the request. A good response goes to the caller's
 * listener; a failed one opens a network-error dialog whose retry sends the request again and
 * whose cancel finishes the activity. A static counter shared by every instance decides when the
 * one popup per activity opens and closes, and a static running flag set in onResume and onPause
 * stops error dialogs while paused.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

import org.json.JSONException;

public class MainBaseFragmentActivity extends BaseFragmentActivity {

    /**
     * Number of outstanding counted requests, shared by all instances. For example, two requests
     * raise it 0→1 (popup shown) and 1→2 (no new show). The first hide lowers it to 1. The second
     * hide sees 1, dismisses the popup and resets it to 0.
     */
    public static int fragmentLoadingCount = 0;

    public AlertDialog errDia;
    public WallpaperLoadingDailog mLoading;
    /**
     * Static, so any instance's onResume or onPause changes it for all; only showErrDialog reads
     * it.
     */
    static boolean mActivityRunning;

    /**
     * When false, requestData skips showLoadingPopup, but the response handler still calls
     * hideLoadingPopup.
     */
    boolean isLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed so none outlives the activity window; a dialog that
        // is not showing keeps its reference.
        super.onDestroy();

        if (errDia != null && errDia.isShowing()) {
            errDia.dismiss();
            errDia = null;
        }

        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * The wrapper listener is set on the parser before requestData sends, so the response is
     * routed through it. Success needs id 0 and a passing reponseCheck; anything else goes to
     * showErrDialog with the same arguments for retry.
     */
    public void requestData(final EasyParser parser, final RequestData data, final OnResponseListener l) {
        if (isLoading) {
            showLoadingPopup();
        }

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int id, ResponseData rd) {

                // Runs first on both paths, so the loading count drops whether the request
                // succeeded or failed.
                hideLoadingPopup();
                if (id == 0 && RequestUtility.reponseCheck(rd) ) {

                    LL.i("requestData", "ok!!");
                    l.onResponse(id, rd);
                } else {

                    LL.i("requestData", "error!!");
                    showErrDialog(parser, data, l);
                }
            }
        });
        parser.requestData(data);
    }

    /**
     * Same flow, but isAd equal to "ad" suppresses every error dialog, so a failed ad request ends
     * without calling l.
     */
    public void requestData(final EasyParser parser, final RequestData data, final OnResponseListener l, final String isAd) {
        if (isLoading) {
            showLoadingPopup();
        }

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int id, ResponseData rd) {

                hideLoadingPopup();
                try {
                    // A JSON "Result" of "true" counts as success and reports id 0, whatever id
                    // arrived. If "Result" is missing, the response is handled as in the
                    // three-argument overload. If the response passes the check but Result is not
                    // "true", l is not called.
                    if(rd != null && rd.getJsonData() != null && Utility.isEqual(rd.getJsonData().getString("Result"), "true")){
                        l.onResponse(0, rd);
                    } else if(id != 0 || !RequestUtility.reponseCheck(rd)) {
                        // 광고인지 아닌지 체크
                        if(Utility.isEqual(isAd, "ad") == false) {
                            // This reuses the existing errDia, and any exception is only logged.
                            // Retry repeats this overload with the same isAd.
                            try {
                                if (errDia == null) {
                                    errDia = new AlertDialog.Builder(MainBaseFragmentActivity.this).create();
                                }
                                errDia.setTitle("네트워크 연결확인");
                                errDia.setCancelable(false);
                                errDia.setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요");
                                errDia.setButton(DialogInterface.BUTTON_NEUTRAL, "다시시도", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestData(parser, data, l, isAd);
                                    }
                                });
                                errDia.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainBaseFragmentActivity.this.finish();
                                    }
                                });
                                // Shown only if not already visible and the activity is not
                                // finishing, since a dialog cannot be attached to a finishing
                                // activity's window.
                                if (errDia != null && !errDia.isShowing() && !isFinishing()) {
                                    errDia.show();
                                }

                            } catch (Exception e) {
                                LL.e("NetworkErrDia :\n" + e.toString());
                            }
                        } // end of if(Utility.isEqual(isAd, "ad") == false)
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Fallback when reading "Result" throws. Retry from showErrDialog runs the
                    // three-argument overload, not this one.
                    if (id == 0 && RequestUtility.reponseCheck(rd)) {
                        l.onResponse(id, rd);
                    } else if (Utility.isEqual(isAd, "ad") == false) {
                        showErrDialog(parser, data, l);
                    }
                }
            }
        });
        parser.requestData(data);
    }

    protected void showErrDialog(final EasyParser parser, final RequestData data, final OnResponseListener l) {
        // An error dialog already on screen absorbs further failures instead of stacking a second
        // one.
        if (errDia != null && errDia.isShowing()) {
            return;
        }

        // 화면에 팝업을 보여줄 수 없다면 팝업생성 안함.
        if (mActivityRunning == false) {
            return;
        }
        try {
            // A new dialog replaces errDia each time, so the buttons capture this call's parser,
            // data and listener.
            errDia = new AlertDialog.Builder(this)
                    .setTitle("네트워크 연결확인").setCancelable(false)
                    .setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
                    .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reissues the same request, showing the loading popup again
                            // when isLoading is true.
                            requestData(parser, data, l);
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainBaseFragmentActivity.this.finish();
                        }
                    }).create();

            if (errDia != null && !errDia.isShowing() && !isFinishing()) {
                errDia.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless the application-level flag is enabled. The dialog is created once per
     * activity and reused.
     */
    public void showLoadingPopup() {

        if ( ((WallpaperApplication)getApplicationContext()).isLoadingDialogEnable() ) {

            if (mLoading == null) {
                mLoading = new WallpaperLoadingDailog(this);
            }

            try {

                // Only the first outstanding request shows the popup; because the count is static,
                // a count left by another instance also keeps it hidden.
                if( fragmentLoadingCount <= 0 ) {
                    LL.d("========= showLoadingPopup 로딩 다이얼로그 생성");
                    mLoading.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A negative count is reset so the increment below leaves it at 1 or more.
            if ( fragmentLoadingCount < 0 ) {
                fragmentLoadingCount = 0;
            }

            fragmentLoadingCount += 1;
            LL.d("========= showLoadingPopup 현재 실행 중인 로딩 카운트 : " + fragmentLoadingCount);

        }
    }

    public void hideLoadingPopup() {
        LL.d("******** hideLoadingPopup 현재 실행 중인 로딩 카운트 : " + fragmentLoadingCount);
        // A request that showLoadingPopup did not count is not uncounted here.
        if ( !((WallpaperApplication)getApplicationContext()).isLoadingDialogEnable() ) {
            return;
        }
        if (mLoading != null && mLoading.isShowing()) {

            // Dismisses only for the last outstanding request. Resetting to 0 makes the decrement
            // below skip, so the count never goes negative.
            if( fragmentLoadingCount <= 1 ) {
                mLoading.dismiss();
                LL.d("******** hideLoadingPopup 로딩 다이얼로그 삭제 ");
                fragmentLoadingCount = 0;
            }
        }

        // Runs even when the popup is not showing (for example, if show threw), so the count still
        // falls by one per response.
        if( fragmentLoadingCount >= 1 ) {
            fragmentLoadingCount -= 1;
        }

    }



}
