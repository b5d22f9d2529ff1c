/*
 * Relays the caption widget's callbacks to CaptionEditActivity. A delete reapplies the current
 * item's text, when there is an item, and hides the keyboard; an alignment change sets the
 * caption's alignment and redraws it through refreshCaption.
 */
package app.collage;

import com.alvaza.base.lib.utils.InputUtls;
import com.dordavia.ui.CaptionDrawRect;

public class CaptionListener implements CaptionDrawRect.OnCaptionListener {

    public final CaptionEditActivity owner;

    public CaptionListener(CaptionEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDelete() {
        if (owner.currentItem != null) {
            owner.applyCaptionText(owner.currentItem.text);
        }
        InputUtls.hideKeyboard(owner.inputView);
    }

    @Override
    public void onAlignChanged(int align) {
        owner.currentItem.caption.setTextAlignment(align);
        owner.refreshCaption();
    }
}
