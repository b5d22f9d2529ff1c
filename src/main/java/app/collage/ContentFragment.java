/*
 * Shows the downloadable effects in a horizontal list and keeps the effects placed on the video in
 * two parallel lists: timeRanges, which the thumbnail timeline draws, and effectInfos, which is
 * rebuilt from it and handed to the editor. The effect list is read from cached JSON and a local
 * database on a pool thread, then posted to the main thread. Playback callbacks move the cursor
 * through updatePosition, which feeds both timeline.start and the thumbnail's cursor. A copy of
 * the editor's effects taken in onCreate is what cancel restores.
 */
package app.collage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.EffectInfo;
import com.dordavia.model.bean.AppData;
import com.dordavia.model.bean.DataBean;
import com.dordavia.ui.VideoThumbNailView2;
import com.google.gson.Gson;
import com.valnotec.master.R;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.editor.ConfigStore;
import app.editor.EditorHost;
import app.editor.effect.EffectItem;
import app.editor.effect.TimeRange;
import app.editor.fragment.EffectBaseFragment;
import app.editor.manager.CollageManager;
import app.editor.media.CollageUtils;
import app.gallery.picker.EffectFilterAdapter;

/**
 * The special-effect page: the effects of the server's list (args "param_url"), downloaded when
 * first used; holding one paints it over the video while the preview plays, the eraser takes
 * effects off a stretch, revoke takes the last one off. The ranges become the project's effects
 * (EffectBaseFragment.Host); cancel puts back those the page opened with.
 */
public class ContentFragment extends EffectBaseFragment {
    /**
     * Opaque colours handed out by list position in loadItems; the seventh item wraps back to
     * COLORS[0].
     */
    public static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1};

    public String url;
    public EditorHost editorHost;
    public EditorController controller;
    public EffectFilterAdapter adapter;
    public VideoThumbNailView2 thumbView;
    public ImageView playButton;
    /** Where the preview is (start) and where the video ends (end), ms. */
    public Window timeline = new Window();
    /**
     * The same list object is given to thumbView in onCreateView, so ranges added here show after
     * an invalidate; effectInfos follows it in the same order.
     */
    public ArrayList<TimeRange> timeRanges = new ArrayList<>();
    public ArrayList<EffectInfo> effectInfos = new ArrayList<>();
    /**
     * Snapshot for cancel; the new ArrayList keeps the list's contents as they were, though later
     * changes to the editor's own list do not touch it.
     */
    public ArrayList<EffectInfo> savedEffects;
    public Animation animation;
    /** An effect or the eraser is being held. */
    public boolean lockScroll;
    /** The video ended while an effect was held: its range ends with the video. */
    public boolean trimmingEnd;
    public boolean completed;
    public boolean paused = true;
    /**
     * Posts work back to the main thread, where views and the adapter may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static class Window {
        public int start;
        public int end;

        public int getStartTime() {
            return start;
        }

        public int getEndTime() {
            return end;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHost = (EditorHost) context;
        // CollageManager is initialised here because loadItems uses its dbHelper.
        CollageManager.getInstance().init(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments; a missing Bundle throws here.
        url = getArguments().getString("param_url");
        savedEffects = new ArrayList<>(filterEditor.getEffectList());
        for (EffectInfo info : savedEffects) {
            effectInfos.add(info);
            // Effects the page opened with are drawn gray, since their list colour is not known at
            // this point.
            timeRanges.add(new TimeRange(info.getFilterId(), info.getStartTime(), info.getEndTime(), Color.GRAY));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_effect, container, false);
        ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.effect);
        thumbView = findView(R.id.effect_timeline);
        thumbView.ranges = timeRanges;
        playButton = findView(R.id.ivPlayerState);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button pauses when playing and otherwise starts playback via
                // refreshTimeline.
                if (editorHost.isPlaying()) {
                    editorHost.pause();
                } else {
                    refreshTimeline();
                }
            }
        });
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(400);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        controller = new EditorController(this);
        adapter = new EffectFilterAdapter(getActivity());
        adapter.hasHeader = true;
        adapter.controller = controller;
        adapter.attached = true;
        RecyclerView list = findView(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so progress only reaches a live view.
        editorHost.registerPlaybackListener(playback);
        // Reading the config and the database happens off the main thread; only the result goes
        // back through handler.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<EffectItem> items = loadItems();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // adapter is set to null in onDestroyView, so a result that arrives after
                        // the view is gone is dropped.
                        if (adapter != null) {
                            adapter.setData(items, -100);
                        }
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs thumbView, so it runs after onCreateView; end is the video's length in ms.
        timeline.end = editorHost.getDuration();
        thumbView.durationMs = CollageUtils.intMsToSeconds(timeline.end);
        updatePosition(CollageUtils.intMsToSeconds(editorHost.getCurrentPosition()));
    }

    @Override
    public void onDestroyView() {
        // Unregistering first keeps playback callbacks from reaching a view whose adapter is about
        // to be cleared.
        editorHost.unregisterPlaybackListener(playback);
        adapter.attached = false;
        adapter = null;
        super.onDestroyView();
    }

    /** The server's effects, with where each downloaded one is kept (effectinfo). */
    public ArrayList<EffectItem> loadItems() {
        ArrayList<EffectItem> items = new ArrayList<>();
        // An empty url skips the read, and empty JSON gives an empty list.
        String json = TextUtils.isEmpty(url) ? "" : ConfigStore.readConfig(url, "specialeffects");
        AppData data = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AppData.class);
        if (data == null || data.getData() == null) {
            return items;
        }
        SQLiteDatabase db = CollageManager.getInstance().dbHelper.getReadableDatabase();
        for (DataBean bean : data.getData()) {
            EffectItem item = new EffectItem();
            item.name = bean.getName();
            item.url = bean.getFile();
            item.thumbUrl = bean.getCover();
            item.timeUnix = bean.getUpdatetime();
            // The colour depends on position: the item added as the second gets COLORS[1].
            item.color = COLORS[items.size() % COLORS.length];
            Cursor row = db.query("effectinfo", new String[]{"_local", "_timeunix"}, "_url = ?",
                    new String[]{item.url}, null, null, null);
            // A local file is used only when a row exists, its stored time equals the server's
            // update time and the file is still there; otherwise localPath stays unset.
            if (row.moveToFirst() && row.getLong(1) == item.timeUnix && FileUtils.isExist(row.getString(0))) {
                item.localPath = row.getString(0);
            }
            // Each item opens its own cursor, closed before the next query.
            row.close();
            items.add(item);
        }
        return items;
    }

    public EditorHost.PlaybackCallback playback = new EditorHost.PlaybackCallback() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onProgress(int positionMs, int durationMs) {
            updatePosition(CollageUtils.intMsToSeconds(positionMs));
        }

        @Override
        public void onCompletion() {
            onPlaybackComplete();
        }

        @Override
        public void onPaused() {
            ContentFragment.this.onPaused();
        }
    };

    /** The preview is at time (s). */
    public void updatePosition(float time) {
        completed = false;
        timeline.start = CollageUtils.secondsToMs(time);
        thumbView.setCursorTime(time);
    }

    public void onPlaybackComplete() {
        // Reaching the end while an effect is held marks the range to end with the video.
        if (lockScroll) {
            trimmingEnd = true;
        }
        onPaused();
    }

    public void onPaused() {
        paused = true;
        playButton.setImageResource(R.drawable.ic_play);
    }

    /** Plays the preview while an effect or the eraser is held (or the play button is tapped). */
    public void refreshTimeline() {
        // A new play or hold clears the end-of-video mark left by a previous completion.
        trimmingEnd = false;
        thumbView.invalidate();
        // start is called only when paused, so a second press while playing does not restart
        // playback.
        if (!editorHost.isPlaying()) {
            editorHost.start();
        }
        paused = false;
        playButton.setImageResource(R.drawable.ic_pause);
    }

    /** The hold ended: the preview stops where it is. */
    public void finishTrim() {
        editorHost.pause();
        // Takes the player's position in ms directly, unlike updatePosition, which is given
        // seconds.
        timeline.start = editorHost.getCurrentPosition();
    }

    public void seekTo(float time) {
        editorHost.seekTo(CollageUtils.secondsToMs(time));
        updatePosition(time);
    }

    /** The effects follow the ranges (after an erase). */
    public void notifyTimeRanges() {
        // The whole list is rebuilt, so its order always matches timeRanges; range colours are not
        // carried into EffectInfo.
        effectInfos.clear();
        for (TimeRange range : timeRanges) {
            EffectInfo info = new EffectInfo(range.effectId);
            info.setTimeRange(range.start, range.end);
            effectInfos.add(info);
        }
    }

    /** Keeps the effects and closes the page. */
    public void save() {
        // Commits the current effectInfos, then lets the host close the page.
        filterEditor.updateEffects(effectInfos);
        editorHost.confirmEdit();
    }

    /** Puts back the effects the page opened with and closes it. */
    public void cancel() {
        // Hands back the snapshot from onCreate before the host cancels the edit.
        filterEditor.updateEffects(savedEffects);
        editorHost.cancelEdit();
    }
}
