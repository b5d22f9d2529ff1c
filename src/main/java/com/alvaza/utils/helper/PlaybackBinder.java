package com.alvaza.utils.helper;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.internal.editor.modal.CustomDrawM;

/**
 * Ties a project's custom draw layer to the view that plays it, so custom draw objects can reach
 * the playback (position, redraw).
 */
public class PlaybackBinder {
    public final VirtualVideo virtualVideo;
    public VirtualVideoView view;
    public CustomDrawM customDraw;

    /**
     * The view and custom draw are bound later. Until then the position reads 0 and refresh does
     * nothing.
     */
    public PlaybackBinder(VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
    }

    public void bindView(VirtualVideoView view) {
        this.view = view;
    }

    public void bindCustomDraw(CustomDrawM customDraw) {
        this.customDraw = customDraw;
    }

    public float getCurrentPosition() {
        return view == null ? 0 : view.getCurrentPosition();
    }

    public void refresh() {
        if (view != null) {
            view.refresh();
        }
    }
}
