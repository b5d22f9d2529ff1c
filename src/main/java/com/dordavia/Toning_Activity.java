/*
 * Edits the colour of the first media object of one scene and exports the result. onCreate checks
 * the intent's scene, builds a VirtualVideo from it into the player and places a ToningPanel,
 * which reads and writes the shared mediaParam through the FilterHost methods. notifyValue,
 * commitValue and changeSaturation each end in showToning, which turns mediaParam into a filter
 * list, hands it to toningVideo, refreshes the player and sets the original/toned buttons.
 * showConfigValue shows a value for 1.5 s through resetRunnable on the main-thread handler. The
 * export builds its own video through configure with the same filters.
 */
package com.dordavia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dordavia.ui.HighLightSeekBar;
import com.dordavia.utils.IMediaParamImp;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.Locale;

import app.collage.ToningPanel;
import app.editor.HighlightInfoListener;
import app.editor.VideoExporter;
import app.editor.media.CollageUtils;
import app.editor.media.FilterHost;

/**
 * Tones one clip ("intent_extra_scene") with the toning panel: brightness, contrast, saturation,
 * sharpen, white balance and vignette show in the preview as they change, the slider's name and
 * value over it; holding compare shows the clip without them. The time bar follows the player
 * and marks the highlights the engine reports. The export is export type 3.
 */
public class Toning_Activity extends BaseActivity implements FilterHost, VideoExporter.VideoConfigurer {
    /** The clip as it came ("original") or toned; a confirmed reset makes it the original again. */
    public static CompoundButton originalButton, tonedButton;

    public Scene scene;
    public MediaObject media;
    public VirtualVideo toningVideo;
    public VirtualVideoView player;
    public HighLightSeekBar highLightSeekBar;
    public ToningPanel filterEditor;
    public TextView diffText;
    /**
     * Shared with the panel through getMediaParam; a NaN field is left out of the filter, and a
     * vignetteStyle of -1 adds no vignette.
     */
    public IMediaParamImp mediaParam = new IMediaParamImp();
    /** The colour adjustments as the preview shows them. */
    public VisualFilterConfig filterConfig = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL);
    public VideoExporter exporter;
    /**
     * Bound to the main looper, so resetRunnable touches the views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** After a compare: the toning again, and the message gone. */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            showToning();
            diffText.setVisibility(View.GONE);
        }
    };

    /** The toning panel's hold-to-compare goes to this screen. */
    public static class TouchCallback {
        public final Toning_Activity activity;

        public TouchCallback(Toning_Activity activity) {
            this.activity = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toning);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        // A missing scene, or one with no media, cannot be previewed: the hint shows and the
        // screen closes, and the return skips the rest of onCreate, which leaves toningVideo null.
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        // Only the first media object is toned and used for the aspect ratio and export ratio.
        media = scene.getAllMedia().get(0);
        setupTitleBar(R.string.toning_title);
        ((PreviewFrameLayout) findViewById(R.id.pflToning)).setAspectRatio(media.getWidth() / (float) media.getHeight());
        diffText = (TextView) findViewById(R.id.tvToningDiff);
        originalButton = (CompoundButton) findViewById(R.id.rbToningOriginal);
        tonedButton = (CompoundButton) findViewById(R.id.rbToningToned);
        // The clip starts untoned; from then on showToning sets both buttons.
        originalButton.setChecked(true);
        player = (VirtualVideoView) findViewById(R.id.vvToning);
        player.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                highLightSeekBar.setMax(CollageUtils.secondsToMs(player.getDuration()));
            }

            @Override
            public void onGetCurrentPosition(float position) {
                highLightSeekBar.setProgress(CollageUtils.secondsToMs(position));
            }
        });
        player.setOnInfoListener(new HighlightInfoListener(this));
        highLightSeekBar = (HighLightSeekBar) findViewById(R.id.sbToningTime);
        highLightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek: setProgress from onGetCurrentPosition also reaches this
                // listener with fromUser false, and seeking then would pull the player back to
                // where it already is.
                if (fromUser) {
                    player.seekTo(CollageUtils.intMsToSeconds(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is held, and onStopTrackingTouch starts it again
                // on release, whether or not it was playing before the drag.
                player.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.start();
            }
        });

        filterEditor = new ToningPanel();
        // Set before the panel is attached, so the panel finds its callback when it starts.
        filterEditor.previewListener = new TouchCallback(this);
        replaceFragment(R.id.flToning, filterEditor);
        toningVideo = new VirtualVideo();
        toningVideo.addScene(scene);
        toningVideo.build(player);
    }

    /** The colour adjustments of mediaParam and, when a style is chosen, the vignette. */
    public ArrayList<VisualFilterConfig> toningFilters() {
        IMediaParamImp p = mediaParam;
        // A new config on each call, so a value set back to NaN drops out and nothing lingers from
        // the previous call. Example: brightness 0.3, the rest NaN and vignetteStyle -1 give a
        // one-item list whose config sets only brightness.
        filterConfig = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL);
        if (!Float.isNaN(p.brightness)) filterConfig.setBrightness(p.brightness);
        if (!Float.isNaN(p.contrast)) filterConfig.setContrast(p.contrast);
        if (!Float.isNaN(p.saturation)) filterConfig.setSaturation(p.saturation);
        if (!Float.isNaN(p.sharpen)) filterConfig.setSharpen(p.sharpen);
        if (!Float.isNaN(p.temperature)) filterConfig.setWhiteBalance(p.temperature);
        ArrayList<VisualFilterConfig> filters = new ArrayList<>();
        filters.add(filterConfig);
        // The vignette is a second filter whose id is the chosen style, with the vignette amount
        // as its feather X.
        if (p.vignetteStyle != -1) {
            filters.add(new VisualFilterConfig(p.vignetteStyle).setFeatherX(p.vignette));
        }
        return filters;
    }

    /** The preview shows the toning; the clip counts as toned once any value is set. */
    public void showToning() {
        toningVideo.changeFilterList(toningFilters());
        player.refresh();
        IMediaParamImp p = mediaParam;
        // The same tests toningFilters uses, so the buttons say "toned" exactly when the filter
        // list carries some adjustment or a vignette.
        boolean toned = !Float.isNaN(p.brightness) || !Float.isNaN(p.contrast) || !Float.isNaN(p.saturation)
                || !Float.isNaN(p.sharpen) || !Float.isNaN(p.temperature) || p.vignetteStyle != -1;
        originalButton.setChecked(!toned);
        tonedButton.setChecked(toned);
    }

    @Override
    public IMediaParamImp getMediaParam() {
        return mediaParam;
    }

    @Override
    public void notifyValue(float value) {
        showToning();
    }

    @Override
    public void commitValue() {
        showToning();
    }

    @Override
    public void changeSaturation(float saturation) {
        showToning();
    }

    @Override
    public void showConfigValue(int nameRes, float value) {
        // Locale.US keeps a dot as the decimal separator on every device; a value of 0.456 shows
        // as "<name> 0.46", and NaN shows as 0.00.
        diffText.setText(getString(nameRes) + " " + String.format(Locale.US, "%.2f", Float.isNaN(value) ? 0f : value));
        diffText.setVisibility(View.VISIBLE);
        // Removing the pending runnable first restarts the timer, so the text hides 1.5 s after
        // the last change, not after the first.
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 1500);
    }

    @Override
    public void showValueHint(int nameRes, float value) {
        showConfigValue(nameRes, value);
    }

    @Override
    public VisualFilterConfig getFilterConfig() {
        return filterConfig;
    }

    @Override
    public void showFilterConfig(VisualFilterConfig config) {
        toningVideo.changeFilter(config);
        player.refresh();
    }

    @Override
    public void configure(VirtualVideo video) {
        // Called by the exporter with its own VirtualVideo, so the exported clip gets the same
        // filters as the preview.
        video.addScene(scene);
        video.changeFilterList(toningFilters());
    }

    /** Export (the title bar's right button): the clip with the panel's values, export type 3. */
    @Override
    public void onRightClick() {
        player.pause();
        ToningPanel.save(filterEditor);
        exporter = new VideoExporter(this, this);
        // The ratio comes from the media's size: 1920×1080 gives 1.78.
        exporter.exportWithType(3, media.getWidth() / (float) media.getHeight(), true);
    }

    @Override
    public void onDestroy() {
        // Drops a pending resetRunnable so it cannot touch the views after the screen is gone.
        handler.removeCallbacks(resetRunnable);
        // toningVideo is null when onCreate closed the screen early, and then the player holds
        // nothing to clean up.
        if (toningVideo != null) {
            player.cleanUp();
            toningVideo.release();
        }
        super.onDestroy();
    }
}
