/*
 * Turns the saved member data into request parameters for sex and birth date. A six-digit birth
 * date is widened to eight digits and saved back before the application reloads its member data.
 */
package kr.co.pelrerex.mokeywallpaper_v3.appusage;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.liking.member.MemberDataPreference;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;

public class CommonUsageUtility {

	/**
	 * 회원정보를 파라미터 형태로 반환함 (6자리 생년월일은 8자리로 보정해 저장)
	 */
	public static ArrayList<Pair> getMemberParam(Context context){
		MemberData memberData = MemberDataPreference.load(context);
		ArrayList<Pair> params = null;
		// Without saved member data the method returns null, not an empty list.
		if(memberData != null){
			String sex = memberData.getData(MemberData.KEY_MEMBER_SEX);//회원 성별
			String ssn = memberData.getData(MemberData.KEY_MEMBER_SSN);//회원 생년월일
			
			if(ssn != null){
				if(ssn.length() == 6){
					// A leading 0 or 1 is read as the 2000s, so 050101 becomes 20050101, while
					// 850101 becomes 19850101.
					if(!ssn.startsWith("0") && !ssn.startsWith("1")){
						ssn = "19" + ssn;
					}else{
						ssn = "20" + ssn;
					}
				}

				// 멤버정보 갱신
				MemberDataPreference.setMemberSsn(context, ssn);
				((WallpaperApplication) context.getApplicationContext()).refreshMemberData();
			}
			
			params = new ArrayList<Pair>();
			params.add(new Pair<String, String>("memberSex", sex));//회원 성별
			params.add(new Pair<String, String>("memberSsn", ssn));//회원 생년월일
		}
		return params;
	}
}
