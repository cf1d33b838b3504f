package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Dispatcher whose continuations run on the **main looper**, or null if it could not be created.
     */
    val dispatcher: HandlerDispatcher? = runCatching {
        // Any failure while building the handler makes this null instead of failing object
        // initialisation.
        createHandler(Looper.getMainLooper(), async = true).asCoroutineDispatcher()
    }.getOrNull()

    /**
     * Create a [Handler] for the specified [looper], optionally in
     * [async mode][Message.setAsynchronous] (unless the platform does not support it).
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        // A plain Handler posts synchronous messages, which a sync barrier on the main looper
        // holds back until it is removed.
        if (!async) return Handler(looper)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the public static Handler.createAsync(Looper) gives an async handler; it
            // is reached by reflection here.
            Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            ).invoke(null, looper) as Handler
        } else {
            try {
                // Below API 28 the hidden (Looper, Callback, boolean) constructor is tried; when
                // it is absent, a synchronous handler is returned instead.
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType,
                ).newInstance(looper, null, true)
            } catch (ignored: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}
