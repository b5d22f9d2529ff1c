/*
 * Groups visual media objects into one ordered container whose timeline is built from its
 * children. Children are kept twice, in an ordered list and in an id-keyed map, so every insert or
 * removal updates both. It also mirrors the children's native handles into native array slot 7 and
 * the detached ones into slot 8. Mutations append ops to rebuildOpList, and rebuild() later
 * empties slot 8 and the detached list. Children are written to a parcel as a bundle and read back
 * through addChild, which restores their parent links.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MGroup extends VisualM {

    /**
     * Ordered children. This order sets the sequential timeline and the order of native handles in
     * array slot 7.
     */
    public ArrayList<VisualM> children = new ArrayList<VisualM>();

    /**
     * The same children keyed by getId(). insertChild uses it to reject a duplicate id, and
     * removeChild uses it to find the registered instance.
     */
    public SparseArray<VisualM> childrenById = new SparseArray<VisualM>();

    /**
     * Children detached by removeChild or clearChildren. They stay here until rebuild(), and
     * updateTimeline copies their handles into native array slot 8.
     */
    public ArrayList<VisualM> removedChildren = new ArrayList<VisualM>();

    /**
     * Aspect ratio to fall back on when the superclass gives none and there is not exactly one
     * child. It is only used when it is greater than 0.
     */
    public float disAspectRatio = 0;

    public MGroup(VisualM... values) {
        // Copies the varargs into a list so they take the same insert path as the List
        // constructor. That path also turns on repeat, which this constructor then follows by
        // setting no layout mode.
        ArrayList<VisualM> _children = new ArrayList<>(values.length);
        Collections.addAll(_children, values);
        addAllChildren(_children);
        setLayoutMode(MEDIA_LAYOUT_MODE_NONE);
    }

    public MGroup(List<VisualM> children) {
        addAllChildren(children);
    }

    @SuppressWarnings("WeakerAccess")
    public MGroup(MGroup e) {
        // Each child is cloned, so the copy never shares children with e. Notification is off for
        // each insert, and the timeline is rebuilt once after the loop.
        super(e);
        for (int j = 0; j < e.children.size(); j++) {
            insertChild((VisualM) e.children.get(j).clone(), children.size(), false, false);
        }
        updateTimeline();
    }

    private MGroup(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Appends at the end in list order. Only the last insert rebuilds the timeline, and no add op
     * is queued. A null list adds nothing, but repeat is still enabled.
     */
    private void addAllChildren(List<VisualM> children) {
        if (children != null) {
            VisualM object2;
            for (int i = 0; i < children.size(); i++) {
                object2 = children.get(i);
                insertChild(object2, this.children.size(), (i == children.size() - 1), false);
            }
        }
        enableRepeat(true);
    }

    /**
     * Detaches every child and moves each registered one into removedChildren. It then empties
     * both collections and resets the duration to 0. The final updateTimeline leaves slot 7 empty
     * and refreshes slot 8 from removedChildren. When nitify is true, a single op 5 with no id is
     * queued.
     */
    private synchronized void clearChildren(boolean nitify) {

        for (VisualM object2 : children) {
            object2.setParentGroup(null);
        }
        VisualM object2;
        for (int i = 0; i < childrenById.size(); i++) {
            object2 = childrenById.valueAt(i);
            removedChildren.add(object2);
            object2.setParentGroup(null);
        }
        if (nitify) {
            rebuildOpList.addOp(5L);
        }
        children.clear();
        childrenById.clear();
        setIntrinsicDuration(0);
        native_removeArrayData(7);
        updateTimeline();
    }

    @Override
    public int getMediaObjectType() {
        // Side effect: every call resets this object's id to its hashCode.
        setId(hashCode());
        return MO_TYPE_GROUP;
    }

    @Override
    public M clone() {
        return new MGroup(this);
    }

    @Override
    public synchronized MGroup rebuild(boolean requestOnDraw) {
        // Empties native slot 8 and the Java list of detached children only after the superclass
        // rebuild has run with them still present.
        super.rebuild(requestOnDraw);
        native_removeArrayData(8);
        removedChildren.clear();
        return this;
    }

    @Override
    public void applyOutputRectangle(int nOutWidth, int nOutHeight, EnhanceVideoEditor edit) {

        // Children are sized first. A group with no intrinsic size then takes the whole output
        // size before the superclass applies it.
        for (VisualM vm : children) {
            vm.applyOutputRectangle(nOutWidth, nOutHeight, edit);
        }

        if (getIntrinsicWidth() == 0 || getIntrinsicHeight() == 0) {
            setWidth(nOutWidth);
            setHeight(nOutHeight);
        }
        super.applyOutputRectangle(nOutWidth, nOutHeight, edit);
    }

    @Override
    public void setClipRectangle(Rect rectClip, Rect rectRotate) {
        super.setClipRectangle(rectClip, rectRotate);
    }

    @Override
    public void setShowRectangle(Rect rectShow, Rect rectRotate) {
        super.setShowRectangle(rectShow, rectRotate);
    }

    @Override
    public boolean setTimelineRange(int timelineFrom, int timelineTo) {
        return super.setTimelineRange(timelineFrom, timelineTo);
    }

    @Override
    public void setFilterType(int filterType) {
        // only the top-level group forwards the filter to its children
        if (getParentGroup() == null) {
            // Only direct children receive the type. A child that is itself an MGroup has a
            // parent, so it does not pass the type further down.
            for (VisualM vm : children) {
                vm.setFilterType(filterType);
            }
        }
    }

    public MGroup sort() {
        // Ascending by getSortWeight(). Collections.sort is stable, so children with equal weights
        // keep their current relative order.
        Collections.sort(children, new Comparator<VisualM>() {

            @Override
            public int compare(VisualM o1, VisualM o2) {
                final int o1w = o1.getSortWeight();
                final int o2w = o2.getSortWeight();
                int res = 0;
                if (o1w > o2w) {
                    res = 1;
                } else if (o1w < o2w) {
                    res = -1;
                }
                return res;
            }
        });

        // Native slot 7 is refilled in the new order. Timeline ranges already assigned are not
        // recomputed here.
        native_removeArrayData(7);
        for (M object2 : children) {
            native_setArrayData(7, -1,
                    object2.m_lNativeHandle);
        }
        rebuildOpList.addOp(6L);
        return this;
    }

    public boolean addChild(VisualM vm) {
        return addChild(vm, true);
    }

    public boolean addChild(VisualM vm, boolean notify) {
        return addChild(vm, null, notify);
    }

    public boolean addChild(VisualM vm, VisualM indexAfter) {
        return addChild(vm, indexAfter, true);
    }

    /**
     * Inserts at the position that indexAfter currently holds, which places the new child just
     * before it and shifts it one place later. If indexAfter is null or not registered by id, the
     * child is appended. An add op is always queued.
     */
    public boolean addChild(VisualM vm, VisualM indexAfter, boolean notify) {
        int index = children.size();
        if (indexAfter != null) {
            VisualM indexobj = childrenById.get(indexAfter.getId());
            if (indexobj != null) {
                int tx = children.indexOf(indexobj);
                if (tx >= 0) {
                    index = tx;
                }
            }
        }
        return insertChild(vm, index, notify, true);
    }

    public boolean addChild(VisualM child, int index) {
        return insertChild(child, index, true, true);
    }

    /**
     * Returns false for null, for an id already registered, or for a child that already has a
     * parent group. On success the child's pending rebuild ops are discarded, and it is adopted by
     * this group.
     */
    private synchronized boolean insertChild(VisualM ovm,
                                             final int nIndex, boolean notify, boolean forceNotify) {
        if (ovm != null) {
            VisualM tg = childrenById.get(ovm.getId());
            if (tg == null && ovm.getParentGroup() == null) {
                // Out-of-range indices are clamped rather than rejected. With 4 children, -3
                // becomes 0 and 10 becomes 4, which is an append.
                int index = Math.max(0, nIndex);
                index = Math.min(index, children.size());
                children.add(index, ovm);
                childrenById.put(ovm.getId(), ovm);
                // A nested group is switched to delayed loading when this group has merged media
                // loading enabled.
                if (ovm instanceof MGroup && mergeMediaLoadEnabled()) {
                    ((MGroup) ovm).enableDelayedLoad(true);
                }
                ovm.setParentGroup(this);
                ovm.rebuildOpList.clear();
                if (notify) {
                    updateTimeline();
                }
                if (forceNotify) {
                    rebuildOpList.addOp(4L,
                            ovm.getId());
                }
                return true;
            }

        }
        return false;
    }

    public synchronized boolean removeChild(VisualM ovm) {
        if (ovm != null) {
            // The registered instance is removed, so the ovm argument only has to share its id.
            VisualM registered = childrenById.get(ovm.getId());
            if (registered != null) {
                childrenById.remove(ovm.getId());
                children.remove(registered);
                removedChildren.add(registered);
                registered.rebuildOpList.clear();
                registered.setParentGroup(null);
                updateTimeline();
                rebuildOpList.addOp(5L,
                        ovm.getId());
                return true;
            }
        }
        return false;
    }

    /**
     * Places children back to back. A child whose from and to are both at most 0 starts at the
     * running end. For durations 3000 and 2000 that gives [0,3000] and [3000,5000], for a total of
     * 5000. A child with a set range is left as is and only pushes the running end to at least its
     * end. For example, an end of 8000 makes the next unplaced child start at 8000.
     */
    private void updateTimeline() {
        native_removeArrayData(7);
        int t = 0;
        for (M object : children) {
            if (object.getTimelineFrom() <= 0 && object.getTimelineTo() <= 0) {
                object.setTimelineRange(t, t + object.getDuration());
                t += object.getDuration();
            } else {
                t = Math.max(t, object.getTimelineTo());
            }
            native_setArrayData(7, -1,
                    object.m_lNativeHandle);
        }

        // The group's intrinsic duration is the latest end reached, not the sum of all durations.
        setIntrinsicDuration(t);

        native_removeArrayData(8);
        for (M object : removedChildren) {
            native_setArrayData(8, -1,
                    object.m_lNativeHandle);
        }
    }

    public MGroup enableRepeat(boolean b) {
        if (b) {
            appendFlag(EP_FLAG_REPEAT);
        } else {
            removeFlag(EP_FLAG_REPEAT);
        }
        return this;
    }

    public boolean repeatEnabled() {
        return existsFlag(EP_FLAG_REPEAT);
    }

    public boolean mergeMediaLoadEnabled() {
        return existsFlag(EP_FLAG_MERGE_MEDIA_LOAD);
    }

    public boolean delayedLoadEnabled() {
        return existsFlag(EP_FLAG_DELAYED_LOAD);
    }

    public boolean noneDefaultOutputEnabled() {
        return existsFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
    }

    public void enableDelayedLoad(boolean isDelayed) {
        if (isDelayed) {
            appendFlag(EP_FLAG_DELAYED_LOAD);
        } else {
            removeFlag(EP_FLAG_DELAYED_LOAD);
        }
    }

    public void enableMergeMediaLoad(boolean isEnable) {
        if (isEnable) {
            appendFlag(EP_FLAG_MERGE_MEDIA_LOAD);
        } else {
            removeFlag(EP_FLAG_MERGE_MEDIA_LOAD);
        }
    }

    public void enableNoneDefaultOutput(boolean isEnable) {
        if (isEnable) {
            appendFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
        } else {
            removeFlag(EP_FLAG_NONE_DEFAULT_OUTPUT);
        }
    }

    public void clear() {
        clearChildren(true);
    }

    public VisualM getChildAt(int pos) {
        // The range is checked explicitly so the error message names both the bad index and the
        // current size.
        if (pos < 0 || pos >= getChildCount()) {
            throw new IndexOutOfBoundsException(
                    "Invalid child index " + pos + ", size is " + getChildCount());
        }
        return children.get(pos);
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public float getDisAspectRatio(float aspectRatio) {
        float f = super.getDisAspectRatio(aspectRatio);
        // Float.compare(f, NaN) is 0 only when f is NaN, so this branch covers both an unset ratio
        // (0) and an undefined one.
        if (f == 0 || Float.compare(f, Float.NaN) == 0) {
            if (children.size() == 1) {
                // A lone child's ratio stands in for the group.
                return children.get(0).getDisAspectRatio(aspectRatio);
            } else {

                if (disAspectRatio > 0)
                    return disAspectRatio;
                else {
                    // With several children, or none, the ratio is computed from a copy of the
                    // child list.
                    return EnhanceVideoEditor.getMediaObjectOutSize(new ArrayList(children), null, aspectRatio, 640, false, false);
                }

            }
        }
        return f;
    }

    public void setDisAspectRatio(float v) {
        disAspectRatio = v;
    }

    @Override
    public void recycle() {
        // Children are detached without queuing a removal op before the superclass releases this
        // object.
        clearChildren(false);
        super.recycle();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "%s,gray apng path:%s,childCount(%d)",
                super.toString(), getGrayOrAPNGMediaFilePath(), getChildCount());
    }

    /**
     * Rebuilds groups through the private Parcel constructor, which runs readFromParcel.
     */
    public static final Parcelable.Creator<MGroup> CREATOR = new Parcelable.Creator<MGroup>() {

        public MGroup createFromParcel(Parcel en) {
            return new MGroup(en);
        }

        public MGroup[] newArray(int size) {
            return new MGroup[size];
        }

    };

    /**
     * Layout: the superclass state first, then a Bundle holding the children under "child", then
     * disAspectRatio. readFromParcel must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("child", children);
        bundle.writeToParcel(dest, flags);
        bundle.clear();
        dest.writeFloat(disAspectRatio);

    }

    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The class loader is needed so the bundle can create the concrete child types.
        Bundle bundle = new Bundle(MGroup.class.getClassLoader());
        bundle.readFromParcel(in);
        ArrayList<VisualM> group = null;
        group = bundle.getParcelableArrayList("child");
        // Existing children are dropped before the parceled ones are added. Only the last add
        // rebuilds the timeline, but every add queues an add op.
        clearChildren(false);
        if (group != null) {
            for (int j = 0; j < group.size(); j++) {
                addChild(group.get(j), j == (group.size() - 1));
            }
        }
        bundle.clear();

        disAspectRatio = in.readFloat();

    }
}
