/*
 * Shows a list of VideoItem entries as cards, each with its file name and a Glide-loaded
 * thumbnail. Every bind creates new play, share and delete listeners that capture this adapter and
 * the bound position. Those listeners read and change the adapter's public items list and
 * selectedPath directly. The items list is the caller's list, held by reference, so removals made
 * by the delete listener change it too.
 */
package app.video.ui.creation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.valnotec.master.R;

import app.editor.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public List<VideoItem> items;
    /**
     * Holds whichever path was written last, whether by a bind or by a play or share click.
     */
    public String selectedPath;
    /**
     * Static, so one flag is shared by every adapter instance.
     */
    public static boolean playing = false;

    public VideoListAdapter(Activity activity, ArrayList<VideoItem> videoItemList) {
        this.activity = activity;
        this.items = videoItemList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position1) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;
        selectedPath = items.get(position1).path;
        // Takes the text after the last slash, e.g. /storage/a/clip.mp4 gives clip.mp4; a path
        // with no slash makes lastIndexOf return -1 and the whole path is kept.
        String title = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);
        viewHolder.titleView.setText("" + title);
        Glide.with(activity).load(selectedPath).into(viewHolder.thumbnailView);
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position1));
        viewHolder.cardView.setOnClickListener(new PlayClickListener(this, position1));
        viewHolder.shareButton.setOnClickListener(new ShareClickListener(this, position1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, durationView;
        public ImageView thumbnailView, deleteButton, shareButton;
        public PreviewFrameLayout previewFrame;
        public CardView cardView;

        public VideoViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.thumbnailView = (ImageView) view.findViewById(R.id.ivItemImage);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete);
            this.shareButton = (ImageView) view.findViewById(R.id.share);
            this.cardView = (CardView) view.findViewById(R.id.card);
            this.previewFrame = (PreviewFrameLayout) view.findViewById(R.id.previewframe);
        }
    }
}
