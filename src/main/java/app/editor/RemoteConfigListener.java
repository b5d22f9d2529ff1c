package app.editor;

import android.text.TextUtils;

import com.dordavia.Splash_activity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion of the splash's remote-config fetch: on success the fetched update flag and version
 * are taken over and the home screen is told the config is already loaded.
 */
public class RemoteConfigListener implements OnCompleteListener<Boolean> {
    public final Splash_activity activity;

    public RemoteConfigListener(Splash_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // A failed fetch leaves the splash's defaults in place and dataLoaded unset.
        if (task.isSuccessful()) {
            String updateFlag = activity.remoteConfig.getString("isupdate_dialog");
            // Empty values are skipped, so a key the remote config lacks keeps the default.
            if (!TextUtils.isEmpty(updateFlag)) {
                Splash_activity.optionFlag = updateFlag;
            }
            String versionCode = activity.remoteConfig.getString("versionCode");
            if (!TextUtils.isEmpty(versionCode)) {
                Splash_activity.extraValue = versionCode;
            }
            Splash_activity.dataLoaded = true;
        }
    }
}
