/*
 * Builds the music tab's two-page pager and its radio-group tabs. TabCheckListener and
 * PageChangeListener both receive this fragment. The page list lives in a field, so when the view
 * is recreated the same page instances are reused and firstPage keeps pointing at page 0.
 */
package app.collage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dordavia.ui.ExtViewPager;
import com.valnotec.master.R;

import java.util.ArrayList;

/**
 * Music tab holding a pager: the playlist page (local music) and the local video page.
 */
public class MusicPagerFragment extends BaseTabFragment {

    public View rootView;
    public ExtViewPager viewPager;
    public FragmentListAdapter pagerAdapter;
    public RadioGroup tabGroup;
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public PlaylistPresenter firstPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dordavia_local_layout, container, false);
        viewPager = rootView.findViewById(R.id.vpMusicMain);
        tabGroup = rootView.findViewById(R.id.rgMusicGroup);
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
        // Pages are created only on the first view creation; later calls reuse them.
        if (fragments.isEmpty()) {
            firstPage = new PlaylistPresenter();
            fragments.add(firstPage);
            fragments.add(new LocalMusicFragment());
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        return rootView;
    }

    public class FragmentListAdapter extends FragmentPagerAdapter {
        public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            // Only the visible page is resumed; the others stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // The adapter keeps the caller's list itself, replacing the empty list from the field
            // initializer.
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Index 0 is the playlist page and index 1 the local music page.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
