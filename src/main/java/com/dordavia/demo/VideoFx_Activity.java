/*
 * Runs a sound-effect editing screen for one scene passed in the launching intent. The scene is
 * loaded into a VirtualVideo, built into the preview view and played, while a ConfirmDialogOwner
 * fragment in fragmentParent takes back presses and calls into the interface methods below. Play,
 * pause and seek all go through startPlayback, pausePlayback and seekToPosition, so the icons and
 * position label stay in step with the view. The position is saved in milliseconds on pause and
 * restored on resume. editorState carries the chosen music filter into the VirtualVideo at build
 * time and again in applyMusicFilter.
 */
package com.dordavia.demo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dordavia.BaseActivity;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import app.editor.AspectRatioPicker;
import app.editor.VideoExporter;
import app.editor.EditorListener;
import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.listener.ControlBar;
import app.collage.ConfirmDialogOwner;
import app.editor.videofx.AspectRatioListener;
import editor.effect.ConfirmExitListener;
import editor.effect.VideoFxPlayerListener;
import editor.effect.VideoSetupCallback;

public class VideoFx_Activity extends BaseActivity implements EditorListener, ConfirmDialogOwner.Callback, ControlBar, OptionsProvider {

    public VirtualVideoView videoView;
    public Scene scene;
    public VirtualVideo virtualVideo;
    public ConfirmDialogOwner editorFragment;
    public PreviewFrameLayout previewLayout;
    /**
     * Set in onPause; onResume seeks back only when this is above zero, then sets it to -1 so a
     * later resume without a pause does not seek again. Its default of 0 means the first resume
     * restores nothing.
     */
    public int savedPositionMs;
    /**
     * Returned by getSettings; its musicFilter value is read through MusicFilterType.valueOf both
     * before the first build and in applyMusicFilter.
     */
    public ClipParams editorState = new ClipParams();
    public TextView positionText, durationText;
    public SeekBar seekBar;
    public ImageView playStateIcon, playPauseIcon;

    public FirebaseAnalytics fireallitics;
    public VideoExporter exporter;

    /**
     * Only user drags seek, so progress set from code (fromUser false) does not cause a seek.
     * Playback is paused for the drag and restarted at the end only if it was running when the
     * drag began.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Whether playback was running at the moment the touch started.
        public boolean wasPlaying;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekToPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoView.isPlaying()) {
                VideoFx_Activity.this.pausePlayback();
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (wasPlaying) {
                VideoFx_Activity.this.startPlayback();
            }
        }
    };

    /**
     * One toggle shared by the state icon, the play/pause button and the whole preview area.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_fx);

        // Without a scene there is nothing to build, so the screen shows a hint and finishes.
        // videoView and virtualVideo stay null, so onDestroy skips their cleanup.
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }

        setupTitleBar(R.string.sound_effect);

        previewLayout = (PreviewFrameLayout) findViewById(R.id.rlPreview);
        positionText = (TextView) findViewById(R.id.tvEditorCurrentPos);
        durationText = (TextView) findViewById(R.id.tvEditorDuration);
        seekBar = (SeekBar) findViewById(R.id.sbEditor);
        playStateIcon = (ImageView) findViewById(R.id.ivPlayerState);
        playPauseIcon = (ImageView) findViewById(R.id.playpause);
        videoView = (VirtualVideoView) findViewById(R.id.epvPreview);

        // Makes the preview area clickable so taps on it reach clickListener.
        previewLayout.setClickable(true);
        findViewById(R.id.ivPlayerState).setOnClickListener(clickListener);
        findViewById(R.id.playpause).setOnClickListener(clickListener);
        previewLayout.setOnClickListener(clickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        videoView.setOnPlaybackListener(new VideoFxPlayerListener(this));

        // Kept in editorFragment for onBackPressed and hideFragment.
        replaceFragment(R.id.fragmentParent, editorFragment = ConfirmDialogOwner.create(true));

        virtualVideo = new VirtualVideo();
        AlertDialogHelper.showLoading(VideoFx_Activity.this, R.string.loading);

        // The view is not playing yet, so this only sets the icons to their paused look before the
        // build.
        pausePlayback();

        // The scene and filter are set before build, so the first preview already plays with the
        // chosen filter.
        virtualVideo.reset();
        virtualVideo.addScene(scene);
        virtualVideo.setMusicFilter(MusicFilterType.valueOf(editorState.musicFilter));
        try {
            // If build throws InvalidStateException, the error is printed and playback is not
            // started, leaving the paused icons shown.
            virtualVideo.build(videoView);

            startPlayback();
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

        // Firelog-----------------------------
        fireallitics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        fireallitics.logEvent("VM_EDIT_VIDEOFX_ACT", params);

    }

    @Override
    public void onDestroy() {
        // The view is stopped and cleaned up before the VirtualVideo it plays is released. Both
        // fields are nulled so null-guarded paths such as onPause and applyMusicFilter skip them.
        if (videoView != null) {
            videoView.stop();
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Converted with MiscUtils.s2ms into the millisecond unit that savedPositionMs and
            // seekToPosition use.
            savedPositionMs = MiscUtils.s2ms(videoView.getCurrentPosition());
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, a non-cancelable done dialog is shown instead of restoring
        // playback, and the flag is cleared so the dialog appears once per setting.
        if (Main_activity.isAdShown) {
            final Dialog dialog = new Dialog(this, R.style.AppTheme);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_done, null);

            TextView txtview = view.findViewById(R.id.txt_done);
            txtview.setOnClickListener(new ConfirmExitListener(this));

            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();

            Main_activity.isAdShown = false;
        } else {
            // While the loading dialog is showing, nothing is resumed. Otherwise both branches
            // restore the same way: paused at 12500 ms, the view seeks to 12500, the saved value
            // becomes -1 and playback starts.
            if (AlertDialogHelper.loadingDialog != null) {
                if (AlertDialogHelper.loadingDialog.isShowing()) {
                    return;
                }
                if (savedPositionMs > 0 && videoView != null) {
                    seekToPosition(savedPositionMs);
                    savedPositionMs = -1;
                    startPlayback();
                }
            } else {
                if (savedPositionMs > 0 && videoView != null) {
                    seekToPosition(savedPositionMs);
                    savedPositionMs = -1;
                    startPlayback();
                }
            }

        }

    }


    @Override
    public void onBackPressed() {
        editorFragment.handleBack();
    }

    /**
     * Starts unconditionally and switches both icons to their pause images, then fades out and
     * hides the state icon.
     */
    public void startPlayback() {
        videoView.start();
        playStateIcon.setImageResource(R.drawable.ic_video_pause);
        playPauseIcon.setImageResource(R.drawable.ic_pause);
        playStateIcon.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
        playStateIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Converts milliseconds with MiscUtils.ms2s for the view and writes the same millisecond value
     * to the position label.
     */
    public void seekToPosition(int timeMs) {
        videoView.seekTo(MiscUtils.ms2s(timeMs));
        positionText.setText(formatTime(timeMs));
    }

    /**
     * The pause call is guarded, but the icons are always reset and both made visible. When
     * already paused, this only refreshes the icons.
     */
    public void pausePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        playStateIcon.setImageResource(R.drawable.ic_video_play);
        playPauseIcon.setImageResource(R.drawable.ic_play);
        playStateIcon.setVisibility(View.VISIBLE);
        playPauseIcon.setVisibility(View.VISIBLE);
    }


    ///      interface    ///
    @Override
    public boolean isLocked() {
        // The screen never reports itself locked; setLoading and setControlsEnabled do nothing
        // here.
        return false;
    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void setControlsEnabled(boolean enable) {

    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the title bar's space in the layout.
        findViewById(R.id.titlebar_layout).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void seekTo(int millis) {
        seekToPosition(millis);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void resumePlayback() {
        startPlayback();
    }

    @Override
    public int getCurrentPositionMs() {
        // Both getters convert with MiscUtils.s2ms so callers get milliseconds, matching seekTo.
        return MiscUtils.s2ms(videoView.getCurrentPosition());
    }

    @Override
    public int getDurationMs() {
        return MiscUtils.s2ms(videoView.getDuration());
    }

    @Override
    public SettingsHolder getSettings() {
        return editorState;
    }

    @Override
    public void applyMusicFilter() {
        // Acts only while the view exists. The new filter is set on the VirtualVideo and playback
        // is started if paused so the change is heard.
        if (videoView != null) {
            virtualVideo.setMusicFilter(MusicFilterType.valueOf(editorState.musicFilter));
            if (!videoView.isPlaying()) {
                startPlayback();
            }
        }
    }

    /**
     * Export (the title bar's right button): the clip with the chosen sound effect, at the picked
     * aspect ratio or else the clip's own.
     */
    @Override
    public void onRightClick() {
        pausePlayback();
        // Uses the preview's picked ratio when positive, otherwise the video's own. For 1920x1080
        // that gives 1.777…; the float cast avoids integer division, which would give 1.
        float ratio = previewLayout.aspectRatio > 0 ? (float) previewLayout.aspectRatio
                : videoView.getVideoWidth() / (float) videoView.getVideoHeight();
        // A new exporter is made on each export and kept in the exporter field.
        exporter = new VideoExporter(this, new VideoSetupCallback(this));
        exporter.exportWithType(1, ratio, true);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    @Override
    public void showAspectRatio() {
        // The view is stopped before the picker opens. The picker is given the video's own
        // width/height ratio, computed as in onRightClick.
        videoView.stop();
        new AspectRatioPicker(VideoFx_Activity.this, new AspectRatioListener(this)).show(
                1, videoView.getVideoWidth() / (float) videoView.getVideoHeight(), true
        );
    }

    @Override
    public void hideFragment() {
        // Dismisses the fragment created in onCreate.
        editorFragment.dismiss();
    }
}
