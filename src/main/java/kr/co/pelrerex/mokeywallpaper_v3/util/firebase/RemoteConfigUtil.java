/*
 * Sets a minimum fetch interval on Firebase Remote Config and starts an asynchronous
 * fetch-and-activate. It then parses the "latest_version" string into a LatestVersionConfigEntity
 * with Gson. getLatestVersionConfig runs the init step first, but it does not wait for the fetch,
 * so it reads whatever values are already active. Empty or unparseable JSON gives an entity with
 * default fields.
 */
package kr.co.pelrerex.mokeywallpaper_v3.util.firebase;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

public class RemoteConfigUtil {

    public static final int REMOTE_CONFIG_FETCH_INTERVAL = 1800; // 30분

    public static void initRemoteConfiguration() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(REMOTE_CONFIG_FETCH_INTERVAL)
                .build();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The listener ignores the result, so newly activated values only reach later getString
        // calls.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> task.isSuccessful());
    }

    public static LatestVersionConfigEntity getLatestVersionConfig() {
        LatestVersionConfigEntity latestVersionConfig;
        initRemoteConfiguration();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String latestVersionConfigStr = mFirebaseRemoteConfig.getString("latest_version");

        latestVersionConfig = new LatestVersionConfigEntity();

        // Remote Config returns an empty string for a key with no value, and in that case the
        // defaults stay.
        if(!TextUtils.isEmpty(latestVersionConfigStr)) {
            try {
                Gson gson = new Gson();
                latestVersionConfig = gson.fromJson(latestVersionConfigStr, LatestVersionConfigEntity.class);
            } catch (Exception e) {
                latestVersionConfig = new LatestVersionConfigEntity();
            }
        }

        return latestVersionConfig;
    }
}
