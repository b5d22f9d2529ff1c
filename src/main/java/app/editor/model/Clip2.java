package app.editor.model;

/**
 * One part of a sticker's timing (intro, repeating middle or outro) and its length in ms.
 */
public class Clip2 {

    /**
     * In ms; TimeUtil.findThumbnail sums these as the loop length.
     */
    public int length;

    public Clip2(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
