/*
 * Shows Hall of Fame photos in rows of up to three, and each row also shows a contest title and
 * product taken from its first photo. onDataReceive builds a PhotoListModel for each array entry,
 * appends it to the list, hands the batch to Constans, then refreshes. customGetView binds the
 * header and the three cells of row p from objects 3p to 3p+2. Tapping a photo opens
 * HallofFameImageDetailActivity with the photo's list index, and nextRequestData always returns
 * null.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.HallofFameActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.HallofFameImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class HallofFameListView extends WallpaperEasyListView{

	Context mContext;
	private final int ROW_ITEM_COUNT = 3;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;
	
	public HallofFameListView(Context context) {
		super(context);
		init(context);
	}
	public HallofFameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * Ignores cnt and always passes 1 to the base class.
	 */
	@Override
	public void setExtraItemCnt(int cnt) {
		super.setExtraItemCnt(1);
	}
	
	public void setActivity( HallofFameActivity activity ) {
		mActivity = activity;
	}
	
	HallofFameActivity mActivity;
	/**
	 * Called by both constructors. It sets the column count, keeps the context for font setup,
	 * measuring and starting activities, and prepares the inflater and the image loader options.
	 */
	public void init(Context context) {
		this.setColumnCount(ROW_ITEM_COUNT);
		mContext = context;
		
		mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = ImageLoader.getInstance();
		imageLoaderOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_thumbnail)
			.showImageForEmptyUri(R.drawable.loading_thumbnail)
			.showImageOnFail(R.drawable.loading_thumbnail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	}
	
	@Override
	public void requestData(RequestData req) {
		super.requestData(req);
		mRequest = req;
	}
	
	@Override
	public void onDataReceive(int tid, ResponseData response) {
		// The transaction id and reponseCheck are not consulted here; the total is updated only
		// when it is above 0.
		int totalItem = Utility.parseInt( response.getItemValue("totalItem"));
		if ( totalItem > 0 )
			setTotalItemCount(totalItem);
		
		int cnt =  response.getItemArrayCount();

		ArrayList<PhotoListModel> modelList = new ArrayList<PhotoListModel>();
		
		for (int i=0; i<cnt; ++i) {
			PhotoListModel model = new PhotoListModel();
			model = model.CreateDataModel(response, i);
			modelList.add(model);
			addObject(model);
		}
		// modelList holds only this response's models, while addObject also keeps every earlier
		// one.
		Constans.getInst().setNoAdHallofFameList(modelList);
		refreshListView(); // 동적 리스트뷰 데이터 모두 추가 후 호출
	}
	
	@Override
	protected View customGetView(int position, View convertView, ViewGroup parent, List<Object> objectList) {
		View layout;
		if ( convertView == null ) {
			layout = mInflater.inflate(R.layout.list_halloffame_item, parent, false);
		} else {
			layout = convertView;
		}
		
		// Applied on every bind, to fresh and recycled rows alike.
		FreeWallUtil.setGlobalFont(mContext, layout);
		
		// Example: row 1 starts at index 3, so its header comes from object 3 and its cells show
		// objects 3, 4 and 5 while they exist.
		int startIdx = position * ROW_ITEM_COUNT;
		PhotoListModel model = (PhotoListModel) objectList.get(startIdx);
		TextView titleView = (TextView) layout.findViewById(R.id.textContestTitle);
		TextView productView = (TextView) layout.findViewById(R.id.textContestProduct);
		titleView.setText(model.getContestTitle());
		productView.setText(model.getContestProduct());
		
		LinearLayout itemParent = (LinearLayout) layout.findViewById(R.id.layoutItemParent);
		if ( itemParent != null ) {
			for ( int i=0; i<itemParent.getChildCount(); ++i) {
				int index = startIdx + i;
				ViewGroup childLayout = (ViewGroup) itemParent.getChildAt(i);
				// Cells past the end are INVISIBLE rather than GONE, so the row keeps its three
				// slots.
				if (index < objectList.size()) {
					childLayout.setVisibility(View.VISIBLE);
					PhotoListModel item_model = (PhotoListModel) objectList.get(index);
					setChildItemData(childLayout, item_model, index);
				} else {
					childLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		return layout;
	}
	
	View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// tag_1 holds the photo's index in the whole list, and that index is sent as "Index".
			int itemSelect = Utility.parseInt(v.getTag(R.string.tag_1) + "");
			// Only the photo's view id opens the detail screen; the nickname text also has this
			// listener but matches no case, so tapping it does nothing.
			switch ( v.getId() ) {
			case R.id.imvImg:
				Constans.category = "HOF";
				Intent intent = new Intent(mContext, HallofFameImageDetailActivity.class);
				intent.putExtra("Index", itemSelect);
				// NEW_TASK lets startActivity run from mContext even when it is not an Activity
				// context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			break;
			}
		}
	};
	
	private void setChildItemData( ViewGroup layout, PhotoListModel model, int position ) {
		ImageView imvImg = (ImageView) layout.findViewById(R.id.imvImg);
		LinearLayout linearBelow = (LinearLayout) layout.findViewById(R.id.linearBelow);
		
		// The view's own params object is edited and set back on every bind.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imvImg.getLayoutParams();
		// Example: a display width of 1080 px gives 360 px per cell. With a 10 px left margin the
		// image is 340 px wide and 340 * 1.7 = 578 px high, and the text strip below gets the same
		// width.
		param.width = measureWidth(mContext) - param.leftMargin * 2;
		param.height = (int) ((float) param.width * 1.7f);
		imvImg.setLayoutParams(param);
		
		LinearLayout.LayoutParams belowParam = (LinearLayout.LayoutParams) linearBelow.getLayoutParams();
		belowParam.width = param.width;
		linearBelow.setLayoutParams(belowParam);
		
		TextView textIdView = (TextView) layout.findViewById(R.id.textId);

		imageLoader.displayImage(model.getImgListUrl(), imvImg, imageLoaderOptions);
		textIdView.setText(model.getNickName());
		
		imvImg.setOnClickListener(mClick);
		textIdView.setOnClickListener(mClick);
		
		// tag_1 holds the index into the whole object list, which mClick reads back as the "Index"
		// extra.
		imvImg.setTag(R.string.tag_1, position);
		imvImg.setTag(R.string.tag_2, model.getIdx());
		textIdView.setTag(position);
	}
	
	private int measureWidth(Context context) {
		// Integer division by 3 with no padding subtracted; the margins are taken off in
		// setChildItemData.
		int imgWidth = (int) ((WallpaperApplication)context.getApplicationContext()).getDisplayWidth() / ROW_ITEM_COUNT;
		return imgWidth;
	}
	
	@Override
	public RequestData nextRequestData() {
		return null;
	}

}
