/*
 * Shows the tag push interval setting and lets the user change it through a single-choice dialog.
 * The four labels in tagInterval are indexed by the value stored in ProjectSetting, so that value
 * must be 0–3. Reading and saving go through the SettingPushInfo listener: initView asks it for
 * the current setting, and the dialog's confirm button sends the chosen index as a string. The
 * label is refreshed only by getSettingData or setSettingData.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagMainActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;

public class ViewTagSet extends LinearLayout {

	private Context context;
	private Activity activity;
	private LayoutInflater inflater = null;
	private View view = null;

	private String[] tagInterval;
	private TextView tvPush;

	private AlertDialog.Builder tagDialog;

	private int tagIndex;


	private TagMainActivity.SettingPushInfo settingInfolistener;


	public ViewTagSet(Context context, TagMainActivity.SettingPushInfo settingListener) {
		super(context);
		this.context = context;
		// The context must be an Activity, since the stored setting is read with it.
		activity = (Activity) context;
		this.settingInfolistener = settingListener;
		initView();
	}

	private void initView()
	{
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.page_tag_set, null);
		// Each label's position in this array is the stored setting value it stands for.
		tagInterval = new String[] {context.getString(R.string.tag_push_none), context.getString(R.string.tag_push_everyday), context.getString(R.string.tag_push_3day), context.getString(R.string.tag_push_week)};

		tvPush = (TextView) view.findViewById(R.id.tv_alarm_data);

		RelativeLayout rlAlarm = (RelativeLayout) view.findViewById(R.id.rl_tag_alarm);
		rlAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				makeTagDia(true);
			}
		});

		addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		// Runs after tvPush is found, so a listener that answers at once by calling getSettingData
		// can already set the text.
		settingInfolistener.getSettingInfo();
	}

	public void getSettingData()
	{
		// A stored value outside 0–3 throws ArrayIndexOutOfBoundsException here.
		int tagPush = ProjectSetting.getTagPush(activity);
		String status = tagInterval[tagPush];
		tvPush.setText(status);
	}

	public void setSettingData()
	{
		int tagPush = ProjectSetting.getTagPush(activity);
		String status = tagInterval[tagPush];
		tvPush.setText(status);

	}

	private void makeTagDia(boolean bShow)
	{
		tagDialog = new AlertDialog.Builder(context);
		tagDialog.setTitle(context.getString(R.string.tag_push_dialog_title));
		int current = ProjectSetting.getTagPush((Activity)	context);
		// start from the stored choice so confirming without a change keeps it
		tagIndex = current;
		tagDialog.setSingleChoiceItems(tagInterval, current, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is only remembered here; nothing is sent until the confirm button,
				// and cancel drops it.
				tagIndex = which;
			}
		});

		tagDialog.setPositiveButton(context.getString(R.string.tag_push_dialog_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Sends the index as text, for example "2" when the third item is chosen.
				settingInfolistener.setSettingInfo(tagIndex+"");

			}
		});

		tagDialog.setNegativeButton(context.getString(R.string.tag_push_dialog_cancel), null);

		if (bShow == true) {
			tagDialog.show();
		}
	}


}
