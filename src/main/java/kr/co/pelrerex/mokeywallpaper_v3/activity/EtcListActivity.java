/*
 * Shows one category's photos in two pager tabs, a newest list and a BEST list, each a
 * MultiColumnListView fed by its own PinterestAdapter. initLayout wires the tabs and lists and
 * fetches the first newest page. The BEST page is fetched the first time its tab is selected while
 * its adapter is empty, and reaching the end of a list requests its next page. Each response
 * listener turns the server items into models, inserts native ad entries, stores ad and no-ad
 * copies in the Constans singleton (slot 1 newest, slot 2 BEST) and hands the ad copy to the
 * adapter. Those shared lists are cleared on create and on destroy.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * Relies on BubbleAdActivity for showLoadingPopup, hideLoadingPopup, requestShowBubble,
 * requestData and isImageClick; each listener branch that fills an adapter ends by hiding the
 * loading popup and requesting the bubble.
 */
public class EtcListActivity extends BubbleAdActivity {
    /**
     * These keys serve both the launching intent and the saved-state bundle, so onCreate can read
     * categoryIdx and title from either source.
     */
    private final String EXTRA_CATEGORY_IDX = "categoryIdx";
    private final String EXTRA_TITLE = "title";

    /**
     * A photo click sets this to true and sets adIdx to the clicked photo's idx; onPause clears
     * the flag and puts categoryIdx back into adIdx.
     */
    public boolean subDepthFlag = false;
    public String adIdx = "";
    TextView textActionTitle;
    MultiColumnListView listNewList;
    MultiColumnListView listBestList;

    PageControl tabPage;
    HybridAdControl bannerLayout;
    String title, categoryIdx;
    PinterestAdapter bestAdapter = null;
    PinterestAdapter recentAdapter = null;
    /**
     * Page numbers last reported by the server for each tab. The scroll listeners increment them
     * before asking for the next page, and the response then overwrites them with the page the
     * server returned.
     */
    int recentCurrentPage;
    int bestCurrentPage;
    /**
     * Both lists share this flag. Whichever scroll listener starts a next-page request sets it,
     * and only the two load-more listeners clear it, so while one tab is loading more, neither tab
     * starts another request.
     */
    boolean isLoading = false;
    InterstitialAdManager mInterstitialAdManager;
    /**
     * Handles the first BEST page: it records the page and the BEST page count that gates further
     * paging, then replaces slot 2 of the shared lists and the BEST adapter's data with the new
     * items.
     */
    OnResponseListener getBestListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestId, ResponseData data) {
            bestCurrentPage = Utility.parseInt(data.getItemValue("page"));
            Constans.bestTotalPage = Utility.parseInt(data.getItemValue("totalPage"));
            // The title bar takes the category title from the response, with any <br> tags
            // removed.
            textActionTitle.setText(data.getItemValue("categoryTitle").replace("<br>", ""));
            int itemCnt = data.getItemArrayCount();
            ArrayList<PhotoListModel> mAdCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> mNoAdcategoryList = new ArrayList<>();


            for (int i = 0; i < itemCnt; i++) {
                PhotoListModel item = null;
                // Read again for every item. A parsed value of 0 falls back to
                // DEFAULT_AD_TERM_COUNT, which also keeps the modulo below from dividing by zero.
                int nativePosCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (nativePosCnt == 0) {
                    nativePosCnt = Constans.DEFAULT_AD_TERM_COUNT;
                }

                item = new PhotoListModel().CreateDataModel(data, i);
                mAdCategoryList.add(item);
                mNoAdcategoryList.add(item);

                // insert a native ad after every nativePosCnt items
                if (Constans.getInst().getMfNativeAdList().size() > 0 && i != 0) {
                    // Example with nativePosCnt 3 and 7 items: i = 3 and i = 6 qualify, so the ad
                    // list reads p0 p1 p2 p3 ad p4 p5 p6 ad (9 entries) while the no-ad list keeps
                    // the 7 photos; i = 0 never gets an ad.
                    if (i % nativePosCnt == 0) {
                        item = new PhotoListModel();
                        item.isAd = true;
                        item.AdName = Constans.NATIVE_MF;

                        // The ad cursor is stored through ProjectSetting and wraps around. With 2
                        // native ads and a stored cursor of 2, it resets to 0, ad 0 is used and 1
                        // is stored, so ads rotate across lists and pages.
                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }
                        item.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);

                        mAdCategoryList.add(item);
                    }
                }

            }
            // The first page replaces slot 2: the no-ad list is set, and the ad list is cleared
            // and refilled, so entries from earlier loads do not remain.
            Constans.getInst().setNoAdcategoryList_2(mNoAdcategoryList);
            Constans.getInst().clearAdCategoryList_2();
            Constans.getInst().addAdCategoryList_2(mAdCategoryList);

            // The adapter receives the list with ads inserted, so click positions index into that
            // list, ads included.
            bestAdapter.setData(mAdCategoryList);
            bestAdapter.notifyDataSetChanged();
            hideLoadingPopup();
            requestShowBubble();
        }
    };
    /**
     * Handles the first newest page. A totalItem of 0 is treated as a connection failure, and
     * nothing is added to the list.
     */
    OnResponseListener getRecentListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestId, ResponseData data) {
            if (Utility.parseInt(data.getItemValue("totalItem")) == 0) {
                try {
                    // The dialog cannot be dismissed with back or an outside touch: retry calls
                    // getRecentListData again and cancel finishes the activity. Any exception
                    // while building or showing the dialog is only logged.
                    new AlertDialog.Builder(EtcListActivity.this)
                            .setTitle("네트워크 연결확인").setCancelable(false)
                            .setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
                            .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getRecentListData();
                                }
                            })
                            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create().show();
                } catch (Exception e) {
                    LL.e("NetworkErrDia :\n" + e.toString());
                }
            } else {
                recentCurrentPage = Utility.parseInt(data.getItemValue("page"));
                // newTotalPage gates paging on the newest list the same way bestTotalPage gates it
                // on BEST.
                Constans.newTotalPage = Utility.parseInt(data.getItemValue("totalPage"));

                textActionTitle.setText(data.getItemValue("categoryTitle").replace("<br>", ""));
                int itemCnt = data.getItemArrayCount();
                ArrayList<PhotoListModel> mAdCategoryList = new ArrayList<>();
                ArrayList<PhotoListModel> mNoAdcategoryList = new ArrayList<>();

                for (int i = 0; i < itemCnt; i++) {
                    PhotoListModel item = null;
                    int nativePosCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                    if (nativePosCnt == 0) {
                        nativePosCnt = Constans.DEFAULT_AD_TERM_COUNT;
                    }

                    item = new PhotoListModel().CreateDataModel(data, i);
                    mAdCategoryList.add(item);
                    mNoAdcategoryList.add(item);

                    if (Constans.getInst().getMfNativeAdList().size() > 0 && Constans.getInst().getMfNativeAdList().size() > 0 && i != 0) {
                        if (i % nativePosCnt == 0) {
                            item = new PhotoListModel();
                            item.isAd = true;
                            item.AdName = Constans.NATIVE_MF;

                            if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                                ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                            }
                            item.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                            ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);

                            mAdCategoryList.add(item);
                        }
                    }
                }

                // This first page replaces slot 1 of the shared lists, mirroring what slot 2 gets
                // for BEST.
                Constans.getInst().setAdCategoryList_1(mAdCategoryList);
                Constans.getInst().setNoAdcategoryList_1(mNoAdcategoryList);

                recentAdapter.setData(mAdCategoryList);
                recentAdapter.notifyDataSetChanged();
                hideLoadingPopup();
                requestShowBubble();
            }
        }
    };
    /**
     * Handles each further BEST page. The same ad insertion runs, with i restarting at 0 for each
     * page, so ad spacing counts from the start of each page. The new items are appended to slot
     * 2, and the adapter gets the whole accumulated list.
     */
    OnResponseListener getMoreBestListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestId, ResponseData data) {
            bestCurrentPage = Utility.parseInt(data.getItemValue("page"));
            int itemCnt = data.getItemArrayCount();
            ArrayList<PhotoListModel> mAdCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> mNoAdcategoryList = new ArrayList<>();

            for (int i = 0; i < itemCnt; i++) {
                PhotoListModel item = null;
                int nativePosCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (nativePosCnt == 0) {
                    nativePosCnt = Constans.DEFAULT_AD_TERM_COUNT;
                }

                item = new PhotoListModel().CreateDataModel(data, i);
                mAdCategoryList.add(item);
                mNoAdcategoryList.add(item);

                if (Constans.getInst().getMfNativeAdList().size() > 0 && i != 0) {
                    if (i % nativePosCnt == 0) {
                        item = new PhotoListModel();
                        item.isAd = true;
                        item.AdName = Constans.NATIVE_MF;

                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }
                        item.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);

                        mAdCategoryList.add(item);
                    }
                }

            }
            Constans.getInst().addNoAdcategoryList_2(mNoAdcategoryList);
            Constans.getInst().addAdCategoryList_2(mAdCategoryList);


            // setData gets the full accumulated list from Constans, not just this page, so earlier
            // pages stay visible.
            bestAdapter.setData(Constans.getInst().getAdCategoryList_2());
            bestAdapter.notifyDataSetChanged();
            hideLoadingPopup();
            requestShowBubble();
            // Cleared only after the adapter is updated; from here either list's scroll listener
            // can start the next request.
            isLoading = false;
        }
    };
    /**
     * Follows the BEST load-more path, but appends to slot 1 and refreshes the newest adapter.
     */
    OnResponseListener getMoreRecentListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestId, ResponseData data) {
            recentCurrentPage = Utility.parseInt(data.getItemValue("page"));

            int itemCnt = data.getItemArrayCount();
            ArrayList<PhotoListModel> mAdCategoryList = new ArrayList<>();
            ArrayList<PhotoListModel> mNoAdcategoryList = new ArrayList<>();

            for (int i = 0; i < itemCnt; i++) {
                PhotoListModel item = null;
                int nativePosCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (nativePosCnt == 0) {
                    nativePosCnt = Constans.DEFAULT_AD_TERM_COUNT;
                }

                item = new PhotoListModel().CreateDataModel(data, i);
                mAdCategoryList.add(item);
                mNoAdcategoryList.add(item);

                if (Constans.getInst().getMfNativeAdList().size() > 0 && i != 0) {
                    if (i % nativePosCnt == 0) {
                        item = new PhotoListModel();
                        item.isAd = true;
                        item.AdName = Constans.NATIVE_MF;

                        if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
                        }
                        item.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
                        ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);

                        mAdCategoryList.add(item);
                    }
                }

            }

            Constans.getInst().addAdCategoryList_1(mAdCategoryList);
            Constans.getInst().addNoAdcategoryList_1(mNoAdcategoryList);

            recentAdapter.setData(Constans.getInst().getAdCategoryList_1());
            recentAdapter.notifyDataSetChanged();
            hideLoadingPopup();
            requestShowBubble();
            isLoading = false;
        }
    };
    /**
     * Handles clicks on the newest list. Ad entries open their target through FocusMUtility. Photo
     * entries either go through the premium check or start ImageDetailActivity.
     */
    PLA_AdapterView.OnItemClickListener mRecentItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's list with ads inserted, and the same position is
            // passed on as Index.
            PhotoListModel item = (PhotoListModel) recentAdapter.getItem(position);

            if (item.isAd) {
                if (Utility.isEqual(item.AdName, Constans.NATIVE_MF)) {
                    FocusMUtility.callFreeGoto(EtcListActivity.this, "AD130903", item.MFnative);
                }
                if (LL.debugLog) {
                    Utility.showToast(EtcListActivity.this, item.MFnative.AdTitle + "  adType : " + item.MFnative.AdType);
                }
            } else {
                String idx = item.getIdx();
                subDepthFlag = true;
                adIdx = idx;
                isImageClick = true;
                // Premium photos with a parsed premiumDate of 4 or less go to showPremiumPopup,
                // which opens its dialog only when that value is 0. Other photos go on to the
                // detail screen.
                if (Utility.isEqual("Y", item.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
                    showPremiumPopup(item.getImgListUrl());
                } else {
                    // Reports this click to the interstitial manager before leaving; onResume
                    // later asks the manager to show an ad.
                    interstitialAdTrunEvent();
                    Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
                    intent.putExtra("idx", idx);
                    intent.putExtra("categoryIdx", categoryIdx);
                    intent.putExtra("category", "C");
                    // categoryNo is the selected tab's index plus one (1 newest, 2 BEST). It is
                    // copied into the static Constans fields together with category C.
                    intent.putExtra("categoryNo", tabPage.getCurrentPositon() + 1);
                    Constans.category = "C";
                    Constans.categoryNo = tabPage.getCurrentPositon() + 1;
                    // The page sent depends on the currently selected tab, not on which list was
                    // clicked, though a click normally comes from the visible tab.
                    if (tabPage.getCurrentPositon() == 0) {
                        intent.putExtra("page", "" + recentCurrentPage);
                    } else if (tabPage.getCurrentPositon() == 1) {
                        intent.putExtra("page", "" + bestCurrentPage);
                    }
                    intent.putExtra("Index", position);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Handles clicks on the BEST list the same way as mRecentItemClickListener, but reads items
     * from bestAdapter.
     */
    PLA_AdapterView.OnItemClickListener mBestItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            PhotoListModel item = (PhotoListModel) bestAdapter.getItem(position);
            if (item.isAd) {
                if (Utility.isEqual(item.AdName, Constans.NATIVE_MF)) {
                    FocusMUtility.callFreeGoto(EtcListActivity.this, "AD130903", item.MFnative);
                }
                if (LL.debugLog) {
                    Utility.showToast(EtcListActivity.this, item.MFnative.AdTitle + "  adType : " + item.MFnative.AdType);
                }
            } else {
                String idx = item.getIdx();
                subDepthFlag = true;
                adIdx = idx;
                isImageClick = true;
                if (Utility.isEqual("Y", item.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
                    showPremiumPopup(item.getImgListUrl());
                } else {
                    interstitialAdTrunEvent();
                    Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
                    intent.putExtra("idx", idx);
                    intent.putExtra("categoryIdx", categoryIdx);
                    intent.putExtra("category", "C");
                    intent.putExtra("categoryNo", tabPage.getCurrentPositon() + 1);
                    Constans.category = "C";
                    Constans.categoryNo = tabPage.getCurrentPositon() + 1;
                    if (tabPage.getCurrentPositon() == 0) {
                        intent.putExtra("page", "" + recentCurrentPage);
                    } else if (tabPage.getCurrentPositon() == 1) {
                        intent.putExtra("page", "" + bestCurrentPage);
                    }
                    intent.putExtra("Index", position);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Loads a tab's first page lazily: selecting a tab whose adapter has no items fetches it. BEST
     * is therefore requested on its first selection, and an empty newest tab is fetched again when
     * the user returns to it.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int index) {
            if (index == 0) { // 최신
                if (recentAdapter != null && recentAdapter.getCount() < 1) {
                    getRecentListData();
                }
            } else if (index == 1) { // BEST
                if (bestAdapter != null && bestAdapter.getCount() < 1) {
                    getBestListData();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears any landing flag held in Constans when this screen opens.
        if (Constans.LANDING_FLAG_VAL != null)
            Constans.LANDING_FLAG_VAL = null;

        setContentView(R.layout.activity_etclist);

        // On recreation categoryIdx and title come from the saved bundle.
        if (savedInstanceState != null) {
            categoryIdx = savedInstanceState.getString(EXTRA_CATEGORY_IDX);
            title = savedInstanceState.getString(EXTRA_TITLE);
        } else {
            // A fresh launch reads the same two keys from the intent extras.
            title = getIntent().getStringExtra(EXTRA_TITLE);
            categoryIdx = getIntent().getStringExtra(EXTRA_CATEGORY_IDX);
        }

        // All six shared lists are cleared before any load. The load-more listeners append to
        // slots 1 and 2, so otherwise they would add to lists left behind by another screen.
        Constans.getInst().clearAdCategoryList_1();
        Constans.getInst().clearAdCategoryList_2();
        Constans.getInst().clearAdCategoryList_3();
        Constans.getInst().clearNoAdcategoryList_1();
        Constans.getInst().clearNoAdcategoryList_2();
        Constans.getInst().clearNoAdcategoryList_3();

        AdbrixTool.retention(AdbrixKey.KEY_CATEGORY_ALL);

        // The retention key is built from the category, for example category_(12) for categoryIdx
        // 12.
        AdbrixTool.retention("category_(" + categoryIdx + ")");

        // initActionBar must run first, because the response listeners write to textActionTitle,
        // which it looks up.
        initActionBar();
        initLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity reloads the same category without the intent.
        outState.putString(EXTRA_CATEGORY_IDX, categoryIdx);
        outState.putString(EXTRA_TITLE, title);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        if (bannerLayout != null) {
            bannerLayout.onResume();
        }


        // mInterstitialAdManager is created only by interstitialAdTrunEvent on a photo click, so
        // this asks for an ad only when the screen resumes after such a click.
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.showAd(this);
        }
        if (Constans.getInst().getMfNativeAdList().size() > 0) {

        }
        // Adapters are notified again on return, for example from ImageDetailActivity, so their
        // views redraw from the current data.
        if (bestAdapter != null)
            bestAdapter.notifyDataSetChanged();

        if (recentAdapter != null)
            recentAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (bannerLayout != null) {
            bannerLayout.onPause();
        }
        LL.d("SEO", "etcList   onPause");

        // Undoes what a photo click set: the flag drops and adIdx returns to the category index.
        if (subDepthFlag) {
            subDepthFlag = false;
            adIdx = categoryIdx;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LL.d("SEO", "etcList   onDestroy");
        if (bannerLayout != null) {
            bannerLayout.destroy();
        }

        // The shared lists are cleared here as well, so the next list screen starts with empty
        // slots.
        Constans.getInst().clearAdCategoryList_1();
        Constans.getInst().clearAdCategoryList_2();
        Constans.getInst().clearAdCategoryList_3();
        Constans.getInst().clearNoAdcategoryList_1();
        Constans.getInst().clearNoAdcategoryList_2();
        Constans.getInst().clearNoAdcategoryList_3();

        super.onDestroy();
    }

    // Interstitial광고 설정
    private void interstitialAdTrunEvent() {
        if (mInterstitialAdManager == null) {
            mInterstitialAdManager = new InterstitialAdManager();
        }
        mInterstitialAdManager.trunAdEvent(this, categoryIdx);
    }

    /**
     * Order matters here: setRecentList and setBestList create both adapters before
     * getRecentListData runs, because the response listeners call setData on them.
     */
    private void initLayout() {
        Constans.category = "C";
        bannerLayout = (HybridAdControl) this.findViewById(R.id.bannerLayout);
        bannerLayout.showAdView(this);

        EzAdUtility.show(this);

        tabPage = (PageControl) findViewById(R.id.page);
        // Tab 0 is the newest list and tab 1 is BEST; the index checks in the pager and click
        // listeners depend on this order.
        tabPage.setTitleText(0, "최신");
        tabPage.setTitleText(1, "BEST");
        tabPage.setTitleText(new String[]{"최신", "BEST"});
        // Tab 0 is chosen before mOnPageChangeListener is attached; getRecentListData below
        // requests the newest tab's first page directly.
        tabPage.goPageBySelectedListener(0);
        tabPage.setOnPageChangeListener(mOnPageChangeListener);
        // Both list views sit inside the pager's pages, so they are looked up through tabPage
        // rather than the activity.
        listNewList = (MultiColumnListView) tabPage.findPageChildViewById(R.id.listNewList);
        listBestList = (MultiColumnListView) tabPage.findPageChildViewById(R.id.listBestList);

        setRecentList();
        setBestList();

        getRecentListData();
    }

    private void initActionBar() {
        RelativeLayout rlayActionBar = (RelativeLayout) findViewById(R.id.RelaActionBar);

        // The back button and the title text both close the screen, and the logo is hidden.
        ImageButton btnBack = (ImageButton) rlayActionBar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView imvLogo = (ImageView) rlayActionBar.findViewById(R.id.imvLogo);
        imvLogo.setVisibility(View.GONE);

        textActionTitle = (TextView) rlayActionBar.findViewById(R.id.textActionTitle);
        textActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setBestList() {
        // A PaintDrawable with color 0 is fully transparent, so tapped cells show no highlight.
        listBestList.setSelector(new PaintDrawable(0));

        bestAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
        listBestList.setAdapter(bestAdapter);

        listBestList.setOnItemClickListener(mBestItemClickListener);
        listBestList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item is visible; the totalItemCount check keeps an empty
                // list from triggering it. Paging stops once bestCurrentPage reaches
                // bestTotalPage, and isLoading blocks repeats while a request is out.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (bestCurrentPage < Constans.bestTotalPage) {
                        if (!isLoading) {
                            isLoading = true;
                            // The page is advanced before the request; the listener later
                            // overwrites it with the server's page.
                            bestCurrentPage++;
                            getMoreBestListData();
                        }
                    }
                }
            }
        });
    }

    private void setRecentList() {
        listNewList.setSelector(new PaintDrawable(0));

        recentAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
        listNewList.setAdapter(recentAdapter);

        listNewList.setOnItemClickListener(mRecentItemClickListener);
        listNewList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the same end-of-list trigger as setBestList, bounded by newTotalPage.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (recentCurrentPage < Constans.newTotalPage) {
                        if (!isLoading) {
                            isLoading = true;
                            recentCurrentPage++;
                            getMoreRecentListData();
                        }
                    }
                }
            }
        });
    }

    /**
     * First BEST request: no page parameter is added, and the page number is read from the
     * response.
     */
    private void getBestListData() {
        showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();

        // http body
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
        data.addParam("listFlag", "C");
        data.addParam("categoryIdx", categoryIdx);
        data.addParam("ordKind", "BEST");

        requestData(parser, data, getBestListDataListener);
    }

    /**
     * First newest request, always for page 1; getRecentListDataListener handles the reply.
     */
    private void getRecentListData() {
        showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();

        // http body
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
        data.addParam("listFlag", "C");
        data.addParam("categoryIdx", categoryIdx);
        data.addParam("page", "1");
        data.addParam("ordKind", "NEW");

        requestData(parser, data, getRecentListDataListener);
    }

    /**
     * Sends the next BEST page. From the scroll listener, the page was below bestTotalPage before
     * its increment, so here it is at most the total and the request branch runs with isLoading
     * already true.
     */
    private void getMoreBestListData() {
        EasyParser parser = RequestUtility.createParser();

        // http body
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
        data.addParam("listFlag", "C");
        data.addParam("categoryIdx", categoryIdx);
        data.addParam("ordKind", "BEST");
        if (Constans.bestTotalPage < bestCurrentPage) {
            LL.e("main", "return");
        } else {
            LL.e("main", "NOT return");
            data.addParam("page", "" + bestCurrentPage);
            if (isLoading) {
                requestData(parser, data, getMoreBestListDataListener);
            }
        }

    }

    /**
     * Requests the next newest page with the same bounds as getMoreBestListData.
     * getMoreRecentListDataListener hides the loading popup shown here.
     */
    private void getMoreRecentListData() {
        showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();

        // http body
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
        data.addParam("listFlag", "C");
        data.addParam("categoryIdx", categoryIdx);
        data.addParam("ordKind", "NEW");
        if (Constans.newTotalPage < recentCurrentPage) {

        } else {
            data.addParam("page", "" + recentCurrentPage);
            if (isLoading) {
                requestData(parser, data, getMoreRecentListDataListener);
            }
        }

    }

    /**
     * Opens the premium induction dialog with the photo's list image URL, but only when
     * premiumDate parses to 0.
     */
    private void showPremiumPopup(String url) {
        if (Utility.parseInt(Constans.premiumDate) == 0)
            new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, url).show();
    }
}
