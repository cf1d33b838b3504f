/*
 * Shows the members and pets of the user's tracking group as photo markers on a Google Map, with a
 * detail card for the tapped one. Once the map is ready, loadGroupPositions fetches the group,
 * refreshMarkers queues one Picasso Target per entry, and loadImages starts downloads in batches
 * of five whose callbacks add the markers and fit the camera once every entry has one. Tapping
 * another device's marker also computes its distance from the user's own position, taken from the
 * fused provider or, failing that, from the server. isViewActive, toggled by onResume and onPause,
 * gates every marker callback.
 */
package app.groupmap

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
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
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.location.BitmapUtils
import app.location.ImageUrlResolver
import app.map.marker.MarkerIconFactory
import app.remote.ParameterizedLoader
import auth2.ConnectionMode
import auth2.HttpClients
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Device
import com.renvatro.android.smartpanicsNG.domain.LocationFix
import com.renvatro.android.smartpanicsNG.domain.UserAccount
import com.renvatro.android.smartpanicsNG.domain.model.AccountFollowing
import com.renvatro.android.smartpanicsNG.domain.model.SeguimientoResult
import com.renvatro.android.smartpanicsNG.features.tgroup.ConfigureGroupFragment
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberActivity
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import geo.DistanceCalculator
import com.squareup.picasso.OkHttp3Downloader
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.google.gson.Gson
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers
import app.util.CircleTransformation
import app.util.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Fragment que muestra el mapa con la ubicación de los miembros
 * de un grupo de seguimiento.
 */
class GroupMapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    companion object {
        private val tag = GroupMapFragment::class.java.simpleName
    }

    private lateinit var mapFragment: SupportMapFragment
    /**
     * Null until onMapReady. addMarker, clearMarkers and checkMarkersAdded assert it with !!, so
     * they must only run after the map is ready; this holds because loadGroupPositions is first
     * started from onMapReady.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var retryLayout: RelativeLayout
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var mapContentCard: CardView
    private lateinit var listButtonCard: CardView
    private lateinit var retryButton: AppCompatButton
    private var configButton: AppCompatButton? = null

    private lateinit var noPositionText: TextView
    private lateinit var locationLayout: LinearLayout

    private lateinit var nameText: TextView
    private lateinit var phoneText: TextView
    private lateinit var distanceText: TextView
    private lateinit var dateText: TextView
    private lateinit var photoView: ImageView
    private lateinit var adminIcon: ImageView

    private lateinit var infoCard: CardView
    private lateinit var closeIcon: ImageView

    private lateinit var profileLayout: LinearLayout

    /**
     * Entries drawn on the map, replaced wholesale by each successful loadGroupPositions;
     * markerTargets and the batch counters are indexed against this list.
     */
    private var groupMembers = ArrayList<UserAccount>()
    private var currentRequest: HttpGetRequest? = null

    private lateinit var markerManager: ParameterizedLoader

    /**
     * Number of marker image results, success or failure, since the last clearMarkers; each time
     * it reaches 4, 9, 14, ... the next batch of five downloads is started.
     */
    private var loadedCount = 0
    /**
     * Start index of the most recently requested batch; advances by 5 per batch and returns to 0
     * in clearMarkers.
     */
    private var imageBatchEnd = 0
    /**
     * One Target per entry, in groupMembers order, so loadImages can pick the target by the same
     * index. The list also keeps the targets strongly reachable, since Picasso holds a Target only
     * through a weak reference.
     */
    private val markerTargets = ArrayList<Target>()
    /**
     * Picasso instance shared by all marker photo loads, created on first use and shut down in
     * onDestroy.
     */
    private var markerPicasso: Picasso? = null
    /**
     * False between onPause and onResume; marker callbacks that arrive while it is false cancel
     * all loads instead of drawing.
     */
    private var isViewActive = true

    /**
     * Entry of the last tapped marker, set by onMarkerClick; the profile click handler and
     * createMemberFragment assert it non-null.
     */
    private var selectedItem: UserAccount? = null
    /**
     * Markers currently on the map; its size matching groupMembers.size is the signal that every
     * entry has been drawn.
     */
    private val markers = ArrayList<Marker>()
    /**
     * Position of the last entry processed by refreshMarkers; checkMarkersAdded centres on it when
     * the group has a single entry.
     */
    private var lastPosition: LatLng? = null

    /**
     * Origin of the distance label, set from the fused provider's last fix or from the server
     * position in parseLastPosition.
     */
    private var userLocation: LatLng? = null
    /**
     * Set when another device's marker is tapped; makes the location callback refresh the
     * distance, or fall back to fetchPositions when there is no local fix.
     */
    private var trackingRemote = false
    /**
     * Position of the tapped entry: the destination of the distance label and the point the
     * location row re-centres on.
     */
    private var targetLocation: LatLng? = null

    /**
     * Proceeds if either fine or coarse permission is granted and returns silently otherwise. It
     * reads the fused provider's last known location once rather than subscribing to updates; a
     * fix becomes userLocation, and when there is none while trackingRemote is set, the server is
     * asked for this device's last reported position instead.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        val fine = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (fine != PackageManager.PERMISSION_GRANTED) {
            val coarse = ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (coarse != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        val fusedClient = LocationServices.getFusedLocationProviderClient(requireContext())
        // The Task callback runs asynchronously, so onMapReady may find userLocation still null
        // and skip its initial camera move.
        fusedClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                userLocation = LatLng(location.latitude, location.longitude)
                if (trackingRemote) {
                    updateDistanceLabel()
                }
            } else {
                if (trackingRemote) {
                    fetchPositions()
                }
            }
        }
    }

    /**
     * Acts only when neither fine nor coarse permission is granted, showing a non-cancelable
     * explanation. Accepting asks for both through the activity with request code 300, so the
     * result is delivered to the activity's permission callback, not to this fragment.
     */
    private fun showTrackingPermissionDialog() {
        val fine = ContextCompat.checkSelfPermission(
            requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (fine != PackageManager.PERMISSION_GRANTED) {
            val coarse = ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (coarse != PackageManager.PERMISSION_GRANTED) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setMessage(R.string.activate_on_my_way_tracking_alert)
                builder.setCancelable(false)
                    .setPositiveButton(
                        R.string.accept
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // The dialog can outlive the fragment, and requireActivity throws once the
                        // fragment is detached.
                        if (isAdded) {
                            val permissions = arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            ActivityCompat.requestPermissions(
                                requireActivity(), permissions, 300
                            )
                        }
                    }
                builder.create().show()
            }
        }
    }

    /**
     * True when either the GPS or the network provider is on. It uses the application object, so
     * it needs no attached fragment.
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = RenvaTroApplication.getInstance()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Only reached from checkMarkersAdded right after a marker was added, so the bounds builder
     * always gets at least one point; LatLngBounds.Builder.build throws when it has none.
     */
    private fun zoomToAllMarkers() {
        val builder = LatLngBounds.Builder()
        for (marker in markers) {
            builder.include(marker.position)
        }
        val bounds = builder.build()
        // 300 is the padding in pixels kept between the bounds and the map edge; the animation
        // below also lasts 300 ms.
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 300)

        val map = googleMap ?: return
        val cancelCallback: GoogleMap.CancelableCallback? = if (markers.size == 1) {
            object : GoogleMap.CancelableCallback {
                override fun onCancel() {}
                override fun onFinish() {
                    val zoom = CameraUpdateFactory.zoomBy(-3f)
                    googleMap?.animateCamera(zoom)
                }
            }
        } else null

        map.animateCamera(update, 300, cancelCallback)
    }

    /**
     * Takes the first row of the server response as a position fix and makes it the distance
     * origin. An empty rows array, a missing field or an unparsable coordinate throws and is only
     * logged, leaving userLocation unchanged.
     */
    private fun parseLastPosition(json: String) {
        try {
            val root = JSONObject(json)
            val rows = root.getJSONArray("rows")
            val fix = LocationFix()
            fix.parseJson(rows.getJSONObject(0))
            val lat = fix.latitud.toDouble()
            val lng = fix.longitud.toDouble()
            userLocation = LatLng(lat, lng)
            updateDistanceLabel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Needs the fragment attached, because buildDistanceText calls requireContext.
     */
    private fun updateDistanceLabel() {
        val distanceStr = buildDistanceText()
        distanceText.text = distanceStr
        distanceText.visibility = View.VISIBLE
    }

    /**
     * When the entry has the same imei as this device, its usuiId is stored in the application's
     * pending field. A null imei throws here, and the catch in loadGroupPositions turns that into
     * the retry view.
     */
    private fun storeOwnUsuiId(member: AccountFollowing) {
        val itemImei = member.imei!!
        val myImei = RenvaTroApplication.getConfig().imei
        if (itemImei.contentEquals(myImei)) {
            RenvaTroApplication.currentUsuiId = member.usuiId
        }
    }

    /**
     * mutate gives the wrapped drawable its own state, so the tint does not recolour other users
     * of the same resource; a missing resource yields null.
     */
    private fun loadTintedIcon(resId: Int, color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(requireContext(), resId)
        if (drawable != null) {
            val wrapped = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrapped.mutate(), color)
            return wrapped
        }
        return drawable
    }

    /**
     * Stores the UserAccount as the marker tag, which is how onMarkerClick finds the entry again.
     */
    private fun addMarker(markerOptions: MarkerOptions, item: UserAccount) {
        val map = googleMap!!
        val added = map.addMarker(markerOptions)!!
        added.tag = item
        markers.add(added)
    }

    /**
     * Creates but does not start the load for one entry: the Target is only queued and is handed
     * to Picasso later by loadImages. Both callbacks end the same way: add the marker, check
     * whether all are drawn, count the result, and start the next batch when the count reaches 4,
     * 9, 14, .... The name parameter comes from refreshMarkers and reaches the
     * marker bitmap only in the failure path.
     */
    private fun loadMarkerIcon(item: UserAccount, latLng: LatLng, name: String) {
        val markerOptions = MarkerOptions().position(latLng)
        val target = object : Target {
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Log.d(tag, "onBitmapFailed mIsViewActive: $isViewActive")
                if (isViewActive) {
                    // Without a photo, the marker bitmap is built from the name argument and the
                    // rumbo value, which is 0 when the entry has no cuentasegumiento.
                    context?.let { ctx ->
                        val descriptor = BitmapDescriptorFactory.fromBitmap(
                            MarkerIconFactory.createMarkerBitmap(
                                ctx, null, name, item.cuentasegumiento?.rumbo ?: 0L
                            )
                        )
                        markerOptions.icon(descriptor)
                        // An anchor of (0.5, 0.8) places the map point at the horizontal centre
                        // and 80% of the way down the icon.
                        markerOptions.anchor(0.5f, 0.8f)
                    }
                    addMarker(markerOptions, item)
                    checkMarkersAdded()
                    synchronized(this) { loadedCount++ }
                    // loadImages(0) started indices 0 to 4; the fourth result makes loadedCount 4,
                    // so imageBatchEnd becomes 5 and indices 5 to 9 start. The ninth result then
                    // starts 10 to 14.
                    if (loadedCount % 5 == 4) {
                        imageBatchEnd += 5
                        loadImages(imageBatchEnd)
                    }
                } else {
                    // A result arriving after onPause draws nothing; all queued loads are
                    // cancelled and the count restarts from 0.
                    cancelMarkerLoads()
                    loadedCount = 0
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                if (isViewActive && context != null) {
                    // Photos are scaled to 120x120 before being composed into the marker bitmap,
                    // which in this case gets no name.
                    val scaled = BitmapUtils.scaleBitmap(bitmap, 120, 120)
                    context?.let { ctx ->
                        val descriptor = BitmapDescriptorFactory.fromBitmap(
                            MarkerIconFactory.createMarkerBitmap(
                                ctx, scaled, null, item.cuentasegumiento?.rumbo ?: 0L
                            )
                        )
                        markerOptions.icon(descriptor)
                        markerOptions.anchor(0.5f, 0.8f)
                    }
                    addMarker(markerOptions, item)
                    checkMarkersAdded()
                    synchronized(this) { loadedCount++ }
                    if (loadedCount % 5 == 4) {
                        imageBatchEnd += 5
                        loadImages(imageBatchEnd)
                    }
                } else {
                    cancelMarkerLoads()
                    loadedCount = 0
                }
            }
        }
        markerTargets.add(target)
    }

    /**
     * Runs after every added marker but only moves the camera once markers and groupMembers have
     * the same size. Several entries are fitted together, while a lone entry is centred at zoom 15
     * on lastPosition, which is that entry's position because it was the only one the
     * refreshMarkers loop saw.
     */
    private fun checkMarkersAdded() {
        Log.d(tag, "checkMarkersAdded")
        if (markers.size == groupMembers.size) {
            if (groupMembers.size != 1) {
                zoomToAllMarkers()
            } else {
                googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(lastPosition!!, 15f))
            }
        }
    }

    /**
     * Resets everything tied to the previous draw, map overlays included, so that markerTargets
     * indices line up with groupMembers again and the batch counters start from zero. Requires the
     * map to be ready.
     */
    private fun clearMarkers() {
        markers.clear()
        googleMap!!.clear()
        markerTargets.clear()
        loadedCount = 0
        imageBatchEnd = 0
        lastPosition = null
    }

    /**
     * Queues one marker per entry and then starts the first image batch; an inactive view only
     * cancels pending loads. Type-3 entries use cuentasegumiento and all others use pet. For this
     * device's own entry, the position is the passive provider's last known fix when a provider is
     * on and a permission is granted; otherwise it is the stored coordinates.
     */
    private fun refreshMarkers() {
        if (isViewActive) {
            clearMarkers()
            var lat = 0.0
            var lng = 0.0
            for (i in 0 until groupMembers.size) {
                if (groupMembers[i].type == 3) { // Member
                    val member = groupMembers[i].cuentasegumiento!!
                    val itemImei: String = member.imei
                    val myImei = RenvaTroApplication.getConfig().imei
                    if (itemImei.contentEquals(myImei)) {
                        val locationManager = RenvaTroApplication.getInstance()
                            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // Starts as whether a provider is on and is cleared when neither fine nor
                        // coarse permission is granted; with no context, the permission check is
                        // skipped and only the provider state counts.
                        var hasPermission = isLocationEnabled()
                        if (hasPermission && context != null) {
                            val fine = ContextCompat.checkSelfPermission(
                                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            if (fine != PackageManager.PERMISSION_GRANTED) {
                                val coarse = ContextCompat.checkSelfPermission(
                                    requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                if (coarse != PackageManager.PERMISSION_GRANTED) {
                                    hasPermission = false
                                }
                            }
                        }
                        if (hasPermission) {
                            val location = locationManager.getLastKnownLocation(
                                LocationManager.PASSIVE_PROVIDER
                            )
                            if (location != null) {
                                lng = location.longitude
                                lat = location.latitude
                            } else {
                                // With no cached fix, this device's marker is placed at 0,0 rather
                                // than at its stored coordinates.
                                lng = 0.0
                                lat = 0.0
                            }
                        } else {
                            // Stored coordinates are strings; non-numeric text throws
                            // NumberFormatException, which reaches the catch in loadGroupPositions
                            // and shows the retry view.
                            lat = member.latitud.toDouble()
                            lng = member.longitud.toDouble()
                        }
                    } else {
                        lat = member.latitud.toDouble()
                        lng = member.longitud.toDouble()
                    }
                    lastPosition = LatLng(lat, lng)
                    val name = member.nombre
                    if (context != null) {
                        loadMarkerIcon(groupMembers[i], lastPosition!!, name)
                    }
                } else {
                    // Pet
                    val pet = groupMembers[i].pet
                    // An empty coordinate string maps to 0.0 instead of throwing; other
                    // non-numeric text still throws.
                    lat = if (pet.latitud.length == 0) 0.0 else pet.latitud.toString().toDouble()
                    lng = if (pet.longitud.length == 0) 0.0 else pet.longitud.toString().toDouble()
                    lastPosition = LatLng(lat, lng)
                    val name = pet.nombre
                    if (context != null) {
                        loadMarkerIcon(groupMembers[i], lastPosition!!, name)
                    }
                }
            }
            // Only the first batch is started here; the Target callbacks start the later ones.
            if (groupMembers.size != 0) {
                loadImages(0)
            }
        } else {
            cancelMarkerLoads()
        }
    }

    /**
     * Builds a GroupMemberActivity instance, used here as a Fragment, with the device, the
     * selected entry's type and its photo URL as arguments.
     */
    private fun createMemberFragment(member: Device): Fragment {
        val fragment = GroupMemberActivity()
        val bundle = Bundle()
        bundle.putParcelable("DEVICE_OBJECT", member)
        bundle.putInt("TYPE_OBJECT", selectedItem!!.type)
        bundle.putString("URL", ImageUrlResolver.getAccountImageUrl(selectedItem!!))
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Returns the shared marker Picasso instance, building it with a downloader on
     * HttpClients.create() when there is none yet.
     */
    private fun getMarkerPicasso(ctx: Context): Picasso {
        return markerPicasso ?: Picasso.Builder(ctx)
            .downloader(OkHttp3Downloader(HttpClients.create()))
            .build()
            .also { markerPicasso = it }
    }

    /**
     * Loads through the shared marker Picasso instance, skips the
     * memory cache for both reading and storing so a changed photo is fetched again, and crops the
     * image to a circle before delivering it. While detached it does nothing, so the target's
     * callbacks never run.
     */
    private fun loadImage(target: Target, url: String) {
        context?.let { ctx ->
            getMarkerPicasso(ctx).load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CircleTransformation())
                .into(target)
            Log.d(tag, "loading image: $url")
        }
    }

    /**
     * Asks the server for the latest position reported by this device, as one row filtered by its
     * imei, and on success makes it the distance origin. A failed request is ignored, and the
     * label keeps its previous text.
     */
    private fun fetchPositions() {
        val imei = RenvaTroApplication.getConfig().imei
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val url = "${RenvaTroApplication.getServerConfig().host}:$port" +
                "/rest/search/p_posicionesSP?start=0&limit=1" +
                "&filter=" + Uri.encode(
            "[{\"property\":\"sp_cIMEI\",\"value\":\"$imei\"}]"
        ) + CommonUtils.buildCacheBuster(false)
        Log.i("UBICACION", url)

        HttpGetRequest(url, object : ResultCallback {
            override fun onResult(success: Boolean, responseBody: String) {
                if (success && isAdded) {
                    parseLastPosition(responseBody)
                    if (userLocation != null) {
                        updateDistanceLabel()
                    }
                }
            }
        }, ConnectionMode.HYBRID).execute()
    }

    /**
     * The unit is chosen before rounding: distances of at least 1 km become whole kilometres and
     * shorter ones whole metres. For example, 1499 m gives 1.499 km, shown as 1 km; 850.4 m gives
     * 850 m; and 999.6 m is below 1 km, so it is shown as 1000 m.
     */
    private fun buildDistanceText(): String {
        val distanceMeters = DistanceCalculator.computeDistance(userLocation, targetLocation)
        val distanceKm = distanceMeters / 1000.0
        val toLabel = requireContext().getString(R.string.to_distance)
        val mtsLabel = requireContext().getString(R.string.mts)
        val kmLabel = requireContext().getString(R.string.km)
        return if (distanceKm >= 1.0) {
            val kmRounded = Math.round(distanceKm).toInt()
            "$toLabel $kmRounded $kmLabel"
        } else {
            val metersRounded = Math.round(distanceKm * 1000.0).toInt()
            "$toLabel $metersRounded $mtsLabel"
        }
    }

    /**
     * Used for entries flagged isMapMe. It loads up to 1000 account rows of the user's group and
     * opens the member screen for the first row that parses and has this device's imei, hiding the
     * parent's llButtons first. The parent must be a GroupFragment; otherwise the cast throws and
     * the exception is only logged. When no row matches, nothing changes.
     */
    fun openFirstMatchingMember() {
        val port = RenvaTroApplication.getServerConfig().port.toString()
        val base = "${RenvaTroApplication.getServerConfig().host}:$port"
        val filterJson = "[{\"property\":\"GrupoId\",\"value\":" +
                "${RenvaTroApplication.getUserInfo().groupId}},{\"property\":\"CuentaId\"," +
                "\"value\":${RenvaTroApplication.getUserInfo().accountId}}]"
        val encodedFilter = Uri.encode(filterJson)
        val url = "${base}/rest/search/smartpaniccuenta?limit=1000&filter=$encodedFilter" +
                CommonUtils.buildCacheBuster(false)

        HttpGetRequest(url, object : ResultCallback {
            override fun onResult(success: Boolean, responseBody: String) {
                // The result arrived after detachment, so there is no view to update.
                if (activity == null) return
                if (success) {
                    try {
                        val root = JSONObject(responseBody)
                        val rows = root.getJSONArray("rows")
                        val count = rows.length()
                        for (i in 0 until count) {
                            val device = Device()
                            if (device.parseJson(rows.getJSONObject(i))) {
                                if (device.imei == RenvaTroApplication.getConfig().imei) {
                                    val parentFragment = parentFragment as GroupFragment
                                    val buttonsLayout = parentFragment.requireView().findViewById<View>(R.id.llButtons)
                                    buttonsLayout?.visibility = View.INVISIBLE
                                    val fm = parentFragmentManager
                                    GroupFragment.switcher.addFragmentToBackStack(
                                        fm, createMemberFragment(device)
                                    )
                                    break
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }, ConnectionMode.HYBRID).execute()
    }

    override fun onResume() {
        super.onResume()
        // Only re-enables marker callbacks; loads cancelled in onPause are not restarted here.
        isViewActive = true
    }

    /**
     * The views used here are already bound, because onCreateView calls bindViews before
     * returning.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retryButton.setOnClickListener { loadGroupPositions() }
        configButton!!.setOnClickListener {
            GroupFragment.switcher.addFragmentToBackStack(parentFragmentManager, ConfigureGroupFragment())
        }
        // Only type-3 entries with a non-empty imei open a member screen. Entries not flagged
        // isMapMe are copied field by field into a Device from the data already loaded, while
        // isMapMe entries are looked up on the server by openFirstMatchingMember.
        profileLayout.setOnClickListener { _ ->
            if (selectedItem!!.type == 3) {
                val itemImei: CharSequence = selectedItem!!.cuentasegumiento!!.imei
                if (itemImei.length == 0) return@setOnClickListener
                if (!selectedItem!!.cuentasegumiento!!.isMapMe) {
                    val device = Device()
                    val sel = selectedItem!!.cuentasegumiento!!
                    device.imei = sel.imei
                    device.cuentaId = sel.cuentaId
                    device.nombre = sel.nombre
                    device.id = sel.id
                    device.usucNombre = sel.nombre
                    device.pushToken = sel.pushToken
                    device.usuiId = sel.usuiId
                    device.usuiIdCuenta = sel.usuiIdCuenta
                    device.groupEnabled = sel.groupEnabled
                    device.habilitarMultimedia = sel.habilitarMultimedia
                    device.envioAudioAuto = sel.envioAudioAuto
                    device.envioVideoAuto = sel.envioVideoAuto
                    device.telefono = sel.telefono
                    val fm = parentFragmentManager
                    GroupFragment.switcher.addFragmentToBackStack(fm, createMemberFragment(device))
                } else {
                    openFirstMatchingMember()
                }
            }
        }
        closeIcon.setOnClickListener { infoCard.setVisibility(View.GONE) }
        listButtonCard.setOnClickListener {
            val fm = parentFragmentManager
            GroupFragment.switcher.addFragment(fm, GroupListFragment())
        }
    }

    /**
     * Always returns true, which tells the map the click is consumed, so its default info window
     * and camera move do not happen. Tapping the marker whose name is already on the visible card
     * closes the card; otherwise the card is filled for the tapped entry.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val item = marker.tag as UserAccount?
        selectedItem = item

        if (item == null) {
            return true
        }
        // Entries without cuentasegumiento open no card.
        val member = item.cuentasegumiento ?: return true

        if (infoCard.isShown &&
            nameText.text.toString() == (member.nombre ?: "").replace("<>", "")) {
            infoCard.visibility = View.GONE
            return true
        }

        var memberName = member.nombre
        if (memberName != null) {
            // Removes the "<>" suffix that loadGroupPositions appends to this user's own entry
            // before the name is displayed.
            memberName = memberName!!.replace("<>", "")
        } else {
            memberName = ""
        }
        nameText.text = memberName

        phoneText.text = member.telefono ?: ""
        dateText.text = formatDate(member.fechaHora.toString())

        // The photo is fetched bypassing both the network and memory caches; on error a gray user
        // icon is shown.
        val imageUrl = ImageUrlResolver.getAccountImageUrl(selectedItem!!)
        context?.let { ctx ->
            Picasso.get()
                .load(imageUrl)
                .error(loadTintedIcon(R.drawable.ic_user_logged, Color.GRAY)!!)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(photoView)
        }

        // A groupEnabled value of 1 shows the star icon; any other value shows the clock icon.
        val adminDrawableRes = if (selectedItem!!.cuentasegumiento!!.groupEnabled != 1) {
            R.drawable.ic_reloj // clock/timer icon
        } else {
            R.drawable.ic_estrella // star icon
        }
        adminIcon.setImageDrawable(loadTintedIcon(adminDrawableRes, Color.BLACK))

        // A stored coordinate that does not parse falls back to the marker's own position.
        targetLocation = try {
            LatLng(
                member.latitud.toDouble(),
                member.longitud.toDouble()
            )
        } catch (e: Exception) {
            LatLng(marker.position.latitude, marker.position.longitude)
        }

        val imei = member.imei!!
        val myImei = RenvaTroApplication.getConfig().imei
        // For another device, the distance is computed from the user's current fix; for this
        // device, the distance label is hidden.
        if (!imei.contentEquals(myImei)) {
            trackingRemote = true
            requestLocationUpdates()
        } else {
            distanceText.visibility = View.INVISIBLE
        }

        infoCard.visibility = View.VISIBLE
        return true
    }

    /**
     * Starts the one-off location read early so userLocation may be ready by the time the map is.
     * bindViews must run before any lateinit view is used, and it also requests the map. The
     * permission dialog is offered only when the host pager is not on its first page.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(tag, "onCreate")
        requestLocationUpdates()
        markerManager = ParameterizedLoader(
            Schedulers.io(),
            AndroidSchedulers.mainThread()
        )
        val view = inflater.inflate(R.layout.group_map_fragment, container, false)
        bindViews(view)

        val pager = requireActivity().findViewById<CustomSwipeViewPager>(R.id.pager)
        if (pager.currentItem != 0) {
            showTrackingPermissionDialog()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        System.gc()
    }

    override fun onDestroy() {
        super.onDestroy()
        markerPicasso?.shutdown()
        markerPicasso = null
    }

    override fun onPause() {
        super.onPause()
        // Marks the view inactive before cancelling, so callbacks that still arrive take their
        // cancel branch.
        isViewActive = false
        cancelMarkerLoads()
        System.gc()
    }

    /**
     * Asks the shared marker Picasso instance to cancel each queued target; the list itself is
     * kept until the next clearMarkers.
     */
    fun cancelMarkerLoads() {
        for (target in markerTargets) {
            markerPicasso?.cancelRequest(target)
        }
    }

    /**
     * Parses text matching EEE MMM dd HH:mm:ss 'GMT'Z yyyy with English day and month names and
     * rewrites it as day/month/year hours:minutes. Any failure returns the fixed fallback text
     * instead of throwing.
     */
    fun formatDate(rawDate: String): String {
        return try {
            val inputFormat = SimpleDateFormat(
                "EEE MMM dd HH:mm:ss 'GMT'Z yyyy", Locale.US
            )
            inputFormat.timeZone = TimeZone.getTimeZone("GMT-03:00")
            val date = inputFormat.parse(rawDate)
            val outputFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            // Only the parser's time zone was set, so the output uses the device's default zone.
            outputFormat.format(date)
        } catch (e: Exception) {
            e.printStackTrace()
            "Sin datos"
        }
    }

    /**
     * Must run before any lateinit view field is read. The map is a child fragment declared in the
     * layout, and the cast throws if it is missing. getMapAsync delivers onMapReady later, which
     * then starts loading the group.
     */
    fun bindViews(view: View) {
        closeIcon = view.findViewById(R.id.ivCerrar)
        photoView = view.findViewById(R.id.ivImage)
        adminIcon = view.findViewById(R.id.ivAdmin)
        profileLayout = view.findViewById(R.id.llPerfil)
        locationLayout = view.findViewById(R.id.llUbi)
        noPositionText = view.findViewById(R.id.tvNotPos)
        nameText = view.findViewById(R.id.tvNombre)
        phoneText = view.findViewById(R.id.tvPhone)
        distanceText = view.findViewById(R.id.tvDistance)
        dateText = view.findViewById(R.id.tvFecha)
        infoCard = view.findViewById(R.id.cvInfo)
        mapContentCard = view.findViewById(R.id.cvContentMap)
        listButtonCard = view.findViewById(R.id.cvVerLista)
        retryLayout = view.findViewById(R.id.view_retry)
        retryButton = view.findViewById(R.id.btn_retry)
        loadingLayout = view.findViewById(R.id.view_loading)
        configButton = view.findViewById(R.id.fra_group_map_btn_config_member)

        val fragment = childFragmentManager.findFragmentById(R.id.groupMap) as SupportMapFragment
        mapFragment = fragment
        fragment.getMapAsync(this)
    }

    /**
     * Shows the loading view, requests the follow entries filtered by the user's group and account
     * ids, and on success rebuilds groupMembers from the rows. Markers are redrawn only when fine
     * and coarse permission are both granted and a provider is on; in that case this user's own
     * entry, with "<>" appended to its name, is added first. A failed request, or any exception
     * while parsing or drawing, shows the retry view.
     */
    fun loadGroupPositions() {
        retryLayout.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE

        val port = RenvaTroApplication.getServerConfig().port.toString()
        val base = "${RenvaTroApplication.getServerConfig().host}:$port"
        val groupId = RenvaTroApplication.getUserInfo().groupId
        val accountId = RenvaTroApplication.getUserInfo().accountId
        val filterJson = "[{\"property\":\"GrupoId\",\"value\":$groupId},{\"property\":\"CuentaId\",\"value\":$accountId}]"
        val encodedFilter = Uri.encode(filterJson)
        val url = "$base/rest/search/spcuentaseguimiento?filter=$encodedFilter" +
                CommonUtils.buildCacheBuster(false)
        Log.i("GRUPO", "MAPA $url")
        RenvaTroApplication.getUserInfo().reload()

        currentRequest = HttpGetRequest(url, object : ResultCallback {
            override fun onResult(success: Boolean, responseBody: String) {
                if (activity == null) return
                if (success) {
                    try {
                        val result = Gson().fromJson(responseBody, SeguimientoResult::class.java)
                        groupMembers = ArrayList()
                        for (rawItem in result.rows) {
                            // Each row is cast to AccountFollowing; a row of another type throws
                            // and ends in the retry view.
                            val followItem = rawItem as AccountFollowing
                            followItem.parseConfig()
                            groupMembers.add(UserAccount(followItem))
                            storeOwnUsuiId(followItem)
                        }

                        if (isAdded) {
                            val fine = ContextCompat.checkSelfPermission(
                                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            if (fine == PackageManager.PERMISSION_GRANTED) {
                                val coarse = ContextCompat.checkSelfPermission(
                                    requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION
                                )
                                if (coarse == PackageManager.PERMISSION_GRANTED && isLocationEnabled()) {
                                    noPositionText.visibility = View.GONE
                                    val me = UserAccount(
                                        AccountFollowing(
                                            RenvaTroApplication.getUserInfo().name + "<>",
                                            RenvaTroApplication.getUserInfo().phone
                                        )
                                    )
                                    groupMembers.add(me)
                                    refreshMarkers()
                                }
                            }
                        }

                        retryLayout.visibility = View.GONE
                        mapContentCard.visibility = View.VISIBLE
                        loadingLayout.visibility = View.GONE
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        retryLayout.visibility = View.VISIBLE
                        mapContentCard.visibility = View.GONE
                        loadingLayout.visibility = View.GONE
                    }
                } else {
                    retryLayout.visibility = View.VISIBLE
                    mapContentCard.visibility = View.GONE
                    loadingLayout.visibility = View.GONE
                }
            }
        }, ConnectionMode.HYBRID)
        currentRequest!!.execute()
    }

    /**
     * Stores the map, which the marker methods require. It centres at zoom 10 on userLocation if
     * the fused read has already delivered it and limits zoom to the range 2 to 19. Only then does
     * it start the group load, so markers land on a ready map. The location row re-centres at zoom
     * 10 on the last tapped entry.
     */
    override fun onMapReady(mapInstance: GoogleMap) {
        googleMap = mapInstance
        userLocation?.let { location ->
            val update = CameraUpdateFactory.newLatLngZoom(location, 10f)
            mapInstance.moveCamera(update)
        }
        mapInstance.uiSettings.isMapToolbarEnabled = false
        mapInstance.setMaxZoomPreference(19f)
        mapInstance.setMinZoomPreference(2f)
        mapInstance.setOnMarkerClickListener(this)
        loadGroupPositions()

        locationLayout.setOnClickListener {
            targetLocation?.let { latLng ->
                val update = CameraUpdateFactory.newLatLngZoom(latLng, 10f)
                googleMap?.moveCamera(update)
            }
        }
    }

    /**
     * Starts photo loads from startIndex and stops right after an index i with i % 5 == 4, so
     * loadImages(0) covers 0 to 4 and loadImages(5) covers 5 to 9; a final partial batch runs to
     * the end of groupMembers. Each index uses markerTargets[i], so there must be one target per
     * entry in the same order. Nothing starts while the view is inactive.
     */
    fun loadImages(startIndex: Int) {
        Log.d(tag, "getImages: $startIndex")
        if (isViewActive) {
            for (i in startIndex until groupMembers.size) {
                val url = ImageUrlResolver.getAccountImageUrl(groupMembers[i])
                if (i % 5 == 4) {
                    val isPet = groupMembers[i].type != 3
                    loadImage(markerTargets[i], url)
                    return
                }
                val isPet2 = groupMembers[i].type != 3
                loadImage(markerTargets[i], url)
            }
        }
    }
}
