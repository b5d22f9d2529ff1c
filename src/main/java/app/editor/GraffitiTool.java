/*
 * Keeps the video's caption objects in step with the editing layer and redraws the preview after
 * each change.
 */
package app.editor;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.VideoMaker_Activity;

import app.collage.CancelDialogOwner;

/**
 * Applies caption object edits to the video and refreshes the preview.
 */
public class GraffitiTool implements CancelDialogOwner.EditListener {

    public final VideoMaker_Activity activity;

    public GraffitiTool(VideoMaker_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGraffitiAdded(CaptionLiteObject lite) {
        // Added objects are passed to updateSubtitleObject, and the preview is then refreshed so
        // it shows them.
        activity.mainVideo.updateSubtitleObject(lite);
        activity.previewView.refresh();
    }

    @Override
    public void onGraffitiRemoved(CaptionLiteObject lite) {
        // Removal deletes the object from mainVideo before the refresh, so the preview no longer
        // draws it.
        activity.mainVideo.deleteSubtitleObject(lite);
        activity.previewView.refresh();
    }
}
