// Stand-in for an obfuscated library initialiser that AppImpl calls at start-up (package of the
// ExoPlayer util classes; the library class behind the name is not identifiable and not served).
// It keeps the application context it is handed.
package e.g.b.b.o1;

import android.content.Context;

public class e_2 {
    public static Context context;

    public static void t(Context context) {
        e_2.context = context.getApplicationContext();
    }
}
