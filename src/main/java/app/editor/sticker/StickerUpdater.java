package app.editor.sticker;

import android.content.Context;
import android.graphics.RectF;

import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.model.StickerInfo;

import java.util.ArrayList;

/**
 * Fits the stickers to a new preview size: each keeps its centre and its shape, and is scaled by
 * how much the preview shrank or grew, then its frames get the new rect.
 */
public class StickerUpdater {

    private final ArrayList<StickerInfo> stickers;
    private final int width;
    private final int height;

    public StickerUpdater(Context context, ArrayList<StickerInfo> stickers, int width, int height) {
        this.stickers = stickers;
        this.width = width;
        this.height = height;
    }

    /** Updates every sticker, then runs done when it is not null. */
    public void update(Runnable done) {
        // With no stickers or a zero target size nothing is changed, but done still runs.
        if (stickers != null && width > 0 && height > 0) {
            for (StickerInfo sticker : stickers) {
                if (sticker.parentWidth > 0 && sticker.parentHeight > 0
                        && (sticker.parentWidth != width || sticker.parentHeight != height)) {
                    RectF old = sticker.rect;
                    // The rect is scaled as a fraction of its parent, so one uniform factor keeps
                    // its shape. Example: a 1000x500 parent becoming 500x500 gives scale min(0.5,
                    // 1) = 0.5.
                    float scale = Math.min(width / (float) sticker.parentWidth, height / (float) sticker.parentHeight);
                    // Continuing the example, a rect 0.2 wide and 0.2 high becomes 0.2 wide and
                    // 0.1 high. In pixels that is 200x100 becoming 100x50.
                    float halfWidth = old.width() * sticker.parentWidth * scale / width / 2;
                    float halfHeight = old.height() * sticker.parentHeight * scale / height / 2;
                    sticker.rect = new RectF(old.centerX() - halfWidth, old.centerY() - halfHeight,
                            old.centerX() + halfWidth, old.centerY() + halfHeight);
                }
                // The parent size is recorded even when the rect was left as it was, for example
                // when the old parent size was zero.
                sticker.parentWidth = width;
                sticker.parentHeight = height;
                for (CaptionLiteObject caption : sticker.captions) {
                    // Each caption gets its own copy, so it never shares the sticker's rect
                    // object.
                    caption.setShowRectF(new RectF(sticker.rect));
                }
            }
        }
        if (done != null) {
            done.run();
        }
    }
}
