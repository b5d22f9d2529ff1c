/*
 * Holds every style setting of one caption in public fields and draws it as an Android view sized
 * to its content. Changes that can alter the content size (text, font, bold, italic, scale,
 * center, frame data) go through relayout(), which places the view so the scaled content is
 * centred on center. Colour, alpha, stroke, shadow and alignment changes only redraw. Drawing
 * scales the canvas, paints the frame bitmap, then the text centred over it with an optional black
 * stroke underneath. save() renders the same drawing at the laid-out size, picking layers by
 * saveState.
 */
package com.alvaza.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.caption.FrameInfo;
import com.alvaza.models.caption.TimeArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-screen editor of a styled caption: its text (font, colour, alpha, stroke, shadow, bold,
 * italic, alignment) over an optional frame image, centred at a point of the parent, scaled and
 * rotated. It lays itself out around the centre; save() writes the background or the text layer
 * as a PNG.
 */
public class RenderConfig extends View {
    public int id;
    public CharSequence text = "";
    public int textColor;
    public String fontFilePath;
    public float styleFactor;
    public Point parentSize;
    public Point center;
    public int fontSize;
    public int shadowColor;
    public String firstFramePath;
    public int frameOffset;
    public RectF frameRect;
    public boolean stretch;
    public boolean stretchAllowed;
    public SparseArray<FrameInfo> frames;
    public ArrayList<TimeArray> timeArrays;
    public CaptionObject.CaptionType captionType;
    public PointF normalizedCenter;
    public RectF stretchRect;
    public Layout.Alignment alignment;
    public Rect pixelRect;
    /**
     * 0 or less draws the text fully opaque; values above 255 are clamped to 255.
     */
    public int textAlpha;
    public int strokeAlpha;
    public float strokeWidth;
    public boolean bold;
    public boolean italic;
    public boolean shadow;
    /**
     * Multiplies the content size in relayout and the canvas in draw; offsetScale never lets it
     * drop below 0.1, but setScale takes any value.
     */
    public float scale = 1f;
    /**
     * Degrees, applied as the view's rotation about its centre and used by getListPoint; it does
     * not change the laid-out bounds.
     */
    public float rotation;
    /**
     * Null means save() writes both the frame image and the text.
     */
    public SaveState saveState;
    /**
     * While set, its size is the content size and the text is centred over it.
     */
    public Bitmap frameBitmap;

    public RenderConfig(Context context, int id, String text, int textColor, String fontFilePath,
                        float styleFactor, Point parentSize, Point center, int fontSize, int shadowColor,
                        String firstFramePath, int frameOffset, RectF frameRect, boolean stretch,
                        boolean stretchAllowed, SparseArray<FrameInfo> frames, ArrayList<TimeArray> timeArrays,
                        CaptionObject.CaptionType captionType, PointF normalizedCenter, RectF stretchRect,
                        Layout.Alignment alignment, Rect pixelRect, int textAlpha, int strokeAlpha,
                        float strokeWidth, boolean bold, boolean italic, boolean shadow) {
        super(context);
        this.id = id;
        // Null text is stored as empty so draw's length check never meets null.
        this.text = text == null ? "" : text;
        this.textColor = textColor;
        this.fontFilePath = fontFilePath;
        this.parentSize = parentSize;
        this.center = center;
        this.fontSize = fontSize;
        this.shadowColor = shadowColor;
        this.firstFramePath = firstFramePath;
        this.captionType = captionType;
        this.alignment = alignment;
        this.textAlpha = textAlpha;
        this.strokeAlpha = strokeAlpha;
        this.strokeWidth = strokeWidth;
        this.bold = bold;
        this.italic = italic;
        this.shadow = shadow;
        // Called last because it ends in relayout(), which measures the text with the fields set
        // above.
        setFrameParams(frameOffset, frameRect, frames, timeArrays, stretch, stretchAllowed, normalizedCenter,
                stretchRect, pixelRect, styleFactor);
    }

    public void setFrameParams(int frameOffset, RectF frameRect, SparseArray<FrameInfo> frames,
                               ArrayList<TimeArray> timeArrays, boolean stretch, boolean stretchAllowed,
                               PointF normalizedCenter, RectF stretchRect, Rect pixelRect, float styleFactor) {
        this.frameOffset = frameOffset;
        this.frameRect = frameRect;
        this.frames = frames;
        this.timeArrays = timeArrays;
        this.stretch = stretch;
        this.stretchAllowed = stretchAllowed;
        this.normalizedCenter = normalizedCenter;
        this.stretchRect = stretchRect;
        this.pixelRect = pixelRect;
        this.styleFactor = styleFactor;
        // Decoded only while no bitmap is held, so later calls keep the first image; an empty or
        // missing path leaves the caption text-only.
        if (frameBitmap == null && !TextUtils.isEmpty(firstFramePath) && new File(firstFramePath).exists()) {
            frameBitmap = BitmapFactory.decodeFile(firstFramePath);
        }
        relayout();
    }

    public TextPaint textPaint() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A size below 1 is raised to 1.
        paint.setTextSize(Math.max(1, fontSize));
        paint.setColor(textColor);
        // Example: textAlpha 0 gives 255, 300 gives 255, 128 stays 128.
        paint.setAlpha(textAlpha <= 0 ? 255 : Math.min(255, textAlpha));
        Typeface face = Typeface.DEFAULT;
        // A font file that does not exist falls back to the default typeface.
        if (!TextUtils.isEmpty(fontFilePath) && new File(fontFilePath).exists()) {
            face = Typeface.createFromFile(fontFilePath);
        }
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(face, style));
        if (shadow) {
            paint.setShadowLayer(4, 2, 2, shadowColor);
        }
        return paint;
    }

    public StaticLayout textLayout(TextPaint paint) {
        // The width is the widest line rounded up, so lines break only at explicit line breaks;
        // empty text measures 0 and the width is raised to 1.
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        return new StaticLayout(text, paint, Math.max(1, width),
                alignment == null ? Layout.Alignment.ALIGN_CENTER : alignment, 1f, 0f, false);
    }

    /**
     * The caption's unscaled size: the frame image, or the text when there is none.
     */
    public Point contentSize() {
        // The text does not enlarge the caption while a frame image is set.
        if (frameBitmap != null) {
            return new Point(frameBitmap.getWidth(), frameBitmap.getHeight());
        }
        StaticLayout layout = textLayout(textPaint());
        return new Point(layout.getWidth(), layout.getHeight());
    }

    public void relayout() {
        Point size = contentSize();
        // Example: content 100 x 50, scale 1.5, center (300, 200) gives w 150, h 75 and bounds
        // (225, 163)-(375, 238); integer halving puts the odd pixel below the centre.
        int w = Math.max(1, Math.round(size.x * scale));
        int h = Math.max(1, Math.round(size.y * scale));
        // Without a center the caption is centred on the parent's origin.
        int cx = center == null ? 0 : center.x;
        int cy = center == null ? 0 : center.y;
        // Right and bottom are computed as left plus size, so the view keeps exactly w x h.
        layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        setRotation(rotation);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, true, true);
    }

    public void draw(Canvas canvas, boolean background, boolean withText) {
        canvas.save();
        // Content is drawn in unscaled units; this scale makes it fill a view laid out at scale
        // times the content size.
        canvas.scale(scale, scale);
        if (background && frameBitmap != null) {
            canvas.drawBitmap(frameBitmap, 0, 0, null);
        }
        if (withText && text.length() > 0) {
            TextPaint paint = textPaint();
            StaticLayout layout = textLayout(paint);
            Point size = contentSize();
            // Centres the text block over the content. Example: a 200 x 100 frame and a 120 x 40
            // layout shift it by (40, 30); without a frame the shift is 0.
            canvas.translate((size.x - layout.getWidth()) / 2f, (size.y - layout.getHeight()) / 2f);
            if (strokeWidth > 0) {
                // The stroke copy keeps the fill paint's font, size and shadow and is drawn first,
                // so the fill is painted over the inner part of the outline.
                TextPaint stroke = new TextPaint(paint);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(strokeWidth);
                stroke.setColor(Color.BLACK);
                // Same clamping as textAlpha: 0 or less means opaque.
                stroke.setAlpha(strokeAlpha <= 0 ? 255 : Math.min(255, strokeAlpha));
                textLayout(stroke).draw(canvas);
            }
            layout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Writes the layer of the current save state (background or text; both when none is set) at
     * the caption's laid-out size as a PNG at path.
     */
    public boolean save(String path) {
        // The bitmap matches the laid-out, already scaled size, at least 1 x 1; draw's scale maps
        // the content onto it.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        // STATE_SAVE_TEXT drops the background, STATE_SAVE_BG drops the text, null keeps both.
        draw(new Canvas(bitmap), saveState != SaveState.STATE_SAVE_TEXT, saveState != SaveState.STATE_SAVE_BG);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Returns false when the file cannot be opened; the bitmap is recycled and the stream
            // closed on every path.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setSaveState(SaveState state) {
        saveState = state;
    }

    public void setCharSequence(CharSequence text) {
        this.text = text == null ? "" : text;
        relayout();
    }

    public void setString(String text) {
        setCharSequence(text);
    }

    public CharSequence getCaptionText() {
        return text;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        // Only redraws: the layout width equals the widest line, so alignment moves shorter lines
        // but not the content size.
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        relayout();
    }

    public float getScale() {
        return scale;
    }

    public void offsetScale(float offset) {
        // Example: scale 0.15 with offset -0.1 would give 0.05 and is held at 0.1.
        setScale(Math.max(0.1f, scale + offset));
    }

    public void setCenter(Point center) {
        // Copies the point, so offsetCenter then moves this copy; a point given to the constructor
        // is stored as the same object.
        this.center = new Point(center);
        relayout();
    }

    public void offsetCenter(int dx, int dy) {
        // Moves the stored point in place, then places the view again.
        center.offset(dx, dy);
        relayout();
    }

    public void rotateCaption(float degrees) {
        // Only sets the view rotation; the laid-out bounds stay unrotated.
        rotation = degrees;
        setRotation(degrees);
    }

    /**
     * The four corners of the caption after scale and rotation, in parent pixels.
     */
    public List<PointF> getListPoint() {
        List<PointF> points = new ArrayList<>();
        // Centre and half sizes come from the unrotated layout; each corner is then rotated about
        // that centre.
        float cx = (getLeft() + getRight()) / 2f;
        float cy = (getTop() + getBottom()) / 2f;
        float hw = getWidth() / 2f;
        float hh = getHeight() / 2f;
        double rad = Math.toRadians(rotation);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        // Top-left, top-right, bottom-right, bottom-left before rotation. Example at 90 degrees:
        // (-hw, -hh) maps to (cx + hh, cy - hw).
        float[][] corners = {{-hw, -hh}, {hw, -hh}, {hw, hh}, {-hw, hh}};
        for (float[] c : corners) {
            points.add(new PointF(cx + c[0] * cos - c[1] * sin, cy + c[0] * sin + c[1] * cos));
        }
        return points;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String path) {
        // Font, bold and italic change the measured text size, so these relayout rather than only
        // redraw.
        fontFilePath = path;
        relayout();
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        relayout();
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        relayout();
    }

    public void setTextColorAlpha(int alpha) {
        textAlpha = alpha;
        invalidate();
    }

    public void setTextStrokeAlpha(int alpha) {
        strokeAlpha = alpha;
        invalidate();
    }

    public void setTextStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void release() {
        // Afterwards contentSize uses the text size once relayout runs, and a later setFrameParams
        // decodes firstFramePath again.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
    }

    public enum SaveState {
        STATE_SAVE_BG,
        STATE_SAVE_TEXT
    }

    /**
     * What a caption frame is drawn for: the preview or the saved background.
     */
    public enum Stage {
        STATE_PREVIEW,
        STATE_SAVE_BG
    }
}
