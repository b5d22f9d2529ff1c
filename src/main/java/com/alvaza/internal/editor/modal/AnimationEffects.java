/*
 * Describes a timed visual effect on the timeline (animated transition or filter) whose settings
 * live partly in native data slots and partly in Java fields. Type, interpolation curve, angles
 * and anchor are packed into native longs at once, while display and clip rectangles plus clip
 * points are kept as fractions of the frame. They reach native code only when applyOutputRectangle
 * scales them to the current output size. The applied flag and onApply hook make per-size setup
 * run once until the output size changes, and the Java-side state is carried through Parcel
 * alongside the parent's data.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.util.MarshallBuffer;

import java.util.ArrayList;
import java.util.List;

public class AnimationEffects extends VisualM implements OutputRectangleHandler {
    /**
     * Start display window as fractions of the output frame; applyOutputRectangle multiplies it by
     * width and height before sending it to native code.
     */
    public RectF showRectangleStartF;
    public RectF showRectangleEndF;
    public RectF clipRectangleStartF;
    public RectF clipRectangleEndF;
    /**
     * Clip points are held only on the Java side; they are copied into the two native parallel
     * arrays each time applyOutputRectangle runs.
     */
    public List<VideoObject.ClipPoint> clipPoints = new ArrayList<>();
    /**
     * True once onApply has succeeded for the current output size; applyOutputRectangle clears it
     * when a previously set non-zero width or height changes.
     */
    public boolean applied;

    /**
     * 获取转场的混合类型
     *
     * @return 转场的混合类型
     * @see AnimationType
     */
    @Override
    public AnimationType getAnimationType() {
        // Only the low 16 bits hold the type ordinal, so the curve packed higher up by the setter
        // is masked away here.
        return AnimationType.valueOf(0xFFFF & native_getInteger(13));
    }

    @Override
    public void setAnimationType(AnimationType type) {
        // Defaults to the LINER interpolation curve.
        setAnimationType(type, AnimationInterpolation.LINER);
    }

    /**
     * 设置转场
     */
    @Override
    public void setAnimationType(AnimationType type, AnimationInterpolation curve) {
        long typeId;
        typeId = type.ordinal();
        // Type ordinal goes in bits 0-15 and curve ordinal in bits 32-47; e.g. type ordinal 3 with
        // curve ordinal 2 gives 0x0000_0002_0000_0003.
        native_setData(13, (typeId & 0xFFFF) | (((long) curve.ordinal() << 32) & 0xFFFF_0000_0000L));
    }

    /**
     * 是否作用于主轨道视频
     *
     * @return 是否作用于主轨道视频
     */
    public boolean isAppliedByMainVideo() {
        // EP_FLAG_APPLIED_BY_MAIN_VIDEO in the flag set marks the effect as acting on the
        // main-track video; the constructors taking an AnimationType turn it on by default.
        return existsFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
    }

    /**
     * 设置是否作用于主轨道视频
     *
     * @param applied 是否
     */
    public void setAppliedByMainVideo(boolean applied) {
        if (applied) {
            appendFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
        } else {
            removeFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
        }
    }

    @Override
    public void setShowRectangle(RectF startShowRect, RectF endShowRect) {
        // Copies are stored, so later changes to the caller's rectangles do not affect this
        // effect.
        this.showRectangleStartF = new RectF(startShowRect);
        this.showRectangleEndF = new RectF(endShowRect);
    }

    /**
     * 设置裁减区域
     *
     * @param rectFOne 起始位置裁减矩形
     * @param rectFTwo 结束位置裁减矩形
     */
    public AnimationEffects setClipRectangle(RectF rectFOne, RectF rectFTwo) {
        this.clipRectangleStartF = new RectF(rectFOne);
        this.clipRectangleEndF = new RectF(rectFTwo);
        return this;
    }

    /**
     * 设置裁减区域中选中区域
     *
     * @param rectFOne 起始位置剪切的矩形
     */
    public void addClipTime(RectF rectFOne, int time) {
        // Only the Java list changes here; the native arrays are rebuilt from it in
        // applyOutputRectangle.
        clipPoints.add(new VideoObject.ClipPoint(rectFOne, time));
    }

    /**
     * Clears both native clip arrays so the parallel lists stay the same length; returns true only
     * if both removals report a non-negative result.
     */
    private boolean removeArrayDataPair() {
        boolean first = native_removeArrayData(MO_ARRAY_INDEX_CLIP_LIST) >= 0;
        boolean second = native_removeArrayData(MO_ARRAY_INDEX_CLIP_TIME_LIST) >= 0;

        return first && second;
    }

    /**
     * Index -1 appends, so the rectangle and its time land at the same position in their two
     * arrays.
     */
    private void appendClipPoint(Rect rect, int clipTime) {

        native_setArrayData(MO_ARRAY_INDEX_CLIP_LIST, -1, rectToLong(rect));
        native_setArrayData(MO_ARRAY_INDEX_CLIP_TIME_LIST, -1, clipTime);
    }

    /**
     * 获取点的数量
     *
     * @return 点的数量
     */
    public int getClipListSize() {
        return clipPoints.size();
    }

    public VideoObject.ClipPoint getClipTime(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0..size-1, as ArrayList does.
        return clipPoints.get(index);
    }

    /**
     * 移除剪切区域的所有点
     */
    public void removeAllClipPoints() {
        // Native clip arrays keep their old contents until the next applyOutputRectangle rebuilds
        // them from this now-empty list.
        clipPoints.clear();
    }

    /**
     * 初始化用户滤镜
     *
     * @param types 滤镜索引
     */
    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int addFilterParametersData(int types, FilterConfig obj, MarshallBuffer mb, boolean isAddPro,
                                       boolean isAddEextern) {
        // When isAddPro is false the type is written first, clamped to at least 0, and the clamped
        // value is returned (types -3 writes and returns 0); when true, nothing is written for the
        // type and it is returned unchanged.
        int write = types;
        if (!isAddPro) {
            if (write < 0)
                write = 0;
            mb.writeInt(write);
        }
//        param
        if (obj == null)
            obj = new FilterConfig();
        obj.writeToParcel(mb);
        return write;
    }

    public void setFilterType(int type, int param) {
        setFilterType(type, new FilterConfig(param));
    }

    public void setFilterType(int type, float param) {
        setFilterType(type, new FilterConfig(param));
    }

    @Override
    public int getMediaObjectType() {
        // Side effect: every call resets the id to this object's hashCode.
        setId(hashCode());
        return MO_TYPE_ANIMATION_EFFECTS;
    }

    @Override
    public int getIntrinsicDuration() {
        int res = super.getIntrinsicDuration();
        if (res == 0) {
            // Falls back to the timeline span when no intrinsic duration is set; from 1000 to 4000
            // gives 3000.
            return getTimelineTo() - getTimelineFrom();
        }
        return res;
    }

    @Override
    public M clone() {
        // Copying goes through the AnimationEffects(AnimationEffects) constructor instead.
        throw new UnsupportedOperationException("Not support!");
    }

    /**
     * 获取视频显示窗口起始位置
     *
     * @return FRectF 显示窗口, 为屏幕比例整数百分比矩形)
     */
    public RectF getShowRectangleStartF() {
        return showRectangleStartF;
    }

    /**
     * 获取视频显示窗口结束位置
     *
     * @return FRectF 显示窗口结束位置, 为屏幕比例整数百分比矩形)
     */
    public RectF getShowRectangleEndF() {
        return showRectangleEndF;
    }

    public RectF getClipRectangleStartF() {
        return clipRectangleStartF;
    }

    public RectF getClipShowRectangleEndF() {
        return clipRectangleEndF;
    }

    @Override
    public int getShowAngleStart() {
        // Start angle sits in bits 16-31 of the packed value; values above Short.MAX_VALUE are
        // treated as negatives stored with the setter's +65535 offset, so a stored 65525 reads
        // back as -10.
        int angle = (int) (native_getLong(MO_INDEX_SHOW_ANGLE_PARAMS) >> 16 & 0xFFFFL);
        if (angle > Short.MAX_VALUE)
            angle = angle - 0xFFFF;
        return angle;
    }

    @Override
    public int getShowAngleEnd() {
        // End angle sits in bits 0-15 and is decoded the same way as the start angle.
        int angle = (int) (native_getLong(MO_INDEX_SHOW_ANGLE_PARAMS) & 0xFFFFL);
        if (angle > Short.MAX_VALUE)
            angle = angle - 0xFFFF;
        return angle;
    }

    @Override
    public void setShowAngle(int start, int end) {
        // Uses the frame centre (0.5, 0.5) as the anchor, which the fraction branch stores as 5000
        // for each axis.
        this.setShowAngle(start, end, new PointF(0.5f, 0.5f));
    }

    @Override
    public void setShowAngle(int start, int end, PointF anchor) {
        // anchor: fractions in [0, 1] scaled by 10000, or absolute values up to 4999; otherwise the default
        long center;
        // Fractions are tested first, so an anchor of (1, 1) is read as a fraction giving 10000
        // per axis, not as absolute 1; (0.25, 0.75) gives x 2500 and y 7500.
        if (anchor.x >= 0 && anchor.x <= 1 && anchor.y >= 0 && anchor.y <= 1) {
            center = ((long) (anchor.x * 10000)) << 16 | (long) (anchor.y * 10000);
        } else if (anchor.x <= 4999 && anchor.y <= 4999 && anchor.x >= 0 && anchor.y >= 0) {
            center = ((long) (anchor.x)) << 16 | (long) (anchor.y);
        } else {
            // Any anchor outside both ranges, including negative values, falls back to this fixed
            // packed centre.
            center = 327685000L;
        }
        if (end < 0) {
            // Negative angles are stored with a +65535 offset so they fit the 16-bit field; -10
            // becomes 65525, which the getters turn back into -10.
            end = end + 65535;
        }
        if (start < 0) {
            start = start + 65535;
        }
        long agl = ((long) start << 16) | ((long) end);
        // Final layout: end in bits 0-15, start in bits 16-31, anchor y in bits 32-47 and anchor x
        // in bits 48-63.
        native_setData(MO_INDEX_SHOW_ANGLE_PARAMS, agl | (center << 32));
    }

    public AnimationEffects(AnimationType mif, int from, int to) {
        this(0, mif, from, to, null, null);
    }

    public AnimationEffects(int intrinsicDuration, AnimationType mif, int from, int to) {
        this(intrinsicDuration, mif, from, to, null, null);
    }

    /**
     * 创建一个显示效果对象。
     *
     * @param type          转场类型
     * @param startShowRect 起始显示窗口
     * @param endShowRect   结束显示窗口
     * @param from          开始时间
     * @param to            结束时间
     */
    public AnimationEffects(int intrinsicDuration, AnimationType type, int from, int to, RectF startShowRect,
                            RectF endShowRect) {
        // Runs the no-arg constructor first so blending is disabled before the rest of the state
        // is set.
        this();
        setIntrinsicDuration(intrinsicDuration);
        setAnimationType(type);
        setShowRectangle(startShowRect, endShowRect);
        setTimelineRange(from, to);
        // Transition effects start out acting on the main-track video and with zero start and end
        // angles.
        setAppliedByMainVideo(true);
        setShowAngle(0, 0);
    }

    public AnimationEffects() {
        // Every constructor that chains through this one, as well as CREATOR, starts with blending
        // disabled.
        setBlendEnabled(false);
    }

    /**
     * 创建一个滤镜效果媒体对象
     *
     * @param type  滤镜索引
     * @param param 为用户参数值
     */
    public AnimationEffects(int type, FilterConfig param, int from, int to) {
        this();
        setTimelineRange(from, to);
        // Filter effects start at size 0x0, so the first applyOutputRectangle sets the size
        // without clearing applied.
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(type, param);
    }

    public AnimationEffects(int type, int param, int from, int to) {
        this();
        setTimelineRange(from, to);
        setWidth(0);
        setHeight(0);
        setShowAngle(0, 0);
        setFilterType(type, param);
    }

    public AnimationEffects(int type, int from, int to) {
        this(type, 0, from, to);
    }

    public AnimationEffects(int type, FilterConfig param) {
        this(type, param, 0, 0);
    }

    public AnimationEffects(int type) {
        this(type, 0, 0);
    }

    /**
     * 创建一个自定义滤镜媒体对象
     */
    public AnimationEffects(int from, int to) {
        this(0, from, to);
    }

    /**
     * Copies only what the parent constructor copies; the rectangle fields, clip points and
     * applied flag here are not set by this constructor.
     */
    public AnimationEffects(AnimationEffects clone) {
        super(clone);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (applied ? 1 : 0));
        // A presence byte precedes each rectangle; readFromParcel skips it because writeParcelable
        // and readParcelable already record null.
        out.writeByte((byte) (showRectangleStartF != null ? 1 : 0));
        out.writeParcelable(showRectangleStartF, flags);
        out.writeByte((byte) (showRectangleEndF != null ? 1 : 0));
        out.writeParcelable(showRectangleEndF, flags);
        out.writeByte((byte) (clipRectangleStartF != null ? 1 : 0));
        out.writeParcelable(clipRectangleStartF, flags);
        out.writeByte((byte) (clipRectangleEndF != null ? 1 : 0));
        out.writeParcelable(clipRectangleEndF, flags);
        // Clip points are written as an array after the rectangles, which readFromParcel reads in
        // the same order.
        VideoObject.ClipPoint[] clipPointArrays = new VideoObject.ClipPoint[clipPoints.size()];
        clipPoints.toArray(clipPointArrays);
        out.writeParcelableArray(clipPointArrays, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        applied = in.readByte() == 1;
        // Discards the presence byte written before each rectangle; the following readParcelable
        // returns null when the field was null.
        in.readByte();
        showRectangleStartF = in.readParcelable(AnimationEffects.class.getClassLoader());
        in.readByte();
        showRectangleEndF = in.readParcelable(AnimationEffects.class.getClassLoader());
        in.readByte();
        clipRectangleStartF = in.readParcelable(AnimationEffects.class.getClassLoader());
        in.readByte();
        clipRectangleEndF = in.readParcelable(AnimationEffects.class.getClassLoader());
        Object[] clipPointArrays = in.readParcelableArray(AnimationEffects.class.getClassLoader());
        // A fresh list replaces any existing points, and a null array leaves it empty.
        clipPoints = new ArrayList<>();
        if (clipPointArrays != null) {
            for (Object object :
                    clipPointArrays) {
                clipPoints.add((VideoObject.ClipPoint) object);
            }
        }
    }

    public static final Parcelable.Creator<AnimationEffects> CREATOR = new Parcelable.Creator<AnimationEffects>() {
        @Override
        public AnimationEffects createFromParcel(Parcel source) {
            // Uses the no-arg constructor, so blending is disabled before the parcel's state is
            // read over it.
            AnimationEffects animationEffects = new AnimationEffects();
            animationEffects.readFromParcel(source);
            return animationEffects;
        }

        @Override
        public AnimationEffects[] newArray(int size) {
            return new AnimationEffects[size];
        }
    };

    /**
     * Hook run by applyOutputRectangle while applied is false; returning true stops it from
     * running again until the output size changes.
     */
    public boolean onApply(EnhanceVideoEditor editor) {
        return true;
    }

    @Override
    public void applyOutputRectangle(int width, int height, EnhanceVideoEditor editor) {
        synchronized (this) {
            synchronized (this) {
                // A size change resets applied only when the old size was non-zero, so the first
                // call on a 0x0 object keeps whatever applied already held.
                if ((width != getWidth() && getWidth() != 0) || (height != getHeight() && getHeight() != 0)) {
                    this.applied = false;
                }
                setWidth(width);
                setHeight(height);

                if (showRectangleStartF != null) {
                    // Fractions become pixels by multiplying by the frame size; (0.25, 0, 0.75, 1)
                    // at 1280x720 gives (320, 0, 960, 720).
                    Rect showFStart = new Rect(Math.round(showRectangleStartF.left * width), Math.round(showRectangleStartF.top * height),
                            Math.round(showRectangleStartF.right * width), Math.round(showRectangleStartF.bottom * height));
                    if (showFStart.isEmpty()) {
                        // An empty or inverted rectangle is widened to the whole frame instead of
                        // being sent as zero area.
                        showFStart.set(0, 0, width, height);
                    }
                    native_setData(MO_INDEX_RC_START, rectToLong(showFStart));
                } else {
                    // A missing rectangle is sent as 0 so a value from an earlier call does not
                    // linger.
                    native_setData(MO_INDEX_RC_START, 0);
                }


                if (showRectangleEndF != null) {
                    Rect showFEnd = new Rect(Math.round(showRectangleEndF.left * width), Math.round(showRectangleEndF.top * height),
                            Math.round(showRectangleEndF.right * width), Math.round(showRectangleEndF.bottom * height));
                    if (showFEnd.isEmpty()) {
                        showFEnd.set(0, 0, width, height);
                    }
                    native_setData(MO_INDEX_RC_END, rectToLong(showFEnd));
                } else {
                    native_setData(MO_INDEX_RC_END, 0);
                }

                if (clipRectangleStartF != null) {
                    Rect clipRectangle = new Rect(Math.round(clipRectangleStartF.left * width), Math.round(clipRectangleStartF.top * height),
                            Math.round(clipRectangleStartF.right * width), Math.round(clipRectangleStartF.bottom * height));
                    if (clipRectangle.isEmpty()) {
                        clipRectangle.set(0, 0, width, height);
                    }
                    native_setData(MO_INDEX_RC_CLIP_START, rectToLong(clipRectangle));
                } else {
                    native_setData(MO_INDEX_RC_CLIP_START, 0);
                }

                if (clipRectangleEndF != null) {
                    Rect clipRectangle = new Rect(Math.round(clipRectangleEndF.left * width), Math.round(clipRectangleEndF.top * height),
                            Math.round(clipRectangleEndF.right * width), Math.round(clipRectangleEndF.bottom * height));
                    if (clipRectangle.isEmpty()) {
                        clipRectangle.set(0, 0, width, height);
                    }
                    native_setData(MO_INDEX_RC_CLIP_END, rectToLong(clipRectangle));
                } else {
                    native_setData(MO_INDEX_RC_CLIP_END, 0);
                }

                // Native clip arrays are cleared before the points are re-appended, so repeated
                // calls do not pile up duplicates.
                removeArrayDataPair();
                for (int i = 0; i < clipPoints.size(); i++) {
                    Rect rectClip = new Rect();
                    RectF rectFTemp = clipPoints.get(i).rectClip;
                    rectClip.set(Math.round(rectFTemp.left * width), Math.round(rectFTemp.top * height),
                            Math.round(rectFTemp.right * width), Math.round(rectFTemp.bottom * height));
                    appendClipPoint(rectClip, clipPoints.get(i).clipTime);
                }

                if (!this.applied) {
                    // onApply runs only after the native rectangles and clip points have been
                    // written for the new size.
                    this.applied = onApply(editor);
                }
            }
        }
    }
}
