/*
 * Turns upload outcomes for messages, audio, video and images into toast notices, each through its
 * own nested callback that holds a reference to the activity. Every callback gives SMS fallbacks
 * to the application-wide nonceGenerator queue. The video callback also starts the next recording
 * through the activity when one is pending. A biometric callback calls showMapContent on success,
 * and a suspending helper starts fragment video capture after a short pause.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.AppConstants
import app.transmit.FileEvent
import app.transmit.PacketQueueManager
import app.transmit.TokenUploadStarter
import app.util.BiometricHelper
import app.util.DeviceUtils
import app.video.VideoRecordFragment
import com.renvatro.android.smartpanicsNG.features.videorecord.RecordVideoActivity
import events.UploadCallback
import session.SessionManager
import java.io.File

class MapAlarmsActivity : AppCompatActivity(), RenvaTroApplication.AlarmCallback {

    /** Covers the alarm screen until the user is authenticated (biometric lock for alarm stop). */
    lateinit var viewBackgroundApp: View

    private var code: String? = null
    private var cancelCode: String? = null
    private var alarm: String? = null
    private var videoPending = false
    private var videoPath: String? = null
    private var videoStartJob: Job? = null

    /**
     * The active-alarm screen, started with the extras `code`, `cancelCode`, `alarm` (and
     * `push_action` / `fromService`): shows which alarm runs and lets the user stop it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_alarms)
        viewBackgroundApp = findViewById(R.id.viewBackgroundApp)
        readExtras(intent)

        findViewById<Button>(R.id.btnCancelAlarm).setOnClickListener { stopAlarm() }
        findViewById<Button>(R.id.btnSendVideo).setOnClickListener { recordVideo() }
        // While it shows, the server's stop (ALARM_STOP push) reaches this screen through onAlarm.
        RenvaTroApplication.getInstance().setAlarmCallback(this)

        val config = RenvaTroApplication.getConfig()
        if (config.biometricEnabled == "true" && RenvaTroApplication.getInstance().alarmRestorations == 1) {
            viewBackgroundApp.visibility = View.VISIBLE
            BiometricHelper.authenticate(this, ConfirmDialogCallback(this))
        } else {
            showMapContent()
        }
    }

    override fun onDestroy() {
        videoStartJob?.cancel()
        if (RenvaTroApplication.getInstance().alarmCallback === this) {
            RenvaTroApplication.getInstance().setAlarmCallback(null)
        }
        super.onDestroy()
    }

    /** The ALARM_STOP push has already sent the cancel broadcast; the screen closes as its own cancel does. */
    override fun onAlarm() {
        runOnUiThread { finish() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readExtras(intent)
    }

    private fun readExtras(intent: Intent) {
        code = intent.getStringExtra("code")
        cancelCode = intent.getStringExtra("cancelCode")
        alarm = intent.getStringExtra("alarm")
        val title = when (alarm) {
            AppConstants.fireLabel -> getString(R.string.fire)
            AppConstants.assistanceLabel -> getString(R.string.assistance)
            AppConstants.onMyWayLabel -> getString(R.string.on_the_go)
            else -> getString(R.string.panic)
        }
        findViewById<TextView>(R.id.tvAlarmTitle).text = title
    }

    /** Hides the lock cover and shows the alarm content. */
    fun showMapContent() {
        viewBackgroundApp.visibility = View.GONE
    }

    /** Stops the running alarm (AlarmBackgroundService sends the restoration) and closes. */
    private fun stopAlarm() {
        val cancel = Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.CancelAlarmBackgroundService")
        cancel.setPackage(packageName)
        cancel.putExtra("cancelCode", cancelCode)
        sendBroadcast(cancel)
        finish()
    }

    /** Records a clip with RecordVideoActivity into the app's movies folder; its result sends the clip. */
    private fun recordVideo() {
        val folder = getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: filesDir
        videoPath = File(folder, DeviceUtils.getTimestamp() + ".mp4").path
        startActivityForResult(Intent(this, RecordVideoActivity::class.java).putExtra("PATH", videoPath), VIDEO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = videoPath
        if (requestCode == VIDEO_REQUEST && resultCode == RESULT_OK && path != null) {
            sendVideo(path)
        }
    }

    /** Uploads the clip to the connected server, as home uploads its picture; VideoSendCallback tells the outcome. */
    private fun sendVideo(path: String) {
        val queue = PacketQueueManager.getInstance().createQueue(TokenUploadStarter("/rest/upload/new?search=renvatroMiscFile", SessionManager.getSessionToken()))
        val event = FileEvent(VideoSendCallback(this), path, "video/mp4")
        event.onPrepare()
        PacketQueueManager.getInstance().sendPacket(event, queue)
    }

    fun isVideoPending(): Boolean = videoPending

    fun setVideoPending(pending: Boolean) {
        videoPending = pending
    }

    /** Starts the next pending video recording in the video fragment, if one is shown. */
    fun triggerVideoRecording() {
        videoPending = false
        val fragment = supportFragmentManager.fragments.filterIsInstance<VideoRecordFragment>().firstOrNull() ?: return
        videoStartJob = CoroutineScope(Dispatchers.Main).launch { startVideoRecordingAfterDelay(fragment) }
    }

    fun getLogTag(): String = "MapAlarmsActivity"

    companion object {
        private const val VIDEO_REQUEST = 40
    }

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
    class MessageSendCallback(private val activity: MapAlarmsActivity) : UploadCallback {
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
            Log.d(activity.getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().smsQueue
                .addSmsList(smsMessages, smsNumber, true)
        }
    }

    /**
     *  Clase para darle una notificacion visual que el audio se envio o no
     */
    class AudioSendCallback(private val activity: MapAlarmsActivity) : UploadCallback {
        override fun onSent(packetId: String, queueId: Long, response: String) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_audio_ok), Toast.LENGTH_LONG).show()
        }

        override fun onSendError(packetId: String, queueId: Long) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_audio_error), Toast.LENGTH_LONG).show()
        }

        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(activity.getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().smsQueue
                .addSmsList(smsMessages, smsNumber, true)
        }
    }

    /**
     * Clase que notifica visualmente al usuario cuando el video se envía con éxito o si ocurre un error.
     */
    class VideoSendCallback(private val activity: MapAlarmsActivity) : UploadCallback {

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
            Log.d(activity.getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().smsQueue
                .addSmsList(smsMessages, smsNumber, true)
        }
    }

    class ImageSendCallback(private val activity: MapAlarmsActivity) : UploadCallback {

        override fun onSent(packetId: String, queueId: Long, response: String) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_image_ok), Toast.LENGTH_LONG).show()
        }

        override fun onSendError(packetId: String, queueId: Long) {
            Toast.makeText(activity, activity.resources.getString(com.renvatro.Smartpanics.LDSeguridad3.R.string.sending_image_error), Toast.LENGTH_LONG).show()
        }

        override fun enqueueSms(smsMessages: List<String>, smsNumber: String) {
            Log.d(activity.getLogTag(), "Adding sms to queue")
            RenvaTroApplication.getInstance().smsQueue
                .addSmsList(smsMessages, smsNumber, true)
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
