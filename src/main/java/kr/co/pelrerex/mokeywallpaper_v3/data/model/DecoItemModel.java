package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 아이템 정보 저장
 *  */
public class DecoItemModel {
    /**
     * Fields match the RecentlyItem columns one for one; RecentlyItemDB reads and writes each of
     * them.
     */
    public String idx;				// idx
    public String product;			// 상품
    public String title;			// 타이틀
    public String orgImgUrl;		// 원본 이미지
    public String listImgUrl;		// 썸네일
    public String premiumYn;		// 프리미엄 아이템
    public String fontFileUrl;		// font zip 파일 url
    public String created;			// 저장일
    public String overlayImg;		// overlay png url
}
