/*
 * Wraps an inflated exit layout in a PopupWindow and hands both the cancel and exit buttons to the
 * single click listener the caller passes in, so the caller tells the buttons apart by view id.
 * showErrLog turns the negative error codes declared here into debug log lines for an ad request
 * result.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.R;

public class MezzoExitDialog extends PopupWindow {
	/**
	 * AD_SUCCESS and AD_FAIL are public result codes for callers; the negative codes below are
	 * matched only inside showErrLog.
	 */
	public static final int AD_SUCCESS = 1000;
	public static final int AD_FAIL = 0;
	private LinearLayout wrapper;

	final int NETWORK_ERROR = -100;
	final int MAN_SERVER_ERROR = -200;
	final int MAN_API_TYPE_ERROR = -300;
	final int MAN_APP_ID_ERROR = -400;
	final int MAN_WINDOW_ID_ERROR = -500;
	final int MAN_ID_BAD = -600;
	final int MAN_ID_NO_AD = -700;

	private TextView mTitleView;

	public Button mCancelButton, mExitButton;
	private Handler mHandler;
	private View.OnClickListener mClickListener;

	public MezzoExitDialog(Context context, View view, int width, int height,
			Handler handler, View.OnClickListener listener) {
		super(view, width, height);
		mHandler = handler;
		mCancelButton = (Button) this.getContentView().findViewById(
				R.id.btnCancel);
		mExitButton = (Button) this.getContentView()
				.findViewById(R.id.btnExit);
		wrapper = (LinearLayout) this.getContentView().findViewById(
				R.id.linearExitPopup);
		mClickListener = listener;
		setClickListener(mClickListener);
	}

	private void setClickListener(View.OnClickListener listener) {
		mCancelButton.setOnClickListener(listener);
		mExitButton.setOnClickListener(listener);
	}

	/**
	 * Logs one line for each known error code. A code outside the list, including AD_SUCCESS and
	 * AD_FAIL, logs nothing.
	 */
	public void showErrLog(int result) {
		switch (result) {
		case NETWORK_ERROR:
			LL.d("SEO", "MEZZO NETWORK_ERROR");
			break;
		case MAN_SERVER_ERROR:
			LL.d("SEO", "MEZZO MAN_SERVER_ERROR");
			break;
		case MAN_API_TYPE_ERROR:
			LL.d("SEO", "MEZZO MAN_API_TYPE_ERROR");
			break;
		case MAN_APP_ID_ERROR:
			LL.d("SEO", "MEZZO MAN_APP_ID_ERROR");
			break;
		case MAN_WINDOW_ID_ERROR:
			LL.d("SEO", "MEZZO MAN_WINDOW_ID_ERROR");
			break;
		case MAN_ID_BAD:
			LL.d("SEO", "MEZZO MAN_ID_BAD");
			break;
		case MAN_ID_NO_AD:
			LL.d("SEO", "MEZZO MAN_ID_NO_AD");
			break;

		}

	}

}
