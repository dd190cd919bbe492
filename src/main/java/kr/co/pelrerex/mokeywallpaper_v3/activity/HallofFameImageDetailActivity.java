/*
 * Shows the hall-of-fame photo list full-screen in a swipeable pager and lets the user set a photo
 * as wallpaper, save it, share it or mark it as a favorite. setData loads the list from the
 * Constans singleton and is called last in onCreate, after all views and click listeners are
 * bound. Actions that touch a photo use the pager's current item as their index into that list.
 * refreshHandler is passed to the SHOW and SAVE count logs; its code 1000 message hands a
 * DetailInfoModel to InfoUpdater, which refreshes the favorite button and the cached counts.
 * Sharing fetches a landing URL on demand and caches it until the page changes, and wallpaper
 * setting first downloads the image to a file.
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
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

public class HallofFameImageDetailActivity extends FreeWallBaseFragmentActivity {
	DetailViewPager vPagerImgDetail;
	
	ImageButton btnSetBackground;
	ImageButton btnDownToPhone;
	ImageButton btnShare;
	ImageButton btnFavorite;
	
	/** 배너광고 */
	HybridAdControl bannerLayout;
	/** 기능 버튼 영역 */
	LinearLayout linearFunction;
	RelativeLayout layoutIsPremium;
	
	/** 프리미엄 이전, 다음 버튼 */
	Button btnPrev;
	Button btnNext;
	
	/** 프리미엄 안내, 프리미엄 업그레이드 버튼 */
	Button btnWhatPremium;
	Button btnGetPremium;
	LinearLayout linearPremiumBtn; // 프리미엄 - 안내, 업그레이드 버튼
	
	/**
	 * Position the screen opened on. It stays equal to the selected page until setData logs it,
	 * then becomes -1 so every later page selection is logged.
	 */
	int Index;
	int categoryNo;
	int currentPage;
	int page;
	/**
	 * Detail info from the latest refreshHandler message. When its save count is non-empty, that
	 * count is preferred over the list model's when a save is logged.
	 */
	DetailInfoModel mDim;
	
	FreewallPagerAdapter pagerAdapter;
	
	/**
	 * Message code 1000 carries a DetailInfoModel in obj, which is stored in mDim and applied to
	 * the screen by InfoUpdater; code 9999 only closes the loading popup.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1000){
				// UI 갱신
				mDim = (DetailInfoModel) msg.obj;
				
				InfoUpdater task = new InfoUpdater();
				task.execute(mDim);
				
			} else if(msg.what == 9999){
				hideLoadingPopup();
			}
		}
	};
	
	ProgressDialog mProgressDia;
	
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the pager's idle state; refreshing the adapter once scrolling ends lets
			// the pages pick up counts written into the list models.
			if(state==0) { // 스크롤 종료
				if(pagerAdapter!=null){
					pagerAdapter.notifyDataSetChanged();
				} else {
					LL.d("pagerAdapter", "pagerAdapter  is Null");
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Skips the SHOW log for the page setData logs itself. Example: opening with Index 3,
			// setCurrentItem(3) selects page 3 while Index is still 3, so nothing is sent here;
			// setData then logs page 3 and sets Index to -1, so swiping to page 4 logs it.
			if(Index!=position) {
				FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(position).getIdx(), "SHOW", "U", null, refreshHandler);
			}
			// Forces a fresh share URL for the new photo, since choiceShareAction fetches one
			// whenever this is null.
			mShareUrl = null;
			
			// The premium buttons replace the function bar only for a premium photo ("Y") when
			// premiumDate does not parse to a positive number; every other case shows the normal
			// functions.
			boolean isPremium = Utility.isEqual("Y", mIdmArray.get(position).getPremium());
			boolean hasPremiumDate = Utility.parseInt(Constans.premiumDate) > 0;
			
			if(isPremium){
				if(hasPremiumDate){
					// 프리미엄 회원이면서, 프리미엄 이미지이면 -> 프리미엄 버튼 안보임
					isPremium(false);
				} else {
					// 프리미엄 회원이 아니면서, 프리미엄 이미지이면 -> 프리미엄 버튼 보임
					isPremium(true);
				}
			} else {
				// 프리미엄 이미지가 아니면 -> 프리미엄 버튼 안보임
				isPremium(false);
			}
		}
	};
	LinearLayout btn_share_kakaoStory;
	LinearLayout btn_share_kakaotalk;
	LinearLayout btn_share_etc;
	LinearLayout linear_sharelayout;
	LinearLayout linearBottom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constans.isOneLine = false;
		
		setContentView(R.layout.activity_imagedetail);
		
		
		Index = getIntent().getIntExtra("Index", 0);
		page =Utility.parseInt(getIntent().getStringExtra("page"));
		
		vPagerImgDetail = (DetailViewPager) findViewById(R.id.vPagerImgDetail);
		vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener);
		
		
		btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
		btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
		bannerLayout.showAdView(HallofFameImageDetailActivity.this);
		
		linearFunction = (LinearLayout) findViewById(R.id.linearFunction);
		layoutIsPremium = (RelativeLayout) findViewById(R.id.layoutIsPremium);
		
		btnPrev = (Button) layoutIsPremium.findViewById(R.id.btnPrev);
		btnNext = (Button) layoutIsPremium.findViewById(R.id.btnNext);
		
		btnWhatPremium = (Button) findViewById(R.id.btnWhatPremium);
		btnGetPremium = (Button) findViewById(R.id.btnGetPremium);
		
		linearPremiumBtn = (LinearLayout) findViewById(R.id.linearPremiumBtn);
		
		btnSetBackground.setOnClickListener(mOnClickListener);
		btnDownToPhone.setOnClickListener(mOnClickListener);
		btnShare.setOnClickListener(mOnClickListener);
		btnFavorite.setOnClickListener(mOnClickListener);
		
		btnPrev.setOnClickListener(mOnClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		btnWhatPremium.setOnClickListener(mOnClickListener);
		btnGetPremium.setOnClickListener(mOnClickListener);
		
		FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");
		
		linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		linear_sharelayout = (LinearLayout) findViewById(R.id.linear_sharelayout);
		btn_share_kakaotalk = (LinearLayout) findViewById(R.id.btn_share_kakaotalk);
		btn_share_kakaoStory = (LinearLayout) findViewById(R.id.btn_share_kakaoStory);
		btn_share_etc = (LinearLayout) findViewById(R.id.btn_share_etc);
		
		btn_share_kakaotalk.setOnClickListener(mOnClickListener);
		btn_share_kakaoStory.setOnClickListener(mOnClickListener);
		btn_share_etc.setOnClickListener(mOnClickListener);
		
		// Raises the bottom bar and banner above the pager in drawing order so the full-screen
		// pages do not cover them.
		linearBottom.bringToFront();
		bannerLayout.bringToFront();
		
		bannerLayout.invalidate();
		linearBottom.invalidate();
		
		
		// Must stay last: setData reads the pager, and the listener it triggers touches the button
		// views bound above.
		setData();
	}


	/**
	 * @param isPremium 프리미엄 안내 버튼 표시 여부
	 */
	private void isPremium(boolean isPremium) {
		// true swaps the function bar for the premium guide and upgrade buttons; false restores
		// the function bar.
		if(isPremium){
			linearFunction.setVisibility(View.GONE);
			linearPremiumBtn.setVisibility(View.VISIBLE);
		} else {
			linearFunction.setVisibility(View.VISIBLE);
			linearPremiumBtn.setVisibility(View.GONE);
		}
	}
	/** 공유 레이아웃 제어 **/
	private void controlShareLayout(boolean isShow){
		if(isShow){
			Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
            bottomUp.setStartOffset(10);
            linear_sharelayout.startAnimation(bottomUp);
            linear_sharelayout.setVisibility(View.VISIBLE);
		} else {
			Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
            bottomDown.setStartOffset(10);
            linear_sharelayout.startAnimation(bottomDown);
            linear_sharelayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open share panel is closed first, so back leaves the screen only when the panel is
		// already hidden.
		if(linear_sharelayout.getVisibility()==View.VISIBLE){
			controlShareLayout(false);
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		if (bannerLayout != null) {
			bannerLayout.onResume();
		}
		// An open share panel, for example after returning from a share app, is closed on resume.
		if(linear_sharelayout.getVisibility()==View.VISIBLE){
			controlShareLayout(false);
		}
		// Shows the banner again after onPause, shareBg or saveTemp hid it, and reloads its ad.
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout.showAdView(HallofFameImageDetailActivity.this);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (bannerLayout != null) {
			bannerLayout.destroy();
		}
		
		if(pagerAdapter!=null){
			pagerAdapter=null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if (bannerLayout != null) {
			bannerLayout.onPause();
		}
		// Hides the banner while another screen is in front; onResume shows it again.
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.GONE);
		}
		super.onPause();
	}
	
	
	ArrayList<PhotoListModel> mIdmArray;
	private void setData(){
		vPagerImgDetail.setOffscreenPageLimit(0);
		// The list's positions match the pager pages; Index, the click handlers and InfoUpdater
		// all index into it, and InfoUpdater writes counts into its models.
		mIdmArray = Constans.getInst().getNoAdHallofFameList();
		
		// The adapter is built once; on a later call the existing adapter is only refreshed and
		// its setData is not called again.
		if(pagerAdapter==null){
			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setData(mIdmArray);
			vPagerImgDetail.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
		
		vPagerImgDetail.setCurrentItem(Index);
		// Logs the opening photo once, then sets Index to -1 so onPageSelected logs every later
		// selection.
		if(Index>-1){
			FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(Index).getIdx(), "SHOW", "U", null, refreshHandler);
			Index=-1;
		}
		
	}
	
	/** 로딩 팝업 */
	private void showLoadingPopup(String message){
		// Each call creates a new dialog and overwrites mProgressDia, the one hidemLoadingPopup
		// dismisses.
		mProgressDia = new ProgressDialog(HallofFameImageDetailActivity.this);
		mProgressDia.setMessage(message);
		mProgressDia.setCancelable(false);
		mProgressDia.show();
	}
	
	private void hidemLoadingPopup(){
		if(mProgressDia!=null) {
			mProgressDia.dismiss();
		}
	}
	
	boolean isFirst=true;
	
	private boolean m_isFirstValue = false;
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Most actions close an open share panel first; those that touch a photo use this
			// position in mIdmArray.
			int currentItem = vPagerImgDetail.getCurrentItem();
			switch (v.getId()) {
			case R.id.btnDownToPhone:
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				// SaveImageManager downloads the photo and, on completion, calls updateSaveCnt to
				// log the save.
				saveToMyPhoneEx(mIdmArray.get(currentItem));
				break;
			case R.id.btnSetBackground:
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(currentItem).getIdx(), "BACK", "U", null, null);
				
				// API level 16 and above goes straight to the download with isOld false; on 15 and
				// below, devices with exceptionModel "Y" first see ExceptionBgDialog, whose
				// setBgHandler continues with isOld true on message 1000.
				if(Build.VERSION.SDK_INT > 15){
					saveTemp(mIdmArray.get(currentItem), false);
				} else { // 15 이하 
					if(Utility.isEqual(Constans.exceptionModel, "Y")){
						ExceptionBgDialog exceptionBgDialog = new ExceptionBgDialog(HallofFameImageDetailActivity.this);
						exceptionBgDialog.setHandler(setBgHandler);
						exceptionBgDialog.show();
					} else {
						saveTemp(mIdmArray.get(currentItem), true);
					}
				}
				break;
			case R.id.btnShare:
				
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				} else {
					controlShareLayout(true);
				}
				break;
			case R.id.btnFavorite:
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				String likingYn = "N";
				// The tag holds the favorite state set by InfoUpdater or an earlier add; a missing
				// tag counts as "N".
				if(v.getTag()!=null){
					likingYn = v.getTag().toString();
				}
				if(Utility.isEqual(likingYn, "Y")){
					Utility.showToast(HallofFameImageDetailActivity.this,"이미 추가된 이미지 입니다.");
				} else {
					String idx = mIdmArray.get(currentItem).getIdx();
					FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(currentItem).getIdx(), "LIKINGCOUNT", "U", null, null);
					// Logged-in members are added on the server and the button changes in
					// addFavoriteListener; guests keep favorites locally.
					if(LoginManager.isLogin(HallofFameImageDetailActivity.this)){
						// 서버 전송 후 콜백에서 처리
						addFavorite(idx, "U");
					} else {
						// Guests can add until the stored count reaches 30; at exactly 30 only the
						// toast is shown.
						if(ProjectSetting.getNonLoginFavoriteCnt(HallofFameImageDetailActivity.this)==30){
							Utility.showToast(HallofFameImageDetailActivity.this, getString(R.string.nonlogintoast));
							
						} else {
							// 비로그인 상태에서 찜한 기록
							String nonLogin_favorite = ProjectSetting.getNonLoginFavorite(HallofFameImageDetailActivity.this);
							// 비로그인 찜 카운트 증가
							ProjectSetting.setNonLoginFavoriteCnt(HallofFameImageDetailActivity.this, ProjectSetting.getNonLoginFavoriteCnt(HallofFameImageDetailActivity.this)+1);
							// Guest favorites are one string of idx values each followed by "|",
							// e.g. "5|12|" after adding 5 then 12; InfoUpdater searches it with a
							// leading "|".
							ProjectSetting.setNonLoginFavorite(HallofFameImageDetailActivity.this, nonLogin_favorite+idx+"|");
							
							// 화면 변경
							btnFavorite.setTag("Y");
							btnFavorite.setImageResource(R.drawable.detail_btn_033_icon); // 추가됨
							Utility.showToast(HallofFameImageDetailActivity.this,getString(R.string.msgCanShowFavorite));
						}
					}
				}
				break;
			case R.id.btnNext:
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				// ViewPager clamps the target to the page range, so next on the last page and
				// previous on the first stay where they are.
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()+1);
				break;
			case R.id.btnPrev:
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()-1);
				break;
			case R.id.btnWhatPremium:
				
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				new PremiumHelpDialog(HallofFameImageDetailActivity.this, true).show();
				break;
			case R.id.btnGetPremium:
				
				if(linear_sharelayout.getVisibility()==View.VISIBLE){
					controlShareLayout(false);
				}
				
				Intent intent2 = new Intent();
				intent2 = new Intent(getApplicationContext(),PremiumActivity.class);
				startActivity(intent2);
				break;
			case R.id.btn_share_kakaotalk:
				choiceShareAction(0);
				break;
			case R.id.btn_share_kakaoStory:
				choiceShareAction(1);
				break;
			case R.id.btn_share_etc:
				choiceShareAction(2);
				break;
			default:
				break;
			}
		}
	};
	
	
	/** 공유 URL */
	String mShareUrl;
	
	/**
	 * Share mode, 0 to 2, waiting for a share URL response; -1 when none is pending.
	 */
	int shareModeIdx = -1;
	/**
	 * @param mode  <br/>
	 * 	0- 카카오톡 공유<br/>
	 * 	1- 카카오스토리 공유<br/>
	 * 	2- 기타<br/>
	 */
	private void choiceShareAction(int mode){
		
		// With a cached URL the chosen share runs at once; otherwise the mode is remembered and
		// the URL response listener replays it.
		if((mShareUrl!=null)&&(mShareUrl.length()>0)){
			switch (mode) {
			case 0: // 카카오톡 공유
				shareKakaoTalkLink(mShareUrl);
				break;
			case 1: // 카카오 스토리 공유
				shareKakaoStoryLink(mShareUrl);
				break;
			case 2: // 기타 공유
				shareBg(mShareUrl);
				break;
			}
		} else { // url 없음 
			shareModeIdx = mode;
			
			getShaerUrl( mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "U");
		}
	}
	/** 공유 URL 받아오기 */
	private void getShaerUrl(String photoIdx, String flag){
		// Asks wp_share_landing_url.json for the photo's landing URL, passing the photo flag and
		// idx.
		EasyParser parser	= RequestUtility.createParser();
		RequestData body	= RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
		body.addParam("photoFlag", flag);
		body.addParam("idx", photoIdx);
		requestData(parser, body, getShaerUrlListener);
	}
	OnResponseListener getShaerUrlListener = new OnResponseListener() {
		@Override
		public void onResponse(int respCode, ResponseData respData) {
			
			// Replaces the cached URL with the response's shareLandingUrl, which may be null or
			// empty, in which case no share runs.
			mShareUrl = respData.getItemValue("shareLandingUrl");
			
			// The mode saved by choiceShareAction is replayed when mShareUrl is filled, then
			// cleared back to -1.
			if((mShareUrl!=null)&&(mShareUrl.length()>0)){
				choiceShareAction(shareModeIdx);
			}
			shareModeIdx = -1;
			
		}
	};
	
	/** 사진 찜하기 리스너*/
	OnResponseListener addFavoriteListener = new OnResponseListener() {
		@Override
		public void onResponse(int respCode, ResponseData respData) {
			
			Utility.showToast(HallofFameImageDetailActivity.this,getString(R.string.msgCanShowFavorite));
			
			btnFavorite.setTag("Y");
			btnFavorite.setImageResource(R.drawable.detail_btn_033_icon); // 추가됨
			
			hideLoadingPopup();
			
		}
	};
	
	/** 찜하기 요청*/
	private void addFavorite(String idx, String flag){
		// Closing any open popup first keeps a single loading dialog; addFavoriteListener closes
		// it after the response.
		hideLoadingPopup();
		showLoadingPopup();
		EasyParser parser	= RequestUtility.createParser();
		// Sends mode LIKING with the photo idx, member idx and photo flag; the button only changes
		// in addFavoriteListener.
		RequestData body	= RequestUtility.createRequestData(this, "wp_photo_process.json");
		body.addParam("idx", idx);
		body.addParam("mode", "LIKING");
		body.addParam("memberIdx", LoginManager.getMemberIdx(this));
		body.addParam("photoFlag", flag);
		
		requestData(parser, body, addFavoriteListener);
	}
	/**
	 * 다른 어플로 공유
	 *
	 * @param strShareUrl
	 */
	private void shareBg(String strShareUrl){
		
		// Sends the share text plus URL to an app the user picks, then logs SHARE for the current
		// photo and hides the banner until onResume.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		
		intent.putExtra(Intent.EXTRA_TEXT, "[무료배경화면] 혼자보기 아까운 배경화면 공유!" +" \n\n"+strShareUrl);
		
		startActivity(Intent.createChooser(intent, "Choose"));
		
		FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SHARE", "U", null, null);
		
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Builds the link from the current photo's idx and list image URL with type "W".
	 */
	private void shareKakaoTalkLink(String strShareUrl){
		KakaoUtility.shareKakaoTalkLink(this, "W", mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
	}
	private void shareKakaoStoryLink(String strShareUrl) {

		final StoryLink storyLink = StoryLink.getLink(getApplicationContext());
		// Without a usable story app an alert is shown and nothing is logged or opened.
		if (!storyLink.isAvailableIntent()) {
			new AlertDialog.Builder(this)
			.setTitle("확인")
			.setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다." +"\n"+"카카오 스토리를 새로 설치 해 주세요.")
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			return;
		}

		String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
		
		// Link attachment: a title, a one-element array holding the original image URL, and type
		// "article".
		Map<String, Object> urlinfo = new Hashtable<String, Object>(1);
		urlinfo.put("title", "무료배경화면");
		urlinfo.put("imageurl", new String[] { mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl()});
		urlinfo.put("type", "article");

		// The share log is sent before the version lookup, so it goes out even if getPackageInfo
		// throws and the link is not opened.
		try {
			FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, idx, "KAKAOSTORYSHARE", "U", null,null);
			storyLink.openKakaoLink(this,
					"[무료배경화면] 혼자보기 아까운 배경화면 공유!"+"\n"+strShareUrl,
					getPackageName(),
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
					"손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★",
					"UTF-8",
					urlinfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Used by saveToMyPhone's downloader: on code 1000 it logs SAVE with flag "U" and a save count
	 * chosen as in updateSaveCnt.
	 */
	Handler refreshViewHandelr = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1000){
				String saveCnt = "";
				if(mDim!=null && mDim.getSaveCnt().length()>0) {
					saveCnt = mDim.getSaveCnt();
				} else {
					saveCnt = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
				}
				FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),"SAVE", "U", saveCnt,refreshHandler);
			}
		}
	};
	SaveImageManager saveImageManager;
	private void saveToMyPhoneEx(PhotoListModel model){
		// One manager is reused; each call sets the photo and a fresh listener before downloading.
		if(saveImageManager==null){
			saveImageManager = new SaveImageManager(HallofFameImageDetailActivity.this);
		}
		saveImageManager.setPhotoListModel(model);
		saveImageManager.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener() {
			@Override
			public void onImageDownloadComplete() {
				updateSaveCnt();
			}
		});
		saveImageManager.download();
	}
	
	/** 저장 카운트 업데이트 */
	private void updateSaveCnt(){
		// Takes mDim's save count when non-empty, else the list model's, and sends it in a SAVE
		// log flagged "W" with refreshHandler as the callback handler.
		String saveCnt = "";
		if(mDim!=null && mDim.getSaveCnt().length()>0) {
			saveCnt = mDim.getSaveCnt();
		} else {
			saveCnt = mIdmArray.get( vPagerImgDetail.getCurrentItem()).getSaveCnt();
		}
		FreeWallUtil.sendCountLog(HallofFameImageDetailActivity.this, mIdmArray.get( vPagerImgDetail.getCurrentItem()).getIdx(),"SAVE", "W", saveCnt,refreshHandler);	
	}
	/**
	 * @param model 이미지 모델
	 */
	private void saveToMyPhone(PhotoListModel model){
		// Alternative save path: FreewallImageDownloader reports to refreshViewHandelr, which
		// sends the SAVE log.
		FreewallImageDownloader downloader = new FreewallImageDownloader(HallofFameImageDetailActivity.this, model);
		downloader.setHandler(refreshViewHandelr);
		downloader.execute("");
	}
	
	/**
	 * File path of the latest saveTemp download, read back by its result callback.
	 */
	String tempPath;
	
	/**
	 * Continuation for ExceptionBgDialog: message 1000 starts saveTemp for the current photo with
	 * isOld true.
	 */
	Handler setBgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1000){
				saveTemp(mIdmArray.get( vPagerImgDetail.getCurrentItem()), true);
			}
		}
	};
	/** 이미지 기본 임시 폴더에 저장	 */
	private void saveTemp(final PhotoListModel model, final boolean isOld) {
		// Two targets by exceptionModel: "Y" downloads the original image to the external folder
		// as mkw_<idx>.jpg, e.g. mkw_42.jpg for idx 42; otherwise the background-size image goes
		// to temp.jpg in the download path, overwritten on each call.
		showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
		HttpFileDownloader downloader;
		if(Utility.isEqual(Constans.exceptionModel, "Y")){
			String basePath = FreeWallUtil.getBaseExternalFolder(getApplicationContext()) + File.separator;
			String saveName = "mkw_"+ model.getIdx();
			tempPath = basePath +saveName+".jpg";
			downloader = new HttpFileDownloader(model.getImgOrgUrl(), tempPath);
		} else {
			tempPath = ProjectSetting.getDownpath(getApplicationContext())+"temp.jpg";
			downloader = new HttpFileDownloader(model.getImgBackUrl(), tempPath);
		}
		// Parent folders are created before the download writes tempPath.
		checkDir(tempPath);
		downloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
			@Override
			public void onProgress(float downloadRate) {
			}
			@Override
			public void onResult(long result) {
				if(Utility.isEqual(Constans.exceptionModel, "Y")){
					// A result of 0 is treated as success; any other value skips the launch but
					// still hides the banner and popup below.
					if(result==0){
						File imgPath = new File(tempPath);
						String filePath = imgPath.getAbsolutePath();
						String newMimeType = "";

						Intent newIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						//확장자를 얻어온다.
						String extension = filePath.substring(filePath.lastIndexOf('.')+1);
						MimeTypeMap mime = MimeTypeMap.getSingleton();
						newMimeType = mime.getMimeTypeFromExtension(extension);

						Uri uri = Uri.fromFile(new File(filePath));

						// isOld hands the file to the system "attach data" chooser; otherwise the
						// crop action is asked to scale the image and set it as wallpaper.
						if(isOld) {
							newIntent.setDataAndType(uri, newMimeType);
							newIntent.putExtra("mimeType", newMimeType);
							startActivity(newIntent);
						}else{
							Intent intent = new Intent("com.android.camera.action.CROP");
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("scale", true);
							intent.putExtra("set-as-wallpaper", true);
							intent.putExtra("noFaceDetection",true);		// 얼굴인식
							startActivity(intent);
						}
					}
					
				} else {
					if(result==0){
						// Passes the photo idx, the downloaded file path and the original image
						// URL to SetBackgroundActivity.
						Intent bgIntent = new Intent(HallofFameImageDetailActivity.this,SetBackgroundActivity.class);
						bgIntent.putExtra("idx",model.getIdx());
						bgIntent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
						bgIntent.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, model.getImgOrgUrl());
						
						hidemLoadingPopup();
						startActivity(bgIntent);
					} 
				}
				// Runs for every result: the banner stays hidden until onResume and the popup is
				// closed, a second dismiss on the success path.
				if (bannerLayout != null) {
					bannerLayout.setVisibility(View.GONE);
				}
				
				hidemLoadingPopup();
				
			}
		});
		// 파일 다운로드 받기
		downloader.doTask();
	}

	private void checkDir(String downloadPath) {
		File checkFile = null;
		checkFile = new File(downloadPath).getParentFile();
		if (checkFile != null && !checkFile.exists()) {
			checkFile.mkdirs();
		}
	}
	
	/**
	 * Carries a DetailInfoModel from refreshHandler to the UI; the background step returns its
	 * argument unchanged and onPostExecute applies it to the current page.
	 */
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel>{
		
		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... params) {
			DetailInfoModel param = new DetailInfoModel();
			param = params[0];
			return param;
		}
		
		@Override
		protected void onPostExecute(DetailInfoModel result) {
			
			// A non-empty server likingYn becomes the button tag; for guests the local favorite
			// string then overrides it.
			if(result.getLikingYn().length() > 0) {
				btnFavorite.setTag(result.getLikingYn());
			}
			if(LoginManager.isLogin(HallofFameImageDetailActivity.this)==false){
				String currentIdx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
				// The leading "|" delimits every idx on both sides. Example: stored "5|12|"
				// becomes "|5|12|", which contains "|12|" but not "|2|", so idx 2 is not marked.
				if(("|"+ProjectSetting.getNonLoginFavorite(HallofFameImageDetailActivity.this)).contains("|"+currentIdx+"|")){
					btnFavorite.setTag("Y");
				} else {
					btnFavorite.setTag("N");
				}
			}
			
			String likingYn = "N";
			if(btnFavorite.getTag()!=null) {
				likingYn = btnFavorite.getTag().toString();
			}
			// The icon follows the tag: "Y" shows the added icon, anything else the normal one.
			if(Utility.isEqual(likingYn, "Y")){
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon); // 추가 됨
			} else {
				btnFavorite.setImageResource(R.drawable.detail_btn_03_icon); // 추가 안됨
			}
			
			// Counts are written into the current page's list model, so the pages read them when
			// the adapter next refreshes.
			mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
			
			if(result.getHeartCnt().length()>0) {
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
			}
			vPagerImgDetail.invalidate();
			hideLoadingPopup();
			
			super.onPostExecute(result);
		}
	}
	
}
