/*
 * Holds one native ad's fields as public, mutable strings, each starting as an empty string rather
 * than null; it has no methods.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 모바일 페이스 네이티브 광고
 */
public class MobileFaceNativeAdModel {

    public String AdId = "";
    public String AdTitle = "";
    public String AdType = "";
    public String AppPackage = "";
    public String AppDownloadUrl = "";
    public String AppIcon = "";
    public String ViewTitle = "";
    public String ViewDesc = "";
    public String addImage = "";
    public String AppShowUrl = "";

}
