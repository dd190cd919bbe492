package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * Plain holder with public fields and no accessors. Every field is a string and stays null until
 * assigned.
 */
public class PremiumItemModel {

    public String idx;              // 구분값
    public String idxType;          // 매체 구분
    public String title;
    public String imgUrl;
    public String landingUrl;
    public String sucYn;
    public String adDesc;
    public String directYn;
    public String appDesc;
    public String actnDesc;
    public String cpiYn;
    public String cpiTime;
    public String cpiPackageName;     // CPI 광고 체크용 패키지명
    public String cpiChkPackageName; // CPI 광고 체크용 패키지명 리스트
    public String cpiPlatform;
    public String premiumDate;

}
