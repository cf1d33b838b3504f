/*
 * Shows one vehicle's GPS history on a Google Map and replays it as a step-by-step animation. The
 * user picks a from/to range, which defaults to the last day, and the start button sends an HTTP
 * search. Its JSON rows become `positions`, and each row becomes a map `Marker` stored at the same
 * index in `markers`, with its coordinates stored in `routeLatLngs`. Playback, seeking and the
 * info label all work through the shared `currentPosition` index, so those three lists must stay
 * aligned. The map must have arrived in onMapReady before a route is drawn, and a running playback
 * is paused in onPause and restarted in onResume.
 */
package vehicle.detail

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.MapDetailBinding
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.map.marker.VehicleMarkerView
import app.util.view.ViewContextUtils
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.MarkerConfig
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo
import com.renvatro.android.smartpanicsNG.domain.awcc.PositionResponse
import vehicles.VehicleMapFragment
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.util.CommonUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class VehicleDetailMapFragment : Fragment(), OnMapReadyCallback {

    companion object {

        private val logTag = VehicleDetailMapFragment::class.java.simpleName

        @JvmStatic
        fun newInstance(movil: MobileUnitInfo) = VehicleDetailMapFragment().apply {
            arguments = Bundle().apply {
                putSerializable("MOVIL", movil)
            }
        }
    }
        private lateinit var binding: MapDetailBinding
        private lateinit var mapFragment: SupportMapFragment
        /**
         * Assigned only in onMapReady; any earlier use throws
         * UninitializedPropertyAccessException, as for every lateinit property.
         */
        private lateinit var googleMap: GoogleMap

        private var vehicle: MobileUnitInfo? = null

        private lateinit var positionIndexText: TextView
        private lateinit var seekBarDistance: AppCompatSeekBar

        private lateinit var fromDateButton: TextView
        private lateinit var toDateButton: TextView
        private lateinit var closeButton: ImageView

        private lateinit var menuConfLayout: LinearLayout
        private lateinit var mapCard: CardView
        private lateinit var infoButtonCard: CardView


        private lateinit var playCard: CardView
        private lateinit var pauseCard: CardView
        private lateinit var allPositionsCard: CardView
        private lateinit var startButtonCard: CardView
        private lateinit var dateRangeText: TextView
        private lateinit var infoLayout: LinearLayout

        private lateinit var loadingLayout: RelativeLayout

        /**
         * Both values are passed unchanged into every marker icon built by createMarker and
         * createIcon.
         */
        private var gpsTimeout = 0
        private var alarmTime  = 0

        private var routeLoaded = false

    private val emptyStateEnabled = true

        /**
         * createMarkers fills routeLatLngs and markers in the order of positions, so index i in
         * all three lists refers to the same GPS fix.
         */
        private val routeLatLngs: MutableList<LatLng> = mutableListOf()
        private var positions: MutableList<MarkerConfig> = mutableListOf()
        private val markers: MutableList<Marker> = mutableListOf()
        /**
         * Restyles the non-selected markers after a seek; it is cancelled before each new seek or
         * redraw so that an older run cannot overwrite newer icons.
         */
        private var updatePositionJob: Job? = null

        private var animationJob: Job? = null

        /**
         * True while the playback coroutine is looping; onPause reads it to decide whether
         * onResume should restart playback.
         */
        private var animationRunning  = false

        private var resumeAnimationOnStart = false

        /**
         * Index into positions and markers; during playback the seek bar shows it plus one.
         */
        private var currentPosition = 0
        /**
         * Used by moveCamera; the camera idle listener keeps it equal to the user's zoom, and each
         * playback start resets it to 13.8.
         */
        private var zoomLevel = 13.8f
    private var fromDate: Date? = null
    private var selectingToDate = false

    private var toDate: Date? = null
    /**
     * displayDateFormat is used for the button labels and the position label; apiDateFormat
     * formats the filter values sent to the server.
     */
    private val displayDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
    private val apiDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)


    private fun bindViews() {
        // The child fragment with this id must be a SupportMapFragment or the cast throws; the map
        // arrives later through onMapReady.
        mapFragment = childFragmentManager
            .findFragmentById(R.id.vehicleDetailMap) as SupportMapFragment
        mapFragment.getMapAsync(this@VehicleDetailMapFragment)

        seekBarDistance    = binding.seekBarPosition
        positionIndexText  = binding.positionIndicatorText
        loadingLayout      = binding.loading
        fromDateButton     = binding.buttonDateFrom
        toDateButton       = binding.buttonDateTo
        closeButton        = binding.btnClose
        menuConfLayout     = binding.llMenuConf
        mapCard            = binding.cvMapa
        infoButtonCard     = binding.btnInfo

        startButtonCard    = binding.btnStart

        dateRangeText      = binding.tvFechas
        infoLayout         = binding.llInfo
        playCard           = binding.cvPlay
        pauseCard          = binding.cvPause
        allPositionsCard   = binding.cvAllPositions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate")
        arguments?.apply {
            // A missing or null MOVIL argument makes this non-null cast throw.
            vehicle    = getSerializable("MOVIL") as MobileUnitInfo
            gpsTimeout = getInt("TIEMPO_GPS", 0)
            alarmTime  = getInt("TIEMPO_ALARMA", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = MapDetailBinding.inflate(inflater, container, false)
        bindViews()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeButton.setOnClickListener { onCloseClick() }

        startButtonCard.setOnClickListener { onStartClick() }

        infoButtonCard.setOnClickListener { onInfoClick() }

        // Default range is the last 24 hours: at 10:00 the range runs from 10:00 the day before to
        // 10:00 now.
        toDate = Date()
        val calendarDate = Calendar.getInstance()
        calendarDate.add(Calendar.DAY_OF_MONTH, -1)
        fromDate = calendarDate.time

        fromDateButton.setOnClickListener { onFromDateClick() }
        toDateButton.setOnClickListener { onToDateClick() }
        playCard.setOnClickListener { onPlayClick() }
        pauseCard.setOnClickListener { onPauseClick() }
        allPositionsCard.setOnClickListener { onAllPositionsClick() }

        // Must run after both dates are set, because refreshDateLabels formats fromDate and
        // toDate.
        refreshDateLabels()
    }

    private fun onStartClick() {

        // The request is asynchronous: the panels switch at once, and markers appear only when the
        // response arrives.
        fetchPositions()
        // Copies both button labels into a two-line summary; trimIndent removes the shared leading
        // spaces.
        dateRangeText.text = """
                 ${fromDateButton.text}
                 ${toDateButton.text}
                 """.trimIndent()
        menuConfLayout.visibility = View.GONE
        mapCard.visibility = View.VISIBLE

    }

    private fun onInfoClick() {
        menuConfLayout.visibility     = View.GONE
        infoLayout.visibility         = View.VISIBLE
        startButtonCard.visibility    = View.GONE
    }

    private fun onCloseClick() {
        // isShown is true only when the view and all its ancestors are visible; the map panel is
        // checked first, then the info panel.
        if (mapCard.isShown) {

            mapCard.visibility = View.GONE
            menuConfLayout.visibility = View.VISIBLE

        } else if (infoLayout.isShown) {

            infoLayout.visibility = View.GONE
            menuConfLayout.visibility = View.VISIBLE
            startButtonCard.visibility = View.VISIBLE

        } else {

            // Closing with neither the map nor the info panel open hands control back to the
            // parent, which must be a VehicleMapFragment or this cast throws.
            val viewParentFragment = this.parentFragment as VehicleMapFragment
            viewParentFragment.view?.findViewById<View>(R.id.flMoviles)?.visibility = View.GONE
            viewParentFragment.view?.findViewById<View>(R.id.cvConfView)?.visibility = View.VISIBLE

        }
    }

    private fun onFromDateClick() = showDatePicker(false)

    private fun onToDateClick() = showDatePicker(true)

    private fun onPlayClick() {
        // Swaps the buttons before playback starts, so pause is available while the markers
        // advance.
        showPauseButton()
        playAnimationPositions()
    }



    private fun onPauseClick() = pauseAnimation()

    private fun onAllPositionsClick() {
        // resetAnimation cancels playback, fits the whole route and sets the index to 0;
        // pauseAnimation then clears the running flag and shows the play button again.
        resetAnimation()
        pauseAnimation()
    }

    override fun onPause() {
        super.onPause()
        // currentPosition is not touched here, so onResume continues playback from the same fix.
        if (animationRunning) {
            pauseAnimation()
            resumeAnimationOnStart = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (resumeAnimationOnStart) {
            resumeAnimationOnStart = false
            showPauseButton()
            playAnimationPositions()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap.uiSettings.isZoomControlsEnabled = false
        googleMap.setMaxZoomPreference(22.0f)
        googleMap.setMinZoomPreference(2.0f)
    }

    //region Animation Function

    private fun playAnimationPositions() {
        // Each step gives the previous marker its normal icon, highlights the current one, and
        // updates the label, the seek bar and the camera. It then waits 100 ms, advances the index
        // and waits 1 s, so one step takes about 1.1 s.
        if(context != null) {
            animationJob?.cancel()
            animationJob = lifecycleScope.launch (context = Dispatchers.Main) {
                zoomLevel = 13.8f
                animationRunning = true
                // With 10 positions and currentPosition 3, the sublist covers markers 3 to 9,
                // which is 7 steps; the loop advances currentPosition itself, so marker and
                // positions[currentPosition] stay aligned.
                for (marker in markers.subList(currentPosition, positions.size)) {
                    if (!isActive) {
                        animationRunning = false
                        return@launch
                    }
                    if (currentPosition > 0) {
                        val previousMarker = markers[currentPosition - 1]
                        val previousIcon = createIcon(positions[currentPosition - 1], 0, false)
                        activity?.runOnUiThread { previousMarker.setIcon(previousIcon) }
                    }
                    val icon = createIcon(positions[currentPosition], 0, true)
                    activity?.runOnUiThread {
                        updatePositionInfo()
                        seekBarDistance.progress = currentPosition + 1
                        marker.setIcon(icon)
                        moveCamera(marker.position)
                    }
                    delay(100)
                    // At the last index the index stays put and pauseAnimation cancels this job,
                    // so the following delay(1000) ends the coroutine.
                    if (isActive && currentPosition != positions.lastIndex) {
                        currentPosition++
                    } else {
                        activity?.runOnUiThread { pauseAnimation() }
                    }
                    delay(1000)
                }
            }
        }

    }

    private fun showPauseButton() {
        ViewContextUtils.hide(playCard)
        ViewContextUtils.show(pauseCard)
    }


    /**
     * Posts the icon change to the UI thread, because marker changes must run on the main thread.
     */
    private fun showMarkerIcon(marker: Marker, icon: BitmapDescriptor) {
        activity?.runOnUiThread { marker.setIcon(icon) }
    }

    //endregion

    //region Marker Functions

        private fun resetAnimation() {
            animationJob?.cancel()
            // With no route loaded, only the cancel takes effect, because fitRouteBounds needs at
            // least one point.
            if (routeLatLngs.isNotEmpty()) {
                fitRouteBounds(routeLatLngs)
                currentPosition = 0
                seekBarDistance.progress = 0
                positionIndexText.text = getString(R.string.go_through_positions_android)
            }
        }

    /**
     * Leaves currentPosition unchanged, so the next play continues from the paused fix.
     */
    private fun pauseAnimation() {
        animationJob?.cancel()
        animationRunning = false
        ViewContextUtils.show(playCard)
        ViewContextUtils.hide(pauseCard)
    }

    private fun refreshDateLabels() {

        // Builds labels such as "<from label>:<two tabs>dd/MM/yyyy HH:mm" from the localized
        // string resource.
        val from = String.format(
            "%s:\t\t%s",
            resources.getString(R.string.from),
            displayDateFormat.format(fromDate)
        )
        val to = String.format(
            "%s:\t\t%s",
            resources.getString(R.string.to),
            displayDateFormat.format(toDate)
        )
        fromDateButton.text = from
        toDateButton.text = to

    }

    @SuppressLint("SetTextI18n")
    internal fun showPosition(index: Int) {
        Log.d(logTag, "updatePosition")
        updatePositionJob?.cancel()

        currentPosition = index

        val selectedMarker = markers[currentPosition]
        val selectedPosition = positions[currentPosition]

        val direccion = selectedPosition.direccion
        if(direccion != null && direccion.contains(",")) {
            direccion.substring(0, direccion.indexOf(","))
        }


        updatePositionInfo()

        if(context != null) {
            selectedMarker.setIcon(createIcon(selectedPosition, 0, true))
            // Sets a floor of 12.8 on the zoom, so seeking after zooming far out still shows the
            // selected marker up close.
            if(zoomLevel < 12.8F) zoomLevel = 12.8F
            moveCamera(selectedMarker.position)

            // After 200 ms every other marker gets its normal icon; the cancel at the top of this
            // method means rapid seeking only completes the newest sweep.
            updatePositionJob = lifecycleScope.launch(Dispatchers.Main) {
                delay(200)
                markers.forEachIndexed { i, marker ->
                    val position = positions[i]
                    if (i != currentPosition) {
                        showMarkerIcon(marker, createIcon(position, 0, false))
                    }
                }
            }
        }
    }

    private fun updatePositionInfo() {
        // The time is parsed from rawFechaHoraGPS with the yyyy-MM-dd'T'HH:mm:ss pattern and
        // written back out with displayDateFormat.
        val position = positions[currentPosition]
        val fechaHoraGPS = position.fechaHoraGPS
        var fechaHoraFormat = ""

        if(fechaHoraGPS != null && fechaHoraGPS.isNotEmpty()) {
            val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
            try {
                fechaHoraFormat =
                    displayDateFormat.format(inputDateFormat.parse(position.rawFechaHoraGPS))

            } catch (e: Exception) {
                // an unparsable date leaves the label without a time
            }

        }

        // The index is shown one-based, for example "3 / 40 - 52km/h - " followed by the formatted
        // time, or followed by nothing when parsing failed.
        positionIndexText.text = "${currentPosition + 1} / ${positions.size} - ${positions[currentPosition].velocidad}km/h - $fechaHoraFormat"

    }

    //endregion



    //region Map Functions
    private fun fetchPositions() {
        ViewContextUtils.show(loadingLayout)

        // The URL is host:port plus the search path; the query asks for page 1 with up to 100
        // rows, filtered by from date, to date and account id, and sorted by gps_tRawfechahora in
        // descending order.
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val host = RenvaTroApplication.getServerConfig().host
        val cuentaId = vehicle!!.cuentaId
        var url = "$host:$port"
        url += "/Rest/Search/TGPosicionesGPS"
        url += "?page=1&start=0&limit=100&filter=" + Uri.encode(
            "[{\"property\":\"fechaDesde\",\"value\":\"${apiDateFormat.format(fromDate)}\"},{\"property\":\"fechaHasta\",\"value\":\"${apiDateFormat.format(toDate)}\"},{\"property\":\"gps_idCuenta\",\"value\":\"${cuentaId.toString()}\"}]"
        )+ "&sort=" + Uri.encode("[{\"property\":\"gps_tRawfechahora\",\"direction\":\"DESC\"}]")

        url += CommonUtils.buildCacheBuster(false)
        val sessionToken = RenvaTroApplication.getSessionInfo().sessionToken

        HttpGetRequest(url, sessionToken, object : ResultCallback {
            override fun onResult(success: Boolean, response: String) {
                // The response can arrive after the fragment is detached; returning here avoids
                // touching views that are gone.
                if (activity == null) return

                ViewContextUtils.hide(loadingLayout)

                if (success) {
                    seekBarDistance.visibility = View.VISIBLE
                    try {
                        val jsonMapper = Gson()
                        val res = jsonMapper.fromJson(response, PositionResponse::class.java)
                        // When rows is null the method still returns below without showing the
                        // empty state; an empty list draws no markers and resetAnimation then does
                        // nothing beyond cancelling.
                        if (res.rows != null) {
                            positions = res.rows as MutableList<MarkerConfig>
                            // rows arrive newest first
                            positions.reverse()
                            // max equals the count and playback sets the progress to index plus
                            // one, so with 40 fixes the last one, index 39, reaches 40.
                            seekBarDistance.max = positions.size
                            seekBarDistance.progress = 0
                            currentPosition = 0
                            // The listener is attached only once data exists, so the bar cannot
                            // seek into empty lists.
                            seekBarDistance.setOnSeekBarChangeListener(SeekBarListener(this@VehicleDetailMapFragment))
                            redrawRoute()
                        }
                        return
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                // Reached only when the request failed or parsing threw an exception.
                setEmptyState(emptyStateEnabled)
            }
        }).execute()
    }

    /**
     * Clears the lists and the map before rebuilding them, so markers and routeLatLngs match only
     * the new positions; resetAnimation then fits the camera to the new route.
     */
    private fun redrawRoute() {
        updatePositionJob?.cancel()
        markers.clear()
        routeLatLngs.clear()

        googleMap.clear()
        createMarkers()
        resetAnimation()

        routeLoaded = true

        // Each redraw replaces the idle listener, which stores the user's zoom for later camera
        // moves.
        googleMap.setOnCameraIdleListener { zoomLevel = googleMap.cameraPosition.zoom }
    }

    private fun createMarkers() {
        for (i in positions.indices) {
            // 1 = first position, 2 = last position, 0 = any other
            val markerType = when {
                // With a single position, index 0 matches first, so that marker is type 1 and
                // there is no type 2 marker.
                i == 0                      -> 1
                i == positions.size - 1     -> 2
                else                        -> 0
            }
            val marker = createMarker(positions[i], markerType)
            routeLatLngs.add(marker.position)
            markers.add(marker)

        }
    }

    private fun setEmptyState(enabled: Boolean) {
        if(enabled) {
            googleMap.clear()
            // Zooms out to level 5 around the current camera target over 2.5 s.
            val update = CameraUpdateFactory.newLatLngZoom(googleMap.cameraPosition.target, 5F)
            googleMap.animateCamera(update, 2500, null)
            positionIndexText.text = getString(R.string.no_info_to_show)
            seekBarDistance.visibility = View.GONE
        } else {
            positionIndexText.text = ""
        }
    }

    /**
     * The icon and anchor are set only when a context is available, otherwise the default marker
     * is drawn; the anchor 0.5, 0.9 puts the point at the horizontal center, near the bottom. The
     * !! throws if addMarker returns null.
     */
    private fun createMarker(markerConfig: MarkerConfig, type: Int) : Marker =
        googleMap.addMarker(MarkerOptions()
            .position(LatLng(markerConfig.latitud.toDouble(), markerConfig.longitud.toDouble()))
            .flat(true)
            .apply { context?.apply {
                val markerIcon = VehicleMarkerView.createMarkerIcon(
                    markerConfig,
                    this,
                    true,
                    gpsTimeout,
                    alarmTime,
                    false,
                    type,
                    vehicle!!.nombre,
                    markerConfig.rumbo
                )
                icon(BitmapDescriptorFactory.fromBitmap(markerIcon))
                anchor(0.5f, 0.9f)
            } }
        )!!

    /**
     * requireContext throws when the fragment is detached; startPosition true gives the
     * highlighted variant of the icon used for the selected fix.
     */
    private fun createIcon(marker: MarkerConfig, type: Int, startPosition: Boolean) : BitmapDescriptor {
        val icon = VehicleMarkerView.createMarkerIcon(
            marker,
            requireContext(),
            true,
            gpsTimeout,
            alarmTime,
            false,
            type,
            vehicle!!.nombre,
            marker.rumbo,
            startPosition
        )
        return BitmapDescriptorFactory.fromBitmap(icon)
    }

    private fun moveCamera(position: LatLng) {
        // Keeps the current zoomLevel, so each camera move recenters the map without changing the
        // zoom.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoomLevel)
        googleMap.moveCamera(cameraUpdate)
    }

    private fun fitRouteBounds(points: List<LatLng>) {
        // LatLngBounds.Builder.build throws on an empty point list; resetAnimation only calls this
        // when routeLatLngs is not empty. The camera then animates over 300 ms with 200 px of
        // padding.
        val builder = LatLngBounds.Builder()
        for (point in points) builder.include(point)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200)
        googleMap.animateCamera(cameraUpdate, 300, null)
    }


    //endregion



    //region DatePicker

    protected fun showDatePicker(toDate: Boolean) {
            // Stored in a field because the single shared listener must know which of the two
            // dates to update.
            selectingToDate = toDate
            val builder = SlideDateTimePicker.Builder(childFragmentManager)
                .setListener(datePickerListener)
                .setInitialDate(if (selectingToDate) this.toDate else fromDate)
            // The to date is limited to between fromDate and now; the from date is limited to at
            // most toDate.
            if (selectingToDate) builder.setMinDate(fromDate)
            builder.setMaxDate(
                if (selectingToDate) Date() else {
                    val date = Calendar.getInstance()
                    date.add(Calendar.HOUR, -1)
                    this.toDate
                }
            )
            builder.build().show()
    }

    private val datePickerListener = object: SlideDateTimeListener() {
        override fun onDateTimeCancel() {}
        override fun onDateTimeSet(date: Date) {
            // Sets the date chosen by the last showDatePicker call, then refreshes both labels;
            // cancelling the picker changes nothing.
            if(!isSelectingToDate()) this@VehicleDetailMapFragment.fromDate = date
            else  this@VehicleDetailMapFragment.toDate = date

            refreshDateLabels()
        }
    }

    protected fun isSelectingToDate() = selectingToDate

    //endregion

}
