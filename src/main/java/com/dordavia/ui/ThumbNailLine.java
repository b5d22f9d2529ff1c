package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import app.editor.media.Dimens;
import e.m.exportui.ExportCallback;
import e.m.exportui.ThumbnailSnapshotTask;

/**
 * The timeline's strip of thumbnails under an overlay editor: one snapshot of project per second (in
 * ms), taken by ThumbnailSnapshotTask for the positions in the visible range and drawn at their
 * place; message 6 (a snapshot is ready) redraws the strip. Over it each overlay item has a bar
 * (SubInfo) for its time range; the selected bar is highlighted and, while dragEnabled is set, its ends can
 * be dragged, reported to rangeListener (onStateChanged when a drag starts, onProgress with the new range,
 * onCancel when it ends).
 */
public class ThumbNailLine extends View {

    /** Visible range of positions, in ms; positions outside it are not snapshot. */
    public int rangeStart, rangeEnd;
    /** The selected position, snapshot even when out of range. */
    public int selectedIndex = -1;
    /** The project the thumbnails are taken from. */
    public VirtualVideo project;
    /** Set once the thumbnails of project were requested; cleared to take them again. */
    public boolean thumbnailsRequested;
    /** Whether snapshots are taken at the exact time rather than the nearest key frame. */
    public boolean accurate;
    /** Snapshots by position, in position order. */
    public final SparseArray<SnapshotHolder> snapshots = new SparseArray<>();

    /** Edge padding (px) on both sides of the strip, room for the drag handles. */
    public int edgePadding;
    /** Picture-in-picture bars (drawn in their own colour). */
    public boolean collageBars;
    /** The selected bar's ends can be dragged. */
    public boolean dragEnabled;
    /** The selected bar is highlighted. */
    public boolean highlightSelected;
    public ExportCallback rangeListener;

    public int duration = 1;
    public int lineWidth;
    /** Where the strip starts in the scrolled content, and the current scroll. */
    public int startOffset;
    public int scrollX;
    public int currentTime;
    public final ArrayList<SubInfo> subs = new ArrayList<>();
    /** The selected bar's id, or -1; the bar still being recorded, or -1. */
    public int selectedId = -1;
    public int pendingId = -1;
    /** While dragging: which end (0 start, 1 end). */
    public int dragEdge = -1;
    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Bound to the main looper, so message 6 sent from a pool thread redraws on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                invalidate();
            }
        }
    };

    public ThumbNailLine(Context context) {
        this(context, null);
    }

    public ThumbNailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created once on first use; measureStrip reads the thumbnail size from it.
        if (Dimens.instance == null) {
            Dimens.instance = new Dimens(context);
        }
        // 8 dp in pixels; e.g. 24 px at density 3.
        edgePadding = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Lays the strip out for a length (ms): one thumbnail a second. Returns its width and height
     * (px); the second argument, the indicator's offset, is where the strip will start.
     */
    public int[] measureStrip(int durationMs, int indicatorOffset) {
        // At least 1 ms, since timeToX and xToTime divide by duration.
        duration = Math.max(1, durationMs);
        // One thumbnail width per second, never less than one; e.g. 4500 ms with 60 px thumbnails
        // gives 270 px.
        lineWidth = Math.max(Dimens.thumbWidth, (int) (duration / 1000f * Dimens.thumbWidth));
        startOffset = indicatorOffset;
        return new int[]{lineWidth, Dimens.thumbHeight};
    }

    /** The strip's width (px) without its padding. */
    public int getLineWidth() {
        return lineWidth;
    }

    /** The visible width from the strip's start (px): thumbnails up to there are taken. */
    public void setVisibleWidth(int visibleWidth) {
        // rangeEnd is set as a time, then onTimelineScroll rebuilds the window from the current
        // scroll. It takes the window length as this rangeEnd minus the old rangeStart.
        rangeEnd = xToTime(visibleWidth);
        onTimelineScroll(scrollX);
    }

    /** Follows the timeline's scroll (px): takes the thumbnails that come into view. */
    public void onTimelineScroll(int scroll) {
        // The window length carries over from the last window, with a floor of one second.
        int visible = rangeEnd - rangeStart;
        scrollX = scroll;
        rangeStart = xToTime(scroll);
        // E.g. a 5000 ms window scrolled to 12000 ms covers 12000 to 17000.
        rangeEnd = rangeStart + Math.max(visible, 1000);
        if (project != null) {
            thumbnailsRequested = true;
            // Starts at the whole second at or below rangeStart (12400 gives 12000) and stays
            // below duration, so a position equal to the length gets no snapshot.
            for (int position = rangeStart / 1000 * 1000; position <= rangeEnd && position < duration; position += 1000) {
                // The holder is put before its task runs, so a position still loading is not
                // requested twice; only clearSnapshots lets it be taken again.
                if (snapshots.get(position) == null) {
                    SnapshotHolder holder = new SnapshotHolder();
                    holder.loading = true;
                    snapshots.put(position, holder);
                    ThreadPoolUtils.execute(new ThumbnailSnapshotTask(this, position, holder));
                }
            }
        }
        invalidate();
    }

    /** The thumbnails are taken from these scenes (none: the project set before stays). */
    public void setScenes(List<Scene> scenes) {
        if (scenes != null) {
            // Snapshots already taken are kept; they change only after clearSnapshots.
            VirtualVideo video = new VirtualVideo();
            for (Scene scene : scenes) {
                video.addScene(scene);
            }
            project = video;
        }
    }

    /** Back to the strip's start. */
    public void resetScroll() {
        onTimelineScroll(0);
    }

    /** The current time (ms). */
    public void setCurrentTime(int time) {
        currentTime = time;
        invalidate();
    }

    /** Shows these bars in place of the ones shown. */
    public void setSubs(List<SubInfo> list) {
        subs.clear();
        for (SubInfo info : list) {
            // Copies are stored, so drags here do not change the caller's objects, and later
            // changes to those objects do not move the bars.
            subs.add(new SubInfo(info.start, info.end, info.id));
        }
        invalidate();
    }

    /** Adds a bar that is still being recorded; updateSub() grows it. */
    public void addPendingSub(int start, int end, String text, int id) {
        subs.add(new SubInfo(start, end, id));
        pendingId = id;
        invalidate();
    }

    /** Sets a bar's range; returns the bar, or null when there is none with this id. */
    public SubInfo updateSub(int id, int start, int end) {
        SubInfo info = find(id);
        if (info != null) {
            info.start = start;
            // An end below start is raised to start, so a bar never has a negative length.
            info.end = Math.max(start, end);
            invalidate();
        }
        return info;
    }

    public void removeSub(int id) {
        SubInfo info = find(id);
        if (info != null) {
            subs.remove(info);
        }
        // The selection is cleared even when no bar had this id.
        if (selectedId == id) {
            selectedId = -1;
        }
        invalidate();
    }

    /** Selects a bar. */
    public void selectSub(int id) {
        selectedId = id;
        highlightSelected = true;
        invalidate();
    }

    /** No bar selected, none recorded. */
    public void clearSelection() {
        selectedId = -1;
        pendingId = -1;
        invalidate();
    }

    /** The bar being recorded stops growing. */
    public void endPending() {
        pendingId = -1;
    }

    /** Drops the thumbnails. */
    public void clearSnapshots(boolean recycle) {
        for (int i = 0; i < snapshots.size(); i++) {
            SnapshotHolder holder = snapshots.valueAt(i);
            // Without recycle the bitmaps are only dropped from the map.
            if (recycle && holder.bitmap != null) {
                holder.bitmap.recycle();
            }
        }
        snapshots.clear();
        thumbnailsRequested = false;
    }

    public SubInfo find(int id) {
        for (SubInfo info : subs) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    public int timeToX(int time) {
        // The product is taken in long so it cannot overflow an int; e.g. 30000 ms on a 60000 ms
        // strip 3600 px wide gives edgePadding + 1800.
        return edgePadding + (int) ((long) time * lineWidth / duration);
    }

    public int xToTime(int x) {
        // The inverse of timeToX, clamped to 0..duration; Math.max keeps a width of 0 before
        // measureStrip from dividing by zero.
        return Math.max(0, Math.min(duration, (int) ((long) (x - edgePadding) * duration / Math.max(1, lineWidth))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SubInfo selected = find(selectedId);
        if (!dragEnabled || selected == null) {
            return false;
        }
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start is tested first, so when both ends are in reach, as on a short bar,
                // the start is dragged. Each handle can be grabbed within two paddings on either
                // side.
                if (Math.abs(x - timeToX(selected.start)) <= edgePadding * 2) {
                    dragEdge = 0;
                } else if (Math.abs(x - timeToX(selected.end)) <= edgePadding * 2) {
                    dragEdge = 1;
                } else {
                    return false;
                }
                if (rangeListener != null) {
                    rangeListener.onStateChanged(true, selected.id);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragEdge == -1) {
                    return false;
                }
                int time = xToTime(x);
                if (dragEdge == 0) {
                    // Each end is held on its own side of the other, so start never passes end.
                    selected.start = Math.min(time, selected.end);
                } else {
                    selected.end = Math.max(time, selected.start);
                }
                if (rangeListener != null) {
                    rangeListener.onProgress(selected.id, selected.start, selected.end);
                }
                invalidate();
                // UP applies the last position before the drag ends.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragEdge = -1;
                    if (rangeListener != null) {
                        rangeListener.onCancel();
                    }
                }
                return true;
            default:
                // Any other action, such as CANCEL, ends a drag after reporting the current range.
                if (dragEdge != -1 && rangeListener != null) {
                    rangeListener.onProgress(selected.id, selected.start, selected.end);
                    rangeListener.onCancel();
                }
                dragEdge = -1;
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < snapshots.size(); i++) {
            SnapshotHolder holder = snapshots.valueAt(i);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                // Each bitmap is drawn unscaled at its position's x.
                canvas.drawBitmap(holder.bitmap, timeToX(snapshots.keyAt(i)), 0, null);
            }
        }
        int height = getHeight();
        for (SubInfo info : subs) {
            boolean selected = info.id == selectedId && highlightSelected;
            // Selection wins over the picture-in-picture colour; all three colours are partly
            // transparent.
            barPaint.setColor(selected ? 0xCCFFB300 : collageBars ? 0x9900BCD4 : 0x99E91E63);
            // Bars fill the bottom third and are at least 4 px wide, so a zero-length bar still
            // shows.
            canvas.drawRect(timeToX(info.start), height * 2 / 3f, Math.max(timeToX(info.end), timeToX(info.start) + 4), height, barPaint);
            if (selected && dragEnabled) {
                barPaint.setColor(Color.WHITE);
                // Handles are edgePadding wide, centred on each end, and full height.
                canvas.drawRect(timeToX(info.start) - edgePadding / 2f, 0, timeToX(info.start) + edgePadding / 2f, height, barPaint);
                canvas.drawRect(timeToX(info.end) - edgePadding / 2f, 0, timeToX(info.end) + edgePadding / 2f, height, barPaint);
            }
        }
    }

    /**
     * One position's snapshot: the bitmap once taken; loading while a task for it is pending.
     */
    public static class SnapshotHolder {
        public android.graphics.Bitmap bitmap;
        public boolean loading;
    }
}
