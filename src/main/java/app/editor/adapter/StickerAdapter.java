package app.editor.adapter;

import com.dordavia.model.StickerInfo;

import app.gallery.picker.OverlayAdapter;

/**
 * The sticker editor's list of the stickers placed, each shown by its sticker's name.
 */
public class StickerAdapter extends OverlayAdapter<StickerInfo> {

    @Override
    public int startOf(StickerInfo item) {
        // The span comes straight from StickerInfo; OverlayAdapter reads start, end and label
        // through these three methods.
        return item.start;
    }

    @Override
    public int endOf(StickerInfo item) {
        return item.end;
    }

    @Override
    public String labelOf(StickerInfo item) {
        return item.name;
    }
}
