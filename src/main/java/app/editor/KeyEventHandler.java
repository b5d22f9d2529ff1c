package app.editor;

import android.view.KeyEvent;
import android.view.View;

import com.dordavia.Text_Activity;

/**
 * Keys on the text board: Enter is refused once the text holds six lines, the most that fit
 * (the text size is chosen so one line takes a sixth of the board's height).
 */
public class KeyEventHandler implements View.OnKeyListener {
    public final Text_Activity activity;

    public KeyEventHandler(Text_Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Returning true consumes Enter. With five lines already, 5 + 1 >= 6 blocks another
            // line; other keys go on to the view.
            return activity.editPic.lines.size() + 1 >= 6;
        }
        return false;
    }
}
