/*
 * Runs a setup wizard inside a ViewPager for pairing a Bluetooth panic button, where the
 * "bt_button" argument picks both the page list and the scanning service to drive. Swiping is
 * blocked, so the next and close buttons move between pages, and each page change updates the next
 * button. Pressing next on the device page checks permissions and the adapter, then sends
 * START_SCAN to the Garnet service (value 3) or the Kbeacon service (value 4). While the fragment
 * is started, ConnectionState events arrive over EventBus: CONNECTED opens SelectActionBtActivity,
 * and SYNC_FAILED stops an unconfigured service and jumps to the failure page.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bluetooth.beacons.FragmentListAdapter;
import app.binding.GarnetContainerBinding;
import app.util.view.ViewContextUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;

import java.util.ArrayList;
import java.util.List;

import events.ConnectionState;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import config.bluetooth.BtButtonSettings;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import panicbutton.BluetoothExplainFragment;
import panicbutton.ButtonListFragment;
import panicbutton.PrepareBtFragment;
import panicbutton.SyncFailedFragment;
import panicbutton.TermsConfigFragment;

/**
 * Every view field below is null until onCreateView and setupViews run, and each read goes through
 * Intrinsics.throwUninitializedPropertyAccessException, which throws. So the "= null" assignments
 * after those calls are never reached, and a handler firing before setup fails with
 * UninitializedPropertyAccessException rather than a NullPointerException.
 */
public final class BtButtonContainerFragment extends Fragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Set once in the static block from the simple class name, and used both as the log tag and as
     * the value returned by Companion.getTagName.
     */
    private static final String TAG;
    /**
     * Null on a device with no Bluetooth hardware, which checkBluetoothEnabled reports with a
     * toast instead of scanning.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Button type read from the arguments in onCreateView. In this code, 4 selects the short
     * Kbeacon page list and service, 3 selects the Garnet service, and any other value takes the
     * four-page path but starts no service.
     */
    private int btButton;
    /**
     * Registered in the constructor because AndroidX requires result launchers to be registered
     * before the fragment reaches STARTED, and registering later throws.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher;
    private GarnetContainerBinding binding;
    private TextView buttonText;
    private CardView buttonNext;
    private ImageView closeButton;
    private RelativeLayout loadingLayout;
    /**
     * Built in setupViews from createPages and owned by the child fragment manager, so the pages
     * are nested fragments of this one.
     */
    private PagerAdapter pagerAdapter;
    private ViewPager pager;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTagName() {
            return BtButtonContainerFragment.TAG;
        }

        /**
         * Stores the type under "bt_button", the key onCreateView reads. A fragment made without
         * these arguments fails the null check in onCreateView.
         */
        public final BtButtonContainerFragment newInstance(int btButton) {
            Bundle args = new Bundle();
            BtButtonContainerFragment fragment = new BtButtonContainerFragment();
            args.putInt("bt_button", btButton);
            fragment.setArguments(args);
            return fragment;
        }
    }

    static {
        TAG = BtButtonContainerFragment.class.getSimpleName();
    }

    public BtButtonContainerFragment() {
        // Whatever the launched activity returns, its result code and data are ignored and this
        // fragment is popped from the parent back stack.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onChooseActionResult(this, result));
        Intrinsics.checkNotNullExpressionValue(launcher, "registerForActivityResul\u2026tManager.popBackStack() }");
        this.activityResultLauncher = launcher;
    }

    /**
     * Returns true only when an adapter exists and is switched on. A missing adapter gives a short
     * toast and an adapter that is off gives a long one, and both return false, so callers just
     * stop.
     */
    private final boolean checkBluetoothEnabled() {
        if (this.bluetoothAdapter == null) {
            Toast.makeText(getContext(), getString(R.string.bt_not_device), Toast.LENGTH_SHORT).show();
            return false;
        } else if (this.bluetoothAdapter.isEnabled()) {
            return true;
        } else {
            Toast.makeText(getContext(), getString(R.string.bt_off_on), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Returns true only when every needed permission is already held. Otherwise it starts the
     * first missing request and returns false, so the caller must wait and call again later. On
     * Android 12 and up the three Bluetooth runtime permissions are checked first and requested
     * together under code 21. Fine location is then checked and requested under code 22.
     */
    private final boolean requestBluetoothPermissions() {
        boolean permissionGranted = false;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Below Android 12 these runtime Bluetooth permissions do not exist, so only location is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!(ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_ADVERTISE") == PackageManager.PERMISSION_GRANTED)) {
                // Requested through the fragment so the result reaches this fragment's
                // onRequestPermissionsResult, which reacts to code 21.
                requestPermissions(new String[]{"android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE"}, 21);
                return false;
            }
        }
        // Requested through the activity rather than the fragment, so code 22 reaches the
        // activity's callback and the override below does not act on it.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 22);
        } else {
            permissionGranted = true;
        }
        return permissionGranted;
    }

    /**
     * Target of the result launcher. The ActivityResult is unused, and any return from the chooser
     * closes the wizard.
     */
    private static final void onChooseActionResult(BtButtonContainerFragment fragment, ActivityResult result) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Must run after onCreateView has set binding. The next button is cached before createPages
     * runs because createPages may hide it.
     */
    private final void setupViews() {
        GarnetContainerBinding garnetContainerBinding = this.binding;
        ViewPager touchPager = null;
        if (garnetContainerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            garnetContainerBinding = null;
        }
        ViewPager viewPager = garnetContainerBinding.configPager;
        Intrinsics.checkNotNullExpressionValue(viewPager, "configPager");
        this.pager = viewPager;
        CardView cardView = garnetContainerBinding.buttonSettingsNext;
        Intrinsics.checkNotNullExpressionValue(cardView, "buttonSettingsNext");
        this.buttonNext = cardView;
        TextView textView = garnetContainerBinding.tvTitleButton;
        Intrinsics.checkNotNullExpressionValue(textView, "tvTitleButton");
        this.buttonText = textView;
        ImageView imageView = garnetContainerBinding.btnClose;
        Intrinsics.checkNotNullExpressionValue(imageView, "btnCerrar");
        this.closeButton = imageView;
        RelativeLayout relativeLayout = garnetContainerBinding.loadingGarnet.rootLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "loadingGarnet.viewLoading");
        this.loadingLayout = relativeLayout;
        // The page count depends on btButton: two pages for type 4 and four otherwise, which the
        // index-based switches below assume.
        List<Fragment> pages = createPages();
        this.pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), pages);
        ViewPager pager2 = this.pager;
        if (pager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            pager2 = null;
        }
        PagerAdapter pagerAdapter2 = this.pagerAdapter;
        if (pagerAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPagerAdapter");
            pagerAdapter2 = null;
        }
        pager2.setAdapter(pagerAdapter2);
        CardView cardView2 = this.buttonNext;
        if (cardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
            cardView2 = null;
        }
        cardView2.setOnClickListener(v -> onNextClick(this, v));
        ImageView imageView2 = this.closeButton;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCerrar");
            imageView2 = null;
        }
        imageView2.setOnClickListener(v -> onCloseClick(this, v));
        ViewPager viewPager2 = this.pager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            viewPager2 = null;
        }
        // Only page selection matters here. Scroll callbacks are left empty.
        viewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs only on a page change, not for the first page, so the first page keeps the
                // next button's state from the layout and from createPages.
                updateButtons();
            }
        });
        // Same uninitialized check as above, written so touchPager is the pager itself whenever
        // the check passes.
        ViewPager viewPager3 = this.pager;
        if (viewPager3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
        } else {
            touchPager = viewPager3;
        }
        // Swallow touches so pages can only be changed with the buttons
        touchPager.setOnTouchListener((v, event) -> blockSwipe(v, event));
    }

    /**
     * Handles next by page index. Page 0 advances unconditionally, page 1 advances only when
     * Bluetooth is present and on, and page 2 starts the scan without changing page. Any other
     * index does nothing.
     */
    private static final void onNextClick(BtButtonContainerFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewPager viewPager = fragment.pager;
        ViewPager viewPager2 = null;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            viewPager = null;
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                ViewPager viewPager3 = fragment.pager;
                if (viewPager3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPager");
                    viewPager3 = null;
                }
                ViewPager viewPager4 = fragment.pager;
                if (viewPager4 != null) {
                    viewPager2 = viewPager4;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPager");
                }
                viewPager3.setCurrentItem(viewPager2.getCurrentItem() + 1);
                return;
            case 1:
                // If Bluetooth is off the user stays on page 1, and the toast from
                // checkBluetoothEnabled is the only feedback.
                if (fragment.checkBluetoothEnabled()) {
                    ViewPager viewPager5 = fragment.pager;
                    if (viewPager5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPager");
                        viewPager5 = null;
                    }
                    ViewPager viewPager6 = fragment.pager;
                    if (viewPager6 != null) {
                        viewPager2 = viewPager6;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPager");
                    }
                    viewPager5.setCurrentItem(viewPager2.getCurrentItem() + 1);
                    return;
                }
                return;
            case 2:
                fragment.startScan();
                return;
            default:
                return;
        }
    }

    /**
     * Handles close by page index. Page 3 (the failure page in the four-page layout) jumps back
     * two pages to page 1. Any other page except 0 steps back one for types other than 4. Page 0,
     * and every page for type 4, pops the wizard off the back stack.
     */
    private static final void onCloseClick(BtButtonContainerFragment fragment, View v) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewPager viewPager = fragment.pager;
        ViewPager viewPager2 = null;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            viewPager = null;
        }
        // Java matches case 3 before falling to default even though default is written first, so
        // default covers pages 1 and 2 and any other index.
        switch (viewPager.getCurrentItem()) {
            case 0:
                break;
            default:
                // Type 4 has no earlier setup pages to return to, so it breaks out to the pop
                // below.
                if (fragment.btButton != 4) {
                    ViewPager viewPager3 = fragment.pager;
                    if (viewPager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPager");
                        viewPager3 = null;
                    }
                    ViewPager viewPager4 = fragment.pager;
                    if (viewPager4 != null) {
                        viewPager2 = viewPager4;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mPager");
                    }
                    viewPager3.setCurrentItem(viewPager2.getCurrentItem() - 1);
                    return;
                }
                break;
            case 3:
                ViewPager viewPager5 = fragment.pager;
                if (viewPager5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPager");
                    viewPager5 = null;
                }
                ViewPager viewPager6 = fragment.pager;
                if (viewPager6 != null) {
                    viewPager2 = viewPager6;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mPager");
                }
                // Example: from page 3, 3 - 2 = 1, the terms page, skipping the device page so the
                // user goes back through the next checks.
                viewPager5.setCurrentItem(viewPager2.getCurrentItem() - 2);
                return;
        }
        fragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Returning true marks every touch as consumed, so the ViewPager never gets the drag that
     * would change pages.
     */
    private static final boolean blockSwipe(View v, MotionEvent event) {
        return true;
    }

    /**
     * Type 4 gives [ButtonListFragment, SyncFailedFragment]. Any other type gives
     * [PrepareBtFragment, TermsConfigFragment, BluetoothExplainFragment(type),
     * SyncFailedFragment]. The failure page is always last.
     */
    private final List<Fragment> createPages() {
        ArrayList<Fragment> pages = new ArrayList<>();
        Fragment devicePage;
        if (this.btButton == 4) {
            CardView cardView = this.buttonNext;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                cardView = null;
            }
            // The button-list page needs no next button, so it is hidden before the first
            // page-change event can run updateButtons.
            ViewContextUtils.hide(cardView);
            devicePage = ButtonListFragment.Companion.newInstance();
        } else {
            pages.add(PrepareBtFragment.Companion.newInstance());
            pages.add(TermsConfigFragment.Companion.newInstance());
            devicePage = BluetoothExplainFragment.Companion.newInstance(this.btButton);
        }
        pages.add(devicePage);
        pages.add(SyncFailedFragment.Companion.newInstance());
        return pages;
    }

    /**
     * Called on a CONNECTED event. The spinner started by startScan is cleared before the chooser
     * opens.
     */
    private final void navigateToChooseAction() {
        hideLoading();
        Log.d(TAG, "navigateToChooseAction: SelectActionBtActivity");
        this.activityResultLauncher.launch(new Intent(requireActivity(), SelectActionBtActivity.class));
    }

    /**
     * Sets the next button for the current page. Pages 0 and 1 show "next" (hidden for type 4),
     * page 2 shows the connect label, and page 3 removes the button, since close is the only way
     * off the failure page.
     */
    private final void updateButtons() {
        TextView btnText;
        ViewPager viewPager = this.pager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            viewPager = null;
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (this.btButton == 4) {
                    CardView cardView = this.buttonNext;
                    if (cardView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                        cardView = null;
                    }
                    ViewContextUtils.hide(cardView);
                    return;
                }
                CardView cardView2 = this.buttonNext;
                if (cardView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView2 = null;
                }
                cardView2.setVisibility(View.VISIBLE);
                CardView cardView3 = this.buttonNext;
                if (cardView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView3 = null;
                }
                cardView3.setEnabled(true);
                TextView textView = this.buttonText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonText");
                    btnText = null;
                } else {
                    btnText = textView;
                }
                btnText.setText(getString(R.string.next));
                return;
            case 1:
                if (this.btButton == 4) {
                    CardView cardView4 = this.buttonNext;
                    if (cardView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                        cardView4 = null;
                    }
                    ViewContextUtils.hide(cardView4);
                    return;
                }
                CardView cardView5 = this.buttonNext;
                if (cardView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView5 = null;
                }
                cardView5.setVisibility(View.VISIBLE);
                CardView cardView6 = this.buttonNext;
                if (cardView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView6 = null;
                }
                cardView6.setEnabled(true);
                // Arriving on page 1 starts the permission prompts early, so they are usually
                // settled before next reaches the scan. The boolean result is ignored here.
                requestBluetoothPermissions();
                TextView textView2 = this.buttonText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonText");
                    btnText = null;
                } else {
                    btnText = textView2;
                }
                btnText.setText(getString(R.string.next));
                return;
            // For type 4, index 2 does not exist, so this case only styles the device page of the
            // four-page layout.
            case 2:
                CardView cardView7 = this.buttonNext;
                if (cardView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView7 = null;
                }
                cardView7.setVisibility(View.VISIBLE);
                CardView cardView8 = this.buttonNext;
                if (cardView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                    cardView8 = null;
                }
                cardView8.setEnabled(true);
                TextView textView3 = this.buttonText;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonText");
                    btnText = null;
                } else {
                    btnText = textView3;
                }
                btnText.setText(getString(R.string.menu_connect));
                return;
            // GONE takes the button out of the layout, unlike ViewContextUtils.hide used for type
            // 4, whose effect is not shown here.
            case 3:
                CardView cardView9 = this.buttonNext;
                CardView cardView10 = null;
                if (cardView9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonNext");
                } else {
                    cardView10 = cardView9;
                }
                cardView10.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing once BtButtonSettings reports a configured button, so a paired button's service
     * keeps running after the wizard closes. STOP_SERVICE is delivered through startService to the
     * service matching the type, and other types send nothing.
     */
    private final void stopButtonService() {
        if (!BtButtonSettings.isConfigured()) {
            switch (this.btButton) {
                case 3:
                    Context activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.startService(new Intent(getContext(), GarnetButtonService.class).setAction("STOP_SERVICE"));
                    return;
                case 4:
                    Context activity2 = getActivity();
                    if (activity2 == null) {
                        return;
                    }
                    activity2.startService(new Intent(getContext(), KbeaconButtonService.class).setAction("STOP_SERVICE"));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Stops an unconfigured scanning service and clears the spinner before showing the failure
     * page, so the user never sees a stale loading overlay there.
     */
    private final void returnToStart() {
        stopButtonService();
        hideLoading();
        ViewPager viewPager = this.pager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            viewPager = null;
        }
        // Index 3 is the SyncFailedFragment in the four-page layout from createPages.
        viewPager.setCurrentItem(3);
    }

    /**
     * Only code 21, the Bluetooth group, is handled. Code 22 is requested through the activity and
     * never arrives here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 21) {
            boolean granted = false;
            // An empty results array means the request was interrupted and is treated as not
            // granted.
            if (!(grantResults.length == 0)) {
                // Only the first entry, BLUETOOTH_CONNECT, is checked. startScan runs
                // requestBluetoothPermissions again anyway, and that call checks the full set.
                boolean permissionAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionAccepted) {
                    granted = true;
                }
                // Type 4 continues straight into scanning once permission is granted. Other types
                // wait for the user to press connect again.
                if (granted && this.btButton == 4) {
                    startScan();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so a connection result posted while
        // stopped is not delivered to this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * setupViews needs the binding that onCreateView created just before this.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Also called from navigateToChooseAction and returnToStart, so it must not run before
     * setupViews has set loadingLayout.
     */
    public final void hideLoading() {
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.GONE);
    }

    public final void showLoading() {
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each guard can stop the scan without an error. Missing permissions start a request, and a
     * missing or disabled adapter shows a toast. Only types 3 and 4 start a service, and only type
     * 3 shows the loading overlay.
     */
    public final void startScan() {
        // When this returns false a permission request is pending. For type 4 the code-21 callback
        // calls startScan again, while other types must press connect again.
        if (!requestBluetoothPermissions()) {
            return;
        }
        if (checkBluetoothEnabled()) {
            switch (this.btButton) {
                default:
                    return;
                case 3:
                    showLoading();
                    // Both services are started through the application's startBluetoothService
                    // with the START_SCAN action. Results come back as ConnectionState events
                    // handled in onEvent.
                    RenvaTroApplication.getInstance().startBluetoothService(GarnetButtonService.class, "START_SCAN");
                    return;
                case 4:
                    RenvaTroApplication.getInstance().startBluetoothService(KbeaconButtonService.class, "START_SCAN");
                    return;
            }
        } else {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The binding must exist before onViewCreated calls setupViews, which reads every view
        // from it.
        GarnetContainerBinding inflate = GarnetContainerBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        Integer num = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt gives 0 when the key is absent, and 0 takes the four-page path but starts no
            // service in startScan.
            num = Integer.valueOf(arguments.getInt("bt_button"));
        }
        // Throws when the fragment has no arguments at all, which is why newInstance is the
        // supported way to create it.
        Intrinsics.checkNotNull(num);
        this.btButton = num.intValue();
        GarnetContainerBinding garnetContainerBinding = this.binding;
        if (garnetContainerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            garnetContainerBinding = null;
        }
        RelativeLayout root = garnetContainerBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDestroyView() {
        // Leaving the wizard stops an unconfigured scanning service, so a half-finished pairing
        // does not keep scanning.
        stopButtonService();
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the view changes in navigateToChooseAction and
     * returnToStart are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ConnectionState event) {
        Intrinsics.checkNotNullParameter(event, "event");
        Log.d(TAG, "Event bus en Container Fragment: " + event.name());
        // A CONNECTED event opens the action chooser, and the fragment closes once the chooser
        // returns.
        if (event == ConnectionState.CONNECTED) {
            navigateToChooseAction();
        }
        // Any other state is only logged.
        if (event == ConnectionState.SYNC_FAILED) {
            returnToStart();
        }
    }
}
