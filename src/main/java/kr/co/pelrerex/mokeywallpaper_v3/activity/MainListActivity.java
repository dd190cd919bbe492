/*
 * The main screen builds its pages from the category reply: mCategoryListener fills mFragments and
 * mTitles side by side, hands them to a pager adapter and inflates one tab per title, and
 * setTabSelected keeps the tabs and the make button matched to the shown page. Landing data
 * arrives as intent extras that onResume copies into fields, plus Constans.LANDING_FLAG_VAL, and
 * landingProcess consumes it once; a page it cannot select yet waits in MAINPAGE_POS until the
 * adapter exists. After the first page on a start no landing opened, getPopupData("I") stores the
 * intro popups and setIntroAdMediation walks an ad waterfall, each network failure advancing
 * introADIndex and recursing. Back walks the exit waterfall the same way through setQuitAdIndex,
 * ending in a close ad, an AdMob interstitial, the exit popup or finish. Every server call goes
 * through requestData, so the side menu and both waterfalls share one request path.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.FocusMCategoryAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExitPopup;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroPopupClickDB;
import kr.co.pelrerex.mokeywallpaper_v3.layout.RightSideMenuLayout;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.AppDeviceInfoNew;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/**
 * The main screen: a pager of category tabs (MainListFragment) and the users' one-line tab
 * (UserOneLineFragment), with the detail drawer that listImageClick opens. Positions 0 and 1 are
 * the newest (category 1) and BEST (category 2) lists, 11 is the one-line tab (category 3), and
 * the other positions take the server's remaining categories in order.
 */
public class MainListActivity extends MainBaseFragmentActivity implements ILoadingPopup {

    /**
     * With enough categories the one-line tab lands here: pages 0 and 1 are fixed, the server's
     * categories fill 2 to 10, this tab takes 11 and one more category takes 12, so at most 13
     * pages are built.
     */
    private static final int USER_ONELINE_POSITION = 11;
    private static final int LAST_POSITION = 12;

    private ViewPager mPager;
    private LinearLayout mTabs;
    private DrawerLayout mDrawerLayout;
    public RightSideMenuLayout mRightSideMenu;

    /**
     * mFragments and mTitles are parallel lists, index i of each being page i; only addPage adds
     * to them, keeping the sizes equal, which getPageTitle relies on.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private final ArrayList<String> mTitles = new ArrayList<String>();

    /**
     * Read once in onCreate; when true, onResume never shows the tab fragment's interstitial.
     */
    private boolean isNotAd = false;

    /**
     * Landing values copied from intent extras in onResume; they stay until landingProcess clears
     * them, and MAINPAGE_POS is also read by mCategoryListener.
     */
    String LANDING_IDX = null;
    String MAINPAGE_POS = null;
    String IMAGE_IDX = null;
    String IMAGE_FLAG = null;
    /**
     * Taken from the category entry with idx 3; both stay null until that reply and are passed on
     * to UserOneListActivity by the CATEGORY_LIST_USERBACK landing.
     */
    String contestYn = null, hallfameYn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_list);

        // Only the creating intent is checked; an intent delivered later through onNewIntent does
        // not change this flag.
        isNotAd = getIntent().getBooleanExtra(LoginManager.EDATA_NOT_AD, false);

        mPager = (ViewPager) findViewById(R.id.mainPager);
        mTabs = (LinearLayout) findViewById(R.id.mainTabs);
        // A swipe and a tab tap both end in onPageSelected, so the tab highlight follows either.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });

        findViewById(R.id.btnSearch).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnMyPage).setOnClickListener(mOnClickListener);
        findViewById(R.id.btnMakeOneLine).setOnClickListener(mOnClickListener);

        mRightSideMenu = (RightSideMenuLayout) findViewById(R.id.right_side_menu_layout);
        // The menu's requests are forwarded to this activity's requestData, and its close request
        // only acts while the drawer is showing.
        mRightSideMenu.setSideMenuListener(new RightSideMenuLayout.SideMenuListener() {
            @Override
            public void closeSideMenu() {
                if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
                    mDrawerLayout.closeDrawer(mRightSideMenu);
                }
            }

            @Override
            public void requestData(EasyParser parser, RequestData data, OnResponseListener listener) {
                MainListActivity.this.requestData(parser, data, listener);
            }
        });

        // The drawer opens only from listImageClick; while open it may be swiped closed.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The lock mode changes with the drawer state so it can be swiped closed once open but
        // never swiped open.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Only the right-hand menu is torn down when it closes, so the next listImageClick
                // fills it afresh.
                if (drawerView == mRightSideMenu) {
                    mRightSideMenu.destorySideMenu();
                }
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        // As the old main screen did: the device is registered (AppDeviceInfoNew keeps its index and
        // first running date), then the promotion poll is armed and the CPI logs of earlier
        // installs are sent.
        AppDeviceInfoNew adin = new AppDeviceInfoNew();
        adin.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData responseData) {
                // Only a zero result code whose reply passes reponseCheck arms the promotion poll
                // and sends the CPI logs; a failed registration does neither and is not retried
                // here.
                if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
                    MW_PromotionNoti.startPromotionRepeatAlram(getApplicationContext(), false);
                    CpiUtiltiy.sendLog(getApplicationContext());
                }
            }
        });
        adin.send(this, "Y");

        // Until this reply arrives the pager has no adapter, which is why onResume and
        // landingProcess check getAdapter() before moving pages.
        requestData(RequestUtility.createParser(), RequestUtility.createRequestData(this, "wp_category_list.json"), mCategoryListener);
    }

    OnResponseListener mCategoryListener = new OnResponseListener() {
        @Override
        public void onResponse(int code, ResponseData rd) {
            // The result code is not checked; any reply rebuilds the page lists from scratch, so
            // clearing first keeps a second reply from appending duplicate pages.
            mFragments.clear();
            mTitles.clear();
            // An idx 1, 2 or 3 entry missing from the reply leaves its title null, which addPage
            // passes through Utility.IsNull.
            String newestTitle = null, bestTitle = null, userOneLineTitle = null;
            ArrayList<String[]> categories = new ArrayList<String[]>();
            for (int i = 0; i < rd.getItemArrayCount(); i++) {
                String idx = rd.getItemArrayValue(i, "idx");
                String title = Utility.IsNull(rd.getItemArrayValue(i, "title"));
                if (Utility.isEqual(idx, "1")) {
                    newestTitle = title;
                } else if (Utility.isEqual(idx, "2")) {
                    bestTitle = title;
                } else if (Utility.isEqual(idx, "3")) {
                    userOneLineTitle = title;
                    contestYn = rd.getItemArrayValue(i, "contestYn");
                    hallfameYn = rd.getItemArrayValue(i, "hallfameYn");
                } else {
                    // Every other entry keeps its reply order as an idx and title pair for the
                    // pages after BEST.
                    categories.add(new String[]{idx, title});
                }
            }
            // Positions 0 and 1 are always built, whether or not the reply held entries with idx 1
            // and 2.
            addPage(MainListFragment.newInstance(0, "1"), newestTitle);
            addPage(MainListFragment.newInstance(1, "2"), bestTitle);
            // Trace with 11 remaining categories: nine fill positions 2 to 10, the tenth finds 11
            // pages and first inserts the one-line tab then lands at 12, and the eleventh finds 13
            // pages and stops the loop.
            for (String[] c : categories) {
                if (mFragments.size() == USER_ONELINE_POSITION) {
                    addPage(UserOneLineFragment.newInstance(USER_ONELINE_POSITION, "3"), userOneLineTitle);
                }
                if (mFragments.size() > LAST_POSITION) {
                    break;
                }
                addPage(MainListFragment.newInstance(mFragments.size(), c[0]), c[1]);
            }
            // With nine or fewer categories the loop never reached position 11, so the one-line
            // tab is appended as the last page; with three categories it sits at position 5.
            if (mFragments.size() <= USER_ONELINE_POSITION) {
                addPage(UserOneLineFragment.newInstance(USER_ONELINE_POSITION, "3"), userOneLineTitle);
            }

            // With this behaviour only the shown fragment is resumed and the others stop at
            // STARTED, so per-page work done in onResume runs for the visible tab only.
            mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return mFragments.get(position);
                }

                @Override
                public int getCount() {
                    return mFragments.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mTitles.get(position);
                }
            });
            // Old tabs are removed so a rebuilt page list does not show each title twice.
            mTabs.removeAllViews();
            for (int i = 0; i < mTitles.size(); i++) {
                TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab, mTabs, false);
                tab.setText(mTitles.get(i));
                // A final copy of the loop index is captured so each tab moves the pager to its
                // own page.
                final int position = i;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPager.setCurrentItem(position);
                    }
                });
                mTabs.addView(tab);
            }
            // The landing position is used once and then dropped; a value past the pages falls
            // back to page 0, so "12" with eight pages opens the newest list.
            int pos = Utility.parseIntEx(MAINPAGE_POS, 0);
            MAINPAGE_POS = null;
            mPager.setCurrentItem(pos < mFragments.size() ? pos : 0);
            // Called directly because selecting the page the pager already shows, such as page 0
            // on a fresh adapter, does not fire onPageSelected.
            setTabSelected(mPager.getCurrentItem());
            // A landing still pending here is one that waited for the categories, such as
            // CATEGORY_LIST_USERBACK, which returns early while the adapter is missing.
            if (Constans.LANDING_FLAG_VAL != null) {
                landingProcess();
            }

            // As the old main screen did once its first page showed: the intro popup list, on a start
            // that no landing opened.
            if (!isLandingStart) {
                getPopupData("I");
            }
        }
    };

    /**
     * Keeps the two lists the same length; a null title goes through Utility.IsNull before it is
     * stored.
     */
    private void addPage(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(Utility.IsNull(title));
    }

    private void setTabSelected(int position) {
        // Only the tab at the shown position is selected; all others are cleared.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(i == position);
        }
        // The users' one-line tab carries the "make" button, which starts that fragment's gate.
        findViewById(R.id.btnMakeOneLine).setVisibility(position < mFragments.size()
                && mFragments.get(position) instanceof UserOneLineFragment ? View.VISIBLE : View.GONE);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same listener serves the header buttons and the exit popup's two buttons, which
            // showHouseExitPopup attaches.
            switch (v.getId()) {
                case R.id.btnSearch:
                    startActivity(new Intent(MainListActivity.this, SearchActivity.class));
                    break;
                case R.id.btnMyPage:
                    startActivity(new Intent(MainListActivity.this, MyPageActivity.class));
                    break;
                case R.id.btnMakeOneLine:
                    ((UserOneLineFragment) mFragments.get(mPager.getCurrentItem())).makeUserOneLineBtnClick();
                    break;
                case R.id.btnExit:
                    // Leaving through the popup clears the landing flag and resets the push flag
                    // and both push types before the activity finishes.
                    Constans.isLanding = false;
                    ProjectSetting.setPushFlag(MainListActivity.this, false);
                    ProjectSetting.setPushType1(MainListActivity.this, "");
                    ProjectSetting.setPushType2(MainListActivity.this, "");
                    AdbrixTool.retention("append");
                    mExitpopup.dismiss();
                    finish();
                    break;
                case R.id.btnCancel:
                    // Cancel only closes the popup; its dismiss listener clears isBack so a later
                    // back press starts the exit flow again.
                    AdbrixTool.retention("closepopup_close");
                    mExitpopup.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the extras of the newest launch instead of the
        // first one.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constans.category = "M";

        if (!isNotAd && !Constans.getInst().isEzAdCalled()) {
            // The tapped tab's fragment started the turn, so its manager holds the loaded ad.
            Fragment current = mPager.getAdapter() != null ? mFragments.get(mPager.getCurrentItem()) : null;
            // Only a MainListFragment page holds an interstitial manager; on the one-line page
            // nothing is shown.
            if (current instanceof MainListFragment && ((MainListFragment) current).mInterstitialAdManager != null) {
                ((MainListFragment) current).mInterstitialAdManager.showAd(this);
            }
        }

        // An extra replaces the kept value only when present; landingProcess clears them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get("landing_idx") != null) LANDING_IDX = String.valueOf(extras.get("landing_idx"));
            if (extras.get("mainpage_pos") != null) MAINPAGE_POS = String.valueOf(extras.get("mainpage_pos"));
            if (extras.get("image_idx") != null) IMAGE_IDX = String.valueOf(extras.get("image_idx"));
            if (extras.get("image_flag") != null) IMAGE_FLAG = String.valueOf(extras.get("image_flag"));
            // The extras are removed after copying so a later resume with the same intent does not
            // apply them a second time.
            getIntent().removeExtra("landing_idx");
            getIntent().removeExtra("mainpage_pos");
            getIntent().removeExtra("image_idx");
            getIntent().removeExtra("image_flag");
        }
        // Before the categories load the position is left in MAINPAGE_POS, where mCategoryListener
        // range-checks it; here it is applied without that check.
        if (MAINPAGE_POS != null && mPager.getAdapter() != null) {
            mPager.setCurrentItem(Utility.parseIntEx(MAINPAGE_POS, 0));
            MAINPAGE_POS = null;
        }

        // The landing flag is checked on every resume, so a flag set while this screen was in the
        // background is handled when it returns.
        if (Constans.LANDING_FLAG_VAL != null) {
            landingProcess();
        }
    }

    @Override
    protected void onDestroy() {
        // The side menu's banner is destroyed before the activity so it does not outlive the
        // screen.
        if ((mRightSideMenu != null) && (mRightSideMenu.bannerLayout != null)) {
            mRightSideMenu.bannerLayout.destroy();
        }
        super.onDestroy();
    }

    /**
     * With the drawer closed, back runs the exit flow of the old main screen: the exit popup model,
     * then the exit waterfall. isBack keeps repeated presses from starting it again.
     */
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first and the exit flow does not start.
        if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
            mDrawerLayout.closeDrawer(mRightSideMenu);
            return;
        }
        // Three starts: with no stored exit model the "Q" popup list is fetched first; a held exit
        // list of two or more entries is reused from quitADIndex without refetching; otherwise,
        // such as a one-entry list, the waterfall is fetched again.
        if (!isBack) {
            isBack = true;
            if (Constans.getInst().getcPm(getApplicationContext()) == null) {
                getPopupData("Q");
            } else if (quitAd != null && quitAd.size() > 1) {
                setQuitAdIndex(quitADIndex);
            } else {
                setQuitAdMediation();
            }
        }
    }

    // Read when the screen is made: landingProcess clears the flag on resume, before the first page.
    private final boolean isLandingStart = Constans.LANDING_FLAG_VAL != null;
    /**
     * Set when the exit flow starts; cleared when the exit popup is dismissed or a Cauly close ad
     * is shown.
     */
    private boolean isBack;
    /**
     * introAd keeps every entry of its reply, quitAd only those with showYn Y.
     */
    private ArrayList<LineAdModel> introAd, quitAd;
    /**
     * The waterfall entry being tried; a failure increments the index and retries with the next
     * entry.
     */
    private int introADIndex = 0, quitADIndex = 0;
    /**
     * Both Cauly objects are made on first use and reused by later waterfall passes.
     */
    private CaulyInterstitialAd mCaulyAd;
    private CaulyCloseAd m_caulyCloseAd;
    /**
     * Made only in showHouseExitPopup and dismissed by its exit and cancel buttons.
     */
    private ExitPopup mExitpopup;

    /** The popup list of one flag: "I" the intro popups (then the intro waterfall), "Q" the exit popup (then the exit waterfall). */
    private void getPopupData(final String flag) {
        RequestData request = RequestUtility.createRequestData(this, "wp_intro_popup_list.json");
        // The flag picks the list: "I" for intro popups, "Q" for the exit popup.
        request.addParam("flag", flag);
        requestData(RequestUtility.createParser(), request, new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData aData) {
                ArrayList<IntroPopupModel> list = new ArrayList<IntroPopupModel>();
                for (int i = 0; i < aData.getItemArrayCount(); i++) {
                    IntroPopupModel dm = new IntroPopupModel();
                    dm.setGroup(aData.getItemArrayValue(i, "group"));
                    dm.setOrder(aData.getItemArrayValue(i, "order"));
                    dm.setIdx(aData.getItemArrayValue(i, "idx"));
                    dm.setTitle(aData.getItemArrayValue(i, "title"));
                    dm.setImgUrl(aData.getItemArrayValue(i, "imgUrl"));
                    dm.setLandingUrl(aData.getItemArrayValue(i, "landingUrl"));
                    dm.setLinkText(aData.getItemArrayValue(i, "linkText"));
                    dm.setCpiYn(aData.getItemArrayValue(i, "cpiYn"));
                    dm.setCpiTime(aData.getItemArrayValue(i, "cpiTime"));
                    dm.setCpiPackageName(aData.getItemArrayValue(i, "cpiPackageName"));
                    dm.setCpiChkPackageName(aData.getItemArrayValue(i, "cpiChkPackageName"));
                    dm.setCpiPlatform(aData.getItemArrayValue(i, "cpiPlatform"));
                    list.add(dm);
                }
                if (Utility.isEqual(flag, "Q")) {
                    // Only the first exit model is kept; an empty list stores null, so
                    // showHouseExitPopup will finish without a popup and the next back press
                    // fetches the list again.
                    Constans.getInst().setcPm(getApplicationContext(), list.isEmpty() ? null : list.get(0));
                    setQuitAdMediation();
                } else {
                    // The full list is kept for introCore and IntroPopupActivity to filter.
                    Constans.getInst().setIntroAllAdModel(list);
                    // FocusM's native list (its server answers apart), then the intro waterfall.
                    if (Constans.getInst().getMfNativeAdList().size() == 0) {
                        // The native list is fetched only when empty and not awaited; the intro
                        // waterfall starts at once alongside it.
                        getNativeAdList();
                    }
                    setIntroAdMediation();
                }
            }
        });
    }

    private void getNativeAdList() {
        RequestData rdata = RequestUtility.createRequestNativeAdData(this, "http://ad.focusm.kr", "service", "freeList_URL.php");
        rdata.addParam("mediaId", "YOUR_FOCUSM_MEDIA_ID");
        rdata.addParam("out", "json");
        requestData(RequestUtility.createParser(), rdata, new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData responseData) {
                // Clearing first makes each reply replace the held campaigns instead of adding to
                // them.
                Constans.getInst().clearMfNativeAd();
                // Each entry of the Campaigns array is turned into a campaign by
                // FocusMCategoryAdManager in reply order.
                for (int i = 0; i < responseData.getArrayCount("Campaigns"); i++) {
                    Constans.getInst().addMfNativeAd(FocusMCategoryAdManager.campaign(responseData, i));
                }
            }
        }, "ad");
    }

    /** The entries of a waterfall reply in order; shownOnly keeps those with showYn Y. */
    private static ArrayList<LineAdModel> lineAds(ResponseData rd, boolean shownOnly) {
        ArrayList<LineAdModel> ads = new ArrayList<LineAdModel>();
        for (int i = 0; i < rd.getItemArrayCount(); i++) {
            LineAdModel aModel = new LineAdModel();
            aModel.setName(rd.getItemArrayValue(i, "name"));
            aModel.setOrd(rd.getItemArrayValue(i, "ord"));
            aModel.setShowYn(rd.getItemArrayValue(i, "showYn"));
            // Example: entries CAULY Y, ADMOB N and ADHOUSE Y give CAULY and ADHOUSE with
            // shownOnly, all three without it.
            if (!shownOnly || Utility.isEqual(aModel.getShowYn(), "Y")) {
                ads.add(aModel);
            }
        }
        return ads;
    }

    private void setIntroAdMediation() {
        AdbrixTool.retention("intropopup_call");
        requestData(RequestUtility.createParser(), RequestUtility.createRequestData(this, "wp_advertise_intro.json"), new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData responseData) {
                introAd = lineAds(responseData, false);
                // An empty intro waterfall still tries the intro popup once.
                if (introAd.isEmpty()) {
                    introCore();
                } else {
                    setIntroAdIndex(introADIndex);
                }
            }
        });
    }

    /**
     * Intro waterfall: an ad network's "no ad" (or ADMOB with no interstitial held) moves on to the
     * next entry; ADHOUSE is the intro popup.
     */
    private void setIntroAdIndex(int index) {
        // An index past the end ends the chain with nothing shown; CAULY then ADMOB both failing
        // reaches index 2 and stops.
        if (introAd.size() > index) {
            String adType = introAd.get(index).getName();
            if (Utility.isEqual(adType, "CAULY")) {
                if (mCaulyAd == null) {
                    mCaulyAd = new CaulyInterstitialAd();
                    mCaulyAd.setAdInfo(new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").enableDefaultBannerAd(false).build());
                    mCaulyAd.setInterstialAdListener(IntroCaulyListener);
                }
                // The outcome arrives in IntroCaulyListener, which shows the ad or advances the
                // index.
                mCaulyAd.requestInterstitialAd(this);
            } else if (Utility.isEqual(adType, "ADHOUSE")) {
                // If introCore finds no popup left for today it advances to the next entry itself.
                introCore();
            } else if (!Utility.isEqual(adType, "ADMOB") || !callAdMob_Interstitial()) {
                introADIndex++;
                setIntroAdIndex(introADIndex);
            }
        }
    }

    /** Starts the intro popup when an entry is left for today (IntroPopupActivity's own filter); else the next entry. */
    private void introCore() {
        boolean hasAd = false;
        IntroPopupClickDB db = new IntroPopupClickDB(this);
        for (IntroPopupModel am : Constans.getInst().getIntroAllAdModel()) {
            // The compound OR calls the check for every model rather than stopping at the first
            // hit; the database is closed only after the loop.
            hasAd |= IntroPopupActivity.isHasShowAd(this, am, db);
        }
        db.close();
        if (hasAd) {
            AdbrixTool.retention("intropopup");
            // A shown popup ends the intro chain; no later entry is tried.
            startActivity(new Intent(this, IntroPopupActivity.class));
        } else {
            introADIndex++;
            setIntroAdIndex(introADIndex);
        }
    }

    CaulyInterstitialAdListener IntroCaulyListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
            // Only a chargeable ad is shown; a free one counts as no ad.
            if (isChargeableAd) {
                mCaulyAd.show();
            } else {
                // A free ad goes through the failure callback so the index advances in one place.
                onFailedToReceiveInterstitialAd(caulyInterstitialAd, 0, "");
            }
        }

        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {
            introADIndex++;
            setIntroAdIndex(introADIndex);
        }

        @Override
        public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
        }

        @Override
        public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
        }
    };

    /** Shows the AdMob interstitial the application holds, if any. */
    private boolean callAdMob_Interstitial() {
        InterstitialAd ad = ((WallpaperApplication) getApplication()).getAdMobInterstitial(false);
        if (ad != null) {
            ad.show(this);
        }
        // True means an interstitial was shown, which ends the waterfall at ADMOB.
        return ad != null;
    }

    private void setQuitAdMediation() {
        AdbrixTool.retention("closepopup_call");
        requestData(RequestUtility.createParser(), RequestUtility.createRequestData(this, "wp_advertise_finish.json"), new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData responseData) {
                // Each freshly fetched exit list starts from its first entry.
                quitADIndex = 0;
                quitAd = lineAds(responseData, true);
                setQuitAdIndex(quitADIndex);
            }
        });
    }

    /** Exit waterfall as the intro's; ADHOUSE or the end of the list shows the exit popup. */
    private void setQuitAdIndex(int index) {
        // Running past the end is treated as ADHOUSE, so the exit chain always ends in the exit
        // popup or finish; an empty list goes there at once, and CAULY with no ad reaches it at
        // index 1.
        String adType = quitAd.size() > index ? quitAd.get(index).getName() : "ADHOUSE";
        if (Utility.isEqual(adType, "CAULY")) {
            if (m_caulyCloseAd == null) {
                m_caulyCloseAd = new CaulyCloseAd();
                m_caulyCloseAd.setAdInfo(new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").enableDefaultBannerAd(false).build());
                m_caulyCloseAd.setCloseAdListener(caulyListener);
            }
            // The outcome arrives in caulyListener, which shows the ad or advances quitADIndex.
            m_caulyCloseAd.request(this);
        } else if (Utility.isEqual(adType, "ADHOUSE")) {
            showHouseExitPopup();
        } else if (!Utility.isEqual(adType, "ADMOB") || !callAdMob_Interstitial()) {
            // As in the intro chain, unknown names and ADMOB with no interstitial held move to the
            // next entry.
            quitADIndex++;
            setQuitAdIndex(quitADIndex);
        }
    }

    /** The exit popup with the stored model; with none, back just closes. */
    private void showHouseExitPopup() {
        // The index is reset so the next back press starts the exit waterfall from its first
        // entry.
        quitADIndex = 0;
        // With no exit model stored the back press simply closes the screen.
        if (Constans.getInst().getcPm(getApplicationContext()) == null) {
            finish();
            return;
        }
        AdbrixTool.retention("closepopup");
        View view = LayoutInflater.from(this).inflate(R.layout.layout_exitpopup, null);
        mExitpopup = new ExitPopup(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Constans.getInst().getcPm(getApplicationContext()));
        // Both buttons are handled in mOnClickListener, exit finishing the activity and cancel
        // only dismissing.
        mExitpopup.btnExit.setOnClickListener(mOnClickListener);
        mExitpopup.btnCancel.setOnClickListener(mOnClickListener);
        // Closed by cancel or by back, a later back press runs the exit flow again from its first entry.
        mExitpopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isBack = false;
            }
        });
        // The popup is anchored to the drawer layout, centred and full-size.
        mExitpopup.showAtLocation(mDrawerLayout, Gravity.CENTER, 0, 0);
    }

    CaulyCloseAdListener caulyListener = new CaulyCloseAdListener() {
        @Override
        public void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargeable) {
            // As with the intro ad, a free close ad is passed over for the next entry.
            if (isChargeable) {
                m_caulyCloseAd.show(MainListActivity.this);
            } else {
                onFailedToReceiveCloseAd(ad, 0, "");
            }
        }

        @Override
        public void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errorCode, String errorMsg) {
            // A failed close ad moves to the next exit entry, ending at the popup once the list
            // runs out.
            quitADIndex++;
            setQuitAdIndex(quitADIndex);
        }

        @Override
        public void onShowedCloseAd(CaulyCloseAd ad, boolean isChargeable) {
            // A shown close ad finishes this back press's flow, so the next press is allowed and
            // starts from the first entry.
            isBack = false;
            quitADIndex = 0;
        }

        @Override
        public void onLeftClicked(CaulyCloseAd ad) {
        }

        // The close ad's right button exits the app.
        @Override
        public void onRightClicked(CaulyCloseAd ad) {
            // Unlike the popup's exit button, this path finishes without clearing the landing flag
            // or the push settings.
            AdbrixTool.retention("append");
            finish();
        }

        @Override
        public void onLeaveCloseAd(CaulyCloseAd ad) {
        }
    };

    @Override
    public void showLoading() {
        // The loading interface is answered by the base activity's popup.
        showLoadingPopup();
    }

    @Override
    public void hideLoading() {
        hideLoadingPopup();
    }

    /**
     * Opens the detail drawer for a tapped photo, as the other list screens do.
     */
    public void listImageClick(ImageClickInfo info) {
        try {
            // A tap while the drawer already shows is ignored; otherwise the menu is filled before
            // opening, and the drawer listener then unlocks swiping.
            if (mDrawerLayout.isDrawerVisible(mRightSideMenu) == false) {
                mRightSideMenu.setData(info);
                mDrawerLayout.openDrawer(mRightSideMenu);
            }
        } catch (Exception e) {
            // Any failure while filling or opening the menu is printed and the tap is dropped.
            e.printStackTrace();
        }
    }

    /**
     * The landing table of the old main screen: the search and my-page hubs open their screens,
     * MAIN and POPULAR_LIST select the newest and BEST tabs, and the rest open their screen. Each
     * landing runs once; the users' list waits for the category reply, whose contestYn and hallfameYn
     * it takes, as the old main screen's category tap did.
     */
    private void landingProcess() {
        LL.d("MAIN", "Constans.LANDING_FLAG_VAL   : " + Constans.LANDING_FLAG_VAL);
        Intent intent = null;
        String page = null;
        // Read into a local before the branches; the shared flag is cleared at the end.
        String flag = Constans.LANDING_FLAG_VAL;
        if (Utility.isEqual(flag, "SEARCH")) {
            intent = new Intent(this, SearchActivity.class);
        } else if (Utility.isEqual(flag, "MYHOME")) {
            intent = new Intent(this, MyPageActivity.class);
        } else if (Utility.isEqual(flag, "MAIN") || Utility.isEqual(flag, "POPULAR_LIST")) {
            // Until the categories load, the page waits in MAINPAGE_POS for mCategoryListener.
            page = Utility.isEqual(flag, "MAIN") ? "0" : "1";
            // With pages built the switch happens at once and page is later dropped; without them
            // it waits in MAINPAGE_POS.
            if (mPager.getAdapter() != null) {
                mPager.setCurrentItem(Utility.isEqual(flag, "MAIN") ? 0 : 1);
            }
        } else if (Utility.isEqual(flag, "NOTICE_LIST")) {
            intent = new Intent(this, NoticeActivity.class);
        } else if (Utility.isEqual(flag, "NOTICE_DETAIL")) {
            intent = new Intent(this, NoticeActivity.class);
            intent.putExtra("landing_idx", LANDING_IDX);
        } else if (Utility.isEqual(flag, "EVENT_LIST")) {
            intent = new Intent(this, EventActivity.class);
        } else if (Utility.isEqual(flag, "TAG_LIST")) {
            intent = new Intent(this, TagListActivity.class);
        } else if (Utility.isEqual(flag, "BACK_MAKE")) {
            intent = new Intent(this, OnelineDecoActivity.class);
        } else if (Utility.isEqual(flag, "CATEGORY_LIST_NEW")) {
            intent = new Intent(this, RecentListActivity.class);
        } else if (Utility.isEqual(flag, "CATEGORY_LIST_BEST")) {
            intent = new Intent(this, BestListActivity.class);
        } else if (Utility.isEqual(flag, "CATEGORY_LIST_USERBACK")) {
            if (mPager.getAdapter() == null) {
                // Returning before the clearing steps keeps the flag set, so mCategoryListener
                // calls this again once contestYn and hallfameYn are known.
                return;
            }
            intent = new Intent(this, UserOneListActivity.class);
            intent.putExtra("contestYn", contestYn);
            intent.putExtra("hallfameYn", hallfameYn);
        } else if (Utility.isEqual(flag, "CATEGORY_LIST_NUM")) {
            intent = new Intent(this, EtcListActivity.class);
            intent.putExtra("categoryIdx", LANDING_IDX);
        } else if (Utility.isEqual(flag, "PREMIUM_LIST")) {
            intent = new Intent(this, PremiumActivity.class);
        } else if (Utility.isEqual(flag, "PHOTO_DETAIL")) {
            intent = new Intent(this, LandingImageDetail.class);
            intent.putExtra("image_idx", IMAGE_IDX);
            intent.putExtra("image_flag", IMAGE_FLAG);
        } else if (Utility.isEqual(flag, "CATEGORY_LIST_USERBACK_HOME")) {
            intent = new Intent(this, OneLineListActivity.class);
            intent.putExtra("memberIdx", LANDING_IDX);
        }
        // A flag matching no branch starts nothing but is still cleared below.
        if (intent != null) {
            startActivity(intent);
        }
        Constans.LANDING_FLAG_VAL = null;
        LANDING_IDX = null;
        // The page survives only while the pager lacks an adapter; a POPULAR_LIST landing on a
        // cold start stores "1", and the category reply then opens the BEST tab.
        MAINPAGE_POS = mPager.getAdapter() == null ? page : null;
        IMAGE_IDX = null;
        IMAGE_FLAG = null;
    }
}
