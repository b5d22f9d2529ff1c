package app.effect;

import android.content.Context;

import com.valnotec.master.R;

import java.util.ArrayList;

import app.editor.model.LookupFilterInfo;

/**
 * The built-in lookup filters, "none" first (no lookup image); their lookup images ship in the
 * app's assets (lookup/).
 */
public class LookupFilterCatalog {
    public final ArrayList<LookupFilterInfo> items = new ArrayList<>();

    public LookupFilterCatalog(Context context) {
        String[] names = context.getResources().getStringArray(R.array.lookup_filter_names);
        String[] files = context.getResources().getStringArray(R.array.lookup_filter_files);
        // names and files are paired by index; files needs at least as many entries as names.
        for (int i = 0; i < names.length; i++) {
            // An empty file name marks the "none" entry: its icon is the filter_none drawable id
            // as text and its lookup path is empty.
            boolean none = files[i].isEmpty();
            items.add(new LookupFilterInfo("", none ? String.valueOf(R.drawable.filter_none) : "file:///android_asset/lookup/" + files[i],
                    names[i], none ? "" : "asset://lookup/" + files[i], 0));
        }
    }
}
