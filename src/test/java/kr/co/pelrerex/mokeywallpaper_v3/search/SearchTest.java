/*
 * Tests keyword search and tag photo lists against the test server's seed data. openSearch() opens
 * SearchActivity the way MainListActivity's search button does. search() types a word and presses
 * the search button, and results are read from the MultiColumnListView adapter while messages are
 * read through ShadowToast. The @Before step clears static Constans paging and premium fields so
 * page counts from an earlier test do not carry over. textView() finds a tag chip by its exact
 * text for the tag tests.
 */
package kr.co.pelrerex.mokeywallpaper_v3.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.ServerTestBase;
import kr.co.pelrerex.mokeywallpaper_v3.activity.BtnTagImageListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.LandingImageDetail;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MainListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineDecoActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagImageListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.admin.AdminActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.layout.RightSideMenuLayout;
import kr.co.pelrerex.mokeywallpaper_v3.listview.MultiColumnListView;
import kr.co.pelrerex.mokeywallpaper_v3.listview.RecommendSearchListView;
import kr.co.pelrerex.mokeywallpaper_v3.view.internal.PLA_AdapterView;

/** Keyword search and a tag's photos from a detail screen's tag chip. */
public class SearchTest extends ServerTestBase {

    @Before
    public void reset() {
        grantAppPermissions();
        // premiumDate starts empty here; tagChipShowsThePhotosOfThatTag sets it to "30" just
        // before opening a photo.
        Constans.premiumDate = "";
        Constans.searchTotalPage = 0;
        Constans.tagImgTotalPage = 0;
    }

    /** The search screen as the main screen's search button opens it (keyword mode, no extras). */
    static SearchActivity openSearch() {
        MainListActivity main = Robolectric.buildActivity(MainListActivity.class).setup().get();
        main.findViewById(R.id.btnSearch).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The search button opens keyword mode, so the start intent has no extras at all.
        assertNull(next.getExtras());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    static void search(SearchActivity s, String word) {
        ((EditText) s.findViewById(R.id.editInputText)).setText(word);
        s.findViewById(R.id.btnSearchText).performClick();
    }

    static boolean has(PhotoListModel p, String word) {
        // Title, content and tag are joined into one string, so a match in any of the three counts
        // as containing the word.
        return (p.getImgTitle() + p.getImgContent() + p.getTag()).contains(word);
    }

    static View textView(View v, String text) {
        // Depth-first walk that returns the first TextView whose whole text equals the target. It
        // returns null when no view in the tree matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = textView(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void popularKeywordFindsOnlyMatchingPhotosAndOpensTheDrawer() {
        SearchActivity s = openSearch();
        RecommendSearchListView keywords = s.findViewById(R.id.listRecommmendList);
        // Popular keywords load asynchronously, so the first keyword is read only after the list
        // has items.
        waitFor(() -> keywords.getCount() > 0);
        String word = keywords.getKeyword(0);
        assertEquals("하늘", word); // most searched in the seed
        keywords.performItemClick(null, 0, 0);

        MultiColumnListView list = s.findViewById(R.id.listSearchList);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Once results arrive, the popular-keyword panel is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.linearRecommadSearchList).getVisibility());
        int n = list.getAdapter().getCount();
        for (int i = 0; i < n; i++)
            assertTrue(has((PhotoListModel) list.getAdapter().getItem(i), word));
        assertEquals(4, n); // seed photos 1, 2, 3 and 6 mention 하늘

        // a free photo opens the detail drawer
        int free = 0;
        while ("Y".equals(((PhotoListModel) list.getAdapter().getItem(free)).getPremium())) free++;
        // The loop above skips photos whose premium flag is "Y", so the tap goes to the first free
        // photo in the results, which the seed data provides.
        list.getOnItemClickListener().onItemClick(list, null, free, 0);
        DrawerLayout drawer = s.findViewById(R.id.drawer_layout);
        RightSideMenuLayout menu = s.findViewById(R.id.right_side_menu_layout);
        waitFor(() -> {
            drawer.computeScroll(); // the drawer slides on draw passes, which Robolectric does not run
            return drawer.isDrawerOpen(menu);
        });
    }

    @Test
    public void emptyBannedUnknownAndAdminKeywords() {
        SearchActivity s = openSearch();
        MultiColumnListView list = s.findViewById(R.id.listSearchList);

        search(s, "");
        // An empty word shows the prompt toast and leaves the result list empty.
        assertEquals("검색어를 입력해 주세요", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());

        // The banned-word list loads asynchronously. Checking a banned word before it is loaded
        // could let the word through to a search.
        waitFor(() -> OnelineDecoActivity.getBanwordContents(app) != null);
        search(s, "바보야");
        assertEquals("금지어가 포함되어있습니다.", ShadowToast.getTextOfLatestToast());

        search(s, "없는검색어");
        // An unknown word shows the no-result panel asynchronously, with the word in quotes in its
        // text.
        waitFor(() -> s.findViewById(R.id.relaNoResult).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) s.findViewById(R.id.textNoSearch)).getText().toString().contains("'없는검색어'"));
        assertEquals(0, list.getAdapter().getCount());

        search(s, "YOUR_ADMIN_KEYWORD");
        // This keyword opens AdminActivity instead of running a search.
        assertEquals(AdminActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagChipShowsThePhotosOfThatTag() {
        Intent landing = new Intent(app, LandingImageDetail.class);
        landing.putExtra("image_idx", "2");
        landing.putExtra("image_flag", "W");
        LandingImageDetail detail = Robolectric.buildActivity(LandingImageDetail.class, landing).setup().get();
        // The detail screen for seed photo 2 (flag W) builds its tag chips asynchronously, so the
        // test waits until a chip with the text 구름 exists before clicking it.
        waitFor(() -> textView(detail.getWindow().getDecorView(), "구름") != null);
        textView(detail.getWindow().getDecorView(), "구름").performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TagImageListActivity.class.getName(), next.getComponent().getClassName());
        // The chip also passes a TagIdx extra, which the BtnTagImageListActivity check further
        // down reuses.
        assertEquals("구름", next.getStringExtra("TagNm"));

        TagImageListActivity tags = Robolectric.buildActivity(TagImageListActivity.class, next).setup().get();
        MultiColumnListView list = tags.findViewById(R.id.listTagImageList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("구름", ((TextView) tags.findViewById(R.id.textActionTitle)).getText().toString());
        assertEquals(2, list.getAdapter().getCount()); // seed photos 2 and 3
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            assertTrue(((PhotoListModel) list.getAdapter().getItem(i)).getTag().contains("구름"));

        Constans.premiumDate = "30";
        // With premiumDate set to "30", tapping item 0, which is seed photo 2, starts
        // TagImageDetailActivity with that photo's idx "2".
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        Intent open = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagImageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("idx"));

        // the wallpaper detail's chip opens the same list in BtnTagImageListActivity
        Intent chip = new Intent(app, BtnTagImageListActivity.class);
        chip.putExtra("TagNm", "구름");
        // The same tag name and TagIdx given to BtnTagImageListActivity must list the same two
        // seed photos.
        chip.putExtra("TagIdx", next.getStringExtra("TagIdx"));
        BtnTagImageListActivity btn = Robolectric.buildActivity(BtnTagImageListActivity.class, chip).setup().get();
        MultiColumnListView btnList = btn.findViewById(R.id.listTagImageList);
        waitFor(() -> btnList.getAdapter() != null && btnList.getAdapter().getCount() > 0);
        assertEquals(2, btnList.getAdapter().getCount());
    }
}
