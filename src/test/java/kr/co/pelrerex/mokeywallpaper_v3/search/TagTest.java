/*
 * Robolectric UI tests that log in a new member and drive the tag screens: the tag home with its
 * recommended, my-tag and setting pages, then the tag list with its add screen and a tap into tag
 * search. Robolectric records the activities a screen starts but does not launch them. Each test
 * therefore builds the next activity from the recorded Intent. Loads finish asynchronously, so the
 * tests poll with waitFor until a list, toast or label changes. The static helpers find views by
 * their text, and reset clears the static Constans state so that one test's tags or counts cannot
 * carry into the next.
 */
package kr.co.pelrerex.mokeywallpaper_v3.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.AddTagActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyPageActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagMainActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.TagTutorialDialog;
import kr.co.pelrerex.mokeywallpaper_v3.layout.CustomMenu;
import kr.co.pelrerex.mokeywallpaper_v3.listview.AddTagListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.TagListView;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;

/** My tags: the tag home, the tag list with add-tag and a my-tag tap into tag search. */
public class TagTest extends ServerTestBase {

    /**
     * Runs before each test. Constans holds static state that survives between tests in the same
     * JVM.
     */
    @Before
    public void reset() {
        grantAppPermissions();
        // With no tags stored, the tag home shows its first-visit tutorial, which the first test
        // expects to find.
        Constans.getInst().clearMyTagList();
        // The tag-home test waits for maxTagCnt to rise above zero as its sign that the my-tag
        // page has loaded. It must start at 0, or that wait would pass at once.
        Constans.maxTagCnt = 0;
        Constans.premiumDate = "";
    }

    static View withText(View v, String text) {
        return SearchTest.textView(v, text);
    }

    /** The laid-out row showing this title, or null. */
    static View row(ListView list, String title) {
        // Runs any posted work on the main looper so that adapter changes are applied before the
        // list is laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A ListView creates row views only after measure and layout. A row is found only if it
        // fits in this 720 by 2400 pixel box, and a title further down gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        // getChildCount counts the row views that exist, not the adapter's items.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a textTagTitle view, such as headers or other row types, give null here
            // and are skipped.
            TextView t = list.getChildAt(i).findViewById(R.id.textTagTitle);
            if (t != null && title.equals(t.getText().toString()))
                return list.getChildAt(i);
        }
        return null;
    }

    /**
     * title is a string resource id; its text is looked up and the view showing that text anywhere
     * in the window is clicked.
     */
    static void tab(Activity a, int title) {
        withText(a.getWindow().getDecorView(), a.getString(title)).performClick();
    }

    @Test
    public void tagHomeAddsListsRefusesADuplicateAndDeletes() throws Exception {
        joinAndLogin("taghome");
        MyPageActivity myPage = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        myPage.findViewById(R.id.tvBtnTagList).performClick();
        // getNextStartedActivity removes the recorded Intent from the queue as it returns it.
        Intent next = shadowOf(myPage).getNextStartedActivity();
        assertEquals(TagMainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the recorded Intent passes any extras MyPageActivity put in it.
        TagMainActivity home = Robolectric.buildActivity(TagMainActivity.class, next).setup().get();

        // first visit (no tags yet): the tutorial, closed by a tap
        Dialog tutorial = null;
        // If several tutorial dialogs were shown, the last one found is kept.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof TagTutorialDialog) tutorial = d;
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.layoutTagTutorial).performClick();
        assertFalse(tutorial.isShowing());

        PageControl pages = home.findViewById(R.id.page);
        // Both pages contain a list with the id listTag, so each list is looked up inside its own
        // page container first.
        TagListView recommended = pages.findPageChildViewById(R.id.llRecommendTag).findViewById(R.id.listTag);
        TagListView mine = pages.findPageChildViewById(R.id.llMyTag).findViewById(R.id.listTag);
        waitFor(() -> recommended.getCount() > 0);
        tab(home, R.string.tag_list_my);
        // The my-tag page fills in maxTagCnt only once its load completes, which is why reset sets
        // it to 0.
        waitFor(() -> Constans.maxTagCnt > 0);
        // The member is new and the stored tags were cleared, so the my-tag list starts empty.
        assertEquals(0, mine.getCount());

        // add a recommended tag: its row leaves the recommended list and it is listed as mine
        tab(home, R.string.tag_list_recommend);
        waitFor(() -> row(recommended, "바다") != null);
        // Kept so the next check can show that exactly one row left the recommended list.
        int before = recommended.getCount();
        row(recommended, "바다").performClick();
        // The add is asynchronous; its success toast names the tag.
        waitFor(() -> "\"바다\"태그가 등록 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before - 1, recommended.getCount());
        assertNull(row(recommended, "바다"));
        tab(home, R.string.tag_list_my);
        waitFor(() -> row(mine, "바다") != null);
        assertEquals(1, mine.getCount());

        // the same tag again is refused
        tab(home, R.string.tag_list_recommend);
        waitFor(() -> row(recommended, "바다") != null);
        row(recommended, "바다").performClick();
        // Asserted with no wait, so the refusal toast must appear during the click itself.
        assertEquals("이미 등록 된 태그입니다.", ShadowToast.getTextOfLatestToast());

        // delete it from my tags
        tab(home, R.string.tag_list_my);
        waitFor(() -> row(mine, "바다") != null);
        View myTab = pages.findPageChildViewById(R.id.llMyTag);
        // Delete mode must be on first; only then does tapping the row select it for the confirm
        // button.
        myTab.findViewById(R.id.btn_del_mode).performClick();
        row(mine, "바다").performClick();
        myTab.findViewById(R.id.btn_del_ok).performClick();
        waitFor(() -> home.getString(R.string.tag_delete_complete).equals(ShadowToast.getTextOfLatestToast()));
        // The toast can come before the list reloads, so the empty list is awaited separately.
        waitFor(() -> mine.getCount() == 0);

        // a deleted tag can be added again
        tab(home, R.string.tag_list_recommend);
        waitFor(() -> row(recommended, "바다") != null);
        row(recommended, "바다").performClick();
        waitFor(() -> "\"바다\"태그가 등록 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));

        // the tag-push interval
        tab(home, R.string.tag_list_setting);
        pages.findPageChildViewById(R.id.llSetTag).findViewById(R.id.rl_tag_alarm).performClick();
        AlertDialog interval = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the entry at index 3, the fourth in the list. The last wait expects it to be shown
        // as the tag_push_week text.
        shadowOf(interval).clickOnItem(3);
        // The choice is only applied when the positive button is pressed.
        interval.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView shown = pages.findPageChildViewById(R.id.llSetTag).findViewById(R.id.tv_alarm_data);
        waitFor(() -> home.getString(R.string.tag_push_week).equals(shown.getText().toString()));
    }

    @Test
    public void tagListAddsFromSearchOpensTheTagsPhotosAndDeletes() throws Exception {
        joinAndLogin("taglist");
        // The controller is kept so the test can later run pause and resume on this activity.
        ActivityController<TagListActivity> controller = Robolectric.buildActivity(TagListActivity.class).setup();
        TagListActivity tags = controller.get();
        TagListView list = tags.findViewById(R.id.listTag);
        // A new member has no tags, so the empty-list view is the sign that loading has finished.
        waitFor(() -> tags.findViewById(R.id.linearNoTag).getVisibility() == View.VISIBLE);

        // "+" opens the add screen: popular tags, then a tag search, and the found tag is added
        tags.findViewById(9001).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(tags).getNextStartedActivityForResult();
        assertEquals(1000, forResult.requestCode);
        AddTagActivity add = Robolectric.buildActivity(AddTagActivity.class, forResult.intent).setup().get();
        AddTagListView found = add.findViewById(R.id.listTag);
        // Waits for more than one popular tag, so the later count of exactly two can only come
        // from the search result.
        waitFor(() -> found.getCount() > 1);
        ((EditText) add.findViewById(R.id.editInputText)).setText("고양");
        add.findViewById(R.id.btnSearchText).performClick();
        waitFor(() -> found.getCount() == 2 && row(found, "고양이") != null);
        row(found, "고양이").findViewById(R.id.imgbtnAddBtn).performClick();
        waitFor(() -> "\"고양이\"태그가 등록 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // the last result added: the guide to search again; back returns to the popular tags, back again closes
        waitFor(() -> add.findViewById(R.id.relaNoResult).getVisibility() == View.VISIBLE);
        add.onBackPressed();
        assertEquals(View.VISIBLE, found.getVisibility());
        assertFalse(add.isFinishing());
        add.onBackPressed();
        assertTrue(add.isFinishing());

        // back on the list, the tag is there; a tap opens the tag search with its photos
        controller.pause().resume();
        waitFor(() -> row(list, "고양이") != null);
        row(list, "고양이").performClick();
        Intent search = shadowOf(tags).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is absent, so a missing SEARCH_TYPE fails
        // this check.
        assertEquals(1000, search.getIntExtra("SEARCH_TYPE", 0));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        MultiColumnListView photos = results.findViewById(R.id.listSearchList);
        waitFor(() -> photos.getAdapter().getCount() > 0);
        assertEquals("고양이", ((EditText) results.findViewById(R.id.editInputText)).getText().toString());
        assertEquals(2, photos.getAdapter().getCount()); // seed photos 10 and 12
        // Each photo's tag text must include the tapped tag.
        for (int i = 0; i < photos.getAdapter().getCount(); i++)
            assertTrue(((PhotoListModel) photos.getAdapter().getItem(i)).getTag().contains("고양이"));

        // overflow menu > delete, select the tag, confirm
        tags.findViewById(9002).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CustomMenu);
        menu.findViewById(2).performClick();
        row(list, "고양이").performClick();
        tags.findViewById(9003).performClick();
        waitFor(() -> "태그가 삭제 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> tags.findViewById(R.id.linearNoTag).getVisibility() == View.VISIBLE);
        // After the delete, the view with id 9001, the one that opened the add screen, is visible
        // again.
        assertEquals(View.VISIBLE, tags.findViewById(9001).getVisibility());
    }
}
