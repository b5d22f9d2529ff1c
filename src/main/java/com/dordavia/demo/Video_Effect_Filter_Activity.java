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
import app.editor.ClipBuilder;
import app.editor.EditorHost;
import app.editor.Timeline;
import app.editor.adapter.StickerAdapter;
import app.editor.adapter.SubtitleAdapter;
import app.editor.aspect.AspectHelper;
import app.editor.aspect.AspectHost;
import com.dordavia.utils.cache.CacheManager;
import app.editor.cache.CacheRegistry;
import app.editor.data.EntryStore;
import app.editor.data.ItemStore;
import app.editor.data.ListStore;
import app.editor.data.RecordStore;
import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.ColorFilterState;
import app.editor.fragment.EffectBaseFragment;
import app.collage.EffectController;
import app.collage.EffectModels;
import app.collage.LookupBaseFragment;
import app.collage.StickerController;
import app.editor.listeners.ClipBuildCallback;
import app.editor.listeners.DoneClickListener;
import app.editor.listeners.PreviewClickListener;
import app.editor.listeners.PreviewPlaybackListener;
import app.editor.utils.AlertDialogHelper;
import app.editor.utils.ClipParams;
import app.editor.utils.CollageStore;
import app.editor.utils.CollageUtils;
import app.editor.utils.ConfigStore;
import app.editor.utils.EffectUtils;
import app.editor.utils.OptionsProvider;
import app.editor.utils.SettingsHolder;
import app.editor.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Video_Effect_Filter_Activity extends BaseActivity implements EffectBaseFragment.Host, EditorHost, AspectHost, OptionsProvider {
    public VirtualVideo virtualVideo;
    public VirtualVideoView videoView;
    public VirtualVideo.Size previewSize;
    public PreviewFrameLayout playerContainer;
    public PreviewFrameLayout previewContainer;
    public FrameLayout wordsContainer;
    public ViewGroup galleryParent;
    public ImageView playerStateIcon;
    public Scene scene;
    public ClipParams editorState = new ClipParams();

    public EffectModels effectEditor;
    public StickerController stickerEditor;
    public ColorFilterState filterEditor;
    public CollageFragment collageEditor;
    public CaptionEditActivity subtitleFragment;
    public LookupBaseFragment subtitleEditor;
    public EffectController effectFragment;
    public AspectHelper aspectHelper;
    public UIConfiguration uiConfiguration;
    public CancelDialogOwner graffitiEditor;


    public VirtualVideo exportVideo;
    public ArrayList<EffectInfo> effectList;
    public ArrayList<CollageInfo> collageList = new ArrayList<CollageInfo>();
    public SparseArray<EditorHost.PositionListener> listeners = new SparseArray<EditorHost.PositionListener>();

    /**
     * Reports the position together with the total duration in milliseconds to every registered
     * listener, each time it is called.
     */
    public void notifyPosition(final int current) {
        for (int i = 0; i < listeners.size(); i++) {
            EditorHost.PositionListener listener = listeners.valueAt(i);
            listener.onPositionChanged(current, CollageUtils.toMillis(videoView.getDuration()));
        }
    }
    @Override
    public VirtualVideo getExportVideo() {
        // Created lazily with only the scene, so collages and effects added to virtualVideo are
        // not included here.
        if (exportVideo == null) {
            exportVideo = new VirtualVideo();
            exportVideo.addScene(scene);
        }
        return this.exportVideo;
    }

    @Override
    public VirtualVideo getBaseVideo() {
        return getExportVideo();
    }

    public EmptyCallback emptyListener = new EmptyCallback() {
    };

    @Override
    public VirtualVideo getVirtualVideoOrNull() {
        return virtualVideo != null ? virtualVideo : null;
    }

    @Override
    public VirtualVideoView getVideoView() {
        return videoView;
    }


    @Override
    public VirtualVideoView getVideoViewOrNull() {
        return videoView != null ? videoView : null;
    }

    @Override
    public void seekTo(final int milli) {
         /** 定位视频*/
        videoView.seekTo(CollageUtils.toSeconds(milli));
    }

    @Override
    public MediaObject getFirstMedia() {
        // Assumes the scene has at least one media item; an empty scene throws here.
        return (MediaObject) scene.getAllMedia().get(0);
    }

    @Override
    public int getCurrentFilterId() {
        return editorState.filterId;
    }

    @Override
    public SettingsHolder getSettings() {
        return editorState;
    }

    @Override
    public FrameLayout getWordsContainer() {
        return wordsContainer;
    }

    @Override
    public void replaceFragment(final int containerId, final Fragment fragment) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        ft.commit();

    }

    /**
     * Sticker edits show a loading dialog before the rebuild. For Filter, the first non-null
     * editor in the order filter, subtitle, effect supplies the state. Every path ends in a
     * rebuild.
     */
    @Override
    public void applyAndFinish() {
        if ("Sticker".equals(editType) && stickerEditor != null) {
            AlertDialogHelper.showLoadingDialog(this, getString(R.string.isloading), false, null);
            uiHandler.sendEmptyMessage(msgRebuild);
        } else if ("Filter".equals(editType)) {
            if (filterEditor != null) {
                filterEditor.apply();
            } else if (subtitleEditor != null) {
                subtitleEditor.apply();
            } else if (effectEditor != null) {
                editorState.filterId = effectEditor.filterId;
                editorState.filterValue = effectEditor.filterValue;
                // Clearing the config means the filter is taken from filterId and filterValue
                // alone.
                editorState.filterConfig = null;
            }
            uiHandler.sendEmptyMessage(msgRebuild);
        } else {
            uiHandler.sendEmptyMessage(msgRebuild);
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isSaveEnabled() {
        return false;
    }

    @Override
    public ArrayList<EffectInfo> getEffectList() {
        if (this.effectList == null) {
            this.effectList = new ArrayList<EffectInfo>();
        }
        return this.effectList;
    }

    /**
     * Unlike updateEffects, this does a full rebuild and then seeks back to time, given in
     * milliseconds, so the view stays at the same spot.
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
        videoView.seekTo(CollageUtils.toSeconds(time));

        if (isPlaying) {
            videoView.start();
            playerStateIcon.setImageResource(R.drawable.icon_player_pause);
            playerStateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeFilterConfig(final VisualFilterConfig filterInfo, final int time) {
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

    @Override
    public void onTouchStateChanged(final boolean onTouchEvent) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Swaps effects on the existing build without calling rebuildVideo(). Effects are cleared,
     * reapplied and pushed to the view, and playback resumes only if it was playing before.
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

    @Override
    public void setEffectList(final ArrayList<EffectInfo> list) {
        effectList = list;
    }

    @Override
    public void handleBack() {
        // Mode 0 asks for confirmation before leaving; any other mode finishes directly.
        if (mode == 0) {
            showExitConfirm();
        } else {
            finish();
        }
    }

    @Override
    public void onModeChanged(final int mode) {

    }

    @Override
    public void setColorOption(final boolean isColorOption) {

    }

    @Override
    public void setLineWidth(final float width) {

    }

    @Override
    public void applyFilter(final int filterIndex, final int effectIndex) {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                startPlayback();
            }
            virtualVideo.changeFilter(effectIndex);
        }
    }

    /**
     * Only the first non-null editor in this order is saved, so the checks depend on at most one
     * editor being active.
     */
    @Override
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
        }
    }

    public int mode = 0;
    public boolean firstLoad = true;
    public int msgRebuild = 20;
    /**
     * All rebuild requests go through this handler so they run on the UI thread after the current
     * callback returns. The player is stopped first, then the clip is rebuilt at the current video
     * aspect ratio on a black background.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msgRebuild) {
                AlertDialogHelper.dismissLoading();

                videoView.stop();

                ClipBuilder builder = new ClipBuilder(Video_Effect_Filter_Activity.this, new ClipBuildCallback(Video_Effect_Filter_Activity.this));


                String type = editType;
                // Adding 0.0F makes this float division. A height of 0 would yield Infinity or
                // NaN.
                float ratio = videoView.getVideoWidth() / (videoView.getVideoHeight() + 0.0F);

                // Only Filter and Effect set a clip type. Other edit types keep the builder's
                // default.
                if ("Filter".equals(type)) {
                    builder.clipType = 4;
                } else if ("Effect".equals(type)) {
                    builder.clipType = 5;

                }

                builder.build(ratio, true, Color.BLACK);

            }
        }
    };
    public String editType = null;
    public float aspectRatio = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_edit_alone);

        AlertDialogHelper.showLoading(this, R.string.isloading);
        ConfigStore.init(this);

        // permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("VM_EDIT_EFFECT_ACT", bundle);
    }

    public FirebaseAnalytics mFirebaseAnalytics;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each entry in permissions is checked on its own, so with several denied permissions the
        // message and finish() would run once per denial, and with several granted ones
        // initPlayer() would run once per grant. Only WRITE_EXTERNAL_STORAGE is requested here, so
        // one result is expected.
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
     * Shared singletons and static caches are closed and dropped here so the next editor session
     * starts empty. The handler's pending messages are removed last so a queued rebuild cannot
     * reach the released video and view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlertDialogHelper.dismissLoading();
        CacheManager.getInstance().release();
        CacheRegistry.entries.clear();

        RecordStore recordStore = RecordStore.getInstance();
        if (recordStore.source != null) {
            recordStore.source.close();
            recordStore.source = null;
        }
        RecordStore.instance = null;
        recordStore.records.clear();

        ItemStore itemStore = ItemStore.getInstance();
        if (itemStore.source != null) {
            itemStore.source.close();
            itemStore.source = null;
        }
        ItemStore.instance = null;

        ListStore.getInstance().clear();

        EntryStore entryStore = EntryStore.getInstance();
        if (entryStore.source != null) {
            entryStore.source.close();
            entryStore.source = null;
        }
        EntryStore.instance = null;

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
        // Must stay; a rebuild message handled after this point would use a null videoView.
        uiHandler.removeCallbacksAndMessages(null);

    }

    /**
     * If the rated flag is set, a one-time non-cancelable dialog is shown and the flag is cleared.
     * Otherwise playback resumes unless a dialog is currently showing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Main_activity.isAppRated) {
            final Dialog d = new Dialog(Video_Effect_Filter_Activity.this, R.style.AppTheme);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LayoutInflater factory = getLayoutInflater();
            @SuppressLint("InflateParams") final
            View d_view = factory.inflate(R.layout.dialog_done, null);
            TextView txt_done = d_view.findViewById(R.id.txt_done);
            txt_done.setOnClickListener(new DoneClickListener(this));
            d.setContentView(d_view);
            d.setCancelable(false);
            d.show();
            Main_activity.isAppRated = false;
        } else {
            if (AlertDialogHelper.activeDialog != null) {

                new StringBuilder("onResume:----------------------Ccontinue.This--------------- ").append(AlertDialogHelper.status).toString();
                if (AlertDialogHelper.activeDialog.isShowing()) {

                } else {
                    startPlayback();
                }
            } else {
                startPlayback();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    /**
     * Reads the scene from the intent and finishes with a toast if it is absent. Every later call
     * that touches scene, virtualVideo or videoView assumes this ran first and did not bail out.
     */
    public final void initPlayer() {
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            onToast(R.string.no_media);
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

        videoView.setOnPlaybackListener(new PreviewPlaybackListener(this));
        videoView.setOnClickListener(new PreviewClickListener(this));

        uiConfiguration = AppManager.getInstance().uiConfiguration;

        editType = getIntent().getStringExtra("type");

        // rebuildVideo() must come after videoView, scene and editType are set, because it resets
        // the view, re-adds the scene and chooses collage or effect layers by editType.
        rebuildVideo(false);

        // Width is fixed to the largest preview side and height is left at 0 so
        // getMediaObjectOutSize can fill it in from the scene's aspect. For example, a max of 960
        // with a 16:9 scene gives 960x540, a ratio of 1.78.
        previewSize = new VirtualVideo.Size(0, 0);
        int maxPreviewWH = videoView.getPreviewMaxWH();
        previewSize.set(maxPreviewWH, 0);
        ArrayList<Scene> list = new ArrayList<Scene>();
        list.add(scene);
        VirtualVideo.getMediaObjectOutSize(list, 0, previewSize);

        // Adding 0.0F forces float division; integer division would turn 960/540 into 1.
        aspectRatio = previewSize.width / (previewSize.height + 0.0F);

        playerContainer.setAspectRatio(aspectRatio);
        previewContainer.setAspectRatio(aspectRatio);
        videoView.setPreviewAspectRatio(aspectRatio);

        // The container has no measured size until after layout, so its width and height are read
        // in a posted runnable rather than directly here.
        previewContainer.post(new Runnable() {

            @Override
            public void run() {
                double viewW = previewContainer.getWidth();
                double viewH = previewContainer.getHeight();

                TimeUtil.previewWidth = viewW;
                TimeUtil.previewHeight = viewH;
            }
        });


        // The shared timeline is cut back to this scene's length, converted to milliseconds, and
        // its cursor is placed at the end.
        int duration = CollageUtils.toMillis(scene.getDuration());
        Timeline.instance.trimAfter(duration);
        Timeline.instance.currentTime = duration;
    }

    /**
     * Always resets both the view and the video and re-adds the scene before applying layers, so
     * repeated calls never stack effects or collages. The isUpdated flag is not read here. A build
     * failure is only logged, which leaves the loading dialog up.
     */
    @Override
    public void rebuildVideo(boolean isUpdated) {
        AlertDialogHelper.showLoading(this, R.string.isloading);

        videoView.reset();

        virtualVideo.reset();
        virtualVideo.addScene(scene);

        if ("Collage".equals(editType)) {
            CollageStore.applyCollages(virtualVideo, collageList, CollageUtils.toMillis(virtualVideo.getDuration()));
        } else if ("Effect".equals(editType)) {
            EffectUtils.applyEffects(this.virtualVideo, this.effectList);
        }

        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public void pausePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playerStateIcon.setVisibility(View.VISIBLE);
            playerStateIcon.setImageResource(R.drawable.icon_player_play);
            if (effectFragment != null) {
                effectFragment.onPaused();
            }
        }
    }

    /**
     * Starting playback resets the thumbnail scroll and clears the selection in whichever editor
     * is active. The graffiti editor takes precedence over the others.
     */
    @Override
    public void startPlayback() {
        videoView.start();

        if (graffitiEditor != null) {
            if (graffitiEditor.thumbNailLine != null) {
                graffitiEditor.thumbNailLine.resetScroll();
                graffitiEditor.pathAdapter.selectItem(
                        graffitiEditor.checkedIndex, -1);

            }
        } else {

            if (collageEditor != null) {
                if (collageEditor.thumbNailLine != null) {
                    collageEditor.thumbNailLine.resetScroll();
                    collageEditor.adapter.setChecked(collageEditor.selectedInfo.id, -1);
                }
            } else if (subtitleFragment != null) {
                if (subtitleFragment.thumbNailLine != null) {
                    subtitleFragment.thumbNailLine.resetScroll();
                    ((SubtitleAdapter) subtitleFragment.adapter).setChecked(subtitleFragment.checkedIndex, -1);
                }
            } else if (stickerEditor != null) {
                if (stickerEditor.thumbNailLine != null) {
                    stickerEditor.thumbNailLine.resetScroll();
                    ((StickerAdapter) stickerEditor.adapter).setChecked(stickerEditor.checkedIndex, -1);
                }
            }
        }


        // The icons are updated only if the view really entered the playing state.
        if (videoView.isPlaying()) {
            playerStateIcon.setImageResource(R.drawable.icon_player_pause);
            playerStateIcon.setVisibility(View.GONE);
            if (effectFragment != null) {
                effectFragment.playButton.setImageResource(R.drawable.ic_pause);
                effectFragment.paused = false;
            }
        }
    }

    @Override
    public void stopPlayback() {
        videoView.stop();
    }

    @Override
    public void dismissLoading() {
        AlertDialogHelper.dismissLoading();
    }

    @Override
    public int getCurrentTime() {
        if (videoView != null) {
            return CollageUtils.toMillis(videoView.getCurrentPosition());
        }

        return 0;
    }

    @Override
    public int getDuration() {
        // Returns 1 rather than 0 when there is no view, so callers that divide by the duration do
        // not divide by zero.
        return videoView == null ? 1 : CollageUtils.toMillis(videoView.getDuration());
    }

    public final void showExitConfirm() {
        AlertDialogHelper.buildAlertDialog(this, getString(R.string.dialog_tips), getString(R.string.cancel_all_changed), getString(R.string.cancel), new DialogInterface.OnClickListener() {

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

    @Override
    public void setTitleVisible(boolean visible) {
        View title = findViewById(R.id.titlebar_layout);
        title.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Listeners are keyed by hashCode, so two listeners with equal hash codes replace each other.
     * Removal must use the same object or an equal-hashing one.
     */
    @Override
    public void addListener(EditorHost.PositionListener listener) {
        listeners.append(listener.hashCode(), listener);
    }

    @Override
    public void removeListener(EditorHost.PositionListener listener) {
        listeners.remove(listener.hashCode());
    }

    /**
     * Each edit type delegates back handling to its own editor. The Effect type also cancels
     * pending changes and asks for confirmation. Types with no handler of their own go straight to
     * the exit confirmation.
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
        // Results are forwarded only for request 300 while in collage mode.
        if (requestCode == 300 && "Collage".equals(editType) && collageEditor != null) {
            collageEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    public CollageFragment.CollageCallback collageCallback = new CollageFragment.CollageCallback() {
        @Override
        public void onCancel() {
            collageList.clear();
            collageList.addAll(Timeline.instance.getCollagesUntilNow());

            handleBack();
        }

        @Override
        public void onConfirm(List<CollageInfo> collageList) {
            Video_Effect_Filter_Activity.this.collageList.clear();

            // A null or empty list clears all collages. Note that Timeline.addAll below still
            // receives the raw argument.
            if (collageList != null && collageList.size() > 0) {
                Video_Effect_Filter_Activity.this.collageList.addAll(collageList);
            }

            Timeline.instance.collages.clear();
            Timeline.instance.collages.addAll(collageList);

            uiHandler.sendEmptyMessage(msgRebuild);
        }
    };

    public interface EmptyCallback
    {
    }


}
