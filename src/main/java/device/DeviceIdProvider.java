/*
 * The language code the app currently uses ("es", "en", ...). RenvaTroApplication.setLocale stores it
 * (also called mh.MapsKeyStore there); activities wrap their base context with it and the config
 * snapshot compares it. Until a language is set it is the device's default language.
 */
package device;

import java.util.Locale;

public class DeviceIdProvider {

    private static String language = Locale.getDefault().getLanguage();

    public static String getLanguage() {
        return language;
    }

    public static void set(String code) {
        language = code;
    }
}
