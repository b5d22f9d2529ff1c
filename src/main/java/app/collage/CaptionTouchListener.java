/*
 * Turns drag and pinch gestures on the caption frame into changes to the editor's current caption,
 * and refreshes the caption after each change.
 */
package app.collage;

import android.graphics.PointF;

import com.dordavia.ui.CaptionDrawRect;

public class CaptionTouchListener implements CaptionDrawRect.CaptionTransformListener {
    public final CaptionEditActivity editor;

    public CaptionTouchListener(CaptionEditActivity captionEditor) {
        this.editor = captionEditor;
    }

    @Override
    public void onMove(final PointF last, final PointF now) {
        if (last != null && editor.currentItem != null) {
            // Screen deltas are divided by the editor's scale, so a 30-pixel drag with scaleX 1.5
            // moves the caption 20 units.
            final float tx = (now.x - last.x) / editor.scaleX;
            final float ty = (now.y - last.y) / editor.scaleY;
            editor.currentItem.caption.offSetCenter(tx, ty);
            editor.refreshCaption();
        }
    }

    @Override
    public void onScaleRotate(final float scaleOff, final float rotationOff) {
        /*
         * Record the latest caption changes
         */
        if (editor.currentItem != null) {
            /*
             * Rotation
             */
            if (Math.abs(rotationOff) != 0) {
                // The new angle is the current rotation minus the gesture offset.
                editor.currentItem.caption.rotateCaption(editor.currentItem.getRotation() - rotationOff);
                editor.refreshCaption();
            }

            /* Scale */
            if (scaleOff != 0) {
                // The would-be scale, current scale times one plus scaleOff, is clamped to
                // 0.8-10.8 only to drive the seek bar. Progress is (scale - 0.8) * 10, so 2.8
                // gives 20 and 10.8 gives 100. The caption itself receives the raw scaleOff.
                float offSet = editor.currentItem.getScale() * scaleOff + editor.currentItem.getScale();
                if (offSet <= 0.8f) {
                    offSet = 0.8f;
                } else if (offSet >= 10.8f) {
                    offSet = 10.8f;
                }
                editor.scaleSeekBar.setProgress((int) ((offSet - 0.8f) * 100f / 10.0f));
                editor.currentItem.caption.offSetScale(scaleOff);
                editor.refreshCaption();
            }
        }
    }

}
