/*
 * Shows a swipeable, full-screen pager of search-result wallpapers and lets the user set one as
 * the background, save it, share it or mark it as a favorite. The photo list lives in Constans,
 * and setData() rebuilds the pager from it. As the user nears the end of the list, the page
 * listener asks the server for the next result page, and the response listener appends it to
 * Constans before calling setData() again. Server replies come back through OnResponseListener
 * objects and Handler messages with what 1000. Shared fields tie the steps together: Index
 * prevents a duplicate view log, mShareUrl and shareModeIdx defer a share until its URL arrives,
 * and tempPath passes the downloaded file to the download callback.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.FreewallPagerAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.ExceptionBgDialog;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.PremiumHelpDialog;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.KakaoUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.tool.SaveImageManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.StoryLink;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreewallImageDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.view.DetailViewPager;

/**
 * Activity for the search-result detail view; the fields below are bound in onCreate, and most
 * later code reads the current photo as mIdmArray.get(vPagerImgDetail.getCurrentItem()), so the
 * pager position and the list index must stay aligned.
 */
public class SearchImageDetailActivity extends FreeWallBaseFragmentActivity{

	DetailViewPager vPagerImgDetail;
	FreewallPagerAdapter pagerAdapter;
	HybridAdControl bannerLayout;

	LinearLayout linearBottom;
	LinearLayout linearFunction;
	RelativeLayout layoutIsPremium;

	ImageButton btnSetBackground;
	ImageButton btnDownToPhone;
	ImageButton btnShare;
	ImageButton btnFavorite;
	Button btnPrev;
	Button btnNext;
	
	LinearLayout linearPremiumBtn;
	Button btnWhatPremium;
	Button btnGetPremium;
	
	int currentPage;
	/**
	 * Most recent detail info taken from a what-1000 message on refreshHandler; updateSaveCnt and
	 * refreshViewHandelr prefer its save count when it is non-empty.
	 */
	DetailInfoModel mDim;
	SaveImageManager saveImageManager;
	boolean isFirst = true;

	/**
	 * Drives paging, view logging and the premium button swap as the user swipes through photos.
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Any swipe movement closes an open share panel so it never stays over a different
			// photo.
			if(linear_sharelayout.getVisibility()==View.VISIBLE)
				controlShareLayout(false);
			
			// load the next page when five items are left
			if(position == pagerAdapter.getCount() - 5){
				// The page limit depends on the category: 1 reads the best total, 2 the new total
				// and 3 the contest total; any other categoryNo leaves maxpCnt at 0, so no further
				// page is requested.
				int maxpCnt = 0;
			 	switch(categoryNo){
			 	case 1:
					maxpCnt = Constans.bestTotalPage;
					break;
				case 2:
			 		maxpCnt = Constans.newTotalPage;
			 		break;
			 	case 3:
					maxpCnt = Constans.contestTotalPage;
					break;
				}
			 	
			 	// Loads only while another page exists; for example, with page 3 and maxpCnt 3,
			 	// 3+1 > 3, so nothing is fetched.
			 	if((page+1) <= maxpCnt){
			 		getMoreListData(page++);
			 	}
			}
			
		}

		@Override
		public void onPageSelected(int position) {
			// Clearing the cached share URL makes the next share request a URL for the newly
			// selected photo.
			mShareUrl = null;
			// Index holds the position that setData already logged, so the selection fired by its
			// own setCurrentItem is not logged twice; every other position differs and gets a SHOW
			// log.
			if(Index != position){
				FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(position).getIdx(), "SHOW", "W", null, refreshHandler);
			}
			
			// Premium buttons replace the normal actions only when the photo is flagged "Y" and
			// premiumDate parses to 0 or less; a positive premiumDate unlocks premium photos.
			boolean isPremium = Utility.isEqual("Y", mIdmArray.get(position).getPremium());
			boolean isPremiumUse = Utility.parseInt(Constans.premiumDate) > 0 ;

			if(isPremium){
				if(isPremiumUse){
					isPremium(false);
				}else{
					isPremium(true);
				}
			}else{
				isPremium(false);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
            // Zero is the idle scroll state, so the adapter is refreshed only after a swipe
            // settles, not in the middle of one.
            if(state == 0){
            	if(pagerAdapter != null){
            		pagerAdapter.notifyDataSetChanged();
            	}else{
            		LL.d("pagerAdapter", "pagerAdapter  is Null");
            	}
            }
			
		}
	};

	/**
	 * Receives what 1000 with a DetailInfoModel in obj, stores it in mDim and hands it to
	 * InfoUpdater to refresh the favorite icon and the counts; it is passed as the callback to
	 * sendCountLog.
	 */
	Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				mDim = (DetailInfoModel) msg.obj;
				new InfoUpdater().execute(mDim);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Turns one page of search results into models and stores two lists: one with native ads mixed
	 * in and one without, and the pager is then rebuilt from the ad-free list.
	 */
	OnResponseListener getMoreListDataListener = new OnResponseListener() {
		
		@Override
		public void onResponse(int transId, ResponseData data) {
			int length = data.getItemArrayCount();
			
			ArrayList<PhotoListModel> returnList = new ArrayList<PhotoListModel>();
			ArrayList<PhotoListModel> addNoAdReturnList = new ArrayList<PhotoListModel>();
			for (int i = 0; i < length; i++) {
				// A missing or zero NativeAdCnt falls back to DEFAULT_AD_TERM_COUNT, which keeps
				// the modulo below from dividing by zero.
				int AdTermCount = Utility.parseInt(Constans.getInst().NativeAdCnt);
				if(AdTermCount==0){
					AdTermCount = Constans.DEFAULT_AD_TERM_COUNT;
				}
				PhotoListModel item = new PhotoListModel().CreateDataModel(data, i);
				returnList.add(item);
				addNoAdReturnList.add(item);
				
				// insert a native ad every AdTermCount items
				if(Constans.getInst().getMfNativeAdList().size()>0){
					// An ad follows each item whose index is a non-zero multiple of the term. With
					// a term of 5 and 12 results, ads land after items 5 and 10, giving 14 entries
					// in returnList and 12 in the ad-free list.
					if(i!=0 && i % AdTermCount ==0){
						PhotoListModel addModel = new PhotoListModel();
						addModel.isAd = true;
						addModel.AdName = Constans.NATIVE_MF;
						// The stored ad position wraps to 0 once it passes the last ad, so ads
						// rotate through the list; with 3 ads the positions run 0, 1, 2, 0.
						if(ProjectSetting.getNativeAdPos(getApplicationContext()) > Constans.getInst().getMfNativeAdList().size()-1){
							ProjectSetting.setNativeAdPos(getApplicationContext(), 0);
						}
						addModel.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(getApplicationContext()));
						ProjectSetting.setNativeAdPos(getApplicationContext(), ProjectSetting.getNativeAdPos(getApplicationContext())+1);
						returnList.add(addModel);
					}
				}
			}
			
			Constans.getInst().addAdSearchImgList(returnList);
			Constans.getInst().addNoAdsearchImgList(addNoAdReturnList);
			// Saving the current position before setData lets the rebuilt pager stay on the same
			// photo without sending another SHOW log.
			Index = vPagerImgDetail.getCurrentItem();
			setData();
			
		}
	};

	/**
	 * Current search result page; it is read from the intent and advanced each time another page
	 * is requested.
	 */
	int page;
	String searchWord;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Constans.isOneLine = false;
		setContentView(R.layout.activity_imagedetail);
		
		// The caller passes the search context in extras; "idx" picks the photo to open, and
		// setData looks it up.
		categoryIdx = getIntent().getStringExtra("categoryIdx");
		searchWord = getIntent().getStringExtra("searchWord");
		categoryNo = getIntent().getIntExtra("categoryNo", 0);
		Idx = getIntent().getStringExtra("idx");
		// The "page" extra must be a numeric string, or Integer.parseInt throws and the activity
		// fails to start.
		page = Integer.parseInt(getIntent().getStringExtra("page"));
		
		vPagerImgDetail = (DetailViewPager) findViewById(R.id.vPagerImgDetail);
		// The listener must be set before setData so that the initial setCurrentItem goes through
		// it.
		vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener);
		
		btnSetBackground = (ImageButton) findViewById(R.id.btnSetBackground);
		btnDownToPhone = (ImageButton) findViewById(R.id.btnDownToPhone);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		
		bannerLayout = (HybridAdControl) findViewById(R.id.bannerLayout);
		
		// The banner is started here and again in onResume, where it is also made visible again
		// after onPause hid it.
		bannerLayout.showAdView(this); 
		
		linearFunction = (LinearLayout) findViewById(R.id.linearFunction);

		layoutIsPremium = (RelativeLayout) findViewById(R.id.layoutIsPremium);
		btnPrev = (Button) layoutIsPremium.findViewById(R.id.btnPrev);
		btnNext = (Button) layoutIsPremium.findViewById(R.id.btnNext);
		
		linearPremiumBtn = (LinearLayout) findViewById(R.id.linearPremiumBtn);
		btnWhatPremium = (Button) findViewById(R.id.btnWhatPremium);
		btnGetPremium = (Button) findViewById(R.id.btnGetPremium);
		
		btnSetBackground.setOnClickListener(mOnClickListener);
		btnDownToPhone.setOnClickListener(mOnClickListener);
		btnShare.setOnClickListener(mOnClickListener);
		btnFavorite.setOnClickListener(mOnClickListener);
		
		btnWhatPremium.setOnClickListener(mOnClickListener);
		btnGetPremium.setOnClickListener(mOnClickListener);
		btnPrev.setOnClickListener(mOnClickListener);
		btnNext.setOnClickListener(mOnClickListener);
		
		FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");

		linearBottom = (LinearLayout) findViewById(R.id.linearBottom);
		linear_sharelayout = (LinearLayout) findViewById(R.id.linear_sharelayout);
		btn_share_kakaotalk = (LinearLayout) findViewById(R.id.btn_share_kakaotalk);
		btn_share_kakaoStory = (LinearLayout) findViewById(R.id.btn_share_kakaoStory);
		btn_share_etc = (LinearLayout) findViewById(R.id.btn_share_etc);
		

		btn_share_kakaotalk.setOnClickListener(mOnClickListener);
		btn_share_kakaoStory.setOnClickListener(mOnClickListener);
		btn_share_etc.setOnClickListener(mOnClickListener);

		// Bottom controls and banner are raised above the pager so full-screen images do not cover
		// them.
		linearBottom.bringToFront();
		bannerLayout.bringToFront();

		bannerLayout.invalidate();
		linearBottom.invalidate();
		
		AdbrixTool.retention("img_in");
		
		// Builds the pager from the list already held in Constans and jumps to the requested
		// photo.
		setData();
		
	}
	
	@Override
	protected void onResume() {
		
		// Resumes the banner, closes any open share panel and shows the banner again, then marks
		// the current category as "S".
		if(bannerLayout != null){
			bannerLayout.onResume();
		}
		if(linear_sharelayout.getVisibility()==View.VISIBLE)
			controlShareLayout(false);
		
		if(bannerLayout != null){

			bannerLayout.setVisibility(View.VISIBLE);
			
			bannerLayout.showAdView(this); 

		}
		Constans.category = "S";
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The banner is paused and hidden while the activity is in the background; onResume
		// reverses both steps.
		if(bannerLayout != null){
			bannerLayout.onPause();
		}
		if(bannerLayout != null){
			bannerLayout.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroys the banner and drops the adapter reference when the activity ends.
		if(bannerLayout != null){
			bannerLayout.destroy();
		}
		pagerAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open share panel first, and only a second press leaves the activity.
		if(linear_sharelayout.getVisibility()==View.VISIBLE){
			controlShareLayout(false);
			return;
		}

		super.onBackPressed();
	}
	

	/**
	 * Idx is the photo id to open; Index is the position already logged by setData, or -1 once
	 * that log has been sent.
	 */
	String Idx;
	int Index;

	int categoryNo;
	String categoryIdx;
	

	/**
	 * Requests one page of search results for searchWord, and getMoreListDataListener handles the
	 * reply.
	 */
	private void getMoreListData(int pageNo) {

		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_photo_search_list.json");
		requestData.addParam("keyword", searchWord);
		requestData.addParam("page", pageNo + "");
		requestData(parser, requestData, getMoreListDataListener);
	}
	
	ArrayList<PhotoListModel> mIdmArray;
	
	/**
	 * Binds mIdmArray to the pager, creating the adapter only once and otherwise just notifying
	 * it, then selects the photo whose id equals Idx.
	 */
	private void setData() {
		
		// ViewPager raises limits below 1 to 1, so one neighbour on each side stays loaded.
		vPagerImgDetail.setOffscreenPageLimit(0);
		mIdmArray = Constans.getInst().getNoAdsearchImgList();
		
		if(pagerAdapter == null){
			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setData(mIdmArray);
			vPagerImgDetail.setAdapter(pagerAdapter);
		}
		
		if(pagerAdapter != null){
			pagerAdapter.notifyDataSetChanged();
		}else{
			LL.d("pagerAdapter", "pagerAdapter  is Null");
		}
		
		// Ad entries are removed so that pager positions index real photos only, which the click
		// handlers rely on.
		trimArray();
		
		Index = getPos(Idx);
		// Index is set before the jump so that onPageSelected sees a matching position and skips
		// its own SHOW log; the log is sent once below, and Index then becomes -1 so that later
		// swipes are logged.
		vPagerImgDetail.setCurrentItem(Index);
		if(Index > -1 && Index < mIdmArray.size()){
			
			FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(Index).getIdx(), "SHOW", "W", null, refreshHandler);
			Index = -1;
		}
	}
	
	/**
	 * Removes every entry flagged isAd from mIdmArray.
	 */
	private void trimArray(){
		// The loop runs backwards so a removal does not shift indexes it has yet to visit.
		for(int i=mIdmArray.size()-1; i>=0; i--){
			if(mIdmArray.get(i).isAd){
				mIdmArray.remove(i);
			}
		}
	}
	
	/**
	 * Returns the first position whose idx matches. If there is no match, the last position wins
	 * because pos tracks i; with 3 photos and no match it returns 2, and an empty list gives 0.
	 */
	private int getPos(String idx){
		int pos = 0;
		for(int i=0; i<mIdmArray.size(); i++){
			String xidx = mIdmArray.get(i).getIdx();
			if(Utility.isEqual(xidx, idx)){
				pos = i;
				break;
			}
			pos = i;
		}
		return pos;
	}

	/**
	 * True shows the premium purchase buttons in place of the normal function bar, and false does
	 * the reverse.
	 */
	private void isPremium(boolean isPremium){
		if(isPremium){
			linearFunction.setVisibility(View.GONE);
			linearPremiumBtn.setVisibility(View.VISIBLE);
		}else{
			linearFunction.setVisibility(View.VISIBLE);
			linearPremiumBtn.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Applies a DetailInfoModel to the UI; the background step only passes the model through, so
	 * all the work happens in onPostExecute on the main thread.
	 */
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel>{

		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... params) {
			DetailInfoModel res = new DetailInfoModel();
			
			res = params[0];
			
			return res;
		}
		
		@Override
		protected void onPostExecute(DetailInfoModel result) {

			if(result.getLikingYn().length()>0){
				btnFavorite.setTag(result.getLikingYn());
			}
			// Logged-out users keep favorites in a local "|"-terminated id list that overrides the
			// server flag. With "12|40|" stored, "|12|40|" contains "|40|", so photo 40 shows as a
			// favorite.
			if(!LoginManager.isLogin(SearchImageDetailActivity.this)){
				String nonLoginFavoriteMap = ProjectSetting.getNonLoginFavorite(SearchImageDetailActivity.this);
				if(mIdmArray.size() > vPagerImgDetail.getChildCount() &&
						("|"+nonLoginFavoriteMap).contains("|"+mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx()+"|")){
					btnFavorite.setTag("Y");
				}else{
					btnFavorite.setTag("N");
				}
			}
			// A missing tag counts as "N"; only "Y" shows the filled favorite icon.
			if(Utility.isEqual(btnFavorite.getTag()!=null ? btnFavorite.getTag().toString() : "N"
              , "Y")){
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			}else{
				btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
			}
			
			// The server counts overwrite the list item's copies; the heart count is kept unless
			// the reply has one.
			mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
			
			if(result.getHeartCnt().length()>0){
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
			}
			
			vPagerImgDetail.invalidate();
			hideLoadingPopup();
			super.onPostExecute(result);
		}
	}
	
	
   ProgressDialog mProgressDia;

   /**
    * Share target waiting for a URL reply: 0 is the talk link, 1 the story link and 2 the system
    * chooser; -1 means nothing is pending.
    */
   int shareModeIdx = -1;
   String mShareUrl;

   LinearLayout linear_sharelayout;
   LinearLayout btn_share_kakaotalk;
   LinearLayout btn_share_kakaoStory;
   LinearLayout btn_share_etc;

   /**
    * Caches the returned landing URL and, when it is non-empty, runs the pending share mode; the
    * pending mode is always cleared so that a failed reply does not fire it later.
    */
   OnResponseListener getShaerUrlListener = new OnResponseListener() {

       @Override
       public void onResponse(int transId, ResponseData data) {
           mShareUrl = data.getItemValue("shareLandingUrl");
           if (mShareUrl != null && mShareUrl.length() > 0)
               choiceShareAction(shareModeIdx);
           shareModeIdx = -1;
       }
   };

   /**
    * Marks the photo as a favorite after the server reply, updating the tag and icon the same way
    * the logged-out path does.
    */
   OnResponseListener addFavoriteListener = new OnResponseListener(){

		@Override
		public void onResponse(int transId, ResponseData data) {
				Utility.showToast(SearchImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
				btnFavorite.setTag("Y");
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
				hideLoadingPopup();
		}
	 	
	 };
	 
	 
		/**
		 * Shows a modal, non-cancelable progress dialog and keeps it in mProgressDia so that
		 * hidemLoadingPopup can dismiss it.
		 */
		private void showLoadingPopup(String msg){
			mProgressDia = new ProgressDialog(this);
			mProgressDia.setMessage(msg);
			mProgressDia.setCancelable(false);
			mProgressDia.show();
		}
		
	 
   /**
    * Shares right away when a URL is cached; otherwise it stores the mode and requests the URL,
    * and getShaerUrlListener calls back into this method once the URL arrives.
    */
   private void choiceShareAction(int index){
       if((mShareUrl!=null)&&(mShareUrl.length()>0)){
           switch (index) {
               case 0:
                   shareKakaoTalkLink(mShareUrl);
                   break;

               case 1:
                   shareKakaoStoryLink(mShareUrl);
                   break;

               case 2:
                   shareBg(mShareUrl);
                   break;

               default:
                   break;
           }
       }else{
           // fetch the share URL first, then share with the remembered mode
           shareModeIdx = index;
           getShaerUrl(mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "W");

       }
   }

   /**
    * Requests the landing URL for one photo; photoFlag "W" is the flag every call in this activity
    * uses.
    */
   private void getShaerUrl(String idx, String photoFlag){
       EasyParser parser = RequestUtility.createParser();
       RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
       requestData.addParam("photoFlag", photoFlag);
       requestData.addParam("idx", idx);
       requestData(parser, requestData, getShaerUrlListener);
   }
   
   /**
    * Any earlier loading popup is closed before a new one opens, so only one stays visible while
    * the liking request runs.
    */
   private void addFavorite(String idx, String photoFlag){
   		
    	hideLoadingPopup();
		showLoadingPopup();
   		EasyParser parser = RequestUtility.createParser();
   		RequestData requestData = RequestUtility.createRequestData(this, "wp_photo_process.json");
   		requestData.addParam("idx", idx);
		requestData.addParam("mode", "LIKING");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
		requestData.addParam("photoFlag", photoFlag);
		requestData(parser, requestData, addFavoriteListener);
   	}

   /**
    * Sends a fixed message plus the URL through the system share chooser, logs a SHARE count and
    * hides the banner.
    */
   private void shareBg(String shareUrl){
       String shareBody = "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n" + shareUrl;
       
       Intent sharingIntent = new Intent(Intent.ACTION_SEND); 
       sharingIntent.setType("text/plain"); 
       sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody); 
       startActivity(Intent.createChooser(sharingIntent, "Choose")); 
       
		FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SHARE", "W", null, null);
       if(bannerLayout != null){
			bannerLayout.setVisibility(View.GONE);
       }
   }

   /**
    * Builds the talk link from the current photo's idx and list image URL.
    */
   private void shareKakaoTalkLink(String shareUrl){
       KakaoUtility.shareKakaoTalkLink(this, "W", mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
   }

   private void shareKakaoStoryLink(String shareUrl){
       StoryLink storyLink = StoryLink.getLink(getApplicationContext());

		// If the story-link intent cannot be resolved, the user gets a dialog and nothing is
		// shared or logged.
		if (!storyLink.isAvailableIntent()) {
     	new AlertDialog.Builder(SearchImageDetailActivity.this).setTitle("확인").setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.").setNeutralButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           }).create().show();
     	return;
		}

       String shareBody = shareUrl;
       String idx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx();
       // Link metadata: the title, the original image URL wrapped in a one-element array, and the
       // type "article".
       Map urlInfoMap = new Hashtable(1);
       urlInfoMap.put("title", "무료배경화면");
       urlInfoMap.put("imageurl", new String[]{mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl()});
       urlInfoMap.put("type", "article");

       try {
			FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, idx, "KAKAOSTORYSHARE", "W", null, null);
			shareBody = "[무료배경화면] 혼자보기 아까운 배경화면 공유!" + "\n" + shareBody;
			// The app's version name comes from PackageManager; if the package lookup fails, the
			// exception is printed and no link opens.
			storyLink.openKakaoLink(this, shareBody,
					getPackageName(),
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName,"손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★", "UTF-8", urlInfoMap);
			
       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }
   }

   /**
    * Handles every button on the detail screen; most actions close an open share panel first so
    * that it never lingers over a new action.
    */
   View.OnClickListener mOnClickListener = new View.OnClickListener() {

       @Override
       public void onClick(View v) {
			// The current pager position indexes mIdmArray directly, which holds because setData
			// strips ads from the list.
			int cPos = vPagerImgDetail.getCurrentItem();
           switch (v.getId()) {
               case R.id.btnSetBackground:
            	   AdbrixTool.retention("img_setting)");
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(cPos).getIdx(), "BACK", "W", null, null);
                   
                   // Above API 15 the photo goes straight to saveTemp with isOld false; older
                   // devices first show ExceptionBgDialog when exceptionModel is "Y", and its
                   // handler later calls saveTemp with isOld true.
                   if(Build.VERSION.SDK_INT>15){
	                   saveTemp(mIdmArray.get(cPos), false);
                   }else{

                	   if(Utility.isEqual(Constans.exceptionModel, "Y")){
	                		   ExceptionBgDialog dialog = new ExceptionBgDialog(SearchImageDetailActivity.this);
	                		   dialog.setHandler(setBgHandler);
	                		   dialog.show();
	                   }else{
	                	   saveTemp(mIdmArray.get(cPos), true);
	                   }

                   }

                   break;

               case R.id.btnDownToPhone:
            	   AdbrixTool.retention("img_save");
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   saveToMyPhoneEx(mIdmArray.get(cPos));
                   break;

               case R.id.btnShare:
            	   AdbrixTool.retention("share");
                   if(linear_sharelayout.getVisibility()==View.VISIBLE){
                       controlShareLayout(false);
                       return;
                   }

                   controlShareLayout(true);
                   break;

               case R.id.btnFavorite:
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   // The tag set by InfoUpdater or by an earlier tap tells whether this photo is
                   // already a favorite.
                   String tag = btnFavorite.getTag() != null ? btnFavorite.getTag().toString() : "N";
                   if(Utility.isEqual(tag, "Y")){
                       Utility.showToast(SearchImageDetailActivity.this, "이미 추가된 이미지 입니다.");
                   }else{
                       final String idx = mIdmArray.get(cPos).getIdx();
                       FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(cPos).getIdx(), "LIKINGCOUNT", "W", null, null);
                       if(!LoginManager.isLogin(SearchImageDetailActivity.this)){
                    	   
                    	   	int NonLoginFavoritCnt = ProjectSetting.getNonLoginFavoriteCnt(SearchImageDetailActivity.this);
                    	   	// Logged-out favorites are capped: at exactly 30 stored ids the user
                    	   	// gets a toast and nothing is added.
                    	   	if(NonLoginFavoritCnt == 30){
                    	   		Utility.showToast(SearchImageDetailActivity.this, getString(R.string.nonlogintoast));
                    	   		return;
                    	   	}else{
	                        	String nonLoginFavoriteMap = ProjectSetting.getNonLoginFavorite(SearchImageDetailActivity.this);
	                        	ProjectSetting.setNonLoginFavoriteCnt(SearchImageDetailActivity.this, ProjectSetting.getNonLoginFavoriteCnt(SearchImageDetailActivity.this)+1);
	                        	// The id is appended with a trailing "|", which keeps the
	                        	// delimiter lookup in InfoUpdater working.
	                        	ProjectSetting.setNonLoginFavorite(SearchImageDetailActivity.this, nonLoginFavoriteMap + idx + "|");
	                        	btnFavorite.setTag("Y");
	                        	btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
	                        	Utility.showToast(SearchImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
	                        	return;
                    	   	}
                       }

                       AdbrixTool.retention("img_liking");
                       // Logged-in users reach the server request; the logged-out branch above
                       // returns before this point.
                       addFavorite(idx, "W");
                   }
                   break;

               case R.id.btnWhatPremium:
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   PremiumHelpDialog dialog = new PremiumHelpDialog(SearchImageDetailActivity.this, true);
                   dialog.show();
                   break;

               case R.id.btnGetPremium:
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   new Intent();
                   
                   Intent isIntent = new Intent(getApplicationContext(), PremiumActivity.class);
                   startActivity(isIntent);
                   break;

               case R.id.btnPrev:
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   // ViewPager clamps the index, so Prev on the first photo and Next on the last
                   // both stay in place.
                   vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()-1);
                   break;

               case R.id.btnNext:
                   if(linear_sharelayout.getVisibility()==View.VISIBLE)
                       controlShareLayout(false);
                   vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()+1);
                   break;

               case R.id.btn_share_kakaotalk:
            	   AdbrixTool.retention("share_talk");
                   choiceShareAction(0);
                   break;

               case R.id.btn_share_kakaoStory:
            	   AdbrixTool.retention("share_story");
                   choiceShareAction(1);
                   break;

               case R.id.btn_share_etc:
            	   AdbrixTool.retention("share_etc");
                   choiceShareAction(2);
                   break;

               default:
                   break;
           }

       }
   };


   /**
    * Slides the share panel in or out, setting its visibility together with the animation so
    * visibility checks elsewhere see the new state at once.
    */
   private void controlShareLayout(boolean isShow){

       if(isShow){
           Animation animShow = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
           animShow.setStartOffset(10);
           linear_sharelayout.startAnimation(animShow);
           linear_sharelayout.setVisibility(View.VISIBLE);
       }else{
           Animation animHide = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
           animHide.setStartOffset(10);
           linear_sharelayout.startAnimation(animHide);
           linear_sharelayout.setVisibility(View.GONE);
       }
   }


   /**
    * Once a download finishes (what 1000), this handler logs a SAVE count with the best known save
    * count and lets refreshHandler update the view.
    */
   Handler refreshViewHandelr = new Handler(){
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
               case 1000:
                   String cntSave = "";
                   if (mDim != null && mDim.getSaveCnt().length() > 0) {
                       cntSave = mDim.getSaveCnt();
                   }else{
                       cntSave = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
                   }
                   FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "W", cntSave, refreshHandler);
                   break;

               default:
                   break;
           }
       }
   };
   /**
    * Downloads the photo through FreewallImageDownloader, which reports back through
    * refreshViewHandelr.
    */
   private void saveToMyPhone(PhotoListModel item){
       FreewallImageDownloader dia = new FreewallImageDownloader(this, item);
       dia.setHandler(refreshViewHandelr);
       dia.execute("");
   }

   
   /**
    * Reuses one SaveImageManager per activity, pointing it at the current item and a fresh
    * listener before each download.
    */
   private void saveToMyPhoneEx(PhotoListModel item){
       if(saveImageManager == null){
       		saveImageManager = new SaveImageManager(SearchImageDetailActivity.this);
       }
       
		saveImageManager.setPhotoListModel(item);
		saveImageManager.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener() {
			
			@Override
			public void onImageDownloadComplete() {
				updateSaveCnt();
			}

		});
       saveImageManager.download();
   }

   /**
    * Uses mDim's save count when it is non-empty and falls back to the list item's count, then
    * sends a SAVE log whose reply reaches refreshHandler.
    */
   private void updateSaveCnt(){
       String cntSave = "";
       if (mDim != null && mDim.getSaveCnt().length() > 0) {
               cntSave = mDim.getSaveCnt();
	   }else{
               cntSave = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
	   }
	   FreeWallUtil.sendCountLog(SearchImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "W", cntSave, refreshHandler);
   }
   
   
   /**
    * Continues the ExceptionBgDialog path: what 1000 downloads the current photo with isOld true.
    */
   Handler setBgHandler = new Handler(){
   		@Override
   		public void handleMessage(Message msg) {
   			int cPos = vPagerImgDetail.getCurrentItem();
   			switch (msg.what) {
	            case 1000:
	                    saveTemp(mIdmArray.get(cPos), true);
	                break;
	
	            default:
	                break;
   			}

   		}
   	};
   
    /**
     * Path of the file saveTemp downloads; the download callback reads it back.
     */
    String tempPath;
    /**
     * Downloads the photo to a local file and then opens a wallpaper screen; the download callback
     * chooses the screen from exceptionModel and isOld.
     */
    private void saveTemp(PhotoListModel item, final boolean isOld){
    	
        String filename = "";
        showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
        HttpFileDownloader httpDown = null;

        // With exceptionModel "Y" the original image goes to the external folder as mkw_<idx>.jpg;
        // otherwise the background-sized image overwrites temp.jpg in the download path.
        if(Utility.isEqual(Constans.exceptionModel, "Y")){
        	String pathFolder = FreeWallUtil.getBaseExternalFolder(getApplicationContext())+File.separator;
        	filename = "mkw_"+ item.getIdx() + ".jpg";
        	tempPath = pathFolder +filename;
        	httpDown = new HttpFileDownloader(item.getImgOrgUrl(), tempPath);
        }else{
	           filename = "temp.jpg";
	           tempPath = ProjectSetting.getDownpath(getApplicationContext())+filename;
	           httpDown = new HttpFileDownloader(item.getImgBackUrl(), tempPath);
        }
           
        // Parent folders must exist before the downloader writes to tempPath.
        checkDir(tempPath);
        httpDown.setHttpDownloadListener(new HttpFileDownloader.HttpFileDownloadListener() {
            @Override
            public void onResult(long state) {

            	// The callback moves on to a wallpaper screen only when the state is 0, but it
            	// always hides the banner and the popup.
            	if(state == 0){
                   
                   if(Utility.isEqual(Constans.exceptionModel, "Y")){
                	   
                	   File file = new File(tempPath);
                	   String imgPath = file.getAbsolutePath();
                	   // The text after the last dot is the extension, for example "jpg" for
                	   // mkw_7.jpg, and MimeTypeMap turns it into a MIME type.
                	   String fileName = imgPath.substring(imgPath.lastIndexOf('.')+1);

                	   Intent intent  = new Intent(Intent.ACTION_ATTACH_DATA);
                	   MimeTypeMap myMime = MimeTypeMap.getSingleton();
                	   String mimeType = myMime.getMimeTypeFromExtension(fileName);

                	   Uri uri = Uri.fromFile(new File(imgPath));
                	   // isOld hands the file to the system "set as" chooser; otherwise a crop
                	   // intent is sent with the set-as-wallpaper extras.
                	   if(isOld){
                		   intent.setDataAndType(uri, mimeType);
                		   intent.putExtra("mimeType",mimeType);
                		   startActivity(intent);
                	   }else{
                		   Intent it = new Intent("com.android.camera.action.CROP");
                		   it.setDataAndType(uri, "image/*");
                		   it.putExtra("scale", true);
                		   it.putExtra("set-as-wallpaper", true);
                		   it.putExtra("noFaceDetection", true);
                		   startActivity(it);
                	   }
                	   
                   }else{
                	   // The non-exception path opens SetBackgroundActivity with the local file
                	   // path and the original image URL.
                	   Intent intent = new Intent(SearchImageDetailActivity.this, SetBackgroundActivity.class);
                	   intent.putExtra("idx", item.getIdx());
                	   intent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
                	   intent.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, item.getImgOrgUrl());
                	   hidemLoadingPopup();
                	   startActivity(intent);
                   }
               }

               if(bannerLayout != null){
                   bannerLayout.setVisibility(View.GONE);
               }
               hidemLoadingPopup();
            }

  			@Override
  			public void onProgress(float progress) {
  			}

        });
        httpDown.doTask();
    }

    /**
     * Creates the missing parent folders of a file path; a path with no parent is left alone.
     */
    private void checkDir(String path){
        File dir = new File(path).getParentFile();
        if(dir != null && !dir.exists()){
            dir.mkdirs();
        }
    }

    /**
     * Dismisses the dialog last opened by showLoadingPopup, if there is one.
     */
    private void hidemLoadingPopup(){
   	 if(mProgressDia != null)
   		 mProgressDia.dismiss();
    }
}
