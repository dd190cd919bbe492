/*
 * Runs an ad fallback chain for one Activity: it fetches an ordered list of ad networks from the
 * server, builds the ad object for the current position and starts loading it. The shared listener
 * moves to the next network when a load fails. The shared `Constans` term counter decides which
 * `showAd` calls may actually display an ad. `reqeustAd` must run before `showAd`, because it
 * creates `curAd`. A successful show clears the settings, so the next request fetches them again.
 */
package kr.co.pelrerex.mokeywallpaper_v3.cpm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class MediationManager {
    /**
     * Static, so the count is shared by every instance; once it passes 5, the settings are not
     * fetched again while the value stays.
     */
    public static int requestCnt = 0;
    String mCategoryIdx;
    /**
     * Server-ordered network settings, or null until a fetch succeeds and again after a successful
     * show; null makes `reqeustAd` fetch.
     */
    CpmSetting[] mCpmSetting;
    /**
     * True while an ad object has been started and has not yet reported failure or completion;
     * `initCurrentAd` skips starting another while it is set.
     */
    boolean mediationIng = false;
    public boolean mediationClosed = false;
    boolean isDebug;
    /**
     * Index into `mCpmSetting` of the network currently tried; failures advance it by one.
     */
    private int mShowOrder = 0;
    /**
     * Name of the setting last chosen by `createCpmObject`, read by `initCurrentAd`.
     */
    String name;

    Activity activity;

    CpmAdBase curAd;

    public MediationManager(Activity activity) {
        this.activity = activity;
        isDebug = ((WallpaperApplication) activity.getApplication()).getDebugMode();
    }

    public void reqeustAd() {
        reqeustAd("");
    }

    /**
     * Each call steps the shared term counter, then either fetches settings or builds an ad from
     * the cached ones.
     */
    public void reqeustAd(String categoryIdx) {
        int curTermCnt;

        mCategoryIdx = categoryIdx;
        // The counter cycles from 0 to termCnt-1 and wraps; with termCnt 3, a current value of 1
        // becomes 2, and 2 becomes 0. A termCnt of 0 pins it at 0.
        int termCnt = Constans.getInst().getTermCnt();
        if(termCnt == 0){
            Constans.getInst().setCurTermCnt(0);
        } else {
            curTermCnt = Constans.getInst().getCurTermCnt()+1;
            if(curTermCnt >= termCnt) Constans.getInst().setCurTermCnt(0);
            else Constans.getInst().setCurTermCnt(curTermCnt);
        }


        LL.i(Constans.TAG_AD_CPM_NEW, "===== request ad ========");
        LL.i(Constans.TAG_AD_CPM_NEW, String.format("requestAd ## 2[categoryIdx:%s, serverTermCnt:%d, curTermCnt:%d", categoryIdx, termCnt, Constans.getInst().getCurTermCnt()));

        if(mCpmSetting == null) {
            if (requestCnt > 5) {
                return;
            }
            requestCnt++;


            // A fresh settings list always starts from the first network.
            mShowOrder = 0;
            RequestData requestData = RequestUtility.createRequestData(activity, "wp_advertise_setting_imsi_62.json");
            EasyParser parser = RequestUtility.createParser();
            parser.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onResponse(int requestId, ResponseData responseData) {

                    // Ignores responses for other request ids and responses that fail the shared
                    // check.
                    if (requestId != 0 || !RequestUtility.reponseCheck(responseData)) return;

                    String flickingCnt = responseData.getItemValue("flickingConShowCnt");
                    // Set to 1 so that the first `showAd` after a fetch is skipped unless a
                    // house-ad rule below resets it to 0.
                    Constans.getInst().setCurTermCnt(1);
                    LL.i(Constans.TAG_AD_CPM_NEW, "##############1");
                    Constans.getInst().setTermCnt(Utility.parseInt(responseData.getItemValue("termCnt")));
                    CpmAdBase.setMaxShowCnt(activity, Utility.parseInt(flickingCnt, 0));

                    int count = responseData.getItemArrayCount();
                    LL.i(Constans.TAG_AD_CPM, "[cpm] 설정 =======================");
                    ArrayList<CpmSetting> cpmSettingArrayList = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // Keeps only the names found in `CpmSetting.getAdList()`, in server order.
                        if(CpmSetting.getAdList().contains(responseData.getItemArrayValue(i, "name"))){
                            CpmSetting cpmSetting = new CpmSetting(responseData.getItemArrayValue(i, "name"),
                                    Utility.parseInt(responseData.getItemArrayValue(i, "recallCnt"), 1),
                                    Utility.parseInt(responseData.getItemArrayValue(i, "recallTime")));
                            cpmSettingArrayList.add(cpmSetting);
                            LL.i(Constans.TAG_AD_CPM, "++:"+ cpmSetting.toString() );
                        }
                    }

                    // With nothing usable, `mCpmSetting` stays null, so the next request fetches
                    // again while `requestCnt` allows.
                    if (cpmSettingArrayList.isEmpty()) return;

                    mCpmSetting = new CpmSetting[cpmSettingArrayList.size()];
                    for(int i =0; i<cpmSettingArrayList.size(); i++){
                        mCpmSetting[i] = cpmSettingArrayList.get(i);
                    }

                    LL.i(Constans.TAG_AD_CPM, "requestAd  mShowOrder    : "+ mShowOrder);

                    // When the first network is a house ad and no fallback has set the
                    // house-recall flag, the counter drops to 0 so the next `showAd` can display
                    // it.
                    if(Utility.isEqual(cpmSettingArrayList.get(mShowOrder).name, "NEWADHOUSE")){
                        if (!Constans.getInst().isHouseRecall()) {
                            //광고받을 당시 실패한적이 한번도 없었다면 카운트를 다시 세팅해준다.
                            Constans.getInst().setCurTermCnt(0);
                        }
                    }

                    if(Utility.isEqual(cpmSettingArrayList.get(mShowOrder).name, "ADHOUSE")){
                        if (!Constans.getInst().isHouseRecall()) {
                            //광고받을 당시 실패한적이 한번도 없었다면 카운트를 다시 세팅해준다.
                            Constans.getInst().setCurTermCnt(0);
                        }
                    }

                    if(Utility.isEqual(cpmSettingArrayList.get(mShowOrder).name, "NEWADHOUSE_FLOATING")){
                        if (!Constans.getInst().isHouseRecall()) {
                            //광고받을 당시 실패한적이 한번도 없었다면 카운트를 다시 세팅해준다.
                            Constans.getInst().setCurTermCnt(0);
                        }
                    }

                    curAd = createCpmObject(mShowOrder);
                    initCurrentAd();
                }
            });
            parser.requestData(requestData);
        } else {
            //동적으로 서버에서 받아왔을 때 고정 adInfo 의 개수가 넘어갈 경우 처음부터 보여주도록 한다.
            if(mCpmSetting.length-1 < mShowOrder) mShowOrder = 0;

            curAd = createCpmObject(mShowOrder);

            LL.i(Constans.TAG_AD_CPM, "requestAd  실패 mShowOrder    : "+ mShowOrder);
            LL.i(Constans.TAG_AD_CPM, "requestAd  실패 curAd    : "+ getAdName(curAd));
            // An ad was built: the busy flag is cleared so `initCurrentAd` starts it even if an
            // earlier load never reported back.
            if (curAd != null) {
                LL.i(Constans.TAG_AD_CPM, "requestAd  실패 initCurrentAd");
                mediationIng = false;
                initCurrentAd();
            } else if (mShowOrder != 0) {
                //재호출시 배열에 해당하지 않는 index를 호출할 경우 하우스광고 다시...
                mShowOrder = 0;
                Constans.getInst().setHouseRecall(true);
                reqeustAd(mCategoryIdx);
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private String getAdName(CpmAdBase cpmAdBase) {
        if (cpmAdBase == null) {
            return "null";
        }
        return cpmAdBase.getClass().getSimpleName();
    }

    /**
     * 광고 수신 실패, 수신 완료, 닫힘 처리
     */
    MediationAdListener adListner = new MediationAdListener() {

        @Override
        public void onAdReceiveFail(CpmAdBase cpmAdBase) {
            LL.i(Constans.TAG_AD_CPM_NEW, "onAdReceiveFail:"+getAdName(curAd));

            mediationIng = false;
            mediationClosed = true;
            Constans.getInst().setEzAdCalled(false);

            int newIndex = mShowOrder+1;
            curAd = createCpmObject(newIndex);
            mShowOrder = newIndex;

            // Lowering the counter cancels the step that `reqeustAd` applies, so the counter is
            // unchanged by the fallback. With termCnt 3 and a counter of 2, it goes to 1, and the
            // new request brings it back to 2.
            if(Constans.getInst().getCurTermCnt() > 0) {
                Constans.getInst().setCurTermCnt(Constans.getInst().getCurTermCnt() - 1);
                LL.i(Constans.TAG_AD_CPM_NEW, "##############3");
            }
            LL.i(Constans.TAG_AD_CPM_NEW, "onAdReceiveFail (Next):"+getAdName(curAd));

            reqeustAd(mCategoryIdx);
        }

        @Override
        public void onAdReceiveComplete(CpmAdBase cpmAdBase) {
            LL.i(Constans.TAG_AD_CPM_NEW, "onAdReceiveComplete:"+getAdName(curAd));

            LL.i(Constans.TAG_AD_CPM_EX, "[CPM] MediationAdListener#onAdReceiveComplete : " + getAdName(curAd));
            mediationClosed = true;
            mediationIng = false;
            Constans.getInst().setEzAdCalled(false);
        }

        @Override
        public void onCloseAd(CpmAdBase cpmAdBase) {
            LL.i(Constans.TAG_AD_CPM_NEW, "onCloseAd:"+getAdName(curAd));
            LL.i(Constans.TAG_AD_CPM, "[CPM] MediationAdListener#onCloseAd : " + getAdName(curAd));
            mediationClosed = false;
            Constans.getInst().setEzAdCalled(false);

            Constans.getInst().setCurTermCnt(1);
            LL.i(Constans.TAG_AD_CPM_NEW, "##############2");

        }
    };

    /**
     * Starts loading `curAd` unless the daily show limit is reached or a load is already running.
     */
    private void initCurrentAd() {
        if (isShowMax(activity)) {
            if(LL.debugLog){
                LL.e("SEO", "### isShowMaxAd true");
            }
            mediationClosed = true;
            return;
        }

        if (mediationIng) {
            if(LL.debugLog){
                LL.i("SEO", "미디에이션 동작 중!!");
            }
            return;
        }

        LL.d("SEO", "initCurrentAd  curAd   : " + getAdName(curAd));

        if (curAd != null) {
            mediationClosed = false;
            mediationAdInit(curAd);
        }
        // For these names `createCpmObject` builds no object, so the chain is marked closed rather
        // than left busy.
        if(Utility.isEqual(name, "EZAD")||Utility.isEqual(name, "ADLIB")) mediationClosed = true;
        LL.d("SEO", "initCurrentAd  mediationClosed   : " + mediationClosed);
        // The busy flag is left as the opposite of `mediationClosed`.
        if (mediationClosed) {
            mediationIng = false;
        } else {
            mediationIng = true;
        }
    }

    /**
     * Builds the ad object for the given list position and attaches the shared listener. It
     * returns null when the list is missing, the index is out of range, or the name matches none
     * of the branches. It also records the name in `name`.
     */
    CpmAdBase createCpmObject(int showOrder) {
        LL.i(Constans.TAG_AD_CPM_EX, String.format("createCpmObject:%d", showOrder));
        if(mCpmSetting == null || mCpmSetting.length <= showOrder) {
            LL.i(Constans.TAG_AD_CPM_EX, "createCpmObject:return null");
            return null;
        }
        CpmSetting cpmSetting = mCpmSetting[showOrder];
        name = cpmSetting.name;
        LL.d(Constans.TAG_AD_CPM_EX, "createCpmObject : "+name);


        CpmAdBase cpm = null;
        if (isDebug) {
            String text = String.format("[CPM] createCpmObject name:%s, getCurTermCnt:%d, getTermCnt:%d", name, Constans.getInst().getCurTermCnt(), Constans.getInst().getTermCnt());
            kr.co.torsafen.common.Utility.showToast(activity, text);
            LL.i(Constans.TAG_AD_CPM, text);
        }

        // Several server names share one implementation; the house variants use the category index
        // rather than the setting.
        if (Utility.isEqual(name, "CAULY")) {
            cpm = new CpmAdCauly(cpmSetting);
        } else if (Utility.isEqual(name, "TNK")) {
            cpm = new CpmAdTnk(cpmSetting);
        } else if (Utility.isEqual(name, "N_TNK")) {
            cpm = new CpmAdTnk(cpmSetting);
        } else if (Utility.isEqual(name, "ADHOUSE")) {
            cpm = new CpmAdHouse(mCategoryIdx);
        } else if (Utility.isEqual(name, "NEWADHOUSE")) {
            cpm = new CpmAdHouse(mCategoryIdx);
        } else if (Utility.isEqual(name, "NEWADHOUSE_FLOATING")) {
            cpm = new CpmAdHouse(mCategoryIdx);
        } else if (Utility.isEqual(name, "ADMOB")) {
            cpm = new CpmAdMob(cpmSetting);
        }

        if (cpm != null) {
            cpm.setMediationAdListener(adListner);
        }

        return cpm;
    }

    private void mediationAdInit(CpmAdBase cpm) {
        LL.i(Constans.TAG_AD_CPM_NEW, "[CPM] MediationAdListener#mediationAdInit : " + getAdName(curAd));
        cpm.initAd(activity);
    }

    /**
     * Replaces the stored Activity with the one passed in before asking `CpmAdBase` whether
     * today's show limit is reached.
     */
    public boolean isShowMax(Activity activity) {
        this.activity = activity;
        return CpmAdBase.isShowMaxAd(activity);

    }

    /**
     * Displays only when the term counter is 0, the daily limit is not reached and an ad object
     * exists.
     */
    public void showAd() {
        LL.i(Constans.TAG_AD_CPM_NEW, "===== show ad ========");
        LL.i(Constans.TAG_AD_CPM, String.format("[CPM]MediationManager#showAd, getCurTermCnt:%d, getTermCnt():%d", Constans.getInst().getCurTermCnt(), Constans.getInst().getTermCnt()));

        if(Constans.getInst().getCurTermCnt() != 0){
            LL.i(Constans.TAG_AD_CPM_NEW, "전면광고:getCurTermCnt() != 0 return, curTermCnt:: "+Constans.getInst().getCurTermCnt());
            return;
        }

        if (isShowMax(activity)){
            LL.i(Constans.TAG_AD_CPM_NEW, "전면광고:showAd isShowMax return");
            return;
        }

        if (curAd != null) {
            LL.i(Constans.TAG_AD_CPM_NEW, "전면광고:showAd:"+getAdName(curAd));
            if (curAd.showAd(activity)) {
                // Dropping the settings makes the next `reqeustAd` fetch them from the server
                // again.
                mCpmSetting= null;
                // 1일 노출제한 카운트 적용
                CpmAdBase.incShowCnt(activity);
            }
        }
    }

    public void onDestroy() {
    }

    /**
     * Always reports false.
     */
    public boolean isRecvAdComplete() {
        return false;
    }
}
