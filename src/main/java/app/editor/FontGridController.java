/*
 * Shows a list of fonts in a GridView through FontGridAdapter and handles taps, either selecting a
 * font that is ready or starting its download. The constructor wires up the adapter and the tap
 * listener and then calls loadFonts. loadFonts either reads a stored list when offline or fetches
 * the list on a pool thread and saves it to the font table. Both paths end by sending message 4 to
 * the handler, which puts a default entry first, fills the adapter and, if asked, schedules
 * GridColumnsUpdater. fontList is the hand-off between the loading code and that handler.
 */
package app.editor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.ui.CircleProgressBarView;
import com.valnotec.master.R;

import app.gallery.picker.FontGridAdapter;
import app.editor.data.SessionManager;
import app.editor.loader.FontLoadCallback;
import app.editor.loader.FontLoader;
import android.widget.Toast;
import app.editor.model.FontItem;

import java.util.ArrayList;

/**
 * Controller for the font grid display
 */
public class FontGridController {

    public Context context;
    public FontGridAdapter adapter;
    public FontSelectListener callback;
    public GridView gridView;
    /**
     * A non-empty value switches both the adapter and the loading path to filtered mode.
     */
    public String fontFilter = null;
    public boolean hasFilter = false;
    /**
     * When true, the grid's columns are recomputed 1000 ms after the list arrives.
     */
    public boolean delayRefresh;
    /**
     * Written by loadFonts, on the caller's thread or a pool thread, and read when the handler
     * processes message 4.
     */
    public ArrayList<FontItem> fontList;

    public interface FontSelectListener {
        /**
         * Receives the tapped entry's localName and grid position; position 0 is the inserted
         * default font.
         */
        void onFontSelected(String fontPath, int position);
    }

    /**
     * The handler field uses the no-argument Handler constructor, which binds to the current
     * thread's Looper, so this must run on a Looper thread, normally the main thread. Load results
     * are then handled on that thread.
     */
    public FontGridController(GridView gridView, FontSelectListener callback,
            boolean delayRefresh, String fontFilter) {
        this.context = gridView.getContext();
        this.callback = callback;
        this.gridView = gridView;
        this.fontFilter = fontFilter;
        this.hasFilter = !TextUtils.isEmpty(fontFilter);
        this.delayRefresh = delayRefresh;

        adapter = new FontGridAdapter(context, hasFilter);
        gridView.setAdapter(adapter);
        // itemClickListener already exists here, because field initializers run before the
        // constructor body.
        gridView.setOnItemClickListener(itemClickListener);

        // Loading starts before the constructor returns.
        loadFonts();
    }

    /**
     * Reset selection to first item
     */
    public void resetSelection() {
        if (adapter != null) {
            // Index 0 is the default font entry that the handler puts at the front.
            adapter.selectedIndex = 0;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Release resources
     */
    public void release() {
        // Downloads are cancelled before the callback is dropped.
        cancelDownloads();
        callback = null;
    }

    /**
     * Cancel all downloads
     */
    public void cancelDownloads() {
        SparseArray<FontGridAdapter.DownloadTask> downloads = adapter.downloads;
        // Nothing is cancelled when the adapter's download map is null or empty.
        if (downloads != null && downloads.size() > 0) {
            adapter.downloads.clear();
            DownLoadUtils.forceCancelAll();
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FontItem item = adapter.fonts.get(position);
            // Position 0 is the default entry, and it is selectable whatever isAvailable reports.
            if (item.isAvailable() || position == 0) {
                // Font is available or it's the default font
                callback.onFontSelected(item.localName, position);
                // The selection highlight moves only after the callback has been told.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
            } else {
                // Need to download the font
                ImageView icon = (ImageView) view.findViewById(R.id.ttf_state);
                CircleProgressBarView progressBar = (CircleProgressBarView) view
                        .findViewById(R.id.ttf_pbar);
                // If the cell lacks the state icon or the progress bar, no download starts and an
                // error toast is shown instead.
                if (icon == null || progressBar == null) {
                    Toast.makeText(parent.getContext(), R.string.download_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The adapter runs the download and uses this cell's icon and progress bar to show
                // its state.
                adapter.startDownload(position, icon, progressBar);
            }
        }
    };

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 4 means fontList is ready, and it arrives from both the offline path and
                // the network path.
                case 4:
                    // Font list loaded
                    if (fontList != null) {
                        // Add default font at beginning
                        FontItem defaultItem = new FontItem();
                        defaultItem.localName = context.getString(R.string.default_ttf);
                        defaultItem.code = "defaultttf";

                        // Puts the default entry at the front by appending and then shifting every
                        // item up one place. Example: [A,B] becomes [A,B,D], then [A,A,B], and
                        // after set(0) it is [D,A,B].
                        fontList.add(defaultItem);
                        for (int i = fontList.size() - 2; i >= 0; i--) {
                            fontList.set(i + 1, fontList.get(i));
                        }
                        fontList.set(0, defaultItem);

                        adapter.fonts.clear();
                        adapter.fonts.addAll(fontList);
                        // Pending download entries are dropped whenever the list is replaced.
                        adapter.downloads.clear();
                        adapter.notifyDataSetChanged();
                        // 300 ms later the adapter is given the grid reference and redraws again.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.gridView = gridView;
                                adapter.notifyDataSetChanged();
                            }
                        }, 300);

                        // Update grid columns if delay refresh is enabled
                        if (delayRefresh) {
                            // This runs 1000 ms later, after the adapter holds the new list,
                            // because GridColumnsUpdater sizes the grid from adapter.getCount().
                            handler.postDelayed(new GridColumnsUpdater(FontGridController.this),
                                    1000);
                        }
                    }
                    break;
                // Message 5 is sent by FontLoader's onFontsLoaded callback and only redraws the
                // grid.
                case 5:
                    // Font list updated, refresh grid
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Load fonts from network or local storage
     */
    public void loadFonts() {
        int count = adapter.getCount();
        // Fonts load only when the adapter is empty or holds a single entry, so an already filled
        // grid is not reloaded.
        if (count == 0 || count == 1) {
            int networkStatus = CoreUtils.checkNetworkInfo(
                    gridView.getContext().getApplicationContext());

            SessionManager.getInstance().init(context);

            // A network status of 0 is treated as offline and uses the stored list.
            if (networkStatus == 0) {
                // No network, load from local storage
                Toast.makeText(gridView.getContext(), R.string.please_check_network, Toast.LENGTH_SHORT).show();
                fontList = SessionManager.getInstance().loadFontList(hasFilter);
                // Here the list is read on the calling thread, and the handler applies it later on
                // its Looper.
                handler.sendEmptyMessage(4);
            } else {
                // Load from network
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFilter) {
                            // Load filtered fonts
                            fontList = FontLoader.loadFiltered(fontFilter);
                        } else {
                            // Load all fonts with callback
                            fontList = FontLoader.loadAll(gridView.getContext(),
                                    new FontLoadCallback() {
                                        @Override
                                        public void onFontsLoaded() {
                                            // obtainMessage targets this handler, so the refresh
                                            // runs on the handler's thread whatever thread calls
                                            // back.
                                            handler.obtainMessage(5).sendToTarget();
                                        }
                                    });
                        }

                        // Persist fonts to local storage
                        if (fontList != null) {
                            SessionManager manager = SessionManager.getInstance();
                            ArrayList<FontItem> fonts = fontList;
                            // Locks the shared SessionManager, so writers that also lock it do not
                            // interleave with this batch.
                            synchronized (manager) {
                                if (manager.dbHelper != null) {
                                    SQLiteDatabase db = manager.dbHelper.getWritableDatabase();
                                    if (db != null) {
                                        // All rows are written in one transaction.
                                        db.beginTransaction();
                                        int size = fonts.size();
                                        for (int i = 0; i < size; i++) {
                                            FontItem item = fonts.get(i);
                                            ContentValues values = new ContentValues();
                                            values.put("_url", item.url);
                                            values.put("_code", item.code);
                                            values.put("_icon", item.icon);
                                            values.put("_customApi", Integer.valueOf(item.customApi ? 1 : 0));
                                            values.put("_index", Integer.valueOf(item.index));
                                            values.put("_LOCAL", item.localName);
                                            values.put("_timeunix", Long.valueOf(item.timeUnix));
                                            // SQLite replace inserts the row, or replaces an
                                            // existing row that conflicts on a unique constraint.
                                            db.replace("font", "_url =  " + item.url, values);
                                        }
                                        // Without this call, endTransaction would roll the batch
                                        // back.
                                        db.setTransactionSuccessful();
                                        db.endTransaction();
                                        db.close();
                                    }
                                }
                            }
                        } else {
                            // When the fetch gives null, the stored list is used instead.
                            fontList = SessionManager.getInstance().loadFontList(hasFilter);
                        }

                        // Sent from the pool thread, but handled on the handler's Looper thread.
                        handler.sendEmptyMessage(4);
                    }
                });
            }
        }
    }
}
