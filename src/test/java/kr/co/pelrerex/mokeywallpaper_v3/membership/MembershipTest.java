/*
 * Drives the app's membership screens under Robolectric against the test server from
 * ServerTestBase, asserting on started activities, toasts, dialogs, LoginManager state and the
 * server's member count. The helpers build on each other: openLogin opens the login screen from
 * the intent LoginManager produces, fillJoinForm goes from there through the consent screen into a
 * filled join form, submitJoin agrees to the terms and confirms, and join chains these and checks
 * that one member was created and logged in. Most tests start with join() and logout() to get a
 * fresh account in a logged-out state. Server replies arrive asynchronously, so each step that
 * depends on one goes through waitFor before asserting.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PwChangeActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SettingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SplashActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.torsafen.common.JsonFactory;
import kr.co.torsafen.liking.member.MemberData;

/** Membership jobs from where the app starts them: join, login, find id/password, password change, leave, logout. */
public class MembershipTest extends ServerTestBase {
    /**
     * Static and shared by every test in the class; it is incremented before use, so the first
     * generated user is numbered 1.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Password every joined account starts with; tests that mistype or change it compare against
     * this value.
     */
    private static final String PASS = "abcd1234";

    /** A fresh member's e-mail, nickname and phone. */
    private static String[] newUser() {
        int n = SEQ.incrementAndGet();
        return new String[] {"user" + n + "@mail.example", "닉네임" + n, "0105555" + String.format("%04d", n)};
    }

    /**
     * Takes the intent the given activity started last, checks that it targets cls, and runs that
     * activity through setup() with the same intent so its extras reach onCreate.
     * getNextStartedActivity consumes the intent, so each launch can be followed only once, and
     * the assertion fails if nothing was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Robolectric's record of the last AlertDialog shown anywhere in the app, not only by one
     * activity; null before any dialog has appeared.
     */
    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the latest dialog; the dialog hands the click on through the main looper. */
    private static void clickDialog(int which) {
        latestDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if no dialog has been shown yet, which is why the wait in the password-change test
     * checks latestDialog() for null first.
     */
    private static String latestAlertMessage() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    /** The login screen as every "login required" prompt opens it. */
    private LoginIntroActivity openLogin() {
        // Builds the screen from the intent LoginManager produced rather than a bare one, so any
        // extras the manager adds are kept.
        LoginManager.startLoginActivity(app);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginIntroActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(LoginIntroActivity.class, i).setup().get();
    }

    /** Login screen, join button, legal representative consent, then the filled-in join form. */
    private RegisterActivity fillJoinForm(String email, String pass, String nick, String phone) {
        LoginIntroActivity intro = openLogin();
        intro.findViewById(R.id.btnRegist).performClick();
        // The join button leads first to the consent screen, and only agreeing there starts the
        // join form.
        LegalRepresentativeActivity legal = next(intro, LegalRepresentativeActivity.class);
        legal.findViewById(R.id.btnAgree).performClick();
        RegisterActivity reg = next(legal, RegisterActivity.class);
        type(reg, R.id.edit_email, email);
        type(reg, R.id.edit_password, pass);
        type(reg, R.id.edit_nickname, nick);
        type(reg, R.id.edit_phonenumber, phone);
        // The year and gender buttons each open a list dialog; items 80 and 1 are chosen so both
        // fields are set before Next is tapped.
        reg.findViewById(R.id.btn_year).performClick();
        shadowOf(latestDialog()).clickOnItem(80);
        reg.findViewById(R.id.btn_gender).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        return reg;
    }

    /** Next, agree to all terms, Join, confirm the e-mail. */
    private void submitJoin(RegisterActivity reg) {
        // Next validates the form (a bad or empty e-mail stops here with an alert, as fieldChecks
        // shows); selecting all terms is what enables Join, which is asserted before the tap.
        reg.findViewById(R.id.btn_next).performClick();
        reg.findViewById(R.id.btn_select_all).performClick();
        assertTrue(reg.findViewById(R.id.btn_join).isEnabled());
        reg.findViewById(R.id.btn_join).performClick();
        // Join first asks the user to confirm the e-mail in a dialog, and its positive button
        // sends the request.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** Joins through the screens; the app logs the new member in and goes to the main screen. */
    private String[] join() {
        String[] u = newUser();
        // Counted before joining, so the assertion below proves that exactly one member was added.
        int before = server.memberCount();
        RegisterActivity reg = fillJoinForm(u[0], PASS, u[1], u[2]);
        submitJoin(reg);
        // The join reply is asynchronous; peekNextStartedActivity does not consume the intent, so
        // the line after the wait can still read it.
        waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        assertEquals(MainListActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // After starting the main list the join screen finishes itself, and the new member is
        // already logged in.
        assertTrue(reg.isFinishing());
        assertEquals(before + 1, server.memberCount());
        assertTrue(LoginManager.isLogin(app));
        return u;
    }

    /** Types id and password on the login screen and taps login; waits for the answer. */
    private LoginIntroActivity login(String id, String pass) {
        LoginIntroActivity intro = openLogin();
        type(intro, R.id.edit_id, id);
        type(intro, R.id.edit_password, pass);
        assertTrue(intro.findViewById(R.id.btn_login).isEnabled());
        // Cleared so that a toast left by an earlier step cannot end the wait below.
        ShadowToast.reset();
        intro.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen, a refused one leaves it open and shows a toast;
        // either ends the wait, and callers assert which one happened.
        waitFor(() -> intro.isFinishing() || ShadowToast.getLatestToast() != null);
        return intro;
    }

    private SettingActivity openSettings() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout row gets its click listener only once the screen has finished loading, so
        // clicking earlier would do nothing.
        waitFor(() -> s.findViewById(R.id.rlBtnLogout).hasOnClickListeners());
        return s;
    }

    private void logout() {
        // Logout takes effect at once: the assertion right after the click needs no wait.
        openSettings().findViewById(R.id.rlBtnLogout).performClick();
        assertFalse(LoginManager.isLogin(app));
    }

    @Test
    public void joinThenLogIn() {
        String[] u = join();
        assertEquals(u[1], LoginManager.getNickName(app));
        logout();
        LoginIntroActivity intro = login(u[0], PASS);
        assertTrue(intro.isFinishing());
        assertTrue(LoginManager.isLogin(app));
        assertEquals(MainListActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals(u[0], LoginManager.getLoginId(app));
        // A restart reads the member back from preferences with the same id.
        WallpaperApplication wa = (WallpaperApplication) app;
        String id = wa.getMemberData().getData(MemberData.KEY_MEMBER_ID);
        wa.refreshMemberData();
        assertEquals(id, wa.getMemberData().getData(MemberData.KEY_MEMBER_ID));
    }

    @Test
    public void wrongPasswordIsRefused() {
        String[] u = join();
        logout();
        // A wrong password leaves the login screen open, the user logged out, and the mismatch
        // toast shown.
        LoginIntroActivity intro = login(u[0], "wrong9999");
        assertFalse(intro.isFinishing());
        assertFalse(LoginManager.isLogin(app));
        assertEquals("아이디 또는 비밀번호가 일치하지 않습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duplicateIdIsRefused() {
        String[] u = join();
        logout();
        // Counted after the first join, so the refused second join must leave the total unchanged.
        int before = server.memberCount();
        String[] other = newUser();
        // Same e-mail as the existing member but a new nickname and phone, so only the id clashes.
        RegisterActivity reg = fillJoinForm(u[0], PASS, other[1], other[2]);
        ShadowToast.reset();
        submitJoin(reg);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("이미 사용 중인 아이디입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.memberCount());
        assertFalse(LoginManager.isLogin(app));
    }

    @Test
    public void findIdAndPassword() {
        String[] u = join();
        logout();
        LoginIntroActivity intro = openLogin();
        // The find-my-info link opens a list dialog where item 0 leads to the id search and item 1
        // to the password search; both start FindInfoActivity.
        intro.findViewById(R.id.tv_search_myinfo).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        FindInfoActivity find = next(intro, FindInfoActivity.class);
        type(find, R.id.edit_phonenumber, u[2]);
        find.findViewById(R.id.btn_submit).performClick();
        LinearLayout result = find.findViewById(R.id.result_area);
        // Results are added as child rows once the reply arrives; exactly one member has this
        // phone, and its row shows that member's e-mail.
        waitFor(() -> result.getChildCount() > 0);
        assertEquals(1, result.getChildCount());
        assertEquals(u[0], ((TextView) result.getChildAt(0).findViewById(R.id.result_email)).getText().toString());

        // The login screen is still open, so the password search starts from it as well.
        intro.findViewById(R.id.tv_search_myinfo).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        FindInfoActivity pass = next(intro, FindInfoActivity.class);
        type(pass, R.id.edit_email, u[0]);
        type(pass, R.id.edit_phonenumber, u[2]);
        pass.findViewById(R.id.btn_submit).performClick();
        // The password request is confirmed in a dialog; on success the screen finishes and shows
        // the completion toast.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(pass::isFinishing);
        assertEquals(pass.getString(R.string.find_pw_complete_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        String[] u = join();
        SettingActivity s = openSettings();
        s.findViewById(R.id.rlBtnPassword).performClick();
        PwChangeActivity pw = next(s, PwChangeActivity.class);
        // A wrong current password is tried first; the server refuses it with an alert, and the
        // new-password fields stay filled for the retry below.
        type(pw, R.id.etCurrentPassword, "wrong9999");
        type(pw, R.id.etNewPassword1, "newpass77");
        type(pw, R.id.etNewPassword2, "newpass77");
        pw.findViewById(R.id.rlBtnComplete).performClick();
        waitFor(() -> latestDialog() != null && "현재 비밀번호가 일치하지 않습니다".equals(latestAlertMessage()));
        type(pw, R.id.etCurrentPassword, PASS);
        pw.findViewById(R.id.rlBtnComplete).performClick();
        waitFor(() -> "비밀번호 변경이 완료 되었습니다.".equals(latestAlertMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pw.isFinishing());
        logout();
        // After the change the old password must be refused and the new one must finish the login
        // screen.
        assertFalse(LoginManager.isLogin(login(u[0], PASS)));
        assertTrue(login(u[0], "newpass77").isFinishing());
        assertTrue(LoginManager.isLogin(app));
    }

    /** Complete, then the password the leave screen asks an L member for. */
    private static void enterLeavePassword(RegisterCancelActivity leave, String pass) {
        // Complete opens a dialog whose view is a LinearLayout with the password field as its
        // first child; the negative button is the one that submits the password.
        leave.findViewById(R.id.rlBtnComplete).performClick();
        ((EditText) ((LinearLayout) shadowOf(latestDialog()).getView()).getChildAt(0)).setText(pass);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void leaveThenLoginIsRefused() {
        String[] u = join();
        int before = server.memberCount();
        SettingActivity s = openSettings();
        s.findViewById(R.id.rlBtnDrop).performClick();
        RegisterCancelActivity leave = next(s, RegisterCancelActivity.class);
        // tvContents opens a list of leave reasons, and item 0 is chosen before Complete is
        // tapped.
        leave.findViewById(R.id.tvContents).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        enterLeavePassword(leave, "wrong9999");
        // A wrong password only shows a toast and the member count stays the same, so the retry
        // acts on the same account.
        waitFor(() -> "비밀번호가 일치하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.memberCount());
        enterLeavePassword(leave, PASS);
        // On success the leave screen starts the main list and shows its toast, the member is
        // removed and logged out, and logging in again with the old credentials fails.
        waitFor(() -> shadowOf(leave).peekNextStartedActivity() != null);
        assertEquals(MainListActivity.class.getName(), shadowOf(leave).getNextStartedActivity().getComponent().getClassName());
        assertEquals(leave.getString(R.string.mem_reg_cancel_toast_04), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, server.memberCount());
        assertFalse(LoginManager.isLogin(app));
        assertFalse(login(u[0], PASS).isFinishing());
        assertFalse(LoginManager.isLogin(app));
    }

    @Test
    public void logoutClearsTheMember() {
        join();
        SettingActivity s = openSettings();
        s.findViewById(R.id.rlBtnLogout).performClick();
        assertFalse(LoginManager.isLogin(app));
        // After logout the stored member index reads back as an empty string, not null.
        assertEquals("", LoginManager.getMemberIdx(app));
        assertEquals(s.getString(R.string.util_msg3), ShadowToast.getTextOfLatestToast());
        assertEquals(MainListActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesKeptWhileLoggedOutAreSentAfterLogin() {
        String[] u = join();
        logout();
        // Stores one server photo id as a logged-out favourite, in the id-then-pipe format the
        // preference uses.
        ProjectSetting.setNonLoginFavorite(app, server.photoIds("1").get(0) + "|");
        login(u[0], PASS);
        assertTrue(LoginManager.isLogin(app));
        // Logging in uploads the favourites kept on the device and then empties the stored string;
        // the wait ends when that has happened.
        waitFor(() -> ProjectSetting.getNonLoginFavorite(app).isEmpty());
    }

    @Test
    public void oldMemberIsMigratedAtStart() {
        String[] u = join();
        String idx = LoginManager.getMemberIdx(app);
        // The joined member's index and sec value are kept, then the application's member data is
        // cleared so that only the old-format record below describes the member.
        String sec = ((WallpaperApplication) app).getMemberData().getData(MemberData.KEY_MEMBER_SEC);
        ((WallpaperApplication) app).setMemberData(new MemberData());
        JsonFactory old = new JsonFactory();
        // An old-format JSON record with the same id, index and sec, gaipFlag L and an empty
        // memberSsn, stored through setOldMemberInfo as the member still to be migrated.
        old.fillJsonData("{\"item\":{\"memberId\":\"" + u[0] + "\",\"memberIdx\":\"" + idx + "\",\"memberSec\":\"" + sec
                + "\",\"gaipFlag\":\"L\",\"memberSex\":\"F\",\"memberSsn\":\"\"}}");
        LoginManager.setOldMemberInfo(app, old);
        ProjectSetting.setNonLoginFavorite(app, server.photoIds("1").get(1) + "|");
        // Permissions and the overlay setting are granted before the splash screen runs; the
        // assertions after setup() expect its start-up work to have already logged the member in.
        grantAppPermissions();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Start-up logs the old member in under the same index and removes the old record; the
        // stored favourite is then uploaded and cleared.
        assertTrue(LoginManager.isLogin(app));
        assertEquals(idx, LoginManager.getMemberIdx(app));
        assertNull(LoginManager.getOldMemberInfo(app));
        waitFor(() -> ProjectSetting.getNonLoginFavorite(app).isEmpty());
    }

    @Test
    public void kakaoLoginEndsNotSignedIn() {
        LoginIntroActivity intro = openLogin();
        // Cleared so that only messages logged after this tap are searched.
        ShadowLog.clear();
        intro.findViewById(R.id.btnKakaotalk).performClick();
        // The Kakao login cannot open under Robolectric; the wait looks for the "Open Failed" log
        // under the "SNS Login" tag, after which nothing has started and the user is still logged
        // out.
        waitFor(() -> ShadowLog.getLogsForTag("SNS Login").stream().anyMatch(l -> l.msg.contains("Open Failed")));
        assertFalse(LoginManager.isLogin(app));
        assertFalse(intro.isFinishing());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void fieldChecks() {
        LoginIntroActivity intro = openLogin();
        // With only a password typed, login stays disabled; each typed character adds one dot
        // view, so eight characters give eight dots and "ab" gives two.
        type(intro, R.id.edit_password, PASS);
        assertFalse(intro.findViewById(R.id.btn_login).isEnabled());
        LinearLayout dots = intro.findViewById(R.id.password_icon);
        assertEquals(PASS.length(), dots.getChildCount());
        type(intro, R.id.edit_password, "ab");
        assertEquals(2, dots.getChildCount());

        String[] u = newUser();
        // A malformed e-mail and then an empty one each stop Next with their own alert message.
        RegisterActivity reg = fillJoinForm("not-an-email", PASS, u[1], u[2]);
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals(reg.getString(R.string.register_err_email), latestAlertMessage());
        type(reg, R.id.edit_email, "");
        reg.findViewById(R.id.btn_next).performClick();
        assertEquals(reg.getString(R.string.register_err_email_none), latestAlertMessage());

        // The join form above was never submitted, so join() still needs, and gets, its own fresh
        // user.
        join();
        SettingActivity s = openSettings();
        s.findViewById(R.id.rlBtnPassword).performClick();
        PwChangeActivity pw = next(s, PwChangeActivity.class);
        type(pw, R.id.etCurrentPassword, PASS);
        type(pw, R.id.etNewPassword1, "newpass77");
        // Matching current password but different new passwords are caught on the device, and the
        // alert shows at once, so no wait is needed.
        type(pw, R.id.etNewPassword2, "newpass78");
        pw.findViewById(R.id.rlBtnComplete).performClick();
        assertEquals("새 비밀번호가 일치하지 않습니다.", latestAlertMessage());
    }
}
