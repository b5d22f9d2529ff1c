/*
 * Abstract base for a transition between two adjacent clips. It keeps references to the original
 * clips, sourceIn and inputOut, and works on copies of them, inputIn and overlapOut.
 * applyOutputRectangle runs the transition once per output size. It first cuts each copy's time
 * range down to the overlap, then calls the subclass onApply, and binds the copies' native handles
 * to slots 0 and 1. Once the overlap is applied, the reported duration is the tail copy's duration
 * rather than the transition time.
 */
package com.alvaza.internal.editor.modal;

import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * 过渡效果的父类，在2个相邻片段之间实现过渡.<br>
 * 持有入/出对象的副本，并据此调整重叠部分的时间区间.
 */
public abstract class T extends M implements OutputRectangleHandler {

    public static final int MIN_DURATION = 15;

    /**
     * Copy of the second clip; its time range is cut to the head of that clip.
     */
    public VisualM overlapOut;

    /**
     * Copy of the first clip; its time range is cut to the tail of that clip.
     */
    public VisualM inputIn;

    /**
     * Original first clip. When it is set, it is preferred over an editor lookup whenever the
     * resolved clip is requested.
     */
    public VisualM sourceIn;

    /**
     * Original second clip, preferred in the same way as sourceIn.
     */
    public VisualM inputOut;

    public int m_nTransitionTime = 0;

    /**
     * True once applyTransition has succeeded for the current output size. A size change resets it
     * so the transition is applied again.
     */
    public boolean overlapApplied;

    public VisualM.AnimationInterpolation interpolation = VisualM.AnimationInterpolation.ACCELERATE_DECELERATE;

    public T(VisualM in1, VisualM in2) {
        // Only the originals are stored. The copies come from createOverlapObjects or
        // setOverlapObjects.
        this.sourceIn = in1;
        this.inputOut = in2;
    }

    /**
     * 设置过渡的入/出对象.
     *
     * @param object1 入对象
     * @param object2 出对象
     */
    public void setOverlapObjects(VisualM object1, VisualM object2) {
        inputIn = object1;
        overlapOut = object2;
    }

    /**
     * 获取过渡入对象(副本).
     *
     * @see #getOverlapOut
     */
    public VisualM getOverlapIn() {
        return getOverlapIn(false);
    }

    /**
     * 获取过渡入对象.
     *
     * @param update 为true时优先返回原始对象
     * @see #getOverlapIn()
     */
    public VisualM getOverlapIn(boolean update) {
        // No editor is passed, so update=true returns sourceIn when it is set and otherwise falls
        // back to inputIn.
        return resolveIn(update, null);
    }

    /**
     * 获取过渡出对象(副本).
     *
     * @see #getOverlapIn()
     */
    public VisualM getOverlapOut() {
        return getOverlapOut(false);
    }

    /**
     * 获取过渡出对象.
     *
     * @param update 为true时优先返回原始对象
     * @see #getOverlapIn()
     */
    public VisualM getOverlapOut(boolean update) {
        return resolveOut(update, null);
    }

    /**
     * 将本过渡设为前一片段的结束过渡、后一片段的开始过渡.
     */
    public void setTransitionInputObjectsStatus(VisualM lastObject, VisualM currentObject) {
        // Links the same transition into both clips, out for the earlier clip and in for the later
        // one.
        lastObject.setOutTransition(this);
        currentObject.setInTransition(this);
    }

    /**
     * 设置过渡时长
     *
     * @param ms transition intervals
     */
    public abstract void setTransitionTime(int ms);

    /**
     * 根据两个输入对象创建过渡用的副本
     *
     * @param object1 入对象
     * @param object2 出对象
     */
    public void createOverlapObjects(VisualM object1, VisualM object2) {
        createOverlapObjects(object1, object2, false);
    }

    /**
     * With updateId true, empty ImageObjects stand in for the copies and carry only the originals'
     * ids, with no animation change. Otherwise videos are copied through the VideoObject copy
     * constructor, other types are cloned, and both copies are set to MOVE animation. Either way
     * each copy keeps its original's id.
     */
    public void createOverlapObjects(VisualM object1, VisualM object2, boolean updateId) {
        if (updateId) {
            inputIn = new ImageObject();
        } else {
            if (object1 instanceof VideoObject) {
                inputIn = new VideoObject((VideoObject) object1);
            } else {
                inputIn = (VisualM) object1.clone();
            }
        }
        inputIn.setId(object1.getId());

        if (updateId) {
            overlapOut = new ImageObject();
        } else {
            if (object2 instanceof VideoObject) {
                overlapOut = new VideoObject((VideoObject) object2);
            } else {
                overlapOut = (VisualM) object2.clone();
            }
        }
        overlapOut.setId(object2.getId());

        if (!updateId) {
            inputIn.setAnimationType(VisualM.AnimationType.MOVE);
            overlapOut.setAnimationType(VisualM.AnimationType.MOVE);
        }
    }

    /**
     * 设置过渡的动画插值
     *
     * @param interpolation <br>
     * @see VisualM.AnimationInterpolation  <br>
     */
    @SuppressWarnings({"JavaDoc"})
    public void setAnimationInterpolation(VisualM.AnimationInterpolation interpolation) {
        this.interpolation = interpolation;
    }

    /**
     * 应用过渡效果，返回是否已应用
     */
    public abstract boolean onApply(EnhanceVideoEditor edit);

    /**
     * 根据过渡时长调整入/出对象的时间区间
     */
    public void applyOverlapObjectsTime(EnhanceVideoEditor edit) {

        VisualM in0;
        VisualM in1;

        if (inputIn != null) {
            // The resolved original, not the copy, supplies both the duration limit and its own
            // incoming transition.
            in0 = resolveIn(true, edit);
            int addTime = 0;

            final T rsheet = (T) edit.getMediaObjectById(in0
                    .getInTransitionId());
            if (rsheet != null) {
                addTime = rsheet.getDuration();
            }
            final int txFrom = inputIn.getTimeEnd();
            // The tail span is the transition time, capped at the clip's duration minus 5 and
            // minus its incoming transition, and never below 5. For a 2000 clip, a 300 incoming
            // transition and a 500 transition time, the span is 500, so an end of 10000 gives
            // [9500,10000]. For a 400 clip it is min(95, 500) = 95.
            int from = txFrom - Math.max(5, Math.min(in0.getDuration(true) - 5 - addTime, m_nTransitionTime));
            inputIn.setTimeRange(from, txFrom);
        }

        if (overlapOut != null) {
            in1 = resolveOut(true, edit);
            int addTime = 0;

            final T trsStart = (T) edit
                    .getMediaObjectById(in1.getOutTransitionId());
            if (trsStart != null) {
                addTime = trsStart.getDuration();
                // When the clip cannot hold its outgoing transition, this one and 5 more units,
                // half the clip's duration is reserved instead.
                if ((addTime + m_nTransitionTime + 5) > in1.getDuration()) {
                    addTime = in1.getDuration(true) / 2;
                }
            }
            final int thingFrom = overlapOut.getTimeStart();
            // The head span starts at the copy's start. It is the clip's duration minus 5 and
            // minus addTime, at least 5, then capped at the transition time. For a 2000 clip with
            // no outgoing transition and a 500 transition time, [s, s+500] results.
            int to = thingFrom + Math.min(Math.max(5, in1.getDuration(true) - 5 - addTime), m_nTransitionTime);
            overlapOut.setTimeRange(thingFrom, to);
        }

        // The longer copy is shortened to the shorter duration. The first copy keeps its end and
        // the second keeps its start. For a video, the span is the speed times that duration, so a
        // speed of 2.0 turns 95 into 190.
        if (inputIn != null && overlapOut != null && inputIn.getDuration() != overlapOut.getDuration()) {
            int duration = Math.min(inputIn.getDuration(), overlapOut.getDuration());
            int to, from;
            if (inputIn.getDuration() != duration) {
                to = inputIn.getTimeEnd();
                final VisualM visualM = inputIn;
                from = visualM instanceof VideoObject ? (to - (int) (((VideoObject) visualM).getSpeed() * duration)) : to - duration;
                inputIn.setTimeRange(from, to);
            }

            if (overlapOut.getDuration() != duration) {
                from = overlapOut.getTimeStart();
                duration = overlapOut instanceof VideoObject ? (int) (((VideoObject) overlapOut).getSpeed() * duration) : duration;
                to = from + duration;
                overlapOut.setTimeRange(from, to);
            }
        }

    }

    /**
     * With update false, this always returns the copy. With update true, it checks sourceIn, then
     * the editor object with the copy's id, and last the copy.
     */
    private VisualM resolveIn(boolean update, EnhanceVideoEditor edit) {
        VisualM resolved = null;
        if (update) {
            if (sourceIn != null) {
                return sourceIn;
            }
            if (inputIn != null && edit != null) {
                resolved = (VisualM) edit.getMediaObjectById(inputIn.getId());
                if (resolved != null) {
                    return resolved;
                }
            }
        }
        return inputIn;
    }

    private VisualM resolveOut(boolean update, EnhanceVideoEditor edit) {
        if (update) {
            if (inputOut != null) {
                return inputOut;
            }
            if (overlapOut != null && edit != null) {
                final VisualM resolved = (VisualM) edit.getMediaObjectById(overlapOut.getId());
                if (resolved != null) {
                    return resolved;
                }
            }
        }
        return overlapOut;
    }

    /**
     * Once applied, this reports the tail copy's trimmed duration; before that it reports the
     * transition time.
     */
    public int getDuration() {
        if (inputIn != null && overlapApplied) {
            return inputIn.getDuration();
        } else {
            return m_nTransitionTime;
        }
    }

    public int getIntrinsicDuration() {
        if (inputIn != null && overlapApplied) {
            return inputIn.getDuration();
        } else {
            return m_nTransitionTime;
        }
    }

    @Override
    public int getMediaObjectType() {
        setId(hashCode());
        return MO_TYPE_TRANSITION;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (inputIn != null) {
            inputIn.finalize();
            inputIn = null;
        }
        if (overlapOut != null) {
            overlapOut.finalize();
            overlapOut = null;
        }
    }

    public void recycle() {
        super.recycle();
        // Only the copies this transition owns are released and cleared. sourceIn and inputOut are
        // left untouched.
        if (inputIn != null) {
            inputIn.recycle();
            inputIn = null;
        }
        if (overlapOut != null) {
            overlapOut.recycle();
            overlapOut = null;
        }
    }

    public boolean isOverlapObjectsSameId() {
        return inputIn != null && overlapOut != null && inputIn.getId() == overlapOut.getId();
    }

    /**
     * The first copy takes its own hashCode as its id. The second copy takes that same value when
     * the first exists, so afterwards isOverlapObjectsSameId holds.
     */
    public void setOverlapObjectsSameId() {
        if (inputIn != null) {
            inputIn.setId(inputIn.hashCode());
        }
        if (overlapOut != null) {
            overlapOut.setId(inputIn != null ? inputIn.hashCode() : overlapOut.hashCode());
        }
    }

    public void applyOutputRectangle(int nOutWidth, int nOutHeight, EnhanceVideoEditor edit) {
        synchronized (this) {
            // A change in width or height from a non-zero previous value forces the transition to
            // be applied again. The first call, when the size is still 0, does not force this.
            if (((nOutWidth != getWidth()) &&
                    (getWidth() != 0))
                    || ((nOutHeight != getHeight()) &&
                    (getHeight() != 0))) {
                overlapApplied = false;
            }
            setWidth(nOutWidth);
            setHeight(nOutHeight);
            if (!overlapApplied) {
                overlapApplied = applyTransition(edit);
            }
            // Missing copies bind a 0 handle, so slots 0 and 1 are written on every call.
            native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 0, inputIn == null
                    ? 0 : inputIn.m_lNativeHandle);
            native_setArrayData(MO_ARRAY_INDEX_BIND_DATA, 1, overlapOut == null
                    ? 0 : overlapOut.m_lNativeHandle);
        }
    }

    private boolean applyTransition(EnhanceVideoEditor edit) {
        // The time ranges must be trimmed before onApply, which works on the trimmed copies.
        applyOverlapObjectsTime(edit);
        return onApply(edit);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Layout: the applied flag, the transition time, then for each copy a presence byte
        // followed by the parcelable when present. The originals and the interpolation are not
        // written.
        dest.writeByte((byte) (overlapApplied ? 1 : 0));
        dest.writeInt(m_nTransitionTime);
        if (inputIn != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(inputIn, flags);
        } else {
            dest.writeByte((byte) 0);
        }
        if (overlapOut != null) {
            dest.writeByte((byte) 1);
            dest.writeParcelable(overlapOut, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        overlapApplied = in.readByte() == 1;
        m_nTransitionTime = in.readInt();
        if (in.readByte() == 1) {

            // ImageObject's class loader is used to create both copies.
            inputIn = in.readParcelable(ImageObject.class.getClassLoader());
        }
        if (in.readByte() == 1) {
            overlapOut = in.readParcelable(ImageObject.class.getClassLoader());
        }
    }

    @Override
    public M clone() {
        throw new RuntimeException("Not support!");
    }

    /**
     * Subclasses create a transition of their own type for a new pair of clips. The no-argument
     * clone() above cannot do this and throws.
     */
    public abstract T clone(VisualM object1, VisualM object2);

    public T() {
    }

    public T(T obj) {
        super(obj);
    }

}
