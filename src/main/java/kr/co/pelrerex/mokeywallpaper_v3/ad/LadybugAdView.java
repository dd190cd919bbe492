/*
 * Shows a single house banner ad. initAd attaches an ImageView and requests the banner list from
 * the server. On a valid reply it builds a HouseCpmSetting, paints the background, then downloads
 * the image through the shared ImageLoader. Only when the image arrives is the banner marked
 * loaded, a show stat sent and the listener told of success; each other path reports an error code
 * instead. A click on a loaded banner opens the landing URL, sends a click stat and stores any CPI
 * record in the local CpiDB.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.SimCardDataParam;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.CpmAdHouse;
import kr.co.pelrerex.mokeywallpaper_v3.cpm.HouseCpmStats;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class LadybugAdView extends LinearLayout{

	/**
	 * Passed as the fallback to Utility.parseColor when the server's backColor is turned into a
	 * color.
	 */
	public static final int DEFAULT_BG_COLOR = 0xff000000;
	
	/**
	 * Error codes handed to LadybugAdListener.onAdFail: the 1x group is for the server reply and
	 * the 2x group for the image download.
	 */
	static final int ERR_SERVER_RESPONSE = 10;
	static final int ERR_IMAGE_URL_EMPTY = 11;
	static final int ERR_AD_INFO_EMPTY = 12;
	static final int ERR_IMG_RECEIVE_FAIL = 20;
	static final int ERR_IMG_RECEIVE_CANCEL = 21;

	
	String mBannerIdx;
	String mBannerUrl;
	
	Context mContext;
	/**
	 * Set false by initAd and true only in onLoadingComplete; the click handler ignores taps until
	 * then.
	 */
	boolean mBannerImageLoaded;
	
	private ImageView mImgBanner;
	
	CpmAdHouse.HouseCpmSetting mSetting;
	
	OnClickListener mBannerClick = new OnClickListener() {
		public void onClick(View v) {
			if(mBannerImageLoaded) { // 배너 이미지가 성공적으로 로드 되었을 경우만 클릭 가능
				// mSetting is non-null here, because the loaded flag is set only after
				// downloadBanner, which returns early when mSetting is null.
				String landingUrl = mSetting.landingUrl;
				if (!Utility.isEmpty(landingUrl)) {
					Uri uri = Uri.parse(landingUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The click stat is sent only if startActivity returns normally; when no app
					// can open the URL the exception is swallowed and no click is recorded.
					try {
						((Activity)mContext).startActivity(intent);
						HouseCpmStats.sendClick(getContext(), mSetting.idx, "", "");
					} catch (ActivityNotFoundException e) {

					}
				}
				
				// CPI 입력
				if(mSetting.cpiInfo != null) {
					// The CPI record is stored on every click of a loaded banner with cpiInfo,
					// even when the landing URL was empty or could not be opened; the DB is closed
					// right after the single insert.
					CpiDB db = new CpiDB(getContext());
					db.addCpiData(mSetting.cpiInfo);
					db.close();
				}
			}
		}
	};
	
	public LadybugAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LadybugAdView(Context context) {
		super(context);
	}

	/**
	 * Call once per view: each call runs recvAd, which adds another ImageView to this layout.
	 */
	public void initAd(Context context) {
		mContext = context;
		mBannerImageLoaded = false;
		recvAd(context);
	}
	
	private void downloadBanner() {
		ImageLoader imgLoader = ImageLoader.getInstance();
		// A missing setting or an empty image URL ends with ERR_IMAGE_URL_EMPTY before any network
		// load.
		if(mSetting == null || Utility.isEmpty(mSetting.imgUrl)) {
			adFail(ERR_IMAGE_URL_EMPTY);
			return;
		}
		
		imgLoader.loadImage(mSetting.imgUrl, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				adFail(ERR_IMG_RECEIVE_CANCEL);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Order here is loaded flag, show stat, success callback, and only then the bitmap
				// goes into the ImageView.
				mBannerImageLoaded = true;
				
				HouseCpmStats.sendShow(getContext(), mSetting.idx, "", "");
				adSuccess();
				mImgBanner.setImageBitmap(loadedImage);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				adFail(ERR_IMG_RECEIVE_FAIL);
			}
		});
	}
	
	private void recvAd(Context context) {
		// The ImageView is created, given the click listener and added before the request, so it
		// fills the layout while the reply is pending.
		mImgBanner = new ImageView(context);
		mImgBanner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mImgBanner.setOnClickListener(mBannerClick);
		addView(mImgBanner);
		
		EasyParser parser = RequestUtility.createParser();
		RequestData data = RequestUtility.createRequestData(context, "wp_cpc_banner_advertise_list.json");
		
		data.addParam(new SimCardDataParam(context));
		data.addParam("os", "A");
		
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int requestCode, ResponseData responseData) {
				// Only request code 0 with a reply that passes RequestUtility.reponseCheck is
				// parsed; anything else reports ERR_SERVER_RESPONSE.
				if(requestCode == 0 && RequestUtility.reponseCheck(responseData)) {
					mSetting = new CpmAdHouse.HouseCpmSetting();
					mSetting.idx = responseData.getItemValue("idx");
					mSetting.imgUrl = responseData.getItemValue("imgUrl");
					mSetting.landingUrl = responseData.getItemValue("landingUrl");
					mSetting.bkColor = responseData.getItemValue("backColor");
					
					// CPI INFO 설정.
					String cpiUseYn = responseData.getItemValue("cpiYn");
					if(Utility.isEqual(cpiUseYn, "Y")) {
						mSetting.cpiInfo = new CpiData();
						
						long cpiValidTime = Utility.parseLong(responseData.getItemValue("cpiTime"));
						mSetting.cpiInfo.tagName = "kr.co.pelrerex.mokeywallpaper_v3.cpi.send.BannerAdCpiComplete";
						// cpiTime is read as minutes, e.g. 30 gives 30 * 60 * 1000 = 1,800,000 ms;
						// cpiValidTime is a long, so the product is computed in long.
						mSetting.cpiInfo.validMillisec = cpiValidTime * 60 * 1000;
						mSetting.cpiInfo.majorPakcageName = responseData.getItemValue("cpiPackageName");
						mSetting.cpiInfo.checkPackageName = responseData.getItemValue("cpiChkPakcageName");
						mSetting.cpiInfo.platform = responseData.getItemValue("cpiPlatform");
						mSetting.cpiInfo.idxBanner = responseData.getItemValue("idxbanner");
						mSetting.cpiInfo.idxType = responseData.getItemValue("idxType");
						mSetting.cpiInfo.idxGubun = responseData.getItemValue("idxGubun");
					}
					
					// The background is set even when the ad is then rejected for an empty idx.
					int bkColor = Utility.parseColor(mSetting.bkColor, DEFAULT_BG_COLOR);
					setBackgroundColor(bkColor);
					
					// An empty idx counts as no ad and reports ERR_AD_INFO_EMPTY; otherwise the
					// image download starts.
					if(Utility.isEmpty(mSetting.idx)) {
						adFail(ERR_AD_INFO_EMPTY);
					} else {
						downloadBanner();
					}
				} else {
					adFail(ERR_SERVER_RESPONSE);
				}
			}
		});
		
		parser.requestData(data);
	}
	
	/**
	 * Both notify helpers do nothing without a listener, so a listener set after the result
	 * arrives never hears of it.
	 */
	private void adFail(int errCode) {
		if(mAdListener != null) {
			mAdListener.onAdFail(errCode);
		}
	}
	
	private void adSuccess() {
		if(mAdListener != null) {
			mAdListener.onAdReceive();
		}
	}
	
	// 이벤트 리스너
	LadybugAdListener mAdListener;
	
	public void setLadybugAdListener(LadybugAdListener listener) {
		mAdListener = listener;
	}
	
	/**
	 * onAdReceive fires after the banner image has loaded; onAdFail receives one of the ERR_ codes
	 * above.
	 */
	public interface LadybugAdListener {
		public void onAdReceive();
		public void onAdFail(int errCode);
	}

	public enum LogType {
		S, C, I
	}
}
