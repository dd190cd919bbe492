package kr.co.pelrerex.mokeywallpaper_v3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * Coach marks over the tag screen (TagMainActivity), explaining its three tabs. The theme comes
 * from the caller (a translucent full-screen one); a tap anywhere closes it.
 */
public class TagTutorialDialog extends Dialog {

	private Context mContext;

	public TagTutorialDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tag_tutorial);

		FreeWallUtil.setGlobalFont(mContext, this.getWindow().getDecorView());

		findViewById(R.id.layoutTagTutorial).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
