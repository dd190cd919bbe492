/*
 * Lists server tags the member has not added yet and lets each row be added to the member's tags.
 * onDataReceive fills the list, skipping any tag whose idx is already in the shared Constans list,
 * and customGetView binds each row's add button to its model and position. Pressing add calls
 * addUserTag, which checks the limit and sends the insert request. On success it stores the
 * returned tagNum in Constans, removes the row and may notify the handler with what 1000.
 * nextRequestData returns null, so no follow-up request is supplied.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.TagArrayModel;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class AddTagListView extends WallpaperEasyListView {
	/**
	 * The most recent request passed to requestData.
	 */
	RequestData mRequestData;
	Context mContext;
	ProgressDialog mProgressDia;
	Handler mHandler;

	public AddTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AddTagListView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public RequestData nextRequestData() {
		return null;
	}

	@Override
	public void requestData(RequestData rd) {
		super.requestData(rd);
		mRequestData = null;
		mRequestData = rd;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onDataReceive(int resultCode, ResponseData data) {
		// Rows are read only for result code 0 with a response that passes reponseCheck; any other
		// response leaves the list unchanged.
		if (resultCode == 0) {
			if (!RequestUtility.reponseCheck(data))
				return;

			String totalItem = data.getItemValue("totalItem");


			int tcount = Utility.parseInt(totalItem);
			// A total of 0 refreshes the emptied list and returns before any row is read. A
			// negative total skips setTotalItemCount but the rows are still read.
			if(tcount > 0)
			{
				setTotalItemCount(tcount);
			}
			else if(tcount == 0)
			{
				refreshListView();
				return;
			}

			int arrayCount = data.getItemArrayCount();

			ArrayList<TagArrayModel> TgmArrayList = new ArrayList<TagArrayModel>();

			for (int i = 0; i < arrayCount; i++) {
				TagArrayModel model = new TagArrayModel();
				model.setIdx(data.getItemArrayValue(i, "idx"));
				model.setTitle(data.getItemArrayValue(i, "title"));
				model.setImgCnt(data.getItemArrayValue(i, "imgCnt"));
				model.setCreated(data.getItemArrayValue(i, "created"));

				// Tags already in the member's list are skipped, so fewer rows than totalItem can
				// appear.
				boolean isAdd = Constans.getInst().getMyTagList().contains(model.getIdx());

				if (isAdd == false) {
					addObject(model);
				}
			}

			refreshListView();
		}
	}

	/**
	 * Each add button carries its row model under tag_1 and its position under tag_2, both set in
	 * customGetView.
	 */
	OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TagArrayModel model = (TagArrayModel) v.getTag(R.string.tag_1);
			int viewid = v.getId();
			switch (viewid) {
			case R.id.imgbtnAddBtn:
				// The member's list holds tag numbers, so the row's idx is what is looked up.
				if (Constans.getInst().getMyTagList().contains(model.getIdx())) {
					Utility.showToast(mContext, "이미 등록 된 태그입니다.");
					break;
				}
				String tagNm = model.getTitle();
				// The position was stored as an Integer, so it is turned into a string and parsed
				// back.
				int addPos = Utility.parseInt(v.getTag(R.string.tag_2) + "");
				addUserTag(tagNm, addPos);
				break;
			case R.id.imgbtnDelBtn:
				break;
			}
		}

	};

	ArrayList<TagArrayModel> mTgmArrayList = new ArrayList<TagArrayModel>();

	@Override
	protected View customGetView(int position, View convertView,
			ViewGroup parent, List<Object> list) {
		TagArrayModel model = (TagArrayModel) list.get(position);

		LayoutInflater inflater = getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_tagcell, parent, false);
			ViewHolder tagHolder = new ViewHolder();

			tagHolder.relaTagCell = ((RelativeLayout) convertView
					.findViewById(R.id.relaTagCell));
			tagHolder.imgArrow = ((ImageView) convertView
					.findViewById(R.id.imgArrow));
			tagHolder.imgbtnAddBtn = ((ImageView) convertView
					.findViewById(R.id.imgbtnAddBtn));
			tagHolder.imgbtnDelBtn = ((ImageView) convertView
					.findViewById(R.id.imgbtnDelBtn));
			tagHolder.imgNewIcon = ((ImageView) convertView
					.findViewById(R.id.imgNewIcon));
			tagHolder.textTagTitle = ((TextView) convertView
					.findViewById(R.id.textTagTitle));

			// The holder is stored under tag_2 on the row view itself, while the add button uses
			// the same key for its position; they sit on different views.
			convertView.setTag(R.string.tag_2, tagHolder);
		}

		FreeWallUtil.setGlobalFont(mContext, convertView);

		ViewHolder tagHolder = (ViewHolder) convertView
				.getTag(R.string.tag_2);

		tagHolder.textTagTitle.setText(model.getTitle());

		FreeWallUtil.DateToMill(FreeWallUtil
				.getCurTimeStr());
		tagHolder.imgbtnDelBtn.setVisibility(View.GONE);
		tagHolder.imgNewIcon.setVisibility(View.GONE);
		tagHolder.imgArrow.setVisibility(View.GONE);
		tagHolder.imgbtnAddBtn.setVisibility(View.VISIBLE);
		tagHolder.imgbtnAddBtn.setOnClickListener(mClickListener);
		tagHolder.relaTagCell.setOnClickListener(null);
		tagHolder.imgbtnAddBtn.setTag(R.string.tag_1, model);
		tagHolder.imgbtnAddBtn.setTag(R.string.tag_2, position);

		convertView.setTag(R.string.tag_2, tagHolder);

		return convertView;
	}

	int addPos;

	public void addUserTag(String t, int pos) {
		// When the list already holds maxTagCnt entries, the add stops with a toast before any
		// request is sent.
		if (Constans.getInst().getMyTagList().size() == Constans.maxTagCnt) {
			Utility.showToast(mContext, "태그는 " + Constans.maxTagCnt
					+ "개까지 등록할 수 있습니다.");
			return;
		}

		if (Constans.getInst().getMyTagList().contains(t) == true) {
			Utility.showToast(mContext, "이미 등록 된 태그입니다.");
			return;
		}

		showLoadingPopup("태그를 추가하는 중입니다.");

		EasyParser parser = RequestUtility.createParser();

		RequestData rd = RequestUtility.createRequestData(mContext,
				"wp_user_tag_insert.json");

		String id = LoginManager.getMemberIdx(mContext);
		rd.addParam("memberIdx", id);
		rd.addParam("tag", t);

		// Only the latest add's name and row are kept for the callback, so a second add sent
		// before the first answers replaces them.
		TAGNM = t;
		addPos = pos;

		parser.requestData(rd);
		parser.setOnResponseListener(new OnResponseListener() {
			@Override
			public void onResponse(int resultCode, ResponseData data) {
				if (resultCode != 0) {
					hideLoadingPopup();
					Utility.showToast(mContext, "태그 등록 실패");
					hideLoadingPopup();
					return;
				}

				if (!RequestUtility.reponseCheck(data)) {
					hideLoadingPopup();
					Utility.showToast(mContext, "태그 등록 실패");
					hideLoadingPopup();
					return;
				}

				Constans ret = Constans.getInst();
				// The server's tagNum is stored rather than the title, matching the idx lookups in
				// onDataReceive and the click handler.
				ret.addMyTagList(data.getItemValue("tagNum"));

				Utility.showToast(mContext, "\"" + TAGNM + "\"태그가 등록 되었습니다.");
				// Removes the row at the position saved when the add started, not the model's
				// current position.
				removeObjectAtIndex(addPos);

				if (mHandler != null) {
					// The handler gets message 1000 only when getCount() is exactly 2 after the
					// removal, since 2 − 2 = 0.
					int itemcount = getCount() - 2;
					if (itemcount == 0) {
						Message msg = new Message();
						msg.what = 1000;
						mHandler.sendMessage(msg);
					}
				}
				refreshListView();

				hideLoadingPopup();
			}
		});
	}

	String TAGIDX;
	String TAGNM;

	private void showLoadingPopup(String msg) {
		mProgressDia = new ProgressDialog(mContext);
		mProgressDia.setMessage(msg);
		mProgressDia.show();
	}

	/**
	 * Does nothing if no popup has been created yet.
	 */
	private void hideLoadingPopup() {
		if (mProgressDia != null)
			mProgressDia.dismiss();
	}

	/**
	 * Clears the rows and asks for the popular tag list again, without the page parameter.
	 */
	private void refreshServerTag() {
		removeAllObject();

		RequestData rd = RequestUtility.createRequestData(mContext,
				"wp_popular_tag_list.json");
		requestData(rd);
	}

	/**
	 * Caches a row's child views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		RelativeLayout relaTagCell;
		ImageView imgArrow;
		ImageView imgbtnAddBtn;
		ImageView imgbtnDelBtn;
		ImageView imgNewIcon;
		TextView textTagTitle;
	}

}
