/*
 * Drives a horizontal list of effect thumbnails and turns taps and long presses on them into edits
 * of the editor's timeline. With hasHeader off, row 0 is a "none" entry and items start at row 1.
 * With it on, row 0 opens the filter picker, row 1 is an eraser, and items start at row 2. Taps
 * select an effect, applying it at once if its archive is on disk or downloading it through
 * startDownload and DownloadListener otherwise. A long press on an item row adds a time range for
 * that effect that grows while the finger stays down and is closed on release. A long press on the
 * eraser cuts the marked span out of existing ranges. The shared fields selected, progress,
 * touching and longPressed carry state between the touch listener, the delayed LongPressRunnable,
 * the download callbacks and binding.
 */
package app.gallery.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.EffectInfo;
import com.dordavia.ui.ExtCircleSimpleDraweeView;
import com.dordavia.ui.VideoThumbNailView2;
import com.valnotec.master.R;

import e.g.b.c.g.g.ca;

import app.collage.ContentFragment;
import app.collage.EditorController;
import app.editor.effect.EffectItem;
import app.editor.effect.TimeRange;
import app.editor.manager.CollageManager;
import app.editor.utils.AppPrefs;
import app.editor.media.CollageUtils;
import app.editor.media.EffectStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜列表适配器
 */
public class EffectFilterAdapter extends SelectableAdapter {

    public LayoutInflater inflater;
    /**
     * Backing list; adapter row = list index + 1, or + 2 with a header, matching getItem.
     */
    public List<EffectItem> items;
    /**
     * Every use casts this to EditorController, so it must be one.
     */
    public EffectHost controller;

    /**
     * Cast to Activity when checking isDestroyed, so it must be an Activity context.
     */
    public Context mContext;
    public int selectedColor, defaultColor;
    /**
     * Must be set before views are created, since it decides which listener each holder gets and
     * how rows map to items.
     */
    public boolean hasHeader = false;

    /**
     * Download percentage shown only on the selected row; 100 means nothing in progress.
     */
    public int progress = 100;
    /**
     * Active downloads keyed by adapter position, created lazily in startDownload and emptied by
     * DownloadListener.
     */
    public SparseArray<DownLoadUtils> downloads = null;
    /**
     * Gates UI updates in download callbacks and whether a new download is recorded in downloads.
     */
    public boolean attached = false;

    public String TAG = "EffectFilterAdapter";

    public EffectFilterAdapter(Context context) {
        this.mContext = context;
        Resources res = context.getResources();
        defaultColor = res.getColor(R.color.black);
        selectedColor = res.getColor(R.color.main_orange);
        items = new ArrayList<>();
        // Lets a second tap on the already selected row run the selection path again instead of
        // returning early.
        allowReselect = true;
    }

    /**
     * Replaces the list contents; a null or empty list just clears it.
     */
    public void setData(List<EffectItem> libItems, int pos) {
        items.clear();
        if (libItems != null && libItems.size() > 0) {
            items.addAll(libItems);
        }
        if (hasHeader) {
            // -100 matches no row, so with a header nothing starts highlighted and pos is ignored.
            selected = -100;
        } else {
            selected = pos;
        }
        // Resets any leftover download progress so the new selection draws full.
        progress = 100;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds the fixed rows at the front: one "none" row, or the revoke and eraser rows with a
        // header.
        return hasHeader ? items.size() + 2 : items.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 rows get a click listener and type 1 rows a touch listener in onCreateViewHolder.
        // Row 0 and the 定格 and 转场 items are type 0. Other items and a null item are type 1; with a
        // header, row 1 (the eraser) maps to no item and becomes type 1.
        if (position < 1) {
            return 0;
        } else {
            EffectItem item = getItem(position);
            if (item == null || (!TextUtils.equals("定格", item.type) && !TextUtils.equals("转场", item.type))) {
                return 1;
            }
        }
        return 0;
    }

    public EffectItem getItem(int pos) {
        if (pos < 0 || pos > getItemCount() - 1) {
            return null;
        }
        // Example with a header and three items: count is 5, row 2 gives items[0], row 4 gives
        // items[2], and row 1 gives i = -1 and so null.
        int i = hasHeader ? pos - 2 : pos - 1;
        if (i >= 0) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        EffectViewHolder vh = (EffectViewHolder) holder;
        // Each branch casts the holder's tag to the listener type chosen in onCreateViewHolder for
        // the same view type, and writes the row into it so the shared listener knows which row it
        // serves.
        if (hasHeader) {
            vh.thumbnail.setChecked(false);
            vh.title.setTextColor(defaultColor);
            if (pos == 0) {
                ca.showDrawable(vh.thumbnail, R.drawable.revoke);
                vh.title.setText(R.string.effect_filter_revoke);
                ((EffectClickListener) vh.thumbnail.getTag()).position = pos;
            } else if (pos == 1) {
                ca.showDrawable(vh.thumbnail, R.drawable.erase);
                vh.title.setText(R.string.effect_filter_eraser);
                ((TouchListener) vh.thumbnail.getTag()).position = pos;
            } else {
                // Header rows 0 and 1 are handled above, so pos - 2 is a valid list index here.
                EffectItem svh = items.get(pos - 2);
                if (TextUtils.equals("定格", svh.type) || TextUtils.equals("转场", svh.type)) {
                    ((EffectClickListener) vh.thumbnail.getTag()).position = pos;
                } else {
                    ((TouchListener) vh.thumbnail.getTag()).position = pos;
                }
                // Called before the lines below, which reset the checked state and title color to
                // defaults, so with a header the highlight is overwritten while the progress value
                // stays.
                updateItemState(vh, pos);
                ca.loadImage(vh.thumbnail, svh.thumbUrl);
                vh.thumbnail.setChecked(false);
                vh.title.setTextColor(defaultColor);
                String name = svh.name;
                vh.title.setText(name);
            }
        } else {
            // Without a header, every row keeps the highlight set here, including row 0.
            updateItemState(vh, pos);
            ((EffectClickListener) vh.thumbnail.getTag()).position = pos;
            if (pos == 0) {
                ca.showDrawable(vh.thumbnail, R.mipmap.ic_effect_none_n);
                vh.title.setText(R.string.none);
            } else {
                // pos is at least 1 here, so getItem maps to items[pos - 1] and is not null while
                // pos is in range.
                EffectItem item = getItem(pos);
                String imgUrl = item.thumbUrl;
                ca.loadImage(vh.thumbnail, imgUrl);
                String name = item.name;
                vh.title.setText(name);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater is created once from the first parent and reused.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View v = inflater.inflate(R.layout.adapter_effect, viewGroup, false);
        EffectViewHolder vh = new EffectViewHolder(v);
        if (hasHeader) {
            // View type 1 takes the touch listener for long-press recording; the listener is also
            // stored as the view's tag so binding can update its position.
            if (i == 1) {
                TouchListener tl = new TouchListener();
                vh.thumbnail.setOnTouchListener(tl);
                vh.thumbnail.setTag(tl);
            } else {
                EffectClickListener cl = new EffectClickListener();
                vh.thumbnail.setOnClickListener(cl);
                vh.thumbnail.setTag(cl);
            }
        } else {
            // Without a header, every row uses plain clicks, regardless of the view type.
            EffectClickListener cl = new EffectClickListener();
            vh.thumbnail.setOnClickListener(cl);
            vh.thumbnail.setTag(cl);
        }
        return vh;
    }


    /**
     * Only the selected row shows the current download progress and highlight; all other rows are
     * drawn full and unchecked.
     */
    public final void updateItemState(EffectViewHolder vh, int pos) {
        if (pos == selected) {
            vh.thumbnail.setProgress(progress);
            vh.thumbnail.setChecked(true);
            vh.title.setTextColor(selectedColor);
        } else {
            vh.thumbnail.setProgress(100);
            vh.thumbnail.setChecked(false);
            vh.title.setTextColor(defaultColor);
        }
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ExtCircleSimpleDraweeView thumbnail;

        public EffectViewHolder(View view) {
            super(view);

            // The caption is found through CollageUtils.findView and the image with findViewById;
            // both ids come from adapter_effect.
            title = (TextView) CollageUtils.findView(view, R.id.tvItemCaption);
            thumbnail = (ExtCircleSimpleDraweeView) view.findViewById(R.id.ivItemImage);
        }
    }

    public class EffectClickListener extends SelectableAdapter<EffectViewHolder>.PositionClickListener {
        @Override
        public void onClick(View view) {
            // With a header, row 0 only opens the picker and never changes the selection.
            if (hasHeader && position == 0) {
                ((EditorController) controller).openFilterPicker();
            } else {
                if (selected == position && !allowReselect) {
                    return;
                }
                selected = position;
                if (position > 0) {
                    EffectItem item = getItem(position);
                    // A file already at localPath means the archive was unpacked earlier, so
                    // nothing is downloaded.
                    if (FileUtils.isExist(item.localPath)) {//存在
                        // 定格 needs work on the thread pool. Its callback returns to the handler
                        // and then applies with no animation (false) and no database write
                        // (false).
                        if (TextUtils.equals("定格", item.type)) {
                            DownloadCallback callback = new DownloadCallback() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                                public void onPathReady(final String result) {
                                    if (!((Activity) mContext).isDestroyed()) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The task id 0L and null view are unused because
                                                // palyEffect is false here.
                                                onEffectChosen(EffectFilterAdapter.this, item, false, 0L, null, position, result, false);
                                            }
                                        });
                                    }
                                }
                            };
                            ThreadPoolUtils.executeEx(new ExecuteTask(EffectFilterAdapter.this, callback));
                        } else {
                            // Other downloaded items only need a redraw and the controller's
                            // selection; EffectStore is not called on this path.
                            notifyDataSetChanged();
                            ((EditorController) controller).selectEffect(position);
                        }
                    } else {
                        // Missing files are downloaded; false means completion selects the row
                        // rather than animating.
                        startDownload(EffectFilterAdapter.this, view, view.getContext(), position, item, false);
                    }
                } else {
                    // Row 0 is the "none" entry, passed straight to the controller.
                    notifyDataSetChanged();
                    ((EditorController) controller).selectEffect(position);
                }
            }
        }
    }


    /**
     * Applies item to the current project through EffectStore, marks it used and refreshes the
     * store with the list. When setSelect is true, it also writes a row to the effectinfo table.
     * It then either animates (palyEffect, with l as the row for updateProgress) or selects
     * position and tells the controller.
     */
    public static void onEffectChosen(EffectFilterAdapter adapter, EffectItem item, boolean palyEffect, long l, View view, int position, String path, boolean setSelect) {
        EffectStore.getInstance().applyEffect(adapter.mContext, item, ((EditorController) adapter.controller).getProjectIndex(), path);
        EffectStore.getInstance().setUsed(item.url, item.effectId);
        if (setSelect) {
            // Store the downloaded effect, replacing any earlier row for the same url
            SQLiteOpenHelper dbHelper = CollageManager.getInstance().dbHelper;
            if (dbHelper != null) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    // Deleting by _url before replace keeps one row per effect url even if the
                    // table has no unique key on it.
                    db.delete("effectinfo", "_url = ?", new String[]{item.url});
                    ContentValues values = new ContentValues();
                    values.put("_url", item.url);
                    values.put("_local", item.localPath);
                    values.put("_name", item.name);
                    values.put("_timeunix", item.timeUnix);
                    values.put("_type", item.type);
                    // Write failures are printed and ignored, so the effect is still applied.
                    db.replace("effectinfo", null, values);
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        EffectStore.getInstance().refresh(adapter.items);
        if (palyEffect) {
            // Marks the row 100% before the animation resets selected to -100.
            adapter.updateProgress((int) l, 100);
            adapter.playEffectAnimation(view, item);
        } else {
            adapter.selected = position;
            adapter.progress = 100;
            adapter.notifyDataSetChanged();
            ((EditorController) adapter.controller).selectEffect(position);
        }
    }

    /**
     * At most one download runs per position: if downloads already holds one, the call does
     * nothing. The archive goes to specialPath plus the MD5 of the url, so the same url always
     * maps to the same file. The position is given to DownLoadUtils as its id, and
     * DownloadListener reads that id back as the row.
     */
    public static void startDownload(EffectFilterAdapter effectFilterAdapter, View view, Context context, int position, EffectItem item, boolean palyEffect) {
        if (effectFilterAdapter.downloads == null) {
            effectFilterAdapter.downloads = new SparseArray<>();
        }
        if (effectFilterAdapter.downloads.get(position) == null) {
            DownLoadUtils txtDownLoadMgr = new DownLoadUtils(context, position, item.url, AppPrefs.specialPath
                    + "/" + MD5.getMD5(item.url));
            txtDownLoadMgr.DownFile(new DownloadListener(effectFilterAdapter, context,  palyEffect, view));
            // When detached, the download still runs but is not recorded, so nothing blocks a
            // second start for that row.
            if (effectFilterAdapter.attached) {
                effectFilterAdapter.downloads.put(position, txtDownLoadMgr);
            }
        }
    }

    /**
     * Message 650 is sent when a touch ends and triggers a full redraw, clearing highlights left
     * by the press.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 650) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Selects row id and redraws just that row with the new progress; the payload is the row
     * number as a string.
     */
    public final void updateProgress(int id, int progres) {
        selected = id;
        progress = progres;
        String payload = selected + "";
        notifyItemRangeChanged(selected, 1, payload);
    }

    /**
     * Starts recording an effect range for a long-pressed item. selected goes to -100 and
     * longPressed to true, so the release handler closes the range. Nothing is added if the finger
     * has already lifted, which is the case when a long-press download finishes late.
     */
    public final void playEffectAnimation(View view, EffectItem item) {
        selected = -100;
        longPressed = true;
        if (touching) {
            ContentFragment contentFragment = ((EditorController) controller).contentFragment;
            contentFragment.lockScroll = true;
            // The range starts empty (0 to 0) and is extended on release through
            // thumbView.activeRange.
            TimeRange range = new TimeRange(item.effectId, 0f, 0f, item.color);
            contentFragment.timeRanges.add(range);
            float start = CollageUtils.intMsToSeconds(contentFragment.timeline.getStartTime());
            float end = CollageUtils.intMsToSeconds(contentFragment.timeline.getEndTime());
            // A start at or after the end falls back to 0.
            if (start >= end) {
                start = 0;
            }
            VideoThumbNailView2 thumbView = contentFragment.thumbView;
            // Pixel offset of start along the strip: start / durationMs * pixelWidths[0]. For
            // example, start 2, durationMs 10 and width 500 give left 100; the rect starts with
            // zero width.
            int left = (int) ((start + 0d) / (thumbView.durationMs + 0d) * thumbView.pixelWidths[0]);
            thumbView.activeRange = range;
            range.start = start;
            range.rect.set(left, thumbView.getTop(), left, thumbView.getBottom());
            EffectInfo info = new EffectInfo(item.effectId);
            info.setTimeRange(start, end);
            // The EffectInfo appended here is the last element, which the release handler updates
            // with the final range.
            contentFragment.effectInfos.add(info);
            contentFragment.filterEditor.updateEffects(contentFragment.effectInfos);
            contentFragment.refreshTimeline();
            if (view != null) {
                view.setAnimation(contentFragment.animation);
                view.startAnimation(contentFragment.animation);
                // A circle thumbnail is also filled with the effect's color while held; release
                // turns the fill off.
                if (view instanceof ExtCircleSimpleDraweeView) {
                    ExtCircleSimpleDraweeView circleView = (ExtCircleSimpleDraweeView) view;
                    circleView.fillEnabled = true;
                    if (circleView.fillPaint == null) {
                        circleView.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    }
                    circleView.fillPaint.setColor(item.color);
                    circleView.fillPaint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    /**
     * One runnable is shared by all rows; each press cancels and reuses it.
     */
    public LongPressRunnable longPressTask;
    public boolean touching = false, longPressed = false;

    public class TouchListener implements View.OnTouchListener {

        public int position;

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A second finger on another row is refused while one press is active.
                    if (touching) {
                        return false;
                    }
                    longPressed = false;
                    touching = true;
                    if (longPressTask != null) {
                        handler.removeCallbacks(longPressTask);
                    } else {
                        longPressTask = new LongPressRunnable();
                    }
                    // Row 0 never schedules a long press; rows 1 and up fire after the system
                    // long-press timeout.
                    if (position >= 1) {
                        longPressTask.position = position;
                        longPressTask.view = view;
                        handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    }
                    // Returning true keeps the following move and up events for this view.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    // -100 clears any highlight set by the long press.
                    selected = -100;
                    // longPressed is set only once a range or erase actually began. A long press
                    // that started a download leaves it false and falls to the cancel branch
                    // below.
                    if (longPressed) {
                        longPressed = false;
                        if(position>=2){
                            ContentFragment contentFragment = ((EditorController) controller).contentFragment;
                            contentFragment.lockScroll = false;
                            float end = 0;
                            // The end is read from the timeline's end time before finishTrim when
                            // trimming the end, otherwise from its start time after finishTrim;
                            // trimmingEnd is checked on both sides of the call.
                            if ( contentFragment.trimmingEnd) {
                                end = CollageUtils.intMsToSeconds(contentFragment.timeline.getEndTime());
                            }
                            contentFragment.finishTrim();
                            if (!contentFragment.trimmingEnd) {
                                end = CollageUtils.intMsToSeconds(contentFragment.timeline.getStartTime());
                            }
                            // Same scale as the start pixel: end / durationMs * pixelWidths[0].
                            int right = (int) (contentFragment.thumbView.pixelWidths[0] * ((end + 0d) / (0d + contentFragment.thumbView.durationMs)));
                            TimeRange range = contentFragment.thumbView.activeRange;
                            float start = 0;
                            if (range != null) {
                                range.end = end;
                                range.rect.right = right;
                                start = range.start;
                                contentFragment.thumbView.activeRange = null;
                            }
                            contentFragment.thumbView.invalidate();

                            contentFragment.seekTo(end);
                            final int size = contentFragment.effectInfos.size();
                            // Updates the newest EffectInfo, the one added by playEffectAnimation,
                            // to the final start and end; an empty list is skipped.
                            if (size - 1 >= 0) {
                                contentFragment.effectInfos.get(size - 1).setTimeRange(start, end);
                                contentFragment.filterEditor.updateEffects(contentFragment.effectInfos);
                            }
                            view.clearAnimation();
                            if (view instanceof ExtCircleSimpleDraweeView) {
                                ((ExtCircleSimpleDraweeView) view).fillEnabled = false;
                            }
                        }else if(position==1){
                            EditorController editor = (EditorController) controller;
                            ContentFragment contentFragment = editor.contentFragment;
                            contentFragment.finishTrim();
                            float time = contentFragment.thumbView.cursorTime;
                            contentFragment.thumbView.selecting = false;
                            // Closes the eraser highlight at the cursor: time / durationMs *
                            // viewWidth.
                            contentFragment.thumbView.clipRect.right = (int) (time / contentFragment.thumbView.durationMs * contentFragment.thumbView.viewWidth);
                            contentFragment.thumbView.invalidate();
                            // Cuts the span from touchTime (taken at long-press time) to time out
                            // of every range. Ranges wholly inside are dropped, ranges wholly
                            // outside are kept, and partly covered ones keep their outer pieces.
                            // For example, with an erase of 2 to 4, a range 1 to 5 becomes 1 to 2
                            // and 4 to 5, and 3 to 6 becomes 4 to 6.
                            if (contentFragment.timeRanges.size() > 0) {
                                ArrayList<TimeRange> temp = new ArrayList<>();
                                final int size = contentFragment.timeRanges.size();
                                int i = 0;
                                while (i < size) {
                                    TimeRange tr = contentFragment.timeRanges.get(i);
                                    float start = tr.start;
                                    float end = tr.end;
                                    if (editor.touchTime <= start && end <= time) {
                                        // fully inside the erased span: dropped
                                        i++;
                                        continue;
                                    } else if (start >= time || editor.touchTime >= end) {
                                        temp.add(tr);
                                        i++;
                                        continue;
                                    } else {
                                        if (start < editor.touchTime && editor.touchTime < end) {
                                            TimeRange range1 = new TimeRange(tr.effectId, start, editor.touchTime, tr.color);
                                            contentFragment.thumbView.addRange(range1);
                                            temp.add(range1);
                                        }
                                        if (end > time) {
                                            TimeRange range2 = new TimeRange(tr.effectId, time, end, tr.color);
                                            contentFragment.thumbView.addRange(range2);
                                            temp.add(range2);
                                        }
                                        i++;
                                        continue;
                                    }
                                }
                                contentFragment.timeRanges.clear();
                                contentFragment.timeRanges.addAll(temp);
                                contentFragment.notifyTimeRanges();
                                contentFragment.thumbView.ranges = contentFragment.timeRanges;
                                contentFragment.thumbView.invalidate();
                                // Effects are rebuilt from effectInfos with the erase end given in
                                // milliseconds.
                                contentFragment.filterEditor.replaceEffects(contentFragment.effectInfos, CollageUtils.secondsToMs(time));
                                contentFragment.thumbView.setCursorTime(time);
                            }
                        }else{
                            ((EditorController) controller).openFilterPicker();
                        }
                    } else {
                        // A release before the timeout cancels the pending long press, so a short
                        // touch does nothing.
                        if (longPressTask != null) {
                            handler.removeCallbacks(longPressTask);
                        }
                    }
                    // There is no break here, so control falls into default, which just breaks.
                    handler.sendEmptyMessage(650);
                default:
                    break;
            }
            return false;
        }

    }

    public class LongPressRunnable implements Runnable {
        public View view;
        public int position = 0;

        @Override
        public void run() {
            // Highlights the pressed row while the long press runs.
            selected = position;
            if (position >= 2) {
                EffectItem item = getItem(position);
                if (FileUtils.isExist(item.localPath)) {
                    playEffectAnimation(view, item);
                } else {
                    // true makes DownloadListener start the animation on completion, but only if
                    // the finger is still down by then.
                    startDownload(EffectFilterAdapter.this, view, mContext, position, item, true);
                }
            } else if (position == 1) {
                // Set at once for the eraser so the release handler performs the cut.
                longPressed = true;
                EditorController editor = (EditorController) controller;
                ContentFragment contentFragment = editor.contentFragment;
                // Passing null clears the effects preview while the span is chosen.
                contentFragment.filterEditor.updateEffects(null);
                VideoThumbNailView2 thumbView = contentFragment.thumbView;
                editor.touchTime = thumbView.cursorTime;
                // The clip starts at the cursor: viewWidth * touchTime / durationMs; for example,
                // 1000 * 3 / 12 gives 250. Its height extends verticalPadding above and below the
                // content.
                int left = (int) (thumbView.viewWidth * (editor.touchTime / thumbView.durationMs));
                thumbView.clipRect.set(left, 0 - thumbView.verticalPadding, left + thumbView.rectWidth,
                        thumbView.contentHeight + thumbView.verticalPadding);
                thumbView.selecting = true;
                contentFragment.refreshTimeline();
            }
        }
    }

    /**
     * Handed to ExecuteTask for 定格 items; the implementations here post onEffectChosen with the
     * given path to the handler.
     */
    public interface DownloadCallback {
        void onPathReady(String result);
    }

    /**
     * Declares no methods; callers cast the controller to EditorController for every call.
     */
    public interface EffectHost {
    }
}
