package app.editor.listener;

/**
 * Told which item of a list was chosen, with the item.
 */
public interface ItemClickCallback<T> {
    /**
     * position is the item's index in the list; data is that item.
     */
    void onItemClick(int position, T data);
}
