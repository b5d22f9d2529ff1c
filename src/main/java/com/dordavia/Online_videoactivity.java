/*
 * Shows online templates as a vertical pager that plays the preview video of the page in view, and
 * lets the user favourite, report or download the template on screen. launch serialises the whole
 * list to JSON in the "videotemplate" preferences, and onCreate reads it back with Gson, so only
 * the start position travels in the intent. The pager listener keeps selectedIndex and playerView
 * pointing at the current page, and the like, report and merge code index templateList through
 * selectedIndex. A click goes through handleTemplateClick, which downloads a template that has no
 * local path, or else opens the media picker (request 601) or the preview (request 600), with
 * onActivityResult chaining 601 into 600.
 */
package com.dordavia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.layoutmanager.LinearManager;
import com.dordavia.ui.exoplayer.ExtExoPlayerView;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import e.g.b.c.g.g.ca;
import app.editor.AppManager;
import app.editor.AdLoadListener;
import app.editor.BackPressListener;
import app.editor.OnlineVideoCancelListener;
import app.editor.OnlineVideoPlayerListener;
import app.editor.OnlineVideoTaskListener;
import app.editor.TemplateDownloadListener;
import app.editor.adapter.TemplateAdapter;
import app.editor.dialog.DownloadProgressDialog;
import e.m.exportui.ReportDialog;
import app.editor.listener.ItemClickCallback;
import app.editor.listener.PageChangeListener;
import app.editor.media.AlertDialogHelper;
import app.editor.utils.AppPrefs;
import app.main.listeners.AdLoader;
import app.favourite.FavoriteDbHelper;
import app.main.listeners.state.EditState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Online_videoactivity extends BaseActivity implements Player.EventListener {
    /**
     * Static, so it is shared by every instance; it is true between onPause and onResume, and
     * handleTemplateClick checks it before opening the next screen.
     */
    public static boolean paused;
    public RecyclerView recyclerView;
    public TemplateAdapter adapter;
    public ExtExoPlayerView playerView;
    public DownloadProgressDialog progressDialog;
    public DownLoadUtils downloadUtils;
    public ImageView reportButton;
    public boolean downloading = false;
    public ArrayList<AETemplateInfo> templateList;
    public LikeButton likeButton;
    public FavoriteDbHelper favoriteStore;
    public FirebaseAnalytics firebaseAnalytics;

    public FrameLayout adContainer;
    public FrameLayout templateContainer;
    public AdView adView;
    public ExtButton rightButton;
    public boolean loaded;
    /**
     * Starts at -1, but onCreate overwrites it with the intent position before any handler that
     * reads it can run.
     */
    public int selectedIndex = -1;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Set only in the local-path branch of handleTemplateClick; the 601 result reads it to launch
     * the preview for the chosen media.
     */
    public AETemplateInfo selectedTemplate;

    /**
     * The cast means context must be an Activity, or a ClassCastException is thrown. requestCode
     * comes back to the caller's onActivityResult. The list goes to preferences under
     * "param_ae_list", so its size is not bound by intent extra limits.
     */
    public static void launch(Context context, ArrayList<AETemplateInfo> list, int position, int requestCode) {
        Intent intent = new Intent(context, Online_videoactivity.class);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        intent.putExtra("param_ae_position", position);

       ((Activity)context).startActivityForResult(intent , requestCode);
        // The template list is handed over through preferences rather than the intent.
        SharedPreferences preferences = context.getSharedPreferences("videotemplate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("param_ae_list", json);
        editor.commit();
    }

    /**
     * Results with other request codes, or results that are not RESULT_OK, are ignored. On a 601
     * result, the picked media list and selectedTemplate open the preview with request 600, so one
     * pick leads to a second result that arrives under 600.
     */
    @Override public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 600:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("edit_result");
                    new Intent().putExtra("edit_result", result);
                    // After a finished edit the editing flag is cleared, and the result string is
                    // passed to AppManager together with this activity.
                    EditState.isEditing = false;
                    AppManager.handleEditResult(this, result);
                }
                break;
            case 601:
                if (resultCode == RESULT_OK) {
                    ArrayList meidas = data.getParcelableArrayListExtra("extra_media_list");
                    AEPreviewActivity.launch(Online_videoactivity.this, selectedTemplate,meidas,selectedTemplate.getProjectPath(),600);
                }
                break;

                }

    }
    /**
     * While Splash_activity.isLoaded is true, back is handed to AppManager.showInterstitial with
     * code 102, and the default finish is not called here; otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (Splash_activity.isLoaded){
            AppManager.showInterstitial(this, 102);

        }else {
            super.onBackPressed();
        }


    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics metrics = CoreUtils.getMetrics();
        // Adding 0.0f forces float division. For 1080x1920 the ratio is 0.5625, exactly the
        // threshold, so the screen goes fullscreen if a virtual bar is present; 720x1600 gives
        // 0.45 and stays windowed.
        final float rate = metrics.widthPixels / (metrics.heightPixels + 0.0f);
        if (rate >= 0.5625f && CoreUtils.checkDeviceVirtualBar(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_aedetail_layout);
        firebaseAnalytics=FirebaseAnalytics.getInstance(Online_videoactivity.this);
        Bundle bundle=new Bundle();
        firebaseAnalytics.logEvent("video_maker_ONLINE_VIDEOPLAYEACTIVITY",bundle);
        TypeToken<List<AETemplateInfo>> ael = new TypeToken<List<AETemplateInfo>>() {
        };
        String json = getSharedPreferences("videotemplate", Context.MODE_PRIVATE).getString("param_ae_list", "");
        Gson gson = new Gson();
        // An empty or missing preference makes Gson return null, which the check below handles by
        // finishing.
        templateList = gson.fromJson(json, ael.getType());

        // The interstitial is preloaded only while the main activity has not yet shown one.
        if (!Main_activity.isInterstitialShown) {
            AdLoader.loadInterstitial(this);
        }
        favoriteStore= new FavoriteDbHelper(this);
        likeButton=(LikeButton)findViewById(R.id.star_button);


        // Returning here skips all of the rest of onCreate, so the later code can use templateList
        // without a null check.
        if (templateList == null) {
            finish();
            return;
        } else {
            rightButton = findViewById(R.id.btnRight);
            findViewById(R.id.btnLeft).setOnClickListener(new BackPressListener(this));

            rightButton.setVisibility(View.GONE);
            recyclerView = findViewById(R.id.rvAEList);
            final LinearManager manager = new LinearManager(this, LinearLayoutManager.VERTICAL, false);
            // LinearManager calls onPageSelected when a page settles and onPageReleased for the
            // page that is leaving.
            manager.listener = new PageChangeListener() {
                @Override
                public void onPageSelected(int position, boolean isBottomScroll) {
                    // The selected page's own view, whichever child it is while pages are attached.
                    View itemView = manager.findViewByPosition(position);

                    // A fresh ViewHolder is built over the page's view only to reach its player
                    // view and overlay; the one the adapter bound is not looked up.
                    TemplateAdapter.ViewHolder holder = new TemplateAdapter.ViewHolder(itemView, Online_videoactivity.this);
                    holder.overlay.setVisibility(View.VISIBLE);
                                        holder.playerView.setVideoUrl(adapter.items.get(position).getVideoUrl());

                    holder.playerView.callback = new OnlineVideoPlayerListener(Online_videoactivity.this, holder);
                    holder.playerView.needsSource = true;
                    holder.playerView.paused = false;
                    holder.playerView.initPlayer();
                    // Remembering the active player lets onPause, onResume, onDestroy and the
                    // click handler stop or rebuild it.
                    playerView = holder.playerView;
                    // The like, report and download handlers act on the template on screen.
                    selectedIndex = position;
                    ((TextView) findViewById(R.id.tvTitle)).setText(adapter.items.get(position).getTitle());
                    ((TextView) findViewById(R.id.tv_videoby)).setText("By " + adapter.items.get(position).getVideoBy());
                    // Templates without an ID keep the like state of the previous page.
                    // Integer.parseInt throws NumberFormatException if an ID is not numeric.
                    if (adapter.items.get(position).getID() != null) {
                        likeButton.setLiked(favoriteStore.isFavourite(Integer.parseInt(adapter.items.get(position).getID())));
                    }
                }

                @Override
                public void onPageReleased(boolean initiated, int position) {
                    // The page to release is taken by child index, the first attached child when
                    // initiated is true and the second otherwise, not by its adapter position.
                    View itemView = recyclerView.getChildAt(initiated ? 0 : 1);
                    TemplateAdapter.ViewHolder holder = new TemplateAdapter.ViewHolder(itemView, Online_videoactivity.this);
                    holder.playerView.releasePlayer();
                    holder.overlay.setVisibility(View.VISIBLE);
                }
            };
            // The heading is filled from the intent position right away, so it is correct before
            // the first onPageSelected arrives.
            adapter = new TemplateAdapter(templateList, this);
            ((TextView) findViewById(R.id.tvTitle)).setText(templateList.get(getIntent().getIntExtra("param_ae_position", 0)).getTitle());
            ((TextView) findViewById(R.id.tv_videoby)).setText("By " + templateList.get(getIntent().getIntExtra("param_ae_position", 0)).getVideoBy());
            adapter.itemClickCallback = new ItemClickCallback() {
                @Override
                public void onItemClick(int position, Object data) {

                        AETemplateInfo info = (AETemplateInfo) data;
                        // The zip name comes only from the assets URL and suffix, so the same
                        // template maps to the same file on every visit.
                        String localPath = buildZipPath(info);

                        if (FileUtils.isExist(localPath)) {
                            info.getmximage();
                            // When the zip is already on disk and parses, the list entry is replaced
                            // with the merged local template so later clicks reuse it.
                            AETemplateInfo merged = mergeLocalTemplate(Online_videoactivity.this, localPath, info);
                            // A null result means the local zip could not be read; the online info
                            // is then used unchanged.
                            if (merged != null) {
                                info = merged;
                                TemplateAdapter adapter = Online_videoactivity.this.adapter;
                                adapter.items.remove(position);
                                adapter.items.add(position, info);
                            }
                        }
                        // Before moving on, the player is released and paused records whether
                        // playback was off at that moment. needsSource is set so the source is
                        // loaded again later.
                        if (playerView != null) {
                            playerView.needsSource = true;
                            if (playerView.player != null) {
                                playerView.paused = !playerView.player.getPlayWhenReady();
                                playerView.releasePlayer();
                            }
                        }
                        info.getmximage();

                        handleTemplateClick(Online_videoactivity.this, position, info);


                }
            };


            // The layout manager is attached before the adapter and the scroll, so the page
            // listener is in place when the first page settles.
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            // The pager starts at the position taken from the intent.
            recyclerView.scrollToPosition(getIntent().getIntExtra("param_ae_position", 0));
        }
        // Like and report act on the starting template until the pager reports a page change.
        selectedIndex=(getIntent().getIntExtra("param_ae_position", 0));
        // Remote config is fetched only when placementId equals this literal. A minimum fetch
        // interval of 0 makes every launch fetch, and OnlineVideoTaskListener handles completion.
        if(Splash_activity.placementId.equals("YOUR_PLACEMENT_ID")){
            FirebaseRemoteConfigSettings configSettings=new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();
            remoteConfig=FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(Online_videoactivity.this, new OnlineVideoTaskListener(Online_videoactivity.this));
        }


        // Sets the like button to match the favourites store for the starting template; without an
        // ID the button keeps its default state.
        if(templateList.get(selectedIndex).getID()!=null){
            if(favoriteStore.isFavourite(Integer.parseInt(templateList.get(selectedIndex).getID()))){
                likeButton.setLiked(true);
            }else {
                likeButton.setLiked(false);
            }
        }

        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                Toast.makeText(Online_videoactivity.this, "Favourite Add sucessfully", Toast.LENGTH_SHORT).show();
                int selPos=selectedIndex;
                // A height of 0 would make the width/height ratio below divide by zero, and a null
                // ID could not key the favourites row, so both cases skip the insert.
                if(templateList.get(selPos).getHeight()!=0&&templateList.get(selPos).getID()!=null){
                // A new AETemplateInfo is filled field by field from the current template, and
                // that copy is what gets stored as the favourite.
                AETemplateInfo info = new AETemplateInfo();
                info.setAsset(templateList.get(selPos).getAssets());
                info.setID(templateList.get(selPos).getID());
                info.setCategory(templateList.get(selPos).getCategory());
                info.setThumb(templateList.get(selPos).getThumbnail());
                info.setTitle(templateList.get(selPos).getTitle());
                info.setFileSuffix(templateList.get(selPos).getFileSuffix());
                info.setSize(Float.parseFloat(String.valueOf(templateList.get(selPos).getWidth()/templateList.get(selPos).getHeight() )),templateList.get(selPos).getWidth(),templateList.get(selPos).getHeight());
                info.setVideoUrl(templateList.get(selPos).getVideoUrl());
                info.setmaximage(templateList.get(selPos).getmximage());
                info.setVideoBy(templateList.get(selPos).getVideoBy());
                info.setMediaCounts(
                        templateList.get(selPos).getImageCount(),
                       templateList.get(selPos).getTextCount(),
                       templateList.get(selPos).getVideoCount()
                );

                favoriteStore.insertFavourite(info);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                Toast.makeText(Online_videoactivity.this, "Favourite Remove sucessfully", Toast.LENGTH_SHORT).show();
                int selPos=selectedIndex;
                // The row is removed by the same parsed numeric ID that the insert and isFavourite
                // use.
                if(templateList.get(selPos).getID()!=null)
                {
                    favoriteStore.removeFavourite(Integer.parseInt(templateList.get(selPos).getID()));
                }
            }
        });
       reportButton= findViewById(R.id.ibtvReport);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The transparent window background leaves only the dialog's own layout visible.
                Dialog alertDialog=new ReportDialog(Online_videoactivity.this,templateList.get(selectedIndex).iD);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
            }
        });

        // Any exception while reading the network state leaves netInfo null, so the banner is
        // simply skipped.
        ConnectivityManager connectivityManager = null;
        NetworkInfo netInfo = null;
        try {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            netInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The banner view is created and requested only when a network is connected or connecting.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            adContainer=(FrameLayout) findViewById(R.id.ad_view_container);
            templateContainer=(FrameLayout) findViewById(R.id.lytTemp);

            adView = new AdView(Online_videoactivity.this);
            adView.setAdUnitId(Splash_activity.bannerAdIdAlt);

            // Add the AdView to the view hierarchy.
            adContainer.addView(adView);

            // Request a banner ad.
            AdRequest adRequest = new AdRequest.Builder().build();

            //Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            // Converts pixels to dp: 1080 px at density 3.0 gives 360.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Online_videoactivity.this, adWidth);
            AdSize smartBanner = AdSize.SMART_BANNER;
            adView.setAdSize(smartBanner);
            adView.loadAd(adRequest);
            // The AdLoadListener is given this activity and is attached after loadAd is called.
            adView.setAdListener(new AdLoadListener(this));
        }

    }

    /**
     * Cancels any running download and releases the player before super.onDestroy. Clearing both
     * fields lets later callbacks treat them as gone.
     */
    public void onDestroy() {

        if (downloadUtils != null) {
            downloadUtils.setCancel();
            downloadUtils = null;
        }

        if (playerView != null) {
            playerView.releasePlayer();
            playerView = null;
        }
        super.onDestroy();
    }

    /**
     * Releasing here frees the decoder while the activity is in the background. Setting paused
     * stops a download that finishes in the meantime from opening the next screen.
     */
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.needsSource = true;
            if (playerView.player != null) {
                playerView.paused = !playerView.player.getPlayWhenReady();
                playerView.releasePlayer();
            }
        }

        paused = true;

    }

    /**
     * The player is rebuilt only if onPause released it; playerView stays null until a page has
     * been selected.
     */
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            if (playerView.player == null) {
                playerView.initPlayer();
            }

        }

        paused = false;


    }

    /**
     * The project path is set twice; the localPath value is the one that stays. ID and size come
     * from templateList at selectedIndex rather than from info, and the other metadata comes from
     * info. Returns null when the parse yields nothing or throws JSONException or IOException,
     * after printing the stack trace.
     */
    public static AETemplateInfo mergeLocalTemplate(Online_videoactivity activity, String localPath, AETemplateInfo info) {
        AETemplateInfo linfo = null;
        try {
            linfo = ca.parseTemplate(localPath);
            if (linfo != null) {
                linfo.setProjectPath(info.getProjectPath());
                linfo.setTitle(info.getTitle());
                linfo.setThumb(info.getThumbnail());
                linfo.setProjectPath(localPath);
                linfo.setID(activity.templateList.get(activity.selectedIndex).getID());
                float scale = info.getScale();
                linfo.setSize(scale, activity.templateList.get(activity.selectedIndex).getWidth(), activity.templateList.get(activity.selectedIndex).getHeight());
                linfo.setmaximage(info.getmximage());
                linfo.setVideoBy(info.getVideoBy());
                linfo.setMediaCounts(info.getImageCount(), info.getTextCount(), info.getVideoCount());
                linfo.setVideoUrl(info.getVideoUrl());
                linfo.setAsset(info.getAssets());

                linfo.setFileSuffix(info.getFileSuffix());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return linfo;
    }

    /**
     * An empty local path means the template still has to be downloaded. With a network, a
     * download starts under a cancellable progress dialog with the screen kept on, and
     * TemplateDownloadListener receives the template and position; without one, only a toast is
     * shown. A template with a local path is made the selected one and, unless the activity is
     * paused, opened.
     */
    public static void handleTemplateClick(Online_videoactivity activity, int position, AETemplateInfo info) {
        info.getmximage();
        if (TextUtils.isEmpty(info.getLocalPath())) {
            int isNet = CoreUtils.checkNetworkInfo(activity);
            if (isNet != 0) {
                String localPath = buildZipPath(info);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.downloading = false;
                // The download is keyed by the hash code of the assets URL and written to the same
                // path that buildZipPath gives the click handler.
                activity.downloadUtils = new DownLoadUtils(activity, info.getAssets().hashCode(), info.getAssets(), localPath);
                activity.downloadUtils.setInterval(1);
                activity.downloadUtils.setItemTime(100);
                activity.progressDialog =AlertDialogHelper.showProgressDialog(activity,R.string.dialog_download_ing,false,
                        true,new OnlineVideoCancelListener(activity));
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.firebaseAnalytics=FirebaseAnalytics.getInstance(activity);
                Bundle b= new Bundle();
                activity.firebaseAnalytics.logEvent("video_maker_ONLINE_VIDEODOWNLOAD_START",b);
                // Starting at 1 of 100 shows the bar as already started before the first progress
                // report.
                activity.progressDialog.setMax(100);
                activity.progressDialog.setProgress(1);
                activity.downloadUtils.DownFile(new TemplateDownloadListener(activity, info, position));
            } else {
                activity.showToast(activity.getString(R.string.please_check_network));
            }
        } else {
            activity.selectedTemplate = info;
            // progressDialog is non-null only if a download was started from this activity.
            // Arriving here then logs the completion, clears keep-screen-on and closes the dialog.
            if (activity.progressDialog != null) {
                Toast.makeText(activity, "Video Download Sucessfully", Toast.LENGTH_SHORT).show();
                activity.firebaseAnalytics=FirebaseAnalytics.getInstance(activity);
                Bundle b= new Bundle();
                activity.firebaseAnalytics.logEvent("video_maker_ONLINE_VIDEODOWNLOADCOMPLETE",b);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                activity.progressDialog.setProgress(100);
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }

            // While the activity is paused nothing opens, though the template stays in
            // selectedTemplate.
            if (!Online_videoactivity.paused) {
                // A template that needs no images and no videos goes straight to the preview with
                // a null media list. Otherwise the picker opens with the counts, and its 601
                // result leads on to the preview.
                if (info.getImageCount() == 0 && info.getVideoCount() == 0) {
                    info.getmximage();
                    AEPreviewActivity.launch(activity, info, null, info.getProjectPath(), 600);
                }  else {
                    info.getmximage();
                     SelectMediaActivity.launch(activity, info.getImageCount(), info.getVideoCount(), 601, info.getProjectPath(), info.getLocalPath(), info,info.getmximage());

                }
            }

        }

    }

    /**
     * The path is downloadDir, then the MD5 of the assets URL, then the file suffix and ".zip";
     * for example, suffix "_v2" gives "<downloadDir>/<md5>_v2.zip".
     */
    public static String buildZipPath(AETemplateInfo info) {
        return AppPrefs.downloadDir + "/" + MD5.getMD5(info.getAssets()) + info.getFileSuffix() + ".zip";
    }
}
