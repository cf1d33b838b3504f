/*
 * Turns upload outcomes for messages, audio, video and images into toast notices, each through its
 * own nested callback that holds a reference to the activity. Every callback gives SMS fallbacks
 * to the application-wide nonceGenerator queue. The video callback also starts the next recording
 * through the activity when one is pending. A biometric callback calls showMapContent on success,
 * and a suspending helper starts fragment video capture after a short pause.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import kotlinx.coroutines.delay
import app.util.BiometricHelper
import app.video.VideoRecordFragment

class MapAlarmsActivity : AppCompatActivity() {

    /**
     * Suspends for 500 milliseconds without blocking the thread, then calls captureVideo on the
     * given fragment, so it must be called from a coroutine or another suspend function.
     */
    suspend fun startVideoRecordingAfterDelay(fragment: VideoRecordFragment) {
        delay(500)
        fragment.captureVideo()
    }

    /**
     *  Clase para darle una notificacion visual que el mensaje se envio o no
     */
    class MessageSendCallback(private val activity: MapAlarmsActivity) : sender.UploadCallback {
        /**
         * Every upload callback shows a long toast on success and on error, using a string
         * resource read through the stored activity, so the activity must still have usable
         * resources when the callback fires.
         */
        override fun onSent(packetId: String, queueId: Long, response: String) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.message_sent), Toast.LENGTH_LONG).show()
        }

        override fun onSendError(packetId: String, queueId: Long) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sent_message_error), Toast.LENGTH_LONG).show()
        }

        /**
         * The messages and number are passed unchanged to nonceGenerator.addSmsToQueue with the
         * flag true. The activity is not used, so this behaves the same in every callback.
         */
        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().nonceGenerator
                .addSmsToQueue(smsMessages, smsNumber, true)
        }
    }

    /**
     *  Clase para darle una notificacion visual que el audio se envio o no
     */
    class AudioSendCallback(private val activity: MapAlarmsActivity) : sender.UploadCallback {
        override fun onSent(packetId: String, queueId: Long, response: String) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_audio_ok), Toast.LENGTH_LONG).show()
        }

        override fun onSendError(packetId: String, queueId: Long) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_audio_error), Toast.LENGTH_LONG).show()
        }

        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().nonceGenerator
                .addSmsToQueue(smsMessages, smsNumber, true)
        }
    }

    /**
     * Clase que notifica visualmente al usuario cuando el video se envía con éxito o si ocurre un error.
     */
    class VideoSendCallback(private val activity: MapAlarmsActivity) : sender.UploadCallback {

        override fun onSent(packetId: String, queueId: Long, response: String) {
            // The success toast appears only when viewBackgroundApp is GONE or INVISIBLE. While it
            // is VISIBLE, a successful upload shows nothing.
            if (activity.viewBackgroundApp.visibility != View.VISIBLE) {
                Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_video_ok_android), Toast.LENGTH_LONG).show()
            }
            // Recording is chained after both success and failure, so a pending video starts
            // whatever the outcome of the previous upload.
            if (activity.isVideoPending()) {
                activity.triggerVideoRecording()
            }
        }

        override fun onSendError(packetId: String, queueId: Long) {
            // Unlike in onSent, the error toast is shown whatever the visibility of
            // viewBackgroundApp.
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_video_error), Toast.LENGTH_LONG).show()
            if (activity.isVideoPending()) {
                activity.triggerVideoRecording()
            }
        }

        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().nonceGenerator
                .addSmsToQueue(smsMessages, smsNumber, true)
        }
    }

    class ImageSendCallback(private val activity: MapAlarmsActivity) : sender.UploadCallback {

        override fun onSent(packetId: String, queueId: Long, response: String) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_image_ok), Toast.LENGTH_LONG).show()
        }

        override fun onSendError(packetId: String, queueId: Long) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_image_error), Toast.LENGTH_LONG).show()
        }

        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().nonceGenerator
                .addSmsToQueue(smsMessages, smsNumber, true)
        }
    }

    /**
     * Only onSuccess has an effect, and it calls showMapContent on the activity. onError does
     * nothing, so the screen stays as it was after a failed authentication.
     */
    class ConfirmDialogCallback(private val activity: MapAlarmsActivity) : BiometricHelper.AuthCallback {
        override fun onSuccess() {
            activity.showMapContent()
        }

        override fun onError() {}
    }
}
