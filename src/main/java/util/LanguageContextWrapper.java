/*
 * Gives an activity a base context whose resources use the app's chosen language.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageContextWrapper {

    public static Context wrap(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
