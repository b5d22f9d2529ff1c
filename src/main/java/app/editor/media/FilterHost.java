package app.editor.media;

import com.alvaza.models.VisualFilterConfig;
import com.dordavia.utils.IMediaParamImp;

/**
 * Implemented by the screen that hosts the toning panel: the clip's toning values, shown on the
 * preview as they change (notifyValue, changeSaturation) and when a slider is let go
 * (commitValue), the slider's name and value shown over the preview, and the toning filter as
 * shown (getFilterConfig) or another one shown in its place for a moment (showFilterConfig).
 */
public interface FilterHost {

    IMediaParamImp getMediaParam();

    /**
     * Called on every slider move; commitValue follows once the slider is let go.
     */
    void notifyValue(float value);

    void commitValue();

    void changeSaturation(float saturation);

    void showConfigValue(int nameRes, float value);

    void showValueHint(int nameRes, float value);

    VisualFilterConfig getFilterConfig();

    /**
     * Shows the given config on the preview for a moment in place of the toning filter.
     */
    void showFilterConfig(VisualFilterConfig config);
}
