package app.collage;

import com.dordavia.ui.HorizontalListViewFresco;

/**
 * Stored as MusicFragment2.listListener and released in onDestroyView: a picked item switches the
 * panel's mode.
 */
public class ListViewListener implements HorizontalListViewFresco.ItemListener {
    public final MusicFragment2 fragment;

    public ListViewListener(MusicFragment2 owner) {
        fragment = owner;
    }

    @Override
    public void onItemClick(int index, boolean changed) {
        fragment.switchMode(index, changed);
    }
}
