/*
 * Drives the one-line card flows under Robolectric against the test server from ServerTestBase.
 * The helpers open a screen the way the app does, then chain screens the same way each time. They
 * take the next started intent from the activity's shadow, build the target activity with it, and
 * hand the finished screen's result intent back with receiveResult on the same started intent.
 * Loading is asynchronous, so each step waits with waitFor until the expected views or list rows
 * appear. reset points the card host at the test server and clears static fields before every
 * test, and seq keeps the accounts of one run apart.
 */
package kr.co.pelrerex.mokeywallpaper_v3.oneline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.BackgroundItemActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.EtcInfoInputActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FontItemActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.HallofFameActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyPageActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OneLineListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineDecoActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineSearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.UserImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.UserOneListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginIntroActivity;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.torsafen.listview.AutoDataListView;

/** One-line cards: the make gate, the editor and its pickers, upload, the card lists and the card detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OneLineTest extends ServerTestBase {
    /**
     * Static and never reset, so it keeps counting across tests. Tests build the nickname from seq
     * before login increments it: in the first test the nickname is "카드장인0" while the email starts
     * "deco1_".
     */
    private static int seq;

    /**
     * Runs before each test. Static fields outlive a single test, so values set by an earlier test
     * are cleared here.
     */
    @Before
    public void reset() {
        // The card host comes from the version check; Splash stores it this way.
        ProjectSetting.setOnelineCardHost(app, server.baseUrl());
        ProjectSetting.setUserOnlineTutorialIsFirst(app);
        OneLineListActivity.fragmentLoadingCount = 0;
        Constans.premiumDate = "0";
    }

    void login(String nick) throws Exception {
        // The address combines seq with System.nanoTime(), so each call passes joinAndLogin a new
        // address even when seq starts again at zero in a later run against the same server.
        joinAndLogin("deco" + (++seq) + "_" + System.nanoTime() + "@example.com", nick);
    }

    static Intent next(Activity a, Class<?> expected) {
        // peek only checks that a start has been recorded. getNextStartedActivity then removes it
        // from the queue, so the next call sees the following start. The intent must name a
        // component, or the class check fails with a NullPointerException.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The make button of the users' card list, through the gate, to the editor. */
    static OnelineDecoActivity make() {
        UserOneListActivity users = userList();
        // The click starts the editor only when the gate lets it through; next fails by timeout
        // otherwise.
        users.findViewById(9005).performClick();
        return editor(next(users, OnelineDecoActivity.class));
    }

    /** My page "한줄배경", through the gate, to the member's own list. */
    static OneLineListActivity ownList() {
        MyPageActivity my = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        my.findViewById(R.id.tvBtnOneLineBackground).performClick();
        // The list is built from the exact intent My page started, so it receives any extras that
        // page set.
        return Robolectric.buildActivity(OneLineListActivity.class, next(my, OneLineListActivity.class)).setup().get();
    }

    /** Opens the editor with the intent the gate sent and waits for the card and the default font. */
    static OnelineDecoActivity editor(Intent intent) {
        OnelineDecoActivity deco = Robolectric.buildActivity(OnelineDecoActivity.class, intent).setup().get();
        // The card's EditText and the default font entry in llRecentFont both arrive
        // asynchronously. Using the editor before both exist would make editText return null.
        waitFor(() -> editText(deco) != null && ((ViewGroup) deco.findViewById(R.id.llRecentFont)).getChildCount() > 0);
        return deco;
    }

    static EditText editText(Activity a) {
        // Returns the first EditText found depth-first under rlContents, or null while the card is
        // not built yet.
        return find(a.findViewById(R.id.rlContents), EditText.class);
    }

    /** Upload button, then the title screen it starts, whose result goes back to the editor. */
    static void upload(OnelineDecoActivity deco, String title) {
        deco.findViewById(R.id.ivBtnUpload).performClick();
        Intent etc = next(deco, EtcInfoInputActivity.class);
        EtcInfoInputActivity info = Robolectric.buildActivity(EtcInfoInputActivity.class, etc).setup().get();
        ((EditText) info.findViewById(R.id.edtTitle)).setText(title);
        info.findViewById(R.id.rlBtnComplete).performClick();
        // Complete finishes the title screen at once; no wait is needed before reading its result.
        assertTrue(info.isFinishing());
        // The same started intent is passed back because Robolectric matches it to the request
        // code. That lets the editor's result handling treat this as the title screen's answer.
        shadowOf(deco).receiveResult(etc, Activity.RESULT_OK, shadowOf(info).getResultIntent());
    }

    /** Runs a picker the editor started and hands its result back to the editor. */
    static <T extends Activity> T pick(OnelineDecoActivity deco, Intent started, Class<T> type, java.util.function.Consumer<T> choose) {
        T picker = Robolectric.buildActivity(type, started).setup().get();
        choose.accept(picker);
        // The picker may finish only after an asynchronous step, so its result code and intent are
        // read only once it is finishing.
        waitFor(picker::isFinishing);
        // Forwards whatever code and intent the picker set, so a cancelled pick also reaches the
        // editor.
        shadowOf(deco).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** A bottom tab of the editor; its border view takes the click. */
    static void tab(OnelineDecoActivity deco, int id) {
        // The clickable border view's id is the tab id plus the ID_BOADER offset.
        deco.findViewById(id + kr.co.pelrerex.mokeywallpaper_v3.layout.OnelineBottomTabLayout.ID_BOADER).performClick();
    }

    static <T> T find(View v, Class<T> type) {
        // Pre-order depth-first search: v itself wins before its children. A null v matches
        // nothing and returns null, so a missing container yields null, not an exception.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static PhotoListModel item(MultiColumnListView list, int i) {
        // Throws ClassCastException if the adapter holds anything but PhotoListModel at that
        // index.
        return (PhotoListModel) list.getAdapter().getItem(i);
    }

    static UserOneListActivity userList() {
        // as the category grid opens the users' card list (category 3)
        return Robolectric.buildActivity(UserOneListActivity.class, new Intent().putExtra("contestYn", "Y")
                .putExtra("hallfameYn", "Y")).setup().get();
    }

    @Test
    public void makeAndUploadThenListedForOwnerAndUsers() throws Exception {
        // The nickname uses seq before login increments it.
        login("카드장인" + seq);
        UserOneListActivity users = userList();
        ((PageControl) users.findViewById(R.id.page)).GoPage(1);
        MultiColumnListView recent = users.findViewById(R.id.listRecentList);
        waitFor(() -> recent.getCount() > 0);

        users.findViewById(9005).performClick();
        Intent make = next(users, OnelineDecoActivity.class);
        OnelineDecoActivity deco = editor(make);
        // the default font came down through FontDownloader into the app's files
        assertTrue(new File(app.getFilesDir(), "dejavu_mono.ttf").length() > 1000);
        editText(deco).setText("봄날 산책");
        upload(deco, "첫 카드");
        // A successful upload finishes the editor and shows the toast checked next.
        waitFor(deco::isFinishing);
        assertEquals("\"유저한줄배경>최신\"에 등록되었습니다.", ShadowToast.getTextOfLatestToast());

        // Handing the editor's result to the list reloads it. The wait then holds until the new
        // card is first in the recent list.
        shadowOf(users).receiveResult(make, Activity.RESULT_OK, shadowOf(deco).getResultIntent());
        waitFor(() -> "첫 카드".equals(item(recent, 0).getImgTitle()));
        // The card is credited to the logged-in member.
        assertEquals(LoginManager.getMemberIdx(app), item(recent, 0).getMemberInfoIdx());

        // my page "한줄배경" goes through the same gate to the member's own list
        OneLineListActivity own = ownList();
        MultiColumnListView mine = own.findViewById(R.id.listOneLineList);
        // Exactly one card, because login made a new account with no earlier cards.
        waitFor(() -> mine.getCount() == 1);
        assertEquals("첫 카드", item(mine, 0).getImgTitle());
    }

    @Test
    public void mainTabMakeAsksForANicknameFirst() throws Exception {
        // An empty nickname is what makes the make button ask for one.
        login("");
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.mainTabs);
        waitFor(() -> tabs.getChildCount() > 0);
        View make = main.findViewById(R.id.btnMakeOneLine);
        // The make button stays hidden until the tab for category "3" is selected.
        assertEquals(View.GONE, make.getVisibility());
        // categories maps category ids to the titles the tabs show; the loop clicks each tab whose
        // text matches.
        String title = server.categories().get("3");
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) tabs.getChildAt(i).performClick();
        assertEquals(View.VISIBLE, make.getVisibility());

        make.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        // The nickname field sits inside the dialog's custom view, so it is found by type.
        find(nick.findViewById(android.R.id.custom), EditText.class).setText("새닉" + seq);
        nick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, OnelineDecoActivity.class);
        // Confirming saves the nickname locally and starts the editor.
        assertEquals("새닉" + seq, LoginManager.getNickName(app));
    }

    @Test
    public void picksReturnToTheEditor() throws Exception {
        login("고르기" + seq);
        OnelineDecoActivity deco = make();

        // phrase search (book tab)
        tab(deco, OnelineDecoActivity.ID_BOOK);
        pick(deco, next(deco, OnelineSearchActivity.class), OnelineSearchActivity.class, s -> {
            ListView phrases = find(s.findViewById(R.id.llPopularity), ListView.class);
            waitFor(() -> phrases.getChildCount() > 0 || phrases.getAdapter().getCount() > 0);
            // The row is built straight from the adapter and clicked, so the test does not depend
            // on the ListView having laid out its children.
            View row = phrases.getAdapter().getView(0, null, phrases);
            row.performClick();
        });
        // Picking a phrase replaces the card text with it.
        assertEquals("괜찮아, 잘하고 있어", editText(deco).getText().toString());

        // font list
        tab(deco, OnelineDecoActivity.ID_FONT);
        ViewGroup recentFonts = deco.findViewById(R.id.llRecentFont);
        // The last entry of the recent font strip opens the full font list.
        recentFonts.getChildAt(recentFonts.getChildCount() - 1).performClick();
        FontItemActivity font = pick(deco, next(deco, FontItemActivity.class), FontItemActivity.class, f -> {
            AutoDataListView fonts = find(f.findViewById(R.id.page), AutoDataListView.class);
            waitFor(() -> fonts.getListObject().size() > 0);
            ((ViewGroup) fonts.getAdapter().getView(0, null, fonts)).getChildAt(0).performClick();
        });
        // The font picker returns the font's download url, which is the server base plus the file
        // path.
        assertEquals(server.baseUrl() + "/files/font/dejavu_mono.ttf", shadowOf(font).getResultIntent().getStringExtra("fontFileUrl"));

        // pretty colour background
        deco.findViewById(R.id.tvBackground).performClick();
        pick(deco, next(deco, BackgroundItemActivity.class), BackgroundItemActivity.class, b -> {
            ((PageControl) b.findViewById(R.id.page)).goPageBySelectedListener(1);
            AutoDataListView colours = (AutoDataListView) ((PageControl) b.findViewById(R.id.page)).findPageChildViewById(R.id.listImagePretty);
            waitFor(() -> colours.getListObject().size() > 0);
            ((ViewGroup) colours.getAdapter().getView(0, null, colours)).getChildAt(0).performClick();
        });
        // The editor rebuilds its card after the background result, so it waits for the EditText
        // again.
        waitFor(() -> !deco.isFinishing() && editText(deco) != null);

        upload(deco, "고른 카드");
        waitFor(deco::isFinishing);
        UserOneListActivity users = userList();
        ((PageControl) users.findViewById(R.id.page)).GoPage(1);
        MultiColumnListView recent = users.findViewById(R.id.listRecentList);
        waitFor(() -> recent.getCount() > 0);
        assertEquals("고른 카드", item(recent, 0).getImgTitle());
        // The background chosen in the picker is stored with the uploaded card and comes back in
        // the listing.
        assertEquals("106", item(recent, 0).getBackground());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile needs --add-opens java.base/java.io
    public void galleryPhotoIsCroppedAndUploaded() throws Exception {
        // The nickname uses seq before login increments it.
        login("갤러리" + seq);
        // legacy storage: the copy is handed to the crop screen through the app's FileProvider
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Creates the Android/data tree on the fake external storage, which starts empty.
        new File(android.os.Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        // Registered under the authority "media", the same authority as MediaStore uris, so the
        // app's query for the picked uri is answered by GalleryProvider.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        File photo = new File(app.getFilesDir(), "photo.png");
        // A 300x500 solid-colour PNG gives the editor a real image file to decode.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(300, 500, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        OnelineDecoActivity deco = make();

        deco.findViewById(R.id.tvGallery).performClick();
        // getNextStartedActivity is used instead of next because the pick intent is implicit and
        // has no component for next to check.
        Intent pickIntent = shadowOf(deco).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // The result data is a fresh GalleryProvider uri, which the app resolves through query to
        // the PNG's path.
        shadowOf(deco).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(GalleryProvider.add(photo)));
        // the copy goes to the crop screen, which writes its result back to the same place
        Intent crop = shadowOf(deco).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen is told to write its output over its own input uri.
        assertEquals(crop.getData(), crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        File copy = new File(ProjectSetting.getDownpath(app), crop.getData().getLastPathSegment());
        // The copy in the download folder is the same length as the original photo.
        assertEquals(photo.length(), copy.length());
        // The result intent can be empty because the crop writes its output to the file.
        shadowOf(deco).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> editText(deco) != null);

        editText(deco).setText("내 사진 카드");
        deco.findViewById(R.id.ivBtnUpload).performClick();
        Intent etc = next(deco, EtcInfoInputActivity.class);
        // The gallery path marks the upload "G"; the listing is checked for the same mark below.
        assertEquals("G", etc.getStringExtra(EtcInfoInputActivity.EDATA_FILE_GUBUN));
        EtcInfoInputActivity info = Robolectric.buildActivity(EtcInfoInputActivity.class, etc).setup().get();
        ((EditText) info.findViewById(R.id.edtTitle)).setText("사진");
        info.findViewById(R.id.rlBtnComplete).performClick();
        // a gallery photo is published only after the copyright notice
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(info::isFinishing);
        // After the notice is confirmed, the title screen returns the open flag "Y".
        assertEquals("Y", shadowOf(info).getResultIntent().getStringExtra(EtcInfoInputActivity.EDATA_ONELINE_ISOPEN));
        shadowOf(deco).receiveResult(etc, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        waitFor(deco::isFinishing);

        OneLineListActivity own = ownList();
        MultiColumnListView mine = own.findViewById(R.id.listOneLineList);
        waitFor(() -> mine.getCount() == 1);
        assertEquals("G", item(mine, 0).getFileGubun());
        assertEquals("Y", item(mine, 0).getvFlag());
    }

    @Test
    public void bannedWordEmptyTextAndFailedUploadAreRefused() throws Exception {
        login("거절" + seq);
        OnelineDecoActivity deco = make();

        // A banned word is refused with a toast before any screen starts.
        editText(deco).setText("너 바보");
        deco.findViewById(R.id.ivBtnUpload).performClick();
        assertEquals("한줄 내용에 금지어가 포함되어있습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(deco).getNextStartedActivity());

        // Whitespace-only text also starts nothing; it shows a question instead.
        editText(deco).setText("  ");
        deco.findViewById(R.id.ivBtnUpload).performClick();
        assertNull(shadowOf(deco).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Declining closes the question and still starts no screen.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ask.isShowing());
        assertNull(shadowOf(deco).getNextStartedActivity());

        // the card host does not answer
        ProjectSetting.setOnelineCardHost(app, "http://127.0.0.1:1");
        editText(deco).setText("닿지 않는 카드");
        upload(deco, "실패");
        waitFor(() -> "한줄 배경 등록에 실패하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the editor stays open and keeps the card visible, so the user can retry.
        assertFalse(deco.isFinishing());
        assertEquals(View.VISIBLE, editText(deco).getVisibility());
    }

    @Test
    public void ownListDeletesCards() throws Exception {
        login("지우기" + seq);
        OneLineListActivity own = ownList();
        // A new member sees the empty view, whose button starts the editor.
        waitFor(() -> own.findViewById(R.id.relaNoItem).getVisibility() == View.VISIBLE);
        own.findViewById(R.id.rlBtnGo).performClick();
        Intent make = next(own, OnelineDecoActivity.class);
        // One started intent serves both cards. Each editor's result goes back to the list, which
        // reloads.
        for (String title : new String[]{"하나", "둘"}) {
            OnelineDecoActivity deco = editor(make);
            editText(deco).setText(title + " 카드");
            upload(deco, title);
            waitFor(deco::isFinishing);
            shadowOf(own).receiveResult(make, Activity.RESULT_OK, shadowOf(deco).getResultIntent());
        }
        MultiColumnListView mine = own.findViewById(R.id.listOneLineList);
        waitFor(() -> mine.getCount() == 2);

        own.findViewById(R.id.ivBtnSetting).performClick();
        // Settings, then delete mode, shows the delete button.
        own.findViewById(R.id.tvBtnDelBg).performClick();
        assertEquals(View.VISIBLE, own.findViewById(R.id.rlBtnDel).getVisibility());
        own.findViewById(R.id.rlBtnDel).performClick();
        // Deleting with nothing selected only shows a toast.
        assertEquals("한 개 이상의 이미지를 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // Item clicks in delete mode select each card.
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        mine.performItemClick(mine.getAdapter().getView(1, null, mine), 1, 1);
        own.findViewById(R.id.rlBtnDel).performClick();
        waitFor(() -> mine.getCount() == 0);

        // A freshly opened list shows no cards, so the server removed them as well as the screen.
        OneLineListActivity again = ownList();
        waitFor(() -> again.findViewById(R.id.relaNoItem).getVisibility() == View.VISIBLE);
    }

    @Test
    public void usersListsHallOfFameAndCardReport() {
        // No login here, so the make button must refuse.
        UserOneListActivity users = userList();
        // making a card needs a login
        users.findViewById(9005).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("로그인 하시면 한줄배경을 만드실 수 있습니다.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(users, LoginIntroActivity.class);

        // The BEST list is on the default page and loads without a page change.
        MultiColumnListView best = users.findViewById(R.id.listBestList);
        waitFor(() -> best.getCount() > 0);
        assertEquals("오늘도 화이팅", item(best, 0).getImgTitle());

        ((PageControl) users.findViewById(R.id.page)).GoPage(2);
        AutoDataListView contest = users.findViewById(R.id.listContestList);
        waitFor(() -> contest.getTotalItemCount() > 0);
        // the contest cells read the entries the list keeps in Constans
        assertEquals("오늘도 화이팅", Constans.getInst().getNoAdcategoryList_1().get(0).getImgTitle());

        users.findViewById(R.id.relaHallofFame).performClick();
        HallofFameActivity fame = Robolectric.buildActivity(HallofFameActivity.class, next(users, HallofFameActivity.class)).setup().get();
        AutoDataListView famous = fame.findViewById(R.id.listHallofFame);
        // The hall of fame lists three entries from the test server.
        waitFor(() -> famous.getListObject().size() == 3);
        assertEquals("겨울 한줄배경 공모전", ((PhotoListModel) famous.getListObject().get(0)).getContestTitle());

        // a card tap in BEST opens the card detail, where it can be reported
        ((PageControl) users.findViewById(R.id.page)).GoPage(0);
        // Page 0 is selected again before clicking a BEST card.
        best.performItemClick(best.getAdapter().getView(0, null, best), 0, 0);
        UserImageDetailActivity detail = Robolectric.buildActivity(UserImageDetailActivity.class,
                next(users, UserImageDetailActivity.class)).setup().get();
        // Opening the detail sends a show request, which the server counts under this key.
        waitFor(() -> server.counters().containsKey("photo:SHOW:U5"));
        detail.findViewById(R.id.btnReport).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second reason before confirming.
        shadowOf(reasons).clickOnItem(1);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "신고가 완료 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one claim reached the server.
        assertEquals(Integer.valueOf(1), server.counters().get("photo:CLAIM:U5"));
        detail.findViewById(R.id.btnReport).performClick();
        // A second report is refused by a toast shown at once, with no server call or wait.
        assertEquals("이미 신고한 배경입니다", ShadowToast.getTextOfLatestToast());
    }
}
