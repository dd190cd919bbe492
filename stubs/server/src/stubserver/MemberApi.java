package stubserver;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Store.Member;
import stubserver.Store.Photo;

/**
 * Membership (join, login, profile, password, leave, SNS callbacks), my page, settings, contact
 * tickets and device registration. Ids, passwords, e-mails and phone numbers arrive as
 * SimpleCryptoV2 ciphertexts; they are stored and compared as opaque tokens.
 */
final class MemberApi {
	private static final long REJOIN_BLOCK = 7 * Store.DAY;
	private static final long PROFILE_WINDOW = 30 * 60 * 1000L;
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The app's SimpleCryptoV2 seed: the server holds the key, so it can show a member their own id. */
	private static final String CRYPTO_SEED = "SEED_PASSWORD_PLACEHOLDER";
	private final Store s;
	/** SNS members who just logged in with an incomplete profile: idx to deadline for the update. */
	private final Map<Integer, Long> pendingProfile = new LinkedHashMap<Integer, Long>();

	private MemberApi(Store s) {
		this.s = s;
	}

	static void register(Map<String, StubServer.H> routes, Store store) {
		final MemberApi a = new MemberApi(store);
		routes.put("C:login_new.json", a::login);
		routes.put("U:app_member_join.json", a::join);
		routes.put("U:app_member_update.json", a::update);
		routes.put("U:customer.json", a::customer);
		routes.put("U:member_leave.json", a::leave);
		routes.put("U:facebook/callback.json", r -> a.snsCallback(r, "F"));
		routes.put("U:kakao/callback.json", r -> a.snsCallback(r, "K"));
		routes.put("U:sns_start.php", r -> Reply.html("<html><body><p>SNS 웹 로그인은 지원하지 않습니다.</p><a href=\"sns_fail.php\">닫기</a></body></html>"));
		routes.put("U:sns_success.php", r -> Reply.html("<html><body>OK</body></html>"));
		routes.put("U:sns_fail.php", r -> Reply.html("<html><body>FAIL</body></html>"));
		routes.put("C:member_setup_modify.json", a::setup);
		routes.put("C:member_option_modify.json", a::password);
		routes.put("C:member_qna.json", a::qna);
		routes.put("B:wp_myhome_main_info.json", a::myHome);
		routes.put("B:wp_device_info.json", a::device);
		routes.put("C:wp_device_info.json", a::device);
	}

	/** Y while the member has no nickname yet (the app then asks for one). */
	static boolean addFlag(Member m) {
		return m.nickName.isEmpty();
	}

	private Member find(String id, String gubun) {
		for (Member m : s.members.values())
			if (!m.id.isEmpty() && m.id.equals(id) && (gubun.isEmpty() || gubun.equals(m.gubun)))
				return m;
		return null;
	}

	private boolean nickTaken(String nick, Member self) {
		for (Member m : s.members.values())
			if (m != self && m.nickName.equalsIgnoreCase(nick))
				return true;
		return false;
	}

	private boolean leftRecently(String gubun, String id) {
		Long t = s.left.get(gubun + ":" + id);
		return t != null && System.currentTimeMillis() - t < REJOIN_BLOCK;
	}

	private static String newSec() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** login_new.json: id (+ password for L) checked, session key returned, device bound. */
	private Reply login(Req r) {
		String id = r.tok("memberId"), gubun = r.p("gaipFlag");
		if (id.isEmpty())
			return Reply.fail("아이디를 입력해 주세요.");
		Member m = find(id, gubun);
		if (m == null || ("L".equals(m.gubun) && !m.pwd.equals(r.tok("memberPwd"))))
			return Reply.fail("아이디 또는 비밀번호가 일치하지 않습니다.");
		if (m.sec.isEmpty())
			m.sec = newSec();
		Map<String, String> dev = s.devices.get(r.p("guid"));
		if (dev != null) {
			dev.put("memberIdx", String.valueOf(m.idx));
			dev.put("pushYn", r.p("pushYn"));
		}
		if (addFlag(m))
			pendingProfile.put(m.idx, System.currentTimeMillis() + PROFILE_WINDOW);
		String ssn = m.year.matches("\\d{4}") ? m.year + "0101" : "";
		boolean blocked = m.blocked || "N".equals(version("wallpaperRegisterYn"));
		return Reply.ok().put("memberIdx", m.idx).put("memberSec", m.sec).put("memberId", m.id).put("memberSex", m.sex)
				.put("memberSsn", ssn).put("nickName", m.nickName).put("addFlag", addFlag(m) ? "Y" : "N")
				.put("wallpaperRegisterYn", blocked ? "N" : "Y").put("wallpaperRegisterMsg", version("wallpaperRegisterMsg"));
	}

	private String version(String key) {
		return s.config.getAsJsonObject("version").get(key).getAsString();
	}

	/** app_member_join.json: errCode 2 = id taken, 3 = nickname taken, 4 = left less than 7 days ago. */
	private Reply join(Req r) {
		String gubun = r.p("gubun").isEmpty() ? "L" : r.p("gubun");
		String id = r.tok("memberId"), nick = r.p("nickName"), snsNum = r.p("snsNum");
		if (id.isEmpty())
			return Reply.err(1, "아이디를 확인해 주세요.");
		if ("L".equals(gubun) && r.tok("pwd").isEmpty())
			return Reply.err(1, "비밀번호를 입력해 주세요.");
		if (find(id, gubun) != null)
			return Reply.err(2, "이미 가입된 아이디입니다.");
		if (!"L".equals(gubun) && !snsNum.isEmpty())
			for (Member m : s.members.values())
				if (snsNum.equals(m.snsNum) && gubun.equals(m.gubun))
					return Reply.err(2, "이미 가입된 계정입니다.");
		if (leftRecently(gubun, id))
			return Reply.err(4, "탈퇴 후 7일 이내에는 다시 가입할 수 없습니다.");
		if (!nick.isEmpty() && nickTaken(nick, null))
			return Reply.err(3, "이미 사용 중인 닉네임입니다.");
		Member m = new Member();
		m.idx = s.nextMember++;
		m.id = id;
		m.pwd = r.tok("pwd");
		m.email = r.tok("email");
		m.phone = r.has("phoneNumber") ? r.tok("phoneNumber") : r.tok("memberPhone");
		m.gubun = gubun;
		m.snsNum = snsNum;
		m.nickName = nick;
		m.sex = r.p("sex");
		m.year = r.p("year");
		m.joined = System.currentTimeMillis();
		s.members.put(m.idx, m);
		return Reply.err(0, "");
	}

	/**
	 * app_member_update.json: nickname and profile. Needs the session key, or (SNS profile
	 * completion right after a login that reported addFlag=Y) the member index within 30 minutes.
	 */
	private Reply update(Req r) {
		Member m = s.member(r.p("memberIdx"));
		boolean ok = m != null && !m.sec.isEmpty() && m.sec.equals(r.tok("memberSec"));
		if (!ok && m != null && pendingProfile.containsKey(m.idx))
			ok = pendingProfile.get(m.idx) > System.currentTimeMillis();
		if (!ok)
			return Reply.err(1, "회원 정보를 확인할 수 없습니다. 다시 로그인해 주세요.");
		String nick = r.p("nickName");
		if (!"N".equals(r.p("nickNameYn")) && !nick.equals(m.nickName)) {
			if (nick.isEmpty())
				return Reply.err(1, "닉네임을 입력해 주세요.");
			if (nickTaken(nick, m))
				return Reply.err(3, "이미 사용 중인 닉네임입니다.");
			m.nickName = nick;
		}
		if (r.has("memberPhone"))
			m.phone = r.tok("memberPhone");
		if (r.has("sex"))
			m.sex = r.p("sex");
		if (r.has("year"))
			m.year = r.p("year");
		if (!r.p("snsNum").isEmpty())
			m.snsNum = r.p("snsNum");
		pendingProfile.remove(m.idx);
		return Reply.err(0, "");
	}

	/** customer.json: id_valid, id_check (accounts by phone), pw_email_send. */
	private Reply customer(Req r) {
		String mode = r.p("mode");
		if ("id_valid".equals(mode)) {
			String id = r.tok("memberId");
			if (id.isEmpty())
				return Reply.fail("아이디를 확인해 주세요.");
			if (find(id, "L") != null)
				return Reply.fail("이미 사용 중인 아이디입니다.");
			if (leftRecently("L", id))
				return Reply.fail("탈퇴 후 7일 이내에는 다시 가입할 수 없습니다.");
			return Reply.ok();
		}
		if ("id_check".equals(mode)) {
			String phone = r.tok("phoneNumber");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Member m : s.members.values())
				if (!phone.isEmpty() && phone.equals(m.phone) && "L".equals(m.gubun))
					rows.add(Reply.map("memberId", plain(m.email.isEmpty() ? m.id : m.email)));
			return Reply.ok().all(rows);
		}
		if ("pw_email_send".equals(mode)) {
			String email = r.tok("email"), phone = r.tok("phoneNumber");
			for (Member m : s.members.values())
				if ("L".equals(m.gubun) && !email.isEmpty() && (email.equals(m.email) || email.equals(m.id))
						&& phone.equals(m.phone)) {
					s.tickets.add(Reply.map("kind", "password_mail", "memberIdx", m.idx));
					return Reply.ok();
				}
			return Reply.fail("일치하는 회원 정보가 없습니다.");
		}
		return Reply.fail("알 수 없는 요청입니다.");
	}

	/** A SimpleCryptoV2 value (AES/ECB, hex) as plain text; the value itself if it is not one. */
	private static String plain(String hex) {
		try {
			byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(CRYPTO_SEED.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			return new String(c.doFinal(b), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return hex;
		}
	}

	/** member_leave.json: password checked for L members; the member and their data are removed. */
	private Reply leave(Req r) {
		Member m = s.me(r);
		if (m == null)
			return Reply.fail("로그인이 필요합니다.");
		if ("L".equals(m.gubun) && !m.pwd.equals(r.tok("nowPwd")))
			return Reply.err(1, "비밀번호가 일치하지 않습니다.");
		s.members.remove(m.idx);
		for (Iterator<Photo> it = s.cards.values().iterator(); it.hasNext();)
			if (it.next().owner == m.idx)
				it.remove();
		s.left.put(m.gubun + ":" + m.id, System.currentTimeMillis());
		s.tickets.add(Reply.map("kind", "leave", "memberIdx", m.idx, "reason", r.p("leaveReason")));
		return Reply.err(0, "");
	}

	/**
	 * facebook/kakao callback.json. The provider cannot be asked from here, so the SNS user id is
	 * derived from the access token (same token, same user) and mapped to a member if one exists.
	 */
	private Reply snsCallback(Req r, String gubun) throws Exception {
		String token = r.p("accessToken");
		if (token.isEmpty())
			return Reply.fail("로그인 정보를 확인할 수 없습니다.");
		byte[] h = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
		long n = 0;
		for (int i = 0; i < 6; i++)
			n = (n << 8) | (h[i] & 0xff);
		String snsNum = String.valueOf(n);
		String memberId = ("F".equals(gubun) ? "facebook_" : "kakao_") + snsNum;
		Member found = null;
		for (Member m : s.members.values())
			if (snsNum.equals(m.snsNum) && gubun.equals(m.gubun))
				found = m;
		String nick = found != null ? found.nickName : ("F".equals(gubun) ? "페이스북" : "카카오") + snsNum.substring(Math.max(0, snsNum.length() - 4));
		while (found == null && nickTaken(nick, null))
			nick = nick + RANDOM.nextInt(10);
		return Reply.ok().put("snsNum", snsNum).put("snsGubun", gubun).put("nickName", nick).put("memberId", memberId)
				.put("memberIdx", found != null ? found.idx : "");
	}

	/** member_setup_modify.json: LIST (push settings and app version info) or MODIFY one setting. */
	private Reply setup(Req r) {
		Member m = s.me(r);
		com.google.gson.JsonObject app = s.config.getAsJsonObject("app");
		if ("MODIFY".equals(r.p("mode"))) {
			if (m == null)
				return Reply.fail("로그인이 필요합니다.");
			String sub = r.p("subMode");
			if ("NOTICE".equals(sub))
				m.noticePush = r.p("noticePush");
			else if ("TAG".equals(sub))
				m.tagPush = r.p("tagPush");
			else if ("HEART".equals(sub))
				m.heartPush = r.p("heartPush");
			else
				return Reply.fail("알 수 없는 요청입니다.");
			return Reply.ok();
		}
		return Reply.ok().put("userEmail", m != null ? m.email : "").put("userId", m != null ? m.id : "").put("userPass", "")
				.put("noticePush", m != null ? m.noticePush : "Y").put("tagPush", m != null ? m.tagPush : "1")
				.put("heartPush", m != null ? m.heartPush : "Y").put("marketAppVer", app.get("marketAppVer").getAsString())
				.put("versionName", app.get("versionName").getAsString()).put("marketUrl", app.get("marketUrl").getAsString());
	}

	/** member_option_modify.json: password change; resultState "SUCCES" (sic) when orgPwd matched. */
	private Reply password(Req r) {
		Member m = s.me(r);
		if (m == null)
			return Reply.fail("로그인이 필요합니다.");
		String org = r.tok("orgPwd"), pwd = r.tok("pwd");
		if (!"L".equals(m.gubun) || !m.pwd.equals(org) || pwd.isEmpty())
			return Reply.ok().put("resultState", "FAIL");
		m.pwd = pwd;
		return Reply.ok().put("resultState", "SUCCES");
	}

	private Reply qna(Req r) {
		if ("titleList".equals(r.p("mode"))) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (com.google.gson.JsonElement e : s.config.getAsJsonArray("qnaTitles"))
				rows.add(Reply.map("title", e.getAsString()));
			return Reply.ok().all(rows);
		}
		if ("insert".equals(r.p("mode"))) {
			if (r.p("title").isEmpty() || r.p("content").isEmpty())
				return Reply.fail("문의 제목과 내용을 입력해 주세요.");
			s.tickets.add(Reply.map("kind", "qna", "title", r.p("title"), "content", r.p("content"), "model", r.p("model"),
					"name", r.p("name"), "email", r.p("email")));
			return Reply.ok();
		}
		return Reply.fail("알 수 없는 요청입니다.");
	}

	/** wp_myhome_main_info.json: the member's counts (all 0 when logged out). */
	private Reply myHome(Req r) {
		Member m = s.me(r);
		int week = 0, cards = 0, tagPhotos = 0;
		long tagDate = 0;
		boolean tagNew = false;
		if (m != null) {
			for (long t : m.saves)
				if (t > System.currentTimeMillis() - 7 * Store.DAY)
					week++;
			for (Photo p : s.cards.values())
				if (p.owner == m.idx)
					cards++;
			for (Photo p : s.wall.values())
				for (Map.Entry<Integer, Long> e : m.tags.entrySet()) {
					Store.Tag t = s.tags.get(e.getKey());
					if (t != null && p.tags.contains(t.title)) {
						tagPhotos++;
						tagDate = Math.max(tagDate, p.created);
						tagNew |= p.created > e.getValue();
						break;
					}
				}
		}
		return Reply.ok().put("weekSaveCnt", week).put("saveCnt", m != null ? m.saves.size() : 0).put("createPhotoCnt", cards)
				.put("tagCnt", m != null ? m.tags.size() : 0).put("tagBackCnt", tagPhotos)
				.put("likingCnt", m != null ? m.likes.size() : 0).put("premiumShowYn", s.config.get("premiumShowYn").getAsString())
				.put("tagImgDate", tagDate == 0 ? "" : Store.date(tagDate)).put("tagCheckYn", tagNew ? "N" : "Y");
	}

	/**
	 * Device registration (AppDeviceInfoNew is missing from the app, so its path is this server's
	 * choice): one stable deviceIdx per guid, and the first running date (yyyyMMdd).
	 */
	private Reply device(Req r) {
		String guid = r.p("guid");
		if (guid.isEmpty())
			return Reply.fail("기기 정보가 없습니다.");
		Map<String, String> dev = s.devices.get(guid);
		if (dev == null) {
			dev = new LinkedHashMap<String, String>();
			dev.put("deviceIdx", String.valueOf(s.nextDevice++));
			dev.put("firstRunningDate", Store.day(System.currentTimeMillis()));
			s.devices.put(guid, dev);
		}
		for (String k : r.raw.keySet())
			if (!k.startsWith("member") && !k.equals("deviceIdx"))
				dev.put(k, r.p(k));
		return Reply.ok().put("deviceIdx", dev.get("deviceIdx")).put("firstRunningDate", dev.get("firstRunningDate"));
	}
}
