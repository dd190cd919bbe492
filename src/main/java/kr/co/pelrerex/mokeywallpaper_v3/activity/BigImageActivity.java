/*
 * Shows one image full size in a zoomable view. onCreate reads the originalSrc extra, starts the
 * loading animation and asks the shared ImageLoader to load the image with memory and disk
 * caching. The listener hides the spinner on success and, for images taller than wide, scales the
 * bitmap down to the device's maximum texture size before showing it. A failed load shows a toast
 * and closes the screen, and a cancelled load is retried. The handler given to the zoom view
 * closes the activity when it receives message 9990.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.view.ZoomImageView;

public class BigImageActivity extends FreeWallBaseActivity {
	
    /**
     * Image source from the originalSrc intent extra; every retry in setImage loads this same
     * value again.
     */
    String imgPath;
    ZoomImageView imvOri;
    ImageView imvLoadImg;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Counts reloads after cancellation; cancelCall compares it with 5 to decide between retrying
     * and giving up.
     */
    int retryCnt = 0;
    boolean canBack = false;

    /**
     * Passed to imvOri in onCreate so the zoom view can post to it; only what == 9990 is acted on,
     * by finishing the activity.
     */
    Handler mHandler = new Handler() {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == 9990) {
    			//이전화면으로 이동 처리 해주기.
    			BigImageActivity.this.finish();
    		}
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimg);
        
        imvOri = (ZoomImageView) findViewById(R.id.imvOri);
        imvLoadImg = (ImageView) findViewById(R.id.imvLoadImg);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			        .cacheOnDisk(true)
			.build();
        // The loading indicator is the animated background of imvLoadImg; its frames keep running
        // until onLoadingComplete hides the view.
        AnimationDrawable aniDraw = (AnimationDrawable) imvLoadImg.getBackground();
        aniDraw.start();
        
        imgPath = getIntent().getStringExtra("originalSrc");
        
        imvOri.setHadler(mHandler);
        setImage();
	}
	
	/**
	 * Starts an asynchronous load of imgPath into imvOri; results arrive in imgListener, and
	 * cancelCall calls this again to retry.
	 */
	private void setImage() {
		imageLoader.displayImage(imgPath, imvOri, options, imgListener);
	}
	
    ImageLoadingListener imgListener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if (imvLoadImg.getVisibility() != View.VISIBLE) imvLoadImg.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Utility.showToast(BigImageActivity.this, "이미지 로딩에 실패했습니다.");
			BigImageActivity.this.finish();
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (imvLoadImg.getVisibility() != View.GONE) imvLoadImg.setVisibility(View.GONE);

			int maxTextureSize[] = Constans.getInst().getMaxTextureSize();
			
			LL.d("SEO", "Constans.getInst().getMaxTextureSize()[0]   : " + Constans.getInst().getMaxTextureSize()[0]);
			// A value below 1 means no usable texture limit is known, so the method returns
			// without calling setImageBitmap.
			if (maxTextureSize[0] < 1) return;
			
			Bitmap resizeB = null;
			Bitmap resizeB2 = loadedImage;
			// Portrait case: the height is scaled to the limit first, keeping the aspect ratio,
			// and then the width is checked. Example: a 3000x4000 bitmap with a limit of 2048
			// gives sValue 4000/2048 = 1.953, so it becomes 1536x2048, and the width check leaves
			// it unchanged.
			if (loadedImage.getHeight() > loadedImage.getWidth()) {
				//세로가 긴 사진..
				float sValue = 0f;
				if (loadedImage.getHeight() > maxTextureSize[0]) {
					sValue = (float) loadedImage.getHeight() / (float) maxTextureSize[0];
					resizeB = Bitmap.createScaledBitmap(loadedImage, (int)((float) loadedImage.getWidth()/sValue), maxTextureSize[0], false);
				} else {
					resizeB = loadedImage;
				}
				if (resizeB.getWidth() > maxTextureSize[0]) {
					sValue = (float) resizeB.getWidth() / (float) maxTextureSize[0];
					resizeB2 = Bitmap.createScaledBitmap(resizeB, maxTextureSize[0], (int)((float) resizeB.getHeight()/sValue), false);
				} else {
					resizeB2 = resizeB;
				}
			} else {
				if (loadedImage.getWidth() > loadedImage.getWidth()) {
					float sValue = 0f;
					if (loadedImage.getWidth() > maxTextureSize[0]) {
						sValue = (float) loadedImage.getWidth() / (float) maxTextureSize[0];
						resizeB = Bitmap.createScaledBitmap(loadedImage, maxTextureSize[0], (int)((float) loadedImage.getHeight()*sValue), false);
					} else {
						resizeB = loadedImage;
					}
					if (loadedImage.getHeight() > maxTextureSize[0]) {
						sValue = (float) loadedImage.getHeight() / (float) maxTextureSize[0];
						resizeB2 = Bitmap.createScaledBitmap(resizeB, (int)((float) loadedImage.getWidth()*sValue), maxTextureSize[0], false);
					} else {
						resizeB2 = resizeB;
					}
				}
			}
			
			imvOri.setImageBitmap(resizeB2);
			
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			cancelCall();
		}
	};
	
    /**
     * Cancels one to five raise retryCnt from 0 to 5 and reload each time. The sixth cancel finds
     * 5, resets the counter, shows a toast and finishes.
     */
    private void cancelCall() {
    	if (retryCnt == 5) {
    		retryCnt = 0;
    		Utility.showToast(this, "취소 되었습니다.");
    		finish();
    	} else {
    		retryCnt++;
    		setImage();
    	}
    	
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
