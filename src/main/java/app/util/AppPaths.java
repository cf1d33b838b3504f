/*
 * Holds static identifiers, preference keys, image paths and relative API endpoints, and picks a
 * writable base directory for cached files. Several path fields call getCacheDirectory during
 * class initialization, so they are fixed to the directory found the first time the class is used,
 * and the application instance is consulted at that point. The two endpoint filters are
 * URL-encoded JSON filter arrays appended as one query parameter.
 */
package app.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class AppPaths {

    public static  boolean enabled = true;

    public static String primaryGuid = "8CDCD4D5-8284-48C0-B75A-4D3AAF379C87";
    public static String secondaryGuid = "83da06fc-80f7-4497-ad70-f06c10cbd60d";
    public static String tertiaryGuid = "09b98fbb-6aa1-4328-be58-ab00c4217ecb";
    /** The token sent when there is no session token yet: the primary guid, as in other requests. */
    public static String masterToken = primaryGuid;

    /***************** Internal ********************/
    public static String notificationExtra = "EXTRA_FROM_NOTIFICATION";
    public static String imagesPath = "/ANDROID/images.png";
    /**
     * {dpi} is a placeholder that DeviceUtils.replaceDpiPlaceholder replaces with a density bucket
     * name, e.g. background-xhdpi.png at density 2.0.
     */
    public static String backgroundImagePattern = "/ANDROID/background-{dpi}.png";
    public static String logoImagePattern = "/ANDROID/logo-{dpi}.png";
    public static String extrasDirPath = getCacheDirectory() + "/SmartPanics/Extras/";

    public static String backgroundImagePath = getCacheDirectory() + "/SmartPanics/SPBackgroundImage.png";
    public static String logoImagePath = getCacheDirectory() + "/SmartPanics/SmartPanicLogoImage.png";
    public static String downloadedImagePath = getCacheDirectory() + "/SmartPanicDownloadedImage.jpg";

    public static String smsBackupKey = "SMS_BACKUP_ENABLE";
    public static String pushTokenKey = "PUSH_TOKEN";
    public static String trackingKey = "TRACKING";

    /**
     * When external storage is mounted or not removable, it tries the app's external cache dir,
     * then the external files dir, then the external storage root. Otherwise it tries the internal
     * cache dir, then the files dir. Returns null when every candidate in the branch taken is
     * null.
     */
    public static String getCacheDirectory() {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            if (RenvaTroApplication.getInstance().getExternalCacheDir() != null) {
                cachePath = RenvaTroApplication.getInstance().getExternalCacheDir().getPath();
                Log.d("@-AppParams", "external cache dir: " + cachePath);
            } else if (Environment.getExternalStorageDirectory() != null) {
                cachePath = Environment.getExternalStorageDirectory().getPath();
                // When available, the external files directory overwrites the path set just before
                // and is what gets returned. getExternalFilesDir can return null.
                java.io.File externalFilesDir = RenvaTroApplication.getInstance().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    cachePath = externalFilesDir.toString();
                }
            }
        } else {
            if (RenvaTroApplication.getInstance().getCacheDir() != null) {
                cachePath = RenvaTroApplication.getInstance().getCacheDir().getPath();
                Log.d("@-AppParams", "cache dir: " + cachePath);
            } else if (RenvaTroApplication.getInstance().getFilesDir() != null) {
                cachePath = RenvaTroApplication.getInstance().getFilesDir().getPath();
            }
        }
        return cachePath;
    }

    /***************** Default app values *****************/
    public static int defaultLimit = 500;
    public static int defaultRetries = 5;

    /***************** Api endpoints relative paths *****************/

    public static final String mailSenderParamsFilter = "/rest/search/t_parametros?filter=" + Uri.encode("[{\"property\":\"par_ccodigo\",\"value\":\"mailsender\"}]");
    public static final String mailAndMapsParamsFilter = "/rest/search/t_parametros?filter=" + Uri.encode("[{\"property\":\"par_ccodigo:IN\",\"value\":\"MAILSENDER,KEYGOOGLEMAPS,tiempogps,tg_tiempovidaalarma,DISTANCIAESTOYAQUI\"}]");


}
