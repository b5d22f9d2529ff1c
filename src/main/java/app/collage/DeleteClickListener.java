package app.collage;

import android.view.View;

/**
 * The delete button of an overlay editor: the selected caption or sticker (RecognizePresenter),
 * or the selected picture-in-picture clip (BaseEditFragment2).
 */
public class DeleteClickListener implements View.OnClickListener {
    public final RecognizePresenter presenter;
    public final BaseEditFragment2 editor;

    public DeleteClickListener(RecognizePresenter presenter) {
        this.presenter = presenter;
        this.editor = null;
    }

    public DeleteClickListener(BaseEditFragment2 editor) {
        this.presenter = null;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of presenter and editor is set, depending on which constructor was used.
        if (presenter != null) {
            presenter.onItemRemoved();
        } else {
            editor.deleteCurrent();
        }
    }
}
