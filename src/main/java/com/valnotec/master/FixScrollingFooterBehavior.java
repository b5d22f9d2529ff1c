/*
 * Keeps a scrolling view's bottom padding equal to the app bar's total scroll range plus its top,
 * so content at the bottom stays reachable. With a range of 200 px and a top of -50, the padding
 * is 150; fully collapsed (top -200) gives 0.
 */
package com.valnotec.master;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    public AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (appBarLayout == null) {
            // The first dependency is cached and cast, so it must be an AppBarLayout.
            appBarLayout = (AppBarLayout) dependency;
        }
        super.onDependentViewChanged(parent, child, dependency);
        int bottom = appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
        if (bottom != child.getPaddingBottom()) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottom);
            child.requestLayout();
            // True tells CoordinatorLayout that the child changed, which happens only when the
            // padding actually moved.
            return true;
        }
        return false;
    }
}
