package app.editor;

import com.dordavia.Online_videoactivity;
import com.dordavia.Splash_activity;

import app.common.shared.helpers.AppUtils;
import e.g.b.c.k.c_2;
import e.g.b.c.k.h_2;

public class OnlineVideoTaskListener implements c_2<Void> {

    public final Online_videoactivity activity;

    public OnlineVideoTaskListener(Online_videoactivity online_videoactivity) {
        this.activity = online_videoactivity;
    }

    @Override
    public void a(h_2<Void> task) {
        // Runs only when the task reports success; on failure nothing changes.
        if (task.l()) {
                activity.N.a();
                activity.O = true;
                StringBuilder builder = AppUtils.builder("");
                // Stores the result of appending "encrypted" with activity.N into a static on the
                // splash screen.
                Splash_activity.Q = AppUtils.appendString(activity.N, "encrypted", builder);
        }
    }
}
