/*
 * Shows one music page per tab and returns the song picked. A tab change in the radio group maps
 * the checked id to its index in TABS and calls showPanel, which checks the matching button first
 * if needed and builds a new fragment for the page. The native ad is requested in onCreate, and
 * showPanel adds a banner once if that ad has not loaded by then. useMusic ends the screen with
 * RESULT_OK and the picked track's path, title and duration.
 */
package com.dordavia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.CloudAuthorizationInfo;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.valnotec.master.R;

import java.io.File;

import app.collage.MusicFragment;
import app.collage.MusicListFragment;
import app.collage.MusicListPresenter;
import app.collage.MusicPagerFragment;
import app.collage.MusicPanel2;
import app.editor.AppManager;
import app.editor.CloudLinkSpan;
import app.editor.MoreMusicAdListener;
import app.editor.MoreMusicAdListener2;
import app.editor.MoreMusicRunnable;
import app.editor.db.MusicDatabase;
import app.editor.media.CollageUtils;
import app.editor.model.DownloadTask;
import app.editor.model.MusicSource;
import app.editor.utils.AppPrefs;

/**
 * "More music": the songs on the device (local music and local video), online, downloaded, recent
 * and in the app's music folder, one page per tab. A song picked goes back as "musicinfo....."
 * (AudioMusicInfo, the whole song). A native ad shows above the pages, a banner when it fails.
 */
public class MoreMusicActivity extends BaseActivity {
    /**
     * Order matters: a tab's index here is the index showPanel takes, so local is 0 and the music
     * folder tab is 4.
     */
    public static final int[] TABS = {R.id.rbMoreLocal, R.id.rbMoreOnline, R.id.rbMoreDownloaded, R.id.rbMoreRecent,
            R.id.rbMoreMine};

    public NativeAd nativeAd;
    public View adLayout;
    public NativeAdLayout nativeAdLayout;
    public int defaultTab = 0;
    public RadioGroup tabGroup;
    /**
     * Null until the first page is shown; loadMusic uses this to show the default page only once.
     */
    public Fragment panel;
    /**
     * Created at most once, on the first showPanel call made while the native ad is not loaded.
     */
    public AdView banner;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MoreMusicActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_music);
        // The music database is set up before any page fragment is created.
        MusicDatabase.getInstance().init(this);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleText(R.string.music_more);
        // A missing uiConfiguration or missing authorization info both give null, which hides the
        // credit line.
        CloudAuthorizationInfo info = AppManager.getConfigStore().uiConfiguration == null ? null
                : AppManager.getConfigStore().uiConfiguration.cloudAuthorizationInfo;
        TextView authorization = findViewById(R.id.tvMoreMusicAuthorization);
        if (info != null) {
            // The credit line links to the music library's home page.
            SpannableString text = new SpannableString(getString(R.string.music_authorization, info.homeTitle));
            // The span covers the whole text, and LinkMovementMethod below is needed for the
            // TextView to pass taps to it.
            text.setSpan(new CloudLinkSpan(this, info), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            authorization.setText(text);
            authorization.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            authorization.setVisibility(View.GONE);
        }
        tabGroup = findViewById(R.id.rgMoreMusic);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not in TABS, such as -1 after a cleared check, matches nothing and shows
                // no page.
                for (int i = 0; i < TABS.length; i++) {
                    if (TABS[i] == checkedId) {
                        showPanel(i);
                    }
                }
            }
        });
        adLayout = findViewById(R.id.llMoreMusicAd);
        nativeAdLayout = findViewById(R.id.nativeAdMoreMusic);
        nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId);
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new MoreMusicAdListener(this)).build());
        // Posting runs the runnable after the view's pending work on the main thread rather than
        // during onCreate.
        tabGroup.post(new MoreMusicRunnable(this));
    }

    /** Shows the first page once the screen is up. */
    public static void loadMusic(MoreMusicActivity activity) {
        // Skips the default page if one was already shown, for example after a tab was tapped
        // first.
        if (activity.panel == null) {
            activity.showPanel(activity.defaultTab);
        }
    }

    /**
     * Shows the page of tab index; while the native ad has not loaded, a banner takes its place.
     */
    public void showPanel(int index) {
        // Runs on every showPanel call but builds the banner only once; after that banner is
        // non-null and the check fails.
        if (banner == null && !nativeAd.isAdLoaded()) {
            banner = new AdView(this);
            banner.setAdSize(AdSize.BANNER);
            banner.setAdUnitId(Splash_activity.bannerAdId);
            banner.setAdListener(new MoreMusicAdListener2(this));
            ((FrameLayout) adLayout).addView(banner);
            banner.loadAd(new AdRequest.Builder().build());
        }
        // Checking the button fires the group listener, which calls showPanel with the same index;
        // that second call finds the ids equal and builds the page. Returning here stops the page
        // from being built twice. For example, loadMusic with defaultTab 0 and nothing checked
        // checks the local button, and the listener then shows MusicPagerFragment.
        if (tabGroup.getCheckedRadioButtonId() != TABS[index]) {
            tabGroup.check(TABS[index]);
            return;
        }
        if (index == 0) {
            panel = new MusicPagerFragment();
        } else if (index == 1) {
            panel = new MusicListFragment();
        } else if (index == 2) {
            panel = new MusicListPresenter();
        } else if (index == 3) {
            panel = new MusicPanel2();
        } else {
            MusicFragment mine = new MusicFragment();
            mine.musicSource = new MusicSource();
            // listFiles returns null when the path is not a readable directory; the loop condition
            // then turns that into an empty list.
            File[] files = new File(AppPrefs.musicPath).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                // Only plain files that are not hidden become tracks; subfolders are skipped and
                // no file type is filtered.
                if (files[i].isFile() && !files[i].isHidden()) {
                    DownloadTask task = new DownloadTask();
                    task.path = files[i].getAbsolutePath();
                    task.title = files[i].getName();
                    mine.musicSource.tasks.add(task);
                }
            }
            panel = mine;
        }
        replaceFragment(R.id.flMoreMusicPanel, panel);
    }

    /** The picked song goes back to the music panel. */
    public void useMusic(DownloadTask track) {
        // A positive stored duration is used as is; otherwise the file is probed with getMediaInfo
        // and the result goes through secondsToMs.
        int duration = track.duration > 0 ? (int) track.duration
                : CollageUtils.secondsToMs(VirtualVideo.getMediaInfo(track.path, null));
        // The caller must read the result under this exact key, "musicinfo.....".
        Intent data = new Intent().putExtra("musicinfo.....", new AudioMusicInfo(track.path, track.title, 0, duration, duration));
        setResult(RESULT_OK, data);
        finish();
    }
}
