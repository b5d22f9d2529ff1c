/*
 * Lists the songs of one category from the product list held statically by Music_online_act, with
 * search filtering, per-row play and download state, and a music cutter dialog built for each row.
 * Rows are bound from the adapter's shared markers (playingPosition, playingStart,
 * highlightPosition, downloadState), which the fragment lifecycle, the search watcher and the
 * click listeners reset or change. A row counts as downloaded when a file named after its title
 * exists in the download directory. The download task streams a remote track to a local file on a
 * background thread and reports a percentage to the row's circular progress bar. On success it
 * logs an analytics event, asks the media scanner to index the file, and sets the cutter's range
 * seek bar to the track length. returnSelectedMusic ends the host activity with the chosen music
 * as its result.
 */
package app.collage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvaza.VirtualVideo;
import com.alvaza.utils.MiscUtils;
import com.dordavia.Music_online_act;
import com.dordavia.model.AudioMusicInfo;
import com.dordavia.model.bean.Product;
import com.dordavia.ui.CircleProgressBarView;
import com.dordavia.ui.RangeSeekBar;
import com.valnotec.master.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The category comes from the fragment arguments under key param1, so onCreate must run before
 * onCreateView, whose category filter compares against it.
 */
public class CategorySongFragment extends Fragment {

    public SongAdapter adapter;
    /**
     * Rows for the current category, made empty again at each onCreateView and handed to the
     * adapter by reference, so the adapter's products and filteredProducts start out as this same
     * list.
     */
    public ArrayList<Product> categoryProducts = new ArrayList<>();
    /**
     * Gets the same copied products as categoryProducts while onCreateView filters the category.
     */
    public ArrayList<Product> allProducts = new ArrayList<>();
    public RecyclerView recyclerView;
    public String categoryName;
    /**
     * Set by returnSelectedMusic just before it is placed in the activity result.
     */
    public AudioMusicInfo selectedMusic;

    public String trackUrl;
    public String trackFileName;

    /**
     * Kept so that onDestroyView can remove exactly this listener from the activity's static
     * search box.
     */
    private TextWatcher searchWatcher;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryName stays null and the category comparison in onCreateView
        // matches no product, so the list is empty.
        if (getArguments() != null) {
            categoryName = getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_fragment_online_song_fromcate_fr, container, false);
        // Made empty here so that a rebuilt view, for example after setUserVisibleHint detaches
        // and reattaches this fragment, lists each matching product once instead of appending to
        // the old rows.
        categoryProducts = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // TODO SEARCH
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the text pauses the shared player first, and then clears both
                // playing markers, so that no row is drawn in the pause state while the list is
                // filtered again.
                if(Music_online_act.player != null && Music_online_act.player.isPlaying()){
                    Music_online_act.player.pause();
                }
                // TODO DO PLAY STATE OFF
                adapter.playingStart = -1;
                adapter.playingPosition = -1;
                // TODO FILTER
                ProductFilter filter = new ProductFilter(adapter);
                filter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // A listener is added on every view creation and onDestroyView removes it again, so each
        // live view has one listener on the shared box.
        Music_online_act.searchBox.addTextChangedListener(searchWatcher);
        //end TODO SEARCH
        String category = categoryName;
        //TODO FILTER CATEGORY
        for (int i = 0; i < Music_online_act.productList.size(); i++) {
            String cat = Music_online_act.productList.get(i).getCategory();
            String linkAudio = Music_online_act.productList.get(i).getAudio();
            String title = Music_online_act.productList.get(i).getTitle();
            if (cat.equals(category)) {
                Product m = new Product();
                m.setAudio(linkAudio);
                m.setTitle(title);
                m.setCategory(cat);
                this.categoryProducts.add(m);
                this.allProducts.add(m);
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter casts this context to Activity, so the fragment has to be hosted by an
        // activity.
        this.adapter = new SongAdapter(getContext(), categoryProducts);
        recyclerView.setAdapter(adapter);
//TODO DISMISS DIALOG
        if(Music_online_act.progressDialog != null)
            Music_online_act.progressDialog.dismiss();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated call harmless, and clearing the field stops a later call
        // from removing the listener a second time.
        if (searchWatcher != null) {
            Music_online_act.searchBox.removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
        super.onDestroyView();
    }

    /**
     * Markers are cleared only while the player is actually playing, and setPlayingState redraws
     * every row so the pause icon goes away. The player itself is not paused here.
     */
    @Override
    public void onPause() {
        // TODO DO PAUSE PLAY MUSIC
        if (adapter != null && Music_online_act.player != null && Music_online_act.player.isPlaying())
            adapter.setPlayingState(-1, -1);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // One constant string entry is put into the outgoing bundle before the superclass writes
        // its own state, so the saved bundle always holds at least that entry.
        String WORKAROUND_17392_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_17392_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_17392_KEY, WORKAROUND_17392_VALUE);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { // called when fragment visibilty changes
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the activity's shared flag is set and the play
        // markers are cleared before the view is rebuilt.
        if (isVisibleToUser) {
            Music_online_act.fragmentVisible = true;
            // The adapter is still null when the hint arrives before the first onCreateView.
            if(adapter != null) {
                // TODO DO PLAY STATE OFF
                adapter.playingStart = -1;
                adapter.playingPosition = -1;
            }
            FragmentManager fragmentManager = getFragmentManager();
            assert fragmentManager != null;
            // Detach and re-attach this fragment so its view is rebuilt
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            // commit schedules the transaction instead of running it at once, so the rebuild
            // through onDestroyView and onCreateView happens afterwards.
            fragmentTransaction.commit();
        }
    }

    /**
     * Binds products to rows and holds the play, download and highlight markers that the listeners
     * and the download task read and write. A marker value of -1 means no row.
     */
    @SuppressWarnings("WeakerAccess")
    public class SongAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public CategorySongFragment outer = CategorySongFragment.this;
        public LayoutInflater inflater;
        /**
         * Both fields start as the same list passed to the constructor. Item count and binding
         * read products.
         */
        public ArrayList<Product> products, filteredProducts;

        /**
         * Row index of the playing track and its start offset. setPlayingState changes both and
         * redraws, while the search watcher and setUserVisibleHint set them directly without a
         * redraw.
         */
        public int playingStart = -1;
        public int playingPosition = -1;
        /**
         * Set to 1 when a download task starts and back to -1 when one finishes successfully.
         */
        public int downloadState = -1;
        /**
         * A row at this index whose file is missing hides only its download icon and leaves the
         * add button as it is.
         */
        public int highlightPosition = -1;
        /**
         * Length of the last downloaded track, as returned by MiscUtils.s2ms for the media info of
         * the local file.
         */
        public int totalDuration;
        /**
         * Bounds of the chosen cut range. The listener below rewrites them on each range change,
         * and a finished download sets maxDuration to the track length.
         */
        public int maxDuration = 10000, minDuration = 0;

        // firebase analytics
        public FirebaseAnalytics analytics;

        /**
         * A single listener instance is shared by the seek bars of every row, so the bounds it
         * writes belong to whichever dialog was moved last.
         */
        public RangeSeekBar.OnRangeChangeListener listener = new RangeSeekBar.OnRangeChangeListener() {
            public int minValue = 0, maxValue = 0;

            @Override
            public void onRangeChanged(RangeSeekBar view, int min, int max) {
                minValue = min;
                maxValue = max;
                minDuration = min;
                maxDuration = max;
            }

            // A drag start updates only the lower bound, and onDragEnd leaves both bounds
            // unchanged.
            @Override
            public void onDragStart(int min) {
                minValue = min;
                minDuration = min;
            }

            @Override
            public void onDragEnd(int max) {
            }
        };

        public SongAdapter(Context context, ArrayList<Product> products) {
            // The cast throws ClassCastException unless the context is an Activity. The activity
            // is needed for setResult, for finish and for building each row's dialog.
            this.activity = (Activity) context;
            inflater = LayoutInflater.from(context);
            this.products = products;
            this.filteredProducts = products;
        }

        /**
         * Returning the position gives each row its own view type, so RecyclerView never reuses a
         * holder, or its cutter dialog, for a different position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Ids are equal to positions, so they do not follow a product when the list changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position1) {
            final SongViewHolder holder = (SongViewHolder) holder1;
            Product product = products.get(position1);
            String title = product.getTitle();
            //TODO REMOVE #
            if(title != null){
                // Every # is removed from the title, and the stripped title is both shown and used
                // as the local file name.
                title =  title.replaceAll("#", "");
            }
            holder.titleView.setText(title);
            // For example, the title Rain#Song is shown as RainSong and is looked up as
            // downloadDir/RainSong.mp3.
            File file = new File(Music_online_act.downloadDir + File.separator + title + ".mp3");

            if (file.exists()) {
                // For downloaded rows, the playing row shows pause while the player runs and play
                // once it stops. Every other downloaded row shows play and the add button.
                if (playingPosition == position1) {
                    if (!Music_online_act.player.isPlaying()) {
                        //TODO HIDE PROGRESS , SHOW PLAY BUTTON
                        holder.musicIcon.setVisibility(View.GONE);
                        holder.addButton.setVisibility(View.VISIBLE);
                        holder.stateIcon.setImageResource(R.drawable.ic_play);
                    } else {
                        //TODO SHOW PAUSE BUTTON
                        holder.stateIcon.setImageResource(R.drawable.ic_pause);
                    }
                } else {
                    //TODO PLAY SHOW
                    holder.stateIcon.setImageResource(R.drawable.ic_play);
                    holder.musicIcon.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Rows without a file show the download icon and hide the add button, except the
                // highlighted row, where only the icon is hidden.
                if (position1 == highlightPosition) {
                    holder.musicIcon.setVisibility(View.GONE);
                } else {
                    //TODO SHOW DOWNLOAD BUTTON
                    holder.musicIcon.setVisibility(View.VISIBLE);
                    holder.addButton.setVisibility(View.GONE);
                }
            }
            //TODO SELECT BUTTON CLICK
            holder.selectButton.setOnClickListener(new MusicItemClickListener3(this, holder, position1, title));

            //TODO CANCEL BUTTON CLICK
            holder.cancelButton.setOnClickListener(new RangeConfirmClickListener(this, holder));

            //TODO PLAY PAUSE CLICK
            holder.itemView.setOnClickListener(new MusicItemClickListener(this, position1, holder));
            //
            //TODO SHOW DIALOG MUSIC CUTTER
            holder.addButton.setOnClickListener(new ShowCutterClickListener(this,position1, holder));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so the layout params of the item root are not
            // resolved against the RecyclerView.
            return new SongViewHolder(inflater.inflate(R.layout.layout_online_item, null));
        }

        /**
         * Sets both markers and redraws every row. Passing -1 and -1 clears the playback display.
         */
        public void setPlayingState(int playingPosition, int playingStart) {
            this.playingPosition = playingPosition;
            this.playingStart = playingStart;
            notifyDataSetChanged();
        }

        /**
         * Stores the choice on the enclosing fragment, then puts it in the result intent under a
         * fixed key, which the receiving code has to match exactly.
         */
        public void returnSelectedMusic(AudioMusicInfo music) {
            selectedMusic = music;
            Intent intent = new Intent();

            intent.putExtra("musicinfo.....", selectedMusic);
            // The activity closes at once with the chosen music as the result.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }


        /**
         *
         * ####################  SongHolder  ######################
         *
         */



        public class SongViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout mainLayout;
            public RelativeLayout mainRoot;
            public ImageView musicIcon, thumb;
            public TextView titleView, durationView;
            public CircleProgressBarView progressBar;

            /**
             * onPostExecute checks audioPath, not the task's own localDownload, both to decide
             * success and to choose the file that is scanned.
             */
            public String audioPath, pendingPath;

            public ImageView stateIcon, playIcon, pauseIcon;

            public TextView addButton;

            public View rootView;
            //Music Cutter
            public Dialog cutterDialog;
            public View dialogView;

            public TextView dialogSongName, cancelButton;
            public FrameLayout rangeContainer;
            public RangeSeekBar rangeSeekBar;
            public Button selectButton;
            public TextView startDurationText;

            public TextView durationText;



            /**
             * The dialog is made neither cancelable nor closable by an outside touch, so a back
             * press or a tap beside it does not dismiss it.
             */
            @SuppressWarnings("ConstantConditions")
            public SongViewHolder(View view) {
                super(view);
                this.rootView = view;
                mainLayout = (LinearLayout) view.findViewById(R.id.rl_main);
                mainRoot = (RelativeLayout) view.findViewById(R.id.main);
                musicIcon = (ImageView) view.findViewById(R.id.iv_music);
                thumb = (ImageView) view.findViewById(R.id.thumb);
                titleView = (TextView) view.findViewById(R.id.tv_musicname);
                durationView = (TextView) view.findViewById(R.id.tv_musicduaration);
                progressBar = (CircleProgressBarView) view.findViewById(R.id.music_pbar);
                addButton = (TextView) view.findViewById(R.id.item_add);
                playIcon = (ImageView) view.findViewById(R.id.ic_action_play1);
                pauseIcon = (ImageView) view.findViewById(R.id.ic_action_pause1);

                //TODO INIT DIALOG MUSIC CUTTER

                cutterDialog = new Dialog(activity, R.style.dbottomialog);
                dialogView = activity.getLayoutInflater().inflate(R.layout.musiccutter_dialog, null,false);
                cutterDialog.setContentView(dialogView);
                cutterDialog.setCancelable(false);
                cutterDialog.setCanceledOnTouchOutside(false);

                //TODO GET VIEWS
                dialogSongName = (TextView) dialogView.findViewById(R.id.songname);
                rangeContainer = (FrameLayout) dialogView.findViewById(R.id.llRangeSeekBar);
                selectButton = (Button) dialogView.findViewById(R.id.btnSelect);
                // stateIcon is looked up in the row view, not in dialogView, although it sits
                // among the dialog lookups.
                stateIcon = ( ImageView) view.findViewById(R.id.iv_select_music_state);
                durationText = (TextView) dialogView.findViewById(R.id.duration);
                startDurationText = (TextView) dialogView.findViewById(R.id.startduration);
                cancelButton = (TextView) dialogView.findViewById(R.id.cancle);
                // The range container and both duration labels start hidden. The download task
                // configures the seek bar later.
                rangeContainer.setVisibility(View.GONE);
                durationText.setVisibility(View.GONE);
                startDurationText.setVisibility(View.GONE);
                rangeSeekBar = (RangeSeekBar) dialogView.findViewById(R.id.mrangseekbar);
                rangeSeekBar.rangeMode = true;

            }

            /**
             *
             * Music Download Task
             */


            public class MusicDownloadTask extends AsyncTask<Void, String, Void> {
                /**
                 * Cleared by doInBackground on any exception and read on the main thread in
                 * onPostExecute.
                 */
                public boolean flag = true;
                public Context context;
                public String urlDownload, localDownload;

                /**
                 * urlDownload is the remote source and localDownload is the file that gets
                 * written. The task also changes markers on the enclosing adapter.
                 */
                public MusicDownloadTask(Context context, final String urlDownload, final String localDownload,
                                  final int originalPosition) {
                    this.urlDownload = urlDownload;
                    this.context = context;
                    this.localDownload = localDownload;
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    // Marks the adapter as downloading before the background work starts.
                    downloadState = 1;
                    flag = true;
                }

                /**
                 * Opens a connection once to get the length, then streams url.openStream() through
                 * an 8192-byte buffered stream into localDownload, 1024 bytes at a time.
                 */
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        int count;

                        URL url = new URL(urlDownload);
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // The content length is used only as the divisor for progress.
                        int lenghtOfFile = conection.getContentLength();

                        BufferedInputStream input = new BufferedInputStream(url.openStream(), 8192);
                        // TODO CREATE FILE
                        String path = localDownload; // contain link path to save audio
                        File file = new File(path);
                        if (file.exists()) {
                            file.createNewFile();
                        }
                        // FileOutputStream creates the file at path, or truncates it if it already
                        // exists.
                        FileOutputStream output = new FileOutputStream(path);

                        byte data[] = new byte[1024];

                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            // The percentage is computed in long before the cast. For example,
                            // 262144 bytes of 1048576 gives 26214400 / 1048576 = 25.
                            total += count;
                            // TODO PUBLISHING THE PROGRESS
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        // Any failure, whether in the URL, the network or the file, ends the
                        // transfer and marks it as failed.
                        flag = false;
                    }
                    return null;
                }

                @Override
                public void onProgressUpdate(String... progress) {
                    // Runs on the main thread, and the string holds the whole-number percentage.
                    progressBar.setProgress(Integer.parseInt(progress[0]));
                }

                @Override
                public void onPostExecute(Void result) {
                    if (!flag) {
                        Toast.makeText(context, "Can't download", Toast.LENGTH_SHORT).show();
                        new File(localDownload).delete();
                    }
                    File file = new File(audioPath);

                    // Success requires both the download flag and an existing audioPath file; a
                    // partial file from a failed transfer is removed above.
                    boolean flag = this.flag && file.exists();
                    if (flag) {
                    // The analytics instance is fetched here and stored on the adapter, and the
                    // event is logged with an empty bundle.
                    analytics = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    analytics.logEvent("video_maker_ONLINEMUSIC_DOWNLOADMUSIC_COMPLETE", bundle);

                        Toast.makeText(context, "Download succesfully", Toast.LENGTH_SHORT).show();

                        // Resolve a document for the downloaded file (through the saved tree uri
                        // when it lies on an external SD card) and ask the media scanner to index it
                        String path = audioPath;
                        if (path != null) {
                            File scanFile = new File(path);
                            DocumentFile document = null;
                            // KitKat and older use the plain file wrapper. Newer versions first
                            // look for a removable volume root that contains the file.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                document = DocumentFile.fromFile(scanFile);
                            } else {
                                ArrayList<String> sdPaths = new ArrayList<>();
                                // Each app-specific external directory other than the primary one
                                // is taken as a secondary volume, and its root is the part before
                                // /Android/data. For example,
                                // /storage/XXXX-XXXX/Android/data/pkg/files/external gives
                                // /storage/XXXX-XXXX.
                                for (File dir : context.getExternalFilesDirs("external")) {
                                    if (dir != null && !dir.equals(context.getExternalFilesDir("external"))) {
                                        int index = dir.getAbsolutePath().lastIndexOf("/Android/data");
                                        if (index >= 0) {
                                            String sdPath = dir.getAbsolutePath().substring(0, index);
                                            try {
                                                // The canonical form lets the startsWith test below
                                                // compare resolved paths. If it fails, the raw path
                                                // is kept.
                                                sdPath = new File(sdPath).getCanonicalPath();
                                            } catch (IOException e) {
                                            }
                                            sdPaths.add(sdPath);
                                        }
                                    }
                                }
                                // When no secondary volume is found, a fixed default root is tried
                                // instead.
                                if (sdPaths.isEmpty()) {
                                    sdPaths.add("/storage/sdcard1");
                                }
                                String[] sdArray = sdPaths.toArray(new String[0]);
                                String baseFolder = null;
                                try {
                                    // The first root that prefixes the file's canonical path wins.
                                    // An IOException leaves no base folder, and then the plain
                                    // file wrapper is used.
                                    for (String sdPath : sdArray) {
                                        if (scanFile.getCanonicalPath().startsWith(sdPath)) {
                                            baseFolder = sdPath;
                                            break;
                                        }
                                    }
                                } catch (IOException e) {
                                    baseFolder = null;
                                }
                                if (baseFolder != null) {
                                    String relativePath = null;
                                    boolean isBaseFolder = false;
                                    boolean pathFailed = false;
                                    try {
                                        String fullPath = scanFile.getCanonicalPath();
                                        if (!baseFolder.equals(fullPath)) {
                                            // The relative path drops the root and its separator.
                                            // For example, root /storage/X and file
                                            // /storage/X/Music/a.mp3 give Music/a.mp3.
                                            relativePath = fullPath.substring(baseFolder.length() + 1);
                                        } else {
                                            isBaseFolder = true;
                                        }
                                    } catch (IOException e) {
                                        pathFailed = true;
                                    } catch (Exception e) {
                                        // Any other exception treats the file as the root itself,
                                        // so the tree document is used without walking.
                                        isBaseFolder = true;
                                    }
                                    if (!pathFailed) {
                                        // A tree uri saved earlier under the preference key URI.
                                        // Without it, the document stays null and the plain file
                                        // wrapper is used.
                                        String treeUri = PreferenceManager.getDefaultSharedPreferences(context)
                                                .getString("URI", null);
                                        Uri uri = treeUri != null ? Uri.parse(treeUri) : null;
                                        if (uri != null) {
                                            document = DocumentFile.fromTreeUri(context, uri);
                                            if (!isBaseFolder) {
                                                // Walks the tree one segment at a time, reusing
                                                // existing entries and creating missing ones: a
                                                // directory for each inner segment, and a file of
                                                // type "image" for the last one.
                                                String[] parts = relativePath.split("\\/");
                                                for (int i = 0; i < parts.length; i++) {
                                                    DocumentFile next = document.findFile(parts[i]);
                                                    if (next == null) {
                                                        if (i < parts.length - 1) {
                                                            document = document.createDirectory(parts[i]);
                                                        } else {
                                                            document = document.createFile("image", parts[i]);
                                                        }
                                                    } else {
                                                        document = next;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Falls back to the plain file wrapper whenever no document was
                            // resolved.
                            Uri scanUri = (document == null ? DocumentFile.fromFile(new File(path)) : document).getUri();
                            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scanUri));
                        }
                        // TODO SET PROGRESS BAR GONE
                        outerAdapter().downloadState = -1;
                        musicIcon.setImageResource(0);
                        progressBar.setVisibility(View.GONE);

                        //TODO SHOW DIALOG CUTTER
                        totalDuration = MiscUtils.s2ms(VirtualVideo.getMediaInfo(localDownload, null));
                        outerAdapter().maxDuration = totalDuration;
                        rangeSeekBar.setMaxValue(outerAdapter().maxDuration);
                        rangeSeekBar.setRange(outerAdapter().minDuration, outerAdapter().maxDuration);
                        // The seek bar reports to the adapter's shared listener, so moving it
                        // updates minDuration and maxDuration.
                        rangeSeekBar.listener = outerAdapter().listener;
                        rangeSeekBar.idle = true;
                        rangeSeekBar.rangeMode = true;
                        addButton.setVisibility(View.VISIBLE);
                    }

                }
            }

            /**
             * Returns the adapter that owns this holder. The download task uses it to write the
             * shared markers and bounds.
             */
            private SongAdapter outerAdapter(){
                return SongAdapter.this;
            }

        }
    }


}
