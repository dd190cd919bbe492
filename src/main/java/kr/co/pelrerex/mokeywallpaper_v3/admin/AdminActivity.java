/*
 * Admin screen that switches the server host, the application debug flag and the notification
 * debug flag, and opens the polling admin screen. initLayout first sets the controls from the
 * current values, and only then are the listeners attached. Each later user change is pushed
 * straight to WallpaperApplication, AppSetting or MW_Debug. Two of the controls only show a fixed
 * toast and store nothing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.polling.MW_Debug;

public class AdminActivity extends FreeWallBaseActivity {
	

	String	  m_szNotiDateTime = "20110505 17:52:00";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        
        // This runs before any listener is attached, so group.check and setChecked here do not
        // fire the listeners and write the current values back again.
        initLayout();

        RadioGroup group = (RadioGroup)findViewById(R.id.radioHostGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the RadioButton selected
            	int checkId = group.getCheckedRadioButtonId();
        		// The lookup uses the group's current selection by id. The button's visible label
        		// is itself the host string, so each label in the layout must be a usable host.
        		RadioButton  rdb = (RadioButton) findViewById(checkId);
        		String szHost = rdb.getText().toString();

        		((WallpaperApplication)getApplicationContext()).setBaseHost(szHost);
        		AppSetting.setBaseHost(getApplicationContext(), szHost);
            }
        });
        
        ToggleButton  btnDebug = (ToggleButton) findViewById(R.id.btnDebug);
        btnDebug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {    
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	((WallpaperApplication)getApplicationContext()).setDebugMode(isChecked);
            }
        });
        
        ToggleButton  btnDebugNoti = (ToggleButton) findViewById(R.id.btnDebugNoti);
        btnDebugNoti.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {    
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	MW_Debug.setNotiDebug(getApplicationContext(), isChecked);
            }
        });
        
        ToggleButton  btnUsageDebug = (ToggleButton) findViewById(R.id.btnUsageDebugNoti);
        btnUsageDebug.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {    
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Toggling this button only shows a toast; its checked state is not read or saved
            	// anywhere.
            	Utility.showToast(AdminActivity.this, "제거된 기능 (2016/02/24)");
            }
        });
        
        findViewById(R.id.btnPollingDebug).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AdminPollingActivity.class);
				startActivity(intent);
			}
        });
        
        findViewById(R.id.btnUsageDebug).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.showToast(AdminActivity.this, "제거된 기능 (2016/02/24)");
			}
        });
    }

    
    private void initLayout() {
    	// 현재 설정된 서버 host 에 맞는 라디오 버튼 선택
		WallpaperApplication app = (WallpaperApplication)getApplicationContext();
		// When the stored host is empty, or no label matches it, no button is checked here and the
		// group keeps its layout default. The loop casts every child to RadioButton, and the first
		// label equal to the host wins.
		String szHost = app.getBaseHost();
		if( !Utility.isEmpty(szHost) ) {
			RadioGroup group = (RadioGroup)findViewById(R.id.radioHostGroup);
			if( group != null ) {
				int count = group.getChildCount();
				for( int i=0 ; i<count ; i++ ) {
					RadioButton  rdb = (RadioButton) group.getChildAt(i);
					if( Utility.isEqual(szHost, rdb.getText().toString()) ) {
						group.check( rdb.getId() );
						break;
					}
				}
			}
		}
		
		// The debug toggle shows the application's in-memory flag, while the notification toggle
		// below reads from MW_Debug.
		boolean bMode = app.getDebugMode();
		ToggleButton  btnDebug = (ToggleButton) findViewById(R.id.btnDebug);
		btnDebug.setChecked(bMode);
	
		
		bMode = MW_Debug.getNotiDebug(getApplicationContext());
		ToggleButton  btnDebugNoti = (ToggleButton) findViewById(R.id.btnDebugNoti);
		btnDebugNoti.setChecked(bMode);
    }

}
