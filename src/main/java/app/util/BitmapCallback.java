/*
 * Single-method callback that receives a decoded Bitmap once it is available.
 */
package app.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
