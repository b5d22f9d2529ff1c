/*
 * Shows a paged list of online audio tracks. requestPage runs a MusicLoadTask on the thread pool,
 * and the loader's callbacks record the page numbers, append tracks to sourceItems and post
 * message 3, so list updates run on the handler. Message 3 either requests one more page or calls
 * buildItemList, which rebuilds the entries from every loaded track and posts message 1 to reset
 * the adapter and message 2 to rebind it. Lifecycle methods start, pause, stop and release the
 * adapter, and teardown cancels the loader and drops pending messages.
 */
package app.collage;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.media.data.online.MusicLoadTask;
import app.media.data.online.MusicLoader;
import app.editor.ConfigStore;
import app.editor.db.MusicDatabase;
import app.editor.model.DownloadTask;
import app.editor.model.MusicItem;
import app.gallery.picker.ItemAdapter;
import app.editor.media.AlertDialogHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dordavia.hb.views.MyRefreshLayout;
import com.valnotec.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment {
    public ListView listView;
    public ItemAdapter adapter;
    public MyRefreshLayout refreshLayout;
    public LoadListener loadListener;
    public MusicLoader loader;
    public ArrayList<ItemAdapter.ListEntry> items = new ArrayList<>();

    public String queryText;
    public String mediaType = "audio";
    public String userId;

    /**
     * Page number last reported by the loader and the page total it reported; onCreateView sets
     * both to 1.
     */
    public int pageNumber;
    public int pageCount;
    /**
     * Tracks from every page received so far, appended by onLoadPage; buildItemList turns all of
     * them into entries.
     */
    public ArrayList<DownloadTask> sourceItems = new ArrayList<>();


    /**
     * The first message 3 sets this to false, so only that first message can start an immediate
     * extra page request.
     */
    public boolean hasMore = true;
    public boolean firstLoad = true;
    /**
     * Path handed to the adapter as the selection; message 2 resets it to empty when no file
     * exists at that path.
     */
    public String selectedPath = "";
    public int startOffset = 0;
    public int itemIndex = 0;

    // 1: reset the adapter, 2: bind the built list, 3: an online page was loaded
    public Handler messageHandler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Messages can arrive after the activity is gone, so every case checks
                    // isDestroyed before touching views.
                    if (!getActivity().isDestroyed()) {
                        adapter.reset();
                    }
                    break;
                case 2:
                    if (!getActivity().isDestroyed()) {
                        adapter.busy = false;
                        // A non-empty path whose file no longer exists is dropped, so the adapter
                        // never receives a selection for a missing file.
                        if (!TextUtils.isEmpty(selectedPath) && !new File(selectedPath).exists()) {
                            selectedPath = "";
                        }
                        adapter.setData(items, selectedPath);
                        adapter.listView = listView;

                        // With an empty list firstLoad stays true, so the next bind that has
                        // entries still ends the initial loading state.
                        if (firstLoad && items.size() > 0) {
                            if (loadListener != null) {
                                loadListener.onLoaded();
                            } else {
                                AlertDialogHelper.dismissLoading();
                            }

                            firstLoad = false;
                        }
                    }
                    break;
                case 3:
                    if (!getActivity().isDestroyed()) {
                        if (hasMore) {
                            // Example: the first reply reports page 1 of 3, so page 2 is requested
                            // at once. When that reply arrives hasMore is false, so the list is
                            // built from both pages, and because 3 > 2 the load-more footer is
                            // shown.
                            if (pageCount > pageNumber) {
                                pageNumber++;
                                requestPage();
                            } else {
                                buildItemList();
                                refreshLayout.setLoading(false);
                                refreshLayout.footerText.setText(R.string.already_bottom);
                                refreshLayout.footerText.setVisibility(View.VISIBLE);
                                refreshLayout.footerProgress.setVisibility(View.GONE);
                            }

                            hasMore = false;
                        } else {
                            buildItemList();
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                            if (pageCount > pageNumber) {
                                refreshLayout.footerText.setText(R.string.up_load_more);
                                refreshLayout.footerText.setVisibility(View.VISIBLE);
                                refreshLayout.footerProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MusicDatabase.getInstance().init(getActivity());
        ConfigStore.init(getActivity());

        loader = new MusicLoader(getActivity(), new MusicLoader.MusicLoadCallback<DownloadTask>() {
            @Override
            public void onLoadFailed() {
                // Failure and completion post the same message as a page reply, but leave the page
                // numbers and tracks unchanged.
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onLoadComplete(List list) {
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onLoadPage(List<DownloadTask> items, int pageNumber, int pageCount) {
                MusicListFragment.this.pageNumber = pageNumber;
                MusicListFragment.this.pageCount = pageCount;

                if (items != null) {
                    sourceItems.addAll(items);
                }

                messageHandler.sendEmptyMessage(3);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dordavia_mysound_layout, container, false);
        FragmentActivity activity = getActivity();
        listView = (ListView) findView(R.id.expandable_mymusic);
        listView.setOnItemClickListener(new MusicItemClickListener2(this));

        adapter = new ItemAdapter(activity);

        listView.setAdapter(this.adapter);

        refreshLayout = (MyRefreshLayout) findView(R.id.swipe_sound);

        refreshLayout.loadMoreListener = new RefreshListenerAdapter(this);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        pageNumber = 1;
        pageCount = 1;

        requestPage();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached entries are redrawn only when some exist; the list is then rebuilt from all
        // loaded tracks on every start.
        adapter.start();
        adapter.stopped = false;
        ArrayList<ItemAdapter.ListEntry> cached = adapter.displayEntries;
        if (cached != null && cached.size() != 0) {
            adapter.notifyDataSetChanged();
        }
        buildItemList();
    }

    public final void buildItemList() {
        // Message 1 is queued before message 2, so the handler resets the adapter before it binds
        // the rebuilt list.
        messageHandler.sendEmptyMessage(1);
        items.clear();
        startOffset = 0;
        itemIndex = 0;

        if (sourceItems.size() > 0) {
            for (int i = 0; i < sourceItems.size(); i++) {
                ItemAdapter.ListEntry e = new ItemAdapter.ListEntry();
                MusicItem item = new MusicItem();
                item.track = sourceItems.get(i);
                e.item = item;
                e.type = 0;
                e.flag = 1;
                // Every entry gets offset 0 and positions 0, 1, 2 and so on in track order; three
                // tracks give positions 0 to 2.
                e.offset = startOffset;
                e.position = itemIndex++;
                if (adapter != null && adapter.entries != null) {
                    adapter.entries.add(e);
                }
                items.add(e);
            }
        }

        messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onStop() {
        adapter.stop();
        super.onStop();
    }

    @Override
    public void onPause() {
        if (adapter != null) adapter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.resumed = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loader != null) {
            loader.cancelled = true;
        }
    }

    @Override
    public void onDestroy() {
        if (loader != null) {
            loader.cancelled = true;
        }
        // Pending messages are removed before the adapter is released and nulled, because the
        // handler's cases use the adapter.
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        adapter.release();
        adapter = null;

        super.onDestroy();
    }

    /**
     * No task starts when checkNetworkInfo returns 0. Otherwise the query, media type, user id and
     * current pageNumber are passed to a MusicLoadTask on the thread pool.
     */
    public final void requestPage() {
        int ret = CoreUtils.checkNetworkInfo(getActivity());
        if (ret != 0) {
            ThreadPoolUtils.execute(new MusicLoadTask(loader, queryText, mediaType, userId, pageNumber));
        }
    }

    /**
     * Notified once, on the first bind that has entries; when no listener is set, the loading
     * dialog is dismissed instead.
     */
    public interface LoadListener {
        public void onLoaded();
    }
}
