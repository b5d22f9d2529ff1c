package com.dordavia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.alvaza.VirtualVideo;

import app.editor.media.Dimens;

/**
 * The timeline's strip of thumbnails: one snapshot of virtualVideo per position (in ms), taken by
 * ThumbnailSnapshotTask for the positions in the visible range and drawn left to right; message 6
 * (a snapshot is ready) redraws the strip.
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

    public ThumbNailLine(Context context) {
        super(context);
    }

    public ThumbNailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = 0;
        for (int i = 0; i < snapshots.size(); i++) {
            SnapshotHolder holder = snapshots.valueAt(i);
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                canvas.drawBitmap(holder.bitmap, left, 0, null);
            }
            left += Dimens.thumbWidth;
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
