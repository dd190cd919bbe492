/*
 * Shows font items in a three-column grid, where each list row holds up to three item cells. Items
 * come either from a paged server response or from the locally stored recently viewed fonts.
 * onDataReceive and loadDBData append DecoItemModel objects and then refresh, and customGetView
 * maps row position p to objects 3p to 3p+2. requestData stores the request and resets the page to
 * 1, and each nextRequestData raises the page and writes it into that same request object. A tap
 * on a cell hands that cell's model to the listener set with setOnFontClickListener.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class FontItemListView extends WallpaperEasyListView{
	/**
	 * Cells per row: used for the column count, to turn a row position into object indices, and to
	 * divide the screen width.
	 */
	final static int ROW_ITEM_COUNT = 3;
	View.OnClickListener mViewClick;
	OnFontClickListener mFontClick;
	/**
	 * Kept from requestData and changed by nextRequestData with the next page number; stays null
	 * until requestData runs.
	 */
	RequestData mRequestData;
	int mPage;
	
	/**
	 * Set only by initListView and read by checkInit.
	 */
	boolean initFlag;

	/**
	 * Built once on first need, and the same object is shared by the image view of every cell.
	 */
	private LinearLayout.LayoutParams imgParam;

	
	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;
	
	public interface OnFontClickListener {
		public void OnClick(DecoItemModel fontModel, FontItemListView target);
	}
	
	public FontItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setColumnCount(ROW_ITEM_COUNT);
		initFlag = false;
		imageLoader =  ImageLoader.getInstance();
		
		this.setColumnCount(ROW_ITEM_COUNT);

		imageLoader = ImageLoader.getInstance();
		imageLoaderOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_thumbnail)
			.showImageForEmptyUri(R.drawable.loading_thumbnail)
			.showImageOnFail(R.drawable.loading_thumbnail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		
		// Each cell carries its DecoItemModel as the view tag, set in customGetView; with no
		// listener registered the tap is ignored.
		mViewClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				DecoItemModel model = (DecoItemModel) v.getTag();
				
				if ( mFontClick != null ) {
					mFontClick.OnClick(model, FontItemListView.this);
				}
			}
		};		
	}

	public FontItemListView(Context context) {
		super(context);

		this.setColumnCount(ROW_ITEM_COUNT);
		initFlag = false;
		imageLoader =  ImageLoader.getInstance();
		
		this.setColumnCount(ROW_ITEM_COUNT);

		imageLoader = ImageLoader.getInstance();
		imageLoaderOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading_thumbnail)
			.showImageForEmptyUri(R.drawable.loading_thumbnail)
			.showImageOnFail(R.drawable.loading_thumbnail)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
		
		mViewClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				DecoItemModel model = (DecoItemModel) v.getTag();
				
				if ( mFontClick != null ) {
					mFontClick.OnClick(model, FontItemListView.this);
				}
			}
		};			
	}
	
	public void loadDBData() {
		// 로컬디비에 저장된 최근보기 데이터를 읽어 리스트 갱신
		RecentlyItemDB db = new RecentlyItemDB( getContext().getApplicationContext());
		// Rows are appended after whatever objects the list already holds; a null result adds
		// nothing, but the list is still refreshed.
		DecoItemModel[] models =  db.selectItemModel("FONT", null);
		if ( models != null ) {
			for( DecoItemModel model:models )
				this.addObject(model);
		}
		db.close();
		this.refreshListView();
	}
	

	@Override
	public void onDataReceive(int tid, ResponseData response) {
		// Only transaction id 0 is handled, and only when reponseCheck passes; any other response
		// leaves the list as it was.
		if ( tid == 0 ) {
			if ( RequestUtility.reponseCheck(response) ) {
				
				int totalItem = Utility.parseInt( response.getItemValue("totalItem"));
				// A total of 0 or less keeps the total that was set before.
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
	
	// 자식 클래스에서 초기화 처리후 반드시 호출
	@Override
	public void initListView() {
		super.initListView();
		initFlag = true;
		
		// A transparent selector means the list draws no highlight behind a pressed row.
		Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
		this.setSelector(drawable);
	}
	
	public boolean checkInit() {
		return initFlag;
	}

	@Override
	public RequestData nextRequestData() {
		// Example: after requestData the page is 1, so the first call writes page=2 and the next
		// writes page=3. With no stored request it returns null and leaves the page unchanged.
		if ( mRequestData != null )
		{
			mPage++;
			mRequestData.addParam("page", String.valueOf(mPage));
		}
		return mRequestData;
	}
	
	@Override
	public void requestData(RequestData req) {
		super.requestData(req);
		
		mRequestData = req;
		// Resetting to 1 here makes the following nextRequestData ask for page 2.
		mPage = 1;
	}
	@Override
	protected View customGetView(int position, View convertView, ViewGroup parent, List<Object> objectList) {
		ViewGroup layout;
		// Image size params are applied only when a row view is inflated; a recycled row keeps
		// them and only gets new data.
		if ( convertView == null ) {		
			LayoutInflater inflater = getLayoutInflater();
			layout = (ViewGroup) inflater.inflate(R.layout.list_font_item, parent, false);
			
			// 이미지 사이즈는 상위 레이아웃에 따라 가변이므로, 여기서 동적으로 지정
			initChildLayoutParam(layout);
		} else {
			layout =  (ViewGroup)convertView;
		}
		
		for( int i=0; i<layout.getChildCount(); ++i ) {
			// Example: row 2 with 8 objects gives indices 6 and 7 for the first two cells. Index 8
			// is past the end, so the third cell is hidden with INVISIBLE, which keeps its space
			// so the row stays aligned.
			int index =  (position * ROW_ITEM_COUNT) + i;
			ViewGroup childLayout = (ViewGroup) layout.getChildAt(i);
			if (index < objectList.size()) {
				childLayout.setVisibility(View.VISIBLE);
				DecoItemModel mFontModel = (DecoItemModel) objectList.get(index);
				setChildItemData(childLayout, mFontModel);
				
				// mViewClick reads this tag back to know which font was tapped.
				childLayout.setTag(mFontModel);
				childLayout.setOnClickListener(mViewClick);
			} else {
				childLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		return layout;
	}
	
	private void setChildItemData( ViewGroup layout, DecoItemModel model ) {
		
		TextView mTextTitle = (TextView) layout.findViewById(R.id.textTitle);
		mTextTitle.setText(model.title);

		ImageView thumbImg = (ImageView) layout.findViewById(R.id.imgFont);
		// The loader shows loading_thumbnail while loading, for an empty URL and on failure, and
		// caches results in memory and on disk.
		imageLoader.displayImage(model.listImgUrl, thumbImg, imageLoaderOptions);
		
		// The premium badge shows only when premiumYn equals "Y"; any other value hides it while
		// keeping its space.
		if ( Utility.isEqual(model.premiumYn, "Y") )
				layout.findViewById(R.id.imgPremium).setVisibility(View.VISIBLE);
		else
			layout.findViewById(R.id.imgPremium).setVisibility(View.INVISIBLE);
	}
	
	// 이미지 사이즈는 상위 레이아웃에 따라 가변이므로, 여기서 동적으로 지정
	private void initChildLayoutParam(ViewGroup layout) {
		for ( int i=0; i<layout.getChildCount(); ++i) {
			// Only the imgFont view in each cell gets the computed size, not the whole cell.
			View imgFont = ((ViewGroup)layout.getChildAt(i)).findViewById(R.id.imgFont);
			imgFont.setLayoutParams(getImageParam());
		}
	}
	
	// 그리드 셀 기준으로 이미지,아래 스트링 영역 다 포함한 전체 영역값을 1:1비율로 계산
	// 아래 스트링 영역은 34dp 만큼 뺀다.
	private LinearLayout.LayoutParams getImageParam() {
		if ( imgParam == null ) {
			int imgHeight = measureImgHeight(this.getContext());
			imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgHeight, 1.0f);
		}
		return imgParam;
	}
	
	private int measureImgHeight(Context context) {
		// 패딩값이랑 텍스트영역 빼고 나머지 공간 나눈다. 비율규격은 직접 지정할 수없음
		int padding = convertDpToPixcel(this.getContext(), 48);
		// Example at a width of 1080 px and density 3: padding is 144 px, (1080-144)/3 = 312 px
		// per cell, the text area is 102 px, and the image height is 312-102 = 210 px. Integer
		// division and truncation drop any fractions.
		int imgWidth = (int) (((WallpaperApplication)context.getApplicationContext()).getDisplayWidth() - padding) / ROW_ITEM_COUNT;
		int textHeight = convertDpToPixcel(this.getContext(), 34);
		
		int imgHeight = imgWidth - textHeight; 
		return imgHeight;
	}
	
	private int convertDpToPixcel(Context context, int dp) {
		// Multiplies by screen density and truncates; for example, 34 dp at density 2.75 gives 93
		// px.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
	
	public void setOnFontClickListener(OnFontClickListener fontClick) {
		mFontClick = fontClick;
	}
}
