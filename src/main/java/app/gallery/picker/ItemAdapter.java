package app.gallery.picker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.http.MD5;
import com.dordavia.MoreMusicActivity;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.editor.media.TimeFormat;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.editor.utils.AppPrefs;

/**
 * The rows of a music list: headers (type 1) and songs (type 0). The pages build the next rows in
 * entries and show them with setData. Tapping a song picks it for the music screen; a song that is
 * only online is downloaded first (messages 2002 done, 2003 failed). A checkable list ticks rows.
 */
public class ItemAdapter extends BaseAdapter {

    /** One row. type 0 is a song (item), type 1 a header (title). */
    public static class ListEntry {
        public int type;
        public MusicItem item;
        public int position;
        public int group;
        public int flag;
        public String title;
        public boolean checked;
        public int offset;
    }

    public final Context context;
    /** The rows a page is building; setData shows a finished list. */
    public ArrayList<ListEntry> entries = new ArrayList<>();
    public ArrayList<ListEntry> displayEntries = new ArrayList<>();
    public ListView listView;
    public String selectedPath;
    public boolean resumed, paused, stopped, loading, busy;
    /** Rows tick instead of picking a song. */
    public boolean checkable;
    public int currentPosition = -1;
    public ArrayList<String> downloadingPaths = new ArrayList<>();
    /**
     * Bound to the main looper, so download messages can redraw the list whatever thread sends
     * them. Only 2002 and 2003 trigger a redraw.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2002 || msg.what == 2003) {
                notifyDataSetChanged();
            }
        }
    };

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ListEntry> list, String selectedPath) {
        displayEntries = new ArrayList<>(list);
        this.selectedPath = selectedPath;
        notifyDataSetChanged();
    }

    public ArrayList<ListEntry> getEntries() {
        // A copy of the list. Adding or removing rows in it leaves the adapter alone, but the
        // entries themselves are shared.
        return new ArrayList<>(displayEntries);
    }

    public void clearEntries() {
        entries.clear();
    }

    /** Starts a new list: the rows being built and the tapped row are dropped. */
    public void reset() {
        entries.clear();
        // With -1, currentItemView returns null.
        currentPosition = -1;
    }

    public void start() {
        stopped = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
    }

    /** The page is gone: no download reports back any more. */
    public void release() {
        stop();
        // Pending messages are dropped so nothing redraws after release; handler is null from here
        // on.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        entries.clear();
        displayEntries.clear();
    }

    /**
     * A tap on a song row: with toggle (or a checkable list) it is ticked; otherwise a song on the
     * device goes to the music screen and an online one is downloaded.
     */
    public void select(View view, int position, boolean toggle) {
        ListEntry entry = displayEntries.get(position);
        // Headers and song rows without an item ignore taps.
        if (entry.type != 0 || entry.item == null) {
            return;
        }
        // Ticking only flips checked and redraws. It doesn't change the current row or the
        // selected song.
        if (toggle || checkable) {
            entry.checked = !entry.checked;
            notifyDataSetChanged();
            return;
        }
        // Remembered so currentItemView can find this row's view.
        currentPosition = position;
        DownloadTask track = entry.item.track;
        // validate runs before valid is read, so valid reflects the track as it is now.
        track.validate();
        if (track.valid) {
            // getView marks a title as selected by comparing track.path with selectedPath.
            selectedPath = track.path;
            notifyDataSetChanged();
            if (context instanceof MoreMusicActivity) {
                ((MoreMusicActivity) context).useMusic(track);
            }
        } else if (!TextUtils.isEmpty(track.url) && !downloadingPaths.contains(track.url)) {
            downloadingPaths.add(track.url);
            File dir = new File(AppPrefs.musicPath);
            dir.mkdirs();
            // The file name is the MD5 of the url, so the same url always maps to the same file in
            // musicPath.
            track.targetPath = new File(dir, MD5.getMD5(track.url) + ".mp3").getAbsolutePath();
            new DownLoadUtils(context, track.id, track.url, "mp3")
                    .DownFile(new DownloadProgressListener(this, track, position));
        }
    }

    /** The view of the row being downloaded, while it is on screen. */
    public View currentItemView() {
        if (listView == null || currentPosition < 0) {
            return null;
        }
        // getChildAt counts only the visible children, hence the offset by the first visible
        // position. A row scrolled off screen gives an index with no child.
        return listView.getChildAt(currentPosition - listView.getFirstVisiblePosition());
    }

    @Override
    public int getCount() {
        return displayEntries.size();
    }

    @Override
    public ListEntry getItem(int position) {
        return displayEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per row type (0 song, 1 header), so a header view is never recycled into a
        // song row. This means type must stay 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return displayEntries.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListEntry entry = displayEntries.get(position);
        if (entry.type == 1) {
            // The header layout's root view is the TextView itself.
            TextView header = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_music_header, parent, false));
            header.setText(entry.title);
            return header;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_music_row, parent, false);
        DownloadTask track = entry.item.track;
        TextView title = row.findViewById(R.id.tvMusicTitle);
        title.setText(track.title);
        // A song is highlighted when its path equals selectedPath. A null path never matches.
        title.setSelected(track.path != null && track.path.equals(selectedPath));
        String info = TimeFormat.format((int) track.duration);
        if (!TextUtils.isEmpty(entry.item.downCount)) {
            info = info + "  " + context.getString(R.string.music_down_count, entry.item.downCount);
        }
        ((TextView) row.findViewById(R.id.tvMusicInfo)).setText(info);
        // The row's progress bar is shown while its url is listed in downloadingPaths.
        row.findViewById(R.id.music_pbar).setVisibility(downloadingPaths.contains(track.url) ? View.VISIBLE : View.GONE);
        CheckBox check = row.findViewById(R.id.cbMusic);
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        check.setChecked(entry.checked);
        return row;
    }
}
