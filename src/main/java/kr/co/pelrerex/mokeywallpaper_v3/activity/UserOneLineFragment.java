/*
 * Shows a paged, multi-column list of one-line photo entries fetched from
 * "wp_line_photo_list.json" through the host MainListActivity, and opens the chosen entry or a
 * premium prompt on tap. onCreateView resets both lists and calls setListView, which builds the
 * adapter and scroll listener and asks for page 1. getListDataListener replaces the data, and
 * getMoreListDataListener appends the next page once scrolling reaches the end. Two parallel lists
 * are kept: adCategoryList has native ad entries mixed in, and noAdcategoryList has none. The
 * adapter shows only the ad-free data, so tapped positions index noAdcategoryList. The host
 * activity must be a MainListActivity, because the code casts it without checking.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.PinterestAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ImageClickInfo;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class UserOneLineFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_CATEGORY_INDEX = "category_index";

    private int currentPosition;

    private String ListFlag;

    /**
     * adCategoryList holds page items with native ad entries inserted, and noAdcategoryList holds
     * the same items without ads; both grow page by page in the same order.
     */
    private ArrayList<PhotoListModel> adCategoryList,noAdcategoryList;

    /**
     * Set true when a next-page request is sent and cleared only in getMoreListDataListener, so
     * repeated scroll callbacks at the bottom cannot send a second request meanwhile.
     */
    private boolean isLoading = false;

    public boolean isImageClick = false;

    private  boolean subDepthFlag = false;

    private String mCategoryIndex = "";

    /**
     * Holds the idx of the last tapped non-ad entry, including premium entries that only get the
     * popup.
     */
    public String adIdx = "";

    private View rootView = null;

    // 현재 페이지 변수
    private int currentPage;
    // 총페이지 변수
    private int totalPage;

    /**
     * Static, so it is shared by every instance; when it is true, the next onResume reloads page 1
     * and resets the flag.
     */
    protected static Boolean isRefresh = false;

    private MultiColumnListView mListView;
    private PinterestAdapter mListAdapter;

    InterstitialAdManager mInterstitialAdManager;

    /**
     * The position and category idx go into the arguments bundle so onCreate can read them back,
     * including after the system recreates the fragment.
     */
    public static UserOneLineFragment newInstance(int position, String idx) {
        UserOneLineFragment f = new UserOneLineFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_CATEGORY_INDEX,idx);
        f.setArguments(b);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPosition = getArguments().getInt(ARG_POSITION);
        mCategoryIndex = getArguments().getString(ARG_CATEGORY_INDEX);
        LL.d("====================== onCreate mCategoryInfo idx : "+mCategoryIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Constans.category is shared global state; it is set to "U" here and again in onResume so
        // it matches this fragment while it is shown.
        Constans.category = "U";

        rootView = inflater.inflate(R.layout.fragment_mainlist, container, false);

        mListView = (MultiColumnListView) rootView.findViewById(R.id.listview);

        // The manager exists only after interstitialAdTrunEvent ran, so a view rebuilt after an
        // earlier tap shows an ad.
        if(mInterstitialAdManager!=null)
            mInterstitialAdManager.showAd(getActivity());
        // Fresh empty lists make sure the addAll calls in the add methods never run on null.
        clearAdCategoryList();
        clearNoAdcategoryList();
        setListView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Constans.category = "U";

        if(isRefresh){
            getListData();
            isRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAdCategoryList();
        clearNoAdcategoryList();
    }

    /**
     * Called with the inflated view from onCreateView, which also requests page 1, and with null
     * from getListDataListener, which only resets the lists and adapter. mListView must already be
     * assigned.
     */
    private void setListView(View rootView) {
        if(rootView == null){
            clearAdCategoryList();
            clearNoAdcategoryList();
        }

        // A PaintDrawable with color 0 is transparent, so tapped cells show no highlight.
        mListView.setSelector(new PaintDrawable(0));

        mListAdapter = new PinterestAdapter(getActivity(), R.layout.list_pinterest_3);
        mListAdapter.clearData();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(
                    PLA_AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // Fires when the last item is visible, e.g. first 10 plus 6 visible equals a total
                // of 16; the nonzero check skips the empty list before data arrives.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

                    if (currentPage < totalPage && isLoading == false) {
                        isLoading = true;
                        // The page is advanced before the request; the response then overwrites
                        // currentPage with the page the server reports.
                        currentPage += 1;
                        getMoreRecentListData();
                    }
                }
            }
        });
        if(rootView != null)
            getListData();    // 전체 리스트를 받아온다.
    }

    /**
     * Always asks for page 1 with listFlag "NEW"; getListDataListener then replaces all data
     * instead of appending.
     */
    private void getListData() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getActivity(), "wp_line_photo_list.json");

        ListFlag = "NEW";
        requestData.addParam("listFlag", ListFlag);
        requestData.addParam("page", "1");

        ((MainListActivity)getActivity()).requestData(parser, requestData, getListDataListener);
    }

    /**
     * Sends the already-incremented currentPage; the reply goes to getMoreListDataListener, which
     * appends.
     */
    private void getMoreRecentListData() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getActivity(),
                "wp_line_photo_list.json");

        ListFlag = "NEW";
        requestData.addParam("listFlag", ListFlag);
        requestData.addParam("page", "" + currentPage);

        ((MainListActivity)getActivity()).requestData(parser, requestData, getMoreListDataListener);
    }

    OnResponseListener getListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestID, ResponseData responseData) {
            // Rebuilds the adapter and replaces both lists before the new items are parsed, so the
            // earlier pages are dropped.
            setListView(null);

            currentPage = Utility.parseInt(responseData.getItemValue("page"));
            LL.d("======================UserOneLineFragment  getListDataListener currentPage : "+currentPage);
            // totalPage is read only here, on a first-page load; later pages do not update it.
            totalPage = Utility.parseInt(responseData.getItemValue("totalPage"));
            LL.d("======================UserOneLineFragment  getListDataListener totalPage : "+totalPage);

            //한줄글
            int listCount = responseData.getItemArrayCount();
            PhotoListModel PLM;
            ArrayList<PhotoListModel> categoryList = new ArrayList<PhotoListModel>();
            ArrayList<PhotoListModel> categoryList2 = new ArrayList<PhotoListModel>();

            for (int i = 0; i < listCount; i++) {
                // 서버에서 받은 네이티브 광고 간격
                int nativeCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);

                if (nativeCnt == 0) {
                    nativeCnt = Constans.DEFAULT_AD_TERM_COUNT;
                }
                PLM = new PhotoListModel();
                PLM = PLM.CreateDataModel(responseData, i);
                Log.d("@!@","PLM:"+PLM.getImgTitle()+"/"+PLM.getSaveCnt()+"/"+PLM.getContestSaveCnt());
                categoryList.add(PLM);
                categoryList2.add(PLM);

                //네이티브 애드 부분
                if(Constans.getInst().getMfNativeAdList().size()>0) {
                    // An ad goes after item i when i is a nonzero multiple of nativeCnt. With
                    // nativeCnt 5 and 12 items, ads follow indexes 5 and 10, so categoryList holds
                    // 14 entries and categoryList2 holds 12.
                    if (i != 0 && i % nativeCnt == 0) {
                        PhotoListModel ad = new PhotoListModel();
                        ad.isAd = true;
                        ad.AdName = Constans.NATIVE_MF;
                        // The ad rotation position kept in ProjectSetting wraps to 0 once it
                        // passes the last ad. With 3 ads, a stored 3 becomes 0, so the ads cycle
                        // 0, 1, 2, 0.
                        if (ProjectSetting.getNativeAdPos(getActivity()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getActivity(), 0);
                        }
                        ad.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getActivity()));
                        ProjectSetting.setNativeAdPos(getActivity(), ProjectSetting.getNativeAdPos(getActivity()) + 1);
                        categoryList.add(ad);
                    }
                }
            }

            setAdCategoryList(categoryList);
            setNoAdcategoryList(categoryList2);

            // The adapter gets a copy of the ad-free list, so later changes to noAdcategoryList do
            // not change the adapter's list directly.
            mListAdapter.setData(new ArrayList<PhotoListModel>(categoryList2));
            mListAdapter.notifyDataSetChanged();
        }
    };

    OnResponseListener getMoreListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestID, ResponseData responseData) {
            currentPage = Utility.parseInt(responseData.getItemValue("page"));
            LL.d("======================UserOneLineFragment  getMoreListDataListener currentPage : "+currentPage);

            //한줄글
            int listCount = responseData.getItemArrayCount();
            PhotoListModel PLM;
            ArrayList<PhotoListModel> categoryList = new ArrayList<PhotoListModel>();
            ArrayList<PhotoListModel> categoryList2 = new ArrayList<PhotoListModel>();

            for (int i = 0; i < listCount; i++) {
                // 서버에서 받은 네이티브 광고 간격
                int nativeCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);

                if (nativeCnt == 0) {
                    nativeCnt = Constans.DEFAULT_AD_TERM_COUNT;
                }

                PLM = new PhotoListModel();
                PLM = PLM.CreateDataModel(responseData, i);
                categoryList.add(PLM);
                categoryList2.add(PLM);

                //네이티브 애드 부분
                if(Constans.getInst().getMfNativeAdList().size()>0) {
                    // The interval check restarts at i = 0 for each page, so the spacing between
                    // ads is counted within a page, not across pages.
                    if (i != 0 && i % nativeCnt == 0) {
                        PhotoListModel ad = new PhotoListModel();
                        ad.isAd = true;
                        ad.AdName = Constans.NATIVE_MF;
                        if (ProjectSetting.getNativeAdPos(getActivity()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                            ProjectSetting.setNativeAdPos(getActivity(), 0);
                        }
                        ad.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getActivity()));
                        ProjectSetting.setNativeAdPos(getActivity(), ProjectSetting.getNativeAdPos(getActivity()) + 1);
                        categoryList.add(ad);
                    }
                }
            }

            // Appends to the lists created by clearAdCategoryList, clearNoAdcategoryList or the
            // first-page response; a null list here would throw.
            addAdCategoryList(categoryList);
            addNoAdcategoryList(categoryList2);

            mListAdapter.addListData(categoryList2);
            mListAdapter.notifyDataSetChanged();
            // This is the only place the paging guard is released, once the appended page is in
            // the adapter.
            isLoading = false;
        }
    };

    PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View v,
                                final int position, long id) {


            // The position indexes the adapter's ad-free data, which has the same order as
            // noAdcategoryList.
            PhotoListModel CLM = (PhotoListModel) mListAdapter.getItem(position);
            if(!CLM.isAd) {
                String imgIdx = CLM.getIdx();
                subDepthFlag = true;
                adIdx = imgIdx;
                // Premium entries with a parsed premiumDate of 4 or less take the popup path, but
                // showPremiumPopup opens the dialog only when that value is exactly 0. So for
                // values 1 to 4 the tap neither opens the image nor shows a dialog.
                if(Utility.isEqual("Y",CLM.getPremium()) && Utility.parseInt(Constans.premiumDate) <= 4) {
                    showPremiumPopup(CLM.getImgListUrl());
                } else {
                    interstitialAdTrunEvent();
                    isImageClick = true;

                    MainListActivity activity = (MainListActivity) getActivity();
                    Log.d("@!@","listImageClick:"+imgIdx);
                    // The whole ad-free list, the current page as a string and the tapped position
                    // go to the activity, so the detail view can page through the same items.
                    activity.listImageClick(new ImageClickInfo(imgIdx, "1", "U", 2, ""
                            + currentPage, position, noAdcategoryList, "3"));
                }
            }
        }
    };


    /**
     * A logged-in user goes straight to OnelineDecoActivity.checkAddFlag; anyone else gets a
     * dialog whose positive button starts the login screen.
     */
    private void goToMakeBg() {
        // 한줄글 배경 만들기 강제 로그인 시킴
        if (LoginManager.isLogin(getContext())) {

            OnelineDecoActivity.checkAddFlag((MainBaseFragmentActivity)getActivity(), false);
        } else {

            AlertDialog.Builder alert_alarm = new AlertDialog.Builder(getContext());

            alert_alarm.setTitle("알림");
            alert_alarm.setMessage("로그인 하시면 한줄배경을 만드실 수 있습니다.");
            alert_alarm.setNegativeButton("취소", null);
            alert_alarm.setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginManager.startLoginActivity(getContext());
                }
            });

            alert_alarm.show();
        }
    }

    /**
     * Creates the interstitial manager on first use and keeps it, so onCreateView can later show
     * an ad with it.
     */
    private void interstitialAdTrunEvent(){
        if(mInterstitialAdManager ==null)
            mInterstitialAdManager = new InterstitialAdManager();
        mInterstitialAdManager.trunAdEvent(UserOneLineFragment.this.getActivity(), "3");
    }
    private void showPremiumPopup(String url){
        if(Utility.parseInt(Constans.premiumDate) == 0){
            PremiumInductionDialog premiumInductionDialog = new PremiumInductionDialog(getActivity(), PremiumInductionDialog.Type.Background, url);
            premiumInductionDialog.show();
        }
    }

    /**
     * Resetting the adapter scrolls the list back to the top. The adapter keeps showing the ad-free
     * list, so clicked positions still match noAdcategoryList.
     */
    public void goToTop(){
        if ( mListView != null && mListAdapter != null ) {
            mListAdapter.setData(new ArrayList<PhotoListModel>(getNoAdcategoryList()));
            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * Does nothing until onCreateView has inflated the view, because the response handler needs
     * mListView and the adapter.
     */
    public void refreshData(){
        if (rootView != null){
            getListData();
        }
    }

    /**
     * Posts a message with what = 1000 after 100 ms; moveHandler ignores the value and calls
     * goToMakeBg.
     */
    public void makeUserOneLineBtnClick(){
        System.gc();

        moveHandler.sendEmptyMessageDelayed(1000, 100);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * goToMakeBg runs there.
     */
    Handler moveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            goToMakeBg();
        }
    };

    public ArrayList<PhotoListModel> getAdCategoryList() {
        return this.adCategoryList;
    }

    public void setAdCategoryList(ArrayList<PhotoListModel> adCategoryList) {
        this.adCategoryList = adCategoryList;
    }

    public void addAdCategoryList(ArrayList<PhotoListModel> adCategoryList) {
        this.adCategoryList.addAll(adCategoryList);
    }

    /**
     * The clear methods assign a new list instead of emptying the old one. A list already passed
     * out, for example in an ImageClickInfo, keeps its items.
     */
    public void clearAdCategoryList() {
        this.adCategoryList = new ArrayList<PhotoListModel>();
    }

    // 한줄글 NoAdcategoryList
    public ArrayList<PhotoListModel> getNoAdcategoryList() {
        return this.noAdcategoryList;
    }

    public void setNoAdcategoryList(ArrayList<PhotoListModel> noAdcategoryList) {
        this.noAdcategoryList = noAdcategoryList;
    }

    public void addNoAdcategoryList(ArrayList<PhotoListModel> noAdcategoryList) {
        this.noAdcategoryList.addAll(noAdcategoryList);
    }

    public void clearNoAdcategoryList() {
        this.noAdcategoryList = new ArrayList<PhotoListModel>();
    }

}
