package app.util.view

import android.content.res.Resources

/**
 * Converts density-independent pixels to screen pixels with the system display density.
 */
object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
