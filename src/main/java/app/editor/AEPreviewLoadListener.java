/*
 * Finishes an AE template fragment load for the preview screen. On success in single-page mode, it
 * first moves media from the unassigned list to the assigned list to fill the replaceable layers.
 * It then applies the fragment to the preview, sets the container's aspect ratio and lays out the
 * pages. In multi-page mode it also builds cloned extra pages, and then it refills the media
 * adapter from activity.mediaInfos. The busy state is cleared after every completed load, even
 * when fragmentInfo is null, and failures are sent to the activity's error display.
 */
package app.editor;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvaza.models.AEFragmentInfo;
import com.alvaza.utils.AEFragmentUtils;
import com.dordavia.AEPreviewActivity;

import java.util.List;

/**
 * Listener for AE fragment loading
 */
public class AEPreviewLoadListener implements AEFragmentUtils.AEFragmentListener {
    public final AEPreviewActivity activity;

    public AEPreviewLoadListener(AEPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(AEFragmentInfo fragmentInfo) {
        // mediaInfos is emptied first, so a null fragment leaves it empty.
        activity.mediaInfos.clear();

        if (fragmentInfo != null) {
            if (!activity.multiPage) {
                // Move media into the replaceable layers
                int availableCount = 0;
                // mediaIndex points into unassignedMedia, and availableCount counts the
                // ReplaceableVideoOrPic layers seen so far.
                int mediaIndex = 0;
                List<AEFragmentInfo.LayerInfo> layers = fragmentInfo.getLayers();
                int layerCount = layers.size();

                for (int i = 0; i < layerCount; i++) {
                    AEFragmentInfo.LayerInfo layer = layers.get(i);
                    if (layer.getLayerType() == AEFragmentInfo.LayerType.EDIT) {
                        String name = layer.getName();

                        if (name.startsWith("ReplaceableVideoOrPic")) {
                            availableCount++;

                            // A layer takes an item only while fewer items are assigned than such
                            // layers have been seen. Example: with nothing assigned, the first
                            // ReplaceableVideoOrPic layer sets availableCount to 1, and 0 < 1, so
                            // unassignedMedia[mediaIndex] moves over. The remove shifts the rest
                            // down, so the same index then names the next item.
                            if (activity.assignedMedia.size() < availableCount
                                    && mediaIndex < activity.unassignedMedia.size()) {
                                activity.assignedMedia.add(activity.unassignedMedia.remove(mediaIndex));
                            }
                        } else if (name.startsWith("ReplaceablePic") || !name.startsWith("ReplaceableText")) {
                            // Every other edit layer skips one unassigned item, except names that
                            // start with ReplaceableText and not with ReplaceablePic.
                            mediaIndex++;
                        }
                    }
                }
            }

            // Apply fragment and update layout
            activity.fragmentInfo = fragmentInfo;
            activity.preview.applyFragment(false, fragmentInfo);

            ConstraintLayout.LayoutParams param =
                    (ConstraintLayout.LayoutParams) activity.previewContainer.getLayoutParams();
            // The ratio string is width:height with a float height. For example, 1080 by 1920
            // gives 1080:1920.0.
            param.dimensionRatio = activity.preview.getPreviewView().getWidth() + ":"
                    + (float) activity.preview.getPreviewView().getHeight();

            // Layout pages
            int pageSize = AEPreviewActivity.layoutPages(activity, 0, 0,
                    activity.unassignedMedia, activity.assignedMedia, fragmentInfo);
            activity.preview.setItemsPerPage(pageSize);

            // The float divisor stops integer truncation, and the minus one leaves out the first
            // page. Example: 7 unassigned items with pageSize 3 gives ceil(2.33) = 3, so there are
            // 2 extra pages.
            int pageCount = (int) Math.ceil(activity.unassignedMedia.size() / (pageSize + 0.0f)) - 1;

            // Create extra pages if multi-page mode
            if (activity.multiPage && pageCount > 0) {
                for (int i = 0; i < pageCount; ) {
                    AEFragmentInfo info = fragmentInfo.clone();
                    // i is incremented before use, so the clones start at item offsets pageSize, 2
                    // × pageSize and so on (3 and 6 for pageSize 3).
                    int itemCount = pageSize * ++i;
                    AEPreviewActivity.layoutPages(activity, itemCount, 0,
                            activity.unassignedMedia, activity.assignedMedia, info);
                    activity.extraPages.add(info);
                }
            }

            // Update media adapter
            activity.mediaAdapter.items.clear();
            activity.mediaAdapter.items.addAll(activity.mediaInfos);
            activity.mediaAdapter.notifyDataSetChanged();
        }

        activity.setBusy(false);
    }

    @Override
    public void onLoadFailed(int errorCode, String errorMessage) {
        // errorCode and errorMessage are not passed on, and only the activity is given to
        // showLoadError.
        AEPreviewActivity.showLoadError(activity);
    }
}
