/*
 * Shows an agree/disagree screen and routes on the choice. Agree opens RegisterActivity and leaves
 * this screen on the back stack, while disagree and the back image both close it. All three views
 * share one click listener that dispatches on view id.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;

public class LegalRepresentativeActivity extends FreeWallBaseActivity implements View.OnClickListener {

    Button btnAgree;
    Button btnDisagree;

    ImageView ivBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_representative);

        initUi();

    }

    private void initUi() {
        btnAgree = findViewById(R.id.btnAgree);
        btnAgree.setOnClickListener(this);

        btnDisagree = findViewById(R.id.btnDisagree);
        btnDisagree.setOnClickListener(this);

        ivBtnBack = findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(this);

    }

    /**
     * Any exception from starting RegisterActivity is swallowed, so the user simply stays on this
     * screen.
     */
    private void nextScreen() {
        try {
            Intent intent = new Intent();
            intent.setClass(LegalRepresentativeActivity.this, RegisterActivity.class);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Disagree and back behave the same, and agree passes no extras to RegisterActivity.
        if (id == R.id.btnAgree) {
            nextScreen();
        } else if (id == R.id.btnDisagree) {
            finish();
        } else if (id == R.id.ivBtnBack) {
            finish();
        }

    }

}
