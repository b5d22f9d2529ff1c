/*
 * Builds a one-choice list dialog of aspect ratios and reports the tapped ratio through the
 * listener. show() fills two parallel arrays, names for the rows and shownRatios for the values,
 * which onClick later indexes with the tapped row.
 */
package app.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valnotec.master.R;

/**
 * Dialog listing preview aspect ratios (width / height). show(requestCode, current, withOriginal):
 * with withOriginal the first choice is the current ratio; the choice goes to the listener
 * together with requestCode.
 */
public class AspectRatioPicker implements DialogInterface.OnClickListener {

    public interface Listener {
        void onRatioSelected(int requestCode, float ratio);
    }

    /**
     * Parallel to NAMES: each entry is that name's width divided by its height, e.g. 16:9 gives
     * about 1.78 and 9:16 about 0.56.
     */
    public static final float[] RATIOS = {1f, 16f / 9f, 9f / 16f, 4f / 3f, 3f / 4f};
    public static final String[] NAMES = {"1:1", "16:9", "9:16", "4:3", "3:4"};

    public final Activity activity;
    public final Listener listener;
    public int requestCode;
    public float[] shownRatios;

    public AspectRatioPicker(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(int requestCode, float current, boolean withOriginal) {
        this.requestCode = requestCode;
        // offset moves the presets down one slot when the current ratio takes index 0; with
        // withOriginal the arrays hold 6 entries and 16:9 lands at index 2.
        int offset = withOriginal ? 1 : 0;
        shownRatios = new float[RATIOS.length + offset];
        String[] names = new String[RATIOS.length + offset];
        if (withOriginal) {
            shownRatios[0] = current;
            names[0] = activity.getString(R.string.sound_effect_original_ratio);
        }
        for (int i = 0; i < RATIOS.length; i++) {
            shownRatios[i + offset] = RATIOS[i];
            names[i + offset] = NAMES[i];
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sound_effect_ratio)
                .setItems(names, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index in names, and that same index in shownRatios, so the
        // ratio sent matches its label; requestCode is the one from the latest show().
        listener.onRatioSelected(requestCode, shownRatios[which]);
    }
}
