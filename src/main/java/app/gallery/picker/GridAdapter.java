/*
 * Shows clips in a RecyclerView grid. setItems replaces the list and decides for all rows whether
 * the file name shows. Binding loads the thumbnail with Glide from the media's data path, and
 * shows a duration only when the media is an IVideo. A tap hands the position and clip to
 * itemClickCallback, when one is set.
 */
package app.gallery.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.gallery.IVideo;
import com.bumptech.glide.Glide;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.editor.listener.ItemClickCallback;
import app.editor.media.TimeFormat;
import app.main.model.Clip;

/**
 * Grid of clips: a thumbnail, a video's duration, and optionally the file name; a tap hands the
 * clip to itemClickCallback.
 */
public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ClipHolder> {
    public final Context context;
    public final ArrayList<Clip> items = new ArrayList<>();
    public ItemClickCallback itemClickCallback;
    public boolean showTitle;

    public GridAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null clips list leaves the grid empty, and showTitle applies to every row.
     */
    public void setItems(boolean showTitle, List<Clip> clips) {
        this.showTitle = showTitle;
        items.clear();
        if (clips != null) {
            items.addAll(clips);
        }
        notifyDataSetChanged();
    }

    @Override
    public ClipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClipHolder(LayoutInflater.from(context).inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(ClipHolder holder, final int position) {
        final Clip clip = items.get(position);
        // The file at the media's data path is the thumbnail source. Glide replaces any earlier
        // load on the reused image view.
        Glide.with(context).load(new File(clip.media.getDataPath())).into(holder.thumbnail);
        if (clip.media instanceof IVideo) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(TimeFormat.format(((IVideo) clip.media).getDuration()));
        } else {
            // Hidden explicitly because holders are reused, so a row that last showed a video
            // would otherwise keep its duration.
            holder.durationText.setVisibility(View.GONE);
        }
        holder.titleText.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // The text is set even when hidden and is just the last path segment; for example,
        // "/a/b/clip.mp4" shows "clip.mp4".
        holder.titleText.setText(new File(clip.media.getDataPath()).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    // Passes the clip captured at bind time, not a fresh read of items.
                    itemClickCallback.onItemClick(position, clip);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ClipHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView durationText;
        public final TextView titleText;

        public ClipHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivGridThumb);
            durationText = (TextView) view.findViewById(R.id.tvGridDuration);
            titleText = (TextView) view.findViewById(R.id.tvGridTitle);
        }
    }
}
