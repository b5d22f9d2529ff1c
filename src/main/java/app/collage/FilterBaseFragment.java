/*
 * Base for filter panels. It reads the current filter index and config from a FilterSink, lists
 * the filters horizontally with a strength bar, and applies changes live through the host's
 * VisualFilterListener. A list tap goes to the subclass's onStrengthChanged, which calls
 * applyFilter to build a VisualFilterConfig. The seek bar then changes that config's strength and
 * re-applies it. commitFilter writes the chosen index and config back to the sink, and
 * currentIndex and filterConfig are the state these paths share.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.VisualFilterConfig;
import com.valnotec.master.R;

import app.core.util.helpers.AppUtils;
import app.editor.ActionListener;
import app.editor.listener.ItemClickCallback;
import app.effect.VisualFilterListener;
import app.editor.media.FilterSink;
import app.editor.media.OptionsProvider;
import app.editor.model.LookupFilterBase;
import app.gallery.picker.FilterAdapter;

public abstract class FilterBaseFragment extends BaseEditFragment {
    public FilterAdapter filterAdapter;
    /**
     * Index selected in the list. It is seeded from the host in onCreate and overridden by the
     * sink in onCreateView.
     */
    public int strengthLevel = 0;
    /**
     * Index last applied, which subclasses compare against to skip re-applying the same filter.
     */
    public int appliedLevel = 0;
    public int currentIndex = 0;
    public boolean applyMode = false;
    /**
     * NaN until the user moves the strength bar. applyFilter passes this value to each new config.
     */
    public float strengthValue = Float.NaN;
    public VisualFilterConfig filterConfig = null;
    public VisualFilterListener filterHost;
    public ActionListener actionListener;
    public FilterSink filterSink;
    public RecyclerView filterList;
    public SeekBar strengthBar;
    public TextView valueText;
    public RadioButton currentOnlyButton;
    public RadioButton allButton;
    public ImageView cancelButton;
    public RelativeLayout applyBar;

    public abstract void onStrengthChanged(int level);

    public abstract int layoutId();

    /**
     * Level 0 or below, or a level with no filter in the adapter, falls back to the normal filter.
     * The fallback records index 0, while the level-0 branch passes the level on as given. For
     * example, level 3 with a filter builds a config from that filter's localPath at
     * strengthValue.
     */
    public void applyFilter(int level) {
        currentIndex = level;
        LookupFilterBase filter;
        if (level > 0) {
            filter = filterAdapter.getFilter(level);
            if (filter != null) {
                filterConfig = new VisualFilterConfig(filter.localPath);
                filterConfig.setDefaultValue(strengthValue);
                filterHost.applyFilterConfig(filterConfig, level);
            } else {
                currentIndex = 0;
                filterConfig = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL);
                filterHost.applyFilterConfig(filterConfig, 0);
            }
        } else {
            filterConfig = new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL);
            filterHost.applyFilterConfig(filterConfig, level);
        }
    }

    /**
     * With no sink nothing is written, but the method still returns. The result is true only when
     * currentOnlyButton is unchecked.
     */
    public boolean commitFilter() {
        if (filterSink != null) {
            filterSink.setFilterIndex(currentIndex);
            filterSink.setFilterConfig(filterConfig);
            filterSink.setApplyType(0);
        }
        return !currentOnlyButton.isChecked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Only this cast is required: the host must implement VisualFilterListener, while
        // ActionListener and FilterSink are optional.
        filterHost = (VisualFilterListener) context;
        if (context instanceof ActionListener) {
            actionListener = (ActionListener) context;
        }

        // The sink is the context itself when it implements FilterSink, otherwise the one an
        // OptionsProvider supplies. With neither, it stays null and every sink step is skipped.
        if (context instanceof FilterSink) {
            filterSink = (FilterSink) context;
        } else if (context instanceof OptionsProvider) {
            OptionsProvider op = (OptionsProvider) context;
            filterSink = op.getFilterSink();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, where a sink, if present, overrides this value.
        strengthLevel = filterHost.getCurrentFilterIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (filterSink != null) {
            strengthLevel = filterSink.getFilterIndex();
            currentIndex = filterSink.getFilterIndex();
            filterConfig = filterSink.getFilterConfig();
        }

        rootView = inflater.inflate(layoutId(), container, false);
        // hideBottomMenu hides the cancel/confirm bar. Otherwise the two buttons forward to the
        // optional ActionListener.
        if (hideBottomMenu) {
            findView(R.id.rlBottomMenu).setVisibility(View.GONE);
        } else {
            findView(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onBack();
                    }
                }
            });

            findView(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onSure();
                    }
                }
            });
        }


        // Returns false so the confirm click still fires. The touch only changes alpha.
        findView(R.id.ivSure).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppUtils.animateAlpha(v, 0.5f, 200);
                        break;
                    case MotionEvent.ACTION_UP:
                        AppUtils.animateAlpha(v, 1f, 200);
                    default:
                        v.setAlpha(1);
                        break;
                }
                return false;
            }
        });

        cancelButton = (ImageView) findView(R.id.ivCancel);
        applyBar = (RelativeLayout) findView(R.id.apply);
        currentOnlyButton = (RadioButton) findView(R.id.currentcip);
        allButton = (RadioButton) findView(R.id.all);
        // Current clip only is the default, so commitFilter returns false unless the user picks
        // all.
        currentOnlyButton.setChecked(true);
        // In apply mode the apply bar replaces the cancel icon. Otherwise the bar is hidden and
        // the filter title is set.
        if (applyMode) {
            cancelButton.setVisibility(View.GONE);
            applyBar.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            applyBar.setVisibility(View.GONE);
            ((TextView) findView(R.id.tvBottomTitle)).setText(R.string.filter);
        }

        filterList = (RecyclerView) findView(R.id.recyclerViewFilter);

        valueText = (TextView) findView(R.id.tvFilterValue);

        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterList.setItemAnimator(new DefaultItemAnimator());
        filterAdapter = new FilterAdapter(getContext());
        filterAdapter.lookupMode = true;
        filterAdapter.itemClickCallback = new ItemClickCallback<Object>() {
            @Override
            public void onItemClick(int position, Object item) {
                // strengthBar is assigned below, before any click can arrive, so this callback can
                // use it. The bar is enabled only for a real filter, position above 0.
                onStrengthChanged(position);
                strengthBar.setEnabled(position > 0);
            }
        };
        strengthBar = (SeekBar) findView(R.id.sbarStrength);
        // Follows the same rule as a click: strength is adjustable only when a filter beyond the
        // normal one is current.
        strengthBar.setEnabled(currentIndex > 0);
        filterList.setAdapter(filterAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initial strength from the current config, 100% when unset
        float curStrength;
        if (filterConfig != null) {
            // Seeds the bar from the config's stored strength. For example, 0.75 gives 75%. No
            // config, or NaN, gives 100%.
            curStrength = filterConfig.getDefaultValue();
        } else {
            curStrength = Float.NaN;
        }

        int progress = 100;
        if (!Float.isNaN(curStrength)) {
            // The cast truncates, so 0.756 gives 75.
            progress = (int) (curStrength * 100);
        }
        strengthBar.setProgress(progress);
        valueText.setText(progress + "%");

        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags re-apply. The setProgress call above reports fromUser false and
                // does nothing here.
                if (fromUser) {
                    // Progress 40 gives strength 0.4. The value is kept for later applyFilter
                    // calls and applied at once to the current config when one exists.
                    strengthValue = progress / 100f;
                    valueText.setText(progress + "%");
                    if (filterConfig != null) {
                        filterConfig.setDefaultValue(strengthValue);
                        filterHost.applyFilterConfig(filterConfig, currentIndex);
                    }
                }
            }
        });
    }
}
