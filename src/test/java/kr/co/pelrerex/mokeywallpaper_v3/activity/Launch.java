/*
 * Runs a full start of the app against the stub server and dumps what the main screen shows.
 * Permissions and overlay rights are granted first, and StartTest.start follows Splash to
 * MainListActivity. The test then waits for the first tab's photo list to fill. It prints the tab
 * titles and each photo's idx, title and list URL, and renders the decor view to a PNG.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;

/**
 * The README's start command (not part of the test suite): the host's part of starting the app.
 * It starts the server stand-in, launches the launcher activity through Splash to the main
 * screen, prints what the screen shows and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends ServerTestBase {
    @Test
    public void run() throws Exception {
        grantAppPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        MainListActivity main = StartTest.start();
        LinearLayout tabs = main.findViewById(R.id.mainTabs);
        MultiColumnListView list = StartTest.list(main, 0);
        waitFor(() -> list.getCount() > 0);
        // Three more seconds of looper time let posted work run before the titles are read and the
        // screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Titles are joined with " | " and get no separator before the first, e.g. three tabs
            // A, B, C print "A | B | C".
            titles.append(i == 0 ? "" : " | ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        System.out.println("Tabs: " + titles);
        for (int i = 0; i < list.getCount(); i++) {
            PhotoListModel photo = (PhotoListModel) list.getAdapter().getItem(i);
            System.out.println("Photo " + photo.getIdx() + ": " + photo.getImgTitle() + " " + photo.getImgListUrl());
        }

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels instead of an empty canvas.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so target/ must already exist or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
