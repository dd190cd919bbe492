/*
 * Shows a swipeable pager of tagged wallpaper images drawn from a list held in Constans, picked by
 * Constans.category ("T" or "BT"), and lets the user set the current image as background, save it,
 * share it or mark it as a favourite. setData binds that list to the adapter, removes entries
 * flagged isAd and reselects the shown image by its idx. The page listener requests the next
 * server page as the user nears the end; the response appends to the Constans list and calls
 * setData again. Count logs sent with refreshHandler return a DetailInfoModel that InfoUpdater
 * applies to the favourite button and counts of the current page. Share actions first fetch a
 * landing URL, cache it in mShareUrl until the page changes, and replay the chosen action through
 * shareModeIdx.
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
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

public class TagImageDetailActivity extends FreeWallBaseFragmentActivity{
	ImageButton btnSetBackground, btnDownToPhone, btnShare, btnFavorite;
	Button btnWhatPremium, btnGetPremium;
	DetailViewPager vPagerImgDetail;
	/**
	 * page is the server page number most recently requested. Index holds the position setData is
	 * selecting, so onPageSelected can tell that selection apart from a user swipe; it is -1 at
	 * all other times.
	 */
	int page, Index, currentPage ;
	/**
	 * Adapter count at the moment the last more-page request went out. The repeated onPageScrolled
	 * calls at the same position then send at most one request per list size; -1 means no request
	 * yet.
	 */
	int lastRequestCount = -1;
	/**
	 * idx of the image on screen: set from the intent, updated on each page selection, and used by
	 * setData to find the same image again after the list changes.
	 */
	String Idx;
	/**
	 * Sent as the tagNum parameter of every more-page request.
	 */
	String TagIdx;
	HybridAdControl bannerLayout;

	ProgressDialog mProgressDia;
	LinearLayout linearFunction, linearPremiumBtn, linearBottom;
	/**
	 * Target file of the background download in saveTemp, read back in its result callback.
	 */
	String tempPath;
	/**
	 * Latest model delivered to refreshHandler; its save count is preferred over the list model's
	 * when a SAVE count is logged.
	 */
	DetailInfoModel mDim;

	LinearLayout linear_sharelayout;
	LinearLayout btn_share_kakaotalk, btn_share_kakaoStory, btn_share_etc;
	/**
	 * Share action waiting for a landing URL: 0 talk link, 1 story link, 2 system chooser; -1 when
	 * nothing is pending.
	 */
	int shareModeIdx = -1;

	int categoryNo;
	SaveImageManager saveImageManager;
	
	/**
	 * List returned by Constans for the current category; trimArray removes ad entries from it in
	 * place.
	 */
	ArrayList<PhotoListModel> mIdmArray;
	FreewallPagerAdapter pagerAdapter;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			Idx = mIdmArray.get(position).getIdx();
			// The cached landing URL belongs to the previous image, so the next share must fetch a
			// new one.
			mShareUrl = null;

			// Skips SHOW only for the position setData is selecting, because setData logs that
			// image itself on first load; after setData Index is -1, so every user swipe is
			// logged.
			if(Index != position) {
				FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(position).getIdx(), "SHOW", "W", null, refreshHandler);
			}

			// The premium buttons replace the function row only when the image is premium "Y" and
			// premiumDate parses to zero or less. For example, premium "Y" with premiumDate "0"
			// calls isPremium(true); with "30" the function row stays visible.
			boolean isPremiumImage = Utility.isEqual("Y", mIdmArray.get(position).getPremium());
			boolean isPremiumPeriod = Utility.parseInt(Constans.premiumDate) > 0 ;

			if (isPremiumImage)
			{
				if (isPremiumPeriod)
					isPremium(false);
				else
					isPremium(true);
			}
			else
				isPremium(false);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Any scroll closes an open share panel.
			if (linear_sharelayout.getVisibility() == View.VISIBLE)
				controlShareLayout(false);
			// Prefetch fires five items before the end. With 40 items, reaching position 35 while
			// lastRequestCount is not 40 requests page+1 and records 40, so later callbacks at 35
			// do nothing until the list grows.
			if (position == pagerAdapter.getCount()-5 && lastRequestCount != pagerAdapter.getCount())
			{
				int totalPage = Constans.tagImgTotalPage ;
				// page is incremented only when a request is actually sent, and never beyond
				// Constans.tagImgTotalPage.
				if (page + 1 <= totalPage) {
					lastRequestCount = pagerAdapter.getCount();
					getMoreListData(++page);
				}
				
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the idle scroll state; the adapter is refreshed once scrolling settles,
			// so items appended during a swipe show up afterwards.
			if (state == 0) {
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}else
					LL.d("pagerAdapter", "pagerAdapter  is Null");
				
			}
		}
	};
	
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1000 carries the DetailInfoModel from a count log; InfoUpdater applies it on
			// the main thread in onPostExecute.
			if (msg.what == 1000) {
				mDim = (DetailInfoModel) msg.obj;
				new InfoUpdater().execute(mDim);
			}
		};
	};
	
	OnResponseListener getMoreListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int requestCode, ResponseData responseData) {
			
			// Builds one PhotoListModel for each item in the response.
			int length = responseData.getItemArrayCount();
			ArrayList<PhotoListModel> list = new ArrayList<PhotoListModel>();
			for(int i=0; i<length; i++) {
				PhotoListModel model = new PhotoListModel().CreateDataModel(responseData, i);
				list.add(model);
			}
			
			// Appends to the list of the active category; responses under any other category are
			// dropped.
			if(Utility.isEqual(Constans.category, "T")) {
				Constans.getInst().addNoAdtagImgList(list);
			}else if(Utility.isEqual(Constans.category, "BT")) {
				Constans.getInst().addNoAdbtnTagImgList(list);
			}
			
			Index = vPagerImgDetail.getCurrentItem();
			// setData reselects by Idx, so the user stays on the same image after the append.
			setData();

		}
	};

	Handler setBgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Sent by ExceptionBgDialog; code 1000 starts the set-as flow with isOld true for the
			// page now shown.
			if (msg.what == 1000)
				saveTemp(mIdmArray.get(vPagerImgDetail.getCurrentItem()), true);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Read once, so every branch acts on the page shown at click time.
			int position = vPagerImgDetail.getCurrentItem();
			switch (v.getId()) {
			case R.id.btnSetBackground:
				AdbrixTool.retention("img_setting");
				// 배경화면으로 사용
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(position).getIdx(), "BACK", "W", null, null);
				// Above SDK 15 the image goes straight to saveTemp with isOld false. On older
				// versions exceptionModel "Y" first shows ExceptionBgDialog, which continues
				// through setBgHandler, and any other value calls saveTemp with isOld true.
				if (Build.VERSION.SDK_INT > 15) {
					saveTemp(mIdmArray.get(position), false);
				} else {
					if (Utility.isEqual(Constans.exceptionModel, "Y"))
					{
						ExceptionBgDialog dialog = new ExceptionBgDialog(TagImageDetailActivity.this) ;
						dialog.setHandler(setBgHandler);
						dialog.show();
					}
					else
						saveTemp(mIdmArray.get(position), true);
				}
				break;
			case R.id.btnDownToPhone:
				AdbrixTool.retention("img_save");
				// 휴대폰 저장
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				saveToMyPhoneEx(mIdmArray.get(position));
				break;
			case R.id.btn_share_kakaotalk:
				AdbrixTool.retention("share_talk");
				choiceShareAction(0);
				break;
			case R.id.btn_share_kakaoStory:
				AdbrixTool.retention("share_story");
				choiceShareAction(1);
				break;
			case R.id.btn_share_etc:
				AdbrixTool.retention("share_etc");
				choiceShareAction(2);
				break;
			case R.id.btnShare:
				AdbrixTool.retention("share");
				// 공유하기
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				else
					controlShareLayout(true);
				break;
			case R.id.btnFavorite:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				// The button tag becomes "Y" once the image is a favourite, set here or by
				// InfoUpdater; a null tag counts as "N".
				String likingYn = "N";
				if(v.getTag() != null) {
					likingYn = v.getTag().toString();
				}
				if (Utility.isEqual(likingYn, "Y")) {
					Utility.showToast(TagImageDetailActivity.this, "이미 추가된 이미지 입니다.");
					break;
				}
				final String idx = mIdmArray.get(position).getIdx();
				FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(position).getIdx(), "LIKINGCOUNT", "W", null, null);
				// Logged-out favourites are kept locally as a "|"-terminated idx string with a
				// counter capped at 30. For example, stored "12|" plus idx 40 becomes "12|40|" and
				// the count goes from 1 to 2.
				if(!LoginManager.isLogin(TagImageDetailActivity.this)){
					if(ProjectSetting.getNonLoginFavoriteCnt(TagImageDetailActivity.this)==30){
						Utility.showToast(TagImageDetailActivity.this, getString(R.string.nonlogintoast));
						break;
					}
					String oldValue = ProjectSetting.getNonLoginFavorite(TagImageDetailActivity.this);
					String newValue = oldValue + idx + "|";
					ProjectSetting.setNonLoginFavoriteCnt(TagImageDetailActivity.this, ProjectSetting.getNonLoginFavoriteCnt(TagImageDetailActivity.this) + 1);
					ProjectSetting.setNonLoginFavorite(TagImageDetailActivity.this, newValue);
					btnFavorite.setTag("Y");
					btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
					Utility.showToast(TagImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
					break;
				}
				AdbrixTool.retention("img_liking");
				// Logged-in favourites go to the server; the button changes only in
				// addFavoriteListener.
				addFavorite(idx, "W");
				break;
			case R.id.btnPrev:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				// Steps one page; ViewPager clamps the index to the adapter range, so prev on the
				// first page and next on the last do nothing.
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()-1);
				break;
			case R.id.btnNext:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()+1);
				break;
			case R.id.btnWhatPremium:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				PremiumHelpDialog helpDialog = new PremiumHelpDialog(TagImageDetailActivity.this, true) ;
				helpDialog.show();
				
				break;
			case R.id.btnGetPremium:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				Intent intent = new Intent() ;
				intent = new Intent(getApplicationContext(), PremiumActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	OnResponseListener getShaerUrlListener = new OnResponseListener()
	{
		@Override
		public void onResponse(int requestCode, ResponseData responseData)
		{
			// The pending action runs only if a non-empty URL came back. shareModeIdx is reset
			// either way, so a failed fetch cannot trigger an old action later.
			mShareUrl = responseData.getItemValue("shareLandingUrl");
			if (mShareUrl != null && mShareUrl.length() > 0)
				choiceShareAction(shareModeIdx);
			shareModeIdx = -1;
		}
	};

	/**
	 * Reports a finished save: logs SAVE with mDim's count when it has one, else the list model's,
	 * and routes the server reply to refreshHandler.
	 */
	Handler refreshViewHandelr = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				String count = "";
				if (mDim != null && mDim.getSaveCnt().length() > 0) {
					count = mDim.getSaveCnt();
				}else
					count = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
				FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "W", count, refreshHandler);
			}
		};
	};
	
	OnResponseListener addFavoriteListener = new OnResponseListener()
	{
		@Override
		public void onResponse(int requestCode, ResponseData responseData)
		{
			// The response content is not inspected; any response marks the image as a favourite
			// and closes the loading dialog.
			btnFavorite.setTag("Y");
			btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			Utility.showToast(TagImageDetailActivity.this,
					getString(R.string.msgCanShowFavorite));
			hideLoadingPopup();
		}
	};
	
	/**
	 * doInBackground only passes the model through; the work is in onPostExecute, which applies it
	 * to whichever page is current when it runs.
	 */
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel> {

		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... params) {
			DetailInfoModel model = new DetailInfoModel();
			
			model = params[0];
			
			return model;
		}

		@Override
		protected void onPostExecute(DetailInfoModel result) {
			// The server's liking flag is applied when non-empty; for logged-out users the local
			// list below overrides it.
			if (result.getLikingYn().length() > 0) {
				btnFavorite.setTag(result.getLikingYn());
			}

			if (!LoginManager.isLogin(TagImageDetailActivity.this))
			{
				// Prefixing "|" puts every stored idx between separators, so a whole-idx match is
				// needed. For example, stored "5|112|" becomes "|5|112|", and searching for "|12|"
				// correctly fails.
				if (("|" + ProjectSetting.getNonLoginFavorite(TagImageDetailActivity.this)).contains("|" + mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx() + "|"))
					btnFavorite.setTag("Y");
				else
					btnFavorite.setTag("N");
			}

			String likingYn = "N";


			if(btnFavorite.getTag() != null) {
				likingYn = btnFavorite.getTag().toString();
			}
			if (Utility.isEqual(likingYn, "Y")) {
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			}else
				btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
			
			// Counts are written into the current page's model, and the pager is redrawn to show
			// them.
			mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
			if (result.getHeartCnt().length() > 0) {
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
			}
			vPagerImgDetail.invalidate();
			hideLoadingPopup();
			super.onPostExecute(result);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Constans.isOneLine = false;
		setContentView(R.layout.activity_imagedetail);
		setGlobalFont(getWindow().getDecorView());

        Idx = getIntent().getStringExtra("idx");// 썸네일 이미지를 클릭한 이미지 인덱스
        TagIdx = getIntent().getStringExtra("TagIdx");
        categoryNo = getIntent().getIntExtra("categoryNo", 0);
		// The page extra must be a numeric string; Integer.parseInt throws if it is missing or not
		// a number.
		page = Integer.parseInt(getIntent().getStringExtra("page"));
		
		vPagerImgDetail = (DetailViewPager) findViewById(R.id.vPagerImgDetail);
		vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener);
		btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
		btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);

		bannerLayout.showAdView(this);

		linearFunction = (LinearLayout) findViewById(R.id.linearFunction);
		linearPremiumBtn = (LinearLayout) findViewById(R.id.linearPremiumBtn);

		btnWhatPremium = (Button) findViewById(R.id.btnWhatPremium);
		btnGetPremium = (Button) findViewById(R.id.btnGetPremium);
		
		btnSetBackground.setOnClickListener(mOnClickListener);
		btnDownToPhone.setOnClickListener(mOnClickListener);
		btnShare.setOnClickListener(mOnClickListener);
		btnFavorite.setOnClickListener(mOnClickListener);

		btnWhatPremium.setOnClickListener(mOnClickListener);
		btnGetPremium.setOnClickListener(mOnClickListener);
		findViewById(R.id.btnPrev).setOnClickListener(mOnClickListener);
		findViewById(R.id.btnNext).setOnClickListener(mOnClickListener);

		FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");
		
		linearBottom = (LinearLayout)findViewById(R.id.linearBottom);
		linear_sharelayout = (LinearLayout)findViewById(R.id.linear_sharelayout);
		btn_share_kakaotalk = (LinearLayout)findViewById(R.id.btn_share_kakaotalk);
		btn_share_kakaoStory = (LinearLayout)findViewById(R.id.btn_share_kakaoStory);
		btn_share_etc = (LinearLayout)findViewById(R.id.btn_share_etc);
		
		btn_share_kakaotalk.setOnClickListener(mOnClickListener);
		btn_share_kakaoStory.setOnClickListener(mOnClickListener);
		btn_share_etc.setOnClickListener(mOnClickListener);
		
		// Keeps the bottom bar and banner drawn above the pager.
		linearBottom.bringToFront();
		bannerLayout.bringToFront();
		
		bannerLayout.invalidate();
		linearBottom.invalidate();

		AdbrixTool.retention("img_in");
		// Uses whatever list Constans already holds; when it is empty, onResume requests page 1.
		setData();
	}

	private void isPremium(boolean isPremium)
	{
		if (isPremium) {
			linearFunction.setVisibility(View.GONE);
			linearPremiumBtn.setVisibility(View.VISIBLE);
		} else {
			linearFunction.setVisibility(View.VISIBLE);
			linearPremiumBtn.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed()
	{
		// Back first closes the share panel and only leaves the screen when the panel is already
		// hidden.
		if (linear_sharelayout.getVisibility() == View.VISIBLE)
		{
			controlShareLayout(false);
			return ;
		}
		super.onBackPressed();
	}

	private void choiceShareAction(int choiceAction)
	{
		// A cached URL is used at once. Otherwise the action is remembered and the URL fetched;
		// getShaerUrlListener then calls back here with the same index.
		if (mShareUrl != null && mShareUrl.length() > 0)
		{
			switch (choiceAction)
			{
				case 0:
					shareKakaoTalkLink(mShareUrl);
					break;
				case 1:
					shareKakaoStoryLink(mShareUrl);
					break;
				case 2:
					shareBg(mShareUrl);
					break;
			default:
				break;
			}
		} else
		{
			shareModeIdx = choiceAction;
			String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
			getShaerUrl(idx, "W");
		}
	}

	private void controlShareLayout(boolean show)
	{
		if (show)
		{
			// Both directions play a slide animation with a 10 ms offset, and the visibility is
			// set right after the animation starts.
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
			slide.setStartOffset(10);
			linear_sharelayout.startAnimation(slide);
			linear_sharelayout.setVisibility(View.VISIBLE);
		}
		else
		{
			Animation slide = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
			slide.setStartOffset(10);
			linear_sharelayout.startAnimation(slide);
			linear_sharelayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		if(bannerLayout!=null){
			bannerLayout.onResume();
		}

		// An empty list for the active category is reloaded from page 1, and the response goes
		// through setData as usual.
		if (Utility.isEqual(Constans.category, "T")) {
			if(Constans.getInst().getNoAdtagImgList().size() == 0) {
				page = 1;
				getMoreListData(page);
			}
		}else if(Utility.isEqual(Constans.category, "BT")) {
			if(Constans.getInst().getNoAdbtnTagImgList().size() == 0) {
				page = 1;
				getMoreListData(page);
			}
		}
		
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout.showAdView(TagImageDetailActivity.this);
		}

		// The share panel is always closed when the screen returns.
		if (linear_sharelayout.getVisibility() == View.VISIBLE)
			controlShareLayout(false);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(bannerLayout!=null){
			bannerLayout.destroy();
		}
		pagerAdapter = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The banner is paused and hidden in the background; onResume makes it visible again.
		if(bannerLayout!=null){
			bannerLayout.onPause();
		}
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.GONE);
		}
		super.onPause();
	};

	private void getMoreListData(int pageNo) {
		EasyParser parser = RequestUtility.createParser();
		// The response goes to getMoreListDataListener, which appends the items and rebinds the
		// pager.
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
		requestData.addParam("tagNum", TagIdx);
		requestData.addParam("page", pageNo + "");
		requestData(parser, requestData, getMoreListDataListener);
	}

	/**
	 * Keeps the SHOW log for the first image to one, since setData runs again after every page
	 * append.
	 */
	boolean isFirst = true;

	private void setData()
	{
		// ViewPager raises values below 1 to its default of 1.
		vPagerImgDetail.setOffscreenPageLimit(0);

		if (Utility.isEqual(Constans.category, "T"))
			mIdmArray = Constans.getInst().getNoAdtagImgList();
		else if (Utility.isEqual(Constans.category, "BT"))
			mIdmArray = Constans.getInst().getNoAdbtnTagImgList();

		// The adapter is created once and bound to mIdmArray; later calls only notify it of
		// changes.
		if(pagerAdapter == null) {
			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setData(mIdmArray);
			vPagerImgDetail.setAdapter(pagerAdapter);
		}

		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}else
			LL.d("pagerAdapter", "pagerAdapter  is Null");

		//광고삭제
		trimArray();

		// Reselects the image currently shown by its idx, so appending a page does not move the
		// view.
		Index = getPos(Idx);
		vPagerImgDetail.setCurrentItem(Index);

		// Bounds check: getPos returns 0 for an empty list, and 0 < 0 fails, so nothing is logged.
		if(Index>-1 && Index < mIdmArray.size() && isFirst){
			FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(Index).getIdx(), "SHOW", "W", null, refreshHandler);
			isFirst = false;
		}
		// Reset so onPageSelected treats every later position as a user selection.
		Index = -1;
	}

	//광고
	private void trimArray(){
		// Iterates from the end so a removal never shifts an index that has not been checked yet.
		for(int i = mIdmArray.size()-1; i >= 0; i--){
			if(mIdmArray.get(i).isAd){
				mIdmArray.remove(i);
			}
		}
	}
	
	// Falls back to the last position when the idx is not found
	private int getPos(String idx) {
		// Linear search by idx. With three items and no match the result is 2; an empty list gives
		// 0.
		int seletedPage = 0;
		for (int i = 0; i < mIdmArray.size() ; i++) {
			if (Utility.isEqual(mIdmArray.get(i).getIdx(), idx)) {
				return i;
			}
			seletedPage = i;
		}
		return seletedPage;
	}

	private void showLoadingPopup(String message) {
		// Each call makes a new non-cancelable dialog; hidemLoadingPopup dismisses the one made
		// most recently.
		mProgressDia = new ProgressDialog(this);
		mProgressDia.setMessage(message);
		mProgressDia.setCancelable(false);
		mProgressDia.show();
	}

	private void hidemLoadingPopup() {
		if(mProgressDia!=null){
			mProgressDia.dismiss();
		}
	}

	private void shareKakaoTalkLink(String landingUrl)
	{
		// Shares through KakaoUtility with flag "W", the current page's idx and its list-image
		// URL.
		KakaoUtility.shareKakaoTalkLink(this, "W", mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
	}

	private void shareKakaoStoryLink(String landingUrl) {
		final StoryLink storyLink = StoryLink.getLink(getApplicationContext());
		
		// 카카오스토리링크를 사용할 수 있는 단말 확인
		boolean isAvailable = storyLink.isAvailableIntent();
		
		// If story links are not available, a notice is shown and nothing is shared.
		if(!isAvailable){
			// 단말에 카카오스토리 설치 여부 확인
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			    .setTitle("확인")
			    .setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
			    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
			        }
			    }).create();
			 alertDialog.show();
			return;
		}
		
		String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
			
	    // Template parameters: the title, an array holding the original image URL, and the type.
	    Map<String, Object> templateParams = new Hashtable<String, Object>(1);
	    
	    templateParams.put("title", "무료배경화면");
	    templateParams.put("imageurl", new String[]{mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl()});
	    templateParams.put("type", "article");
	
	    try
	    {
	    	// The count log is sent before the link opens. If getPackageInfo throws, openKakaoLink
	    	// is never called and the exception is only printed.
	    	FreeWallUtil.sendCountLog(this, idx, "KAKAOSTORYSHARE", "W", null, null);
	    	storyLink.openKakaoLink(this, "[무료배경화면] 혼자보기 아까운 배경화면 공유!" + "\n" + landingUrl, getPackageName(),
	    							getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★", "UTF-8", templateParams);
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	e.printStackTrace();
		}
	}

	private void getShaerUrl(String idx, String photoFlag)
	{
		EasyParser parser = RequestUtility.createParser();
		// Asks the server for the landing URL of this idx and photoFlag; the reply is handled by
		// getShaerUrlListener.
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
		requestData.addParam("photoFlag", photoFlag);
		requestData.addParam("idx", idx);
		requestData(parser, requestData, getShaerUrlListener);
	}

	/**
	 * Cleared on every page selection and filled by getShaerUrlListener.
	 */
	String mShareUrl;

	private void shareBg(String url)
	{
		// Plain-text share through the system chooser. The banner is hidden afterwards and shown
		// again by onResume.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		String shareMessage = "[무료배경화면] 혼자보기 아까운 배경화면 공유! " + "\n\n" + url;
		intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(intent, "Choose"));
		FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SHARE", "W", null, null);
		if(bannerLayout!=null){
			bannerLayout.setVisibility(View.GONE);
		}
	}

	private void saveToMyPhone(PhotoListModel model) {
		// The downloader reports completion to refreshViewHandelr, which logs the SAVE count.
		FreewallImageDownloader downloader = new FreewallImageDownloader(TagImageDetailActivity.this, model);
		downloader.setHandler(refreshViewHandelr);
		downloader.execute("");
	}

	private void saveToMyPhoneEx(PhotoListModel model)
	{
		// Created lazily and reused; the listener is replaced on each call so completion reports
		// the latest request.
		if(saveImageManager == null) {
			saveImageManager = new SaveImageManager(this);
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

	private void updateSaveCnt() {
		String count = "";
		// Prefers the save count from the latest server model and falls back to the list model
		// when that is empty.
		if (mDim != null && mDim.getSaveCnt().length() > 0) {
			count = mDim.getSaveCnt();
		}else
			count = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
		FreeWallUtil.sendCountLog(TagImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "W", count, refreshHandler);
	}

	private void saveTemp(final PhotoListModel model, final boolean isOld) {
		showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
		HttpFileDownloader downloader = null;
		// With exceptionModel "Y" the original image goes to the external folder as mkw_<idx>.jpg.
		// Otherwise the back-URL image goes to a fixed temp.jpg that each call overwrites.
		if (Utility.isEqual(Constans.exceptionModel, "Y")) {
			String exFolder = FreeWallUtil.getBaseExternalFolder(getApplicationContext()) + File.separator;
			String fileName = "mkw_" + model.getIdx() + ".jpg";
			tempPath = exFolder + fileName;
			downloader = new HttpFileDownloader(model.getImgOrgUrl(), tempPath);
		}else {
			tempPath = ProjectSetting.getDownpath(getApplicationContext()) + "temp.jpg";
			downloader = new HttpFileDownloader(model.getImgBackUrl(), tempPath);
		}
		// The parent directory must exist before the download writes the file.
		checkDir(tempPath);
		downloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
			@Override
			public void onProgress(float percent) {

			}

			@Override
			public void onResult(long result) {
				// Only result 0 continues to a set-wallpaper screen; any other result just hides
				// the banner and the loading dialog.
				if (result == 0) {
					if (Utility.isEqual(Constans.exceptionModel, "Y")) {
                        File file = new File(tempPath);
                        String path = file.getAbsolutePath();
                        Intent attatch = new Intent(Intent.ACTION_ATTACH_DATA);

                        // The MIME type comes from the text after the last dot, so ".jpg" gives
                        // "image/jpeg".
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1));

                        Uri uri = Uri.fromFile(new File(path));
                        // isOld sends ACTION_ATTACH_DATA so the user picks a set-as handler;
                        // otherwise the crop intent is sent with wallpaper extras.
                        if(isOld) {
                            attatch.setDataAndType(uri, mime);
							attatch.putExtra("mimeType", mime);
                            startActivity(attatch);
                        }else {
                            Intent wallpaperIntent = new Intent("com.android.camera.action.CROP");
                            wallpaperIntent.setDataAndType(uri, "image/*");
                            wallpaperIntent.putExtra("scale", true);
                            wallpaperIntent.putExtra("set-as-wallpaper", true);
                            wallpaperIntent.putExtra("noFaceDetection", true);
                            startActivity(wallpaperIntent);
                        }
					} else{
						Intent intent = new Intent(TagImageDetailActivity.this, SetBackgroundActivity.class);
						intent.putExtra("idx", model.getIdx());
						intent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
						intent.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, model.getImgOrgUrl());
						hidemLoadingPopup();
						startActivity(intent);
					}
				}
				// Runs for every result, so the loading dialog never stays open after the download
				// ends.
				if(bannerLayout!=null){
					bannerLayout.setVisibility(View.GONE);
				}
				hidemLoadingPopup();
			}
		});
		downloader.doTask();
	}
	
	private void checkDir(String path) {
		// Creates any missing parent directories of the target path; a path with no parent is left
		// alone.
		File f = new File(path).getParentFile();
		if (f != null && !f.exists()) {
			f.mkdirs();
		}
	}
		
	private void addFavorite(String photoIndex, String photoFlag) {
		// Closes any open loading dialog before a new one opens; addFavoriteListener closes it
		// when the response arrives.
		hideLoadingPopup();
		showLoadingPopup();

		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(this, "wp_photo_process.json");
		requestData.addParam("idx", photoIndex);
		requestData.addParam("mode", "LIKING");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
		requestData.addParam("photoFlag", photoFlag);
		
		requestData(parser, requestData, addFavoriteListener);
	}
}
