/*
 * Schedules and shows server-driven promotion notifications. startPromotionRepeatAlram sets a
 * daily ACTION_PROMOTION_NOTI_REPEAT broadcast at a random time between 2 and 4 AM;
 * recvPromotionData fetches the promotion JSON and filters it by version, dates and installed
 * package. It then stores the message fields in MW_Preference and sets a one-shot
 * ACTION_PROMOTION_NOTI_ACTOIN alarm whose intent carries those fields as extras. When that alarm
 * fires, doAction posts the notification, but only with push enabled and during hours 8 to 21. The
 * check methods share m_szConditoinErr, which holds the text of the last failed condition for the
 * debug notice.
 */
package kr.co.pelrerex.mokeywallpaper_v3.polling;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kr.co.torsafen.app.AppSetting;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.noti.WallpaperNotificaionManager;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class MW_PromotionNoti {

    /**
     * Intent extra keys; the one-shot alarm's intent carries the stored promotion fields under
     * these keys, and doAction reads them back.
     */
    public static final String EDATA_PROMOTION_ACTION_VER = "edata_promotion_action_ver";
    public static final String EDATA_PROMOTION_ACTION_CUSTOM_URL = "edata_promotion_custom_url";
    public static final String EDATA_PROMOTION_ACTION_STATUS = "edata_promotion_action_statuc";
    public static final String EDATA_PROMOTION_ACTION_TITLE = "edata_promotion_action_title";
    public static final String EDATA_PROMOTION_ACTION_BODY = "edata_promotion_action_body";
    public static final String EDATA_ACTIVITY_FROM_NOTI_ACTION = "edata_activity_from_noti_action";
    /**
     * Broadcast actions: ACTOIN fires the single reserved notification and REPEAT fires the daily
     * server poll.
     */
    public static final String ACTION_PROMOTION_NOTI_ACTOIN = "kr.co.pelrerex.mokeywallpaper_v3.MW_PromotionNoti.ACTION";
    public static final String ACTION_PROMOTION_NOTI_REPEAT = "kr.co.pelrerex.mokeywallpaper_v3.MW_PromotionNoti.REPEAT";
    /**
     * Fixed notification id, so each new promotion notification replaces any earlier one still
     * showing.
     */
    public static int PROMOTION_NOTI = 16716302;

    /**
     * Sentinel that checkNumber returns when input is empty or out of range.
     */
    private final int INVALID_TIME_RANGE = -1;
    /**
     * Debug text of the most recent failed filter condition. setDebugText writes it and
     * recvPromotionData shows it; it is only overwritten when a check fails.
     */
    String m_szConditoinErr = "";

    /**
     * Scheduling outcomes picked by choiceReserveType and turned into an alarm time by
     * makeNotificaionTime.
     */
    private enum notiReserveType {
        NOTI_RESERVE_NOW,
        NOTI_RESERVE_START_DAY,
        NOTI_RESERVE_TODAY,
        NOTI_RESERVE_TOMORROW,
        NOTI_RESERVE_NONE,
    }

    /**
     * Inclusive hour window: getRandomTime only picks hours inside it and checkNotiJustBefore only
     * lets notifications through inside it.
     */
    public static final int VALID_NOTI_BEGIN_HOUR = 8;
    public static final int VALID_NOTI_END_HOUR = 21;

    public static final String PROMOTION_ACTION_CATEGORY = "CATEGORY";
    public static final String PROMOTION_ACTION_THEME = "THEME";

    /**
     * With alram_cancel true it clears the stored alarm time and cancels the repeating alarm.
     * Otherwise it sets a repeating alarm once a day at a random time from 02:00:01 to 04:59:59.
     * Both branches always return true.
     */
    public static boolean startPromotionRepeatAlram(Context context, boolean alram_cancel) {

        LL.d("SEO", "Polling Noti 하루한번 ACTION_BOOT_COMPLETED");

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same action, package and request code 0 produce a matching PendingIntent, so the
        // cancel branch removes the alarm set by an earlier call.
        Intent intent = new Intent(ACTION_PROMOTION_NOTI_REPEAT);
        intent.setPackage(context.getPackageName());
        PendingIntent pendingintent = null;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingintent = PendingIntent.getBroadcast(context, 0, intent, 0);
        }

        if (alram_cancel) {
            MW_Debug.doDebugNotificaton(context, "폴링 Notificaion 반복 알람 취소됨!!", false);
            MW_Preference.setPromotionAlarmTime(context, "");

            am.cancel(pendingintent);
            return true;
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // makeRandomInt is inclusive at both ends, so the hour is 2, 3 or 4 and minute and second
        // are 1 to 59.
        int next_min = makeRandomInt(1, 59);
        int next_hour = makeRandomInt(2, 4);    // 새벽 2~4시
        int next_sec = makeRandomInt(1, 59);

        // If the chosen hour is now or already past today, move to tomorrow. For example, at 03:10
        // with next_hour 3 the first alarm is tomorrow at 3, even though today's 3:xx minute may
        // still lie ahead.
        if (now.get(Calendar.HOUR_OF_DAY) >= next_hour) {
            now.add(Calendar.DATE, 1);
        }

        now.set(Calendar.HOUR_OF_DAY, next_hour);
        now.set(Calendar.MINUTE, next_min);
        now.set(Calendar.SECOND, next_sec);
        now.set(Calendar.MILLISECOND, 0);

        String debug_szAlramTime = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                now.get(Calendar.YEAR)
                , now.get(Calendar.MONTH) + 1       // Calendar.MONTH 0부터 시작함
                , now.get(Calendar.DAY_OF_MONTH)
                , now.get(Calendar.HOUR_OF_DAY)
                , now.get(Calendar.MINUTE)
                , now.get(Calendar.SECOND));

        MW_Preference.setPromotionAlarmTime(context, debug_szAlramTime);
        MW_Debug.doDebugNotificaton(context, "폴링 Notificaion 반복 알람 등록" + debug_szAlramTime, true);

        // Type 0 is AlarmManager.RTC_WAKEUP; the first trigger is the computed time, then every
        // INTERVAL_DAY after it.
        am.setRepeating(0, now.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingintent);

        return true;
    }


    /**
     * Returns today's date shifted by delta days as an eight-digit yyyyMMdd string; delta may be
     * negative.
     */
    public static String getSystemDay(int delta) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date currentTime = new Date(System.currentTimeMillis());
        if (delta != 0) {
            // Date.setDate normalises overflow, so day 31 plus 1 rolls into the first of the next
            // month.
            currentTime.setDate(currentTime.getDate() + delta);
        }
        String dTime = formatter.format(currentTime);

        return dTime;
    }


    /**
     * Records today, formatted as yyyyMMdd, as the last running date in the shared preferences.
     */
    public static void savePromotionUserInfo(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        String currentDay = getSystemDay(0);    // 아무런 변화를 주지 않은 현재 시간(날자가 변경되지 않게)
        params.put("mokeywallpaper_app_promotion_last_running_date", currentDay);
        MW_Preference.setPreferenceString(context, params);
    }


    /**
     * Parses szNumber and returns it only when it lies in the inclusive range. For example, "25"
     * with range 0 to 23 gives INVALID_TIME_RANGE, as does an empty string.
     */
    int checkNumber(String szNumber, int startRange, int endRange) {
        int currentValue = INVALID_TIME_RANGE;
        if (Utility.isEmpty(szNumber) == false) {
            currentValue = Utility.parseInt(szNumber);
            if (currentValue >= startRange && currentValue <= endRange) {
                return currentValue;
            }
        }
        return INVALID_TIME_RANGE;
    }


    /**
     * Rebuilds the alarm intent from the promotion fields saved in MW_Preference by
     * recvPromotionData, so those must be stored before this is called. Returns false when
     * Utility.isEmpty flags the fields or when the overload refuses the time.
     */
    public boolean reservePromotionActionAlarm(Context context, long timeMills) {

        Intent intent = new Intent(ACTION_PROMOTION_NOTI_ACTOIN);
        intent.setPackage(context.getPackageName());

        String szVersion      = MW_Preference.getPromotionActionVersion(context);
        String szUrl          = MW_Preference.getPromotionActionStatus(context);
        String szTitle        = MW_Preference.getPromotionActionTitle(context);
        String szBody         = MW_Preference.getPromotionActionBody(context);
        String szCustomUrl    = MW_Preference.getPromotionCustomUrl(context);

        // The status value read by getPromotionActionStatus travels under the STATUS extra key.
        if (Utility.isEmpty(szVersion, szCustomUrl, szUrl, szTitle, szBody) == false) {
            intent.putExtra(EDATA_PROMOTION_ACTION_VER, szVersion);
            intent.putExtra(EDATA_PROMOTION_ACTION_CUSTOM_URL, szCustomUrl);
            intent.putExtra(EDATA_PROMOTION_ACTION_STATUS, szUrl);
            intent.putExtra(EDATA_PROMOTION_ACTION_TITLE, szTitle);
            intent.putExtra(EDATA_PROMOTION_ACTION_BODY, szBody);
            return reservePromotionActionAlarm(context, timeMills, intent);
        }
        return false;
    }

    // 외부클래스에서 참조가능 하도록
    public boolean reservePromotionActionAlarm(Context context, long timeMills, Intent intent ) {
        // Always saves the target time as a readable string, even when it is then rejected. It
        // sets a one-shot wake-up alarm only when timeMills is still in the future, and returns
        // false otherwise.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(timeMills);

        String szNotificationTimeForDebug = String.format("%04d-%02d-%02d %02d:%02d:%02d",
                now.get(Calendar.YEAR)
                , now.get(Calendar.MONTH) + 1       // Calendar.MONTH 0부터 시작함
                , now.get(Calendar.DAY_OF_MONTH)
                , now.get(Calendar.HOUR_OF_DAY)
                , now.get(Calendar.MINUTE)
                , now.get(Calendar.SECOND));

        MW_Preference.setPromotionNotificationTime(context, szNotificationTimeForDebug);

        // A time of 0, which makeNotificaionTime returns for failures, or any time already passed,
        // ends here with no alarm.
        if (timeMills > System.currentTimeMillis()) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingintent = null;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // FLAG_UPDATE_CURRENT swaps in the new extras on an already pending alarm with the
                // same action and request code, so a newer promotion replaces the older one rather
                // than adding a second alarm.
                pendingintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            MW_Debug.doDebugNotificaton(context, "Notification 예약됨!! " + szNotificationTimeForDebug, true);

            am.set(AlarmManager.RTC_WAKEUP, timeMills, pendingintent);
            return true;
        }
        return false;
    }


    /** ----------------------------------------------------------------------------------------
     *  Push 설정이 켜져 있고, Notification이 발생했을 시점이 8시 ~ 21시 사이에만 진행
     */
    private boolean checkNotiJustBefore(Context context) {
        // Push must be set to exactly "Y"; any other value, including an empty one, suppresses the
        // notification.
        boolean isPermissionApp = false;
        String pushOption = ProjectSetting.getPushYn(context);
        if (Utility.isEqual(pushOption, "Y")) isPermissionApp = true;
        if (isPermissionApp == false) return false;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int currentHour = now.get(Calendar.HOUR_OF_DAY);

        // Both bounds are inclusive on the hour, so a trigger at 21:59 still shows and one at
        // 07:59 is dropped.
        if ( (currentHour >= VALID_NOTI_BEGIN_HOUR) && (currentHour <= VALID_NOTI_END_HOUR) ) {
            return true;
        }
        return false;
    }


    /**
     * Receiver entry point for the one-shot alarm. It gates on the push setting and hour, requires
     * the four extras, then posts a notification that opens the custom URL inside this app.
     * Finally it clears the stored notification time and may send an "N" polling log.
     */
    public void doAction(Context context, Intent intent) {

        LL.d("SEO", "Polling Noti 하루한번 ACTION_PROMOTION_NOTI_ACTOIN");

        // 특정 시간대에만 노티를 발생하도록 ( 8시 ~ 21시 )
        if (checkNotiJustBefore(context) == false) return;

        String szPromotionCustomUrl = intent.getStringExtra(EDATA_PROMOTION_ACTION_CUSTOM_URL);
        String szPromotionAction = intent.getStringExtra(EDATA_PROMOTION_ACTION_STATUS);
        String szPromotionTitle = intent.getStringExtra(EDATA_PROMOTION_ACTION_TITLE);
        String szPromotionBody = intent.getStringExtra(EDATA_PROMOTION_ACTION_BODY);
        // The custom URL is checked again on its own because it alone becomes the notification's
        // link.
        if (Utility.isEmpty(szPromotionCustomUrl, szPromotionAction, szPromotionTitle, szPromotionBody)) return;

        if( Utility.isEmpty(szPromotionCustomUrl) ) return;
        // The view intent is limited to this app's package, so only an activity of this app can
        // handle the URL; the extra marks the launch as coming from the polling notification.
        Intent launch_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(szPromotionCustomUrl));
        launch_intent.setPackage(context.getPackageName());
        launch_intent.setData(Uri.parse(szPromotionCustomUrl));
        launch_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch_intent.putExtra("kr.co.pelrerex.mokeywallpaper_v3.activity.LandingActivity.polling_landing", true);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Request code 0 with no update flag: any matching PendingIntent that already exists
            // is reused.
            pendingIntent = PendingIntent.getActivity(context, 0, launch_intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, launch_intent, 0);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder nBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nBuilder.setChannelId(WallpaperNotificaionManager.createChannel(context));
        }

        nBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(szPromotionTitle).setContentText(szPromotionBody)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        Notification notification = nBuilder.build();

        notificationManager.notify(PROMOTION_NOTI, notification);

        // 한번의 전송이 끝나면 다음 폴링 예약을 초기화 한다
        MW_Preference.setPromotionNotificationTime(context, "");

        // Logging is sampled by the stored notification log rate; see MW_ServerLog.sendPollingLog.
        MW_ServerLog.sendPollingLog(context
                , MW_Preference.getPromotionActionVersion(context)
                , MW_ServerLog.POLLING_LOG_TYPE_NOTI
                , MW_Preference.getPromotionLogRateNoti(context));
    }


    /** ----------------------------------------------------------------------------------------
     *  begin 이상 end 이하의 정수 난수를 돌려준다
     */
    public static int makeRandomInt(int begin, int end) {
        // Math.random is in [0,1), so with (2,4) the product is in [0,3), truncates to 0, 1 or 2
        // and becomes 2, 3 or 4.
        return (int)(Math.random() * (end - begin + 1)) + begin;
    }


    /**
     * Returns a random "HH:mm:ss" whose hour lies between the two server hours inclusive. It
     * returns null unless begin is at least 8 and end at most 21. For example, "10" and "12" can
     * give "11:07:42".
     */
    private String getRandomTime(String begin, String end) {
        if (Utility.isEmpty(begin) == false && Utility.isEmpty(end) == false) {
            int begin_int = Utility.parseInt(begin);
            int end_int = Utility.parseInt(end);

            if (begin_int >= VALID_NOTI_BEGIN_HOUR && end_int <= VALID_NOTI_END_HOUR) {
                int random_hour = makeRandomInt(begin_int, end_int);
                int random_minute = makeRandomInt(0, 59);
                int random_second = makeRandomInt(0, 59);
                return String.format("%02d:%02d:%02d", random_hour, random_minute, random_second);
            }
        }
        return null;
    }


    /**
     * Joins a yyyyMMdd date and an HH:mm:ss time into epoch milliseconds in the default time zone.
     * A parse failure, such as a null time that formats as "null", yields 0.
     */
    private long convertLongTime(String yyyyMMdd, String HHmmss) {

        String szFormatDate = String.format("%s %s", yyyyMMdd, HHmmss);
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = null;
        long returnTimeMillis = 0;
        try {
            date = transFormat.parse(szFormatDate);
            returnTimeMillis = date.getTime();
            return returnTimeMillis;
        } catch (ParseException e) {
        }
        return returnTimeMillis;
    }


    /**
     * Formats the current moment with the given SimpleDateFormat pattern.
     */
    private String getCurrentDate(String szDateFormat) {
        Date date = new Date();
        SimpleDateFormat nowdate = new SimpleDateFormat(szDateFormat);
        String sysdate = nowdate.format(date);
        return sysdate;
    }

    /**
     * Compares the current hour with a server hour window, inclusive on both ends. It returns -1
     * before the window, 0 inside it and 1 after it. For example, with "10" and "12", 12:40 gives
     * 0 and 13:00 gives 1.
     */
    private int compareBetweenTime(String szStartTime, String szEndTime) {

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int currentHour = now.get(Calendar.HOUR_OF_DAY);

        int szStartHour = Utility.parseInt(szStartTime);
        int szEndHour = Utility.parseInt(szEndTime);
        if (currentHour < szStartHour) return -1;
        if (currentHour >= szStartHour && currentHour < (szEndHour + 1)) {
            return 0;
        }
        return 1;
    }


    /**
     * Dates are fixed-width yyyyMMdd strings, so String.compareTo orders them chronologically.
     */
    private notiReserveType choiceReserveType(String szServerBeginDay, String szServerBeginTime
                                        , String szServerEndDay, String szServerEndTime
                                        , String szCurrentDay) {

        int TIME_CURRENT_IN_RANGE = compareBetweenTime(szServerBeginTime, szServerEndTime);

        // Before the campaign starts: reserve on its first day at the random time.
        if (szCurrentDay.compareTo(szServerBeginDay) < 0) {
            // 오늘이 시작날짜보다 전 일경우
            return notiReserveType.NOTI_RESERVE_START_DAY;
        }

        // Within the campaign days, the hour window decides. Before it the reservation is later
        // today; inside it the notification is sent almost at once. After it, the reservation is
        // tomorrow, unless today is the last day. Days after the end day fall through to NONE.
        if (szCurrentDay.compareTo(szServerBeginDay) >= 0 && szCurrentDay.compareTo(szServerEndDay) <= 0) {
            // 오늘이 시작날짜와 끝 날짜 사이에 있다면
            if(TIME_CURRENT_IN_RANGE < 0) {
                // 현재 시간값이 노티 시작 시간값 전일 경우는 오늘 중 랜덤시간으로 예약한다
                return notiReserveType.NOTI_RESERVE_TODAY;
            } else if(TIME_CURRENT_IN_RANGE == 0) {
                return notiReserveType.NOTI_RESERVE_NOW;
            } else if (szCurrentDay.compareTo(szServerEndDay) == 0) {
                // 오늘이 마지막 예약 가능 날짜일 경우
                return notiReserveType.NOTI_RESERVE_NONE;
            }
            // 현재 시간값이 노티 종료 시간값 보다 큰 경우에는 (즉, 방금지나간 상태일꺼다,  그럴때는 그 다음 날로 예약되도록 한다
            return notiReserveType.NOTI_RESERVE_TOMORROW;
        }
        return notiReserveType.NOTI_RESERVE_NONE;
    }


    /**
     * Turns the server's sendDateFrom/To and sendTimeFrom/To into an alarm time in milliseconds.
     * It returns 0 when a field is empty, the campaign is over, or no case applies.
     */
    private long makeNotificaionTime(Context context, ResponseData responseData) {

        String szCurrentDay = getCurrentDate("yyyyMMdd");

        String szServerBeginDay = responseData.getItemValue("sendDateFrom");
        String szServerEndDay = responseData.getItemValue("sendDateTo");
        String szServerBeginTime = responseData.getItemValue("sendTimeFrom");
        String szServerEndTime = responseData.getItemValue("sendTimeTo");
        String random_Time = "";

        // The random time is drawn once, before the case is chosen, and is reused for the today,
        // tomorrow and start-day cases.
        if ( Utility.isEmpty(szServerBeginDay, szServerEndDay, szServerBeginTime, szServerEndTime ) == false) {
            random_Time = getRandomTime(szServerBeginTime, szServerEndTime);
        } else {
            return 0;
        }

        long notificationTime = 0;
        notiReserveType reserveType = choiceReserveType(szServerBeginDay, szServerBeginTime
                                                    , szServerEndDay, szServerEndTime
                                                    , szCurrentDay);
        switch (reserveType) {

            case NOTI_RESERVE_NONE : return 0;
            // Tomorrow's time is built as today's date plus the random time, then moved forward by
            // exactly one day (86,400,000 ms).
            case NOTI_RESERVE_TOMORROW :
                notificationTime = convertLongTime(szCurrentDay, random_Time);
                notificationTime += AlarmManager.INTERVAL_DAY;
                break;
            case NOTI_RESERVE_START_DAY:
                notificationTime = convertLongTime(szServerBeginDay, random_Time);
                break;
            case NOTI_RESERVE_TODAY:
                notificationTime = convertLongTime(szCurrentDay, random_Time);
                break;
            case NOTI_RESERVE_NOW:
                // The current hour is already inside the window, so the random time is ignored and
                // the alarm is set ten seconds ahead, which is still in the future for
                // reservePromotionActionAlarm.
                notificationTime = System.currentTimeMillis();
                notificationTime += 10 * 1000L;     // 10초 후에
                break;
            default:
                return 0;
        }
        return notificationTime;
    }


    /**
     *  서버에서 프로모션 설정을 받아 조건이 맞으면 Notification을 예약한다
     */
    public boolean recvPromotionData(final Context context) {

        LL.d("SEO", "Polling Noti 하루한번 ACTION_PROMOTION_NOTI_REPEAT");

        // Requests the promotion JSON file from the "notify" host; the default host is used when
        // no host is configured.
        RequestData requestData = RequestUtility.createRequestData(context, AppSetting.getHost(context, "notify", "https://img.notify-host.example"), "uploads/wallpaper/notify", "wp_noti_json.json");
        EasyParser easyParser = RequestUtility.createParser();
        // The work happens in the listener once the response arrives; the method itself always
        // returns true before that, so its result says nothing about success.
        easyParser.requestData(requestData);

        easyParser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int resultCode, ResponseData responseData) {

                // On a transport or response failure it records a receive error flag and stops,
                // leaving any earlier reservation as it was.
                if (resultCode != 0 || RequestUtility.reponseCheck(responseData) == false) {
                    MW_Debug.doDebugNotificaton(context, "Notification 오류(인테넷 접속 오류!!)", true);
                    MW_Preference.setPromotionRecvErr(context, true);
                    MW_Debug.doDebugNotificaton(context, "Notification 데이터 수신오류~", true);
                    return;
                }

                MW_Preference.setPromotionRecvErr(context, false);

                String currentPromotionVersion = MW_Preference.getPromotionVersion(context);
                String currentPromotionFirstDate = MW_Preference.getPromotionFirstRunningDate(context);
                String currentPromotionLastDate = MW_Preference.getPromotionLastRunningDate(context);
                String szCurrentVersion = responseData.getItemValue("version");
                MW_Debug.hiddenAdminToast(context, "XML Version:" + szCurrentVersion);

                String szFirstDate = responseData.getItemValue("firstDate");
                String szFirstDateOption = responseData.getItemValue("firstDateOption");
                String szLastDate = responseData.getItemValue("lastDate");
                String szLastDateOption = responseData.getItemValue("lastDateOption");
                String szPackageYn = responseData.getItemValue("packagenameYn");
                String szPackagename = responseData.getItemValue("installPackagename");
                String szNotifyAll = responseData.getItemValue("notifyAll");
                String szLogPullingPercent = responseData.getItemValue("logPullingPercent");
                String szLogSendingPercent = responseData.getItemValue("logSendingPercent");
                String szlogRateComplete = responseData.getItemValue("logActionPercent");

                String szNotifyStop = responseData.getItemValue("notifyStop");

                // notifyStop "Y" stops processing before any state changes, apart from the cleared
                // receive-error flag.
                if (Utility.isEmpty(szNotifyStop) == false) {
                    if (szNotifyStop.equals("Y") == true) return;
                }

                // The server version must be newer than the stored one. Then either notifyAll is
                // "Y" or all three of the first-date, last-date and package checks pass.
                // Short-circuiting means a version failure leaves its text in m_szConditoinErr and
                // skips the other checks.
                boolean checkResult = (checkPromotionVersoin(context, szCurrentVersion, currentPromotionVersion)
                        && (
                        (!Utility.isEmpty(szNotifyAll) && szNotifyAll.equals("Y"))
                                || (checkPromotionDate(szFirstDate, currentPromotionFirstDate, szFirstDateOption, "최초접속일")
                                && checkPromotionDate(szLastDate, currentPromotionLastDate, szLastDateOption, "최종접속일")
                                && checkPromotionPackage(context, szPackagename, szPackageYn))
                ));

                if (checkResult == false) {
                    // The default text is used only while no check has stored a reason.
                    if (Utility.isEmpty(m_szConditoinErr)) m_szConditoinErr = "Notification 조건 안 맞음";
                    MW_Debug.doDebugNotificaton(context, m_szConditoinErr, true);
                    return;
                }

                // The version is stored before the schedule is checked, so a version whose
                // schedule yields 0 is still recorded. Because checkPromotionVersoin needs a
                // strictly greater version, that version is not tried again.
                MW_Preference.setPromotionVersion(context, szCurrentVersion);
                long notificationTimeForReserve = makeNotificaionTime(context, responseData);
                if (notificationTimeForReserve <= 0) {
                    MW_Debug.doDebugNotificaton(context, "관리자에 설정된 발송 기간 확인 하세요~~", true);
                    return;
                }

                String szStatus = responseData.getItemValue("textStatus");
                String szTitle = responseData.getItemValue("textTitle");
                String szBody = responseData.getItemValue("textBody");

                String szCustomUrl = responseData.getItemValue("customUrl");

                // 다음 전송시 Percent Rate가 변경될수 있으므로 초기화를 해줌
                Map<String, String> params = new HashMap<String, String>();
                // These values are saved before the reservation, because
                // reservePromotionActionAlarm(context, time) reads the action fields back through
                // MW_Preference getters.
                params.put("mokeywallpaper_appp_promotion_log_rate2", szLogSendingPercent);
                params.put("mokeywallpaper_appp_promotion_log_rate3", szlogRateComplete);
                params.put("mokeywallpaper_appp_promotion_action_ver", szCurrentVersion);
                params.put("mokeywallpaper_appp_promotion_action_time", String.valueOf(notificationTimeForReserve));
                params.put("mokeywallpaper_appp_promotion_custom_url", szCustomUrl);
                params.put("mokeywallpaper_appp_promotion_action_status", szStatus);
                params.put("mokeywallpaper_appp_promotion_action_title", szTitle);
                params.put("mokeywallpaper_appp_promotion_action_body", szBody);
                MW_Preference.setPreferenceString(context, params);

                // An "P" receive log is sent, with sampling, only when an alarm was actually set.
                if (reservePromotionActionAlarm(context, notificationTimeForReserve) == false) {
                    MW_Debug.doDebugNotificaton(context, "Notification 예약 중 오류 발생", true);
                } else {
                    MW_ServerLog.sendPollingLog(context
                            , szCurrentVersion
                            , MW_ServerLog.POLLING_LOG_TYPE_RECV
                            , szLogPullingPercent);
                }
            }
        });
        return true;
    }


    /**
     * Builds the failure text, putting "---" in place of each empty value. The two-value form
     * shows a second server value, such as an operator or Y/N flag.
     */
    private void setDebugText(String szServerNeedVersion, String szServer_other, boolean isTwoParam, String parameter, String szDebugTitle) {
        if (Utility.isEmpty(parameter)) parameter = "---";
        if (Utility.isEmpty(szServerNeedVersion)) szServerNeedVersion = "---";
        if (Utility.isEmpty(szServer_other)) szServer_other = "---";
        if(isTwoParam) {
            m_szConditoinErr = String.format("server1:%s, server2:%s, local:%s [%s]", szServerNeedVersion, szServer_other, parameter, szDebugTitle);
        } else {
            m_szConditoinErr = String.format("server:%s, local:%s [%s]", szServerNeedVersion, parameter, szDebugTitle);
        }
    }

    /**
     * Passes when the server version is non-empty and either nothing is stored locally or the
     * server string is lexicographically greater. For example, "0005" passes over "0004".
     */
    private boolean checkPromotionVersoin(Context context, String szCurrentServerVersion, String szCurrentVersion) {

        if (!Utility.isEmpty(szCurrentServerVersion)) {
            if (Utility.isEmpty(szCurrentVersion) || szCurrentServerVersion.compareTo(szCurrentVersion) > 0) {
                return true;
            }
        }
        setDebugText(szCurrentServerVersion, null, false, szCurrentVersion, "버전체크에서 skip");
        return false;
    }


    /**
     * An empty server date always passes. Otherwise the app date and operator are both required:
     * "LE" passes when the app date is on or before the server date, "GE" when it is on or after,
     * and any other operator fails.
     */
    private boolean checkPromotionDate(String szServerDate, String szAppDate, String szOperator, String szDebugTitle) {

        boolean result = false;
        if (Utility.isEmpty(szServerDate)) {
            result = true;
        } else {
            result = !Utility.isEmpty(szAppDate) && !Utility.isEmpty(szOperator);
            if (result) {
                if (szOperator.equals("LE")) {
                    result = szAppDate.compareTo(szServerDate) <= 0;
                } else {
                    result = false;
                    if (szOperator.equals("GE")) {
                        result = szAppDate.compareTo(szServerDate) >= 0;
                    }
                }
            }
        }

        if (result == false) {
            setDebugText(szServerDate, szOperator, true, szAppDate, szDebugTitle+"에서 skip");
        }
        return result;
    }


    /**
     * An empty server package name always passes. Otherwise the flag is required: "Y" needs the
     * package installed and "N" needs it absent. Any other non-empty flag passes without regard to
     * installation.
     */
    private boolean checkPromotionPackage(Context context, String szServersPackage, String szPackageYN) {
        boolean result = true;

        if (Utility.isEmpty(szServersPackage) == false) {
            boolean isPackage = this.isInstallPackage(context, szServersPackage);

            if (Utility.isEmpty(szPackageYN) || (szPackageYN.equals("Y") && isPackage == false) || (szPackageYN.equals("N") && isPackage)) {
                result = false;
            }
        }

        if (result == false) {
            setDebugText(szServersPackage, szPackageYN, true, String.valueOf(result), "설치 Pakage에서 skip");
        }

        return result;
    }


    /**
     * A null name counts as not installed.
     */
    private boolean isInstallPackage(Context context, String szPackageName) {

        if (szPackageName == null) {
            return false;
        } else {
            try {
                // getInstallerPackageName throws IllegalArgumentException for a package that is
                // not installed, so reaching the return means the package exists.
                context.getPackageManager().getInstallerPackageName(szPackageName);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
