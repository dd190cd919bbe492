package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import kr.co.pelrerex.mokeywallpaper_v3.R;

/**
 * Explains the runtime permissions before SplashActivity asks for them. Not cancelable: OK is the
 * only way on, and it calls onOk with BUTTON_POSITIVE; that listener dismisses the dialog and
 * makes the system request.
 */
public class PermissionDialog extends Dialog {

	private DialogInterface.OnClickListener mOkListener;

	public PermissionDialog(Context context, DialogInterface.OnClickListener onOk) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mOkListener = onOk;
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_permission_guide);

		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOkListener != null) {
					mOkListener.onClick(PermissionDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
	}
}
