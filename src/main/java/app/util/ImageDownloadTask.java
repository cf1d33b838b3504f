/*
 * Downloads a batch of images on a background thread, re-encodes each one and saves it at the
 * request's path, then tells the application to reload its images. Each DownloadRequest gives a URL,
 * a target path and a type that picks JPEG or PNG. onPreExecute first makes sure the SmartPanics
 * folder exists. doInBackground then works through the requests in order and keeps going past
 * individual failures. Finally onPostExecute runs the application's reload and notifies the
 * ChangeCallback.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.DownloadRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class ImageDownloadTask extends AsyncTask<DownloadRequest, Void, Boolean> {

    private final String tag = "@-ImageDwldAT";
    /**
     * Optional; onPostExecute checks it for null before notifying.
     */
    ChangeCallback listener;
    /**
     * Reused for every request in the batch and reassigned each time a file is opened.
     */
    private FileOutputStream outputStream;
    /**
     * Defaults to true, so the one-argument constructor always downloads again even when a file
     * already exists at the path.
     */
    private boolean forceDownload = true;

    public ImageDownloadTask(ChangeCallback listener) {
        this.listener = listener;
    }

    public ImageDownloadTask(ChangeCallback listener, boolean forceDownload) {
        this.listener = listener;
        this.forceDownload = forceDownload;
    }

    /**
     * When the server reports an image as not found, this clears the application's cached copy for
     * whichever of the three known image paths matches. Any other path is ignored.
     */
    void clearCachedImage(String path) {
        if (path.equals(AppPaths.backgroundImagePath)) {
            RenvaTroApplication.getInstance().clearHeaderImage();
        } else if (path.equals(AppPaths.logoImagePath)) {
            RenvaTroApplication.getInstance().deleteLogoBitmap();
        } else if (path.equals(AppPaths.downloadedImagePath)) {
            RenvaTroApplication.getInstance().clearLogo();
        }
    }

    @Override
    protected Boolean doInBackground(DownloadRequest... imageRequests) {
        InputStream in;
        Bitmap bmp;

        // Each request has its own try block, so one failure only skips that image.
        for (int i = 0; i < imageRequests.length; i++) {
            try {

                Log.d("@-ImageDwldAT", "image path: " + imageRequests[i].getPath());

                DownloadRequest ir = imageRequests[i];
                File fi = new File(imageRequests[i].getPath());
                // With forceDownload false an existing file is kept as it is; for example, a logo
                // saved on an earlier run is not fetched again.
                if (!forceDownload && fi.exists()) {
                    continue;
                }
                Log.i("SmartPanics", "Downloading "
                        + ir.getUrl());
                bmp = null;
                try {
                    URL url = new URL(ir.getUrl().trim());
                    URLConnection connection;

                    // The scheme is the text before "://". Only a match with
                    // AppConstants.httpsScheme is cast to HttpsURLConnection; everything else
                    // becomes an HttpURLConnection.
                    if (ir.getUrl().trim().split("://")[0].equals(AppConstants.httpsScheme)) {
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }

                    // Fifty-second connect timeout; no read timeout is set here.
                    connection.setConnectTimeout(50000);
                    connection.setDoInput(true);
                    connection.connect();
                    in = connection.getInputStream();
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        ((HttpURLConnection) connection).disconnect();
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    clearCachedImage(ir.getPath());
                    Log.e("getBmp not found: ", ex.getMessage());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.e("getBmp error: ", ex.getMessage());
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }

                if (bmp == null) {
                    Log.e("SmartPanics", "Error downloading " + ir.getUrl());
                } else {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Type 0 is saved as JPEG and any other type as PNG, both at quality 90 (PNG
                    // ignores the quality setting).
                    bmp.compress(ir.getType() == 0 ? Bitmap.CompressFormat.JPEG
                            : Bitmap.CompressFormat.PNG, 90, stream);
                    fi = new File(ir.getPath());
                    // The file is written only if its parent folder exists or can be created;
                    // otherwise the image is dropped with a log line.
                    if (fi.getParentFile().exists() || fi.getParentFile().mkdirs()) {
                        try {
                            fi.createNewFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        try {
                            outputStream = new FileOutputStream(fi);
                        } catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                        }

                        try {
                            outputStream.write(stream.toByteArray());
                            Log.i("SmartPanics", "Image " + ir.getUrl()
                                    + " successfully downloaded");

                        } catch (IOException ex) {
                            ex.printStackTrace();
                        } finally {
                            try {
                                outputStream.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        Log.e(tag, "No se pudo crear el archivo " + fi.getPath());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns true no matter how many images failed, so onPostExecute always reloads.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // The images are reloaded and the downloaded flag is set before the listener is notified,
        // so the listener sees the new state.
        if (success) {
            RenvaTroApplication.getInstance().loadImagesFromFiles();
            RenvaTroApplication.getInstance().setDirty(true);
            if (listener != null) {
                listener.onChange();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        File file = new File(
                Environment.getExternalStorageDirectory().getPath()
                        + "/SmartPanics");
        // The folder that is checked and created is SmartPanics under the app-specific external
        // files directory.
        file = new File(
                RenvaTroApplication.getInstance().getExternalFilesDir(null)
                        + "/" + "SmartPanics");
        Log.d(tag, file.getAbsolutePath());
        if (!file.exists()) {
            // mkdir creates only the final folder, and its result is not checked.
            file.mkdir();
        }
    }
}
