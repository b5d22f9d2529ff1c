package com.alvaza.models.internal;

import android.content.Context;

import com.alvaza.graphics.Canvas;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.utils.internal.LayerElement;

import e.l.a.e_2;
import e.l.a.h_2;
import e.l.a.m.d_2;
import e.l.a.o.b_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A timeline segment that starts at startTime and plays the fragment's composition, optionally
 * scaled in time by speed.
 */
public class FragmentTimeLine implements RenderableTimeLine {
    public final float startTime;
    public float visibleDuration;
    public final FragmentInfoImpl fragmentInfo;
    public List<MGroup> groups;
    public boolean selected;
    public e_2 animator;
    public List<LayerElement> clips;
    public List<LayerElement> boundClips;
    public List<AudioObject> audios;
    public String tag = "AEFragTimeLineInfo";
    public float speed = 1f;
    public final boolean fixedLength;

    /**
     * A positive visibleDuration is capped at the fragment's total duration, and speed becomes
     * their ratio. For example, 2s visible of a 4s fragment gives speed 0.5. Zero or negative
     * shows the whole fragment at speed 1.
     */
    public FragmentTimeLine(FragmentInfoImpl fragInfo, float startTime, float visibleDuration, boolean fixedLength) {
        this.fixedLength = fixedLength;
        this.fragmentInfo = fragInfo;
        this.startTime = startTime;
        groups = new ArrayList<>();
        clips = new ArrayList<>();
        boundClips = new ArrayList<>();
        audios = new ArrayList<>();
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

    public void clear() {
        groups.clear();
        clips.clear();
        boundClips.clear();
        // Speed is zeroed and the animator released here. Audios are kept, unlike clearBindings.
        speed = 0f;
        if (animator != null) {
            animator.c();
            animator = null;
        }
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    public float getTotalDuration() {
        return fragmentInfo.getDuration();
    }


    public FragmentInfoImpl getFragmentInfo() {
        return fragmentInfo;
    }

    public void resetAnimation() {
        if (animator == null || animator.m == null) return;
        animator.m.c = 0f;
        animator.m.a(0f);
    }

    public e_2 getAnimator() {
        return animator;
    }

    public List<LayerElement> getClips() {
        return clips;
    }


    /**
     * Unlike clear, this keeps clips, boundClips and the animator, and drops groups, audios and
     * the selection.
     */
    public void clearBindings() {
        groups.clear();
        audios.clear();
        selected = false;
    }

    /**
     * Needs init to have run first, because animator is used without a null check. Keys are
     * gathered in boundClips order and stored as a list before g is called for each one.
     */
    public void bindClips() {
        h_2 animation = animator.m;
        animation.b = clips;
        d_2 imageManager = animation.a;
        if (imageManager != null) {
            imageManager.a = fragmentInfo;
            int size = boundClips.size();
            if (size > 0) {
                ArrayList<String> keys = new ArrayList<>();
                for (int index = 0; index < size; index++) {
                    keys.add(boundClips.get(index).getAssetKey());
                }
                animation.a.g = keys;
                for (int index = 0; index < size; index++) {
                    animation.a.g(keys.get(index));
                }
            } else {
                animation.a.g = null;
            }
        }
    }

    public List<LayerElement> getBoundClips() {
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
            // The timeline position is multiplied by speed before it is handed to the animator, so
            // speed 0.5 at position 2 passes 1.
            animator.d(currentPos * speed);
            if (animator.k != null) {
                // fit the composition bounds into the canvas
                float scale = Math.min((float) canvas.getWidth() / animator.b.i.width(),
                        (float) canvas.getHeight() / animator.b.i.height()) * animator.d;
                animator.a.reset();
                animator.a.preScale(scale, scale);
                animator.k.c(canvas, animator.a, animator.l);
            }
        }
    }

    /**
     * Does nothing once an animator exists, so context and isPreview from later calls are ignored.
     * Preview sets 1000 and non-preview sets 3000.
     */
    public void init(Context context, boolean isPreview) {
        if (animator == null) {
            animator = new e_2(context);
            animator.o = isPreview;
            h_2 aniation = animator.m;
            if (isPreview) {
                aniation.e_3 = 1000;
            } else {
                aniation.e_3 = 3000;
            }
            animator.p = fragmentInfo;
            animator.g = fragmentInfo.getImagesFolder();
            e.l.a.d_2 composition = fragmentInfo.getComposition();
            if (animator.b != composition) {
                animator.c();
                animator.b = composition;
                animator.a();
                b_2 timer = animator.c;
                boolean firstComposition = timer.j == null;
                timer.j = composition;
                // The first composition is clamped against the timer's existing bounds. Later
                // compositions take their own j..k range directly.
                if (firstComposition) {
                    timer.d((int) Math.max(timer.h, composition.j), (int) Math.min(timer.i, composition.k));
                } else {
                    timer.d((int) composition.j, (int) composition.k);
                }
                // The current frame is saved and the field zeroed before it is passed back through
                // f.
                float frame = timer.f;
                timer.f = 0.0F;
                timer.f((int) frame);
                animator.d(animator.c.getAnimatedFraction());
                animator.d = animator.d;
                // run the tasks that waited for a composition
                Iterator iterator = new ArrayList<>(animator.e_3).iterator();
                while (iterator.hasNext()) {
                    ((e_2.c_2) iterator.next()).a(composition);
                    iterator.remove();
                }
                animator.e_3.clear();
                composition.a.a = false;
            }
        }
    }

    /**
     * This is the inverse of the constructor: visibleDuration = total * speed. For example, a 4s
     * fragment at speed 0.5 gives 2s. The result is not capped.
     */
    public FragmentTimeLine setSpeed(float speed) {
        this.speed = speed;
        this.visibleDuration = fragmentInfo.getDuration() * speed;
        return this;
    }
}
