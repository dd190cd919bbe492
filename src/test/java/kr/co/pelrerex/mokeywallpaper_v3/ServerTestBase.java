package kr.co.pelrerex.mokeywallpaper_v3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.torsafen.app.AppSetting;
import stubserver.StubServer;

/**
 * Starts the server stand-in on 127.0.0.1 and points every host of the app at it through the
 * app's own host settings, as AdminActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ServerTestBase {
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointHosts() {
        app = RuntimeEnvironment.getApplication();
        AppSetting.setBaseHost(app, server.baseUrl());
        AppSetting.setHost(app, "upload", server.baseUrl());
        AppSetting.setHost(app, "notify", server.baseUrl());
        ((WallpaperApplication) app).setBaseHost(server.baseUrl());
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until the condition holds; requests answer
     * on background threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }
}
