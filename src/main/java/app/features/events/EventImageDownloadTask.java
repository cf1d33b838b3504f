/*
 * Downloads one event image from its URL on a background thread and hands the decoded Bitmap
 * (null on any failure) to the callback on the main thread.
 */
package app.features.events;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.util.BitmapCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EventImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private final BitmapCallback callback;

    public EventImageDownloadTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0].trim()).openConnection();
            connection.setConnectTimeout(50000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }
}
