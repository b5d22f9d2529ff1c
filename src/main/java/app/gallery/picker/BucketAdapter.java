package app.gallery.picker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The bucket drop-down of the gallery pages. Row 0 is "all photos" (or "all videos"); row n is
 * bucket n - 1, so getItem takes the bucket index. Photo covers come from coverPaths (one per
 * bucket); video covers from selectedList, whose first path is the cover of row 0.
 */
public class BucketAdapter extends BaseAdapter {
    public final Activity activity;
    public final boolean isVideo;
    public ArrayList<String> bucketNames = new ArrayList<>();
    public ArrayList<String> coverPaths = new ArrayList<>();
    public ArrayList<String> selectedList = new ArrayList<>();

    public BucketAdapter(Activity activity, boolean isVideo) {
        this.activity = activity;
        this.isVideo = isVideo;
    }

    @Override
    public int getCount() {
        // The extra row is "all photos" or "all videos".
        return bucketNames.size() + 1;
    }

    @Override
    public String getItem(int index) {
        // The index is a bucket index, not a row position; callers pass position - 1.
        return bucketNames.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position.
        return position;
    }

    public String coverAt(int position) {
        if (isVideo) {
            // Video covers are not shifted: row n uses selectedList entry n, and a missing entry
            // gives null.
            return position < selectedList.size() ? selectedList.get(position) : null;
        }
        // Photo covers are shifted by one, so row 0 and rows past coverPaths get null.
        return position > 0 && position - 1 < coverPaths.size() ? coverPaths.get(position - 1) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused when one is given.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_bucket, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tvBucketName);
        ImageView cover = (ImageView) view.findViewById(R.id.ivBucketCover);
        name.setText(position == 0 ? activity.getString(isVideo ? R.string.allvideo : R.string.allphoto)
                : getItem(position - 1));
        String coverPath = coverAt(position);
        if (coverPath != null) {
            Glide.with(activity).load(new File(coverPath)).into(cover);
        } else {
            // The cover is cleared so that a recycled view does not keep another row's cover.
            cover.setImageDrawable(null);
        }
        return view;
    }
}
