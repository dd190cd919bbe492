package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The seed read from the data folder, and everything requests add in memory. Seed dates are given
 * as days before the start, so "newest", "this week" and running contests stay meaningful.
 * Callers hold the Store's lock (StubServer runs each request synchronized on it).
 */
final class Store {
	static final long DAY = 24L * 60 * 60 * 1000;

	static final class Category {
		String idx, title, content, grade, file, customType;
	}

	/** Licence code of a user card (the detail screens parse it as an int). */
	static final String USER_LICENSE = "0";

	/** A wallpaper (flag W) or a user one-line card (flag U). */
	static final class Photo {
		int idx, category, likes, saves, daysAgo, w, h;
		String flag = "W", title = "", content = "", file = "", license = "0", licenseTxt = "", author = "", resolution = "";
		String outLinkUrl = "", outLinkTxt = "";
		List<String> tags = new ArrayList<String>();
		boolean premium;
		long created;
		// user cards
		int owner, bg, contest, contestSaves;
		String fileGubun = "";
		boolean open = true;
		Set<String> claimers = new HashSet<String>();
	}

	static final class Tag {
		int idx, daysAgo;
		String title;
		long created;
	}

	static final class Item {
		int idx, clicks, daysAgo;
		String product, group, title, file = "", font = "";
		boolean premium;
		@SerializedName("default")
		boolean starter;
		long created;
	}

	static final class Contest {
		int idx, startDaysAgo, endDaysAgo;
		String title, product, file, landingUrl;
		long start, end;
	}

	static final class Member {
		int idx;
		String id = "", pwd = "", email = "", phone = "", gubun = "", snsNum = "", nickName = "", sex = "", year = "", sec = "";
		String noticePush = "Y", tagPush = "1", heartPush = "Y";
		boolean blocked;
		long joined;
		/** "W:12" or "U:3" to the time it was liked. */
		final Map<String, Long> likes = new LinkedHashMap<String, Long>();
		/** Subscribed tag to the time it was last checked. */
		final Map<Integer, Long> tags = new LinkedHashMap<Integer, Long>();
		final List<Long> saves = new ArrayList<Long>();
	}

	final File dir;
	final long start = System.currentTimeMillis();
	String base = "";

	final JsonObject config, promo;
	final List<Category> categories;
	final Map<Integer, Photo> wall = new LinkedHashMap<Integer, Photo>();
	final Map<Integer, Photo> cards = new LinkedHashMap<Integer, Photo>();
	final Map<Integer, Tag> tags = new LinkedHashMap<Integer, Tag>();
	final List<Item> items;
	final List<Contest> contests;
	final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
	/** Every search: keyword and time (the seed counts are spread over their day). */
	final List<Object[]> searches = new ArrayList<Object[]>();
	final Map<String, Integer> counters = new TreeMap<String, Integer>();
	final List<Map<String, String>> cpi = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	final Map<String, Map<String, String>> devices = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Map<String, Integer> uploadOwner = new HashMap<String, Integer>();
	/** Left members: "gubun:id" to the time they left (re-join is refused for 7 days). */
	final Map<String, Long> left = new HashMap<String, Long>();
	final Map<String, Long> premiumUntil = new HashMap<String, Long>();
	final Set<String> claimed = new HashSet<String>();
	int nextMember, nextCard, nextTag, nextUpload = 1, nextDevice = 1;

	Store(File dir) throws IOException {
		this.dir = dir;
		Gson g = new Gson();
		config = read("config.json", JsonObject.class);
		promo = read("promo.json", JsonObject.class);
		categories = read("categories.json", new TypeToken<List<Category>>() {}.getType());

		JsonObject tagSeed = read("tags.json", JsonObject.class);
		for (JsonElement e : tagSeed.getAsJsonArray("tags")) {
			Tag t = g.fromJson(e, Tag.class);
			t.created = ago(t.daysAgo, t.idx);
			tags.put(t.idx, t);
			nextTag = Math.max(nextTag, t.idx + 1);
		}
		for (JsonElement e : tagSeed.getAsJsonArray("keywords")) {
			JsonObject k = e.getAsJsonObject();
			for (int i = 0; i < k.get("count").getAsInt(); i++)
				searches.add(new Object[] {k.get("search").getAsString(), ago(k.get("daysAgo").getAsInt(), i)});
		}

		List<Photo> seed = read("photos.json", new TypeToken<List<Photo>>() {}.getType());
		for (Photo p : seed) {
			p.flag = "W";
			p.created = ago(p.daysAgo, p.idx);
			size(p);
			for (String t : p.tags)
				tag(t);
			wall.put(p.idx, p);
		}

		JsonObject oneline = read("oneline.json", JsonObject.class);
		for (JsonElement e : oneline.getAsJsonArray("authors")) {
			Member m = new Member();
			m.idx = e.getAsJsonObject().get("idx").getAsInt();
			m.nickName = e.getAsJsonObject().get("nickName").getAsString();
			m.joined = ago(90, m.idx);
			members.put(m.idx, m);
			nextMember = Math.max(nextMember, m.idx + 1);
		}
		nextMember = Math.max(nextMember, 101);
		contests = g.fromJson(oneline.get("contests"), new TypeToken<List<Contest>>() {}.getType());
		for (Contest c : contests) {
			c.start = ago(c.startDaysAgo, 0);
			c.end = ago(c.endDaysAgo, 0);
		}
		List<Photo> seedCards = g.fromJson(oneline.get("cards"), new TypeToken<List<Photo>>() {}.getType());
		for (Photo p : seedCards) {
			p.flag = "U";
			p.license = USER_LICENSE;
			p.created = ago(p.daysAgo, p.idx);
			size(p);
			cards.put(p.idx, p);
			nextCard = Math.max(nextCard, p.idx + 1);
		}

		items = read("itemshop.json", new TypeToken<List<Item>>() {}.getType());
		for (Item i : items)
			i.created = ago(i.daysAgo, i.idx);
	}

	private <T> T read(String name, java.lang.reflect.Type type) throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8);
		try {
			return new Gson().fromJson(in, type);
		} finally {
			in.close();
		}
	}

	/** Seed time: noon of the day that many days before the start, less a few minutes per idx. */
	private long ago(int days, int idx) {
		long noon = start - start % DAY + DAY / 2;
		return noon - days * DAY - idx * 60000L;
	}

	/** Width and height from the PNG header (bytes 16..23). */
	private void size(Photo p) throws IOException {
		File f = new File(dir, "img/" + p.file);
		if (!f.isFile())
			return;
		byte[] b = Files.readAllBytes(f.toPath());
		p.w = ((b[16] & 0xff) << 24) | ((b[17] & 0xff) << 16) | ((b[18] & 0xff) << 8) | (b[19] & 0xff);
		p.h = ((b[20] & 0xff) << 24) | ((b[21] & 0xff) << 16) | ((b[22] & 0xff) << 8) | (b[23] & 0xff);
	}

	// ---------------------------------------------------------------- shared lookups

	/** Finds a tag by title (case-insensitive), creating it if asked. */
	Tag tag(String title) {
		for (Tag t : tags.values())
			if (t.title.equalsIgnoreCase(title))
				return t;
		Tag t = new Tag();
		t.idx = nextTag++;
		t.title = title;
		t.created = System.currentTimeMillis();
		tags.put(t.idx, t);
		return t;
	}

	Tag findTag(String title) {
		for (Tag t : tags.values())
			if (t.title.equalsIgnoreCase(title))
				return t;
		return null;
	}

	/** The logged-in member: memberSec must match, and memberIdx too when it is sent. */
	Member me(Req r) {
		Member m = bySec(r);
		if (m == null)
			return null;
		String idx = r.p("memberIdx");
		return idx.isEmpty() || idx.equals(String.valueOf(m.idx)) ? m : null;
	}

	/** The member whose session key is memberSec, whatever memberIdx says (it may name another member). */
	Member bySec(Req r) {
		String sec = r.tok("memberSec");
		if (sec.isEmpty())
			return null;
		for (Member m : members.values())
			if (sec.equals(m.sec))
				return m;
		return null;
	}

	Member member(String idx) {
		try {
			return members.get(Integer.parseInt(idx.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	Photo photo(String flag, String idx) {
		try {
			return ("U".equals(flag) ? cards : wall).get(Integer.parseInt(idx.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Likes: hearts given plus members who keep it in their favourites. */
	int likes(Photo p) {
		int n = p.likes;
		String key = p.flag + ":" + p.idx;
		for (Member m : members.values())
			if (m.likes.containsKey(key))
				n++;
		return n;
	}

	/** Public cards, and private or reported ones only for their owner; wallpapers always. */
	boolean visible(Photo p, Member viewer) {
		if ("W".equals(p.flag))
			return true;
		if (viewer != null && viewer.idx == p.owner)
			return true;
		return p.open && p.claimers.size() < 3;
	}

	Contest contest(int idx) {
		for (Contest c : contests)
			if (c.idx == idx)
				return c;
		return null;
	}

	/** The contest running now, or null. */
	Contest running() {
		long now = System.currentTimeMillis();
		for (Contest c : contests)
			if (c.start <= now && now <= c.end)
				return c;
		return null;
	}

	List<Photo> newest(List<Photo> list) {
		Collections.sort(list, new Comparator<Photo>() {
			public int compare(Photo a, Photo b) {
				return a.created != b.created ? Long.compare(b.created, a.created) : b.idx - a.idx;
			}
		});
		return list;
	}

	List<Photo> best(List<Photo> list) {
		final Map<Photo, Integer> score = new HashMap<Photo, Integer>();
		for (Photo p : list)
			score.put(p, likes(p));
		newest(list);
		Collections.sort(list, new Comparator<Photo>() {
			public int compare(Photo a, Photo b) {
				int d = score.get(b) - score.get(a);
				return d != 0 ? d : b.saves - a.saves;
			}
		});
		return list;
	}

	String url(String file) {
		return file == null || file.isEmpty() ? "" : base + "/files/img/" + file;
	}

	String photoUrl(Photo p) {
		return uploads.containsKey(p.file) ? base + "/files/cards/" + p.file : url(p.file);
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(t));
	}

	/** The 52-key photo row every list parser reads (PhotoListModel.CreateDataModel). */
	Map<String, String> row(Photo p) {
		StringBuilder tagTitles = new StringBuilder(), tagIdx = new StringBuilder();
		for (String t : p.tags) {
			Tag tag = findTag(t);
			if (tag == null)
				continue;
			if (tagTitles.length() > 0) {
				tagTitles.append(',');
				tagIdx.append(',');
			}
			tagTitles.append(tag.title);
			tagIdx.append(tag.idx);
		}
		boolean user = "U".equals(p.flag);
		Member owner = user ? members.get(p.owner) : null;
		Contest c = user ? contest(p.contest) : null;
		String img = photoUrl(p);
		return Reply.map("idx", p.idx, "imgNum", p.idx, "imgTitle", p.title, "share", "", "background", user ? p.bg : "",
				"contentsLevel", "", "contentsKind", "", "linkTxt", "", "linkYn", "N", "imgContent", p.content,
				"imgWidth", p.w, "imgHeight", p.h, "imgListUrl", img, "imgInfoUrl", img, "imgBackUrl", img, "imgOrgUrl", img,
				"uploadDate", date(p.created), "saveCnt", p.saves, "heartCnt", likes(p), "license", p.license,
				"licenseTxt", p.licenseTxt, "authorImg", "", "authorName", p.author, "authorId", "", "authorArea", "",
				"authorComment", "", "authorPhoto", "", "tag", tagTitles, "tagIdx", tagIdx, "premium", p.premium ? "Y" : "N",
				"nickName", owner != null ? owner.nickName : "", "contestIdx", c != null ? c.idx : "",
				"contestTitle", c != null ? c.title : "", "contestStartDate", c != null ? date(c.start) : "",
				"contestEndDate", c != null ? date(c.end) : "", "contestProduct", c != null ? c.product : "",
				"contestSaveCnt", c != null ? p.contestSaves : "", "fileGubun", p.fileGubun,
				"memberInfoIdx", user ? p.owner : "", "orgAuthorImg", "", "orgAuthorName", "", "orgAuthorId", "",
				"orgAuthorArea", "", "orgAuthorComment", "", "orgAuthorPhoto", "", "shareLandingUrl", shareUrl(p),
				"outLinkYn", p.outLinkUrl.isEmpty() ? "N" : "Y", "outLinkForm", "", "outLinkUrl", p.outLinkUrl,
				"outLinktxt", p.outLinkTxt, "resolution", p.resolution, "vFlag", p.open ? "Y" : "N");
	}

	String shareUrl(Photo p) {
		return base + "/share/" + p.flag + p.idx;
	}

	void count(String key) {
		Integer n = counters.get(key);
		counters.put(key, n == null ? 1 : n + 1);
	}

	// ---------------------------------------------------------------- premium

	/** Who premium days belong to: the logged-in member, else the device (guid). */
	String holder(Req r) {
		Member m = me(r);
		if (m != null)
			return "m" + m.idx;
		String guid = r.p("guid");
		return guid.isEmpty() ? null : "g" + guid;
	}

	int premiumDays(String holder) {
		Long until = holder == null ? null : premiumUntil.get(holder);
		long now = System.currentTimeMillis();
		return until == null || until <= now ? 0 : (int) ((until - now + DAY - 1) / DAY);
	}

	JsonArray promo(String key) {
		return promo.getAsJsonArray(key);
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	long promoTime(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null ? 0 : ago(e.getAsInt(), 0);
	}
}
