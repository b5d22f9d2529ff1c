/*
 * Fragment that shows device photos in a grid, newest first, with a dropdown of buckets. onStart
 * runs loadAllBuckets on a pool thread, and loadAllBuckets appends each bucket's valid images to
 * items through loadBucket. After each bucket, postLoadState copies items into shownItems and
 * posts message 5 (empty) or 6, and the main-thread handler then gives that copy to the grid
 * adapter. onCreateView also starts a BucketLoader, whose message 11 fills the dropdown names. The
 * fragment's own lock guards the loading state, and the paused flag set in onPause stops both
 * loaders early.
 */
package app.collage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.Text_Activity;
import com.dordavia.ui.BounceGridView;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.editor.media.StorageUtils;
import app.main.model.Clip;
import app.gallery.picker.BucketAdapter;
import app.gallery.picker.PhotoListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BucketPresenter extends Fragment {
    /**
     * Sorts newest first, because a later date compares as smaller: 200 against 100 gives -1.
     * Comparing instead of subtracting keeps the long dates from being squeezed into an int
     * result.
     */
    public static Comparator<Clip> byDateTakenDesc = new Comparator<Clip>() {
        @Override
        public int compare(Clip object1, Clip object2) {
            long date1 = object1.media.getDateTaken();
            long date2 = object2.media.getDateTaken();
            return date1 > date2 ? -1 : (date1 == date2 ? 0 : 1);
        }
    };
    /**
     * Static, so one list is shared by every instance. BucketLoader appends one count per bucket,
     * in the order of bucketCovers.
     */
    public static ArrayList<Integer> bucketCounts = new ArrayList<>();
    public GalleryImageFetcher imageFetcher;
    public EditorHost host;
    public View rootView;
    public ImageView bucketArrow;
    public TextView bucketNameView;
    public ListView bucketListView;
    public BounceGridView gridView;
    public RelativeLayout emptyView;
    /**
     * Last image list opened for a bucket-id query. Both loaders close it right after reading the
     * ids.
     */
    public IImageList bucketList;
    public PhotoListAdapter adapter;
    public BucketAdapter bucketAdapter;
    /**
     * Grows on the loader thread as buckets are read. The adapter receives copies through
     * shownItems instead of this list.
     */
    public ArrayList<Clip> items = new ArrayList<>();
    public ArrayList<String> bucketIds = new ArrayList<>();
    public ArrayList<String> bucketCovers = new ArrayList<>();
    public PhotoSelectListener selectListener;
    public PhotoListAdapter.SelectionCallback pickCallback;
    public boolean isLoading;
    public boolean hasMore;
    /**
     * Set by onPause and cleared when loadAllBuckets starts. loadBucket, loadAllBuckets and
     * BucketLoader check it to stop early.
     */
    public boolean paused;
    /**
     * Each postLoadState replaces this with a fresh copy, so the main thread reads a list that the
     * loader is no longer appending to.
     */
    private volatile ArrayList<Clip> shownItems = new ArrayList<>();
    /**
     * True only after a load pass finished without being paused. onStart then reuses shownItems
     * instead of reloading.
     */
    private volatile boolean loadComplete;
    /**
     * Runs on the main looper. Message 5 shows the empty view and 6 hides it, and both then give
     * shownItems to the adapter. Message 11 carries the bucket names from BucketLoader.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6: { // load
                    // A message posted from a loader thread may arrive after the activity is gone.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        emptyView.setVisibility(View.GONE);
                        // The handler already runs on the main thread, so runOnUiThread runs
                        // refreshTask at once.
                        getActivity().runOnUiThread(refreshTask);
                    }
                    break;
                }
                case 5: { // nodata
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        emptyView.setVisibility(View.VISIBLE);
                        getActivity().runOnUiThread(refreshTask);
                    }
                    break;
                }
                case 11: { // buckets data
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        List<String> buckets = (List<String>) msg.obj;
                        // Names are replaced rather than merged, so a repeated BucketLoader run
                        // leaves one copy of each.
                        bucketAdapter.bucketNames.clear();
                        if (buckets != null && buckets.size() > 0) {
                            bucketAdapter.bucketNames.addAll(buckets);
                        }
                        bucketAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };
    /**
     * Gives the adapter the latest copy of the items list, so it must run on the main thread.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.setItems(shownItems);
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cell 0 is the camera/text header only when the callback adds one and the host does
            // not hide it. In that case it opens Text_Activity with request code 105.
            if (position == 0 && pickCallback.hasCameraHeader()
                    && !host.isCameraHidden()) {
                Text_Activity.launchForResult(getContext(), 105);
            } else {
                if (adapter.getCount() > 0) {
                    Clip item = adapter.getItem(position);
                    if (item != null) {
                        // The flag is flipped before the listener is asked. Status 0 redraws the
                        // grid, 1 clears the whole selection and 2 undoes the flip. Every path
                        // then refreshes the selection.
                        item.selected = !item.selected;
                        int status = selectListener.toggleItem(item, position);
                        if (status == 0) {
                            adapter.notifyDataSetChanged();
                        } else if (status == 1) {
                            selectListener.clearSelection();
                        } else if (status == 2) {
                            item.selected = !item.selected;
                        }
                        selectListener.refreshSelection();
                    }
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void postLoadState() {
        // The copy is taken under the fragment lock, so a synchronized loadBucket cannot be
        // appending at the same moment.
        synchronized (this) {
            shownItems = new ArrayList<>(items);
        }
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        if (items == null || items.size() == 0) {
            uiHandler.sendEmptyMessage(0x5);
        } else {
            uiHandler.sendEmptyMessage(0x6);
        }
    }

    /**
     * read all item and send to adapter
     */
    public final synchronized void loadBucket(String bucketId) {
        // Appends to items without clearing it, so callers must clear it first. loadAllBuckets
        // does this under the same lock.
        Activity sa = getActivity();
        if (sa != null) {
            ImageManager.ImageListParam pa = ImageManager.allPhotos(StorageUtils.isStorageReady(false));
            pa.mBucketId = bucketId;
            IImageList buckets = ImageManager.makeImageList(sa.getContentResolver(), pa);
            if (buckets != null) {
                try {
                    for (int i = 0; i < buckets.getCount(); i++) {
                        IImage image = buckets.getImageAt(i);
                        if (image.isValid()) {
                            items.add(new Clip(image));
                        }
                        // Returning here skips the sort and postLoadState, but the finally block
                        // still closes the list.
                        if (paused || getActivity() == null) {
                            return;
                        }
                    }
                    // Re-sorts the whole accumulated list, so images from earlier buckets
                    // interleave by date with this one.
                    Collections.sort(items, byDateTakenDesc);
                } finally {
                    if (buckets != null)
                        buckets.close();
                }
            }
            // Also posts when the image list is null, so the grid reflects the current items
            // either way.
            postLoadState();
        }
    }

    /**
     * refresh
     */
    public void loadAllBuckets(boolean switchTab) {
        // The load runs on a pool thread. isLoading makes a call made during a running load return
        // at once.
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                synchronized (BucketPresenter.this) {
                    if (isLoading)
                        return;
                    isLoading = true;
                    loadComplete = false;
                    // Clearing paused lets a reload started after onPause run to the end.
                    paused = false;
                    // Cleared before any bucket is read, because loadBucket only appends.
                    items.clear();
                }
                if (getActivity() != null) {
                    ImageManager.ImageListParam pa = ImageManager.allPhotos(StorageUtils.isStorageReady(false), true);
                    bucketList = ImageManager.makeImageList(getActivity().getContentResolver(), pa);
                    HashMap<String, String> buckets = bucketList.getBucketIds();
                    bucketList.close();

                    for (Map.Entry<String, String> entry : buckets.entrySet()) {
                        String key = entry.getKey();
                        if (key == null)
                            continue;
                        // Each bucket posts its own snapshot, so the grid fills bucket by bucket.
                        loadBucket(key);
                        if (paused)
                            break;
                    }
                    synchronized (BucketPresenter.this) {
                        isLoading = false;
                        // A paused pass leaves loadComplete false, so the next onStart reloads.
                        loadComplete = !paused;
                    }
                    if (!paused)
                        postLoadState();
                }
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement all three interfaces, or these casts throw
        // ClassCastException.
        selectListener = (PhotoSelectListener) activity;
        host = (EditorHost) activity;
        pickCallback = (PhotoListAdapter.SelectionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getString(R.string.select_media_title_photo);
        // The cache params carry a memory-cache percent of 0.05. The fetcher decodes thumbnails at
        // the grid cell width and height.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.05f);
        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(
                        R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(
                        R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(null);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible the bucket dropdown is closed. Before onCreateView the list
        // view is still null, so that step is skipped.
        if (isVisibleToUser) {
            if (bucketListView != null)
                bucketListView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.photo_select_layout, container, false);
        // Uses imageFetcher from onCreate and host from onAttach, so it relies on both having run.
        adapter = new PhotoListAdapter(getActivity(), imageFetcher, host.isCameraHidden());
        adapter.listener = pickCallback;
        gridView = (BounceGridView) findView(R.id.gridVideosSelector);
        emptyView = (RelativeLayout) findView(R.id.rlNoVideos);
        bucketNameView = (TextView) findView(R.id.tvPhotoBuckname);
        bucketArrow = (ImageView) findView(R.id.ivSelectBucket);
        bucketNameView.setText(R.string.allphoto);

        LinearLayout bucketLayout = (LinearLayout) findView(R.id.llPhotoBucket);
        // Returns false so the click listener below still receives the gesture. The alpha change
        // only gives touch feedback.
        bucketLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppUtils.animateAlpha(v, 0.5f, 200);
                        break;
                    case MotionEvent.ACTION_UP:
                        AppUtils.animateAlpha(v, 1f, 200);
                    default:
                        v.setAlpha(1);
                        break;
                }
                return false;
            }
        });
        bucketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown between shown and hidden, with the arrow icon matching the
                // new state.
                if (bucketListView.getVisibility() == View.VISIBLE) {
                    bucketArrow.setImageResource(R.drawable.select_bucket_dropdown);
                    bucketListView.setVisibility(View.GONE);
                } else {
                    bucketArrow.setImageResource(R.drawable.select_bucket_dropup);
                    bucketListView.setVisibility(View.VISIBLE);
                }
            }
        });
        gridView.setOnItemClickListener(itemClickListener);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading pauses only during a fling and resumes on any other scroll
                // state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        gridView.setAdapter(adapter);

        // init bucket list widget
        bucketAdapter = new BucketAdapter(getActivity(), false);
        LayoutInflater.from(getActivity()).inflate(R.layout.popup_window, null);

        // Drops any bucket-name message still queued from an earlier view before a new
        // BucketLoader starts.
        uiHandler.removeMessages(0xb);
        // bucketAdapter must exist before this line, since the loader writes its coverPaths and
        // message 11 fills its names.
        ThreadPoolUtils.executeEx(new BucketLoader(this));

        bucketListView = (ListView) findView(R.id.lvBucket);
        bucketListView.setAdapter(bucketAdapter);
        bucketListView.setOnItemClickListener(new BucketItemClickListener(this));

        ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.white));
        cd.setAlpha(0);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unlinks the adapter and the grid from the fetcher before its cache is cleaned and the
        // fetcher released.
        adapter.fetcher = null;
        gridView.setAdapter(null);
        imageFetcher.cleanUpCache();
        imageFetcher = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading loops read this flag and stop at the next image or bucket.
        paused = true;
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fully loaded non-empty list is reused as is; otherwise a reload starts.
        if (loadComplete && items.size() > 0) {
            adapter.setItems(shownItems);
        } else {
            loadAllBuckets(false);
        }
    }

    public interface PhotoSelectListener {
        /**
         * Called after the item's selected flag has already been flipped. The returned status
         * tells itemClickListener how to react.
         */
        int toggleItem(Clip item, int position);

        void clearSelection();

        void refreshSelection();
    }

    public <T extends View> T findView(int id) {
        // Works only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    /**
     * The host activity says whether cell 0 may open the camera/text page.
     */
    public interface EditorHost {
        boolean isCameraHidden();
    }

    public void showAllPhotos() {
        bucketNameView.setText(R.string.allphoto);
        // Restarts the full load, which clears items first. If a load is still running, the call
        // has no effect.
        loadAllBuckets(false);
    }
}
