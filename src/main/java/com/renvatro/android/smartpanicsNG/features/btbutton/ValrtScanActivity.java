/*
 * Runs the Bluetooth button pairing screen. The second page of a two-page pager starts a Bluetooth
 * LE scan, lists devices whose names contain "ALRT", and starts ValrtService for the device the
 * user taps. Scanning starts only once the BatteryOptimizer check passes and overlay permission is
 * granted. startScanningProcess must run before scanLeDevice, because it creates the handler,
 * Bluetooth adapter and list adapter that scanning, onResume and onPause rely on.
 * ValrtScanReceiver, registered in onCreate, handles connection broadcasts and starts the server
 * checks. The callback classes reach the selected device and state text through the static
 * accessors at the end.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.eventlog.EventLogger;
import app.util.BatteryOptimizer;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;

import bluetooth.beacons.DeviceListAdapter;
import bluetooth.beacons.DiscoveredDevice;
import bluetooth.beacons.FragmentListAdapter;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import config.bluetooth.BtButtonSettings;

import app.base.BaseActivity;

import pages.BtConfigIntroFragment;
import pages.BtConfigScanFragment;

import java.util.ArrayList;
import java.util.List;

public class ValrtScanActivity extends BaseActivity
{
	static final String TAG = ValrtScanActivity.class.getSimpleName();
	private BluetoothAdapter bluetoothAdapter;
	private Handler handler;
	/**
	 * True from startLeScan until the scan stops, whether by the 30000 ms timeout, onPause or a
	 * list tap. The tap handler reads it to decide whether a stop call is needed.
	 */
	private boolean scanning;
	private ListView deviceListView;
	private DeviceListAdapter deviceAdapter;
	/**
	 * Set on a list tap and read by the callbacks through getSelectedDevice. It stays null until a
	 * device is tapped, and resetSelection does not clear it.
	 */
	private BluetoothDevice selectedDevice;
	private PagerAdapter pagerAdapter;
	private BroadcastReceiver stateReceiver;
	/**
	 * Shared by every VSCAN log entry in the process. Each log call takes substring(0,8) and
	 * substring(8,14), so the timestamp must be at least 14 characters or those calls throw. As a
	 * static field it is set once per class load, not once per screen.
	 */
	static String sessionId = DeviceUtils.getTimestamp();
	private TextView stateText;
	private TextView explanationText;
	private ViewPager configPager;

	private CardView nextButton;
	private TextView nextButtonTitle;
	private ImageView closeButton;

	/**
	 * Identifies the overlay-settings result in onActivityResult; the Bluetooth enable request
	 * uses code 1 instead.
	 */
	public static int OVERLAY_REQUEST_CODE = 5469;
	/**
	 * Keeps only advertisements whose device name contains "ALRT" and skips unnamed devices.
	 * runOnUiThread moves the list and dialog updates onto the UI thread, and the first match
	 * dismisses the progress dialog.
	 */
	@SuppressLint("MissingPermission")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (device != null) {								
								if(device.getName()!=null && device.getName().contains("ALRT")){
									new EventLogger().insertEntry("VSCAN encontro alrt " + device.getAddress(), ValrtScanActivity.sessionId.substring(0,8),ValrtScanActivity.sessionId.substring(8,14),"","","");
									deviceAdapter.addOrUpdateDevice(device, rssi, scanRecord);
									deviceAdapter.notifyDataSetChanged();
									if (progressDialog.isShowing()) progressDialog.dismiss();
								}  
							}
						}
					});
				}
			};

	/**
	 * Builds the pages in pager order, with index 0 the intro and index 1 the scan page.
	 * updateNavigationButtons switches on these indices.
	 */
	private List<Fragment> createFragments(){
		List<Fragment> fragments = new ArrayList<>();
		fragments.add(BtConfigIntroFragment.Companion.newInstance());
		fragments.add(BtConfigScanFragment.Companion.newInstance());
		return fragments;
	}

	/**
	 * Requires handler to exist already, which startScanningProcess guarantees before any call.
	 */
	@SuppressLint("MissingPermission")
	private void scanLeDevice(boolean enable) {
      new EventLogger().insertEntry("VSCAN scanLeDevice", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
		// Cancels any pending timeout, so the scan always stops 30000 ms after the latest start,
		// and stopping a scan also drops the timeout.
		handler.removeCallbacksAndMessages(null);
		if (enable) {
			// The timeout stops the scan, refreshes the options menu and hides the dialog if it is
			// still showing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scanning = false;
					bluetoothAdapter.stopLeScan(leScanCallback);
					invalidateOptionsMenu();
					if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				}
			}, 30000);
			scanning = true;
			if (progressDialog != null) progressDialog.show();
			bluetoothAdapter.startLeScan(leScanCallback);
		} else {
			new EventLogger().insertEntry("VSCAN stopping scan", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
			scanning = false;
			bluetoothAdapter.stopLeScan(leScanCallback);
			if (progressDialog.isShowing()) progressDialog.dismiss();
		}

	}

	/**
	 * Returns true only if overlay drawing is already allowed. Otherwise it opens the system
	 * overlay settings and returns false, and the user's answer arrives in onActivityResult under
	 * OVERLAY_REQUEST_CODE.
	 */
	public boolean checkOverlayPermission() {
		// Check if the application has permission to draw overlays
		if (!Settings.canDrawOverlays(this)) {
			// If not, request the overlay permission
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, OVERLAY_REQUEST_CODE);
			return false;
		} else {
			// Permission is already granted
			return true;
		}
	}

	/**
	 * bluetoothAdapter is non-null only after startScanningProcess, so this restarts scanning only
	 * once the scan page has been reached. If Bluetooth is off, the enable request is sent with
	 * code 1 and scanning starts anyway; cancelling the request finishes the screen.
	 */
	@Override
	@SuppressLint("MissingPermission")
	protected void onResume() {
		super.onResume();
		if (bluetoothAdapter != null && BatteryOptimizer.hasPermission(this, 0)) {
			if (! bluetoothAdapter.isEnabled()) {
				if (!bluetoothAdapter.isEnabled()) {
					Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBluetoothIntent, 1);
				}
			}
			scanLeDevice(true);
		}
	}
	protected void initViews() {
		 
		nextButton = findViewById(R.id.buttonSettingsNext);
		nextButtonTitle = findViewById(R.id.tvTitleButton);
		configPager = findViewById(R.id.configPager);
		closeButton = findViewById(R.id.btnCerrar);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The only way to change pages, because the touch listener below consumes every
				// touch on the pager.
				configPager.setCurrentItem(configPager.getCurrentItem() + 1);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If pairing did not complete, this stops the service started by a list tap so
				// that it does not outlive the screen.
				if (!BtButtonSettings.isPaired()) {
					Intent intent = new Intent(ValrtScanActivity.this, ValrtService.class);
					stopService(intent);
				}
				finish();
			}
		});

		List<Fragment> fragments = createFragments();
		pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		configPager.setAdapter(pagerAdapter);
		
		configPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			   
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			 
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting page 1 here is what normally triggers the scan.
				updateNavigationButtons();
			}
		});
		// Disable swiping between pages
		configPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the pager cannot be swiped.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the Bluetooth enable request sent from onResume; declining it closes the
		// screen.
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_CANCELED){
				finish();
				return;
			}
		}
		// Reopens the settings until overlay permission is granted, then starts the scan that
		// updateNavigationButtons could not start.
		if (requestCode == OVERLAY_REQUEST_CODE) {
			// Check if the permission was granted after the user interacts with the settings
			if (!Settings.canDrawOverlays(this)) {
				// The user hasn't granted the permission, ask again
				checkOverlayPermission();
			} else {
				// Permission is granted, start the pending scan
				if (BatteryOptimizer.hasPermission(this, 0)) {
					startScanningProcess();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Page 0 shows the next button. Page 1 hides it and tries to start scanning, and page 2 and
	 * any other index set the button the same way.
	 */
	private void updateNavigationButtons() {
		int currentItem = configPager.getCurrentItem();
		switch (currentItem) {
			case 0:
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setEnabled(true);
				nextButtonTitle.setText("Siguiente");
				break;
			case 1:
				nextButton.setVisibility(View.GONE);
				nextButton.setEnabled(false);
				// Because && short-circuits, checkOverlayPermission and its settings screen run
				// only when the BatteryOptimizer check has already passed.
				if (BatteryOptimizer.hasPermission(this, 0) &&  checkOverlayPermission()) {
					startScanningProcess();
				}
				break;
			case 2:
				nextButton.setVisibility(View.GONE);
				nextButton.setEnabled(false);
				break;
			default:
				nextButton.setVisibility(View.VISIBLE);
				nextButton.setEnabled(true);
				nextButtonTitle.setText("Siguiente");
				break;
		}
	}

	/**
	 * Replaces the handler, adapter and list adapter on each call. It finishes the activity if the
	 * device lacks BLE support or has no Bluetooth adapter.
	 */
	@SuppressLint("MissingPermission")
	private void startScanningProcess() {
		new EventLogger().insertEntry("VSCAN startscanningprocess", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
			// Obtener referencias a los elementos de la vista en el layout de la actividad
		explanationText = findViewById(R.id.textViewExplicacionPair);
		explanationText.setText(R.string.bt_btn_press_ten_seconds);
		stateText = findViewById(R.id.stateValrt);
		stateText.setText("-");

		// Handler para el escaneo de dispositivos Bluetooth
		handler = new Handler();
		// ListView de los dispositivos encontrados
		deviceListView = findViewById(R.id.managedevices_scanning_device_listview);

		// Verificar si el dispositivo tiene bluetooth BLE
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		//obteniendo adaptador
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		// Checa si el bluetooth adaptador existe
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Inicializar el adaptador de la ListView
		deviceAdapter = new DeviceListAdapter(this, R.layout.listitem_device, new ArrayList<DiscoveredDevice>());
		// Elige la listView al adaptador
		deviceListView.setAdapter(deviceAdapter);
		// Elige un click listener para la listView
		deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("MissingPermission")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On a tap, stores the device, stops any running scan, and starts ValrtService
				// with the device's name and address as the DEVICE_NAME and DEVICE_ADDRESS extras.
				final DiscoveredDevice device = (DiscoveredDevice) deviceAdapter.getItem(position);
				if (device != null) {
					new EventLogger().insertEntry("VSCAN onclick "+ device.getName(), sessionId.substring(0,8),sessionId.substring(8,14),"","","");
					stateText.setText(R.string.bt_btn_establishing_connection);
					selectedDevice = device.getDevice();
					Intent gattServiceIntent = new Intent(ValrtScanActivity.this, ValrtService.class);
					gattServiceIntent.putExtra("DEVICE_NAME", selectedDevice.getName());
					gattServiceIntent.putExtra("DEVICE_ADDRESS", selectedDevice.getAddress());
					if (scanning) {
						bluetoothAdapter.stopLeScan(leScanCallback);
						new EventLogger().insertEntry("VSCAN onitemclick stop scan", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
						scanning = false;
					}
					// From API 26 the platform limits starting services from the background, so
					// the foreground variant is used on those versions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						new EventLogger().insertEntry("VSCAN onclick start foreground", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
						startForegroundService(gattServiceIntent);
					} else {
						new EventLogger().insertEntry("VSCAN onclick startservice", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
						startService(gattServiceIntent);
					}
				}
			}
		});
		scanLeDevice(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
     // The static initializer has already set sessionId, so logging works even before
     // super.onCreate.
     new EventLogger().insertEntry("VSCAN onCreate", sessionId.substring(0,8),sessionId.substring(8,14),"","","");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_bt_activity);
		Log.d(TAG, "onCreate");
		RenvaTroApplication.getInstance().setLanguage(RenvaTroApplication.getInstance().getLanguage());
		initViews();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("VALRT_CONNECTED");
		filter.addAction("VALRT_DISCONNECTED");
		stateReceiver =  new ValrtScanReceiver(this);
		// Stays registered from onCreate until onDestroy, so broadcasts still arrive while the
		// activity is paused.
		ReceiverRegistrar.instance.registerReceiverCompat(this, stateReceiver, filter, false);
		applyBranding();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(stateReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// deviceAdapter is non-null only after startScanningProcess, which also created the
		// handler that scanLeDevice uses. Clearing the list means a resumed scan starts from
		// empty.
		if (deviceAdapter != null) {
			scanLeDevice(false);
			deviceAdapter.clear();
		}
	}
	/**
	 * Only writes a log entry with the selected address, which must be non-null here;
	 * selectedDevice keeps its value.
	 */
	private void clearSelectedDevice() {
		new EventLogger().insertEntry("VSCAN clean "+ selectedDevice.getAddress(), sessionId.substring(0,8),sessionId.substring(8,14),"","","");
	}

	/**
	 * These package-level static accessors give the receiver and the callback classes access to
	 * private state.
	 */
	static BluetoothDevice getSelectedDevice(ValrtScanActivity activity) {
		return activity.selectedDevice;
	}

	static TextView getStateText(ValrtScanActivity activity) {
		return activity.stateText;
	}

	static void resetSelection(ValrtScanActivity activity) {
		activity.clearSelectedDevice();
	}

}
