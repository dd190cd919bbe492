/*
 * Gates adult content through three dialogs: log in, log in for adult content, and verify age via
 * the two verification pages shown in AdultCheckActivity. The adult decision lives in the static
 * m_isAdultStatus, which isAdultStatus only reads. Either setAdultStatus overload must run first,
 * or it stays false. setAdultStatus recomputes it from the logged-in member's stored SSN value
 * through getAdultBlock. getAge applies the same yyyyMMdd subtraction to grade a member into
 * AgeStatus.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Calendar;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.member.MemberData;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

/**
 * 성인인증 진행을 위한 모듈 
 */
public class AuthenicationModule {
	
	/**
	 * 사용자의 성인 상태 값
	 */
	public static boolean m_isAdultStatus = false;
	
	/**
	 * 로그인이 되어있지 않은 상태에서 로그인페이지로 이동하는 팝업
	 * @param context
	 */
	public static void showLoginYnDialog(final Context context){
		final Context m_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle("알림");
		builder.setMessage("이 콘텐츠는 로그인 후 열람이 가능합니다. 로그인하시겠습니까?");
		builder.setPositiveButton("로그인",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				// The positive button opens the login screen; the negative button only closes the
				// dialog.
				LoginManager.startLoginActivity(context);
			}
		});
		builder.setNegativeButton("취소",new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog mAlertDlg = builder.create();
		mAlertDlg.show();
	}
	
	/**
	 * 로그인 후 성인여부 체크 계산으로 설정된 사용자가 19금을 보지못하는 경우
	 * 로그인 페이지로 이동시키는 팝업
	 * @param context
	 */
	public static void showAdultYnDialog(final Context context){
		final Context m_context = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle("알림");
		builder.setMessage("성인 콘텐츠이므로 로그인이 필요합니다. 로그인하시겠어요?");
		builder.setPositiveButton("로그인",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				// Unlike showLoginYnDialog, this passes true as the second argument to
				// startLoginActivity.
				LoginManager.startLoginActivity(context,true);
			}
		});
		builder.setNegativeButton("취소",new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog mAlertDlg = builder.create();
		mAlertDlg.show();
	}
	
	/**
	 * 성인인증하지 않은 회원 아이핀/19안심체크 팝업
	 * @param context
	 * @param isCancel
	 */
	public static void showNotAdultDialog(final Context context,final boolean isCancel){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("알림");
		builder.setMessage("성인인증을 해야 사용가능합니다.");
		builder.setPositiveButton("안심체크",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				Intent intent = new Intent(context, AdultCheckActivity.class);
				// isCancel is forwarded so that the back key in AdultCheckActivity repeats the
				// cancel handling of this dialog's negative button.
				intent.putExtra(AdultCheckActivity.EDATA_CALCEL, isCancel);
				String memberIdx = LoginManager.getMemberIdx(context);
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("relief_main.php?memberIdx=");
				urlBuffer.append(memberIdx);
				
				// The page name plus memberIdx goes through RequestUtility to build the full
				// request. Its string form becomes the EDATA_ADULT_URL extra.
				String url = RequestUtility.createCommonNoParamsRequestData(context, urlBuffer.toString()).toString();
				intent.putExtra(AdultCheckActivity.EDATA_ADULT_URL, url);
				context.startActivity(intent);
			}
		});
		// Identical to the positive button except that it targets ipin_main.php instead of
		// relief_main.php.
		builder.setNeutralButton("아이핀",new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(context, AdultCheckActivity.class);
				intent.putExtra(AdultCheckActivity.EDATA_CALCEL, isCancel);
				String memberIdx = LoginManager.getMemberIdx(context);
				StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("ipin_main.php?memberIdx=");
				urlBuffer.append(memberIdx);
				
				String url = RequestUtility.createCommonNoParamsRequestData(context, urlBuffer.toString()).toString();
				intent.putExtra(AdultCheckActivity.EDATA_ADULT_URL, url);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("취소",new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With isCancel true, context must be an Activity. The caller goes to the main
				// screen unless its own intent has edata_not_go_main_activity set to true, and
				// then the caller is finished.
				if(isCancel){
					if (!((Activity) context).getIntent().getBooleanExtra("edata_not_go_main_activity", false))
						LoginManager.startMainActivity(context);
					((Activity) context).finish();
				}
				dialog.cancel();
			}
		});
		// The back key and outside touches cannot dismiss the dialog, so one of the three buttons
		// must be chosen and the isCancel path cannot be bypassed.
		builder.setCancelable(false);
		AlertDialog mAlertDlg = builder.create();
		mAlertDlg.show();
	}
	public static void showNotAdultDialog(final Context context){
		// With isCancel false, the negative button only closes the dialog and leaves the caller
		// open.
		showNotAdultDialog(context,false);
	}

	/**
	 * The grades that getAge returns.
	 */
	public enum AgeStatus 
	{
		ADULT,
		YOUTH,
		CHILDREN
	}

	/**
	 * 로그인 후 로컬에 저장된 성인여부 계산 값을 확인
	 * @param context
	 * @return
	 */
	public static boolean isAdultStatus(Context context)
	{
		// context is ignored. The result is whatever setAdultStatus last stored, and false before
		// any call.
		return m_isAdultStatus;
	}

	public static void setAdultStatus(Context context)
	{
		// Being logged out or having an empty SSN value forces false. Otherwise the stored value
		// is graded by getAdultBlock against today's date.
		if (LoginManager.isLogin(context)) {
			String strSSN = ((WallpaperApplication) context.getApplicationContext()).getMemberData().getData(MemberData.KEY_MEMBER_SSN);
			if(!Utility.IsEmpty(strSSN)){
				m_isAdultStatus = getAdultBlock(strSSN);
			}else m_isAdultStatus = false;
		}else{
			m_isAdultStatus = false;
		}
	}

	public static AgeStatus getAge(Context context)
	{
		if (LoginManager.isLogin(context)) {
			String strSSN = ((WallpaperApplication) context.getApplicationContext()).getMemberData().getData(MemberData.KEY_MEMBER_SSN);
			Calendar cal = Calendar.getInstance();
			// Today as a yyyyMMdd integer. Each full year therefore contributes 10000 to a
			// difference with another yyyyMMdd value.
			int today =
					Utility.parseInt(String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));

			// A difference of at least N*10000 means at least N full years have passed. If this
			// year's birth month and day are still ahead, the difference drops below N*10000.
			int age = today - Utility.parseInt(strSSN);

			// An empty SSN value yields CHILDREN even for a logged-in member. A logged-out user
			// also gets CHILDREN.
			if (Utility.IsEmpty(strSSN))
			{
				return AgeStatus.CHILDREN;
			}
			else if (age >= 18 * 10000)
			{
				return AgeStatus.ADULT;
			}
			else if (age >= 14 * 10000)
			{
				return AgeStatus.YOUTH;
			}
			else
			{
				return AgeStatus.CHILDREN;
			}
		}
		else
		{
			return AgeStatus.CHILDREN;
		}
	}
	
	/**
	 * 사용자의 성인 여부를 계산한 값을 멤버 변수에 설정 
	 * @param context
	 * @param set
	 */
	public static void setAdultStatus(Context context,boolean set)
	{
		m_isAdultStatus = set;
	}
	
	/**
	 * 주민번호를 사용하여 성인계산 로직을 확인하는 메소드
	 * @param resident_num
	 * @return boolean
	 */
	public static boolean getAdultBlock(String resident_num){
		// The stored value is compared as a yyyyMMdd integer. Exactly 18 years with the same month
		// and day gives 18*10000 = 180000 and passes. If the birth month-day is later than
		// today's, the difference is 180000 minus that gap and fails.
		boolean result = false;
		Calendar cal = Calendar.getInstance();   
		int today = Utility.parseInt(String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
		int ssN = Utility.parseInt(resident_num);
		if(today-ssN>=180000){
			result = true;
		}
		return result;
	}
}
