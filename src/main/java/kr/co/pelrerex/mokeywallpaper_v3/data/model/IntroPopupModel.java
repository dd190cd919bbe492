package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * One intro popup ad, as received from the popup list with popupFlag "I". All values are strings
 * kept as received. order must parse as an int (IntroAdGroup sorts by it).
 */
public class IntroPopupModel {

	private String idx;         // 광고 회차
	private String group;       // 광고 그룹
	private String order;       // 그룹 내 순서
	private String title;       // 광고 제목
	private String content;     // 광고 내용
	private String imgUrl;      // 광고 이미지
	private String landingUrl;  // 광고 링크 유알엘
	private String mediaKind;   // 광고 구분
	private String advertiseId; // 광고 아이디
	private String linkText;    // 링크 텍스트
	private String cpiYn;       // 설치 여부
	private String cpiTime;     // 설치 유무 확인 시간
	private String cpiPackageName;    // 패키지명
	private String cpiChkPackageName; // 추가 패키지명
	private String cpiPlatform; // 플랫폼
	private String created;     // 광고 등록일

	public String getIdx() { return idx; }
	public void setIdx(String idx) { this.idx = idx; }

	public String getGroup() { return group; }
	public void setGroup(String group) { this.group = group; }

	public String getOrder() { return order; }
	public void setOrder(String order) { this.order = order; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public void setContent(String content) { this.content = content; }

	public String getImgUrl() { return imgUrl; }
	public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

	public String getLandingUrl() { return landingUrl; }
	public void setLandingUrl(String landingUrl) { this.landingUrl = landingUrl; }

	public void setMediaKind(String mediaKind) { this.mediaKind = mediaKind; }

	public void setAdvertiseId(String advertiseId) { this.advertiseId = advertiseId; }

	public String getLinkText() { return linkText; }
	public void setLinkText(String linkText) { this.linkText = linkText; }

	public String getCpiYn() { return cpiYn; }
	public void setCpiYn(String cpiYn) { this.cpiYn = cpiYn; }

	public String getCpiTime() { return cpiTime; }
	public void setCpiTime(String cpiTime) { this.cpiTime = cpiTime; }

	public String getCpiPackageName() { return cpiPackageName; }
	public void setCpiPackageName(String cpiPackageName) { this.cpiPackageName = cpiPackageName; }

	public String getCpiChkPackageName() { return cpiChkPackageName; }
	public void setCpiChkPackageName(String cpiChkPackageName) { this.cpiChkPackageName = cpiChkPackageName; }

	public String getCpiPlatform() { return cpiPlatform; }
	public void setCpiPlatform(String cpiPlatform) { this.cpiPlatform = cpiPlatform; }

	public void setCreated(String created) { this.created = created; }
}
