/*
 * Undoes the last paint stroke: it removes the newest stroke from the list, resets that stroke's
 * path and paint, and invalidates the view so it redraws without it. With no strokes, nothing
 * happens.
 */
package app.collage;

import android.view.View;

import com.dordavia.ui.PaintView;

public class UndoClickListener implements View.OnClickListener {
    public final CancelDialogOwner owner;

    public UndoClickListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PaintView paintView = owner.paintView;
        if (paintView.strokes.size() > 0) {
            PaintView.Stroke stroke = paintView.strokes.remove(paintView.strokes.size() - 1);
            stroke.path.reset();
            stroke.paint.reset();
            paintView.invalidate();
        }
    }
}
