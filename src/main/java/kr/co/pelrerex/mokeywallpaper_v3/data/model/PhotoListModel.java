/*
 * Holds one photo list entry as string fields and moves it in two ways. CreateDataModel fills the
 * instance from one row of a ResponseData, and writeToParcel with CREATOR turns it into a Parcel
 * and back. Both paths send saveCnt and heartCnt through their setters, so a count arriving as the
 * text "null" is kept as "0". Every other field is copied as given. The parcel layout goes by
 * position, so writeToParcel and createFromParcel must list the same fields in the same order. The
 * public ad fields sit outside both paths and keep their own defaults.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.ResponseData;

/**
 * Only the implicit constructor exists, so a new instance starts with imgNum empty, both counts at
 * "0" and every other data field null. It stays that way until a setter, CreateDataModel or
 * CREATOR fills it. All fields stay mutable afterwards.
 */
public class PhotoListModel implements Parcelable {

    private String idx;
    /**
     * imgNum is the one descriptive field that starts as an empty string instead of null.
     * CreateDataModel and setImgNum replace that default with whatever they are given.
     */
    private String imgNum              = "";
    private String imgTitle;
    private String share;
    private String background;
    private String contentsLevel;
    private String contentsKind;
    private String linkTxt;
    private String linkYn;
    private String imgContent;
    private String imgWidth;
    private String imgHeight;
    private String imgListUrl;
    private String imgInfoUrl;
    private String imgBackUrl;
    private String imgOrgUrl;
    private String uploadDate;
    /**
     * The counts start at "0". setSaveCnt and setHeartCnt keep them at "0" when the text "null"
     * arrives, and CreateDataModel passes the response values through them.
     */
    private String saveCnt             = "0";
    /**
     * Starts at "0" like saveCnt. getHeartCnt depends on this non-null start, because it calls
     * length() even before any setter has run.
     */
    private String heartCnt            = "0";
    private String license;
    private String licenseTxt;
    private String authorImg;
    private String authorName;
    private String authorId;
    private String authorArea;
    private String authorComment;
    private String authorPhoto;
    private String tag;
    private String tagIdx;
    private String premium;
    private String nickName;
    private String contestIdx;
    private String contestTitle;
    private String contestStartDate;
    private String contestEndDate;
    private String contestProduct;
    private String contestSaveCnt;
    private String fileGubun;
    private String memberInfoIdx;      // 회원고유번호
    private String orgAuthorImg;       // 원작자 이미지
    private String orgAuthorName;      // 원작자 닉네임
    private String orgAuthorId;        // 원작자 모키 아이디
    private String orgAuthorArea;      // 원작자 지역
    private String orgAuthorComment;   // 원작자 소개
    private String orgAuthorPhoto;     // 원작자 촬영정보
    private String shareLandingUrl;    // 공유하기 용 url
    private String outLinkYn;          // 아웃링크 유무
    private String outLinkForm;        // 아웃링크 타입
    private String outLinkUrl;         // 아웃링크 홈페이지 url
    private String outLinktxt;         // 아웃링크 텍스트
    private String resolution;         // 리스트 이미지 해상도
    /**
     * vFlag is the last of the 52 data fields in both the parcel order and CreateDataModel, and is
     * read from the response key "vFlag".
     */
    private String vFlag;

    /******** Ad string **********/
    public boolean isAd                = false;
    /**
     * AdName and MFnative, like isAd, are not written by writeToParcel and not set by
     * CreateDataModel or createFromParcel. A model rebuilt from a Parcel therefore always has isAd
     * false, AdName "" and MFnative null, whatever the sent instance held.
     */
    public String AdName               = "";
    public MobileFaceNativeAdModel MFnative = null;


    /**
     * Returns "" instead of null until a setter or CreateDataModel replaces the default.
     */
    public String getImgNum() {
        return imgNum;
    }

    /**
     * Stores the argument unchanged; passing null replaces the empty default with null.
     */
    public void setImgNum(String imgNum) {
        this.imgNum = imgNum;
    }

    public String getIdx() {
        return idx;
    }

    /**
     * Like the other plain setters here, stores the argument with no check. This lets
     * createFromParcel restore each plain field exactly as writeToParcel wrote it, null included.
     */
    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getContentsLevel() {
        return contentsLevel;
    }

    public void setContentsLevel(String contentsLevel) {
        this.contentsLevel = contentsLevel;
    }

    public String getContentsKind() {
        return contentsKind;
    }

    public void setContentsKind(String contentsKind) {
        this.contentsKind = contentsKind;
    }

    public String getLinkTxt() {
        return linkTxt;
    }

    public void setLinkTxt(String linkTxt) {
        this.linkTxt = linkTxt;
    }

    public String getLinkYn() {
        return linkYn;
    }

    public void setLinkYn(String linkYn) {
        this.linkYn = linkYn;
    }

    public String getImgContent() {
        return imgContent;
    }

    public void setImgContent(String imgContent) {
        this.imgContent = imgContent;
    }

    /**
     * Width and height are kept as text exactly as received, so a caller that needs numbers has to
     * parse them itself and handle a null or non-numeric value.
     */
    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getImgListUrl() {
        return imgListUrl;
    }

    public void setImgListUrl(String imgListUrl) {
        this.imgListUrl = imgListUrl;
    }

    public String getImgInfoUrl() {
        return imgInfoUrl;
    }

    public void setImgInfoUrl(String imgInfoUrl) {
        this.imgInfoUrl = imgInfoUrl;
    }

    public String getImgBackUrl() {
        return imgBackUrl;
    }

    public void setImgBackUrl(String imgBackUrl) {
        this.imgBackUrl = imgBackUrl;
    }

    public String getImgOrgUrl() {
        return imgOrgUrl;
    }

    public void setImgOrgUrl(String imgOrgUrl) {
        this.imgOrgUrl = imgOrgUrl;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * Unlike getHeartCnt, returns the field exactly as stored, so an empty string stored by
     * setSaveCnt comes back empty instead of "0".
     */
    public String getSaveCnt() {
        return saveCnt;
    }

    /**
     * Only the text "null", as judged by Utility.isEqual, is replaced by "0"; an empty string is
     * stored as given. Example: setSaveCnt("null") stores "0", setSaveCnt("12") stores "12", and
     * setSaveCnt("") stores "".
     */
    public void setSaveCnt(String saveCnt) {
        if( Utility.isEqual(saveCnt, "null") ) {
            this.saveCnt = "0";
        } else {
            this.saveCnt = saveCnt;
        }
    }

    /**
     * An empty count is replaced by "0" and written back to the field, so this getter can change
     * state. heartCnt must not be null here, since length() is called on it directly.
     */
    public String getHeartCnt() {
        if( this.heartCnt.length() < 1 ) {
            this.heartCnt = "0";
        }
        return heartCnt;
    }

    /**
     * Stricter than setSaveCnt: both the text "null" and an empty string become "0". Example: "7"
     * stores "7", while "" and "null" both store "0". length() is reached only when the first test
     * fails. CreateDataModel always passes a non-null string here, because String.valueOf never
     * returns null.
     */
    public void setHeartCnt(String heartCnt) {
        if( Utility.isEqual(heartCnt, "null") || heartCnt.length() < 1) {
            this.heartCnt = "0";
        } else {
            this.heartCnt = heartCnt;
        }
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseTxt() {
        return licenseTxt;
    }

    public void setLicenseTxt(String licenseTxt) {
        this.licenseTxt = licenseTxt;
    }

    public String getAuthorImg() {
        return authorImg;
    }

    public void setAuthorImg(String authorImg) {
        this.authorImg = authorImg;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorArea() {
        return authorArea;
    }

    public void setAuthorArea(String authorArea) {
        this.authorArea = authorArea;
    }

    public String getAuthorComment() {
        return authorComment;
    }

    public void setAuthorComment(String authorComment) {
        this.authorComment = authorComment;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public void setAuthorPhoto(String authorPhoto) {
        this.authorPhoto = authorPhoto;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagIdx() {
        return tagIdx;
    }

    public void setTagIdx(String tagIdx) {
        this.tagIdx = tagIdx;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContestSaveCnt() {
        return contestSaveCnt;
    }

    public void setContestSaveCnt(String contestSaveCnt) {
        this.contestSaveCnt = contestSaveCnt;
    }

    public String getContestIdx() {
        return contestIdx;
    }

    public void setContestIdx(String contestIdx) {
        this.contestIdx = contestIdx;
    }

    public String getContestTitle() {
        return contestTitle;
    }

    public void setContestTitle(String contestTitle) {
        this.contestTitle = contestTitle;
    }

    public String getContestStartDate() {
        return contestStartDate;
    }

    public void setContestStartDate(String contestStartDate) {
        this.contestStartDate = contestStartDate;
    }

    public String getContestEndDate() {
        return contestEndDate;
    }

    public void setContestEndDate(String contestEndDate) {
        this.contestEndDate = contestEndDate;
    }

    public String getContestProduct() {
        return contestProduct;
    }

    public void setContestProduct(String contestProduct) {
        this.contestProduct = contestProduct;
    }

    public String getFileGubun() {
        return fileGubun;
    }

    public void setFileGubun(String fileGubun) {
        this.fileGubun = fileGubun;
    }

    public String getMemberInfoIdx() {
        return memberInfoIdx;
    }

    public void setMemberInfoIdx(String memberInfoIdx) {
        this.memberInfoIdx = memberInfoIdx;
    }

    public String getOrgAuthorImg() {
        return orgAuthorImg;
    }

    public void setOrgAuthorImg(String orgAuthorImg) {
        this.orgAuthorImg = orgAuthorImg;
    }

    public String getOrgAuthorName() {
        return orgAuthorName;
    }

    public void setOrgAuthorName(String orgAuthorName) {
        this.orgAuthorName = orgAuthorName;
    }

    public String getOrgAuthorId() {
        return orgAuthorId;
    }

    public void setOrgAuthorId(String orgAuthorId) {
        this.orgAuthorId = orgAuthorId;
    }

    public String getOrgAuthorArea() {
        return orgAuthorArea;
    }

    public void setOrgAuthorArea(String orgAuthorArea) {
        this.orgAuthorArea = orgAuthorArea;
    }

    public String getOrgAuthorComment() {
        return orgAuthorComment;
    }

    public void setOrgAuthorComment(String orgAuthorComment) {
        this.orgAuthorComment = orgAuthorComment;
    }

    public String getOrgAuthorPhoto() {
        return orgAuthorPhoto;
    }

    public void setOrgAuthorPhoto(String orgAuthorPhoto) {
        this.orgAuthorPhoto = orgAuthorPhoto;
    }

    public String getShareLandingUrl() {
        return shareLandingUrl;
    }

    public void setShareLandingUrl(String shareLandingUrl) {
        this.shareLandingUrl = shareLandingUrl;
    }

    public String getOutLinkYn() {
        return outLinkYn;
    }

    public void setOutLinkYn(String outLinkYn) {
        this.outLinkYn = outLinkYn;
    }

    public String getOutLinkForm() {
        return outLinkForm;
    }

    public void setOutLinkForm(String outLinkForm) {
        this.outLinkForm = outLinkForm;
    }

    public String getOutLinkUrl() {
        return outLinkUrl;
    }

    public void setOutLinkUrl(String outLinkUrl) {
        this.outLinkUrl = outLinkUrl;
    }

    public String getOutLinktxt() {
        return outLinktxt;
    }

    public void setOutLinktxt(String outLinktxt) {
        this.outLinktxt = outLinktxt;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getvFlag() {
        return vFlag;
    }

    public void setvFlag(String vFlag) {
        this.vFlag = vFlag;
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors, so the
     * CONTENTS_FILE_DESCRIPTOR bit does not apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format. createFromParcel reads values back in exactly this
        // order, so adding, removing or moving a field means changing both lists together.
        // Otherwise every later value lands in the wrong field.
        dest.writeString(this.idx);
        dest.writeString(this.imgNum);
        dest.writeString(this.imgTitle);
        dest.writeString(this.share);
        dest.writeString(this.background);
        dest.writeString(this.contentsLevel);
        dest.writeString(this.contentsKind);
        dest.writeString(this.linkTxt);
        dest.writeString(this.linkYn);
        dest.writeString(this.imgContent);
        dest.writeString(this.imgWidth);
        dest.writeString(this.imgHeight);
        dest.writeString(this.imgListUrl);
        dest.writeString(this.imgInfoUrl);
        dest.writeString(this.imgBackUrl);
        dest.writeString(this.imgOrgUrl);
        dest.writeString(this.uploadDate);
        // saveCnt and heartCnt are written as stored. On reading they pass through their setters
        // again, which reapplies the "null" to "0" rule.
        dest.writeString(this.saveCnt);
        dest.writeString(this.heartCnt);
        dest.writeString(this.license);
        dest.writeString(this.licenseTxt);
        dest.writeString(this.authorImg);
        dest.writeString(this.authorName);
        dest.writeString(this.authorId);
        dest.writeString(this.authorArea);
        dest.writeString(this.authorComment);
        dest.writeString(this.authorPhoto);
        dest.writeString(this.tag);
        dest.writeString(this.tagIdx);
        dest.writeString(this.premium);
        dest.writeString(this.nickName);
        dest.writeString(this.contestIdx);
        dest.writeString(this.contestTitle);
        dest.writeString(this.contestStartDate);
        dest.writeString(this.contestEndDate);
        dest.writeString(this.contestProduct);
        dest.writeString(this.contestSaveCnt);
        dest.writeString(this.fileGubun);
        dest.writeString(this.memberInfoIdx);
        dest.writeString(this.orgAuthorImg);
        dest.writeString(this.orgAuthorName);
        dest.writeString(this.orgAuthorId);
        dest.writeString(this.orgAuthorArea);
        dest.writeString(this.orgAuthorComment);
        dest.writeString(this.orgAuthorPhoto);
        dest.writeString(this.shareLandingUrl);
        dest.writeString(this.outLinkYn);
        dest.writeString(this.outLinkForm);
        dest.writeString(this.outLinkUrl);
        dest.writeString(this.outLinktxt);
        dest.writeString(this.resolution);
        dest.writeString(this.vFlag);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild models from a
     * Parcel. newArray returns an array of the requested size with every slot null.
     */
    public static Creator<PhotoListModel> CREATOR = new Creator<PhotoListModel>() {
        @Override
        public PhotoListModel[] newArray(int size) {
            return new PhotoListModel[size];
        }

        @Override
        public PhotoListModel createFromParcel(Parcel source) {
            // Starts from the field defaults, then overwrites each of the 52 data fields through
            // its setter, in writeToParcel order.
            PhotoListModel model = new PhotoListModel();
            model.setIdx(source.readString());
            model.setImgNum(source.readString());
            model.setImgTitle(source.readString());
            model.setShare(source.readString());
            model.setBackground(source.readString());
            model.setContentsLevel(source.readString());
            model.setContentsKind(source.readString());
            model.setLinkTxt(source.readString());
            model.setLinkYn(source.readString());
            model.setImgContent(source.readString());
            model.setImgWidth(source.readString());
            model.setImgHeight(source.readString());
            model.setImgListUrl(source.readString());
            model.setImgInfoUrl(source.readString());
            model.setImgBackUrl(source.readString());
            model.setImgOrgUrl(source.readString());
            model.setUploadDate(source.readString());
            // Going through setSaveCnt and setHeartCnt applies their text checks to the read
            // values. All other setters here store the read value unchanged.
            model.setSaveCnt(source.readString());
            model.setHeartCnt(source.readString());
            model.setLicense(source.readString());
            model.setLicenseTxt(source.readString());
            model.setAuthorImg(source.readString());
            model.setAuthorName(source.readString());
            model.setAuthorId(source.readString());
            model.setAuthorArea(source.readString());
            model.setAuthorComment(source.readString());
            model.setAuthorPhoto(source.readString());
            model.setTag(source.readString());
            model.setTagIdx(source.readString());
            model.setPremium(source.readString());
            model.setNickName(source.readString());
            model.setContestIdx(source.readString());
            model.setContestTitle(source.readString());
            model.setContestStartDate(source.readString());
            model.setContestEndDate(source.readString());
            model.setContestProduct(source.readString());
            model.setContestSaveCnt(source.readString());
            model.setFileGubun(source.readString());
            model.setMemberInfoIdx(source.readString());
            model.setOrgAuthorImg(source.readString());
            model.setOrgAuthorName(source.readString());
            model.setOrgAuthorId(source.readString());
            model.setOrgAuthorArea(source.readString());
            model.setOrgAuthorComment(source.readString());
            model.setOrgAuthorPhoto(source.readString());
            model.setShareLandingUrl(source.readString());
            model.setOutLinkYn(source.readString());
            model.setOutLinkForm(source.readString());
            model.setOutLinkUrl(source.readString());
            model.setOutLinktxt(source.readString());
            model.setResolution(source.readString());
            model.setvFlag(source.readString());
            return model;
        }
    };

    /**
     * Fills this same instance, not a new one, from the item at position in the response's item
     * array, and returns it. Each field is read under a key spelled exactly like the field name.
     * The ad fields are left alone. Calling it twice on one instance overwrites all 52 data fields
     * with the second row.
     */
    public PhotoListModel CreateDataModel(ResponseData data, int position){

        // Plain fields are assigned directly, bypassing their setters, so whatever
        // getItemArrayValue returns is stored as is.
        this.idx                = data.getItemArrayValue(position, "idx");
        this.imgNum             = data.getItemArrayValue(position, "imgNum");
        this.imgTitle           = data.getItemArrayValue(position, "imgTitle");
        this.share              = data.getItemArrayValue(position, "share");
        this.background         = data.getItemArrayValue(position, "background");
        this.contentsLevel      = data.getItemArrayValue(position, "contentsLevel");
        this.contentsKind       = data.getItemArrayValue(position, "contentsKind");
        this.linkTxt            = data.getItemArrayValue(position, "linkTxt");
        this.linkYn             = data.getItemArrayValue(position, "linkYn");
        this.imgContent         = data.getItemArrayValue(position, "imgContent");
        this.imgWidth           = data.getItemArrayValue(position, "imgWidth");
        this.imgHeight          = data.getItemArrayValue(position, "imgHeight");
        this.imgListUrl         = data.getItemArrayValue(position, "imgListUrl");
        this.imgInfoUrl         = data.getItemArrayValue(position, "imgInfoUrl");
        this.imgBackUrl         = data.getItemArrayValue(position, "imgBackUrl");
        this.imgOrgUrl          = data.getItemArrayValue(position, "imgOrgUrl");
        this.uploadDate         = data.getItemArrayValue(position, "uploadDate");
        // Passed through setSaveCnt and setHeartCnt. A missing count becomes the text "null"
        // first, so a "null" or missing count from the response is stored as "0".
        setSaveCnt(String.valueOf(data.getItemArrayValue(position, "saveCnt")));
        setHeartCnt(String.valueOf(data.getItemArrayValue(position, "heartCnt")));
        this.license            = data.getItemArrayValue(position, "license");
        this.licenseTxt         = data.getItemArrayValue(position, "licenseTxt");
        this.authorImg          = data.getItemArrayValue(position, "authorImg");
        this.authorName         = data.getItemArrayValue(position, "authorName");
        this.authorId           = data.getItemArrayValue(position, "authorId");
        this.authorArea         = data.getItemArrayValue(position, "authorArea");
        this.authorComment      = data.getItemArrayValue(position, "authorComment");
        this.authorPhoto        = data.getItemArrayValue(position, "authorPhoto");
        this.tag                = data.getItemArrayValue(position, "tag");
        this.tagIdx             = data.getItemArrayValue(position, "tagIdx");
        this.premium            = data.getItemArrayValue(position, "premium");
        this.nickName           = data.getItemArrayValue(position, "nickName");
        this.contestIdx         = data.getItemArrayValue(position, "contestIdx");
        this.contestTitle       = data.getItemArrayValue(position, "contestTitle");
        this.contestStartDate   = data.getItemArrayValue(position, "contestStartDate");
        this.contestEndDate     = data.getItemArrayValue(position, "contestEndDate");
        this.contestProduct     = data.getItemArrayValue(position, "contestProduct");
        // contestSaveCnt is a count too, but it is assigned raw, without the "null" or empty
        // handling that saveCnt and heartCnt get. It can therefore hold values that the two other
        // counts would have turned into "0".
        this.contestSaveCnt     = data.getItemArrayValue(position, "contestSaveCnt");
        this.fileGubun          = data.getItemArrayValue(position, "fileGubun");
        this.memberInfoIdx      = data.getItemArrayValue(position, "memberInfoIdx");
        this.orgAuthorImg       = data.getItemArrayValue(position, "orgAuthorImg");
        this.orgAuthorName      = data.getItemArrayValue(position, "orgAuthorName");
        this.orgAuthorId        = data.getItemArrayValue(position, "orgAuthorId");
        this.orgAuthorArea      = data.getItemArrayValue(position, "orgAuthorArea");
        this.orgAuthorComment   = data.getItemArrayValue(position, "orgAuthorComment");
        this.orgAuthorPhoto     = data.getItemArrayValue(position, "orgAuthorPhoto");
        this.shareLandingUrl    = data.getItemArrayValue(position, "shareLandingUrl");
        this.outLinkYn          = data.getItemArrayValue(position, "outLinkYn");
        this.outLinkForm        = data.getItemArrayValue(position, "outLinkForm");
        this.outLinkUrl         = data.getItemArrayValue(position, "outLinkUrl");
        this.outLinktxt         = data.getItemArrayValue(position, "outLinktxt");
        this.resolution         = data.getItemArrayValue(position, "resolution");
        this.vFlag              = data.getItemArrayValue(position, "vFlag");

        // Returning this lets a caller write new PhotoListModel().CreateDataModel(data, i) and use
        // the filled model at once, for example to add each row of a response to a list.
        return this;
    }
}
