/*
 * A FrameLayout that stacks an EnhancePlaybackView under a PreviewFrameLayout holding a caption
 * layer, and forwards player control calls to the playback view, scaling float times by 1000 into
 * the playback view's int times and back. Media queued by addDataSource stays in pendingSources
 * until prepare hands it over, while build resets the playback view and asks the lazily created
 * VirtualVideo to build into this view. Listeners passed in are wrapped so that positions arrive
 * as scaled floats, captions are checked against the current time on each position tick and seek,
 * and the preview aspect ratio is set when playback is prepared. Errors reach the PlayerListener
 * through dispatchError, and the VirtualVideo held in none is synced after seeks and on
 * completion.
 */
package com.alvaza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.internal.editor.EnhancePlaybackView;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频画面播放视图
 */

public final class VirtualVideoView extends FrameLayout implements PlayerControl {

    /**
     * Seek option values; seekTo clamps any other value into this range before passing it on.
     */
    public static final int SEEK_OPTION_CLOSEST_SYNC = 0;

    public static final int SEEK_OPTION_CLOSEST = 1;

    @Deprecated
    public static int INFO_WHAT_PLAYBACK_PREPARING = 2;

    @Deprecated
    public static int MEDIA_INFO_GET_VIDEO_HIGHTLIGHTS = 201;

    /**
     * Kept here so getBackgroundColor can answer without asking the playback view.
     */
    public int backgroundColor = 0;

    public PreviewFrameLayout previewLayout;

    public float previewAspectRatio = 0f;

    /**
     * An explicit maximum preview size; values of zero or below mean unset, so getPreviewMaxWH
     * derives one from the screen width.
     */
    public int maxWH = 0;

    /**
     * Sources queued by addDataSource; they reach the playback view only when prepare runs, and
     * reset and cleanUp empty the list.
     */
    public List<M> pendingSources = new ArrayList<M>();

    public final EnhancePlaybackView playbackView;

    public VirtualVideo virtualVideo = null;

    public FrameLayout wordLayout;

    public FrameLayout getWordLayout() {
        return wordLayout;
    }

    /**
     * For each child of wordLayout, a view tagged with a CaptionObject whose span does not contain
     * currentTime has quitEditCaptionMode(false) called on it, and a view with any other tag is
     * removed. For example, with a span of 2 to 5, time 3 leaves the caption alone and time 6
     * quits its edit mode.
     */
    private void removeStaleCaptions(float currentTime) {
        int childCount = wordLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View captionView = wordLayout.getChildAt(i);
            if (captionView != null) {
                Object tag = captionView.getTag();
                if (tag instanceof CaptionObject) {
                    CaptionObject captionObject = (CaptionObject) tag;
                    if (captionObject == null || !(captionObject.getTimelineStart() > currentTime || currentTime > captionObject.getTimelineEnd()))
                        continue;
                    captionObject.quitEditCaptionMode(false);
                } else {
                    wordLayout.removeView(captionView);
                }
            }
        }
    }

    /**
     * The playback view is added first so it sits under the preview layer; the preview layer spans
     * the width, wraps its height and is centered, and the caption layer fills it.
     */
    public VirtualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        playbackView = new EnhancePlaybackView(context, attrs);
        addView(playbackView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        previewLayout = new PreviewFrameLayout(context, null);
        wordLayout = new FrameLayout(context);

        LayoutParams textParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;

        LayoutParams previewParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        previewLayout.addView(wordLayout, previewParams);
        addView(previewLayout, textParams);
        // Audio focus is requested by default; setRequestAudioFocus can turn it off.
        playbackView.setRequestAudioFocus(true);
    }

    public EnhancePlaybackView playbackView() {
        return playbackView;
    }

    public EnhancePlaybackView getPlaybackView() {
        return playbackView;
    }

    public void build() {
        // The playback view is reset before building, so sources already in it are dropped before
        // the VirtualVideo adds its own.
        playbackView.reset();
        try {
            getVirtualVideo().build(this);
        } catch (InvalidStateException e) {
            // A build failure is reported straight to the listener as error -11 with sub-code 0
            // and the exception's message; without a listener it is dropped.
            if (null != playerListener)
                playerListener.onPlayerError(-11, 0, e.getMessage());
        }
    }

    public void cleanUp() {
        Log.i("VirtualVideoView", ("cleanUp "));
        // The field is checked instead of calling getVirtualVideo, so cleanUp does not create a
        // VirtualVideo just to release it.
        if (null != virtualVideo)
            getVirtualVideo().release();
        pendingSources.clear();
        playbackView.cleanUp();
        // The listener and completion video are dropped, so callbacks after cleanUp do not reach
        // the old listener.
        aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
        playerListener = null;
        none = null;
    }


    public void addDataSource(M media) {

        pendingSources.add(media);
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    public int getAudioNsLevel() {
        return playbackView.getAudioNsLevel();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public float getCurrentPosition() {
        // The playback view's int position is divided by 1000, the inverse of the scaling in
        // seekTo; 2500 becomes 2.5.
        return playbackView.getCurrentPosition() / 1000f;
    }

    public float getDuration() {
        return playbackView.getDuration() / 1000f;
    }


    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    public int getPreviewMaxWH() {
        // Worked values for the fallback: a width of 1080 gives min(1080, 960) = 960; a width of
        // 720 gives 720, which is below 960, so min(640, 720) = 640; a width of 500 gives 500.
        if (maxWH > 0) {
            return maxWH;
        }
        int max = Math.min(CoreUtils.getMetrics().widthPixels, 960);
        if (max < 960) {
            max = Math.min(640, CoreUtils.getMetrics().widthPixels);
        }
        return max;
    }

    public int getVideoHeight() {
        return playbackView.getVideoHeight();
    }

    public int getVideoWidth() {
        return playbackView.getVideoWidth();
    }

    /**
     * Created lazily on first use, so callers of this getter never receive null.
     */
    public VirtualVideo getVirtualVideo() {
        if (null == virtualVideo) {
            virtualVideo = new VirtualVideo();
        }
        return virtualVideo;
    }

    public boolean isPlaying() {
        return playbackView.isPlaying();
    }

    public boolean isReleasePlaybackOnPause() {
        return playbackView.isReleasePlaybackOnPause();
    }

    public void pause() {
        Log.e("VirtualVideoView", "pause");
        playbackView.pause();
    }

    public void refresh() {
        playbackView.refresh();
    }


    public int registerCustomFilter(VisualCustomFilter customFilter) {
        return playbackView.registerCustomFilter(customFilter.getFilterInternl());
    }

    public void reset() {
        none = null;
        playbackView.reset();
        pendingSources.clear();
        // getVirtualVideo creates one if the field is null, so this condition always holds and
        // reset leaves a VirtualVideo in place.
        if (getVirtualVideo() != null)
            getVirtualVideo().reset();
    }

    /**
     * Sources are not removed from pendingSources here, so calling prepare twice hands the same
     * sources to the playback view again.
     */
    public void prepare() {
        synchronized (playbackView) {
            for (M src : pendingSources) {
                playbackView.addDataSource(src);
            }
        }
    }

    public void seekTo(float timeMs) {
        seekTo(timeMs, SEEK_OPTION_CLOSEST_SYNC);
    }

    public void seekTo(float timeMs, int option) {
        Log.d("VirtualVideoView", String.format(Locale.getDefault(), "seekTo:%.4f", timeMs));

        // Captions are checked against the new time even when the time is negative and no seek is
        // made.
        removeStaleCaptions(timeMs);
        if (timeMs >= 0) {
            // The float is scaled by 1000 and truncated, so 1.5 becomes 1500.
            int seekTo = (int) (timeMs * 1000);
            // The option is clamped to 0 or 1 and then bit 2 is set, so the playback view receives
            // 2 or 3; for example 5 becomes 1 and then 3, and -1 becomes 0 and then 2.
            option = Math.max(0, Math.min(1, option));
            option |= 2;

            playbackView.seekTo(seekTo, option);
            if (none != null) {
                none.syncPlaybackState();
            }
        }

    }

    public void setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        Log.i("VirtualVideoView", ("AspectRatioFitMode :" + aspectRatioFitMode));
        this.aspectRatioFitMode = aspectRatioFitMode;
        // A value matching none of the three branches is stored without changing the playback
        // view's layout mode.
        if (aspectRatioFitMode == AspectRatioFitMode.IGNORE_ASPECTRATIO) {
            playbackView.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);
        } else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO) {
            playbackView.setLayoutMode(M.MEDIA_LAYOUT_MODE_KEEP);
        } else if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
            playbackView.setLayoutMode(M.MEDIA_LAYOUT_MODE_EXPANDING);
        }
    }

    public boolean setAudioNsLevel(int audioNsLevel) {
        // The VirtualVideo gets the level only if it already exists; the result comes from the
        // playback view alone.
        if (null != virtualVideo)
            virtualVideo.setAudioNsLevel(audioNsLevel);
        return playbackView.setAudioNsLevel(audioNsLevel);
    }

    public void setAutoRepeat(boolean autoRepeat) {
        Log.i("VirtualVideoView", ("setAutoRepeat :" + autoRepeat));
        playbackView.setAutoRepeat(autoRepeat);
    }

    /**
     * Deprecated
     */
    @Deprecated
    public void setFilterType(int filterType) {
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        playbackView.setBackgroundColor(backgroundColor);
    }

    @Deprecated
    public void setClearFirst(boolean clearFirst) {
        Log.i("VirtualVideoView", ("setClearFirst :" + clearFirst));
        playbackView.setClearFirst(clearFirst);
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        if (null == listener) {
            playbackView.setOnInfoListener(null);
        } else {
            // The wrapper drops the editor argument and returns the listener's result as the
            // handled flag.
            playbackView.setOnInfoListener(new EnhanceVideoEditor.InfoListener() {

                @Override
                public boolean onInfo(EnhanceVideoEditor mp, int what, int arg1, Object obj) {
                    return listener.onInfo(what, arg1, obj);
                }
            });
        }
    }

    public void setOnPlaybackListener(final PlayerListener listener) {
        if (null == listener) {
            playbackView.setOnPlaybackListener(null);
        } else {
            // The listener is kept in playerListener so that build and dispatchError can
            // reach it. Passing null only detaches the playback view.
            this.playerListener = listener;
            playbackView.setOnPlaybackListener(new EnhancePlaybackView.PlaybackListener() {

                @Override
                public void onGetCurrentPosition(EnhancePlaybackView mp, int what) {
                    // The position is scaled to a float and stale captions are handled before the
                    // listener sees the new position.
                    final float ms = what / 1000f;
                    removeStaleCaptions(ms);

                    if (null != playerListener)
                        playerListener.onGetCurrentPosition(ms);
                }

                @Override
                public void onPlayerCompletion(EnhancePlaybackView mp) {
                    // The completion video is synced before the listener is told, so the listener
                    // sees its updated state.
                    if (null != none) {
                        none.syncPlaybackState();
                    }
                    if (null != playerListener)
                        playerListener.onPlayerCompletion();
                }

                @Override
                public void onPlayerPrepared(EnhancePlaybackView mp) {
                    // In expanding mode the ratio comes from the playback view's on-screen size;
                    // otherwise it comes from the video's pixel size, so 1920 by 1080 gives about
                    // 1.78. Adding 0.0f makes the division float, so a height of zero yields
                    // infinity or NaN instead of an exception.
                    if (aspectRatioFitMode == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
                        if (null != previewLayout)
                            previewLayout.setAspectRatio(playbackView.getWidth()
                                    / (playbackView.getHeight() + 0.0f));
                    } else {
                        if (null != previewLayout)
                            previewLayout.setAspectRatio(playbackView
                                    .getVideoWidth()
                                    / (playbackView.getVideoHeight() + 0.0f));
                    }
                    if (null != playerListener)
                        playerListener.onPlayerPrepared();
                }

                @Override
                public boolean onPlayerError(EnhancePlaybackView mp, int framework_err, int impl_err) {
                    // Errors from the playback view go through dispatchError with no message.
                    return dispatchError(framework_err, impl_err, null);
                }
            });
        }
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (null != listener) {
            playbackView.setOnSeekCompleteListener(new EnhanceVideoEditor.SeekCompleteListener() {
                @Override
                public void onSeekComplete(EnhanceVideoEditor mp, int what) {
                    // The seek position is scaled back down by 1000, as in getCurrentPosition.
                    listener.onSeekComplete(what / 1000f);
                }
            });
        } else {
            playbackView.setOnSeekCompleteListener(null);
        }

    }

    public void setPreviewAspectRatio(float previewAspectRatio) {
        // Passing 0 as the maximum resets maxWH to unset and leaves the playback view's maximum
        // size unchanged.
        setPreviewAspectRatio(0, previewAspectRatio);
    }


    public void setPreviewFrameRate(int frameRate) {
        // The rate is clamped to 0 through 30, so 45 becomes 30 and -5 becomes 0.
        frameRate = Math.max(0, frameRate);
        frameRate = Math.min(30, frameRate);
        playbackView.setPreviewFrameRate(frameRate);
    }

    public void setZOrder(boolean onTop, boolean overlayView) {
        setZOrderOnTop(onTop);
        setZOrderMediaOverlay(overlayView);
    }

    public void setZOrderMediaOverlay(boolean overlayView) {
        playbackView.setZOrderMediaOverlay(overlayView);
    }

    public void setZOrderOnTop(boolean onTop) {
        playbackView.setZOrderOnTop(onTop);
    }


    public void setCompletionVideo(VirtualVideo virtualVideo) {
        // Stored in none, which is synced after each seek and on completion and cleared by reset
        // and cleanUp.
        none = virtualVideo;
    }


    public void setPreviewAspectRatio(int max, float previewAspectRatio) {
        maxWH = max;
        playbackView.setFixedAspectRatio(previewAspectRatio);
        // The playback view's maximum is only updated for a positive value, while maxWH is stored
        // whatever the sign.
        if (maxWH > 0) {
            playbackView.setMaximumWH(max);
        }
        this.previewAspectRatio = previewAspectRatio;
    }

    public void setSWDecoderSize(int size) {
        playbackView.setSWDecoderSize(size);
    }

    @Override
    public void start() {
        Log.e("VirtualVideoView", "start ");
        playbackView.start();
    }

    @Override
    public void stop() {
        Log.e("VirtualVideoView", "stop");
        playbackView.stop();
    }

    @Deprecated
    public void setOnPlaybackListener(VideoViewListener listener) {
        setOnPlaybackListener((PlayerListener) listener);
    }

    @Deprecated
    public static abstract class VideoViewListener extends PlayerListener {
    }

    public void applyPreviewSize(int previewMaxWH, float previewAspectRatio, boolean calcPreviewSize) {
        // An explicit maximum set through setPreviewAspectRatio takes precedence; previewMaxWH is
        // applied only while maxWH is unset.
        if (maxWH <= 0)
            playbackView.setMaximumWH(previewMaxWH);
        playbackView.setFixedAspectRatio(previewAspectRatio);

        playbackView.setCalcSquare(calcPreviewSize);
    }

    /**
     * 是否拥有音频焦点 <br>
     * default true
     */
    public void setRequestAudioFocus(boolean requestAudioFocus) {
        playbackView.setRequestAudioFocus(requestAudioFocus);

    }

    /**
     * enable:If true, current mediaPlayer|video decoder will be released after pause
     */
    public void setReleasePlaybackOnPause(boolean enable) {
        playbackView.setReleasePlaybackOnPause(enable);
    }

    public boolean insertDataSource(VisualM src, VisualM oldSrc, boolean addSrouce, boolean posChange) {
        // The playback view takes the old source first, so the argument order is swapped relative
        // to this method's signature.
        return playbackView.addOrUpdateSource(oldSrc, src, addSrouce, posChange);
    }

    public void updateAudio(AudioObject audioObject, boolean allowRepeat) {
        playbackView.addAudioSource(audioObject, allowRepeat);
    }

    /**
     * Set by setOnPlaybackListener and cleared by cleanUp; build and dispatchError report errors
     * through it.
     */
    public PlayerListener playerListener;
    public VirtualVideo none = null;

    /**
     * cleanUp resets this field to KEEP_ASPECTRATIO; onPlayerPrepared reads it to choose how the
     * preview ratio is computed.
     */
    public AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;

    public boolean removeDataSource(VisualM src, boolean rebuild) {
        return playbackView.removePreparedSource(src, rebuild);
    }

    public boolean dispatchError(int error, int sub, String msg) {
        if (null != playerListener) {
            // Codes -2, -4, -7, -9, -10 and -11 go through unchanged with their sub-code; any
            // other code becomes -101 with the original code in the sub-code slot and the original
            // sub-code dropped, so error -3 with sub-code 5 is reported as -101 and -3.
            if (error == -2 || error == -4 || error == -9 || error == -7
                    || error == -10 || error == -11) {
                return playerListener.onPlayerError(error, sub, msg);
            }
            return playerListener.onPlayerError(-101, error, msg);
        }

        // Without a listener the error is reported as not handled.
        return false;
    }

}
