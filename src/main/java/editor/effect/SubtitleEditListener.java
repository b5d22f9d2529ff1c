/*
 * Bridges graffiti edits to the preview. The graffiti editor reports each added or removed caption
 * object, which is then written into or deleted from the host's virtual video.
 */
package editor.effect;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.demo.Video_Effect_Filter_Activity;

import app.collage.CancelDialogOwner;

public class SubtitleEditListener
        implements CancelDialogOwner.EditListener {
    /** 宿主 */
    public final Video_Effect_Filter_Activity host;

    /**
     * 构造方法.
     * @param activity 宿主
     */
    public SubtitleEditListener(Video_Effect_Filter_Activity activity) {
        host = activity;
    }

    /**
     * 更新涂鸦回调方法.
     * @param captionLiteObject 文字
     */
    @Override
    public void onGraffitiAdded(final CaptionLiteObject captionLiteObject) {
        // The video view is refreshed only after the virtual video has changed, and the removal
        // handler keeps the same order.
        host.virtualVideo.updateSubtitleObject(captionLiteObject);
        host.videoView.refresh();
    }

    /**
     * 删除涂鸦回调方法.
     * @param captionLiteObject 文字
     */
    @Override
    public void onGraffitiRemoved(final CaptionLiteObject captionLiteObject) {
        host.virtualVideo.deleteSubtitleObject(captionLiteObject);
        host.videoView.refresh();
    }
}
