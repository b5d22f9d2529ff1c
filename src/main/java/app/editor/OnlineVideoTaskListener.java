/*
 * Handles completion of a remote-config fetch task: on success it activates the fetched values,
 * marks the activity as loaded and copies one config string into a static on the splash screen. A
 * failed task changes nothing, so the loaded flag keeps its previous value.
 */
package app.editor;

import com.dordavia.Online_videoactivity;
import com.dordavia.Splash_activity;

import app.core.util.helpers.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class OnlineVideoTaskListener implements OnCompleteListener<Boolean> {

    public final Online_videoactivity activity;

    public OnlineVideoTaskListener(Online_videoactivity online_videoactivity) {
        this.activity = online_videoactivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
                activity.remoteConfig.activate();
                activity.loaded = true;
                StringBuilder builder = AppUtils.newBuilder("");
                // Stores the remote-config value "encrypted" (the template zip password) into a
                // static on the splash screen.
                Splash_activity.placementId = AppUtils.appendConfigString(activity.remoteConfig, "encrypted", builder);
        }
    }
}
