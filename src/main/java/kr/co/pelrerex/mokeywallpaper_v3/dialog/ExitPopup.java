/*
 * Builds the exit popup for an advertised item described by a PopupModel. The constructor looks up
 * the title, image and button views in the supplied content view, then setListener logs an ad
 * start, fills in the title and loads the image. Once the image arrives, the view's height is
 * resized to follow the picture's aspect ratio. Tapping the image logs a click to the server,
 * registers a CPI tracking entry and opens the model's landing URL in an external viewer. The
 * model is read in the constructor, so it must be complete before the popup is built.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class ExitPopup extends PopupWindow {

	LinearLayout.LayoutParams mlp;
	Context mContext;

	TextView textExitTitle;
	public ImageView imvExitImv;
	public Button btnCancel;
	public Button btnExit;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	PopupModel mPm;

	public ExitPopup(Context context, View view, int width, int height,
			PopupModel pm) {
		super(view, width, height);
		// The font is applied to the passed view before the lookups, and the same view becomes the
		// content view, so the findViewById calls below search it.
		FreeWallUtil.setGlobalFont(context, view);

		this.mContext = context;
		mPm = pm;

		textExitTitle = (TextView) this.getContentView().findViewById(
				R.id.textExitTitle);
		imvExitImv = (ImageView) this.getContentView().findViewById(
				R.id.imvExitImv);
		btnCancel = (Button) this.getContentView().findViewById(R.id.btnCancel);
		btnExit = (Button) this.getContentView().findViewById(R.id.btnExit);
		setListener();
	}

	private void setListener() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading_thumbnail)
				.showImageForEmptyUri(R.drawable.loading_thumbnail)
				.showImageOnFail(R.drawable.loading_thumbnail).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// 광고 스타트 로그
		FreeWallUtil.sendPopUpLog(mContext, "S", mPm.getIdx());
		// Being focusable lets the popup take input focus, so its views can receive key events
		// while it is shown.
		this.setFocusable(true);

		textExitTitle.setText(mPm.getTitle());
		// The width is read from the layout params and kept final so the load callback can scale
		// against it once the asynchronous load finishes.
		final int viewWidth = imvExitImv.getLayoutParams().width;
		mlp = (LinearLayout.LayoutParams) imvExitImv.getLayoutParams();
		// Until the image loads, the view is made square so the stub drawable shows at width by
		// width.
		mlp.height = mlp.width;
		imvExitImv.setLayoutParams(mlp);

		imageLoader.displayImage(mPm.getImgUrl(), imvExitImv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Ratio of height to width, so the image keeps its shape. Example: a
						// 400x200 image in a 300-wide view gives 0.5, so height 150.
						float imgHeight;
						if (imvExitImv.getDrawable().getIntrinsicWidth() > imvExitImv
								.getDrawable().getIntrinsicHeight()) {
							imgHeight = imvExitImv.getDrawable()
									.getIntrinsicHeight();
							imgHeight = imgHeight
									/ imvExitImv.getDrawable()
											.getIntrinsicWidth();
						} else {
							imgHeight = imvExitImv.getDrawable()
									.getIntrinsicHeight();
							imgHeight = imgHeight
									/ imvExitImv.getDrawable()
											.getIntrinsicWidth();
						}

						mlp.height = (int) (viewWidth * imgHeight);
						imvExitImv.setLayoutParams(mlp);
						imvExitImv.invalidate();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});

		// Only the image gets mOnClickListener here. The field is already set because instance
		// initializers run before the constructor body calls setListener.
		imvExitImv.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;

			case R.id.imvExitImv:
                sendLog(mPm.getIdx(), "C");
                // The CPI time comes in minutes and is converted to milliseconds, so a cpiTime of
                // 5 becomes 300000.
                CpiData data = new CpiData("kr.co.pelrerex.mokeywallpaper_v3.cpi.send.IntroPoupCpiComplete",
                                mPm.getCpiPackageName(), mPm.getCpiChkPakcageName(), mPm.getCpiPlatform(),
                                mPm.getIdx(), "", "", "", (Utility.parseInt(mPm.getCpiTime()) * 60000)
                );
                CpiUtiltiy.addCpiData(mContext, data);
                AdbrixTool.retention("closepopup_close");

				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(mPm.getLandingUrl()));
				// NEW_TASK is needed because mContext may not be an Activity, and starting an
				// activity from a non-Activity context requires this flag.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				break;
			}
		}
	};
	
    /**
     * Posts idx and logType to wp_intro_popup_log.json. The response is ignored, so a failed log
     * has no effect on the popup.
     */
    private void sendLog(String idx, String logType) {
        EasyParser parser = RequestUtility.createParser();
        RequestData request = RequestUtility.createRequestData(mContext, "wp_intro_popup_log.json");
        request.addParam("idx", idx);
        request.addParam("logType", logType);
        parser.requestData(request);

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int resultCode, ResponseData mData) {
                
            }
        });
    }
}
