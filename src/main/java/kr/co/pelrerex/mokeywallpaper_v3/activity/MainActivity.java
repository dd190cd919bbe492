/*
 * Hosts the app's three-page main screen (search, category, my home) in a ViewPager and drives its
 * startup, tab switching, deep-link landing and the intro and exit ad sequences. Startup is a
 * chain of server callbacks: the device-info response calls initMain, setPager builds the pages
 * and requests the "T" popup data, whose handler adds an optional list header, loads category data
 * and calls setDrawerPager, which may request the "I" intro list, and that leads through a short
 * AdMob wait to the intro ads. Intro and exit ads are chosen from server-ordered lists (introAd,
 * quitAd) through the indices introADIndex and quitADIndex, and a failed, free or missing ad moves
 * the index on to the next entry. The exit sequence ends at the in-house exit popup once the index
 * runs past the list. Flags such as isBack, isIntroSet, isFirst, isHandler and subDepthFlag, plus
 * static values in Constans, are shared by these callbacks, so the order in which they are set
 * matters.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyCloseAd;
import com.fsn.cauly.CaulyCloseAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.ApkUtility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.DeviceIdx;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.BubbleAdMediationData;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.cp.LikingIdCpData;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.CategoryItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExitPopup;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.MezzoExitDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroAdGroup;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroPopupClickDB;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.PrefIntroAd;
import kr.co.pelrerex.mokeywallpaper_v3.layout.CategoryLayout;
import kr.co.pelrerex.mokeywallpaper_v3.layout.DrawerPageLayout;
import kr.co.pelrerex.mokeywallpaper_v3.layout.MyHomeLayout;
import kr.co.pelrerex.mokeywallpaper_v3.layout.SearchLayout;
import kr.co.pelrerex.mokeywallpaper_v3.listview.CategoryListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.stats.GA;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.AppDeviceInfoNew;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SimpleCrypto;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.VPAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

@SuppressLint("HandlerLeak")
public class MainActivity extends FreeWallBaseActivity implements ActivityProvider {
	/**
	 * View id given to the inflated list header in getPopupDataListener, so the shared
	 * mOnClickListener can recognise a header tap in its switch.
	 */
	static final int HEADER_ID = 9001;
	/**
	 * Negative ad error codes that showErrLog maps to log lines; each value is distinct so the
	 * switch there can tell them apart.
	 */
	static final int MAN_API_TYPE_ERROR = -300;
	static final int MAN_APP_ID_ERROR = -400;
	static final int MAN_ID_BAD = -600;
	static final int MAN_ID_NO_AD = -700;
	static final int MAN_SERVER_ERROR = -200;
	static final int MAN_WINDOW_ID_ERROR = -500;
	static final int NETWORK_ERROR = -100;

	/**
	 * Banner ad view; it is shown on the search and category tabs, hidden on the search tab in
	 * onPause, and hidden and destroyed when the my home tab is selected.
	 */
	public HybridAdControl bannerLayout;

	/**
	 * Close-type Cauly ad used as one network of the exit sequence; its callbacks live in
	 * caulyListener.
	 */
	private CaulyCloseAd 		m_caulyCloseAd;
	private RelativeLayout relaMain, relaActionBar, relaTutorial,relaCateTutorial, relaMyHomeTutorial;
	private MezzoExitDialog 	mMezzoExitDialog;
	private MultiColumnListView listMainList;
	private PinterestAdapter plAdapter;

	private float prevX = 0.0f;					/** 스크롤 방향 판단을 위한 X좌표 */
	private boolean direction;                  /** 스크롤의 방향값 오른쪽 : true / 왼쪽 : false */
	private int totalPage;

	private int currentPage = 0;
	
	private ImageButton btnCatrgory ;
	private ImageButton btnCenter ;
	private ImageButton btnMyHome ;
	
	private Button btnConfirm ;
	private Button btnCateConfirm ;
	private Button btnMyHomeConfirm ;
	
	private Button btnRegist ;
	
	private ViewPager vpDrawer ;
	
	private ImageView imvNewIcon;
	private ImageView imvCateNewIcon;


	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	
	private VPAdapter mVPAdapter ;
	private ViewPager VPmain;
	
	private ImageView imgNavi1, imgNavi2;

	/**
	 * Deep-link values copied from the launching intent in onResume and read by setPager and
	 * landingProcess; landingProcess sets LANDING_IDX, IMAGE_IDX and IMAGE_FLAG back to null once
	 * it has used them.
	 */
	private String  LANDING_IDX = null, MAINPAGE_POS = null, IMAGE_IDX = null, IMAGE_FLAG= null;
	
	/**
	 * Set with adIdx when the user opens a photo or a category; onPause clears both, and adIdx is
	 * passed to the interstitial manager on a search image click.
	 */
	public boolean subDepthFlag = false;
	public String adIdx ="";


	private boolean isLoading = false;

	/**
	 * Guards the exit flow in onBackPressed so a second back press while it is running starts
	 * nothing new.
	 */
	boolean isBack ;

	/**
	 * Read from the "edata_not_ad" intent extra; when true, onResume does not show the
	 * interstitial on the search tab.
	 */
	private boolean isNotAd;
	private boolean mInitActivity;

	/**
	 * Preference keys holding the day on which the user last cleared the my home and category NEW
	 * icons.
	 */
	private static final String PREF_CHECKDATE = "pref_checkdate";
	private static final String PREF_CATECHECKDATE = "pref_cate_checkdate";
	
	private Handler mAdmobLoadedHandler;	//애드몹 리소스에 대한 loaded 처리에서의 딜레이 체크용..
	private Runnable mAdmobCheckPollerRunnable;
	private InterstitialAd mInterstitialAd;
	private CaulyInterstitialAd mCaulyAd;
	/**
	 * Records whether the current AdMob interstitial belongs to the intro or the exit sequence, so
	 * the analytics event carries the right label.
	 */
	private boolean mIsInterstitalForIntro;
	
	/**
	 * Created on the first search image click by interstitialAdTrunEvent; onResume on the search
	 * tab only shows its ad once it exists.
	 */
	private InterstitialAdManager mInterstitialAdManager;

	/**
	 * Mutes or unmutes the music stream around a full-screen ad; API 23 and later use
	 * adjustStreamVolume with the mute flags, older releases the deprecated setStreamMute.
	 */
	private void setSoundMute(boolean isMute)
	{
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

		if(audioManager == null)
			return;

		if (isMute == true)
		{
			// The volume is stored before muting so the unmute branch can restore the exact level
			// afterwards, e.g. level 7 is saved here and set again after the ad closes.
			mCurVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(Build.VERSION.SDK_INT >= 23){
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
			}else{
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}
		else
		{
			// Restoring is skipped only for a negative stored index; with the initial value 0 the
			// unmute branch still runs and sets the volume to 0.
			if (mCurVolumeIndex >= 0)
			{
				if(Build.VERSION.SDK_INT >= 23){
					audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
				}else{
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				}
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurVolumeIndex, 0);
			}
		}
	}
	/**
	 * Handles a search image click (searchHandler message 2000): the manager is created lazily and
	 * handed the index of the last opened item.
	 */
	private void interstitialAdTrunEvent(){
		
		if(mInterstitialAdManager == null){
			mInterstitialAdManager = new InterstitialAdManager();
		}
		
		mInterstitialAdManager.trunAdEvent(MainActivity.this,adIdx);
	}
	
	/**
	 * Music-stream volume saved by setSoundMute(true) and restored by setSoundMute(false).
	 */
	private int mCurVolumeIndex = 0;
	
	private View header;

	private CategoryLayout mCategoryLayout;
	private SearchLayout mSearchLayout;
	private MyHomeLayout mMyHomeLayout;

	private boolean isLogin;

	private WallpaperLoadingDailog mMainLoading;

	/**
	 * Builds the static views and ad objects, then waits for the device-info response before the
	 * pages themselves are created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		mInitActivity = false;


		isNotAd = getIntent().getBooleanExtra("edata_not_ad", false);

		// Takes the AdMob interstitial the application object holds; if there is none,
		// mInterstitialAd stays null and later ADMOB entries are skipped.
		createAdMobInterstitial();
		
		// The close ad is built once per activity instance, with the default banner turned off,
		// and reports to caulyListener.
		if(m_caulyCloseAd == null)
		{
			LL.d(Constans.TAG_AD_CLOSE, "Constans.CAULY_KEY     :   YOUR_CAULY_APP_CODE");
			
            m_caulyCloseAd = new CaulyCloseAd();
            CaulyAdInfo closeAdInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE")
            .enableDefaultBannerAd(false).build();
            m_caulyCloseAd.setAdInfo(closeAdInfo);
            m_caulyCloseAd.setCloseAdListener(caulyListener);
 
		}

		imageLoader =ImageLoader.getInstance();
		// Shared image options: the app icon stands in while loading, for an empty URL and on
		// failure, with memory and disc caching on.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.main_icon)
				.showImageForEmptyUri(R.drawable.main_icon)
				.showImageOnFail(R.drawable.main_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();  

		setGlobalFont(getWindow().getDecorView());


		relaActionBar = (RelativeLayout)findViewById(R.id.relaActionBar);
		bannerLayout = (HybridAdControl)findViewById(R.id.bannerLayout);
		relaTutorial = (RelativeLayout)findViewById(R.id.relaTutorial);

		relaCateTutorial = (RelativeLayout)findViewById(R.id.relaCateTutorial);
		relaMyHomeTutorial = (RelativeLayout)findViewById(R.id.relaMyHomeTutorial);

		vpDrawer = (ViewPager)findViewById(R.id.vpDrawer);
		btnRegist = (Button)findViewById(R.id.btnRegist);

		btnCatrgory = (ImageButton)relaActionBar.findViewById(R.id.btnCatrgory);
		btnMyHome = (ImageButton)relaActionBar.findViewById(R.id.btnMyHome);
		btnCenter = (ImageButton)relaActionBar.findViewById(R.id.btnCenter);
		imvNewIcon = (ImageView)relaActionBar.findViewById(R.id.imvNewIcon);
		imvCateNewIcon = (ImageView)relaActionBar.findViewById(R.id.imvCateNewIcon);
		
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnCateConfirm = (Button)findViewById(R.id.btnCateConfirm);
		btnMyHomeConfirm = (Button)findViewById(R.id.btnMyHomeConfirm);

		btnCatrgory.setOnClickListener(mOnClickListener);
		btnMyHome.setOnClickListener(mOnClickListener);
		btnCenter.setOnClickListener(mOnClickListener);
		btnConfirm.setOnClickListener(mOnClickListener);
		btnCateConfirm.setOnClickListener(mOnClickListener);
		btnMyHomeConfirm.setOnClickListener(mOnClickListener);
		btnRegist.setOnClickListener(mOnClickListener);
		
		

		// Device registration request; the whole main screen is built inside its success callback.
		AppDeviceInfoNew adin = new AppDeviceInfoNew();
		adin.send(this, "Y");
		adin.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				// Only a zero result code whose payload passes reponseCheck continues; on any
				// other response initMain is not called and the pager is never created.
				if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
					String strIdx = responseData.getItemValue("deviceIdx");
					DeviceIdx.setDeviceIdx(getApplicationContext(), Utility.IsNull(strIdx));
					
					String strFirstRunningDate = responseData.getItemValue("firstRunningDate");
					MW_Preference.setPromotionFirstRunningDate(getApplication(), strFirstRunningDate);
					
					// initMain runs only after the device index is stored, so the later requests
					// can carry it.
					initMain();
					initPolling();
					// 기존 설치되었던 프로모션 앱의 로그를 전송한다. 
					CpiUtiltiy.sendLog(getApplicationContext());					
				}
			}
		});

		// Filled by the "I" response in getPopupDataListener and read by initAdGroupListEx; it is
		// created here so that read is not on null.
		introAllAdModel = new ArrayList<IntroPopupModel>(); 

		// Bubble ad state is cleared before a new load, so data from an earlier launch is not
		// reused.
		BubbleAdMediationData.clearInfo(this);
		BubbleAdMediationData.loadBubbleAd(this);
		
		AdbrixTool.retention("main");

	}

	/**
	 * Writes the signed-in member's encrypted id, join flag, member index and secret as one row to
	 * the shared content provider; all existing rows are deleted first, so at most this one row
	 * remains. If encryption throws, every value becomes empty and no row is inserted; when the
	 * member is signed out the table is only emptied.
	 */
	@SuppressWarnings("unused")
	private void setLikingIdCP() {
		// 라이킹 인증 연동 CP
		WallpaperApplication mApplication = (WallpaperApplication) getApplicationContext();
		if (LoginManager.isLogin(getApplicationContext())) {
			ContentResolver cr = getContentResolver();
			// 삭제..
			cr.delete(LikingIdCpData.LikingIdCpTableData.CONTENT_URI, null, null);

			MemberData memberData = mApplication.getMemberData();
			LL.i("LikingCp", "Login ID : " + memberData.getData(MemberData.KEY_MEMBER_ID));
			LL.i("LikingCp", "Login GAIP FLAG : " + LoginManager.getLoginGaipFlag(getApplicationContext()));
			LL.i("LikingCp", "Login MEMBER IDX : " + memberData.getData(MemberData.KEY_MEMBER_IDX));

			String strLikingId = "";
			String strGaipFlag = "";
			String strMemberIdx = "";
			String strMemberSec = "";
			try {
				strLikingId = SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberData.getData(MemberData.KEY_MEMBER_ID));
				strGaipFlag = SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", LoginManager.getLoginGaipFlag(getApplicationContext()));
				strMemberIdx = SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberData.getData(MemberData.KEY_MEMBER_IDX));
				strMemberSec = SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", memberData.getData(MemberData.KEY_MEMBER_SEC));
			} catch (Exception e) {
				LL.i("LikingCp", "암호화 실패..");
				strLikingId = "";
				strGaipFlag = "";
				strMemberIdx = "";
				strMemberSec = "";
			}
			// An empty encrypted id marks the encryption failure path, so nothing is inserted in
			// that case.
			if (!Utility.IsEmpty(strLikingId)) {
				ContentValues cv = new ContentValues();
				cv.put("likingid", strLikingId);
				cv.put("gaipflag", strGaipFlag);
				cv.put("memberidx", strMemberIdx);
				cv.put("membersec", strMemberSec);
				Uri resultUri = cr.insert(LikingIdCpData.LikingIdCpTableData.CONTENT_URI, cv);
				LL.i("LikingCp", resultUri.toString());
			}
		} else {
			// A signed-out member leaves the table empty.
			ContentResolver cr = getContentResolver();
			cr.delete(LikingIdCpData.LikingIdCpTableData.CONTENT_URI, null, null);
		}
	}

	/**
	 * True when the main tutorial has not yet been marked as seen; setDrawerPager reads it and
	 * does not request intro popups on that run.
	 */
	boolean isFirst = false;
	/**
	 * Reads the first-run flag and then marks the tutorial as seen at once, so the flag is true on
	 * one launch only.
	 */
	private void isTutorialFirst() {
		isFirst = ProjectSetting.getMainTutorialIsFirst(getApplicationContext());
		
		ProjectSetting.setMainTutorialIsFirst(getApplicationContext());
	}
	
	/**
	 * Shows the category tutorial the first time the category tab is selected, and also ends the
	 * startup loading state so the overlay is visible.
	 */
	private void isCateTutorialFirst() {
		boolean isFirst = ProjectSetting.getCateTutorialIsFirst(getApplicationContext());
		
		if (isFirst) {
			relaCateTutorial.setVisibility(View.VISIBLE);
			((WallpaperApplication)getApplicationContext()).setLoadingDialogEnable(true);
			mMainLoading.dismiss();
			VPmain.setVisibility(View.VISIBLE);
		}
	}
	
	// 나의 LIKING 튜토리얼
	private void isMyHomeTutorialFirst() {
		// The my home tutorial stays visible until its confirm button or the back key marks it as
		// seen.
		boolean isFirst = ProjectSetting.getMyHomeTutorialIsFirst(getApplicationContext());
		if (isFirst) {
			relaMyHomeTutorial.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the repeating promotion alarm once the device is registered.
	 */
	private void initPolling() {
		MW_PromotionNoti.startPromotionRepeatAlram(this, false);
	}

	/**
	 * setPager must run before isTutorialFirst; setDrawerPager, reached from setPager's request,
	 * reads the isFirst value set here.
	 */
	private void initMain() {
		setPager();
		isTutorialFirst();
		
	}

	/**
	 * Dismisses a showing exit dialog and releases the banner before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if(mMezzoExitDialog != null && mMezzoExitDialog.isShowing()){
			mMezzoExitDialog.dismiss();
		}
		
		if(bannerLayout != null){
			bannerLayout.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

	}

	/**
	 * Resumes the ads and refreshes the visible page, then reads deep-link extras and runs any
	 * pending landing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if(bannerLayout != null){
			bannerLayout.onResume();
		}

		// Reads the size of the native ad list without using the result.
		Constans.getInst().getMfNativeAdList().size();

		if (m_caulyCloseAd != null)
		{
			m_caulyCloseAd.resume(this);
		}

		Constans.category = "M";
		
		// Per-tab resume work: the search tab may show the interstitial, the category tab
		// refreshes its list and brings back the banner hidden in onPause, and the my home tab
		// refreshes.
		if(VPmain != null){
			switch(VPmain.getCurrentItem()){
			case 0:
				// No interstitial on the search tab when the launch intent asked for no ads or
				// when Constans reports the ad already called.
				if(mInterstitialAdManager != null && !isNotAd && !Constans.getInst().isEzAdCalled()){
					if(mInterstitialAdManager != null){
						mInterstitialAdManager.showAd(this);
					}
				}

				break;
			case 1:
				if (mCategoryLayout != null) {
					mCategoryLayout.refreshView();
				}
				if(bannerLayout != null){
					if(bannerLayout.getVisibility() == View.GONE){
						bannerLayout.setVisibility(View.VISIBLE);
						bannerLayout.showAdView(this);
					}
				}

				break;
			case 2:
				if (mMyHomeLayout != null) {
					mMyHomeLayout.refreshView();
				}

			}
			mVPAdapter.notifyDataSetChanged();
		}

		// Catches a login that happened while away from the my home tab; isLogin keeps this
		// refresh to one per login.
		if (VPmain != null && VPmain.getCurrentItem() == 2) {
			if (!isLogin && LoginManager.isLogin(this)) {
				isLogin = true;
				mMyHomeLayout.refreshView();
				mVPAdapter.notifyDataSetChanged();
			}
		}
		

		
		// Extras are copied only when present, so values left from an earlier intent survive a
		// resume without them.
		if(getIntent().getStringExtra("landing_idx") != null)
			LANDING_IDX = getIntent().getStringExtra("landing_idx");

		if(getIntent().getStringExtra("mainpage_pos") != null)
			MAINPAGE_POS = getIntent().getStringExtra("mainpage_pos");

		if(getIntent().getStringExtra("image_idx") != null)
			IMAGE_IDX = getIntent().getStringExtra("image_idx");


		if(getIntent().getStringExtra("image_flag") != null)
			IMAGE_FLAG = getIntent().getStringExtra("image_flag");

		// Constans.LANDING_FLAG_VAL is static; landingProcess consumes it and sets it back to
		// null, so a landing runs once.
		if(Constans.LANDING_FLAG_VAL != null) {
			landingProcess();
		}
	}

	/**
	 * Set once setIntroAdIndex starts the intro sequence; after that onPause keeps the banner
	 * visible and setDrawerPager requests no more intro popups.
	 */
	boolean isIntroSet = false;

	/**
	 * Pauses the banner, clears the opened-item state, hides the search keyboard and asks for a
	 * garbage collection before the activity pauses.
	 */
	@Override
	protected void onPause() {
		if(bannerLayout != null){
			bannerLayout.onPause();
		}

		if(subDepthFlag)
		{
			subDepthFlag = false;
			adIdx  = "";
		}
		
		
		// Before the intro sequence starts, leaving the search tab hides the banner; onResume and
		// onPageSelected show it again.
		if(!isIntroSet){
			if(VPmain != null && VPmain.getCurrentItem()==0){
				if(bannerLayout != null){
					bannerLayout.setVisibility(View.GONE);
				}
			}
		}
		// The keyboard is hidden only when the search page and its input field exist, which they
		// do after setPager.
		if(mSearchLayout != null){
			if(mSearchLayout.editInputText != null)
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchLayout.editInputText.getWindowToken(), 0);
		}
		System.gc();
		super.onPause();
	}

	
	/**
	 * Shared click handler for the action bar, tutorial confirm buttons, the exit popup buttons
	 * and the list header (HEADER_ID).
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){

			case R.id.btnCenter:
				if(VPmain != null){
					VPmain.setCurrentItem(1);
				}
				break;
			// Confirms exit: landing and push state are reset so the next launch starts clean,
			// then the activity finishes.
			case R.id.btnExit:
				Constans.isLanding =false;
				ProjectSetting.setPushFlag(MainActivity.this, false);
				ProjectSetting.setPushType1(MainActivity.this, "");
				ProjectSetting.setPushType2(MainActivity.this, "");
				
				AdbrixTool.retention("append");
				
				finish();
				break;

			// Cancels the exit popup; isBack and quitADIndex are reset so the next back press runs
			// the exit sequence from its first entry.
			case R.id.btnCancel:
				AdbrixTool.retention("closepopup_close");
				if(mExitpopup != null){
					mExitpopup.dismiss();
				}
				if(mMezzoExitDialog != null){
					mMezzoExitDialog.dismiss();
					mMezzoExitDialog = null;
				}
				isBack = false;
				quitADIndex = 0;
				break;

			// Each confirm hides its tutorial overlay and stores that it has been seen, matching
			// the back-key handling in onBackPressed.
			case R.id.btnConfirm:
				relaTutorial.setVisibility(View.GONE);
				ProjectSetting.setMainTutorialIsFirst(getApplicationContext());
				break;
				
			case R.id.btnCateConfirm:
				relaCateTutorial.setVisibility(View.GONE);
				ProjectSetting.setCateTutorialIsFirst(getApplicationContext());
				
				break;
				
			case R.id.btnMyHomeConfirm:
				relaMyHomeTutorial.setVisibility(View.GONE);
				ProjectSetting.setMyHomeTutorialIsFirst(getApplicationContext());
				
				break;

			case R.id.btnCatrgory:
				if(VPmain != null){
					VPmain.setCurrentItem(0);
				}
				break;
				
			case R.id.btnMyHome:		
				Intent _intent = new Intent(MainActivity.this, MyPageActivity.class);
				startActivity(_intent);
				break;
				
				
			case R.id.btnRegist:
				LoginManager.startLoginActivity(MainActivity.this);
				break;
				
			// A header tap logs a click ("C"), registers a CPI install check when cpiYn is "Y" and
			// opens the landing URL in a viewer.
			case HEADER_ID:
				PopupModel pm = (PopupModel)v.getTag();

				sendLog(pm.getIdx(), "C");

				//CPI 정보가 있다면
				if(Utility.isEqual(pm.getCpiYn(), "Y")){
					//CPI 전송
					CpiData data = new CpiData("kr.co.pelrerex.mokeywallpaper_v3.cpi.send.IntroPoupCpiComplete",
							pm.getCpiPackageName(),pm.getCpiChkPakcageName(), pm.getCpiPlatform(),
							pm.getIdx(),"","","", Utility.parseInt(pm.getCpiTime())*60 * 1000);
					// The last argument converts cpiTime from minutes to milliseconds, e.g. "5"
					// becomes 5 * 60 * 1000 = 300000.
					CpiUtiltiy.addCpiData(MainActivity.this, data);
				}

				AdbrixTool.retention("top_noti");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pm.getLandingUrl()));
				startActivity(intent);
				break;
			}	
		}
	};

	/**
	 * Marks the action bar button for page 0, 1 or 2 as selected and the other two as not
	 * selected; other indices change nothing.
	 */
	private void setBtnHilight(int index){
		switch(index){
		case 0:
			btnCatrgory.setSelected(true);
			btnCenter.setSelected(false);
			btnMyHome.setSelected(false);
			break;
		case 1:
			btnCatrgory.setSelected(false);
			btnCenter.setSelected(true);
			btnMyHome.setSelected(false);
			break;
		case 2:
			btnCatrgory.setSelected(false);
			btnCenter.setSelected(false);
			btnMyHome.setSelected(true);
			break;
		}
	}

	/**
	 * Runs per-tab work whenever the main pager settles on a page.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// Only inspects the scroll position and the direction field, with no effect.
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			if(positionOffsetPixels > 0){
				if(position==1){

					if(direction == true){

					}
				}
			}
		}

		// Each branch sets the pager height to MATCH_PARENT, adjusts the banner and highlights the
		// matching action bar button.
		@Override
		public void onPageSelected(int index) {

			// The layout params are edited in place and set back on VPmain in each branch so the
			// height change is applied.
			ViewGroup.LayoutParams lp = VPmain.getLayoutParams();			
			
			switch(index){
			case 0:
				AdbrixTool.retention("search");
				
				// The search tab first checks whether a newer banned-word list must be downloaded.
				checkAddFlag();
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				
				bannerLayout.showAdView(MainActivity.this);
				bannerLayout.setVisibility(View.VISIBLE);
				VPmain.setLayoutParams(lp);					

				// Recommended searches are loaded only while no search result list is showing.
				if (mSearchLayout.linearSearchList.getVisibility() == View.GONE) {
					mSearchLayout.getRecommendListData();
				}
				
				setBtnHilight(index);
				break;
			case 1:
				//카테고리 정보를 한번이라도 보았음. N값 세팅
				if (imvCateNewIcon.getVisibility() == View.VISIBLE) {
					// Opening the category tab records today's date, so getListDataListener keeps
					// the category NEW icon hidden for the rest of the day.
					setCateCheckDate(MainActivity.this, Utility.getCurSimpleDate());
					imvCateNewIcon.setVisibility(View.GONE);
				}
		
				
				// Shows the category tutorial on first use; this also ends the startup loading
				// state.
				isCateTutorialFirst();
				
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				
				bannerLayout.showAdView(MainActivity.this);
				if(bannerLayout.getVisibility() != View.VISIBLE){
					bannerLayout.setVisibility(View.VISIBLE);
				}
				VPmain.setLayoutParams(lp);					
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchLayout.editInputText.getWindowToken(), 0);
				setBtnHilight(index);
				
				break;

			// The my home tab clears its NEW icon, loads its data and removes the banner entirely.
			case 2:
				AdbrixTool.retention("myhome");
				
				//MyHome 상단에 NEW이미지가 있으면, 없애고 N 값 세팅
				if (imvNewIcon.getVisibility() == View.VISIBLE) {
					setCheckDate(MainActivity.this, Utility.getCurSimpleDate());
					imvNewIcon.setVisibility(View.GONE);
				}
				
				isMyHomeTutorialFirst();

				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				VPmain.setLayoutParams(lp);					

				// My home data is reloaded each time the tab is selected.
				mMyHomeLayout.getData();

				// The banner is destroyed here; onResume and the other tabs call showAdView to
				// bring it back.
				bannerLayout.setVisibility(View.GONE);
				bannerLayout.destroy();

				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchLayout.editInputText.getWindowToken(), 0);
				setBtnHilight(index);

				break;


			}				
		}		
	};

	/**
	 * Swaps the two indicator images so the one for the current tutorial page shows the active
	 * drawable.
	 */
	private ViewPager.OnPageChangeListener mOnDrawerPageChangeListener = new ViewPager.OnPageChangeListener(){


		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				imgNavi1.setImageResource(R.drawable.service_guide_navi_02);
				imgNavi2.setImageResource(R.drawable.service_guide_navi_01);
				break;

			case 1:
				imgNavi1.setImageResource(R.drawable.service_guide_navi_01);
				imgNavi2.setImageResource(R.drawable.service_guide_navi_02);
				break;

			}	

		}


	};





	/**
	 * Stores the day the category NEW icon was last cleared; the value is compared with
	 * Utility.getCurSimpleDate in getListDataListener.
	 */
	public static final boolean setCateCheckDate(Activity act, String nSetValue) {
		return ActivityPreference.setPreferenceString(act, PREF_CATECHECKDATE, nSetValue);
	}
	
	/**
	 * Returns the stored category check day, or "" when none is stored.
	 */
	public static final String geCatetCheckDate(Activity act) {
		return ActivityPreference.getPreferenceString(act, PREF_CATECHECKDATE, "");
	}

	/**
	 * Stores the day the my home NEW icon was last cleared.
	 */
	public static final boolean setCheckDate(Activity act, String nSetValue) {
		return ActivityPreference.setPreferenceString(act, PREF_CHECKDATE, nSetValue);
	}

	/**
	 * Returns the stored my home check day, or "" when none is stored.
	 */
	public static final String getCheckDate(Activity act) {
		return ActivityPreference.getPreferenceString(act, PREF_CHECKDATE, "");
	}


	private ExitPopup mExitpopup;

	/**
	 * Last popup request, kept so a failed response can be retried through showErrDialog with the
	 * same parser and request.
	 */
	EasyParser popupParser;RequestData popupRequest;
	ArrayList<LineAdModel> quitAd;

	/**
	 * Flag of the most recent getPopupData call; the response handler picks its branch from this
	 * field, not from the request.
	 */
	String PopupFlag = "";

	/**
	 * Requests popup data for a flag: "T" for the list header, "Q" for the exit popup and "I" for
	 * the intro popups.
	 */
	private void getPopupData(String flag){
		PopupFlag = flag;
		popupParser = RequestUtility.createParser();
		popupRequest = RequestUtility.createRequestData(getApplicationContext(), "wp_intro_popup_list.json");
		popupRequest.addParam("flag", flag);
		requestData(popupParser, popupRequest, getPopupDataListener);
	}

	/**
	 * Sends a popup log entry, "S" when a header is shown and "C" when it is clicked; the response
	 * is ignored.
	 */
	private void sendLog(String idx, String flag){
		EasyParser parser = RequestUtility.createParser();
		RequestData rdata = RequestUtility.createRequestData(getApplicationContext(), "wp_intro_popup_log.json");
		rdata.addParam("idx", idx);
		rdata.addParam("logType", flag);
		parser.requestData(rdata);
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
			}
		});
	}

	/**
	 * Handles the popup responses; the branch taken depends on PopupFlag, set by getPopupData.
	 */
	OnResponseListener getPopupDataListener = new OnResponseListener() {

		@Override
		public void onResponse(int resultCode, ResponseData aData) {
			// A failed or unchecked response goes to showErrDialog with the stored request instead
			// of any branch.
			if (resultCode == 0 && RequestUtility.reponseCheck(aData)) {

				if(Utility.isEqual(PopupFlag, "T")){
					PopupModel pm = new PopupModel();
					pm.setIdx(aData.getItemArrayValue(0, "idx"));
					pm.setTitle(aData.getItemArrayValue(0, "title"));
					pm.setContent(aData.getItemArrayValue(0, "content"));
					pm.setImgUrl(aData.getItemArrayValue(0, "imgUrl"));
					pm.setLandingUrl(aData.getItemArrayValue(0, "landingUrl"));
					pm.setMediaKind(aData.getItemArrayValue(0, "mediaKind"));
					pm.setAdvertiseId(aData.getItemArrayValue(0, "advertiseId"));
					pm.setLinkText(aData.getItemArrayValue(0, "linkText"));
					pm.setCpiYn(aData.getItemArrayValue(0, "cpiYn"));
					pm.setCpiTime(aData.getItemArrayValue(0, "cpiTime"));
					pm.setCpiPackageName(aData.getItemArrayValue(0, "cpiPackageName"));
					pm.setCpiChkPakcageName(aData.getItemArrayValue(0, "cpiChkPackageName"));
					pm.setCpiPlatform(aData.getItemArrayValue(0, "cpiPlatform"));
					pm.setCreated(aData.getItemArrayValue(0, "created"));
					pm.setKindFlag(aData.getItemArrayValue(0, "kindFlag"));

					// A header exists only when kindFlag is non-empty; existHeader also shifts the
					// list position used in mItemClickListener.
					existHeader = pm.getKindFlag().length() < 1 ? false : true;
					if (existHeader) {
						header = getLayoutInflater().inflate(R.layout.layout_mainheader, null, false);
						header.setId(HEADER_ID);
						RelativeLayout relaText = (RelativeLayout)header.findViewById(R.id.relaText);
						ImageView imvBanner = (ImageView)header.findViewById(R.id.imvBanner);
						// "T" headers show the title text and "I" headers show the banner image;
						// any other non-empty kind shows the layout with both left as inflated.
						if(Utility.isEqual(pm.getKindFlag(), "T")){
							TextView textHeader = (TextView)header.findViewById(R.id.textHeader);
							relaText.setVisibility(View.VISIBLE);
							imvBanner.setVisibility(View.GONE);
							textHeader.setText(pm.getTitle());
						}else if(Utility.isEqual(pm.getKindFlag(), "I")){
							imvBanner.setVisibility(View.VISIBLE);
							relaText.setVisibility(View.GONE);
							imageLoader.displayImage(pm.getImgUrl(), imvBanner, options);
						}

						sendLog(pm.getIdx(), "S");
						header.setTag(pm);
						header.setOnClickListener(mOnClickListener);
						FreeWallUtil.setGlobalFont(getApplicationContext(), header);
						// The header must be added before getData fills the category list.
						mCategoryLayout.listView.addHeaderView(header);
					}
					// Category data is requested even when no header was added.
					mCategoryLayout.getData();

					// Continues startup; setDrawerPager may then request the "I" intro list.
					setDrawerPager();
				}else if(Utility.isEqual(PopupFlag, "Q")){

					PopupModel pm = new PopupModel();
					pm.setIdx(aData.getItemArrayValue(0, "idx"));
					pm.setTitle(aData.getItemArrayValue(0, "title"));
					pm.setContent(aData.getItemArrayValue(0, "content"));
					pm.setImgUrl(aData.getItemArrayValue(0, "imgUrl"));
					pm.setLandingUrl(aData.getItemArrayValue(0, "landingUrl"));
					pm.setMediaKind(aData.getItemArrayValue(0, "mediaKind"));
					pm.setAdvertiseId(aData.getItemArrayValue(0, "advertiseId"));
					pm.setLinkText(aData.getItemArrayValue(0, "linkText"));
					pm.setCpiYn(aData.getItemArrayValue(0, "cpiYn"));
					pm.setCpiTime(aData.getItemArrayValue(0, "cpiTime"));
					pm.setCpiPackageName(aData.getItemArrayValue(0, "cpiPackageName"));
					pm.setCpiChkPakcageName(aData.getItemArrayValue(0, "cpiChkPackageName"));
					pm.setCpiPlatform(aData.getItemArrayValue(0, "cpiPlatform"));
					pm.setCreated(aData.getItemArrayValue(0, "created"));
					pm.setKindFlag(aData.getItemArrayValue(0, "kindFlag"));

					// The exit popup model is stored in Constans, where onBackPressed and
					// showHouseExitPopup check for it.
					Constans.getInst().setcPm(getApplicationContext(), pm);
					setQuitAdMediation();
					
				} else if (Utility.isEqual(PopupFlag, "I") ){
					// Each row of the intro response becomes one IntroPopupModel, in server order.
					int aCount = aData.getItemArrayCount();
					IntroPopupModel dm = null;
					for (int i = 0; i < aCount; i++) {
						dm = new IntroPopupModel();
						dm.setGroup(aData.getItemArrayValue(i, "group"));
						dm.setOrder(aData.getItemArrayValue(i, "order"));
						dm.setIdx(aData.getItemArrayValue(i, "idx"));
						dm.setTitle(aData.getItemArrayValue(i, "title"));
						dm.setContent(aData.getItemArrayValue(i, "content"));
						dm.setImgUrl(aData.getItemArrayValue(i, "imgUrl"));
						dm.setLandingUrl(aData.getItemArrayValue(i, "landingUrl"));
						dm.setMediaKind(aData.getItemArrayValue(i, "mediaKind"));
						dm.setAdvertiseId(aData.getItemArrayValue(i, "advertiseId"));
						dm.setLinkText(aData.getItemArrayValue(i, "linkText"));
						dm.setCpiYn(aData.getItemArrayValue(i, "cpiYn"));
						dm.setCpiTime(aData.getItemArrayValue(i, "cpiTime"));
						dm.setCpiPackageName(aData.getItemArrayValue(i, "cpiPackageName"));
						dm.setCpiChkPackageName(aData.getItemArrayValue(i, "cpiChkPackageName"));
						dm.setCpiPlatform(aData.getItemArrayValue(i, "cpiPlatform"));
						dm.setCreated(aData.getItemArrayValue(i, "created"));
						introAllAdModel.add(dm);
					}
					// The list is appended to on each "I" response, since it is created only in
					// onCreate.
					Constans.getInst().setIntroAllAdModel(introAllAdModel);
					// Intro ads start only after the AdMob wait below.
					doJobForInitialFirstPageShow_AfterAdmobLoadVerifyed();					
				}


			}else{
				showErrDialog(popupParser, popupRequest, getPopupDataListener);
			}
		}
	};

	/**
	 * Ends the startup loading state, shows the pager and starts the intro mediation, first
	 * fetching native ads if none are cached.
	 */
	private void doJobForInitialFirstPageShow() {
		((WallpaperApplication)getApplicationContext()).setLoadingDialogEnable(true);
		mMainLoading.dismiss();
		VPmain.setVisibility(View.VISIBLE);

		if (Constans.getInst().getMfNativeAdList().size() == 0) {
			getNativeAdList();
		} else {
			setIntroAdMediation();
		}
	}

	// 애드몹 전면 광고가 있으면 일정 시간 폴링한 뒤 첫 페이지 처리를 진행한다.
	private void doJobForInitialFirstPageShow_AfterAdmobLoadVerifyed() {
		// Without an AdMob interstitial there is nothing to wait for, so the first page is handled
		// at once.
		if (mInterstitialAd == null) {
			doJobForInitialFirstPageShow();
			return;
		}

		// Polls every 200 ms while an interstitial is held, giving up after 2000 ms; e.g. ticks at
		// 200, 400 … 2000 ms repost, and the tick at about 2200 ms sees more than 2000 ms elapsed
		// and proceeds.
		mAdmobLoadedHandler = new Handler();
		Runnable runnable = mAdmobCheckPollerRunnable = new Runnable() {
			// Upper bound on the wait, measured with uptimeMillis from init().
			private static final long MAX_WAIT_DURATION = 2000L;
			private long mStartTime = 0L;

			// Sets the start time when the runnable is built, so the first check is measured from
			// the moment the poller is created.
			public Runnable init() {
				mStartTime = SystemClock.uptimeMillis();
				return this;
			}

			// Removes pending ticks and clears the handler and runnable fields so no later tick
			// repeats the first-page work.
			private void clearPolling_DoInitialPageJob() {
				if (mAdmobLoadedHandler != null) {
					mAdmobLoadedHandler.removeCallbacksAndMessages(null);
					mAdmobLoadedHandler = null;
					mAdmobCheckPollerRunnable = null;
				}
				doJobForInitialFirstPageShow();
			}

			@Override
			public void run() {
				// If the handler or the interstitial has been cleared, the wait ends at this tick.
				if (mAdmobLoadedHandler != null && mInterstitialAd != null) {
					if (SystemClock.uptimeMillis() - mStartTime > MAX_WAIT_DURATION) {
						clearPolling_DoInitialPageJob();
						return;
					}
					mAdmobLoadedHandler.postDelayed(mAdmobCheckPollerRunnable, 200L);
					return;
				}
				clearPolling_DoInitialPageJob();
			}
		}.init();
		// The first check runs 200 ms after scheduling.
		mAdmobLoadedHandler.postDelayed(runnable, 200L);
	}

	/**
	 * Loads native ad campaigns into Constans and starts intro mediation.
	 */
	private void getNativeAdList() {
		EasyParser parser = RequestUtility.createParser();
		RequestData rdata = RequestUtility.createRequestNativeAdData(this, "http://ad.focusm.kr", "service", "freeList_URL.php");
		rdata.addParam("mediaId", "YOUR_FOCUSM_MEDIA_ID");
		rdata.addParam("out", "json");
		requestData(parser, rdata, new OnResponseListener() {
			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				// The cached list is cleared on every response, so a failed response leaves it
				// empty.
				Constans.getInst().clearMfNativeAd();
				if (resultCode == 0 && responseData != null) {
					for (int i = 0; i < responseData.getArrayCount("Campaigns"); i++) {
						MobileFaceNativeAdModel model = new MobileFaceNativeAdModel();
						model.AdId = responseData.getArrayValue("Campaigns", i, "AdId");
						model.AdTitle = responseData.getArrayValue("Campaigns", i, "AdTitle");
						model.AdType = responseData.getArrayValue("Campaigns", i, "AdType");
						model.AppDownloadUrl = responseData.getArrayValue("Campaigns", i, "AppDownloadUrl");
						model.AppIcon = responseData.getArrayValue("Campaigns", i, "AppIcon");
						model.AppPackage = responseData.getArrayValue("Campaigns", i, "AppPackage");
						model.ViewDesc = responseData.getArrayValue("Campaigns", i, "ViewDesc");
						model.ViewTitle = responseData.getArrayValue("Campaigns", i, "ViewTitle");
						model.addImage = responseData.getArrayValue("Campaigns", i, "addImage");
						model.AppShowUrl = responseData.getArrayValue("Campaigns", i, "AppShowUrl");
						Constans.getInst().addMfNativeAd(model);
					}
				}
			}
		}, "ad");

		// Intro mediation starts right after the native ad request is issued, not from its
		// callback.
		setIntroAdMediation();
	}

	/**
	 * Fetches the ordered intro mediation list and starts the intro sequence from it; a failed
	 * response starts nothing.
	 */
	private void setIntroAdMediation() {
		AdbrixTool.retention("intropopup_call");
		GA.eventAction(MainActivity.this, "mediation", "intro_ad", "mediation-start");
		LL.i(Constans.TAG_AD_INTRO, "+++ 인트로 미디에이션 정보 요청");

		requestData(RequestUtility.createParser(), RequestUtility.createRequestData(MainActivity.this, "wp_advertise_intro.json"), new OnResponseListener() {
			@Override
			public void onResponse(int resultCode, ResponseData responseData) {
				// Unlike the exit list, every entry is kept here regardless of showYn.
				if (resultCode == 0 && responseData != null) {
					introAd = new ArrayList<LineAdModel>();
					for (int i = 0; i < responseData.getItemArrayCount(); i++) {
						LineAdModel aModel = new LineAdModel();
						aModel.setName(responseData.getItemArrayValue(i, "name"));
						aModel.setOrd(responseData.getItemArrayValue(i, "ord"));
						aModel.setShowYn(responseData.getItemArrayValue(i, "showYn"));
						introAd.add(aModel);
					}
					setIntroAd();
				}
			}
		}, false);
	}

	/**
	 * Built once when the activity is created.
	 */
	private AdRequest adRequest = new AdRequest.Builder().build();
	/**
	 * Position in introAd of the network being tried; it only moves forward.
	 */
	int introADIndex = 0;

	/**
	 * Callbacks for the intro Cauly interstitial.
	 */
	CaulyInterstitialAdListener IntroCaulyListener = new CaulyInterstitialAdListener() {
        @Override
        public void onReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, boolean isChargeableAd) {
        	LL.d(Constans.TAG_AD_INTRO, "splashCauly  "+ String.format(
                    "카울리 광고 수신 성공!! [%s]", isChargeableAd ? "유료" : "무료"));
            // Only a chargeable ad is shown; a free ad counts as a miss and moves to the next
            // intro network.
            if (isChargeableAd) {
                mCaulyAd.show(); // InterstitialAd객체를 전면광고로 띄워준다
                GA.eventAction(MainActivity.this, "mediation", "intro_ad", "cauly-show");
            } else {
				GA.eventAction(MainActivity.this, "mediation", "intro_ad", "cauly-free");
                introADIndex++;
                setIntroAdIndex(introADIndex);
            }
        }

        @Override
        public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd, int errorCode, String errorMsg) {

			LL.d(Constans.TAG_AD_INTRO, "splashCauly 카울리 인트로 수신 실패");
			LL.d(Constans.TAG_AD_INTRO, "splashCauly 카울리 인트로 수신 실패  errorCode  : " + errorCode);
			LL.d(Constans.TAG_AD_INTRO, "splashCauly 카울리 인트로 수신 실패  errorMsg  : " + errorMsg);
            introADIndex++;
            setIntroAdIndex(introADIndex);
        }

        @Override
        public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
			LL.d(Constans.TAG_AD_INTRO, "splashCauly 카울리 인트로  종료버튼 클릭");
        }
		@Override
		public void onLeaveInterstitialAd(CaulyInterstitialAd caulyInterstitialAd) {
			LL.d(Constans.TAG_AD_INTRO, "onLeaveInterstitialAd");
		}
    };


	/**
	 * All intro popup models from the "I" responses; filtered into groups by initAdGroupListEx.
	 */
	private List<IntroPopupModel> introAllAdModel; 

	/**
	 * True once a list header has been added; mItemClickListener subtracts one from the position
	 * while it is set.
	 */
	boolean existHeader = false;


	/**
	 * Handles the photo list response: stores the paging and created values, sets the NEW icons
	 * and fills the adapter on first load.
	 */
	OnResponseListener getListDataListener = new OnResponseListener() {

		@Override
		public void onResponse(int resultCode, ResponseData aData) {
			int aCount = 0;

			// The page and total page values come from the response before the rows are read.
			currentPage = Utility.parseInt(aData.getItemValue("page"));
			Constans.totalPage  = Utility.parseInt(aData.getItemValue("totalPage"));
			Constans.eventCreated = aData.getItemValue("eventCreated");
			ProjectSetting.setNoticeCreated(MainActivity.this, aData.getItemValue("noticeCreated"));
			Constans.tagCreated = aData.getItemValue("tagCreated");	
			Constans.photoNewCreated = aData.getItemValue("photoNewCreated");	

			long nLastNoticeMil = FreeWallUtil.DateToMill(ProjectSetting.getLastNoticeDate(getApplicationContext()));
			long nLastEventMil = FreeWallUtil.DateToMill(ProjectSetting.getLastEventDate(getApplicationContext()));

			// The my home NEW icon is hidden if either created value is missing, or both were
			// already seen, or it was cleared today; only otherwise is it visible.
			if (ProjectSetting.getNoticeCreated(MainActivity.this).equals("") || Constans.eventCreated.equals("")) {
				imvNewIcon.setVisibility(View.GONE);
			} else {
				if((nLastNoticeMil >= FreeWallUtil.DateToMill(ProjectSetting.getNoticeCreated(MainActivity.this))) && (nLastEventMil >= FreeWallUtil.DateToMill(Constans.eventCreated))) {
					imvNewIcon.setVisibility(View.GONE);
				} else {
					// getCheckDate equal to today means the user opened my home today, so the icon
					// stays hidden.
					if(Utility.isEqual(getCheckDate(MainActivity.this), Utility.getCurSimpleDate())) {
						imvNewIcon.setVisibility(View.GONE);
					}else {
						imvNewIcon.setVisibility(View.VISIBLE);
					}
				}
			}

			// Last time the top category was viewed; compared with photoNewCreated.
			long nLastCateMill = FreeWallUtil.DateToMill(ProjectSetting.getLastTopCateDate(getApplicationContext()));
			
			if (Constans.photoNewCreated.equals("")) {
				imvNewIcon.setVisibility(View.GONE);
			} else {
				// The category NEW icon shows when a newer photo exists and the icon was not
				// cleared today.
				if((nLastCateMill < FreeWallUtil.DateToMill(Constans.photoNewCreated))) {
					if(Utility.isEqual(geCatetCheckDate(MainActivity.this), Utility.getCurSimpleDate())) {
						imvCateNewIcon.setVisibility(View.GONE);
					}else {
						imvCateNewIcon.setVisibility(View.VISIBLE);
					}
				} else {
					imvCateNewIcon.setVisibility(View.GONE);
				}
			}

			// Each array row becomes one PhotoListModel.
			aCount = aData.getItemArrayCount();

			ArrayList<PhotoListModel> list = new ArrayList<PhotoListModel>();
			PhotoListModel pm = null;	
			for(int i =0; i<aCount; i++){
				pm = new PhotoListModel();
				pm = pm.CreateDataModel(aData, i);
				list.add(pm);
			}

			// Rows are applied only while the adapter is empty.
			if(plAdapter.getCount() <1){
				Constans.getInst().setMainList(list);
				plAdapter.setData(list);
				plAdapter.notifyDataSetChanged();
			}

			// Closes the loading popup once the list is processed.
			hideLoadingPopup();

			String noticeIdx = aData.getItemValue("noticeIdx");
			if(noticeIdx.length()>0){
				int nNoticeIdx = Utility.parseInt(aData.getItemValue("noticeIdx"));
				int nSettingIdx = ProjectSetting.getNotiIndex(MainActivity.this);


			}			
		}
	};

	/**
	 * Parses a further page of rows, updates currentPage and clears isLoading.
	 */
	OnResponseListener getMoreListDataListener = new OnResponseListener() 
	{
		@Override
		public void onResponse(int resultCode, ResponseData aData) {
			

			int aCount = aData.getItemArrayCount();
			currentPage = Utility.parseInt(aData.getItemValue("page"));

			ArrayList<PhotoListModel> list = new ArrayList<PhotoListModel>();
			PhotoListModel pm = null;
			for(int i =0; i<aCount; i++){
				pm = new PhotoListModel();
				pm = pm.CreateDataModel(aData, i);
				list.add(pm);
			}
			isLoading = false;
		}
	}; 

	/**
	 * Set when pageMoveHandler moves the pager, so setDrawerPager does not move it back to page 1.
	 */
	boolean isHandler = false;
	/**
	 * Moves the main pager to the page number in msg.what; landingProcess posts these messages.
	 */
	Handler pageMoveHandler = new Handler(){
		public void handleMessage(Message inMsg) {
			isHandler = true;
			int pos = inMsg.what;
			LL.d("MAIN", "pos   : " + pos);
			VPmain.setCurrentItem(pos);


		}
	};
	
	/**
	 * Messages from the search page: 1000 hides the keyboard, 2000 reports an image click and runs
	 * the interstitial turn event.
	 */
	Handler searchHandler = new Handler(){
		public void handleMessage(Message inMsg) {
			
			int msgValue = inMsg.what;
			LL.d("MAIN", "seartcHandler MsgWhat  : " + msgValue);
			switch(msgValue){
			
				case 1000:
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchLayout.editInputText.getWindowToken(), 0);
				
					break;
					
				case 2000:
					
					isImageClick = true;
					
					interstitialAdTrunEvent();
					
					break;
			}
	
	}};
	
	/**
	 * Messages from the my home page: 1000 shows the loading popup on the first request only, 9000
	 * finishes the activity and 9999 hides the loading popup.
	 */
	private Handler recvHandler = new Handler() {

		public void handleMessage(Message msg) {
			int msgValue = msg.what;

			switch(msgValue) {

			// 데이터 요청 시작
			case 1000:
				// firstMyhome makes the loading popup appear on the first my home request only.
				if (firstMyhome) {
					firstMyhome = false;
					showLoadingPopup();
				}
				break;

			// 앱 종료
			case 9000:

				AdbrixTool.retention("append");
				finish();


				break;

			// 프로그레스 종료..
			case 9999:
				hideLoadingPopup();
				break;
			}
		}
	};

	/**
	 * Logs the name of a known ad error code; unknown codes log nothing.
	 */
	public void showErrLog(int nErrorCode)
	{
		switch (nErrorCode)
		{
		case MAN_API_TYPE_ERROR:
			LL.d("MAIN", "MEZZO MAN_API_TYPE_ERROR");
			break;
		case MAN_APP_ID_ERROR:
			LL.d("MAIN", "MEZZO MAN_APP_ID_ERROR");
			break;
		case MAN_WINDOW_ID_ERROR:
			LL.d("MAIN", "MEZZO MAN_WINDOW_ID_ERROR");
			break;
		case MAN_ID_BAD:
			LL.d("MAIN", "MEZZO MAN_ID_BAD");
			break;
		case MAN_SERVER_ERROR:
			LL.d("MAIN", "MEZZO MAN_SERVER_ERROR");
			break;
		case NETWORK_ERROR:
			LL.d("MAIN", "MEZZO NETWORK_ERROR");
			break;
		case MAN_ID_NO_AD:
			LL.d("MAIN", "MEZZO MAN_ID_NO_AD");
			break;
		}
	}


	/**
	 * Opens a photo from the main list: native ad rows go to the ad's landing, others open the
	 * detail screen or the premium dialog.
	 */
	PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

			// The header takes list position 0, so with a header position 3 becomes index 2.
			int index = existHeader ? position - 1 : position;
			PhotoListModel pm = (PhotoListModel) plAdapter.getItem(position);


			// Ad rows other than the native type do nothing on click.
			if (pm.isAd) {
				if (Utility.isEqual(pm.AdName, Constans.NATIVE_MF)) {
					FocusMUtility.callFreeGoto(MainActivity.this, "YOUR_FOCUSM_MEDIA_ID", pm.MFnative);
				}
			} else {
				String idx =  pm.getIdx();
				
				subDepthFlag = true;
				adIdx = idx;
				showPremiumPopup(pm, index);
			}

		}
	};


	// 광고 리스너
	CaulyCloseAdListener caulyListener = new CaulyCloseAdListener()
	{
		// A failed close ad moves on to the next exit network.
		@Override
		public void onFailedToReceiveCloseAd(CaulyCloseAd ad, int errorCode,
				String errorMsg)
		{
			LL.d(Constans.TAG_AD_CLOSE, String.format("카울리 종료 팝업 광고 : onFailedToReceiveCloseAd, %d, %s", errorCode, errorMsg));
			quitADIndex++;
			setQuitAdIndex(quitADIndex);
		}

		@Override
		public void onLeaveCloseAd(CaulyCloseAd ad)
		{
			LL.d(Constans.TAG_AD_CLOSE, "카울리 종료 팝업 광고 : onLeaveCloseAd");
		}

		@Override
		public void onLeftClicked(CaulyCloseAd ad)
		{
			LL.d(Constans.TAG_AD_CLOSE, "카울리 종료 팝업 광고 : onLeftClicked");
		}

		@Override
		public void onReceiveCloseAd(CaulyCloseAd ad, boolean isChargable)
		{
			LL.d(Constans.TAG_AD_CLOSE, String.format("카울리 종료 팝업 광고 : onReceiveCloseAd,  isChargeableAd:%s", isChargable));

			// A chargeable close ad is shown and ends the exit sequence; a free one counts as a
			// miss and moves to the next exit network.
			if(isChargable == true)
			{
				LL.d(Constans.TAG_AD_CLOSE, "카울리 종료 팝업 광고 : show");
				m_caulyCloseAd.show(MainActivity.this);

				isBack = false;

				quitADIndex = 0;
				
				GA.eventAction(MainActivity.this, "mediation", "intro_close", "cauly-show");

			}else{
				quitADIndex++;
				setQuitAdIndex(quitADIndex);
				
				GA.eventAction(MainActivity.this, "mediation", "intro_close", "cauly-free");
			}
		}

		// The right button of the close ad exits the app.
		@Override
		public void onRightClicked(CaulyCloseAd ad)
		{
			LL.d(Constans.TAG_AD_CLOSE, "카울리 종료 팝업 광고 : onRightClicked");
			
			AdbrixTool.retention("append");
			
			finish();
		}

		// Once the close ad is shown, the next back press can start the exit sequence again from
		// its first entry.
		@Override
		public void onShowedCloseAd(CaulyCloseAd ad, boolean isChargable) 
		{
			isBack = false;
			quitADIndex = 0;
		}
	};

	/**
	 * Converts dp to pixels with rounding, e.g. 10 dp at density 2.75 gives (int)(27.5 + 0.5) =
	 * 28.
	 */
	public int dpToPx(int dp)
	{
		float density = getResources().getDisplayMetrics().density;
		int padding_in_px = (int)(dp*density+0.5f);

		return padding_in_px;
	}

	/**
	 * Opens the list screen for a tapped category: fixed idx values "1", "2" and "3" map to their
	 * own screens and any other idx opens the generic list with its title and idx.
	 */
	CategoryListView.CategoryListViewListener mCategoryListViewListener = new CategoryListView.CategoryListViewListener() {
		@Override
		public void onItemClick(CategoryItemModel model,CategoryListView view) {
			
			subDepthFlag = true;
			adIdx = model.idx;
			
			// Point shop, native ad and house ad rows return here after setting subDepthFlag, with
			// no screen started.
			if (Utility.isEqual(model.customType, CategoryListView.FOCUSM_POINT_SHOP)) {
				return;
			} else if (Utility.isEqual(model.customType, CategoryListView.FOCUSM_NATIVE_AD)) {
				return;
			} else if (Utility.isEqual(model.customType, CategoryListView.REPLACE_HOUSE_AD)) {
				return;
			}

			Intent intent = null;
			if(model.idx.equals("1")){
				intent = new Intent(getApplicationContext(), RecentListActivity.class);
			}else if(model.idx.equals("2")){
				intent = new Intent(getApplicationContext(), BestListActivity.class);
			}else if(model.idx.equals("3")){
				intent = new Intent(getApplicationContext(), UserOneListActivity.class);
				intent.putExtra("contestYn", model.contestYn);
				intent.putExtra("hallfameYn", model.hallfameYn);
			}else{
				intent = new Intent(getApplicationContext(), EtcListActivity.class);
				intent.putExtra("title", model.title);
				intent.putExtra("categoryIdx", model.idx);
			}

			startActivity(intent);
		}

	};

	/**
	 * Lets recvHandler show the loading popup for the first my home request only.
	 */
	private boolean firstMyhome = true;

	/**
	 * Back key order: a visible tutorial is closed first, then the loading dialog, then the action
	 * depends on the page.
	 */
	@Override
	public void onBackPressed()
	{
		if(relaTutorial.getVisibility() == View.VISIBLE){
			relaTutorial.setVisibility(View.GONE);
			ProjectSetting.setMainTutorialIsFirst(getApplicationContext());
			return;
		}else if (relaCateTutorial.getVisibility() == View.VISIBLE) {
			
			relaCateTutorial.setVisibility(View.GONE);
			ProjectSetting.setCateTutorialIsFirst(getApplicationContext());
			return;
		}else if (relaMyHomeTutorial.getVisibility() == View.VISIBLE) {
			
			relaMyHomeTutorial.setVisibility(View.GONE);
			ProjectSetting.setMyHomeTutorialIsFirst(getApplicationContext());
			return;
		}

		// A showing loading dialog absorbs the back press.
		if (mMainLoading != null && mMainLoading.isShowing()) {
			mMainLoading.dismiss();
			return;
		}

		// On the category page back starts the exit sequence; on the search page it first resets
		// the search view, then goes to the category page; on my home it goes to the category
		// page.
		if(VPmain != null){
			if(VPmain.getCurrentItem()==1){

				// isBack blocks repeated back presses from starting the exit flow again. It is
				// cleared by cancel on the exit popup, when a Cauly close ad is received or shown
				// and when an AdMob interstitial is closed.
				if(!isBack){
					isBack = true;
					// Without a stored exit popup model the "Q" request runs first and its
					// response starts mediation.
					if(Constans.getInst().getcPm(getApplicationContext()) == null){
						getPopupData("Q");
					}else{
						// With more than one cached exit entry the cached list is reused; with
						// zero or one it is fetched again.
						if(quitAd != null && quitAd.size() > 1){
							setQuitAd();
						}else{
							setQuitAdMediation();
						}
					}
				}

			}else {
				// A second back on the search page, after the recommended list is shown again,
				// returns to the category page.
				if(VPmain.getCurrentItem()==0){

					if (mSearchLayout.linearRecommadSearchList.getVisibility() == View.VISIBLE) {
						VPmain.setCurrentItem(1);
					} else {
						mSearchLayout.linearRecommadSearchList.setVisibility(View.VISIBLE);
						mSearchLayout.relaNoResult.setVisibility(View.GONE);
						mSearchLayout.linearSearchList.setVisibility(View.VISIBLE);
						mSearchLayout.searchAdapter.clearData();
						mSearchLayout.linearSearchList.invalidate();
						mSearchLayout.linearSearchList.scrollTo(0, 0);
					}
				}else{
					VPmain.setCurrentItem(1);
				}
			}
		} else {
			// Without a pager the back key runs the exit sequence directly.
			if (!isBack) {
				isBack = true;
				if(Constans.getInst().getcPm(getApplicationContext()) == null){
					getPopupData("Q");
				}else{
					if(quitAd != null && quitAd.size() > 1){
						setQuitAd();
					}else{
						setQuitAdMediation();
					}
				}
			}
		}
	}
	
	/**
	 * Fetches the exit mediation list, keeps entries whose showYn is "Y", and starts the sequence
	 * from the first.
	 */
	private void setQuitAdMediation(){
		
		GA.eventAction(MainActivity.this, "mediation", "intro_close", "mediation-start");
		AdbrixTool.retention("closepopup_call");
		
		EasyParser parser = RequestUtility.createParser();
		RequestData rdata = RequestUtility.createRequestData(MainActivity.this, "wp_advertise_finish.json");
		requestData(parser, rdata, new OnResponseListener() {
			@Override
			public void onResponse(int resultCode, ResponseData responseData) {

				// The index is reset on every response, even a failed one, so the next sequence
				// starts at entry 0.
				quitADIndex = 0;
				if (resultCode == 0 && responseData != null) {
					quitAd = new ArrayList<LineAdModel>();
					int aCount = responseData.getItemArrayCount();
					
					LL.i(Constans.TAG_AD_CLOSE, "===============================================");
					LL.i(Constans.TAG_AD_CLOSE, "종료 팝업 미디에이션 카운트 : " + aCount);
					for(int i=0; i<aCount; i++){
						LineAdModel aModel = new LineAdModel();
						aModel.setName(responseData.getItemArrayValue(i, "name"));
						aModel.setOrd(responseData.getItemArrayValue(i, "ord"));
						aModel.setShowYn(responseData.getItemArrayValue(i, "showYn"));
						
						LL.i(Constans.TAG_AD_CLOSE, aModel.toString());
						// Hidden entries are dropped, so quitAd holds only networks that may run,
						// in server order.
						if(Utility.isEqual(responseData.getItemArrayValue(i, "showYn"), "Y")){
							quitAd.add(aModel);
						}
					}
					LL.i(Constans.TAG_AD_CLOSE, "===============================================");
					setQuitAd();
				}
			}
		}, false);
	}

	/**
	 * An empty exit list goes straight to the house popup; otherwise the entry at quitADIndex is
	 * tried.
	 */
	private void setQuitAd(){

		LL.d("MAIN", "setQuitAd quitAd.size()  : " + quitAd.size());
		if(quitAd.size() < 1){
			LL.i(Constans.TAG_AD_CLOSE, "showExitPopup");
			showHouseExitPopup();

		}else {
			setQuitAdIndex(quitADIndex);


		}
	}
	
	/**
	 * Position in quitAd of the exit network being tried; reset to 0 when a sequence ends or is
	 * cancelled.
	 */
	int quitADIndex =0;
	
	/**
	 * Tries the exit network at index; e.g. with [ADMOB, CAULY] and no interstitial, index 0
	 * fails, index 1 requests Cauly, and if Cauly fails index 2 is past the end and the house
	 * popup shows.
	 */
	private void setQuitAdIndex(int index){
		
		LL.i(Constans.TAG_AD_CLOSE, "setQuitAdIndex( " + index + ")");
		
		// An index past the list, or a null list, falls back to the house exit popup.
		if(quitAd != null && quitAd.size() > index){
			String adType = quitAd.get(index).getName();
			if(Utility.isEqual(adType, "CAULY")){
				callCaulyCloseAd();
			}else if(Utility.isEqual(adType, "ADMOB")){
				// A missing interstitial advances to the next entry at once, within this same
				// call.
				boolean isexistAdModel = callAdMob_Interstitial(false);
				if(!isexistAdModel){
					quitADIndex++;
					setQuitAdIndex(quitADIndex);
				}
			}else if(Utility.isEqual(adType, "ADHOUSE")){
				GA.eventAction(MainActivity.this, "mediation", "intro_close", "house request");
				showHouseExitPopup();
			}else{
				quitADIndex++;
				setQuitAdIndex(quitADIndex);
			}	
		}else{
			GA.eventAction(MainActivity.this, "mediation", "intro_close", "house_exception:" + index);
			showHouseExitPopup();
		}
	}

	/**
	 * Shows the in-house exit popup built from the stored popup model, or finishes the activity
	 * directly when no model is stored.
	 */
	private void showHouseExitPopup(){


		// Without a popup model there is nothing to show, so the app exits.
		if(Constans.getInst().getcPm(getApplicationContext()) == null){
			quitADIndex = 0;
			finish();
		}else{
			
			AdbrixTool.retention("closepopup");
			
			
			
			RelativeLayout	relaMain = (RelativeLayout)findViewById(R.id.relaMaim);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.layout_exitpopup, null); 

			// The popup covers the whole screen; its exit and cancel buttons go through
			// mOnClickListener.
			mExitpopup = new ExitPopup(MainActivity.this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Constans.getInst().getcPm(getApplicationContext()));
			if (mExitpopup != null) {
				mExitpopup.btnExit.setOnClickListener(mOnClickListener);
				mExitpopup.btnCancel.setOnClickListener(mOnClickListener);
				
				mExitpopup.showAtLocation(relaMain, Gravity.CENTER, 0, 0);
			}
			quitADIndex = 0;
			
		}
	}

	/**
	 * Advances the exit sequence by one entry.
	 */
	private void callNextExitAd(){
		quitADIndex++;
		setQuitAdIndex(quitADIndex);
	}

	/**
	 * The response arrives in caulyListener, which shows the ad or advances the sequence.
	 */
	private void callCaulyCloseAd(){
		LL.d(Constans.TAG_AD_CLOSE, "카울리 종료 팝업 광고 : request");
		m_caulyCloseAd.request(this);		
	}

	/**
	 * Clickable text span drawn without an underline that opens a fixed web address in a viewer.
	 */
	class ClickabelView extends ClickableSpan {
		private Activity activity;

		public ClickabelView(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void updateDrawState(TextPaint ds) {

			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.daum.com"));
			activity.startActivity(intent);
		}
	}


	/**
	 * Checks the banned-word list version and downloads a new list when needed, with the loading
	 * popup shown throughout.
	 */
	private void checkAddFlag()
	{
		// Every path below ends in hideLoadingPopup, so the popup opened here is closed.
		showLoadingPopup();
		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createCommonRequestData(getApplicationContext(), "wp_add_flag_check.json");
		request.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
		parser.requestData(request);
		parser.setOnResponseListener(new OnResponseListener() 
		{
			@Override
			public void onResponse(int resultCode, ResponseData data) 
			{
				if(resultCode == 0 && RequestUtility.reponseCheck(data)) 
				{
					String szBanKeyWordDate = data.getItemValue("banKeywordDate");
					
					// Banned-word dates are compared as strings, so both must share one
					// fixed-width format for compareTo to order them.
					String banwordDate = OnelineDecoActivity.getBanwordDate(getApplicationContext());
					
					boolean banwordEmpty = Utility.IsEmpty(banwordDate);
					
					// 서버의 금지어 날짜가 더 최신이거나 저장된 날짜가 없으면 금지어 목록을 새로 받는다.
					boolean bDate = !Utility.IsEmpty(szBanKeyWordDate) && !banwordEmpty
							&& banwordDate.compareTo(szBanKeyWordDate) < 0
							&& OnelineDecoActivity.getBanwordContents(getApplicationContext()) != null;
					
					// Downloads when nothing is stored, or when the stored date sorts before the
					// server date and stored contents exist.
					if(bDate || banwordEmpty)
					{
						RequestData request1 = RequestUtility.createCommonRequestData(getApplicationContext(), "itemshop_ban_keyword.json");
						final EasyParser parser1 = RequestUtility.createParser();
						parser1.requestData(request1);
						parser1.setOnResponseListener(new OnResponseListener() {
							@Override
							public void onResponse(int resultCode1, ResponseData data) {
								hideLoadingPopup();
								if (resultCode1 == 0 && RequestUtility.reponseCheck(data)) {
									
									String banKeyword = data.getItemValue("banKeyword");
									
									// The server date is stored only after the list arrives, so a
									// failed download is retried on the next check.
									OnelineDecoActivity.setBanwordDate(getApplicationContext(), szBanKeyWordDate);
									OnelineDecoActivity.setBanwordContents(getApplicationContext(), banKeyword);
								}
								else
								{
									Utility.showToast(MainActivity.this, "금지어 리스트를 받을 수 없습니다.\n다시 시도해주세요.");
								}
							}
						});
					}
					else
					{
						hideLoadingPopup();
					}
				} else {
					Utility.showToast(MainActivity.this, "정상적으로 데이터를 불러오지 못하였습니다.\n다시 시도해주세요.");
					hideLoadingPopup();
				}
			}
		});
	}
	
	
	/**
	 * An empty intro list goes straight to the house intro popups; otherwise the network at
	 * introADIndex is tried.
	 */
	private void setIntroAd() {
		if(introAd.size() < 1) { //설정된 광고가 없을 때
			introCore();
		} else {
			setIntroAdIndex(introADIndex);
		}
	}

	/**
	 * 카운트에 따라 광고 타입 판별 및 광고노출
	 */
	private void setIntroAdIndex(int index){
		// Marks the intro sequence as started; onPause and setDrawerPager read this flag.
		isIntroSet = true;
		// An index past the list only logs an analytics event and ends the intro sequence.
		if(introAd.size() > index){
			String adType = introAd.get(index).getName();
			if(Utility.isEqual(adType, "CAULY")){
				callIntroCaulyAd();
			}else if(Utility.isEqual(adType, "ADMOB")){
				boolean isexistAdModel = callAdMob_Interstitial(true);
				if(!isexistAdModel){
					callNextIntroAd();
				}
			}else if(Utility.isEqual(adType, "ADHOUSE")){
				
				GA.eventAction(MainActivity.this, "mediation", "intro_ad", "house request");
				
				introCore();
				
			}else{
				LL.i(Constans.TAG_AD_INTRO, "정의되지 않은 인트로 광고:"+adType);
				callNextIntroAd();
			}
		}else {
			
			// Sent with the failing index, e.g. "index exception:3" for a three-entry list.
			GA.eventAction(MainActivity.this, "mediation", "intro_ad", "index exception:" + index);
		}
	}

	/**
	 * Drops this activity's interstitial and asks the application to release its copy.
	 */
	private void cleanupAdMobInterstitialStuff()
	{
		//광고가 더이상 따라붙지않도록 삭제..
		mInterstitialAd = null;
		((WallpaperApplication)getApplication()).destroyAdmobInterstitial();
	}	
	
	/**
	 * Passing false gets the existing interstitial; requestNewInterstitial passes true.
	 */
	private void createAdMobInterstitial()
	{
		mInterstitialAd =((WallpaperApplication)getApplication()).getAdMobInterstitial(false);
	}
	
	/**
	 * Shows the held interstitial and returns true, or returns false when none is held so the
	 * caller can advance its sequence.
	 */
	private boolean callAdMob_Interstitial(boolean isIntroAd)
	{
		// Stored before showing so the analytics label matches the sequence that asked for the ad.
		mIsInterstitalForIntro = isIntroAd;
		if(mInterstitialAd != null)
		{
			// Mutes the music stream before the interstitial is shown. Closing it restores the
			// saved volume and, as the Cauly close ad does, lets the next back press run the exit
			// flow again.
			setSoundMute(true);
			mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					setSoundMute(false);
					isBack = false;
					quitADIndex = 0;
				}
			});
			// The callback is set before show so the dismissal is caught.
			mInterstitialAd.show(MainActivity.this);
			
			GA.eventAction(MainActivity.this, "mediation", (mIsInterstitalForIntro ? "intro_ad":"intro_close"), "admob-show");
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Advances the intro sequence by one entry.
	 */
	private void callNextIntroAd()
	{
		introADIndex++;
		setIntroAdIndex(introADIndex);
	}

	
	
	
	/**
	 * 애드몹 전면 광고 
	 */
	private void requestNewInterstitial()
	{
		// Asks the application to prepare a new interstitial, only while one is held.
		if(mInterstitialAd == null)
			return;
		
		((WallpaperApplication)getApplication()).getAdMobInterstitial(true);
	}

	
	/**
	 * The intro interstitial is built once and reused; each call requests a fresh ad, and
	 * IntroCaulyListener handles the result.
	 */
	private void callIntroCaulyAd(){

		// Created on first use with the default banner turned off.
		if(mCaulyAd == null) {
			CaulyAdInfo adInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").enableDefaultBannerAd(false).build();
			mCaulyAd = new CaulyInterstitialAd();
			mCaulyAd.setAdInfo(adInfo);
			mCaulyAd.setInterstialAdListener(IntroCaulyListener);
		} 
		LL.d("MAIN", "카울리 인트로 요청!!");
		mCaulyAd.requestInterstitialAd(this);
		
	}
	
	/**
	 * Ordered intro mediation entries from the latest response.
	 */
	ArrayList<LineAdModel> introAd;
	
	/**
	 * Counts introCore runs; after more than 15 the house step is skipped and the sequence moves
	 * on.
	 */
	private int introCoreRetryCnt = 0;
	private ArrayList<IntroAdGroup> mAdGroup;
	/**
	 * House intro step: groups the eligible intro popups, then opens the intro popup screen, or
	 * moves to the next network when no group is left.
	 */
	private void introCore(){
		mAdGroup = new ArrayList<IntroAdGroup>();

		// Too many retries or no eligible group both advance to the next intro network.
		if(introCoreRetryCnt > 15 || !initAdGroupListEx()){
			introADIndex++;
			setIntroAdIndex(introADIndex);
			return;
		}
		
		introCoreRetryCnt++;

		//해당 인트로 시퀀스 광고가 없을때 그 다음 광고를 요청에 처리..
		int index = findNextGroupNum();

		// findNextGroupNum returns 0 or a positive position, so this branch is the one taken.
		if(index > -1){
			showIntroAd(index);
		}else{
			introADIndex++;
			showIntroAd(introADIndex);
		}
	}
	
	/**
	 * Logs retention and starts the intro popup activity.
	 */
	private void showIntroAd(int index){

		AdbrixTool.retention("intropopup");
		
		Intent intent = new Intent(MainActivity.this, IntroPopupActivity.class);
		startActivity(intent);
		return;
	}


	/**
	 * 마지막으로 보여진 ad 다음의 시퀀스를 리턴
	 */

	private int findNextGroupNum() {

		// Stored group number of the last intro popup shown; 0 means none yet.
		int lastIndex = PrefIntroAd.getGroupIndex(this);

		// With no history the first group is used.
		if (lastIndex == 0) { return 0;}

		// Returns the first group whose number is above the last shown, e.g. groups 1, 2, 3 with
		// last 2 give position 2; with last 3 nothing is larger and the search wraps to 0.
		for(int i=0; i<mAdGroup.size(); i++){
			int groupNum = Utility.parseInt(mAdGroup.get(i).getGroupNum());
			if(lastIndex >= groupNum) 
				continue;
			else
				return i;
		}

		return 0;
	}

	/**
	 * Fills mAdGroup from the eligible intro models, one group per distinct group value in the
	 * order first met; returns false when nothing is eligible or no models are loaded.
	 */
	private boolean initAdGroupListEx(){
		
		if (introAllAdModel == null) {
			return false;		
		}
		
		List<IntroPopupModel> aVaildModelList = new ArrayList<IntroPopupModel>();
		// The click database is opened once for the whole filtering loop and closed after it.
		IntroPopupClickDB db = new IntroPopupClickDB(this);
		for (IntroPopupModel am : introAllAdModel) {
			if (isHasShowAd(this, am, db)) {
				aVaildModelList.add(am);
			}
		}
		db.close();

		// Models with the same group string go into the same IntroAdGroup, e.g. groups "1", "2",
		// "1" give two groups, the first holding two models.
		for(int i=0; i<aVaildModelList.size(); i++){
			String number = aVaildModelList.get(i).getGroup();
			IntroAdGroup group = findAdGroup(number, mAdGroup);

			
			if(group == null) {
				group = new IntroAdGroup(number);
				mAdGroup.add(group);
			}
			group.addAdModel(aVaildModelList.get(i));	
		}

		if(mAdGroup.size() == 0) {
			return false;
		}
		return true;	
	}
	
	/**
	 * An intro popup is hidden when its group was clicked today or when it is a CPI ad whose check
	 * package is already installed.
	 */
	boolean isHasShowAd(Context context, IntroPopupModel item, IntroPopupClickDB db) {
		// 클릭한 rl_group_sequence은 더이상 보이지 않도록..설정.
		if (db.isClickToday(item.getGroup())) {
			return false;
		}
		
		// 기존 설치되었던 앱은 더이상 노출하지 않는다.
		if (Utility.isEqual(item.getCpiYn(), "Y")) {
			// The installed check uses the CPI check package, not the promoted package name.
			boolean isInstalled = ApkUtility.isInstallPackage(context, item.getCpiChkPackageName());
			if (isInstalled)
				return false;
		}

		return true;
	}

	/**
	 * Linear search by group string; returns null when no group matches.
	 */
	private IntroAdGroup findAdGroup(String number, ArrayList<IntroAdGroup> group){

		IntroAdGroup returnItem = null;

		for(IntroAdGroup itme : group){
			if(Utility.isEqual(number, itme.getGroupNum())){
				returnItem = itme;
				break;
			}
		}
		return returnItem;
	}

	
	/**
	 * Builds the three pager pages, hides the pager behind a loading dialog and starts the startup
	 * chain with the "T" popup request.
	 */
	public void setPager(){
		// The landing index is passed before init so the category page can use it.
		mCategoryLayout = new CategoryLayout(this);
		if (LANDING_IDX != null) {
			mCategoryLayout.setLandingIdx(LANDING_IDX);
		}

		// The search page reports to searchHandler, and the my home page to recvHandler.
		mSearchLayout = new SearchLayout(this);
		mSearchLayout.setActivityProvider(this);
		mSearchLayout.setHandler(searchHandler);
		mSearchLayout.init(MainActivity.this);


		mCategoryLayout.setActivityProvider(this);
		mCategoryLayout.init(MainActivity.this);
		mCategoryLayout.listView.setCategoryListViewListener(mCategoryListViewListener);

		mMyHomeLayout = new MyHomeLayout(this);
		mMyHomeLayout.setActivity(this);
		mMyHomeLayout.setHandler(recvHandler);
		mVPAdapter = new VPAdapter(MainActivity.this);		

		// Page order is fixed: search at 0, category at 1 and my home at 2; every index switch in
		// this class depends on it.
		VPmain = (ViewPager)findViewById(R.id.VPmain);

		if(mVPAdapter != null){
			VPmain.setAdapter(mVPAdapter);
			mVPAdapter.addView(mSearchLayout);
			mVPAdapter.addView(mCategoryLayout);
			mVPAdapter.addView(mMyHomeLayout);
			mVPAdapter.notifyDataSetChanged();
		}

		VPmain.setOnPageChangeListener(mOnPageChangeListener);
		VPmain.setOnTouchListener(mOntouchListener);
		((WallpaperApplication)getApplicationContext()).setLoadingDialogEnable(false);
		// The pager stays invisible until doJobForInitialFirstPageShow or the category tutorial
		// shows it.
		VPmain.setVisibility(View.INVISIBLE);
		
		// This dialog is dismissed by doJobForInitialFirstPageShow, isCateTutorialFirst or the
		// back key.
		mMainLoading = new WallpaperLoadingDailog(this);
		mMainLoading.show();

		Constans.category = "C";
		// Starts the chain; the "T" response calls setDrawerPager.
		getPopupData("T");
	}



	/**
	 * Records the horizontal drag direction on the pager; returning false leaves the event to the
	 * pager's own scrolling.
	 */
	private View.OnTouchListener mOntouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				float touchX = event.getX();
				// A positive difference means the finger moved toward smaller x, e.g. prevX 300
				// and touchX 250 give 50, so direction becomes true.
				float movedX = prevX - touchX;

				if (movedX > 0) {
					// 오른쪽으로 이동
					direction = true;
				} else if (movedX < 0) {
					// 왼쪽으로 이동
					direction = false;
				}

				// 이전 좌표 갱신
				prevX = event.getX();
			}
			return false;
		}
	};


	/**
	 * Opens a photo, or the premium induction dialog for a premium photo when Constans.premiumDate
	 * parses to 0.
	 */
	private void showPremiumPopup(PhotoListModel model, Integer index){

		// Premium applies only when the flag is "Y" and premiumDate parses to 0; otherwise the
		// detail screen opens.
		if (Utility.isEqual(model.getPremium(), "Y") && Utility.parseInt(Constans.premiumDate) == 0) {
			PremiumInductionDialog dialog = new PremiumInductionDialog(MainActivity.this, PremiumInductionDialog.Type.Background, model.getImgListUrl());
			dialog.show();
		} else {
			isImageClick = true;
			Intent intent = new Intent(getApplicationContext(), ImageDetailActivity.class);
			intent.putExtra("idx", model.getIdx());
			Constans.category = "P";
			intent.putExtra("category", "P");
			intent.putExtra("page", "" + currentPage);
			intent.putExtra("Index", index);
			startActivity(intent);			
		}
	}


	/**
	 * Finishes the pager setup, picks the first page, builds the two-page tutorial drawer and may
	 * request the intro popups.
	 */
	private void setDrawerPager(){

		// The adapter is rebuilt with the same three pages only if none is set.
		if (VPmain.getAdapter() == null) {
			mVPAdapter = new VPAdapter(getApplicationContext());
			mVPAdapter.addView(mSearchLayout);
			mVPAdapter.addView(mCategoryLayout);
			mVPAdapter.addView(mMyHomeLayout);

			VPmain.setAdapter(mVPAdapter);
		}

		// A landing page move set isHandler; it is consumed here instead of moving the pager to
		// page 1.
		if(isHandler){
			isHandler = false;
		}else{
			VPmain.setCurrentItem(1);
		}

		DrawerPageLayout mFirstLayout;
		DrawerPageLayout mSecondLayout;

		// A separate adapter for the tutorial drawer with its two layouts.
		VPAdapter adapter = new VPAdapter(getApplicationContext());

		mFirstLayout = new DrawerPageLayout(getApplicationContext(), R.layout.layout_drawer_tutorial1);
		mSecondLayout = new DrawerPageLayout(getApplicationContext(), R.layout.layout_drawer_tutorial2);

		adapter.addView(mFirstLayout);
		adapter.addView(mSecondLayout);


		vpDrawer.setAdapter(adapter);

		vpDrawer.setOnPageChangeListener(mOnDrawerPageChangeListener);




		adapter.notifyDataSetChanged();

		// Intro popups are requested only when there is no pending landing, the intro sequence has
		// not started and this is not the first-run tutorial launch.
		if(Constans.LANDING_FLAG_VAL == null){
			if(!isIntroSet && !isFirst){
				getPopupData("I");
			}
		}
	}

	/**
	 * Routes a pending landing: page landings post a pager move after 500 ms, others start the
	 * matching screen; the landing values are then cleared.
	 */
	private void landingProcess() {
		LL.d("MAIN", "Constans.LANDING_FLAG_VAL   : " + Constans.LANDING_FLAG_VAL);
		if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "SEARCH")) { //검색 넘어오기
			// msg.what is the pager index; 0 is search, 2 is my home and 1 is the category page.
			Message msg = new Message();
			msg.what =0;
			pageMoveHandler.sendMessageDelayed(msg, 500);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "MYHOME")) { //Mykiking 넘어오기
			Message msg = new Message();
			msg.what =2;
			pageMoveHandler.sendMessageDelayed(msg, 500);
		}else if(Utility.isEqual(Constans.LANDING_FLAG_VAL, "POPULAR_LIST")
				|| Utility.isEqual(Constans.LANDING_FLAG_VAL, "MAIN")){// 또는 메인으로 이동일때 넘어오기
			Message msg = new Message();
			msg.what =1;
			pageMoveHandler.sendMessageDelayed(msg, 500);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "NOTICE_LIST")) { //공지사항 넘어오기
			Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "NOTICE_DETAIL")) { //공지사항 상세 넘어오기
			Intent intent = new Intent(getApplicationContext(), NoticeActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target screen to the top
			// instead of stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			intent.putExtra("landing_idx", LANDING_IDX);
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "EVENT_LIST")) { //이벤트리스트 넘어오기
			Intent intent = new Intent(getApplicationContext(), EventActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "TAG_LIST")) { //태그모음 넘어오기
			Intent intent = new Intent(getApplicationContext(), TagListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "BACK_MAKE")) { //배경 메이크업 넘어오기
			Intent intent = new Intent(getApplicationContext(), OnelineDecoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "CATEGORY_LIST_NEW")) { //NEW LIST 넘어오기 
			Intent intent = new Intent(getApplicationContext(), RecentListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "CATEGORY_LIST_BEST")) {
			Intent intent = new Intent(getApplicationContext(), BestListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "CATEGORY_LIST_USERBACK")) {
			Intent intent = new Intent(getApplicationContext(), UserOneListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	// 기존 이엑티비티를 최상위로 올린다.
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "CATEGORY_LIST_NUM")) {
			Intent intent = new Intent(getApplicationContext(), EtcListActivity.class);
			intent.putExtra("categoryIdx", LANDING_IDX);
			startActivity(intent);
		} else if (Utility.isEqual(Constans.LANDING_FLAG_VAL, "PREMIUM_LIST")) {
			Intent intent = new Intent(getApplicationContext(), PremiumActivity.class);
			startActivity(intent);
		} else if(Utility.isEqual(Constans.LANDING_FLAG_VAL, "PHOTO_DETAIL")) {
			Intent intent = new Intent(getApplicationContext(), LandingImageDetail.class);
			intent.putExtra("image_idx", IMAGE_IDX);
			intent.putExtra("image_flag", IMAGE_FLAG);
			startActivity(intent);			
		} else if(Utility.isEqual(Constans.LANDING_FLAG_VAL, "CATEGORY_LIST_USERBACK_HOME")) {
			Intent intent = new Intent(this, OneLineListActivity.class);
			intent.putExtra("landing_idx", LANDING_IDX); 
			startActivity(intent);			
		}
		// Cleared after routing, so a later onResume does not repeat the landing; an unknown value
		// is dropped the same way.
		Constans.LANDING_FLAG_VAL = null;
		LANDING_IDX = null;
		IMAGE_IDX = null;
		IMAGE_FLAG = null;
	}


	/**
	 * Lets pages given this activity as an ActivityProvider reach the activity itself.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

}
