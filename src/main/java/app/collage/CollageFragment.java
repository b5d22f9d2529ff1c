/*
 * Lets the user pick a photo or video, place it as a movable overlay on the player preview, and
 * record the time range it covers on a thumbnail timeline. A pick arrives through one of the two
 * pick callbacks or through onActivityResult (request 300), and addMedia hands the media to
 * MediaLayoutTask on a pool thread. Message 120 on the handler then shows currentInfo's
 * CollageView with pendingAdd set. A first confirm detaches the view, writes its geometry back
 * into the media, lists and stores the clip, and resumes playback so its range is recorded
 * (isNewCollage). A second confirm, finishAdd or save closes that range. The flags pendingAdd,
 * isNewCollage and pendingSave, together with currentInfo and collageView, carry this state
 * between calls.
 */
package app.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.content.DialogInterface;
import android.view.View;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.SelectMedia_Activity2;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.CollageInfo;
import com.dordavia.ui.ScrollLayout;
import com.dordavia.ui.SubInfo;
import com.dordavia.ui.ThumbNailLine;
import com.valnotec.master.R;
import e.m.exportui.CollageView;
import app.main.model.Clip;
import app.main.media.CollageProject;
import app.editor.media.AlertDialogHelper;
import app.editor.media.CollageStore;
import app.editor.media.CollageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One clip at a time is worked on: currentInfo is the clip and collageView is its overlay, and
 * both are cleared once it is saved, removed or left.
 */
public class CollageFragment extends BaseEditFragment2 {

    /**
     * Reports the outcome to the host: either the current clip list or a request to drop every
     * change.
     */
    public interface CollageCallback {

        void onCancelAll();

        void onCollagesChanged(List<CollageInfo> items);
    }

    public static CollageFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Keeps the flag in the fragment arguments, so the framework restores it when it recreates the
     * fragment.
     */
    public static CollageFragment newInstance(boolean goneBottomMenu){
        Bundle args = new Bundle();
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        CollageFragment f = new CollageFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * True while a freshly picked clip sits on the preview waiting for its first ✓; isEditing
     * treats the view as a listed clip only while this is false.
     */
    public boolean pendingAdd = false;
    /**
     * Built with no Looper, so it handles messages on the thread that created the fragment, which
     * is where views can be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the picked clip as a pending add; isNewCollage stays false because its
                // range is not yet being recorded. If currentInfo is null, nothing is shown but
                // pendingAdd is still set.
                case 120: {
                    pendingAdd = true;
                    isNewCollage = false;
                    CollageInfo info = currentInfo;
                    if (info != null) {
                        showCollageView(info);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Set when a layout task starts; while it is true, addMedia drops any further pick.
     */
    public boolean loading = false;
    /**
     * A null clip opens the full video picker (flag true, request 300), and its result comes back
     * through onActivityResult. A real clip turns off the scroll layout's default measuring before
     * it is added.
     */
    public PagerState.MediaCallback videoPickCallback = new PagerState.MediaCallback() {
        @Override public void onMediaChanged(Clip clip) {
            if (clip == null) {
                SelectMedia_Activity2.launchForResult(getContext(), true, 300);
            } else {
                ScrollLayout layout = scrollLayout;
                layout.useDefaultMeasure = false;
                layout.requestLayout();
                addMedia(clip.media.getDataPath());
            }
        }
    };

    /**
     * Same flow as the video callback, except the picker opens for photos (flag false).
     */
    public PagerState.MediaCallback imagePickCallback = new PagerState.MediaCallback() {
        @Override public void onMediaChanged(Clip clip) {
            if (clip == null) {
                SelectMedia_Activity2.launchForResult(getContext(), false, 300);
            } else {
                ScrollLayout layout = scrollLayout;
                layout.useDefaultMeasure = false;
                layout.requestLayout();
                addMedia(clip.media.getDataPath());
            }
        }
    };

    /**
     * Audio is muted so the overlay never plays sound. If the path is rejected, the exception is
     * only printed and nothing loads.
     */
    public final void addMedia(String path) {
        try {
            MediaObject mediaObject = new MediaObject(path);
            mediaObject.setAudioMute(true);
            if (!loading) {
                loading = true;
                ThreadPoolUtils.executeEx(new MediaLayoutTask(this, mediaObject));
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing overlay by reapplying its flip and index and laying it out again at its
     * current origin, rotation and points. Otherwise it builds a new one from the stored media.
     * The stored angle is negated because detachCollageView saves the negated view rotation.
     */
    public final void showCollageView(CollageInfo info) {
        MediaObject mediaObject = info.media;
        int[] container = {this.container.getWidth(), this.container.getHeight()};
        RectF rectF = mediaObject.getShowRectF();
        // With no stored rectangle, the centre falls at (0.25, 0.25); a stored (0.2, 0.4, 0.6,
        // 0.8) gives the centre (0.4, 0.6).
        if (rectF == null || rectF.isEmpty()) {
            rectF = new RectF(0, 0, .5f, .5f);
        }
        if (collageView != null) {
            collageView.flipType = mediaObject.getFlipType();
            collageView.applyFlipType();
            collageView.setIndex(info.index);
            collageView.layout(collageView.originX, collageView.originY,
                    collageView.rotation, collageView.points);
            collageView.invalidate();
        } else {
            collageView = new CollageView(this.container.getContext(),
                    -mediaObject.getAngle(), info.points, container,
                    new PointF(rectF.centerX(), rectF.centerY()), info.index, mediaObject.getFlipType());
            collageView.editable = true;
            collageView.invalidate();
            collageView.onChangeListener = new CollageView.OnChangeListener() {
            };
            collageView.onActionListener = new CollageView.OnActionListener() {
            };
            // Gives the view the id of the clip's timeline sub, which ties the overlay to its sub.
            collageView.setId(info.subInfo.id);
            collageView.setImage(info.path);
            this.container.addView(collageView);
        }
    }

    /**
     * Writes the overlay's position, angle, flip and points back into the clip's media, then
     * removes and releases the view. Returns false only when there is no view; a null info still
     * removes the view but saves nothing.
     */
    public final boolean detachCollageView(CollageInfo info) {
        if (collageView != null) {
            int angle = collageView.rotation;
            if (info != null) {
                MediaObject mediaObject = info.media;
                Rect rect = new Rect(collageView.getLeft(), collageView.getTop(),
                        collageView.getRight(), collageView.getBottom());
                int rotation = collageView.rotation;
                // Rotates by minus the view's rotation about the view's own centre, which undoes
                // the rotation so the corner points are axis-aligned in view coordinates.
                Matrix matrix = new Matrix();
                Point point = new Point(rect.width() / 2, rect.height() / 2);
                matrix.setRotate(-rotation, point.x, point.y);
                float[] maxPoint = new float[2];
                float[] minPoint = new float[2];
                float[] src = new float[2];
                src[0] = collageView.minPoint.x;
                src[1] = collageView.minPoint.y;//根据图形矩阵将MinPoint变化
                float[] src2 = new float[2];
                src2[0] = collageView.maxPoint.x;
                src2[1] = collageView.maxPoint.y;
                // The mapped minPoint goes into maxPoint[] and the mapped maxPoint into
                // minPoint[], so newRect runs from the mapped minPoint to the mapped maxPoint.
                matrix.mapPoints(maxPoint, src);
                matrix.mapPoints(minPoint, src2);
                Rect newRect = new Rect((int) maxPoint[0], (int) maxPoint[1], (int) minPoint[0], (int) minPoint[1]);
                newRect.offset(rect.left, rect.top);
                Point size = collageView.size;
                float width = size.x + 0.0f;
                float height = size.y + 0.0f;
                // Normalised by the view's size field. Example at rotation 0: minPoint (10,10),
                // maxPoint (190,90), view at (50,20) gives (60,30,240,110); with size (1000,500)
                // that becomes (0.06,0.06,0.24,0.22).
                RectF showRectF = new RectF(newRect.left / width, newRect.top / height, newRect.right / width, newRect.bottom / height);
                mediaObject.setShowRectF(showRectF);
                mediaObject.setAngle(-angle);
                mediaObject.setFlipType(collageView.flipType);
                info.points = collageView.points;
            }
            container.removeView(collageView);
            collageView.release();
            collageView = null;
            return true;
        }
        return false;
    }

    public Video_Effect_Filter_Activity.EmptyCallback activityCallback;

    /**
     * Has two modes. With a pending add, the clip is placed and its range starts recording.
     * Otherwise a recording is closed, an edit is left, or the host gets the list.
     */
    @Override
    public void onConfirm() {
        if (pendingAdd) {
            // Read before the view is detached, so the range and the seek both use the moment of
            // placing.
            int currentTime = host.getCurrentPosition();
            detachCollageView(currentInfo);
            CollageInfo info = currentInfo;
            if (info != null) {
                // The range first runs from now to the end of the video, and the sub gets a short
                // placeholder length of five past now. Both are cut later by saveEdit or
                // finishAdd.
                info.setTimelineRange(CollageUtils.intMsToSeconds(currentTime),
                        CollageUtils.intMsToSeconds(duration));
                SubInfo subInfo = new SubInfo(currentTime, currentTime + 5, currentInfo.id);
                currentInfo.subInfo = subInfo;
                // Listed and stored at once, so dropping the clip afterwards needs
                // removeCollageView to take it out of both.
                collageList.items.add(currentInfo);
                savedTime = currentInfo.subInfo.start;
                CollageStore.add(currentInfo);
                thumbLine.addPendingSub(subInfo.start, subInfo.end, "", subInfo.id);
                thumbLine.selectSub(subInfo.id);
                thumbLine.clearSelection();
                deleteButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                addButton.setText(R.string.complete);
                if (controlBar != null) {
                    controlBar.setControlsEnabled(false);
                }
                // Playback resumes with the controls disabled and the add button showing
                // "complete", so the clip's range grows while the video plays.
                isNewCollage = true;
            }
            resetEditor();
            adapter.setData(collageList.items, -1);
            host.seekTo(currentTime);
            host.start();
            playerStateIcon.setImageResource(R.drawable.ic_pause);
            pendingAdd = false;
            refreshControls();
            pendingAdd = false;
        } else {
            int time = 0;
            // Ends a recording: playback pauses, and saveEdit closes the range at the current
            // position.
            if (isNewCollage) {
                prepareCollage();
                pendingSave = true;
                time = host.getCurrentPosition();
            }
            if (pendingSave) {
                commitChanges();
                saveEdit(true, time);
            } else {
                // With nothing recording, ✓ either leaves a listed clip where it was moved or
                // hands the list to the host.
                if (isEditing()) {
                    cancelEditing();
                } else {
                    callback.onCollagesChanged(collageList.items);
                }
            }
        }
    }

    /**
     * Back first leaves any clip being edited. Next it saves a recording, closed at the media's
     * own end time because time is 0. Next it drops a pending clip. Only when none of these
     * applies does it ask whether to drop all changes.
     */
    @Override
    public void onCancel() {
        if (isEditing()) {
            cancelEditing();
            pendingAdd = false;
            pendingSave = false;
        } else {
            if (pendingSave) {
                saveEdit(true, 0);
            } else {
                // Returns true only when there was a currentInfo to remove; in that case the
                // editor stays open.
                if (!removeCollageView(collageView)) {
                    CollageProject.CollageList collageList = this.collageList;
                    ArrayList<CollageInfo> list = collageList.persisted;
                    // The dialog appears only when the list differs from its persisted copy.
                    // "Sure" drops everything, and the "Cancel" listener does nothing.
                    if (!CollageUtils.isCollageSame(collageList.items, list)) {
                        final Context context = this.context;
                        AlertDialogHelper.createDialog(context,
                                context.getString(R.string.dialog_tips),
                                this.context.getString(R.string.cancel_all_changed),
                                this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {

                                    }
                                },
                                this.context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        callback.onCancelAll();
                                    }
                                }, false, null).show();
                    } else {
                        callback.onCancelAll();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless pendingSave is set. For a new clip, the end is time, or the media's
     * timelineTo when time is 0. If that is not past the start, the end becomes start+5: a start
     * of 2 s (2000) with time 1500 gives 2005, and with time 7000 it gives 7000.
     */
    @Override
    public void saveEdit(boolean update, int time) {
        if (pendingSave) {
            CollageInfo info = currentInfo;
            if (info != null) {
                if (isNewCollage) {
                    if (time == 0) {
                        time = CollageUtils.secondsToMs(info.media.getTimelineTo());
                    }
                    float start = info.media.getTimelineFrom();
                    int timeStart = CollageUtils.secondsToMs(start);
                    int timeEnd;
                    if (time <= timeStart) {
                        timeEnd = timeStart + 5;
                    } else {
                        timeEnd = time;
                    }
                    SubInfo subInfo = thumbLine.updateSub(info.subInfo.id, timeStart, timeEnd);
                    if (subInfo != null) {
                        // The returned sub is copied, so that later resizes on the thumbnail line
                        // do not alter info.subInfo.
                        SubInfo clone = new SubInfo(subInfo.start, subInfo.end, subInfo.id);
                        info.subInfo = clone;
                    }
                    info.setTimelineRange(start, CollageUtils.intMsToSeconds(timeEnd));
                } else {
                    thumbLine.clearSelection();
                    thumbLine.invalidate();
                }
                // Detaching here stores the final overlay geometry before the clip is listed.
                detachCollageView(info);
                pendingAdd = false;
                if (!collageList.items.contains(info)) {
                    collageList.items.add(info);
                }
                if (update) {
                    adapter.setData(collageList.items, -1);
                    // A range that ran to the very end sends the player back to 0; otherwise it
                    // stays at the current position.
                    if (time == duration) {
                        savedTime = 0;
                    } else {
                        savedTime = host.getCurrentPosition();
                    }
                    CollageStore.update(info);
                    host.seekTo(savedTime);
                }
            } else {
                pendingAdd = false;
            }
            // The add bar is restored and the controls are re-enabled whether or not there was a
            // clip.
            isNewCollage = false;
            thumbLine.clearSelection();
            thumbLine.invalidate();
            addButton.setText(R.string.add);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            if (controlBar != null) {
                controlBar.setControlsEnabled(true);
            }
            refreshControls();
            currentInfo = null;
            pendingSave = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 300:
                    // The picker returns a single path under "extra_media_list"; an empty value is
                    // ignored.
                    String media = data.getStringExtra("extra_media_list");
                    if (!TextUtils.isEmpty(media)) {
                        addMedia(media);
                    }
                    break;
            }
        }
    }

    /**
     * The view is removed whether or not it belongs to currentInfo. The clip itself is taken out
     * of the list, the timeline and the store only when one is current. Every flag is cleared and
     * the edit panel hidden in both cases.
     */
    @Override
    public boolean removeCollageView(CollageView view) {
        if (view != null) {
            container.removeView(view);
            view.release();
        }
        boolean deselected = false;
        if (currentInfo != null) {
            collageList.remove(currentInfo);
            thumbLine.removeSub(currentInfo.subInfo.id);
            CollageStore.remove(currentInfo);
            currentInfo = null;
            deselected = true;
        }

        savedTime = host.getCurrentPosition();
        adapter.setData(collageList.items, -1);
        thumbLine.clearSelection();
        thumbLine.invalidate();
        collageView = null;
        pendingSave = false;
        pendingAdd = false;
        hideEditPanel();
        return deselected;
    }

    @Override
    public void finishAdd() {
        // The range is closed at the current position, capped at the video length: with a duration
        // of 10000 and a position of 12000, the range ends at 10 s.
        int currentTime = host.getCurrentPosition();
        if (currentInfo != null) {
            MediaObject mediaInfo = currentInfo.media;
            currentInfo.setTimelineRange(mediaInfo.getTimelineFrom(),
                    CollageUtils.intMsToSeconds(Math.min(currentTime, duration)));
            // Start and end are read back from the media after the update, so the sub matches the
            // range as stored.
            int start = CollageUtils.secondsToMs(mediaInfo.getTimelineFrom());
            int end = CollageUtils.secondsToMs(mediaInfo.getTimelineTo());
            SubInfo subInfo = new SubInfo(start, end, currentInfo.id);
            currentInfo.subInfo = subInfo;
            CollageProject.CollageList collageList = this.collageList;
            boolean isExist = false;
            // Items are matched by id, not by identity, so an edited copy of a listed item is
            // not added twice.
            for (CollageInfo info : collageList.items) {
                if (info.id == currentInfo.id) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                this.collageList.items.add(currentInfo);
            }
            // The player's resume point after the save is the end of the clip.
            savedTime = subInfo.end;
            CollageStore.update(currentInfo);
            adapter.setData(this.collageList.items, -1);
            thumbLine.updateSub(subInfo.id, subInfo.start, subInfo.end);
        }
        thumbLine.clearSelection();
        thumbLine.invalidate();
        isNewCollage = false;
        host.seekTo(currentTime);
        editButton.setVisibility(View.GONE);
        addButton.setText(R.string.add);
        deleteButton.setVisibility(View.GONE);
        if (controlBar != null) {
            controlBar.setControlsEnabled(true);
        }

        currentInfo = null;
        // The preview is refreshed only after currentInfo is cleared and the buttons are reset.
        commitChanges();
        if (controlBar != null) {
            controlBar.setControlsEnabled(true);
        }

        refreshControls();
    }

    /** Told of the clips when the editor is confirmed, or that all changes were dropped. */
    public CollageCallback callback;
    /**
     * Handed to the thumbnail line in onViewCreated, so it must be set before the view is created.
     */
    public List<Scene> scenes;
    /** The height of the editor's layout when the panel opened (px). */
    public int layoutHeight;
    /** Where the player goes after a save (ms). */
    public int savedTime;
    /** A clip placed in this session whose range is still being recorded. */
    public boolean isNewCollage;
    /**
     * Set when a recording is ended by ✓; saveEdit acts only while it is true, and saveEdit,
     * removeCollageView and onCancel clear it.
     */
    public boolean pendingSave;

    /**
     * The overlays go into the host player's layout, so the host must be reachable by the time the
     * fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (container == null) {
            container = host.getPlayer().getWordLayout();
        }
    }

    /** A listed clip is on the preview to be moved. */
    public boolean isEditing() {
        return collageView != null && !pendingAdd;
    }

    /** Leaves the listed clip where it was moved to. */
    public void cancelEditing() {
        // Detaching saves the moved geometry, and the store gets it only when there is a clip;
        // with no clip the overlay is just removed.
        CollageInfo info = currentInfo;
        detachCollageView(info);
        if (info != null) {
            CollageStore.update(info);
        }
        currentInfo = null;
        thumbLine.clearSelection();
        thumbLine.invalidate();
        hideEditPanel();
        host.refreshEditor();
    }

    /** Stops recording the new clip's range. */
    public void prepareCollage() {
        pausePlayback();
    }

    /** Shows the changed clips on the preview. */
    public void commitChanges() {
        host.refreshEditor();
    }

    /** Back to the add bar once a clip is placed. */
    public void resetEditor() {
        showAddPanel();
    }

    public void refreshControls() {
        updateButtons();
    }

    public void hideEditPanel() {
        resetEditState();
    }

    /** ✓: the clip on the preview is placed, or the editor is confirmed. */
    @Override
    public boolean handleOverlay(CollageView view) {
        // Always reports the tap as handled.
        onConfirm();
        return true;
    }

    @Override
    public void onCollageChanged() {
        // Refreshes only the list shown by the adapter; no item is selected because the index is
        // -1.
        adapter.setData(collageList.items, -1);
    }

    @Override
    public void startPlayback(boolean full, int pos) {
        // A full replay starts at 0 and ignores pos.
        host.seekTo(full ? 0 : pos);
        host.start();
        playerStateIcon.setImageResource(R.drawable.ic_pause);
    }

    /** More: the full picker of the kind checked (request 300). */
    @Override
    public void openFullPicker() {
        // Passing null makes the chosen callback open the picker instead of adding a clip.
        boolean photo = formatGroup.getCheckedRadioButtonId() == R.id.rbPhoto;
        (photo ? imagePickCallback : videoPickCallback).onMediaChanged(null);
    }

    /** The host's save: what is being placed or recorded is finished, then the clips go to it. */
    public void save() {
        if (pendingAdd) {
            onConfirm();
        }
        if (isNewCollage) {
            finishAdd();
        }
        if (isEditing()) {
            cancelEditing();
        }
        callback.onCollagesChanged(collageList.items);
    }

    /** The host's back. */
    public void onBack() {
        onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = "CollageFragment";
    }

    @Override
    public void onDestroy() {
        // Clears the snapshots and the list before dropping both references; the fragment cannot
        // be used again after this.
        super.onDestroy();
        thumbLine.clearSnapshots(true);
        thumbLine = null;
        CollageProject.CollageList collages = collageList;
        collages.items.clear();
        collages.items = null;
        collageList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbLine.setScenes(scenes);
        pendingAdd = false;
        isNewCollage = false;
    }
}
