/*
 * Shared base for overlay editing panels: subclasses supply the adapter, data, intent filter and
 * actions, while this class wires the views, the download broadcasts and the timeline. onAttach
 * takes the activity as host when it is an EditorHost. onViewCreated finds the views, attaches
 * click listeners and the adapter, calls initData and registers downloadReceiver when
 * createIntentFilter returns a filter. setupTimeline ties the thumbnail strip, scroll view and
 * host player together, and onDestroyView removes those listeners. Both teardown callbacks share
 * receiverRegistered and renderer, so the receiver is unregistered once and any task is flagged
 * cancelled.
 */
package app.collage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorHost;
import app.editor.media.TimeFormat;
import app.editor.timeline.listener.PlaybackCallback;
import app.editor.timeline.listener.TimelineScrollListener;
import app.gallery.picker.OverlayAdapter;
import app.gallery.picker.SelectableAdapter;

import com.dordavia.ui.ThumbNailLine;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;

import app.main.media.CollageProject;

import java.util.ArrayList;

/**
 * Base fragment shared by caption and sticker editing panels.
 */
public abstract class RecognizePresenter<E, T extends SelectableAdapter, M extends CollageProject.MusicLoadCancel> extends BaseFragment {
    public View menuLayout;
    public EditorHost host;
    public ViewGroup recycleParent;
    public TextView progressText;
    public SelectableAdapter listAdapter;
    /**
     * This is true only between a successful registerReceiver and the first unregister; both
     * teardown callbacks check and clear it, because unregistering a receiver that is not
     * registered throws.
     */
    public boolean receiverRegistered = false;
    public ImageView playerStateIcon;
    public View subtitleAddLayout;
    public TimelineHorizontalScrollView timelineScroll;
    public LinearLayout subtitleLine;
    public ThumbNailLine thumbNailLine;
    public RecyclerView recyclerView;
    public E currentItem;
    public View hintView;
    public TextView addButton;
    public TextView delButton;
    public TextView editButton;
    public TextView titleText;
    /**
     * The task of type M; teardown only sets its cancelled flag and does not otherwise stop it
     * here.
     */
    public M renderer;
    public ArrayList<E> pendingItems = new ArrayList<>();
    /**
     * The size of items decides whether refreshEmptyState shows the list or the title.
     */
    public ArrayList<E> items = new ArrayList<>();
    /**
     * Forwards download broadcasts to the subclass hooks, and drops any that arrive once the
     * fragment is no longer alive.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!alive) {
                return;
            }
            // Action strings are matched literally, and each must be in the filter from
            // createIntentFilter to reach this receiver.
            if (TextUtils.equals(action, "at least 1 downloading")) {
                onDownloadingChanged(intent.getBooleanExtra("item_is_downloading", true));
            } else if (TextUtils.equals(action, "Sticker_download_success") || TextUtils.equals(action, "Caption_download_success")) {
                // A missing position extra comes through as -1, which onItemDownloaded must
                // handle.
                onItemDownloaded(intent.getIntExtra("downloaded_item_position", -1));
            } else if (TextUtils.equals(action, "action_ttf")) {
                String ttfId = intent.getStringExtra("ttf_item");
                // Null or empty font ids are ignored.
                if (!TextUtils.isEmpty(ttfId)) {
                    onTtfDownloaded(ttfId);
                }
            }
        }
    };

    /**
     * When items is non-empty, the bar and list are shown and the title hidden. When it is empty
     * the list is hidden; with hideBottomMenu the bar becomes INVISIBLE, keeping its space, and
     * the title stays hidden. Otherwise the bar is left as it is and the title is shown.
     */
    public void refreshEmptyState() {
        if (items.size() > 0) {
            findView(R.id.tmpBar).setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            recycleParent.setVisibility(View.VISIBLE);
            return;
        }
        if (hideBottomMenu) {
            findView(R.id.tmpBar).setVisibility(View.INVISIBLE);
        }
        recycleParent.setVisibility(View.GONE);
        titleText.setVisibility(hideBottomMenu ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        // host stays null when the activity is not an EditorHost, yet setupTimeline and
        // onDestroyView use it without a check.
        if (getActivity() instanceof EditorHost) {
            this.host = (EditorHost) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This repeats the onDestroyView teardown; the flag makes whichever callback runs second
        // skip the unregister.
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(downloadReceiver);
        }
        M task = renderer;
        if (task != null) {
            task.cancelled = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiverRegistered) {
            receiverRegistered = false;
            getActivity().unregisterReceiver(downloadReceiver);
        }
        M task = renderer;
        if (task != null) {
            task.cancelled = true;
        }
        // These remove the listeners setupTimeline added; both calls run even if setupTimeline
        // never ran, so timelineScroll and host must still be non-null.
        timelineScroll.scrollListeners.remove(scrollListener);
        host.unregisterPlaybackListener(playbackListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = (TextView) findView(R.id.btn_add_item);
        delButton = (TextView) findView(R.id.btn_del_item);
        editButton = (TextView) findView(R.id.btn_edit_item);
        // Auto recognition forces the edit button visible; otherwise only its text changes and its
        // visibility stays as the layout sets it.
        if (isAutoRecognition()) {
            this.editButton.setText(R.string.auto_recognition);
            this.editButton.setVisibility(View.VISIBLE);
        } else {
            this.editButton.setText(R.string.edit);
        }
        progressText = (TextView) findView(R.id.tvAddProgress);
        menuLayout = findView(R.id.special_menu_layout);
        addButton.setOnClickListener(new AddClickListener(this));
        playerStateIcon = (ImageView) findView(R.id.ivPlayerState);
        subtitleAddLayout = findView(R.id.subtitle_add_layout);
        timelineScroll = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        timelineScroll.touchEnabled = true;
        subtitleLine = (LinearLayout) findView(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) findView(R.id.subline_view);
        thumbNailLine.dragEnabled = true;
        hintView = findView(R.id.word_hint_view);
        delButton.setOnClickListener(new DeleteClickListener(this));
        editButton.setOnClickListener(new RecognizeClickListener(this));
        findView(R.id.btnRight).setOnClickListener(new PrimaryClickListener(this));
        titleText = (TextView) findView(R.id.tvTitle);
        recycleParent = (ViewGroup) findView(R.id.recycleParent);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = createAdapter();
        // Adapter events go through ValueForwarder, which is set before the adapter is attached to
        // the list.
        listAdapter.listener = new ValueForwarder(this);
        recyclerView.setAdapter(listAdapter);
        // initData runs after the views and adapter exist, so subclasses can fill them.
        initData();
        if (hideBottomMenu) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        // Left header button always exits the panel without the special-menu check of handleBack.
        findView(R.id.btnLeft).setOnClickListener(v -> closeEditor());
        IntentFilter intentFilter = createIntentFilter();
        // The flag is reset before registering, so a null filter leaves nothing for teardown to
        // unregister.
        receiverRegistered = false;
        if (intentFilter != null) {
            getActivity().registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Hides the special menu and returns {@code -1} when it is shown; otherwise
     * closes the panel and returns {@code 0}.
     */
    public int handleBack() {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            hideSpecialMenu();
            return -1;
        }
        closeEditor();
        return 0;
    }

    public abstract void closeEditor();

    public abstract void initData();

    public abstract void clearSelection();

    public abstract boolean isAutoRecognition();

    public abstract void hideSpecialMenu();

    public abstract IntentFilter createIntentFilter();

    public abstract void onDownloadingChanged(boolean downloading);

    public abstract void onItemDownloaded(int position);

    public abstract void onTtfDownloaded(String ttfId);

    public abstract T createAdapter();

    public abstract void onItemChanged(int position, E item);

    public abstract void onItemAdded();

    public abstract void onItemRemoved();

    public abstract void onPanelShown();

    public abstract void onReceiverReady();

    /** An editor's arguments: its online list, the list's types, and whether its bar is hidden. */
    public static Bundle arguments(String url, String typeUrl, boolean goneBottomMenu) {
        // The keys are param_url, param_type_url and param_gone_bottom_menu; whoever reads the
        // arguments must use the same strings.
        Bundle args = new Bundle();
        args.putString("param_url", url);
        args.putString("param_type_url", typeUrl);
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        return args;
    }

    public abstract void startRecognize();

    public abstract void stopRecognize();

    public abstract void toggleMode();

    /**
     * Lays the timeline out for the project's length, the strip starting under the indicator in
     * the middle of the screen, and follows the preview: the strip scrolls with the playback and
     * scrolling it by hand seeks the preview.
     */
    public void setupTimeline() {
        // duration is the host's project length, in the same unit as the playback positions passed
        // to seekTo and showTime below.
        int duration = host.getDuration();
        int center = getResources().getDisplayMetrics().widthPixels / 2;
        timelineScroll.setIndicatorPosition(center);
        // measureStrip returns {width, height} for this duration; the width also becomes the
        // scroll scale.
        int[] size = thumbNailLine.measureStrip(duration, timelineScroll.indicatorX);
        timelineScroll.setScale(size[0]);
        timelineScroll.contentWidth = duration;
        // The width adds edgePadding on both sides. The left margin puts the start of the content
        // under the indicator, and the right margin lets its end scroll to the centre. With
        // indicatorX 540, centre 540, strip 2000 and padding 20, the width is 2040 and the margins
        // are 520 and 520, so subtitleLine is 3080 wide.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size[0] + thumbNailLine.edgePadding * 2, size[1]);
        lp.setMargins(timelineScroll.indicatorX - thumbNailLine.edgePadding, 0, center - thumbNailLine.edgePadding, 0);
        thumbNailLine.setLayoutParams(lp);
        subtitleLine.setLayoutParams(new android.widget.FrameLayout.LayoutParams(lp.width + lp.leftMargin + lp.rightMargin, lp.height));
        thumbNailLine.project = host.getVirtualVideo();
        // With the indicator at the centre, this sum is the full screen width.
        thumbNailLine.setVisibleWidth(timelineScroll.indicatorX + center);
        hintView.setVisibility(View.GONE);
        timelineScroll.scrollListeners.add(scrollListener);
        timelineScroll.touchListener = touchListener;
        host.registerPlaybackListener(playbackListener);
        // Shows the current position at once instead of waiting for the first playback callback.
        showTime(host.getCurrentPosition());
    }

    /** The time (ms) under the indicator: the label, the strip and the list's current items. */
    public void showTime(int time) {
        progressText.setText(TimeFormat.format(time));
        thumbNailLine.setCurrentTime(time);
        ((OverlayAdapter) listAdapter).currentTime = time;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Every scroll moves the strip's drawing offset; only scrolls not flagged appScroll also seek
     * the preview and update the time label.
     */
    public TimelineScrollListener scrollListener = new TimelineScrollListener() {
        @Override
        public void onScrollBegin(View view, int scrollX, int scrollY, boolean appScroll) {
            thumbNailLine.onTimelineScroll(scrollX);
        }

        @Override
        public void onScrollProgress(View view, int scrollX, int scrollY, boolean appScroll) {
            thumbNailLine.onTimelineScroll(scrollX);
            if (!appScroll) {
                // getScaledScroll gives the time for the current offset, and both the seek and the
                // label use it.
                host.seekTo(timelineScroll.getScaledScroll());
                showTime(timelineScroll.getScaledScroll());
            }
        }

        @Override
        public void onScrollEnd(View view, int scrollX, int scrollY, boolean appScroll) {
            // Ending a scroll is handled like a last progress step, so a scroll by hand seeks its
            // final position too.
            onScrollProgress(view, scrollX, scrollY, appScroll);
        }
    };

    /** The finger on the strip: a press pauses the preview, dragging and lifting seek it. */
    public PlaybackCallback touchListener = new PlaybackCallback() {
        @Override
        public void onPressStart() {
            // Pauses the preview and switches the state icon to play to match.
            host.pause();
            playerStateIcon.setImageResource(R.drawable.edit_music_play);
        }

        @Override
        public void onDragging() {
            host.seekTo(timelineScroll.getScaledScroll());
            showTime(timelineScroll.getScaledScroll());
        }

        @Override
        public void onPressEnd() {
            // Cancels the press in the scroll view, then seeks once more to where the finger left
            // the strip.
            timelineScroll.cancelPress();
            onDragging();
        }
    };

    public EditorHost.PlaybackCallback playbackListener = new EditorHost.PlaybackCallback() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onProgress(int position, int duration) {
            // Maps playback time to pixels as lineWidth / duration * position, with duration at
            // least 1 so a zero duration cannot divide by zero. A 3000 px line, duration 60000 and
            // position 30000 give 1500.
            timelineScroll.scrollToPosition((int) (thumbNailLine.getLineWidth() / (double) Math.max(1, duration) * position), false);
            showTime(position);
        }

        @Override
        public void onCompletion() {
            // Completion only resets the icon; the strip stays where playback ended.
            playerStateIcon.setImageResource(R.drawable.edit_music_play);
        }
    };
}
