/*
 * Adds pull-up "load more" to the swipe-to-refresh container for a ListView child. On first layout
 * it takes the first child if that child is a ListView, appends an inflated footer to it and
 * becomes its scroll listener. While intercepting touches it records the gesture's down and latest
 * move y positions. Both a finger release and each scroll callback check canLoadMore. That check
 * needs the last adapter row to be visible, no load in progress and an upward drag longer than the
 * touch slop; loadMore then shows the footer spinner and calls the callback. The owner calls
 * setLoading(false) when the data arrives, which hides the footer and clears the recorded drag.
 */
package com.dordavia.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valnotec.master.R;


public class MyRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Receives the load request; while null, loadMore does nothing and isLoading stays false.
     */
    public RefreshCallback loadMoreListener;
    // 滑动到最低部时
    public View footerView;
    public ListView listView;
    /**
     * Blocks repeated requests: loadMore sets it to true and only setLoading(false) clears it.
     */
    public boolean isLoading = false;

    // 按下时的 y 坐标
    public int downY;
    // 移动的 y 坐标
    public int moveY;
    // 上拉到底触发加载更多时, 手指在 y 轴上需要至少移动的距离
    public int touchSlop;

    public TextView footerText;
    public ProgressBar footerProgress;

    /**
     * The footer is inflated without a parent here and attached to the list later, in onLayout.
     */
    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchLocked = false;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        footerText = footerView.findViewById(R.id.pull_to_refresh_loadmore_text);
        footerProgress = footerView
                .findViewById(R.id.pull_to_refresh_load_progress);
    }

    /**
     * Static, so one flag covers every instance, and each new instance resets it to false; while
     * true, this view neither intercepts nor handles touches.
     */
    public static boolean touchLocked;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen y is used, so the down and move values can be compared directly.
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
            // Example: down at 800, last move at 700, slop 24; 800 - 700 = 100 > 24, so a load
            // starts if the last row is also visible.
            case MotionEvent.ACTION_UP:
                if (canLoadMore()) {
                    loadMore();
                }
                break;
        }
        // Always delegates afterwards so the normal pull-down refresh keeps working.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The listView null check makes this run only until a ListView child has been found.
        if (listView == null && getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof ListView) {
                listView = (ListView) view;
                // 设置滚动监听器给 ListView , 使得滚动的情况下也可以自动加载
                listView.addFooterView(footerView);
                listView.setOnScrollListener(this);
            }
        }
    }

    // 不实现此方法
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // 在此方法中检测是否滚动到最底部
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Scroll callbacks also fire during flings, so a load can start without a release, using
        // the drag values from the last gesture.
        if (canLoadMore()) {
            loadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 判断 listview 是否已经滑动到最底部
     */
    public final boolean canLoadMore() {
        // 当前显示的最后一项的索引是不是列表的最后一项;
        boolean isBottom = listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1);
        // 确保 isLoading == false 是当前不处于加载更多的状态
        return isBottom && !isLoading && downY - moveY > touchSlop;
    }

    /**
     * 这里需要刷新一下数据
     */
    public final void loadMore() {
        if (loadMoreListener != null) {
            // The flag is set before the callback so scroll events fired during the callback
            // already see a load in progress.
            setLoading(true);
            loadMoreListener.loadMore();
        }
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (isLoading) {
            footerText.setText(R.string.loading);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
            footerProgress.setVisibility(View.GONE);
            // With both zeroed the difference is 0, which is not above the slop, so no new load
            // starts until a fresh upward drag is recorded.
            downY = 0;
            moveY = 0;
        }
    }

    public interface RefreshCallback {
        void loadMore();
    }
}
