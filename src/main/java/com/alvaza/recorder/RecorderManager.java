/*
 * Runs one process-wide recorder that shows a camera preview, records to a local file and pushes
 * live streams. It also turns recorder broadcasts into calls on the app's IRecorderCallBack. bind
 * puts a preview view into a RelativeLayout and sets state 0; getRecorderSource hands out a custom
 * source and sets state 2, and dispatchToBackend, stopBackend and isStreamActive route by that
 * state. startRecording picks one of three paths from the url: a file path, a direct rtmp/rtsp
 * push, or a uid whose push address comes back as a broadcast to pushReceiver. Reconnects, the
 * keep-alive runnable and the forced-exit runnable share liveId, pushUrl and several flags, and
 * they run on the main-thread handler. init must come before starting, and release resets nearly
 * all fields while keeping the singleton.
 */
package com.alvaza.recorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvaza.base.auth.LiveUtils;
import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.http.AsyncHttpResponseHandler;
import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.DeviceSupportUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.recorder.api.AudioFilter;
import com.alvaza.recorder.api.AutoFocusCallback;
import com.alvaza.recorder.api.ICameraPreviewer;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.IRecorderCallBackShot;
import com.alvaza.recorder.api.IRecorderPreivewCallBack;
import com.alvaza.recorder.api.IRecorderSourceCustom;
import com.alvaza.recorder.api.IRecorderTextureCallBack;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.recorder.config.VideoEncodeConfig;
import com.alvaza.recorder.util.ImageFiles;
import com.alvaza.recorder.util.RecorderLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderManager {

    /**
     * Log tag, used by unregisterPushReceiver and release.
     */
    public String tag = "RecorderManager";

    /**
     * Created on the first getInstance call; release resets fields but never clears this
     * reference.
     */
    public static RecorderManager instance;

    /**
     * Live session id: null after resetLiveState, empty after stopLive(true), otherwise taken from
     * the push-address reply. LiveUtils status calls and screenshot uploads use it.
     */
    public String liveId;
    /**
     * Address last handed to startPush; reconnect reuses it and refuses to reconnect while it is
     * empty.
     */
    public String pushUrl;
    public String appKey;
    public String appSecret;
    public String channel;
    /**
     * When true, init skips loading the native libraries and the image reader's native init.
     */
    public boolean serviceMode;
    /**
     * Taken from the push-address reply; set to "" when that reply's url fails the host check, and
     * cleared by resetLiveState and stopLive(true).
     */
    public String chatRoomId = null;

    /**
     * When set, repush decisions first ask canRepush on a pool thread; when null, ActivityTimer
     * decides directly.
     */
    public IAnchor anchor;

    /**
     * osdBuilder and targetClass exclude each other: each setter clears the other, and
     * createOsdBuilder prefers the class.
     */
    public OSDBuilder osdBuilder;
    public Class<?> targetClass;

    public boolean debugEnabled;
    /**
     * Passed as autoStart from the push-address reply, so when true, a snapshot is taken once that
     * push reports a start.
     */
    public boolean retryOnDisconnect = true;
    /**
     * True only while the current start is a fresh push; onVideoStarted clears it after its first
     * report, so later start reports are treated as reconnects.
     */
    public boolean pushRequested = false;
    public Context appContext;
    /**
     * Encoder and camera parameters; applyConfig and configureEncoder fill it, and
     * getRecorderParams recreates it if null.
     */
    public InternalRecorderConfig recorderParams = new InternalRecorderConfig();
    /**
     * Created once by initRecorderListener, registered in bind for the recorder message action and
     * nulled by release.
     */
    public RecorderMessageReceiver recorderListener = null;
    public RelativeLayout container;
    public IRecorderCallBack callback;

    /**
     * Players mixed into the recording; addPlayer and removePlayer keep it free of duplicates.
     */
    public ArrayList<ExtMediaPlayer> mediaPlayers;

    /**
     * Custom source handed out while state is 2; reused across getRecorderSource calls until
     * release.
     */
    public RecorderSource cameraSource;

    public boolean torchEnabled;

    /**
     * Beauty levels are stored as whole percents from 0 to 100; the setters clamp and getters
     * divide by 100.
     */
    public int smoothLevel;
    public int beautifyLevel;
    public int brightnessLevel;
    /**
     * Clamped to 0..1; 0.5 is both the constructor default and the value release restores.
     */
    public float audioMixRatio;
    public boolean modernBackend;
    /**
     * Set from autoStart in startWithUrl; while true, a video start triggers a snapshot and the
     * next prepare error is read as the snapshot file path.
     */
    public boolean shotPending = false;
    /**
     * Array copy of mediaPlayers, rebuilt by notifyPlayersChanged after every add or remove.
     */
    public ExtMediaPlayer[] playerArray;
    /**
     * setZoomLevel is ignored unless this flag is on; default 50 for zoomLevel.
     */
    public boolean zoomEnabled;
    public int zoomLevel;
    public int exposureLevel;

    /**
     * All keep-alive, forced-exit and prepared notifications run through this main-looper handler.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds left and top in its first two slots and width and height in its last two, as set by
     * setFocusRect.
     */
    public RectF focusRect;
    public boolean customDataEnabled;

    /**
     * Flat array of four floats per rectangle (left, top, right, bottom); null when no rectangles
     * were given.
     */
    public float[] focusRects;
    public float sharpness;
    public boolean autoStop;
    public AudioFilter audioFilter;

    /**
     * -1 before bind or after release, 0 with a preview view bound, 2 with a custom source;
     * dispatch, stop and activity checks branch on it.
     */
    public int state = -1;
    /**
     * True while a local-file recording started by startLiveRequest runs; it blocks reconnect,
     * keep-alive reporting and the lag figure in progress reports.
     */
    public boolean liveStarted = false;

    public IRecorderPreivewCallBack previewCallBack;
    public IRecorderTextureCallBack textureCallBack;

    /**
     * Action the uid push-address reply is broadcast on; pushReceiver matches it against the same
     * literal.
     */
    public final String pushAction;
    public BroadcastReceiver pushReceiver;
    /**
     * When true, the next reconnect announces itself once with a broadcast and
     * LiveUtils.setReconnection before restarting.
     */
    public boolean reconnectPending;
    /**
     * Keeps keepAliveTask rescheduling even when isStreamActive is false; sendBroadcastResult and
     * stopLive clear it.
     */
    public boolean keepAliveActive;
    public Runnable keepAliveTask;
    /**
     * Posted 15 s ahead by reconnect; most listener callbacks cancel it, so it only fires when a
     * restart produces no result.
     */
    public Runnable forcedExitTask;
    /**
     * Seconds; getReconnectTimeoutUs clamps it to 1..30 and converts it to microseconds.
     */
    public int reconnectTimeout;
    /**
     * Guards unregisterPushReceiver so the recorder listener is unregistered at most once per
     * registration.
     */
    public boolean receiverRegistered;
    /**
     * File and key names under which saveLiveIds stores the live id and rtmp address.
     */
    public final String configFileName;
    public final String liveIdKey;
    public final String rtmpUrlKey;

    public CameraCoderBaseView cameraView;

    /**
     * Paths by decimal id, in insertion order; fileIdByHash maps each path's hashCode back to its
     * id for fast lookups.
     */
    public LinkedHashMap<String, String> fileIdMap;
    public SparseArray<String> fileIdByHash;

    public String userId;

    /**
     * Sets defaults and builds the receiver and the two runnables, all of which capture this
     * instance.
     */
    public RecorderManager() {
        pushAction = "thisrdjnirtmp推流地址";
        // Handles one push-address reply and then unregisters itself from the delivering context,
        // so each uid start must register it again, as startRecording does.
        pushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("thisrdjnirtmp推流地址")) {
                    String result = intent.getStringExtra("pushrtmpdata");
                    // The reply is JSON text in the extra; handlePushResponse does nothing when it
                    // is empty.
                    handlePushResponse(result);
                    context.unregisterReceiver(pushReceiver);
                }
            }
        };
        reconnectPending = true;
        keepAliveActive = false;
        keepAliveTask = new Runnable() {
            @Override
            public void run() {
                // Keeps running while the flag is set or a stream is still active; otherwise it
                // stops without rescheduling.
                boolean active = keepAliveActive || isStreamActive();
                if (active) {
                    // Only streams with a known live id refresh their reconnection state;
                    // local-file recordings skip this.
                    if (!liveStarted && !TextUtils.isEmpty(liveId)) {
                        LiveUtils.setReconnection(liveId);
                    }
                    // Removing before posting leaves at most one pending copy; after the first run
                    // 10 s from scheduleKeepAlive it repeats every 60 s.
                    mainHandler.removeCallbacks(this);
                    mainHandler.postDelayed(keepAliveTask, 60000L);
                } else {
                    mainHandler.removeCallbacks(this);
                }
            }
        };
        forcedExitTask = new Runnable() {
            @Override
            public void run() {
                // Acts only when nothing is streaming after the 15 s wait; a live stream keeps
                // going untouched.
                if (!isStreamActive()) {
                    keepAliveActive = false;
                    RecorderLog.writeLog(toString() + "onForcedExitRunnable--" + keepAliveActive + isStreamActive());
                    // Ends the live id and, since nothing is active, reports -7 through
                    // onRecordFailed when a callback exists.
                    stopBackend(true, true);
                }
            }
        };
        // Default reconnect window of 5 s, i.e. 5,000,000 µs from getReconnectTimeoutUs.
        reconnectTimeout = 5;
        receiverRegistered = false;
        configFileName = "livingConfig";
        liveIdKey = "liveidstr";
        rtmpUrlKey = "rtmpstr";
        beautifyLevel = 0;
        brightnessLevel = 0;
        audioMixRatio = 0.5f;
        smoothLevel = 0;
        mediaPlayers = null;
        playerArray = null;
        zoomEnabled = false;
        zoomLevel = 50;
        torchEnabled = false;
        modernBackend = true;
        focusRect = null;
        sharpness = 0.0f;
        focusRects = null;
        autoStop = false;
        audioFilter = null;
        exposureLevel = -1;
        fileIdMap = new LinkedHashMap<>();
        fileIdByHash = new SparseArray<>();
        userId = null;
    }

    /**
     * Lazily creates the shared manager; there is no locking, so first use is expected from one
     * thread.
     */
    public static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    /**
     * Builds the broadcast receiver at most once; its handlers map recorder results onto the app
     * callback and drive stop and reconnect decisions.
     */
    private void initRecorderListener() {
        if (recorderListener == null) {
            recorderListener = new RecorderMessageReceiver() {
                // lastReported filters repeated progress values; startTime is the wall-clock
                // moment of the last video start, used for the lag figure.
                public long lastReported = 0L;
                public long startTime = 0L;

                @Override
                public void onVideoStarted(Context serviceContext, int result, String info) {
                    // A start result arrived, so the pending forced exit is no longer needed.
                    mainHandler.removeCallbacks(forcedExitTask);
                    startTime = System.currentTimeMillis();
                    lastReported = 0L;
                    // Snapshot at the encoder size with logo position 60; shotPending stays set
                    // until onPrepareError consumes the file.
                    if (shotPending) {
                        String trySnapshotPath = ImageFiles.createPath("jpg");
                        VideoEncodeConfig cfg = recorderParams.getVideoConfig();
                        takeShot(true, trySnapshotPath, cfg.getWidth(), cfg.getHeight(), 60);
                    }
                    if (result >= 1) {
                        // A fresh push reports onRecordBegin; a successful reconnect reports
                        // onInfo(3, …) only to callbacks that implement InfoRecorderCallBack.
                        if (pushRequested) {
                            if (callback != null) {
                                callback.onRecordBegin(result, info);
                            }
                        } else {
                            if (callback != null && callback instanceof InfoRecorderCallBack) {
                                InfoRecorderCallBack reconnectCb = (InfoRecorderCallBack) callback;
                                reconnectCb.onInfo(3, "重连成功!");
                            }
                        }
                    } else {
                        // checkNetworkInfo returning 0 is taken as offline.
                        boolean connected = CoreUtils.checkNetworkInfo(serviceContext.getApplicationContext()) != 0;
                        String hint = info;
                        // The hint only changes when offline: -10 and -8 get their own
                        // network-down texts, and every other code gets the general one.
                        if (!connected) {
                            hint = "网络断开,直播已中断!";
                        }
                        if (result == -10) {
                            if (!connected) {
                                hint = "网络断开,无法直播!";
                            }
                        } else {
                            if (result == -8) {
                                if (!connected) {
                                    hint = "网络已断开,无法直播!";
                                }
                            }
                        }
                        // Online: a fresh push or any code other than -8 ends the live id; a -8
                        // during a reconnect is left to ActivityTimer.check, via the pool thread
                        // and canRepush when an anchor exists.
                        if (connected) {
                            if (pushRequested || result != -8) {
                                stopLive(true);
                            } else {
                                if (anchor != null) {
                                    ThreadPoolUtils.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (anchor.canRepush()) {
                                                ActivityTimer.check();
                                            }
                                        }
                                    });
                                } else {
                                    ActivityTimer.check();
                                }
                            }
                        } else {
                            // Offline: the failure is only logged and reported as onRecordBegin
                            // with the hint; the live id is not ended here.
                            RecorderLog.writeLog(toString() + "onLiveRecordBegin" + result + ",.,," + hint + "-" + "UNCONNECTED");
                            if (callback != null) {
                                callback.onRecordBegin(result, hint);
                            }
                        }
                    }
                    // From here on, start reports count as reconnects.
                    if (pushRequested) {
                        pushRequested = false;
                    }
                }

                @Override
                public void onAudioStarted(Context serviceContext, int result, String info) {
                    lastReported = 0L;
                    if (callback != null) {
                        callback.onRecordBegin(result, info);
                    }
                }

                @Override
                public void onPrepareError(Context serviceContext, int result, String info) {
                    if (shotPending) {
                        shotPending = false;
                        handleScreenShotFile(info);
                    } else {
                        if (callback != null) {
                            if (callback instanceof IRecorderCallBackShot) {
                                IRecorderCallBackShot shot = (IRecorderCallBackShot) callback;
                                shot.onScreenShot(result, info);
                            }
                        }
                    }
                }

                @Override
                public void onVideoError(Context serviceContext, int result, String info) {
                    mainHandler.removeCallbacks(forcedExitTask);
                    startTime = 0L;
                    lastReported = 0L;
                    // Read once so the message and the branch agree on the same network state.
                    int inetWorkStatus = CoreUtils.checkNetworkInfo(serviceContext.getApplicationContext());
                    String message = info;
                    if (result == -10) {
                        if (inetWorkStatus == 0) {
                            message = "网络断开,直播已中断!";
                        }
                    }
                    if (inetWorkStatus == 0) {
                        stopLive(true);
                        if (callback != null) {
                            callback.onRecordFailed(result, message);
                        }
                    } else {
                        if (result == -10) {
                            // Marks the next reconnect to announce itself, then starts the timer
                            // window with mark.
                            reconnectPending = true;
                            ActivityTimer.mark();
                            if (anchor == null) {
                                // Without an anchor, check returning -1 ends the live id and
                                // reports failure; other values leave reconnection to the timer.
                                if (ActivityTimer.check() == -1) {
                                    stopLive(true);
                                    if (callback != null) {
                                        callback.onRecordFailed(result, message);
                                    }
                                }
                            } else {
                                // With an anchor, canRepush is asked on a pool thread, because it
                                // may block.
                                ThreadPoolUtils.execute(new RepushTask(result, message));
                            }
                        } else {
                            stopLive(true);
                            if (callback != null) {
                                callback.onRecordFailed(result, message);
                            }
                        }
                    }
                }

                @Override
                public void onAudioStopped(Context serviceContext, int result, String info) {
                    if (callback != null) {
                        callback.onRecordEnd(result, info);
                    }
                }

                @Override
                public void onVideoStopped(Context serviceContext, int result, String info) {
                    // Stop results cancel the forced exit, log and forward to onRecordEnd.
                    mainHandler.removeCallbacks(forcedExitTask);
                    RecorderLog.writeLog(toString() + "onLiveRecordEnd" + result + ",.,," + info);
                    if (callback != null) {
                        callback.onRecordEnd(result, info);
                    }
                }

                @Override
                public void onAudioError(Context serviceContext, int result, String info) {
                    RecorderLog.writeLog(toString() + "onLocalRecordFailed->" + result + ",.,," + info);
                    lastReported = 0L;
                    if (callback != null) {
                        callback.onRecordFailed(result, info);
                    }
                }

                @Override
                public void onRecordError(int result, String info) {
                    mainHandler.removeCallbacks(forcedExitTask);
                    RecorderLog.writeLog(toString() + "onError->" + result + ",.,," + info);
                    stopLive(true);
                    if (callback != null) {
                        callback.onRecordFailed(result, info);
                    }
                }

                @Override
                public void onFinished(int result, String info) {
                    mainHandler.removeCallbacks(forcedExitTask);
                    if (result == -23) {
                        stopLive(true);
                    }
                    if (callback != null && callback instanceof InfoRecorderCallBack) {
                        ((InfoRecorderCallBack) callback).onInfo(result, info);
                    }
                }

                @Override
                public void onVideoProgress(Context serviceContext, int duration, int size) {
                    long position = duration;
                    if (position > lastReported) {
                        lastReported = position;
                        int delay = 0;
                        if (!liveStarted) {
                            // The lag is negative when the stream runs ahead of the clock, and
                            // then it is reported as 0.
                            int lag = (int) (System.currentTimeMillis() - startTime - position);
                            if (lag > 0) {
                                delay = lag;
                            }
                        }
                        if (callback != null) {
                            callback.onGetRecordStatus(duration, size, delay);
                        }
                    }
                }

                @Override
                public void onErrorResult(int result, String info) {
                    mainHandler.removeCallbacks(forcedExitTask);
                    if (callback != null) {
                        callback.onCamera(result, info);
                    }
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onInit(Context serviceContext) {
                }

                @Override
                public void onStopped(Context serviceContext, int result, String info) {
                }

                // Pool-thread repush check built in onVideoError only when anchor was non-null; it
                // fails the stream when the timer reports -1.
                public class RepushTask implements Runnable {
                    public int code;
                    public String message;

                    public RepushTask(int code, String message) {
                        this.code = code;
                        this.message = message;
                    }

                    @Override
                    public void run() {
                        if (anchor.canRepush()) {
                            if (ActivityTimer.check() == -1) {
                                stopLive(true);
                                if (callback != null) {
                                    callback.onRecordFailed(code, message);
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Posts onPrepared to the main thread and re-reads callback when it runs, since release may
     * null it in the meantime.
     */
    public void notifyPrepared(final int result, final String info) {
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPrepared(result, info);
                    }
                }
            });
        }
    }

    /**
     * Dropped unless both callback and cameraView exist; the event is replayed through
     * recorderListener on the view's thread.
     */
    public void postCallbackEvent(final int eventType, final int result, final String info) {
        if (callback != null && cameraView != null) {
            cameraView.post(new Runnable() {
                @Override
                public void run() {
                    if (recorderListener != null) {
                        // 2 replays a local begin and 1 a live begin. Other values are dropped.
                        // Both are posted on the view's thread. A live begin carries the app
                        // context, a local begin none.
                        if (eventType == 2) {
                            recorderListener.onAudioStarted(null, result, info);
                        } else {
                            if (eventType == 1) {
                                recorderListener.onVideoStarted(appContext, result, info);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires cameraView to be set; the progress goes through the listener's filter and lag
     * calculation on the view thread.
     */
    public void postRecordStatus(final int duration, final int size) {
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                if (recorderListener != null) {
                    recorderListener.onVideoProgress(appContext, duration, size);
                }
            }
        });

    }

    /**
     * Applies only to the older CameraCoderView. It sets negative padding so that the scaled
     * preview overflows the container equally on two sides.
     */
    private void updatePreviewPadding() {
        if (cameraView != null) {
            if (cameraView instanceof CameraCoderView) {
                if (container != null) {
                    int previewWidth = container.getWidth();
                    int previewHeight = container.getHeight();
                    VideoEncodeConfig cfg = cameraView.getPreviewConfig();
                    int videoHeight = cfg.getHeight();
                    int videoWidth = cfg.getWidth();
                    // At 90 or 270 degrees the encoder width and height swap roles.
                    int orientationDegree = cameraView.getTargetRotation() % 180;
                    if (orientationDegree != 0) {
                        videoHeight = cfg.getWidth();
                        videoWidth = cfg.getHeight();
                    }
                    double displayWidth = videoWidth;
                    double displayHeight = videoHeight + 0.0;
                    double viewHeight = previewHeight;
                    double viewWidth = previewWidth;
                    // Container 1080x1920, config 640x480, rotation 0: 1.333 is not above 1.778,
                    // so the else branch gives (1080 − 480·1920/640)/2 = −180 on the left and
                    // right. Container 1920x1080 instead takes the first branch: (1080 −
                    // 1920/480·640)/2 = −740 at top and bottom.
                    if ((float) (displayWidth / displayHeight) > (float) (viewHeight / (viewWidth + 0.0))) {
                        int pad = -((int) (viewWidth / displayHeight * displayWidth) - previewHeight) / 2;
                        container.setPadding(0, pad, 0, pad);
                    } else {
                        int pad = -((int) ((float) videoHeight * (float) (viewHeight / (displayWidth + 0.0))) - previewWidth) / 2;
                        container.setPadding(pad, 0, pad, 0);
                    }
                }
            }
        }
    }

    /**
     * Clears the session before each startRecording; reconnectPending returns to true, so the
     * first reconnect announces itself.
     */
    private void resetLiveState() {
        liveStarted = false;
        shotPending = false;
        liveId = null;
        pushUrl = null;
        reconnectPending = true;
        keepAliveActive = false;
        pushRequested = false;
        chatRoomId = null;
    }

    /**
     * The first keep-alive runs 10 s after a push starts; the task then repeats itself every 60 s.
     */
    private void scheduleKeepAlive() {
        mainHandler.postDelayed(keepAliveTask, 10000L);
    }

    /**
     * From API 33 the receiver is registered as not exported, so it takes only broadcasts from
     * this app and the system.
     */
    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Type 1 is the push path, with empty info and a rate of 1.0; local files use type 2 via
     * startLiveRequest.
     */
    private void startBackendPush(String url) {
        dispatchToBackend(1, url, "", 1.0);
    }

    /**
     * Value pair of ints, used for the preview size; equality and hash cover both members.
     */
    public static class IntPair {
        public int first;
        public int second;

        public IntPair(int a, int b) {
            first = a;
            second = b;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof IntPair)) {
                return false;
            }
            IntPair otherPair = (IntPair) other;
            return this.first == otherPair.first && this.second == otherPair.second;
        }

        @Override
        public int hashCode() {
            // (2, 3) hashes to 2·32713 + 3 = 65429.
            return first * 32713 + second;
        }
    }

    /**
     * Loaded in this order; init calls this only on Jelly Bean or later outside service mode.
     */
    private void loadNativeLibraries() {
        System.loadLibrary("VEBase");
        System.loadLibrary("AlvaZa");
        System.loadLibrary("LiveRecorder");
    }

    public ExtMediaPlayer[] getPlayerArray() {
        return playerArray;
    }

    /**
     * Only during a local-file recording that is ready but not recording does it answer the view's
     * progress; otherwise -1.
     */
    public int getIdleDuration() {
        if (liveStarted) {
            if (cameraView != null && cameraView.isRecordReady() && !cameraView.isRecording()) {
                return cameraView.getRecordProgress();
            }
        }
        return -1;
    }

    /**
     * Same gate as getIdleDuration, but it needs the view to be recording and answers its record
     * status.
     */
    public int getRecordDuration() {
        if (liveStarted) {
            if (cameraView != null && cameraView.isRecordReady() && cameraView.isRecording()) {
                return cameraView.getRecordStatus();
            }
        }
        return -1;
    }

    /**
     * Pauses the recording; answers what the view reports before it: the duration recorded so far,
     * or -1 without a recorder, -2 when not recording and -3 when already paused.
     */
    public int pauseRecord() {
        int result = cameraView != null ? cameraView.getRecordStatus() : -1;
        // Only a non-negative status means a recording is running, so only then is the recorder
        // paused.
        if (result >= 0) {
            cameraView.recorder.pause();
        }
        return result;
    }

    /**
     * Continues a paused recording; answers how long it was paused, or -1 without a recorder, -2
     * when not recording and -3 when not paused.
     */
    public int getDuration() {
        int result = cameraView != null ? cameraView.getRecordProgress() : -1;
        // Only a non-negative value means a paused recording, so only then is it resumed.
        if (result >= 0) {
            cameraView.recorder.resume();
        }
        return result;
    }

    public boolean isBackendActive() {
        return cameraView != null ? cameraView.isRecorderReady() : false;
    }

    public boolean isModernBackend() {
        return usesModernBackend();
    }

    /**
     * True for a bound texture view; with no view, or the older view bound, it falls back to the
     * OS check, so the older view on JB MR2 or later also gives true.
     */
    public boolean isTextureBackend() {
        return cameraView != null && cameraView instanceof CameraCoderTextureView ? true : CoreUtils.hasJELLY_BEAN_MR2();
    }

    /**
     * Answers the view's torch state, or false without a view.
     */
    public boolean isPreviewActive() {
        return cameraView != null ? cameraView.isTorchOn() : false;
    }

    /**
     * Answers the view's spot-metering flag, or false without a view.
     */
    public boolean isCameraAvailable() {
        return cameraView != null ? cameraView.useSpotMetering() : false;
    }

    public int getCameraIndex() {
        return cameraView != null ? cameraView.cameraId : 0;
    }

    /**
     * With a view bound, only its type counts; without one, the OS level decides.
     */
    private boolean usesModernBackend() {
        if (cameraView != null) {
            return cameraView instanceof CameraCoderTextureView;
        } else {
            return CoreUtils.hasJELLY_BEAN_MR2();
        }
    }

    /**
     * Callers ensure mediaPlayers is non-null. The snapshot array is rebuilt, and then the view
     * and the texture renderer are told to rebind the players.
     */
    private void notifyPlayersChanged() {
        playerArray = new ExtMediaPlayer[mediaPlayers.size()];
        mediaPlayers.toArray(playerArray);
        if (cameraView != null) {
            cameraView.bindMediaPlayers();
        }
        if (cameraView != null && cameraView instanceof CameraCoderTextureView) {
            ((CameraCoderTextureView) cameraView).renderer.requestPlayerInit();
        }
    }

    private void clearFocusRect() {
        focusRect = null;
        sharpness = 0.0f;
    }

    /**
     * Local-file start: marks liveStarted, clears liveId and disables reconnect announcements,
     * since nothing is pushed.
     */
    private void startLiveRequest(String url, String info, double fps) {
        liveStarted = true;
        liveId = null;
        pushRequested = false;
        reconnectPending = false;
        dispatchToBackend(2, url, info, fps);
    }

    /**
     * Only updates live bookkeeping and never stops the backend. true ends the live id and wipes
     * the saved ids; false marks the live as pausing.
     */
    private void stopLive(boolean stopLiveID) {
        mainHandler.removeCallbacks(keepAliveTask);
        keepAliveActive = false;
        reconnectPending = false;
        if (stopLiveID) {
            // Reported with the current id before it is cleared below.
            LiveUtils.setLiveEnd(liveId);
            saveLiveIds(appContext, "", "");
            liveId = "";
            pushUrl = "";
            chatRoomId = null;
        } else {
            LiveUtils.setLivePausing(liveId);
        }
    }

    public int getReconnectTimeoutUs() {
        // 5 → 5,000,000 µs; 0 → 1,000,000; 45 → 30,000,000.
        return Math.min(30, Math.max(reconnectTimeout, 1)) * 1000000;
    }

    public void onReconnectTimeout() {
        // Seconds come from integer division of ActivityTimer.getTimeout() by 1000, and the live
        // id is then ended.
        sendMessage(new StringBuilder("reconnect timeout,").append(ActivityTimer.getTimeout() / 1000).append("second!").toString());
        stopLive(true);
    }

    /**
     * Restarts a dropped stream with the saved push url. It arms the 15 s forced exit, announces
     * the first attempt once, and reports -22 when there is nothing to reconnect.
     */
    public void reconnect() {
        mainHandler.removeCallbacks(forcedExitTask);
        pushRequested = false;
        if (!keepAliveActive) {
            keepAliveActive = true;
        }
        // Local-file recordings and sessions without a push url cannot reconnect.
        if (!liveStarted && !TextUtils.isEmpty(pushUrl)) {
            shotPending = false;
            mainHandler.postDelayed(forcedExitTask, 15000L);
            if (reconnectPending) {
                reconnectPending = false;
                if (callback != null && appContext != null) {
                    appContext.sendBroadcast(RecorderMessageReceiver.buildRecordErrorIntent("准备重连!"));
                }
                if (!TextUtils.isEmpty(liveId)) {
                    LiveUtils.setReconnection(liveId);
                }
            }
            // autoStart false, so a reconnect never takes another snapshot.
            startWithUrl(pushUrl, liveId, false, null);
        } else if (callback != null && appContext != null) {
            sendBroadcastResult(-22, "重连失败!");
        }
    }

    /**
     * Detaches the view but keeps callback and state; the recorder listener is unregistered only
     * when a container is known.
     */
    public void releaseBackend() {
        if (cameraView != null) {
            cameraView.pauseCapture();
            cameraView = null;
        }
        if (container != null) {
            container.removeAllViews();
            unregisterPushReceiver();
        }
    }

    @SuppressLint("NewApi")
    private CameraCoderBaseView createBackend(Context ctx) {
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            if (CoreUtils.getTargetSdk(ctx) >= 23 && CoreUtils.hasM()) {
                boolean denied = false;
                // The text names the missing permissions in the order storage, camera, audio, with
                // the separator between them, followed by the settings hint.
                StringBuffer desc = new StringBuffer();
                desc.append("未获得");
                if (ctx.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    desc.append("存储");
                    denied = true;
                }
                if (ctx.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (denied) {
                        desc.append("、");
                    }
                    desc.append("相机");
                    denied = true;
                }
                if (ctx.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    if (denied) {
                        desc.append("、");
                    }
                    desc.append("录音");
                    denied = true;
                }
                if (denied) {
                    if (callback != null) {
                        StringBuffer sb = desc.append("权限，前往系统设置打开权限");
                        callback.onPermissionFailed(-101, sb.toString());
                    }
                } else {
                    cameraView = new CameraCoderTextureView(ctx, this.userId);
                }
            } else {
                cameraView = new CameraCoderTextureView(ctx, this.userId);
            }
        } else {
            cameraView = new CameraCoderView(ctx);
        }
        return cameraView;
    }

    /**
     * Sets the view's torch; false without a view.
     */
    public boolean setPreviewEnabled(boolean enable) {
        return cameraView != null ? cameraView.setTorch(enable) : false;
    }

    public void flushBackend() {
        if (cameraView != null) {
            cameraView.flush();
        }
    }

    /**
     * Passes the mode to the view's setExposure.
     */
    public boolean setRecordMode(int mode) {
        return cameraView != null ? cameraView.setExposure(mode) : false;
    }

    public void setCameraIndex(int index) {
        if (cameraView != null) {
            cameraView.setCameraIndex(index);
        }
    }

    /**
     * Enabling unmutes the view and disabling mutes it.
     */
    public void setAudioEnabled(boolean enable) {
        if (cameraView != null) {
            cameraView.setAudioMuted(!enable);
        }
    }

    /**
     * Ignored unless zoomEnabled. The level is clamped to 0..100 (150 → 100, −5 → 0) and passed to
     * the view's setAudioVolume.
     */
    public void setZoomLevel(int level) {
        if (zoomEnabled) {
            zoomLevel = Math.min(100, Math.max(0, level));
            if (cameraView != null) {
                cameraView.setAudioVolume(zoomLevel);
            }
        }
    }

    /**
     * Also switches the view's audio mixing to the same value.
     */
    public void setZoomEnabled(boolean enable) {
        zoomEnabled = enable;
        if (cameraView != null) {
            cameraView.setMixAudio(enable);
        }
    }

    /**
     * Whether the video of the mixed players is encoded into the recording too.
     */
    public boolean enableMixEncode(boolean enable) {
        return cameraView != null && cameraView.recorder.enableMixEncode(enable);
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    /**
     * Copies cfg into the live params and into a second copy. The encoder is rebuilt from the
     * copy's video settings, and the camera and audio flags are then set on the live params.
     */
    public void applyConfig(RecorderConfig cfg) {
        if (cfg != null) {
            InternalRecorderConfig params = new InternalRecorderConfig();
            getRecorderParams().copyFrom(cfg);
            params.copyFrom(cfg);
            VideoEncodeConfig videoCfg = params.getVideoConfig();

            // configureEncoder replaces the params' video config with a new one built from these
            // values.
            configureEncoder(videoCfg.getOutputWidth(), videoCfg.getOutputHeight(), videoCfg.getFrameRate(), videoCfg.getBitrate(), cfg.isEnableHW(), cfg.getKeyFrameTime());

            getRecorderParams().setEnableFront(cfg.isEnableFront());
            getRecorderParams().setEnableBeautify(cfg.isEnableBeautify());
            getRecorderParams().setEnableFrontMirror(cfg.isEnableFrontMirror());
            getRecorderParams().setEnableAutoFocus(cfg.isEnableAutoFocus());
            getRecorderParams().setEnableAutoFocusRecording(cfg.isEnableAutoFocusRecording());

            AudioEncodeConfig audioCfg = params.getAudioConfig();
            getRecorderParams().setAudioEncodingParameters(audioCfg.getNumChannels(), audioCfg.getInSamplerate(), audioCfg.getBitrate());
        }
    }

    /**
     * Builds a fresh video config: frame rate capped at 30, size limits by OS level and shape.
     * Then it picks hardware encoding and, when idle, reconfigures the texture camera.
     */
    private void configureEncoder(int previewWidth, int previewHeight, int frameRate, int bitRate, boolean useHardware, int keyFrameInterval) {
        VideoEncodeConfig encoderConfig = new VideoEncodeConfig();
        if (frameRate > 30) {
            frameRate = 30;
        }
        encoderConfig.setFrameRate(frameRate);
        encoderConfig.setBitrate(bitRate);
        encoderConfig.setKeyFrameTime(keyFrameInterval);
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            // From JB MR2, non-square sizes get a 1280x720 limit on KitKat and 640x480 before it;
            // square sizes always get 640x480.
            if (previewHeight != previewWidth) {
                if (CoreUtils.hasKitKat()) {
                    encoderConfig.setMaxSize(1280, 720);
                } else {
                    encoderConfig.setMaxSize(640, 480);
                }
            } else {
                encoderConfig.setMaxSize(640, 480);
            }
            encoderConfig.setSize(previewWidth, previewHeight);
        } else {
            encoderConfig.setMaxSize(640, 480);
            // Before JB MR2 the requested size is not used; the new config's own height and width
            // are set back swapped.
            encoderConfig.setSize(encoderConfig.getHeight(), encoderConfig.getWidth());
        }
        recorderParams.setVideoConfig(encoderConfig);
        int keyframeSetting = recorderParams.getKeyFrameTime();
        // A key frame time of 0 on a device that fails the all-key-frame check forces software
        // encoding; otherwise hardware needs JB MR2 and useHardware.
        if (keyframeSetting == 0 && !DeviceSupportUtils.checkSupportAllKeyFrame()) {
            recorderParams.setEnableHW(false);
        } else {
            recorderParams.setEnableHW(CoreUtils.hasJELLY_BEAN_MR2() && useHardware);
        }
        // The camera is reconfigured only while nothing streams or records, and only on the
        // texture view.
        boolean isIdle = cameraView != null && !isStreamActive() && !isLiveActive();
        if (isIdle && cameraView instanceof CameraCoderTextureView) {
            cameraView.configureCamera();
        }
    }

    public List<String> getKeywords() {
        // The view's supported modes, or null without a view.
        return cameraView == null ? null : cameraView.getSupportedModes();
    }

    /**
     * The view's minimum exposure, or 0 without a view.
     */
    public int getSegmentCount() {
        return cameraView != null ? cameraView.getMinExposure() : 0;
    }

    public int getExposureCompensation() {
        return cameraView != null ? cameraView.getExposureCompensation() : 0;
    }

    /**
     * The view's maximum exposure, or 0 without a view.
     */
    public int getFrameCount() {
        return cameraView != null ? cameraView.getMaxExposure() : 0;
    }

    /**
     * 50 → 0.5.
     */
    private float getRatioFromLevel(int level) {
        return level / 100f;
    }

    /**
     * 0.456 → 45 (truncated), 1.7 → 100, −0.2 → 0.
     */
    private int clampPercent(float ratio) {
        float clamped = Math.min(1f, Math.max(0f, ratio));
        return (int) (clamped * 100);
    }

    public void setSmoothLevel(float level) {
        smoothLevel = clampPercent(level);
    }

    public void setBeautifyRatio(float ratio) {
        // Ignored unless the modern backend is in use, leaving the old level.
        if (isModernBackend()) {
            beautifyLevel = clampPercent(ratio);
        }
    }

    public void setBrightnessLevel(float level) {
        brightnessLevel = clampPercent(level);
    }

    public float getSmoothRatio() {
        return getRatioFromLevel(smoothLevel);
    }

    public float getBeautifyRatio() {
        return getRatioFromLevel(beautifyLevel);
    }

    public float getBrightnessRatio() {
        return getRatioFromLevel(brightnessLevel);
    }

    public int packBeautifyLevels() {
        // One byte each: smooth 30, beautify 50, brightness 20 pack to 30 | 12800 | 1310720 =
        // 1323550; levels up to 100 fit in 8 bits.
        return smoothLevel | beautifyLevel << 8 | brightnessLevel << 16;
    }

    public void setAudioMixRatio(float ratio) {
        // 1.4 → 1.0, −0.3 → 0.0.
        audioMixRatio = Math.min(1f, Math.max(0f, ratio));
    }

    public float getAudioMixRatio() {
        return audioMixRatio;
    }

    public boolean setAutoStop(boolean enable) {
        // Only stores the flag and always answers true.
        autoStop = enable;
        return true;
    }

    public void setSharpness(float value) {
        sharpness = value;
    }

    public boolean setExposureLevel(int level) {
        // Stored even without a view; the answer is the view's result, or false.
        exposureLevel = level;
        return cameraView != null ? cameraView.setExposure(level) : false;
    }

    public int getExposureLevel() {
        return exposureLevel;
    }

    public void setAudioFilter(AudioFilter filter) {
        // Kept for later and applied to the view right away when one is bound.
        audioFilter = filter;
        if (cameraView != null) {
            cameraView.setAudioFilter(filter);
        }
    }

    public AudioFilter getAudioFilter() {
        return audioFilter;
    }

    /**
     * Passes the path to the view; does nothing without one.
     */
    public void setOutputPath(String path) {
        if (cameraView != null) {
            cameraView.setOutputPath(path);
        }
    }

    public void setPreviewCallback(IRecorderPreivewCallBack previewCallback) {
        previewCallBack = previewCallback;
    }

    public void setTextureCallback(IRecorderTextureCallBack textureCallback) {
        textureCallBack = textureCallback;
    }

    public IRecorderTextureCallBack getTextureCallback() {
        return textureCallBack;
    }

    public IRecorderPreivewCallBack getPreviewCallback() {
        return previewCallBack;
    }

    public void queueEvent(int event1, int event2, double eventHash) {
        // Only the texture view takes blend events; otherwise the call does nothing.
        if (cameraView != null && cameraView instanceof CameraCoderTextureView) {
            ((CameraCoderTextureView) cameraView).applyBlend(event1, event2, eventHash);
        }
    }

    public void queueEventStr(String event1, String event2, double eventHash) {
        if (cameraView != null && cameraView instanceof CameraCoderTextureView) {
            ((CameraCoderTextureView) cameraView).applyBlendFilters(event1, event2, eventHash);
        }
    }

    /**
     * Null or zero-size rectangles clear the focus. Otherwise (10,20,110,220) is stored as 10, 20,
     * 100, 200: left, top, width, height.
     */
    public void setFocusRect(RectF rect) {
        if (rect == null || rect.width() <= 0.0f || rect.height() <= 0.0f) {
            focusRect = null;
        } else {
            focusRect = new RectF();
            focusRect.set(rect.left, rect.top, rect.width(), rect.height());
        }
        // The texture renderer is told to pick up the new target.
        if (cameraView != null && cameraView instanceof CameraCoderTextureView) {
            ((CameraCoderTextureView) cameraView).renderer.markCameraTargetDirty();
        }
    }

    public boolean setFocusRects(ArrayList<RectF> rects) {
        // Two rectangles give eight floats; an empty or null entry leaves its four slots at 0 so
        // later entries keep their indices. Always answers true.
        if (rects != null) {
            int rectCount = rects.size();
            focusRects = new float[rectCount * 4];
            for (int i = 0; i < rectCount; ++i) {
                RectF rect = rects.get(i);
                if (rect == null || rect.isEmpty()) {
                    continue;
                }
                focusRects[i * 4 + 0] = rect.left;
                focusRects[i * 4 + 1] = rect.top;
                focusRects[i * 4 + 2] = rect.right;
                focusRects[i * 4 + 3] = rect.bottom;
            }
        } else {
            focusRects = null;
        }
        return true;
    }

    public void setAutoFocus(int x, int y, AutoFocusCallback focusCallback) {
        if (cameraView != null) {
            cameraView.focusAt(x, y, focusCallback);
        }
    }

    public boolean isRecording() {
        return cameraView != null ? cameraView.isRecording() : false;
    }

    public boolean isBackendReady() {
        // Answers the view's muted state, or false without a view.
        return cameraView != null ? cameraView.isAudioMuted() : false;
    }

    public void setModernBackend(boolean mine) {
        this.modernBackend = mine;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Scans every entry and keeps the last id mapped to filePath, then drops both the id entry and
     * the hash entry; false when the path is empty or unknown.
     */
    public boolean removeFileId(String filePath) {
        boolean removed = false;
        if (!TextUtils.isEmpty(filePath) && fileIdMap.containsValue(filePath)) {
            String key = null;
            for (Map.Entry<String, String> entry : fileIdMap.entrySet()) {
                if (filePath.equals(entry.getValue())) {
                    key = entry.getKey();
                }
            }
            fileIdMap.remove(key);
            if (!TextUtils.isEmpty(key)) {
                fileIdByHash.remove(filePath.hashCode());
            }
            removed = true;
        }
        return removed;
    }

    public boolean clearFileIds() {
        // Empties both maps; always answers true.
        fileIdMap.clear();
        fileIdByHash.clear();
        return true;
    }

    /**
     * Gives each readable, non-empty file or asset a stable id. Repeated calls return the cached
     * id by path hashCode, and unreadable or empty inputs give null without using an id.
     */
    public String getFileId(Context context, String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        if (!TextUtils.isEmpty(fileIdByHash.get(input.hashCode()))) {
            return fileIdByHash.get(input.hashCode());
        }
        InputStream inputStream = null;
        try {
            if (input.startsWith("asset://") && context != null) {
                String assetPath = input.startsWith("asset:///") ? input.replace("asset:///", "") : input.replace("asset://", "");
                inputStream = context.getAssets().open(assetPath);
            } else {
                inputStream = new FileInputStream(input);
            }
            if (inputStream.available() > 0) {
                // Ids are handed out as decimal strings starting at 111 and grow with the map
                // size, skipping one still in use after a removal. The first file gets "111", the
                // second "112", and so on. The map stores id to path, and fileIdByHash stores the
                // path's hashCode to id.
                int nextId = fileIdMap.size() + 111;
                while (fileIdMap.containsKey(String.valueOf(nextId))) {
                    nextId++;
                }
                String fileId = String.valueOf(nextId);
                fileIdMap.put(fileId, input);
                fileIdByHash.put(input.hashCode(), fileId);
                return fileId;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            // A missing file gets no id and nothing is recorded.
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns the live map itself, so changes made through it reach getFileId and removeFileId.
     */
    public Map<String, String> getFileIdMap() {
        return this.fileIdMap;
    }

    /**
     * Always clears keepAliveActive. The result broadcast built from buildStartIntent(0, 1) is
     * sent only when a callback and app context exist.
     */
    private void sendBroadcastResult(int result, String info) {
        keepAliveActive = false;
        if (callback != null && appContext != null) {
            Intent intent = RecorderMessageReceiver.buildStartIntent(0, 1);
            intent.putExtra("result", result);
            intent.putExtra("result_info", info);
            appContext.sendBroadcast(intent);
        }
    }

    /**
     * True when a view is bound and either an OSD class or an OSD builder is set.
     */
    public boolean isRenderReady() {
        if (targetClass != null && cameraView != null) {
            return true;
        }
        return !(osdBuilder == null || cameraView == null);
    }

    /**
     * True when either OSD source is set, view or not.
     */
    public boolean hasOsdSource() {
        if (targetClass != null) {
            return true;
        }
        return osdBuilder != null;
    }

    public OSDBuilder getOsdBuilder() {
        return osdBuilder;
    }

    public void setDebugEnabled(boolean enable) {
        // LogUtil debug output follows the same flag.
        debugEnabled = enable;
        LogUtil.enableDebug(enable);
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    /**
     * Prefers the given context and falls back to appContext; with neither, nothing is saved.
     * commit writes synchronously.
     */
    private void saveLiveIds(Context context, String liveID, String RTMP) {
        SharedPreferences sharedPreferences = null;
        if(context != null) {
            sharedPreferences = context.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        }else if(appContext != null){
            sharedPreferences = appContext.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        }
        if(sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(liveIdKey, liveID);
            editor.putString(rtmpUrlKey,RTMP);
            editor.commit();
        }
    }

    /**
     * Does nothing for a null container. Otherwise it stores the callback, replaces the
     * container's children with a new preview view, prepares the player list and listener, and
     * sets state 0.
     */
    public void bind(RelativeLayout cont, IRecorderCallBack cb) {
        if (cont != null) {
            callback = cb;
            container = cont;
            container.removeAllViews();
            // May leave cameraView unchanged when permissions are missing; the view is only added
            // when one exists.
            createBackend(cont.getContext());

            if (cameraView != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(cameraView, params);
            }
            if (mediaPlayers == null) {
                mediaPlayers = new ArrayList<>();
            }
            initRecorderListener();
            // The listener is registered only when a callback was given, and the flag lets
            // unregisterPushReceiver undo it.
            if (callback != null) {
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter("com.rd.recorder.RECORDER_MESSAGE");
                registerAppReceiver(container.getContext().getApplicationContext(), recorderListener, filter);
            }
            // Set even when no view could be created.
            state = 0;
        }
    }

    /**
     * Unregisters the recorder listener, not pushReceiver. It needs the container for the context,
     * and any exception is printed and ignored.
     */
    public void unregisterPushReceiver() {
        try {
            if (container != null) {
                if (receiverRegistered) {
                    receiverRegistered = false;
                    container.getContext().getApplicationContext().unregisterReceiver(recorderListener);
                    LogUtil.i(tag, "unRegisterReceiver");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void restartPreview() {
        if (cameraView != null) {
            // The preview restarts unless a recording is ready and a push url is known.
            if (!cameraView.isRecordReady() || TextUtils.isEmpty(pushUrl)) {
                cameraView.startPreview();
            }
        }
    }

    public void setTorchEnabled(boolean toggle) {
        // Only stores the flag; release resets it.
        torchEnabled = toggle;
    }

    public void updatePreview() {
        updatePreviewPadding();
    }

    public void sendMessage(String command) {
        // Needs both a callback and an app context; the text goes out as a failed-message
        // broadcast.
        if (callback != null && appContext != null) {
            Intent intent = RecorderMessageReceiver.buildFailedIntent(command);
            appContext.sendBroadcast(intent);
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setFilterName(String name) {
        // Assumes the texture view is bound.
        if (cameraView != null) {
            ((CameraCoderTextureView) cameraView).setFilter(name);
        }
    }

    /**
     * Allowed only before bind or while already in source mode; otherwise onPrepared gets -202 and
     * null is returned. Only the first call from -1 posts onPrepared(1).
     */
    public IRecorderSourceCustom getRecorderSource(Context context) {
        if (state != -1 && state != 2) {
            notifyPrepared(-202, null);
            return null;
        }
        boolean firstStart = false;
        if (state == -1) {
            firstStart = true;
        }
        state = 2;
        try {
            if (cameraSource == null) {
                cameraSource = new RecorderSource(context);
            }
            return cameraSource;
        } finally {
            // Runs after the source has been created, so onPrepared is posted only when the return
            // succeeds.
            if (firstStart) {
                notifyPrepared(1, null);
            }
        }
    }

    /**
     * With a view, state errors go out as result broadcasts and other errors are logged. With a
     * custom source, errors are only printed. Any other state does nothing.
     */
    private void dispatchToBackend(int type, String url, String info, double fps) {
        if (state == 0 && cameraView != null) {
            try {
                // A null info reaches the view as an empty string; the custom source gets it
                // unchanged.
                String logInfo = info == null ? "" : info;
                cameraView.startRecording(type, url, logInfo, fps);
            } catch (RecorderStateException result) {
                if (callback != null) {
                    sendBroadcastResult(result.getResult(), result.getMessage());
                }
                RecorderLog.writeThrowable(result);
            } catch (Exception e) {
                RecorderLog.writeThrowable(e);
            }
        } else {
            if (state == 2) {
                if (cameraSource != null) {
                    try {
                        cameraSource.start(type, url, info, fps);
                    } catch (RecorderStateException result) {
                        result.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Broadcasts the result and message when a callback exists, and always logs the throwable.
     */
    public void handleRecorderError(RecorderStateException exception) {
        if (exception != null) {
            if (callback != null) {
                sendBroadcastResult(exception.getResult(), exception.getMessage());
            }
            RecorderLog.writeThrowable(exception);
        }
    }

    /**
     * View mode ends or pauses the live bookkeeping first, then prepares the recorder only if
     * something is active; otherwise it answers false and may report -7. Source mode stops the
     * source.
     */
    private boolean stopBackend(boolean stopLive, boolean showError) {
        boolean result = false;
        if (state == 0 && cameraView != null) {
            stopLive(stopLive);
            if (isStreamActive() || isLiveActive()) {
                result = cameraView.prepareRecorder();
            } else {
                result = false;
                if (showError && callback != null) {
                    String logInfo = "直播连接超时!";
                    callback.onRecordFailed(-7, logInfo);
                }
            }
        } else {
            if (state == 2) {
                if (cameraSource != null) {
                    result = cameraSource.stop();
                }
            }
        }
        return result;
    }

    /**
     * Ends the live id and reports no error when nothing was running.
     */
    public void stopRecording() {
        stopBackend(true, false);
    }

    /**
     * Back to state -1: defaults restored, listener unregistered before the callback is dropped,
     * source and view released, live id ended, auth data cleared and containers emptied.
     * Exceptions are printed and skipped.
     */
    public void release() {
        try {
            state = -1;
            torchEnabled = false;
            previewCallBack = null;
            previewCallBack = null;
            beautifyLevel = 0;
            smoothLevel = 0;
            brightnessLevel = 0;
            audioMixRatio = 0.5f;
            unregisterPushReceiver();
            callback = null;
            receiverRegistered = false;
            if (cameraSource != null) {
                cameraSource.release();
                cameraSource = null;
            }
            if (cameraView != null) {
                cameraView.pauseCapture();
                cameraView = null;
            }
            // Runs after the view is gone, so it only reports the end and wipes the saved ids.
            stopLive(true);
            targetClass = null;
            osdBuilder = null;
            AlvaZaAuth.saveLastLiveId((String) null);
            AlvaZaAuth.clear();

            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            clearFocusRect();
            if (mediaPlayers != null) {
                mediaPlayers.clear();
                mediaPlayers = null;
            }
            if (playerArray != null) {
                playerArray = null;
            }
            recorderListener = null;
            LogUtil.i(tag, "onExit_over");
            if (focusRects != null) {
                focusRects = null;
            }
            autoStop = false;
            userId = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requests collection and finalization after everything is released.
        System.gc();
        System.runFinalization();
    }

    public boolean isLiveActive() {
        // Answers the view's audio-recording state, or false without a view.
        return cameraView != null ? cameraView.isAudioRecording() : false;
    }

    /**
     * State 0 asks whether the view's recording is ready, state 2 asks the custom source, and any
     * other state answers false.
     */
    public boolean isStreamActive() {
        boolean result = false;
        if (state == 0 && cameraView != null) {
            return cameraView.isRecordReady();
        }
        if (state == 2) {
            if (cameraSource != null) {
                result = cameraSource.isActive();
            }
        }
        return result;
    }

    /**
     * Clears any OSD class and switches view OSD on only for a non-null builder.
     */
    public void setOsdBuilder(OSDBuilder builder) {
        targetClass = null;
        osdBuilder = builder;
        if (cameraView != null) {
            if (builder != null) {
                cameraView.setOsdEnabled(true);
            } else {
                cameraView.setOsdEnabled(false);
            }
        }
    }

    /**
     * Clears any builder; OSD on the view is off only when cls is null.
     */
    public void setOsdClass(Class<?> cls) {
        osdBuilder = null;
        targetClass = cls;
        if (cameraView != null) {
            if (cls == null && 0 == 0) {
                cameraView.setOsdEnabled(false);
            } else {
                cameraView.setOsdEnabled(true);
            }
        }
    }

    /**
     * A set class is instantiated anew on each call through its (Context) constructor, and a
     * failure gives null. Otherwise the stored builder is returned, or null.
     */
    public OSDBuilder createOsdBuilder(Context context) {
        if (targetClass != null) {
            try {
                return (OSDBuilder) targetClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (osdBuilder != null) {
            return osdBuilder;
        }
        return null;
    }

    public boolean isBeautifyEnabled() {
        return getRecorderParams().isEnableBeautify();
    }

    public boolean isLowBeautifyEnabled() {
        return getRecorderParams().isEnableLowBeautify();
    }

    /**
     * Recreates the params when missing, so callers never get null.
     */
    public InternalRecorderConfig getRecorderParams() {
        if (recorderParams == null) {
            recorderParams = new InternalRecorderConfig();
        }
        return recorderParams;
    }

    public ICameraPreviewer createPreviewer() {
        // Gives a new previewer from JB MR2, and null before that.
        return CoreUtils.hasJELLY_BEAN_MR2() ? new CameraPreviewer() : null;
    }

    /**
     * Must run before recording. It stores the app context and channel, sets up utilities, and
     * answers the auth result, which is false only for an empty key.
     */
    public boolean init(Context context, String app_Key, String app_Secret, String root, String ch, boolean isServiceMod) {
        serviceMode = isServiceMod;
        appContext = context.getApplicationContext();
        channel = ch;
        CoreUtils.init(appContext);
        CpuInfoReader.readCpuAllInfo();
        if (CoreUtils.hasJellyBean() && !this.serviceMode) {
            loadNativeLibraries();
        }
        boolean result = initAuth(app_Key, app_Secret);
        ImageFiles.setRoot(root);
        if (CoreUtils.hasKitKat() && !this.serviceMode) {
            ExImageReader.native_init();
        }
        return result;
    }

    public void startRecording(String url, String title, String content, String info, double bitRate) {
		LiveUtils.initDeviceinfo(appContext);
        resetLiveState();
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("/") || url.endsWith(".mp4")) {
                startLiveRequest(url, info, bitRate);
            } else if (url.startsWith("rtmp:") || url.startsWith("rtsp:")) {
                int enableResult = AlvaZaAuth.enableLiveBase();
                // A direct push is allowed when either check returns 0. The refusal text depends
                // on whether the base check returned 1 or something else, and the error code is
                // -1.
                if (enableResult != 0 && AlvaZaAuth.enableLiveYun() != 0) {
                    if (callback != null) {
                        String code;
                        if (enableResult == 1) {
                            code = "Url直播功能已过期,请联系我们";
                        } else {
                            code = "Url直播功能未开通,请联系我们";
                        }
                        callback.onRecordFailed(-1, code);
                    }
                } else {
                    // The push counts as fresh, so its start result reaches onRecordBegin.
                    pushRequested = true;
                    startPush(url);
                }
            } else {
                int isLive = AlvaZaAuth.enableLiveYun();
                if (isLive == 0) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(title)) {
                            title = "未知";
                        }
                        VideoEncodeConfig cfg = getRecorderParams().getVideoConfig();
                        jsonObj.put("title", title);
                        jsonObj.put("content", TextUtils.isEmpty(content) ? title : content);
                        jsonObj.put("encode", "1");
                        // Bitrate in thousands, e.g. 1500000 → 1500; scale is the view's size info
                        // or the encoder size, e.g. "1280/720".
                        jsonObj.put("bitrate", cfg.getBitrate() / 1000);
                        IntPair previewSize = cameraView != null ? cameraView.getSizeInfo() : new IntPair(cfg.getWidth(), cfg.getHeight());
                        jsonObj.put("scale", previewSize.first + "/" + previewSize.second);
                        jsonObj.put("uid", url);
                        jsonObj.put("os", "2");
                        jsonObj.put("device",LiveUtils.getDeviceInfo());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Registered before the request so the reply broadcast is caught; the
                        // receiver unregisters itself after that one reply.
                        registerAppReceiver(appContext, pushReceiver, new IntentFilter(pushAction));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AlvaZaAuth.getUidRtmp(jsonObj.toString());
                } else {
                    if (callback != null) {
                        //自定义的错误码为-1
                        if (isLive == 1) {
                            callback.onRecordFailed(-1, "Uid直播功能已过期,请联系我们");
                        } else {
                            callback.onRecordFailed(-1, "Uid直播功能未开通,请联系我们");
                        }
                    }
                }
            }
        }
    }

    private void startPush(String url) {
        // Keeps the url for reconnect before handing it to the backend.
        pushUrl = url;
        startBackendPush(pushUrl);
    }

    /**
     * Code 200 with a valid address starts the push; the bad-host case reports -27; other codes
     * and JSON errors end in startWithUrl's -24 report.
     */
    private void handlePushResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String liveId = dataObject.getString("liveid");
                    String pushUrl = dataObject.getString("rtmpurl");
                    pushRequested = true;
                    if (!TextUtils.isEmpty(pushUrl) && pushUrl.startsWith("rtmp:///live/")) {
                        chatRoomId = "";
                        reportPushError("获取推流地址失败,未绑定域名请联系管理员");
                    } else {
                        chatRoomId = dataObject.getString("chatroomid");
                        startWithUrl(pushUrl, liveId, retryOnDisconnect,null);
                    }
                } else {
                    startWithUrl(null, null, false, jsonObject.optString("message", ""));
                }
            } catch (JSONException e) {
                // The url is null, so this ends in the -24 report with the default text.
                startWithUrl(null, e.getMessage(), false, null);
            }
        }
    }

    /**
     * A non-empty url stores the session, schedules keep-alive and starts the push; an empty one
     * clears liveId and reports -24 with the given text or a default.
     */
    private void startWithUrl(String url, String liveId, boolean autoStart, String readableMsg) {
        pushUrl = url;
        if (!TextUtils.isEmpty(pushUrl)) {
            shotPending = autoStart;
            this.liveId = liveId;
            scheduleKeepAlive();
            startPush(pushUrl);
            keepAliveActive = true;
        } else {
            this.liveId = "";
            if (callback != null && appContext != null) {
                String msg = TextUtils.isEmpty(readableMsg) ? "推流地址异常！" : readableMsg;
                sendBroadcastResult(-24, msg);
            }
        }
    }

    private void reportPushError(String message) {
        // Cleared before logging, so the log line shows an empty url; the live id is cleared after
        // it is logged.
        pushUrl = "";
        StringBuilder sb = new StringBuilder();
        sb.append("startLiveByJniHostError--->");
        sb.append(liveId).append("---");
        sb.append(message).append("--->");
        sb.append(pushUrl);
        RecorderLog.writeLog(sb.toString());
        liveId = "";
        if (callback != null && appContext != null) {
            sendBroadcastResult(-27, message);
        }
    }

    public void setBeautifyEnabled(boolean enable) {
        // Only the texture view supports beauty; otherwise the stored flag is left as it was.
        if (cameraView != null && cameraView instanceof CameraCoderTextureView) {
            getRecorderParams().setEnableBeautify(enable);
            ((CameraCoderTextureView) cameraView).setBeautify(enable);
        }
    }

    /**
     * Empty key answers false with nothing initialised; a 40-character secret is stored as its
     * first 32 characters.
     */
    private boolean initAuth(String appkey, String appsecret) {
        if (TextUtils.isEmpty(appkey)) {
            return false;
        }
        appKey = appkey;
        if (!TextUtils.isEmpty(appsecret)) {
            // The stored secret is cut to its first 32 characters for LiveUtils. AlvaZaAuth.init
            // receives the argument unchanged.
            if (appsecret.length() > 32) {
                appSecret = appsecret.substring(0, 32);
            } else {
                appSecret = appsecret;
            }
        } else {
            appSecret = appsecret;
        }

        AlvaZaAuth.init(appContext, appkey, appsecret, channel);
        try {
            // LiveUtils.initApp runs only when the live module (LiveUtils) can be loaded. Any
            // failure here is ignored, and init still returns true.
            Class.forName("com.alvaza.base.auth.LiveUtils");
            LiveUtils.initApp(appContext, appKey, appSecret);
        } catch (Exception e) {
        }

        return true;
    }

    public void takeShot(boolean autoSave, String path, int videoWidth, int videoHeight, int logoPos) {
        // Skipped when a capture is already running or no view exists; a failure is broadcast as
        // -20.
        if (cameraView != null && !cameraView.isCaptureReady()) {
            try {
                doTakeShot(autoSave, path, videoWidth, videoHeight, logoPos, true);
            } catch (RemoteException e) {
                Intent intent = RecorderMessageReceiver.buildResultIntent(-20, "截图失败");
                appContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Under the view's lock it sets the output flags, path, mirroring and OSD parameters, flushes
     * first when autoSave is set, and then captures.
     */
    private void doTakeShot(boolean autoSave, String path, int videoWidth, int videoHeight, int logoPos, boolean resultCallback) throws RecorderStateException {
        if (cameraView != null) {
            if (cameraView.isCaptureReady()) {
                throw new RecorderStateException("正在截图中...");
            }
            synchronized (cameraView) {
                cameraView.setFlagSet(autoSave);
                cameraView.setOutputPath(path);
                cameraView.setMirrored(true);
                cameraView.setOsdParams(videoWidth, videoHeight, logoPos, resultCallback);
                if (autoSave) {
                    cameraView.flush();
                }
                cameraView.captureScreenshot();
            }
        }
    }

    /**
     * Result -2 goes out as an error broadcast; any other result goes out as message type 6 with
     * the source type, result and text.
     */
    public void broadcastError(Context context, int sourceType, RecorderStateException exception) {
        if (exception != null) {
            if (exception.getResult() == -2) {
                Intent intent = RecorderMessageReceiver.buildErrorIntent(exception.getMessage());
                context.sendBroadcast(intent);
            } else {
                Intent intent = RecorderMessageReceiver.buildIntent(6);
                intent.putExtra("recorderSourceType", sourceType);
                intent.putExtra("result", exception.getResult());
                intent.putExtra("result_info", exception.getMessage());
                context.sendBroadcast(intent);
            }
        }
    }

    public void setZoomHandler(ICameraZoomHandler handler) {
        if (cameraView != null) {
            cameraView.setZoomHandler(handler);
        }
    }

    public int encryptVideo(String src) {
        // Passes the path to the native encrypt call.
        return Recorder.apiRDVideoEncypt(src);
    }

    public int isEncryptedVideo(String src) {
        // Passes the path to the native check.
        return Recorder.apiIsRDEncyptVideo(src);
    }

    /**
     * Null and duplicate players are ignored; only an actual add rebuilds the player snapshot.
     */
    public void addPlayer(ExtMediaPlayer player) {
        if (player != null) {
            if (mediaPlayers == null) {
                mediaPlayers = new ArrayList<ExtMediaPlayer>();
            }
            if (!mediaPlayers.contains(player)) {
                mediaPlayers.add(player);
                notifyPlayersChanged();
            }
        }
    }

    /**
     * Only a player that is present triggers the rebuild.
     */
    public void removePlayer(ExtMediaPlayer player) {
        if (player != null) {
            if (mediaPlayers != null && mediaPlayers.contains(player)) {
                mediaPlayers.remove(player);
                notifyPlayersChanged();
            }
        }
    }

    /**
     * Acts only with a live id: an empty snapshot file is deleted, and a non-empty one is
     * uploaded.
     */
    public void handleScreenShotFile(String target) {
        if (!TextUtils.isEmpty(liveId)) {
            File targetFile = new File(target);
            if (targetFile.exists()) {
                long length = targetFile.length();
                if (length != 0L) {
                    uploadFile(target);
                } else {
                    targetFile.delete();
                }
            }
        }
    }

    /**
     * First asks for an upload path, handled on the main looper. On code 200 it posts the file
     * from a pool thread and deletes the local copy once the post returns a non-empty reply.
     */
    public void uploadFile(final String target) {
        LiveUtils.getuploadpath(new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        final String remoteFilePath = jsonObject.getJSONObject("data").getString("path");
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // liveId is read when the post runs, not when the upload started.
                                String response = LiveUtils.postFile(remoteFilePath, target, liveId);
                                if (!TextUtils.isEmpty(response)) {
                                    File file = new File(target);
                                    file.delete();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, liveId);
    }

    public void setColorEffect(String name) {
        if (cameraView != null) {
            cameraView.setColorEffect(name);
        }
    }

    public void cameraAutoFocus() {
        if (cameraView != null) {
            cameraView.focusCenter();
        }
    }

    public boolean switchCamera() {
        // Answers the view's canCapture, or false without a view.
        return cameraView != null && cameraView.canCapture();
    }

    public void setOrientation(int orientation) {
        if (cameraView != null) {
            cameraView.setOrientation(orientation);
        }
    }

    public void enableFaceU(boolean enable) {
        // Only stores the flag that isSupportFaceU reports.
        customDataEnabled = enable;
    }

    public boolean isSupportFaceU() {
        return customDataEnabled;
    }

    public boolean setAudioNsLevel(int level) {
        // Passes the level to the view; false without a view.
        return cameraView != null && cameraView.setAudioNoiseLevel(level);
    }
}
