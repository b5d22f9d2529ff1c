/*
 * Base for image objects whose content a subclass draws on a Canvas instead of loading it from
 * media. The timed constructor gives the object a 1×1 source holding its own id, plus a duration,
 * no layout, static animation and the main-video flag. applyOutputRectangle then stretches the
 * object over the whole view. onDraw turns a microsecond time into the float passed to draw.
 */
package com.alvaza.internal.editor.modal;

import android.graphics.Rect;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.EnhanceVideoEditor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class CustomDrawM extends ImageObject {
    public final float timeUnit = 100000000.0f;

    public CustomDrawM() {

    }

    public CustomDrawM(int time) {
        // The id is written as four little-endian bytes and passed through super, because this
        // class's own setMediaSourceBytes throws.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).rewind();
        buffer.putInt(getId());
        super.setMediaSourceBytes(buffer.array(), 1, 1);
        setIntrinsicDuration(time);
        setLayoutMode(MEDIA_LAYOUT_MODE_NONE);
        setAnimationType(AnimationType.STATIC);
        enableMainMedia(true);
    }

    @Override
    public void applyOutputRectangle(int viwWidth, int viewHeight, EnhanceVideoEditor editor) {
        super.applyOutputRectangle(viwWidth, viewHeight, editor);
        setWidth(viwWidth);
        setHeight(viewHeight);
        setShowRectangle(new Rect(0, 0, viwWidth, viewHeight));
    }

    public abstract void draw(Canvas canvas, float progress);

    public final void onDraw(Canvas canvas, int timeUs) {
        // For example, timeUs 50,000,000 divided by 100,000,000 gives 0.5.
        draw(canvas, timeUs / timeUnit);
    }

    public void enableMainMedia(boolean enable) {
        if (enable) {
            appendFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
        } else {
            removeFlag(EP_FLAG_APPLIED_BY_MAIN_VIDEO);
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    @Override
    public final CustomDrawM setMediaSourceBytes(byte[] buffer, int width, int height) {
        // Any caller that tries to replace the source gets an IllegalAccessError; only the
        // constructor writes the source, going through super.
        throw new IllegalAccessError("Unsupport method `setMediaSourceBytes`");
    }

    @Override
    public int getMediaObjectType() {
        setId(hashCode());
        return MO_TYPE_CUSTOM_DRAW;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            recycle();
        } finally {
            super.finalize();
        }
    }
}
