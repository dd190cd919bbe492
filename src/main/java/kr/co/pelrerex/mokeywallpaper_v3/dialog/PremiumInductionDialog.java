/*
 * Shows a translucent full-screen dialog with the premium item's image and two buttons. The
 * constructor only stores the context, type and image URL; onCreate inflates the layout, applies
 * the app font, loads the image and wires Close to dismiss and OK to open PremiumActivity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * Shown when a user without premium picks a premium item: the item's image and an invitation to
 * premium. OK opens PremiumActivity, Close only dismisses. Callers show it only when
 * Constans.premiumDate is 0.
 */
public class PremiumInductionDialog extends Dialog {

	public enum Type {
		Background
	}

	private Context mContext;
	private Type dialogType;
	private String imgUrl;

	public PremiumInductionDialog(Context context, Type type, String imgUrl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		dialogType = type;
		this.imgUrl = imgUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_premium_induction);

		// The font is applied after setContentView, because the inflated views must already be in
		// the decor view for it to reach them.
		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

		ImageView imageView = (ImageView) findViewById(R.id.imageViewPremiumInduction);

		// Memory and disk caching let a reopened dialog for the same imgUrl show the image without
		// fetching it again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		ImageLoader.getInstance().displayImage(imgUrl, imageView, options);

		Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), PremiumActivity.class);
				// If PremiumActivity is already on the back stack, the activities above it are
				// finished instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getContext().startActivity(intent);
				dismiss();
			}

		});
	}
}
