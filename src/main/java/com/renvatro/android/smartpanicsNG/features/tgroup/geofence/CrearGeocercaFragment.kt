/*
 * Lets the user define a circular or polygonal geofence on a map and saves it through one of four
 * backend paths. onViewCreated binds the views and asks for the map, and onMapReady then calls
 * readArguments, which sets the mode, geometry, radius, id and starting centre. Map taps, address
 * search, the last server position and the device tracker all store a coordinate in center and
 * then call onLocationSelected. The seek bar edits radius, and the step panels are shown and
 * hidden by the next and back buttons. onSaveClick checks the input, may ask for confirmation
 * after a coverage check, and then calls saveGeofence, which picks the transport from imei and
 * editMode.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup.geofence

import app.geofence.AddressSelectListener
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import callbacks.ResponseCallback
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.LocationFix
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.SearchAddressActivity
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Address2
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.alarm.dialog.CustomMessageDialog
import com.squareup.picasso.OkHttp3Downloader
import app.http.HttpGetRequest
import app.http.HttpPostStringRequest
import app.http.HttpPutStringRequest
import app.http.ResultCallback
import app.location.BitmapUtils
import app.location.ImageUrlResolver
import app.location2.GeoUtils
import app.location2.LocationCallback
import app.location2.LocationTracker
import app.map.marker.MarkerIconFactory
import geofence.Geofence
import geofence.GeofenceRecord
import geofence.JsonRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers
import app.requests.TimedIdRequest
import app.requests.TimedObjectRequest
import auth2.HttpClients
import app.util.CircleTransformation
import app.util.CommonUtils
import app.tasks.JsonRequestTask
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.view.ViewContextUtils

/**
 * Fragment de creación de geofence dentro de la rama `tgroup`.
 *
 *  - Recibe los argumentos para modo "crear" o "editar" mediante el bundle.
 *  - Inicializa el mapa para permitir la selección de ubicación.
 *  - Dibuja círculos para representar la geocerca y permite ajustar su radio.
 *  - Envía los datos al backend para crear o editar geofences,
 *    y muestra una advertencia cuando la geocerca queda fuera del área de cobertura.
 */

class CrearGeocercaFragment : Fragment(), LocationCallback, AddressSelectListener, OnMapReadyCallback {
    /**
     * Overlay shown while a save request is running and hidden again in every result callback.
     */
    private lateinit var loading: RelativeLayout
    lateinit var inputName: AppCompatEditText
    private lateinit var mBtnSearchAddress: ImageButton

    private lateinit var rbInclucion: AppCompatRadioButton
    private lateinit var rbExclucion: AppCompatRadioButton
    private lateinit var rbMixed: AppCompatRadioButton


    private lateinit var btnSiguiente: CardView
    private lateinit var btnVolver: CardView
    lateinit var btnAgregar: CardView
    private lateinit var btnInfo: CardView
    private lateinit var btnCerrar: ImageView

    private lateinit var llStep1: LinearLayout
    private lateinit var llStep2: LinearLayout
    private lateinit var llStep3: LinearLayout
    private lateinit var llInfo: LinearLayout

    private lateinit var radioview: RelativeLayout
    lateinit var labelDistance: TextView
    lateinit var seekBarDistance: AppCompatSeekBar
    private lateinit var flContainer: FrameLayout
    lateinit var satelliteButton: ImageView
    /**
     * Zoom that moveCameraTo uses. The camera idle listener replaces it with the user's current
     * zoom, so re-centring keeps the zoom the user picked.
     */
    private var previousZoomLevel = 14.6f


    private var mapFragment: SupportMapFragment? = null
    private var mGoogleMap: GoogleMap? = null

    // Estado compartido entre pasos del wizard
    private var geofenceId: String = "-1"
    /**
     * Chosen geofence centre. It stays null until a map tap, an address pick, a server position, a
     * tracker fix or edit-mode arguments set it, and the circle save paths dereference it with !!.
     */
    var center: LatLng? = null
    private var panicName: String = ""
    private var defaultZoom = 16.0

    // Utilidades de dibujo
    private var circleOverlay: Circle? = null

    private var geofenceSaved = false
    /**
     * Read from IS_PET only when no IMEI argument is given. When true, a successful create is
     * followed by updateGeofenceFromJson, which links the new geofence to accountId.
     */
    private var isPet = false
    /**
     * Account passed as cuentaId in the linking request of updateGeofenceFromJson. It stays -1
     * when CUENTA_ID is missing.
     */
    private var accountId = -1
    /**
     * A non-empty value sends saves through the REST Geofence endpoints. An empty value sends them
     * through the GeofenceRecord request tasks instead.
     */
    private var imei = ""
    /**
     * Geofence type from the arguments, used only by updateGeoTypeRadios to check the starting
     * radio. Saves read the radios, not this field.
     */
    private var geoType = "X"
    private var geometryType: String? = null
    /**
     * JSON array of {"lat","lng"} points from the PATH argument. When it is non-null, saves skip
     * the circle fields and the coverage check, and edits go through putPolygonGeofence.
     */
    private var polygonPath: String? = null

    /**
     * Together with radiusStep, this maps seek bar progress to metres. With 200 and 1, progress 0
     * is 200 m and progress 150 is 350 m.
     */
    private var minRadius = 200
    private var radiusStep = 1
    /**
     * Holds the layout's original seek bar max. bindViews caps the live max at 400 when the layout
     * allows at least that, so the radius then runs from 200 to 600 m.
     */
    private var seekBarMax = 0

    /**
     * Circle radius in metres, used by drawCircle, the coverage check and both circle save
     * formats.
     */
    var radius: Long = 200
    private var marker: Marker? = null
    /**
     * Cached marker icon built from the downloaded profile image. Once set, placeMarker reuses it
     * instead of drawing a placeholder and downloading again.
     */
    private var markerBitmap: Bitmap? = null
    private var imageUrl: String? = null
    private var picasso: Picasso? = null

    /**
     * Set when the arguments contain NOMBRE. It selects the PUT or TimedIdRequest edit paths over
     * the create paths and skips fetchLastPosition.
     */
    private var editMode = false
    /**
     * Result of the last computeCoverage call. A value of "I" makes onSaveClick show the
     * out-of-coverage confirmation before saving.
     */
    private var coverageType: String = "I"

    /**
     * Picasso target for the profile image, kept in a field because Picasso holds targets only
     * weakly and would otherwise let it be collected before the load completes.
     */
    private val picassoTarget =
        object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) = Unit

            override fun onBitmapLoaded(
                bitmap: Bitmap,
                from: Picasso.LoadedFrom,
            ) {
                val ctx = context ?: return
                // Scales the icon with screen density. At 480 dpi, 105 * 480 / 480 gives 105 px,
                // and at 320 dpi integer division gives 70 px.
                val diameter = 105 * ctx.resources.displayMetrics.densityDpi / 480
                val scaled = BitmapUtils.scaleBitmap(bitmap, diameter, diameter)
                markerBitmap = MarkerIconFactory.createIcon(ctx, scaled, null)
                // If a marker is already on the map, its placeholder icon is swapped for the
                // loaded image. Any exception from setIcon, such as on a removed marker, is
                // ignored.
                if (marker != null && marker!!.isVisible) {
                    try {
                        marker!!.setIcon(BitmapDescriptorFactory.fromBitmap(markerBitmap!!))
                    } catch (_: Exception) {
                    }
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) = Unit
        }

    companion object {
        /** Etiqueta de registro para diagnósticos específicos de la vista. */
        private val logTag = "@_" + CrearGeocercaFragment::class.java.simpleName
    }

    /**
     * Replaces step 3 with the info panel and hides the add and close buttons. goToPreviousStep's
     * llInfo branch restores them.
     */
    private fun showInfoPanel(view: View) {
        // When a STEP argument is present, readArguments hid the back button, so it is shown here
        // to give the info panel a way back.
        if (requireArguments().containsKey("STEP")) {
            btnVolver.visibility = View.VISIBLE
        }
        llStep3.visibility = View.GONE
        llInfo.visibility = View.VISIBLE
        btnAgregar.visibility = View.GONE
        btnCerrar.visibility = View.GONE
    }

    /**
     * Moves forward one panel. On step 2 it swaps the next button for the add button, and on step
     * 3 or later it does nothing.
     */
    private fun goToNextStep(v: View) {
        when {
            llStep1.isShown -> {
                llStep1.visibility = View.GONE
                llStep2.visibility = View.VISIBLE
                btnVolver.visibility = View.VISIBLE
            }
            llStep2.isShown -> {
                llStep2.visibility = View.GONE
                llStep3.visibility = View.VISIBLE
                btnSiguiente.visibility = View.GONE
                btnAgregar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Branches are tested in order against whichever panel isShown. The flContainer branch covers
     * the embedded address search, which replaced step 2 in openAddressSearch.
     */
    private fun goToPreviousStep(v: View) {
        when {
            llStep2.isShown -> {
                llStep2.visibility = View.GONE
                llStep1.visibility = View.VISIBLE
                btnVolver.visibility = View.GONE
            }
            // Leaving the address search without a selection returns to step 2 and shows the next
            // button again, as onAddressSelected does.
            flContainer.isShown -> {
                flContainer.visibility = View.GONE
                llStep2.visibility = View.VISIBLE
                btnSiguiente.visibility = View.VISIBLE
            }
            llStep3.isShown -> {
                llStep3.visibility = View.GONE
                llStep2.visibility = View.VISIBLE
                btnAgregar.visibility = View.GONE
                btnSiguiente.visibility = View.VISIBLE
            }
            // With a STEP argument, the back button is hidden again, reversing showInfoPanel.
            llInfo.isShown -> {
                if (requireArguments().containsKey("STEP")) {
                    btnVolver.visibility = View.GONE
                }
                llInfo.visibility = View.GONE
                llStep3.visibility = View.VISIBLE
                btnAgregar.visibility = View.VISIBLE
                btnCerrar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the address search fragment into flContainer and hides step 2 and the next button.
     * onAddressSelected or the back button restores them.
     */
    private fun openAddressSearch(v: View) {
        val manager = parentFragmentManager
        replaceFragment(manager, SearchAddressActivity())
        llStep2.visibility = View.GONE
        btnSiguiente.visibility = View.GONE
        flContainer.visibility = View.VISIBLE
    }

    /**
     * Builds the payload for one of two backends. With an imei, a Geofence goes to the REST
     * endpoints. Without one, a GeofenceRecord goes through the timed request tasks.
     */
    private fun saveGeofence() {
        if (imei.isNotEmpty()) {
            val geofence =
                Geofence().apply {
                    id = geofenceId
                    nombre = inputName.text.toString()
                    // Polygon geofences carry no centre or radius here. The polygon edit request
                    // serialises with toJsonPolygon instead.
                    if (polygonPath == null) {
                        latitud = center!!.latitude
                        longitud = center!!.longitude
                        this.radio = radius
                        enabled = 0
                    }
                    this.imei = this@CrearGeocercaFragment.imei
                    when {
                        rbInclucion.isChecked -> this.geoType = "I"
                        rbExclucion.isChecked -> this.geoType = "E"
                        rbMixed.isChecked -> this.geoType = "X"
                    }
                }
            when {
                // Create always uses POST. Edits use a PUT with the polygon or the circle
                // serialisation, depending on polygonPath.
                !editMode -> postGeofence(geofence)
                polygonPath != null -> putPolygonGeofence(geofence)
                else -> putCircleGeofence(geofence)
            }
        } else {
            // The GeofenceRecord path carries the dealer from the app config and the geometry in
            // metaData rather than in separate fields.
            val geofenceData =
                GeofenceRecord().apply {
                    id = geofenceId
                    name = inputName.text.toString()
                    dealer = RenvaTroApplication.getAppConfigData().dealer
                    this.geoType = selectedGeoType()
                    if (polygonPath == null) {
                        // For centre (10.5, -66.9) and radius 350 this gives
                        // {"Type":"circle","CenterLat":10.5,"CenterLng":-66.9,"Radius":350}.
                        metaData =
                            "{\"Type\":\"circle\",\"CenterLat\":${center!!.latitude}," +
                            "\"CenterLng\":${center!!.longitude},\"Radius\":$radius}"
                    }
                }
            when {
                // Create goes through TimedObjectRequest and edit through TimedIdRequest.
                !editMode -> sendCreateGeofence(geofenceData)
                else -> sendEditGeofence(geofenceData)
            }
        }
    }

    /**
     * Builds one Picasso instance on the first call, with an OkHttp downloader from
     * HttpClients.create(). onDestroy shuts that instance down.
     */
    private fun loadMapImage(url: String) {
        val instance = picasso ?: run {
            val builder = Picasso.Builder(requireContext())
            builder.downloader(OkHttp3Downloader(HttpClients.create()))
            builder.build().also { picasso = it }
        }
        // NO_CACHE and NO_STORE skip the memory cache on read and write, so each call downloads
        // the image again. The result is cropped by CircleTransformation and delivered to
        // picassoTarget.
        instance
            .load(url)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransformation())
            .into(picassoTarget)
    }

    /**
     * LatLngBounds.Builder.build throws when no point was included, so drawPolygon calls this only
     * for a non-empty list.
     */
    private fun buildBounds(coordinates: List<LatLng>): LatLngBounds =
        LatLngBounds.builder().apply {
            coordinates.forEach { include(it) }
        }.build()

    private fun selectedGeoType(): String =
        when {
            rbInclucion.isChecked -> "I"
            rbExclucion.isChecked -> "E"
            else -> "X"
        }

    /**
     * Uses the map and views, so it runs from onMapReady after bindViews has set the fields and
     * mGoogleMap is assigned. drawPolygon relies on mGoogleMap with !!.
     */
    private fun readArguments() {
        val args = arguments ?: return
        // Only the presence of NOMBRE marks edit mode. Its value is used later just to fill the
        // name field.
        if (args.containsKey("NOMBRE")) {
            editMode = true
        }

        // STEP opens the wizard directly on a later panel with the add button visible. Any value
        // other than 1, 2 or 3 leaves the panels as they were laid out.
        if (args.containsKey("STEP")) {
            when (args.getInt("STEP")) {
                1 -> {
                    btnSiguiente.visibility = View.GONE
                    btnAgregar.visibility = View.VISIBLE
                }
                2 -> {
                    llStep1.visibility = View.GONE
                    llStep2.visibility = View.VISIBLE
                    btnVolver.visibility = View.GONE
                    btnSiguiente.visibility = View.GONE
                    btnAgregar.visibility = View.VISIBLE
                }
                3 -> {
                    llStep1.visibility = View.GONE
                    llStep3.visibility = View.VISIBLE
                    btnVolver.visibility = View.GONE
                    btnSiguiente.visibility = View.GONE
                    btnAgregar.visibility = View.VISIBLE
                }
            }
        }

        // A missing TYPE counts as "circle". Any other unknown value draws nothing, leaves the
        // radius and centre unset, and keeps the default geoType and id.
        geometryType = args.getString("TYPE", "circle")
        val knownType =
            when (geometryType) {
                "polygon" -> {
                    radioview.visibility = View.GONE
                    polygonPath = args.getString("PATH")
                    drawPolygon()
                    if (args.containsKey("IMEI")) {
                        imei = args.getString("IMEI")!!
                    }
                    true
                }
                "circle" -> {
                    // getLong returns 0 when RADIO is missing, so the clamp below turns that into
                    // minRadius. This keeps radiusToProgress from going negative.
                    radius = args.getLong("RADIO")
                    if (radius < minRadius) {
                        radius = minRadius.toLong()
                    }
                    seekBarDistance.progress = radiusToProgress(radius)
                    // Only edit mode takes the centre from the arguments. In create mode the
                    // centre comes from fetchLastPosition below.
                    if (editMode) {
                        center = LatLng(args.getDouble("LATITUD"), args.getDouble("LONGITUD"))
                        onLocationSelected(center!!)
                    }
                    if (args.containsKey("IMEI")) {
                        imei = args.getString("IMEI")!!
                    } else {
                        accountId = args.getInt("CUENTA_ID", -1)
                        isPet = args.getBoolean("IS_PET", false)
                    }
                    true
                }
                else -> false
            }

        // El tipo y el id solo se leen para geometrías conocidas
        if (knownType) {
            geoType = args.getString("GEOTYPE", "X")!!
            geofenceId = args.getString("ID", "-1")!!
        }
        // In create mode the starting centre is the device's last server position, or the tracker
        // when no position is found.
        if (!editMode) {
            fetchLastPosition()
        }
        inputName.setText(args.getString("NOMBRE", ""))
        updateGeoTypeRadios()
    }

    /**
     * Re-centres without animation, keeping previousZoomLevel so the user's zoom survives each new
     * selection.
     */
    private fun moveCameraTo(coordinate: LatLng) {
        val update =
            CameraUpdateFactory.newLatLngZoom(
                coordinate,
                previousZoomLevel,
            )
        mGoogleMap?.moveCamera(update)
    }

    /**
     * Fits the polygon with 550 px of padding over a 400 ms animation.
     */
    private fun fitCameraToBounds(bounds: LatLngBounds) {
        try {
            // newLatLngBounds can throw if the map view has not been laid out yet. The exception
            // is swallowed, and the camera stays where it was.
            val update = CameraUpdateFactory.newLatLngBounds(bounds, 550)
            mGoogleMap?.animateCamera(update, 400, null)
        } catch (_: Exception) {
        }
    }

    /**
     * Entry point once getMapAsync from bindViews delivers the map. The argument-driven setup
     * waits until now because it draws on the map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.mGoogleMap = googleMap
        googleMap.uiSettings?.isMapToolbarEnabled = false
        readArguments()

        // A tap vibrates for 200 ms and makes the tapped point the centre, redrawing the marker
        // and circle.
        mGoogleMap?.setOnMapClickListener { latLng ->
            val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(200)
            center = latLng
            onLocationSelected(latLng)
        }

        // Records the zoom after each camera movement so moveCameraTo reuses it.
        mGoogleMap?.setOnCameraIdleListener {
            mGoogleMap?.cameraPosition?.let { position -> previousZoomLevel = position.zoom }
        }
    }

    private fun onHintDismissed(result: Any?) {
    }

    /**
     * Parses polygonPath as an array of objects with "lat" and "lng". On a JSON error, the points
     * read before the failure are returned, which may be none.
     */
    private fun parsePolygonPoints(): List<LatLng> {
        val points = mutableListOf<LatLng>()
        try {
            val jsonArray = JSONArray(polygonPath)
            for (i in 0 until jsonArray.length()) {
                points.add(
                    LatLng(
                        jsonArray.getJSONObject(i).getDouble("lat"),
                        jsonArray.getJSONObject(i).getDouble("lng"),
                    )
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return points
    }

    /**
     * The address search fragment gets this fragment as its listener before the transaction, so
     * its selection reaches onAddressSelected.
     */
    private fun replaceFragment(manager: FragmentManager, fragment: Fragment) {
        if (fragment is SearchAddressActivity) {
            fragment.setAddressSelectListener(this)
        }
        manager.beginTransaction().replace(R.id.flContainer, fragment).commit()
    }

    /**
     * Inverse of progressToRadius. With minRadius 200 and step 1, 350 m gives progress 150.
     */
    private fun radiusToProgress(radius: Long): Int = ((radius - minRadius).toInt()) / radiusStep

    private fun progressToRadius(progress: Int): Long = minRadius + progress.toLong() * radiusStep

    private fun listenKeyboardVisibility(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener {
            checkKeyboardVisibility(view)
        }
    }

    /**
     * Treats the keyboard as open when the visible window is over 500 px shorter than the root
     * view. It hides the next button then, but only while step 1 is shown.
     */
    private fun checkKeyboardVisibility(v: View) {
        val displayFrame = Rect()
        v.getWindowVisibleDisplayFrame(displayFrame)

        // For a root height of 2000 px and a visible frame of 1200 px, the difference is 800,
        // which is read as keyboard open.
        val heightDiff = v.rootView.height - (displayFrame.bottom - displayFrame.top)

        if (llStep1.isShown) {
            if (heightDiff > 500) {
                ViewContextUtils.hide(btnSiguiente)
            } else {
                Log.d(logTag, "show button ")
                ViewContextUtils.show(btnSiguiente)
            }
        }
    }

    /**
     * Keeps at most one circle by removing the previous overlay before adding the new one.
     */
    private fun drawCircle(coordinate: LatLng, radiusMeters: Long) {
        circleOverlay?.remove()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Translucent red (alpha 50 of 255) used for both stroke and fill. The Paint is only a
        // source for the colour and the default stroke width.
        paint.color = Color.argb(50, 255, 50, 50)

        val options = CircleOptions()
            .center(coordinate)
            .radius(radiusMeters.toDouble())
            .strokeColor(paint.color)
            .strokeWidth(paint.strokeWidth)
            .fillColor(paint.color)

        circleOverlay = mGoogleMap?.addCircle(options)
    }

    /**
     * Clears every map overlay, then adds one marker anchored at its bottom centre.
     * onLocationSelected therefore draws the circle after this call, not before.
     */
    private fun placeMarker(coordinate: LatLng) {
        val ctx = context ?: return
        mGoogleMap?.clear()
        markerBitmap?.let { existing ->
            val options = MarkerOptions()
                .position(coordinate)
                .icon(BitmapDescriptorFactory.fromBitmap(existing))
                .anchor(0.5f, 1.0f)
            marker = mGoogleMap?.addMarker(options)
        } ?: run {
            // With no cached image yet, a placeholder built from the smart panic name is shown,
            // and the image download is started. picassoTarget later swaps in the loaded bitmap.
            val placeholder = MarkerIconFactory.createIcon(
                ctx,
                null,
                RenvaTroApplication.getmAppLoginResponse().smartPanic.name,
            )
            val options = MarkerOptions()
                .position(coordinate)
                .icon(BitmapDescriptorFactory.fromBitmap(placeholder))
                .anchor(0.5f, 1.0f)
            marker = mGoogleMap?.addMarker(options)
            imageUrl?.let { loadMapImage(it) }
        }
    }

    /**
     * Cancellable dialog warning that the circle is outside the coverage area. Its result goes to
     * onCoverageConfirmed.
     */
    private fun confirmOutOfCoverage() {
        val message = getString(R.string.geofence_out_of_coverage_area)
        CustomMessageDialog(
            requireContext(),
            null,
            message,
            true,
            null,
        ) { onCoverageConfirmed(it) }.show()
    }

    /**
     * Saves only when the dialog reports true. Any other answer leaves the form open unchanged.
     */
    private fun onCoverageConfirmed(response: Any?) {
        val confirmed = response as Boolean
        if (confirmed) {
            saveGeofence()
        }
    }

    /**
     * Checks exactly one radio: "I" and "E" map to their buttons, and every other value selects
     * the mixed option.
     */
    private fun updateGeoTypeRadios() {
        when (geoType) {
            "I" -> {
                rbInclucion.isChecked = true
                rbExclucion.isChecked = false
                rbMixed.isChecked = false
            }
            "E" -> {
                rbInclucion.isChecked = false
                rbExclucion.isChecked = true
                rbMixed.isChecked = false
            }
            else -> {
                rbInclucion.isChecked = false
                rbExclucion.isChecked = false
                rbMixed.isChecked = true
            }
        }
    }

    /**
     * Reads the new geofence "Id" from the create response and sends a JsonRequest linking it to
     * accountId. For {"Id":42}, geoFenseId is 42.
     */
    private fun updateGeofenceFromJson(response: String) {
        var newGeofenceId = -1
        try {
            val json = JSONObject(response)
            newGeofenceId = json.getInt("Id")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // A missing or unparsable Id leaves -1, which skips the linking request and shows the
        // create error.
        if (newGeofenceId != -1) {
            val request =
                JsonRequest().apply {
                    id = -1
                    geoFenseId = newGeofenceId
                    cuentaId = accountId
                    name = ""
                }

            loading.visibility = View.VISIBLE

            val callback =
                object : ResponseCallback<JSONObject>() {
                    override fun onError(t: Throwable) {
                        loading.visibility = View.GONE
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.create_geofence_error),
                            Toast.LENGTH_LONG,
                        ).show()
                    }

                    override fun onComplete() = Unit

                    override fun onSuccess(result: JSONObject) {
                        loading.visibility = View.GONE
                        geofenceSaved = true
                        showToastAndClose(R.string.create_geofence_ok)
                    }
                }

            // Runs the request on the io scheduler and delivers the callback on the main thread,
            // so the callbacks can touch views.
            JsonRequestTask(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
            ).apply {
                setInput(request)
                execute(callback)
            }
        } else {
            Toast.makeText(
                requireContext(),
                getText(R.string.create_geofence_error),
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * Does nothing while center is null. It draws the circle around center but places the marker
     * and camera at the given coordinate, and every caller passes the same point.
     */
    private fun onLocationSelected(coordinate: LatLng) {
        center?.let {
            placeMarker(coordinate)
            drawCircle(it, radius)
            moveCameraTo(coordinate)
        }
    }

    /**
     * Runs GeoUtils.checkGeofence only while the stored value is "I" and the device's coverage
     * coordinates hold at least three points. Otherwise it stores "V", so once a call yields
     * anything but "I", later calls give "V" without checking.
     */
    private fun computeCoverage(coordinate: LatLng, radiusMeters: Long) {
        coverageType =
            if (coverageType == "I" &&
                RenvaTroApplication.buildDeviceInfo().geocercaCoords.size > 2
            ) {
                GeoUtils.checkGeofence(
                    coordinate.latitude,
                    coordinate.longitude,
                    radiusMeters.toFloat(),
                )
            } else {
                "V"
            }
    }

    /**
     * Shows the message and pops this fragment off the parent back stack, closing the wizard.
     */
    private fun showToastAndClose(messageRes: Int) {
        Toast.makeText(requireContext(), getText(messageRes), Toast.LENGTH_LONG).show()
        parentFragmentManager.popBackStack()
    }

    /**
     * Creates through TimedObjectRequest on the io scheduler with main-thread callbacks.
     */
    private fun sendCreateGeofence(geofenceData: GeofenceRecord) {
        loading.visibility = View.VISIBLE
        val callback =
            object : ResponseCallback<String>() {
                override fun onError(t: Throwable) {
                    loading.visibility = View.GONE
                    Toast.makeText(
                        requireContext(),
                        getText(R.string.create_geofence_error),
                        Toast.LENGTH_LONG,
                    ).show()
                }

                override fun onComplete() = Unit

                override fun onSuccess(result: String) {
                    loading.visibility = View.GONE
                    // For pets, success here is only the first half. The wizard closes after
                    // updateGeofenceFromJson links the geofence to the account.
                    when {
                        isPet -> updateGeofenceFromJson(result)
                        else -> {
                            geofenceSaved = true
                            showToastAndClose(R.string.create_geofence_ok)
                        }
                    }
                }
            }

        TimedObjectRequest(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
        ).apply {
            setFilter(geofenceData)
            execute(callback)
        }
    }

    /**
     * POSTs the circle JSON to the geofence REST endpoint with the user token. On success it shows
     * the create message and closes. On failure it shows the error and stays open.
     */
    private fun postGeofence(geofence: Geofence) {
        loading.visibility = View.VISIBLE
        val port = RenvaTroApplication.getServerConfig().port
        val host = RenvaTroApplication.getServerConfig().host
        Log.d(logTag, "Geofence json: " + geofence.toJson())

        val credentials = RenvaTroApplication.getAppConfigData().userToken
        // The cache-buster suffix is appended directly after the trailing slash of the endpoint
        // path.
        val url = host + ":" + port + "/rest/smarttrackgeofense/" + CommonUtils.buildCacheBuster(true)

        HttpPostStringRequest(
            url,
            "application/json",
            geofence.toJson().toString(),
            credentials,
            object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    loading.visibility = View.GONE
                    if (success) {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.create_geofence_ok),
                            Toast.LENGTH_LONG,
                        ).show()
                        parentFragmentManager.popBackStack()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.create_geofence_error),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            },
        ).send()
    }

    /**
     * Draws the argument polygon with a 2 px red outline and the same translucent fill as the
     * circle.
     */
    private fun drawPolygon() {
        val coordinates = parsePolygonPoints()
        val polygonOverlay =
            mGoogleMap!!.addPolygon(
                PolygonOptions()
                    .addAll(coordinates)
                    .strokeColor(Color.RED)
                    .strokeWidth(2f)
                    .fillColor(Color.argb(50, 255, 50, 50)),
            )
        // Skipped for an empty path, because building bounds from no points throws.
        if (coordinates.isNotEmpty()) {
            fitCameraToBounds(buildBounds(polygonOverlay.points))
        }
    }

    /**
     * PUTs the circle JSON to the endpoint for this geofence id. On success it shows the edit
     * message and closes, and on failure it shows the edit error.
     */
    private fun putCircleGeofence(geofence: Geofence) {
        loading.visibility = View.VISIBLE
        val port = RenvaTroApplication.getServerConfig().port
        val host = RenvaTroApplication.getServerConfig().host
        val url = "$host:$port/rest/smarttrackgeofense/${geofence.id}${CommonUtils.buildCacheBuster(true)}"
        Log.d(logTag, "Geofence json: " + geofence.toJson())
        val credentials = RenvaTroApplication.getAppConfigData().userToken
        HttpPutStringRequest(
            url,
            "application/json",
            geofence.toJson().toString(),
            credentials,
            object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    loading.visibility = View.GONE
                    if (success) {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.edit_geofence_ok),
                            Toast.LENGTH_LONG,
                        ).show()
                        parentFragmentManager.popBackStack()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.edit_geofence_error),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            },
        ).send()
    }

    /**
     * Same request shape as putCircleGeofence, but the body comes from toJsonPolygon, the only
     * polygon serialisation used here.
     */
    private fun putPolygonGeofence(geofence: Geofence) {
        loading.visibility = View.VISIBLE
        val port = RenvaTroApplication.getServerConfig().port
        val host = RenvaTroApplication.getServerConfig().host
        val url = "$host:$port/rest/smarttrackgeofense/${geofence.id}${CommonUtils.buildCacheBuster(true)}"
        Log.d(logTag, "Geofence json: " + geofence.toJson())
        val credentials = RenvaTroApplication.getAppConfigData().userToken

        HttpPutStringRequest(
            url,
            "application/json",
            geofence.toJsonPolygon().toString(),
            credentials,
            object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    loading.visibility = View.GONE
                    if (success) {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.edit_geofence_ok),
                            Toast.LENGTH_LONG,
                        ).show()
                        parentFragmentManager.popBackStack()
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getText(R.string.edit_geofence_error),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            },
        ).send()
    }

    /**
     * Edits through TimedIdRequest. Success closes the wizard, and an error hides the overlay and
     * shows the edit error.
     */
    private fun sendEditGeofence(geofenceData: GeofenceRecord) {
        loading.visibility = View.VISIBLE

        val callback =
            object : ResponseCallback<String>() {
                override fun onError(t: Throwable) {
                    loading.visibility = View.GONE
                    Toast.makeText(
                        requireContext(),
                        getText(R.string.edit_geofence_error),
                        Toast.LENGTH_LONG,
                    ).show()
                }

                override fun onComplete() = Unit

                override fun onSuccess(result: String) {
                    loading.visibility = View.GONE
                    geofenceSaved = true
                    showToastAndClose(R.string.edit_geofence_ok)
                }
            }

        TimedIdRequest(
            Schedulers.io(),
            AndroidSchedulers.mainThread(),
        ).apply {
            setFilter(geofenceData)
            execute(callback)
        }
    }

    private fun onCloseClick(v: View) {
        parentFragmentManager.popBackStack()
    }

    /**
     * Validation runs in order: a non-blank name, then either a polygon (saved without a coverage
     * check) or a chosen centre (checked for coverage first). Failing both asks for a location.
     */
    private fun onSaveClick(v: View) {
        val name = inputName.text.toString()
        // Trimming everything up to the space character means a name of only spaces or control
        // characters counts as empty.
        val trimmed = name.trim { it <= ' ' }
        when {
            trimmed.isEmpty() -> Toast.makeText(
                requireContext(),
                R.string.complete_name,
                Toast.LENGTH_LONG,
            ).show()
            polygonPath != null -> saveGeofence()
            center != null -> {
                computeCoverage(center!!, radius)
                // "I" after computeCoverage leads to the confirmation dialog, which calls
                // saveGeofence only if the user accepts.
                if (coverageType == "I") {
                    confirmOutOfCoverage()
                } else {
                    saveGeofence()
                }
            }
            else -> Toast.makeText(
                requireContext(),
                R.string.complete_location,
                Toast.LENGTH_LONG,
            ).show()
        }
    }

    /**
     * These three handlers keep the type radios mutually exclusive. Checking one unchecks the
     * other two, and unchecking does nothing.
     */
    private fun onInclusionChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            rbExclucion.isChecked = false
            rbMixed.isChecked = false
        }
    }

    private fun onExclusionChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            rbInclucion.isChecked = false
            rbMixed.isChecked = false
        }
    }

    private fun onMixedChecked(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            rbInclucion.isChecked = false
            rbExclucion.isChecked = false
        }
    }

    /**
     * Asks the server for one position row filtered by imei. If none is usable, it falls back to
     * LocationTracker, whose answer arrives in onLocationResult or onLocationError.
     */
    fun fetchLastPosition() {
        val port = RenvaTroApplication.getServerConfig().port
        val host = RenvaTroApplication.getServerConfig().host

        var url =
            "$host:$port/Rest/search/p_posicionesSP?start=0&limit=1&filter="
        // The filter is a JSON array with one property/value pair, URL-encoded by Uri.encode
        // before the cache-buster is appended.
        val filter = "[{\"property\":\"sp_cIMEI\",\"value\":\"$imei\"}]"
        url =
            url + Uri.encode(filter) + CommonUtils.buildCacheBuster(false)

        val credentials = RenvaTroApplication.getAppConfigData().userToken
        Log.i("UBICACION", url)
        HttpGetRequest(
            url,
            credentials,
            object : ResultCallback {
                override fun onResult(success: Boolean, response: String) {
                    if (success) {
                        val locations = parsePositions(response)
                        // A null result (bad JSON) and an empty list both fall through to the
                        // tracker request below.
                        if (locations != null && locations.size != 0) {
                            val coordinate =
                                LatLng(
                                    locations[0].latitud.toDouble(),
                                    locations[0].longitud.toDouble(),
                                )
                            center = coordinate
                            onLocationSelected(coordinate)
                            return
                        }
                    }
                    LocationTracker.requestLocation(this@CrearGeocercaFragment, null)
                }
            },
        ).execute()
    }

    /**
     * Returns null for malformed JSON or a missing "rows". Rows that LocationFix rejects are
     * skipped, so the list can be empty.
     */
    fun parsePositions(response: String): ArrayList<LocationFix>? {
        return try {
            val root = JSONObject(response)
            val rows = root.getJSONArray("rows")
            val positions = ArrayList<LocationFix>()
            val size = rows.length()
            for (i in 0 until size) {
                val position = LocationFix()
                val element = rows.getJSONObject(i)
                // Each row is parsed into a fresh LocationFix. Only rows whose parseJson returns
                // true are kept, so the order of accepted rows is preserved.
                if (position.parseJson(element)) {
                    positions.add(position)
                }
            }
            positions
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Uses the chosen address as the centre, then closes the search container and returns to step
     * 2 with the next button, mirroring the back path in goToPreviousStep.
     */
    override fun onAddressSelected(geometry: Address2) {
        val coordinate =
            LatLng(
                geometry.location
                    .latitude
                    .toDouble(),
                geometry.location
                    .longitude
                    .toDouble(),
            )
        center = coordinate
        onLocationSelected(coordinate)
        flContainer.visibility = View.GONE
        llStep2.visibility = View.VISIBLE
        btnSiguiente.visibility = View.VISIBLE
    }

    override fun onLocationResult(
        tracker: LocationTracker?,
        longitude: Double?,
        latitude: Double?,
        accuracy: Float,
        provider: String?,
        bearing: Float,
        speed: Float,
    ) {
        // A fix missing either coordinate is ignored and leaves the current centre as it was.
        longitude?.let {
            latitude?.let {
                val coordinate = LatLng(latitude.toDouble(), longitude.toDouble())
                center = coordinate
                onLocationSelected(coordinate)
            }
        }
    }

    /**
     * Called when the tracker fallback from fetchLastPosition finds no location.
     */
    override fun onLocationError() {
        Toast.makeText(context, R.string.no_locations_found, Toast.LENGTH_LONG).show()
    }

    /**
     * Shuts down the Picasso instance built by loadMapImage. The null reset makes a later
     * loadMapImage build a new one.
     */
    override fun onDestroy() {
        picasso?.shutdown()
        picasso = null
        super.onDestroy()
    }

    /**
     * The layout listener added here runs checkKeyboardVisibility on every layout pass, which
     * needs bindViews to have set llStep1 and btnSiguiente before the first pass.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_create_geofence, container, false)
        listenKeyboardVisibility(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)

        // The hint is shown once per install. The flag is written with a synchronous commit before
        // the dialog opens, so the hint does not return even if the dialog is left open.
        val preferences = requireActivity().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
        if (!preferences.getBoolean("GEOFENCE_HINT", false)) {
            val editor = preferences.edit()
            editor.putBoolean("GEOFENCE_HINT", true)
            editor.commit()
            val message = getString(R.string.geofence_hint)
            CustomMessageDialog(
                requireContext(),
                null,
                message,
                false,
                null,
            ) { onHintDismissed(it) }.show()
        }

        // panicName, the image URL and later the placeholder marker all read the logged-in
        // response, which must already be loaded when this view is created.
        panicName = RenvaTroApplication.getmAppLoginResponse().smartPanic.name
        val configAccountId = RenvaTroApplication.getAppConfigData().accountId
        val userId = RenvaTroApplication.usuIid
        // placeMarker passes this URL to loadMapImage when it needs the marker image.
        imageUrl = ImageUrlResolver.buildImageUrl(configAccountId, userId)
    }

    /**
     * Looks up every view and wires the listeners. It must finish before readArguments, the seek
     * bar listener or the keyboard check read these lateinit fields.
     */
    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    protected fun bindViews(view: View) {
        loading = view.findViewById(R.id.view_loading)
        inputName = view.findViewById(R.id.inputName)
        mBtnSearchAddress = view.findViewById(R.id.act_crea_geofence_btn_search_address)
        radioview = view.findViewById(R.id.radio)
        rbInclucion = view.findViewById(R.id.rbInclucion)
        rbExclucion = view.findViewById(R.id.rbExclucion)
        rbMixed = view.findViewById(R.id.rbMixed)

        llStep1 = view.findViewById(R.id.llStep1)
        llStep2 = view.findViewById(R.id.llStep2)
        llStep3 = view.findViewById(R.id.llStep3)
        llInfo = view.findViewById(R.id.llInfo)
        btnVolver = view.findViewById(R.id.btnVolver)
        btnSiguiente = view.findViewById(R.id.btnSiguiente)
        btnInfo = view.findViewById(R.id.btnInfo)
        btnCerrar = view.findViewById(R.id.btnCerrar)

        flContainer = view.findViewById(R.id.flContainer)

        // The map fragment is a child of this fragment, and getMapAsync delivers onMapReady to
        // this fragment.
        mapFragment = childFragmentManager.findFragmentById(R.id.createGeofenceMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        btnCerrar.setOnClickListener { onCloseClick(it) }

        rbInclucion.setOnCheckedChangeListener { buttonView, isChecked ->
            onInclusionChecked(buttonView, isChecked)
        }

        rbExclucion.setOnCheckedChangeListener { buttonView, isChecked ->
            onExclusionChecked(buttonView, isChecked)
        }

        rbMixed.setOnCheckedChangeListener { buttonView, isChecked ->
            onMixedChecked(buttonView, isChecked)
        }

        inputName.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                // The next button is greyed out and disabled while the name is empty. A name of
                // spaces still enables it, although onSaveClick rejects it.
                override fun afterTextChanged(s: Editable) {
                    if (inputName.text.toString().isEmpty()) {
                        btnSiguiente.setCardBackgroundColor(
                            requireContext().getColor(R.color.buttonDisabled),
                        )
                        btnSiguiente.isEnabled = false
                    } else {
                        btnSiguiente.setCardBackgroundColor(
                            requireContext().getColor(R.color.lockedColor),
                        )
                        btnSiguiente.isEnabled = true
                    }
                }
            },
        )

        btnInfo.setOnClickListener { showInfoPanel(it) }
        btnSiguiente.setOnClickListener { goToNextStep(it) }
        btnVolver.setOnClickListener { goToPreviousStep(it) }
        mBtnSearchAddress.setOnClickListener { openAddressSearch(it) }

        labelDistance = view.findViewById(R.id.labelDistance)
        // Starting label uses a different format from the seek bar listener's, which adds the
        // geo_size text and no space before "m".
        labelDistance.text = radius.toString() + " m"
        seekBarDistance = view.findViewById(R.id.seekBarDistance)
        seekBarMax = seekBarDistance.max
        // Caps the range at 400 steps when the layout allows at least that. With minRadius 200 and
        // step 1, the largest radius is then 600 m.
        if (seekBarMax >= 400) {
            seekBarDistance.max = 400
        }

        seekBarDistance.progress = radiusToProgress(radius)
        seekBarDistance.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // Also fires for programmatic progress changes, such as in readArguments. Only
                // changes made by the user update radius, but every change refreshes the label and
                // redraws the circle.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        radius = progressToRadius(progress)
                    }
                    labelDistance.text = getString(R.string.geo_size) + " " + radius + "m"
                    // Redraws the circle only once a centre exists. Before that, only the label
                    // changes.
                    center?.let { drawCircle(it, radius) }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

                override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
            },
        )

        // The add button saves through onSaveClick, which validates the input and may ask for
        // coverage confirmation first.
        btnAgregar = view.findViewById(R.id.btnAccept)
        btnAgregar.setOnClickListener { onSaveClick(it) }

        val spinnerItems = mutableListOf<String>()
        spinnerItems.add(getString(R.string.geofence_enter))
        spinnerItems.add(getString(R.string.geofence_exit))
        spinnerItems.add(getString(R.string.geofence_both))
        ArrayAdapter(
            requireContext(),
            R.layout.spinner_item,
            spinnerItems,
        )

        satelliteButton = view.findViewById(R.id.act_crea_geofence_btn_satelite)
    }
}
