package app.editor.adapter;

import com.dordavia.model.WordInfo;

import app.gallery.picker.OverlayAdapter;

/**
 * The caption editor's list of captions, each shown by its text.
 */
public class SubtitleAdapter extends OverlayAdapter<WordInfo> {

    @Override
    public int startOf(WordInfo item) {
        // The span comes straight from WordInfo's getters; OverlayAdapter uses start, end and
        // label only.
        return item.getStart();
    }

    @Override
    public int endOf(WordInfo item) {
        return item.getEnd();
    }

    @Override
    public String labelOf(WordInfo item) {
        return item.text;
    }
}
