package com.renvatro.android.smartpanicsNG.features.taccount.cameras

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaActionSound
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.eventlog.EventLogger
import com.renvatro.Smartpanics.LDSeguridad3.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import org.videolan.libvlc.interfaces.IVLCVout
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import app.base.BaseActivity
import app.util.CommonUtils

class VideoCameraActivity: BaseActivity(), IVLCVout.OnNewVideoLayoutListener, TextureView.SurfaceTextureListener {

    // VistaVideo
    private lateinit var videoSurfaceFrame: FrameLayout
    private var surfaceView: SurfaceView? = null
    private lateinit var videoTexture: TextureView
    private lateinit var videoView: View
    private lateinit var loadingView: RelativeLayout
    private lateinit var retryView: RelativeLayout
    private lateinit var btnRetry: AppCompatButton
    private lateinit var closeButton: ImageView
    private lateinit var snapshotButton: ImageButton
    private var layoutListener: View.OnLayoutChangeListener? = null


    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView

    // Media player
    private var libVlc: LibVLC? = null
    private lateinit var mediaPlayer: MediaPlayer

    // RTSP Url - Activity parameter.
    private var rtspLink: String? = null
    private var cameraName: String? = null
    private var cameraDescription: String? = null

    // Detalles del video.
    private var videoHeight: Int = 0
    private var videoWidth: Int = 0
    private var visibleHeight: Int = 0
    private var visibleWidth: Int = 0
    private var sarNumerator: Int = 0
    private var sarDenominator: Int = 0

    // Utilidades
    private var wasPaused: Boolean = false

    // Escribir y capturar evento capturados.
    private var snapshotBitmap: Bitmap? = null
    private var shutterSound: MediaActionSound? = null

    private var errorReporter: EventLogger? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {

        val TAG: String = VideoCameraActivity::class.java.simpleName

        private fun VideoCameraActivity.handleCloseClick(v: View) {
            this.onBackPressed()
        }

        private fun VideoCameraActivity.handleRetryClick(v: View) {
            this.startMedia()
        }

        private fun VideoCameraActivity.handleSnapshotClick(v: View) {
            // Play Camera Sound.
            val am = getSystemService(AUDIO_SERVICE) as AudioManager
            // The shutter sound is skipped only in silent mode and still plays in vibrate mode.
            if (am.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                val sound = shutterSound ?: MediaActionSound().also { shutterSound = it }
                sound.play(MediaActionSound.SHUTTER_CLICK)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                captureSnapshotPixelCopy()
            } else {
                captureSnapshotLegacy()
            }
        }

        private fun VideoCameraActivity.onPixelCopyFinished(copyResult: Int) {
            when (copyResult) {
                PixelCopy.SUCCESS -> {                                      // PixelCopy has finished successfully, pixel contents are available.
                    Log.d(TAG, "Bitmap Capturado")
                    saveSnapshot(snapshotBitmap!!)
                }
                else -> {
                    Log.e(TAG, "PixelCopy result: $copyResult")
                    errorReporter?.logMessage("Error al capturar imagen (PixelCopy) :" + copyResult)
                }
            }
        }

        private fun VideoCameraActivity.handleMediaEvent(event: MediaPlayer.Event) {
            when (event.type) {
                // On error the loading view is swapped for retry, and retry calls startMedia again
                // with a new Media.
                MediaPlayer.Event.EncounteredError -> {
                    this.setLoadingVisible(false)
                    this.setRetryVisible(true)
                }
                MediaPlayer.Event.Playing -> {
                    this.showSnapshotButton()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wasPaused = false
        setContentView(R.layout.video_camera_activity)
        Log.d(TAG, "onCreate")

        // Registrador de errores
        errorReporter = EventLogger()

        // Receber la información pasada a la actividad
        rtspLink = intent.getStringExtra("EXTRA_LINK_RTSP")
        cameraName = intent.getStringExtra("EXTRA_CAMERA_NAME")
        cameraDescription = intent.getStringExtra("EXTRA_CAMERA_DESC")

        // Default features
        val options = ArrayList<String>().apply {
            add("-vvv")
            add("--vout=android-display")
            add("--rtsp-tcp")
            add("--no-drop-late-frames")
            add("--no-skip-frames")
        }

        // Inicializar LibVLC
        libVlc = LibVLC(this, options)
        mediaPlayer = MediaPlayer(libVlc)

        // Binding Root View
        videoSurfaceFrame = findViewById<FrameLayout>(R.id.video_surface_frame)!!
        val videoSurfaceStub = findViewById<ViewStub>(R.id.surface_stub)

        // Surface
        videoTexture = findViewById<TextureView>(R.id.vlc_texture_view)!!
        videoTexture.surfaceTextureListener = this

        // Fallback View
        videoView = videoTexture

        // Enlazar vistas
        bindViews()

        // Completar la configuración de la actividad base
        applyBranding()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destruir las instancias relacionadas con MediaPlayer y LibVLC
        mediaPlayer.release()
        libVlc?.release()
        shutterSound?.release()
        shutterSound = null
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "OnResume")
        videoTexture.visibility = TextureView.VISIBLE
        // The texture may still exist after a pause, and in that case onSurfaceTextureAvailable is
        // not called again. Reattaching here restarts playback, which onPause stopped.
        if (wasPaused) {
            // Vincular la Superficie de Video
            val texture = videoTexture.surfaceTexture
            if (texture != null) attachVideoSurface(texture)
            videoTexture.visibility = TextureView.VISIBLE
            // Reanudar reproducción
            resumePlayback()
        }
        wasPaused = false
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "OnPause")
        // Setting GONE gives up the texture. Playback is stopped rather than paused, so resume
        // replays the existing media.
        videoTexture!!.visibility = TextureView.GONE
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        wasPaused = true
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "On Start")
        registerLayoutListener()
    }

    override fun onStop() {
        Log.d(TAG, "OnStop")
        super.onStop()

        // Remover el listener de cambios de layout
        layoutListener?.let {
            videoSurfaceFrame!!.removeOnLayoutChangeListener(it)
            layoutListener = null
        }

        // Detener el VLC mediaPlayer
        mediaPlayer.stop()
        mediaPlayer.vlcVout.detachViews()
    }

    // SurfaceTexture
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d(TAG, "On Surface Texture Available")

        // Vincular la superficie e iniciar o reanudar la reproducción.
        attachVideoSurface(surface)
        resumePlayback()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Log.d(TAG, "On Surface Texture Change")
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture once it is destroyed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        Log.d(TAG, "On Surface Texture Update")
    }

    /**
     * Vincula el mediaPlayer (VLC) a una [android.graphics.SurfaceTexture]
     *
     * Llama a la funcion [IVLCVout.detachViews] antes de vincular la nueva superficie.
     */
    private fun attachVideoSurface(surfaceTexture: SurfaceTexture) {
        Log.d(TAG, "Attach View Surface")

        val vout = mediaPlayer.vlcVout

        // Scale 0 lets VLC fit the video to the window. Views are detached first because VLC's
        // output must not be attached twice to a new surface.
        mediaPlayer.setScale(0F)
        vout.detachViews()
        vout.setVideoView(videoTexture)
        vout.setVideoSurface(surfaceTexture)
        // At this point the window size is the texture's current size. onNewVideoLayout later
        // recomputes it from the decor view.
        vout.setWindowSize(videoTexture.width, videoTexture.height)
        vout.attachViews(this)

        // Evitar que la pantalla se apague cuando este en reprocción.
        videoTexture.keepScreenOn = true
    }

    /**
     * Restablece la relación de aspecto y la escala del reproductor.
     */
    private fun resetScaling(screenW: Int, screenH: Int) {
        mediaPlayer.setAspectRatio(null)
        mediaPlayer.scale = 0f
    }

    /**
     * Enlazar Views/Controles
     */
    fun bindViews() {
        // Enlazar las vistas y eventos
        snapshotButton = this.findViewById<ImageButton>(R.id.ibSnapshot)!!
        titleText = this.findViewById<TextView>(R.id.tvCamTitle)!!
        descriptionText = this.findViewById<TextView>(R.id.labelDescription)!!
        loadingView = this.findViewById<RelativeLayout>(R.id.view_loading)!!
        retryView = this.findViewById<RelativeLayout>(R.id.view_retry)!!
        closeButton = this.findViewById<ImageView>(R.id.btnCloseCam)!!
        btnRetry = findViewById<AppCompatButton>(R.id.btn_retry)!!

        // Mostrar Nombre y Descripción
        titleText!!.text = cameraName
        descriptionText!!.text = cameraDescription

        closeButton!!.setOnClickListener { v -> this.handleCloseClick(v) }
        btnRetry!!.setOnClickListener { v -> this.handleRetryClick(v) }
        snapshotButton!!.setOnClickListener { v -> this.handleSnapshotClick(v) }
    }

    /**
     * Captura la imagen del [TextureView] en versiones anteriores a Android O.
     */
    private fun captureSnapshotLegacy() {
        // TextureView.getBitmap copies the current frame whether or not the drawing cache is on.
        videoTexture.isDrawingCacheEnabled = true
        snapshotBitmap = videoTexture.bitmap
        videoTexture.isDrawingCacheEnabled = false

        snapshotBitmap?.let { saveSnapshot(it) }
    }

    /**
     * Captura la imagen del marco de video mediante [PixelCopy].
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun captureSnapshotPixelCopy() {

        val width = videoSurfaceFrame.width
        val height = videoSurfaceFrame.height
        // The bitmap matches the frame size. A frame with zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        snapshotBitmap = bitmap

        // Make the request to copy.
        val coords = intArrayOf(0, 0)     // Variables de conveniencia, representan las coordenadas de un punto en 2d
        videoSurfaceFrame.getLocationInWindow(coords)
        val viewRect = Rect(coords[0],coords[1],
            coords[0] + width,
            coords[1] + height);
        // The copy finishes asynchronously on the Handler given here. The callback restores the
        // bitmap of its own request into snapshotBitmap before it is read.
        PixelCopy.request(window,viewRect,bitmap, {copyResult ->  snapshotBitmap = bitmap; onPixelCopyFinished(copyResult)}, Handler());
    }

    private fun saveSnapshot(bitmap: Bitmap) {
        try {
            // The file name is the camera name followed by epoch milliseconds, so repeated
            // captures do not collide. A null name becomes the text "null".
            val file = CommonUtils.getStorageFile(this, "SmartPanics/Camera", "$cameraName${System.currentTimeMillis()}.jpg")
            val fos = FileOutputStream(file)
            var message:String = this.getString(R.string.my_cams_captured_image) + " " + file.absolutePath
            val quality = CommonUtils.getCompressionQuality(bitmap)
            fos.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
                fos.flush()
                // The stream is closed on success and also when compress or flush throws.
                fos.close()
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            errorReporter!!.logMessage("Error al guardar captura (File Not Found Exception) :" + e.message)
        } catch (e: IOException) {
            e.printStackTrace()
            errorReporter!!.logMessage("Error al guardar captura (IOException) :" + e.message)
        }
    }


    private fun showSnapshotButton() {
        lifecycleScope.launch (Dispatchers.Main.immediate){
            // Shows the snapshot button 600 ms after playback starts, not at once. The coroutine
            // is cancelled with the lifecycle.
            delay(600)
            snapshotButton.visibility = View.VISIBLE
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRetryVisible(visible: Boolean) {
        retryView!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun startMedia() {
        Log.d(TAG, "StartMedia")
        this.setRetryVisible(false)
        this.setLoadingVisible(true)

        // A null rtspLink is passed straight to Uri.parse with no check.
        val media = Media(libVlc, Uri.parse(rtspLink))
        // Uses a 2000 ms network buffer and turns off clock jitter and sync correction, which
        // favors smooth playback of a live stream over latency.
        media.addOption(":network-caching=2000")
        media.addOption(":clock-jitter=0")
        media.addOption(":clock-synchro=0")

        mediaPlayer.setMedia(media)
        mediaPlayer.setEventListener {
            event -> this.handleMediaEvent(event)
        }
        mediaPlayer.play()
        // The player keeps its own reference to the media after setMedia, so the local reference
        // is released right away.
        media.release()
    }

    /**
     * Guarda las dimensiones del video y actualiza el tamaño de la superficie.
     */
    override fun onNewVideoLayout(
        vout: IVLCVout?, width: Int, height: Int, visibleWidth: Int,
        visibleHeight: Int, sarNum: Int, sarDen: Int)
    {
        Log.d(TAG, "on New Video Layout")

        // store video size
        this.videoWidth = width
        this.videoHeight = height
        this.visibleWidth = visibleWidth
        this.visibleHeight = visibleHeight
        this.sarNumerator = sarNum
        this.sarDenominator = sarDen

        // update surface size
        updateVideoLayout()
        setLoadingVisible(false)
        // The frame is shown only once the first video size is known.
        videoSurfaceFrame!!.visibility = FrameLayout.VISIBLE
    }

    /**
     * Ajusta el tamaño de la vista de video y de su marco a la ventana,
     * según la relación de aspecto del video.
     */
    private fun updateVideoLayout() {
        Log.d(TAG, "update Video Surface")

        val width = window.decorView.width
        val height = window.decorView.height

        // sanity check
        if (width * height == 0) {
            Log.e(TAG, "Invalid surface size")
            return
        }

        mediaPlayer.vlcVout.setWindowSize(width, height)

        // compute the aspect ratio
        var frameHeight: Double
        var frameWidth: Double
        val sar: Double

        // No video size has arrived from onNewVideoLayout yet. The view and frame fill the parent
        // and VLC scaling is reset, leaving VLC to fit the picture.
        if (videoWidth * videoHeight == 0) {
            // Dimensión actual de la pantalla.
            var lp = videoView!!.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoView!!.layoutParams = lp

            // Ajustar el tamaño de las Surface.
            lp = videoSurfaceFrame!!.layoutParams
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            videoSurfaceFrame!!.layoutParams = lp
            resetScaling(width, height)
            return
        }

        // Ajustar los limites de las TextureView **
        var lp = videoView!!.layoutParams
        // A view still at MATCH_PARENT on both axes may carry an aspect ratio or scale from an
        // earlier layout. These are cleared before the explicit size is applied.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Restablecer la relación de aspecto (en caso de que hubiera cambiado).
            mediaPlayer.setAspectRatio(null)
            mediaPlayer.setScale(0f)
        }

        frameWidth = width.toDouble()
        frameHeight = height.toDouble()
        val orientation: Int = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0

        // Intercambiar las dimensiones si no coinciden con la orientación
        if ((width > height && orientation == 1) || (width < height && orientation == 0)) {
            frameWidth = height.toDouble()
            frameHeight = width.toDouble()
        }

        // compute the aspect ratio
        // Si el SAR no es cuadrado, se ajusta la proporción visible por el SAR
        sar = if (sarDenominator == sarNumerator) {
            // With square pixels the aspect is just visibleWidth / visibleHeight. A zero
            // visibleHeight is not guarded here; only the full video size is checked above.
            visibleWidth.toDouble() / visibleHeight
        } else {
            // Non-square pixels stretch the width by sarNumerator / sarDenominator. Example:
            // 720x576 with SAR 16:15 gives 720 * 16 / 15 / 576 ≈ 1.333.
            visibleWidth.toDouble() * sarNumerator/sarDenominator / visibleHeight   // Ajuste del aspecto por el SAR.
        }

        // Letterbox fit: if the window is narrower than the video aspect, height shrinks to
        // frameWidth / sar, otherwise width shrinks to frameHeight * sar. Example: a 1080x1920
        // portrait window with a 16:9 video gives 1080 / 1920 = 0.5625 < 1.777, so frameHeight =
        // 1080 / 1.777 ≈ 607.5 and the frame is about 1080x607.
        if (frameWidth / frameHeight < sar) frameHeight = frameWidth / sar else frameWidth = frameHeight * sar

        // Scales the full decoded size by the ratio of window size to visible size, so any cropped
        // border lands outside the frame. Example: width 1920, visibleWidth 1904 and frameWidth 1080
        // give ceil(1920 * 1080 / 1904) = 1090.
        val displayWidth = Math.ceil(videoWidth * frameWidth / visibleWidth)
        val displayHeight = Math.ceil(videoHeight * frameHeight / visibleHeight)

        // set display size
        lp.width = displayWidth.toInt()
        lp.height = displayHeight.toInt()
        videoView!!.layoutParams = lp
        surfaceView?.layoutParams = lp

        // Tamaño de los layout de VLC en los que las TextureView sin inscritas.
        lp = videoSurfaceFrame!!.layoutParams
        // The frame gets the fitted size rounded down, while the inner video view is rounded up.
        // This way the picture never leaves a one-pixel gap inside the frame.
        lp.width = Math.floor(frameWidth).toInt()
        lp.height = Math.floor(frameHeight).toInt()
        videoSurfaceFrame!!.layoutParams = lp

        // Invalidate the views to force a layout pass
        videoView!!.invalidate()
        surfaceView?.invalidate()
    }

    private fun registerLayoutListener() {
        // The listener is created once and reused across start calls. onStop removes it and nulls
        // it, so each onStart adds a single fresh listener.
        if (layoutListener == null) {
            val runnable = Runnable { updateVideoLayout() }
            layoutListener =
                View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    Log.d(TAG, "On Layout Change")
                    // Only a real change in bounds schedules a relayout. Removing the pending
                    // runnable first means a burst of layout passes runs updateVideoLayout once.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mainHandler.removeCallbacks(runnable)
                        mainHandler.post(runnable)
                    }
                }
        }
        videoSurfaceFrame.addOnLayoutChangeListener(layoutListener)
    }

    /** Resume the playback. */
    private fun resumePlayback() {
        // A player that still has media, for example after onPause stopped it, is replayed.
        // Otherwise a new Media is built from the link.
        if (mediaPlayer.hasMedia()) {
            mediaPlayer.play()
        } else {
            this.startMedia()
        }
    }
}
