/*
 * Shows one group member's panel inside a parent fragment: it reads a Device and a photo URL from
 * its arguments, copies chosen Device fields into string properties, binds the views and loads the
 * photo. On every resume it puts a location fragment tagged "ubicacionFragment" into flContent and
 * registers itself as that fragment's listener, so the child can call back through
 * ParentScrollCallback to hide the position info or control touch handling on the outer
 * ScrollView. The edit, events, controls and geofence buttons each push a new fragment, built from
 * the copied fields, through GroupFragment.showInBackStack. The close button either restores the
 * member panel and resets the location fragment, or pops the back stack.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.domain.Device
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import devicesettings.DeviceSettingsFragment
import events.EventsFragment
import app.geofence.GeofenceListFragment
import app.groupmap.GroupFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.callbacks.LocationFragment
import scroll.ParentScrollCallback
import app.tracking.TrackingConfigFragment
import app.util.view.ViewContextUtils

/**
 * Implements ParentScrollCallback so the child location fragment created in onResume can reach the
 * outer ScrollView and the position info layout.
 */
class GroupMemberActivity : Fragment(), ParentScrollCallback {

    companion object

    private lateinit var scrollParent: ScrollView
    /**
     * Stays null until the arguments supply it, and every later read goes through a safe call.
     */
    private var item: Device? = null
    /**
     * Falls back to 2 when the arguments lack "TYPE_OBJECT". The value 1 skips copying the Device
     * fields, and the value is passed on unchanged to the location fragment.
     */
    private var typeObject: Int = 0
    private lateinit var contentFrame: FrameLayout
    private lateinit var labelName: TextView
    private lateinit var labelPhone: TextView
    private lateinit var groupIcon: ImageView
    private lateinit var adminIcon: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var editButton: LinearLayout
    private lateinit var eventsButton: LinearLayout
    private lateinit var controlsButton: LinearLayout
    private lateinit var geofenceButton: LinearLayout
    private lateinit var phoneLayout: LinearLayout
    private var contentLayout: LinearLayout? = null
    private var positionInfoLayout: LinearLayout? = null

    /**
     * These strings start empty and stay empty when typeObject is 1 or item is null; they only
     * feed the bundles of the child fragments.
     */
    private var imei: String = ""
    private var name: String = ""
    private var accountId: String = ""
    private var userCode: String = ""
    private var memberId: String = ""
    private var memberName: String = ""
    private var pushToken: String = ""
    private var photoUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.group_member_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            typeObject = it.getInt("TYPE_OBJECT", 2)
            item = it.getParcelable<Parcelable>("DEVICE_OBJECT")!! as Device
            photoUrl = it.getString("URL")!!
        }
        // For example, with type 2 and a device whose imei and pushToken are null, both fields
        // become "" rather than null.
        if (typeObject != 1) {
            item?.let {
                // IMEI
                imei = it.imei ?: ""
                // Nombre
                name = it.nombre
                // Cuenta
                accountId = it.cuentaId
                // Usuario
                if (it.usuiCodigo != null) {
                    // When usuiCodigo is null, userCode keeps its empty default.
                    userCode = item!!.usuiCodigo
                }
                // Id member
                memberId = it.id
                // Nombre grupo
                memberName = it.nombre
                // Push token group
                pushToken = it.pushToken ?: ""
            }
        }

        // Views are bound only after the fields are filled, so the labels, icons and photo see the
        // loaded item.
        bindViews(view)
    }

    @SuppressLint("HandlerLeak")
    protected fun bindViews(root: View) {
        labelName = root.findViewById(R.id.labelName)
        labelPhone = root.findViewById(R.id.labelPhone)
        groupIcon = root.findViewById(R.id.ivGroup)
        adminIcon = root.findViewById(R.id.ivAdmin)
        closeButton = root.findViewById(R.id.btnCerrar)
        contentFrame = root.findViewById(R.id.flContent)
        editButton = root.findViewById(R.id.btnEditar)
        eventsButton = root.findViewById(R.id.btnEventos)
        controlsButton = root.findViewById(R.id.btnControles)
        geofenceButton = root.findViewById(R.id.btnGeocerca)
        phoneLayout = root.findViewById(R.id.llTelefonoMiembro)
        contentLayout = root.findViewById(R.id.llContenido)
        positionInfoLayout = root.findViewById(R.id.llPositionInfo)
        scrollParent = root.findViewById(R.id.svParent)

        // Any "<>" sequences are removed from the displayed name.
        labelName.text = item?.nombre?.replace("<>", "")
        labelPhone.text = item?.telefono
        // Any groupEnabled value other than 1, including the case of a null item, swaps the admin
        // icon drawable.
        if (item?.groupEnabled != 1) {
            adminIcon.setImageResource(2131231233)
        }

        // Both caches are skipped, so each bind downloads the photo again and a changed image at
        // the same URL still shows; if loading fails, the drawable from getErrorImageRes is used.
        Picasso.get().load(photoUrl)
            .error(getErrorImageRes())
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .into(groupIcon)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        closeButton.setOnClickListener(::toggleLocationPanel)
        editButton.setOnClickListener(::onEditClick)
        eventsButton.setOnClickListener(::onEventsClick)
        controlsButton.setOnClickListener(::onControlsClick)
        geofenceButton.setOnClickListener(::onGeofenceClick)
    }

    private fun toggleLocationPanel(view: View) {
        // When the content layout is hidden, the click shows the member panel again and switches
        // the location fragment back to last-position mode. Otherwise it pops the parent back
        // stack.
        if (!contentLayout?.isShown!!) {
            contentLayout!!.visibility = View.VISIBLE
            phoneLayout.visibility = View.VISIBLE
            groupIcon.visibility = View.VISIBLE

            // The tag matches the one used in onResume. If no fragment has that tag, the safe
            // calls below skip every step.
            val fragment = parentFragmentManager.findFragmentByTag("ubicacionFragment") as LocationFragment?
            fragment?.applyFilter(1, -1, -1, getString(R.string.last_location_android))
            fragment?.showMapFromStreetView()
            fragment?.setOwnLocationOff()
            fragment?.setMapMargin(false)
            fragment?.resetMapContainer()
            fragment?.view?.findViewById<View>(R.id.iconExpand)?.visibility = View.VISIBLE
            fragment?.view?.findViewById<View>(R.id.cvLastDate)?.visibility = View.GONE
            fragment?.view?.findViewById<View>(R.id.fra_mov_lay_bar_filter)?.visibility = View.GONE
            val rgFiltro = fragment?.view?.findViewById<RadioGroup>(R.id.rgFiltro)
            // Checks the last-position radio button so the filter UI matches the filter just
            // applied.
            rgFiltro?.check(R.id.rbUltimaPos)
        } else {
            parentFragmentManager.popBackStack()
        }
    }

    private fun onEditClick(view: View) {
        GroupFragment.showInBackStack(parentFragmentManager, createPhotoFragment())
    }

    private fun onEventsClick(view: View) {
        GroupFragment.showInBackStack(parentFragmentManager, createEventsFragment())
    }

    private fun onControlsClick(view: View) {
        GroupFragment.showInBackStack(parentFragmentManager, createControlsFragment())
    }

    private fun onGeofenceClick(view: View) {
        GroupFragment.showInBackStack(parentFragmentManager, createGeofenceFragment())
    }

    // Drawable shown when the photo cannot be loaded, depending on the member's group flag
    private fun getErrorImageRes(): Int {
        // A group flag of 1 selects the first drawable; any other value, or a null item, selects
        // the second.
        return if (item?.groupEnabled == 1) 2131231295 else 2131231296
    }

    private fun createEventsFragment(): Fragment {
        val fragment = EventsFragment()
        val bundle = Bundle()
        bundle.putString("ID_CUENTA", accountId)
        bundle.putString("ID_USUARIO", name)
        // "ID_USUARIO" carries name, which holds the device's nombre.
        bundle.putString("REC_IUSUARIO", userCode)
        bundle.putString(EventsFragment.USER_NAME_KEY, item?.nombre)
        bundle.putString(EventsFragment.USER_PHONE_KEY, item?.telefono)
        // A null item or null flag sends 0 as the admin value.
        bundle.putInt(EventsFragment.USER_ADMIN_KEY, item?.groupEnabled ?: 0)
        bundle.putString(EventsFragment.URL_KEY, photoUrl)
        fragment.arguments = bundle
        return fragment
    }

    private fun createGeofenceFragment(): Fragment {
        return GeofenceListFragment.newInstance(item)
    }

    private fun createPhotoFragment(): Fragment {
        return DeviceSettingsFragment.newInstance(item, photoUrl)
    }

    private fun createControlsFragment(): Fragment {
        val fragment = TrackingConfigFragment()
        val bundle = Bundle()
        // memberId holds the Device id copied in onViewCreated.
        bundle.putString(TrackingConfigFragment.userIdKey, memberId)
        bundle.putString("IMEI", imei)
        bundle.putString("PUSH_TOKEN", pushToken)
        fragment.arguments = bundle
        return fragment
    }

    private fun createLocationFragment(): Fragment {
        val fragment = LocationFragment()
        val bundle = Bundle()
        bundle.putInt("TYPE_OBJECT", typeObject)
        bundle.putParcelable("SMARTPANIC_OBJECT", item)
        bundle.putString("IMEI", imei)
        bundle.putString("PUSH_TOKEN", pushToken)
        fragment.arguments = bundle
        // Lets the location fragment call hidePositionInfo and the touch methods below on this
        // instance.
        fragment.setUiLocationListener(this)
        return fragment
    }

    override fun onResume() {
        super.onResume()
        // Each resume scrolls to the top and builds a new location fragment in place of the old
        // one, so coming back from a pushed screen recreates the map with the current fields.
        scrollParent.smoothScrollTo(0, 0)
        parentFragmentManager.beginTransaction().replace(R.id.flContent, createLocationFragment(), "ubicacionFragment").commit()
        // Runs in lifecycleScope, so the delayed relayout is cancelled if the fragment is
        // destroyed within the second.
        lifecycleScope.launch {
            delay(1000)
            scrollParent.requestLayout()
        }
    }

    override fun hidePositionInfo() {
        // Does nothing if the position info layout was not found.
        positionInfoLayout?.let { ViewContextUtils.hide(it) }
    }

    override fun disableParentTouch() {
        // Passing true stops the ScrollView from taking over touch sequences, so a child view such
        // as the map gets drag gestures.
        scrollParent.requestDisallowInterceptTouchEvent(true)
    }

    override fun enableParentTouch() {
        // Passing false lets the ScrollView intercept touches again and scroll the panel.
        scrollParent.requestDisallowInterceptTouchEvent(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If the panel was visible when the view is destroyed, the parent's button row is shown
        // again. The parent fragment must be a GroupFragment for this cast to succeed.
        if (contentLayout?.isShown == true) {
            val fragment = parentFragment as GroupFragment
            fragment.view?.findViewById<View>(R.id.llButtons)?.visibility = View.VISIBLE
        }
    }
}
