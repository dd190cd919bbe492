/*
 * Activity that runs only its base class's onCreate and sets no layout of its own.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.os.Bundle;

public class TutorialDialog extends FreeWallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
