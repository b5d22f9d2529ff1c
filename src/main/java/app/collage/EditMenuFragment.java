/*
 * Fragment holding the video editor's main menu: a top radio group of three tabs and a bottom row
 * of items that open editing panels on the host activity. It is created with newInstance, which
 * stores the UIConfiguration in its arguments; onCreate reads it back. onViewCreated then wires
 * the listeners and selects the advanced tab, which lets EditMenuCheckListener set visibility and
 * spacing. Every bottom item shares menuClickListener, which reaches the activity through
 * callback, so callback must be set before the first click. Each click either delegates to the
 * callback or lazily creates a panel on the activity, refreshes its data and shows it.
 */
package app.collage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.VirtualVideo;
import com.alvaza.models.Scene;
import com.dordavia.VideoMaker_Activity;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.PaintView;
import com.valnotec.master.R;

import app.editor.GraffitiTool;
import app.editor.WordEditCallback;
import app.editor.media.CollagePanel;

/**
 * 视频编辑菜单主界面
 */
public class EditMenuFragment extends BaseEditFragment {

    /**
     * Read from the fragment arguments in onCreate; onViewCreated and EditMenuCheckListener read
     * its flags.
     */
    public UIConfiguration config;
    /**
     * Set by the host; the click paths cast it to VideoMaker_Activity.EditHandler, and
     * ClipEditClickListener does nothing while it is null.
     */
    public EditMenuCallback callback;

    /**
     * The config travels as a Parcelable under "ui_config", so it is still in the arguments when
     * the fragment is recreated from them.
     */
    public static EditMenuFragment newInstance(UIConfiguration config) {
        Bundle args = new Bundle();
        EditMenuFragment fragment = new EditMenuFragment();
        args.putParcelable("ui_config", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; otherwise getArguments returns null and
        // this line throws.
        config = getArguments().getParcelable("ui_config");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView = inflater.inflate(R.layout.frg_video_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化上面一排“基本模式编辑”“高级模式编辑”“配音”切换的菜单按钮
        RadioGroup rgRootMenu = (RadioGroup) findView(R.id.rgRootMenu);
        // The check listener is set before rgRootMenu.check below, so that call reaches it
        // whenever it changes the selection.
        rgRootMenu.setOnCheckedChangeListener(new EditMenuCheckListener(this));
        // With config.l set, the clip-edit entry is hidden and gets no click handler.
        if (config.l) {
            findView(R.id.tvPartedit).setVisibility(View.GONE);
        } else {
            findView(R.id.tvPartedit).setOnClickListener(new ClipEditClickListener(this));
        }
        rgRootMenu.check(R.id.rbAdvancedEdit);

        // 为下面几行菜单设置点击事件
        findView(R.id.rb_cover).setOnClickListener(menuClickListener);  // 设置封面
        findView(R.id.rb_graffiti).setOnClickListener(menuClickListener);  // 涂鸦
        findView(R.id.rb_music).setOnClickListener(menuClickListener);  // 音乐
        findView(R.id.rb_volume).setOnClickListener(menuClickListener);  // 声音
        findView(R.id.rb_audio).setOnClickListener(menuClickListener);  // 配音
        findView(R.id.rb_sound_effect).setOnClickListener(menuClickListener);  //音效
        findView(R.id.rb_word).setOnClickListener(menuClickListener);  // 字幕
        findView(R.id.rb_filter).setOnClickListener(menuClickListener);  // 滤镜
        findView(R.id.rb_sticker).setOnClickListener(menuClickListener);  // 贴纸
        findView(R.id.rb_effect).setOnClickListener(menuClickListener);  // 特效
        findView(R.id.rb_collage).setOnClickListener(menuClickListener);  // 画中画
        findView(R.id.rb_proportion).setOnClickListener(menuClickListener);  // 比例
        findView(R.id.btn_canvas).setOnClickListener(menuClickListener);  // 比例
        findView(R.id.btn_music).setOnClickListener(menuClickListener);  // 选择音乐
        findView(R.id.btn_order).setOnClickListener(menuClickListener);  // 音乐排序
        findView(R.id.rb_animation_type).setOnClickListener(menuClickListener);  // 动画
        findView(R.id.rb_background).setOnClickListener(menuClickListener);  // 背景
    }

    /**
     * Natural width of one menu item in pixels, filled in by EditMenuCheckListener; 0 means not
     * yet measured.
     */
    public int buttonWidth = 0;

    /**
     * One shared handler for every bottom menu item; it reaches the host activity by casting
     * callback, so callback must be a VideoMaker_Activity.EditHandler before any item is clicked.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // callback is read again on each click and must be a VideoMaker_Activity.EditHandler
            // by then; a null callback fails as soon as videoMaker is read.
            VideoMaker_Activity.EditHandler callbacks = (VideoMaker_Activity.EditHandler) callback;

            VideoMaker_Activity activity = callbacks.videoMaker;

            // d1 is set true on every click; the word, collage, filter, sticker, effect and volume
            // branches set it back to false.
            activity.d1 = true;
            int id = v.getId();
            // Records the last clicked id for any view, whether or not a branch below handles it.
            checkedId = id;
              if (id == R.id.rb_cover) {
                    activity.clickView(null);
                    activity.clipGrid.allowDrag = false;
                    activity.clipGrid.setVisibility(View.GONE);
                 if (activity.coverPanel == null) {
                        activity.coverPanel = VideoSceneState.newInstance();
                    }

                 // The cover panel gets a fresh VirtualVideo holding every scene of sceneList on each
                 // click.
                 VirtualVideo vv = new VirtualVideo();
                 for (Scene scene : activity.sceneList) {
                        vv.addScene(scene);
                    }

                    activity.pausePlayback();
                    activity.seekTo(0);

                 VideoSceneState frame = activity.coverPanel;
                 // aspectScale takes the current clipParams proportion, read again on each click.
                 float w = activity.clipParams.proportion;
                 frame.virtualVideo = vv;
                 frame.aspectScale = w;

                    activity.showPanel(frame, false);
                } else if (id == R.id.rb_graffiti) {
                    activity.clickView(null);
                 activity.clipGrid.allowDrag = false;
                 activity.clipGrid.setVisibility(View.GONE);
                    // The graffiti panel is made once, but its paint view and a new GraffitiTool
                    // are attached on each click.
                    if (activity.graffitiPanel == null) {
                        activity.graffitiPanel = CancelDialogOwner.newInstance();
                    }

                    activity.graffitiPanel.paintView = (PaintView) activity.findViewById(R.id.paintView);
                    activity.graffitiPanel.graffitiListener = new GraffitiTool(activity);

                    activity.pausePlayback();
                    activity.seekTo(0);
                    activity.showPanel(activity.graffitiPanel, false);
                    activity.titleText.setText(R.string.graffiti);
                } else if (id == R.id.rb_music) {
                 // rb_music and btn_music both open music; the clip grid is still hidden by the
                 // common step at the end.
                 callbacks.openMusic();
                } else if (id == R.id.btn_music) {
                 callbacks.openMusic();
                } else if (id == R.id.btn_order) {
                    activity.openClipOrder();
                } else if (id == R.id.rb_sound_effect) {
                    activity.clickView(null);
                 // Sound effect is the only item that enables clip-grid dragging, and the final
                 // step skips this id, so the grid keeps its state.
                 activity.clipGrid.allowDrag = true;
                 activity.titleText.setText(activity.getString(R.string.sound_effect));
                    if (activity.soundEffectPanel == null) {
                        activity.soundEffectPanel = SoundEffectPanel.create();
                    }
                    activity.showPanel(activity.soundEffectPanel, false);
                    // Playback starts only while the preview is ready and not playing; the seek to 0 also
                    // waits for the preview.
                    if (!activity.previewView.isPlaying() && activity.previewReady) {
                        activity.startPlayback();
                    }
                    if (activity.previewReady)
                        activity.seekTo(0);
                } else if (id == R.id.rb_proportion) {
                    // rb_proportion and btn_canvas both open the proportion editor.
                    callbacks.openProportion();
                } else if (id == R.id.btn_canvas) {
                    callbacks.openProportion();
                } else if (id == R.id.rb_animation_type) {
                    activity.clickView(null);
                    // The animation type and background panels are each made once and shown
                    // without touching playback.
                    if (activity.zoomOutPanel == null) {
                        activity.zoomOutPanel = new ZoomOutFragment();
                    }
                    activity.showPanel(activity.zoomOutPanel, false);
                } else if (id == R.id.rb_background) {
                    activity.clickView(null);
                    if (activity.backgroundPanel == null) {
                        activity.backgroundPanel = new BackgroundState();
                    }
                    activity.showPanel(activity.backgroundPanel, false);
                } else if (id == R.id.rb_audio) {
                 callbacks.openVoiceOver();
                } else if (id == R.id.rb_word) {
                    activity.clickView(null);
                    // Word: turns off auto-repeat, locks portrait orientation and pauses before
                    // the caption panel is shown.
                    activity.previewView.setAutoRepeat(false);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.pausePlayback();
                    if (activity.captionPanel == null) {
                        // The subtitle URLs are read only when the panel is first made; an
                        // existing panel keeps the ones it was made with.
                        CaptionEditActivity caption = CaptionEditActivity.newInstance(
                                activity.uiConfiguration.subtitleUrl,
                                activity.uiConfiguration.subtitleTypeUrl,
                                false);
                        activity.captionPanel = caption;
                    }
                    // A new WordEditCallback wraps the handler on each click and replaces the
                    // panel's scene provider.
                    WordEditCallback wordCallback = new WordEditCallback(callbacks);
                    activity.captionPanel.sceneProvider = wordCallback;

                    activity.captionPanel.menuLayout = activity.findViewById(R.id.rlEditorMenuAndSubLayout);

                    activity.showPanel(activity.captionPanel, false);
                    activity.titleText.setText(R.string.subtitle);
                    activity.d1 = false;
                } else if (id == R.id.rb_collage) {
                    activity.clickView(null);
                    activity.pausePlayback();
                    // Collage: hides the play button and the full-screen button before the panel
                    // opens.
                    activity.playButton.setVisibility(View.GONE);
                    activity.findViewById(R.id.ivVideoMakerFullScreen).setVisibility(View.GONE);
                    activity.d1 = false;
                 activity.previewView.setAutoRepeat(false);

                 View parent = activity.findViewById(R.id.edit_video_layout);
                    if (activity.collageHolder == null) {
                        // The collage holder is made once, with edit_video_layout as its parent
                        // plus the activity's container and fragment manager.
                        activity.collageHolder = new CollagePanel(
                                parent,
                                activity.collageContainer,
                                activity.getSupportFragmentManager());
                    }
                    activity.seekTo(0);
                    if (activity.collagePanel == null) {
                        activity.collagePanel = CollageFragment.newInstance();
                        // layoutHeight is taken from the parent only when the panel is first made.
                        activity.collagePanel.layoutHeight = parent.getHeight();
                    }
                    // Scenes and total duration are set again on every click.
                    activity.collagePanel.scenes = activity.sceneList;
                    activity.collagePanel.duration = activity.totalTimeMs;

                    activity.collageHolder.show(activity.collagePanel);  //数据绑定
                    activity.showCollage(activity.collagePanel);
                    activity.titleText.setText(R.string.collage);
                } else if (id == R.id.rb_filter) {
                    activity.clickView(null);

                 // Filter panel choice: a non-empty filterUrl wins, then filterLayoutType == 3,
                 // otherwise the effect model list; type 2 also sets altLayout.
                 if (!TextUtils.isEmpty(activity.uiConfiguration.filterUrl)) {
                        // Each filter panel is made once; the choice among them is made again on
                        // every click.
                        if (activity.lookupFilterPanel == null) {
                            activity.lookupFilterPanel = LookupBaseFragment.newInstance(activity.uiConfiguration.filterUrl, false);
                        }
                        activity.showPanel(activity.lookupFilterPanel, false);
                 } else if (activity.uiConfiguration.filterLayoutType == 3) {
                        if (activity.colorFilterPanel == null) {
                            activity.colorFilterPanel = new ColorFilterState();
                        }
                        activity.showPanel(activity.colorFilterPanel, false);
                 } else {
                        if (activity.effectModelsPanel == null) {
                            activity.effectModelsPanel = new EffectModels();
                        }
                        if (activity.uiConfiguration.filterLayoutType == 2) {
                            // Only type 2 sets altLayout; both branches show the same panel.
                            activity.effectModelsPanel.altLayout = true;
                            activity.showPanel(activity.effectModelsPanel, false);
                        } else{
                            activity.showPanel(activity.effectModelsPanel, false);
                        }
                    }
                    activity.d1 = false;
                    // Playback starts here without a previewReady check and is then rewound to 0.
                    if (!activity.previewView.isPlaying()) {
                        activity.startPlayback();
                    }
                    activity.seekTo(0);
                    activity.titleText.setText(R.string.filter);
                } else if (id == R.id.rb_sticker) {
                    activity.clickView(null);
                    activity.previewView.setAutoRepeat(false);
                    activity.pausePlayback();

                    if (activity.stickerPanel == null) {
                        // The sticker URLs are passed only on first creation; the scene list is
                        // set again on every click.
                        activity.stickerPanel = StickerController.newInstance(activity.uiConfiguration.stickerUrl,
                                activity.uiConfiguration.stickerTypeUrl, false);
                    }
                    activity.stickerPanel.scenes = activity.sceneList;
                    activity.showPanel(activity.stickerPanel, false);
                    activity.titleText.setText(R.string.sticker);
                    activity.d1 = false;
                } else if (id == R.id.rb_effect) {
                    activity.clickView(null);
                    activity.previewView.setAutoRepeat(false);
                    activity.pausePlayback();

                 if (activity.effectPanel == null) {
                        // EffectController takes the type URL first and the effect URL second, the
                        // reverse of the sticker order.
                        activity.effectPanel = EffectController.newInstance(activity.uiConfiguration.effectTypeUrl,
                                activity.uiConfiguration.effectUrl, false);
                    }
                    activity.showPanel(activity.effectPanel, false);
                    activity.d1 = false;
                } else if (id == R.id.rb_volume) {
                    // Volume: the panel is made once, playback is rewound and the panel shown,
                    // with no pause.
                    if (activity.volumePanel == null)
                        activity.volumePanel = VolumeState.create();
                    activity.seekTo(0);
                    activity.d1 = false;
                    activity.showPanel(activity.volumePanel, false);
                }

            // Runs after every branch except the sound effect one, so clipGrid is hidden, including
            // for the items that only delegate to callbacks.
            if (id != R.id.rb_sound_effect) {
                VideoMaker_Activity.EditHandler host = (VideoMaker_Activity.EditHandler) callback;
                host.videoMaker.clipGrid.allowDrag = false;
                host.videoMaker.clipGrid.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Id of the last clicked menu item, -1 until the first click.
     */
    public int checkedId = -1;

    /** An item that is off is taken off the menu (EditMenuCheckListener counts the ones left). */
    public void setItemEnabled(int id, boolean enabled) {
        setViewVisible(id, enabled);
    }


    /**
     * Marker type only; the menu handler casts it to VideoMaker_Activity.EditHandler.
     */
    public interface EditMenuCallback {

    }

}
