/*
 * Places an on-screen-display view over a camera preview and renders it into a bitmap for recorded
 * frames. Subclasses supply the view, its refresh and its cleanup. attachOsd wraps the view in a
 * RotateRelativeLayout added to a CameraCoderBaseView, and layoutOsd repositions that wrapper when
 * rotation changes by turning stored left/top/right/bottom ratios into pixel margins. Placement is
 * either gravity with wrap-content size or, once useRect is set, a fractional rectangle chosen per
 * orientation. captureOsd draws the view into a reused ARGB bitmap capped at MAX_SIZE and writes
 * the OSD's fractional position in the output frame into outRef.
 */
package com.alvaza.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvaza.base.lib.ui.RotateRelativeLayout;

import app.core.util.helpers.AppUtils;

/**OSD building block
 *
 */
public abstract class OSDBuilder {
    public final String TAG = "OSDBuilder";
    /**
     * 位置参数
     */
    public int gravity = Gravity.BOTTOM | Gravity.LEFT;
    /**
     * Fractions of the parent's width and height giving the OSD rectangle's edges;
     * applyOrientationRect clamps them to 0..1, and updateRate later overwrites them with measured
     * bounds in gravity mode.
     */
    public float leftRatio = 0.1f, topRatio = 0.9f;
    public float rightRatio = 1, bottomRatio = 1;
    public boolean useRect = false;
    /**
     * Default rectangles in parent fractions: the landscape one is centred and covers 0.5 by 0.2
     * of the parent, the portrait one is its transpose, covering 0.2 by 0.5.
     */
    public RectF landscapeRect = new RectF(0.25f, 0.4f, 0.75f, 0.6f);
    public RectF portraitRect = new RectF(0.4f, 0.25f, 0.6f, 0.75f);
    /**
     * Parent size in the current orientation. These start at 1, so captureOsd, which divides by
     * them, has a nonzero divisor until attachOsd or layoutOsd stores real sizes.
     */
    public int xWidth = 1, xHeight = 1;
    /**
     * When false, captureOsd sizes the capture by the ratio of the output size to the parent size
     * instead of by density.
     */
    public boolean scaleByDensity = true;
    /**
     * Wrapper created by attachOsd that holds the OSD view and is rotated by layoutOsd; it is null
     * until the first attach.
     */
    public RotateRelativeLayout rotateLayout;
    /**
     * Render target of captureOsd. It is reused across captures, reallocated when the capped size
     * changes, and recycled by removeOsd.
     */
    public Bitmap osdBitmap;
    /**
     * Bound to the main looper in the constructor, so post and postDelayed run their runnables on
     * the UI thread.
     */
    public Handler handler;
    /**
     * Posted with a 150 ms delay by layoutOsd so the wrapper reappears after a relayout; the
     * attach, relayout and remove paths cancel it first, leaving at most one queued.
     */
    public Runnable showLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateLayout != null)
                rotateLayout.setVisibility(View.VISIBLE);
        }
    };
    public Context context;
    public boolean textureMode;
    public Runnable updater;

    public OSDBuilder(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void setTextureMode(boolean textureMode) {
        this.textureMode = textureMode;
    }

    /**
     * Takes the view's OSD updater and starts it on the main thread; it reposts itself while the
     * view records.
     */
    public void setUpdater(Runnable updater) {
        this.updater = updater;
        post(updater);
    }

    public Context getContext() {
        return context;
    }

    /**
     * create OSDView
     * @param context context used to create the view
     * @return if failed, will return null
     */
    public abstract View getOSDView(Context context);

    /**
     * recycle resources
     */
    public abstract void cleanUp();

    /**
     * 刷新OSD视图
     *
     * @param view OSD视图
     */
    public abstract void onRefreshOSDView(View view);

    /**
     * 屏幕方向变化时调用
     */
    public void onOriChange(View v) {
        // Hides the OSD while the orientation changes; layoutOsd restores the chosen visibility
        // after repositioning.
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 是否根据分辨率来缩放OSD尺寸
     *
     * @param scale true 按分辨率缩放
     */
    public void setScaleByDensity(boolean scale) {
        scaleByDensity = scale;
    }

    /**
     * 设置横屏、竖屏时OSD所在区域(相对父布局的比例)
     *
     * @param leftTop     横屏时的区域
     * @param rightBottom 竖屏时的区域
     */
    public void setOSDRect(RectF leftTop, RectF rightBottom) {
        // The ratios are loaded from the landscape rectangle before useRect is switched on; when a
        // parent is attached, hideOsd then lays out again for the parent's target rotation, which
        // reloads the ratios for that rotation.
        landscapeRect = leftTop;
        portraitRect = rightBottom;
        applyOrientationRect(true);
        useRect = true;
        if (parentLayout != null)
            hideOsd(parentLayout.osdView, parentLayout.isRotated());
    }

    /**
     * 简单的设置位置,不建议
     *
     * @param gravity Gravity.LEFT|Gravity.BOTTOM; Gravity.LEFT|Gravity.TOP;
     *                Gravity.TOP | Gravity.RIGHT; Gravity.BOTTOM | Gravity.RIGHT;
     */
    @Deprecated
    public void setOSDGravity(int gravity) {
        // Switches back to gravity mode; nothing moves until the next attach or layoutOsd call.
        this.gravity = gravity;
        useRect = false;
    }

    /**
     * Applied to the OSD view by setOSDVisible and again at the end of each layoutOsd pass, so the
     * choice survives rotations.
     */
    public int visibility = View.VISIBLE;

    public void setOSDVisible(int visibility) {
        this.visibility = visibility;
        if (parentLayout != null && parentLayout.osdView != null) {
            // The view is touched only when its visibility differs from the requested value.
            if (parentLayout.osdView.getVisibility() != this.visibility) {
                parentLayout.osdView.setVisibility(this.visibility);
            }
        }
    }

    /**
     * Loads the four ratios from the landscape or portrait rectangle and clamps each to 0..1, so a
     * left of -0.2 becomes 0 and 1.3 becomes 1. A null rectangle falls back to a box from the
     * centre to the bottom-right corner.
     */
    private void applyOrientationRect(boolean landscape) {
        RectF rectF = landscape ? landscapeRect : portraitRect;
        if (rectF != null) {
            leftRatio = Math.max(0, Math.min(1, rectF.left));
            topRatio = Math.max(0, Math.min(1, rectF.top));
            rightRatio = Math.max(0, Math.min(1, rectF.right));
            bottomRatio = Math.max(0, Math.min(1, rectF.bottom));
        } else {
            leftRatio = 0.5f;
            topRatio = 0.5f;
            rightRatio = 1;
            bottomRatio = 1;
        }
    }

    public void post(Runnable runnable) {
        // Removes any queued copy of the runnable and the pending show first, so repeated posts
        // leave a single queued instance.
        removePendingCallbacks(runnable);
        handler.post(runnable);
    }

    /**
     * Posts only when a view is given and returns false otherwise or when the handler rejects the
     * post; an earlier queued copy is removed, so the delay restarts.
     */
    public boolean postDelayed(View view, Runnable runnable, long delayTime) {
        boolean success = false;
        if (view != null) {
            handler.removeCallbacks(runnable);
            success = handler.postDelayed(runnable, delayTime);
        }
        return success;
    }

    /**
     * Stops the runnable and the pending show and detaches the wrapper. It then recycles the
     * bitmap and clears the field, so the next captureOsd allocates a fresh one.
     */
    public void removeOsd(View view, FrameLayout parentLayout, Runnable runnable) {
        handler.removeCallbacks(runnable);
        if (rotateLayout != null)
            rotateLayout.removeCallbacks(showLayoutRunnable);
        detachOsd(view, parentLayout);
        if (osdBitmap != null) {
            if (!osdBitmap.isRecycled())
                osdBitmap.recycle();
            osdBitmap = null;
        }
    }

    private void removePendingCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
        if (rotateLayout != null)
            rotateLayout.removeCallbacks(showLayoutRunnable);
    }

    public CameraCoderBaseView parentLayout;

    /**
     * Waits 500 ms for the wrap-content view to be laid out, then turns its bounds into ratios of
     * the cached parent box. For example, a view at left 50 in a parent at left 0 and width 1000
     * gives leftRatio 0.05; adding 0.0 forces floating-point division.
     */
    private void updateRate(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftRatio = (float) ((0.0 + (view.getLeft() - parentLeft)) / parentWidth);
                topRatio = (float) ((0.0 + (view.getTop() - parentTop)) / parentHeight);
                rightRatio = (float) ((0.0 + (view.getRight() - parentLeft)) / parentWidth);
                bottomRatio = (float) ((0.0 + (view.getBottom() - parentTop)) / parentHeight);
            }
        }, 500);

    }

    /**
     * Parent offset and size in pixels, cached by attachOsd and layoutOsd and read by updateRate
     * when it converts bounds to ratios.
     */
    public int parentLeft = 1, parentTop = 1;
    public int parentWidth = 1, parentHeight = 1;
    /**
     * Repositions the wrapper for a rotation of 0, 90, 180 or 270; any value other than 0, 90 or
     * 180 takes the 270 mapping. The view must already sit in the wrapper and the wrapper in a
     * FrameLayout, because the parent is reached through two getParent calls.
     */
    public void layoutOsd(int rotation, View v) {
        if (rotateLayout != null) {
            rotateLayout.removeCallbacks(showLayoutRunnable);
            // Hidden while its orientation and params change; it is made visible again below and
            // by the delayed show.
            rotateLayout.setVisibility(View.GONE);
            rotateLayout.setOrientation(rotation);
            if (rotateLayout != null) {
                // 0 and 180 use the landscape rectangle; the other rotations use the portrait one.
                if (rotation == 0 || rotation == 180) {
                    applyOrientationRect(true);
                } else {
                    applyOrientationRect(false);
                }
                if (rotation == 0 || rotation == 180) {
                    FrameLayout layout = (FrameLayout) v.getParent().getParent();
                    parentLeft = Math.abs(layout.getLeft());
                    parentTop = Math.abs(layout.getTop());
                    xHeight = layout.getHeight();
                    xWidth = layout.getWidth();
                    parentWidth = xWidth;
                    parentHeight = xHeight;
                    int l, t, r, b;
                    // At 180 the rectangle is mirrored through the centre: horizontal ratios 0.1
                    // to 0.4 across a 1000 px width give l = 600 and r = 900.
                    if (rotation == 180) {
                        l = (int) ((1 - rightRatio) * xWidth);
                        t = (int) ((1 - bottomRatio) * xHeight);
                        r = (int) ((1 - leftRatio) * xWidth);
                        b = (int) ((1 - topRatio) * xHeight);
                    } else {
                        l = (int) (xWidth * leftRatio);
                        t = (int) (xHeight * topRatio);
                        r = (int) (xWidth * rightRatio);
                        b = (int) (xHeight * bottomRatio);
                    }
                    FrameLayout.LayoutParams layoutParams = null;
                    // Gravity mode wraps content and re-measures the ratios from the laid-out
                    // view; rect mode sizes the wrapper to exactly r - l by b - t.
                    if (!useRect) {
                        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = gravity;
                        updateRate(v);
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(r - l, b - t);
                    }
                    // In gravity mode every margin equals the parent's offset, so the aligned view
                    // is inset by it; in rect mode the left and top margins position the
                    // rectangle.
                    layoutParams.leftMargin = useRect ? l : parentLeft;
                    layoutParams.rightMargin = parentLeft;
                    layoutParams.topMargin = useRect ? t : parentTop;
                    layoutParams.bottomMargin = parentTop;
                    if (useRect) {
                        // Stores the rectangle's origin as a fraction of the parent for
                        // captureOsd.
                        oleftPer = layoutParams.leftMargin / (xWidth + 0.f);
                        otopPer = layoutParams.topMargin / (xHeight + 0.f);
                    }
                    rotateLayout.setLayoutParams(layoutParams);
                    if (rotateLayout.getVisibility() != View.VISIBLE) {
                        rotateLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    int l, t, r, b;
                    FrameLayout layout = (FrameLayout) v.getParent().getParent();
                    // 90/270度时父布局的宽高互换
                    xHeight = layout.getWidth();
                    xWidth = layout.getHeight();
                    parentLeft = Math.abs(layout.getLeft());
                    parentTop = Math.abs(layout.getTop());
                    parentWidth = xWidth;
                    parentHeight = xHeight;
                    // At 90, with a 1000x600 parent and ratios left 0.1, top 0.2, right 0.4,
                    // bottom 0.3, xHeight = 1000 and xWidth = 600 give l = 200, t = 360, r = 300,
                    // b = 540, a 100 by 180 box. The 270 branch applies the opposite mapping.
                    if (rotation == 90) {
                        l = (int) (xHeight * topRatio);
                        t = (int) ((1 - rightRatio) * xWidth);
                        r = (int) (xHeight * bottomRatio);
                        b = (int) ((1 - leftRatio) * xWidth);
                    } else {
                        l = (int) ((1 - bottomRatio) * xHeight);
                        t = (int) (xWidth * leftRatio);
                        r = (int) ((1 - topRatio) * xHeight);
                        b = (int) (xWidth * rightRatio);
                    }
                    FrameLayout.LayoutParams layoutParams = null;
                    if (!useRect) {
                        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = gravity;
                    } else {
                        layoutParams = new FrameLayout.LayoutParams(r - l, b - t);
                    }
                    layoutParams.leftMargin = useRect ? l : parentLeft;
                    layoutParams.rightMargin = parentLeft;
                    layoutParams.topMargin = useRect ? t : parentTop;
                    layoutParams.bottomMargin = parentTop;

                    if (useRect) {
                        // In the rotated case the origin fractions are the ratios themselves, not
                        // the pixel margins divided by the parent size.
                        oleftPer = leftRatio;
                        otopPer = topRatio;
                    }

                    rotateLayout.setLayoutParams(layoutParams);
                    if (rotateLayout.getVisibility() != View.VISIBLE) {
                        rotateLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Reapplies the visibility chosen through setOSDVisible, undoing an onOriChange
                // hide.
                if (v != null && v.getVisibility() != visibility)
                    v.setVisibility(visibility);
            }
            // Queued on every pass, including after a branch above has already shown the wrapper;
            // it shows it again 150 ms later.
            rotateLayout.postDelayed(showLayoutRunnable, 150);
        }

    }

    /**
     * 添加OSD,此方法内会调用{@link #getOSDView(Context)} 获取View exported to user
     *
     * @param parentLayout 父布局
     * @param orientation  true 使用横屏区域,false 使用竖屏区域
     * @param rotation     旋转角度
     * @return if failed, will return null
     */
    public View attachOsd(CameraCoderBaseView parentLayout,
                                boolean orientation, int rotation) {
        // Stored so setOSDRect and setOSDVisible can later reach the attached view through this
        // parent.
        this.parentLayout = parentLayout;
        if (rotateLayout != null)
            rotateLayout.removeCallbacks(showLayoutRunnable);
        // A null view from the subclass ends the call before any wrapper is created or added.
        View view = getOSDView(getContext());
        if (view == null)
            return null;
        applyOrientationRect(orientation);
        rotateLayout = new RotateRelativeLayout(parentLayout.getContext());
        parentLeft = Math.abs(parentLayout.getLeft());
        parentTop = Math.abs(parentLayout.getTop());

        xWidth = parentLayout.getWidth();
        xHeight = parentLayout.getHeight();
        parentWidth = xWidth;
        parentHeight = xHeight;
        // Rect mode fills the wrapper (-1 is MATCH_PARENT); gravity mode wraps content (-2 is
        // WRAP_CONTENT).
        if (useRect) {
            rotateLayout.addView(view, new RelativeLayout.LayoutParams(-1, -1));
        } else {
            rotateLayout.addView(view, new RelativeLayout.LayoutParams(-2, -2));
        }
        // At 0 and 180 the params are built here from the unmirrored ratios over the parent size,
        // and the wrapper is added with them.
        if (rotation == 0 || rotation == 180) {
            int l = (int) (parentWidth * leftRatio);
            int t = (int) (parentHeight * topRatio);
            int r = (int) (parentWidth * rightRatio);
            int b = (int) (parentHeight * bottomRatio);

            FrameLayout.LayoutParams layoutParams = null;
            if (!useRect) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = gravity;
                updateRate(view);
            } else {
                layoutParams = new FrameLayout.LayoutParams(r - l, b - t);
            }
            if (orientation) {
                layoutParams.leftMargin = useRect ? l : parentLeft;
                layoutParams.rightMargin = parentLeft;
                layoutParams.topMargin = useRect ? t : parentTop;
                layoutParams.bottomMargin = parentTop;
            } else {
                layoutParams.leftMargin = useRect ? l : parentLeft;
                layoutParams.rightMargin = parentLeft;
                layoutParams.topMargin = useRect ? t : parentTop;
                layoutParams.bottomMargin = parentTop;
            }

            // oleftPer and otopPer end up equal to the clamped left and top ratios, the values
            // captureOsd reads.
            if (useRect) {
                oleftPer = layoutParams.leftMargin / (xWidth + 0.f);
                otopPer = layoutParams.topMargin / (xHeight + 0.f);
                oleftPer = leftRatio;
                otopPer = topRatio;
            }

            parentLayout.addView(rotateLayout, layoutParams);
        } else {
            // Other rotations add the wrapper invisible first, because layoutOsd finds the parent
            // through the view's grandparent and so needs the wrapper attached.
            rotateLayout.setVisibility(View.INVISIBLE);
            parentLayout.addView(rotateLayout);
            layoutOsd(rotation, view);
        }
        return view;
    }

    /**
     * 按父布局当前的旋转角度重新布局OSD
     *
     * @param view        OSD视图
     * @param orientation 未使用
     */
    public void hideOsd(View view, boolean orientation) {
        // Cancels the pending show, then lays out again only when both a view and an attached
        // parent exist.
        if (rotateLayout != null)
            rotateLayout.removeCallbacks(showLayoutRunnable);
        if (view != null && parentLayout != null) {
            layoutOsd(parentLayout.getTargetRotation(), view);
        }
    }

    /**
     * 移除OSD
     *
     * @param view         OSD视图
     * @param parentLayout 父布局
     */
    public void detachOsd(View view, FrameLayout parentLayout) {
        // Removes the wrapper only if a view is given, the parent is visible and the wrapper is
        // visible; otherwise it stays attached. Any exception from these view calls is printed and
        // swallowed.
        try {
            if (view != null
                    && parentLayout.getVisibility() == View.VISIBLE && rotateLayout != null) {
                if (rotateLayout.getVisibility() == View.VISIBLE)
                    parentLayout.removeView(rotateLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param view OSD视图
     */
    public void refreshOsd(View view) {
        onRefreshOSDView(view);
    }

    /***
     * 将OSD视图绘制到Bitmap,并计算OSD在输出画面中的相对区域
     *
     * @param view            OSD视图
     * @param encodeWidth     编码宽
     * @param encodeHeight    编码高
     * @param outWidth        输出宽
     * @param outHeight       输出高
     * @param orientation     是否交换宽高
     * @param osdLayoutWidth  OSD布局宽
     * @param osdLayoutHeight OSD布局高
     * @param outRef          the ref of OSD rect
     * @return the size of returned bitmap may not be equal to outWidth & outHeight, max size 480; null if the view has no size
     */
    public Bitmap captureOsd(View view, int encodeWidth,
            int encodeHeight, int outWidth, int outHeight,
            boolean orientation, int osdLayoutWidth, int osdLayoutHeight,
            RectF outRef) {
        // A view without a measured size yields null, and no bitmap is touched.
        int rect_width = view.getWidth();
        int rect_height = view.getHeight();
        if (rect_width <= 0 || rect_height <= 0)
            return null;
        int capWidth = 0, capHeight = 0;
        // 320 stays the target density unless the gravity-mode density path replaces it.
        int densityDpi = 320;
        // Rect mode scales the on-screen size by the OSD layout size over the parent size, for
        // example 200 px * 1920 / 1000 = 384. Gravity mode converts from display density to a
        // density picked from the encode size. Without density scaling the output size replaces
        // the layout size. When orientation is true the target's width and height are swapped.
        if (scaleByDensity) {
            if (useRect) {
                if (orientation) {
                    capWidth = rect_width * osdLayoutHeight / xWidth;
                    capHeight = rect_height * osdLayoutWidth / xHeight;
                } else {
                    capWidth = rect_width * osdLayoutWidth / xWidth;
                    capHeight = rect_height * osdLayoutHeight / xHeight;
                }
            } else {
                densityDpi = resolveDensity(encodeWidth, encodeHeight);
                capWidth = adjustSize(rect_width, densityDpi);
                capHeight = adjustSize(rect_height, densityDpi);
            }
        } else {
            if (orientation) {
                capWidth = rect_width * outHeight / xWidth;
                capHeight = rect_height * outWidth / xHeight;
            } else {
                capWidth = rect_width * outWidth / xWidth;
                capHeight = rect_height * outHeight / xHeight;
            }
        }

        // 仅限制位图尺寸,输出区域仍按capWidth/capHeight计算
        int bitmapWidth = capWidth, bitmapHeight = capHeight;
        // Keeps the aspect ratio when capping: a 960 by 240 capture has rate 4 and becomes 480 by
        // 120.
        if (capWidth > MAX_SIZE || capHeight > MAX_SIZE) {
            float rate = capWidth / (capHeight + 0.0f);
            if (capWidth > capHeight) {
                bitmapHeight = (int) (MAX_SIZE / rate);
                bitmapWidth = MAX_SIZE;
            } else {
                bitmapWidth = (int) (rate * MAX_SIZE);
                bitmapHeight = MAX_SIZE;
            }
        }
        // A size change recycles the old bitmap before allocating one of the new size.
        if (osdBitmap == null) {
            osdBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);
        } else {
            if (bitmapWidth != osdBitmap.getWidth()
                    || bitmapHeight != osdBitmap.getHeight()) {
                osdBitmap.recycle();
                this.osdBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Bitmap.Config.ARGB_8888);
            }
        }
        Canvas c = new Canvas(osdBitmap);
        AppUtils.setDrawFilter(0, 3, c);
        // Reference frame for outRef, swapped when orientation is true; every outRef value is a
        // fraction of it.
        float absWidth = orientation ? osdLayoutHeight + 0.f : osdLayoutWidth + 0.f;
        float absHeight = orientation ? osdLayoutWidth + 0.f : osdLayoutHeight + 0.f;
        if (scaleByDensity) {
            if (useRect) {
                int left;
                int top;
                if (orientation) {
                    left = (int) (osdLayoutHeight * oleftPer);
                    top = (int) (osdLayoutWidth * otopPer);
                } else {
                    left = (int) (osdLayoutWidth * oleftPer);
                    top = (int) (osdLayoutHeight * otopPer);
                }
                float widthScale = bitmapWidth / (rect_width + 0.f);
                float heightScale = bitmapHeight / (rect_height + 0.f);
                float absDensity = encodeWidth
                        / (encodeHeight + 0.0f);
                int offsetTop = 0;
                // 正方形布局时按编码宽高比换算高度,并补偿纵向偏移
                if (osdLayoutWidth == osdLayoutHeight) {
                    // For example, a 1080 square layout with 1920x1080 encoding gives absHeight =
                    // 1.777 * 1080 = 1920 and offsetTop = (1920 - 1080) / 2 = 420, so the top
                    // fraction is measured against 1920.
                    float tempOsdLayoutWidth = osdLayoutWidth;
                    absHeight = absDensity * tempOsdLayoutWidth;
                    offsetTop = (int) ((absHeight - tempOsdLayoutWidth) / 2);
                }
                // outRef receives left, top, right and bottom as fractions; right and bottom add
                // the full capture size, not the capped bitmap size.
                float leftPer = left / (absWidth + 0.f);
                float topPer = (top + offsetTop) / (absHeight + 0.f);
                outRef.set(leftPer, topPer,
                        capWidth / (absWidth + 0.f) + leftPer,
                        capHeight / (absHeight + 0.f) + topPer);
                // Scales drawing so the view's on-screen size fills the bitmap, capped or not.
                c.scale(widthScale, heightScale);
            } else {
                // Gravity mode places the capture inside the encode frame through adjustPosition,
                // which uses the bitmap size and the gravity.
                Rect rect = new Rect(0, 0, encodeWidth, encodeHeight);
                adjustPosition(rect, bitmapWidth, bitmapHeight, view);
                // The canvas is scaled from the bitmap's own density to the target density, then
                // shrunk by the same ratio as the bitmap when the capture exceeds MAX_SIZE.
                float scaleByDen = densityDpi
                        / (osdBitmap.getDensity() + 0.0f);
                c.scale(scaleByDen * bitmapWidth / (capWidth + 0.0f),
                        scaleByDen * bitmapHeight / (capHeight + 0.0f));
                float leftPer = rect.left / (absWidth + 0.f);
                float topPer = rect.top / (absHeight + 0.f);
                outRef.set(leftPer, topPer,
                        capWidth / (absWidth + 0.f) + leftPer,
                        capHeight / (absHeight + 0.f) + topPer);
            }
        } else {
            int left;
            int top;
            if (orientation) {
                // Without density scaling the origin is the stored origin fractions applied to the
                // output size, swapped when orientation is true.
                left = (int) (outHeight * oleftPer);
                top = (int) (outWidth * otopPer);
            } else {
                left = (int) (outWidth * oleftPer);
                top = (int) (outHeight * otopPer);
            }
            float leftPer = left / (absWidth + 0.f);
            float topPer = top / (absHeight + 0.f);
            outRef.set(leftPer, topPer,
                    capWidth / (absWidth + 0.f) + leftPer,
                    capHeight / (absHeight + 0.f) + topPer);
            double width = bitmapWidth;
            double height = bitmapHeight;
            float widthScale = (float) (width / (rect_width + 0.0));
            float heightScale = (float) (height / (rect_height + 0.0));
            c.scale(widthScale, heightScale);

        }
        // CLEAR makes every pixel transparent, so the previous capture does not show through
        // before the view draws.
        c.drawColor(0xff000000, PorterDuff.Mode.CLEAR);
        view.draw(c);
        c.save();
        return osdBitmap;
    }

    /**
     * Origin of the OSD rectangle as fractions of the parent, written by the layout methods in
     * rect mode and read by captureOsd; both start at 0.
     */
    public float oleftPer = 0, otopPer = 0;

    /**
     * Converts a pixel size from the display density to newDensity and returns it unchanged when
     * either density is 0 or the two are equal.
     */
    private int adjustSize(int size, int newDensity) {
        int COMMON_DENSITY = context.getResources()
                .getDisplayMetrics().densityDpi;
        if (COMMON_DENSITY == 0 || newDensity == 0
                || COMMON_DENSITY == newDensity)
            return size;
        // Adding half the display density before the integer division rounds to nearest: 100 px
        // from 320 to 480 gives 48160 / 320 = 150.
        int newSize = (size * newDensity + (COMMON_DENSITY >> 1))
                / COMMON_DENSITY;
        // Then moves to the next multiple of 4 above the value: 150 becomes 152, and 152 becomes
        // 156.
        newSize = 4 - newSize % 4 + newSize;
        return newSize;
    }

    /**
     * Positions a capture of cWidth by cHeight inside rect. In gravity mode it keeps the rect's
     * size and offsets it by gravity; in rect mode it resizes the rect to the capture at the ratio
     * origin. The encode width and height are read swapped into width and height.
     */
    private void adjustPosition(Rect rect, int cWidth, int cHeight, View view) {
        int top = 0;
        int left = 0;
        int width = rect.height();
        int height = rect.width();
        if (!useRect) {
            // The order of the tests matters: LEFT (3) and RIGHT (5) both share bit 1 with
            // CENTER_HORIZONTAL, and TOP (48) and BOTTOM (80) share bit 16 with CENTER_VERTICAL,
            // so the centre value is computed first and an edge test then overrides it.
            if ((gravity & 0x1) == Gravity.CENTER_HORIZONTAL) {
                top = (width - cWidth) / 2;
                // Rounds to an even value strictly above: 310 and 311 both become 312.
                top = 2 - top % 2 + top;
            }
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                top = 0;
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                top = width - cWidth - 4;
                top -= 2 - top % 2;
            }
            if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
                left = (height - cHeight) / 2;
                left = 2 - left % 2 + left;
            }
            if ((gravity & Gravity.TOP) == Gravity.TOP) {
                left = 0;
            }
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                // For BOTTOM with a 1280x720 encode frame and cHeight 100: height is 1280, so left
                // = 1280 - 100 - 4 = 1176, and the next step lowers it by 2 to 1174.
                left = height - cHeight - 4;
                left -= 2 - left % 2;
            }
            // offsetTo takes x, then y, so top holds the horizontal offset here and left the
            // vertical one.
            rect.offsetTo(top, left);
        } else {
            // Rect mode scales leftRatio by the swapped width and topRatio by the swapped height.
            left = (int) (width * leftRatio);
            top = (int) (height * topRatio);

            rect.set(left, top, left + cWidth, top + cHeight);
        }
    }

    /**
     * Picks a target density from common encode sizes in either orientation: 1920x1080 gives 480,
     * 1280x720 gives 320, 640x480 gives 240. Any other size falls back to the display density.
     */
    private int resolveDensity(int outWidth, int outHeight) {
        int returnValue = 0;
        if ((outWidth == 1920 && outHeight == 1080)
                || (outWidth == 1080 && outHeight == 1920)) {
            returnValue = 480;
        } else if ((outWidth == 1280 && outHeight == 720)
                || (outWidth == 720 && outHeight == 1280)) {
            returnValue = 320;
        } else if ((outWidth == 640 && outHeight == 480)
                || (outWidth == 480 && outHeight == 640)) {
            returnValue = 240;
        } else {
            returnValue = context.getResources()
                    .getDisplayMetrics().densityDpi;
        }
        return returnValue;
    }

    /**
     * Largest bitmap edge in pixels that captureOsd allocates.
     */
    public final int MAX_SIZE = 480;
}
