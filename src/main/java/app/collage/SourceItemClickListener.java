/*
 * Forwards each tapped row of the local audio list to the fragment's adapter, which selects that
 * row's view and position with false as its third argument.
 */
package app.collage;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adapter listener for selecting local source audio files.
 */
public class SourceItemClickListener implements AdapterView.OnItemClickListener {
    public final LocalMusicFragment owner;


    public SourceItemClickListener(LocalMusicFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.adapter.select(view, position, false);
    }
}
