/*
 * Opens the SD card options. When AppPrefs.isAvailable() reports no card, only a notice with the
 * sd_umount text is shown. Otherwise a list dialog built from the scan_sd_menu array appears, and
 * SdCardDialogListener handles the chosen row for the same fragment.
 */
package app.collage;

import android.view.View;

import app.editor.media.AlertDialogHelper;
import app.editor.utils.AppPrefs;

import com.valnotec.master.R;

/**
 * Shows the SD card scan menu, or a notice when no card is mounted.
 */
public class SdCardClickListener implements View.OnClickListener {
    public final PlaylistPresenter fragment;

    public SdCardClickListener(PlaylistPresenter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final PlaylistPresenter f = fragment;
        if (f == null) {
            throw null;
        }
        if (!AppPrefs.isAvailable()) {
            AlertDialogHelper.showMessage(f.getActivity(), "", f.getString(R.string.sd_umount), 1);
        } else {
            String[] menuList = f.getResources().getStringArray(R.array.scan_sd_menu);
            AlertDialogHelper.showListDialog(f.getActivity(), "", menuList, new SdCardDialogListener(f));
        }
    }

}
