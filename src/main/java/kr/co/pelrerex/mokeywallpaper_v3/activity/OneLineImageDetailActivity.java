/*
 * Shows a swipeable pager of one-line photos and, for the photo on screen, offers setting it as
 * wallpaper, saving it to the phone, adding it to favorites, reporting it and sharing its link.
 * onCreate wires the views and calls setData, which takes the list from Constans, removes ad
 * entries, jumps to the photo whose idx came in the intent and sends a SHOW count log. Replies to
 * that log arrive in refreshHandler, which passes the returned DetailInfoModel through InfoUpdater
 * to refresh the favorite icon and counts. Each page change clears the cached share URL, updates
 * the report icon, swaps normal and premium buttons and, five items before the end, requests
 * another page. Reports, and favorites made while logged out, are kept in preferences as
 * pipe-terminated idx strings such as "12|345|".
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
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

import kr.co.torsafen.common.ActivityPreference;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.http.HttpFileDownloader;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ad.HybridAdControl;
import kr.co.pelrerex.mokeywallpaper_v3.adapter.FreewallPagerAdapter;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DetailInfoModel;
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

public class OneLineImageDetailActivity extends FreeWallBaseFragmentActivity{
	DetailViewPager vPagerImgDetail;
	/**
	 * memberIdx is the owner of the listed photos, from the intent; Idx is the idx of the photo to
	 * show first.
	 */
	String memberIdx, Idx;
	/**
	 * Position whose SHOW log setData already sent; setData sets it to -1 afterwards, so every
	 * later onPageSelected sends SHOW.
	 */
	int Index;
	ImageButton btnSetBackground,btnDownToPhone,btnShare,btnFavorite, btnReport;
	// 프리미엄 이미지 영역
	RelativeLayout layoutIsPremium;
	LinearLayout linearPremiumBtn, linearFunction;
	Button btnPrev, btnNext, btnWhatPremium, btnGetPremium;
	FreewallPagerAdapter pagerAdapter;
	ArrayList<PhotoListModel> mIdmArray;
	/**
	 * page is the list page already loaded, taken from the "page" extra and 0 when that extra is
	 * empty; moreData asks for page+1.
	 */
	int page, categoryNo;
	HybridAdControl bannerLayout;
	ProgressDialog mProgressDia;

		// 공유하기 레이아웃
	LinearLayout linear_sharelayout, btn_share_kakaotalk, btn_share_kakaoStory, btn_share_etc;
	LinearLayout linearBottom;
	/**
	 * True when the photos are the viewer's own, which hides the report button.
	 */
	boolean isMine;

	 protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_imagedetail);
			// Both Constans flags are static state read elsewhere; category is set again in
			// onResume so that returning here restores "O".
			Constans.isOneLine = true;
			isMine = this.getIntent().getBooleanExtra("isMine", false); 
			String str = this.getIntent().getStringExtra("page");
			page = Utility.IsEmpty(str)?0:Utility.parseInt(str);
			memberIdx = this.getIntent().getStringExtra("memberIdx"); 
			Idx = this.getIntent().getStringExtra("idx");
			vPagerImgDetail = (DetailViewPager)findViewById(R.id.vPagerImgDetail);
			vPagerImgDetail.setOnPageChangeListener(mOnPageChangeListener);
			btnSetBackground = (ImageButton)findViewById(R.id.btnSetBackground);
			btnDownToPhone = (ImageButton)findViewById(R.id.btnDownToPhone);
			btnShare = (ImageButton)findViewById(R.id.btnShare);
			btnFavorite = (ImageButton)findViewById(R.id.btnFavorite);
			btnReport = (ImageButton)findViewById(R.id.btnReport);
			bannerLayout = (HybridAdControl)findViewById(R.id.bannerLayout);
			bannerLayout.showAdView(this);
			
			linearFunction = (LinearLayout)findViewById(R.id.linearFunction);
			// 프리미엄 이미지 영역
			layoutIsPremium = (RelativeLayout)findViewById(R.id.layoutIsPremium);
			btnPrev = (Button)layoutIsPremium.findViewById(R.id.btnPrev);
			btnNext = (Button)layoutIsPremium.findViewById(R.id.btnNext);
			linearPremiumBtn = (LinearLayout)findViewById(R.id.linearPremiumBtn);
			btnWhatPremium = (Button)findViewById(R.id.btnWhatPremium);
			btnGetPremium = (Button)findViewById(R.id.btnGetPremium);
			
			btnSetBackground.setOnClickListener(mOnClickListener);
			btnDownToPhone.setOnClickListener(mOnClickListener);
			btnShare.setOnClickListener(mOnClickListener);
			btnFavorite.setOnClickListener(mOnClickListener);
			
			btnWhatPremium.setOnClickListener(mOnClickListener);
			btnGetPremium.setOnClickListener(mOnClickListener);
			btnPrev.setOnClickListener(mOnClickListener);
			btnNext.setOnClickListener(mOnClickListener);
			
			
			FreeWallUtil.sendStatLog(getApplicationContext(), "PHOTO_DETAIL");
			Constans.category = "O"; // One Line Photo
			
			linearBottom = (LinearLayout)findViewById(R.id.linearBottom);
			
			linear_sharelayout = (LinearLayout)findViewById(R.id.linear_sharelayout);
			btn_share_kakaotalk = (LinearLayout)findViewById(R.id.btn_share_kakaotalk);
			btn_share_kakaoStory = (LinearLayout)findViewById(R.id.btn_share_kakaoStory);
			btn_share_etc = (LinearLayout)findViewById(R.id.btn_share_etc);
			btn_share_kakaotalk.setOnClickListener(mOnClickListener);
			btn_share_kakaoStory.setOnClickListener(mOnClickListener);
			btn_share_etc.setOnClickListener(mOnClickListener);
			
			// 하단 영역과 광고를 맨 앞으로
			linearBottom.bringToFront();
			bannerLayout.bringToFront();
	 		bannerLayout.invalidate();	
	 		linearBottom.invalidate();
			
			// The click listener is attached only in the visible case, so a hidden report button
			// never receives one.
			if (isMine){
				btnReport.setVisibility(View.GONE);
				
			}else{
				btnReport.setVisibility(View.VISIBLE);
				btnReport.setOnClickListener(mOnClickListener);
			}
			AdbrixTool.retention("img_in");
			// setData runs last because it uses vPagerImgDetail, btnReport and the listeners set
			// up above.
			setData();
	    }
	
	 /**
	  * true shows the premium buttons in place of the normal function bar, and false does the
	  * reverse; the two bars are never both visible.
	  */
	 private void isPremium(boolean isPremium)
	 {
		 if(isPremium)
		 {
			 linearFunction.setVisibility(View.GONE);
			 linearPremiumBtn.setVisibility(View.VISIBLE);			 
		 }
		 else
		 {
			 linearFunction.setVisibility(View.VISIBLE);
			 linearPremiumBtn.setVisibility(View.GONE);		
		 }
	 }
	//===================================================================================
	// ui event handler
	//------------------------------------------------------------------
	// viewpager event
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() 
	{
		@Override
	    public void onPageSelected(int position) 
		{
			// The share URL belongs to one photo, so it is cleared on every page change and
			// choiceShareAction fetches a new one for the next share.
			mShareUrl = null;
			// After setData, Index is -1, so this branch runs for every selection, including going
			// back to the first photo.
			if(Index != position)
			{
				FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(position).getIdx(), "SHOW", "U", null, refreshHandler);	
				setClaimBtn(position);
			}
			// The normal bar is shown unless the photo is marked "Y" and premiumDate does not
			// parse to a number above 0; for example, a "Y" photo with premiumDate "0" shows the
			// premium buttons.
			boolean isPremium = Utility.isEqual("Y", mIdmArray.get(position).getPremium());
			boolean isValidPremiumPeriod = (Utility.parseInt(Constans.premiumDate) > 0);
			if(isPremium) // 이미지의 프리미엄 여부 체크
			{
				if(isValidPremiumPeriod) // 유저의 프리미엄 기간 체크
				{
					isPremium(false); // 프리미엄 기간이면 일반유저와 같이 모든 기능을 사용할 수 있다.
				}
				else
				{
					isPremium(true);
				}
			}
			else
			{
				isPremium(false);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state)
		{
			// When scrolling settles, the adapter is refreshed, or rebuilt from mIdmArray if it is
			// null, so items appended by paging are picked up.
			if(state == ViewPager.SCROLL_STATE_IDLE)
			{
				if(pagerAdapter != null)
				{
					pagerAdapter.notifyDataSetChanged();
				}
				else
				{
	    			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
	    			pagerAdapter.setData(mIdmArray, true);
	    			vPagerImgDetail.setAdapter(pagerAdapter);				
				}
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
		{
			if(linear_sharelayout.getVisibility() == View.VISIBLE)
			{
				controlShareLayout(false);
			}
			// Paging starts five items before the end: with 20 items it fires at position 15, and
			// only while page+1 is below the user's total page count.
			if(position == pagerAdapter.getCount()-5)
			{
				if(page+1 < Constans.userOnelineTotalPage)
				{
					moreData();
				}
			}
		}
	};
	Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// 1000 marks a successful count log; the returned model is kept in mDim for the save
			// count and applied to the UI through InfoUpdater.
			if( msg.what == 1000 ) // 정상
			{
				mDim = (DetailInfoModel) msg.obj; 
				new InfoUpdater().execute(mDim);
			}
		}
		
	};
	OnResponseListener moreDataListener= new OnResponseListener(){
		public void onResponse(int requestID, ResponseData response) {
			// On a successful reply this listener only hides the loading popup shown by moreData.
			if (requestID != 0 || !RequestUtility.reponseCheck(response)) {
				return;
			}
			hideLoadingPopup();
		}
	};
	// viewpager event
	//------------------------------------------------------------------
	Handler setBgHandler =new Handler(){
		public void handleMessage(Message msg) {
			// ExceptionBgDialog reports confirmation here, and the current photo is then set
			// through the older ATTACH_DATA path.
			if( msg.what == 1000 )
				saveTemp(mIdmArray.get(vPagerImgDetail.getCurrentItem()), true);
		}
	};
	//------------------------------------------------------------------
	//===================================================================================
	// UI
	//
	//ui event
	//------------------------------------------------------------------
	View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) 
		{
			// Taken once per click, so every case below acts on the photo that was showing at the
			// moment of the tap.
			int index = vPagerImgDetail.getCurrentItem();
			Intent intent = null;
			switch( v.getId() )
			{
			case R.id.btnPrev:
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()-1);
				break;
			case R.id.btnNext:
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				vPagerImgDetail.setCurrentItem(vPagerImgDetail.getCurrentItem()+1);
				break;
			case R.id.btnReport: 
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				String idx = mIdmArray.get(index).getIdx();
				// A leading "|" is added so that each stored idx is matched whole: "|12|345|"
				// contains "|345|" but not "|45|".
				if(("|"+getCalimStr(OneLineImageDetailActivity.this)).contains("|"+idx+"|"))
				{
					Utility.showToast(OneLineImageDetailActivity.this, "이미 신고한 배경입니다");
				}
				else
				{	
					showReporetDialog();
				}
				break;
			case R.id.btnFavorite: 
				
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				
				// The tag holds the favorite state set by InfoUpdater or by an earlier add; if no
				// tag is set, toString throws, the exception is caught and the state stays "N".
				String tag = "N";
				try
				{
					tag = v.getTag().toString();
				}
				catch(Exception e){}
				
				if(Utility.isEqual(tag, "Y")) // Y: 이미등록됨
				{				
					Utility.showToast(OneLineImageDetailActivity.this, "이미 추가된 이미지 입니다.");
					return;
				}
			
				String nonLoginfavorite=ProjectSetting.getNonLoginFavoriteUser(OneLineImageDetailActivity.this);
				String idx_fav = mIdmArray.get(index).getIdx();
				
				// The LIKINGCOUNT log is sent before the login check, so it also goes out when a
				// logged-out user has reached the local limit.
				FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(index).getIdx(), "LIKINGCOUNT", "U", null, null);
				if(LoginManager.isLogin(OneLineImageDetailActivity.this))
				{
					AdbrixTool.retention("img_liking");
					addFavorite(idx_fav, "U");
				}
				else
				{
					// 비로그인 사용자 즐겨찾기 저장
					if(ProjectSetting.getNonLoginFavoriteCnt(OneLineImageDetailActivity.this)==30)
					{
						Utility.showToast(OneLineImageDetailActivity.this, getString(R.string.nonlogintoast));
					}else{
						// A logged-out user keeps up to 30 favorites on the device: the counter is
						// raised by one and the idx is appended with a trailing "|".
						ProjectSetting.setNonLoginFavoriteCnt(OneLineImageDetailActivity.this,ProjectSetting.getNonLoginFavoriteCnt(OneLineImageDetailActivity.this)+1);
						ProjectSetting.setNonLoginFavoriteUser(OneLineImageDetailActivity.this, nonLoginfavorite+idx_fav+"|");
						btnFavorite.setTag("Y");
						btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
						Utility.showToast(OneLineImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
					}
				}
				break;
			case R.id.btnSetBackground: 
				AdbrixTool.retention("img_setting");
				// 설정하기 통계
				FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(index).getIdx(), "BACK", "U", null, null);	
				// Above API 15 the photo always goes to the crop path (isOld false); at 15 or
				// below it uses the ATTACH_DATA path, and on exception models only after the
				// dialog confirms.
				if (Build.VERSION.SDK_INT > 15) //버전이 15보다 크면?
				{
					saveTemp(mIdmArray.get(index), false);
					
				}else{ // 이하면?
					if(Utility.isEqual(Constans.exceptionModel, "Y"))
					{
						ExceptionBgDialog d = new ExceptionBgDialog(OneLineImageDetailActivity.this);
						d.setHandler(setBgHandler);
						d.show();
					}
					else
					{
						saveTemp(mIdmArray.get(index), true);
					}
				}				
				break;
			case R.id.btnDownToPhone: 
				AdbrixTool.retention("img_save");
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				
				
				saveToMyPhoneEx(mIdmArray.get(index));
				break;
			case R.id.btnWhatPremium:
				new PremiumHelpDialog(OneLineImageDetailActivity.this, true).show();
				break;
			case R.id.btnGetPremium:
				intent = new Intent();
				intent = new Intent(getApplicationContext(), PremiumActivity.class);
				startActivity(intent);
				break;
			case R.id.btnShare: 
				AdbrixTool.retention("share");
				if(linear_sharelayout.getVisibility() == View.VISIBLE)
				{
					controlShareLayout(false);
				}
				else
				{
					controlShareLayout(true);
				}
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
			}
		}
	};
	/**
	 * Share target waiting for a landing URL: 0 KakaoTalk, 1 KakaoStory, 2 system chooser; -1 when
	 * none is waiting.
	 */
	int shareModeIdx = -1;
	OnResponseListener getShaerUrlListener = new OnResponseListener() {
		public void onResponse(int code, ResponseData response) {
			if (code != 0 || !RequestUtility.reponseCheck(response)) {
				return;
			}
			// Once the URL arrives, the share that was put off is replayed with the stored target,
			// and the target is then reset so a later reply cannot replay it again.
			mShareUrl = response.getItemValue("shareLandingUrl");		
				
			if (mShareUrl != null && mShareUrl.length() > 0)
				choiceShareAction(shareModeIdx);
			shareModeIdx = -1;
		}
	};

	//------------------------------------------------------------------
	//
	// UI
	//===================================================================================
	// model
	//------------------------------------------------------------------
	DetailInfoModel mDim;	
	//------------------------------------------------------------------
	//===================================================================================
	
	
	
	//===================================================================================
	// sub class
	//------------------------------------------------------------------
	private class InfoUpdater extends AsyncTask<DetailInfoModel, Void, DetailInfoModel>	
	{

		@Override
		protected DetailInfoModel doInBackground(DetailInfoModel... arg0) 
		{
			DetailInfoModel result = new DetailInfoModel();
			// No background work is done; the model passed in is returned unchanged so that
			// onPostExecute applies it on the UI thread.
			return arg0[0];
		};
		@Override
		protected void onPostExecute(DetailInfoModel result) 
		{
			// The server's likingYn sets the tag only when it is non-empty; otherwise the tag left
			// by the previous photo remains unless the logged-out check below overrides it.
			if(result.getLikingYn().length() > 0)
			{
				btnFavorite.setTag(result.getLikingYn());
			}
			
			if(LoginManager.isLogin(OneLineImageDetailActivity.this) == false)
			{
				String nonLoginfavorite=ProjectSetting.getNonLoginFavorite(OneLineImageDetailActivity.this);
				String photoidx = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx()+"|";
				// The stored list is matched with its entries ending in "|": for list "7|12|" and
				// idx 12, "|7|12|" contains "|12|", so the tag becomes "Y".
				if(("|"+nonLoginfavorite).contains("|"+photoidx))
				{
					btnFavorite.setTag("Y");
				}
				else	
				{
					btnFavorite.setTag("N");
				}
			}
			String tag = "N";
			try
			{
				tag = btnFavorite.getTag().toString();
			}
			catch(Exception e){}
			if(Utility.isEqual(tag, "Y"))
			{
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
			}
			else
			{
				btnFavorite.setImageResource(R.drawable.detail_btn_03_icon);
			}
			// The save count is always copied from the result, and the heart count only when it is
			// non-empty; both go into the item that is current when this runs.
			mIdmArray.get(vPagerImgDetail.getCurrentItem()).setSaveCnt(result.getSaveCnt());
			if(result.getHeartCnt().length() > 0)
			{
				mIdmArray.get(vPagerImgDetail.getCurrentItem()).setHeartCnt(result.getHeartCnt());
			}
			vPagerImgDetail.invalidate();
			hideLoadingPopup();
			super.onPostExecute(result);
		}
	}
	//------------------------------------------------------------------
	//===================================================================================

	//===================================================================================
		@Override
		public void onBackPressed() 
		{
			// Back first closes an open share panel and only leaves the screen when the panel is
			// already closed.
			if(linear_sharelayout.getVisibility() == View.VISIBLE)
			{
				controlShareLayout(false);
			}
			else
			{
				super.onBackPressed();
			}
		}
		
		@Override
		protected void onResume() 
		{
			// The banner is resumed and shown again here because onPause and shareBg hide it.
			if(bannerLayout != null)
			{
				bannerLayout.onResume();
			}
			if(linear_sharelayout.getVisibility() == View.VISIBLE)
			{
				controlShareLayout(false);
			}
			if(bannerLayout != null)
			{
				bannerLayout.setVisibility(View.VISIBLE);	 
				bannerLayout.showAdView(this);
			}
			Constans.category = "O";
			super.onResume();
		}
		
		@Override
		protected void onDestroy() 
		{
			if(bannerLayout != null)
			{
				bannerLayout.destroy();
			}
			// Nulling the adapter lets onPageScrollStateChanged rebuild it if a scroll settles
			// afterwards.
			pagerAdapter = null;
			super.onDestroy();
		}
		@Override
		protected void onPause() 
		{
			if(bannerLayout != null)
			{
				bannerLayout.onPause();
			}
			if(bannerLayout != null)
			{
				// The banner is hidden while paused and shown again by onResume.
				bannerLayout.setVisibility(View.GONE);
			}
			super.onPause();
		}
		
		/**
		 * Shows the dimmed report icon when this photo's idx is already in the stored report list,
		 * and the normal icon otherwise.
		 */
		private void setClaimBtn (int index)
		{
			String idx = mIdmArray.get(index).getIdx();
			if(("|"+getCalimStr(OneLineImageDetailActivity.this)).contains("|"+idx+"|"))
			{
				btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
			}
			else
			{
				btnReport.setImageResource(R.drawable.detail_btn_06_icon);
			}
		}
	
	
	//===============================================================
	private void moreData()
	{
		// Requests page+1 of the user photo list; memberIdx is sent only when it is not the
		// logged-in member's own idx.
		showLoadingPopup();
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_user_photo_list.json");
		if (!Utility.isEqual(memberIdx, LoginManager.getMemberIdx(this)))
			requestData.addParam("memberIdx", memberIdx); 
		requestData.addParam("page", (page+1)+"");
		requestData(parser, requestData, moreDataListener);
	}
	
	
	
	private void setData() 
	{
		// The list object is taken from Constans, and an adapter is created only when none exists
		// yet.
		vPagerImgDetail.setOffscreenPageLimit(0);
		mIdmArray = Constans.getInst().getNoAdOneLineList();
		
		if(pagerAdapter == null)
		{
			pagerAdapter = new FreewallPagerAdapter(getSupportFragmentManager());
			pagerAdapter.setData(mIdmArray, true);
			vPagerImgDetail.setAdapter(pagerAdapter);
		}
		// Ads are removed before getPos, so the position found is the one the pager shows once
		// notifyDataSetChanged has run.
		trimArray();
		Index = getPos(Idx);
		pagerAdapter.notifyDataSetChanged();
		vPagerImgDetail.setCurrentItem(getPos(Idx));
		// getPos never returns below 0, so the report icon and the SHOW log are always handled
		// here for the starting photo.
		int getPos =  Index;
		if(getPos > -1)
		{
			setClaimBtn(getPos);
			FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(Index).getIdx(), "SHOW", "U", null, refreshHandler);	
			Index = -1;
		}
	}
	/**
	 * 리스트에서 광고 항목 삭제
	 */
	private void trimArray() 
	{
		// Walking backward means a removal only shifts entries that have already been checked.
		for(int i = mIdmArray.size() -1 ; i >=0 ; i--)
		{
			if(mIdmArray.get(i).isAd)
			{
				mIdmArray.remove(i);
			}
		}
	}

	/**
	 * Returns the index whose idx matches; with no match it returns the last index, and 0 for an
	 * empty list. For example, with ["a","b","c"], "b" gives 1 and "z" gives 2.
	 */
	private int getPos(String idx) 
	{
		int last = 0;
		for(int i = 0 ; i < mIdmArray.size() ; i++)	
		{
			if(Utility.isEqual(mIdmArray.get(i).getIdx(), idx))
			{
				return i;
			}
			last = i;
		}
		return last;
	}
	
	/**
	 * Keeps the dialog in mProgressDia so that hidemLoadingPopup can dismiss it; it cannot be
	 * cancelled by the user.
	 */
	private void showLoadingPopup(String message)
	{
		mProgressDia = new ProgressDialog(this);
		mProgressDia.setMessage(message);
		mProgressDia.setCancelable(false);
		mProgressDia.show();
	}
	
	private void hidemLoadingPopup()
	{
		if(mProgressDia != null)
		{
			mProgressDia.dismiss();
		}
	}
	
	
	//===================================================================================
	// 공통-이동
	//-------------------------
	private void choiceShareAction(int idx)
	{
		// Once mShareUrl is non-empty it is reused for every later share of this page without
		// another request.
		if(mShareUrl != null && mShareUrl.length()> 0)
		{		
			switch(idx)
			{
			case 0:
				shareKakaoTalkLink(mShareUrl);
				break;
			case 1:
				shareKakaoStoryLink(mShareUrl);
				break;
			case 2:
				shareBg(mShareUrl);
				break;
			}
		}
		else
		{
			// Without a URL, the target is stored and the URL is requested; getShaerUrlListener
			// calls this method again when the reply arrives.
			shareModeIdx = idx;
			getShaerUrl(mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "U");	
		}
	}
	
	/**
	 * The visibility changes right away while the slide animation plays over it, so visibility
	 * checks elsewhere see the new state at once.
	 */
	private void controlShareLayout(boolean isVisible)
	{
		if(isVisible)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
			animation.setStartOffset(10L);
			linear_sharelayout.startAnimation(animation);
			linear_sharelayout.setVisibility(View.VISIBLE);
		}
		else
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_to_bottom);
			animation.setStartOffset(10L);
			linear_sharelayout.startAnimation(animation);
			linear_sharelayout.setVisibility(View.GONE);
		}
	}
	
	
	
	//----------------------
	
	String mShareUrl ;


	// 공유 url이 비어 있을때 서버 api 탄다.

	/**
	 * 서비스 서버 API
	 */
	private void getShaerUrl(String idx, String type )
	{
		// Asks the server for a landing URL for this photo idx and type; the reply is handled by
		// getShaerUrlListener.
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_share_landing_url.json");
		requestData.addParam("photoFlag", type);
		requestData.addParam("idx", idx);
		requestData(parser, requestData, getShaerUrlListener);
	}
	
	/**
	 * A choice's position in this array is what gets sent as the report reason.
	 */
	String[] reportContent = 
	{
			"음란성 게시물",
			"저작권 침해 게시물",
			"부적절한 홍보 게시물",
			"욕설 및 비방"
	};
	/**
	 * Position of the reason chosen in the report dialog, or -1 when nothing is chosen or the
	 * dialog was cancelled.
	 */
	int reportPos = -1;
		
	private void showReporetDialog()
	{
		new AlertDialog.Builder(this).setTitle("신고 사유를 선택해 주세요")
		.setSingleChoiceItems(reportContent , -1 , new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog , int pos )  
			{
				reportPos = pos;
			}
		}) 		
		.setNegativeButton("취소" , new DialogInterface.OnClickListener()  
		{
			public void onClick( DialogInterface dialog , int which )  
			{
				reportPos = -1;
			}
		}) 
		.setPositiveButton("신고" , new DialogInterface.OnClickListener()  
		{
			public void onClick( DialogInterface dialog, int which ) 
			{
				// Without a reason, the user gets a toast and the dialog opens again; with one,
				// the claim is sent and claimHandler handles the result.
				if(reportPos != -1)
				{
					showLoadingPopup();
					FreeWallUtil.sendClaimLog(OneLineImageDetailActivity.this,
							mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), reportPos+"", claimHandler);
				}
				else
				{
					reportPos = -1;
					Utility.showToast(OneLineImageDetailActivity.this, "신고사유를 선택 해주세요.");
					showReporetDialog();
				}
			}
		})
		.show();		
	}	
	
	/**
	 * 신고 api 정상 처리 후 1000
	 */
	Handler claimHandler = new Handler(){
			public void handleMessage(Message msg) 
			{
				// On 1000, the reported idx from the reply is appended to the stored report list,
				// so the check in onClick then blocks another report of the same photo.
				DetailInfoModel mclaModel = (DetailInfoModel) msg.obj;
				if( msg.what == 1000 )
				{
					Utility.showToast(OneLineImageDetailActivity.this, "신고가 완료 되었습니다.");
					String  calimMfs = "";
					calimMfs = getCalimStr(OneLineImageDetailActivity.this);
					setCalimStr(OneLineImageDetailActivity.this, calimMfs+mclaModel.getIdx()+"|");
					getCalimStr(OneLineImageDetailActivity.this);
					btnReport.setImageResource(R.drawable.detail_btn_06_d_icon);
					
					hideLoadingPopup();
				}			
					
			}
		};
		
		/**
		 * Stores the pipe-terminated report list under a fixed preference key; getCalimStr reads
		 * it back, or "" when nothing has been stored yet.
		 */
		private static final boolean setCalimStr( Activity ctx , String date )  
		{
			return ActivityPreference.setPreferenceString(ctx, "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userClaim", date);
		}
	
		private static final String getCalimStr( Activity ctx  )
		{
			return ActivityPreference.getPreferenceString(ctx, "kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting.userClaim", "");
		}
	
		/**
		 * 즐겨찾기 등록
		 */
		private void addFavorite(String idx, String photoFlag)
		{
			// Hiding before showing keeps a popup that is already open from staying behind the new
			// one.
			hideLoadingPopup();
			showLoadingPopup();
			EasyParser parser = RequestUtility.createParser();
			RequestData requestData = RequestUtility.createRequestData(OneLineImageDetailActivity.this, "wp_photo_process.json");
			requestData.addParam("idx", idx);
			requestData.addParam("mode", "LIKING");
			requestData.addParam("memberIdx",  LoginManager.getMemberIdx(this));
			requestData.addParam("photoFlag", photoFlag);
			requestData(parser, requestData, addFavoriteListener);
		}
		
		OnResponseListener addFavoriteListener= new OnResponseListener(){
			public void onResponse(int requestID, ResponseData response) {
				// Only a successful reply marks the favorite: the tag becomes "Y" and the filled
				// icon is shown.
				if (requestID != 0 || !RequestUtility.reponseCheck(response)) {
					return;
				}
				Utility.showToast(OneLineImageDetailActivity.this, getString(R.string.msgCanShowFavorite));
				btnFavorite.setTag("Y");
				btnFavorite.setImageResource(R.drawable.detail_btn_033_icon);
				hideLoadingPopup();
			}
		};
	
		Handler refreshViewHandelr = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				
				// Sends a SAVE log with photo type "U" using the best known save count; the reply
				// then goes through refreshHandler to update the counts.
				if( msg.what == 1000 )
				{
					String cnt = "0";
					if(mDim != null && mDim.getSaveCnt().length() > 0)
						cnt = mDim.getSaveCnt();
					else
						cnt = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
					
					FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, 
							mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "U", cnt, refreshHandler);	
				}
			}
			
		};
		//-------------------------
		
		/**
		 * kakao 유틸로 이동
		 */
		private void shareKakaoTalkLink(final String url) 
		{
			// The KakaoTalk link is built from the current photo's idx and list image URL.
			KakaoUtility.shareKakaoTalkLink(this, "U", mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgListUrl());
		}
		
		private void shareKakaoStoryLink(final String url) 
		{
			StoryLink storyLink = StoryLink.getLink(getApplicationContext());
			// 카카오스토리 설치 여부 확인.
			if (!storyLink.isAvailableIntent()) {
				new AlertDialog.Builder(this)
				.setTitle("확인")
				.setMessage("카카오 스토리가 설치되어 있지 않거나, 낮은 버전입니다.\n카카오 스토리를 새로 설치 해 주세요.")
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create()
				.show();
				return;
			}
			// The KakaoStory attachment info is a title, a one-element array with the original
			// image URL, and the type "article".
			Map urlInfoAndroid = new Hashtable(1);
			urlInfoAndroid.put("title", "무료배경화면");
			urlInfoAndroid.put("imageurl", new String[]{mIdmArray.get(vPagerImgDetail.getCurrentItem()).getImgOrgUrl()});
			urlInfoAndroid.put("type", "article");

			try 
			{
				FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "KAKAOSTORYSHARE", "U", null, null);
				// The version name comes from the package manager; if the package lookup fails,
				// the trace is printed and nothing is shared.
				storyLink.openKakaoLink(this, "[무료배경화면] 혼자보기 아까운 배경화면 공유!\n" + url,
					getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
					"손글씨 배경 최강자! 안드로이드 무료 APP ★무료배경화면★", "UTF-8", urlInfoAndroid);
			} 
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * Sends the landing URL as plain text through the system chooser, logs SHARE and hides the
		 * banner until onResume.
		 */
		private void shareBg(final String url) 
		{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");		
			sendIntent.putExtra(Intent.EXTRA_TEXT, "[무료배경화면] 혼자보기 아까운 배경화면 공유! \n\n"+url);
			startActivity(Intent.createChooser(sendIntent, "Choose"));
			
			FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SHARE", "U", null, null);
			if(bannerLayout != null)
			{
				bannerLayout.setVisibility(View.GONE);
			}
		}
		//-------------------------
		
		
		
		private void saveToMyPhone(PhotoListModel model)
		{
			// Downloads with FreewallImageDownloader and reports completion to refreshViewHandelr.
			FreewallImageDownloader ifadw = new FreewallImageDownloader(this, model);
			ifadw.setHandler(refreshViewHandelr);
			ifadw.execute("");
		}		
		
		//===================================================================================
		
		SaveImageManager saveImageManager;
		private void saveToMyPhoneEx(PhotoListModel model)
		{
			// One SaveImageManager is reused, with its photo and listener replaced on each call
			// before download starts.
			if( saveImageManager == null )
				saveImageManager = new SaveImageManager(this);
			
			saveImageManager.setPhotoListModel(model);
			saveImageManager.setSaveImageManagerListener(new SaveImageManager.SaveImageManagerListener() {
				@Override
				public void onImageDownloadComplete() {
					updateSaveCnt(); 
				}
			});
			saveImageManager.download();
		}
		
		/**
		 * Uses the save count from mDim when it is non-empty and from the list item otherwise,
		 * then sends a SAVE log with type "W" whose reply refreshes the counts through
		 * refreshHandler.
		 */
		private void updateSaveCnt()
		{
			String cnt = "0";
			if(mDim != null && mDim.getSaveCnt().length() > 0)
				cnt = mDim.getSaveCnt();
			else
				cnt = mIdmArray.get(vPagerImgDetail.getCurrentItem()).getSaveCnt();
			FreeWallUtil.sendCountLog(OneLineImageDetailActivity.this, 
					mIdmArray.get(vPagerImgDetail.getCurrentItem()).getIdx(), "SAVE", "W", cnt, refreshHandler);	
		}
		
		
		/**
		 * Path of the file saveTemp downloads; it is a field so that the download listener can
		 * read it.
		 */
		String tempPath ;
		boolean isFirst = true;
		
		/**
		 * Downloads the photo and then opens a wallpaper screen: exception models get the original
		 * image under a per-idx name, and all others get the background image as temp.jpg in the
		 * download folder.
		 */
		private void saveTemp(final PhotoListModel model, final boolean isOld)
		{
			showLoadingPopup("배경화면 설정 화면으로 이동합니다.");
			
			String basePath = null;
			HttpFileDownloader fDownloader = null;
			if(Utility.isEqual(Constans.exceptionModel, "Y"))
			{
				basePath = FreeWallUtil.getBaseExternalFolder(getApplicationContext())+File.separator;
				String fileName = "mkw_"+model.getIdx()+".jpg";
				tempPath = basePath+fileName; 			
				fDownloader = new HttpFileDownloader(model.getImgOrgUrl(), tempPath);
			}
			else
			{
				tempPath = ProjectSetting.getDownpath(getApplicationContext());
				fDownloader = new HttpFileDownloader(model.getImgBackUrl(), tempPath +"temp.jpg");
				tempPath +="temp.jpg";
			}
			
			// The parent folder must exist before the download writes the file.
			checkDir(tempPath);
			fDownloader.setHttpDownloadListener( new HttpFileDownloader.HttpFileDownloadListener() 
			{
				@Override
				public void onResult(long result) 
				{
					// Only a result of 0 opens the next screen; any other result just closes the
					// popup.
					if(result ==0)
					{
						// 여기서 분기 처리
						if(Utility.isEqual(Constans.exceptionModel, "Y"))
						{
							File setfile  = new File(tempPath);
							String setpath = setfile.getAbsolutePath();
							Uri uri;
							Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					        String extension = setpath.substring(setpath.lastIndexOf('.')+1);
					        String typeStr = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					        uri = Uri.fromFile(new File(setpath));
					        
					        // isOld true hands the file to ATTACH_DATA with its MIME type from the
					        // extension; false opens the crop action with set-as-wallpaper.
					        if(isOld)
					        {
					        	myIntent.setDataAndType(uri,typeStr);
					        	myIntent.putExtra("mimeType", typeStr);
					        	startActivity(myIntent);
					        }
					        else
					        {
					        	Intent intent = new Intent("com.android.camera.action.CROP");
					            intent.setDataAndType(uri, "image/*");
					            intent.putExtra("scale", true);
					            intent.putExtra("set-as-wallpaper", true);
					            intent.putExtra("noFaceDetection", true);
					            startActivity(intent);
					        }
						}
						else
						{
							// The non-exception path always goes to SetBackgroundActivity,
							// whatever isOld is, passing the temp file path and the original image
							// URL.
							Intent siIntent = new Intent(OneLineImageDetailActivity .this, SetBackgroundActivity.class);
							siIntent.putExtra("idx", model.getIdx());
							siIntent.putExtra(SetBackgroundActivity.EDATA_IMG_PATH, tempPath);
							siIntent.putExtra(SetBackgroundActivity.EDATA_ORG_IMG_PATH, model.getImgOrgUrl());
							hidemLoadingPopup();
							startActivity(siIntent);
						}
						
					}
					// Runs for every result, so the popup shown at the start of saveTemp is closed
					// on failure too.
					hidemLoadingPopup();
				}
				
				@Override
				public void onProgress(float progress) 
				{
				}
			});
			fDownloader.doTask();
		}
		
		
		/**
		 * Creates only the missing parent folders of a full file path; a path with no parent is
		 * left alone.
		 */
		private void checkDir(String dirfullPath)
		{
			File dir = new File(dirfullPath).getParentFile();
			if(dir != null && !dir.exists())
			{
				dir.mkdirs();
			}
		}
		
		
		//===================================================================================
	
		
}
