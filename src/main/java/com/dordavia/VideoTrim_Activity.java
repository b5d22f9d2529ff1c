package com.dordavia;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dordavia.crop.crop.CropView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnotec.master.R;

import app.editor.RotateClickListener;
import app.editor.VideoTrimAdListener;
import app.editor.VideoTrimAdMobListener;
import app.editor.VideoTrimCropListener;
import app.editor.VideoTrimDoneClickListener;
import app.editor.media.AlertDialogHelper;

/**
 * Turns a video by quarter turns and plays it (a tap on the picture plays or pauses). The host
 * sends the video's path as "intent_key_video_path" or as "trim_media_path"; Done hands the path
 * back under the same key. A Facebook native ad is asked for, and an AdMob banner when it fails.
 */
public class VideoTrim_Activity extends BaseActivity {
    public VirtualVideoView player;
    public VirtualVideo virtualVideo;
    public MediaObject media;
    public CropView cropView;
    public int rotateAngle;
    public boolean returnVideoPath;
    public String outputPath;
    public NativeAd nativeAd;
    public FrameLayout adPlaceholder;
    /** Shown in the ad's place until a banner has loaded. */
    public TextView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        // "intent_key_video_path" wins when the host sends both keys, and the flag remembers which
        // key was used so Done can hand the path back under the same one.
        returnVideoPath = getIntent().hasExtra("intent_key_video_path");
        outputPath = getIntent().getStringExtra(returnVideoPath ? "intent_key_video_path" : "trim_media_path");
        // With no string under the chosen key, the hint shows and the activity closes before any
        // view, ad or player is set up.
        if (outputPath == null) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        media = new MediaObject(outputPath);
        setupTitleBar(R.string.trim_title);
        TextView done = (TextView) findViewById(R.id.btnRight);
        done.setText(R.string.video_maker_done);
        done.setOnClickListener(new VideoTrimDoneClickListener(this));
        findViewById(R.id.tvTrimRotate).setOnClickListener(new RotateClickListener(this));
        player = (VirtualVideoView) findViewById(R.id.vvTrim);
        player.setOnPlaybackListener(new TrimPlayerListener(this));
        cropView = (CropView) findViewById(R.id.cropTrim);
        cropView.setOnCropListener(new VideoTrimCropListener(this));

        FrameLayout adLayout = (FrameLayout) findViewById(R.id.flTrimNativeAd);
        adPlaceholder = (FrameLayout) findViewById(R.id.flTrimAdPlaceholder);
        loadingView = (TextView) findViewById(R.id.tvTrimAdLoading);
        // The Facebook native ad is asked for first; the AdMob banner from loadAdMobBanner is only
        // the fallback.
        nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId3);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(new VideoTrimAdListener(this, adLayout, adPlaceholder))
                .build());

        virtualVideo = new VirtualVideo();
        // This dialog is closed by TrimPlayerListener.onPlayerPrepared once the first build is
        // ready.
        AlertDialogHelper.showLoading(this, R.string.isloading);
        reloadPreview();
    }

    /** Builds the preview again with the video turned by rotateAngle. */
    public void reloadPreview() {
        media.setAngle(rotateAngle);
        ((PreviewFrameLayout) findViewById(R.id.pflTrim)).setAspectRatio(media.getWidth() / (float) media.getHeight());
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(media);
        // The view drops its prepared project, so that it prepares the turned one.
        player.reset();
        virtualVideo.addScene(scene);
        virtualVideo.build(player);
    }

    /**
     * A tap on the picture lands here: it pauses while playing and starts otherwise.
     */
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    /** The fallback banner, in the ad's place. */
    public static void loadAdMobBanner(VideoTrim_Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(Splash_activity.bannerAdId);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new VideoTrimAdMobListener(activity));
        // The banner is added to the placeholder before it loads; loadingView stays in its place
        // until the banner has loaded.
        activity.adPlaceholder.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        // virtualVideo is still null when onCreate closed early for lack of a path, and player is
        // then unset too, so this check guards both.
        if (virtualVideo != null) {
            player.cleanUp();
            virtualVideo.release();
        }
        super.onDestroy();
    }

    /** Closes the loading dialog once the preview is ready, and rewinds at the end. */
    public static class TrimPlayerListener extends PlayerControl.PlayerListener {
        public final VideoTrim_Activity activity;

        public TrimPlayerListener(VideoTrim_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlayerPrepared() {
            // This runs after every build, including each rebuild after a rotation, so the loading
            // dialog never stays up.
            AlertDialogHelper.dismissLoading();
        }

        @Override
        public void onPlayerCompletion() {
            // At the end the video goes back to the start but does not play again until the next
            // tap.
            activity.player.seekTo(0);
        }
    }
}
