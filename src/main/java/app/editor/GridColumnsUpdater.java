/*
 * Lays the font grid out in two rows by giving it one column for every two fonts, each column half
 * the screen wide. The grid's width is set to span all the columns, with no stretching.
 */
package app.editor;

import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alvaza.base.lib.utils.CoreUtils;

/**
 * Updates grid column configuration based on font count
 */
public class GridColumnsUpdater implements Runnable {
    public final FontGridController controller;

    public GridColumnsUpdater(FontGridController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        DisplayMetrics metrics = CoreUtils.getMetrics();
        int fontCount = controller.adapter.getCount();
        // evenCount holds the remainder, which is 1 for an odd count and rounds the column count
        // up.
        int evenCount = fontCount % 2;
        int columnCount = fontCount / 2;

        if (evenCount != 0) {
            columnCount++;
        }

        int columnWidth = metrics.widthPixels / 2;
        // Example: 7 fonts on a 1080 px screen gives 3 + 1 = 4 columns of 540 px, so the grid is
        // 2160 px wide.
        int totalWidth = columnCount * columnWidth;

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        controller.gridView.setLayoutParams(layoutParams);
        controller.gridView.setColumnWidth(columnWidth);
        controller.gridView.setStretchMode(GridView.NO_STRETCH);
        controller.gridView.setNumColumns(columnCount);
    }
}
