/*
 * The shared playback contract: callers register listeners through the three setters.
 * PlayerListener is an abstract class whose methods do nothing by default, so a listener overrides
 * only the events it needs.
 */
package com.alvaza;

/**
 * Playback API shared by VirtualVideoView and VirtualAudio. Times are in seconds.
 */
public interface PlayerControl {
    void build();

    float getDuration();

    float getCurrentPosition();

    void seekTo(float s);

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void reset();

    void setOnPlaybackListener(PlayerListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnInfoListener(OnInfoListener listener);

    abstract class PlayerListener {
        public void onPlayerPrepared() {
        }

        public boolean onPlayerError(int what, int extra) {
            // Returns false unless overridden.
            return false;
        }

        /**
         * The three-argument form delegates to the two-argument one, so a listener that overrides
         * only the shorter form still receives errors that carry a message.
         */
        public boolean onPlayerError(int what, int extra, String message) {
            return onPlayerError(what, extra);
        }

        public void onPlayerCompletion() {
        }

        public void onGetCurrentPosition(float position) {
        }
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra, Object obj);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(float position);
    }
}
