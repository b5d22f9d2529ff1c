// Stand-in for JellyToolbar (not served here): a search icon that expands into the content view
// with a cancel icon; collapse() hides it again. Expanding and collapsing are reported to the
// JellyListener, the cancel icon's click too.
package com.yalantis.jellytoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yalantis.jellytoolbar.listener.JellyListener;

public class JellyToolbar extends LinearLayout {
    private final ImageView icon, cancelIcon;
    private final FrameLayout container;
    private JellyListener jellyListener;
    private boolean expanded;

    public JellyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_menu_search);
        icon.setContentDescription("search");
        container = new FrameLayout(context);
        container.setVisibility(GONE);
        cancelIcon = new ImageView(context);
        cancelIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelIcon.setContentDescription("cancel");
        cancelIcon.setVisibility(GONE);
        addView(icon);
        addView(container, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(cancelIcon);
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expand();
            }
        });
        cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jellyListener != null) {
                    jellyListener.onCancelIconClicked();
                }
            }
        });
    }

    public void setJellyListener(JellyListener jellyListener) {
        this.jellyListener = jellyListener;
    }

    public void setContentView(View view) {
        container.removeAllViews();
        container.addView(view);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        setExpanded(true);
        if (jellyListener != null) {
            jellyListener.onToolbarExpanded();
        }
    }

    public void collapse() {
        setExpanded(false);
        if (jellyListener != null) {
            jellyListener.onToolbarCollapsed();
        }
    }

    /**
     * The content and cancel icon appear or vanish at once here, without the animated jelly
     * expansion the library draws.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        container.setVisibility(expanded ? VISIBLE : GONE);
        cancelIcon.setVisibility(expanded ? VISIBLE : GONE);
    }
}
