package app.collage;

import com.dordavia.ui.ColorPicker;

/**
 * The colour picked in the graffiti editor is the colour of the next stroke.
 */
public class ColorPickListener implements ColorPicker.ColorChangeListener {
    public final CancelDialogOwner owner;

    public ColorPickListener(CancelDialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onColorChanged(int color, int pos) {
        // Strokes already drawn keep their colour; only the next stroke takes this one.
        owner.paintView.strokeColor = color;
    }
}
