/*
 * Places one Lottie fragment on a timeline with a start time, a visible duration and a speed that
 * maps the timeline position to animation progress. init lazily builds a LottieDrawable from the
 * fragment's composition. render sets the progress, draws a frame into a cached composition-sized
 * bitmap, and scales that frame onto the target canvas. The timeline also collects groups, media
 * clips, overlay clips and audio for the fragment. release clears most of this and frees the
 * drawable and the bitmap.
 */
package com.alvaza.models.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.alvaza.graphics.BitmapEx;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Matrix;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.p028do.TimelineClip;

import java.util.ArrayList;
import java.util.List;

public class FragmentTimeLine implements RenderableTimeLine {
    public final float startTime;
    /**
     * In seconds, like the fragment duration it is derived from.
     */
    public float visibleDuration;
    public final FragmentInfoImpl info;
    public List<MGroup> groups;
    public boolean selected;
    public LottieDrawable animator;
    public ImageAssetDelegate imageAssetDelegate;
    public Bitmap bitmap;
    public final Matrix matrix = new Matrix();
    public boolean hasVisual;
    public List<TimelineClip> clips;
    public List<TimelineClip> boundClips;
    public List<AudioObject> audios;
    public String tag = "AEFragTimeLineInfo";
    /**
     * Multiplier from position to animation progress; the constructor, setTimeScale and release
     * change it.
     */
    public float speed = 1f;
    public final boolean fixedLength;

    public FragmentTimeLine(FragmentInfoImpl fragInfo, float startTime, float visibleDuration, boolean fixedLength) {
        this.fixedLength = fixedLength;
        // Assigned before getTotalDuration is called below, since that method reads info.
        this.info = fragInfo;
        this.startTime = startTime;
        groups = new ArrayList<>();
        clips = new ArrayList<>();
        boundClips = new ArrayList<>();
        audios = new ArrayList<>();
        // A positive duration is clamped to the total, and speed is set to the ratio. With a 4 s
        // total, 2 gives speed 0.5, and 6 is clamped to 4 with speed 1. Zero or a negative value
        // means the full length at speed 1.
        if (visibleDuration > 0) {
            this.visibleDuration = Math.min(visibleDuration, getTotalDuration());
            speed = this.visibleDuration / getTotalDuration();
        } else {
            this.visibleDuration = getTotalDuration();
        }
    }

    @Override
    public float getEndTime() {
        return getStartTime() + getDuration();
    }

    @Override
    public float getDuration() {
        return visibleDuration;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Speed 0 makes any later render show the first frame. Audios are not cleared. After this,
     * init would build a new drawable and getBitmap a new bitmap.
     */
    public void release() {
        groups.clear();
        clips.clear();
        boundClips.clear();
        speed = 0f;
        if (animator != null) {
            animator.clearComposition();
            animator = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    public float getTotalDuration() {
        return info.getDuration();
    }


    public FragmentInfoImpl getInfo() {
        return info;
    }

    public void finish() {
        // Rewinds to the first frame; does nothing before init.
        if (animator == null) return;
        animator.setProgress(0f);
    }

    public LottieDrawable getAnimator() {
        return animator;
    }

    public void setHasVisual(boolean hasVisual) {
        this.hasVisual = hasVisual;
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        imageAssetDelegate = delegate;
        if (animator != null) {
            animator.setImageAssetDelegate(delegate);
        }
    }

    /**
     * The last rendered frame, at the composition's size.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            // Created lazily at the composition size and reused by every render; the size is at
            // least 1x1 because createBitmap rejects zero dimensions.
            bitmap = Bitmap.createBitmap(Math.max(1, info.getWidth()), Math.max(1, info.getHeight()),
                    Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    public List<TimelineClip> getMediaClips() {
        return clips;
    }


    public void clearLayers() {
        groups.clear();
        audios.clear();
        selected = false;
    }

    /**
     * Called once the clip lists are filled: the drawable asks the image delegate again, so the
     * clips' pictures replace the fragment's own images.
     */
    public void end() {
        if (animator != null && imageAssetDelegate != null) {
            animator.setImageAssetDelegate(imageAssetDelegate);
        }
    }

    public List<TimelineClip> getOverlayClips() {
        return boundClips;
    }

    public List<AudioObject> getAudios() {
        return audios;
    }

    public List<MGroup> getGroups() {
        return groups;
    }

    public void addGroup(MGroup group) {
        groups.add(group);
    }

    public void addAudio(AudioObject audio) {
        audios.add(audio);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void render(Canvas canvas, float currentPos) {
        if (animator != null) {
            // setProgress takes a fraction of the composition, so with speed 0.5 a position of 1
            // shows the halfway frame.
            animator.setProgress(currentPos * speed);
            Bitmap frame = getBitmap();
            // Clears the reused bitmap so transparent areas do not keep pixels from the previous
            // frame.
            frame.eraseColor(Color.TRANSPARENT);
            android.graphics.Canvas frameCanvas = new android.graphics.Canvas(frame);
            frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            animator.draw(frameCanvas);
            // fit the composition bounds into the canvas
            float scale = Math.min((float) canvas.getWidth() / frame.getWidth(),
                    (float) canvas.getHeight() / frame.getHeight());
            matrix.reset();
            matrix.preScale(scale, scale);
            canvas.drawBitmap(BitmapEx.createBitmap(frame), matrix, null);
        }
    }

    /**
     * Does nothing once an animator exists, so context and isPreview from later calls are ignored.
     */
    public void init(Context context, boolean isPreview) {
        if (animator == null) {
            animator = new LottieDrawable();
            // The folder and delegate are set before the composition is attached, so image lookups
            // during setComposition can use them.
            animator.setImagesAssetsFolder(info.getImagesFolder());
            if (imageAssetDelegate != null) {
                animator.setImageAssetDelegate(imageAssetDelegate);
            }
            LottieComposition composition = info.getComposition();
            animator.setComposition(composition);
            composition.setPerformanceTrackingEnabled(false);
        }
    }

    /**
     * Keeps the constructor's relation visibleDuration = total × speed: a 4 s fragment at speed
     * 0.5 gets a visible duration of 2.
     */
    public FragmentTimeLine setTimeScale(float speed) {
        this.speed = speed;
        this.visibleDuration = info.getDuration() * speed;
        return this;
    }
}
