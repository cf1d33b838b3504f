/*
 * Renders a map pin for either a vehicle or a configured marker into a Bitmap, by binding data
 * into an inflated layout that IconGenerator then draws. Each bind call stores the windows and
 * flags and turns the last alarm and GPS timestamps into ages in whole minutes. It then derives
 * one of four states from alarm age and selection, calls loadBitmap, which also sets the heading
 * field, and finally calls updateIcon. updateIcon picks a drawable from GPS freshness, speed,
 * heading and state. The Factory companion creates a fresh view for each icon, so any field a bind
 * call does not touch keeps its default, and loadBitmap must run before updateIcon because
 * updateIcon reads heading.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CustomMarkerBinding
import com.renvatro.Smartpanics.LDSeguridad3.R
import app.util.view.DimenUtils
import app.util.view.ViewContextUtils
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileUnitInfo
import com.renvatro.android.smartpanicsNG.domain.awcc.MarkerConfig
import com.google.maps.android.ui.IconGenerator
import java.util.Date

/**
 * In the code here, instances are built only inside Factory, one per rendered icon, and are not
 * kept after makeIcon.
 */
class VehicleMarkerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var vehicle: MobileUnitInfo? = null
    private var markerConfig: MarkerConfig? = null
    private var context: Context? = null
    /**
     * Both windows are compared with ages in minutes. An age equal to the window counts as no
     * recent alarm (strict <) and as fresh GPS (strict >).
     */
    private var gpsWindow = 0
    private var alarmWindow = 0
    private var markerBitmap: Bitmap? = null
    /**
     * Set by loadBitmap from rumbo rather than by the bind calls; updateIcon reads it to decide
     * whether the course icon can appear.
     */
    private var heading = 0
    private var speed = 0
    private var alarmAge = 0L
    private var gpsAge = 0L
    /**
     * Milliseconds per minute. Dividing a millisecond difference by it truncates, so 119,999 ms
     * gives an age of 1.
     */
    private val millisPerUnit = 1000*60L
    private val minutesPerHour = 60
    private val hoursCycle = 12;
    /**
     * The four states are: none (not selected, no recent alarm), stopped (not selected, recent
     * alarm), start (selected, no recent alarm) and stopStart (selected, recent alarm).
     */
    private var stateNone = 0
    private val stateStopped = 1
    private val stateStart = 2
    private val stateStopStart = 3
    private var state = stateNone
    /**
     * Only bindMarker sets alarmed. On the vehicle path it stays false, so stale GPS there always
     * takes updateIcon's first branch.
     */
    private var alarmed = false
    private var selected = false
    /**
     * Set true only by bindMarker. updateName makes the label invisible when this is true and
     * shows name when it is false.
     */
    private var showName = false
    private var bearing = 0f
    private var large = false
    private var markerType = 0
    private var name = ""
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout and are what IconGenerator draws.
     */
    private val binding = CustomMarkerBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Fills the view from a MobileUnitInfo. A missing alarm or GPS date makes that age the minutes
     * since the epoch, so any window below that count treats the unit as not recently alarmed and
     * as having stale GPS.
     */
    fun bindVehicle(vehicle: MobileUnitInfo, gpsWindow: Int, alarmWindow: Int, selected: Boolean, bearing: Float){
        this.gpsWindow = gpsWindow
        this.alarmWindow = alarmWindow
        this.vehicle = vehicle
        this.context = context
        this.bearing = bearing
        this.selected = selected
        var now = Date().time
        if(vehicle.fechaHoraUltimaAlarma != null){
            alarmAge = (now - vehicle.fechaHoraUltimaAlarma!!.time) / millisPerUnit
        } else {
            alarmAge = now/ millisPerUnit
        }
        if(vehicle.fechaHoraGPS != null){
            gpsAge = (now - vehicle.fechaHoraGPS!!.time) / millisPerUnit
        } else {
            gpsAge = now / millisPerUnit
        }

        // A null speed makes !! throw, and any failed conversion also lands in the catch, so speed
        // becomes 0 and updateIcon falls to its last branch unless GPS is stale.
        speed = try {vehicle.velocidad!!.toInt()}catch (e: Exception){ 0 }
        name = vehicle.nombre
        // State is computed from alarm age and selection before loadBitmap and updateIcon.
        state = computeState(selected)
        loadBitmap(state)
        Log.d("MovilDrawable", "${(vehicle.nombre)} - $gpsAge - $alarmAge - $gpsWindow - $alarmWindow - vel:${vehicle.velocidad} - rmb ${vehicle.rumbo} - state: ${state}")

        updateIcon()
    }

    /**
     * Does the same steps as bindVehicle for a MarkerConfig, and also takes the marker type, alarm
     * flag, display name and size. Here state is computed before speed is parsed, which makes no
     * difference because computeState reads only alarmAge and alarmWindow.
     */
    fun bindMarker(markerConfig: MarkerConfig, context: Context, alarmed: Boolean, gpsWindow: Int, alarmWindow: Int, selected: Boolean, markerType: Int, name: String, bearing: Float, large: Boolean){
        this.gpsWindow = gpsWindow
        this.alarmWindow = alarmWindow
        this.markerConfig = markerConfig
        this.context = context
        this.markerType = markerType
        this.alarmed = alarmed
        this.bearing = bearing
        this.large = large
        this.selected = selected
        this.showName = true
        val now = Date().time
        if(markerConfig.fechaHoraUltimaAlarma != null){
            alarmAge = (now - markerConfig.dateFechaHoraUltimaAlarma!!.time) / millisPerUnit
        } else {
            alarmAge = now/ millisPerUnit
        }
        if(markerConfig.fechaHoraGPS != null){
            gpsAge = (now - markerConfig.dateFechaHoraGPS!!.time) / millisPerUnit
        } else {
            gpsAge = now / millisPerUnit
        }
        state = computeState(selected)
        speed = try {markerConfig.velocidad!!.toInt()}catch (e: Exception){ 0 }
        this.name = name
        loadBitmap(state)
        updateIcon()
    }

    /**
     * Worked example: with alarmWindow 5, alarmAge 3 and selected true, the result is stopStart;
     * with alarmAge 5 and selected false, it is none.
     */
    private fun computeState(selected: Boolean): Int{
        return if (selected){
            if (alarmAge < alarmWindow){
                stateStopStart
            } else stateStart
        } else{
            if(alarmAge < alarmWindow){
                stateStopped
            }
            else{
                stateNone
            }
        }
    }
    /**
     * The branches are checked in order: GPS stale and not alarmed, then moving (speed not zero),
     * then parked. In every branch, stopped and stopStart show the not-connected icon and start
     * shows a stopped icon. The course arrow appears only for state none with speed not zero and
     * heading above 0.
     */
    private fun updateIcon(){
        if(gpsAge > gpsWindow && !alarmed){
            when(state){
                stateNone -> {
                    if (selected){
                        showIcon(R.drawable.ic_stopped_selected)
                    }else {
                        showIcon(R.drawable.ic_stopped)
                    }
                }
                stateStopped -> {
                    if (selected){
                        showIcon(R.drawable.ic_not_connected_selected)
                    }else {
                        showIcon(R.drawable.ic_not_connected)
                    }
                }
                stateStart -> {
                    if (selected){
                        showIcon(R.drawable.ic_stopped_selected)
                    }else {
                        showIcon(R.drawable.ic_stopped)
                    }
                }
                stateStopStart -> {
                    if (selected){
                        showIcon(R.drawable.ic_not_connected_selected)
                    }else {
                        showIcon(R.drawable.ic_not_connected)
                    }
                }
            }

        }
        else if(speed != 0){
            if (heading > 0){
                when(state){
                    stateNone -> {
                        if (selected){
                            showCourseIcon(R.drawable.ic_moving_selected_new)
                        }else {
                            showCourseIcon(R.drawable.ic_moving_new)
                        }
                    }
                    stateStopped -> {
                        if (selected){
                            showIcon(R.drawable.ic_not_connected_selected)
                        }else {
                            showIcon(R.drawable.ic_not_connected)
                        }
                    }
                    stateStart -> {
                        if (selected){
                            showIcon(R.drawable.ic_stopped_selected)
                        }else {
                            showIcon(R.drawable.ic_stopped)
                        }
                    }
                    stateStopStart -> {
                        if (selected){
                            showIcon(R.drawable.ic_not_connected_selected)
                        }else {
                            showIcon(R.drawable.ic_not_connected)
                        }
                    }
                }
            }
            else {
                when(state){
                    stateNone -> {
                        if (selected){
                            showIcon(R.drawable.ic_stopped_selected)
                        }else {
                            showIcon(R.drawable.ic_stopped)
                        }
                    }
                    stateStopped -> {
                        if (selected){
                            showIcon(R.drawable.ic_not_connected_selected)
                        }else {
                            showIcon(R.drawable.ic_not_connected)
                        }
                    }
                    stateStart -> {
                        if (selected){
                            showIcon(R.drawable.ic_stopped_selected)
                        }else {
                            showIcon(R.drawable.ic_stopped)
                        }
                    }
                    stateStopStart -> {
                        if (selected){
                            showIcon(R.drawable.ic_not_connected_selected)
                        }else {
                            showIcon(R.drawable.ic_not_connected)
                        }
                    }
                }
            }
        }
        else{
            // With speed 0, states none and start use the ic_stopped2 pair instead of ic_stopped.
            when(state){
                stateNone -> {
                    if (selected){
                        showIcon(R.drawable.ic_stopped_selected2)
                    }else {
                        showIcon(R.drawable.ic_stopped2)
                    }
                }
                stateStopped -> {
                    if (selected){
                        showIcon(R.drawable.ic_not_connected_selected)
                    }else {
                        showIcon(R.drawable.ic_not_connected)
                    }
                }
                stateStart -> {
                    if (selected){
                        showIcon(R.drawable.ic_stopped_selected2)
                    }else {
                        showIcon(R.drawable.ic_stopped2)
                    }
                }
                stateStopStart -> {
                    if (selected){
                        showIcon(R.drawable.ic_not_connected_selected)
                    }else {
                        showIcon(R.drawable.ic_not_connected)
                    }
                }
            }
        }
    }

    /**
     * Sizes the pin without the course arrow. ivCourse keeps whatever visibility the layout gives
     * it, since only showCourseIcon changes it.
     */
    private fun showIcon(iconId: Int){
        updateName()
        binding.ivPinIcon.setImageResource(iconId)
        setIconParams(false)
    }

    /**
     * The arrow is shown first and is rotated by bearing only when bearing is above 0; otherwise
     * it is hidden again. For a selected marker its bottom margin is set to 6 as a raw layout
     * parameter, so it is pixels, not dp.
     */
    private fun showCourseIcon(iconId: Int){
        updateName()
        binding.ivPinIcon.setImageResource(iconId)
        ViewContextUtils.show(binding.ivCourse)
        setIconParams(true)
        if (bearing > 0){
            binding.ivCourse.rotation = bearing
            if(selected){
                val lp = binding.ivCourse.layoutParams as ViewGroup.MarginLayoutParams
                lp.bottomMargin = 6
                binding.ivCourse.layoutParams = lp
            }
        }
        else {
            ViewContextUtils.hide(binding.ivCourse)
        }
    }

    /**
     * Only large markers are resized, to 74 dp pins and 20 dp arrows; all others keep the layout's
     * sizes.
     */
    private fun setIconParams(withCourse: Boolean){
        if(large){
            val pinLp = binding.ivPinIcon.layoutParams
            pinLp.width = DimenUtils.dpToPx(74)
            pinLp.height = DimenUtils.dpToPx(74)
            binding.ivPinIcon.layoutParams = pinLp
            if (withCourse){
                val lp = binding.ivCourse.layoutParams
                lp.width = DimenUtils.dpToPx(20)
                lp.height = DimenUtils.dpToPx(20)
                binding.ivCourse.layoutParams = lp
            }
        }
    }

    private fun updateName(){
        if (showName){
            ViewContextUtils.makeInvisible(binding.tvName)
        }
        else{
            ViewContextUtils.show(binding.tvName)
            binding.tvName.text = name
        }
    }
    /**
     * Resolves heading, picks a drawable and stores a rotated copy in markerBitmap. Marker types 1
     * and 2 use the fixed icons icon_salida and icon_llegada with no rotation. Otherwise, a
     * heading above 0 rotates the arrow by that many degrees and uses the selected variant for
     * start and stopStart. For example, heading 90 in state start gives ic_left_arrow_selected
     * turned 90 degrees.
     */
    private fun loadBitmap(state: Int){
        var drawableId = 0
        val matrix = Matrix()
        var heading = 0
        // bindMarker leaves vehicle null, so on that path !! throws NullPointerException and the
        // first handler reads markerConfig instead.
        heading = try {
            vehicle!!.rumbo!!.toInt()
        } catch (e: NullPointerException){
            // This fallback is outside the try; a null markerConfig or rumbo here gives heading 0.
            markerConfig?.rumbo?.toInt() ?: 0
        } catch (e: Exception){
            0
        }
        // Stored so that updateIcon sees the same heading that was used for the rotation.
        this.heading = heading
        drawableId = if(markerType == 1){
            R.drawable.icon_salida
        } else if (markerType == 2){
            R.drawable.icon_llegada
        } else if (heading > 0){
            matrix.postRotate(heading.toFloat())
            if(state == stateStopStart || state == stateStart){
                R.drawable.ic_left_arrow_selected
            }
            else {
                R.drawable.ic_left_arrow
            }
        }
        else {
            R.drawable.ic_left_arrow
        }
        val dw = BitmapFactory.decodeResource(RenvaTroApplication.getInstance().resources, drawableId)
        // A mutable ARGB_8888 copy is made, and createBitmap then applies the matrix with
        // filtering. With an identity matrix the result is an unrotated copy.
        val bitmap = dw.copy(Bitmap.Config.ARGB_8888, true)
        markerBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height,
            matrix, true)
    }

    /**
     * Each method builds a fresh view, binds it, and lets IconGenerator with no background measure
     * and draw it into the returned Bitmap.
     */
    companion object Factory {


        fun createVehicleIcon(context: Context, vehicle: MobileUnitInfo, gpsWindow: Int, alarmWindow: Int, selected: Boolean, bearing: String?): Bitmap{
            val vehicleMarkerView = VehicleMarkerView(context)

            vehicleMarkerView.bindVehicle(vehicle, gpsWindow, alarmWindow, selected, parseBearing(bearing))
            val iconGenerator = IconGenerator(context)
            iconGenerator.setBackground(null)
            iconGenerator.setContentView(vehicleMarkerView)
            val icon = iconGenerator.makeIcon()

            return icon
        }

        /**
         * large defaults to false, so only callers that pass true get the 74 dp and 20 dp sizes.
         */
        fun createMarkerIcon(markerConfig: MarkerConfig, context: Context, alarmed: Boolean, gpsWindow: Int, alarmWindow: Int, selected: Boolean, markerType: Int, name: String, bearing: String?, large: Boolean = false): Bitmap{
            val vehicleMarkerView = VehicleMarkerView(context)

            vehicleMarkerView.bindMarker(markerConfig, context, alarmed, gpsWindow, alarmWindow, selected, markerType, name, parseBearing(bearing), large)
            val iconGenerator = IconGenerator(context)
            iconGenerator.setBackground(null)
            iconGenerator.setContentView(vehicleMarkerView)

            val icon = iconGenerator.makeIcon()

            return icon
        }

        /**
         * Null or empty text gives 0f, which keeps the course arrow hidden. Any other text goes
         * through toFloat, so "45.5" gives 45.5f, and non-numeric text throws
         * NumberFormatException to the caller.
         */
        private fun parseBearing(bearing: String?): Float{
            return if (bearing != null && bearing.isNotEmpty()){
                bearing.toFloat()
            }
            else 0f
        }

    }
}
