/*
 * Runs a timeline screen that cuts one scene's video into segments and lets a segment be dragged
 * away to delete it. setScene stores the scene, sets the ready and active flags and posts message
 * 6, whose handler builds a VirtualVideo, sizes the thumbnail strip and lays out its thumbnails.
 * The prepare-split click cuts the segment under the indicator, and a long press hands a rendered
 * segment bitmap to the trash view, whose drop callback removes that segment and moves later
 * segments and markers earlier. Scroll offsets become milliseconds either in proportion inside the
 * segment under scrollX, or through the scroll view's scaled scroll when no segments exist. Every
 * change is reported through SplitListener, and the confirm button turns the segments into cloned
 * media items before resetSplit releases the video and thumbnails.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.ui.AutoView;
import com.dordavia.ui.DraggedView;
import com.dordavia.ui.PriviewLayout;
import com.dordavia.ui.PriviewLinearLayout;
import com.dordavia.ui.VideoThumbNailView;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;

import app.editor.media.CollageUtils;
import app.editor.ConfigStore;
import app.editor.media.Dimens;
import app.editor.media.TimeFormat;
import app.editor.timeline.Marker;
import app.editor.timeline.Segment;
import app.editor.timeline.Slice;
import app.editor.timeline.Thumb;
import app.editor.timeline.listener.PlaybackCallback;
import app.editor.timeline.listener.TimelineScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplitEditor {
  /**
   * Set by setScene and cleared by the constructor and resetSplit; the scroll callbacks in
   * touchListener return early while it is false.
   */
  public boolean active = false;

  /**
   * Host callbacks: onConfirm comes from the confirm button, onSplitDone after a split or a
   * dropped delete, onScrolling at scroll end, onSeekTo while dragging or scrolling,
   * onPositionChanged at scroll begin, on long press and with -1 on a split click, onClear on
   * press end.
   */
  public interface SplitListener {
    void onConfirm(ArrayList<MediaObject> items);
    void onSplitDone(ArrayList<MediaObject> items, int position);
    void onScrolling(int position);
    void onPositionChanged(int position);
    void onSeekTo(int position);
    void onCancel();
    void onClear();
  }

  public Context context;
  /**
   * Video length in milliseconds, set in the handler; the split path without segments checks both
   * parts against it.
   */
  public int totalDuration;
  public SplitListener listener;
  public View rootView;
  public VideoThumbNailView thumbnailView;
  public LinearLayout timelineContainer;
  public TimelineHorizontalScrollView timelineScroll;
  public DraggedView trashView;
  public PriviewLinearLayout previewContent;
  public PriviewLayout rootPreview;
  public RelativeLayout splitScreenLayout;
  public FrameLayout dragLayout;
  public View splitLayout;
  public TextView endTimeText;
  public TextView progressText;
  public AutoView firstDialog;

  /**
   * Half the screen width minus thumbMargin, set in the handler and used as the thumbnail view's
   * left and right margins and as the indicator position, so timeline position 0 lines up with the
   * indicator.
   */
  public int horizontalPadding = 0;
  public int thumbMargin = 0;

  public Scene scene;

  /**
   * Read once at construction; the long press and renderSegmentBitmap use its width to cap the
   * drag bitmap at two thirds of the screen.
   */
  public DisplayMetrics metrics = CoreUtils.getMetrics();

  /**
   * Every view id looked up here must exist in rootView, because the lookups are cast and used
   * without null checks.
   */
  public SplitEditor(Context context, View rootView, SplitListener listener) {
    active = false;
    this.rootView = rootView;
    this.context = context;
    this.listener = listener;

    timelineContainer = (LinearLayout) CollageUtils.findView(rootView, R.id.timeline_media);

    timelineScroll = (TimelineHorizontalScrollView) this.rootView.findViewById(R.id.priview_edit_split);
    timelineScroll.touchEnabled = true;
    timelineScroll.setFadingEdgeLength(0);

    thumbMargin = this.context.getResources().getDimensionPixelSize(R.dimen.split_thumb_margin);
    timelineScroll.setHorizontalFadingEdgeEnabled(false);
    timelineScroll.setHorizontalScrollBarEnabled(false);

    thumbnailView = (VideoThumbNailView) this.rootView.findViewById(R.id.split_videoview);
    splitScreenLayout = (RelativeLayout) this.rootView.findViewById(R.id.rlSplitScreen);

    dragLayout = (FrameLayout) this.rootView.findViewById(R.id.thelinearDraggedLayout);
    trashView = (DraggedView) this.rootView.findViewById(R.id.dragged_info_trash_View);
    previewContent = (PriviewLinearLayout) this.rootView.findViewById(R.id.the_priview_layout_content);

    rootPreview = (PriviewLayout) this.rootView.findViewById(R.id.mroot_priview_layout);

    splitLayout = this.rootView.findViewById(R.id.split_layout);
    endTimeText = (TextView) this.rootView.findViewById(R.id.tvEnd);
    progressText = (TextView) this.rootView.findViewById(R.id.split_item_progress);
    firstDialog = (AutoView) this.rootView.findViewById(R.id.split_first_dialog);

    this.rootView.findViewById(R.id.prepare_split).setOnClickListener(prepareClickListener);

    ((TextView) this.rootView.findViewById(R.id.tvBottomTitle)).setText(R.string.preview_spilt);
    // The confirm button sends onCancel when buildMediaList yields no items and onConfirm
    // otherwise, then calls resetSplit in both cases to release the video and thumbnails.
    this.rootView.findViewById(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ArrayList<MediaObject> items = SplitEditor.this.buildMediaList();
        if (items.size() < 1) {
          listener.onCancel();
        } else {
          listener.onConfirm(items);
        }
        SplitEditor.this.resetSplit();
      }
    });
    this.rootView.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onCancel();
      }
    });

    // Registering touchListener makes scroll events update the progress text and reach
    // SplitListener.
    this.timelineScroll.scrollListeners.add(touchListener);
    this.timelineScroll.touchListener = new PlaybackCallback() {
      @Override public void onPressStart() {
        // The progress text is refreshed from the current scroll before the press is cancelled.
        syncProgress(SplitEditor.this, SplitEditor.this.timelineScroll.getScrollX());
        SplitEditor.this.timelineScroll.cancelPress();
      }

      // While the finger drags, the position under the indicator is converted to milliseconds and
      // sent as a seek.
      @Override public void onDragging() {
        int scroll = SplitEditor.this.timelineScroll.getScrollX();
        syncProgress(SplitEditor.this, scroll);
        int position = scrollXToPosition(SplitEditor.this, scroll);
        listener.onSeekTo(position);
      }

      @Override public void onPressEnd() {
        // Ignored until setScene has set ready.
        if (!ready) return;
        listener.onClear();
        syncProgress(SplitEditor.this, SplitEditor.this.timelineScroll.getScrollX());
      }
    };
    this.timelineScroll.longPressListener = new TimelineHorizontalScrollView.OnLongPressListener() {
      // A long press starts drag-to-delete for the segment under the finger.
      @Override public void onLongPress(int x, int y) {
        if (!hasSegments()) return;

        SplitEditor.this.trashView.listener = SplitEditor.this.dragListener;
        int size = thumbnailView.segments.size();
        // The last remaining segment cannot be deleted, so with one segment or none only a toast
        // is shown.
        if (size <= 1) {
          CollageUtils.showToastRes(timelineScroll.getContext(), R.string.last_split_cannt_del);
          return;
        }
        SplitEditor.this.listener.onPositionChanged(timelineScroll.getScaledScroll());

        SplitEditor.this.previewContent.scrollEnabled = false;
        SplitEditor.this.rootPreview.scrollEnabled = true;

        Segment target = null;
        // The touch x is made relative to the indicator and each segment's bounds are made
        // relative to the scroll, which makes them comparable. Example: indicatorX 500, scrollX
        // 300, touch x 700 gives localX 200; a segment at 420..800 maps to 120..500 and is hit. A
        // touch exactly on an edge matches no segment and the press is dropped.
        int localX = x - timelineScroll.indicatorX;
        for (int i = 0; i < size; i++) {
          Segment s = thumbnailView.segments.get(i);
          int left = s.bounds.left - timelineScroll.getScrollX();
          int right = s.bounds.right - timelineScroll.getScrollX();
          if (left < localX && localX < right) {
            target = s;
            break;
          }
        }
        if (target == null) return;

        dragLayout.setVisibility(View.VISIBLE);

        // offset is the content x at the screen's left edge; bound spans one screen width from
        // there, with 2 px of slack left and right and 5 px above and below the segment.
        int offset = -timelineScroll.indicatorX + timelineScroll.getScrollX();
        Rect bound = new Rect(offset - 2, target.bounds.top - 5,
            CoreUtils.getMetrics().widthPixels + offset + 2, target.bounds.bottom + 5);
        int targetX = thumbnailView.positionToX(target.timelineStart, target);
        // A segment wider than two thirds of the screen is shown as a maxWidth window. A touch in
        // the right half ends the window at the finger, clamped to the segment end; a touch in the
        // left half centres it on the finger, clamped to the segment. Example: width 1080,
        // maxWidth 720, segment 0..2000, scrollX 500, x 300 gives targetX min(max(0, 440), 1280) =
        // 440.
        int maxWidth = metrics.widthPixels / 3 * 2;
        if (target.bounds.width() > maxWidth) {
          int scrollX = timelineScroll.getScrollX();
          if (x > metrics.widthPixels / 2) {
            targetX = Math.min(scrollX + x, target.bounds.right) - maxWidth;
          } else {
            targetX = Math.min(Math.max(target.bounds.left, scrollX + x - (maxWidth / 2)), target.bounds.right - maxWidth);
          }
        }
        int ww = 0;
        Bitmap bitmap;
        // ww is where the drag bitmap starts horizontally: the segment's on-screen left when the
        // whole segment lies inside bound, otherwise x minus targetX, floored at 0.
        if (bound.left < target.bounds.left && target.bounds.right < bound.right) {
          ww = target.bounds.left - timelineScroll.getScrollX() + timelineScroll.indicatorX;
          bitmap = renderSegmentBitmap(SplitEditor.this, targetX, target);
        } else {
          ww = x - targetX;
          if (ww < 0) ww = 0;
          bitmap = renderSegmentBitmap(SplitEditor.this, targetX, target);
        }

        int[] otherStatsLocation = new int[2];
        SplitEditor.this.timelineScroll.getLocationOnScreen(otherStatsLocation);

        int[] mediaItemLoc = new int[2];
        View content = CollageUtils.findView(SplitEditor.this.rootView, R.id.rlPreview);
        content.getLocationOnScreen(mediaItemLoc);
        // Vertical distance from the preview container's top to the timeline's top, used as the
        // top edge of the drag bitmap.
        int dragLayouty = otherStatsLocation[1] - mediaItemLoc[1];

        // Marking the segment as selected is what lets onDrop know which segment to remove.
        thumbnailView.selectedSegment = target;
        thumbnailView.invalidate();
        final int startPlayW = ww;
        final Bitmap draBitmap = bitmap;
        final int height = content.getHeight() / 2;
        // The trash view receives the bitmap and its rectangle 200 ms later, with its top offset
        // set to half the preview height.
        trashView.postDelayed(new Runnable() {
          @Override
          public void run() {
            SplitEditor.this.trashView.visible = true;
            SplitEditor.this.trashView.setTopOffset(height);
            SplitEditor.this.trashView.setDragBitmap(draBitmap, startPlayW, dragLayouty,
                startPlayW + draBitmap.getWidth(), dragLayouty + draBitmap.getHeight());
          }
        }, 200);
      }
    };
  }

  /**
   * The 0.4 s in the message matches the 400 ms limits checked in prepareClickListener.
   */
  public static void showTooShort(SplitEditor o) {
    float minDuration = 0.4f;
    String text = o.context.getString(R.string.split_duration_less_than, minDuration);
    CollageUtils.showToastText(o.context, text);
  }

  /**
   * Installed on the trash view at long press. onDrop deletes thumbnailView.selectedSegment;
   * onCancel only undoes the drag state.
   */
  public DraggedView.DragListener dragListener = new DraggedView.DragListener() {
    @Override public void onDrop() {
      Segment target = thumbnailView.selectedSegment;
      if (target != null) {
        thumbnailView.segments.remove(target);

        // Later segments move left by the deleted width plus 40 px and start earlier by its
        // duration. Example: removing a 300 px segment spanning 1000..3000 ms moves every segment
        // starting at or after 3000 ms left by 340 px and 2000 ms earlier, slices included.
        int offset = target.bounds.width() + 40;
        int size = thumbnailView.segments.size();
        for (int i = 0; i < size; i++) {
          Segment item = thumbnailView.segments.get(i);
          if (item.timelineStart >= target.timelineEnd) {
            item.bounds.offset(-offset, 0);
            for (int j = 0; j < item.slices.size(); j++) {
              item.slices.get(j).dest.offset(-offset, 0);
            }
            item.timelineStart = item.timelineStart - target.duration();
            item.timelineEnd = item.timelineEnd - target.duration();
          }
        }

        for (int i = 0; i < target.slices.size(); i++) {
          Slice slice = target.slices.get(i);
          // Slices cut at an edge share their thumbnail with the neighbouring part and keep it.
          if (slice == null || slice.cutLeft || slice.cutRight) continue;
          Thumb entry = thumbnailView.thumbs.remove(slice);
          if (entry != null) entry.release();
        }
        thumbnailView.selectedSegment = null;
        SplitEditor.this.thumbnailView.invalidate();

        // Prune markers from the deleted segment's time range
        int markerCount = thumbnailView.markers.size();
        // After a removal, the count and the index both step back so the marker that moved into
        // slot i is still checked. Markers in [timelineStart, timelineEnd) of the deleted segment
        // are dropped.
        for (int i = 0; i < markerCount; i++) {
          Marker m = thumbnailView.markers.get(i);
          if (target.timelineStart <= m.position && m.position < target.timelineEnd) {
            thumbnailView.markers.remove(i);
            markerCount--; i--;
          }
        }
        markerCount = thumbnailView.markers.size();
        // Markers past the deleted range move earlier by its duration so they stay aligned with
        // the shifted segments.
        for (int i = 0; i < markerCount; i++) {
          Marker m = thumbnailView.markers.get(i);
          if (m.position >= target.timelineEnd) {
            m.position = m.position - target.duration();
          }
        }
      }

      // The end time now shows the total of the remaining segments.
      endTimeText.setText(TimeFormat.format(thumbnailView.getTotalDuration(), true, true));
      if (dragLayout.getVisibility() == View.VISIBLE) {
        dragLayout.setVisibility(View.GONE);
      }

      // The drag swapped which layout scrolls, so preview-content scrolling is restored here.
      SplitEditor.this.rootPreview.scrollEnabled = false;
      SplitEditor.this.previewContent.scrollEnabled = true;
      if (SplitEditor.this.thumbnailView.segments.size() < 0) {
        onCancel();
      } else {
        // The strip is relaid to the new rightmost segment; 200 ms later the current scroll offset
        // is mapped to a position and reported with the rebuilt media list, and the progress text
        // is refreshed.
        SplitEditor.layoutThumbnails(SplitEditor.this);
        timelineScroll.postDelayed(new Runnable() {
          @Override public void run() {
            int position = SplitEditor.scrollXToPosition(SplitEditor.this, timelineScroll.getScrollX());
            listener.onSplitDone(buildMediaList(), position);
            SplitEditor.syncProgress(SplitEditor.this, timelineScroll.getScrollX());
          }
        }, 200);
      }
    }

    // A cancelled drag hides the drag layer and clears the selection but leaves all segments
    // untouched.
    @Override public void onCancel() {
      if (dragLayout.getVisibility() == View.VISIBLE) {
        dragLayout.setVisibility(View.GONE);
      }

      thumbnailView.selectedSegment = null;
      thumbnailView.invalidate();

      SplitEditor.this.rootPreview.scrollEnabled = false;
      SplitEditor.this.previewContent.scrollEnabled = true;
    }
  };

  /**
   * Sizes the strip to the right edge of the rightmost segment, or 0 when there are none. The
   * scroll view gets that pixel width as its scale and the total duration in milliseconds as
   * contentWidth, which is what lets it turn pixels into milliseconds. The container is that width
   * plus both paddings, e.g. 1200 + 2 × 480 = 2160 px.
   */
  public static void layoutThumbnails(SplitEditor editor) {
    // Find the segment bounds reaching furthest to the right
    Rect fill = new Rect(0, 0, 0, 0);
    for (int i = 0; i < editor.thumbnailView.segments.size(); i++) {
      Rect segmentBounds = editor.thumbnailView.segments.get(i).bounds;
      if (fill.right < segmentBounds.right) {
        fill = segmentBounds;
      }
    }
    editor.timelineScroll.setScale(fill.right);
    editor.timelineScroll.contentWidth = editor.thumbnailView.getTotalDuration();
    LinearLayout.LayoutParams bounds = new LinearLayout.LayoutParams(fill.right, Dimens.thumbHeight);
    bounds.setMargins(editor.horizontalPadding, 0, editor.horizontalPadding, 0);
    editor.thumbnailView.setLayoutParams(bounds);
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(bounds.width + bounds.leftMargin + bounds.rightMargin, bounds.height);
    params.setMargins(0, 3, 0, 0);
    editor.timelineContainer.setLayoutParams(params);
  }

  /**
   * Draws the segment's slices into a bitmap no wider than two thirds of the screen, shifted left
   * by offset (the content x where the bitmap begins). Slices without a live cached thumbnail are
   * skipped, and slices starting at or past the right edge are not drawn.
   */
  public static Bitmap renderSegmentBitmap(SplitEditor editor, int offset, Segment target) {

    int bitmapHeight = Dimens.thumbHeight;
    ArrayList<Slice> slices = target.slices;
    int targetWidth = target.bounds.width();
    int minWidth = Math.min(editor.metrics.widthPixels / 3 * 2, targetWidth);
    Bitmap render = Bitmap.createBitmap(minWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    Canvas newCanvas = new Canvas(render);
    Rect sourceRect = new Rect();
    for (int i = 0, size = slices.size(); i < size; i++) {
      Slice piece = slices.get(i);
      Bitmap cache = editor.thumbnailView.getThumb(piece.thumbKey);
      if (cache == null || cache.isRecycled()) continue;

      Rect dest = piece.dest;
      sourceRect.set(dest.left - offset, dest.top, dest.right - offset, dest.bottom);

      // A slice crossing the right edge is trimmed by the overflow in both destination and source.
      // Example: minWidth 720 and a shifted dest of 600..800 give diff 80, dest 600..720, and 80
      // px cut from the source's right.
      if (sourceRect.left < minWidth && sourceRect.right > minWidth) {
        int diff = sourceRect.right - minWidth;
        sourceRect.set(sourceRect.left, sourceRect.top, sourceRect.right - diff, sourceRect.bottom);
        newCanvas.drawBitmap(cache, new Rect(
            piece.source.left,
            piece.source.top,
            piece.source.right - diff,
            piece.source.bottom), sourceRect, null);

        continue;
      }

      if (sourceRect.left < minWidth) {
        newCanvas.drawBitmap(cache, piece.source, sourceRect, null);
      }
    }
    newCanvas.save();
    return render;
  }

  /**
   * With segments, the text shows the offset inside the segment under scrollX, not the absolute
   * time, and 0 when scrollX lies in no segment; without segments it shows the scaled scroll.
   */
  public static void syncProgress(SplitEditor editor, int scrollX) {
    int position = 0;
    if (editor.hasSegments()) {
      Segment segment = editor.thumbnailView.segmentAt(scrollX);
      if (segment != null) position = editor.computeOffset(segment, scrollX);
    } else {
      position = editor.timelineScroll.getScaledScroll();
    }
    editor.setProgressText(position);
  }

  /**
   * Absolute milliseconds are the segment's timelineStart plus the offset inside it; a scrollX
   * outside every segment maps to 0.
   */
  public static int scrollXToPosition(SplitEditor editor, int scrollX) {
    if (editor.hasSegments()) {
      Segment segment = editor.thumbnailView.segmentAt(scrollX);
      if (segment == null) return 0;
      int position = editor.computeOffset(segment, scrollX) + segment.timelineStart;
      return Math.max(position, Math.min(position, segment.timelineEnd));
    }

    return editor.timelineScroll.getScaledScroll();
  }

  public final boolean hasSegments() {
    return thumbnailView.segments.size() >= 1;
  }

  /**
   * Scroll begin, end and progress map to onPositionChanged, onScrolling and onSeekTo. Each
   * returns early for byUser events or while inactive, and only reports to the listener once
   * ready.
   */
  public TimelineScrollListener touchListener = new TimelineScrollListener() {
    @Override public void onScrollBegin(View scroller, int scrollX, int visible, boolean byUser) {
      if (byUser) return;
      if (!active) return;
      int position = scrollXToPosition(SplitEditor.this, scrollX);
      syncProgress(SplitEditor.this, scrollX);
      if (ready)
        listener.onPositionChanged(position);
    }

    @Override public void onScrollEnd(View scroller, int scrollX, int visible, boolean byUser) {
      if (byUser) return;
      if (!active) return;
      int position = scrollXToPosition(SplitEditor.this, scrollX);
      syncProgress(SplitEditor.this, scrollX);
      if (ready)
        listener.onScrolling(position);
    }

    @Override public void onScrollProgress(View scroller, int scrollX, int visible, boolean byUser) {
      int[] location = new int[2];
      // The first-use tip follows the scroll while its text is on screen and snaps back at scroll
      // 0; this runs before the byUser and active checks, so it happens on every scroll.
      firstDialog.textView.getLocationOnScreen(location);
      if (location[0] > 0) firstDialog.setTranslationX(-scrollX);
      if (scrollX == 0) firstDialog.setTranslationX(0);
      if (byUser) return;
      if (!active) return;
      int position = scrollXToPosition(SplitEditor.this, scrollX);
      syncProgress(SplitEditor.this, scrollX);
      if (ready)
        listener.onSeekTo(position);
    }
  };

  /**
   * Set only by setScene.
   */
  public boolean ready = false;
  /**
   * Splits at the indicator. With segments, both parts of the segment under scrollX must exceed
   * 400 ms; the split time is the scroll's fraction of the segment bounds times its duration plus
   * timelineStart. Example: bounds 0..1000 px, 0..10000 ms, scrollX 250 gives 2500 ms, leaving
   * parts of 2500 and 7500 ms.
   */
  public View.OnClickListener prepareClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      listener.onPositionChanged(-1);
      if (hasSegments()) {
        int scrollX = timelineScroll.getScrollX();
        Segment segment = thumbnailView.segmentAt(scrollX);
        if (segment != null) {
          int offset = scrollXToPosition(SplitEditor.this, scrollX);
          offset = offset - segment.timelineStart;
          offset = Math.max(offset, 0);
          // Both parts of the split must be longer than 400 ms
          if (offset > 400 &&
              segment.timelineEnd - segment.timelineStart - offset > 400) {

            double a = 0.0;
            a += scrollX - segment.bounds.left;
            a /= segment.bounds.width();
            a *= segment.duration();
            a += segment.timelineStart;
            int splitPosition = (int) a;
            thumbnailView.splitAt(splitPosition);
            // After the split the timeline scrolls 40 px to the right with animation, the listener
            // gets the new list, the progress text resets to +0, and the strip is relaid.
            timelineScroll.animateScroll = true;
            timelineScroll.smoothScrollBy(40, 0);
            listener.onSplitDone(buildMediaList(), splitPosition);
            setProgressText(0);
            SplitEditor.layoutThumbnails(SplitEditor.this);
          } else {
            showTooShort(SplitEditor.this);
          }
        }
      } else {
        // Before any segment exists, the split time is the scaled scroll and must be at least 400
        // ms from both ends. Example: totalDuration 10000 with time 9700 is refused.
        long time = timelineScroll.getScaledScroll();
        if (time < 400 ||
            totalDuration - time < 400) {
          showTooShort(SplitEditor.this);
          return;
        }
        int position = (int) time;
        thumbnailView.splitAt(position);
        timelineScroll.animateScroll = true;
        timelineScroll.smoothScrollBy(40, 0);
        listener.onSplitDone(buildMediaList(), position);
        setProgressText(0);
        SplitEditor.layoutThumbnails(SplitEditor.this);
      }
    }
  };

  /**
   * Handles message 6, posted by setScene, on the looper of the thread that created the editor. It
   * builds the video from the scene and lays out the thumbnail strip.
   */
  public Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == 6) {
        int metricsWidth = CoreUtils.getMetrics().widthPixels;
        // Example: a 1080 px screen with a 20 px thumbMargin gives padding 520, which becomes the
        // indicator position.
        horizontalPadding = metricsWidth / 2 - thumbMargin;
        timelineScroll.setIndicatorPosition(horizontalPadding);

        VirtualVideo vv = new VirtualVideo();
        vv.addScene(scene);
        totalDuration = CollageUtils.secondsToMs(vv.getDuration());
        VideoThumbNailView thumbView = thumbnailView;
        thumbView.video = vv;
        int videoDuration = CollageUtils.secondsToMs(vv.getDuration());
        // Number of thumbnails grows with the video length
        if (videoDuration < 5000) {
          thumbView.thumbCount = 2;
        } else if (videoDuration < 10000) {
          thumbView.thumbCount = 8;
        } else if (videoDuration < 60000) {
          thumbView.thumbCount = videoDuration / 3000;
        } else {
          thumbView.thumbCount = 25;
        }
        thumbView.duration = videoDuration;
        // Integer division can leave a remainder. Example: 4999 ms with 2 thumbnails gives an
        // interval of 2499 and a remainder of 1, so lastThumbTime = (int) (1.9 × 2499) = 4748 and
        // the strip grows by half a thumbnail width.
        thumbView.thumbInterval = videoDuration / thumbView.thumbCount;
        thumbView.mediaObject = scene.getAllMedia().get(0);
        double mediaWidth = thumbView.mediaObject.getWidth();
        double mediaHeight = thumbView.mediaObject.getHeight();
        // The thumbnail width keeps the media's aspect ratio, e.g. height 100 and 1920×1080 media
        // give 177 px.
        int thumbWidth = (int) (thumbView.thumbHeight * (mediaWidth / (mediaHeight + 0.0)));
        thumbView.thumbWidth = thumbWidth;
        int[] contentSize = thumbView.contentSize;
        contentSize[0] = thumbWidth * thumbView.thumbCount;
        thumbView.lastThumbTime = 0;
        if (thumbView.duration % thumbView.thumbInterval != 0) {
          // A half-width thumbnail covers the remaining time
          thumbView.lastThumbTime = (int) ((thumbView.thumbCount - 0.1) * thumbView.thumbInterval);
          contentSize[0] = thumbWidth / 2 + contentSize[0];
        }
        contentSize[1] = thumbView.thumbHeight;
        // As in layoutThumbnails, the scale is the strip's pixel width and contentWidth is the
        // duration in milliseconds.
        timelineScroll.setScale(contentSize[0]);
        timelineScroll.contentWidth = totalDuration;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(contentSize[0], contentSize[1]);
        contentParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
        thumbnailView.setLayoutParams(contentParams);
        FrameLayout.LayoutParams timelineParams =
            new FrameLayout.LayoutParams(contentParams.width + contentParams.leftMargin + contentParams.rightMargin, contentParams.height);
        timelineParams.setMargins(0, 10, 0, 0);
        timelineContainer.setLayoutParams(timelineParams);

        // The first thumbnail sits at half an interval and each following one is one interval
        // later, placed edge to edge. The loop adds count − 2 middle thumbnails, then either one
        // full thumbnail plus a half-width one ending at contentSize[0], or one final full
        // thumbnail at duration minus half an interval, so the number of full thumbnails equals
        // thumbCount.
        VideoThumbNailView target = thumbnailView;
        Rect dst = new Rect(0, 0, target.thumbWidth, target.thumbHeight);
        Rect src = new Rect(0, 0, target.thumbWidth, target.thumbHeight);
        int time = target.thumbInterval / 2;
        target.addThumb(time, src, new Rect(dst), true, false);
        for (int i = 1; i < target.thumbCount - 1; i++) {
          dst = new Rect(dst.right, dst.top, target.thumbWidth + dst.right, dst.bottom);
          time += target.thumbInterval;
          target.addThumb(time, src, dst, false, false);
        }
        if (target.lastThumbTime > 0) {
          Rect next = new Rect(dst.right, dst.top, target.thumbWidth + dst.right, dst.bottom);
          target.addThumb(time + target.thumbInterval, src, next, false, false);
          int halfWidth = target.thumbWidth / 2;
          Rect halfSrc = new Rect(0, 0, halfWidth, target.thumbHeight);
          Rect halfDst = new Rect(target.contentSize[0] - halfWidth, next.top, target.contentSize[0], next.bottom);
          target.addThumb(target.lastThumbTime, halfSrc, halfDst, false, true);
        } else {
          Rect last = new Rect(dst.right, dst.top, target.thumbWidth + dst.right, dst.bottom);
          target.addThumb(target.duration - target.thumbInterval / 2, src, last, false, true);
        }

        // The split tip is shown once: the preference flag is cleared and committed before the
        // overlay appears, and tapping the overlay hides it and the tip.
        boolean hasFirstShow = ConfigStore.preferences.getBoolean("isfirstshow_dialog_split", true);
        if (hasFirstShow) {
          SharedPreferences.Editor edit = ConfigStore.preferences.edit();
          edit.putBoolean("isfirstshow_dialog_split", false);
          edit.commit();
          firstDialog.fixedOffset = 0;
          firstDialog.setContent(false, Gravity.BOTTOM, R.string.drag_for_split, true, 0.5);
          splitScreenLayout.setVisibility(View.VISIBLE);
          splitScreenLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              splitScreenLayout.setVisibility(View.GONE);
              firstDialog.setVisibility(View.GONE);
            }
          });
        }
      }
    }
  };

  /**
   * Offset in milliseconds is the scroll's fraction of the segment's pixel width times its
   * duration, truncated. Example: bounds 200..600, duration 4000, scrollX 300 gives 0.25 × 4000 =
   * 1000.
   */
  public final int computeOffset(Segment segment, int scrollX) {
    int offset = 0;
    double a = 0.0;
    a += (scrollX - segment.bounds.left);
    a /= segment.bounds.width();
    a *= segment.duration();
    offset = (int) a;
    return Math.max(offset, Math.min(offset, segment.duration()));
  }

  /**
   * Build a {@link  MediaObject} list with one item per segment in the thumbnail view. Each item
   * keeps at most the first {@link EffectInfo} of the source media, when it carries a filter.
   *
   * @return {@link  MediaObject} list of the split segments
   */
  public ArrayList<MediaObject> buildMediaList() {
    ArrayList<MediaObject> objects = new ArrayList<>();
    int size = thumbnailView.segments.size();

    List<MediaObject> originalMediaObjects = scene.getAllMedia();
    MediaObject originalObj = originalMediaObjects.get(0);
    EffectInfo filterEffect = null;
    ArrayList<EffectInfo> effects = originalObj.getEffectInfos();
    if (effects != null && effects.size() != 0) {
      filterEffect = effects.get(0);
    }
    for (int i = 0; i < size; i++) {
      // Each item clones the scene's first media object, keeps its speed and gets the segment's
      // source start and output length converted to seconds.
      MediaObject item = originalObj.clone();

      Segment seg = thumbnailView.segments.get(i);
      item.setSpeed(originalObj.getSpeed());
      item.setTimeRange(CollageUtils.intMsToSeconds(seg.sourceStart), CollageUtils.intMsToSeconds(seg.outputLength));
      item.setTag(null);
      // A filter id of -1 counts as no filter and leaves the item without effects; otherwise a
      // clone of the filter covers the item's whole duration.
      if (filterEffect == null || filterEffect.getFilterId() == -1) {
        item.setEffectInfos(null);
      } else {
        EffectInfo filterInfo = filterEffect.clone();
        filterInfo.setTimeRange(0f, item.getDuration());
        ArrayList<EffectInfo> infos = new ArrayList<>();
        infos.add(filterInfo);
        item.setEffectInfos(infos);
      }
      objects.add(item);
    }
    return objects;
  }

  /**
   * Seek to given position in milliseconds.
   *
   * @param position seek position in milliseconds
   */
  public void seekTo(int position) {
    // With segments, the segment found by indexOfSegment drives the result: the progress text
    // shows the offset inside it and x is that offset's share of the duration applied to its pixel
    // width. Without segments, x = position × scale / contentWidth, e.g. 5000 ms × 1000 px / 10000
    // ms = 500 px. A position in no segment does nothing.
    if (thumbnailView.segments.size() > 0) {
      VideoThumbNailView view = thumbnailView;
      int index = view.indexOfSegment(position);
      Segment segment;
      if (index >= 0 && index < view.segments.size()) {
        segment = view.segments.get(index);
      } else {
        segment = null;
      }
      if (segment == null) return;
      setProgressText(Math.max(position - segment.timelineStart, 0));
      double a = 0.0;
      a += (position - segment.timelineStart);
      a /= segment.duration();
      a *= segment.bounds.width();
      int x = segment.bounds.left + (int) a;
      timelineScroll.scrollToPosition(x, true);
    } else {
      double a = 0.0;
      a += position;
      a *= timelineScroll.scale;
      a /= timelineScroll.contentWidth;
      int x = (int) a;
      timelineScroll.scrollToPosition(x, true);
      setProgressText(position);
    }
  }

  /**
   * Set current scene and make timeline adapt to the corresponding video.
   *
   * @param scene scene to split
   */
  public void setScene(Scene scene) {
    // ready and active are set before the layout work, which runs in the handler after this method
    // returns.
    splitLayout.setVisibility(View.VISIBLE);
    this.scene = scene;
    endTimeText.setText(TimeFormat.format(
        CollageUtils.secondsToMs(this.scene.getDuration()), true, true));
    ready = true;
    active = true;
    timelineScroll.handMode = true;
    setProgressText(0);
    this.handler.obtainMessage(6).sendToTarget();
  }

  /**
   * Releases the video, clears the segments, releases and drops every cached thumbnail, hides the
   * layout, scrolls back to 0 and clears active, while ready stays set. The final two calls only
   * ask the runtime to collect garbage and run finalizers.
   */
  public final void resetSplit() {
    VideoThumbNailView view = thumbnailView;
    VirtualVideo video = view.video;
    if (video != null) {
      video.release();
      view.video = null;
    }
    view.segments.clear();
    for (Map.Entry<Integer, Thumb> entry : view.thumbs.entrySet()) {
      Thumb value = entry.getValue();
      if (value != null) {
        value.release();
      }
    }
    view.thumbs.clear();
    view.invalidate();
    splitLayout.setVisibility(View.GONE);
    previewContent.scrollEnabled = true;
    timelineScroll.scrollToPosition(0, true);
    active = false;

    System.gc();
    System.runFinalization();
  }

  public final void setProgressText(int progress) {
    // The progress text is always prefixed with "+", because it shows an offset from a segment
    // start rather than an absolute time.
    progressText.setText(new StringBuilder().append("+").append(TimeFormat.formatDelta(progress)).toString());
  }
}
