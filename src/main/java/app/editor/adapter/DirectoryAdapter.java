/*
 * RecyclerView adapter that binds each Track in items to a row with its name, cover and item
 * count, and passes a tapped row's position and Track to itemClickCallback. items starts empty and
 * is only read here; itemClickCallback may stay null, in which case taps do nothing.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

import app.editor.listener.ItemClickCallback;
import app.main.model.Track;

/**
 * The device folders of the single picker: cover, name and, when asked, how many items each holds.
 * A tap hands the folder to itemClickCallback.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.TrackHolder> {
    public final Context context;
    public final boolean showCount;
    public final ArrayList<Track> items = new ArrayList<>();
    public ItemClickCallback itemClickCallback;

    public DirectoryAdapter(Context context, boolean showCount) {
        this.context = context;
        this.showCount = showCount;
    }

    @Override
    public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackHolder(LayoutInflater.from(context).inflate(R.layout.item_media_directory, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackHolder holder, final int position) {
        final Track track = items.get(position);
        holder.nameText.setText(track.name);
        // The count text is set even when it is hidden, so showCount only switches its visibility;
        // the count is the size of the Track's media list.
        holder.countText.setVisibility(showCount ? View.VISIBLE : View.GONE);
        holder.countText.setText(String.valueOf(track.getMediaList().size()));
        // Glide loads the cover from a local file path; a Track with no cover path gets no load
        // call at all.
        if (track.getCoverPath() != null) {
            Glide.with(context).load(new File(track.getCoverPath())).into(holder.cover);
        }
        // The listener keeps the position and Track from this bind and reads itemClickCallback
        // only at tap time, so a callback set after binding still gets the taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(position, track);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the name, count and cover views of item_media_directory, looked up once when the row
     * view is created.
     */
    public static class TrackHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView nameText;
        public final TextView countText;

        public TrackHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.ivDirCover);
            nameText = (TextView) view.findViewById(R.id.tvDirName);
            countText = (TextView) view.findViewById(R.id.tvDirCount);
        }
    }
}
