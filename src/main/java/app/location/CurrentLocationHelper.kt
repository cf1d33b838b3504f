/*
 * Turns fused-location updates into calls on a listener, asking for high-accuracy fixes at a
 * caller-given interval. Construction builds the clients and the result callback first, then the
 * location request, then a settings request made from it, and that order is required. Callers
 * begin with checkPermissionAndStart. It either starts updates or, when not run for a service,
 * asks the hosting Activity for fine-location permission. Outside a service, updates start only
 * after the device location settings pass, with a resolution dialog or a toast on failure. Each
 * fix goes through the shared callback to the listener, and stopLocationUpdates unregisters that
 * same callback.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.Priority
import com.google.android.gms.location.SettingsClient

/**
 * When fromService is false, context must be an Activity, because the permission request, the
 * settings-task listeners and the resolution dialog all cast it.
 */
class CurrentLocationHelper(
    private val context: Context,
    private val listener: LocationListener2,
    private val intervalMillis :Long,
    private val fromService: Boolean
) {

    companion object {
        /**
         * Request codes the hosting Activity sees in its permission and activity result callbacks,
         * which lets it tell the permission prompt from the settings dialog.
         */
        const val PERMISSION_ID = 34
        const val REQUEST_CHECK_SETTINGS = 1
    }


    private lateinit var fusedClient: FusedLocationProviderClient
    private lateinit var settingsClient: SettingsClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    private lateinit var locationCallback: LocationCallback
    /**
     * Holds the most recent fix delivered by the callback and is overwritten on every result.
     */
    private var lastLocation: Location? = null

    /**
     * buildSettingsRequest reads locationRequest, so createLocationRequest must run before it.
     */
    init {
        initClients()
        createLocationRequest()
        buildSettingsRequest()
    }


    /**
     * The callback is created here, so start and stop both use one instance and
     * removeLocationUpdates can match the registration.
     */
    private fun initClients() {
        fusedClient = LocationServices.getFusedLocationProviderClient(context)
        settingsClient = LocationServices.getSettingsClient(context)
        createLocationCallback()
    }

    private fun buildSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        locationSettingsRequest = builder.build()
    }

    private fun createLocationCallback() {
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // LocationResult.lastLocation is the newest location in the delivered batch.
                lastLocation = locationResult.lastLocation
                listener.onLocationChanged(lastLocation!!)
            }
        }
    }

    private fun createLocationRequest() {

        // intervalMillis is the desired rate. A minimum interval of 0 lets faster fixes from other
        // sources through, and waiting for an accurate location holds back early low-accuracy
        // fixes for a short time.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, intervalMillis)
            .setMinUpdateIntervalMillis(0)
            .setWaitForAccurateLocation(true)
            .build()

    }

    /**
     * The answer goes to the Activity's onRequestPermissionsResult under PERMISSION_ID; nothing
     * here starts updates after a grant.
     */
    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            context as Activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            PERMISSION_ID
        )
    }

    // Handles a failed location settings check; the exception is expected to be an ApiException
    private fun handleSettingsFailure(e: Exception) {
        // Only the two settings codes below are handled; any other status code leaves the failure
        // with no action.
        val statusCode = (e as ApiException).statusCode
        when (statusCode) {
            // This code is when Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            // Here, I'm calling startResolutionForResult() to let me catch the request's results,
            // while in an Activity.

            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {

                val TAG = "CurrentLocationHelper"
                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ")
                try {
                    val rae = e as ResolvableApiException
                    // The user's choice comes back through the Activity's onActivityResult with
                    // REQUEST_CHECK_SETTINGS.
                    rae.startResolutionForResult(context as Activity, REQUEST_CHECK_SETTINGS )
                } catch (sie: IntentSender.SendIntentException) {
                    Log.i("CurrentLocationHelper", "PendingIntent unable to execute request.")
                }
            }

            // This code is when Location settings are not satisfied, and we can't fix it
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                val errorMessage = "Location settings are inadequate, and cannot be " +
                        "fixed here. Fix in Settings."
                Log.e("CurrentLocationHelper", errorMessage)
                Toast.makeText(context,errorMessage, Toast.LENGTH_LONG).show();
            }
        }

    }



    private fun requestUpdatesFromService(){
        // Updates are delivered on the looper of the calling thread; both callers post this call
        // to the main looper, so the listener runs on the main thread.
        fusedClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.myLooper()!!
        )

    }

    fun checkPermissionAndStart(){
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED){

            startLocationUpdates()

        }
        else{
            // When run for a service, a missing permission leaves updates unstarted and shows no
            // prompt.
            if(!fromService){
                requestPermission()
            }

        }
    }

    /**
     * Checks only the GPS provider setting, apart from the fused request and the settings check.
     */
    fun isGpsEnabled(): Boolean{
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER)
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates(){
        // Las solicitudes desde el servicio no consultan los ajustes de ubicacion
        if(!fromService){
            Log.d("CurrentLocationHelper", "startLocationUpdates not from service ")
            // Listeners tied to the Activity are removed when it stops, so a settings result that
            // arrives after that is dropped.
            settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(context as Activity) {
                    //All location settings are satisfied. The client can initialize location requests here.
                    val TAG = "CurrentLocationHelper"
                    Log.d(TAG, "All location settings are satisfied.")
                    if (Looper.myLooper() == null) {
                        Looper.prepare()
                    }
                    // Posting to the main looper gives requestUpdatesFromService a thread where
                    // Looper.myLooper() is the main looper.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post {
                        requestUpdatesFromService()
                    }
                }
                .addOnFailureListener(context) { e ->
                    handleSettingsFailure(e)
                }
        }
        else{
            Log.d("CurrentLocationHelper", "startLocationUpdates from service ")
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                requestUpdatesFromService()
            }
        }

    }

    fun stopLocationUpdates(){
        Log.d("CurrentLocationHelper", "stopLocationUpdates: ")
        fusedClient.removeLocationUpdates(locationCallback)
    }

    /**
     * A fun interface, so callers can pass a lambda as the listener.
     */
    fun interface LocationListener2{
        fun onLocationChanged(location: Location)
    }


}
