/*
 * Lists events one per row, each with a banner image whose height is resized to keep the image's
 * aspect ratio. Both constructors run init to set up uncached image loading. onDataReceive handles
 * only request code 0: when RequestUtility accepts the response it stores the total count,
 * converts each array entry to an EventModel, appends it and refreshes. Active events open their
 * landing URL on click after sending a click log and, for CPI events, registering a CPI record;
 * ended events are dimmed, turned grayscale and show a toast on click.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class EventListView extends WallpaperEasyListView {

	private Context mContext;

	private ImageLoader imageLoader;
	private DisplayImageOptions imageLoaderOptions;

	public EventListView(Context context) {
		super(context);
		init(context);
	}

	public EventListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		imageLoader = ImageLoader.getInstance();
		imageLoaderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_thumbnail)
				.showImageForEmptyUri(R.drawable.loading_thumbnail)
				.showImageOnFail(R.drawable.loading_thumbnail)
				.cacheInMemory(false).cacheOnDisk(false).build();
	}

	/**
	 * Other request codes are ignored, as are responses that reponseCheck rejects.
	 */
	@Override
	public void onDataReceive(int requestCode, ResponseData response) {
		switch (requestCode) {
		case 0:
			if (RequestUtility.reponseCheck(response)) {

				int totalItem = Utility.parseInt(response
						.getItemValue("totalItem"));
				if (totalItem > 0) {
					setTotalItemCount(totalItem);
				}

				for (int i = 0; i < response.getItemArrayCount(); i++) {
					EventModel item = new EventModel();
					item.idx = response.getItemArrayValue(i, "idx");
					item.title = response.getItemArrayValue(i, "title");
					item.imgUrl = response.getItemArrayValue(i, "imgUrl");
					item.landingUrl = response.getItemArrayValue(i, "landingUrl");
					item.eventYn = response.getItemArrayValue(i, "eventYn");
					item.cpiYn = response.getItemArrayValue(i, "cpiYn");
					item.cpiTime = response.getItemArrayValue(i, "cpiTime");
					item.cpiPackageName = response.getItemArrayValue(i, "cpiPackageName");
					item.cpiChkPakcageName = response.getItemArrayValue(i, "cpiChkPackageName");
					item.cpiPlatform = response.getItemArrayValue(i, "cpiPlatform");
					item.created = response.getItemArrayValue(i, "created");

					addObject(item);
				}

				refreshListView();
			}
			break;
		}
	}

	/**
	 * Always null, so this view supplies no follow-up request.
	 */
	@Override
	public RequestData nextRequestData() {
		return null;
	}

	/**
	 * One event per row, so position indexes data directly.
	 */
	@Override
	protected View customGetView(int position, View convertView, ViewGroup parent, List<Object> data) {
		LayoutInflater layoutInflater = getLayoutInflater();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_event_item, parent, false);
		}

		final EventModel item = (EventModel) data.get(position);
		ImageView imgEvent = (ImageView) convertView.findViewById(R.id.imageViewEvent);
		imageLoader.displayImage(item.imgUrl, imgEvent, imageLoaderOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			
			@Override
			public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
				// resize the view height to keep the image aspect ratio
				view.getViewTreeObserver().addOnPreDrawListener
			    (
			        new ViewTreeObserver.OnPreDrawListener() 
			        {
			            @Override
			            public boolean onPreDraw() 
			            {
			            	int lyWidth = view.getMeasuredWidth();
			            	int imgHeight = loadedImage.getHeight();
			            	int imgWidth = loadedImage.getWidth();
			            	// Height-to-width ratio of the loaded bitmap applied to the view's
			            	// measured width; an 800x400 image in a 1000-pixel-wide view gives
			            	// rate 0.5 and height 500.
			            	float rate = (float)imgHeight / (float)imgWidth;
			            	int resizeHeight = (int)(lyWidth * rate);
			            	
			            	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			            	params.height = resizeHeight;
			            	view.setLayoutParams(params);
			            	// runs once: each setLayoutParams lays out again and would call this again
			            	view.getViewTreeObserver().removeOnPreDrawListener(this);
			            	
			                
			                // Returning true lets the current draw go ahead with the new height.
			                return true;
			            }
			        }
			    );
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		});

		RelativeLayout layProgressState = (RelativeLayout) convertView.findViewById(R.id.layoutDarkenEvent);
		if (Utility.isEqual(item.eventYn, "Y")) {
			layProgressState.setVisibility(View.INVISIBLE);
			// Cleared because a recycled row may still carry the grayscale filter from an ended
			// event.
			imgEvent.clearColorFilter();
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sendLog(item.idx);
					if(Utility.isEqual(item.cpiYn, "Y")) {
						CpiData cpiData = new CpiData("kr.co.pelrerex.mokeywallpaper_v3.cpi.send.EventListCpiComplete", 
																				item.cpiPackageName, item.cpiChkPakcageName, item.cpiPlatform,   
																				item.idx, 
																				"", "", 
																				"", 
																				Utility.parseInt(item.cpiTime)*60000);
						
						CpiUtiltiy.addCpiData(mContext, cpiData);
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.landingUrl));
					// Needed because getContext() is not guaranteed to be an Activity, and
					// starting an activity from a non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);

				}
				
			});
		} else {
			layProgressState.setVisibility(View.VISIBLE);

			ColorMatrix matrix = new ColorMatrix();
			// Saturation 0 renders the banner in grayscale to mark the event as ended.
			matrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
			imgEvent.setColorFilter(filter);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utility.showToast(getContext(), "종료 된 이벤트 입니다.");

				}
			});
		}
		FreeWallUtil.setGlobalFont(mContext, convertView);
		return convertView;
	}

	/**
	 * Sends a click log for the event; the response listener is set after the request is issued
	 * and ignores the result.
	 */
	private void sendLog(String idx) {
		EasyParser easyParser = RequestUtility.createParser();
		RequestData rd = RequestUtility.createRequestData(mContext, "wp_event_log.json");
		rd.addParam("idx", idx);
		rd.addParam("logType", "C");
		easyParser.requestData(rd);
		easyParser.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onResponse(int requestCode, ResponseData jsonData) {}
		});
		
	}

	/**
	 * Plain holder for one event row, filled field by field in onDataReceive.
	 */
	public class EventModel {
		public String idx;
		public String title;
		public String imgUrl;
		public String landingUrl;
		public String eventYn;
		public String cpiYn;
		public String cpiTime;
		public String cpiPackageName;
		public String cpiChkPakcageName;
		public String cpiPlatform;
		public String created;
	}
}
