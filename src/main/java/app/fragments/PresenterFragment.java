/*
 * Fragment that pairs its view with a presenter. After inflating and running initView, it asks the
 * subclass for a presenter and hands this fragment to it through setReference. When the view is
 * destroyed, the presenter's reference is cleared.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import e.m.s6.presenter.WeakHolder;

public abstract class PresenterFragment<T extends WeakHolder> extends BaseFragment {

    public T presenter;

    @NonNull @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);

        presenter = createPresenter();

        // createPresenter may return null, and then no reference is set and onDestroyView skips
        // the clearing.
        if (presenter != null) {
            presenter.setReference(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (presenter != null) {
            presenter.reference.clear();
        }
    }

    public abstract T createPresenter();
}
