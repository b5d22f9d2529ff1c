/*
 * Holds a parsed theme's settings together with its videos, title groups, animations, effects and
 * music overlays, and flattens them into one list of media objects. Several getters create an
 * empty list on first call so callers can add to it. buildMediaObjects, by contrast, reads the
 * fields directly and skips any still null. The child converters call back into this object for
 * the start offset, the total duration and the effect list.
 */
package com.alvaza.models.theme;

import com.alvaza.internal.editor.modal.M;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeInfo {
    public ArrayList<ThemeAnimationInfo> animations;
    public ArrayList<ThemeEffectInfo> effects;
    public String folder;
    public ArrayList<String> imagePaths;
    public String themeName;
    public String title;
    public ArrayList<ThemeMusicInfo> overlays = null;
    /**
     * Frame-sequence effects start no earlier than this time.
     */
    public int startOffset = 0;
    public int frameRate = 30;
    public long time = 0;
    public ArrayList<ThemeTitlesInfo> mGroups = null;
    public String iconPath = null;
    /**
     * Repeating effects receive this value negated as their timeline end.
     */
    public int totalDuration = 0;
    public ArrayList<ThemeVideoInfo> videos = null;

    /**
     * Returns null for a null or empty overlay list. Otherwise it keeps each non-null
     * toAudioObject result, in list order.
     */
    public List<M> getOverlayMediaObjects() {
        ArrayList<ThemeMusicInfo> arrayList = this.overlays;
        if (arrayList == null || arrayList.size() <= 0) {
            return null;
        }
        ArrayList<M> objects = new ArrayList<>();
        Iterator<ThemeMusicInfo> it = this.overlays.iterator();
        while (it.hasNext()) {
            ThemeMusicInfo overlayInfo = it.next();
            M object = overlayInfo.toAudioObject(this);
            if (object != null) {
                objects.add(object);
            }
        }
        return objects;
    }

    public List<ThemeEffectInfo> getEffects() {
        if (this.effects == null) {
            this.effects = new ArrayList<>();
        }
        return this.effects;
    }

    public int id;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public List<ThemeTitlesInfo> getMGroups() {
        if (this.mGroups == null) {
            this.mGroups = new ArrayList<>();
        }
        return this.mGroups;
    }

    public List<ThemeAnimationInfo> getAnimations() {
        if (this.animations == null) {
            this.animations = new ArrayList<>();
        }
        return this.animations;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getTotalDuration() {
        return this.totalDuration;
    }

    public List<ThemeMusicInfo> getOverlays() {
        if (this.overlays == null) {
            this.overlays = new ArrayList<>();
        }
        return this.overlays;
    }

    /**
     * Built from the folder once and cached. setFolder clears the cache so that the next call
     * rebuilds it.
     */
    public String getIconPath() {
        if (this.iconPath == null) {
            this.iconPath = new File(getFolder(), "icon.png").getAbsolutePath();
        }
        return this.iconPath;
    }

    public String getFolder() {
        return this.folder;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public ArrayList<ThemeVideoInfo> getVideos() {
        if (this.videos == null) {
            this.videos = new ArrayList<>();
        }
        return this.videos;
    }

    public String getThemeName() {
        return this.themeName;
    }

    public ArrayList<String> getImagePaths() {
        return this.imagePaths;
    }

    public void setFrameRate(int fps) {
        this.frameRate = fps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        // Clearing the cache here keeps getIconPath in step with the new folder.
        this.iconPath = null;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setThemeName(String name) {
        this.themeName = name;
    }

    /**
     * Output order is videos, then title groups, animations, non-"buildin" effects and, unless
     * ignoreOverlay is set, overlays. padded selects between the zero-padded and the plain
     * frame-file naming for effects.
     */
    public ArrayList<M> buildMediaObjects(boolean padded, boolean ignoreOverlay) {
        ArrayList<M> objects = new ArrayList<>();
        ArrayList<ThemeVideoInfo> arrayList = this.videos;
        if (arrayList != null) {
            int count2 = 0;
            Iterator<ThemeVideoInfo> it = arrayList.iterator();
            while (it.hasNext()) {
                ThemeVideoInfo videoInfo = it.next();
                // Counting the top-layer videos first lets them get weights -n up to -1 in list
                // order. Three such videos get -3, -2 and -1.
                if (videoInfo.isTopLayer()) {
                    count2++;
                }
            }
            int index = count2;
            Iterator<ThemeVideoInfo> it2 = this.videos.iterator();
            while (it2.hasNext()) {
                ThemeVideoInfo video = it2.next();
                M object = video.toMediaObject();
                if (object != null) {
                    if (video.isTopLayer()) {
                        object.setSortWeight(-index);
                        index--;
                    }
                    // Videos that use their own timeline range are still converted and weighted,
                    // but they are not added to the result.
                    if (!video.isUseTimelineRange()) {
                        objects.add(object);
                    }
                }
            }
        }
        ArrayList<ThemeTitlesInfo> arrayList2 = this.mGroups;
        if (arrayList2 != null) {
            int count3 = 0;
            Iterator<ThemeTitlesInfo> it3 = arrayList2.iterator();
            while (it3.hasNext()) {
                ThemeTitlesInfo group = it3.next();
                // Groups on layer index 0 are weighted the same way as the top-layer videos.
                if (group.getLayerIndex() == 0) {
                    count3++;
                }
            }
            int index2 = count3;
            Iterator<ThemeTitlesInfo> it4 = this.mGroups.iterator();
            while (it4.hasNext()) {
                ThemeTitlesInfo group2 = it4.next();
                M object2 = group2.toMGroup();
                if (object2 != null) {
                    if (group2.getLayerIndex() == 0) {
                        object2.setSortWeight(-index2);
                        index2--;
                    }
                    objects.add(object2);
                }
            }
        }
        if (this.animations != null && this.animations.size() > 0) {
            for (ThemeAnimationInfo animationInfo : this.animations) {
                List<M> effects = animationInfo.toMediaObjects(this);
                if (effects != null) {
                    objects.addAll(effects);
                }
            }
        }
        ArrayList<ThemeEffectInfo> arrayList3 = this.effects;
        if (arrayList3 != null) {
            Iterator<ThemeEffectInfo> it5 = arrayList3.iterator();
            while (it5.hasNext()) {
                ThemeEffectInfo effect = it5.next();
                // "buildin" effects produce no object here; ThemeAnimationInfo.toMediaObjects
                // reads them for the gray flag.
                if (!"buildin".equalsIgnoreCase(effect.getFilterType())) {
                    M object3 = padded ? effect.toMediaObject(this) : effect.toMediaObjectUnpadded(this);
                    if (object3 != null) {
                        objects.add(object3);
                    }
                }
            }
        }
        // Same conversion as getOverlayMediaObjects, but appended after everything else.
        if (!ignoreOverlay) {
            ArrayList<ThemeMusicInfo> arrayList4 = this.overlays;
            if (arrayList4 != null && arrayList4.size() > 0) {
                for (ThemeMusicInfo music : this.overlays) {
                    M object4 = music.toAudioObject(this);
                    if (object4 != null) {
                        objects.add(object4);
                    }
                }
            }
        }
        return objects;
    }
}
