package app.collage;

import android.view.View;
import android.widget.AdapterView;

/**
 * Adapter listener for selecting local source audio files.
 */
public class SourceItemClickListener implements AdapterView.OnItemClickListener {
    public final LocalMusicFragment handler;


    public SourceItemClickListener(LocalMusicFragment handler) {
        this.handler = handler;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection is delegated to the adapter with the clicked row view. The third argument is
        // always false here.
        handler.adapter.select(view, position, false);
    }
}
