/*
 * Loads clips through a ClipPresenter and shows them in the grid. onCreateView starts the load
 * after the base class has run. Results come back through onLoaded, which closes the loading
 * dialog that reload opens and hands the list to the adapter. initView builds the adapter and its
 * click callback, and onDestroy drops the view, list and adapter references.
 */
package app.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnotec.master.R;

import java.util.List;

import app.editor.listener.ItemClickCallback;
import app.fragments.PresenterFragment;
import app.gallery.picker.GridAdapter;
import app.main.model.Clip;
import e.m.s6.listener.ClipListener;
import e.m.s6.presenter.WeakHolder;
import e.m.s6.presenter.ClipPresenter;
import app.editor.media.AlertDialogHelper;

/**
 * Grid of clips in three columns; a tap hands the chosen clip to mediaCallback, which may be null,
 * in which case the tap does nothing.
 */
public class MediaGridFragment2 extends PresenterFragment implements ClipListener {

    public RecyclerView recyclerView;
    public PagerState.MediaCallback mediaCallback;
    public GridAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_media_layout;
    }

    public static MediaGridFragment2 newInstance()
    {
        Bundle args = new Bundle();
        MediaGridFragment2 fragment = new MediaGridFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoaded(List<Clip> result) {
        AlertDialogHelper.dismissLoading();

        // Shows the loaded clips; the true flag is passed to the adapter as is.
        adapter.setItems(true, result);
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // With nested scrolling off, the grid takes no part in a parent's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GridAdapter(getContext());
        adapter.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object data) {

                // Items are assumed to be Clip objects; any other type makes this cast throw.
                Clip clip = (Clip) data;

                if (mediaCallback!=null)
                {
                    mediaCallback.onMediaChanged(clip);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public WeakHolder createPresenter() {
        // The presenter gets this fragment's context. The cast in onCreateView expects this
        // ClipPresenter type.
        return new ClipPresenter<>(getContext());
    }

    @Override
    public void reload() {
        // Only the loading dialog is shown here; the load itself is started from onCreateView.
        AlertDialogHelper.showLoading(getContext(), R.string.isloading);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class runs first, then the presenter's load starts. Its result arrives later in
        // onLoaded.
        super.onCreateView(inflater, container, savedInstanceState);

        ((ClipPresenter) presenter).load(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these references means the destroyed fragment no longer holds its views or
        // adapter.
        rootView = null;
        recyclerView = null;
        adapter = null;
    }
}
