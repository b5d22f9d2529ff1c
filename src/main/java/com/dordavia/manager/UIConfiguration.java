/*
 * Settings for the album, editor and music screens, copied from a Builder into mostly final fields
 * and passed between components as a Parcelable. writeToParcel and the Parcel constructor must
 * agree on the order: nine ints, a 9-flag array, a 16-string array, the authorization info,
 * filterLayoutType, two serialized maps, a 16-flag menu array and J. The non-final fields
 * (resource URLs, filterLayoutType, fontDirectory and the menu flags) can be changed after
 * building and still travel through the parcel. The Builder path leaves filterLayoutType,
 * fontDirectory, the menu flags and J at Java defaults (0, null, false).
 */
package com.dordavia.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordavia.model.CloudAuthorizationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK's album, editor and music screens offer, and the addresses of their online
 * resources. Built with {@link Builder}.
 */
public class UIConfiguration implements Parcelable {
    /** Editor panels that can be switched on or off. */
    public enum Panel { SOUNDTRACK, DUBBING, SOUND, MUSIC_MANY, FILTER, TITLING, SPECIAL_EFFECTS, EFFECTS, CLIP_EDITING }

    /** Clip-editing functions that can be switched on or off. */
    public enum ClipFunction { IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, TRANSITION }

    /**
     * These nine ints are written and read first, in the order of the parcel code, not the order
     * declared here.
     */
    public final int editMode, maxDuration, videoOrientation, albumMediaType, albumFormat, mediaSetting,
            albumOption, editOption, maxClips;
    /**
     * Packed into one boolean array in the parcel, so its length and order must match on both
     * sides.
     */
    public final boolean cameraEnabled, albumEnabled, previewEnabled, albumCameraEnabled, newApi, mvEnabled,
            wizardEnabled, autoRepeat, localMusicEnabled;
    public final String mvUrl, musicUrl, cloudMusicUrl, typeUrl, cloudMusicListUrl, appDataUrl, customServerUrl,
            cloudMusicKey;
    public final CloudAuthorizationInfo cloudAuthorizationInfo;
    /** The caption editor's style list and the sticker editor's list, and their types. */
    public String subtitleUrl, subtitleTypeUrl, stickerUrl, stickerTypeUrl;
    /** The filter page's and the effect page's resource lists, and the effects' types. */
    public String filterUrl, effectUrl, effectTypeUrl;
    /** 3: the edit menu's filter item opens the built-in lookup filters with strength. */
    public int filterLayoutType;
    /** Folder of the text board's own fonts; null lists the downloaded fonts (ve/ttf) instead. */
    public String fontDirectory;
    /**
     * Holds only the panels the host set; a panel never passed to setPanel has no entry, so get
     * returns null for it.
     */
    public final Map<Panel, Boolean> panels;
    public final Map<ClipFunction, Boolean> clipFunctions;
    /**
     * The video maker's edit menu: l takes part edit off it; A, v, w, t, z, B, o, p, x and s take
     * off cover, captions, filter, stickers, picture-in-picture, graffiti, voice-over, music, sound
     * effects and volume; P, y, q and r count a place on their tab; J == 2 also takes voice-over off.
     * All off (every item on the menu) unless the host sets them.
     */
    public boolean l, A, P, v, w, t, z, y, B, o, p, x, q, r, s, specialEffectsHidden;
    public int J;

    /** The edit menu's special-effects item is off. */
    public boolean isSpecialEffectsHidden() {
        return specialEffectsHidden;
    }

    /**
     * The maps are taken from the builder as they are, not copied, so later setPanel or
     * setClipFunction calls on the same builder show through in this object.
     */
    public UIConfiguration(Builder builder, Object unused) {
        editMode = builder.editMode;
        maxDuration = builder.maxDuration;
        videoOrientation = builder.videoOrientation;
        albumMediaType = builder.albumMediaType;
        cameraEnabled = builder.cameraEnabled;
        albumFormat = builder.albumFormat;
        mediaSetting = builder.mediaSetting;
        albumEnabled = builder.albumEnabled;
        maxClips = builder.maxClips;
        previewEnabled = builder.previewEnabled;
        editOption = builder.editOption;
        albumOption = builder.albumOption;
        albumCameraEnabled = builder.albumCameraEnabled;
        newApi = builder.newApi;
        mvEnabled = builder.mvEnabled;
        wizardEnabled = builder.wizardEnabled;
        autoRepeat = builder.autoRepeat;
        localMusicEnabled = builder.localMusicEnabled;
        mvUrl = builder.mvUrl;
        musicUrl = builder.musicUrl;
        cloudMusicUrl = builder.cloudMusicUrl;
        typeUrl = builder.typeUrl;
        cloudMusicListUrl = builder.cloudMusicListUrl;
        appDataUrl = builder.appDataUrl;
        customServerUrl = builder.customServerUrl;
        cloudMusicKey = builder.cloudMusicKey;
        cloudAuthorizationInfo = builder.cloudAuthorizationInfo;
        subtitleUrl = builder.subtitleUrl;
        subtitleTypeUrl = builder.subtitleTypeUrl;
        stickerUrl = builder.stickerUrl;
        stickerTypeUrl = builder.stickerTypeUrl;
        filterUrl = builder.appDataUrl;
        effectUrl = builder.effectUrl;
        effectTypeUrl = builder.effectTypeUrl;
        panels = builder.panels;
        clipFunctions = builder.clipFunctions;
    }

    /**
     * Each read mirrors a write in writeToParcel. Adding or moving a field on one side without the
     * other shifts every value after it.
     */
    @SuppressWarnings("unchecked")
    protected UIConfiguration(Parcel in) {
        editMode = in.readInt();
        maxDuration = in.readInt();
        videoOrientation = in.readInt();
        albumMediaType = in.readInt();
        albumFormat = in.readInt();
        mediaSetting = in.readInt();
        albumOption = in.readInt();
        editOption = in.readInt();
        maxClips = in.readInt();
        // Nine flags. For example, flags[8] is localMusicEnabled, the ninth value written.
        boolean[] flags = in.createBooleanArray();
        cameraEnabled = flags[0];
        albumEnabled = flags[1];
        previewEnabled = flags[2];
        albumCameraEnabled = flags[3];
        newApi = flags[4];
        mvEnabled = flags[5];
        wizardEnabled = flags[6];
        autoRepeat = flags[7];
        localMusicEnabled = flags[8];
        // Sixteen strings. urls[15] is fontDirectory, which the builder never sets, so it is only
        // non-null here when it was set on the object before writing.
        String[] urls = in.createStringArray();
        mvUrl = urls[0];
        musicUrl = urls[1];
        cloudMusicUrl = urls[2];
        typeUrl = urls[3];
        cloudMusicListUrl = urls[4];
        appDataUrl = urls[5];
        customServerUrl = urls[6];
        cloudMusicKey = urls[7];
        subtitleUrl = urls[8];
        subtitleTypeUrl = urls[9];
        stickerUrl = urls[10];
        stickerTypeUrl = urls[11];
        filterUrl = urls[12];
        effectUrl = urls[13];
        effectTypeUrl = urls[14];
        fontDirectory = urls[15];
        // The class's own loader lets readParcelable find CloudAuthorizationInfo.
        cloudAuthorizationInfo = in.readParcelable(CloudAuthorizationInfo.class.getClassLoader());
        filterLayoutType = in.readInt();
        // readSerializable returns a plain Serializable, hence the unchecked casts. The writer
        // always writes HashMap copies, so the values are HashMaps.
        panels = (Map<Panel, Boolean>) in.readSerializable();
        clipFunctions = (Map<ClipFunction, Boolean>) in.readSerializable();
        // Sixteen menu flags in the order l, A, P, v, w, t, z, y, B, o, p, x, q, r, s, then
        // specialEffectsHidden.
        boolean[] menu = in.createBooleanArray();
        l = menu[0];
        A = menu[1];
        P = menu[2];
        v = menu[3];
        w = menu[4];
        t = menu[5];
        z = menu[6];
        y = menu[7];
        B = menu[8];
        o = menu[9];
        p = menu[10];
        x = menu[11];
        q = menu[12];
        r = menu[13];
        s = menu[14];
        specialEffectsHidden = menu[15];
        // J is written last, so it is read last.
        J = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(editMode);
        out.writeInt(maxDuration);
        out.writeInt(videoOrientation);
        out.writeInt(albumMediaType);
        out.writeInt(albumFormat);
        out.writeInt(mediaSetting);
        out.writeInt(albumOption);
        out.writeInt(editOption);
        out.writeInt(maxClips);
        // This order must match the flags[0..8] reads in the Parcel constructor.
        out.writeBooleanArray(new boolean[]{cameraEnabled, albumEnabled, previewEnabled, albumCameraEnabled,
                newApi, mvEnabled, wizardEnabled, autoRepeat, localMusicEnabled});
        // Null entries are allowed in a string array, so unset URLs come back as null.
        out.writeStringArray(new String[]{mvUrl, musicUrl, cloudMusicUrl, typeUrl, cloudMusicListUrl, appDataUrl,
                customServerUrl, cloudMusicKey, subtitleUrl, subtitleTypeUrl, stickerUrl, stickerTypeUrl, filterUrl,
                effectUrl, effectTypeUrl, fontDirectory});
        out.writeParcelable(cloudAuthorizationInfo, flags);
        out.writeInt(filterLayoutType);
        // Copying into a HashMap writes a Serializable object whatever Map type the field holds.
        out.writeSerializable(new HashMap<>(panels));
        out.writeSerializable(new HashMap<>(clipFunctions));
        out.writeBooleanArray(new boolean[]{l, A, P, v, w, t, z, y, B, o, p, x, q, r, s, specialEffectsHidden});
        out.writeInt(J);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild objects from a Parcel and to make
     * typed arrays.
     */
    public static final Creator<UIConfiguration> CREATOR = new Creator<UIConfiguration>() {
        @Override
        public UIConfiguration createFromParcel(Parcel in) {
            return new UIConfiguration(in);
        }

        @Override
        public UIConfiguration[] newArray(int size) {
            return new UIConfiguration[size];
        }
    };

    public static class Builder {
        /**
         * Defaults: albumMediaType 2 and maxClips 3; the other ints start at 0.
         */
        public int editMode, maxDuration, videoOrientation, albumMediaType = 2, albumFormat, mediaSetting,
                maxClips = 3, editOption, albumOption;
        /**
         * Every flag but newApi and k0 starts true.
         */
        public boolean cameraEnabled = true, albumEnabled = true, previewEnabled = true,
                albumCameraEnabled = true, newApi, mvEnabled = true, wizardEnabled = true, autoRepeat = true,
                localMusicEnabled = true, k0;
        public String mvUrl, q, musicUrl, cloudMusicUrl, cloudMusicKey, subtitleTypeUrl, typeUrl,
                cloudMusicListUrl, subtitleUrl, customServerUrl, stickerUrl, stickerTypeUrl, C, D, appDataUrl,
                effectTypeUrl, effectUrl;
        public CloudAuthorizationInfo cloudAuthorizationInfo;
        /**
         * Filled only through setPanel and setClipFunction, and handed to the built configuration
         * as the same objects.
         */
        final Map<Panel, Boolean> panels = new HashMap<>();
        final Map<ClipFunction, Boolean> clipFunctions = new HashMap<>();

        /**
         * Putting a panel again replaces its earlier value, so the last call wins. The method
         * returns this so that calls can be chained.
         */
        public Builder setPanel(Panel panel, boolean enabled) {
            panels.put(panel, enabled);
            return this;
        }

        /**
         * Same rule as setPanel: a repeated function keeps its latest value.
         */
        public Builder setClipFunction(ClipFunction function, boolean enabled) {
            clipFunctions.put(function, enabled);
            return this;
        }
    }
}
