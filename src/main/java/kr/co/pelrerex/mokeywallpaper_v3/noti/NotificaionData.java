package kr.co.pelrerex.mokeywallpaper_v3.noti;

/**
 * 노티피케이션에서 전달 받은 데이터를 담는 클래스
 * 
 */
public class NotificaionData {

	/** 노티 타이틀 */
	public String notiTitle;
	/** 노티 이미지 URL */
	public String notiImgUrl;
	/** 노티 이미지 URL EX */
	public String notiImgUrlEx;
	/** 푸시 고유번호 */
	public String pushIdx;
	/** 회원 고유번호 */
	public String memberIdx;
	/** 서비스 명 */
	public String service;
	/** 타이틀 */
	public String title;
	/** 컨텐츠 내용 */
	public String contents;
	/** 노티 타입 */
	public String notiType;

	/**
	 * Each key is the same string as the name of the field it fills.
	 */
	public static final String KEY_NOTI_TITLE = "notiTitle";
	public static final String KEY_IMG_URL = "notiImgUrl";
	public static final String KEY_IMG_URL_EX = "notiImgUrlEx";
	public static final String KEY_PUSH_IDX = "pushIdx";
	public static final String KEY_MEMBER_IDX = "memberIdx";
	public static final String KEY_SEVICE = "service";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENTS = "contents";
	public static final String KEY_TYPE = "notiType";
}
