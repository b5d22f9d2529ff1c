package app.collage;

import com.dordavia.ui.HorizontalListViewFresco;

/**
 * Stored as MusicFragment2.listListener and released in onDestroyView.
 */
public class ListViewListener implements HorizontalListViewFresco.ItemListener {
    public final MusicFragment2 fragment;

    public ListViewListener(MusicFragment2 owner) {
        fragment = owner;
    }
}
