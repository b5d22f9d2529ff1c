/*
 * Backs a draggable grid of scenes. items holds the scenes in order, move reorders them during a
 * drag, and getView builds a fresh cell for each position, with a null scene giving the add cell.
 * selectedPosition marks the highlighted cell; when showDelete is set, that cell alone shows a
 * delete button that reports its position to removeListener. thumbnail gives each scene cell a
 * bitmap of its first media.
 */
package app.editor.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import app.media.adapter.DragSceneAdapter;
import com.dordavia.ui.ExtListItemView;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the clip-order grid: one per scene (thumbnail of its first media, its number, and on
 * the selected cell a delete button that asks removeListener) and, for a null item, the "add" cell.
 * The video maker's clip bar (DraggableAddGridView) shows every item as a scene cell.
 */
public class ClipOrderAdapter extends DragSceneAdapter {

    /**
     * Receives the position of the cell whose delete button was tapped.
     */
    public interface RemoveListener {
        void onRemove(int index);

        boolean canRemove(int index);
    }

    public final Activity activity;
    public final LayoutInflater inflater;
    public final boolean showDelete;
    public final ArrayList<Scene> items = new ArrayList<Scene>();
    /**
     * Defaults to the first cell; getView reads it on each build, so a change shows only once
     * cells are built again.
     */
    public int selectedPosition = 0;
    public RemoveListener removeListener;
    /**
     * Enables or disables the add cell's view.
     */
    public boolean addEnabled;

    public ClipOrderAdapter(Activity activity, LayoutInflater inflater, boolean showDelete) {
        this.activity = activity;
        this.inflater = inflater;
        this.showDelete = showDelete;
    }

    public void add(Scene scene) {
        items.add(scene);
    }

    public void remove(Scene scene) {
        items.remove(scene);
    }

    @Override
    public void move(int from, int to) {
        // Removes, then inserts, so to counts in the list after removal: with A,B,C, move(0,2)
        // gives B,C,A.
        items.add(to, items.remove(from));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public Scene getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new cell on every call and ignores convertView, so nothing from an earlier
        // cell carries over.
        View view = inflater.inflate(R.layout.item_clip_order, parent, false);
        ExtListItemView image = (ExtListItemView) view.findViewById(R.id.ivItemExt);
        TextView label = (TextView) view.findViewById(R.id.tvItemLabel);
        View delete = view.findViewById(R.id.btnItemDelete);
        Scene scene = items.get(position);
        // The add cell gets no number, thumbnail, selection state or delete button.
        if (scene == null) {
            label.setText(R.string.clip_order_add);
            view.setEnabled(addEnabled);
            delete.setVisibility(View.GONE);
            return view;
        }
        // Cells are numbered from 1, so position 0 shows "1".
        label.setText(String.valueOf(position + 1));
        view.setSelected(position == selectedPosition);
        List<MediaObject> media = scene.getAllMedia();
        if (media != null && !media.isEmpty()) {
            Bitmap thumb = thumbnail(media.get(0));
            if (thumb != null) {
                image.setImageBitmap(thumb);
            }
        }
        // Shown only on the selected cell, and only when the adapter was made with showDelete.
        delete.setVisibility(showDelete && position == selectedPosition ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the cell is built, so it matches the list only until the
                // list changes and the cell is rebuilt.
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
        return view;
    }

    public static Bitmap thumbnail(MediaObject media) {
        String path = media.getMediaPath();
        if (path == null) {
            return null;
        }
        // Videos get a frame from ThumbnailUtils; any other media is decoded as an image at a
        // quarter of its width and height. The result can be null when decoding fails, and the
        // caller then leaves the image view unset.
        if (media.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }
}
