package app.callbacks

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.FragmentLocationBinding
import app.http.HttpGetRequest
import app.http.ResultCallback
import app.util.CommonUtils
import auth2.ConnectionMode
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.Device
import com.renvatro.android.smartpanicsNG.domain.LocationFix
import org.json.JSONObject
import scroll.ParentScrollCallback
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Location history of one group member (arguments IMEI, SMARTPANIC_OBJECT, TYPE_OBJECT): the
 * positions the device reported to /rest/search/p_posicionesSP, filtered by count or time range,
 * drawn on a map with a seek bar to step through them. The hosting member screen drives it through
 * applyFilter/showMapFromStreetView/setOwnLocationOff/setMapMargin/resetMapContainer and listens
 * through a ParentScrollCallback while the map is dragged.
 */
class LocationFragment : Fragment(), OnMapReadyCallback {

    private var _binding: FragmentLocationBinding? = null
    private val binding get() = _binding!!

    private var map: GoogleMap? = null
    private var uiListener: ParentScrollCallback? = null
    private var imei: String = ""
    private var positions = ArrayList<LocationFix>()
    private var currentMarker: Marker? = null

    private var limit = 1
    private var dateFrom: Long = -1
    private var dateTo: Long = -1
    private var filterName: String = ""
    private var ownLocation = false
    private var rangeFrom: Long = -1
    private var rangeTo: Long = -1

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    private val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    fun setUiLocationListener(listener: ParentScrollCallback) {
        uiListener = listener
    }

    /**
     * limit > 0 asks for that many latest positions; dateFrom/dateTo (ms, -1 = open) bound the
     * time range. The name is shown on the filter bar.
     */
    fun applyFilter(limit: Int, dateFrom: Long, dateTo: Long, name: String) {
        this.limit = limit
        this.dateFrom = dateFrom
        this.dateTo = dateTo
        this.filterName = name
        if (_binding != null) {
            binding.fragUbiTxtFilter.text = name
            loadPositions()
        }
    }

    /** Shows the map again in place of any street view. */
    fun showMapFromStreetView() {
        if (_binding == null) return
        binding.rlContentMap.visibility = View.VISIBLE
        binding.cvContentMap.visibility = View.VISIBLE
    }

    @SuppressLint("MissingPermission")
    fun setOwnLocationOff() {
        ownLocation = false
        if (hasLocationPermission()) {
            map?.isMyLocationEnabled = false
        }
    }

    /** With margin the map card keeps room around it; without it the map fills its container. */
    fun setMapMargin(withMargin: Boolean) {
        if (_binding == null) return
        val params = binding.cvContentMap.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = if (withMargin) (16 * resources.displayMetrics.density).toInt() else 0
        params.setMargins(margin, margin, margin, margin)
        binding.cvContentMap.layoutParams = params
    }

    /** Gives the map container back its layout height after an expand. */
    fun resetMapContainer() {
        if (_binding == null) return
        val params = binding.rlContentMap.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.rlContentMap.layoutParams = params
        binding.llFiltro.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            imei = args.getString("IMEI") ?: ""
            if (imei.isEmpty()) {
                val device = args.getParcelable<Device>("SMARTPANIC_OBJECT")
                imei = device?.imei ?: ""
            }
        }
        if (filterName.isEmpty()) filterName = getString(R.string.last_location_android)
        binding.fragUbiTxtFilter.text = filterName
        binding.loading.visibility = View.GONE
        binding.labelNoLocations.visibility = View.GONE
        binding.llFiltro.visibility = View.GONE
        binding.llEntreFechas.visibility = View.GONE
        binding.pbActualizandoUbicacion.visibility = View.GONE

        val mapFragment = SupportMapFragment.newInstance()
        mapFragment.getMapAsync(this)
        childFragmentManager.beginTransaction().replace(R.id.rlContentMap, mapFragment).commit()

        binding.ivFilter.setOnClickListener {
            binding.llFiltro.visibility = if (binding.llFiltro.isShown) View.GONE else View.VISIBLE
        }
        binding.ivCerrarFiltro.setOnClickListener { binding.llFiltro.visibility = View.GONE }
        binding.ivActualizarUbicacion.setOnClickListener { loadPositions() }
        binding.ivSatelite.setOnClickListener {
            map?.let {
                it.mapType = if (it.mapType == GoogleMap.MAP_TYPE_SATELLITE) GoogleMap.MAP_TYPE_NORMAL
                else GoogleMap.MAP_TYPE_SATELLITE
            }
        }
        binding.ivUbicacionPropia.setOnClickListener { toggleOwnLocation() }
        binding.ivStreetView.setOnClickListener { openStreetView() }
        binding.iconExpand.setOnClickListener {
            uiListener?.hidePositionInfo()
            binding.iconExpand.visibility = View.GONE
        }
        binding.rgFiltro.setOnCheckedChangeListener { _, checkedId -> onFilterChecked(checkedId) }
        binding.dateFrom.setOnClickListener { pickDate(true) }
        binding.dateTo.setOnClickListener { pickDate(false) }
        binding.cvAceptarEntreFechas.setOnClickListener {
            if (rangeFrom >= 0 && rangeTo >= 0) {
                applyFilter(0, rangeFrom, rangeTo, getString(R.string.between_dates))
                binding.llFiltro.visibility = View.GONE
            }
        }
        binding.seekBarPos.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                showPosition(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                uiListener?.disableParentTouch()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                uiListener?.enableParentTouch()
            }
        })
        loadPositions()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        googleMap.uiSettings.isMapToolbarEnabled = false
        googleMap.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                uiListener?.disableParentTouch()
            }
        }
        googleMap.setOnCameraIdleListener { uiListener?.enableParentTouch() }
        drawPositions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map = null
        _binding = null
    }

    private fun onFilterChecked(checkedId: Int) {
        val now = System.currentTimeMillis()
        binding.llEntreFechas.visibility = View.GONE
        when (checkedId) {
            R.id.rbUltimaPos -> applyFilter(1, -1, -1, getString(R.string.last_location_android))
            R.id.rbUltimo30Pos -> applyFilter(30, -1, -1, getString(R.string.last_30_positions))
            R.id.rbUltimos10Min -> applyFilter(0, now - 10 * 60 * 1000L, now, getString(R.string.last_10_minutes))
            R.id.rbUltimaHora -> applyFilter(0, now - 60 * 60 * 1000L, now, getString(R.string.last_hour))
            R.id.rbUltimas10Horas -> applyFilter(0, now - 10 * 60 * 60 * 1000L, now, getString(R.string.last_10_hours))
            R.id.rbUltimoDia -> applyFilter(0, now - 24 * 60 * 60 * 1000L, now, getString(R.string.last_day))
            R.id.rbEntreFechas -> binding.llEntreFechas.visibility = View.VISIBLE
        }
    }

    private fun pickDate(from: Boolean) {
        val calendar = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            val picked = Calendar.getInstance()
            if (from) picked.set(year, month, day, 0, 0, 0) else picked.set(year, month, day, 23, 59, 59)
            if (from) {
                rangeFrom = picked.timeInMillis
                binding.dateFrom.text = dateFormat.format(picked.time)
            } else {
                rangeTo = picked.timeInMillis
                binding.dateTo.text = dateFormat.format(picked.time)
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun buildUrl(): String {
        val config = RenvaTroApplication.getServerConfig()
        val filter = StringBuilder("[{\"property\":\"sp_cIMEI\",\"value\":\"").append(imei).append("\"}")
        if (dateFrom >= 0) {
            filter.append(",{\"property\":\"sp_tfechahora\",\"operator\":\"gt\",\"value\":\"")
                .append(serverFormat.format(Date(dateFrom))).append("\"}")
        }
        if (dateTo >= 0) {
            filter.append(",{\"property\":\"sp_tfechahora\",\"operator\":\"lt\",\"value\":\"")
                .append(serverFormat.format(Date(dateTo))).append("\"}")
        }
        filter.append("]")
        val max = if (limit > 0) limit else 1000
        return "${config.host}:${config.port}/rest/search/p_posicionesSP?start=0&limit=$max&filter=" +
            Uri.encode(filter.toString()) + CommonUtils.buildCacheBuster(false)
    }

    private fun loadPositions() {
        if (_binding == null) return
        binding.loading.visibility = View.VISIBLE
        binding.labelNoLocations.visibility = View.GONE
        HttpGetRequest(buildUrl(), object : ResultCallback {
            override fun onResult(success: Boolean, responseBody: String) {
                if (_binding == null) return
                binding.loading.visibility = View.GONE
                val list = ArrayList<LocationFix>()
                if (success) {
                    try {
                        val rows = JSONObject(responseBody).getJSONArray("rows")
                        for (i in 0 until rows.length()) {
                            val fix = LocationFix()
                            if (fix.parseJson(rows.getJSONObject(i))) list.add(fix)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Oldest first, so the seek bar runs forward in time.
                list.sortBy { it.fechaHora?.time ?: 0L }
                positions = list
                drawPositions()
            }
        }, ConnectionMode.HYBRID).execute()
    }

    private fun drawPositions() {
        if (_binding == null) return
        val googleMap = map ?: return
        googleMap.clear()
        currentMarker = null
        if (positions.isEmpty()) {
            binding.labelNoLocations.visibility = View.VISIBLE
            binding.tvNoLocations.text = getString(R.string.no_locations)
            binding.cvSeekbar.visibility = View.GONE
            return
        }
        binding.labelNoLocations.visibility = View.GONE
        val points = positions.map { LatLng(it.latitud, it.longitud) }
        if (points.size > 1) {
            googleMap.addPolyline(PolylineOptions().addAll(points).color(Color.BLUE).width(6f))
            val bounds = LatLngBounds.Builder()
            points.forEach { bounds.include(it) }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
            binding.cvSeekbar.visibility = View.VISIBLE
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points[0], 15f))
            binding.cvSeekbar.visibility = View.GONE
        }
        binding.seekBarPos.max = points.size - 1
        binding.seekBarPos.progress = points.size - 1
        showPosition(points.size - 1)
    }

    private fun showPosition(index: Int) {
        if (_binding == null || index < 0 || index >= positions.size) return
        val fix = positions[index]
        val point = LatLng(fix.latitud, fix.longitud)
        val marker = currentMarker
        if (marker == null) {
            currentMarker = map?.addMarker(MarkerOptions().position(point))
        } else {
            marker.position = point
        }
        val date = fix.fechaHora
        binding.tvDatePos.text = if (date != null) dateFormat.format(date) else ""
    }

    private fun hasLocationPermission(): Boolean {
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun toggleOwnLocation() {
        if (!hasLocationPermission()) return
        ownLocation = !ownLocation
        map?.isMyLocationEnabled = ownLocation
    }

    private fun openStreetView() {
        val fix = positions.lastOrNull() ?: return
        val uri = Uri.parse("google.streetview:cbll=${fix.latitud},${fix.longitud}")
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
