/*
 * Extension helpers set a View's visibility, read the app's label and toggle the soft keyboard.
 * The object repeats them as @JvmStatic functions for static-style calls.
 */
package app.util.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Context.getAppName(): String {
    return applicationInfo.loadLabel(packageManager).toString()
}

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Unlike hide, INVISIBLE keeps the view's layout space.
 */
fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun toggleSoftInput(context: Context) {
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/**
 * The same helpers called as ViewContextUtils.show(view) etc., the form Java and most Kotlin
 * callers use.
 */
object ViewContextUtils {
    @JvmStatic
    fun getAppName(context: Context): String = context.getAppName()

    @JvmStatic
    fun hide(view: View) = view.hide()

    @JvmStatic
    fun show(view: View) = view.show()

    @JvmStatic
    fun makeInvisible(view: View) = view.makeInvisible()

    /**
     * Fully qualified so that it reaches the top-level function instead of calling this member
     * again.
     */
    @JvmStatic
    fun toggleSoftInput(context: Context) = app.util.view.toggleSoftInput(context)
}
