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
        if (paintView.k.size() > 0) {
            PaintView.a_2 stroke = paintView.k.remove(paintView.k.size() - 1);
            stroke.a.reset();
            stroke.b.reset();
            paintView.invalidate();
        }
    }
}
