package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

/**
 * Builds the bitmaps of user markers on the maps: a round badge with the user's photo, or with
 * the initials of the given name when there is no photo, over a pointer whose tip is the map
 * point (about 80% down the bitmap, matching the callers' anchor 0.5/0.8). A non-zero bearing
 * (degrees) adds a small arrow on the badge's rim pointing that way.
 */
object MarkerIconFactory {
    private const val SIZE = 120
    private const val HEIGHT = 150

    @JvmStatic
    fun createMarkerBitmap(context: Context, photo: Bitmap?, name: String?, bearing: Long): Bitmap {
        val density = context.resources.displayMetrics.density.coerceAtLeast(1f) / 2f
        val size = (SIZE * density).toInt().coerceAtLeast(48)
        val height = (HEIGHT * density).toInt().coerceAtLeast(60)
        val result = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val radius = size / 2f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        // Pointer below the badge.
        paint.color = Color.WHITE
        val pointer = Path().apply {
            moveTo(radius - radius / 3f, size - radius / 3f)
            lineTo(radius + radius / 3f, size - radius / 3f)
            lineTo(radius, height.toFloat())
            close()
        }
        canvas.drawPath(pointer, paint)

        // White rim, then the photo or the initials inside it.
        canvas.drawCircle(radius, radius, radius, paint)
        val inner = radius * 0.88f
        if (photo != null) {
            val shader = BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val scale = (inner * 2f) / minOf(photo.width, photo.height).coerceAtLeast(1)
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            matrix.postTranslate(radius - photo.width * scale / 2f, radius - photo.height * scale / 2f)
            shader.setLocalMatrix(matrix)
            val photoPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            photoPaint.shader = shader
            canvas.drawCircle(radius, radius, inner, photoPaint)
        } else {
            paint.color = Color.rgb(0x1E, 0x88, 0xE5)
            canvas.drawCircle(radius, radius, inner, paint)
            val initials = initialsOf(name)
            if (initials.isNotEmpty()) {
                val text = Paint(Paint.ANTI_ALIAS_FLAG)
                text.color = Color.WHITE
                text.textAlign = Paint.Align.CENTER
                text.textSize = inner * 0.8f
                text.isFakeBoldText = true
                canvas.drawText(initials, radius, radius - (text.descent() + text.ascent()) / 2f, text)
            }
        }

        if (bearing != 0L) {
            paint.color = Color.rgb(0xE5, 0x39, 0x35)
            canvas.save()
            canvas.rotate(bearing.toFloat(), radius, radius)
            val arrow = Path().apply {
                moveTo(radius, 0f)
                lineTo(radius - radius / 5f, radius / 4f)
                lineTo(radius + radius / 5f, radius / 4f)
                close()
            }
            canvas.drawPath(arrow, paint)
            canvas.restore()
        }
        return result
    }

    /** Same bitmap as [createMarkerBitmap]. */
    @JvmStatic
    fun createMarker(context: Context, photo: Bitmap?, name: String?, bearing: Long): Bitmap =
        createMarkerBitmap(context, photo, name, bearing)

    /** A marker without bearing arrow. */
    @JvmStatic
    fun createIcon(context: Context, photo: Bitmap?, name: String?): Bitmap =
        createMarkerBitmap(context, photo, name, 0L)

    private fun initialsOf(name: String?): String {
        if (name.isNullOrBlank()) return ""
        return name.trim().split(Regex("\\s+")).take(2)
            .mapNotNull { it.firstOrNull()?.uppercaseChar() }
            .joinToString("")
    }
}
