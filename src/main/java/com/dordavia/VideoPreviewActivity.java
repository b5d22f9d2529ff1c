/*
 * Plays a finished video on a preview screen. Tapping toggles playback, and a seek bar is kept in
 * step by a runnable that reposts itself; the position is saved and restored across the activity
 * lifecycle. onCreate takes either a VIEW intent URI or an action_path extra, and only the path
 * form enables publishing (copying into an app storage folder), sharing and media-scanner
 * registration. Playback changes go through startPlayback, pausePlayback and seekToPosition, which
 * share the paused and playbackCompleted flags and remove any pending progress runnable before
 * changing state. The screen also loads a native ad when a network is available, logs analytics
 * events and may show a one-time rating dialog.
 */
package com.dordavia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.valnotec.master.AppImpl;
import com.valnotec.master.AppOpenManager;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import app.editor.VideoPreviewDismissClickListener;
import app.editor.ShareClickListener;
import app.editor.RatingSubmitListener;
import app.editor.VideoPreviewPressListener;
import app.editor.VideoPreviewPressListener2;
import app.editor.VideoPreviewPressListener3;
import app.editor.PreviewAdListener;
import app.editor.VideoPreviewAdListener;
import app.video.ui.creation.NativeAdLoadedListener;
import app.editor.AppManager;
import app.editor.media.TimeFormat;
import app.video.ui.creation.VideoListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that hosts the preview player; its public fields are views and state shared by the
 * lifecycle callbacks, the listeners built in onCreate, and the listener classes that receive this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class VideoPreviewActivity extends BaseActivity {

    public PreviewFrameLayout previewLayout;
    public VideoView videoView;
    public TextView currentPositionText;
    public TextView durationText;
    public SeekBar seekBar;
    public ImageView playerStateIcon;
    public TextView publishButton;
    public ImageView rightButton;
    public String actionPath;
    public ImageView instagramShareButton;
    public ImageView whatsappShareButton;
    public ImageView facebookShareButton;
    public ImageView moreShareButton;
    /**
     * Set by the completion listener and cleared by startPlayback; while true, the progress
     * runnable stops rescheduling itself.
     */
    public boolean playbackCompleted;
    /**
     * Routes taps on the preview area to clickView, which toggles between play and pause.
     */
    public View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickView(view);
        }
    };

    /**
     * Polls the player every 100 ms and mirrors the position on the seek bar and the time label.
     * It keeps itself alive by reposting, so only one chain should be pending; every caller that
     * starts it first removes earlier posts.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!playbackCompleted) {
                int progress = videoView.getCurrentPosition();

                // Reposting here means the chain runs until playbackCompleted is set or a caller
                // removes the callback.
                videoView.postDelayed(this, 100);
                seekBar.setProgress(progress);
                currentPositionText.setText(formatTime(progress));
            }
        }
    };
    /**
     * Pauses playback while the thumb is dragged and resumes it afterwards only if it was playing
     * when the drag began.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Records the play state at drag start; it is overwritten on every onStartTrackingTouch,
        // so each drag judges only its own start.
        public boolean wasPlaying;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (wasPlaying) {
                // startPlayback also reposts the progress runnable that onProgressChanged removed
                // during the drag.
                startPlayback();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoView.isPlaying()) {
                pausePlayback();
                wasPlaying = true;
            } else {
                wasPlaying = false;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek. The runnable's own setProgress calls also arrive here with
            // fromUser false, and seeking on them would make the player jump to the polled
            // position.
            if (fromUser) {
                currentPositionText.setText(TimeFormat.format(progress,
                        false, true));
                // Removing the runnable stops it from overwriting the thumb with the old position
                // while the seek is in progress.
                videoView.removeCallbacks(progressUpdater);
                videoView.seekTo(progress);
            }
        }
    };

    public String   registrationStatus;
    public File videoFile;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public FrameLayout adFrame;
    public RelativeLayout adContainer;
    /**
     * Position in milliseconds captured in onPause; -1 means nothing to restore, and onResume
     * treats 0 the same way.
     */
    public int savedPosition = -1;
    public int sequenceIndex = 0;

    /**
     * While true, startPlayback does nothing. It is set in onPause and cleared in onResume.
     */
    public boolean paused = false;

    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Private preference file whose "rating" count suppresses the rating dialog once it reaches 2.
     */
    public SharedPreferences ratingPrefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Returns true when the package manager knows the given package name; a NameNotFoundException
     * from getApplicationInfo yields false.
     */
    public static boolean isAppInstalled(VideoPreviewActivity videoPreviewActivity, String str) {
        try {
            videoPreviewActivity.getPackageManager().getApplicationInfo(str, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates the parent folders and an empty destination, copies the source into it, then asks
     * the media scanner to index the copy. An IOException from creating the file or opening the
     * source reaches the caller, but failures during the transfer are printed and swallowed.
     */
    public static void copyFile(File file, File file2, Context context) throws IOException {
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileInputStream fileInputStream = new FileInputStream(file);
        FileChannel channel = fileInputStream.getChannel();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            try {
                // Transfers from position 0 up to the source length in one call; an empty source
                // produces an empty copy.
                fileOutputStream.getChannel().transferFrom(channel, 0, file.length());
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file2));
                context.sendBroadcast(intent);
                // The channels are closed only on the success path inside this try.
                if (channel != null) {
                    channel.close();
                }
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the folder that published videos are copied into. The same result is used to test
     * whether a video is already published and as the copy target, so the two checks agree.
     */
    public static String getPublishDirectory(Context context) {
        String empty_path;
        // The app-specific external directory is used only when storage is mounted and that
        // directory exists.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File empath = context.getExternalFilesDir("/");
            if (empath != null && empath.isDirectory()) {
                empty_path = empath.getPath();
                return empty_path;
            }
        }
        // Used when external storage is not mounted or the app directory is unavailable: a "ve"
        // folder under the external storage root.
        empty_path = new File(Environment.getExternalStorageDirectory(), "ve").getPath();
        return empty_path;
    }

    /**
     * Chooses from the current player state, so a tap during playback pauses and any other tap
     * starts.
     */
    @Override
    public void clickView(View view) {
        if (videoView.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }

    }
    /**
     * Pauses first so the video does not keep playing behind an interstitial, then clears both
     * app-open flags that onCreate set.
     */
    @Override
    public void onBackPressed() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                pausePlayback();
            }
        }
        AppOpenManager.adPauseOverride = false;
        AppOpenManager.skipAdOnStart= false;

        // When interstitials are enabled, leaving is handed to AppManager with request code 102,
        // and super.onBackPressed is not called here.
        if (Splash_activity.interstitialEnabled){
            AppManager.showInterstitial(VideoPreviewActivity.this, 102);
        }
        else{
            super.onBackPressed();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both app-open flags stay set for the life of this screen and are cleared only in
        // onBackPressed.
        AppOpenManager.adPauseOverride = true;
        AppOpenManager.skipAdOnStart = true;
        title = getString(R.string.priview_title);
        setContentView(R.layout.activity_video_prieview);
        Intent launcherIntent = getIntent();
        Uri videoUri = null;
        // A VIEW intent supplies a URI and leaves actionPath null. The file-based steps below run
        // only when the action_path extra is present.
        if (Intent.ACTION_VIEW.equals(launcherIntent.getAction())) {
            videoUri = launcherIntent.getData();
        } else {
            actionPath = launcherIntent
                    .getStringExtra("action_path");

        }
        previewLayout = findViewById(R.id.rlPreview);
        rightButton=findViewById(R.id.btnRight);
        currentPositionText=findViewById(R.id.tvEditorCurrentPos);
        durationText=findViewById(R.id.tvEditorDuration);
        seekBar=findViewById(R.id.sbEditor);
        playerStateIcon=findViewById(R.id.ivPlayerState);
        publishButton=findViewById(R.id.publist);
        // The publish button's visibility changes only when the source file exists. It is hidden
        // when a file with the same name is already in the publish folder.
        if (actionPath != null) {
            videoFile = new File(actionPath);

            File videoFile2 = new File(getPublishDirectory(this) + "/" + new File(actionPath).getName());
            if (videoFile.exists()) {
                if (videoFile2.exists()) {
                    publishButton.setVisibility(View.GONE);
                } else {
                    publishButton.setVisibility(View.VISIBLE);
                }
            }
        }


        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VideoPreviewActivity.this);
                // The preference defaults to an empty string, which falls through to the
                // registration branch below.
                registrationStatus =sharedPreferences.getString("isRegistration", "");

                // There are three outcomes: "OnlyRegistration" sends the user to login, "yes"
                // publishes, and any other value, including a missing one, sends them to
                // registration.
                if (registrationStatus.equals("OnlyRegistration")) {
                    Toast.makeText(VideoPreviewActivity.this, "Please first Login...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(VideoPreviewActivity.this, LoginActivity.class));
                } else {
                    if (registrationStatus.equals("yes")) {
                        if (videoFile != null && videoFile.exists()) {
                            File videoFile2 = new File(getPublishDirectory(VideoPreviewActivity.this) + "/" + new File(actionPath).getName());
                            // The already-published test is by file name only, so a different
                            // video with the same name counts as published.
                            if (!videoFile2.exists()) {

                                File videoFile3 = videoFile;
                                try {
                                    // The success toast appears whenever copyFile returns,
                                    // including when it swallowed a transfer error.
                                    copyFile(videoFile3, new File(getPublishDirectory(VideoPreviewActivity.this) + "/" + videoFile3.getName()), VideoPreviewActivity.this);
                                    Toast.makeText(VideoPreviewActivity.this, "Video Publish Successfully.", Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(VideoPreviewActivity.this, "Video already published..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(VideoPreviewActivity.this, "Please first Registration...", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(VideoPreviewActivity.this, RegistrationActivity.class));
                    }
                }
            }

        });

        videoView = findViewById(R.id.vvPriview);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed runs first. Then the activity that AppManager records as current
                // is finished, unless it is the main screen.
                onBackPressed();
                Activity currentActivity = AppManager.currentActivity;
                if (currentActivity != null && !(currentActivity instanceof Main_activity)) {
                    currentActivity.finish();
                }
            }
        });

        whatsappShareButton=findViewById(R.id.whasappshare);
        instagramShareButton=findViewById(R.id.inmstagram);
        facebookShareButton=findViewById(R.id.facebookshare);
        moreShareButton=findViewById(R.id.moreshare);
        adContainer = findViewById(R.id.add_lay);
        adFrame = findViewById(R.id.frame);
        NetworkInfo activeNetworkInfo = null;
        try {
            activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The native ad is requested only while a network is active or connecting; otherwise the
        // ad container keeps the visibility set in its layout.
        if (activeNetworkInfo != null  && activeNetworkInfo.isConnectedOrConnecting()) {
            adContainer.setVisibility(View.VISIBLE);
            nativeAdLayout = findViewById(R.id.nativeAd);
            // Load results go to VideoPreviewAdListener, which receives this activity.
            nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId);
            VideoPreviewAdListener adListener = new VideoPreviewAdListener(this);
            NativeAdBase facebookNativeAd = this.nativeAd;
            facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(adListener).build());
        }

        // VideoListAdapter.playing separates opening an existing video from arriving just after
        // creating one. Only the latter logs a success event, shows the toast and registers the
        // file with the media scanner. AppImpl.debugEnabled picks which of the two event-name sets
        // is logged.
        if (!VideoListAdapter.playing) {
            Bundle bundle2;
            if (AppImpl.debugEnabled) {
                this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                bundle2 = new Bundle();
                this.firebaseAnalytics.logEvent("video_maker_VIDEOCREATING_SUCCSEFULLY", bundle2);
            } else {
                this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                bundle2 = new Bundle();
                this.firebaseAnalytics.logEvent("VM_EDIT_VIDEOCREATING_SUCCSEFULLY", bundle2);
            }

            Toast.makeText(this, "Video Create sucessfully", Toast.LENGTH_SHORT).show();
            if (this.actionPath != null) {
                File file = new File(this.actionPath);
                DocumentFile documentFile = null;
                // On API 19 and below the file is wrapped directly. Newer versions try to reach it
                // through the storage access tree stored in preferences.
                if (Build.VERSION.SDK_INT <= 19) {
                    documentFile = DocumentFile.fromFile(file);
                } else {
                    // Collect the roots of secondary (removable) storage volumes
                    ArrayList<String> arrayList = new ArrayList();
                    // Each app directory other than the primary one is cut before "/Android/data"
                    // to get its volume root. For example,
                    // "/storage/ABCD-1234/Android/data/pkg/files/external" gives
                    // "/storage/ABCD-1234".
                    for (File file2 : getExternalFilesDirs("external")) {
                        if (!(file2 == null || file2.equals(getExternalFilesDir("external")))) {
                            String path = file2.getAbsolutePath();
                            int innerIndex = path.lastIndexOf("/Android/data");
                            if (innerIndex >= 0) {
                                String rootPath = file2.getAbsolutePath().substring(0, innerIndex);
                                try {
                                    rootPath = new File(rootPath).getCanonicalPath();
                                } catch (IOException ignored) {
                                }
                                arrayList.add(rootPath);
                            }
                        }
                    }
                    // When no secondary volume is found, a fixed card path becomes the only
                    // candidate root.
                    if (arrayList.isEmpty()) {
                        arrayList.add("/storage/sdcard1");
                    }
                    String[] toArray = arrayList.toArray(new String[0]);
                    int i = 0;
                    String rootPathFinal = null;
                    try {
                        // The first root that prefixes the file's canonical path wins. If none
                        // matches, rootPathFinal stays null and the plain file wrapper is used
                        // further down.
                        for (i = 0; i < toArray.length; i++) {
                            if (file.getCanonicalPath().startsWith(toArray[i])) {
                                rootPathFinal = toArray[i];
                                break;
                            }
                        }
                    } catch (IOException ignored) {
                    }

                    String str2 = "";
                    // i is reused as a flag: 1 means there is no relative path to walk, and 0
                    // means str2 holds the path below the root.
                    i = 1;

                    if (rootPathFinal != null) {
                        boolean canonicalResolved = true;
                        try {
                            str2 = file.getCanonicalPath();
                            if (!rootPathFinal.equals(str2)) {
                                // Drops the root and its separator. For example, root "/storage/X"
                                // and file "/storage/X/Movies/a.mp4" leave "Movies/a.mp4".
                                str2 = str2.substring(rootPathFinal.length() + 1);
                                i = 0;
                            }
                        } catch (IOException ignored) {
                            canonicalResolved = false;
                        } catch (Exception ignored) {
                        }

                        if (canonicalResolved) {
                            // Walk the granted tree URI down to the file, creating missing parts
                            String string = PreferenceManager.getDefaultSharedPreferences(this).getString("URI", null);
                            Uri parse = string != null ? Uri.parse(string) : null;
                            if (parse != null) {
                                documentFile = DocumentFile.fromTreeUri(this, parse);
                                if (i == 0) {
                                    // For "Movies/a.mp4" the walk finds or creates the directory
                                    // "Movies", then finds or creates "a.mp4". Only the last
                                    // segment is created as a file, with the "image" MIME type.
                                    String[] split = str2.split("\\/");
                                    for (i = 0; i < split.length; i++) {
                                        DocumentFile child = documentFile.findFile(split[i]);
                                        if (child == null) {
                                            if (i < split.length - 1) {
                                                child = documentFile.createDirectory(split[i]);
                                            } else {
                                                child = documentFile.createFile("image", split[i]);
                                            }
                                        }
                                        documentFile = child;
                                    }
                                }
                            }
                        }
                    }
                }
                // Any path that left documentFile null ends with a plain file wrapper, so a URI is
                // always broadcast.
                if (documentFile == null) {
                    documentFile = DocumentFile.fromFile(new File(this.actionPath));
                }
                Uri fileUri = documentFile.getUri();
                // Asks the media scanner to index the saved video, using whichever URI was
                // resolved above.
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));

            }
            
        } else if (AppImpl.debugEnabled) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle2 = new Bundle();
            this.firebaseAnalytics.logEvent("video_maker_VIDEOPLAYER_ACTIVITY", bundle2);
        } else {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle2 = new Bundle();
            this.firebaseAnalytics.logEvent("VM_EDIT_VIDEOPLAYER_ACTIVITY", bundle2);
        }
        

        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each app-specific share button first checks that its target package is installed
                // and shows a toast if not. The intent is pinned to that package but still wrapped
                // in a chooser.
                if (!isAppInstalled(VideoPreviewActivity.this, "com.whatsapp"))
                    Toast.makeText(VideoPreviewActivity.this, "Not Found App", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/mp4");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_TEXT, "Download ValnoTec and Make your own video " + "https://ply.gl/com.valnotec.master");
                        intent.putExtra(Intent.EXTRA_SUBJECT, VideoPreviewActivity.this.getResources().getString(R.string.app_name));
                        // The video is exposed through the FileProvider whose authority is the
                        // package name plus ".fileprovider". Any failure while building or
                        // starting the intent is printed and ignored.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPreviewActivity.this, VideoPreviewActivity.this.getPackageName() + ".fileprovider", new File(actionPath)));
                        startActivity(Intent.createChooser(intent, "Share Using"));
                    } catch (Exception unused) {
                        unused.printStackTrace();
                    }
                }
            }
        });

        instagramShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAppInstalled(VideoPreviewActivity.this, "com.instagram.android"))
                    Toast.makeText(VideoPreviewActivity.this, "Not Found App", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/mp4");
                        intent.setPackage("com.instagram.android");
                        intent.putExtra(Intent.EXTRA_SUBJECT, VideoPreviewActivity.this.getResources().getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPreviewActivity.this, VideoPreviewActivity.this.getPackageName() + ".fileprovider", new File(actionPath)));
                        startActivity(Intent.createChooser(intent, "Share Using"));
                    } catch (Exception unused) {
                        unused.printStackTrace();
                    }
                }
            }
        });


        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the first package and, only if it is missing, the second, sending the same
                // intent to whichever is found.
                if (VideoPreviewActivity.isAppInstalled(VideoPreviewActivity.this, "com.facebook.katana")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/mp4");
                        intent.setPackage("com.facebook.katana");
                        intent.putExtra(Intent.EXTRA_SUBJECT, VideoPreviewActivity.this.getResources().getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPreviewActivity.this, VideoPreviewActivity.this.getPackageName() + ".fileprovider", new File(actionPath)));
                        startActivity(Intent.createChooser(intent, "Share Using"));
                    } catch (Exception unused) {
                        unused.printStackTrace();
                    }
                } else if (VideoPreviewActivity.isAppInstalled(VideoPreviewActivity.this, "com.facebook.lite")) {
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_SEND);
                        intent2.setType("video/mp4");
                        intent2.setPackage("com.facebook.lite");
                        intent2.putExtra(Intent.EXTRA_SUBJECT, VideoPreviewActivity.this.getResources().getString(R.string.app_name));
                        intent2.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPreviewActivity.this, VideoPreviewActivity.this.getPackageName() + ".fileprovider", new File(actionPath)));
                        startActivity(Intent.createChooser(intent2, "Share Using"));
                    } catch (Exception unused2) {
                        unused2.printStackTrace();
                    }
                } else {
                    Toast.makeText(VideoPreviewActivity.this, "Not Found App", Toast.LENGTH_SHORT).show();
                }
            }
        });


        moreShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Unlike the other buttons, no package is set, so the chooser offers every app
                    // that accepts video/mp4.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "Download ValnoTec and Make your own video " + "https://ply.gl/com.valnotec.master");
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_SUBJECT, VideoPreviewActivity.this.getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPreviewActivity.this, VideoPreviewActivity.this.getPackageName() + ".fileprovider", new File(actionPath)));
                    startActivity(Intent.createChooser(intent, "Share Using"));
                } catch (Exception unused3) {
                    unused3.printStackTrace();
                }

            }
        });


        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView)findViewById(R.id.tvTitle)).setText(title);

        // A tap anywhere on the preview area toggles playback.
        previewLayout.setClickable(true);
        previewLayout.setOnClickListener(clickListener);


        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // Placeholder range until onPrepared replaces it with the duration in milliseconds.
        seekBar.setMax(100);
        savedPosition = -1;
        // Runs once the video is ready: it rewinds to the start, shows the duration, sizes the
        // seek bar to it, matches the frame to the video's shape and starts playing.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (playerStateIcon.getVisibility() != View.VISIBLE) {
                    playerStateIcon.setVisibility(View.VISIBLE);
                }
                seekToPosition(0);
                currentPositionText.setText(formatTime(0));
                mediaPlayer.getDuration();
                durationText.setText(formatTime(mediaPlayer.getDuration()));
                seekBar.setMax(mediaPlayer.getDuration());

                int width = mediaPlayer.getVideoWidth();
                int height = mediaPlayer.getVideoHeight();
                if (previewLayout != null) {
                    // Uses width over height, so 1920 x 1080 gives about 1.78; when either
                    // dimension is 0, a 4:3 ratio is used.
                    if (width > 0 && height > 0) {
                        previewLayout.setAspectRatio(width * 1.0f
                                / height);
                    } else {
                        previewLayout.setAspectRatio(1.3333333333333333);
                    }
                }
                // Playback starts automatically unless the paused flag is set at this moment.
                startPlayback();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // On a playback error the user sees a message and the screen is left through the
                // normal back path; returning false reports the error as not handled.
                showToastRes(R.string.preview_error);
                onBackPressed();
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Marks completion so the progress runnable stops, rewinds to the start and shows
                // the play icon, leaving the player ready for another tap.
                playbackCompleted = true;
                seekToPosition(0);
                seekBar.setProgress(0);
                playerStateIcon.setImageResource(R.mipmap.ic_ee_play_normal);
                playerStateIcon.setVisibility(View.VISIBLE);

                currentPositionText.setText(TimeFormat.format(
                        0, false, true));

                videoView.removeCallbacks(progressUpdater);

            }
        });
        // Only one source is ever set, because onCreate fills either actionPath or videoUri, never
        // both.
        if (!TextUtils.isEmpty(actionPath)) {
            videoView.setVideoPath(actionPath);

        }
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
        }


        // The rating dialog is offered at most once per pending flag, which is cleared just before
        // showing it. It never appears when a listed video is being played.
        if (Splash_activity.rateDialogPending) {
            if (!VideoListAdapter.playing) {
                this.ratingPrefs = getApplicationContext().getSharedPreferences("rating_pref", Context.MODE_PRIVATE);
                Random rand = new Random();

                // nextInt(1) always returns 0, so whether the dialog shows depends only on the
                // stored "rating" count being below 2.
                int rand_int1 = rand.nextInt(1);
                // Returning here only ends onCreate, since the dialog is its last step.
                if ((rand_int1 != 0) || ratingPrefs.getInt("rating", 0) >= 2) {
                    return;
                }


                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.app_rate_new);
                // Width in pixels; for example, 1080 gives a 972-pixel dialog.
                double d = getResources().getDisplayMetrics().widthPixels;
                Double.isNaN(d);
                Double.isNaN(d);
                // The dialog is 90% of the screen width and wraps its content in height.
                dialog.getWindow().setLayout((int) (d * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView tvCancel = dialog.findViewById(R.id.tvCancel);
                TextView tvShare = dialog.findViewById(R.id.tvshare);
                TextView tvRate = dialog.findViewById(R.id.tvRate);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Cancel, share and rate each get a click handler that receives the dialog, plus a
                // separate touch listener.
                tvCancel.setOnClickListener(new VideoPreviewDismissClickListener(this,dialog));

                tvShare.setOnTouchListener(new VideoPreviewPressListener(this));
                tvCancel.setOnTouchListener(new VideoPreviewPressListener2(this));
                tvRate.setOnTouchListener(new VideoPreviewPressListener3(this));
                tvShare.setOnClickListener(new ShareClickListener(this,dialog));
                RatingBar ivRateUs = dialog.findViewById(R.id.iv_rate_us);
                tvRate.setOnClickListener(new RatingSubmitListener(this, ivRateUs, dialog));
                // The flag is cleared before showing, so later previews skip the dialog while it
                // stays false.
                Splash_activity.rateDialogPending = false;
                dialog.show();
            }

        }

    }


    @Override
    public void onDestroy() {
        // Stops and releases the player before the activity is torn down.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is saved before pausing. The paused flag then blocks startPlayback, so
            // a late onPrepared cannot restart the video while the activity is in the background.
            savedPosition = videoView.getCurrentPosition();
            paused = true;
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Only a positive saved position is restored, so a video paused at 0 is not restarted
        // here. savedPosition is reset to -1 so that a later resume does not seek again.
        if (savedPosition > 0 && videoView != null) {
            seekToPosition(savedPosition);
            savedPosition = -1;
            paused = false;
            startPlayback();

        }
    }

    /**
     * Formats milliseconds with the same TimeFormat options used for the position label during
     * seeking.
     */
    public String formatTime(int i) {
        return TimeFormat.format(i, false, true);
    }

    /**
     * Requests a native ad from the Google Mobile Ads loader with the alternate unit id.
     * NativeAdLoadedListener receives the target frame, and PreviewAdListener handles load events.
     */
    public final void loadAdInto(FrameLayout frameLayout) {
        new AdLoader.Builder(this, Splash_activity.nativeAdIdAlt).forNativeAd(new NativeAdLoadedListener(this, frameLayout)).withAdListener(new PreviewAdListener(this)).build().loadAd(new AdRequest.Builder().build());
    }


    /**
     * Does nothing when playback is already stopped; otherwise it shows the play icon and stops
     * the progress runnable.
     */
    public void pausePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playerStateIcon
                    .setImageResource(R.mipmap.ic_ee_play_normal);
            playerStateIcon.setVisibility(View.VISIBLE);
            videoView.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Does nothing while paused is set. Otherwise it clears the completion flag, starts the
     * player, fades out the pause icon, and restarts a single progress chain by removing any
     * pending post before posting.
     */
    public void startPlayback() {
        if (!paused) {
            playbackCompleted = false;
            videoView.start();
            playerStateIcon
                    .setImageResource(R.mipmap.ic_ee_pause_normal);

            playerStateIcon.setAnimation(AnimationUtils.loadAnimation(
                    getApplicationContext(), android.R.anim.fade_out));

            playerStateIcon.setVisibility(View.INVISIBLE);
            videoView.removeCallbacks(progressUpdater);
            videoView.post(progressUpdater);
        }
    }

    /**
     * Seeking cancels the progress runnable and does not restart it; a later startPlayback call
     * posts it again.
     */
    public void seekToPosition(int pos) {
        videoView.removeCallbacks(progressUpdater);
        videoView.seekTo(pos);
    }
}
