/*
 * Shows the user's vehicles as markers on a Google map, with filters by state and by unit, an info
 * card and Street View for the tapped marker, and a menu that opens detail, events, geofence,
 * positions and command screens as child fragments. onViewCreated binds the views and requests the
 * map; onMapReady calls setupContent, which either shows the disabled-module layout or wires the
 * listeners, builds the state filter and calls loadParameters. loadParameters stores the GPS
 * interval and alarm lifetime and then calls loadMoviles, which rebuilds selectedMovilList and
 * redraws through drawMovilesOnMap; when its request fails, loadMovilesFallback repeats the load
 * from an unfiltered endpoint. The menu actions act on filteredMovilList[selectedIndex], which
 * onMarkerClick sets.
 */
package vehicles

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback
import com.google.android.gms.maps.StreetViewPanorama
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDeviceState
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo
import com.renvatro.android.smartpanicsNG.domain.awcc.VehicleSearchResponse
import com.renvatro.android.smartpanicsNG.domain.model.ParameterResponse
import com.renvatro.android.smartpanicsNG.features.tvehicles.ParkingModeAdapter
import app.state.AlarmState
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.eventlog.EventLogger
import app.geofence.GeofenceListFragment
import app.commands.CommandsFragment
import app.modules.AccountDetailFragment
import app.map.marker.VehicleMarkerView
import app.util.CommonUtils
import app.util.view.ViewContextUtils
import app.remotecommands.send.AccountInfoListener
import app.remotecommands.send.CommandSentListener
import com.renvatro.android.smartpanicsNG.features.remotecommands.enviarcomandos.EnviarComandosRemotosFragment
import app.remotecommands.send.SendCommandsSecondUiListener
import vehicle.detail.VehicleDetailFragment
import vehicle.detail.VehicleDetailMapFragment
import events.EventsFragment
import filters.MobileFilterAdapter
import filters.StateFilterAdapter
import clustering.MarkerCluster
import awcc.AlarmGate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The fragment passes itself to child fragments through setUiListener and setUiListenerSecond, so
 * their command-sent, close and history callbacks arrive at the overrides below.
 */
class VehicleMapFragment : Fragment(), OnStreetViewPanoramaReadyCallback, GoogleMap.OnMarkerClickListener, CommandSentListener, SendCommandsSecondUiListener,
        AccountInfoListener, OnMapReadyCallback {

    /**
     * Assigned only in onStreetViewPanoramaReady; the Street View toggle in onMapReady reads it,
     * so that callback must have run before the toggle is tapped.
     */
    private lateinit var panorama: StreetViewPanorama
    private lateinit var streetViewFragment: SupportStreetViewPanoramaFragment

    /**
     * mainLayout, retryView and loadingView are switched together to show one of three states:
     * loading, content, or retry after a failed load.
     */
    private lateinit var mainLayout: RelativeLayout
    private lateinit var retryView: RelativeLayout
    private lateinit var loadingView: RelativeLayout
    private lateinit var cardLayoutFrame: RelativeLayout

    private lateinit var filterLayout: LinearLayout
    private lateinit var filterListLayout: LinearLayout
    private lateinit var filterMovilesLayout: LinearLayout
    private lateinit var filterIcon: ImageView
    private lateinit var filterMovilesIcon: ImageView
    private lateinit var closeFilterIcon: ImageView
    private lateinit var closeFilterMovilesIcon: ImageView

    /**
     * infoCard holds the tapped unit's details; confViewCard is the action menu that confCard
     * opens; contentMapCard holds the Street View panorama.
     */
    private lateinit var infoCard: CardView
    private lateinit var confCard: CardView
    private lateinit var confViewCard: CardView
    private lateinit var contentMapCard: CardView

    private lateinit var closeInfoButton: ImageView
    private lateinit var closeConfButton: ImageView
    private lateinit var streetViewIcon: ImageView
    private lateinit var shareButton: ImageView
    private lateinit var closeStreetViewButton: ImageView
    private lateinit var refreshButton: AppCompatButton
    private lateinit var mapTypeButton: AppCompatButton

    private lateinit var nameText: TextView
    private lateinit var positionText: TextView
    private lateinit var titleText: TextView
    private lateinit var speedText: TextView
    private lateinit var disabledModuleLayout: View
    private lateinit var retryButton: AppCompatButton
    private lateinit var statusList: RecyclerView
    private lateinit var movilesList: RecyclerView

    private lateinit var parkingList: RecyclerView

    private lateinit var infoLayout: LinearLayout
    private lateinit var eventsLayout: LinearLayout
    private lateinit var geofenceLayout: LinearLayout
    private lateinit var commandsLayout: LinearLayout
    private lateinit var positionsLayout: LinearLayout


    /**
     * One AlarmState per unit from the latest load. The unit filter adapter edits a Gson copy of
     * it, and that adapter's callback replaces this list with a new copy.
     */
    private var selectedMovilList = mutableListOf<AlarmState>()
    /**
     * Raw rows of the latest load, sorted by short name; hasMovil searches it.
     */
    private var movilList = mutableListOf<MobileUnitInfo>()
    /**
     * Units drawn by the latest drawMovilesOnMap, in drawing order; selectedIndex points into this
     * list.
     */
    private var filteredMovilList = mutableListOf<MobileUnitInfo>()
    /**
     * The four state filter entries built in setupContent, each pairing a label with a state code
     * from 0 to 3.
     */
    private var statusItems = mutableListOf<MobileDeviceState>()
    /**
     * Positions in statusItems, not state codes; drawMovilesOnMap turns each position into the
     * code of the entry at that position.
     */
    private var selectedStatusIndexes = mutableListOf<Int>()

    private lateinit var movilesFrame: FrameLayout

    private lateinit var commandSentLayout: LinearLayout

    /**
     * Both stay null until the map is ready; every map call uses a safe call, so calls made before
     * that do nothing.
     */
    private var mapFragment: SupportMapFragment? = null
    private var map: GoogleMap? = null

    /**
     * Filled from server parameters by loadParameters, and 0 when a value is missing or cannot be
     * parsed; they are passed to calculateState and to every vehicle icon.
     */
    private var gpsInterval: Int = 0
    private var alarmLifetime: Int = 0

    /**
     * Set by onMarkerClick to the tapped unit's position in filteredMovilList and read by every
     * menu action; a redraw does not reset it.
     */
    private var selectedIndex = 0
    /**
     * The marker whose info card is open, drawn with the highlighted icon; null when nothing is
     * selected.
     */
    private var selectedMarker: Marker? = null

    private var movilesAdapter: MobileFilterAdapter? = null
    private var statusAdapter: StateFilterAdapter? = null
    private var parkingAdapter: ParkingModeAdapter? = null

    /**
     * onPause and onStop remove refreshTask from it when it is set; refreshTask sets it back to
     * null after it runs.
     */
    private var handler: Handler? = null
    private var paused = false
    /**
     * Tracks the map type so that mapTypeButton can switch between normal and satellite.
     */
    private var satelliteMapType = false

    /**
     * Vehicle markers now on the map, each tagged with its MobileUnitInfo; accuracy circles are
     * not kept here.
     */
    private val markers = ArrayList<Marker>()

    private var markerCluster: MarkerCluster? = null

    /**
     * Linear search by movilId, so building the list for n units makes on the order of n²
     * comparisons.
     */
    private fun hasSelectedMovil(movil: String): Boolean {
        for (alert in selectedMovilList) {
            if (movil == alert.alert.movilId) {
                return true
            }
        }
        return false
    }

    /**
     * Linear search of movilList by movilId.
     */
    private fun hasMovil(movil: String): Boolean {
        for (item in movilList) {
            if (movil == item.movilId) {
                return true
            }
        }
        return false
    }

    /**
     * With no markers the camera stays where it is; a single marker gets a fixed zoom, since its
     * bounds would be a single point; two or more markers get a box that fits them all.
     */
    private fun zoomToMarkers() {
        if (markers.isEmpty()) {
            return
        }
        if (markers.size > 1) {
            zoomToBounds()
        } else {
            moveCameraTo(markers[0].position)
        }
    }

    /**
     * Moves at once, without animation, to a zoom level of 15 centred on pos.
     */
    private fun moveCameraTo(pos: LatLng) {
        val update = CameraUpdateFactory.newLatLngZoom(pos, 15f)
        map?.moveCamera(update)
    }

    /**
     * Builds the smallest box that holds every marker and animates to it over 300 ms, with 300 px
     * of padding. For example, two markers give a box with one marker at each corner, inset 300 px
     * from the map's edges.
     */
    private fun zoomToBounds() {
        val builder = LatLngBounds.Builder()
        for (marker in markers) {
            builder.include(marker.position)
        }
        val bounds = builder.build()
        val update = CameraUpdateFactory.newLatLngBounds(bounds, 300)
        map?.animateCamera(update, 300, null)
    }


    private val satelliteSource: ITileSource = TileSourceFactory.USGS_SAT

    /**
     * This source and labelTiles are osmdroid tile sources that onCreateView registers with
     * TileSourceFactory.
     */
    private val satelliteTiles: OnlineTileSourceBase = SatelliteTileSource(
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/")
    )

    private val labelTiles: OnlineTileSourceBase = LabelTileSource(
            arrayOf("https://server.arcgisonline.com/ArcGIS/rest/services/Reference/World_Boundaries_and_Places/MapServer/tile/")
    )

    private val mapnikSource: ITileSource = TileSourceFactory.MAPNIK

    /**
     * Redraws every marker except selectedMarker with its normal icon, so only the selected marker
     * keeps the highlighted one. Each marker's tag must be a MobileUnitInfo, as drawMovilesOnMap
     * sets it; when the fragment has no context, no icon changes.
     */
    private fun updateMarkerIcons() {
        for (marker in markers) {
            if (marker != selectedMarker) {
                this.context?.let { context ->
                    val movil = marker.tag as MobileUnitInfo
                    marker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                    VehicleMarkerView.createVehicleIcon(context, movil, gpsInterval, alarmLifetime, false, movil.rumbo)
                            )
                    )
                }
            }
        }
    }

    /**
     * Gives the unit filter adapter a deep copy of selectedMovilList, made by a Gson round trip,
     * so the list itself does not change until the adapter's callback copies the edits back. The
     * adapter is created only when movilesAdapter is null. Each load resets it to null, so one
     * adapter serves every redraw until the next load.
     */
    private fun setupMovilesList() {
        val itemsType = object : TypeToken<List<AlarmState>>() {}.type
        val jsonStr = Gson().toJson(selectedMovilList)
        @Suppress("UNCHECKED_CAST")
        val items: List<AlarmState> = Gson().fromJson<Any>(jsonStr, itemsType) as List<AlarmState>
        if (movilesAdapter == null) {
            movilesList.layoutManager = LinearLayoutManager(requireContext())
            movilesAdapter = MobileFilterAdapter(requireActivity(), items) {
                // Copies the adapter's list again, so selectedMovilList shares no objects with the
                // adapter. It redraws at once and hides the info card, because the redraw removes
                // the selected marker.
                val changedJson = Gson().toJson(items)
                val changedItems: List<AlarmState> = Gson().fromJson(changedJson, itemsType)
                selectedMovilList = changedItems.toMutableList()
                drawMovilesOnMap(true)
                if (infoCard.isShown)
                    infoCard.visibility = View.GONE
            }
            movilesList.adapter = movilesAdapter
        }
    }

    /**
     * Rebuilds the parking list from a copy of selectedMovilList, keeping entries whose name
     * equals movilName and whose alert.id equals the movilId argument; onMarkerClick passes the
     * unit's id there.
     */
    private fun filterParkingList(movilName: String, movilId: String) {
        parkingList.layoutManager = LinearLayoutManager(requireContext())

        val itemsType = object : TypeToken<List<AlarmState>>() {}.type
        val jsonStr = Gson().toJson(selectedMovilList)
        @Suppress("UNCHECKED_CAST")
        val items: List<AlarmState> = Gson().fromJson<Any>(jsonStr, itemsType) as List<AlarmState>

        val unitItems = mutableListOf<AlarmState>()
        for (i in items.indices) {
            if (items[i].alert.nombre == movilName && items[i].alert.id == movilId) {
                unitItems.add(items[i])
            }
        }

        // On a check, flips parkingLot on the first selectedMovilList entry whose name matches the
        // unit at selectedIndex; an uncheck changes nothing. The callback runs on later user
        // input, after onMarkerClick has set selectedIndex for the tapped unit.
        parkingAdapter = ParkingModeAdapter(requireActivity(), unitItems) { isChecked ->
            if (isChecked) {
                for (i in selectedMovilList.indices) {
                    if (selectedMovilList[i].alert.nombre == filteredMovilList[selectedIndex].nombre) {
                        selectedMovilList[i].alert.parkingLot = !selectedMovilList[i].alert.parkingLot
                        break
                    }
                }
            }
        }

        parkingList.adapter = parkingAdapter
    }

    /**
     * Builds the state filter list from copies of statusItems and selectedStatusIndexes, then
     * marks the saved positions as selected before attaching the adapter. With the defaults from
     * setupContent, positions 0 to 3 are saved, so all four states begin checked.
     */
    private fun setupStatusList() {
        statusList.layoutManager = LinearLayoutManager(requireContext())

        val itemsType = object : TypeToken<List<MobileDeviceState>>() {}.type
        val jsonStr = Gson().toJson(statusItems)
        @Suppress("UNCHECKED_CAST")
        val items: List<MobileDeviceState> = Gson().fromJson<Any>(jsonStr, itemsType) as List<MobileDeviceState>


        val indexesType = object : TypeToken<List<Int>>() {}.type
        val indexesJson = Gson().toJson(selectedStatusIndexes)
        @Suppress("UNCHECKED_CAST")
        val savedIndexes: List<Number> = Gson().fromJson<Any>(indexesJson, indexesType) as List<Number>

        // On any change, saves the adapter's selected positions and redraws; the info card is
        // hidden because the redraw removes its marker.
        statusAdapter = StateFilterAdapter(requireActivity(), items) {
            selectedStatusIndexes = statusAdapter!!.selectedIndexes
            drawMovilesOnMap(true)
            if (infoCard.isShown)
                infoCard.visibility = View.GONE
        }

        for (idx in savedIndexes) {
            statusAdapter!!.selectItem(idx.toInt(), true)
        }

        statusList.adapter = statusAdapter
    }

    /**
     * Second way to load the vehicles, used when the filtered request in loadMoviles fails. It
     * asks for every vehicle and drops rows whose tipnTipo is "3" on the device, matching the
     * server-side filter on value 3 in loadMoviles. A failure here shows the retry view, with no
     * further fallback.
     */
    private fun loadMovilesFallback() {
        retryView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        mainLayout.visibility = View.VISIBLE

        val port = RenvaTroApplication.getServerConfig().port.toString()
        var requestURL = RenvaTroApplication.getServerConfig().host + ":" + port +
                "/Rest/search/vehicle"
        requestURL += CommonUtils.buildCacheBuster(true)
        val token = RenvaTroApplication.getSession().token
        EventLogger().logMessage("Mis moviles /Rest/search/vehicle: $requestURL")
        Log.d(logTag, "Moviles fallback call")
        HttpGetRequest(requestURL, token, object : ResultCallback {
            override fun onResult(status: Boolean, result: String) {
                // Ignores the response once the fragment is detached from its activity, because
                // the code below touches views and the context.
                if (activity == null) return
                EventLogger().logMessage("Mis moviles Old /Rest/search/vehicle: $result")
                if (status) {
                    try {
                        Log.d(logTag, "response /Rest/Search/vehicle : $result")
                        val movilesResult = Gson().fromJson(result, VehicleSearchResponse::class.java)
                        // Starts a new list, so no earlier reference to movilList sees these rows.
                        movilList = mutableListOf()
                        movilesResult.rows.forEach { movil ->
                            Log.d(logTag, "movil tipo N:" + movil.tipnTipo)
                            if (movil.tipnTipo != "3") {
                                movilList.add(movil)
                            }
                        }
                        // Case-insensitive sort by short name: "alpha" comes before "Bravo", which
                        // comes before "charlie".
                        movilList.sortWith { movil1, movil2 ->
                            movil1.getShortName().compareTo(movil2.getShortName(), true)
                        }

                        if (selectedMovilList == null) {
                            selectedMovilList = mutableListOf()
                        } else {
                            selectedMovilList.clear()
                        }
                        // Clearing the adapter makes setupMovilesList, called from
                        // drawMovilesOnMap, build a new one for the new units.
                        movilesAdapter = null

                        // The list was just emptied, so each distinct movilId gets exactly one
                        // AlarmState; a repeated movilId keeps only its first row. calculateState
                        // uses the gpsInterval and alarmLifetime that loadParameters stored.
                        for (i in movilList.indices) {
                            if (!hasSelectedMovil(movilList[i].movilId)) {
                                selectedMovilList.add(AlarmState(movilList[i]))
                            }
                            movilList[i].calculateState(gpsInterval, alarmLifetime)
                        }

                        for (i in selectedMovilList.indices) {
                            if (!hasMovil(selectedMovilList[i].alert.movilId)) {
                                selectedMovilList.removeAt(i)
                            }
                        }

                        // Success: the content is shown and the spinner hidden before the redraw.
                        retryView.visibility = View.GONE
                        mainLayout.visibility = View.VISIBLE
                        loadingView.visibility = View.GONE

                        drawMovilesOnMap(true)
                    } catch (ex: Exception) {
                        ex.printStackTrace()

                        retryView.visibility = View.VISIBLE
                        mainLayout.visibility = View.GONE
                        loadingView.visibility = View.GONE
                    }
                } else {
                    retryView.visibility = View.VISIBLE
                    mainLayout.visibility = View.GONE
                    loadingView.visibility = View.GONE
                }
            }
        }).execute()
    }

    /**
     * Asks the server for two parameters at once, with a URL-encoded IN filter, and stores them in
     * gpsInterval and alarmLifetime. A code that is missing from the reply leaves its field
     * unchanged. Vehicles load only when this request succeeds; otherwise the retry view appears,
     * and retryButton calls this method again.
     */
    fun loadParameters() {
        retryView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        mainLayout.visibility = View.VISIBLE

        val port = RenvaTroApplication.getServerConfig().port.toString()
        var requestURL: String = RenvaTroApplication.getServerConfig().host + ":" + port +
                "/rest/search/t_parametros?filter=" + Uri.encode("[{\"property\":\"par_ccodigo:IN\",\"value\":\"tiempogps," +
                "tg_tiempovidaalarma\"}]")
        requestURL = requestURL + CommonUtils.buildCacheBuster(false)
        val token = RenvaTroApplication.getSession().token
        HttpGetRequest(requestURL, token, object : ResultCallback {
            override fun onResult(status: Boolean, result: String) {
                if (activity == null) return
                EventLogger().logMessage("Mis moviles /rest/search/t_parametros: $result")

                if (status) {
                    try {
                        val parametersData = Gson().fromJson(result,
                                ParameterResponse::class.java)
                        for (parameter in parametersData.rows) {
                            // Codes are trimmed of spaces and control characters and compared
                            // without case, so " TiempoGPS " matches "tiempogps".
                            val code = parameter.codigo.trim { it <= ' ' }
                            if (code.equals("tiempogps", ignoreCase = true)) {
                                var gpsInterval: Int
                                try {
                                    // A value that toInt() rejects stores 0 rather than failing
                                    // the whole load.
                                    gpsInterval = parameter.iValor.toInt()
                                } catch (ignore: NumberFormatException) {
                                    gpsInterval = 0
                                }

                                // The qualified name is needed because the local variable of the
                                // same name shadows the field.
                                this@VehicleMapFragment.gpsInterval = gpsInterval
                            }
                            if (code.equals("tg_tiempovidaalarma", ignoreCase = true)) {
                                var alarmLifetime: Int
                                try {
                                    alarmLifetime = parameter.iValor.toInt()
                                } catch (ignore: NumberFormatException) {
                                    alarmLifetime = 0
                                }

                                this@VehicleMapFragment.alarmLifetime = alarmLifetime
                            }
                        }

                        // Loading the vehicles only now means their states and icons use the
                        // values just stored.
                        loadMoviles()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        retryView.visibility = View.VISIBLE
                        mainLayout.visibility = View.GONE
                        loadingView.visibility = View.GONE
                    }
                } else {
                    retryView.visibility = View.VISIBLE
                    mainLayout.visibility = View.GONE
                    loadingView.visibility = View.GONE
                }
            }
        }).execute()
    }

    /**
     * Draws a translucent red disc (alpha 50 of 255) whose radius in metres equals the reported
     * accuracy; the Paint only carries that colour and a new Paint's default stroke width. It
     * returns null when the map is not ready.
     */
    private fun addAccuracyCircle(latLng: LatLng, accuracy: Long): Circle? {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.argb(50, 255, 50, 50)
        val circleOptions = CircleOptions()
                .center(latLng)   //set center
                .radius(accuracy.toDouble())   //set radius in meters
                .strokeColor(paint.color)
                .strokeWidth(paint.strokeWidth)
                .fillColor(paint.color)

        return map?.addCircle(circleOptions)
    }

    /**
     * An anchor of (0.5, 0.9) puts the point at the horizontal centre, 90% of the way down the
     * icon, on the vehicle's position.
     */
    private fun addMarker(latLng: LatLng, icon: Bitmap): Marker? {
        val markerOptions = MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.9f)

        return map?.addMarker(markerOptions)
    }

    private fun drawMovilesOnMap(selectCurrent: Boolean) {
        Log.d(logTag, "Dibujando móviles")

        map?.clear()
        markers.clear()
        filteredMovilList.clear()
        val stateCodes = ArrayList<Int>()
        // Converts selected positions into state codes. For example, positions [0, 3] give codes
        // [0, 3], the moving and alarm entries built in setupContent.
        for (index in selectedStatusIndexes) {
            stateCodes.add(statusItems[index].state)
        }

        for (movil in selectedMovilList) {
            // A unit is shown only when its state is among the selected codes and its count is 0.
            if (stateCodes.contains(movil.alert.state) && movil.count == 0) {
                filteredMovilList.add(movil.alert)
            }
        }

        // Cleared because map.clear() above has already removed the marker it pointed to; the
        // info card for that marker is closed as well.
        selectedMarker = null
        infoCard.visibility = View.GONE
        for (i in filteredMovilList.indices) {
            if (filteredMovilList[i].latitud.trim { it <= ' ' }.isNotEmpty() && filteredMovilList[i].longitud.trim { it <= ' ' }.isNotEmpty()) {
                val lat = filteredMovilList[i].latitud.toDouble()
                val lng = filteredMovilList[i].longitud.toDouble()
                val latLng = LatLng(lat, lng)
                var accuracy: Long = 0
                try {
                    // An accuracy that cannot be parsed leaves 0, which draws a circle of zero
                    // radius.
                    accuracy = filteredMovilList[i].accuracy.toLong()
                } catch (ignore: Exception) {
                    // do nothing
                }

                addAccuracyCircle(latLng, accuracy)
            }
        }

        markerCluster = MarkerCluster()


        for (i in filteredMovilList.indices) {
            val movil = filteredMovilList[i]
            if (movil.latitud.trim { it <= ' ' }.isNotEmpty() && movil.longitud.trim { it <= ' ' }.isNotEmpty()) {
                val lat = movil.latitud.toDouble()
                val lng = movil.longitud.toDouble()
                val latLng = LatLng(lat, lng)
                this.context?.let {
                    // The icon reflects the unit's state under gpsInterval and alarmLifetime, plus
                    // its heading; false requests the unselected look.
                    val icon = VehicleMarkerView.createVehicleIcon(it, filteredMovilList[i], gpsInterval, alarmLifetime, false, movil.rumbo)
                    val marker = addMarker(latLng, icon)
                    if (marker != null) {
                        // The tag is the same object that sits in filteredMovilList, which is what
                        // lets onMarkerClick find the unit with indexOf.
                        marker.tag = movil
                        markers.add(marker)
                        marker.showInfoWindow()
                    }
                }
            }
        }

        // Runs after every marker is added, so the camera fits the whole set that was drawn.
        zoomToMarkers()

        // onMapReady made the map view invisible; it appears here, after the first draw.
        mapFragment?.view?.let {
            ViewContextUtils.show(it)
        }


        // The unit filter adapter is built once per vehicle load; redraws from a filter change
        // reuse the adapter created for that load.
        setupMovilesList()
    }


    /**
     * Replaces the command card with a confirmation for 2000 ms, then shows the action menu again.
     * The coroutine runs in lifecycleScope, so it is cancelled if the fragment is destroyed first.
     */
    override fun onCommandSent() {
        ViewContextUtils.hide(cardLayoutFrame)
        ViewContextUtils.hide(movilesFrame)
        ViewContextUtils.show(commandSentLayout)
        lifecycleScope.launch {
            delay(2000)
            ViewContextUtils.hide(commandSentLayout)
            ViewContextUtils.show(confViewCard)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2002 triggers a reload whatever the resultCode.
        if (requestCode == 2002) {
            loadMoviles()
        }
    }

    /**
     * Runs once the map is ready. Without a non-zero mobiles flag and a non-empty token, it shows
     * the disabled-module layout and returns before any listener is wired. Otherwise it starts one
     * vehicle load at once and another when loadParameters finishes, so two requests for vehicles
     * are made at startup.
     */
    private fun setupContent() {
        if (AlarmGate.getMobilesFlag() != 0
                && (RenvaTroApplication.getReaderConfig().awccUserToken != null
                        && RenvaTroApplication.getReaderConfig().awccUserToken != "")
        ) {
            loadMoviles()
        } else {
            disabledModuleLayout.visibility = View.VISIBLE
            retryButton.visibility = View.GONE
            mainLayout.visibility = View.GONE

            return
        }

        disabledModuleLayout.visibility = View.GONE
        // Retry goes through the parameter request again; refresh reloads only the vehicles,
        // keeping the stored parameter values.
        retryButton.setOnClickListener { loadParameters() }
        refreshButton.setOnClickListener { loadMoviles() }
        mapTypeButton.setOnClickListener {
            if (satelliteMapType) {
                map?.mapType = GoogleMap.MAP_TYPE_NORMAL
                satelliteMapType = false
            } else {
                map?.mapType = GoogleMap.MAP_TYPE_SATELLITE
                satelliteMapType = true
            }
        }

        // Each filter panel takes the place of the filter bar while it is open, and its close icon
        // swaps them back.
        filterIcon.setOnClickListener {
            filterLayout.visibility = View.GONE
            filterListLayout.visibility = View.VISIBLE
        }
        closeFilterIcon.setOnClickListener {
            filterListLayout.visibility = View.GONE
            filterLayout.visibility = View.VISIBLE
        }
        filterMovilesIcon.setOnClickListener {
            filterLayout.visibility = View.GONE
            filterMovilesLayout.visibility = View.VISIBLE
        }
        closeFilterMovilesIcon.setOnClickListener {
            filterMovilesLayout.visibility = View.GONE
            filterLayout.visibility = View.VISIBLE
        }
        // The action menu replaces the main layout until its close button is pressed.
        confCard.setOnClickListener {
            mainLayout.visibility = View.GONE
            confViewCard.visibility = View.VISIBLE
        }
        closeConfButton.setOnClickListener {
            confViewCard.visibility = View.GONE
            mainLayout.visibility = View.VISIBLE
        }

        // The detail, events, geofence and positions actions replace whatever is in flMoviles
        // through showFragment, with no back-stack entry, and act on the unit at selectedIndex.
        infoLayout.setOnClickListener {
            showFragment(childFragmentManager, VehicleDetailFragment.newInstance(filteredMovilList[selectedIndex]))
            confViewCard.visibility = View.GONE
            movilesFrame.visibility = View.VISIBLE
        }

        eventsLayout.setOnClickListener {
            showFragment(childFragmentManager, EventsFragment.newInstance(filteredMovilList[selectedIndex].cuentaId.toString()))
            confViewCard.visibility = View.GONE
            movilesFrame.visibility = View.VISIBLE
        }

        geofenceLayout.setOnClickListener {
            showFragment(childFragmentManager, GeofenceListFragment.newPetInstance(filteredMovilList[selectedIndex], false))
            confViewCard.visibility = View.GONE
            movilesFrame.visibility = View.VISIBLE
        }

        // The command screen opens in the separate card frame, with this fragment as both of its
        // listeners, so confirmations and closing are handled by onCommandSent and onClose.
        commandsLayout.setOnClickListener {
            val fragment = EnviarComandosRemotosFragment.newInstance(
                    filteredMovilList[selectedIndex].cuentaId.toString(),
                    filteredMovilList[selectedIndex].nombre,
                    true
            )
            fragment.setUiListener(this)
            fragment.setUiListenerSecond(this)
            showInFrameCard(childFragmentManager, fragment)
        }

        positionsLayout.setOnClickListener {
            showFragment(childFragmentManager, VehicleDetailMapFragment.newInstance(filteredMovilList[selectedIndex]))
            confViewCard.visibility = View.GONE
            movilesFrame.visibility = View.VISIBLE
        }

        // Shares two map links built from the raw latitude and longitude strings of the selected
        // unit, sent as plain text through a chooser that has no title.
        shareButton.setOnClickListener {
            val googleMapsUrl =
                    "https://www.google.com/maps?q=" + filteredMovilList[selectedIndex].latitud + "," + filteredMovilList[selectedIndex].longitud
            val wazeUrl =
                    "https://waze.com/ul?q=" + filteredMovilList[selectedIndex].latitud + "," + filteredMovilList[selectedIndex].longitud + "&navigate=yes"

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                        Intent.EXTRA_TEXT,
                        """
                            Google Maps: ${googleMapsUrl}
                            Waze: ${wazeUrl}
                                            """.trimIndent()
                )
                type = "text/plain"
            }

            startActivity(Intent.createChooser(shareIntent, null))
        }

        // Reuses the toggle in onMarkerClick: the card already shows this marker's name, so that
        // call hides the card and restores the normal icon.
        closeInfoButton.setOnClickListener {
            selectedMarker?.let {
                onMarkerClick(it)
            }
        }

        closeStreetViewButton.setOnClickListener {
            streetViewIcon.setImageResource(R.drawable.ic_ver_street)
            contentMapCard.visibility = View.GONE
        }

        loadingView.visibility = View.GONE

        // Codes 0 to 3 are matched against alert.state in drawMovilesOnMap; each list position
        // equals its code here.
        statusItems = mutableListOf()
        statusItems.add(MobileDeviceState(getString(R.string.state_moving), 0))
        statusItems.add(MobileDeviceState(getString(R.string.state_stopped), 1))
        statusItems.add(MobileDeviceState(getString(R.string.state_old), 2))
        statusItems.add(MobileDeviceState(getString(R.string.state_alarm), 3))

        // Selecting all four positions makes the first draw show units in every state.
        selectedStatusIndexes = mutableListOf()
        selectedStatusIndexes.add(0)    // all moving
        selectedStatusIndexes.add(1)    // all stopped
        selectedStatusIndexes.add(2)    // all old
        selectedStatusIndexes.add(3)    // all alarm

        Log.d(logTag, "Obteniendo móviles")

        // The state filter is built before the vehicles arrive, so drawMovilesOnMap can read
        // statusItems and the saved positions.
        setupStatusList()
        loadParameters()
    }

    /**
     * Opens the commands screen in the card frame for the unit at selectedIndex, passing that
     * unit's account id and name as arguments.
     */
    override fun onHistoryClicked() {
        val bundle = Bundle()
        bundle.putString(AccountDetailFragment.KEY_ACCOUNT_ID, filteredMovilList[selectedIndex].cuentaId.toString())
        bundle.putString(AccountDetailFragment.KEY_ACCOUNT_NAME, filteredMovilList[selectedIndex].nombre)

        val commands = CommandsFragment()
        commands.arguments = bundle

        showInFrameCard(childFragmentManager, commands)
        commands.setUiListener(this)
    }

    /**
     * Closes the card frame and the child frame and goes back to the action menu.
     */
    override fun onClose() {
        ViewContextUtils.hide(cardLayoutFrame)
        ViewContextUtils.hide(movilesFrame)
        ViewContextUtils.show(confViewCard)
    }

    /**
     * Acts as a toggle. Tapping the marker whose name the open card already shows closes the card
     * and restores the normal icon; any other marker fills the card, gets the highlighted icon and
     * becomes selectedMarker. Units are matched by name here, so two units with the same name
     * count as one. Returning false leaves the map's default marker-click behaviour in place.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val movil = marker.tag as MobileUnitInfo
        if (infoCard.isShown && nameText.text.toString() == movil.nombre) {
            infoCard.visibility = View.GONE
            this.context?.let { context ->
                marker.setIcon(
                        BitmapDescriptorFactory.fromBitmap(
                                VehicleMarkerView.createVehicleIcon(context, movil, gpsInterval, alarmLifetime, false, movil.rumbo)
                        )
                )
            }
            selectedMarker = null
            return false
        }

        // Rebuilds the parking list for the tapped unit before the card is filled in.
        filterParkingList(movil.nombre, movil.id)

        nameText.text = movil.nombre
        titleText.text = movil.nombre
        speedText.text = requireContext().getString(R.string.speed) + ": " + movil.velocidad + " km/h"
        val format = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        positionText.text = requireContext().getString(R.string.last_location_android) + ": " + format.format(movil.rawFechaHora)

        infoCard.visibility = View.VISIBLE
        this.context?.let { context ->
            marker.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                            VehicleMarkerView.createVehicleIcon(context, movil, gpsInterval, alarmLifetime, true, movil.rumbo)
                    )
            )
        }
        // indexOf finds the unit because the marker's tag is the same object that drawMovilesOnMap
        // placed in filteredMovilList.
        selectedIndex = filteredMovilList.indexOf(movil)

        selectedMarker = marker
        // selectedMarker is assigned first so updateMarkerIcons skips it and keeps its highlighted
        // icon.
        updateMarkerIcons()
        selectedMarker?.showInfoWindow()
        return false
    }

    /**
     * Reloads the vehicles on the UI thread only while the fragment is attached, then clears
     * handler.
     */
    private val refreshTask = Runnable {
        if (activity != null) {
            Log.d(logTag, "Refreshing mobiles")
            requireActivity().runOnUiThread { loadMoviles() }
        }
        handler = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(logTag, "onCreate")
        // Registers the two osmdroid tile sources each time the view is created.
        TileSourceFactory.addTileSource(satelliteTiles)
        TileSourceFactory.addTileSource(labelTiles)

        return inflater.inflate(R.layout.moviles_fragments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onMapReady reads the views bound below, so they must be bound before it runs.
        mapFragment = childFragmentManager.findFragmentById(R.id.movilMap) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        disabledModuleLayout = view.findViewById(R.id.fra_mov_lay_moduledisabled)
        mainLayout = view.findViewById(R.id.fra_mov_lay_main)
        closeInfoButton = view.findViewById(R.id.btnCerrarInfo)
        streetViewIcon = view.findViewById(R.id.ivStreetView)
        closeStreetViewButton = view.findViewById(R.id.btnCerrarStreetView)
        retryView = view.findViewById(R.id.view_retry)
        retryButton = view.findViewById(R.id.btn_retry)
        refreshButton = view.findViewById(R.id.fra_mov_btn_refresh)
        mapTypeButton = view.findViewById(R.id.fra_mov_btn_maptype)
        loadingView = view.findViewById(R.id.view_loading)
        filterLayout = view.findViewById(R.id.llFiltro)
        filterListLayout = view.findViewById(R.id.llFiltroLista)
        filterMovilesLayout = view.findViewById(R.id.llFiltroMoviles)
        filterIcon = view.findViewById(R.id.ivFiltro)
        filterMovilesIcon = view.findViewById(R.id.ivFiltroMoviles)
        closeFilterIcon = view.findViewById(R.id.ivCerrarFiltro)
        closeFilterMovilesIcon = view.findViewById(R.id.ivCerrarFiltroMoviles)
        statusList = view.findViewById(R.id.listStatusMoviles)
        movilesList = view.findViewById(R.id.listMoviles)
        parkingList = view.findViewById(R.id.listMovilesParking)
        infoCard = view.findViewById(R.id.cvInfo)
        confCard = view.findViewById(R.id.cvConf)
        nameText = view.findViewById(R.id.tvNombre)
        speedText = view.findViewById(R.id.tvVelocidad)
        positionText = view.findViewById(R.id.tvPosicion)
        confViewCard = view.findViewById(R.id.cvConfView)
        contentMapCard = view.findViewById(R.id.cvContentMap)
        titleText = view.findViewById(R.id.tvTitle)
        closeConfButton = view.findViewById(R.id.btnCerrarConf)
        infoLayout = view.findViewById(R.id.llInfo)
        eventsLayout = view.findViewById(R.id.llEventos)
        geofenceLayout = view.findViewById(R.id.llGeocerca)
        commandsLayout = view.findViewById(R.id.llComandos)
        positionsLayout = view.findViewById(R.id.llPosiciones)
        movilesFrame = view.findViewById(R.id.flMoviles)
        shareButton = view.findViewById(R.id.btnCompartir)
        cardLayoutFrame = view.findViewById(R.id.cardLayoutFrame)
        commandSentLayout = view.findViewById(R.id.llComandoEnviado)
    }

    override fun onPause() {
        super.onPause()

        // Cancels any pending refresh while the fragment is not visible.
        handler?.removeCallbacks(refreshTask)
        paused = true
    }

    override fun onResume() {
        super.onResume()

        if (paused) {
            paused = false
        }
    }

    /**
     * Cancels any pending refresh again on stop.
     */
    override fun onStop() {
        super.onStop()

        handler?.removeCallbacks(refreshTask)
    }

    /**
     * Keeps the map hidden until the first draw, turns off the zoom buttons, caps zoom at 19 and
     * routes marker taps to onMarkerClick before starting the content. The Street View fragment
     * must exist in the layout, because the !! fails otherwise.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mapFragment?.view?.let { ViewContextUtils.makeInvisible(it) }
        map = googleMap

        map?.uiSettings?.isZoomControlsEnabled = false
        map?.setMaxZoomPreference(19f)

        map?.setOnMarkerClickListener(this)

        setupContent()

        streetViewFragment = (childFragmentManager.findFragmentById(R.id.streetviewpanorama) as SupportStreetViewPanoramaFragment?)!!
        streetViewFragment.getStreetViewPanoramaAsync(this)

        streetViewIcon.setOnClickListener {
            if (contentMapCard.visibility == View.VISIBLE) {
                streetViewIcon.setImageResource(R.drawable.ic_ver_street)
                contentMapCard.visibility = View.GONE
            } else {
                // Opening Street View needs a selected marker; with none, the tap does nothing.
                val marker = selectedMarker ?: return@setOnClickListener
                streetViewIcon.setImageResource(R.drawable.ic_viendo_street)
                panorama.setPosition(com.google.android.gms.maps.model.LatLng(marker.position.latitude, marker.position.longitude))
                contentMapCard.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Stores the panorama that the Street View toggle moves to the selected marker's position.
     */
    override fun onStreetViewPanoramaReady(streetViewPanorama: StreetViewPanorama) {
        Log.d("PANORAMA", "Panorama READY")
        this.panorama = streetViewPanorama
    }

    companion object {
        private val logTag = VehicleMapFragment::class.java.simpleName

        @JvmStatic
        fun openFragment(fragmentManager: FragmentManager, fragment: Fragment?) {
            fragmentManager.beginTransaction()
                    .replace(R.id.flMoviles, fragment!!)
                    .addToBackStack(null).commit()
        }
    }

    /**
     * Replaces the content of flMoviles with no back-stack entry; a null fragment throws at the
     * !!.
     */
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment?) {
        fragmentManager.beginTransaction().replace(R.id.flMoviles, fragment!!).commit()
    }

    /**
     * Hides the child frame and the action menu, shows the card frame and puts the fragment in it.
     */
    fun showInFrameCard(fragmentManager: FragmentManager, fragment: Fragment?) {
        ViewContextUtils.hide(movilesFrame)
        ViewContextUtils.hide(confViewCard)
        ViewContextUtils.show(cardLayoutFrame)

        fragmentManager.beginTransaction().replace(R.id.frameCard, fragment!!).commit()
    }

    /**
     * Loads the vehicles with the server-side filter that excludes value 3 of tip_nTipo, sorts
     * them, rebuilds selectedMovilList, recomputes each unit's state and redraws. A failed request
     * falls back to loadMovilesFallback; a response that cannot be parsed shows the retry view.
     */
    fun loadMoviles() {
        retryView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE

        val port = RenvaTroApplication.getServerConfig().port.toString()
        var requestURL = RenvaTroApplication.getServerConfig().host + ":" + port +
                "/Rest/search/vehicle" + "?filter=[{\"property\":\"tip_nTipo:NOTININT\",\"value\":\"3\"}]"
        requestURL += CommonUtils.buildCacheBuster(false)
        val token = RenvaTroApplication.getSession().token
        EventLogger().logMessage("Mis moviles /Rest/search/vehicle: $requestURL")
        Log.d(logTag, "Moviles new filtered call")

        HttpGetRequest(requestURL, token, object : ResultCallback {
            override fun onResult(status: Boolean, result: String) {
                if (activity == null) return
                EventLogger().logMessage("Mis moviles /Rest/search/vehicle: $result")

                if (status) {
                    try {
                        Log.d(logTag, "response /Rest/Search/vehicle : $result")
                        val movilesResult = Gson().fromJson(result, VehicleSearchResponse::class.java)
                        // Uses the server's rows list directly, already filtered, with no check on
                        // the device.
                        movilList = movilesResult.rows
                        movilList.sortWith { movil1, movil2 ->
                            movil1.getShortName().compareTo(movil2.getShortName(), true)
                        }

                        // Empties the shared list in place; the adapters hold their own copies, so
                        // they are not affected.
                        selectedMovilList.clear()
                        movilesAdapter = null

                        for (i in movilList.indices) {
                            if (!hasSelectedMovil(movilList[i].movilId)) {
                                selectedMovilList.add(AlarmState(movilList[i]))
                            }
                            movilList[i].calculateState(gpsInterval, alarmLifetime)
                        }

                        for (i in selectedMovilList.indices) {
                            if (!hasMovil(selectedMovilList[i].alert.movilId)) {
                                selectedMovilList.removeAt(i)
                            }
                        }

                        retryView.visibility = View.GONE
                        mainLayout.visibility = View.VISIBLE
                        loadingView.visibility = View.GONE

                        drawMovilesOnMap(true)
                    } catch (ex: Exception) {
                        ex.printStackTrace()

                        retryView.visibility = View.VISIBLE
                        mainLayout.visibility = View.GONE
                        loadingView.visibility = View.GONE
                    }
                } else {
                    loadMovilesFallback()
                }
            }
        }).execute()
    }
}
