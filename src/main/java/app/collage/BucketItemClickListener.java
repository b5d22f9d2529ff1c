/*
 * Handles a tap in the bucket drop-down: it closes the list, resets the arrow, and loads either
 * all buckets (row 0) or a single bucket.
 */
package app.collage;

import android.view.View;
import android.widget.AdapterView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

public class BucketItemClickListener implements AdapterView.OnItemClickListener {
    public final BucketPresenter owner;

    public BucketItemClickListener(BucketPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        owner.bucketArrow.setImageResource(R.drawable.select_bucket_dropdown);
        owner.bucketListView.setVisibility(View.GONE);
        if (position == 0) {
            owner.bucketNameView.setText(R.string.allphoto);
            owner.loadAllBuckets(false);
        } else {
            // Row 0 is the "all photos" entry, so adapter and id lookups are shifted by one;
            // position 3 selects bucketIds.get(2).
            final int index = position - 1;
            owner.bucketNameView.setText(owner.bucketAdapter.getItem(index));
            // Old items are cleared and hasMore is reset before the pool thread loads the bucket,
            // so paging starts over.
            owner.items.clear();
            owner.hasMore = false;
            ThreadPoolUtils.executeEx(new Runnable() {
                @Override
                public void run() {
                    owner.loadBucket(owner.bucketIds.get(index));
                }
            });
        }
    }
}
