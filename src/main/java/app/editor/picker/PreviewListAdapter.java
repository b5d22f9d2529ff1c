package app.editor.picker;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavia.model.AEMediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of the media an AE template preview uses, one picture per item, in the order the
 * template's layers take them.
 */
public class PreviewListAdapter extends RecyclerView.Adapter<PreviewListAdapter.ViewHolder> {

    /** What the preview screen is told by the strip; the strip reports nothing yet. */
    public interface AEPreviewListener {
    }

    /**
     * setItem replaces entries but never adds them.
     */
    public final List<AEMediaInfo> items = new ArrayList<>();
    public final AEPreviewListener listener;
    public final int itemSize;

    public PreviewListAdapter(AEPreviewListener listener, int itemSize) {
        this.listener = listener;
        this.itemSize = itemSize;
    }

    /** Replaces the item at index (a new thumbnail, or a new medium). */
    public void setItem(int index, AEMediaInfo info) {
        // Out-of-range indexes are ignored.
        if (index >= 0 && index < items.size()) {
            items.set(index, info);
            notifyItemChanged(index);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // Square cells, itemSize pixels each way.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemSize, itemSize);
        // Margins are raw pixels, not dp.
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setBackgroundColor(0xFF455A64);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null thumbPath clears the image, so a recycled holder doesn't keep the last item's
        // picture.
        String path = items.get(position).thumbPath;
        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded at a quarter of the width and height, again on every bind.
            options.inSampleSize = 4;
            holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        } else {
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
