/*
 * Binds app entries to RecyclerView rows, showing each name and an icon loaded with Glide. Both
 * the row's button and the row itself open the store page for the entry's package. The row layout
 * is chosen by whether the adapter's context is a Thank_you_act. openAppStore first tries the
 * market scheme and falls back to the web store address when no activity handles it.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordavia.Data.AppList;
import com.valnotec.master.R;
import com.valnotec.master.Thank_you_act;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<AppList.DATum> apps;

    public AppListAdapter( Context context, List<AppList.DATum> apps) {
        this.context = context;
        this.apps = apps;


    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder instances.
        AppViewHolder myViewHolder= (AppViewHolder) holder;
        AppList.DATum app = apps.get(position);
        // The selected state is what lets a marquee-ellipsized TextView scroll, if the layout
        // enables marquee.
        myViewHolder.name.setSelected(true);
        myViewHolder.name.setText(app.getName());

        // The placeholder drawable shows until the icon finishes loading, or stays if loading
        // fails.
        Glide.with(context).load(app.getIcon()).placeholder(R.drawable.ic_launcher_background).into(myViewHolder.icon);
        // Both listeners call openAppStore with the same package name, so a tap on the button and
        // a tap elsewhere on the row do the same thing.
        myViewHolder.button.setOnClickListener(new AppOpenListener(this, app));
        myViewHolder.itemView.setOnClickListener(new AppInstallListener(this, app));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int resource;
        // Both layouts must contain the ids AppViewHolder looks up, or those fields come back null
        // and binding fails.
        if (this.context instanceof Thank_you_act)
            resource = R.layout.rv_list_item_1;
        else
            resource = R.layout.rv_list_item;
        // The view is not attached to the parent here because RecyclerView adds row views itself.
        return new AppViewHolder(inflater.inflate(resource, parent, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public Button button;
        public RelativeLayout container;
        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.rv_imageView);
            button = itemView.findViewById(R.id.btn_ins);
            name = itemView.findViewById(R.id.rv_textView);
            container = itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * appName is appended to the URI as it is, so it must be a package name, as both listeners
     * pass.
     */
    public void openAppStore(Context context, String appName){
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+appName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="+appName)));
        }
    }
}
