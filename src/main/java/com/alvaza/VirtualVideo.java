package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.exception.SnapshotOnMainThreadException;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.internal.editor.TimelineEditor;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.AnimationEffects;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.BlendVisualM;
import com.alvaza.internal.editor.modal.VideoEncodeConfig;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.CustomDrawObject;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.PermutationMode;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.VisualFilterInterface;
import com.alvaza.models.Watermark;
import com.alvaza.models.WatermarkBuilder;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.internal.FragmentTimeLine;
import com.alvaza.models.internal.MusicReverbSettings;
import com.alvaza.models.internal.FragmentInfoImpl;
import com.alvaza.models.internal.RenderableTimeLine;
import com.alvaza.models.internal.EffectResource;
import com.alvaza.models.internal.ExtMosaic;
import com.alvaza.models.theme.MVRegistry;
import com.alvaza.models.theme.ThemeEffectInfo;
import com.alvaza.models.theme.ThemeInfo;
import com.alvaza.utils.Log;
import com.alvaza.utils.MiscUtils;
import com.alvaza.utils.p028do.AEFragmentTimelineBuilder;
import com.alvaza.utils.p028do.MediaObjectConverter;
import com.alvaza.utils.p028do.DurationConstants;
import com.alvaza.utils.p028do.CaptionConverter;
import com.alvaza.utils.helper.RenderUtils;
import com.alvaza.utils.internal.ExportCache;
import com.alvaza.utils.helper.PlaybackBinder;
import com.alvaza.utils.internal.MediaInfoUtils;
import com.alvaza.utils.internal.VirtualVideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements VisualFilterInterface: every filter change lands in filterConfigs and is pushed to
 * each scene, to the MV theme objects when mvFilterEnabled is set and to the combined custom draw,
 * while the filterMulti flag it sets also feeds the export cache lookup.
 */
public final class VirtualVideo implements VisualFilterInterface {

    /**
     * Export result codes passed to ExportListener.onExportEnd; saveWithEditor reports any code
     * below RESULT_SUCCESS returned by editor.save straight away, while onSavePost forwards the
     * editor's own result code.
     */
    public static int RESULT_SUCCESS = 0;
    public static int RESULT_SUCCESS_AND_ALL_KEY_FRAMES = 2;
    public static int RESULT_CORE_ERROR_OPEN_VIDEO_ENCODER = -260;
    public static int RESULT_CORE_ERROR_OPEN_AUDIO_ENCODER = -261;
    public static int RESULT_CORE_ERROR_OPEN_VIDEO_DECODER = -262;
    public static int RESULT_CORE_ERROR_OPEN_AUDIO_DECODER = -263;
    public static int RESULT_CORE_ERROR_ENCODE_VIDEO = -264;
    public static int RESULT_CORE_ERROR_ENCODE_AUDIO = -265;
    public static int RESULT_CORE_ERROR_DECODE_VIDEO = -266;
    public static int RESULT_CORE_ERROR_DECODE_AUDIO = -267;
    public static int RESULT_CORE_ERROR_UNKNOWN = -257;
    public static int RESULT_CORE_ERROR_LOW_DISK = -281;
    /**
     * Sent in place of the real result when AlvaZaAuth refuses: at the start of export, on any
     * progress step of the copy or encode, or when the encode finishes while exportEnable reports
     * false.
     */
    public static final int RESULT_APPVERIFY_ERROR = -2002;

    public static int RESULT_EDITOR_NO_MEDIA = -9;
    /**
     * Reported when the listener's onExporting returns false during the cached-copy path of
     * doExport, or when that copy fails.
     */
    public static int RESULT_EXPORT_CANCEL = -8;
    /**
     * Has the same value as RESULT_EXPORT_CANCEL, so listeners cannot tell the two apart.
     */
    @Deprecated
    public static int RESULT_SAVE_CANCEL = -8;

    public static int INFO_WHAT_GET_VIDEO_HIGHTLIGHTS = 201;
    public static final int WHAT_INVALID_OPERATION = -2;
    public static final int WHAT_INVALID_PARAM = -4;
    public static final int WHAT_CORE_API_CALL_FAILED = -7;
    public static final int WHAT_CODE_UNKNOWN = -101;
    public static final int WHAT_EDITOR_NO_MEDIA = -9;
    /**
     * Reported by build through the view's dispatchError and by export through onExportEnd when
     * AlvaZa is not initialized.
     */
    public static final int WHAT_EDITOR_NO_INITIALIZED = -10;
    public static final int WHAT_CODE_BUILD_FAILED = -11;

    public static final int INFO_WHAT_PLAYBACK_PREPARING = 2;
    public static final int INFO_WHAT_PLAYBACK_FIRST_FRAME = 4;
    public static final int INFO_WHAT_PLAYBACK_FPS = 3;
    public static final int INFO_WHAT_RESTART_WHILE_AUTO_REPEAT = 202;

    /**
     * Used by doExport only when watermarkBuilder is null; a builder set through the other
     * setWatermark overload takes precedence.
     */
    public Watermark exportWatermark;
    public Trailer trailer;
    /**
     * Editor for frame grabs, created on the first getSnapshot that has a context and kept until
     * reset; it is a different object from editor, so releasing the export editor leaves it
     * intact.
     */
    public EnhanceVideoEditor snapshotEditor;
    /**
     * Replaced on every collectDataSources call by the current MV's built objects; used as the
     * anchor for inserted captions and effects and as the target of MV filters.
     */
    public List<M> themeObjects;
    public WatermarkBuilder watermarkBuilder;
    /**
     * When false, applyFilterToWatermarks returns without touching themeObjects.
     */
    public boolean mvFilterEnabled;
    /**
     * Export editor: created lazily by export, reset before each export and set to null by
     * releaseExportEditor once the export ends, so the next export constructs a fresh one.
     */
    public EnhanceVideoEditor editor;
    /**
     * Noise suppression level, kept within 0 to 3 by setAudioNsLevel and handed to the export
     * editor in doExport and to the view in bindToView.
     */
    public int audioNsLevel;
    /**
     * View from the latest build call; the one-argument subtitle update and delete methods act on
     * it, and it stays null until build has run.
     */
    public VirtualVideoView view;
    /**
     * Set true at the end of bindToView and cleared only by reset; export throws while it is true,
     * so one instance cannot both back a preview and export.
     */
    public boolean playing;
    /**
     * Combined drawing layer rebuilt by buildDataObjects whenever custom draws or AE fragments
     * exist; it is also the first choice of anchor for inserted effects.
     */
    public CustomDrawM customDraw;
    /**
     * Cleared whenever scene modals are built and recycled on reset.
     */
    public List<M> mediaModals = new ArrayList<>();
    /**
     * Scene modals appended by preview and export builds; buildOverlapTransitions reads it
     * together with scenes.
     */
    public List<VisualM> visualModals = new ArrayList<>();
    /**
     * Requested export length in milliseconds, set by setExportDuration; it feeds the modal
     * builder and the export cache key.
     */
    public int exportDurationMs = 0;
    /**
     * Id of the selected MV; 0 means none, in which case collectDataSources builds an empty
     * ThemeInfo carrying blendEffects instead of loading an MV.
     */
    public int mvId = 0;
    public boolean mvMusicRemoved = false;
    /**
     * Shared output size that each path overwrites before use: bindToView seeds it with the view's
     * largest side, doExport with the config's size and buildSnapshotEditor with the bitmap's
     * larger side. Caption, mask and background builders then read the size computed from it.
     */
    public Size previewSize = new Size(0, 0);
    public float previewAspectRatio = 0.0f;
    /**
     * AE fragments from addAEFragment, from the MV load callback and, at each build, the first
     * fragment of every scene shifted to its scene's start.
     */
    public List<FragmentTimeLine> aeFragments = new ArrayList<>();
    public List<MediaObject> backgroundMedia = new ArrayList<>();
    public boolean filterMulti = true;
    /**
     * Monitor for the wait and notify handshake between buildSnapshotEditor and the AE load
     * callback.
     */
    public final Object lock = new Object();
    /**
     * Stays -1 until an export copies the config's aspect ratio here; reset returns it to -1.
     */
    public float exportAspectRatio = -1f;
    public boolean enableHWEncoder = true;

    public List<CustomDrawObject> customDraws;
    /**
     * Decides whether caption segments are added after or before the MV, blend and watermark
     * layers, and which anchor findVisualModal picks.
     */
    public boolean titlingEnabled;
    public List<VideoObject> videoObjects;
    public List<AudioObject> musicObjects;
    public List<AudioObject> originalAudios;
    /**
     * Audios that custom draws and AE fragments placed in originalAudios during the last
     * buildDataObjects; they are taken out again at the start of the next one so repeated builds
     * do not add them twice.
     */
    private final List<AudioObject> fragmentAudios = new ArrayList<>();
    /**
     * Music wrappers, each holding the AudioObject that addMusic created for it; setMusicFilter
     * and cadence detection work on this list.
     */
    public List<Music> musics;
    public List<Watermark> watermarks;
    /**
     * Lookup from effect type to the EffectResources that addEffect(EffectType, ...) put in
     * effectList, so clearEffect(EffectType) can remove exactly those.
     */
    public Map<EffectType, List<EffectResource>> effectsByType;
    /**
     * Same lookup keyed by EffectInfo.getKey(), used by clearEffect(EffectInfo).
     */
    public Map<Integer, List<EffectResource>> effectsByKey;
    public List<EffectResource> effectList;
    /**
     * Render objects built from effectList during preview or export setup; updateEffects replaces
     * them in a bound view.
     */
    public List<AnimationEffects> animationEffects;
    /**
     * Render objects for dewatermark entries of the watermark type, rebuilt at each build and
     * updated one at a time by updateDewatermark.
     */
    public List<AnimationEffects> watermarkAnimations;
    public List<Scene> scenes;
    /**
     * Subtitles that become caption segments at each build.
     */
    public List<CaptionLiteObject> subtitles;
    /**
     * Subtitles whose isAppliedByMask is true; buildMaskBlendVisuals turns them into blend layers
     * at every collectDataSources call instead of into caption segments.
     */
    public List<CaptionLiteObject> maskSubtitles;
    public List<CaptionObject> captionObjects;
    public List<DewatermarkObject> dewatermarks;
    /**
     * Blend effects used only while mvId is 0; setMV clears them.
     */
    public List<ThemeEffectInfo> blendEffects;
    public List<VisualFilterConfig> filterConfigs;
    /**
     * Every live segment produced from subtitles and captions; the removal code checks membership
     * here before taking a segment out of the view.
     */
    public List<SEO> captionSegments;
    public CaptionConverter captionSplitter;
    public AEFragmentTimelineBuilder aeBuilder;
    /**
     * Mosaic and blur layers for dewatermark entries, each created through bindMaskBlend.
     */
    public List<BlendVisualM> blendVisuals;
    /**
     * Bound to the preview view in build and to the combined custom draw in buildDataObjects; the
     * custom draw's drawing calls pass it to RenderUtils.
     */
    public final PlaybackBinder playbackBinder;
    public final MusicReverbSettings musicReverbSettings;

    /**
     * Does not fail when AlvaZa is uninitialized; it only logs, and build or export report the
     * error later.
     */
    public VirtualVideo() {
        if (!AlvaZa.isInitialized()) {
            LogUtil.e("VirtualVideo", "AlvaZa  not be initialized....");
        }
        customDraws = new ArrayList<>();
        titlingEnabled = true;
        videoObjects = new ArrayList<>();
        musicObjects = new ArrayList<>();
        originalAudios = new ArrayList<AudioObject>();
        musics = new ArrayList<>();
        watermarks = new ArrayList<>();
        effectsByType = new HashMap<>();
        effectsByKey = new HashMap<>();
        effectList = new ArrayList<EffectResource>();
        animationEffects = new ArrayList<AnimationEffects>();
        watermarkAnimations = new ArrayList<>();
        scenes = new ArrayList<>();
        subtitles = new ArrayList<>();
        maskSubtitles = new ArrayList<>();
        captionObjects = new ArrayList<>();
        dewatermarks = new ArrayList<>();
        blendEffects = new ArrayList<>();
        mvId = 0;
        mvMusicRemoved = false;
        filterConfigs = new ArrayList<>();
        captionSegments = new ArrayList<>();
        captionSplitter = new CaptionConverter();
        aeBuilder = new AEFragmentTimelineBuilder();
        blendVisuals = new ArrayList<>();
        playbackBinder = new PlaybackBinder(this);
        musicReverbSettings = new MusicReverbSettings();
    }

    /**
     * Only stored here; doExport applies it to the export editor and bindToView to the view's
     * playback view.
     */
    public VirtualVideo setTrailer(Trailer trailer) {
        this.trailer = trailer;
        return this;
    }


    /**
     * Both lists are emptied first, then DurationConstants builds the scene modals; callers append
     * the returned list to visualModals themselves.
     */
    private List<VisualM> createVisualModals(Context context, boolean isExport) {
        visualModals.clear();
        mediaModals.clear();
        // Receives the current size, export ratio, encoder flag, export duration, audios, scenes,
        // fragment builder, effects and reverb settings; isExport tells it which path is building.
        final DurationConstants builder = new DurationConstants(
                previewSize, exportAspectRatio, enableHWEncoder,
                exportDurationMs, videoObjects, originalAudios, scenes, aeBuilder,
                effectList, musicReverbSettings
        );

        return builder.build(context, isExport);
    }

    /**
     * Copies the first AE fragment of each scene onto the project timeline by adding the summed
     * durations of the earlier scenes to its start. Example: scenes lasting 3 and 5 with a
     * fragment starting at 1 in the second scene give a fragment starting at 4 with the same
     * duration, marked as not coming from the editor.
     */
    private void buildAEFragments() {
        int offset = 0;
        for (int i = 0, count = scenes.size(); i < count; i++) {
            Scene scene = scenes.get(i);
            final List<FragmentTimeLine> timeLines = scene
                    .getAllAEFragmentList();
            if (timeLines != null) {
                final int length = timeLines.size();
                // only the first fragment of each scene is used
                int usingAe = Math.min(1, length);
                for (int p = 0; p < usingAe; p++) {
                    FragmentTimeLine fragmentTimeLine = timeLines.get(p);
                    // The copy keeps the info and duration; only the start time moves.
                    FragmentTimeLine fragmentTimeLineNew = new FragmentTimeLine(
                            fragmentTimeLine.getInfo(),
                            fragmentTimeLine.getStartTime() + offset,
                            fragmentTimeLine.getDuration(), false);
                    aeFragments.add(fragmentTimeLineNew);
                }
            }

            // Added for every scene, even one without fragments, so later fragments stay aligned
            // with their own scene's start.
            offset += scene.getDuration();
        }
    }

    /**
     * A fragment marked use-all-scene covers the whole timeline, so prepareEditor and bindToView
     * skip scene modals and transitions when this returns true.
     */
    private boolean hasUseAllSceneFragment() {

        for (FragmentTimeLine timeLine : aeFragments) {
            if (timeLine.info.isUseAllScene()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only dewatermark entries of the watermark type produce an effect here; mosaic and blur
     * entries are handled by buildDewatermarkBlendVisuals.
     */
    private List<AnimationEffects> buildDewatermarkEffects() {
        List<AnimationEffects> effects = new ArrayList<>();
        for (int i = 0, count = dewatermarks.size(); i < count; i++) {
            DewatermarkObject watermark = dewatermarks.get(i);

            if (watermark.getType() == DewatermarkObject.Type.watermark) {
                AnimationEffects wMosaicM = watermark.createEffect();
                // Binding the effect to its entry lets removeDewatermarkBinding find, remove and
                // recycle it later.
                watermark.bindInternalObject(wMosaicM);
                effects.add(wMosaicM);
            }

        }
        return effects;
    }

    /**
     * bindMaskBlend ignores entries that are not mosaic or blur or that have no lite object, so
     * the result can be shorter than dewatermarks.
     */
    private List<BlendVisualM> buildDewatermarkBlendVisuals() {

        final List<BlendVisualM> renders = new ArrayList<>();
        for (int i = 0, count = dewatermarks.size(); i < count; i++) {
            DewatermarkObject watermark = dewatermarks.get(i);

            bindMaskBlend(watermark, renders);
        }
        return renders;
    }

    private List<BlendVisualM> buildMaskBlendVisuals() {
        return VirtualVideoUtils.buildMaskBlends(maskSubtitles, previewSize);
    }

    /**
     * Reads visualModals, so callers fill it with the current scene modals before calling this.
     */
    private List<com.alvaza.internal.editor.modal.T> buildOverlapTransitions() {
        return VirtualVideoUtils.buildTransitions(scenes, visualModals);
    }

    /**
     * Segments come from subtitles and captionObjects at the current previewSize, which must
     * therefore be computed first.
     */
    private List<SEO> buildCaptionSegments() {
        return VirtualVideoUtils.buildCaptionSegments(subtitles, previewSize, captionSplitter, captionObjects);
    }

    /**
     * Neither a start nor an end time is given, so both are passed as 0.
     */
    public VirtualVideo addAEFragment(AEFragmentInfo aeFragmentInfo) {
        return addAEFragmentInternal(aeFragmentInfo, 0, 0, false);
    }

    /**
     * Only a start time is given; the end is passed as 0.
     */
    public VirtualVideo addAEFragment(AEFragmentInfo aeFragmentInfo,
                                      float startTime) {
        return addAEFragment(aeFragmentInfo, startTime, 0);
    }

    public VirtualVideo addAEFragment(AEFragmentInfo aeFragmentInfo,
                                      float startTime, float endTime) {
        return addAEFragmentInternal(aeFragmentInfo, startTime, endTime, false);
    }

    /**
     * The info must be a FragmentInfoImpl or the cast throws ClassCastException; isEditor marks
     * fragments added from the MV load callback.
     */
    private VirtualVideo addAEFragmentInternal(AEFragmentInfo aeFragmentInfo,
                                               float startTime, float endTime, boolean isEditor) {

        FragmentTimeLine timeLine = new FragmentTimeLine(
                (FragmentInfoImpl) aeFragmentInfo, startTime, endTime, isEditor);

        aeFragments.add(timeLine);
        // A caller-added fragment that covers all scenes sets mvId to 0, so later prepare calls
        // are made without an MV; fragments added from the MV callback leave mvId as it is.
        if (aeFragmentInfo.isUseAllScene() && !isEditor) {
            mvId = 0;
        }

        return this;
    }

    /**
     * Fragments are released through aeBuilder before the list is emptied.
     */
    public VirtualVideo clearAEFragments() {
        aeBuilder.releaseAll(aeFragments);
        aeFragments.clear();
        return this;
    }

    /**
     * Brings the AE fragments to the playback position after a seek or at the end of playback.
     */
    public void syncPlaybackState() {
        refreshAEFragments();
    }

    /**
     * Hands every fragment to aeBuilder.finishAll; a null builder makes this a no-op.
     */
    public void refreshAEFragments() {
        final AEFragmentTimelineBuilder builder = aeBuilder;
        if (builder != null) {
            builder.finishAll(aeFragments);
        }
    }

    /**
     * Each media object of the added scene has its bound internal image object dropped, so the
     * next build creates a fresh one.
     */
    public synchronized VirtualVideo addScene(Scene scene) {
        scenes.add(scene);
        List<MediaObject> mediaObjects = scene.getAllMedia();
        if (mediaObjects != null) {
            for (int i = 0, count = mediaObjects.size(); i < count; i++) {
                mediaObjects.get(i).cleanBindedImageObjectInternal();
            }

        }
        return this;
    }

    private void applyTrailer(TimelineEditor timeline) {
        VirtualVideoUtils.applyTrailer(timeline, trailer);
    }

    /**
     * Binds this project to a view for preview. A null view returns silently, and an uninitialized
     * SDK is reported through the view's dispatchError. Binding happens either at once or from the
     * AE load callback.
     */
    public synchronized void build(final VirtualVideoView videoView) {
        if (videoView == null) {
            return;
        }
        if (!AlvaZa.isInitialized()) {
            LogUtil.e("AlvaZa  not be initialized.................");
            videoView.dispatchError(WHAT_EDITOR_NO_INITIALIZED, 0, "AlvaZa  not be initialized");
            return;
        }
        // Assigned before prepare because the load callback reads this.view to set the preview
        // frame rate.
        view = videoView;
        // The binder learns the view before any fragment or custom draw is bound.
        playbackBinder.bindView(videoView);
        // true: the callback is not invoked, continue directly
        if (aeBuilder.prepare(videoView.getContext(), mvId, scenes,
                new AEFragmentTimelineBuilder.LoadCallback() {

                    @Override
                    public void onLoaded(FragmentInfoImpl info) {

                        // The frame rate comes from the builder; the fragment's aspect ratio then
                        // overrides the view's preview ratio, which bindToView reads back.
                        VirtualVideo.this.view.setPreviewFrameRate(aeBuilder.getFrameRate());
                        if (info != null) {
                            videoView.setPreviewAspectRatio(info.getAspectRatio());
                            // Marked use-all-scene and added as an editor fragment, so bindToView
                            // skips scene modals and mvId is kept.
                            info.setUseAllScene(true);
                            addAEFragmentInternal(info, 0, 0, true);
                        }
                        bindToView(videoView);

                    }
                })) {
            // No load is pending, so the view is bound straight away.
            bindToView(videoView);
        }

    }

    /**
     * Reports the output size for the current scenes through callBack without binding anything.
     * Null arguments or an empty scene list throw InvalidArgumentException. With an MV the
     * fragment's aspect ratio is used once it has loaded; otherwise the ratio is 0.
     */
    public void asyncGetPreviewSize(final VirtualVideoView videoView, final PreviewSizeCallBack callBack) throws InvalidArgumentException {
        if (videoView == null || callBack == null) {
            throw new InvalidArgumentException(
                    "asyncGetPreviewSize, param is null");

        }
        if (scenes == null || scenes.size() == 0) {
            throw new InvalidArgumentException(
                    "asyncGetPreviewSize, param is null");
        }
        // Without an MV the size is computed on the calling thread and delivered before this
        // returns.
        if (mvId != 0) {

            if (aeBuilder.prepare(videoView.getContext(), mvId, scenes,
                    new AEFragmentTimelineBuilder.LoadCallback() {

                        @Override
                        public void onLoaded(FragmentInfoImpl info) {

                            float aspectRatio = (info != null ? info
                                    .getAspectRatio() : 0f);

                            Size ps = new Size(0, 0);
                            // The view's largest preview side becomes the width and the height
                            // starts at 0; getMediaObjectOutSize takes the larger side of ps as
                            // its base length and receives ps to size.
                            ps.set(videoView.getPreviewMaxWH(), 0);
                            getMediaObjectOutSize(scenes, aspectRatio, ps);
                            callBack.onPreivewSize(ps);
                        }
                    })) {

                Size ps = new Size(0, 0);
                ps.set(videoView.getPreviewMaxWH(), 0);
                getMediaObjectOutSize(scenes, 0, ps);
                callBack.onPreivewSize(ps);
            }
        } else {
            Size ps = new Size(0, 0);
            ps.set(videoView.getPreviewMaxWH(), 0);
            getMediaObjectOutSize(scenes, 0, ps);
            callBack.onPreivewSize(ps);
        }

    }

    @Deprecated
    public VirtualVideo build(Context context) throws InvalidStateException {
        return buildSnapshotEditor(context, false, Color.BLACK, 0);
    }

    /**
     * A null type is ignored. The effect is appended to effectList, which drives the built
     * animation effects, and recorded under its type for clearEffect(EffectType); nothing shows
     * until a build or updateEffects.
     */
    public VirtualVideo addEffect(EffectType type, final float start,
                                  final float end, Object... params) {
        if (type == null) {
            return this;
        }
        final EffectResource effect = new EffectResource(null, -1, type, start, end, params);
        effectList.add(effect);

        final List<EffectResource> effects;
        // The type's list is created on first use and put back into the map either way.
        if (effectsByType.containsKey(type)) {
            effects = effectsByType.get(type);
        } else {
            effects = new ArrayList<>();
        }
        effects.add(effect);
        effectsByType.put(type, effects);

        return this;
    }

    /**
     * Ignored when effectInfo is null or has neither a filter id other than -1 nor an effect type;
     * otherwise recorded in effectList and indexed by its key.
     */
    public VirtualVideo addEffect(final EffectInfo effectInfo) {
        if (effectInfo == null
                || (effectInfo.getFilterId() == -1 && effectInfo
                .getEffectType() == null)) {
            return this;
        }

        // Effects sharing a key are grouped, so clearEffect(EffectInfo) removes all of them
        // together.
        final int key = effectInfo.getKey();
        final EffectResource effect = new EffectResource(effectInfo);
        effectList.add(effect);

        final List<EffectResource> effects;
        if (effectsByKey.containsKey(key)) {
            effects = effectsByKey.get(key);
        } else {
            effects = new ArrayList<>();
        }
        if (effects != null) {
            effects.add(effect);
            effectsByKey.put(key, effects);
        }

        return this;
    }

    /**
     * Empties the effect lists and both indexes without recycling anything; callers holding built
     * effects recycle them first.
     */
    private VirtualVideo clearAnimationState() {
        animationEffects.clear();
        effectsByType.clear();
        effectsByKey.clear();
        effectList.clear();
        return this;
    }

    /**
     * Removes the type's effects from effectList and empties the indexed list, leaving the key in
     * the map. Effects already built into animationEffects stay until updateEffects or a rebuild.
     */
    public VirtualVideo clearEffect(EffectType type) {
        if (effectsByType.containsKey(type)) {
            List<EffectResource> effects = effectsByType.get(type);
            if (effects != null) {
                for (EffectResource effect : effects) {
                    effectList.remove(effect);
                }
                effects.clear();
            }
        }
        return this;
    }

    /**
     * Works like the type variant but finds the list through effectInfo's key.
     */
    public VirtualVideo clearEffect(EffectInfo effectInfo) {
        final int key = effectInfo.getKey();
        if (effectsByKey.containsKey(key)) {
            final List<EffectResource> effects = effectsByKey.get(key);
            if (effects != null) {
                for (final EffectResource effect : effects) {
                    effectList.remove(effect);
                }
                effects.clear();
            }
        }
        return this;
    }

    /**
     * With a view and built effects, each effect is removed from the view and recycled and the
     * view is refreshed once after the loop; otherwise the lists are only cleared.
     */
    public VirtualVideo clearEffects(VirtualVideoView videoView) {

        if (videoView != null && animationEffects.size() > 0) {
            Iterator<AnimationEffects> iterator = animationEffects.iterator();
            while (iterator.hasNext()) {
                VisualM animationEffect = iterator.next();
                videoView.removeDataSource(animationEffect, false);
                animationEffect.recycle();
            }
            videoView.refresh();
        }
        clearAnimationState();
        return this;
    }

    /**
     * A null object is ignored; otherwise its canvas binding is reset before it joins customDraws,
     * which buildDataObjects folds into the combined custom draw.
     */
    public void addCustomDraw(CustomDrawObject drawObjectInter) {
        if (drawObjectInter != null) {
            drawObjectInter.bindCanvasObjectInternal(null, null);
            customDraws.add(drawObjectInter);

        }
    }

    /**
     * Takes effect only while mvId is 0, since collectDataSources applies blendEffects to an empty
     * ThemeInfo only in that case; setMV clears the list.
     */
    public void addMVEffect(ThemeEffectInfo blendEffectObject) {
        blendEffects.add(blendEffectObject);
    }

    public VirtualVideo setWatermark(Watermark waterMark) {
        exportWatermark = waterMark;
        return this;
    }


    /**
     * doExport renders the builder's view into its file path and uses that file as the watermark,
     * ahead of a Watermark set directly.
     */
    public VirtualVideo setWatermark(final WatermarkBuilder waterMarkBuilder) {
        this.watermarkBuilder = waterMarkBuilder;
        return this;
    }

    private void applyWatermark(final Watermark watermark,
                                final EnhanceVideoEditor videoEditor) {
        VirtualVideoUtils.applyWatermark(watermark, videoEditor, previewSize, scenes);
    }

    @Deprecated
    public void save(Context context, String destPath,
                     VideoConfig videoConfig, final ExportListener listener) {
        export(context, destPath, videoConfig, listener);
    }

    /**
     * Exports to dest. An uninitialized SDK ends with WHAT_EDITOR_NO_INITIALIZED, and an instance
     * bound for playback throws. The export editor is reused if present and reset; once the AE
     * builder is ready, at once or from its load callback, doExport runs.
     */
    public VirtualVideo export(Context context, final String dest,
                               VideoConfig videoConfig, final ExportListener listener) {
        if (!AlvaZa.isInitialized()) {
            LogUtil.e("AlvaZa not be initialized.................");
            if (listener != null) {
                listener.onExportEnd(WHAT_EDITOR_NO_INITIALIZED);
            }
            return this;
        }
        // bindToView sets playing, so an instance that backs a preview cannot be exported.
        if (playing) {
            throw new IllegalArgumentException(
                    "Current object using for playback,Please create new one!");
        }
        if (editor == null) {
            editor = new EnhanceVideoEditor(context);
        }

        editor.reset();

        // Export proceeds only when this returns 0. Any other value ends the export at once with
        // the licence refusal, RESULT_APPVERIFY_ERROR.
        final int enable = AlvaZaAuth.enableEditorBase();
        if (enable == 0) {
            AlvaZaAuth.checkExport();
            final VideoConfig config = videoConfig;
            if (aeBuilder.prepare(context, mvId, scenes,
                    new AEFragmentTimelineBuilder.LoadCallback() {

                        @Override
                        public void onLoaded(FragmentInfoImpl info) {

                            if (info != null) {
                                info.setUseAllScene(true);

                                addAEFragmentInternal(info, 0, 0, true);
                            }
                            // The MV fragment, if any, is added as a use-all-scene editor fragment
                            // before doExport, so prepareEditor skips scene modals.
                            doExport(dest, config, listener);
                        }
                    })) {
                doExport(dest, config, listener);
            }
        } else {
            listener.onExportEnd(RESULT_APPVERIFY_ERROR);
        }

        return this;
    }

    /**
     * An empty path logs a warning and adds nothing. Mask-applied subtitles go to maskSubtitles
     * and become blend layers; the others become caption segments.
     */
    public VirtualVideo addSubtitle(CaptionLiteObject captionLiteObject) {
        String path = captionLiteObject.getPath();
        if (!TextUtils.isEmpty(path)) {
            if (captionLiteObject.isAppliedByMask()) {
                maskSubtitles.add(captionLiteObject);
            } else {
                subtitles.add(captionLiteObject);
            }

        } else {
            Log.w("VirtualVideo", "Add subtitle failed,path not exists.");
        }
        return this;
    }

    public VirtualVideo addCaption(CaptionObject caption) {
        captionObjects.add(caption);
        return this;
    }

    /**
     * Uses the view stored by build; before build it is null and only the subtitle's binding is
     * dropped.
     */
    public void deleteSubtitleObject(CaptionLiteObject captionLiteObject) {
        deleteSubtitleObject(view, captionLiteObject);
    }

    public VirtualVideo addDewatermark(DewatermarkObject watermak) {
        dewatermarks.add(watermak);
        return this;
    }

    public void updateSubtitleObject(CaptionLiteObject captionLiteObject) {
        updateSubtitleObject(view, captionLiteObject);
    }


    /**
     * Rebuilds one subtitle in a bound view: it is added to subtitles if absent, its old segments
     * are removed, and it is converted into new segments at previewSize, which are bound and
     * inserted beside the caption anchor. A null subtitle or view does nothing.
     */
    public void updateSubtitleObject(VirtualVideoView view,
                                     CaptionLiteObject captionLiteObject) {
        if (captionLiteObject == null || view == null)
            return;

        // An unknown subtitle is added, so this also serves to add a subtitle to a live view.
        if (!subtitles.contains(captionLiteObject))
            subtitles.add(captionLiteObject);

        // Old segments are removed before new ones are made, so captionSegments never holds both
        // sets.
        removeSubtitleBindings(view, captionLiteObject);

        List<SEO> segmentObjects = CaptionConverter.toSegments(
                captionLiteObject, previewSize);
        if (null != segmentObjects) {

            captionSegments.addAll(segmentObjects);
            captionLiteObject.bindInternalObject(segmentObjects);

            int len = segmentObjects.size();
            for (int i = 0; i < len; i++) {
                SEO segmentObject = segmentObjects.get(i);

                // Segments with an empty range stay bound and in captionSegments but are not
                // inserted, matching removeSegment, which only removes non-empty ranges from the
                // view.
                if (segmentObject.getTimelineFrom() < segmentObject
                        .getTimelineTo()) {
                    // findVisualModal(1) yields an anchor only when titling is disabled; with
                    // titling enabled null is passed.
                    view.insertDataSource(segmentObject, findVisualModal(1),
                            false, false);
                }
            }
        }

    }

    /**
     * Rebuilds a CaptionObject in a bound view: each of its lite objects becomes a list of
     * segments, stored in a map keyed by the lite object's path and bound to the caption, and
     * segments with a non-empty range are inserted. A null caption or view does nothing.
     */
    public void updateCaption(VirtualVideoView view,
                              CaptionObject caption) {
        if (caption == null || view == null)
            return;

        if (!captionObjects.contains(caption))
            captionObjects.add(caption);

        removeCaptionBindings(view, caption);

        final ArrayList<CaptionLiteObject> captionLiteObjectList = caption
                .getList();

        // A LinkedHashMap keeps the lite objects' order; removeCaptionBindings later casts the
        // bound map to HashMap, which LinkedHashMap extends.
        final Map<String, ArrayList<SEO>> segmentObjects = new LinkedHashMap<>();
        captionSplitter.setPreviewSize(previewSize);
        for (CaptionLiteObject captionLiteObject : captionLiteObjectList) {
            final ArrayList<SEO> sgsLayers = captionSplitter
                    .createSegments(captionLiteObject);
            segmentObjects
                    .put(captionLiteObject.getPath(), sgsLayers);

            captionSegments.addAll(sgsLayers);
        }
        // Binding the map lets removeCaptionBindings find every one of these segments later.
        caption.bindInternalObject(segmentObjects);
        {

            Set<Map.Entry<String, ArrayList<SEO>>> entries = segmentObjects
                    .entrySet();

            for (Map.Entry<String, ArrayList<SEO>> entry : entries) {
                if (entry == null)
                    continue;
                ArrayList<SEO> objects = entry.getValue();

                for (final SEO segmentObject : objects) {
                    if (segmentObject == null)
                        continue;
                    // Empty-range segments stay in captionSegments without being inserted into the
                    // view.
                    if (segmentObject.getTimelineFrom() < segmentObject
                            .getTimelineTo()) {
                        view.insertDataSource(segmentObject,
                                findVisualModal(1), false, false);
                    }
                }
            }

        }

    }

    /**
     * Rebuilds one dewatermark entry in a bound view after dropping its previous binding.
     * Watermark entries become an animation effect inserted beside anchor 4 and then refreshed;
     * mosaic and blur entries become a blend layer inserted beside anchor 3 when its segment range
     * is non-empty. Other types are only recorded.
     */
    public void updateDewatermark(VirtualVideoView view,
                                  DewatermarkObject watermak) {
        if (watermak == null || view == null)
            return;

        // The previous binding is removed first, even when the entry is new to the list.
        removeDewatermarkBinding(view, watermak);
        if (!dewatermarks.contains(watermak)) {
            dewatermarks.add(watermak);
        }

        if (watermak.getType() != DewatermarkObject.Type.mosaic
                && watermak.getType() != DewatermarkObject.Type.blur) {
            if (watermak.getType() == DewatermarkObject.Type.watermark) {
                AnimationEffects effect = watermak.createEffect();
                if (effect != null) {
                    watermak.bindInternalObject(effect);
                    watermarkAnimations.add(effect);
                    view.insertDataSource(effect, findVisualModal(4), false, false);
                }
                view.refresh();
            }
        } else {
            // bindMaskBlend appends the new layer to blendVisuals and binds an ExtMosaic to the
            // entry, which is read back right after.
            bindMaskBlend(watermak, blendVisuals);
            Object bindedObj = watermak.getBindInternalObject();
            if (bindedObj instanceof ExtMosaic) {
                ExtMosaic blend = (ExtMosaic) bindedObj;
                M segment = blend.getSource();
                // An empty segment range keeps the blend in blendVisuals without inserting it into
                // the view.
                if (segment.getTimelineFrom() < segment.getTimelineTo()) {
                    view.insertDataSource(blend.getBlend(), findVisualModal(3), false, false);
                }
            }
        }
    }

    /**
     * Rebuilds the effects of one media object: the previous ones are removed from the view and
     * recycled, new ones are built from the media's own effect resources and inserted beside
     * anchor 2, and the view is refreshed. An empty result leaves the media's effect list null.
     */
    public void updateEffects(VirtualVideoView videoView,
                              MediaObject animationParent) {

        {

            // The media's internal object holds both its effect resources and the effects built
            // from them.
            final List<AnimationEffects> previous = animationParent
                    .getInternalObj().getAnimationEffects();
            if (previous != null) {
                Iterator<AnimationEffects> iterator = previous.iterator();
                AnimationEffects effect;

                while (iterator.hasNext()) {
                    effect = iterator.next();

                    videoView.removeDataSource(effect, false);

                    effect.recycle();

                }

                animationParent.getInternalObj().setAnimationEffects(
                        (List<AnimationEffects>) null);
            }
            final List<AnimationEffects> nows = createAnimationEffects(animationParent
                    .getInternalObj().getEffectResourceList());
            if (nows.size() > 0) {

                animationParent.getInternalObj().setAnimationEffects(nows);
            }
            for (AnimationEffects now : nows) {
                videoView.insertDataSource(now, findVisualModal(2), false, false);
            }
            videoView.refresh();

        }

    }

    /**
     * Same rebuild for the project-wide effects in effectList, replacing animationEffects in the
     * view.
     */
    public void updateEffects(VirtualVideoView videoView) {

        {

            Iterator<AnimationEffects> iterator = animationEffects.iterator();
            VisualM effect;
            while (iterator.hasNext()) {
                effect = iterator.next();

                videoView.removeDataSource(effect, false);

                effect.recycle();

            }

            animationEffects.clear();
            List<AnimationEffects> nows = createAnimationEffects(effectList);
            if (nows.size() > 0) {
                animationEffects.addAll(nows);
                for (AnimationEffects now : nows) {
                    videoView.insertDataSource(now, findVisualModal(2), false, false);
                }
            }

            videoView.refresh();

        }

    }

    /**
     * Resends audio to the view: one call with null and true, then each original audio and each
     * music track with false, original audios first.
     */
    public synchronized void updateMusic(VirtualVideoView videoView) {

        videoView.updateAudio((AudioObject) null, true);

        for (int i = 0; i < originalAudios.size(); i++) {
            videoView.updateAudio(originalAudios.get(i), false);
        }
        for (int i = 0; i < musicObjects.size(); i++) {
            videoView.updateAudio(musicObjects.get(i), false);
        }

    }

    /**
     * Removes the subtitle from the list if present and drops its segments; a null view still
     * clears the binding.
     */
    public void deleteSubtitleObject(VirtualVideoView view,
                                     CaptionLiteObject captionLiteObject) {
        if (captionLiteObject != null) {
            if (subtitles.contains(captionLiteObject))
                subtitles.remove(captionLiteObject);

            removeSubtitleBindings(view, captionLiteObject);
        }

    }

    /**
     * A null caption or view does nothing; otherwise the caption's segments are taken out of the
     * view and recycled.
     */
    public void deleteCaption(VirtualVideoView view, CaptionObject caption) {
        if (caption == null || view == null)
            return;
        if (captionObjects.contains(caption))
            captionObjects.remove(caption);

        removeCaptionBindings(view, caption);
    }

    /**
     * Removes the entry and its binding; with a null view the effect or blend is still recycled or
     * released, just not removed from a view.
     */
    public void deleteDewatermark(VirtualVideoView view,
                                  DewatermarkObject watermak) {
        if (watermak != null) {
            if (dewatermarks.contains(watermak)) {
                dewatermarks.remove(watermak);
            }
            removeDewatermarkBinding(view, watermak);

        }

    }

    /**
     * Total length of the scenes; collectDataSources uses it to stretch MV overlay objects that
     * have an empty range.
     */
    public float getDuration() {

        return VirtualVideoUtils.getDuration(scenes);
    }

    /**
     * Reaches only the encoder path; the cached-copy path of doExport stops when the listener's
     * onExporting returns false.
     */
    public VirtualVideo cancelExport() {
        if (editor != null) {
            editor.cancelSave();
        }
        return this;
    }

    @Deprecated
    public void cancelSave() {
        cancelExport();
    }

    /**
     * filterType 0 means no filter: changeFilter(0) installs a single config with filterMulti
     * false, and any other id sets it true. Returns true in every case.
     */
    public boolean changeFilter(int filterType) {

        ArrayList<VisualFilterConfig> filter = new ArrayList<>();
        boolean filtered = filterType != 0;

        VisualFilterConfig visualFilterConfig = new VisualFilterConfig(
                filterType);

        filter.add(visualFilterConfig);
        setFilterList(filter, filtered);
        return true;

    }

    /**
     * Builds one config from the id and values; an id of 0 gives filterMulti false.
     */
    @Override
    public void changeFilter(int filterType, float... values) {
        VisualFilterConfig visualFilterConfig = new VisualFilterConfig(filterType, values);
        ArrayList<VisualFilterConfig> filter = new ArrayList<>();
        filter.add(visualFilterConfig);
        setFilterList(filter, visualFilterConfig.getId() != 0);
    }

    @Override
    public void changeFilter(VisualFilterConfig visualFilterConfig) {
        ArrayList<VisualFilterConfig> filter = new ArrayList<>();
        filter.add(visualFilterConfig);
        setFilterList(filter, visualFilterConfig.getId() != 0);
    }

    private List<AnimationEffects> createAnimationEffects(
            List<EffectResource> effectResources) {
        return VirtualVideoUtils.createAnimationEffects(effectResources);
    }

    @Override
    public List<VisualFilterConfig> getFilterList() {

        return filterConfigs;
    }

    @Override
    public void changeFilterList(List<VisualFilterConfig> filterList) {
        setFilterList(filterList, true);
    }

    /**
     * Replaces filterConfigs with filterList and pushes it to each scene, the MV objects and the
     * combined custom draw. filterMulti ends false for a null or empty list, true for more than
     * one entry and equal to the passed flag for exactly one.
     */
    private void setFilterList(List<VisualFilterConfig> filterList,
                               boolean filterMulti) {
        if (filterConfigs == null) {
            filterConfigs = new ArrayList<VisualFilterConfig>();
        } else
            filterConfigs.clear();
        this.filterMulti = filterMulti;
        if (filterList == null || filterList.size() == 0)
            this.filterMulti = false;
        else if (filterList.size() > 1)
            this.filterMulti = true;

        for (int i = 0; filterList != null && i < filterList.size(); i++) {
            filterConfigs.add(filterList.get(i));
        }

        // Scenes are updated only for a non-empty list, so clearing filters leaves each scene's
        // own filter list unchanged.
        if (filterList != null && filterList.size() > 0) {
            for (int i = 0, count = scenes.size(); i < count; i++) {
                scenes.get(i).changeFilterList(filterConfigs);
            }

        }
        applyFilterToWatermarks();
        applyFilterToCustomDraw();

    }

    /**
     * Applies filterConfigs to each VisualM among themeObjects, only when mvFilterEnabled is set
     * and theme objects exist.
     */
    private void applyFilterToWatermarks() {
        if (!mvFilterEnabled || themeObjects == null
                || themeObjects.size() <= 0) {
            return;
        }
        for (M obj : themeObjects) {

            if (obj instanceof VisualM) {
                VisualM draw = (VisualM) obj;
                // The first config is passed with true and the rest with false, then
                // addFilterTypeFinished is called; an empty list results in only that final call.
                for (int i = 0; i < filterConfigs.size(); i++) {
                    draw.addFilterType(filterConfigs.get(i).getId(),
                            filterConfigs.get(i).build(), i == 0);

                }
                draw.addFilterTypeFinished();
            }

        }

    }

    /**
     * Same per-config sequence on the combined custom draw, skipped when none exists.
     */
    private void applyFilterToCustomDraw() {
        if (customDraw == null) {
            return;
        }

        for (int i = 0; i < filterConfigs.size(); i++) {
            customDraw.addFilterType(filterConfigs.get(i).getId(),
                    filterConfigs.get(i).build(), i == 0);
        }
        customDraw.addFilterTypeFinished();
    }

    /**
     * Setting editor to null makes the next export construct a new editor.
     */
    private void releaseExportEditor() {
        if (editor != null) {
            editor.release();
            editor = null;
        }
    }

    /**
     * Runs the export once the AE fragment is ready. The config's size seeds previewSize,
     * prepareEditor computes the output size and loads every source into the editor, that size is
     * written back into the config, watermark and trailer are applied, and then either a cached
     * render is copied to dest or the editor encodes.
     */
    @SuppressWarnings("Duplicates")
    private void doExport(String dest, VideoConfig videoConfig,
                          final ExportListener l) {

        // Square sizing is considered only when the config's aspect ratio is 0.
        boolean calcSquare = false;
        if (videoConfig.getAspectRatio() == 0f) {
            calcSquare = videoConfig.isCalcSquareSize();
        }
        previewSize.set(videoConfig.getVideoWidth(),
                videoConfig.getVideoHeight());
        editor.setAudioNsLevel(audioNsLevel);

        enableHWEncoder = videoConfig.isEnableHWEncoder();
        exportAspectRatio = videoConfig.getAspectRatio();

        // On Android 10 (API level 29) and later the config's hardware decoder is switched off
        // before the editor is prepared.
        final boolean hackAOSv10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (hackAOSv10) {
            videoConfig.enableHWDecoder(false);
        }
        // prepareEditor leaves the computed output size in previewSize, which the next step copies
        // into the config.
        prepareEditor(editor, videoConfig.getAspectRatio(), calcSquare,
                videoConfig.isEnableHWEncoder(), true);

        videoConfig.setVideoSize(previewSize.getWidth(),
                previewSize.getHeight());

        // The builder's view is first saved as an image at its path, then used as a watermark
        // shown in the builder's rectangle.
        if (watermarkBuilder != null) {
            MediaInfoUtils.saveViewToFile(watermarkBuilder.getView(),
                    watermarkBuilder.getPath());

            Watermark w = new Watermark(watermarkBuilder.getPath());
            w.setShowRect(watermarkBuilder.getShowRect());

            applyWatermark(w, editor);

        } else if (exportWatermark != null) {
            applyWatermark(exportWatermark, editor);
        }

        if (trailer != null) {
            applyTrailer(editor);
        }

        VideoEncodeConfig video = videoConfig.getVideoConfiguration();

        // An empty dest throws only at this point, after the editor has already been prepared.
        if (TextUtils.isEmpty(dest)) {
            throw new IllegalArgumentException("Export filepath is null.");
        }
        File file = new File(dest);
        // Missing parent directories are created before writing.
        if (file.getParentFile() != null
                && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Looks up an earlier render made from the same ratio, width, MV, filters, music,
        // watermark builder, trailer, scenes, duration, captions, dewatermarks, effects, fragments
        // and custom draws.
        MediaObject export = ExportCache.findCachedExport(videoConfig.getAspectRatio(),
                videoConfig.getVideoWidth(), mvId, filterMulti, musics,
                watermarkBuilder, trailer, scenes, exportDurationMs, subtitles,
                maskSubtitles, captionObjects,
                dewatermarks, blendEffects, animationEffects, effectList, aeFragments, customDraws);
        LogUtil.i("VirtualVideo", "doExport :" + dest + ">> " + export);
        // an already rendered file is copied instead of encoding again
        if (export != null && export.getMediaPath().startsWith("/")) {
            // onExportStart is sent before the asynchronous copy begins.
            l.onExportStart();
            final File src = new File(export.getMediaPath());
            final File target = new File(dest);
            FileUtils.AsyncCopyFile(src, target, new FileUtils.IExport2() {

                // Returns true right after reporting a cancel or a licence refusal and false
                // otherwise; progress at or past total reports RESULT_SUCCESS.
                @Override
                public boolean onProgress(int cur, int total) {
                    // Each intermediate step first asks the listener whether to continue, then
                    // rechecks the licence.
                    if (cur < total) {
                        if (!l.onExporting(cur, total)) {
                            releaseExportEditor();

                            l.onExportEnd(RESULT_EXPORT_CANCEL);
                            return true;
                        }
                        if (!AlvaZaAuth.exportEnable()) {

                            releaseExportEditor();
                            l.onExportEnd(RESULT_APPVERIFY_ERROR);
                            return true;
                        }
                    } else {

                        // The export editor was not used on this path but is still released, so
                        // the next export starts with a new one.
                        releaseExportEditor();
                        l.onExportEnd(RESULT_SUCCESS);
                    }
                    return false;
                }

                // A copy error is reported as RESULT_EXPORT_CANCEL.
                @Override
                public void onError() {
                    releaseExportEditor();
                    l.onExportEnd(RESULT_EXPORT_CANCEL);

                }

            });
        } else {
            saveWithEditor(dest, videoConfig, video, l);
        }
    }

    /**
     * Encodes through the prepared editor. Progress goes to the listener, which can cancel by
     * returning false, and a lost licence also cancels; the final result becomes
     * RESULT_APPVERIFY_ERROR if exportEnable reports false at that point.
     */
    @SuppressWarnings("Duplicates")
    private void saveWithEditor(String dest, VideoConfig videoConfig, VideoEncodeConfig video, final ExportListener l) {
        int code = editor.save(dest, videoConfig.getVideoDescription(), video,
                videoConfig.getAudioConfiguration(), false,
                new EnhanceVideoEditor.SaveListener() {
                    // Stops further progress calls to the listener once a cancel has been
                    // requested.
                    public boolean cancelled;

                    @Override
                    public void onSaveStart(EnhanceVideoEditor editor) {
                        l.onExportStart();
                    }

                    @Override
                    public void onSaving(EnhanceVideoEditor editor, int cur,
                                         int total) {
                        if (!cancelled) {
                            if (!l.onExporting(cur, total)) {
                                cancelled = true;
                                VirtualVideo.this.editor.cancelSave();
                            }
                            if (!AlvaZaAuth.exportEnable()) {
                                cancelled = true;
                                VirtualVideo.this.editor.cancelSave();

                            }
                        }
                    }

                    // The editor is released before the listener hears the result.
                    @Override
                    public void onSavePost(EnhanceVideoEditor editor,
                                           int resultCode) {
                        releaseExportEditor();

                        // The licence is checked once more after saving finishes.
                        if (AlvaZaAuth.exportEnable()) {
                            l.onExportEnd(resultCode);
                        } else {
                            l.onExportEnd(RESULT_APPVERIFY_ERROR);
                        }

                    }
                });
        // A code below RESULT_SUCCESS from save is passed straight to the listener.
        if (code < RESULT_SUCCESS) {

            l.onExportEnd(code);
        }
    }

    /**
     * Without a context this works only once the snapshot editor exists.
     */
    @Deprecated
    public boolean getSnapshot(float time, Bitmap bitmap) {
        return getSnapshot(null, time, bitmap);
    }

    public boolean getSnapshot(Context context, float time, Bitmap bitmap) {
        return getSnapshot(context, time, bitmap, false);
    }

    /**
     * In this chain frame-by-frame mode defaults to true and the background to black.
     */
    public synchronized boolean getSnapshot(Context context, float time,
                                            Bitmap bitmap, boolean waitLoad) {
        return getSnapshot(context, time, bitmap, waitLoad, Color.BLACK);
    }

    public synchronized boolean getSnapshot(Context context, float time,
                                            Bitmap bitmap, boolean waitLoad, int background) {
        return getSnapshot(context, time, bitmap, true, waitLoad, background);
    }

    public synchronized boolean getSnapshot(Context context, float time,
                                            Bitmap bitmap, boolean foreach, boolean waitLoad) {
        return getSnapshot(context, time, bitmap, foreach, waitLoad, Color.BLACK);
    }

    /**
     * Grabs the frame at time seconds into bitmap. The snapshot editor is built on first use,
     * sized to the bitmap's larger side, and later calls reuse it whatever their bitmap size until
     * reset.
     */
    public synchronized boolean getSnapshot(Context context, float time, Bitmap bitmap, boolean foreach, boolean waitLoad, int background) {
        // Calling on the main thread logs a warning and throws SnapshotOnMainThreadException.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            String warn = "Snapshot on main thread.";
            Log.w("VirtualVideo", warn);
            throw new SnapshotOnMainThreadException(warn);
        }
        if (snapshotEditor == null) {
            if (context == null) {
                Log.w("VirtualVideo",
                        "Context is null while snapshot`s not built.");
                return false;
            }
            try {
                // Example: a 320 by 180 bitmap gives a reference side of 320.
                this.buildSnapshotEditor(context, waitLoad, background, Math.max(bitmap.getWidth(), bitmap.getHeight()));
            } catch (InvalidStateException e) {
                e.printStackTrace();
                return false;
            }
        }

        // time is converted from seconds to milliseconds before the lookup.
        return snapshotEditor.getSnapshot(MiscUtils.s2ms(time), bitmap,
                foreach);
    }

    /**
     * Prepares the snapshot editor. With waitLoad the calling thread blocks until the MV fragment
     * has been loaded and added; without it aeBuilder.prepare is not called here.
     */
    private VirtualVideo buildSnapshotEditor(Context context, boolean waitLoad, final int background, int size) throws InvalidStateException {
        synchronized (this) {
            if (!AlvaZa.isInitialized()) {
                LogUtil.e("AlvaZa  not be initialized.................");
                throw new InvalidStateException(
                        "AlvaZa  not be initialized."
                );
            }

            // A second build resets the existing editor instead of creating another.
            if (snapshotEditor == null) {
                snapshotEditor = new EnhanceVideoEditor(context);
            } else {
                snapshotEditor.reset();
            }

            // The requested side becomes previewSize's width with height 0, for
            // getMediaObjectOutSize to size from.
            previewSize.set(size, 0);
            if (waitLoad) {
                // A one-element array lets the anonymous callback set the flag it shares with this
                // method.
                final boolean[] loaded = {false};

                // A false return is the case where a load is still pending and the callback will
                // deliver the fragment.
                if (!aeBuilder.prepare(context, mvId, scenes,
                        new AEFragmentTimelineBuilder.LoadCallback() {

                            @Override
                            public void onLoaded(FragmentInfoImpl info) {

                                if (info != null) {
                                    info.setUseAllScene(true);
                                    addAEFragmentInternal(info, 0, 0, true);
                                }

                                // The flag is set under lock before notifyAll, so a callback that
                                // fires before the wait starts is seen by the loop and no wait
                                // happens.
                                synchronized (lock) {
                                    loaded[0] = true;
                                    lock.notifyAll();
                                }

                            }
                        })) {
                    // wait until the fragment is loaded
                    synchronized (lock) {
                        // The loop guards against spurious wake-ups; an interrupt ends the wait
                        // and preparation goes on, possibly without the fragment.
                        try {
                            while (!loaded[0]) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // quickMode is the waitLoad flag here.
            prepareSnapshotEditor(waitLoad, background);
        }


        return this;
    }

    /**
     * Sizes ps for the stored scenes with pre-compute off and even sizing only where the 3840 rule
     * forces it.
     */
    public float getMediaObjectOutSize(float aspectRatio, Size ps) {

        if (scenes == null && scenes.size() <= 0) {
            return 0f;
        }
        return getMediaObjectOutSize(scenes, aspectRatio, ps, false, false);
    }

    /**
     * Takes the aspect ratio from the first AE fragment, if any, otherwise keeps the current
     * previewAspectRatio; prepares the editor; turns on quick mode when any scene uses combination
     * permutation; then prepares the snapshot editor at previewSize's ratio with the given
     * background.
     */
    private void prepareSnapshotEditor(boolean quickMode, final int background) {

        for (FragmentTimeLine timeLine : aeFragments) {
            // Adding 0f makes the division floating point: 1080 by 1920 gives 0.5625.
            previewAspectRatio = timeLine.getInfo().getWidth()
                    / (timeLine.getInfo().getHeight() + 0f);
            break;
        }

        prepareEditor(snapshotEditor, previewAspectRatio, false, false, false);

        // A requested quick mode is kept; otherwise a single combination-mode scene turns it on.
        if (!quickMode) {
            for (Scene scene : scenes) {
                if (scene.getPermutationMode() == PermutationMode.COMBINATION_MODE) {
                    quickMode = true;
                    break;
                }
            }
        }
        snapshotEditor.setSnapshotExMode(quickMode);
        snapshotEditor.setMaximumWH(previewSize.max());
        // The ratio is width over height of the size prepareEditor computed.
        snapshotEditor.prepare(true, previewSize.width / (float) previewSize.height, false, false, false, background);
    }


    /**
     * Loads every source into editor in a fixed order: scene modals (unless a use-all-scene
     * fragment exists) with background media in front, custom draw and fragment groups, original
     * audios, music, built effects, the combined custom draw, captions and MV layers in the order
     * set by titlingEnabled, and transitions last.
     */
    private synchronized void prepareEditor(EnhanceVideoEditor editor,
                                            float aspectRatio, boolean calcSquareSize, boolean encoderSW,
                                            boolean isExport) {

        // Computes previewSize for this aspect ratio before anything that depends on it is built.
        getMediaObjectOutSize(scenes, aspectRatio, previewSize,
                encoderSW, calcSquareSize);

        List<VisualM> list = new ArrayList<VisualM>();
        final List<com.alvaza.internal.editor.modal.T> clear = new ArrayList<com.alvaza.internal.editor.modal.T>();
        // With a use-all-scene fragment the list stays empty and neither scene modals nor
        // transitions are built.
        if (!hasUseAllSceneFragment()) {
            list = createVisualModals(editor.getContext(), true);

            visualModals.addAll(list);

            clear.addAll(buildOverlapTransitions());
        }

        // Background media are inserted at the front of the list.
        addBackgroundMediaObjects(editor.getContext(), list, true);

        // Scene fragments are placed on the timeline before buildDataObjects prepares and collects
        // all fragments.
        buildAEFragments();

        // Appends the groups of custom draws and fragments to the list and rebuilds customDraw.
        buildDataObjects(editor.getContext(), list, isExport);

        List<AnimationEffects> nows = createAnimationEffects(effectList);
        if (nows.size() > 0) {
            animationEffects.addAll(nows);
        }

        for (VisualM mediaObject : list) {
            editor.addDataSource(mediaObject);
        }
        for (int i = 0; i < originalAudios.size(); i++) {
            editor.addDataSource(originalAudios.get(i));
        }
        for (int i = 0; i < musicObjects.size(); i++) {
            editor.addDataSource(musicObjects.get(i));
        }

        // Caption segments, dewatermark blends and watermark effects are rebuilt from the stored
        // objects at the freshly computed previewSize.
        captionSegments.clear();
        captionSegments.addAll(buildCaptionSegments());
        blendVisuals.clear();
        blendVisuals.addAll(buildDewatermarkBlendVisuals());
        watermarkAnimations.clear();
        watermarkAnimations.addAll(buildDewatermarkEffects());

        for (AnimationEffects animationEffect : animationEffects) {
            editor.addDataSource(animationEffect);
        }
        if (customDraw != null) {
            editor.addDataSource(customDraw);
        }

        // With titling enabled captions are added after the MV and blend layers, otherwise before
        // them; empty-range segments are added on this path too.
        if (titlingEnabled) {

            collectTimelineData(editor);
            for (SEO segmentObject : captionSegments) {
                editor.addDataSource(segmentObject);
            }
        } else {
            for (SEO segmentObject : captionSegments) {
                editor.addDataSource(segmentObject);
            }
            collectTimelineData(editor);

        }

        for (com.alvaza.internal.editor.modal.T filterTransition : clear) {
            editor.addDataSource(filterTransition);
        }

    }

    /**
     * Prepares all AE fragments at the larger preview side, adds each custom draw's and fragment's
     * visual groups to medias and its audios to originalAudios, and, when any exist, builds one
     * CustomDrawM spanning from the earliest start to the latest end of them all.
     */
    private void buildDataObjects(Context context, List<VisualM> medias,
                                  final boolean isExport) {

        final List<FragmentTimeLine> customs = new ArrayList<>();
        final float min = Float.MAX_VALUE;
        final float max = Float.MIN_VALUE;

        float start = min;
        float end = max;

        // Audios added by the previous call are taken out first, so a second build does not add
        // them twice.
        originalAudios.removeAll(fragmentAudios);
        fragmentAudios.clear();
        {
            // Fragments are prepared at the larger side of previewSize, with isExport passed
            // through.
            aeBuilder.prepareAll(context, aeFragments,
                    previewSize.max(), isExport);
            // Each custom draw widens the span and is fitted to previewSize before its media and
            // audios are collected.
            for (CustomDrawObject drawObjectInter : customDraws) {

                start = Math.min(drawObjectInter.getTimelineFrom(), start);
                end = Math.max(drawObjectInter.getTimelineTo(), end);

                drawObjectInter.fixMediaList(previewSize);

                medias.addAll(drawObjectInter.getMGroupList());
                originalAudios.addAll(drawObjectInter
                        .getOriginalAudios());
                fragmentAudios.addAll(drawObjectInter
                        .getOriginalAudios());

            }
            // Every fragment, scene-derived or added, widens the span and is kept for drawing.
            for (FragmentTimeLine timeLineNew : aeFragments) {

                start = Math.min(start, timeLineNew.getStartTime());
                end = aeBuilder.isZishuo() ? Math.max(end,
                        timeLineNew.getEndTime()) : Math.max(end,
                        timeLineNew.getEndTime());

                customs.add(timeLineNew);

                medias.addAll(timeLineNew.getGroups());
                originalAudios.addAll(timeLineNew.getAudios());
                fragmentAudios.addAll(timeLineNew.getAudios());
            }

        }

        // customs holds every AE fragment, so the layer exists whenever there is a fragment or a
        // custom draw.
        if (customs.size() > 0 || customDraws.size() > 0) {

            // Example: a custom draw from 2 to 5 and a fragment from 1 to 4 give from 1 and
            // duration 4, a 4000 ms layer placed at 1000 to 5000 ms; a draw progress of 0.5 then
            // maps to 3.
            final float duration = end - start;
            final float from = start;

            // The layer length is the span in milliseconds, truncated to an int.
            customDraw = new CustomDrawM((int) (duration * 1000)) {
                public Paint paint = new Paint();

                @Override
                public void draw(Canvas c, float y) {
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    // y is the progress within the whole range
                    float now = from + y * duration;

                    Rect bounds = c.getClipBounds();
                    for (CustomDrawObject drawObjectInter : customDraws) {
                        // Custom draws with a positive duration are drawn when now lies within
                        // their range, ends included.
                        if (drawObjectInter.getDuration() > 0
                                && drawObjectInter.getTimelineFrom() <= now
                                && now <= drawObjectInter.getTimelineTo()) {
                            RenderUtils.draw(c, playbackBinder, drawObjectInter, now, bounds, paint);

                        }

                    }

                    // Fragments are drawn after the custom draws, again with both ends included.
                    for (RenderableTimeLine timeLine : customs) {
                        if (now >= timeLine.getStartTime()
                                && now <= timeLine.getEndTime()) {
                            RenderUtils.draw(c, timeLine, now, bounds, paint);
                        }

                    }

                }
            };

            // The timeline range starts at the earliest start and spans exactly the computed
            // duration so that it matches the length given to the constructor.
            customDraw.setTimelineRange((int) (from * 1000),
                    (int) (from * 1000) + (int) (duration * 1000));
            // The current filters are applied the same way applyFilterToCustomDraw does.
            for (int i = 0; i < filterConfigs.size(); i++) {
                VisualFilterConfig config = filterConfigs.get(i);
                customDraw.addFilterType(config.getId(), config.build(), i == 0);
            }
            customDraw.addFilterTypeFinished();

            // The binder receives the new layer before it is added to the editor or view.
            playbackBinder.bindCustomDraw(customDraw);

        }

    }

    private void collectViewData(VirtualVideoView vv) {
        collectDataSources(null, vv);
    }

    private void collectTimelineData(TimelineEditor timeline) {
        collectDataSources(timeline, null);
    }

    /**
     * Adds MV layers, overlay objects, dewatermark blends, mask subtitle blends and watermark
     * effects to whichever of timeline or videoView is non-null, timeline first; the callers pass
     * exactly one.
     */
    private void collectDataSources(TimelineEditor timeline,
                                    VirtualVideoView videoView) {

        ThemeInfo currentMV;
        // Without an MV an empty ThemeInfo receives the blend effects added through addMVEffect.
        if (mvId == 0) {
            currentMV = new ThemeInfo();
            MVRegistry.getInstance().applyBlendEffects(currentMV, blendEffects);

        } else {
            currentMV = AlvaZa.getCurrentMV(mvId);
        }
        if (currentMV != null) {

            // themeObjects is replaced on each call, and MV filters are applied when it is
            // non-null.
            themeObjects = currentMV.buildMediaObjects(true, true);
            if (themeObjects != null) {
                if (timeline != null) {
                    for (M object : themeObjects) {
                        timeline.addDataSource(object);
                    }

                } else if (videoView != null) {
                    for (M object : themeObjects) {
                        videoView.addDataSource(object);
                    }
                }
                applyFilterToWatermarks();
            }

            // Overlay objects are skipped after removeMVMusic(true).
            List<M> musics = mvMusicRemoved ? null
                    : currentMV.getOverlayMediaObjects();
            if (musics != null) {
                float duration = getDuration();
                for (M mediaObject : musics) {
                    // An overlay whose range is empty at zero is stretched over the project: a
                    // duration of 12.5 gives 0 to 12500 ms. A project of zero duration leaves it
                    // as is.
                    if (duration > 0
                            && mediaObject.getTimelineFrom() == mediaObject
                            .getTimelineTo()
                            && mediaObject.getTimelineTo() == 0) {
                        mediaObject.setTimelineRange(0,
                                (int) (1000 * duration));
                    }

                    if (timeline != null) {
                        timeline.addDataSource(mediaObject);

                    } else if (videoView != null) {
                        videoView.addDataSource(mediaObject);
                    }

                }

            }

        }

        // Dewatermark blends rebuilt earlier in the same build are added here.
        for (BlendVisualM mask : blendVisuals) {
            if (timeline != null) {
                timeline.addDataSource(mask);
            } else if (videoView != null) {
                videoView.addDataSource(mask);
            }
        }

        // Mask subtitle blends are rebuilt on every call and are not kept in blendVisuals.
        final List<BlendVisualM> snapShotBlends = buildMaskBlendVisuals();
        for (BlendVisualM blendVisualM : snapShotBlends) {

            if (timeline != null) {
                timeline.addDataSource(blendVisualM);
            } else if (videoView != null) {
                videoView.addDataSource(blendVisualM);
            }
        }

        // Watermark-type dewatermark effects are added last.
        for (AnimationEffects animationEffect : watermarkAnimations) {
            if (timeline != null) {
                timeline.addDataSource(animationEffect);
            } else if (videoView != null) {
                videoView.addDataSource(animationEffect);
            }

        }

    }

    /**
     * Takes effect at the next build or export, changing caption layering and anchor choice.
     */
    public void setEnableTitlingAndSpEffectOuter(final boolean enable) {
        titlingEnabled = enable;
    }

    public boolean isEnableTitlingAndSpEffectOuter() {
        return titlingEnabled;
    }

    /**
     * Unbinds first, then handles the two bound shapes: a single segment or a list of segments.
     * Without a view the list is only emptied, so its segments stay in captionSegments.
     */
    private void removeSubtitleBindings(VirtualVideoView view,
                                        CaptionLiteObject captionLiteObject) {

        Object bindedObj = captionLiteObject
                .getBindInternalObject();

        // Nothing bound means nothing to remove.
        if (bindedObj != null) {
            captionLiteObject.bindInternalObject(null);

            if (bindedObj instanceof SEO) {

                if (view != null) {
                    removeSegment(view, (SEO) bindedObj);
                }
            } else if (bindedObj instanceof List) {

                List<?> objects = ((List<?>) bindedObj);
                if (objects == null) {
                    return;
                }
                final int count = objects.size();
                if (view != null) {
                    for (int i = 0; i < count; i++) {
                        removeSegment(view,
                                (SEO) objects.get(i));
                    }
                }
                objects.clear();
            }

        }

    }

    /**
     * Removes a segment from captionSegments, takes it out of the view only if its range is
     * non-empty, the same rule used when inserting, and recycles it.
     */
    private void removeSegment(VirtualVideoView view,
                               SEO captionObject) {

        if (null != captionObject) {
            captionSegments.remove(captionObject);
            {
                if (captionObject.getTimelineFrom() < captionObject
                        .getTimelineTo()) {
                    view.removeDataSource(captionObject, false);
                }

            }

            // Recycled even when it was never inserted.
            captionObject.recycle();
        }
    }

    /**
     * Callers pass a non-null view. A segment is removed from the view only when it was still in
     * captionSegments; every segment is recycled and the bound lists and map are emptied.
     */
    @SuppressWarnings("unchecked")
    private void removeCaptionBindings(VirtualVideoView videoView,
                                       CaptionObject caption) {
        Object bindedObj = caption.getBindInternalObject();

        if (bindedObj != null) {
            caption.bindInternalObject(null);

            // The binding set by updateCaption is a LinkedHashMap, which this HashMap cast
            // accepts.
            HashMap<String, ArrayList<SEO>> boundSegments = (HashMap<String, ArrayList<SEO>>) bindedObj;

            Set<Map.Entry<String, ArrayList<SEO>>> entries = boundSegments
                    .entrySet();

            for (Map.Entry<String, ArrayList<SEO>> entry : entries) {
                if (entry == null)
                    continue;
                ArrayList<SEO> objects = entry.getValue();

                for (SEO segmentObject : objects) {
                    if (segmentObject == null)
                        continue;
                    if (captionSegments.remove(segmentObject)) {
                        videoView.removeDataSource(segmentObject, false);
                    }
                    segmentObject.recycle();
                }
                entry.getValue().clear();
            }

            boundSegments.clear();
        }
    }

    /**
     * Unbinds, then removes a watermark effect or a mosaic or blur blend from its list and from
     * the view, and recycles or releases it. A null view skips only the view removal.
     */
    private void removeDewatermarkBinding(VirtualVideoView videoView,
                                          DewatermarkObject dewatermark) {
        Object bindedObj = dewatermark.getBindInternalObject();

        // Cleared before the type checks, so a binding of any other type is simply dropped.
        dewatermark.bindInternalObject(null);

        if (bindedObj instanceof AnimationEffects) {
            AnimationEffects effect = (AnimationEffects) bindedObj;
            watermarkAnimations.remove(effect);
            if (videoView != null) {
                videoView.removeDataSource(effect, false);
            }
            effect.recycle();

        } else if (bindedObj instanceof ExtMosaic) {
            ExtMosaic filter = (ExtMosaic) bindedObj;
            if (videoView != null) {
                videoView.removeDataSource(filter.getBlend(), false);
            }
            blendVisuals.remove(filter.getBlend());
            filter.release();
        }

    }

    /**
     * Only mosaic or blur entries with a lite object produce a layer: the lite object becomes a
     * segment at previewSize, wrapped with the entry's start and end in milliseconds, its type and
     * value, bound to the entry, and its blend appended to renders.
     */
    private void bindMaskBlend(DewatermarkObject dewatermark, List<BlendVisualM> renders) {
        if (dewatermark.getType() == DewatermarkObject.Type.mosaic
                || dewatermark.getType() == DewatermarkObject.Type.blur) {
            CaptionLiteObject liteObject = dewatermark.getLiteObject();
            if (liteObject != null) {
                SEO segment = CaptionConverter.toSegment(liteObject, previewSize);
                ExtMosaic blend = new ExtMosaic(segment,
                        MiscUtils.s2ms(dewatermark.getTimelineStart()),
                        MiscUtils.s2ms(dewatermark.getTimelineEnd()),
                        dewatermark.getType(), dewatermark.getValue());
                dewatermark.bindInternalObject(blend);
                renders.add(blend.createBlend());
            }
        }
    }

    /**
     * 1: captions, 2: effects, 3: mosaic/blur, 4: watermark removal
     */
    private VisualM findVisualModal(int renderType) {
        // Captions get an anchor only with titling disabled: the first theme object, else the
        // first blend layer.
        if (renderType == 1) {
            if (!titlingEnabled) {
                if (themeObjects != null && themeObjects.size() > 0) {
                    return (VisualM) themeObjects.get(0);
                } else if (blendVisuals.size() > 0) {
                    return blendVisuals.get(0);
                }
            }
        } else if (renderType == 2) {
            // Effects prefer the custom draw, then the first VisualM theme object, then the first
            // blend layer, then the first caption segment; theme objects containing no VisualM end
            // the search with null.
            if (customDraw != null) {
                return customDraw;
            } else if (themeObjects != null && themeObjects.size() > 0) {
                for (M obj : themeObjects) {
                    if (obj instanceof VisualM) {
                        return (VisualM) obj;
                    }
                }

            } else if (blendVisuals.size() > 0) {

                return blendVisuals.get(0);
            } else if (captionSegments.size() > 0) {
                return captionSegments.get(0);
            }
        } else if (renderType == 3 || renderType == 4) {
            // Mosaic, blur and watermark removal anchor to the first caption segment, only with
            // titling enabled.
            if (titlingEnabled && captionSegments.size() > 0) {
                return captionSegments.get(0);
            }
        }
        // null is what insertDataSource receives when no anchor applies.
        return null;
    }

    /**
     * Accepts 0 to 3 inclusive; anything else returns false and leaves the level unchanged. The
     * level reaches playback and export only at the next build or export.
     */
    public boolean setAudioNsLevel(final int level) {

        if (level < 0 || level > 3) {
            return false;
        }
        this.audioNsLevel = level;
        return true;

    }

    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    /**
     * Static probe of a media file that fills videoConfig; scanning defaults to off.
     */
    public static float getMediaInfo(final String videoPath,
                                     VideoConfig videoConfig) {
        return getMediaInfo(videoPath, videoConfig, false);
    }

    public static float getMediaInfo(final String videoPath,
                                     VideoConfig videoConfig, final boolean scanable) {
        return MediaInfoUtils.getMediaInfo(videoPath,
                videoConfig, scanable);
    }

    /**
     * The position in seconds is truncated to whole milliseconds: 1.2345 gives 1234.
     */
    public static boolean getSnapShot(String path, float position,
                                      Bitmap bitmap) {

        return EnhanceVideoEditor.getSnapshot(path, bitmap,
                (int) (position * 1000.0f), false);
    }

    public static boolean getSnapShot(String path, float position,
                                      Bitmap bitmap, boolean continuius) {
        return EnhanceVideoEditor.getSnapshot(path, bitmap,
                (int) (position * 1000.0f), continuius);
    }

    /**
     * Writes the frame at position of the file to destPath at the given size.
     */
    public static boolean getSnapShot(String path, float position,
                                      String destPath, final int destW, final int destH) {

        return VirtualVideoUtils.getSnapshot(path, destPath, position, destW, destH);
    }

    public void setIsZishuo(final boolean zishuo) {
        aeBuilder.setZishuo(zishuo);
    }

    @Deprecated
    public void setVideoAnimation(boolean enable) {
        aeBuilder.setVideoAnimation(enable);
    }

    /**
     * Same as reset.
     */
    public void release() {
        reset();
    }

    /**
     * Recycles and clears the project's media, audio, effects, captions, dewatermarks, blends and
     * custom draw, releases both editors and the AE fragments, and returns the MV, playing and
     * titling flags to their defaults. The trailer, watermark settings, noise level, export
     * duration and mvFilterEnabled are kept; System.gc then requests a collection.
     */
    public synchronized void reset() {
        exportAspectRatio = -1;
        previewAspectRatio = 0;
        playing = false;
        mvMusicRemoved = false;
        mvId = 0;
        blendEffects.clear();
        for (VideoObject videoObject : videoObjects) {
            videoObject.recycle();
        }
        videoObjects.clear();
        for (AudioObject audioObject : originalAudios) {
            audioObject.recycle();
        }
        originalAudios.clear();
        for (AudioObject audioObject : musicObjects) {
            audioObject.recycle();
        }
        musicObjects.clear();

        for (AnimationEffects animationEffect : animationEffects) {
            animationEffect.recycle();
        }
        animationEffects.clear();
        effectList.clear();

        for (AnimationEffects wmAnimation : watermarkAnimations) {
            wmAnimation.recycle();
        }
        watermarkAnimations.clear();

        // The Music wrappers drop their audio objects, which were recycled above.
        for (Music music : musics) {
            music.setAudioObject(null);
        }
        musics.clear();
        clearAnimationState();

        for (M obj : mediaModals) {
            obj.recycle();
        }

        mediaModals.clear();

        // Scene media lose their bound image objects before the scenes are dropped.
        for (int s = 0, sceneCount = scenes.size(); s < sceneCount; s++) {
            List<MediaObject> medias = scenes.get(s).getAllMedia();
            if (medias != null) {
                for (int i = 0, count = medias.size(); i < count; i++) {
                    medias.get(i).cleanBindedImageObjectInternal();
                }

            }
        }

        scenes.clear();

        for (CaptionLiteObject captionLiteObject : subtitles) {
            captionLiteObject.bindInternalObject(null);
        }
        subtitles.clear();


        for (CaptionObject co : captionObjects) {
            co.bindInternalObject(null);
        }
        captionObjects.clear();
        for (DewatermarkObject dw : dewatermarks) {
            dw.recycle();
        }
        dewatermarks.clear();
        for (SEO layerObject : captionSegments) {
            layerObject.recycle();
        }
        captionSegments.clear();
        for (BlendVisualM blendVisualM : blendVisuals) {
            blendVisualM.recycle();
        }
        blendVisuals.clear();

        for (CaptionLiteObject co : maskSubtitles) {
            co.bindInternalObject(null);
        }
        maskSubtitles.clear();
        if (themeObjects != null) {
            themeObjects.clear();
            themeObjects = null;
        }
        if (editor != null) {
            editor.release();
            editor = null;
        }
        if (snapshotEditor != null) {
            snapshotEditor.release();
            snapshotEditor = null;
        }
        filterConfigs.clear();
        backgroundMedia.clear();
        titlingEnabled = true;

        // Releases fragments through aeBuilder before clearing the list.
        clearAEFragments();

        if (customDraw != null) {
            customDraw.recycle();
            customDraw = null;
        }

        if (musicReverbSettings != null) {
            musicReverbSettings.reset();
        }

        if (customDraws != null) {
            customDraws.clear();
        }

        if (watermarks != null) {
            watermarks.clear();
        }
        System.gc();
    }

    public boolean isMVFilterEnabled() {
        return mvFilterEnabled;
    }

    public VirtualVideo setMVFilterEnabled(boolean enable) {

        mvFilterEnabled = enable;
        return this;
    }

    /**
     * Stores the MV id and clears blend effects, which apply only without an MV.
     */
    public void setMV(int mvId) {
        this.mvId = mvId;
        blendEffects.clear();
    }

    /**
     * Pre-compute and even sizing off, except where the 3840 rule forces even sizing.
     */
    public static float getMediaObjectOutSize(List<Scene> srcList, float ratio, Size size) {
        return getMediaObjectOutSize(srcList, ratio, size, false, false);
    }

    /**
     * Passes a copy of the scene list to the editor's sizing routine with a base length taken from
     * size.
     */
    public static float getMediaObjectOutSize(List<Scene> srcList, float ratio, Size size, boolean preCompute, boolean allowEven) {
        final ArrayList mediaObjects = new ArrayList<>(srcList);
        // A size with both sides 0 falls back to a base length of 640.
        final int w = size.max() > 0 ? size.max() : 640;
        // From 3840 upward even sizing is forced: a base of 3840 fixes sizes even when allowEven
        // is false, while 1920 follows allowEven.
        boolean fixEven = w >= 3840 ? true : allowEven;
        return EnhanceVideoEditor.getMediaObjectOutSize(mediaObjects, size, ratio, w, preCompute, fixEven);
    }



    /**
     * Binds everything to vv in the same order as prepareEditor, except that empty-range caption
     * segments are skipped and audios and transitions come last. Afterwards the preview size is
     * applied, the trailer and noise level are set, and the view is prepared, seeked to 0 and
     * pointed at this project.
     */
    private void bindToView(final VirtualVideoView vv) {

        // A view showing another project is reset first.
        final VirtualVideo current = vv.getVirtualVideo();
        if (current != this) {
            vv.reset();
        }

        // The view's largest preview side seeds previewSize, and its aspect ratio replaces
        // previewAspectRatio before sizing.
        previewSize.set(vv.getPreviewMaxWH(), 0);

        previewAspectRatio = vv.getPreviewAspectRatio();
        getMediaObjectOutSize(scenes, previewAspectRatio, previewSize);

        final List<VisualM> modals = new ArrayList<VisualM>();
        List<com.alvaza.internal.editor.modal.T> clear = new ArrayList<com.alvaza.internal.editor.modal.T>();
        if (!hasUseAllSceneFragment()) {

            modals.addAll(createVisualModals(vv.getContext(), false));
            visualModals.addAll(modals);

            clear.addAll(buildOverlapTransitions());
        }

        addBackgroundMediaObjects(vv.getContext(), modals, false);

        buildAEFragments();

        buildDataObjects(vv.getContext(), modals, false);

        List<AnimationEffects> effects = createAnimationEffects(effectList);
        if (effects.size() > 0) {
            animationEffects.addAll(effects);
        }

        for (VisualM media : modals) {
            vv.addDataSource(media);
        }

        captionSegments.clear();
        captionSegments.addAll(buildCaptionSegments());

        blendVisuals.clear();
        blendVisuals.addAll(buildDewatermarkBlendVisuals());
        watermarkAnimations.clear();
        watermarkAnimations.addAll(buildDewatermarkEffects());

        for (AnimationEffects animationEffect : animationEffects) {
            vv.addDataSource(animationEffect);
        }

        if (customDraw != null) {
            vv.addDataSource(customDraw);
        }
        if (titlingEnabled) {

            collectViewData(vv);

            // Unlike the editor path, empty-range segments are not added to the view.
            for (SEO segmentObject : captionSegments) {
                if (segmentObject.getTimelineFrom() < segmentObject
                        .getTimelineTo()) {
                    vv.addDataSource(segmentObject);
                }
            }
        } else {
            for (SEO segmentObject : captionSegments) {

                if (segmentObject.getTimelineFrom() < segmentObject
                        .getTimelineTo()) {
                    vv.addDataSource(segmentObject);
                }

            }

            collectViewData(vv);

        }

        // Audios are added after the caption and MV layers here, whereas the editor path adds them
        // right after the media.
        for (int i = 0; i < originalAudios.size(); i++) {
            vv.addDataSource(originalAudios.get(i));
        }

        for (int j = 0; j < musicObjects.size(); j++) {
            vv.addDataSource(musicObjects.get(j));
        }

        for (com.alvaza.internal.editor.modal.T filterTransition : clear) {
            vv.addDataSource(filterTransition);
        }

        // Applies the larger side of the computed size together with the view's aspect ratio.
        vv.applyPreviewSize(previewSize.max(),
                vv.getPreviewAspectRatio(), false);

        // The trailer goes onto the view's playback view.
        if (trailer != null) {
            applyTrailer(vv.getPlaybackView());
        }

        vv.setAudioNsLevel(audioNsLevel);

        vv.prepare();
        vv.seekTo(0);
        vv.virtualVideo = this;

        // From here on export is refused until reset.
        playing = true;
    }

    /**
     * Turns backgroundMedia into image or video objects filling the preview rectangle and inserts
     * them at the front of mediaObjects in their own order; other media types are skipped.
     */
    private void addBackgroundMediaObjects(Context context,
                                           List<VisualM> mediaObjects, boolean exportOrSnapshot) {

        final List<VisualM> vm = new ArrayList<>();
        for (MediaObject media : backgroundMedia) {

            ImageObject bg;
            // Intrinsic durations in seconds become milliseconds: 4.5 gives 4500.
            if (media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                bg = new ImageObject(media.getMediaPath(),
                        (int) (media.getIntrinsicDuration() * 1000),
                        media.getWidthInternal(), media.getHeightInternal());

            } else if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                bg = new VideoObject(media.getMediaPath(),
                        (int) (media.getIntrinsicDuration() * 1000),
                        media.getWidthInternal(), media.getHeightInternal(),
                        media.isHasAudio());

            } else {
                continue;
            }
            // The source covers the full previewSize rectangle, so previewSize must already be
            // computed.
            MediaObjectConverter.applyImageSource(context, bg, media, exportOrSnapshot,
                    new Rect(0, 0, previewSize.width, previewSize.height),
                    false);

            // Example: a 10000 ms timeline over a 3000 ms trimmed clip turns repeat on; a zero or
            // negative timeline length leaves repeat off.
            if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                VideoObject vo = (VideoObject) bg;
                int pureDuration = vo.getTimelineTo() - vo.getTimelineFrom();
                // repeat the video when the timeline is longer than its trimmed length
                if (pureDuration > 0) {
                    int duration = vo.getTimeEnd()
                            - vo.getTimeStart();
                    if (pureDuration > duration) {
                        vo.enableRepeat(true);
                    }
                }

                vo.setAudioMute(media.isAudioMute());
                vo.setMixFactor(media.getMixFactor());
                vo.setSpeed(media.getSpeed());

                vo.enableForceSW(media.isForceSWDecoder());

                // Audio type 2 for independent mixing, otherwise 0.
                vo.setAudioType(media.isIndependentMixFactor() ? 2 : 0);
            }
            vm.add((VisualM) bg);

        }
        // Index 0 places background media before scene modals in the list handed to the editor or
        // view.
        mediaObjects.addAll(0, vm);
    }

    public static Music createMusic(String musicPath) {
        final Music music = new Music(musicPath);
        return music;
    }

    /**
     * Empties the audio and music lists without recycling or detaching; originalAudios also holds
     * audios added as original and those contributed by custom draws and fragments.
     */
    public VirtualVideo clearMusic() {
        originalAudios.clear();
        musicObjects.clear();
        musics.clear();
        return this;
    }

    /**
     * Trim-based variants place the music on a 0 to 0 timeline, which addMusic accepts, at speed
     * 1.
     */
    public Music addMusic(String musicPath, float trimStart, float trimEnd, int mixFactor)
            throws InvalidArgumentException {
        return addMusic(musicPath, trimStart, trimEnd, mixFactor, MusicFilterType.MUSIC_FILTER_NORMAL);
    }

    public Music addMusic(String musicPath, float trimStart, float trimEnd, int mixFactor,
                          MusicFilterType filterType) throws InvalidArgumentException {
        return addMusicInternal(musicPath, trimStart, trimEnd, 0, 0, mixFactor, 1, filterType, 0, false);
    }

    public Music addMusic(String musicPath, float trimStart, float trimEnd, int mixFactor,
                          MusicFilterType filterType, float filterFactor) throws InvalidArgumentException {
        return addMusicInternal(musicPath, trimStart, trimEnd, 0, 0, mixFactor, 1, filterType, filterFactor, false);
    }

    /**
     * Timeline-based variants leave the trim range at 0 to 0.
     */
    public Music addMusic(String musicPath, float timelineStart, float timelineEnd, int mixFactor,
                          float speed, boolean asOriginal) throws InvalidArgumentException {
        return addMusic(musicPath, timelineStart, timelineEnd, mixFactor, speed,
                MusicFilterType.MUSIC_FILTER_NORMAL, asOriginal);
    }

    public Music addMusic(String musicPath, float timelineStart, float timelineEnd, int mixFactor,
                          float speed, MusicFilterType filterType, boolean asOriginal)
            throws InvalidArgumentException {
        return addMusicInternal(musicPath, 0, 0, timelineStart, timelineEnd, mixFactor, speed, filterType, 0,
                asOriginal);
    }

    public Music addMusic(String musicPath, float trimStart, float trimEnd, float timelineStart,
                          float timelineEnd, int mixFactor, float speed, boolean asOriginal)
            throws InvalidArgumentException {
        return addMusicInternal(musicPath, trimStart, trimEnd, timelineStart, timelineEnd, mixFactor, speed,
                MusicFilterType.MUSIC_FILTER_NORMAL, 0, asOriginal);
    }

    /**
     * Returns the Music even when addMusic skips it for an invalid timeline range.
     */
    private Music addMusicInternal(String musicPath, float trimStart, float trimEnd, float timelineStart,
                                   float timelineEnd, int mixFactor, float speed, MusicFilterType filterType,
                                   float filterFactor, boolean asOriginal) throws InvalidArgumentException {
        final Music music = createMusic(musicPath);
        music.setTimeRange(trimStart, trimEnd);
        music.setTimelineRange(timelineStart, timelineEnd);
        music.setMixFactor(mixFactor);
        music.setSpeed(speed);
        music.setMusicFilter(filterType, filterFactor);
        addMusic(music, asOriginal);
        return music;
    }

    public VirtualVideo addMusic(final Music music)
            throws InvalidArgumentException {
        return addMusic(music, false);
    }

    /**
     * Converts the Music into an AudioObject and adds it to originalAudios or musicObjects. Times
     * in seconds become milliseconds; a timeline is accepted when start is before end or both are
     * 0, so 5 to 5 is silently skipped while 0 to 0 is kept. A null Music or a path that does not
     * yield an AudioObject throws InvalidArgumentException.
     */
    public VirtualVideo addMusic(final Music music, boolean asOriginal)
            throws InvalidArgumentException {
        if (music == null) {
            throw new InvalidArgumentException("null music object.");
        }
        String musicPath = music.getMusicPath();
        // Anything other than an AudioObject from createMediaObject is rejected.
        M mediaObject = EnhanceVideoEditor.createMediaObject(null,
                musicPath, true);
        if (mediaObject == null
                || !(mediaObject instanceof AudioObject)) {
            throw new InvalidArgumentException("Add invalid music..");
        }
        AudioObject ao = (AudioObject) mediaObject;
        ao.setTimeRange(MiscUtils.s2ms(music.getTrimStart()),
                MiscUtils.s2ms(music.getTrimEnd()));
        ao.setTimelineRange(MiscUtils.s2ms(music.getTimelineStart()),
                MiscUtils.s2ms(music.getTimelineEnd()));

        boolean valid = ao.getTimelineFrom() < ao.getTimelineTo()
                || (ao.getTimelineTo() == ao.getTimelineFrom() && ao
                .getTimelineFrom() == 0);
        if (!valid) {
            return this;
        }

        ao.setMixFactor(music.getMixFactor());
        ao.setSpeed(music.getSpeed());

        ao.setFadeInOut(MiscUtils.s2ms(music.getFadeInTime()),
                MiscUtils.s2ms(music.getFadeOutTime()));

        // Reverb and echo settings are built only for the normal filter; other filters pass null
        // with the filter's ordinal.
        if (null != music.getMusicFilter()) {
            AudioObject.EffectParams reverbOption = null;
            if (music.getMusicFilter() == MusicFilterType.MUSIC_FILTER_NORMAL) {
                reverbOption = MediaObjectConverter.buildReverbSettings(
                        music.getFilterLevel(),
                        music.getEchoParam(), music.getReverbParam());
            }
            ao.setAudioFilterType(music.getMusicFilter().ordinal(),
                    reverbOption);
        }

        music.setAudioObject(ao);

        // asOriginal picks the list: setOriginalMixFactor reaches original audios,
        // setMusicMixFactor music objects.
        if (asOriginal) {
            originalAudios.add(ao);
        } else {
            musicObjects.add(ao);
        }
        musics.add(music);

        return this;
    }

    /**
     * Applies to music objects only; original audios and videos keep their factor.
     */
    public void setMusicMixFactor(int mixFactor) {
        for (int i = 0; i < musicObjects.size(); i++) {
            musicObjects.get(i).setMixFactor(mixFactor);
        }
    }

    /**
     * Applies to every video object and every original audio.
     */
    public void setOriginalMixFactor(int mixFactor) {
        for (int i = 0; i < videoObjects.size(); i++) {
            videoObjects.get(i).setMixFactor(mixFactor);
        }
        for (int i = 0; i < originalAudios.size(); i++) {
            originalAudios.get(i).setMixFactor(mixFactor);
        }
    }

    /**
     * Only objects whose media path equals mediaPath change; an empty path does nothing.
     */
    public void setOriginalMixFactor(String mediaPath, int mixFactor) {
        if (TextUtils.isEmpty(mediaPath)) {
            return;
        }
        for (int i = 0; i < videoObjects.size(); i++) {
            VideoObject videoObject = videoObjects.get(i);
            if (mediaPath.equals(videoObject.getMediaFilePath())) {
                videoObject.setMixFactor(mixFactor);
            }
        }
        for (int i = 0; i < originalAudios.size(); i++) {
            AudioObject audioObject = originalAudios.get(i);
            if (mediaPath.equals(audioObject.getMediaFilePath())) {
                audioObject.setMixFactor(mixFactor);
            }
        }
    }

    public VirtualVideo setMusicFilter(String mediaPath, MusicFilterType filterType) {
        setMusicFilter(mediaPath, filterType, 0);
        return this;
    }

    public VirtualVideo setMusicFilter(String mediaPath, MusicFilterType filterType, float factor) {
        return setMusicFilter(mediaPath, filterType, factor, null, null);
    }

    public VirtualVideo setMusicFilter(String mediaPath, MusicFilterType filterType, float factor,
                                       MusicFilterType.MusicReverbOption[] echoOptions,
                                       MusicFilterType.MusicReverbOption[] reverbOptions) {
        VirtualVideoUtils.setMusicFilter(videoObjects, originalAudios, mediaPath, filterType, factor,
                echoOptions, reverbOptions);
        return this;
    }

    /**
     * The factor defaults to 0.5.
     */
    public VirtualVideo setMusicFilter(MusicFilterType filterType) {
        setMusicFilter(filterType, 0.5f);
        return this;
    }

    public VirtualVideo setMusicFilter(MusicFilterType filterType, float factor) {
        return setMusicFilter(filterType, factor, null, null);
    }

    /**
     * A null filter means normal. For the normal filter the factor is clamped to 0..1 (1.7 becomes
     * 1.0, -0.2 becomes 0.0) and stored with the echo and reverb options; the filter then goes to
     * every video object and original audio, and to each Music with the stored mix. The
     * AudioObjects in musicObjects are not changed directly.
     */
    public VirtualVideo setMusicFilter(MusicFilterType filterType, float factor,
                                       MusicFilterType.MusicReverbOption[] echoOptions,
                                       MusicFilterType.MusicReverbOption[] reverbOptions) {
        if (filterType == null) {
            filterType = MusicFilterType.MUSIC_FILTER_NORMAL;
        }
        musicReverbSettings.setFilterType(filterType);
        final boolean normal = filterType == MusicFilterType.MUSIC_FILTER_NORMAL;
        // Options and factor are stored only for the normal filter; other filters leave the
        // earlier values in musicReverbSettings.
        if (normal) {
            musicReverbSettings.set(Math.min(1.0f, Math.max(0.0f, factor)), echoOptions, reverbOptions);
        }
        // A new reverb object is built for each video and audio when the filter is normal.
        for (int i = 0; i < videoObjects.size(); i++) {
            videoObjects.get(i).setAudioFilterType(filterType.ordinal(),
                    normal ? MediaObjectConverter.buildReverb(musicReverbSettings) : null);
        }
        for (int i = 0; i < originalAudios.size(); i++) {
            originalAudios.get(i).setAudioFilterType(filterType.ordinal(),
                    normal ? MediaObjectConverter.buildReverb(musicReverbSettings) : null);
        }
        // Each Music gets the filter type and the stored mix, for non-normal filters as well.
        for (int i = 0; i < musics.size(); i++) {
            musics.get(i).setMusicFilter(filterType, musicReverbSettings.getMix());
        }
        return this;
    }

    public void getCadenceTime(VirtualAudio.CadenceTimeCallback cb) {
        getCadenceTime(0.5f, cb);
    }

    /**
     * Runs cadence detection on the added music list.
     */
    public void getCadenceTime(float feedbackSeconds, VirtualAudio.CadenceTimeCallback cb) {
        VirtualAudio.requestCadenceTimes(musics, feedbackSeconds, cb);
    }

    public static Scene createScene() {
        return new Scene();
    }

    @Deprecated
    public VirtualVideo addWatermark(Watermark effect) {

        return setWatermark(effect);
    }

    public synchronized VirtualVideo addBackgroundMedia(MediaObject media) {
        backgroundMedia.add(media);
        return this;
    }

    /**
     * Makes a new project holding copies of the scenes, captions, subtitles, mask subtitles,
     * dewatermarks, effects, background media and custom draws, plus the MV id. Music, filters,
     * watermark, trailer and AE fragments are not carried over, and the effect indexes are not
     * rebuilt, so clearEffect on the copy does not find the copied effects.
     */
    @Override
    public VirtualVideo clone() {
        VirtualVideo vv = new VirtualVideo();
        if (scenes.size() > 0) {
            for (int i = 0, count = scenes.size(); i < count; i++) {
                vv.scenes.add(scenes.get(i).clone());
            }

        }
        if (captionObjects.size() > 0) {
            for (int i = 0, count = captionObjects.size(); i < count; i++) {
                vv.captionObjects.add(captionObjects.get(i).clone());
            }

        }
        if (subtitles.size() > 0) {
            for (int i = 0, count = subtitles.size(); i < count; i++) {
                vv.subtitles.add(subtitles.get(i).clone());
            }

        }
        if (maskSubtitles.size() > 0) {
            for (int i = 0, count = maskSubtitles.size(); i < count; i++) {
                vv.maskSubtitles.add(maskSubtitles.get(i).clone());
            }

        }
        if (dewatermarks.size() > 0) {
            for (int i = 0, count = dewatermarks.size(); i < count; i++) {
                vv.dewatermarks.add(dewatermarks.get(i).clone());
            }

        }
        if (effectList.size() > 0) {
            for (int i = 0, count = effectList.size(); i < count; i++) {
                vv.effectList.add(effectList.get(i).copy());
            }

        }

        if (backgroundMedia.size() > 0) {
            for (int i = 0, count = backgroundMedia.size(); i < count; i++) {
                vv.backgroundMedia.add(backgroundMedia.get(i).clone());
            }

        }


        // setMV also clears the copy's blend effects, which are not copied.
        vv.setMV(mvId);

        // Custom draws whose clone returns null are left out.
        if (customDraws.size() > 0) {
            for (int i = 0, range = customDraws.size(); i < range; i++) {
                CustomDrawObject drawObjectInter = customDraws.get(i);
                final CustomDrawObject clone = drawObjectInter.clone();
                if (clone != null) {
                    vv.customDraws.add(clone);
                }

            }
        }

        return vv;
    }

    public int getCurrentMVId() {
        return mvId;
    }

    /**
     * Seconds to whole milliseconds: 12.5 gives 12500.
     */
    public void setExportDuration(float duration) {
        exportDurationMs = (int) (duration * 1000);
    }


    /**
     * bindToView replaces it with the view's ratio; the snapshot path uses it when no AE fragment
     * exists.
     */
    public void setPreviewAspectRatio(float previewRatio) {

        previewAspectRatio = previewRatio;

    }

    /**
     * When true, collectDataSources skips the MV's overlay objects; reset clears it.
     */
    public void removeMVMusic(boolean removed) {
        this.mvMusicRemoved = removed;
    }

    /**
     * Receives the size computed by asyncGetPreviewSize.
     */
    public interface PreviewSizeCallBack {
        public void onPreivewSize(Size previewSize);
    }


    /**
     * Mutable output size; callers set the reference side as width with height 0 before sizing.
     */
    public static class Size extends EnhanceVideoEditor.OutputSize {

        public Size(int _w, int _h) {
            super(_w, _h);
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Larger of the two sides, used as the base length for sizing.
         */
        public int max() {
            return Math.max(width, height);
        }

        @Override
        public String toString() {
            return super.toString() + " w:" + width + ",h:" + height;
        }

        /**
         * No validation; both values are overwritten.
         */
        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    @Deprecated
    public interface OnInfoListener extends PlayerControl.OnInfoListener {
    }
}
