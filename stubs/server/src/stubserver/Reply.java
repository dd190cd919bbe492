package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's reply envelope, {"item":{"resultCode":"0","resultMsg":"OK",...},"itemArray":[...]},
 * with every value a string, and the paging header (page, totalPage, totalItem) the lists read.
 * Raw replies (files, HTML, 404) are Reply objects too, built with {@link #raw}.
 */
final class Reply {
	static final int PAGE_SIZE = 20;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final Map<String, String> item = new LinkedHashMap<String, String>();
	final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private int status = 200;
	private String type;
	private byte[] body;

	static Reply ok() {
		Reply r = new Reply();
		r.item.put("resultCode", "0");
		r.item.put("resultMsg", "OK");
		return r;
	}

	/** Not OK: the app shows resultMsg (or its retry dialog). */
	static Reply fail(String msg) {
		Reply r = new Reply();
		r.item.put("resultCode", "1");
		r.item.put("resultMsg", msg);
		return r;
	}

	/** OK envelope carrying errCode/errMsg, for the calls that test errCode > 0. */
	static Reply err(int code, String msg) {
		return ok().put("errCode", code).put("errMsg", code == 0 ? "" : msg);
	}

	static Reply raw(int status, String type, byte[] body) {
		Reply r = new Reply();
		r.status = status;
		r.type = type;
		r.body = body;
		return r;
	}

	static Reply html(String html) {
		return raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static Reply notFound() {
		return raw(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	Reply put(String key, Object value) {
		item.put(key, value == null ? "" : String.valueOf(value));
		return this;
	}

	Reply row(Map<String, String> row) {
		rows.add(row);
		return this;
	}

	/** All rows, with totalItem equal to their count (for lists that are one page). */
	Reply all(List<Map<String, String>> list) {
		rows.addAll(list);
		return put("totalItem", rows.size());
	}

	/** One page of list (1-based; a missing or bad page is 1) and its paging header. */
	<T> Reply page(List<T> list, int page, int size, Row<T> f) {
		if (page < 1)
			page = 1;
		int total = list.size();
		put("page", page);
		put("totalPage", (total + size - 1) / size);
		put("totalItem", total);
		for (int i = (page - 1) * size; i < Math.min(total, page * size); i++)
			rows.add(f.row(list.get(i)));
		return this;
	}

	interface Row<T> {
		Map<String, String> row(T t);
	}

	static Map<String, String> map(Object... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		return m;
	}

	int status() {
		return status;
	}

	String type() {
		return type != null ? type : "application/json; charset=UTF-8";
	}

	byte[] body() {
		if (body != null)
			return body;
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		root.put("item", item);
		root.put("itemArray", rows);
		return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
	}

	String json() {
		return new String(body(), StandardCharsets.UTF_8);
	}
}
