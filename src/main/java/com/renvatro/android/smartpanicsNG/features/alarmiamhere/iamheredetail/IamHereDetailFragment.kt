/*
 * Shows the detail of one event: its message, date, title, a map position and buttons for its
 * audio, video and photo attachments. onViewCreated reads the arguments and builds a
 * RecommendationListRequest and a MediaPresenter. It binds the views before attaching itself as
 * the MediaView and only then calls fetchMedia. After that the presenter drives the loading, error
 * and content panels and the media button states through the override callbacks. The map stays
 * hidden until onMapReady asks the presenter for the location and moveMarker draws the marker, the
 * accuracy circle and the camera. The marker first shows a name icon, which picassoTarget swaps
 * for a circular photo once it has downloaded.
 */
package com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import app.location.BitmapUtils
import app.location.ImageUrlResolver
import app.map.marker.MarkerIconFactory
import app.util.view.ViewContextUtils

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.AudioActivity
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.ImageViewActivity
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.MultimediaListActivity
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.VideoPlayerActivity
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import com.squareup.picasso.OkHttp3Downloader

import app.media.MediaPresenter
import app.media.MediaView

import kd.ItemModel

import remote.recommend.RecommendationListRequest

import io.reactivex.schedulers.Schedulers

import auth2.HttpClients

import app.util.CircleTransformation

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Implements MediaView so the presenter can call back into it, and OnMapReadyCallback so
 * getMapAsync in bindViews delivers the map to onMapReady.
 */
class IamHereDetailFragment : androidx.fragment.app.Fragment(), MediaView,
    OnMapReadyCallback {

    private lateinit var presenter: MediaPresenter
    /**
     * Kept only so onDestroy can dispose the request.
     */
    private var mediaRequest: RecommendationListRequest? = null

    private lateinit var layProgress: RelativeLayout
    private lateinit var layRetry: RelativeLayout
    private lateinit var btnRetry: AppCompatButton
    private lateinit var layMain: RelativeLayout
    private lateinit var btnAudio: ImageButton
    private lateinit var btnVideo: ImageButton
    private lateinit var btnImg: ImageButton
    private lateinit var llMulti: LinearLayout
    private lateinit var tvUbicacion: TextView
    private lateinit var txtMsg: WebView
    private lateinit var btnCerrar: ImageView

    private lateinit var mapFragment: com.google.android.gms.maps.SupportMapFragment
    private lateinit var mGoogleMap: GoogleMap
    /**
     * Set at the end of onViewCreated from the event's account and user ids, and read by
     * placeMarker to start the photo download.
     */
    private var imageUrl: String? = null
    private var marker: Marker? = null
    /**
     * Null until picassoTarget has built the photo icon; once set, placeMarker uses it directly
     * and skips both the name icon and a new download.
     */
    private var iconBitmap: android.graphics.Bitmap? = null
    /**
     * Created lazily by loadIconImage and shut down and cleared in onDestroy.
     */
    private var picasso: Picasso? = null

    private lateinit var message: String
    private lateinit var date: String
    private lateinit var title: String
    /**
     * True when EXTRA_MESSAGE is non-empty; bindViews reads it to decide whether the WebView is
     * shown.
     */
    private var mostrarMensaje: Boolean = false
    private lateinit var labelDate: TextView
    private lateinit var labelTitle: TextView

    private lateinit var cvIcon: androidx.cardview.widget.CardView
    private lateinit var ivIcon: ImageView

    private val TAG = IamHereDetailFragment::class.java.simpleName
    /**
     * Overwritten by moveCamera with either 15.0 or 14.6 depending on the accuracy.
     */
    private var previousZoomLevel: Float = 14.6f
    private var smartPanicName = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_eventos_estoy_aqui_detalle, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Log.d(TAG, "onCreate")

        // The event must carry an id: the !! below throws a NullPointerException when EXTRA_EVENTO
        // or its id is missing.
        val evento = arguments?.getParcelable<ItemModel>("EXTRA_EVENTO")
        if (activity is HomeActivity) {
            HomeActivity.registerNotificationListener()
        }

        // Get necessary data
        message = arguments?.getString("EXTRA_MESSAGE").orEmpty()
        date = arguments?.getString("EXTRA_DATE").orEmpty()
        title = arguments?.getString("EXTRA_TITLE").orEmpty()
        // Computed before bindViews runs, because bindViews reads it.
        mostrarMensaje = message.isNotEmpty()

        // Create a repository for the event
        val repository = RecommendationListRequest(
            Schedulers.io(), AndroidSchedulers.mainThread(),
            evento?.id!!
        )
        // The repository subscribes on the io scheduler and delivers results on the main thread.
        mediaRequest = repository

        // Create a presenter to provide data from the repository
        presenter = MediaPresenter(repository, evento)

        // Bind views before attaching the presenter
        bindViews(view)

        // Attach the presenter to this view for events callback
        presenter.setView(this)

        // Request the presenter to start initializing views states and loading data
        presenter.fetchMedia()


        smartPanicName = RenvaTroApplication.getmAppLoginResponse().smartPanic.name

        // evento is known to be non-null here because the !! above would have thrown already.
        imageUrl = ImageUrlResolver.buildImageUrl(evento.accountId, evento.userId)
    }

    private fun bindViews(view: View) {
        // Loading
        layProgress = view.findViewById(R.id.view_loading)

        // Error
        layRetry = view.findViewById(R.id.view_retry)
        btnRetry = view.findViewById(R.id.btn_retry)

        // Con o sin información
        layMain = view.findViewById(R.id.lay_main)
        btnAudio = view.findViewById(R.id.btn_audio)
        btnVideo = view.findViewById(R.id.btn_video)
        btnImg = view.findViewById(R.id.btn_img)

        // The map is a child fragment, so it is looked up in childFragmentManager; getMapAsync
        // calls onMapReady later, once the map is ready.
        mapFragment =
            childFragmentManager.findFragmentById(R.id.mapImHereDetail) as com.google.android.gms.maps.SupportMapFragment
        mapFragment.getMapAsync(this)

        txtMsg = view.findViewById(R.id.act_event_estaqui_web_msg)
        labelDate = view.findViewById(R.id.labelDate)
        labelTitle = view.findViewById(R.id.labelTitle)

        tvUbicacion = view.findViewById(R.id.tvUbicacion)
        btnCerrar = view.findViewById(R.id.btnCerrar)
        cvIcon = view.findViewById(R.id.cvIcon)
        ivIcon = view.findViewById(R.id.ivIcon)
        llMulti = view.findViewById(R.id.lay_multi)

        // The transparent background lets the layout behind the WebView show through the HTML,
        // which sets only white text.
        txtMsg.setBackgroundColor(Color.TRANSPARENT)
        txtMsg.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // When the message is empty the WebView keeps the visibility set in the layout and no HTML
        // is loaded.
        if (mostrarMensaje) {
            txtMsg.visibility = View.VISIBLE
            loadMessage()
        }
        labelDate.text = date
        labelTitle.text = title

        setupClickListeners()

        // Only the notification variant recolours the icon card to a fixed colour and swaps in the
        // estoy-aqui icon.
        if (arguments?.getBoolean("IS_NOTIF_ESTOY_AQUI", false) == true) {
            cvIcon.setCardBackgroundColor(Color.parseColor("#FA934A"))
            ivIcon.setImageResource(R.drawable.ic_estoy_aqui_center)
        }
    }

    private fun setupClickListeners() {
        // actions
        btnRetry.setOnClickListener { onRetryClick(it) }
        btnAudio.setOnClickListener { onAudioClick(it) }
        btnVideo.setOnClickListener { onVideoClick(it) }
        btnImg.setOnClickListener { onImageClick(it) }
        btnCerrar.setOnClickListener { onCloseClick(it) }
        HomeActivity.registerNotificationListener()
    }

    /**
     * The map is kept invisible until the presenter answers showLocation with a location through
     * moveMarker.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap.uiSettings.isMapToolbarEnabled = false
        mapFragment.view?.let { ViewContextUtils.makeInvisible(it) }
        presenter.showLocation()
    }

    /**
     * A non-null location draws the marker, circle and camera and then shows the map; a null one
     * keeps the map hidden and removes tvUbicacion from the layout.
     */
    override fun moveMarker(location: LatLng?, accuracy: Long) {
        location?.let {
            placeMarker(it)
            drawCircle(it, accuracy)
            moveCamera(it, accuracy)
            mapFragment.view?.let { view -> ViewContextUtils.show(view) }
        } ?: run {
            mapFragment.view?.let { view -> ViewContextUtils.makeInvisible(view) }
            tvUbicacion.visibility = View.GONE
        }
    }

    /**
     * Does nothing if the fragment is detached. clear() wipes the previous marker and circle, so
     * moveMarker must call drawCircle after this.
     */
    private fun placeMarker(location: LatLng) {
        context?.let {
            mGoogleMap.clear();
            // With a photo icon already built, the marker uses it and the return exits
            // placeMarker, so no second download starts.
            iconBitmap?.let { iconBitmap ->
                val markerOptions = MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap))
                    .anchor(0.5f, 1.0f)
                marker = mGoogleMap.addMarker(markerOptions)
                return
            }
            // The fallback icon shows only the account's first name, for example "Ana" for "Ana
            // Maria Lopez".
            val name = MediaPresenter.settings.accountName.firstName()
            val nameBitmap = MarkerIconFactory.createIcon(it, null, name)
            val markerOptions = MarkerOptions()
                .position(location)
                .icon(BitmapDescriptorFactory.fromBitmap(nameBitmap))
                .anchor(0.5f, 1.0f)
            marker = mGoogleMap.addMarker(markerOptions)
            // The download result reaches picassoTarget, which replaces this name icon on the
            // marker.
            imageUrl?.let { url ->
                loadIconImage(url)
            }
        }
    }

    /**
     * Returns everything before the first space, or the whole string if there is none. For example,
     * "Ana Maria Lopez" gives "Ana".
     */
    private fun String.firstName(): String {
        return with(this.indexOf(' ')) {
            if (this != -1) substring(0, this) else this@firstName
        }
    }

    /**
     * One Picasso instance per fragment using the app HTTP client, with no memory cache, so each call
     * downloads the image again. The result goes to picassoTarget, which is held in a field so
     * Picasso's weak reference to the target is not collected.
     */
    private fun loadIconImage(url: String) {
        val p = picasso ?: Picasso.Builder(requireContext())
            .downloader(OkHttp3Downloader(HttpClients.create()))
            .build()
            .also { picasso = it }
        p.load(url)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransformation())
            .into(picassoTarget)

    }

    override fun onDestroy() {
        // A media list that arrives after the detail closed is dropped.
        mediaRequest?.dispose()
        // Shutting down releases this fragment's own Picasso instance; the null lets a later
        // loadIconImage build a new one.
        picasso?.shutdown()
        picasso = null
        super.onDestroy()
    }

    /**
     * The radius is in metres, so an accuracy of 30 draws a 30 m circle. Fill and stroke share the
     * same colour with alpha 50 of 255, and the stroke width is a new Paint's default.
     */
    private fun drawCircle(location: LatLng, accuracy: Long) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.argb(50, 255, 50, 50)

        val circleOptions = CircleOptions()
            .center(location)
            .radius(accuracy.toDouble())
            .strokeColor(paint.color)
            .strokeWidth(paint.strokeWidth)
            .fillColor(paint.color)

        mGoogleMap.addCircle(circleOptions)
    }

    private fun moveCamera(location: LatLng, accuracy: Long) {
        // An accuracy of 50 or less zooms to 15.0; for example, 50 gives 15.0 and 51 gives 14.6.
        previousZoomLevel = if (accuracy < 51) 15.0f else 14.6f
        // The camera centre is moved 0.0007 degrees north of the point, so the point and its
        // bottom-anchored marker sit below the screen centre.
        val centeredLocation = LatLng(
            location.latitude + 0.0007,
            location.longitude
        )
        val centerCamera = CameraUpdateFactory.newLatLngZoom(
            centeredLocation,
            previousZoomLevel
        )
        mGoogleMap.moveCamera(centerCamera)
    }

    override fun showAddress(text: String) {

    }

    override fun setContentVisible(visible: Boolean) {
        layMain.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoading(visible: Boolean) {
        layProgress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showError(visible: Boolean) {
        layRetry.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Despite the name, this changes only the enabled state and the tint; the button stays
     * visible. The video and photo setters work the same way.
     */
    override fun setAudioVisible(enabled: Boolean) {
        btnAudio.isEnabled = enabled
        tintButton(btnAudio, enabled)
    }


    override fun setVideoVisible(enabled: Boolean) {
        btnVideo.isEnabled = enabled
        tintButton(btnVideo, enabled)
    }

    override fun setPhotoVisible(enabled: Boolean) {
        btnImg.isEnabled = enabled
        tintButton(btnImg, enabled)
    }

    /**
     * Reveals the row holding the three media buttons.
     */
    override fun applyChanges() {
        llMulti.visibility = View.VISIBLE
    }

    /**
     * MULTIPLY with white leaves the icon's colours unchanged, while grayDisable darkens it. A
     * button with no drawable gets no tint.
     */
    private fun tintButton(button: ImageButton, enabled: Boolean) {
        val color = ContextCompat.getColor(
            requireContext(),
            if (enabled) R.color.white else R.color.grayDisable
        )
        button.drawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Hides the retry panel before asking the presenter to load again.
     */
    private fun onRetryClick(view: View) {
        showError(false)
        presenter.refresh()
    }

    /**
     * Exactly one path opens the player directly with that single string. Any other count,
     * including zero, opens the list screen with the whole collection and a type label. The video
     * and image handlers follow the same pattern.
     */
    private fun onAudioClick(view: View) {
        val intent: Intent
        if (presenter.audioPaths.size == 1) {
            intent = Intent(requireContext(), AudioActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.audioPaths[0])
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.audioPaths)
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_audio))
        }
        startActivity(intent)
    }

    private fun onVideoClick(view: View) {
        val intent: Intent
        if (presenter.videoPaths.size == 1) {
            intent = Intent(requireContext(), VideoPlayerActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.videoPaths[0])
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.videoPaths)
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_video))
        }
        startActivity(intent)
    }


    private fun onImageClick(view: View) {
        val intent: Intent
        if (presenter.photoPaths.size == 1) {
            intent = Intent(requireContext(), ImageViewActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.photoPaths[0])
        } else {
            intent = Intent(requireContext(), MultimediaListActivity::class.java)
            intent.putExtra("EXTRA_MULTI_URL", presenter.photoPaths)
            intent.putExtra("EXTRA_MULTI_TYPE", getString(R.string.multi_img))
        }
        startActivity(intent)
    }


    /**
     * Pops the back stack of the parent fragment manager.
     */
    private fun onCloseClick(view: View) {
        parentFragmentManager.popBackStack()
    }

    /**
     * The message is placed into the body unescaped, so any HTML in it is rendered; the style
     * strips margins and colours the text white.
     */
    private fun loadMessage() {
        val data = String.format(
            "<html><head>" +
                    "<style>body {padding: 0; margin: 0; color: white;}</style>" +
                    "</head>" +
                    "<body>%s</body></html>", message
        )

        txtMsg.loadDataWithBaseURL(
            null,
            data,
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. A failed download
     * leaves the name icon on the marker.
     */
    private val picassoTarget = object : Target {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: android.graphics.Bitmap, from: Picasso.LoadedFrom) {
            // Returns without changes if the fragment is detached when the download finishes.
            val densityDpi: Int = context?.resources?.displayMetrics?.densityDpi ?: return
            // Scales 105 px at 480 dpi to the screen density: at 320 dpi this gives 105 * 320 /
            // 480 = 70 px square.
            val newSize = 105 * densityDpi / 480
            val resized = BitmapUtils.scaleBitmap(bitmap, newSize, newSize)
            context?.let {
                iconBitmap = MarkerIconFactory.createIcon(it, resized, null);
                // Only a visible marker gets the new icon; any exception from setIcon is
                // swallowed, and the icon is still kept in iconBitmap for the next placeMarker.
                if (marker?.isVisible == true) {
                    try {
                        marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap!!))
                    } catch (e: Exception) {
                        // se ignora el error al actualizar el icono del marcador
                    }
                }
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    companion object
}
