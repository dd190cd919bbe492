package kr.co.pelrerex.mokeywallpaper_v3.cp;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the content provider that shares the logged-in Liking account with sister apps
 * (MainActivity.setLikingIdCP writes one row, each value encrypted, and deletes it on logout).
 * No provider class is in the tree; an app reading this would need one declared with AUTHORITY.
 */
public class LikingIdCpData {

	public static final String AUTHORITY = "kr.co.pelrerex.mokeywallpaper_v3.cp.LikingIdCp";

	private LikingIdCpData() {
	}

	public static final class LikingIdCpTableData implements BaseColumns {

		private LikingIdCpTableData() {
		}

		public static final String TABLE_NAME = "likingid";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		public static final String LIKING_ID = "likingid";     // 라이킹 아이디
		public static final String GAIP_FLAG = "gaipflag";     // 가입 구분
		public static final String MEMBER_IDX = "memberidx";   // 회원 번호
		public static final String MEMBER_SEC = "membersec";   // 회원 인증 값
	}
}
