package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.media.Dimens;
import e.m.exportui.ExportCallback;
import e.m.exportui.ThumbnailSnapshotTask;

/**
 * The timeline's strip of thumbnails: one snapshot of virtualVideo per position (in ms), taken by
 * ThumbnailSnapshotTask for the positions in the visible range and drawn left to right; message 6
 * (a snapshot is ready) redraws the strip. A panel's line (p sizes it for a duration) also draws
 * its items (SubInfo: id a, time c to d) over the strip, the selected one (d0) marked.
 */
public class ThumbNailLine extends View {

    /** Visible range of positions, in ms; positions outside it are not snapshot. */
    public int rangeStart, rangeEnd;
    /** The selected position, snapshot even when out of range. */
    public int selectedIndex = -1;
    public VirtualVideo virtualVideo;
    /** Whether snapshots are taken at the exact time rather than the nearest key frame. */
    public boolean accurate;
    /** Snapshots by position, in position order. */
    public final SparseArray<SnapshotHolder> snapshots = new SparseArray<>();

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                invalidate();
            }
        }
    };

    /** Space (px) on both sides of a panel's line. */
    public int a;
    /** Snapshots stop (k0; a panel clears it with the video it gives), are drawn (l). */
    public boolean k0, l;
    /** Items can be selected by a tap (d); dragging them is off (p). */
    public boolean d, p;
    /** An item is selected (h): d0. */
    public boolean h;
    public SubInfo d0;
    /** Told of an item selected by a tap: onStateChanged(true, its id). */
    public ExportCallback f0;
    public final ArrayList<SubInfo> items = new ArrayList<>();
    /** The line's duration (ms) and width (px), and where time 0 sits on the screen. */
    public int duration, lineWidth, startOffset;
    public Paint itemPaint = new Paint();

    public ThumbNailLine(Context context) {
        this(context, null);
    }

    public ThumbNailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = a;
        for (int i = 0; i < snapshots.size(); i++) {
            SnapshotHolder holder = snapshots.valueAt(i);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                canvas.drawBitmap(holder.bitmap, lineWidth > 0 ? a + xOf(snapshots.keyAt(i)) : left, 0, null);
            }
            left += Dimens.thumbWidth;
        }
        for (SubInfo item : items) {
            itemPaint.setColor(getResources().getColor(h && item == d0 ? R.color.sound_selected : R.color.sound_record));
            itemPaint.setAlpha(160);
            canvas.drawRect(a + xOf(item.c), getHeight() / 2f, a + xOf(item.d), getHeight(), itemPaint);
        }
    }

    public int xOf(int ms) {
        return duration <= 0 ? 0 : (int) ((long) ms * lineWidth / duration);
    }

    /** Sizes the line for durationMs: {width, height} in px, one thumbnail a second. */
    public int[] p(int durationMs, int indicatorX) {
        if (Dimens.thumbWidth == 0) {
            new Dimens(getContext());
        }
        a = Dimens.thumbWidth / 5;
        duration = durationMs;
        lineWidth = Math.max(Dimens.thumbWidth, (int) ((long) durationMs * Dimens.thumbWidth / 1000));
        return new int[]{lineWidth, Dimens.thumbHeight};
    }

    /** Where time 0 of the line is on the screen. */
    public void c(int offset) {
        startOffset = offset;
    }

    /** The line scrolled to scrollX: the seconds in view get their snapshots. */
    public void e(int scrollX) {
        if (virtualVideo == null || duration <= 0 || k0) {
            invalidate();
            return;
        }
        int first = Math.max(0, (int) ((long) (scrollX - startOffset) * duration / lineWidth));
        int last = Math.min(duration, (int) ((long) (scrollX + startOffset) * duration / lineWidth));
        rangeStart = first - first % 1000;
        rangeEnd = last;
        for (int position = rangeStart; position <= rangeEnd; position += 1000) {
            if (snapshots.get(position) == null) {
                SnapshotHolder holder = new SnapshotHolder();
                holder.loading = true;
                snapshots.put(position, holder);
                ThreadPoolUtils.execute(new ThumbnailSnapshotTask(this, position, holder));
            }
        }
        invalidate();
    }

    public void n(List<SubInfo> list) {
        items.clear();
        items.addAll(list);
        invalidate();
    }

    /** Adds the item id from start to end (ms). */
    public void j(int start, int end, String text, int id) {
        items.add(new SubInfo(start, end, id));
        invalidate();
    }

    public void D(int id, int start, int end) {
        for (SubInfo item : items) {
            if (item.a == id) {
                item.c = start;
                item.d = end;
            }
        }
        invalidate();
    }

    public void z(int id) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).a == id) {
                if (items.get(i) == d0) {
                    h = false;
                    d0 = null;
                }
                items.remove(i);
            }
        }
        invalidate();
    }

    /** Removes every item. */
    public void y() {
        items.clear();
        h = false;
        d0 = null;
        invalidate();
    }

    /** Lets the snapshots go (and the items with all). */
    public void v(boolean all) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.valueAt(i).bitmap != null) {
                snapshots.valueAt(i).bitmap.recycle();
            }
        }
        snapshots.clear();
        if (all) {
            y();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!d || event.getAction() != MotionEvent.ACTION_UP) {
            return d;
        }
        int time = duration <= 0 ? 0 : (int) ((long) (event.getX() - a) * duration / lineWidth);
        for (SubInfo item : items) {
            if (time >= item.c && time <= item.d) {
                h = true;
                d0 = item;
                invalidate();
                if (f0 != null) {
                    f0.onStateChanged(true, item.a);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * One position's snapshot: the bitmap once taken; loading while a task for it is pending.
     */
    public static class SnapshotHolder {
        public android.graphics.Bitmap bitmap;
        public boolean loading;
    }
}
