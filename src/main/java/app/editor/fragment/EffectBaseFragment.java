package app.editor.fragment;

import android.content.Context;

import com.alvaza.models.EffectInfo;

import java.util.ArrayList;

import app.collage.BaseFragment;

/**
 * Base of an effect page: the editor it is attached to keeps the project's effects (Host).
 */
public class EffectBaseFragment extends BaseFragment {
    public Host filterEditor;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws at attach unless the hosting context implements Host; filterEditor is
        // null before attach.
        filterEditor = (Host) context;
    }

    /** Implemented by an editor whose project takes special effects over time ranges. */
    public interface Host {
        /**
         * The effects the project holds now.
         */
        ArrayList<EffectInfo> getEffectList();

        /** The project's effects become these; the preview shows them without a rebuild. */
        void updateEffects(ArrayList<EffectInfo> effects);

        /** The project's effects become these; the preview is built again and shown at time (ms). */
        void replaceEffects(ArrayList<EffectInfo> effects, int time);
    }
}
