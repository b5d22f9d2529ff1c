/*
 * Layout listener that keeps the caption editor's wordLabel horizontally aligned with the seek bar
 * thumb on every global layout pass.
 */
package app.collage;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

/**
 * 让字幕标签跟随进度条滑块位置
 */
public class SeekBarAlignListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final CaptionEditActivity wordEditor;
    private final SeekBar seekBar;

    public SeekBarAlignListener(CaptionEditActivity wordEditor, SeekBar seekBar) {
        this.wordEditor = wordEditor;
        this.seekBar = seekBar;
    }

    @Override
    public void onGlobalLayout() {
        Rect first = this.seekBar.getProgressDrawable().getBounds();
        Rect second = this.seekBar.getThumb().getBounds();
        // The offset is the thumb's left edge minus half the progress drawable's width, in integer
        // pixels: a thumb at 200 and a drawable 600 wide give 200 - 300 = -100.
        this.wordEditor.wordLabel
                .setTranslationX( second.left - first.width() / 2);
    }
}
