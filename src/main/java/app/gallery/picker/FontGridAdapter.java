/*
 * Backs a GridView of fonts. Cell 0 shows its localName in the default typeface and never shows
 * the state icon. Other cells show their code, drawn in the font file at localName once the item
 * is available. The downloads array, keyed by grid position, marks cells being downloaded; getView
 * hides their state icon and shows their progress ring. startDownload adds the entry, and the
 * listener removes it when the download finishes or is canceled, then redraws. A finished download
 * is applied as an item click on gridView, so that field must be set for it to take effect.
 */
package app.gallery.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownFileListener;
import com.dordavia.ui.CircleProgressBarView;
import com.valnotec.master.R;

import app.editor.data.SessionManager;
import app.editor.loader.FontLoader;
import app.editor.model.FontItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Cells of the text board's font grid: the font's name drawn in the font itself, a state icon
 * (shown while the font still has to be downloaded) and a progress ring while it downloads.
 */
public class FontGridAdapter extends BaseAdapter {

    /**
     * A font being downloaded, with the cell views that show its progress.
     */
    public static class DownloadTask {
        public final DownLoadUtils download;
        public final ImageView icon;
        public final CircleProgressBarView progressBar;

        public DownloadTask(DownLoadUtils download, ImageView icon, CircleProgressBarView progressBar) {
            this.download = download;
            this.icon = icon;
            this.progressBar = progressBar;
        }
    }

    public final Context context;
    public final boolean custom;
    public final ArrayList<FontItem> fonts = new ArrayList<FontItem>();
    /**
     * Presence of an entry at a position is what getView and startDownload test to see whether
     * that cell is downloading.
     */
    public final SparseArray<DownloadTask> downloads = new SparseArray<DownloadTask>();
    public int selectedIndex = 0;
    public GridView gridView;

    public FontGridAdapter(Context context, boolean custom) {
        this.context = context;
        this.custom = custom;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public FontItem getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font_grid, parent, false);
        FontItem item = fonts.get(position);
        TextView name = (TextView) view.findViewById(R.id.ttf_name);
        ImageView state = (ImageView) view.findViewById(R.id.ttf_state);
        CircleProgressBarView progress = (CircleProgressBarView) view.findViewById(R.id.ttf_pbar);
        // Cell 0 shows localName as its text, and all other cells show code.
        name.setText(position == 0 ? item.localName : item.code);
        // Reset first because convertView is reused, so a cell whose font cannot be loaded falls
        // back to the default typeface.
        name.setTypeface(Typeface.DEFAULT);
        if (position != 0 && item.isAvailable()) {
            // Typeface.createFromFile throws a RuntimeException when the file cannot be read as a
            // font, and the catch keeps the default typeface.
            try {
                name.setTypeface(Typeface.createFromFile(item.localName));
            } catch (RuntimeException e) {
                name.setTypeface(Typeface.DEFAULT);
            }
        }
        view.setSelected(position == selectedIndex);
        boolean downloading = downloads.get(position) != null;
        // The state icon shows only on a cell other than 0 that is neither available nor
        // downloading.
        state.setVisibility(position == 0 || item.isAvailable() || downloading ? View.GONE : View.VISIBLE);
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Downloads the font's file into the app's font folder; once there the cell shows the font, the
     * stored list knows it and the text takes it.
     */
    public void startDownload(final int position, final ImageView icon, final CircleProgressBarView progressBar) {
        // A second call for a position that is already downloading returns without starting
        // another download.
        if (downloads.get(position) != null) {
            return;
        }
        final FontItem item = fonts.get(position);
        File file = FontLoader.fontFile(context, item.code);
        // The parent folder of FontLoader.fontFile's path is created so the download can write
        // there.
        file.getParentFile().mkdirs();
        final String target = file.getAbsolutePath();
        DownLoadUtils download = new DownLoadUtils(context, position, item.url, target);
        // The entry is registered before DownFile starts, so any redraw during the download keeps
        // the state icon hidden and the ring shown.
        downloads.put(position, new DownloadTask(download, icon, progressBar));
        icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        download.DownFile(new IDownFileListener() {
            @Override
            public void onProgress(long taskId, int progress) {
                // Progress goes straight to the ring passed to startDownload, not through getView.
                progressBar.setProgress(progress);
            }

            @Override
            public void Finished(long taskId, String path) {
                downloads.remove(position);
                // The path the download reports becomes localName and is saved. The redraw that
                // follows then draws the cell in its own font.
                item.localName = path;
                SessionManager.getInstance().saveLocalName(item);
                notifyDataSetChanged();
                // The downloaded font goes on the text, as a tap on a font on the device does.
                if (gridView != null) {
                    // Passes a null view, with the position as both position and id, matching
                    // getItemId.
                    gridView.performItemClick(null, position, position);
                }
            }

            @Override
            public void Canceled(long taskId) {
                // Only the entry is removed and localName is left as it was, so after the redraw
                // the state icon shows again if the font is still not available.
                downloads.remove(position);
                notifyDataSetChanged();
            }
        });
    }
}
