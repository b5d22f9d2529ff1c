package app.effect;

import android.content.Context;

import com.valnotec.master.R;

import java.io.IOException;
import java.util.ArrayList;

import app.editor.model.LookupFilterInfo;

/**
 * The built-in lookup filters: "none", then each lookup table bundled under assets/filters, named
 * after its file.
 */
public class LookupFilterCatalog {
    public final ArrayList<LookupFilterInfo> items = new ArrayList<>();

    public LookupFilterCatalog(Context context) {
        items.add(new LookupFilterInfo("", String.valueOf(R.drawable.filter_none), context.getString(R.string.none), "", 0));
        try {
            for (String file : context.getAssets().list("filters")) {
                String name = file.substring(0, file.lastIndexOf('.'));
                String path = "asset://filters/" + file;
                items.add(new LookupFilterInfo(path, "file:///android_asset/filters/" + file, Character.toUpperCase(name.charAt(0)) + name.substring(1), path, 0));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
