/*
 * Shares the video at one bound adapter position by storing its path as selectedPath and asking
 * the media scanner to scan that file first; ShareScanListener gets the scan result along with the
 * adapter and activity.
 */
package app.video.ui.creation;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.view.View;

public class ShareClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;

    public ShareClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPath = adapter.items.get(position).path;
        Activity activity = adapter.activity;
        MediaScannerConnection.scanFile(activity, new String[]{adapter.selectedPath}, null, new ShareScanListener(adapter, activity));
    }
}
