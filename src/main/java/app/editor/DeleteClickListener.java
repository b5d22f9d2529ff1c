/*
 * Sizes both color pickers to the visible part of the frame, then asks for the soft keyboard on
 * editPic.
 */
package app.editor;

import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.base.lib.utils.InputUtls;
import com.dordavia.Text_Activity;
import com.valnotec.master.R;

/**
 * Sizes the color pickers to the visible frame, then shows the soft
 * keyboard for the text input after a short delay.
 */
public class DeleteClickListener implements Runnable {

    public final Text_Activity activity;

    public DeleteClickListener(Text_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        android.view.View frame = activity.findViewById(R.id.theFrame);
        // Fills the shared activity.bounds with the frame's visible rectangle in its own
        // coordinates; the pickers take its height, not the frame's full height.
        frame.getLocalVisibleRect(activity.bounds);
        int[] location = new int[2];
        frame.getLocationInWindow(location);
        // One LayoutParams object serves both pickers: the full display width from metrics by the
        // visible frame height.
        FrameLayout.LayoutParams colorPickerParams =
                new FrameLayout.LayoutParams(activity.metrics.widthPixels,
                        activity.bounds.height());
        activity.textColorPicker.setLayoutParams(colorPickerParams);
        activity.bgColorPicker.setLayoutParams(colorPickerParams);
        // The keyboard request is queued on editPic with a 200 ms delay instead of running inside
        // this call.
        activity.editPic.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputUtls.showInput(activity.editPic);
            }
        }, 200);
    }
}
