/*
 * Wraps a GL surface view around a lazily created EnhanceVideoEditor, collecting visual and audio
 * sources first and building the editor only when playback, pausing or seeking is first asked for.
 * Requests made before the editor is prepared are stored as flags and a pending seek, and are
 * replayed in onPrepared. The editor's callbacks feed back into this view, which forwards them to
 * a single PlaybackListener and an optional info listener. While playing, a self-reposting
 * runnable reports the position every progressDelayTime milliseconds. Audio focus, keep-screen-on
 * and the activity's volume stream are taken when playback starts and given back on pause, stop,
 * completion or release.
 */
package com.alvaza.internal.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.ShaderEffect;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.util.EditorUtils;
import com.alvaza.internal.view.GL2ViewBase;

import java.util.ArrayList;

public class EnhancePlaybackView extends GL2ViewBase implements TimelineEditor{

    /**
     * Codes sent to infoListener: 2 is sent just before an editor is built, and 3 and 4 are the
     * renderer's FPS and first-frame reports translated in initRenderer.
     */
    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;
    public EnhanceVideoEditor editor;
    public SurfaceRenderer renderer;
    public int m_nVideoWidth, m_nVideoHeight;
    public PlaybackListener m_listener;
    public boolean m_bGotError;
    public boolean prepared;
    public boolean pauseOnPrepared;
    public boolean startOnPrepare;
    /**
     * A value of -1 means no seek is pending; onPrepared applies any value of 0 or more and then
     * restores -1.
     */
    public int pendingSeekPosition = -1;
    public int pendingSeekExtra = 0;
    public EnhanceVideoEditor.InfoListener infoListener;
    public int lastSeekExtra;
    public boolean preparing;
    public AudioManager audioManager;
    public boolean useAudioManagerConfig;
    public boolean requestAudioFocus;
    public EnhanceVideoEditor.SeekCompleteListener seekCompleteListener;
    public boolean autoRepeat;
    public EnhanceVideoEditor.DataSourceList sources;
    public int audioNsLevel;
    public float fixedAspectRatio = 0;
    /**
     * 400 * 1024 = 409600, passed unchanged to prepareAsync.
     */
    public int swDecoderSize = 400 * 1024;
    /**
     * Default bound for output width and height; setMaximumWH clamps later values to the display's
     * larger side.
     */
    public int maximumWH = 720;
    public boolean calcSquare = true;

    /**
     * Zero or a negative value makes getPreviewFrameRate fall back to defaultFrameRate.
     */
    public int previewFrameRate = 0;
    /**
     * Delay in milliseconds between progress reports, also used as the first delay after start.
     */
    public int progressDelayTime = 16;
    /**
     * Set while releaseEditor runs so that prepareEditor refuses to build a new editor halfway
     * through a teardown.
     */
    public boolean resetting;
    public EnhanceVideoEditor.PreparedListener preparedListener = new EnhanceVideoEditor.PreparedListener() {
        @Override
        public void onPrepared(EnhanceVideoEditor mp) {
            EnhancePlaybackView.this.onPrepared(mp);
        }
    };
    public EnhanceVideoEditor.VideoSizeListener videoSizeListener = new EnhanceVideoEditor.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged(EnhanceVideoEditor mp, int width,
                                       int height) {
            // Stores the size for getVideoWidth/getVideoHeight and gives the renderer width
            // divided by height, for example 1280 by 720 gives about 1.78.
            m_nVideoWidth = width;
            m_nVideoHeight = height;

            if (renderer != null)
                renderer.setAspectRatio(((float) m_nVideoWidth) / m_nVideoHeight);
        }
    };
    public EnhanceVideoEditor.CompletionListener completionListener = new EnhanceVideoEditor.CompletionListener() {
        @Override
        public void onCompletion(EnhanceVideoEditor mp) {
            EnhancePlaybackView.this.onCompletion(mp);
        }
    };
    public EnhanceVideoEditor.ErrorListener errorListener = new EnhanceVideoEditor.ErrorListener() {
        @Override
        public boolean onError(EnhanceVideoEditor mp, int what, int extra) {
            // Clearing preparing lets a later call build a new editor, and m_bGotError stops
            // onCompletion from reporting a final position at the duration.
            preparing = false;
            m_bGotError = true;
            removeCallbacks(progressRunnable);
            // Without a listener the error counts as unhandled, so false is returned.
            return m_listener != null && m_listener.onPlayerError(EnhancePlaybackView.this, what, extra);
        }
    };
    public Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // Progress is reported only when a listener is set, and the runnable reposts itself
            // only while playing, so the loop ends as soon as playback stops or no listener is
            // set.
            if (m_listener != null) {
                m_listener.onGetCurrentPosition(EnhancePlaybackView.this, getCurrentPosition());

                if (isPlaying())
                    postDelayed(this, progressDelayTime);
            }
        }
    };

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Permanent loss pauses and gives focus back; transient loss and AUDIOFOCUS_NONE only
            // pause; the gain and duck cases do nothing, so playback is never resumed
            // automatically.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying())
                        pause();
                    abandonFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying())
                        pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_NONE:
                    if (isPlaying())
                        pause();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;
            }
        }
    };
    /**
     * Audio sources are held apart from sources and are added after all visual sources in
     * prepareEditor; they survive a re-prepare but are cleared by reset.
     */
    public ArrayList<AudioObject> audioSources = new ArrayList<>();

    public EnhancePlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The typed getSystemService(Class) overload needs API 23, so older systems use the
        // service name and a cast.
        if (EditorUtils.hasMarshmallow())
            audioManager = context.getSystemService(AudioManager.class);
        else
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    public EnhancePlaybackView setReleasePlaybackOnPause(boolean bReleasePlaybackOnPause) {

        return this;
    }

    public EnhancePlaybackView setUseAudioManagerConfig(boolean use) {
        useAudioManagerConfig = use;
        return this;
    }

    public EnhancePlaybackView setPreviewFrameRate(int fps) {
        previewFrameRate = fps;
        return this;
    }

    @Override
    public synchronized boolean addDataSource(M object) {
        // Sources can only be queued before preparation, and null is refused; after preparation,
        // changes go through addOrUpdateSource or removePreparedSource.
        if (!prepared && object != null) {
            if (sources == null) {
                sources = new EnhanceVideoEditor.DataSourceList();
            }
            return sources.add(object);
        }
        return false;
    }

    /**
     * 添加音频源
     *
     * @param source
     * @param delete
     * @return 成功返回true.
     */
    @Override
    public synchronized boolean addAudioSource(AudioObject source, boolean delete) {
        // With delete set, every AudioObject is dropped from sources and the queued audio list is
        // cleared before the new source is added.
        if (delete) {
            if (sources != null) {
                ArrayList<M> delList = new ArrayList<>();
                for (M object : sources)
                    if (object instanceof AudioObject)
                        delList.add(object);
                for (M object : delList)
                    sources.remove(object);
            }
            audioSources.clear();
        }

        if (source != null)
            audioSources.add(source);
        // The source stays queued for the next prepare even when there is no editor, in which case
        // false is returned.
        return editor != null && editor.addAudioSource(source, delete);
    }

    public void setAutoRepeat(boolean loop) {
        autoRepeat = loop;
        // Before preparation the flag is only stored; prepareEditor passes it to prepareAsync.
        if (prepared && editor != null)
            editor.setAutoRepeat(loop);
    }

    public boolean getAutoRepeat() {
        return autoRepeat;
    }

    public boolean addOrUpdateSource(VisualM object, boolean isEditor) {
        return addOrUpdateSource(object, null, false, isEditor);
    }

    public boolean addOrUpdateSource(VisualM oldObject, VisualM newObject,
                                     boolean checkEffectGroup, boolean isEditor) {
        return updateSource(null, oldObject, newObject, checkEffectGroup, isEditor);
    }

    public boolean removePreparedSource(VisualM object, boolean isEditor) {
        return updateSource(object, null, null, false, isEditor);
    }

    /**
     * Does nothing and returns false unless an editor is prepared. An oldObject inside a parent
     * group is not recorded locally, and a newObject inside a group is dropped. Otherwise the pair
     * is recorded in sources, and when no removeObject was given, the stored instance with
     * oldObject's id is looked up for removal.
     */
    private synchronized boolean updateSource(VisualM removeObject, VisualM oldObject, VisualM newObject, boolean checkEffectGroup, boolean isEditor) {
        if (prepared && editor != null) {
            boolean update = true;
            if (oldObject != null) {
                update = oldObject.getParentGroup() == null;
                if (update) {
                    if (newObject != null) {
                        if (newObject.getParentGroup() != null) {
                            newObject = null;
                        } else {
                            newObject.resetSortWeight();
                        }
                    }
                    sources.add(oldObject, newObject, checkEffectGroup);
                    if (removeObject == null)
                        removeObject = (VisualM) sources.findById(oldObject.getId());
                }
            }

            // When oldObject was not recorded, the entry with its own id is kept rather than
            // removed.
            if (!update && removeObject != null && oldObject.getId() == removeObject.getId())
                removeObject = null;

            // The editor is paused around the update and restarted in finally, even if
            // updateDataSource throws.
            boolean playing = editor.isPlaying();
            try {
                if (playing)
                    editor.pause();
                return editor.updateDataSource(removeObject, oldObject, newObject, checkEffectGroup, isEditor);
            } finally {
                // The local list loses removeObject only when it is a different entry from
                // oldObject, or when there is no oldObject. For example, removePreparedSource(obj)
                // passes obj with no oldObject, so obj is removed from both the editor and
                // sources.
                if (removeObject != null && oldObject != null && removeObject.getId() != oldObject.getId() ||
                        removeObject != null && oldObject == null) {
                    sources.remove(removeObject);
                }
                if (playing)
                    editor.start();
            }
        }
        return false;
    }

    private boolean requestAudioFocus() {
        // Returns false without asking when requestAudioFocus is off; startPlayback ignores the
        // result.
        return requestAudioFocus && audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocus() {
        if (requestAudioFocus)
            audioManager.abandonAudioFocus(focusListener);
    }

    public void setOnInfoListener(EnhanceVideoEditor.InfoListener listener) {
        infoListener = listener;
    }

    /**
     * Refuses to run while a prepare or teardown is in progress or when nothing was queued. An
     * empty list is reported as error -275 through the playback listener. The old editor is
     * released with reset false, so pending seek, start and pause requests survive into the new
     * editor's onPrepared.
     */
    synchronized private boolean prepareEditor() {
        if (preparing || resetting || sources == null)
            return false;

        if (sources.size() <= 0) {
            preparing = false;
            m_bGotError = true;
            removeCallbacks(progressRunnable);
            return m_listener != null && m_listener.onPlayerError(this, -275, 0);
        }

        if (infoListener != null)
            infoListener.onInfo(null, INFO_WHAT_PLAYBACK_PREPARING, 0, null);
        releaseEditor(false, false);
        editor = new EnhanceVideoEditor(getContext());
        editor.setOnPreparedListener(preparedListener);
        editor.setOnVideoSizeChangedListener(videoSizeListener);
        editor.setOnCompletionListener(completionListener);
        editor.setOnErrorListener(errorListener);
        editor.setOnInfoListener(infoListener);
        editor.setOnSeekCompleteListener(seekCompleteListener);
        // Sorting happens before the loop, so the editor receives visual sources in sorted order
        // and then all audio sources.
        EnhanceVideoEditor.sortDataSources(sources);

        for (int i = 0; i < sources.size(); i++)
            editor.addDataSource(sources.get(i));

        for (AudioObject audioObject : audioSources) {
            editor.addDataSource(audioObject);
        }
        editor.setDisplay(renderer);
        editor.setMaximumWH(maximumWH);
        editor.setAudioNsLevel(audioNsLevel);
        int fps = getPreviewFrameRate();
        editor.prepareAsync(autoRepeat, fixedAspectRatio, fps, swDecoderSize, useAudioManagerConfig,isCalcSquare());
        // prepared stays false until the editor calls back onPrepared; until then, start, pause
        // and seek requests are only recorded.
        preparing = true;
        prepared = false;
        return true;
    }

    public static int defaultFrameRate() {
        // 30 frames per second on KitKat and later, otherwise 20.
        return EditorUtils.hasKITKAT() ? 30 : 20;
    }

    /**
     * The order matters: stop and reset release the editor and sources, the renderer is released
     * next, and releaseState(true) finally detaches the listeners and progressRunnable, so the
     * view cannot report progress afterwards.
     */
    public void cleanUp() {
        stop();
        reset();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        releaseState(true);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            cleanUp();
        } finally {
            super.finalize();
        }
    }

    private void releaseState(boolean all) {
        releaseEditor(all, true);
    }

    /**
     * 设置宽高小于此值
     *
     * @param maxWH 最大值为<code>max(displayMetrics.h,displayMetrics.w)</code>.
     */
    public void setMaximumWH(int maxWH) {
        // The limit is the smaller of the request and the display's larger side, for example 2000
        // on a 1080 by 1920 display gives 1920, while 720 stays 720.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        maximumWH = Math.min(maxWH, Math.max(displayMetrics.widthPixels,
                displayMetrics.heightPixels));
        if (renderer != null)
            renderer.setMaxWH(maximumWH);
    }

    public int getMaximumＷＨ() {
        return maximumWH;
    }

    @Override
    public int getVideoWidth() {
        return m_nVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return m_nVideoHeight;
    }

    @Override
    public boolean isPlaying() {
        return editor != null && editor.isPlaying();
    }

    public int getCurrentPosition() {
        // Reports 0 until the editor is prepared, including while it is still preparing.
        if (prepared && editor != null)
            return editor.getCurrentPostion();
        return 0;
    }

    public int getDuration() {
        return editor != null ? editor.getDuration() : 0;
    }

    public boolean getSnapshot(int time, Bitmap bitmap) {
        if (editor != null)
            return editor.getSnapshot(time, bitmap);
        return false;
    }

    @Override
    public int getAudioNsLevel() {
        // Before preparation this returns the stored level that prepareEditor will hand to the new
        // editor.
        return prepared && editor != null ? editor.getAudioNsLevel() : audioNsLevel;
    }

    @Override
    public boolean setAudioNsLevel(int level) {
        // Once prepared the editor checks the level; before that only 0 to 3 are accepted and
        // stored.
        if (prepared && editor != null)
            return editor.setAudioNsLevel(level);

        if (level >= 0 && level <= 3) {
            audioNsLevel = level;
            return true;
        }

        return false;
    }

    /**
     * With reset set, pending start, pause and seek requests are dropped and the noise level is
     * cleared. With all set, the listeners and progressRunnable are detached for good. Focus is
     * abandoned and keep-screen-on cleared in every case, and the garbage collector is asked to
     * run outside the lock.
     */
    private void releaseEditor(boolean all, boolean reset) {
        synchronized (this) {
            resetting = true;
            m_bGotError = false;
            if (reset) {
                pauseOnPrepared = startOnPrepare = false;
                pendingSeekPosition = -1;
            }
            if (editor != null) {
                if (editor.isPlaying())
                    editor.stop();
                editor.reset();
                editor.release();
                editor = null;
                removeCallbacks(progressRunnable);
                // prepared and preparing are cleared only when an editor existed.
                prepared = preparing = false;
            }

            if (all) {
                progressRunnable = null;
                infoListener = null;
                m_listener = null;
            }

            // The noise level is reset to 0 only on a reset release, not on a re-prepare.
            if (reset)
                audioNsLevel = 0;
            setKeepScreenOn(false);
            resetting = false;
            abandonFocus();
        }
        System.gc();
    }

    @Override
    public void pause() {
        // Before preparation, pause starts a prepare and marks pauseOnPrepared, so onPrepared
        // seeks to 0 and pauses, leaving the first frame on screen.
        if (!prepared) {
            prepareEditor();
            pauseOnPrepared = true;
        } else if (editor != null) {
            editor.pause();
            removeCallbacks(progressRunnable);
            setKeepScreenOn(false);
            pauseOnPrepared = false;
        }
    }

    @Override
    public void start() {
        startPlayback(false);
    }

    public void stop() {
        // The volume control stream is returned to the default that startPlayback replaced with
        // music.
        if (prepared && editor != null)
            editor.stop();
        removeCallbacks(progressRunnable);
        setKeepScreenOn(false);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void reset() {
        // Drops all queued visual and audio sources and releases the editor with reset set, but
        // keeps the listeners, so the view can be filled and prepared again.
        if (sources != null) {
            sources.resetSortWeight();
            sources.clear();
            sources = null;
        }
        audioSources.clear();
        removeCallbacks(progressRunnable);
        releaseState(false);
    }

    public void seekTo(int msec, int flag) {
        // Before preparation, the seek is stored and applied in onPrepared, and a later call
        // overwrites an earlier one.
        if (!prepared) {
            prepareEditor();
            pendingSeekPosition = msec;
            pendingSeekExtra = flag;
        } else if (editor != null) {
            editor.seekTo(msec, flag);
            // Remembered so that surfaceCreated can repeat a seek with the same flag.
            lastSeekExtra = flag;
        }
    }

    public void setOnSeekCompleteListener(EnhanceVideoEditor.SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void onCompletion(EnhanceVideoEditor player) {
        // Unless an error occurred, a last position equal to the duration is reported so progress
        // ends at the full length before completion is signalled.
        if (m_listener != null) {
            if (!m_bGotError)
                m_listener.onGetCurrentPosition(this, getDuration());
            m_listener.onPlayerCompletion(EnhancePlaybackView.this);
        }
        removeCallbacks(progressRunnable);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    /**
     * A pending seek takes precedence and cancels a requested pause; with no request at all, the
     * editor seeks to 0. For example, seekTo(5000, 0) and then start() before preparation results
     * in a seek to 5000 followed by start. Because prepared is already true here, seekTo, start
     * and pause act on the editor directly.
     */
    public void onPrepared(EnhanceVideoEditor player) {
        synchronized (this) {
            prepared = true;
            preparing = false;

            if (pendingSeekPosition >= 0) {
                seekTo(pendingSeekPosition, pendingSeekExtra);
                pendingSeekPosition = -1;
                pendingSeekExtra = 0;
                pauseOnPrepared = false;
            } else if (!pauseOnPrepared && !startOnPrepare) {
                seekTo(0, 0);
            }

            if (startOnPrepare) {
                startOnPrepare = false;
                start();
            }
            if (pauseOnPrepared) {
                seekTo(0, 0);
                pause();
            }
            if (m_listener != null)
                m_listener.onPlayerPrepared(this);
        }
    }

    /**
     * 设置OnPlaybackListener 的回调函数
     *
     * @param listener
     */
    public void setOnPlaybackListener(PlaybackListener listener) {
        m_listener = listener;
    }

    public EnhanceVideoEditor getVideoEditor() {
        return editor;
    }

    @Override
    public EnhanceVideoEditor getEditor() {
        return editor;
    }

    private void setVolumeStream(int volume) {
        // Only an Activity context can change the volume control stream; other contexts are left
        // untouched.
        if (this.getContext() instanceof Activity)
            ((Activity) this.getContext()).setVolumeControlStream(volume);
    }

    /**
     * 播放视频
     */
    private void startPlayback(boolean onCompletion) {

        try {
            // Without a prepared editor, the request is stored and a prepare is started;
            // onPrepared calls start again to get here.
            if (!prepared || editor == null) {
                startOnPrepare = true;
                prepareEditor();
                return;
            }
            if (!onCompletion) {
                requestAudioFocus();
                setKeepScreenOn(true);
                // Removing before posting keeps a single progress loop running, however often
                // start is called.
                removeCallbacks(progressRunnable);
                postDelayed(progressRunnable, progressDelayTime);
                setVolumeStream(AudioManager.STREAM_MUSIC);
            }
            if (!isPlaying())
                editor.start();
        } catch (Exception e) {
            // Any exception from the editor is printed and swallowed, so start never throws.
            e.printStackTrace();
        }
    }

    /**
     * 播放器监听回调函数
     */
    public interface PlaybackListener {

        void onGetCurrentPosition(EnhancePlaybackView alvazaPlayer, int curPosition);

        void onPlayerPrepared(EnhancePlaybackView alvazaPlayer);

        void onPlayerCompletion(EnhancePlaybackView alvazaPlayer);

        /**
         * Called to indicate an error.
         *
         * @param what  - the type of error that has occurred:
         * @param extra an extra code, specific to the error.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onPlayerError(EnhancePlaybackView videoView, int what, int extra);
    }

    @Override
    public void initRenderer(boolean alphaChannel, int depth, int stencil) {
        // Throws before any GL setup unless the editor library is initialized, and then asks for
        // an OpenGL ES 3 context.
        if (!EnhanceVideoEditor.isInitialized()) {
            throw new IllegalStateException("AlvaZa not initialized!");
        }
        setEGLContextClientVersion(3);
        setEGLConfigChooser(alphaChannel, depth, stencil);
        renderer = new SurfaceRenderer(this);
        renderer.setOnInfoListener(new SurfaceRenderer.OnInfoListener() {
            @Override
            public void onInfo(SurfaceRenderer renderer, int what, int fps, Object object) {
                // Renderer FPS and first-frame reports are passed on as codes 3 and 4 together
                // with the current editor, which may be null; other renderer codes are dropped.
                if (infoListener != null) {
                    if (what == SurfaceRenderer.RENDERER_INFO_FPS)
                        infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FPS, fps, object);
                    else if (what == SurfaceRenderer.RENDERER_INFO_FIRST_FRAME)
                        infoListener.onInfo(editor, INFO_WHAT_PLAYBACK_FIRST_FRAME, fps, object);
                }
            }
        });
        setRenderer(renderer);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Deprecated
    public boolean isClearFirst() {
        return false;
    }

    @Deprecated
    public void setClearFirst(boolean clearFirst) {
    }

    /**
     * 设置预览时的比例
     *
     * @param ratio
     */
    public void setFixedAspectRatio(float ratio) {
        fixedAspectRatio = ratio;
    }

    @Deprecated
    public boolean setFilterType(int filterId) {
        if (editor != null) {
            return editor.setFilterType(filterId);
        }
        return false;
    }

    public int getGetProgressDelayTime() {
        return progressDelayTime;
    }

    public EnhancePlaybackView setGetProgressDelayTime(int progressDelayTime) {
        this.progressDelayTime = progressDelayTime;
        return this;
    }

    public int getPreviewFrameRate() {
        // For example, a previewFrameRate of 0 gives 30 on KitKat or later.
        return previewFrameRate <= 0 ? defaultFrameRate() : previewFrameRate;
    }

    @Deprecated
    public boolean isReleasePlaybackOnPause() {
        return false;
    }


    @Override
    public void setBackgroundColor(int color) {
        // The view's own background stays at color 0 so that the chosen color is drawn only by the
        // renderer.
        super.setBackgroundColor(0);
        if (renderer != null)
            renderer.setBackgrondColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
    }

    public void setLayoutMode(int mode) {
        if (renderer != null)
            renderer.setLayoutMode(mode);
    }

    public boolean isCalcSquare() {
        return calcSquare;
    }

    public void setCalcSquare(boolean calcSquare) {
        this.calcSquare = calcSquare;
    }

    public void setRequestAudioFocus(boolean value) {
        this.requestAudioFocus = value;
    }

    public boolean isRequestAudioFocus() {
        return requestAudioFocus;
    }

    public int getSWDecoderSize() {
        return swDecoderSize;
    }

    public void setSWDecoderSize(int size) {
        swDecoderSize = size;
    }

    public boolean refresh() {
        // Returns false without an effect until the editor is prepared.
        if (prepared && editor != null)
            return editor.refresh();

        return false;
    }

    @Override
    public int registerCustomFilter(ShaderEffect shaderEffect) {
        if (prepared && editor != null) {
            return editor.registerCustomFilter(shaderEffect);
        }

        // Returns -4 without registering anything when no prepared editor exists.
        return -4;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        // On a new surface, the renderer is reattached and the current position is sought again
        // with the last flag to redraw the frame. While the editor is still preparing, this only
        // stores a pending seek to 0.
        if (editor != null) {
            editor.setDisplay(renderer);
            seekTo(getCurrentPosition(), lastSeekExtra);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Playback is paused rather than stopped, and the display is detached before the surface
        // goes away; the renderer forgets its size so the next surface sets it again.
        if (editor != null) {
            if (editor.isPlaying())
                editor.pause();
            editor.setDisplay(null);
        }
        if (renderer != null)
            renderer.resetSize();
        super.surfaceDestroyed(holder);
    }

}
