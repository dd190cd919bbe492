/*
 * Carries a detail view's save count, heart count, liking flag and idx as strings behind getters
 * and setters. All four start as empty strings rather than null, and only the heart count setter
 * normalizes its input.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

/**
 * 상세보기의 저장, 좋아요 정보
 *  */

public class DetailInfoModel {

    private String saveCnt = "";
    private String heartCnt = "";
    private String likingYn = "";
    private String idx = "";

    public DetailInfoModel() {

    }

    /**
     * Sets the four fields to null when the garbage collector finalizes the object, then calls
     * Object's finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        saveCnt = null;
        heartCnt = null;
        likingYn = null;
        idx = null;
        super.finalize();
    }

    public String getSaveCnt() {
        return saveCnt;
    }

    public void setSaveCnt(String saveCnt) {
        this.saveCnt = saveCnt;
    }

    public String getLikingYn() {
        return likingYn;
    }

    public void setLikingYn(String likingYn) {
        this.likingYn = likingYn;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getHeartCnt() {
        return heartCnt;
    }

    public void setHeartCnt(String heartCnt) {

        // A null or zero-length value is stored as an empty string, so null passed here is not
        // kept; the other setters store null as given.
        if (heartCnt == null || heartCnt.length() < 1) {
            heartCnt = "";
        }

        this.heartCnt = heartCnt;
    }
}
