/*
 * Shows image items in a three-column grid whose rows each hold up to three thumbnail cells. Items
 * come either from paged server responses or from locally stored recently viewed images.
 * onDataReceive or loadDBData append DecoItemModel objects and refresh, and customGetView maps row
 * p to objects 3p to 3p+2 and tags each cell with its model. requestData keeps the request with
 * page 1, and each nextRequestData raises the page and writes it into that same request. Tapping a
 * cell passes its model to the listener set by setOnImageClickListener.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.RecentlyItemDB;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DecoItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class ImageItemListView extends WallpaperEasyListView{

	final static int ROW_ITEM_COUNT = 3;
	OnImageClickListener mImageClick;
	/**
	 * Reads the model that customGetView stored as the cell's tag; without a registered listener
	 * the tap is dropped.
	 */
	View.OnClickListener mViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DecoItemModel model = (DecoItemModel)v.getTag();
			if ( mImageClick != null )
				mImageClick.OnClick(model, ImageItemListView.this);
		}
	};
	
	/**
	 * Becomes true only in initListView, and checkInit reports it.
	 */
	private boolean initFlag;
	Context mContext;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;
	
	int mPage;
	/**
	 * Stays null until requestData runs, so nextRequestData returns null before that.
	 */
	RequestData mRequest;
	
	public interface OnImageClickListener {
		public void OnClick(DecoItemModel model, ImageItemListView view);
	}
	
	public ImageItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public ImageItemListView(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context) {
		// ColorDrawable(0) is fully transparent, so pressed rows get no visible highlight.
		this.setSelector(new ColorDrawable(0));
		initFlag = false;
		imageLoader = ImageLoader.getInstance();
		
		this.setColumnCount(ROW_ITEM_COUNT);

		imageLoader = ImageLoader.getInstance();
		// loading_thumbnail stands in while loading, for an empty URL and on failure, and results
		// are cached in memory and on disk.
		imageLoaderOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_thumbnail)
			.showImageForEmptyUri(R.drawable.loading_thumbnail)
			.showImageOnFail(R.drawable.loading_thumbnail)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		
		this.mContext = context;
	}
	
	public boolean checkInit() {
		return initFlag;
	}
	
	@Override
	public void initListView() {
		super.initListView();
		initFlag = true;
	}
	
	@Override
	public void requestData(RequestData req) {
		super.requestData(req);
		
		mRequest = req;
		mPage = 1;
	}

	@Override
	public void onDataReceive(int tid, ResponseData response) {
		// Only transaction id 0 that passes reponseCheck is handled; a total of 0 or less keeps
		// the earlier total.
		if ( tid == 0 ) {
			if ( RequestUtility.reponseCheck(response) ) {
				
				int totalItem = Utility.parseInt( response.getItemValue("totalItem"));
				if ( totalItem > 0 )
					setTotalItemCount(totalItem);
				
				int cnt =  response.getItemArrayCount();
				for (int i=0; i<cnt; ++i) {
					DecoItemModel model = new DecoItemModel();
					model.idx = response.getItemArrayValue(i, "idx");
					model.product =  response.getItemArrayValue(i, "product");
					model.title =  response.getItemArrayValue(i, "title");
					model.orgImgUrl =  response.getItemArrayValue(i, "orgImgUrl");
					model.listImgUrl =  response.getItemArrayValue(i, "listImgUrl");
					model.premiumYn =  response.getItemArrayValue(i, "premiumYn");
					model.fontFileUrl =  response.getItemArrayValue(i, "fontFileUrl");		
					model.overlayImg =  response.getItemArrayValue(i, "overlayImg");
					model.created =  response.getItemArrayValue(i, "created");
					
					this.addObject(model);
				}
				refreshListView(); // 동적 리스트뷰 데이터 모두 추가 후 호출
			}
		}
	}
	
	@Override
	public RequestData nextRequestData() {
		if ( mRequest != null )
		{
			// Example: after requestData the page is 1, so successive calls write page=2, then
			// page=3, into the same request object.
			mPage++;
			mRequest.addParam("page", String.valueOf(mPage));
		}
		
		return mRequest;
	}
	
	@Override
	protected View customGetView(int position, View convertView,
			ViewGroup parent, List<Object> objectList) {
		ViewGroup layout;
		if ( convertView == null ) {		
			LayoutInflater inflater = getLayoutInflater();
			// Sizes are set only on a newly inflated row; recycled rows keep theirs.
			layout = (ViewGroup)inflater.inflate(R.layout.list_image_item, parent, false);
			
			// 이미지 사이즈는 상위 레이아웃에 따라 가변이므로, 여기서 동적으로 지정
			initChildLayoutParam(layout);
		} else {	
			layout =  (ViewGroup)convertView;
		}
		
		FreeWallUtil.setGlobalFont(mContext, layout);
		
		for( int i=0; i<layout.getChildCount(); ++i ) {
			// Example: with 7 objects, row 2 covers indices 6, 7 and 8. Only the first cell is
			// shown, and the other two are INVISIBLE, which keeps the row's spacing.
			int index =  (position * ROW_ITEM_COUNT) + i;
			ViewGroup childLayout = (ViewGroup) layout.getChildAt(i);
			if (index < objectList.size()) {
				childLayout.setVisibility(View.VISIBLE);
				DecoItemModel model = (DecoItemModel) objectList.get(index);
				setChildItemData(childLayout,  model);
				
				childLayout.setTag(model);
				childLayout.setOnClickListener(mViewClick);
			} else {
				childLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		return layout;
	}
	
	private void setChildItemData( ViewGroup layout,  DecoItemModel model ) {
		
		ImageView thumbImg = (ImageView) layout.findViewById(R.id.imgThumbnail);
		imageLoader.displayImage(model.listImgUrl, thumbImg, imageLoaderOptions);
		// The premium badge is visible only for premiumYn "Y"; otherwise it is hidden but still
		// takes space.
		if ( Utility.isEqual(model.premiumYn, "Y") )
			layout.findViewById(R.id.imgPremium).setVisibility(View.VISIBLE);
		else
			layout.findViewById(R.id.imgPremium).setVisibility(View.INVISIBLE);
	}
	
	// 이미지 사이즈는 상위 레이아웃에 따라 가변이므로, 여기서 동적으로 지정
	private void initChildLayoutParam(ViewGroup layout) {
		for ( int i=0; i<layout.getChildCount(); ++i) {
			// Here the whole cell gets the size, while a font list cell sizes only its image; the
			// one cached params object is shared by every cell.
			View childLayout = layout.getChildAt(i);
			childLayout.setLayoutParams(getImageParam());
		}
	}
	
	// 그리드 셀 너비 기준으로 3:4 비율의 높이를 계산
	private LinearLayout.LayoutParams imgParam;
	private LinearLayout.LayoutParams getImageParam() {
		if ( imgParam == null ) {
			int imgHeight = measureImgHeight(this.getContext());
			imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight, 1.0f);
		}
		return imgParam;
	}
	
	private int measureImgHeight(Context context) {
		// 패딩값 빼고 나머지 공간 나눈다. 비율규격은 직접 지정할 수없음
		int padding = convertDpToPixcel(this.getContext(), 44);
		// Example at a width of 1080 px and density 3: padding is 132 px, (1080-132)/3 = 316 px of
		// width, and times 1.3333 that gives a height of 421 px after truncation.
		int imgWidth = (int) (((WallpaperApplication)context.getApplicationContext()).getDisplayWidth() - padding) / ROW_ITEM_COUNT;
		int imgHeight = (int) (imgWidth * 1.3333); 
		return imgHeight;
	}
	
	private int convertDpToPixcel(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
	
	public void loadDBData() {
		// 로컬디비에 저장된 최근보기 데이터를 읽어 리스트 갱신
		RecentlyItemDB db = new RecentlyItemDB( getContext().getApplicationContext());
		// Models are appended after the existing objects; a null result adds nothing, and the list
		// is still refreshed.
		DecoItemModel[] models =  db.selectItemModel("IMAGE", null);
		if ( models != null ) {
			for( DecoItemModel model:models )
				this.addObject(model);
		}
		db.close();
		this.refreshListView();
	}
	
	public void setOnImageClickListener(OnImageClickListener listener) {
		mImageClick = listener;
	}
}
