package app.collage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnotec.master.R;

import app.editor.ActionListener;

/**
 * Base for the video maker's menu panels: rootView, findView and hideBottomMenu (BaseFragment),
 * with the context they were attached to.
 */
public class BaseEditFragment extends BaseFragment {

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The panel's bottom bar: its title; confirm closes the panel keeping the change, cancel first
     * runs undo (which puts back what the panel changed), then closes it.
     */
    public void bindBottomBar(int title, final Runnable undo) {
        ((TextView) findView(R.id.tvBottomTitle)).setText(title);
        // The activity must implement ActionListener; the cast runs only on a tap, so a host
        // without it fails then, not on attach.
        findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActionListener) getActivity()).onSure();
            }
        });
        findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo runs before onBack, so the restored state is in place when the panel
                // closes.
                undo.run();
                ((ActionListener) getActivity()).onBack();
            }
        });
    }
}
