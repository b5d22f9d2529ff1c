/*
 * Makes the collage item picked on the thumb line the one being edited. The click saves the edit
 * in progress and finds the stored item with the same id. The thumb line, buttons and control bar
 * then switch to that item, and both the host player and the fragment seek to its start. The
 * editor passed in must be a CollageFragment, since the click casts it. An id with no match in
 * collageList.items leaves only the pause and the save done.
 */
package app.collage;

import android.view.View;

import com.dordavia.model.CollageInfo;
import com.valnotec.master.R;

import app.editor.media.CollageStore;
import app.editor.media.CollageUtils;

import app.main.media.CollageProject;
import app.editor.listener.ControlBar;
import app.editor.listener.ItemClickCallback;

import java.util.Iterator;

/**
 * Receives collage selection changes from the thumb line and moves the current
 * preview position to the chosen collage clip.
 */
public class CollageSelectListener implements ItemClickCallback {
    public final BaseEditFragment2 editor;

    public CollageSelectListener(BaseEditFragment2 editor) {
        this.editor = editor;
    }

    @Override
    public void onItemClick(int position, Object obj) {
        CollageInfo selectedInfo = (CollageInfo) obj;
        BaseEditFragment2 baseEditFragment = this.editor;
        int collageId = selectedInfo.id;
        CollageFragment collageFragment = (CollageFragment) baseEditFragment;
        collageFragment.pausePlayback();
        // This runs before currentInfo is replaced below, so it still acts on the previous
        // selection.
        collageFragment.saveEdit(false, 0);
        CollageProject.CollageList collageList = collageFragment.collageList;
        CollageInfo collageInfo = null;
        Iterator<CollageInfo> it = collageList.items.iterator();
        CollageInfo next;
        // A linear search in which the first item whose id matches wins.
        while (it.hasNext()) {
            next = it.next();
            if (next.id == collageId) {
                collageInfo = next;
                break;
            }
        }
        if (collageInfo != null) {
            // A persisted item is taken out of CollageStore while it is being edited, and the host
            // seeks to its timeline start, converted from seconds to milliseconds.
            if (collageList.isPersisted(collageInfo)) {
                CollageStore.remove(collageInfo);
                collageFragment.host.seekTo(CollageUtils.secondsToMs(collageInfo.media.getTimelineFrom()));
            }
            collageFragment.currentInfo = collageInfo;
            collageFragment.resumeAfterSeek = true;
            int selectedIndex = collageInfo.subInfo.id;
            collageFragment.thumbLine.selectSub(selectedIndex);
            collageFragment.deleteButton.setVisibility(View.VISIBLE);
            collageFragment.addButton.setText(R.string.add);
            ControlBar controlBar = collageFragment.controlBar;
            if (controlBar != null) {
                controlBar.setControlsEnabled(true);
            }
            // subInfo must be non-null here; its start becomes the remembered position and, at the
            // end, the fragment's seek target.
            collageFragment.lastPosition = collageInfo.subInfo.start;
            collageFragment.pausePlayback();
            collageFragment.pendingAdd = false;
            collageFragment.showCollageView(collageInfo);
            collageFragment.thumbLine.selectSub(collageInfo.id);
            collageFragment.host.seekTo(CollageUtils.secondsToMs(collageInfo.media.getTimelineFrom()));
            collageFragment.seekTo(collageInfo.subInfo.start);
        }
    }
}
