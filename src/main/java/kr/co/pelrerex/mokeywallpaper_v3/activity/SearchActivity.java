/*
 * A wallpaper search screen that runs in one of two modes, chosen from the launching intent. In
 * tag mode it fills a multi-column grid with images for a tag index straight away. In keyword mode
 * it shows recommended keywords, refreshes the stored ban-word list, and searches when the user
 * submits text or taps a keyword. Both modes load later pages from the scroll listener, sharing
 * currentPage and isLoading with the response listeners. Keyword results get native ads inserted
 * between photos, and the ad-free copy of the list goes to a right-side drawer menu when an image
 * is tapped.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.admin.AdminActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.layout.RightSideMenuLayout;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.RecommendSearchListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class SearchActivity extends FreeWallBaseActivity implements ActivityProvider,ILoadingPopup {
	
	/**
	 * Mode marker: an intent extra "SEARCH_TYPE" equal to this selects tag mode, while any other
	 * value, including the -1 default when the extra is missing, keeps keyword mode.
	 */
	private final int SEARCH_TYPE_TAG = 1000;
	
	RelativeLayout relaSearch;

	ImageButton btnClearText;
	Button btnSearchText;
	EditText editInputText;
	LinearLayout relaNoResult;
	/**
	 * Static, so it is shared by every instance: showLoading increments it and hideLoading
	 * decrements it, so overlapping requests show a single dialog that closes only when the last
	 * one finishes.
	 */
	public static  int  fragmentLoadingCount;
	
	Button btnBack;
	TextView textNoSearch;
	/**
	 * Paging guard: the scroll listener sets it before asking for the next page, and the "more"
	 * listeners clear it. getMoreSearchListData only sends its request while it is true.
	 */
	boolean isLoading = false;	
	
	/**
	 * Set on a photo tap, together with adIdx; adIdx is the value handed to the interstitial
	 * manager.
	 */
	public boolean subDepthFlag = false;
	public String adIdx = "";
	
	MultiColumnListView mSearchListview;	
	LinearLayout linearRecommadSearchList;
	LinearLayout linearSearchList;
	RecommendSearchListView mRecommmendListview;	
	PinterestAdapter searchAdapter;	
	String searchWord;
	/**
	 * Overwritten with the server's "page" value in every response and incremented by the scroll
	 * listener just before a next-page request.
	 */
	int currentPage;
	InputMethodManager imm;
	private int searchType = 0;
	
	private String searchTag = "";
	private String searchIdx = "";
	
	public RightSideMenuLayout mRightSideMenu;
	private DrawerLayout mDrawerLayout;
	/**
	 * Parallel result lists: this one holds photos plus inserted native ads, as given to the
	 * adapter in keyword mode, and noAdSearchList holds only photos and is what a photo tap passes
	 * to the side menu.
	 */
	private ArrayList<PhotoListModel> adSearchList;	
	private ArrayList<PhotoListModel> noAdSearchList;
	
	InterstitialAdManager mInterstitialAdManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_search1);
		setGlobalFont(getWindow().getDecorView());
		initLayout();
	}
	
	private void initLayout()
	{
	
	    btnBack = (Button) findViewById(R.id.btn_back);
		
		relaSearch = (RelativeLayout) findViewById(R.id.relaSearch);		
		btnClearText = (ImageButton) relaSearch.findViewById(R.id.btnClearText);
		btnSearchText = (Button) relaSearch.findViewById(R.id.btnSearchText);
		editInputText = (EditText) relaSearch.findViewById(R.id.editInputText);
		
		relaNoResult = (LinearLayout) findViewById(R.id.relaNoResult);
		textNoSearch = (TextView) findViewById(R.id.textNoSearch);
		
		mSearchListview = (MultiColumnListView) findViewById(R.id.listSearchList);		
		linearSearchList = (LinearLayout) findViewById(R.id.linearSearchList);
		linearRecommadSearchList = (LinearLayout) findViewById(R.id.linearRecommadSearchList);
		mRecommmendListview = (RecommendSearchListView) findViewById(R.id.listRecommmendList);
		FreeWallUtil.setGlobalFont(getApplicationContext(), mRecommmendListview);
		FreeWallUtil.setGlobalFont(getApplicationContext(), linearRecommadSearchList);
		mRecommmendListview.setOnItemClickListener(mRecommendItemClickListener);
      	mRecommmendListview.initListView(); 
		mRecommmendListview.setActivityProvider(this, false);
		// Touching the keyword list hides the keyboard, and returning false lets the same touch
		// still scroll or click the list.
		mRecommmendListview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(imm != null) 
				{
				    imm.hideSoftInputFromWindow(editInputText.getWindowToken(), 0);
				}
				return false;
			}
		});		
		
		editInputText.addTextChangedListener(searchWatcher);
		editInputText.setHint("검색어를 입력하세요.");
		// Runs when the keyboard's search key is pressed; handled is never set, so the listener
		// always returns false.
		editInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	// The popup is shown before validation, so each branch that does not go on to
	            	// request data hides it again to keep the loading count balanced.
	            	showLoadingPopup();	
	            	
	 	           	// Concatenating with an empty string turns the Editable into a plain String.
	 	           	String inputTxt = editInputText.getText()+"";
	 	           	
	 	            if(inputTxt.length() > 0)
	 	            {
	 	               //금지어 체크를 한다.
	 	            	if(checkWord(inputTxt))
	 	            	{
	 	            		Utility.showToast(SearchActivity.this, "금지어가 포함되어있습니다.");
	 	            		hideLoadingPopup();
	 	            	}
	 	            	else
	 	            	{
	 	            		getSearchListData(inputTxt);
	 	            	}                    		
 	            	}
 	            	else
 	            	{
 	           		   	Utility.showToast(SearchActivity.this, "검색어를 입력해 주세요");
 	           		   	hideLoadingPopup();	
 	            	}                    	
	            }
	            return handled;
	        }
		});		        		
		
		btnClearText.setOnClickListener(mBtnClickListener);
		btnSearchText.setOnClickListener(mBtnClickListener);
		
		btnBack.setOnClickListener(mBtnClickListener);
		
		searchAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
		mSearchListview.setAdapter(searchAdapter);	
		mSearchListview.setOnItemClickListener(mSearchListItemClickListener);	
		mSearchListview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. For example, first 10 plus visible 6 equals
				// a total of 16; with currentPage 1 and a total of 3 pages, the page becomes 2 and
				// that page is requested.
				if(firstVisibleItem + visibleItemCount == totalItemCount)
				{
					// The page limit comes from the global total of the current mode, and an empty
					// list never triggers paging.
					if(totalItemCount != 0 && currentPage < (searchType == SEARCH_TYPE_TAG ? Constans.tagImgTotalPage : Constans.searchTotalPage))
					{
						if(isLoading == false)
						{
							isLoading = true;
							currentPage++;
							
							if(searchType == SEARCH_TYPE_TAG)
							{
								getMoreTagImageListData();	
							}else {								
								getMoreSearchListData(searchWord);
							}						
						}
					}
				}
			}
		});
		
		mRightSideMenu = (RightSideMenuLayout) findViewById(R.id.right_side_menu_layout);
        // The side menu cannot reach the drawer or the network on its own: closing goes through
        // mDrawerLayout, and its requests are routed through this activity's requestData.
        mRightSideMenu.setSideMenuListener(new RightSideMenuLayout.SideMenuListener() {

			@Override
			public void closeSideMenu() {
				try {
					if(mDrawerLayout.isDrawerVisible(mRightSideMenu))
					{
						mDrawerLayout.closeDrawer(mRightSideMenu);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestData(EasyParser parser, RequestData data, OnResponseListener listener) {
				SearchActivity.this.requestData(parser, data, listener);
			}  	
       });
        
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; listImageClick opens it in code,
        // onDrawerOpened unlocks it so it can be swiped shut, and onDrawerClosed relocks it and
        // tears down the menu.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int arg0) {
				
			}
	
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {				
				
				if(drawerView == mRightSideMenu)
				{
					LL.d("오른쪽 사이드메뉴 열림");
				}
				
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				
				if(drawerView == mRightSideMenu)
				{
					LL.d("오른쪽 사이드메뉴 닫힘");
					mRightSideMenu.destorySideMenu();
				}
				
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
		
		// Global category flag, "S" for keyword search and "T" for tag images; getTagImageListData
		// and each photo tap set it again.
		Constans.category = "S";
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		Intent intent = getIntent();
		// Extras are read only when a bundle exists, so searchTag and searchIdx keep their empty
		// defaults otherwise, and searchTag is null if "TagNm" is absent.
		if(intent != null && intent.getExtras() != null)
		{
			searchType = intent.getIntExtra("SEARCH_TYPE", -1);
			searchTag = intent.getStringExtra("TagNm");
			searchIdx = intent.getStringExtra("TagIdx"); 					
		}
		
		// Tag mode needs both the type and a tag name: it hides keyword controls and shows the tag
		// as read-only text before loading page 1.
		if(searchType == SEARCH_TYPE_TAG && searchTag != null)
		{
			linearRecommadSearchList.setVisibility(View.GONE);
			btnClearText.setVisibility(View.GONE);
			btnSearchText.setVisibility(View.GONE);
			findViewById(R.id.dummy_line).setVisibility(View.GONE);
			editInputText.setText(searchTag);
			editInputText.setCursorVisible(false);
			editInputText.setFocusable(false);
			
			getTagImageListData();
		}else {
			checkAddFlag();
			getRecommendListData();
			editInputText.requestFocus();
			
			// The keyboard is requested after a 300 ms delay, so the field already has focus and
			// is attached to a window when showSoftInput runs.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					imm.showSoftInput(editInputText, InputMethodManager.SHOW_FORCED);
				}
			}, 300);
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open drawer is closed first, and nothing else happens on that press.
		if(mDrawerLayout.isDrawerVisible(mRightSideMenu))
		{
			mDrawerLayout.closeDrawer(mRightSideMenu);
			return;
		}		
		
		if(searchType == SEARCH_TYPE_TAG)
		{
			finish();
		}else {
			// In keyword mode, back from a result list returns to the recommendation view with the
			// results cleared and scrolled to the top; only a second back press finishes the
			// activity.
			if(linearRecommadSearchList.getVisibility() == View.VISIBLE)
			{
				finish();
			}else {			
				linearRecommadSearchList.setVisibility(View.VISIBLE);
				relaNoResult.setVisibility(View.GONE);
				linearSearchList.setVisibility(View.VISIBLE);		
				searchAdapter.clearData();
				
				linearSearchList.invalidate();
				linearSearchList.scrollTo(0, 0);
			}			
		}
	}
	
	/**
	 * Handles page 1 of tag results: a totalPage of zero or less shows the no-result message and
	 * skips the rest. Otherwise one list is built without ads, stored in the global tag list, kept
	 * as noAdSearchList and given to the adapter.
	 */
	OnResponseListener getTagImageListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int errorCode, ResponseData responseData) {
			currentPage = Utility.parseInt(responseData.getItemValue("page"));
			Constans.tagImgTotalPage = Utility.parseInt(responseData.getItemValue("totalPage"));
			if (Constans.tagImgTotalPage <= 0) 
			{
				noResult(searchTag);
				return;
			}
			
			int itemCount = responseData.getItemArrayCount();
			ArrayList<PhotoListModel> newList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel item = new PhotoListModel().CreateDataModel(responseData, i);					
				newList.add(item);
			}
			// Replaces the global tag list, which getTagImageListData emptied before the request.
			Constans.getInst().setNoAdtagImgList(newList);
			
			setNoAdSearchList(newList);
			searchAdapter.setData(newList);
			searchAdapter.notifyDataSetChanged();
			
			hideLoadingPopup();	
			isLoading = false;
		}
	};
	
	/**
	 * Appends a later tag page to the global list, the ad-free list and the adapter, then clears
	 * isLoading so scrolling can ask for the next page.
	 */
	OnResponseListener getMoreTagImageListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int errorCode, ResponseData responseData) {
			currentPage = Utility.parseInt(responseData.getItemValue("page"));
			int itemCount = responseData.getItemArrayCount();
			ArrayList<PhotoListModel> newList = new ArrayList<PhotoListModel>();
			
			for (int i = 0; i < itemCount; i++) 
			{
				PhotoListModel item = new PhotoListModel().CreateDataModel(responseData, i);					
				newList.add(item);
			}					
			Constans.getInst().addNoAdtagImgList(newList);
			
			addNoAdSearchList(newList);
			searchAdapter.addListData(newList);
			searchAdapter.notifyDataSetChanged();	
			
			hideLoadingPopup();
			isLoading = false;
		}
	};
	
	/**
	 * Starts tag mode: empties the global tag list, sets category "T", shows the popup, and
	 * requests page 1 for the tag index taken from the intent.
	 */
	private void getTagImageListData() 
	{
		Constans.getInst().clearNoAdtagImgList();
		
		linearSearchList.setVisibility(View.VISIBLE);
		Constans.category = "T";
		showLoadingPopup();		
		
		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
		request.addParam("tagNum", searchIdx);
		request.addParam("page", "1");
		requestData(parser, request, getTagImageListDataListener);
	}
	
	/**
	 * Asks for currentPage, which the scroll listener has already advanced. No popup is shown
	 * here, so the listener's hide call with a count of 0 changes nothing.
	 */
	private void getMoreTagImageListData()
	{
		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
		request.addParam("tagNum", searchIdx);
		request.addParam("page", "" + currentPage);
		requestData(parser, request, getMoreTagImageListDataListener);
	}
	
	TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 지우기 버튼 표시 여부
            if(s.length() == 0 || searchType == SEARCH_TYPE_TAG)
            {
            	btnClearText.setVisibility(View.GONE);
                
            }else
            {
            	btnClearText.setVisibility(View.VISIBLE);                
            }
        }
    };
    
    /**
     * Handles page 1 of a keyword search: it saves page and totalPage, and a totalItem of 0 shows
     * the no-result message. Otherwise it swaps the recommendation view for the result grid and
     * builds the two parallel lists.
     */
    OnResponseListener getSearchListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int errorCodfe, ResponseData responseData) {
			currentPage = Utility.parseInt(responseData.getItemValue("page"));
			Constans.searchTotalPage = Utility.parseInt(responseData.getItemValue("totalPage"));
    		
    		int totalItemCount = Utility.parseInt(responseData.getItemValue("totalItem"));    		
    		if(totalItemCount == 0)
    		{
    			noResult(searchWord);  
    			return;
    		}
    		else 
    		{    			
    			relaNoResult.setVisibility(View.GONE);
    			linearRecommadSearchList.setVisibility(View.GONE);
    			linearSearchList.setVisibility(View.VISIBLE);	
    			int itemCount = responseData.getItemArrayCount();
    			ArrayList<PhotoListModel> newList = new ArrayList<PhotoListModel>();
    			ArrayList<PhotoListModel> newNoAdList = new ArrayList<PhotoListModel>();
    			
    			for (int i = 0; i < itemCount; i++) 
    			{
    				int nativeAdCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
    				// Ad spacing comes from the global NativeAdCnt string, and a parsed 0 falls
    				// back to DEFAULT_AD_TERM_COUNT.
    				int adCount      = nativeAdCnt == 0 ? Constans.DEFAULT_AD_TERM_COUNT : nativeAdCnt;
    				
    				PhotoListModel item = new PhotoListModel().CreateDataModel(responseData, i);					
    				newList.add(item);
    				
    				newNoAdList.add(item);
    				
    				if(Constans.getInst().getMfNativeAdList().size() > 0)
    				{
    					// An ad follows item i when i is non-zero and divisible by adCount,
    					// counted afresh on each page. With adCount 5 and 12 items, ads follow
    					// indexes 5 and 10, giving 14 entries. Nothing is inserted while the
    					// native ad list is empty.
    					if(i != 0 && i % adCount == 0)
	        			{
	        				PhotoListModel nativeAd = new PhotoListModel();
    	        			nativeAd.isAd = true;
    	        			nativeAd.AdName = Constans.NATIVE_MF;
    	        			// The rotation position is saved in ProjectSetting, so ads cycle
    	        			// across pages and visits. With 3 ads and a stored position of 3, it
    	        			// resets to 0, ad 0 is used and 1 is stored.
    	        			if(ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size()-1)
    	        			{
    	        				ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
    	        			}
    	        			
    	        			nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
    	        			ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext())+1);
    	        			newList.add(nativeAd);
	        			}
    				}    				
    			}
    			
    			// Both lists replace whatever the previous search left, and the adapter is given
    			// the list that includes ads.
    			setAdSearchList(newList);
    			setNoAdSearchList(newNoAdList);
    			searchAdapter.setData(newList);    			
    			searchAdapter.notifyDataSetChanged();
    			
    		}    
    		hideLoadingPopup();	
		}
	};	
	
	//추가 데이터
	OnResponseListener getMoreSearchListData = new OnResponseListener() {
		@Override
		public void onResponse(int errorCode, ResponseData responseData) {
			currentPage = Utility.parseInt(responseData.getItemValue("page"));  			
			int itemCount = responseData.getItemArrayCount();
			ArrayList<PhotoListModel> newList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> newNoAdList = new ArrayList<PhotoListModel>();
			
			
			for (int i = 0; i < itemCount; i++) 
			{
				int nativeAdCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);
				int adCount      = nativeAdCnt == 0 ? Constans.DEFAULT_AD_TERM_COUNT : nativeAdCnt;
				PhotoListModel item = new PhotoListModel().CreateDataModel(responseData, i);					
				newList.add(item);
				newNoAdList.add(item);
				
				if(Constans.getInst().getMfNativeAdList().size() > 0)
				{
					if(i != 0 && i % adCount == 0)
        			{
        				PhotoListModel nativeAd = new PhotoListModel();
	        			nativeAd.isAd = true;
	        			nativeAd.AdName = Constans.NATIVE_MF;
	        			if(ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size()-1)
	        			{
	        				ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
	        			}
	        			
	        			nativeAd.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
	        			ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext())+1);
	        			newList.add(nativeAd);
        			}
				}				
			}
			addAdSearchList(newList);
			addNoAdSearchList(newNoAdList);
			searchAdapter.notifyDataSetChanged();
			hideLoadingPopup();	
			isLoading = false;
		}
	};
     	
   
	
	/**
	 * Sends nothing once currentPage has passed the known total page count. The request goes out
	 * only while the scroll listener's isLoading flag is set.
	 */
	private void getMoreSearchListData(String keyWord)
	{
		EasyParser parser = RequestUtility.createParser();
		RequestData request = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_search_list.json");
		request.addParam("keyword", keyWord);
		
		if(Constans.searchTotalPage < currentPage) 
		{
			return;
		}
		
		request.addParam("page", "" + currentPage);
		
		if(isLoading)
		{
			requestData(parser, request, getMoreSearchListData, false);
		}		
	}
    
    /**
     * Tapping a recommended keyword puts it into the field and searches for it right away.
     */
    AdapterView.OnItemClickListener mRecommendItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showLoadingPopup();			
			editInputText.setText(mRecommmendListview.getKeyword(position));
			getSearchListData(mRecommmendListview.getKeyword(position));
		}
    	
	};
	
	/**
	 * Entry point for a new keyword search, called from the search key, the search button and the
	 * keyword list.
	 */
	private void getSearchListData(String data)
	{
		// 관리자 화면 진입용 숨은 검색어
		if(Utility.isEqual(data, "YOUR_ADMIN_KEYWORD"))
		{
			hideLoadingPopup();
			startActivity(new Intent(getApplicationContext(), AdminActivity.class));
			return;
		}		
		
		imm.hideSoftInputFromWindow(editInputText.getWindowToken(), 0);
		editInputText.clearFocus();
		
		// Clears the grid and both stored lists, and remembers searchWord for later pages and the
		// no-result message, before asking for page 1.
		searchAdapter.clearData();
		
    	EasyParser paser = RequestUtility.createParser();
		RequestData request = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_search_list.json");
		request.addParam("page", "1");
		
		request.addParam("keyword", data);
			
		searchWord = data;
		clearNoAdSearchList();
		clearAdSearchList();
		
		requestData(paser, request, getSearchListDataListener, false);
	}
	
	//검색 결과가 존재하지 않습니다.
	private void noResult(String searchKeword)
	{
		hideLoadingPopup();	
		relaNoResult.setVisibility(View.VISIBLE);
		linearSearchList.setVisibility(View.GONE);			
		linearRecommadSearchList.setVisibility(View.GONE);	
		
		// The keyword is HTML-escaped before it goes into markup, so a query such as a<b shows as
		// text rather than as a tag. A null keyword is formatted by %s as the text "null".
		String safeKeyword = searchKeword == null ? null : TextUtils.htmlEncode(searchKeword);
		String text = String.format("<font color = \"#ef1010\">'%s'</font><font color = \"#757575\">(이)가 포함된 검색 결과가 없습니다.</font>", safeKeyword);
		Spanned textSpan = Html.fromHtml(text);
		textNoSearch.setText(textSpan);
	}	
	
	/**
	 * The keyword list view sends this request and fills itself from the response.
	 */
	private void getRecommendListData()
	{
		RequestData request = RequestUtility.createRequestData(getApplicationContext(), "wp_best_keyword_list.json");
		mRecommmendListview.requestData(request);
	}

	/**
	 * Ad entries open through FocusMUtility with their native ad model. Photo entries either show
	 * the premium dialog or open the side menu with the ad-free list and the tapped position.
	 */
	PLA_AdapterView.OnItemClickListener mSearchListItemClickListener = new PLA_AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			PhotoListModel item = (PhotoListModel) searchAdapter.getItem(position);
    		
    		if (item.isAd) {
    			if(Utility.isEqual(item.AdName, Constans.NATIVE_MF)){
					FocusMUtility.callFreeGoto(SearchActivity.this, "AD130903", item.MFnative);
				}
    		} 
    		else
    		{
    			String idx = item.getIdx();
    			
    			subDepthFlag = true;

    			adIdx = idx;
    			
    			if(searchType == SEARCH_TYPE_TAG)
    			{
    				Constans.category = "T";
    			}else {
    				Constans.category = "S";
    			}
    			
    			// Premium photos take this branch while the parsed premiumDate is 4 or less.
    			// showPremiumPopup shows a dialog only when it is 0, so values 1 to 4 produce no
    			// visible result from the tap.
    			if(Utility.isEqual("Y", item.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4)
    			{
    				showPremiumPopup(item.getImgListUrl());
    			}else 
    			{ 				
    				// The interstitial counter is advanced before the side menu opens.
    				interstitialAdTrunEvent();
 
    				isImageClick = true;    
    				ImageClickInfo imageClickInfo = new ImageClickInfo(idx, "1", "C", 1, currentPage + "", position, noAdSearchList, null);
    				listImageClick(imageClickInfo);
    			}
    		}
		}
	};
	
	 View.OnClickListener mBtnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				// Clearing the text also forces the keyboard open again, ready for new input.
				case R.id.btnClearText:
				{
					editInputText.setText("");
			        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            mgr.showSoftInput(editInputText, InputMethodManager.SHOW_FORCED);
				}
				
					break;
				// Follows the same validation path as the keyboard search key.
				case R.id.btnSearchText :
					editInputText.clearFocus();
				
					showLoadingPopup();	
					
	            	final String inputTxt = editInputText.getText()+"";
	            	
	            	if(inputTxt.length() > 0)
	            	{
	            		//금지어 체크를 한다.
	            		if(checkWord(inputTxt))
	            		{
	            			Utility.showToast(SearchActivity.this, "금지어가 포함되어있습니다.");
	            			hideLoadingPopup();
	            		}
	            		else
	            		{
	            			getSearchListData(inputTxt);
	            		}                    		
	            	}
	            	else
	            	{
	            		Utility.showToast(SearchActivity.this, "검색어를 입력해 주세요");
	            		hideLoadingPopup();	
	            	}
					break;
				// Unlike the back key, this button always finishes, even from a result list.
				case R.id.btn_back:
					finish();
					break;
				default:
					break;
				}
			}
	};
	
	
	@Override
	protected void onResume() {
		// The manager exists only after the first photo tap, and from then on showAd is called
		// each time the screen resumes.
		if (mInterstitialAdManager != null) {
			mInterstitialAdManager.showAd(this);
		}
		super.onResume();
	};
	
    @Override
    protected void onPause() {
        // Hides the keyboard so it does not stay up over the next screen.
        imm.hideSoftInputFromWindow(editInputText.getWindowToken(), 0);	
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {

    	// Destroys the side menu's banner view when it exists.
    	if ((mRightSideMenu != null) && (mRightSideMenu.bannerLayout != null)) {
			mRightSideMenu.bannerLayout.destroy();
		}
    	
    	    	
    	super.onDestroy();
    }
    
    /**
     * Creates the interstitial manager on first use and reports the tapped photo's index to it.
     */
    private void interstitialAdTrunEvent()
    {    
    	if (mInterstitialAdManager == null) {
    		mInterstitialAdManager = new InterstitialAdManager();
		}
    	mInterstitialAdManager.trunAdEvent(this, adIdx);
    }
	
	/**
	 * The dialog appears only when premiumDate parses to 0.
	 */
	private void showPremiumPopup(String url)
    {
    	if(Utility.parseInt(Constans.premiumDate) == 0)
    	{
    		PremiumInductionDialog premiumdailog = new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, url);
    		premiumdailog.show();
    	}    		
    }
	
    /**
     * Gives the side menu its data before opening the drawer, and does nothing if the drawer is
     * already visible; exceptions are printed and swallowed.
     */
    public void listImageClick(ImageClickInfo info) {
		
    	try {
    		LL.d("오른쪽 사이드 메뉴 현재 상태 : "+mDrawerLayout.isDrawerVisible(mRightSideMenu));
        	
        	if(mDrawerLayout.isDrawerVisible(mRightSideMenu) == false)
        	{
        		mRightSideMenu.setData(info);		
        		mDrawerLayout.openDrawer(mRightSideMenu);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Runs only in keyword mode. It asks the server for the latest ban-keyword stamp for this
     * member, and the response listener decides whether the stored ban list needs refreshing.
     */
    private void checkAddFlag()
	{
		EasyParser paser = RequestUtility.createParser();
		RequestData request = RequestUtility.createCommonRequestData(getApplicationContext(), "wp_add_flag_check.json");			
		request.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
		paser.requestData(request);
		paser.setOnResponseListener(new OnResponseListener() {
			
			@Override
			public void onResponse(int responseCode, final ResponseData responseData) {
				if(responseCode == 0 && RequestUtility.reponseCheck(responseData))
				{
					final String szBanKeyWordDate = responseData.getItemValue("banKeywordDate");
					String szMyBanKeyWordDate = OnelineDecoActivity.getBanwordDate(getApplicationContext());
					
					// A refresh is needed when no local stamp is stored.
					boolean bBanKeyWordReqFlag = Utility.IsEmpty(szMyBanKeyWordDate);
					
					// Or when both stamps exist, the stored contents are not null, and the local
					// stamp sorts before the server stamp. The comparison is a plain String
					// compareTo, so both stamps must share one format and width.
					if(Utility.IsEmpty(szBanKeyWordDate) == false && Utility.IsEmpty(szMyBanKeyWordDate) == false && 
						szMyBanKeyWordDate.compareTo(szBanKeyWordDate) < 0 && OnelineDecoActivity.getBanwordContents(getApplicationContext()) != null)
					{
						bBanKeyWordReqFlag = true;							
					}
					
					if(bBanKeyWordReqFlag == true)
					{
						RequestData request = RequestUtility.createCommonRequestData(getApplicationContext(), "itemshop_ban_keyword.json");			
						EasyParser paser = RequestUtility.createParser();
						paser.requestData(request);
						paser.setOnResponseListener(new OnResponseListener() {
							
							@Override
							public void onResponse(int responseCode, ResponseData responseData) {
								if(responseCode == 0 && RequestUtility.reponseCheck(responseData))
								{
									final String szKeyWords = responseData.getItemValue("banKeyword");
									// The new stamp is saved only together with a successful
									// download, so a failed fetch is retried on the next visit.
									OnelineDecoActivity.setBanwordDate(getApplicationContext(), szBanKeyWordDate);
									OnelineDecoActivity.setBanwordContents(getApplicationContext(), szKeyWords);
								}		
								else
								{
									Utility.showToast(SearchActivity.this, "금지어 리스트를 받을 수 없습니다.\n다시 시도해주세요.");
								}
							}
						});
					}						
				}
				else
				{
					Utility.showToast(SearchActivity.this, "정상적으로 데이터를 불러오지 못하였습니다.\n다시 시도해주세요.");
				}
			}
		});
	}
    
    /**
     * Splits the stored ban list on commas and tests each entry in order, stopping at the first
     * match; with no stored list the result is false. For example, with "abc,x.y" and the input
     * "XaY", the second entry matches without regard to case.
     */
    private boolean checkWord(String inputTxt)
	{
    	boolean bResult = false;
    	String szKeyWord = OnelineDecoActivity.getBanwordContents(this);
		
    	if(szKeyWord == null)
    	{
    		return bResult;
    	}
    	
		String szBanWords[] = szKeyWord.split(",");
		
		for(int i = 0; i < szBanWords.length; i++)
		{
			bResult = filterText(inputTxt, szBanWords[i]);
			
			if(bResult == true)
			{
				break;
			}
		}		
		
		return bResult;
	}
	
	/**
	 * Each entry is compiled as a case-insensitive regular expression, so metacharacters in it
	 * take their regex meaning, and an invalid entry makes Pattern.compile throw
	 * PatternSyntaxException, which is not caught here. The result is true if at least one match
	 * exists.
	 */
	private boolean filterText(String input,String ptn) { 
		boolean bRst = false;
		Pattern pattern = Pattern.compile(ptn, Pattern.CASE_INSENSITIVE); 
		Matcher matcher = pattern.matcher(input); 
		
		while(matcher.find()){
			bRst = true;
		}		
		
		return bRst; 
	}

	public ArrayList<PhotoListModel> getAdSearchList() {
		return adSearchList;
	}

	/**
	 * Stores the given reference without copying it.
	 */
	public void setAdSearchList(ArrayList<PhotoListModel> adSearchList) {
		this.adSearchList = adSearchList;
	}
	
	/**
	 * Appends to the current list, which the first-page listener has already set for this search.
	 */
	public void addAdSearchList(ArrayList<PhotoListModel> adSearchList) {
		this.adSearchList.addAll(adSearchList);
	}
	
	/**
	 * Replaces the list with a new empty one rather than clearing the old object.
	 */
	public void clearAdSearchList()
	{
		this.adSearchList = new ArrayList<PhotoListModel>();
	}

	public ArrayList<PhotoListModel> getNoAdSearchList() {
		return noAdSearchList;
	}

	public void setNoAdSearchList(ArrayList<PhotoListModel> noAdSearchList) {
		this.noAdSearchList = noAdSearchList;
	}
	
	public void addNoAdSearchList(ArrayList<PhotoListModel> noAdSearchList) {
		this.noAdSearchList.addAll(noAdSearchList);
	}
	
	public void clearNoAdSearchList()
	{
		this.noAdSearchList = new ArrayList<PhotoListModel>();
	}
	/**
	 * Works only when the application allows loading dialogs, and creates the dialog on first use.
	 * It is shown only when no load is pending, and a negative count is reset to 0 before the
	 * increment.
	 */
	@Override
	public void showLoading() {
        if(((WallpaperApplication)getApplicationContext()).isLoadingDialogEnable()) {
	        if (mLoading == null) 
	        {
	            mLoading = new WallpaperLoadingDailog(this);
	        }
	           
	        try {
	        
				if(fragmentLoadingCount <= 0)
				{
					LL.d("========= showLoadingPopup 로딩 다이얼로그 생성");
					mLoading.show();
				}
				
		    } catch (Exception e) {
		           e.printStackTrace();
		    }
	        if(fragmentLoadingCount < 0)
		    {
		    	fragmentLoadingCount = 0;
		    }
		    fragmentLoadingCount ++;
		     
		    LL.d("========= showLoadingPopup 현재 실행 중인 로딩 카운트 : "+fragmentLoadingCount);
        }
	}   	
	
	/**
	 * With two overlapping loads the count is 2: the first hide only lowers it to 1, and the
	 * second dismisses the dialog and sets it to 0. If the dialog is not showing, the count is
	 * still lowered when it is at least 1.
	 */
	@Override
	public void hideLoading() {
		{
			if ((mLoading != null) && (mLoading.isShowing())) {
	       		if(fragmentLoadingCount <= 1)
	           	{
		           	mLoading.dismiss();
		           	LL.d("******** hideLoadingPopup 로딩 다이얼로그 삭제 ");
		           	fragmentLoadingCount = 0;
	           	}
			}		    	
			
			if(fragmentLoadingCount >= 1)
	    	{
				fragmentLoadingCount --;
	    	}	        
		}   		     
	}

	/**
	 * Supplies this screen to the recommended keyword list, which was given it through
	 * setActivityProvider.
	 */
	@Override
	public Activity getActivity() {
		return this;
	}	 
	    
	
}
