/*
 * Builds the search screen: a keyword box, a recommended-keyword list and a multi-column result
 * grid, plus a loading overlay and a no-result panel. Typed, submitted or recommended keywords go
 * to the photo search endpoint. The first page replaces the grid, and scrolling to the bottom
 * fetches later pages. Both result handlers mix native ads into the photo list at a fixed interval
 * and keep a parallel ad-free list in the shared Constans store. setActivityProvider must be
 * called before init, and setHandler before any search or tap, because messages to the host
 * handler hide the keyboard and report item clicks.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineDecoActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SearchImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.admin.AdminActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.RecommendSearchListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class SearchLayout extends RelativeLayout {
	Context mContext;

	/**
	 * These are the what codes of messages sent to the host handler. MSG_HIDE_KEYBOARD is sent on
	 * each search request and again, delayed 500 ms, after each first-page response.
	 */
	public static final int MSG_HIDE_KEYBOARD = 1000;
	public static final int MSG_LIST_ITEM_CLICK  = 2000;
    public AlertDialog errDia;

	RelativeLayout relaLoading; // 로딩 이미지

	ImageView imgLoading; // 로딩 이미지

	/**
	 * Page number of the last loaded result page. It is taken from the server's "page" field and
	 * raised by one before each scroll-triggered fetch.
	 */
	int currentPage;

	/**
	 * Set when a next-page fetch starts and cleared when its response arrives, so scrolling past
	 * the end does not start a second fetch for the same page.
	 */
	boolean isLoading = false;

	RelativeLayout relaSearch; // 검색 레이아웃

	MultiColumnListView listSearchList; // 검색 결과
	public PinterestAdapter searchAdapter; // 검색목록 어댑터

	RecommendSearchListView  listRecommmendList; // 추천검색어 리스트

	Button btnSearchText; // 검색버튼
	ImageButton btnClearText; // 텍스트 클리어 버튼

	Handler mHandler;

	public LinearLayout linearRecommadSearchList; // 추천검색어 전체 레이아웃

	public LinearLayout linearSearchList; // 검색 결과 전체 레이아웃

	public RelativeLayout relaNoResult; // 검색 결과가 없을 때 보일 레이아웃

	TextView textNoSearch; // 검색 결과가 없을 때 결과를 표시하는 텍스트

	public EditText editInputText; // 검색어 입력칸
	
	/**
	 * Set when a photo (not an ad) is tapped in the results; adIdx then holds that photo's idx.
	 */
	public boolean subDepthFlag = false;
	/**
	 * Keyword of the current search, reused for next-page requests, the no-result text and the
	 * detail screen extras.
	 */
	String searchWord;

	public String adIdx = "";

	ActivityProvider activityProvider;

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SearchLayout(Context context) {
		super(context);
		mContext = context;
	}
	
	public void setActivityProvider(ActivityProvider activityProvider) {
		this.activityProvider = activityProvider;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Must run after setActivityProvider: the layout is inflated first, and then an
	 * IllegalStateException is thrown if no provider was given. It wires the search box, the
	 * buttons, both lists and the paging scroll listener, and marks the shared category as search.
	 */
	public void init(Context context) {
        errDia = new AlertDialog.Builder(mContext).create();
		RelativeLayout layout = (RelativeLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_search, this);

		FreeWallUtil.setGlobalFont(mContext, layout);

		if(activityProvider == null) {
			throw new IllegalStateException("xxxxx");
		}

		relaSearch = (RelativeLayout) findViewById(R.id.relaSearch);
		btnClearText = (ImageButton) relaSearch.findViewById(R.id.btnClearText);
		btnSearchText = (Button) relaSearch.findViewById(R.id.btnSearchText);
		editInputText = (EditText) relaSearch.findViewById(R.id.editInputText);
		textNoSearch = (TextView) findViewById(R.id.textNoSearch);
		relaNoResult = (RelativeLayout) findViewById(R.id.relaNoResult);
		listSearchList = (MultiColumnListView) findViewById(R.id.listSearchList);
		linearSearchList = (LinearLayout) findViewById(R.id.linearSearchList);
		relaLoading = (RelativeLayout) findViewById(R.id.relaLoading);
		imgLoading = (ImageView) findViewById(R.id.imgLoading);

		linearRecommadSearchList = (LinearLayout) findViewById(R.id.linearRecommadSearchList);
		listRecommmendList = (RecommendSearchListView) findViewById(R.id.listRecommmendList);

		FreeWallUtil.setGlobalFont(mContext, listRecommmendList);
		FreeWallUtil.setGlobalFont(mContext, linearRecommadSearchList);
		
		listRecommmendList.setOnItemClickListener(mNormalItemClickListener);
		listRecommmendList.initListView();
		listRecommmendList.setActivityProvider(activityProvider, false);

		editInputText.addTextChangedListener(searchWatcher);
		editInputText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box sends what 9999 to the host handler, so mHandler must already be
				// set.
				Message msg = new Message();
				msg.what = 9999;
				mHandler.sendMessage(msg);
			}
		});
		editInputText.setHint("이곳에 검색어를 입력하세요.");

		editInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 검색 키
				if(actionId == 3) {
					// Action 3 is EditorInfo.IME_ACTION_SEARCH. The overlay is shown first and
					// hidden again on empty or banned input; otherwise it stays until the response
					// arrives.
					relaLoading.setVisibility(View.VISIBLE);
					String strInputText = "" + editInputText.getText();
					if (strInputText.length() > 0) {
						if(checkWord(strInputText)) {
							Utility.showToast(activityProvider.getActivity(), "금지어가 포함되어있습니다.");
							relaLoading.setVisibility(View.GONE);
						} else {
							getSearchListData(strInputText, "");							
						}						
					} else {
						Utility.showToast(activityProvider.getActivity(), "검색어를 입력해 주세요");
						relaLoading.setVisibility(View.GONE);
					}
				}

				// Returning false lets the editor action also go through the default handling.
				return false;
			}
		});

		btnClearText.setOnClickListener(mOnClickListener);
		btnSearchText.setOnClickListener(mOnClickListener);

		searchAdapter = new PinterestAdapter(mContext, R.layout.list_pinterest_3);

		listSearchList.setAdapter(searchAdapter);
		listSearchList.setOnItemClickListener(mItemClickListener);
		listSearchList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view,  int scrollState) {}

			@Override
			public void onScroll(PLA_AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last item is visible, e.g. first 20 + 6 visible == 26 total; the
				// zero check skips an empty grid.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
					// Only runs while pages remain: with currentPage 2 and searchTotalPage 3, page
					// 3 is requested and isLoading blocks repeats until its response arrives.
					if (currentPage < Constans.searchTotalPage && !isLoading) {
						isLoading = true;
						currentPage++;
						getMoreSearchListData(searchWord);
					}
				}	
			}
		});

		Constans.category = "S";
	}
	
	/**
	 * Asks the recommended-keyword list to load the best-keyword endpoint; that view sends its own
	 * request and shows the result.
	 */
	public void getRecommendListData() {
		RequestData requestData = RequestUtility.createRequestData(mContext, "wp_best_keyword_list.json");
		listRecommmendList.requestData(requestData);		
	}
	
	/**
	 * Starts a first-page search. A keyword equal to the sch_mch_word string resource opens
	 * AdminActivity instead and skips the search. The flag "Popular", used for recommended-keyword
	 * taps, logs a different retention event than typed searches. The grid and the shared ad
	 * category lists are cleared before the request, and searchWord is stored for paging.
	 */
	private void getSearchListData(String keyword, String flag) {
		if(Utility.isEqual(keyword, mContext.getString(R.string.sch_mch_word))) {
			relaLoading.setVisibility(View.GONE);
			Intent intent = (new Intent(mContext, AdminActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return;
		}
		if(Utility.isEqual(flag, "Popular")) {
			AdbrixTool.retention("realtime_search");
		} else {
			AdbrixTool.retention("search_go");
		}
		
		Message msg = new Message();
		msg.what = MSG_HIDE_KEYBOARD;
		mHandler.sendMessage(msg);

		searchAdapter.clearData();

		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(mContext, "wp_photo_search_list.json");
		requestData.addParam("page", "1");
		requestData.addParam("keyword", keyword);

		searchWord = keyword;

		Constans.getInst().clearAdCategoryList_1();
		Constans.getInst().clearNoAdcategoryList_1();

		parser.setOnResponseListener(getSearchListDataListener);
		parser.requestData(requestData);
	}

	/**
	 * First-page response handler; a null response does nothing, so the loading overlay stays
	 * visible. currentPage and the shared total page count come from the response, and a totalItem
	 * of 0 switches to the no-result panel.
	 */
	OnResponseListener getSearchListDataListener = new OnResponseListener() {
		@Override
		public void onResponse(int requestId, final ResponseData responseData) {
			if (responseData != null) {
				currentPage = Utility.parseInt(responseData.getItemValue("page"));
				Constans.searchTotalPage = Utility.parseInt(responseData.getItemValue("totalPage"));

				if(Utility.parseInt(responseData.getItemValue("totalItem")) == 0) { // 검색결과가 없는 경우
					noResult(searchWord);
					Message msg = new Message();
					msg.what = MSG_HIDE_KEYBOARD;
					mHandler.sendMessageDelayed(msg, 500);
					return;
				} else {
					relaNoResult.setVisibility(GONE);
					linearRecommadSearchList.setVisibility(GONE);
					linearSearchList.setVisibility(VISIBLE);
				}

				int mcnt = responseData.getItemArrayCount();

				// _tempList feeds the grid and includes ads; _noAdList holds the same photos
				// without them.
				ArrayList<PhotoListModel> _tempList = new ArrayList<PhotoListModel>();
				ArrayList<PhotoListModel> _noAdList = new ArrayList<PhotoListModel>();

				for(int i = 0; i < mcnt; i++) {
					int nativeAdcnt = Utility.parseInt(Constans.getInst().NativeAdCnt);

					if(nativeAdcnt == 0) {
						nativeAdcnt = Constans.DEFAULT_AD_TERM_COUNT;
					}

					PhotoListModel tempListModel = new PhotoListModel().CreateDataModel(responseData, i);
					_tempList.add(tempListModel);
					_noAdList.add(tempListModel);

					if (Constans.getInst().getMfNativeAdList().size() > 0) {
						// An ad follows every photo whose index is a nonzero multiple of the
						// interval. With interval 5 and 12 photos, ads go after photos 5 and 10,
						// giving 14 entries. The index restarts at 0 on each page.
						if (i != 0 && i % nativeAdcnt == 0) {
							PhotoListModel ad = new PhotoListModel();

							// true 일 경우 ad로 인식 시킴
							ad.isAd = true;
							ad.AdName = Constans.NATIVE_MF;

							// The ad position is kept in ProjectSetting and rotates through the ad
							// list: with 3 ads, a stored position of 3 resets to 0 before use and
							// is then stored as 1.
							if(ProjectSetting.getNativeAdPos(mContext) > Constans.getInst().getMfNativeAdList().size() - 1) {
								ProjectSetting.setNativeAdPos(mContext, 0);
							}

							int position = ProjectSetting.getNativeAdPos(mContext);

							ad.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(position);

							// 광고 Index 증가
							ProjectSetting.setNativeAdPos(mContext, ProjectSetting.getNativeAdPos(mContext) + 1);
							_tempList.add(ad); // Ad 추가
						}
					}
				}

				Constans.getInst().setAdSearchImgList(_tempList);
				Constans.getInst().setNoAdsearchImgList(_noAdList);

				// The grid is cleared again before setData, since the first clear happened before
				// the request was sent.
				searchAdapter.clearData();
				searchAdapter.setData(_tempList);
				searchAdapter.notifyDataSetChanged();
				relaLoading.setVisibility(View.GONE);

				Message msg = new Message();
				msg.what = MSG_HIDE_KEYBOARD;
				mHandler.sendMessageDelayed(msg, 500);
			}
		}
	};

	/**
	 * Requests the page already stored in currentPage for keyword. It sends nothing once
	 * currentPage is past the total, or when isLoading is false.
	 */
	private void getMoreSearchListData(String keyword) {
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(mContext, "wp_photo_search_list.json");
		requestData.addParam("keyword", keyword);
		if(Constans.searchTotalPage < currentPage)
			return;
		
		requestData.addParam("page", "" + currentPage);
		if (isLoading) {
			parser.setOnResponseListener(getMoreSearchListData);
			parser.requestData(requestData);
		}
	}

	/**
	 * Next-page response handler. On a null response the page counter is stepped back and
	 * isLoading is cleared, so the next scroll retries the same page. Items and ads are built as
	 * for the first page but appended to the shared lists; the adapter is only notified and is not
	 * given the new list.
	 */
	OnResponseListener getMoreSearchListData = new OnResponseListener() {
		@Override
		public void onResponse(int requestId, ResponseData responseData) {
			if (responseData == null) {
				currentPage--;
				isLoading = false;
				return;
			}
			currentPage = Utility.parseInt(responseData.getItemValue("page"));
			int mcnt = responseData.getItemArrayCount();

			ArrayList<PhotoListModel> _tempList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> _noAdList = new ArrayList<PhotoListModel>();

			for (int i = 0; i < mcnt; i++) {
				int nativeAdcnt = Utility.parseInt(Constans.getInst().NativeAdCnt);

				if(nativeAdcnt == 0) {
					nativeAdcnt = Constans.DEFAULT_AD_TERM_COUNT;
				}

				PhotoListModel tempListModel = new PhotoListModel().CreateDataModel(responseData, i);
				_tempList.add(tempListModel);
				_noAdList.add(tempListModel);

				if (Constans.getInst().getMfNativeAdList().size() > 0 && i != 0 && i % nativeAdcnt == 0) {
					PhotoListModel ad = new PhotoListModel();

					// true 일 경우 ad로 인식 시킴
					ad.isAd = true;
					ad.AdName = Constans.NATIVE_MF;

					if(ProjectSetting.getNativeAdPos(mContext) > Constans.getInst().getMfNativeAdList().size() - 1) {
						ProjectSetting.setNativeAdPos(mContext, 0);
					}

					int position = ProjectSetting.getNativeAdPos(mContext);

					ad.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(position);

					// 광고 Index 증가
					ProjectSetting.setNativeAdPos(mContext, ProjectSetting.getNativeAdPos(mContext) + 1);
					_tempList.add(ad); // Ad 추가
				}
			}

			Constans.getInst().addAdSearchImgList(_tempList);
			Constans.getInst().addNoAdsearchImgList(_noAdList);

			searchAdapter.notifyDataSetChanged();
			relaLoading.setVisibility(View.GONE);
			isLoading = false;
		}
	};
	
	PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {
			// position counts ads too, so this same value is sent as the Index extra.
			PhotoListModel model =  (PhotoListModel) searchAdapter.getItem(position);
			if (model.isAd) {
				// Only native ads of type NATIVE_MF are handled; other ad types do nothing on tap.
				if (Utility.isEqual(model.AdName, Constans.NATIVE_MF)) {
					FocusMUtility.callFreeGoto(mContext, "AD130903", model.MFnative, true);
				}
			}
			else {
				String idx = model.getIdx();
				subDepthFlag = true;
				adIdx = idx;
				Constans.category = "S";
				// Premium photos go to showPremiumPopup when premiumDate parses to 4 or less, and
				// that popup appears only at 0. With premiumDate 2, the tap neither shows a popup
				// nor opens the detail screen.
				if (Utility.isEqual("Y", model.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
					showPremiumPopup(model.getImgListUrl());
				} else {
					// Other photos notify the host handler, then open the detail screen with the
					// keyword, current page and position so it can continue the same result list.
					Message msg = new Message();
					msg.what = MSG_LIST_ITEM_CLICK;
					mHandler.sendMessage(msg);
					Intent intent = new Intent(mContext, SearchImageDetailActivity.class);
					intent.putExtra("idx", idx);
					intent.putExtra("searchWord", searchWord);
					intent.putExtra("category", "S");
					Constans.category = "S";
					Constans.categoryNo = 1;
					intent.putExtra("page", currentPage + "");
					intent.putExtra("Index", position);	
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);					
				}
			}
		}
	};

	/**
	 * Shows only the no-result panel, with the keyword in orange quotes followed by grey hint
	 * text, parsed as HTML.
	 */
	private void noResult(String keyword) {
		relaLoading.setVisibility(View.GONE);
		relaNoResult.setVisibility(View.VISIBLE);
		linearSearchList.setVisibility(View.GONE);
		linearRecommadSearchList.setVisibility(View.GONE);
		
		Spanned msg = Html.fromHtml(String.format("<font color = \"#ff6633\">'%s'</font><font color = \"#cccccc\">에 대한 검색결과가 없네요."
												+ "<br>다른 검색어를 입력해 보세요</font>", keyword));
		textNoSearch.setText(msg);	
	}
	
	/**
	 * Tapping a recommended keyword copies it into the box and searches it with the Popular flag,
	 * without the banned-word check.
	 */
	AdapterView.OnItemClickListener mNormalItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			relaLoading.setVisibility(View.VISIBLE);
			editInputText.setText(listRecommmendList.getKeyword(position));
			getSearchListData(listRecommmendList.getKeyword(position), "Popular");
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Clearing the text also forces the soft keyboard open so typing can start again.
				case R.id.btnClearText :
					editInputText.setText("");
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editInputText, InputMethodManager.SHOW_FORCED);

					break;
				// Uses the same checks as the keyboard search key: empty and banned input show a
				// toast and hide the overlay.
				case R.id.btnSearchText:
					relaLoading.setVisibility(View.VISIBLE);
					String strInputText = "" + editInputText.getText();
					if (strInputText.length() > 0) {
						if(checkWord(strInputText)) {
							Utility.showToast(activityProvider.getActivity(), "금지어가 포함되어있습니다.");
							relaLoading.setVisibility(View.GONE);
						} else {
							getSearchListData(strInputText, "");							
						}
					} else {
						Utility.showToast(activityProvider.getActivity(), "검색어를 입력해 주세요");
						relaLoading.setVisibility(View.GONE);
					}
					break;
			}
		}
	};
	
	/**
	 * Shows the premium dialog for url only when premiumDate parses to 0; any other value shows
	 * nothing.
	 */
	private void showPremiumPopup(String url) {
		if(Utility.parseInt(Constans.premiumDate) == 0) {
			PremiumInductionDialog premiumDia = new PremiumInductionDialog(activityProvider.getActivity(), PremiumInductionDialog.Type.Background, url);
			premiumDia.show();
		}
	}
	
	/**
	 * Splits the comma-separated banned-word list and returns true at the first entry found
	 * anywhere in word; e.g. list "abc,de" and word "xDEy" match on "de".
	 */
	private boolean checkWord(String word) {
        
		String contens = OnelineDecoActivity.getBanwordContents(mContext);
		String delims = ",";
		boolean contain = false;
		String[] oneline = contens.split(delims);
        
		for(int i=0; i < oneline.length; i++) {

			contain = filterText(word, oneline[i]);
			if(contain) {
				break;
			}
		}
		
		return contain;
	}
	
	/**
	 * oldWord is used as a case-insensitive regular expression, so entries containing regex
	 * characters match as patterns. Returns true if it is found at least once in inputText.
	 */
	private boolean filterText(String inputText, String oldWord) 
    {
       final Pattern bannedRegex = Pattern.compile(oldWord, Pattern.CASE_INSENSITIVE);
       final Matcher matcher = bannedRegex.matcher(inputText);

       // no match
       boolean contain = false;
       while(matcher.find()) {
    	   contain = true;
       }
       
       return contain;
    }
	
	/**
	 * Shows the clear button while the box has text and hides it when the box is empty.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {			
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			if(s.length()!=0)
			{
				btnClearText.setVisibility(View.VISIBLE);
			}
			else
			{
				btnClearText.setVisibility(View.GONE);   
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
}
