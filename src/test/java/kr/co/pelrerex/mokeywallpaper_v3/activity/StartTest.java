package kr.co.pelrerex.mokeywallpaper_v3.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;

public class StartTest extends ServerTestBase {

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Launches Splash and returns the main screen it starts, opened with the intent it sent. */
    static MainListActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainListActivity.class, next).setup().get();
    }

    static MultiColumnListView currentList(MainListActivity main) {
        ViewPager pager = main.findViewById(R.id.mainPager);
        return (MultiColumnListView) pager.getChildAt(0).getRootView().findViewWithTag(null);
    }

    @Test
    public void startReachesTheMainScreenWithPhotos() {
        MainListActivity main = start();
        LinearLayout tabs = main.findViewById(R.id.mainTabs);
        waitFor(() -> tabs.getChildCount() > 0);
        assertEquals(server.categories().get("1"), ((TextView) tabs.getChildAt(0)).getText().toString());
        ViewPager pager = main.findViewById(R.id.mainPager);
        MultiColumnListView list = pager.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 0);
        assertEquals(server.photoIds("1").get(0), ((kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel) list.getAdapter().getItem(0)).getIdx());
    }
}
