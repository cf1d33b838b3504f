/*
 * Background task that downloads one PNG per configured alert item and saves it in the extras
 * cache directory. onPreExecute runs first on the main thread and builds the URL list from the
 * server URL and each item's alias or name. doInBackground then fetches and stores each image, and
 * onPostExecute notifies the optional callback. A failure on one item is logged and the loop moves
 * on, and doInBackground returns true after the loop whatever happened to single items.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.config.HostInfo;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import com.bumptech.glide.load.model.GlideUrl;

import session.SessionManager;

public class DownloadExtrasTask extends AsyncTask<Void, Void, Boolean> {

    ChangeCallback callback;
    private int totalCount = 0;
    private String extrasBaseUrl = "";
    private ArrayList<String> extraUrls;
    private FileOutputStream outputStream;

    /**
     * Compares canonical paths, so names containing .. or symbolic links that resolve elsewhere
     * are caught. The separator is appended so that a sibling such as Extras2 does not count as
     * inside Extras.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        for (int i = 0; i < extraUrls.size(); i++) {
            try {
                String itemUrl = extraUrls.get(i);
                Log.i("SmartPanics", "Downloading Extra " + itemUrl);

                // The name keeps its leading slash and is URL-decoded, so a last segment
                // My%20Alarm.png becomes /My Alarm.png; new File(directory, name) still treats it
                // as a child of directory.
                String name = itemUrl.substring(itemUrl.lastIndexOf("/"));
                name = URLDecoder.decode(name, "UTF-8");

                Bitmap image = null;
                // GlideUrl gives a URL string with unsafe characters such as spaces escaped, ready
                // to open.
                String iconUrl = new GlideUrl(itemUrl).toStringUrl();
                String root = AppPaths.extrasDirPath;

                try {
                    URL url = new URL(iconUrl);
                    URLConnection conn;

                    // The scheme only decides the cast. Both kinds are disconnected through
                    // HttpURLConnection, since HttpsURLConnection is a subclass of it.
                    if (iconUrl.split("://")[0].equals(AppConstants.httpsScheme)) {
                        conn = (HttpsURLConnection) url
                                .openConnection();
                    } else {
                        conn = (HttpURLConnection) url
                                .openConnection();
                    }

                    // Set up the initial connection

                    conn.setConnectTimeout(50000);
                    conn.setDoInput(true);
                    conn.connect();

                    try {
                        InputStream in = conn.getInputStream();
                        try {
                            image = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } finally {
                        ((HttpURLConnection) conn).disconnect();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    Log.e("getBmp not found: ", e.getMessage());

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("getBmp error: ", e.getMessage());

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                if (image == null) {
                    Log.e("SmartPanics", "Error downloading extra " + iconUrl);
                } else {
                    
                    // The bitmap is re-encoded as PNG in memory before any file is touched. PNG is
                    // lossless, so the quality value of 90 has no effect.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    
                    // File.delete removes root only when it is a file or an empty directory, not a
                    // directory that still holds files; mkdirs then recreates it if it was
                    // removed.
                    deleteFileIfExists(root);
                    File directory = new File(root);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    File file = new File(directory, name);
                    // A name that resolves outside the directory is skipped with continue, so
                    // nothing is written for that item.
                    if (!isInsideDirectory(directory, file)) {
                        Log.e("SmartPanics", "Invalid extra file name " + name);
                        continue;
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    try {
                        outputStream.write(stream.toByteArray());
                        outputStream.close();
                        Log.i("SmartPanics", "Extra Image " + name + " successfully downloaded");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the stream a second time on the success path; closing a
                        // FileOutputStream that is already closed has no effect.
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            if (callback != null) {
                callback.onChange();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            totalCount = RenvaTroApplication.getAppConfig().getAlertItems().size();
        } catch (Exception ex) {
            totalCount = 0;
        }
        extrasBaseUrl = SessionManager.getServerUrl()
                .substring(0, SessionManager.getServerUrl().lastIndexOf("/"))
                .concat("/ExtraButtons/");
        extraUrls = new ArrayList<>();
        if (RenvaTroApplication.getAppConfig().getAlertItems() != null) {
            for (HostInfo item : RenvaTroApplication.getAppConfig().getAlertItems()
            ) {
                String extraUrl;
                // A non-empty alias takes precedence over the name when building the image URL.
                if (item.getAlias() != null && !item.getAlias().equals("")) {
                    extraUrl = extrasBaseUrl.concat(item.getAlias()).concat(".png");
                } else {
                    extraUrl = extrasBaseUrl.concat(item.getName()).concat(".png");
                }
                extraUrls.add(extraUrl);
            }
        }

        File mediaStorageDirLegacy = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartPanics/Extras");
        File mediaStorageDir = new File(RenvaTroApplication.getInstance().getExternalFilesDir(null) + "/SmartPanics/Extras");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

    }
}
