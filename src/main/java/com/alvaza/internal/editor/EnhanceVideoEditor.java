package com.alvaza.internal.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.graphics.RenderNode;
import com.alvaza.internal.editor.modal.AspectRatioProvider;
import com.alvaza.internal.editor.modal.AudioEncodeConfig;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.CustomDrawM;

import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.OutputRectangleHandler;
import com.alvaza.internal.editor.modal.ParticleEffect;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.util.EditorUtils;
import com.alvaza.internal.editor.util.Logger;
import com.alvaza.internal.effect.shader.ShaderEffect;

import app.core.util.helpers.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class EnhanceVideoEditor implements TimelineEditor {

    public static final int MEDIA_INFO_GET_VIDEO_HIGHTLIGHTS = 201;
    /**
     * Event type recursive playback.
     * <p/>
     * 重复播放事件类型
     */
    public static final int MEDIA_INFO_RESTART_WHILE_AUTO_REPEAT = 202;
    /**
     * Task complete, no error.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;
    public static final int RESULT_CORE_API_CALL_FAILED = -7;
    public static final int RESULT_INVALID_PARAM = -4;
    public static final int RESULT_SAVE_CANCEL = -8;
    public static final int RESULT_CORE_ERROR_UNKNOWN = -257;
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_ENCODER = -260;
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_ENCODER = -261;
    public static final int RESULT_CORE_ERROR_OPEN_VIDEO_DECODER = -262;
    public static final int RESULT_CORE_ERROR_OPEN_AUDIO_DECODER = -263;
    public static final int RESULT_CORE_ERROR_ENCODE_VIDEO = -264;
    public static final int RESULT_CORE_ERROR_ENCODE_AUDIO = -265;
    public static final int RESULT_CORE_ERROR_DECODE_VIDEO = -266;
    public static final int RESULT_CORE_ERROR_DECODE_AUDIO = -267;
    public static final int RESULT_CORE_ERROR_LOW_DISK = -281;
    public static final int RESULT_CORE_ERROR_LOAD_IMAGE = -274;
    public static final int RESULT_CORE_ERROR_LOAD_VIDEO = -275;
    private static final String TAG = "AlvaZa";
    public static boolean initialized = false;
    public static SparseArray<ShaderEffect> highRangeFilters = new SparseArray<>();
    public static SparseArray<ShaderEffect> lowRangeFilters = new SparseArray<>();
    public long m_lNativeContext; // accessed by native methods
    public Context context;
    public DataSourceList dataSources;
    public PowerManager.WakeLock wakeLock;
    public ErrorListener errorListener;
    public CompletionListener completionListener;
    public PreparedListener preparedListener;
    public SaveListener saveListener;
    public InfoListener infoListener;
    public SeekCompleteListener seekCompleteListener;
    public VideoSizeListener videoSizeListener;
    public int videoWidth = 640;
    public int videoHeight = 360;
    public int backgroundColor = 0xFF000000;
    public EventHandler eventHandler;
    public RenderNode renderNode;
    public boolean snapshotEnabled = false;
    public int maximumWH = 720;
    public BroadcastReceiver screenOffReceiver = null;
    public int audioNsLevel = -1;
    public double outAspectRatio; // 保存导出的比例
    public boolean snapshotExMode;
    public BitmapFactory.Options decodeOptions;
    public Bitmap decodedBitmap;
    public Rect decodeRect;
    public Rect imageBounds;
    public VideoEncodeConfig probeConfig = new VideoEncodeConfig();
    public int drawX;
    public int drawY;
    public final Object renderLock = new Object();

    public EnhanceVideoEditor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        // initialize() must have completed. The flag is static and shared by all editors.
        if (!initialized) {
            throw new IllegalStateException("AlvaZa not initialized!");
        }

        this.context = context;
        dataSources = new DataSourceList();
        renderNode = RenderNode.createRootNode();

        // Native setup must run before registerFilters, so the native side exists when the global
        // filters are pushed.
        setupNative();
        registerFilters();
    }

    /**
     * Init native context of VideoEditor.
     * <p>
     * init VideoEditor的native context
     */
    public static native void native_init(boolean debug, String logPath, String[] appkeys, Object assets);

    public static void initialize(Context context, String appKey, String channel, String appSecret, String extra) {
        if (context == null) {
            throw new IllegalArgumentException("Context invalid.");
        }
        context = context.getApplicationContext();
        // Entries are positional for native_init; the third is "<package>-<channel>".
        String[] appkeys = new String[] {appKey, appSecret, context.getPackageName() + "-" + channel,
                EditorUtils.getFormatPackageSizeInfo(context), extra};
        // The flag is cleared during native init, so an exception there leaves the engine marked
        // uninitialized.
        initialized = false;
        SurfaceRenderer.initializeNative();
        native_init(EditorUtils.getDebuggable(), EditorUtils.getFileLogPath(), appkeys, context.getAssets());
        // ExImageReader's native part is set up only on KitKat and later.
        if (CoreUtils.hasKitKat()) {
            ExImageReader.native_init();
        }
        initialized = true;
    }

    /**
     * EVEditor engine initialized?
     * EVEditor引擎是否初始化过
     *
     * @return initialized
     */
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean checkVideoIsAllKeyFrame(String fileName) {
        return native_checkVideoIsAllKeyFrame(fileName) == 1;
    }

    public static void clearCache(int type) {
        // The command packs the cache type above the low byte: type 1 gives 0x102 (258) to clear
        // it and 0x101 (257) to set its maximum size.
        native_opC(type << 8 | 2);
    }

    public static void setCacheMaxSize(int type, int maxSize) {
        native_opC(type << 8 | 1, maxSize);
    }

    public static com.alvaza.internal.editor.modal.ShaderEffect createCustomFilter() {
        return new ShaderEffect();
    }

    public static List<M> createDataSources() {
        return new DataSourceList();
    }

    public static void sortDataSources(List<M> list) {
        // Only a DataSourceList can sort, because it is its own comparator by sort weight. Other
        // lists, and lists of one element, are left as they are.
        if (list.size() > 1 && list instanceof DataSourceList) {
            Collections.sort(list, (DataSourceList) list);
        }
    }

    public static List<com.alvaza.internal.editor.modal.ShaderEffect> getAllRegistedCustomFilters() {
        ArrayList<com.alvaza.internal.editor.modal.ShaderEffect> list = new ArrayList<>();
        // Low range first, then high range, each in ascending id order because SparseArray keeps
        // keys sorted.
        for (int i = 0; i < lowRangeFilters.size(); i++) {
            list.add(lowRangeFilters.valueAt(i));
        }
        for (int i = 0; i < highRangeFilters.size(); i++) {
            list.add(highRangeFilters.valueAt(i));
        }
        return list;
    }

    /**
     * Register a custom filter from an asset or file path for all editors.
     *
     * @return the filter id, -1 if failed.
     */
    public static int registerCustomFilterGlobal(Context context, String path) {
        InputStream stream = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return -1;
            }
            stream = openStream(context, path);
            // The stream is opened only to check that the asset or file exists and is non-empty,
            // and it is closed in finally. A missing file throws and yields -1.
            if (stream.available() <= 0 || lowRangeFilters.size() >= 256) {
                return -1;
            }
            // Path filters take the lowest free id from 256 up: the first gets
            // 256, the second 257. The cap of 256 keeps them below the 512 start of the other
            // range.
            int id = 256;
            while (lowRangeFilters.get(id) != null) {
                id++;
            }
            ShaderEffect effect = new ShaderEffect();
            effect.setId(id);
            effect.setMode(1, path);
            lowRangeFilters.put(id, effect);
            return id;
        } catch (IOException e) {
            return -1;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static int registerCustomFilterGlobal(com.alvaza.internal.editor.modal.ShaderEffect filter) {
        // Only ShaderEffect instances can be registered; any other com.alvaza.internal.editor.modal.ShaderEffect gets -1.
        if (filter instanceof ShaderEffect) {
            ShaderEffect effect = (ShaderEffect) filter;
            // An id of -1 marks an unregistered filter, which gets the lowest free id from 512
            // up. A filter that already has an id just returns it and is not added again.
            if (effect.getId() == -1) {
                int id = 512;
                while (highRangeFilters.get(id) != null) {
                    id++;
                }
                effect.setId(id);
                highRangeFilters.put(effect.getId(), effect);
                return effect.getId();
            }
            return effect.getId();
        }
        return -1;
    }

    public static boolean unregisterAllGlobalCustomFilters() {
        lowRangeFilters.clear();
        highRangeFilters.clear();
        return true;
    }

    public static boolean unregisterCustomFilterGlobal(int id) {
        ShaderEffect effect = highRangeFilters.get(id);
        if (effect != null) {
            // Resetting the id to -1 lets the same object be registered again later.
            effect.setId(-1);
            highRangeFilters.remove(id);
            return true;
        }
        ShaderEffect lowEffect = lowRangeFilters.get(id);
        if (lowEffect != null) {
            lowRangeFilters.remove(id);
            lowEffect.setId(-1);
            return true;
        }
        return false;
    }

    /**
     * Called from native code to deliver events and requests to the editor.
     */
    public static Object postEventFromNative(Object editorRef, int what, int arg1, int arg2, Object obj)
            throws IOException {
        // Native holds only a weak reference (see setupNative), so events for a collected editor
        // are ignored.
        EnhanceVideoEditor editor = (EnhanceVideoEditor) ((WeakReference<?>) editorRef).get();
        if (editor == null) {
            return null;
        }
        // Codes 300 and 301 are synchronous image requests answered through the return value. Any
        // failure returns null to native instead of throwing across JNI. arg1 and arg2 are the
        // target width and height for both.
        if (what >= 300 && what <= 301) {
            try {
                return what == 300 ? editor.loadBitmap(arg1, arg2, (String) obj)
                        : editor.loadImageBounds((String) obj, arg1, arg2);
            } catch (Exception e) {
                return null;
            }
        }
        if (what == 400) {
            return editor.probeVideoConfig((String) obj);
        }
        // Codes 500..598 are handled on the calling thread and never reach the handler; codes in
        // that range other than 500 and 501 are dropped. Code 500 draws at the position last
        // stored by 501.
        if (what >= 500 && what < 599) {
            if (what == 501) {
                editor.setDrawPosition(arg1, arg2);
            } else if (what == 500) {
                editor.renderCustomDraw(arg1, arg2);
            }
        } else {
            // Code 600 returns the particle effect with the id in arg1, or null. Every other code,
            // including 599, is posted to the handler and delivered later on its looper. With no
            // handler the event is lost.
            if (what == 600) {
                return editor.findParticleEffect(arg1);
            }
            Handler handler = editor.eventHandler;
            if (handler != null) {
                Message message = handler.obtainMessage(what, arg1, arg2, obj);
                editor.eventHandler.sendMessage(message);
            }
        }
        return null;
    }

    /**
     * Creates an object that holds a source of media filesource.
     * <p>
     * 根据文件创建媒体对象，会自动检测媒体详细参数
     *
     * @param path the supply data source is av file.
     */
    public static M createMediaObject(String path) {
        return createMediaObject(null, path);
    }

    /**
     * Creates an object that holds a source of media filesource.
     * <p>
     * 根据文件创建媒体对象，会自动检测媒体详细参数
     *
     * @param path the supply data source is av file.
     */
    public static M createMediaObject(Context context, String path) {
        return createMediaObject(context, path, false);
    }

    /**
     * Creates an object that holds a source of media filesource.
     * <p>
     * 根据文件创建媒体对象，会自动检测媒体详细参数
     *
     * @param path the supply data source is av file.
     */
    public static M createMediaObject(Context context, String path, boolean createVideoObjectToAudio) {
        M mediaObject = null;
        // An empty or null path yields null.
        if (TextUtils.isEmpty(path))
            return mediaObject;
        String mime = EditorUtils.getMimeType(path);
        if (mime.contains("video")) {
            VideoEncodeConfig config = new VideoEncodeConfig();
            int duration = getMediaInfo(path, config, null);
            // With createVideoObjectToAudio, a video with an audio track becomes an audio object;
            // a silent video stays a VideoObject.
            if (createVideoObjectToAudio && config.hasAudio())
                mediaObject = new AudioObject(path, duration);
            else
                mediaObject = new VideoObject(path, duration, config.getVideoWidth(),
                        config.getVideoHeight(), config.hasAudio());
        } else if (mime.contains("audio")) {
            int duration = getMediaInfo(path, null, null);
            mediaObject = new AudioObject(path, duration);
        } else if (mime.contains("image")) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only the bounds are read. A read or decode failure leaves the sizes at 0, and the
            // result is then null.
            opt.inJustDecodeBounds = true;
            InputStream stream = null;
            try {
                stream = openStream(context, path);
                BitmapFactory.decodeStream(stream, null, opt);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (opt.outWidth > 0 && opt.outHeight > 0) {
                ImageObject imageObject = new ImageObject(path, 0, opt.outWidth, opt.outHeight);
                mediaObject = imageObject;
                if (mime.contains("jpeg")) {
                    try {
                        int angle = 0;
                        ExifInterface exifInterface = new ExifInterface(path);
                        // Only the 90/180/270 rotations map to an angle; flipped, transposed or
                        // missing orientations give 0.
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                angle = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                angle = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                angle = 270;
                                break;
                        }
                        imageObject.setAngle(angle);
                    } catch (IOException ignored) {
                    }
                } else if (mime.contains("gif")) {
                    // GIF duration comes straight from the native reader, skipping the quick
                    // probe.
                    int duration = getMediaInfo(path, null, null, true);
                    imageObject.setIntrinsicDuration(duration);
                    imageObject.setAnimationType(VisualM.AnimationType.STATIC);
                }
            }
        }
        // Unrecognized mime types produce no object and return null.
        if (mediaObject != null)
            mediaObject.setMime(mime);
        return mediaObject;
    }

    /**
     * Get the media object output video size by media object list, with a maximum side of 720.
     */
    @Deprecated
    public static float getMediaObjectOutSize(List<M> mediaObjects, float outAspectRatio, OutputSize size) {
        return getMediaObjectOutSize(mediaObjects, outAspectRatio, 720, size, true, true);
    }

    /**
     * Get the media object output video size by media object list
     *
     * @param mediaObjects   the media object source data list, include {@link VideoObject} or
     *                       {@link MGroup} or {@link ImageObject}
     * @param outAspectRatio the output aspect ratio wanted, if <=0 auto compute the best aspect-ratio.
     * @param maxSide        the output maximum width or height.
     * @param size           the return object size.
     * @param align16        when is true, the output size is aligned to 16, otherwise to 2
     * @param oddAlign       when is true, a square output takes the area of a 16:9 output
     * @return The output aspect ratio .
     */
    @Deprecated
    public static float getMediaObjectOutSize(List<M> mediaObjects, float outAspectRatio,
            int maxSide, OutputSize size, boolean align16, boolean oddAlign) {
        ArrayList<AspectRatioProvider> mediaObjects2 = new ArrayList<>();
        try {
            for (M mediaObject : mediaObjects) {
                // Only video, group and plain image sources decide the output ratio. SEO and
                // CustomDrawM image subtypes, and all other types, are ignored.
                if (mediaObject instanceof VideoObject
                        || mediaObject instanceof MGroup
                        || (mediaObject instanceof ImageObject &&
                        !(mediaObject instanceof SEO) && !(mediaObject instanceof CustomDrawM))) {
                    mediaObjects2.add((AspectRatioProvider) mediaObject);
                }
            }
            return getMediaObjectOutSize(mediaObjects2, size, outAspectRatio, maxSide, align16,
                    oddAlign);
        } finally {
            mediaObjects2.clear();
        }
    }

    /**
     * Get the media object output video size by media object list
     *
     * @param mediaObjects   the media objects providing their aspect ratio
     * @param outAspectRatio the output aspect ratio wanted, if <=0 auto compute the best aspect-ratio.
     * @param maxSide        the output maximum width or height.
     * @param size           the return object size.
     * @param align16        when is true, the output size is aligned to 16, otherwise to 2
     * @param oddAlign       when is true, a square output takes the area of a 16:9 output
     * @return The output aspect ratio .
     */
    public static float getMediaObjectOutSize(List<AspectRatioProvider> mediaObjects, OutputSize size,
            float outAspectRatio, int maxSide, boolean align16, boolean oddAlign) {
        AspectRatioAccumulator mock = new AspectRatioAccumulator();
        // The ratio is computed automatically only when none is requested and at least one source
        // exists. An empty or null list falls through to the 16:9 default.
        if (outAspectRatio <= 0f && mediaObjects != null && mediaObjects.size() > 0) { // 需要自动计算视频比例
            for (AspectRatioProvider mediaObject : mediaObjects) {
                if (!accumulateAspectRatio(mediaObject, mock, outAspectRatio)) {
                    break;
                }
            }
            // Several sources that share one orientation but not one ratio snap to 16:9 or 9:16. A
            // single source, identical ratios, or a forced square keep the accumulated value.
            if (!mock.sameAspectRatio && mock.mediaCount > 1 && mock.outAspectRatio != 1f) {
                if (mock.outAspectRatio > 1f)
                    mock.outAspectRatio = 16 / 9f;
                else
                    mock.outAspectRatio = 9 / 16f;
            }
        } else {
            mock.outAspectRatio = outAspectRatio > 0 ? outAspectRatio : 16 / 9f; // 输出
        }
        int w, h;
        if (mock.outAspectRatio >= 1f) { // 横版
            if (mock.outAspectRatio == 1f) {
                if (oddAlign) {
                    // A square output with oddAlign gets the area of a 16:9 frame at the same
                    // maximum side. For maxSide 720: 720/(16/9) = 405, aligned up to 406; sqrt(406
                    // * 720) = 540.6, floored to 540. That stays 540 with 2-alignment and becomes
                    // 544 with 16-alignment.
                    w = alignUp((int) Math.floor(Math.pow(alignUp((int) (maxSide / (16 / 9f)), 2) * maxSide, 0.5)),
                            align16 ? 16 : 2);
                } else {
                    w = alignUp(maxSide, align16 ? 16 : 2);
                }
                h = w;
            } else {
                w = alignUp(maxSide, align16 ? 16 : 2);
                // The height is derived from the width and is only 2-aligned. For maxSide 720, a
                // 4:3 ratio gives 720x540, and 2.35 gives 720x306 (720/2.35 = 306.38, truncated).
                h = alignUp((int) (w / mock.outAspectRatio), 2);
            }
        } else {
            if (mock.outAspectRatio <= 0) {
                mock.outAspectRatio = 16 / 9f;
            }
            // Portrait keeps the height at maxSide, 2-aligned whatever align16 says, and derives
            // the width from it. For maxSide 720 at 9:16: 720 * 0.5625 = 405, aligned up to 406,
            // or to 416 with 16-alignment.
            h = alignUp(maxSide, 2);
            w = alignUp((int) (h * mock.outAspectRatio), align16 ? 16 : 2);
        }
        if (size != null) {
            size.width = w;
            size.height = h;
        }
        return mock.outAspectRatio;
    }

    /**
     * Adds one media object to the aspect ratio computation.
     *
     * @return false if the media objects have mixed orientations and the computation can stop.
     */
    public static boolean accumulateAspectRatio(AspectRatioProvider mediaObject, AspectRatioAccumulator mock,
            float outAspectRatio) {
        // The first source's ratio becomes the reference and is never replaced afterwards. A
        // source that reports 0 leaves it unset, so the next source becomes the reference. A
        // square source, a square reference, or a source of the opposite orientation forces 1:1
        // and ends the scan. Otherwise sameAspectRatio holds only this source's comparison with
        // the reference. So 4:3, 16:9, 4:3 ends with it true.
        mock.mediaCount++;
        if (mock.outAspectRatio == 0f) {
            mock.outAspectRatio = mediaObject.getDisAspectRatio(outAspectRatio);
        } else {
            if (mock.outAspectRatio == 1f || mediaObject.getDisAspectRatio(outAspectRatio) == 1f
                    || mock.outAspectRatio > 1f && mediaObject.getDisAspectRatio(outAspectRatio) < 1f
                    || mock.outAspectRatio < 1f && mediaObject.getDisAspectRatio(outAspectRatio) > 1f) {
                mock.outAspectRatio = 1f;
                mock.sameAspectRatio = false;
                return false;
            }
            mock.sameAspectRatio = mock.outAspectRatio == mediaObject.getDisAspectRatio(outAspectRatio);
        }
        return true;
    }

    /**
     * Rounds value up to a multiple of alignment, which must be a power of two.
     */
    public static int alignUp(int value, int alignment) {
        int mask = alignment - 1;
        return (value + mask) & ~mask;
    }

    private void ensureDecodeObjects() {
        if (decodeOptions == null)
            decodeOptions = new BitmapFactory.Options();
        if (imageBounds == null)
            imageBounds = new Rect();
        if (decodeRect == null)
            decodeRect = new Rect();
    }

    private synchronized void recycleDecodedBitmap() {
        if (decodedBitmap != null) {
            decodedBitmap.recycle();
            decodedBitmap = null;
        }
    }

    /**
     * Every global filter is pushed to this instance's native side, low range first. The first
     * failure stops the loop and is only logged, so later filters are skipped.
     */
    private void registerFilters() {
        try {
            for (int i = 0; i < lowRangeFilters.size(); i++) {
                ShaderEffect effect = lowRangeFilters.valueAt(i);
                native_customFilter(0, effect.marshall());
            }
            for (int i = 0; i < highRangeFilters.size(); i++) {
                ShaderEffect effect = highRangeFilters.valueAt(i);
                native_customFilter(0, effect.marshall());
            }
        } catch (Exception e) {
            Logger.w(TAG, AppUtils.newBuilder("Register custom filter failed.")
                    .append(e.getMessage()).toString());
        }
    }

    /**
     * Set the maximum edge length of the height or width, at least 112.
     * <p/>
     * 设置最大输出视频高度或宽度
     *
     * @param maximumWH the Maximum edge length of the height or width.
     */
    public void setMaximumWH(int maximumWH) {
        // Values below 112 are raised to 112.
        this.maximumWH = Math.max(maximumWH, 112);
    }

    /**
     * Get the maximum edge length of the height or width.
     * <p/>
     * 获取最大输出视频高度或宽度
     *
     * @return Maximum edge length of the height or width.
     */
    public int getMaximumWH() {
        return maximumWH;
    }

    /**
     * Get the newly created context.
     * <p/>
     * 取得创建实例的Context上下文
     *
     * @return Context Context上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * Get the current playing video height.
     * <p>
     * 取得当前视频高度
     *
     * @return videoHeight
     */
    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Get the current playing video width
     * <p>
     * 取得当前视频宽度
     *
     * @return videoWidth
     */
    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Find the data source with the given id.
     *
     * @param id the media object id.
     */
    public M getMediaObjectById(int id) {
        M result = null;
        result = dataSources.findById(id);
        return result;
    }

    private M findParticleEffect(int id) {
        M mediaObject = getMediaObjectById(id);
        return mediaObject instanceof ParticleEffect ? mediaObject : null;
    }

    private void dispatchMessage(Message msg) {
        // Polls are posted back to the same handler that delivered this message.
        Handler handler = msg.getTarget();
        switch (msg.what) {
            case 0:
                break;
            case 1: // MEDIA_PREPARED:
                if (preparedListener != null)
                    preparedListener.onPrepared(this);
                break;
            case 2: // MEDIA_PLAYBACK_COMPLETE:
                if (completionListener != null)
                    completionListener.onCompletion(this);
                break;
            case 4: // MEDIA_SEEK_COMPLETE:
                if (seekCompleteListener != null)
                    seekCompleteListener.onSeekComplete(this, msg.arg1);
                break;
            case 5: // MEDIA_SET_VIDEO_SIZE:
                if (videoSizeListener != null)
                    videoSizeListener.onVideoSizeChanged(this, msg.arg1, msg.arg2);
                break;
            case 100: // MEDIA_ERROR:
                // Errors are logged even when no listener is registered.
                Logger.e(TAG, AppUtils.newBuilder("Error (").append(msg.arg1).append(",")
                        .append(msg.arg2).append(")").toString());
                if (errorListener == null)
                    return;
                errorListener.onError(this, msg.arg1, msg.arg2);
                break;
            case 200: // MEDIA_INFO:
                // arg1 values 101..103 drive the save progress. 101 starts a poll message (103)
                // that repeats every 100 ms. Each poll reports progress and schedules the next
                // one, and 102 ends the loop. With no save listener, no poll is ever started.
                if (msg.arg1 >= 101 && msg.arg1 <= 103) { // 保存状态
                    if (msg.arg1 == 102) { // 保存完成
                        // The wake lock, or else the screen-off receiver, is dropped on completion
                        // even when no save listener is set.
                        if (wakeLock != null) {
                            wakeLock.release();
                            wakeLock = null;
                        } else
                            unregisterScreenOffReceiver();
                    }
                    if (saveListener == null)
                        return;
                    switch (msg.arg1) {
                        case 101:
                            saveListener.onSaveStart(this);
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(200, 103, 0),
                                    100);
                            break;
                        case 103:
                            // Progress is clamped to 1000 and reported against a maximum of 1000.
                            saveListener.onSaving(this, Math.min(
                                    native_getSavingProgress(), 1000), 1000);
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(200, 103, 0),
                                    100);
                            break;
                        case 102:
                            saveListener.onSavePost(this, msg.arg2);
                            // Removing every pending what=200 message stops the poll loop. It also
                            // discards any other info message still queued.
                            handler.removeMessages(200);
                            break;
                    }
                } else {
                    if (infoListener == null)
                        return;
                    infoListener.onInfo(this, msg.arg1, msg.arg2, msg.obj);
                }
                break;
            default:
                Logger.e(TAG, AppUtils.newBuilder("Unknown message type ").append(msg.what).toString());
        }
    }

    /**
     * Get the current media play time, in milliseconds.
     *
     * @return the current position
     */
    public int getCurrentPostion() {
        return native_getCurrentPosition();
    }

    /**
     * Get the playback duration, in milliseconds.
     *
     * @return the duration
     */
    public int getDuration() {
        return native_getDuration();
    }

    /**
     * Must be invoke before {@link #prepareAsync(boolean, float, int, int, boolean, boolean)}.
     *
     * @param listener the callback function
     */
    public void setOnPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Callback function
     */
    public void setOnCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Must be invoke before {@link #prepareAsync(boolean, float, int, int, boolean, boolean)}.
     *
     * @param listener the callback function
     */
    public void setOnErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * 设置事件监听
     *
     * @param listener
     */
    public void setOnInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    /**
     * Callback function
     */
    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    /**
     * the callback function when video size changed
     */
    public void setOnVideoSizeChangedListener(VideoSizeListener listener) {
        videoSizeListener = listener;
    }

    public boolean isSnapshotExMode() {
        return snapshotExMode;
    }

    public EnhanceVideoEditor setSnapshotExMode(boolean snapshotExMode) {
        this.snapshotExMode = snapshotExMode;
        return this;
    }

    @Override
    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    @Override
    public boolean setAudioNsLevel(int audioNsLevel) {
        // The level is stored even when native rejects it.
        this.audioNsLevel = audioNsLevel;
        return native_setAudioNsLevel(audioNsLevel) >= 0;
    }

    /**
     * async prepare
     *
     * @param visibleCamera2 passed to the native prepare
     * @param outAspectRatio the output size ratio
     * @param width          surface width
     * @param height         surface height
     * @param playAudio      whether to configure the audio output
     * @param oddAlign       when is true, a square output takes the area of a 16:9 output
     */
    public void prepareAsync(boolean visibleCamera2, float outAspectRatio, int width,
            int height, boolean playAudio, boolean oddAlign) {
        // The output size is always 2-aligned on this path.
        computeOutputSize(outAspectRatio, false, oddAlign); // 计算输出大小
        if (playAudio) {
            int[] audioConfig = createAudioConfig().getConfiguration();
            native_setSaveParam(null, audioConfig, this.outAspectRatio, 0);
        }
        native_prepareAsync(videoWidth, videoHeight, width, height, visibleCamera2);
    }

    /**
     * Set {@link SurfaceRenderer} as the render target.
     *
     * @param surfaceRenderer the Surfacerenderer
     * @see SurfaceRenderer
     */
    public void setDisplay(final SurfaceRenderer surfaceRenderer) {
        native_setRenderer(surfaceRenderer);
    }

    private void computeOutputSize(float outAspectRatio, boolean align16, boolean oddAlign) {
        OutputSize size = new OutputSize(0, 0);
        this.outAspectRatio = getMediaObjectOutSize(dataSources, outAspectRatio, getMaximumWH(), size, align16,
                oddAlign);
        videoWidth = size.width;
        videoHeight = size.height;
        // Sources that position themselves relative to the output receive the new size after every
        // recomputation.
        for (int i = 0; i < dataSources.size(); i++) {
            if (dataSources.get(i) instanceof OutputRectangleHandler) {
                ((OutputRectangleHandler) dataSources.get(i)).applyOutputRectangle(videoWidth, videoHeight, this);
            }
        }
    }

    /**
     * Prepare the playback.
     *
     * @param configVideo      whether to configure the video output
     * @param outAspectRatio   the output size ratio
     * @param hwDecoderEnabled enable the hardware decoder
     * @param align16          when is true, the output size is aligned to 16, otherwise to 2
     * @param oddAlign         when is true, a square output takes the area of a 16:9 output
     * @param backColor        the background color
     * @return the result of prepare
     */
    public boolean prepare(boolean configVideo, float outAspectRatio,
            boolean hwDecoderEnabled, boolean align16, boolean oddAlign, int backColor) {
        // Bit 1 configures video. Bit 2 adds the extended snapshot mode and is only set together
        // with bit 1, so configVideo plus snapshotExMode sends 3.
        int config = configVideo ? 1 : 0;
        computeOutputSize(outAspectRatio, align16, oddAlign); // 计算输出大小
        if (config != 0) { // 配置Video
            VideoEncodeConfig videoConfig = new VideoEncodeConfig();
            videoConfig.enableHWDecoder(hwDecoderEnabled);
            videoConfig.setBackgroundColor(backColor); // 背景色在此指定
            int[] mVideoConfig = videoConfig.getConfiguration();
            native_setSaveParam(mVideoConfig, null, this.outAspectRatio, 0);
            if (snapshotExMode) {
                config |= 2;
            }
        }
        return native_prepare(videoWidth, videoHeight, EnhancePlaybackView.getSessionId(), config) >= 0;
    }

    @Deprecated
    public boolean prepare(boolean configVideo) {
        return prepare(configVideo, 0f, false, false, false, Color.BLACK);
    }

    /**
     * @param configVideo    whether to configure the video output
     * @param outAspectRatio the output size ratio
     * @return the result of prepare
     */
    public boolean prepare(boolean configVideo, float outAspectRatio) {
        return prepare(configVideo, outAspectRatio, false, false, false, Color.BLACK);
    }

    /**
     * Prepare with the device audio output configuration.
     *
     * @return the result of prepare
     */
    public boolean prepare() {
        return prepare(createAudioConfig());
    }

    @SuppressWarnings("deprecation")
    private AudioEncodeConfig createAudioConfig() {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioEncodeConfig audioConfig = new AudioEncodeConfig();
        if (mAudioManager != null) {
            // The defaults 44100 Hz and 192 frames apply when a property is missing or not a
            // number, since parseInt of null throws and is ignored. The output is always mono.
            int sampleRate = 44100;
            int frameSize = 192;
            try {
                String sSampleRate = mAudioManager.getProperty(
                        AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                sampleRate = Integer
                        .parseInt(sSampleRate);
            } catch (Exception ignored) {
            }
            try {
                String sFrameSize = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                frameSize = Integer.parseInt(sFrameSize);
            } catch (Exception ignored) {
            }
            audioConfig.setFrameSizePerBuffer(frameSize);
            audioConfig.setInSamplerate(sampleRate);
            audioConfig.setNumChannels(1);
        }
        return audioConfig;
    }

    /**
     * Prepare with the given audio configuration.
     *
     * @param audioConfig the audio configuration
     * @return the result of prepare
     */
    public boolean prepare(AudioEncodeConfig audioConfig) {
        int[] audiocfg = audioConfig.getConfiguration();
        // This uses the size and ratio from the last computeOutputSize. Before any computation
        // that means the defaults 640x360 and a ratio of 0.
        native_setSaveParam(null, audiocfg, this.outAspectRatio, 0);
        int videoMode = 0;
        return native_prepare(videoWidth, videoHeight, EnhancePlaybackView.getSessionId(), videoMode) >= 0;
    }

    /**
     * Starts playback of a media source.
     * <p>
     * 在设置完视频文件源和显示对象之后，开始播放视频
     */
    @Override
    public void start() {
        native_start();
    }

    /**
     * Pauses playback, can call start()
     * <p>
     * 暂停播放，被暂停的可通过 start()开始
     */
    @Override
    public void pause() {
        native_pause();
    }

    /**
     * Refresh the current render frame.
     * <p>
     * 刷新当前渲染帧
     *
     * @return true if success.
     */
    public boolean refresh() {
        return native_refresh() >= 0;
    }

    /**
     * Stops playback after playback has been stopped or paused.
     * <p>
     * 停止播放
     */
    public void stop() {
        native_stop();
    }

    /**
     * Resets the editor to its uninitialized state.
     * <p>
     * 重置资源，以便于重载
     */
    @Override
    public void reset() {
        // The snapshot state is released before the sources are cleared and native is reset.
        if (snapshotEnabled)
            resetSnapshot();

        if (dataSources != null)
            dataSources.clear();
        native_reset();
    }

    /**
     * Releases resources associated with this editor.
     */
    public void release() {
        dataSources.clear();
        if (renderNode != null) {
            renderNode.destroy();
            renderNode = null;
        }
        unregisterScreenOffReceiver();
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        completionListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
        saveListener = null;
        videoSizeListener = null;
        context = null;
        // Pending events are dropped before native release, so none reaches the listeners cleared
        // above.
        if (eventHandler != null) {
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
        probeConfig = null;
        // Native release runs only while a native context exists.
        if (m_lNativeContext != 0) {
            native_release();
        }
        recycleDecodedBitmap();
        decodeOptions = null;
        decodeRect = null;
        imageBounds = null;
    }

    /**
     * Releases the snapshot state.
     *
     * @return true if success.
     */
    public boolean resetSnapshot() {
        if (native_getSnapshot(2, 0, null) >= 0) {
            snapshotEnabled = false;
            return true;
        }
        return false;
    }

    /**
     * @param outputFile     output saving file path
     * @param videoConfig    the output video configuration
     * @param audioConfig    the output audio configuration
     * @param listener       callback listener
     * @param outAspectRatio the video ratio
     * @return the result of save, >=0 is success. <0 is failed.
     */
    @Deprecated
    public int save(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener,
            float outAspectRatio) {
        return saveInternal(outputFile, videoConfig, audioConfig, listener, outAspectRatio, SaveMode.SAVE_MODE_NORMAL, null);
    }

    /**
     * @param outputFile      output saving file path
     * @param videoConfig     the output video configuration
     * @param audioConfig     the output audio configuration
     * @param listener        callback listener
     * @param outAspectRatio  the video ratio
     * @param hwEncoderEnable passed as the 16-alignment of the output size
     * @return the result of save, >=0 is success. <0 is failed.
     */
    @Deprecated
    public int save(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener,
            float outAspectRatio, boolean hwEncoderEnable) {
        return saveInternal(outputFile, videoConfig, audioConfig, listener, outAspectRatio,
                hwEncoderEnable, true, SaveMode.SAVE_MODE_NORMAL, null);
    }

    private int saveInternal(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener, float outAspectRatio,
            SaveMode mode, String reverseFilePath) {
        if (videoConfig == null) {
            videoConfig = new VideoEncodeConfig();
        }
        // 16-alignment follows the config's hardware-encoder flag, and keepOriginSize is always
        // true here.
        return saveInternal(outputFile, videoConfig, audioConfig, listener, outAspectRatio,
                videoConfig.HWEncoderEnabled(), true, mode, reverseFilePath);
    }

    /**
     * Tells the VideoEditor to save file . When the file save completes, the installation callback
     * notification {@link SaveListener} .
     *
     * @param outputFile      output saving file path
     * @param videoConfig     the mVideoConfig
     * @param hwEncoderEnable passed as the 16-alignment of the output size
     * @param keepOriginSize  passed as the odd alignment, ignored for square output
     * @param mode            保存模式
     * @param ReverseFilePath 倒放临时路径包含文件名
     * @return the result of save, >=0 is success. <0 is failed.
     */
    private int saveInternal(String outputFile, VideoEncodeConfig videoConfig,
                                AudioEncodeConfig audioConfig, SaveListener listener, float outAspectRatio,
                                boolean hwEncoderEnable, boolean keepOriginSize, SaveMode mode, String ReverseFilePath) {
        if (videoConfig == null) {
            videoConfig = new VideoEncodeConfig();
        }
        clearCache(1);
        // The longer side of the requested config becomes the maximum output side, never below
        // 112. For a 1280x720 config that is 1280.
        setMaximumWH(
                Math.max(videoConfig.getVideoWidth(), videoConfig.getVideoHeight()));
        // A square config turns keepOriginSize off, so a square export keeps its full side instead
        // of the 16:9-area size.
        keepOriginSize = videoConfig.getVideoWidth() == videoConfig.getVideoHeight() ?
                false : keepOriginSize;
        // A ratio of -1 means the config's own width/height, so 1280x720 gives 1.777. Any other
        // value passes through, including 0 for automatic.
        computeOutputSize(outAspectRatio == -1 ? videoConfig.getVideoWidth()
                / (float) videoConfig.getVideoHeight() : outAspectRatio, hwEncoderEnable, keepOriginSize);
        // The config is overwritten with the computed, aligned size, so the caller's object holds
        // the real output size.
        videoConfig.setVideoSize(videoWidth, videoHeight);
        int[] audioconfig = audioConfig != null ? audioConfig.getConfiguration() : null;
        if (mode == SaveMode.SAVE_MODE_REVERSE) {
            videoConfig.calcMaxInputBufferSize(1200000);
        }
        // The save mode travels as its ordinal, so the order of SaveMode constants is part of the
        // native contract.
        int result = native_setSaveParam(videoConfig.getConfiguration(), audioconfig, this.outAspectRatio, mode.ordinal());
        // Unlike the other native calls here, 0 also counts as failure. It is returned unchanged,
        // and neither a listener nor a wake lock is set up.
        if (result <= 0) {
            return result;
        }
        saveListener = listener;
        // The partial wake lock keeps the CPU running for the export. It is released when the 102
        // completion message is handled.
        wakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK, "rdve:VideoEditorSave");
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            // If the lock cannot be acquired, the save is instead cancelled when the screen turns
            // off. The receiver is removed on completion or release.
            wakeLock = null;
            if (screenOffReceiver == null)
                screenOffReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        cancelSave();
                    }
                };
            getContext().registerReceiver(screenOffReceiver, new IntentFilter(
                    Intent.ACTION_SCREEN_OFF));
        }
        // Free space is passed in megabytes.
        return native_save(outputFile, ReverseFilePath, getFreeSpaceMb(outputFile));
    }

    private double getFreeSpaceMb(String file) {
        StatFs fs;
        File bfile = new File(file);
        // An existing file, or a path that does not exist yet, is measured on its parent
        // directory. An existing directory is measured directly.
        if (!bfile.exists() || bfile.isFile()) {
            bfile = bfile.getParentFile();
        }
        if (!bfile.exists()) {
            // With no existing parent, external storage is measured instead.
            bfile = Environment.getExternalStorageDirectory();
        }
        fs = new StatFs(bfile.getAbsolutePath());
        // The long getters exist only from API 18; older versions use the int ones.
        long mBlockSize = EditorUtils.hasJellyBeanMR2() ? fs.getBlockSizeLong() : fs.getBlockSize();
        long mAvailBlock = EditorUtils.hasJellyBeanMR2() ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
        // Four blocks are held back. With 4096-byte blocks and 1,000,004 available: 1,000,000 *
        // 4096 / 1024 / 1024 = 3906.25 MB. The arithmetic is in double, so large volumes do not
        // overflow.
        double mAvailableSpace = mAvailBlock - 4;
        return mAvailableSpace * mBlockSize / 1024 / 1024;
    }

    /**
     * Export the unique specified video file. When the file save completes, the installation of
     * callback notification {@link SaveListener}
     *
     * @param outputFile  the save filepath
     * @param videoConfig the video config
     * @param audioConfig the audio config
     * @param keepOriginSize passed as the odd alignment, ignored for square output
     * @param listener    the completion callback listener
     * @return the result of save. >=0 is success. <0 is failed.
     */
    public int save(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, boolean keepOriginSize, SaveListener listener) {
        return save(outputFile, null, videoConfig, audioConfig, keepOriginSize, listener);
    }

    /**
     * Export the unique specified video file. When the file save completes, the installation of
     * callback notification {@link SaveListener}
     *
     * @param outputFile      the save filepath
     * @param listener        the completion callback listener
     * @param ReverseFilePath 倒放临时路径包含文件名
     * @return the result of save. >=0 is success. <0 is failed.
     */
    public int save(String outputFile, String ReverseFilePath, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, boolean hardWareCodecEnabled, SaveListener listener) {
        VideoEncodeConfig videofig = new VideoEncodeConfig();
        if (videoConfig != null) {
            videofig = videoConfig;
        }

        // -1 takes the ratio from the config's own size. hardWareCodecEnabled is passed as
        // keepOriginSize, the square-area alignment, while 16-alignment comes from the config's
        // encoder flag.
        return saveInternal(outputFile, videofig, audioConfig, listener, -1f,
                videofig.HWEncoderEnabled(), hardWareCodecEnabled, SaveMode.SAVE_MODE_NORMAL, ReverseFilePath);
    }

    public int fastSave(String outputFile, SaveListener listener) {
        // Null configs become defaults, and a ratio of 0 picks the output ratio automatically.
        return saveInternal(outputFile, null, null, listener, 0f, SaveMode.SAVE_MODE_FASTJOIN, null);
    }

    /**
     * 对视频做倒放 生成倒放文件
     *
     * @param outputFile
     * @param listener
     * @param outAspectRatio
     * @return
     */
    public int reverseSave(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener,
            float outAspectRatio) {
        return reverseSave(outputFile, null, videoConfig, audioConfig, listener, outAspectRatio);
    }

    /**
     * 对视频做倒放 生成倒放文件
     *
     * @param outputFile
     * @param reverseFilePath 倒放临时路径包含文件名
     * @param listener
     * @param outAspectRatio
     * @return
     */
    public int reverseSave(String outputFile, String reverseFilePath, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener,
            float outAspectRatio) {
        return saveInternal(outputFile, videoConfig, audioConfig, listener, outAspectRatio, SaveMode.SAVE_MODE_REVERSE, reverseFilePath);
    }

    public int fastReverseSave(String outputFile, SaveListener listener) {
        return saveInternal(outputFile, null, null, listener, 0f, SaveMode.SAVE_MODE_FAST_REVERSE, null);
    }

    public int convert(String outputFile, VideoEncodeConfig videoConfig,
            AudioEncodeConfig audioConfig, SaveListener listener) {
        return saveInternal(outputFile, videoConfig, audioConfig, listener, 0f, SaveMode.SAVE_MODE_CONVERT, null);
    }

    /**
     * Set the current video playback position (in milseconds).
     * <p/>
     * 设置当前视频播放位置（单位为毫秒）
     *
     * @param msec the desired seek time to time element.
     * @param mode the specify of seek time
     */
    public void seekTo(int msec, int mode) {
        // The position is clamped into 0..duration: with duration 10000, 12000 becomes 10000 and
        // -5 becomes 0.
        msec = Math.max(Math.min(msec, getDuration()), 0);
        this.native_seekTo(msec, mode);
    }

    public void seekTo(int msec) {
        this.seekTo(msec, 0);

    }

    /**
     * Whether the editor is currently in playback state.
     *
     * @return true if playing.
     */
    @Override
    public boolean isPlaying() {
        return native_isPlaying();
    }

    /**
     * Set the editorvideo play mode.<strong>note:</strong>video will repeat paly when set true.
     *
     * @param autoRepeat video repeat mode
     * @return the result of setAutoRepeat
     */
    public boolean setAutoRepeat(boolean autoRepeat) {
        return native_setAutoRepeat(autoRepeat) >= 0;
    }

    /**
     * Add audio source media object into timeline,you can identify the input streams by using id.
     *
     * @param audioSource audio source media object
     * @param alwaysActive always active in timeline
     * @return true if success.
     */
    @Override
    public boolean addAudioSource(AudioObject audioSource, boolean alwaysActive) {
        return native_addAudioSource(audioSource, alwaysActive) >= 0;
    }

    /**
     * Cancel the running save.
     *
     * @return the result of cancelSave
     */
    public boolean cancelSave() {
        return native_cancelSave() >= 0;
    }

    /**
     * Sets the filter type on every visual data source.
     *
     * @param type
     * @return false if the type is negative
     */
    public boolean setFilterType(int type) {
        return setFilterType(type, null);
    }

    /**
     * Sets the filter type on every visual data source.
     *
     * @param type
     * @return false if the type is negative
     */
    public boolean setFilterType(int type, VisualM.FilterConfig filterOptions) {
        if (type < 0) {
            return false;
        }

        // Only VisualM sources take a filter; a negative type is rejected before anything changes.
        for (int i = 0; i < dataSources.size(); i++) {
            M mediaObject = dataSources.get(i);
            if (mediaObject instanceof VisualM) {
                ((VisualM) mediaObject).setFilterType(type, filterOptions);
            }
        }

        return true;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Runs reset and release when the editor is collected, so both must tolerate having
            // been called already.
            reset();
            release();
        } finally {
            super.finalize();
        }
    }

    private void setupNative() {
        Looper looper;
        // Events go to the creating thread's looper when it has one, otherwise to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            eventHandler = null;
        }

        // Native receives a weak reference, so it does not keep the editor reachable.
        native_setup(new WeakReference<>(this), renderNode);
    }

    private void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null) {
            try {
                // An unregister error, such as the receiver not being registered, is ignored, and
                // the field is cleared either way.
                getContext().unregisterReceiver(screenOffReceiver);
            } catch (Exception ignored) {
            } finally {
                screenOffReceiver = null;
            }
        }
    }

    /**
     * Bind addDataSource the source media object to the process queue-time，
     * you can identify the input streams by using id.
     *
     * @param node addDataSource the source media object
     * @return the successfullness to add data source.
     */
    @Override
    public boolean addDataSource(M node) {
        if (node == null) {
            Logger.w(TAG, "Data source invlid");
            return false;
        }
        //noinspection SimplifiableIfStatement
        if ((node instanceof VisualM) && ((VisualM) node).getParentGroup() != null) {
            Logger.w(TAG, AppUtils.newBuilder("Add Group child source id:")
                    .append(node.getId()).toString());
            return false;
        }
        M object = dataSources.findById(node.getId());
        if (object != null) {
            Logger.w(TAG, AppUtils.newBuilder("Duplicate addDataSource id:")
                    .append(node.getId()).toString());
            return false;
        }
        boolean dummy = dataSources.add(node);
        boolean result = false;
        if (dummy) {
            // Rebuild ops are reset before native sees the node.
            node.resetRebuildOpsInternal();
            result = native_addDataSource(node) >= 0;
        }
        return result;
    }

    /**
     * Replace a data source in the process queue-time, immediate effect.
     *
     * @param result the media object to replace
     * @param source the new source media object
     * @return the successfullness to update data source.
     */
    public boolean updateDataSource(M result, M source,
            M insertPosition, boolean rebuildStartAnim, boolean rebuildEndAnim) {
        // The old source is removed first, and the new one is added back in finally, so the list
        // holds the new source even if native fails or throws.
        dataSources.remove(result);

        // The new source gets the current output size before native processes it.
        if (source instanceof OutputRectangleHandler)
            ((OutputRectangleHandler) source).applyOutputRectangle(videoWidth, videoHeight, this);
        int status = 0;
        boolean process = false;
        try {
            status = native_updateDataSource(result, source, insertPosition, rebuildStartAnim, rebuildEndAnim);
            if (status < 0)
                Logger.e(TAG, "Update source failed,result: " + status);
            process = status >= 0;
        } finally {
            dataSources.add(source);
        }
        return process;
    }

    private void renderCustomDraw(int id, int timestamp) {
        M drawable = getMediaObjectById(id);

        if (!(drawable instanceof CustomDrawM)) {
            return;
        }

        // Drawing is serialized on renderLock at the position stored by code 501. The node is
        // always ended, and an exception from onDraw is printed rather than passed back to native.
        synchronized (renderLock) {
            CustomDrawM draw = (CustomDrawM) drawable;
            com.alvaza.graphics.Canvas canvas = renderNode.start(drawX, drawY);
            try {
                draw.onDraw(canvas, timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                renderNode.end(canvas);
            }
        }
    }

    private void setDrawPosition(int x, int y) {
        drawX = x;
        drawY = y;
    }

    private synchronized int[] probeVideoConfig(String path) throws IOException {
        // The shared probeConfig is reused on every call, hence the synchronization. A failed
        // probe returns null.
        int duration = probeMediaInfo(path, probeConfig);
        if (duration >= 0) {
            probeConfig.setDuration(duration);
            probeConfig.calcMaxInputBufferSize(1200000);
            return probeConfig.getConfiguration();
        }
        return null;
    }

    private synchronized Bitmap loadBitmap(int width, int height, String path) {
        // The bitmap handed out by the previous request is recycled here, so native must be done
        // with it before asking again.
        recycleDecodedBitmap();
        ensureDecodeObjects();
        // Non-positive target sizes fall back to the current output size.
        if (width <= 0 || height <= 0) {
            width = videoWidth;
            height = videoHeight;
        }
        // This takes two passes: bounds first to choose a sample size, then the sampled decode.
        if (decodeBitmap(path, true, 0)) {
            return decodeBitmap(path, false, EditorUtils.calculateInSampleSize(decodeOptions, width, height))
                    ? decodedBitmap : null;
        }
        return null;
    }

    private synchronized Rect loadImageBounds(String path, int width, int height) {
        InputStream stream = null;
        try {
            ensureDecodeObjects();
            stream = openStream(getContext(), path);
            decodeOptions.inSampleSize = 0;
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, decodeOptions);
            if (decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0) {
                return null;
            }
            if (width <= 0 || height <= 0) {
                width = videoWidth;
                height = videoHeight;
            }
            int sampleSize = EditorUtils.calculateInSampleSize(decodeOptions, width, height);
            int sampledWidth = decodeOptions.outWidth / sampleSize;
            int sampledHeight = decodeOptions.outHeight / sampleSize;
            // This Rect is not geometry. left/top carry the sampled size and right/bottom the
            // original size. With a sample size of 4, a 4000x3000 image yields (1000, 750, 4000,
            // 3000). The same Rect object is overwritten by every call.
            imageBounds.set(sampledWidth, sampledHeight, decodeOptions.outWidth, decodeOptions.outHeight);
            return imageBounds;
        } catch (Exception e) {
            Logger.e(TAG, "loadImageBounds unable to decode stream: " + e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Decodes the image into {@link #decodedBitmap}, converted to ARGB_8888.
     */
    private boolean decodeBitmap(String path, boolean inJustDecodeBounds, int inSampleSize) {
        InputStream stream = null;
        try {
            stream = openStream(context, path);
            decodeOptions.inSampleSize = inSampleSize;
            decodeOptions.inJustDecodeBounds = inJustDecodeBounds;
            // decodeRect receives the image's padding, since decodeStream's second argument is
            // outPadding.
            Bitmap bitmap = BitmapFactory.decodeStream(stream, decodeRect, decodeOptions);
            decodedBitmap = bitmap;
            // In bounds-only mode no pixels are decoded, decodedBitmap ends up null, and only the
            // out sizes in decodeOptions are filled.
            if (inJustDecodeBounds) {
                return true;
            }
            if (bitmap == null) {
                return false;
            }
            // Any other config, including an unknown (null) one, is redrawn into a new ARGB_8888
            // bitmap and the original is recycled.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap converted = Bitmap.createBitmap(decodedBitmap.getWidth(), decodedBitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(converted);
                canvas.drawBitmap(decodedBitmap, 0f, 0f, null);
                canvas.setBitmap(null);
                decodedBitmap.recycle();
                decodedBitmap = converted;
            }
            return decodedBitmap != null;
        } catch (IOException e) {
            Logger.e(TAG, "decodeBitmap while unable to decode stream: " + e);
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Opens an asset (asset:// or asset:///) or a file path.
     */
    public static InputStream openStream(Context context, String path) throws IOException {
        InputStream stream;
        if (path.startsWith("asset://") && context != null) {
            String assetPath = path.startsWith("asset:///") ? path.replace("asset:///", "")
                    : path.replace("asset://", "");
            stream = context.getAssets().open(assetPath);
        } else {
            stream = new FileInputStream(path);
        }
        return stream;
    }

    /**
     * Register a custom filter for this editor.<br>
     *
     * @param effect the custom filter
     * @return the filter id, or a negative value if failed
     */
    @Override
    public int registerCustomFilter(com.alvaza.internal.editor.modal.ShaderEffect effect) {
        // Global registration comes first, which also rules out non-ShaderEffect filters before
        // the cast. A negative native result is returned as is, and the filter stays in the global
        // table.
        int result = registerCustomFilterGlobal(effect);
        if (result != -1) {
            result = native_customFilter(0, ((ShaderEffect) effect).marshall());
            if (result >= 0) {
                result = effect.getId();
            }
        }
        return result;
    }

    /**
     * Get Snapshot.
     *
     * @param timestamp the snapshot timestamp
     * @param dst       the return snapshot bitmap
     * @return the result of getSnapshot, true is success, false if failed.
     */
    public boolean getSnapshot(int timestamp, Bitmap dst) {
        return getSnapshot(timestamp, dst, true);
    }

    /**
     * Get Snapshot.
     *
     * @param timestamp the snapshot timestamp
     * @param dst       the return snapshot bitmap
     * @param render    passed as mode flag 4 when the snapshot state is set up
     * @return the result of getSnapshot, true is success, false if failed.
     */
    public boolean getSnapshot(int timestamp, Bitmap dst, boolean render) {
        boolean result = false;
        int flag = render ? 4 : 0;
        // Snapshot mode is set up once, with flag 4 or 0 depending on render, and stays until
        // resetSnapshot (mode 2). Each capture is mode 1.
        if (!snapshotEnabled && native_getSnapshot(flag, 0, null) >= 0)
            snapshotEnabled = true;
        if (snapshotEnabled) {
            // dst must be mutable for Canvas. It is filled black first, so anything native leaves
            // undrawn is black.
            final Canvas canvas = new Canvas(dst);
            canvas.drawColor(Color.BLACK);
            canvas.setBitmap(null);
            result = native_getSnapshot(1, timestamp, dst) >= 0;
        }
        return result;
    }

    /**
     * Get the specified coordinates of the thumbnail
     *
     * @param path              the source file path for the thumbnail
     * @param dst               the return thumbnail bitmap
     * @param timestamp         the thumbnail represents timestamp
     * @param precisePositioned <ul>
     *                          <li>when is true, Precise location, the cache location information
     *                          to accelerate</li>
     *                          <li>when is false, Key frames location are taken, the current
     *                          interface invocation time is short, suitable for a large number of video seek </li>
     *                          </ul>
     * @return the result of getSnapshot, true is success, false if failed.
     */
    public static boolean getSnapshot(String path, Bitmap dst, int timestamp,
            boolean precisePositioned) {
        return native_getSnapshot(path, dst, timestamp, precisePositioned) >= 0;
    }

    public static int getMediaInfo(String file, VideoEncodeConfig videoConfig,
                                   AudioEncodeConfig audioConfig) {
        return getMediaInfo(file, videoConfig, audioConfig, false);
    }

    /**
     * Get file media parameter.
     * <p>
     * 取文件媒体参参数
     *
     * @param ConfigOnly skip the quick probe and read the parameters natively
     */
    public static int getMediaInfo(String fileName,
            VideoEncodeConfig videoConfig, AudioEncodeConfig audioConfig, boolean ConfigOnly) {
        return getMediaInfo(fileName, videoConfig, audioConfig, null, ConfigOnly);
    }

    /**
     * Get file media parameter.
     * <p>
     * 取文件媒体参参数
     *
     * @param ConfigOnly skip the quick probe and read the parameters natively
     * @return Media Duration. 时长
     */
    public static int getMediaInfo(String fileName,
            VideoEncodeConfig videoConfig, AudioEncodeConfig audioConfig, String[] info, boolean ConfigOnly) {
        int duration = -1;
        try {
            // The MediaMetadataRetriever probe is tried first. A -1 from it, or ConfigOnly, falls
            // back to the native reader.
            if (!ConfigOnly) {
                duration = probeMediaInfo(fileName, videoConfig);
            }
            if (duration == -1) {
                // Missing configs are created so native always receives arrays; they are discarded
                // afterwards.
                videoConfig = videoConfig == null ? new VideoEncodeConfig() : videoConfig;
                audioConfig = audioConfig == null ? new AudioEncodeConfig() : audioConfig;
                // Marking the audio config invalid first lets isValid afterwards tell whether
                // native found an audio track.
                audioConfig.setInvalidConfig();
                duration =
                        native_getMediaInfo(fileName, videoConfig.getConfiguration(),
                                        audioConfig.getConfiguration(), info);
                videoConfig.setHasAudio(audioConfig.isValid());
            }
            if (videoConfig != null) {
                videoConfig.calcMaxInputBufferSize(1200 * 1000);
            }
        } catch (Exception e) {
            // Any exception reports a duration of 0, not -1.
            duration = 0;
        }
        return duration;
    }

    /**
     * Static and synchronized, so only one probe runs at a time across all editors.
     */
    public static synchronized int probeMediaInfo(String fileName,
            VideoEncodeConfig videoConfig) throws IOException {
        MediaMetadataRetriever parser = new MediaMetadataRetriever();
        try {
            parser.setDataSource(fileName);
            if (videoConfig != null) {
                videoConfig.setVideoRotate(Integer.parseInt(parser
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
                // For 90 or 270 degrees, width and height are read swapped so the stored size is
                // the displayed one. A 1920x1080 stream rotated 90 is stored as 1080x1920.
                boolean swapWH = videoConfig.getVideoRotate() % 180 != 0;

                int metadataKey = swapWH ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
                int videoWidth = Integer.parseInt(parser
                        .extractMetadata(metadataKey));

                metadataKey = !swapWH ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
                int videoHeight = Integer.parseInt(parser
                        .extractMetadata(metadataKey));

                videoConfig.setHasAudio("yes".equals(parser
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)));
                videoConfig.setVideoSize(videoWidth, videoHeight);
            }
            // A missing key (parseInt of null) or an unreadable file ends in -1, which
            // getMediaInfo takes as "ask native instead".
            int duration = Integer.parseInt(parser
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return duration;
        } catch (Exception e) {
        } finally {
            parser.release();
        }
        return -1;
    }

    public static native int native_getMediaInfo(String fileName,
                                                 int[] videoconfig, int[] audioconfig, String[] info);

    public static native int native_getSnapshot(String fileName,
            Bitmap dst, int timestamp, boolean fastMode);

    /**
     * Invoked when the {@link EnhanceVideoEditor} has reached the end of a media source.
     */
    public interface CompletionListener {

        void onCompletion(EnhanceVideoEditor editor);
    }

    /**
     * Called when the {@link EnhanceVideoEditor} has been prepared, so you can start playback.
     */
    public interface PreparedListener {

        void onPrepared(EnhanceVideoEditor editor);
    }

    /**
     * Invoked when the {@link EnhanceVideoEditor} encounters an error.
     */
    public interface ErrorListener {

        /**
         * This listener will be called when an error occurs.
         *
         * @param code error code
         */
        boolean onError(EnhanceVideoEditor editor, int code, int extra);
    }

    /**
     * Invoked when the {@link EnhanceVideoEditor} information.
     */
    public interface InfoListener {

        boolean onInfo(EnhanceVideoEditor editor, int what, int extra, Object obj);
    }

    /**
     * Invoked when the {@link EnhanceVideoEditor} import step.
     * <p>
     * <ul>
     * <li>{@link #onSaveStart(EnhanceVideoEditor)}</li>
     * <li>{@link #onSaving(EnhanceVideoEditor, int, int)}</li>
     * <li>{@link #onSavePost(EnhanceVideoEditor, int)}</li>
     * </ul>
     */
    public interface SaveListener {

        void onSavePost(EnhanceVideoEditor editor, int exitValue);

        void onSaveStart(EnhanceVideoEditor editor);

        void onSaving(EnhanceVideoEditor editor, int progress, int max);
    }

    /**
     * Invoked when the {@link EnhanceVideoEditor}the video Seek Complete after Seek.
     */
    public interface SeekCompleteListener {

        void onSeekComplete(EnhanceVideoEditor editor, int timestamp);
    }

    /**
     * Invoked when the size of the playing video has changed.
     */
    public interface VideoSizeListener {

        void onVideoSizeChanged(EnhanceVideoEditor editor, int width, int height);
    }

    /**
     * Only the ordinal reaches native; reordering or inserting constants changes which mode native
     * runs.
     */
    public enum SaveMode {
        SAVE_MODE_NORMAL,
        SAVE_MODE_FASTJOIN,
        SAVE_MODE_REVERSE,
        SAVE_MODE_FAST_REVERSE,
        SAVE_MODE_GIF,
        SAVE_MODE_WEBP,
        SAVE_MODE_CONVERT
    }

    /**
     * This class is used to generate messages from the EVEditor to be posted to the main thread.
     */
    public static class EventHandler extends Handler {

        public EnhanceVideoEditor owner;

        public EventHandler(EnhanceVideoEditor editor, Looper looper) {
            super(looper);
            this.owner = editor;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after release (native context 0) are dropped with a warning.
            if (owner == null || owner.m_lNativeContext == 0) {
                Logger.w(TAG, "EnhanceVideoEditor went away with unhandled events");
                return;
            }
            owner.dispatchMessage(msg);
        }
    }

    /**
     * Init native data.
     * <p>
     * Init VideoEditor的native data
     */
    private native void native_setup(Object mediaplayerThisData, Object renderNode);

    /**
     * Release every native data we init before.
     */
    private native void native_finalize();

    // custom filter
    private native int native_customFilter(int index, byte[] buffer);

    /**
     * Return the current position of the time, in milliseconds.
     * <p/>
     * 取得当前播放位置，单位为 毫秒
     */
    private native int native_getCurrentPosition();

    /**
     * Return the total running time, in milliseconds.
     */
    private native int native_getDuration();

    private native int native_addDataSource(M node);

    private native int native_updateDataSource(M result,
            M source, M insertPosition, boolean rebuildStartAnim, boolean rebuildEndAnim);

    private native int native_addAudioSource(M identify, boolean alwaysActive);

    private native int native_setAutoRepeat(boolean autoRepeat);

    private native int native_setAudioNsLevel(int nsLevel);

    private native int native_setSaveParam(int[] videoConfig, int[] AudConfig, double extraPram, int saveMode);

    /**
     * This native method is preparing the required resources.
     *
     * @param width         output width
     * @param height        output height
     * @param decodeSession 解码资源同步会话ID
     * @return the result of native_prepare, >=0 is success. other is failed.
     */
    private native int native_prepare(int width, int height, int decodeSession, int videoMode);

    /**
     * This native method is preparing the required resources asynchronously.
     *
     * @param width  output width
     * @param height output height
     */
    private native void native_prepareAsync(int width, int height, int surfaceWidth, int surfaceHeight,
            boolean visibleCamera2);

    private native void native_stop();

    private native void native_pause();

    private native void native_release();

    private native int native_save(String fileName, String ReverseFilePath, double FreeSpaceMB);

    private native int native_cancelSave();

    private native int native_getSavingProgress();

    private native boolean native_isPlaying();

    private native void native_reset();

    private native void native_start();

    private native void native_seekTo(int timestamp, int mode);

    private native void native_setRenderer(SurfaceRenderer renderer);

    private native int native_refresh();

    public static native void native_opC(int cmd, int... arg);

    public static native int native_checkVideoIsAllKeyFrame(String fileName);

    private native int native_getSnapshot(int mode, int timestamp, Bitmap dst);

    @Override
    public EnhanceVideoEditor getEditor() {
        return this;
    }

    /**
     * Running state for accumulateAspectRatio; a ratio of 0 means no reference yet.
     */
    public static class AspectRatioAccumulator {

        public int mediaCount = 0;

        public float outAspectRatio = 0f;

        public boolean sameAspectRatio = false;

        private AspectRatioAccumulator() {
        }
    }

    public static class OutputSize {
        public int width;
        public int height;

        public OutputSize() {
        }

        public OutputSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof OutputSize))
                return false;

            OutputSize size = (OutputSize) o;
            return width == size.width && height == size.height;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal width and height give equal hashes.
            return width * 32713 + height;
        }
    }

    /**
     * An ArrayList with an id index. byId must mirror list membership, and sort weights give
     * timeline order. Index-based insertion is blocked below because it would bypass both.
     */
    public static class DataSourceList extends ArrayList<M> implements
            Comparator<M> {

        public SparseArray<M> byId;

        public DataSourceList() {
            byId = new SparseArray<>();
        }

        public M findById(int id) {
            return byId.get(id);
        }

        @Override
        public boolean addAll(Collection<? extends M> collection) {
            ArrayList<M> toAppend = new ArrayList<>();

            for (M ds : collection) {
                if (byId.get(ds.getId()) == null) {
                    toAppend.add(ds);
                    byId.append(ds.getId(), ds);
                }
            }
            // New default-weight sources continue numbering from the current size: with 3 in the
            // list, the first two new ones get 3 and 4.
            for (int i = 0; i < toAppend.size(); i++) {
                M mediaObject = toAppend.get(i);
                if (mediaObject.isDefaultSortWeight()) {
                    mediaObject.setSortWeight(size() + i);
                }
            }
            return super.addAll(toAppend);
        }

        @Override
        public void clear() {
            byId.clear();
            super.clear();
        }

        public boolean remove(M ds) {
            if (ds != null) {
                // The given object is removed, then the one indexed under the same id, which may
                // be a different instance. Returns false when the id was not indexed, even if the
                // object left the list.
                super.remove(ds);
                M dummy = byId.get(ds.getId());
                if (dummy == null) {
                    return false;
                }
                byId.remove(ds.getId());
                super.remove(dummy);
                return true;
            }
            return false;
        }

        public void resetSortWeight() {
            for (M mediaObject : this) {
                mediaObject.resetSortWeight();
            }
        }

        @Override
        public int compare(M lhs, M rhs) {
            // Null sources, and equal weights, compare as equal.
            if (lhs != null && rhs != null) {
                if (lhs.getSortWeight() < rhs.getSortWeight())
                    return -1;
                else if (lhs.getSortWeight() > rhs.getSortWeight())
                    return 1;
            }
            return 0;
        }

        @Override
        public boolean add(M ds) {
            return add(ds, null, false);
        }

        public boolean add(M ds, M relativeTo, boolean append) {
            if (ds == null) {
                return false;
            }
            //noinspection SimplifiableIfStatement
            if (ds instanceof VisualM && ((VisualM) ds).getParentGroup() != null) {
                Logger.w(TAG, "Add invalid child media");
                return false;
            } else if (byId.get(ds.getId()) != null) {
                return false;
            }
            int position = size();
            // relativeTo is matched by id. If it is not found, ds is appended; with append, ds
            // goes right after it.
            if (relativeTo != null) {
                for (int i = 0; i < size(); i++) {
                    M normal = get(i);
                    if (normal.getId() == relativeTo.getId()) {
                        position = append ? Math.min(i + 1, size()) : i;
                        break;
                    }
                }
            }
            boolean added = false;
            try {
                super.add(position, ds);
                added = true;
            } catch (Exception ignored) {
            }
            if (!added)
                return false;
            byId.append(ds.getId(), ds);
            // Only sources still at the default weight are renumbered to their index, and explicit
            // weights stay. Inserting at 1 into [a, b, c] gives the new source 1, b 2 and c 3 if
            // they are defaults.
            if (position < size()) {
                for (int i = position; i < size(); i++) {
                    M mediaObject = get(i);
                    if (mediaObject.isDefaultSortWeight()) {
                        mediaObject.setSortWeight(i);
                    }
                }
            } else if (ds.isDefaultSortWeight()) {
                ds.setSortWeight(size());
            }
            return true;
        }

        @Override
        public boolean addAll(final int index, final Collection<? extends M> collection) {
            throw new UnsupportedOperationException("Not support!");
        }

        @Override
        public void add(final int location, final M object) {
            throw new UnsupportedOperationException("Not support!");
        }
    }
}
