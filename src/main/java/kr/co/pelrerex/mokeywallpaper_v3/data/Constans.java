/*
 * Holds the app's shared runtime state: one lazily created Constans instance reached through
 * getInst(), plus public static fields and constants. The instance owns the photo lists, each
 * with-ad list paired with a no-ad list, along with tag, ad-rule and native-ad lists, the ad term
 * counters and the texture-size holder. Callers replace a list with setX, append a further page
 * with addX and reset it with clearX. An addX call needs the list to be non-null, so a set or
 * clear must come first for any list that starts out null. Static fields are not tied to the
 * current instance and keep their values when getInst(true, inst) installs a new one.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.LineAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PopupModel;

public class Constans {

    public static final boolean DEEP_LOG = false;

    public static final String PREMIUM_PUSH = "kr.co.pelrerex.mokeywallpaper_v3.membership.PREMIUM_PUSH";

    /**
     * The current shared instance. It is null until getInst runs or setgInstance assigns it.
     */
    private static Constans gInstance = null;

    /**
     * Consecutive IDs from 9001 to 9007. A new button ID must not reuse one of these values.
     */
    public static final int BTN_ADD_ID = 9001;
    public static final int BTN_MORE_ID = 9002;
    public static final int BTN_DEL_ID = 9003;
    public static final int BTN_DOWN_ID = 9004;
    public static final int BTN_MAKE_ID = 9005;
    public static final int BTN_COMPLETE_ID = 9006;
    public static final int BTN_REFRESH_ID = 9007;

    public final static String CAULY_KEY = "YOUR_CAULY_KEY";
    //인모바이 인터스티셜
    public final static String INMOBI_KEY = "YOUR_INMOBI_KEY";
    //Placement ID for FB 전면
    public static String FB_PLACEMENT_ID = "YOUR_FB_PLACEMENT_ID";
    //Placement ID for FB 배너
    public static String FB_PLACEMENT_ID_BANNER = "YOUR_FB_PLACEMENT_ID_BANNER";
    //인모비 배너
    public static final String INMOBI_KEY_BANNER = "YOUR_INMOBI_KEY_BANNER";
    public final static String ADLIB_KEY = "YOUR_ADLIB_KEY";
    public static final String MEZZOMEDIA_KEY = "YOUR_MEZZOMEDIA_KEY";
    public final static String MOBILEFACE_KEY = "YOUR_MOBILEFACE_KEY";
    // 네이티브 카테고리
    public final static String MOBILEFACE_KEY_CATEGORY = "YOUR_MOBILEFACE_KEY_CATEGORY";
    //포인트샵
    public final static String MOBILEFACE_KEY_POINT_SHOP = "YOUR_MOBILEFACE_KEY_POINT_SHOP";

    /**
     * NATIVE_MF and NATIVE_INMOBI are not final, so any caller can reassign them for the whole
     * process.
     */
    public static String NATIVE_MF = "MOFACE";
    public static String NATIVE_INMOBI = "INMOBI";

    /**
     * These strings start empty rather than null, so callers can compare or concatenate them
     * before anything is assigned.
     */
    public static String flag = "";
    public static String exceptionModel = "";
    public static String currentHomePackage = "";
    public static String currentHomePackageVer = "";
    // 현재 기기의 홈앱 버전명
    public static String currentHomePackageverName = "";

    public static String TAG_MEZZO_FAIL_CRITICAL_EXCEPTION = "MEZZO_FAIL_HANDLER_LOG";
    public static String TAG_CATEGORY_IMAGE_SIZE = "TAG_CATEGORY_IMAGE_SIZE";

    public static String TAG_AD_CLOSE = "TAG_AD_CLOSE";
    public static String TAG_AD = "TAG_AD";
    public static String TAG_FOCUSM = "TAG_FOCUSM";
    public static String TAG_AD_INTRO = "TAG_AD_INTRO";
    public static String TAG_AD_LINE = "TAG_AD_LINE";
    public static String TAG_AD_CPM = "TAG_AD_CPM";
    public static String TAG_AD_CPM_NEW = "TAG_AD_CPM_NEW";
    public static String TAG_AD_CPM_EX = "TAG_AD_CPM_EX";

    public static String TAG_AD_BUBBLE = "TAG_AD_BUBBLE";

    /**
     * Not final; its initial value of 12 can be overwritten at runtime by any caller.
     */
    public static int DEFAULT_AD_TERM_COUNT = 12;

    public static final String IMAGE_FLAG = "image_flag";
    public static final String LANDING_FLAG = "landing_flag";
    /**
     * Unlike the other static strings it has no initializer, so it is null until assigned.
     */
    public static String LANDING_FLAG_VAL;
    public static final String MAINPAGE_POS = "mainpage_pos";

    public static final String IMAGE_IDX = "image_idx";
    public static final String LANDING_IDX = "landing_idx";


    //-------------------------------------
    private PopupModel cPm;
    /**
     * Null until setIntroAllAdModel runs; the list reference is stored as passed.
     */
    private List<IntroPopupModel> introAllAdModel;

    /**
     * Logs only in the true case and returns the flag whether or not it logged.
     */
    public boolean isEzAdCalled() {
        if (adCalled) LL.i(TAG_AD_BUBBLE, "전면팝업 광고:isEzAdCalled() true");
        return adCalled;
    }

    public void setEzAdCalled(boolean adCalled) {
        this.adCalled = adCalled;
    }

    /**
     * An instance field, so it goes back to false whenever a new Constans becomes the shared
     * instance.
     */
    private boolean adCalled = false;

    /**
     * Passes (false, null), so this call can only create the instance, never replace it.
     */
    public static Constans getInst() {
        return getInst(false, null);
    }

    /**
     * Synchronized on the class, so two first calls cannot both create an instance. With (true, x)
     * and x non-null, x replaces the current instance. With (true, null), control falls to the
     * else-if branch and only creates an instance if none exists. With (false, anything), the
     * existing instance is returned unchanged.
     */
    public static synchronized Constans getInst(boolean isSetInstance, Constans inst) {

        if (isSetInstance && inst != null) {
            gInstance = inst;
        } else if (gInstance == null) {
            gInstance = new Constans();
        }

        return gInstance;
    }

    /**
     * The context argument is not used; the stored model is returned.
     */
    public PopupModel getcPm(Context mContext) {
        return this.cPm;
    }


    public void setcPm(Context mContext, PopupModel cPm) {
        this.cPm = cPm;
    }

    public List<IntroPopupModel> getIntroAllAdModel() {
        return introAllAdModel;
    }

    public void setIntroAllAdModel(List<IntroPopupModel> pIntroAllAdModel) {
        this.introAllAdModel = pIntroAllAdModel;
    }


    /**
     * Unlike getInst(), this does not create an instance and returns null if none exists yet.
     */
    public static Constans getgInstance() {
        return gInstance;
    }

    /**
     * Not synchronized and accepts null; after a null assignment, the next getInst() builds a
     * fresh, empty instance.
     */
    public static void setgInstance(Constans gInstance) {
        Constans.gInstance = gInstance;
    }

    /**
     * Static, so it outlives any change of the shared instance.
     */
    public static boolean isOneLine = false;

    public static boolean isLanding = false;

    /**
     * Null until setMainList runs; addMainList before that throws NullPointerException.
     */
    private ArrayList<PhotoListModel> mainList;
    /**
     * Each with-ad list here has a no-ad counterpart declared below; all of them start as null.
     */
    private ArrayList<PhotoListModel> adTagImgList, adSearchImgList;
    private ArrayList<PhotoListModel> adBtnTagImgList;
    private ArrayList<PhotoListModel> adCategoryList_1, adCategoryList_2, adCategoryList_3;
    private ArrayList<PhotoListModel> adHallofFameList, adOneLineList, adMyBgList, adMyUserBgList;

    //광고미포함 리스트
    private ArrayList<PhotoListModel> noAdtagImgList, noAdsearchImgList;
    private ArrayList<PhotoListModel> noAdbtnTagImgList;
    private ArrayList<PhotoListModel> noAdcategoryList_1, noAdcategoryList_2, noAdcategoryList_3;
    private ArrayList<PhotoListModel> noAdHallofFameList, noAdOneLineList, noAdmyBgList, noAdmyUserBgList;

    private int lastPage;
    /**
     * Starts as an empty list, unlike the photo lists, so addMyTagList works without a prior set.
     */
    private ArrayList<String> myTagList = new ArrayList<>();
    private ArrayList<LineAdModel> lineAdList;

    /**
     * Uses the same LineAdModel type as lineAdList but is a separate list set through its own
     * setter.
     */
    private ArrayList<LineAdModel> nativeAdRuleList;                    // 네이티브 광고 설정

    /**
     * Starts empty, so addMfNativeAd works immediately.
     */
    private ArrayList<MobileFaceNativeAdModel> MfNativeAdList = new ArrayList<>();

    /**
     * The field starts as an empty string, and the getter returns it without using its context
     * argument.
     */
    private String mobileFacePuid = "";
    public String NativeAdCnt = "";

    /**
     * curTermCnt is kept at 0 or above by its setter; termCnt has no such limit.
     */
    private int curTermCnt;
    private int termCnt;

    public static String noticeIdx = "";
    public static String noticeCreated = "";
    public static String categoryIdx = "";
    public static String category = "";
    public static int categoryNo;
    public static String eventCreated = "";
    public static String photoNewCreated = "";
    public static String tagCreated = "";
    public static String premiumDate = "";
    /**
     * Page totals are static ints that start at 0, one per listing.
     */
    public static int totalPage = 0;
    public static int newTotalPage = 0;
    public static int weeklyTotalPage = 0;
    public static int bestTotalPage = 0;
    public static int tagImgTotalPage = 0;
    public static int searchTotalPage = 0;
    public static int userOnelineTotalPage = 0;
    public static int totalTotalPage = 0;
    public static int myBgTotalPage = 0;
    public static int myUserBgTotalPage = 0;
    public static int contestTotalPage = 0;

    /**
     * Static with no initializer, so it reads 0 until assigned.
     */
    public static int maxTagCnt;

    public static String serviceIndex = "";

    /**
     * A one-element array whose value lives at index 0; the getter hands out this same array, so
     * writes through it change the stored value.
     */
    private int[] maxTextureSize = new int[1];

    public boolean isHouseRecall() {
        return houseRecall;
    }

    public void setHouseRecall(boolean houseRecall) {
        this.houseRecall = houseRecall;
    }

    /**
     * Instance field, defaults to false.
     */
    private boolean houseRecall = false;

    public ArrayList<PhotoListModel> getMainList() {
        return mainList;
    }

    public void setMainList(ArrayList<PhotoListModel> mainList) {
        this.mainList = mainList;
    }

    /**
     * Appends in the given order to the existing list; it needs mainList to be non-null.
     */
    public void addMainList(ArrayList<PhotoListModel> mainList) {
        this.mainList.addAll(mainList);

    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public ArrayList<String> getMyTagList() {
        return myTagList;
    }

    /**
     * ArrayList.add keeps duplicates, so adding the same tag twice stores it twice.
     */
    public void addMyTagList(String myTag) {
        myTagList.add(myTag);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry and does nothing if the tag is
     * absent.
     */
    public void removeMyTagList(String myTag) {
        myTagList.remove(myTag);
    }

    /**
     * Accepts null; addMyTagList would then throw, and clearMyTagList would leave the null in
     * place.
     */
    public void setMyTagList(ArrayList<String> myTagList) {
        this.myTagList = myTagList;
    }

    /**
     * Assigns a new list rather than emptying the old one, so a list obtained earlier from
     * getMyTagList keeps its tags. A null list stays null here.
     */
    public void clearMyTagList() {
        if (myTagList != null) myTagList = new ArrayList<>();
    }

    public ArrayList<LineAdModel> getLineAdList() {
        return lineAdList;
    }

    public void setLineAdList(ArrayList<LineAdModel> lineAdList) {
        this.lineAdList = lineAdList;
    }

    public ArrayList<MobileFaceNativeAdModel> getMfNativeAdList() {
        return MfNativeAdList;
    }

    public void setMfNativeAdList(ArrayList<MobileFaceNativeAdModel> mfNativeAdList) {
        this.MfNativeAdList = mfNativeAdList;
    }

    /**
     * Appends one model; the list can only be null if setMfNativeAdList was given null.
     */
    public void addMfNativeAd(MobileFaceNativeAdModel mobileFaceNativeAdModel) {
        this.MfNativeAdList.add(mobileFaceNativeAdModel);
    }

    /**
     * Ends with a fresh empty list, so callers holding the previous list still see its old
     * contents.
     */
    public void clearMfNativeAd() {
        this.MfNativeAdList = null;
        this.MfNativeAdList = new ArrayList<>();
    }

    public String getMobileFacePuid(Context context) {
        return mobileFacePuid;
    }

    public ArrayList<LineAdModel> getNativeAdRuleList() {
        return nativeAdRuleList;
    }

    public void setNativeAdRuleList(ArrayList<LineAdModel> nativeAdRuleList) {
        this.nativeAdRuleList = nativeAdRuleList;
    }

    public ArrayList<PhotoListModel> getNoAdcategoryList_1() {
        return noAdcategoryList_1;
    }

    public void setNoAdcategoryList_1(ArrayList<PhotoListModel> noAdcategoryList_1) {
        this.noAdcategoryList_1 = noAdcategoryList_1;
    }

    /**
     * Appends another page to the stored list; setNoAdcategoryList_1 or clearNoAdcategoryList_1
     * must have run first.
     */
    public void addNoAdcategoryList_1(ArrayList<PhotoListModel> noAdcategoryList_1) {
        this.noAdcategoryList_1.addAll(noAdcategoryList_1);
    }

    /**
     * Like every clearX here, this swaps in a new empty list instead of calling clear(), so
     * references held elsewhere are unchanged.
     */
    public void clearNoAdcategoryList_1() {
        this.noAdcategoryList_1 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdcategoryList_2() {
        return noAdcategoryList_2;
    }

    public void setNoAdcategoryList_2(ArrayList<PhotoListModel> noAdcategoryList_2) {
        this.noAdcategoryList_2 = noAdcategoryList_2;
    }

    public void addNoAdcategoryList_2(ArrayList<PhotoListModel> noAdcategoryList_2) {
        this.noAdcategoryList_2.addAll(noAdcategoryList_2);
    }

    public void clearNoAdcategoryList_2() {
        this.noAdcategoryList_2 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdcategoryList_3() {
        return noAdcategoryList_3;
    }

    public void setNoAdcategoryList_3(ArrayList<PhotoListModel> noAdcategoryList_3) {
        this.noAdcategoryList_3 = noAdcategoryList_3;
    }

    public void addNoAdcategoryList_3(ArrayList<PhotoListModel> noAdcategoryList_3) {
        this.noAdcategoryList_3.addAll(noAdcategoryList_3);
    }

    public void clearNoAdcategoryList_3() {
        this.noAdcategoryList_3 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdHallofFameList() {
        return noAdHallofFameList;
    }

    public void setNoAdHallofFameList(ArrayList<PhotoListModel> noAdHallofFameList) {
        this.noAdHallofFameList = noAdHallofFameList;
    }

    /**
     * Neither hall-of-fame list has an addX method; they are only replaced or reset.
     */
    public void clearNoAdHallofFameList() {
        this.noAdHallofFameList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdOneLineList() {
        return noAdOneLineList;
    }

    public void setNoAdOneLineList(ArrayList<PhotoListModel> noAdOneLineList) {
        this.noAdOneLineList = noAdOneLineList;
    }

    public void addNoAdOneLineList(ArrayList<PhotoListModel> noAdOneLineList) {
        this.noAdOneLineList.addAll(noAdOneLineList);
    }

    public void clearNoAdOneLineList() {
        this.noAdOneLineList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdmyBgList() {
        return noAdmyBgList;
    }

    public void setNoAdmyBgList(ArrayList<PhotoListModel> noAdmyBgList) {
        this.noAdmyBgList = noAdmyBgList;
    }

    public void addNoAdmyBgList(ArrayList<PhotoListModel> noAdMyBgList) {
        this.noAdmyBgList.addAll(noAdMyBgList);
    }

    public void clearNoAdmyBgList() {
        this.noAdmyBgList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdmyUserBgList() {
        return noAdmyUserBgList;
    }

    public void setNoAdmyUserBgList(ArrayList<PhotoListModel> noAdmyUserBgList) {
        this.noAdmyUserBgList = noAdmyUserBgList;
    }

    /**
     * Appends to the stored list; it throws if the list is still null.
     */
    public void addNoAdmyUserBgList(ArrayList<PhotoListModel> noAdMyUserBgList) {
        this.noAdmyUserBgList.addAll(noAdMyUserBgList);
    }

    public void clearNoAdmyUserBgList() {
        this.noAdmyUserBgList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdtagImgList() {
        return noAdtagImgList;
    }

    public void setNoAdtagImgList(ArrayList<PhotoListModel> noAdtagImgList) {
        this.noAdtagImgList = noAdtagImgList;
    }

    public void addNoAdtagImgList(ArrayList<PhotoListModel> noAdtagImgList) {
        this.noAdtagImgList.addAll(noAdtagImgList);
    }

    public void clearNoAdtagImgList() {
        this.noAdtagImgList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdbtnTagImgList() {
        return noAdbtnTagImgList;
    }

    public void setNoAdbtnTagImgList(ArrayList<PhotoListModel> noAdbtnTagImgList) {
        this.noAdbtnTagImgList = noAdbtnTagImgList;
    }

    public void addNoAdbtnTagImgList(ArrayList<PhotoListModel> noAdbtnTagImgList) {
        this.noAdbtnTagImgList.addAll(noAdbtnTagImgList);
    }

    public void clearNoAdbtnTagImgList() {
        this.noAdbtnTagImgList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getNoAdsearchImgList() {
        return noAdsearchImgList;
    }

    public void setNoAdsearchImgList(ArrayList<PhotoListModel> noAdsearchImgList) {
        this.noAdsearchImgList = noAdsearchImgList;
    }

    public void addNoAdsearchImgList(ArrayList<PhotoListModel> noAdsearchImgList) {
        this.noAdsearchImgList.addAll(noAdsearchImgList);
    }

    public void clearNoAdsearchImgList() {
        this.noAdsearchImgList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdCategoryList_1() {
        return adCategoryList_1;
    }

    public void setAdCategoryList_1(ArrayList<PhotoListModel> adCategoryList_1) {
        this.adCategoryList_1 = adCategoryList_1;
    }

    /**
     * Appends to the with-ad list only; its no-ad counterpart has to be updated through its own
     * add method.
     */
    public void addAdCategoryList_1(ArrayList<PhotoListModel> adCategoryList_1) {
        this.adCategoryList_1.addAll(adCategoryList_1);
    }

    public void clearAdCategoryList_1() {
        this.adCategoryList_1 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdCategoryList_2() {
        return adCategoryList_2;
    }

    public void setAdCategoryList_2(ArrayList<PhotoListModel> adCategoryList_2) {
        this.adCategoryList_2 = adCategoryList_2;
    }

    public void addAdCategoryList_2(ArrayList<PhotoListModel> adCategoryList_2) {
        this.adCategoryList_2.addAll(adCategoryList_2);
    }

    public void clearAdCategoryList_2() {
        this.adCategoryList_2 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdCategoryList_3() {
        return adCategoryList_3;
    }

    public void setAdCategoryList_3(ArrayList<PhotoListModel> adCategoryList_3) {
        this.adCategoryList_3 = adCategoryList_3;
    }

    public void addAdCategoryList_3(ArrayList<PhotoListModel> adCategoryList_3) {
        this.adCategoryList_3.addAll(adCategoryList_3);
    }

    public void clearAdCategoryList_3() {
        this.adCategoryList_3 = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdHallofFameList() {
        return adHallofFameList;
    }

    public void setAdHallofFameList(ArrayList<PhotoListModel> adHallofFameList) {
        this.adHallofFameList = adHallofFameList;
    }

    public void clearAdHallofFameList() {
        this.adHallofFameList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdOneLineList() {
        return adOneLineList;
    }

    public void setAdOneLineList(ArrayList<PhotoListModel> adOneLineList) {
        this.adOneLineList = adOneLineList;
    }

    public void addAdOneLineList(ArrayList<PhotoListModel> adOneLineList) {
        this.adOneLineList.addAll(adOneLineList);
    }

    public void clearAdOneLineList() {
        this.adOneLineList = new ArrayList<PhotoListModel>();
    }

    public ArrayList<PhotoListModel> getAdMyBgList() {
        return adMyBgList;
    }

    public void setAdMyBgList(ArrayList<PhotoListModel> adMyBgList) {
        this.adMyBgList = adMyBgList;
    }

    /**
     * Appends every element of the argument to the existing with-ad list; a null field throws.
     */
    public void addAdMyBgList(ArrayList<PhotoListModel> addadMyBgList) {
        this.adMyBgList.addAll(addadMyBgList);
    }

    public void clearAdMyBgList() {
        this.adMyBgList = new ArrayList<PhotoListModel>();
    }


    public ArrayList<PhotoListModel> getAdMyUserBgList() {
        return adMyUserBgList;
    }

    public void setAdMyUserBgList(ArrayList<PhotoListModel> adMyUserBgList) {
        this.adMyUserBgList = adMyUserBgList;
    }

    public void addAdMyUserBgList(ArrayList<PhotoListModel> adMyUserBgList) {
        this.adMyUserBgList.addAll(adMyUserBgList);
    }

    public void clearAdMyUserBgList() {
        this.adMyUserBgList = new ArrayList<PhotoListModel>();
    }


    public ArrayList<PhotoListModel> getAdTagImgList() {
        return adTagImgList;
    }

    public void setAdTagImgList(ArrayList<PhotoListModel> adTagImgList) {
        this.adTagImgList = adTagImgList;
    }

    public void addAdTagImgList(ArrayList<PhotoListModel> adTagImgList) {
        this.adTagImgList.addAll(adTagImgList);
    }

    public void clearAdTagImgList() {
        this.adTagImgList = new ArrayList<PhotoListModel>();
    }


    public ArrayList<PhotoListModel> getAdBtnTagImgList() {
        return adBtnTagImgList;
    }

    public void setAdBtnTagImgList(ArrayList<PhotoListModel> adBtnTagImgList) {
        this.adBtnTagImgList = adBtnTagImgList;
    }

    public void addAdBtnTagImgList(ArrayList<PhotoListModel> adBtnTagImgList) {
        this.adBtnTagImgList.addAll(adBtnTagImgList);
    }

    public void clearAdBtnTagImgList() {
        this.adBtnTagImgList = new ArrayList<PhotoListModel>();
    }


    public ArrayList<PhotoListModel> getAdSearchImgList() {
        return adSearchImgList;
    }

    public void setAdSearchImgList(ArrayList<PhotoListModel> adSearchImgList) {
        this.adSearchImgList = adSearchImgList;
    }

    /**
     * Appends to the with-ad search list, which must already be non-null.
     */
    public void addAdSearchImgList(ArrayList<PhotoListModel> adSearchImgList) {
        this.adSearchImgList.addAll(adSearchImgList);
    }

    public void clearAdSearchImgList() {
        this.adSearchImgList = new ArrayList<PhotoListModel>();
    }

    public int getTermCnt() {
        return this.termCnt;
    }

    /**
     * Stored as given, including negative values; only curTermCnt is clamped.
     */
    public void setTermCnt(int termCount) {
        this.termCnt = termCount;
    }

    public int getCurTermCnt() {
        return curTermCnt;
    }

    /**
     * Negative input is raised to 0 and there is no upper bound: -3 stores 0, and 5 stores 5.
     */
    public void setCurTermCnt(int curTermCnt) {
        if (0 > curTermCnt) {
            curTermCnt = 0;
        }
        this.curTermCnt = curTermCnt;
    }

    public int[] getMaxTextureSize() {
        return maxTextureSize;
    }

    /**
     * Replaces the array reference, so arrays handed out earlier by the getter are no longer the
     * stored one.
     */
    public void setMaxTextureSize(int[] maxTextureSize) {
        this.maxTextureSize = maxTextureSize;
    }

}
