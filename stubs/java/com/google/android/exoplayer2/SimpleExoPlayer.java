// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served here): SimpleExoPlayer hands
// playback on to android.media.MediaPlayer. One window (the prepared source); states, play/pause,
// seek, surface and the listener calls follow ExoPlayer's public contract. Only called members.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    /** Renderer layout of the default renderers factory that matters here: video, then audio. */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback();

    private MediaPlayer mediaPlayer;
    private MediaSource mediaSource;
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingPositionMs = -1;
    private int videoWidth;
    private int videoHeight;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    /** Starts loading the source; STATE_BUFFERING until MediaPlayer is prepared, then STATE_READY. */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (prepared && pendingPositionMs < 0) {
            pendingPositionMs = mediaPlayer.getCurrentPosition();
        }
        releaseMediaPlayer();
        if (resetPosition) {
            pendingPositionMs = -1;
        }
        this.mediaSource = mediaSource;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new PreparedListener());
        player.setOnVideoSizeChangedListener(new SizeListener());
        player.setOnCompletionListener(new CompletionListener());
        player.setOnErrorListener(new ErrorListener());
        attachSurface();
        try {
            player.setDataSource(context, mediaSource.getUri(), mediaSource.getHeaders());
            player.prepareAsync();
            setState(STATE_BUFFERING);
        } catch (Exception e) {
            releaseMediaPlayer();
            setState(STATE_IDLE);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    /**
     * windowIndex is ignored, since only one window (the prepared source) exists.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
            }
        } else {
            pendingPositionMs = positionMs;
        }
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return Math.max(0, pendingPositionMs);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /** Renders into the holder's surface while it exists (null clears the surface). */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        surface = null;
        if (holder != null) {
            holder.addCallback(surfaceCallback);
            Surface holderSurface = holder.getSurface();
            surface = holderSurface != null && holderSurface.isValid() ? holderSurface : null;
        }
        attachSurface();
    }

    public void setVideoTextureView(TextureView textureView) {
        setVideoSurfaceHolder(null);
        // The texture is read only once, so the surface stays null if the texture is not yet
        // available. No SurfaceTextureListener is set, unlike ExoPlayer, which follows the
        // texture's availability.
        SurfaceTexture texture = textureView == null ? null : textureView.getSurfaceTexture();
        surface = texture == null ? null : new Surface(texture);
        attachSurface();
    }

    /**
     * Selections are guessed, not read from the media. Video counts as selected only once a size
     * above zero is known, and audio always counts once prepared, so a silent file still reports
     * an audio track.
     */
    public TrackSelectionArray getCurrentTrackSelections() {
        TrackSelection[] selections = new TrackSelection[RENDERER_TYPES.length];
        if (prepared) {
            if (videoWidth > 0 && videoHeight > 0) {
                selections[0] = new RendererTrack();
            }
            selections[1] = new RendererTrack();
        }
        return new TrackSelectionArray(selections);
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    /** Stops loading and playing; the player goes back to STATE_IDLE (reset also forgets the source). */
    public void stop(boolean reset) {
        releaseMediaPlayer();
        if (reset) {
            mediaSource = null;
            pendingPositionMs = -1;
        }
        setState(STATE_IDLE);
    }

    public void release() {
        releaseMediaPlayer();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        surface = null;
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            player.release();
        }
    }

    private void attachSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    private final class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            if (pendingPositionMs > 0) {
                mp.seekTo((int) pendingPositionMs);
            }
            pendingPositionMs = -1;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            TrackSelectionArray selections = getCurrentTrackSelections();
            // Listeners get an empty TrackGroupArray, not the track groups ExoPlayer would list.
            for (EventListener listener : listeners) {
                listener.onTracksChanged(TrackGroupArray.EMPTY, selections);
            }
            if (playWhenReady) {
                mp.start();
            }
            setState(STATE_READY);
        }
    }

    private final class SizeListener implements MediaPlayer.OnVideoSizeChangedListener {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            for (VideoListener listener : videoListeners) {
                // Rotation 0 and pixel ratio 1 are fixed values, since MediaPlayer reports
                // neither.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        }
    }

    private final class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mediaPlayer) {
                setState(STATE_ENDED);
            }
        }
    }

    private final class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // An error only drops the player back to STATE_IDLE, and unlike ExoPlayer, no error
            // callback reaches the listeners. Returning true marks the error as handled, so
            // MediaPlayer does not also call onCompletion.
            if (mp == mediaPlayer) {
                releaseMediaPlayer();
                setState(STATE_IDLE);
            }
            return true;
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surface = holder.getSurface();
            attachSurface();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surface = null;
            attachSurface();
        }
    }

    private static final class RendererTrack implements TrackSelection {
    }
}
