package com.dordavia;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.valnotec.master.R;

import app.collage.EffectPlaybackHandler;
import app.editor.EffectPlayerListener;
import app.editor.EffectSeekListener;
import app.editor.VideoExporter;

/**
 * Lays time effects (slow motion, reverse) on one clip ("intent_extra_scene"): while an effect
 * button is held the clip plays and the effect covers what plays; the time bar seeks. The export
 * (export type 5) carries every effect laid.
 */
public class Effect_Activity extends BaseActivity implements VideoExporter.VideoConfigurer {
    public Scene scene;
    public MediaObject media;
    public VirtualVideo virtualVideo;
    public VirtualVideoView player;
    /** The effects laid on the clip, and the one held. */
    public EffectPlaybackHandler effectHandler = new EffectPlaybackHandler();
    /** The last position reported (s); -1 until one comes after preparing. */
    public float lastPosition = -1;
    /** Playing once from the play button: going back to the start (a loop) stops it. */
    public boolean playingOnce;
    /** The time bar (ms). */
    public SeekBar seekBar;
    /** The clip's duration (ms). */
    public int durationMs;
    /** The clip's duration, as text. */
    public TextView durationText;
    public PreviewFrameLayout previewFrame;
    public TextView playButton;
    public VideoExporter exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        media = scene.getAllMedia().get(0);
        setupTitleBar(R.string.effect_title);
        previewFrame = (PreviewFrameLayout) findViewById(R.id.pflEffect);
        player = (VirtualVideoView) findViewById(R.id.vvEffect);
        player.setOnPlaybackListener(new EffectPlayerListener(this));
        seekBar = (SeekBar) findViewById(R.id.sbEffect);
        seekBar.setOnSeekBarChangeListener(new EffectSeekListener(this));
        durationText = (TextView) findViewById(R.id.tvEffectDuration);
        playButton = (TextView) findViewById(R.id.tvEffectPlay);
        playButton.setOnClickListener(new PlayClickListener(this));
        findViewById(R.id.tvEffectSlow).setOnTouchListener(new EffectHoldListener(this, EffectType.SLOW));
        findViewById(R.id.tvEffectReverse).setOnTouchListener(new EffectHoldListener(this, EffectType.REVERSE));
        virtualVideo = new VirtualVideo();
        rebuildPreview();
    }

    /** Prepares the preview again, with every effect laid so far. */
    public void rebuildPreview() {
        player.reset();
        configure(virtualVideo);
        virtualVideo.build(player);
    }

    @Override
    public void configure(VirtualVideo video) {
        video.addScene(scene);
        for (EffectInfo effect : effectHandler.effects) {
            video.addEffect(effect);
        }
    }

    public void startPlayback() {
        // After the clip has played to the end, playing starts again at the beginning.
        if (effectHandler.completed) {
            player.seekTo(0);
            effectHandler.completed = false;
        }
        player.start();
        playButton.setText(R.string.clip_tool_pause);
    }

    /** Pauses the player. */
    public void pausePlayer() {
        player.pause();
    }

    /** Shows the stopped state. */
    public void showStopped() {
        playButton.setText(R.string.clip_tool_play);
    }

    @Override
    public void onRightClick() {
        pausePlayer();
        showStopped();
        exporter = new VideoExporter(this, this);
        // The clip is exported at the media's own proportion.
        exporter.exportWithType(5, media.getWidth() / (float) media.getHeight(), true);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate left early on a missing clip.
        if (virtualVideo != null) {
            player.cleanUp();
            virtualVideo.release();
        }
        super.onDestroy();
    }

    public static class PlayClickListener implements View.OnClickListener {
        public final Effect_Activity activity;

        public PlayClickListener(Effect_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.player.isPlaying()) {
                // A pause from the button ends the play-once mode, so a later loop does not count.
                activity.playingOnce = false;
                activity.pausePlayer();
                activity.showStopped();
            } else {
                activity.playingOnce = true;
                activity.startPlayback();
            }
        }
    }

    /** Holding the button plays the clip under the effect; letting go ends the effect's range. */
    public static class EffectHoldListener implements View.OnTouchListener {
        public final Effect_Activity activity;
        public final EffectType type;

        public EffectHoldListener(Effect_Activity activity, EffectType type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Playing under a held effect is not play-once, so a loop does not stop it.
                activity.playingOnce = false;
                activity.startPlayback();
                // The effect's range starts where the player is when the button goes down.
                activity.effectHandler.begin(type, activity.player.getCurrentPosition());
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.effectHandler.end();
                activity.pausePlayer();
                activity.showStopped();
                // The position is read before the rebuild, which prepares the player again, and
                // the view seeks back to it after.
                float position = activity.player.getCurrentPosition();
                activity.rebuildPreview();
                activity.player.seekTo(position);
            }
            // Taking the down event is needed for the up or cancel that ends the effect to come
            // here too.
            return true;
        }
    }
}
