/*
 * Routes a landing request held in a LandingData object to the screen or URL it names. landing()
 * sends a push log when a push index is present, and returns false unless the service matches. It
 * then records in ProjectSetting whether the request came from a push, and compares type2 against
 * the TYPE_ constants, starting the first match. URL types open either through an external
 * ACTION_VIEW intent or in the in-app CommonWebVIew. Screen types first ask checkRunApp whether
 * MainListActivity is the root of the top task, then open the screen directly or go through
 * SplashActivity with the type and index as extras.
 */
package kr.co.pelrerex.mokeywallpaper_v3.landing;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.LL;
import kr.co.pelrerex.mokeywallpaper_v3.activity.BestListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.CommonWebVIew;
import kr.co.pelrerex.mokeywallpaper_v3.activity.EtcListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.EventActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.LandingImageDetail;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.NoticeActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OneLineListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineDecoActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.RecentListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SplashActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.UserOneListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class LandingManager {

	public static final String	EXTRA_LANDING_DATA = "kr.co.pelrerex.mokeywallpaper_v3.landing.LandingManager.landingdata";
	
	/**
	 * Only requests whose service equals this value are handled; any other service makes landing()
	 * return false before any screen is started.
	 */
	private static final String SERVICE_WALLPAPER = "freewallpaper";

	/**
	 * Values compared against LandingData.type2. WEB and STORE take the same path, handing idx to
	 * an external viewer as a URI.
	 */
	public static final String TYPE_WEB = "WEB";
	public static final String TYPE_STORE = "STORE";
	public static final String TYPE_WEBVIEW = "WEBVIEW"; // 웹페이지 인터널 WebView
	public static final String TYPE_NOTICE_LIST = "NOTICE_LIST";
	public static final String TYPE_NOTICE_DETAIL = "NOTICE_DETAIL";
	public static final String TYPE_MAIN = "MAIN";
	public static final String TYPE_POPULAR_LIST = "POPULAR_LIST";
	public static final String TYPE_SEARCH = "SEARCH";
	public static final String TYPE_CATEGORY_LIST_NEW = "CATEGORY_LIST_NEW";
	public static final String TYPE_CATEGORY_LIST_BEST = "CATEGORY_LIST_BEST";
	public static final String TYPE_CATEGORY_LIST_NUM = "CATEGORY_LIST_NUM";
	public static final String TYPE_CATEGORY_LIST_USERBACK = "CATEGORY_LIST_USERBACK";
	public static final String TYPE_CATEGORY_LIST_USERBACK_HOME = "CATEGORY_LIST_USERBACK_HOME";
	public static final String TYPE_MYHOME = "MYHOME";
	public static final String TYPE_TAG_LIST = "TAG_LIST";
	public static final String TYPE_PREMIUM_LIST = "PREMIUM_LIST";
	public static final String TYPE_PHOTO_DETAIL = "PHOTO_DETAIL";
	public static final String TYPE_BACK_MAKE = "BACK_MAKE";
	public static final String TYPE_KAKAOTALK_URL = "KAKAOTALK_URL";
	public static final String TYPE_KAKAOSTORY_URL = "KAKAOSTORY_URL";
	public static final String TYPE_EVENT_LIST = "EVENT_LIST";
	
	/**
	 * Returns true when the request was accepted, including the two types that start nothing.
	 * Returns false when the service does not match or when type2 equals none of the constants.
	 * Each branch returns as soon as it has started its activity, so at most one screen is
	 * launched per call.
	 */
	public boolean landing(Activity activity, LandingData landingData) {
		
		// The push log is sent before the service check, so a push with another service value
		// still reaches sendPushLog even though landing() then returns false.
		if (landingData.pushIdx != null && landingData.pushIdx.length() > 0) { // 푸시 인덱스가 있을 경우 로그저장.
			FreeWallUtil.sendPushLog(activity, landingData.pushIdx, "C");
		}
	
		String type2 = landingData.type2;
		String idx = landingData.idx;
		String idxDesc = landingData.idxDesc;
		
		String service = landingData.service; 
		String type1 = landingData.type1;
		String content = landingData.content;
		String memberIdx = landingData.memberIdx;
		String notiTitle = landingData.notiTitle;		
		String pushIdx = landingData.pushIdx;

		LL.d("SEO", "TYPE2   : " + type2);

		// Returning here leaves the stored push flag as an earlier call set it, because
		// setPushFlag runs only after this check.
		if (!Utility.isEqual(service, SERVICE_WALLPAPER))
			return false;

		boolean customUrlFlag = landingData.customUrlFlag;

		// The flag is rewritten on every accepted request: true for a non-empty push index and
		// false for null or empty. A later plain link therefore clears the value an earlier push
		// set.
		if (pushIdx != null && pushIdx.length() > 0) {
			ProjectSetting.setPushFlag(activity, true);
		} else {
			ProjectSetting.setPushFlag(activity, false);
		}

		// For WEB, STORE and WEBVIEW, idx carries the URL itself rather than a record index.
		if (Utility.isEqual(type2, TYPE_WEB)) {
			goWebView(activity, idx);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_STORE)) {
			goWebView(activity, idx);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_WEBVIEW)) {	//내부 웹뷰
			goInnerWebview(activity, idx);
			return true;
		}
		
		// Each branch below follows the same rule. If MainListActivity is the root of the top task,
		// the target screen opens directly. Otherwise the app goes through SplashActivity, with
		// landing_flag set to type2, so the splash screen can reach the same target once startup
		// is done.
		if (Utility.isEqual(type2, TYPE_NOTICE_LIST)) {
			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, NoticeActivity.class);				
			} else {		
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			// With CLEAR_TOP, if the target already runs in the task, the activities above it are
			// closed instead of a second copy being stacked on top.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			activity.startActivity(i);			
			return true;
		}
		
		if (Utility.isEqual(type2, TYPE_NOTICE_DETAIL)) {
			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, NoticeActivity.class);
				i.putExtra("landing_idx", idx);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);				
				i.putExtra("landing_idx", idx);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			activity.startActivity(i);
			return true;
		}

		// POPULAR_LIST and MAIN share this branch. On the splash path landing_flag keeps whichever
		// of the two arrived, so SplashActivity sees the original value, not a merged one.
		if (Utility.isEqual(type2, TYPE_POPULAR_LIST) || Utility.isEqual(type2, TYPE_MAIN)) { // 인기리스트.
			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, MainListActivity.class);					
			} else {		
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			activity.startActivity(i);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_EVENT_LIST)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, EventActivity.class);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		// SEARCH and MYHOME both open MainListActivity and differ only in mainpage_pos: SEARCH
		// passes 0, MYHOME passes 2. The position is also put on the splash intent so it is still
		// present after startup.
		if (Utility.isEqual(type2, TYPE_SEARCH)) {
			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, MainListActivity.class);
				i.putExtra("mainpage_pos", 0);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("mainpage_pos", 0);
				i.putExtra("landing_flag", type2);
			}

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_CATEGORY_LIST_NEW)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, RecentListActivity.class);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}
		
		if (Utility.isEqual(type2, TYPE_CATEGORY_LIST_BEST)) { // 베스트.

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, BestListActivity.class);
			} else {		
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			activity.startActivity(i);
			return true;
		}

		// The index reaches EtcListActivity as categoryIdx when opened directly, but as
		// landing_idx on the splash path. Renaming either key changes only one of the two paths.
		if (Utility.isEqual(type2, TYPE_CATEGORY_LIST_NUM)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, EtcListActivity.class);
				i.putExtra("categoryIdx", idx);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);	
				i.putExtra("landing_idx", idx);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}
				
		if (Utility.isEqual(type2, TYPE_CATEGORY_LIST_USERBACK)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, UserOneListActivity.class);
				i.putExtra("landing_idx", idx);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
				i.putExtra("landing_idx", idx);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_MYHOME)) {
			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, MainListActivity.class);
				i.putExtra("mainpage_pos", 2);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("mainpage_pos", 2);
				i.putExtra("landing_flag", type2);
			}

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}
		
		if (Utility.isEqual(type2, TYPE_TAG_LIST)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, TagListActivity.class);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}
		
		if (Utility.isEqual(type2, TYPE_PREMIUM_LIST)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, PremiumActivity.class);					
			} else {		
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
			activity.startActivity(i);
			return true;
		}

		// Photo detail needs two values, idx as image_idx and idxDesc as image_flag. Both are
		// copied onto either intent so the splash path carries the same pair.
		if (Utility.isEqual(type2, TYPE_PHOTO_DETAIL)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, LandingImageDetail.class);
				i.putExtra("image_idx", idx);
				i.putExtra("image_flag", idxDesc);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
				i.putExtra("image_idx", idx);
				i.putExtra("image_flag", idxDesc);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		if (Utility.isEqual(type2, TYPE_BACK_MAKE)) { // 원라인 백그라운드 메이크

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, OnelineDecoActivity.class);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		// As with CATEGORY_LIST_NUM, the key differs by path: OneLineListActivity receives idx
		// under memberIdx, while the splash intent carries it as landing_idx. The value is idx,
		// not landingData.memberIdx.
		if (Utility.isEqual(type2, TYPE_CATEGORY_LIST_USERBACK_HOME)) {

			Intent i;
			if (checkRunApp(activity)) {
				i = new Intent(activity, OneLineListActivity.class);
				i.putExtra("memberIdx", idx);
			} else {
				i = new Intent(activity, SplashActivity.class);
				i.putExtra("landing_flag", type2);
				i.putExtra("landing_idx", idx);
			}
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			return true;
		}

		// kakaotalk url
		if (Utility.isEqual(type2, TYPE_KAKAOTALK_URL)) {
			// These two types are accepted and return true without starting any activity, so the
			// caller treats them as handled.
			return true;
		}
		// kakaostory url
		if (Utility.isEqual(type2, TYPE_KAKAOSTORY_URL)) {
			return true;
		}

		// A null or unknown type2 falls through to false, after the push flag has already been
		// updated.
		return false;
	}
	
	
	/**
	 * Opens the URL inside the app. NO_HISTORY keeps CommonWebVIew out of the back stack once the
	 * user leaves it, so Back from a later screen does not return to the page.
	 */
	private void goInnerWebview(Activity activity, String link_url) {

		Intent i = new Intent(activity, CommonWebVIew.class);
		i.putExtra("URL", link_url);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);		
		activity.startActivity(i);
	}
	
	
	/**
	 * Hands the URL to whatever installed app resolves ACTION_VIEW. If none can, the
	 * ActivityNotFoundException is swallowed and nothing opens, yet landing() still returns true.
	 */
	private void goWebView(Activity activity, String link_url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_url)));
		} catch (ActivityNotFoundException e) { }
	}
	
	// 현재 태스크의 루트가 MainListActivity 인지 확인
	private boolean checkRunApp(Activity activity) {
		// getRunningTasks(1) asks for at most one task, the most recent, and baseActivity is that
		// task's root. An empty list yields false, which sends every caller down the
		// SplashActivity path.
		ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		
		if (runningTasks.size() > 0)
			if (Utility.isEqual(runningTasks.get(0).baseActivity.getClassName(), MainListActivity.class.getName()))
				return true;
		
		return false;
	}

	/**
	 * Performs the same top-task root test as checkRunApp, but is static, takes a Context and
	 * compares against any fully qualified class name. For example, passing
	 * MainListActivity.class.getName() gives the same answer as checkRunApp. Returns false when no
	 * task is reported.
	 */
	public static boolean goMainActivity(Context activity, String activityName) {
		ActivityManager am = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

		if (runningTasks.size() > 0)
			if (Utility.isEqual(runningTasks.get(0).baseActivity.getClassName(), activityName))
				return true;

		return false;
	}
}
