package app.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordavia.VideoPreviewActivity;

import app.editor.util.SdkConfigFactory;
import app.editor.utils.AppPrefs;

/**
 * The app's entry to the video SDK: initialises it once with the storage folder and keys, holds
 * its configuration store and opens the SDK's screens.
 */
public class AppManager {
    public static boolean sdkInitialized = false;
    public static boolean debuggable = false;
    public static String storagePath;
    private static ConfigStore configStore;

    public static void setDebuggable(boolean debuggable) {
        AppManager.debuggable = debuggable;
    }

    public static void initialize(Context context, String storagePath, String appKey, String appSecret, SdkConfigFactory.SdkConfig config) {
        AppManager.storagePath = storagePath;
        AppPrefs.downloadDir = storagePath + "/template";
        ConfigStore.init(context);
        if (configStore == null) {
            configStore = new ConfigStore();
        }
        sdkInitialized = true;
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
     * Shows the video the editor handed back.
     */
    public static void handleEditResult(Activity activity, String path) {
        openVideo(activity, path);
    }

    /**
     * Opens the video maker's media picker; its result comes back with the request code.
     */
    public static void openVideoMaker(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dordavia.SelectMedia_Activity_edit");
        activity.startActivityForResult(intent, requestCode);
    }
}
