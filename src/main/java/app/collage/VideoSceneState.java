/*
 * Lets the user pick a cover image for the video being edited, with a play/pause control and a
 * thumbnail timeline kept in step with the host player. Player progress arrives through a playback
 * callback that scrolls the timeline, and user scrolls of the timeline seek the player. The add
 * flow opens a media picker (request 600), wraps the first picked path in a scene, and sends it to
 * cropping (request 601). The cropped scene is rendered on a worker thread, and a snapshot taken
 * at two-thirds of its duration is saved to a temporary file. A handler message then installs that
 * image as the caption in the shared settings and restarts playback. onAttach must run before the
 * view methods because it resolves the host and settings that they all use.
 */
package app.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.ClipEdit_Activity;
import com.dordavia.CropRotate_Activity;
import com.dordavia.SelectMedia_Activity_edit;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.ui.ThumbNailLine;
import com.dordavia.videoeditor.widgets.TimelineHorizontalScrollView;
import com.valnotec.master.R;
import app.editor.AppManager;
import app.editor.EditorHost;
import app.editor.utils.AppPrefs;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.media.TimeFormat;
import app.editor.timeline.listener.TimelineScrollListener;

import java.util.ArrayList;

public class VideoSceneState extends BaseFragment {

    /**
     * Host activity cast from the attached context; every play, pause, seek and reload call goes
     * through it.
     */
    public EditorHost playerHost;
    public VirtualVideo virtualVideo;
    /**
     * Settings from the host's OptionsProvider, cast to ClipParams whenever the caption is read or
     * replaced.
     */
    public SettingsHolder coverStore;
    public DisplayMetrics metrics;
    public int playStateSize = 0;
    public TimelineHorizontalScrollView timelineScroll;
    public LinearLayout subtitleLine;
    public ThumbNailLine thumbNailLine;
    public View coverAddLayout;
    public View addVideoLayout;
    public TextView progressText;
    public TextView endText;
    public float aspectScale;
    public int duration;
    /**
     * Caption as it stood at attach time; handleBackPress writes it back on exit, dropping any
     * cover installed by setTempBg.
     */
    public CaptionLiteObject originalCaption;

    /**
     * Static helper so the anonymous listeners can pause the player and show the play icon in one
     * call.
     */
    public static void pausePlayback(VideoSceneState state) {
        state.playerHost.pause();
        state.playStateIcon.setImageResource(R.drawable.edit_music_play);
    }

    /**
     * Request code 600 matches the picker branch of onActivityResult.
     */
    public static void openMediaPicker(VideoSceneState state) {
        SelectMedia_Activity_edit.launchForResult(state.getContext(), true, 2, 1, 600);
    }

    public static void showProgress(VideoSceneState state, int progress) {
        state.progressText.setText(TimeFormat.format(progress));
    }

    public ImageView playStateIcon;

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (playerHost.isPlaying()) {
                // 暂停播放
                pausePlayback(VideoSceneState.this);
            } else {
                // 开始播放
                // 开始播放时当前位置接近结束位置则跳回起点
                if (Math.abs(playerHost.getCurrentPosition() - playerHost.getDuration()) < 300) {
                    // For example, a position of 9800 against a duration of 10000 differs by 200,
                    // which is under 300, so playback restarts from 0 instead of stopping at the
                    // end at once.
                    playerHost.seekTo(0);
                }
                playerHost.start();
                playStateIcon.setImageResource(R.drawable.edit_music_pause);
            }
        }
    };

    /**
     * Takes no arguments; all state comes from the host in onAttach.
     */
    public static VideoSceneState newInstance() {
        Bundle args = new Bundle();
        VideoSceneState fragment = new VideoSceneState();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement EditorHost, OptionsProvider and a ClipParams settings
        // object throws ClassCastException here.
        playerHost = (EditorHost) context;
        coverStore = ((OptionsProvider) context).getSettings();
        duration = playerHost.getDuration();
        originalCaption = ((ClipParams) coverStore).caption;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_cover, container, false);
        metrics = CoreUtils.getMetrics();
        playStateSize = context.getResources().getDimensionPixelSize(R.dimen.add_sub_play_state_size);
        coverAddLayout = findView(R.id.cover_add_layout);
        addVideoLayout = findView(R.id.add_video_layout);
        playStateIcon = (ImageView) findView(R.id.ivPlayerState);
        timelineScroll = (TimelineHorizontalScrollView) findView(R.id.priview_sticker_line);
        subtitleLine = (LinearLayout) findView(R.id.subtitleline_media);
        thumbNailLine = (ThumbNailLine) findView(R.id.subline_view);
        // Registered here and removed in onDestroyView, so callbacks only touch views while they
        // exist.
        playerHost.registerPlaybackListener(playbackListener);
        progressText = (TextView) findView(R.id.split_item_progress);
        endText = (TextView) findView(R.id.tvEnd);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerHost.unregisterPlaybackListener(playbackListener);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in the cover-add layout with the current position and total length shown.
        showCoverAddLayout();
        showPosition(playerHost.getCurrentPosition());
        int endPosition = playerHost.getDuration();
        endText.setText(TimeFormat.format(endPosition));
        findView(R.id.recycleParent).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findView(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.cover);
        playStateIcon.setOnClickListener(playClickListener);
        timelineScroll.scrollListeners.add(timelineListener);
        // Touch on the timeline is routed to a seek listener, while scroll events go to
        // timelineListener.
        timelineScroll.touchListener = new TimelineSeekListener(this);
        findView(R.id.tvAddVideo).setOnClickListener(new ThumbnailShowClickListener(this));
        findView(R.id.tvAddAblum).setOnClickListener(new CommitClickListener(this));
        findView(R.id.tvAddText).setOnClickListener(new EmptyClickListener(this));
        findView(R.id.btnLeft).setOnClickListener(new ClickForwarder(this));
        findView(R.id.btnRight).setOnClickListener(new ForwardButtonClickListener(this));
    }

    /**
     * Puts the timeline and progress text back at position 0, then tells the thumbnail line its
     * scroll offset.
     */
    public Runnable scrollSyncTask = new Runnable() {
        @Override
        public void run() {
            syncTimeline(0);
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
        }
    };

    /**
     * Each callback moves the thumbnail line with the scroll; only when b is false do they pause,
     * seek or show the scaled position.
     */
    public TimelineScrollListener timelineListener = new TimelineScrollListener() {
        @Override
        public void onScrollBegin(View view, int l, int t, boolean b) {
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            if (!b) {
                // 滚动时暂停播放
                int seek = timelineScroll.getScaledScroll();
                pausePlayback(VideoSceneState.this);
                showProgress(VideoSceneState.this, seek);
            }
        }

        @Override
        public void onScrollProgress(View view, int l, int t, boolean b) {
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            if (!b) {
                // 主动滚动时设置播放位置
                int seek = timelineScroll.getScaledScroll();
                playerHost.seekTo(seek);
                showProgress(VideoSceneState.this, seek);
            }
        }

        @Override
        public void onScrollEnd(View view, int l, int t, boolean b) {
            // The position is read before the branch so the progress text is updated even when b
            // is true.
            int seek = timelineScroll.getScaledScroll();
            thumbNailLine.onTimelineScroll(timelineScroll.getScrollX());
            if (!b) {
                // 设置播放位置
                playerHost.seekTo(seek);
            }
            showProgress(VideoSceneState.this, seek);
        }
    };

    public final void syncTimeline(int position) {
        // Maps a play position to a timeline scroll offset, scaled by the value from
        // thumbNailLine.getLineWidth() over duration. For example, getLineWidth() = 3000, duration = 10000 and position
        // = 2500 give scrollX = 750. Integer truncation happens only after the double multiply.
        int scrollX = (int) ((thumbNailLine.getLineWidth() / (double) duration) * position);
        timelineScroll.scrollToPosition(scrollX, true);
        progressText.setText(TimeFormat.format((long) position));
    }

    /**
     * Player callbacks drive the timeline: progress scrolls it, completion rewinds it, and prepare
     * refreshes the length.
     */
    public EditorHost.PlaybackCallback playbackListener = new EditorHost.PlaybackCallback() {
        @Override
        public void onProgress(int min, int max) {
            // min is taken as the current play position and mapped to a scroll offset by
            // syncTimeline.
            syncTimeline(min);
        }

        @Override
        public void onCompletion() {
            // On completion the view rewinds to the start and shows the play icon, but the player
            // itself is not seeked here.
            timelineScroll.scrollToPosition(0, true);
            showPosition(0);
            playStateIcon.setImageResource(R.drawable.edit_music_play);
        }

        @Override
        public void onPrepared() {
            // Refreshing duration keeps the position-to-scroll scale in syncTimeline right after a
            // reload changes the media.
            duration = playerHost.getDuration();
            endText.setText(TimeFormat.format(duration));
        }
    };

    public final void showPosition(int position) {
        progressText.setText(TimeFormat.format(position));
    }

    public final void showCoverAddLayout() {
        addVideoLayout.setVisibility(View.GONE);
        coverAddLayout.setVisibility(View.VISIBLE);
    }

    public int savedIndex;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop result: only RESULT_OK with a scene extra leads to cover generation.
        if (requestCode == 601) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            if (scene != null) {

                // Rendering and saving run on the thread pool; the result returns to the UI
                // through captionHandler.
                ThreadPoolUtils.executeEx(new Runnable() {
                    @Override
                    public void run() {
                        VirtualVideo v = new VirtualVideo();
                        // The ratio comes from the current player's video size, so the cover
                        // matches the edited video's shape.
                        float ratio = getVideoAspectRatio();
                        scene.setDisAspectRatio(ratio);
                        v.addScene(scene);
                        // 截取场景2/3处的画面作为封面
                        float timeCur = 2 * scene.getDuration() / 3;
                        // The PNG flag is true when the first media path ends in "png", compared
                        // case-insensitively.
                        saveCover(v, ratio, timeCur, scene.getAllMedia().get(0).getMediaPath().toLowerCase().endsWith("png"));
                        // The temporary VirtualVideo is released once the snapshot is taken or has
                        // failed.
                        v.release();
                    }
                });

            }
        } else if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            // Only the first returned path is used; a null or empty list ends the flow.
            ArrayList<String> result = ClipEdit_Activity.pathsOf(data);
            if (result == null || result.size() <= 0) {
                return;
            }
            // When the host is VideoMaker_Activity, it is told that the cover no longer comes from
            // the video.
            if (getActivity() instanceof VideoMaker_Activity) {
                ((VideoMaker_Activity) getActivity()).coverFromVideo = false;
            }
            try {
                MediaObject mo = new MediaObject(result.get(0));
                mo.setClearImageDefaultAnimation(true);
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(mo);
                // Cropping uses the current video aspect ratio, and its result comes back as
                // request 601.
                CropRotate_Activity.launchCrop(getContext(), scene, getVideoAspectRatio(), true, false, 601);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The picture of v at timeCur (s), at the export's size for the ratio, saved as a PNG (or the
     * source's kind when png is false) becomes the cover (message 1900). Runs off the main thread.
     */
    public void saveCover(VirtualVideo v, float ratio, float timeCur, boolean png) {
        VirtualVideo.Size size = new VirtualVideo.Size(0, 0);

        ExportConfiguration prams = AppManager.getConfigStore().exportConfiguration;
        // The longer side gets getMaxResolution() and the other side follows the ratio. For
        // example, ratio 1.78 with 1280 gives 1280 x 719, and ratio 0.5625
        // gives 720 x 1280. A ratio of exactly 1 takes the else branch and gives a
        // square.
        if (ratio > 1.0) {
            size.width = prams.getMaxResolution();
            size.height = (int) (size.width / ratio);
        } else {
            size.height = prams.getMaxResolution();
            size.width = (int) (size.height * ratio);
        }

        // A full-size ARGB bitmap is allocated for the snapshot to draw into.
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);

        // When the snapshot fails, nothing is saved and no message is sent.
        if (v.getSnapshot(getContext(), timeCur, bitmap)) {
            String path = AppPrefs.getTempPath("Temp_virtual_cover", "png");
            try {
                BitmapUtils.saveBitmapToFile(bitmap, png,
                        100, path);
                // Message 1900 carries the file path as obj, and the handler switches back to its
                // own thread.
                captionHandler.obtainMessage(1900, 200, 0, path).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The bitmap is recycled whether or not the snapshot or save succeeded.
        bitmap.recycle();
    }

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    public Handler captionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 封面图片已生成
                case 1900:
                    // Pauses first, installs the new caption, then reloads so the player picks it
                    // up, and restarts from 0.
                    pausePlayback(VideoSceneState.this);
                    setTempBg((String) msg.obj);
                    playerHost.reload(false);
                    playerHost.seekTo(0);
                    playerHost.start();
                    showCoverAddLayout();
                    break;
                default:
                    break;
            }
        }
    };

    public final float getVideoAspectRatio() {
        // Adding 0.0f forces float division; for example, 1920 by 1080 gives about 1.78.
        return playerHost.getPlayer().getVideoWidth() / (playerHost.getPlayer().getVideoHeight() + 0.0f);
    }

    /**
     * Turns the saved image into a caption over the whole normalized frame (0,0 to 1,1) for the
     * timeline range 0 to 0.3. If an exception is thrown before the last step, the settings
     * caption stays as it was.
     */
    private void setTempBg(String backgroundObject) {
        CaptionLiteObject liteObject = null;
        try {
            liteObject = new CaptionLiteObject(null, backgroundObject);
            liteObject.setShowRectF(new RectF(0, 0, 1, 1));
            liteObject.setTimelineRange(0, 0.3f);
            ((ClipParams) coverStore).caption = liteObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when it only switches from the add-video layout back to the cover layout.
     * Otherwise it restores the caption captured at attach time, leaves edit mode and returns 0.
     */
    public int handleBackPress() {
        boolean showCoverLayout = addVideoLayout.getVisibility() == View.VISIBLE;
        if (showCoverLayout) {
            showCoverAddLayout();
            return -1;
        } else {
            ((ClipParams) coverStore).caption = originalCaption;
            playerHost.exitEditMode();
            return 0;
        }
    }
}
