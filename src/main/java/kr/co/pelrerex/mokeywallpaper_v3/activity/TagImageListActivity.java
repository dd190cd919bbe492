/*
 * Shows a multi-column photo grid for the one tag named in the launching Intent. It loads page 1
 * on creation and the next page whenever the list is scrolled to its end. onCreate reads TagNm and
 * TagIdx, builds the action bar, then setListView wires the adapter and scroll listener and sends
 * the first request. The two response listeners fill the adapter and store pages in lists shared
 * through the Constans singleton. currentPage and isLoading coordinate paging. Taps on photos
 * trigger an interstitial-ad event and open TagImageDetailActivity, or show a premium dialog
 * instead.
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
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumInductionDialog;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AbsListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

public class TagImageListActivity extends BubbleAdActivity {


    /**
     * Banner ad view, looked up in setListView; the lifecycle methods check it for null before
     * forwarding pause, resume and destroy.
     */
    HybridAdControl bannerLayout;
    /**
     * Created lazily by interstitialAdTrunEvent on the first photo tap, so onResume only asks it
     * to show an ad once a tap has happened.
     */
    InterstitialAdManager mInterstitialAdManager;

    /**
     * TagNm is the action-bar title; TagIdx is sent as the tagNum request parameter and forwarded
     * to the detail screen.
     */
    String TagNm,TagIdx;


    MultiColumnListView listTagImageList;

    PinterestAdapter tagImageAdapter;

    /**
     * Page number last reported by the server; the scroll listener increments it before
     * requesting, and each response overwrites it with the server's page value.
     */
    int currentPage;
    /**
     * Set by the scroll listener and cleared only by getMoreTagImageListDataListener, so at most
     * one follow-up page request is started at a time.
     */
    boolean isLoading;

    public boolean subDepthFlag = false;
    public String adIdx = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagimagelist);

        setGlobalFont(getWindow().getDecorView());

        listTagImageList = (MultiColumnListView)findViewById(R.id.listTagImageList);

        TagNm = getIntent().getStringExtra("TagNm");
        TagIdx = getIntent().getStringExtra("TagIdx");

        //adk smart - 리텐션
        AdbrixTool.retention("category_tag");

        // Runs before setListView so the title uses TagNm read above and Constans.category is
        // already "T" when the first response arrives.
        initActionBar();
        setListView();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed first and then hidden, before the activity itself is torn down.
        if(bannerLayout != null)
            bannerLayout.destroy();
        if(bannerLayout != null)
            bannerLayout.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerLayout != null)
            bannerLayout.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerLayout != null)
            bannerLayout.onResume();

        // Shows a pending interstitial when returning from a screen opened by a tap, since the
        // manager exists only after such a tap.
        if (mInterstitialAdManager != null){
            mInterstitialAdManager.showAd(this);
        }
    }

    private void interstitialAdTrunEvent(){

        if(mInterstitialAdManager == null){
            mInterstitialAdManager = new InterstitialAdManager();
        }
        String adTiming = "";

        mInterstitialAdManager.trunAdEvent(this,adTiming);
    }

    private void initActionBar() {
        RelativeLayout relaActionBar = (RelativeLayout)findViewById(R.id.relaActionBar);

        ImageButton btnBack = (ImageButton)relaActionBar.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Category "T" makes both response listeners store results in the tag-image list rather
        // than the "BT" list.
        Constans.category = "T";
            ImageView imvLogo = (ImageView)relaActionBar.findViewById(R.id.imvLogo);
            imvLogo.setVisibility(View.GONE);

            TextView textActionTitle = (TextView)relaActionBar.findViewById(R.id.textActionTitle);
            textActionTitle.setText(TagNm);
            textActionTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

    }

    private void setListView() {


        bannerLayout = (HybridAdControl)findViewById(R.id.bannerLayout);
        bannerLayout.showAdView(this);
        EzAdUtility.show(this);

        // A PaintDrawable of color 0 is fully transparent, so tapped items show no selection
        // highlight.
        listTagImageList.setSelector(new PaintDrawable(0));

        tagImageAdapter = new PinterestAdapter(getApplicationContext(), R.layout.list_pinterest_3);

        listTagImageList.setAdapter(tagImageAdapter);
        listTagImageList.setOnItemClickListener(mItemClickListener);
        listTagImageList.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 화면이 바닦에 닿을때 처리
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // Bottom reached when the first visible position plus the visible count equals
                    // the total, e.g. first 14 + visible 6 = 20 items; with currentPage 1 below a
                    // total of 3, currentPage becomes 2 and page 2 is requested. The nonzero total
                    // check keeps an empty list from triggering a load.
                    if (currentPage < Constans.tagImgTotalPage) {
                        if (!isLoading) {
                            isLoading = true;
                            currentPage++;
                            getMoreTagImageListData();
                        }
                    }
                }
            }
        });

        // Requests page 1; later pages come only through the scroll listener.
        getTagImageListData();

    }

    OnResponseListener getTagImageListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int serviceCode, ResponseData data) {
            // The server's page value replaces the local counter, so the next scroll request
            // continues from it.
            int pageNO = Utility.parseInt(data.getItemValue("page"));
            currentPage = pageNO;

            String tagTotalPage = data.getItemValue("totalPage");

            // Stored in the shared Constans field that the scroll listener compares currentPage
            // against.
            Constans.tagImgTotalPage = Utility.parseInt(tagTotalPage);
            int nMaxCount = data.getItemArrayCount();

            ArrayList<PhotoListModel> AR_PhotoListModel = new ArrayList<PhotoListModel>();

            // One model is built per item in the response array, in response order.
            for(int i=0 ; i<nMaxCount ; i++)
                AR_PhotoListModel.add(new PhotoListModel().CreateDataModel(data, i));

            // Saves the page as the start of the shared list for the current category; for any
            // other category nothing is stored, but the adapter still gets the page.
            if(Utility.isEqual(Constans.category,"T")) {
                Constans.getInst().setNoAdtagImgList(AR_PhotoListModel);
            }else if(Utility.isEqual(Constans.category,"BT")) {
                Constans.getInst().setNoAdbtnTagImgList(AR_PhotoListModel);
            }
            // Replaces the adapter contents with page 1 only, discarding earlier items.
            tagImageAdapter.setData(AR_PhotoListModel);
            tagImageAdapter.notifyDataSetChanged();
            hideLoadingPopup();
            requestShowBubble();
        }

    };

    OnResponseListener getMoreTagImageListDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int serviceCode, ResponseData data) {
            int pageNO = Utility.parseInt(data.getItemValue("page"));
            currentPage = pageNO;
            int nMaxCount = data.getItemArrayCount();
            ArrayList<PhotoListModel> AR_PhotoListModel = new ArrayList<PhotoListModel>();
                for(int i=0 ; i<nMaxCount ; i++)
                    AR_PhotoListModel.add(new PhotoListModel().CreateDataModel(data, i));


            // Appends the new page to the shared list and resets the adapter from that list, so
            // the grid shows every page loaded so far; with any other category the adapter keeps
            // its old data.
            if(Utility.isEqual(Constans.category,"T")) {
                Constans.getInst().addNoAdtagImgList(AR_PhotoListModel);
                tagImageAdapter.setData(Constans.getInst().getNoAdtagImgList());
            }else if(Utility.isEqual(Constans.category,"BT")){
                Constans.getInst().addNoAdbtnTagImgList(AR_PhotoListModel);
                tagImageAdapter.setData(Constans.getInst().getNoAdbtnTagImgList());
            }
            tagImageAdapter.notifyDataSetChanged();
            hideLoadingPopup();
            requestShowBubble();
            // Cleared last, which lets the next scroll to the bottom request the following page.
            isLoading = false;
        }

    };

    private void getTagImageListData() {

        // Only the first-page load shows the popup; both listeners call hideLoadingPopup.
        showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
        requestData.addParam("tagNum", TagIdx);
        requestData.addParam("page", "1");
        requestData(parser, requestData, getTagImageListDataListener);
    }

    private void getMoreTagImageListData() {
        EasyParser parser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_tag_search_list.json");
        requestData.addParam("tagNum", TagIdx);
        // currentPage was already incremented by the scroll listener, so this requests the next
        // page.
        requestData.addParam("page", "" + currentPage);
        requestData(parser, requestData, getMoreTagImageListDataListener);
    }

    PLA_AdapterView.OnItemClickListener mItemClickListener = new PLA_AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(PLA_AdapterView<?> parent, View v, int position, long id) {
            PhotoListModel data = (PhotoListModel)tagImageAdapter.getItem(position);


            // Ad items never open the detail screen; only an ad whose name matches NATIVE_MF does
            // anything, and the others are ignored.
            if (data.isAd == true) {

                if(Utility.isEqual(data.AdName,Constans.NATIVE_MF)){
                    FocusMUtility.callFreeGoto(TagImageListActivity.this, "AD130903", data.MFnative);
                }
                return;

            }else {

                String idx = data.getIdx();

                // Premium photos go through showPremiumPopup, which may still open the detail
                // screen.
                if (Utility.isEqual("Y",data.getPremium())) {

                    showPremiumPopup(data,position);

                }else {
                    interstitialAdTrunEvent();

                    isImageClick = true;


                    Intent intent = new Intent(getApplicationContext(), TagImageDetailActivity.class);
                    intent.putExtra("idx",idx);
                    intent.putExtra("TagIdx",TagIdx);

                    // Category is reset to "T" and the current page and tapped position are passed
                    // so the detail screen can match this list.
                    Constans.category = "T";
                    intent.putExtra("page", "" + currentPage);
                    intent.putExtra("Index", position);

                    startActivity(intent);
                }

            }

        }
    };

    /**
     * Shows the premium dialog only when the photo is premium and Constans.premiumDate parses to
     * 0. Otherwise it opens the detail screen the same way a normal tap does, e.g. a non-zero
     * premiumDate leads straight to the detail screen.
     */
    private void showPremiumPopup(final PhotoListModel photoListModel, final Integer idx) {

        if (Utility.isEqual(photoListModel.getPremium(),"Y") && Utility.parseInt(Constans.premiumDate) == 0) {
            PremiumInductionDialog premiumDialog = new PremiumInductionDialog(this, PremiumInductionDialog.Type.Background, photoListModel.getImgListUrl());
            premiumDialog.show();

        }else {

            interstitialAdTrunEvent();

            Intent intent = new Intent(getApplicationContext(), TagImageDetailActivity.class);
            intent.putExtra("idx", photoListModel.getIdx());
            intent.putExtra("TagIdx",TagIdx);

            Constans.category = "T";
            intent.putExtra("page", "" + currentPage);
            // Here the detail screen gets the tapped position, e.g. tapping position 5 sends
            // Index 5.
            intent.putExtra("Index", idx);

            startActivity(intent);
        }
    }

}
