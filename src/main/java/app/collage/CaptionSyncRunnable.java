/*
 * Copies the settings of the caption being edited onto every other caption in the editor's list.
 * The editor's change flags decide which groups are copied: font, size and color, stroke,
 * bold/italic/shadow and spacing, scale, position, and animation. A caption that received any
 * change is re-applied, and its animation is rebuilt when animation or position changed.
 * Afterwards the flags are cleared and positionIndex is reset to -1, unless a font lookup failed,
 * and message 5694 is posted to the editor's handler.
 */
package app.collage;

import android.graphics.PointF;
import android.graphics.RectF;

import com.alvaza.exception.InvalidArgumentException;
import com.dordavia.model.WordInfo;
import com.valnotec.master.R;

import app.editor.model.MediaItem;

public class CaptionSyncRunnable implements Runnable {
    public final CaptionEditActivity editor;

    public CaptionSyncRunnable(CaptionEditActivity captionEditor) {
        editor = captionEditor;
    }

    @Override
    public void run() {
      /*
      * Sync to others.
      */
        WordInfo self = editor.currentItem;
        boolean change;
        boolean fontMissing = false;
        MediaItem item;
        int index;
        for (WordInfo other : editor.items) {
            // The caption being edited is skipped by matching its id, not by reference.
            if (other != null && other.id == self.id) {
                continue;
            }
            change = false;
            if (editor.fontChanged) {
                index = editor.fontList.indexOf(self.fontKey);
                // A font key absent from fontList gives a null item here. The break then stops
                // syncing every later caption in the list, while captions already visited keep
                // what they received.
                item = editor.fontList.getItem(index);
                if (item != null) {
                    other.setTypeface(item.path);
                    editor.applyFontItem(item, other);
                    change = true;
                } else {
                    // leave the change flags set
                    fontMissing = true;
                    break;
                }
            }
            if (editor.styleChanged) {
                // The size is written both to the field and through the setter.
                other.setFontSize(other.fontSize = self.fontSize);
                other.setColor(self.color);
                change = true;
            }

            /*
             * Stroke
             */
            if (editor.strokeChanged) {
                other.setShadowColor(self.caption.getShadowColor());
                other.strokeAlpha = self.strokeAlpha;
                // The fractional stroke alpha is scaled to 0-255 and truncated, so 0.5 becomes
                // 127.
                other.caption.setTextStrokeAlpha((int) (other.strokeAlpha * 255));
                // Stroke is switched on for each other caption whenever the stroke changed,
                // whatever the stroke state of the edited caption.
                other.strokeEnabled = true;
                other.setStrokeColor(self.strokeColor);
                change = true;
            }

            /*
             * Bold, Italic, Shadow
             */
            if (editor.textStyleChanged) {
                other.bold = self.bold;
                other.caption.setBold(other.bold);

                other.italic = self.italic;
                other.caption.setItalic(other.italic);

                other.shadow = self.shadow;
                other.caption.setShadow(other.shadow);

                other.setSpacing(self.getSpacing());
                change = true;
            }

            /*
             * Scale
             */
            if (editor.scaleChanged) {
                other.setScale(self.getScale());
                change = true;
            }

            /*
             * Position
             */
            if (editor.positionChanged && editor.positionIndex != -1) {
                //move
                RectF childFrame = other.caption.getCaptionDisplayRectF();
                // The new center comes from this caption's own frame and the shared positionIndex.
                // A value of -1 means no position was chosen, so the branch is skipped.
                PointF position = editor.layoutHelper.computeCenter(childFrame, editor.positionIndex);
                other.caption.setCenter(position);
                change = true;
            }
            if (change) try {
                // The argument is false when animation or position changed, because the branches
                // below rebuild the animation and call updateCaption themselves.
                other.caption.apply(!(editor.animChanged || editor.positionChanged));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            if (editor.animChanged) {
                // With no animation view selected, R.id.anim_none is used both to build the
                // animation and as its stored id.
                other.setAnimation(editor.animationPicker.createAnimation(other.caption.getCaptionDisplayRectF(), editor.animationPicker.selectedView != null ? editor.animationPicker.selectedView.getId() : R.id.anim_none),
                        editor.animationPicker.selectedView != null ? editor.animationPicker.selectedView.getId() : R.id.anim_none);
                other.caption.updateCaption(editor.virtualVideo);
            }else if (editor.positionChanged){
                // A position change on its own keeps each caption's animation index and rebuilds
                // that animation against the moved frame.
                index = other.animationIndex;
                other.setAnimation(editor.animationPicker.createAnimation(other.caption.getCaptionDisplayRectF(), index),
                        index);
                other.caption.updateCaption(editor.virtualVideo);
            }
        }

        if (!fontMissing) {
            // On a missing font the flags stay set, so a later run still sees every pending
            // change.
            editor.fontChanged = editor.animChanged = editor.styleChanged = editor.strokeChanged = editor.textStyleChanged
                    = editor.scaleChanged = editor.positionChanged = false;
            editor.positionIndex = -1;
        }
        // Removing before sending leaves at most one 5694 message queued.
        editor.handler.removeMessages(5694);
        editor.handler.sendEmptyMessage(5694);
    }

}
