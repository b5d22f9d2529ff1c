package app.media.adapter;

import com.dordavia.ui.DraggableGridView;

/**
 * Adapter of DraggableAddGridView's scene cells: a DragAdapter (move of a dragged scene onto
 * another cell) that also gives the number of scenes (the grid adds its own "+" and sort cells
 * after them) and keeps the index of the cell last dropped (highlighted).
 */
public abstract class DragSceneAdapter extends DraggableGridView.DragAdapter {

    /**
     * -1 means no cell has been dropped yet, so nothing is highlighted.
     */
    public int activeIndex = -1;

    public abstract int getDataCount();
}
