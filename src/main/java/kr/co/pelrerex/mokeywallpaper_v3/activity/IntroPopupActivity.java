/*
 * Shows an intro popup of ads taken from the app-wide list in Constans. Ads are filtered by
 * today's click log and by CPI install state, grouped by group number, and one group at a time is
 * paged in a ViewPager. The group after the one saved in PrefIntroAd is picked, so groups rotate
 * across launches, and the shown group number is saved back. Page fragments post button messages
 * to btnHander for paging and for the detail action. Every exit path starts MainListActivity and
 * finishes this activity, and views and clicks are logged to the server as "S" and "C".
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.debug.DebugTag;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.ApkUtility;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.tool.cpi.CpiUtiltiy;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroAdGroup;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroPopupClickDB;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.OhPointManager;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.PrefIntroAd;
import kr.co.pelrerex.mokeywallpaper_v3.layout.IntroAdLayout;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/**
 * intropopup
 */
public class IntroPopupActivity extends FreeWallBaseFragmentActivity {

    // 상세 버튼
    Button btnDetail;
    // application에 저장된 전체 인트로앱 데이터
    List<IntroPopupModel> introAllAdModel;
    // 오포인트 관리자
    OhPointManager ohPointMgr;
    // VIewPager
    ViewPager introVPager;
    // 선택안함 체크리스트
    ImageView imvCheck;
    // 닫기
    TextView textClose;
    // 그룹정보
    ArrayList<IntroAdGroup> mAdGroup;
    // 현재 메인그룹
    IntroAdGroup mCurAdGroup;
    // 어댑터
    IntroAdAdapter mIntroAdAdapter;
    // 시도 횟수
    int introCoreRetryCnt;

    /**
     * Logs a view for each page the user moves to; the first page is logged separately in
     * realShowIntroAd.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // 페이지 변환시 로그 (para : idx, logType)
            sendLog(mCurAdGroup.getAdList().get(position).getIdx(), "S");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * Receives the button messages that IntroAdAdapter passes to each page fragment: 1010 goes to
     * the previous page, 1020 to the next, and 1050 opens the detail for the IntroPopupModel
     * carried in msg.obj.
     */
    Handler btnHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LL.e("introPopup", "" + msg.what);
            switch (msg.what) {
                // 이전
                case 1010: {
                    // ViewPager keeps the index in range, so page 0 stays on 0 and the last page
                    // stays on the last.
                    introVPager.setCurrentItem(introVPager.getCurrentItem() - 1);
                }
                break;
                // 다음
                case 1020: {
                    introVPager.setCurrentItem(introVPager.getCurrentItem() + 1);
                }
                break;
                // 상세
                case 1050: {
                    // 로그 idx,action
                    IntroPopupModel introAd = (IntroPopupModel) msg.obj;

                    sendLog(introAd.getIdx(), "C");

                    // For CPI ads, install tracking is registered before leaving. cpiTime is in
                    // minutes and is turned into milliseconds, so "30" becomes 30 * 60000 =
                    // 1,800,000.
                    if (Utility.isEqual(introAd.getCpiYn(), "Y")) {
                        CpiData cpiData = new CpiData(
                                "kr.co.pelrerex.mokeywallpaper_v3.cpi.send.IntroPoupCpiComplete",
                                introAd.getCpiPackageName(), introAd.getCpiChkPackageName(),
                                introAd.getCpiPlatform(),
                                introAd.getIdx(), "", "", "",
                                Utility.parseInt(introAd.getCpiTime()) * (60 * 1000));
                        CpiUtiltiy.addCpiData(getApplicationContext(), cpiData);
                    } else {
                        LL.i(DebugTag.CPI, "IntroPopupActivity cpi 정보 없음");
                    }

                    // The detail action always leaves the popup, whether or not the ad is CPI.
                    closePopup(introAd.getLandingUrl());
                }
                break;
            }
        }
    };
    // 버튼클릭 리스너
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The selected state of imvCheck is the "do not show today" flag that closePopup
                // reads.
                case R.id.imvCheck: {
                    if (imvCheck.isSelected()) {
                        imvCheck.setSelected(false);
                    } else {
                        imvCheck.setSelected(true);
                    }
                }
                break;
                case R.id.textClose: {
                    closePopup(null);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intropopup);
        setGlobalFont(getWindow().getDecorView());

        // This list is what initAdGroupListEx filters. removeAdGroup swaps in a shorter copy.
        introAllAdModel = Constans.getInst().getIntroAllAdModel();

        initLayout();
    }

    /**
     * 디자인 초기화.
     */
    private void initLayout() {
        introVPager = (ViewPager) findViewById(R.id.introVPager);
        imvCheck = (ImageView) findViewById(R.id.imvCheck);
        textClose = (TextView) findViewById(R.id.textClose);
        imvCheck.setOnClickListener(mOnClickListener);
        textClose.setOnClickListener(mOnClickListener);
        introVPager.setOnPageChangeListener(mOnPageChangeListener);
        // introCore needs introVPager to be set first, because showIntroAd attaches the adapter to
        // it.
        introCore();
    }

    /**
     * intropopup에 리스트가 나올때까지 시도.
     */
    final void introCore() {
        // mAdGroup is rebuilt on every attempt, so earlier groups never carry over. A call beyond
        // 15 retries, or one with nothing to show, goes straight to the main list.
        mAdGroup = new ArrayList<IntroAdGroup>();

        // intro popup ea
        if (introCoreRetryCnt > 15
                || initAdGroupListEx() == false) {
            Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // The count rises only after a successful build. The >15 test therefore allows at most 16
        // successful builds.
        introCoreRetryCnt++;

        // A value of -1 cannot come back from findNextGroupNum at present, but it is still routed
        // to the main list.
        int nextGroupNum = findNextGroupNum();
        if (nextGroupNum > -1) {
            showIntroAd(nextGroupNum);
        } else {
            Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * intropopup 그룹별 설정하여 리스트에 담음.
     */
    private boolean initAdGroupListEx() {
        // Returns false when there is no data at all or when every ad is filtered out. Either
        // result sends introCore to the main list.
        if (introAllAdModel == null) {
            return false;
        }

        List<IntroPopupModel> adData = new ArrayList<IntroPopupModel>();

        // 다른 앱이 미리 설치 되었는지 체크
        IntroPopupClickDB clickDb = new IntroPopupClickDB(getApplicationContext());
        for (IntroPopupModel introAd : introAllAdModel) {
            if (isHasShowAd(getApplicationContext(), introAd, clickDb)) {
                adData.add(introAd);
            }
        }
        // The click DB is opened once for the whole filter pass and closed here.
        clickDb.close();

        // 아이템 그루핑
        String groupNum = "";
        IntroAdGroup adGroup;
        // Groups keep the order in which their first ad appears. For example, ads in groups
        // "3","1","3" give groups [3, 1]. No group is ever created empty, so get(0) in
        // realShowIntroAd has an item.
        for (int i = 0; i < adData.size(); i++) {
            groupNum = adData.get(i).getGroup();
            adGroup = findAdGroup(groupNum, mAdGroup);
            if (adGroup == null) {
                adGroup = new IntroAdGroup(groupNum);
                mAdGroup.add(adGroup);
            }
            adGroup.addAdModel(adData.get(i));
        }

        if (mAdGroup.size() == 0) {
            return false;

        }

        return true;
    }

    /**
     * 다음에 나와야할 그룹을 찾는다.
     */
    private int findNextGroupNum() {
        // The saved value is a group number, not a list index. The result is the index of the
        // first group in list order whose parsed number is larger. For example, with saved 2 and
        // groups ["1","3","5"] the result is index 1. With saved 5 nothing is larger, so it wraps
        // to 0.
        int nextIndex = -1;

        // 저장된 그룹 번호 조회
        int groupNum = PrefIntroAd.getGroupIndex(getApplicationContext());
        // 저장된 그룹번호가 없다면 처음 그룹을 리턴
        if (groupNum == 0) {
            // A saved 0 means no group has been shown yet, so the first group is used.
            return 0;
        }
        // 다음 그룹인 찾는다.
        for (int i = 0; i < mAdGroup.size(); i++) {
            if (groupNum < Utility.parseInt(mAdGroup.get(i).getGroupNum())) {
                nextIndex = i;
                break;
            }
        }

        // 못찾으면 처음것을 리턴 한다.
        if (nextIndex == -1) {
            nextIndex = 0;
        }

        return nextIndex;
    }

    /**
     * 그룹 인덱스로 해당 그룹의 리스트를 리턴한다.
     */
    private IntroAdGroup findAdGroup(String groupNum, ArrayList<IntroAdGroup> adGroup) {
        // Matching is by exact string, so "03" and "3" count as different groups.
        for (IntroAdGroup introAdTemp : adGroup) {
            if (Utility.isEqual(groupNum, introAdTemp.getGroupNum())) {
                return introAdTemp;
            }
        }
        return null;
    }

    /**
     * 보여줘야할 인트로앱인가?
     */
    static boolean isHasShowAd(Context context, IntroPopupModel popupModel, IntroPopupClickDB db) {
        // An ad is shown only if its group has no click record for today. CPI ads also need their
        // check package to be missing from the device.
        boolean isHasShowAd = false;

        // 일appClick 로그 가져오기
        if (db.isClickToday(popupModel.getGroup()) == false) {
            if (Utility.isEqual(popupModel.getCpiYn(), "Y")) {
                // cpi인 경우
                boolean isInstall = ApkUtility.isInstallPackage(context, popupModel.getCpiChkPackageName());
                if (isInstall == false) {
                    isHasShowAd = true;
                }
            } else {
                // 하루에 한번만 팝업 노출
                isHasShowAd = true;
            }
        }

        return isHasShowAd;
    }

    /**
     * 그룹별 인트로앱 보여주기.
     */
    private void showIntroAd(int groupType) {
        // An out-of-range index falls back to the first group.
        if (groupType >= mAdGroup.size()) {
            groupType = 0;
        }

        mCurAdGroup = mAdGroup.get(groupType);
        mCurAdGroup.sort();

        // The adapter is created and attached only once. Its getItem and getCount read mCurAdGroup
        // each time, so they follow the current group.
        if (mIntroAdAdapter == null) {
            mIntroAdAdapter = new IntroAdAdapter(getSupportFragmentManager());
            introVPager.setAdapter(mIntroAdAdapter);
        }

        // cpi 패키지 있음 체크
        for (IntroPopupModel popupAd : mCurAdGroup.getAdList()) {
            if (Utility.isEqual(popupAd.getCpiYn(), "Y")) {
                break;
            }
        }

        realShowIntroAd(groupType);
    }

    /**
     * Drops every ad in the given group from introAllAdModel and returns how many were removed. A
     * following introCore then rebuilds groups without it.
     */
    final int removeAdGroup(IntroAdGroup removedAdGroup) {
        int delCount = 0;

        List<IntroPopupModel> backupList;
        backupList = new ArrayList<IntroPopupModel>();
        String targetGroup = removedAdGroup.getGroupNum();
        for (IntroPopupModel introAd : introAllAdModel) {
            if (Utility.isEqual(introAd.getGroup(), targetGroup) == false) {
                backupList.add(introAd);
            } else {
                delCount++;
            }
        }

        introAllAdModel = backupList;

        return delCount;
    }

    /**
     * 해당페이지를 보여주기
     */
    final void realShowIntroAd(int groupType) {
        // 팝업 첫로그 (para : idx, logType)
        sendLog(mCurAdGroup.getAdList().get(0).getIdx(), "S");

        // 팝업이 한번이라도 떳으면 그 그룹번호를 저장해둔다.
        int groupNum = Utility.parseInt(mCurAdGroup.getGroupNum());
        // The number saved here is what findNextGroupNum compares against on the next launch.
        PrefIntroAd.setGroupIndex(getApplicationContext(), groupNum);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        closePopup(null);
    }

    /**
     * 팝업 닫기 및 세부페이지로 이동
     *
     * @param selectedUrl
     */
    private void closePopup(String selectedUrl) {

        // When "do not show today" is checked, the current group is recorded so that isHasShowAd
        // hides it for the rest of the day.
        AdbrixTool.retention("intropopup_close");
        if (imvCheck.isSelected()) {
            IntroPopupClickDB clickDb = new IntroPopupClickDB(IntroPopupActivity.this);
            clickDb.addClickLog(mCurAdGroup.getGroupNum());
            clickDb.close();
        }

        Intent intent;

        // The main list is started first and the landing URL after it, so the browser view is
        // launched last.
        intent = new Intent(getApplicationContext(), MainListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        if (selectedUrl != null) {
            AdbrixTool.retention("intropopup_go");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl));
            startActivity(intent);
        }

        finish();
    }

    /**
     * 로그 전송.
     *
     * @param idx
     * @param action 클릭 : C, 보여주기 : S
     */
    private void sendLog(String idx, String action) {
        // request
        EasyParser parser = RequestUtility.createParser();
        // The request is sent to wp_intro_popup_log.json with the ad idx and the action code, and
        // the response is ignored.
        RequestData reqData = RequestUtility.createRequestData(getApplicationContext(),
                "wp_intro_popup_log.json");
        reqData.addParam("idx", idx);
        reqData.addParam("logType", action);
        parser.requestData(reqData);
        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int requestId, ResponseData data) {
            }
        });
    }

    /**
     * 인트로 페이지.
     */
    private class IntroAdAdapter extends FragmentStatePagerAdapter {

        public IntroAdAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position, the page count, its ad and btnHander, so its buttons
            // can post the paging and detail messages.
            return IntroAdLayout.newInstance(position, mCurAdGroup.getAdList().size(), mCurAdGroup.getAdList()
                    .get(position), btnHander);
        }

        @Override
        public int getCount() {
            return mCurAdGroup.getAdList().size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }
}
