/*
 * Shows the user's my-page screen: each time it resumes, it reloads data from the server and fills
 * the header, counters and menu labels for either the logged-in or the logged-out state. When
 * logged in, onResume calls getMyTagData first, which stores the tag limit and the tag idx list in
 * Constans and then chains into getMyhomeData; when logged out it goes straight to getMyhomeData.
 * getMyhomeData builds a MyHomeModel from the response and passes it to setView, which also
 * records tagCount for the tag list screen. One click listener routes menu taps and puts the
 * one-line background and tag list entries behind a login popup.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MyHomeModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.TagArrayModel;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class MyPageActivity extends FreeWallBaseActivity {

	private TextView tvUserName, tvLoginComment;
	private TextView tvBtnOneLineBackground, tvBtnTagList, tvFavoriteNum;
	private RelativeLayout rlBtnFavorite, rlBtnNotice, rlBtnEvent, rlBtnSetting;
	private ImageView ivBtnBack, ivBtnLogin;
	private LinearLayout llBtnLogin;

	/**
	 * Holds the latest parsed my-home response; it is replaced on every successful getMyhomeData
	 * call.
	 */
	private MyHomeModel MHM;
	/**
	 * Always this activity; the click listener casts it back to MyPageActivity, and the cast holds
	 * because of the assignment in onCreate.
	 */
	private Context	mContext;

    /**
     * Tag count from the last logged-in setView, passed as the COUNT extra to the tag list screen;
     * it stays 0 until such a response arrives and keeps its old value when setView runs logged
     * out.
     */
    private int tagCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypage);
		mContext	= this;
		ivBtnBack 				= (ImageView)  findViewById(R.id.ivBtnBack);
		ivBtnLogin 				= (ImageView)  findViewById(R.id.ivBtnLogin);
		llBtnLogin 				= (LinearLayout)  findViewById(R.id.llBtnLogin);

		tvUserName 				= (TextView)  findViewById(R.id.tvUserName);
		tvLoginComment 			= (TextView)  findViewById(R.id.tvLoginComment);
		tvBtnOneLineBackground 	= (TextView) findViewById(R.id.tvBtnOneLineBackground); 
		tvBtnTagList 			= (TextView) findViewById(R.id.tvBtnTagList);
		tvFavoriteNum 			= (TextView) findViewById(R.id.tvFavoriteNum);
		
		rlBtnFavorite			= (RelativeLayout) findViewById(R.id.rlBtnFavorite);
		rlBtnNotice				= (RelativeLayout) findViewById(R.id.rlBtnNotice);
		rlBtnEvent				= (RelativeLayout) findViewById(R.id.rlBtnEvent);
		rlBtnSetting			= (RelativeLayout) findViewById(R.id.rlBtnSetting);

	    // 버튼 등록
	    ivBtnLogin.setOnClickListener(mOnClickListener);
	    llBtnLogin.setOnClickListener(mOnClickListener);
	    // Every menu entry goes through mOnClickListener, which switches on the view id; a view
	    // registered here without a matching case falls to default and does nothing.
	    tvBtnOneLineBackground.setOnClickListener(mOnClickListener);
	    tvBtnTagList.setOnClickListener(mOnClickListener);
	    rlBtnFavorite.setOnClickListener(mOnClickListener);
	    rlBtnNotice.setOnClickListener(mOnClickListener);
	    rlBtnEvent.setOnClickListener(mOnClickListener);
	    rlBtnSetting.setOnClickListener(mOnClickListener);

	    ivBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("@!@", "MyPageActivity finish");
				finish();
			}
		});
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so coming back from the login, tag or
		// favorite screens refreshes the counts and the header.
		if(LoginManager.isLogin(mContext)){
			// The tag request chains into getMyhomeData on success, so the screen is filled only
			// after the tag list is stored.
			getMyTagData();		
		}else{
			getMyhomeData();
		}
	}

/*===========================================================================
 Function
===========================================================================*/
	/**
	 * 태그 리스트 획득
	 */
	private void getMyTagData() {
		// Requests the member's tag list by memberIdx; the reply is handled asynchronously in the
		// listener below.
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(this, "wp_user_tag_list.json");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));

		parser.requestData(requestData);
		parser.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int errorCode, ResponseData responseData) {
				// Success needs errorCode 0 and a response passing reponseCheck; anything else
				// takes the retry dialog branch.
				if (errorCode == 0 && RequestUtility.reponseCheck(responseData)) {
					// 서버에서 받아온 데이터로 설정하기

					
					Constans.maxTagCnt = Utility.parseInt(responseData.getItemValue("tagLimit"));
					
					//태그 아이디 셋팅
					int tagListCount = responseData.getItemArrayCount();

					ArrayList<String> tagArrayList = new ArrayList<String>();

					// Collects each array item's idx in response order, e.g. three items with idx
					// 5, 9 and 12 give the list [5, 9, 12]; with zero items an empty list is
					// passed to setMyTagList.
					for(int i=0;i<tagListCount;i++){
						
						TagArrayModel  mTagArrayModel = null;
						mTagArrayModel = new TagArrayModel();
						mTagArrayModel.setIdx(responseData.getItemArrayValue(i, "idx"));
						tagArrayList.add(mTagArrayModel.getIdx());
					}
					//태그 아이디 전달
					Constans.getInst().clearMyTagList();
					// clearMyTagList runs before setMyTagList on every successful load, so the
					// shared list is rebuilt from this response.
					Constans.getInst().setMyTagList(tagArrayList);

					// Reached only on success, so after a failed tag load the my-home request
					// waits until a retry succeeds.
					getMyhomeData(); // 나의 홈 정보 얻기
					
				} else {
					// 네트워크 접속 실패
					new AlertDialog.Builder(MyPageActivity.this)
						.setTitle("네트워크 연결확인")
						.setCancelable(false)
						.setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
						.setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Retry restarts the whole chain from the tag request; the dialog
								// cannot be cancelled by back or an outside tap, and 취소 leaves the
								// views as they were.
								getMyTagData();
							}
						})
						.setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
				}
			}
		});
	}
	
	/**
	 * main Data를 가져온다.
	 */
	private void getMyhomeData() {
		EasyParser parser = RequestUtility.createParser();
		RequestData requestData = RequestUtility.createRequestData(this, "wp_myhome_main_info.json");
		requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
		parser.requestData(requestData);
		parser.setOnResponseListener(new OnResponseListener() {

			@Override
			public void onResponse(int errorCode, ResponseData responseData) {
				if (errorCode == 0 && RequestUtility.reponseCheck(responseData)) {
					// 서버에서 받아온 데이터로 설정하기

					MHM	= 	new MyHomeModel();
					// Every field is copied as a raw string; setView reads only createPhotoCnt,
					// tagCnt and likingCnt, and the rest stay on the model.
					MHM.setWeekSaveCnt			(responseData.getItemValue("weekSaveCnt"));
					MHM.setSaveCnt				(responseData.getItemValue("saveCnt"));
					MHM.setCreatePhotoCnt		(responseData.getItemValue("createPhotoCnt"));
					MHM.setTagCnt				(responseData.getItemValue("tagCnt"));
					MHM.setTagBackCnt			(responseData.getItemValue("tagBackCnt"));
					MHM.setLikingCnt			(responseData.getItemValue("likingCnt"));
					MHM.setPremiumShowYn		(responseData.getItemValue("premiumShowYn"));
					MHM.setTagImgDate			(responseData.getItemValue("tagImgDate"));
					MHM.setTagCheckYn			(responseData.getItemValue("tagCheckYn"));
					
					// The model is used only in the logged-in branch of setView; when logged out,
					// the counts come from local settings instead.
					setView(MHM);

				} else {

					// 네트워크 접속 실패
					new AlertDialog.Builder(MyPageActivity.this).setTitle("네트워크 연결확인").setCancelable(false).setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요").setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Retries only the my-home request, not the tag list.
							getMyhomeData();
						}
					}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			}
		});
	}
	
	/**
	 * Picks one of two layouts by the login state read again here, not by the branch onResume
	 * took.
	 */
	private void setView(MyHomeModel MHM){
		
		//로그인 상단 
		boolean isLogin = LoginManager.isLogin(mContext); // 현재 로그인 체크 
		llBtnLogin.setVisibility(View.VISIBLE);
		
		// The login icon is selected only when logged in.
		ivBtnLogin.setSelected(isLogin);
		
		if(isLogin){
			
			// Falls back to the login id when the nickname is empty.
			if( !Utility.IsEmpty( LoginManager.getNickName(mContext) ) ){
				tvUserName.setText( LoginManager.getNickName(mContext) );
			}else{
				tvUserName.setText( LoginManager.getLoginId(mContext) );				
			}
			
	        tvLoginComment.setVisibility(View.VISIBLE);
	        tvLoginComment.setText("반갑습니다.");	
			
			tvBtnOneLineBackground.setTextColor(Color.parseColor("#4e4e4e"));
			tvBtnTagList.setTextColor(Color.parseColor("#4e4e4e"));
			
			// The labels carry the server counts, e.g. createPhotoCnt "3" and tagCnt "7" give 한줄배경
			// (3) and 태그리스트 (7).
			String sTvBtnOneLineBackground	= "한줄배경 (" + MHM.getCreatePhotoCnt() + ")";
			String sTvBtnTagList			= "태그리스트 (" + MHM.getTagCnt() + ")";
			
            // tagCnt must be a decimal integer string here, since Integer.parseInt throws
            // NumberFormatException on anything else.
            tagCount    =   Integer.parseInt(MHM.getTagCnt());

            tvBtnOneLineBackground.setText(sTvBtnOneLineBackground);
			tvBtnTagList.setText(sTvBtnTagList);
			
			tvFavoriteNum.setText(MHM.getLikingCnt());
		}else{
			//로그인 색없는 로고
			tvUserName.setText("Login");
			//로그인 코멘트
			tvLoginComment.setVisibility		(View.VISIBLE);
			tvLoginComment.setText				("여기를 눌러 로그인하세요.");
			// Light grey marks the two login-only entries, and their labels drop the counts.
			tvBtnOneLineBackground			.setTextColor(Color.parseColor("#d3d3d3"));
			tvBtnTagList					.setTextColor(Color.parseColor("#d3d3d3"));  
			
			String sTvBtnOneLineBackground	= "한줄배경";
			String sTvBtnTagList			= "태그리스트";
			tvBtnOneLineBackground			.setText			(sTvBtnOneLineBackground);
			tvBtnTagList					.setText			(sTvBtnTagList);
			
			// 즐겨찾기 관련 처리
			int favoriteCnt= ProjectSetting.getNonLoginFavoriteCnt(mContext);
            // When logged out, the favorite count is read from ProjectSetting rather than from the
            // server response.
            tvFavoriteNum.setText(String.valueOf(favoriteCnt));
		}
	}
	
    /*===========================================================================
    Listener
	===========================================================================*/
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBtnLogin:  	
			case R.id.llBtnLogin:  	
				// Tapping the header does nothing when already logged in.
				if( !LoginManager.isLogin(mContext) ){
					LoginManager.startLoginActivity(mContext);
				}
				break;
				
			case R.id.tvBtnOneLineBackground:  	// 한줄배경
				if( !LoginManager.isLogin(mContext) ){
					//로그인
					loginPopup();
				}else{
					// Records a retention event labelled user_img before handing off to
					// OnelineDecoActivity.checkAddFlag.
					AdbrixTool.retention("user_img");
					//코디 선택 액티비티
					OnelineDecoActivity.checkAddFlag((MyPageActivity) mContext, true);
				}
	
				break;
			case R.id.tvBtnTagList: 
				if( !LoginManager.isLogin(mContext) ){
					//로그인
					loginPopup();
				}else{
                    // Saves the current time as the last tag visit, then opens the tag list with
                    // the tagCount from the last setView as COUNT.
                    ProjectSetting.setLastTagDate(mContext, FreeWallUtil.getCurTimeStr());
                    // 태그 리스트 화면
                    Intent intent = new Intent(mContext, TagMainActivity.class);
                    intent.putExtra("COUNT", tagCount);
                    // NEW_TASK is added to every launch from this listener, as in the other menu
                    // entries.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

				}

				break;
			case R.id.rlBtnFavorite:
				// Favorites open with no login check, in both states.
				Intent sIntent	= new Intent(mContext, MyBgActivity.class);
				sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(sIntent); // 즐겨찾기
				break;
			case R.id.rlBtnNotice:  	
				// Notice and event each save the current time as their last-visit date before
				// their screen opens.
				ProjectSetting.setLastNoticeDate(mContext, FreeWallUtil.getCurTimeStr());
				Intent sIntent2	= new Intent(mContext, NoticeActivity.class);
				sIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(sIntent2); // 공지사항
				break;
			case R.id.rlBtnEvent:  	
				ProjectSetting.setLastEventDate(mContext, FreeWallUtil.getCurTimeStr());
				Intent sIntent3	= new Intent(mContext, EventActivity.class);
				sIntent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(sIntent3); // 이벤트 
				break;
			case R.id.rlBtnSetting:  
			    Intent intent = new Intent(mContext, SettingActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent); // 설정
				break;
				
			default:
				break;
			}
		}
	};
	
	
    /**
     * Asks the user to log in before using a login-only entry; 취소 has a null listener and only
     * dismisses the dialog, while 로그인 starts the login screen, and the later onResume refreshes
     * this page.
     */
    private void loginPopup(){
    	
		new AlertDialog.Builder(MyPageActivity.this)
		.setTitle("알림")
		.setMessage("로그인 후 이용하실 수 있습니다")
		.setNegativeButton("취소", null)
		.setPositiveButton("로그인", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginManager.startLoginActivity(MyPageActivity.this);
			}
		})
		.show();
    }
}
