/*
 * Toning panel holding six values, each NaN while unset, with vignetteStyle -1 while unset. They
 * are loaded from the host's IMediaParamImp when the view is created, shown on seek bars and
 * written back by saveToParam. Each bar has its own listener that changes one field and then asks
 * the host to preview or commit. The reset button confirms through a dialog before resetting, and
 * holding the compare button shows the clip with the normal filter. The activity must implement
 * FilterHost.
 */
package app.collage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alvaza.models.VisualFilterConfig;

import app.editor.media.AlertDialogHelper;
import app.editor.media.FilterHost;

import com.dordavia.ui.ExtFilterSeekBar;
import com.dordavia.utils.IMediaParamImp;
import com.valnotec.master.R;

/**
 * Color/toning panel used by single-clip edit. It binds brightness, contrast,
 * saturation, sharpen, white balance and vignette values to the host's
 * {@link IMediaParamImp} through {@link FilterHost}.
 */
public class ToningPanel extends BaseFragment {
    /**
     * NaN marks a value the user has not set; updateSeekBars then shows that bar inactive with its
     * check box cleared.
     */
    public float brightness = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float sharpen = Float.NaN;
    public float vignette = Float.NaN;
    public float temperature = Float.NaN;
    /**
     * -1 means no vignette style; this value, not vignette, decides whether the vignette box is
     * checked.
     */
    public int vignetteStyle = -1;

    public FilterHost host;
    public ExtFilterSeekBar brightnessBar;
    public ExtFilterSeekBar contrastBar;
    public ExtFilterSeekBar saturationBar;
    public ExtFilterSeekBar sharpenBar;
    public ExtFilterSeekBar vignetteBar;
    public ExtFilterSeekBar temperatureBar;
    public CheckBox brightnessCheck;
    public CheckBox contrastCheck;
    public CheckBox saturationCheck;
    public CheckBox sharpenCheck;
    public CheckBox vignetteCheck;
    public CheckBox temperatureCheck;
    public boolean enabled = true;
    public IMediaParamImp mediaParam = null;
    public ToningListener listener;
    /** The host's hold-to-compare callback (Toning_Activity.TouchCallback). */
    public Object previewListener;
    /** The toning filter as it was when the compare button was pressed. */
    public VisualFilterConfig compareConfig;

    public interface ToningListener {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This throws a ClassCastException unless the activity implements FilterHost; every method
        // here reaches the host through this field.
        host = (FilterHost) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each bar gets its own listener holding this panel; the reset button and the compare
        // button, which uses a touch listener for press-and-hold, are wired here too.
        rootView = inflater.inflate(R.layout.frg_toning, container, false);
        findView(R.id.reset).setOnClickListener(new ResetClickListener(this));
        findView(R.id.btnDiff).setOnTouchListener(new ToningTouchListener(this));
        brightnessCheck = (CheckBox) findView(R.id.tvFilterBrightness);
        contrastCheck = (CheckBox) findView(R.id.tvFilterContrast);
        saturationCheck = (CheckBox) findView(R.id.tvFilterSaturation);
        sharpenCheck = (CheckBox) findView(R.id.tvFilterSharpen);
        temperatureCheck = (CheckBox) findView(R.id.tvFilterTemperature);
        vignetteCheck = (CheckBox) findView(R.id.tvFiltervignette);
        brightnessBar = (ExtFilterSeekBar) findView(R.id.sbar_brightness);
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        contrastBar = (ExtFilterSeekBar) findViewLegacy(R.id.sbar_contrast);
        contrastBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));
        saturationBar = (ExtFilterSeekBar) findViewLegacy(R.id.sbar_saturation);
        saturationBar.setOnSeekBarChangeListener(new SaturationSeekListener(this));
        sharpenBar = (ExtFilterSeekBar) findViewLegacy(R.id.sbar_sharpen);
        sharpenBar.setOnSeekBarChangeListener(new SharpenSeekListener(this));
        temperatureBar = (ExtFilterSeekBar) findViewLegacy(R.id.sbar_temperature);
        temperatureBar.setOnSeekBarChangeListener(new ToningSeekBarListener(this));
        vignetteBar = (ExtFilterSeekBar) findViewLegacy(R.id.sbar_vignette);
        vignetteBar.setOnSeekBarChangeListener(new VignetteSeekListener(this));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IMediaParamImp param = this.host.getMediaParam();
        // Without a param the fields stay NaN and updateSeekBars is not called, so the bars keep
        // their layout positions.
        if (param != null) {
            brightness = param.brightness;
            contrast = param.contrast;
            saturation = param.saturation;
            sharpen = param.sharpen;
            vignette = param.vignette;
            temperature = param.temperature;
            vignetteStyle = param.vignetteStyle;
            updateSeekBars();
        }
    }

    public final void updateSeekBars() {
        // seekbar uses a 50-centre baseline; map the -1.0..1.0 brightness range onto it.
        brightnessBar.center = 50;
        // Maps -1..1 onto 0..max: with max 100, brightness 0 gives 50, -1 gives 0 and 0.5 gives
        // 75. A NaN brightness makes the product NaN, which selects the branch below.
        float progress = (brightnessBar.getMax() * (brightness - -1.0f)) / (1.0f - -1.0f);
        if (!Float.isNaN(progress)) {
            brightnessCheck.setChecked(true);
            brightnessBar.active = true;
            brightnessBar.invalidate();
        } else {
            // NaN means the user has not adjusted this parameter yet: show neutral slider.
            progress = brightnessBar.getMax() / 2.0f;
            brightnessCheck.setChecked(false);
            brightnessBar.active = false;
            brightnessBar.invalidate();
        }
        brightnessBar.setProgress((int) progress);
        // contrast is centred at 25, saturation at 50.
        contrastBar.center = 25;
        if (!Float.isNaN(contrast)) {
            contrastBar.active = true;
            contrastBar.invalidate();
            contrastCheck.setChecked(true);
            // Progress is contrast / 4 of the bar: with max 100, contrast 1 gives 25, the centre,
            // and 4 gives 100. An unset value shows the same spot as contrast 1.
            contrastBar.setProgress((int) ((1.0f * contrastBar.getMax()) * contrast / 4.0f));
        } else {
            contrastBar.setProgress((int) ((1.0f * contrastBar.getMax()) / 4.0f));
            contrastCheck.setChecked(false);
            contrastBar.active = false;
            contrastBar.invalidate();
        }
        saturationBar.center = 50;
        if (!Float.isNaN(saturation)) {
            saturationCheck.setChecked(true);
            saturationBar.active = true;
            saturationBar.invalidate();
            // Progress is saturation / 2 of the bar: with max 100, 1 gives 50, the centre, and 2
            // gives 100; an unset value matches 1.
            saturationBar.setProgress((int) ((1.0f * saturationBar.getMax()) * saturation / 2.0f));
        } else {
            saturationCheck.setChecked(false);
            saturationBar.active = false;
            saturationBar.invalidate();
            saturationBar.setProgress((int) ((1.0f * saturationBar.getMax()) * 1 / 2.0f));
        }
        if (!Float.isNaN(sharpen)) {
            sharpenCheck.setChecked(true);
            sharpenBar.active = true;
            sharpenBar.invalidate();
        } else {
            sharpenCheck.setChecked(false);
            sharpenBar.active = false;
            sharpenBar.invalidate();
        }
        // Sharpen and temperature map 0..1 straight onto the bar. When either is NaN, the int cast
        // of NaN gives 0, so the bar sits at its start.
        sharpenBar.setProgress((int) (sharpenBar.getMax() * sharpen));
        if (!Float.isNaN(temperature)) {
            temperatureBar.active = true;
            temperatureBar.invalidate();
            temperatureCheck.setChecked(true);
        } else {
            temperatureCheck.setChecked(false);
            temperatureBar.active = false;
            temperatureBar.invalidate();
        }
        temperatureBar.setProgress((int) (temperatureBar.getMax() * temperature));
        // vignette checkbox is active only when a style has been picked (not -1).
        if (-1 != vignetteStyle) {
            vignetteBar.active = true;
            vignetteBar.invalidate();
            vignetteCheck.setChecked(true);
        } else {
            vignetteBar.active = false;
            vignetteBar.invalidate();
            vignetteCheck.setChecked(false);
        }
        // vignette maps 0..1 onto the bar; a NaN value casts to 0 here as well.
        vignetteBar.setProgress((int) (vignette * vignetteBar.getMax()));
    }

    /**
     * Ask the user to confirm resetting all toning values.
     */
    public static void showResetConfirm(ToningPanel panel) {
        String message = panel.getString(R.string.toning_reset_msg);
        // Cancel goes to DialogCancelListener and the confirm button to ToningChoiceListener.
        AlertDialogHelper.showConfirm(panel.getContext(), "", message, panel.getString(R.string.cancel), new DialogCancelListener(panel), panel.getString(R.string.sure), new ToningChoiceListener(panel));
    }

    public final void resetAll() {
        // reset every parameter to its neutral (NaN / -1) value, then push it back to the host.
        brightness = Float.NaN;
        contrast = Float.NaN;
        saturation = Float.NaN;
        sharpen = Float.NaN;
        vignette = Float.NaN;
        temperature = Float.NaN;
        vignetteStyle = -1;
        // The bars are redrawn first, then the NaN values are copied into the param before
        // notifyValue(0) tells the host, so the host reads the cleared values.
        updateSeekBars();
        saveToParam();
        float progress = 0.0f;
        host.notifyValue(progress);
    }

    /**
     * Copy the current panel state into the host's {@link IMediaParamImp}.
     */
    public final void saveToParam() {
        IMediaParamImp iMediaParam = this.host.getMediaParam();
        // Nothing is written when the host has no param, but the panel's fields keep their values.
        if (iMediaParam != null) {
            iMediaParam.brightness = brightness;
            iMediaParam.contrast = contrast;
            iMediaParam.saturation = saturation;
            iMediaParam.sharpen = sharpen;
            iMediaParam.temperature = temperature;
            iMediaParam.vignette = vignette;
            iMediaParam.vignetteStyle = vignetteStyle;
        }
    }

    /**
     * applyValue stores the values and calls notifyValue, while applyReset stores them and calls
     * commitValue. Both save first so the host reads the current numbers.
     */
    public static void applyValue(ToningPanel panel, float value) {
        panel.saveToParam();
        panel.host.notifyValue(value);
    }

    public static void applyReset(ToningPanel panel) {
        panel.saveToParam();
        panel.host.commitValue();
    }

    /** The reset was confirmed: every value back to unchanged. */
    public void apply() {
        resetAll();
    }

    /** The values as they stand go to the host's param and onto the clip. */
    public static void save(ToningPanel panel) {
        applyReset(panel);
    }

    /** While the compare button is held the preview shows the clip without its toning. */
    public void applyCompare() {
        // A config with the NORMAL filter id is passed instead of the current values, and the
        // panel's fields are left untouched.
        host.showFilterConfig(new VisualFilterConfig(VisualFilterConfig.FILTER_ID_NORMAL));
    }
}
