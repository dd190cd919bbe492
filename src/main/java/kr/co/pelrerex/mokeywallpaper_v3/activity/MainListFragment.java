/*
 * Shows one category of photos in a multi-column list, loading the first page when its view is
 * built and later pages as the user scrolls to the bottom. Requests go through the host
 * MainListActivity. Each response is parsed into two lists: one with native ad entries inserted at
 * a fixed spacing, and one without ads, which the adapter displays. Paging state (currentPage,
 * totalPage, isLoading) is shared between the scroll listener and the two response listeners. Item
 * clicks are routed by type, so ad entries, premium images and ordinary images each take their own
 * path.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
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
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class MainListFragment extends Fragment{

    private PinterestAdapter mListAdapter;
    private MultiColumnListView mListView;
    /**
     * Set before a next-page request is sent and cleared only when that page's response arrives,
     * so the scroll listener sends at most one page request at a time.
     */
    private boolean isLoading = false;
    /**
     * Tab position from the arguments; getListData and getMoreListData pick their request
     * parameters by it.
     */
    private int currentPosition;
    /**
     * Page last requested or reported; the scroll listener increments it before a request, and
     * each response overwrites it with the server's "page" value.
     */
    private int currentPage;
    /**
     * Set only by the first-page response; paging stops once currentPage reaches it, and while it
     * is 0 no further page is requested.
     */
    private int totalPage;
    /**
     * Accumulated items with native ad entries interleaved.
     */
    private ArrayList<PhotoListModel> adCategoryList;
    /**
     * Accumulated items without ads; the click handlers pass this list on to the detail screens.
     */
    private ArrayList<PhotoListModel> noAdcategoryList;
    /**
     * Set true on an ordinary image click and not cleared in this class; it is public so other
     * code can read it.
     */
    public boolean isImageClick = false;

    private static final String ARG_POSITION = "position";
    private static final String ARG_CATEGORY_INDEX = "category_index";
    private String mCategoryIndex = "";

    private View rootView = null;

    InterstitialAdManager mInterstitialAdManager;

    /**
     * Stores the tab position and category index in the argument bundle so they survive recreation
     * by the framework. onCreate reads them back, so the fragment must be created through this
     * factory, otherwise getArguments returns null.
     */
    public static MainListFragment newInstance(int position, String categoryIndex) {
        MainListFragment f = new MainListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_CATEGORY_INDEX, categoryIndex);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPosition = getArguments().getInt(ARG_POSITION);

        mCategoryIndex = getArguments().getString(ARG_CATEGORY_INDEX);
        LL.d("====================== onCreate mCategoryInfo idx : " + mCategoryIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Marks the shared category as the regular list; showPremiumPopup switches it to "P"
        // before opening the detail screen, and onResume sets it back when the user returns.
        Constans.category = "C";

        rootView = inflater.inflate(R.layout.fragment_mainlist, container, false);

        mListView = (MultiColumnListView) rootView.findViewById(R.id.listview);

        // Both lists must exist before any response arrives, because the add methods call addAll
        // on them.
        clearAdCategoryList();
        clearNoAdcategoryList();
        setListView(rootView);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();

        Constans.category = "C";

    }

    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAdCategoryList();
        clearNoAdcategoryList();
    }

    /**
     * Wires the adapter and the click and scroll listeners onto mListView. Called with the
     * inflated view, it also fetches the first page. Called with null from the first-page
     * response, it clears both lists and installs a fresh adapter without fetching again. The
     * parameter shadows the rootView field, so only the argument decides which case runs.
     */
    private void setListView(View rootView){
        if(rootView == null) {
            clearAdCategoryList();
            clearNoAdcategoryList();
        }

        // A PaintDrawable of color 0 is fully transparent, so no pressed-row highlight is drawn.
        mListView.setSelector(new PaintDrawable(0));

        mListAdapter = new PinterestAdapter(getActivity(), R.layout.list_pinterest_3);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(mItemClickListener);

        mListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {   }
            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 20 items, first visible 14 and 6 visible, 14 + 6 == 20 means the
                // last row is shown; if currentPage 1 < totalPage 3 and no load is in flight,
                // currentPage becomes 2 and page 2 is requested. The zero check keeps an empty
                // list from triggering a load.
                if(firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount!=0){
                    if(currentPage < totalPage){
                        if(!isLoading) {
                            isLoading = true;
                            currentPage += 1;
                            getMoreListData();
                        }
                    }
                }
            }
        });

        if(rootView != null) {
            getListData();
        }
    }

    /**
     * Handles the first-page response by resetting the list view and stored lists, reading page
     * and totalPage, building both lists and replacing the adapter's data. refreshData also ends
     * here, so a refresh discards everything loaded before.
     */
    OnResponseListener getListDataListener = new OnResponseListener(){
        @Override
        public void onResponse(int _code, ResponseData _responseData){
            setListView(null);
            LL.d("====================== getListDataListener categoryTitle : " + _responseData.getItemValue("categoryTitle"));
            currentPage = Utility.parseInt(_responseData.getItemValue("page"));
            LL.d("====================== getListDataListener currentPage : " + currentPage);
            totalPage = Utility.parseInt(_responseData.getItemValue("totalPage"));
            LL.d("====================== getListDataListener totalPage : " + totalPage);

            int itemCount = _responseData.getItemArrayCount();
            ArrayList<PhotoListModel> mAdlist = new ArrayList<PhotoListModel>();
            ArrayList<PhotoListModel> mNoAdlist = new ArrayList<PhotoListModel>();
            for(int index = 0; index < itemCount; index++){

                // Spacing between ad entries comes from the shared NativeAdCnt; a value that
                // parses to 0 falls back to DEFAULT_AD_TERM_COUNT.
                int adTerm = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if(adTerm == 0) adTerm = Constans.DEFAULT_AD_TERM_COUNT;

                PhotoListModel _model = new PhotoListModel().CreateDataModel(_responseData, index);

                mAdlist.add(_model);
                mNoAdlist.add(_model);

                // An ad entry follows each item whose index is a nonzero multiple of the spacing,
                // but only when native ads are loaded. With a spacing of 5 and 12 items, ads
                // follow indices 5 and 10. Indices restart at 0 with each page.
                if ((Constans.getInst().getMfNativeAdList().size() > 0) && (index != 0) && (index % adTerm) == 0) {

                    PhotoListModel m = new PhotoListModel();
                    m.isAd = true;
                    m.AdName = Constans.NATIVE_MF;

                    // The persisted ad position rotates through the loaded native ads. With 3 ads,
                    // a stored position of 3 exceeds the last index 2, so it resets to 0 before
                    // use and is then advanced by one.
                    if (ProjectSetting.getNativeAdPos(getActivity()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                        ProjectSetting.setNativeAdPos(getActivity(), 0);
                    }

                    m.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getActivity()));
                    ProjectSetting.setNativeAdPos(getActivity(), ProjectSetting.getNativeAdPos(getActivity()) + 1);

                    mAdlist.add(m);
                }
            }
            // Because setListView(null) has just emptied both lists, this takes the else branch
            // and stores the new lists directly.
            if (getAdCategoryList() != null && getAdCategoryList().size() > 0) {
              addAdCategoryList(mAdlist);
              addNoAdcategoryList(mNoAdlist);
            }else {
                setAdCategoryList(mAdlist);
                setNoAdcategoryList(mNoAdlist);
            }
            // The adapter gets a copy of the ad-free list, so the adapter's list and
            // noAdcategoryList are separate objects.
            mListAdapter.setData(new ArrayList<PhotoListModel>(mNoAdlist));
            mListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Requests page 1 for the tab. Position 0 asks for category 1, position 1 asks for category 2
     * ordered by WEEK, and positions 2 to 10 and 12 ask for the argument category ordered by NEW;
     * any other position sends nothing. The host activity must be a MainListActivity, since each
     * call casts to it.
     */
    private void getListData(){
        EasyParser parser = RequestUtility.createParser();
        switch(currentPosition) {
            case 0:
                RequestData requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx","1");
                requestData.addParam("page","1");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getListDataListener);
                break;
            case 1:
                requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx","2");
                requestData.addParam("page","1");
                requestData.addParam("ordKind","WEEK");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getListDataListener);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
                requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx",mCategoryIndex+"");
                requestData.addParam("page","1");
                requestData.addParam("ordKind","NEW");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getListDataListener);
                break;
        }
    }

    /**
     * Handles a next-page response. It takes the page from the server and builds both lists the
     * same way as the first-page listener. It then appends them to the stored lists and the
     * adapter, and only after that clears isLoading, so the next scroll can request another page.
     * totalPage is not re-read here.
     */
    OnResponseListener getMoreListDataListener = new OnResponseListener(){

        @Override
        public void onResponse(int _code, ResponseData _responseData){
            LL.d("====================== getMoreListDataListener categoryTitle : " + _responseData.getItemValue("categoryTitle"));
            currentPage = Utility.parseInt(_responseData.getItemValue("page"));
            LL.d("====================== getMoreListDataListener currentPage : " + currentPage);

            ArrayList<PhotoListModel> mAdlist = new ArrayList<PhotoListModel>();
            ArrayList<PhotoListModel> mNoAdlist = new ArrayList<PhotoListModel>();
            int itemCount = _responseData.getItemArrayCount();
            for(int index = 0; index < itemCount; index++){

                int adTerm = Utility.parseInt(Constans.getInst().NativeAdCnt);
                if (adTerm == 0) adTerm = Constans.DEFAULT_AD_TERM_COUNT;

                PhotoListModel _model = new PhotoListModel().CreateDataModel(_responseData, index);

                mAdlist.add(_model);
                mNoAdlist.add(_model);

                if ((Constans.getInst().getMfNativeAdList().size() > 0) && (index != 0) && (index % adTerm) == 0) {

                    PhotoListModel m = new PhotoListModel();
                    m.isAd = true;
                    m.AdName = Constans.NATIVE_MF;

                    if (ProjectSetting.getNativeAdPos(getActivity()) > Constans.getInst().getMfNativeAdList().size() - 1) {
                        ProjectSetting.setNativeAdPos(getActivity(), 0);
                    }

                    m.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getActivity()));
                    ProjectSetting.setNativeAdPos(getActivity(), ProjectSetting.getNativeAdPos(getActivity()) + 1);

                    mAdlist.add(m);
                }
            }

            // Appending relies on both lists having been created by clearAdCategoryList and
            // clearNoAdcategoryList.
            addAdCategoryList(mAdlist);
            addNoAdcategoryList(mNoAdlist);
            mListAdapter.addListData(mNoAdlist);
            mListAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    };

    /**
     * Uses the same parameters as getListData, except that the page is currentPage, which the
     * scroll listener has already advanced.
     */
    private void getMoreListData(){
        EasyParser parser = RequestUtility.createParser();
        switch(currentPosition) {
            case 0:
                RequestData requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx","1");
                requestData.addParam("page",currentPage+"");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getMoreListDataListener);
                break;
            case 1:
                requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx","2");
                requestData.addParam("page",currentPage+"");
                requestData.addParam("ordKind","WEEK");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getMoreListDataListener);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
                requestData = RequestUtility.createRequestData(getActivity(), "wp_photo_list_gate.php");
                requestData.addParam("listFlag","C");
                requestData.addParam("categoryIdx",mCategoryIndex+"");
                requestData.addParam("page",currentPage+"");
                requestData.addParam("ordKind","NEW");
                ((MainListActivity)getActivity()).requestData(parser, requestData, getMoreListDataListener);
                break;
        }
    }

    /**
     * Looks up the tapped entry in the adapter. Native-type ad entries go to the ad link with
     * their ad model, and premium images go to showPremiumPopup. Other images trigger an
     * interstitial turn and pass an ImageClickInfo, carrying the current page, position and
     * ad-free list, to the activity.
     */
    PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            final  PhotoListModel item = (PhotoListModel) mListAdapter.getItem(position);

            if(item.isAd) {   // AD Click
                if (Utility.isEqual(item.AdName, Constans.NATIVE_MF)) { // About Mobile Face

                    FocusMUtility.callFreeGoto(getActivity(), "AD130903", item.MFnative);
                }

            // Image click
            }else{
                String idx = item.getIdx();
                if(Utility.isEqual("Y", item.getPremium())) {
                    showPremiumPopup(item, position);

                }else{
                    isImageClick = true;
                    interstitialAdTrunEvent();
                    ((MainListActivity)getActivity()).listImageClick(new ImageClickInfo(idx, "1", "C", 1, currentPage+"", position, noAdcategoryList, mCategoryIndex));
                }
            }
        }
    };

    /**
     * Creates the manager on first use and reuses it for later clicks in this fragment.
     */
    private void interstitialAdTrunEvent() {
        if(mInterstitialAdManager == null) {
            mInterstitialAdManager = new InterstitialAdManager();
        }
        mInterstitialAdManager.trunAdEvent(getActivity(), "1");
    }

    /**
     * Only reached for premium items, so the first condition holds here and the choice rests on
     * premiumDate. When it parses to 0, a premium prompt is shown with the image's list URL.
     * Otherwise an interstitial turn runs, the ad-free list is stored in Constans as the main
     * list, and the detail screen opens with the item's idx, the page and the position.
     */
    private void showPremiumPopup(PhotoListModel item, Integer position) {
        if(Utility.isEqual(item.getPremium(), "Y") && Utility.parseInt(Constans.premiumDate) == 0) {
            new PremiumInductionDialog(getActivity(), PremiumInductionDialog.Type.Background, item.getImgListUrl()).show();
        }else{
            interstitialAdTrunEvent();
            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
            intent.putExtra("idx", item.getIdx());
            Constans.category = "P";
            Constans.getInst().setMainList(noAdcategoryList);
            intent.putExtra("category", "P");
            intent.putExtra("page", currentPage + "");
            intent.putExtra("Index", position);
            startActivity(intent);
        }
    }

    /**
     * Loads the no-ad list into the adapter and sets the adapter again, which puts the list back at
     * its first row.
     */
    public void goToTop() {
        if(mListView !=null && mListAdapter != null) {
            mListAdapter.setData(new ArrayList<PhotoListModel>(getNoAdcategoryList()));
            mListView.setAdapter(mListAdapter);
        }
    }

    /**
     * rootView stays null until onCreateView runs, so a refresh before the view exists does
     * nothing; otherwise the first page is fetched again and its response replaces all loaded
     * items.
     */
    public void refreshData() {
        if(rootView == null) return;
        getListData();
    }

    public ArrayList<PhotoListModel> getAdCategoryList() {
        return adCategoryList;
    }

    public void setAdCategoryList(ArrayList<PhotoListModel> adCategoryList) {
        this.adCategoryList = adCategoryList;
    }

    /**
     * Calls addAll on the current list, which must not be null; clearAdCategoryList guarantees
     * this from onCreateView on.
     */
    public void addAdCategoryList(ArrayList<PhotoListModel> adCategoryList) {
        this.adCategoryList.addAll(adCategoryList);
    }

    public void clearAdCategoryList() {
        this.adCategoryList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdcategoryList() {
        return noAdcategoryList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later addNoAdcategoryList calls also change
     * that list.
     */
    public void setNoAdcategoryList(ArrayList<PhotoListModel> noAdcategoryList) {
        this.noAdcategoryList = noAdcategoryList;
    }

    public void addNoAdcategoryList(ArrayList<PhotoListModel> noAdcategoryList) {
        this.noAdcategoryList.addAll(noAdcategoryList);
    }

    /**
     * Replaces the list rather than emptying it, so any reference handed out earlier, such as the
     * list in an ImageClickInfo or the one stored in Constans, keeps its old contents.
     */
    public void clearNoAdcategoryList() {
        this.noAdcategoryList = new ArrayList<PhotoListModel>();
    }

}
