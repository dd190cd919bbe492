/*
 * Downloads one wallpaper image while giving an interstitial ad a bounded chance to load first,
 * with one horizontal progress dialog shown over both stages. download() creates the downloader,
 * then starts a wait timer and an ad request side by side. Whichever finishes first (ad loaded, ad
 * failed, ad skipped, or the timer passing its tick limit) calls startFileDownload, and the
 * mStartFileDownlaod flag lets only the first call execute the downloader. Timer ticks fill the
 * bar during the wait, and the downloader's progress fills the rest. setPhotoListModel must be
 * called before download.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManagerListener;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloaderEx;

public class SaveImageManager implements FreewallImageDownloaderEx.FreewallImageDownloaderListenerEx {

    public interface SaveImageManagerListener {
        void onImageDownloadComplete();
    }

    Activity mActivity;
    ProgressDialog m_Progressdialog;
    PhotoListModel mPhotoListModel;
    FreewallImageDownloaderEx fwDownloader;
    TimerTask mTask;
    Timer mTimer;
    /**
     * mAdLoadProgress is the bar value shared by the wait timer and the download. mAdLoadSleep is
     * the timer period in ms and mAdLoadSleepCount the tick limit, both read in setPhotoListModel.
     */
    int mAdLoadProgress, mAdLoadSleepCount, mAdLoadSleep;
    /**
     * mStartFileDownlaod stops the downloader from being started twice. mAdLoaded records that an
     * interstitial is ready.
     */
    boolean mStartFileDownlaod, mAdLoaded = false;
    int mDownloadProgressStart;
    String mCategoryIdx;
    InterstitialAdManager mInterstitialAdManager;

    SaveImageManagerListener mSaveImageManagerListener;

    public SaveImageManager(Activity activity) {
        mActivity = activity;
    }

    public void activityDestory() {
    }

    /**
     * Also loads the timer settings. Without this call mAdLoadSleep stays 0, and Timer.schedule in
     * initAdLoadTimer throws IllegalArgumentException.
     */
    public void setPhotoListModel(PhotoListModel photoListModel) {
        mPhotoListModel = photoListModel;
        mAdLoadSleep = ProjectData.getProgressSleep(mActivity);
        mAdLoadSleepCount = ProjectData.getProgressSleepMaxCount(mActivity);
    }

    public void setSaveImageManagerListener(SaveImageManagerListener listener) {
        mSaveImageManagerListener = listener;
    }


    public void download() {
        initProgress();
        setAdLoadProgress(0);

        // The downloader must exist before the ad logic starts, because any ad callback or timer
        // tick may call startFileDownload, which executes it.
        fwDownloader = new FreewallImageDownloaderEx(mActivity, mPhotoListModel);
        fwDownloader.setFreewallImageDownloaderListener(this);

        // Reset on each call so a new download can start after an earlier one.
        mStartFileDownlaod = false;
        // When the file already exists, only a toast is shown: no dialog, no timer and no ad
        // request.
        if (fwDownloader.checkExistsFile()) {
            Utility.showToast(mActivity, mActivity.getResources().getString(R.string.image_down_text_exist));
        } else {
            initAdLoadTimer();
            showProgress();
            loadFullAd();
        }
    }

    private void showDebugToast(String msg) {
        if (LL.debugLog) {
            if (mActivity != null) {
                Utility.showToast(mActivity, msg, false);
            }
        }
    }


    /**
     * 전면광고 이벤트
     */
    private void loadFullAd() {
        // The ad manager is created once, in save-image mode, and reused for later downloads.
        if (mInterstitialAdManager == null) {
            mInterstitialAdManager = new InterstitialAdManager();
            mInterstitialAdManager.setSaveImageMode(true);
        }


        // While an ad from an earlier request is still marked loaded, no new ad is requested and
        // the download starts at once.
        if (mAdLoaded) {
            startFileDownload();
            LL.i("##0705", "mAdLoaded");
        } else {
            // All three outcomes start the download. Only a successful load sets mAdLoaded, which
            // lets a later call skip the request.
            mInterstitialAdManager.setInterstitialAdManagerListener(new InterstitialAdManagerListener() {
                @Override
                public void adLoadFail() {
                    mAdLoaded = false;
                    startFileDownload();
                }

                @Override
                public void adLoad() {
                    mAdLoaded = true;
                    startFileDownload();
                }

                @Override
                public void adSkip() {
                    startFileDownload();
                }
            });

            mInterstitialAdManager.trunAdEvent(mActivity, Utility.isNull(mCategoryIdx));

            LL.i("##0705", "trunAdEvent");
        }
    }

    private void initAdLoadTimer() {
        // Runs on the Timer's background thread. Each tick adds 1 to the bar, and once the count
        // passes mAdLoadSleepCount the download is started on the UI thread. With sleep 100 and
        // count 50, ticks fire at 100, 200, … ms, and the 51st tick, at about 5.1 s, starts it.
        mTask = new TimerTask() {
            @Override
            public void run() {
                int progress = getAdLoadProgress();
                progress++;
                setAdLoadProgress(progress);
                // Ticks after the limit keep posting startFileDownload until the timer is
                // cancelled. The flag in startFileDownload ignores these extra calls.
                if (progress > mAdLoadSleepCount) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFileDownload();
                        }
                    });
                }
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTask, mAdLoadSleep, mAdLoadSleep);
    }

    private void delayShowImageTimer() {
        mTask = new TimerTask() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdLoaded && mInterstitialAdManager != null && mActivity != null) {
                            mAdLoaded = false;
                            mInterstitialAdManager.showAd(mActivity);
                        }
                    }
                });
            }
        };

        mTimer = new Timer();
        //아래 값은 1/1000초
        mTimer.schedule(mTask, 750);
    }

    private int getAdLoadProgress() {
        return mAdLoadProgress;
    }

    /**
     * Also drives the dialog bar, whose maximum is 100, so timer ticks and download progress share
     * one scale.
     */
    private void setAdLoadProgress(int progress) {
        mAdLoadProgress = progress;
        if (m_Progressdialog != null)
            m_Progressdialog.setProgress(progress);
    }


    /***
     * Download Progress Dialog Functions
     */
    private void initProgress() {
        // The dialog is built once per manager and reused, and each download resets it to 0.
        if (m_Progressdialog == null && mActivity != null) {
            m_Progressdialog = new ProgressDialog(mActivity);
            m_Progressdialog.setIndeterminate(false);
            m_Progressdialog.setCancelable(false);
            m_Progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            m_Progressdialog.setMax(100);
            m_Progressdialog.setButton(mActivity.getResources().getString(R.string.image_down_btn_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // The button asks the downloader to stop, then runs the onDownloadCancel
                    // callback.
                    if (fwDownloader != null)
                        fwDownloader.setCancel(true);
                    onDownloadCancel();
                }
            });
        }
        m_Progressdialog.setProgress(0);
    }

    private void showProgress() {
        if (m_Progressdialog != null)
            m_Progressdialog.show();
    }

    private void hideProgress() {
        if (m_Progressdialog != null)
            m_Progressdialog.hide();
    }

    private void startFileDownload() {
        // Stops the wait timer first, so ticks no longer move the bar once the real download owns
        // it.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (!mStartFileDownlaod) {
            // Keeps how far the wait got, so onProgressUpdate can scale download progress into the
            // rest of the bar.
            mDownloadProgressStart = mAdLoadProgress;
            mStartFileDownlaod = true;
            fwDownloader.execute();
        }
    }



    private void startTimer() {
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadCancel() {
    }

    @Override
    public void onDownloadFinish() {
        // The listener is told before the dialog is hidden. hide keeps the dialog object for the
        // next download.
        if (mSaveImageManagerListener != null)
            mSaveImageManagerListener.onImageDownloadComplete();
        hideProgress();
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Maps downloader progress 0–100 onto the part of the bar left after the wait. Example: if
        // the wait stopped at 20 and the downloader reports 50, the bar shows (80 × 50 / 100) + 20
        // = 60, and a report of 100 gives 100. With a start of 0 the value passes through
        // unchanged.
        if (mDownloadProgressStart > 0) {
            progress = (int) (((float) (100 - mDownloadProgressStart) * (float) progress / 100.f)) + mDownloadProgressStart;
        }
        setAdLoadProgress(progress);
    }
}
