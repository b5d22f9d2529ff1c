/*
 * Shows online songs grouped into category tabs, with an expandable search field, a retry layout
 * for when there is no connection, and native ads. When a connection exists, onCreate shows a
 * loading dialog and waits 500 ms. It then either reuses the static productList or starts
 * ProductFetchTask, which downloads JSON from the address in AppImpl.audioStatusKey and appends
 * one Product per entry. After the fetch, setupViewPager derives the ordered category names, and
 * CategoryPagerAdapter creates one CategorySongFragment per name. The player, search box, dialog
 * and product list are static, so they belong to the class and survive into later instances of
 * this screen.
 */
package com.dordavia;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alvaza.base.lib.utils.InputUtls;
import com.dordavia.model.bean.Product;
import com.valnotec.master.AppImpl;
import com.valnotec.master.R;
import com.yalantis.jellytoolbar.listener.JellyListener;
import com.yalantis.jellytoolbar.widget.JellyToolbar;

import app.editor.MusicOnlineLoadListener;
import app.editor.MusicOnlineNativeAdListener;
import app.video.ui.creation.NativeAdLoadedListener;
import app.editor.MusicOnlineAdListener;
import app.editor.MusicLoadFailedRunnable;
import app.collage.CategorySongFragment;
import app.editor.network.HttpHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Music_online_act extends AppCompatActivity {
    public CategorySongFragment listFragment;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ArrayList<String> categoryNames;
    /**
     * Empty until onCreate builds it as the external storage root, then DCIM, then the app name,
     * then "Download Song".
     */
    public static String downloadDir = "";
    public LinearLayout networkCheckLayout;
    /**
     * A loading dialog without a title that the user cannot cancel; it is rebuilt in each onCreate
     * and shown before each load starts.
     */
    public static Dialog progressDialog;
    /**
     * Created when the class loads and recreated in onCreate if onDestroy has released and nulled
     * it; it is paused on a tab change and in onPause.
     */
    public static MediaPlayer player = new MediaPlayer();
    public static AppCompatEditText searchBox;
    public RelativeLayout addLayout;
    public FrameLayout adFrame;
    /**
     * Static, so entries fetched by an earlier instance remain; onCreate and the retry button skip
     * the network fetch whenever it is non-empty. Each fetch appends to it without clearing it
     * first.
     */
    public static List<Product> productList = new ArrayList<>();
    public static boolean searchActive;
    public static boolean fragmentVisible;
    public static boolean isPaused;
    public boolean adsRequested;
    public  boolean adsLoaded;

    public JellyToolbar jellyToolbar;
    public NativeAd nativeAd;

    public NativeAdLayout nativeAdContainer;
    public FirebaseRemoteConfig remoteConfig;

    public FirebaseAnalytics analytics;

    @Override
    public void onBackPressed() {
        // While the search field is expanded, back only collapses it. onToolbarCollapsed then
        // clears searchVisible, so the next back press finishes the screen with RESULT_CANCELED.
        if (searchVisible) {
            jellyToolbar.collapse();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Keeps searchVisible in step with the toolbar state, which onBackPressed relies on.
     */
    public JellyListener jellyListener = new JellyListener() {
        @Override
        public void onCancelIconClicked() {

            // With text present, a tap only clears the text, so a second tap is needed to collapse
            // the field; the keyboard is hidden in both cases.
            if (TextUtils.isEmpty(searchBox.getText())) {
                jellyToolbar.collapse();
            } else {
                searchBox.getText().clear();
            }
            InputUtls.hideKeyboard(searchBox);
        }

        @Override
        public void onToolbarCollapsed() {
            searchVisible = false;
        }

        @Override
        public void onToolbarExpanded() {
            InputUtls.showInput(searchBox);
            searchVisible = true;
        }
    };

    /**
     * Written only by jellyListener's collapse and expand callbacks.
     */
    public boolean searchVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_online_act);
        // The static player is null here only after an earlier instance's onDestroy released it.
        if (player == null) {
            player = new MediaPlayer();
        }
        categoryNames = new ArrayList<>();
        listFragment = new CategorySongFragment();
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);
        networkCheckLayout = findViewById(R.id.network_check);
        Button tryAgun = findViewById(R.id.try_again);
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        analytics.logEvent("video_maker_ONLINEMUSIC_ACTIVITY", bundle);

        downloadDir = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator + getResources().getString(R.string.app_name)
                + File.separator + "Download Song";

        progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dordavia_progress_dialog);
        TextView tvMessage = progressDialog.findViewById(R.id.tvMessage);
        tvMessage.setText("Loading...");

        // Without a connection only the retry layout is shown, and neither the remote config nor
        // the song fetch is started.
        // A song list address in the settings (prefs "videourl", "audio_url") is used directly.
        String audioUrl = getSharedPreferences("videourl", Context.MODE_PRIVATE).getString("audio_url", "");
        if (!TextUtils.isEmpty(audioUrl)) {
            AppImpl.audioStatusKey = audioUrl;
        }
        if (isNetworkAvailable()) {
            // Remote config is fetched only while the key still holds the literal "audiostatus",
            // that is, when no saved address replaced it. A minimum fetch interval of 0 makes each
            // fetch go to the server instead of using cached values.
            if (AppImpl.audioStatusKey.equals("audiostatus")) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
                configSettings.setMinimumFetchIntervalInSeconds(0);
                FirebaseRemoteConfigSettings configSettings1 = configSettings.build();
                remoteConfig.setConfigSettingsAsync(configSettings1);

                remoteConfig.fetchAndActivate().addOnCompleteListener(this, new MusicOnlineLoadListener(this));
            }
            progressDialog.show();
            // After the 500 ms delay, a list already filled by an earlier instance builds the tabs
            // without any download; otherwise the background fetch is started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (productList.size() > 0) {
                        setupViewPager();
                    } else {
                        new ProductFetchTask().execute();
                    }
                }
            }, 500);
        } else {
            networkCheckLayout.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = findViewById(R.id.backarrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Music_online_act.this.onBackPressed();
            }
        });
        // Repeats the delayed runnable's decision immediately, without the remote config fetch. If
        // the device is still offline, the retry layout simply stays visible.
        tryAgun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    networkCheckLayout.setVisibility(View.GONE);
                    progressDialog.show();
                    if (productList.size() > 0) {
                        setupViewPager();
                    } else {
                        new ProductFetchTask().execute();
                    }
                } else {
                    networkCheckLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        jellyToolbar = findViewById(R.id.toolbar);
        jellyToolbar.setJellyListener(jellyListener);


        // Inflated without a parent and handed to the jelly toolbar as its content. The static
        // reference is what the listeners use to read, clear, focus and unfocus it.
        searchBox = (AppCompatEditText) LayoutInflater.from(this).inflate(R.layout.edit_text, null);
        searchBox.setBackgroundResource(R.color.transparent);
        jellyToolbar.setContentView(searchBox);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs clears the search text, hides the keyboard and pauses playback,
                // so audio started in one tab does not continue in the next.
                searchBox.getText().clear();
                InputUtls.hideKeyboard(searchBox);
                if (player != null)
                    player.pause();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addLayout = (RelativeLayout) findViewById(R.id.add_lay);
        adFrame = (FrameLayout) findViewById(R.id.frame);
        // The ad area is shown and a Facebook native ad is requested only when a connection
        // exists; the load result goes to MusicOnlineNativeAdListener.
        if (isNetworkAvailable()) {
            addLayout.setVisibility(View.VISIBLE);
            nativeAdContainer = findViewById(R.id.nativeAd);
            nativeAd = new NativeAd(this, Splash_activity.carouselPlacementId);
            com.facebook.ads.NativeAdListener nativeAdListener = new MusicOnlineNativeAdListener(this);
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the static player makes the other null checks here skip it later. A later
        // instance of the screen creates a new one in onCreate.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Requests a Google native ad; the loaded ad is passed to NativeAdLoadedListener along with
     * the frame it should fill, and load events go to MusicOnlineAdListener.
     */
    public final void loadNativeAd(final FrameLayout frameLayout) {


        AdLoader adLoader = new AdLoader.Builder(this, Splash_activity.nativeAdId)
                .forNativeAd(new NativeAdLoadedListener(this, frameLayout))
                .withAdListener(new MusicOnlineAdListener(this)).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // must come before isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void setupViewPager() {
        // When offline or when the list is empty, the pager is left unchanged, so a failed fetch
        // adds no tabs.
        if (isNetworkAvailable() && productList.size() > 0) {
            ArrayList<String> categoryList = new ArrayList<>();

            // Distinct categories are kept in first-seen order. Example: categories A, B, A, C, D
            // give A, B, C; when D arrives the list size is 3, so Festival, Dialogue and Ringtone
            // are inserted before D. The result is A, B, C, Festival, Dialogue, Ringtone, D. With
            // fewer than four distinct categories, the fixed tabs never appear.
            for (int i = 0; i < productList.size(); i++) {
                String categoryName = productList.get(i).getCategory();
                if (!categoryList.contains(categoryName)) {
                    // after the first three categories the fixed tabs are inserted, then the fourth
                    if (categoryList.size() == 3) {
                        categoryList.addAll(Collections.singleton("Festival"));
                        categoryList.addAll(Collections.singleton("Dialogue"));
                        categoryList.addAll(Collections.singleton("Ringtone"));
                    }
                    // Checked again because the new category may itself be one of the three fixed
                    // names just inserted.
                    if (!categoryList.contains(categoryName)) {
                        categoryList.add(categoryName);
                    }
                }
            }
            // Appended to rather than replaced; the adapter reads this list for both its page
            // count and its tab titles.
            categoryNames.addAll(categoryList);
            CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(this, getSupportFragmentManager());
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to five pages on each side of the current one alive, so their fragments are
            // not rebuilt while swiping.
            viewPager.setOffscreenPageLimit(5);
        }
    }

    /**
     * Page count and titles come straight from categoryNames, so its order is the tab order.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return categoryNames.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return categoryNames.get(position);
        }

        @Override
        public Fragment getItem(int position) {

            // The category name is passed as "param1" and an empty "param2"; FragmentPagerAdapter
            // calls this only when no fragment exists yet for that position.
            String categoryName = categoryNames.get(position);
            Fragment fragment = new CategorySongFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", categoryName);
            bundle.putString("param2", "");
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Downloads and parses the song list on a background thread, then builds the tabs on the main
     * thread.
     */
    public class ProductFetchTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = AppImpl.audioStatusKey;
            String jsonStr = null;
            // Any failure to open or read the connection leaves jsonStr null, and that case is
            // handled after the try block.
            try {
                URL data = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) data.openConnection();
                urlConnection.setRequestMethod("GET");
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                jsonStr = sh.convertStreamToString(inputStream);
            } catch (MalformedURLException e) {
            } catch (ProtocolException e) {
            } catch (IOException e) {
            } catch (Exception e) {
            }

            // The expected shape is an object with a "Data" array whose entries each hold the
            // string fields ID, Title, Index Number, Category and Audio. A missing field throws
            // JSONException, which ends the loop, but entries added before it stay in the list.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Product product = new Product();
                        product.setID(object.getString("ID"));
                        product.setTitle(object.getString("Title"));
                        product.setIndexNumber(object.getString("Index Number"));
                        product.setCategory(object.getString("Category"));
                        product.setAudio(object.getString("Audio"));

                        // The static list is filled here on the background thread; the main thread
                        // reads it in onPostExecute.
                        productList.add(product);
                    }
                } catch (final JSONException e) {
                }

            } else {

                // On a failed download, MusicLoadFailedRunnable runs on the main thread.
                // onPostExecute still follows, but setupViewPager does nothing if the list is
                // empty.
                runOnUiThread(new MusicLoadFailedRunnable(Music_online_act.this));
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread, where the tabs and pager can be updated from the completed
            // productList.
            setupViewPager();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
