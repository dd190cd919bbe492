/*
 * Shows a full-screen dialog asking whether to extend the premium service, with a message chosen
 * by Type: Expired says the period has ended, and Extension reports the days left from
 * Constans.premiumDate. Close dismisses the dialog; OK opens PremiumActivity and then dismisses
 * it. The one-argument constructor defaults to Expired.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PremiumExpireDialog extends Dialog {

    /**
     * Only these two values pick the message. onCreate compares against each one, so a null type
     * leaves the layout's own text in place.
     */
    public enum Type {
        Expired,
        Extension
    }

	private Context mContext;
    private Type dialogType;

	public PremiumExpireDialog(Context context, Type type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
        dialogType = type;
	}
	
	public PremiumExpireDialog(Context context) {
		this(context, Type.Expired);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_premium_expire_popup);

		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

        TextView textViewContent = (TextView) findViewById(R.id.textViewContent);

        if (dialogType == Type.Expired) {
            textViewContent.setText("프리미엄 혜택 기간이 종료되었습니다.\n무한 혜택 프리미엄 서비스 기간을\n연장 하시겠습니까?");
        } else if (dialogType == Type.Extension) {
            // The day count is read from the shared Constans.premiumDate when the dialog is
            // created rather than passed in, so that value must be current before the dialog is
            // shown.
            textViewContent.setText("프리미엄 혜택 기간이 " + Utility.parseInt(Constans.premiumDate) + "일 남았습니다.\n무한 혜택 프리미엄 서비스 기간을\n연장 하시겠습니까?");
        }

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
                // CLEAR_TOP brings an existing PremiumActivity to the top by closing the
                // activities above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                dismiss();
			}

		});

	}

}
