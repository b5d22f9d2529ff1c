/*
 * Describes a Lottie-based fragment: the composition, its size taken from the composition bounds,
 * an images folder, and its layers split into editable and non-editable sets. setLayers first
 * assigns a type to each untyped layer based on its name and a mode, then sorts and stores the
 * layers. classifyLayers then fills the two subsets from those layers. Most list getters return
 * fresh copies, and clone deep-copies the layers.
 */
package com.alvaza.models.internal;

import com.alvaza.models.AEFragmentInfo;

import com.airbnb.lottie.LottieComposition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentInfoImpl implements AEFragmentInfo {
    public List<LayerInfo> layers = new ArrayList<>();
    public boolean useAllScene;
    public String imagesFolder;
    public int width;
    public int height;

    public int mode;
    public int zOrder;

    public List<LayerInfoImpl> editableLayers = new ArrayList<>();
    public List<LayerInfoImpl> noneEditLayers = new ArrayList<>();
    public LottieComposition composition;

    /**
     * Lower-case, because it is compared against lower-cased layer names.
     */
    public static final String replaceableTag = "Replaceable".toLowerCase();

    /**
     * Width and height are read once from the composition bounds, so composition must not be null.
     */
    public FragmentInfoImpl(LottieComposition composition) {
        this.composition = composition;
        width = composition.getBounds().width();
        height = composition.getBounds().height();
    }


    /**
     * Takes only the composition and its size; clone fills in the remaining fields. The
     * composition object is shared, not copied.
     */
    public FragmentInfoImpl(FragmentInfoImpl frag) {
        this.composition = frag.composition;
        width = composition.getBounds().width();
        height = composition.getBounds().height();
    }

    public List<LayerInfoImpl> getClips() {
        return getEditableLayers();
    }

    public List<LayerInfoImpl> getAudioClips() {
        return getNoneEditLayers();
    }

    public LayerInfo getLayerInfo(String refId) {
        return findLayer(refId);
    }

    public String getFolder() {
        return imagesFolder;
    }

    /**
     * Searches editable layers first, then non-editable ones, and a non-editable match overwrites
     * an editable one. Returns null when nothing matches, including when refId is null; each
     * layer's refId must be non-null.
     */
    public LayerInfo findLayer(String refId) {
        LayerInfo result = null;
        int size = editableLayers.size();
        for (int index = 0; index < size; index++) {
            LayerInfoImpl ele = editableLayers.get(index);
            if (ele.getRefId().equals(refId)) {
                result = ele;
                break;
            }
        }
        // a matching non-editable layer takes precedence
        size = noneEditLayers.size();
        for (int index = 0; index < size; index++) {
            LayerInfoImpl ele = noneEditLayers.get(index);
            if (ele.getRefId().equals(refId)) {
                result = ele;
                break;
            }
        }
        return result;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public String getImagesFolder() {
        return imagesFolder;
    }


    @Override
    public String getVersion() {
        return "";
    }


    @Override
    public float getDuration() {
        // The composition reports milliseconds; dividing gives seconds, so 2500 becomes 2.5.
        return composition.getDuration() / 1000f;
    }

    @Override
    public float getFPS() {
        return composition.getFrameRate();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public List<LayerInfo> getLayers() {
        // A new list, so callers cannot add to or remove from layers, though the elements are
        // shared.
        List<LayerInfo> list = new ArrayList<>();
        list.addAll(layers);
        return list;
    }


    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public boolean isUseAllScene() {
        return useAllScene;
    }

    public float getAspectRatio() {
        // Float division, so 1080 by 1920 gives 0.5625; a height of 0 gives Infinity or NaN.
        return width / (float) height;
    }


    /**
     * Must run after setLayers to be current. Layers of any other type go into neither list, and
     * each layer is cast to LayerInfoImpl.
     */
    public void classifyLayers() {
        editableLayers.clear();
        noneEditLayers.clear();
        for (LayerInfo layer : this.layers) {
            if (layer.getLayerType() == LayerType.NONE_EDIT) {
                noneEditLayers.add((LayerInfoImpl) layer);
            } else if (layer.getLayerType() == LayerType.EDIT) {
                editableLayers.add((LayerInfoImpl) layer);
            }
        }
    }

    public List<LayerInfoImpl> getNoneEditLayers() {
        List<LayerInfoImpl> list = new ArrayList<>();
        list.addAll(noneEditLayers);
        return list;
    }


    @Override
    public void setImagesFolder(String imagesBin) {
        imagesFolder = imagesBin;
    }


    @Override
    public AEFragmentInfo setUseAllScene(boolean useAllScene) {
        this.useAllScene = useAllScene;
        return this;
    }


    public List<LayerInfoImpl> getEditableLayers() {
        ArrayList<LayerInfoImpl> lst = new ArrayList<>();
        lst.addAll(editableLayers);
        return lst;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AEFragmentInfoImpl{");
        sb.append("mLottieComposition=").append(composition);
        sb.append(", mListLayerInfo=").append(layers);
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append(", editableLayers=").append(editableLayers);
        sb.append(", noneEditLayers=").append(noneEditLayers);
        sb.append(", mUseAllScene=").append(useAllScene);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Clears the stored layers first, so a null or empty list leaves none. Only UNKNOWN layers get
     * a type. In mode 2 or higher, a name starting with "replaceable" is editable and any other
     * name is not. Below mode 2, a name containing "background" or the Chinese word for it is
     * non-editable, and all others are editable. For example, in mode 0 "My Background" becomes
     * non-editable.
     */
    public void setLayers(List<LayerInfoImpl> list, int mode) {
        this.layers.clear();
        if (list == null || list.size() <= 0) return;
        for (LayerInfo layer : list) {
            if (layer.getLayerType() == LayerType.UNKNOWN) {
                String layerName = layer.getName().toLowerCase();
                if (mode >= 2) {
                    if (layerName.startsWith(replaceableTag)) {// 可替换
                        layer.setLayerType(LayerType.EDIT);
                    } else {
                        layer.setLayerType(LayerType.NONE_EDIT);
                    }
                } else {
                    if (layerName.contains("background".toLowerCase()) ||
                            layerName.contains("背景".toLowerCase())) {// 如果名称包含背景关键词，则不可编辑
                        layer.setLayerType(LayerType.NONE_EDIT);
                    } else {
                        layer.setLayerType(LayerType.EDIT);
                    }
                }
            }
        }
        // Sorts the caller's list in place, so the caller also sees the new order.
        Collections.sort(list);
        this.layers.addAll(list);
    }


    @Override
    public AEFragmentInfo clone() {
        // The composition and size come from the copy constructor; the copies of mode and zOrder
        // keep their default of 0.
        FragmentInfoImpl info = new FragmentInfoImpl(this);

        info.useAllScene = this.useAllScene;
        info.imagesFolder = this.imagesFolder;
        if (this.layers != null) {
            int size = this.layers.size();
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    info.layers.add(this.layers.get(index).clone());
                }
            }
        }
        if (this.editableLayers != null) {
            int size = this.editableLayers.size();
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    // Subset entries are copied separately from the cloned layers, so these are
                    // distinct objects from the ones in info.layers.
                    info.editableLayers.add(this.editableLayers.get(index).copy());
                }
            }
        }
        if (this.noneEditLayers != null) {
            int size = this.noneEditLayers.size();
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    info.noneEditLayers.add(this.noneEditLayers.get(index).copy());
                }
            }
        }
        return info;
    }


}
