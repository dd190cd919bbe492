/*
 * Builds a full-screen translucent dialog that hosts a caller-supplied AdMob AdView above a cancel
 * button and an exit button. All setup happens in the constructor: it sets the window background,
 * inflates the layout, hands each button to the caller's click listener and moves the AdView into
 * the container. Cancelling the dialog is routed through the cancel button, so the caller handles
 * the button and the back-key path in one listener.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import kr.co.pelrerex.mokeywallpaper_v3.R;

public class FinishDialog4Admob extends Dialog implements DialogInterface.OnShowListener{
    public static final String TAG = FinishDialog4Admob.class.getSimpleName();
    private View.OnClickListener cancelListener, exitListener;
    private RelativeLayout container;
    private Button btnCancel, btnFinish;
    private Context context;
    public FinishDialog4Admob(Context context, final AdView adView, View.OnClickListener cancelListener, View.OnClickListener exitListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;

        this.cancelListener = cancelListener;
        this.exitListener = exitListener;

        // getWindow is usable here because super has already created the dialog's window.
        getWindow().setBackgroundDrawableResource(R.color.color_bf555555);
        setContentView(R.layout.dialog_finish_admob);


        container = ((RelativeLayout)findViewById(R.id.rl_container));
        btnCancel = ((Button)findViewById(R.id.btn_cancel));
        btnFinish = ((Button)findViewById(R.id.btn_exit));

        btnCancel.setOnClickListener(this.cancelListener);
        btnFinish.setOnClickListener(this.exitListener);
        // The container is emptied so it holds only this AdView. The AdView itself must not still
        // be attached to another parent, or addView throws IllegalStateException.
        container.removeAllViews();
        container.addView(adView);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A cancel by back key or by touching outside clicks the cancel button, so
                // cancelListener runs with that button as its view argument.
                btnCancel.performClick();
            }
        });

    }


    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

}
