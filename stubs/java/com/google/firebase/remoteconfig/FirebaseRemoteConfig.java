// Stand-in for Firebase Remote Config (not served here): fetched values come from the settings
// "firebase.remoteconfig.<key>" (system properties); a fetch copies them, activate() makes them
// the active values. Tasks are the served play-services-tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String SETTING_PREFIX = "firebase.remoteconfig.";
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are kept but never read, so fetches are not throttled by
     * minimumFetchIntervalInSeconds, unlike the SDK, which serves cached values within that
     * interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    public synchronized Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public String getString(String key) {
        String value;
        synchronized (this) {
            value = active.get(key);
        }
        return value == null ? "" : value;
    }

    private synchronized void fetch() {
        fetched.clear();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SETTING_PREFIX)) {
                fetched.put(name.substring(SETTING_PREFIX.length()), System.getProperty(name));
            }
        }
    }
}
