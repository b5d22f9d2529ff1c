package app.core.util.helpers;

import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** The app's one small-helpers class (string building, remote-config reads, view fades). */
public class AppUtils {

    private AppUtils() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the remote-config value of key to the builder and returns the whole text. */
    public static String appendConfigString(FirebaseRemoteConfig remoteConfig, String key, StringBuilder builder) {
        builder.append(remoteConfig.getString(key));
        return builder.toString();
    }

    /** Fades the view to the given alpha over durationMs. */
    public static void animateAlpha(View view, float alpha, int durationMs) {
        view.animate().alpha(alpha).setDuration(durationMs).start();
    }

    public static String appendAndBuild(StringBuilder builder, String value, String end) {
        return builder.append(value).append(end).toString();
    }
}
