package com.dordavia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.Music;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.utils.AEFragmentUtils;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.model.AEMediaInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.valnotec.master.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.editor.AEMusicDialogClickListener;
import app.editor.AEPreviewBackClickListener;
import app.editor.AEPreviewCallback;
import app.editor.AEPreviewCallback2;
import app.editor.AEPreviewExportClickListener;
import app.editor.AEPreviewLoadListener;
import app.editor.AEPreviewPlayerListener;
import app.editor.AEPreviewRewardedAdCallback;
import app.editor.AppManager;
import app.editor.MusicVolumeSeekListener;
import app.editor.PlayPauseClickListener;
import app.editor.PreviewTouchListener;
import app.editor.SaveAdDialogListener;
import app.editor.SnapshotTask;
import app.editor.VideoExporter;
import app.editor.WatchVideoAdDialogListener;
import app.editor.picker.PreviewListAdapter;
import app.editor.utils.AppPrefs;
import e.g.b.c.g.g.ca;

/**
 * Preview and export of a downloaded template with the chosen media. Started with
 * {@link #launch}; hands back the exported video's path as "edit_result".
 * The template's animation (data.json in its folder) is loaded, the media go into its replaceable
 * layers (more media than layers repeat the template page by page), and the result plays in the
 * preview with the template's music or one the user picks. Export renders the same project with
 * VideoExporter.
 */
public class AEPreviewActivity extends BaseActivity implements OnUserEarnedRewardListener {
    /**
     * Intent extra keys shared by launch and onCreate.
     */
    public static final String EXTRA_TEMPLATE = "ae_template", EXTRA_MEDIAS = "ae_medias", EXTRA_PROJECT_PATH = "ae_project_path";
    /**
     * Request codes of the two music pickers, matched in onActivityResult.
     */
    public static final int REQUEST_LOCAL_MUSIC = 610, REQUEST_ONLINE_MUSIC = 611;

    /** When set, a successful export returns at once, without the interstitial. */
    public static boolean skipExportAd = false;
    /** When set, a rewarded ad that fails to show leaves the watermark choice as it is. */
    public static boolean keepWatermarkOnAdFailure = false;

    /** The watermark choice of this export: watermark is true while the video carries it. */
    public static class ExportOptions {
        public boolean watermark = true;
    }

    /** The preview's player as the template sees it. */
    public class Preview {
        public int itemsPerPage;

        /** Shapes the player to the template; without keepPlaying the playback stops first. */
        public void applyFragment(boolean keepPlaying, AEFragmentInfo info) {
            if (!keepPlaying) {
                pausePlayback();
            }
            player.setPreviewAspectRatio(info.getWidth() / (float) info.getHeight());
        }

        public View getPreviewView() {
            return player;
        }

        public void setItemsPerPage(int count) {
            itemsPerPage = count;
        }
    }

    public AETemplateInfo templateInfo;
    public ArrayList medias;
    public String projectPath;

    public FirebaseAnalytics firebaseAnalytics;
    public RewardedInterstitialAd rewardedAd;
    /** The app's export configuration (the one VideoExporter reads). */
    public ExportConfiguration exportConfig;
    public ExportOptions exportOptions = new ExportOptions();
    /** The watermark shown on the preview while the export will carry it. */
    public View watermarkView;

    public final List<AEMediaInfo> mediaInfos = new ArrayList<>();
    /** Media for the ReplaceableVideoOrPic layers, taken from unassignedMedia on load. */
    public final List<AEMediaInfo> assignedMedia = new ArrayList<>();
    public final List<AEMediaInfo> unassignedMedia = new ArrayList<>();
    public boolean multiPage;
    public AEFragmentInfo fragmentInfo;
    public final List<AEFragmentInfo> extraPages = new ArrayList<>();
    public Preview preview = new Preview();
    public View previewContainer;
    public PreviewListAdapter mediaAdapter;
    /** Index of the medium whose thumbnail is being made. */
    public int snapshotIndex = -1;

    public View loadingView;
    public SeekBar seekBar;
    public TextView durationText;
    public boolean clickLocked;
    public VirtualVideoView player;
    public ImageView playIcon;
    public VirtualVideo virtualVideo;
    public boolean busy;
    public boolean changed;

    public int musicFactor = 50;
    public TextView factorText;
    public Music music;
    public TextView changeMusicButton;
    public TextView changeMusicText;
    public TextView onlineMusicText;
    /** The music the user picked, or null for the template's own. */
    public String selectedMusic;
    public VideoExporter exporter;

    public static void launch(Context context, AETemplateInfo info, ArrayList medias, String projectPath, int requestCode) {
        // context must be an Activity, since the result comes back through startActivityForResult.
        Intent intent = new Intent(context, AEPreviewActivity.class);
        // The template travels as JSON and is read back with Gson in onCreate, so both sides use
        // the same mapping.
        intent.putExtra(EXTRA_TEMPLATE, new Gson().toJson(info));
        if (medias != null) {
            intent.putParcelableArrayListExtra(EXTRA_MEDIAS, medias);
        }
        intent.putExtra(EXTRA_PROJECT_PATH, projectPath);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_preview);
        templateInfo = new Gson().fromJson(getIntent().getStringExtra(EXTRA_TEMPLATE), AETemplateInfo.class);
        medias = getIntent().getParcelableArrayListExtra(EXTRA_MEDIAS);
        projectPath = getIntent().getStringExtra(EXTRA_PROJECT_PATH);
        exportConfig = AppManager.getConfigStore().exportConfiguration;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        ((TextView) findViewById(R.id.tvTitle)).setText(templateInfo.getTitle());
        findViewById(R.id.btnBack).setOnClickListener(new AEPreviewBackClickListener(this));
        findViewById(R.id.btnExport).setOnClickListener(new AEPreviewExportClickListener(this));
        previewContainer = findViewById(R.id.previewContainer);
        player = findViewById(R.id.epvPreview);
        playIcon = findViewById(R.id.ivPlayState);
        watermarkView = findViewById(R.id.tvWatermark);
        loadingView = findViewById(R.id.loadingView);
        seekBar = findViewById(R.id.sbPreview);
        durationText = findViewById(R.id.tvDuration);
        changeMusicButton = findViewById(R.id.tvMusic);
        factorText = findViewById(R.id.tvFactor);
        SeekBar factorBar = findViewById(R.id.sbFactor);

        PlayPauseClickListener playPause = new PlayPauseClickListener(this, player);
        playIcon.setOnClickListener(playPause);
        player.setOnClickListener(playPause);
        loadingView.setOnTouchListener(new PreviewTouchListener(this));
        player.setOnPlaybackListener(new AEPreviewPlayerListener(this, player));
        changeMusicButton.setOnClickListener(new AEMusicDialogClickListener(this));
        factorBar.setProgress(musicFactor);
        factorText.setText(Integer.toString(musicFactor));
        factorBar.setOnSeekBarChangeListener(new MusicVolumeSeekListener(this));

        RecyclerView mediaList = findViewById(R.id.rvMedia);
        mediaList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mediaAdapter = new PreviewListAdapter(new AEPreviewCallback(this),
                (int) (64 * getResources().getDisplayMetrics().density));
        mediaList.setAdapter(mediaAdapter);

        if (medias != null) {
            for (Object item : medias) {
                // The picker hands back media objects or plain paths.
                MediaObject media = item instanceof MediaObject ? (MediaObject) item : new MediaObject(this, item.toString());
                boolean image = media.getMediaType() == MediaType.MEDIA_IMAGE_TYPE;
                unassignedMedia.add(new AEMediaInfo(media, image ? media.getMediaPath() : null));
            }
        }
        // slots is the template's media layer count. Paging starts only when there are more media
        // than slots, and a template without slots never pages.
        int slots = templateInfo.pictureCount + templateInfo.videoCount;
        multiPage = slots > 0 && unassignedMedia.size() > slots;
        // The template's music is set before loading, so the first preview already has it.
        resetMusic();

        RewardedInterstitialAd.load(this, Splash_activity.rewardedAdId, new AdRequest.Builder().build(),
                new AEPreviewRewardedAdCallback(this));

        // busy keeps the cover up and defers building. changed is set so that setBusy(false)
        // builds the first preview.
        setBusy(true);
        changed = true;
        try {
            AEFragmentUtils.load(new File(templateInfo.getLocalPath(), ca.TEMPLATE_DATA).getAbsolutePath(),
                    new AEPreviewLoadListener(this));
        } catch (InvalidArgumentException e) {
            // A template that cannot be read closes the screen with a message.
            showLoadError(this);
        }
    }

    /**
     * Puts the media into the replaceable layers of info, from offset on: ReplaceableVideoOrPic
     * layers take assigned media first, the other media layers take the unassigned ones. The
     * template's text layers keep their texts (textOffset would be the first custom text; none is
     * given here). Returns how many media one page takes.
     */
    public static int layoutPages(AEPreviewActivity a, int offset, int textOffset, List<AEMediaInfo> unassigned,
                                  List<AEMediaInfo> assigned, AEFragmentInfo info) {
        int count = 0;
        int assignedIndex = 0;
        int index = offset;
        for (AEFragmentInfo.LayerInfo layer : info.getLayers()) {
            // Only EDIT layers take media. Text placeholders are skipped, keep their texts and are
            // not counted.
            if (layer.getLayerType() != AEFragmentInfo.LayerType.EDIT || layer.getName().startsWith("ReplaceableText")) {
                continue;
            }
            count++;
            AEMediaInfo media = null;
            // assignedIndex starts at 0 on each call, so every page takes the assigned media from
            // the start. The unassigned media go on from offset, and a layer left empty still
            // counts.
            if (layer.getName().startsWith("ReplaceableVideoOrPic") && assignedIndex < assigned.size()) {
                media = assigned.get(assignedIndex++);
            } else if (index < unassigned.size()) {
                media = unassigned.get(index++);
            }
            if (media != null) {
                layer.setMediaObject(media.media);
                // mediaInfos collects every medium placed, across all pages, in layer order.
                a.mediaInfos.add(media);
            }
        }
        // Image paths in the template resolve against its download folder.
        info.setImagesFolder(a.templateInfo.getLocalPath());
        return count;
    }

    /** Fills a VirtualVideo with the template pages and the music (the preview's and the export's). */
    public static void applyVideo(AEPreviewActivity a, VirtualVideo video) {
        video.addAEFragment(a.fragmentInfo);
        float pageDuration = a.fragmentInfo.getDuration();
        for (int i = 0; i < a.extraPages.size(); i++) {
            // Extra page i + 1 starts i + 1 page lengths in. With 5 s pages, the first extra page
            // starts at 5 s and the second at 10 s, so every page is taken to last as long as the
            // first.
            video.addAEFragment(a.extraPages.get(i), pageDuration * (i + 1));
        }
        if (a.music != null) {
            try {
                // A failed add clears music, so later builds leave it out.
                video.addMusic(a.music);
            } catch (InvalidArgumentException e) {
                // Not a sound the engine can read: the video goes without it.
                a.music = null;
            }
        }
    }

    /** The export was cancelled: the preview stays, back at its start. */
    public static void finishPreview(AEPreviewActivity a) {
        a.player.seekTo(0f);
        updateProgress(a, 0);
    }

    public static void showLoadError(AEPreviewActivity a) {
        a.loadingView.setVisibility(View.GONE);
        a.showToastRes(R.string.preview_error);
        a.finish();
    }

    public static void updateProgress(AEPreviewActivity a, int ms) {
        a.seekBar.setProgress(ms);
        // The play icon is reset only at the start and only while the player is stopped.
        if (ms == 0 && !a.player.isPlaying()) {
            a.playIcon.setImageResource(R.drawable.ic_preview_play);
        }
    }

    /** Exports the template with the chosen media, music and watermark. */
    public static void startExport(AEPreviewActivity a) {
        // There is no export before the template has loaded.
        if (a.fragmentInfo == null) {
            return;
        }
        a.pausePlayback();
        a.exporter = new VideoExporter(a, new AEPreviewCallback2(a));
        // The aspect comes from the template size (1080x1920 gives 0.5625), with black behind.
        a.exporter.exportWithBackground(a.fragmentInfo.getWidth() / (float) a.fragmentInfo.getHeight(), true, Color.BLACK);
    }

    /** The rewarded ad was closed: the next one is loaded and the watermark mark follows the choice. */
    public static void onRewardedAdClosed(AEPreviewActivity a) {
        // The closed ad is dropped and the next one is loaded at once.
        a.rewardedAd = null;
        RewardedInterstitialAd.load(a, Splash_activity.rewardedAdId, new AdRequest.Builder().build(),
                new AEPreviewRewardedAdCallback(a));
        // The preview's mark follows the choice: the reward clears it, and otherwise it stays.
        a.watermarkView.setVisibility(a.exportOptions.watermark ? View.VISIBLE : View.GONE);
    }

    /** Runs just before the rewarded ad shows. */
    public void beforeRewardedAd() {
        pausePlayback();
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // The reward is an export without the watermark.
        exportOptions.watermark = false;
    }

    /** Offers the rewarded ad that removes the watermark, or the export with it. */
    public void exportWithWatermark(boolean proceed) {
        pausePlayback();
        new AlertDialog.Builder(this)
                .setTitle(R.string.ae_preview_watermark_title)
                .setMessage(R.string.ae_preview_watermark_message)
                .setPositiveButton(R.string.ae_preview_watch_video, new WatchVideoAdDialogListener(this, proceed))
                .setNegativeButton(R.string.ae_preview_save_watermark, new SaveAdDialogListener(this))
                .show();
    }

    public void pausePlayback() {
        player.pause();
        playIcon.setImageResource(R.drawable.ic_preview_play);
    }

    /** While busy the loading cover stays; when it ends, pending changes are built into the preview. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        if (busy) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (changed) {
            buildPreview();
        }
    }

    /** Marks the project changed; a change is built into the preview unless a step is running. */
    public void markChanged(boolean changed) {
        this.changed = changed;
        if (changed && !busy) {
            buildPreview();
        }
    }

    public void buildPreview() {
        if (fragmentInfo == null) {
            return;
        }
        // changed is cleared before building, so a later markChanged(true) builds again.
        changed = false;
        loadingView.setVisibility(View.VISIBLE);
        if (virtualVideo == null) {
            virtualVideo = new VirtualVideo();
        } else {
            // An existing project is reused: the player and the project are reset before the pages
            // are added again.
            player.reset();
            virtualVideo.reset();
        }
        applyVideo(this, virtualVideo);
        virtualVideo.build(player);
        // Thumbnails start here only when none is running. A running one carries on the chain
        // through onSnapshotDone.
        if (snapshotIndex < 0) {
            onSnapshotDone(true);
        }
    }

    /**
     * After the thumbnail at snapshotIndex (or none, snapshotIndex = -1): with next set, starts the
     * next one missing.
     */
    public void onSnapshotDone(boolean next) {
        // The search resumes after the last index, or at 0 when none ran. -1 marks that no
        // thumbnail is being made.
        int start = snapshotIndex + 1;
        snapshotIndex = -1;
        if (!next) {
            return;
        }
        for (int i = start; i < mediaAdapter.items.size(); i++) {
            AEMediaInfo info = mediaAdapter.items.get(i);
            // Media that already have a thumbnail, or have no media object, are skipped. Only one
            // task runs at a time.
            if (info.thumbPath == null && info.media != null) {
                snapshotIndex = i;
                ThreadPoolUtils.execute(new SnapshotTask(this, info.media, info));
                return;
            }
        }
    }

    /** Back to the template's own music: the first audio file in its folder, if it has one. */
    public void resetMusic() {
        music = null;
        // listFiles returns null for a missing or unreadable folder. Its order is not fixed, so
        // "first" means first listed.
        File[] files = new File(templateInfo.getLocalPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Names are lowercased, so .MP3 matches too.
                if (name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".m4a") || name.endsWith(".wav")) {
                    setMusic(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    public void setMusic(String path) {
        music = VirtualVideo.createMusic(path);
        // The current volume factor carries over to the new music.
        music.setMixFactor(musicFactor);
    }

    public static void openLocalMusic(AEPreviewActivity a) {
        a.pausePlayback();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        a.startActivityForResult(intent, REQUEST_LOCAL_MUSIC);
    }

    public static void openOnlineMusic(AEPreviewActivity a) {
        a.pausePlayback();
        a.startActivityForResult(new Intent(a, Music_online_act.class), REQUEST_ONLINE_MUSIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ONLINE_MUSIC && resultCode == RESULT_OK && data != null) {
            // The online music picker hands back the chosen song, already downloaded.
            AudioMusicInfo song = data.getParcelableExtra("musicinfo.....");
            if (song != null) {
                selectedMusic = song.path;
                setMusic(selectedMusic);
                changeMusicButton.setText(song.title);
                markChanged(true);
            }
        } else if (requestCode == REQUEST_LOCAL_MUSIC
                && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // file URIs are used as they are. Any other URI is copied to a file first.
            if ("file".equals(uri.getScheme())) {
                selectedMusic = uri.getPath();
            } else {
                // The engine reads files: a picked document is copied to the temp folder first.
                selectedMusic = AppPrefs.getTempPath("Temp_music_", "mp3");
                try (InputStream in = getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(selectedMusic)) {
                    byte[] buffer = new byte[8192];
                    // A null stream copies nothing. The loop stops at end of stream, when read
                    // returns -1.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    // After a failed copy the previous music stays and nothing is marked changed.
                    selectedMusic = null;
                    return;
                }
            }
            setMusic(selectedMusic);
            // The button shows the URI's last path segment as the title.
            changeMusicButton.setText(uri.getLastPathSegment());
            markChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        // The player is cleaned up before the project it plays is released.
        player.cleanUp();
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
        super.onDestroy();
    }
}
