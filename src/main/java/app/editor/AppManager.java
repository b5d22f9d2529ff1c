package app.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.alvaza.AlvaZa;
import com.alvaza.exception.InitializeException;
import com.dordavia.SelectMedia_Activity_edit;
import com.dordavia.Splash_activity;
import com.dordavia.VideoPreviewActivity;
import com.dordavia.utils.cache.CacheManager;

import app.editor.media.CollageUtils;
import app.editor.util.SdkConfigFactory;
import app.editor.utils.AppPrefs;
import app.main.listeners.AdHelper;
import app.video.ui.creation.VideoListAdapter;

import java.io.File;

/**
 * The app's entry to the video SDK: initialises it once with the storage folder and keys, holds
 * its configuration store and opens the SDK's screens.
 */
public class AppManager {
    /**
     * Set only at the end of initialize; stays false without the storage grant, even when the SDK
     * itself started.
     */
    public static boolean sdkInitialized = false;
    public static boolean debuggable = false;
    /**
     * Root of the editor's folders; the template download folder is this path plus "/template".
     */
    public static String storagePath;
    private static ConfigStore configStore;
    /** The activity in front, tracked from the SDK's initialisation on. */
    public static Activity currentActivity;
    private static Application trackedApplication;

    private static AppManager instance;
    /** Editor limits read by the SDK screens (clip order: previewMode, maxCount; 0 = no limit). */
    public final EditorConfig config = new EditorConfig();
    /** The UI configuration saved in the config store (fonts directory and the like). */
    public com.dordavia.manager.UIConfiguration uiConfig;

    public static class EditorConfig {
        public boolean previewMode;
        public int maxCount;
        /** Longest project the clip editor hands on, in seconds; 0 = no limit. */
        public int maxDuration;
    }

    /**
     * Created on first call. Each call also takes the config store's current UI configuration,
     * when there is one, so uiConfig follows later changes to the store.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        if (configStore != null && configStore.uiConfiguration != null) {
            instance.uiConfig = configStore.uiConfiguration;
        }
        return instance;
    }

    public static void setDebuggable(boolean debuggable) {
        AppManager.debuggable = debuggable;
    }

    /**
     * Order matters: ConfigStore.init loads the saved params and preferences before the SDK
     * starts. The SDK start runs last, so sdkInitialized reflects the whole setup.
     */
    public static void initialize(Context context, String storagePath, String appKey, String appSecret, SdkConfigFactory.SdkConfig config) {
        AppManager.storagePath = storagePath;
        // The editor's folders (drafts, temp files...) need the storage permission, asked at the splash;
        // without them the SDK is not counted as initialised, so the splash initialises it again after the grant.
        boolean storageGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (storageGranted) {
            CollageUtils.initStorage(context, storagePath);
        }
        AppPrefs.downloadDir = storagePath + "/template";
        // Created even without the storage grant; an existing folder is left as it is.
        new File(AppPrefs.downloadDir).mkdirs();
        ConfigStore.init(context);
        // The application context, so the cache holds on to no activity.
        CacheManager.context = context.getApplicationContext();
        // Kept across repeated initialize calls, so configurations set earlier survive a second
        // initialisation.
        if (configStore == null) {
            configStore = new ConfigStore();
        }
        // Registered once per Application; calling initialize again with the same one adds no
        // second listener. With a non-Application context nothing is tracked here, so
        // currentActivity stays unset unless an earlier call tracked it.
        if (context instanceof Application && context != trackedApplication) {
            trackedApplication = (Application) context;
            trackedApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    // Taken on resume rather than create, so the activity in front wins when
                    // several are alive.
                    currentActivity = activity;
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                    // Cleared only if the destroyed activity is still the tracked one; a newer
                    // resumed activity is kept.
                    if (currentActivity == activity) {
                        currentActivity = null;
                    }
                }
            });
        }
        // A failed SDK start is only logged; the flag below then reads false through
        // AlvaZa.isInitialized().
        try {
            AlvaZa.initialize(context, storagePath, appKey, appSecret, config.model, debuggable, config.autoReorient);
        } catch (InitializeException e) {
            e.printStackTrace();
        }
        sdkInitialized = storageGranted && AlvaZa.isInitialized();
    }

    public static ConfigStore getConfigStore() {
        return configStore;
    }

    /**
     * Opens a finished video in the preview screen.
     */
    public static void openVideo(Activity activity, String path) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("action_path", path);
        activity.startActivity(intent);
    }

    /**
     * Shows the video the editor handed back; being newly made, its preview may ask for a rating.
     */
    public static void handleEditResult(Activity activity, String path) {
        VideoListAdapter.playing = false;
        Splash_activity.rateDialogPending = true;
        openVideo(activity, path);
    }

    /**
     * Shows the interstitial, when one is loaded, and then leaves the screen.
     */
    public static void showInterstitial(final Activity activity, int requestCode) {
        // AdHelper keeps the activity and listener in static fields, replacing any earlier ones,
        // until the ad completes.
        AdHelper.activity = activity;
        AdHelper.completionListener = new AdHelper.Listener() {
            public void onComplete() {
                activity.finish();
            }
        };
        AdHelper.start();
    }

    /**
     * Opens the video maker's media picker for a new project (no clips yet, so up to 20 may be
     * picked); its result comes back with the request code.
     */
    public static void openVideoMaker(Activity activity, int requestCode) {
        // The picker reads these static counts when it opens, so they must be set before the
        // start: 20 free slots, none chosen.
        SelectMedia_Activity_edit.remainingCount = 20;
        SelectMedia_Activity_edit.selectedCount = 0;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dordavia.SelectMedia_Activity_edit");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * True when the activity can no longer take part (finishing or destroyed).
     */
    public static boolean isUnavailable(Activity activity) {
        // A null activity counts as unavailable, so callers need no separate null check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
