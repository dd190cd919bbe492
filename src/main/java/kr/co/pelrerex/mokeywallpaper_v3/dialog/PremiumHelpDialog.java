/*
 * Shows a full-screen premium help dialog. Close dismisses it, and OK, when enabled, opens
 * PremiumActivity and then dismisses. isOkButton, which the one-argument constructor sets to true,
 * decides in onCreate whether the OK button stays.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PremiumHelpDialog extends Dialog {

	private Context mContext;

    boolean isOkButton;
	
	public PremiumHelpDialog(Context context, boolean isOkButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
        this.isOkButton = isOkButton;
	}
	
	public PremiumHelpDialog(Context context) {
		this(context, true);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_premium_help_popup);

		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

        Button btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

        Button btnOk = (Button) findViewById(R.id.btnOk);

        // Without an OK button, the view is removed from its parent rather than hidden, so it
        // takes no space in the layout.
        if (!isOkButton) {
            ViewGroup vg = (ViewGroup) btnOk.getParent();
            vg.removeView(btnOk);
        } else {
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PremiumActivity.class);
                    // CLEAR_TOP reuses an existing PremiumActivity by clearing the activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                    dismiss();
                }

            });
        }
	}
}
