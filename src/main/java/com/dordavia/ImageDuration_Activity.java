/*
 * Plays the first media of the passed scene and lets a seek bar set how long that photo lasts. A
 * bar progress p stands for (p + 1) / 10 seconds, the same mapping on load, while dragging and on
 * release. Dragging only changes the label and pauses playback; letting go writes the new length
 * to the media and rebuilds the preview. The export gets its project from an
 * AddImageSceneConfigurer, not from this activity.
 */
package com.dordavia;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.valnotec.master.R;

import app.editor.AddImageSceneConfigurer;
import app.editor.PlayPauseClickListener2;
import app.editor.VideoExporter;

/**
 * Sets how long a photo clip ("intent_extra_scene") lasts, 0.1 s to 10 s in tenths, plays it and
 * exports it (export type 6).
 */
public class ImageDuration_Activity extends BaseActivity {
    public Scene scene;
    public MediaObject media;
    public VirtualVideo virtualVideo;
    public VirtualVideoView player;
    public TextView playButton;
    public TextView durationText;
    public SeekBar durationBar;
    public VideoExporter exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_duration);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        // Leaving here leaves virtualVideo null, so onDestroy skips cleanup.
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        media = scene.getAllMedia().get(0);
        setupTitleBar(R.string.image_duration_title);
        player = (VirtualVideoView) findViewById(R.id.vvImageDuration);
        ((PreviewFrameLayout) findViewById(R.id.pflImageDuration)).setAspectRatio(media.getWidth() / (float) media.getHeight());
        playButton = (TextView) findViewById(R.id.tvImageDurationPlay);
        playButton.setOnClickListener(new PlayPauseClickListener2(this));
        durationText = (TextView) findViewById(R.id.tvImageDuration);
        durationBar = (SeekBar) findViewById(R.id.sbImageDuration);
        // Inverse of the (p + 1) / 10 mapping: a 2.5 s photo gives round(25) - 1 = 24, and
        // progress 0 means 0.1 s, never zero.
        durationBar.setProgress(Math.round(media.getDuration() * 10) - 1);
        // Shown directly because the bar's listener is attached only on the next line, so setting
        // the progress above does not update the label.
        showDuration(media.getDuration());
        durationBar.setOnSeekBarChangeListener(new DurationChangeListener(this));
        virtualVideo = new VirtualVideo();
        rebuildPreview();
    }

    public void showDuration(float seconds) {
        // The float seconds go into the image_duration_value format string.
        durationText.setText(getString(R.string.image_duration_value, seconds));
    }

    public void rebuildPreview() {
        // The player is reset before the scene is added again, so the rebuilt preview picks up the
        // media's new duration.
        player.reset();
        virtualVideo.addScene(scene);
        virtualVideo.build(player);
    }

    public void startPlayback() {
        player.start();
        playButton.setText(R.string.clip_tool_pause);
    }

    public void pausePlayback() {
        player.pause();
        playButton.setText(R.string.clip_tool_play);
    }

    @Override
    public void onRightClick() {
        pausePlayback();
        // The exporter's project comes from AddImageSceneConfigurer, since this activity is not a
        // configurer itself.
        exporter = new VideoExporter(this, new AddImageSceneConfigurer(this));
        exporter.exportWithType(6, media.getWidth() / (float) media.getHeight(), true);
    }

    @Override
    public void onDestroy() {
        if (virtualVideo != null) {
            player.cleanUp();
            virtualVideo.release();
        }
        super.onDestroy();
    }

    /** Shows the duration while dragging; the photo takes it when the thumb is let go. */
    public static class DurationChangeListener implements SeekBar.OnSeekBarChangeListener {
        public final ImageDuration_Activity activity;

        public DurationChangeListener(ImageDuration_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the label follows the thumb: progress 14 shows 1.5 s, while the photo keeps its
            // old length until release.
            activity.showDuration((progress + 1) / 10f);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback stops while the thumb is held, so the preview does not keep playing at the
            // old length.
            activity.pausePlayback();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Written to the media once per drag, on release, and followed by a single rebuild.
            activity.media.setIntrinsicDuration((seekBar.getProgress() + 1) / 10f);
            activity.rebuildPreview();
        }
    }
}
