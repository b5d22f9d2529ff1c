/*
 * Handles the main button. In add mode it restores the add label, ends the addition at the current
 * playback position and leaves add mode; otherwise it toggles between pause and play.
 */
package app.collage;

import android.view.View;

import com.valnotec.master.R;

public class PrimaryActionClickListener implements View.OnClickListener {
    public final StickerController owner;

    public PrimaryActionClickListener(StickerController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isAdding) {
            owner.addButton.setText(R.string.add);
            owner.onAddDone(owner.host.getCurrentPosition());
            owner.thumbNailLine.endPending();
            owner.exitAddMode();
        } else {
            if (owner.host.isPlaying()) {
                owner.pause();
            } else {
                // Play restarts from 0 when the position is within 300 of the duration; for
                // example, a position of 9800 against a duration of 10000 gives 200.
                if (Math.abs(owner.host.getCurrentPosition()
                        - owner.host.getDuration()) < 300) {
                    owner.host.seekTo(0);
                }
                owner.play();
            }
        }
    }
}
