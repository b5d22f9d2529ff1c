package app.collage;

import android.view.View;

/**
 * The add button of an overlay editor: a caption or sticker (RecognizePresenter), or a
 * picture-in-picture clip (BaseEditFragment2).
 */
public class AddClickListener implements View.OnClickListener {
    public final RecognizePresenter presenter;
    public final BaseEditFragment2 editor;

    public AddClickListener(RecognizePresenter presenter) {
        this.presenter = presenter;
        this.editor = null;
    }

    public AddClickListener(BaseEditFragment2 editor) {
        this.presenter = null;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Each constructor sets exactly one of presenter and editor, so the branch taken never
        // calls through a null field.
        if (presenter != null) {
            presenter.onItemAdded();
        } else {
            editor.onAddClicked();
        }
    }
}
