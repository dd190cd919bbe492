/*
 * Holds one popup entry as plain string fields with direct getters and setters and no checks, so
 * every value, null included, is stored and returned as given. The class is Serializable with a
 * fixed serialVersionUID, so its field names and types make up the form that Java object streams
 * write and read back.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

import java.io.Serializable;

/**
 * No constructor is declared, so every field starts null until a setter runs.
 */
public class PopupModel implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable across compatible changes to the
	 * class. Changing the number makes earlier streams fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 501086201090944285L;
	
	private String idx;         // 광고 회차
    private String title;       // 광고 제목
    private String content;     // 광고 내용
    private String imgUrl;      // 광고 이미지
    private String landingUrl;  // 광고 링크 유알엘
    private String mediaKind;   // 광고 구분
    private String advertiseId; // 광고 아이디
    private String linkText;    // 링크 텍스트
    private String cpiYn;       // 설치 여부
    private String cpiTime;     // 설치 유뮤 확인 시간
    private String cpiPackageName;  // 패키지명
    /**
     * Java serialization matches fields by name, so renaming this field or its accessors, spelling
     * included, changes the serialized form and what callers must use.
     */
    private String cpiChkPakcageName; // 추가 패키지명
    private String cpiPlatform; // 플랫폼
    private String created;     // 광고 등록일
    private String kindFlag;    // 구분값
    
    public String getIdx() { return idx; }
    public void setIdx(String idx) { this.idx = idx; }
    
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content;}
    
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    
    public String getLandingUrl() { return landingUrl; }
    public void setLandingUrl(String landingUrl) { this.landingUrl = landingUrl; }
    
    public String getMediaKind() { return mediaKind; }
    public void setMediaKind(String mediaKind) { this.mediaKind = mediaKind; }
    
    public String getAdvertiseId() { return advertiseId; }
    public void setAdvertiseId(String advertiseId) { this.advertiseId = advertiseId; }

    public String getLinkText() { return linkText; }
    public void setLinkText(String linkText) { this.linkText = linkText; }

    public String getCpiYn() { return cpiYn; }
    public void setCpiYn(String cpiYn) { this.cpiYn = cpiYn; }

    public String getCpiTime() { return cpiTime; }
    public void setCpiTime(String cpiTime) { this.cpiTime = cpiTime; }

    public String getCpiPackageName() { return cpiPackageName; }
    public void setCpiPackageName(String cpiPackageName) { this.cpiPackageName = cpiPackageName; }

    public String getCpiChkPakcageName() { return cpiChkPakcageName; }
    public void setCpiChkPakcageName(String cpiChkPakcageName) { this.cpiChkPakcageName = cpiChkPakcageName; }

    public String getCpiPlatform() { return cpiPlatform; }
    public void setCpiPlatform(String cpiPlatform) { this.cpiPlatform = cpiPlatform; }

    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }

    public String getKindFlag() { return kindFlag; }
    public void setKindFlag(String kindFlag) { this.kindFlag = kindFlag; }
}
