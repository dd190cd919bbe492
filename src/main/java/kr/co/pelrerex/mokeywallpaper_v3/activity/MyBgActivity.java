/*
 * Shows the user's favorite wallpapers in two tabs, one for photo flag "W" and one for "U". Each
 * tab is a FavoriteView that calls back through the shared FavoriteData to load pages, open an
 * item or delete its selection. Selecting a tab requests page 1 when the cached list in Constans
 * is empty. The response listeners fill the matching view and, once neither first-page load is
 * pending, hide the loading popup and request a bubble. Deletion edits the locally stored
 * '|'-separated index string and reloads for logged-out users, or posts a DELETE request for
 * logged-in users; opening an item either shows a premium dialog or fills and opens the right-side
 * drawer.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.layout.FavoriteView;
import kr.co.pelrerex.mokeywallpaper_v3.layout.RightSideMenuLayout;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * Implements ILoadingPopup with a reference count, so overlapping requests share one loading
 * dialog.
 */
public class MyBgActivity extends BubbleAdActivity implements View.OnClickListener, ILoadingPopup {

    /**
     * Number of showLoading calls not yet matched by hideLoading. It is static, so every instance
     * of this activity shares it; showLoading shows the dialog only when it is zero or below, and
     * hideLoading dismisses only at one or below.
     */
    public static int fragmentLoadingCount = 0;
    /**
     * These two values match both the tab positions used in onPageSelected and the view modes
     * passed to FavoriteView.
     */
    private final int TYPE_DEFAULT_FAVORITE = 0;
    private final int TYPE_USER_FAVORITE = 1;

    private DrawerLayout mDrawerLayout;
    private LinearLayout llDefaultFavorite;
    private LinearLayout llUserFavorite;
    private PageControl tabPage;
    private FavoriteView defaultFavoriteView;
    private FavoriteView userFavoriteView;
    /**
     * Set to true whenever a non-ad item is opened through detailImage.
     */
    public boolean subDepthFlag = false;

    /**
     * Holds the idx of the last non-ad item opened through detailImage.
     */
    public String adIdx = "";
    public RightSideMenuLayout mRightSideMenu;

    /**
     * Cleared by both next-page listeners.
     */
    boolean isLoading = false;
    /**
     * Tab currently selected, updated only in onPageSelected; back, delete and detail handling all
     * pick their view and list from it.
     */
    private int currentType = 0;

    /**
     * One callback object is shared by both views; which tab is served is decided by the flag
     * argument or by currentType, not by which view called.
     */
    private FavoriteData defaultData = new FavoriteData() {
        @Override
        public void callFavoriteData(String flag, int index) {
            // A non-negative index means load that page, so index 2 calls getMoreMyBg(flag, 2) and
            // sends page "2"; -1 reloads page 1 through getMyBg.
            if (index > -1)
                getMoreMyBg(flag, index);
            else
                getMyBg(flag);
        }

        @Override
        public void favoriteDetail(PhotoListModel item, int type, int position) {
            detailImage(item, type, position);
        }

        @Override
        public void deleteItem(String idx) {
            delImage(idx);
        }
    };
    String idxs;

    /**
     * Contract FavoriteView uses to ask the activity for list pages, item opening and deletion;
     * deleteItem receives the selected idx values joined with '|'.
     */
    public interface FavoriteData {
        void callFavoriteData(String flag, int index);

        void favoriteDetail(PhotoListModel item, int type, int position);

        void deleteItem(String idx);
    }

    /**
     * Acts only when the application enables loading dialogs. The dialog is created lazily and
     * shown only for the first outstanding request; a failing show is caught so the counter still
     * rises.
     */
    @Override
    public void showLoading() {
        if (((WallpaperApplication) getApplicationContext()).isLoadingDialogEnable()) {
            if (mLoading == null) {
                mLoading = new WallpaperLoadingDailog(this);
            }
            try {
                if (fragmentLoadingCount <= 0) {
                    LL.d("========= showLoadingPopup 로딩 다이얼로그 생성");
                    mLoading.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clamping a negative count keeps later hideLoading calls balanced: two showLoading
            // calls from zero give a count of 2.
            if (fragmentLoadingCount < 0) fragmentLoadingCount = 0;
            fragmentLoadingCount++;
            LL.d("========= showLoadingPopup 현재 실행 중인 로딩 카운트 : " + fragmentLoadingCount);
        }
    }

    /**
     * With a count of 2, the first call only decrements to 1; the second finds the dialog showing
     * at 1, dismisses it and resets to 0, and the decrement then skips because the count is below
     * 1.
     */
    @Override
    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing() && fragmentLoadingCount <= 1) {
            mLoading.dismiss();
            LL.d("******** hideLoadingPopup 로딩 다이얼로그 삭제 ");
            fragmentLoadingCount = 0;
        }
        if (fragmentLoadingCount >= 1) {
            fragmentLoadingCount--;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initLayout, which looks up all its views by id.
        setContentView(R.layout.activity_mybg);
        setGlobalFont(getWindow().getDecorView());

        initLayout();

        /* 체류시간 카테고리 별 */
        AdbrixTool.retention("favorite");
    }

    /**
     * Creates both favorite views and attaches the page listener before page 0 is selected, so any
     * selection reported through that listener finds both views already created.
     */
    private void initLayout() {

        ImageView ivBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBack.setOnClickListener(this);

        ImageView img_del = (ImageView) findViewById(R.id.img_del);
        img_del.setOnClickListener(this);

        initRightMenu();

        // Static marker of the current screen; getMoreMyBg sets it again before each next-page
        // request.
        Constans.category = "MYBG"; // 현재 위치
        tabPage = (PageControl) findViewById(R.id.page);
        // Tab titles in page order, labelling the default and user background tabs.
        String tabs[] = {"기본 배경", "유저 배경"};
        tabPage.setTitleText(tabs);

        llDefaultFavorite = (LinearLayout) tabPage.findPageChildViewById(R.id.ll_default_favorite);
        llUserFavorite = (LinearLayout) tabPage.findPageChildViewById(R.id.ll_user_favorite);
        // Both views share defaultData and differ only in view mode.
        defaultFavoriteView = new FavoriteView(this, defaultData);
        defaultFavoriteView.setViewMode(TYPE_DEFAULT_FAVORITE);

        userFavoriteView = new FavoriteView(this, defaultData);
        userFavoriteView.setViewMode(TYPE_USER_FAVORITE);

        llDefaultFavorite.addView(defaultFavoriteView);
        llUserFavorite.addView(userFavoriteView);
        tabPage.setOnPageChangeListener(mOnPageChangeListener);
        tabPage.goPageBySelectedListener(0);

        FreeWallUtil.setGlobalFont(this.getApplicationContext(), tabPage);

    }

    /**
     * The drawer starts locked closed, so it cannot be swiped open; listImageClick opens it in
     * code, and the drawer listener unlocks it while open and relocks it on close.
     */
    private void initRightMenu() {
        mRightSideMenu = (RightSideMenuLayout) findViewById(R.id.right_side_menu_layout);
        mRightSideMenu.setFavoriteDisable();
        mRightSideMenu.setSideMenuListener(new RightSideMenuLayout.SideMenuListener() {
            @Override
            public void closeSideMenu() {
                try {
                    if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
                        mDrawerLayout.closeDrawer(mRightSideMenu);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestData(EasyParser parser, RequestData request, OnResponseListener listener) {
                // Side-menu requests go through this activity's requestData.
                MyBgActivity.this.requestData(parser, request, listener);
            }

        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            @Override
            public void onDrawerOpened(View arg0) {
                if (arg0 == mRightSideMenu) {
                    LL.d("오른쪽 사이드메뉴 열림");
                }

                // Unlocking while open lets the user swipe the drawer shut.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                if (arg0 == mRightSideMenu) {
                    LL.d("오른쪽 사이드메뉴 닫힘");
                    // The side menu is torn down each time it closes; listImageClick fills it
                    // again with setData before reopening.
                    mRightSideMenu.destorySideMenu();
                }
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back is handled in order: first close an open drawer, then leave delete mode on the current
     * tab, and only otherwise finish. True is passed here, as on tab changes, while the delete
     * button passes false.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
            mDrawerLayout.closeDrawer(mRightSideMenu);
            return;
        }

        FavoriteView mView = null;
        if (currentType == TYPE_DEFAULT_FAVORITE) {
            mView = defaultFavoriteView;
        } else if (currentType == TYPE_USER_FAVORITE) {
            mView = userFavoriteView;
        }
        if (mView.getDeleteMode() == true) {
            mView.setChagedDeleteMode(true);
        } else {
            super.onBackPressed();
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Switching tabs resets the selected view's delete mode. Page 1 is fetched only when
            // the cached list in Constans is null or empty; the user tab also reloads when its
            // view holds no items.
            if (arg0 == 0) {
                currentType = TYPE_DEFAULT_FAVORITE;
                defaultFavoriteView.setChagedDeleteMode(true);

                if (Constans.getInst().getNoAdmyBgList() == null || Constans.getInst().getNoAdmyBgList().size() < 1) {
                    getMyBg("W");
                }
            } else if (arg0 == 1) {
                currentType = TYPE_USER_FAVORITE;
                userFavoriteView.setChagedDeleteMode(true);

                if (Constans.getInst().getNoAdmyUserBgList() == null || Constans.getInst().getNoAdmyUserBgList().size() < 1 || userFavoriteView.getItemCount() < 1) {
                    getMyBg("U");
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Any type other than "W" is treated as the user tab. Setting the pending flag before the
     * request lets the listeners tell when both first-page loads are done.
     */
    private void getMyBg(String type) {
        OnResponseListener responseListner;
        if (type.equals("W")) {
            responseListner = getMyBgListener;
            isMyDataLoading = true;
        } else {
            responseListner = getUserBgListener;
            isUserDataLoading = true;
        }
        EasyParser easyParser = RequestUtility.createParser();
        RequestData request = RequestUtility.createRequestData(this.getApplicationContext(), "wp_photo_list.json");
        // Logged-out users send their locally stored favorite indexes with bars removed; logged-in
        // users send only memberIdx.
        if (!LoginManager.isLogin(this.getApplicationContext())) { //비로그인 즐겨찾기 리스트 전송시
            if (Utility.isEqual(type, "W")) {
                request.addParam("arrayIdx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavorite(this)));
            } else if (Utility.isEqual(type, "U")) {
                request.addParam("arrayIdx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavoriteUser(this)));
            }
        } else {
            request.addParam("memberIdx", LoginManager.getMemberIdx(this));  //MEMBER IDX
        }
        request.addParam("listFlag", "liking");
        request.addParam("photoFlag", type);
        // Always requests the first page; later pages go through getMoreMyBg.
        request.addParam("page", "1");

        requestData(easyParser, request, responseListner);

    }

    OnResponseListener getMyBgListener = new OnResponseListener() {

        @Override
        public void onResponse(int arg0, ResponseData response) {

            // Page and total page are parsed from the response; the total is kept in a static
            // field in Constans.
            int page = Utility.parseInt(response.getItemValue("page"));
            Constans.myBgTotalPage = Utility.parseInt(response.getItemValue("totalPage"));

            int size = response.getItemArrayCount();

            ArrayList<PhotoListModel> item = new ArrayList<PhotoListModel>();

            for (int i = 0; i < size; i++) {
                item.add(new PhotoListModel().CreateDataModel(response,
                        i));
            }

            // setListData replaces the view's content rather than appending to it.
            defaultFavoriteView.setListData(page, item);
            isMyDataLoading = false;

            // If both tabs are loading, only the last response hides the popup. For example, a "W"
            // reply while "U" is pending leaves the popup up, and the "U" reply then hides it.
            if (!isMyDataLoading && !isUserDataLoading) {
                hideLoadingPopup();
                requestShowBubble(0);
            }
        }
    };

    /**
     * Pending flags for each tab's list requests, set in getMyBg and getMoreMyBg and cleared by
     * every list listener.
     */
    boolean isMyDataLoading = false;
    boolean isUserDataLoading = false;

    OnResponseListener getUserBgListener = new OnResponseListener() {

        @Override
        public void onResponse(int arg0, ResponseData response) {

            int page = Utility.parseInt(response.getItemValue("page"));
            Constans.myUserBgTotalPage = Utility.parseInt(response.getItemValue("totalPage"));

            int size = response.getItemArrayCount();

            ArrayList<PhotoListModel> item = new ArrayList<PhotoListModel>();

            for (int i = 0; i < size; i++) {
                item.add(new PhotoListModel().CreateDataModel(response,
                        i));
            }

            userFavoriteView.setListData(page, item);
            isUserDataLoading = false;

            if (!isMyDataLoading && !isUserDataLoading) {
                hideLoadingPopup();
                requestShowBubble(0);
            }

        }
    };

    /**
     * idxs holds the selected indexes joined by '|'. Nothing happens unless at least one item is
     * checked.
     */
    private void delImage(String idxs) {
        AdbrixTool.retention("favorite_cancel");
        FavoriteView mView = null;
        String type = "";
        if (currentType == 0) {
            mView = defaultFavoriteView;
            type = "W";
        } else if (currentType == 1) {
            mView = userFavoriteView;
            type = "U";
        }
        String[] idxsArr = idxs.split("[|]");
        if (mView.getCheckItemCount() < 1) {
            Utility.showToast(this, "한 개 이상의 이미지를 선택해 주세요");
            return;
        }

        if (!LoginManager.isLogin(this)) {

            // Local favorites are edited only while the stored count is above zero.
            if (ProjectSetting.getNonLoginFavoriteCnt(this) > 0) {
                String strIdxs = currentType == 1 ? ProjectSetting.getNonLoginFavoriteUser(this)
                        : ProjectSetting.getNonLoginFavorite(this);

                for (int i = 0; i < idxsArr.length; i++) {
                    // A '|' is prepended so the first entry can match too. For a stored "3|7|9|"
                    // and idx "7": "|3|7|9|" becomes "|3|9|", and substring(1) gives "3|9|".
                    strIdxs = ("|" + strIdxs).replace("|" + idxsArr[i] + "|", "|").substring(1);
                }

                if (currentType == 0) {
					/*
					 * 비로그인 상태 즐겨찾기 정보 setting.
					 */
                    ProjectSetting.setNonLoginFavorite(this, strIdxs);
                    // The shared count drops by the view's selection count. onBackPressed then
                    // leaves delete mode, since delete mode is active, and page 1 is reloaded from
                    // the edited list.
                    ProjectSetting.setNonLoginFavoriteCnt(this, ProjectSetting.getNonLoginFavoriteCnt(this) - defaultFavoriteView.getSelectCount());

                    onBackPressed();
                    getMyBg("W");
                } else if (currentType == 1) {
                    ProjectSetting.setNonLoginFavoriteUser(this, strIdxs);
                    ProjectSetting.setNonLoginFavoriteCnt(this, ProjectSetting.getNonLoginFavoriteCnt(this) - userFavoriteView.getSelectCount());

                    onBackPressed();
                    getMyBg("U");
                }


            } else {
                Utility.showToast(this, "더이상 삭제할 배경이 없습니다.");
            }


        } else {
            // Logged-in deletion sends the raw '|'-joined idxs to the server; the list is not
            // reloaded here, and only the listener reports success to the view.
            EasyParser easyParser = RequestUtility.createParser();
            RequestData request = RequestUtility.createRequestData(this.getApplicationContext(), "wp_photo_process.json");
            request.addParam("mode", "DELETE");
            request.addParam("photoFlag", type);
            request.addParam("idx", idxs);

            requestData(easyParser, request, delImageListener);
        }
    }

    OnResponseListener delImageListener = new OnResponseListener() {

        @Override
        public void onResponse(int arg0, ResponseData response) {
            // currentType is read when the response arrives, so the view told about the deletion
            // is whichever tab is selected at that moment.
            if (currentType == 0) {
                defaultFavoriteView.deleteSuccess();
            } else if (currentType == 1) {
                userFavoriteView.deleteSuccess();
            }
        }
    };

    /**
     * Without login, the locally stored favorite indexes are sent as arrayIdx. With login, only
     * memberIdx is sent.
     */
    private void getMoreMyBg(String type, int page) {

        // Mirrors getMyBg, but for a given page number, and it also records the flag in Constans.
        OnResponseListener responseListner;
        if (type.equals("W")) {
            responseListner = moreMyBgListener;
            isMyDataLoading = true;
        } else {
            responseListner = moreUserBgListener;
            isUserDataLoading = true;
        }
        EasyParser easyParser = RequestUtility.createParser();
        RequestData request = RequestUtility.createRequestData(this.getApplicationContext(), "wp_photo_list.json");

        Constans.category = "MYBG";
        Constans.flag = type;

        if (!LoginManager.isLogin(this.getApplicationContext())) {
            if (Utility.isEqual(type, "W")) {
                request.addParam("arrayIdx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavorite(this)));
            } else if (Utility.isEqual(type, "U")) {
                request.addParam("arrayIdx", FreeWallUtil.removeBar(ProjectSetting.getNonLoginFavoriteUser(this)));
            }
        } else {
            request.addParam("memberIdx", LoginManager.getMemberIdx(this));
        }
        request.addParam("listFlag", "liking");
        request.addParam("photoFlag", type);
        // The page number is sent as text, for example 3 becomes "3".
        request.addParam("page", page + "");

        requestData(easyParser, request, responseListner);

    }

    /**
     * Appends the next page to the default view. Unlike the first-page listener, it reads no total
     * page count and does not hide the popup or request a bubble.
     */
    OnResponseListener moreMyBgListener = new OnResponseListener() {

        @Override
        public void onResponse(int arg0, ResponseData response) {

            int page = Utility.parseInt(response.getItemValue("page"));

            int size = response.getItemArrayCount();
            ArrayList<PhotoListModel> item = new ArrayList<PhotoListModel>();

            for (int i = 0; i < size; i++) {
                item.add(new PhotoListModel().CreateDataModel(response,
                        i));
            }
            defaultFavoriteView.addListData(page, item);
            isLoading = false;
            isMyDataLoading = false;

        }
    };

    /**
     * Appends the next page to the user view and clears the user pending flag.
     */
    OnResponseListener moreUserBgListener = new OnResponseListener() {

        @Override
        public void onResponse(int arg0, ResponseData response) {
            int page = Utility.parseInt(response.getItemValue("page"));

            int size = response.getItemArrayCount();

            ArrayList<PhotoListModel> item = new ArrayList<PhotoListModel>();
            for (int i = 0; i < size; i++) {
                item.add(new PhotoListModel().CreateDataModel(response, i));
            }

            userFavoriteView.addListData(page, item);

            isLoading = false;
            isUserDataLoading = false;
        }
    };

    private void detailImage(PhotoListModel item, int type, int position) {

        // Of the ad items, only those named Constans.NATIVE_MF open a promotion; any other ad item
        // does nothing here.
        if (item.isAd) { //프로모션배너 클릭시
            if (Utility.isEqual(item.AdName, Constans.NATIVE_MF)) { // MF 프로모션
                FocusMUtility.callFreeGoto(this, "AD130903", item.MFnative);
            }
        } else {
            String mSearchUrl = item.getIdx();
            subDepthFlag = true;
            adIdx = mSearchUrl;

            // Premium items go to showPremiumPopup when premiumDate parses to 4 or less, and that
            // method shows its dialog only when the value is exactly 0.
            if (Utility.isEqual("Y", item.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
                showPremiumPopup(item.getImgListUrl());

            } else {
                // isImageClick is set after the interstitial turn is counted; the item's position
                // and the current tab's cached list go into the ImageClickInfo.
                interstitialAdTrunEvent();
                isImageClick = true;

                ArrayList list;
                if (currentType == TYPE_DEFAULT_FAVORITE) {
                    list = Constans.getInst().getNoAdmyBgList();
                } else {
                    list = Constans.getInst().getNoAdmyUserBgList();

                }

                listImageClick(new ImageClickInfo(mSearchUrl, "1", "C", 1, "" + position, type, list, null));
            }
        }
    }

    InterstitialAdManager mInterstitialAdManager;

    /**
     * The drawer is filled and opened only when it is not already visible, so a tap while it is
     * open is ignored.
     */
    public void listImageClick(ImageClickInfo info) {

        try {
            LL.d("오른쪽 사이드 메뉴 현재 상태 : " + mDrawerLayout.isDrawerVisible(mRightSideMenu));
            if (!mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
                mRightSideMenu.setData(info);
                mDrawerLayout.openDrawer(mRightSideMenu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPremiumPopup(String src) {
        if (Utility.parseInt(Constans.premiumDate) == 0) {
            new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, src).show();
        }
    }

    /**
     * One InterstitialAdManager is created lazily and reused for every later image click.
     */
    private void interstitialAdTrunEvent() {
        if (mInterstitialAdManager == null) {
            mInterstitialAdManager = new InterstitialAdManager();
        }
        mInterstitialAdManager.trunAdEvent(this, "1");
    }

    private void downImage() {
    }

    @Override
    public void onClick(View v) {
        // The back button finishes at once, without the drawer and delete-mode checks done by
        // onBackPressed.
        switch (v.getId()) {
            case R.id.ivBtnBack:
                finish();
                break;
            case R.id.img_del:
                changedDeleteMode();
                break;
            default:
                break;
        }
    }

    /**
     * Passes false to the selected tab's view, where back and tab changes pass true.
     */
    private void changedDeleteMode() {
        if (currentType == TYPE_DEFAULT_FAVORITE) {
            defaultFavoriteView.setChagedDeleteMode(false);
        } else if (currentType == TYPE_USER_FAVORITE) {
            userFavoriteView.setChagedDeleteMode(false);
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == 9004) {
                downImage();
            }
        }
    };
}
