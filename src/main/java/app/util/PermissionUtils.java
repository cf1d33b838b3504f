/*
 * Shrinks an image file on disk by decoding it at reduced resolution and overwriting it with a
 * JPEG at quality 50. A bounds-only decode first supplies the image size, and a power-of-two
 * sample size is chosen from it before the real decode.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PermissionUtils {
    /** Same as compressFileInPlace: false when the file is missing or cannot be rewritten. */
    public static boolean isValidImage(File file) {
        return compressFileInPlace(file);
    }

    public static boolean compressFileInPlace(File fileToCompress) {
        if (!fileToCompress.exists()) {
            return false;
        }

        //min decoding
        BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
        optionsJustBounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileToCompress.getAbsolutePath(), optionsJustBounds);

        //let's calculate sample size
        int sampleSize = 2;
        // Doubles the sample size until the sampled pixel count is at most 384,000. For a
        // 4000x3000 image, 12,000,000/4 and 12,000,000/16 are too large, but 12,000,000/64 gives
        // 187,500, so sampleSize ends at 8.
        while (optionsJustBounds.outWidth * optionsJustBounds.outHeight * (1 / Math.pow(sampleSize, 2)) > (16000000 * 24) / 1000) {
            sampleSize += sampleSize;
        }

        //compress image
        BitmapFactory.Options optionsCompressed = new BitmapFactory.Options();
        optionsCompressed.inPurgeable = true;
        optionsCompressed.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(fileToCompress.getAbsolutePath(), optionsCompressed);
        if (bitmap == null) {
            return false;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The file is rewritten as JPEG whatever its original format, and its name is kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();

        //write immediately
        try (BufferedOutputStream imageOutFile = new BufferedOutputStream(new FileOutputStream(fileToCompress))) {
            imageOutFile.write(byteArray);
            imageOutFile.flush();
            imageOutFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write failure returns false; true means the bytes were written, flushed and
            // closed.
            return false;
        }

        return true;
    }

}
