/*
 * Save click for toning that hands its panel to the static ToningPanel.save; the clicked view is
 * not used.
 */
package app.collage;

import android.view.View;

/**
 * 调色的保存事件
 */
public class ToningSaveListener implements View.OnClickListener {

    private final ToningPanel toningPanel;

    public ToningSaveListener(ToningPanel toningPanel) {
        super();
        this.toningPanel = toningPanel;
    }

    @Override
    public void onClick(View v) {
        ToningPanel.save(this.toningPanel);
    }
}
