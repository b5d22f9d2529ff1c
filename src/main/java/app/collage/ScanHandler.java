package app.collage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnotec.master.R;

/**
 * The local video page's scan results: 500 shows the songs found and closes the scan dialog, 1001
 * tells that the storage cannot be read.
 */
public class ScanHandler extends Handler {
    public final LocalMusicFragment owner;

    public ScanHandler(LocalMusicFragment owner) {
        // Bound to the main looper, so results posted from a scan thread touch the adapter and
        // dialog on the UI thread.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 500) {
            // The songs are shown before the dialog closes.
            owner.adapter.setData(owner.scannedItems, null);
            owner.adapter.listView = owner.listView;
            if (owner.progressDialog != null) {
                owner.progressDialog.finish();
                // Nulled so the dialog is finished only once.
                owner.progressDialog = null;
            }
        } else if (msg.what == 1001) {
            owner.toastRes(R.string.sd_umount);
        }
    }
}
