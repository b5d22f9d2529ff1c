/*
 * Holds one caption's settings (text, style, timing, position and frame images) and turns them
 * into image layers shown on a video. setVirtualVideo binds the player and its view.
 * editCaptionMode adds a RenderConfig view to the word layout for interactive editing, and while
 * it exists most setters forward their values to it. quitEditCaptionMode reads the edited center,
 * scale, text and font back, removes and releases the view, and then either renders or refreshes.
 * apply renders a background layer (when the first frame file exists) and a text layer to PNG
 * files, wraps each in a CaptionLiteObject, and pushes them to the video through updateCaption.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.alvaza.models.caption;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.render.RenderConfig;
import com.alvaza.utils.internal.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Callers and the parcel code read and write the public fields directly. A non-null renderConfig
 * is what marks edit mode, and most setters store their value and forward it to that view only in
 * that state.
 */
public class CaptionObject implements Parcelable {

    /**
     * 文字,图片  水平居左
     */
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    /**
     * 文字,图片  水平居中
     */
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    /**
     * 文字,图片   水平居右
     */
    public static final int TEXT_ALIGNMENT_RIGHT = 2;
    /**
     * 最小缩放比例
     */
    public static final float MIN_SCALE = 0.8f;
    /**
     * 最大缩放比例
     */
    public static final float MAX_SCALE = 10.8f;
    /**
     * createFromParcel delegates to the Parcel constructor, which reads fields in the exact order
     * writeToParcel writes them.
     */
    public static final Creator<CaptionObject> CREATOR = new Creator<CaptionObject>() {
        @Override
        public CaptionObject createFromParcel(Parcel in) {
            return new CaptionObject(in);
        }

        @Override
        public CaptionObject[] newArray(int size) {
            return new CaptionObject[size];
        }
    };
    public String className = "CaptionObject";

    /**
     * Display window on the video timeline. setTimelineRange copies it onto every lite object, and
     * createLiteObject stamps it on each new layer.
     */
    public float startTimeline, endTimeline;
    public Object tag;
    /**
     * Editing view, non-null only between editCaptionMode and quitEditCaptionMode. isEditing is
     * defined by this field, and getScale, getListPoint and the setters consult it.
     */
    public RenderConfig renderConfig = null;
    /**
     * Animations for the text layer and the background layer. The setters store copies, and
     * createLiteObject picks one or the other by layer kind.
     */
    public CaptionAnimation textAnimation, imageAnimation;
    /**
     * Opaque object set by bindInternalObject. recycle casts it unchecked to a HashMap from
     * CaptionType to ArrayList of SEO, so it must hold that type whenever it is non-null.
     */
    public Object bindObject;
    /**
     * 字幕类型
     * <p>见{@link CaptionType}
     */
    public CaptionType captionType = CaptionType.sub;
    /**
     * Container size in pixels. It starts at 1x1 so that the fraction divisions in
     * updateCaptionDisplayRect do not divide by zero before setParentSize or setVirtualVideo runs.
     */
    public Point parentSize = new Point(1, 1);
    /**
     * Caption bounds as fractions of parentSize. It is refreshed from the editing view, or from
     * the last rendered builder in createLiteObject.
     */
    public RectF captionDisplayRect = new RectF();
    /**
     * 缩放大小, 默认为1.0f
     */
    public float scale = 1f;
    /**
     * Display area as fractions of the container. updatePixelRect scales it by the word layout
     * size to get pixelRect, and its center is the fallback for normalizedCenter.
     */
    public RectF showRect = new RectF(0.3f, 0.3f, 0.6f, 0.7f);
    /**
     * Handed to every RenderConfig. setFrameArray also copies it into scale.
     */
    public float styleFactor = 1.0f;
    /**
     * Rendered layers. After apply the list holds the optional background first and the text layer
     * last, and setTextAnim and setImageAnim rely on that order.
     */
    public ArrayList<CaptionLiteObject> liteObjects = new ArrayList<>();
    /**
     * Initial value is showRect scaled by 640 on both axes: 0.3, 0.3, 0.6, 0.7 gives 192, 192,
     * 384, 448. updatePixelRect replaces it using the real layout size.
     */
    public Rect pixelRect = new Rect((int) (showRect.left * 640), (int) (showRect.top * 640),
            (int) (showRect.right * 640), (int) (showRect.bottom * 640));
    public int textAlignment = TEXT_ALIGNMENT_CENTER;
    public boolean shadow = false;
    public boolean bold = false;
    public boolean italic = false;
    public int textColor = Color.WHITE;
    public int textColorAlpha = 0xFF;
    public int textStrokeAlpha = 0xFF;
    public float textStrokeWidth = 2;
    public int shadowColor = 0;
    /**
     * Cast to int when passed to RenderConfig, so any fractional part is dropped.
     */
    public float fontSize = 14; // 固定
    public String fontFilePath;

    /**
     * Stretch-area scale rectangle set by setFrameArray and passed to RenderConfig as a frame
     * parameter.
     */
    public RectF frameRect = new RectF(0.01f, 0.01f, 0.99f, 0.99f);
    /**
     * Frame images in key order. apply renders a background layer only when the entry at position
     * 0 has a path that exists on disk.
     */
    public SparseArray<FrameInfo> frames = new SparseArray<>();
    /**
     * Frame timing entries, refilled by setFrameArray and passed through to RenderConfig.
     */
    public ArrayList<TimeArray> timeArrays = new ArrayList<>();
    /**
     * Copied from the stretchArea argument of setFrameArray.
     */
    public boolean stretchEnabled = false;
    /**
     * Copied from the seekable argument of setFrameArray.
     */
    public boolean stretchAllowed = false;
    /**
     * Caption center as fractions of the container. It is multiplied by parentSize to get
     * centerPoint, e.g. (0.5, 0.5) in 1280x720 gives (640, 360).
     */
    public PointF normalizedCenter = new PointF(0.5f, 0.5f);
    /**
     * This field and the other deprecated fields are still written and read by the parcel code, so
     * removing any of them changes the parcel layout.
     */
    @Deprecated
    public Rect deprecatedRect = new Rect();
    @Deprecated
    public int deprecatedIndex;
    @Deprecated
    public Rect deprecatedRectTwo = new Rect(1, 1, 2, 2);
    public RectF stretchRect = new RectF(0.1f, 0.1f, 0.99f, 0.99f);
    public String firstFramePath = null;
    @Deprecated
    public int deprecatedInt = 0;
    @Deprecated
    public float deprecatedFloat;
    public float rotation;
    /**
     * Pixel center derived from normalizedCenter, or from the layout size in setCenter.
     */
    public Point centerPoint = new Point();
    /**
     * 是否已生成字幕图层
     */
    public boolean updated = false;
    /**
     * Horizontal frame offset from setFrameArray, forwarded to RenderConfig.
     */
    public int frameOffset;

    /**
     * Chooses the center source in updatePixelRect: when true, the center of captionDisplayRect
     * (the edited or rendered bounds); when false, the center of showRect. offSetCenter, setCenter
     * (while editing) and apply set it.
     */
    public boolean centerChanged = false;
    public VirtualVideo virtualVideo;
    public VirtualVideoView videoView;
    public String text;
    public CharSequence charText;
    /**
     * Video size used by the expanding fit-mode mapping in createLiteObject. If either value is
     * zero, that method fills both from the view's video size.
     */
    public int previewWidth;
    public int previewHeight;

    /**
     * Leaves every field at its default. setVirtualVideo must bind a player before editCaptionMode
     * or apply, which throw without one.
     */
    public CaptionObject() {
    }

    /**
     * 保存到草稿箱时, 将字幕文件移动到草稿箱目录
     */
    public void moveToDraft(String dir) {
        // The object returned by each lite object's moveToDraft replaces that list slot, so the
        // list holds whatever moveToDraft hands back.
        int size = liteObjects.size();
        CaptionLiteObject liteObject;
        for (int i = 0; i < size; i++) {
            liteObject = liteObjects.get(i);
            liteObject = liteObject.moveToDraft(dir);
            liteObjects.set(i, liteObject);
        }
    }

    /**
     * Copies settings from source, and a null source leaves the defaults. Lite objects, frame
     * infos and time arrays are shared by reference inside new containers. renderConfig, tag,
     * updated and the preview size are not copied, so the new object starts outside edit mode.
     */
    public CaptionObject(CaptionObject source) {
        if (source != null) {
            this.virtualVideo = source.virtualVideo;
            this.videoView = source.videoView;
            this.centerChanged = source.centerChanged;
            // Runs before liteObjects is filled, so both animation setters only store a copy and
            // touch no layer.
            this.setTextAnim(source.textAnimation);
            this.setImageAnim(source.imageAnimation);

            this.startTimeline = source.startTimeline;
            this.endTimeline = source.endTimeline;
            // Resolves to the same constant as source.captionType.
            this.captionType = CaptionType.values()[source.captionType.ordinal()];

            if (source.liteObjects != null) {
                this.liteObjects.addAll(source.liteObjects);
            }

            this.scale = source.scale;
            if (source.parentSize != null) {
                this.parentSize.set(source.parentSize.x, source.parentSize.y);
            }

            if (source.showRect != null) {
                this.showRect.set(source.showRect);
            }
            if (source.pixelRect != null) {
                this.pixelRect.set(source.pixelRect);
            }

            this.text = source.text;
            this.textAlignment = source.textAlignment;
            this.shadow = source.shadow;
            this.bold = source.bold;

            this.italic = source.italic;
            this.textColor = source.textColor;
            this.textColorAlpha = source.textColorAlpha;
            this.textStrokeAlpha = source.textStrokeAlpha;
            this.textStrokeWidth = source.textStrokeWidth;
            this.shadowColor = source.shadowColor;
            this.fontSize = source.fontSize;
            this.fontFilePath = source.fontFilePath;

            this.frameRect = new RectF(source.frameRect);
            this.frames = new SparseArray<>();
            // Entries are appended under keys 0 to n-1 in source order, so the new array is keyed
            // by position rather than by the source keys.
            if (source.frames != null) {
                final int size = source.frames.size();
                for (int i = 0; i < size; i++) {
                    this.frames.append(i, source.frames.valueAt(i));
                }
            }
            this.timeArrays = new ArrayList<>();
            if (source.timeArrays != null)
                this.timeArrays.addAll(source.timeArrays);

            this.frameOffset = source.frameOffset;
            this.stretchEnabled = source.stretchEnabled;
            this.stretchAllowed = source.stretchAllowed;

            // Rect and point values are copied into fresh or existing instances, so later edits on
            // source do not move this caption.
            if (source.normalizedCenter != null)
                this.normalizedCenter = new PointF(source.normalizedCenter.x, source.normalizedCenter.y);

            if (source.deprecatedRect != null)
                this.deprecatedRect = new Rect(source.deprecatedRect);
            this.deprecatedIndex = source.deprecatedIndex;
            if (source.deprecatedRectTwo != null)
                this.deprecatedRectTwo.set(source.deprecatedRectTwo);
            if (source.stretchRect != null) {
                this.stretchRect.set(source.stretchRect);
            }

            this.firstFramePath = source.firstFramePath;
            this.deprecatedInt = source.deprecatedInt;
            this.deprecatedFloat = source.deprecatedFloat;
            this.rotation = source.rotation;
            if (source.centerPoint != null)
                this.centerPoint = new Point(source.centerPoint);

            if (source.captionDisplayRect != null)
                this.captionDisplayRect.set(source.captionDisplayRect);

            this.bindObject = source.bindObject;
            this.styleFactor = source.styleFactor;
            this.charText = source.charText;
        }
    }

    /**
     * Reads each value with the type and in the position that writeToParcel wrote it.
     * renderConfig, virtualVideo, videoView, tag, bindObject, charText and the preview size are
     * not in the parcel and come back as defaults.
     */
    public CaptionObject(Parcel in) {
        startTimeline = in.readFloat();
        endTimeline = in.readFloat();
        textAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        imageAnimation = in.readParcelable(CaptionAnimation.class.getClassLoader());
        int tmpCaptionType = in.readInt();
        // -1 stands for a null caption type, mirroring writeToParcel. Any other value indexes the
        // enum constants.
        this.captionType = tmpCaptionType == -1 ? null : CaptionType.values()[tmpCaptionType];
        parentSize = in.readParcelable(Point.class.getClassLoader());
        captionDisplayRect = in.readParcelable(RectF.class.getClassLoader());
        scale = in.readFloat();
        showRect = in.readParcelable(RectF.class.getClassLoader());
        pixelRect = in.readParcelable(Rect.class.getClassLoader());
        liteObjects = in.createTypedArrayList(CaptionLiteObject.CREATOR);

        text = in.readString();
        textAlignment = in.readInt();
        shadow = in.readByte() != 0;
        bold = in.readByte() != 0;
        italic = in.readByte() != 0;
        textColor = in.readInt();
        textColorAlpha = in.readInt();
        textStrokeAlpha = in.readInt();
        textStrokeWidth = in.readFloat();
        shadowColor = in.readInt();
        fontSize = in.readFloat();
        fontFilePath = in.readString();
        frameRect = in.readParcelable(RectF.class.getClassLoader());
        // Reads the array with FrameInfo's class loader, matching writeSparseArray in
        // writeToParcel.
        frames = in.readSparseArray(FrameInfo.class.getClassLoader());
        timeArrays = new ArrayList<>();
        // Fills a fresh list because readList appends into the list it is given.
        in.readList(timeArrays, TimeArray.class.getClassLoader());
        frameOffset = in.readInt();
        stretchEnabled = in.readByte() != 0;
        stretchAllowed = in.readByte() != 0;
        normalizedCenter = in.readParcelable(PointF.class.getClassLoader());
        deprecatedRect = in.readParcelable(Rect.class.getClassLoader());
        deprecatedIndex = in.readInt();
        deprecatedRectTwo = in.readParcelable(Rect.class.getClassLoader());
        stretchRect = in.readParcelable(RectF.class.getClassLoader());
        firstFramePath = in.readString();
        deprecatedInt = in.readInt();
        deprecatedFloat = in.readFloat();
        rotation = in.readFloat();
        centerPoint = in.readParcelable(Point.class.getClassLoader());
        updated = in.readByte() != 0;
        centerChanged = in.readByte() != 0;
        styleFactor = in.readFloat();
    }

    /**
     * Maps textAlignment to a Layout alignment. Any value other than left or right, including
     * out-of-range ints, falls to center.
     */
    private Layout.Alignment getLayoutAlignment() {
        Layout.Alignment align;
        switch (this.textAlignment) {
            case TEXT_ALIGNMENT_LEFT:// 居左
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case TEXT_ALIGNMENT_RIGHT:// 居右
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case TEXT_ALIGNMENT_CENTER:// 居中
            default:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
        }
        return align;
    }

    /**
     * Divides the editing view's pixel edges by parentSize, e.g. a left edge of 320 in a 1280-wide
     * parent gives 0.25. Without renderConfig the previous rect is kept.
     */
    private void updateCaptionDisplayRect() {
        final float w = parentSize.x + 0f;
        final float h = parentSize.y + 0f;
        if (this.renderConfig != null) {
            final float left = this.renderConfig.getLeft() / w;
            final float top = this.renderConfig.getTop() / h;
            final float right = this.renderConfig.getRight() / w;
            final float bottom = this.renderConfig.getBottom() / h;
            captionDisplayRect.set(left, top, right, bottom);
        }
    }

    private float getFontSize() {
        return this.fontSize;
    }

    /**
     * Returns 0 when there is no view or word layout, which turns later scalings into zero.
     */
    private int getLayoutHeight() {
        if (videoView != null) {
            FrameLayout layout = videoView.getWordLayout();
            if (layout != null) return layout.getHeight();
        }
        return 0;
    }

    /**
     * Requires videoView, otherwise pixelRect and normalizedCenter stay unchanged. For example,
     * showRect left 0.3 and right 0.6 in a 1000-pixel-wide layout give pixel left 300 and right
     * 600.
     */
    private void updatePixelRect() {
        if (videoView != null) {
            int w = getLayoutWidth();
            int h = getLayoutHeight();
            pixelRect = new Rect((int) (showRect.left * w), (int) (showRect.top * h),
                    (int) (showRect.right * w), (int) (showRect.bottom * h));
            // After an edit or an apply, the caption's own bounds decide the center. Otherwise the
            // requested showRect does.
            if (centerChanged)
                normalizedCenter = new PointF(captionDisplayRect.centerX(), captionDisplayRect.centerY());
            else
                normalizedCenter = new PointF(showRect.centerX(), showRect.centerY());
        }
    }

    private int getLayoutWidth() {
        if (videoView != null) {
            FrameLayout layout = videoView.getWordLayout();
            if (layout != null) return layout.getWidth();
        }
        return 0;
    }

    /**
     * Uses hashCode, which this class does not override, to tag rendered file names and toString
     * output.
     */
    private int captionObjectId() {
        return this.hashCode();
    }

    /***
     * 使字幕设置生效
     */
    public void apply() {
        // Renders and then pushes the layers to the video.
        apply(true);
    }

    public void bindInternalObject(Object object) {
        this.bindObject = object;
    }

    public void editCaptionMode() throws InvalidArgumentException {
        // Needs both player references and throws otherwise.
        if (this.videoView == null || virtualVideo == null)
            throw new InvalidArgumentException("editCaptionMode   invalid  player. .");
        // Quitting without rendering always nulls renderConfig, so the block below runs on every
        // call that passes the check.
        if (isEditing()) {
            quitEditCaptionMode(false);
        }
        // Refreshes pixelRect and normalizedCenter first, so the view is built from the current
        // layout.
        updatePixelRect();// 更新rect的区域

        if (this.renderConfig == null) {
            // Pixel center computed from the stored fractions, e.g. (0.5, 0.25) in 1280x720 gives
            // (640, 180).
            centerPoint.set((int) (parentSize.x * normalizedCenter.x), (int) (parentSize.y * normalizedCenter.y));

            // renderConfig is still null here, so this returns the stored scale.
            final float scale = getScale();
            this.renderConfig = new RenderConfig(videoView.getContext(),
                    0, getText(), getTextColor(), this.getFontFilePath(), styleFactor, new Point(parentSize),
                    new Point(centerPoint), (int) (this.getFontSize()), this.getShadowColor(),
                    this.firstFramePath, frameOffset, frameRect, stretchEnabled, stretchAllowed, frames, timeArrays,
                    captionType, new PointF(normalizedCenter.x, normalizedCenter.y),
                    stretchRect, this.getLayoutAlignment(), new Rect(pixelRect),
                    this.textColorAlpha, this.textStrokeAlpha, this.textStrokeWidth, this.bold, this.italic, shadow);
            // Frame parameters are set again after construction, with the same values passed to
            // the constructor.
            this.renderConfig.setFrameParams(this.frameOffset, this.frameRect, this.frames, this.timeArrays,
                    this.stretchEnabled, this.stretchAllowed,
                    new PointF(normalizedCenter.x, normalizedCenter.y),
                    this.stretchRect, this.pixelRect, styleFactor);
            // Text is applied before alignment, color, scale, center and rotation, which are set
            // last on the fresh view.
            applyCharText(this.renderConfig);
            this.renderConfig.setAlignment(getLayoutAlignment());
            this.renderConfig.setTextColor(getTextColor());
            this.renderConfig.setScale(scale);
            this.renderConfig.setCenter(new Point(centerPoint));
            this.renderConfig.rotateCaption(getRotateCaption());

            // The view joins the word layout and is tagged with this caption, so code holding the
            // view can reach it.
            videoView.getWordLayout().addView(this.renderConfig);
            this.renderConfig.setTag(this);
        }
    }

    /***
     * 获取绑定的对象
     *
     * @see CaptionObject#bindInternalObject(Object)
     */

    public Object getBindInternalObject() {
        return this.bindObject;
    }

    /***
     * 字体是否加粗
     */
    public boolean getBold() {
        return this.bold;
    }

    /**
     * 编辑模式下, 得到字幕在屏幕显示的比例.左 上 右 下
     *
     * @return rect
     * @see #isEditing()
     */
    public RectF getCaptionDisplayRectF() {
        // Refreshes from the editing view when there is one, and returns a copy so callers cannot
        // change the stored rect.
        updateCaptionDisplayRect();// 获取最实时数据
        return new RectF(captionDisplayRect);
    }

    /**
     * 获取字幕类型
     * <p>
     * 见{@link CaptionType}
     *
     * @return 返回字幕类型
     */
    public CaptionType getCaptionType() {
        return this.captionType;
    }

    /***
     * 获取字体文件的路径
     */
    public String getFontFilePath() {
        return this.fontFilePath;
    }

    /***
     * 字体是否设置为斜体
     */
    public boolean getItalic() {
        return this.italic;
    }

    public ArrayList<CaptionLiteObject> getList() {
        // Returns the live list, not a copy, so changes made by callers affect this caption.
        return this.liteObjects;
    }

    /**
     * 获取累计旋转,拉伸,位移操作关键的点, 非编辑状态下返回null
     */
    public List<PointF> getListPoint() {
        // Delegates to the editing view. Outside edit mode there are no points.
        if (this.renderConfig != null)
            return this.renderConfig.getListPoint();
        return null;
    }

    /**
     * 获取字幕的父容器的大小
     *
     * @return return parent size
     */
    public Point getParentSize() {
        // Returns a copy, or null if parentSize was cleared.
        return this.parentSize != null ? new Point(this.parentSize) : null;
    }

    /***
     * 获取旋转过的角度
     */
    public float getRotateCaption() {
        return this.rotation;
    }

    /***
     * 获取当前缩放倍数
     */
    public float getScale() {
        // While editing, the view's scale takes precedence and is also written back into scale as
        // a side effect.
        if (this.renderConfig != null)
            return this.scale = this.renderConfig.getScale();
        else
            return this.scale;
    }

    /***
     * 是否显示阴影
     */
    public boolean getShadow() {
        return this.shadow;
    }

    /***
     * 阴影颜色值
     */
    public int getShadowColor() {
        return shadowColor;
    }

    /***
     * 获取附加tag
     *
     * @see #setTag(Object)
     */
    public Object getTag() {
        return this.tag;
    }

    /***
     * 获取字幕内容
     */
    public String getText() {
        return text;
    }

    /***
     * 字幕视图的位置
     * <br>默认为{@link #TEXT_ALIGNMENT_CENTER}
     *
     * @see #TEXT_ALIGNMENT_CENTER
     * @see #TEXT_ALIGNMENT_LEFT
     * @see #TEXT_ALIGNMENT_RIGHT
     */
    public int getTextAlignment() {
        return this.textAlignment;
    }

    /***
     * 获取字体的颜色
     */
    public int getTextColor() {
        return this.textColor;
    }

    /**
     * 返回字体色彩的透明度
     *
     * @return 色值
     */
    public int getTextColorAlpha() {
        return textColorAlpha;
    }

    /**
     * 返回字体描边色彩的透明度
     *
     * @return 色值
     */
    public int getTextStrokeAlpha() {
        return textStrokeAlpha;
    }

    /**
     * 返回文字边框大小
     */
    public float getTextStrokeWidth() {
        return textStrokeWidth;
    }

    /***
     * 获取显示的结束时间
     *
     * @return 结束时间
     */
    public float getTimelineEnd() {
        return this.endTimeline;
    }

    /**
     * 获取显示的开始时间
     *
     * @return 开始时间
     */
    public float getTimelineStart() {
        return this.startTimeline;
    }

    /**
     * 是否处于编辑状态
     *
     * @return 处于编辑状态返回true
     */
    public boolean isEditing() {
        return this.renderConfig != null;
    }

    /***
     * 移动字幕中心点, 偏移量相对于{@link #getParentSize()}
     */
    public void offSetCenter(float offsetX, float offsetY) {
        // Offsets are fractions of parentSize, truncated to pixels, e.g. 0.1 of 1280 moves 128
        // pixels. A zero pair returns before centerChanged is set, and outside edit mode nothing
        // changes.
        if (0 == offsetX && 0 == offsetY) return;
        if (this.renderConfig != null) {
            centerChanged = true;
            this.renderConfig.offsetCenter((int) (offsetX * parentSize.x),
                    (int) (offsetY * parentSize.y));
        }
    }

    /***
     * 字幕的收缩与缩放
     */
    public void offSetScale(float offSet) {
        // A zero offset and calls made outside edit mode are both ignored.
        if (offSet == 0) return;
        if (this.renderConfig != null) {
            this.renderConfig.offsetScale(offSet);
        }
    }

    /**
     * 重绘编辑中的字幕视图
     */
    public void onResume() {
        if (this.renderConfig != null) {
            this.renderConfig.invalidate();
        }
    }

    /**
     * 退出编辑字幕模式
     *
     * @param saveBitmap true 应用字幕设置并刷新；false 仅更新字幕并刷新
     */
    public void quitEditCaptionMode(boolean saveBitmap) {
        // Reads the edited state back before the view is removed, because these values live only
        // in the view while editing.
        if (this.renderConfig != null) {
            if (videoView != null && videoView.getWordLayout() != null) {
                // Bounds are refreshed first so that the center comes from the view's current
                // position.
                this.updateCaptionDisplayRect();// 获取最实时数据
                normalizedCenter = new PointF(captionDisplayRect.centerX()
                        , captionDisplayRect.centerY());// 直接使用中心点
                // Pixel center re-derived from the new fractions, using parentSize.
                centerPoint.set((int) (parentSize.x * normalizedCenter.x), (int) (parentSize.y * normalizedCenter.y));
                scale = this.renderConfig.getScale();
                shadowColor = this.renderConfig.getShadowColor();

                charText = this.renderConfig.getCaptionText();
                // The view's caption text becomes both the rich text and its plain string form.
                text = charText.toString();

                fontFilePath = this.renderConfig.getFontFilePath();
                // Without a word layout the readback is skipped, but the view is still released
                // and cleared.
                videoView.getWordLayout().removeView(this.renderConfig);
            }
            this.renderConfig.release();
            this.renderConfig = null;
        }
        // true renders new layers through apply, and any exception, such as a missing player, is
        // printed and swallowed. false only pushes the existing layers, which updateCaption does
        // only after an earlier apply.
        if (saveBitmap) {
            try {
                this.apply();
                if (videoView != null) videoView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (this.virtualVideo != null)
                updateCaption(this.virtualVideo);
            if (videoView != null) videoView.refresh();
        }
    }

    /**
     * 释放资源
     *
     */
    public void recycle() {
        // Recycles each non-null SEO in the bound map, clears the map and unbinds it, then empties
        // the layer list whether or not anything was bound.
        Object clObj = getBindInternalObject();
        if (clObj != null) {
            HashMap<CaptionType, ArrayList<SEO>> objectEntries = (HashMap<CaptionType,
                    ArrayList<SEO>>) clObj;
            Set<Map.Entry<CaptionType, ArrayList<SEO>>> entries = objectEntries.entrySet();
            for (Map.Entry<CaptionType, ArrayList<SEO>> entry : entries) {
                if (entry != null) {
                    ArrayList<SEO> layerObject = entry.getValue();
                    // Each SEO is handled through its VisualM type to call recycle.
                    for (VisualM obj : layerObject) {
                        if (obj != null) {
                            obj.recycle();
                        }
                    }
                }
            }
            objectEntries.clear();
            bindInternalObject(null);
        }
        liteObjects.clear();
    }

    /**
     * 移除单一字幕
     */
    public void removeCaption() {
        // Delegates removal to the bound player. Without one nothing happens.
        if (virtualVideo != null && videoView != null) {
            virtualVideo.deleteCaption(videoView, this);
        }
    }

    /***
     * 设置旋转角度
     * <br>见{@link RenderConfig#rotateCaption(float)}
     */
    public void rotateCaption(float v) {
        // Stored even outside edit mode, because apply and editCaptionMode read it through
        // getRotateCaption.
        this.rotation = v;
        if (this.renderConfig != null)
            this.renderConfig.rotateCaption(this.rotation);
    }

    /***
     * 是否设置为粗体
     *
     * @param bold true,显示加粗; false 非加粗文字
     * @see #getBold()
     */
    public void setBold(boolean bold) {
        this.bold = bold;
        if (this.renderConfig != null)
            this.renderConfig.setBold(bold);
    }

    /**
     * 设置字幕类型
     * <p>
     * 见{@link CaptionType}
     *
     * @param captionType 字幕类型
     */
    public void setCaptionType(CaptionType captionType) {
        // Not forwarded to the editing view. It takes effect when the next RenderConfig is built.
        this.captionType = captionType;
    }

    /***
     * 偏移的中心点,是相对于字幕容器的相对值,范围在0-1.0f之间
     */
    public void setCenter(PointF centerPoint) {
        // Scales the fractions by the word layout size, e.g. 0.5 of a 1080-wide layout gives 540.
        // normalizedCenter is always updated. The pixel center and the view change only when the
        // pixel point moves, and the view and centerChanged only while editing.
        if (centerPoint != null) {
            final int x = (int) (centerPoint.x * getLayoutWidth());
            final int y = (int) (centerPoint.y * getLayoutHeight());

            normalizedCenter.set(centerPoint);
            if (!this.centerPoint.equals(x, y)) {
                this.centerPoint.set(x, y);
                if (this.renderConfig != null) {
                    centerChanged = true;
                    this.renderConfig.setCenter(new Point(this.centerPoint));
                }
            }
        }
    }

    /***
     * 设置字体文件的路径
     *
     * @param fontFilePath 字体文件的路径
     */
    public void setFontByFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
        if (this.renderConfig != null)
            this.renderConfig.setFontFilePath(fontFilePath);
    }

    /**
     * 设置字幕的帧信息, 使用当前的样式系数
     *
     * @param displayRectF 显示区域
     * @param stretchArea  是否拉伸区域
     */
    @Deprecated
    public void setFrameArray(int xOffset, RectF displayRectF, RectF stretchAreaScaleRect,
                              SparseArray<FrameInfo> paths, ArrayList<TimeArray> timeArray,
                              boolean stretchArea, RectF stretchAreaRectF, boolean seekable) {
        // Uses the caption's current styleFactor for the full overload.
        setFrameArray(xOffset, displayRectF, stretchAreaScaleRect, paths,
                timeArray, stretchArea, stretchAreaRectF, seekable, styleFactor);
    }

    /**
     * 设置图片动画
     */
    public void setImageAnim(CaptionAnimation anim) {
        // Stores a copy. With two layers, the first one (the background) receives the passed
        // animation directly.
        this.imageAnimation = anim != null ? new CaptionAnimation(anim) : null;
        if (liteObjects.size() >= 2) {
            liteObjects.get(0).setAnimation(anim);
        }
    }

    /***
     * 是否设置为斜体
     *
     * @param italic true,显示斜体; false 非斜体文字
     * @see #getItalic()
     */
    public void setItalic(boolean italic) {
        this.italic = italic;
        if (this.renderConfig != null)
            this.renderConfig.setItalic(italic);
    }

    public void setNewPreviewSize(final int width, final int height) {
        // Read by createLiteObject in expanding fit mode. A zero value there makes it fall back to
        // the view's video size.
        previewWidth = width;
        previewHeight = height;
    }

    /***
     * 设置父容器的大小
     *
     * @param width  父容器的宽
     * @param height 父容器的高
     */
    public void setParentSize(int width, int height) {
        // Changes the container size in place without recomputing pixel or display rects.
        this.parentSize.set(width, height);
    }

    /***
     * 设置缩放倍数
     * <br>默认为1.0f
     *
     * @param scale 缩放大小
     * @see RenderConfig#setScale(float)
     */
    public void setScale(float scale) {
        this.scale = scale;
        if (this.renderConfig != null)
            this.renderConfig.setScale(scale);
    }

    /***
     * 设置是否显示阴影
     *
     * @param shadow true, 显示阴影, 反之, 不显示阴影
     * @see #getShadowColor()
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        if (this.renderConfig != null)
            this.renderConfig.setShadow(shadow);
    }

    /***
     * 设置阴影颜色值
     *
     * @param shadowColor 色值,默认0
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        if (this.renderConfig != null) {
            this.renderConfig.setShadowColor(shadowColor);
        }
    }

    /***
     * 设置相对容器的显示范围
     *
     * @param showRect 显示矩形的百分比
     */
    public void setShowRectF(RectF showRect) {
        // Stores a copy. The change reaches pixelRect at the next updatePixelRect and is not
        // forwarded to the view.
        this.showRect = new RectF(showRect);
    }

    /***
     * 设置附加的tag值
     *
     * @param tag 附加的tag值
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 设置字幕内容
     */
    public void setText(String text) {
        // A null becomes the empty string. Only the plain string changes here, and applyCharText
        // uses charText instead whenever charText is non-null.
        if (text == null) text = "";
        this.text = text;
        if (this.renderConfig != null)
            this.renderConfig.setString(this.text);
    }

    /***
     * 设置某个单行字幕的对齐状态
     *
     * @param textAlignment {@link #TEXT_ALIGNMENT_CENTER}
     *                      <br> {@link #TEXT_ALIGNMENT_LEFT}
     *                      <br> {@link #TEXT_ALIGNMENT_RIGHT}
     * @see #getTextAlignment()
     */
    public void setTextAlignment(int textAlignment) {
        // Clamps into the left-to-right range, e.g. 5 becomes right (2) and -1 becomes left (0).
        textAlignment = Math.max(CaptionObject.TEXT_ALIGNMENT_LEFT, Math.min(CaptionObject.TEXT_ALIGNMENT_RIGHT,
                textAlignment));
        this.textAlignment = textAlignment;
        if (this.renderConfig != null)
            this.renderConfig.setAlignment(getLayoutAlignment());
    }

    /**
     * 设置文字动画
     *
     * @param anim 动画
     */
    public void setTextAnim(CaptionAnimation anim) {
        // Stores a copy. With two layers, the last one (the text layer) receives the passed
        // animation.
        this.textAnimation = anim != null ? new CaptionAnimation(anim) : null;
        final int size = liteObjects.size();
        if (size >= 2) {
            liteObjects.get(size - 1).setAnimation(anim);
        }
    }

    /***
     * 设置字体颜色值
     *
     * @param textColor 字体颜色值, 默认为{@link Color#WHITE};
     * @see #getTextColor()
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (this.renderConfig != null)
            this.renderConfig.setTextColor(textColor);
    }

    /**
     * 设置字体颜色的透明度
     *
     * @param alpha 色值
     */
    public void setTextColorAlpha(int alpha) {
        this.textColorAlpha = alpha;
        if (this.renderConfig != null)
            this.renderConfig.setTextColorAlpha(alpha);
    }

    /**
     * 设置字体描边色彩的透明度
     *
     * @param alpha 色值
     */
    public void setTextStrokeAlpha(int alpha) {
        this.textStrokeAlpha = alpha;
        if (this.renderConfig != null)
            this.renderConfig.setTextStrokeAlpha(alpha);
    }

    /**
     * 设置文字边框大小
     */
    public void setTextStrokeWidth(float w) {
        this.textStrokeWidth = w;
        if (this.renderConfig != null)
            this.renderConfig.setTextStrokeWidth(w);
    }

    /**
     * 设置在视频文件上的时间位置
     *
     * @param start - 开始展示时间
     * @param end   - 结束展示时间
     */
    public void setTimelineRange(float start, float end) {
        // An unchanged range returns early. Otherwise each layer gets the new range, and
        // updateCaption pushes it if the layers were already applied.
        if (startTimeline == start && endTimeline == end) return;
        this.startTimeline = start;
        this.endTimeline = end;
        if (liteObjects != null) {
            final int size = liteObjects.size();
            for (int i = 0; i < size; i++) {
                liteObjects.get(i).setTimelineRange(startTimeline, endTimeline);
            }
            updateCaption(this.virtualVideo);
        }
    }

    /**
     * Both references are stored before the null check, so a null argument still overwrites them
     * before the exception.
     */
    public void setVirtualVideo(VirtualVideo vv, VirtualVideoView videoView) {
        try {
            this.virtualVideo = vv;
            this.videoView = videoView;
            if (vv == null || videoView == null)
                throw new InvalidArgumentException("setVirtualVideo 参数不能为null");
            // Takes the word layout's current size, which is 0 if the layout has not been measured
            // yet.
            setParentSize(videoView.getWordLayout().getWidth(), this.videoView.getWordLayout().getHeight());
        } catch (Throwable e) {
            // Rethrows the checked exception unchanged without declaring it on the method.
            throw sneakyThrow(e);
        }
    }

    @Override
    public String toString() {
        return "CaptionObject{" +
                "mStartTimeline=" + startTimeline +
                ", mEndTimeline=" + endTimeline +
                ", mText='" + text + '\'' +
                ", captionObjectId=" + captionObjectId() +
                '}';
    }

    /**
     * The reference is stored even on early return. Pushing is skipped before the first apply,
     * without a view, or while the video is playing.
     */
    public void updateCaption(final VirtualVideo virtualVideo) {
        this.virtualVideo = virtualVideo;
        if (!updated || virtualVideo == null || videoView == null
                || videoView.isPlaying())
            return;
        virtualVideo.updateCaption(videoView, this);
    }

    /**
     * @param styleFactor 样式系数
     */
    public void updateStyleDisf(float styleFactor) {
        // Only stores the factor. It affects the next RenderConfig built by editCaptionMode or
        // apply.
        this.styleFactor = styleFactor;
    }

    /**
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order and types must match the Parcel constructor exactly. Adding a field here
        // without a matching read there shifts every later value.
        dest.writeFloat(this.startTimeline);
        dest.writeFloat(this.endTimeline);
        dest.writeParcelable(textAnimation, flags);
        dest.writeParcelable(imageAnimation, flags);
        // Writes -1 for a null type so the reader can tell it apart from a valid ordinal.
        dest.writeInt(this.captionType == null ? -1 : this.captionType.ordinal());
        dest.writeParcelable(this.parentSize, flags);
        dest.writeParcelable(this.captionDisplayRect, flags);
        dest.writeFloat(this.scale);
        dest.writeParcelable(this.showRect, flags);
        dest.writeParcelable(this.pixelRect, flags);
        dest.writeTypedList(this.liteObjects);
        dest.writeString(this.text);
        dest.writeInt(this.textAlignment);
        dest.writeByte(this.shadow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.italic ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textColor);
        dest.writeInt(this.textColorAlpha);
        dest.writeInt(this.textStrokeAlpha);
        dest.writeFloat(this.textStrokeWidth);
        dest.writeInt(this.shadowColor);
        dest.writeFloat(this.fontSize);
        dest.writeString(this.fontFilePath);
        dest.writeParcelable(this.frameRect, flags);
        // The raw cast lets the typed array pass to the Object-typed parameter of
        // writeSparseArray.
        dest.writeSparseArray((SparseArray) this.frames);
        dest.writeList(this.timeArrays);
        dest.writeInt(this.frameOffset);
        dest.writeByte(this.stretchEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.stretchAllowed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.normalizedCenter, flags);
        dest.writeParcelable(this.deprecatedRect, flags);
        dest.writeInt(this.deprecatedIndex);
        dest.writeParcelable(this.deprecatedRectTwo, flags);
        dest.writeParcelable(this.stretchRect, flags);
        dest.writeString(this.firstFramePath);
        dest.writeInt(this.deprecatedInt);
        dest.writeFloat(this.deprecatedFloat);
        dest.writeFloat(this.rotation);
        dest.writeParcelable(this.centerPoint, flags);
        dest.writeByte(this.updated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.centerChanged ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.styleFactor);
    }

    /**
     * 生成字幕图层
     *
     * @param refresh true 生成后更新字幕
     */
    public void apply(boolean refresh) {
        try {
            if (this.videoView == null || virtualVideo == null)
                throw new InvalidArgumentException("apply   invalid  player. .");
            // Set before rendering so that a later updatePixelRect takes its center from
            // captionDisplayRect, which createLiteObject fills from the rendered bounds.
            centerChanged = true;
            final float w = parentSize.x;
            final float h = parentSize.y;
            // While editing, the view's current scale is used and stored.
            float scale = getScale();

            // Pixel center from the stored fractions, e.g. (0.5, 0.25) in 1280x720 gives (640,
            // 180).
            Point centerPoint = new Point((int) (w * normalizedCenter.x),
                    (int) (h * normalizedCenter.y));

            CaptionLiteObject backglound = null, textObject;
            // The background is rendered only when at least one frame exists and the first frame's
            // file is on disk. Otherwise only text is produced.
            if (frames.size() >= 1 && FileUtils.isExist(frames.valueAt(0).path))
                backglound = createLiteObject(centerPoint, scale, RenderConfig.SaveState.STATE_SAVE_BG, w, h);
            // The text layer is rendered last, so captionDisplayRect ends up holding the text
            // builder's bounds.
            textObject = createLiteObject(centerPoint, scale, RenderConfig.SaveState.STATE_SAVE_TEXT, w, h);
            // Replaces the previous layers, keeping the background first and the text last.
            setLiteObjects(backglound, textObject);
            // Must be set before updateCaption, which returns early while updated is false.
            updated = true;
            if (refresh) {
                if (virtualVideo != null)
                    updateCaption(virtualVideo);
            }
        } catch (Throwable e) {
            // Rethrows the checked exception, e.g. a missing player, without declaring it.
            throw sneakyThrow(e);
        }
    }

    /**
     * 克隆一个当前字幕对象
     */
    @Override
    public CaptionObject clone() {
        // Copies timing, scale, geometry, frames, time arrays, text, first frame path and type,
        // and calls clone on each lite object. Style fields such as color, font, alignment and
        // animations, as well as player references, stay at their defaults.
        CaptionObject captionObject = new CaptionObject();
        captionObject.startTimeline = this.startTimeline;
        captionObject.endTimeline = this.endTimeline;
        captionObject.scale = this.scale;

        captionObject.previewWidth = this.previewWidth;
        captionObject.previewHeight = this.previewHeight;

        captionObject.captionDisplayRect = new RectF(captionDisplayRect);
        captionObject.pixelRect = new Rect(pixelRect);
        if (this.frames != null) {
            final int size = this.frames.size();
            for (int i = 0; i < size; i++) {
                captionObject.frames.append(i, this.frames.valueAt(i));
            }
        }
        captionObject.timeArrays.addAll(this.timeArrays);
        captionObject.normalizedCenter = new PointF(normalizedCenter.x, normalizedCenter.y);
        captionObject.parentSize = new Point(this.parentSize);
        captionObject.charText = charText;
        captionObject.text = this.text;

        captionObject.firstFramePath = this.firstFramePath;

        captionObject.captionType = this.captionType;

        if (this.liteObjects != null) {
            final int size = this.liteObjects.size();
            for (int i = 0; i < size; i++) {
                captionObject.liteObjects.add(this.liteObjects.get(i).clone());
            }
        }
        return captionObject;
    }

    public void setFrameArray(int xOffset, RectF displayRectF, RectF stretchAreaScaleRect,
                       SparseArray<FrameInfo> paths, ArrayList<TimeArray> timeArray, boolean stretchArea,
                       RectF stretchAreaRectF, boolean seekable, float styleFactor) {
        try {
            // Display and scale rects and the paths must be present and non-empty, and stretching
            // requires a non-empty stretch rect. Any failure throws before state changes.
            if (displayRectF == null || stretchAreaScaleRect == null || paths == null)
                throw new InvalidArgumentException("setFrameArray 参数不能为null");
            if (displayRectF.isEmpty() || stretchAreaScaleRect.isEmpty() || paths.size() == 0)
                throw new InvalidArgumentException("setFrameArray 参数异常");
            if (stretchArea && (stretchAreaRectF == null || stretchAreaRectF.isEmpty()))
                throw new InvalidArgumentException("setFrameArray 拉伸区域异常");

            // Scale is reset to the style factor, so earlier scaling is discarded.
            deprecatedInt = 0;
            this.scale = styleFactor;
            updateStyleDisf(styleFactor);
            this.showRect = new RectF(displayRectF);
            this.frameOffset = xOffset;
            this.frameRect = new RectF(stretchAreaScaleRect);

            stretchRect = new RectF(stretchAreaRectF);
            if (frames == null)
                frames = new SparseArray<>();
            else
                frames.clear();
            // Paths are stored under keys 0 to n-1 in their source order.
            final int size = paths.size();
            for (int i = 0; i < size; i++) {
                this.frames.append(i, paths.valueAt(i));
            }
            // The first entry's path becomes firstFramePath, which RenderConfig receives.
            if (frames.size() > 0)
                firstFramePath = frames.valueAt(0).path;
            if (this.timeArrays == null)
                this.timeArrays = new ArrayList<>();
            else
                this.timeArrays.clear();

            // A null timeArray leaves the list empty after the clear above.
            if (timeArray != null) {
                final int tsize = timeArray.size();
                for (int i = 0; i < tsize; i++) {
                    this.timeArrays.add(timeArray.get(i));
                }
            }
            this.stretchEnabled = stretchArea;
            this.stretchAllowed = seekable;

            // Bounds come from the view (when editing) before updatePixelRect reads them for the
            // center.
            updateCaptionDisplayRect();
            updatePixelRect();
            // While editing, the view gets the new frame parameters and a center recomputed from
            // parentSize.
            if (this.renderConfig != null) {
                this.renderConfig.setFrameParams(this.frameOffset, this.frameRect, this.frames, this.timeArrays,
                        this.stretchEnabled, this.stretchAllowed, new PointF(normalizedCenter.x, normalizedCenter.y),
                        this.stretchRect, pixelRect, styleFactor);
                this.centerPoint = new Point((int) (parentSize.x * normalizedCenter.x), (int) (parentSize.y * normalizedCenter.y));
                this.renderConfig.setCenter(new Point(this.centerPoint));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置图文混排的字幕内容
     *
     * @param text 具体显示内容
     */
    public void setText(CharSequence text) {
        // Sets both forms. A null value stores null rich text and an empty plain string.
        this.charText = text;
        if (text != null) this.text = text.toString();
        else this.text = "";
        if (this.renderConfig != null) {
            this.renderConfig.setCharSequence(text);
        }
    }

    /**
     * Builds a throwaway RenderConfig with the same inputs as edit mode. The save state picks the
     * background or the text. The method records the builder's bounds, writes a PNG, releases the
     * builder and wraps the file as a layer.
     */
    private CaptionLiteObject createLiteObject(Point point, float scale, RenderConfig.SaveState state, float w, float h) {
        CaptionLiteObject liteObject;
        RenderConfig builder = new RenderConfig(videoView.getContext(), 0, getText(), getTextColor(), this.getFontFilePath(),
                styleFactor, new Point(parentSize), new Point(point),
                (int) (this.getFontSize()), this.getShadowColor(), firstFramePath, frameOffset, frameRect, stretchEnabled,
                stretchAllowed, frames, timeArrays, captionType, new PointF(normalizedCenter.x, normalizedCenter.y),
                stretchRect, this.getLayoutAlignment(), new Rect(pixelRect), this.textColorAlpha,
                this.textStrokeAlpha, this.textStrokeWidth, this.bold, this.italic, this.shadow);
        builder.setSaveState(state);
        builder.setFrameParams(frameOffset, frameRect, frames, timeArrays, stretchEnabled, stretchAllowed,
                new PointF(normalizedCenter.x, normalizedCenter.y), stretchRect, pixelRect, styleFactor);

        applyCharText(builder);
        builder.setAlignment(getLayoutAlignment());
        builder.setTextColor(getTextColor());
        builder.setScale(scale);
        builder.setCenter(point);
        builder.rotateCaption(getRotateCaption());

        // The builder's pixel edges within the container.
        Rect rect = new Rect(builder.getLeft(), builder.getTop(), builder.getRight(), builder.getBottom());
        // Converted to fractions, e.g. left 320 in a width of 1280 gives 0.25. This overwrites
        // captionDisplayRect once per layer.
        captionDisplayRect.set(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h);

        final boolean hasText = state == RenderConfig.SaveState.STATE_SAVE_TEXT;
        String name = "sub_";
        if (hasText) name = "sub_text_";

        // The object hash plus nanoTime gives each render its own file, so repeated applies write
        // new files.
        name = name + captionObjectId() + "_" + System.nanoTime();
        final String img = PathUtils.getFilePath(name, "png");
        // The builder is released right after saving, because only the image file is kept.
        builder.save(img);
        builder.release();
        liteObject = createLiteObject(img, rect, hasText, w, h);
        return liteObject;
    }

    /**
     * Rich text wins when it is set. Otherwise the plain string is used.
     */
    private void applyCharText(RenderConfig renderConfig) {
        if (renderConfig == null)
            return;
        if (charText != null) {
            renderConfig.setCharSequence(charText);
        } else {
            renderConfig.setString(getText());
        }
    }

    /**
     * Wraps a rendered image as a layer over this caption's time range. In expanding fit mode, the
     * container-relative rect is remapped onto the larger video frame. Otherwise
     * captionDisplayRect is used as is.
     */
    private CaptionLiteObject createLiteObject(String img, Rect rect, boolean hasText, float w, float h) {
        CaptionLiteObject object = new CaptionLiteObject(null, img);
        object.setTimelineRange(this.getTimelineStart(), this.getTimelineEnd());

        RectF displayRect = new RectF();
        if (videoView.getAspectRatioFitMode() == AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING) {
            if (previewWidth == 0 || previewHeight == 0) {
                previewWidth = videoView.getVideoWidth();
                previewHeight = videoView.getVideoHeight();
            }

            // Float ratio of the preview video, compared exactly with the container ratio.
            final float videoRadio = previewWidth / (previewHeight + 0f);
            if (videoRadio != w / (h + 0f)) {
                float vw = w, vh = h;
                // Widens the axis that must grow. For a 1080x1080 container and a 1920x1080
                // preview, 0.5625 is less than 1.0, so vw becomes 1920 and vh stays 1080.
                if (w / (previewWidth + 0f) >= h / (previewHeight + 0f)) {
                    vh = w / videoRadio;
                } else {
                    vw = videoRadio * h;
                }


                // Half of the extra size on each axis. In the example, dexX is (1920 - 1080) / 2 =
                // 420 and dexY is 0.
                final int dexX = (int) ((vw - w) / 2), dexY = (int) ((vh - h) / 2);
                if (dexX > 0 || dexY > 0) {
                    // Shifts the rect into the larger frame and normalizes it there. In the
                    // example, left 100 becomes 520, which is about 0.27 of 1920.
                    Rect wRect = new Rect(rect.left + dexX, rect.top + dexY, rect.right + dexX, rect.bottom + dexY);
                    displayRect.set(wRect.left / vw, wRect.top / vh, wRect.right / vw, wRect.bottom / vh);
                } else {
                    displayRect.set(this.captionDisplayRect);
                }
            } else {
                displayRect.set(this.captionDisplayRect);
            }
        } else {
            displayRect.set(this.captionDisplayRect);
        }
        // The text layer gets textAnimation, and the background gets imageAnimation.
        if (hasText) {
            object.setAnimation(this.textAnimation);
        } else {
            object.setAnimation(this.imageAnimation);
        }
        object.setShowRectangle(displayRect);
        return object;
    }

    /**
     * 以单个图片路径设置字幕的帧信息
     *
     * @param path        路径
     * @param styleFactor 样式系数
     */
    public void setFrameArray(int xOffset, RectF displayRectF,
                       RectF stretchAreaScaleRect, String path,
                       boolean stretchArea, RectF stretchAreaRectF,
                       boolean seekable, float styleFactor) {
        // Wraps the single path as frame 0 with no time arrays and uses the full overload's
        // validation.
        SparseArray<FrameInfo> frameInfoParse = new SparseArray<>();
        frameInfoParse.put(0, new FrameInfo(0, path));
        setFrameArray(xOffset, displayRectF, stretchAreaScaleRect, frameInfoParse, null, stretchArea, stretchAreaRectF,
                seekable, styleFactor);
    }

    /**
     * Clears first, then adds the background before the text. The animation setters depend on this
     * order.
     */
    private void setLiteObjects(CaptionLiteObject backglound, CaptionLiteObject textObject) {
        liteObjects.clear();
        if (backglound != null)
            liteObjects.add(backglound);
        if (textObject != null) {
            liteObjects.add(textObject);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 原样抛出异常, 不需要在方法上声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable leaves unchanged. Declaring a
        // RuntimeException return lets callers write throw sneakyThrow(e) so the compiler sees the
        // path end.
        throw (T) thrown;
    }

    /**
     * 字幕类型{@link CaptionType}
     */
    public enum CaptionType {

        /**
         * 普通
         */
        sub,
        /**
         * 特殊
         */
        special
    }
}
