/*
 * Models one image or video clip on an editing timeline: where it is cut from the source file,
 * where it sits on the timeline, how it is placed, rotated, blended and filtered, and what is done
 * to its audio. The constructor asks EnhanceVideoEditor to open the file, reads its id, duration,
 * size and orientation from the returned track, and recycles the track before returning. Once a
 * render object is attached through bindImageObjectInternal or addBindedImageObjectInternal, the
 * alpha, mix factor, audio filter and filter setters push their changes to it straight away.
 * Fields are saved to a Parcel in a versioned layout that starts with a key string, and the copy
 * constructor, clone and moveToDraft all copy through that same round trip.
 */
package com.alvaza.models;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.AlvaZa;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AspectRatioProvider;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.internal.ExtMediaObject;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.p028do.MediaObjectConverter;
import com.alvaza.utils.helper.MediaObjectHelper;
import com.alvaza.utils.helper.MediaObjectRefresher;


import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p><b>视频多媒体管理类，能够处理多媒体文件。</b></p>
 * 管理导入的图片或视频多媒体文件。
 */
public class MediaObject implements Parcelable, AspectRatioProvider, VisualFilterInterface {

    /** png图片使用的混合模式 */
    public enum BlendFactorType {
        BLEND_GL_ZERO,
        BLEND_GL_ONE,
        BLEND_GL_SRC_ALPHA,
        BLEND_GL_ONE_MINUS_SRC_ALPHA,
    }

    /** png图片使用的混合模式混合公式 */
    public enum BlendEquationMode {
        /** 默认混合公式 OUTPUT_RGB: SrcColor*SrcAlpha + DestColor*(1.0- SrcAlpha) */
        EQUATION_GL_FUNC_ADD,
    }

    /**
     * 内部扩展对象
     */
    public final ExtMediaObject internalObj;
    public final String logTag = MediaObject.class.getSimpleName();

    /**
     * 视频多媒体文件的文件路径
     */
    public String mediaPath;
    /**
     * 视频多媒体文件在时间轴上起始位置
     */
    public float timelineFrom = 0f;
    /**
     * 视频多媒体文件在时间轴上终止位置
     */
    public float timelineTo = 0f;

    /**
     * 从多媒体文件开始剪切的时间。
     */
    public float trimStart;

    /**
     * 多媒体文件结束剪切的时间。
     */
    public float trimEnd;
    /**
     * 这段视频是否包含音频
     */
    public boolean hasAudio;
    /**
     * 图层混合因子，默认为100
     */
    public int mixFactor = 100;

    /** 是否独立图层混合 */
    public boolean independentMixFactor;

    /**
     * 播放的速度，默认为1.0
     * <p>
     * 视频多媒体文件播放的速度。
     */
    public float speed = 1f;
    /**
     * 视频窗口缩放模式
     * <p>
     * 视频窗口的缩放模式，默认为{@link AspectRatioFitMode#KEEP_ASPECTRATIO}。
     *
     * @see #setAspectRatioFitMode(AspectRatioFitMode)
     */
    public AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    /**
     * 旋转角度，范围为0至359，默认为0。此参数附加在源视频的旋转角度之上
     * <p>
     * 视频多媒体文件的旋转角度
     */
    public int angle = 0;

    /**
     * 视频原始角度
     */
    public int originalAngle = 0;

    /**
     * 设置视频的翻转方向
     * <p>
     * 视频多媒体文件的翻转类型
     */
    public FlipType flipType = FlipType.FLIP_TYPE_NONE;

    /**
     * 设置视频在其窗口上的显示区域，取值范围为0至1.0
     * <p>
     * 视频多媒体文件的显示矩形区域
     */
    public RectF showRectF = new RectF();

    /**
     * 视频剪切区域
     */
    public RectF clipRectF = new RectF();

    /**
     * 是否启用图片混合模式
     *
     * @see #setBlendEnabled(boolean)
     */
    public boolean blendEnabled;
    /**
     * 图片混合因子之原色
     */
    public BlendFactorType blendSrcFactor = BlendFactorType.BLEND_GL_SRC_ALPHA;
    /**
     * 图片混合因子之目标色
     */
    public BlendFactorType blendDstFactor = BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA;
    /**
     * 混合公式
     */
    public BlendEquationMode blendMode = BlendEquationMode.EQUATION_GL_FUNC_ADD;
    /**
     * 音频文件 不同程度的滤镜处理类型
     */
    public MusicFilterType musicFilterType = null;
    /**
     * 回音等级
     */
    public MusicFilterType.MusicReverbOption[] echoParam = null;
    /**
     * 混响等级
     */
    public MusicFilterType.MusicReverbOption[] reverbParam = null;
    /**
     * 基频
     */
    public float pitch = .5f;

    /** 是否按矩形区域显示（否则按四个顶点显示） */
    public boolean showByRectF = true;

    /** 滤镜和自定义滤镜 */
    public List<VisualFilterConfig> filterList;
    /**
     * 绑定的图像对象
     */
    public ImageObject imageObject;
    /** 绑定的图像对象列表 */
    public List<ImageObject> bindedImageObjects;
    /** 不规则形状的遮罩 */
    public MaskObject maskObject;
    /** 多媒体文件在矩形的左上顶点(归一化坐标) */
    public PointF leftTop;
    /** 多媒体文件在矩形的右上顶点(归一化坐标) */
    public PointF rightTop;
    /** 多媒体文件在矩形的左下顶点(归一化坐标) */
    public PointF leftBottom;
    /** 多媒体文件在矩形的右下顶点(归一化坐标) */
    public PointF rightBottom;
    /**
     * 多媒体文件的Id
     */
    public int id = 0;
    /**
     * 特效信息列表
     */
    public ArrayList<EffectInfo> effectInfos = null;
    /**
     * Still written to and read from the Parcel, but setAnimationList does not fill it. That
     * method wraps the given list into one AnimationGroup in animGroupList instead.
     */
    @Deprecated
    public List<AnimationObject> animationObjects;

    /**
     * Stays null until addAnimationGroup, clearAnimationGroup, setAnimationList or readFromParcel
     * sets it. Code that reads it through getAnimGroupList must allow for null.
     */
    public List<AnimationGroup> animGroupList;
    /**
     * Pixel size of the source as the track reports it, before originalAngle is applied. getWidth
     * and getHeight swap the two values for sources turned by 90 or 270 degrees.
     */
    public int widthInternal;
    public int heightInternal;
    /**
     * 多媒体文件的类型
     */
    public MediaType mediaType;
    /**
     * 多媒体文件是否消音
     */
    public boolean audioMute = false;
    /**
     * 是否清除图片默认动画
     */
    public boolean clearImageDefaultAnimation = false;
    /**
     * 多媒体文件Tag
     */
    public Object tag = null;
    /**
     * 对图片以及视频的透明度设置
     * <p>
     * 图片的透明度，值的范围在0.0至1.0之间，默认为1.0。
     */
    public float alpha = 1.0f;

    /**
     * 动图
     */
    public boolean motionImage = false;

    /**
     * 视频多媒体文件音频的淡入时间，默认为0.0。
     */
    public float audioFadeIn = 0f;
    /**
     * 视频多媒体文件音频的淡出时间，默认为0.0。
     */
    public float audioFadeOut = 0f;

    /** 视频的循环标记是否启用 */
    public boolean repeatEnabled = false;
    public boolean backgroundVisiable = true;
    /**
     * Only the Gaussian blur and dark filter ids get past setBackgroundFilterType, so this keeps
     * one of those two values unless a Parcel supplies something else.
     */
    public int backgroundFilterType = VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR;
    /**
     * May hold NaN, which setBackgroundFilterType stores when no strength is given.
     */
    public float backgroundFilterParam = 0.1f;
    /**
     * Length of the whole source in seconds. For a still image it is whatever setIntrinsicDuration
     * or setTimelineRange last gave it.
     */
    public float intrinsicDuration = 0f;
    /**
     * Set only by the two bind methods, rounded to two decimals, and reset to 0 by
     * cleanBindedImageObjectInternal. It is not part of the Parcel, so a copy starts at 0.
     */
    public float outputAspectRatio = 0f; // 输出数据的宽高比
    /**
     * Per-clip request only. isForceSWDecoder also returns true whenever the global AlvaZa switch
     * is on.
     */
    public boolean forceSWDecoder = false;

    /**
     * Passes a null Context to the main constructor, so the file is opened without one.
     */
    public MediaObject(String mediaPath) {
        this(null, mediaPath);
    }

    /**
     * 根据多媒体文件路径获取 MediaObject 实例
     *
     * @param context 上下文
     * @param mediaPath 多媒体文件全路径
     */
    public MediaObject(Context context, final String mediaPath) {
        // A null track, or a track that is neither video nor image, throws
        // InvalidArgumentException, which is unchecked, so the constructor has no throws clause.
        M track = EnhanceVideoEditor.createMediaObject(context, mediaPath);
        // The finally block recycles the probed track on every path, including both
        // InvalidArgumentException throws and any failure while reading its fields.
        try {
            if (track == null) {
                throw new InvalidArgumentException(mediaPath + " is not image or video");
            }
            // The test is case-sensitive and looks only at the end of the path, so "a.png" turns
            // blending on and "a.PNG" does not. The copy constructor carries the flag over
            // explicitly.
            if (mediaPath.endsWith("png")) {
                setBlendEnabled(true);
            }

            id = track.getId();

            // The cast to float happens before the division, so a duration of 12500 becomes 12.5
            // rather than 12. The same value also opens the trim range up to the full source.
            intrinsicDuration = trimEnd = (float) track.getIntrinsicDuration() / 1000;
            trimStart = 0;

            // The video check comes first, so only a track that is not a VideoObject reaches the
            // image test. Only video sets hasAudio from the track.
            if (track instanceof VideoObject) {
                mediaType = MediaType.MEDIA_VIDEO_TYPE;
                // 处理是否有音频
                hasAudio = ((VideoObject) track).isHasAudio();
            } else if (track instanceof ImageObject) {
                mediaType = MediaType.MEDIA_IMAGE_TYPE;
                // Only a gif mime type marks the image as animated. Animated images are then
                // exempt from the duration changes in setIntrinsicDuration and setTimelineRange.
                String mime = track.getMime().toLowerCase();
                motionImage = "image/gif".toLowerCase().equals(mime);
            } else {
                throw new InvalidArgumentException(mediaPath + " is not image or video");
            }
            // Both branches read the rotation and intrinsic size through the ImageObject view of
            // the track. getWidth, getHeight and getDisAspectRatio later depend on these three
            // values.
            originalAngle = ((ImageObject) track).getAngle();
            widthInternal = ((ImageObject) track).getIntrinsicWidth();
            heightInternal = ((ImageObject) track).getIntrinsicHeight();
        } finally {
            if (track != null) {
                track.recycle();
            }
        }

        // Assigned only after the probe succeeds, so a constructor that throws leaves no
        // half-built object behind.
        this.mediaPath = mediaPath;

        // internalObj is final, so every constructor must assign it exactly once. It is created
        // after the fields are filled because it receives this object.
        internalObj = new ExtMediaObject(this);
    }

    /**
     * 通过序列化复制另一个多媒体对象。
     *
     * @param object 被复制的对象
     */
    public MediaObject(MediaObject object) {
        // internalObj is assigned before readFromParcel because reading effect infos calls
        // setEffectInfos, which uses internalObj. The blend settings, independentMixFactor and
        // forceSWDecoder, which writeToParcel does not write, are copied directly.
        // outputAspectRatio and the bound image objects keep their initial values in the copy.
        internalObj = new ExtMediaObject(this);
        // The object is written into a fresh Parcel, rewound to position 0 and read back into this
        // instance. This makes the copy follow exactly the field list of writeToParcel and
        // readFromParcel.
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        readFromParcel(parcel);
        parcel.recycle();
        blendEnabled = object.blendEnabled;
        blendSrcFactor = object.blendSrcFactor;
        blendDstFactor = object.blendDstFactor;
        blendMode = object.blendMode;
        independentMixFactor = object.independentMixFactor;
        forceSWDecoder = object.forceSWDecoder;
    }

    /**
     * Static helper that forwards all four arguments to M.getClipSrcRect. The result is written
     * into the given rect rather than returned.
     */
    public static void getClipSrcRect(int srcWidth, int srcHeight, float aspectRatio, Rect rect) {
        M.getClipSrcRect(srcWidth, srcHeight, aspectRatio, rect);
    }

    /**
     * 获取多媒体在矩形的左上顶点(归一化坐标)
     */
    public PointF getLt() {
        // Returns the stored PointF itself, not a copy. It is null until setShowPointFs or
        // readFromParcel sets it, and the same holds for the other three corner getters.
        return leftTop;
    }

    /**
     * 获取多媒体在矩形的右上顶点(归一化坐标)
     */
    public PointF getRt() {
        return rightTop;
    }

    /**
     * 获取多媒体在矩形的左下顶点(归一化坐标)
     */
    public PointF getLb() {
        return leftBottom;
    }

    /**
     * 获取多媒体在矩形的右下顶点(归一化坐标)
     */
    public PointF getRb() {
        return rightBottom;
    }

    /**
     * 设置多媒体在矩形的四个顶点(归一化坐标)，设置后不再按矩形区域显示。
     *
     * @return 返回 MediaObject。
     */
    public MediaObject setShowPointFs(PointF leftTop, PointF rightTop, PointF leftBottom, PointF rightBottom) {
        // The four points are kept by reference, so later changes the caller makes to these PointF
        // objects show up here. setShowRectF, by contrast, copies its rectangle.
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
        // Switches the clip to corner-point placement. A later setShowRectF switches it back to
        // rectangle placement.
        this.showByRectF = false;
        return this;
    }

    /**
     * 获取多媒体文件的Id。
     *
     * @return 返回多媒体文件内部Id。
     */
    public int getId() {
        return id;
    }

    /**
     * 获取多媒体文件路径。
     *
     * @return 返回多媒体文件路径的字符串。
     */
    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * 获取多媒体文件类型。
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    public ExtMediaObject getInternalObj() {
        return internalObj;
    }

    /**
     * 设置是否循环，仅对视频有效。
     *
     * @param enable 是否循环
     */
    public void enableRepeat(boolean enable) {
        // Ignored for images, so repeatEnabled stays false on an image object.
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            this.repeatEnabled = enable;
        }
    }

    /**
     * 是否循环。
     */
    public boolean isEnableRepeat() {
        return repeatEnabled;
    }

    public boolean isMotionImage() {
        return motionImage;
    }

    /**
     * 获取多媒体文件可编辑时间方法。
     * <p>
     * 获取多媒体文件可编辑区间时长。
     *
     * @return 可编辑区间被预设时，返回({@link #getTrimEnd()} -{@link #getTrimStart()})，否则返回{@link #getIntrinsicDuration()}，结果除以播放速度
     */
    public float getDuration() {
        // Uses the trim window when it is non-zero and falls back to the full source length when
        // the window is zero or NaN. The result is then divided by speed. For example, trim 2 to 8
        // at speed 2 gives (8 - 2) / 2 = 3 seconds.
        float duration = trimEnd - trimStart;
        if (Float.isNaN(duration) || duration == 0) {
            // 默认是源视频的时长
            duration = getIntrinsicDuration();
        }
        duration /= speed;
        return duration;
    }

    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * 设置图片的固有时长，仅对非动图的图片有效，同时重置剪切区间。
     *
     * @param duration 时长，单位秒
     * @return 返回 MediaObject。
     */
    public MediaObject setIntrinsicDuration(float duration) {
        // Has no effect on video or animated images. For a still image the trim window is reset to
        // the whole new length, so setting 4 gives trim 0 to 4.
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE && !isMotionImage()) {
            intrinsicDuration = duration;
            trimStart = 0f;
            trimEnd = duration;
        }
        return this;
    }

    /**
     * 获取多媒体文件预设的开始剪切位置。
     *
     * @return 返回开始剪切位置的float类型的时间。
     * @see #setTimeRange(float, float)
     */
    public float getTrimStart() {
        return trimStart;
    }

    /**
     * 获取多媒体文件预设的结束剪切位置。
     *
     * @return 返回结束剪切位置的float类型时间。
     * @see #setTimeRange(float, float)
     */
    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * 获取多媒体轨道渲染模式。
     * <p>
     * 获取本多媒体文件的视频窗口缩放模式。
     *
     * @see #setAspectRatioFitMode(AspectRatioFitMode)
     */
    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    /**
     * 是否静音。
     * <p>
     * 判断本多媒体文件音频是否静音。
     *
     * @return 返回true表示静音，false表示未静音。
     * @see #setAudioMute(boolean)
     */
    public boolean isAudioMute() {
        return audioMute;
    }

    /**
     * 获取多媒体所在时间线位置起点时间。
     * <p>
     * 获取该多媒体文件在时间轴上开始显示的时间点。
     *
     * @return 返回时间轴开始时间。
     */
    public float getTimelineFrom() {
        return timelineFrom;
    }

    /**
     * 获取多媒体所在时间线位置结束时间。
     * <p>
     * 获取该多媒体文件在时间轴上结束显示的时间点。
     *
     * @return 返回时间轴结束时间。
     */
    public float getTimelineTo() {
        return timelineTo;
    }

    /**
     * 获取时间线上的时长，保留三位小数。
     */
    public float getLineDuration() {
        float duration = timelineTo - timelineFrom;
        // The float difference is rounded half-up to three decimals through BigDecimal. For
        // example, a span of 2.33349 gives 2.333.
        return new BigDecimal(duration).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 获取多媒体显示宽度。
     * <p>
     * 获取多媒体文件显示宽度。
     */
    public int getWidth() {
        // Only the source orientation counts here, not the user angle. A 1920x1080 source with
        // originalAngle 90 reports width 1080 and height 1920.
        return (originalAngle % 180 == 0) ? widthInternal : heightInternal;
    }

    public int getWidthInternal() {
        return widthInternal;
    }

    /**
     * 获取多媒体显示高度。
     * <p>
     * 获取多媒体文件显示高度。
     */
    public int getHeight() {
        return (originalAngle % 180 == 0) ? heightInternal : widthInternal;
    }

    public int getHeightInternal() {
        return heightInternal;
    }

    /**
     * 设置多媒体文件的播放速度，默认{@code 1.0}表示原速度。
     *
     * @return 返回本对象。
     */
    public MediaObject setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    /**
     * 获取多媒体文件相对原速的速度系数。
     * <p>
     * 获取多媒体文件播放的速度。
     *
     * @return 返回媒体文件播放速度。
     * @see #setSpeed(float)
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 设置是否静音。
     * <p>
     * 音视频都可以设置。
     *
     * @param audioMute true表示静音，false表示未静音。
     * @return 返回MediaObject。
     * @see #isAudioMute()
     */
    public MediaObject setAudioMute(boolean audioMute) {
        this.audioMute = audioMute;
        return this;
    }

    /**
     * 设置是否清除图片默认动画。
     *
     * @param clear 是否清除
     */
    public void setClearImageDefaultAnimation(boolean clear) {
        this.clearImageDefaultAnimation = clear;
    }

    /**
     * 是否清除图片默认动画。
     */
    public boolean isClearImageDefaultAnimation() {
        return clearImageDefaultAnimation;
    }

    /**
     * 设置旋转角度。
     *
     * @param angle 旋转角度, Range: 0-359.
     * @return 返回 MediaObject。
     * @see #getAngle()
     */
    public MediaObject setAngle(int angle) {
        // Adding 360 before the modulo maps inputs from -360 upward into 0 to 359. For example,
        // -90 becomes 270 and 370 becomes 10.
        this.angle = angle + 360;
        this.angle = this.angle % 360;
        return this;
    }

    /**
     * 获取旋转角度。
     * <p>
     * 获取多媒体文件的旋转角度。
     *
     * @see #getAngleInternal()
     * @see #setAngle(int)
     */
    public int getAngle() {
        return angle;
    }

    public int getAngleInternal() {
        // The user angle and the source angle are added without reducing modulo 360. For example,
        // 270 plus 90 gives 360.
        return angle + originalAngle;
    }

    public int getOriginalAngle() {
        return originalAngle;
    }

    /**
     * 设置视频是否翻转。
     *
     * @param type 翻转类型。
     * @return 返回 MediaObject。
     * @see #getFlipType()
     */
    public MediaObject setFlipType(FlipType type) {
        this.flipType = type;
        return this;
    }

    /**
     * 获取翻转类型。
     * <p>
     * 获取多媒体文件的翻转类型。
     *
     * @see #setFlipType(FlipType)
     */
    public FlipType getFlipType() {
        return flipType;
    }

    /**
     * 设置多媒体文件是否开启混合模式。
     */
    public void setBlendEnabled(boolean enable) {
        this.blendEnabled = enable;
    }

    /**
     * 判断多媒体是否开启混合模式。
     */
    public boolean isBlendEnabled() {
        return this.blendEnabled;
    }

    /**
     * 设置图片混合模式因子，此函数只针对PNG格式的图片有效。
     *
     * @param src 原色的运算因子：{@link BlendFactorType#BLEND_GL_ZERO}...
     */
    public boolean setBlendParameters(BlendFactorType src) {
        // Keeps the default destination factor, one minus source alpha, and the default add
        // equation.
        return setBlendParameters(src, BlendFactorType.BLEND_GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * 设置图片混合模式因子，此函数只针对PNG格式的图片有效。
     *
     * @param src 原色的运算因子：{@link BlendFactorType#BLEND_GL_ZERO}...
     * @param dst 目标色的运算因子：{@link BlendFactorType#BLEND_GL_ZERO}...
     */
    public boolean setBlendParameters(BlendFactorType src, BlendFactorType dst) {

        return setBlendParameters(src, dst, BlendEquationMode.EQUATION_GL_FUNC_ADD);
    }

    /**
     * 设置图片混合模式因子，此函数只针对PNG格式的图片有效。
     * 混合模式由原色和目标色经过一定的因子运算得到。这里提供的是原色和目标色运算的因子。默认为：
     * <p>
     * 原色因子：
     * {@link BlendFactorType#BLEND_GL_SRC_ALPHA}
     * <p>
     * 目标色因子：
     * {@link BlendFactorType#BLEND_GL_ONE_MINUS_SRC_ALPHA}
     * <p>
     * 混合模式运算公式为：
     * <p>
     * 原色 × 原色因子 + 目标色 × 目标色因子 = 最终颜色。
     *
     * @param src 原色的运算因子
     * @param dst 目标色的运算因子
     * @param mode 混合公式 {@link BlendEquationMode#EQUATION_GL_FUNC_ADD}
     */
    public boolean setBlendParameters(BlendFactorType src, BlendFactorType dst, BlendEquationMode mode) {

        // Stores the factors for any media type, not only PNG, and returns true in every case.
        // They take effect through blendEnabled, which the constructor sets for paths ending in
        // png.
        blendSrcFactor = src;
        blendDstFactor = dst;
        blendMode = mode;
        return true;
    }

    public BlendFactorType getBlendSrcFactor() {
        return blendSrcFactor;
    }

    public BlendFactorType getBlendDstFactor() {
        return blendDstFactor;
    }

    public BlendEquationMode getBlendMode() {
        return blendMode;
    }

    /**
     * 获取透明度。
     */
    public float getAlpha() {
        return this.alpha;
    }

    /**
     * 设置透明度。
     *
     * @param alpha 透明度，范围0.0至1.0
     * @return 返回 MediaObject。
     */
    public MediaObject setAlpha(float alpha) {
        // The value is clamped to 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0. The fade is then
        // applied to the bound render objects. A single imageObject takes precedence; the list is
        // used only when no single object is bound. Each object is rebuilt after the change.
        this.alpha = Math.min(1, Math.max(0.0f, alpha));
        if (imageObject != null) {
            MediaObjectConverter.applyFade(this, imageObject);
            imageObject.rebuild(true);
        } else if (bindedImageObjects != null) {
            int n = bindedImageObjects.size();
            ImageObject t;
            for (int i = 0; i < n; i++) {
                t = bindedImageObjects.get(i);
                MediaObjectConverter.applyFade(this, t);
                t.rebuild(true);
            }
        }
        return this;
    }

    /**
     * 设置音视频音频的淡入及淡出时长。
     *
     * @param fadeIn 音频淡入时长，单位秒。
     * @param fadeOut 音频淡出时长，单位秒。
     */
    public void setAudioFadeInOut(float fadeIn, float fadeOut) {
        this.audioFadeIn = fadeIn;
        this.audioFadeOut = fadeOut;
    }

    /**
     * 获取音频的淡入时长。
     *
     * @see #setAudioFadeInOut(float, float)
     */
    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    /**
     * 获取音频的淡出时长。
     *
     * @see #setAudioFadeInOut(float, float)
     */
    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    /**
     * 获取多媒体是否有音频。
     *
     * @see #setHasAudio(boolean)
     */
    public boolean isHasAudio() {
        return hasAudio;
    }

    /**
     * 设置MediaObject的裁剪区域。
     *
     * @param rectF 需要剪切的视频的片段Rect
     * @return 返回 MediaObject。
     * @see #getClipRectF()
     */
    public MediaObject setClipRectF(RectF rectF) {
        // Copies the rectangle, so later changes to the argument do not reach this object.
        // setClipRect does the same for an integer Rect by converting it to floats.
        this.clipRectF = new RectF(rectF);
        return this;
    }

    /**
     * 设置MediaObject的裁剪区域。
     *
     * @param rect 需要剪切的视频的片段Rect
     * @return 返回 MediaObject。
     * @see #getClipRectF()
     */
    public MediaObject setClipRect(Rect rect) {
        this.clipRectF = new RectF(rect);
        return this;
    }

    /**
     * 获取多媒体待裁剪的区域。
     *
     * @see #setClipRectF(RectF)
     * @see #setClipRect(Rect)
     */
    public RectF getClipRectF() {
        return this.clipRectF;
    }

    /**
     * 设置MediaObject的显示区域。
     *
     * @param rectF 显示区域的RECT. left top right bottom范围为0f-1f(0f-1f为矩形区域的相对比例)
     * @return 返回 MediaObject。
     * @see #getShowRectF()
     */

    public MediaObject setShowRectF(RectF rectF) {
        // Copies the rectangle and returns the clip to rectangle placement, undoing any earlier
        // setShowPointFs.
        this.showRectF = new RectF(rectF);
        this.showByRectF = true;
        return this;
    }

    /**
     * 获取多媒体待显示的区域。
     * <p>
     * 获取视频多媒体文件的显示矩形区域
     *
     * @see #setShowRectF(RectF)
     * @see #setClipRectF(RectF)
     */
    public RectF getShowRectF() {
        return this.showRectF;
    }

    /**
     * 设置是否独立图层混合。
     *
     * @param mixFactor the mix factor
     * @return 返回 MediaObject。
     */
    public MediaObject setIndependentMixFactor(boolean mixFactor) {
        this.independentMixFactor = mixFactor;
        return this;
    }

    /**
     * 返回是否独立图层混合。
     */
    public boolean isIndependentMixFactor() {
        return this.independentMixFactor;
    }

    /**
     * 设置图像的图层混合因子。
     * <p>
     * 设置与前一层的混合程度，默认为100。
     *
     * @param mixFactor 图层混合因子。
     * @return 返回 MediaObject。
     * @see #getMixFactor()
     */
    public MediaObject setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;

        // Only VideoObject render objects receive the mix factor. Plain image objects bound here
        // keep only the stored field.
        if (imageObject != null && imageObject instanceof VideoObject) {
            ((VideoObject) imageObject).setMixFactor(mixFactor);
        }
        if (bindedImageObjects != null && bindedImageObjects.size() > 0) {
            for (ImageObject track : bindedImageObjects) {
                if (track != null && track instanceof VideoObject) {
                    ((VideoObject) track).setMixFactor(mixFactor);
                }
            }
        }

        return this;
    }

    /**
     * 获取图像的图层混合因子。
     *
     * @see #setMixFactor(int)
     */
    public int getMixFactor() {
        return mixFactor;
    }

    /**
     * 设置是否强制使用软解。
     * <p>
     * 全局强制软解时，此标记不起作用，始终使用软解。
     *
     * @param forceSW 是否强制使用软解
     */
    public MediaObject setForceSWDecoder(boolean forceSW) {
        forceSWDecoder = forceSW;
        return this;
    }

    /**
     * 是否强制使用软解。
     *
     * @see #setForceSWDecoder(boolean)
     */
    public boolean isForceSWDecoder() {
        // The global switch wins: when AlvaZa forces software decoding, this returns true even if
        // the per-clip flag is false.
        return AlvaZa.isForceSWDecoder() || forceSWDecoder;
    }

    /**
     * 设置是否含音频。
     *
     * @param hasAudio true表示有音频，false表示没有音频。
     * @see #isHasAudio()
     */
    public MediaObject setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
        return this;
    }

    /**
     * 预测裁剪后视频的宽高比，保留两位小数。
     *
     * @param aspectRatio 无法由显示区域、裁剪区域或宽高得出时使用的宽高比
     * @return 预测裁剪后视频比例
     */
    @Override
    public float getDisAspectRatio(float aspectRatio) {
        // The display rectangle decides the ratio unless it is empty or exactly 1 by 1, the
        // full-frame default. For example, a show rect from (0,0) to (0.5,1) gives 0.5. Otherwise
        // the clip rectangle is used, and after that the media size.
        if (!showRectF.isEmpty() && !(showRectF.width() == showRectF.height() && showRectF.width() == 1.0f)) {
            // 存在显示矩形，以显示矩形为准
            aspectRatio = showRectF.width() / showRectF.height();
        } else if (!clipRectF.isEmpty()) {
            // 窗口区域不为空，则使用窗口区域计算
            aspectRatio = clipRectF.width() / clipRectF.height();
        } else if (getWidth() != 0 && getHeight() != 0) {
            int width;
            int height;
            // getWidth and getHeight have already undone the source rotation, so only the user
            // angle is considered here. A 1920x1080 clip with angle 90 gives 1080 / 1920 = 0.5625.
            if (getAngle() % 180 != 0) {
                width = getHeight();
                height = getWidth();
            } else {
                width = getWidth();
                height = getHeight();
            }
            aspectRatio = width / (float) height;
        }
        // Rounds to two decimals, so 0.5625 becomes 0.56. When no branch applies, the caller's
        // ratio is kept and only rounded.
        aspectRatio = MediaObjectHelper.round(aspectRatio, 2);
        return aspectRatio;
    }

    /**
     * 设置多媒体文件在视频目标时间轴上的显示/播放时间区域。
     * <p>
     * 对非动图的图片会同时设置其固有时长；对视频会按显示时长调整剪切结束位置。
     *
     * @param timelineFrom 开始的时间
     * @param timelineTo 结束的时间
     * @return 返回多媒体文件对象
     * @see #getTimelineFrom()
     * @see #getTimelineTo()
     */
    public MediaObject setTimelineRange(float timelineFrom, float timelineTo) {
        // The timeline length also reshapes the trim window. A still image takes the length as its
        // new duration through setIntrinsicDuration. A video extends trimEnd from trimStart,
        // capped at the source length: source 10, trimStart 4 and timeline 2 to 9 give trimEnd
        // min(10, 11) = 10. A length of zero or less, or an animated image, leaves the trim window
        // unchanged. Speed is not taken into account.
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
        float duration = timelineTo - timelineFrom;// 显示时长
        if (mediaType == MediaType.MEDIA_IMAGE_TYPE) {
            if (!isMotionImage() && duration > 0) {
                setIntrinsicDuration(duration);
            }
        } else if (mediaType == MediaType.MEDIA_VIDEO_TYPE) {
            if (duration > 0) {
                trimEnd = Math.min(getIntrinsicDuration(), trimStart + duration);
            }

        }
        return this;
    }

    /**
     * 设置多媒体的截取区间。
     * <p>
     * 起止时间都不会超过多媒体文件的固有时长。
     *
     * @param fromSec 文件的开始剪切位置
     * @param endSec 文件的结束剪切位置
     * @return 本对象
     * @see #getTrimStart()
     * @see #getTrimEnd()
     */
    public MediaObject setTimeRange(float fromSec, float endSec) {
        // Only the upper bound is enforced. With a 5-second source, setTimeRange(3, 8) stores 3 to
        // 5. Equal values make getDuration fall back to the full length.
        trimStart = Math.min(getIntrinsicDuration(), fromSec);
        trimEnd = Math.min(getIntrinsicDuration(), endSec);
        return this;
    }

    /**
     * The list is created even when the group is null or invalid, but only a non-null group whose
     * isValid returns true is added.
     */
    public MediaObject addAnimationGroup(AnimationGroup group) {
        if (animGroupList == null) {
            animGroupList = new ArrayList<AnimationGroup>(); /* 动画效果值组 */
        }
        if (group != null && group.isValid()) {
            animGroupList.add(group);
        }
        return this;
    }

    /**
     * Leaves a non-null, empty list in every case. setAnimationList depends on this, because it
     * adds to animGroupList straight afterwards.
     */
    public MediaObject clearAnimationGroup() {
        if (animGroupList == null) {
            animGroupList = new ArrayList<AnimationGroup>(); /* 动画效果值组 */
        } else {
            animGroupList.clear();
        }
        return this;
    }

    /**
     * 获取动画组列表。
     *
     * @return the animation group list
     */
    public List<AnimationGroup> getAnimGroupList() {
        return animGroupList;
    }

    /**
     * Used by CREATOR. internalObj must exist before readFromParcel runs, because reading effect
     * infos goes through setEffectInfos.
     */
    private MediaObject(Parcel in) {
        internalObj = new ExtMediaObject(this);
        readFromParcel(in);
    }

    /**
     * Leading marker of the versioned Parcel layout. readFromParcel treats data without it as the
     * older layout with no version fields.
     */
    private static final String MAGIC_KEY = "181224mediaobj";

    /**
     * {@link Parcelable} interface methods
     *
     * @param dest 序列化的目标
     * @param flags 自定义参数
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the wire format, and readFromParcel must read the same order.
        // Fields tied to a version come right after the version number, newest first, matching the
        // version checks in the reader. Shared fields follow in fixed order.
        dest.writeString(MAGIC_KEY);
        final int version = 8;
        dest.writeInt(version);
        dest.writeFloat(audioFadeIn);
        dest.writeFloat(audioFadeOut);
        dest.writeByte((byte) (motionImage ? 1 : 0));
        dest.writeParcelableArray(echoParam, flags);
        dest.writeParcelableArray(reverbParam, flags);
        dest.writeFloat(pitch);
        dest.writeByte((byte) (repeatEnabled ? 1 : 0));
        dest.writeByte((byte) (clearImageDefaultAnimation ? 1 : 0));
        // Enums are stored as ordinals, with -1 meaning null. Reordering the constants of
        // MusicFilterType, AspectRatioFitMode, FlipType or MediaType changes how stored data is
        // read back.
        dest.writeInt(musicFilterType == null ? -1 : musicFilterType.ordinal());
        // writeTypedList also accepts a null list. createTypedArrayList then returns null on the
        // reading side.
        dest.writeTypedList(effectInfos);
        dest.writeString(mediaPath);
        dest.writeFloat(trimStart);
        dest.writeFloat(trimEnd);
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeInt(mixFactor);
        dest.writeFloat(speed);
        dest.writeInt(aspectRatioFitMode == null ? -1 : aspectRatioFitMode.ordinal());
        dest.writeInt(angle);
        dest.writeInt(originalAngle);
        dest.writeInt(flipType == null ? -1 : flipType.ordinal());
        dest.writeParcelable(showRectF, flags);
        dest.writeParcelable(clipRectF, flags);
        dest.writeInt(widthInternal);
        dest.writeInt(heightInternal);
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeInt(id);
        dest.writeFloat(intrinsicDuration);
        dest.writeFloat(timelineFrom);
        dest.writeFloat(timelineTo);
        dest.writeFloat(alpha);
        dest.writeTypedList(getFilterList());
        dest.writeTypedList(animationObjects);
        // Only a Parcelable tag survives serialization. Any other tag is written as null, so
        // copies and clones lose it.
        if (tag instanceof Parcelable) {
            dest.writeParcelable((Parcelable) tag, flags);
        } else {
            dest.writeParcelable(null, flags);
        }

        dest.writeParcelable(maskObject, flags);

        // Each corner point may be null. writeParcelable records that, and the matching
        // readParcelable returns null.
        dest.writeParcelable(leftTop, flags);
        dest.writeParcelable(rightTop, flags);
        dest.writeParcelable(leftBottom, flags);
        dest.writeParcelable(rightBottom, flags);
        dest.writeByte((byte) (showByRectF ? 1 : 0));
        dest.writeByte((byte) (backgroundVisiable ? 1 : 0));
        dest.writeInt(backgroundFilterType);
        dest.writeFloat(backgroundFilterParam);
        dest.writeTypedList(animGroupList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // The position is saved before reading the key so the older layout can be read again from
        // this point.
        int keyPosition = in.dataPosition();
        String key = in.readString();

        if (MAGIC_KEY.equals(key)) {

            int version = in.readInt();
            // Each block reads the fields added in that version, checked from newest to oldest.
            // Data of version 5, for example, skips the fade, motion and echo/reverb blocks and
            // starts at pitch.
            if (version >= 8) {
                audioFadeIn = in.readFloat();
                audioFadeOut = in.readFloat();
            }
            if (version >= 7) {
                motionImage = in.readByte() == 1;
            }

            if (version >= 6) {
                // Parcelable arrays come back as Parcelable[], so they are copied into correctly
                // typed arrays. When the read yields null, the current echo or reverb value is
                // left as it is.
                Parcelable[] parcelables = in.readParcelableArray(MusicFilterType.MusicReverbOption.class.getClassLoader());
                if (parcelables != null) {
                    echoParam = Arrays.copyOf(parcelables, parcelables.length, MusicFilterType.MusicReverbOption[].class);
                }
                parcelables = in.readParcelableArray(MusicFilterType.MusicReverbOption.class.getClassLoader());
                if (parcelables != null) {
                    reverbParam = Arrays.copyOf(parcelables, parcelables.length, MusicFilterType.MusicReverbOption[].class);
                }
            }
            if (version >= 5) {
                pitch = in.readFloat();
            }
            if (version >= 4) {
                repeatEnabled = in.readByte() == 1;
            }
            if (version >= 3) {
                clearImageDefaultAnimation = in.readByte() == 1;
            }
            if (version >= 2) {
                int statusValue = in.readInt();
                musicFilterType = statusValue == -1 ? null : MusicFilterType.values()[statusValue];
            }

            // Effect infos exist only in the versioned layout. They are handed to setEffectInfos,
            // and the temporary list is then cleared.
            ArrayList<EffectInfo> infos = in.createTypedArrayList(EffectInfo.CREATOR);
            if (null != infos) {
                setEffectInfos(infos);
                infos.clear();
            }
        } else {
            // In the older layout there is no key, so the stream is rewound and the string just
            // read is read again as mediaPath.
            effectInfos = null;
            in.setDataPosition(keyPosition);
        }

        mediaPath = in.readString();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
        hasAudio = in.readByte() != 0;
        mixFactor = in.readInt();
        speed = in.readFloat();
        int cropType = in.readInt();
        // Goes through the setter rather than assigning the field directly.
        setAspectRatioFitMode(cropType == -1 ? null : AspectRatioFitMode.values()[cropType]);
        angle = in.readInt();
        originalAngle = in.readInt();
        int flipTypeValue = in.readInt();
        flipType = flipTypeValue == -1 ? null : FlipType.values()[flipTypeValue];
        showRectF = in.readParcelable(RectF.class.getClassLoader());
        clipRectF = in.readParcelable(RectF.class.getClassLoader());
        widthInternal = in.readInt();
        heightInternal = in.readInt();
        int mt = in.readInt();
        mediaType = mt == -1 ? null : MediaType.values()[mt];
        audioMute = in.readByte() != 0;
        id = in.readInt();
        intrinsicDuration = in.readFloat();
        timelineFrom = in.readFloat();
        timelineTo = in.readFloat();
        alpha = in.readFloat();
        // Replaces the filter list outright. Render objects keep their current filters until
        // applyFilters runs again.
        filterList = in.createTypedArrayList(VisualFilterConfig.CREATOR);
        animationObjects = in.createTypedArrayList(AnimationObject.CREATOR);
        tag = in.readParcelable(MediaObject.class.getClassLoader());

        maskObject = in.readParcelable(MaskObject.class.getClassLoader());

        leftTop = in.readParcelable(PointF.class.getClassLoader());
        rightTop = in.readParcelable(PointF.class.getClassLoader());
        leftBottom = in.readParcelable(PointF.class.getClassLoader());
        rightBottom = in.readParcelable(PointF.class.getClassLoader());
        showByRectF = in.readByte() != 0;

        backgroundVisiable = in.readByte() != 0;
        backgroundFilterType = in.readInt();
        backgroundFilterParam = in.readFloat();
        // Read last, matching the last write in writeToParcel.
        animGroupList = in.createTypedArrayList(AnimationGroup.CREATOR);
    }

    /**
     * Builds instances through the private Parcel constructor, so internalObj exists before any
     * field is read.
     */
    public static final Parcelable.Creator<MediaObject> CREATOR = new Parcelable.Creator<MediaObject>() {

        @Override
        public MediaObject createFromParcel(Parcel source) {
            return new MediaObject(source);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the path, the timeline range, the trim range and the show rectangle.
        return new StringBuilder().append("MediaObject{")
                .append("mMediaPath='").append(mediaPath).append('\'').append(" line:").append(timelineFrom).append(" <>").append(timelineTo)
                .append(" trim:").append(trimStart).append("<>").append(trimEnd).append(" mShowRectF:").append(showRectF).append('}').toString();
    }

    public float getOutputAspectRatio() {
        return outputAspectRatio;
    }

    /**
     * 追加一个绑定的图像对象，并解除单个图像对象的绑定。
     *
     * @param object 图像对象
     * @param aspectRatio 输出宽高比
     */
    public void addBindedImageObjectInternal(ImageObject object, float aspectRatio) {
        // Null is ignored. Appending releases the single imageObject, so the two ways of binding
        // never hold objects at the same time. Unlike bindImageObjectInternal, this does not call
        // applyFilters.
        if (object != null) {
            if (bindedImageObjects == null) {
                bindedImageObjects = new ArrayList<>();
            }
            bindedImageObjects.add(object);
            outputAspectRatio = MediaObjectHelper.round(aspectRatio, 2);
            imageObject = null;
        }
    }

    /**
     * 绑定单个图像对象并应用滤镜。
     *
     * @param object 图像对象
     * @param aspectRatio 输出宽高比
     */
    public void bindImageObjectInternal(ImageObject object, float aspectRatio) {
        // A non-null object clears the list binding. Passing null keeps any list and still
        // reapplies the filters to it. The aspect ratio is stored rounded, for example 1.7778
        // becomes 1.78.
        this.imageObject = object;
        outputAspectRatio = MediaObjectHelper.round(aspectRatio, 2);
        if (this.imageObject != null) {
            clearBindedImageObjects();
        }
        applyFilters();
    }

    /**
     * 解除所有已绑定的图像对象。
     */
    public void cleanBindedImageObjectInternal() {
        // Releases both kinds of binding and resets outputAspectRatio, so later setters change
        // only the stored fields.
        clearBindedImageObjects();
        imageObject = null;
        outputAspectRatio = 0f;
    }

    /**
     * Nulls the list after clearing it, so the "!= null" checks elsewhere treat it as unbound.
     */
    private void clearBindedImageObjects() {
        if (bindedImageObjects != null) {
            bindedImageObjects.clear();
            bindedImageObjects = null;
        }
    }

    /**
     * Ensures at least one filter entry, VisualFilterConfig(0), then lets MediaObjectHelper apply
     * the list to the single imageObject. Each object in the bound list receives every filter and
     * effect directly and is closed with addFilterTypeFinished.
     */
    private void applyFilters() {
        //应用滤镜
        if (this.filterList == null || this.filterList.size() == 0) {
            this.filterList = new ArrayList<>();
            this.filterList.add(new VisualFilterConfig(0));
        }
        MediaObjectHelper.applyFilters(imageObject, this, outputAspectRatio);

        if (bindedImageObjects != null) {
            VisualFilterConfig visualFilterConfig;
            for (ImageObject imageObject :
                    bindedImageObjects) {
                if (imageObject != null) {
                    // Only the first filter added to each object is flagged as default. Every
                    // later filter and effect is added with false.
                    boolean isDefault = true;
                    for (int i = 0; i < filterList.size(); i++) {
                        visualFilterConfig = filterList.get(i);
                        imageObject.addFilterType(visualFilterConfig.getId(), visualFilterConfig.build(), isDefault);
                        isDefault = false;
                    }
                    //效果滤镜
                    int size = effectInfos != null ? effectInfos.size() : 0;
                    if (size > 0) {
                        EffectInfo info;
                        for (int i = 0; i < size; i++) {
                            info = effectInfos.get(i);
                            // Effects whose filter id is -1 are skipped and do not clear the
                            // default flag.
                            if (info.getFilterId() != -1) {
                                // The effect is limited to its time span only when start is before
                                // end and end is positive. Otherwise, such as start 3 and end 1,
                                // the filter is added without a range.
                                if (info.getStartTime() < info.getEndTime() && info.getEndTime() > 0) {
                                    imageObject.addFilterType(info.getFilterId(), new VisualM.FilterConfig().setTimelineRange(MiscUtils.s2ms(info.getStartTime()), MiscUtils.s2ms(info.getEndTime())), isDefault);
                                } else {
                                    imageObject.addFilterType(info.getFilterId(), new VisualM.FilterConfig(),isDefault);
                                }
                                isDefault = false;
                            }
                        }
                    }
                    imageObject.addFilterTypeFinished();
                }
            }

        }
    }
    /**
     * Leaves a non-null, empty list, so the changeFilter methods can add to it at once.
     */
    private void clearFilterList(){
        if (this.filterList == null) {
            this.filterList = new ArrayList<>();
        }else {
            this.filterList.clear();
        }
    }

    /**
     * Passes the current bindings to MediaObjectRefresher, whichever kind is set.
     */
    public void refresh(){
        MediaObjectRefresher.refresh(this,imageObject,bindedImageObjects);
    }

    /**
     * 修改滤镜。
     *
     * @param filterType 滤镜类型。
     * @param args 滤镜相关参数。
     */
    @Override
    public void changeFilter(int filterType, float... args) {
        // Replaces all filters with a single one built from the id and arguments, then pushes the
        // result to the bound objects.
        clearFilterList();
        this.filterList.add(new VisualFilterConfig(filterType, args));
        applyFilters();
    }

    /**
     * 修改滤镜。
     *
     * @param visualFilterConfig 视频滤镜对象 {@link VisualFilterConfig}。
     */
    @Override
    public void changeFilter(VisualFilterConfig visualFilterConfig) {
        // A null config leaves the list empty, and applyFilters then fills it with the default
        // VisualFilterConfig(0).
        clearFilterList();
        if (visualFilterConfig != null) {
            this.filterList.add(visualFilterConfig);
        }
        applyFilters();
    }

    /**
     * 修改滤镜列表，忽略其中为空的项。
     *
     * @param confs 滤镜信息
     */
    @Override
    public void changeFilterList(List<VisualFilterConfig> confs) {
        // Null entries are skipped. A null or all-null list ends the same way as a null config,
        // with only the default filter.
        clearFilterList();
        VisualFilterConfig visualFilterConfig;
        if (confs != null) {
            for (int i = 0; i < confs.size(); i++) {
                visualFilterConfig = confs.get(i);
                if (visualFilterConfig != null) {
                    this.filterList.add(visualFilterConfig);
                }
            }
        }
        applyFilters();
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {
        // Returns the live list, so changes made to it are seen by this object but not pushed to
        // render objects until applyFilters runs.
        return filterList;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    /**
     * 获取音乐特效。
     *
     * @see #setMusicFilterType(MusicFilterType, float, MusicFilterType.MusicReverbOption[], MusicFilterType.MusicReverbOption[])
     */
    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    /**
     * 获取基频。
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * 获取音效自定义回声参数信息。
     *
     * @see #setMusicFilterType(MusicFilterType, float, MusicFilterType.MusicReverbOption[], MusicFilterType.MusicReverbOption[])
     */
    public MusicFilterType.MusicReverbOption[] getEchoParam() {
        return echoParam;
    }

    /**
     * 获取音效自定义混响参数信息。
     *
     * @see #setMusicFilterType(MusicFilterType, float, MusicFilterType.MusicReverbOption[], MusicFilterType.MusicReverbOption[])
     */
    public MusicFilterType.MusicReverbOption[] getReverbParam() {
        return reverbParam;
    }

    public void setAspectRatioFitMode(AspectRatioFitMode fitMode) {
        aspectRatioFitMode = fitMode;
    }

    /**
     * 设置音乐特效，仅对视频有效。
     *
     * @param audioFilter 需要使用的音频滤镜，参见{@link MusicFilterType}
     * @param pitch 当audioFilter为
     * {@link MusicFilterType#MUSIC_FILTER_NORMAL}时有效，范围为[0，1]
     */
    public void setMusicFilterType(MusicFilterType audioFilter, float pitch) {
        // Leaves echo and reverb as null, so with MUSIC_FILTER_NORMAL any earlier echo and reverb
        // values are cleared.
        setMusicFilterType(audioFilter, pitch, null, null);
    }

    /**
     * 设置音乐特效，仅对视频有效。
     * <p>
     * 当参数为MUSIC_FILTER_NORMAL时，pitch基频及回声、混响参数才会被保存。
     *
     * @param audioFilter 需要使用的音频滤镜，参见 {@link MusicFilterType}
     * @param pitch 当audioFilter为 {@link MusicFilterType#MUSIC_FILTER_NORMAL}时有效，范围为[0，1]
     * @param echoparam 回声参数。
     * @param reverbparam 混响参数。
     * @see #getMusicFilterType()
     */
    public void setMusicFilterType(MusicFilterType audioFilter, float pitch, MusicFilterType.MusicReverbOption[] echoparam, MusicFilterType.MusicReverbOption[] reverbparam) {
        // Ignored completely for images. Pitch, echo and reverb are stored only with
        // MUSIC_FILTER_NORMAL; other filters keep the earlier values. Pitch is clamped to 0 to 1,
        // so 1.3 becomes 1.
        if (getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            musicFilterType = audioFilter;
            boolean isAudioProcess = audioFilter == MusicFilterType.MUSIC_FILTER_NORMAL;
            if (isAudioProcess) {
                this.pitch = Math.min(1f, Math.max(0f, pitch));
                this.echoParam = echoparam;
                this.reverbParam = reverbparam;
            }
            // A bound object gets ordinal 0 for a null filter. Reverb settings are built and
            // passed only for MUSIC_FILTER_NORMAL; otherwise null is passed.
            if (imageObject != null) {
                ((VideoObject) imageObject).setAudioFilterType(audioFilter != null ? audioFilter.ordinal() : 0, isAudioProcess ?
                        MediaObjectConverter.buildReverbSettings(this.pitch, this.echoParam, this.reverbParam) : null);
            }
        }

    }

    /**
     * 设置特效信息列表。
     *
     * @param effectInfos effect info
     * @see EffectInfo#getFilterId()
     */
    public void setEffectInfos(ArrayList<EffectInfo> effectInfos) {
        // Ensures the target list exists and is empty, then passes the new list, the target and
        // the current imageObject to internalObj.updateEffects.
        if (this.effectInfos == null) {
            this.effectInfos = new ArrayList<>();
        } else {
            this.effectInfos.clear();
        }
        internalObj.updateEffects(effectInfos, this.effectInfos, imageObject);
    }

    public ArrayList<EffectInfo> getEffectInfos() {
        // Returns a new list on every call, empty rather than null when there are no effects.
        // Changing that list does not change this object, although the EffectInfo elements are
        // shared.
        ArrayList<EffectInfo> infoArrayList = new ArrayList<>();
        if (effectInfos != null)
            infoArrayList.addAll(effectInfos);
        return infoArrayList;
    }

    /**
     * 设置动画列表，会先清除已有的动画组。
     *
     * @param animationObject 动画列表 {@link AnimationObject}
     * @return 返回本对象
     */
    public MediaObject setAnimationList(List<AnimationObject> animationObject) {
        // Existing groups are dropped first. A non-empty list becomes one AnimationGroup, and
        // unlike addAnimationGroup no isValid check is made.
        clearAnimationGroup();
        if (animationObject != null && animationObject.size() > 0) {
            animGroupList.add(new AnimationGroup(animationObject));
        }
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * 设置Tag,用于应用的特定扩展,引擎不读取
     *
     * @param tag tag
     */
    public void setTag(Object tag) {
        // Only a Parcelable tag is kept by writeToParcel, and therefore by clone and moveToDraft.
        this.tag = tag;
    }

    /**
     * 设置背景支持的滤镜。
     *
     * @param filterType 65548 或者 65547
     * @return 返回本对象。
     */
    public MediaObject setBackgroundFilterType(int filterType) {
        // NaN marks the strength as unspecified.
        return setBackgroundFilterType(filterType, Float.NaN);
    }

    /**
     * 设置背景支持的滤镜。
     *
     * @param filterType 65548 或者 65547，其他值被忽略
     * @param filterValue 设置背景模糊的程度，范围0.0至1.0，NaN表示不指定
     * @return 返回本对象。
     */
    public MediaObject setBackgroundFilterType(int filterType, float filterValue) {
        // Any other filter id leaves both the type and the strength unchanged. An accepted
        // strength is clamped to 0 to 1, so 1.4 is stored as 1.0.
        if (filterType == VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR || filterType == VisualFilterConfig.FILTER_ID_DARK) {
            backgroundFilterType = filterType;
            if (Float.isNaN(filterValue)) {
                backgroundFilterParam = Float.NaN;
            } else {
                backgroundFilterParam = Math.min(1.0f, Math.max(filterValue, 0.0f));
            }
        }
        return this;
    }

    /**
     * 获取背景支持的滤镜。
     *
     * @see #setBackgroundFilterType(int)
     */
    public int getBackgroundFilterType() {
        return backgroundFilterType;
    }

    /**
     * 获取背景模糊程度。
     *
     * @see #setBackgroundFilterType(int, float)
     */
    public float getBackgroundFilterParam() {
        return backgroundFilterParam;
    }

    public boolean isBackgroundVisiable() {
        return backgroundVisiable;
    }

    /**
     * 设置背景是否可见。
     *
     * @param backVisiable 是否可见
     */
    public MediaObject setBackgroundVisiable(boolean backVisiable) {
        backgroundVisiable = backVisiable;
        return this;
    }

    /**
     * 设置不规则图（如PNG）抠图形状
     *
     * @param maskObject the mask object
     * @return the mask object
     */
    public MediaObject setMaskObject(MaskObject maskObject) {
        this.maskObject = maskObject;
        return this;
    }

    /**
     * 获取不规则图（如PNG）抠图形状。
     *
     * @see #setMaskObject(MaskObject)
     */
    public MaskObject getMaskObject() {
        return maskObject;
    }

    /**
     * 克隆MediaObject。
     *
     * @return 返回克隆后的MediaObject
     */
    @Override
    public MediaObject clone() {
        // Copies through the Parcel-based copy constructor rather than Object.clone.
        return new MediaObject(this);
    }

    /**
     * 将多媒体文件复制到草稿目录。
     * <p>
     * 目录不存在时返回null；文件已在该目录下时直接返回克隆。
     *
     * @return 返回指向新路径的MediaObject
     */
    public MediaObject moveToDraft(String path) {
        // Returns null when the target directory is missing. When the path string already contains
        // the directory, a plain clone is returned. Otherwise FileUtils.syncCopyFile is called
        // with the old file and a file of the same name in the directory, and the clone points at
        // the new absolute path. This object keeps its own path in every case.
        if (FileUtils.isExist(path)) {
            if (!mediaPath.contains(path)) {
                // 需要复制到草稿箱目录下，并返回新的Mediaobject
                File oldFile = new File(mediaPath);
                File newFile = new File(path, oldFile.getName());
                FileUtils.syncCopyFile(oldFile, newFile, null);
                final MediaObject clone = clone();
                clone.mediaPath = newFile.getAbsolutePath();
                return clone;
            } else {
                return clone();
            }
        } else {
            return null;
        }
    }

    /**
     * 设置音乐特效类型，基频为0。
     *
     * @param audioFilter 音乐特效类型
     * @see #setMusicFilterType(MusicFilterType, float, MusicFilterType.MusicReverbOption[], MusicFilterType.MusicReverbOption[])
     */
    public void setMusicFilterType(MusicFilterType audioFilter) {
        // The pitch of 0 matters only with MUSIC_FILTER_NORMAL, where it is stored as the lowest
        // value of the 0 to 1 range.
        setMusicFilterType(audioFilter, 0);
    }

}
