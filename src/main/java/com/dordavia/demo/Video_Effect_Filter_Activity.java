/*
 * Hosts one edit panel (filter, effect, sticker, subtitle, collage or graffiti) over a preview of
 * the single Scene passed in the launching intent, and then exports the result. onCreate checks
 * the storage permission. initPlayer then reads the scene and the "type" extra, builds the preview
 * through rebuildVideo and sizes the preview frames. Panels drive the screen through the host
 * interfaces: seeking, play and pause, effect and filter changes, and progress callbacks fanned
 * out by notifyPosition. Saving goes to the open panel or to applyAndFinish, which posts
 * msgRebuild so that uiHandler stops the player and runs a VideoExporter; onDestroy tears down the
 * shared singletons and static stores.
 */
package com.dordavia.demo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dordavia.BaseActivity;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.CollageInfo;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import app.editor.AppManager;
import app.editor.VideoExporter;
import app.editor.EditorHost;
import app.editor.Timeline;
import app.editor.adapter.StickerAdapter;
import app.editor.adapter.SubtitleAdapter;
import com.dordavia.utils.cache.CacheManager;
import app.editor.data.SessionManager;
import app.editor.data.SubtitleManager2;
import app.editor.manager.CollageManager;
import app.editor.store.StickerStore;
import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.ColorFilterState;
import app.editor.fragment.EffectBaseFragment;
import app.collage.EffectController;
import app.collage.EffectModels;
import app.collage.LookupBaseFragment;
import app.collage.StickerController;
import app.editor.ConfigStore;
import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.media.FilterSink;
import app.effect.VisualFilterListener;
import app.editor.media.CollagePanel;
import app.editor.media.CollageStore;
import app.editor.media.CollageUtils;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.media.TimeUtil;
import com.alvaza.utils.p028do.EffectUtils;
import editor.effect.EditorPlayerListener;
import editor.effect.ExitClickListener;
import editor.effect.PlayToggleListener;
import editor.effect.VideoEffectApplier;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as every host interface a panel may need, so all panels share the same player,
 * effect list and filter settings. editType, read from the intent, chooses the branch taken by
 * save, back, rebuild and export.
 */
public class Video_Effect_Filter_Activity extends BaseActivity implements EffectBaseFragment.Host, EditorHost, OptionsProvider,
        VisualFilterListener, FilterSink {
    /**
     * Preview engine. rebuildVideo resets and rebuilds it from scene, and it stays null until
     * initPlayer runs and again after onDestroy.
     */
    public VirtualVideo virtualVideo;
    public VirtualVideoView videoView;
    /**
     * Filled in initPlayer from the scene's output size, starting from the view's largest preview
     * edge as width and 0 as height.
     */
    public VirtualVideo.Size previewSize;
    public PreviewFrameLayout playerContainer;
    public PreviewFrameLayout previewContainer;
    public FrameLayout wordsContainer;
    public ViewGroup galleryParent;
    public ImageView playerStateIcon;
    /**
     * The one scene being edited, read from the "intent_extra_scene" extra; initPlayer finishes
     * the activity when it is missing.
     */
    public Scene scene;
    /**
     * Holds the chosen filter index, value and config. getSettings returns this same instance, so
     * panels and the export read one shared state.
     */
    public ClipParams editorState = new ClipParams();

    public EffectModels effectEditor;
    public StickerController stickerEditor;
    public ColorFilterState filterEditor;
    public CollageFragment collageEditor;
    public CaptionEditActivity subtitleFragment;
    public LookupBaseFragment subtitleEditor;
    public EffectController effectFragment;
    public CollagePanel aspectHelper;
    public UIConfiguration uiConfiguration;
    public CancelDialogOwner graffitiEditor;


    /**
     * A second VirtualVideo holding the same scene. getExportVideo creates it once, and
     * rebuildVideo never resets it.
     */
    public VirtualVideo exportVideo;
    /**
     * Null until getEffectList or a setter assigns it. rebuildVideo hands it as is to
     * EffectUtils.applyEffects in Effect mode.
     */
    public ArrayList<EffectInfo> effectList;
    public ArrayList<CollageInfo> collageList = new ArrayList<CollageInfo>();
    /**
     * Keyed by each callback's hashCode, so registering the same callback twice leaves one entry,
     * and unregistering removes by that key.
     */
    public SparseArray<EditorHost.PlaybackCallback> listeners = new SparseArray<EditorHost.PlaybackCallback>();

    /**
     * Sends every registered callback the given position together with the player's duration
     * converted to milliseconds; the duration is read again for each callback.
     */
    public void notifyPosition(final int current) {
        for (int i = 0; i < listeners.size(); i++) {
            EditorHost.PlaybackCallback listener = listeners.valueAt(i);
            listener.onProgress(current, CollageUtils.secondsToMs(videoView.getDuration()));
        }
    }
    /**
     * The first call creates the object and adds scene, so scene must already be set; later calls
     * return the same object.
     */
    public VirtualVideo getExportVideo() {
        if (exportVideo == null) {
            exportVideo = new VirtualVideo();
            exportVideo.addScene(scene);
        }
        return this.exportVideo;
    }

    /**
     * Same object as getExportVideo, including its lazy creation.
     */
    public VirtualVideo getBaseVideo() {
        return getExportVideo();
    }

    /**
     * ModeCallback only keeps a reference back to this activity.
     */
    public EmptyCallback emptyListener = new ModeCallback(this);

    /**
     * May return null before initPlayer or after onDestroy.
     */
    public VirtualVideo getVirtualVideoOrNull() {
        return virtualVideo != null ? virtualVideo : null;
    }

    public VirtualVideoView getVideoView() {
        return videoView;
    }


    /**
     * May return null before initPlayer or after onDestroy.
     */
    public VirtualVideoView getVideoViewOrNull() {
        return videoView != null ? videoView : null;
    }

    /**
     * Panels pass milliseconds; the player works in seconds, so CollageUtils converts the value
     * before seeking.
     */
    @Override
    public void seekTo(final int milli) {
         /** 定位视频*/
        videoView.seekTo(CollageUtils.intMsToSeconds(milli));
    }

    /**
     * Throws if the scene holds no media; otherwise returns the media at index 0.
     */
    public MediaObject getFirstMedia() {
        return scene.getAllMedia().get(0);
    }

    @Override
    public int getCurrentFilterIndex() {
        return editorState.filterIndex;
    }

    @Override
    public SettingsHolder getSettings() {
        return editorState;
    }

    public FrameLayout getWordsContainer() {
        return wordsContainer;
    }

    /**
     * commit() schedules the transaction, so the new fragment is attached on a later pass of the
     * main thread, not by the time this returns.
     */
    @Override
    public void replaceFragment(final int containerId, final Fragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        ft.commit();

    }

    /**
     * Every branch ends by posting msgRebuild, so the export runs in uiHandler after this call
     * returns. Only Sticker with an open sticker panel shows the loading dialog here. With
     * "Sticker" and no sticker panel, control falls through to the last branch. For Filter, the
     * first non-null of filterEditor, subtitleEditor and effectEditor sets the filter; the
     * effectEditor path copies its id and value and clears filterConfig.
     */
    public void applyAndFinish() {
        if ("Sticker".equals(editType) && stickerEditor != null) {
            AlertDialogHelper.showLoading(this, getString(R.string.isloading), false, null);
            uiHandler.sendEmptyMessage(msgRebuild);
        } else if ("Filter".equals(editType)) {
            if (filterEditor != null) {
                filterEditor.commitFilter();
            } else if (subtitleEditor != null) {
                subtitleEditor.commitFilter();
            } else if (effectEditor != null) {
                editorState.filterIndex = effectEditor.filterId;
                editorState.filterValue = effectEditor.filterValue;
                editorState.filterConfig = null;
            }
            uiHandler.sendEmptyMessage(msgRebuild);
        } else {
            uiHandler.sendEmptyMessage(msgRebuild);
        }
    }

    /**
     * Always reports ready.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Always false.
     */
    public boolean isSaveEnabled() {
        return false;
    }

    /**
     * Creates the list on first use, so callers never get null here.
     */
    @Override
    public ArrayList<EffectInfo> getEffectList() {
        if (this.effectList == null) {
            this.effectList = new ArrayList<EffectInfo>();
        }
        return this.effectList;
    }

    /**
     * Pauses if playing, swaps in the new list, rebuilds the whole preview and seeks back to time
     * (milliseconds, converted to seconds). It resumes only when it was playing before, showing
     * the play icon meanwhile and hiding it again. Unlike updateEffects, this path goes through
     * rebuildVideo and its loading dialog.
     */
    @Override
    public void replaceEffects(final ArrayList<EffectInfo> effects, final int time) {
        final boolean isPlaying = videoView.isPlaying();
        if (isPlaying) {
            videoView.pause();
            playerStateIcon.setVisibility(View.VISIBLE);
            playerStateIcon.setImageResource(R.drawable.icon_player_play);
            if (effectFragment != null) {
                effectFragment.onPaused();
            }
        }

        this.effectList = effects;
        rebuildVideo(false);
        videoView.seekTo(CollageUtils.intMsToSeconds(time));

        if (isPlaying) {
            videoView.start();
            playerStateIcon.setImageResource(R.drawable.icon_player_pause);
            playerStateIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts playback if stopped, then changes the filter on the live preview without a rebuild.
     * An InvalidArgumentException is only printed, leaving the previous filter in place.
     */
    @Override
    public void applyFilterConfig(final VisualFilterConfig filterInfo, final int time) {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                startPlayback();
            }
            try {
                virtualVideo.changeFilter(filterInfo);
            } catch (final InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    public void onTouchStateChanged(final boolean onTouchEvent) {

    }

    public void onRefresh() {

    }

    /**
     * Reapplies effects to the preview that is already built: clear, apply the list, push to the
     * view. There is no reset, no build and no loading dialog, and it uses the same pause and
     * resume handling as replaceEffects.
     */
    @Override
    public void updateEffects(final ArrayList<EffectInfo> effects) {
        final boolean isPlaying = videoView.isPlaying();
        if (isPlaying) {
            videoView.pause();
            playerStateIcon.setVisibility(View.VISIBLE);
            playerStateIcon.setImageResource(R.drawable.icon_player_play);
            if (effectFragment != null) {
                effectFragment.onPaused();
            }
        }

        this.effectList = effects;

        virtualVideo.clearEffects(videoView);
        EffectUtils.applyEffects(virtualVideo, this.effectList);
        virtualVideo.updateEffects(videoView);

        if (isPlaying) {
            videoView.start();
            playerStateIcon.setImageResource(R.drawable.icon_player_pause);
            playerStateIcon.setVisibility(View.GONE);
        }
    }

    public void setEffectList(final ArrayList<EffectInfo> list) {
        effectList = list;
    }

    /**
     * With mode at its starting value 0 the exit dialog asks first; any other value finishes at
     * once.
     */
    public void handleBack() {
        if (mode == 0) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    public void onModeChanged(final int mode) {

    }

    public void setColorOption(final boolean isColorOption) {

    }

    public void setLineWidth(final float width) {

    }

    /**
     * Starts playback if stopped, then changes the live preview's filter by effectIndex.
     */
    public void applyFilter(final int filterIndex, final int effectIndex) {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                startPlayback();
            }
            virtualVideo.changeFilter(effectIndex);
        }
    }

    /**
     * Pauses first, then gives the save to the first open panel in this order. Subtitle and filter
     * editors export straight through applyAndFinish. With no panel open, only the pause happens.
     */
    public void onSavePressed() {
        pausePlayback();
        if (subtitleFragment != null) {
            subtitleFragment.save();
        } else if (stickerEditor != null) {
            stickerEditor.save();
        } else if (subtitleEditor != null || filterEditor != null) {
            applyAndFinish();
        } else if (effectFragment != null) {
            effectFragment.save();
        } else if (collageEditor != null) {
            collageEditor.save();
        } else if (graffitiEditor != null) {
            graffitiEditor.onConfirmClicked();
        }
    }

    /**
     * Read by handleBack; this class never changes it.
     */
    public int mode = 0;
    public boolean firstLoad = true;
    /**
     * The what value uiHandler reacts to; applyAndFinish and onCollagesChanged post it.
     */
    public int msgRebuild = 20;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so the export below runs on the UI thread.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgRebuild) {
                // Closes the loading dialog that applyAndFinish or rebuildVideo may have left
                // showing.
                AlertDialogHelper.dismissLoading();

                // Playback stops before the exporter takes over the video.
                videoView.stop();

                VideoExporter builder = new VideoExporter(Video_Effect_Filter_Activity.this, new VideoEffectApplier(Video_Effect_Filter_Activity.this));


                String type = editType;
                // The added 0.0F forces float division; a 1280 by 720 video gives about 1.778.
                float ratio = videoView.getVideoWidth() / (videoView.getVideoHeight() + 0.0F);

                // Only Filter and Effect set exportType; other edit types keep whatever
                // VideoExporter starts with.
                if ("Filter".equals(type)) {
                    builder.exportType = 4;
                } else if ("Effect".equals(type)) {
                    builder.exportType = 5;

                }

                // Exports at the player's aspect ratio, passing true and a black background.
                builder.exportWithBackground(ratio, true, Color.BLACK);

            }
        }
    };
    /**
     * Compared against "Filter", "Effect", "Sticker", "Subtitle", "Collage" and "Graffiti"; null
     * when the intent has no "type" extra, which then takes the default branches.
     */
    public String editType = null;
    /**
     * Width over height of the preview, set once in initPlayer.
     */
    public float aspectRatio = 0;

    /**
     * The loading dialog shown here stays up until something dismisses it, and onResume holds back
     * playback while it shows. On Android M and later, initPlayer runs now only if write storage
     * is already granted; otherwise it waits for the result of request code 1. Earlier versions
     * have no runtime permissions, so initPlayer runs directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_edit_alone);
        setupTitleBar(R.string.video_maker_title);

        AlertDialogHelper.showLoading(this, R.string.isloading);
        ConfigStore.init(this);

        // permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Overwritten on the next step; only the value from checkSelfPermission is tested.
            int write_external_p = -1;

            write_external_p = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            List<String> permissions = new ArrayList<String>();

            if (write_external_p != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
            } else {
                initPlayer();
            }
        } else {
            initPlayer();
        }

        // Logs a single analytics event with an empty parameter bundle on every creation.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("VM_EDIT_EFFECT_ACT", bundle);
    }

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Handles only request code 1. Each returned permission is checked on its own: a grant runs
     * initPlayer, and a denial shows a message and finishes. If the arrays come back empty,
     * neither branch runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    initPlayer();
                } else {
                    AlertDialogHelper.showMessage(this, null, getString(R.string.un_allow_video_photo), 0);
                    finish();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Closes and nulls the shared database helpers and singletons, then the shared static drawing
     * and media stores, then the player and engine, then this activity's lists and panel
     * references. Pending handler messages are removed last, so a queued msgRebuild cannot reach
     * the nulled videoView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlertDialogHelper.dismissLoading();
        CacheManager.getInstance().release();
        SubtitleManager2.instance = null;

        SessionManager recordStore = SessionManager.getInstance();
        if (recordStore.dbHelper != null) {
            recordStore.dbHelper.close();
            recordStore.dbHelper = null;
        }
        SessionManager.instance = null;

        CollageManager itemStore = CollageManager.getInstance();
        if (itemStore.dbHelper != null) {
            itemStore.dbHelper.close();
            itemStore.dbHelper = null;
        }
        CollageManager.instance = null;

        StickerStore.getInstance().clear();

        if (CollageStore.drawObject != null) {
            CollageStore.drawObject.recycle();
            CollageStore.drawObject = null;
        }
        if (CollageStore.mediaObjects != null) {
            CollageStore.mediaObjects.clear();
            CollageStore.mediaObjects = null;
        }

        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if (effectList != null) {
            effectList.clear();
            effectList = null;
        }
        if (collageList != null) {
            collageList.clear();
            collageList = null;
        }
        editorState = null;
        subtitleFragment = null;
        stickerEditor = null;
        effectEditor = null;
        effectFragment = null;
        collageEditor = null;
        aspectHelper = null;
        graffitiEditor = null;

        Timeline.instance.clear();
        uiHandler.removeCallbacksAndMessages(null);

    }

    /**
     * When Main_activity.isAdShown is set, shows a non-cancelable done dialog wired to
     * ExitClickListener and clears the flag so it appears once; playback does not start in that
     * branch. Otherwise playback starts unless the loading dialog is up. Because onCreate shows
     * that dialog before initPlayer, the first resume finds it showing and leaves startPlayback,
     * which needs videoView, alone.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Main_activity.isAdShown) {
            final Dialog d = new Dialog(Video_Effect_Filter_Activity.this, R.style.AppTheme);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater factory = getLayoutInflater();
            @SuppressLint("InflateParams") final
            View d_view = factory.inflate(R.layout.dialog_done, null);
            TextView txt_done = d_view.findViewById(R.id.txt_done);
            txt_done.setOnClickListener(new ExitClickListener(this));
            d.setContentView(d_view);
            d.setCancelable(false);
            d.show();
            Main_activity.isAdShown = false;
        } else {
            if (AlertDialogHelper.loadingDialog != null) {

                if (AlertDialogHelper.loadingDialog.isShowing()) {

                } else {
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Pausing also shows the play icon and tells the effect panel, through pausePlayback.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Without the scene extra it shows a toast, finishes and returns before any view lookup, so
     * every field below stays null. The playback and click listeners are set before rebuildVideo
     * builds into the view.
     */
    public final void initPlayer() {
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            showToastRes(R.string.no_media);
            finish();
            return;
        }
        virtualVideo = new VirtualVideo();

        playerContainer = (PreviewFrameLayout) findViewById(R.id.rlPlayerContainer);
        previewContainer = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        videoView = findViewById(R.id.epvPreview);
        playerStateIcon = (ImageView) findViewById(R.id.ivPlayerState);

        wordsContainer = findViewById(R.id.linear_words);
        galleryParent = (ViewGroup) findViewById(R.id.galleryFragmentParent);

        videoView.setOnPlaybackListener(new EditorPlayerListener(this));
        videoView.setOnClickListener(new PlayToggleListener(this));

        uiConfiguration = AppManager.getInstance().uiConfig;

        editType = getIntent().getStringExtra("type");

        rebuildVideo(false);

        // Width starts at the view's largest preview edge and height at 0, then
        // getMediaObjectOutSize fills in the output size for the one-scene list.
        previewSize = new VirtualVideo.Size(0, 0);
        int maxPreviewWH = videoView.getPreviewMaxWH();
        previewSize.set(maxPreviewWH, 0);
        ArrayList<Scene> list = new ArrayList<Scene>();
        list.add(scene);
        VirtualVideo.getMediaObjectOutSize(list, 0, previewSize);

        // Same float division as in the handler; 960 by 540 gives about 1.778, applied to both
        // frames and the player.
        aspectRatio = previewSize.width / (previewSize.height + 0.0F);

        playerContainer.setAspectRatio(aspectRatio);
        previewContainer.setAspectRatio(aspectRatio);
        videoView.setPreviewAspectRatio(aspectRatio);

        // Posted so it runs after layout, when getWidth and getHeight return measured sizes; the
        // results go into static fields of TimeUtil.
        previewContainer.post(new Runnable() {

            @Override
            public void run() {
                double viewW = previewContainer.getWidth();
                double viewH = previewContainer.getHeight();

                TimeUtil.previewWidth = (int) viewW;
                TimeUtil.previewHeight = (int) viewH;
            }
        });


        // The scene length is converted to milliseconds, and the shared Timeline is trimmed to it,
        // with its current time placed at that end.
        int duration = CollageUtils.secondsToMs(scene.getDuration());
        Timeline.instance.trimAfter(duration);
        Timeline.instance.currentTime = duration;
    }

    /**
     * Shows the loading dialog, resets the view and the engine, and adds scene again. Collage mode
     * then adds the collage list, and Effect mode adds the effect list; other types build the bare
     * scene. A failed build is only printed and leaves the dialog for others to dismiss.
     */
    public void rebuildVideo(boolean isUpdated) {
        AlertDialogHelper.showLoading(this, R.string.isloading);

        videoView.reset();

        virtualVideo.reset();
        virtualVideo.addScene(scene);

        if ("Collage".equals(editType)) {
            CollageStore.applyCollages(virtualVideo, collageList, CollageUtils.secondsToMs(scene.getDuration()));
        } else if ("Effect".equals(editType)) {
            EffectUtils.applyEffects(this.virtualVideo, this.effectList);
        }

        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * False when there is no player.
     */
    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Acts only while playing: it pauses, shows the play icon and tells the effect panel.
     */
    public void pausePlayback() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playerStateIcon.setVisibility(View.VISIBLE);
            playerStateIcon.setImageResource(R.drawable.icon_player_play);
            if (effectFragment != null) {
                effectFragment.onPaused();
            }
        }
    }

    /**
     * After starting, it resets the scroll of the open panel's thumbnail strip and calls
     * setChecked with the current selection and -1. Graffiti is tried first, then collage,
     * subtitle and sticker; at most one of them is handled.
     */
    public void startPlayback() {
        videoView.start();

        if (graffitiEditor != null) {
            if (graffitiEditor.thumbNailLine != null) {
                graffitiEditor.thumbNailLine.resetScroll();
                graffitiEditor.graffitiAdapter.setChecked(
                        graffitiEditor.graffitiAdapter.selected, -1);

            }
        } else {

            if (collageEditor != null) {
                if (collageEditor.thumbLine != null) {
                    collageEditor.thumbLine.resetScroll();
                    collageEditor.adapter.setChecked(collageEditor.adapter.selected, -1);
                }
            } else if (subtitleFragment != null) {
                if (subtitleFragment.thumbNailLine != null) {
                    subtitleFragment.thumbNailLine.resetScroll();
                    ((SubtitleAdapter) subtitleFragment.listAdapter).setChecked(subtitleFragment.listAdapter.selected, -1);
                }
            } else if (stickerEditor != null) {
                if (stickerEditor.thumbNailLine != null) {
                    stickerEditor.thumbNailLine.resetScroll();
                    ((StickerAdapter) stickerEditor.listAdapter).setChecked(stickerEditor.listAdapter.selected, -1);
                }
            }
        }


        // Checked after start(), so the icons change only when the player really reports playing;
        // the effect panel's button and paused flag follow.
        if (videoView.isPlaying()) {
            playerStateIcon.setImageResource(R.drawable.icon_player_pause);
            playerStateIcon.setVisibility(View.GONE);
            if (effectFragment != null) {
                effectFragment.playButton.setImageResource(R.drawable.ic_pause);
                effectFragment.paused = false;
            }
        }
    }

    /**
     * Requires initPlayer to have set videoView.
     */
    public void stopPlayback() {
        videoView.stop();
    }

    public void dismissLoading() {
        AlertDialogHelper.dismissLoading();
    }

    /**
     * Converted to milliseconds; 0 without a player.
     */
    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return CollageUtils.secondsToMs(videoView.getCurrentPosition());
        }

        return 0;
    }

    @Override
    public int getDuration() {
        // Returns 1 rather than 0 without a player, which keeps any division by this value
        // defined.
        return videoView == null ? 1 : CollageUtils.secondsToMs(videoView.getDuration());
    }

    /**
     * The cancel button's listener does nothing of its own; confirming dismisses the dialog and
     * finishes, dropping the edit.
     */
    public final void showExitConfirm() {
        AlertDialogHelper.createDialog(this, getString(R.string.dialog_tips), getString(R.string.cancel_all_changed), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // all cancel!
                        dialog.dismiss();
                        finish();
                    }
                }, false, null
        ).show();
    }

    public void setTitleVisible(boolean visible) {
        View title = findViewById(R.id.titlebar_layout);
        // INVISIBLE keeps the title bar's space in the layout, so the preview does not move.
        title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void registerPlaybackListener(EditorHost.PlaybackCallback listener) {
        // A callback that is never unregistered stays here until onDestroy clears the array.
        listeners.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterPlaybackListener(EditorHost.PlaybackCallback listener) {
        // Removing an absent key does nothing.
        listeners.remove(listener.hashCode());
    }

    /**
     * Replaces the system back behaviour completely, since super is never called. Subtitle,
     * Sticker, Collage and Graffiti pass back to their panel when it exists. Effect pauses,
     * cancels the panel and asks to exit, but only when the panel exists. Filter, a null type and
     * any other type go straight to the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if ("Subtitle".equals(editType)) {
            if (subtitleFragment != null) {
                subtitleFragment.onBack();
            }
        } else if ("Sticker".equals(editType)) {
            if (stickerEditor != null) {
                stickerEditor.onBack();
            }
        } else if ("Effect".equals(editType)) {
            pausePlayback();
            if (effectFragment != null) {
                effectFragment.cancel();
                showExitConfirm();
            }
        } else if ("Collage".equals(editType)) {
            if (collageEditor != null) {
                collageEditor.onBack();
            }
        } else if (!"Graffiti".equals(editType)) {
            showExitConfirm();
        } else {
            if (graffitiEditor != null) {
                graffitiEditor.onBack();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 300 in Collage mode with an open collage panel is forwarded.
        if (requestCode == 300 && "Collage".equals(editType) && collageEditor != null) {
            collageEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps collageList and the shared Timeline in step for the collage panel.
     */
    public CollageFragment.CollageCallback collageCallback = new CollageFragment.CollageCallback() {
        @Override
        public void onCancelAll() {
            // Drops unsaved changes by reloading the collages Timeline reports up to now, then
            // leaves through handleBack.
            collageList.clear();
            collageList.addAll(Timeline.instance.getCollagesUntilNow());

            handleBack();
        }

        @Override
        public void onCollagesChanged(List<CollageInfo> collageList) {
            // The outer class name is needed because the parameter hides the field of the same
            // name.
            Video_Effect_Filter_Activity.this.collageList.clear();

            if (collageList != null && collageList.size() > 0) {
                Video_Effect_Filter_Activity.this.collageList.addAll(collageList);
            }

            // The shared Timeline gets the same collages, then msgRebuild triggers the export.
            Timeline.instance.collages.clear();
            Timeline.instance.collages.addAll(collageList);

            uiHandler.sendEmptyMessage(msgRebuild);
        }
    };

    /**
     * Declares no methods; it exists only as the type of emptyListener.
     */
    public interface EmptyCallback
    {
    }

    /** The panels' way to the screen's mode: 1 once a change was confirmed in a dialog. */
    public static class ModeCallback implements EmptyCallback {
        public final Video_Effect_Filter_Activity activity;

        public ModeCallback(Video_Effect_Filter_Activity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void play() {
        startPlayback();
    }

    /** The filter a filter page confirms goes into the screen's settings, for the export. */
    @Override
    public void setFilterIndex(int index) {
        editorState.filterIndex = index;
    }

    @Override
    public int getFilterIndex() {
        return editorState.filterIndex;
    }

    @Override
    public void setFilterConfig(VisualFilterConfig config) {
        editorState.filterConfig = config;
    }

    @Override
    public VisualFilterConfig getFilterConfig() {
        return editorState.filterConfig;
    }

    @Override
    public void setApplyType(int type) {
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void reload(boolean forceRebuild) {
        rebuildVideo(forceRebuild);
    }

    @Override
    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    @Override
    public VirtualVideoView getPlayer() {
        return videoView;
    }

    /** A panel is done: the screen exports its edit. */
    @Override
    public void confirmEdit() {
        applyAndFinish();
    }

    @Override
    public void cancelEdit() {
        handleBack();
    }

    @Override
    public void exitEditMode() {
        handleBack();
    }

    @Override
    public void refreshEditor() {
        videoView.refresh();
    }

    /** The title bar's right button: the open panel saves. */
    @Override
    public void onRightClick() {
        onSavePressed();
    }


}
