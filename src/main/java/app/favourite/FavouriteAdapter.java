/*
 * Shows the user's favourite templates in a RecyclerView and lets each row be opened or toggled.
 * Every bind asks FavoriteDbHelper whether the row's ID is stored and sets the like button to
 * match. Liking writes a copy of the template to the table. Unliking deletes it and swaps
 * templates for the helper's refilled list before redrawing. The helper is created in
 * onCreateViewHolder, which RecyclerView calls before any bind, so dbHelper is set by the time
 * rows are bound.
 */
package app.favourite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.dordavia.Online_videoactivity;
import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.Main_activity;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity activity;
    public List<AETemplateInfo> templates = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * Created together with inflater on the first onCreateViewHolder call and reused for every row
     * afterwards.
     */
    public FavoriteDbHelper dbHelper;
    public String tag = "AEAdapter";
    /**
     * Holds the position of the last row that was tapped open.
     */
    public int selectedPosition;

    public FavouriteAdapter(Activity activity, List<AETemplateInfo> templates) {
        this.activity = activity;
        this.templates = templates;

    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FavouriteAdapter.FavouriteViewHolder viewHolder = (FavouriteAdapter.FavouriteViewHolder) holder;

        AETemplateInfo model = templates.get(position);

        Glide.with(activity).load(model.getThumbnail()).into(viewHolder.thumbnail);
        viewHolder.title.setText(model.getTitle());

        // Reads the stored state on every bind so a recycled holder never keeps the like state of
        // its previous row; the ID must parse as an int.
        boolean isFavorite = dbHelper.isFavourite(Integer.parseInt(templates.get(position).iD));
        if (isFavorite) {
            viewHolder.likeButton.setLiked(true);
        } else {
            viewHolder.likeButton.setLiked(false);
        }

        // Plays the cycle_7 animation on each touch event; returning false leaves the event
        // unconsumed so the click listener below still fires.
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                @SuppressLint("ResourceType")
                Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.cycle_7);
                viewHolder.itemView.startAnimation(myAnim);
                return false;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires templates to be an ArrayList; the whole list is passed along
                // with the tapped position.
                Online_videoactivity.launch(activity, (ArrayList<AETemplateInfo>) templates, position, 700);

                selectedPosition = position;
            }
        });

        viewHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                Toast.makeText(activity, "Favourite Add sucessfully", Toast.LENGTH_SHORT).show();
                // position is the value captured when the row was bound; favouriteButtonClicked
                // builds a fresh model from that entry and inserts it.
                favouriteButtonClicked(position);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                Main_activity.shouldRefreshOnResume = false;
                Toast.makeText(activity, "Favourite Remove sucessfully", Toast.LENGTH_SHORT).show();
                // Deletes every stored row with this ID before the list is reloaded.
                dbHelper.removeFavourite(Integer.parseInt(templates.get(position).getID()));

                // Reload the remaining favourites from the database
                templates.clear();
                // From here templates is the helper's own list, which its next getFavourites call
                // clears and refills in place.
                templates = dbHelper.getFavourites();

                List<AETemplateInfo> tempL = new ArrayList<>();;
                tempL = templates;
                templates = new ArrayList<>();;
                templates = tempL;

                // Redraws all rows so each one rebinds with its new position and like state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies each field of the template at index into a new AETemplateInfo and hands it to
     * insertFavourite; index must lie within templates.
     */
    public void favouriteButtonClicked(int index) {

        AETemplateInfo model = new AETemplateInfo();
        model.setAsset(templates.get(index).getAssets());
        model.setID(templates.get(index).getID());
        model.setCategory(templates.get(index).getCategory());
        model.setThumb(templates.get(index).getThumbnail());
        model.setTitle(templates.get(index).getTitle());
        model.setUpdateTime(templates.get(index).getUpdateTime());

        // Float ratio as in the helper, for example 1080 by 1920 gives 0.5625.
        model.setSize((float) templates.get(index).getWidth() / templates.get(index).getHeight(), templates.get(index).getWidth(), templates.get(index).getHeight());
        model.setVideoUrl(templates.get(index).getVideoUrl());
        model.setmaximage(templates.get(index).getmximage());
        model.setVideoBy(templates.get(index).getVideoBy());
        // Counts are passed as picture, text, video, the order the helper reads its columns back in.
        model.setMediaCounts(templates.get(index).getImageCount(), templates.get(index).getTextCount(), templates.get(index).getVideoCount());

        dbHelper.insertFavourite(model);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The null check creates the inflater and the database helper once, using the parent's
        // context for inflation and the activity for the database.
        if (inflater == null) {
            this.inflater = LayoutInflater.from(parent.getContext());
            this.dbHelper = new FavoriteDbHelper(activity);
        }
        return new FavouriteViewHolder(inflater.inflate(R.layout.fav_adapter, parent, false));
    }

    public class FavouriteViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title;
        public LikeButton likeButton;

        public FavouriteViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            thumbnail = itemView.findViewById(R.id.ivItemImage);
            likeButton = itemView.findViewById(R.id.star_button);
        }
    }
}
