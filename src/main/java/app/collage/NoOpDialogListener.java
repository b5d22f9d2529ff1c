/*
 * Dialog button listener whose click does nothing; the StickerController passed to the constructor
 * is neither used nor stored.
 */
package app.collage;

import android.content.DialogInterface;

/*
 * 没有点击事件的监听
 */
public class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(StickerController stickerController) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
