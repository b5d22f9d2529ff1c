/*
 * createPresenter supplies a ClipPresenter. onCreateView calls the base implementation and then
 * asks that presenter to load. onLoaded receives the clips, dismisses the loading dialog and fills
 * the adapter. initView sets up the three-column grid whose taps reach mediaCallback.
 */
package app.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnotec.master.R;

import java.util.List;

import app.gallery.picker.GridAdapter;
import app.fragments.PresenterFragment;
import app.main.model.Clip;
import e.m.s6.listener.ClipListener;
import e.m.s6.presenter.ClipPresenter;
import e.m.s6.presenter.WeakHolder;
import app.editor.media.AlertDialogHelper;
import app.editor.listener.ItemClickCallback;

/**
 * Three-column grid of clips, loaded through the presenter. A tap hands the clip to mediaCallback when
 * one is set.
 */
public class MediaGridFragment extends PresenterFragment implements ClipListener {
    public GridAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * Set from outside after creation; the grid works without it.
     */
    public PagerState.MediaCallback mediaCallback;

    public static MediaGridFragment newInstance() {
        Bundle args = new Bundle();
        MediaGridFragment frg = new MediaGridFragment();
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void reload() {
        // Only shows the loading dialog; onLoaded dismisses it when the clips arrive.
        AlertDialogHelper.showLoading(getContext(), R.string.isloading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ((ClipPresenter) presenter).load(false);
        return rootView;
    }

    @Override
    public WeakHolder createPresenter() {
        // Must stay a ClipPresenter, because onCreateView casts the presenter to that type.
        return new ClipPresenter<>(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_media_layout;
    }

    @Override
    public void initView(View content) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Nested scrolling is turned off on the grid, and three spans give three clips per row.
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter = new GridAdapter(getContext());
        adapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object obj) {
                Clip item = (Clip) obj;
                // mediaCallback may be null; taps are then ignored.
                if (null != mediaCallback) {
                    mediaCallback.onMediaChanged(item);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoaded(List<Clip> value) {
        AlertDialogHelper.dismissLoading();
        // The dialog shown by reload is dismissed before the grid is filled with the new clips.
        adapter.setItems(true, value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // View and adapter references are cleared so that the fragment no longer holds the grid
        // after destroy.
        rootView = null;
        recyclerView = null;
        adapter = null;
    }
}
