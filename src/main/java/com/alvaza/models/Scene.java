/*
 * Holds a scene's media list, layout mode, transition, display aspect ratio and AE fragments, and
 * derives duration and aspect ratio from them. Duration adds up media durations in linear mode and
 * takes the longest in combination mode. The aspect ratio falls back to the first media's ratio
 * when none is set. Parcelling writes and reads media, mode ordinal, transition and ratio in one
 * fixed order. clone deep-copies the media while sharing the transition and fragment objects.
 */
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.internal.editor.modal.AspectRatioProvider;
import com.alvaza.models.internal.FragmentTimeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene of a project: its media shown one after another (LINEAR_MODE) or together
 * (COMBINATION_MODE, e.g. a collage), the transition to the next scene and its AE fragments.
 */
public class Scene implements Parcelable, AspectRatioProvider {
    /**
     * Live list: getAllMedia returns and addMedia appends to this same instance, so callers'
     * changes show up here.
     */
    public List<MediaObject> mediaList = new ArrayList<>();
    public PermutationMode permutationMode = PermutationMode.LINEAR_MODE;
    public Transition transition;
    /**
     * The aspect ratio the scene is shown at; 0 means that of its media.
     */
    public float disAspectRatio;
    public List<FragmentTimeLine> aeFragments = new ArrayList<>();

    public Scene() {
    }

    protected Scene(Parcel in) {
        mediaList = in.createTypedArrayList(MediaObject.CREATOR);
        // Reads back the ordinal written in writeToParcel; renumbering PermutationMode would
        // decode existing parcels to the wrong mode.
        permutationMode = PermutationMode.values()[in.readInt()];
        transition = in.readParcelable(Transition.class.getClassLoader());
        disAspectRatio = in.readFloat();
    }

    public MediaObject addMedia(String mediaPath) throws InvalidArgumentException {
        // Any InvalidArgumentException from the MediaObject constructor propagates before anything
        // is added.
        return addMedia(new MediaObject(mediaPath));
    }

    public MediaObject addMedia(MediaObject media) {
        mediaList.add(media);
        return media;
    }

    public List<MediaObject> getAllMedia() {
        return mediaList;
    }

    /**
     * Seconds: the sum of the media durations, or the longest one in combination mode.
     */
    public float getDuration() {
        float duration = 0;
        // Example: media of 2 s and 3 s give 5 in linear mode and 3 in combination mode; an empty
        // list gives 0.
        for (MediaObject media : mediaList) {
            if (permutationMode == PermutationMode.COMBINATION_MODE) {
                duration = Math.max(duration, media.getDuration());
            } else {
                duration += media.getDuration();
            }
        }
        return duration;
    }

    public List<FragmentTimeLine> getAllAEFragmentList() {
        return aeFragments;
    }

    public PermutationMode getPermutationMode() {
        return permutationMode;
    }

    public void changeFilterList(List<VisualFilterConfig> filterList) {
        for (MediaObject media : mediaList) {
            // Every media gets the same list instance.
            media.changeFilterList(filterList);
        }
    }

    public void setDisAspectRatio(float aspectRatio) {
        disAspectRatio = aspectRatio;
    }

    @Override
    public float getDisAspectRatio(float videoAspectRatio) {
        // A positive stored ratio wins; an empty scene returns the stored value even when it is 0
        // or negative.
        if (disAspectRatio > 0 || mediaList.isEmpty()) {
            return disAspectRatio;
        }
        return mediaList.get(0).getDisAspectRatio(videoAspectRatio);
    }

    public Transition getTransition() {
        return transition;
    }

    @Override
    public Scene clone() {
        Scene scene = new Scene();
        for (MediaObject media : mediaList) {
            // Media are cloned, so edits to the copy's media do not touch this scene; the
            // transition and the fragment entries stay shared by reference.
            scene.mediaList.add(media.clone());
        }
        scene.permutationMode = permutationMode;
        scene.transition = transition;
        scene.disAspectRatio = disAspectRatio;
        scene.aeFragments.addAll(aeFragments);
        return scene;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mediaList);
        dest.writeInt(permutationMode.ordinal());
        dest.writeParcelable(transition, flags);
        dest.writeFloat(disAspectRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
