/*
 * Shows a paged, multi-column list of recent photos requested from "wp_photo_list_gate.php" with
 * listFlag "C" and categoryIdx "1". onCreate empties the shared lists held by Constans, then
 * setListView binds the adapter and scroll listener and requests page 1. Each response builds two
 * lists from the same models: one with MobileFace native ad rows mixed in, and one without. Both
 * are stored in Constans list 1, where the click handlers read them later. Scrolling to the bottom
 * loads the next page, and isLoading keeps two of those loads from overlapping.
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
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixKey;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class RecentListActivity extends BubbleAdActivity {

	MultiColumnListView listRecentList;
	
	/**
	 * Set from each response's "page" value. onScroll increments it before asking for the next
	 * page, and it is passed to the detail screen as "page".
	 */
	int currentPage;
	/**
	 * Set in onScroll and cleared only at the end of getMoreRecentListDataListener, so no further
	 * page is requested until that listener has run.
	 */
	boolean isLoading = false;
	PinterestAdapter recentAdapter;
	private boolean subDepthFlag = false;
	/**
	 * Created lazily by interstitialAdTrunEvent, so onResume shows an ad only after the first
	 * image click.
	 */
	InterstitialAdManager mInterstitialAdManager;
    HybridAdControl bannerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		if(Constans.LANDING_FLAG_VAL != null) {
			Constans.LANDING_FLAG_VAL = null;
		}
		
		setContentView(R.layout.activity_recentlist);
		
		setGlobalFont(getWindow().getDecorView());

		listRecentList = (MultiColumnListView) this.findViewById(R.id.listRecentList);
		
		// Empties the shared list-1 and list-2 data before the first request is made, so
		// getRecentListDataListener sees list 1 empty and replaces it rather than appending.
		Constans.getInst().clearAdCategoryList_1();
		Constans.getInst().clearAdCategoryList_2(); 
		Constans.getInst().clearNoAdcategoryList_1();
		Constans.getInst().clearNoAdcategoryList_2(); 
		
		AdbrixTool.retention(AdbrixKey.KEY_CATEGORY_ALL);
		AdbrixTool.retention("category_(1)");

		// setListView ends by sending the first request, so the action bar is set up before any
		// data arrives.
		initActionBar();
		setListView();
	}

	private void initActionBar() {
		RelativeLayout layoutActionBar = (RelativeLayout) this.findViewById(R.id.RelaActionBar);
		
		ImageButton btnBack = (ImageButton)layoutActionBar.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Constans.category = "C";
		
		ImageView imvLogo = (ImageView)layoutActionBar.findViewById(R.id.imvLogo);
		imvLogo.setVisibility(View.GONE);
		
		TextView textTitle = (TextView)layoutActionBar.findViewById(R.id.textActionTitle);
		textTitle.setText("최신");
		textTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
	
    @Override
    protected void onPause()
    {
        if (bannerLayout != null)
            bannerLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (bannerLayout != null)
        	bannerLayout.onResume();
        
        // Runs on every resume once an image has been clicked, for example when returning from
        // ImageDetailActivity.
        if(mInterstitialAdManager != null) {
        	mInterstitialAdManager.showAd(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
    	
        if (bannerLayout != null)
        	bannerLayout.destroy();
        
    	// Clears lists 1 to 3 here, while onCreate clears only lists 1 and 2.
    	Constans.getInst().clearAdCategoryList_1();
		Constans.getInst().clearAdCategoryList_2(); 
		Constans.getInst().clearAdCategoryList_3(); 
		
		Constans.getInst().clearNoAdcategoryList_1();
		Constans.getInst().clearNoAdcategoryList_2(); 
		Constans.getInst().clearNoAdcategoryList_3(); 
		
        super.onDestroy();
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void setListView() {
    	bannerLayout = (HybridAdControl) this.findViewById(R.id.bannerLayout);	
    	bannerLayout.showAdView(this);
    	
		// PaintDrawable(0) paints a fully transparent color, so tapped items show no highlight.
		listRecentList.setSelector(new PaintDrawable(0));

		recentAdapter = new PinterestAdapter(getApplicationContext(),
				R.layout.list_pinterest_3);
		listRecentList.setAdapter(recentAdapter);
        listRecentList.setOnItemClickListener(mItemClickListener);
        listRecentList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last visible row is the last item. Example: first 20 plus 8
				// visible equals total 28. The zero check stops this from firing before page 1 is
				// loaded. Example: with page 1 of 3, currentPage becomes 2 and page 2 is
				// requested.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (totalItemCount != 0) {
						if (currentPage < Constans.newTotalPage) {
								if (!isLoading) {
									isLoading = true;
									currentPage++;
									getMoreRecentListData();
								}
							}
					}
				}
			}
		});
        
        getRecentListData();
    }
	
	//최신 리스트
	OnResponseListener getRecentListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int response, ResponseData _data) {
				// newTotalPage is static and shared, and onScroll compares currentPage with it.
				// Only this first-page listener updates it.
				currentPage = Utility.parseInt(_data.getItemValue("page"));
				Constans.newTotalPage = Utility.parseInt(_data.getItemValue("totalPage"));
				
				int recentSize = _data.getItemArrayCount();
				
				ArrayList<PhotoListModel> photoList = new ArrayList<PhotoListModel>();
				ArrayList<PhotoListModel> photoNoAdList = new ArrayList<PhotoListModel>();
			
				for(int i = 0; i < recentSize; i++){
				    // Recomputed on every pass. When the parsed count is 0, DEFAULT_AD_TERM_COUNT
				    // is used instead, which also keeps the modulo below from dividing by zero.
				    int maxNativeCount = Utility.parseInt(Constans.getInst().NativeAdCnt); 		// Native AD 용
				    if (maxNativeCount == 0)
				    	maxNativeCount = Constans.DEFAULT_AD_TERM_COUNT;
				    
					// The same model instance goes into both lists, so indexOf on the no-ad list
					// can find it again in showPremiumPopup.
					PhotoListModel recentModel = new PhotoListModel().CreateDataModel(_data, i);					
					photoList.add(recentModel);
					photoNoAdList.add(recentModel);

					// i is the index within this page, so spacing restarts on every page. Example:
					// with maxNativeCount 5 and 12 items, ads follow the items at indexes 5 and
					// 10. photoList then holds 14 entries and photoNoAdList holds 12.
					if ((Constans.getInst().getMfNativeAdList().size() > 0 ) && (i != 0) && (i % maxNativeCount == 0)) {	// Native AD 스위치 ON (MobileFace 만 지원)
						PhotoListModel nativeAdModel = new PhotoListModel();
						
						nativeAdModel.isAd = true;					// 광고 표시
						nativeAdModel.AdName = Constans.NATIVE_MF;		// MobileFace 광고임을 기재

						// The ad index is saved between runs, and each inserted ad uses it and
						// then adds 1. Once it passes the last index it wraps to 0. Example: with
						// 3 ads, saved index 2 uses ad 2 and saves 3. The next ad sees 3 > 2,
						// resets to 0 and uses ad 0.
						if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1)	// 데이터 업데이트 시 클라이언트 사이즈가 서버 사이즈를 넘어가는 경우 방어코드
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);	

						nativeAdModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));	// MobileFace Model
						ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext())+1);
						
						photoList.add(nativeAdModel);
					}
					
				}

				// Appends when list 1 already holds items and replaces it otherwise, so a stale
				// first page is not doubled.
				if (Constans.getInst().getAdCategoryList_1() != null && Constans.getInst().getAdCategoryList_1().size() > 0) {
					Constans.getInst().addAdCategoryList_1((ArrayList<PhotoListModel>) photoList);
					Constans.getInst().addNoAdcategoryList_1((ArrayList<PhotoListModel>) photoNoAdList);
				} else {
					Constans.getInst().setAdCategoryList_1((ArrayList<PhotoListModel>) photoList);
					Constans.getInst().setNoAdcategoryList_1((ArrayList<PhotoListModel>) photoNoAdList);
				}
				
				// Binds only this page's list. The more-pages listener binds the accumulated
				// shared list instead.
				recentAdapter.setData(photoList);
				recentAdapter.notifyDataSetChanged();

			hideLoadingPopup();		
			requestShowBubble(); 
		}
	};
	
	
	//최신 리스트
	OnResponseListener getMoreRecentListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int response, ResponseData _data) {
				// Unlike the first-page listener, this one leaves newTotalPage unchanged.
				currentPage = Utility.parseInt(_data.getItemValue("page"));
				
				int recentSize = _data.getItemArrayCount();
				
				ArrayList<PhotoListModel> photoList = new ArrayList<PhotoListModel>();
				ArrayList<PhotoListModel> photoNoAdList = new ArrayList<PhotoListModel>();
			
				for(int i = 0; i < recentSize; i++){
					
				    int maxNativeCount = Utility.parseInt(Constans.getInst().NativeAdCnt); 		// Native AD 용
				    if (maxNativeCount == 0)
				    	maxNativeCount = Constans.DEFAULT_AD_TERM_COUNT;
				    
					PhotoListModel recentModel = new PhotoListModel().CreateDataModel(_data, i);					
					photoList.add(recentModel);
					photoNoAdList.add(recentModel);

					if ((Constans.getInst().getMfNativeAdList().size() > 0 ) && (i != 0) && (i % maxNativeCount == 0)) {	// Native AD 스위치 ON (MobileFace 만 지원)
						PhotoListModel nativeAdModel = new PhotoListModel();
						
						nativeAdModel.isAd = true;					// 광고 표시
						nativeAdModel.AdName = Constans.NATIVE_MF;		// MobileFace 광고임을 기재

						if (ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size() - 1)	// 데이터 업데이트 시 클라이언트 사이즈가 서버 사이즈를 넘어가는 경우 방어코드
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);	

						nativeAdModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));	// MobileFace Model
						ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext())+1);
						
						photoList.add(nativeAdModel);
					}
					
				}
				// Always appends, so the shared lists grow by one page per response.
				Constans.getInst().addAdCategoryList_1((ArrayList<PhotoListModel>) photoList);
				Constans.getInst().addNoAdcategoryList_1((ArrayList<PhotoListModel>) photoNoAdList);
	
				// Rebinding to the shared list makes the adapter show every page loaded so far, ad
				// rows included.
				recentAdapter.setData(Constans.getInst().getAdCategoryList_1());
				recentAdapter.notifyDataSetChanged();
			
			isLoading=false;//스크롤 중복 방지
			
			hideLoadingPopup();		
			requestShowBubble(); 			// 버블 보여달라고 요청
		}
	};
	
	//최신
	PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View itemView, int _position, long id) {
			
			// The position counts ad rows, so it can differ from the item's index in the no-ad
			// list.
			PhotoListModel positionModel = (PhotoListModel) recentAdapter.getItem(_position);
			
			// Ad rows whose AdName is not NATIVE_MF do nothing when clicked.
			if (positionModel.isAd) {
				if (Utility.isEqual(positionModel.AdName, Constans.NATIVE_MF)) {
					FocusMUtility.callFreeGoto(RecentListActivity.this, "AD130903", positionModel.MFnative);
				}
			} else {
				String _szPhotoIdx = positionModel.getIdx();
				// Premium items go through showPremiumPopup, which may open a dialog instead of
				// the detail screen.
				if(Utility.isEqual("Y", positionModel.getPremium())){
					showPremiumPopup(positionModel, _position);
				} else{
					isImageClick = true;
					interstitialAdTrunEvent();

					Intent recentIntent = new Intent(getApplicationContext(), ImageDetailActivity.class);
					recentIntent.putExtra("idx", _szPhotoIdx);

					recentIntent.putExtra("categoryIdx", "1");
					recentIntent.putExtra("category", "C");
					Constans.category = "C";
					Constans.categoryNo = 1;
					
					// "Index" here is the adapter position including ad rows. The premium path
					// sends the no-ad index instead.
					recentIntent.putExtra("page", ""+currentPage);
					recentIntent.putExtra("Index",_position);
					startActivity(recentIntent);
					subDepthFlag = true;
				}
			}
		}
	};
	
	//최신 리스트
	private void getRecentListData() {
		// Only the first load shows the loading popup. Later pages load without it.
		this.showLoadingPopup();
		EasyParser easyParser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
		requestData.addParam("listFlag", "C");
		requestData.addParam("categoryIdx", "1");
		requestData.addParam("page", "1");
		this.requestData(easyParser, requestData, getRecentListDataListener);
	}
	
	//최신 리스트
		private void getMoreRecentListData() {
			
			EasyParser easyParser = RequestUtility.createParser();
			RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_list_gate.php");
			requestData.addParam("listFlag", "C");
			requestData.addParam("categoryIdx", "1");
			// currentPage was already incremented in onScroll, so this asks for the next page.
			requestData.addParam("page", ""+currentPage);
			this.requestData(easyParser, requestData, getMoreRecentListDataListener);
		}
	
	private void interstitialAdTrunEvent() {
		if (mInterstitialAdManager == null) {
			mInterstitialAdManager = new InterstitialAdManager();
		}
		
		mInterstitialAdManager.trunAdEvent(this, "1");
	}
	
	private void showPremiumPopup(PhotoListModel nodel, Integer _position) {
		// Reached from the click handler only for premium "Y" items, so the dialog opens when
		// premiumDate parses to 0. Otherwise the detail screen opens in category "P" with the
		// no-ad list as the main list. Example: an item at adapter position 7, after one ad row,
		// gets Index 6.
		if(Utility.isEqual(nodel.getPremium(), "Y") && Utility.parseInt(Constans.premiumDate) == 0) {
			PremiumInductionDialog dialog = new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, nodel.getImgListUrl());
			dialog.show();
		} else {
			interstitialAdTrunEvent();
			Intent mongiIntent = new Intent(getApplicationContext(), ImageDetailActivity.class);
			mongiIntent.putExtra("idx", nodel.getIdx());
			Constans.category = "P";
			Constans.getInst().setMainList(Constans.getInst().getNoAdcategoryList_1());
			mongiIntent.putExtra("category", "P");
			mongiIntent.putExtra("page", "" + currentPage);
			mongiIntent.putExtra("Index", Constans.getInst().getNoAdcategoryList_1().indexOf(nodel));
			startActivity(mongiIntent);
		}
	}
}
