/*
 * A serializable set of public string fields for a landing target. Each key constant holds a
 * string equal to the name of its matching field.
 */
package kr.co.pelrerex.mokeywallpaper_v3.landing;

import java.io.Serializable;

public class LandingData implements Serializable
{
	/**
	 * Fixed, so serialized instances do not depend on an id computed from the class shape.
	 */
	private static final long serialVersionUID = -5868067649328984227L;

	public static final String KEY_IDX = "idx";
	public static final String KEY_NOTITITLE = "notiTitle";
	public static final String KEY_SEVICE = "service";
	public static final String KEY_MEMBERIDX = "memberIdx";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_TYPE1 = "type1";
	public static final String KEY_TYPE2 = "type2";
	public static final String KEY_IDXDESC = "idxDesc";
		
	/**
	 * Holds the same string as KEY_MEMBERIDX, so both name one key.
	 */
	public static final String KEY_MEMBER_IDX = "memberIdx";
	public static final String KEY_PUSH_IDX = "pushIdx";
	
	public String idx;
	public String notiTitle;
	public String service;
	public String memberIdx;
	public String title;
	public String content;
	public String type1;
	public String type2;
	public String idxDesc;
	public String pushIdx;
	
	public boolean customUrlFlag = false;
}
