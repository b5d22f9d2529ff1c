/*
 * Wraps the media player base class so that callers receive callbacks typed to AudioPlayer. The
 * constructor registers one adapter per event on the base class. Each adapter reads the matching
 * public listener field when its event fires, so listeners can be set, replaced or cleared at any
 * time after construction. release clears all four fields after the base release, so any later
 * event finds no listener.
 */
package com.alvaza.recorder;

/***
 * 音频播放器
 */
public final class AudioPlayer extends ExtMediaPlayer {

    /***
     * 音频准备播放侦听器使用
     */
    public interface OnPreparedListener {
        /***
         * 初始化完成之后可以播放
         *
         * @param mp: AudioPlayer对象
         */
        void onPrepared(AudioPlayer mp);
    }


    /***
     * 音频播放完成后调用
     *
     */
    public interface OnCompletionListener {
        /***
         * 音频播放完成后调用
         *
         * @param mp AudioPlayer播放对象
         */
        void onCompletion(AudioPlayer mp);
    }

    /**
     * 通知播放状态的变化
     *
     */
    public interface OnInfoListener {

        /**
         * 播放器的状态更新
         *
         * @param mp    AudioPlayer播放对象
         * @param what  播放器传来的类型。
         * @param extra 附值
         * @return 如果不处理，则一定要返回false
         */
        boolean onInfo(AudioPlayer mp, int what, int extra);

    }

    /**
     * 通知使用时出现错误
     *
     */
    public interface OnErrorListener {

        /**
         * 通知使用时出现错误
         *
         * @param mp    AudioPlayer播放对象
         * @param what  出现的错误类型,
         * @param extra 附值
         * @return 如果没有处理，则返回false
         */
        boolean onError(AudioPlayer mp, int what, int extra);
    }


    /**
     * Adds nothing to the base progress interface. It lets callers name that interface through
     * AudioPlayer.
     */
    public interface onProgressListener extends ExtMediaPlayer.OnProgressListener {
    }

    /**
     * These four fields are public and are read on each callback. A null field means that event is
     * dropped.
     */
    public OnCompletionListener mOnCompletionListener;
    public OnErrorListener mOnErrorListener;
    public OnInfoListener mOnInfoListener;
    public OnPreparedListener mOnPreparedListener;

    public AudioPlayer() {
        super();
        // Must run in the constructor. Without it, none of the base player's events would reach
        // the listener fields.
        initAllListener();
    }

    private void initAllListener() {
        super.setInfoListener(new ExtMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(ExtMediaPlayer mp, int what, int extra) {
                if (mOnInfoListener != null) {
                    // The listener's result is passed back to the base player. With no listener,
                    // the info is reported as not handled by returning false.
                    return mOnInfoListener.onInfo(AudioPlayer.this, what, extra);
                }
                return false;
            }
        });
        super.setPreparedListener(new ExtMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(ExtMediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(AudioPlayer.this);
                }
            }
        });
        super.setCompletionListener(new ExtMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(ExtMediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(AudioPlayer.this);
                }
            }
        });
        super.setErrorListener(new ExtMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(ExtMediaPlayer mp, int what, int extra) {
                if (mOnErrorListener != null) {
                    // Unlike onInfo, the listener's return value is discarded, and false is always
                    // returned to the base player.
                    mOnErrorListener.onError(AudioPlayer.this, what, extra);
                }
                return false;
            }
        });
    }

    @Override
    public final void release() {
        // The base release runs first, then the listeners are cleared. The adapters stay
        // registered but have nothing to forward to.
        super.release();
        this.mOnCompletionListener = null;
        this.mOnErrorListener = null;
        this.mOnInfoListener = null;
        this.mOnPreparedListener = null;
    }

    /***
     * 播放完成之后调用
     *
     * @param listener 侦听播放完成后的状态 {@link OnCompletionListener}
     */
    public final void setOnCompletionListener(OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    /***
     * 在播放操作过程中出现错误时提示
     *
     * @param listener 侦听播放过程中的错误 {@link OnErrorListener}
     */
    public final void setOnErrorListener(OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    /***
     * 播放器的状态更新
     *
     * @param listener 状态更新侦听器 {@link OnInfoListener}
     */
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /***
     * 初始化完成之后可以播放
     *
     * @param listener 播放前的准备接口 {@link OnPreparedListener}
     */
    public final void setOnPreparedListener(OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

}
