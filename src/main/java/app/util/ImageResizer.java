package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks the JPEG photo at a path so it fits within a maximum width and height, keeping its
 * aspect ratio, writes the smaller image back to the same file and returns it. A photo already
 * within the bounds is returned as decoded and left as it is; an unreadable file gives null.
 */
public class ImageResizer {
    private final String path;

    public ImageResizer(String path) {
        this.path = path;
    }

    public Bitmap resize(int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        // Decode at the largest power-of-two reduction that still covers the target size, so a
        // full-size camera photo is never held in memory whole.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        if (decoded.getWidth() <= maxWidth && decoded.getHeight() <= maxHeight && options.inSampleSize == 1) {
            return decoded;
        }

        float scale = Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight());
        Bitmap result = decoded;
        if (scale < 1f) {
            int width = Math.max(1, Math.round(decoded.getWidth() * scale));
            int height = Math.max(1, Math.round(decoded.getHeight() * scale));
            result = Bitmap.createScaledBitmap(decoded, width, height, true);
        }

        try (FileOutputStream out = new FileOutputStream(path)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
