package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnotec.master.R;

import java.text.DecimalFormat;


/**
 * How long a photo clip shows (0.1 to 2.0 s), for the clip at selectedIndex; the duration goes to
 * the editor when the bar is let go (DurationSeekListener). Cancel gives the clip back the
 * duration it had.
 */
public class DurationSettingFragment extends BaseEditFragment {
    public TextView durationText;
    /**
     * The format gives one decimal place, so 1.5 s shows as "1.5".
     */
    public DecimalFormat durationFormat = new DecimalFormat("0.0");
    public float duration;
    public float openedDuration;
    public int selectedIndex;
    public DurationHandler editorHandler;

    /** Implemented by the editor whose photo clips' durations are set here. */
    public interface DurationHandler {
        void setDuration(float seconds, int index);
    }

    public static DurationSettingFragment newInstance(int index, float duration) {
        Bundle args = new Bundle();
        args.putInt("param_index", index);
        args.putFloat("param_duration", duration);
        DurationSettingFragment fragment = new DurationSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editorHandler = (DurationHandler) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_duration, container, false);
        // The arguments come from newInstance; without them getArguments() is null and this
        // throws.
        selectedIndex = getArguments().getInt("param_index");
        // openedDuration stays apart from duration so that cancel can restore it.
        duration = openedDuration = getArguments().getFloat("param_duration");
        durationText = findView(R.id.tvDuration);
        durationText.setText(getString(R.string.long_s, durationFormat.format(duration)));
        SeekBar bar = findView(R.id.sbDuration);
        // This maps 0.1–2.0 s onto 0..max, clamping first. For example, 1.05 s with max 100 gives
        // (1.05 - 0.1) / 1.9 * 100 = 50.
        bar.setProgress(Math.round((Math.min(2f, Math.max(0.1f, duration)) - 0.1f) / 1.9f * bar.getMax()));
        bar.setOnSeekBarChangeListener(new DurationSeekListener(this));
        // On cancel this puts back the duration the clip had when the page opened.
        bindBottomBar(R.string.image_duration_title, new Runnable() {
            @Override
            public void run() {
                editorHandler.setDuration(openedDuration, selectedIndex);
            }
        });
        return rootView;
    }
}
