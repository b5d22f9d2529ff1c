package app.collage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavia.demo.Video_Effect_Filter_Activity;
import com.valnotec.master.R;

/**
 * Base of a panel with its own bar: btnLeft goes back (onBackPressed), btnRight confirms
 * (onConfirmClicked); the bar's tvTitle shows the panel's title and stands as its empty view while
 * the panel has no items. The effect editor hands its callback in.
 */
public abstract class BaseEditFragment3 extends BaseFragment {
    public String title;
    public View emptyView;
    public Video_Effect_Filter_Activity.EmptyCallback callback;

    public abstract void onBackPressed();

    public abstract void onConfirmClicked();

    /** The host's back key. */
    public void onBack() {
        // The host's back key and the bar's left button end in the same onBackPressed.
        onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title must be set before the view is created for it to show, since it is read only
        // here.
        emptyView = findView(R.id.tvTitle);
        ((TextView) emptyView).setText(title);
        findView(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findView(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }
}
