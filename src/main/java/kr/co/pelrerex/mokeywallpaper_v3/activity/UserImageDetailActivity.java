/*
 * Shows the user-image list of one category in a swipeable pager, opened at the image whose idx
 * came in the launching Intent, with buttons to set it as wallpaper, save, share, favorite or
 * report it. onCreate binds the views and then calls setData, which picks the cached list for
 * listFalg from Constans, strips ad placeholders and jumps to the opened image. Paging through
 * onPageSelected logs each shown image, switches between the function bar and the premium buttons,
 * and requests the next server page when the user nears the end, whose response appends to
 * Constans and re-runs setData. Network replies come back through the listeners and Handlers
 * below, which share the static mIdmArray, the current pager position, mDim, mShareUrl and
 * shareModeIdx.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.FreewallPagerAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

public class UserImageDetailActivity extends FreeWallBaseFragmentActivity
{
    /**
     * Preference key for the locally kept list of reported image idx values, each followed by "|",
     * for example "12|57|".
     */
    public static final String PREF_USER_CLAIM = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userClaim";

    /**
     * Static, so the list outlives this activity instance; setData reassigns it from Constans and
     * every handler indexes it with the current pager position.
     */
    static ArrayList<PhotoListModel> mIdmArray;

    DetailViewPager vPagerImgDetail;
    ImageButton btnSetBackground;
    ImageButton btnDownToPhone;
    ImageButton btnShare;
    ImageButton btnFavorite;
    ImageButton btnReport;

    FreewallPagerAdapter pagerAdapter;

    HybridAdControl bannerLayout;

    /**
     * categoryNo (1, 2 or 3) picks which total page count onPageSelected checks and which Constans
     * lists the more-data response appends to; page is the last server page requested.
     */
    String categoryIdx;
    String listFalg;
    int categoryNo;
    String Idx;
    /**
     * Holds the position setData jumps to on first load, so onPageSelected skips its own SHOW log
     * for that jump; setData sends that log itself and then resets Index to -1.
     */
    int    Index;
    int page;

    LinearLayout linear_sharelayout;
    LinearLayout btn_share_kakaotalk;// 카카오톡 공유
    LinearLayout btn_share_kakaoStory;// 카카오스토리
    LinearLayout btn_share_etc;// 다른 공유들

    Button btnPrev;
    Button btnNext;
    RelativeLayout layoutIsPremium;
    
    LinearLayout linearFunction;
    LinearLayout linearPremiumBtn;
    LinearLayout linearBottom;

    Button btnWhatPremium;
    Button btnGetPremium;
    
    // 현재 페이징 번호
    int currentPage;

    private boolean m_isFirstValue = false;

    /**
     * Pager callbacks that close the share panel on movement, log and restyle each newly selected
     * page, and trigger loading the next page near the end of the list.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Any scroll closes an open share panel, so it never stays over a different image.
            if (linear_sharelayout.getVisibility() == View.VISIBLE)
            {
                controlShareLayout(false);
            }

            if (linear_sharelayout.getVisibility() == View.VISIBLE)
            {
                controlShareLayout(false);
            }

            LL.d("SEO", "pagerAdapter.getCount()     : " + pagerAdapter.getCount());
            LL.d("SEO", "position     : " + position);
        }

        @Override
        public void onPageSelected(int position)
        {
            // Clearing the cached share URL makes choiceShareAction fetch a fresh URL for the
            // newly selected image.
            mShareUrl = null;

            // During setData's first jump position equals Index, and setData sends the SHOW log
            // and sets the report icon itself, so this branch avoids doing it twice.
            if (Index != position)
            {
                // 로그
                FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(position).getIdx(),
                        "SHOW", "U", null, refreshHandler);

                setClaimBtn(position);
            }

            boolean TrueOrFalse = Utility.isEqual("Y", mIdmArray.get(position).getPremium());

            int premiumDate = 0;
            boolean IsPremium = false;
            
            // A positive premium day count means the user currently holds premium; zero or less
            // means not.
            premiumDate = Utility.parseInt(Constans.premiumDate);

            if (premiumDate > 0)
            {
                IsPremium = true;
            }
            else
            {
                IsPremium = false;
            }

            // Premium buttons replace the function bar only for a premium image ("Y") seen by a
            // user without premium days: image Y with 5 days shows functions, image Y with 0 days
            // shows premium buttons, image N shows functions.
            if (true == TrueOrFalse)
            {
                if (true == IsPremium)
                {
                    isPremium(false);
                }
                else
                {
                    isPremium(true);

                }
            }
            else
            {
                isPremium(false);
            }

            // Loading starts only when the selected position equals exactly the fifth from last;
            // with 40 items that is position 35, so a jump straight past it does not load.
            if (position == pagerAdapter.getCount() - 5)
            {
                int TotalPage = 0;

                // Any categoryNo other than 1, 2 or 3 leaves TotalPage at 0, so no further page is
                // requested.
                switch (categoryNo)
                {
                    case 1:
                        TotalPage = Constans.bestTotalPage;
                        break;
                    case 2:
                        TotalPage = Constans.newTotalPage;
                        break;
                    case 3:
                        TotalPage = Constans.contestTotalPage;
                        break;
                }

                // With page 2 and TotalPage 5 this requests page 3; the field is advanced before
                // the response arrives, so the next trigger asks for page 4.
                if (page + 1 <= TotalPage)
                {
                    LL.d("SEO", "page+1     : " + page +"1"+"    TotalPage    :  "+TotalPage);

                    int paramPage = page + 1;
                    LL.d("SEO", "paramPage    : " + paramPage);

                    // The CONTEST list does not load more pages from this screen even though
                    // categoryNo 3 has a total page count.
                    if (!Utility.isEqual(listFalg, "CONTEST"))
                    {
                        LL.d("SEO", "getMoreListData");

                        getMoreListData(paramPage);
                        page = paramPage;
                    }

                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // State 0 is the idle state, so the adapter is refreshed only after a swipe has
            // settled.
            if (state == 0)
            {
                if (pagerAdapter != null)
                {
                    pagerAdapter.notifyDataSetChanged();
                }
                else
                {
                    LL.d("pagerAdapter", "pagerAdapter  is Null");
                }
            }
        }
    };

    // 새로고침 핸들러
    Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 1000 carries the DetailInfoModel returned with a count log; it is kept in
            // mDim and handed to InfoUpdater, whose onPostExecute applies it to the favorite
            // button and the current item's counts.
            if (msg.what == 1000)
            {
                mDim = (DetailInfoModel) msg.obj;

                new InfoUpdater().execute(mDim);
            }
        }
    };

    /**
     * Parses the next page, appends it to the Constans lists of the current categoryNo and
     * rebuilds the pager from them through setData.
     */
    OnResponseListener getMoreListDataListener = new OnResponseListener()
    {
        @Override
        public void onResponse(int requestId, ResponseData res)
        {
            final int itemCnt = res.getItemArrayCount();

            ArrayList<PhotoListModel> pmArray = new ArrayList<PhotoListModel>();
            ArrayList<PhotoListModel> AdpmArray = new ArrayList<PhotoListModel>();

            int afterAdCount = 0;

            // The ad interval comes from Constans.NativeAdCnt; a parsed value of 0 falls back to
            // DEFAULT_AD_TERM_COUNT.
            afterAdCount = Utility.parseInt(Constans.getInst().NativeAdCnt);

            if (afterAdCount == 0)
            {
                afterAdCount = Constans.DEFAULT_AD_TERM_COUNT;
            }

            for (int i = 0; i < itemCnt; i++)
            {

                PhotoListModel pm = new PhotoListModel().CreateDataModel(res, i);

                pmArray.add(pm);
                AdpmArray.add(pm);

                // Ad placeholders go into pmArray only, after every item whose index is a nonzero
                // multiple of the interval; with interval 5 and 12 items ads follow items 5 and
                // 10, giving 14 entries in pmArray and 12 in AdpmArray.
                if (Constans.getInst().getMfNativeAdList().size() > 0)
                {
                    if (i != 0)
                    {
                        if (i % afterAdCount == 0)
                        {
                            final PhotoListModel mfpmodel = new PhotoListModel();
                            mfpmodel.isAd = true;
                            mfpmodel.AdName = Constans.NATIVE_MF;

                            // The next native ad position is stored in preferences and wraps to 0
                            // once past the last ad; with 3 ads it runs 0, 1, 2, then resets when
                            // it reaches 3.
                            if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList()
                                                                                                           .size() - 1)
                                ProjectSetting.setNativeAdPos(getApplicationContext(), 0);

                            final MobileFaceNativeAdModel mf = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList()
                                                                          .get(ProjectSetting.getNativeAdPos(getApplicationContext()));

                            mfpmodel.MFnative = mf;

                            ProjectSetting.setNativeAdPos(getApplicationContext(),
                                    ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
                            pmArray.add(mfpmodel);

                        }
                    }
                }

            }

            // Both lists are appended for the category; a categoryNo other than 1, 2 or 3 appends
            // nothing, and setData then shows the list unchanged.
            switch (categoryNo)
            {
                case 1:
                    Constans.getInst().addAdCategoryList_1(pmArray);
                    Constans.getInst().addNoAdcategoryList_1(AdpmArray);

                    break;

                case 2:
                    Constans.getInst().addAdCategoryList_2(pmArray);
                    Constans.getInst().addNoAdcategoryList_2(AdpmArray);
                    break;

                case 3:
                    Constans.getInst().addAdCategoryList_3(pmArray);
                    Constans.getInst().addNoAdcategoryList_3(AdpmArray);
                    break;
            }


            // setData sets Index to -1 again on this path, so the value set here is replaced
            // before it is read.
            Index     = vPagerImgDetail.getCurrentItem();
            // The adapter exists by now, so setData only re-reads the list, strips ads and
            // notifies, leaving the user on the current page.
            setData();
        }
    };

    // 배경 설정 핸들러
    Handler setBgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1000)
            {
                // Message 1000 comes from ExceptionBgDialog and runs saveTemp in the isOld mode
                // for the current image.
                saveTemp(mIdmArray.get(vPagerImgDetail.getCurrentItem()), true);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Read once before the switch; every branch below that needs the shown image indexes
            // mIdmArray with this value.
            final int listIndex = vPagerImgDetail.getCurrentItem();

            switch (view.getId())
            {
                case R.id.btnGetPremium:
                	if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }
                    
                    Intent i = new Intent();
                    i = new Intent(getApplicationContext(), PremiumActivity.class);

                    startActivity(i);
                    break;

                case R.id.btnPrev:
                // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }

                    // ViewPager clamps an out-of-range item, so Prev on the first page and Next on
                    // the last leave the page unchanged.
                    vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem() - 1);
                    break;

                case R.id.btnNext:
                // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }

                    vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem() + 1);

                    break;

                case R.id.btnSetBackground:
                    //로그
                    AdbrixTool.retention("img_setting_user");
                    
                    // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }

                    //로그
                    FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(listIndex).getIdx(), "BACK",
                            "U", null, null);

                    // API 16 and later go straight to saveTemp in crop mode; older devices on the
                    // exception model first show ExceptionBgDialog, which calls back through
                    // setBgHandler, and other older devices use the attach-data mode.
                    if (Build.VERSION.SDK_INT > 15)
                    {
                        saveTemp(mIdmArray.get(listIndex), false);
                    }
                    else
                    {
                        if (Utility.isEqual(Constans.exceptionModel, "Y"))
                        {
                            ExceptionBgDialog exceptionBgDialog = new ExceptionBgDialog(UserImageDetailActivity.this);
                            exceptionBgDialog.setHandler(setBgHandler);
                            exceptionBgDialog.show();
                            return;
                        }
                        else
                        {
                            saveTemp(mIdmArray.get(listIndex), true);
                        }
                    }

                    break;
                case R.id.btnDownToPhone:

                    //로그
                    AdbrixTool.retention("img_save_user");

                    // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }

                    saveToMyPhoneEx(mIdmArray.get(listIndex));

                    break;
                case R.id.btnShare:
                    // 공유 레이어를 열거나 닫는다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }
                    else
                    {
                        AdbrixTool.retention("share_user");
                        controlShareLayout(true);
                    }
                    
                    break;

                case R.id.btn_share_kakaotalk:

                    // 에드브릭스
                    AdbrixTool.retention("share_talk_user");

                    choiceShareAction(0);

                    break;
                // 카카오 스토리
                case R.id.btn_share_kakaoStory:
                    AdbrixTool.retention("share_story_user");

                    choiceShareAction(1);

                    break;

                case R.id.btn_share_etc:
                    // 에드브릭스
                    AdbrixTool.retention("share_etc_user");
                    // 기타 방법 공유하기 불러오기
                    choiceShareAction(2);

                    break;
                case R.id.btnFavorite:
                // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }
                    
                    // The button tag holds the favorite state set by InfoUpdater or a successful
                    // add; a missing tag counts as "N".
                    String favoriteYn = "N";
                    if (null != view.getTag())
                    {
                        favoriteYn = view.getTag().toString();
                    }

                    if (Utility.isEqual(favoriteYn, "Y"))
                    {
                        Utility.showToast(UserImageDetailActivity.this, "이미 추가된 이미지 입니다.");
                    }
                    else
                    {
                        String idx = mIdmArray.get(listIndex).getIdx();

                        String strIdx = ProjectSetting.getNonLoginFavoriteUser(UserImageDetailActivity.this);

                        // The LIKINGCOUNT log is sent before the login check, so it also goes out
                        // when the local cap below blocks the add.
                        FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(listIndex).getIdx(),
                                "LIKINGCOUNT", "U", null, null);


                        // Without login, favorites are kept locally as a "|"-terminated idx string
                        // plus a counter; the cap is checked with ==, so with count 29 the tap
                        // adds and makes it 30, and the next tap only shows the limit toast.
                        if (LoginManager.isLogin(UserImageDetailActivity.this) == false)
                        {
                            int tmpNonLoginFavoriteCnt = ProjectSetting.getNonLoginFavoriteCnt(UserImageDetailActivity.this);
                            if (tmpNonLoginFavoriteCnt == 30)
                            {
                                Utility.showToast(UserImageDetailActivity.this, getString(R.string.nonlogintoast));
                            }
                            else
                            {
                                ProjectSetting.setNonLoginFavoriteCnt(UserImageDetailActivity.this, tmpNonLoginFavoriteCnt + 1);

                                ProjectSetting.setNonLoginFavoriteUser(UserImageDetailActivity.this, strIdx + idx + "|");

                                btnFavorite.setTag("Y");
                                btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);

                                Utility.showToast(UserImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
                            }
                        }
                        else
                        {
                            // Logged-in users add through the server; the icon and tag change in
                            // addFavoriteListener once a response arrives.
                            addFavorite(idx, "U");
                            
                            // 에드브릭스
                            AdbrixTool.retention("liking_user");
                        }
                    }
                    break;

                case R.id.btnWhatPremium:

                if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                    controlShareLayout(false);
                }
                    
                    new PremiumHelpDialog(UserImageDetailActivity.this, true).show();

                    break;

                case R.id.btnReport:
                // 공유 레이어 사라지게 한다.
                    if (linear_sharelayout.getVisibility() == View.VISIBLE)
                    {
                        controlShareLayout(false);
                    }

                    String idx = mIdmArray.get(listIndex).getIdx();
                    String imgCalimStr = getCalimStr(UserImageDetailActivity.this);

                    // The leading "|" lets the first stored idx match as a whole: idx 12 searched
                    // as "|12|" fails in "12|57|" but matches "|12|57|", while idx 2 does not
                    // match inside 12.
                    if (("|" + imgCalimStr).contains("|" + idx + "|") == true)
                    {
                        Utility.showToast(UserImageDetailActivity.this, "이미 신고한 배경입니다");
                    }
                    else
                    {
                        
                     // 에드버릭스
                        AdbrixTool.retention("report_user");
                        
                        showReporetDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Receives the result of sendClaimLog; on message 1000 the idx of the returned model is
     * appended to the stored report list and the report icon switches to its reported look.
     */
    Handler claimHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            DetailInfoModel dim = (DetailInfoModel)msg.obj;

            switch (msg.what)
            {
                case 1000:
                    Utility.showToast(UserImageDetailActivity.this, "신고가 완료 되었습니다.");

                    String imgCalimStr = getCalimStr(UserImageDetailActivity.this);
                    imgCalimStr = imgCalimStr + dim.getIdx() + "|";

                    setCalimStr(UserImageDetailActivity.this, imgCalimStr);
                    getCalimStr(UserImageDetailActivity.this);

                    btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
                    hideLoadingPopup();
                    break;
            }
        }
    };

    /**
     * The chosen position (0 to 3) is sent to the server as the report reason, converted to a
     * string.
     */
    String[] reportContent = {"음란성 게시물", "저작권 침해 게시물", "부적절한 홍보 게시물", "욕설 및 비방"};
    /**
     * -1 means no reason picked yet; the positive button checks it before sending.
     */
    int reportPos = -1;
    ProgressDialog mProgressDia;

    String mShareUrl;
    /**
     * Share mode (0, 1 or 2) waiting for the share URL request to finish; -1 when nothing is
     * pending.
     */
    int shareModeIdx = -1;

    /**
     * Completion handler for the FreewallImageDownloader path in saveToMyPhone; on 1000 it sends
     * the SAVE log the same way updateSaveCnt does.
     */
    Handler refreshViewHandelr = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1000)
            {
                // 다운받기 성공하였으면 로그 프로세스 요청하기
                String savecnt = "";
                // The save count from mDim is used when present and non-empty, otherwise the count
                // stored on the current list item.
                if (mDim != null && mDim.getSaveCnt().length() > 0)
                {
                    savecnt = mDim.getSaveCnt();
                }
                else
                {
                    savecnt = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
                }

                FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem())
                                                                                    .getIdx(), "SAVE",
                        "U", savecnt, refreshHandler);
            }
        }
    };
    SaveImageManager saveImageManager;

    boolean isFirst = true;
    // 상세 정보
    DetailInfoModel mDim;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Reset here and again in onResume, so returning to this screen restores the same setting.
        Constans.isOneLine = false;

        setContentView(R.layout.activity_imagedetail);

        // Extras: listFalg picks the cached list, categoryNo the paging totals, idx the image to
        // open, and page the last loaded page, passed as a string and parsed to an int.
        categoryIdx = getIntent().getStringExtra("categoryIdx");
        listFalg = getIntent().getStringExtra("listFalg");
        categoryNo = getIntent().getIntExtra("categoryNo", 0);
        Idx = getIntent().getStringExtra("idx");
        page = Utility.parseInt(getIntent().getStringExtra("page"));

        vPagerImgDetail = (DetailViewPager) findViewById(R.id.vPagerImgDetail);
        // Set before setData runs, so the first setCurrentItem goes through onPageSelected and
        // sets the premium layout.
        vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener);
        btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
        btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        btnReport = (ImageButton) findViewById(R.id.btnReport);
        bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
        bannerLayout.showAdView(this);

        linearFunction =  (LinearLayout)findViewById(R.id.linearFunction);
        layoutIsPremium =  (RelativeLayout)findViewById(R.id.layoutIsPremium);

        btnPrev = (Button) layoutIsPremium.findViewById(R.id.btnPrev);
        btnNext = (Button) layoutIsPremium.findViewById(R.id.btnNext);

        btnReport.setVisibility(View.VISIBLE);
        
        linearPremiumBtn = (LinearLayout)findViewById(R.id.linearPremiumBtn);
        btnWhatPremium = (Button) findViewById(R.id.btnWhatPremium);
        btnGetPremium = (Button) findViewById(R.id.btnGetPremium);

        btnSetBackground.setOnClickListener(mOnClickListener);
        btnDownToPhone.setOnClickListener(mOnClickListener);
        btnShare.setOnClickListener(mOnClickListener);
        btnFavorite.setOnClickListener(mOnClickListener);
        btnWhatPremium.setOnClickListener(mOnClickListener);
        btnGetPremium.setOnClickListener(mOnClickListener);

        btnReport.setOnClickListener(mOnClickListener);
        btnPrev.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
        
        // 매니저 수집로그 전송:PHOTO_DETAIL:상세진입
        FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");


        linearBottom = (LinearLayout)findViewById(R.id.linearBottom);
        linear_sharelayout = (LinearLayout) findViewById(R.id.linear_sharelayout);
        btn_share_kakaotalk = (LinearLayout) findViewById(R.id.btn_share_kakaotalk);
        btn_share_kakaoStory = (LinearLayout) findViewById(R.id.btn_share_kakaoStory);
        btn_share_etc = (LinearLayout) findViewById(R.id.btn_share_etc);
        btn_share_kakaotalk.setOnClickListener(mOnClickListener);
        btn_share_kakaoStory.setOnClickListener(mOnClickListener);
        btn_share_etc.setOnClickListener(mOnClickListener);

        // Raised above the pager, which would otherwise draw over the bottom bar and banner.
        linearBottom.bringToFront();
        bannerLayout.bringToFront();
        bannerLayout.invalidate();
        linearBottom.invalidate();

        // Runs after every view is bound, because the page-selection callback it triggers touches
        // the function bar, premium buttons and report button.
        setData();

        //로그
        AdbrixTool.retention("img_in_user");
    }

    /**
     * True swaps the function bar for the premium help and purchase buttons; false restores the
     * function bar.
     */
    private void isPremium(boolean isPremium)
    {
        if (isPremium)
        {
            linearFunction.setVisibility(View.GONE);
            linearPremiumBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            linearFunction.setVisibility(View.VISIBLE);
            linearPremiumBtn.setVisibility(View.GONE);
        }
    }

    /**
     * @제 목: 공유 레이어 컨트롤
     */
    private void controlShareLayout(boolean isShow)
    {
        if (isShow)
        {
            // The panel is made visible right after its slide-in starts, and hidden right after
            // its slide-out starts, each with a 10 ms start offset.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
            anim.setStartOffset(10);
            linear_sharelayout.startAnimation(anim);
            linear_sharelayout.setVisibility(View.VISIBLE);
        }
        else
        {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
            anim.setStartOffset(10);
            linear_sharelayout.startAnimation(anim);
            linear_sharelayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open share panel and only leaves the screen when the panel is
        // already closed.
        if (linear_sharelayout.getVisibility() == View.VISIBLE)
        {
            controlShareLayout(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume()
    {
        // onPause and the share or wallpaper flows hide the banner, so it is shown again and
        // reloaded on every resume.
        if (bannerLayout != null)
            bannerLayout.onResume();

        if (linear_sharelayout.getVisibility() == View.VISIBLE)
        {
            controlShareLayout(false);
        }

        if (bannerLayout != null)
        {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.showAdView(this);
        }

        // 카테고리를 U로 바꿔 놓는다.
        Constans.category = "U";
        Constans.isOneLine = false;
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        if (bannerLayout != null)
            bannerLayout.destroy();

        // Dropped so a later setData call would build a new adapter.
        pagerAdapter = null;

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        if (bannerLayout != null) {
            bannerLayout.onPause();
        }

        // Hidden while paused; onResume shows it again.
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        super.onPause();
    }

    /**
     * Requests one page of the list for listFalg; the reply goes to getMoreListDataListener. The
     * parameter shadows the field, so the caller updates the field itself.
     */
    private void getMoreListData(int page)
    {
        EasyParser parser = RequestUtility.createParser();
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_line_photo_list.json");
        LL.d("SEO", "pPage   : "+ page);

        data.addParam("listFalg", listFalg);
        data.addParam("page", page + "");

        requestData(parser, data, getMoreListDataListener);
    }

    /**
     * Shows the reported icon when the image at posIdx is in the stored report list; a null list
     * or a position past its end gives the normal icon.
     */
    private void setClaimBtn(int posIdx)
    {
        String idx = null;

        if (null != mIdmArray && mIdmArray.size() > posIdx)
            idx = mIdmArray.get(posIdx).getIdx();

        if (null != idx && ("|" + getCalimStr(UserImageDetailActivity.this)).contains("|" + idx + "|") == true)
        {
            btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
        }
        else
        {
            btnReport.setImageResource(R.drawable.detail_btn_06_icon);
        }
    }

    /**
     * Points mIdmArray at the Constans list for listFalg, creates the adapter on the first call
     * only, strips ad placeholders and refreshes the pager; only the first call jumps to the
     * opened image.
     */
    private void setData()
    {
        // ViewPager raises a limit below 1 to 1, so one page on each side stays loaded.
        vPagerImgDetail.setOffscreenPageLimit(0);

        // A listFalg other than BEST, NEW or CONTEST leaves mIdmArray holding whatever it held
        // before.
        if (Utility.isEqual("BEST", listFalg))
        {
            mIdmArray = Constans.getInst().getNoAdcategoryList_1();
        }
        else if (Utility.isEqual("NEW", listFalg))
        {
            mIdmArray = Constans.getInst().getNoAdcategoryList_2();
        }
        else if (Utility.isEqual("CONTEST", listFalg))
        {
            mIdmArray = Constans.getInst().getNoAdcategoryList_3();
        }

        boolean isFirstLoad = pagerAdapter == null;
        if (pagerAdapter == null)
        {
            pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setData(mIdmArray, true);
            vPagerImgDetail.setAdapter(pagerAdapter);
        }

        trimArray();

        pagerAdapter.notifyDataSetChanged();

        // Later loads keep the current page instead of returning to the opened image.
        if (!isFirstLoad)
        {
            Index = -1;
            return;
        }

        // With 10 items and an idx that is not found this gives 9, the last position; an empty
        // list gives 0.
        Index = getPos(Idx);

        vPagerImgDetail.setCurrentItem(Index);

        if (Index > -1)
        {
            setClaimBtn(Index);

            FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(Index).getIdx(),
                    "SHOW", "U", null, refreshHandler);
            // After the initial log every later selection differs from -1, so onPageSelected logs
            // each page the user moves to.
            Index = -1;
        }
    }

    /**
     * Removes ad placeholders from mIdmArray in place, leaving only images.
     */
    private void trimArray()
    {
        // 광고배열 처리
        int cnt = mIdmArray.size();
        // Walks from the end so each removal does not shift indexes still to be visited.
        for (int i = cnt - 1; i >= 0; i--)
        {
            if (mIdmArray.get(i).isAd == true)
            {
                mIdmArray.remove(i);
            }

        }
    }

    // 찾지 못하면 마지막 위치를 돌려준다.
    private int getPos(String idx)
    {
        // Stays 0 when the list is empty, since the loop body never runs.
        int ret = 0;

        for (int i = 0; i < mIdmArray.size(); i++)
        {
            ret = i;
            if (Utility.isEqual(mIdmArray.get(i).getIdx(), idx))
            {
                break;
            }
        }

        return ret;
    }

    /**
     * Each call creates a new non-cancelable dialog stored in mProgressDia; hidemLoadingPopup
     * dismisses only this dialog, separate from the no-argument showLoadingPopup and
     * hideLoadingPopup used elsewhere.
     */
    private void showLoadingPopup(String txt)
    {
        mProgressDia = new ProgressDialog(this);
        mProgressDia.setMessage(txt);
        mProgressDia.setCancelable(false);
        mProgressDia.show();
    }

    private void hidemLoadingPopup()
    {
        if (mProgressDia != null)
            mProgressDia.dismiss();
    }

    /**
     * Single-choice reason dialog: the selection is kept in reportPos, Cancel clears it, and
     * Report either sends the claim for the current image or reopens the dialog when nothing was
     * picked.
     */
    private void showReporetDialog()
    {
        new AlertDialog.Builder(this).setTitle("신고 사유를 선택해 주세요").setSingleChoiceItems(reportContent, -1,
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        reportPos = item;
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                reportPos = -1;
            }
        }).setPositiveButton("신고", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // The claim is sent with the current pager image, which claimHandler records once
                // the server answers.
                if (reportPos != -1)
                {
                    showLoadingPopup();
                    FreeWallUtil.sendClaimLog(UserImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem())
                                                                                     .getIdx(), reportPos + "", claimHandler);
                }
                else
                {
                    // No reason chosen: a toast asks for one and the dialog is shown again.
                    reportPos = -1;
                    Utility.showToast(UserImageDetailActivity.this, "신고사유를 선택 해주세요.");
                    showReporetDialog();
                }
            }
        }).show();
    }

    private void choiceShareAction(int shareIdx)
    {
        // The share URL is fetched once per image and cached in mShareUrl until another page is
        // selected. With no URL yet, the chosen mode
        // is kept in shareModeIdx and replayed when the response arrives.
        if (null != mShareUrl && mShareUrl.length() > 0)
        {
            // Mode 0 sends a talk link, 1 a story post, and 2 opens the system share chooser.
            switch (shareIdx)
            {
                case 0:
                    shareKakaoTalkLink(mShareUrl);
                    // 카카오톡
                    break;
                case 1:
                    shareKakaoStoryLink(mShareUrl);
                    // 카카오스토리
                    break;
                case 2:
                    shareBg(mShareUrl);
                    break;
            }
        }
        else
        {
            shareModeIdx = shareIdx;

            getShaerUrl(mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "U");
        }
    }

    /**
     * Asks the server for the landing URL of image idx; the reply goes to getShaerUrlListener.
     */
    private void getShaerUrl(String idx, String photoFlag)
    {
        EasyParser parser = RequestUtility.createParser();
        RequestData data = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
        data.addParam("photoFlag", photoFlag);
        data.addParam("idx", idx);
        LL.d("SEO", "getShaerUrl Idx  : "+ idx);

        requestData(parser, data, getShaerUrlListener);
    }

    OnResponseListener getShaerUrlListener = new OnResponseListener()
    {
        @Override
        public void onResponse(int requestId, ResponseData res)
        {
            // A non-empty URL replays the pending mode; since mShareUrl is now set,
            // choiceShareAction shares directly instead of requesting again. An empty URL drops
            // the pending share, and shareModeIdx is cleared in both cases.
            mShareUrl = res.getItemValue("shareLandingUrl");
            if (mShareUrl != null && mShareUrl.length() > 0)
                choiceShareAction(shareModeIdx);

            shareModeIdx = -1;
        }
    };

    /**
     * Sends a LIKING request for the image with the member idx of the logged-in user.
     */
    private void addFavorite(String idx, String photoFlag)
    {
        hideLoadingPopup();
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        RequestData data = RequestUtility.createRequestData(this, "wp_photo_process.json");

        data.addParam("idx", idx);
        data.addParam("mode", "LIKING");
        data.addParam("memberIdx", LoginManager.getMemberIdx(UserImageDetailActivity.this));
        data.addParam("photoFlag", photoFlag);
        requestData(parser, data, addFavoriteListener);
    }

    /**
     * Marks the image as favorite whenever a response arrives, without reading any of its fields.
     */
    OnResponseListener addFavoriteListener = new OnResponseListener()
    {
        @Override
        public void onResponse(int requestId, ResponseData res)
        {
            Utility.showToast(UserImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
            btnFavorite.setTag("Y");
            btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
            hideLoadingPopup();
        }
    };

    /**
     * Shares the landing URL as plain text through the system chooser, logs a SHARE count, and
     * hides the banner until onResume.
     */
    private void shareBg(String url)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String tempLink = "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n" + url;
        share.putExtra(Intent.EXTRA_TEXT, tempLink);
        startActivity(Intent.createChooser(share, "Choose"));
        FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
                "SHARE", "U", null, null);

        if (bannerLayout != null)
        {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The link is built from the current image's idx and list image URL.
     */
    private void shareKakaoTalkLink(String url)
    {
        KakaoUtility.shareKakaoTalkLink(this, "U",
                mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
                mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
    }

    /**
     * Posts a story link with the original image URL; when the story app cannot handle the intent,
     * a notice dialog is shown and nothing is shared.
     */
    private void shareKakaoStoryLink(String shareUrl)
    {
        StoryLink storyLink = StoryLink.getLink(getApplicationContext());

        if (!storyLink.isAvailableIntent())
        {
            new AlertDialog.Builder(this).setTitle("확인").setMessage("카카오 스토리가 설치되어 있지 않거나, " + "낮은 버전입니다.\n" + "카카오 스토리를 새로 설치 해 주세요.")
                                         .setNeutralButton("OK", new DialogInterface.OnClickListener()
                                         {
                                             public void onClick(DialogInterface dialog, int which)
                                             {
                                                 dialog.dismiss();
                                             }
                                         }).create().show();
            return;
        }

        String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();

        // Extra parameters for the story post: a title, a one-element array holding the original
        // image URL, and the post type "article".
        Map params = new Hashtable(1);
        params.put("title", "무료배경화면");

        String[] urls = new String[1];
        urls[0] = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl();
        params.put("imageurl", urls);
        params.put("type", "article");
        
        LL.d("SEO", "UserShare Idx  : "+ idx);

        try
        {
            // 로그
            FreeWallUtil.sendCountLog(UserImageDetailActivity.this, idx, "KAKAOSTORYSHARE", "U", null, null);

            // Reads this app's own version name; the NameNotFoundException branch only prints the
            // trace, so the post is skipped in that case.
            storyLink.openKakaoLink(this, "[무료배경화면] 혼자보기 아까운 배경화면 공유!\n" + shareUrl, getPackageName(),
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★", "UTF-8", params);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image through FreewallImageDownloader; completion reaches refreshViewHandelr,
     * which sends the SAVE log.
     */
    private void saveToMyPhone(PhotoListModel pm)
    {
        FreewallImageDownloader fid = new FreewallImageDownloader(UserImageDetailActivity.this, pm);
        fid.setHandler(refreshViewHandelr);
        fid.execute("");
    }

    /**
     * One SaveImageManager is reused; each call replaces its image and its listener, so the
     * completion callback follows the most recent request.
     */
    private void saveToMyPhoneEx(PhotoListModel pm)
    {
        if (saveImageManager == null)
        {
            saveImageManager = new SaveImageManager(this);
        }

        saveImageManager.setPhotoListModel(pm);

        saveImageManager.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener()
        {

            @Override
            public void onImageDownloadComplete()
            {
                updateSaveCnt();
            }
        });

        saveImageManager.download();
    }

    /**
     * Sends the SAVE log for the current image, preferring the save count from mDim; the reply
     * returns through refreshHandler and updates the shown counts.
     */
    private void updateSaveCnt()
    {
        String savecnt = "";
        if (mDim != null && mDim.getSaveCnt().length() > 0)
        {
            savecnt = mDim.getSaveCnt();
        }
        else
        {
            savecnt = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
        }

        FreeWallUtil.sendCountLog(UserImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
                "SAVE", "U", savecnt, refreshHandler);
    }

    /**
     * Kept in a field so the download callback can read the path; each saveTemp call overwrites
     * it.
     */
    String tempPath;

    /**
     * Downloads the image to a local file and then opens a wallpaper screen; isOld chooses between
     * the attach-data chooser and the crop intent on the exception model.
     */
    private void saveTemp(final PhotoListModel pm, final boolean isOld)
    {
        showLoadingPopup("배경화면 설정 화면으로 이동합니다.");

        HttpFileDownloader downloader = null;
        // On the exception model the original image goes to mkw_<idx>.jpg in the external folder;
        // otherwise the back-sized image goes to one shared temp.jpg in the download path,
        // replacing the previous one.
        if (Utility.isEqual(Constans.exceptionModel, "Y"))
        {
            String savePath = FreeWallUtil.getBaseExternalFolder(getApplicationContext()) + File.separator;
            String fileName = "mkw_" + pm.getIdx() + ".jpg";
            tempPath = savePath + fileName;
            downloader = new HttpFileDownloader(pm.getImgOrgUrl(), tempPath);
        }
        else
        {
            tempPath = ProjectSetting.getDownpath(getApplicationContext()) + "temp.jpg";
            downloader = new HttpFileDownloader(pm.getImgBackUrl(), tempPath);
        }

        // Creates the parent folders before the download writes the file.
        checkDir(tempPath);

        downloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener()
        {
            @Override
            public void onProgress(float progress)
            {
            }

            @Override
            public void onResult(long resultCode)
            {
                // Result 0 means success; any other code only hides the banner and the loading
                // dialog.
                if (resultCode == 0)
                {
                    if (Utility.isEqual(Constans.exceptionModel, "Y"))
                    {
                        File f = new File(tempPath);
                        String absPath = f.getAbsolutePath();

                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The extension after the last '.', here "jpg", gives the MIME type for
                        // the attach-data intent.
                        String Ext = absPath.substring(absPath.lastIndexOf('.') + 1);
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        String mimeType = myMime.getMimeTypeFromExtension(Ext);
                        Uri uri = Uri.fromFile(new File(absPath));

                        // isOld true sends ACTION_ATTACH_DATA so the user picks a handler; false
                        // asks a crop activity to scale the image and set it as wallpaper.
                        if (isOld == true)
                        {
                            intent.setDataAndType(uri, mimeType);
                            intent.putExtra("mimeType", mimeType);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent localIntent1 = new Intent("com.android.camera.action.CROP");
                            localIntent1.setDataAndType(uri, "image/*");
                            localIntent1.putExtra("scale", true);
                            localIntent1.putExtra("set-as-wallpaper", true);
                            localIntent1.putExtra("noFaceDetection", true);
                            startActivity(localIntent1);
                        }
                    }
                    else
                    {
                        // The non-exception path opens SetBackgroundActivity with the local temp
                        // file and the original image URL.
                        Intent i = new Intent(UserImageDetailActivity.this, SetBackgroundActivity.class);
                        i.putExtra("idx", pm.getIdx());
                        i.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
                        i.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, pm.getImgOrgUrl());
                        hidemLoadingPopup();
                        startActivity(i);
                    }
                }

                // The banner is hidden whether or not the download succeeded; onResume shows it
                // again.
                if (bannerLayout != null)
                {
                    bannerLayout.setVisibility(View.GONE);
                }

                hidemLoadingPopup();
            }
        });

        downloader.doTask();
    }

    private void checkDir(String path)
    {
        File checkFile = new File(path).getParentFile();
        if (checkFile != null && !checkFile.exists())
        {
            checkFile.mkdirs();
        }
    }


    /**
     * Read and write the stored report list under PREF_USER_CLAIM; a missing value reads as an
     * empty string.
     */
    private static final boolean setCalimStr(Activity ctx, String val)
    {
        return ActivityPreference.setPreferenceString(ctx, PREF_USER_CLAIM, val);
    }

    private static final String getCalimStr(Activity ctx)
    {
        return ActivityPreference.getPreferenceString(ctx, PREF_USER_CLAIM, "");
    }
    
    /**
     * doInBackground only passes the model through, so onPostExecute applies it on the UI thread.
     */
    private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel>
    {
        @Override
        protected DetailInfoModel doInBackground(DetailInfoModel... params)
        {
            DetailInfoModel ret = new DetailInfoModel();

            ret = params[0];

            return ret;
        }

        @Override
        protected void onPostExecute(DetailInfoModel result)
        {
            // A non-empty liking flag from the server sets the tag; for users without login it is
            // then replaced by a check against the local favorite list.
            if (result.getLikingYn().length() > 0)
            {
                btnFavorite.setTag(result.getLikingYn());
            }

            if (LoginManager.isLogin(UserImageDetailActivity.this) == false)
            {
                String tmpNonLoginFavoriteUser = ProjectSetting.getNonLoginFavoriteUser(UserImageDetailActivity.this);
                if (null != tmpNonLoginFavoriteUser && tmpNonLoginFavoriteUser.length() > 0
                        && ("|" + tmpNonLoginFavoriteUser).contains("|" + mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx() + "|"))
                {
                    btnFavorite.setTag("Y");
                }
                else
                {
                    btnFavorite.setTag("N");
                }
            }

            String favoriteYn = "N";
            if (btnFavorite.getTag() != null)
            {
                favoriteYn = btnFavorite.getTag().toString();
            }

            if (Utility.isEqual(favoriteYn, "Y"))
            {
                btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
            }
            else
            {
                btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
            }

            // Counts are written into the item at the current pager position, and the pager is
            // invalidated so the shown page redraws.
            mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());

            if (result.getHeartCnt().length() > 0)
            {
                mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
            }

            vPagerImgDetail.invalidate();

            hideLoadingPopup();
            super.onPostExecute(result);
        }
    }

}
