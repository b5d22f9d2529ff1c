/*
 * Save click on the zoom-out panel: the fragment's zoom-out setting is applied through
 * ZoomOutFragment.applyZoomOut before the host's onSure confirms.
 */
package app.collage;

import android.view.View;

public class SaveClickListener2 implements View.OnClickListener {
    public final ZoomOutFragment fragment;

    public SaveClickListener2(ZoomOutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ZoomOutFragment.applyZoomOut(fragment);
        fragment.host.onSure();
    }
}
