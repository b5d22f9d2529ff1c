package app.main.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnotec.master.AEListActivity;

/**
 * A failed template list request: the progress goes away and the "try again" panel shows.
 */
public class ErrorListener implements Response.ErrorListener {

    public final AEListActivity activity;

    public ErrorListener(AEListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both changes happen together, so after a failure the screen never shows neither the
        // progress nor the retry panel.
        activity.progressBar.setVisibility(View.GONE);
        activity.networkCheckLayout.setVisibility(View.VISIBLE);
    }
}
