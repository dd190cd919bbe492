/*
 * Shows the user's saved wallpapers, which getMoreListData requests with listFlag "liking", in a
 * swipeable detail pager and lets the user set one as background, save it to the phone, share it
 * or open the premium screens. onCreate reads the intent extras, wires every button to one click
 * listener and calls setData, which takes the shared list from Constans by photoFlag, drops ad
 * entries and, on its first run only, jumps to the image whose idx came in the intent. Swiping
 * near the end of the list requests the next server page; the response is appended to the same
 * Constans list and setData runs again. Count logs sent through FreeWallUtil can answer through
 * refreshHandler, whose DetailInfoModel updates the current item's save and heart counts. Each
 * share action first fetches a landing URL for the shown image and caches it in mShareUrl until
 * the page changes.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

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
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

/**
 * @Description 배경화면 : 보관함 상세
 */
public class MyBgImageDetailActivity extends FreeWallBaseFragmentActivity
{
    /**
     * Request and list context taken from the intent in onCreate; photoFlag "W" or "U" picks which
     * Constans list backs the pager, and it is also sent with every server request and count log.
     */
    String categoryIdx;
    String listFalg;
    String photoFlag;
    String Idx;
    /**
     * Picks the total-page count that bounds paging: 1 best, 2 new, 3 contest; any other value
     * gives a bound of 0, so no more pages are ever requested.
     */
    int categoryNo;
    /**
     * Last page number loaded, first parsed from the "page" extra and afterwards overwritten by
     * the "page" value of each more-list response.
     */
    int page;
    /**
     * Set before a more-list request and cleared in its response, so fast swiping near the end
     * sends only one request at a time.
     */
    boolean isLoadingMore;
    /**
     * Position of the starting image while setData positions the pager; set to -1 after its SHOW
     * log so later page selections all log.
     */
    int Index;

    DetailViewPager vPagerImgDetail;

    ImageButton btnSetBackground;
    ImageButton btnDownToPhone;
    ImageButton btnShare;
    ImageButton btnFavorite;

    HybridAdControl bannerLayout;

    //프리미엄
    LinearLayout linearPremiumBtn;
    Button btnPrev;
    Button btnNext;
    Button btnWhatPremium;
    Button btnGetPremium;
    RelativeLayout layoutIsPremium;
    LinearLayout linearFunction;
    LinearLayout linearBottom;

    /**
     * List shown by the pager, taken from Constans by photoFlag; trimArray removes ad entries from
     * it in place.
     */
    ArrayList<PhotoListModel> mIdmArray;
    /**
     * Latest detail info delivered to refreshHandler; refreshViewHandelr prefers its save count
     * when it is not empty.
     */
    DetailInfoModel mDim;
    FreewallPagerAdapter pagerAdapter;

    // 로컬 저장 위치
    String localPath;
    /**
     * Path of the file the last saveTemp call downloads to; the download callback reads it to
     * build the wallpaper intent.
     */
    String tempPath;
    ProgressDialog mProgressDia;
    LinearLayout linear_sharelayout;
    LinearLayout btn_share_kakaotalk;
    LinearLayout btn_share_kakaoStory;
    LinearLayout btn_share_etc;
    /**
     * Landing URL for the page on screen; cleared in onPageSelected so each image fetches its own
     * URL.
     */
    String mShareUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flag in Constans, reset each time this screen opens.
        Constans.isOneLine=false;
        setContentView(R.layout.activity_imagedetail);

        categoryIdx = getIntent().getStringExtra("categoryIdx");
        listFalg = getIntent().getStringExtra("listFalg");
        photoFlag = getIntent().getStringExtra("photoFlag");
        categoryNo= getIntent().getIntExtra("categoryNo", 0);
        Idx = getIntent().getStringExtra("idx");
        // The page extra arrives as a string and is parsed into the numeric field the more-list
        // paging compares against.
        page =Utility.parseInt(getIntent().getStringExtra("page")) ;

        vPagerImgDetail = (DetailViewPager) findViewById(R.id.vPagerImgDetail);
        // The listener must be attached before setData, so its onPageSelected handles the first
        // positioning and the premium button mode.
        vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener); // 페이지 변경 리스너

        btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
        btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
        linearPremiumBtn=(LinearLayout) findViewById(R.id.linearPremiumBtn);

        // 광고 설정
        bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
        // The banner is started here and again in every onResume, with onPause hiding it and
        // onDestroy destroying it.
        bannerLayout.showAdView(this);

        linearFunction=(LinearLayout) findViewById(R.id.linearFunction);	//하단 기능 버튼 레이아웃
        layoutIsPremium=(RelativeLayout) findViewById(R.id.layoutIsPremium);

        localPath = Utility.getBaseExternalFolder(this) + File.separator + "Freewall" + File.separator;

        //프리미엄 버튼들 초기화
        btnPrev=(Button) layoutIsPremium.findViewById(R.id.btnPrev);
        btnNext=(Button) layoutIsPremium.findViewById(R.id.btnNext);
        btnWhatPremium=(Button) findViewById(R.id.btnWhatPremium);
        btnGetPremium=(Button) findViewById(R.id.btnGetPremium);



        // Every image here comes from the liked list, so the favorite button starts in its "Y"
        // state with the added icon.
        btnFavorite.setTag("Y");
        btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);

        btnSetBackground.setOnClickListener(mOnClickListener);
        btnDownToPhone.setOnClickListener(mOnClickListener);
        btnShare.setOnClickListener(mOnClickListener);
        btnFavorite.setOnClickListener(mOnClickListener);

        //프리미엄 리스너
        btnPrev.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mOnClickListener);
        btnWhatPremium.setOnClickListener(mOnClickListener);
        btnGetPremium.setOnClickListener(mOnClickListener);

        // Reports one detail-screen view to the stats server each time the screen is created.
        FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");

        linearBottom =(LinearLayout) findViewById(R.id.linearBottom);

        linear_sharelayout =(LinearLayout) findViewById(R.id.linear_sharelayout);
        btn_share_kakaotalk =(LinearLayout) findViewById(R.id.btn_share_kakaotalk);
        btn_share_kakaoStory =(LinearLayout) findViewById(R.id.btn_share_kakaoStory);
        btn_share_etc =(LinearLayout) findViewById(R.id.btn_share_etc);
        btn_share_kakaotalk.setOnClickListener(mOnClickListener);
        btn_share_kakaoStory.setOnClickListener(mOnClickListener);
        btn_share_etc.setOnClickListener(mOnClickListener);


        //광고 바텀배너
        linearBottom.bringToFront();
        // Both bottom layers are raised above the pager, so the function bar and banner stay drawn
        // over the full-screen image.
        bannerLayout.bringToFront();

        bannerLayout.invalidate();
        linearBottom.invalidate();

        AdbrixTool.retention("img_in");

        // Runs last because it needs the pager, the buttons and the listener set up above.
        setData();
    }
    /**
     * true hides the normal function buttons and shows the premium buttons, false does the
     * opposite; only onPageSelected decides which.
     */
    private void isPremium(boolean istrue){
        if(istrue){
            linearFunction.setVisibility(View.GONE);
            linearPremiumBtn.setVisibility(View.VISIBLE);
        }
        else{
            linearFunction.setVisibility(View.VISIBLE);
            linearPremiumBtn.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed()  {
        // An open share panel takes the back press and is closed; only when it is hidden does the
        // activity finish.
        if(linear_sharelayout.getVisibility() == View.VISIBLE){
            controlShareLayout(false);
        }
        else{
            super.onBackPressed();
        }

    }

    /**
     * Slides the share panel in from the bottom or out to the bottom; visibility is set right
     * after the animation starts, so callers can check getVisibility at once.
     */
    private void controlShareLayout(boolean isShow){
        if(isShow){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
            animation.setStartOffset(10);

            linear_sharelayout.startAnimation(animation);
            linear_sharelayout.setVisibility(View.VISIBLE);
        }
        else{
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
            animation.setStartOffset(10);

            linear_sharelayout.startAnimation(animation);
            linear_sharelayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {

        // Any share panel left open before pausing is closed, the category marker is set and the
        // banner shown again before the superclass resumes.
        if (bannerLayout != null) {
            bannerLayout.onResume();
        }
        if(linear_sharelayout.getVisibility() == View.VISIBLE)
        {
            controlShareLayout(false);
        }
        Constans.category="MYBG";
        //@@ 광고 이미지
        if(bannerLayout!=null) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerLayout.showAdView(this);
        }
        super.onResume();
    }
    @Override
    protected void onDestroy() {

        // The ad view is destroyed before the superclass teardown, and the adapter reference is
        // dropped with it.
        if (bannerLayout != null) {
            bannerLayout.destroy(); // 광고 중지
        }
        pagerAdapter = null;
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // The banner is paused and also hidden, since onResume shows it again.
        if (bannerLayout != null) {
            bannerLayout.onPause();
        }

        //@@ 광고 이미지
        if(bannerLayout!=null)
            bannerLayout.setVisibility(View.GONE);
        super.onPause();
    }
    /* 페이지 리스너 생성 */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(linear_sharelayout.getVisibility() == View.VISIBLE){
                controlShareLayout(false);
            }
            // Any swipe closes the share panel. The next page is requested when the pager is
            // exactly five items from the end, for example at position 15 of a 20-item list, and
            // only while page+1 is within the total page count for categoryNo, the list is not
            // CONTEST and no request is in flight.
            int pagecount = 0;
            if(position == pagerAdapter.getCount() - 5)    {
                //페이지 체크
                switch (categoryNo) {
                    case 1:
                        pagecount = Constans.bestTotalPage;
                        break;
                    case 2:
                        pagecount = Constans.newTotalPage;
                        break;
                    case 3:
                        pagecount = Constans.contestTotalPage;
                }

                if(page+1 <= pagecount && !Utility.isEqual(listFalg,"CONTEST") && !isLoadingMore) {
                    isLoadingMore = true;
                    // page++ increments the field before getMoreListData runs, so the request it
                    // builds already carries the next page number.
                    getMoreListData(page++);
                }
            }
        }
        @Override
        public void onPageSelected(int position) {
            // The cached share URL belongs to the previous image, so it is dropped and the next
            // share asks the server again.
            mShareUrl = null;
            //다른페이지 눌렀을 때 상세화면 조회 카운트
            if(Index != position) {
                // Sends a SHOW count for the newly selected image; refreshHandler receives the
                // detail reply. During the first setData, Index equals the target position, so
                // that selection is skipped here and logged by setData itself.
                FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, mIdmArray.get(position).getImgNum(), "SHOW", photoFlag, null, refreshHandler);
            }
            //프리미엄인지 확인
            boolean isNeedPremium = Utility.isEqual("Y", mIdmArray.get(position).getPremium());
            // 멤버십여부 확인 후 버튼모드 변경
            boolean isPreminum=Utility.parseInt(Constans.premiumDate) > 0;
            // Premium buttons are shown only when the image is marked premium "Y" and
            // Constans.premiumDate parses to 0 or less; a member with a positive date, or a free
            // image, keeps the normal buttons.
            if (isNeedPremium)
            {
                if (isPreminum)
                {
                    isPremium(false);
                }
                else
                {
                    isPremium(true);
                }
            } else
            {
                isPremium(false);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            // When a swipe settles, the adapter is told to refresh, so appended pages and updated
            // counts show on the visible fragments.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    LL.d("pagerAdapter", "pagerAdapter  is Null");
                }
            }
        }
    };
    /**
     * Handles replies from the count logs: what 1000 carries a DetailInfoModel, which is stored in
     * mDim and applied to the current item through InfoUpdater.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                mDim=(DetailInfoModel)msg.obj;
                InfoUpdater infoUpdater = new InfoUpdater();
                infoUpdater.execute(mDim);
            }
        }
    };

    /**
     * Requests one page of the member's liked photos for this photoFlag; the page parameter is
     * read from the field, and the reply goes to getMoreListDataListener.
     */
    private void getMoreListData(int p) {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list.json");
        // Sets the shared category marker to "O" while loading more; onResume sets it back to
        // "MYBG".
        Constans.category="O";
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
        requestData.addParam("listFlag","liking");
        requestData.addParam("page", page + "");
        requestData.addParam("photoFlag", photoFlag);
        requestData(parser, requestData, getMoreListDataListener);
    }
    OnResponseListener getMoreListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int id, ResponseData response) {
            // The response's page value replaces the local counter, and the loading flag is
            // cleared before parsing so a later scroll can ask again.
            page = Utility.parseInt(response.getItemValue("page"));
            isLoadingMore = false;

            // Each array item becomes a PhotoListModel. The batch is appended to the Constans list
            // that matches photoFlag, and other flags append nothing.
            int len = response.getItemArrayCount();
            ArrayList<PhotoListModel> arrayList = new ArrayList<PhotoListModel>();
            for (int i = 0; i < len; i++) {
                PhotoListModel idm = new PhotoListModel();
                arrayList.add(idm.CreateDataModel(response, i));
            }

            if(Utility.isEqual(photoFlag, "W"))
                Constans.getInst().addNoAdmyBgList(arrayList);
            else if(Utility.isEqual(photoFlag, "U"))
                Constans.getInst().addNoAdmyUserBgList(arrayList);

            // setData reloads the list, removes ad entries again and, as the first load is already
            // done, only notifies the adapter.
            setData();
        }
    };

    /**
     * On the first call it builds the adapter and moves to the image from the intent; later calls
     * only refresh the adapter.
     */
    private void setData() {
        vPagerImgDetail.setOffscreenPageLimit(0);

        // "W" picks the wallpaper list and "U" the user-upload list; the adapter's boolean flag is
        // true only for "U".
        if(Utility.isEqual(photoFlag, "W"))
            mIdmArray = Constans.getInst().getNoAdmyBgList();
        else if(Utility.isEqual(photoFlag, "U"))
            mIdmArray = Constans.getInst().getNoAdmyUserBgList();

        if (pagerAdapter == null) {
            pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
            if(Utility.isEqual(photoFlag, "W"))
                pagerAdapter.setData(mIdmArray, false);
            else if(Utility.isEqual(photoFlag, "U"))
                pagerAdapter.setData(mIdmArray, true);

            vPagerImgDetail.setAdapter(pagerAdapter);
        }
        //광고 항목을 지운 리스트에서 위치를 계산해야 함
        trimArray();
        // After the first positioning the method only refreshes the pages, leaving the user's
        // current page alone.
        if (!isFirst) {
            pagerAdapter.notifyDataSetChanged();
            return;
        }
        isFirst = false;
        // The position is looked up after trimArray, because removing ad entries shifts indexes.
        // For example, with an ad at 2, an image at 5 moves to 4.
        Index=getPos(Idx);
        pagerAdapter.notifyDataSetChanged();
        // Moving to the target page fires onPageSelected, which sees Index equal to the position
        // and skips its own SHOW log.
        vPagerImgDetail.setCurrentItem(Index);

        // Logs the starting image once here, then sets Index to -1 so every later onPageSelected
        // logs.
        if(Index>-1) {
            FreeWallUtil.sendCountLog(this, mIdmArray.get(Index).getImgNum(), "SHOW", photoFlag, null, refreshHandler);
            Index=-1;
        }
    }
    /**
     * Walks from the end to the start so removing an item never shifts an entry that has not been
     * checked yet.
     */
    private void trimArray()
    {
        for (int i=mIdmArray.size()-1; i>=0; i--)
        {
            if (mIdmArray.get(i).isAd)
            {
                mIdmArray.remove(i);
            }
        }
    }
    /**
     * Returns the first position whose idx matches. With no match it returns the last position,
     * for example 4 in a 5-item list, or 0 for an empty list.
     */
    private int getPos(String idx)
    {
        int pos=0;
        for (int i = 0; i < mIdmArray.size(); i++)
        {
            if ( Utility.isEqual(mIdmArray.get(i).getIdx(), idx))
            {
                return i;
            }
            pos=i;
        }
        return pos;
    }
    // 클릭 리스너 생성
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The position on screen is read once and used by the branches that act on the current
            // image.
            int position = vPagerImgDetail.getCurrentItem();
            switch (v.getId())
            {
                //배경화면 버튼 클릭
                case R.id.btnSetBackground:
                    AdbrixTool.retention("img_setting");
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, mIdmArray.get(position).getImgNum(), "BACK", photoFlag, null, null);
                    // On API level 16 and above, saveTemp runs with isOld false. Older devices on
                    // an exception model first get ExceptionBgDialog, whose setBgHandler calls
                    // saveTemp with isOld true, and other older devices call it directly with
                    // true.
                    if (Build.VERSION.SDK_INT > 15) {
                        saveTemp(mIdmArray.get(position), false);
                    } else if (Utility.isEqual(Constans.exceptionModel, "Y")) {
                        ExceptionBgDialog dia = new ExceptionBgDialog(MyBgImageDetailActivity.this);
                        dia.setHandler(setBgHandler);
                        dia.show();

                    } else {
                        saveTemp(mIdmArray.get(position), true);
                    }
                    break;
                //휴대폰에 저장 버튼 클릭
                case R.id.btnDownToPhone:
                    AdbrixTool.retention("img_save");
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    // Starts a background download of the current image; when it finishes,
                    // refreshViewHandelr sends the SAVE count.
                    saveToMyPhone(mIdmArray.get(vPagerImgDetail.getCurrentItem()));
                    break;
                //공유
                case R.id.btnShare:
                    AdbrixTool.retention("share");
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }
                    else
                        controlShareLayout(true);
                    break;
                case R.id.btn_share_kakaotalk:
                    AdbrixTool.retention("share_talk");
                    choiceShareAction(0);
                    break;
                case R.id.btn_share_kakaoStory:
                    AdbrixTool.retention("share_story");
                    choiceShareAction(1);
                    break;
                case R.id.btn_share_etc:    //기타공유
                    AdbrixTool.retention("share_etc");
                    choiceShareAction(2);
                    break;
                //좋아요
                case R.id.btnFavorite:
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }
                    boolean nowIsFavorite = Utility.isEqual("Y", "Y");
                    if (nowIsFavorite) {
                        Utility.showToast(MyBgImageDetailActivity.this, "이미 추가된 이미지 입니다.");
                    } else {
                        String img_num = mIdmArray.get(position).getImgNum();
                        FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, mIdmArray.get(position).getImgNum(), "LIKINGCOUNT", photoFlag, null, null);
                        if (LoginManager.isLogin(MyBgImageDetailActivity.this)) {// 로긴이되어 있는 경우
                            AdbrixTool.retention("img_liking");
                            addFavorite(img_num, photoFlag);
                        } else { // 로긴이 안 된 경우는 로컬에 임시 저장
                            if (ProjectSetting.getNonLoginFavoriteCnt(MyBgImageDetailActivity.this) == 30) {
                                Utility.showToast(MyBgImageDetailActivity.this, getString(R.string.nonlogintoast));
                            } else {
                                String favorite = ProjectSetting.getNonLoginFavorite(MyBgImageDetailActivity.this);
                                ProjectSetting.setNonLoginFavoriteCnt(MyBgImageDetailActivity.this, ProjectSetting.getNonLoginFavoriteCnt(MyBgImageDetailActivity.this) + 1);
                                ProjectSetting.setNonLoginFavorite(MyBgImageDetailActivity.this, favorite + img_num + "|");
                                btnFavorite.setTag("Y");
                                btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
                                Utility.showToast(MyBgImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
                            }

                        }
                    }
                    break;
                //이전 이미지
                case R.id.btnPrev:
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    // Steps one page back or forward from the premium buttons; ViewPager keeps the
                    // index inside the adapter's range.
                    vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem() - 1);
                    break;
                //다음 이미지
                case R.id.btnNext:
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem() + 1);
                    break;
                //프리미엄 설명
                case R.id.btnWhatPremium:
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    // The second constructor argument is passed as true for the membership help
                    // popup.
                    PremiumHelpDialog whatPrimDialog=new PremiumHelpDialog(MyBgImageDetailActivity.this,true);		//멤버십 설명팝업
                    whatPrimDialog.show();

                    break;
                //멤버십 클릭
                case R.id.btnGetPremium:
                    if(linear_sharelayout.getVisibility() == View.VISIBLE){
                        controlShareLayout(false);
                    }

                    Intent demoIntent = new Intent();
                    // Opens the premium purchase screen.
                    demoIntent= new Intent(getApplicationContext(),PremiumActivity.class);
                    startActivity(demoIntent);
                    break;
            }
        }
    };
    /**
     * Receives the choice made in ExceptionBgDialog: what 1000 sets the current image as wallpaper
     * on the old-device path (isOld true).
     */
    Handler setBgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                saveTemp(mIdmArray.get(vPagerImgDetail.getCurrentItem()),true);

            }
        }
    };

    private boolean m_isFirstValue = false;
    /**
     * Hides any loading popup before showing a new one, then sends a LIKING request for the image
     * number and member.
     */
    private void addFavorite(String img_num,String photoFlag){
        hideLoadingPopup();
        // 좋아요 추가
        showLoadingPopup();
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(this, "wp_photo_process.json");
        requestData.addParam("idx", img_num);
        requestData.addParam("mode", "LIKING");
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
        requestData.addParam("photoFlag", photoFlag);
        requestData(parser, requestData, addFavoriteListener);
    }

    /**
     * On the reply it shows the favorite message, sets the button to the added state and closes
     * the loading popup.
     */
    OnResponseListener addFavoriteListener = new OnResponseListener() {
        @Override
        public void onResponse(int id, ResponseData response) {
            Utility.showToast(MyBgImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
            btnFavorite.setTag("Y");
            btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
            hideLoadingPopup();
        }
    };
    /**
     * Called by the phone download job: what 1000 sends a SAVE count for the current image,
     * passing the save count so the server reply can update it through refreshHandler.
     */
    Handler refreshViewHandelr = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                String saveCount = "";
                // The count from the last detail reply is used when it is not empty; otherwise the
                // list item's own save count is sent.
                if(mDim!=null && mDim.getSaveCnt().length()>0)
                    saveCount = mDim.getSaveCnt();
                else
                    saveCount = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();

                FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgNum(), "SAVE", photoFlag, saveCount, refreshHandler);
            }
        }
    };
    /**
     * True until setData has positioned the pager on the image from the intent.
     */
    boolean isFirst=true;
    //saveCnt, heart_cnt
    private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel>
    {
        /**
         * Receives the DetailInfoModel from refreshHandler and passes it straight through; the
         * update itself happens in onPostExecute on the UI thread.
         */
        @Override
        protected DetailInfoModel doInBackground(DetailInfoModel... params) {
            DetailInfoModel dim=new DetailInfoModel();
            dim=params[0];
            return dim;
        }

        @Override
        protected void onPostExecute(DetailInfoModel result) {
            // Writes the new save count into the item on screen; the heart count is replaced only
            // when the reply has a non-empty value.
            mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
            if(result.getHeartCnt().length()>0)
                mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
            vPagerImgDetail.invalidate();
            hideLoadingPopup();
            super.onPostExecute(result);
        }
    }
    /**
     * Each call creates a new non-cancellable dialog and keeps only the latest one in mProgressDia
     * for hidemLoadingPopup.
     */
    private void showLoadingPopup(String msg)
    {
        mProgressDia = new ProgressDialog(this);
        mProgressDia.setMessage(msg);
        mProgressDia.setCancelable(false);
        mProgressDia.show();
    }

    /**
     * Dismisses the dialog from showLoadingPopup; it does nothing when none has been created.
     */
    private void hidemLoadingPopup()
    {
        if (mProgressDia != null)
            mProgressDia.dismiss();
    }

    private void saveToMyPhone(PhotoListModel idm)
    {
        // The third constructor argument is passed as true for saving to the phone; the job
        // reports back through refreshViewHandelr.
        FreewallImageDownloader job = new FreewallImageDownloader(this,idm,true);
        job.setHandler(refreshViewHandelr);
        job.execute("");
    }

    /**
     * Downloads the image and, once that succeeds, opens the screen that sets it as wallpaper. The
     * loading dialog is dismissed in the result callback whatever the outcome.
     */
    private void saveTemp(final PhotoListModel idm, final boolean isOld)
    {
        showLoadingPopup("배경화면 설정 화면으로 이동합니다.");

        HttpFileDownloader fileDownloader;
        // Exception models download the original image to mkw_<idx>.jpg in the base external
        // folder; other devices download the background-size image to temp.jpg in the download
        // path, replacing the file each time.
        if(Utility.isEqual(Constans.exceptionModel, "Y")){
            String downloadFullPath = FreeWallUtil.getBaseExternalFolder(getApplicationContext()) + File.separator;
            String fname = "mkw_" + idm.getIdx() + ".jpg";
            tempPath =  downloadFullPath + fname;
            fileDownloader = new HttpFileDownloader(idm.getImgOrgUrl(), tempPath);
        }
        else
        {
            tempPath = ProjectSetting.getDownpath(getApplicationContext()) + "temp.jpg";
            fileDownloader = new HttpFileDownloader(idm.getImgBackUrl(), tempPath);
        }
        // The parent folder is created before the download starts, so the downloader can write to
        // tempPath.
        checkDir(tempPath);

        fileDownloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onResult(long pos) {
                // A result of 0 marks success; any other value skips the intent and only hides the
                // banner and the dialog.
                if (pos == 0)// 성공
                {
                    if(Utility.isEqual(Constans.exceptionModel, "Y")){
                        String selectpath = new File(tempPath).getAbsolutePath();
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // The MIME type comes from the file extension, so a name such as
                        // mkw_12.jpg gives jpg, which MimeTypeMap maps to image/jpeg.
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(selectpath.substring(selectpath.lastIndexOf('.') + 1));
                        Uri uri = Uri.fromFile(new File(selectpath));
                        // isOld true sends an ATTACH_DATA "set as" intent; otherwise the image
                        // goes to the camera crop action with set-as-wallpaper enabled.
                        if (isOld) {
                            intent.setDataAndType(uri, mimeType);
                            intent.putExtra("mimeType", mimeType);
                            startActivity(intent);
                        } else {
                            Intent cropIntent = new Intent("com.android.camera.action.CROP");
                            cropIntent.setDataAndType(uri, "image/*");
                            cropIntent.putExtra("scale", true);
                            cropIntent.putExtra("set-as-wallpaper", true);
                            cropIntent.putExtra("noFaceDetection", true);
                            startActivity(cropIntent);
                        }
                    }
                    else {
                        // Other devices hand the downloaded file path, the image idx and the
                        // original URL to SetBackgroundActivity.
                        Intent in = new Intent(MyBgImageDetailActivity.this, SetBackgroundActivity.class);
                        in.putExtra("idx", idm.getIdx());
                        in.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
                        in.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, idm.getImgOrgUrl());
                        hidemLoadingPopup();
                        startActivity(in);
                    }
                }
                //광고 이미지 처리
                if (bannerLayout != null) {
                    // The banner is hidden before leaving for the wallpaper screen; onResume shows
                    // it again on return.
                    bannerLayout.setVisibility(View.GONE);
                }
                hidemLoadingPopup();
            }
        });
        fileDownloader.doTask();
    }
    // 저장할 파일의 상위 폴더가 없으면 만든다
    private  void checkDir(String dstPath) {
        // mkdirs creates any missing ancestors as well; a path with no parent is left as is.
        File destFile = new File(dstPath);
        File parentDir = destFile.getParentFile();
        if (parentDir != null && parentDir.exists() == false) {
            parentDir.mkdirs();
        }
    }
    int shareModeIdx=-1;//공유 url 을 받은 뒤 실행할 공유 방식
    private void choiceShareAction(int mode)
    {
        // Mode 0 shares to KakaoTalk, 1 to KakaoStory and 2 through the system chooser. A share
        // URL already received for the current page is reused without asking the server again.
        if(mShareUrl != null && mShareUrl.length() > 0)
        {
            // Each mode that matches a case runs right away on the cached URL; a mode with no case
            // does nothing.
            switch (mode){
                case 0:
                    shareKakaoTalkLink(mShareUrl);
                    break;
                case 1:
                    shareKakaoStoryLink(mShareUrl);
                    break;
                case 2:
                    shareBg(mShareUrl);
                    break;
            }

        }
        else
        {//url 을 받은 후 공유
            // The mode is remembered while the URL request is in flight; getShaerUrlListener
            // replays choiceShareAction with it.
            shareModeIdx=mode;
            getShaerUrl(mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgNum(), photoFlag);
        }
    }
    /**
     * Asks the server for the landing URL of one image; the reply goes to getShaerUrlListener.
     */
    private  void getShaerUrl(String imgnum, String photoFalg)
    {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
        requestData.addParam("photoFlag", photoFalg);
        requestData.addParam("idx", imgnum);
        requestData(parser, requestData, getShaerUrlListener);
    }

    OnResponseListener getShaerUrlListener = new OnResponseListener() {
        @Override
        public void onResponse(int reqType, ResponseData response) {
            // The URL is cached before the replay, so choiceShareAction takes its cached branch
            // and does not request again. An empty URL shares nothing, and the pending mode is
            // cleared either way.
            mShareUrl=response.getItemValue("shareLandingUrl");

            if (mShareUrl != null && mShareUrl.length() > 0)
                choiceShareAction(shareModeIdx);
            shareModeIdx=-1;


        }
    };


    /**
     * Builds the KakaoTalk link from the current image's number, its list thumbnail URL and
     * photoFlag through KakaoUtility.
     */
    private void shareKakaoTalkLink(String url){
        String img_num = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgNum();
        String imgListUrl = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl();
        KakaoUtility.shareKakaoTalkLink(this, photoFlag, img_num, imgListUrl);
    }

    private void shareKakaoStoryLink(String url){

        // When KakaoStory cannot take the intent, a confirmation dialog asks the user to install
        // or update it and the method returns without sharing.
        StoryLink storyLink = StoryLink.getLink( getApplicationContext());

        if (!storyLink.isAvailableIntent()){
            final AlertDialog.Builder dlg = new AlertDialog.Builder(MyBgImageDetailActivity.this);
            dlg.setTitle("확인")
                    .setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
                    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }

        String img_num = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgNum();

        // 글을 미리 작성하는 부분
        Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
        // The post is prefilled with a title, the original image URL as a one-element array and
        // the article type.
        urlInfoAndroid.put("title","[무료배경화면] 혼자보기 아까운 배경화면 공유!");
        urlInfoAndroid.put("imageurl", new String[]{mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl()});
        urlInfoAndroid.put("type", "article");
        try {
            FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, img_num, "KAKAOSTORYSHARE", photoFlag, null, null);
            // The KAKAOSTORYSHARE count is sent before the link opens. A NameNotFoundException
            // from the version lookup is printed, and the link is then not opened.
            storyLink.openKakaoLink(this, url, getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "무료배경화면", "UTF-8",
                    urlInfoAndroid);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void shareBg(String url)
    {
        // Shares the landing URL as plain text after a fixed title line, through the system
        // chooser so the user picks the app.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n" + url);

        startActivity(Intent.createChooser(share, "Choose"));

        // The SHARE count is sent as soon as the chooser opens and the banner is hidden; onResume
        // shows it again.
        FreeWallUtil.sendCountLog(MyBgImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgNum(), "SHARE", photoFlag, null, null);

        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
