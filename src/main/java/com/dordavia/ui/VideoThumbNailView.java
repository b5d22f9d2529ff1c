/*
 * Draws a horizontal strip of video thumbnails that can be cut at timeline positions into segments
 * separated by 40-pixel gaps, with vertical marker bars drawn on top. addThumb puts a placeholder
 * into the thumbs map and renders the frame on a worker pool. When the frame is ready, the worker
 * fills the entry and posts message 10, and the handler then redraws the view. Before any split,
 * onDraw paints each cached thumbnail at its dest rectangle. After a split, splitAt has turned the
 * thumbnails into per-segment slices with source crops and shifted destinations, and onDraw paints
 * those instead. Each segment holds both a timeline range in milliseconds and pixel bounds, and
 * splitAt, indexOfSegment and the marker drawing all rely on positionToX keeping the two in step.
 */
package com.dordavia.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.editor.timeline.Segment;
import app.editor.timeline.Slice;
import app.editor.timeline.Thumb;
import app.editor.timeline.Marker;
import app.editor.media.CollageUtils;
import app.editor.media.Dimens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 该视图主要用于显示视频缩略图列表，使用了缓存技术。注意：使用之前需要为其指定缩略图的宽高，否则看不到图片
 * </p>
 *
 */
public class VideoThumbNailView extends View {
    /**
     * Source of the snapshots, read from worker threads; while it is null every snapshot fails and
     * its bitmap is recycled.
     */
    public VirtualVideo video;

    /**
     * Keyed by frame time in milliseconds. An entry with a null bitmap marks a pending or failed
     * snapshot. addThumb starts work only when no entry exists, so such a key is not requested
     * again until initCache replaces the map.
     */
    public HashMap<Integer, Thumb> thumbs;

    /**
     * Kept true while onDraw runs so the handler skips invalidate during a draw.
     */
    public boolean drawing = false;

    public Paint borderPaint; // 画边框的paint刷
    public Paint pointPaint;
    public Rect tmpRect;

    /**
     * The segment skipped by border, slice and marker drawing.
     */
    public Segment selectedSegment;//选择了哪个分镜了

    public ArrayList<Marker> markers = new ArrayList<Marker>();//编辑标记
    public ArrayList<Segment> segments = new ArrayList<Segment>();//编辑分段

    public int selectedIndex = -1;

    public int[] location = new int[2];

    /**
     * Size of every rendered snapshot bitmap, and the height of segments built by the fallback
     * branch of splitAt.
     */
    public int thumbWidth;
    public int thumbHeight;

    public int pointWidth;
    /**
     * A Handler built with no looper uses the thread that constructs the view, so workers post
     * message 10 here and invalidate runs on that thread rather than on a pool thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10 && !drawing) {
                invalidate();
            }
        }
    };

    /**
     * Supplies the speed and trim times that splitAt uses for source positions, so it must be set
     * before a split.
     */
    public MediaObject mediaObject;

    /**
     * Timeline length in milliseconds, used to place positions proportionally across the view
     * width when no segment contains them.
     */
    public int duration;
    /** The strip's thumbnails: how many, the time between two (ms), the time of a last half one. */
    public int thumbCount;
    public int thumbInterval;
    public int lastThumbTime;
    /** Width and height of the whole strip in pixels. */
    public int[] contentSize = new int[2];

    /**
     * Created on the first thumbnail request with four threads.
     */
    public ExecutorService executor = null;

    public int offset;
    public int spacing = 40;

    public VideoThumbNailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoThumbNailView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        offset = 0;

        tmpRect = new Rect();
        thumbWidth = Dimens.thumbWidth;
        thumbHeight = Dimens.thumbHeight;

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        pointPaint = new Paint();
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(getResources().getColor(R.color.trim_point_color));
        pointWidth = getResources().getDimensionPixelSize(R.dimen.point_width);

        // The map must exist before addThumb, getThumb or onDraw run.
        initCache();
    }

    /**
     * Linear map from a timeline time to a pixel inside the segment's bounds; for bounds left 100
     * and width 400, timelineStart 2000 and duration() 4000, position 3000 gives 100 +
     * 1000/4000*400 = 200.
     */
    public int positionToX(int position, Segment segment) {
        return (int) (segment.bounds.left + (position - segment.timelineStart + 0.0) / segment.duration() * segment.bounds.width());
    }

    public final void initCache() {
        thumbs = new HashMap<Integer, Thumb>();
    }

    /**
     * position is a timeline time in milliseconds. When it falls inside an existing segment, that
     * segment is split in two; otherwise two new segments are built from the cached thumbnails. In
     * both cases everything right of the cut moves 40 pixels right.
     */
    public void splitAt(int position) {
        int index = indexOfSegment(position);

        ArrayList<Slice> leftSlices = new ArrayList<Slice>();
        ArrayList<Slice> rightSlices = new ArrayList<Slice>();

        if (index != -1) {
            Segment segment = segments.get(index);

            ArrayList<Slice> slices = segment.slices;
            int x = 0;

            // Pixel of the cut inside the found segment's bounds.
            x = positionToX(position, segment);
            int sliceLength = slices.size();

            for (int i = 0; i < sliceLength; i++) {
                Slice slice = slices.get(i);
                Rect r = slice.dest;

                // A slice whose dest straddles x is cut into two slices, one ending at x and one
                // starting 40 pixels past it. Slices wholly left of x are copied as they are.
                if (r.left <= x) {
                    if (x <= r.right) {
                        // 裁剪
                        Rect crop1 = new Rect(slice.source.left, 0, x - r.left + slice.source.left, r.bottom);
                        Rect dest1 = new Rect(r.left, 0, x, r.bottom);
                        Slice newSlice = new Slice(slice.thumbKey, crop1, dest1, slice.cutLeft, true);
                        leftSlices.add(newSlice);

                        Rect crop2 = new Rect(crop1.right, 0, slice.source.right, slice.source.bottom);
                        // The right half keeps its original right edge, shifted by the 40-pixel
                        // gap; crop2 starts where crop1 ends.
                        Rect dest2 = new Rect(x + 40, 0, slice.dest.right + 40, slice.dest.bottom);
                        Slice newSlice2 = new Slice(slice.thumbKey, crop2, dest2, true, slice.cutRight);

                        rightSlices.add(newSlice2);
                    } else {
                        Slice newSlice = new Slice(slice.thumbKey, slice.source, r, slice.cutLeft, slice.cutRight);
                        leftSlices.add(newSlice);
                    }
                } else {
                    // This moves the existing slice's dest in place, and the new slice receives
                    // that same rect.
                    r.offset(40, 0);

                    Slice newSlice2 = new Slice(slice.thumbKey, slice.source, slice.dest, slice.cutLeft, slice.cutRight);
                    rightSlices.add(newSlice2);
                }
            }

            // The list is rebuilt in order: segments before index, the two halves, then the
            // remaining segments.
            ArrayList<Segment> tmpSegments = new ArrayList<Segment>();
            tmpSegments.addAll(segments);
            segments.clear();

            for (int i = 0; i < index; i++) {
                segments.add(tmpSegments.get(i));
            }

            Segment segment1 = new Segment();
            segment1.timelineStart = segment.timelineStart;
            segment1.timelineEnd = position;
            segment1.sourceStart = segment.sourceStart;
            // outputLength is an end point in source time, sourceStart plus the timeline span
            // scaled by speed; sourceStart 1000, duration() 2000 and speed 1.5 give 4000.
            segment1.outputLength = (int) (segment1.sourceStart + segment1.duration() * mediaObject.getSpeed());
            segment1.slices = leftSlices;
            segment1.bounds = new Rect(segment.bounds.left, segment.bounds.top, x, segment.bounds.bottom);
            segments.add(segment1);

            Segment segment2 = new Segment();
            segment2.slices = rightSlices;
            segment2.timelineStart = position;
            segment2.timelineEnd = segment.timelineEnd;
            // The right half starts in source time where the left half ends and keeps the original
            // end.
            segment2.sourceStart = segment1.outputLength;
            segment2.outputLength = segment.outputLength;
            segment2.bounds = new Rect(x + 40, segment.bounds.top, segment.bounds.right + 40, segment.bounds.bottom);
            segments.add(segment2);

            int sz = tmpSegments.size();

            for (int i = index + 1; i < sz; i++) {
                Segment seg = tmpSegments.get(i);

                // A later segment is shifted the 40 pixels only when it starts in source time at
                // or after the new right half's end.
                if (seg.sourceStart >= segment2.outputLength) {
                    for (int j = 0; j < seg.slices.size(); j++) {
                        Slice slice = seg.slices.get(j);
                        slice.dest.offset(40, 0);
                    }

                    seg.bounds.offset(40, 0);
                }

                segments.add(seg);
            }

            tmpSegments.clear();

            int sl = this.markers.size();

            for (int j = 0; j < sl; j++) {
                Marker marker = markers.get(j);

                if (marker.position > position) {
                    // Markers are kept by timeline position, which a split does not change.
                    continue;
                }
            }
        } else {

            // Proportional cut pixel: width 1000, duration 10000 and position 2500 give x = 250.
            int x = (int) ((getWidth() + 0.0) / duration * position);

            Segment segment = new Segment();
            segment.timelineStart = 0;
            segment.timelineEnd = position;
            segment.sourceStart = CollageUtils.secondsToMs(mediaObject.getTrimStart());
            segment.outputLength = (int) (segment.sourceStart + segment.duration() * mediaObject.getSpeed());

            // x2 is where the right segment begins; right grows to the widest right edge reached
            // by any slice moved right.
            int x2 = x + 40, right = x2;

            Set<Map.Entry<Integer, Thumb>> cacheEntrys = thumbs.entrySet();
            Iterator<Map.Entry<Integer, Thumb>> it = cacheEntrys.iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, Thumb> entry = it.next();

                Thumb item = entry.getValue();

                // Width of the thumbnail part left of the cut; for a thumb at 200..300 and x = 250
                // this is 50.
                int offset = x - item.dest.left;

                Rect r = item.dest;

                if (r.left <= x) {
                    if (x <= r.right) {
                        Rect crop1 = null, crop2 = null;

                        Rect dest1, dest2;

                        // The crop width is capped at thumbWidth so it never exceeds the bitmap's
                        // width.
                        if (offset <= thumbWidth) {
                            // 裁剪
                            crop1 = new Rect(0, 0, +offset, item.source.bottom);
                        } else {
                            crop1 = new Rect(0, 0, thumbWidth, item.source.bottom);
                        }

                        dest1 = new Rect(item.dest.left, 0, x, item.dest.bottom);
                        Slice newSlice = new Slice(item.thumbKey, crop1, dest1, item.cutLeft, true);
                        leftSlices.add(newSlice);

                        // With x = 250 the second part gets dest 290..340 and the remaining source
                        // columns.
                        crop2 = new Rect(crop1.right, 0, item.source.right, item.source.bottom);

                        dest2 = new Rect(x2, 0, item.dest.right + 40, item.dest.bottom);
                        Slice newSlice2 = new Slice(item.thumbKey, crop2, dest2, true, item.cutRight);

                        rightSlices.add(newSlice2);

                        right = dest2.right >= right ? dest2.right : right;

                    } else {
                        Slice newSlice = new Slice(item.thumbKey, item.source, r, item.cutLeft, false);
                        leftSlices.add(newSlice);
                    }

                } else {
                    // This shifts the cached Thumb's own dest, so the map entry itself moves 40
                    // pixels.
                    item.dest.offset(40, 0);

                    Slice newSlice2 = new Slice(item.thumbKey, item.source, item.dest, false, item.cutRight);

                    rightSlices.add(newSlice2);

                    right = item.dest.right >= right ? item.dest.right : right;
                }
            }

            segment.slices = leftSlices;
            // The left segment spans from pixel 0 to the cut; the right one spans x2 to right.
            segment.bounds = new Rect(0, 0, x, thumbHeight);
            segments.add(segment);

            Segment segment2 = new Segment();
            segment2.timelineStart = position;
            segment2.timelineEnd = duration;
            segment2.sourceStart = segment.outputLength;
            // The trim end is taken in seconds and scaled to milliseconds.
            segment2.outputLength = (int) (mediaObject.getTrimEnd() * 1000.0f);
            segment2.bounds = new Rect(x2, 0, right, thumbHeight);
            segment2.slices = rightSlices;
            segments.add(segment2);

            int sl = this.markers.size();

            for (int j = 0; j < sl; j++) {
                Marker marker = markers.get(j);

                if (marker.position > position) {
                    // Markers are kept by timeline position, which a split does not change.
                    continue;
                }
            }
        }

        invalidate();
    }

    /**
     * Returns at once, posting a redraw if the bitmap is cached. Otherwise, on the first request
     * for a key, it stores a bitmap-less placeholder and queues a snapshot; repeat calls for a
     * pending key do nothing.
     */
    public final void addThumb(final int key, final Rect source, final Rect dest, final boolean cutLeft, final boolean cutRight) {
        Bitmap thumb = getThumb(key);

        if (thumb != null) {
            handler.sendEmptyMessage(10);
        } else {
            Thumb item = thumbs.get(key);

            if (item == null) {
                putThumb(key, source, dest, cutLeft, cutRight, thumb);
                /**
                 * 采取线程任务式处理
                 */
                if (executor == null) {
                    // Lazy creation is checked again inside a lock on ExecutorService.class so
                    // that two racing callers do not both create a pool.
                    synchronized (ExecutorService.class) {
                        if (executor == null) {
                            executor = Executors.newFixedThreadPool(4);
                        }
                    }
                }

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh bitmap of the configured thumb size is made for each request.
                        Bitmap bitmap = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
                        VirtualVideo video = VideoThumbNailView.this.video;
                        boolean isValidate1 = video == null ? false : video.getSnapshot(getContext(), CollageUtils.intMsToSeconds(key), bitmap);
                        if (isValidate1) {
                            // On success the placeholder is replaced with a new entry holding the
                            // bitmap, and then a redraw is posted.
                            putThumb(key, source, dest, cutLeft, cutRight, bitmap);
                            handler.sendEmptyMessage(10);
                        } else {
                            // On a failed or skipped snapshot the bitmap is freed and the
                            // placeholder keeps its null bitmap.
                            bitmap.recycle();
                        }
                    }
                });
            }
        }
    }

    /**
     * Always replaces any existing entry for key, including its dest and cut flags.
     */
    public final void putThumb(Integer key, Rect source, Rect dest, boolean cutLeft, boolean cutRight, Bitmap bitmap) {
        Thumb item = new Thumb(key, source, dest, cutLeft, cutRight);
        item.bitmap = bitmap;
        thumbs.put(key, item);
    }

    public Bitmap getThumb(Integer timeStamp) {
        Thumb item = thumbs.get(timeStamp);
        return item == null ? null : item.bitmap;
    }

    /**
     * Sums each segment's timeline span; an empty list gives 0.
     */
    public int getTotalDuration() {
        int total = 0;
        int sl = segments.size();

        for (int i = 0; i < sl; i++) {
            Segment segment = segments.get(i);
            total += segment.timelineEnd - segment.timelineStart;
        }

        return total;
    }

    /**
     * Takes a pixel x and returns the first segment whose bounds contain it, allowing 5 pixels
     * past the right edge, or null.
     */
    public Segment segmentAt(int positionX) {
        Segment ret = null;
        int sl = this.segments.size();

        for (int i = 0; i < sl; i++) {
            Segment segment = segments.get(i);

            if (segment.bounds.left <= positionX && positionX <= segment.bounds.right + 5) {
                ret = segment;
                break;
            }
        }

        return ret;
    }

    /**
     * Compares the argument with timeline times despite its name. The start is exclusive and the
     * end inclusive, so a position equal to a segment's timelineStart belongs to the previous
     * segment or to none.
     */
    public int indexOfSegment(int positionX) {
        int ret = -1;
        int sl = this.segments.size();

        for (int i = 0; i < sl; i++) {
            Segment segment = segments.get(i);

            if (segment.timelineStart < positionX && positionX <= segment.timelineEnd) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawing = true;

        /**
         * 画背景
         */
        AppUtils.setDrawFilter(0, 3, canvas);
        /**
         * 画裁剪的内容分段
         */
        boolean valid1 = segments != null && segments.size() >= 1;

        // With segments present only slices are drawn; the raw cache is drawn only before any
        // split.
        if (valid1) {
            for (Segment segment : segments) {
                if (selectedSegment != segment) {
                    Rect rect = segment.bounds;

                    // Inset by one pixel so the stroke stays inside the segment's bounds.
                    Rect r3 = new Rect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1);

                    canvas.drawRect(r3, borderPaint);
                }
            }

            for (Segment segment : segments) {
                if (selectedSegment != segment) {
                    ArrayList<Slice> slices = segment.slices;
                    int sl = slices.size();
                    for (int i = 0; i < sl; i++) {
                        Slice slice = slices.get(i);

                        Bitmap bitmap = getThumb(slice.thumbKey);

                        boolean valid = bitmap != null && !bitmap.isRecycled();

                        if (valid) {
                            // Each slice is drawn 2 pixels short at the top and bottom, leaving
                            // the border visible.
                            int left1 = slice.dest.left, top1 = slice.dest.top + 2, right1 = slice.dest.right, bottom1 = slice.dest.bottom - 2;

                            int left2 = slice.source.left, right2 = slice.source.right;

                            boolean normal = true;

                            // A cut edge is pulled in by 2 pixels on screen and in the source
                            // alike, so the picture is not stretched.
                            if (slice.cutLeft) {
                                left1 += 2;
                                left2 += 2;
                                normal = false;
                            }

                            if (slice.cutRight) {
                                right1 -= 2;
                                right2 -= 2;
                                normal = false;
                            }

                            tmpRect.set(left1, top1, right1, bottom1);

                            // A null source rect draws the whole bitmap scaled into tmpRect.
                            if (normal) {
                                canvas.drawBitmap(bitmap, null, tmpRect, null);
                            } else {
                                Rect source = new Rect(left2, slice.source.top + 2, right2, slice.source.bottom - 2);
                                canvas.drawBitmap(bitmap, source, tmpRect, null);
                            }
                        }
                    }

                }
            }
        } else {
            Set<Map.Entry<Integer, Thumb>> cacheEntrys = thumbs.entrySet();
            Iterator<Map.Entry<Integer, Thumb>> it = cacheEntrys.iterator();

            while (it.hasNext()) {
                Map.Entry<Integer, Thumb> entry = it.next();

                Thumb item = entry.getValue();

                if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
                    canvas.drawBitmap(item.bitmap, null, item.dest, null);
                }
            }
        }
        /**
         * 画时间标记
         */
        if (markers != null) {
            int markerSize = markers.size();

            pointPaint.setTextSize(40.0f);

            for (int i = 0; i < markerSize; i++) {
                Marker marker = markers.get(i);

                Marker marker2 = markers.get(i);

                // A null marker entry throws NullPointerException.
                if (marker2 == null) {
                    throw new NullPointerException();
                }

                Segment segment = selectedSegment;

                // Markers inside the selected segment are hidden along with it.
                if (segment != null && segment.timelineStart <= marker.position && marker.position <= segment.timelineEnd) {
                    continue;
                }

                int index = indexOfSegment(marker.position);
                // Uses the containing segment's mapping when one exists, and otherwise the
                // proportional mapping used before any split.
                int x = index != -1 ? positionToX(marker.position, segments.get(index)) : (int) ((getWidth() + 0.0) / duration * marker.position);
                // A bar pointWidth wide, centred on x and spanning the full view height.
                canvas.drawRect(x - pointWidth / 2, 0, x + pointWidth / 2, getHeight(), pointPaint);
            }
        }

        drawing = false;
    }
}
