package com.dordavia.manager;

import com.dordavia.model.CloudAuthorizationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK's album, editor and music screens offer, and the addresses of their online
 * resources. Built with {@link b_2}.
 */
public class UIConfiguration {
    /** Editor panels that can be switched on or off. */
    public enum d_2 { SOUNDTRACK, DUBBING, SOUND, MUSIC_MANY, FILTER, TITLING, SPECIAL_EFFECTS, EFFECTS, CLIP_EDITING }

    /** Clip-editing functions that can be switched on or off. */
    public enum c_2 { IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, TRANSITION }

    public final int editMode, maxDuration, videoOrientation, albumMediaType, albumFormat, mediaSetting,
            albumOption, editOption, maxClips;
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
    public final Map<d_2, Boolean> panels;
    public final Map<c_2, Boolean> clipFunctions;

    public UIConfiguration(b_2 builder, Object unused) {
        editMode = builder.a;
        maxDuration = builder.b;
        videoOrientation = builder.c;
        albumMediaType = builder.d;
        cameraEnabled = builder.e;
        albumFormat = builder.f;
        mediaSetting = builder.h;
        albumEnabled = builder.j;
        maxClips = builder.k;
        previewEnabled = builder.l;
        editOption = builder.p;
        albumOption = builder.H;
        albumCameraEnabled = builder.I;
        newApi = builder.U;
        mvEnabled = builder.f0;
        wizardEnabled = builder.h0;
        autoRepeat = builder.i0;
        localMusicEnabled = builder.j0;
        mvUrl = builder.n;
        musicUrl = builder.r;
        cloudMusicUrl = builder.s;
        typeUrl = builder.v;
        cloudMusicListUrl = builder.w;
        appDataUrl = builder.E;
        customServerUrl = builder.z;
        cloudMusicKey = builder.t;
        cloudAuthorizationInfo = builder.x;
        subtitleUrl = builder.y;
        subtitleTypeUrl = builder.u;
        stickerUrl = builder.A;
        stickerTypeUrl = builder.B;
        filterUrl = builder.E;
        effectUrl = builder.G;
        effectTypeUrl = builder.F;
        panels = builder.panels;
        clipFunctions = builder.clipFunctions;
    }

    public static class b_2 {
        public int a, b, c, d = 2, f, h, k = 3, p, H;
        public boolean e = true, j = true, l = true, I = true, U, f0 = true, h0 = true, i0 = true, j0 = true, k0;
        public String n, q, r, s, t, u, v, w, y, z, A, B, C, D, E, F, G;
        public CloudAuthorizationInfo x;
        final Map<d_2, Boolean> panels = new HashMap<>();
        final Map<c_2, Boolean> clipFunctions = new HashMap<>();

        public b_2 b(d_2 panel, boolean enabled) {
            panels.put(panel, enabled);
            return this;
        }

        public b_2 a(c_2 function, boolean enabled) {
            clipFunctions.put(function, enabled);
            return this;
        }
    }
}
