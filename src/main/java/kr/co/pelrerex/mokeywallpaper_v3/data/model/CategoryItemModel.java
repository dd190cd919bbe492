/*
 * Holds one category item's fields as public, mutable strings with no methods; every field is null
 * until assigned.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 카테고리 아이템 정보
 *  */
public class CategoryItemModel {

    public String idx;
    public String contestYn;
    public String grade;
    public String title;
    public String content;
    public String uploadDate;
    public String customType;
    public String customUrl;
    public String imgUrl;
    public String hallfameYn;
}
