/*
 * Apply button of the caption editor: it moves the current caption to wordStart and sets its size,
 * then seeks the host to that start and updates the size bar.
 */
package app.collage;

import android.view.View;

import com.dordavia.model.WordInfo;

import app.editor.media.CollageUtils;

/**
 * 应用字幕设置的点击事件
 */
public class WordApplyListener implements View.OnClickListener {

    private final CaptionEditActivity wordEditor;

    public WordApplyListener(CaptionEditActivity wordEditor) {
        super();
        this.wordEditor = wordEditor;
    }

    @Override
    public void onClick(View v) {
        if (this.wordEditor.currentItem != null) {
           WordInfo info = this.wordEditor.currentItem;
           // The assignment stores wordStart in info.w and passes the same value to moveTo.
           info.moveTo(info.w = this.wordEditor.wordStart);
           this.wordEditor.currentItem.setSize(this.wordEditor.wordSize);
        }

       this.wordEditor.host.seekTo(CollageUtils.secondsToMs(this.wordEditor.wordStart));
       // The size is multiplied by 100 and truncated toward zero, so 0.755 gives 75; this and the
       // seek run even when there is no current item.
       this.wordEditor.sizeBar.setProgress((int) (this.wordEditor.wordSize * 100.0F));
    }
}
