/*
 * Serves the wallpaper, category, search, tag, one-line card and item-shop endpoints by putting
 * one handler per script name into the shared route map. Each handler reads its parameters from a
 * Req, reads or changes the in-memory Store (photos, cards, tags, member likes and subscriptions,
 * counters, search history, uploads), then builds a Reply. Lists are filtered, put in order with
 * the Store's newest or best sort, and paged through Reply.page with the Store's row mapper. Some
 * calls depend on earlier ones: a card can be registered only after its image was uploaded by the
 * same member. Refusals come back as Reply.fail with a message for the user.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Store.Contest;
import stubserver.Store.Item;
import stubserver.Store.Member;
import stubserver.Store.Photo;
import stubserver.Store.Tag;

/**
 * Wallpapers, categories, search, tags, one-line cards and the item shop.
 */
final class ContentApi {
	/**
	 * The Store that every handler reads and writes; the handlers keep no state of their own.
	 */
	private final Store s;

	private ContentApi(Store s) {
		this.s = s;
	}

	/**
	 * Each key is a one-letter prefix, a colon and the endpoint file name. Handlers that ignore
	 * the request are wrapped in lambdas, and the rest are bound as method references.
	 */
	static void register(Map<String, StubServer.H> routes, Store store) {
		final ContentApi a = new ContentApi(store);
		routes.put("B:wp_category_list.json", r -> a.categoryList());
		routes.put("B:wp_photo_list_gate.php", a::listGate);
		routes.put("B:wp_photo_list.json", a::favourites);
		routes.put("B:wp_photo_detail.json", a::detail);
		routes.put("B:wp_photo_process.json", a::process);
		routes.put("B:wp_photo_search_list.json", a::search);
		routes.put("B:wp_best_keyword_list.json", r -> a.bestKeywords());
		routes.put("B:wp_photo_tag_search_list.json", a::tagPhotos);
		routes.put("B:wp_popular_tag_list.json", r -> a.popularTags());
		routes.put("B:wp_tag_search_list.json", a::tagSearch);
		routes.put("B:wp_user_tag_list.json", a::userTags);
		routes.put("B:wp_user_tag_insert.json", a::userTagInsert);
		routes.put("B:wp_user_tag_delete.json", a::userTagDelete);
		routes.put("B:wp_user_tag_check.json", a::userTagCheck);
		routes.put("B:wp_user_photo_list.json", a::userPhotos);
		routes.put("B:wp_line_photo_list.json", a::linePhotos);
		routes.put("B:wp_line_photo_contest_list.json", r -> a.contestList());
		routes.put("B:wp_line_photo_contest_hallfame_list.json", r -> a.hallOfFame());
		routes.put("B:wp_share_landing_url.json", a::shareUrl);
		routes.put("C:itemshop_list.json", a::itemshop);
		routes.put("B:wp_item_line_log.json", a::itemLog);
		// The banned-word route sends the configured regex list joined with commas.
		routes.put("C:itemshop_ban_keyword.json", r -> Reply.ok().put("banKeyword", a.join(store.config.getAsJsonArray("banKeywords"))));
		routes.put("C:wp_add_flag_check.json", a::addFlagCheck);
		routes.put("L:lines_file_upload.json", a::upload);
		routes.put("C:lines_img_process.json", a::cardProcess);
	}

	// ---------------------------------------------------------------- categories and lists

	private Reply categoryList() {
		// Creation time of the newest wallpaper, or 0 when there are none.
		long newest = 0;
		for (Photo p : s.wall.values())
			newest = Math.max(newest, p.created);
		long tagNewest = 0;
		for (Tag t : s.tags.values())
			tagNewest = Math.max(tagNewest, t.created);
		Contest running = s.running();
		// True as soon as any contest has ended, whether or not it had entries.
		boolean fame = false;
		for (Contest c : s.contests)
			fame |= c.end < System.currentTimeMillis();
		String contestYn = running != null ? "Y" : "N", fameYn = fame ? "Y" : "N";

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Categories 1 and 2 take the newest wallpaper of any category, and the others take only
		// their own. Category 3 also counts every card.
		for (Store.Category c : s.categories) {
			long upload = 0;
			for (Photo p : s.wall.values())
				if ("1".equals(c.idx) || "2".equals(c.idx) || String.valueOf(p.category).equals(c.idx))
					upload = Math.max(upload, p.created);
			if ("3".equals(c.idx))
				for (Photo p : s.cards.values())
					upload = Math.max(upload, p.created);
			// Only category 3 carries the contest and hall-of-fame flags; every other row gets N.
			boolean user = "3".equals(c.idx);
			rows.add(Reply.map("idx", c.idx, "title", c.title, "content", c.content, "grade", c.grade, "imgUrl", s.url(c.file),
					"uploadDate", upload == 0 ? "" : Store.date(upload), "contestYn", user ? contestYn : "N",
					"hallfameYn", user ? fameYn : "N", "customType", c.customType));
		}
		// The event time is the latest start among events, and the notice time is the latest
		// notice.
		long event = 0, notice = 0;
		String noticeIdx = "";
		for (com.google.gson.JsonElement e : s.promo("events"))
			event = Math.max(event, s.promoTime(e.getAsJsonObject(), "startDaysAgo"));
		for (com.google.gson.JsonElement e : s.promo("notices")) {
			long t = s.promoTime(e.getAsJsonObject(), "daysAgo");
			// With >=, when two notices have the same time, the idx of the one listed later wins.
			if (t >= notice) {
				notice = t;
				noticeIdx = Store.s(e.getAsJsonObject(), "idx");
			}
		}
		return Reply.ok().put("contestYn", contestYn).put("hallfameYn", fameYn)
				.put("eventCreated", event == 0 ? "" : Store.date(event)).put("noticeCreated", notice == 0 ? "" : Store.date(notice))
				.put("noticeIdx", noticeIdx).put("tagCreated", Store.date(tagNewest)).put("photoNewCreated", Store.date(newest))
				.all(rows);
	}

	/** Category 1 = all newest; 2 = BEST of the week or month; 3 = public cards; else one category, NEW or BEST. */
	private Reply listGate(Req r) {
		String cat = r.p("categoryIdx"), ord = r.p("ordKind");
		List<Photo> list = new ArrayList<Photo>();
		String title = "";
		// The title stays empty when no category has this idx.
		for (Store.Category c : s.categories)
			if (c.idx.equals(cat))
				title = c.title;
		// The card category lists only open cards that the asker may see.
		if ("3".equals(cat)) {
			Member me = s.me(r);
			for (Photo p : s.cards.values())
				if (p.open && s.visible(p, me))
					list.add(p);
			s.newest(list);
		} else if ("2".equals(cat)) {
			// The BEST window is 30 days for MONTH and 7 days for anything else, such as WEEK or
			// no ordKind at all.
			long from = System.currentTimeMillis() - ("MONTH".equals(ord) ? 30 : 7) * Store.DAY;
			for (Photo p : s.wall.values())
				if (p.created >= from)
					list.add(p);
			s.best(list);
		} else if (cat.isEmpty() || "1".equals(cat) || title.isEmpty() && !cat.matches("\\d+")) {
			list.addAll(s.wall.values());
			s.newest(list);
		} else {
			for (Photo p : s.wall.values())
				if (String.valueOf(p.category).equals(cat))
					list.add(p);
			if ("BEST".equals(ord))
				s.best(list);
			else
				s.newest(list);
		}
		return Reply.ok().put("categoryTitle", title).page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	/** Favourites: the member's likes of one flag (newest like first), or the device's own id list. */
	private Reply favourites(Req r) {
		String flag = "U".equals(r.p("photoFlag")) ? "U" : "W";
		Member me = s.me(r);
		List<Photo> list = new ArrayList<Photo>();
		if (me != null) {
			// Like keys look like "W:15". Their order is reversed so that the most recently stored
			// like comes first.
			List<String> keys = new ArrayList<String>(me.likes.keySet());
			Collections.reverse(keys);
			for (String k : keys)
				if (k.startsWith(flag + ":")) {
					// substring(2) drops the one-letter flag and the colon, so "W:15" becomes
					// "15".
					Photo p = s.photo(flag, k.substring(2));
					if (p != null && s.visible(p, me))
						list.add(p);
				}
		} else if (!r.p("memberIdx").isEmpty() && !r.has("arrayIdx")) {
			return Reply.fail("로그인이 필요합니다.");
		} else {
			String[] ids = r.list("arrayIdx");
			// The ids are walked backwards so the last id sent comes first. Duplicates and missing
			// or hidden photos are dropped.
			for (int i = ids.length - 1; i >= 0; i--) {
				Photo p = s.photo(flag, ids[i]);
				if (p != null && s.visible(p, null) && !list.contains(p))
					list.add(p);
			}
		}
		return Reply.ok().page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	private Reply detail(Req r) {
		Photo p = s.photo(r.p("photoFlag"), r.p("idx"));
		// A missing photo and one the asker may not see get the same message.
		if (p == null || !s.visible(p, s.me(r)))
			return Reply.fail("삭제되었거나 없는 이미지입니다.");
		return Reply.ok().put("totalItem", 1).row(s.row(p));
	}

	/** Photo actions and counters (wp_photo_process.json modes). */
	private Reply process(Req r) {
		String mode = r.p("mode"), flag = "U".equals(r.p("photoFlag")) ? "U" : "W";
		Member me = s.me(r);
		String[] ids = r.list("idx");
		if (ids.length == 0)
			return Reply.fail("이미지 번호가 없습니다.");
		// LIKING and DELETE need a session and act on every id. DELETE removes the like key
		// without looking the photo up, so a like on a deleted photo can still be removed.
		if ("LIKING".equals(mode) || "DELETE".equals(mode)) {
			if (me == null)
				return Reply.fail("로그인이 필요합니다.");
			for (String id : ids) {
				Photo p = s.photo(flag, id);
				if ("DELETE".equals(mode))
					me.likes.remove(flag + ":" + id);
				else if (p != null && s.visible(p, me) && !me.likes.containsKey(flag + ":" + p.idx))
					me.likes.put(flag + ":" + p.idx, System.currentTimeMillis());
			}
			return Reply.ok();
		}
		// MULTISAVE counts one save on each existing photo and skips unknown ids without failing.
		if ("MULTISAVE".equals(mode)) {
			for (String id : ids) {
				Photo p = s.photo(flag, id);
				if (p != null)
					save(p, me);
			}
			return Reply.ok();
		}
		// Every other mode acts on the first id only.
		Photo p = s.photo(flag, ids[0]);
		if (p == null)
			return Reply.fail("삭제되었거나 없는 이미지입니다.");
		// The counter key joins the mode, the flag and the idx, so SHOW on wallpaper 15 gives
		// "photo:SHOW:W15". Unknown modes are counted too, before they fail below.
		s.count("photo:" + mode + ":" + flag + p.idx);
		if ("SHOW".equals(mode)) {
			boolean liked = me != null && me.likes.containsKey(flag + ":" + p.idx);
			return Reply.ok().put("saveCnt", p.saves).put("likingYn", liked ? "Y" : "N").put("heartCnt", s.likes(p));
		} else if ("SAVE".equals(mode)) {
			save(p, me);
			return Reply.ok().put("saveCnt", p.saves);
		} else if ("ADDHEART".equals(mode)) {
			// ADDHEART raises the raw counter without touching the member's likes, so it has no
			// per-member limit.
			p.likes++;
			return Reply.ok().put("heartCnt", s.likes(p));
		} else if ("CLAIM".equals(mode)) {
			// The claimant is "m" plus the member idx, or "g" plus the guid for a guest.
			String who = me != null ? "m" + me.idx : "g" + r.p("guid");
			p.claimers.add(who);
			Map<String, String> t = Reply.map("kind", "claim", "idx", p.idx, "flag", flag, "claimNo", r.p("claimNo"), "by", who);
			// The ticket records the claim reason number beside the photo, its flag and the
			// claimant.
			s.tickets.add(t);
			return Reply.ok().put("idx", p.idx);
		} else if (mode.matches("BACK|SHARE|KAKAOSTORYSHARE|LIKINGCOUNT|POUTLINK|TOUTLINK|KOUTLINK")) {
			return Reply.ok();
		}
		return Reply.fail("알 수 없는 요청입니다.");
	}

	/**
	 * Raises the save count. A user card in the running contest also gets a contest save, which
	 * decides contest ranking. A member's save time is recorded when there is a session.
	 */
	private void save(Photo p, Member me) {
		p.saves++;
		Contest c = s.running();
		if ("U".equals(p.flag) && c != null && p.contest == c.idx)
			p.contestSaves++;
		if (me != null)
			me.saves.add(System.currentTimeMillis());
	}

	// ---------------------------------------------------------------- search and tags

	/** Wallpapers whose title, content or tags contain every word of the keyword, newest first; the keyword is recorded. */
	private Reply search(Req r) {
		String kw = r.p("keyword");
		List<Photo> list = new ArrayList<Photo>();
		if (!kw.isEmpty()) {
			// The search is recorded only for the first page, so paging does not raise the
			// keyword's count in bestKeywords.
			if (r.num("page", 1) <= 1)
				s.searches.add(new Object[] {kw, System.currentTimeMillis()});
			// A photo matches only when every word appears in it, ignoring case. For example,
			// "blue sky" matches a photo titled "Sky" that has the tag "BlueMoon".
			String[] words = kw.toLowerCase().split("\\s+");
			for (Photo p : s.wall.values()) {
				StringBuilder text = new StringBuilder(p.title).append('\n').append(p.content);
				for (String t : p.tags)
					text.append('\n').append(t);
				boolean hit = true;
				for (String w : words)
					hit &= text.toString().toLowerCase().contains(w);
				if (hit)
					list.add(p);
			}
			s.newest(list);
		}
		return Reply.ok().page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	/** Top 10 keywords searched in the last 7 days. */
	private Reply bestKeywords() {
		long from = System.currentTimeMillis() - 7 * Store.DAY;
		final Map<String, Integer> count = new HashMap<String, Integer>();
		final Map<String, Long> last = new HashMap<String, Long>();
		for (Object[] q : s.searches) {
			long t = (Long) q[1];
			// Searches older than 7 days are skipped.
			if (t < from)
				continue;
			String k = (String) q[0];
			// Counts and latest search times are kept per exact keyword string, so "Cat" and "cat"
			// count apart.
			count.put(k, count.containsKey(k) ? count.get(k) + 1 : 1);
			last.put(k, last.containsKey(k) ? Math.max(last.get(k), t) : t);
		}
		List<String> keys = new ArrayList<String>(count.keySet());
		Collections.sort(keys, new Comparator<String>() {
			public int compare(String a, String b) {
				// Keywords searched more often come first, and ties go to the more recent search.
				// If "cat" and "dog" were each searched twice and "dog" last, "dog" comes first.
				int d = count.get(b) - count.get(a);
				return d != 0 ? d : Long.compare(last.get(b), last.get(a));
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < Math.min(10, keys.size()); i++)
			rows.add(Reply.map("sort", i + 1, "search", keys.get(i), "created", Store.date(last.get(keys.get(i)))));
		return Reply.ok().all(rows);
	}

	private Reply tagPhotos(Req r) {
		// A missing or unknown tagNum (-1 by default) gives an empty page. Photos match the tag by
		// title, ignoring case.
		Tag t = s.tags.get(r.num("tagNum", -1));
		List<Photo> list = new ArrayList<Photo>();
		if (t != null)
			for (Photo p : s.wall.values())
				if (hasTag(p, t))
					list.add(p);
		s.newest(list);
		return Reply.ok().page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	private boolean hasTag(Photo p, Tag t) {
		for (String title : p.tags)
			if (title.equalsIgnoreCase(t.title))
				return true;
		return false;
	}

	private int imgCnt(Tag t) {
		int n = 0;
		for (Photo p : s.wall.values())
			if (hasTag(p, t))
				n++;
		return n;
	}

	private Map<String, String> tagRow(Tag t) {
		return Reply.map("idx", t.idx, "title", t.title, "imgCnt", imgCnt(t), "created", Store.date(t.created));
	}

	/** Tags by subscribers plus photos, top 20. */
	private Reply popularTags() {
		final Map<Tag, Integer> score = new HashMap<Tag, Integer>();
		for (Tag t : s.tags.values()) {
			// The score is photos carrying the tag plus subscribed members, so 3 photos and 2
			// subscribers give 5. Tags scoring 0 are left out.
			int n = imgCnt(t);
			for (Member m : s.members.values())
				if (m.tags.containsKey(t.idx))
					n++;
			if (n > 0)
				score.put(t, n);
		}
		List<Tag> list = new ArrayList<Tag>(score.keySet());
		Collections.sort(list, new Comparator<Tag>() {
			public int compare(Tag a, Tag b) {
				int d = score.get(b) - score.get(a);
				// Equal scores put the lower tag idx first.
				return d != 0 ? d : a.idx - b.idx;
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < Math.min(20, list.size()); i++)
			rows.add(tagRow(list.get(i)));
		return Reply.ok().all(rows);
	}

	private Reply tagSearch(Req r) {
		String k = r.p("keyword").toLowerCase();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// An empty keyword returns no rows rather than every tag.
		if (!k.isEmpty())
			for (Tag t : s.tags.values())
				if (t.title.toLowerCase().contains(k))
					rows.add(tagRow(t));
		return Reply.ok().all(rows);
	}

	private int tagLimit() {
		// tagLimit must be present in the config; it is read again on each call.
		return s.config.get("tagLimit").getAsInt();
	}

	/** True when a photo with this tag came after the member last looked at it. */
	private boolean tagHasNew(Tag t, long checked) {
		for (Photo p : s.wall.values())
			if (hasTag(p, t) && p.created > checked)
				return true;
		return false;
	}

	private Reply userTags(Req r) {
		Member me = s.me(r);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (me != null)
			for (Map.Entry<Integer, Long> e : me.tags.entrySet()) {
				Tag t = s.tags.get(e.getKey());
				Map<String, String> row = tagRow(t);
				// Y means no photo with this tag came after the last check, and N means one did.
				row.put("tagCheckYn", tagHasNew(t, e.getValue()) ? "N" : "Y");
				rows.add(row);
			}
		return Reply.ok().put("tagLimit", tagLimit()).all(rows);
	}

	private Reply userTagInsert(Req r) {
		Member me = s.me(r);
		if (me == null)
			return Reply.fail("로그인이 필요합니다.");
		// Every '#' is removed and the ends are trimmed, so " #sky " becomes "sky".
		String title = r.p("tag").replace("#", "").trim();
		if (title.isEmpty())
			return Reply.fail("태그를 입력해 주세요.");
		if (banned(title))
			return Reply.fail("사용할 수 없는 단어가 포함되어 있습니다.");
		Tag t = s.tag(title);
		// Adding a tag the member already has succeeds without counting against the limit or
		// resetting its check time.
		if (!me.tags.containsKey(t.idx)) {
			if (me.tags.size() >= tagLimit())
				return Reply.fail("태그는 최대 " + tagLimit() + "개까지 등록할 수 있습니다.");
			me.tags.put(t.idx, System.currentTimeMillis());
		}
		return Reply.ok().put("tagNum", t.idx);
	}

	private Reply userTagDelete(Req r) {
		Member me = s.me(r);
		if (me == null)
			return Reply.fail("로그인이 필요합니다.");
		// Non-numeric ids are skipped, and ids the member does not have change nothing.
		for (String id : r.list("tag_num"))
			try {
				me.tags.remove(Integer.parseInt(id));
			} catch (NumberFormatException ignored) {
			}
		return Reply.ok();
	}

	private Reply userTagCheck(Req r) {
		Member me = s.me(r);
		if (me == null)
			return Reply.fail("로그인이 필요합니다.");
		int idx = r.num("tagNum", -1);
		// Only updates an existing subscription and never adds one.
		if (me.tags.containsKey(idx))
			me.tags.put(idx, System.currentTimeMillis());
		return Reply.ok();
	}

	// ---------------------------------------------------------------- one-line cards

	/** One member's cards; private ones only when the asker is that member. */
	private Reply userPhotos(Req r) {
		// The viewer comes from bySec, and s.visible decides which private cards they see.
		Member viewer = s.bySec(r);
		// Without memberIdx the viewer's own cards are listed.
		Member target = r.p("memberIdx").isEmpty() ? viewer : s.member(r.p("memberIdx"));
		List<Photo> list = new ArrayList<Photo>();
		if (target != null)
			for (Photo p : s.cards.values())
				if (p.owner == target.idx && s.visible(p, viewer))
					list.add(p);
		s.newest(list);
		return Reply.ok().page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	/** Public cards: NEW, BEST, or the running contest's entries (listFlag, or listFalg from the detail pager). */
	private Reply linePhotos(Req r) {
		// listFlag wins when both are present; listFalg is read with the spelling the detail pager
		// sends.
		String flag = r.has("listFlag") ? r.p("listFlag") : r.p("listFalg");
		List<Photo> list = "CONTEST".equals(flag) ? contestEntries(s.running()) : new ArrayList<Photo>();
		if (!"CONTEST".equals(flag)) {
			// NEW and BEST take open cards that anyone may see; any flag other than BEST or
			// CONTEST lists newest first.
			for (Photo p : s.cards.values())
				if (p.open && s.visible(p, null))
					list.add(p);
			if ("BEST".equals(flag))
				s.best(list);
			else
				s.newest(list);
		}
		return Reply.ok().page(list, r.num("page", 1), Reply.PAGE_SIZE, s::row);
	}

	/** A contest's public entries, most saved during the contest first. */
	private List<Photo> contestEntries(Contest c) {
		List<Photo> list = new ArrayList<Photo>();
		// A null contest gives an empty list.
		if (c == null)
			return list;
		for (Photo p : s.cards.values())
			if (p.contest == c.idx && p.open && s.visible(p, null))
				list.add(p);
		// The newest sort runs first and the save sort after it. Collections.sort is stable, so
		// entries with equal contest saves stay newest first.
		s.newest(list);
		Collections.sort(list, new Comparator<Photo>() {
			public int compare(Photo a, Photo b) {
				return b.contestSaves - a.contestSaves;
			}
		});
		return list;
	}

	/** The running contest: header plus at most 12 entries (the list's native-ad insert needs that). */
	private Reply contestList() {
		Contest c = s.running();
		// With no running contest every header field is an empty string.
		Reply rep = Reply.ok().put("contestTitle", c != null ? c.title : "").put("imgUrl", c != null ? s.url(c.file) : "")
				.put("product", c != null ? c.product : "").put("startDate", c != null ? Store.date(c.start) : "")
				.put("endDate", c != null ? Store.date(c.end) : "").put("landingUrl", c != null ? c.landingUrl : "");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Only the first 12 ranked entries are sent.
		for (Photo p : contestEntries(c))
			if (rows.size() < 12)
				rows.add(s.row(p));
		return rep.all(rows);
	}

	/** The top 3 of each finished contest, newest contest first. */
	private Reply hallOfFame() {
		List<Contest> done = new ArrayList<Contest>();
		// A contest counts as finished once its end time has passed.
		for (Contest c : s.contests)
			if (c.end < System.currentTimeMillis())
				done.add(c);
		Collections.sort(done, new Comparator<Contest>() {
			public int compare(Contest a, Contest b) {
				return Long.compare(b.end, a.end);
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Contest c : done) {
			List<Photo> top = contestEntries(c);
			// Up to 3 rows per contest; a contest with fewer entries adds fewer rows. Entries are
			// taken as they are now open and visible.
			for (int i = 0; i < Math.min(3, top.size()); i++)
				rows.add(s.row(top.get(i)));
		}
		return Reply.ok().all(rows);
	}

	private Reply shareUrl(Req r) {
		Photo p = s.photo(r.p("photoFlag"), r.p("idx"));
		if (p == null)
			return Reply.fail("삭제되었거나 없는 이미지입니다.");
		return Reply.ok().put("shareLandingUrl", s.shareUrl(p));
	}

	/** Card image upload (multipart lk_file): stored in memory and served under /files/cards/. */
	private Reply upload(Req r) {
		Member me = s.me(r);
		byte[] file = r.files.get("lk_file");
		if (me == null)
			return Reply.fail("로그인이 필요합니다.").put("imgThumbName", "").put("imgFileName", "");
		if (file == null || file.length == 0)
			return Reply.fail("파일이 없습니다.").put("imgThumbName", "").put("imgFileName", "");
		// Names come from the Store counter, such as "card7.jpg", and the counter moves on after
		// each use.
		String name = "card" + (s.nextUpload++) + ".jpg";
		s.uploads.put(name, file);
		s.uploadOwner.put(name, me.idx);
		String url = s.base + "/files/cards/" + name;
		// The thumbnail and the full image share one URL.
		return Reply.ok().put("imgThumbName", url).put("imgFileName", url);
	}

	/** mode I registers an uploaded card; mode D deletes the asker's own cards. */
	private Reply cardProcess(Req r) {
		String mode = r.p("mode");
		if ("D".equals(mode)) {
			// Deletion finds the asker through bySec and removes only that member's own cards,
			// skipping the rest without failing.
			Member me = s.bySec(r);
			if (me == null)
				return Reply.fail("로그인이 필요합니다.");
			for (String id : r.list("delIdx")) {
				Photo p = s.photo("U", id);
				if (p != null && p.owner == me.idx)
					s.cards.remove(p.idx);
			}
			return Reply.ok();
		}
		if (!"I".equals(mode))
			return Reply.fail("알 수 없는 요청입니다.");
		Member me = s.me(r);
		if (me == null)
			return Reply.fail("로그인이 필요합니다.");
		// Blocked members, and everyone while wallpaperRegisterYn is N, get the configured
		// message.
		if (me.blocked || "N".equals(s.config.getAsJsonObject("version").get("wallpaperRegisterYn").getAsString()))
			return Reply.fail(s.config.getAsJsonObject("version").get("wallpaperRegisterMsg").getAsString());
		String img = r.p("imgFile");
		// Only the text after the last '/' is kept, so the full URL from upload and a bare name
		// both work: ".../files/cards/card7.jpg" gives "card7.jpg".
		String name = img.substring(img.lastIndexOf('/') + 1);
		Integer owner = s.uploadOwner.get(name);
		// owner is null when that name was never uploaded.
		if (owner == null || owner != me.idx)
			return Reply.fail("업로드된 이미지가 없습니다.");
		String title = r.p("title");
		if (banned(title))
			return Reply.fail("사용할 수 없는 단어가 포함되어 있습니다.");
		Photo p = new Photo();
		// Card ids come from the Store counter, which moves on after each use.
		p.idx = s.nextCard++;
		p.flag = "U";
		p.license = Store.USER_LICENSE;
		p.owner = me.idx;
		p.title = title;
		p.file = name;
		// Missing sizes and background numbers default to 0.
		p.w = r.num("imgWidth", 0);
		p.h = r.num("imgHeight", 0);
		p.bg = r.num("imgNum", 0);
		p.fileGubun = r.p("fileGubun");
		// The app sends isOpen=N for every catalogue-background (W) card and still tells the user it
		// went to the public newest list; only a gallery (G) card's isOpen decides.
		p.open = "W".equals(p.fileGubun) || !"N".equals(r.p("isOpen"));
		p.created = System.currentTimeMillis();
		Contest c = s.running();
		// Only open cards join the running contest.
		if (c != null && p.open)
			p.contest = c.idx;
		s.cards.put(p.idx, p);
		return Reply.ok().put("idx", p.idx);
	}

	private Reply addFlagCheck(Req r) {
		Member me = s.me(r);
		// Y needs both a session and MemberApi.addFlag returning true.
		return Reply.ok().put("addFlag", me != null && MemberApi.addFlag(me) ? "Y" : "N")
				.put("banKeywordDate", s.config.get("banKeywordDate").getAsString());
	}

	/** The banned-word list is a list of case-insensitive regexes, as the app uses it. */
	private boolean banned(String text) {
		for (com.google.gson.JsonElement e : s.config.getAsJsonArray("banKeywords"))
			try {
				// Each entry is compiled as a regex and searched anywhere in the text, so "spam"
				// matches "SPAMMER". An entry that fails to compile is skipped, so one bad entry
				// does not block every text.
				if (Pattern.compile(e.getAsString(), Pattern.CASE_INSENSITIVE).matcher(text).find())
					return true;
			} catch (RuntimeException ignored) {
			}
		return false;
	}

	private String join(com.google.gson.JsonArray a) {
		StringBuilder sb = new StringBuilder();
		for (com.google.gson.JsonElement e : a)
			sb.append(sb.length() > 0 ? "," : "").append(e.getAsString());
		return sb.toString();
	}

	// ---------------------------------------------------------------- item shop

	/** Backgrounds, fonts and ready-made phrases, by mode; paged (page absent on the first request). */
	private Reply itemshop(Req r) {
		String mode = r.p("mode");
		List<Item> list = new ArrayList<Item>();
		String word = r.p("word").toLowerCase();
		for (Item i : s.items) {
			boolean in;
			// default takes starter items and font takes FONT products. Modes starting with "word"
			// take WORD items whose title contains word, and an empty word matches all of them.
			// Any other mode must equal an item's group.
			if ("default".equals(mode))
				in = i.starter;
			else if ("font".equals(mode))
				in = "FONT".equals(i.product);
			else if (mode.startsWith("word"))
				in = "WORD".equals(i.product) && i.title.toLowerCase().contains(word);
			else
				in = mode.equals(i.group);
			if (in)
				list.add(i);
		}
		// Only the mode spelled wordBestSerch ranks by click count first; otherwise the newest
		// items come first.
		final boolean best = "wordBestSerch".equals(mode);
		Collections.sort(list, new Comparator<Item>() {
			public int compare(Item a, Item b) {
				if (best && a.clicks != b.clicks)
					return b.clicks - a.clicks;
				return Long.compare(b.created, a.created);
			}
		});
		// default mode puts every match on one page. The size is at least 1, so it is never 0,
		// even for an empty list.
		int size = "default".equals(mode) ? Math.max(1, list.size()) : Reply.PAGE_SIZE;
		return Reply.ok().page(list, r.num("page", 1), size, i -> Reply.map("idx", i.idx, "product", i.product, "title", i.title,
				"orgImgUrl", s.url(i.file), "listImgUrl", s.url(i.file), "premiumYn", i.premium ? "Y" : "N",
				"fontFileUrl", i.font.isEmpty() ? "" : s.base + "/files/font/" + i.font, "created", Store.date(i.created),
				"overlayImg", ""));
	}

	private Reply itemLog(Req r) {
		for (Item i : s.items)
			if (i.idx == r.num("idx", -1) && "C".equals(r.p("logType")))
				i.clicks++;
		return Reply.ok();
	}
}
