package app.collage;

import com.dordavia.model.ICommon;
import com.dordavia.model.StickerInfo;

import java.util.ArrayList;

import app.editor.adapter.StickerAdapter;
import app.main.media.CollageProject;

/**
 * Base of the sticker editor: the stickers placed (items) and those applied to the project
 * (selected).
 */
public abstract class StickerManager extends RecognizePresenter<StickerInfo, StickerAdapter, CollageProject.MusicLoadCancel> {
    /**
     * Callers change this list's contents but never replace it. It holds ICommon, not only
     * StickerInfo.
     */
    public final ArrayList<ICommon> selected = new ArrayList<>();
}
