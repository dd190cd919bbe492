/*
 * Shows a preview image and lets the user choose how it is cropped and whether it scrolls before
 * setting it as the wallpaper. onCreate reads the intent and calls getIntentData, which stores the
 * preview path and starts downloading the full-size original to a temp file behind a progress
 * dialog. Only a successful download result runs init, which loads both bitmaps, sizes the
 * FWImageViewEx preview to the image's aspect ratio and wires the four mode buttons plus save and
 * back. Save passes both bitmaps and mHandler to the view, and a message of 0 on that handler
 * closes the activity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.view.FWImageViewEx;

public class SetBackgroundActivity extends FreeWallBaseActivity {

	private String TAG = "SetBackgroundActivity";
	private int REQUEST_DEFAULT = -1;
    /**
     * Intent extra holding the local file path of the preview image; when it is empty, init falls
     * back to the intent's data URI.
     */
    public static String EDATA_IMG_PATH = "edata_img_path";
    /**
     * Intent extra holding the source that HttpFileDownloader fetches into the temp original file.
     */
    public static String EDATA_ORG_IMG_PATH = "edata_org_img_path";
    
	/**
	 * Preview bitmap decoded from the preview URI; save needs both this and m_OrgBitmap to be
	 * non-null.
	 */
	private Bitmap m_Bitmap;
	private Bitmap m_OrgBitmap;
	private String m_szImagePath;
	private String m_szOrgImagePath;
	private int[] m_nToggleButtomResId;
	private ArrayList<ToggleInfo> mButtonList;
	
	LinearLayout linearImvWrapper;
	LinearLayout linearSettingWrapper;
	LinearLayout linearBottom;
	LinearLayout llBtnHeight;
	LinearLayout llBtnWidth;
	LinearLayout llBtnFullFix;
	LinearLayout llBtnFullScroll;
	
	/**
	 * Created in getOrgImgFile and dismissed by the download listener once onResult arrives.
	 */
	private ProgressDialog m_Progressdialog;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	boolean user;
	String imgIdx;
	
	TextView textCropDes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setbakground);
		imgIdx = getIntent().getStringExtra("idx");
		user = getIntent().getBooleanExtra("user",false);
		
		imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        		.showStubImage(R.drawable.loading_thumbnail)          // 로딩중일때 이미지
        		.showImageForEmptyUri(R.drawable.loading_thumbnail)  // 썸네일이 없을때 이미지
        		.showImageOnFail(R.drawable.loading_thumbnail)
        		.cacheInMemory(true)
        		.cacheOnDisc(true)
        		.build();
		
        getIntentData(this);
        initButton(this);
        
        // The notice dialog is shown only when Constans.exceptionModel equals "Y".
        if(Utility.isEqual(Constans.exceptionModel, "Y")) {
			new ExceptionBgDialog(this).show();
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops the activity's references to both bitmaps and requests a collection before the
		// base class tears down.
		m_Bitmap = null;
		m_OrgBitmap = null;
		
		System.gc();
		super.onDestroy();
	}
	
	private void getIntentData(Context context) {
		m_szImagePath = getIntent().getStringExtra(EDATA_IMG_PATH);
		LL.d(TAG, "m_szImagePath : " + m_szImagePath);
		getOrgImgFile();
    }

	private void getOrgImgFile() {
		// Progress Dialog Setting
		m_Progressdialog = new ProgressDialog(SetBackgroundActivity.this);
		m_Progressdialog.setIndeterminate(false);
		m_Progressdialog.setCancelable(false);
		m_Progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    // A max of 1000 lets onProgress map a 0..1 fraction to a whole number, e.g. 0.25 becomes
	    // 250.
	    m_Progressdialog.setMax(1000);
	    m_Progressdialog.show();
	    m_Progressdialog.setProgress(0);
	    
		// The original is always written under the same name in the download folder, so each visit
		// targets the same file.
		m_szOrgImagePath = ProjectSetting.getDownpath(getApplicationContext()) + "org_temp.jpg";
		HttpFileDownloader m_Downloader = new HttpFileDownloader(getIntent().getStringExtra(EDATA_ORG_IMG_PATH), m_szOrgImagePath);
		m_Downloader.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() 
		{
			@Override
			public void onResult(long result) 
			{
				// 0 means the download finished successfully
				if(result == 0L)
				{
					// Only a result of 0 builds the screen. Any other result dismisses the
					// dialog and closes the activity without running init.
					getInit();
					m_Progressdialog.dismiss();
				}
				else
				{
					m_Progressdialog.dismiss();
					finish();
				}
			}

			@Override
			public void onProgress(float fProgress) 
			{
				// Scales the downloader's fraction to the 0..1000 range, e.g. 0.4372 becomes 437
				// after the int cast.
				m_Progressdialog.setProgress((int) (fProgress * 1000));
			}
		});
		m_Downloader.doTask();	
	}

	private void getInit() {
		init(this);
	}

	/**
	 * Builds the screen only after the original has downloaded, since orgUri may point at that
	 * temp file.
	 */
	private void init(final Context context) {
		final FWImageViewEx imgView = (FWImageViewEx) findViewById(R.id.imageView);
		linearImvWrapper = (LinearLayout) findViewById(R.id.linearImvWrapper);
		linearSettingWrapper = (LinearLayout) findViewById(R.id.linearSettingWrapper);
		textCropDes = (TextView)findViewById(R.id.textCropDes);
		textCropDes.setText("표시된 영역이 세로로 배경 지정되며 홈 화면에서 스크롤 되지 않음");
		linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		Intent myIntent = getIntent();
		Uri uri;
		Uri orgUri;
		// With no preview path, both URIs come from the intent data, so preview and original are
		// the same image.
		if(Utility.IsEmpty(myIntent.getStringExtra(EDATA_IMG_PATH))) {
			uri = myIntent.getData();
			orgUri = myIntent.getData();
			LL.d(TAG, "uri : " + uri.toString());
		} else {
			uri = Uri.fromFile(new File(m_szImagePath));
			orgUri = Uri.fromFile(new File(m_szOrgImagePath));
		}
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int nScreenWidth = dm.widthPixels;
			int nScreenHeight = dm.heightPixels;
			LL.d("SEO","deviceWidth   : " + nScreenWidth);
			LL.d("SEO","deviceHeight   : " + nScreenHeight);
			
			// Screens narrower than 720 px decode the original at half width and height, e.g.
			// 2000x3000 becomes 1000x1500, a quarter of the pixels.
			if(nScreenWidth < 720) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 2;
				m_OrgBitmap = BitmapFactory.decodeFile(orgUri.getPath(),opt);
			} else {
				m_OrgBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), orgUri);
			}
			
			this.m_Bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			// A measure spec of 0 is UNSPECIFIED, so the bottom bar reports its natural height
			// even before any layout pass.
			linearBottom.measure(0, 0);
			linearImvWrapper.measure(0, 0);
			int nBottomHeight = linearBottom.getMeasuredHeight();

			imgView.setImageBitmap(m_Bitmap);
			// The null check runs after the bitmap has been handed to the view; a failed decode
			// closes the activity.
			if(m_Bitmap == null) {
				finish();
				return;
			}
			int nBitmapWidth = m_Bitmap.getWidth();			//미리보기용 사진가로 픽셀
			int nBitmapHeigh = m_Bitmap.getHeight();		//미리보기용 사진세로 픽셀
			LL.d(TAG, "nBitmapWidth : " + nBitmapWidth);
			LL.d(TAG, "nBitmapHeight : " + nBitmapHeigh);
			int nDeviceWidth = ProjectData.getDeviceWidth(context);		//기기 가로 픽셀
			int nDeviceHeight = ProjectData.getDeviceHeight(context); 	//기기 세로 픽셀
			LL.d(TAG, "nDeviceWidth : " + nDeviceWidth);
			LL.d(TAG, "nDeviewHeight : " + nDeviceHeight);
			
			// Landscape image: the view fills the width and its height keeps the ratio, e.g.
			// device width 1080 and a 1600x900 bitmap give 1080/1600*900 = 607.5, cast to 607.
			if(nBitmapWidth > nBitmapHeigh) { //가로가 긴사진일경우
				float fBitmapHeight = (float)nDeviceWidth / (float)nBitmapWidth * (float)nBitmapHeigh;
				LL.d(TAG,"fBitmapHeight : " + fBitmapHeight);
				LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)fBitmapHeight);
				imgView.setLayoutParams(imgLayout);
				
				// getWidth and getHeight report the last completed layout, not the params just
				// set, so these logged values can be stale or 0.
				int nImagViewWidth = imgView.getWidth();	// 화면에 보여지는 조절된 이미지 pixel단위 가로
				int nImageViewHeight = imgView.getHeight(); // 화면애 보여지는 조절된 미리보기 이미지 pixel단위 세로
				LL.d(TAG, "nImagViewWidth : " + nImagViewWidth);
				LL.d(TAG, "nImageViewHeight : " + nImageViewHeight);
				
			} else if(nBitmapWidth < nBitmapHeigh) { //세로가 긴 사진의 경우
				// Portrait image: the height is whatever is left below the status allowance and
				// above the bottom bar, e.g. 1920 - 200 - 105 = 1615, and a 900x1600 bitmap then
				// gets width 1615/1600*900, about 908.
				int nImagViewHeight = nDeviceHeight - nBottomHeight - getNotiheight();
				float fBitmapWidth = (float)nImagViewHeight / (float)nBitmapHeigh * (float)nBitmapWidth;
				LL.d(TAG, "imvVIewHeight : " + nImagViewHeight);
				LL.d(TAG, "fBitmapWidth : " + fBitmapWidth);
				Context applicationContext = getApplicationContext();
				float density = applicationContext.getResources().getDisplayMetrics().density;
				
				LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams((int)fBitmapWidth, nImagViewHeight);
				imgView.setLayoutParams(imgLayout);
				
				int nImagViewWidth = imgView.getWidth();	// 화면에 보여지는 조절된 이미지 pixel단위 가로
				int nImageViewHeight = imgView.getHeight(); // 화면애 보여지는 조절된 미리보기 이미지 pixel단위 세로
				LL.d(TAG, "nImagViewWidth : " + nImagViewWidth);
				LL.d(TAG, "nImageViewHeight : " + nImageViewHeight);
				
			} else if(nBitmapWidth == nBitmapHeigh) { //정사각형일경우
				LL.d(TAG, "nBitmapWidth == nBitmapHeigh    :  SAME!!!!!!!");
				int arg0;
				if(nDeviceWidth > (nDeviceHeight - (linearBottom.getMeasuredHeight())) ) {
					arg0 = nDeviceHeight - (linearBottom.getMeasuredHeight()) - 50;
				} else {
					arg0 = nDeviceWidth - 10;
				}
				LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(arg0, arg0);
				imgView.setLayoutParams(imgLayout);
			}
		} catch (FileNotFoundException e) {
			LL.e(TAG, "FileNotFoundException : " + e.toString());
		} catch (IOException e) {
			LL.e(TAG, "IOException : " + e.toString());
		}
        
		llBtnHeight = (LinearLayout)findViewById(R.id.llBtnHeight);
		llBtnWidth = (LinearLayout)findViewById(R.id.llBtnWidth);
		llBtnFullFix = (LinearLayout)findViewById(R.id.llBtnFullFix);
		llBtnFullScroll = (LinearLayout)findViewById(R.id.llBtnFullScroll);
		// Each mode button sets its description, sets the view's mode and marks only itself as
		// selected among the four.
		llBtnHeight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textCropDes.setText("표시된 영역이 세로로 배경 지정되며 홈 화면에서 스크롤 되지 않음");
				imgView.setMode(FWImageViewEx.MODE_HEIGHT);
				llBtnHeight.setSelected(true);
				llBtnWidth.setSelected(false);
				llBtnFullFix.setSelected(false);
				llBtnFullScroll.setSelected(false);
			}
		});
		llBtnWidth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textCropDes.setText("표시된 영역이 가로로 배경 지정되며 홈 화면에서 스크롤 됨");
				imgView.setMode(FWImageViewEx.MODE_WIDTH);
				llBtnHeight.setSelected(false);
				llBtnWidth.setSelected(true);
				llBtnFullFix.setSelected(false);
				llBtnFullScroll.setSelected(false);
			}
		});
		// Both full modes use MODE_FULL and differ only in the flicking flag they store: false
		// here, true for full scroll.
		llBtnFullFix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textCropDes.setText("전체 영역이 배경 지정되며 홈 화면에서 스크롤 안됨");
				imgView.setMode(FWImageViewEx.MODE_FULL);
				ProjectData.setWallpaperFlicking(getApplicationContext(), false);
				llBtnHeight.setSelected(false);
				llBtnWidth.setSelected(false);
				llBtnFullFix.setSelected(true);
				llBtnFullScroll.setSelected(false);
			}
		});
		llBtnFullScroll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textCropDes.setText("전체 영역이 배경 지정되며 홈 화면에서 스크롤 됨");
				imgView.setMode(FWImageViewEx.MODE_FULL);
				ProjectData.setWallpaperFlicking(getApplicationContext(), true);
				llBtnHeight.setSelected(false);
				llBtnWidth.setSelected(false);
				llBtnFullFix.setSelected(false);
				llBtnFullScroll.setSelected(true);
			}
		});
		
		// After one second, clicking the height button programmatically makes it the selected
		// default and applies its mode to the view.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				llBtnHeight.performClick();
			}
		}, 1000);
		
		ImageView ivBtnSave = (ImageView)findViewById(R.id.ivBtnSave);
		ivBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a bitmap missing, the toast is shown and init runs again, reloading both
				// bitmaps and re-registering every listener.
				if(m_Bitmap!=null && m_OrgBitmap!=null) {
					imgView.setWallpaper(m_Bitmap, m_OrgBitmap,mHandler);
				} else {
					Utility.showToast(getApplicationContext(), "배경화면 지정중 오류가 발생했습니다. 다시한번 시도해주세요.");
					init(SetBackgroundActivity.this);
				}
				
			}
		});
		
		ImageView ivBtnBack = (ImageView)findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The result comes only from a 35dp constant converted to pixels, e.g. 70 px at density 2.0;
	 * densityDpi strictly between 210 and 215 halves it, so 213 dpi (density 1.33125) gives 46,
	 * then 23.
	 */
	private int getNotiheight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densitydpi = (int)dm.densityDpi;
		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		Context applicationContext = getApplicationContext();
		float density = applicationContext.getResources().getDisplayMetrics().density;
		int h = (int)(35 * density);
		if(densitydpi > 210 && densitydpi < 215) {
			h = h / 2;
		}
		return h;
	}

	private void initButton(final Context context) {
	}
	
    /**
     * Holder pairing a toggle button with the resource ids for its enabled and disabled states.
     */
    private class ToggleInfo {
    	private ToggleButton mToggleBtn;
    	private int nDisableResId;
    	private int nEnableResId;
    	
    	public void setEnableResId(int nResId) {
    		this.nEnableResId = nResId;
    	}

    	public int getEnableRedId(){
    		return nEnableResId;
    	}

    	public void setDisableResId(int nResId){
    		this.nDisableResId = nResId;
    	}
    	
    	public int getDisableResId() {
    		return nDisableResId;
    	}
    	
    	public void setToggleButton(ToggleButton mToggleBtn) {
    		this.mToggleBtn = mToggleBtn;
    	}

    	public ToggleButton getToggleButton() {
    		return mToggleBtn;
    	}
    }
    
    /**
     * Passed to FWImageViewEx.setWallpaper: what 0 closes the activity, what -1 removes any queued
     * 0 message so a pending close is cancelled, and other values are ignored.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0 :
				finish();
				break;
			case -1 : 
				mHandler.removeMessages(0);
				break;
			}
		}
	};
}
