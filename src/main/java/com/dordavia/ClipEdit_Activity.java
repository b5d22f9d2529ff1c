package com.dordavia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.model.ShortVideoInfoImp;
import com.dordavia.ui.DraggableGridView;
import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.AddTextClickListener;
import app.editor.ClipEditAddClickListener;
import app.editor.ClipEditAddMediaClickListener;
import app.editor.ClipEditAddVideoClickListener;
import app.editor.ClipEditBackClickListener;
import app.editor.ClipEditClickListener;
import app.editor.ClipEditLayoutListener;
import app.editor.ClipEditLoadMediaRunnable;
import app.editor.ClipEditNextClickListener;
import app.editor.ClipEditRefreshRunnable;
import app.editor.DialogNoopListener;
import app.editor.ExitDialogListener;
import app.editor.SplitEditor;
import app.editor.media.AlertDialogHelper;
import app.editor.picker.ClipOrderAdapter;

/**
 * The clip editor: lists the clips (one scene per picked photo, video or text board), plays them,
 * adds more (at most 20) and splits a video clip (SplitEditor). As the video maker's first step
 * (editConfig.isVideoMaker) Next opens VideoMaker_Activity (request 18) and hands its result on;
 * on part of the video maker's clips (isEditPart, opened by launchPartEdit) Next returns the edited clips.
 * The clips go on as "intent_extra_scene" (an ArrayList of Scene).
 */
public class ClipEdit_Activity extends BaseActivity {
    public static final int REQUEST_MEDIA = 11;
    public static final int REQUEST_TEXT = 10;
    public static final int REQUEST_VIDEO_MAKER = 18;

    /** Aspect ratio (width / height) of the clip preview, which the text board sizes its preview to; 0 until laid out. */
    public static float aspectRatio;

    /** How the clip editor was opened. */
    public static class EditConfig {
        public boolean isVideoMaker;
    }

    public final EditConfig editConfig = new EditConfig();
    public boolean isEditPart;
    public boolean isEdited;
    public ShortVideoInfoImp shortVideoInfo;
    /** 1 = 1:1, 2 = 16:9, 3 = 9:16, else the clips' own ratio. */
    public int proportionMode;
    public int lastDuration;

    public VirtualVideo virtualVideo;
    public VirtualVideoView videoView;
    public PreviewFrameLayout playerView;
    public View previewView;
    public View bottomBar;
    public View panelView;
    public View addMenuLayout;
    public DraggableGridView clipGrid;
    /** The clip cells; items holds the same scenes as sceneList. */
    public ClipOrderAdapter mediaAdapter;
    public ArrayList<Scene> sceneList = new ArrayList<>();
    /** Where picked media go: -1 appends, else after the selected clip. */
    public int insertPosition = -1;
    public int selectedIndex = 0;
    public boolean loading;
    public SplitEditor splitEditor;

    /**
     * Opens the clip editor on part of the video maker's clips (start to end); its result comes back
     * with the request code.
     */
    public static void launchPartEdit(Context context, ArrayList<Scene> scenes, int proportionMode, float proportion,
                          int start, int end, int requestCode, int lastDuration) {
        Intent intent = new Intent(context, ClipEdit_Activity.class);
        // end is inclusive, so start 2 and end 4 hand on clips 2, 3 and 4; the copy makes an
        // ArrayList for the extra, and end + 1 past the list's size throws.
        intent.putExtra("intent_extra_scene", new ArrayList<Scene>(scenes.subList(start, end + 1)));
        intent.putExtra("edit_proportion_status", proportionMode);
        intent.putExtra("extra_media_proportion", proportion);
        intent.putExtra("extra_last_duration", lastDuration);
        intent.putExtra("extra_is_edit_part", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the clip editor as the video maker's first step on the media the picker returned.
     */
    public static void launch(Activity activity, Intent pickResult, int requestCode) {
        Intent intent = new Intent(activity, ClipEdit_Activity.class);
        intent.putExtra("extra_media_list", pickResult.getParcelableArrayListExtra("extra_media_list"));
        intent.putExtra("is_video_maker", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_edit);
        Intent intent = getIntent();
        editConfig.isVideoMaker = intent.getBooleanExtra("is_video_maker", false);
        isEditPart = intent.getBooleanExtra("extra_is_edit_part", false);
        proportionMode = intent.getIntExtra("edit_proportion_status", 0);
        lastDuration = intent.getIntExtra("extra_last_duration", 0);
        // Static, so the text board can read it; 0 when the caller gives none, and then
        // refreshScenes takes it from the laid-out player frame.
        aspectRatio = intent.getFloatExtra("extra_media_proportion", 0);

        videoView = (VirtualVideoView) findViewById(R.id.vvClipEdit);
        playerView = (PreviewFrameLayout) findViewById(R.id.pflClipEdit);
        previewView = findViewById(R.id.rlClipEditPreview);
        bottomBar = findViewById(R.id.llClipEditBottom);
        panelView = findViewById(R.id.split_layout);
        addMenuLayout = findViewById(R.id.llClipEditAddMenu);
        // The preview's size is known only after layout, so the sizing waits for this listener.
        previewView.getViewTreeObserver().addOnGlobalLayoutListener(new ClipEditLayoutListener(this));

        findViewById(R.id.ivClipEditBack).setOnClickListener(new ClipEditBackClickListener(this));
        findViewById(R.id.tvClipEditNext).setOnClickListener(new ClipEditNextClickListener(this));
        findViewById(R.id.tvClipEditAdd).setOnClickListener(new ClipEditAddClickListener(this));
        findViewById(R.id.tvClipEditAddPhoto).setOnClickListener(new ClipEditAddMediaClickListener(this));
        findViewById(R.id.tvClipEditAddVideo).setOnClickListener(new ClipEditAddVideoClickListener(this));
        findViewById(R.id.tvClipEditAddText).setOnClickListener(new AddTextClickListener(this));
        findViewById(R.id.tvClipEditAddClose).setOnClickListener(new ClipEditClickListener(this));

        mediaAdapter = new ClipOrderAdapter(this, getLayoutInflater(), false);
        clipGrid = (DraggableGridView) findViewById(R.id.gridClipEdit);
        // The clip cells are laid out four to a row.
        clipGrid.columnCount = 4;
        clipGrid.itemClickListener = clipClickListener;
        clipGrid.setAdapter(mediaAdapter);
        splitEditor = new SplitEditor(this, findViewById(R.id.rlPreview), new SplitHandler(this));

        virtualVideo = new VirtualVideo();
        ArrayList<Scene> scenes = intent.getParcelableArrayListExtra("intent_extra_scene");
        // Clips handed in (a part of the video maker) are shown as they are; otherwise the picked
        // media paths are loaded into clips.
        if (scenes != null) {
            // The adapter and sceneList must hold the same scenes in the same order, as the split
            // and the seek index both lists by the same position.
            mediaAdapter.items.addAll(scenes);
            sceneList.addAll(scenes);
            rebuildClips();
            refreshPreview();
        } else {
            new ClipEditLoadMediaRunnable(this, pathsOf(intent), new ArrayList()).run();
        }
        // Posted so that it runs after the first layout pass.
        previewView.post(new ClipEditRefreshRunnable(this));
    }

    /** The paths of the media a picker or the text board returned. */
    public static ArrayList<String> pathsOf(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<MediaObject> medias = data.getParcelableArrayListExtra("extra_media_list");
        if (medias != null) {
            for (MediaObject media : medias) {
                paths.add(media.getMediaPath());
            }
        }
        return paths;
    }

    public AdapterView.OnItemClickListener clipClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            // Media added next go right after the tapped clip.
            insertPosition = position + 1;
            refreshScenes(position);
        }
    };

    /**
     * Opens the picker for videos (true) or photos; the caller has set its counts.
     */
    public void openMediaPicker(boolean video) {
        SelectMedia_Activity_edit.openPicker(this, video, -1, REQUEST_MEDIA, !video);
    }

    /** Shows the clip cells with the given one selected. */
    public void refreshScenes(int index) {
        loading = false;
        // Clamps to the cells there are; with no cells, min gives -1 and max lifts it to 0.
        selectedIndex = Math.max(0, Math.min(index, mediaAdapter.getCount() - 1));
        mediaAdapter.selectedPosition = selectedIndex;
        mediaAdapter.notifyDataSetChanged();
        // Taken only once, and only when the caller gave no ratio.
        if (aspectRatio == 0) {
            aspectRatio = (float) playerView.aspectRatio;
        }
    }

    /** Puts the clips into the preview's project. */
    public void rebuildClips() {
        // Cleared first, else each rebuild would add every clip again.
        virtualVideo.reset();
        for (Scene scene : sceneList) {
            virtualVideo.addScene(scene);
        }
    }

    /** Prepares the preview player with the project. */
    public void refreshPreview() {
        virtualVideo.build(videoView);
    }

    /**
     * Closes the add menu (a null view, from ClipEditClickListener), or splits the selected video
     * clip (tvClipEditSplit).
     */
    @Override
    public void clickView(View view) {
        if (view == null) {
            addMenuLayout.setVisibility(View.GONE);
            setViewVisible(R.id.llParteditAdd, true);
        } else if (view.getId() == R.id.tvClipEditSplit && !sceneList.isEmpty()) {
            Scene scene = sceneList.get(selectedIndex);
            if (scene.getAllMedia().get(0).getMediaType() != com.alvaza.models.MediaType.MEDIA_VIDEO_TYPE) {
                showToastRes(R.string.split_video_only);
                return;
            }
            // The player stops and the bottom bar hides while the split panel is shown; onConfirm
            // or onCancel shows the bar again.
            videoView.pause();
            bottomBar.setVisibility(View.INVISIBLE);
            splitEditor.setScene(scene);
        }
    }

    /**
     * Id 5: leave the video maker; id 1: drop the changes of the part. Yes closes the editor.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        return AlertDialogHelper.createDialog(this, "", getString(id == 5 ? R.string.clip_edit_exit_video_maker : R.string.clip_edit_exit_part),
                getString(R.string.no), new DialogNoopListener(this), getString(R.string.yes), new ExitDialogListener(this));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the back button, so both ways leave by the same steps.
        findViewById(R.id.ivClipEditBack).performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one with no data leaves the clips as they are.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // The text board answers like the picker, with the board in "extra_media_list".
        if (requestCode == REQUEST_MEDIA || requestCode == REQUEST_TEXT) {
            new ClipEditLoadMediaRunnable(this, pathsOf(data), new ArrayList()).run();
        } else if (requestCode == REQUEST_VIDEO_MAKER) {
            // The video maker's finished video goes on to the screen that opened the editor.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        videoView.cleanUp();
        virtualVideo.release();
        super.onDestroy();
    }

    /**
     * The split editor's answers: a confirmed split replaces the clip by one clip per part.
     */
    public static class SplitHandler implements SplitEditor.SplitListener {
        public final ClipEdit_Activity activity;

        public SplitHandler(ClipEdit_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm(ArrayList<MediaObject> items) {
            // The clip is taken out of both lists at the same index, and the parts go in there in
            // order; splitting clip 2 into 3 parts gives clips 2, 3 and 4, and later clips move up
            // by 2.
            int index = activity.selectedIndex;
            activity.sceneList.remove(index);
            activity.mediaAdapter.items.remove(index);
            for (int i = 0; i < items.size(); i++) {
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(items.get(i));
                activity.sceneList.add(index + i, scene);
                activity.mediaAdapter.items.add(index + i, scene);
            }
            activity.isEdited = true;
            activity.bottomBar.setVisibility(View.VISIBLE);
            // The project is built from sceneList, so it is rebuilt before the preview is prepared
            // again.
            activity.rebuildClips();
            activity.refreshPreview();
            // The first part ends up selected.
            activity.refreshScenes(index);
        }

        @Override
        public void onSplitDone(ArrayList<MediaObject> items, int position) {
            onSeekTo(position);
        }

        @Override
        public void onScrolling(int position) {
            onSeekTo(position);
        }

        @Override
        public void onPositionChanged(int position) {
            activity.videoView.pause();
        }

        /** Shows the selected clip's frame at the position (ms). */
        @Override
        public void onSeekTo(int position) {
            // The player seeks in the whole project, so the earlier clips' durations (seconds)
            // come first; with 3 s and 4.5 s before the clip, 1200 ms seeks to 8.7 s.
            float start = 0;
            for (int i = 0; i < activity.selectedIndex; i++) {
                start += activity.sceneList.get(i).getDuration();
            }
            activity.videoView.seekTo(start + position / 1000f);
        }

        @Override
        public void onCancel() {
            activity.splitEditor.resetSplit();
            activity.bottomBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClear() {
            activity.videoView.pause();
        }
    }
}
