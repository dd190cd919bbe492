/*
 * An Android screen that pages through photos taken from lists kept in Constans, with bottom bars
 * for setting the wallpaper, saving, sharing and liking the photo on screen. onCreate reads the
 * intent extras, routes every button to one click listener and calls setData. setData removes ad
 * entries from the chosen list, builds the pager adapter once and moves to the requested photo.
 * When paging comes within five items of the loaded end, getMoreListData requests the next page,
 * and its listener appends the results to the Constans lists and calls setData again. Per-photo
 * detail data arrives through refreshHandler and is applied by InfoUpdater, while sharing and
 * wallpaper actions go through a server lookup or a file download with callbacks.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SetWallpaperTask;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloaderEx;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

public class ImageDetailActivity extends FreeWallBaseFragmentActivity {

	/**
	 * "C" selects one of the category lists in Constans and any other value selects the main list;
	 * it is also sent as the listFlag request parameter.
	 */
	String listFalg;
	/**
	 * Photo id from the "idx" extra, used only on the first setData call to find the starting
	 * position.
	 */
	String Idx;
	String categoryIdx;
	/**
	 * Last page number loaded, starting from the "page" extra and replaced by the page value of
	 * each more-list response.
	 */
	int page;
	/**
	 * Position setData should show next; it is set to -1 once used, and onPageSelected skips its
	 * SHOW log when the selected position still equals it.
	 */
	int Index;
	FreewallPagerAdapter pagerAdapter;
	DetailViewPager vPagerImgDetail;
	ImageButton btnSetBackground;
	ImageButton btnDownToPhone;
	ImageButton btnShare;
	ImageButton btnFavorite;

	LinearLayout linearFunction;// 일반적인 상태 바텀바
	LinearLayout linearPremiumBtn;// 프리미엄 상태 바텀바

	ProgressDialog mProgressDia;
	/**
	 * Landing URL for the photo on screen, fetched lazily by choiceShareAction and cleared
	 * whenever another page is selected.
	 */
	String mShareUrl;
	ArrayList<PhotoListModel> mIdmArray;

	int currentPage;
	boolean isShow;
	/**
	 * True while a next-page request is in flight, so repeated onPageScrolled callbacks send only
	 * one request.
	 */
	boolean isConnection = false;

	Button btnWhatPremium;
	Button btnGetPremium;

	SaveImageManager saveImageManager;

	HybridAdControl bannerLayout;

	/**
	 * Latest detail info delivered to refreshHandler, preferred by updateSaveCnt for the save
	 * count.
	 */
	DetailInfoModel mDim;
	
	/**
	 * From the "categoryNo" extra (default 0); only onPageScrolled reads it to pick the total page
	 * count, while setData and the list listener switch on Constans.categoryNo.
	 */
	int categoryNo;
	
	LinearLayout linear_sharelayout;
	LinearLayout btn_share_kakaotalk;
	LinearLayout btn_share_kakaoStory;
	LinearLayout btn_share_etc;
	LinearLayout linearBottom;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constans.isOneLine= false;
		setContentView(R.layout.activity_imagedetail);

		Idx = getIntent().getStringExtra("idx");
		categoryIdx = getIntent().getStringExtra("categoryIdx");
		listFalg = getIntent().getStringExtra("category");
		categoryNo = getIntent().getIntExtra("categoryNo", 0);
		// Integer.parseInt throws NumberFormatException if the "page" extra is missing or not
		// numeric text.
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
		
		// 카운트용
		FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");
		
		
		linearBottom = (LinearLayout)findViewById(R.id.linearBottom);
		linear_sharelayout = (LinearLayout)findViewById(R.id.linear_sharelayout);
		btn_share_kakaotalk = (LinearLayout)findViewById(R.id.btn_share_kakaotalk);
		btn_share_kakaoStory = (LinearLayout)findViewById(R.id.btn_share_kakaoStory);
		btn_share_etc = (LinearLayout)findViewById(R.id.btn_share_etc);
		
		
		
		btn_share_kakaotalk.setOnClickListener(mOnClickListener);
		btn_share_kakaoStory.setOnClickListener(mOnClickListener);
		btn_share_etc.setOnClickListener(mOnClickListener);
	
		// Raises the bottom bar and the banner above the pager in their parent's drawing order so
		// the pages do not cover them.
		linearBottom.bringToFront();
		bannerLayout.bringToFront();
		bannerLayout.invalidate();
		linearBottom.invalidate();
		
		// Runs last because it needs the pager and its page-change listener to be in place
		// already.
		setData();
		
		AdbrixTool.retention("img_in");
	}

	/**
	 * With flag true, hides the normal function bar and shows the premium bar; onPageSelected
	 * passes true only for a premium photo when the user has no active premium period.
	 */
	private void isPremium(boolean flag) {
		if (flag) {
			linearFunction.setVisibility(LinearLayout.GONE);
			linearPremiumBtn.setVisibility(LinearLayout.VISIBLE);
		} else {
			linearFunction.setVisibility(LinearLayout.VISIBLE);
			linearPremiumBtn.setVisibility(LinearLayout.GONE);
		}
	}
	/**
	 * Starts the slide animation before changing visibility, so the panel animates in and out;
	 * each animation begins after a 10 ms offset.
	 */
	private void controlShareLayout(boolean isShow)
	{
		if(isShow)
		{
			Animation slide_bottom = AnimationUtils.loadAnimation(this,R.anim.slide_from_bottom);
			slide_bottom.setStartOffset(10);
			linear_sharelayout.startAnimation(slide_bottom);
			linear_sharelayout.setVisibility(View.VISIBLE);
		}else
		{
			Animation slide_bottom = AnimationUtils.loadAnimation(this,R.anim.slide_to_bottom);
			slide_bottom.setStartOffset(10);
			linear_sharelayout.startAnimation(slide_bottom);
			linear_sharelayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open share panel; only a second press leaves the screen.
		if(linear_sharelayout.getVisibility()==View.VISIBLE)
		{
			controlShareLayout(false);
		
		}else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		if (bannerLayout != null)
			bannerLayout.onResume();
		
		// Closes a share panel left open, and shows the banner again because onPause hides it.
		if(linear_sharelayout.getVisibility()==View.VISIBLE)
			controlShareLayout(false);
			
		if (bannerLayout != null){
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout.showAdView(this);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		pagerAdapter = null;
		if (bannerLayout != null)
			bannerLayout.destroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		if (bannerLayout != null)
			bannerLayout.onPause();
		
		if (bannerLayout != null)
			bannerLayout.setVisibility(View.GONE);

		super.onPause();
	}

	/**
	 * Closes the share panel on any scroll, loads more items near the end, shows the right bottom
	 * bar for each page and refreshes the adapter when scrolling stops.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if(linear_sharelayout.getVisibility()==View.VISIBLE)
				controlShareLayout(false);

			// near the end of the loaded list, request the next page
			if (arg0 == pagerAdapter.getCount() - 5) {
				// n is the total page count for the list on screen. It stays 0 when no case
				// matches, and then the page + 1 <= n test blocks any request.
				int n = 0;
				if (Utility.isEqual(listFalg, "C")) {
					if(Utility.isEqual(categoryIdx, "1"))
					{
						n = Constans.newTotalPage;
						
					}else if(Utility.isEqual(categoryIdx, "2"))
					{
						switch (categoryNo) {
						case 2:
							n = Constans.totalTotalPage;
							break;
						case 1:
							n = Constans.weeklyTotalPage;
							break;
						}
					}else if(Utility.isEqual(categoryIdx, "3"))
					{
						switch (categoryNo) {
						case 1:
							n = Constans.totalTotalPage;
							break;
						case 3:
							n = Constans.contestTotalPage;
							break;
						case 2:
							n = Constans.newTotalPage;
							break;
						}
						
					}else
					{
						switch (categoryNo) {
						
						case 2:
							n = Constans.bestTotalPage;
							break;
						case 1:
							n = Constans.newTotalPage;
							break;
						}
					}
					
				} else {
					n = Constans.totalPage;
				}
				
				// For example, with page 3 and n 3 nothing more is requested, and with n 4 page 4
				// is requested.
				if (page +1 <= n) {
					getMoreListData(page + 1);
				}
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// The cached URL belonged to the previous photo, so the next share fetches a fresh
			// one.
			mShareUrl = null;
			if (Index != arg0) {
				isShow = true;
				FreeWallUtil.sendCountLog(ImageDetailActivity.this,
						mIdmArray.get(arg0).getIdx(), "SHOW", "W",
						null,refreshHandler);
				
			}

			boolean isPre = Utility.isEqual("Y",
					mIdmArray.get(arg0).getPremium());
			
			// A positive premiumDate counts as an active premium period.
			boolean isActPre = Utility.parseInt(Constans.premiumDate) > 0;
			
			if (isPre) {
				if (isActPre)
					isPremium(false);
				else
					isPremium(true);

			} else {
				isPremium(false);
			}

		}
		@Override
		public void onPageScrollStateChanged(int state) {
			LL.d("SEO", "scrooled State  :  "+state);
			// State 0 is ViewPager's idle state, so items appended during a scroll are applied
			// only after the scroll ends.
			if (state == 0) {
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				} else {
					LL.d("pagerAdapter", "pagerAdapter  is Null");
				}
			}

		}
	};
	
	/**
	 * Created on the thread building the activity, so InfoUpdater starts on that thread. Message
	 * 1000 carries a DetailInfoModel from sendCountLog, and other message codes are ignored.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LL.d("imageDetalil", "Log");
			switch (msg.what) {
			case 1000:
				mDim = (DetailInfoModel) msg.obj;
				new InfoUpdater().execute(mDim);
				break;
			}

		};
	};

	/**
	 * Sends a request only when none is in flight and the asked page differs from the last one
	 * loaded. isConnection is cleared only in getMoreListDataListener.
	 */
	private void getMoreListData(int page) {
		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createRequestData(
				getApplicationContext(), "wp_photo_list_gate.php");

		data.addParam("listFlag", listFalg);
		data.addParam("categoryIdx", categoryIdx);

		if (!isConnection)
			if (this.page != page) {
				isConnection = true;
				data.addParam("page", page + "");
				LL.d("ImageDetail", "currentPage    : " + page);
				this.requestData(parser, data, getMoreListDataListener);

			}
	}

	/**
	 * Picks the list for the current mode, removes its ad entries and keeps the pager on the right
	 * position. It runs once from onCreate and again after each more-list response.
	 */
	private void setData() {

		vPagerImgDetail.setOffscreenPageLimit(0);

		if (Utility.isEqual("C", listFalg)) {
			// Values of Constans.categoryNo other than 1 to 3 leave mIdmArray as it was.
			switch (Constans.categoryNo) {
			case 1:
				mIdmArray = Constans.getInst().getNoAdcategoryList_1();
				break;
			case 2:
				mIdmArray = Constans.getInst().getNoAdcategoryList_2();
				break;
			case 3:
				mIdmArray = Constans.getInst().getNoAdcategoryList_3();
				break;

			}
		} else {
			mIdmArray = Constans.getInst().getMainList();
		}

		// Must come before getPos so that positions refer to the ad-free order the pager shows.
		trimArray();
		// Only the first call searches for Idx; later calls use the Index set by the list listener
		// to the current item.
		if (isFirst)
			Index = getPos(Idx);

		// The adapter is created and attached once; later calls only notify it of changes.
		if (pagerAdapter == null) {
			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setData(mIdmArray);
			vPagerImgDetail.setAdapter(pagerAdapter);
		}
		pagerAdapter.notifyDataSetChanged();
		// Index is still set here, so a page-selected callback for this same position skips its
		// own SHOW log, and only the one below is sent.
		vPagerImgDetail.setCurrentItem(Index);

		// Index is reset only for a valid position; an out-of-range value stays and is used again
		// on the next call.
		if ((Index > -1) && (mIdmArray.size() > Index)) {
			if (isFirst) {
				isShow = true;
				FreeWallUtil.sendCountLog(ImageDetailActivity.this,
						mIdmArray.get(Index).getIdx(), "SHOW", "W",
						null,refreshHandler);
			}
			Index = -1;
		}
		isFirst = false;
	}
	/**
	 * Builds two lists from each page: arr with native ad entries mixed in for the ad-bearing
	 * lists, and noAdArr with photos only.
	 */
	OnResponseListener getMoreListDataListener = new OnResponseListener() {
		@Override
		public void onResponse(int what, ResponseData responseData) {
			int max = responseData.getItemArrayCount();
			ArrayList<PhotoListModel> arr = new ArrayList<PhotoListModel>();
			page = Utility.parseInt(responseData.getItemValue("page"));

			ArrayList<PhotoListModel> noAdArr = new ArrayList<PhotoListModel>();
			for (int i = 0; i < max; i++) {
				int adTerm = Utility.parseInt(Constans.getInst().NativeAdCnt);
				// A configured NativeAdCnt of 0 or an unparsable value falls back to
				// DEFAULT_AD_TERM_COUNT.
				if (adTerm == 0)
					adTerm = Constans.DEFAULT_AD_TERM_COUNT;
				PhotoListModel pm = new PhotoListModel().CreateDataModel(
						responseData, i);

				arr.add(pm);
				noAdArr.add(pm);

				// NativeAd
				if (Constans.getInst().getMfNativeAdList().size() > 0) {
					// An ad follows the item at every nonzero multiple of adTerm. With adTerm 5
					// and 12 items, ads come after items 5 and 10, so the combined list gets 14
					// entries.
					if ((i != 0) && (i % adTerm) == 0) {
						PhotoListModel adPhotoListModel = new PhotoListModel();
						adPhotoListModel.isAd = true;
						adPhotoListModel.AdName = Constans.NATIVE_MF;

						// The ad index stored in ProjectSetting rotates across pages. With 3 ads,
						// a stored 3 is reset to 0, ad 0 is used and 1 is stored.
						if ((ProjectSetting
								.getNativeAdPos(getApplicationContext())) > Constans
								.getInst().getMfNativeAdList().size() - 1)
							ProjectSetting.setNativeAdPos(
									getApplicationContext(), 0);

						adPhotoListModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst()
								.getMfNativeAdList()
								.get(ProjectSetting
										.getNativeAdPos(getApplicationContext()));
						ProjectSetting.setNativeAdPos(
								getApplicationContext(),
								ProjectSetting
										.getNativeAdPos(getApplicationContext()) + 1);
						arr.add(adPhotoListModel);
					}
				}
			}

			if (Utility.isEqual("C", listFalg)) {
				switch (Constans.categoryNo) {
				case 1:
					Constans.getInst().addAdCategoryList_1(arr);
					Constans.getInst().addNoAdcategoryList_1(noAdArr);
					break;
				case 2:
					Constans.getInst().addAdCategoryList_2(arr);
					Constans.getInst().addNoAdcategoryList_2(noAdArr);
					break;
				case 3:
					Constans.getInst().addAdCategoryList_3(arr);	
					Constans.getInst().addNoAdcategoryList_3(noAdArr);	
					break;
				}

			} else {
				// The main list gets only the ad-bearing array, and trimArray in setData removes
				// the ad entries again.
				Constans.getInst().addMainList(arr);
			}

			// Keeps the pager on the photo being viewed when setData rebuilds, and clears the
			// in-flight flag first so the next page can be requested.
			Index = vPagerImgDetail.getCurrentItem();

			isConnection = false;
			setData();
		}

	};
	
	/**
	 * Receives message 1000 from ExceptionBgDialog and starts the older wallpaper path for the
	 * current photo.
	 */
	Handler setBgHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			if(msg.what == 1000){
				saveTemp(mIdmArray.get(vPagerImgDetail.getCurrentItem()), true);
			}
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The position is read once, so every branch acts on the photo on screen when the
			// click arrived.
			int pos = vPagerImgDetail.getCurrentItem();
			switch (arg0.getId()) {
			case R.id.btnFavorite:
				
				if(linear_sharelayout.getVisibility()==View.VISIBLE)
					controlShareLayout(false);
					
			
				// The button tag holds "Y" or "N" for the liked state, set by InfoUpdater and the
				// favorite paths.
				String isFavorite = arg0.getTag() != null ? arg0.getTag().toString() : "N";
				if (Utility.isEqual(isFavorite, "Y")) {
					Utility.showToast(ImageDetailActivity.this,"이미 추가된 이미지 입니다.");
				} else {
					final String idx = mIdmArray.get(pos).getIdx();
					// The like count log is sent before the login check, so it goes out even when
					// the non-login limit then stops the like.
					FreeWallUtil.sendCountLog(ImageDetailActivity.this, mIdmArray.get(pos).getIdx(),
							"LIKINGCOUNT","W", null , null);
					if (!LoginManager.isLogin(ImageDetailActivity.this)) {

						// Without a login, up to 30 likes are kept locally as ids each followed by
						// "|". For example, liking 12 and then 34 stores "12|34|".
						if (ProjectSetting
								.getNonLoginFavoriteCnt(ImageDetailActivity.this) == 30) {
							Utility.showToast(ImageDetailActivity.this,
									getString(R.string.nonlogintoast));
						} else {
							String nonLoginFavorite = ProjectSetting
									.getNonLoginFavorite(ImageDetailActivity.this);
							ProjectSetting
									.setNonLoginFavoriteCnt(
											ImageDetailActivity.this,
											ProjectSetting
													.getNonLoginFavoriteCnt(ImageDetailActivity.this) + 1);
							ProjectSetting.setNonLoginFavorite(ImageDetailActivity.this, 
									nonLoginFavorite + idx + "|");
							btnFavorite.setTag("Y");
							btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
							Utility.showToast(ImageDetailActivity.this,
									getString(R.string.msgCanShowFavorite));
						}

					} else {
						AdbrixTool.retention("img_liking");
						addFavorite(idx,"W");
					}
				}

				break;

			case R.id.btnShare:
				AdbrixTool.retention("share");
					if(linear_sharelayout.getVisibility()==View.VISIBLE)
						controlShareLayout(false);
					else
						controlShareLayout(true);
				

				break;

			case R.id.btnDownToPhone:
				AdbrixTool.retention("img_save");
				
					if(linear_sharelayout.getVisibility()==View.VISIBLE)
						controlShareLayout(false);
				
				saveToMyPhoneEx(mIdmArray.get(pos));
				break;

			case R.id.btnSetBackground:


				AdbrixTool.retention("img_setting");
				if(linear_sharelayout.getVisibility()==View.VISIBLE)
						controlShareLayout(false);
				
				FreeWallUtil.sendCountLog(ImageDetailActivity.this,
						mIdmArray.get(pos).getIdx(), "BACK", "W",
						null,null);
				// API 16 and later use the crop intent (isOld false). Older devices use the dialog
				// on exception models, and the attach-data path otherwise.
				if (Build.VERSION.SDK_INT > 15) {
					saveTemp(mIdmArray.get(pos), false);
				} else {
					if (Utility.isEqual(Constans.exceptionModel, "Y")) {
						ExceptionBgDialog edialog = new ExceptionBgDialog(
								ImageDetailActivity.this);
						edialog.setHandler(setBgHandler);
						edialog.show();
					} else {
						saveTemp(mIdmArray.get(pos), true);
					}

				}
				break;

			case R.id.btnPrev:
					if(linear_sharelayout.getVisibility()==View.VISIBLE)
						controlShareLayout(false);
				vPagerImgDetail.setCurrentItem(vPagerImgDetail
						.getCurrentItem() - 1);
				break;

			case R.id.btnNext:
				if(linear_sharelayout.getVisibility()==View.VISIBLE)
					controlShareLayout(false);
				
				vPagerImgDetail.setCurrentItem(vPagerImgDetail
						.getCurrentItem() + 1);
				break;
			case R.id.btnWhatPremium:
				if(linear_sharelayout.getVisibility()==View.VISIBLE)
				controlShareLayout(false);
				
				PremiumHelpDialog dialog = new PremiumHelpDialog(ImageDetailActivity.this, true);
				dialog.show();
				break;

			case R.id.btnGetPremium: 
				if(linear_sharelayout.getVisibility()==View.VISIBLE)
						controlShareLayout(false);
				
				Intent i = new Intent();
				i = new Intent(getApplicationContext(),
						PremiumActivity.class);

				ImageDetailActivity.this.startActivity(i);
				break;
			// choiceShareAction modes are 1 for KakaoStory, 0 for KakaoTalk and 2 for the system
			// chooser.
			case R.id.btn_share_kakaoStory:
				AdbrixTool.retention("share_story");
				choiceShareAction(1);
			
				break;
			
			case R.id.btn_share_kakaotalk:
				AdbrixTool.retention("share_talk");
				choiceShareAction(0);
		
				break;
			
			case R.id.btn_share_etc:
				AdbrixTool.retention("share_etc");
				choiceShareAction(2);
				break;
			}

		}
	};

	/**
	 * Each call creates a new dialog and replaces mProgressDia, so hidemLoadingPopup dismisses
	 * only the latest one.
	 */
	private void showLoadingPopup(String msg) {
		mProgressDia = new ProgressDialog(ImageDetailActivity.this);
		mProgressDia.setMessage(msg);
		mProgressDia.setCancelable(false);
		mProgressDia.show();
	}

	private void hidemLoadingPopup() {
		if (mProgressDia != null)
			mProgressDia.dismiss();
	}

	/**
	 * Pending share mode waiting for the landing URL; -1 means none.
	 */
	int shareModeIdx = -1;
	private void choiceShareAction(final int idx)
	{
		// The share URL is fetched once for the photo on screen; onPageSelected drops it. Until it
		// exists, the chosen mode is kept in shareModeIdx and replayed by getShaerUrlListener.
		if((mShareUrl != null) && (mShareUrl.length() >0 ))
		{
			switch (idx) {
			case 1://kakaoStory
				shareKakaoStoryLink(mShareUrl);
				break;
			case 0://kakaoTalk
				shareKakaoTalkLink(mShareUrl);
				break;
			case 2://etc 
				shareBg(mShareUrl);
				break;
			}
				
		}else
		{
			this.shareModeIdx = idx;
			getShaerUrl(mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "W");
		}
	}
	
	/**
	 * Asks the server for the landing URL of one photo; the reply goes to getShaerUrlListener.
	 */
	private void getShaerUrl(String idx,String photoFlag)
	{
		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createRequestData(
				getApplicationContext(), "wp_share_landing_url.json");

		data.addParam("photoFlag", photoFlag);
		data.addParam("idx", idx);
		
		this.requestData(parser, data, getShaerUrlListener);
	}
	
	OnResponseListener getShaerUrlListener = new OnResponseListener() {
		@Override
		public void onResponse(int what, ResponseData responseData) {
			mShareUrl = responseData.getItemValue("shareLandingUrl");
			// An empty or missing URL shares nothing and clears the pending mode, so the next tap
			// requests the URL again.
			if (mShareUrl != null && mShareUrl.length() > 0)
				choiceShareAction(shareModeIdx);
			shareModeIdx = -1;
		}
	};
	
	/**
	 * Shares the landing URL as plain text through the system chooser and logs a SHARE count. The
	 * banner is hidden here, and onResume shows it again.
	 */
	private void shareBg(String bgUrl) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String text = "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n"	+ bgUrl;
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sendIntent, "Choose"));
		
		FreeWallUtil.sendCountLog(ImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
				"SHARE", "W", null , null);

		if (bannerLayout != null)
			bannerLayout.setVisibility(View.GONE);
	}

	/**
	 * Passes the current photo's idx and list image URL to KakaoUtility with photo flag "W".
	 */
	private void shareKakaoTalkLink(String url) {
		KakaoUtility.shareKakaoTalkLink(ImageDetailActivity.this, "W",
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
	}

	private void shareKakaoStoryLink(String url) {
		StoryLink link = StoryLink.getLink(getApplicationContext());

		// When KakaoStory cannot take the intent, only a notice dialog is shown and nothing is
		// logged.
		if(!link.isAvailableIntent())
		{
			new AlertDialog.Builder(ImageDetailActivity.this)
			.setTitle("확인")
			.setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
			.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			return;
		}
		
		String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
		// Link extras are the title, a one-element array with the original image URL, and the type
		// "article".
		Map arg = new Hashtable<>(1);
		arg.put("title", "무료배경화면");
		arg.put("imageurl", new String[] { mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl() });
		arg.put("type", "article");
		try {
			url = "[무료배경화면] 혼자보기 아까운 배경화면 공유!\n" + url;
			
			FreeWallUtil.sendCountLog(ImageDetailActivity.this, idx,
					"KAKAOSTORYSHARE", "W", null, null);
		String urlInfo = "손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★";
		// The app's package name and version name go with the link. If the package lookup throws,
		// the error is printed and no link opens, but the KAKAOSTORYSHARE count has already been
		// sent.
		link.openKakaoLink(this, url, this.getPackageName(), getPackageManager()
				.getPackageInfo(getPackageName(), 0).versionName, urlInfo,
				"UTF-8", arg);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses one SaveImageManager across clicks but sets a fresh listener each time, so completion
	 * always updates the save count for the current page.
	 */
	private void saveToMyPhoneEx(PhotoListModel model) {
		if (saveImageManager == null)
			saveImageManager = new SaveImageManager(this);
		saveImageManager.setPhotoListModel(model);
		saveImageManager
				.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener() {

					@Override
					public void onImageDownloadComplete() {
						updateSaveCnt();
					}
				});
		saveImageManager.download();
	}

	private void updateSaveCnt() {
		// Uses the detail save count when mDim holds a non-empty one, and the list item's count
		// otherwise. The SAVE log replies to refreshHandler with updated info.
		final String saveCnt = mDim != null && mDim.getSaveCnt().length() > 0 ? mDim.getSaveCnt() : mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
		
		FreeWallUtil.sendCountLog(ImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(),
				"SAVE", "W", saveCnt,refreshHandler);
	}

	/**
	 * Handles the downloader's completion event the same way as the SaveImageManager listener, by
	 * logging the save.
	 */
	Handler refreshViewHandelr = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == FreewallImageDownloaderEx.DOWNLOAD_COMPLETE_EVENT) {
				updateSaveCnt();
			}
		}
	};

	/**
	 * Download target, shared with the download callback and replaced on each saveTemp call.
	 */
	String tempPath;

	/**
	 * Downloads the photo to a local file under a blocking popup, then hands it to a wallpaper
	 * editor.
	 */
	private void saveTemp(final PhotoListModel model, final boolean isOld) {
		showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
		

		HttpFileDownloader fileDownload = null;
		
		// Exception models store the original image as "mkw_<idx>.jpg" in the external base
		// folder. Other devices store the background-size image as "temp.jpg" in the download
		// path, overwriting the previous one.
		if (Utility.isEqual(Constans.exceptionModel, "Y")) {
			final String basePath = FreeWallUtil.getBaseExternalFolder(getApplicationContext());
			String dir = basePath + File.separator ;
			final String fileName = "mkw_" + model.getIdx() + ".jpg";
			tempPath = dir + fileName;
			fileDownload = new HttpFileDownloader(model.getImgOrgUrl(), tempPath);
		} else {
			tempPath = ProjectSetting.getDownpath(getApplicationContext()) + "temp.jpg";
			fileDownload = new HttpFileDownloader(model.getImgBackUrl(), tempPath);
		}
		
		checkDir(tempPath);
		
		fileDownload.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {

			@Override
			public void onProgress(float percent) {
			}

			@Override
			public void onResult(long totalSize) {
				// Only a reported totalSize of 0 launches an editor; any other value just hides
				// the banner and the popup.
				if (totalSize == 0) {
					if (Utility.isEqual(Constans.exceptionModel, "Y")) {
						File imageFile = new File(tempPath);
						String photopath = imageFile.getAbsolutePath();
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						// The MIME type comes from the file extension, so "mkw_12.jpg" gives "jpg"
						// and MimeTypeMap returns image/jpeg.
						String ext = photopath
								.substring(photopath.lastIndexOf('.') + 1);
						String type = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(ext);
						Uri uri = Uri.fromFile(new File(photopath));
						if (isOld) {
							intent.setDataAndType(uri, type);
							intent.putExtra("mimeType", type);
							startActivity(intent);
						} else {
							// Asks the camera crop activity to scale the image and set it as the
							// wallpaper, with face detection off.
							Intent i = new Intent("com.android.camera.action.CROP");
							i.setDataAndType(uri, "image/*");
							i.putExtra("scale", true);
							i.putExtra("set-as-wallpaper", true);
							i.putExtra("noFaceDetection", true);
							startActivity(i);
						}
					} else {
						Intent i = new Intent(ImageDetailActivity.this,SetBackgroundActivity.class);
						
						i.putExtra("idx", model.getIdx());
						i.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
						i.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH,model.getImgOrgUrl());
						hidemLoadingPopup();
						startActivity(i);
					}
				}
				
				if (bannerLayout != null)
					bannerLayout.setVisibility(View.GONE);
				
				// Runs on every result, so the popup also closes after the intents above are
				// started.
				hidemLoadingPopup();
			}
		});

		fileDownload.doTask();
	}

	/**
	 * Creates any missing parent folders of the path. A bare file name has no parent, and then
	 * nothing is done.
	 */
	private void checkDir(String fileName) {
		File file = new File(fileName).getParentFile();
		if (file != null && !file.exists()) {
			file.mkdirs(); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Only request code 9901 is handled; other results are ignored.
		case 9901:
			setWallpaper(data);
			break;
		}
	}

	/**
	 * Decodes tempWall.jpg from the external base folder and passes it to SetWallpaperTask with
	 * code 2. If the file is missing or unreadable, the error is printed and no wallpaper is set.
	 */
	private void setWallpaper(Intent data) {
		final String basePath = FreeWallUtil
				.getBaseExternalFolder(getApplicationContext());
		String illustPath = basePath  + File.separator + "tempWall.jpg";

		Uri uri = Uri.fromFile(new File(illustPath));
		Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(
					ImageDetailActivity.this.getContentResolver(), uri);
			SetWallpaperTask setWallpaper = new SetWallpaperTask();
			setWallpaper.doTask(getApplicationContext(), bitmap, mHandler,
					2);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives SetWallpaperTask's messages and does nothing with them.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};
	
	/**
	 * doInBackground returns its input unchanged, so all the work happens on the UI thread in
	 * onPostExecute.
	 */
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void,DetailInfoModel> {

		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... params) {
			DetailInfoModel model = new DetailInfoModel();
			model = null;
			
			return params[0];
		}

		@Override
		protected void onPostExecute(DetailInfoModel result) {
			// A non-empty liking flag from the server replaces the tag; an empty one keeps the
			// previous state.
			if (result.getLikingYn().length() > 0) {
				btnFavorite.setTag(result.getLikingYn());
			}
		    
			boolean bIsLogin = LoginManager.isLogin(ImageDetailActivity.this);
	        if(!bIsLogin){
	        	String nonLoginFavorite = ProjectSetting.getNonLoginFavorite(ImageDetailActivity.this);
	        	
	        	// An empty list returns early and leaves the icon and the popup as they were.
	        	if(mIdmArray != null && mIdmArray.size() == 0)
	        		return;
	        	
				// Both sides are wrapped in "|" so ids match whole. For example, "12|" becomes
				// "|12|", which does not contain "|2|".
				if (("|" + nonLoginFavorite).contains("|" + mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx() + "|")) {
					btnFavorite.setTag("Y");
				}else{
					btnFavorite.setTag("N");
				}
	        }
	        
			String isFavorite = btnFavorite.getTag() != null ? btnFavorite.getTag().toString() : "N";
			
			if (Utility.isEqual(isFavorite, "Y")) {
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			} else {
				btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
			}
			
			// The bounds check keeps the update from failing when the list shrank. The heart count
			// is copied only when it is non-empty.
			if(mIdmArray.size() > vPagerImgDetail.getCurrentItem())
			{
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
				
				if(  (result != null) && (result.getHeartCnt().length() > 0) )
					mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
			}

			vPagerImgDetail.invalidate();

			hideLoadingPopup();
			super.onPostExecute(result);
		}
		
	}

	/**
	 * Sends a LIKING request for the photo with the logged-in member's index.
	 */
	private void addFavorite(String idx, String photoFlag) {
		hideLoadingPopup();
		showLoadingPopup();

		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createRequestData(
				ImageDetailActivity.this, "wp_photo_process.json");
		data.addParam("idx", idx);
		data.addParam("mode", "LIKING");
		data.addParam("memberIdx", LoginManager.getMemberIdx(this));
		data.addParam("photoFlag", photoFlag);
		
		requestData(parser, data, addFavoriteListener);
	}

	OnResponseListener addFavoriteListener = new OnResponseListener() {
		@Override
		public void onResponse(int what, ResponseData responseData) {
			btnFavorite.setTag("Y");
			btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			Utility.showToast(ImageDetailActivity.this,getString(R.string.msgCanShowFavorite));

			hideLoadingPopup();
		}
	};
	/**
	 * True until the first setData call finishes; it selects the Idx lookup and the first SHOW
	 * log.
	 */
	boolean isFirst = true;
	/**
	 * Returns the position of the first item with a matching idx. If none matches, it returns the
	 * last index, so a missing id among three items gives 2, and an empty list gives 0.
	 */
	private int getPos(String idx) {
		int pos = 0;
		for (int i = 0; i < mIdmArray.size(); i++) {
			if (Utility.isEqual(mIdmArray.get(i).getIdx(), idx)) {
				return i;
			}
			pos = i;
		}
		return pos;
	}

	/**
	 * Walks backwards so each removal does not shift items still to be visited, down to index 0.
	 */
	private void trimArray() {
		// For example, [photo, ad, ad, photo] loses the entries at indexes 2 and then 1, leaving
		// two photos in their original order.
		for (int i = mIdmArray.size() - 1; i >= 0; i--) {
			if (mIdmArray.get(i).isAd)
				mIdmArray.remove(i);
		}
	}
}
