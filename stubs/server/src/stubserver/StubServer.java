/*
 * Stand-in for the app's backend server (main API host, upload host, card-upload host and notify
 * host), which cannot be had. It answers every request the app's own code makes from a small
 * seed in stubs/server/data plus what earlier requests stored in memory (members, favourites,
 * tags, cards, logs, CPI records, premium grants).
 * Outside services (FocusM and the other ad networks, SNS providers) are not rebuilt.
 *
 * Use: StubServer s = StubServer.start(0); s.baseUrl(); ... s.stop();
 * or:  java -cp <classes>:<gson.jar> stubserver.StubServer [port] [dataDir]
 * Point the app at it with the AdminActivity host setting (http://127.0.0.1:PORT); the upload and
 * notify paths are served on the same host.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {
	/** One endpoint. */
	interface H {
		Reply handle(Req r) throws Exception;
	}

	/** URL folder to route prefix: main API (B, C), upload host (U), card upload (L), notify (N), notice pages (H). */
	private static final String[][] FOLDERS = {
			{"/json_wallpaper_v2/freewallpaper/", "B:"}, {"/json_wallpaper_v2/common/", "C:"},
			{"/uploads/wallpaper/sns/", "U:"}, {"/uploads/wallpaper/json_wallpaper/liking/", "L:"},
			{"/uploads/wallpaper/notify/", "N:"}, {"/json_wallpaper_v2/html/notice/", "H:"}};

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, H> routes = new HashMap<String, H>();
	private final String baseUrl;

	private StubServer(int port, File dataDir) throws IOException {
		store = new Store(dataDir);
		ContentApi.register(routes, store);
		MemberApi.register(routes, store);
		PromoApi.register(routes, store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		store.base = baseUrl;
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts on 127.0.0.1 (port 0 = any free port) with the seed in stubs/server/data (or -Dstubserver.data). */
	public static StubServer start(int port) throws IOException {
		return start(port, new File(System.getProperty("stubserver.data", "stubs/server/data")));
	}

	public static StubServer start(int port, File dataDir) throws IOException {
		StubServer s = new StubServer(port, dataDir);
		s.http.start();
		return s;
	}

	/** e.g. "http://127.0.0.1:PORT"; the app's base host, upload domain and notify host all point here. */
	public String baseUrl() {
		return baseUrl;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---------------------------------------------------------------- seed and state, for tests

	/** Seed categories in list order: idx to title (1 = newest, 2 = BEST, 3 = user cards, 4.. = tabs). */
	public Map<String, String> categories() {
		synchronized (store) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Store.Category c : store.categories)
				m.put(c.idx, c.title);
			return m;
		}
	}

	/** Wallpaper ids of one category ("1" = all), newest first, as wp_photo_list_gate.php pages them. */
	public List<String> photoIds(String categoryIdx) {
		synchronized (store) {
			List<Store.Photo> list = new ArrayList<Store.Photo>();
			for (Store.Photo p : store.wall.values())
				if ("1".equals(categoryIdx) || String.valueOf(p.category).equals(categoryIdx))
					list.add(p);
			List<String> ids = new ArrayList<String>();
			for (Store.Photo p : store.newest(list))
				ids.add(String.valueOf(p.idx));
			return ids;
		}
	}

	/** Counts of every log/stat call so far (e.g. "stat:PHOTO_DETAIL", "push:12:C", "photo:SAVE:W3"). */
	public Map<String, Integer> counters() {
		synchronized (store) {
			return new TreeMap<String, Integer>(store.counters);
		}
	}

	/** Number of members (seed card authors included). */
	public int memberCount() {
		synchronized (store) {
			return store.members.size();
		}
	}

	/** CPI records stored from the *_log.json batches, each with its source (banner, event, popup, premium). */
	public List<Map<String, String>> cpiRecords() {
		synchronized (store) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Map<String, String> rec : store.cpi)
				list.add(new LinkedHashMap<String, String>(rec));
			return list;
		}
	}

	/** Registered devices: guid to the fields last sent (deviceIdx, firstRunningDate, regIdCheckYn, ...). */
	public Map<String, Map<String, String>> devices() {
		synchronized (store) {
			Map<String, Map<String, String>> m = new LinkedHashMap<String, Map<String, String>>();
			for (Map.Entry<String, Map<String, String>> e : store.devices.entrySet())
				m.put(e.getKey(), new LinkedHashMap<String, String>(e.getValue()));
			return m;
		}
	}

	/** Absolute URL of a seed image file in data/img. */
	public String imageUrl(String file) {
		return store.url(file);
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			reply = route(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.raw(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		}
		byte[] body = reply.body();
		ex.getResponseHeaders().set("Content-Type", reply.type());
		ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private Reply route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/") || path.startsWith("/share/")) {
			ex.getRequestBody().close();
			synchronized (store) {
				return path.startsWith("/files/") ? file(path.substring(7)) : share(path.substring(7));
			}
		}
		for (String[] f : FOLDERS)
			if (path.startsWith(f[0])) {
				H h = routes.get(f[1] + path.substring(f[0].length()));
				if (h == null)
					break;
				Req r = new Req(ex);
				synchronized (store) {
					return h.handle(r);
				}
			}
		return Reply.notFound();
	}

	/** Seed images (img/), the font (font/) and uploaded card images (cards/). */
	private Reply file(String rel) throws IOException {
		if (rel.contains("..") || rel.indexOf('/') != rel.lastIndexOf('/'))
			return Reply.notFound();
		if (rel.startsWith("cards/")) {
			byte[] b = store.uploads.get(rel.substring(6));
			return b == null ? Reply.notFound() : Reply.raw(200, "image/jpeg", b);
		}
		if (!rel.startsWith("img/") && !rel.startsWith("font/"))
			return Reply.notFound();
		File f = new File(store.dir, rel);
		if (!f.isFile())
			return Reply.notFound();
		String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".ttf") ? "font/ttf" : "application/octet-stream";
		return Reply.raw(200, type, Files.readAllBytes(f.toPath()));
	}

	/** The public landing page a shared photo links to (/share/W12, /share/U3). */
	private Reply share(String id) {
		Store.Photo p = id.length() > 1 ? store.photo(id.substring(0, 1), id.substring(1)) : null;
		if (p == null || !store.visible(p, null))
			return Reply.notFound();
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + PromoApi.esc(p.title) + "</title></head><body><h3>"
				+ PromoApi.esc(p.title) + "</h3><img src=\"" + store.photoUrl(p) + "\"></body></html>");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StubServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}
}
