/*
 * Shows a full-screen translucent dialog from the background-exception layout, with the app font
 * applied. Tapping OK posts a message with what 1000 to the handler given through setHandler, if
 * there is one, and then dismisses the dialog. setHandler has to be called before the tap for the
 * caller to hear about it; with no handler the tap only closes the dialog.
 */
package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class ExceptionBgDialog extends Dialog {

	private Context mContext;
	Handler sendHandler;

	boolean isOkButton;

	public ExceptionBgDialog(Context context, boolean isOkButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.isOkButton = isOkButton;
	}

	public ExceptionBgDialog(Context context) {
		this(context, true);
		mContext = context;
	}

	public void setHandler(Handler handler) {
		this.sendHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bgexception_popup);

		// This runs after setContentView, so the decor view already holds the inflated layout
		// whose text views get the font.
		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1000;

				if (sendHandler != null) {
					sendHandler.sendMessage(msg);
				}

				dismiss();
			}

		});

	}
}
