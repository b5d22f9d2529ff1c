package app.gallery.picker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import app.editor.model.MediaItem;

/**
 * A row of online items (caption styles, fonts, stickers), one cell each with its name; an item
 * not yet downloaded is marked with a down arrow. A tap selects the cell and hands it to listener.
 */
public class OnlineItemAdapter extends SelectableAdapter<OnlineItemAdapter.Holder> {
    public final ArrayList<MediaItem> items = new ArrayList<>();
    /** Shows a downloaded item's picture over its name (stickers), loaded by the image loader. */
    public boolean showPictures;

    /** The row of the item with this id, or -1. */
    public int indexOf(Object id) {
        for (int i = 0; i < items.size(); i++) {
            // Only Integer ids can match; an id of any other type gives -1.
            if (id instanceof Integer && items.get(i).id == (Integer) id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(newCell(parent), new CellClickListener());
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaItem item = items.get(position);
        // An item not yet downloaded gets " ↓" after its label.
        holder.label.setText(item.downloaded ? item.label : item.label + " \u2193");
        // The selected cell is amber; all others are dark grey.
        holder.label.setBackgroundColor(position == selected ? 0xFFFFB300 : 0xFF37474F);
        // Each holder keeps one listener, and binding points it at the row it now shows.
        holder.clickListener.position = position;
        // Picture and uri are cleared first, so a recycled cell never keeps another item's
        // picture.
        holder.label.setCompoundDrawables(null, null, null, null);
        holder.pictureUri = null;
        if (showPictures && item.downloaded) {
            final TextView label = holder.label;
            final Holder cell = holder;
            final String uri = Uri.fromFile(new File(item.path)).toString();
            cell.pictureUri = uri;
            ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The image arrives later. If the cell was rebound in the meantime, its
                    // pictureUri differs and this result is dropped.
                    if (!uri.equals(cell.pictureUri)) {
                        return;
                    }
                    BitmapDrawable picture = new BitmapDrawable(label.getResources(), bitmap);
                    // The picture is a square two text lines high. For example, a line height of
                    // 20 px gives 40×40.
                    int size = label.getLineHeight() * 2;
                    picture.setBounds(0, 0, size, size);
                    label.setCompoundDrawables(null, picture, null, null);
                }
            });
        }
    }

    public class CellClickListener extends PositionClickListener {
        @Override
        public void onClick(View view) {
            selected = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(position, items.get(position));
            }
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final OnlineItemAdapter.CellClickListener clickListener;
        /** The picture this cell was last bound to show, or null. */
        String pictureUri;

        public Holder(TextView label, OnlineItemAdapter.CellClickListener clickListener) {
            super(label);
            this.label = label;
            this.clickListener = clickListener;
            label.setOnClickListener(clickListener);
        }
    }
}
