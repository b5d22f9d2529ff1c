package com.dordavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.crop.crop.CropView;
import com.valnotec.master.R;

import app.editor.CropCallbacks;
import app.editor.CropResetClickListener;
import app.editor.CropRotateCancelClick;
import app.editor.CropRotateClickListener;
import app.editor.CropRotateCropListener;
import app.editor.CropRotatePlayClickListener;
import app.editor.CropRotatePlayerListener;
import app.editor.CropRotateResetClick;
import app.editor.CropRotateResetClickListener;
import app.editor.CropRotateRestoreClick;
import app.editor.CropRotateSceneCallback;
import app.editor.CropRotateSetClickListener;
import app.editor.VideoExporter;
import app.editor.media.AlertDialogHelper;

/**
 * Crops one clip (the first media of "intent_extra_scene"): the crop frame over its preview keeps
 * the chosen proportion (original, free, 1:1, 16:9, 9:16), or the one the caller gives
 * ("extra_media_proportion"). Done exports the cropped clip (export type 2), or, when the caller
 * asked for the scene back (launchCrop from the cover panel), returns it as "intent_extra_scene" with the
 * crop set on its media. Back leaves through VideoExporter.showAdOrFinish.
 */
public class CropRotate_Activity extends BaseActivity {
    public static final String EXTRA_RETURN_SCENE = "extra_return_scene";
    public static final String EXTRA_HIDE_CROP = "extra_hide_crop_view";

    /** The proportion mode: 0 original, 1 free, 2 1:1, -1 16:9, -2 9:16. */
    public static class CropInfo {
        public int cropMode;
    }

    public Scene scene;
    public MediaObject media;
    public VirtualVideo virtualVideo;
    public VirtualVideoView player;
    public CropView cropView;
    /** The frame the picture is shown in; the crop view lies over it at the same size. */
    public View mediaView;
    public View resetButton;
    public View doneButton;
    public RadioGroup ratioGroup;
    public boolean hideCropView;
    public boolean returnScene;
    /** The proportion the caller fixes (width / height), 0 when the user picks one. */
    public float fixedRatio;
    public final CropInfo cropInfo = new CropInfo();
    /** The crop the clip came with (media pixels), restored by the next setCropMode unless emptied. */
    public RectF cropRect = new RectF();
    public boolean hasChanged;
    public VideoExporter exporter;

    /**
     * Opens the crop screen on the scene's first media with the proportion fixed to ratio (when
     * above 0); with returnScene the cropped scene comes back with the request code.
     */
    public static void launchCrop(Context context, Scene scene, float ratio, boolean returnScene, boolean hideCropView, int requestCode) {
        Intent intent = new Intent(context, CropRotate_Activity.class);
        intent.putExtra("intent_extra_scene", scene);
        intent.putExtra("extra_media_proportion", ratio);
        intent.putExtra(EXTRA_RETURN_SCENE, returnScene);
        intent.putExtra(EXTRA_HIDE_CROP, hideCropView);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_rotate);
        Intent intent = getIntent();
        scene = intent.getParcelableExtra("intent_extra_scene");
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        media = scene.getAllMedia().get(0);
        fixedRatio = intent.getFloatExtra("extra_media_proportion", 0);
        returnScene = intent.getBooleanExtra(EXTRA_RETURN_SCENE, false);
        hideCropView = intent.getBooleanExtra(EXTRA_HIDE_CROP, false);
        // A crop the clip already has is kept, in free mode, so the frame starts on it.
        if (media.getClipRectF() != null && !media.getClipRectF().isEmpty()) {
            cropRect.set(media.getClipRectF());
            cropInfo.cropMode = 1;
        }

        setupTitleBar(R.string.crop_title);
        findViewById(R.id.btnLeft).setOnClickListener(new CropRotateClickListener(this));
        doneButton = findViewById(R.id.btnRight);
        doneButton.setClickable(false);
        player = (VirtualVideoView) findViewById(R.id.vvCropRotate);
        mediaView = findViewById(R.id.pflCropRotate);
        ((PreviewFrameLayout) mediaView).setAspectRatio(media.getWidth() / (float) media.getHeight());
        cropView = (CropView) findViewById(R.id.cropCropRotate);
        cropView.setOnCropListener(new CropRotateCropListener(this));
        cropView.setCropListener(new CropCallbacks(this));
        resetButton = findViewById(R.id.tvCropReset);
        resetButton.setOnClickListener(new CropResetClickListener(this));
        findViewById(R.id.ivCropPlay).setOnClickListener(new CropRotatePlayClickListener(this));
        ratioGroup = (RadioGroup) findViewById(R.id.rgCropRatio);
        // With a proportion fixed by the caller, the user cannot pick another.
        ratioGroup.setVisibility(fixedRatio > 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.rbCropOriginal).setOnClickListener(new CropRotateResetClickListener(this));
        findViewById(R.id.rbCropFree).setOnClickListener(new CropRotateSetClickListener(this));
        findViewById(R.id.rbProportion1x1).setOnClickListener(new CropRotateResetClick(this));
        findViewById(R.id.rbProportion169).setOnClickListener(new CropRotateCancelClick(this));
        findViewById(R.id.rbProportion916).setOnClickListener(new CropRotateRestoreClick(this));
        // Nothing is changed yet, so reset starts dimmed.
        markChanged(false);

        // The exporter is made now, so that leaving (showAdOrFinish) answers this screen's caller.
        exporter = new VideoExporter(this, new CropRotateSceneCallback(this, media));
        // The preview shows the whole picture; the frame over it shows the crop.
        MediaObject whole = media.clone();
        // The preview's media has its crop emptied so the whole picture shows; the crop is drawn
        // by the frame.
        whole.setClipRectF(new RectF());
        Scene preview = VirtualVideo.createScene();
        preview.addMedia(whole);
        virtualVideo = new VirtualVideo();
        virtualVideo.addScene(preview);
        player.setOnPlaybackListener(new CropRotatePlayerListener(this));
        AlertDialogHelper.showLoading(this, R.string.loading);
        virtualVideo.build(player);
    }

    /** Fits the crop frame to the proportion of the mode, or to the crop the clip came with. */
    public void setCropMode(int mode) {
        cropInfo.cropMode = mode;
        float pictureRatio = media.getWidth() / (float) media.getHeight();
        float ratio;
        // A fixed proportion wins over any mode.
        if (fixedRatio > 0) {
            ratio = fixedRatio;
        } else if (mode == 1) {
            // 0 lets the frame take any proportion.
            ratio = 0;
        } else if (mode == 2) {
            ratio = 1;
        } else if (mode == -1) {
            ratio = 16f / 9;
        } else if (mode == -2) {
            ratio = 9f / 16;
        } else {
            ratio = pictureRatio;
        }
        RectF frame = null;
        if (!cropRect.isEmpty()) {
            // Media pixels to view pixels: a 1920-wide picture in a 960-wide view gives 0.5, so a
            // crop left of 400 draws at 200.
            float scale = mediaView.getWidth() / (float) media.getWidth();
            frame = new RectF(cropRect.left * scale, cropRect.top * scale, cropRect.right * scale, cropRect.bottom * scale);
        }
        cropView.setCrop(ratio, frame);
        // Counts as changed with a kept crop, or a proportion more than 0.01 off the picture's;
        // 16:9 on a 1920 x 1080 picture leaves it unchanged.
        markChanged(frame != null || (ratio > 0 && Math.abs(ratio - pictureRatio) > 0.01f));
    }

    /** Redraws the crop frame; with true the player stops too, so the frame shows on a still picture. */
    public void refreshPreview(boolean stop) {
        if (stop) {
            pausePlayer();
        }
        cropView.invalidate();
    }

    public void pausePlayer() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /** A changed crop can be reset; an unchanged one cannot. */
    public void markChanged(boolean changed) {
        hasChanged = changed;
        resetButton.setClickable(changed);
        resetButton.setAlpha(changed ? 1f : 0.4f);
    }

    /** The crop frame in the media's pixels. */
    public RectF getMediaCrop() {
        RectF crop = cropView.getCrop();
        // The inverse of the scale in setCropMode: a 960-wide view over a 1920-wide picture gives
        // 2.
        float scale = media.getWidth() / (float) mediaView.getWidth();
        return new RectF(crop.left * scale, crop.top * scale, crop.right * scale, crop.bottom * scale);
    }

    /** Done: the crop goes on the clip, which is exported or handed back. */
    @Override
    public void onRightClick() {
        pausePlayer();
        RectF crop = getMediaCrop();
        media.setClipRectF(crop);
        if (returnScene) {
            setResult(RESULT_OK, new Intent().putExtra("intent_extra_scene", scene));
            finish();
        } else {
            // The export takes the crop's proportion; a 1080 x 1080 crop gives 1.
            exporter.exportWithType(2, crop.width() / crop.height(), true);
        }
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.btnLeft).performClick();
    }

    @Override
    public void onDestroy() {
        // Null when onCreate left early on a missing clip.
        if (virtualVideo != null) {
            player.cleanUp();
            virtualVideo.release();
        }
        super.onDestroy();
    }
}
