/*
 * Lists template categories as selectable tiles, each with a name and an icon, and opens the
 * chosen category's video list. selectedPosition marks the highlighted tile. A click moves it,
 * redraws every tile so only that one shows as selected, and starts Ae_cat_wise_videolist for a
 * result when the adapter's context is Main_activity. Icons come from a fixed mapping of names to
 * drawables; other names use a downloaded thumbnail or a default image.
 */
package app.home.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordavia.model.bean.TypeBean;
import com.valnotec.master.Ae_cat_wise_videolist;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TypeBean> items = new ArrayList<>();
    public Context context;

    /**
     * Starts at 0, so the first tile is highlighted before any click.
     */
    public int selectedPosition = 0;

    public CategoryAdapter(Context context, List<TypeBean> list) {
        this.context = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        final String name = items.get(position).getName();

        // Both branches set the selected state and text colour, so a recycled view never keeps the
        // highlight of an earlier tile.
        if (position == selectedPosition) {
            viewHolder.selector.setSelected(true);
            viewHolder.name.setSelected(true);
            viewHolder.name.setTextColor( context.getResources().getColor(R.color.main_orange));
        } else {
            viewHolder.selector.setSelected(false);
            viewHolder.name.setSelected(false);
            viewHolder.name.setTextColor( context.getResources().getColor(R.color.black));
        }

        // Any casing of all, such as ALL, is shown as All; other names are shown unchanged.
        viewHolder.name.setText(name.equalsIgnoreCase("All") ? "All" : name);

        // Known categories use bundled icons, any other loads its thumbnail
        switch (items.get(position).getName()) {
            // Names are matched exactly and with case, so all in lower case falls through to the
            // default branch.
            case "All":
                viewHolder.icon.setImageResource(R.drawable.ic_particle);
                break;

            case "Trending":
                viewHolder.icon.setImageResource(R.drawable.trending);
                break;

            case "Love":
                viewHolder.icon.setImageResource(R.drawable.ic_love);
                break;

            case "Cool":
                viewHolder.icon.setImageResource(R.drawable.ic_magical);
                break;

            case "Festival":
                viewHolder.icon.setImageResource(R.drawable.ic_festival);
                break;

            case "Friendship":
                viewHolder.icon.setImageResource(R.drawable.ic_friendship);
                break;

            case "Greeting":
                viewHolder.icon.setImageResource(R.drawable.ic_lyricle);
                break;

            // Hindi reuses the Festival icon.
            case "Hindi":
                viewHolder.icon.setImageResource(R.drawable.ic_festival);
                break;

            case "Pop":
                viewHolder.icon.setImageResource(R.drawable.ic_wedding);
                break;

            case "Anniversary":
                viewHolder.icon.setImageResource(R.drawable.ic_anniversary);
                break;

            case "Birthday":
                viewHolder.icon.setImageResource(R.drawable.ic_birthday);
                break;

            case "Dialogue":
                viewHolder.icon.setImageResource(R.drawable.ic_dialgue);
                break;

            case "English":
                viewHolder.icon.setImageResource(R.drawable.ic_english);
                break;

            case "Good morning":
                viewHolder.icon.setImageResource(R.drawable.ic_good_morning);
                break;

            case "Popular":
                viewHolder.icon.setImageResource(R.drawable.ic_popular_2);
                break;

            case "Sad":
                viewHolder.icon.setImageResource(R.drawable.ic_sad);
                break;

            case "India":
                viewHolder.icon.setImageResource(R.drawable.ic_india);
                break;

            case "Good Night":
                viewHolder.icon.setImageResource(R.drawable.ic_good_night);
                break;
            case "God":
                viewHolder.icon.setImageResource(R.drawable.ic_god);
                break;

            default:
                // With a thumbnail, Glide shows ic_popular while it loads; without one, ic_popular
                // is set directly.
                if (items.get(position).getthumb()!=null){
                    Glide.with(context).
                            load(items.get(position).getthumb())
                            .placeholder(R.drawable.ic_popular)
                            .into(viewHolder.icon);
                }else {
                    viewHolder.icon.setImageResource(R.drawable.ic_popular);
                }
                break;
        }

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value from bind time; the full redraw rebinds every tile, so the
                // tile highlighted before is cleared too.
                selectedPosition = position;
                notifyDataSetChanged();
                // In any other context the click still moves the highlight but opens nothing.
                if (context instanceof Main_activity){
                    FragmentActivity activity = (Main_activity) context;
                    // Parsing makes a non-numeric id throw NumberFormatException, and a value such
                    // as 07 is passed on as 7.
                    int categoryId = Integer.parseInt(items.get(position).getId());
                    Intent intent = new Intent(activity, Ae_cat_wise_videolist.class);
                    intent.putExtra("catname", name);
                    intent.putExtra("index", String.valueOf(categoryId));
                    // The result comes back to Main_activity under request code 100.
                    activity.startActivityForResult(intent, 100);
                }
            }
        });

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates a tile from layout_home_category_items without attaching it; RecyclerView adds
        // it to the list itself.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_category_items, parent, false));
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout rootLayout;
        public LinearLayout selector;

        public TextView name;
        public ImageView icon;

        /**
         * Looks up the four views once per holder so that binding only sets their content.
         */
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvThemeName);
            selector = itemView.findViewById(R.id.selector);
            rootLayout = itemView.findViewById(R.id.root_layout);
            icon = itemView.findViewById(R.id.icon_image);
        }
    }


}
