/*
 * Shows templates as cards with a thumbnail and a title. Cards whose zip already exists in the
 * download directory get a badge, and the selected card gets a border. Tapping a card launches
 * Online_videoactivity with the whole list and the tapped index, then records that index as
 * selected. setItems and updateItems both replace the list with a fresh copy and redraw every row.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.dordavia.Online_videoactivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.R;

import app.editor.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created on the first onCreateViewHolder call and reused for every later row.
     */
    public LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list as it is, whereas setItems and
     * updateItems store copies.
     */
    public List<AETemplateInfo> templates = new ArrayList<>();

    public Activity activity;
    /**
     * Position of the card drawn with a border; it starts at the first card.
     */
    public int selectedPosition = 0;

    public TemplateAdapter(Activity activity, List<AETemplateInfo> templates)
    {
        this.activity = activity;
        this.templates = templates;
    }
    /**
     * Shows the first page of templates.
     */
    public void setItems(List<AETemplateInfo> items) {
        // The copy keeps later changes to items from showing up here. It also guarantees that the
        // list is an ArrayList, which the cast in the click handler needs.
        templates = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Shows the templates again after a further page was added to them.
     */
    public void updateItems(List<AETemplateInfo> items) {
        templates = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        TemplateViewHolder holder1 = (TemplateViewHolder) holder;
        AETemplateInfo templateInfo = templates.get(i);

        Glide.with(activity).load(templateInfo.getThumbnail()).into(holder1.image);

        holder1.title.setText(templateInfo.getTitle());
        // The "use" badge marks templates whose zip is already downloaded
        if (FileUtils.isExist(AppPrefs.downloadDir+"/"+ MD5.getMD5(templateInfo.getAssets())+templateInfo.getFileSuffix()+".zip")) {
            holder1.useBadge.setVisibility(View.VISIBLE);
        }else {
            holder1.useBadge.setVisibility(View.GONE);
        }

        // Both branches are needed for the same recycling reason as the badge.
        if (selectedPosition == i) {
            holder1.border.setVisibility(View.VISIBLE);
        }else {
            holder1.border.setVisibility(View.GONE);
        }

        // The lambda captures the position at bind time. selectedPosition changes without any
        // notify call, so the border only moves once rows are bound again.
        holder1.itemView.setOnClickListener(view -> {
            // The cast requires templates to be an ArrayList, which holds after setItems or
            // updateItems and otherwise depends on the constructor argument.
            Online_videoactivity.launch(activity, (ArrayList<AETemplateInfo>) templates, i, 700);
            selectedPosition = i;
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (this.inflater == null)
            this.inflater = LayoutInflater.from(parent.getContext());

        View view = this.inflater.inflate(R.layout.item_ae_mode_layout1, parent, false);

        return new TemplateViewHolder(view);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image,border, useBadge;
        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.image = itemView.findViewById(R.id.ivItemImage);
            this.border = itemView.findViewById(R.id.border);
            this.useBadge = itemView.findViewById(R.id.use);
        }
    }
}
