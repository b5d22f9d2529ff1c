/*
 * Dialog button handler for toning: whichever button is pressed, it applies the panel's toning,
 * then checks the original button and unchecks the toned one, both static fields of
 * Toning_Activity.
 */
package app.collage;

import android.content.DialogInterface;

import com.dordavia.Toning_Activity;

/**
 * 调色对话框按钮的点击事件
 */
public class ToningChoiceListener implements DialogInterface.OnClickListener {

    private final ToningPanel toningPanel;

    public ToningChoiceListener(ToningPanel toningPanel) {
        super();
        this.toningPanel = toningPanel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.toningPanel.apply();

        Toning_Activity.originalButton.setChecked(true);
        Toning_Activity.tonedButton.setChecked(false);
    }
}
