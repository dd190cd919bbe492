/*
 * One row of the find-ID result list. It inflates view_find_id_result and shows the given string
 * in its result_email TextView. FindIdEmailFragment creates one per found ID and sets the row
 * size.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.pelrerex.mokeywallpaper_v3.R;

public class FindIdResultView extends LinearLayout {
	private Context mContext;
	private LayoutInflater inflater = null;
	private View view = null;
	private String email;
	private TextView emailResult;
	
	public FindIdResultView(Context context, String email) {
		super(context);
		this.mContext = context;
		this.email = email;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		// Inflated without a parent, then added here with MATCH_PARENT params so it fills whatever
		// size the caller gives this row.
		view = inflater.inflate(R.layout.view_find_id_result, null); 
		
        emailResult = (TextView)view.findViewById(R.id.result_email);
        emailResult.setText(email);
		
        addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
	}

}
