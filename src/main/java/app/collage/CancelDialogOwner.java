/*
 * Drives a graffiti editor over a video timeline. The user draws on paintView, and
 * onConfirmClicked saves the drawing as a PNG and starts playback. The drawing's end then follows
 * playback until a pause, a second confirm or the end of the clip fixes it through
 * addCurrentGraffiti. graffitiList is the same list object held in the host's ClipParams settings,
 * and originalList is a copy taken in onAttach so handleBack can detect changes and offer to
 * discard them. Timeline scrolling, playback progress and list taps all meet in seekTo and
 * updateTime, which keep the time label, thumbnail strip and adapter highlight in step. The host
 * context must implement EditorHost and OptionsProvider, and the playback callback registered in
 * onCreateView is removed in onDestroyView.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.ui.ColorPicker;
import com.dordavia.ui.PaintView;
import com.dordavia.ui.SubInfo;
import com.dordavia.ui.ThumbNailLine;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.EditorHost;
import app.editor.listener.ItemClickCallback;
import app.editor.utils.AppPrefs;
import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.media.CollageUtils;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.media.TimeFormat;
import app.editor.timeline.listener.TimelineScrollListener;
import app.gallery.picker.GraffitiAdapter;

public class CancelDialogOwner extends BaseEditFragment3 {
    public EditorHost host;
    public SettingsHolder graffitiStore;
    public View recycleParentView;
    public View wordHintView;
    public boolean positionSynced = false;
    public DisplayMetrics displayMetrics;
    /**
     * Half the screen width in pixels, set in onViewCreated; the timeline indicator is placed
     * playStateSize pixels to the left of it.
     */
    public int centerX = 0;
    public int playStateSize;
    public TextView addProgressText;
    public ImageView playerStateView;
    public TimelineHorizontalScrollView timelineScroll;
    public LinearLayout subtitleLine;
    public ThumbNailLine thumbNailLine;
    /**
     * Replaced in onAttach by the list held in ClipParams, so items appended here change the
     * host's settings directly.
     */
    public ArrayList<GraffitiInfo> graffitiList = new ArrayList<>();
    /**
     * A copy of the items present at attach time, or null when the list was empty then. handleBack
     * compares it with graffitiList and writes it back to the settings when leaving without
     * changes.
     */
    public ArrayList<GraffitiInfo> originalList = null;
    public GraffitiAdapter graffitiAdapter;
    public Video_Effect_Filter_Activity.ModeCallback effectFilterCallback;

    public TextView addButtonText;
    public View deleteButton;
    public View stickerAddLayout;         // 贴纸添加界面
    public View colorLayout;     // 字幕颜色选择界面
    public TextView alphaPercentText;
    public PaintView paintView;
    /**
     * The item being drawn (pending add) or the one picked from the list for editing; null when
     * neither. addCurrentGraffiti and cancelCurrentGraffiti require it to be non-null.
     */
    public GraffitiInfo currentGraffiti;
    public ColorPicker colorPickerScroll;
    /**
     * Holds the clip's total duration rather than a playhead: it is assigned only from
     * host.getDuration() in onPrepared and onViewCreated, and seekTo divides by it to map time to
     * scroll pixels.
     */
    public int currentPosition;
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (host.isPlaying()) {// 正在播放中
                pausePlayback();
                // Pausing while a drawing is pending fixes its end at the current playhead.
                if (currentGraffiti != null && pendingAdd) {
                    addCurrentGraffiti(host.getCurrentPosition());
                }
            } else {
                // When the playhead is within 300 of the duration (in the units getCurrentPosition
                // returns), play rewinds to 0, so pressing play at the end replays the clip.
                if (Math.abs(host.getCurrentPosition() - host.getDuration()) < 300) {
                    host.seekTo(0);
                }
                // Starting playback leaves list-edit mode.
                if (isEditing) {
                    cancelEditing();
                }
                host.start();
                playerStateView.setImageResource(R.drawable.edit_music_pause);
                thumbNailLine.clearSelection();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener strokeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // 不同进度
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (paintView != null) {
                // Maps progress 0 to 100 linearly onto a stroke width of 0 to 25. Progress 40
                // gives 10, and integer truncation makes 41 give 10 as well.
                paintView.strokeWidth = (int) (25.0f * i / 100);
            }
        }

        // 开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // 结束拖动
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onBackPressed() {
        // The return code of handleBack is ignored here.
        handleBack();
    }

    // 改变透明度进度
    public SeekBar.OnSeekBarChangeListener alphaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // 不同进度
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            updateAlpha(i);
        }

        // 开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // 结束拖动
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public final void updateAlpha(int alpha) {
        // The seekbar value is a transparency percentage: 10 shows "10%" and sets the drawing's
        // alpha to 0.9, while 100 makes it fully transparent.
        alphaPercentText.setText(alpha + "%");    // 刷新数字
        float returnAlpha = 1 - (alpha / 100.0f);
        paintView.setAlpha(returnAlpha);    // 设置透明度
    }

    @Override
    public void onConfirmClicked() {
        // Confirm has three roles. A visible colour layout means drawing mode is open, so this
        // first branch turns the drawing into a new pending graffiti item.
        boolean isAddPainText = colorLayout.getVisibility() == View.VISIBLE;
        if (isAddPainText) {
            resetPaintState();
            int endTime = host.getCurrentPosition();
            currentGraffiti = new GraffitiInfo(endTime, currentPosition);
            String fontPath = AppPrefs.getTempPath("temp_graffiti_", "png");

            // Snapshot paintView into an ARGB bitmap sized from paintView.viewWidth and paintView.viewHeight.
            Bitmap bitmap = Bitmap.createBitmap(paintView.viewWidth,
                    paintView.viewHeight,
                    Bitmap.Config.ARGB_8888);
            // A canvas backed by the bitmap renders paintView's content, which saveBitmapToFile
            // writes to the temp path. A failed save is only logged, and the item still gets that
            // path.
            Canvas c = new Canvas();
            c.setBitmap(bitmap);
            paintView.draw(c);
            try {
                BitmapUtils.saveBitmapToFile(bitmap, true, 100, fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Leave drawing mode and clear the strokes, so the next drawing starts blank.
            paintView.drawingEnabled = false;
            paintView.setVisibility(View.GONE);
            paintView.clear();    // 清空涂鸦

            // The stored end is provisionally the full duration, until addCurrentGraffiti sets it
            // from the playhead.
            currentGraffiti.setEnd(currentPosition);
            // 设置涂鸦图片路径
            currentGraffiti.path = fontPath;
            currentGraffiti.refresh();

            //加入
            graffitiListener.onGraffitiAdded(currentGraffiti.caption);

            // The pending sub starts only 10 long. seekTo stretches its end to the playhead on
            // every progress tick while pendingAdd is true.
            thumbNailLine.addPendingSub(currentGraffiti.start,
                    currentGraffiti.start + 10, "",
                    currentGraffiti.id);
            thumbNailLine.selectSub(currentGraffiti.id);
            thumbNailLine.clearSelection();

            // From here the item records its duration: pendingAdd is set, the button reads
            // complete, and playback starts at once.
            pendingAdd = true;
            addButtonText.setText(R.string.complete);
            deleteButton.setVisibility(View.VISIBLE);
            host.start();
            playerStateView.setImageResource(R.drawable.edit_music_pause);
            thumbNailLine.clearSelection();
        }
        // 没有处于在添加完成的状态之中
        else if (!addButtonText.getText().toString().equals(getString(R.string.complete))) {
            if (isEditing) {
                cancelEditing();
            } else {

                isEditing = false;
                ClipParams param = (ClipParams) graffitiStore;
                param.graffitiList = graffitiList;
                host.confirmEdit();
            }

        } else {
            // Confirm while a drawing is pending acts like pressing complete: it pauses and fixes
            // the end at the playhead.
            pausePlayback();
            addCurrentGraffiti(host.getCurrentPosition());
        }
    }

    public static CancelDialogOwner newInstance(boolean gone) {
        // Stores the flag under param_gone_bottom_menu in the fragment arguments; the no-argument
        // overload below stores false.
        Bundle args = new Bundle();
        args.putBoolean("param_gone_bottom_menu", gone);
        CancelDialogOwner fragment = new CancelDialogOwner();
        fragment.setArguments(args);
        return fragment;
    }

    public static CancelDialogOwner newInstance() {
        Bundle args = new Bundle();
        args.putBoolean("param_gone_bottom_menu", false);
        CancelDialogOwner fragment = new CancelDialogOwner();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 将上一级传递过来的值, 或者默认值, 付给该Fragment用于存储
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts mean the hosting activity must implement both EditorHost and OptionsProvider,
        // and its settings must be a ClipParams; otherwise a ClassCastException is thrown.
        host = (EditorHost) context;
        OptionsProvider optionsProvider = (OptionsProvider) context;
        graffitiStore = optionsProvider.getSettings();
        // Shares the settings' list instead of copying it. A null list is replaced by a fresh one,
        // which the settings only see once onConfirmClicked assigns it back.
        graffitiList = ((ClipParams) graffitiStore).graffitiList;
        if (graffitiList == null) {
            graffitiList = new ArrayList<>();
        }

        // The snapshot is taken only for a non-empty list, so originalList stays null when
        // starting from nothing.
        if (graffitiList.size() > 0) {
            originalList = new ArrayList<>();
            originalList.addAll(graffitiList);
        }
    }

    /**
     * Set when a list item is tapped; cleared by cancelEditing.
     */
    public boolean isEditing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_graffiti, container, false);

        positionSynced = false;
        displayMetrics = CoreUtils.getMetrics();
        playStateSize = context.getResources().getDimensionPixelSize(R.dimen.add_sub_play_state_size);
        addProgressText = (TextView) findView(R.id.tvAddProgress);
        playerStateView = (ImageView) findView(R.id.ivPlayerState);
        timelineScroll = (TimelineHorizontalScrollView) findView(R.id.priview_sticker_line);
        subtitleLine = (LinearLayout) findView(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) findView(R.id.subline_view);
        recycleParentView = findView(R.id.recycleParent);
        wordHintView = findView(R.id.word_hint_view);

        title = getString(R.string.graffiti);

        // paintView may be null here; when it is present, it is shown and accepts strokes.
        if (paintView != null) {
            paintView.setVisibility(View.VISIBLE);
            paintView.drawingEnabled = true;
        }

        stickerAddLayout = findView(R.id.sticker_add_layout);

        colorLayout = findView(R.id.subtitle_color_layout);

        // Registered here and unregistered in onDestroyView, so progress and completion callbacks
        // reach this fragment only while its views exist.
        host.registerPlaybackListener(playbackListener);
        addButtonText = (TextView) findView(R.id.btn_add_item);

        View editButton = findView(R.id.btn_edit_item);
        editButton.setVisibility(View.GONE);    // 不允许编辑操作
        deleteButton = findView(R.id.btn_del_item);
        colorPickerScroll = (ColorPicker) findView(R.id.scrollColorPicker);

        // 底部显示 添加字幕
        addButtonText.setText(R.string.add);
        // Start in add mode, with no pending item.
        resetPaintState();
        pendingAdd = false;

        RecyclerView subtitleView = (RecyclerView) findView(R.id.recyclerView);
        subtitleView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        subtitleView.setItemAnimator(new DefaultItemAnimator());
        graffitiAdapter = new GraffitiAdapter(getContext());
        graffitiAdapter.listener = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object object) {
                GraffitiInfo entry = (GraffitiInfo) object;
                if (host.isPlaying()) {
                    pausePlayback();
                }

                // Seeking one past the item's start puts the playhead strictly inside it, which
                // updateTime's start < time test needs in order to count the item as active. For
                // example, start 2000 seeks to 2001.
                final int msec = entry.start + 1;
                // 使用当前时间作为激活播放参考
                host.seekTo(msec);
                seekTo(msec);
                currentGraffiti = entry;    // 待编辑的项目
                isEditing = true;
                // 修改激活状态
                thumbNailLine.dragEnabled = true;
                thumbNailLine.highlightSelected = true;
                thumbNailLine.selectSub(entry.id);

                deleteButton.setVisibility(View.VISIBLE);
            }
        };
        subtitleView.setAdapter(graffitiAdapter);

        return rootView;
    }

    /**
     * True from the moment a drawing is saved until addCurrentGraffiti, cancelCurrentGraffiti or
     * handleBack clears it. While it is true, seekTo stretches the pending sub and completion
     * finalizes the item.
     */
    public boolean pendingAdd = false;
    /**
     * 播放监听器，包括播放完成，播放进度
     */
    public EditorHost.PlaybackCallback playbackListener = new EditorHost.PlaybackCallback() {

        @Override
        public void onPrepared() {
            // Refreshes the duration used for the time-to-pixel mapping.
            currentPosition = host.getDuration();

            if (!positionSynced) {
                positionSynced = true;
            }
        }

        @Override
        public void onCompletion() {
            // Reaching the end finalizes a pending drawing at the full duration, then rewinds the
            // strip and the label to 0.
            if (pendingAdd) {
                addCurrentGraffiti(currentPosition);
            }
            timelineScroll.scrollToPosition(0, true);
            updateTime(0);
            playerStateView.setImageResource(R.drawable.edit_music_play);
        }

        @Override
        public void onProgress(int current, int total) {
            // Each progress tick goes through seekTo, which scrolls the strip and extends any
            // pending sub.
            seekTo(current);
        }
    };

    // 更新滚动条位置
    public Runnable initScrollTask = new Runnable() {
        @Override
        public void run() {
            // Posted from onViewCreated. It rebuilds the strip's sub ranges from graffitiList and
            // resets the adapter with no selection (-1).
            seekTo(0);
            // 激活播放提示控制条
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            ArrayList<SubInfo> subInfoList = new ArrayList<>();
            SubInfo subInfo;
            for (int i = 0; i < graffitiList.size(); i++) {
                GraffitiInfo entry = graffitiList.get(i);
                subInfo = new SubInfo(entry.start, entry.end, entry.id);
                subInfoList.add(subInfo);
            }
            thumbNailLine.setSubs(subInfoList);
            graffitiAdapter.setData(graffitiList, -1);
        }
    };

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:

                    break;
            }
        }
    };

    // 新数据刷新已有数据并适配
    public final void updateEmptyState() {
        // Shows the list when it has items and the empty view otherwise, though hideBottomMenu
        // keeps the empty view hidden. It then refreshes the adapter and sets the left and right
        // buttons' visibility from the same flag.
        if (graffitiList.size() > 0) {
            recycleParentView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (hideBottomMenu) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            recycleParentView.setVisibility(View.GONE);
        }

        graffitiAdapter.setData(graffitiList, -1);
        if (hideBottomMenu) {
            View v = findView(R.id.btnLeft);
            v.setVisibility(View.GONE);
            v = findView(R.id.btnRight);
            v.setVisibility(View.GONE);
        } else {
            View v = findView(R.id.btnLeft);
            v.setVisibility(View.VISIBLE);
            v = findView(R.id.btnRight);
            v.setVisibility(View.VISIBLE);
        }
    }


    public final void addCurrentGraffiti(int endTime) {
        // Precondition: currentGraffiti is non-null. This fixes its end at endTime, appends it to
        // the shared list, returns the UI to add mode and re-enables controlBar.
        currentGraffiti.setEnd(endTime);
        graffitiList.add(currentGraffiti);

        pendingAdd = false;
        thumbNailLine.clearSelection();
        thumbNailLine.invalidate();
        addButtonText.setText(R.string.add);
        deleteButton.setVisibility(View.GONE);

        updateEmptyState();
        if (graffitiListener != null) {
            graffitiListener.onGraffitiAdded(currentGraffiti.caption);
        }
        // Cleared last, because the listener call above reads its caption.
        currentGraffiti = null;
        if (controlBar != null) {
            controlBar.setControlsEnabled(true);
        }
    }

    /**
     * Receives a graffiti's caption object when the graffiti is added or removed.
     */
    public interface EditListener {
        void onGraffitiAdded(CaptionLiteObject outFailMiniObject);

        void onGraffitiRemoved(CaptionLiteObject outFailMiniObject);
    }


    public EditListener graffitiListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateEmptyState();
        currentPosition = host.getDuration();
        // The layout below depends on the duration and the screen width. On a 1080-pixel-wide
        // screen centerX is 540, and the indicator is placed at 540 minus playStateSize.
        centerX = displayMetrics.widthPixels / 2;

        timelineScroll.setIndicatorPosition(centerX - playStateSize);
        // measureStrip returns the strip's width in [0] and its height in [1] for the duration;
        // the width also becomes the scroll scale.
        int[] scale = thumbNailLine.measureStrip(currentPosition, timelineScroll.indicatorX);
        timelineScroll.setScale(scale[0]);
        timelineScroll.contentWidth = currentPosition;
        // The strip is widened by edgePadding on each side. Its margins (indicatorX and centerX,
        // each less that padding) add empty space before and after it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                scale[0] + thumbNailLine.edgePadding * 2, scale[1]);
        lp.setMargins(timelineScroll.indicatorX - thumbNailLine.edgePadding, 0, centerX - thumbNailLine.edgePadding, 0);
        thumbNailLine.setLayoutParams(lp);

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                lp.width + lp.leftMargin + lp.rightMargin, lp.height);
        fp.setMargins(0, 0, 0, 0);
        subtitleLine.setLayoutParams(fp);

        wordHintView.setVisibility(View.GONE);

        VirtualVideo vv = host.getVirtualVideo();
        thumbNailLine.thumbnailsRequested = false;
        thumbNailLine.project = vv;
        thumbNailLine.setVisibleWidth(timelineScroll.indicatorX + centerX);

        handler.postDelayed(initScrollTask, 100);

        SeekBar alphaSeekbar = (SeekBar) findView(R.id.sbSubtitleColorAlpha);
        alphaSeekbar.setOnSeekBarChangeListener(alphaSeekListener);

        SeekBar strokeSeekbar = (SeekBar) findView(R.id.sbStrokeWdith);
        int strokeWidth = paintView.strokeWidth;
        // This is the inverse of the stroke mapping: a width of 10 sets progress 40.
        strokeSeekbar.setProgress((int) (strokeWidth * 100 / 25.0f));
        strokeSeekbar.setOnSeekBarChangeListener(strokeSeekListener);

        alphaPercentText = (TextView) findView(R.id.tvColorAlphaPercent);
        // The initial transparency of 10% gives alpha 0.9.
        alphaSeekbar.setProgress(10);
        updateAlpha(10);

        // The reset, colour, add, delete, range-drag and touch handlers are helper classes that
        // receive this fragment.
        findView(R.id.ivColorDefault).setOnClickListener(new UndoClickListener(this));

        colorPickerScroll.colorListener = new ColorPickListener(this);

        playerStateView.setOnClickListener(playClickListener);
        addButtonText.setOnClickListener(new EditModeClickListener(this));

        deleteButton.setOnClickListener(new GraffitiDeleteClickListener(this));

        thumbNailLine.rangeListener = new GraffitiTimeListener(this);
        timelineScroll.scrollListeners.add(timelineListener);
        timelineScroll.touchListener = new TimelineTouchListener(this);
    }

    public TimelineScrollListener timelineListener = new TimelineScrollListener() {
        @Override
        public void onScrollBegin(View scrollView, int l, int t, boolean clampedX) {
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            // Unless clampedX is set, starting a scroll pauses playback and shows the time under
            // the indicator without seeking yet.
            if (!clampedX) {
                final int current = timelineScroll.getScaledScroll();
                pausePlayback();
                updateTime(current);
            }
        }

        @Override
        public void onScrollProgress(View scrollView, int l, int t, boolean clampedX) {
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            // During the scroll, the player follows the scaled scroll time.
            if (!clampedX) {
                final int current = timelineScroll.getScaledScroll();
                host.seekTo(current);
                updateTime(current);
            }
        }

        @Override
        public void onScrollEnd(View scrollView, int l, int t, boolean clampedX) {
            final int current = timelineScroll.getScaledScroll();
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            if (!clampedX) {
                host.seekTo(current);
            }
            // The time label is refreshed at scroll end even when clampedX is set.
            updateTime(current);
        }
    };

    public final void updateTime(int current) {
        addProgressText.setText(TimeFormat.format(current));
        thumbNailLine.setCurrentTime(current);
        // 激活了修改状态
        GraffitiAdapter adapter = graffitiAdapter;
        adapter.currentTime = current;
        adapter.notifyDataSetChanged();
        adapter.currentTime = current;
        // Drops the adapter's highlight set when it no longer matches the items spanning the
        // current time, and a time equal to an item's start or end doesn't count. The walk stops
        // at the first spanning item missing from activeItems. After a full walk, the number of
        // spanning items must equal activeItems.size(). With items 0–1000 and 500–2000 at time
        // 800, an activeItems holding only index 0 is cleared at index 1.
        int i = 0;
        int activeCount = 0;
        for (; i < adapter.items.size(); i++) {
            GraffitiInfo entry = adapter.items.get(i);
            int start = entry.start;
            int time = adapter.currentTime;
            if (start < time && entry.end > time) {
                // 当前时间内的项目未被激活时, 清空激活状态
                if (adapter.activeItems.get(i) == null) {
                    adapter.activeItems.clear();
                    adapter.notifyDataSetChanged();
                    break;
                }
                activeCount++;
            }
        }
        if (i >= adapter.items.size() && adapter.activeItems.size() > 0
                && activeCount != adapter.activeItems.size()) {
            adapter.activeItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public final void resetPaintState() {
        // Leaves drawing mode. colorLayout's visibility is the flag that onConfirmClicked and
        // handleBack test, so hiding it here ends that mode.
        stickerAddLayout.setVisibility(View.VISIBLE);    // 添加贴纸
        colorLayout.setVisibility(View.GONE);    // 颜色选择
        paintView.drawingEnabled = false;
        paintView.setVisibility(View.GONE);
        if (hideBottomMenu) {
            View v = findView(R.id.btnLeft);
            v.setVisibility(View.GONE);
            v = findView(R.id.btnRight);
            v.setVisibility(View.GONE);
        } else {
            View v = findView(R.id.btnLeft);
            v.setVisibility(View.VISIBLE);
            v = findView(R.id.btnRight);
            v.setVisibility(View.VISIBLE);
        }
    }

    public final void seekTo(int current) {
        // A pending drawing's sub on the strip is stretched from its start to this time.
        if (pendingAdd && currentGraffiti != null) {
            thumbNailLine.updateSub(
                    currentGraffiti.id, currentGraffiti.start, current
            );
        }
        double secStart = current;
        // Scales getLineWidth() by the share of the duration reached: getLineWidth() 2000, duration 10000 and time 2500
        // give 500.
        int position = (int) (thumbNailLine.getLineWidth() / (double) currentPosition * secStart);
        timelineScroll.scrollToPosition(position, true);
        updateTime(current);
    }

    public int handleBack() {
        // Undoes one level per press. It returns -1 while something was undone or a dialog is
        // shown, and 0 only when the edit is cancelled. The order is: drawing mode, list-edit
        // mode, pending item, then unsaved list changes.
        boolean isAddPainText = colorLayout.getVisibility() == View.VISIBLE;
        if (isAddPainText) {
            currentGraffiti = null;
            pendingAdd = false;
            paintView.clear();
            resetPaintState();
            if (controlBar != null) {
                controlBar.setControlsEnabled(true);
            }
            updateEmptyState();
            return -1;
        }

        // 没有激活项
        graffitiAdapter.setChecked(graffitiAdapter.selected, -1);
        if (isEditing) {
            cancelEditing();
            return -1;
        }
        if (currentGraffiti != null) {
            cancelCurrentGraffiti();
            return -1;
        }

        // Changes since attach are confirmed through the dialog's cancel and sure listeners
        // instead of leaving at once.
        if (!CollageUtils.isGraffitiSame(originalList, graffitiList)) {
            AlertDialogHelper.createDialog(context,
                    context.getString(R.string.dialog_tips),
                    context.getString(R.string.cancel_all_changed),
                    context.getString(R.string.cancel),
                    new CancelDialogListener(this),
                    context.getString(R.string.sure),
                    new SureDialogListener(this),
                    false,
                    null).show();
            return -1;
        }
        // With no changes, this restores the attach-time snapshot (null if the list started empty)
        // and cancels.
        ClipParams param = (ClipParams) graffitiStore;
        param.graffitiList = originalList;
        host.cancelEdit();
        return 0;

    }

    public final void cancelEditing() {
        // Leaves list-edit mode: range dragging is disabled, the selection is dropped and the
        // adapter highlight is reset.
        isEditing = false;    // 取消编辑状态
        thumbNailLine.dragEnabled = false;
        thumbNailLine.clearSelection();
        thumbNailLine.invalidate();

        currentGraffiti = null;
        deleteButton.setVisibility(View.GONE);

        graffitiAdapter.setData(graffitiList, -1);
    }

    public final void pausePlayback() {
        host.pause();
        playerStateView.setImageResource(R.drawable.edit_music_play);
    }

    public final void cancelCurrentGraffiti() {
        // Precondition: currentGraffiti is non-null. This discards the pending drawing: it pauses,
        // ends the strip's pending state, removes the sub, tells the listener and returns to add
        // mode.
        pausePlayback();
        thumbNailLine.endPending();
        thumbNailLine.removeSub(currentGraffiti.id);
        pendingAdd = false;
        graffitiListener.onGraffitiRemoved(currentGraffiti.caption);
        currentGraffiti = null;
        addButtonText.setText(R.string.add);
        deleteButton.setVisibility(View.GONE);

        updateEmptyState();
        if (controlBar != null) {
            controlBar.setControlsEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        host.unregisterPlaybackListener(playbackListener);
    }
}
