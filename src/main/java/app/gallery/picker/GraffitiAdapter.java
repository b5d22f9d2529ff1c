/*
 * Lists graffiti in the overlay list, timed by each item's start and end and labeled with one
 * shared string.
 */
package app.gallery.picker;

import android.content.Context;

import com.dordavia.model.GraffitiInfo;
import com.valnotec.master.R;

/**
 * The graffiti editor's list of drawings.
 */
public class GraffitiAdapter extends OverlayAdapter<GraffitiInfo> {
    public final String label;

    public GraffitiAdapter(Context context) {
        // The label is read once here, and every row shows that same text.
        label = context.getString(R.string.graffiti);
    }

    @Override
    public int startOf(GraffitiInfo item) {
        return item.start;
    }

    @Override
    public int endOf(GraffitiInfo item) {
        return item.end;
    }

    @Override
    public String labelOf(GraffitiInfo item) {
        return label;
    }
}
