/*
 * Runs the home screen: a two-column staggered grid of video templates fetched page by page, a
 * horizontal row of category tabs, an expanding search toolbar, a side drawer of links, and
 * several rating, update and ad prompts. onCreate binds the views and, when online, calls
 * initToolbarAndConfig, which runs initVideoList to build the grid, attach the paging scroll
 * listener and start the first load, then builds and stores a camera configuration. Paging state
 * and the videoList and templateList are public fields shared with HomeVideoListCallback.
 * loadVideos sets isLoading and advances currentPage before each request, and the callback or
 * onLoadFailed settles them. onActivityResult routes results back from the creation screen, the
 * editor and the media picker.
 */
package com.valnotec.master;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.online_video.Ae_video_list_model;
import com.online_video.catlistmodel;
import com.online_video.tokenclass;
import com.alvaza.base.cache.HttpImageFetcher;
import com.alvaza.base.lib.utils.InputUtls;
import com.dordavia.BaseActivity;
import com.dordavia.ClipEdit_Activity;
import com.dordavia.LoginActivity;
import com.dordavia.RegistrationActivity;
import com.dordavia.Splash_activity;
import com.dordavia.UserVideoActivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.manager.CameraConfiguration;
import com.dordavia.manager.UIConfiguration;
import com.dordavia.model.CloudAuthorizationInfo;
import com.dordavia.model.bean.TypeBean;
import com.dordavia.ui.CircleProgressBar;
import com.valnotec.master.Creation.CreationActivity;
import com.valnotec.master.dialog.ConfigData;
import com.valnotec.master.fav.Favourite_act;
import com.yalantis.jellytoolbar.widget.JellyToolbar;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.yalantis.jellytoolbar.listener.JellyListener;
import app.adapters.TemplateAdapter;
import app.editor.AppManager;
import app.editor.ConfigStore;
import app.editor.model.FadeEdge;
import app.editor.utils.AppPrefs;
import app.editor.utils.ConfigKeys;
import app.main.listeners.AdLoader;
import app.main.listeners.state.EditState;
import app.main.listeners.UpdateNoListener;
import app.main.listeners.CategoryLoader;
import app.main.listeners.PressAlphaListener;
import app.main.listeners.PressAlphaFadeListener;
import app.main.listeners.RateAppClickListener;
import app.main.listeners.NavDrawerToggle;
import app.main.listeners.DrawerToggleClickListener;
import app.main.listeners.CategoryLoadCallback;
import app.main.listeners.ExitConfirmListener;
import app.main.listeners.DialogDismissListener;
import app.main.listeners.MarketRateClickListener;
import app.home.category.CategoryAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

public class Main_activity extends BaseActivity {
    public CircleProgressBar progressBar;
    /**
     * Static, so another screen can clear it. onResume refreshes the grid only when it is false,
     * then sets it back to true, so each clearing causes one refresh.
     */
    public static boolean shouldRefreshOnResume = true;
    public TemplateAdapter videoAdapter;
    public RecyclerView tabRecycler;
    public JellyToolbar jellyToolbar;
    public CategoryAdapter tabAdapter;
    public ArrayList<TypeBean> typeList = new ArrayList<>();
    public ArrayList<catlistmodel> categoryList = new ArrayList<>();
    public UIConfiguration uiConfig;
    public APIInterface apiService;
    /**
     * Page size reported by the server. The scroll listener loads more only once the grid holds at
     * least this many items, so a first page shorter than a full page never triggers a second
     * request.
     */
    public int recordsPerPage;
    /**
     * Number of the last page requested. It starts at 0, so the first loadVideos call asks for
     * page 1; onLoadFailed steps it back by one.
     */
    public int currentPage = 0;
    /**
     * Count of qualifying launches, persisted in ratingPrefs under "rating_main"; the rate dialog
     * appears when it reaches 2 or 5.
     */
    public int ratingCount = 0;
    public RecyclerView videoRecycler;
    public StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Raw records from every page loaded so far, in load order; HomeVideoListCallback appends to
     * it.
     */
    public ArrayList<Ae_video_list_model> videoList = new ArrayList<>();
    /**
     * AETemplateInfo items the grid shows, rebuilt in full from videoList after each page.
     */
    public ArrayList<AETemplateInfo> templateList = new ArrayList<AETemplateInfo>();
    /**
     * isTokenRequested guards the first page load in initVideoList. Once it is true, a later
     * initVideoList call (for instance from the Try again button) resets the paging fields and the
     * grid but does not start that load.
     */
    public boolean isLoading, isLastPage, isTokenRequested = false;
    public String registrationStatus;
    /**
     * Read from AppPrefs near the end of onCreate and passed to the camera configuration as its
     * extra data.
     */
    public byte[] encryptionKey = null;
    public int totalPages;
    public LinearLayout networkErrorLayout, loadingLayout;
    public Button tryAgainButton;
    public NavigationViews navViews;
    public TextView notCreatedText, creationText;
    public ImageView favIcon, instagramIcon, videoMakerIcon, rightButton, videoCreateIcon;
    public FirebaseAnalytics analytics;
    public FloatingActionButton scrollTopFab;

    /**
     * Created in initToolbarAndConfig when still null; its values feed the camera configuration
     * builder.
     */
    public ConfigData config;

    /**
     * Tracks whether the search toolbar is expanded. jellyListener keeps it current, and
     * onBackPressed collapses the search before doing anything else.
     */
    public boolean isSearchOpen = false;
    public AppCompatEditText searchEditText;
    public FirebaseRemoteConfig remoteConfig;

    public boolean isRegistrationChecked;
    public boolean configLoaded, configLoading;
    public boolean isFirstLoad;

    public LinearLayout creationLayout, createVideoLayout, faqLayout,
            favouriteLayout, rateLayout, moreAppLayout,
            privacyLayout, instagramLayout, facebookLayout, shareLayout;

    public SharedPreferences ratingPrefs;
    public SharedPreferences.Editor ratingEditor;

    /**
     * Reset to false in onCreate before an interstitial load is started.
     */
    public static boolean isInterstitialShown = false;
    public static boolean isAdShown;

    /**
     * Checks run in this order. Request 666 undoes the creation-label highlight and returns. An OK
     * result with an "edit_result" path is registered and passed to AppManager. An OK result for
     * Splash_activity.appRequestCode carrying "extra_media_list" goes to the clip editor. Anything
     * left falls through: request 100 resets the category tabs, and any other OK result is passed
     * back to whoever started this activity, which then finishes.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code used when creationText opens CreationActivity. The label and its
        // drawables return from the highlight color set there to gray.
        if (requestCode == 666) {
            creationText.setTextColor(getResources().getColor(R.color.edit_text_gray));
            Drawable[] drawables = creationText.getCompoundDrawablesRelative();
            for (Drawable drawable : drawables) {
                if (drawable != null)
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(creationText.getContext(), R.color.gray_icon), PorterDuff.Mode.SRC_IN));
            }
            return;
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            final String path = data.getStringExtra("edit_result");
            if (path != null) {
                // The editing flag is cleared whenever an "edit_result" extra is present, even an
                // empty one.
                EditState.isEditing = false;
                // An empty path skips the metadata step but still reaches
                // AppManager.handleEditResult below.
                if (!TextUtils.isEmpty(path)) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(path);

                        // extractMetadata returns null when a key is missing, and parseInt then
                        // throws. The empty catch swallows that, so registerVideo is skipped while
                        // handleEditResult still runs.
                        int w = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int h = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        AppPrefs.registerVideo(this, path, duration, w, h);

                    } catch (Exception e) {

                    } finally {
                        try {
                            // Release runs in finally so the retriever is freed on both the
                            // success and the failure path; the checked IOException that release
                            // declares is ignored.
                            retriever.release();
                        } catch (IOException ignored) {
                        }
                    }
                }

                AppManager.handleEditResult(this, path);
                return;
            } else if (requestCode == Splash_activity.appRequestCode && data.hasExtra("extra_media_list")) {
                // The video maker's picker hands its media on to the clip editor.
                ClipEdit_Activity.launch(this, data, requestCode);
                return;
            }
        }
        // Request 100 resets the tab selection to the first tab, whatever the result code.
        if (requestCode == 100) {
            if (tabAdapter != null) {
                tabAdapter.selectedPosition = 0;
                tabAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // data may be null on this path, so the path becomes null. It is still packed under
            // "edit_result" and returned as this activity's OK result before it finishes.
            final String path = data != null ? data.getStringExtra("edit_result") : null;
            final Intent intent = new Intent();
            intent.putExtra("edit_result", path);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    public static void openFacebookPage(Main_activity activity, String facebookPage) {
        String facebookUrl = "https://www.facebook.com/" + facebookPage;
        try {
            int versionCode = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                if (versionCode >= 3002850) {
                    String format = "fb://facewebmodal/f?href=" + facebookUrl;
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(format)));
                } else
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPage)));
            } else
                throw new Exception("Facebook is disabled");
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }

    /**
     * Each call makes a new adapter with an empty list, so the grid drops any items it showed
     * before. It must run before loadVideos, because the load callback writes into videoAdapter
     * and the scroll listener reads gridLayoutManager.
     */
    public void setupGridLayout() {
        videoAdapter = new TemplateAdapter(this, new ArrayList<AETemplateInfo>());
        // two columns, vertical orientation
        gridLayoutManager = new StaggeredGridLayoutManager(2, 1);

        videoRecycler.setLayoutManager(gridLayoutManager);
        videoRecycler.setAdapter(videoAdapter);


    }

    /**
     * Builds a borderless dialog at 90% of screen width with cancel, share and rate actions and a
     * star bar.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_rate_new);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        dialog.getWindow().setLayout((int) (width * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView cancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final TextView share = (TextView) dialog.findViewById(R.id.tvshare);
        final TextView rate = (TextView) dialog.findViewById(R.id.tvRate);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        share.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // ACTION_DOWN fades the view to half opacity. ACTION_UP has no break and falls
                // into default, so full opacity is set at once; any other action, such as a move,
                // also resets it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().alpha(.5f).setDuration(200);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().alpha(1f).setDuration(200);
                    default:
                        view.setAlpha(1);
                }
                // Returning false leaves the touch unconsumed, so the click listener still fires.
                return false;
            }
        });

        cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().alpha(.5f).setDuration(200);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().alpha(1f).setDuration(200);
                    default:
                        view.setAlpha(1);
                }
                return false;
            }
        });

        rate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.animate().alpha(.5f).setDuration(200);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.animate().alpha(1f).setDuration(200);
                    default:
                        view.setAlpha(1);
                }
                return false;
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The share text joins a fixed phrase, the app name and the store link built from
                // this package name.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = new StringBuilder("Download ValnoTec and make Own video, check out now..../*")
                        .append(getResources().getString(R.string.app_name))
                        .append(" */      ")
                        .toString();
                String appPackageName = getPackageName();

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id="+appPackageName);
                startActivity(sharingIntent);
            }
        });

        final RatingBar rateUs = (RatingBar) dialog.findViewById(R.id.iv_rate_us);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero stars is refused with a toast and the dialog stays open; any nonzero rating
                // dismisses it and opens the store page.
                if (rateUs.getRating() == 0) {
                    Toast.makeText(Main_activity.this, "Please select rating stars", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    String appPackageName = getPackageName();

                    Toast.makeText(Main_activity.this, "Thanks For Good Rating...", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(Main_activity.this, "Not found app ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Builds the API service, attaches the paging scroll listener, resets paging and the grid,
     * requests categories, and starts the first page load once per activity instance.
     */
    public void initVideoList() {


        apiService = APIClient.getClient(Splash_activity.tokenUrl).create(APIInterface.class);

        videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = gridLayoutManager.getChildCount();
                int totalItemCount = gridLayoutManager.getItemCount();

                // Staggered grids report one position per span, and [0] is the first column. The
                // value is -1 when that span shows nothing.
                int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null)[0];

                int pos = 0;
                pos = gridLayoutManager.findFirstCompletelyVisibleItemPositions(null)[0];

                // -1 means no position
                if (pos != -1) {
                    // The scroll-to-top button appears once the first fully visible item in the
                    // first column is past position 10, for example 11, and hides again at 10 or
                    // less.
                    scrollTopFab.setVisibility(pos > 10 ? View.VISIBLE : View.GONE);
                    if (scrollTopFab.getVisibility() == View.VISIBLE)
                        scrollTopFab.setAlpha(1.0f);
                    else
                        scrollTopFab.setAlpha(0.0f);

                }

                // load the next page once the grid is scrolled to its end
                boolean canLoadMore = !isLoading && !isLastPage;
                // Example: with recordsPerPage 20 and 20 items loaded, 6 visible items and a first
                // visible position of 14 give 6 + 14 = 20 ≥ 20, so the next page loads. isLoading
                // and isLastPage block duplicate requests and requests after the end.
                boolean hasScrolledToEnd = (visibleItemCount + pastVisibleItems) >= totalItemCount;
                boolean hasValidFirstPosition = pastVisibleItems >= 0;
                boolean hasEnoughItems = totalItemCount >= recordsPerPage;

                boolean shouldLoadMore = hasValidFirstPosition && hasScrolledToEnd && hasEnoughItems && canLoadMore;
                if (shouldLoadMore && totalPages >= currentPage) {
                    loadVideos(false);
                }


            }
        });


        // Paging resets before the new grid is built, so the listener attached above starts from
        // page 0.
        isLastPage = false;
        isLoading = false;
        currentPage = 0;
        setupGridLayout();
        if (apiService != null) {

            Call<tokenclass> call = apiService.astokenkey();
            // The category request is sent on every initVideoList call; CategoryLoadCallback
            // handles its reply.
            call.enqueue(new CategoryLoadCallback(this));

            if (!isTokenRequested) {
                isTokenRequested = true;

                loadVideos(true);

            }
        }
    }

    /**
     * Both branches run initVideoList. Only when Splash_activity.dataLoaded is false does it also
     * fetch remote config, with a zero minimum fetch interval so every call fetches, and
     * CategoryLoader handles completion on this activity. It then wires the search toolbar and
     * builds the camera configuration.
     */
    public void initToolbarAndConfig() {
        if (!Splash_activity.dataLoaded) {
            initVideoList();

            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            settingsBuilder.setMinimumFetchIntervalInSeconds(0L);
            FirebaseRemoteConfigSettings settings = settingsBuilder.build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new CategoryLoader(this));
        } else {
            initVideoList();
        }

        rightButton = findViewById(R.id.btnRight);
        jellyToolbar = findViewById(R.id.toolbar);
        jellyToolbar.setJellyListener(jellyListener);
        // The search field is inflated without a parent and placed inside the jelly toolbar as its
        // content.
        searchEditText = (AppCompatEditText) LayoutInflater.from(this).inflate(R.layout.edit_text, null);
        searchEditText.setBackgroundResource(R.color.transparent);
        jellyToolbar.setContentView(searchEditText);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text shows a toast and returns true, consuming the action. Otherwise the
                // keyword is sent to the search screen under the key "serachkeyword" as spelled,
                // and the field is cleared and collapsed.
                if (v.getText().toString().equals("")) {
                    Toast.makeText(Main_activity.this, "Please Enter Keyword!", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    Intent intent = new Intent(Main_activity.this, Searchvideo_Activity.class);
                    intent.putExtra("serachkeyword", searchEditText.getText().toString());
                    startActivity(intent);
                    searchEditText.getText().clear();
                    InputUtls.hideKeyboard(searchEditText);
                    jellyToolbar.collapse();
                    isSearchOpen = false;
                }
                return false;
            }
        });


        if (config == null) {
            config = new ConfigData();
        }
        // encodeSpeed is clamped to the 0..1 range, so this 3 always yields 1.
        int i = 3;
        CameraConfiguration.CameraBuilder builder = new CameraConfiguration.CameraBuilder();
        builder.hideMv = config.hideMv;
        builder.hideMusic = config.hideMusic;
        // Negative UI type or orientation values fall back to 0.
        builder.uiType = config.cameraUiType < 0 ? 0 : config.cameraUiType;
        builder.orientation = config.cameraOrientation < 0 ? 0 : config.cameraOrientation;
        builder.enableFilter = config.enableFilter;
        builder.encodeSpeed = Math.max(0, Math.min(1, i));
        builder.enableBeauty = config.enableBeauty;
        builder.enableLoop = false;
        builder.playMusic = config.enablePlayMusic;
        builder.extraData = encryptionKey;
        builder.mirror = config.enableFrontMirror;
        builder.multiShoot = config.useMultiShoot;
        builder.saveToAlbum = config.saveToAlbum;
        builder.enableWatermark = config.enableWatermark;
        builder.enableWatermarkEnd = config.enableWatermarkEnd;
        builder.stabilize = config.enableAntiShake;
        // A record time of zero or less gives a minimum of 0 and a maximum of 15.
        builder.minRecordTime = config.minRecordTime <= 0 ? 0 : config.minRecordTime;
        builder.maxRecordTime = config.maxRecordTime <= 0 ? 15 : config.maxRecordTime;
        builder.enableAlbum = config.enableAlbum;
        // The header fade is fixed at 2.0, while the end fade follows endWatermarkDuration.
        builder.setFade(FadeEdge.header, 2.0f);
        builder.setFade(FadeEdge.end, config.endWatermarkDuration);
        builder.enableLocalMusic = config.enableLocalMusic;
        builder.enableDraft = config.enableDraft;
        // beautyLevel is clamped to 0..2, so 5 becomes 2 and -1 becomes 0.
        builder.beautyLevel = Math.max(0, Math.min(config.beautyLevel, 2));
        builder.enableSoundEffect = config.enableSoundEffect;
        builder.enableSticker = config.enableSticker;
        // The cloud music URL stays empty unless cloud music is enabled; only then are the type
        // URL, list URL and authorization info filled in.
        builder.cloudMusicUrl = config.enableCloudMusic ? config.cloudMusicUrl : "";
        if (config.enableCloudMusic) {


            String trinityUserKey = getString(R.string.yunmusic_sign);
            String detailsUrl = "http://d.56show.com/filemanage2/public/file_en/file/typeData";
            String ListUrl = "http://d.56show.com/filemanage2/public/file_en/file/cloudMusicData";
            builder.cloudMusicTypeUrl = detailsUrl;
            builder.cloudMusicListUrl = ListUrl;
            builder.authorizationInfo = new CloudAuthorizationInfo(
                    "Sample Artist", "music.example", "https://music.example",
                    trinityUserKey, "http://d.56show.com/accredit/accredit.jpg");
        }
        ConfigStore service = AppManager.getConfigStore();
        CameraConfiguration configuration = new CameraConfiguration(builder);
        // The configuration is both stored under "camera_configuration_key" and set on the r2
        // config store.
        ConfigStore.save(ConfigKeys.keyPrefix, "camera_configuration_key", configuration);
        service.cameraConfiguration = configuration;


    }

    /**
     * Replaces the tab adapter with one built on the given names, laid out as one scrolling row.
     */
    public final void setupCategoryTabs(List categoryNames) {
        tabAdapter = new CategoryAdapter(this, categoryNames);
        // A horizontal list gives a single scrolling row of tabs.
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);

    }

    /**
     * isInitialPage chooses the full-screen loading layout for a first page or the small progress
     * bar for later pages. It is also passed to HomeTokenCallback, where it becomes the
     * initialLoad flag that picks setItems or updateItems.
     */
    public void loadVideos(boolean isInitialPage) {
        if (!isInitialPage) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // Set before the request so further scroll events do not start a second load;
        // HomeVideoListCallback clears it on an HTTP 200 response, onLoadFailed on a failed request.
        isLoading = true;
        // The API service is rebuilt from Splash_activity.tokenUrl on each call.
        apiService = APIClient.getClient(Splash_activity.tokenUrl).create(APIInterface.class);
        Call<tokenclass> call = apiService.astokenkey();
        // The page number is advanced before the token request, so TokenCallback asks for this new
        // page; onLoadFailed rolls it back when a request fails.
        currentPage++;
        call.enqueue(new HomeTokenCallback(this, isInitialPage));
    }

    /** A page request failed: its spinner goes, and the next scroll asks for the same page. */
    public void onLoadFailed() {
        progressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // For example, a failed request for page 3 leaves currentPage at 2, so the next loadVideos
        // asks for page 3 again.
        currentPage--;
        isLoading = false;
    }

    /**
     * Tries the app's own package first and falls back to the web profile when no activity can
     * take the intent.
     */
    public void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/sample_account/")));
        }
    }

    /**
     * Back closes the search first, then the drawer. After that it opens Thank_you_act when
     * online, or an exit dialog when offline. It never calls super.onBackPressed, so this method
     * itself does not close the activity.
     */
    @Override
    public void onBackPressed() {
        if (isSearchOpen) {
            jellyToolbar.collapse();
            isSearchOpen = false;
        } else if (((DuoDrawerLayout) findViewById(R.id.drawerlayout)).isDrawerOpen()) {
            ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
        } else {
            if (HttpImageFetcher.isOnline(this)) {
                Intent intent = new Intent(Main_activity.this, Thank_you_act.class);
                startActivity(intent);
            } else {
                final Dialog slidialog = new Dialog(this, R.style.AppBottomSheetDialogTheme);
                slidialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                slidialog.setCancelable(true);
                slidialog.setContentView(R.layout.exit_dialog_custom);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                // The offline exit dialog covers 90% of the screen width and 21% of its height;
                // its three buttons are handled by listener classes that receive the dialog.
                slidialog.getWindow().setLayout((int) (width * .90), (int) (height * .21));
                Button exitapp, yes, no;
                exitapp = (Button) slidialog.findViewById(R.id.exitapp);
                yes = (Button) slidialog.findViewById(R.id.yes);
                no = (Button) slidialog.findViewById(R.id.no);
                exitapp.setOnClickListener(new ExitConfirmListener(this, slidialog));
                no.setOnClickListener(new DialogDismissListener(this, slidialog));
                yes.setOnClickListener(new MarketRateClickListener(this, slidialog));
                slidialog.show();

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is set before super.onCreate runs.
        tag = "AEListActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ae_list_layout1);

        AppOpenManager.adPauseOverride = false;
        AppOpenManager.skipAdOnStart = false;
        AppPrefs.videoUrlPrefs = getApplicationContext().getSharedPreferences("videourl", 0);
        AppPrefs.encryptPrefs = getApplicationContext().getSharedPreferences("encyp", 0);

        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("video_maker_MAINACTIVITY_ONCREATE", bundle);
        findViewById(R.id.titlebar_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
        tabRecycler = findViewById(R.id.recylerview_tab);
        uiConfig = AppManager.getConfigStore().uiConfiguration;
        networkErrorLayout = findViewById(R.id.network_check);
        tryAgainButton = findViewById(R.id.try_again);
        notCreatedText = findViewById(R.id.notcreated);
        loadingLayout = findViewById(R.id.lottieAnimation);
        creationText = findViewById(R.id.creation);
        favIcon = findViewById(R.id.myfav);
        instagramIcon = findViewById(R.id.myinstagram);
        videoMakerIcon = findViewById(R.id.videomaker);
        videoRecycler = findViewById(R.id.recylerview);
        scrollTopFab = findViewById(R.id.floatingActionButton);
        progressBar = (CircleProgressBar) findViewById(R.id.progressbar2);
        // After the splash screen an interstitial is always loaded and the splash flag is cleared.
        // Otherwise nextInt(2) returns 0 or 1, giving one chance in two.
        if (Splash_activity.splashStarted) {
            Splash_activity.splashStarted = false;
            isInterstitialShown = false;
            AdLoader.loadInterstitial(Main_activity.this);
        } else {
            int random = new Random().nextInt(2);
            isInterstitialShown = false;

            if (random == 1) {
                AdLoader.loadInterstitial(this);
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // The screen height in pixels is shared through a static field on Splash_activity.
        Splash_activity.screenHeight = displaymetrics.heightPixels;

        // The grid, spinner, loading layout and scroll button are bound above because
        // initToolbarAndConfig reaches initVideoList and loadVideos, which use them. Offline, only
        // the network error layout shows until Try again succeeds.
        if (HttpImageFetcher.isOnline(this)) {

            networkErrorLayout.setVisibility(View.GONE);
            initToolbarAndConfig();
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }

        creationText.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                Drawable[] drawables = creationText.getCompoundDrawablesRelative();
                for (Drawable drawable : drawables) {
                    if (drawable != null)
                        drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(creationText.getContext(), R.color.linear_seekbar_color), PorterDuff.Mode.SRC_IN));
                }
                creationText.setTextColor(getResources().getColor(R.color.linear_seekbar_color));
                // The creation label is highlighted and reset in onActivityResult under the same
                // code 666.
                startActivityForResult(new Intent(Main_activity.this, CreationActivity.class), 666);
                overridePendingTransition(R.anim.slide_out, R.anim.slide_in);

            }
        });

        videoMakerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.openVideoMaker(Main_activity.this, Splash_activity.appRequestCode);
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInstagram();
            }
        });

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HttpImageFetcher.isOnline(Main_activity.this)) {
                    networkErrorLayout.setVisibility(View.GONE);
                    initToolbarAndConfig();
                } else {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        scrollTopFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to position 2 first means the posted smooth scroll animates across only
                // two items, however far down the grid is.
                videoRecycler.scrollToPosition(2);

                videoRecycler.post(new Runnable() {
                    public void run() {
                        videoRecycler.smoothScrollToPosition(0);
                    }
                });
            }
        });


        // NavigationViews looks up views with findViewById, so it has to be built after
        // setContentView.
        navViews = new NavigationViews();
        setSupportActionBar(navViews.toolbar);
        NavDrawerToggle drawerToggle = new NavDrawerToggle(
                Main_activity.this, this,
                navViews.drawerLayout,
                navViews.toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        navViews.toolbar.setNavigationOnClickListener(new DrawerToggleClickListener(Main_activity.this));
        navViews.drawerLayout.setDrawerListener(drawerToggle);

        creationLayout = navViews.menuView.findViewById(R.id.llcreation);
        createVideoLayout = navViews.menuView.findViewById(R.id.llcreatevideo);
        faqLayout = navViews.menuView.findViewById(R.id.llfaq);
        favouriteLayout = navViews.menuView.findViewById(R.id.llfav);
        rateLayout = navViews.menuView.findViewById(R.id.llsrate);
        moreAppLayout = navViews.menuView.findViewById(R.id.llmoreapp);
        privacyLayout = navViews.menuView.findViewById(R.id.llprivacypolicy);
        instagramLayout = navViews.menuView.findViewById(R.id.llinstagram);
        facebookLayout = navViews.menuView.findViewById(R.id.llfacebook);
        shareLayout = navViews.menuView.findViewById(R.id.llshare);

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                SharedPreferences preferences;
                preferences = PreferenceManager.getDefaultSharedPreferences(Main_activity.this);
                // "OnlyRegistration" opens login, "yes" opens the user's videos, and anything
                // else, including the empty default, asks for registration.
                registrationStatus = preferences.getString("isRegistration", "");
                if (registrationStatus.equals("OnlyRegistration")) {
                    startActivity(new Intent(Main_activity.this, LoginActivity.class));
                } else if (registrationStatus.equals("yes")) {
                    startActivity(new Intent(Main_activity.this, UserVideoActivity.class));
                } else {
                    Toast.makeText(Main_activity.this, "Please first Registration...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Main_activity.this, RegistrationActivity.class));
                }

            }
        });


        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                openFacebookPage(Main_activity.this, "Sample-Page-100000000000000");
            }
        });


        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();

                openInstagram();
            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();

                if (HttpImageFetcher.isOnline(Main_activity.this)) {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(mIntent);
                    } catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation1 = AnimationUtils.loadAnimation(Main_activity.this, R.anim.cycle_7);
                favIcon.startAnimation(animation1);
                startActivity(new Intent(Main_activity.this, Favourite_act.class));
            }
        });

        creationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();

                // The 150 ms delay lets the drawer start closing before the next screen opens; the
                // same delay is used for favourites and more apps.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Main_activity.this, CreationActivity.class));
                    }
                }, 150);
            }
        });

        createVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                AppManager.openVideoMaker(Main_activity.this, Splash_activity.appRequestCode);
            }
        });

        favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Main_activity.this, Favourite_act.class));
                    }
                }, 150);
            }
        });

        videoCreateIcon = findViewById(R.id.videocreate);
        videoCreateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.openVideoMaker(Main_activity.this, Splash_activity.appRequestCode);
            }
        });

        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(Main_activity.this, More_app_act.class));
                    }
                }, 150);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy.html"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Main_activity.this, "No application can handle this request"
                            + " Please install a web browser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DuoDrawerLayout) findViewById(R.id.drawerlayout)).closeDrawer();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Download ValnoTec and make Own video, check out now...   ";
                String appPackageName = getPackageName();

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + appPackageName);
                startActivity(sharingIntent);
            }
        });

        // The key is read only here, after initToolbarAndConfig has already run above.
        encryptionKey = AppPrefs.encryptionKey();

        // A new AppOpenManager is created only when no app-open ad exists yet and the application
        // instance is available.
        if (AppOpenManager.appOpenAd == null) {
            AppImpl myApplication = AppImpl.instance;
            if (myApplication != null) {
                new AppOpenManager(myApplication);
            }
        }

        ratingPrefs = getApplicationContext().getSharedPreferences("rating_pref_main", Context.MODE_PRIVATE);
        // versionCode stays 0 if this package cannot be looked up, which makes any positive
        // extraValue look newer.
        int versionCode = 0;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Prompts run only when Splash_activity.optionFlag is "yes". With a non-empty extraValue,
        // a one-in-two chance combined with an installed version below it shows the update dialog;
        // every other case counts the launch toward the rate dialog.
        if (!(Splash_activity.optionFlag.matches("")) && Splash_activity.optionFlag.equals("yes")) {
            if (!(Splash_activity.extraValue.matches(""))) {
                // Splash_activity.extraValue must hold a whole number here, or parseInt throws.
                if (new Random().nextInt(2) == 0 && versionCode < Integer.parseInt(Splash_activity.extraValue)) {
                    final Dialog slidialog = new Dialog(this, R.style.AppBottomSheetDialogTheme);
                    slidialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    slidialog.setCancelable(true);
                    slidialog.setContentView(R.layout.update_dialog);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;
                    // The update dialog takes 75% of the screen width and the full height.
                    slidialog.getWindow().setLayout((int) (width * .75), height);

                    ImageView no;
                    Button yes;
                    no = (ImageView) slidialog.findViewById(R.id.no);
                    yes = (Button) slidialog.findViewById(R.id.yes);
                    no.setOnClickListener(new UpdateNoListener(this, slidialog));
                    no.setOnTouchListener(new PressAlphaListener(this));
                    yes.setOnTouchListener(new PressAlphaFadeListener(this));
                    yes.setOnClickListener(new RateAppClickListener(this, slidialog));
                    slidialog.show();
                } else {
                    // The count grows by one per qualifying launch and is committed synchronously.
                    // The rate dialog shows only at counts 2 and 5, so a count of 3 or 6 shows
                    // nothing.
                    ratingCount = ratingPrefs.getInt("rating_main", 0);
                    ratingCount++;
                    ratingEditor = ratingPrefs.edit();
                    ratingEditor.putInt("rating_main", ratingCount);
                    ratingEditor.commit();
                    if (ratingCount == 2 || ratingCount == 5)
                        showRateDialog();
                }
            } else {
                ratingCount = ratingPrefs.getInt("rating_main", 0);
                ratingCount++;
                ratingEditor = ratingPrefs.edit();
                ratingEditor.putInt("rating_main", ratingCount);
                ratingEditor.commit();
                if (ratingCount == 2 || ratingCount == 5)
                    showRateDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Something elsewhere clears shouldRefreshOnResume to request a redraw. Setting it back before
     * notifying ensures one refresh per request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!shouldRefreshOnResume) {
            if (videoAdapter != null) {
                shouldRefreshOnResume = true;
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Assigned as a field initializer, so it exists before initToolbarAndConfig hands it to the
     * toolbar. The cancel icon collapses an empty search but only clears non-empty text, leaving
     * the toolbar open; the keyboard is hidden either way.
     */
    public JellyListener jellyListener = new JellyListener() {
        @Override
        public void onCancelIconClicked() {
            if (TextUtils.isEmpty(searchEditText.getText())) {
                jellyToolbar.collapse();
            } else {
                searchEditText.getText().clear();

            }
            InputUtls.hideKeyboard(searchEditText);
        }

        @Override
        public void onToolbarCollapsed() {
            // Collapse and expand keep isSearchOpen in step with the toolbar, and expanding also
            // brings up the keyboard for the search field.
            isSearchOpen = false;
        }

        @Override
        public void onToolbarExpanded() {
            isSearchOpen = true;
            InputUtls.showInput(searchEditText);

        }
    };

    /**
     * Holds the drawer layout, its menu and content views, and the toolbar, all looked up through
     * the enclosing activity when constructed; onCreate reads the menu view to bind the drawer
     * links.
     */
    public class NavigationViews {
        public DuoDrawerLayout drawerLayout;
        public DuoMenuView menuView;
        public View contentView;
        public Toolbar toolbar;

        public NavigationViews() {
            drawerLayout = findViewById(R.id.drawerlayout);
            menuView = drawerLayout.getMenuView();
            contentView = drawerLayout.getContentView();
            toolbar = findViewById(R.id.toolbaer);
        }
    }
}
