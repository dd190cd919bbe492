package kr.valtarex.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * Keeps the advertising ID in the "focusm_partner" preferences under a current key and a previous
 * key. Strings starting with "__" mark cases where no real ID was obtained.
 */
public class DeviceAdid {
    private static final String TAG = "DeviceAdid";

    private static final String CURRENT_ADID = "curr_adid";
    private static final String PREV_ADID = "prev_adid";

    private static final String PREF_NAME = "focusm_partner";

    /**
     * Set to true only after setAdId has stored a value. From then on, initialize and
     * initializeSync do nothing.
     */
    public static volatile boolean isInitializedAdId = false;

    private static class SetAdidThread implements Runnable {
        private Context context;

        public SetAdidThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            setAdId(this.context);
        }
    }


    /**
     *	Adid를 셋팅한다. (별도의 쓰레드에서 동작함).
     */
    public static void initialize(Context context) {
        //초기화되지 않았을 때만 셋팅함.
        if (isInitializedAdId == false) {
            // getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread,
            // which is why it runs on a new thread here. A main-thread call to initializeSync ends
            // up storing "__error_google_play".
            new Thread(new SetAdidThread(context)).start();
        }
    }

    /**
     *	Adid를 셋팅한다. (초기화 작업이 끝날때까지 블럭킹 된다.)
     */
    public static void initializeSync(Context context) {
        if (isInitializedAdId == false) {
            setAdId(context);
        }
    }

    /**
     *	Adid를 반환한다. [0] : 현재 AdId, [1] : 직전 AdId
     */
    public static String[] getAdid(Context context) {

        // [0] is the current ID, [1] is the previous ID.
        String[] result = new String [] {
                getCurrentAdidFromSharedPreferences(context),
                getPrevAdidFromSharedPreferences(context)
        };


        //현재 AdId가 없으면 google play가 적용되지 않았다고 판단
        if(result[0] == null || result[0].length() == 0 || result[0].equals("")) {
            // Before any fetch has stored a value, both slots report the error marker and nothing
            // is written.
            result[0] = "__error_google_play";
            result[1] = "__error_google_play";
        } else {
            //이전 AdID가 없으면 현재 AdId를 반환.
            if(result[1] == null || result[1].length() == 0 || result[1].equals("")) {
                // On the first read after a fetch, the previous ID is seeded with the current one,
                // so both slots are equal.
                savePrevAdid(context, result[0]);
                result[1] = result[0];
            }

            //현재 AdID와 이전 AdId가 다르면 이전 AdId를 업데이트
            if(!result[0].equals(result[1])) {
                savePrevAdid(context, result[0]);
            }
        }
        return result;
    }

    /**
     *	Adid를 설정하고 저장해놓는다.
     */
    private static void setAdId(Context context) {
        // This value is kept when the fetch ends in IOException.
        String newAdId = "__not_support_adid";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);							// Adid 가져온다.
            AdvertisingIdClient.getAdvertisingIdInfo(context);
            newAdId = adInfo.getId();
        } catch (IOException e) {
            //Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            //Google Play services is not available entirely.
            newAdId = "__no_google_play";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            newAdId = "__error_google_play";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            newAdId = "__error_google_play";
        }

        //현재 Adid를 저장해놓음.
        saveCurrentAdid(context, newAdId);
        //광고 ID 초기화 완료
        isInitializedAdId = true;
    }

    private static String getCurrentAdidFromSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(CURRENT_ADID, null);
    }

    private static String getPrevAdidFromSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREV_ADID, null);
    }

    private static void saveCurrentAdid(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(CURRENT_ADID, id); // value to store
        editor.commit();
    }

    private static void savePrevAdid(Context context, String id) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PREV_ADID, id); // value to store
        editor.commit();
    }
}
