/*
 * Shows a floating house banner whose image is downloaded from a URL with Universal Image Loader
 * instead of being read from a local file. onCreate builds a HouseCpmSetting from individual
 * intent extras, adding CpiData only when the CPI flag extra is true, and then initLayout reports
 * a show event and starts the image load. When the image arrives, the wrapper gets a white border,
 * the close button is made visible and the ad view is resized to keep the image's aspect ratio. A
 * banner tap reports a click, opens the landing URL, stores any CpiData in CpiDB, sets the shared
 * term count to 1 and finishes; the close button only sets the count and finishes.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.CpmAdHouse;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.HouseCpmStats;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmHouseFloatingActivity extends FreeWallBaseActivity {

	/**
	 * Every key carries this class's full name as a prefix, so a sender must use these constants
	 * rather than those of CpmHouseActivity.
	 */
	public static final String EXTRA_AD_SETTING = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.adsetting";
	public static final String AD_CATEGORY_IDX = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.adCategoryIdx";
	public static final String SHOW_AREA = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.showArea";
	
	public static final String LANDINGURL = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.ladingurl";
	public static final String IMGURL = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.imgUrl";
	public static final String BKCOLOR = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.bkColor";
	public static final String FLOATINGYN = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.floatingYn";
	public static final String IDX = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idx";
	public static final String IDXBANNER = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxBanner";
	public static final String IDXTYPE = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.idxType";
	public static final String IDXGUBUN = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.gubun";
	public static final String VALIDMILLISEC = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.validsec";
	public static final String MAJORPAKCAGENAME = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.majorPkgName";
	public static final String CHECKPACKAGENAME = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.checkPkgName";
	public static final String PLATFORM = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.platform";
	public static final String CPI_YN = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseFloatingActivity.cpiYn";
	

	CpmAdHouse.HouseCpmSetting mSetting;

	/**
	 * Kept as fields because the image-loading listener reads them later, after initLayout has
	 * returned.
	 */
	ImageView adView, closeBtn;
	RelativeLayout rela_Wrapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_housead_floating);

		mSetting = (CpmAdHouse.HouseCpmSetting) getIntent()
				.getSerializableExtra(EXTRA_AD_SETTING);
		final String adCategoryIdx = getIntent().getStringExtra(
				AD_CATEGORY_IDX);
		final String showArea = getIntent().getStringExtra(SHOW_AREA);

		mSetting = new CpmAdHouse.HouseCpmSetting();
		Intent intent = getIntent();

		mSetting.idx = intent.getStringExtra(IDX);
		mSetting.imgUrl = intent.getStringExtra(IMGURL);
		mSetting.landingUrl = intent.getStringExtra(LANDINGURL);
		mSetting.bkColor = intent.getStringExtra(BKCOLOR);

		// Without CPI_YN set to true, cpiInfo is not assigned, and the click handler skips CpiDB
		// when it is null.
		if (intent.getBooleanExtra(CPI_YN, false) == true) {

			mSetting.cpiInfo = new CpiData();
			// HouseFloatingAd already turned the server's minutes into milliseconds
			long validMillisec = intent.getLongExtra(VALIDMILLISEC, 0);

			// Both house-ad activities store this same fixed tag on their CPI records.
			mSetting.cpiInfo.tagName = "kr.co.pelrerex.mokeywallpaper_v3.cpi.send.BannerAdCpiComplete";
			// A missing extra gives 0.
			mSetting.cpiInfo.validMillisec = validMillisec;
			mSetting.cpiInfo.majorPakcageName = intent
					.getStringExtra(MAJORPAKCAGENAME);
			mSetting.cpiInfo.checkPackageName = intent
					.getStringExtra(CHECKPACKAGENAME);
			mSetting.cpiInfo.platform = intent.getStringExtra(PLATFORM);
			mSetting.cpiInfo.idxBanner = intent.getStringExtra(IDXBANNER);
			mSetting.cpiInfo.idxType = intent.getStringExtra(IDXTYPE);
			mSetting.cpiInfo.idxGubun = intent.getStringExtra(IDXGUBUN);
		}

		if (null == mSetting) {
			finish();
			return;
		}

		// No image path is needed here, because the image is fetched from mSetting.imgUrl inside
		// initLayout.
		initLayout(adCategoryIdx, showArea);
	}

	private void initLayout(final String adCategoryIdx, final String showArea) {
		// Sent before the image load starts, so a show is counted even if loading later fails.
		HouseCpmStats.sendShow(getApplicationContext(), mSetting.idx,
				showArea, adCategoryIdx);

		adView = (ImageView) findViewById(R.id.iv_ImgAd);
		closeBtn = (ImageView) findViewById(R.id.iv_Close);
		rela_Wrapper = (RelativeLayout) findViewById(R.id.rela_Wrapper);
		if (null != adView) {
			// A malformed color string is logged and the default background is kept.
			if (!Utility.isEmpty(mSetting.bkColor)) {
				try {
					int color = Color.parseColor(mSetting.bkColor);
					adView.setBackgroundColor(color);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// Loading is asynchronous; the failed, started and cancelled callbacks do nothing, so
			// on failure the border and close button stay as the layout defines them.
			ImageLoader.getInstance().displayImage(mSetting.imgUrl, adView,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							rela_Wrapper
									.setBackgroundResource(R.drawable.border_white);
							// If the layout starts the close button as GONE, the ad can't be
							// dismissed with it until the image has loaded.
							if (closeBtn.getVisibility() == View.GONE)
								closeBtn.setVisibility(View.VISIBLE);

							// scale the view height to keep the image's aspect ratio at the measured width
							float scale = (float) adView.getMeasuredWidth()
									/ (float) loadedImage.getWidth();
							ViewGroup.LayoutParams lp = adView
									.getLayoutParams();
							lp.height = (int) (loadedImage.getHeight() * scale);
							adView.setLayoutParams(lp);
							// FIT_XY stretches the bitmap to the new bounds, and because the
							// height was set to the image's ratio, the picture is not distorted.
							adView.setScaleType(ImageView.ScaleType.FIT_XY);
							adView.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HouseCpmStats.sendClick(getApplicationContext(),
							mSetting.idx, showArea, adCategoryIdx);

					// An empty landing URL only skips the browser step; the CPI record, the count
					// reset and finish still run.
					String url = mSetting.landingUrl;
					if (!Utility.isEmpty(url)) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can open the URI, a toast is shown and the handler still
							// goes on to the CPI record and finish.
							Utility.showToast(getApplicationContext(),
									"url을 확인해주세요");
						}
					}
					
					if(mSetting.cpiInfo != null){
						// The database is opened for this single insert and closed right after it.
						CpiDB cpiDb = new CpiDB(getApplicationContext());
						cpiDb.addCpiData(mSetting.cpiInfo);
						cpiDb.close();
					}

					// Both exits, banner tap and close button, set the Constans term count to 1
					// before finishing.
					Constans.getInst().setCurTermCnt(1);
					finish();
				}
			});

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constans.getInst().setCurTermCnt(1);
					finish();
				}
			});
		}
	}
}
