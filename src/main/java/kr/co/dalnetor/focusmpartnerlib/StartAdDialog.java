/*
 * Shows one campaign image in a centered full-screen dialog with a close button, reporting a view
 * when built and a click when the image is tapped. The constructor keeps the campaign and mid.
 * onCreate builds the layout, starts the image load, sends the view report and animates the image
 * in. Tapping the image cancels the dialog, opens the campaign download URL with device
 * identifiers appended, then records the click.
 */
package kr.co.dalnetor.focusmpartnerlib;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import kr.valtarex.android.common.DeviceAdid;
import kr.valtarex.android.common.DeviceInfo;
import kr.valtarex.android.common.Util;

public class StartAdDialog extends Dialog
{
	// when campaign is shown, send report for view

	// when user click button, send report for click

	private Context context;

	private FocusMPartner.CampaignInfo campaign;

	private ImageView imageView;

	private ImageButton buttonClose;

	private String mid;

	public StartAdDialog(Context context, String mid, FocusMPartner.CampaignInfo campaign)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar);
		// Alpha 200 of 255 gives a translucent black backdrop that dims the host screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

		this.context = context;
		this.mid = mid;
		this.campaign = campaign;

		// Touches outside the image do not close the dialog, but the back key does because it
		// stays cancelable.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RelativeLayout layoutParent = new RelativeLayout(context);

		RelativeLayout.LayoutParams layoutParentParams =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParent.setLayoutParams(layoutParentParams);

		// Fixes the image at 300 by 415 dp, converted to pixels for the device and centered.
		RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(300, context), (int) Util.convertDpToPixel(415, context));
		ivParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageView = new ImageView(context);
		// The generated id is needed so the close button can align its left and top edges to the
		// image.
		imageView.setId(Util.generateViewId());
		layoutParent.addView(imageView, ivParams);

		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
				String adids[] = DeviceAdid.getAdid(context);
				StringBuffer sb = new StringBuffer();
				sb.append(campaign.download_url);
				// Picks the separator: "...?a=1" gets "&puid=", while a URL without "?" gets
				// "?puid=".
				sb.append(campaign.download_url.contains("?") ? "&" : "?");
				sb.append("puid=").append(DeviceInfo.getEncryptedDeviceID(context));
				sb.append("&puid2=").append(DeviceInfo.getDeviceID(context));
				// Reads two entries from getAdid, sent as c_adid and p_adid.
				sb.append("&c_adid=").append(adids[0]);
				sb.append("&p_adid=").append(adids[1]);

				Intent ap_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
				context.startActivity(ap_intent);

				FocusMPartner.SetClick(context, campaign.adid, mid, campaign.package_name, "__", 4);
			}
		});

		// The bitmap arrives through a listener, so the image stays empty until onResponse sets
		// it.
		campaign.loadImage(context, new Response.Listener<Bitmap>()
		{
			@Override
			public void onResponse(Bitmap response)
			{
				imageView.setImageBitmap(response);
			}
		});

		buttonClose = new ImageButton(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});

		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) Util.convertDpToPixel(55, context), (int) Util.convertDpToPixel(55, context));
		closeParams.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
		closeParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		// The margin is 300 − 55 = 245 dp, with each side converted and truncated separately,
		// which puts the 55 dp button at the image's top-right corner.
		closeParams.leftMargin = (int) Util.convertDpToPixel(300, context) - (int) Util.convertDpToPixel(55, context);
		layoutParent.addView(buttonClose, closeParams);

		setContentView(layoutParent);
		// Reports a view each time onCreate runs, using the same "__" value and type 4 as the
		// click call.
		FocusMPartnerReportComm.SendCampaignView(context, campaign.adid, mid, "__",
				DeviceInfo.getEncryptedDeviceID(context),
				DeviceInfo.getDeviceID(context),
				DeviceAdid.getAdid(context), 4);

		// Only above API 11 do the image's scale grow from 0.1 to 1 and its alpha from 0 to 1 over
		// 300 ms; otherwise it appears at once at full size.
		if (Build.VERSION.SDK_INT > 11)
		{
			// animate imageView
			ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.1f, 1f);
			scaleDownY.setDuration(300);
			scaleDownY.start();
			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.1f, 1f);
			scaleDownX.setDuration(300);
			scaleDownX.start();
			ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
			alpha.setDuration(300);
			alpha.start();
		}
	}
}
