/*
 * Runs the launch screen: it logs startup events, seeds and reloads the content endpoint URLs from
 * shared preferences, starts a Firebase Remote Config fetch when online, requests an app list and
 * resolves a signature key, either from preferences or by running a SignatureTask on a drawable.
 * Storage permission gates the main flow. Once it is granted, the SDKs are initialised,
 * applyConfiguration builds and saves the editor's UI and export configurations, and
 * initTextWriter starts the animated caption and hooks AdHelper's completion to startHome. When
 * permission is missing, onRequestPermissionsResult, showPermissionDialog and onResume retry
 * through the system settings screen, using openedSettings and the two permission counters as
 * shared state. startHome opens Main_activity at most once per initTextWriter call, guarded by the
 * static splashFinished flag.
 */
package com.dordavia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sarnava.textwriter.TextWriter;
import com.alvaza.base.cache.HttpImageFetcher;
import com.alvaza.models.Watermark;
import com.dordavia.Data.AppList;
import com.dordavia.manager.ExportConfiguration;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.CloudAuthorizationInfo;
import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.valnotec.master.AppImpl;
import com.valnotec.master.AppOpenManager;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;
import com.valnotec.master.dialog.ConfigData;

import app.decoder.image.text.SignatureParams;
import app.decoder.image.text.SignatureTask;
import app.decoder.image.text.callback.SignatureCallback;
import app.editor.AppListCallback;
import app.editor.AppManager;
import app.editor.ConfigStore;
import app.editor.RemoteConfigListener;
import app.editor.SplashAnimationListener;
import app.editor.utils.AppPrefs;
import app.editor.utils.ConfigKeys;
import app.main.listeners.AdHelper;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Splash_activity extends AppCompatActivity implements SignatureCallback {
    /**
     * Public static identifiers that other classes can read; placementId is later overwritten in
     * onCreate with the value stored under "encrypt" in the "encyp" preferences.
     */
    public static String interstitialAdId = "_ca-app-pub-3940256099942544/1033173712",
            nativeAdId = "_ca-app-pub-3940256099942544/2247696110",
            appOpenAdId = "_ca-app-pub-3940256099942544/3419835294",
            rewardedAdId = "_ca-app-pub-3940256099942544/5354046379",
            nativeAdIdAlt = "_ca-app-pub-3940256099942544/2247696110",
            bannerAdId = "ca-app-pub-3940256099942544/6300978111",
            bannerAdIdAlt = "ca-app-pub-3940256099942544/6300978111",
            carouselPlacementId = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID",
            carouselPlacementId2 = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID",
            carouselPlacementId3 = "_CAROUSEL_IMG_SQUARE_APP_INSTALL#YOUR_PLACEMENT_ID",
            wideImagePlacementId = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID",
            placementId = "YOUR_PLACEMENT_ID",
    baseUrl = "http://203.0.113.10/";
    /**
     * These endpoint literals are only defaults: on the first launch onCreate writes them to
     * preferences, and on every launch it reads the fields back from preferences, so stored values
     * take over afterwards.
     */
    public static String extraValue = "",
            optionFlag = "no",
            videoUrl = "http://203.0.113.20:1481/videomaker/", tokenUrl = "http://203.0.113.20:1481/token/", categoryUrl = "http://203.0.113.20:1481/catlist/", searchUrl = "http://203.0.113.20:1481/videomaker/search/";
    /**
     * Static fields outlive this activity instance, so values set here persist across launches
     * within the same process.
     */
    public static int sharedCount, sharedIndex;
    public static float sharedScale;
    public static int screenHeight;
    public static boolean splashStarted;
    public static boolean dataLoaded;
    public static String signatureKey;
    public static List<AppList.DATum> appList = new ArrayList<>();
    public static int appRequestCode = 102;
    public static boolean splashFinished = false;
    public static boolean interstitialEnabled, rateDialogPending, isLoaded;
    /**
     * Counts storage permission refusals; onCreate resets it to 0 because it is static and would
     * otherwise carry over from an earlier splash.
     */
    public static int permissionDeniedCount = 0;
    public boolean actionPending;
    public APIInterface apiInterface;
    public AlertDialog permissionDialog;
    public ConfigData configData;
    public RelativeLayout mainLogo;
    public RelativeLayout firstLayout;
    public FirebaseAnalytics firebaseAnalytics;
    public TextWriter textWriter;
    public FirebaseRemoteConfig remoteConfig;
    public String watermarkPath = null;
    /**
     * Set to true when the user leaves for the system settings page, so onResume knows to re-check
     * permissions on return.
     */
    public boolean openedSettings = false;
    /**
     * Used below API 30 as a retry counter for rationale denials; from API 30 it is only read, as
     * an index into grantResults.
     */
    public int permissionRequestCount = 0;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_activity);
        // Resets the static counter for each new splash, since a static value would otherwise
        // survive a previous launch in the same process.
        permissionDeniedCount = 0;

        AppOpenManager.adPauseOverride = true;
        AppOpenManager.skipAdOnStart = true;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle2 = new Bundle();
        firebaseAnalytics.logEvent("video_maker_SPLASH_ACTIVITY", bundle2);
        this.watermarkPath = "asset://watermark2.png";
        this.mainLogo = findViewById(R.id.mainlogo);
        this.firstLayout = findViewById(R.id.firstlayout);
        splashStarted = true;
        // Stores the preference handles in static AppPrefs fields so that code outside this
        // activity can use them; the application context keeps them from holding on to this
        // activity.
        AppPrefs.videoUrlPrefs = getApplicationContext().getSharedPreferences("videourl", 0);
        AppPrefs.encryptPrefs = getApplicationContext().getSharedPreferences("encyp", 0);

        this.textWriter = findViewById(R.id.textWriter);
        // Screen height in pixels is kept in a static field for other screens to read.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        // Re-obtains the handle only when it is null, so that the getBoolean call below cannot run
        // on a missing preferences object.
        if (!(AppPrefs.videoUrlPrefs == null)) {
        } else {
            AppPrefs.videoUrlPrefs = getSharedPreferences("videourl", 0);
        }

        // "firsttime" is false only until this block commits it, so the default endpoint URLs are
        // written once per install; values stored later, for example by remote config, are then
        // kept.
        if (!AppPrefs.videoUrlPrefs.getBoolean("firsttime", false)) {
            if (!(AppPrefs.videoUrlPrefs == null)) {
            } else {
                AppPrefs.videoUrlPrefs = getSharedPreferences("videourl", 0);
            }

            // commit() writes the flag synchronously before the URLs are stored, so the block is
            // not repeated on the next launch.
            AppPrefs.prefsEditor = AppPrefs.videoUrlPrefs.edit();
            AppPrefs.prefsEditor.putBoolean("firsttime", true);
            AppPrefs.prefsEditor.commit();
            AppPrefs.storeViUrl(this, "vi_url", videoUrl);
            AppPrefs.storeVideoSearch(this, "video_search", searchUrl);
            AppPrefs.storeTokenUrl(this, "video_url_token", tokenUrl);
            AppPrefs.storeCatUrl(this, "video_url_cat", categoryUrl);
        }


        if (!(AppPrefs.encryptPrefs == null)) {
        } else {
            AppPrefs.encryptPrefs = getSharedPreferences("encyp", 0);
        }
        // If nothing has been stored, the default keeps placementId equal to its declared literal.
        placementId = AppPrefs.encryptPrefs.getString("encrypt", "YOUR_PLACEMENT_ID");
        // Reloads every endpoint from preferences, so the static fields reflect what is stored
        // rather than the compiled defaults.
        videoUrl = AppPrefs.loadViUrl(this, "vi_url");
        searchUrl = AppPrefs.loadVideoSearch(this, "video_search");
        tokenUrl = AppPrefs.loadTokenUrl(this, "video_url_token");
        categoryUrl = AppPrefs.loadCatUrl(this, "video_url_cat");

        // Remote Config is only started when a connection is present; offline launches keep the
        // stored endpoint values.
        if (HttpImageFetcher.isOnline(this)) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle3 = new Bundle();
            firebaseAnalytics.logEvent("video_maker_INIT_REMOTECONFIG", bundle3);

            this.remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
            // A minimum fetch interval of 0 seconds lets each launch fetch fresh values instead of
            // using Firebase's cached result.
            builder.setMinimumFetchIntervalInSeconds(0L);
            final FirebaseRemoteConfigSettings configSettings = builder.build();
            this.remoteConfig.setConfigSettingsAsync(configSettings);

            // The fetch is asynchronous; RemoteConfigListener receives the result, bound to this
            // activity's lifecycle.
            this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigListener(this));
        }

        // checkStoragePermissions either returns true or sends a permission request and returns
        // false; in the false case this setup runs later from onRequestPermissionsResult or
        // onResume.
        if (checkStoragePermissions()) {
            initTextWriter();
            if (!AppManager.sdkInitialized) {
                ((AppImpl) getApplication()).initSdks();
            }

            // checkStoragePermissions has already applied the configuration when it returned true,
            // so this call rebuilds and saves it a second time.
            applyConfiguration();

            // The animation listener is attached to the logo animation and receives this activity;
            // this only happens on the path where permission was already granted.
            Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
            this.mainLogo.startAnimation(loadAnimation);
            loadAnimation.setAnimationListener(new SplashAnimationListener(this));
        }
        // The card and layout animations run whether or not permission is granted, so the splash
        // keeps moving while the permission dialog is up.
        final ImageView cardImage = findViewById(R.id.card);
        Animation loadAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        cardImage.startAnimation(loadAnimation2);
        Animation loadAnimation3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink_rotate);
        this.firstLayout.startAnimation(loadAnimation3);
        loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // Chains a zoom-out onto the card as soon as its zoom-in ends.
            public void onAnimationEnd(Animation animation) {
                Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
                cardImage.startAnimation(loadAnimation);
            }
        });

        // The app list request is queued asynchronously with the "demo" argument; AppListCallback
        // handles the response using this activity.
        this.apiInterface = APIClient.getClient().create(APIInterface.class);

        this.apiInterface.doGetAppList("demo").enqueue(new AppListCallback(this));


        // A key saved under "Key" in the default preferences lets later launches skip the
        // image-based SignatureTask and use the stored value directly.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Splash_activity.this);
        String restoredText = prefs.getString("Key", "");
        if (restoredText.isEmpty()) {
            // Digest of the first signing certificate; the value is computed but not kept
            String sHA = "";
            try {
                // 64 is PackageManager.GET_SIGNATURES; the loop breaks after the first
                // certificate, so only that certificate is hashed.
                for (Signature signature : getPackageManager().getPackageInfo(getPackageName(), 64).signatures) {
                    MessageDigest instance = MessageDigest.getInstance("SHA");
                    instance.update(signature.toByteArray());
                    // Base64 flag 0 is DEFAULT encoding, which appends a line break to the output.
                    sHA = Base64.encodeToString(instance.digest(), 0);
                    break;
                }
            } catch (Exception ignored) {
            }
            sHA.substring(0, 6);
            Bitmap bitmap = null;
            try {
                // Builds an android.resource URI for the drawable named "enc" in this package so
                // that MediaStore can decode it as a bitmap.
                Uri parse = Uri.parse("android.resource://" + getPackageName() + "/drawable/enc");
                String uriText = "uri--" + parse;
                // If decoding throws IOException, bitmap stays null and that null is still passed
                // on to the task below.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), parse);
                String bitmapText = "temp--" + bitmap;
            } catch (IOException e2) {
                e2.getMessage();
                e2.printStackTrace();
            }
            // The task is given this activity both as its context and as its SignatureCallback, so
            // the result is reported back to this class.
            SignatureParams[] signatureParamsArr = new SignatureParams[1];
            signatureParamsArr[0] = new SignatureParams("oqdFEG", bitmap);
            SignatureTask signatureTask = new SignatureTask(this, this);
            signatureTask.execute(signatureParamsArr);

        } else {
            // The stored key fills the static field straight away, with no background work.
            signatureKey = restoredText;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Request code 1 matches every request this class makes; an empty grantResults, as happens
        // when the request is interrupted, is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            // Each permission in the result is handled on its own, so with both permissions
            // granted the granted branch runs once for each of them.
            for (String permission : permissions) {
                // A true rationale means the user denied the permission but can still be asked
                // again from inside the app.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    permissionDeniedCount++;
                    // From API 30 the user is sent to the settings screen rather than shown the
                    // in-app prompt again.
                    if (Build.VERSION.SDK_INT >= 30) {
                        showPermissionDialog(this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                    } else {
                        // Trace: the first rationale denial raises the count to 1 and does nothing
                        // more; the next one makes it 2, which re-requests permission and resets
                        // the count to 1.
                        int count = this.permissionRequestCount + 1;
                        this.permissionRequestCount = count;
                        if (count == 2 || count == 3) {
                            if (this.permissionRequestCount == 3) {
                                return;
                            }
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                            this.permissionRequestCount = 1;
                            this.openedSettings = false;
                        }
                    }
                } else if (ContextCompat.checkSelfPermission(this, permission) == 0) {
                    // Skips the setup when the activity is already closing, for example after the
                    // user chose "No" in the follow-up dialog.
                    if (!isFinishing()) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
                        this.mainLogo.startAnimation(loadAnimation);
                        loadAnimation.setAnimationListener(new SplashAnimationListener(this));
                        if (!AppManager.sdkInitialized) {
                            ((AppImpl) getApplication()).initSdks();
                        }
                        applyConfiguration();
                        initTextWriter();
                    }
                } else {
                    // Reached when the permission is denied and no rationale will be shown, which
                    // includes a denial with "don't ask again".
                    permissionDeniedCount++;
                    if (Build.VERSION.SDK_INT >= 30) {
                        if (permissionDeniedCount >= 1) {
                            // On API 30 and above permissionRequestCount is never changed, so it
                            // stays 0 here and this check reads the first permission's result.
                            if (grantResults[this.permissionRequestCount] != 0) {
                                Toast.makeText(this, "Read and write storage is not allowed\uff01", Toast.LENGTH_SHORT).show();
                                showPermissionDialog(this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                            }
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        }
                    } else {
                        // Below API 30 this branch goes straight to the settings dialog.
                        showPermissionDialog(this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only acts after the user has returned from the settings page that the dialog opened.
        if (this.openedSettings) {
            // If permission is still missing, the check sends a new request, and clearing the flag
            // makes later resumes skip this block.
            if (!checkStoragePermissions()) {
                checkStoragePermissions();
                this.openedSettings = false;
            } else {
                if (!AppManager.sdkInitialized) {
                    ((AppImpl) getApplication()).initSdks();
                }
                applyConfiguration();
                initTextWriter();
            }
        }
    }

    public void showPermissionDialog(final Context context, String title, String message, String positiveText, String negativeText) {

        androidx.appcompat.app.AlertDialog alertDialog = this.permissionDialog;
        // Builds a new dialog only when none is showing, so that repeated calls from the
        // per-permission loop do not stack dialogs.
        if (alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The flag is set before leaving so that onResume re-checks permissions when
                    // the user comes back.
                    Splash_activity.this.openedSettings = true;
                    // Opens this app's details page in the system settings
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + Splash_activity.this.getPackageName()));

                    // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings page in its
                    // own task, keep it off the back stack and keep it out of recents.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    Splash_activity.this.startActivity(intent);

                }
            });
            // Cancel does not close the splash; it opens a second confirmation that cannot be
            // dismissed.
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Splash_activity.this);
                    builder.setMessage("Give permission to access all video audio and image");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();

                            // Clicking a button has already dismissed the earlier dialog, so
                            // isShowing is false and a fresh settings dialog can be built.
                            if (Build.VERSION.SDK_INT >= 30) {
                                showPermissionDialog(Splash_activity.this, null, "You must allow Video to access photos, media and files on your device from Settings", "Settings", "Cancel");
                            } else {
                                ActivityCompat.requestPermissions(Splash_activity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Declining closes the splash without granting permission or opening
                            // the home screen.
                            Splash_activity.this.finish();
                        }
                    });
                    androidx.appcompat.app.AlertDialog create = builder.create();
                    create.show();
                    create.setCancelable(false);
                }
            });
            // Created from the builder and stored in the field, so the next call can check whether
            // it is still on screen.
            this.permissionDialog = builder.create();
            this.permissionDialog.show();
            this.permissionDialog.setCancelable(false);
        }
    }

    public final void applyConfiguration() {
        // ConfigData is created lazily and then reused, so changes made in earlier calls, such as
        // the crop clamping below, carry over.
        if (this.configData == null) {
            this.configData = new ConfigData();
        }
        ConfigData configData2 = this.configData;
        // Forces the crop rectangle's right and bottom edges to 1.0 before it is used as the
        // watermark rectangle further down.
        configData2.configured = true;
        configData2.cropRect.right = 1.0f;
        configData2.cropRect.bottom = 1.0f;
        UIConfiguration.Builder uiBuilder = new UIConfiguration.Builder();
        // The ConfigData fields hold "disable" flags, so they are inverted into the builder's
        // "enabled" flags.
        uiBuilder.wizardEnabled = !configData2.disableWizard;
        uiBuilder.autoRepeat = !configData2.disableAutoRepeat;
        uiBuilder.localMusicEnabled = !configData2.disableLocalMusic;
        uiBuilder.albumCameraEnabled = !configData2.disableAlbumCamera;
        uiBuilder.mvEnabled = !configData2.disableMv;
        uiBuilder.newApi = configData2.enableNewApi;
        uiBuilder.videoOrientation = configData2.videoOrientation;
        boolean cameraEnabled = configData2.cameraEnabled;
        // When k0 is set and the config's camera flag is false, the builder's existing
        // cameraEnabled value is left unchanged; otherwise the config value is copied.
        if (!uiBuilder.k0 || cameraEnabled) {
            uiBuilder.cameraEnabled = cameraEnabled;
        }
        boolean albumEnabled = configData2.albumEnabled;
        uiBuilder.albumEnabled = albumEnabled;
        // Clamps to the range 1 to 2; for example 0 becomes 1 and 5 becomes 2.
        uiBuilder.albumMediaType = Math.max(1, Math.min(configData2.albumMediaType, 2));
        uiBuilder.albumFormat = Math.max(0, Math.min(configData2.albumFormat, 2));
        // The album format and the edit mode are both clamped to the range 0 to 2.
        uiBuilder.editMode = Math.max(0, Math.min(configData2.editMode, 2));
        // Always evaluates to 3: max(1, 3) = 3 and min(3, 3) = 3.
        uiBuilder.maxClips = Math.min(3, Math.max(1, 3));
        int maxDuration = configData2.maxDuration;
        // A negative maximum duration is raised to 0.
        if (maxDuration < 0) {
            maxDuration = 0;
        }
        uiBuilder.maxDuration = maxDuration;
        uiBuilder.previewEnabled = configData2.previewEnabled;
        // Each panel's visibility follows its own ConfigData flag.
        uiBuilder.setPanel(UIConfiguration.Panel.SOUNDTRACK, configData2.soundtrackEnabled);
        uiBuilder.setPanel(UIConfiguration.Panel.DUBBING, configData2.dubbingEnabled);
        uiBuilder.setPanel(UIConfiguration.Panel.SOUND, configData2.enableSound);
        uiBuilder.setPanel(UIConfiguration.Panel.MUSIC_MANY, configData2.enableMusic);
        uiBuilder.setPanel(UIConfiguration.Panel.FILTER, configData2.enableFilter);
        uiBuilder.setPanel(UIConfiguration.Panel.TITLING, configData2.enableSubtitle);
        uiBuilder.setPanel(UIConfiguration.Panel.SPECIAL_EFFECTS, configData2.specialEffectsEnabled);
        // The editor's resource lists (filters, effects): the setting prefs "videourl", "appdata_url".
        uiBuilder.appDataUrl = getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("appdata_url", "http://d.56show.com/filemanage2/public/file_en/file/appData");
        uiBuilder.setPanel(UIConfiguration.Panel.EFFECTS, configData2.enableEffect);
        uiBuilder.setPanel(UIConfiguration.Panel.CLIP_EDITING, configData2.clipEditingEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.IMAGE_DURATION_CONTROL, configData2.imageDurationEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.EDIT, configData2.editEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.TRIM, configData2.trimEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.VIDEO_SPEED_CONTROL, configData2.enableSpeed);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.SPLIT, configData2.splitEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.COPY, configData2.copyEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.PROPORTION, configData2.proportionEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.SORT, configData2.sortEnabled);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.TEXT, configData2.enableText);
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.REVERSE, configData2.reverseEnabled);
        // Transitions are always enabled, whatever ConfigData says.
        uiBuilder.setClipFunction(UIConfiguration.ClipFunction.TRANSITION, true);
        // With a custom server, every resource URL points to the single configUrl, and cloud music
        // authorization uses the yunmusic_sign string resource as its only non-empty field.
        if (configData2.useCustomServer) {
            String str = configData2.configUrl;
            uiBuilder.mediaSetting = configData2.mediaSetting;
            uiBuilder.customServerUrl = str;
            uiBuilder.q = str;
            uiBuilder.stickerTypeUrl = str;
            uiBuilder.stickerUrl = str;
            uiBuilder.C = str;
            uiBuilder.D = str;
            uiBuilder.subtitleUrl = str;
            String string = getString(R.string.yunmusic_sign);
            uiBuilder.cloudMusicKey = "";
            uiBuilder.subtitleTypeUrl = str;
            uiBuilder.cloudAuthorizationInfo = new CloudAuthorizationInfo("", "", "", string, "");
        } else {
            // Without a custom server, fixed MV, music and cloud music endpoints are used; the
            // URLs set after this branch apply in both cases.
            uiBuilder.mediaSetting = configData2.mediaSetting;
            uiBuilder.mvUrl = "http://dianbook.17rd.com/api/shortvideo/getmvprop3";
            uiBuilder.musicUrl = "http://dianbook.17rd.com/api/shortvideo/getbgmusic";
            uiBuilder.cloudMusicUrl = "http://dianbook.17rd.com/api/shortvideo/getcloudmusic";
        }
        // The effect list reuses appDataUrl, so it follows the "appdata_url" preference or its
        // default.
        uiBuilder.typeUrl = "http://d.56show.com/filemanage2/public/file_en/file/typeData";
        uiBuilder.cloudMusicListUrl = "http://d.56show.com/filemanage2/public/file_en/file/cloudMusicData";
        uiBuilder.effectTypeUrl = "http://d.56show.com/filemanage2/public/file_en/file/typeData";
        uiBuilder.effectUrl = uiBuilder.appDataUrl;
        uiBuilder.albumOption = configData2.albumOption;
        uiBuilder.editOption = configData2.editOption;
        // The UI configuration is built from the completed builder before the export builder is
        // prepared.
        UIConfiguration uIConfiguration = new UIConfiguration(uiBuilder, null);
        ExportConfiguration.ExportBuilder builder2 = new ExportConfiguration.ExportBuilder();
        builder2.inputPath = null;
        // Constant result: min(960, 3840) = 960, and max(176, 960) = 960.
        builder2.maxResolution = Math.max(176, Math.min(960, 3840));
        builder2.bitrateRatio = 4.0d;
        // Always 30 frames per second; the watermark scale two lines below is always 2.0.
        builder2.frameRate = Math.max(10, Math.min(30, 30));
        builder2.quality = configData2.quality;
        builder2.watermarkScale = Math.max(0.5f, 2.0f);
        // A duration of zero or less is stored as 0.
        float exportDuration = configData2.exportDuration;
        if (exportDuration <= 0.0f) {
            exportDuration = 0.0f;
        }
        builder2.speed = exportDuration;
        builder2.watermarkRotation = 0.0f;
        builder2.watermarkPath = this.watermarkPath;
        builder2.watermarkMode = Watermark.MODE_DEFAULT;
        builder2.showWatermark = configData2.showWatermark;
        builder2.watermarkText = "Origin";
        builder2.watermarkMargin = 10;
        builder2.fadeFrames = -1;
        builder2.fadeDuration = -16777216;
        // cropRect has already been dereferenced above, so this branch always runs here; it clamps
        // left and top to the range 0 to 1, for example -0.2 becomes 0 and 1.5 becomes 1.
        if (configData2.cropRect != null) {
            builder2.enableStabilize = false;
            RectF rectF = configData2.cropRect;
            rectF.left = Math.max(0.0f, Math.min(1.0f, rectF.left));
            RectF rectF2 = configData2.cropRect;
            rectF2.top = Math.max(0.0f, Math.min(1.0f, rectF2.top));
            RectF rectF3 = configData2.cropRect;
            // A zero right or bottom edge becomes 1.0, giving a full-width or full-height
            // rectangle.
            if (rectF3.right == 0.0f) {
                rectF3.right = 1.0f;
            }
            RectF rectF4 = configData2.cropRect;
            if (rectF4.bottom == 0.0f) {
                rectF4.bottom = 1.0f;
            }
            // The normalised rectangle becomes the watermark area; cropping and clipping are both
            // turned off.
            builder2.watermarkRect = configData2.cropRect;
            builder2.cropRect = null;
            builder2.clipRect = null;
        }

        ExportConfiguration exportConfiguration = new ExportConfiguration(builder2);
        // Nothing is saved when the store is null; otherwise each configuration is saved under
        // ConfigKeys.keyPrefix and also assigned to the store's fields.
        ConfigStore configStore = AppManager.getConfigStore();
        if (configStore != null) {
            ConfigStore.save(ConfigKeys.keyPrefix, "export_configuration_key", exportConfiguration);
            configStore.exportConfiguration = exportConfiguration;
            ConfigStore.save(ConfigKeys.keyPrefix, "ui_configuration_key", uIConfiguration);
            configStore.uiConfiguration = uIConfiguration;
            // A null camera configuration is saved explicitly.
            ConfigStore.save(ConfigKeys.keyPrefix, "camera_configuration_key", null);
        }
    }

    public boolean checkStoragePermissions() {
        // From API 23 storage permissions are requested at runtime; earlier versions grant them at
        // install, so those devices take the direct path at the end.
        if (Build.VERSION.SDK_INT >= 23) {
            // Both read and write permission must be granted; each call that succeeds also applies
            // the configuration.
            if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                applyConfiguration();
                return true;
            }
            // Requests both permissions with code 1, which onRequestPermissionsResult handles; the
            // false return tells callers to wait for that result.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        applyConfiguration();
        return true;
    }

    public void initTextWriter() {
        TextWriter textWriter = this.textWriter;
        // Sets up the caption's stroke, colour, size and spacing before starting the typing
        // animation.
        textWriter.setWidth(3.0f);
        textWriter.setDelay(0);
        textWriter.setColor(Color.GRAY);
        textWriter.setConfig(TextWriter.Configuration.INTERMEDIATE);
        textWriter.setSizeFactor(5.0f);
        textWriter.setLetterSpacing(8.0f);
        textWriter.setText("CREATE PHOTOS TO BEAUTIFUL VIDEO");
        textWriter.setListener(new TextWriter.Listener() {
            public void WritingFinished() {
            }
        });
        textWriter.startAnimation();
        // Resets the once-only guard so that startHome can fire again after this setup, including
        // when permission setup reaches here more than once.
        splashFinished = false;
        // Replaces any earlier static completion listener, so only this activity's startHome runs
        // when AdHelper reports completion.
        AdHelper.completionListener = new AdHelper.Listener() {
            public void onComplete() {
                startHome();
            }
        };

        // AdHelper is started here only when it is already ready; otherwise the listener simply
        // stays registered.
        if (AdHelper.ready) {
            AdHelper.start();
        }
    }

    /**
     * Ends the splash once: opens the home screen and closes this one.
     */
    public void startHome() {
        // Returns early when the splash has already finished, so a repeated completion cannot open
        // Main_activity twice.
        if (splashFinished) {
            return;
        }
        splashFinished = true;
        startActivity(new Intent(this, Main_activity.class));
        finish();
    }

    /**
     * Back presses are consumed without calling super, so the user cannot leave the splash with
     * the back key.
     */
    @Override
    public void onBackPressed() {}
}
