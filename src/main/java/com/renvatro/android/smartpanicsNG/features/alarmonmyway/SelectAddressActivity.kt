/*
 * Lets the user pick a destination on a map and, with a long press on the accept button, starts
 * on-my-way tracking toward it. The pin is fixed at the screen centre, so the camera target is the
 * candidate destination. On each camera-idle event the activity reverse-geocodes that point and
 * then requests a route from the current fix. Only a successful route result re-enables accept and
 * fills the distance and time fields that the long press reads. The first location fix,
 * address-search predictions, favourites and activity results all feed in by moving the camera. A
 * favourites panel adds, renames and deletes saved destinations in the application's list.
 */
package com.renvatro.android.smartpanicsNG.features.alarmonmyway

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Destination
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Address2
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Geometry
import com.renvatro.android.smartpanicsNG.features.common.searchaddress.address.Prediction
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.alarm.dialog.CustomMessageDialog
import app.favorites.FavoritesAdapter
import app.location.BitmapUtils
import app.location.CurrentLocationHelper
import app.location.ImageUrlResolver
import com.squareup.picasso.OkHttp3Downloader
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.CircleTransformation
import app.util.DirectionsFetcher
import app.util.DirectionsListener
import maps.PendingRequest
import app.util.PlacesSearch
import app.util.ReverseGeocoder
import app.map.marker.MarkerIconFactory
import auth2.HttpClients
import app.address.PredictionAdapter
import app.util.view.ViewContextUtils

class SelectAddressActivity : BaseActivity(), DirectionsListener, CurrentLocationHelper.LocationListener2, OnMapReadyCallback, FavoritesAdapter.FavoriteListener {

    /**
     * Static wrappers that forward to private members, so code outside the class in this package
     * can reach them with an activity reference.
     */
    companion object {
        val TAG: String = SelectAddressActivity::class.java.simpleName

        // Entry points for LocationHandler and SearchDebounceJob.
        internal fun clearPendingSearch(activity: SelectAddressActivity) {
            // Cancels only the stored pending request; a running directions fetch or search
            // callback is left alone.
            activity.pendingRequest?.cancel()
        }

        internal fun moveCamera(activity: SelectAddressActivity, latLng: LatLng, zoom: Float) {
            activity.moveCamera(latLng, zoom)
        }

        internal fun getDefaultZoom(activity: SelectAddressActivity): Float = activity.defaultZoom

        internal fun searchAddress(activity: SelectAddressActivity, query: String) {
            activity.searchPredictions(query)
        }

        internal fun currentSearchText(activity: SelectAddressActivity): String = activity.searchQuery
    }

    /**
     * Latest prediction response; onPredictionClick indexes its predictions list by the clicked
     * row, so it must stay in step with the adapter items, and searchPredictions sets both
     * together.
     */
    private
    var autoCompleteResult: Address2? = null
    private lateinit var listViewPredictions: ListView
    private lateinit var predictionsAdapter: PredictionAdapter
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    private lateinit var mAddress: TextView
    private lateinit var mEstimate: TextView
    private lateinit var mBtnAccept: CardView
    private lateinit var btnVolver: CardView
    private lateinit var mBtnCenter: ImageView
    private lateinit var mFavButton: ImageView
    private lateinit var ivMarker: ImageView
    private lateinit var mViewLoading: RelativeLayout
    private lateinit var mTxtLoading: TextView
    private lateinit var llContent: LinearLayout
    private lateinit var llFav: LinearLayout
    private lateinit var btnCerrar: ImageView
    private lateinit var etNameFav: EditText
    private lateinit var tvAccept: TextView
    private lateinit var llBtnFav: LinearLayout
    private lateinit var llFavOptions: LinearLayout
    private lateinit var llButtons: LinearLayout
    private lateinit var btnCerrarFavOptions: ImageView
    private lateinit var rvFav: RecyclerView
    private lateinit var cvMapAddress: CardView
    private lateinit var cvInputAddress: CardView
    private lateinit var etInputAddress: AppCompatEditText



    /**
     * Created in onCreate and used with !! from permission, settings and reset paths, so those
     * must not run before onCreate.
     */
    private  var currentLocationHelper: CurrentLocationHelper? = null
    /**
     * True while the name panel is renaming the favourite at favoritePosition instead of saving a
     * new one; onAcceptClick and onCloseFavClick branch on it.
     */
    private  var favoriteEditMode: Boolean = false
    private  var favoritePosition: Int = 0
    private  var snackbar: Snackbar? = null
    private  var addressText: String? = null
    private  var pendingRequest: PendingRequest? = null
    private  var directionsFetcher: DirectionsFetcher? = null
    /**
     * Camera target from the last idle event; the long press sends it as the final tracking
     * coordinates.
     */
    private  var latLngHolder: LatLng? = null
    /**
     * Stays null until the first fix; route requests then use 0.0 for the origin, and the tracking
     * bundle also falls back to 0.0.
     */
    private  var myLocation: LatLng? = null
    private  val defaultZoom: Float = 14.6F
    private  var zoomLevel: Float = 14.6f
    /**
     * Starts true, so the first onResume runs resetSelection; onRequestSettings sets it again so
     * the fix restarts when the user returns from system settings.
     */
    private  var cancelRequested: Boolean = true
    /**
     * -1 in this field or in destinationTime means no route is known yet; every camera move or new
     * selection resets both, and the long press does nothing while either is -1.
     */
    private  var destinationDistance: Long = -1L
    private  var destinationTime: Long = -1L
    private  var distanceText: String = ""
    private  var durationText: String = ""
    private  var favoriteAdapterItems: MutableList<Destination> = ArrayList()
    private  var accountIdText: String? = null
    private  var userName: String = ""
    private  var isMapLoaded: Boolean = false
    /**
     * Set by updateMarkerLocation or the camera-idle listener; reverse geocoding, routing and
     * saving a favourite read it, and reading it before either setter runs throws.
     */
    private lateinit var markerPosition: LatLng
    private
    /**
     * Coordinates of the last favourite picked from the list; the idle listener compares the
     * camera latitude with it to decide whether to show the favourite button again.
     */
    var favoriteLocation: LatLng = LatLng(0.0, 0.0)
    private
    var searchQuery: String = ""
    private
    var currentPredictionText: String = ""
    private
    /**
     * Replaced on every edit of the search box; only the latest search request may apply its
     * results, so an older query cannot overwrite newer predictions.
     */
    var searchJob: Job = Job()
    /**
     * Backing list handed to PredictionAdapter in onCreate.
     */
    private val predictionsSource: MutableList<Prediction> = ArrayList()
    /**
     * Incremented on each search and on each cleared query; a response is applied only if the id
     * it captured still equals this value.
     */
    private var searchRequestId: Int = 0
    /**
     * Built once on first use and shut down in onDestroy.
     */
    private var markerPicasso: Picasso? = null
    /**
     * Kept in a field because Picasso holds its targets only weakly, so a target made inline could
     * be collected before the photo arrives.
     */
    private var markerTarget: Target = object : Target {
        override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {
            Log.d(TAG, "onBitmapFailed")
            // On failure the marker uses the icon without a photo, and isMapLoaded stops further
            // load attempts.
            val bitmap = MarkerIconFactory.createIcon(this@SelectAddressActivity, null, userName)
            ivMarker.setImageBitmap(bitmap)
            isMapLoaded = true
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            Log.d(TAG, "onBitmapLoaded: ")
            if (bitmap != null) {
                // Photo size scales with screen density from 105 px at 480 dpi, with integer
                // division: at 320 dpi it is 320*105/480 = 70 px, at 640 dpi 140 px.
                val size = resources.displayMetrics.densityDpi * 105 / 480
                val scaled = BitmapUtils.scaleBitmap(bitmap, size, size)
                val markerBitmap = MarkerIconFactory.createIcon(this@SelectAddressActivity, scaled, userName)
                ivMarker.setImageBitmap(markerBitmap)
            }
            // Set even when the bitmap is null, so a load that ends here is never retried.
            isMapLoaded = true
        }

        override fun onPrepareLoad(drawable: Drawable?) {
            // Placeholder icon without a photo, shown while the download runs.
            val bitmap = MarkerIconFactory.createIcon(this@SelectAddressActivity, null, userName)
            ivMarker.setImageBitmap(bitmap)
        }
    }

    /**
     * Needs predictionsAdapter to exist already, because it attaches it to the list; onCreate
     * creates the adapter first.
     */
    protected fun bindViews() {
        mAddress = findViewById(R.id.textViewAddress)
        mEstimate = findViewById(R.id.textViewEstimate)
        mViewLoading = findViewById(R.id.view_loading_text)
        mTxtLoading = findViewById(R.id.view_loading_text_txt)
        mBtnCenter = findViewById(R.id.buttonCenter)
        mBtnAccept = findViewById(R.id.buttonAccept)
        btnVolver = findViewById(R.id.btnVolver)
        mFavButton = findViewById(R.id.favButton)
        ivMarker = findViewById(R.id.ivMarker)
        llContent = findViewById(R.id.llContent)
        llFav = findViewById(R.id.llFav)
        btnCerrar = findViewById(R.id.btnCerrar)
        etNameFav = findViewById(R.id.etNameFav)
        tvAccept = findViewById(R.id.tvAccept)
        llBtnFav = findViewById(R.id.llBtnFav)
        llFavOptions = findViewById(R.id.llFavOptions)
        llButtons = findViewById(R.id.llButtons)
        btnCerrarFavOptions = findViewById(R.id.btnCerrarFavOptions)
        rvFav = findViewById(R.id.rvFav)
        cvMapAddress = findViewById(R.id.cvMapAddress)
        cvInputAddress = findViewById(R.id.cvInputAddress)
        etInputAddress = findViewById(R.id.inputAddress)
        listViewPredictions = findViewById(R.id.listPredictions)
        listViewPredictions.adapter = predictionsAdapter

        val llBackTitle: LinearLayout = findViewById(R.id.llBackTitle)
        // Applies the configured header colour only when it is present and Color.parseColor
        // accepts it; otherwise the layout colour stays.
        RenvaTroApplication.getAppConfigData().backgroundColor?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?.let { llBackTitle.setBackgroundColor(it) }

        val fragment =
            supportFragmentManager.findFragmentById(R.id.selectAddressMap) as SupportMapFragment?
        mapFragment = fragment
        fragment?.getMapAsync(this)

        etNameFav.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                // In the favourite-name panel, accept is enabled only while the name is non-empty;
                // onEditClick disables it first, so a rename needs typing.
                if (etNameFav.text.toString().isEmpty()) {
                    mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
                    mBtnAccept.isEnabled = false
                } else {
                    mBtnAccept.setCardBackgroundColor(getColor(R.color.lockedColor))
                    mBtnAccept.isEnabled = true
                }
            }
        })

        // Accept stays disabled until a route result or a favourite name enables it.
        mBtnAccept.isEnabled = false
        mTxtLoading.setText(R.string.getting_location_android)

        cvMapAddress.setOnClickListener { v: View -> onMapAddressClick(v) }
        etInputAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Blank input hides the list and bumps searchRequestId, so a response still on its way
            // for an older query is dropped rather than showing the list again.
            override fun afterTextChanged(s: Editable) {
                searchQuery = s.toString()
                // A new query supersedes any search still running
                searchJob.cancel()
                if (searchQuery.isEmpty() || searchQuery.isBlank()) {
                    searchRequestId++
                    ViewContextUtils.hide(listViewPredictions)
                } else {
                    searchJob = CoroutineScope(Dispatchers.Main).launch {
                        searchPredictions(searchQuery)
                    }
                }
            }
        })

        listViewPredictions.setOnItemClickListener { parent, view, position, id ->
            onPredictionClick(
                parent,
                view,
                position,
                id
            )
        }

    }

    /**
     * Swaps the address card for the search input field and opens the keyboard.
     */
    private fun onMapAddressClick(view: View) {
        showSearchInput()
    }

    private fun onPredictionClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Fetches place details for the tapped prediction; when a point comes back the search card
        // closes and the camera moves there at default zoom, and the camera-idle listener then
        // resolves the new centre. A null location leaves the screen unchanged.
        val placeId = autoCompleteResult!!.predictions[position].placeId
        PlacesSearch.getPlaceDetails(
            placeId
        ) { location ->
            val point = location?.location
            if (point != null) {
                hideSearchCard()
                moveCamera(LatLng(point.latitude, point.longitude), defaultZoom)
            }
        }
    }

    /**
     * Each call captures a fresh id; if another search or a clear happens before the callback, the
     * ids differ and the result is dropped. Example: typing "ab" gives id 1, "abc" id 2, so a late
     * reply for "ab" is ignored. A null result shows a connection-error toast.
     */
    private fun searchPredictions(query: String) {
        val requestId = ++searchRequestId
        PlacesSearch.searchAddresses(
            query
        ) { result: Address2? ->
            if (requestId != searchRequestId) return@searchAddresses
            if (result != null) {
                currentPredictionText = query
                autoCompleteResult = result
                predictionsAdapter.setItems(result.predictions)
                ViewContextUtils.show(listViewPredictions)
            } else {
                Toast.makeText(this, R.string.connection_error_android, Toast.LENGTH_LONG).show()

            }
        }
    }

    /**
     * An empty result array means the dialog was dismissed; a grant starts location updates; a
     * denial shows the persistent snackbar whose action opens app settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i(TAG, "onRequestPermissionResult")
        // Only the location permission request is handled; other request codes are ignored.
        if (requestCode == CurrentLocationHelper.PERMISSION_ID) {
            if (grantResults.isEmpty()) {
                Log.i(TAG, "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                currentLocationHelper!!.startLocationUpdates()
            } else {
                showSnackbar(
                    R.string.permission_denied_android,
                    R.string.settings
                ) { view: View -> onRequestSettings(view) }
            }
        }
    }

    /**
     * Request code 1000 carries a Geometry JSON and 1001 a Destination JSON; both move the camera
     * and then clear the address, estimate and accept state until the new centre resolves. The
     * settings-check code restarts the location flow on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != CurrentLocationHelper.REQUEST_CHECK_SETTINGS) {
            if (requestCode == 1000) {
                // A non-OK result leaves the current selection as it is.
                if (resultCode != Activity.RESULT_OK) return
                try {
                    // With a missing extra, Gson returns null and the field access below throws,
                    // which the catch swallows, so the screen is not changed.
                    val geometry = Gson().fromJson(intent?.getStringExtra("GEOMETRY"), Geometry::class.java)
                    // Without a viewport the camera centres on the point at default zoom; with one
                    // it fits the southwest–northeast box with no padding.
                    if (geometry.viewport == null) {
                        updateMarkerLocation(
                            geometry.location.latitude.toDouble(),
                            geometry.location.longitude.toDouble()
                        )
                    } else {
                        val northeast = LatLng(
                            geometry.viewport.northeast.latitude.toDouble(),
                            geometry.viewport.northeast.longitude.toDouble()
                        )
                        val southwest = LatLng(
                            geometry.viewport.southwest.latitude.toDouble(),
                            geometry.viewport.southwest.longitude.toDouble()
                        )
                        val bounds = LatLngBounds(southwest, northeast)
                        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
                    }
                    addressText = null
                    ViewContextUtils.makeInvisible(mFavButton)
                    mBtnAccept.isEnabled = false
                    mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
                    destinationDistance = -1
                    destinationTime = -1
                    mAddress.setText(R.string.loading)
                    mEstimate.text = ""
                } catch (e: Exception) {
                    // Unreadable result data is ignored
                }
            } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                try {
                    // Any failure to parse or read the Destination JSON is caught below and the
                    // result ignored.
                    val destinationAddress = Gson().fromJson(
                        intent?.getStringExtra("DESTINATION_ADDRESS"),
                        Destination::class.java
                    )
                    updateMarkerLocation(
                        destinationAddress.latitude.toDouble(),
                        destinationAddress.longitude.toDouble()
                    )
                    addressText = null
                    ViewContextUtils.makeInvisible(mFavButton)
                    mBtnAccept.isEnabled = false
                    mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
                    destinationDistance = -1
                    destinationTime = -1
                    mAddress.setText(R.string.loading)
                    mEstimate.text = ""
                } catch (e: Exception) {
                    // Unreadable result data is ignored
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            Log.i(TAG, "User agreed to make required mCurrentLocation settings changes.")
            currentLocationHelper!!.checkPermissionAndStart()
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "User chose not to make required mCurrentLocation settings changes.")
        }
    }

    /**
     * Runs only until one photo load has succeeded or failed, since both Target callbacks set
     * isMapLoaded; later calls do nothing. Loads skip Picasso's memory cache both ways and are
     * cropped to a circle.
     */
    private fun loadMarkerIcon(url: String) {
        if (!isMapLoaded) {
            if (markerPicasso == null) {
                val builder = Picasso.Builder(this)
                // The downloader uses the OkHttp client from HttpClients.create().
                builder.downloader(OkHttp3Downloader(HttpClients.create()))
                markerPicasso = builder.build()
            }
            markerPicasso!!
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CircleTransformation())
                .into(markerTarget)
        }
    }

    /**
     * Shows the loading overlay and asks for a fresh fix; onLocationChanged hides the overlay and
     * moves the marker. Distance, time and address are cleared so accept stays disabled until a
     * new route arrives.
     */
    private fun resetSelection() {
        showLoading(true)
        currentLocationHelper!!.checkPermissionAndStart()
        destinationDistance = -1
        destinationTime = -1
        addressText = null
        mAddress.text = ""
        mEstimate.text = ""
        mBtnAccept.isEnabled = false
        mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
    }

    /**
     * Snapshots the marker position so that a reply for a point the user has already panned away
     * from is discarded; LatLng compares by coordinates.
     */
    private fun reverseGeocodeMarker() {
        val requested = markerPosition
        ReverseGeocoder.reverseGeocode(
            requested.latitude.toString(),
            requested.longitude.toString()
        ) { address -> if (requested == markerPosition) handleReverseGeocode(this, address) }
    }

    /**
     * A result other than "N/A" is shown and starts a route request, and accept waits for
     * onDirectionsResult. "N/A" falls back to the platform Geocoder with a single result, whose
     * first address line is used. Here accept is enabled at once, and no address or an exception
     * clears the text and disables accept.
     */
    private fun handleReverseGeocode(activity: SelectAddressActivity, address: String) {
        activity.hideSearchCard()
        if (address != "N/A") {
            activity.mAddress.text = address
            activity.addressText = address
            activity.updateDirections()
        } else {
            // Fall back to the platform geocoder
            val geocoder = Geocoder(activity, Locale.getDefault())
            try {
                val addresses = geocoder.getFromLocation(
                    activity.markerPosition.latitude,
                    activity.markerPosition.longitude,
                    1
                )
                val bgColor: Int
                if (addresses != null && addresses.isNotEmpty()) {
                    activity.addressText = addresses[0].getAddressLine(0)
                    activity.mAddress.text = activity.addressText
                    activity.mEstimate.setText(R.string.loading)
                    activity.updateDirections()
                    activity.mBtnAccept.isEnabled = true
                    bgColor = activity.getColor(R.color.lockedColor)
                } else {
                    activity.mAddress.text = ""
                    activity.mBtnAccept.isEnabled = false
                    bgColor = activity.getColor(R.color.buttonDisabled)
                }
                activity.mBtnAccept.setCardBackgroundColor(bgColor)
            } catch (e: Exception) {
                e.printStackTrace()
                activity.mAddress.text = ""
                activity.mBtnAccept.isEnabled = false
                activity.mBtnAccept.setCardBackgroundColor(activity.getColor(R.color.buttonDisabled))
            }
        }
    }

    /**
     * Rebuilds the adapter from a copy of the application's list, sorted by name with
     * case-sensitive compareTo. When the list is empty and the favourites panel is open, the panel
     * closes and the main content and buttons return.
     */
    private fun refreshFavorites() {
        favoriteAdapterItems =
            RenvaTroApplication.getAppContext().destinationAddressList.toMutableList()
        if (favoriteAdapterItems.size > 0) {
            favoriteAdapterItems.sortWith { a: Destination, b: Destination -> a.name.compareTo(b.name) }
        } else {
            favoriteAdapterItems.clear()
            if (llFavOptions.visibility == View.VISIBLE) {
                llFavOptions.visibility = View.GONE
                llContent.visibility = View.VISIBLE
                llButtons.visibility = View.VISIBLE
            }
        }
        val adapter = FavoritesAdapter(favoriteAdapterItems, this, this)
        rvFav.adapter = adapter
    }

    /**
     * The map view stays invisible until updateMarkerLocation shows it, so the user does not see
     * the default camera before the first fix.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment?.view?.let { ViewContextUtils.makeInvisible(it) }

        this.googleMap = googleMap

        this.googleMap?.uiSettings?.isMapToolbarEnabled = false

        // The idle listener is attached only after a one-second delay inside lifecycleScope, so
        // idle events from the first camera moves in that second are not handled, and the listener
        // is never attached if the activity is destroyed first.
        lifecycleScope.launch {
            delay(1000)
            // On each camera event the map centre becomes the candidate destination
            this@SelectAddressActivity.googleMap?.setOnCameraIdleListener {
                val map = this@SelectAddressActivity.googleMap ?: return@setOnCameraIdleListener
                val cameraPosition: CameraPosition = map.cameraPosition ?: return@setOnCameraIdleListener
                // The camera target becomes the destination; the resets below make accept wait for
                // a fresh reverse geocode and route for this point.
                markerPosition = cameraPosition.target
                zoomLevel = cameraPosition.zoom
                Log.d("Center changed", "${cameraPosition.target.latitude} - ${cameraPosition.target.longitude}")
                latLngHolder =
                    LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
                addressText = null
                destinationDistance = -1
                destinationTime = -1
                mAddress.setText(R.string.loading)
                mEstimate.text = ""
                mBtnAccept.isEnabled = false
                mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
                // Cancels the previous lookups and starts reverse geocoding of the new centre.
                cancelDirectionsAndReverse()
                loadMarkerIcon(accountIdText ?: "")

                // The favourite button comes back once the centre's latitude differs from the last
                // chosen favourite.
                if (cameraPosition.target.latitude != favoriteLocation.latitude)
                    ViewContextUtils.show(mFavButton)
            }
        }

        refreshFavorites()
    }

    /**
     * Shows the map and pin, tries the photo icon, then moves the camera; markerPosition is set
     * right away so reads before the next idle event see the new point.
     */
    private fun updateMarkerLocation(latitude: Double, longitude: Double) {
        mapFragment?.view?.let { ViewContextUtils.show(it) }
        ViewContextUtils.show(ivMarker)
        loadMarkerIcon(accountIdText ?: "")
        markerPosition = LatLng(latitude, longitude)
        moveCamera(LatLng(latitude, longitude), defaultZoom)
    }

    private fun moveCamera(latLng: LatLng, zoom: Float) {
        val update: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        // Does nothing while the map is not ready.
        googleMap?.moveCamera(update)
    }

    fun showLoading(mostrar: Boolean) {
        if (mostrar) {
            mViewLoading.visibility = View.VISIBLE
        } else {
            mViewLoading.visibility = View.GONE
        }
    }

    /**
     * Treated as a one-shot fix: the permission snackbar is dismissed, the position becomes the
     * route origin and the marker, and updates stop until resetSelection asks again.
     */
    override fun onLocationChanged(location: Location) {
        showLoading(false)

        if(snackbar != null && snackbar!!.isShown)
                snackbar!!.dismiss()
        myLocation = LatLng(location.latitude, location.longitude)
        updateMarkerLocation(myLocation!!.latitude, myLocation!!.longitude)
        currentLocationHelper!!.stopLocationUpdates()
    }

    /**
     * Only one fetch runs at a time; the previous one is cancelled before a new one from
     * myLocation, or 0.0/0.0 without a fix, to the marker. The fetcher is given this activity,
     * which implements DirectionsListener.
     */
    fun updateDirections() {
        if (directionsFetcher != null) directionsFetcher!!.cancel()
        directionsFetcher = DirectionsFetcher(
            this,
            if (myLocation != null) myLocation!!.latitude else 0.0,
            if (myLocation != null) myLocation!!.longitude else 0.0,
            markerPosition.latitude,
            markerPosition.longitude
        )
        directionsFetcher!!.requestDirections()
    }

    /**
     * Despite the name it also starts a new reverse geocode of the marker after cancelling the
     * stored pending request and the route fetch.
     */
    fun cancelDirectionsAndReverse() {
        if (pendingRequest != null) pendingRequest!!.cancel()
        directionsFetcher?.cancel()
        reverseGeocodeMarker()
    }

    /**
     * Asks for confirmation with the favourite's name; onDeleteConfirm does the removal.
     */
    override fun onDeleteClick(position: Int) {
        val activity = this
        CustomMessageDialog(this, null, (getString(R.string.delete_favorite, favoriteAdapterItems[position].name)), true, null) { confirmed: Any -> onDeleteConfirm(activity, position, confirmed) }.show()
    }

    /**
     * Choosing a favourite closes the list, hides the favourite button, records favoriteLocation
     * and moves the marker there; address and route are cleared until the next idle event resolves
     * them.
     */
    override fun onItemClick(position: Int) {
        llFavOptions.visibility = View.GONE
        llContent.visibility = View.VISIBLE
        llButtons.visibility = View.VISIBLE
        ViewContextUtils.makeInvisible(mFavButton)
        favoriteLocation = LatLng(
            favoriteAdapterItems[position].latitude.toDouble(),
            favoriteAdapterItems[position].longitude.toDouble()
        )
        updateMarkerLocation(favoriteLocation.latitude, favoriteLocation.longitude)
        addressText = null
        mBtnAccept.isEnabled = false
        mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
        destinationDistance = -1
        destinationTime = -1
        mAddress.setText(R.string.loading)
        mEstimate.text = ""
    }

    /**
     * Status 0 is success. A duration string from the fetcher is used as given; otherwise
     * timeValue is taken as seconds, e.g. 754 gives "12m:34s"; with neither the text is empty.
     * Success stores distance and time and enables accept; any other status resets both to -1 and
     * shows a toast.
     */
    override fun onDirectionsResult(status: Int, distanceValue: Long, distanceText: String, timeValue: Long, duration: String?) {
        if (status == 0) {
            durationText = ""
            if (duration != null) {
                durationText = "" + duration
            } else if (timeValue > 0L) {
                val totalMinutes = timeValue / 60
                val remainingSeconds = timeValue % 60
                durationText = "${totalMinutes}m:${remainingSeconds}s"
            }
            mEstimate.text = getString(R.string.estimated_time) + " " + durationText + " (" + distanceText + ")"
            this.distanceText = distanceText
            destinationDistance = distanceValue
            destinationTime = timeValue
            mBtnAccept.isEnabled = true
            mBtnAccept.setCardBackgroundColor(getColor(R.color.lockedColor))
        } else {
            destinationDistance = -1
            destinationTime = -1
            Toast.makeText(this, R.string.reverse_geocode_error_android, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Keyboard is toggled after focusing the field, so input goes to the search box.
     */
    private fun showSearchInput() {
        ViewContextUtils.hide(cvMapAddress)
        ViewContextUtils.show(cvInputAddress)
        etInputAddress.requestFocus()
        ViewContextUtils.toggleSoftInput(this)
    }

    private fun hideSearchCard() {
        ViewContextUtils.show(cvMapAddress)
        ViewContextUtils.hide(cvInputAddress)
        ViewContextUtils.hide(listViewPredictions)
        // Clearing the text fires the search watcher, which bumps searchRequestId and hides the
        // list.
        etInputAddress.setText(null)
    }

    /**
     * Opens the name panel for renaming the favourite at position; onAcceptClick saves it in place
     * and onCloseFavClick returns to the list.
     */
    override fun onEditClick(position: Int) {
        favoriteEditMode = true
        favoritePosition = position

        ViewContextUtils.hide(llFavOptions)
        ViewContextUtils.show(llFav)
        ViewContextUtils.show(llButtons)
        ViewContextUtils.hide(btnVolver)
        tvAccept.text = getString(R.string.accept)
        mBtnAccept.isEnabled = false
        mBtnAccept.setCardBackgroundColor(getColor(R.color.buttonDisabled))
    }

    /**
     * Order matters: the adapter must exist before bindViews attaches it, and bindMapListeners
     * needs the bound views.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_address)
        Log.d(TAG, "onCreate")

        applyBranding()
        predictionsAdapter = PredictionAdapter(this, predictionsSource, true)

        bindViews()
        bindMapListeners()

        currentLocationHelper = CurrentLocationHelper(this, this, 3000L, false)

        // Name drawn on the marker icon by MarkerIconFactory.
        userName = RenvaTroApplication.getmAppLoginResponse().smartPanic.name

        // URL later passed to loadMarkerIcon; null there becomes an empty string.
        accountIdText = ImageUrlResolver.buildImageUrl(
            RenvaTroApplication.getAppConfigData().accountId,
            RenvaTroApplication.usuIid
        )
    }

    /**
     * Stops the location helper and releases the Picasso instance built by loadMarkerIcon.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentLocationHelper?.stopLocationUpdates()
        markerPicasso?.shutdown()
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)
    }

    /**
     * Acts only while the name panel is visible; otherwise a tap just shows a hint for 1.5 s,
     * because tracking starts from the long click. A new name matching an existing one, trimmed
     * and case-insensitive, is rejected with a toast. A new favourite gets id 0 and the resolved
     * address. In edit mode the adapter's item is renamed in place and persisted.
     */
    private fun onAcceptClick(activity: SelectAddressActivity, view: View) {
        if(activity.llFav.isShown) {
            if (!activity.favoriteEditMode) {
                val destinations = RenvaTroApplication.getAppContext().destinationAddressList
                var exists = false

                for (dest in destinations) {
                    // trim with it <= ' ' strips spaces and control characters at both ends.
                    if (dest.name.trim { it <= ' ' }
                            .equals(activity.etNameFav.text.toString().trim { it <= ' ' }, ignoreCase = true)) {
                        exists = true
                        break
                    }
                }

                if (exists) {
                    Toast.makeText(
                        activity,
                        R.string.address_already_exists,
                        Toast.LENGTH_LONG
                    ).show()

                } else {
                    val destination = Destination(
                        0,
                        activity.etNameFav.text.toString().trim { it <= ' ' },
                        activity.markerPosition.longitude,
                        activity.markerPosition.latitude,
                        activity.addressText
                    )
                    RenvaTroApplication.getAppContext().addDestinationAddress(destination)
                    activity.favoriteAdapterItems.add(destination)
                    Toast.makeText(
                        activity,
                        R.string.addresses_added,
                        Toast.LENGTH_LONG
                    ).show()
                    activity.mFavButton.visibility = View.INVISIBLE
                    activity.llFav.visibility = View.GONE
                    activity.llContent.visibility = View.VISIBLE
                    activity.btnVolver.visibility = View.VISIBLE
                    activity.tvAccept.text = activity.getString(R.string.start_button)
                    activity.etNameFav.setText("")
                    // Rebuilds the list from the application, replacing the local add above with a
                    // sorted copy.
                    activity.refreshFavorites()
                }
            } else {
                val destination =
                    activity.favoriteAdapterItems[activity.favoritePosition]
                destination.name =
                    activity.etNameFav.text.toString().trim()
                RenvaTroApplication.getAppContext().updateDestinationAddress(destination)
                activity.refreshFavorites()
                activity.favoriteEditMode = false
                ViewContextUtils.hide(activity.llFav)
                ViewContextUtils.hide(activity.llButtons)
                ViewContextUtils.show(activity.llFavOptions)
                ViewContextUtils.show(activity.btnVolver)
                activity.tvAccept.text = activity.getString(R.string.start_button)
                activity.etNameFav.setText("")
            }
        }else
            activity.showTimedSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500)
    }

    private
    /**
     * Opens the favourites list only when there is at least one; otherwise a dialog says none are
     * saved.
     */
    fun onFavRowClick(activity: SelectAddressActivity, view: View) {
        if (activity.favoriteAdapterItems.size > 0) {
            activity.llContent.visibility = View.GONE
            activity.llButtons.visibility = View.GONE
            activity.llFavOptions.visibility = View.VISIBLE
        } else CustomMessageDialog(
            activity,
            null,
            activity.getString(R.string.no_addres_favorite_save),
            false,
            activity.getString(R.string.ok_android)
        ) { result: Any -> onNoFavoritesAck(result) }.show()
    }

    private
    fun onNoFavoritesAck(result: Any) {
        //acknowledgment, no action needed
    }

    private
    /**
     * Closing a new-favourite panel returns to the main content; closing a rename returns to the
     * favourites list and drops the typed name. In both cases the back button shows again and
     * accept is enabled.
     */
    fun onCloseFavClick(activity: SelectAddressActivity, view: View) {
        ViewContextUtils.hide(activity.llFav)
        if (!activity.favoriteEditMode) {
            activity.llContent.visibility = View.VISIBLE
            activity.btnVolver.visibility = View.VISIBLE
            activity.mBtnAccept.isEnabled = true
            activity.mBtnAccept.setCardBackgroundColor(activity.getColor(R.color.lockedColor))
        } else {
            activity.favoriteEditMode = false
            ViewContextUtils.hide(activity.llButtons)
            ViewContextUtils.show(activity.llFavOptions)
            activity.etNameFav.setText("")
        }
        ViewContextUtils.show(activity.btnVolver)
        activity.tvAccept.text = activity.getString(R.string.start_button)
        activity.mBtnAccept.isEnabled = true
        activity.mBtnAccept.setCardBackgroundColor(activity.getColor(R.color.lockedColor))
    }

    /**
     * Restarts the fix only after first start or after the settings detour flagged by
     * cancelRequested.
     */
    override fun onResume() {
        super.onResume()
        if (cancelRequested) {
            resetSelection()
            cancelRequested = false
        }
    }

    /**
     * Flags a restart for onResume, then opens the system app-details screen.
     */
    private fun onRequestSettings(view: View) {
        cancelRequested = true
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", "com.example.alertapp", null)
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun bindMapListeners() {
        mBtnCenter.setOnClickListener { v: View -> onCenterClick(this, v) }
        mBtnAccept.setOnLongClickListener { v: View -> onAcceptLongClick(this, v) }
        mBtnAccept.setOnClickListener { v: View -> onAcceptClick(this, v) }
        mFavButton.setOnClickListener { v: View -> onFavButtonClick(this, v) }
        btnVolver.setOnClickListener { v: View -> onBackClick(this, v) }
        btnCerrar.setOnClickListener { v: View -> onCloseFavClick(this, v) }
        llBtnFav.setOnClickListener { v: View -> onFavRowClick(this, v) }
        btnCerrarFavOptions.setOnClickListener { v: View -> onCloseFavOptionsClick(this, v) }
    }

    private fun onCloseFavOptionsClick(activity: SelectAddressActivity, view: View) {
        activity.llFavOptions.visibility = View.GONE
        activity.llContent.visibility = View.VISIBLE
        activity.llButtons.visibility = View.VISIBLE
    }

    private fun onCenterClick(activity: SelectAddressActivity, view: View) {
        activity.resetSelection()
    }

    /**
     * Returning true without starting anything while no route is known consumes the long press.
     * Time in seconds is rounded to minutes: 5430 s gives round(90.5) = 91 min, 1 hour. Trips of
     * 24 hours or more (about 86370 s and up) show a toast and return false. Otherwise the bundle
     * goes to startOnMyWayService, the phone vibrates for 500 ms and the screen closes.
     */
    private fun onAcceptLongClick(activity: SelectAddressActivity, view: View): Boolean {
        if (activity.destinationDistance == -1L ||
            activity.destinationTime == -1L) {
            return true
        }

        val minutes = Math.round(activity.destinationTime.toFloat() / 60.0).toInt()
        val hours = minutes / 60

        if (hours >= 24) {
            Toast.makeText(
                activity,
                R.string.less_than_1_day_android,
                Toast.LENGTH_LONG
            ).show()
            return false
        }

        val bundle = Bundle()
        bundle.putString("EVENT", "DESTINATION_TRACKING")
        bundle.putBoolean("DESTINATION_TRACKING_ENABLED", true)
        // The address sent is the text currently shown, which may be the loading placeholder if it
        // has not resolved.
        bundle.putString("DESTINATION_TRACKING_ADDRESS", activity.mAddress.text.toString())
        bundle.putLong("DESTINATION_TRACKING_DISTANCE", activity.destinationDistance)
        bundle.putString("DESTINATION_TRACKING_DISTANCE_TEXT", activity.distanceText)
        bundle.putString("DESTINATION_TRACKING_TIME_TEXT", activity.durationText)
        bundle.putDouble("DESTINATION_TRACKING_INITIAL_LAT", activity.myLocation?.latitude ?: 0.0)
        bundle.putDouble("DESTINATION_TRACKING_INITIAL_LONG", activity.myLocation?.longitude ?: 0.0)
        bundle.putDouble("DESTINATION_TRACKING_FINAL_LAT", activity.latLngHolder!!.latitude)
        bundle.putDouble("DESTINATION_TRACKING_FINAL_LONG", activity.latLngHolder?.longitude ?: 0.0)
        bundle.putInt("DESTINATION_TIME", minutes)

        RenvaTroApplication.getAppContext().startOnMyWayService(bundle)

        val vibrator = activity.getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(500L)

        activity.finish()
        activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out)

        return true
    }


    /**
     * The name panel opens only after the centre has a resolved address, since addressText is null
     * while loading.
     */
    private fun onFavButtonClick(activity: SelectAddressActivity, view: View) {
        if (activity.addressText != null) {
            activity.llContent.visibility = View.GONE
            activity.llFav.visibility = View.VISIBLE
            activity.btnVolver.visibility = View.GONE
            activity.mBtnAccept.isEnabled = false
            activity.mBtnAccept.setCardBackgroundColor(activity.getColor(R.color.buttonDisabled))
            activity.tvAccept.text = activity.getString(R.string.accept)
        }
    }

    /**
     * Goes through superOnBackPressed to reach the base implementation, which skips the overridden
     * finish animation.
     */
    private fun onBackClick(activity: SelectAddressActivity, view: View) {
        activity.superOnBackPressed()
    }

    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * The snackbar is created once and reused, so the text and action of the first call stay on
     * later calls; it is shown only if it is not already visible.
     */
    private fun showSnackbar(stringId: Int, lblAction: Int, listener: View.OnClickListener) {
        if (snackbar == null) {
            snackbar = Snackbar
                .make(findViewById<View>(android.R.id.content), this.getString(stringId), Snackbar.LENGTH_INDEFINITE)
                .setAction(this.getString(lblAction), listener)
        }
        if (!snackbar!!.isShown) {
            snackbar!!.show()
        }
    }

    /**
     * An indefinite snackbar that a Handler dismisses after duration milliseconds, e.g. 1500 ms
     * from onAcceptClick.
     */
    private fun showTimedSnackbar(message: String?, duration: Int) {
        val contentView: View = findViewById(R.id.vieContentPage)
        val snackbar = Snackbar.make(contentView, message!!, Snackbar.LENGTH_INDEFINITE)

        val snackbarView = snackbar.view
        snackbarView.background = ContextCompat.getDrawable(findViewById<View>(R.id.vieContentPage).context, R.drawable.background_snackbar)

        snackbar.show()

        Handler().postDelayed({ snackbar.dismiss()}, duration.toLong())

    }

    /**
     * The dialog result is cast to Boolean; on true the favourite is deleted by its id as an Int
     * and the list rebuilt, which closes the panel if none remain.
     */
    private fun onDeleteConfirm(activity: SelectAddressActivity, position: Int, confirmed: Any) {
        if (confirmed as Boolean) {
            RenvaTroApplication.getAppContext().deleteDestinationAddress(activity.favoriteAdapterItems[position].id.toInt())
            activity.refreshFavorites()
        }
    }
}
