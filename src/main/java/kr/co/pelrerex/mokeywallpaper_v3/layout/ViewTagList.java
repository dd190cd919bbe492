/*
 * Wraps a TagListView in an inflated page and switches it between recommended, own, delete and
 * search modes. The constructor fixes the starting mode, and setData then sends the request that
 * fills the list. The list's mode, its bottom padding and the visibility of the two delete buttons
 * are kept in step with selectMode. The delete-mode button turns on selection, and the confirm
 * button passes the chosen server indices to the delete listener. The owner then calls
 * completeTagDelete to return to the own-tag mode and reload.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagMainActivity;
import kr.co.pelrerex.mokeywallpaper_v3.listview.TagListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class ViewTagList extends LinearLayout	implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater = null;
	private View view = null;

	private ActivityProvider provider;
	private TagListView listTag;

	private ImageView btnDelMode;
	private RelativeLayout btnDelOk;

	/**
	 * Holds one of the four TAG_ constants below; it stays 0 (recommend) until the constructor
	 * assigns the caller's value.
	 */
	private int selectMode = 0;

	private final int TAG_RECOMMEND = 0;
	private final int TAG_MY = 1;
	private final int TAG_DEL = 2;
	private final int TAG_SEARCH = 3;


	private TagMainActivity.DeleteTag deleteListener;

	public ViewTagList(Context context, int selectMode, TagMainActivity.DeleteTag deleteListener) {
		super(context);
		this.context = context;
		// The context must implement ActivityProvider, or this cast throws ClassCastException.
		provider = (ActivityProvider) context;
		this.selectMode = selectMode;
		this.deleteListener = deleteListener;
		initView();
	}

	private void initView()
	{
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.page_tag_recommend, null);
		listTag = (TagListView) view.findViewById(R.id.listTag);

		btnDelMode = (ImageView) view.findViewById(R.id.btn_del_mode);
		btnDelOk = (RelativeLayout) view.findViewById(R.id.btn_del_ok);

		btnDelMode.setOnClickListener(this);
		btnDelOk.setOnClickListener(this);

		// Only the own-tag mode shows the delete-mode button at start, and the confirm button
		// stays hidden in every mode until delete mode is entered.
		if(selectMode == TAG_MY)
			btnDelMode.setVisibility(View.VISIBLE);
		else
			btnDelMode.setVisibility(View.GONE);

		btnDelOk.setVisibility(View.GONE);

		listTag.setVisibility(View.VISIBLE);
		listTag.initListView();
		// The raw selectMode is passed on, so the list uses the same 0–3 numbering as these
		// constants.
		listTag.changeMode(selectMode);
		listTag.setActivityProvider(provider);



		addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

	}

	/**
	 * type picks the request, and data is read only for TAG_SEARCH, where it becomes the keyword;
	 * TAG_DEL and unknown values do nothing.
	 */
	public void setData(int type, String data)
	{
		switch (type) {
		case TAG_RECOMMEND:
			setRecommendList();
			break;
		case TAG_MY:
			setChangeMode(TAG_MY);
			setMyTagList();
			break;
		case TAG_DEL:
			break;
		case TAG_SEARCH:
			setTagSearch(data);
			break;
		default:
			break;
		}
	}


	public int getMode()
	{
		return selectMode;
	}

	/**
	 * Whatever mode is passed, the list is put back to TAG_MY, its padding and pending delete
	 * selections are cleared, and the delete-mode button is shown; only selectMode takes the
	 * passed value.
	 */
	public void setChangeMode(int mode)
	{
		selectMode = mode;
		btnDelOk.setVisibility(View.GONE);
		btnDelMode.setVisibility(View.VISIBLE);
		listTag.changeMode(TAG_MY);
		listTag.setPadding(0, 0, 0, 0);
		listTag.removeDeleteTagList();
	}


	private void setRecommendList()
	{
		RequestData rd = RequestUtility.createRequestData(context, "wp_popular_tag_list.json");

		rd.addParam("pag", "1");

		// Old rows are removed before each new request so results from the previous mode are not
		// mixed in.
		listTag.removeAllObject();
		listTag.requestData(rd);
		listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

			@Override
			public void onDataRecvEnd(EasyListView listView, int resultCode,
					ResponseData data) {
				int cnt = listView.getCount();

			}

			@Override
			public void onDataRecvBegin(EasyListView listView) {

			}
		});
	}

	private void setMyTagList()
	{
		RequestData rd = RequestUtility.createRequestData(context, "wp_user_tag_list.json");

		String id = LoginManager.getMemberIdx(context.getApplicationContext());
		rd.addParam("memberIdx", id);

		listTag.removeAllObject();
		listTag.requestData(rd);
		listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

			@Override
			public void onDataRecvEnd(EasyListView listView, int resultCode,
					ResponseData data) {

				// When the member has no tags, the delete-mode button is hidden, so delete mode
				// cannot be entered on an empty list.
				if(listView.getCount() <= 0)
					btnDelMode.setVisibility(View.GONE);
				else
					btnDelMode.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDataRecvBegin(EasyListView listView) {

			}
		});

	}

	private void setTagSearch(String searchTag)
	{
		RequestData rd = RequestUtility.createRequestData(context, "wp_tag_search_list.json");
		rd.addParam("keyword", searchTag);
		listTag.removeAllObject();
		listTag.requestData(rd);
		listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

			@Override
			public void onDataRecvEnd(EasyListView listView, int resultCode,
					ResponseData data) {
				String totalItem = data.getItemValue("totalItem");
				int tcount = Utility.parseInt(totalItem);


			}

			@Override
			public void onDataRecvBegin(EasyListView listView) {

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del_mode:
			selectMode = TAG_DEL;
			btnDelOk.setVisibility(View.VISIBLE);
			btnDelMode.setVisibility(View.GONE);
			listTag.changeMode(TAG_DEL);
			// The 61 dp bottom padding, converted to pixels, is applied only while the confirm
			// button is shown; setChangeMode and completeTagDelete reset it to 0.
			listTag.setPadding(0, 0, 0, FreeWallUtil.dpToPx(61, context));
			break;
		case R.id.btn_del_ok:
			int selectTag = listTag.getDelTagICnt();
			// The listener is called only when at least one tag is selected; otherwise a toast is
			// shown and the list stays in delete mode.
			if(selectTag > 0)
			{
				String serverIdx = listTag.getDelTagIdx();
				deleteListener.deleteTag(serverIdx);
			}
			else
			{
				kr.co.torsafen.common.Utility.showToast(context, context.getString(R.string.tag_none_select));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Leaves delete mode like setChangeMode but does not call removeDeleteTagList, then requests
	 * the member's tag list again so the list reflects the deletion.
	 */
	public void completeTagDelete()
	{
		listTag.setPadding(0, 0, 0, 0);
		btnDelOk.setVisibility(View.GONE);
		btnDelMode.setVisibility(View.VISIBLE);
		listTag.changeMode(TAG_MY);
		selectMode = TAG_MY;
		setMyTagList();
	}


}
