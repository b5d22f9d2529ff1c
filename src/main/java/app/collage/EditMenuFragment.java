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
import com.dordavia.VideoMaker_Activity$e0;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.PaintView;
import com.valnotec.master.R;

import app.editor.GraffitiTool;
import app.editor.WordEditCallback;
import app.editor.ui.CollagePanel;

/**
 * 视频编辑菜单主界面
 */
public class EditMenuFragment extends BaseEditFragment {

    public UIConfiguration config;
    public EditMenuCallback callback;

    /**
     * Puts the UI configuration into the fragment arguments so it survives recreation; onCreate
     * reads it back under the same "ui_config" key.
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
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // creating it any other way fails here.
        config = getArguments().getParcelable("ui_config");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the inflated view in rootView, which findView relies on in onViewCreated and the
        // listeners.
        return rootView = inflater.inflate(R.layout.frg_video_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化上面一排“基本模式编辑”“高级模式编辑”“配音”切换的菜单按钮
        RadioGroup rgRootMenu = (RadioGroup) findView(R.id.rgRootMenu);
        rgRootMenu.setOnCheckedChangeListener(new EditMenuCheckListener(this));
        // When config.l is set the clip edit entry is hidden and gets no listener at all.
        if (config.l) {
            findView(R.id.tvPartedit).setVisibility(View.GONE);
        } else {
            findView(R.id.tvPartedit).setOnClickListener(new ClipEditClickListener(this));
        }
        // Checking the advanced tab fires EditMenuCheckListener, so the listener must be attached
        // first for the initial enable state and padding to be applied.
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
     * Width of one menu button, measured once from rb_word; 0 means not measured yet.
     */
    public int buttonWidth = 0;

    /**
     * One shared handler for every bottom menu item; it reaches the host activity by casting
     * callback, so callback must be a VideoMaker_Activity$e0 before any item is clicked.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VideoMaker_Activity$e0 callbacks = (VideoMaker_Activity$e0) callback;

            VideoMaker_Activity activity = callbacks.this$0;

            // Set true up front; several branches reset it to false after opening their panel.
            activity.d1 = true;
            int id = v.getId();
            // Records the last clicked item; -1 means nothing has been clicked yet.
            checkedId = id;
              if (id == R.id.rb_cover) {
                    activity.k1();
                    activity.c1.b(false);
                    activity.c1.setVisibility(View.GONE);
                 // Panels are created lazily once and reused on later clicks, so state set on them
                 // below is overwritten each time.
                 if (activity.O == null) {
                        activity.O = CoverPanel.newInstance();
                    }

                 // The cover panel gets a fresh VirtualVideo holding every scene from P0 on each
                 // click.
                 VirtualVideo vv = new VirtualVideo();
                 for (Scene scene : activity.P0) {
                        vv.addScene(scene);
                    }

                    activity.x();
                    activity.c(0);

                 CoverPanel frame = activity.O;
                 float w = activity.w;
                 frame.virtualVideo = vv;
                 frame.aspectRatio = w;

                    activity.M0(frame, false);
                } else if (id == R.id.rb_graffiti) {
                    activity.k1();
                 activity.c1.b(false);
                 activity.c1.setVisibility(View.GONE);
                    if (activity.P == null) {
                        activity.P = CancelDialogOwner.create();
                    }

                    // The paint view and graffiti tool are reattached on every click, even when
                    // the panel already existed.
                    activity.P.paintView = (PaintView) activity.findViewById(R.id.paintView);
                    activity.P.graffitiTool = new GraffitiTool(activity);

                    activity.x();
                    activity.c(0);
                    activity.M0(activity.P, false);
                } else if (id == R.id.rb_music) {
                 callbacks.b();
                } else if (id == R.id.btn_music) {
                 callbacks.b();
                } else if (id == R.id.btn_order) {
                    activity.f1();
                } else if (id == R.id.rb_sound_effect) {
                    activity.k1();
                 VideoMaker_Activity vm = callbacks.this$0;
                 vm.c1.b(true);
                 vm.a0.setText(vm.getString(R.string.sound_effect));
                    if (vm.H0 == null) {
                        vm.H0 = SoundEffectPanel.create();
                    }
                    vm.M0(vm.H0, false);
                    // N() is only called while not g() and b1 is set; c(0) below also only runs
                    // when b1 is set.
                    if (!vm.g() && vm.b1) {
                        vm.N();
                    }
                    if (vm.b1)
                        vm.c(0);
                } else if (id == R.id.rb_proportion) {
                    callbacks.c();
                } else if (id == R.id.btn_canvas) {
                    callbacks.c();
                } else if (id == R.id.rb_animation_type) {
                    activity.k1();
                 VideoMaker_Activity vm = callbacks.this$0;
                    if (vm.G0 == null) {
                        vm.G0 = new ZoomOutFragment();
                    }
                    vm.M0(vm.G0, false);
                } else if (id == R.id.rb_background) {
                    activity.k1();
                 VideoMaker_Activity vm = callbacks.this$0;
                    if (vm.c0 == null) {
                        vm.c0 = new BackgroundState();
                    }
                    vm.M0(vm.c0, false);
                } else if (id == R.id.rb_audio) {
                 callbacks.a();
                } else if (id == R.id.rb_word) {
                    activity.k1();
                 VideoMaker_Activity vm = callbacks.this$0;
                    vm.S0.setAutoRepeat(false);
                    // Subtitle editing forces portrait orientation before the panel is shown.
                    vm.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    vm.T();
                    if (vm.F0 == null) {
                        CaptionEditActivity caption = CaptionEditActivity.create(
                                vm.Q0.Y,
                                vm.Q0.a0,
                                false);
                        vm.F0 = caption;
                    }
                    // A new callback is wired in on every click, replacing the one from a previous
                    // opening.
                    WordEditCallback wordCallback = new WordEditCallback(callbacks);
                    vm.F0.editCallback = wordCallback;
                    vm.F0.editListener = wordCallback.getListener();

                    vm.F0.menuLayout = vm.findViewById(R.id.rlEditorMenuAndSubLayout);

                    vm.M0(vm.F0, false);
                    vm.a0.setText(R.string.subtitle);
                    vm.d1 = false;
                } else if (id == R.id.rb_collage) {
                    activity.k1();
                    activity.T();
                    activity.g0.setVisibility(View.GONE);
                    activity.h0.setVisibility(View.GONE);
                    activity.d1 = false;
                 VideoMaker_Activity va = callbacks.this$0;
                 va.S0.setAutoRepeat(false);

                 View parent = va.findViewById(R.id.edit_video_layout);
                    if (va.Z0 == null) {
                        va.Z0 = new CollagePanel(
                                parent,
                                va.U0,
                                va.n0());
                    }
                    va.c(0);
                    if (va.w0 == null) {
                        va.w0 = CollageFragment.newInstance();
                        // The height is taken only when the fragment is first created; if the
                        // layout is not measured yet this is 0 and stays 0.
                        va.w0.height = parent.getHeight();
                    }
                    // Scenes and duration are refreshed on every click so the collage panel sees
                    // current data.
                    va.w0.scenes = va.y0;
                    va.w0.duration = va.N;

                    ((CollagePanel) va.Z0).bind(va.w0);  //数据绑定
                    va.L0(va.w0);
                } else if (id == R.id.rb_filter) {
                    activity.k1();

                    VideoMaker_Activity vma = callbacks.this$0;

                 // Filter panel choice: a non-empty Q0.b0 wins, then Q0.K == 3, otherwise the
                 // effect model list; K == 2 also sets autoSelect.
                 if (!TextUtils.isEmpty(vma.Q0.b0)) {
                        if (vma.A == null) {
                            vma.A = LookupBaseFragment.newInstance(vma.Q0.b0, false);
                        }
                        vma.M0(vma.A, false);
                 } else if (vma.Q0.K == 3) {
                        if (vma.f0 == null) {
                            vma.f0 = new ColorFilterState();
                        }
                        vma.M0(vma.f0, false);
                 } else {
                        if (vma.V0 == null) {
                            vma.V0 = new EffectModels();
                        }
                        if (vma.Q0.K == 2) {
                            vma.V0.autoSelect = true;
                            vma.M0(vma.V0, false);
                        } else{
                            vma.M0(vma.V0, false);
                        }
                    }
                    vma.d1 = false;
                    if (!vma.g()) {
                        vma.N();
                    }
                    vma.c(0);
                    vma.a0.setText(R.string.filter);
                } else if (id == R.id.rb_sticker) {
                    activity.k1();
                    activity.S0.setAutoRepeat(false);
                    activity.T();

                    VideoMaker_Activity vma = callbacks.this$0;
                    if (vma.M0 == null) {
                        vma.M0 = StickerController.create(vma.Q0.k0,
                                vma.Q0.Z, false);
                    }
                    // The sticker panel is given the current scene list each time before being
                    // shown.
                    vma.M0.scenes = vma.y0;
                    vma.M0(vma.M0, false);
                    vma.a0.setText(R.string.sticker);
                    vma.d1 = false;
                } else if (id == R.id.rb_effect) {
                    activity.k1();
                    activity.S0.setAutoRepeat(false);
                    activity.T();

                    VideoMaker_Activity vma = callbacks.this$0;

                 if (vma.i1 == null) {
                        vma.i1 = EffectController.create(vma.Q0.e0,
                                vma.Q0.d0, false);
                    }
                    vma.M0(vma.i1, false);
                    vma.d1 = false;
                } else if (id == R.id.rb_volume) {
                    VideoMaker_Activity activity1 = callbacks.this$0;
                    if (activity1.Y0 == null)
                        activity1.Y0 = VolumeState.create();
                    activity.c(0);
                    activity1.d1 = false;
                    activity1.M0(activity1.Y0, false);
                }

            // Runs after every branch, so c1 is always hidden, including for the items that only
            // delegate to callbacks.
            VideoMaker_Activity$e0 host = (VideoMaker_Activity$e0) callback;
            host.this$0.c1.b(false);
            host.this$0.c1.setVisibility(View.GONE);
        }
    };

    public int checkedId = -1;


    /**
     * Marker type only; the menu handler casts it to VideoMaker_Activity$e0.
     */
    public interface EditMenuCallback {

    }

}
