package kr.co.pelrerex.mokeywallpaper_v3.activity;

import kr.co.pelrerex.mokeywallpaper_v3.intropopup.OhPointManager;

/**
 * CPI거부 광고 제거 리스너.
 */
class IntroPopupCheckListener implements OhPointManager.OnCheckListener {

    final int tempIdx;
    final IntroPopupActivity activity;

    IntroPopupCheckListener(IntroPopupActivity activity, int idx) {
        this.activity = activity;
        tempIdx = idx;
    }

    @Override
    public void OnCheck(int requestId, int prevPoint, int nowPoint, OhPointManager ohPointManager) {

        // With points, the current group is shown. Without them, the group is removed and
        // introCore rebuilds from the trimmed list, bounded by its retry limit.
        if (nowPoint > 0 || prevPoint > 0) {
            // 새로 오포인트를 받거나 이미 오포인트를 받았음.
            activity.realShowIntroAd(tempIdx);
        } else {
            // 새로 오포인트를 받지 않았으니.. 해당 그룹 광고 제거.
            activity.removeAdGroup(activity.mCurAdGroup);
            activity.introCore();
        }
    }
}
