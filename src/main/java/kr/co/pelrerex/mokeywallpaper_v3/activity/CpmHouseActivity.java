/*
 * Shows a full-screen house banner ad whose image is already saved as a file on the device,
 * rebuilding its settings from individual intent extras. onCreate copies the ad id, image URL,
 * landing URL, background color and floating flag into a new HouseCpmSetting. When the CPI flag
 * extra is true it also attaches a CpiData with package names and banner indices. It finishes at
 * once when no image path was passed. initLayout reports a show event, paints the optional
 * background color and shows the decoded file. A banner tap reports a click, opens the landing
 * URL, stores any CpiData in CpiDB, sets the shared term count to 1 and closes; the close button
 * only sets the count and closes.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.CpmAdHouse;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.HouseCpmStats;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;

public class CpmHouseActivity extends FreeWallBaseActivity {

	/**
	 * Every key carries the full class name as a prefix, so a sender must use these constants
	 * rather than the keys of the floating variant.
	 */
	public static final String EXTRA_AD_SETTING	= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adsetting";
	public static final String AD_CATEGORY_IDX		= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adCategoryIdx";
	public static final String SHOW_AREA			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.showArea";
	public static final String AD_IMAGE_PATH		= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.adImagePath";
	
	public static final String LANDINGURL		= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.ladingurl";
	public static final String IMGURL			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.imgUrl";
	public static final String BKCOLOR			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.bkColor";
	public static final String FLOATINGYN		= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.floatingYn";
	public static final String IDX				= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idx";
	public static final String IDXBANNER		= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxBanner";
	public static final String IDXTYPE			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.idxType";
	public static final String IDXGUBUN			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.gubun";
	public static final String VALIDMILLISEC	= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.validsec";
	public static final String MAJORPAKCAGENAME	= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.majorPkgName";
	public static final String CHECKPACKAGENAME = "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.checkPkgName";
	public static final String PLATFORM			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.platform";
	public static final String CPI_YN			= "kr.co.pelrerex.mokeywallpaper_v3.activity.CpmHouseActivity.cpiYn";
	
	/**
	 * Filled in onCreate before initLayout runs and read again later by the click listeners when
	 * they fire.
	 */
	CpmAdHouse.HouseCpmSetting mSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_cpm);
		
		mSetting = (CpmAdHouse.HouseCpmSetting) getIntent().getSerializableExtra(EXTRA_AD_SETTING);
		final String adCategoryIdx = getIntent().getStringExtra(AD_CATEGORY_IDX);
		final String showArea = getIntent().getStringExtra(SHOW_AREA);
		final String adImagePath = getIntent().getStringExtra(AD_IMAGE_PATH);
		
		mSetting = new CpmAdHouse.HouseCpmSetting();
		Intent intent	= getIntent();
		
		mSetting.idx			= intent.getStringExtra(IDX);
		mSetting.imgUrl			= intent.getStringExtra(IMGURL);
		mSetting.landingUrl 	= intent.getStringExtra(LANDINGURL);
		mSetting.bkColor 		= intent.getStringExtra(BKCOLOR);		
		mSetting.floatingYn 	= intent.getStringExtra(FLOATINGYN);
		
		// Without CPI_YN set to true, cpiInfo is not assigned here, and the click handler writes
		// to CpiDB only when cpiInfo is non-null.
		if(intent.getBooleanExtra(CPI_YN, false) == true){								
			
			mSetting.cpiInfo = new CpiData();
			// HouseAd already turned the server's minutes into milliseconds
			long validMillisec = intent.getLongExtra(VALIDMILLISEC, 0);	
			
			// Both house-ad activities store this same fixed tag on their CPI records.
			mSetting.cpiInfo.tagName			= "kr.co.pelrerex.mokeywallpaper_v3.cpi.send.BannerAdCpiComplete";
			// A missing extra gives 0.
			mSetting.cpiInfo.validMillisec		= validMillisec;
			mSetting.cpiInfo.majorPakcageName 	= intent.getStringExtra(MAJORPAKCAGENAME);
			mSetting.cpiInfo.checkPackageName 	= intent.getStringExtra(CHECKPACKAGENAME);
			mSetting.cpiInfo.platform			= intent.getStringExtra(PLATFORM);
			mSetting.cpiInfo.idxBanner			= intent.getStringExtra(IDXBANNER);
			mSetting.cpiInfo.idxType			= intent.getStringExtra(IDXTYPE);
			mSetting.cpiInfo.idxGubun			= intent.getStringExtra(IDXGUBUN);
		}
		
		
		// With no saved image path there is nothing to show, so the activity closes before any
		// show event is reported.
		if( null == mSetting || Utility.isEmpty(adImagePath) ) {
			finish();
			return;
		}
		
		initLayout(adCategoryIdx, showArea, adImagePath);
		
	}

	private void initLayout(final String adCategoryIdx, final String showArea, final String adImagePath) {
		// Reported before the views are looked up, so a show counts even if the banner view is
		// missing from the layout.
		HouseCpmStats.sendShow(getApplicationContext(), mSetting.idx, showArea, adCategoryIdx);
		
		ImageView cpmBannerImgView = (ImageView)findViewById(R.id.imgCpmBanner);
		if( null != cpmBannerImgView ) {
			if( !Utility.isEmpty(mSetting.bkColor) ) {
				try {
					// parseColor takes forms like "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
					// opaque red; a malformed string throws and the default background is kept.
					int color = Color.parseColor(mSetting.bkColor);
					cpmBannerImgView.setBackgroundColor(color);
				} catch(IllegalArgumentException e) {}
			}
			
			// decodeFile returns null for an unreadable file, which leaves the banner blank but
			// still clickable.
			cpmBannerImgView.setImageBitmap(BitmapFactory.decodeFile(adImagePath));
			cpmBannerImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click is reported before navigation, so it counts even when no app can
					// open the URL.
					HouseCpmStats.sendClick(getApplicationContext(), mSetting.idx, showArea, adCategoryIdx);
					
					String url = CpmHouseActivity.this.mSetting.landingUrl;
					// An empty landing URL only skips the browser step; the CPI record, the count
					// reset and finish still run.
					if( !Utility.isEmpty(url) ) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						try {
							startActivity(intent);
						} catch(ActivityNotFoundException e) {}
					}
					
					if(CpmHouseActivity.this.mSetting.cpiInfo != null){
						// The database is opened for this single insert and closed right after it.
						CpiDB cpiDb = new CpiDB(getApplicationContext());
						cpiDb.addCpiData(CpmHouseActivity.this.mSetting.cpiInfo);
						cpiDb.close();
					}
					
					// Both exits, banner tap and close button, set the Constans term count to 1
					// before finishing.
					Constans.getInst().setCurTermCnt(1);
					finish();
				}
			});
			
			
			// The close button is wired only when the banner view exists.
			View btnClose = findViewById(R.id.imgCpmClose);
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constans.getInst().setCurTermCnt(1);
					finish();
				}
			});
		}
	}

}
