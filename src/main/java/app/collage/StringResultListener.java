/*
 * Takes a string result from an item callback, clears the owner's pending-input flag, and forwards
 * the string to the owner's input listener.
 */
package app.collage;

import app.editor.callback.ItemClickCallback;

public class StringResultListener implements ItemClickCallback{
    public final StickerPanelBase owner;

    public StringResultListener(StickerPanelBase owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int flag, Object result) {
        owner.inputPending = false;
        String str = (String) result;
        owner.inputListener.onTextInput(str);

    }
}
