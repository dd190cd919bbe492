/*
 * Shows tags in one of three modes (recommended, the member's own tags, and tags marked for
 * deletion), filling its rows from server responses passed to onDataReceive. In my-tag mode it
 * also updates the shared tag index list and tag limit held by Constans. customGetView uses
 * listMode to choose which icons a row shows, attaches the row's model under tag_1 and gives every
 * row the same click listener. A click does one of three things: in my-tag mode it sends a
 * tag-check request and opens SearchActivity, in delete mode it toggles the row in a
 * pending-delete list, and in recommend mode it posts an insert request that removes the row once
 * it succeeds. Callers must read getDelTagICnt before getDelTagIdx, because getDelTagIdx empties
 * the pending list.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import kr.co.pelrerex.mokeywallpaper_v3.activity.SearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.TagArrayModel;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class TagListView extends WallpaperEasyListView {

	// listMode 0:태그추천 1:내태그 2:태그삭제
	
	
	Context							mContext;
	RequestData						mRequestData;
	ProgressDialog					mProgressDia;
	/**
	 * These are the listMode codes used by onDataReceive and the click listener; customGetView
	 * compares listMode against the literals 0, 1 and 2, so these values must stay equal to those
	 * literals.
	 */
	private final int 						TAG_RECOMMEND 		= 0;
	private final int 						TAG_MY 				= 1;
	private final int 						TAG_DEL 			= 2;
	private final int						MODE_TAG			= 1001;
	private final int						MODE_DEL			= 1002;
	private final int 						MODE_ADD			= 1003;	
	
	/**
	 * Starts in recommend mode; only changeMode changes it.
	 */
	int listMode = 0; 
	
	
	public TagListView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	@Override
	public void requestData(RequestData requestData) {
		super.requestData(requestData);
		this.mRequestData = null;
		this.mRequestData = requestData;
		
	}
	
	/**
	 * Only switches the mode and redraws the rows already loaded; no new request is made here.
	 */
	public void changeMode(int index){
		listMode = index;
		refreshListView();
		
	}
	
	/**
	 * Rows marked for deletion; contains and remove rely on TagArrayModel's equals.
	 */
	ArrayList<TagArrayModel> mTgmArrayList = new ArrayList<TagArrayModel>();
			
	public void removeDeleteTagList(){
		mTgmArrayList.clear();	
	}
	
    Handler mHandler;
    
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
	
	@Override
	public RequestData nextRequestData() {
		return null;
	}
	

	@Override
	public void onDataReceive(int requestCode, ResponseData responseData) {
		// Only request code 0 is handled, and a response that fails reponseCheck leaves the
		// current rows untouched.
		if(requestCode == 0) {
			if (RequestUtility.reponseCheck(responseData)) {
				// Rows are cleared before totalItem is read, so a total of 0 refreshes an empty
				// model and, in my-tag mode, clears the shared tag list.
				removeAllObject();
				int totalItem = Utility.parseInt(responseData.getItemValue("totalItem"));
				
				// tagLimit is read only in my-tag mode, so Constans.maxTagCnt keeps its earlier
				// value until a my-tag list loads; addUserTag checks against it.
				if(listMode == TAG_MY){
					int tagMax = 0;
					tagMax = Utility.parseInt(responseData.getItemValue("tagLimit"));
					Constans.maxTagCnt = tagMax;
				}
				
				// A negative total matches neither branch and falls through to parsing rows
				// without setting the total count.
				if (totalItem > 0) {
					setTotalItemCount(totalItem);
				} else if (totalItem == 0) {
					if(listMode == TAG_MY){
						Constans.getInst().clearMyTagList();
					}
					refreshListView();
					return;
				}
				
				int count = responseData.getItemArrayCount();
				// Collects every row's idx, but it is stored in Constans only in my-tag mode,
				// where it replaces the whole shared list.
				ArrayList<String> myTagList = new ArrayList<String>();
				for (int i = 0; i < count; i++) {
					TagArrayModel tgmItem = new TagArrayModel();
					tgmItem.setIdx(responseData.getItemArrayValue(i, "idx"));
					tgmItem.setTitle(responseData.getItemArrayValue(i, "title"));
					tgmItem.setImgCnt(responseData.getItemArrayValue(i, "imgCnt"));
					tgmItem.setCreated(responseData.getItemArrayValue(i, "created"));
					tgmItem.setTagCheckYn(responseData.getItemArrayValue(i, "tagCheckYn"));
					this.addObject(tgmItem);
					
					myTagList.add(tgmItem.getIdx());
				}
				
				if(listMode == TAG_MY){
					Constans.getInst().clearMyTagList();
					Constans.getInst().setMyTagList(myTagList);
				}
				
				refreshListView();
			}
		}
	}
	
	@Override
	protected View customGetView(int position, View convertView, ViewGroup parent, List<Object> list) {
		TagArrayModel tagItem = (TagArrayModel) list.get(position);
		LayoutInflater inflater = getLayoutInflater();
		ViewHolder mViewHolder;
		// A new cell is inflated only when there is no recycled view; its holder is kept under
		// tag_2.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_tagcell, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.relaTagCell		 = (RelativeLayout) convertView.findViewById(R.id.relaTagCell);
			mViewHolder.imgArrow		 = (ImageView) convertView.findViewById(R.id.imgArrow);
			mViewHolder.imgbtnAddBtn	 = (ImageView) convertView.findViewById(R.id.imgbtnAddBtn);
			mViewHolder.imgbtnDelBtn	 = (ImageView) convertView.findViewById(R.id.imgbtnDelBtn);
			mViewHolder.imgNewIcon	 	 = (ImageView) convertView.findViewById(R.id.imgNewIcon);
			mViewHolder.textTagTitle	 = (TextView) convertView.findViewById(R.id.textTagTitle);
			
			convertView.setTag(R.string.tag_2, mViewHolder);
		}
		
		// The font is applied on every bind, so recycled cells get it too.
		FreeWallUtil.setGlobalFont(mContext, convertView);

		mViewHolder = (ViewHolder) convertView.getTag(R.string.tag_2);
		
		mViewHolder.textTagTitle.setText(tagItem.getTitle());
		
		// Each branch sets the visibility of all four icons because a recycled cell may still show
		// the state of a row drawn in another mode.
		if(listMode == 0){ 			/// 리스트 태그추천 
			mViewHolder.imgNewIcon.setVisibility(View.GONE);
			mViewHolder.imgArrow.setVisibility(View.GONE);
			mViewHolder.imgbtnAddBtn.setVisibility(View.VISIBLE);
			mViewHolder.imgbtnDelBtn.setVisibility(View.GONE);
			
			// The listener and model are reattached on every bind, since a recycled cell may still
			// carry an earlier row's model.
			mViewHolder.relaTagCell.setOnClickListener(mClickListener);
			mViewHolder.relaTagCell.setTag(R.string.tag_1, tagItem);
			
		}else if(listMode == 1){	///리스트  내태그 
			if(Utility.isEqual(tagItem.getTagCheckYn(), "N")){
				mViewHolder.imgNewIcon.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.imgNewIcon.setVisibility(View.GONE);
			}
			mViewHolder.imgArrow.setVisibility(View.VISIBLE);
			mViewHolder.imgbtnAddBtn.setVisibility(View.GONE);
			mViewHolder.imgbtnDelBtn.setVisibility(View.GONE);
			mViewHolder.relaTagCell.setOnClickListener(mClickListener);
			mViewHolder.relaTagCell.setTag(R.string.tag_1, tagItem);
			
		}else if(listMode == 2){	///리스트  삭제태그  
			mViewHolder.imgNewIcon.setVisibility(View.GONE);
			mViewHolder.imgArrow.setVisibility(View.GONE);
			mViewHolder.imgbtnAddBtn.setVisibility(View.GONE);
			mViewHolder.imgbtnDelBtn.setVisibility(View.VISIBLE);
			
			mViewHolder.relaTagCell.setOnClickListener(mClickListener);
			mViewHolder.relaTagCell.setTag(R.string.tag_1, tagItem);
			
			// The delete icon's activated state mirrors pending-delete membership; deleteTag
			// toggles membership and calls refreshListView, which redraws this state.
			if(mTgmArrayList.contains(tagItem)){
				mViewHolder.imgbtnDelBtn.setActivated(true);
			}else{
				mViewHolder.imgbtnDelBtn.setActivated(false);
			}
			
			
		}
		
		convertView.setTag(R.string.tag_2, mViewHolder);
		
		return convertView;
	}
	
	
	private class ViewHolder {
		
		RelativeLayout 				relaTagCell;
		TextView 					textTagTitle;
		ImageView 					imgArrow;
		ImageView 					imgbtnAddBtn;
		ImageView 					imgbtnDelBtn;
		ImageView 					imgNewIcon;
	}
	
	
	/**
	 * The tag-check response is received and ignored.
	 */
	OnResponseListener tagCheckOnResponseListener = new OnResponseListener() {

		@Override
		public void onResponse(int responseCode, ResponseData responseData) {

		}
	};
					
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TagArrayModel mTagitem = (TagArrayModel) v.getTag(R.string.tag_1);
			
			// Only relaTagCell is given this listener, and only in the three modes below.
			if(v.getId() == R.id.relaTagCell){
				if(listMode == TAG_MY){
					sendTagCheck(mTagitem.getIdx());  /// tag_check
					
					Intent i = new Intent(mContext, SearchActivity.class);
					i.putExtra("TagIdx", mTagitem.getIdx());
					i.putExtra("TagNm", mTagitem.getTitle());
					i.putExtra("SEARCH_TYPE", 1000);
					mContext.startActivity(i);
					
				}else if(listMode == TAG_DEL){
					deleteTag(mTagitem);
					
				}else if(listMode == TAG_RECOMMEND){
					String tagTile = mTagitem.getTitle();
					String tagIdx = mTagitem.getIdx();
					
					// The row's position is kept so the insert callback can remove that row after
					// the server accepts the tag.
					int position = getPositionForView(v);
					
					addUserTag(tagTile,tagIdx,position);
					
				}
			}	
		}
	};
	
	/**
	 * Fire-and-forget request; its result goes to the empty tagCheckOnResponseListener.
	 */
	private void sendTagCheck(String idxNun){
		
		EasyParser easyParser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(mContext, "wp_user_tag_check.json");
		requestData.addParam("tagNum", idxNun);
		easyParser.setOnResponseListener(tagCheckOnResponseListener);
		easyParser.requestData(requestData);
	}
	
	private void deleteTag(TagArrayModel tgItem){
		
		if(! mTgmArrayList.contains(tgItem)){
			mTgmArrayList.add(tgItem);
		}else{
			mTgmArrayList.remove(tgItem);
		}

		
		refreshListView();
		
	}
	
	public String getDelTagIdx(){
		String delTgIdx = "";
		// For pending tags with idx 3 and 7 the result is "3|7|", with a trailing separator; an
		// empty list gives an empty string.
		for(int i = 0 ; i < mTgmArrayList.size() ; i ++){
			
			delTgIdx += mTgmArrayList.get(i).getIdx() + "|" ;
		}
		// Reset after building, so getDelTagICnt returns 0 from here on.
		mTgmArrayList = new ArrayList<TagArrayModel>();
		return delTgIdx;
	}
	
	public int getDelTagICnt(){
		int delTgCnt = mTgmArrayList.size();
		return delTgCnt;
	}
	
	
	
	/**
	 * The insert callback reads these fields rather than its own arguments, so it sees the values
	 * from the most recent addUserTag call.
	 */
	String TAGNM, TAGIDX;
	int addPos;
	
	public void addUserTag(String tagTile, String tagIdx , int count){
		// The limit check uses equality: with maxTagCnt 10 and ten stored tags the add is refused.
		// Duplicates are detected by tag index.
		if(Constans.getInst().getMyTagList().size() == Constans.maxTagCnt){
			Utility.showToast(mContext, "태그는 "+Constans.maxTagCnt+"개까지 등록할 수 있습니다.");
		}else if(Constans.getInst().getMyTagList().contains(tagIdx)){
			Utility.showToast(mContext, "이미 등록 된 태그입니다.");
		}else{
			showLoadingPopup("태그를 추가하는 중입니다.");
			EasyParser easyParser = RequestUtility.createParser();
			RequestData requestData = RequestUtility.createRequestData(mContext, "wp_user_tag_insert.json");
			requestData.addParam("memberIdx", LoginManager.getMemberIdx(mContext));
			requestData.addParam("tag", tagTile);
			
			TAGNM = tagTile;
			addPos = count;
			
			easyParser.requestData(requestData);
			easyParser.setOnResponseListener(new OnResponseListener() {
				@Override
				public void onResponse(int responseCode, ResponseData responseData) {
					
					if (responseCode == 0 && RequestUtility.reponseCheck(responseData)) {
						// Adds the server's tagNum to the shared list so later limit and duplicate
						// checks count the new tag.
						Constans.getInst().addMyTagList(responseData.getItemValue("tagNum"));
						Utility.showToast(mContext, "\""+TAGNM+"\"태그가 등록 되었습니다.");
						
						removeObjectAtIndex(addPos);
						
						if(mHandler != null){
							// Message 1000 is sent only when getCount() is exactly 2 after the row
							// is removed.
							int size = getCount()-2;
							if(size == 0){
								Message message = new Message();
								message.what = 1000;
							    mHandler.sendMessage(message);
							}
						}
						
						refreshListView();
						
					} else {
						hideLoadingPopup();
						Utility.showToast(mContext, "태그 등록 실패");
					}
					// Runs after both outcomes, so the dialog is always closed once a response
					// arrives.
					hideLoadingPopup();
				}
			});
		}
	}
	
	
	
	
	
	private void showLoadingPopup(String popupMessage) {
		// Each call creates a new dialog; hideLoadingPopup dismisses only the one created most
		// recently.
		mProgressDia = new ProgressDialog(mContext);
		mProgressDia.setMessage(popupMessage);
		mProgressDia.show();
	}

	private void hideLoadingPopup() {
		// The null check covers a hide that comes before any show.
		if (mProgressDia != null) {
			mProgressDia.dismiss();
		}
	}
	
	
}
