/*
 * Lists the images for one tag, named by the TagNm and TagIdx intent extras, in a multi-column
 * list with banner, interstitial and native ads. setListView wires the list and requests page 1 of
 * wp_photo_tag_search_list.json. Each response builds one list with native ad entries interleaved
 * and one without, and stores both in the Constans singleton. Scrolling to the end requests the
 * next page while currentPage is below Constans.tagImgTotalPage and no request is pending, and
 * that page is appended to the stored lists. A tap opens an ad target, a premium dialog or
 * TagImageDetailActivity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.EzAdUtility;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class BtnTagImageListActivity extends FreeWallBaseActivity {
	
    PinterestAdapter tagImageAdapter;
    MultiColumnListView listTagImageList;
    String TagNm;
    String TagIdx;
    /**
     * Page number last reported by the server. The scroll listener raises it by one before each
     * next-page request, and the response then overwrites it with its page value.
     */
    int currentPage;

    /**
     * True from a next-page request until its response arrives. This stops the scroll listener
     * from sending duplicate requests while onScroll keeps firing at the end of the list.
     */
    boolean isLoading;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagimagelist);
        setGlobalFont(getWindow().getDecorView());
        listTagImageList = (MultiColumnListView) findViewById(R.id.listTagImageList);
        TagNm = getIntent().getStringExtra("TagNm");
        TagIdx = getIntent().getStringExtra("TagIdx");
        initActionBar();
        AdbrixTool.retention("category_tag");
        setListView();
	}

	@Override
	protected void onDestroy() {
   	  	// The banner is destroyed and hidden before the activity's own teardown.
   	  	if(bannerLayout!=null) bannerLayout.destroy();
        if(bannerLayout!=null) bannerLayout.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if(bannerLayout!=null) bannerLayout.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if(bannerLayout!=null) bannerLayout.onResume();
		// mInterstitialAdManager is created only in interstitialAdTrunEvent, on an item tap, so
		// showAd is called only when returning here after such a tap.
		if(mInterstitialAdManager != null) mInterstitialAdManager.showAd(this);
		super.onResume();
		
	}

	HybridAdControl bannerLayout;
	
	private void initActionBar() {
    	RelativeLayout actionLayout = (RelativeLayout) findViewById(R.id.relaActionBar);
    	
    	ImageButton btnBack = (ImageButton) actionLayout.findViewById(R.id.btnBack);
    	btnBack.setVisibility(View.VISIBLE);
    	btnBack.setOnClickListener(new View.OnClickListener() {
    	    
    	    @Override
    	    public void onClick(View v) {
    		    BtnTagImageListActivity.this.finish();
    	    }
    	});
    	
    	// Marks the shared category as BT; the item click paths set it again before opening the
    	// detail screen.
    	Constans.category = "BT";
    	
    	ImageView mIcon2 = (ImageView)  actionLayout.findViewById(R.id.imvLogo);
    	mIcon2.setVisibility(View.GONE);
    	TextView txt = (TextView) actionLayout.findViewById(R.id.textActionTitle);
    	txt.setText(TagNm);
    	// The title shows the tag name and, like the back button, closes the screen when tapped.
    	txt.setOnClickListener(new View.OnClickListener() {
    	    
            @Override
            public void onClick(View v) {
                BtnTagImageListActivity.this.finish();
            }
        });
	}
	
	/**
	 * Starts the banner and EzAdUtility ads, binds an empty PinterestAdapter, installs the paging
	 * scroll listener, then sends the first-page request.
	 */
	private void setListView() {
 	   bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
 	   bannerLayout.showAdView(this);
 	   EzAdUtility.show(this);
 	   
       listTagImageList.setSelector(new PaintDrawable(0));//리스트뷰 선택 해제
       tagImageAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
       listTagImageList.setAdapter(tagImageAdapter);
       listTagImageList.setOnItemClickListener(mItemClickListener);
       listTagImageList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// 목록 끝에 닿으면 다음 페이지를 불러온다.
				if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
					// Paging stops once currentPage reaches the total page count. Example: with 3
					// total pages, requests go out for pages 2 and 3, and then no more.
					if (currentPage < Constans.tagImgTotalPage && !isLoading) {
						isLoading  = true;
						currentPage++;
						getMoreTagImageListData();
					}
				}
			}
		});
       getTagImageListData();
	}
	
	/**
	 * Shows the loading popup, which the first-page listener hides, and always asks for page 1.
	 */
	private void getTagImageListData() {
		showLoadingPopup();
		EasyParser tagImageListParser = RequestUtility.createParser();
		RequestData tagImageListreq = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
		tagImageListreq.addParam("tagNum", TagIdx);
		tagImageListreq.addParam("page", "1");
		
		requestData(tagImageListParser, tagImageListreq, getTagImageListDataListener);
	}
	
	/**
	 * Sends currentPage as already raised by the scroll listener. No loading popup is shown here,
	 * though the response listener still calls hideLoadingPopup.
	 */
	private void getMoreTagImageListData() {
		EasyParser tagImageListParser = RequestUtility.createParser();
		RequestData tagImageListreq = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
		tagImageListreq.addParam("tagNum", TagIdx);
		tagImageListreq.addParam("page", "" + currentPage);
		
		requestData(tagImageListParser, tagImageListreq, getMoreTagImageListDataListener);
	}
	
	OnResponseListener getTagImageListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int requestId, ResponseData data) {
			// The first page sets Constans.tagImgTotalPage, which bounds later paging, and it
			// replaces rather than appends the stored lists.
			currentPage = Utility.parseInt( data.getItemValue("page") );
			int totalPage = Utility.parseInt( data.getItemValue("totalPage") );
			Constans.tagImgTotalPage = totalPage;
			
			int size = data.getItemArrayCount();
			ArrayList<PhotoListModel> tmpList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> tmpList2 = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < size; i++) {
				PhotoListModel item;
				
				// The ad interval is recomputed for every item from NativeAdCnt; a parsed value of
				// 0 falls back to DEFAULT_AD_TERM_COUNT.
				int displayTerm = Utility.parseInt(Constans.getInst().NativeAdCnt); //서버연동으로 부터 받는 term 값..

				if(displayTerm == 0) displayTerm = Constans.DEFAULT_AD_TERM_COUNT;
				
				item = new PhotoListModel().CreateDataModel(data, i);
				tmpList.add(item);
				tmpList2.add(item);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) {
					// An ad follows item i when i is a nonzero multiple of displayTerm, counting
					// from 0 within this page. Example: a displayTerm of 5 and 12 items give ads
					// after items 5 and 10, so tmpList holds 14 entries and tmpList2 holds 12.
					if (i != 0 && (i % displayTerm) == 0) {
						PhotoListModel adItem = new PhotoListModel();
						adItem.isAd = true;
						adItem.AdName = Constans.NATIVE_MF;
						int position = ProjectSetting.getNativeAdPos(getApplicationContext());
						// The saved ad position rotates through the native ad list and restarts at
						// 0 once it passes the last index. Example: with 3 ads and a saved
						// position of 3, ad 0 is used and 1 is saved.
						if (position > Constans.getInst().getMfNativeAdList().size()-1) {
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						}
						
						adItem.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
						//다음 위치가 어딘지 저장..
						ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
						tmpList.add(adItem);
					}
				}
			}
			// The ad-interleaved list is the one given to the adapter; the photo-only list is
			// stored alongside it.
			Constans.getInst().setAdBtnTagImgList(tmpList);
			Constans.getInst().setNoAdbtnTagImgList(tmpList2);
			
			tagImageAdapter.setData(tmpList);
			tagImageAdapter.notifyDataSetChanged();
			hideLoadingPopup();
		}
	};

	OnResponseListener getMoreTagImageListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int requestId, ResponseData data) {
			// totalPage is not read again here, so paging keeps the bound set by the first page.
			currentPage = Utility.parseInt( data.getItemValue("page") );
			int size = data.getItemArrayCount();
			ArrayList<PhotoListModel> tmpList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> tmpList2 = new ArrayList<PhotoListModel>();
			
			// i restarts at 0 for every page, so ad spacing is counted within each page and not
			// across the whole list.
			for (int i = 0; i < size; i++) {
				PhotoListModel item;
				
				int displayTerm = Utility.parseInt(Constans.getInst().NativeAdCnt); //서버연동으로 부터 받는 term 값..

				if(displayTerm == 0) displayTerm = Constans.DEFAULT_AD_TERM_COUNT;
				
				item = new PhotoListModel().CreateDataModel(data, i);
				tmpList.add(item);
				tmpList2.add(item);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) {
					if (i != 0 && (i % displayTerm) == 0) {
						PhotoListModel adItem = new PhotoListModel();
						adItem.isAd = true;
						adItem.AdName = Constans.NATIVE_MF;
						int position = ProjectSetting.getNativeAdPos(getApplicationContext());
						if (position > Constans.getInst().getMfNativeAdList().size()-1) {
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						}
						
						adItem.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
						//다음 위치가 어딘지 저장..
						ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext()) + 1);
						tmpList.add(adItem);
					}
				}
			}
			// Pages are appended to the shared lists, and the adapter receives the whole
			// accumulated ad-interleaved list.
			Constans.getInst().addAdBtnTagImgList(tmpList);
			Constans.getInst().addNoAdbtnTagImgList(tmpList2);
			
			tagImageAdapter.setData(Constans.getInst().getAdBtnTagImgList());
			tagImageAdapter.notifyDataSetChanged();
			hideLoadingPopup();
        	// Clearing the flag here is what lets the next scroll to the end request another page.
        	isLoading = false;
		}
	};

	PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

			// position indexes the ad-interleaved list, so ad entries count toward it.
			PhotoListModel item = (PhotoListModel) tagImageAdapter.getItem(position);
			// Ads named NATIVE_MF open their MFnative target; ads with any other name do nothing
			// when tapped.
			if (item.isAd) {
				if (Utility.isEqual(item.AdName, Constans.NATIVE_MF)) {
					FocusMUtility.callFreeGoto(BtnTagImageListActivity.this, "AD130903", item.MFnative);
				} 
			} else {
                String idx = item.getIdx();
				// Premium items go through showPremiumPopup. Other items fire the interstitial
				// event and open the detail screen with the tag, the current page and the list
				// position.
				if (Utility.isEqual("Y", item.getPremium())) {
                	showPremiumPopup(item, position);
                } else {
                	interstitialAdTrunEvent();
            		Intent intent = new Intent(getApplicationContext(), TagImageDetailActivity.class);
            		intent.putExtra("idx", idx);
            		intent.putExtra("TagIdx", TagIdx);
            		Constans.category = "BT";  //태그관련 카테고리
            		// Index is the adapter position, which counts any ad entries before the tapped
            		// item.
            		intent.putExtra("page", "" + currentPage);
            		intent.putExtra("Index", position);
    		        startActivity(intent);
                }
			}
		}
	};
	
	InterstitialAdManager mInterstitialAdManager;
	/**
	 * Creates the manager on first use; onResume checks that it is non-null before calling showAd.
	 */
	private void interstitialAdTrunEvent() {
		if (mInterstitialAdManager == null) mInterstitialAdManager = new InterstitialAdManager();
		mInterstitialAdManager.trunAdEvent(this, "");
	}
	
	  private void showPremiumPopup(PhotoListModel data,  Integer position) {
	    	// The premium dialog appears only when premiumDate parses to 0. Otherwise premium
	    	// items open like normal ones.
	    	int todayDate = Utility.parseInt(Constans.premiumDate);
	    	if (Utility.isEqual(data.getPremium(), "Y") && todayDate == 0) {
	            PremiumInductionDialog dialog = new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, data.getImgListUrl());
	            dialog.show();
	    	} else {
	    		interstitialAdTrunEvent();
	    		
	    		Intent intent = new Intent(getApplicationContext(), TagImageDetailActivity.class);
	    		intent.putExtra("idx", data.getIdx());
	    		intent.putExtra("TagIdx", TagIdx);
	    		Constans.category = "BT";  //태그관련 카테고리
	    		intent.putExtra("page", "" + currentPage);
	    		intent.putExtra("Index", position);
		        startActivity(intent);
	    	}
	    }	
}
