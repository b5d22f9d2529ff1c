package app.editor;

import app.core.util.helpers.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.valnotec.master.AppImpl;

public class MusicOnlineLoadListener implements OnCompleteListener<Boolean> {
    public final com.dordavia.Music_online_act activity;

    public MusicOnlineLoadListener(com.dordavia.Music_online_act activity) {
        this.activity=activity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // The config is applied and the ad flags are set only when the task reports success; otherwise
        // nothing changes.
        if (task.isSuccessful()) {
            activity.remoteConfig.activate();
            activity.adsRequested = true;
            activity.adsLoaded = true;
            if (1 == 1) {
                // audioStatusKey is rebuilt from the audio_url remote value after the config is
                // applied above.
                AppImpl.audioStatusKey = AppUtils.appendConfigString(activity.remoteConfig, "audio_url", AppUtils.newBuilder(""));
            }
        }
    }
}
