/*
 * Shows one member's one-line backgrounds in a paged multi-column list loaded from
 * "wp_user_photo_list.json", with a right-hand drawer menu for a clicked image. setData loads page
 * 1 and replaces the adapter's rows; scrolling to the bottom raises currentPage and calls
 * moreData, whose listener appends rows and clears isLoading so the next page can be requested.
 * Clicking an item does one of three things depending on state: in delete mode it toggles the
 * item's selection, for premium items it may show an upsell dialog, and otherwise it fires the
 * interstitial trigger and opens the drawer. Delete mode is entered from the settings menu and
 * left with the same button or with back. showLoading and hideLoading share the static counter
 * fragmentLoadingCount so overlapping loads show a single dialog.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.WallpaperLoadingDailog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.layout.RightSideMenuLayout;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

/**
 * 
 * 마이 라인 리스트 액티비티
 */
public class OneLineListActivity extends BubbleAdActivity implements ILoadingPopup{
	
	/**
	 * Request code for the decoration screen; a RESULT_OK reply with this code reloads the list
	 * from page 1 in onActivityResult.
	 */
	public static final int REQUEST_CODE_DECO = 56033;
	/**
	 * Static, so the count is shared by every instance of this activity; showLoading raises it and
	 * hideLoading lowers it.
	 */
	public static int fragmentLoadingCount = 0; // 현재 실행중인 로딩카운트 
	
	MultiColumnListView listOneLineList;
	PinterestAdapter onelineAdapter;
	RelativeLayout relaNoItem;
	RelativeLayout rlBtnDel;
	ImageButton delBtn;
	ImageButton moreBtn;
	ImageView ivBtnSetting;
	LinearLayout llMenuArea;
	TextView tvBtnMakeBg;
	TextView tvBtnDelBg;
	ImageView ivBtnBack;
	
	/**
	 * When true, item clicks toggle selection for deletion and the delete button is visible;
	 * chageMode pushes this value to the adapter.
	 */
	boolean delMode = false;
	
	
	/**
	 * Last page number reported by the server; set from the "page" item in each response and
	 * raised by one before each moreData call.
	 */
	int currentPage;
	/**
	 * Set in onScroll before moreData and cleared only by moreDataListener, so further scroll
	 * events cannot send a second request for the same page.
	 */
	boolean isLoading = false;
	/**
	 * Member whose list is shown; when it differs from the logged-in member it is sent as the
	 * "memberIdx" request parameter.
	 */
	String memberIdx;
	boolean isMine = false;
	
	// 슬라이드 메뉴
	public RightSideMenuLayout mRightSideMenu; // 오른쪽 메뉴
	public boolean subDepthFlag = false; // 메뉴가 서브 뎁스로 열렸는지 여부
	/**
	 * Idx of the last clicked non-ad item, passed to the interstitial manager as the ad event key.
	 */
	public String adIdx = "";
	
	private DrawerLayout mDrawerLayout;
	
	// 전면광고 관련
	InterstitialAdManager mInterstitialAdManager; // 광고 관리 객체
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneline_list);
		setGlobalFont(getWindow().getDecorView());



		// Taken from the launching intent; every request built in this class compares it with the
		// logged-in member.
		memberIdx = getIntent().getStringExtra("memberIdx");
		// Sets the shared global category before any request is built.
		Constans.category = "O";
		AdbrixTool.retention("category_oneline");


		// 오른쪽 사이드 메뉴 초기화

		initRightMenu();

		
		// Both this button and tvBtnMakeBg open the decoration screen, unless the user is flagged
		// as disabled.
		RelativeLayout rlBtnMakeGo = (RelativeLayout) findViewById(R.id.rlBtnGo);
		rlBtnMakeGo.setOnClickListener(mOnClickListener);
		llMenuArea = (LinearLayout) findViewById(R.id.llMenuArea);
		
		ivBtnSetting = (ImageView) findViewById(R.id.ivBtnSetting);
		rlBtnDel = (RelativeLayout) findViewById(R.id.rlBtnDel);
		
		// Toggles the drop-down menu that holds the make and delete actions.
		ivBtnSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (llMenuArea.getVisibility() == View.VISIBLE) {
					llMenuArea.setVisibility(View.GONE);
				} else {
					llMenuArea.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tvBtnMakeBg = (TextView)findViewById(R.id.tvBtnMakeBg);
		tvBtnDelBg = (TextView)findViewById(R.id.tvBtnDelBg);
		
		tvBtnMakeBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Launched for a result so that a successful decoration reloads the list.
				if(!OneLineDecoDisableUserTool.isDisableUser(getApplicationContext())){
					Intent mIntent = new Intent(getApplicationContext(), OnelineDecoActivity.class);
					startActivityForResult(mIntent,REQUEST_CODE_DECO);
				} else {
					OneLineDecoDisableUserTool.showDisableAlert(OneLineListActivity.this);
				}
				llMenuArea.setVisibility(View.GONE);
			}
		});
		
		tvBtnDelBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete mode may only be toggled while the list has items, which is when the
				// empty view is hidden.
				if(relaNoItem.getVisibility() != View.VISIBLE){
					delMode = !delMode;
					chageMode();
				} else {
					Utility.showToast(OneLineListActivity.this, "삭제할 배경이 없습니다.");
				}
				llMenuArea.setVisibility(View.GONE);
			}
		});
		
		rlBtnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getDelidx returns a string; an empty one means no item is selected, so no
				// request is sent.
				if(onelineAdapter.getDelidx().length() == 0){
					Utility.showToast(OneLineListActivity.this, "한 개 이상의 이미지를 선택해 주세요.");
				} else {
					delImage();
				}
			}
		});
		
		ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
		ivBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    OneLineListActivity.this.finish();
			}
		});

		// Must run after initRightMenu because item clicks and the drawer listener use
		// mDrawerLayout and mRightSideMenu.
		initLayout();
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.rlBtnGo) {
				if(!OneLineDecoDisableUserTool.isDisableUser(getApplicationContext())){
					Intent mIntent = new Intent(getApplicationContext(), OnelineDecoActivity.class);
					startActivityForResult(mIntent,REQUEST_CODE_DECO);
				} else {
					OneLineDecoDisableUserTool.showDisableAlert(OneLineListActivity.this);
				}
			}
		}
	};

	/**
	 * Binds the drawer menu, forwards its data requests to this activity's requestData and keeps
	 * the drawer locked unless it is open.
	 */
	private void initRightMenu() {
		mRightSideMenu = (RightSideMenuLayout) findViewById(R.id.right_side_menu_layout);
		
		mRightSideMenu.setSideMenuListener(new RightSideMenuLayout.SideMenuListener() {

			@Override
			public void requestData(EasyParser easyParser, RequestData requestData, OnResponseListener responseListener) {
				OneLineListActivity.this.requestData(easyParser, requestData, responseListener);
			}

			@Override
			public void closeSideMenu() {
				try {
					if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
						mDrawerLayout.closeDrawer(mRightSideMenu);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed so a swipe cannot open the drawer; listImageClick opens it by code.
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
				if (drawerView == mRightSideMenu) {
					//오른쪽 메뉴
					LL.d("오른쪽 사이드메뉴 열림");
				}

				// Unlocked while open so the user can also swipe it closed.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (drawerView == mRightSideMenu) {
					LL.d("오른쪽 사이드메뉴 닫힘");

					//오른쪽 메뉴 데이터 초기화
					mRightSideMenu.destorySideMenu();
				}

				// Relocked once closed, after destorySideMenu has cleared the menu's data.
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
	}


	/**
	 * Back first closes an open drawer, then leaves delete mode, and only then reaches the default
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
			//오른쪽 사이드 메뉴 닫기
			mDrawerLayout.closeDrawer(mRightSideMenu);
			return;
		} else if (delMode) {
			delMode = !delMode;
			chageMode();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * The manager exists only after interstitialAdTrunEvent has run once, so nothing is handed to
	 * it before the first normal item click.
	 */
	@Override
	protected void onResume() {
		// 전면 광고 관리 객체가 있으면 광고 호출
		if (mInterstitialAdManager != null) {
			mInterstitialAdManager.showAd(this);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 전면광고 이벤트 함수
	 */
	private void interstitialAdTrunEvent() {
		// Created lazily on first use and reused afterwards, with adIdx as the event key.
		if (mInterstitialAdManager == null) {
			mInterstitialAdManager = new InterstitialAdManager();
		}
		mInterstitialAdManager.trunAdEvent(this, adIdx);
	}

	/**
	 * Sets up the list, adapter, handler and listeners, then starts the first load.
	 */
	private void initLayout(){
		relaNoItem = (RelativeLayout) findViewById(R.id.relaNoItem);
		//리스트
		listOneLineList = (MultiColumnListView) findViewById(R.id.listOneLineList);
		listOneLineList.setSelector(new PaintDrawable(Color.TRANSPARENT));
		
		onelineAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);
		listOneLineList.setAdapter(onelineAdapter);	
		onelineAdapter.setInfoHandler(infoUpdateHandelr);
		listOneLineList.setOnItemClickListener(mItemClickListener);
		listOneLineList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}
			
			// The end of the list is reached when first plus visible equals total; e.g. first 10,
			// visible 6, total 16 triggers a fetch, and a total of 0 is ignored so an empty list
			// does not trigger one.
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 리스트 끝에 도달하면 다음 페이지를 불러온다.
				if((firstVisibleItem+visibleItemCount) == totalItemCount && totalItemCount != 0) {
					// With currentPage 1 and userOnelineTotalPage 3 this requests page 2; at page
					// 3 no further request is made.
					if (currentPage < Constans.userOnelineTotalPage && (!isLoading)) {
						isLoading = true;
						currentPage++;
						moreData();
					}
				}
			}
		});
		// Initial load of page 1.
		setData();
	}
	
	
	/**
	 * 처음으로 데이터를 불러온다.
	 */
	private void setData() {
		// Opens the loading popup before the request is sent; setDataListener hides it when the
		// response arrives.
		showLoadingPopup();
		EasyParser mParser = RequestUtility.createParser();
		RequestData mRequestData = RequestUtility.createRequestData(getApplicationContext(), "wp_user_photo_list.json");
		// Viewing one's own list sends no memberIdx parameter; any other member's list sends it.
		if(!Utility.isEqual(memberIdx, LoginManager.getMemberIdx(this))) {
			mRequestData.addParam("memberIdx", memberIdx);
		}
		mRequestData.addParam("page", "1");
		requestData(mParser, mRequestData, setDataListener);
	}
	
	/**
	 * 추가적으로 넘어오는 데이터 페이징을 처리 한다.
	 */
	private void moreData() {
		showLoadingPopup();
		EasyParser mParser = RequestUtility.createParser();
		RequestData mRequestData = RequestUtility.createRequestData(getApplicationContext(), "wp_user_photo_list.json");
		if(!Utility.isEqual(memberIdx, LoginManager.getMemberIdx(this))) {
			mRequestData.addParam("memberIdx", memberIdx);
		}
		
		// When the requested page is past the server's total, the request is not sent.
		if (Constans.userOnelineTotalPage < currentPage) {
			return;
		}
		
		mRequestData.addParam("page", currentPage+"");
		// Sends only when onScroll has set isLoading, the same path that raises currentPage.
		if (isLoading) {
			requestData(mParser, mRequestData, moreDataListener);
		}
	}
	
	
	
	
	/**
	 * Sends the adapter's selected ids as "delIdx" with mode "D" through the common request
	 * builder.
	 */
	private void delImage(){
		EasyParser mParser = RequestUtility.createParser();
		RequestData mRequestData = RequestUtility.createCommonRequestData(getApplicationContext(), "lines_img_process.json");
		mRequestData.addParam("mode", "D");
		mRequestData.addParam("delIdx", onelineAdapter.getDelidx());
		if(!Utility.isEqual(memberIdx, LoginManager.getMemberIdx(this))) {
			mRequestData.addParam("memberIdx", memberIdx);
		}
		requestData(mParser, mRequestData, delImageListener);
	}
	
	OnResponseListener delImageListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int arg0, ResponseData mResponseData) {
			// The response body is not read; the adapter drops its selected rows and the empty
			// view is updated.
			onelineAdapter.deleteSuccess();
			checkEmpty();
		}
	};
	
	
	/**
	 * Handles page 1: records the page and total page count, filters the rows, and replaces both
	 * the shared Constans list and the adapter data.
	 */
	OnResponseListener setDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int arg0, ResponseData mResponseData) {
			// Total page count is stored globally in Constans and checked by onScroll and
			// moreData.
			currentPage = Utility.parseInt(mResponseData.getItemValue("page"));
			Constans.userOnelineTotalPage = Utility.parseInt(mResponseData.getItemValue("totalPage"));
			int size = mResponseData.getItemArrayCount();
			ArrayList<PhotoListModel> arl = new ArrayList<PhotoListModel>();
			for (int i = 0; i < size; i++) {
				// Row filter: a logged-out user, or one viewing another member's list, keeps only
				// rows whose vFlag is "Y"; a user viewing their own list keeps every row.
				if (LoginManager.getMemberIdx(OneLineListActivity.this).length() < 1) {
					
					if (Utility.isEqual(mResponseData.getItemArrayValue(i, "vFlag"), "Y")) {
						
						arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
					}
				} else {
					if (Utility.isEqual(LoginManager.getMemberIdx(OneLineListActivity.this), memberIdx)) {
						arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
					} else {
						if (Utility.isEqual(mResponseData.getItemArrayValue(i, "vFlag"), "Y")) {
							
							arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
						}
					}
				}
			}
			
			// The same filtered list is handed to the shared Constans store and to the adapter,
			// and ImageClickInfo later reads it from Constans.
			Constans.getInst().setNoAdOneLineList(arl);
			onelineAdapter.setData(arl);
			onelineAdapter.notifyDataSetChanged();
			hideLoadingPopup();
			checkEmpty();
		}
	};
	
	/**
	 * Handles later pages with the same vFlag filter as setDataListener, but appends to the
	 * Constans list instead of replacing adapter data.
	 */
	OnResponseListener moreDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int arg0, ResponseData mResponseData) {
			
			currentPage = Utility.parseInt(mResponseData.getItemValue("page"));
			int size = mResponseData.getItemArrayCount();
			ArrayList<PhotoListModel> arl = new ArrayList<PhotoListModel>();
			for (int i = 0; i < size; i++) {
				if (LoginManager.getMemberIdx(OneLineListActivity.this).length() < 1) {
					
					if (Utility.isEqual(mResponseData.getItemArrayValue(i, "vFlag"), "Y")) {
						
						arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
					}
				} else {
					if (Utility.isEqual(LoginManager.getMemberIdx(OneLineListActivity.this), memberIdx)) {
						arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
					} else {
						if (Utility.isEqual(mResponseData.getItemArrayValue(i, "vFlag"), "Y")) {
							
							arl.add(new PhotoListModel().CreateDataModel(mResponseData, i));
						}
					}
				}
			}
			
			// The new rows go only into the Constans list; the adapter is only told to refresh.
			Constans.getInst().addNoAdOneLineList(arl);
			onelineAdapter.notifyDataSetChanged();
			hideLoadingPopup();
			// Cleared last, which lets onScroll request the next page.
			isLoading = false;
		}
	};
	
	/**
	 * When a message with what 9901 arrives, it runs the same back handling as the back key: close
	 * the drawer, leave delete mode, or finish.
	 */
	Handler infoUpdateHandelr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 9901) {
				OneLineListActivity.this.onBackPressed();
			}
		};
	};
	
	/**
	 * Ad rows only act when their AdName equals Constans.NATIVE_MF; other ad rows do nothing on
	 * click.
	 */
	PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
			PhotoListModel data = (PhotoListModel) onelineAdapter.getItem(position);
			if(data.isAd){
				//* MF 대응  */
				if (Utility.isEqual(data.AdName, Constans.NATIVE_MF)) {
					FocusMUtility.callFreeGoto(OneLineListActivity.this, "AD130903", data.MFnative);
				}
			} else {
				String item = data.getIdx();
				// Recorded for every non-ad click, before the branch chooses delete, premium or
				// drawer handling.
				subDepthFlag = true;
				adIdx = item;
				isImageClick = true;
				
				//삭제 모드 변경
				if(delMode) {
					//삭제
					onelineAdapter.clickChanger(view);
				} else if(Utility.isEqual("Y", data.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
					//유료배경 안내
					showPremiumPopup(data.getImgListUrl());
				} else if(Utility.isEqual("Y", data.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
					//유료배경 안내
					showPremiumPopup(data.getImgListUrl());
				} else {
					// 전면 광고 트리거 이벤트 실행
					interstitialAdTrunEvent();
					// The tracking info carries the item idx, current page, position and the
					// shared Constans list, and is passed to the drawer menu.
					isImageClick = true;
					
					// 이미지 클릭 시 필요한 tracking 메타 데이터
					ImageClickInfo mImageClickInfo =  new ImageClickInfo(item, "1", "C",
							1, currentPage + "", position,
							Constans.getInst().getNoAdOneLineList(), null);
					
					// Opens the drawer with this item's data, or does nothing if the drawer is
					// already visible.
					listImageClick(mImageClickInfo);
				}
			}
		}
	};
	
	
	/**
	 * 아이템 클릭 시 오른쪽 사이드 메뉴를 연다.
	 * @param mImageClickInfo 클릭한 이미지 정보
	 */
	public void listImageClick(ImageClickInfo mImageClickInfo) {
		// Errors here are caught and printed, so a failed drawer open leaves the list screen
		// unchanged.
		try {
			LL.d("오른쪽 사이드 메뉴 현재 상태 : " + mDrawerLayout.isDrawerVisible(mRightSideMenu));
			// Only opens when the drawer is not already visible, so repeated clicks do not reload
			// the open menu.
			if (!mDrawerLayout.isDrawerVisible(mRightSideMenu)) {
				// Overwrites the category idx on the passed info before the menu receives it.
				mImageClickInfo.categoryIdxFromServer = "3";
				
				mRightSideMenu.setData(mImageClickInfo);
				mDrawerLayout.openDrawer(mRightSideMenu);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the list view's own item count to choose between the empty view and the list.
	 */
	private void checkEmpty() {
		if (listOneLineList.getCount() == 0) {
			relaNoItem.setVisibility(View.VISIBLE);
		} else {
			relaNoItem.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pushes delMode to the adapter with the "DEL" tag, shows the delete button only in delete
	 * mode, and refreshes the empty view.
	 */
	private void chageMode() {
		onelineAdapter.changeMode(delMode,"DEL");
		if(delMode){
			rlBtnDel.setVisibility(View.VISIBLE);
		} else {
			rlBtnDel.setVisibility(View.GONE);
		}
		checkEmpty();
	}
	// 유료 배경 클릭 시 이벤트
	private void showPremiumPopup(String item) {
		// Only a parsed premiumDate of 0 shows the dialog.
		if(Utility.parseInt(Constans.premiumDate) == 0) {
			new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, item).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request code or result is passed only to the superclass.
		if(requestCode == REQUEST_CODE_DECO){
			if(resultCode == RESULT_OK){
				setData();
			}
		}
	}
	
	@Override
	public void showLoading() {
		// Does nothing unless the application enables loading dialogs; the dialog is built lazily
		// and reused.
		if (((WallpaperApplication) getApplicationContext()).isLoadingDialogEnable()) { 
			if (mLoading == null) {
				mLoading = new WallpaperLoadingDailog(this);
			}
			try {
				// Shown only when no load is counted yet, so overlapping loads share one dialog;
				// e.g. two calls leave the count at 2 with a single show.
				if (OneLineListActivity.fragmentLoadingCount <= 0) {
					LL.d("========= showLoadingPopup 로딩 다이얼로그 생성");
					mLoading.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			// A negative count is reset to 0 before the increment, so the next value is at least
			// 1.
			if (OneLineListActivity.fragmentLoadingCount < 0) {
				OneLineListActivity.fragmentLoadingCount = 0;
			}
			OneLineListActivity.fragmentLoadingCount++;
			LL.d("========= showLoadingPopup 현재 실행 중인 로딩 카운트 : " + OneLineListActivity.fragmentLoadingCount);
		}
	}
	
	@Override
	public void hideLoading() {
		// The dialog is dismissed only when at most one load is still counted, and the count is
		// then reset to 0.
		if (mLoading != null && mLoading.isShowing()) {
			if (OneLineListActivity.fragmentLoadingCount <= 1) {
				mLoading.dismiss();
				LL.d("******** hideLoadingPopup 로딩 다이얼로그 삭제 ");
				OneLineListActivity.fragmentLoadingCount = 0;
			}
		}
		
		// With count 2 a hide leaves 1 and keeps the dialog; the next hide dismisses it and sets
		// 0, and this decrement then skips because the count is no longer at least 1.
		if (OneLineListActivity.fragmentLoadingCount >= 1) {
			OneLineListActivity.fragmentLoadingCount--;
		}
	}
}
