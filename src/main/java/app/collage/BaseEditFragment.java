package app.collage;

import android.content.Context;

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
}
