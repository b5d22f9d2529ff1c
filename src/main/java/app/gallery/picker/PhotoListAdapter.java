/*
 * Backs a list of clips for a picker, drawing each as a square tile and reporting add-button taps
 * to a SelectionCallback. setItems replaces the contents and, when the callback reports a camera
 * header and withoutHeader is false, puts a null entry first. getView draws that null entry as the
 * camera tile. Other clips get a thumbnail, or a failure image if their media is invalid, plus a
 * duration label for videos. Each tile's add button keeps one reusable ItemClickListener whose
 * position is refreshed on every bind. The callback in listener must be assigned before setItems
 * or getView runs, since both call it directly.
 */
package app.gallery.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dordavia.ui.ExtImageView;
import com.valnotec.master.R;

import app.main.model.Clip;
import app.editor.media.TimeFormat;

import java.io.File;
import java.util.ArrayList;

public class PhotoListAdapter extends BaseAdapter {

    public Context context;
    public GalleryImageFetcher fetcher;
    public ArrayList<Clip> items;
    public SelectionCallback listener;
    public boolean withoutHeader;


    public PhotoListAdapter(Context mContext, GalleryImageFetcher fetcher, boolean withoutHeader) {
        this.context = mContext;
        this.fetcher = fetcher;
        items = new ArrayList<>();
        this.withoutHeader = withoutHeader;
    }

    @Override
    public Clip getItem(int i) {
        // Returns null for the camera header slot; an index outside the list still throws from
        // ArrayList.get.
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void setItems(ArrayList<Clip> items) {
        this.items.clear();
        // With a header, the clips shift down by one: the first clip passed in ends up at position
        // 1.
        if (listener.hasCameraHeader() && !withoutHeader) {
            this.items.add(null);
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        View view;
        ViewHolder holder;
        ItemClickListener listener;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_photo_list_item, null);

            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.ivPhotoListThumbnail);
            holder.addButton = view.findViewById(R.id.part_add);
            holder.addButton.fadeDuration = 400;
            holder.durationText = (TextView) view.findViewById(R.id.ivVideoDur);

            listener = new ItemClickListener();
            holder.addButton.setOnClickListener(listener);
            ((PreviewFrameLayout) view).setAspectRatio(1);
            // The listener is kept as the button's tag so a recycled view reuses it instead of
            // creating a new one.
            holder.addButton.setTag(listener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            listener = (ItemClickListener) holder.addButton.getTag();
        }
        // Reset on every bind; otherwise a recycled tile would report the row it showed before.
        listener.position = position;

        Clip item = getItem(position);
        // Set for every row, then hidden again below for the camera tile.
        holder.addButton.setVisibility(this.listener.isSelectable() ? View.VISIBLE : View.GONE);

        if (item != null) {
            if (item.media.isValid()) {
                // With no fetcher, no load starts and the thumbnail keeps whatever image the
                // recycled view held.
                if (fetcher != null)
                    Glide.with(context)
                            .load(new File(item.media.getDataPath()))
                            .into(holder.thumbnail);
            } else {
                if (item.media instanceof IVideo)
                    holder.thumbnail.setImageResource(R.drawable.gallery_video_failed);
                else
                    holder.thumbnail.setImageResource(R.drawable.gallery_image_failed);
            }

            if (item.media instanceof IVideo) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(TimeFormat.format(((IVideo) item.media).getDuration()));
            } else {
                holder.durationText.setVisibility(View.GONE);
                // Cleared so a recycled tile does not keep a previous video's duration.
                holder.durationText.setText(null);
            }
        } else {
            // camera
            holder.addButton.setVisibility(View.GONE);
            holder.thumbnail.setImageResource(R.drawable.word_broad);
            holder.durationText.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Supplies whether a camera header is shown, whether tiles can be selected, and receives the
     * tapped clip.
     */
    public static interface SelectionCallback {
        public boolean hasCameraHeader();

        public boolean isSelectable();

        public void onItemClick(Clip item);
    }


    public class ViewHolder {
        public ImageView thumbnail;
        public ExtImageView addButton;
        public TextView durationText;
    }

    /**
     * Bound to a tile's add button and passes the clip at its current position to the callback.
     */
    public class ItemClickListener implements View.OnClickListener {
        public int position = 0;

        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(getItem(position));
        }
    }

}
