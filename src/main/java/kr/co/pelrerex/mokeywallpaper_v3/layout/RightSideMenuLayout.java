/*
 * A right-hand detail panel for one photo: initView inflates the layout and wires the buttons,
 * then setData fills it from an ImageClickInfo. setData strips ad entries from the photo list,
 * finds the tapped photo, loads the full image, and reveals the title, size, counts, tags and
 * author once loading completes. All buttons go through one shared click listener, which
 * dispatches to set-as-wallpaper, save to phone, favorites, sharing or the premium screens. Server
 * requests run through the SideMenuListener host, so setSideMenuListener must be called before any
 * touch, share or favorite action. Count-log replies reach refreshHandler, whose InfoUpdater
 * refreshes the favorite icon and the cached counts.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
import kr.co.pelrerex.mokeywallpaper_v3.activity.BtnTagImageListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.ILoadingPopup;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SetBackgroundActivity;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.ga.AnalyticsHelper;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SetWallpaperTask;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallPermission;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class RightSideMenuLayout extends LinearLayout {

	/**
	 * Category ids compared against categoryIdxFromServer. IDX_CATEGORY_ONELINE turns on the user
	 * row, the heart button and the "U" photo flag. IDX_CATEGORY_STYLE and IDX_CATEGORY_TRAVEL
	 * hide the launcher overlay and show the shop banner, and only they send partner analytics.
	 */
	private static final String IDX_CATEGORY_ONELINE = "3";
	private static final String IDX_CATEGORY_TRAVEL = "239";
	private static final String IDX_CATEGORY_STYLE = "238";

	/**
	 * Whether the current photo already has a heart. It is set in the image-load callback from the
	 * stored heart ids and forced to true after a tap, so any later tap only shows a toast.
	 */
	private boolean isHeart = false;

	private LayoutInflater mInflater = null;
	private View mView = null;

	private Context mContext;
	private Activity mActivity;

	private RelativeLayout backgroundLayout;
	private RelativeLayout noAdBackgroundLayout;
	private ImageView launcherAlphaAniImageView;
	private ImageView imageDetailView;
	private ImageButton btnSetBackground;
	private ImageButton btnDownToPhone;
	private ImageButton btnShare;
	private ImageButton btnFavorite;
	private ImageView btnGoShop;
	private RelativeLayout rlBtnGoShop;
	private Button btnWhatPremium;
	private Button btnGetPremium;
	public HybridAdControl bannerLayout;
	private LinearLayout linearBottom;
	private LinearLayout linear_sharelayout;
	private LinearLayout btn_share_kakaotalk;
	private LinearLayout btn_share_kakaoStory;
	private LinearLayout btn_share_etc;

	/**
	 * Pixel width of the panel's foreground area, computed by setNoAdBackgroundWidth during
	 * initView. The detail image, the launcher overlay and the shop banner all take this width. It
	 * stays 0 if initView returned early.
	 */
	private int mNoAdSideMenuWidthPixel = 0;

	// 图片信息滚动主区域
	private ScrollView imageInfoScrollView;
	// 图片信息背景布局
	private LinearLayout imageInfoBgLayout;
	// 图片title
	private TextView imageTitleTextView;
	// 图片size
	private TextView imageSizeTextView;
	// 用户布局
	private LinearLayout llUserLayout;
	// 用户布局分割线
	private View lineUserLayout;
	// 用户布局保存数量
	private TextView tvSaveCnt;
	// 用户布局红心数量
	private TextView tvHeartCnt;
	// 用户布局红心图标
	private ImageView ivLoveIcon;
	private LinearLayout linearFunction;
	private LinearLayout linearPremiumBtn;

	// TAG 布局
	private LinearLayout tagBgLayout, profileBgLayout;
	private GridView tagGridView;
	private TextView textProfileWeb, textProfileName;

	private ImageClickInfo mImageClickInfo;
	/**
	 * Parallel arrays from splitting the photo's comma-separated tag names and tag ids. The tag
	 * grid click indexes both with the same position.
	 */
	private String[] mTags, mTagIdxs;
	private String categoryIdx;
	private int categoryNo;
	private String listFalg;
	private String categoryIdxFromServer;

	/**
	 * Share landing URL, fetched from the server on the first share tap. setData clears it, so
	 * each photo fetches its own URL.
	 */
	String mShareUrl;

	/**
	 * Same list object as ImageClickInfo.photoList, so when trimArray removes ad entries, the
	 * caller's list changes too.
	 */
	private ArrayList<PhotoListModel> mIdmArray;

	/**
	 * Index of the shown photo in the trimmed mIdmArray. Every button handler reads
	 * mIdmArray.get(listPosition).
	 */
	private int listPosition;

	private SideMenuListener mSideMenuListener;

	private PhotoListModel mCurrentPhotoInfo;

	/**
	 * Latest detail info taken from a count-log reply. updateSaveCnt prefers its save count over
	 * the list's.
	 */
	private DetailInfoModel mDim;

	/**
	 * Host callbacks. closeSideMenu fires when a touch is released on the background; requestData
	 * runs this view's server requests (share URL and favorite).
	 */
	public static interface SideMenuListener {
		public void closeSideMenu();

		public void requestData(EasyParser parser, RequestData requestData,
				OnResponseListener listener);
	}

	/**
	 * Only this XML constructor inflates the views. The context must be an Activity, and the
	 * wallpaper and favorite flows also cast it to ILoadingPopup. The other constructor never
	 * calls initView, so all view fields stay null until initView runs.
	 */
	public RightSideMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mActivity = (Activity) context;

		initView();
	}

	public RightSideMenuLayout(Context context) {
		super(context);
		mContext = context;
		mActivity = (Activity) context;

	}

	public void setSideMenuListener(SideMenuListener listener) {
		mSideMenuListener = listener;
	}

	public void setFavoriteDisable() {
		this.btnFavorite.setVisibility(View.GONE);
	}

	/**
	 * When FreeWallPermission reports missing permissions, this returns before any view exists and
	 * leaves every view field null. setData and destorySideMenu would then fail until initView
	 * runs again with the permissions granted.
	 */
	public void initView() {
		// 권한 처리 되있지 않을 경우.
		if (!FreeWallPermission.checkPermission(mActivity).isEmpty()) {
			return;
		}
		
		mInflater = (LayoutInflater) LayoutInflater.from(mContext);
		// Inflated without a parent, so the match-parent layout params below must be set
		// explicitly before addView.
		mView = mInflater.inflate(R.layout.layout_right_sidemenu, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(layoutParams);

		// 배경 레이아웃 설정 및 터치를 떼면 사이드 메뉴를 닫음.
		backgroundLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_background_layout);
		// Consumes every touch so nothing beneath the background reacts. Only ACTION_UP closes the
		// menu, through the listener, which must already be set.
		backgroundLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSideMenuListener.closeSideMenu();
				}
				return true;
			}
		});

		noAdBackgroundLayout = (RelativeLayout) mView
				.findViewById(R.id.rl_no_ad_background_layout);
		// Must run before any setData, because changeScaleMainImageView and
		// startLauncherAlpahAnimation size their views from mNoAdSideMenuWidthPixel.
		setNoAdBackgroundWidth();

		imageDetailView = (ImageView) mView.findViewById(R.id.iv_ImgDetail);
		launcherAlphaAniImageView = (ImageView) mView.findViewById(R.id.iv_launcher_alpha_animation);
		
		btnGoShop = (ImageView) mView.findViewById(R.id.iv_move_shop);
		rlBtnGoShop = (RelativeLayout) mView.findViewById(R.id.rl_move_shop);


		btnSetBackground = (ImageButton) mView
				.findViewById(R.id.btnSetBackground);
		btnDownToPhone = (ImageButton) mView.findViewById(R.id.btnDownToPhone);
		btnShare = (ImageButton) mView.findViewById(R.id.btnShare);
		btnFavorite = (ImageButton) mView.findViewById(R.id.btnFavorite);
		bannerLayout = (HybridAdControl) mView.findViewById(R.id.bannerLayout);

		// The banner starts showing its ad as soon as the panel is built; destorySideMenu clears
		// it and shows it again.
		bannerLayout.showAdView((Activity) mContext);

		linearFunction = (LinearLayout) mView.findViewById(R.id.linearFunction);
		linearPremiumBtn = (LinearLayout) mView
				.findViewById(R.id.linearPremiumBtn);

		btnWhatPremium = (Button) mView.findViewById(R.id.btnWhatPremium);
		btnGetPremium = (Button) mView.findViewById(R.id.btnGetPremium);

		// These six buttons and the three share rows below all use mOnClickListener, which
		// dispatches on the view id.
		btnSetBackground.setOnClickListener(mOnClickListener);
		btnDownToPhone.setOnClickListener(mOnClickListener);
		btnShare.setOnClickListener(mOnClickListener);
		btnFavorite.setOnClickListener(mOnClickListener);
		btnWhatPremium.setOnClickListener(mOnClickListener);
		btnGetPremium.setOnClickListener(mOnClickListener);

		FreeWallUtil.sendStatLog(mContext, "PHOTO_DETAIL");

		linearBottom = (LinearLayout) mView.findViewById(R.id.linearBottom);

		linear_sharelayout = (LinearLayout) mView
				.findViewById(R.id.linear_sharelayout);
		btn_share_kakaotalk = (LinearLayout) mView
				.findViewById(R.id.btn_share_kakaotalk);
		btn_share_kakaoStory = (LinearLayout) mView
				.findViewById(R.id.btn_share_kakaoStory);
		btn_share_etc = (LinearLayout) mView.findViewById(R.id.btn_share_etc);
		btn_share_kakaotalk.setOnClickListener(mOnClickListener);
		btn_share_kakaoStory.setOnClickListener(mOnClickListener);
		btn_share_etc.setOnClickListener(mOnClickListener);

		// 主布局滚动条
		imageInfoScrollView = (ScrollView) mView.findViewById(R.id.image_info_scrollview);
		// 图片信息扩展背景
		imageInfoBgLayout = (LinearLayout) mView.findViewById(R.id.image_info_bg_layout);
		// 图片title
		imageTitleTextView = (TextView) mView.findViewById(R.id.tv_image_title);
		// 图片size
		imageSizeTextView = (TextView) mView.findViewById(R.id.tv_image_size);
		// 用户布局
		llUserLayout = (LinearLayout) mView.findViewById(R.id.llUserLayout);
		// 用户布局分割线
		lineUserLayout = (View) mView.findViewById(R.id.lineUserLayout);
		// 用户布局保存数量
		tvSaveCnt = (TextView) mView.findViewById(R.id.tvSaveCnt);
		// 用户布局红心数量
		tvHeartCnt = (TextView) mView.findViewById(R.id.tvHeartCnt);
		// 用户布局红心图标
		ivLoveIcon = (ImageView) mView.findViewById(R.id.ivLoveIcon);

		// 标签布局
		tagBgLayout = (LinearLayout) mView.findViewById(R.id.ll_tag_bg_layout);
		// 标签栏
		tagGridView = (GridView) mView.findViewById(R.id.tag_gridview);

		// 个人信息
		profileBgLayout = (LinearLayout) mView.findViewById(R.id.ll_profile_bg_layout);
		textProfileName = (TextView) mView.findViewById(R.id.textProfileName);
		textProfileWeb = (TextView) mView.findViewById(R.id.textProfileWeb);
		// The link logs a partner "learnmore" event first, then opens the author URL, the same
		// target as the shop banner.
		textProfileWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendGaEventForPartner("learnmore");
				clickTextProfileWeb();
			}
		});

		addView(mView);

		// Raises the bottom button bar above its siblings so it is drawn over the scroll content.
		linearBottom.bringToFront();
		linearBottom.invalidate();

		AdbrixTool.retention("img_in");

	}

	/**
	 * Resets the scroll and hides the info block and the share sheet, then trims ads, finds the
	 * photo by idx, builds the tag grid, sizes the views and starts the image load. The text
	 * fields are filled only when loading completes. If idx is not found, getPos falls back to the
	 * last entry; if the list is empty after trimming, mIdmArray.get throws
	 * IndexOutOfBoundsException.
	 */
	public void setData(ImageClickInfo pos) {
		// 滚动条回滚到顶部
		imageInfoScrollView.scrollTo(0, 0);
		// 隐藏图片信息布局
		imageInfoBgLayout.setVisibility(View.GONE);

		// Closes the share sheet only when it is open, because controlShareLayout(false) always
		// plays the slide-out animation.
		if (linear_sharelayout.getVisibility() == View.VISIBLE)
			controlShareLayout(false);

		// 分享图片服务器地址设置为null
		mShareUrl = null;

		mImageClickInfo = pos;

		categoryIdx = pos.categoryIdx;
		listFalg = pos.category;
		categoryNo = pos.categoryNo;
		categoryIdxFromServer = pos.categoryIdxFromServer;

		mIdmArray = mImageClickInfo.photoList;

		// Trimming must come before getPos so listPosition indexes the ad-free list that every
		// handler uses.
		trimArray();

		int thisPos = getPos(mImageClickInfo.idx);
		listPosition = thisPos;
		mCurrentPhotoInfo = mIdmArray.get(thisPos);

		// An empty tag string still splits into one empty entry. That is why the check below tests
		// the raw string, not the array length; otherwise the grid would show one blank cell.
		mTags = mCurrentPhotoInfo.getTag().split(",");
		mTagIdxs = mCurrentPhotoInfo.getTagIdx().split(",");

		// 标签
		if (mCurrentPhotoInfo.getTag().length() <= 0) {
			tagBgLayout.setVisibility(View.GONE);
		} else {
			tagBgLayout.setVisibility(View.VISIBLE);
			// Sets the height before the adapter so the grid is sized for ceil(n/3) rows.
			setTagGridViewHeight();
			tagGridView.setAdapter(new tagGridAdapter());
			tagGridView.setOnItemClickListener(tagClickListener);
		}

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Caches on disk only, and shows the detail thumbnail on failure or an empty URL.
		// resetViewBeforeLoading clears the previous photo while the next one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.detail_thumb)
				.showImageForEmptyUri(R.drawable.detail_thumb)
				.cacheInMemory(false).cacheOnDisk(true)
				.resetViewBeforeLoading(true).build();

		// 메인 화면 스케일 대로 변경
		changeScaleMainImageView();

		// 스타일, 여행 카테고리인 경우
		if (categoryIdxFromServer != null && (categoryIdxFromServer.equals(IDX_CATEGORY_STYLE) || categoryIdxFromServer.equals(IDX_CATEGORY_TRAVEL))) {
			// For IDX_CATEGORY_STYLE and IDX_CATEGORY_TRAVEL the fading launcher overlay is
			// hidden. Every other photo shows it and starts the fade.
			launcherAlphaAniImageView.setVisibility(View.GONE);
		} 
		else {
			launcherAlphaAniImageView.setVisibility(View.VISIBLE);
			startLauncherAlpahAnimation();
		}

		// listPosition equals thisPos here. If loading fails, onLoadingFailed only logs, so the
		// info block stays hidden.
		imageLoader.displayImage(mIdmArray.get(listPosition).getImgOrgUrl(),
				imageDetailView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						LL.d("이미지 로딩 시작");

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						LL.d("이미지 로딩 실패");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						LL.d("이미지 로딩 완료");

						// 스타일, 여행 카테고리인 경우
						if (categoryIdxFromServer != null && (categoryIdxFromServer.equals(IDX_CATEGORY_STYLE) || categoryIdxFromServer.equals(IDX_CATEGORY_TRAVEL))) {
							
							// The banner params copy the current ones, pin the row to the parent
							// bottom at the panel width, and centre the button in it.
							rlBtnGoShop.setVisibility(View.VISIBLE);
							
							// 배너 사이즈 설정
							RelativeLayout.LayoutParams rlBtnGoShopParams = new RelativeLayout.LayoutParams(rlBtnGoShop.getLayoutParams());
							rlBtnGoShopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
							rlBtnGoShopParams.width = mNoAdSideMenuWidthPixel;
							rlBtnGoShop.setLayoutParams(rlBtnGoShopParams);

							RelativeLayout.LayoutParams btnGoShopParams = new RelativeLayout.LayoutParams(btnGoShop.getLayoutParams());
							btnGoShopParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
							btnGoShop.setLayoutParams(btnGoShopParams);
							
							
							// The listener is replaced on every load. The banner and the profile
							// link open the same author URL but log different partner actions
							// ("landing" and "learnmore").
							btnGoShop.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									sendGaEventForPartner("landing");
									clickTextProfileWeb();
								}
							});
							
						}
						else {
							rlBtnGoShop.setVisibility(View.GONE);
						}

						// 이미지 정보 영역 활성화
						imageInfoBgLayout.setVisibility(View.VISIBLE);

						// 이미지 타이틀
						if (mCurrentPhotoInfo.getImgTitle().length() < 1)
							imageTitleTextView.setText("이름 없음");
						else
							imageTitleTextView.setText(mCurrentPhotoInfo
									.getImgTitle());

						// 이미지 원본 사이즈
						imageSizeTextView.setText(mCurrentPhotoInfo
								.getImgWidth()
								+ " * "
								+ mCurrentPhotoInfo.getImgHeight());

						Log.d("@!@", "mCurrentPhotoInfo.getImgTitle():" + mCurrentPhotoInfo.getImgTitle());
						Log.d("@!@", "mCurrentPhotoInfo.getSaveCnt():" + mCurrentPhotoInfo.getSaveCnt());
						Log.d("@!@", "mCurrentPhotoInfo.getHeartCnt():" + mCurrentPhotoInfo.getHeartCnt());
						
						// 유저 배경화면인 경우 사용자 정보 표시.
						Log.d("@!@", "categoryIdxFromServer:" + categoryIdxFromServer);
						// The heart state is a substring contains test on the stored heart-id
						// string. It checks the photo idx first and falls back to imgNum only when
						// imgNum is non-empty.
						if (categoryIdxFromServer != null && categoryIdxFromServer.equals(IDX_CATEGORY_ONELINE) && mCurrentPhotoInfo != null) {
							llUserLayout.setVisibility(View.VISIBLE);
							lineUserLayout.setVisibility(View.VISIBLE);

							tvSaveCnt.setText(mCurrentPhotoInfo.getSaveCnt());
							tvHeartCnt.setText(mCurrentPhotoInfo.getHeartCnt());

							String heartIdx = ProjectSetting.getHeartIdx(mContext);
							String idx = mCurrentPhotoInfo.getIdx();
							String imgNum = mCurrentPhotoInfo.getImgNum();
							if (heartIdx.contains(idx)) {
								isHeart = true;
							} 
							else {
								if (imgNum.length() > 0 && heartIdx.contains(imgNum))
									isHeart = true;
								else
									isHeart = false;
							}
							// self=true shows the server count as is, without adding one.
							heartAction(isHeart, true);

							ivLoveIcon.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									
									// Once hearted, a tap only shows a toast; this panel offers no
									// way to remove a heart.
									if (isHeart) {
										Utility.showToast(mContext, "이미 하트를 주셨습니다.");
										return;
									}

									// In the MYBG category the image number is logged and stored
									// instead of idx, which matches the imgNum fallback used when
									// reading stored hearts.
									if (Utility.isEqual(Constans.category, "MYBG")) {
										FreeWallUtil.sendCountLog(mContext, mCurrentPhotoInfo.getImgNum(), "ADDHEART", getFlag(), null, null);
										ProjectSetting.setHeartIdx(mContext, mCurrentPhotoInfo.getImgNum());
									} 
									else {
										FreeWallUtil.sendCountLog(mContext,mCurrentPhotoInfo.getIdx(), "ADDHEART", getFlag(), null, null);
										ProjectSetting.setHeartIdx(mContext, mCurrentPhotoInfo.getIdx());
									}

									AdbrixTool.retention("heart");

									isHeart = true;
									// self=false adds one to the displayed count, e.g. "7" becomes
									// "8".
									heartAction(isHeart, false);
								}
							});

						} 
						else {
							llUserLayout.setVisibility(View.GONE);
							lineUserLayout.setVisibility(View.GONE);
						}

						// The author row appears only when the file type is not "G" and an author
						// name exists. getAuthorPhoto holds the link opened by
						// clickTextProfileWeb; when it is empty, the "learn more" text is hidden.
						if (Utility.isEqual(mCurrentPhotoInfo.getFileGubun(),"G") == false && mCurrentPhotoInfo.getAuthorName().length() >= 1) {
							profileBgLayout.setVisibility(View.VISIBLE);
							String colorName = "<font color=\"#000000\">"+ mCurrentPhotoInfo.getAuthorName()+ "</font>";
							textProfileName.setText(Html.fromHtml("<font color=\"#B9B9B9\">출처  :  </font>"+ colorName));

							if (mCurrentPhotoInfo.getAuthorPhoto().length() < 1) {
								textProfileWeb.setVisibility(View.GONE);
							} 
							else {
								textProfileWeb.setVisibility(View.VISIBLE);
								// Html.fromHtml with a flags argument exists from API 24; older
								// versions use the single-argument form.
								if (Build.VERSION.SDK_INT < 24)
									textProfileWeb.setText(Html.fromHtml("<font color=\"#000000\">[  </font>" + "<U>자세히보기</U>" + "<font color=\"#000000\">  ]</font>"));
								else
									textProfileWeb.setText(Html.fromHtml("<font color=\"#000000\">[  </font>" + "<U>자세히보기</U>" + "<font color=\"#000000\">  ]</font>", Html.FROM_HTML_MODE_LEGACY));
									
							}

						} 
						else {
							profileBgLayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// The guard keeps listPosition a valid index. The SHOW log passes refreshHandler so a
		// reply can update the favorite state and the counts.
		if (listPosition > -1 && mIdmArray.size() > listPosition) {
			FreeWallUtil.sendCountLog(mContext,
					mIdmArray.get(listPosition).getIdx(),
					"SHOW", getFlag(), null, refreshHandler);
		}
	}

	/**
	 * With the share sheet open, this only closes the sheet. Otherwise it stops the overlay
	 * animation and clears and reloads the banner ad.
	 */
	public void destorySideMenu() {
		if (linear_sharelayout.getVisibility() == View.VISIBLE)
			controlShareLayout(false);
		else {
			if (launcherAlphaAniImageView != null) {
				launcherAlphaAniImageView.clearAnimation();
			}
			if (bannerLayout != null && mActivity != null) {
				bannerLayout.clearAd();
				bannerLayout.showAdView((Activity) mContext);
			}
		}
	}

	/**
	 * Built with the creating thread's looper, i.e. the UI thread that made this view. It acts
	 * only on message code 1000 carrying a DetailInfoModel and passes that model to InfoUpdater.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LL.d("imageDetalil", "Log");
			if (msg.what == 1000) {
				if (msg.obj != null) {
					mDim = (DetailInfoModel) msg.obj;
					InfoUpdater txn = new InfoUpdater();
					txn.execute(mDim);
				}
			}
		}
	};

	/**
	 * action sets the icon's selected state and the direction of change. self=true keeps the shown
	 * number; false adds or subtracts one. The result is clamped at 0, e.g. "0" minus one stays 0.
	 * The label must hold an integer, or parseInt throws NumberFormatException.
	 */
	private void heartAction(boolean action, boolean self) {
		int num = 0;
		if (action) {
			ivLoveIcon.setSelected(true);
			if (self) {
				num = Integer.parseInt(tvHeartCnt.getText() + "");
			} 
			else {
				num = Integer.parseInt(tvHeartCnt.getText() + "") + 1;
			}
		} 
		else {
			ivLoveIcon.setSelected(false);
			if (self) {
				num = Integer.parseInt(tvHeartCnt.getText() + "");
			} 
			else {
				num = Integer.parseInt(tvHeartCnt.getText() + "") - 1;
			}
		}

		if (num < 0)
			num = 0;

		tvHeartCnt.setText(num + "");
	}

	/**
	 * Shows either the function bar or the premium buttons, never both.
	 */
	private void isPremium(boolean isPremium) {
		if (isPremium) {
			linearFunction.setVisibility(View.GONE);
			linearPremiumBtn.setVisibility(View.VISIBLE);
		} 
		else {
			linearFunction.setVisibility(View.VISIBLE);
			linearPremiumBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Visibility changes right after the animation starts, so the getVisibility checks in the
	 * click handlers see the new state at once. Both directions start after a 10 ms offset.
	 */
	private void controlShareLayout(boolean isShow) {
		if (isShow) {
			Animation ani = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_from_bottom);
			ani.setStartOffset(10L);
			linear_sharelayout.startAnimation(ani);
			linear_sharelayout.setVisibility(View.VISIBLE);
		} 
		else {
			Animation ani = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_to_bottom);
			ani.setStartOffset(10L);
			linear_sharelayout.startAnimation(ani);
			linear_sharelayout.setVisibility(View.GONE);
		}
	}

	OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Above API 15, this always goes through saveTemp with isOld false. On older versions,
			// when Constans.exceptionModel is "Y", ExceptionBgDialog is shown and continues
			// through setBgHandler; otherwise saveTemp runs with isOld true.
			case R.id.btnSetBackground:
				AdbrixTool.retention("img_setting");
				sendGaEventForPartner("designate");
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				FreeWallUtil.sendCountLog(
						mContext,
						mIdmArray.get(listPosition).getIdx(),
						"BACK", getFlag(), null, null);
				if (Build.VERSION.SDK_INT > 15)
					saveTemp(mIdmArray.get(listPosition), false);
				else {
					if (Utility.isEqual(Constans.exceptionModel, "Y")) {
						ExceptionBgDialog dialog = new ExceptionBgDialog(
								mContext);
						dialog.setHandler(setBgHandler);
						dialog.show();
					} 
					else
						saveTemp(mIdmArray.get(listPosition), true);
				}
				break;
			case R.id.btnDownToPhone:
				AdbrixTool.retention("img_save");
				sendGaEventForPartner("down");
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				saveToMyPhoneEx(mIdmArray.get(listPosition));

				break;
			case R.id.btnShare:
				AdbrixTool.retention("share");
				sendGaEventForPartner("share");
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);
				else {
					controlShareLayout(true);
				}
				break;
			// A view tag of "Y" means the photo is already a favorite. Logged-out users get a
			// local list; logged-in users go to the server through addFavorite, whose listener
			// sets the tag only when the reply arrives. The LIKINGCOUNT log is sent before the
			// login and cap checks.
			case R.id.btnFavorite:
				sendGaEventForPartner("bookmark");
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);

				boolean isAdded = false;

				if (v.getTag() != null)
					isAdded = Utility.isEqual(v.getTag().toString(), "Y");

				if (isAdded) {
					Utility.showToast(mContext, "이미 추가된 이미지 입니다.");
					return;
				}

				String idx = mIdmArray.get(listPosition).getIdx();
				String photoFlag = getFlag();

				FreeWallUtil.sendCountLog(mContext, mIdmArray.get(listPosition)
						.getIdx(), "LIKINGCOUNT", photoFlag, null,
						null);
				
				if (LoginManager.isLogin(mContext) == false) {

					int cnt = ProjectSetting.getNonLoginFavoriteCnt(mContext);

					// The local count starts at 0 and grows by one per add, so the equality test
					// stops it at 30. The list is stored as "idx|" entries, e.g. "12|" plus idx 34
					// becomes "12|34|".
					if (cnt == 30) {
						Utility.showToast(mContext, mContext.getString(R.string.nonlogintoast));
						return;
					}

					String original = ProjectSetting
							.getNonLoginFavorite(mContext);
					cnt += 1;
					ProjectSetting.setNonLoginFavoriteCnt(mContext, cnt);
					ProjectSetting.setNonLoginFavorite(mContext, original + idx
							+ "|");

					btnFavorite.setTag("Y");
					btnFavorite.setImageResource(R.drawable.view_menu_4_p);

					Utility.showToast(mContext,
							mContext.getString(R.string.msgCanShowFavorite));
					return;
				}
				
				AdbrixTool.retention("img_liking");
				addFavorite(idx, photoFlag);

				break;
			case R.id.btn_share_kakaotalk:
				AdbrixTool.retention("share_talk");
				// Indices 0, 1 and 2 map to the talk-link, story-link and generic chooser cases in
				// choiceShareAction.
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
			case R.id.btnWhatPremium:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);

				new PremiumHelpDialog(mContext, true).show();
				break;

			case R.id.btnGetPremium:
				if (linear_sharelayout.getVisibility() == View.VISIBLE)
					controlShareLayout(false);

				Intent preMiumIntent = new Intent();

				preMiumIntent.setClass(mContext, PremiumActivity.class);
				mContext.startActivity(preMiumIntent);
				break;
			}
		}
	};

	/**
	 * The share choice waiting while the URL request is in flight; -1 when none is pending.
	 */
	int shareModeIdx = -1;

	/**
	 * Without a URL, this stores the choice and requests one, and the response listener calls back
	 * here once mShareUrl is set. If the reply has no URL, nothing is shared and the pending
	 * choice is dropped.
	 */
	private void choiceShareAction(int idx) {
		if (mShareUrl == null || mShareUrl.length() <= 0) {
			shareModeIdx = idx;
			getShaerUrl(mIdmArray.get(listPosition).getIdx(), "W");

		} 
		else {
			switch (idx) {
			case 0: // kakaotalk
				shareKakaoTalkLink(mShareUrl);
				break;
			case 1: // kakaoStory
				shareKakaoStoryLink(mShareUrl);
				break;
			case 2: // etc
				shareBg(mShareUrl);
				break;
			}
		}

	}

	/**
	 * choiceShareAction always passes photo flag "W" here, not getFlag.
	 */
	private void getShaerUrl(String idx, String photoFlag) {
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(mContext,
				"wp_share_landing_url.json");

		requestData.addParam("photoFlag", photoFlag);
		requestData.addParam("idx", idx);

		mSideMenuListener.requestData(parser, requestData, getShaerUrlListener);
	}

	OnResponseListener getShaerUrlListener = new OnResponseListener() {

		@Override
		public void onResponse(int requestCode, ResponseData data) {

			// Any response is taken as the share reply; requestCode is not checked.
			mShareUrl = data.getItemValue("shareLandingUrl");
			if (mShareUrl != null && mShareUrl.length() > 0)
				choiceShareAction(shareModeIdx);
			shareModeIdx = -1;
		}
	};

	/**
	 * One SaveImageManager is reused across photos, with the photo and listener replaced on each
	 * call. On completion, updateSaveCnt logs the save. For IDX_CATEGORY_ONELINE photos the label
	 * then shows the list's save count plus one; a parse failure leaves the label unchanged.
	 */
	private void saveToMyPhoneEx(PhotoListModel detail) {
		if (saveImageManager == null) {
			saveImageManager = new SaveImageManager(mActivity);
		}

		saveImageManager.setPhotoListModel(detail);

		saveImageManager.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener() {

			@Override
			public void onImageDownloadComplete() {
				updateSaveCnt();

				if (categoryIdxFromServer != null
						&& categoryIdxFromServer
								.equals(IDX_CATEGORY_ONELINE)
						&& mCurrentPhotoInfo != null) {
					try {
						int saveCnt = Integer.parseInt(mCurrentPhotoInfo
								.getSaveCnt());
						saveCnt += 1;
						tvSaveCnt.setText(saveCnt + "");
					} 
					catch (Exception e) {

					}
				}
			}
		});

		saveImageManager.download();

	}

	/**
	 * Sends the list's save count, replaced by mDim's when that is non-empty. It passes
	 * refreshHandler so the reply can update mDim and the list.
	 */
	private void updateSaveCnt() {
		String saveCnt = mIdmArray.get(listPosition).getSaveCnt();

		if (mDim != null && mDim.getSaveCnt().length() > 0)
			saveCnt = mDim.getSaveCnt();
		
		FreeWallUtil.sendCountLog(mContext, mIdmArray.get(listPosition).getIdx(), "SAVE", getFlag(), saveCnt, refreshHandler);

	}

	/**
	 * Returns "U" for IDX_CATEGORY_ONELINE photos and "W" otherwise. This flag goes with every
	 * count log and favorite request.
	 */
	private String getFlag() {
		String photoFlag = "W";
		if (categoryIdxFromServer != null
				&& categoryIdxFromServer.equals(IDX_CATEGORY_ONELINE))
			photoFlag = "U";

		return photoFlag;
	}

	/**
	 * The background step returns its input unchanged; the work happens in onPostExecute on the UI
	 * thread. It takes the favorite tag from likingYn, lets the local list decide for logged-out
	 * users, updates the icon, and writes the counts back to the list entry.
	 */
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel> {
		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... params) {
			DetailInfoModel info = new DetailInfoModel();
			info = params[0];
			return info;
		}

		@Override
		protected void onPostExecute(DetailInfoModel result) {
			if (result.getLikingYn().length() > 0)
				btnFavorite.setTag(result.getLikingYn());
			
			boolean isAdded = false;
			
			// isAdded is still false at this point, so the branch depends only on the login state.
			if(LoginManager.isLogin(mContext)==false && isAdded==false) {
				String original = ProjectSetting.getNonLoginFavorite(mContext);
				if( mIdmArray != null && mIdmArray.size() == 0 )
					return;
				// Local entries end with "|", so the search appends it to the idx.
				if(original.contains( mIdmArray.get(listPosition).getIdx()+"|" ) )
					btnFavorite.setTag("Y");
				else
					btnFavorite.setTag("N");
			}
			
			if(btnFavorite.getTag() != null) {
				isAdded = Utility.isEqual( btnFavorite.getTag().toString(), "Y" );
			}
			
			if( isAdded == true ) {
				btnFavorite.setImageResource(R.drawable.view_menu_4_p);
			} else {
				btnFavorite.setImageResource(R.drawable.view_menu_4_n);

			} 

			// The save count is always copied back; the heart count is copied only when the reply
			// has one.
			if (mIdmArray.size() > listPosition){
                mIdmArray.get(listPosition).setSaveCnt(result.getSaveCnt());
                if(result != null && result.getHeartCnt().length() > 0){
                	mIdmArray.get(listPosition).setHeartCnt(result.getHeartCnt());
                }
            }
			
			super.onPostExecute(result);
		}

	}

	/**
	 * Removes ad entries from the shared photo list in place, walking backwards so each removal
	 * does not shift indices still to be checked. The loop runs down to index 0, so every entry
	 * is examined.
	 */
	private void trimArray() {
		PhotoListModel photoInfo;
		for (int i = mIdmArray.size() - 1; i >= 0; i--) {
			photoInfo = mIdmArray.get(i);

			if (photoInfo.isAd) {
				mIdmArray.remove(i);
			}
		}
	}

	// 찾지 못하면 마지막 위치를 반환한다.
	private int getPos(String idx) {
		// Stays 0 for an empty list, so an empty list also yields index 0.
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
	 * Shares plain text through the system chooser, then logs SHARE whatever the user picks.
	 */
	private void shareBg(String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT,
				"[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n" + url);
		mContext.startActivity(Intent.createChooser(intent, "Choose"));
		FreeWallUtil.sendCountLog(mContext, mIdmArray.get(listPosition).getIdx(), "SHARE", getFlag(), null, null);
	}

	private void shareKakaoTalkLink(String urlString) {
		// Builds the talk link from the photo's idx and list-image URL with flag "W".
		String idx = mIdmArray.get(listPosition).getIdx();
		String url = mIdmArray.get(listPosition).getImgListUrl();
		KakaoUtility.shareKakaoTalkLink(mContext, "W", idx, url);
		
	}

	/**
	 * When the story app's intent is available, this sends text plus meta info (title,
	 * original-image URL array, type "article") and this app's own version name. Otherwise it
	 * shows a dialog asking to install or update the app.
	 */
	private void shareKakaoStoryLink(String url) {
		StoryLink storyLink = StoryLink.getLink(mContext);
		if (storyLink.isAvailableIntent()) {
			String idx = mIdmArray.get(listPosition).getIdx();

			Map metaInfoArray = new Hashtable(1);
			metaInfoArray.put("title", "무료배경화면");
			metaInfoArray.put("imageurl",
					new String[] { mIdmArray.get(listPosition).getImgOrgUrl() });
			metaInfoArray.put("type", "article");
			try {
				FreeWallUtil.sendCountLog(mContext, idx, "KAKAOSTORYSHARE", getFlag(), null, null);
				storyLink
						.openKakaoLink(
								mActivity,
								"[무료배경화면] 혼자보기 아까운 배경화면 공유!\n"
										+ url,
								mContext.getPackageName(),
								mContext.getPackageManager().getPackageInfo(
										mContext.getPackageName(), 0).versionName,
								"손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★",
								"UTF-8", metaInfoArray);

			} 
			catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		} 
		else {
			new AlertDialog.Builder(mContext)
					.setTitle("확인")
					.setMessage(
							"카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
					.setNeutralButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).create().show();
		}
	}

	/**
	 * Destination of the latest wallpaper download. The download callback reads this field back
	 * rather than a local copy.
	 */
	String tempPath;
	SaveImageManager saveImageManager;

	/**
	 * Message code 1000 from ExceptionBgDialog continues with the old-device path of saveTemp.
	 */
	Handler setBgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {
				saveTemp(mIdmArray.get(listPosition), true);
			}
		};
	};

	/**
	 * Shows loading and downloads to a path chosen by Constans.exceptionModel. With "Y", the
	 * original image goes to the external folder as mkw_<idx>.jpg (idx 42 gives mkw_42.jpg).
	 * Otherwise the background-image URL goes to the download path as temp.jpg. Result code 0
	 * counts as success; any other code only hides the loading popup.
	 */
	private void saveTemp(final PhotoListModel detail, final boolean isOld) {
		((ILoadingPopup) mActivity).showLoading();
		String filePath;
		HttpFileDownloader down;
		if (Utility.isEqual(Constans.exceptionModel, "Y")) {
			filePath = FreeWallUtil.getBaseExternalFolder(mContext)
					+ File.separator;
			String saveName = "mkw_" + detail.getIdx() + ".jpg";
			tempPath = filePath + saveName;
			down = new HttpFileDownloader(detail.getImgOrgUrl(), tempPath);
		} 
		else {
			tempPath = ProjectSetting.getDownpath(mContext) + "temp.jpg";
			down = new HttpFileDownloader(detail.getImgBackUrl(), tempPath);
		}
		// Creates the parent folder before the download writes the file.
		checkDir(new File(tempPath).getParent());
		down.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {

			@Override
			public void onResult(long code) {
				if (code == 0) {
					if (Utility.isEqual(Constans.exceptionModel, "Y")) {
						String path = new File(tempPath).getAbsolutePath();
						// The MIME type comes from the text after the last dot, e.g. "jpg".
						int idx = path.lastIndexOf('.');
						Intent intent = new Intent(
								Intent.ACTION_ATTACH_DATA);
						String type = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(
										path.substring(idx + 1));
						final Uri dataUri = Uri
								.fromFile(new File(path));
						// isOld opens the system attach-data chooser; newer devices get a crop
						// intent with set-as-wallpaper extras.
						if (isOld) {
							intent.setDataAndType(dataUri, type);
							intent.putExtra("mimeType", type);
							mContext.startActivity(intent);
						} 
						else {
							Intent tempintent = new Intent("com.android.camera.action.CROP");
							tempintent.setDataAndType(dataUri, "image/*"); tempintent.putExtra("scale", true);
							tempintent.putExtra("set-as-wallpaper", true); tempintent.putExtra("noFaceDetection", true);
							mContext.startActivity(tempintent);
						}
					} 
					else {
						// SetBackgroundActivity receives both the local temp file and the original
						// image URL.
						Intent intent = new Intent(mContext, SetBackgroundActivity.class);
						intent.putExtra("idx", detail.getIdx());
						intent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
						intent.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, detail.getImgOrgUrl());
						((ILoadingPopup) mActivity).hideLoading();
						mContext.startActivity(intent);
					}
				}
				((ILoadingPopup) mActivity).hideLoading();
			}

			@Override
			public void onProgress(float progress) {

			}
		});
		down.doTask();
	}

	/**
	 * Reads tempWall.jpg from the external folder, decodes it through MediaStore and hands the
	 * bitmap to SetWallpaperTask with mHandler and code 2. Read errors are only printed.
	 */
	private void setWallpaper(Intent intent) {

		String filename = "tempWall.jpg";
		String filePath = FreeWallUtil.getBaseExternalFolder(mContext)+ File.separator;
		filePath = filePath + filename;
		Uri uri = Uri.fromFile(new File(filePath));
		Bitmap bit = null;
		try {
			bit = MediaStore.Images.Media.getBitmap(
					mContext.getContentResolver(), uri);
			new SetWallpaperTask().doTask(mContext, bit, mHandler, 2);
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives SetWallpaperTask messages and ignores them all.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * mkdirs creates every missing level of the path.
	 */
	private void checkDir(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Any response marks the photo as a favorite: it sets the tag to "Y", swaps the icon, shows
	 * the toast and hides loading.
	 */
	OnResponseListener addFavoriteListener = new OnResponseListener() {

		@Override
		public void onResponse(int requestCode, ResponseData data) {

			btnFavorite.setTag("Y");
			btnFavorite.setImageResource(R.drawable.view_menu_4_p);
			Utility.showToast(mContext, mContext.getString(R.string.msgCanShowFavorite));
			((ILoadingPopup) mActivity).hideLoading();
		}
	};

	/**
	 * Loading is hidden and shown again here, and the response listener hides it. The request
	 * carries idx, mode LIKING, the member index and the photo flag.
	 */
	private void addFavorite(String idx, String imgFlag) {

		((ILoadingPopup) mActivity).hideLoading();
		((ILoadingPopup) mActivity).showLoading();
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(mContext,
				"wp_photo_process.json");

		requestData.addParam("idx", idx);
		requestData.addParam("mode", "LIKING");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(mContext));
		requestData.addParam("photoFlag", imgFlag);

		mSideMenuListener.requestData(parser, requestData, addFavoriteListener);
	}

	/**
	 * Opens the tag list screen with the tag name and tag id at the clicked position.
	 */
	private AdapterView.OnItemClickListener tagClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			AdbrixTool.retention("tag");
			Intent intent = new Intent(mContext, BtnTagImageListActivity.class);
			intent.putExtra("TagNm", mTags[position]);
			intent.putExtra("TagIdx", mTagIdxs[position]);
			mContext.startActivity(intent);
		}
	};

	/**
	 * One grid cell per tag name; a recycled convertView is reused instead of inflating a new one.
	 */
	public class tagGridAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public tagGridAdapter() {
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mTags.length;
		}

		@Override
		public Object getItem(int position) {
			return mTags[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tag_grid_cell, parent,
						false);
			}

			String tagName = mTags[position];
			TextView tvTagName = (TextView) convertView.findViewById(R.id.tv_tag_name);
			tvTagName.setText(tagName);

			return convertView;
		}

	}

	/**
	 * Rows are ceil(n/3), each 40dp tall; e.g. 7 tags give 2 + 1 = 3 rows, i.e. 120dp. The height
	 * is written into the layout's existing params object.
	 */
	public void setTagGridViewHeight() {
		int lineCnt = mTags.length / 3;
		if (mTags.length % 3 > 0)
			lineCnt += 1;
		int bgLayoutHeight = (int) FreeWallUtil.convertDpToPixel(40, getContext());
		LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams) tagBgLayout.getLayoutParams();
		int height = lineCnt * bgLayoutHeight;
		bgLayoutParams.height = height;
	}
	
	// 메인 화면 스케일 대로 변경
	private void changeScaleMainImageView() {
		// Sets the detail image to the panel width and scales the height by the same ratio. E.g. a
		// 900 px panel and a 1440x2560 image give scale 0.625 and height 1600. Without photo info,
		// only the width changes. Non-numeric size strings throw NumberFormatException.
		WallpaperApplication app = (WallpaperApplication) mContext.getApplicationContext();

		// 메인 이미지 설정.
		int widthPixel = mNoAdSideMenuWidthPixel;
		RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) imageDetailView.getLayoutParams();
		ivLayoutParams.width = widthPixel;

		if(null == mCurrentPhotoInfo){
			return;
		}
		String originalStrWidth = mCurrentPhotoInfo.getImgWidth() + "";
		float originalWidth = Float.parseFloat(originalStrWidth);
		float originalScale = (float) ivLayoutParams.width/originalWidth;
		
		String originalStrHeight = mCurrentPhotoInfo.getImgHeight();
		int originalHeight = Integer.parseInt(originalStrHeight);
		
		ivLayoutParams.height = (int) ( originalHeight * originalScale);
		
		imageDetailView.setLayoutParams(ivLayoutParams);

	}


	/**
	 * 런처 배경 알파 애니메이션 시작
	 */
	private void startLauncherAlpahAnimation() {
		// The overlay keeps a fixed 1440:2560 aspect ratio at the panel width, e.g. 900 px wide
		// gives 1600 px high. It hides itself when the fade ends.
		WallpaperApplication app = (WallpaperApplication) mContext.getApplicationContext();

		// 메인 이미지 설정.
		int widthPixel = mNoAdSideMenuWidthPixel;
		RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) launcherAlphaAniImageView.getLayoutParams();
		ivLayoutParams.width = widthPixel;

		// 1440 x 2560
		ivLayoutParams.height = (int) ((float) ivLayoutParams.width / 1440F * 2560F);
		launcherAlphaAniImageView.setLayoutParams(ivLayoutParams);
		
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_detail_image);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				launcherAlphaAniImageView.setVisibility(View.GONE);
			}
		});
		
		launcherAlphaAniImageView.startAnimation(anim);
	}
	
	/**
	 * 앞 배경화면 넓이를 설정한다. 
	 */
	public void setNoAdBackgroundWidth() {
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)noAdBackgroundLayout.getLayoutParams();
		
		// Uses 80% of the display width, capped at 360dp converted by
		// FreeWallUtil.convertDpToPixel. E.g. a 1080 px display gives 864; if 360dp converts to
		// 720, then 720 is used.
		int displayWidth = getResources().getDisplayMetrics().widthPixels;
		
		LL.d("setNoAdBackgroundWidth displayWidth : " + displayWidth);
		
		int layoutWidthPixel = 0;
		
		layoutWidthPixel = displayWidth * 80 / 100;

		// 가장 큰 넓이 구한다.
		int defaultWidthDpPixel = (int)FreeWallUtil.convertDpToPixel(360.0f, getContext());
		
		// 80% 넓이가 360dp보다 넓을때
		if (layoutWidthPixel > defaultWidthDpPixel) {
			layoutParam.width = defaultWidthDpPixel;
		}
		else {
			layoutParam.width = layoutWidthPixel;
		}
		LL.d("setNoAdBackgroundWidth layoutParam.width : " + layoutParam.width);
		int widthDpPixel = (int)FreeWallUtil.convertPixelsToDp(layoutParam.width, getContext());
		LL.d("setNoAdBackgroundWidth 80프로 widthDp : " + widthDpPixel);
		noAdBackgroundLayout.setLayoutParams(layoutParam);

		// 사이드 메뉴 넓이 설정.
		mNoAdSideMenuWidthPixel = layoutParam.width;
	}
	
	/**
	 * Sends analytics only for IDX_CATEGORY_STYLE and IDX_CATEGORY_TRAVEL photos that have both an
	 * author name and a title. The event category is "Partner_" plus the author name, with the
	 * menu as the action and the title as the label. Failures are swallowed.
	 */
	private void sendGaEventForPartner(String partnerMenu) {
		if (mCurrentPhotoInfo == null) {
    		return;
    	}

		if (categoryIdxFromServer != null && (categoryIdxFromServer.equals(IDX_CATEGORY_STYLE) || categoryIdxFromServer.equals(IDX_CATEGORY_TRAVEL))) {
			String category = mCurrentPhotoInfo.getAuthorName();
			String actionName = mCurrentPhotoInfo.getImgTitle();
			if (null == category || category.equals("") || null == actionName || actionName.equals("")) {
				return;
			}
			try {
				AnalyticsHelper.getInstance().sendEvent("Partner_" + category, partnerMenu, actionName);
			}
			catch (Exception e){
				
			}
		}
	}

	void clickTextProfileWeb() {
		try {
			String url = mCurrentPhotoInfo.getAuthorPhoto();
			if (!url.contains("http://") && !url.contains("https://"))
				url = "http://" + url;

			LL.d("clickTextProfileWeb 클릭 링크 : " + url);

			Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			mContext.startActivity(webIntent);
		} 
		catch (Exception e) {
			Log.e("clickTextProfileWeb", "Exception : " + e);
		}
	}
	
}
