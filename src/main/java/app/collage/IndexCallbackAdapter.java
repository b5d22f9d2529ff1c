/*
 * Adapts ItemClickCallback to StickerController: a click forwards only its index to selectItem,
 * and the clicked item object is dropped.
 */
package app.collage;

import app.editor.listener.ItemClickCallback;

public class IndexCallbackAdapter implements ItemClickCallback {

    public final StickerController owner;

    public IndexCallbackAdapter(StickerController owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int index, Object item) {
        owner.selectItem(index);
    }
}
