package com.dordavia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.dordavia.model.CollageInfo;
import com.dordavia.model.GraffitiInfo;
import com.dordavia.model.StickerInfo;
import com.dordavia.model.WordInfo;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.fragment.AudioInfo;
import com.dordavia.model.ShortVideoInfoImp;
import com.dordavia.model.SoundInfo;
import com.dordavia.ui.DraggableAddGridView;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.ActionListener;
import app.editor.fragment.EffectBaseFragment;
import app.editor.media.FilterSink;
import app.effect.VisualFilterListener;
import app.collage.FilterBaseFragment;
import com.alvaza.models.VisualFilterConfig;
import app.editor.AppManager;
import app.editor.ButtonTouchFadeListener;
import app.editor.ConfigStore;
import app.editor.EditorHost;
import app.editor.EditorMenuToggleListener;
import app.editor.EditorPlayClickListener;
import app.editor.EditorSaveClickListener;
import app.editor.ExitDialogListener;
import app.editor.LoadMediaRunnable;
import app.editor.ProportionCallback;
import app.editor.ResultClickListener;
import app.editor.SaveDraftClickListener;
import app.editor.SaveDraftRunnable;
import app.editor.Timeline;
import app.editor.VideoExporter;
import app.editor.VideoMakerAddClickListener;
import app.editor.VideoMakerAddClickListener2;
import app.editor.VideoMakerBackClick;
import app.editor.VideoMakerClickListener;
import app.editor.VideoMakerClearDialogClick;
import app.editor.VideoMakerClickListener2;
import app.editor.VideoMakerDialogClick;
import app.editor.VideoMakerRefreshTask;
import app.editor.VideoMakerSelectClickListener;
import app.editor.VideoMakerTextClickListener;
import app.editor.data.DraftDatabase;
import app.editor.media.AlertDialogHelper;
import app.editor.media.ClipParams;
import app.editor.media.CollageUtils;
import app.editor.media.OptionsProvider;
import app.editor.media.SettingsHolder;
import app.editor.media.TimeFormat;
import app.collage.AudioPanel;
import app.collage.MusicFragment2;
import app.collage.ProportionFragment;
import app.collage.BackgroundState;
import app.collage.ColorFilterState;
import app.collage.VideoSceneState;
import app.collage.DurationSettingFragment;
import app.collage.TransitionPanel;
import app.collage.VolumeState;
import com.alvaza.models.MediaType;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import java.util.Random;
import app.collage.EffectController;
import app.collage.LookupBaseFragment;
import app.collage.SoundEffectPanel;
import app.collage.ZoomOutFragment;
import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.StickerController;
import app.collage.EditMenuFragment;
import app.collage.EffectModels;
import app.editor.listener.IEditorWrapper;
import app.editor.media.CollagePanel;
import app.editor.media.CollageStore;
import app.editor.picker.ClipOrderAdapter;

/**
 * The video maker: the clips handed on by the clip editor ("intent_extra_scene"), their preview
 * with the project's music, adding clips and text boards (at most 20 items), editing part of the
 * clips again in the clip editor (launchPartEdit, REQUEST_PART_EDIT), saving the project as a
 * draft and exporting it. Back offers to keep a draft; the exported video goes back as
 * "edit_result". The edit menu's panels open in the panel container in place of the clip list
 * and menu (showPanel), see the preview through EditorHost and edit clipParams through
 * OptionsProvider.
 */
public class VideoMaker_Activity extends BaseActivity implements VideoExporter.VideoConfigurer, EditorHost,
        OptionsProvider, ProportionCallback, ActionListener, EffectBaseFragment.Host, VisualFilterListener,
        FilterSink, BackgroundState.BackgroundHost, DurationSettingFragment.DurationHandler,
        TransitionPanel.TransitionCallback {
    /**
     * onActivityResult also gets panel requests 300, 600, 601 and 1000, so these codes must stay
     * apart from them.
     */
    public static final int REQUEST_MEDIA = 11;
    public static final int REQUEST_TEXT = 10;
    public static final int REQUEST_PART_EDIT = 2000;
    public static final int REQUEST_ORDER = 12;

    /** The clip cells; items holds the same scenes as sceneList. */
    public ClipOrderAdapter clipAdapter;
    /**
     * sceneList and clipAdapter.items change together everywhere (onCreate, order and part-edit
     * results), and clipGrid.scenes is this same list.
     */
    public ArrayList<Scene> sceneList = new ArrayList<>();
    /** Where picked media go: -1 appends, else after the selected clip. */
    public int insertIndex = -1;
    /**
     * Set as a clip is clicked: the new items go after it, and the part edit covers that one clip.
     */
    public int pendingIndex;
    public int currentIndex;
    public boolean loadingMedia;
    public View addPanel;
    /** A finished video to hand back with the done button; null while there is none. */
    public String editResult;

    public VirtualVideo mainVideo;
    public VirtualVideoView previewView;
    public PreviewFrameLayout playerFrame;
    public ImageView playButton;
    public TextView timeText;
    public DraggableAddGridView clipGrid;
    /** The clips part-edited in the clip editor: indexes start to end of sceneList. */
    public Range partEditRange = new Range();

    /** Length of the project in ms. */
    public int totalTimeMs;
    /** The draft this project was saved to; null until the first save. */
    public ShortVideoInfoImp draftInfo;
    public int canvasWidth;
    public int canvasHeight;
    /** The proportion chosen in the clip editor (edit_proportion_status); its aspect ratio is clipParams.proportion. */
    public int ratioMode;
    public int lastDuration;
    public int editMode;
    public float zoom = 1f;
    public int previewWidth;
    public int previewHeight;
    public ClipParams clipParams = new ClipParams();

    /** Where a panel of the edit menu is shown; currentPanel is the one open, null on the menu. */
    public View panelContainer;
    public Fragment currentPanel;
    public TextView titleText;
    /** The preview is prepared (false while it is built again). */
    public boolean previewReady;
    public ArrayList<EditorHost.PlaybackCallback> playbackCallbacks = new ArrayList<>();
    /** The SDK's UI configuration: what the menu offers and its panels' online addresses. */
    public UIConfiguration uiConfiguration;

    /**
     * Message 58: the draft is stored (obj: whether to leave the editor now).
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 58) {
                AlertDialogHelper.dismissLoading();
                showToastRes(R.string.draft_saved);
                // obj is a Boolean; leaving returns RESULT_CANCELED, so the caller gets no edit
                // result.
                if ((Boolean) msg.obj) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };

    /** A run of clips (indexes, both included). */
    public static class Range {
        public int start;
        public int end;
    }

    /** The sound panels: background music, voice-over and sound effects. */
    public MusicFragment2 musicFragment;
    public AudioPanel voiceOverPanel;
    public SoundEffectPanel soundEffectPanel;
    /** The clips' own sound is off; the music was changed in the music panel. */
    public boolean originalMuted;
    public boolean musicChanged;

    /** The music panel's original-sound switch: it was off (true) and is turned on, or the reverse. */
    public class MusicListener implements MusicFragment2.MusicCallback {
        public final VideoMaker_Activity owner = VideoMaker_Activity.this;

        public void onMusicToggled(boolean wasOff) {
            // The clips' sound plays at clipParams.voice again, or at 0 while muted, and the
            // preview takes it now.
            originalMuted = !wasOff;
            mainVideo.setOriginalMixFactor(originalMuted ? 0 : clipParams.voice);
        }
    }

    /** The edit menu's panels, made when first opened. */
    public ProportionFragment proportionPanel;
    public ZoomOutFragment zoomOutPanel;
    public EffectController effectPanel;
    public ColorFilterState colorFilterPanel;
    public LookupBaseFragment lookupFilterPanel;
    /** Each clip's media's filters from before the filter page opened. */
    public ArrayList<ArrayList<VisualFilterConfig>> clipFilters = new ArrayList<>();
    public BackgroundState backgroundPanel;
    public VideoSceneState coverPanel;
    /** The cover is a frame of the video (false once a photo from the album was picked for it). */
    public boolean coverFromVideo = true;
    public VolumeState volumePanel;
    /** The clips' transitions when the transition panel opened, and its mode. */
    public ArrayList<Transition> openedTransitions = new ArrayList<>();
    public int openedTransitionMode;
    /** Around a clip that does not fill the canvas: the colour, or (clipParams.blur) the clip blurred this way. */
    public int backgroundColor = Color.BLACK;
    public int backgroundMode = VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR;
    /** How a confirmed filter is applied (as the filter page says). */
    public int filterApplyType;
    /** The project's special effects over their time ranges. */
    public ArrayList<EffectInfo> effectList = new ArrayList<>();

    /** The clip bar's photo duration and transition buttons: their panels, for the selected clip. */
    public class PanelOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // currentIndex is held in range by refreshClipState and by the clip clicks.
            Scene scene = sceneList.get(currentIndex);
            if (v.getId() == R.id.tvVideoMakerTransition) {
                // One transition per clip, in sceneList order, so resetTransition can restore them
                // by index.
                openedTransitions.clear();
                for (Scene each : sceneList) {
                    openedTransitions.add(each.getTransition());
                }
                openedTransitionMode = clipParams.transitionMode;
                showPanel(new TransitionPanel(), false);
            } else if (scene.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                showPanel(DurationSettingFragment.newInstance(currentIndex, scene.getDuration()), false);
            } else {
                showToastRes(R.string.duration_photo_only);
            }
        }
    }

    /**
     * The overlay editors of the edit menu: captions (rb_word), stickers (rb_sticker),
     * graffiti (rb_graffiti, drawing on paintView) and picture-in-picture (rb_collage: collagePanel
     * shown by collageHolder in collageContainer, in place of the editing area).
     */
    public CaptionEditActivity captionPanel;
    public StickerController stickerPanel;
    public CancelDialogOwner graffitiPanel;
    public CollageFragment collagePanel;
    public CollagePanel collageHolder;
    public ViewGroup collageContainer;

    /** The picture-in-picture editor is open (its holder shows it); its answers come here. */
    public void showCollage(CollageFragment panel) {
        collagePanel = panel;
        // Without this callback the editor's cancel and done would not reach closeCollage.
        panel.callback = collageCallback;
    }

    /** The picture-in-picture editor closes: its clips are the project's, or stay as they were. */
    public CollageFragment.CollageCallback collageCallback = new CollageFragment.CollageCallback() {
        @Override
        public void onCancelAll() {
            closeCollage();
        }

        @Override
        public void onCollagesChanged(List<CollageInfo> items) {
            // The timeline keeps its own copy of the editor's list.
            Timeline.instance.setCollages(new ArrayList<>(items));
            closeCollage();
        }
    };

    public void closeCollage() {
        // The editor hides first; the clip list, buttons and title return and the preview is
        // rebuilt only once that is done. collagePanel turns null there, so back stops going to
        // the editor.
        collageHolder.hide(new IEditorWrapper.Callback() {
            @Override
            public void onComplete() {
                collagePanel = null;
                clipGrid.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                findViewById(R.id.ivVideoMakerFullScreen).setVisibility(View.VISIBLE);
                titleText.setText(R.string.video_maker_title);
                rebuildPreview();
            }
        });
    }

    /**
     * The edit menu under the clips (menuState: its checkedId is the item last opened) and its
     * controller, which opens that item again. The menu sets d1 as it opens a panel: true, false
     * for the panels that pause the preview themselves.
     */
    public EditMenuFragment menuState;
    public MenuController menuController = new MenuController();
    public boolean d1;
    /** The engine's own colour filters, the edit menu's filter item when it has no filter list. */
    public EffectModels effectModelsPanel;

    public class MenuController {
        public void select() {
            // Replays a click on the item last opened, so that item's panel opens again.
            menuState.menuClickListener.onClick(menuState.findView(menuState.checkedId));
        }
    }

    /** The edit menu's way back to the video maker. */
    public class EditHandler implements EditMenuFragment.EditMenuCallback {
        public final VideoMaker_Activity videoMaker = VideoMaker_Activity.this;

        /** Opens the voice-over panel. */
        public void openVoiceOver() {
            // Closes the add panel first, as each of these openers does.
            videoMaker.clickView(null);
            titleText.setText(R.string.audio);
            if (voiceOverPanel == null) {
                voiceOverPanel = new AudioPanel();
            }
            showPanel(voiceOverPanel, false);
        }

        /**
         * Opens the music panel, configured with the background-music list's address (a setting:
         * prefs "videourl", "bgmusic_url") and the music library's credits.
         */
        public void openMusic() {
            videoMaker.clickView(null);
            titleText.setText(R.string.music);
            // The music panel is made once and reused, so its state stays between openings; the
            // music list's address is read only at that first opening.
            if (musicFragment == null) {
                musicFragment = MusicFragment2.newInstance();
                musicFragment.configure(false, 0, getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("bgmusic_url", ""), 1,
                        new MusicListener(), null, null, false, true, false,
                        uiConfiguration == null ? null : uiConfiguration.cloudAuthorizationInfo);
            }
            showPanel(musicFragment, false);
        }

        /** Opens the proportion panel. */
        public void openProportion() {
            videoMaker.clickView(null);
            if (proportionPanel == null) {
                proportionPanel = new ProportionFragment();
            }
            showPanel(proportionPanel, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        // The draft store is ready before any save can run.
        DraftDatabase.getInstance().init(this);
        Intent intent = getIntent();
        // Missing extras give 0; a proportion of 0 means the first clip's own shape (see
        // setProportion).
        ratioMode = intent.getIntExtra("edit_proportion_status", 0);
        clipParams.proportion = intent.getFloatExtra("extra_media_proportion", 0);
        canvasWidth = intent.getIntExtra("extra_player_width", 0);
        canvasHeight = intent.getIntExtra("extra_player_height", 0);
        lastDuration = intent.getIntExtra("extra_last_duration", 0);
        uiConfiguration = AppManager.getConfigStore().uiConfiguration;
        clipParams.zoomOutEnabled = ConfigStore.params.zoomOut;
        clipParams.blur = ConfigStore.params.blurEnabled;

        previewView = (VirtualVideoView) findViewById(R.id.vvVideoMaker);
        playerFrame = (PreviewFrameLayout) findViewById(R.id.pflVideoMaker);
        playButton = (ImageView) findViewById(R.id.ivVideoMakerPlay);
        timeText = (TextView) findViewById(R.id.tvVideoMakerTime);
        addPanel = findViewById(R.id.llVideoMakerAddPanel);
        panelContainer = findViewById(R.id.fl_fragment_container);
        collageContainer = (ViewGroup) findViewById(R.id.galleryFragmentParent);
        titleText = (TextView) findViewById(R.id.tvTitle);
        // Set before the first build, so the first prepare is seen.
        previewView.setOnPlaybackListener(playerListener);

        setupTitleBar(R.string.video_maker_title);
        findViewById(R.id.btnLeft).setOnClickListener(new VideoMakerBackClick(this));
        findViewById(R.id.tvVideoMakerDone).setOnClickListener(new ResultClickListener(this));
        playButton.setOnClickListener(new EditorPlayClickListener(this));
        previewView.setOnClickListener(new EditorSaveClickListener(this));
        findViewById(R.id.ivVideoMakerFullScreen).setOnClickListener(new EditorMenuToggleListener(this));
        findViewById(R.id.tvVideoMakerRetry).setOnClickListener(new VideoMakerClickListener(this));
        // These buttons fade as they are touched.
        int[] buttons = {R.id.tvVideoMakerAdd, R.id.tvVideoMakerAddVideo, R.id.tvVideoMakerAddPhoto,
                R.id.tvVideoMakerAddText, R.id.tvVideoMakerAddClose};
        findViewById(R.id.tvVideoMakerAdd).setOnClickListener(new VideoMakerAddClickListener(this));
        findViewById(R.id.tvVideoMakerAddVideo).setOnClickListener(new VideoMakerAddClickListener2(this));
        findViewById(R.id.tvVideoMakerAddPhoto).setOnClickListener(new VideoMakerSelectClickListener(this));
        findViewById(R.id.tvVideoMakerAddText).setOnClickListener(new VideoMakerTextClickListener(this));
        findViewById(R.id.tvVideoMakerAddClose).setOnClickListener(new VideoMakerClickListener2(this));
        findViewById(R.id.tvVideoMakerDuration).setOnClickListener(new PanelOpenListener());
        findViewById(R.id.tvVideoMakerTransition).setOnClickListener(new PanelOpenListener());
        for (int id : buttons) {
            findViewById(id).setOnTouchListener(new ButtonTouchFadeListener(this));
        }

        clipAdapter = new ClipOrderAdapter(this, getLayoutInflater(), false);
        ArrayList<Scene> scenes = intent.getParcelableArrayListExtra("intent_extra_scene");
        if (scenes != null) {
            // The adapter's cells and sceneList start with the same scenes.
            clipAdapter.items.addAll(scenes);
            sceneList.addAll(scenes);
        }
        clipGrid = (DraggableAddGridView) findViewById(R.id.gridVideoMakerClips);
        clipGrid.loadItemSize();
        // The grid holds sceneList itself, so a drag reorders the project's clips directly and
        // onOrderChanged only has to rebuild.
        clipGrid.scenes = sceneList;
        clipGrid.onItemClickListener = clipClickListener;
        clipGrid.onTransitionEditListener = transitionEditListener;
        clipGrid.setAdapter(clipAdapter);
        menuState = EditMenuFragment.newInstance(uiConfiguration);
        menuState.callback = new EditHandler();
        replaceFragment(R.id.flEditMenu, menuState);

        // Timeline.instance is shared; clearing it drops the music, words, stickers, collages and
        // sounds of an earlier project before configure reads them.
        Timeline.instance.clear();
        mainVideo = new VirtualVideo();
        // With no proportion the frame keeps its layout ratio.
        if (clipParams.proportion > 0) {
            playerFrame.setAspectRatio(clipParams.proportion);
        }
        rebuildPreview();
        // Posted, so it runs after the first layout pass.
        previewView.post(new VideoMakerRefreshTask(this));
    }

    public AdapterView.OnItemClickListener clipClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentIndex = position;
            // Media picked next go right after the clicked clip.
            insertIndex = position + 1;
            partEditRange.start = position;
            partEditRange.end = position;
            refreshClipState();
        }
    };

    /**
     * The clip bar's cells between clips open the transition panel for the clip before them, its
     * sort cell the clip-order screen; after a clip is moved along it (the bar's scenes are
     * sceneList) the preview is built again.
     */
    public DraggableAddGridView.OnTransitionEditListener transitionEditListener = new DraggableAddGridView.OnTransitionEditListener() {
        @Override
        public void onSpecialItemClick(int type) {
            openClipOrder();
        }

        @Override
        public void onAddItemClick(int position) {
            currentIndex = position;
            // Goes through PanelOpenListener, so the transitions are saved before the panel opens.
            findViewById(R.id.tvVideoMakerTransition).performClick();
        }

        @Override
        public void onOrderChanged(ArrayList<Scene> scenes, int indexPos) {
            currentIndex = indexPos;
            rebuildPreview();
            refreshClipState();
        }
    };

    /**
     * Export (the title bar's right button): the project at its proportion, with the watermark.
     */
    @Override
    public void onRightClick() {
        pausePlayback();
        float ratio = clipParams.proportion;
        // No proportion chosen: the first clip's own ratio. Math.max keeps a zero height from
        // dividing by zero; a 1080x1920 clip gives 0.5625.
        if (ratio <= 0 && !sceneList.isEmpty()) {
            MediaObject first = sceneList.get(0).getAllMedia().get(0);
            ratio = first.getWidth() / (float) Math.max(1, first.getHeight());
        }
        new VideoExporter(this, this).exportWithType(0, ratio, true);
    }

    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onPlayerPrepared() {
            findViewById(R.id.tvVideoMakerRetry).setVisibility(View.GONE);
            // Duration and preview size are taken again after every build.
            totalTimeMs = CollageUtils.secondsToMs(previewView.getDuration());
            previewWidth = previewView.getWidth();
            previewHeight = previewView.getHeight();
            timeText.setText(TimeFormat.format(totalTimeMs));
            // What the timeline's tracks are cut to (recordings, sounds) is the whole project.
            Timeline.instance.currentTime = totalTimeMs;
            previewReady = true;
            Timeline.instance.currentTime = totalTimeMs;
            // Copies let a callback unregister itself while being told without breaking the loop.
            for (EditorHost.PlaybackCallback callback : new ArrayList<>(playbackCallbacks)) {
                callback.onPrepared();
            }
        }

        @Override
        public void onGetCurrentPosition(float position) {
            int ms = CollageUtils.secondsToMs(position);
            timeText.setText(TimeFormat.format(ms) + " / " + TimeFormat.format(totalTimeMs));
            for (EditorHost.PlaybackCallback callback : new ArrayList<>(playbackCallbacks)) {
                callback.onProgress(ms, totalTimeMs);
            }
        }

        @Override
        public void onPlayerCompletion() {
            playButton.setImageResource(R.drawable.ic_play);
            for (EditorHost.PlaybackCallback callback : new ArrayList<>(playbackCallbacks)) {
                callback.onCompletion();
            }
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            findViewById(R.id.tvVideoMakerRetry).setVisibility(View.VISIBLE);
            // true marks the error as handled; the retry button builds the preview again.
            return true;
        }
    };

    /** Fills a project with the clips and the timeline's music (preview, snapshot and export). */
    @Override
    public void configure(VirtualVideo video) {
        for (Scene scene : sceneList) {
            for (MediaObject media : scene.getAllMedia()) {
                // Photos zoom out while they are shown, when the zoom-out panel says so.
                media.setClearImageDefaultAnimation(!clipParams.zoomOutEnabled);
                // The background is drawn for every media while blur is on; its filter type below
                // is set only then.
                media.setBackgroundVisiable(clipParams.blur);
                media.setMixFactor(originalMuted ? 0 : clipParams.voice);
                if (clipParams.blur) {
                    media.setBackgroundFilterType(backgroundMode);
                }
            }
            video.addScene(scene);
        }
        for (EffectInfo effect : effectList) {
            video.addEffect(effect);
        }
        Music music = Timeline.instance.getMusicClip();
        if (music != null) {
            video.addMusic(music);
        }
        // The overlays of the editors: captions, stickers, graffiti and picture-in-picture clips.
        // The cover picture over the video's start.
        if (clipParams.caption != null) {
            video.addSubtitle(clipParams.caption);
        }
        for (WordInfo word : Timeline.instance.words) {
            video.addCaption(word.caption);
        }
        for (StickerInfo sticker : Timeline.instance.stickers) {
            for (CaptionLiteObject caption : sticker.captions) {
                video.addSubtitle(caption);
            }
        }
        if (clipParams.graffitiList != null) {
            for (GraffitiInfo graffiti : clipParams.graffitiList) {
                video.addSubtitle(graffiti.caption);
            }
        }
        // The collages are laid on the length of the video as built so far.
        int length = CollageUtils.secondsToMs(video.getDuration());
        // The preview applies the collages, while an export or snapshot video adds them.
        if (video == mainVideo) {
            CollageStore.applyCollages(video, Timeline.instance.collages, length);
        } else {
            CollageStore.addCollages(video, Timeline.instance.collages, length);
        }
        // The voice-over recordings, the sound effects and the clips' own sound.
        for (AudioInfo audio : Timeline.instance.audios) {
            video.addMusic(audio.getMusic());
        }
        for (SoundInfo sound : Timeline.instance.sounds) {
            // The sound's Music is made once and kept on its SoundInfo, so later builds reuse it
            // with the same time range.
            if (sound.music == null) {
                sound.music = VirtualVideo.createMusic(sound.path);
                sound.music.setTimelineRange(CollageUtils.intMsToSeconds(sound.start), CollageUtils.intMsToSeconds(sound.end));
            }
            video.addMusic(sound.music);
        }
        // Muted sets the project's original sound to 0, else to clipParams.voice, as each media
        // got above.
        video.setOriginalMixFactor(originalMuted ? 0 : clipParams.voice);
    }

    public VirtualVideo createVirtualVideo() {
        VirtualVideo video = new VirtualVideo();
        configure(video);
        return video;
    }

    /** Puts the clips into the preview and prepares the player. */
    public void rebuildPreview() {
        // isReady() answers false until onPlayerPrepared runs for this build.
        previewReady = false;
        previewView.setBackgroundColor(backgroundColor);
        // Both are reset before configure, or the clips, music and overlays would be added a
        // second time.
        previewView.reset();
        mainVideo.reset();
        configure(mainVideo);
        mainVideo.build(previewView);
    }

    public void startPlayback() {
        previewView.start();
        playButton.setImageResource(R.drawable.ic_pause);
    }

    public void pausePlayback() {
        previewView.pause();
        playButton.setImageResource(R.drawable.ic_play);
        // A copy, as in playerListener, so callbacks can unregister while being told.
        for (EditorHost.PlaybackCallback callback : new ArrayList<>(playbackCallbacks)) {
            callback.onPaused();
        }
    }

    public void togglePlayback() {
        if (previewView.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /** Full screen hides the clip list and menu under the preview. */
    public void setFullScreen(boolean fullScreen) {
        setViewVisible(R.id.rlEditorMenuAndSubLayout, !fullScreen);
    }

    /** Shows the clip cells with the current one selected, and the count. */
    public void refreshClipState() {
        loadingMedia = false;
        // Clamped to the cells there are: with 3 clips an index of 5 becomes 2; with none it
        // becomes 0.
        currentIndex = Math.max(0, Math.min(currentIndex, clipAdapter.getCount() - 1));
        clipAdapter.selectedPosition = currentIndex;
        // Setting the adapter again makes the grid redraw every cell with the new selection.
        clipGrid.setAdapter(clipAdapter);
        clipAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.tvVideoMakerCount)).setText(getString(R.string.video_maker_count, clipAdapter.getCount()));
    }

    /**
     * Shows a panel of the edit menu in the panel container; the clip list and menu under the
     * preview are hidden for it unless keepMenu.
     */
    public void showPanel(Fragment panel, boolean keepMenu) {
        currentPanel = panel;
        replaceFragment(R.id.fl_fragment_container, panel);
        panelContainer.setVisibility(View.VISIBLE);
        // keepMenu false hides the clip list and menu while the panel shows.
        setViewVisible(R.id.rlEditorMenuAndSubLayout, keepMenu);
    }

    /** Closes the open panel: the clip list and menu are shown again under the preview. */
    public void closePanel() {
        if (currentPanel != null) {
            // The removal is committed asynchronously; currentPanel is cleared at once, so back no
            // longer goes to it.
            getSupportFragmentManager().beginTransaction().remove(currentPanel).commit();
            currentPanel = null;
        }
        panelContainer.setVisibility(View.GONE);
        setViewVisible(R.id.rlEditorMenuAndSubLayout, true);
        clipGrid.setVisibility(View.VISIBLE);
        titleText.setText(R.string.video_maker_title);
    }

    @Override
    public int getDuration() {
        return totalTimeMs;
    }

    @Override
    public int getCurrentPosition() {
        return CollageUtils.secondsToMs(previewView.getCurrentPosition());
    }

    @Override
    public void seekTo(int ms) {
        previewView.seekTo(CollageUtils.intMsToSeconds(ms));
    }

    @Override
    public boolean isPlaying() {
        return previewView.isPlaying();
    }

    @Override
    public void start() {
        startPlayback();
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    /** Both rebuild the whole project here. */
    @Override
    public void reload(boolean forceRebuild) {
        rebuildPreview();
    }

    @Override
    public VirtualVideo getVirtualVideo() {
        return mainVideo;
    }

    @Override
    public VirtualVideoView getPlayer() {
        return previewView;
    }

    @Override
    public void confirmEdit() {
        closePanel();
    }

    @Override
    public void cancelEdit() {
        closePanel();
    }

    @Override
    public void exitEditMode() {
        closePanel();
    }

    @Override
    public void refreshEditor() {
        previewView.refresh();
    }

    @Override
    public boolean isReady() {
        return previewReady;
    }

    @Override
    public void registerPlaybackListener(EditorHost.PlaybackCallback callback) {
        playbackCallbacks.add(callback);
    }

    @Override
    public void unregisterPlaybackListener(EditorHost.PlaybackCallback callback) {
        playbackCallbacks.remove(callback);
    }

    /** The canvas takes the ratio (0: the first clip's own); the preview follows. */
    @Override
    public void setProportion(float ratio) {
        // The ratio is stored as given, 0 included, so the export falls back to the first clip in
        // the same way.
        clipParams.proportion = ratio;
        if (ratio <= 0 && !sceneList.isEmpty()) {
            MediaObject first = sceneList.get(0).getAllMedia().get(0);
            ratio = first.getWidth() / (float) Math.max(1, first.getHeight());
        }
        playerFrame.setAspectRatio(ratio);
        previewView.setPreviewAspectRatio(ratio);
        rebuildPreview();
    }

    @Override
    public void notifyChanged() {
        rebuildPreview();
    }

    /** Closes the panel; a confirmed filter goes on the selected clip or, when asked, on all. */
    @Override
    public void onSure() {
        if (currentPanel instanceof FilterBaseFragment) {
            boolean all = ((FilterBaseFragment) currentPanel).commitFilter();
            // commitFilter says whether the filter goes on every clip.
            endFilterPreview(all, clipParams.filterConfig);
        }
        closePanel();
    }

    @Override
    public void onBack() {
        if (currentPanel instanceof FilterBaseFragment) {
            // With no chosen filter every clip gets back its saved list.
            endFilterPreview(false, null);
        }
        closePanel();
    }

    /** The whole preview (every clip) shows a filter while it is being chosen. */
    @Override
    public void applyFilterConfig(VisualFilterConfig config, int index) {
        // While choosing, every clip shows the filter, not just the selected one.
        mainVideo.changeFilter(config);
        previewView.refresh();
    }

    /**
     * The chosen filter stays on the selected clip (all: on every clip); the other clips get back
     * the filters they had when the filter page opened.
     */
    public void endFilterPreview(boolean all, VisualFilterConfig chosen) {
        // k walks scenes and media in the same order clipFilters was filled in onAttachFragment,
        // so each media gets its own saved list.
        int k = 0;
        for (int i = 0; i < sceneList.size(); i++) {
            for (MediaObject media : sceneList.get(i).getAllMedia()) {
                if (chosen != null && (all || i == currentIndex)) {
                    media.changeFilter(chosen);
                } else {
                    media.changeFilterList(clipFilters.get(k));
                }
                k++;
            }
        }
        rebuildPreview();
    }

    @Override
    public int getCurrentFilterIndex() {
        return clipParams.filterIndex;
    }

    @Override
    public void setFilterIndex(int index) {
        clipParams.filterIndex = index;
    }

    @Override
    public int getFilterIndex() {
        return clipParams.filterIndex;
    }

    @Override
    public void setFilterConfig(VisualFilterConfig config) {
        clipParams.filterConfig = config;
    }

    @Override
    public VisualFilterConfig getFilterConfig() {
        return clipParams.filterConfig;
    }

    @Override
    public void setApplyType(int type) {
        filterApplyType = type;
    }

    /** A filter page here offers this clip or all clips. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FilterBaseFragment) {
            ((FilterBaseFragment) fragment).applyMode = true;
            clipFilters.clear();
            for (Scene scene : sceneList) {
                for (MediaObject media : scene.getAllMedia()) {
                    // A copy of the list (not of the configs in it), so changing a media's filters
                    // later leaves the saved list as it was.
                    clipFilters.add(media.filterList == null ? new ArrayList<VisualFilterConfig>() : new ArrayList<>(media.filterList));
                }
            }
        }
    }

    @Override
    public ArrayList<EffectInfo> getEffectList() {
        return effectList;
    }

    @Override
    public void updateEffects(ArrayList<EffectInfo> effects) {
        // Null is taken as no effects; the list is copied, so the caller's list can change without
        // affecting it.
        effectList = effects == null ? new ArrayList<EffectInfo>() : new ArrayList<>(effects);
        // Effects change without a full rebuild: cleared, added again and updated on the player.
        mainVideo.clearEffects(previewView);
        for (EffectInfo effect : effectList) {
            mainVideo.addEffect(effect);
        }
        mainVideo.updateEffects(previewView);
    }

    @Override
    public void replaceEffects(ArrayList<EffectInfo> effects, int time) {
        effectList = new ArrayList<>(effects);
        rebuildPreview();
        // The seek comes after the rebuild, as rebuilding resets the player.
        seekTo(time);
    }

    /** A photo clip shows this long (s). */
    @Override
    public void setDuration(float seconds, int index) {
        // Every media of the clip gets the same duration.
        for (MediaObject media : sceneList.get(index).getAllMedia()) {
            media.setIntrinsicDuration(seconds);
        }
        rebuildPreview();
    }

    @Override
    public void applyTransition() {
        // The clip bar shows the transitions between the clips.
        refreshClipState();
        closePanel();
    }

    @Override
    public void resetTransition() {
        // Depends on openedTransitions holding one entry per clip, saved as the panel opened.
        for (int i = 0; i < sceneList.size(); i++) {
            sceneList.get(i).transition = openedTransitions.get(i);
        }
        clipParams.transitionMode = openedTransitionMode;
        rebuildPreview();
        closePanel();
    }

    @Override
    public void setTransition(TransitionType type, boolean all) {
        for (int i = 0; i < sceneList.size(); i++) {
            if (all || i == currentIndex) {
                // A null type removes the transition.
                sceneList.get(i).transition = type == null ? null : new Transition(type, TransitionPanel.nameOf(type), null);
            }
        }
        rebuildPreview();
    }

    /** Random mode (transitionMode 1): every clip a transition picked at random. */
    @Override
    public void setRandomTransitions(boolean random) {
        // Turning random off leaves the current transitions as they are, without a rebuild.
        clipParams.transitionMode = random ? 1 : 0;
        if (random) {
            Random pick = new Random();
            TransitionType[] types = TransitionType.values();
            for (Scene scene : sceneList) {
                // Not gray, which needs its own picture.
                TransitionType type = types[pick.nextInt(types.length - 1)];
                scene.transition = new Transition(type, TransitionPanel.nameOf(type), null);
            }
            rebuildPreview();
        }
    }

    /** The blur mode (65548) stands for the clip blurred. */
    @Override
    public void setBackgroundColor(int color) {
        // Choosing blur keeps the last colour; a colour turns blur off.
        if (color == VisualFilterConfig.FILTER_ID_GAUSSIAN_BLUR) {
            clipParams.blur = true;
        } else {
            backgroundColor = color;
            clipParams.blur = false;
        }
    }

    @Override
    public void setBlur(boolean blur) {
        clipParams.blur = blur;
    }

    @Override
    public void setMode(int mode) {
        backgroundMode = mode;
        // Choosing a blur mode turns blur on as well.
        clipParams.blur = true;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setMusicChanged(boolean changed) {
        musicChanged = changed;
    }

    @Override
    public boolean isOriginalMuted() {
        return originalMuted;
    }

    @Override
    public VirtualVideo getEditor() {
        return mainVideo;
    }

    /** Asks whether the voice-over recordings are to be cleared from the video. */
    public void showClearMusicDialog() {
        AlertDialogHelper.showConfirm(this, "", getString(R.string.audio_clear_confirm), getString(R.string.cancel),
                new VideoMakerDialogClick(this), getString(R.string.sure), new VideoMakerClearDialogClick(this));
    }

    /** The project's settings, for the panels. */
    @Override
    public SettingsHolder getSettings() {
        return clipParams;
    }

    /** Stops the preview. */
    public void stopPreview() {
        previewView.stop();
    }

    @Override
    public void stop() {
        stopPreview();
    }

    @Override
    public void play() {
        startPlayback();
    }

    /** Builds the preview again and plays it. */
    public void rebuildAndPlay() {
        rebuildPreview();
        startPlayback();
    }

    /** The edit menu's order button: the clips in the clip-order screen, whose order comes back. */
    public void openClipOrder() {
        pausePlayback();
        Intent intent = new Intent(this, ClipOrder_Activity.class);
        intent.putParcelableArrayListExtra("intent_extra_scene", new ArrayList<>(sceneList));
        startActivityForResult(intent, REQUEST_ORDER);
    }

    /**
     * Opens the picker for videos (true) or for photos; the caller has set its counts.
     */
    public void openMediaPicker(boolean video) {
        SelectMedia_Activity_edit.openPicker(this, video, -1, REQUEST_MEDIA, !video);
    }

    /**
     * Null closes the add panel (VideoMakerClickListener2).
     */
    @Override
    public void clickView(View view) {
        addPanel.setVisibility(View.GONE);
        setViewVisible(R.id.llParteditAdd, true);
    }

    /**
     * Back closes an open panel (the picture-in-picture editor as its cancel does); leaving asks
     * whether to keep the project as a draft.
     */
    @Override
    public void onBackPressed() {
        // Back on the transition panel undoes its changes, as its reset does.
        if (currentPanel instanceof TransitionPanel) {
            resetTransition();
            return;
        }
        if (currentPanel != null) {
            onBack();
            return;
        }
        // The picture-in-picture editor has no currentPanel; it handles back itself.
        if (collagePanel != null) {
            collagePanel.onBack();
            return;
        }
        pausePlayback();
        AlertDialogHelper.showConfirm(this, "", getString(R.string.video_maker_save_draft),
                getString(R.string.video_maker_discard), new ExitDialogListener(this),
                getString(R.string.video_maker_draft), new SaveDraftClickListener(this, true));
    }

    /** Stores the project as a draft in the background; message 58 follows. */
    public void saveDraft(boolean finishAfterSave) {
        AlertDialogHelper.showLoading(this, R.string.isloading);
        ThreadPoolUtils.execute(new SaveDraftRunnable(this, finishAfterSave));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cover panel's album photo (600) and its crop (601) answer to the panel.
        if ((requestCode == 600 || requestCode == 601) && coverPanel != null) {
            coverPanel.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The picture-in-picture editor's file picker (request 300) answers to the editor.
        if (requestCode == 300 && collagePanel != null) {
            collagePanel.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The music panel's local music (MoreMusicActivity is started for the activity).
        if (requestCode == 1000 && musicFragment != null) {
            // No return: the checks below pass over request 1000.
            musicFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Back from the order screen, whatever it answers, the maker shows its clips again.
        if (requestCode == REQUEST_ORDER) {
            // Before the result check, so a cancelled order screen shows the clips too.
            clipGrid.setVisibility(View.VISIBLE);
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MEDIA || requestCode == REQUEST_TEXT) {
            // Picked media and text boards both come back as paths and load the same way.
            new LoadMediaRunnable(this, ClipEdit_Activity.pathsOf(data), new ArrayList()).run();
        } else if (requestCode == REQUEST_ORDER) {
            ArrayList<Scene> scenes = data.getParcelableArrayListExtra("intent_extra_scene");
            // The new order replaces the clips in both lists, which must stay alike.
            sceneList.clear();
            sceneList.addAll(scenes);
            clipAdapter.items.clear();
            clipAdapter.items.addAll(scenes);
            rebuildPreview();
            refreshClipState();
        } else if (requestCode == REQUEST_PART_EDIT) {
            // The part-edited clips take the place of the clips sent.
            ArrayList<Scene> scenes = data.getParcelableArrayListExtra("intent_extra_scene");
            // Removed from the end down, so the indexes left to remove do not shift: a range of 2
            // to 4 removes 4, 3, then 2, and the edited clips go in at 2.
            for (int i = partEditRange.end; i >= partEditRange.start; i--) {
                sceneList.remove(i);
                clipAdapter.items.remove(i);
            }
            sceneList.addAll(partEditRange.start, scenes);
            clipAdapter.items.addAll(partEditRange.start, scenes);
            rebuildPreview();
            refreshClipState();
        }
    }

    @Override
    public void onDestroy() {
        // The player is cleaned up before the video it shows is released.
        previewView.cleanUp();
        mainVideo.release();
        super.onDestroy();
    }
}
