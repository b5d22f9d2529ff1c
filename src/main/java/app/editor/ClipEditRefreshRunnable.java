/*
 * Reads activity.selectedIndex only when run, so a posted refresh uses the selection current at
 * that moment, not the one at construction.
 */
package app.editor;

import com.dordavia.ClipEdit_Activity;

/** Refreshes the scenes for the current selection. */
public class ClipEditRefreshRunnable implements Runnable {
    public final ClipEdit_Activity activity;

    public ClipEditRefreshRunnable(ClipEdit_Activity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.refreshScenes(activity.selectedIndex);
    }
}
