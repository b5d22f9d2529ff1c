/*
 * Fragment of the ContentFragment kind, built only through newInstance, which packs the type URL,
 * URL and bottom-menu flag into its arguments. BaseFragment.onCreate later reads
 * "param_gone_bottom_menu" back into hideBottomMenu.
 */
package app.collage;

import android.os.Bundle;

public class EffectController extends ContentFragment {


    public static EffectController newInstance(String type_url, String url, boolean param) {
        Bundle args = new Bundle();
        args.putString("param_type_url", type_url);
        args.putString("param_url", url);
        args.putBoolean("param_gone_bottom_menu", param);
        EffectController fragment = new EffectController();
        fragment.setArguments(args);
        return fragment;
    }
}
