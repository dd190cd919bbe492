/*
 * Carries the My Home screen's nickname, counts and flags as private strings behind plain getters
 * and setters. Nothing is checked or converted, and every field starts null. Counts are kept as
 * text, so callers must parse them before doing arithmetic and must handle null for any value that
 * was never set.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 마이홈 - 아이템 카운트 데이터
 *  */

public class MyHomeModel {
    private String nickName;			// 사용자 닉네임
    private String saveCnt;				// 저장한 월페이퍼 수
    private String weekSaveCnt;			// 이번주 저장수
    private String createPhotoCnt;		// 생성한 월페이퍼 수
    private String tagCnt;				// 태그한 수
    private String tagBackCnt;			// 태그 사람들로부터 백업한 수
    private String likingCnt;			// 좋아해요한 수
    /**
     * A status kept as free text; neither this class nor its setter limits the values it can hold.
     */
    private String premiumShowYn;		// 프리미엄 상태
    /**
     * A date kept as text; this class never checks its format or parses it.
     */
    private String tagImgDate;			// 마지막 태그한 날짜
    /**
     * Commented as a Y/N flag, but setTagCheckYn accepts any string, including null.
     */
    private String tagCheckYn;			// 태그 신문물 체크여부 Y/N

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the stored text as is, so the result is null if setSaveCnt was never called.
     */
    public String getSaveCnt() {
        return saveCnt;
    }

    public void setSaveCnt(String saveCnt) {
        this.saveCnt = saveCnt;
    }

    public String getWeekSaveCnt() {
        return weekSaveCnt;
    }

    public void setWeekSaveCnt(String weekSaveCnt) {
        this.weekSaveCnt = weekSaveCnt;
    }

    public String getCreatePhotoCnt() {
        return createPhotoCnt;
    }

    public void setCreatePhotoCnt(String createPhotoCnt) {
        this.createPhotoCnt = createPhotoCnt;
    }

    public String getTagCnt() {
        return tagCnt;
    }

    public void setTagCnt(String tagCnt) {
        this.tagCnt = tagCnt;
    }

    public String getTagBackCnt() {
        return tagBackCnt;
    }

    public void setTagBackCnt(String tagBackCnt) {
        this.tagBackCnt = tagBackCnt;
    }

    public String getLikingCnt() {
        return likingCnt;
    }

    public void setLikingCnt(String likingCnt) {
        this.likingCnt = likingCnt;
    }

    public String getPremiumShowYn() {
        return premiumShowYn;
    }

    public void setPremiumShowYn(String premiumShowYn_) {
        this.premiumShowYn = premiumShowYn_;
    }

    public String getTagImgDate() {
        return tagImgDate;
    }

    public void setTagImgDate(String tagImgDate) {
        this.tagImgDate = tagImgDate;
    }

    public String getTagCheckYn() {
        return tagCheckYn;
    }

    public void setTagCheckYn(String tagCheckYn) {
        this.tagCheckYn = tagCheckYn;
    }
}
