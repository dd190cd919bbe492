/*
 * Shows the notice board in a WebView. onCreate builds the notice list URL from a looked-up host
 * plus common request parameters, or the single-notice URL when launched with a landing_idx extra,
 * and loads it. initWebView wires a client that keeps every link inside this WebView and toggles
 * the loading bar, plus a chrome client that updates progress and shows page alerts as native
 * dialogs. The back icon and the system back key both step back through the WebView history first
 * and close the activity only when there is none.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/**
 * 공지사항 액티비티
 * */
public class NoticeActivity extends FreeWallBaseActivity {


    /**
     * The loading bar is shown while a page starts loading and hidden on finish, error or full
     * progress.
     */
    ProgressBar progrssLoading;
    /**
     * Holds the page history that both back handlers check with canGoBack.
     */
    WebView webvicewNotice;

    ImageView ivBtnBack ;   // 뒤로가기


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the shared landing flag on entry; the landing case is decided from the intent
        // extra below, not from this flag.
        if (Constans.LANDING_FLAG_VAL != null)
        {
            Constans.LANDING_FLAG_VAL = null;
        }

        setContentView(R.layout.activity_notice);

        // View 등록
        progrssLoading = (ProgressBar) findViewById(R.id.progrssLoading);
        webvicewNotice = (WebView) findViewById(R.id.webvicewNotice);
        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);

        // 뒤로가기 버튼 이벤트 리스너 등록
        ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                // Back steps through pages opened inside the WebView and finishes only from the
                // first page.
                if (! webvicewNotice.canGoBack())
                {
                    finish();
                } else
                {
                    webvicewNotice.goBack();
                }
            }
        });

        // 로딩 뷰 처음에는 바인딩 X
        progrssLoading.setVisibility(View.GONE);

        // 웹 뷰 초기화
        initWebView(webvicewNotice);

        // 공지사항 리스트 호출
        String commomParam = RequestUtility.getCommonParam(getApplicationContext()).toString();

        LL.d("NoticeActivity", "commomParam    : " + commomParam);

        String noticeHost = AppSetting.getHost(this, "notice", "https://www.app-server.example");
        // The list and view URLs share this host and the commomParam suffix.
        String loadUrl = noticeHost + "/json_wallpaper_v2/html/notice/list.php";

        // commomParam is appended as is, and no separator is added here.
        loadUrl = loadUrl + commomParam;

        // 랜딩으로 공지사항 들어온 케이스
        if (getIntent().getStringExtra("landing_idx") != null){
            // A landing_idx extra swaps the list page for the view page, e.g. landing_idx "42"
            // appends &num=42 after the common parameters.
            loadUrl = noticeHost + "/json_wallpaper_v2/html/notice/view.php";

            loadUrl = loadUrl + commomParam + "&num=" + getIntent().getStringExtra("landing_idx");
        }

        webvicewNotice.loadUrl(loadUrl);

        AdbrixTool.retention("noti");
    }

    /**
     * 웹뷰 초기화
     *
     * @param webView
     *            : 웹뷰 객체
     */

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })

    private void initWebView(WebView webView)
    {
        // 웹 뷰 클라이언트 설정
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Hides and then shows the bar, so it is visible at each page start whatever its
                // prior state.
                if (progrssLoading != null)
                {
                    if (progrssLoading.getVisibility() == View.VISIBLE)
                    {
                        progrssLoading.setVisibility(View.GONE);
                    }

                    progrssLoading.setVisibility(View.VISIBLE);
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Finish and error both hide the bar; onProgressChanged may already have hidden it
                // at 100.
                if (progrssLoading != null)
                    progrssLoading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (progrssLoading != null)
                    progrssLoading.setVisibility(View.GONE);

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // 웹 뷰 크롬 클라이언트 설정
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                if (progrssLoading != null)
                {
                    // The bar is hidden once progress reaches 100 while it is visible.
                    // setProgress below still runs on the hidden bar.
                    if (newProgress >= 100 && progrssLoading.getVisibility() == View.VISIBLE)
                    {
                        progrssLoading.setVisibility(View.GONE);
                    }

                    progrssLoading.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                // 웹뷰에서 alert를 사용하기 위함
                new AlertDialog.Builder(NoticeActivity.this).setTitle("AlertDialog").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming releases the page script, which waits on the alert; the
                        // dialog cannot be cancelled, so OK is the only way out.
                        result.confirm();
                    }
                }).setCancelable(false).create().show();
                // Returning true tells the WebView that the alert is handled here, so its own
                // dialog is not shown.
                return true;
            }
        });

        // Clearing the cache and using LOAD_NO_CACHE make every load go to the network, so edited
        // notices appear on the next load.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 자바 스크립트 사용을 위해 기본값을 설정
        webView.getSettings().setJavaScriptEnabled(true);

        // 웹뷰 스크롤을 위한 기본값 설정
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 웹뷰 메모리 정리
        webView.freeMemory();
    }

    /**
     * 웹뷰 클라이언트 클래스
     */

    private class CustomWebViewClient extends WebViewClient
    {

        /**
         * 키이벤트
         *
         * @see android.webkit.WebViewClient#shouldOverrideKeyEvent(android.webkit.WebView, android.view.KeyEvent)
         */

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {

            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * Url 링크
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
         */

        public boolean shouldOverrideUrlLoading(WebView view, String loadUrl)
        {
            // 현재 웹뷰에서 로드
            view.loadUrl(loadUrl);

            // Returning true after loading in this view keeps every link, to any host, inside this
            // screen rather than passing it to another app.
            return true;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Matches the back icon: web history first, then the normal activity back behaviour.
        if (webvicewNotice.canGoBack())
        {
            webvicewNotice.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
