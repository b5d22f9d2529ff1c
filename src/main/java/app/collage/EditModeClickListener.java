/*
 * Switches the graffiti panel between adding and confirming, based on the add button's current
 * label. With the "add" label, it ends any edit in progress, pauses playback, and prepares a
 * cleared white paint canvas with the colour picker shown. With the "complete" label, it hands off
 * to onConfirmClicked.
 */
package app.collage;

import android.graphics.Color;
import android.view.View;

import com.valnotec.master.R;

public class EditModeClickListener implements View.OnClickListener {
    public final CancelDialogOwner owner;

    public EditModeClickListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // An edit in progress is cancelled before playback is paused.
        if (owner.isEditing) {
            owner.cancelEditing();
        }
        owner.pausePlayback();

        String text = owner.addButtonText.getText().toString();
        // State is read from the button label, so a label other than these two does nothing.
        if (text.equals(owner.getString(R.string.add))) {
            if (null != owner.controlBar) {
                owner.controlBar.setControlsEnabled(false);
            }
            owner.findView(R.id.btnLeft).setVisibility(View.VISIBLE);
            owner.findView(R.id.btnRight).setVisibility(View.VISIBLE);
            owner.findView(R.id.tmpBar).setVisibility(View.VISIBLE);

            owner.isEditing = false;
            // Passing -1 clears the current selection in the graffiti adapter.
            owner.graffitiAdapter.setChecked(owner.graffitiAdapter.selected, -1);
            owner.stickerAddLayout.setVisibility(View.GONE);
            owner.colorLayout.setVisibility(View.VISIBLE);
            owner.thumbNailLine.clearSelection();
            owner.thumbNailLine.invalidate();
            owner.colorPickerScroll.setVisibility(View.VISIBLE);
            owner.recycleParentView.setVisibility(View.GONE);
            owner.colorPickerScroll.setColor(0xFFFFFFFF);
            // The canvas is cleared and drawing is enabled in white, matching the picker colour
            // 0xFFFFFFFF set above.
            owner.paintView.clear();
            owner.paintView.setVisibility(View.VISIBLE);
            owner.paintView.drawingEnabled = true;
            owner.paintView.strokeColor = Color.WHITE;
        } else if (text.equals(owner.getString(R.string.complete))) {
            owner.onConfirmClicked();
        }
    }
}
