/*
 * Renders a Fresco drawee as a circle or a full-view rectangle filled through a bitmap shader,
 * with an optional centred loading drawable and a check mark or prompt dot. Image setters and each
 * draw convert the current drawable into the bitmap field with drawableToBitmap. updateShader
 * wraps that bitmap in a clamped BitmapShader, scales it from the bitmap's own pixel size to cover
 * the view's inset area, and stores the circle radius. onDraw paints a centred circle of that
 * radius when circleShape is set and the whole view otherwise. Shader work asked for during the
 * superclass constructor is deferred through initialized and pendingUpdate and replayed at the end
 * of this constructor.
 */
package com.dordavia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valnotec.master.R;

import app.main.listeners.StyleableAttrs;

/**
 * 圆形的自定义控件，可显示加载动画
 */

public class CircleAnimationView extends SimpleDraweeView {

    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    public BitmapShader shader;
    public int viewWidth;
    public int viewHeight;
    public final RectF insetRect = new RectF();
    public final RectF viewRect = new RectF();
    public final Matrix matrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public Bitmap bitmap;
    /**
     * Half the smaller side of insetRect, set by updateShader. It stays 0 until updateShader has
     * run with a bitmap, so onDraw's circle is empty before then.
     */
    public float radius;
    public boolean loadingEnabled = false;
    public boolean overlayEnabled = false;
    /**
     * true draws a circle of radius; false fills the whole view with the shader.
     */
    public boolean circleShape = true;
    public int loadingLevel = 0;
    public Drawable loadingDrawable;
    /**
     * Pixel size of converted bitmaps, of the loading area and of the check mark area, read from
     * the dimen_40 resource.
     */
    public int drawableWidth;
    public int drawableHeight;

    public CircleAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Overridden setters can run inside this call before field initializers do; updateShader
        // then only sets pendingUpdate, which survives because it has no initializer.
        super(context, attrs, defStyleAttr);

        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CircleAnimationView, defStyleAttr, 0);

        borderWidth = 0;
        borderColor = Color.BLACK;
        // Index 0 of the styled attributes gives the optional loading drawable; the array is
        // unusable after recycle.
        loadingDrawable = a.getDrawable(0);
        a.recycle();

        drawableWidth = (int) this.getResources().getDimension(R.dimen.dimen_40);
        drawableHeight = (int) this.getResources().getDimension(R.dimen.dimen_40);

        initialized = true;
        selectIcon = this.getResources().getDrawable(R.drawable.ic_select);
        pointIcon = this.getResources().getDrawable(R.drawable.prompt_point);

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * 是否显示选中
     **/

    public boolean selectIconVisible;
    /*是显示提示红点*/
    public boolean pointIconVisible;
    /*选中icon*/
    public Drawable selectIcon;
    public Drawable pointIcon;
    public boolean initialized;
    public boolean pendingUpdate;

    /**
     * 将Drawable绘制为Bitmap
     *
     * @param drawable 要转换的Drawable
     * @return bitmap，失败时为null
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable returns its own bitmap. A ColorDrawable fills a 1 by 1 bitmap. Other
        // drawables are drawn at drawableWidth by drawableHeight, in RGB_565 if they are opaque
        // and ARGB_8888 otherwise. Running out of memory gives null.
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.drawable.BitmapDrawable bitmapDrawable = ((android.graphics.drawable.BitmapDrawable) drawable);
            return bitmapDrawable.getBitmap();
        } else {
            try {
                if (drawable instanceof android.graphics.drawable.ColorDrawable) {
                    bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                }
                Canvas canvas = new Canvas(bitmap);
                // Sets the bounds of the caller's drawable itself, which is the top-level drawable
                // when onDraw is the caller.
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    public final void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // The scale comes from the bitmap's pixel size. Example: a 200 by 100 bitmap in an 80 by
        // 80 view with no border gives 200*80 = 16000 > 80*100 = 8000, so scale = 0.8 and dx = (80
        // - 160)/2 = -40. The cast truncates -39.5 to -39, so roughly the middle 80 by 80 pixels
        // of the scaled 160 by 80 image show.
        viewHeight = bitmap.getHeight();
        viewWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        insetRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
        // Example: an 80 by 60 view with no border gives a radius of 30.
        radius = Math.min(insetRect.height() / 2.0f, insetRect.width() / 2.0f);

        // Back to identity so each call builds the matrix from scratch.
        matrix.set(null);

        float scale;
        float dx = 0.0f;
        float dy = 0.0f;

        if (viewWidth * insetRect.height() > insetRect.width() * viewHeight) {
            scale = insetRect.height() / viewHeight;
            dx = (insetRect.width() - viewWidth * scale) * 0.5f;
        } else {
            scale = insetRect.width() / viewWidth;
            dy = (insetRect.height() - viewHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);

        // Adding 0.5 rounds non-negative offsets to whole pixels; the border width places the
        // image inside the stroke.
        matrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(matrix);

        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Without a top-level drawable nothing is painted, icons included.
        if (this.getTopLevelDrawable() == null) return;

        // 显示选中对勾提示的位置
        int x, y;
        // The check mark is placed at the bottom-right of the drawableWidth by drawableHeight
        // region, while the prompt dot below uses the view's own corner.
        x = drawableWidth - selectIcon.getIntrinsicWidth();
        y = drawableHeight - selectIcon.getIntrinsicHeight();

        // The shader and radius are recomputed from the hierarchy's current drawable on every
        // draw.
        bitmap = drawableToBitmap(this.getTopLevelDrawable());
        if (bitmap != null) {
            updateShader();
        }

        //圆形
        if (circleShape) {
            // Integer division puts the centre on a whole pixel.
            canvas.drawCircle((getWidth()) / 2, getHeight() / 2, radius, bitmapPaint);
        } else {
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
        }

        boolean isShowOverlay = overlayEnabled;

        // Loading hides both icons; otherwise the check mark takes priority over the prompt dot.
        if (this.loadingEnabled && loadingDrawable != null) {
            // draw loading
            int left = (drawableWidth - loadingDrawable.getIntrinsicWidth()) / 2;
            int top = (drawableHeight - loadingDrawable.getIntrinsicHeight()) / 2;

            loadingDrawable.setBounds(left, top, left + loadingDrawable.getIntrinsicWidth(),
                    top + loadingDrawable.getIntrinsicHeight());
            // The loading drawable is centred in the drawableWidth by drawableHeight region, and
            // its level then advances by 100 per draw.
            loadingDrawable.draw(canvas);
            // 更新level
            loadingDrawable.setLevel(loadingLevel += 100);
        } else {
            if (selectIconVisible) {
                selectIcon.setBounds(x, y, x + selectIcon.getIntrinsicWidth(), y + selectIcon.getIntrinsicHeight());
                selectIcon.draw(canvas);
            } else if (pointIconVisible) {
                pointIcon.setBounds(this.getWidth() - pointIcon.getIntrinsicWidth(), this.getHeight() - pointIcon.getIntrinsicHeight(),
                        this.getWidth(), this.getHeight());
                pointIcon.draw(canvas);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Kept as given, skipping drawableToBitmap.
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // getDrawable is read after the superclass has applied the resource.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any value other than CENTER_CROP throws; the accepted value is not forwarded because the
        // constructor already set it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
