/*
 * Shows a video grid and a photo grid as pages 0 and 1 of a ViewPager, and passes each grid's
 * picked Clip to the CollageFragment reached through selectionCallback. initView builds the grids
 * and the pager adapter. onViewCreated then wires their callbacks and the page listener and opens
 * the page chosen by isVideoFirst, and onDestroyView releases all of it. Selecting a page checks
 * the matching radio button in the host's formatGroup, and the ivChangeSize button flips how the
 * host's ScrollLayout measures itself.
 */
package app.collage;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.fragments.BaseFragment;
import app.main.model.Clip;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordavia.ui.ScrollLayout;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * 画中画
 */
public class PagerState extends BaseFragment {
    public MediaPagerAdapter adapter;
    public MediaGridFragment2 videoFragment;
    public MediaGridFragment photoFragment;
    public ViewPager pager;

    public boolean isVideoFirst = true; //默认显示视频列表
    public SelectionCallback selectionCallback;
    public PageChangeListener pageListener;
    public ToggleCallback toggleCallback;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PagerState newInstance() {

        Bundle args = new Bundle();
        PagerState fragment = new PagerState();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_pip;
    }

    @Override
    public void initView(View rootView) {
        // toggleCallback must be a CaptionListenerAdapter for the cast inside. The click inverts
        // useDefaultMeasure and requests a layout so the view is measured again.
        findView(R.id.ivChangeSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleCallback != null) {
                    // 切换布局状态
                    ScrollLayout layout = ((CaptionListenerAdapter) toggleCallback).host.scrollLayout;
                    layout.useDefaultMeasure ^= true;
                    layout.requestLayout();
                }
            }
        });
        pager = (ViewPager) findView(R.id.mediaViewPager);
        videoFragment = MediaGridFragment2.newInstance();
        photoFragment = MediaGridFragment.newInstance();
        // The adapter is built after both grids exist, because its constructor adds them to its
        // list. It uses the child fragment manager because the pages live inside this fragment.
        adapter = new MediaPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed while pager is still set, and only then are the views, the
        // adapter's list and the grids released.
        pager.removeOnPageChangeListener(pageListener);
        pageListener = null;
        rootView = null;
        pager = null;
        adapter.fragments.clear();
        adapter = null;
        videoFragment = null;
        photoFragment = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs after initView has created the grids. selectionCallback must be a
        // StickerListenerAdapter whose host is a CollageFragment, or the cast throws.
        videoFragment.mediaCallback = new MediaCallback() {
            @Override
            public void onMediaChanged(Clip clip) {
                if (selectionCallback != null) {
                    ((CollageFragment) ((StickerListenerAdapter) selectionCallback).host).videoPickCallback.onMediaChanged(clip);
                }
            }
        };
        photoFragment.mediaCallback = new MediaCallback() {
            @Override
            public void onMediaChanged(Clip clip) {
                if (selectionCallback != null) {
                    ((CollageFragment) ((StickerListenerAdapter) selectionCallback).host).imagePickCallback.onMediaChanged(clip);
                }
            }
        };
        pageListener = new PageChangeListener();
        pager.addOnPageChangeListener(pageListener);
        // When isVideoFirst is true the pager opens page 0, the video grid; when it is false it
        // opens page 1, the photo grid.
        pager.setCurrentItem(!isVideoFirst ? 1 : 0);
    }


    /**
     * Serves the two grids held in fragments instead of creating pages, so getCount is 2 and
     * getItem returns the same instances each time.
     */
    public class MediaPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<Fragment> fragments;

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<Fragment>();
            fragments.add(videoFragment);
            fragments.add(photoFragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Only page selection is handled. Position 0 checks rbVideo, any other position checks
     * rbPhoto, and nothing happens while selectionCallback is null.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

        }

        @Override
        public void onPageSelected(int position) {
            if (selectionCallback == null)
                return;
            boolean isVideo = 0 == position;
            int check;
            if (isVideo)
                check = R.id.rbVideo;
            else
                check = R.id.rbPhoto;
            ((StickerListenerAdapter) (selectionCallback)).host.formatGroup.check(check);
        }
    }

    /**
     * Declares no methods; the code here casts it to StickerListenerAdapter to reach its host.
     */
    public interface SelectionCallback {

    }

    public interface ToggleCallback{

    }

    /**
     * Receives the Clip picked in a grid.
     */
    public interface  MediaCallback{
        void onMediaChanged(Clip clip);
    }
}
