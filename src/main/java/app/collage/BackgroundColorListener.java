/*
 * Maps the checked background radio button to a value, pushes it to the edit host and to
 * BackgroundState.applyColor, then resets the color picker. The blur button passes
 * VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR along the same path as the black and white colors.
 */
package app.collage;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvaza.models.VisualFilterConfig;
import com.dordavia.ui.ColorPicker;
import com.valnotec.master.R;

import app.editor.media.CollageUtils;

public class BackgroundColorListener implements RadioGroup.OnCheckedChangeListener {
    public final BackgroundState owner;

    public BackgroundColorListener(BackgroundState owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) CollageUtils.findView(group, checkedId);
        // Acts only when the id resolves to a button that is actually checked.
        if (rb != null && rb.isChecked()) {
            int color;
            if (checkedId == R.id.rbBgBlur) {
                color = VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR;
            } else if (checkedId == R.id.rbBgBlack) {
                color = Color.BLACK;
            } else if (checkedId == R.id.rbBgWhite) {
                color = Color.WHITE;
            } else {
                color = Color.RED;
            }

            // Color.RED marks an unmatched id. Such a button applies nothing but still resets the
            // picker below.
            if (Color.RED != color) {
                owner.editHost.setBackgroundColor(color);
                BackgroundState.applyColor(owner, color);
            }
            // For every handled button, the picker's position is set to -1 and the picker is
            // redrawn.
            ColorPicker picker = owner.colorPicker;
            picker.position = -1;
            picker.invalidate();
        }
    }
}
