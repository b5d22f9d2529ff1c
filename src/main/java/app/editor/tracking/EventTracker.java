package app.editor.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Records that the music of the video maker is being changed (analytics event). */
public class EventTracker {
    public static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(Context context) {
        // The event name is fixed and the bundle is empty, so the event carries no parameters.
        FirebaseAnalytics.getInstance(context).logEvent("video_maker_ONCHANGEMUSICCLICK", new Bundle());
    }
}
