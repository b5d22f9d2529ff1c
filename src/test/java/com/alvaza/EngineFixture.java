package com.alvaza;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.valnotec.master.AppImpl;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.TemplateFiles;

/**
 * The engine started as the app starts it, and small media files for the jobs' tests.
 */
public class EngineFixture {

    public static Application start() throws Exception {
        AppImpl app = (AppImpl) RuntimeEnvironment.getApplication();
        // The engine's state outlives an earlier test's application; start it again for this one.
        AlvaZa.initialized = false;
        app.initSdks();
        return app;
    }

    public static File png(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** An MP4 header of durationMs with one width x height track (the stand-in server's writer). */
    public static File mp4(String name, int durationMs, int width, int height) throws IOException {
        return TemplateFiles.preview(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), durationMs, width, height);
    }
}
