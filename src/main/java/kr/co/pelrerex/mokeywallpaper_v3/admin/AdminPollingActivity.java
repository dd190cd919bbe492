/*
 * Admin screen for the promotion polling state kept in MW_Preference. dataRefresh fills labels
 * with the last receive and notification times and loads the stored first and last running dates
 * into two DatePickers, hiding a picker when its date is empty. The save button writes the visible
 * pickers back as yyyyMMdd strings, but the screen only shows them again after the update button
 * calls dataRefresh. Other buttons reset the promotion version, start or cancel the repeat alarm,
 * and run one receive.
 */
package kr.co.pelrerex.mokeywallpaper_v3.admin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.HashMap;
import java.util.Map;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Preference;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_PromotionNoti;

public class AdminPollingActivity extends FreeWallBaseActivity {
	

	String  m_szNotiDateTime = "20110505 17:52:00";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_polling);
        
        // 공통 초기화
        initButton(getApplicationContext());
        dataRefresh();
    }
    

    
    private void initButton(final Context context) {
    	((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			savePromotionData();
			}
		});
    	
     // 프로모션 버전 초기화
    	findViewById(R.id.btnInitPromotionVer).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the stored promotion version to the string "1".
				MW_Preference.setPromotionVersion( context, "1" );
				Utility.showToast(context, "초기화 되었습니다");
			}
		});
    	
    	
    	findViewById(R.id.btnUpdate).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataRefresh();
				Utility.showToast(context, "갱신 되었습니다");
			}
		});
    	
    	findViewById(R.id.btnPullingRepeat).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both alarm buttons make the same call; false is sent from this button and true
				// from the cancel button below.
				MW_PromotionNoti.startPromotionRepeatAlram(context, false);
			}
		});
    	
    	findViewById(R.id.btnPullingRepeatCancel).setOnClickListener( new View.OnClickListener() {
   			@Override
   			public void onClick(View v) {
   				MW_PromotionNoti.startPromotionRepeatAlram(context, true);
   			}
   		});
    	
    	findViewById(R.id.btnRecvPulling).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click makes a new MW_PromotionNoti and asks it to receive promotion data
				// with the application context.
				MW_PromotionNoti pn = new MW_PromotionNoti();
				pn.recvPromotionData(context);
			}
		});
    }
    
    private void savePromotionData() {
    	DatePicker  dateFirst = (DatePicker) findViewById(R.id.dateFirstRunning);  
    	DatePicker  dateLast = (DatePicker) findViewById(R.id.dateLastRunning);  
    	Map<String, String> mapParam = new HashMap<String, String>();

        int year, month, day;
        // 1. 최초 실행일 가져오기
		year = dateFirst.getYear();
		// DatePicker months start at zero, so 1 is added. For example getMonth() 2 gives month 3,
		// written "03", and day 9 is written "09", so the string is always 4+2+2 digits for a
		// four-digit year.
		month = dateFirst.getMonth()+1;
		day = dateFirst.getDayOfMonth();
		// The leading "" makes the whole + chain string concatenation, so year and month are
		// joined rather than added.
		String szFirstDate = ""+year + (month<10 ? "0" + month : month) + (day<10 ? "0"+day : day);
		
		// 2..막지막 실행일 가져오기
		year = dateLast.getYear();
		month = dateLast.getMonth()+1;
		day = dateLast.getDayOfMonth();
		String szLastDate = ""+year + (month<10 ? "0" + month : month) + (day<10 ? "0"+day : day);
		
		// A picker hidden by checkValidData had no stored date; skipping it keeps that preference
		// empty instead of saving the picker's default date.
		if( dateFirst.getVisibility() == View.VISIBLE ) {
			mapParam.put("mokeywallpaper_app_promotion_first_running_date", szFirstDate);
		}
		
		if( dateLast.getVisibility() == View.VISIBLE ) {
			mapParam.put("mokeywallpaper_app_promotion_last_running_date", szLastDate);
		}
	
   	   // Both dates go in one call, and the toast tells the user to press update because the
   	   // labels and pickers are not reloaded here.
   	   boolean  bSuccess = MW_Preference.setPreferenceString(this, mapParam);
   	   if( bSuccess ) {
   		   Utility.showToast(this, "저장 되었습니다. (갱신버튼 눌러주세요)");
   	   }
   	   else {
   		   Utility.showToast(this, "실패했습니다.");
   	   }
    }
    
    /**
     * Runs when the screen is created and from the update button.
     */
    private void dataRefresh() {
        // The label is built as a fixed prefix followed by either the stored time or a fixed
        // "none" word when the preference is empty.
        String  szRecvtime = MW_Preference.getPromotionAlarmTime(this);
        if( Utility.isEmpty(szRecvtime) ) {
        	szRecvtime = "풀링 XML Data 수신  시간 : 없음";
        }
        else {
        	szRecvtime = "풀링 XML Data 수신  시간 : " + szRecvtime;
        }
        Utility.setText(this, R.id.textRecvXmlTime, szRecvtime);
        
        String szNotitime = MW_Preference.getPromotionNotificationTime(this);
        if( Utility.isEmpty(szNotitime) ) {
        	szNotitime = "Notification 예약 시간 : 없음";
        }
        else {
        	szNotitime = "Notification 예약 시간 : " + szNotitime;
        }
        Utility.setText(this, R.id.textReserveNotiTime, szNotitime);
        
        
        // Debug 설정
        DatePicker dateNoti = (DatePicker) findViewById(R.id.dateNoti);  
        // The debug picker fields are cut from m_szNotiDateTime by position: 0-4 year, 4-6 month
        // (minus 1 for the zero-based picker), 6-8 day, 9-11 hour, 12-14 minute. Positions 8 and
        // 11 are the separators and are skipped. These pickers are only filled here;
        // savePromotionData does not read them.
        dateNoti.updateDate(Utility.parseInt(m_szNotiDateTime.substring(0, 4)), 
        		Utility.parseInt(m_szNotiDateTime.substring(4, 6)) - 1, 
        		Utility.parseInt(m_szNotiDateTime.substring(6, 8)));

        TimePicker timeNoti = (TimePicker) findViewById(R.id.timeNoti);
        timeNoti.setCurrentHour(Utility.parseInt(m_szNotiDateTime.substring(9, 11)));
        timeNoti.setCurrentMinute(Utility.parseInt(m_szNotiDateTime.substring(12, 14)));
        
        // 최초 실행일 표시
        String  szPullingladst_running_date = MW_Preference.getPromotionFirstRunningDate(this);
        DatePicker  dateFirst = (DatePicker) findViewById(R.id.dateFirstRunning);  
        // The substrings expect the yyyyMMdd form that savePromotionData writes, at least 8
        // characters long.
        if( checkValidData(szPullingladst_running_date, dateFirst) ) {
	        dateFirst.updateDate(Utility.parseInt(szPullingladst_running_date.substring(0, 4)), 
	        		Utility.parseInt(szPullingladst_running_date.substring(4, 6)) - 1, 
	        		Utility.parseInt(szPullingladst_running_date.substring(6, 8)));
        }
        
        // 마지막 실행일 표시
        String  szPulling_running_date = MW_Preference.getPromotionLastRunningDate(this);
        DatePicker  dateLast = (DatePicker) findViewById(R.id.dateLastRunning);  
        if( checkValidData(szPulling_running_date, dateLast) ) {
        dateLast.updateDate(Utility.parseInt(szPulling_running_date.substring(0, 4)), 
        		Utility.parseInt(szPulling_running_date.substring(4, 6)) - 1, 
        		Utility.parseInt(szPulling_running_date.substring(6, 8)));
        }
    }    
    
    /**
     * Returns false, and hides the view, only when the data is empty and the view exists. Nothing
     * in this class makes a hidden picker visible again, so after that it is skipped by every
     * later save on this screen.
     */
    private boolean checkValidData(String szPullingData, View  view) {
    	if( Utility.isEmpty(szPullingData) && view!=null ) {
    		view.setVisibility(View.INVISIBLE);
    		return false;
    	}
    	return true;
    }
    
}
