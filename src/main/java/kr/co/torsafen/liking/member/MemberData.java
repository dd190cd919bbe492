/*
 * Holds a member's fields in a string map under fixed keys and supplies them as URL-encoded
 * name-value pairs for a request. The id is encrypted with SimpleCryptoV2 when the object is
 * built, so getData and getParam give the encrypted id. The other fields are stored as they come
 * back from Utility.isNull.
 */
package kr.co.torsafen.liking.member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.torsafen.tool.EncodingUtility;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.param.RequestParam;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberData implements RequestParam
{
	public static String KEY_MEMBER_ID = "memberId";
	public static String KEY_MEMBER_SEX = "memberSex";
	public static String KEY_MEMBER_SSN = "memberSsn";
	public static String KEY_MEMBER_IDX = "memberIdx";
	public static String KEY_MEMBER_SEC = "memberSec";
	public static String KEY_MEMBER_NICKNAME = "nickName";
	public static String KEY_GLOBAL_LABEL = "globalLabel";
	
	Map<String, String> memberData;
	
	public MemberData()
	{
		this("", "", "", "", "", "", "");
	}
	
	public MemberData(String szMemberId, String szMemberSex, String szMemberSsn, String szMemberIdx, String szMemberSec, String szMemberNickName, String szGlobalLabel)
	{
		memberData = new HashMap<String, String>();
		
		// If encryption throws, no id entry is added, which leaves six entries, so getCount
		// returns 6 and getParam sends no id.
		try {
			memberData.put(KEY_MEMBER_ID, SimpleCryptoV2.encrypt(Utility.isNull(szMemberId)));
		} 
		catch (Exception e) { }

		memberData.put(KEY_MEMBER_SEX, Utility.isNull(szMemberSex));
		memberData.put(KEY_MEMBER_SSN, Utility.isNull(szMemberSsn));
		memberData.put(KEY_MEMBER_IDX, Utility.isNull(szMemberIdx));
		memberData.put(KEY_MEMBER_SEC, Utility.isNull(szMemberSec));
		memberData.put(KEY_MEMBER_NICKNAME, Utility.isNull(szMemberNickName));
		memberData.put(KEY_GLOBAL_LABEL, Utility.isNull(szGlobalLabel));
	}
	
	/**
	 * A key with no entry yields null from the map, which is passed through Utility.isNull like
	 * any stored value.
	 */
	public String getData(String szKey)
	{
		String szData = null;
		
		szData = memberData != null ? memberData.get(szKey) : null;
		
		szData = Utility.isNull(szData);
		
		return szData;
	}
	
	@Override
	public int getCount() {
		return memberData == null ? 0 : memberData.size();
	}

	@Override
	public List<NameValuePair> getParam() 
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>(getCount());
        
        // Pairs come out in HashMap order, which is not the order in which the keys were put.
        for (String szKey : memberData.keySet()) 
        {
            String szValue = memberData.get(szKey); 
            params.add(new BasicNameValuePair(szKey, EncodingUtility.urlEncodeUtf8(szValue)));
        }
        
		return params;

	}

}
