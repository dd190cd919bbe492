package kr.co.pelrerex.mokeywallpaper_v3;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.widget.EditText;

import java.net.URLEncoder;

import org.robolectric.Robolectric;

import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginIntroActivity;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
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

    /** A server stand-in on a copy of the seed with texts of one file replaced (text, replacement, ...); the caller stops it. */
    protected static StubServer startServer(String file, String... replace) throws IOException {
        File data = Files.createTempDirectory("seed").toFile();
        Path seed = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.toPath().resolve(seed.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path changed = data.toPath().resolve(file);
        String text = new String(Files.readAllBytes(changed), StandardCharsets.UTF_8);
        for (int i = 0; i < replace.length; i += 2) {
            text = text.replace(replace[i], replace[i + 1]);
        }
        Files.write(changed, text.getBytes(StandardCharsets.UTF_8));
        return StubServer.start(0, data);
    }

    @Before
    public void pointHosts() {
        app = RuntimeEnvironment.getApplication();
        AppSetting.setBaseHost(app, server.baseUrl());
        AppSetting.setHost(app, "upload", server.baseUrl());
        AppSetting.setHost(app, "notify", server.baseUrl());
        AppSetting.setHost(app, "notice", server.baseUrl());
        ((WallpaperApplication) app).setBaseHost(server.baseUrl());
    }

    /** Grants the runtime permissions that FreeWallPermission asks for, as a user who allowed them. */
    protected void grantAppPermissions() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_NUMBERS, android.Manifest.permission.GET_ACCOUNTS,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.POST_NOTIFICATIONS);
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

    /** Joins a member on the stand-in with the app's own request, then logs in through the login screen. */
    protected void joinAndLogin(String id, String nick) throws Exception {
        RequestData join = RequestUtility.createUploadRequestData(app, "app_member_join.json");
        join.addParam("memberId", URLEncoder.encode(SimpleCryptoV2.encrypt(id), "UTF-8"));
        join.addParam("pwd", URLEncoder.encode(SimpleCryptoV2.encrypt("pw1234"), "UTF-8"));
        join.addParam("nickName", nick);
        join.addParam("gubun", "L");
        boolean[] done = {false};
        EasyParser parser = RequestUtility.createParser();
        parser.setOnResponseListener((c, r) -> done[0] = true);
        parser.requestData(join);
        waitFor(() -> done[0]);
        LoginIntroActivity login = Robolectric.buildActivity(LoginIntroActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_id)).setText(id);
        ((EditText) login.findViewById(R.id.edit_password)).setText("pw1234");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> LoginManager.isLogin(app));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen that a login starts is not part of these tests
        }
    }

    protected void joinAndLogin(String id) throws Exception {
        joinAndLogin(id, id);
    }
}
