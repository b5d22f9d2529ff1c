/*
 * Runs when TemplateRequest delivers a parsed page. It converts each item into an AETemplateInfo
 * in the activity's shared templates list, then refreshes the adapters that read that list.
 */
package app.main.listeners;

import android.view.View;

import com.android.volley.Response;
import com.dordavia.ae.model.AETemplateInfo;
import com.online_video.Ae_video_data_model;
import com.online_video.Ae_video_list_model;
import com.valnotec.master.AEListActivity;

/**
 * Fills the old home screen's template list from the answer and shows it in the grid, if the grid
 * is set up; the "nothing here" text shows when the list is empty.
 */
public class ResponseListener implements Response.Listener<Ae_video_data_model> {

    public final AEListActivity activity;

    public ResponseListener(AEListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Ae_video_data_model response) {
        activity.progressBar.setVisibility(View.GONE);
        // Clearing first makes each answer replace the previous one; a null answer or null data
        // leaves the list empty.
        activity.templates.clear();
        if (response != null && response.getData() != null) {
            for (Ae_video_list_model item : response.getData()) {
                AETemplateInfo info = new AETemplateInfo();
                info.setID(item.getId());
                info.setCategory(item.getCategory());
                info.setTitle(item.getTitle());
                info.setThumb(item.getThumb());
                info.setVideoUrl(item.getVideo());
                // asset2 wins whenever it is non-null, even if empty; asset is used only when
                // asset2 is null.
                info.setAsset(item.getAsset2() == null ? item.getAsset() : item.getAsset2());
                info.setUpdateTime(item.getUpdateTime());
                info.setmaximage(item.getMaxImage());
                info.setVideoBy(item.getVideoBy());
                activity.templates.add(info);
            }
        }
        // templateAdapter is called without a null check, so it must exist before any response
        // arrives; gridAdapter may still be null.
        activity.templateAdapter.notifyDataSetChanged();
        if (activity.gridAdapter != null) {
            activity.gridAdapter.setItems(activity.templates);
        }
        // Evaluated after the refill, so an empty or null answer shows the empty text.
        activity.notCreatedText.setVisibility(activity.templates.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
