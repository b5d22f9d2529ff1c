// Stand-in for the OneSignal push SDK (not served here): keeps the log levels, the context and the
// app id it is given; no push service is reached.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public static LOG_LEVEL logLevel = LOG_LEVEL.WARN, visualLogLevel = LOG_LEVEL.NONE;
    public static Context appContext;
    public static String appId;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
        OneSignal.logLevel = logLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Only stored; the SDK starts push registration here.
     */
    public static void setAppId(String newAppId) {
        appId = newAppId;
    }
}
