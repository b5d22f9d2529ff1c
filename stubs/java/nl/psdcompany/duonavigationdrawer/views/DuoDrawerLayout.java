// Stand-in for DuoNavigationDrawer's layout (not served here): holds the child tagged "menu" and
// the child tagged "content"; opening shows the menu and moves the content aside, closing undoes
// it, and the drawer listener hears both.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

public class DuoDrawerLayout extends FrameLayout {
    private DrawerLayout.DrawerListener drawerListener;
    private boolean open;

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getMenuView().setVisibility(INVISIBLE);
    }

    public DuoMenuView getMenuView() {
        return (DuoMenuView) findViewWithTag("menu");
    }

    public View getContentView() {
        return findViewWithTag("content");
    }

    public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public boolean isDrawerOpen() {
        return open;
    }

    public void openDrawer() {
        open = true;
        getMenuView().setVisibility(VISIBLE);
        getContentView().setTranslationX(getWidth() * 0.7f);
        if (drawerListener != null) {
            drawerListener.onDrawerOpened(getMenuView());
        }
    }

    public void closeDrawer() {
        open = false;
        getMenuView().setVisibility(INVISIBLE);
        getContentView().setTranslationX(0f);
        if (drawerListener != null) {
            drawerListener.onDrawerClosed(getMenuView());
        }
    }
}
