/*
 * Static helpers for files, dates, numbers, image compression and splitting a panel address.
 * getStorageFile uses isExternalStorageMounted and scanMediaFile to choose a directory, and
 * parseUrlParts takes the https default port from AppConstants. No method keeps state between
 * calls.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CommonUtils {
    /**
     * Asks the media scanner, through a broadcast, to index the path; it returns without waiting
     * for the scan.
     */
    public static void scanMediaFile(Context context, File file) {
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaIntent.setData(contentUri);
        context.sendBroadcast(mediaIntent);
    }

    /**
     * Returns a File under dirName in the app's external files dir when external storage is
     * mounted, creating that directory if needed. It falls back to the internal files dir, without
     * dirName, when storage is not mounted or the directory still cannot be made. The file itself
     * is never created here.
     */
    public static File getStorageFile(Context context, String dirName,
                                      String fileName) {
        boolean externalStorageAvailable = isExternalStorageMounted();
        File file;
        if (externalStorageAvailable) {
            File Dir = new File(Environment.getExternalStorageDirectory(),
                    dirName);
            File dir = new File(context.getExternalFilesDir(null), dirName);
            if (dir.isDirectory()) {
                file = new File(dir.getPath() + File.separator + fileName);
            } else {
                // Deleting first removes a plain file that may sit at the directory's path, which
                // would otherwise keep mkdirs from succeeding.
                dir.delete();
                dir.mkdirs();
                scanMediaFile(context, dir);
                if (dir.isDirectory()) {
                    file = new File(dir.getPath() + File.separator + fileName);
                } else {
                    file = new File(context.getFilesDir(), fileName);
                }
            }
        } else {
            file = new File(context.getFilesDir(), fileName);
        }

        return file;
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, days); //minus number would decrement the days
        return cal.getTime();
    }

    /**
     * Null or unparsable text yields defaultNumber: ("12", 0) gives 12, while ("1.5", 0) gives 0.
     */
    public static int parseIntOrDefault(String number, int defaultNumber) {
        int result = defaultNumber;
        try {
            if (number != null)
                result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Quality grows with the bitmap's in-memory byte count (width x height x bytes per pixel). A
     * 1000x1000 ARGB_8888 image is 4,000,000 bytes and gets 40, and 500,000 bytes or fewer gives
     * 0.
     */
    public static int getCompressionQuality(Bitmap realImage) {
        int finalCompressionQuality = 0;

        if (realImage.getByteCount() > 500000 && realImage.getByteCount() <= 800000)
            finalCompressionQuality = 15;
        else if (realImage.getByteCount() > 800000 && realImage.getByteCount() <= 1000000)
            finalCompressionQuality = 20;
        else if (realImage.getByteCount() > 1000000 && realImage.getByteCount() <= 1500000)
            finalCompressionQuality = 25;
        else if (realImage.getByteCount() > 1500000 && realImage.getByteCount() <= 2500000)
            finalCompressionQuality = 27;
        else if (realImage.getByteCount() > 2500000 && realImage.getByteCount() <= 3500000)
            finalCompressionQuality = 30;
        else if (realImage.getByteCount() > 3500000 && realImage.getByteCount() <= 4000000)
            finalCompressionQuality = 40;
        else if (realImage.getByteCount() > 4000000 && realImage.getByteCount() <= 5000000)
            finalCompressionQuality = 50;
        else if (realImage.getByteCount() > 5000000)
            finalCompressionQuality = 75;

        return finalCompressionQuality;
    }

    /**
     * Accepts yyyy-MM-ddTHH:mm:ss, with optional three-digit milliseconds, and returns dd/MM/yyyy
     * HH:mm in the default time zone. Any other text is parsed with the seconds-only pattern,
     * which throws ParseException when the start of the text does not fit it.
     */
    public static String formatIsoDate(String isoDateTime) throws ParseException {
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        if (isoDateTime.matches("^\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}$")) {
            pattern += ".SSS";
        }
        // parse the date string into Date object
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = dateFormat.parse(isoDateTime);

        // format it back to string
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return formatter.format(date);
    }

    /**
     * Appends the current time as a _dc parameter so each request URL differs; firstParam picks ?
     * when the URL has no query yet and & otherwise.
     */
    public static String buildCacheBuster(boolean firstParam) {
        return (firstParam ? "?_dc=" : "&_dc=") + System.currentTimeMillis();
    }

    public static String getCurrentTimeMillisString() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static HashMap<String, String> parseUrlParts(String panelDNS) {
        HashMap<String, String> values = new HashMap<>();
        values.put("ip", "");
        values.put("port", "");
        values.put("name", "");
        values.put("phone", "");
        values.put("accountId", "");
        values.put("grupoId", "");
        values.put("protocol", "");
        if (panelDNS == null || panelDNS.isEmpty()) {
            return values;
        }
        String[] urlParts = panelDNS.split("/");
        if (urlParts.length < 4) {
            return values;
        }
        String protocol = urlParts[1].replace(":", "");
        values.put("protocol", protocol);
        String[] urlInfo = urlParts[3].split(":");
        values.put("ip", urlInfo[0]);
        if (urlInfo.length < 2) {
            if (protocol.equals(AppConstants.httpsScheme)) {
                values.put("port", AppConstants.httpsPort);
            } else {
                values.put("port", "80");
            }
        } else {
            values.put("port", urlInfo[1]);
        }
        if (urlParts.length > 4) {
            values.put("name", urlParts[4]);
        }
        if (urlParts.length > 5) {
            values.put("phone", urlParts[5]);
        }
        if (urlParts.length > 6) {
            values.put("accountId", urlParts[6]);
        }
        if (urlParts.length > 7) {
            values.put("grupoId", urlParts[7]);
        }
        return values;
    }
}
