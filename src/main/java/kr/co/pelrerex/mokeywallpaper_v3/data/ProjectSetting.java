/*
 * Persists the app's settings as named key-value entries through static accessors, one fixed
 * string key per setting. The class holds no state of its own: each call reaches storage through
 * the Context or Activity passed in. Each setting is written and read through the same helper.
 * PreferenceWrapper handles the numeric indices and the first-run, competition and tutorial flags.
 * ActivityPreference handles per-category timestamps, and PreferenceUtility handles the rest.
 * Every getter supplies a default, so a value can be read before it has ever been written. The
 * heart list is the one value that is read, edited and written back rather than simply
 * overwritten.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.common.PreferenceWrapper;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.CategoryItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class ProjectSetting {
    /**
     * Each constant is the storage key for one setting. Changing a key string makes values saved
     * under the old string unreachable, and the getters then return their defaults. Private keys
     * are reached only through the accessors in this class; public ones can also be referenced by
     * name from other classes.
     */
    private static final String PREF_COMPETITON_MODE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.CompetitionMode";
	private static final String PREF_HEART_INDEX = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.heartIndex";
	private static final String PREF_DOWNLOAD_INDEX = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.likeIndex";
    public static final String PREF_TAG_PUSH = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.tagPush";
    public static final String PREF_HEART_PUSH = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.heartPush";
	private static final String PREF_NOTI_INDEX = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.notiIndex";
	private static final String PREF_SERVICE_INDEX = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.serviceIndex";
    private static final String PREF_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.isFirst";
    private static final String PREF_MYHOME_TUTORIAL_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.myHomeTutorialIsFirst";
    private static final String PREF_CATE_TUTORIAL_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.cateTutorialIsFirst";
    private static final String PREF_MAIN_TUTORIAL_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.mainTutorialIsFirst";
    private static final String PREF_BEST_TUTORIAL_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.BestTutorialIsFirst";
    private static final String PREF_USER_ONELINE_TUTORIAL_IS_FIRST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userOnelineTutorialIsFirst";
	private static final String PREF_LAST_NOTICE_DATE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.lastNoticeDate";
	private static final String PREF_LAST_EVENT_DATE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.lastEventDate";
	private static final String PREF_LAST_ONELINE_DATE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.lastOneLineDate";
	private static final String PREF_LAST_TAGDATE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.TagDate";
    private static final String PREF_LAST_TOPCATE_DATE= "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.TopCateDate";
    /**
     * This is only a prefix. setLastCategoryDate and getLastCategoryDate append the category's idx
     * to it, giving one stored entry per category.
     */
    private static final String PREF_LAST_CATEGORY= "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.categoryIdx";
    private static final String PREF_NONLOGIIN_FAVORITE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.nonLoginFavorite";
    private static final String PREF_NONLOGIIN_FAVORITE_USER = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.nonLoginFavoriteUser";
    private static final String PREF_NONLOGIIN_FAVORITE_CNT = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.nonLoginFavoriteCnt";
	public static final String PREF_PUSH_YN = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.pushYn";
    public static final String PREF_PUSH_TYPE1 = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.pushType1";
    public static final String PREF_PUSH_TYPE2 = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.pushType2";
	public static final String PREF_INSTALL_LIKING_APP = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.installLikingApp";
	public static final String PREF_ADID = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.adId";
	public static final String PREF_SEND_REG_ID = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.sendRegId";
	public static final String PREF_EXCEPTION_FLAG = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.ExceptionFlags";
    public static final String PREF_PUSH_FLAG = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.pushFlag";
    public static final String PREF_NOTICE_CREATED = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.noticeCreated";
	public static final String PREF_NATIVEADPOS = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.NativrAdPos";
    public static final String PREF_BUBBLE_AD_SETTING = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.BubbleAdSetting";
	public static final String PREF_VERSION_CODE = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.versionCode";
    public static final String PREF_ONELINE_CARD_UPLOAD_HOST = "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.OnelineCardUploadHost";


	/**
	 * The text index is converted with Utility.parseInt before storing, so the stored value is an
	 * int. The return value is the helper's success flag, passed back unchanged.
	 */
	public static boolean setNotiIndex(Context context, String notiIndex){
		return PreferenceWrapper.setPreferenceInt(context, PREF_NOTI_INDEX, Utility.parseInt(notiIndex));
	}

	/**
	 * Returns 0 until setNotiIndex has stored a value.
	 */
	public static Integer getNotiIndex(Context context){
		return PreferenceWrapper.getPreferenceInt(context, PREF_NOTI_INDEX, 0);
	}

	/**
	 * Uses the same parse-then-store scheme as setNotiIndex, under its own key. getSeviceIndex
	 * returns 0 until something is stored.
	 */
	public static boolean setSeviceIndex(Context context, String serviceIndex){
		return PreferenceWrapper.setPreferenceInt(context, PREF_SERVICE_INDEX, Utility.parseInt(serviceIndex));
	}

	public static Integer getSeviceIndex(Context context){
		return PreferenceWrapper.getPreferenceInt(context, PREF_SERVICE_INDEX, 0);
	}

	/**
	 * This is a one-way flag. The setter takes no value and always writes false, while getIsFirst
	 * defaults to true. It therefore reads true until this is called once, and false from then on.
	 * Nothing in this class writes true back.
	 */
	public static boolean setIsFirst(Context context){
		return PreferenceWrapper.setPreferenceBoolean(context, PREF_IS_FIRST, false);
	}

	public static boolean getIsFirst(Context context){
		return PreferenceWrapper.getPreferenceBoolean(context, PREF_IS_FIRST, true);
	}

	/**
	 * Unlike the first-run flags, this takes an explicit value. getIsCompetitionMode reads true
	 * when nothing has been stored.
	 */
	public static boolean setIsCompetitionMode(Context context, boolean flag){
		return PreferenceWrapper.setPreferenceBoolean(context, PREF_COMPETITON_MODE, flag);
	}

	public static boolean getIsCompetitionMode(Context context){
		return PreferenceWrapper.getPreferenceBoolean(context, PREF_COMPETITON_MODE, true);
	}

	/**
	 * Follows the same one-way pattern as setIsFirst. Each tutorial below has its own key, so the
	 * first showing of each tutorial is tracked independently of the others.
	 */
	public static boolean setMyHomeTutorialIsFirst(Context context){
		return PreferenceWrapper.setPreferenceBoolean(context, PREF_MYHOME_TUTORIAL_IS_FIRST, false);
	}

	public static boolean getMyHomeTutorialIsFirst(Context context){
		return PreferenceWrapper.getPreferenceBoolean(context, PREF_MYHOME_TUTORIAL_IS_FIRST, true);
	}

    public static boolean setCateTutorialIsFirst(Context context){
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_CATE_TUTORIAL_IS_FIRST, false);
    }

    public static boolean getCateTutorialIsFirst(Context context){
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_CATE_TUTORIAL_IS_FIRST, true);
    }

    public static boolean setMainTutorialIsFirst(Context context){
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_MAIN_TUTORIAL_IS_FIRST, false);
    }

    public static boolean getMainTutorialIsFirst(Context context){
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_MAIN_TUTORIAL_IS_FIRST, true);
    }

	public static boolean setBestTutorialIsFirst(Context context){
		return PreferenceWrapper.setPreferenceBoolean(context, PREF_BEST_TUTORIAL_IS_FIRST, false);
	}

	public static boolean getBestTutorialIsFirst(Context context){
		return PreferenceWrapper.getPreferenceBoolean(context, PREF_BEST_TUTORIAL_IS_FIRST, true);
	}

    public static boolean setUserOnlineTutorialIsFirst(Context context){
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_USER_ONELINE_TUTORIAL_IS_FIRST, false);
    }

    public static boolean getUserOnlineTutorialIsFirst(Context context){
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_USER_ONELINE_TUTORIAL_IS_FIRST, true);
    }

	/**
	 * Stores the caller's string unchanged. getPushYn returns "Y" when nothing has been saved, so
	 * a fresh install reads "Y".
	 */
	public static final boolean setPushYn(Context context, String pushYn) {
		String item = PREF_PUSH_YN;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, pushYn);
		return flag;
	}

	public static final String getPushYn(Context context) {
		String item = PREF_PUSH_YN;
		String result = PreferenceUtility.getPreferenceString(context, item, "Y");
		return result;
	}

	/**
	 * An empty string is the default for this getter and most string getters below. A caller can
	 * tell "never set" from "set" only if an empty string is never stored deliberately.
	 */
	public static final boolean setInstallLikingApp(Context context, String str) {
		String item = PREF_INSTALL_LIKING_APP;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, str);
		return flag;
	}

	public static final String getInstallLikingApp(Context context) {
		String item = PREF_INSTALL_LIKING_APP;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

	
	/**
	 * The last-date setters store whatever string they are given, and no format is checked here.
	 * Values written by different callers are only comparable if they all use the same format.
	 */
	public static final boolean setLastEventDate(Context context, String date) {
		String item = PREF_LAST_EVENT_DATE;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, date);
		return flag;
	}

	public static final String getLastEventDate(Context context) {
		String item = PREF_LAST_EVENT_DATE;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}
	
	public static final boolean setLastNoticeDate(Context context, String date) {
		String item = PREF_LAST_NOTICE_DATE;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, date);
		return flag;
	}
	
	public static final String getLastNoticeDate(Context context) {
		String item = PREF_LAST_NOTICE_DATE;
		String result = PreferenceUtility.getPreferenceString(context, item, "");		
		return result;
	}

	public static final boolean setLastOneLineDate(Context context, String date) {
		String item = PREF_LAST_ONELINE_DATE;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, date);
		return flag;
	}
	
	public static final String getLastOneLineDate(Context context) {
		String item = PREF_LAST_ONELINE_DATE;
		String result = PreferenceUtility.getPreferenceString(context, item, "");		
		return result;
	}

	/**
	 * Uses the same store-as-given scheme as the other last-date setters, under the tag key, with
	 * an empty default on read.
	 */
	public static final boolean setLastTagDate(Context context, String date) {
		String item = PREF_LAST_TAGDATE;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, date);
		return flag;
	}
	
	public static final String getLastTagDate(Context context) {
		String item = PREF_LAST_TAGDATE;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

    public static final boolean setLastTopCateDate(Context context, String date) {
        String item = PREF_LAST_TOPCATE_DATE;
        boolean flag = PreferenceUtility.setPreferenceString(context, item, date);
        return flag;
    }

    public static final String getLastTopCateDate(Context context) {
        String item = PREF_LAST_TOPCATE_DATE;
        String result = PreferenceUtility.getPreferenceString(context, item, "");
        return result;
    }

	/**
	 * Stamps the current time from FreeWallUtil.getCurTimeStr under the prefix plus category.idx;
	 * for example, idx 7 gives PREF_LAST_CATEGORY followed by "7". A null category throws
	 * NullPointerException when idx is read. The entry goes through ActivityPreference, so read it
	 * back with getLastCategoryDate, which uses the same helper.
	 */
	public static final boolean setLastCategoryDate(Activity activity, CategoryItemModel category) {
		String item = PREF_LAST_CATEGORY + category.idx;
		boolean flag = ActivityPreference.setPreferenceString(activity, item, FreeWallUtil.getCurTimeStr());
		return flag;
	}

	/**
	 * Builds the same per-category key as the setter. Before the category's first stamp, this
	 * returns a fixed early timestamp string rather than an empty one.
	 */
	public static final String getLastCategoryDate(Activity activity, CategoryItemModel category) {
		String item = PREF_LAST_CATEGORY + category.idx;
		String result = ActivityPreference.getPreferenceString(activity, item, "1988-01-01 00:00:00");
		return result;
	}
	
	/**
	 * Stores the registration id exactly as given. The getter returns an empty string until one
	 * has been saved.
	 */
	public static final boolean setSendRegId(Context context, String regId ) {
		String item = PREF_SEND_REG_ID;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, regId);
		return flag;		
	}

	public static final String getSendRegId(Context context) {
		String item = PREF_SEND_REG_ID;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}


	/**
	 * Does read-append-write on one string that holds "|"-terminated entries. Starting from empty,
	 * adding 5 and then 12 stores "5|" and then "5|12|". Nothing checks whether wpIdx is already
	 * present, so adding 5 twice stores "5|5|".
	 */
	public static final boolean setHeartIdx(Context context, String wpIdx ) {
		String item = PREF_HEART_INDEX;
		String indexInfo = ProjectSetting.getHeartIdx(context);
		indexInfo = indexInfo + wpIdx + "|";
		boolean flag = PreferenceUtility.setPreferenceString(context, item, indexInfo);
		return flag;		
	}

	/**
	 * Works on the list built by setHeartIdx. Removing 12 from "5|12|" goes like this: the prefix
	 * step gives "|5|12|", "|12|" is replaced by "|" to give "|5|", and the leading bar is cut to
	 * leave "5|". A wpIdx that is absent leaves the string unchanged. An empty list becomes "|"
	 * and then back to "".
	 */
	public static final boolean removeHeartIdx(Context context, String wpIdx ) {
		String item = PREF_HEART_INDEX;
		String indexInfo = ProjectSetting.getHeartIdx(context);
		// match whole "|"-separated entries only, so removing "12" leaves "112" intact
		indexInfo = ("|" + indexInfo).replace("|" + wpIdx + "|", "|").substring(1);
		boolean flag = PreferenceUtility.setPreferenceString(context, item, indexInfo);
		return flag;		
	}
	
	/**
	 * Returns the raw list: an empty string when nothing is stored, otherwise entries each
	 * followed by "|", so a non-empty value ends with a separator.
	 */
	public static final String getHeartIdx(Context context) {
		String item = PREF_HEART_INDEX;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

	/**
	 * Unlike setHeartIdx, this overwrites the whole stored value with wpIdx instead of appending
	 * to it.
	 */
	public static final boolean setDownloadIdx(Context context, String wpIdx ) {
		String item = PREF_DOWNLOAD_INDEX;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, wpIdx);
		return flag;		
	}
	
	public static final String getDownloadIdx(Context context) {
		String item = PREF_DOWNLOAD_INDEX;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

	/**
	 * Stores list strings exactly as the caller built them. This class neither parses nor
	 * validates their format.
	 */
	public static final boolean setNonLoginFavorite(Context context, String wpArrString) {
		String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE;
		boolean flag = PreferenceUtility.setPreferenceString(context, item, wpArrString);
		return flag;
	}

    /**
     * Follows the same as-given scheme as setNonLoginFavorite, under a separate key for the user
     * list. getNonLoginFavoriteUser returns an empty string until it is set.
     */
    public static final boolean setNonLoginFavoriteUser(Context context, String userArrString) {
        String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE_USER;
        boolean flag = PreferenceUtility.setPreferenceString(context, item, userArrString);
        return flag;
    }

	public static final String getNonLoginFavorite(Context context) {
		String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

    public static final String getNonLoginFavoriteUser(Context context) {
        String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE_USER;
        String result = PreferenceUtility.getPreferenceString(context, item, "");
        return result;
    }

	/**
	 * Stored as an int. getNonLoginFavoriteCnt returns 0 before anything has been written.
	 */
	public static final boolean setNonLoginFavoriteCnt(Context context, int cntTime) {
		String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE_CNT;
		boolean flag = PreferenceUtility.setPreferenceInt(context, item, cntTime);
		return flag;
	}

	public static final int getNonLoginFavoriteCnt(Context context) {
		String item = ProjectSetting.PREF_NONLOGIIN_FAVORITE_CNT;
		int result = PreferenceUtility.getPreferenceInt(context, item, 0);
		return result;
	}
	
	/**
	 * Appends the platform file separator, so a file name can be concatenated directly onto the
	 * result.
	 */
	public static String getDownpath(Context context) {
		return Utility.getBaseExternalFolder(context) + File.separator;
	}

	/**
	 * Takes an Activity but passes it to the same Context-based helper used elsewhere.
	 * getHeartPush defaults to "Y", the same as getPushYn.
	 */
	public static final boolean setHeartPush(Activity activity, String heartPush) {
		String item = PREF_HEART_PUSH;
		boolean flag = PreferenceUtility.setPreferenceString(activity, item, heartPush);
		return flag;
	}

	public static final String getHeartPush(Activity activity) {
		String item = PREF_HEART_PUSH;
		String result = PreferenceUtility.getPreferenceString(activity, item, "Y");
		return result;
	}

	/**
	 * Tag push is stored as an int. getTagPush returns 3 when nothing has been stored.
	 */
	public static final boolean setTagPush(Activity activity, int tagPush) {
		String item = PREF_TAG_PUSH;
		boolean flag = PreferenceUtility.setPreferenceInt(activity, item, tagPush);
		return flag;
	}

	public static final int getTagPush(Activity activity) {
		String item = PREF_TAG_PUSH;
		int result = PreferenceUtility.getPreferenceInt(activity, item,3);
		return result;
	}
	
	/**
	 * Both boolean flags in this group, the exception flag and the push flag, read false until
	 * they are first set.
	 */
	public static final boolean setExceptionFlag(Context context, boolean flag) {
		String item = PREF_EXCEPTION_FLAG;
		boolean ret = PreferenceUtility.setPreferenceBoolean(context, item, flag);
		return ret;
	}
	
	public static final boolean getExceptionFlag(Context context) {
		String item = PREF_EXCEPTION_FLAG;
		boolean result = PreferenceUtility.getPreferenceBoolean(context, item, false);
		return result;
	}

    public static final boolean setPushFlag(Context context, boolean flag) {
        String item = PREF_PUSH_FLAG;
        boolean ret = PreferenceUtility.setPreferenceBoolean(context, item, flag);
        return ret;
    }

    public static final boolean getPushFlag(Context context) {
        String item = PREF_PUSH_FLAG;
        boolean result = PreferenceUtility.getPreferenceBoolean(context, item, false);
        return result;
    }


    /**
     * The two push types are independent string entries. Each defaults to an empty string when
     * read.
     */
    public static final boolean setPushType1(Context context, String typeStr) {
        String item = PREF_PUSH_TYPE1;
        boolean ret = PreferenceUtility.setPreferenceString(context, item, typeStr);
        return ret;
    }

    public static final boolean setPushType2(Context context, String typeStr) {
        String item = PREF_PUSH_TYPE2;
        boolean ret = PreferenceUtility.setPreferenceString(context, item, typeStr);
        return ret;
    }

    public static final String getPushType1(Context context) {
        String item = PREF_PUSH_TYPE1;
        String result = PreferenceUtility.getPreferenceString(context, item, "");
        return result;
    }

    public static final String getPushType2(Context context) {
        String item = PREF_PUSH_TYPE2;
        String result = PreferenceUtility.getPreferenceString(context, item, "");
        return result;
    }

    /**
     * The notice-created value is a string, not a boolean, despite the setter's parameter name. It
     * defaults to an empty string.
     */
    public static final String getNoticeCreated(Context context) {
        String item = PREF_NOTICE_CREATED;
        String result = PreferenceUtility.getPreferenceString(context, item, "");
        return result;
    }

    public static final boolean setNoticeCreated(Context context, String flag) {
        String item = PREF_NOTICE_CREATED;
        boolean ret = PreferenceUtility.setPreferenceString(context, item, flag);
        return ret;
    }

	/**
	 * Returns an empty string until setAdId has stored an id.
	 */
	public static final String getAdId(Context context) {
		String item = PREF_ADID;
		String result = PreferenceUtility.getPreferenceString(context, item, "");
		return result;
	}

	public static final boolean setAdId(Context context, String adId) {
		String item = PREF_ADID;
		boolean result = PreferenceUtility.setPreferenceString(context, item, adId);
		return result;
	}

	/**
	 * Stored as an int. getNativeAdPos returns 0 when nothing has been saved.
	 */
	public static final boolean setNativeAdPos(Context context, int type) {
		String item = PREF_NATIVEADPOS;
		boolean result = PreferenceUtility.setPreferenceInt(context, item, type);
		return result;
	}

	public static final int getNativeAdPos(Context context) {
		String item = PREF_NATIVEADPOS;
		int result = PreferenceUtility.getPreferenceInt(context, item, 0);
		return result;
	}

    /**
     * geBubbleAdSetting is the only string getter here whose default is null rather than an empty
     * string. Callers must check for null before using its result.
     */
    public static final boolean seBubbleAdSetting(Context context, String resCd) {
        String item = PREF_BUBBLE_AD_SETTING;
        boolean result = PreferenceUtility.setPreferenceString(context, item, resCd);
        return result;
    }

    public static final String geBubbleAdSetting(Context context) {
        String item = PREF_BUBBLE_AD_SETTING;
        String result = PreferenceUtility.getPreferenceString(context, item, null);
        return result;
    }


    /**
     * getOnelineCardHost falls back to a built-in upload host when none has been saved. A stored
     * host therefore only overrides that built-in value.
     */
    public static final boolean setOnelineCardHost(Context context, String host) {
        String item = PREF_ONELINE_CARD_UPLOAD_HOST;
        boolean result = PreferenceUtility.setPreferenceString(context, item, host);
        return result;
    }

    public static final String getOnelineCardHost(Context context) {
        String item = PREF_ONELINE_CARD_UPLOAD_HOST;
        String result = PreferenceUtility.getPreferenceString(context, item, "https://upload.example");
        return result;
    }

	/**
	 * getVersionCode returns -1 when nothing has been stored. This lies outside the range of
	 * Android version codes, which are positive integers, so "never stored" can be told apart from
	 * any real code.
	 */
	public static boolean setVersionCode(Context context, int versionCode){
		return PreferenceUtility.setPreferenceInt(context, PREF_VERSION_CODE, versionCode);
	}

	public static Integer getVersionCode(Context context){
		return PreferenceUtility.getPreferenceInt(context, PREF_VERSION_CODE, -1);
	}
}
