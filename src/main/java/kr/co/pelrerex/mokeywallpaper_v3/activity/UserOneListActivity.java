/*
 * Shows user-made one-line wallpapers in a tabbed pager with a BEST tab, a recent tab and, when
 * the launching intent says so, a contest tab. onCreate reads the intent flags, builds the action
 * bar and the tabs, and requests page 1 of BEST. Each server response is turned into photo models
 * with native ad items inserted between them. The lists are stored in the shared Constans
 * singleton and then handed to the tab's adapter. Scroll listeners fetch later pages and append
 * them, using one isLoading flag shared by both lists. Item clicks open the detail screen or a
 * premium prompt.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.listview.EasyListView;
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
import kr.co.pelrerex.mokeywallpaper_v3.listview.UserContestListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixKey;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class UserOneListActivity extends BubbleAdActivity implements ActivityProvider 
{
	PageControl tabPage;
	MultiColumnListView listBestList, listRecentList;
	UserContestListView listContestList;
	PinterestAdapter bestAdapter, recentAdapter;
	PinterestAdapter contestAdapter;
	Button btnConfirm;
	LinearLayout linearSubContainer;
	RelativeLayout relaHallofFame;
	HybridAdControl bannerLayout;
	RelativeLayout relaTutorial;
	InterstitialAdManager mInterstitialAdManager;
	/**
	 * Current page per tab. The scroll listeners raise these before requesting more, each response
	 * then overwrites them with the server's "page" value, and item clicks pass them on to the
	 * detail screen.
	 */
	int recentCurrentPage, contestCurrentPage, bestCurrentPage;
	String hallfameYn, contestYn;
	ImageButton refreshBtn;
	
	/**
	 * Set on every non-ad item click, together with adIdx, which takes that item's idx.
	 */
	public boolean subDepthFlag = false;
	public String adIdx = "";
	
	/**
	 * Holds the list currently in use: "BEST", "NEW" or "CONTEST". It is sent as the listFlag
	 * request parameter and forwarded to the detail screen.
	 */
	String ListFlag;
	
	/**
	 * Set by either scroll listener when it requests a next page and cleared only by the two
	 * load-more response listeners, so at most one load-more request is in flight across both
	 * lists.
	 */
	boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Any pending landing value is dropped as soon as this screen opens.
		if (Constans.LANDING_FLAG_VAL != null)
			Constans.LANDING_FLAG_VAL = null;
		
		setContentView(R.layout.activity_useronelist);
        setGlobalFont(getWindow().getDecorView());
        
        // Both flags are compared against "Y" in initLayout: contestYn decides whether the contest
        // tab stays, and hallfameYn decides whether the hall-of-fame link shows.
        hallfameYn = getIntent().getStringExtra("hallfameYn");
        contestYn = getIntent().getStringExtra("contestYn");
        
		// Action bar first, because initLayout's page listener and later clicks use refreshBtn,
		// which initActionBar creates; isTutorialFirst needs relaTutorial from initLayout.
		initActionBar();
		initLayout();
		isTutorialFirst();
		
		AdbrixTool.retention(AdbrixKey.KEY_CATEGORY_ALL);
		AdbrixTool.retention("category_user");
	}

	@Override
	public void onBackPressed() 
	{
		// Back first dismisses a visible tutorial overlay and records that it was seen; only a
		// second back clears the shared list caches and closes the screen.
		if(relaTutorial.getVisibility() == View.VISIBLE)
		{
			relaTutorial.setVisibility(View.GONE);
			ProjectSetting.setUserOnlineTutorialIsFirst(getApplicationContext());
		}
		else
		{
			// All three category slots are cleared, the ad-interleaved ones and the plain ones, so
			// a later visit starts without this screen's stale pages.
			Constans.getInst().clearAdCategoryList_1();
			Constans.getInst().clearAdCategoryList_2();
			Constans.getInst().clearAdCategoryList_3();
			
			Constans.getInst().clearNoAdcategoryList_1();
			Constans.getInst().clearNoAdcategoryList_2();
			Constans.getInst().clearNoAdcategoryList_3();
			finish();
		}
		
	}

	@Override
	protected void onResume() 
	{
		if (bannerLayout != null)
			bannerLayout.onResume();
		
		// 전면 광고 뿌려줌.
		if(mInterstitialAdManager != null)
		{
			// The manager exists only after an item click has called interstitialAdTrunEvent, so
			// returning from a detail screen is what can bring up the interstitial here.
			mInterstitialAdManager.showAd(this);
		}		
		
		// The contest tab is reloaded on every resume, with the banner hidden, so entries changed
		// on another screen appear.
		if(tabPage.getCurrentPositon() == 2)
		{
			bannerLayout.setVisibility(View.GONE);
			ListFlag = "CONTEST";
				
			setContestList();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// After a successful result the recent tab reloads page 1, or the contest list is rebuilt,
		// depending on the current tab; the BEST tab is left as it is.
		if (resultCode == RESULT_OK) 
		{
			if(tabPage.getCurrentPositon() == 1)
			{
				ListFlag = "NEW";
				getRecentListData();
			}
			if(tabPage.getCurrentPositon() == 2)
			{
				bannerLayout.setVisibility(View.GONE);
				ListFlag = "CONTEST";
					
				setContestList();
			}
		}
	}

	@Override
	protected void onPause() 
	{
		if (bannerLayout != null)
			bannerLayout.onPause();
		
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		if (bannerLayout != null)
			bannerLayout.destroy();
		
		super.onDestroy();
	}
	
	/**
	 * Creates the interstitial manager lazily on first use and reuses it afterwards, so onResume
	 * can find it later; the "3" argument is passed through unchanged.
	 */
	private void interstitialAdTrunEvent() 
	{
        if (mInterstitialAdManager == null) 
        	mInterstitialAdManager = new InterstitialAdManager();

        mInterstitialAdManager.trunAdEvent(this, "3");
    }
	
	/**
	 * UI Layout att
	 */
	private void initLayout() 
	{
		// The banner is shown at once on every tab; the contest tab hides and destroys it later in
		// onPageSelected.
		bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
		bannerLayout.showAdView(this);
		EzAdUtility.show(this);	
		
		Constans.category = "U";
		
		tabPage = (PageControl) findViewById(R.id.page);
		FreeWallUtil.setGlobalFont(getApplicationContext(), tabPage);
		
		// tutorial
		relaTutorial = (RelativeLayout) findViewById(R.id.relaTutorial);
		btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(mOnClickListener);

        // With contestYn "Y" all three pages stay. Otherwise page index 2 is removed before titles
        // and listeners are set, so only two tabs exist and position 2 never occurs.
        if(Utility.isEqual(contestYn, "Y"))
        {
			tabPage.setTitleText(0, "BEST");
            tabPage.setTitleText(1, "최신");
            tabPage.setTitleText(2, "한줄 콘테스트");
            
			tabPage.setTitleText(new String[]{"BEST", "최신", "한줄 콘테스트"});
    		
            tabPage.goPageBySelectedListener(0);
            tabPage.setOnPageChangeListener(mOnPageChangeListener);
            
            // The list views live inside the pager's pages, so they are looked up through tabPage
            // rather than through the activity's own layout.
            listBestList 		= (MultiColumnListView) tabPage.findPageChildViewById(R.id.listBestList);
            listRecentList 		= (MultiColumnListView) tabPage.findPageChildViewById(R.id.listRecentList);
            listContestList 	= (UserContestListView) tabPage.findPageChildViewById(R.id.listContestList);
            relaHallofFame 		= (RelativeLayout) tabPage.findPageChildViewById(R.id.relaHallofFame);
            
            if(Utility.isEqual(hallfameYn, "Y"))
            {
            	relaHallofFame.setVisibility(View.VISIBLE);
            }
            else
            {
            	relaHallofFame.setVisibility(View.GONE);
            }
            
            relaHallofFame.setOnClickListener(mOnClickListener);
            
			// Adapters and scroll listeners must exist before getBestListData, because its
			// response listener writes straight into bestAdapter.
			setBestList();
			setRecentList();
			
			getBestListData();
        }
        else
        {
        	// Only BEST and recent are built here; listContestList and relaHallofFame stay
        	// unassigned on this path.
        	tabPage.removeViewAtIndex(2);
        	
        	tabPage.setTitleText(0, "BEST");
            tabPage.setTitleText(1, "최신");
            tabPage.setTitleText(new String[]{"BEST", "최신"});
            tabPage.goPageBySelectedListener(0);
            tabPage.setOnPageChangeListener(mOnPageChangeListener);
            
            listBestList 		= (MultiColumnListView) tabPage.findPageChildViewById(R.id.listBestList);
            listRecentList 		= (MultiColumnListView) tabPage.findPageChildViewById(R.id.listRecentList);
            
            setBestList();
            setRecentList();
			
			getBestListData();
        }
        
	}
	
	private void isTutorialFirst()
	{
		// The overlay is shown only while the stored setting reports the tutorial as not yet seen;
		// the confirm button and the back key both clear that setting.
		if(ProjectSetting.getUserOnlineTutorialIsFirst(getApplicationContext()) == true)
		{
			relaTutorial.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Action Bar att
	 */
	private void initActionBar() 
	{
		RelativeLayout relaActionBar = (RelativeLayout) findViewById(R.id.relaActionBar);
		
		linearSubContainer = (LinearLayout) relaActionBar.findViewById(R.id.linearSubContainer);
		
		ImageButton btnBack = (ImageButton) relaActionBar.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		ImageView imvLogo = (ImageView) relaActionBar.findViewById(R.id.imvLogo);
		imvLogo.setVisibility(View.GONE);
		
		TextView tvTitle = (TextView) relaActionBar.findViewById(R.id.textActionTitle);
		tvTitle.setText("유저한줄배경");
		tvTitle.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		// 우측 버튼
        final LinearLayout.LayoutParams actionbarParam = new LinearLayout.LayoutParams(relaActionBar.getLayoutParams().height, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageButton btnMake = new ImageButton(getApplicationContext());
        btnMake.setLayoutParams(actionbarParam);
        // Ids 9005 and 9007 are the values mOnClickListener checks to tell the make button from
        // the refresh button.
        btnMake.setId(9005);
        btnMake.setBackgroundResource(R.drawable.btn_nav_make);
        btnMake.setOnClickListener(mOnClickListener);
        btnMake.setScaleType(ImageView.ScaleType.FIT_XY);
        
        refreshBtn = new ImageButton(getApplicationContext());
        refreshBtn.setLayoutParams(actionbarParam);
        refreshBtn.setId(9007);
        refreshBtn.setBackgroundResource(R.drawable.btn_nav_refresh);
        refreshBtn.setOnClickListener(mOnClickListener);
        refreshBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        // Refresh starts hidden; onPageSelected shows it only on the recent tab.
        refreshBtn.setVisibility(View.GONE);
        
        // Added before btnMake, so refresh sits to the left of the make button in the container.
        linearSubContainer.addView(refreshBtn);
        linearSubContainer.addView(btnMake);
	}
	
	/**
     * Best List control
     */
	private void setBestList()
	{
		listBestList.setSelector(new PaintDrawable(0));
		
		bestAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);

		listBestList.setAdapter(bestAdapter);
		listBestList.setOnItemClickListener(mBestItemClickListener);
	
		listBestList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) 
			{}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				// The list counts as scrolled to the end when the last visible index reaches the
				// item count. For example, with 14 items, first visible 10 and 4 visible, 10 + 4
				// == 14, so a load is triggered.
				boolean loadMore =firstVisibleItem + visibleItemCount == totalItemCount;

				// An empty list never triggers paging, and neither does the last page. For
				// example, with page 1 of 3 the request is for page 2; at page 3 of 3 nothing is
				// sent.
				if (loadMore && (totalItemCount != 0) && (bestCurrentPage < Constans.bestTotalPage) && !isLoading) 
				{
					isLoading = true;
					bestCurrentPage++;
					
					getMoreBestListData();
				}
			}
		});
		
	}
	
	private void setRecentList() 
	{
		listRecentList.setSelector(new PaintDrawable(0));
		
		// A fresh adapter replaces any earlier one; the refresh button relies on this to empty the
		// recent list before page 1 is loaded again.
		recentAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
		recentAdapter.clearData();
		
		listRecentList.setAdapter(recentAdapter);
		listRecentList.setOnItemClickListener(mRecentItemClickListener);
	
		listRecentList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) 
			{}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
			{
				boolean loadMore =firstVisibleItem + visibleItemCount == totalItemCount;

				if (loadMore && (totalItemCount != 0) && (recentCurrentPage < Constans.newTotalPage) && !isLoading) 
				{
					isLoading = true;
					recentCurrentPage++;
					
					getMoreRecentListData();
				}
			}
		});
	}
	
	/**
     * Contest List Control
     */
	private void setContestList() 
	{
		// Unlike the other tabs, the contest list issues its own request through the list view;
		// the popup is hidden in onDataRecvEnd once that data arrives.
		showLoadingPopup();
		
		RequestData rdContestList = RequestUtility.createRequestData(this, "wp_line_photo_contest_list.json");
		
		listContestList.initListView();
		// Three columns, and setExtraItemCnt gets 1; both are applied before requestData so they
		// are in place when the response is handled.
		listContestList.setColumnCount(3);
		listContestList.setExtraItemCnt(1);
		listContestList.setActivityProvider(this);
		listContestList.requestData(rdContestList);
		listContestList.setOnItemClickListener(normalItemClickListener);
		listContestList.setEasyListViewListener(new EasyListView.EasyListViewListener() 
		{
			@Override
			public void onDataRecvEnd(EasyListView view, int requestId, ResponseData response) 
			{
				hideLoadingPopup();
				customRequestShowBubble();
			}
			
			@Override
			public void onDataRecvBegin(EasyListView view) 
			{
			}
		});
	}
	
	private void customRequestShowBubble()
	{
		// The bubble is suppressed while the tutorial overlay covers the screen.
		if(relaTutorial != null)
		{
			if(relaTutorial.getVisibility() == View.VISIBLE)
				return;
		}
		requestShowBubble();
	}

	/**
     * List
     */
	OnResponseListener getBestListDataListener = new OnResponseListener() 
	{
		@Override
		public void onResponse(int requestId, ResponseData response) 
		{
			// The server's page and total page count replace local state. The total goes into
			// Constans, where the BEST scroll listener reads its limit.
			bestCurrentPage = Utility.parseInt(response.getItemValue("page")); 
			Constans.bestTotalPage = Utility.parseInt(response.getItemValue("totalPage"));
			
			int itemCount = response.getItemArrayCount();
			
			ArrayList<PhotoListModel> adCategoryList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> noAdcategoryList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel itemModel;
				
				// Ad spacing comes from the configured NativeAdCnt; when it parses to 0,
				// DEFAULT_AD_TERM_COUNT is used, which also keeps the modulo below from dividing
				// by zero.
				int adCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);				// 광고 표시할 state 개수
				
				if(adCnt == 0)
					adCnt = Constans.DEFAULT_AD_TERM_COUNT;
				
				itemModel = new PhotoListModel().CreateDataModel(response, i);
				
				// Every photo goes into both lists; only adCategoryList also receives ad items, so
				// the two lists differ once ads are inserted.
				adCategoryList.add(itemModel);
				noAdcategoryList.add(itemModel);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) 						// 네이티브 광고 있을때
				{
					// An ad follows the photo at index i when i is a non-zero multiple of adCnt.
					// For example, with adCnt 5 and 12 photos, ads follow photos 5 and 10, giving
					// 14 entries. The count restarts at index 0 on each page.
					if(i != 0 && (i % adCnt == 0))
					{
						itemModel = new PhotoListModel();
						itemModel.isAd = true;
						itemModel.AdName = Constans.NATIVE_MF;
						
						// The stored ad position wraps to 0 once it passes the last ad. For
						// example, with 3 ads and stored position 3, position 0 is used and 1 is
						// saved. Because the position is persisted, rotation continues across
						// pages and screens.
						if(ProjectSetting.getNativeAdPos(getApplicationContext()) > (Constans.getInst().getMfNativeAdList().size()-1))
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						
						int nativePos = ProjectSetting.getNativeAdPos(getApplicationContext());
						itemModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(nativePos);
						
						ProjectSetting.setNativeAdPos(getApplicationContext(), (nativePos+1));
						
						adCategoryList.add(itemModel);
					}
				}
				
			}
			
			// Page 1 replaces slot 1 of the shared cache, and the load-more listener appends to it
			// afterwards; the adapter is given the list built here.
			Constans.getInst().setAdCategoryList_1(adCategoryList);
			Constans.getInst().setNoAdcategoryList_1(noAdcategoryList);
			
			bestAdapter.setData(adCategoryList);
			bestAdapter.notifyDataSetChanged();
			
			customRequestShowBubble();
		}
	};
	
	OnResponseListener getRecentListDataListener = new OnResponseListener() 
	{
		@Override
		public void onResponse(int requestId, ResponseData response) 
		{
			// Same processing as the BEST listener, but it uses slot 2 and newTotalPage, and it
			// also hides the loading popup.
			recentCurrentPage = Utility.parseInt(response.getItemValue("page")); 
			Constans.newTotalPage = Utility.parseInt(response.getItemValue("totalPage"));
			
			int itemCount = response.getItemArrayCount();
			
			ArrayList<PhotoListModel> adCategoryList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> noAdcategoryList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel itemModel;
				
				int adCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);				// 광고 표시할 state 개수
				
				if(adCnt == 0)
					adCnt = Constans.DEFAULT_AD_TERM_COUNT;
				
				itemModel = new PhotoListModel().CreateDataModel(response, i);
				
				adCategoryList.add(itemModel);
				noAdcategoryList.add(itemModel);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) 						// 네이티브 광고 있을때
				{
					if(i != 0 && (i % adCnt == 0))
					{
						itemModel = new PhotoListModel();
						itemModel.isAd = true;
						itemModel.AdName = Constans.NATIVE_MF;
						
						if(ProjectSetting.getNativeAdPos(getApplicationContext()) > (Constans.getInst().getMfNativeAdList().size()-1))
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						
						int nativePos = ProjectSetting.getNativeAdPos(getApplicationContext());
						itemModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(nativePos);
						
						ProjectSetting.setNativeAdPos(getApplicationContext(), (nativePos+1));
						
						adCategoryList.add(itemModel);
					}
				}
				
			}
			
			Constans.getInst().setAdCategoryList_2(adCategoryList);
			Constans.getInst().setNoAdcategoryList_2(noAdcategoryList);
			
			recentAdapter.setData(adCategoryList);
			recentAdapter.notifyDataSetChanged();
			
			hideLoadingPopup();
			customRequestShowBubble();
		}
	};
	
	OnResponseListener getMoreBestListDataListener = new OnResponseListener() 
	{
		@Override
		public void onResponse(int requestId, ResponseData response) 
		{
			// Only the page number is updated here; the total page count set by the first-page
			// load still limits further paging.
			bestCurrentPage = Utility.parseInt(response.getItemValue("page")); 
			
			int itemCount = response.getItemArrayCount();
			
			ArrayList<PhotoListModel> adCategoryList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> noAdcategoryList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel itemModel;
				
				int adCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);				// 광고 표시할 state 개수
				
				if(adCnt == 0)
					adCnt = Constans.DEFAULT_AD_TERM_COUNT;
				
				itemModel = new PhotoListModel().CreateDataModel(response, i);
				
				adCategoryList.add(itemModel);
				noAdcategoryList.add(itemModel);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) 						// 네이티브 광고 있을때
				{
					if(i != 0 && (i % adCnt == 0))
					{
						itemModel = new PhotoListModel();
						itemModel.isAd = true;
						itemModel.AdName = Constans.NATIVE_MF;
						
						if(ProjectSetting.getNativeAdPos(getApplicationContext()) > (Constans.getInst().getMfNativeAdList().size()-1))
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						
						int nativePos = ProjectSetting.getNativeAdPos(getApplicationContext());
						itemModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(nativePos);
						
						ProjectSetting.setNativeAdPos(getApplicationContext(), (nativePos+1));
						
						adCategoryList.add(itemModel);
					}
				}
				
			}
			
			// The new page, ads included, is appended to shared slot 1, and the adapter is then
			// reset to the whole accumulated list so earlier pages stay visible.
			Constans.getInst().addAdCategoryList_1(adCategoryList);
			Constans.getInst().addNoAdcategoryList_1(noAdcategoryList);
			
			bestAdapter.setData(Constans.getInst().getAdCategoryList_1());
			bestAdapter.notifyDataSetChanged();
			
			hideLoadingPopup();
			customRequestShowBubble();
			
			// Cleared only after the data is in the adapter, so further scrolling cannot request
			// the next page before this one is shown.
			isLoading = false;
		}
	};
	
	OnResponseListener getMoreRecentListDataListener = new OnResponseListener() 
	{
		@Override
		public void onResponse(int requestId, ResponseData response) 
		{
			recentCurrentPage = Utility.parseInt(response.getItemValue("page")); 
			
			int itemCount = response.getItemArrayCount();
			
			ArrayList<PhotoListModel> adCategoryList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> noAdcategoryList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel itemModel;
				
				int adCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);				// 광고 표시할 state 개수
				
				if(adCnt == 0)
					adCnt = Constans.DEFAULT_AD_TERM_COUNT;
				
				itemModel = new PhotoListModel().CreateDataModel(response, i);
				
				adCategoryList.add(itemModel);
				noAdcategoryList.add(itemModel);
				
				if (Constans.getInst().getMfNativeAdList().size() > 0) 						// 네이티브 광고 있을때
				{
					if(i != 0 && (i % adCnt == 0))
					{
						itemModel = new PhotoListModel();
						itemModel.isAd = true;
						itemModel.AdName = Constans.NATIVE_MF;
						
						if(ProjectSetting.getNativeAdPos(getApplicationContext()) > (Constans.getInst().getMfNativeAdList().size()-1))
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						
						int nativePos = ProjectSetting.getNativeAdPos(getApplicationContext());
						itemModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(nativePos);
						
						ProjectSetting.setNativeAdPos(getApplicationContext(), (nativePos+1));
						
						adCategoryList.add(itemModel);
					}
				}
				
			}
			
			// Appends to shared slot 2 and rebinds the adapter to the full accumulated recent
			// list.
			Constans.getInst().addAdCategoryList_2(adCategoryList);
			Constans.getInst().addNoAdcategoryList_2(noAdcategoryList);
			
			recentAdapter.setData(Constans.getInst().getAdCategoryList_2());
			recentAdapter.notifyDataSetChanged();
			
			hideLoadingPopup();
			customRequestShowBubble();
			
			// Releases the shared paging gate, also letting the BEST list page again.
			isLoading = false;
			
		}
	};
	
	private void getBestListData() 
	{
		// Always asks for page 1 of the BEST list; its response replaces slot 1 of the shared
		// cache rather than appending.
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_line_photo_list.json");

		ListFlag = "BEST";
		requestData.addParam("listFlag", ListFlag);
		requestData.addParam("page", "1");

		requestData(parser, requestData, getBestListDataListener);
	}
	
	private void getRecentListData() 
	{
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_line_photo_list.json");

		// Same request as getBestListData with listFlag "NEW"; its listener fills slot 2.
		ListFlag = "NEW";
		requestData.addParam("listFlag", ListFlag);
		requestData.addParam("page", "1");

		requestData(parser, requestData, getRecentListDataListener);
	}
	
	private void getMoreBestListData() 
	{
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_line_photo_list.json");

		ListFlag = "BEST";
		requestData.addParam("listFlag", ListFlag);
		// bestCurrentPage has already been incremented by the scroll listener, so this asks for
		// the page after the last one received.
		requestData.addParam("page", ""+bestCurrentPage);

		requestData(parser, requestData, getMoreBestListDataListener);
	}
	
	private void getMoreRecentListData() 
	{
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_line_photo_list.json");

		ListFlag = "NEW";
		requestData.addParam("listFlag", ListFlag);
		// Requests the page number that the recent scroll listener has just raised.
		requestData.addParam("page", ""+recentCurrentPage);

		requestData(parser, requestData, getMoreRecentListDataListener);
	}
	
	/**
     * Event
     */
	PLA_AdapterView.OnItemClickListener mBestItemClickListener = new PLA_AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,int position, long id) 
		{
			// The position counts inserted ad entries too, and the same position is later sent as
			// "Index"; tapping an ad entry does nothing.
			PhotoListModel listModel = (PhotoListModel) bestAdapter.getItem(position);
			if(!listModel.isAd)
			{
				String imgIdx = listModel.getIdx();
				
				subDepthFlag = true;
				adIdx = imgIdx;
				
				// Premium items are blocked when premiumDate parses to 4 or less. showPremiumPopup
				// shows the prompt only for 0, so values 1 through 4 make the tap do nothing.
				if(Utility.isEqual("Y", listModel.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4)
				{
					showPremiumPopup(listModel.getImgListUrl());
				}
				else
				{
					interstitialAdTrunEvent();
					// Inherited flag, raised just before the detail screen is started.
					isImageClick = true;
					
					Intent intent = new Intent(getApplicationContext(), UserImageDetailActivity.class);
					intent.putExtra("idx", imgIdx);
					// The extra key is spelled "listFalg", and the receiving screen must read it
					// under exactly that key.
					intent.putExtra("listFalg", ListFlag);
					
					Constans.category = "U";
					// The tab number plus one, so BEST gives 1 and recent gives 2. It is stored
					// globally and also sent as the "categoryNo" extra, next to the page of the
					// tab that is open.
					Constans.categoryNo = tabPage.getCurrentPositon()+1;
					
					if(tabPage.getCurrentPositon() == 0)
						intent.putExtra("page", ""+bestCurrentPage);
					else if(tabPage.getCurrentPositon() == 1)
						intent.putExtra("page", ""+recentCurrentPage);
					else if(tabPage.getCurrentPositon() == 2)
						intent.putExtra("page", ""+contestCurrentPage);
					
					intent.putExtra("categoryNo", tabPage.getCurrentPositon()+1);
					intent.putExtra("Index", position);
					
					startActivity(intent);
				}
			}
		}
	};
	
	PLA_AdapterView.OnItemClickListener mRecentItemClickListener = new PLA_AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,int position, long id) 
		{
			// Same handling as the BEST click listener, but the item is taken from recentAdapter.
			PhotoListModel listModel = (PhotoListModel) recentAdapter.getItem(position);
			if(!listModel.isAd)
			{
				String imgIdx = listModel.getIdx();
				
				subDepthFlag = true;
				adIdx = imgIdx;
				
				if(Utility.isEqual("Y", listModel.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4)
				{
					showPremiumPopup(listModel.getImgListUrl());
				}
				else
				{
					interstitialAdTrunEvent();
					isImageClick = true;
					
					Intent intent = new Intent(getApplicationContext(), UserImageDetailActivity.class);
					intent.putExtra("idx", imgIdx);
					intent.putExtra("listFalg", ListFlag);
					
					Constans.category = "U";
					Constans.categoryNo = tabPage.getCurrentPositon()+1;
					
					if(tabPage.getCurrentPositon() == 0)
						intent.putExtra("page", ""+bestCurrentPage);
					else if(tabPage.getCurrentPositon() == 1)
						intent.putExtra("page", ""+recentCurrentPage);
					else if(tabPage.getCurrentPositon() == 2)
						intent.putExtra("page", ""+contestCurrentPage);
					
					intent.putExtra("categoryNo", tabPage.getCurrentPositon()+1);
					intent.putExtra("Index", position);
					
					startActivity(intent);
				}
			}
		}
	};
	
	PLA_AdapterView.OnItemClickListener mContestItemClickListener = new PLA_AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view,int position, long id) 
		{
			PhotoListModel listModel = (PhotoListModel) contestAdapter.getItem(position);
			if(!listModel.isAd)
			{
				String imgIdx = listModel.getIdx();
				
				subDepthFlag = true;
				adIdx = imgIdx;
				
				if(Utility.isEqual("Y", listModel.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4)
				{
					showPremiumPopup(listModel.getImgListUrl());
				}
				else
				{
					interstitialAdTrunEvent();
					isImageClick = true;
					
					Intent intent = new Intent(getApplicationContext(), UserImageDetailActivity.class);
					intent.putExtra("idx", imgIdx);
					intent.putExtra("listFalg", ListFlag);
					
					Constans.category = "U";
					Constans.categoryNo = tabPage.getCurrentPositon()+1;
					
					if(tabPage.getCurrentPositon() == 0)
						intent.putExtra("page", ""+bestCurrentPage);
					else if(tabPage.getCurrentPositon() == 1)
						intent.putExtra("page", ""+recentCurrentPage);
					else if(tabPage.getCurrentPositon() == 2)
						intent.putExtra("page", ""+contestCurrentPage);
					
					intent.putExtra("categoryNo", tabPage.getCurrentPositon()+1);
					intent.putExtra("Index", position);
					
					startActivity(intent);
				}
			}
		}
	};
	
	AdapterView.OnItemClickListener normalItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{

		}
	};
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() 
	{
		@Override
		public void onPageScrollStateChanged(int state) 
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
		{
		}

		@Override
		public void onPageSelected(int position) 
		{
			// Tabs 0 and 1 bring the banner back only if the contest tab hid it, and load page 1
			// only when their adapter is still empty, so switching back keeps the pages already
			// loaded.
			if(position == 0)
			{
				refreshBtn.setVisibility(View.GONE);
				ListFlag 		= "BEST";
				
				if(bannerLayout.getVisibility() == View.GONE)
				{
					bannerLayout.setVisibility(View.VISIBLE);
					bannerLayout.showAdView(UserOneListActivity.this);
				}
				
				if(bestAdapter.getCount() == 0)
					getBestListData();
				
			}
			else if(position == 1)
			{
				// Refresh is offered only on the recent tab.
				refreshBtn.setVisibility(View.VISIBLE);
				ListFlag 		= "NEW";
				
				if(bannerLayout.getVisibility() == View.GONE)
				{
					bannerLayout.setVisibility(View.VISIBLE);
					bannerLayout.showAdView(UserOneListActivity.this);
				}
				
				if(recentAdapter.getCount() == 0)
					getRecentListData();
			}
			else if(position ==2)
			{
				// The contest tab hides and destroys the banner; tabs 0 and 1 call showAdView
				// again when they show it.
				bannerLayout.setVisibility(View.GONE);
				ListFlag 		= "CONTEST";
				
				if(bannerLayout != null)
					bannerLayout.destroy();
				
				// The contest list is built only when shared slot 3 is null or empty.
				if(Constans.getInst().getAdCategoryList_3() == null || Constans.getInst().getAdCategoryList_3().size() < 1)
					setContestList();
			}
		}
	};

	Handler moveHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			// Every message opens the make flow; the message code is not checked.
			goToMakeBg();
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			int viewId = v.getId();
			
			if (viewId == 9005) // 배경 만들기
			{
                System.gc();
                // Sends message code 1000 after a 10 ms delay, so goToMakeBg runs on a later pass
                // of the main loop rather than inside this click.
                moveHandler.sendEmptyMessageDelayed(1000, 10); 
			}
			else if (viewId == 9007) // refresh
			{
            	// Rebuilding the adapter empties the list at once, and then page 1 is fetched
            	// again.
            	setRecentList();
            	getRecentListData();
			}
			else if (viewId == R.id.btnConfirm)
			{
				relaTutorial.setVisibility(View.GONE);
				// Same handling as a back press while the tutorial is shown: the overlay goes and
				// the seen state is saved.
				ProjectSetting.setUserOnlineTutorialIsFirst(getApplicationContext());
			}
			else if (viewId == R.id.relaHallofFame)		// 명예의 전당
			{
            	Intent intent = new Intent(UserOneListActivity.this, HallofFameActivity.class);
            	startActivity(intent);
			}
		}
	};
	
	@Override
	public Activity getActivity() 
	{
		// Supplies this activity to the contest list through the ActivityProvider interface set in
		// setContestList.
		return UserOneListActivity.this;
	}
	
	private void showPremiumPopup(String imgUrl)
	{
		// The premium prompt appears only when premiumDate parses to 0.
		if(Utility.parseInt(Constans.premiumDate) == 0)
		{
			new PremiumInductionDialog(UserOneListActivity.this, PremiumInductionDialog.Type.Background, imgUrl).show();
		}
	}
	
	private void goToMakeBg()
	{
		// Signed-in users go straight to the make screen. Others get a dialog whose positive
		// button opens the login screen and whose negative button just closes it.
		if (LoginManager.isLogin(UserOneListActivity.this)) 
    	{
    		OnelineDecoActivity.checkAddFlag(UserOneListActivity.this, false);
    	}
    	else 
    	{
    		new AlertDialog.Builder(UserOneListActivity.this).setTitle("알림") 
    		.setMessage("로그인 하시면 한줄배경을 만드실 수 있습니다.") 
    		.setNegativeButton("취소", null) 
    		.setPositiveButton("로그인",
    				new DialogInterface.OnClickListener() 
    				{
    					@Override
    					public void onClick(DialogInterface dialog,int which) 
    					{
    						LoginManager.startLoginActivity(UserOneListActivity.this);
    					}
    				}).show(); 
    	}
	}
}
