package com.alvaza.utils.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.models.VideoConfig;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media probing for the SDK's API and saving a view (a watermark) as a picture.
 */
public class MediaInfoUtils {

    /**
     * The file's duration in seconds (negative when it cannot be read); the video and audio
     * properties found go into config.
     */
    public static float getMediaInfo(String path, VideoConfig config, boolean configOnly) {
        // With a null config, null is passed for both encode and audio settings, so only the
        // duration comes back.
        int ms = EnhanceVideoEditor.getMediaInfo(path, config == null ? null : config.videoEncodeConfig,
                config == null ? null : config.getAudioConfiguration(), configOnly);
        // Negative results pass through unchanged so callers can tell a failure from a length. For
        // example, 2500 ms gives 2.5.
        return ms < 0 ? ms : ms / 1000f;
    }

    /**
     * Draws the laid-out view into a PNG at path.
     */
    public static boolean saveViewToFile(View view, String path) {
        // A view that is not laid out has zero size, and createBitmap throws on a zero width or
        // height.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so compress ignores the quality of 100 here.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // The bitmap is freed on every path, failures included.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
