/*
 * Fragment with the lookup layout, whose newInstance stores a trimmed URL (an empty string when
 * null or empty) and a bottom-menu flag under "param_url" and "param_gone_bottom_menu".
 */
package app.collage;

import android.os.Bundle;
import android.text.TextUtils;

import com.valnotec.master.R;

public class LookupBaseFragment extends DownloadBaseFragment {
    public static LookupBaseFragment newInstance(String url, boolean goneBottomMenu) {
        LookupBaseFragment frg = new LookupBaseFragment();
        Bundle args = new Bundle();
        args.putString("param_url", TextUtils.isEmpty(url) ? "" : url.trim());
        args.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int layoutId() {
        return R.layout.frg_lookup_base_layout;
    }
}
