/*
 * Wraps video playback behind one API that drives either a native engine, used whenever
 * m_nNativeContext is nonzero, or the android.media.MediaPlayer held in m_mpSDK, and lets a
 * natively prepared player draw its video into a target rectangle and join an audio mix through
 * RecorderManager. setDataSource must come first: it calls setup, which builds the EventHandler
 * and passes a weak reference of this player to native_setup, and only then hands the source to
 * whichever engine is active. Native events come back through postEventFromNative as Messages on
 * the handler's looper, while the system player reports through SystemPlayerListener; both paths
 * update the video size and call the registered listeners. A progress Runnable reports the
 * position every 300 ms from start until pause, stop, reset, release, playback completion or a
 * native error removes it.
 */
package com.alvaza.recorder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ExtMediaPlayer {
    /**
     * The codes EventHandler acts on are MEDIA_PREPARED, MEDIA_PLAYBACK_COMPLETE,
     * MEDIA_SET_VIDEO_SIZE, MEDIA_INFO and MEDIA_ERROR, with MEDIA_NOP explicitly ignored; for
     * MEDIA_INFO and MEDIA_ERROR the message's arg1 and arg2 go to the listener unchanged.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_PREPARED = 1;
    public static final int MEDIA_PLAYBACK_COMPLETE = 2;
    public static final int MEDIA_BUFFERING_UPDATE = 3;
    public static final int MEDIA_SEEK_COMPLETE = 4;
    public static final int MEDIA_SET_VIDEO_SIZE = 5;
    public static final int MEDIA_ERROR = 100;
    public static final int MEDIA_INFO = 200;
    public static final int MEDIA_TIMED_TEXT = 99;
    public final static int MEDIA_NOP = 0;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final String TAG = "ExtMediaPlayer";
    /**
     * Shared by all instances: each native MEDIA_PREPARED passes the current value to
     * setAudioMixIndex and then increments it, so the first player prepared gets 1, the second 2,
     * and so on.
     */
    static public int audioMixIndex = 1;
    /**
     * Reports getCurrentPosition to iProgress, then reschedules itself 300 ms later on m_hlrEvent.
     * Removing any pending copy before posting means two chains, such as those from repeated start
     * calls, collapse into one on the next tick. With no handler it runs once and stops.
     */
    public Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (iProgress != null) {
                iProgress.onProgress(getCurrentPosition());
            }
            if (null != m_hlrEvent) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
                m_hlrEvent.postDelayed(mProgressRunnable, 300);
            }
        }
    };
    /**
     * Both dimensions start at 1 and return to 1 through resetVideoSize; they are replaced by the
     * native prepare and size-change events or by the system player's onPrepared.
     */
    public int mVideoWidth = 1;
    public int mVideoHeight = 1;
    /**
     * Gates setMixVideoTarget and setMixVideoTargetOff. In this class it is set only when the
     * native engine reports MEDIA_PREPARED and cleared by reset, release and MEDIA_ERROR, so the
     * system-player path never enables mixing.
     */
    public boolean bCanSetMix = false;
    public long m_nNativeContext; // accessed by native methods
    public EventHandler m_hlrEvent;
    public OnPreparedListener mOnPreparedListener;
    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public OnCompletionListener mOnCompletionListener;
    public OnInfoListener mOnInfoListener;
    public OnErrorListener mOnErrorListener;
    public SurfaceHolder mSHolder;
    public Surface m_sufacePlayer;
    public OnProgressListener iProgress;
    /**
     * Created eagerly for every instance; each method uses it only when m_nNativeContext is 0.
     */
    public MediaPlayer m_mpSDK = new MediaPlayer();
    public boolean mMute = false;
    /**
     * Read only in setDataSource, so setEnableDropFrame must be called before the source is set
     * for the flag to reach the native engine.
     */
    public boolean m_bDropFrameEnabled;
    public boolean m_libChecking;

    /**
     * Creating the Handler and calling native_setup are deferred until setDataSource calls setup.
     */
    public ExtMediaPlayer() {
        native_init();
    }

    /**
     * Entry point for native events. mediaplayer_ref is the WeakReference given to native_setup,
     * so a player that has already been collected yields null and the event is dropped. Otherwise
     * the values are wrapped in a Message and handled later on the handler's looper thread.
     * Without a handler the event is dropped as well.
     */
    public static void postEventFromNative(Object mediaplayer_ref, int what, int arg1, int arg2, Object obj) {
        ExtMediaPlayer mp = (ExtMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return;
        }
        if (mp.m_hlrEvent != null) {
            Message m = mp.m_hlrEvent.obtainMessage(what, arg1, arg2, obj);
            mp.m_hlrEvent.sendMessage(m);
        }
    }

    public static synchronized native boolean native_getSnapshot(long time, Bitmap bmp, boolean bfull);

    public static final native void native_init();

    // The message itself is not written anywhere
    private void logd(String message) {
        RecorderManager.getInstance().isDebugEnabled();
    }

    /**
     * Short-circuits to false without a native context, so the static native snapshot call is
     * reached only while the native engine is in use.
     */
    private boolean getSnapshot(long time, Bitmap bmp, boolean bfull) {
        return m_nNativeContext != 0 && native_getSnapshot(time, bmp, bfull);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    private void setVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    /**
     * Register a callback to be invoked when media file is loaded and ready to go.
     */
    public final void setPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been reached during playback.
     *
     * @param listener the callback that will be run
     */
    public final void setCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or setup.
     *
     * @param listener the callback that will be run
     */
    public final void setErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Reads from the active engine, or returns -1 when neither engine exists; getDuration returns
     * 0 in that case instead.
     */
    public final int getCurrentPosition() {
        if (m_nNativeContext != 0) {
            return native_getCurrentPosition();
        } else {
            return m_mpSDK != null ? m_mpSDK.getCurrentPosition() : -1;
        }
    }

    private native int native_getCurrentPosition();

    private void setAudioStreamType(int streamtype) {
        if (m_mpSDK != null) {
            m_mpSDK.setAudioStreamType(streamtype);
        }
    }

    /**
     * Clears the mix permission and stops progress reports before resetting the engine, then
     * restores the 1×1 size. Listeners and the handler are kept, so the player can take a new
     * setDataSource.
     */
    public final void reset() {
        logd("reset");
        bCanSetMix = false;
        if (null != m_hlrEvent) {
            m_hlrEvent.removeCallbacks(mProgressRunnable);
        }
        if (m_nNativeContext != 0) {
            native_reset();
        } else if (m_mpSDK != null) {
            m_mpSDK.reset();
        }
        resetVideoSize();
    }

    private native void native_reset();

    public final void setAutoRepeat(boolean repeat) {
        native_setAutoRepeat(repeat);
    }

    private native void native_setAutoRepeat(boolean repeat);

    public final void setEnableDropFrame(boolean bEnable) {
        m_bDropFrameEnabled = bEnable;
    }

    private native void native_enableDropFrame(boolean bEnable);

    public final void setTimeRange(int start, int end) {
        native_setTimeRange(start, end);
    }

    private native void native_setTimeRange(int start, int end);

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * False when neither engine exists.
     */
    public final boolean isPlaying() {
        if (m_nNativeContext != 0) {
            return native_isPlaying();
        } else {
            return m_mpSDK != null && m_mpSDK.isPlaying();
        }
    }

    private native boolean native_isPlaying();

    /**
     * Order matters here: the player leaves RecorderManager and every listener is cleared before
     * the engine is released, so any event still queued on the handler finds no listener to call
     * and cannot re-register the player. After that the progress chain is removed and the surface
     * references are dropped.
     */
    public void release() {
        logd("release");
        resetVideoSize();
        RecorderManager.getInstance().removePlayer(this);
        bCanSetMix = false;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnPreparedListener = null;
        mOnVideoSizeChangedListener = null;
        iProgress = null;
        if (m_nNativeContext != 0) {
            native_release();
        } else {
            if (null != m_mpSDK) {
                m_mpSDK.release();
            }
        }
        if (null != m_hlrEvent) {
            m_hlrEvent.removeCallbacks(mProgressRunnable);
        }
        m_sufacePlayer = null;
        mSHolder = null;
        System.gc();
    }

    private native void native_release();

    public final void seekTo(int msec) {
        logd("seekTo:" + msec);
        if (m_nNativeContext != 0) {
            native_seekTo(msec);
        } else if (m_mpSDK != null) {
            m_mpSDK.seekTo(msec);
        }
    }

    private native void native_seekTo(int msec);

    /**
     * Both engines stop and then cancel progress reporting; with neither engine present, nothing
     * happens, not even the callback removal.
     */
    public final void stop() {
        logd("stop");
        if (m_nNativeContext != 0) {
            native_stop();
            if (null != m_hlrEvent) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
            }
        } else if (m_mpSDK != null) {
            m_mpSDK.stop();
            if (null != m_hlrEvent) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
            }
        }
    }

    private native void native_stop();

    public final void pause() {
        logd("pause");
        if (m_nNativeContext != 0) {
            native_pause();
            if (null != m_hlrEvent) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
            }
        } else if (m_mpSDK != null) {
            m_mpSDK.pause();
            if (null != m_hlrEvent) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
            }
        }
    }

    private native void native_pause();

    /**
     * Only the native engine takes a rate range; with the system player the call has no effect.
     */
    public final void setRateRange(long fps, long maxFps, float rate) {
        if (m_nNativeContext != 0) {
            native_setRateRange(fps, maxFps, rate);
        }
    }

    private native void native_setRateRange(long fps, long maxFps, float rate);

    /**
     * Starts the engine and schedules the first progress report after 100 ms; from then on
     * mProgressRunnable repeats every 300 ms. Nothing is scheduled while m_hlrEvent is null, as it
     * is before setDataSource has run.
     */
    public final void start() {
        logd("start");
        if (m_nNativeContext != 0) {
            native_start();
            if (null != m_hlrEvent) {
                m_hlrEvent.postDelayed(mProgressRunnable, 100);
            }
        } else if (m_mpSDK != null) {
            m_mpSDK.start();
            if (null != m_hlrEvent) {
                m_hlrEvent.postDelayed(mProgressRunnable, 100);
            }
        }
    }

    private native void native_start();

    public final int getDuration() {
        if (m_nNativeContext != 0) {
            return native_getDuration();
        } else {
            return m_mpSDK != null ? m_mpSDK.getDuration() : 0;
        }
    }

    private native int native_getDuration();

    /**
     * Completion arrives later: through MEDIA_PREPARED on the handler for the native engine, or
     * through SystemPlayerListener.onPrepared, which only setDataSource registers, for the system
     * player.
     */
    public final void prepareAsync() {
        if (m_nNativeContext != 0) {
            native_prepareAsync();
        } else if (m_mpSDK != null) {
            m_mpSDK.prepareAsync();
        }
    }

    private native void native_prepareAsync();

    /**
     * The surface is kept in m_sufacePlayer whichever engine is active, and release clears it.
     */
    public final void setSurface(Surface surface) {
        m_sufacePlayer = surface;
        if (m_nNativeContext != 0) {
            native_setVideoSurface(surface);
        } else {
            if (null != m_mpSDK) {
                m_mpSDK.setSurface(surface);
            }
        }
    }

    private native void native_setVideoSurface(Surface surface);

    /**
     * For the native engine a null holder detaches video by passing a null Surface; the system
     * player receives the holder itself.
     */
    public final void setDisplay(SurfaceHolder holder) {
        mSHolder = holder;
        if (m_nNativeContext != 0) {
            if (holder == null) {
                native_setVideoSurface(null);
            } else {
                native_setVideoSurface(holder.getSurface());
            }
        } else {
            if (null != m_mpSDK) {
                m_mpSDK.setDisplay(holder);
            }
        }
    }

    private final native void native_setup(Object MediaPlayer_this, boolean bchecked);

    private final void resetVideoSize() {
        mVideoWidth = 1;
        mVideoHeight = 1;
    }

    /**
     * Binds the EventHandler to the calling thread's looper, or to the main looper when the caller
     * has none, so listener callbacks for native events run on that thread. Every setDataSource
     * call runs this, so each new source gets a fresh handler. native_setup then receives a weak
     * reference to this player, which comes back in postEventFromNative, along with the debug flag
     * from RecorderManager.
     */
    private void setup() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            m_hlrEvent = new EventHandler(this, looper);
        } else {
            if ((looper = Looper.getMainLooper()) != null) {
                m_hlrEvent = new EventHandler(this, looper);
            } else {
                m_hlrEvent = null;
            }
        }
        native_setup(new WeakReference<>(this), RecorderManager.getInstance().isDebugEnabled());
    }

    private boolean useSystem() {
        return m_nNativeContext == 0;
    }

    public final void setDataSource(String path) throws IOException {
        setDataSource(path, false);
    }

    /**
     * Trims the path and runs setup before testing m_nNativeContext, so the engine choice follows
     * native_setup. The native path first applies the stored drop-frame flag. The system path
     * registers one SystemPlayerListener for prepared, completion and error events, because
     * EventHandler ignores every message when there is no native context. path must not be null,
     * since trim is called on it.
     */
    private void setDataSource(String path, boolean bGIF) throws IOException {
        String spath = path.trim();
        setup();
        if (m_nNativeContext != 0) {
            native_enableDropFrame(m_bDropFrameEnabled);
            native_setDataSource(spath);
        } else {
            if (m_mpSDK != null) {
                m_mpSDK.setDataSource(spath);
                SystemPlayerListener listener = new SystemPlayerListener();
                m_mpSDK.setOnPreparedListener(listener);
                m_mpSDK.setOnCompletionListener(listener);
                m_mpSDK.setOnErrorListener(listener);
            }
        }
    }

    private native void native_setDataSource(String path);

    /**
     * Does nothing until a native prepare has set bCanSetMix. A rectangle with positive width and
     * height turns drawing on; for example, RectF(10, 20, 110, 70) draws at left 10, top 20 with
     * width 100 and height 50, and registers the player with RecorderManager. A null or empty
     * rectangle turns drawing off with zero geometry and unregisters the player.
     */
    public final void setMixVideoTarget(RectF target, boolean bThread) {
        if (bCanSetMix) {
            if (target != null && target.width() > 0 && target.height() > 0) {
                native_setVideoMixTarget(true, target.left, target.top, target.width(), target.height(), bThread);
                RecorderManager.getInstance().addPlayer(this);
            } else {
                native_setVideoMixTarget(false, 0, 0, 0, 0, false);
                RecorderManager.getInstance().removePlayer(this);
            }
        }
    }

    public final void setMixVideoTarget(RectF target) {
        setMixVideoTarget(target, false);
    }

    private native void native_setVideoMixTarget(boolean bDraw, float left, float top, float width, float height, boolean bThread);

    /**
     * Called automatically with the shared counter on each native prepare; a later call replaces
     * that index.
     */
    public void setAudioMixIndex(int index) {
        native_setAudioMixIndex(index);
    }

    private native void native_setAudioMixIndex(int index);

    /**
     * Like setMixVideoTarget, this is ignored until bCanSetMix is true.
     */
    public final void setMixVideoTargetOff(float off) {
        if (bCanSetMix) {
            native_setVideoMixTargetOff(off);
        }
    }

    private native void native_setVideoMixTargetOff(float off);

    /**
     * mMute keeps the last requested state, and the request goes to the native engine whichever
     * engine is active.
     */
    public final void setMute(boolean ismute) {
        mMute = ismute;
        native_mute(mMute);
    }

    private native void native_mute(boolean ismute);

    private final native void native_finalize();

    /**
     * Native cleanup at garbage collection runs only while a native context exists.
     */
    public void finalize() {
        if (m_nNativeContext != 0) {
            native_finalize();
        }
    }

    /**
     * Receives getCurrentPosition from mProgressRunnable on the handler's thread, about every 300
     * ms while playing.
     */
    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(ExtMediaPlayer mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked when the preparation has been done.
     */
    public interface OnPreparedListener {
        void onPrepared(ExtMediaPlayer mp);
    }

    /**
     * Called only for native MEDIA_SET_VIDEO_SIZE events, after mVideoWidth and mVideoHeight are
     * updated; its setter is private.
     */
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ExtMediaPlayer mp, int width, int height);
    }

    /**
     * Interface definition of a callback to be invoked when playback of a media source has completed.
     */
    public interface OnCompletionListener {
        void onCompletion(ExtMediaPlayer mp);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some info and/or warning about the media or
     * its playback.
     */
    public interface OnInfoListener {
        /**
         * EventHandler ignores the returned boolean.
         */
        boolean onInfo(ExtMediaPlayer mp, int what, int extra);
    }

    /**
     * Interface definition of a callback to be invoked when an error occurs during playback or setup.
     */
    public interface OnErrorListener {
        /**
         * For the system player the return value becomes MediaPlayer's handled flag, and returning
         * false there makes MediaPlayer also call onCompletion. EventHandler ignores the value.
         */
        boolean onError(ExtMediaPlayer mp, int what, int extra);
    }

    /**
     * Hands the system MediaPlayer's prepared, completion and error events on to this player's
     * listeners, which the event handler serves only for the native engine.
     */
    public class SystemPlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The size is read from the system player at prepare time. This path does not register
            // with RecorderManager or set bCanSetMix.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(ExtMediaPlayer.this);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Progress stops before the listener runs, so a listener that restarts playback gets a
            // fresh chain from start.
            if (m_hlrEvent != null) {
                m_hlrEvent.removeCallbacks(mProgressRunnable);
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(ExtMediaPlayer.this);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returns false when no listener is set, which leaves the error unhandled for the
            // system MediaPlayer.
            return mOnErrorListener != null && mOnErrorListener.onError(ExtMediaPlayer.this, what, extra);
        }
    }

    /**
     * Delivers native events on the looper chosen in setup. Because it is an inner class,
     * unqualified names such as mVideoWidth and mOnPreparedListener refer to the enclosing player,
     * which is the same object as mMediaPlayer when setup builds it.
     */
    @SuppressLint("HandlerLeak")
    public class EventHandler extends Handler {
        public ExtMediaPlayer mMediaPlayer;

        public EventHandler(ExtMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped whenever no native context exists, so a player running on the
            // system engine never acts on them.
            if (mMediaPlayer.m_nNativeContext == 0) {
                return;
            }
            int m = msg.what;
            switch (m) {
                case MEDIA_SET_VIDEO_SIZE: {
                    mVideoWidth = msg.arg1;
                    mVideoHeight = msg.arg2;
                    if (mOnVideoSizeChangedListener != null) {
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, mVideoWidth, mVideoHeight);
                    }
                }
                break;
                // Prepare enables mixing and claims the next shared audio index; with the counter
                // starting at 1, the third native player prepared gets index 3. The player joins
                // RecorderManager only when a prepared listener is set.
                case MEDIA_PREPARED: {
                    mVideoWidth = msg.arg1;
                    mVideoHeight = msg.arg2;
                    bCanSetMix = true;
                    setAudioMixIndex(audioMixIndex);
                    audioMixIndex++;
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                        RecorderManager.getInstance().addPlayer(ExtMediaPlayer.this);
                    }

                }
                break;
                // Notifies the listener first, then ends the progress chain.
                case MEDIA_PLAYBACK_COMPLETE: {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    }
                    if (null != m_hlrEvent) {
                        removeCallbacks(mProgressRunnable);
                    }
                }
                break;
                case MEDIA_INFO: {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                }
                break;
                // An error revokes mixing, which makes setMixVideoTarget a no-op until the next
                // native prepare, and then stops progress reports.
                case MEDIA_ERROR: {
                    bCanSetMix = false;
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    }
                    if (m_hlrEvent != null) {
                        removeCallbacks(mProgressRunnable);
                    }
                }
                break;
                // Any other code, including MEDIA_BUFFERING_UPDATE, MEDIA_SEEK_COMPLETE and
                // MEDIA_TIMED_TEXT, is ignored.
                default:
                case MEDIA_NOP:
                    break;
            }
        }
    }
}
