/*
 * Keeps one lazily created Google Analytics tracker, configured from R.xml.ga_tracker with
 * advertising ID collection turned on, and sends event and screen view hits through it. Callers
 * reach it through getInstance(). The first call needs WallpaperApplication.getContext() to be
 * ready, because the constructor builds the tracker from it. Both public send methods swallow any
 * exception, so a failed hit never reaches the caller.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ga;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

public class AnalyticsHelper {
    private static AnalyticsHelper mInstance = null;
    private final Tracker m_Tracker;

    public static AnalyticsHelper getInstance() {
        if (mInstance == null) mInstance = new AnalyticsHelper();
        return mInstance;
    }

    private AnalyticsHelper() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(WallpaperApplication.getContext());
        m_Tracker = analytics.newTracker(R.xml.ga_tracker);
        m_Tracker.enableAdvertisingIdCollection(true);
    }

    /**
     * 이벤트를 구글 애널리틱스에 전송한다.
     */
    public void sendEvent(String category, String action, String label) {
        try {
            HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
            // Null or empty values are left unset rather than sent as empty strings.
            if (category != null && !category.isEmpty()) eb.setCategory(category);
            if (action != null && !action.isEmpty()) eb.setAction(action);
            if (label != null && !label.isEmpty()) eb.setLabel(label);

            Log.d("@!@", "sendEvent:" + category + "," + action + "," + label);
            sendEvent(eb);
        } catch (Exception ignored) {
        }
    }

    private void sendEvent(HitBuilders.EventBuilder eb) {
        m_Tracker.send(eb.build());
    }

    /**
     * 트레킹 화면을 설정한다.
     */
    public void sendScreen(String screen) {
        try {
            // The screen name is set on the tracker itself, so the view hit sent next carries it.
            m_Tracker.setScreenName(screen);
            m_Tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ignored) {
        }
    }

}
