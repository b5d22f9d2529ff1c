package app.collage;

import android.view.View;

import com.valnotec.master.R;

import app.editor.media.AlertDialogHelper;

/**
 * The local video page's scan button: the scan menu (scan the device, or choose folders).
 */
public class ScanButtonClickListener implements View.OnClickListener {
    public final LocalMusicFragment owner;

    public ScanButtonClickListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog has an empty title. Its items come from scan_sd_menu, and the choice is
        // handled by ScanChoiceListener.
        AlertDialogHelper.showListDialog(owner.getActivity(), "",
                owner.getResources().getStringArray(R.array.scan_sd_menu), new ScanChoiceListener(owner));
    }
}
