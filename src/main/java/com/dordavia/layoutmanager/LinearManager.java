package com.dordavia.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.editor.listener.PageChangeListener;

/**
 * Every callback casts listener to PageChangeListener, so listener must be set to one before any
 * callback fires.
 */
public class LinearManager  extends LinearLayoutManager implements androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener {

    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public PageChangeListener listener;
    public int scrollDx = 0;

    public LinearManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        int position = getPosition(view);
        // Only a positive last dx counts as forward. Zero or negative reports false.
        if (scrollDx > 0) {
            listener.onPageReleased(true, position);
        } else {
            listener.onPageReleased(false, position);
        }
    }


    /**
     * Only the first page laid out is selected here; a page coming into view while another is on
     * screen is selected when the pager settles on it (onScrollStateChanged).
     */
    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (getChildCount() == 1) {
            listener.onPageSelected(getPosition(view), false);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // 0: scrolling has stopped
        if (state == 0) {
            // The second argument is true only when pos equals getItemCount() - 1.
            int pos = getPosition(snapHelper.findSnapView(this));
            listener.onPageSelected(pos, pos == (getItemCount() - 1));
        }
    }
    @Override
    public int scrollVerticallyBy(int dx, androidx.recyclerview.widget.RecyclerView.Recycler recycler, androidx.recyclerview.widget.RecyclerView.State state) {
        // The last dx is kept so that onChildViewDetachedFromWindow() can tell the scroll direction.
        scrollDx = dx;
        // A horizontal manager (orientation 0) returns 0 without scrolling.
        return getOrientation() == HORIZONTAL ? 0 : super.scrollVerticallyBy(dx, recycler, state);
    }
    @Override
    public void onAttachedToWindow(androidx.recyclerview.widget.RecyclerView view) {
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
    }
    @Override
    public void onDetachedFromWindow(androidx.recyclerview.widget.RecyclerView view, androidx.recyclerview.widget.RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }
}
