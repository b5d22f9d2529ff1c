/*
 * Forwards a tap on a row of the music list to the fragment's adapter, passing that row's view and
 * position with false as the third argument.
 */
package app.collage;

import android.view.View;
import android.widget.AdapterView;

public class MusicItemClickListener2 implements AdapterView.OnItemClickListener {
    public final MusicListFragment host;

    public MusicItemClickListener2(MusicListFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        host.adapter.select(view, position, false);
    }
}
