/*
 * Screen that shows the hall-of-fame entries in a three-column list. onCreate lets the base
 * activity do its shared setup first, then sets the layout and action bar, and requests the list
 * from a JSON endpoint through HallofFameListView, with this activity as the ActivityProvider. The
 * back button and the title both close the screen. An interstitial ad manager is created lazily
 * and asked to show an ad on each later resume.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.interstitial.InterstitialAdManager;
import kr.co.pelrerex.mokeywallpaper_v3.listview.HallofFameListView;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class HallofFameActivity extends FreeWallBaseActivity implements ActivityProvider {

    HallofFameListView listHallofFame;
    public boolean subDepthFlag = false;
    public String adIdx = "";

    /* 전면광고 관련 */
    InterstitialAdManager mInterstitialAdManager; //전면광고 매니저

//------------------------------------ OnCreate ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base onCreate logs the screen, creates the loading dialog and
        // handles the advertising id.
        super.onCreate(savedInstanceState);

        // The layout must be set before the two init calls, because both look up views by id.
        setContentView(R.layout.activity_halloffame);
        initActionBar();//액션바 초기화
        initLyout(); // 레이아웃 초기화 및 리스트 설정
    }

    private void initActionBar() {

        // The back button and the title text both call finish, so either one closes the screen.
        RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.relaActionBar);

        ImageButton imbBack = (ImageButton) actionBarLayout.findViewById(R.id.btnBack);
        imbBack.setVisibility(View.VISIBLE);
        imbBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ((ImageView) actionBarLayout.findViewById(R.id.imvLogo)).setVisibility(View.GONE);
        TextView textTitle = ((TextView) actionBarLayout.findViewById(R.id.textActionTitle));
        textTitle.setText("명예의 전당");
        textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

//------------------------------------ Default Function ------------------------------------


    @Override
    protected void onResume() {

        // The manager exists only after interstitialAdTrunEvent has run, so from then on each
        // resume asks it to show an ad.
        if (mInterstitialAdManager != null) {
            mInterstitialAdManager.showAd(this);
        }
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

//----------------------------------- Layout Function ------------------------------------


    /**
     * Layout 초기화 및 리스너 설정
     */
    private void initLyout() {


        listHallofFame = (HallofFameListView) findViewById(R.id.listHallofFame);

        setContestList();
    }

    /**
     * 명예의 전당 아이템 리스트 설정
     */
    private void setContestList() {
        /** 메인 리스트 설정 */
        RequestData requestData = RequestUtility.createRequestData(HallofFameActivity.this, "wp_line_photo_contest_hallfame_list.json");
        // The list is configured before requestData so the first page arrives in a three-column
        // grid with this activity as provider. The listener is attached afterwards, and both of
        // its callbacks do nothing.
        listHallofFame.initListView();
        listHallofFame.setColumnCount(3);
        listHallofFame.setActivityProvider(this);

        listHallofFame.requestData(requestData);
        listHallofFame.setEasyListViewListener(new EasyListView.EasyListViewListener() {

            @Override
            public void onDataRecvEnd(EasyListView listView, int requestPage, ResponseData data) {

            }


            @Override
            public void onDataRecvBegin(EasyListView listView) {

            }
        });
    }


//------------------------------------ Event Function ------------------------------------

    /**
     * 인터스티셜 광고를 출력하는 이벤트 함수
     */
    private void interstitialAdTrunEvent() {

        //매니저클래스가 Null일경우 설정한다
        if (mInterstitialAdManager == null) {
            // Created on first use and then kept, so later events reuse the same manager with the
            // current adIdx.
            mInterstitialAdManager = new InterstitialAdManager();
        }
        //광고 표출 이벤트
        mInterstitialAdManager.trunAdEvent(this, adIdx);
    }


    //------------------------------------ Utility Function ------------------------------------
    @Override
    public Activity getActivity() {

        // Returns this activity to ActivityProvider users such as the list view set up in
        // setContestList.
        return this;
    }

    /**
     * Any item click sets the inherited isImageClick flag to true, and nothing in this class
     * resets it.
     */
    AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            isImageClick = true;
        }

    };




}
