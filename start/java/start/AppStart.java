package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.TemplateFiles;
import server.TemplateServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host. With the template API stand-in up and the app's URL
 * settings pointing at it, Robolectric builds the manifest's launcher activity; the host then only
 * grants what the app asks, runs the main looper and starts each activity that the app starts,
 * until the app rests. Each screen is printed (activity and texts) and saved as
 * target/screens/NN-Activity.png. Run it with `mvn -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The display is the size of the saved screens (720x1280 pixels), so lists lay out what is shown.
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TemplateServer server = TemplateServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // firsttime is set as a first run leaves it, so the server's addresses written below are
        // the ones the app reads.
        SharedPreferences.Editor settings = app.getSharedPreferences("videourl", 0).edit().putBoolean("firsttime", true);
        for (Map.Entry<String, String> setting : server.settings().entrySet()) {
            settings.putString(setting.getKey(), setting.getValue());
        }
        settings.commit();
        // The key for the encrypted remote configuration is supplied as a system property.
        System.setProperty("firebase.remoteconfig.encrypted", TemplateFiles.PASSWORD);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The public folders (DCIM, Download...) lie under the storage root, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        media.DeviceMediaStore.register(app);
        // Gives the package one fixed signature, so code that reads the app's signing info finds
        // one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        // Storage is granted up front, so no permission screen stops the walk.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        // At most ten screens; the walk ends early once no activity starts another.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            started.add(activity);
            // Cleared before waiting, so a screen that starts nothing ends the loop.
            next = null;
            // Up to 40 rounds: 40 × 250 ms is 10 s of looper time, and the 50 ms real sleeps let
            // background threads deliver their results.
            for (int round = 0; round < 40 && next == null; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(50);
                // Every started activity is checked, since an earlier one may start the next; the
                // last intent found wins.
                for (Activity each : started) {
                    Intent intent = shadowOf(each).getNextStartedActivity();
                    // Intents without a component, such as a permission request, start nothing
                    // here and are skipped.
                    if (intent != null && intent.getComponent() != null) {
                        next = intent;
                    }
                }
            }
            // Shown only after the wait, so the picture holds what was loaded.
            show(screen, activity);
        }
        server.stop();
    }

    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("SCREEN " + screen + ": " + activity.getClass().getName() + " " + texts);
        // 720x1280 is the configured 360x640 dp at xhdpi (2 pixels a dp).
        int width = 720, height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example "03-Main_activity.png"; the two-digit number keeps the files in screen
        // order.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out of the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
