/*
 * Starts or stops recognition based on the edit button's label: the auto-recognition label starts
 * it, and any other label stops it.
 */
package app.collage;

import android.view.View;

import com.valnotec.master.R;

public class RecognizeClickListener implements View.OnClickListener {
    public final RecognizePresenter owner;

    public RecognizeClickListener(RecognizePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        RecognizePresenter o = owner;
        String text = o.editButton.getText().toString();
        if (text.equals(o.getString(R.string.auto_recognition))) {
            o.startRecognize();
        } else {
            o.stopRecognize();
        }
    }
}
