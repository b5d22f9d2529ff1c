package app.editor.timeline.listener;

/**
 * Touch callbacks of TimelineHorizontalScrollView (its touchListener): the finger pressed the
 * timeline, dragged it, and was lifted.
 */
public interface PlaybackCallback {

    /**
     * This is reported when the finger goes down on the timeline.
     */
    void onPressStart();

    void onDragging();

    void onPressEnd();
}
