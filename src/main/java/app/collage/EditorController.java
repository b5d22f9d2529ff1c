package app.collage;

import com.alvaza.models.EffectInfo;

import app.editor.effect.EffectItem;
import app.editor.effect.TimeRange;
import app.gallery.picker.EffectFilterAdapter;

/**
 * The effect list's controller on the effect page: a tapped effect covers the video from the
 * cursor to its end, "none" takes them all off, revoke takes the last one off; touchTime is where
 * an erase began (s).
 */
public class EditorController implements EffectFilterAdapter.EffectHost {
    public final ContentFragment contentFragment;
    public float touchTime;

    public EditorController(ContentFragment contentFragment) {
        this.contentFragment = contentFragment;
    }

    /** Revoke: the last effect range goes. */
    public void openFilterPicker() {
        ContentFragment page = contentFragment;
        // Revoke does nothing when there are no ranges.
        if (!page.timeRanges.isEmpty()) {
            page.timeRanges.remove(page.timeRanges.size() - 1);
            page.notifyTimeRanges();
            page.filterEditor.updateEffects(page.effectInfos);
            page.thumbView.invalidate();
        }
    }

    public void selectEffect(int position) {
        ContentFragment page = contentFragment;
        EffectItem item = page.adapter.getItem(position);
        // A null item is the "none" entry: every range goes, including those the page opened with.
        if (item == null) {
            page.timeRanges.clear();
        } else {
            float start = page.thumbView.cursorTime;
            // thumbView.durationMs holds seconds (set through intMsToSeconds), like cursorTime, so
            // the range runs from the cursor to the video's end in seconds.
            TimeRange range = new TimeRange(item.effectId, start, page.thumbView.durationMs, item.color);
            page.thumbView.place(range);
            page.timeRanges.add(range);
        }
        page.notifyTimeRanges();
        page.filterEditor.updateEffects(page.effectInfos);
        page.thumbView.invalidate();
    }

    /** The effects registered for this page are kept under its editor. */
    public int getProjectIndex() {
        // This is an identity hash of the editor; distinct editors usually differ, but identity
        // hashes are not guaranteed unique.
        return System.identityHashCode(contentFragment.filterEditor);
    }
}
