package app.editor;

import android.widget.Toast;

import com.dordavia.Music_online_act;

/**
 * Posted when online music data fails to load; shows a long toast and closes the shared dialog if
 * one is open.
 */
public class MusicLoadFailedRunnable implements Runnable {
    public final Music_online_act activity;

    public MusicLoadFailedRunnable(Music_online_act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Data Loading Failed...!", Toast.LENGTH_LONG).show();
        // progressDialog is static and may be null when no dialog was shown.
        if (Music_online_act.progressDialog != null)
            Music_online_act.progressDialog.dismiss();
    }
}
