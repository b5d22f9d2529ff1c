package com.alvaza.models;

import java.util.List;

/**
 * An AE (Lottie) template fragment: its size, frame rate, duration (seconds) and layers, some of
 * which take the project's media.
 */
public interface AEFragmentInfo {
    String getVersion();

    /**
     * Seconds, unlike AETextFocusTimeLine, which counts frames.
     */
    float getDuration();

    float getFPS();

    int getWidth();

    int getHeight();

    List<LayerInfo> getLayers();

    boolean isUseAllScene();

    /**
     * Returns an AEFragmentInfo so calls can be chained.
     */
    AEFragmentInfo setUseAllScene(boolean useAllScene);

    void setImagesFolder(String folder);

    AEFragmentInfo clone();

    /**
     * A span of a layer on the fragment's timeline (seconds).
     */
    interface TimeLine {
        float getStartTime();

        float getEndTime();
    }

    /**
     * A layer of the fragment; EDIT layers show a media object of the project.
     */
    interface LayerInfo extends TimeLine {
        float getAsp();

        String getName();

        void setCallBack(LayerCallBack callBack);

        float getAspectRatio();

        String getRefId();

        /**
         * Each span is in seconds on the fragment's timeline.
         */
        List<TimeLine> getTimeLine();

        String getPath();

        void setPath(String path);

        LayerType getLayerType();

        LayerInfo setLayerType(LayerType type);

        /**
         * Only EDIT layers are meant to carry a media object of the project.
         */
        MediaObject getMediaObject();

        void setMediaObject(MediaObject mediaObject);

        /**
         * The layer's own copy; change it without touching this fragment's layer.
         */
        LayerInfo clone();
    }

    /**
     * The constant names go into parcelled or saved data, so renaming them changes what reads
     * back.
     */
    enum LayerType {
        UNKNOWN,
        EDIT,
        NONE_EDIT
    }

    /**
     * A listener the app attaches to a layer.
     */
    interface LayerCallBack {
    }
}
