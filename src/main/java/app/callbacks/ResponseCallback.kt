/*
 * A ResultCallback whose onResult does nothing with success or response.
 */
package app.callbacks

import app.http.ResultCallback

class ResponseCallback internal constructor() : ResultCallback {
    override fun onResult(success: Boolean, response: String) {
        // The result is ignored.
    }
}
