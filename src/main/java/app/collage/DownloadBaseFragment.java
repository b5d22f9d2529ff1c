/*
 * Abstract page of filter items that must be downloaded before they can be applied. Selecting an
 * item at position 0 or below applies it at once. Selecting another item applies it when its local
 * file exists, or otherwise starts one download named after the MD5 of its URL. While any
 * downloader is registered, further selections only refresh the list. onCreateView creates the
 * status handler, posts LIST_REQUEST and starts FilterLoadTask on the thread pool. onDestroyView
 * cancels downloads, drops pending messages and releases the adapter.
 */
package app.collage;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.editor.model.LookupFilterBase;
import app.editor.model.LookupFilterInfo;
import app.editor.utils.AppPrefs;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * Base page whose items are downloaded before they can be applied.
 */
public abstract class DownloadBaseFragment extends BasePageFragment{

    /**
     * Read from the param_url argument in onCreate.
     */
    public String pageUrl;
    /**
     * Index of the applied item. Starting a download resets it to 0.
     */
    public int currentPosition = 0;
    /**
     * Downloaders keyed by item position, created on the first download.
     */
    public SparseArray<DownLoadUtils> downloaders = null;
    public ArrayList<LookupFilterBase> items = new ArrayList<>();

    public Handler handler = null;


    /**
     * Message codes for the handler. onDestroyView removes both.
     */
    protected static final int LIST_REQUEST = 51;
    protected static final int LIST_LOADED = 53;


    @Override
    public void clearItems() {
        if (items!=null){
            items.clear();
        }
    }

    public DownloadBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void selectPage(int position) {
        selectedIndex = position;
        // Positions below 1 skip the download path. Position 0, for example, is applied and
        // checked at once.
        if (position<1){
            currentPosition = position;
            applyItem(selectedIndex);
            filterAdapter.setChecked(currentPosition);
        }
        else {
            final LookupFilterInfo info = filterAdapter.getItem(position);
            // Selecting the current item again does nothing here except resume playback.
            if (currentPosition != position) {
                if (!FileUtils.isExist(info.localPath)) {
                    int network = CoreUtils.checkNetworkInfo(context);
                    // A network result of 0 keeps the old check mark and asks the user to turn on
                    // wifi.
                    if (network == 0) {
                        filterAdapter.setChecked(currentPosition);
                        toast(getString(R.string.please_open_wifi));
                    } else {
                        currentPosition = 0;
                        if (downloaders == null) {
                            downloaders = new SparseArray<>();
                        }
                        int size = downloaders.size();
                        // Only one download runs at a time: when any downloader is registered, the
                        // tap just refreshes the list.
                        if (size > 0 || downloaders.get(position) != null) {
                            filterAdapter.notifyDataSetChanged();
                        }
                        else {
                            // The target name is the MD5 of the item's URL under
                            // AppPrefs.filterPath, so a given URL always maps to the same file
                            // name.
                            DownLoadUtils downloader = new DownLoadUtils(getContext(), position, info.url,
                                    AppPrefs.filterPath
                                            + "/"
                                            + MD5.getMD5(info.url));
                            downloader.DownFile(new DownloadFileListener(this, info));

                            // The downloader is recorded and the item shown as loading only while
                            // the page is alive and has a handler. Otherwise the download runs
                            // unrecorded.
                            if (alive && handler != null) {
                                downloaders.put(position, downloader);
                                if (filterAdapter != null) {
                                    filterAdapter.checkedIndex = position;
                                    filterAdapter.loadingState = 1;
                                    filterAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    applyItem(position);
                    currentPosition = position;
                    filterAdapter.checkedIndex = position;
                    filterAdapter.notifyDataSetChanged();
                }
            }
        }
        // Playback is resumed after every selection, including one that only starts a download.
        if (!filterHost.isPlaying())
            filterHost.play();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageTitle = getString(R.string.filter);
        Bundle arguments = getArguments();
        pageUrl = arguments.getString("param_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The handler is created before the request is posted, because the posted message targets
        // it.
        handler = new StatusHandler(this);
        // Any pending request is dropped first, so only one LIST_REQUEST is queued.
        handler.removeMessages(LIST_REQUEST);
        handler.obtainMessage(LIST_REQUEST).sendToTarget();
        ThreadPoolUtils.execute(new FilterLoadTask(this));
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (downloaders != null) {
            // Downloads are cancelled through the static forceCancelAll before the map is cleared.
            DownLoadUtils.forceCancelAll();
            downloaders.clear();
        }
        if (handler != null) {
            handler.removeMessages(LIST_REQUEST);
            handler.removeMessages(LIST_LOADED);
            // A null handler also stops selectPage from recording new downloaders once the view is
            // gone.
            handler = null;
        }
        if(filterAdapter!=null){
            // The click callback is cleared before the adapter is dropped, so a late callback does
            // not reach this page.
            filterAdapter.itemClickCallback = null;
            filterAdapter = null;
        }
        rootView = null;
    }

}
