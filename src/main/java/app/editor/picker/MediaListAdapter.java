/*
 * Shows a grid of clips, each cell bound to a Glide thumbnail of its file, its duration and a
 * check mark that follows clip.selected. A tap flips selected first, then asks
 * listener.onMediaToggle; with no listener, or an answer of 2, the flip is undone, and the cell is
 * redrawn either way. setItems copies the given clips into items and redraws the whole grid.
 */
package app.editor.picker;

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

import app.editor.media.TimeFormat;
import app.main.model.Clip;

/**
 * The video grid of the picker: thumbnail, duration and a check mark; a tap flips the clip's
 * selection and asks the listener, which may refuse it.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaHolder> {
    public final Context context;
    public final ArrayList<Clip> items = new ArrayList<>();
    public SelectMediaListener listener;

    public MediaListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the clips into items, so later changes to the caller's list do not reach the grid.
     */
    public void setItems(List<Clip> clips) {
        items.clear();
        items.addAll(clips);
        notifyDataSetChanged();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_media_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final MediaHolder holder, int position) {
        final Clip clip = items.get(position);
        Glide.with(context).load(new File(clip.media.getDataPath())).into(holder.thumbnail);
        holder.durationText.setVisibility(View.VISIBLE);
        // Casts the media to IVideo, so every clip here must wrap a video; 65000 ms shows as
        // "01:05".
        holder.durationText.setText(TimeFormat.format(((IVideo) clip.media).getDuration()));
        holder.titleText.setVisibility(View.GONE);
        holder.itemView.setSelected(clip.selected);
        holder.checkMark.setVisibility(clip.selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip comes before the listener call, so the listener sees the clip's new
                // state.
                clip.selected = !clip.selected;
                // 2 refuses the change (for instance the maximum is reached)
                if (listener == null || listener.onMediaToggle(clip) == 2) {
                    clip.selected = !clip.selected;
                }
                // Uses the holder's current position rather than the bound one, since items may
                // have moved since binding.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Told of a flipped clip; answers 0 to keep it, 1 when the whole selection was cleared, 2 to
     * refuse it.
     */
    public interface SelectMediaListener {
        int onMediaToggle(Clip clip);
    }

    /**
     * Holds the cell's thumbnail, duration, title and check mark views, looked up once when the
     * cell is inflated.
     */
    public static class MediaHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView durationText;
        public final TextView titleText;
        public final View checkMark;

        public MediaHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.ivGridThumb);
            durationText = (TextView) view.findViewById(R.id.tvGridDuration);
            titleText = (TextView) view.findViewById(R.id.tvGridTitle);
            checkMark = view.findViewById(R.id.ivGridCheck);
        }
    }
}
