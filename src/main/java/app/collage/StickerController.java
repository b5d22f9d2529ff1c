package app.collage;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.model.StickerInfo;
import com.dordavia.ui.SubInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valnotec.master.R;

import app.callbacks.GestureCallback;

import java.util.ArrayList;
import java.util.List;

import app.editor.Timeline;
import app.editor.adapter.StickerAdapter;
import app.editor.data.StickerManager;
import app.editor.media.AlertDialogHelper;
import app.editor.media.CollageUtils;
import app.editor.model.MediaItem;
import app.editor.store.StickerStore;
import app.gallery.picker.OnlineItemAdapter;
import e.m.exportui.StickerView;

/**
 * The sticker editor: the stickers of the project in a list and on the timeline. Add opens the
 * sticker list (online, setting "sticker_url"); a sticker picked is downloaded when needed, then
 * put on the preview, where a finger moves it and two scale it; ✓ places it at the current time
 * for two seconds. A placed sticker is selected from the list or by a tap on it; delete takes it
 * away. Done applies the stickers to the project (the timeline's stickers) once confirmed; back
 * puts back those the editor opened with. While open it is the editor messenger's gesture
 * listener: start and stop play and pause the preview, an item change picks that sticker.
 */
public class StickerController extends app.collage.StickerManager implements GestureCallback {
    public List<Scene> scenes;
    public Video_Effect_Filter_Activity.EmptyCallback emptyCallback;
    public ViewGroup container;
    public StickerView stickerView;
    /** The sticker items offered, and the list showing them. */
    public OnlineItemAdapter mediaState = new OnlineItemAdapter();
    public RecyclerView recycler;
    public StickerPanel stickerPanel = new StickerPanel();
    public Selector stickerSelector = new Selector();
    /**
     * True between onAttach and onDetach.
     */
    public boolean attached;
    public boolean pendingSelect;
    public boolean loading;
    /** Save places the sticker at the current time (a new one) rather than where it was. */
    public boolean shouldApply;
    public boolean isAdding;
    public TextView confirmText;
    public View cancelButton;
    public final ArrayList<StickerInfo> originals = new ArrayList<>();
    /**
     * Clears the busy state of the sticker view, if one is still on the preview.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (stickerView != null) {
                stickerView.setBusy(false);
            }
        }
    };
    /**
     * Main-looper handler; its messages, such as 1565 with a list of sticker items, go to
     * StickerMessageHandler.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), new StickerMessageHandler(this));

    public static StickerController newInstance(String url, String typeUrl, boolean goneBottomMenu) {
        StickerController fragment = new StickerController();
        fragment.setArguments(arguments(url, typeUrl, goneBottomMenu));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        // While attached, this panel is the shared panel's videoListener.
        app.editor.StickerPanelBase.getInstance().videoListener = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
        // Cleared only if still this panel, so a newer panel's registration is kept.
        if (app.editor.StickerPanelBase.getInstance().videoListener == this) {
            app.editor.StickerPanelBase.getInstance().videoListener = null;
        }
    }

    @Override
    public void onStart(Context context) {
        play();
    }

    @Override
    public void onStop(Context context) {
        pause();
    }

    @Override
    public void onItemChanged(Context context, int index) {
        // Out-of-range indexes from the messenger are ignored.
        if (index >= 0 && index < mediaState.items.size()) {
            mediaState.selected = index;
            selectItem(index);
        }
    }

    @Override
    public void onDrag(Context context, int index, float x, float y) {
    }

    @Override
    public void onSelect(Context context, int index, String gestureKey) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_sticker, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image loader is initialised once, with defaults, only if nothing has initialised it
        // yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
        }
        recycler = (RecyclerView) findView(R.id.rvStickers);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mediaState.listener = new IndexCallbackAdapter(this);
        mediaState.showPictures = true;
        recycler.setAdapter(mediaState);
        recycler.addOnScrollListener(new ScrollStateListener(this));
        confirmText = (TextView) findView(R.id.tvStickerOk);
        confirmText.setOnClickListener(new SaveClickListener(this));
        cancelButton = findView(R.id.tvStickerCancel);
        cancelButton.setOnClickListener(new ToolbarClickListener(this));
        playerStateIcon.setOnClickListener(new PrimaryActionClickListener(this));
        listAdapter.listener = new StickerSelectListener(this);
    }

    @Override
    public StickerAdapter createAdapter() {
        return new StickerAdapter();
    }

    public StickerAdapter placed() {
        return (StickerAdapter) listAdapter;
    }

    @Override
    public void initData() {
        StickerManager.getInstance().attach(getContext());
        if (container == null) {
            // The player's word layout is fetched once and reused as the sticker container.
            container = host.getPlayer().getWordLayout();
        }
        // originals keeps the stickers the editor opened with, for closeEditor; items is the
        // working list.
        originals.clear();
        originals.addAll(Timeline.instance.stickers);
        items.clear();
        items.addAll(Timeline.instance.stickers);
        setupTimeline();
        thumbNailLine.setScenes(scenes);
        refreshUi();
        titleText.setText(R.string.sticker);
        // Null when no arguments were set.
        final String url = getArguments() == null ? null : getArguments().getString("param_url");
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<MediaItem> list = StickerManager.getInstance().loadOnline(url);
                // A failed load leaves the store and the list unchanged.
                if (list != null) {
                    StickerStore.getInstance().stickers.clear();
                    StickerStore.getInstance().stickers.addAll(list);
                    // A copy is sent, so the message does not share the store's list.
                    handler.obtainMessage(1565, new ArrayList<>(list)).sendToTarget();
                }
            }
        });
    }

    @Override
    public IntentFilter createIntentFilter() {
        // The receiver hears download progress and sticker download success.
        IntentFilter filter = new IntentFilter("at least 1 downloading");
        filter.addAction("Sticker_download_success");
        return filter;
    }

    @Override
    public boolean isAutoRecognition() {
        return false;
    }

    /** Add: the sticker list. */
    @Override
    public void onItemAdded() {
        pause();
        resetSelection();
        cancelButton.setVisibility(View.VISIBLE);
        setControlsVisible(true);
    }

    /** Delete: the selected sticker leaves the preview and the list. */
    @Override
    public void onItemRemoved() {
        StickerInfo sticker = currentItem;
        // Nothing to delete when no placed sticker is selected.
        if (sticker == null) {
            return;
        }
        // Its pictures leave the video before the sticker leaves the list.
        for (CaptionLiteObject caption : sticker.captions) {
            host.getVirtualVideo().deleteSubtitleObject(caption);
        }
        items.remove(sticker);
        currentItem = null;
        refreshUi();
        host.refreshEditor();
    }

    /** A placed sticker of the list: it is selected. */
    @Override
    public void onItemChanged(int position, StickerInfo item) {
        currentItem = item;
        host.seekTo(item.start + 1);
        thumbNailLine.selectSub(position);
        setEditing(true);
    }

    /** A sticker of the sticker list: downloaded first when needed, then put on the preview. */
    public void selectItem(int index) {
        MediaItem item = mediaState.items.get(index);
        // An item not yet downloaded only starts its download. onItemDownloaded selects it again
        // if it is still the selected one.
        if (!item.downloaded) {
            StickerManager.getInstance().download(item, index);
            return;
        }
        // At most one unplaced sticker is on the preview at a time.
        removeStickerView();
        StickerInfo sticker = new StickerInfo();
        sticker.id = item.id;
        sticker.name = item.label;
        currentItem = sticker;
        stickerView = new StickerView(getContext());
        stickerView.mediaItem = item;
        stickerView.setLabel(item.path);
        stickerView.setBusy(true);
        stickerView.editing = true;
        stickerView.highlighted = true;
        stickerView.clickListener = new StickerTouchListener(this);
        // A square a third of the container's smaller side, at least 1, centred. For example,
        // 1080×1920 gives 360, at x 360 and y 780.
        int size = Math.max(1, Math.min(container.getWidth(), container.getHeight()) / 3);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        container.addView(stickerView, lp);
        stickerView.setX((container.getWidth() - size) / 2f);
        stickerView.setY((container.getHeight() - size) / 2f);
        // Saving this sticker places it at the current time as a new one.
        shouldApply = true;
        setEditMode(true);
    }

    @Override
    public void onItemDownloaded(int position) {
        mediaState.notifyDataSetChanged();
        // Only the item still selected is put on the preview; any other finished download only
        // refreshes the list.
        if (position >= 0 && position < mediaState.items.size() && position == mediaState.selected) {
            selectItem(position);
        }
    }

    @Override
    public void onDownloadingChanged(boolean downloading) {
        loading = downloading;
        hintView.setVisibility(downloading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTtfDownloaded(String ttfId) {
    }

    /**
     * The sticker's pictures on the preview over its time range. A new one joins the list; a copy
     * of a placed one (same sticker and range) takes its place and stays selected.
     */
    public void applySticker(StickerInfo info) {
        MediaItem item = StickerStore.getInstance().findById(info.id);
        // An empty or inverted range becomes two seconds from start. start is kept within
        // 0..duration−1 and the end within the duration. For example, start 9000 in a 10000 video
        // gives 9000–10000.
        if (info.end <= info.start) {
            info.start = Math.max(0, Math.min(info.start, host.getDuration() - 1));
            info.end = Math.min(info.start + 2000, host.getDuration());
        }
        int placed = -1;
        for (int i = 0; i < items.size(); i++) {
            StickerInfo other = items.get(i);
            // The same object, or the same id and range, counts as placed. Every match's pictures
            // are removed, and the last match is replaced.
            if (other == info || (other.id == info.id && other.start == info.start && other.end == info.end)) {
                placed = i;
                for (CaptionLiteObject caption : other.captions) {
                    host.getVirtualVideo().deleteSubtitleObject(caption);
                }
            }
        }
        // Captions are rebuilt from scratch. A sticker with no stored item or path stays without
        // pictures.
        info.captions.clear();
        if (item != null && item.path != null) {
            CaptionLiteObject caption = new CaptionLiteObject(String.valueOf(info.id), item.path);
            caption.setShowRectF(info.rect);
            // The range is kept in milliseconds and given to the caption in seconds.
            caption.setTimelineRange(CollageUtils.intMsToSeconds(info.start), CollageUtils.intMsToSeconds(info.end));
            info.captions.add(caption);
            host.getVirtualVideo().updateSubtitleObject(caption);
        }
        info.parentWidth = container.getWidth();
        info.parentHeight = container.getHeight();
        // A new sticker is added at the end. A replaced one keeps its place and stays selected.
        if (placed == -1) {
            items.add(info);
            refreshUi();
        } else {
            items.set(placed, info);
            refreshUi();
            currentItem = info;
            thumbNailLine.selectSub(placed);
            setEditing(true);
        }
    }

    /** The place of a sticker view in the list, or -1. */
    public int findStickerIndex(int viewId) {
        for (int i = 0; i < items.size(); i++) {
            // viewId is taken as a list position; it is returned only when it lies within
            // 0..size−1.
            if (i == viewId) {
                return i;
            }
        }
        return -1;
    }

    public void updateProgress(int time) {
        showTime(time);
    }

    /** A placed sticker is being edited: delete shows. */
    public void setEditing(boolean editing) {
        delButton.setVisibility(editing ? View.VISIBLE : View.GONE);
    }

    /** A sticker on the preview can be moved; the list and ✓ show meanwhile. */
    public void setEditMode(boolean edit) {
        if (stickerView != null) {
            stickerView.editing = edit;
            stickerView.highlighted = edit;
            stickerView.invalidate();
        }
        confirmText.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /** The sticker list's page (one page: all the stickers offered). */
    public void setPage(int page) {
        stickerPanel.page = page;
        // The page is recorded and the whole store list is sent again.
        handler.obtainMessage(1565, new ArrayList<>(StickerStore.getInstance().stickers)).sendToTarget();
    }

    public void selectPosition(int position) {
        mediaState.selected = position;
        mediaState.notifyDataSetChanged();
        // -1 clears the selection without scrolling.
        if (position >= 0) {
            recycler.scrollToPosition(position);
        }
    }

    public int currentPosition() {
        return host.getCurrentPosition();
    }

    public void resetSelection() {
        stickerPanel.clearSelection();
        placed().setChecked(listAdapter.selected, -1);
    }

    /** The list and the timeline's bars (by place in the list) show the placed stickers. */
    public void refreshUi() {
        placed().setData(items, -1);
        ArrayList<SubInfo> bars = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Bar ids are list positions, so the bars are rebuilt after every change to items.
            bars.add(new SubInfo(items.get(i).start, items.get(i).end, i));
        }
        thumbNailLine.setSubs(bars);
        thumbNailLine.clearSelection();
        refreshEmptyState();
        // No placed sticker is selected after a refresh, so delete is hidden.
        setEditing(false);
    }

    /** A sticker was placed: back to the list of placed stickers. */
    public void onStickerSaved() {
        setControlsVisible(false);
        currentItem = null;
        shouldApply = false;
    }

    /** The stickers are applied to the project: the editor closes. */
    public void refreshSelection() {
        host.confirmEdit();
    }

    /** Closes the sticker list, dropping a sticker not yet placed. */
    public void closePanel() {
        removeStickerView();
        setControlsVisible(false);
        currentItem = null;
    }

    /** Recording a sticker's range while playing ends at this time. */
    public void onAddDone(int time) {
        if (currentItem != null) {
            // The range is closed at this time and applied. An end not after start falls back to
            // the two-second default in applySticker.
            currentItem.end = time;
            applySticker(currentItem);
        }
    }

    public void exitAddMode() {
        isAdding = false;
        refreshUi();
    }

    public void pause() {
        host.pause();
        playerStateIcon.setImageResource(R.drawable.edit_music_play);
    }

    public void play() {
        host.start();
        playerStateIcon.setImageResource(R.drawable.edit_music_pause);
    }

    public void removeStickerView() {
        if (stickerView != null) {
            // The view is removed from the container before it is released.
            container.removeView(stickerView);
            stickerView.release();
            stickerView = null;
        }
    }

    public void setControlsVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The sticker menu and the add layout are shown one at a time.
        subtitleAddLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /** Done: asks to apply the stickers to the project. */
    public void save() {
        AlertDialogHelper.createDialog(getContext(), getString(R.string.dialog_tips), getString(R.string.sticker_apply),
                getString(R.string.cancel), new NoOpDialogListener(this),
                getString(R.string.sure), new ApplyStickersDialogListener(this)).show();
    }

    /** Leaves the editor: the stickers it opened with are put back. */
    @Override
    public void closeEditor() {
        // The unplaced sticker goes first. Then stickers added in this session lose their
        // pictures, and stickers removed in this session get theirs back.
        removeStickerView();
        for (StickerInfo sticker : items) {
            if (!originals.contains(sticker)) {
                for (CaptionLiteObject caption : sticker.captions) {
                    host.getVirtualVideo().deleteSubtitleObject(caption);
                }
            }
        }
        for (StickerInfo sticker : originals) {
            if (!items.contains(sticker)) {
                for (CaptionLiteObject caption : sticker.captions) {
                    host.getVirtualVideo().updateSubtitleObject(caption);
                }
            }
        }
        host.refreshEditor();
        host.cancelEdit();
    }

    public void onBack() {
        handleBack();
    }

    @Override
    public void hideSpecialMenu() {
        closePanel();
    }

    @Override
    public void clearSelection() {
        resetSelection();
    }

    @Override
    public void startRecognize() {
    }

    /** The edit button: the selected placed sticker on the preview again. */
    @Override
    public void stopRecognize() {
        if (currentItem != null) {
            stickerSelector.setSelected(items.indexOf(currentItem), true);
        }
    }

    @Override
    public void toggleMode() {
        save();
    }

    @Override
    public void onPanelShown() {
    }

    @Override
    public void onReceiverReady() {
    }

    /** The sticker list's paging: its page and no selection. */
    public class StickerPanel {
        public int page;

        public void clearSelection() {
            // -1 means no item is selected.
            mediaState.selected = -1;
            mediaState.notifyDataSetChanged();
        }

        public int currentPage() {
            return page;
        }
    }

    /** Marks the placed sticker with this id on the preview. */
    public class Selector {
        public void setSelected(int id, boolean selected) {
            // Only StickerView children whose view id equals id stay highlighted; every other
            // sticker view is cleared.
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof StickerView) {
                    ((StickerView) child).highlighted = selected && child.getId() == id;
                    child.invalidate();
                }
            }
        }

        public void postDelayed(Runnable runnable, long delay) {
            handler.postDelayed(runnable, delay);
        }
    }
}
