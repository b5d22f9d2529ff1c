package com.dordavia.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import b.v.d.u;

import com.dordavia.Online_videoactivity.PageChangeListener;

import app.editor.listener.ItemListener;

import java.util.ArrayList;

/**
 * Every callback casts listener to PageChangeListener, so listener must be set to one before any
 * callback fires.
 */
public class LinearManager  extends LinearLayoutManager implements androidx.recyclerview.widget.RecyclerView.n_2 {

    public u snapHelper = new u();
    public ItemListener listener;
    public int scrollDx = 0;

    public LinearManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    @Override
    public void b(View view) {
        int position = S(view);
        // Only a positive last dx counts as forward. Zero or negative reports false.
        if (scrollDx > 0) {
            ((PageChangeListener) listener).onPageChanged(true, position);
        } else {
            ((PageChangeListener) listener).onPageChanged(false, position);
        }
    }


    @Override
    public void c(View view) {
        ((PageChangeListener) listener).onPageSelected(S(view), false);
    }

    @Override
    public void D0(int state) {
        // 0: scrolling has stopped
        if (state == 0) {
            // The second argument is true only when pos equals K() - 1.
            int pos = S(snapHelper.c(this));
            ((PageChangeListener) listener).onPageSelected(pos, pos == (K() - 1));
        }
    }
    @Override
    public int P0(int dx, androidx.recyclerview.widget.RecyclerView.s recycler, androidx.recyclerview.widget.RecyclerView.w state) {
        // The last dx is kept so that b() can tell the scroll direction.
        scrollDx = dx;
        // When s_2 is 0, 0 is returned without calling D1.
        return super.s_2 == 0 ? 0 : super.D1(dx, recycler, state);
    }
    @Override
    public void g0(androidx.recyclerview.widget.RecyclerView view) {
        // E may still be null, so it is created before this is added to it.
        if (view.E == null) {
            view.E = new ArrayList<>();
        }
        view.E.add(this);
        snapHelper.a(view);
    }
}
