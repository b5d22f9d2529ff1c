/*
 * Static helpers that turn media files into new outputs through EnhanceVideoEditor: a fast save of
 * a list of video clips, fast or re-encoded reverse saves, compression with an optional image
 * watermark, a software-only trimmed save, and audio extraction. Each save path builds a fresh
 * editor, adds its data sources, starts a save and hands over a SaveListener. That listener
 * forwards start, progress and end to the caller's ExportListener or CompressVideoListener and
 * releases the editor in onSavePost. Stopping a save works differently per path: a cancelled flag
 * set when onExporting returns false, the shared currentEditor for compressVideo, or a stall timer
 * in compressVideoWebp.
 */
package com.alvaza.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;

import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.internal.PathResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public final class ExportUtils {
    /**
     * Editor of the compression most recently started by compressVideo, shared across calls so
     * cancelCompress can reach it; onSavePost clears it only if no newer compressVideo call has
     * replaced it.
     */
    public static EnhanceVideoEditor currentEditor;

    /**
     * 通过创建的媒体参数集快速合成新的视频文件
     * <p>
     * Create new video files quickly through media parameter sets
     *
     * @param context        上下文
     * @param outputName     输出文件名称
     * @param exportListener 回调
     * @param medias         媒体资源
     * @throws NullPointerException 输出文件名为空时
     */
    public static void fastSave(Context context, String outputName, final ExportListener exportListener, MediaObject... medias) {
        // Copies the varargs into a mutable list and delegates, so an empty call reports
        // RESULT_EDITOR_NO_MEDIA through the list overload.
        fastSave(context, new ArrayList<>(Arrays.asList(medias)), outputName, exportListener);
    }

    /**
     * 通过创建的媒体参数集快速合成新的视频文件
     * <p>
     * Create new video files quickly through media parameter sets
     *
     * @param context        上下文
     * @param outputName     输出文件名称
     * @param exportListener 回调
     * @throws NullPointerException 输出文件名为空时
     */

    public static void fastSave(Context context, ArrayList<MediaObject> medias, String outputName,
                                final ExportListener exportListener) {
        EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        final ArrayList<VideoObject> mediaObjectList = new ArrayList<>();
        // A null or empty list ends the export at once with RESULT_EDITOR_NO_MEDIA, before any
        // save starts; exportListener is dereferenced here without a null check.
        if (medias == null || medias.size() == 0) {
            exportListener.onExportEnd(VirtualVideo.RESULT_EDITOR_NO_MEDIA);
            return;
        }
        // only video media are added to the editor
        for (MediaObject mediaContent : medias) {
            if (mediaContent.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                // Intrinsic duration is scaled by 1000 and truncated to int, so 2.5f becomes 2500;
                // width, height and the has-audio flag are passed through unchanged.
                VideoObject extVideoObject = new VideoObject(mediaContent.getMediaPath(),
                        (int) (mediaContent.getIntrinsicDuration() * 1000.0f), mediaContent.getWidth(),
                        mediaContent.getHeight(), mediaContent.isHasAudio());
                editor.addDataSource(extVideoObject);
                mediaObjectList.add(extVideoObject);
            }
        }

        // The name check runs only after the clips were added to the editor, so an empty name
        // throws NullPointerException with that editor left unreleased.
        if (TextUtils.isEmpty(outputName)) {
            throw new NullPointerException("The file name invalid while call fastSave..");
        }
        editor.fastSave(outputName, new com.alvaza.internal.editor.EnhanceVideoEditor.SaveListener() {
            // Set once the caller's onExporting returns false; it makes cancelSave run a single
            // time and silences every later progress callback.
            public boolean cancelled;

            @Override
            public void onSaveStart(EnhanceVideoEditor editor) {
                if (exportListener != null)
                    exportListener.onExportStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor callbackEditor, int current, int total) {
                if (cancelled) {
                    return;
                }

                // Here editor is the local editor captured from fastSave, not the callback
                // parameter, so the cancel reaches the editor that is actually saving.
                if (exportListener != null && !exportListener.onExporting(current, total)) {
                    cancelled = true;
                    if (editor != null)
                        editor.cancelSave();
                }

            }

            @Override
            public void onSavePost(EnhanceVideoEditor callbackEditor, int resutCode) {
                // Releases the editor first, then reports the result code, then recycles every
                // VideoObject created above; the caller gets onExportEnd on success, failure and
                // cancel alike.
                if (editor != null) {
                    editor.release();
                }
                if (exportListener != null) {
                    exportListener.onExportEnd(resutCode);
                }
                for (VideoObject videoObject : mediaObjectList) {
                    videoObject.recycle();
                }

            }
        });
    }

    /**
     * 一个媒体源的倒序保存，支持裁剪后的媒体
     * <p>
     * Fast reverse save of one media, honoring its trim range.
     *
     * @param context        上下文
     * @param media          视频媒体资源
     * @param outputName     保存的文件名
     * @param exportListener 回调
     */

    public static void fastReverseSave(Context context, MediaObject media, final String outputName, final ExportListener exportListener) {
        // The created object is cast straight to VideoObject, so this overload expects a video
        // path; applyTrim then limits it to the media's trim range before the reverse save.
        VideoObject mediaObject = (VideoObject) EnhanceVideoEditor.createMediaObject(media.getMediaPath());
        if (mediaObject != null) {
            applyTrim(mediaObject, media);
            fastReverseSaveMedia(context, mediaObject, outputName, exportListener);
        } else {
            if (exportListener != null) {
                // -4 is reported when no media object can be created from the path, and no editor
                // is built in that case.
                exportListener.onExportEnd(-4);
            }
        }
    }

    /**
     * 一个' 媒体源' 的倒序保存！
     * <p>
     * One path' media resource ' reverse save!
     *
     * @param context        上下文
     * @param mediaPath      视频的路径
     * @param outputName     保存的文件名
     * @param exportListener 回调
     * @see #fastReverseSave(Context, MediaObject, String, ExportListener)
     */

    public static void fastReverseSave(Context context, String mediaPath,
                                       String outputName, ExportListener exportListener) {
        M mediaObject = EnhanceVideoEditor.createMediaObject(mediaPath);
        if (mediaObject != null) {
            // On Android 10 (API 29) and newer, a video source is switched to enableForceSW(true)
            // before the reverse save; non-video objects and older releases are left as created.
            if (mediaObject instanceof VideoObject && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((VideoObject) mediaObject).enableForceSW(true);
            }
            fastReverseSaveMedia(context, mediaObject, outputName, exportListener);
        } else {
            if (exportListener != null) {
                exportListener.onExportEnd(-4);
            }
        }
    }

    /**
     * 将媒体快速倒序保存为新的视频文件
     */
    public static void fastReverseSaveMedia(Context context, M mediaObject,
                                            final String outputName, final ExportListener exportListener) {
        // Builds a single-source editor and runs fastReverseSave on it; the listener follows the
        // same cancel-once pattern as fastSave but does not recycle the media object.
        EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        editor.addDataSource(mediaObject);
        editor.fastReverseSave(outputName, new com.alvaza.internal.editor.EnhanceVideoEditor.SaveListener() {
            public boolean cancelled = false;

            @Override
            public void onSaveStart(EnhanceVideoEditor editor) {
                if (exportListener != null)
                    exportListener.onExportStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor callbackEditor, int current, int total) {
                if (cancelled) {
                    return;
                }

                if (exportListener != null && !exportListener.onExporting(current, total)) {
                    cancelled = true;
                    if (editor != null)
                        editor.cancelSave();
                }

            }

            @Override
            public void onSavePost(EnhanceVideoEditor callbackEditor, int retCode) {
                if (editor != null) {
                    editor.release();
                }
                if (exportListener != null) {
                    exportListener.onExportEnd(retCode);

                }
            }
        });
    }

    /**
     * 一个媒体资源的倒序保存，支持裁剪后的媒体
     *
     * @param context        上下文
     * @param media          媒体资源
     * @param outputName     保存的文件名
     * @param videoConfig    视频编码参数
     * @param exportListener 回调
     * @see #reverseSave(Context, String, String, VideoConfig, ExportListener)
     */
    public static void reverseSave(Context context, MediaObject media, final String outputName, VideoConfig videoConfig, final ExportListener exportListener) {
        // Unlike fastReverseSave, a non-video result is not cast; it ends with -4 just like a null
        // one.
        M created = EnhanceVideoEditor.createMediaObject(media.getMediaPath());
        if (created != null && created instanceof VideoObject) {
            VideoObject mediaObject = (VideoObject) created;
            applyTrim(mediaObject, media);
            exportVideoObject(context, mediaObject, outputName, videoConfig, exportListener);
        } else {
            if (exportListener != null) {
                exportListener.onExportEnd(-4);
            }
        }
    }

    /**
     * 一个媒体资源的倒序保存！
     *
     * @param context        上下文
     * @param mediaPath      视频的路径
     * @param outputName     保存的文件名
     * @param videoConfig    视频编码参数
     * @param exportListener 回调
     */
    public static void reverseSave(Context context, String mediaPath, String outputName, VideoConfig videoConfig, ExportListener exportListener) {
        // Same as the MediaObject overload minus the trim, so the whole clip is reversed.
        M mediaObject = EnhanceVideoEditor.createMediaObject(mediaPath);

        if (mediaObject != null && mediaObject instanceof VideoObject) {
            exportVideoObject(context, (VideoObject) mediaObject, outputName, videoConfig, exportListener);
        } else {
            if (exportListener != null) {
                exportListener.onExportEnd(-4);
            }
        }
    }

    /**
     * 将视频对象倒序保存为新的视频文件，始终使用软编码
     */
    public static void exportVideoObject(Context context, VideoObject mediaObject,
                                         final String outputName, VideoConfig videoConfig, final ExportListener exportListener) {

        // Re-encoding reverse save: the caller's VideoConfig supplies the encode settings and
        // aspect ratio, with defaults when it is null.
        EnhanceVideoEditor editor = new EnhanceVideoEditor(context);
        editor.addDataSource(mediaObject);
        VideoEncodeConfig videoEncodeConfig;
        // With a config, its own VideoEncodeConfig is used and then changed below; without one, a
        // default config with the hardware decoder turned off is built.
        if (videoConfig != null) {
            videoEncodeConfig = videoConfig.getVideoConfiguration();
        } else {
            videoEncodeConfig = new VideoEncodeConfig();
            videoEncodeConfig.enableHWDecoder(false);
        }
        // The hardware encoder is disabled in both branches, so this path always encodes in
        // software whatever the caller's config says.
        videoEncodeConfig.enableHWEncoder(false);
        // The last argument to reverseSave is the config's aspect ratio, or 0 when no VideoConfig
        // was given.
        editor.reverseSave(outputName, videoEncodeConfig,
                null,
                new com.alvaza.internal.editor.EnhanceVideoEditor.SaveListener() {
                    public boolean cancelled = false;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        if (exportListener != null)
                            exportListener.onExportStart();


                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor callbackEditor, int current, int total) {
                        if (cancelled) {
                            return;
                        }

                        if (exportListener != null && !exportListener.onExporting(current, total)) {
                            cancelled = true;
                            if (editor != null)
                                editor.cancelSave();
                        }

                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor callbackEditor, int retCode) {
                        if (editor != null) {
                            editor.release();
                        }
                        if (exportListener != null) {
                            exportListener.onExportEnd(retCode);

                        }
                        // The source VideoObject is recycled after the result is reported, so it
                        // must not be reused by the caller once the save ends.
                        mediaObject.recycle();
                    }
                }, videoConfig != null ? videoConfig.getAspectRatio() : 0);
    }

    /**
     * Callbacks for compressVideo, compressVideoWebp and getBackgroundMusicWithVideo; onProgress
     * receives the current and total values exactly as the editor's onSaving passes them.
     */
    public interface CompressVideoListener {
        /**
         * Passed to onCompressError when the input path cannot be opened as a media object.
         */
        int OPEN_VIDEO_FAILED = -1;

        /**
         * 压缩开始
         */
        void onCompressStart();

        /**
         * 当压缩进行中
         */
        void onProgress(int current, int duration);

        /**
         * 压缩完成
         *
         * @param outputPath 压缩后的文件路径
         */
        void onCompressComplete(String outputPath);

        /**
         * 压缩失败的情况
         */
        void onCompressError(int error);
    }

    /**
     * 取消压缩操作！
     */
    public static void cancelCompress() {
        // Cancels only the compression held in currentEditor; the other save paths in this class
        // are not reached by this call.
        if (currentEditor != null) currentEditor.cancelSave();
    }


    /**
     * Plain settings holder read by compressVideo; fields are public and may be changed after
     * construction.
     */
    public static class CompressConfig {
        /**
         * 输出视频码率，单位为Mbps
         */
        public double bitRate = 4f;
        /**
         * 帧率
         */
        public int frameRate = 25;
        /**
         * 是否开启水印功能，默认不开启
         */
        public boolean enableWatermark = false;
        /**
         * 是否开启硬编
         */
        public boolean enableHWCode = true;
        /**
         * 水印位于输出视频的位置参数
         */
        public int watermarkPosition = WATERMARK_LEFT_BOTTOM;

        /**
         * Watermark corner codes for watermarkPosition; they apply only when
         * compressWatermarkRectF is null.
         */
        public final static int WATERMARK_LEFT_BOTTOM = 0;

        public final static int WATERMARK_LEFT_TOP = 1;

        public final static int WATERMARK_RIGHT_BOTTOM = 2;

        public final static int WATERMARK_RIGHT_TOP = 3;
        /**
         * 自定义水印资源地址
         */
        public String watermarkPath;

        /**
         * 视频输出宽度，默认为原视频
         */
        public int videoWidth = 0;
        /**
         * 视频输出高度
         */
        public int videoHeight = 0;
        /**
         * 水印的区域，百分比
         */
        public RectF compressWatermarkRectF = null;

        /**
         * Leaves frameRate at its default of 25.
         */
        public CompressConfig(double bitRate, boolean enableWatermark, boolean enableHWCode, int watermarkPosition, int videoWidth, int videoHeight, RectF compressWatermarkRectF) {
            this.bitRate = bitRate;
            this.enableWatermark = enableWatermark;
            this.enableHWCode = enableHWCode;
            this.watermarkPosition = watermarkPosition;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.compressWatermarkRectF = compressWatermarkRectF;
        }

        /**
         * Delegates to the seven-argument constructor and then overrides frameRate.
         */
        public CompressConfig(double bitRate, int frameRate, boolean enableWatermark, boolean enableHWCode,
                              int watermarkPosition, int videoWidth, int videoHeight, RectF compressWatermarkRectF) {
            this(bitRate, enableWatermark, enableHWCode, watermarkPosition, videoWidth, videoHeight, compressWatermarkRectF);
            this.frameRate = frameRate;
        }
    }

    /**
     * 视频压缩
     *
     * @param context               上下文
     * @param videoInput            视频地址
     * @param videoPathOut          输出视频地址
     * @param compressConfig        压缩配置参数
     * @param compressVideoListener 监听器
     */
    public static void compressVideo(Context context, String videoInput, String videoPathOut, CompressConfig compressConfig, final CompressVideoListener compressVideoListener) {
        // currentEditor is replaced before the source is opened, so cancelCompress targets this
        // call even while it is still being set up.
        currentEditor = new EnhanceVideoEditor(context);

        M mediaObject = EnhanceVideoEditor.createMediaObject(videoInput);
        if (mediaObject == null) {
            compressVideoListener.onCompressError(CompressVideoListener.OPEN_VIDEO_FAILED);
            return;
        }
        currentEditor.addDataSource(mediaObject);
        // Width / height when both are set, e.g. 720×1280 gives 0.5625; if either is 0 the ratio
        // stays 0.
        float aspectRatio = 0;
        if (compressConfig.videoHeight != 0 && compressConfig.videoWidth != 0)
            aspectRatio = (float) compressConfig.videoWidth / (float) compressConfig.videoHeight;


        ArrayList<M> mediaObjectArrayList = new ArrayList<>();
        mediaObjectArrayList.add(mediaObject);
        // getMediaObjectOutSize fills this holder with the output size used for watermark
        // placement and for any output dimension left at 0.
        EnhanceVideoEditor.OutputSize enhanceVideoEditorcase = new EnhanceVideoEditor.OutputSize(0, 0);
        EnhanceVideoEditor.getMediaObjectOutSize(mediaObjectArrayList, aspectRatio, enhanceVideoEditorcase);

        if (compressConfig.enableWatermark) {
            String watermarkPhotoUrl = compressConfig.watermarkPath;
            // With no custom path, watermark2.png is copied out of the app assets; a null result
            // from that copy skips the watermark without an error.
            if (watermarkPhotoUrl == null) {
                watermarkPhotoUrl = getAssetFilePath(context, "watermark2.png");
            }
            if (watermarkPhotoUrl != null) {
                ImageObject imageObject = (ImageObject) EnhanceVideoEditor.createMediaObject(watermarkPhotoUrl);
                if (imageObject != null) {
                    int wmWidth = imageObject.getWidth();
                    int wmHeight = imageObject.getHeight();
                    int outWidth = enhanceVideoEditorcase.width;
                    int outHeight = enhanceVideoEditorcase.height;

                    Rect rect = new Rect();
                    // The scale factor is the smaller of outWidth/1242 and outHeight/2208. For a
                    // 621×1104 output both are 0.5, so a 200×100 watermark image becomes 100×50.
                    float widthRatio = outWidth / 1242f;
                    float heightRatio = outHeight / 2208f;
                    float defaultSizeRatio = widthRatio < heightRatio ? widthRatio : heightRatio;
                    //按照视频的尺寸动态计算出水印位置和大小
                    wmWidth = (int) (wmWidth * defaultSizeRatio);
                    wmHeight = (int) (wmHeight * defaultSizeRatio);


                    int startX = 0;
                    int startY = 0;

                    RectF rectF = compressConfig.compressWatermarkRectF;
                    // A custom rect overrides the corner setting: right and bottom scale the
                    // already scaled size, while left and top are fractions of the free space.
                    // With a 621-wide output, a 100-wide mark and left 0.5, startX = (621-100)*0.5
                    // = 260.
                    if (rectF != null) {
                        wmWidth = (int) (wmWidth * rectF.right);
                        wmHeight = (int) (wmHeight * rectF.bottom);
                        startX = (int) ((outWidth - wmWidth) * rectF.left);
                        startY = (int) ((outHeight - wmHeight) * rectF.top);
                    } else {
                        // Corner placement puts the mark flush against the output edges:
                        // left-bottom on a 621×1104 output with a 100×50 mark gives
                        // (0,1054)–(100,1104). An unknown position code leaves it at (0,0).
                        switch (compressConfig.watermarkPosition) {
                            case CompressConfig.WATERMARK_LEFT_BOTTOM:
                                startX = 0;
                                startY = outHeight - wmHeight;
                                break;
                            case CompressConfig.WATERMARK_LEFT_TOP:
                                startX = 0;
                                startY = 0;
                                break;
                            case CompressConfig.WATERMARK_RIGHT_BOTTOM:
                                startX = outWidth - wmWidth;
                                startY = outHeight - wmHeight;
                                break;
                            case CompressConfig.WATERMARK_RIGHT_TOP:
                                startX = outWidth - wmWidth;
                                startY = 0;
                                break;
                        }
                    }
                    rect.set(startX,
                            startY,
                            startX + wmWidth,
                            startY + wmHeight);
                    // The watermark is added as a static layer whose show rectangle is the same
                    // rect for both arguments. Its timeline range is set from the negated source
                    // duration to 0, and layout mode NONE is used.
                    SEO layerObject = new SEO(watermarkPhotoUrl, wmWidth, wmHeight);
                    layerObject.setShowRectangle(rect, rect, wmWidth, wmHeight);
                    layerObject.setAnimationType(VisualM.AnimationType.STATIC);
                    layerObject.setTimelineRange(-mediaObject.getDuration(), 0);
                    layerObject.setLayoutMode(M.MEDIA_LAYOUT_MODE_NONE);

                    currentEditor.addDataSource(layerObject);
                    // Only the probe object used for measuring the image is recycled; the layer
                    // itself keeps the path.
                    imageObject.recycle();
                }
            }
        }

        VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig();
        // bitRate is in Mbps and is multiplied by 1,000,000 and truncated, so 4.0 sets 4000000; -1
        // leaves the encoder's own default bitrate.
        if (compressConfig.bitRate != -1) {
            videoEncodeConfig.setVideoEncodingBitRate((int) (compressConfig.bitRate * 1000000));
        }
        videoEncodeConfig.setVideoFrameRate(compressConfig.frameRate);
        videoEncodeConfig.enableHWEncoder(compressConfig.enableHWCode);
        if (compressConfig.enableHWCode) {
            // The hardware decoder is considered only when hardware encoding is on, and even then
            // the global AlvaZa.isForceSWDecoder setting can veto it.
            videoEncodeConfig.enableHWDecoder(!AlvaZa.isForceSWDecoder());
        }

        // A zero configured width or height falls back to the computed output size for that
        // dimension alone.
        videoEncodeConfig.setVideoSize(compressConfig.videoWidth == 0 ? enhanceVideoEditorcase.width : compressConfig.videoWidth, compressConfig.videoHeight == 0 ? enhanceVideoEditorcase.height : compressConfig.videoHeight);
        // Keeps a fixed reference so onSavePost releases this call's editor even if currentEditor
        // has since been replaced.
        final EnhanceVideoEditor compressEditor = currentEditor;
        compressEditor.save(videoPathOut, videoEncodeConfig, null,
                new EnhanceVideoEditor.SaveListener() {
                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        compressVideoListener.onCompressStart();
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor editor, int currentTimeUs, int totalTimeUs) {
                        compressVideoListener.onProgress(currentTimeUs, totalTimeUs);
                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor editor, int retCode) {
                        compressEditor.release();
                        if (currentEditor == compressEditor) {
                            currentEditor = null;
                        }
                        // Any negative code deletes the partial output file. -8 then ends without
                        // any callback, and every other negative code reaches onCompressError.
                        if (retCode >= 0) {
                            compressVideoListener.onCompressComplete(videoPathOut);
                        } else {
                            new File(videoPathOut).delete();
                            switch (retCode) {
                                case -8:
                                    break;
                                case -264:
                                    if (compressConfig.enableHWCode) {
                                        compressVideoListener.onCompressError(retCode);
                                    } else {
                                        compressVideoListener.onCompressError(retCode);
                                    }
                                    break;
                                case -1:
                                default:
                                    compressVideoListener.onCompressError(retCode);
                                    break;
                            }
                        }


                    }
                }, aspectRatio);


    }

    /**
     * Software-only trimmed save: start and duration are in seconds and videoConfig must be
     * non-null, since its size and bitrate are read directly.
     */
    public static void compressVideoWebp(Context context, String videoInput, String videoPathOut, VideoConfig videoConfig, float start, float duration, final CompressVideoListener compressVideoListener) {
        final EnhanceVideoEditor enhanceVideoEditor = new EnhanceVideoEditor(context);
        M mediaObject = EnhanceVideoEditor.createMediaObject(videoInput);
        if (mediaObject == null) {
            compressVideoListener.onCompressError(CompressVideoListener.OPEN_VIDEO_FAILED);
            return;
        }
        // Seconds become truncated milliseconds, so start 1.5 and duration 3 give a range of 1500
        // to 4500.
        int startMS = (int) (start * 1000);
        int durationM = (int) (duration * 1000);
        mediaObject.setTimeRange(startMS, startMS + durationM);

        enhanceVideoEditor.addDataSource(mediaObject);

        float aspectRatio = 0;
        if (videoConfig.getVideoHeight() != 0 && videoConfig.getVideoWidth() != 0)
            aspectRatio = (float) videoConfig.getVideoWidth() / videoConfig.getVideoHeight();

        ArrayList<M> mediaObjectArrayList = new ArrayList<>();
        mediaObjectArrayList.add(mediaObject);
        EnhanceVideoEditor.OutputSize enhanceVideoEditorcase = new EnhanceVideoEditor.OutputSize(0, 0);
        EnhanceVideoEditor.getMediaObjectOutSize(mediaObjectArrayList, aspectRatio, enhanceVideoEditorcase);


        VideoEncodeConfig videoEncodeConfig = new VideoEncodeConfig();
        // This first setVideoSize is overwritten by the one below, where zero dimensions fall back
        // to the computed output size.
        videoEncodeConfig.setVideoSize(videoConfig.getVideoWidth(), videoConfig.getVideoHeight());
        if (videoConfig.getVideoEncodingBitRate() != -1) {
            videoEncodeConfig.setVideoEncodingBitRate(videoConfig.getVideoEncodingBitRate());
        }
        // Both hardware encoder and decoder are turned off regardless of videoConfig.
        videoEncodeConfig.enableHWEncoder(false);
        videoEncodeConfig.enableHWDecoder(false);
        videoEncodeConfig.setVideoSize(videoConfig.getVideoWidth() == 0 ? enhanceVideoEditorcase.width : videoConfig.getVideoWidth(), videoConfig.getVideoHeight() == 0 ? enhanceVideoEditorcase.height : videoConfig.getVideoHeight());
        enhanceVideoEditor.save(videoPathOut, videoEncodeConfig, null, new EnhanceVideoEditor.SaveListener() {
            // cancel the save when progress stalls for this long
            public final int stallTimeoutMs = 1000 * 8;
            // lastProgress holds the highest progress seen and lastProgressTime holds when it last
            // rose; onSaveStart resets both.
            public long lastProgressTime = 0;
            public int lastProgress = 0;

            @Override
            public void onSaveStart(EnhanceVideoEditor editor) {
                lastProgress = 0;
                lastProgressTime = System.currentTimeMillis();
                compressVideoListener.onCompressStart();
            }

            @Override
            public void onSaving(EnhanceVideoEditor editor, int currentTimeUs, int totalTimeUs) {
                // Cancels when progress equals the last high mark and more than 8000 ms have
                // passed since it last rose. Until the save stops, each further stalled callback
                // cancels again and reports no progress.
                if (currentTimeUs == lastProgress && System.currentTimeMillis() - lastProgressTime > stallTimeoutMs) {
                    enhanceVideoEditor.cancelSave();
                } else {
                    // Only forward movement resets the timer; a value lower than lastProgress is
                    // still reported but leaves the timer running.
                    if (currentTimeUs > lastProgress) {
                        lastProgress = currentTimeUs;
                        lastProgressTime = System.currentTimeMillis();
                    }
                    compressVideoListener.onProgress(currentTimeUs, totalTimeUs);
                }
            }

            @Override
            public void onSavePost(EnhanceVideoEditor editor, int retCode) {
                if (enhanceVideoEditor != null)
                    enhanceVideoEditor.release();
                // Unlike compressVideo, -8 is not treated separately here, so it reaches
                // onCompressError like any other negative code.
                if (retCode >= 0) {
                    compressVideoListener.onCompressComplete(videoPathOut);
                } else {
                    FileUtils.deleteAll(videoPathOut);
                    switch (retCode) {
                        case -264:
                            if (videoConfig.isEnableHWEncoder()) {
                                compressVideoListener.onCompressError(retCode);
                            } else {
                                compressVideoListener.onCompressError(retCode);
                            }
                            break;
                        case -1:
                        default:
                            compressVideoListener.onCompressError(retCode);
                            break;
                    }
                }
            }
        }, aspectRatio);

    }

    /**
     * 获取视频媒体中的背景音乐
     * <p>
     * getBackgroundMusicWithVideo for video
     *
     * @param context               上下文
     * @param videoInput            视频地址
     * @param audioPathOut          输出音频地址
     * @param videoConfig           音频视频参数
     * @param compressVideoListener 监听器
     */
    public static void getBackgroundMusicWithVideo(Context context, String videoInput, String audioPathOut, VideoConfig videoConfig, final CompressVideoListener compressVideoListener) {

        // Passing start 0 and duration 0 fails the duration > 0 test below, so the whole media is
        // saved.
        getBackgroundMusicWithVideo(context, videoInput, 0, 0, audioPathOut, videoConfig, compressVideoListener);
    }

    /**
     * 获取视频、音频媒体的音乐
     * <p>
     * getBackgroundMusicWithVideo for video
     *
     * @param context               上下文
     * @param mediaInput            视频地址
     * @param mediaPathOut          输出音频地址
     * @param start                 起始时间(s)
     * @param duration              所需时长(s)
     * @param audioConfig           音频视频参数
     * @param compressVideoListener 监听器
     */
    public static void getBackgroundMusicWithVideo(Context context, String mediaInput, float start,
                                                   float duration, String mediaPathOut,
                                                   VideoConfig audioConfig,
                                                   final CompressVideoListener compressVideoListener) {
        final EnhanceVideoEditor enhanceVideoEditor = new EnhanceVideoEditor(context);
        // Only an AudioObject is accepted; a null or any other object type reports -1 through
        // onCompressError and nothing is saved.
        M mediaObject2 = EnhanceVideoEditor.createMediaObject(context, mediaInput, true);
        if (mediaObject2 instanceof AudioObject) {
            enhanceVideoEditor.addDataSource(mediaObject2);
        } else {
            compressVideoListener.onCompressError(-1);
            return;
        }
        int endTime = MiscUtils.s2ms(duration);

        // The trim applies only for a non-negative start, a positive duration, and a converted
        // length no longer than the media. The end is start plus length clamped to the media's
        // length: converted start 8000 and length 5000 on a 10000 source give 8000–10000.
        if (start >= 0 && duration > 0 &&
                endTime <= mediaObject2.getIntrinsicDuration()) {
            int startTime = MiscUtils.s2ms(start);
            endTime += startTime;
            endTime = Math.min(endTime, mediaObject2.getIntrinsicDuration());
            mediaObject2.setTimeRange(startTime, endTime);
        }

        // No video encode config is passed, only the optional audio configuration from
        // audioConfig.
        enhanceVideoEditor.save(mediaPathOut,
                null,
                audioConfig != null ? audioConfig.getAudioConfiguration() : null, false,
                new EnhanceVideoEditor.SaveListener() {

                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        compressVideoListener.onCompressStart();

                    }

                    @Override
                    public void onSavePost(EnhanceVideoEditor editor, int retCode) {
                        if (enhanceVideoEditor != null)
                            enhanceVideoEditor.release();

                        if (retCode >= 0) {
                            compressVideoListener.onCompressComplete(mediaPathOut);

                        } else {
                            // 如果操作失败，则删除文件
                            new File(mediaPathOut).delete();
                            // As in compressVideo, -8 ends quietly after the output is deleted;
                            // other negative codes are reported.
                            switch (retCode) {
                                case -8:
                                    break;
                                case -1:
                                default:
                                    compressVideoListener.onCompressError(retCode);
                                    break;
                            }
                        }

                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor editor, int currentTimeUs, int totalTimeUs) {
                        compressVideoListener.onProgress(currentTimeUs, totalTimeUs);

                    }

                }
        );

    }

    /**
     * Trim bounds are seconds scaled by 1000 and truncated, so 1.2345 becomes 1234.
     */
    public static void applyTrim(VideoObject mediaObject, MediaObject media) {
        mediaObject.setTimeRange((int) (media.getTrimStart() * 1000), (int) (media.getTrimEnd() * 1000));
    }

    /**
     * Returns a local file path holding a copy of the named asset, or null when the copy fails or
     * the file still does not exist afterwards.
     */
    public static String getAssetFilePath(Context mContext, String filePath) {
        Resources r = mContext.getResources();
        String localPath;

        // The local location comes from PathResolver with an empty first argument and the asset
        // name.
        localPath = PathResolver.resolve("", filePath);

        try {
            File path = new File(localPath);

            if (path.exists()) {
                long assetLen = CoreUtils.getAssetResourceLen(r.getAssets(), filePath);
                long fileLen = path.length();

                // An existing file is copied over again only when its length differs from the
                // asset's, which refreshes stale or partial copies.
                if (assetLen != fileLen) {
                    CoreUtils.assetRes2File(r.getAssets(), filePath, path.getAbsolutePath());
                }

            } else {
                CoreUtils.assetRes2File(r.getAssets(), filePath, path.getAbsolutePath());
            }

            if (!path.exists())
                return null;

        } catch (IOException e) {
            // An IOException from sizing or copying yields null after the stack trace is printed.
            localPath = null;
            e.printStackTrace();
        }

        return localPath;
    }


}
