/*
 * Saves a MemberData to app preferences and restores it, one preference string per field, under
 * keys prefixed with the MemberData class name. save writes the values as getData returns them, so
 * the stored id is the encrypted form. load reads every key with an empty default, decrypts the id
 * and builds a new MemberData. setMemberSsn changes only the stored SSN, which the next load picks
 * up.
 */
package kr.co.torsafen.liking.member;

import android.content.Context;

import kr.co.torsafen.tool.PreferenceUtility;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.common.Utility;

public class MemberDataPreference 
{
	private static String PREF_MEMBER_ID = "kr.co.torsafen.liking.member.MemberData.memberId";
	private static String PREF_MEMBER_SEX = "kr.co.torsafen.liking.member.MemberData.memberSex";
	private static String PREF_MEMBER_SSN = "kr.co.torsafen.liking.member.MemberData.memberSsn";
	private static String PREF_MEMBER_IDX = "kr.co.torsafen.liking.member.MemberData.memberIdx";
	private static String PREF_MEMBER_SEC = "kr.co.torsafen.liking.member.MemberData.memberSec";
	private static String PREF_MEMBER_NICKNAME = "kr.co.torsafen.liking.member.MemberData.memberNickName";
	private static String PREF_MEMBER_GLOBAL_LABEL = "kr.co.torsafen.liking.member.MemberData.globalLabel";
	
	public static void save(Context context, MemberData md)
	{
		// A null argument writes nothing, leaving the earlier values in place.
		if (md != null) {
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_ID, Utility.isNull(md.getData(MemberData.KEY_MEMBER_ID)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_SEX, Utility.isNull(md.getData(MemberData.KEY_MEMBER_SEX)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_SSN, Utility.isNull(md.getData(MemberData.KEY_MEMBER_SSN)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_IDX, Utility.isNull(md.getData(MemberData.KEY_MEMBER_IDX)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_SEC, Utility.isNull(md.getData(MemberData.KEY_MEMBER_SEC)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_NICKNAME, Utility.isNull(md.getData(MemberData.KEY_MEMBER_NICKNAME)));
			PreferenceUtility.setPreferenceString(context, PREF_MEMBER_GLOBAL_LABEL, Utility.isNull(md.getData(MemberData.KEY_GLOBAL_LABEL)));
		}
	}
	
	public static MemberData load(Context context)
	{
		// Each missing key reads as an empty string, so a first load yields a MemberData built
		// from empty values.
		String szMemberId = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_ID, "");
		String szMemberSex = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_SEX, "");
		String szMemberSsn = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_SSN, "");
		String szMemberIdx = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_IDX, "");
		String szMemberSec = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_SEC, "");
		String szMemberNickName = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_NICKNAME, "");
		String szGlobalLabel = PreferenceUtility.getPreferenceString(context, PREF_MEMBER_GLOBAL_LABEL, "");
		
		// The stored id is already encrypted and MemberData encrypts what it gets, so it is decrypted
		// first; text that does not decrypt is kept as it is.
		try {
			szMemberId = SimpleCryptoV2.decrypt(szMemberId);
		} catch (Exception e) { }
		
		// The constructor encrypts the id again, so the returned object holds it encrypted, just
		// as the saved one did.
		MemberData md = new MemberData(szMemberId, szMemberSex, szMemberSsn, szMemberIdx, szMemberSec, szMemberNickName, szGlobalLabel);
		
		return md;
	}
	
	/**
	 * Writes straight to the preference without reading or rewriting the other fields.
	 */
	public static void setMemberSsn(Context context, String szMemberSsn)
	{
		PreferenceUtility.setPreferenceString(context, PREF_MEMBER_SSN, szMemberSsn);
	}
}
