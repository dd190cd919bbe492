// Stand-in for Firebase Remote Config: fetchAndActivate reads the console's values from a properties
// file (system property "remoteconfig.values", default stubs/remoteconfig.properties, which holds none).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Tasks are real play-services-tasks Tasks, already complete. fetchAndActivate makes the file's
 * values the active ones and succeeds with whether they changed (a missing file fails the task and
 * keeps the old ones); getString gives the active value, or "" as the SDK does for a key with none.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty("remoteconfig.values", "stubs/remoteconfig.properties")), StandardCharsets.UTF_8)) {
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
