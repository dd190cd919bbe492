/*
 * Records the state of a category ad slot: a status that starts as UNKOWN and can be set to
 * FOCUSM_MODE or REPLACE_HOUSE_MODE, plus an optional house ad model stored beside it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.ad;

import kr.co.pelrerex.mokeywallpaper_v3.data.model.CategoryItemModel;

public class FocusMCategoryAdInfo {

    public enum FocusMAdStatus {
        UNKOWN, FOCUSM_MODE, REPLACE_HOUSE_MODE;
    }

    CategoryItemModel mReplaceHouseAd;
    FocusMAdStatus mStatus = FocusMAdStatus.UNKOWN;

    public void setReplaceHouseAd(CategoryItemModel model) { mReplaceHouseAd = model; }
    public CategoryItemModel getReplaceHouseAd() { return mReplaceHouseAd; }

    public void setAdStatus(FocusMAdStatus status) { mStatus = status; }
    public FocusMAdStatus getAdStatus() { return mStatus; }


}
