/*
 * Shows one popup at a time, built from an inflated layout with an arrow, placed below or above an
 * anchor view. show inflates the layout, adds it invisibly to the anchor's root view, and posts a
 * PopupTask 500 ms later on the main thread. The task reads the laid-out sizes, places the arrow,
 * moves the view into a PopupWindow and shows it. The static popupWindow and showTask hold the
 * shown window and the pending task, and dismiss clears both.
 */
package e.m.exportui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dordavia.ui.AutoView;
import com.valnotec.master.R;

/**
 * 功能描述：弹窗辅助类
 */
public class PopupHelper {

    /**
     * 功能描述：关闭弹窗
     */
    public static void dismiss() {
        // Cancelling a task that has not run yet keeps a popup from appearing after dismissal.
        // Each part is cleared only if present, so repeated calls do nothing more.
        if (showTask != null) {
            handler.removeCallbacks(showTask);
            showTask = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
            }
        }
    };

    public static PopupWindow popupWindow;
    public static PopupTask showTask;

    /**
     * 功能描述：弹窗任务
     */
    public static class PopupTask implements Runnable {

        public DismissCallback callback;
        public ViewGroup parent;
        public boolean alignEnd, centered, centerOffset;
        public View anchor, popView;
        public AutoView autoView;
        public double offset;

        public PopupTask(ViewGroup parent, View popView, AutoView autoView, DismissCallback callback, View anchor, boolean alignEnd,
                  int width, boolean centered, double offset, boolean centerOffset) {
            this.parent = parent;
            this.popView = popView;
            this.autoView = autoView;
            this.callback = callback;
            this.anchor = anchor;
            this.alignEnd = alignEnd;
            this.centered = centered;
            this.offset = offset;
            this.centerOffset = centerOffset;
        }

        @Override
        public void run() {
            // 根据 AutoView 的设置调整 f 的边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(45, 45);
            // The arrow is 45 by 45 pixels. A non-zero scale puts the arrow's centre at that
            // fraction of the text width: width 200, scale 0.25 and arrow width 40 give 50 - 20 =
            // 30.
            if (autoView.scale != 0.0) {
                autoView.arrowOffset = (int) (autoView.textView.getWidth() * autoView.scale - autoView.arrowView.getWidth() / 2);
            }
            if (autoView.arrowUp) {
                // With alignRight, the arrow sits arrowOffset pixels from the left. Otherwise the
                // offset is counted from the right edge, so width 200 and offset 30 give a left
                // margin of 125.
                if (autoView.alignRight) {
                    int left = autoView.arrowOffset;
                    params.setMargins(left, 0, params.width + left, params.height);
                } else {
                    int right = autoView.textView.getWidth() - autoView.arrowOffset;
                    params.setMargins(right - 45, 0, right, params.height);
                }
                autoView.arrowView.setLayoutParams(params);
            } else {
                if (autoView.alignRight) {
                    int left = autoView.arrowOffset;
                    params.setMargins(left, 0, params.width + left, params.height);
                } else {
                    int right = autoView.textView.getWidth() - autoView.arrowOffset;
                    params.setMargins(right - 45, 0, right, params.height);
                }
                autoView.arrowView.setLayoutParams(params);
            }

            // The window is as wide as the text and as tall as the text plus the arrow.
            int[] measures = new int[2];
            measures[0] = autoView.textView.getWidth();
            int height = autoView.textView.getHeight();
            measures[1] = autoView.arrowView.getHeight() + height;
            // A view can have only one parent, so it must leave the root view before PopupWindow
            // takes it as content.
            parent.removeView(popView);
            popView.setVisibility(View.VISIBLE);
            // The last argument makes the window focusable.
            popupWindow = new PopupWindow(popView, measures[0], measures[1], true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                    callback.onDismissed();
                }
            });

            popView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    callback.onDismissed();
                    dismiss();
                    return false;
                }
            });

            try {
                // showAsDropDown offsets are measured from the anchor's bottom-left corner.
                if (alignEnd) {
                    if (centered) {
                        double centerOffset = offset;
                        // An offset of plus or minus 0.5 means centre over the anchor: popup width
                        // 200 and anchor width 100 give -50. Any other offset is used as pixels,
                        // truncated by the int cast.
                        if (Math.abs(offset) == 0.5) {
                            int offset = -(measures[0] - anchor.getWidth()) / 2;
                            centerOffset = offset;
                        }
                        // show passes true here, which moves the popup left by another half its
                        // width, so -50 becomes -150.
                        if (this.centerOffset) {
                            popupWindow.showAsDropDown(anchor, (int) centerOffset - measures[0] / 2, 0);
                        } else {
                            popupWindow.showAsDropDown(anchor, (int) centerOffset, 0);
                        }
                    } else {
                        // Lines up the popup's right edge with the anchor's right edge.
                        popupWindow.showAsDropDown(anchor, anchor.getWidth() - measures[0], 0);
                    }
                } else {
                    if (centered) {
                        double centerOffset = offset;
                        if (Math.abs(offset) == 0.5) {
                            int offset = -(measures[0] - anchor.getWidth()) / 2;
                            centerOffset = offset;
                        }
                        // A vertical offset of -(popup height + anchor height) lifts the popup
                        // above the anchor. Heights 120 and 40 give -160, so its bottom meets the
                        // anchor's top.
                        popupWindow.showAsDropDown(anchor, (int) centerOffset, -(measures[1] + anchor.getHeight()));
                    } else {
                        popupWindow.showAsDropDown(anchor, anchor.getWidth() - measures[0], -(measures[1] + anchor.getHeight()));
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * 功能描述：弹窗关闭回调
     */
    public interface DismissCallback {
        /**
         * 功能描述：关闭
         */
        void onDismissed();
    }

    /**
     * 功能描述：显示弹窗
     *
     * @param anchor       弹窗锚点
     * @param offset       偏移
     */
    public static void show(View anchor, boolean alignEnd, boolean isRightOfset,
                            int x, boolean centered, double offset, DismissCallback callback, int secs,
                            double durationMs) {
        // Nothing happens while a popup is showing, or when the root view is not a ViewGroup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View parent = anchor.getRootView();
            if (parent instanceof ViewGroup) {
                ViewGroup decorView = (ViewGroup) parent;
                View popView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popwind_layout, null);
                AutoView autoView = (AutoView) popView.findViewById(R.id.auto_listview_drag);
                autoView.setContent(alignEnd, x, secs, isRightOfset, durationMs);
                // Added invisibly so it is laid out before the task reads its sizes.
                popView.setVisibility(View.INVISIBLE);
                decorView.addView(popView);
                // A task still pending from an earlier call is cancelled and its view removed, so
                // only the newest is shown.
                if (showTask != null) {
                    handler.removeCallbacks(showTask);
                    showTask.parent.removeView(showTask.popView);
                }
                showTask = new PopupTask(decorView, popView, autoView, callback, anchor, alignEnd, x, centered, offset, true);
                handler.postDelayed(showTask, 500);
            }
        }
    }
}
