/*
 * Sets up the process-wide application. The base context is wrapped with the saved language before
 * anything else. onCreate then publishes a static instance and the app name, starts push messaging
 * and runs initSdks. initSdks picks a storage folder and hands it, with keys and a config, to
 * AppManager before starting crash reporting. Other classes reach this object through the static
 * instance, which is set only once onCreate runs.
 */
package com.valnotec.master;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import androidx.multidex.MultiDex;

import app.editor.AppManager;
import app.editor.CrashReporter;
import app.editor.util.LocaleHelper;
import app.editor.util.SdkConfigFactory;

import com.onesignal.OneSignal;

import e.g.b.b.o1.e_2;

import java.io.File;

public class AppImpl extends Application {
    public static String appName;
    public static AppImpl instance = null;
    public static String audioStatusKey = "audiostatus";
    public String storagePath;
    public static boolean debugEnabled = false;

    public void initSdks() {
        boolean debuggable = false;
        try {
            // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute; any failure while
            // reading it counts as not debuggable.
            debuggable = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            debuggable = false;
        }
        AppManager.setDebuggable(debuggable);

        File storageDir = null;
        // Prefers the app-specific external "ve" folder. When storage is not mounted or that
        // folder is not a directory, it falls back to "ve" under the shared external storage root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageDir = getExternalFilesDir("ve");
        }
        if (storageDir == null || !storageDir.isDirectory()) {
            storageDir = new File(Environment.getExternalStorageDirectory(), "ve");
        }

        storagePath = storageDir.getAbsolutePath();
        String venusAppKey = "YOUR_APP_KEY";
        String businessPubKey = "YOUR_APP_SECRET";
        AppManager.initialize(this, storagePath, venusAppKey, businessPubKey, new SdkConfigFactory().create());


        CrashReporter.getInstance().init(this);
        e_2.t(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale wrap must happen before super so that every resource lookup through this
        // context uses the chosen language.
        Context context = LocaleHelper.wrap(base, LocaleHelper.getLanguage(base));
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appName= getResources().getString(R.string.app_name);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
        initSdks();
        LocaleHelper.apply(this);
    }
}
