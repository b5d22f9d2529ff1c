package com.alvaza.recorder;

public class ActivityTimer {
    public static int timeoutMs = 30000;
    public static long lastMarkTime;

    public static void mark() {
        lastMarkTime = System.currentTimeMillis();
    }

    /**
     * Returns 1 while the last mark is within the timeout, 0 once it has expired.
     */
    public static int check() {
        // lastMarkTime starts at 0, so calling check() before any mark() takes the timeout branch,
        // because the elapsed time is far above timeoutMs.
        if (System.currentTimeMillis() - lastMarkTime < timeoutMs) {
            RecorderManager.getInstance().reconnect();
            return 1;
        }
        RecorderManager.getInstance().onReconnectTimeout();
        return 0;
    }

    public static int getTimeout() {
        return timeoutMs;
    }
}
