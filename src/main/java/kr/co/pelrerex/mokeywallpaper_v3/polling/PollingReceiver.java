/*
 * Routes three broadcast actions to the promotion code. A repeat broadcast fetches promotion data,
 * and an action broadcast passes its intent to the promotion action handler. On boot the repeat
 * alarm is restarted and any saved promotion action alarm that is still ahead is scheduled again.
 * The saved action time is kept in preferences as a millisecond string, and boot clears the saved
 * notification time before reading it.
 */
package kr.co.pelrerex.mokeywallpaper_v3.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.torsafen.common.Utility;

public class PollingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String szAction = intent.getAction();
        if (Utility.isEqual(szAction, "kr.co.pelrerex.mokeywallpaper_v3.MW_PromotionNoti.REPEAT")) {
            new MW_PromotionNoti().recvPromotionData(context);

        } else if (Utility.isEqual(szAction, "kr.co.pelrerex.mokeywallpaper_v3.MW_PromotionNoti.ACTION")) {
            new MW_PromotionNoti().doAction(context, intent);

        } else if (Utility.isEqual(szAction, "android.intent.action.BOOT_COMPLETED")) {

            // 1. 프로모션 사전 노티 서비스 실행
            MW_PromotionNoti.startPromotionRepeatAlram(context, false);

            // 2. 예약된 프로모션 액션 처리
            checkReservedNotification(context);
        }
    }

    /**
     * 예약된 프로모션 액션 처리
     */
    private void checkReservedNotification(Context context) {

        MW_Preference.setPromotionNotificationTime(context, "");
        String szAlramTime = MW_Preference.getPromotionActionTime(context);

        long lAlramTime = 0L;
        // An empty or non-numeric stored time makes parsing throw, which ends the method without
        // scheduling anything.
        try {
            lAlramTime = Long.parseLong(szAlramTime);
        } catch (Exception e) {
            return;
        }

        // Only a time still ahead of the current clock is reserved again; a time already past is
        // left unscheduled.
        if (lAlramTime > System.currentTimeMillis()) {
            new MW_PromotionNoti().reservePromotionActionAlarm(context, lAlramTime);
        }
    }
}
