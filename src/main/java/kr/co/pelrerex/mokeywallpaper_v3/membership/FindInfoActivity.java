/*
 * Switches between the find-ID and find-password fragments in content_frame. The mode comes from
 * the FIND_MODE extra or from the two tabs. switchFragment is the single place that sets the mode,
 * title, tab highlight and fragment, and FindIdEmailFragment also calls it. isSearchIdResult, fed
 * by the ID fragment's callback, decides whether back goes to that fragment or closes the
 * activity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import kr.co.pelrerex.mokeywallpaper_v3.R;

public class FindInfoActivity extends FragmentActivity implements View.OnClickListener
{
	/**
	 * Receives true when ID results are shown and false when the form returns.
	 */
	protected interface IdSearchComplete{
		void onCompleteSearchId(boolean result);
	}

	private final int FIND_ID = 0;
	/**
	 * The values 0 and 1 match the FIND_MODE extra, setTitle's checks and the switchFragment(1)
	 * call in FindIdEmailFragment.
	 */
	private final int FINE_PW = 1;
	private int selectMode;
    private int currentMode = FIND_ID;
    private LinearLayout findId;
    private LinearLayout findPw;
	private TextView tvTitle;

	private boolean isSearchIdResult = false;

    
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_find_info );
		ImageView imgBtnBack = (ImageView)findViewById( R.id.ivBtnBack );
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		findId = (LinearLayout)findViewById(R.id.findId);
		findPw = (LinearLayout)findViewById(R.id.findPw);

		Intent intent = getIntent();
		if( intent != null && intent.getExtras() != null )
		{
			// A missing extras bundle leaves selectMode at 0, and a missing key gives -1. Both end
			// in FIND_ID. Any other non-negative value picks the password mode, so FIND_MODE 2
			// behaves like 1.
			selectMode = intent.getIntExtra( "FIND_MODE", -1 );
		}

		if(selectMode>-1)
        {
            if(selectMode == 0)
            {
            	currentMode = FIND_ID;
            }else{
            	currentMode = FINE_PW;
            }
        }else
        {
        	currentMode = FIND_ID;
        }

		switchFragment(currentMode);

		imgBtnBack.setOnClickListener( this );
		findId.setOnClickListener( this );
		findPw.setOnClickListener( this );
	}
	/**
	 * Overrides Activity.setTitle(int) and reads the argument as a mode. 0 and 1 set the matching
	 * title, and other values leave the text unchanged.
	 */
	@Override
		public void setTitle(int mCurrentMode)
		{
			if (mCurrentMode == 0)
			{
				tvTitle.setText(getString(R.string.find_id_title));
			} else if (mCurrentMode == 1)
			{
				tvTitle.setText(getString(R.string.find_pw_title));
			}
		}
    
	@Override
	public void onClick( View v )
	{
		switch( v.getId() )
		{
			case R.id.findId:
				// Tapping the active tab does nothing, so the fragment is not recreated and shown
				// results stay.
				if (currentMode!=FIND_ID)
				{
					switchFragment(FIND_ID);
				}
				break;
			case R.id.findPw:
				if (currentMode!=FINE_PW)
				{
					switchFragment(FINE_PW);
				}
				break;
			case R.id.ivBtnBack:
				FindInfoActivity.this.finish();
				break;
		}
       
	}


	public void switchFragment(int mode)
	{	
		currentMode = mode;
		setTitle(mode);
		// Reset because the new fragment starts on its search form. The tags "ID" and "PW" are
		// what onBackPressed searches for.
		isSearchIdResult = false;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(mode == FIND_ID)
		{
			findId.setActivated(true);
			findPw.setActivated(false);
			ft.replace(R.id.content_frame, new FindIdEmailFragment(new IdSearchComplete() {
				@Override
				public void onCompleteSearchId(boolean result) {
					isSearchIdResult = result;
				}
			}), "ID");
		}else
		{
			findId.setActivated(false);
			findPw.setActivated(true);
			ft.replace(R.id.content_frame, new FindPassFragment(),"PW");
		}
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		List<Fragment> list = getSupportFragmentManager().getFragments();
		//아이디 검색결과가 있을경우만 처리해준다.
		if(null != list && 0 < list.size() && isSearchIdResult == true){
			for(int i=0; i < list.size(); i++){
				if(list.get(i).getTag().equals("ID")){
					((BaseFragment) list.get(i)).onBackPressed();
					return;
				}
			}
		}
		super.onBackPressed();
	}
}
