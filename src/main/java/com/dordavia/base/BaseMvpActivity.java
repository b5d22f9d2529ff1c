package com.dordavia.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import e.m.s6.presenter.WeakHolder;

/**
 * Activity with a presenter: sets the subclass's layout, then creates the presenter and links it
 * to this activity until the activity is destroyed.
 */
public abstract class BaseMvpActivity<P extends WeakHolder> extends AppCompatActivity {

    public P presenter;

    public abstract int getLayoutId();

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the presenter is created, so it is in place when the presenter
        // is linked.
        setContentView(getLayoutId());
        presenter = createPresenter();
        // createPresenter may return null; the activity then runs without a presenter, and
        // onDestroy skips the clearing.
        if (presenter != null) {
            presenter.setReference(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Only the presenter's link to this activity is cleared; the presenter object itself
            // stays in the field.
            presenter.reference.clear();
        }
    }
}
