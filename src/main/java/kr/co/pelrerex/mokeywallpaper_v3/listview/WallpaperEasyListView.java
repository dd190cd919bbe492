/*
 * Wraps EasyListView so that every request gets a loading dialog and a network error prompt.
 * requestData installs an internal listener on the base class: on begin it shows the dialog, and
 * on end it dismisses it and checks the result. On success it forwards to the listener stored
 * through setEasyListViewListener; on failure it offers retry or closing the activity.
 * setActivityProvider must be called before any data event, or the callbacks throw.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public abstract class WallpaperEasyListView extends EasyListView {

    RequestData mRequest;
    WallpaperLoadingDailog mLoading ;
    ActivityProvider activityProvider;

    // 외부에서 등록한 리스너
    EasyListViewListener mListener ;
    /**
     * Whether this view shows the loading dialog; the two-argument setActivityProvider can clear
     * it.
     */
    boolean loadingDia = true;


    public WallpaperEasyListView(Context context) {
        super(context);
    }


    public WallpaperEasyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setActivityProvider(ActivityProvider provider){
        activityProvider = provider ;
    }

    /**
     * Passing false keeps this view from showing or dismissing the loading dialog.
     */
    public void setActivityProvider(ActivityProvider provider, boolean isLoadingDialog){
        setActivityProvider(provider);
        loadingDia = isLoadingDialog;
    }

    @Override
    public void requestData(RequestData request) {
        mRequest = request ;

        // super is called because this class's override only stores a listener in mListener and
        // would never hand this handler to the base class.
        super.setEasyListViewListener(new EasyListViewListener() {
            @Override
            public void onDataRecvEnd(EasyListView easyListView, int returnValue, ResponseData data) {
                // 로딩바 죽이는 것
                if(loadingDia && mLoading != null){
                    // Only a dialog created in onDataRecvBegin exists to dismiss; with loading
                    // disabled mLoading can stay null.
                    mLoading.dismiss();
                }

                // Both dialogs need the provider's activity, so a missing setActivityProvider call
                // fails here.
                if(activityProvider == null) throw new IllegalArgumentException("setActivityProvider 함수 호출 했나요?");


                // Success needs a zero return value and a passing RequestUtility.reponseCheck;
                // only then does the external listener hear that the request ended.
                if(returnValue == 0 && RequestUtility.reponseCheck(data)){
                    // 데이터 잘 받아 왔으니 성공
                    if(mListener != null) mListener.onDataRecvEnd(easyListView, returnValue, data);
                }
                else{
                    // 실패시 다시 시도 또는 화면 종료를 묻는 다이얼로그
                    new AlertDialog.Builder(activityProvider.getActivity()).setTitle("네트워크 연결확인")
                            .setCancelable(false)
                            .setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
                            .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry resends the same stored request through this method,
                                    // which installs the handler again.
                                    requestData(mRequest);
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel closes the hosting activity, the only way out because
                                    // the dialog is not cancelable.
                                    activityProvider.getActivity().finish();
                                }
                            })
                            .create().show();
                }
            }

            @Override
            public void onDataRecvBegin(EasyListView easyListView) {
                // 로딩바 만들기
                if(activityProvider == null) throw new IllegalArgumentException("setActivityProvider 함수 호출 했나요?");
                WallpaperApplication app = (WallpaperApplication)getContext().getApplicationContext();
                if(loadingDia && app.isLoadingDialogEnable()){
                    // One dialog is created per view and reused for later requests.
                    if(mLoading == null) {
                        mLoading  = new WallpaperLoadingDailog(activityProvider.getActivity());
                    }
                    mLoading.show();
                }

                if(mListener != null) mListener.onDataRecvBegin(easyListView);
            }
        });
        super.requestData(request);
    }

    @Override
    public void setEasyListViewListener(EasyListViewListener mListener) {
        // Only the external listener is stored here; the base class keeps the internal handler
        // from requestData, which forwards to it.
        this.mListener = mListener;
    }

}
