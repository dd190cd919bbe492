/*
 * Activity in which the no-argument requestShowBubble forwards a fixed ad id to an overload with
 * an empty body; onCreate resets mRequestCnt to zero.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.os.Bundle;

public class BubbleAdActivity extends FreeWallBaseActivity {
	public static final String TAG = "BubbleAdActivity";
	int mRequestCnt = 0;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequestCnt = 0;
	}

    public void requestShowBubble() {
    	requestShowBubble(53);
    }

    public void requestShowBubble(int adId) {
    }

    
}
