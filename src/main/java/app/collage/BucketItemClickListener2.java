/*
 * Handles a tap in the album dropdown: it closes the popup, resets the arrow and either reloads
 * every video or rebuilds the picker's list for one album. Row 0 stands for all videos, so row n
 * maps to index n - 1 of both bucketAdapter and bucketKeys, and those two must stay in the same
 * order.
 */
package app.collage;

import android.view.View;
import android.widget.AdapterView;

import com.alvaza.base.gallery.ImageManager;
import com.valnotec.master.R;

/**
 * Switches the album filter and refreshes the current list content.
 */
public class BucketItemClickListener2 implements AdapterView.OnItemClickListener {
    public final MediaPickerFragment panel;

    public BucketItemClickListener2(MediaPickerFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        panel.bucketPopup.setVisibility(View.GONE);
        panel.bucketArrow.setImageResource(R.drawable.select_bucket_dropdown);
        // Row 0 is the all-videos entry, so it goes back to the panel's own loader instead of a
        // bucket query.
        if (position == 0) {
            panel.bucketNameText.setText(R.string.allvideo);
            panel.loadVideos(false, false, false);
            return;
        }
        panel.bucketNameText.setText(panel.bucketAdapter.getItem(position - 1));
        ImageManager.ImageListParam allVideos = ImageManager.allVideos(true, false);
        allVideos.mBucketId = panel.bucketKeys.get(position - 1);
        panel.imageList = ImageManager.makeImageList(panel.getActivity().getContentResolver(), allVideos);
        panel.refreshList(true);
    }
}
