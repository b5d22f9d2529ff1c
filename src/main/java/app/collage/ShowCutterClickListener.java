package app.collage;

import android.view.View;

/**
 * The row's "add" button: opens the row's cutter dialog with its range bar, where the song is
 * trimmed and then selected (btnSelect) or the dialog closed (cancle).
 */
public class ShowCutterClickListener implements View.OnClickListener {
    public final CategorySongFragment.SongAdapter owner;
    public final int position;
    public final CategorySongFragment.SongAdapter.SongViewHolder holder;

    public ShowCutterClickListener(CategorySongFragment.SongAdapter owner, int position,
                                   CategorySongFragment.SongAdapter.SongViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // position is the one bound with this holder; the title is read from products at click
        // time.
        holder.dialogSongName.setText(owner.products.get(position).getTitle());
        // The range bar is made visible before the dialog opens, so it shows from the start.
        holder.rangeContainer.setVisibility(View.VISIBLE);
        holder.cutterDialog.show();
    }
}
