/*
 * Collects a nickname, phone number, sex and birth year, checks them, and posts them to the server
 * either as a new SNS membership or as a member update, then logs the member in. onCreate keeps
 * the login kind from the intent in m_szGubun and builds the action bar and the form. The start
 * button runs checkForm and then processMemberRegister. That method picks one of three request
 * builders from m_szGubun and from whether a member index extra is present. Each builder reads the
 * form fields and intent extras, shows the loading popup and sends the request. A reply whose
 * errCode is not above zero is handed to LoginManager.processLogin.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

//추가정보입력
public class MoreInfoActivity extends FreeWallBaseActivity implements View.OnClickListener
{
	/**
	 * Login kind from the intent. processMemberRegister sends a request only for "F", "T" or "L";
	 * for any other value the start button does nothing after validation.
	 */
	private String m_szGubun = null;
	private EditText m_edtNickname = null;
	private EditText m_edtPhonenum = null;
	private TextView m_tvAge;
	
	/**
	 * initSex reads this to style the two toggles, and the request builders read it to send "F" or
	 * "M". Because it starts false, the form opens with the first toggle selected.
	 */
	private boolean m_isSexStatus = false;		//false = 남성, true = 여성
	/**
	 * Set only when a year is tapped in the dialog and never cleared, so once it is true the age
	 * text holds a chosen year. checkForm refuses to submit while it is false.
	 */
	private boolean m_isAgeStatus = false;		//false = 미선택, true = 선택
	/**
	 * Base year for the dialog. The list holds base+1 through base+110 (1905 to 2014), and a
	 * chosen index maps back to index + base + 1.
	 */
	private final int m_nDefaultAge = 1904;		//디폴트 나이

	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_mem_reg_project );
		// Read once here and reused by processMemberRegister and every request builder.
		m_szGubun = getIntent().getStringExtra( "edata_login_gubun" );
		initActionBar();
		initLayout();
	}
	
	private void initActionBar()
	{
		RelativeLayout actionbar = (RelativeLayout) findViewById(R.id.RelaActionBar);	//액션바
		
		ImageView logo = (ImageView) actionbar.findViewById(R.id.imvLogo);		//로고
		logo.setVisibility( View.VISIBLE );
		
		ImageButton backButton = (ImageButton) actionbar.findViewById(R.id.btnBack);		//back
		// Hides the action bar's back button on this screen.
		backButton.setVisibility( View.GONE );

		TextView actionTitle = (TextView) actionbar.findViewById(R.id.textActionTitle);	//액션바 타이틀
		actionTitle.setText( "추가 정보 입력" );
	}
	
	private void initLayout()
	{
		//----------------
		// Layout
		//----------------
		// Title String
		TextView tvRegProject = (TextView) findViewById( R.id.tvRegProject );
		// ORs the underline flag onto the current paint flags so that any flags already set are
		// kept.
		tvRegProject.setPaintFlags(tvRegProject.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// Edittext
		m_edtNickname = (EditText) findViewById( R.id.edtNickname );
		m_edtPhonenum = (EditText) findViewById( R.id.edtPhonenum );
		m_tvAge = (TextView) findViewById( R.id.tvAge );
		// Button
		TextView tvStarting = (TextView) findViewById( R.id.btnStarting );
		tvStarting.setOnClickListener( new View.OnClickListener()		//시작하기 버튼
		{
			@Override
			public void onClick( View v )
			{
				// On failure checkForm shows its own alert, so the click does nothing more.
				if( checkForm() )
				{
					// 등록
					showLoadingPopup();
					processMemberRegister();
				}
			}
		} );
		
		// This is the same view already held in m_tvAge, looked up again for the listener.
		TextView tvAge = (TextView) findViewById( R.id.tvAge );
		tvAge.setOnClickListener( new View.OnClickListener()				//나이 버튼
		{
			@Override
			public void onClick( View v )
			{
				showAgeDialog();
			}
		} );
		// Toggle
		TextView tvMen = (TextView) findViewById( R.id.tvMen );
		TextView tvWoman = (TextView) findViewById( R.id.tvWoman );
		tvMen.setOnClickListener( this );
		tvWoman.setOnClickListener( this );
		
		// Applies the styling for the default state (false, male) before any toggle is tapped.
		initSex();
	}
	
/************************************
 * 초기화
 ************************************/
	
	private void initSex()		//성별 초기화
	{
		TextView tvMen = (TextView) findViewById( R.id.tvMen );
		TextView tvWoman = (TextView) findViewById( R.id.tvWoman );
		// The drawables ending in _t together with white text mark the selected side; the other
		// side gets its plain drawable and grey text.
		if( m_isSexStatus )		//true = 여성
		{
			tvMen.setBackgroundResource( R.drawable.switch_m );
			tvWoman.setBackgroundResource( R.drawable.switch_w_t );
			
			tvMen.setTextColor( Color.parseColor( "#999999" ) );
			tvWoman.setTextColor( Color.parseColor( "#ffffff" ) );
		}
		else		//false = 남성
		{
			tvMen.setBackgroundResource( R.drawable.switch_m_t );
			tvWoman.setBackgroundResource( R.drawable.switch_w );
			
			tvMen.setTextColor( Color.parseColor( "#ffffff" ) );
			tvWoman.setTextColor( Color.parseColor( "#999999" ) );
		}
	}
	
/************************************
 * 성별/나이 처리
 ************************************/
	
	/**
	 * 성별 선택
	 */
	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
		case R.id.tvMen:
		// Both ids share one branch because each one sets the state from its own id.
		case R.id.tvWoman:
			// Each button selects its own side, so tapping the side that is already selected
			// keeps the selection.
			m_isSexStatus = ( v.getId() == R.id.tvWoman );
			initSex();
			break;
		}
	}
	
	private void showAgeDialog()		//태어난년도 다이얼로그 보이기
	{
		final TextView tvAge = (TextView) findViewById( R.id.tvAge );
		
		final ArrayList<String> ageList = new ArrayList<String>();
		
        //1905~2014 까지의 년도표시
		for( int i=1 ; i<=30+80 ; i++)
		{
			ageList.add( String.valueOf( m_nDefaultAge+i) );
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, ageList);
		AlertDialog.Builder ageDialog = new AlertDialog.Builder(this);
		ageDialog.setTitle("출생년도");
		// The preselected index 79 (30+49) highlights 1904+79+1 = 1984. m_isAgeStatus still stays
		// false until a year is actually tapped.
		ageDialog.setSingleChoiceItems(adapter, 30+49 , new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				m_isAgeStatus = true;
				// Rebuilds the year from the tapped index. For example, which 79 gives 79+1904+1 =
				// 1984, the same string as ageList at that index.
				tvAge.setText( Utility.IsNull(String.valueOf( which + m_nDefaultAge + 1 ) ) );
				dialog.dismiss();
			}
		} );
		AlertDialog ad = ageDialog.create();
		ad.show();
	}

	/**
	 * 양식검사
	 */
	private boolean checkForm()
	{
		// Checks run in order and the first failure shows a single alert, so the method returns
		// true only when every check passes.
		boolean bRtn = false;

		if( m_edtNickname.getText().toString().length() == 0 )
		{
			Utility.showAlert(this, "닉네임을 입력해주세요.");
		}
		else if( m_edtPhonenum.getText().toString().length() == 0 )
		{
			Utility.showAlert( this, "휴대폰 번호를 입력해 주세요." );
		}
		else if( m_edtPhonenum.getText().toString().length() < 7 )
		{
			// A phone number of 1 to 6 characters is rejected; its content is not checked.
			Utility.showAlert( this, "올바른 휴대폰 번호가 아닙니다." );
		}
		else
		{
			// The nickname must pass Utility.checkFormValNick and be at most 10 characters long.
			// Age is checked only after the nickname passes.
			if( Utility.checkFormValNick( m_edtNickname.getText().toString() ) && m_edtNickname.getText().toString().length() <= 10 )
			{
				if( m_isAgeStatus )
				{
					bRtn = true;
				}
				else
				{
					Utility.showAlert( this, "나이를 입력해주세요." );
				}
			}
			else
			{
				Utility.showAlert( this, "닉네임은 한글, 영문, 숫자, 영문/숫자조합 1~8자이내로 " + "입력해 주세요." );
				if( m_edtNickname != null )
				{
					// A rejected nickname is cleared, so the user retypes it from scratch.
					m_edtNickname.setText( "" );
				}
			}
		}

		return bRtn;

	}
	
/****************
 * 등록
 ****************/
	
	private void processMemberRegister()
	{
		// For "F" or "T", an empty member index extra means no account exists yet, so a join is
		// sent; otherwise an update is sent. "L" always sends an update.
		if( m_szGubun.equals("F") || m_szGubun.equals("T") )		// 페이스북 or 트위터 경우
		{
			Intent intent = getIntent();
			if( Utility.IsEmpty(intent.getStringExtra( "edata_member_idx" )) )		//회원가입
			{
				processSnsJoin();
			}
			else
			{
				processSnsUpdate();
			}
		}
		else if( m_szGubun.equals("L") )		//L
		{
			processMemberUpdate();
		}
	}
	
	private void processSnsJoin()		//SNS회원가입
	{
		Intent intent = getIntent();
		final String szMemberId = Utility.IsNull( intent.getStringExtra( "edata_member_id" ) );
		final String szSnsNum = intent.getStringExtra( "edata_sns_num" );		//Sns 고유번호
		final String szNickname = Utility.IsNull( m_edtNickname.getText().toString() );
		final String szPhoneNum = Utility.IsNull( m_edtPhonenum.getText().toString() );
		final String szAge = Utility.IsNull( m_tvAge.getText().toString() );
		String szSex = "M";
		
		if( m_isSexStatus )
		{
			szSex = "F";
		}
		
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		// Join posts to app_member_join.json; both update builders post to app_member_update.json.
		RequestData reqData = RequestUtility.createUploadRequestData(MoreInfoActivity.this, "app_member_join.json" );
		
		reqData.addParam( "nickName", szNickname );
		reqData.addParam( "snsNum", szSnsNum );
		
		try
		{
			// If the first encrypt throws, the empty catch skips both the id and the phone
			// parameters, and the request is still sent without them.
			reqData.addParam( "memberId", SimpleCryptoV2.encrypt(szMemberId) );
			reqData.addParam( "memberPhone", SimpleCryptoV2.encrypt(szPhoneNum) );
		}
		catch( Exception ex )
		{
		
		}
		
		reqData.addParam( "sex", szSex );
		reqData.addParam( "year", szAge );
		reqData.addParam( "gubun", m_szGubun );
		reqData.addParam( "packageName", getPackageName() );
		
		parser.requestData( reqData );
		parser.setOnResponseListener( new OnResponseListener()
		{
			@Override
			public void onResponse( int resultCode, ResponseData responseData )
			{
				hideLoadingPopup();
				// Every reply hides the popup first. Only resultCode 0 together with a passing
				// reponseCheck leads on; any other reply ends silently.
				if( resultCode == 0 && RequestUtility.reponseCheck(responseData) )
				{
					int errCode = Utility.parseInt(responseData.getItemValue("errCode"));
					// A positive errCode shows the server's errMsg as a toast and leaves the user
					// on this form.
					if( errCode > 0 )
					{
						Utility.showToast(MoreInfoActivity.this, responseData.getItemValue("errMsg"));
					}
					else
					{	// 신규회원 가입
						// SNS login passes a null password and "2", the same arguments the SNS
						// update uses.
						LoginManager.processLogin(MoreInfoActivity.this, szMemberId, null, m_szGubun, "2");
					}
				}
			}
		} );
	}
	
	private void processSnsUpdate()		//SNS회원정보 수정
	{
		Intent intent = getIntent();
		final String szMemberId = Utility.IsNull( intent.getStringExtra( "edata_member_id" ) );
		final String szSnsNum = intent.getStringExtra( "edata_sns_num" );		//Sns 고유번호
		final String szNickname = Utility.IsNull( m_edtNickname.getText().toString() );
		final String szPhoneNum = Utility.IsNull( m_edtPhonenum.getText().toString() );
		final String beforeNickName = Utility.IsNull(getIntent().getStringExtra("edata_nickname"));
		final String memberIdx = Utility.IsNull(getIntent().getStringExtra("edata_member_idx"));
		// "Y" when the typed nickname differs from the one passed in edata_nickname. For example,
		// "abc" against "abcd" gives "Y", and an identical name gives "N".
		final String nickNameYn = szNickname.equals(beforeNickName)==false ? "Y" : "N";
		String szAge = Utility.IsNull( m_tvAge.getText().toString() );
		String szSex = "M";
		
		if( m_isSexStatus )
		{
			szSex = "F";
		}
		
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData reqData = RequestUtility.createUploadRequestData(MoreInfoActivity.this, "app_member_update.json" );
		
		// The SNS update sends memberId as plain text and encrypts only the phone number, unlike
		// the join.
		reqData.addParam( "memberId", szMemberId );
		reqData.addParam( "memberIdx", memberIdx);
		reqData.addParam( "nickName", szNickname );
		reqData.addParam( "snsNum", szSnsNum );
		
		try
        {
            reqData.addParam( "memberPhone", SimpleCryptoV2.encrypt(szPhoneNum) );
        }
		catch( Exception ex )
		{
		
		}
		
		reqData.addParam( "nickNameYn", nickNameYn );
		reqData.addParam( "sex", szSex );
		reqData.addParam( "year", szAge );
		reqData.addParam( "gubun", m_szGubun );
		reqData.addParam( "packageName", getPackageName() );
		
		parser.requestData( reqData );
		parser.setOnResponseListener( new OnResponseListener()
		{
			
			@Override
			public void onResponse( int resultCode, ResponseData responseData )
			{
				hideLoadingPopup();
				if( resultCode==0 && RequestUtility.reponseCheck(responseData))
				{
					int errCode = Utility.parseInt(responseData.getItemValue("errCode"));
					if(errCode>0)
					{
						Utility.showToast(MoreInfoActivity.this, responseData.getItemValue("errMsg"));
					}
					else
					{
						LoginManager.processLogin(MoreInfoActivity.this, szMemberId, null, m_szGubun, "2");
					}
				}
			}
		} );
		
	}
	
	private void processMemberUpdate()		//회원 정보 수정
	{
		Intent intent = getIntent();
		final String szMemberId = Utility.IsNull( intent.getStringExtra( "edata_member_id" ) );
		final String szPassword = Utility.IsNull( intent.getStringExtra( "edata_password" ) );		//비밀번호
		final String szNickname = Utility.IsNull( m_edtNickname.getText().toString() );
		final String beforeNickName = Utility.IsNull(getIntent().getStringExtra("edata_nickname"));
		final String memberIdx = Utility.IsNull(getIntent().getStringExtra("edata_member_idx"));
		final String memberSec = Utility.IsNull(getIntent().getStringExtra("edata_member_sec"));		//회원식별번호
		final String szPhoneNum = Utility.IsNull( m_edtPhonenum.getText().toString() );
		final String nickNameYn = szNickname.equals(beforeNickName)==false ? "Y" : "N";
		String szAge = Utility.IsNull( m_tvAge.getText().toString() );
		String szSex = "M";
		
		if( m_isSexStatus )
		{
			szSex = "F";
		}
		
		showLoadingPopup();
		
		EasyParser parser = RequestUtility.createParser();
		RequestData reqData = RequestUtility.createUploadRequestData(MoreInfoActivity.this, "app_member_update.json" );
		
		reqData.addParam( "memberId", szMemberId );
		reqData.addParam( "memberIdx", memberIdx);
		// memberSec is URL-encoded as UTF-8 before it is added. In this builder the phone number
		// is sent unencrypted.
		reqData.addParam( "memberSec", Utility.urlEncodeUTF8(memberSec) );
		reqData.addParam( "nickName", szNickname );
		
		try
		{
			reqData.addParam( "memberPhone", szPhoneNum );
		}
		catch( Exception ex )
		{
		
		}
		
		reqData.addParam( "nickNameYn", nickNameYn );
		reqData.addParam( "sex", szSex );
		reqData.addParam( "year", szAge );
		reqData.addParam( "gubun", m_szGubun );
		reqData.addParam( "packageName", getPackageName() );
		
		parser.requestData( reqData );
		parser.setOnResponseListener( new OnResponseListener()
		{
			
			@Override
			public void onResponse( int resultCode, ResponseData responseData )
			{
				hideLoadingPopup();
				if( resultCode==0 && RequestUtility.reponseCheck(responseData))
				{
					int errCode = Utility.parseInt(responseData.getItemValue("errCode"));
					if(errCode>0)
					{
						Utility.showToast(MoreInfoActivity.this, responseData.getItemValue("errMsg"));
					}
					else		//L
					{
						// This path passes the password from the intent and "1", where the SNS
						// paths pass null and "2".
						LoginManager.processLogin(MoreInfoActivity.this, szMemberId, szPassword, m_szGubun, "1");
					}
				}
			}
		} );
	}
}
