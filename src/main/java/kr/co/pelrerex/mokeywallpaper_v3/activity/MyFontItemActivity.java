/*
 * Shows the user's font items under a custom action bar whose back button is hidden and whose
 * title, set to a fixed Korean label, closes the screen when tapped.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.pelrerex.mokeywallpaper_v3.R;

public class MyFontItemActivity extends FreeWallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_font_item);
        initActionBar();

    }

    private void initActionBar() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.RelaActionBar);
        ImageButton imgButton = (ImageButton)rl.findViewById(R.id.btnBack);
        imgButton.setVisibility(View.GONE);

        TextView tv = (TextView)rl.findViewById(R.id.textActionTitle);
        tv.setText("나의 글꼴 아이템");
        // With btnBack set to GONE, tapping the title is the only in-screen way back.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
