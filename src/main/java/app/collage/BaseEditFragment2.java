package app.collage;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dordavia.model.CollageInfo;
import com.dordavia.ui.ScrollLayout;
import com.dordavia.ui.SubInfo;
import com.dordavia.ui.ThumbNailLine;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;

import app.editor.EditorHost;
import app.editor.Timeline;
import app.main.media.CollageProject;
import app.editor.media.CollageStore;
import app.editor.media.TimeFormat;
import app.editor.timeline.listener.TimelineScrollListener;
import app.gallery.picker.CollageAdapter;
import e.m.exportui.CollageView;

import androidx.fragment.app.FragmentTransaction;
import e.m.exportui.ExportCallback;

import java.util.ArrayList;

/**
 * Abstract base fragment for the collage editor that ties the horizontal timeline, the thumbnail
 * strip of collage bars, the collage list and the host player together, while subclasses supply
 * playback start, confirm, cancel, saving and the add and picker flows. The host activity must
 * implement EditorHost, because onAttach casts the context to it and every seek, pause and
 * duration query goes through that host.
 */
public abstract class BaseEditFragment2 extends BaseFragment {
    public ScrollLayout scrollLayout;

    /**
     * Divided by the parent container's visible height in onCreateView to give the scroll layout's
     * height ratio; for example, a parent 1000 pixels tall gives a ratio of 0.5.
     */
    public int scrollRatioBase = 500;

    public TextView addedText;
    public TimelineHorizontalScrollView timeline;
    public LinearLayout subtitleContainer;
    public ThumbNailLine thumbLine;

    public ImageView playerStateIcon;

    public TextView progressText;

    public int playStateSize;
    public TextView addButton;


    public ExportCallback thumbLineListener;
    public ViewGroup addLayout;
    /**
     * duration starts at 1000 only so that seekTo has a nonzero divisor before onViewCreated or
     * onPrepared reads the real duration from the host; centerX is set to half the screen width in
     * onViewCreated.
     */
    public int centerX = 0, duration = 1000;
    public ViewGroup fragmentParent;

    /**
     * Reset to false in onCreateView: the first onPrepared after that only sets it, and each later
     * onPrepared seeks back to the edited item's start or to lastPosition.
     */
    public boolean firstLoad = false;
    public EditorHost host;

    public CollageProject.CollageList collageList;
    /**
     * Keeps the thumbnail strip aligned with the timeline's raw scroll offset on every event, and
     * only for events whose manual flag is false does it also move the time label and player using
     * the scaled scroll position. It is added to the timeline in onViewCreated and removed in
     * onDestroyView.
     */
    public TimelineScrollListener timelineScrollListener = new TimelineScrollListener() {

        @Override
        public void onScrollBegin(View view, int scrolPos, int scrollDiff, boolean manual) {
            thumbLine.onTimelineScroll(timeline.getScrollX());
            if (!manual) {
                int newPos;
                newPos = timeline.getScaledScroll();
                // A scroll start pauses the player and moves the label but does not seek; seeking
                // waits for progress or end events.
                pausePlayback();
                updateTimeLabel(newPos);
            }
        }

        @Override
        public void onScrollEnd(View view, int pos, int diff, boolean manual) {
            int newPos = timeline.getScaledScroll();
            thumbLine.onTimelineScroll(timeline.getScrollX());
            if (!manual) {
                // On scroll end the label is updated whatever the flag, but the player is sought
                // only when manual is false.
                host.seekTo(newPos);
            }
            updateTimeLabel(newPos);
        }

        @Override
        public void onScrollProgress(View view, int pos, int diff, boolean manual) {
            thumbLine.onTimelineScroll(timeline.getScrollX());
            if (!manual) {
                int newPos;
                newPos = timeline.getScaledScroll();
                host.seekTo(newPos);
                updateTimeLabel(newPos);
            }
        }
    };

    /**
     * Shows the time in the progress label, moves the strip's current-time marker and stores the
     * time on the adapter, then checks whether the adapter's active set still matches the items
     * covering that time.
     */
    public final void updateTimeLabel(int time) {
        progressText.setText(TimeFormat.format(time));
        thumbLine.setCurrentTime(time);
        adapter.currentTime = time;
        // count the items covering the current time; refresh when the active set no longer matches
        int size = adapter.items.size();
        int s = 0;
        int i = 0;
        while (i < size) {
            // Both bounds are exclusive, so an item running from 2000 to 5000 counts at 3000 but
            // not at exactly 2000 or 5000; a covering item with no entry in activeItems clears the
            // set and refreshes at once, and the break leaves i below size so the check after the
            // loop is skipped.
            if (adapter.items.get(i).subInfo.start < adapter.currentTime && adapter.items.get(i).subInfo.end > adapter.currentTime) {
                if (adapter.activeItems.get(i) == null) {
                    adapter.activeItems.clear();
                    adapter.notifyDataSetChanged();
                    break;
                } else {
                    s++;
                }
            }
            i++;
        }
        // After a full pass, a refresh is also needed when the active set is not empty but its
        // size differs from the count of covering items, for example one active entry after the
        // playhead has left every item's range, giving s = 0.
        if (i >= size && adapter.activeItems.size() > 0 && s != adapter.activeItems.size()) {
            adapter.activeItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public int lastPosition = 0;
    public boolean resumeAfterSeek = false;
    /**
     * Posted 100 ms after onViewCreated and removed in onDestroyView: it rewinds to time 0, syncs
     * the strip, hands the strip each item's SubInfo as a bar and loads every item into the
     * adapter.
     */
    public Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            seekTo(0);
            thumbLine.onTimelineScroll(timeline.getScrollX());
            java.util.ArrayList<SubInfo> list = new java.util.ArrayList<>();
            for (int i = 0, l = collageList.items.size(); i < l; i++) {
                list.add(collageList.items.get(i).subInfo);
            }
            thumbLine.setSubs(list);
            adapter.setData(collageList.items, -1);
        }
    };

    public abstract boolean handleOverlay(CollageView view);

    public DisplayMetrics metrics;
    public int[] thumbSpans;

    /**
     * False before onCreateView has found fragmentParent, and false whenever the media pager
     * container is gone.
     */
    public boolean isPanelVisible() {
        return fragmentParent != null && fragmentParent.getVisibility() == View.VISIBLE;
    }

    public PagerState subFragment;

    /**
     * Shows the list when the adapter has items and the title otherwise, so exactly one of the two
     * is visible.
     */
    public void refreshEmptyState() {
        if (adapter.getItemCount() > 0) {
            recycleParent.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            recycleParent.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }


    public void seekTo(int pos) {
        // While an item is being edited, its bar in the strip is updated with its id, its start
        // and the new time before the timeline scrolls, so the bar follows playback.
        if (editing && currentInfo != null) {
            SubInfo sub = currentInfo.subInfo;
            thumbLine.updateSub(sub.id, sub.start, pos);
        }
        // Converts a time into a scroll offset in proportion to thumbLine.getLineWidth() over duration.
        // Adding 0d forces floating-point division so the ratio is not truncated to zero when getLineWidth()
        // is smaller than duration. Example: getLineWidth() = 2000, duration = 1000, pos = 500 gives 1000.
        scrollTimelineTo((int) ((thumbLine.getLineWidth() + 0d) / duration * pos));
        // The label and active-item check follow the scroll so they show the same time.
        updateTimeLabel(pos);
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the fragment; it handles no message codes and serves to post and cancel loadRunnable.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }

    };

    public View wordHintView;
    public boolean editing = false;

    /**
     * Registered with the host in onCreateView and unregistered in onDestroyView, so player events
     * reach only a live view.
     */
    public EditorHost.PlaybackCallback playerListener = new EditorHost.PlaybackCallback() {

        @Override
        public void onPrepared() {
            // Refreshed on every prepare, since seekTo divides by duration to turn time into a
            // scroll offset.
            duration = host.getDuration();
            if (firstLoad) {
                if (currentInfo != null) {
                    seekTo(currentInfo.subInfo.start);
                } else {
                    seekTo(lastPosition);
                }
            } else {
                firstLoad = true;
            }
        }

        @Override
        public void onCompletion() {
            // While editing, completion restarts playback through the subclass with
            // resumeAfterSeek set; in every case the timeline and label then rewind to 0 and the
            // icon returns to play.
            if (editing) {
                resumeAfterSeek = true;
                startPlayback(true, duration);
            }
            scrollTimelineTo(0);
            updateTimeLabel(0);
            playerStateIcon.setImageResource(R.drawable.ic_play);
        }

        @Override
        public void onProgress(int time, int duration) {
            // Routing progress through seekTo makes the timeline, label and edited bar follow
            // playback; the duration argument shadows the field and is not used here.
            seekTo(time);
        }




    };
    public RecyclerView recyclerView;
    public View mediaTypeLayout;
    public View recycleParent;
    public RadioGroup formatGroup;
    public RadioButton videoRadio;
    public RadioButton photoRadio;

    /**
     * Pauses the host player and switches the icon back to play; used before scrubbing and before
     * opening the media pager.
     */
    public void pausePlayback() {
        host.pause();
        playerStateIcon.setImageResource(R.drawable.ic_play);
    }

    public FrameLayout container;
    public CollageView collageView;

    public CollageAdapter adapter;

    public abstract void startPlayback(boolean full, int pos);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the attaching context does not implement EditorHost.
        host = (EditorHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<CollageInfo> data = Timeline.instance.getCollagesUntilNow();
        // The list wraps the collages returned by Timeline.instance, and the adapter below is
        // built on the same items list, so removals in deleteCurrent show up once setData is
        // called.
        collageList = new CollageProject.CollageList(data);
        rootView = inflater.inflate(R.layout.frg_collage_layout, container, false);
        scrollLayout = (ScrollLayout) findView(R.id.collageScrollLayout);
        Rect out = new Rect();
        container.getGlobalVisibleRect(out);
        Rect rect = new Rect();
        ((ViewGroup) container.getParent()).getGlobalVisibleRect(rect);
        // Adding 0f forces float division; for example, a parent 800 pixels tall gives 500 / 800 =
        // 0.625, and a parent of height 0 gives Infinity.
        float ratio = scrollRatioBase / (rect.height() + 0f);
        scrollLayout.heightRatio = ratio;
        scrollLayout.requestLayout();
        addedText = (TextView) findView(R.id.tvAdded);
        addedText.setVisibility(View.GONE);
        addLayout = (ViewGroup) findView(R.id.add_layout);
        fragmentParent = (ViewGroup) findView(R.id.fragmentParent);
        fragmentParent.setVisibility(View.GONE);
        // Reset so that the first onPrepared after the view is recreated does not seek.
        firstLoad = false;
        metrics = CoreUtils.getMetrics();
        playStateSize = context.getResources().getDimensionPixelSize(R.dimen.add_sub_play_state_size);
        wordHintView = findView(R.id.word_hint_view);
        progressText = (TextView) findView(R.id.tvAddProgress);
        playerStateIcon = (ImageView) findView(R.id.ivPlayerState);
        timeline = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        subtitleContainer = (LinearLayout) findView(R.id.subtitleline_media);
        thumbLine = (ThumbNailLine) findView(R.id.subline_view);
        // Makes the strip draw collage bars.
        thumbLine.collageBars = true;
        addButton = (TextView) findView(R.id.btn_add_item);
        editButton = findView(R.id.btn_edit_item);
        deleteButton = findView(R.id.btn_del_item);
        titleView = (TextView) findView(R.id.tvTitle);
        host.registerPlaybackListener(playerListener);
        addButton.setText(R.string.add);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CollageAdapter(addedText, collageList.items);
        adapter.titleView = titleView;
        recyclerView.setAdapter(adapter);
        mediaTypeLayout = findView(R.id.mediaTypeLayout);
        recycleParent = findView(R.id.recycleParent);
        formatGroup = (RadioGroup) findView(R.id.rgFormat);
        videoRadio = (RadioButton) findView(R.id.rbVideo);
        photoRadio = (RadioButton) findView(R.id.rbPhoto);
        // Called last because it needs the adapter, the title view and the list container found
        // above.
        updateButtons();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the pager reference means the next onAddClicked builds a fresh one.
        subFragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners and the pending loadRunnable are detached before anything else, so no callback
        // reaches views that are being torn down; the timeline is then rewound and the collage
        // overlay released.
        host.unregisterPlaybackListener(playerListener);
        handler.removeCallbacks(loadRunnable);
        timeline.scrollListeners.remove(timelineScrollListener);
        thumbLine.rangeListener = null;
        scrollTimelineTo(0);
        subFragment = null;
        if (collageView != null) {
            container.removeView(collageView);
            collageView.release();
            collageView = null;
        }

    }

    public TextView titleView;


    public View editButton;
    public View deleteButton;
    public CollageInfo currentInfo;//当前编辑的子项

    /**
     * Releases the overlay view, and if an item is being edited removes it from the list, the
     * strip and CollageStore, then reloads the adapter and returns to the add panel; with no
     * current item only the overlay, selection and buttons are reset.
     */
    public void deleteCurrent() {
        if (collageView != null) {
            container.removeView(collageView);
            collageView.release();
            collageView = null;
        }
        if (currentInfo != null) {
            collageList.items.remove(currentInfo);
            thumbLine.removeSub(currentInfo.subInfo.id);
            CollageStore.remove(currentInfo);
            currentInfo = null;
        }
        thumbLine.clearSelection();
        thumbLine.invalidate();
        // A later onPrepared seeks to lastPosition when no item is current, so it restarts from 0
        // after a delete.
        lastPosition = 0;
        collageView = null;
        adapter.setData(collageList.items, -1);
        resetEditState();
        showAddPanel();
    }

    public abstract void onCollageChanged();

    /**
     * Hides edit and delete, relabels the button Add so onAddClicked opens the pager again, and
     * re-enables controlBar when one is set.
     */
    public void resetEditState() {
        deleteButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        addButton.setText(R.string.add);
        if (controlBar != null) {
            controlBar.setControlsEnabled(true);
        }
        updateButtons();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Duration must be known before thumbLine.measureStrip is called with it below.
        duration = host.getDuration();
        timeline.enabled = true;
        thumbLine.dragEnabled = true;
        thumbLine.highlightSelected = true;
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.collage);
        // The playhead indicator sits playStateSize pixels left of the screen centre.
        centerX = metrics.widthPixels / 2;
        timeline.setIndicatorPosition(centerX - playStateSize);
        // measureStrip returns the strip width in thumbSpans[0], which also becomes the timeline
        // scale, and its height in thumbSpans[1].
        thumbSpans = thumbLine.measureStrip(duration, timeline.indicatorX);
        timeline.setScale(thumbSpans[0]);
        timeline.contentWidth = duration;
        // The strip is padded by edgePadding on both sides; its left margin places time 0 under
        // the indicator, and its right margin of centerX lets the end of the strip scroll to the
        // centre.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSpans[0] + thumbLine.edgePadding * 2,
                thumbSpans[1]);
        layoutParams.setMargins(timeline.indicatorX - thumbLine.edgePadding, 0, centerX - thumbLine.edgePadding, 0);
        thumbLine.setLayoutParams(layoutParams);
        // The container's width is the strip width plus both margins, so the timeline can scroll
        // across the whole strip.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutParams.width + layoutParams.leftMargin
                + layoutParams.rightMargin, layoutParams.height);
        lp.setMargins(0, 0, 0, 0);
        subtitleContainer.setLayoutParams(lp);
        wordHintView.setVisibility(View.GONE);
        VirtualVideo video = host.getVirtualVideo();
        thumbLine.thumbnailsRequested = (false);
        thumbLine.project = video;
        thumbLine.setVisibleWidth(timeline.indicatorX + centerX);
        // The delay gives the layout changes above time to take effect before loadRunnable seeks
        // and reads the strip's scroll offset.
        handler.postDelayed(loadRunnable, 100);
        // Each listener gets this fragment, so click handling can call back into the public
        // methods and fields here.
        editButton.setOnClickListener(new EditClickListener(this));
        addButton.setOnClickListener(new AddClickListener(this));
        thumbLine.rangeListener = new CollageSubInfoListener(this);
        adapter.listener = new CollageSelectListener(this);
        playerStateIcon.setOnClickListener(new PlayClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        timeline.scrollListeners.add(timelineScrollListener);
        timeline.touchListener = (new TimelineTouchListener(this));
        findView(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        findView(R.id.btnRight).setOnClickListener(new ConfirmClickListener(this));
        videoRadio.setOnClickListener(new PagerNextListener(this));
        photoRadio.setOnClickListener(new PagerStepClickListener(this));
        findView(R.id.tvCollageMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullPicker();
            }
        });

    }

    public final void scrollTimelineTo(int time) {
        timeline.scrollToPosition(time, true);
    }

    public void updateButtons() {
        refreshEmptyState();
        // With the bottom menu hidden, tmpBar becomes INVISIBLE rather than GONE when the list is
        // empty, so its space in the layout is kept.
        if (hideBottomMenu) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            findView(R.id.tmpBar).setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            findView(R.id.btnLeft).setVisibility(View.VISIBLE);
            findView(R.id.btnRight).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Removes the pager fragment but keeps the subFragment reference, so onAddClicked can put the
     * same instance back; commitAllowingStateLoss lets this run even after the state has been
     * saved.
     */
    public void showAddPanel() {
        scrollLayout.useDefaultMeasure = false;
        scrollLayout.requestLayout();
        if (subFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(subFragment);
            transaction.commitAllowingStateLoss();
        }
        refreshEmptyState();
        mediaTypeLayout.setVisibility(View.GONE);
        fragmentParent.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
    }



    public abstract void onConfirm();

    public abstract void onCancel();

    public abstract void saveEdit(boolean update, int time);

    public abstract boolean removeCollageView(CollageView view);

    public abstract void finishAdd();

    /** The full picker for a file (request 300), of the kind checked. */
    public abstract void openFullPicker();

    /** Add: the media pager (videos, photos); while a clip's range is recorded it completes. */
    public void onAddClicked() {
        // The add button also serves as Complete: when its text matches that string the click
        // finishes the add instead of opening the pager.
        if (addButton.getText().toString().equals(getString(R.string.complete))) {
            finishAdd();
            return;
        }
        pausePlayback();
        // The pager and its two callbacks are created only once and reused until onDestroy or
        // onDestroyView drops the reference.
        if (subFragment == null) {
            subFragment = PagerState.newInstance();
            subFragment.toggleCallback = new CaptionListenerAdapter(this);
            subFragment.selectionCallback = new StickerListenerAdapter(this);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fragmentParent, subFragment).commitAllowingStateLoss();
        addLayout.setVisibility(View.GONE);
        fragmentParent.setVisibility(View.VISIBLE);
        mediaTypeLayout.setVisibility(View.VISIBLE);
    }
}
