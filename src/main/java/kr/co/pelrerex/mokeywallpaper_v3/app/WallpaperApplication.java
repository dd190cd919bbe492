/*
 * Application class that sets up process-wide state at launch. It installs MultiDex, initialises
 * device info and the Facebook and Kakao SDKs, and reads the debug flag and server host from
 * AppSetting with built-in defaults. It then hands those values to BaseApplication and configures
 * the Universal Image Loader. It keeps static references for global access, lazily loads one AdMob
 * interstitial, caches the display height, and creates one Google Analytics tracker per
 * TrackerName.
 */
package kr.co.pelrerex.mokeywallpaper_v3.app;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kakao.auth.KakaoSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.app.BaseApplication;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.device.WpSecureDeviceInfo;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.sns.KakaoSDKAdapter;

public class WallpaperApplication  extends BaseApplication
{
	private static final boolean DEBUG_MODE = false;

	/**
	 * Default server host used when AppSetting holds no stored host; AdminActivity can store a
	 * different one.
	 */
	public static final String REQUEST_HOST = "https://www.app-host.example";
	private static final String SERVICE_NAME = "freewallpaper";
	private static final String RELEASE_TYE = "playstore";		// playstore

	/**
	 * Set in onCreate and cleared in onTerminate; getAplicationContext throws while it is null.
	 * myApplication below is set earlier, in the constructor.
	 */
	private static volatile WallpaperApplication instance = null;
    private static Context  mContext = null;

	private InterstitialAd mAdmobInterstitial;
    private boolean mLoadingDialogEnable;

    public static Context getContext() {
        return mContext;
    }
    
	private Integer    	displayheight;

	// 어플리케이션 객체
	private static WallpaperApplication   myApplication = null;
	
	// 생성자
	public WallpaperApplication() {
		myApplication		= this;
	}	

	public static WallpaperApplication instance() {
		// 레퍼런스에 생성된 객체 전달 
		return myApplication;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes from secondary dex files can load by the time onCreate
		// initialises the SDKs.
		MultiDex.install(this);
	}

	public static WallpaperApplication getAplicationContext() {
		if(instance == null)
			throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
		return instance;
	}

	/**
	 * InterstitialAd.load is asynchronous, so the first call starts a load and returns null. Later
	 * calls return the ad once onAdLoaded has stored it. A failed load leaves the field null, so
	 * the next call tries again, and a call made while a load is still pending starts another
	 * load.
	 */
	public InterstitialAd getAdMobInterstitial(boolean installBtn){
		AdRequest adRequest = new AdRequest.Builder().build();
		if (mAdmobInterstitial == null) {
			InterstitialAd.load(this, getString(R.string.admob_fullscreen_id), adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					super.onAdFailedToLoad(loadAdError);
					mAdmobInterstitial = null;
				}

				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					super.onAdLoaded(interstitialAd);
					mAdmobInterstitial = interstitialAd;
				}
			});
		}
		return mAdmobInterstitial;
	}

	public void destroyAdmobInterstitial(){
		// Dropping the reference makes the next getAdMobInterstitial call load a fresh ad.
		mAdmobInterstitial = null;
	}

	@Override
	public void onCreate() {
		LL.d("SEO", "app Oncreate");
		Context context = getApplicationContext();
		
		// The static references are set before any SDK initialisation, so code that runs inside
		// those calls can reach the application.
		instance = this;

		mContext = this;
		// 초기화
	    WpSecureDeviceInfo.init( context );
		
		// SNS SDK 초기화
		FacebookSdk.sdkInitialize(getApplicationContext());
		KakaoSDK.init(new KakaoSDKAdapter());

		// 디버깅 모드 설정
		Boolean bDebugMode = AppSetting.getDebugMode( context, DEBUG_MODE );
		LL.debugLog = DEBUG_MODE;

		// Host and debug flag are read before the base onCreate but applied after it, through the
		// base setters.
		String szServerHost = AppSetting.getBaseHost( context, REQUEST_HOST );		// 서버 host 설정

		super.onCreate();
		
		super.setServiceName(SERVICE_NAME);
		super.setReleaseType(RELEASE_TYE);
		super.setBaseHost(szServerHost);
		super.setDebugMode(bDebugMode);
		initImageLoader(this);

        this.mLoadingDialogEnable = true;
	}
	
	public void initImageLoader(Context context) {
		try {
		// The loader runs its threads below normal priority and keeps one size per image in
		// memory. It names disc-cache files by MD5 and serves the newest queued request first
		// (LIFO). Any exception is ignored, so a failed setup leaves the loader unconfigured
		// without stopping the app.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();


		ImageLoader.getInstance().init(config);
		} catch (Exception e) {}
	}
	


	// 디버깅 설정이 남아 있으면 경고 표시
	public void checkRelease() {
		// Shows a warning toast for each debug setting still active: the debug flag, or the base
		// host equal to the debug host string.
		boolean  bDebugMode = this.getDebugMode();
		String  szHost = this.getBaseHost();
		Context  context = this.getApplicationContext();

		if( bDebugMode ) {
			Utility.showToast(context, "[디버깅 모드 ON] - 마켓등록 전에 개발팀에 문의하세요");
		}
		
		if( Utility.isEqual(szHost, "http://debug-host.example" ) ) {
			Utility.showToast(context, "[디버깅 host 설정됨] - 마켓등록 전에 개발팀에 문의하세요");
		}
	}

	// 디스플레이 WIDTH 값 가져오기.
	public int getDisplayWidth() {
		int displaywidth;
		
		// Below API 13 the older Display.getWidth is used; otherwise getSize fills a Point. Width
		// is measured again on every call.
		if(Integer.valueOf(Build.VERSION.SDK_INT) < 13) {
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			displaywidth = display.getWidth();
		} else {
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			displaywidth = point.x;
		}
		
		return displaywidth;
	}
	
	
	// 디스플레이 HEIGHT 값 가져오기.
	public int getDisplayHeight() {
		// Height is measured once and cached, so later calls return the value from the first call
		// even if the display size changes.
		if(displayheight == null) {
			if(Integer.valueOf(Build.VERSION.SDK_INT) < 13) {
				Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				displayheight= display.getHeight();
			} else {
				Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				displayheight = point.y;
			}
		}

		return displayheight;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// Only shows a warning in debug mode; image memory is freed separately through
		// clearAppMemory.
		boolean  bDebugMode = this.getDebugMode();
		if( bDebugMode ) {
			Utility.showToast(this, "LowMemory 경고!! 기존 메모리 제거!");
		}
	}
	
	public void clearAppMemory() {
        ImageLoader.getInstance().clearMemoryCache();
	}

    public boolean isLoadingDialogEnable() {
        return mLoadingDialogEnable;
    }

    public void setLoadingDialogEnable(boolean mLoadingDialogEnable) {
        this.mLoadingDialogEnable = mLoadingDialogEnable;
    }

    public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();


	// 구글 트래킹 작업
	synchronized public Tracker getTracker(TrackerName trackerName) {
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
		// Each TrackerName gets one tracker, created on first request and reused after that.
		// APP_TRACKER uses PROPERTY_ID, GLOBAL_TRACKER uses its XML resource, and any other value,
		// here ECOMMERCE_TRACKER, uses the ecommerce XML.
		if (!mTrackers.containsKey(trackerName)) {

			Tracker t;
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			if (trackerName == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			}else if (trackerName == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			}else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			mTrackers.put(trackerName, t);
		}
		Tracker tracker;
		tracker = mTrackers.get(trackerName);
		// Advertising ID collection is switched on for the tracker on every call, including cached
		// ones.
		tracker.enableAdvertisingIdCollection(true);
		return tracker;
	}
    // -- 트렉커 설정하기
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";


    @Override
	public void onTerminate() {
		super.onTerminate();
		// Clearing instance makes getAplicationContext throw from this point on.
		instance = null;
	}
}
