/*
 * Reads the app's language code from the default shared preferences under KEY_LANGUAGE, falling
 * back to the device's default language. wrap returns a new context built from a copy of the given
 * context's configuration with that language's locale. apply instead changes the process-wide
 * default locale and updates the given context's resources in place.
 */
package app.editor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's saved language (default: the device's) and contexts that use it.
 */
public class LocaleHelper {
    public static final String KEY_LANGUAGE = "app_language";

    public static String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static String getLocale(Context context) {
        return getLanguage(context);
    }

    public static Context wrap(Context context, String language) {
        // Copying the configuration leaves the passed context's own resources unchanged; only the
        // returned context uses the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }

    public static void apply(Context context) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Unlike wrap, this changes the resources' existing configuration object before pushing it
        // back with updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
