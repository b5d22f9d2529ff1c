/*
 * Selects the holder's item in its HorizontalListViewFresco on click, dropping any click that
 * comes under 10 ms after the last accepted one while throttleEnabled is set.
 */
package e.m.exportui;

import android.view.View;

import com.dordavia.ui.HorizontalListViewFresco;

public class ThrottledClickListener implements View.OnClickListener {
    public final HorizontalListViewFresco.ItemHolder owner;

    public ThrottledClickListener(HorizontalListViewFresco.ItemHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HorizontalListViewFresco context = owner.listView;
        if (context.throttleEnabled) {
            long cur = System.currentTimeMillis();
            // ignore clicks that follow the previous one within 10 ms
            if (0 < (cur - context.lastClickTime) && (cur - context.lastClickTime) < 10L) {
                return;
            }
            // Only accepted clicks move lastClickTime; a zero or negative gap is accepted.
            context.lastClickTime = cur;
        }
        context.select(owner.item, true);
    }
}
