/*
 * Shows a two-tab screen of best wallpapers, weekly and monthly, for category 2, loading each tab
 * from the same list endpoint and paging further as the user scrolls. Each response callback
 * builds two lists. One holds only photos. The other also has a native ad inserted after every few
 * photos. Both lists are stored in the shared Constans singleton, slot 1 for weekly and slot 2 for
 * monthly, and the ad list is handed to the tab's adapter. Scroll listeners and the more-loaders
 * share one isLoading flag. Item taps open the detail screen, show a premium popup, or run the
 * native ad. onCreate must call initActionBar before initLayout.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.EzAdUtility;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixKey;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

/**
 * Loading popups, the bubble request and isImageClick come from BubbleAdActivity; this screen
 * decides when to call them.
 */
public class BestListActivity extends BubbleAdActivity{

    MultiColumnListView listWeeklyList;
    MultiColumnListView listTotalList;
    LinearLayout llWeeklyBest;
    LinearLayout llTotalBest;

    Button btnConfirm;

    ImageButton refreshBtn;
    PinterestAdapter weeklyAdapter;
    PinterestAdapter totalAdapter;
    InterstitialAdManager mInterstitialAdManager;

    /**
     * Last page number the server reported for each tab. Scroll-paging raises these before a
     * request, and each response overwrites them with its own "page" value.
     */
    int weeklyCurrentPage;
    int totalCurrentPage;

    RelativeLayout relaActionBar;
    LinearLayout linearSubContainer;
    PageControl tabPage;
    private final int REQUEST_IMAGE_DETAIL = 200;
    /**
     * Set to true on any photo tap and never reset here.
     */
    public boolean subDepthFlag = false;
    /**
     * Holds the idx of the last tapped wallpaper and is passed on to the interstitial manager as
     * its category value.
     */
    public String adIdx = "";
    /**
     * A single flag shared by both tabs. The scroll listeners set it before a more-request, and
     * only the two more-callbacks clear it. A pending weekly page therefore also blocks monthly
     * paging.
     */
    boolean isLoading = false;
    HybridAdControl bannerLayout;

    RelativeLayout relaTutorial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any landing value left by an earlier entry point, so it is not acted on again
        // after this screen opens.
        if (Constans.LANDING_FLAG_VAL != null)
            Constans.LANDING_FLAG_VAL = null;

        setContentView(R.layout.activity_bestlist);
        setGlobalFont(getWindow().getDecorView());

        AdbrixTool.retention(AdbrixKey.KEY_CATEGORY_ALL);
        AdbrixTool.retention("category_(2)");


        // Order matters: initLayout reads relaActionBar and linearSubContainer, which
        // initActionBar assigns, and would fail on null without them.
        initActionBar();
        initLayout();
    }


    @Override
    protected void onResume() {
        if (bannerLayout != null)
            bannerLayout.onResume();

        // mInterstitialAdManager is only created on the first photo tap, so nothing is shown on
        // the first resume. Later resumes, such as returning from the detail screen, let the
        // manager show its ad.
        if (mInterstitialAdManager != null)
            mInterstitialAdManager.showAd(BestListActivity.this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (bannerLayout != null)
            bannerLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (bannerLayout != null)
            bannerLayout.destroy();
        // Empties all six shared lists so the next visit starts with no data. onPageSelected then
        // sees an empty list and fetches again.
        Constans.getInst().clearAdCategoryList_1();
        Constans.getInst().clearAdCategoryList_2();
        Constans.getInst().clearAdCategoryList_3();
        Constans.getInst().clearNoAdcategoryList_1();
        Constans.getInst().clearNoAdcategoryList_2();
        Constans.getInst().clearNoAdcategoryList_3();
        super.onDestroy();
    }

    private void initLayout(){

        // The banner is created and told to show its ad here. The lifecycle methods forward
        // onResume, onPause and destroy to it only while it is non-null.
        bannerLayout = (HybridAdControl)findViewById(R.id.bannerLayout);
        bannerLayout.showAdView(this);

        EzAdUtility.show(BestListActivity.this);
        // Marks the shared category as "C", matching the listFlag sent in every request from this
        // screen.
        Constans.category = "C";

        tabPage = (PageControl) findViewById(R.id.page);
        tabPage.setTitleText(0, "주간 BEST");
        tabPage.setTitleText(1, "월간 BEST");
        tabPage.setTitleText(new String[]{"주간 BEST", "월간 BEST"});

        // tab 이동 이벤트
        tabPage.goPageBySelectedListener(0);
        // Page 0 (weekly) is selected first, and its data is loaded directly below. The monthly
        // tab is only fetched by the page-change listener once the user switches to it.
        tabPage.setOnPageChangeListener(mOnPageChangeListener);

        listWeeklyList = (MultiColumnListView) tabPage.findPageChildViewById(R.id.listWeeklyList);
        listTotalList = (MultiColumnListView) tabPage.findPageChildViewById(R.id.listTotalList);

        // Width is the action bar's height and height fills the parent, so the refresh button is a
        // square the height of the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(relaActionBar.getLayoutParams().height, LinearLayout.LayoutParams.MATCH_PARENT);

        refreshBtn = new ImageButton(getApplicationContext());
        refreshBtn.setLayoutParams(params);
        // The fixed id 9007 is what mOnClickListener switches on to recognise the refresh button.
        refreshBtn.setId(9007);
        refreshBtn.setBackgroundResource(R.drawable.btn_nav_refresh);
        refreshBtn.setOnClickListener(mOnClickListener);
        refreshBtn.setScaleType(ImageButton.ScaleType.FIT_XY);
        refreshBtn.setVisibility(View.VISIBLE);

        relaTutorial = (RelativeLayout)findViewById(R.id.relaTutorial);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(mOnClickListener);

        linearSubContainer.addView(refreshBtn);

        // Adapters and listeners must exist before getWeeklyListData, because its callback writes
        // straight into weeklyAdapter.
        setWeeklyList();
        setTotalList();

        getWeeklyListData();


        // Runs after the request has been sent. The tutorial can become visible before the
        // response arrives, and customRequestShowBubble then suppresses the bubble.
        isTutorialFirst();
    }


    /**
     *  fullscreen 튜토리얼 화면 여부
     */
    private void isTutorialFirst(){

        // The tutorial overlay stays up until btnConfirm hides it and records that it has been
        // seen.
        if (ProjectSetting.getBestTutorialIsFirst(getApplicationContext())) {
            relaTutorial.setVisibility(View.VISIBLE);
        }

    }

    private void initActionBar(){

        // Opens the loading popup; the first response callback is the one that hides it.
        showLoadingPopup();

        relaActionBar = (RelativeLayout) findViewById(R.id.RelaActionBar);
        linearSubContainer = (LinearLayout)relaActionBar.findViewById(R.id.linearSubContainer);

        ImageButton btnBack = (ImageButton) relaActionBar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imvLogo = (ImageView)relaActionBar.findViewById(R.id.imvLogo);
        imvLogo.setVisibility(View.GONE);
        TextView title = (TextView) relaActionBar.findViewById(R.id.textActionTitle);
        title.setText("BEST");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 주간 리스트
     */
    private void getWeeklyListData() {
        // Always asks for page 1 with ordKind WEEK. The callback replaces, rather than appends to,
        // the weekly lists, so the refresh button also uses this method to reset the tab.
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        WallpaperApplication app = (WallpaperApplication) this.getApplication();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");

        requestData.addParam("listFlag", "C");
        requestData.addParam("categoryIdx", "2");
        requestData.addParam("page", "1");
        requestData.addParam("ordKind", "WEEK");

        requestData(parser, requestData, getWeeklyListDataListener);
    }

    private void customRequestShowBubble(){
        // While the tutorial overlay is visible, the bubble request is skipped so it does not
        // stack on top of the tutorial.
        if (relaTutorial != null && relaTutorial.getVisibility() == View.VISIBLE)
        {
            return;
        }

        requestShowBubble();
    }
    /**
     * Rebuilds weekly slot 1 from scratch. It records the page and total page count that
     * scroll-paging compares, merges photos with rotating native ads, and hands the ad-bearing
     * list to the adapter.
     */
    OnResponseListener getWeeklyListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestCode, ResponseData data) {

            // Stored so the scroll listener can compare it with weeklyTotalPage; e.g. page 1 of 4
            // allows three more loads.
            weeklyCurrentPage = Utility.parseInt(data.getItemValue("page"));

            Constans.weeklyTotalPage = Utility.parseInt(data.getItemValue("totalPage"));

            int dataCount = data.getItemArrayCount();

            // The ad list feeds the adapter, so click positions index into it. The photo-only list
            // is stored alongside it in the shared singleton.
            ArrayList<PhotoListModel> adCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> noAdCategoryList = new ArrayList<>();

            for (int i = 0; i < dataCount; i++) {

                // The ad interval is re-read per row. A configured value that parses to 0 falls
                // back to DEFAULT_AD_TERM_COUNT, which also keeps the modulo below from dividing
                // by zero.
                int cnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (cnt == 0) {
                    cnt = Constans.DEFAULT_AD_TERM_COUNT;
                }
                PhotoListModel photoModel = new PhotoListModel().CreateDataModel(data, i);

                adCategoryList.add(photoModel);
                noAdCategoryList.add(photoModel);

                if (Constans.getInst().getMfNativeAdList().size() > 0) {
                    // i is zero-based and 0 is excluded. With cnt 5 and 12 photos, ads follow i=5
                    // and i=10, the 6th and 11th photos. Without any loaded native ads, no ads are
                    // inserted.
                    if (i != 0 && i % cnt == 0 ) {

                        PhotoListModel nativeAd = new PhotoListModel();

                        nativeAd.isAd = true;
                        nativeAd.AdName = Constans.NATIVE_MF;
                        // The next ad index is kept in ProjectSetting across responses and
                        // screens. Past the end it wraps to 0; e.g. with 3 ads a stored index of 3
                        // becomes 0, ad 0 is used, and 1 is stored.
                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }

                        nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
                        adCategoryList.add(nativeAd);
                    }
                }

            }

            // Weekly data lives in the slot 1 lists, which onPageSelected checks and onDestroy
            // clears.
            Constans.getInst().setAdCategoryList_1(adCategoryList);
            Constans.getInst().setNoAdcategoryList_1(noAdCategoryList);

            // The adapter shows the ad-bearing list, so adapter positions count ad rows as well as
            // photos.
            weeklyAdapter.setData(adCategoryList);
            weeklyAdapter.notifyDataSetChanged();

            hideLoadingPopup();
            // Hides the popup opened by the request and then, unless the tutorial is showing, asks
            // for the bubble ad.
            customRequestShowBubble();
        }
    };

    /**
     * 월간 리스트
     */
    private void getTotalListData(){
        // Same request as the weekly loader except ordKind MONTH; its callback fills slot 2 and
        // totalAdapter.
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        WallpaperApplication app = (WallpaperApplication) this.getApplication();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");

        requestData.addParam("listFlag", "C");
        requestData.addParam("categoryIdx", "2");
        requestData.addParam("page", "1");
        requestData.addParam("ordKind", "MONTH");

        requestData(parser, requestData, getTotalListDataListener);

    }
    //전체 리스트 불러오기...
    OnResponseListener getTotalListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestCode, ResponseData data) {

            totalCurrentPage = Utility.parseInt(data.getItemValue("page"));
            Constans.totalTotalPage = Utility.parseInt(data.getItemValue("totalPage"));

            int dataCount = data.getItemArrayCount();
            ArrayList<PhotoListModel> adCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> noAdCategoryList = new ArrayList<>();

            for (int i = 0; i < dataCount; i++) {

                int cnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (cnt == 0) {
                    cnt = Constans.DEFAULT_AD_TERM_COUNT;
                }
                PhotoListModel photoModel = new PhotoListModel().CreateDataModel(data, i);

                adCategoryList.add(photoModel);
                noAdCategoryList.add(photoModel);

                if (Constans.getInst().getMfNativeAdList().size() > 0) {
                    if (i != 0 && i % cnt == 0) {


                        PhotoListModel nativeAd = new PhotoListModel();
                        nativeAd.isAd = true;
                        nativeAd.AdName = Constans.NATIVE_MF;

                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }

                        nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
                        adCategoryList.add(nativeAd);
                    }
                }

            }

            Constans.getInst().setAdCategoryList_2(adCategoryList);
            Constans.getInst().setNoAdcategoryList_2(noAdCategoryList);

            totalAdapter.setData(adCategoryList);
            totalAdapter.notifyDataSetChanged();

            hideLoadingPopup();
            customRequestShowBubble();
        }
    };

    /**
     * 전체 More
     */
    private void getMoreBestListData(){
        // Called by the monthly scroll listener after it sets isLoading and raises
        // totalCurrentPage. The page sent is that raised value.
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        WallpaperApplication app = (WallpaperApplication) this.getApplication();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");

        requestData.addParam("listFlag", "C");
        requestData.addParam("categoryIdx", "2");
        requestData.addParam("ordKind", "MONTH");

        // If the page passed the reported total, nothing is requested and the method returns with
        // the loading popup still open.
        if(Constans.totalTotalPage < totalCurrentPage){
            return;
        }
        else
        {
            requestData.addParam("page", "" + totalCurrentPage);
        }

        // Only sends while isLoading is true. The scroll listener always sets it before calling,
        // so a call from elsewhere without the flag sends nothing.
        if (isLoading)
        {
            requestData(parser, requestData, getMoreBestListDataListener);
        }


    }
    /**
     * Appends one more monthly page. New rows get the same ad interleaving, and the ad index
     * carries on from where the previous page left it.
     */
    OnResponseListener getMoreBestListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestCode, ResponseData data) {

            // Overwrites the locally raised page with the page the server says it returned.
            // totalTotalPage is not updated here, only in the first-page callback.
            totalCurrentPage = Utility.parseInt(data.getItemValue("page"));

            int dataCount = data.getItemArrayCount();

            ArrayList<PhotoListModel> adCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> noAdCategoryList = new ArrayList<>();

            for (int i = 0; i < dataCount; i++) {

                int cnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (cnt == 0) {
                    cnt = Constans.DEFAULT_AD_TERM_COUNT;
                }
                PhotoListModel photoModel = new PhotoListModel().CreateDataModel(data, i);

                adCategoryList.add(photoModel);
                noAdCategoryList.add(photoModel);

                if (Constans.getInst().getMfNativeAdList().size() > 0) {
                    if (i != 0 && i % cnt == 0 ) {


                        PhotoListModel nativeAd = new PhotoListModel();

                        nativeAd.isAd = true;
                        nativeAd.AdName = Constans.NATIVE_MF;

                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }

                        nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);


                        adCategoryList.add(nativeAd);
                    }
                }

            }

            // Adds to the shared slot 2 lists instead of replacing them. The adapter is then given
            // the whole accumulated ad list, not just the new rows.
            Constans.getInst().addAdCategoryList_2(adCategoryList);
            Constans.getInst().addNoAdcategoryList_2(noAdCategoryList);

            totalAdapter.setData(Constans.getInst().getAdCategoryList_2());
            totalAdapter.notifyDataSetChanged();

            hideLoadingPopup();
            // Clearing the flag re-enables paging in both tabs, since they share it.
            isLoading = false;
            customRequestShowBubble();
        }
    };



    /**
     * 주간 more
     */
    private void getMoreWeeklyListData() {
        // Weekly counterpart of getMoreBestListData, using weeklyCurrentPage against
        // weeklyTotalPage and ordKind WEEK.
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        WallpaperApplication app = (WallpaperApplication) this.getApplication();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");

        requestData.addParam("listFlag", "C");
        requestData.addParam("categoryIdx", "2");
        requestData.addParam("ordKind", "WEEK");

        if(Constans.weeklyTotalPage < weeklyCurrentPage){
            return;
        }
        else
        {
            requestData.addParam("page", ""+weeklyCurrentPage);
        }

        if (isLoading)
        {
            requestData(parser, requestData, getMoreWeeklyListDataListener);
        }

    }
    /**
     * Appends one more weekly page to the slot 1 lists and re-points weeklyAdapter at the full
     * accumulated list, then clears isLoading.
     */
    OnResponseListener getMoreWeeklyListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestCode, ResponseData data) {

            weeklyCurrentPage = Utility.parseInt(data.getItemValue("page"));
            int dataCount = data.getItemArrayCount();

            ArrayList<PhotoListModel> adCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> noAdCategoryList = new ArrayList<>();

            for (int i = 0; i < dataCount; i++) {

                int cnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (cnt == 0) {
                    cnt = Constans.DEFAULT_AD_TERM_COUNT;
                }
                PhotoListModel photoModel = new PhotoListModel().CreateDataModel(data, i);

                adCategoryList.add(photoModel);
                noAdCategoryList.add(photoModel);

                if (Constans.getInst().getMfNativeAdList().size() > 0) {
                    if (i != 0 && i % cnt == 0 ) {


                        PhotoListModel nativeAd = new PhotoListModel();

                        nativeAd.isAd = true;
                        nativeAd.AdName = Constans.NATIVE_MF;

                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }

                        nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
                        adCategoryList.add(nativeAd);
                    }
                }

            }

            Constans.getInst().addAdCategoryList_1(adCategoryList);
            Constans.getInst().addNoAdcategoryList_1(noAdCategoryList);

            weeklyAdapter.setData(Constans.getInst().getAdCategoryList_1());
            weeklyAdapter.notifyDataSetChanged();

            hideLoadingPopup();
            customRequestShowBubble();
            isLoading = false;
        }
    };

    private void setWeeklyList(){

        // A PaintDrawable with color 0 gives a transparent selector, so tapped tiles show no
        // highlight.
        listWeeklyList.setSelector(new PaintDrawable(0));
        weeklyAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
        listWeeklyList.setAdapter(weeklyAdapter);
        listWeeklyList.setOnItemClickListener(mWeeklyItemClickListener);

        listWeeklyList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is on screen. totalItemCount must be non-zero, so an
                // empty list before the first response does not trigger paging.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                    if (weeklyCurrentPage < Constans.weeklyTotalPage) {
                        if (!isLoading) {
                            isLoading = true;
                            // The page is raised before the request, and the response overwrites
                            // it with the server's value. Setting isLoading first stops repeated
                            // onScroll calls from sending the same page twice.
                            weeklyCurrentPage++;
                            getMoreWeeklyListData();
                        }
                    }
                }
            }
        });

    }

    /**
     * The manager is created lazily on the first photo tap and reused after that. Its existence is
     * also what lets onResume show an interstitial.
     */
    private void interstitialAdTrunEvent() {

        if (mInterstitialAdManager == null)
            mInterstitialAdManager = new InterstitialAdManager();

        // adIdx was just set to the tapped wallpaper's idx. "2" is the fallback value given to
        // isNull.
        String categoryIdx = kr.co.torsafen.common.Utility.isNull(adIdx, "2");
        mInterstitialAdManager.trunAdEvent(BestListActivity.this, categoryIdx);
    }

    /**
     * Handles taps on the weekly grid by looking up the row in weeklyAdapter, which includes
     * inserted ad rows.
     */
    PLA_AdapterView.OnItemClickListener mWeeklyItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

            PhotoListModel model = (PhotoListModel) weeklyAdapter.getItem(position);

            // Ad rows only act if they are MobileFace native ads; any other ad row does nothing on
            // tap.
            if (model.isAd)
            {
                if (Utility.isEqual(model.AdName, Constans.NATIVE_MF))
                {
                    FocusMUtility.callFreeGoto(BestListActivity.this, "AD130903", model.MFnative);
                }
            }
            else
            {
                String wallPaperIdx = model.getIdx();
                subDepthFlag = true;
                adIdx = wallPaperIdx;

                LL.i(Constans.TAG_AD_CPM, "isImageClick true ##1");
                BestListActivity.this.isImageClick = true;

                // A premium item only opens the popup while premiumDate parses to 0. Otherwise it
                // falls through to the normal detail flow, the same as a free item.
                if (Utility.isEqual("Y", model.getPremium()) && Utility.parseInt(Constans.premiumDate) == 0) {
                    showPremiumPopup(model.getImgListUrl());
                } else {
                    interstitialAdTrunEvent();

                    Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
                    intent.putExtra("idx", wallPaperIdx);

                    intent.putExtra("categoryIdx", "2");
                    intent.putExtra("category", "C");

                    Constans.category = "C";
                    // categoryNo is 1 for the weekly tab and 2 for the monthly tab. This matches
                    // the _1 and _2 suffixes of the shared lists this screen fills.
                    Constans.categoryNo = tabPage.getCurrentPositon() + 1;
                    if (tabPage.getCurrentPositon() == 0) {
                        intent.putExtra("page", "" + weeklyCurrentPage);
                    } else if (tabPage.getCurrentPositon() == 1) {
                        intent.putExtra("page", "" + totalCurrentPage);
                    }
                    // The position is the adapter position, so it counts ad rows inserted before
                    // the tapped photo.
                    intent.putExtra("Index", position);

                    BestListActivity.this.startActivity(intent);
                }
            }
        }
    };

    /**
     * Same handling as mWeeklyItemClickListener, but it looks up the row in totalAdapter for the
     * monthly grid.
     */
    PLA_AdapterView.OnItemClickListener mTotalItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

            PhotoListModel model = (PhotoListModel) totalAdapter.getItem(position);

            if (model.isAd)
            {
                if (Utility.isEqual(model.AdName, Constans.NATIVE_MF))
                {
                    FocusMUtility.callFreeGoto(BestListActivity.this, "AD130903", model.MFnative);
                }
            }
            else
            {
                String wallPaperIdx = model.getIdx();
                subDepthFlag = true;
                adIdx = wallPaperIdx;

                LL.i(Constans.TAG_AD_CPM, "isImageClick true ##2");
                BestListActivity.this.isImageClick = true;

                if (Utility.isEqual("Y", model.getPremium()) && Utility.parseInt(Constans.premiumDate) == 0) {
                    showPremiumPopup(model.getImgListUrl());
                } else {
                    interstitialAdTrunEvent();

                    Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
                    intent.putExtra("idx", wallPaperIdx);

                    intent.putExtra("categoryIdx", "2");
                    intent.putExtra("category", "C");

                    Constans.category = "C";
                    Constans.categoryNo = tabPage.getCurrentPositon() + 1;
                    if (tabPage.getCurrentPositon() == 0) {
                        intent.putExtra("page", "" + weeklyCurrentPage);
                    } else if (tabPage.getCurrentPositon() == 1) {
                        intent.putExtra("page", "" + totalCurrentPage);
                    }
                    intent.putExtra("Index", position);

                    BestListActivity.this.startActivity(intent);
                }
            }
        }
    };
    /**
     * Sets up the monthly grid the same way as setWeeklyList, with totalAdapter and the monthly
     * paging counters.
     */
    private void setTotalList(){

        listTotalList.setSelector(new PaintDrawable(0));
        totalAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
        listTotalList.setAdapter(totalAdapter);
        listTotalList.setOnItemClickListener(mTotalItemClickListener);

        listTotalList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                // Same end-of-list test as the weekly grid, but it compares totalCurrentPage with
                // totalTotalPage and calls getMoreBestListData.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                    if (totalCurrentPage < Constans.totalTotalPage) {
                        if (!isLoading) {
                            isLoading = true;
                            totalCurrentPage++;
                            getMoreBestListData();
                        }
                    }
                }
            }
        });

    }

    /**
     * Premium 상품 노출
     * @param imgUrl 팝업에 보여줄 이미지 주소
     */
    private void showPremiumPopup(String imgUrl)
    {
        // Checks premiumDate again, so the dialog only appears while that value parses to 0.
        if (Utility.parseInt(Constans.premiumDate) == 0) {
            PremiumInductionDialog dialog = new PremiumInductionDialog(BestListActivity.this, PremiumInductionDialog.Type.Background, imgUrl);
            dialog.show();
        }
    }

    /**
     * Loads a tab's data lazily on selection. It fetches only when the shared list for that tab is
     * null or empty, so switching back to a tab does not reload it.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int selectPosition) {

            if (selectPosition == 0) {

                // After onDestroy has cleared slot 1, or before the first weekly response has
                // arrived, selecting tab 0 sends a fresh weekly request.
                if (Constans.getInst().getAdCategoryList_1() == null || Constans.getInst().getAdCategoryList_1().size() < 1) {
                    getWeeklyListData();
                }

            } else if (selectPosition == 1) {

                // This branch is how the monthly tab gets its first page, because initLayout only
                // requests weekly data.
                if (Constans.getInst().getAdCategoryList_2() == null || Constans.getInst().getAdCategoryList_2().size() < 1) {
                    getTotalListData();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Handles both the refresh button and the tutorial confirm button, telling them apart by view
     * id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View bt) {
            switch (bt.getId()) {
                case 9007: // 새로고침
                {
                    // Refresh reloads page 1 of whichever tab is showing, replacing that tab's
                    // list and page counters.
                    if (tabPage.getCurrentPositon() == 0) {
                        getWeeklyListData();
                    } else if (tabPage.getCurrentPositon() == 1) {
                        getTotalListData();
                    }
                }
                break;

                // Hides the overlay and records in ProjectSetting that the tutorial was seen, so
                // isTutorialFirst will not show it on later visits.
                case R.id.btnConfirm: {
                    relaTutorial.setVisibility(View.GONE);
                    ProjectSetting.setBestTutorialIsFirst(getApplicationContext());
                }
                break;
            }
        }
    };

}
