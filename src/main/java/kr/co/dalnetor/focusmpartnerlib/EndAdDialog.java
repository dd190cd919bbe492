/*
 * Shows a full-screen dialog with a dimmed backdrop holding a 300 by 510 dp campaign image, plus
 * two invisible 150 by 85 dp buttons across the image's bottom edge. onCreate builds the views in
 * code, starts the image load, sends a view report and then plays a scale and fade-in animation.
 * Tapping the image opens the campaign's download URL with device and advertising IDs appended,
 * and records a click with key 5. The left button only closes the dialog; the right one closes it,
 * finishes the hosting activity and kills the process.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.Util;

public class EndAdDialog extends Dialog {

	private Context context;
	private FocusMPartner.CampaignInfo campaign;
	private String mid;

	private ImageView imageView;
	private ImageButton buttonCancel, buttonClose;

	/**
	 * context must be an Activity because the close button casts it. The backdrop is black at
	 * alpha 200 of 255.
	 */
	public EndAdDialog(Context context, String mid, FocusMPartner.CampaignInfo campaign) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));
		this.context = context;
		this.mid = mid;
		this.campaign = campaign;

		// Touching outside does not close the dialog, but the back key still cancels it.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(300,
		        context), (int) Util.convertDpToPixel(510, context));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageView = new ImageView(context);
		imageView.setId(Util.generateViewId());
		rootLayout.addView(imageView, layoutParams);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancel();

				String[] adid = DeviceAdid.getAdid(context);
				StringBuffer sb = new StringBuffer();
				// A URL without '?' gets "?puid=..." and one that already has a query gets
				// "&puid=...". Index 0 of adid is sent as c_adid and index 1 as p_adid.
				sb.append(campaign.download_url);
				sb.append(campaign.download_url.contains("?") ? "&" : "?");
				sb.append("puid=").append(DeviceInfo.getEncryptedDeviceID(context));
				sb.append("&puid2=").append(DeviceInfo.getDeviceID(context));
				sb.append("&c_adid=").append(adid[0]);
				sb.append("&p_adid=").append(adid[1]);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
				context.startActivity(intent);

				// 리포팅
				FocusMPartner.SetClick(context, campaign.adid, mid, campaign.package_name, "__", 5);

			}
		});

		// The bitmap is set only when the listener fires. Until then the image view is empty, but
		// the buttons already respond.
		campaign.loadImage(context, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}

		});

		buttonCancel = new ImageButton(context);
		buttonCancel.setBackgroundColor(Color.TRANSPARENT);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(150, context), (int) Util
		        .convertDpToPixel(85, context));
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		// A top margin of 510 − 85 dp from the image's top puts this button on the image's bottom
		// 85 dp strip, at the left corner.
		layoutParams.topMargin = (int) Util.convertDpToPixel(510, context) - (int) Util.convertDpToPixel(85, context);

		rootLayout.addView(buttonCancel, layoutParams);

		buttonClose = new ImageButton(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
				// Sends the task back, finishes the activity and then kills this process, so the
				// whole app ends here.
				Activity activity=(Activity) context;
				activity.moveTaskToBack(true);
				activity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		layoutParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(150, context), (int) Util
		        .convertDpToPixel(85, context));
		layoutParams.alignWithParent = true;
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
		layoutParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		// A left margin of 300 − 150 dp moves this button to the right half, so the two buttons
		// together cover the bottom strip from edge to edge.
		layoutParams.leftMargin = (int) Util.convertDpToPixel(300, context) - (int) Util.convertDpToPixel(150, context);
		layoutParams.topMargin = (int) Util.convertDpToPixel(510, context) - (int) Util.convertDpToPixel(85, context);

		rootLayout.addView(buttonClose, layoutParams);

		setContentView(rootLayout);

		// 오픈 리포팅
		FocusMPartnerReportComm.SendCampaignView(context, campaign.adid, mid, "__",
		        DeviceInfo.getEncryptedDeviceID(context), DeviceInfo.getDeviceID(context), DeviceAdid.getAdid(context),
		        5);

		// The view report above is sent on every onCreate, before this check. The animations run
		// only above Honeycomb, growing the image from 10% to full size while fading it in over
		// 300 ms.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.1f, 1);
			scaleY.setDuration(300);

			scaleY.start();

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.1f, 1);
			scaleX.setDuration(300);

			scaleX.start();

			ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
			fadeInAnim.setDuration(300);

			fadeInAnim.start();
		}

	}

}
