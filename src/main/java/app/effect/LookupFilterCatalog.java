package app.effect;

import android.content.Context;

import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.model.LookupFilterBase;

/**
 * The built-in lookup filters, "none" first (no lookup image); their lookup images ship in the
 * app's assets (lookup/).
 */
public class LookupFilterCatalog {
    public final ArrayList<LookupFilterBase> items = new ArrayList<>();

    public LookupFilterCatalog(Context context) {
        String[] names = context.getResources().getStringArray(R.array.lookup_filter_names);
        String[] files = context.getResources().getStringArray(R.array.lookup_filter_files);
        for (int i = 0; i < names.length; i++) {
            LookupFilterBase filter = new LookupFilterBase();
            filter.name = names[i];
            filter.filterSource = files[i].isEmpty() ? null : "asset://lookup/" + files[i];
            items.add(filter);
        }
    }
}
