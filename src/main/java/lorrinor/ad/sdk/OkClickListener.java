/*
 * Click handler for the opt-in dialog's OK button: it dismisses the dialog, hands RESULT_OK back
 * to whoever started OptinActivity and finishes it.
 */
package lorrinor.ad.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Consent to the terms: the activity finishes with RESULT_OK.
 */
public class OkClickListener implements View.OnClickListener {
    private final OptinActivity activity;
    private final Dialog dialog;

    public OkClickListener(OptinActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish, because finish is when it is handed back.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
