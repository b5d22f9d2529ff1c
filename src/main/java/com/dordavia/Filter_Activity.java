/*
 * Builds one VirtualVideo from the passed scene and plays it in the preview. Picking a filter in
 * the row changes that project's filter in place through changeFilter, so the preview is never
 * rebuilt. The picked filter is kept in filterConfig, and configure hands it, with the scene, to
 * the exporter's own project. The time bar gets its max when the player is prepared and its
 * progress from each reported position, both through secondsToMs so they share one unit.
 */
package com.dordavia;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.dordavia.ui.HighLightSeekBar;
import com.valnotec.master.R;

import app.editor.CropSeekBarListener;
import app.editor.CropStrengthListener;
import app.editor.FilterSeekListener;
import app.editor.HighlightInfoListener2;
import app.editor.VideoExporter;
import app.editor.media.CollageUtils;
import app.editor.model.LookupFilterBase;
import app.effect.LookupFilterCatalog;
import app.gallery.picker.FilterAdapter;

/**
 * Puts a lookup filter on one clip ("intent_extra_scene"): the filter picked from the row, at a
 * strength of 0 to 100 %, shows at once in the preview; the time bar marks the highlights the
 * engine reports. The export (export type 4) can be asked for once a filter is picked.
 */
public class Filter_Activity extends BaseActivity implements VideoExporter.VideoConfigurer {
    public Scene scene;
    public MediaObject media;
    /** The clip's project, which the preview plays; its filter is the one picked. */
    public VirtualVideo filterEffect;
    public VirtualVideoView player;
    public HighLightSeekBar seekBar;
    public FilterAdapter filterAdapter;
    public int currentIndex;
    /** The position last picked in the filter row. */
    public int lastStrength;
    /**
     * Fraction of the filter's full effect, where 1f is the strength bar's starting progress of
     * 100; the label shows it times 100, rounded.
     */
    public float strength = 1f;
    public TextView strengthText;
    /**
     * Null while no filter is picked, so configure then leaves the exported clip unfiltered.
     */
    public VisualFilterConfig filterConfig;
    public View confirmButton;
    public VideoExporter exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        // Leaving here means filterEffect is never assigned, so onDestroy sees null and skips the
        // player and project cleanup.
        if (scene == null || scene.getAllMedia().isEmpty()) {
            showToastRes(R.string.select_media_hint);
            finish();
            return;
        }
        // Only the first media is used; its width and height set both the preview frame's ratio
        // and the export ratio.
        media = scene.getAllMedia().get(0);
        setupTitleBar(R.string.filter_title);
        confirmButton = findViewById(R.id.btnRight);
        // Starts disabled, so the export in onRightClick cannot be started from it at first.
        confirmButton.setEnabled(false);
        ((PreviewFrameLayout) findViewById(R.id.pflFilter)).setAspectRatio(media.getWidth() / (float) media.getHeight());
        player = (VirtualVideoView) findViewById(R.id.vvFilter);
        player.setOnPlaybackListener(new FilterPlayerListener(this));
        player.setOnInfoListener(new HighlightInfoListener2(this));
        seekBar = (HighLightSeekBar) findViewById(R.id.sbFilterTime);
        seekBar.setOnSeekBarChangeListener(new FilterSeekListener(this));

        strengthText = (TextView) findViewById(R.id.tvFilterStrength);
        SeekBar strengthBar = (SeekBar) findViewById(R.id.sbFilterStrength);
        strengthBar.setOnSeekBarChangeListener(new CropSeekBarListener(this));
        // Set after the listener is attached, so the listener gets this starting value as a change
        // not made by the user.
        strengthBar.setProgress(100);
        filterAdapter = new FilterAdapter(this);
        // Row positions index this list, and updateStrengthLabel reads the filter at the same
        // position.
        filterAdapter.items.addAll(new LookupFilterCatalog(this).items);
        filterAdapter.itemClickCallback = new CropStrengthListener(this);
        RecyclerView filterList = (RecyclerView) findViewById(R.id.rvFilter);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);

        // Built once with the scene and no filter; later picks only swap the filter on this same
        // project.
        filterEffect = new VirtualVideo();
        filterEffect.addScene(scene);
        filterEffect.build(player);
    }

    /** Puts the filter of the row's position (none at 0) on the clip at the strength shown. */
    public void updateStrengthLabel(int position) {
        // The position must be a valid index into the adapter's items, or get throws.
        LookupFilterBase filter = filterAdapter.items.get(position);
        // TextUtils.isEmpty is true for both null and "", so an entry with no lookup file counts
        // as no filter.
        if (android.text.TextUtils.isEmpty(filter.localPath)) {
            // Cleared so configure adds no filter to the export, while the preview is reset to the
            // normal filter.
            filterConfig = null;
            filterEffect.changeFilter(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL));
        } else {
            // The current strength travels with the new config, so the preview and a later export
            // use the same value.
            filterConfig = new VisualFilterConfig(filter.localPath).setDefaultValue(strength);
            filterEffect.changeFilter(filterConfig);
        }
        // For example, a strength of 0.755 rounds to 76 and shows as "76%".
        strengthText.setText(Math.round(strength * 100) + "%");
    }

    @Override
    public void configure(VirtualVideo video) {
        // The exporter gets this activity as its configurer, so its project gets the scene plus
        // the picked filter, if any.
        video.addScene(scene);
        if (filterConfig != null) {
            video.changeFilter(filterConfig);
        }
    }

    @Override
    public void onRightClick() {
        // The preview is paused before the export starts, so it does not keep playing under it.
        player.pause();
        exporter = new VideoExporter(this, this);
        exporter.exportWithType(4, media.getWidth() / (float) media.getHeight(), true);
    }

    @Override
    public void onDestroy() {
        // Null when onCreate left early, so cleanup runs only after the project was built.
        if (filterEffect != null) {
            player.cleanUp();
            filterEffect.release();
        }
        super.onDestroy();
    }

    /** The time bar follows the player (in ms). */
    public static class FilterPlayerListener extends PlayerControl.PlayerListener {
        public final Filter_Activity activity;

        public FilterPlayerListener(Filter_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPlayerPrepared() {
            // The player's duration goes through secondsToMs so the bar's max matches the unit of
            // the progress set below.
            activity.seekBar.setMax(CollageUtils.secondsToMs(activity.player.getDuration()));
        }

        @Override
        public void onGetCurrentPosition(float position) {
            activity.seekBar.setProgress(CollageUtils.secondsToMs(position));
        }
    }
}
