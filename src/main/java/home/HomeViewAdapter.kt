/*
 * Supplies the home screen's pager with one page per menu tab, and builds the tab list once, at
 * construction, from the app config and the session mode. initTabs builds the MenuItem list, lets
 * the config filter it, and adds an empty placeholder when no tab is enabled. It then derives
 * parallel title and icon arrays, which every position-based method indexes. getItem turns a
 * position into a fragment, and each feature swaps in a web view when the login config gives it a
 * non-empty URL. createTabView builds each tab header and loads a remote icon through Picasso when
 * the menu item carries a URL.
 */
package home

import accounts2.AccountsFragment
import alarm.AlarmFragment
import app.alerts2.AlertsFragment
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.renvatro.Smartpanics.LDSeguridad3.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.MenuItem
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.ui.empty.EmptyFragment
import app.groupmap.GroupFragment
import inbox.InboxFragment
import java.lang.ref.WeakReference
import java.util.Locale
import location.SelectorUtil
import session.SessionManager
import vehicles.VehicleMapFragment
import app.video.CameraVideosFragment
import app.features.webview.WebViewFragment

/**
 * The context must be an Activity, because hideKeyboard casts it to one on every createFragment
 * call; any other Context makes that call throw ClassCastException.
 */
internal class HomeViewAdapter(
    fm: FragmentManager,
    private val context: Context
) : FragmentStatePagerAdapter(fm) {
    /**
     * tabtitles, tabIcons and icons are parallel, indexed by pager position, and are assigned only
     * at the end of initTabs. icons is the list form used by createFragment and indexOfIcon, while
     * tabIcons feeds getTabDrawable.
     */
    private lateinit var tabtitles: Array<String>
    private lateinit var tabIcons: Array<Int>
    private lateinit var icons: ArrayList<Int>
    private lateinit var mainTabOptions: ArrayList<MenuItem>

    /**
     * Tracks the page the pager last reported through setPrimaryItem; it stays null until the
     * pager first calls that method.
     */
    private var primaryFragment: Fragment? = null

    /**
     * Set once from the final mainTabOptions size. Because initTabs adds a placeholder whenever no
     * tab is enabled, including when the filtered list is empty, this is at least 1 after
     * construction.
     */
    private var tabCount = 0
    /**
     * Each weak reference holds the latest fragment its create method built, so the pager alone
     * decides how long a page lives; any of them may read as null later.
     */
    private var alarmsFragmentRef: WeakReference<AlarmFragment?>? = null
    private var accountsFragmentRef: WeakReference<AccountsFragment?>? = null
    private var mobilesFragmentRef: WeakReference<VehicleMapFragment?>? = null
    private var groupFragmentRef: WeakReference<GroupFragment?> ? = null
    private var alertsFragmentRef: WeakReference<AlertsFragment?> ? = null
    private var messagesFragmentRef: WeakReference<InboxFragment?> ? = null
    private var camerasFragmentRef: WeakReference<CameraVideosFragment?> ? = null
    private var environmentFragmentRef: WeakReference<EnvironmentFragment?> ? = null
    private var urlFragmentRef: WeakReference<WebViewFragment> ?= null
    /**
     * Holds one flag per pager position, in the same order as mainTabOptions. It is filled once in
     * initTabs and never cleared.
     */
    val listTabsEnabled: ArrayList<Boolean> = arrayListOf()

    /**
     * Set to whatever fragment a create*Fragment method returned most recently, native or web
     * view; EmptyFragment pages do not update it.
     */
    private var lastFragment: Fragment? = null

    /**
     * The config and session mode are read only here, so later changes to them do not alter the
     * tabs of an adapter that already exists.
     */
    init {
        initTabs()
    }

    /**
     * A null or empty funcMisAlertasUrl yields the native AlertsFragment; any other value, for
     * example a non-empty address, yields a WebViewFragment for that URL instead.
     */
    private fun createAlertsFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMisAlertasUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        } else {
            // The new fragment is returned through a local strong reference, not read back from
            // the WeakReference. Later reads of these refs may be null
            // once the pager drops the fragment.
            val fragment = AlertsFragment()
            alertsFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * Same choice as the alerts tab, driven by funcMiEntornoUrl: web view for a non-empty URL,
     * otherwise the native EnvironmentFragment.
     */
    private fun createEnvironmentFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMiEntornoUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        }
        else {
            val fragment = EnvironmentFragment()
            environmentFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * Reads btnMisAlarmasUrl, a different config key family from the func* URLs used by most other
     * tabs; a null or empty value gives the native AlarmFragment.
     */
    private fun createAlarmsFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.btnMisAlarmasUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        }
        else {
            val fragment = AlarmFragment()
            alarmsFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * All features share urlFragmentRef, so it only points at the last web view created, whichever
     * tab asked for it.
     */
    private fun createUrlFragment(url: String): Fragment {
        val fragment = WebViewFragment(url)
        urlFragmentRef = WeakReference(fragment)
        return fragment
    }

    /**
     * The web view is used when funcMiGrupoUrl is non-empty, otherwise the native GroupFragment.
     */
    private fun createGroupFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMiGrupoUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        }
        else {
            val fragment = GroupFragment()
            groupFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * funcMisMovilesUrl decides between a web view and the native VehicleMapFragment.
     */
    private fun createMobilesFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMisMovilesUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        } else {
            val fragment = VehicleMapFragment()
            mobilesFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * btnMisMensajesUrl decides between a web view and the native InboxFragment.
     */
    private fun createMessagesFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.btnMisMensajesUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        } else {
            val fragment = InboxFragment()
            messagesFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * funcMisCamarasUrl decides between a web view and the native CameraVideosFragment.
     */
    private fun createCamerasFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMisCamarasUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        } else {
            val fragment = CameraVideosFragment()
            camerasFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    /**
     * funcMisCuentasUrl decides between a web view and the native AccountsFragment.
     */
    private fun createAccountsFragment(): Fragment {
        val url = RenvaTroApplication.getmAppLoginResponse().config.funcMisCuentasUrl
        return if (url != null && !url.isEmpty()) {
            createUrlFragment(url).also {
                lastFragment = it
            }
        } else {
            val fragment = AccountsFragment()
            accountsFragmentRef = WeakReference(fragment)
            fragment.also {
                lastFragment = it
            }
        }
    }

    private fun getPrimaryFragment(): Fragment? {
        return primaryFragment
    }

    /**
     * Positions outside 0 until count return null instead of throwing. Inside that range,
     * FragmentStatePagerAdapter.instantiateItem returns the fragment the pager already holds for
     * the position, or builds one through getItem.
     */
    fun getFragment(viewPager: CustomSwipeViewPager, currentItem: Int): Fragment? {
        if (currentItem < 0 || currentItem >= count) {
            return null
        }
        val fragment = instantiateItem(viewPager, currentItem)
        return if (fragment is Fragment) {
            fragment
        } else {
            null
        }
    }

    /**
     * There is no bounds check, so a position of count or higher throws IndexOutOfBoundsException.
     */
    fun isTabEnabled(position: Int): Boolean {
        return listTabsEnabled[position]
    }

    /**
     * Returns -1 when no tab uses that icon, for example when filterVisibleMenus removed the
     * feature.
     */
    fun indexOfIcon(icon: Int): Int {
        return icons.indexOf(icon)
    }

    /**
     * Dispatch goes by the tab's icon resource, not by its position, so it keeps working whatever
     * order filterVisibleMenus leaves. The keyboard is hidden first, so each newly built page
     * starts without the soft keyboard. An icon not listed here throws IllegalArgumentException.
     */
    private fun createFragment(position: Int): Fragment {
        hideKeyboard(context)
        when (icons[position]) {
            R.drawable.icon_accounts -> return createAccountsFragment()
            R.drawable.icon_mobiles -> return createMobilesFragment()
            R.drawable.icon_alarm -> return createAlarmsFragment()
            R.drawable.icon_cameras ->  return createCamerasFragment()
            R.drawable.icon_messages -> return createMessagesFragment()
            R.drawable.icon_group -> return createGroupFragment()
            R.drawable.icon_alerts -> return createAlertsFragment()
            R.drawable.icon_entorno -> return createEnvironmentFragment()
            R.drawable.home_tab_empty -> return EmptyFragment.newInstance()
            else -> throw IllegalArgumentException("Invalid position")
        }
    }

    override fun getCount(): Int {
        return tabCount
    }

    /**
     * Titles were already uppercased when the MenuItems were built, and uppercasing again changes
     * nothing. The placeholder tab's title is "".
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabtitles[position].uppercase(Locale.getDefault())
    }

    /**
     * The identity check only skips a redundant assignment. The cast holds because getItem only
     * returns Fragments.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (primaryFragment !== `object`) {
            primaryFragment = `object` as Fragment
        }
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * In user mode 1, the tab icons are ignored. Position 0 is alarms when a stored config exists
     * and alerts otherwise, position 1 is always alerts, and any other position throws
     * IllegalArgumentException. Other modes route through createFragment.
     */
    override fun getItem(position: Int): Fragment {
        return if (SessionManager.userMode == 1) {
            when (position) {
                0 -> {
                    return if(RenvaTroApplication.getInstance().hasStoredConfig()) {
                        createAlarmsFragment()
                    }
                    else {
                        createAlertsFragment()
                    }
                }

                1 -> createAlertsFragment()

                else -> throw IllegalArgumentException("Invalid position")
            }
        } else {
            createFragment(position)
        }
    }

    /**
     * The unpressed state is a mutated copy at alpha 125 out of 255, roughly half opacity, so
     * dimming it leaves the shared resource drawable untouched. The original drawable serves as
     * the pressed state. A missing resource or constant state throws NullPointerException through
     * the double-bang operator.
     */
    private fun getTabDrawable(resId: Int): Drawable {
        val pressed = ContextCompat.getDrawable(context, resId)
        val normal = pressed!!.constantState!!.newDrawable().mutate()
        normal.alpha = 125
        return SelectorUtil.makeSelector(normal, pressed)
    }

    /**
     * Same dimmed and pressed pairing as getTabDrawable, but for a drawable already in hand, such
     * as the downloaded bitmap in TabIconTarget.
     */
    private fun makeSelectorDrawable(pressed: Drawable): Drawable {
        val normal = pressed.constantState!!.newDrawable().mutate()
        normal.alpha = 125
        return SelectorUtil.makeSelector(normal, pressed)
    }

    /**
     * An empty title marks the placeholder tab, which gets no icon. Otherwise a non-empty menu URL
     * loads the icon remotely, and a missing URL uses the bundled resource. The target is stored
     * in the view's tag because Picasso holds a Target only weakly, and without another reference
     * it could be collected before the image arrives. Position 0 starts selected.
     */
    fun createTabView(position: Int): View {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.custom_tab_lay, null)
        val imageView = v.findViewById<ImageView>(R.id.icon)

        if (tabtitles[position] != "") {
            val menuItem = mainTabOptions[position]
            if (menuItem.url != null && !menuItem.url!!.isEmpty()) {
                val iconTarget = TabIconTarget(imageView, this, position)
                imageView.tag = iconTarget
                Picasso.get().load(menuItem.url).into(iconTarget)
            } else {
                imageView.setImageDrawable(getTabDrawable(tabIcons[position]))
            }
        }
        if (position == 0) {
            v.isSelected = true
        }
        return v
    }

    /**
     * When nothing has focus there is no window token to use, so it returns without touching the
     * input method.
     */
    private fun hideKeyboard(context: Context) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = (context as Activity).currentFocus
        if (view == null) return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Each tab takes two flags from its config tab mode. A mode of 0 turns shareEnabled off, and a
     * mode of 2 hides the button. For example, with userMode 0 and accountsTabMode 2, accounts
     * gets shareEnabled true and buttonVisible false.
     */
    private fun initTabs() {
        mainTabOptions = ArrayList()
        var shareEnabled: Boolean
        var buttonVisible: Boolean

        // Alarms is the only tab whose flag also goes false when the config is all zero, and it
        // has no user-mode check.
        if (RenvaTroApplication.getAppConfigData().isAllZero() || RenvaTroApplication.getAppConfigData().alarmsTabMode == 0)
            shareEnabled = false
        else
            shareEnabled = true
        buttonVisible = RenvaTroApplication.getAppConfigData().alarmsTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.my_alarms).uppercase(Locale.getDefault()),
                R.drawable.icon_alarm,
                R.drawable.ic_alarms,
                shareEnabled,
                buttonVisible,
                0,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getAlarmsUrl()
            )
        )

        // Accounts, vehicles, groups, cameras and environment all force shareEnabled to false in
        // user mode 1, whatever their tab mode.
        shareEnabled =
            ((SessionManager.userMode != 1)
                    && RenvaTroApplication.getAppConfigData().accountsTabMode != 0)
        buttonVisible = RenvaTroApplication.getAppConfigData().accountsTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.accounts).uppercase(Locale.getDefault()),
                R.drawable.icon_accounts,
                R.drawable.ic_accounts,
                shareEnabled,
                buttonVisible,
                1,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getAccountsUrl()
            )
        )
        shareEnabled =
            (SessionManager.userMode != 1 && RenvaTroApplication.getAppConfigData().vehiclesTabMode != 0)
        buttonVisible = RenvaTroApplication.getAppConfigData().vehiclesTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.my_vehicles).uppercase(Locale.getDefault()),
                R.drawable.icon_mobiles,
                R.drawable.ic_moviles,
                shareEnabled,
                buttonVisible,
                6,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getVehiclesUrl()
            )
        )
        shareEnabled =
            (SessionManager.userMode != 1) && RenvaTroApplication.getAppConfigData().groupsTabMode != 0
        buttonVisible = RenvaTroApplication.getAppConfigData().groupsTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.groups).uppercase(Locale.getDefault()),
                R.drawable.icon_group,
                R.drawable.ic_group,
                shareEnabled,
                buttonVisible,
                4,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getGroupsUrl()
            )
        )
        // Alerts works the other way round from the other tabs: its flag is true in user mode 1 or
        // secondary mode 1, and its button is always visible.
        shareEnabled =
            SessionManager.userMode == 1 || SessionManager.secondaryMode == 1
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.utilities).uppercase(Locale.getDefault()), R.drawable.icon_alerts,
                R.drawable.ic_alerts, shareEnabled, true,
                8,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getAlertsUrl()
            )
        )
        shareEnabled = SessionManager.userMode != 1 && RenvaTroApplication.getAppConfigData().camerasTabMode != 0
        buttonVisible = RenvaTroApplication.getAppConfigData().camerasTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.videos_android).uppercase(Locale.getDefault()), R.drawable.icon_cameras,
                R.drawable.ic_cameras, shareEnabled, buttonVisible,
                2,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getCamerasUrl()
            )
        )
        shareEnabled = SessionManager.userMode != 1 && RenvaTroApplication.getAppConfigData().environmentTabMode != 0
        buttonVisible = RenvaTroApplication.getAppConfigData().environmentTabMode != 2
        mainTabOptions.add(
            MenuItem(
                context.getString(R.string.my_Environment).uppercase(Locale.getDefault()), R.drawable.icon_entorno,
                R.drawable.ic_environment, shareEnabled, buttonVisible,
                13,
                RenvaTroApplication.getAppConfigData().tabIconUrls.getEnvironmentUrl()
            )
        )
        // Order of the adds above does not decide pager positions; whatever order
        // filterVisibleMenus returns becomes the position index for titles, icons and fragments.
        mainTabOptions = RenvaTroApplication.getAppConfigData().filterVisibleMenus(mainTabOptions)
        // Stops at the first enabled tab, because one is enough to rule out the placeholder.
        var hasEnabledTab = false
        // Check if any tab is still enabled
        for (tab in mainTabOptions) {
            if (tab.isEnabled) {
                hasEnabledTab = true
                break
            }
        }

        // This appends to the list without clearing it first, which is only correct because
        // initTabs runs just once, from init.
        for (tab in mainTabOptions) {
            listTabsEnabled.add(tab.isEnabled)
        }

        // If no tabs are enabled, add an indicator tab
        if (!hasEnabledTab) {
            // Placeholder entry so the pager never has zero pages. Its empty title makes
            // createTabView skip icon loading, and its home_tab_empty icon routes createFragment
            // to EmptyFragment.
            val indicatorTab = MenuItem(
                "",
                R.drawable.home_tab_empty,
                R.drawable.home_tab_empty,
                true,
                true,
                -1,
                null
            )
            // The placeholder goes in after the filter, so filterVisibleMenus cannot remove it.
            mainTabOptions.add(indicatorTab)
            listTabsEnabled.add(true)   // The tab is enabled, it's just empty
        }

        // All arrays derive from the same final list, so index i in each refers to the same tab
        // and the same pager position.
        tabCount = mainTabOptions.size
        tabtitles = MenuItem.getTitlesArray(mainTabOptions)
        tabIcons = MenuItem.getIconArray(mainTabOptions)
        icons = MenuItem.getIconArrayList(mainTabOptions)
        Log.i("HomeViewAdapter", tabtitles.contentToString())
        Log.i("HomeViewAdapter", tabIcons.contentToString())
    }

    /**
     * Carries the tab's view, its adapter and its position into Picasso's callbacks. The bundled
     * icon is shown while loading, and a loaded bitmap replaces it with the same dimmed and
     * pressed pairing. A failed load changes nothing in the view.
     */
    private class TabIconTarget(
        private val view: ImageView,
        private val adapter: HomeViewAdapter,
        private val index: Int
    ) :
        Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            Log.d("HomeViewPagerAdaper", "on bitmap loaded")
            view.setImageDrawable(
                adapter.makeSelectorDrawable(
                    BitmapDrawable(
                        adapter.context.getResources(),
                        bitmap
                    )
                )
            )
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            Log.d("HomeViewPagerAdaper", "on bitmap failed")
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            Log.d("HomeViewPagerAdaper", "on prepare load")
            // tabIcons is safe to read here because initTabs ran in the adapter's init, before any
            // tab view could exist.
            view.setImageDrawable(adapter.getTabDrawable(adapter.tabIcons[index]))
        }
    }
}
