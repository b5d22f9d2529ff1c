package app.editor;

import android.widget.Toast;

import com.dordavia.Music_online_act;

/**
 * Posted when online music data fails to load; shows a long toast and closes the shared dialog if
 * one is open.
 */
public class MusicLoadFailedRunnable implements Runnable {
    public final Music_online_act.g_2 gate;

    public MusicLoadFailedRunnable(Music_online_act.g_2 gate) {
        this.gate = gate;
    }

    @Override
    public void run() {
        Toast.makeText(gate.this$0, "Data Loading Failed...!", Toast.LENGTH_LONG).show();
        // M is static and may be null when no dialog was shown.
        if (Music_online_act.M != null)
            Music_online_act.M.dismiss();
    }
}
