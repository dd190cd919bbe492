/*
 * Shows the category screen. init inflates the layout into this view and finds the
 * CategoryListView. getData then sets up that list and sends one category-list request, and the
 * list's completion callback copies server flags into shared static state. setActivityProvider
 * must run before init, or init throws. init must run before getData or refreshView, because both
 * use listView, which init assigns.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.listview.CategoryListView;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class CategoryLayout extends RelativeLayout {
	Context mContext;
	MainActivity mAct;
	ActivityProvider activityProvider;
	public CategoryListView listView;
	public CategoryLayout(Context context) {
		super(context);
	}
	public CategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setActivityProvider(ActivityProvider activityProvider)
	{
		this.activityProvider = activityProvider;
	}

	public void refreshView()
	{
		listView.refreshListView();
	}

	/**
	 * Set on the first getData call, so later calls only redo the list's setup and listener
	 * without sending another request; nothing in this class clears it again.
	 */
	boolean isConnected = false;
	String LANDING_IDX = null;
	public void setLandingIdx(String landingIdx) {
		LANDING_IDX = landingIdx;
	}
	/**
	 * Each call repeats the full list setup (activity, context, init, provider, listener) before
	 * the guarded request, so mAct and mContext must already have been set by init.
	 */
	public void getData()
	{
		listView.setActivity(mAct);
		listView.init(mContext);
		listView.initListView();
		listView.setActivityProvider(activityProvider);
		listView.setEasyListViewListener(new EasyListView.EasyListViewListener() {
			
			@Override
			public void onDataRecvEnd(EasyListView easyListView, int resultCode, ResponseData responseData) {
				// Runs when the list finishes receiving. The named response items are written into
				// Constans statics and ProjectSetting for other screens to read. resultCode is not
				// checked before these writes.
				Constans.eventCreated = responseData.getItemValue("eventCreated");
				ProjectSetting.setNoticeCreated(mContext, responseData.getItemValue("noticeCreated"));
				Constans.tagCreated = responseData.getItemValue("tagCreated");
				Constans.photoNewCreated = responseData.getItemValue("photoNewCreated");
				Constans.noticeIdx = responseData.getItemValue("noticeIdx");
			}
			
			@Override
			public void onDataRecvBegin(EasyListView easyListView) {
				
			}
		});
		// request the category list only once
		if(!isConnected)
		{
			isConnected = true;
			// The request is built from the application context and the category-list endpoint
			// name, then handed to the list, which reports back through the listener set above.
			RequestData requestData = RequestUtility.createRequestData(getContext().getApplicationContext(), "wp_category_list.json");
			listView.requestData(requestData);
		}
	}
	OnClickListener mOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};
	public void init(MainActivity act)
	{
		mAct = act;
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches layout_category to it and returns this view
		// itself, which is why the result can be cast to RelativeLayout and searched for the list.
		RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.layout_category, this);
		mContext = act;
		FreeWallUtil.setGlobalFont(act, v);
		// The provider check comes after inflation but before listView is looked up, so a missing
		// provider leaves the layout inflated while listView stays null.
		if(activityProvider == null)
		{
			throw new IllegalStateException("xxxxx");
		}
		listView = (CategoryListView) v.findViewById(R.id.listCategory);
		
	}
}
