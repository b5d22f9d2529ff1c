package app.collage;

import android.content.Context;

import app.editor.data.DatabaseHelper;

/**
 * A filter page whose filters are fetched: a tap selects the page's item (selectPage), which is
 * applied once its file is there (applyItem, onFilterDownloaded); the list loader tells the page
 * when the list is ready (notifyWhenDone).
 */
public abstract class BasePageFragment extends FilterBaseFragment {
    public int selectedIndex;
    public String pageTitle;
    public boolean notifyWhenDone = true;

    public abstract void clearItems();

    public abstract void selectPage(int position);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The shared DatabaseHelper is given the context on every attach.
        DatabaseHelper.getInstance().init(context);
    }

    @Override
    public void onStrengthChanged(int level) {
        strengthLevel = level;
        selectPage(level);
    }

    public void applyItem(int position) {
        applyFilter(position);
        filterAdapter.setChecked(position);
    }

    /** A filter's file is there: it is applied if it is still the one chosen. */
    public void onFilterDownloaded(int position) {
        // A download finishing for a filter that is no longer the chosen one is ignored, so it
        // never replaces a newer pick.
        if (position == selectedIndex) {
            selectPage(position);
        }
    }
}
