/*
 * Adapter for the template pages. Each bind shows the template's thumbnail through Glide with the
 * cover and spinner visible. It also gives the use button a listener that looks up the page's
 * current position when tapped and passes that template to itemClickCallback. The holder's public
 * fields also give outside code the page's player view and overlay.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordavia.Online_videoactivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.dordavia.ui.exoplayer.ExtExoPlayerView;
import com.valnotec.master.R;

import app.editor.listener.ItemClickCallback;

import java.util.List;

/**
 * The pages of Online_videoactivity's vertical pager: one full-screen template each, its cover
 * and loading spinner until the preview video plays, and the button that uses the template.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    /**
     * The adapter keeps the list it is given rather than a copy. getItemCount and the use button
     * read it live, so any change to the list needs a matching notify call on the adapter.
     */
    public List<AETemplateInfo> items;
    public final Online_videoactivity activity;
    public ItemClickCallback itemClickCallback;

    public TemplateAdapter(List<AETemplateInfo> items, Online_videoactivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ae_detail_page, parent, false);
        return new ViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AETemplateInfo info = items.get(position);
        // The cover and spinner stay until the player reports it is ready.
        holder.loadingCover.setVisibility(View.VISIBLE);
        holder.loadingProgress.setVisibility(View.VISIBLE);
        Glide.with(activity).load(info.getThumbnail()).into(holder.loadingCover);
        // A new listener per bind keeps the holder, not the bound position, so a tap resolves the
        // page's index at that moment.
        holder.useButton.setOnClickListener(new UseClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The use button hands the page's template to itemClickCallback. */
    public class UseClickListener implements View.OnClickListener {
        public final ViewHolder holder;

        public UseClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the page's current index, or NO_POSITION while the page is
            // being removed or the list is updating; a tap in that state is dropped.
            int position = holder.getAdapterPosition();
            if (itemClickCallback != null && position != RecyclerView.NO_POSITION) {
                itemClickCallback.onItemClick(position, items.get(position));
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View overlay;
        public final ExtExoPlayerView playerView;
        public final ProgressBar loadingProgress;
        public final ImageView loadingCover;
        public final View useButton;

        public ViewHolder(View itemView, Online_videoactivity activity) {
            super(itemView);
            overlay = itemView.findViewById(R.id.overlay);
            playerView = itemView.findViewById(R.id.playerView);
            loadingProgress = itemView.findViewById(R.id.loadingProgress);
            loadingCover = itemView.findViewById(R.id.loadingCover);
            useButton = itemView.findViewById(R.id.btnUseTemplate);
        }
    }
}
