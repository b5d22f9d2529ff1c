package app.editor.watermark;

import android.content.Context;
import android.widget.TextView;

import com.alvaza.models.WatermarkBuilder;

/**
 * The text watermark of an export: the configured text drawn as a view, which the engine saves
 * to the picture at path and lays over the video in the shown rectangle. The export configuration
 * hands its text colour in as fadeFrames and its shadow colour as fadeDuration.
 */
public class ImageWatermark extends WatermarkBuilder {
    public final Context context;
    public String text;
    public int margin;
    public int fadeFrames;
    public int fadeDuration;

    public ImageWatermark(Context context, String path) {
        this.context = context;
        setPath(path);
    }

    @Override
    public TextView getView() {
        // Each call builds a new view from the current field values.
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(fadeFrames);
        // The shadow has radius 2 and is offset 1 px right and 1 px down.
        view.setShadowLayer(2f, 1f, 1f, fadeDuration);
        // margin pads all four sides, so it widens the saved picture on each edge.
        view.setPadding(margin, margin, margin, margin);
        return view;
    }
}
