// Stand-in for DuoNavigationDrawer's menu view (not served here): a vertical list of the menu
// rows the layout puts in it.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DuoMenuView extends LinearLayout {
    public DuoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
