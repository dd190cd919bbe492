/*
 * Shows categories as a two-column grid where each adapter row holds two cells, and fills two ad
 * slots with either a native ad or a server-supplied house ad. init must run first to build the
 * inflater, image options and both ad-info holders, and setActivity must be called before rows
 * bind or are clicked. requestData first asks FocusMCategoryAdManager for a native ad and only
 * then issues the list request, so the native-ad slot's mode is settled before onDataReceive adds
 * items and refreshes. customGetView maps each row to two data indexes, picks a background and a
 * "new" badge, and setChildItemData swaps ad-typed items for their replacements before binding.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainActivity;
import kr.co.pelrerex.mokeywallpaper_v3.ad.FocusMCategoryAdInfo;
import kr.co.pelrerex.mokeywallpaper_v3.ad.FocusMCategoryAdInfo.FocusMAdStatus;
import kr.co.pelrerex.mokeywallpaper_v3.ad.FocusMCategoryAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.ad.FocusMCategoryAdManager.FocusMCategoryAdListener;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.CategoryItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class CategoryListView extends WallpaperEasyListView {
	private static final String TAG = "CategoryListView";
	
	/**
	 * customType codes compared against each item's customType to pick the native-ad slot, the
	 * point-shop slot, ordinary categories (the only ones that can show the "new" badge) and house
	 * ads.
	 */
	public static String FOCUSM_NATIVE_AD = "FNA";
	public static String FOCUSM_POINT_SHOP = "FPS";
	public static String NORMAL_CATEGORY = "FWP";
	public static String REPLACE_HOUSE_AD = "FCU";
	
	private final int ROW_ITEM_COUNT = 2;
	private LayoutInflater mInflater;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;
	
	MainActivity mActivity;
	Context mContext;
	
	private RequestData mRequest;
	
	CategoryListViewListener mListViewListener;
	
	/**
	 * Holder for the point-shop slot; its mode is decided once in init and its replacement item is
	 * filled from the "hb..." fields of the response.
	 */
	public FocusMCategoryAdInfo mFocusMPointShopAdInfo;
	public MobileFaceNativeAdModel mFocusMNativeAd;
	/**
	 * Holder for the native-ad slot; its mode is set in requestData's ad callback and its
	 * replacement item comes from the "hb...2" response fields.
	 */
	public FocusMCategoryAdInfo mFocusMCategoryAdInfo;

	private LinearLayout.LayoutParams imgParam;
	
	private boolean mDeviceIdEmtpy;
	
	String contestYn;
	String hallfameYn;

	/**
	 * Forces the extra item count to 1 whatever value the caller passes.
	 */
	@Override
	public void setExtraItemCnt(int cnt) {
		super.setExtraItemCnt(1);
	}
	
	public void setActivity(MainActivity activity){
		mActivity = activity;
	}
	
	public CategoryListView(Context context) {
		super(context);
	}

	public CategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Sets the grid to ROW_ITEM_COUNT columns; must run before requestData, because the ad
	 * callback writes to mFocusMCategoryAdInfo, which is created here.
	 */
	public void init(Context context) {
		setColumnCount(ROW_ITEM_COUNT);
		mContext = context; 
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		
		imageLoaderOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading_category)
		.showImageForEmptyUri(R.drawable.loading_category)
		.showImageOnFail(R.drawable.loading_category)
		.cacheInMemory(true)
		.cacheOnDisc(true).build();

		
		mFocusMCategoryAdInfo = new FocusMCategoryAdInfo();
		mFocusMPointShopAdInfo = new FocusMCategoryAdInfo();
		
		// 광고 아이디가 없거나 0으로만 채워져 있으면 포인트샵 자리를 하우스 광고로 대체한다.
		String deviceId = ProjectSetting.getAdId(mContext);
		if(Utility.isEmpty(Utility.isNull(deviceId)) || Utility.isEqual(deviceId, "000000000000000")) {
			mFocusMPointShopAdInfo.setAdStatus(FocusMAdStatus.REPLACE_HOUSE_MODE);
		}else {
			mFocusMPointShopAdInfo.setAdStatus(FocusMAdStatus.FOCUSM_MODE);
		}
	}

	/**
	 * Keeps the request for nextRequestData, then delays the list request until the native-ad
	 * callback fires, whether the ad arrived or not.
	 */
	@Override
	public void requestData(final RequestData request) {

		mRequest = request;
		FocusMCategoryAdManager mgr = new FocusMCategoryAdManager();
		mgr.setFocusMCategoryAdListener(new FocusMCategoryAdListener() {

			@Override
			public void onAdReceive(boolean result, MobileFaceNativeAdModel nativeAd) {
				if(result) {
					
					mFocusMNativeAd = nativeAd;
					mFocusMCategoryAdInfo.setAdStatus(FocusMAdStatus.FOCUSM_MODE);

				}else {
					mFocusMCategoryAdInfo.setAdStatus(FocusMAdStatus.REPLACE_HOUSE_MODE);
				}
				
				// Issued in both branches so the list still loads when no native ad arrives; the
				// slot then shows the house ad.
				CategoryListView.super.requestData(request);
				
			}
		});
		mgr.recvNativeAd(getContext());
		
		
	}

	/**
	 * Null responses are ignored; nothing is added and the list is not refreshed.
	 */
	@Override
	public void onDataReceive(int requestCode, ResponseData response) {
		if (response != null) {
      CategoryItemModel replaceAd;
      // Each house ad is stored only when its index field is non-empty; otherwise that slot keeps
      // its previous replacement, which is null if none was ever received.
      if (!Utility.isEmpty(response.getItemValue("hbIdx"))) {
        replaceAd = new CategoryItemModel();
				replaceAd.idx = response.getItemValue("hbIdx");
				replaceAd.title = response.getItemValue("hbTitle");
				replaceAd.content = response.getItemValue("hbContent");
				replaceAd.grade = response.getItemValue("hbGrade");
				replaceAd.imgUrl = response.getItemValue("hbImgUrl");
				replaceAd.uploadDate = response.getItemValue("hbUploadDate");
				replaceAd.contestYn = response.getItemValue("hbContestYn");
				replaceAd.hallfameYn = response.getItemValue("hbHallfameYn");
				replaceAd.customType = response.getItemValue("hbCustomType");
				replaceAd.customUrl = response.getItemValue("hbCustomUrl");
				mFocusMPointShopAdInfo.setReplaceHouseAd(replaceAd);
			}
			
			if (!Utility.isEmpty(response.getItemValue("hbIdx2"))) {
				replaceAd = new CategoryItemModel();
				replaceAd.idx = response.getItemValue("hbIdx2");
				replaceAd.title = response.getItemValue("hbTitle2");
				replaceAd.content = response.getItemValue("hbContent2");
				replaceAd.grade = response.getItemValue("hbGrade2");
				replaceAd.imgUrl = response.getItemValue("hbImgUrl2");
				replaceAd.uploadDate = response.getItemValue("hbUploadDate2");
				replaceAd.contestYn = response.getItemValue("hbContestYn2");
				replaceAd.hallfameYn = response.getItemValue("hbHallfameYn2");
				replaceAd.customType = response.getItemValue("hbCustomType2");
				replaceAd.customUrl = response.getItemValue("hbCustomUrl2");
				mFocusMCategoryAdInfo.setReplaceHouseAd(replaceAd);
			}
			
			int totalItem = Utility.parseInt(response.getItemValue("totalItem"));
			// A zero or unparsable total leaves the earlier total count unchanged.
			if (totalItem > 0) setTotalItemCount(totalItem);
			
			contestYn = response.getItemValue("contestYn");
			hallfameYn = response.getItemValue("hallfameYn");

			int size = response.getItemArrayCount();
			for (int i = 0; i < size; i++) {
				CategoryItemModel item = new CategoryItemModel();
				item.idx = response.getItemArrayValue(i, "idx");
				item.title = response.getItemArrayValue(i, "title");
				item.content = response.getItemArrayValue(i, "content");
				item.grade = response.getItemArrayValue(i, "grade");
				item.imgUrl = response.getItemArrayValue(i, "imgUrl");
				item.uploadDate = response.getItemArrayValue(i, "uploadDate");
				item.contestYn = response.getItemArrayValue(i, "contestYn");
				item.hallfameYn = response.getItemArrayValue(i, "hallfameYn");
            item.customType = response.getItemArrayValue(i, "customType");
            addObject(item);
			}
			
			refreshListView();
		}
	}

	/**
	 * Returns the same request object each time rather than building a new one.
	 */
	@Override
	public RequestData nextRequestData() {
		return mRequest;
	}

	/**
	 * Here type is the row index. With two cells per row, row 3 covers data indexes 6 and 7; if
	 * data has 7 items, cell 1 (index 7) is made INVISIBLE rather than GONE, so the lone cell
	 * keeps its half width.
	 */
	@Override
	protected View customGetView(int type, View convertView, ViewGroup parent, List<Object> data) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_category_item, parent, false);
			// Fixed cell heights are applied only to freshly inflated rows; recycled rows keep
			// them.
			initChildLayoutParam(convertView);
		}
		
		FreeWallUtil.setGlobalFont(mContext, convertView);
		
		LinearLayout lytItemParent = (LinearLayout) convertView.findViewById(R.id.layoutItemParent);
		if (lytItemParent != null) {
			
			for (int i = 0; i < lytItemParent.getChildCount(); i++) {
				int curIndex = (type * ROW_ITEM_COUNT) + i; // curIndex is -- data.get(index)
				ViewGroup child = (ViewGroup) lytItemParent.getChildAt(i);
				if (curIndex < data.size()) {
					child.setVisibility(View.VISIBLE);
					CategoryItemModel item = (CategoryItemModel) data.get(curIndex);
					
					int imgThumbBgResID = getBgResId(curIndex, item);
					
					ImageView imgThumbBg = (ImageView)child.findViewById(R.id.imgThumbBg);
					ImageView imvNew = (ImageView)child.findViewById(R.id.imvNew);
					
					if (imgThumbBg != null) imgThumbBg.setBackgroundResource(imgThumbBgResID);
					if (imvNew != null) imvNew.setVisibility(getViewFlag(item));
					
					setChildItemData(child, item);
				} else {
					child.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Returns VISIBLE only for an ordinary category with a non-empty upload date that is later, in
	 * milliseconds, than the last date stored for that category by the click handler; every other
	 * case gives GONE.
	 */
	private int getViewFlag(CategoryItemModel model) {
		
		int viewFlag = View.GONE;
		
		String uploadDate = Utility.isNull(model.uploadDate);
		if(Utility.isEmpty(uploadDate)){
			return View.GONE;
		}
		
		if(!Utility.isEqual(model.customType, NORMAL_CATEGORY)) {
			return View.GONE;
		}
		
		String lastCheckTime = ProjectSetting.getLastCategoryDate(mActivity, model);
		
		long startTime = FreeWallUtil.DateToMill(uploadDate);
		long endTime = FreeWallUtil.DateToMill(lastCheckTime);
		
		if(startTime > endTime ) {
			viewFlag = View.VISIBLE;
		}
		
		return viewFlag;
	}
	
	/**
	 * Point-shop items always get their own background; others cycle through four backgrounds by
	 * data index, so index 6 gives 6 % 4 = 2 and category_thumb_03.
	 */
	private int getBgResId(int position, CategoryItemModel item) {
		int resId = 0;
		
		if(Utility.isEqual(item.customType, FOCUSM_POINT_SHOP)) {
			return R.drawable.category_thumb_p;
		}
		
		switch (position%4) {
		case 0:
			resId = R.drawable.category_thumb_01;
			break;
			
		case 1:
			resId = R.drawable.category_thumb_02;
			break;
			
		case 2:
			resId = R.drawable.category_thumb_03;
			break;

		case 3:
			resId = R.drawable.category_thumb_04;
			break;
		}

		return resId;
	}
	
	/**
	 * Ad-typed items are first swapped for their house-ad replacement when their slot is in house
	 * mode. In point-shop ad mode a fixed drawable is used instead of a URL; in native-ad mode the
	 * ad image URL is written into the list item itself and an impression call is made on every
	 * bind.
	 */
	private void setChildItemData(ViewGroup parent, CategoryItemModel item) {
		
		ImageView imgThumbnail = (ImageView)parent.findViewById(R.id.imgThumbnail);

		int imgReplcaeResId = 0;
		
		if(Utility.isEqual(item.customType, FOCUSM_POINT_SHOP)) {
			
			if(mFocusMPointShopAdInfo.getAdStatus() == FocusMAdStatus.REPLACE_HOUSE_MODE) {
				item = mFocusMPointShopAdInfo.getReplaceHouseAd();
			}else {
				imgReplcaeResId = R.drawable.category_thumb_pp;
			}
		
		}else if(Utility.isEqual(item.customType, FOCUSM_NATIVE_AD)) {
			
			if(mFocusMCategoryAdInfo.getAdStatus() == FocusMAdStatus.REPLACE_HOUSE_MODE) {
				item = mFocusMCategoryAdInfo.getReplaceHouseAd();
			}else {
				item.imgUrl = mFocusMNativeAd.addImage;
				String campaignID = "AD1401003610";
				FocusMUtility.callFreeShow(getContext(), campaignID, mFocusMNativeAd);
				
			}
		}

		// Reached when house mode is on but no replacement was received; the cell is blanked, any
		// pending image load is cancelled, and its click handler and tag are removed.
		if(item == null){
			parent.setTag(null);
			parent.setOnClickListener(null);
			imageLoader.cancelDisplayTask(imgThumbnail);
			imgThumbnail.setImageDrawable(null);
			((TextView) parent.findViewById(R.id.textCategoryNameSingleLine)).setText("");
			((TextView) parent.findViewById(R.id.textCategoryNameDoubleLine)).setText("");
			return;
		}
		
		TextView textCategoryNameSingleLine = (TextView) parent.findViewById(R.id.textCategoryNameSingleLine);
		TextView textCategoryNameDoubleLine = (TextView) parent.findViewById(R.id.textCategoryNameDoubleLine);

		parent.setOnClickListener(mClick);

		// Titles shorter than 7 characters go in the single-line view as plain text; longer ones
		// go in the double-line view, parsed as HTML.
		if (item.title.length() < 7) {
			textCategoryNameSingleLine.setVisibility(View.VISIBLE);
			textCategoryNameDoubleLine.setVisibility(View.GONE);
			textCategoryNameSingleLine.setText(item.title);
			textCategoryNameDoubleLine.setText("");
		} else {
			textCategoryNameSingleLine.setVisibility(View.GONE);
			textCategoryNameDoubleLine.setVisibility(View.VISIBLE);
			textCategoryNameSingleLine.setText("");
			textCategoryNameDoubleLine.setText(Html.fromHtml(item.title));
		}

		// The click handler reads this tag, so a replaced house ad is what a click opens, not the
		// placeholder ad item.
		parent.setTag(item);
		
		if(imgReplcaeResId >0) {
			imgThumbnail.setImageResource(imgReplcaeResId);
		}else {
			// With an empty URL no load is started and the image view is left as it is.
			if (!Utility.isEmpty(item.imgUrl)) {
				imageLoader.displayImage(item.imgUrl, imgThumbnail, imageLoaderOptions);
			}
		}
	}
	
	/**
	 * Shared by every cell; stores the clicked item's last-viewed date, which getViewFlag compares
	 * with the upload date, then marks the activity as in a sub-depth with the item's idx before
	 * notifying the listener.
	 */
	OnClickListener mClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CategoryItemModel item = (CategoryItemModel) v.getTag();
			
			ProjectSetting.setLastCategoryDate(mActivity, item);
			
			if (item != null) {				
				
				mActivity.subDepthFlag = true;
				mActivity.adIdx = item.idx;
				
				if (mListViewListener != null) mListViewListener.onItemClick(item, CategoryListView.this);
			}
		}
	};
	
	private void initChildLayoutParam(View convertView){
		LinearLayout lytItemParent = (LinearLayout) convertView.findViewById(R.id.layoutItemParent);
		for (int i = 0; i < lytItemParent.getChildCount(); i++) {
			
			View child = lytItemParent.getChildAt(i);
			LinearLayout.LayoutParams childLayoutParam = (LinearLayout.LayoutParams) getImageParam(child);
			
			Log.i(Constans.TAG_CATEGORY_IMAGE_SIZE, "measureHeight::height : "+ childLayoutParam.height);
			child.setLayoutParams(childLayoutParam);
		}
	}
	
	/**
	 * Built once and cached, so every cell in every row shares the same LayoutParams instance.
	 */
	private LinearLayout.LayoutParams getImageParam(View child) {
		
		if(imgParam == null) {
			
			int height = measureHeight(getContext().getApplicationContext());	
			imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1.0f);
		
		}
		
		return imgParam;
	}
	
	/**
	 * Half the display width, matching two square-ish columns; a 1080-pixel-wide display gives
	 * cells 540 pixels high.
	 */
	private int measureHeight(Context context){
		int displayWidth = ((WallpaperApplication)context.getApplicationContext()).getDisplayWidth();	
		return displayWidth/2;
    }
	
	public void setCategoryListViewListener(CategoryListViewListener listener) {
		mListViewListener = listener;
	}
	
	public interface CategoryListViewListener {
		public void onItemClick(CategoryItemModel item, CategoryListView categoryListView);
	}

	/**
	 * Sends the log request without setting a response listener, so the result is not handled
	 * here.
	 */
	public void sendExtraItemClickLog(String categoryIdx, String categoryType) {
		RequestData request = RequestUtility.createRequestData(getContext(), "wp_category_list_log.json");
		request.addParam("categoryIdx", categoryIdx);
		request.addParam("customType", categoryType);

		EasyParser parser = RequestUtility.createParser();
		parser.requestData(request);
	}
}
