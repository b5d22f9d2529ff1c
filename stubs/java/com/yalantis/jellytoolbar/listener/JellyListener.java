// Stand-in for JellyToolbar's listener (not served here).
package com.yalantis.jellytoolbar.listener;

public abstract class JellyListener {
    public abstract void onCancelIconClicked();

    public void onToolbarCollapsed() {
    }

    public void onToolbarExpanded() {
    }
}
