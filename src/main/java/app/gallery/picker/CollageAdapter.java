/*
 * Supplies an OverlayAdapter with each clip's timeline span in milliseconds and a numbered label.
 * Each setData call also refreshes the clip count, and shows or hides the title depending on
 * whether the list is empty.
 */
package app.gallery.picker;

import android.view.View;
import android.widget.TextView;

import com.dordavia.model.CollageInfo;

import java.util.List;

import app.editor.media.CollageUtils;

/**
 * The picture-in-picture editor's list of clips; addedText counts them, and the panel's title
 * shows in place of the list while it is empty.
 */
public class CollageAdapter extends OverlayAdapter<CollageInfo> {
    public final TextView addedText;
    public TextView titleView;

    public CollageAdapter(TextView addedText, List<CollageInfo> collages) {
        this.addedText = addedText;
        setData(collages, -1);
    }

    @Override
    public void setData(List<CollageInfo> list, int selected) {
        super.setData(list, selected);
        // This runs on every setData, including the constructor's call, so the count always
        // matches the list.
        addedText.setText(String.valueOf(items.size()));
        // titleView is still null during the constructor's call, so only the count is set then.
        if (titleView != null) {
            titleView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int startOf(CollageInfo item) {
        // The media's timeline positions are in seconds; secondsToMs converts them for the
        // adapter.
        return CollageUtils.secondsToMs(item.media.getTimelineFrom());
    }

    @Override
    public int endOf(CollageInfo item) {
        return CollageUtils.secondsToMs(item.media.getTimelineTo());
    }

    @Override
    public String labelOf(CollageInfo item) {
        // Labels are 1-based by position in the list, so the first clip reads "#1".
        return "#" + (items.indexOf(item) + 1);
    }
}
