/*
 * Builds a three-column grid of the device's videos from an ImageManager list and a drop-down
 * ListView of buckets. loadVideos queries every video, refreshList keeps the valid ones as Clip
 * items, and a VideoBucketLoader on a pool thread scans buckets and reports back through
 * uiHandler. Taps in the grid go to selectListener, which must be set before onCreateView since it
 * is copied into the adapter there.
 */
package app.collage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.media.StorageUtils;
import app.editor.picker.MediaListAdapter;
import app.gallery.picker.BucketAdapter;
import app.main.model.Clip;

/**
 * Gallery page of the device's videos: all videos newest first, and a drop-down of the buckets
 * holding a valid video (VideoBucketLoader). Taps go to selectListener.
 */
public class MediaPickerFragment extends Fragment {
    public View rootView;
    public View bucketPopup;
    public ImageView bucketArrow;
    public TextView bucketNameText;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public BucketAdapter bucketAdapter;
    public MediaListAdapter listAdapter;
    public MediaListAdapter.SelectMediaListener selectListener;
    public ArrayList<String> bucketKeys = new ArrayList<>();
    /**
     * Cleared and seeded with at most the first clip's path each time buckets are scanned.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public IImageList imageList;

    /**
     * Message 11 carries the names of the buckets holding a valid video.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before the adapter exists are dropped.
            if (msg.what == 11 && bucketAdapter != null) {
                bucketAdapter.bucketNames.clear();
                // The bucket names are replaced wholesale rather than merged.
                bucketAdapter.bucketNames.addAll((List<String>) msg.obj);
                bucketAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_media_picker, container, false);
        bucketPopup = rootView.findViewById(R.id.lvVideoBucket);
        bucketArrow = (ImageView) rootView.findViewById(R.id.ivVideoBucket);
        bucketNameText = (TextView) rootView.findViewById(R.id.tvVideoBucketName);
        emptyText = (TextView) rootView.findViewById(R.id.tvNoVideos);
        bucketNameText.setText(R.string.allvideo);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvVideos);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listAdapter = new MediaListAdapter(getContext());
        listAdapter.listener = selectListener;
        recyclerView.setAdapter(listAdapter);

        rootView.findViewById(R.id.llVideoBucket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header toggles the drop-down and flips its arrow icon to match.
                boolean open = bucketPopup.getVisibility() != View.VISIBLE;
                bucketArrow.setImageResource(open ? R.drawable.select_bucket_dropup : R.drawable.select_bucket_dropdown);
                bucketPopup.setVisibility(open ? View.VISIBLE : View.GONE);
            }
        });
        bucketAdapter = new BucketAdapter(getActivity(), true);
        ListView bucketList = (ListView) bucketPopup;
        bucketList.setAdapter(bucketAdapter);
        bucketList.setOnItemClickListener(new BucketItemClickListener2(this));
        // The first load also scans buckets, skips the bitmap manager and scrolls to the top.
        loadVideos(true, false, true);
        return rootView;
    }

    /**
     * Lists every video; with scanBuckets it also starts the bucket scan, whose first selected
     * path (the newest video) is the cover of the "all videos" row.
     */
    public void loadVideos(boolean scanBuckets, boolean useBitmapManager, boolean scrollToTop) {
        ImageManager.ImageListParam param = ImageManager.allVideos(StorageUtils.isStorageReady(false), useBitmapManager);
        // Replaces the previous list; refreshList reads whatever imageList holds at call time.
        imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        refreshList(scrollToTop);
        if (scanBuckets) {
            bucketKeys.clear();
            selectedPaths.clear();
            // The break means at most the first clip is added; an empty grid adds none.
            for (Clip clip : listAdapter.items) {
                selectedPaths.add(clip.media.getDataPath());
                break;
            }
            // The scan gets its own query without the bitmap manager and runs off the main thread.
            ThreadPoolUtils.executeEx(new VideoBucketLoader(this, ImageManager.allVideos(StorageUtils.isStorageReady(false), false)));
        }
    }

    /**
     * Shows the valid videos of imageList.
     */
    public void refreshList(boolean scrollToTop) {
        ArrayList<Clip> clips = new ArrayList<>();
        // A null imageList gives an empty grid and shows the empty message.
        for (int i = 0; imageList != null && i < imageList.getCount(); i++) {
            IImage image = imageList.getImageAt(i);
            // Invalid entries are skipped, so grid positions need not match imageList indices.
            if (image != null && image.isValid()) {
                clips.add(new Clip(image));
            }
        }
        listAdapter.setItems(clips);
        emptyText.setVisibility(clips.isEmpty() ? View.VISIBLE : View.GONE);
        if (scrollToTop) {
            // Scrolling is optional, so a refresh can keep the user's place.
            recyclerView.scrollToPosition(0);
        }
    }
}
