/*
 * Base fragment that inflates the layout from getLayoutId without attaching it, keeps it in
 * rootView, and lets the subclass set it up in initView before returning it.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    @LayoutRes public abstract int getLayoutId();
    public abstract void initView(View rootView);
    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }
    /**
     * Valid only after onCreateView has set rootView; an earlier call throws a
     * NullPointerException. The view type is inferred from the call site.
     */
    public <T extends View> T findView(@IdRes int id) {
        return rootView.findViewById(id);
    }
}
