package lorrinor.ad.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Shows the pressed background while the OK button is held. It never consumes the event, so
 * the click listener still fires.
 */
public class OkTouchListener implements View.OnTouchListener {
    private final OptinActivity activity;
    private final Button button;

    public OkTouchListener(OptinActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                button.setBackground(activity.okPressedBackground);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                button.setBackground(activity.okBackground);
                break;
        }
        return false;
    }
}
