package app.main.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.dordavia.ae.model.AETemplateInfo;
import com.valnotec.master.AEListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The old home screen's search field: as the text changes, the grid shows the loaded templates
 * whose title holds it (all of them for an empty text).
 */
public class SearchWatcher implements TextWatcher {

    public final AEListActivity activity;

    public SearchWatcher(AEListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Before the grid is set up there is nothing to filter, so typing does nothing.
        if (activity.gridAdapter == null) {
            return;
        }
        // Both sides are lowercased with Locale.ROOT, so matching ignores case the same way on
        // every device locale.
        String key = s.toString().trim().toLowerCase(Locale.ROOT);
        List<AETemplateInfo> shown = new ArrayList<>();
        for (AETemplateInfo info : activity.templates) {
            // Templates with a null title are kept only when the key is empty.
            if (key.isEmpty() || (info.getTitle() != null && info.getTitle().toLowerCase(Locale.ROOT).contains(key))) {
                shown.add(info);
            }
        }
        activity.gridAdapter.setItems(shown);
    }
}
