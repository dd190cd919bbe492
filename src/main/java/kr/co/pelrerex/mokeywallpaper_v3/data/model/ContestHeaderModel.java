package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 공모전 상단 이미지
 *  */
public class ContestHeaderModel {
    /**
     * Plain holder: the dates stay as strings, and unset fields are null.
     */
    public String product;				// 제품
    public String contestTitle;			// 공모전 타이틀
    public String startDate;			// 공모전 시작일
    public String endDate;				// 공모전 종료일
    public String imgUrl;				// 공모전 상단 이미지
    public String landingUrl;			// 공모전 클릭시 랜딩 url
}
