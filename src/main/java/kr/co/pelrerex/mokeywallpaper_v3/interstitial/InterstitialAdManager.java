/*
 * Runs one interstitial ad turn at a time. trunAdEvent gets the setting from the loader's cache or
 * from an asynchronous request, and innerTrunAdEvent checks the current turn number against the
 * configured list. On a match it walks the configured ad name list from index 0, creating each
 * control through getAd and loading it. Load or show failure callbacks move on to the next index,
 * and running past the end calls allAdFail. showAd shows whichever control is current, at most
 * once per turn, and the static turn counters advance only on a skip or an onAdShow.
 */
package kr.co.pelrerex.mokeywallpaper_v3.interstitial;

import android.app.Activity;
import android.util.Log;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.stats.GA;

/**
 * 설정에 정해진 턴에 맞춰 전면광고 업체를 순서대로 로딩하고 노출한다.
 */
public class InterstitialAdManager implements InterstitialAdListener{
	
	/**
	 * Compared in getAd with each name from the setting; a name with no branch there yields null,
	 * and the walk moves on.
	 */
	public static final String CPM_NAME_ADMOB = "ADMOB";
	public static final String CPM_NAME_NEW_TNK = "N_TNK";
	public static final String CPM_NAME_EZAD = "EZAD";
	public static final String CPM_NAME_NEW_HOUSE = "NEWADHOUSE";
	public static final String CPM_NAME_NEW_HOUSE_FLOATING = "NEWADHOUSE_FLOATING";
	public static final String CPM_NAME_CAULY = "CAULY";
	public static final String CPM_NAME_FACEBOOK = "FB_FRONT";
	public static final String CPM_NAME_SHALLWEAD = "SHALLWEAD";
	
	public static final boolean FULL_SCREEN_AD_ALWAYS_TRY_ADMOB_FIRST = false;
	public static final boolean PRELOAD_ADMOB_ON_EARLY_IF_POSSIBLE = true;
	public static final boolean SHOW_FULL_SCREEN_AD_ON_SAVE = false; // 저장 후 전면광고를 실행하지 않는다.
	public static final boolean REUSE_ADMOB_OBJECT = true;
	public static final boolean REUSE_FACEBOOK_OBJECT = true;
	
	public InterstitialAdSetting mSetting;
	private InterstitialAdControl mCurrentInterstitialAd;
	int mCurrentAdIdx;
	/**
	 * Static, so every instance shares it for the life of the process. It starts at 1 and does not
	 * advance when every ad fails, so that turn number is tried again.
	 */
	static int mCurrentTernNumber = 1;
	static int mCurrentSaveImageTernNumber = 1;
	private Activity mActivity;
	
	
	/**
	 * 반드시 설정할것! 
	 */
	InterstitialAdManagerListener mInterstitialAdManagerListener;
	boolean mShowAdFlag = false; // showAd가 이미 호출되었으면 true
	boolean mSaveImageMode = false;
	/**
	 * Read by innerTrunAdEvent, updateNextTurn and checkAdEventTurnNumber, so it must be set
	 * before trunAdEvent to choose the counter and the turn list.
	 */
	public void setSaveImageMode(boolean isSaveImageMode) {
		mSaveImageMode = isSaveImageMode;
	}
	
	
	/**
	 * Kept across turns: getAd creates and loads it once, then returns the same object whenever
	 * ADMOB is asked for.
	 */
	private AdMobAd mAdmob;
	
	
	
	
	long mAdLoadingTime;
	String mCategoryIdx;
	
	/**
	 * 광고 이벤트 턴을 시작한다. 애드몹 객체가 없으면 먼저 만들어 로딩시킨다.
	 * @param act
	 */
	public void trunAdEvent(Activity act, String categoryIdx) {
		mCategoryIdx = categoryIdx;
		mActivity = act;
		// Clearing it makes the identity checks in onAdLoad and onAdLoadFail ignore callbacks
		// still arriving from the previous turn's control.
		mCurrentInterstitialAd = null;
		mShowAdFlag = false;
		// 애드몹은 나중에 showAd에서 쓸 수 있게 미리 한 번 로딩해 둔다.
		if(mAdmob == null) {
			// mActivity is already set, so getAd creates and loads the shared object; its load
			// callback is ignored because no control is current yet.
			getAd(CPM_NAME_ADMOB);
		}
		
		
		mSetting = InterstitialAdSettingLoader.getSetting(act);
		
		if(mSetting == null) {
			InterstitialAdSettingLoader loader = new InterstitialAdSettingLoader();
			loader.requestSetting(act, new InterstitialAdSettingLoader.InterstitialAdSettingLoaderListener() {
				
				@Override
				public void onSettingReciveComplete(InterstitialAdSetting setting) {
					if(setting != null) {
						mSetting = setting;
						innerTrunAdEvent();
					}
					else
						allAdFail();
				}
			});
		}
		else {
			innerTrunAdEvent();
		}

	}
	
	
	/**
	 * 현재 로딩된 광고를 노출시킨다. 한 번의 턴에서 한 번만 노출을 시도한다.
	 * @param act
	 * @return 노출을 시도한 광고가 있으면 true
	 */
	public boolean showAd(Activity act)  {
		Log.d("SFX", "중간 팝업 showAd! mShowAdFlag: " + mShowAdFlag);
		// Only trunAdEvent resets the flag, so a second call in the same turn returns false
		// without showing.
		if(mShowAdFlag == false) {
			
			mShowAdFlag = true;
			InterstitialAdControl adControl = null;
			if(mCurrentInterstitialAd != null) {
				// Called whether or not this control has finished loading.
				mCurrentInterstitialAd.showAd(act);			
				adControl = mCurrentInterstitialAd;
			}
			if(adControl != null) {
				
				
				String addString ="";
				if(mSaveImageMode)
					addString= "-save";
				// In save-image mode the label gets -save, for example ADMOB-save-show.
				GA.eventAction(mActivity, "mediation", "intro_interstitial", Utility.isNull(adControl.getAdName()) + addString + "-show");
				return true;
			} else {
				// 실패
				return false;
			}
		}
		
		
			
		return false;
	}
	
	
	private void innerTrunAdEvent() {
		int trunNum = -1; 
		if(mSetting != null && mActivity != null) {
			if(mSaveImageMode) {
				// -1 never passes checkAdEventTurnNumber, which needs a positive number, so every
				// save-image turn is skipped.
				trunNum = -1;
			}
			else {
				trunNum = mCurrentTernNumber;
			}
				
			
			// Example: with turnNumber 0,1,4,9, turn 1 loads, turns 2 and 3 are skipped, and turn
			// 4 loads; 0 never matches, since counting starts at 1.
			if(checkAdEventTurnNumber(trunNum)){ // 턴에 맞을 때만 광고 로딩
				GA.eventAction(mActivity, "mediation", "intro_interstitial", "mediation-start");
				mCurrentAdIdx = 0; // 0부터 처리한다. 이 값이 loadInterstitialAd에 쓰이고 이 값을 ++하고 있다.
				mAdLoadingTime = System.currentTimeMillis();
				loadInterstitialAd(mCurrentAdIdx);
			}
				
			
			else {
				updateNextTurn();
				mCurrentInterstitialAd = null; // 이전 광고가 보여지지 않도록 널처리함
				if(mInterstitialAdManagerListener != null)
					mInterstitialAdManagerListener.adSkip();
			}
			
		}
		else
			allAdFail();
	}
	
	private void updateNextTurn() {
		if(mSaveImageMode) {
			mCurrentSaveImageTernNumber++;
			LL.i("##0705", "updateNextTurn save image mode" + mCurrentSaveImageTernNumber);
		}
		else {
			mCurrentTernNumber ++;
			LL.i("##0705",  "updateNextTurn " + mCurrentTernNumber);
		}
	}	
	
	
	private void loadInterstitialAd(int adIndex) {
		if(mActivity == null)
			return;
		loadInterstitialAd_Mediation(adIndex);
	}
	
	
	private void loadInterstitialAd_Mediation(int adIndex) {
		if(mSetting == null || mActivity == null) {
			allAdFail();
			
			return;
		}
		
		String[] adNameList = mSetting.getAdNameList();
		// Running past the end finishes the walk: with two names, index 2 reports allAdFail.
		if (adNameList == null || adIndex>=adNameList.length){
			allAdFail();
			return; 
		}
			
		mCurrentInterstitialAd = getAd(adNameList[adIndex]);
		
		// An unknown name moves on at once, recursing once for each skipped entry.
		if (mCurrentInterstitialAd == null) {
			loadNextInterstitialAd();
			return;
		}
			
		// The outcome comes back through onAdLoad or onAdLoadFail.
		mCurrentInterstitialAd.loadAd(mActivity);
		
	}
	
	private InterstitialAdControl getAd(String adName) {
		InterstitialAdControl control = null;
		if(Utility.isEqual(adName, CPM_NAME_CAULY)) {
			control = new CaulyAd(this);
		} else if(Utility.isEqual(adName, CPM_NAME_NEW_TNK)) {
			control = new TnkAd(this);
		} 
		else if(Utility.isEqual(adName, CPM_NAME_ADMOB)) {
			if(mActivity != null) {
				if(mAdmob == null) { 
					mAdmob = new AdMobAd(this);
					mAdmob.loadAd(mActivity);
					Log.d("AD_MOB", "풀AD 애드몹 객체 생성(getAd() 에서): " + mAdmob + ", act: " + mActivity);
				}
					
				control = mAdmob;
			} else {
				// Without an activity, the new object is neither loaded nor kept.
				control = new AdMobAd(this);
			}
			

			
		} 
		else if(Utility.isEqual(adName, CPM_NAME_EZAD)) {
			control = new EzAd(this);
		} else if(Utility.isEqual(adName, CPM_NAME_NEW_HOUSE)) {
			GA.eventAction(mActivity, "mediation", "intro_interstitial", "request-house-new");
			control = new HouseAd(this, mCategoryIdx);
		}
		else if(Utility.isEqual(adName, CPM_NAME_NEW_HOUSE_FLOATING)) {
			GA.eventAction(mActivity, "mediation", "intro_interstitial", "request-house-floating");
			control = new HouseFloatingAd(this, mCategoryIdx);
		}
		
		return control;
	}
	
	
	private void loadNextInterstitialAd() {
		mCurrentAdIdx++;
		loadInterstitialAd(mCurrentAdIdx);
	}
	
	
	/**
	 * Public, and also reached when the setting is missing; it leaves the turn counter unchanged.
	 */
	public void allAdFail() {
		showToast("모든 광고 로딩 실패");
		// 이 사실을 알려서 후 처리를 해야함
		if(mInterstitialAdManagerListener != null)
			mInterstitialAdManagerListener.adLoadFail();
	}
	
	
	private boolean checkAdEventTurnNumber(int ternNum) {
		if(ternNum > 0) {
			int[] trunNumberList = null;
			if(mSaveImageMode)
				trunNumberList = mSetting.getAdImageSaveTrunNumberList();
			else
				trunNumberList = mSetting.getAdTrunNumberList();
			
			
			if(trunNumberList != null) {
	
				for (int num: trunNumberList) {
					if(num == ternNum)
						return true;
				}
			
			}
			
		}
		
		
		return false;
	}
	
	
	private void showToast(String pMessage) {
		if(LL.debugLog && mActivity != null)
			Utility.showToast(mActivity, pMessage, false);
	}

	
	@Override
	public void onAdLoad(InterstitialAdControl control) {
		if(control != mCurrentInterstitialAd)
			return;
		// Controls whose isSupportPreload is false load without telling the listener.
		if(control.isSupportPreload()) {
			if(mInterstitialAdManagerListener != null)
				mInterstitialAdManagerListener.adLoad();
		}
		
	}
	@Override
	public void onAdLoadFail(InterstitialAdControl control) {
		Log.e("SFX", "광고 로딩 실패:" + control.getAdName());
		if(control != mCurrentInterstitialAd)
			return;
		loadNextInterstitialAd();
	}
	/**
	 * No identity check here: a show from any control advances the counter of the current mode.
	 */
	@Override
	public void onAdShow(InterstitialAdControl control) {

		Log.v("SFX", "광고 노출:" + control.getAdName());
		// 성공조건 적용 	
		updateNextTurn();
	}
	@Override
	public void onAdShowFail(InterstitialAdControl control) {
		Log.e("SFX", "광고 SHOW SHOW SHOW 실패:" + control.getAdName());
		showToast("광고 실패:" + control.getAdName());
		loadNextInterstitialAd();
	}


	/**
	 * 광고 매니저의 로딩에 대한 상태를 전달할 리스너.
	 */
	public void setInterstitialAdManagerListener(InterstitialAdManagerListener interstitialAdManagerListener) {
		mInterstitialAdManagerListener = interstitialAdManagerListener;
	}
}
