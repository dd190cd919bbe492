/*
 * Tests that JsonParser delivers its result through the listener: the header object becomes item
 * values, the rows array becomes indexed rows, and the given error code is always passed on as the
 * state. A body that is not JSON still gives state 0 but no data. A nonzero code gives no data
 * even when the body is valid JSON.
 */
package kr.co.torsafen.parser.json;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.torsafen.parser.ResponseData;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {
    /**
     * Starts at -1 so that a listener that was never called can be told apart from a delivered 0.
     */
    private int state = -1;
    private ResponseData data;

    private void parse(int errorCode, String body) {
        JsonParser parser = new JsonParser();
        // The asserts run right after recvData returns, so the listener must be called
        // synchronously.
        parser.setOnResponseListener((code, rd) -> { state = code; data = rd; });
        parser.recvData(errorCode, body);
    }

    @Test
    public void replyBecomesHeaderAndRows() {
        parse(0, "{\"item\":{\"resultCode\":\"0\",\"resultMsg\":\"OK\",\"totalPage\":\"3\"},"
                + "\"itemArray\":[{\"idx\":\"7\",\"title\":\"sea\"},{\"idx\":\"9\",\"title\":\"sky\"}]}");
        assertEquals(0, state);
        assertEquals("3", data.getItemValue("totalPage"));
        assertEquals(2, data.getItemArrayCount());
        // Row indexes start at zero: index 1 is the second row, "sky".
        assertEquals("sky", data.getItemArrayValue(1, "title"));
    }

    @Test
    public void replyThatIsNotJsonGivesNoData() {
        parse(0, "<html>busy</html>");
        assertEquals(0, state);
        assertNull(data);
    }

    @Test
    public void transportErrorSkipsParsing() {
        parse(2, "{\"item\":{}}");
        assertEquals(2, state);
        assertNull(data);
    }
}
