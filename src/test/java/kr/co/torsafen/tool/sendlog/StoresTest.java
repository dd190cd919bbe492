/*
 * Each test opens one store on the Robolectric application context. It writes through the store's
 * add or insert method and reads back through its query method. Robolectric gives each test a
 * fresh application and file system, so every store starts empty. That is why a test can expect
 * exactly the rows it wrote.
 */
package kr.co.torsafen.tool.sendlog;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.pelrerex.mokeywallpaper_v3.data.RecentlyItemDB;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DecoItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.intropopup.IntroPopupClickDB;
import kr.co.torsafen.tool.cpi.CpiDB;
import kr.co.torsafen.tool.cpi.CpiData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.torsafen.transfer.param.SimpleParam;

/** The app's SQLite stores write a row and read it back. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cpiRecordIsKeptUntilSent() {
        CpiDB db = new CpiDB(context);
        db.addCpiData(new CpiData("tag.Complete", "com.example.game", "com.example.game", "tnk", "12", "B", "G", "", 60000));
        // The record was just added and never sent, so it is the only one waiting.
        CpiDB.CpiCursor c = db.getWaitSendServerData();
        assertEquals(1, c.getCount());
        assertEquals("com.example.game", c.getCheckPakcage());
        c.close();
    }

    @Test
    public void failedRequestIsStoredWithItsParams() {
        RequestData request = new RequestData("http://127.0.0.1/log.json");
        // The apostrophe checks that a value containing a quote is stored and read back unchanged.
        request.addParam("idx", "O'Neil");
        SendFailDB db = new SendFailDB(context);
        db.addFailRequest(request);
        RequestData[] stored = db.selectFailReqeust();
        assertEquals(1, stored.length);
        assertEquals("http://127.0.0.1/log.json", stored[0].getUri().toString());
        // The stored request is rebuilt with a SimpleParam, whose mParamList map holds the
        // parameters by name.
        assertEquals("O'Neil", ((SimpleParam) stored[0].getParam()).mParamList.get("idx"));
    }

    @Test
    public void introClickCountsForToday() {
        IntroPopupClickDB db = new IntroPopupClickDB(context);
        assertFalse(db.isClickToday("5"));
        db.addClickLog("5");
        assertTrue(db.isClickToday("5"));
        // The click is recorded for id "5" only, so id "6" stays unclicked.
        assertFalse(db.isClickToday("6"));
    }

    @Test
    public void recentItemsAreListedByProductOnce() {
        RecentlyItemDB db = new RecentlyItemDB(context);
        db.insertItem("1", "font", "Round", "o1", "l1", "N", "f1", "", "");
        // The same product is inserted twice; the query must still list it once.
        db.insertItem("1", "font", "Round", "o1", "l1", "N", "f1", "", "");
        db.insertItem("2", "singleColor", "Red", "o2", "l2", "N", "", "", "");
        DecoItemModel[] fonts = db.selectItemModel("font", "10");
        assertEquals(1, fonts.length);
        assertEquals("Round", fonts[0].title);
        // A type with no rows gives null, not an empty array.
        assertNull(db.selectItemModel("prettyColor", "10"));
    }
}
