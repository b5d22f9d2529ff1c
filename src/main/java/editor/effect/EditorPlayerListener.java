/*
 * Relays player events to the effect-filter activity and sets up its editor once. Position ticks
 * are converted by CollageUtils.secondsToMs and passed to the activity and, when present, to the
 * effect fragment. Completion shows the play icon, tells every registered listener and rewinds to
 * zero, and an error dismisses the loading dialog and shows a confirm dialog. The first prepared
 * event installs the editor chosen by editType. Every prepared event dismisses loading, notifies
 * the listeners and reports the current position.
 */
package editor.effect;

import android.text.TextUtils;
import android.view.View;

import com.alvaza.PlayerControl;
import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.ui.PaintView;
import com.valnotec.master.R;

import app.collage.CancelDialogOwner;
import app.collage.CaptionEditActivity;
import app.collage.CollageFragment;
import app.collage.ColorFilterState;
import app.collage.ContentFragment;
import app.collage.EffectController;
import app.collage.EffectModels;
import app.collage.LookupBaseFragment;
import app.collage.StickerController;
import app.editor.manager.CollageManager;
import app.editor.data.ContextHolder;
import app.editor.data.DatabaseHelper;
import app.editor.data.SessionManager;
import app.editor.data.StickerManager;
import app.editor.data.SubtitleManager2;
import app.editor.media.AlertDialogHelper;
import app.editor.media.CollagePanel;
import app.editor.media.CollageUtils;

public class EditorPlayerListener extends PlayerControl.PlayerListener {

    public final Video_Effect_Filter_Activity activity;

    public EditorPlayerListener(Video_Effect_Filter_Activity videoEffectFilterActivity) {
        this.activity = videoEffectFilterActivity;
    }

    @Override // PlayerListener
    public void onGetCurrentPosition(float time) {
        activity.notifyPosition(CollageUtils.secondsToMs(time));
        // In this class, effectFragment is assigned only by the Effect branch of onPlayerPrepared,
        // so in other modes it may be null and the update is skipped.
        ContentFragment effectController = activity.effectFragment;
        if (effectController != null) {
            effectController.updatePosition(time);
        }
    }

    @Override // PlayerListener
    public void onPlayerCompletion() {
        Video_Effect_Filter_Activity host = activity;
        host.playerStateIcon.setVisibility(View.VISIBLE);
        host.playerStateIcon.setImageResource(R.drawable.icon_player_play);
        // listeners is read by index through valueAt, so every registered listener hears of
        // completion before the position is reset.
        for (int i = 0; i < host.listeners.size(); i++) {
            host.listeners.valueAt(i).onCompletion();
        }
        // Reporting 0 and then seeking to 0 rewinds both the UI and the player, so the next play
        // starts at the beginning.
        host.notifyPosition(0);
        host.seekTo(0);
        ContentFragment effectController = activity.effectFragment;
        if (effectController != null) {
            effectController.onPlaybackComplete();
            // completed is set only after onPlaybackComplete has run, and only when the fragment
            // exists.
            activity.effectFragment.completed = true;
        }
    }

    @Override
    public boolean onPlayerError(int what, int extra) {
        AlertDialogHelper.dismissLoading();
        Video_Effect_Filter_Activity host = activity;
        AlertDialogHelper.showConfirm(host, "", host.getString(R.string.preview_error),
                host.getString(R.string.sure), null, null, null);
        return false;
    }

    @Override
    public void onPlayerPrepared() {
        Video_Effect_Filter_Activity host = activity;
        // firstLoad is cleared at once, so the editor setup below runs a single time; later
        // prepared events skip straight to dismissing the loader and notifying listeners.
        if (host.firstLoad) {
            host.firstLoad = false;
            int titleRes;

            String editType = host.editType;
            if ("Subtitle".equals(editType)) {
                titleRes = R.string.subtitle;
                SubtitleManager2 subtitleManager = SubtitleManager2.getInstance();
                // The context is stored first because the ContextHolder on the next line is built
                // from subtitleManager.context.
                subtitleManager.context = host.getApplicationContext();
                subtitleManager.holder = new ContextHolder(subtitleManager.context);
                SessionManager.getInstance().init(host);
                host.videoView.setAutoRepeat(false);
                host.videoView.stop();
                final UIConfiguration configuration = host.uiConfiguration;
                CaptionEditActivity captionEditor = CaptionEditActivity.newInstance(configuration.subtitleUrl, configuration.subtitleTypeUrl, true);
                host.subtitleFragment = captionEditor;
                captionEditor.sceneProvider = new CollageSceneProvider(host);
                // Scenes are fetched right after the provider is attached, so the editor receives
                // a clone of the scene as it stands now.
                captionEditor.scenes = captionEditor.sceneProvider.getScenes();
                host.subtitleFragment.menuLayout = host.findViewById(R.id.rlEditorMenuAndSubLayout);
                captionEditor.hideBottomMenu = true;
                captionEditor.emptyCallback = host.emptyListener;
                host.replaceFragment(R.id.fl_fragment_container, captionEditor);
                host.setTitleText(titleRes);

            } else if ("Sticker".equals(editType)) {
                titleRes = R.string.sticker;
                StickerManager.getInstance().holder = new ContextHolder(host.getApplicationContext());
                host.videoView.setAutoRepeat(false);
                final UIConfiguration uiConfiguration = host.uiConfiguration;
                host.stickerEditor = StickerController.newInstance(uiConfiguration.stickerUrl, uiConfiguration.stickerTypeUrl, true);
                host.stickerEditor.container = host.wordsContainer;
                host.stickerEditor.emptyCallback = host.emptyListener;
                host.replaceFragment(R.id.fl_fragment_container, host.stickerEditor);
                host.setTitleText(titleRes);

            } else if ("Filter".equals(editType)) {
                titleRes = R.string.filter;
                CollageManager.getInstance().init(host);
                DatabaseHelper.getInstance().init(host);
                // A null or empty filterUrl skips LookupBaseFragment. Otherwise filterLayoutType 3
                // selects ColorFilterState, and any other type selects EffectModels, with
                // altLayout set for type 2. Each editor is created only while its field is null,
                // so an existing one is reused.
                if (!TextUtils.isEmpty(host.uiConfiguration.filterUrl)) {
                    if (host.subtitleEditor == null) {
                        host.subtitleEditor = LookupBaseFragment.newInstance(host.uiConfiguration.filterUrl, true);
                    }
                    host.replaceFragment(R.id.fl_fragment_container, host.subtitleEditor);

                } else if (host.uiConfiguration.filterLayoutType == 3) {
                    if (host.filterEditor == null) {
                        host.filterEditor = new ColorFilterState();
                    }
                    host.replaceFragment(R.id.fl_fragment_container, host.filterEditor);

                } else {
                    if (host.effectEditor == null) {
                        host.effectEditor = new EffectModels();
                    }
                    if (host.uiConfiguration.filterLayoutType == 2) {
                        host.effectEditor.altLayout = true;
                        host.replaceFragment(R.id.fl_fragment_container, host.effectEditor);

                    } else {
                        host.replaceFragment(R.id.fl_fragment_container, host.effectEditor);
                    }
                }
                // After the filter editor is installed, the player rewinds and starts only if it
                // is not already playing.
                host.seekTo(0);
                if (!host.isPlaying()) {
                    host.startPlayback();
                }
                host.setTitleText(titleRes);
            } else if ("Effect".equals(editType)) {
                titleRes = R.string.effect;
                host.videoView.setAutoRepeat(false);
                final UIConfiguration uiConfiguration = host.uiConfiguration;
                // The fragment is stored in effectFragment, which the position and completion
                // handlers above forward to.
                host.effectFragment = EffectController.newInstance(uiConfiguration.effectTypeUrl, uiConfiguration.effectUrl, true);
                host.replaceFragment(R.id.fl_fragment_container, host.effectFragment);
                host.setTitleText(titleRes);

            } else if ("Collage".equals(editType)) {
                titleRes = R.string.collage;
                View editLayout = host.findViewById(R.id.edit_video_layout);
                host.aspectHelper = new CollagePanel(editLayout, host.galleryParent, host.getSupportFragmentManager());
                host.seekTo(0);
                final CollageFragment collageEditor = CollageFragment.newInstance(true);
                host.collageEditor = collageEditor;
                // The height is read from the edit layout at this moment; before Android has laid
                // out the view, getHeight returns 0.
                collageEditor.layoutHeight = editLayout.getHeight();
                collageEditor.container = host.wordsContainer;
                collageEditor.callback = host.collageCallback;
                collageEditor.activityCallback = host.emptyListener;
                // The collage editor is shown through the CollagePanel instead of being placed in
                // fl_fragment_container like the other editors.
                host.aspectHelper.show(collageEditor);
                host.setTitleText(titleRes);

            } else if ("Graffiti".equals(editType)) {
                titleRes = R.string.graffiti;
                if (host.graffitiEditor == null) {
                    host.graffitiEditor = CancelDialogOwner.newInstance(true);
                }
                // An existing graffiti editor is kept, but its paint view, edit listener and
                // callback are set each time this branch runs.
                host.graffitiEditor.paintView = (PaintView) host.findViewById(R.id.paintView);
                host.graffitiEditor.graffitiListener = new SubtitleEditListener(host);
                host.graffitiEditor.callback = host.emptyListener;
                host.pausePlayback();
                host.seekTo(0);
                host.replaceFragment(R.id.fl_fragment_container, host.graffitiEditor);
                host.setTitleText(titleRes);
            } else {
                // Any other editType finishes the activity, including null, because every check
                // calls equals on a literal.
                host.finish();
            }
        }
        // Loading is dismissed on every prepared event, not only on the first.
        AlertDialogHelper.dismissLoading();

        for (int i = 0; i < activity.listeners.size(); i++) {
            activity.listeners.valueAt(i).onPrepared();
        }
        // The position is reported after the listeners have run, converted with secondsToMs as in
        // onGetCurrentPosition.
        activity.notifyPosition(CollageUtils.secondsToMs(activity.videoView.getCurrentPosition()));
    }
}
