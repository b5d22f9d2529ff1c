/*
 * Plays the incoming scene's first clip and changes its speed from the drag picker. The picked
 * speed is written onto that media and the preview is rebuilt from the whole scene. onCreate
 * closes the screen early when there is no scene or no media, and the listeners and onRightClick
 * rely on scene, media, player and virtualVideo having been set. PlayClickListener toggles
 * playback and the button label. SpeedTouchListener applies the new speed when a drag ends, and
 * the right title button pauses and exports.
 */
package com.dordavia;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.ui.DragItemScrollView;
import com.valnotec.master.R;

import app.editor.AddSceneConfigurer;
import app.editor.TouchAlphaListener;
import app.editor.VideoExporter;

/**
 * Plays one clip ("intent_extra_scene") at the speed picked on the row of speeds (each step to the
 * right doubles it, the middle one is the clip's own), and exports it at that speed.
 */
public class VideoSpeed_Activity extends BaseActivity {
    public Scene scene;
    public MediaObject media;
    public VirtualVideo virtualVideo;
    public VirtualVideoView player;
    public PreviewFrameLayout previewLayout;
    public DragItemScrollView speedPicker;
    public TextView playButton;
    public VideoExporter exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_speed);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        // With no scene or an empty media list the screen closes at once, and the return stops
        // onCreate before any field below is set.
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        // Only the first media's speed is read and changed, even when the scene holds more clips.
        media = scene.getAllMedia().get(0);
        setupTitleBar(R.string.speed_title);
        player = (VirtualVideoView) findViewById(R.id.vvSpeed);
        previewLayout = (PreviewFrameLayout) findViewById(R.id.pflSpeed);
        previewLayout.setAspectRatio(media.getWidth() / (float) media.getHeight());
        playButton = (TextView) findViewById(R.id.tvSpeedPlay);
        playButton.setOnClickListener(new PlayClickListener(this));
        playButton.setOnTouchListener(new TouchAlphaListener(this));
        findViewById(R.id.btnRight).setOnTouchListener(new TouchAlphaListener(this));
        speedPicker = (DragItemScrollView) findViewById(R.id.dragSpeed);
        speedPicker.setOnTouchListener(new SpeedTouchListener(this));
        virtualVideo = new VirtualVideo();
        rebuildPreview();
    }

    /** The speed of the picked step: the middle step is 1, each step to the right doubles it. */
    public float pickedSpeed() {
        // For the middle index, 5 labels give ceil(2.5) - 1 = 2, so index 0 yields 2^-2 = 0.25 and
        // index 4 yields 2^2 = 4. With an even count such as 4, the middle is index 1, left of
        // centre.
        int middle = (int) (Math.ceil(speedPicker.labels.length / 2.0) - 1);
        return (float) Math.pow(2, speedPicker.selectedIndex - middle);
    }

    public void rebuildPreview() {
        // The view is reset before the scene is added and built again, so the new speed plays in a
        // freshly built preview.
        player.reset();
        virtualVideo.addScene(scene);
        virtualVideo.build(player);
    }

    public void pausePlayback() {
        player.pause();
        playButton.setText(R.string.clip_tool_play);
    }

    @Override
    public void onRightClick() {
        pausePlayback();
        exporter = new VideoExporter(this, new AddSceneConfigurer(this, scene));
        exporter.exportWithType(0, media.getWidth() / (float) media.getHeight(), true);
    }

    @Override
    public void onDestroy() {
        // virtualVideo is still null when onCreate returned early, and then player was never
        // looked up either, so both clean-up calls are skipped.
        if (virtualVideo != null) {
            player.cleanUp();
            virtualVideo.release();
        }
        super.onDestroy();
    }

    public static class PlayClickListener implements View.OnClickListener {
        public final VideoSpeed_Activity activity;

        public PlayClickListener(VideoSpeed_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // pausePlayback also puts the label back to play, so the next tap takes the start
            // branch.
            if (activity.player.isPlaying()) {
                activity.pausePlayback();
            } else {
                activity.player.start();
                activity.playButton.setText(R.string.clip_tool_pause);
            }
        }
    }

    /** Lets the picker take the touch; once the finger is up the clip takes the picked speed. */
    public static class SpeedTouchListener implements View.OnTouchListener {
        public final VideoSpeed_Activity activity;

        public SpeedTouchListener(VideoSpeed_Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The picker gets the event itself so it still scrolls and selects. Returning true
            // consumes the event here.
            v.onTouchEvent(event);
            // The preview is rebuilt only when the finger lifts and the step changed. Speeds are
            // powers of two, which floats hold exactly, so the != test does not misfire on
            // rounding.
            if (event.getAction() == MotionEvent.ACTION_UP && activity.media.getSpeed() != activity.pickedSpeed()) {
                activity.media.setSpeed(activity.pickedSpeed());
                activity.rebuildPreview();
            }
            return true;
        }
    }
}
