/*
 * Builds a single centred text button in code and keeps its label in step with the player's
 * play-when-ready flag through updateAll. A click flips that flag and calls show(), which restarts
 * the auto-hide; hideAction is the one posted runnable that both show() and hide() cancel.
 */
package com.dordavia.ui.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.valnotec.master.R;

/**
 * The player's overlay control: a play/pause button over the video. show() keeps it on screen
 * for showTimeoutMs (0 or less: until hide()), and it follows the player through componentListener.
 */
public class PlaybackControlView extends FrameLayout {
    /**
     * Read on each show() call, so a new value applies from the next show.
     */
    public int showTimeoutMs = 5000;
    /**
     * May stay null; updateAll then shows the play label, and a click changes nothing but the
     * timer.
     */
    public Player player;
    public final ComponentListener componentListener = new ComponentListener();
    public final TextView playPauseButton;
    public final Runnable hideAction = new HideAction();

    public PlaybackControlView(Context context, AttributeSet attrs) {
        // The attributes belong to the enclosing player view, so they are not applied here.
        super(context);
        playPauseButton = new TextView(context);
        playPauseButton.setId(R.id.exo_play_pause);
        playPauseButton.setTextColor(0xFFFFFFFF);
        playPauseButton.setBackgroundColor(0x99000000);
        playPauseButton.setPadding(32, 16, 32, 16);
        playPauseButton.setOnClickListener(new PlayPauseClick());
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updateAll();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        updateAll();
        // Drops a hide posted by an earlier show, so each show restarts the full timeout instead
        // of hiding early.
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    public void hide() {
        removeCallbacks(hideAction);
        setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void updateAll() {
        // Example: playWhenReady true shows the pause text; false, or no player, shows play.
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setText(playing ? R.string.exo_pause : R.string.exo_play);
    }

    public final class ComponentListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateAll();
        }
    }

    public final class PlayPauseClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (player != null) {
                player.setPlayWhenReady(!player.getPlayWhenReady());
            }
            // Runs after the toggle, so the label is refreshed at once and the hide timer starts
            // again.
            show();
        }
    }

    public final class HideAction implements Runnable {
        @Override
        public void run() {
            hide();
        }
    }
}
