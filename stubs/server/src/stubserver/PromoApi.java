package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Member;

/**
 * Start-up config (version check), ad settings and house ads, events, popups, premium missions,
 * push/promotion polling, notices and the statistics logs.
 */
final class PromoApi {
	private final Store s;

	private PromoApi(Store s) {
		this.s = s;
	}

	static void register(Map<String, StubServer.H> routes, Store store) {
		final PromoApi a = new PromoApi(store);
		final JsonObject ads = store.config.getAsJsonObject("ads");
		routes.put("B:wp_version_check.json", a::version);
		routes.put("B:wp_advertise_setting_imsi_62.json", r -> a.config(ads.getAsJsonObject("interstitial")));
		routes.put("B:wp_advertise_cpc_setting_imsi.json", r -> a.rows(ads.getAsJsonArray("cpc")));
		routes.put("B:wp_advertise_bubble.json", r -> a.rows(ads.getAsJsonArray("bubble")));
		routes.put("B:wp_advertise_intro.json", r -> a.rows(ads.getAsJsonArray("intro")));
		routes.put("B:wp_advertise_finish.json", r -> a.rows(ads.getAsJsonArray("finish")));
		routes.put("B:wp_advertise_native_contents.json", r -> a.config(ads.getAsJsonObject("native")));
		routes.put("B:wp_cpc_banner_advertise_list.json", r -> a.pick("cpc", a.active(store.promo("cpcBanners"), null, null)));
		routes.put("B:wp_banner_advertise_list.json", r -> a.pick("house:" + r.p("adArea"),
				a.active(store.promo("houseAds"), r.p("adArea").isEmpty() ? "C" : r.p("adArea"), r.p("categoryIdx"))));
		routes.put("B:wp_banner_advertise_log.json", r -> a.log(r, "banner"));
		routes.put("B:wp_event_list.json", r -> a.events());
		routes.put("B:wp_event_log.json", r -> a.log(r, "event"));
		routes.put("B:wp_intro_popup_list.json", a::popups);
		routes.put("B:wp_intro_popup_log.json", r -> a.log(r, "popup"));
		routes.put("B:wp_category_list_log.json", r -> a.stat("category:" + r.p("categoryIdx") + ":" + r.p("customType")));
		routes.put("B:wp_push_log.json", r -> a.stat("push:" + r.p("idx") + ":" + r.p("flag")));
		routes.put("B:wp_pulling_log.json", r -> a.stat("pulling:" + r.p("idx") + ":" + r.p("flag")));
		routes.put("B:wp_photo_crop_stats_log.json", r -> a.stat("crop:" + r.p("cropType")));
		routes.put("C:wp_stat_log.json", r -> a.stat("stat:" + r.p("gubun")));
		routes.put("B:wp_premium_advertise_list.json", a::missions);
		routes.put("B:wp_premium_tnk_check.json", a::claim);
		routes.put("B:wp_premium_advertise_log.json", r -> a.log(r, "premium"));
		routes.put("N:wp_noti_json.json", r -> a.config(store.config.getAsJsonObject("notify")));
		routes.put("H:list.php", r -> a.noticeList());
		routes.put("H:view.php", a::noticeView);
	}

	/** wp_version_check.json: config row plus this member's or device's premium days. */
	private Reply version(Req r) {
		JsonObject v = s.config.getAsJsonObject("version");
		Member me = s.me(r);
		boolean exception = false;
		for (JsonElement e : v.getAsJsonArray("exceptionModels"))
			exception |= e.getAsString().equalsIgnoreCase(r.p("modelName"));
		Reply rep = Reply.ok()
				.put("wallpaperRegisterYn", me != null && me.blocked ? "N" : Store.s(v, "wallpaperRegisterYn"))
				.put("wallpaperRegisterMsg", Store.s(v, "wallpaperRegisterMsg")).put("uploadDomain", s.base)
				.put("scrollBanner", Store.s(v, "scrollBanner")).put("premiumDate", s.premiumDays(s.holder(r)))
				.put("exceptionModel", exception ? "Y" : "N").put("termsVer", Store.s(v, "termsVer"))
				.put("notiYn", Store.s(v, "notiYn")).put("notiUrl", Store.s(v, "notiUrl"));
		JsonArray apps = v.getAsJsonArray("sisterApps");
		for (JsonElement e : apps)
			rep.row(Reply.map("serviceNames", Store.s(e.getAsJsonObject(), "serviceName"), "packageNames",
					Store.s(e.getAsJsonObject(), "packageName")));
		return rep.put("likingAppCnt", apps.size());
	}

	/** A config object: its values in the header, its "rows" (if any) as itemArray. */
	private Reply config(JsonObject o) {
		Reply rep = Reply.ok();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getValue().isJsonPrimitive())
				rep.put(e.getKey(), e.getValue().getAsString());
		if (o.has("rows"))
			for (JsonElement e : o.getAsJsonArray("rows"))
				rep.row(flat(e.getAsJsonObject()));
		return rep;
	}

	private Reply rows(JsonArray a) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (JsonElement e : a)
			list.add(flat(e.getAsJsonObject()));
		return Reply.ok().all(list);
	}

	private static Map<String, String> flat(JsonObject o) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			m.put(e.getKey(), Store.s(o, e.getKey()));
		return m;
	}

	/** House ads of an area that apply to a category (an ad with no categories applies to all). */
	private List<JsonObject> active(JsonArray ads, String area, String category) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ads) {
			JsonObject o = e.getAsJsonObject();
			if (area != null && !area.equals(Store.s(o, "area")))
				continue;
			if (category != null && o.has("categories") && o.getAsJsonArray("categories").size() > 0) {
				boolean hit = false;
				for (JsonElement c : o.getAsJsonArray("categories"))
					hit |= c.getAsString().equals(category);
				if (!hit)
					continue;
			}
			list.add(o);
		}
		return list;
	}

	/** One ad in turn from the list (idx and imgUrl empty when there is none). */
	private Reply pick(String key, List<JsonObject> list) {
		Reply rep = Reply.ok();
		if (list.isEmpty())
			return rep.put("idx", "").put("imgUrl", "");
		Integer n = s.counters.get("served:" + key);
		s.count("served:" + key);
		JsonObject o = list.get((n == null ? 0 : n) % list.size());
		return rep.put("idx", Store.s(o, "idx")).put("imgUrl", s.url(Store.s(o, "file"))).put("landingUrl", Store.s(o, "landingUrl"))
				.put("floatingYn", o.has("floatingYn") ? Store.s(o, "floatingYn") : "N").put("backColor", Store.s(o, "backColor"))
				.put("cpiYn", Store.s(o, "cpiYn")).put("cpiTime", Store.s(o, "cpiTime")).put("cpiPackageName", Store.s(o, "packageName"))
				.put("cpiChkPakcageName", Store.s(o, "packageName")).put("cpiPlatform", Store.s(o, "cpiPlatform"))
				.put("idxbanner", Store.s(o, "idx")).put("idxType", Store.s(o, "idxType")).put("idxGubun", Store.s(o, "idxGubun"));
	}

	/**
	 * The *_log.json calls: logType I carries a CPI batch (jsonData) whose rows are stored and whose
	 * _id values are echoed; anything else is counted.
	 */
	private Reply log(Req r, String source) {
		if (!"I".equals(r.p("logType")))
			return stat(source + ":" + r.p("idx") + ":" + (r.has("logType") ? r.p("logType") : r.p("flag")));
		JsonArray rows;
		try {
			rows = JsonParser.parseString(r.p("jsonData")).getAsJsonObject().getAsJsonArray("itemArray");
		} catch (RuntimeException e) {
			return Reply.fail("잘못된 데이터입니다.");
		}
		if (rows == null)
			return Reply.fail("잘못된 데이터입니다.");
		Member me = s.me(r);
		Reply rep = Reply.ok();
		for (JsonElement e : rows) {
			Map<String, String> rec = flat(e.getAsJsonObject());
			rec.put("source", source);
			rec.put("guid", r.p("guid"));
			rec.put("memberIdx", me != null ? String.valueOf(me.idx) : "");
			s.cpi.add(rec);
			rep.row(Reply.map("_id", rec.get("_id")));
		}
		return rep;
	}

	private Reply stat(String key) {
		s.count(key);
		return Reply.ok();
	}

	private Reply events() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.promo("events"))
			list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(s.promoTime(b, "startDaysAgo"), s.promoTime(a, "startDaysAgo"));
			}
		});
		long now = System.currentTimeMillis();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JsonObject o : list) {
			boolean on = s.promoTime(o, "startDaysAgo") <= now && now <= s.promoTime(o, "endDaysAgo");
			rows.add(Reply.map("idx", Store.s(o, "idx"), "title", Store.s(o, "title"), "imgUrl", s.url(Store.s(o, "file")),
					"landingUrl", Store.s(o, "landingUrl"), "eventYn", on ? "Y" : "N", "cpiYn", yn(o), "cpiTime", Store.s(o, "cpiTime"),
					"cpiPackageName", Store.s(o, "packageName"), "cpiChkPackageName", Store.s(o, "packageName"),
					"cpiPlatform", Store.s(o, "cpiPlatform"), "created", Store.date(s.promoTime(o, "startDaysAgo"))));
		}
		return Reply.ok().all(rows);
	}

	private static String yn(JsonObject o) {
		return "Y".equals(Store.s(o, "cpiYn")) ? "Y" : "N";
	}

	/** wp_intro_popup_list.json: popups of one flag (T header, Q exit, I intro by group and order). */
	private Reply popups(Req r) {
		String flag = r.p("flag");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.promo("popups"))
			if (flag.equals(Store.s(e.getAsJsonObject(), "flag")))
				list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				int d = num(a, "group") - num(b, "group");
				return d != 0 ? d : num(a, "order") - num(b, "order");
			}
		});
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JsonObject o : list) {
			Map<String, String> m = Reply.map("idx", Store.s(o, "idx"), "title", Store.s(o, "title"), "content", Store.s(o, "content"),
					"imgUrl", s.url(Store.s(o, "file")), "landingUrl", Store.s(o, "landingUrl"), "mediaKind", Store.s(o, "mediaKind"),
					"advertiseId", Store.s(o, "idx"), "linkText", Store.s(o, "linkText"), "cpiYn", yn(o), "cpiTime", Store.s(o, "cpiTime"),
					"cpiPackageName", Store.s(o, "packageName"), "cpiChkPackageName", Store.s(o, "packageName"),
					"cpiPlatform", Store.s(o, "cpiPlatform"), "created", Store.date(s.promoTime(o, "daysAgo")));
			if ("T".equals(flag))
				m.put("kindFlag", Store.s(o, "kindFlag"));
			if ("I".equals(flag)) {
				m.put("group", Store.s(o, "group"));
				m.put("order", Store.s(o, "order"));
			}
			rows.add(m);
		}
		return Reply.ok().all(rows);
	}

	private static int num(JsonObject o, String key) {
		try {
			return Integer.parseInt(Store.s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- premium missions

	private JsonObject mission(String idx) {
		for (JsonElement e : s.promo("missions"))
			if (Store.s(e.getAsJsonObject(), "idx").equals(idx))
				return e.getAsJsonObject();
		return null;
	}

	/** An install of the mission's app reported (CPI batch, premium source) from this device or member. */
	private boolean installed(Req r, String missionIdx) {
		Member me = s.me(r);
		String guid = r.p("guid");
		for (Map<String, String> rec : s.cpi)
			if ("premium".equals(rec.get("source")) && missionIdx.equals(rec.get("idxBanner")) && "Y".equals(rec.get("cpiSuccessYn"))
					&& ((!guid.isEmpty() && guid.equals(rec.get("guid")))
							|| (me != null && String.valueOf(me.idx).equals(rec.get("memberIdx")))))
				return true;
		return false;
	}

	/** A mission's days go once to a member or device, and once per device whoever is logged in. */
	private boolean taken(Req r, String holder, String idx) {
		return holder != null && s.claimed.contains(holder + ":" + idx)
				|| !r.p("guid").isEmpty() && s.claimed.contains("g" + r.p("guid") + ":" + idx);
	}

	/**
	 * The mission list (sucYn "N" = app installed, days not yet taken; "" = not done; taken ones are
	 * left out), or with logType=C a click log.
	 */
	private Reply missions(Req r) {
		if ("C".equals(r.p("logType")))
			return stat("premium:" + r.p("idx") + ":C");
		String holder = s.holder(r);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (JsonElement e : s.promo("missions")) {
			JsonObject o = e.getAsJsonObject();
			String idx = Store.s(o, "idx");
			if (taken(r, holder, idx))
				continue;
			rows.add(Reply.map("idx", idx, "imgUrl", s.url(Store.s(o, "file")), "idxType", Store.s(o, "idxType"),
					"title", Store.s(o, "title"), "adDesc", Store.s(o, "adDesc"), "directYn", Store.s(o, "directYn"),
					"landingUrl", Store.s(o, "landingUrl"), "cpiYn", yn(o), "cpiTime", Store.s(o, "cpiTime"),
					"cpiPackageName", Store.s(o, "packageName"), "cpiChkPackageName", Store.s(o, "packageName"),
					"cpiPlatform", Store.s(o, "cpiPlatform"), "sucYn", installed(r, idx) ? "N" : "",
					"actnDesc", Store.s(o, "actnDesc"), "appDesc", Store.s(o, "appDesc"), "premiumDate", Store.s(o, "days")));
		}
		return Reply.ok().all(rows);
	}

	/** wp_premium_tnk_check.json: grants the mission's days once, only after its install was reported. */
	private Reply claim(Req r) {
		JsonObject o = mission(r.p("advertiseNum"));
		String holder = s.holder(r);
		if (o == null || holder == null)
			return Reply.fail("미션 정보를 확인할 수 없습니다.");
		String idx = Store.s(o, "idx");
		if (taken(r, holder, idx))
			return Reply.fail("이미 받은 프리미엄 기간입니다.");
		if (!installed(r, idx))
			return Reply.fail("미션을 완료한 뒤에 받을 수 있습니다.");
		s.claimed.add(holder + ":" + idx);
		if (!r.p("guid").isEmpty())
			s.claimed.add("g" + r.p("guid") + ":" + idx);
		long now = System.currentTimeMillis();
		Long until = s.premiumUntil.get(holder);
		s.premiumUntil.put(holder, Math.max(now, until == null ? 0 : until) + num(o, "days") * Store.DAY);
		return Reply.ok().put("premiumDate", s.premiumDays(holder));
	}

	// ---------------------------------------------------------------- notices (WebView pages)

	private List<JsonObject> notices() {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.promo("notices"))
			list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(s.promoTime(b, "daysAgo"), s.promoTime(a, "daysAgo"));
			}
		});
		return list;
	}

	private Reply noticeList() {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>공지사항</title></head><body><ul>");
		for (JsonObject o : notices())
			sb.append("<li><a href=\"view.php?num=").append(Store.s(o, "idx")).append("\">").append(esc(Store.s(o, "title")))
					.append("</a> ").append(Store.date(s.promoTime(o, "daysAgo")).substring(0, 10)).append("</li>");
		return Reply.html(sb.append("</ul></body></html>").toString());
	}

	private Reply noticeView(Req r) {
		for (JsonObject o : notices())
			if (Store.s(o, "idx").equals(r.p("num")))
				return Reply.html("<html><head><meta charset=\"utf-8\"><title>공지사항</title></head><body><h3>" + esc(Store.s(o, "title"))
						+ "</h3><p>" + Store.date(s.promoTime(o, "daysAgo")).substring(0, 10) + "</p><p>" + esc(Store.s(o, "content"))
						+ "</p><a href=\"list.php\">목록</a></body></html>");
		return Reply.notFound();
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
