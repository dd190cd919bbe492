/*
 * Shows one kind of favorite wallpaper list in a multi-column grid, with paging and a delete mode.
 * setViewMode picks the W or U list, rebuilds the adapter and asks the FavoriteData callback for
 * data. The callback answers through setListData or addListData, which also copy the items into
 * Constans. Scrolling to the end requests the next page, guarded by isLoading. In delete mode,
 * taps toggle selection and show a confirm button whose click passes the adapter's selected
 * indexes back to the callback.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyBgActivity;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class FavoriteView extends LinearLayout{

	private Context context					= null;

	
	/**
	 * The only two codes setViewMode maps to a mode string; any other value keeps the previous
	 * string.
	 */
	private final int TYPE_DEFAULT_FAVORITE = 0;
	private final int TYPE_USER_FAVORITE	= 1;

	private LayoutInflater inflater 	= null;
	private View view 					= null;

	private MultiColumnListView listView;
	private PinterestAdapter adapter;
	private boolean isDeleteMode = false;
	private MyBgActivity.FavoriteData callListener;
	private LinearLayout noDataView;
	private String mode = "";
	private int currentMode;
	/**
	 * Index of the last page loaded, -1 before any. setListData and addListData overwrite it only
	 * with a page of 0 or more.
	 */
	private int currentPage = -1;
	/**
	 * True while a page request is outstanding; arriving data clears it so the scroll listener can
	 * request again.
	 */
	boolean isLoading = false;
	String idxs = "";
	private RelativeLayout btnDelOk;

	public FavoriteView(Context context, MyBgActivity.FavoriteData callListener) {
		super(context);
		this.context 		= context;
		this.callListener	= callListener;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(this.context);
		view = inflater.inflate(R.layout.favorite_view, null);
		
		listView 	= (MultiColumnListView) view.findViewById(R.id.listMyBgList);
		noDataView	= (LinearLayout) view.findViewById(R.id.relaNoMyBg);
		btnDelOk 	= (RelativeLayout) view.findViewById(R.id.btn_del_ok);
		// Kept hidden until at least one item is selected in delete mode.
		btnDelOk.setVisibility(GONE);

		btnDelOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callListener.deleteItem(adapter.getDelidx());
			}
		});

		this.addView(view);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
	}

	public void setViewMode(int _type) {
		this.currentMode = _type;

		if(_type == TYPE_DEFAULT_FAVORITE) {
			mode = "W";
		} else if(_type == TYPE_USER_FAVORITE) {
			mode = "U";
		}

		initListView();

		// The first request for a mode passes page -1.
		callListener.callFavoriteData(mode, -1);

	}

	private void initListView() {
		listView.setSelector(new PaintDrawable(0));
		// A new adapter is created on each setViewMode call, so earlier items and selections are
		// dropped.
		adapter = new PinterestAdapter(context.getApplicationContext(), R.layout.list_pinterest_3);
		
		adapter.setInfoHandler(refreshViewHandelr);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount)
				{
					// Example: with currentPage 0 and a total of 3, reaching the end requests page
					// 1, then 2, then 3, and once currentPage equals the total no more requests go
					// out. An empty list (totalItemCount 0) never triggers a request.
					int totalPage = currentMode == TYPE_DEFAULT_FAVORITE ? Constans.myBgTotalPage : Constans.myUserBgTotalPage;
					if (totalItemCount != 0 && currentPage < totalPage && !isLoading)
					{
						// Set before the call so that further onScroll events during the request
						// cannot advance currentPage again.
						isLoading = true;
						currentPage++;
						callListener.callFavoriteData(mode, currentPage);						
					}
				}
			}
		});
	}

	public int getCheckItemCount()
	{
		try
		{
			// Any exception, such as a null adapter before setViewMode, is reported as zero
			// checked items.
			return adapter.getDellArray().size();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	PLA_AdapterView.OnItemClickListener onItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id)
		{
			// Outside delete mode, a tap opens the item's detail through the callback, with its
			// position and the current page.
			if (!isDeleteMode)
			{
				PhotoListModel info = (PhotoListModel) adapter.getItem(position);
				callListener.favoriteDetail(info, position, currentPage);
			}
			else
			{
				adapter.clickChanger(view);
				if (adapter.getDellArray().size() > 0) {

					btnDelOk.setVisibility(VISIBLE);
					// A 61dp bottom padding keeps the last rows clear of the confirm button while
					// it is visible.
					listView.setPadding(0, 0, 0, FreeWallUtil.dpToPx(61, context));
				}
				else
				{
					btnDelOk.setVisibility(GONE);
					listView.setPadding(0, 0, 0, 0);
				}
			}
		};
	};

	public void setListData(int _page, ArrayList<PhotoListModel> _list) {
		if(_page >= 0) { currentPage = _page; }
		isLoading = false;

		// Also stores the list in the Constans singleton slot for the current mode; while mode is
		// still empty, neither slot is written.
		if(Utility.isEqual(mode, "W")){
			Constans.getInst().setNoAdmyBgList(_list);
		} else if(Utility.isEqual(mode, "U")){
			Constans.getInst().setNoAdmyUserBgList(_list);
		}

		adapter.setData(_list);
		adapter.notifyDataSetChanged();

		if(adapter.getCount() <= 0) {
			noDataView.setVisibility(VISIBLE);
		} else {
			noDataView.setVisibility(GONE);
		}
	}

	public void addListData(int _page, ArrayList<PhotoListModel> _list) {
		if(Utility.isEqual(mode, "W")){
			Constans.getInst().addNoAdmyBgList(_list);
		} else if(Utility.isEqual(mode, "U")){
			Constans.getInst().addNoAdmyUserBgList(_list);
		}

		if(_page >= 0) { currentPage = _page; }

		isLoading = false;
		adapter.addListData(_list);
		adapter.notifyDataSetChanged();
	}

	public int getItemCount() {
		if(listView != null) {
			return listView.getCount();
		} else {
			return 0;
		}
	}

	public void setChagedDeleteMode(boolean _flag) {

		// Driven by the adapter's select mode. When selecting, this always leaves delete mode;
		// otherwise it enters delete mode only when _flag is false, so passing true can only exit.
		if (adapter.getSelectMode()) {

			isDeleteMode = false;
			adapter.changeMode(false, "DEL");
			btnDelOk.setVisibility(GONE);
			listView.setPadding(0,0,0,0);
		} else if (!adapter.getSelectMode() && !_flag){

			isDeleteMode = true;
			adapter.changeMode(true ,"DEL");
			btnDelOk.setVisibility(GONE);
			listView.setPadding(0,0,0,0);
		}
	}

	public int getSelectCount() {
		return adapter.getSeleceCnt();
	}

	public void deleteSuccess() {

		adapter.deleteSuccess();

		if(adapter.getCount() <= 0) {
			noDataView.setVisibility(VISIBLE);
		} else {
			noDataView.setVisibility(GONE);
		}

		// Passing true ends delete mode if it is on and never starts it.
		setChagedDeleteMode(true);
	}

	public boolean getDeleteMode() {
		return isDeleteMode;
	}

	Handler refreshViewHandelr = new Handler() {
		public void handleMessage(Message msg) {
			// On message 1000 from the adapter, idxs is logged if it is longer than one character
			// and then cleared. Calling setChagedDeleteMode(false) then exits delete mode when the
			// adapter is selecting and enters it otherwise.
			if (msg.what == 1000) {
				if (idxs.length() > 1) {
					FreeWallUtil.sendCountLog(context, FreeWallUtil.removeBar(idxs), "MULTISAVE", mode, null, null);
				}
				idxs = "";

				setChagedDeleteMode(false);
			}
		}
	};
}
