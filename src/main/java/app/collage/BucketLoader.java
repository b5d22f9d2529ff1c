/*
 * Runs off the main thread to build the bucket dropdown for a BucketPresenter. It reads every
 * bucket id and name from the device photo list. Then, only while the presenter has no covers yet,
 * it queries each bucket for its first image path and image count. Bucket ids, covers and counts
 * are appended in the same order, so one index means the same bucket in each. The names go to the
 * presenter's uiHandler as message 11, which fills the bucket adapter on the main thread.
 */
package app.collage;

import android.app.Activity;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;

import app.editor.media.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BucketLoader implements Runnable {
    public final BucketPresenter owner;

    public BucketLoader(BucketPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.getActivity() != null) {
            ArrayList<String> names = new ArrayList<>();
            ImageManager.ImageListParam pa = ImageManager.allPhotos(StorageUtils.isStorageReady(false), true);
            owner.bucketList = ImageManager.makeImageList(
                    owner.getActivity().getContentResolver(), pa);
            // The id-to-name map is taken before the list is closed. Its iteration order sets the
            // order of bucketIds and names.
            HashMap<String, String> buckets = owner.bucketList.getBucketIds();
            owner.bucketList.close();
            owner.bucketIds.clear();
            for (Map.Entry<String, String> entry : buckets.entrySet()) {
                String key = entry.getKey();
                // A null id is skipped in both lists, which keeps names aligned with bucketIds.
                if (key == null)
                    continue;
                owner.bucketIds.add(key);
                names.add(buckets.get(key));
            }
            if (owner.bucketCovers.size() == 0) {
                for (int ii = 0; ii < owner.bucketIds.size(); ii++) {
                    String bucketId = owner.bucketIds.get(ii);
                    // Holds the presenter's lock, the same one loadBucket is synchronized on, so a
                    // cover query cannot run at the same time as a bucket load.
                    synchronized (owner) {
                        Activity sa = owner.getActivity();
                        if (sa != null) {
                            pa = ImageManager.allPhotos(StorageUtils.isStorageReady(false));
                            pa.mBucketId = bucketId;
                            IImageList buckets_image = ImageManager.makeImageList(sa.getContentResolver(), pa);
                            if (buckets_image != null) {
                                try {
                                    IImage image = buckets_image.getImageAt(0);
                                    // A cover and a count are added together for every bucket; an
                                    // invalid first image gets no cover (null), so both stay
                                    // aligned with bucketIds.
                                    owner.bucketCovers.add(image.isValid() ? image.getDataPath() : null);
                                    BucketPresenter.bucketCounts.add(buckets_image.getCount());
                                    // skip the state update for this bucket when paused or detached
                                    if (owner.paused || owner.getActivity() == null)
                                        continue;
                                } finally {
                                    if (buckets_image != null) {
                                        buckets_image.close();
                                    }
                                }
                            }
                            // Posts the current photo snapshot after each bucket, including when
                            // the bucket's image list came back null.
                            owner.postLoadState();
                        }
                    }
                }
                // The adapter receives the presenter's list object itself rather than a copy.
                owner.bucketAdapter.coverPaths = owner.bucketCovers;
            }
            owner.uiHandler.obtainMessage(11, names)
                    .sendToTarget();
        }
    }
}
