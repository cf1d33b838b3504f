/*
 * Extends the shared base with a Google API client and a pending-SMS flush. onResume sends any
 * messages already pending, then registers a receiver for the queue's add action; onPause
 * unregisters it and sets paused. connectGoogleApi builds and connects the client.
 * onConnectionFailed starts a resolution or shows an error dialog, both under request code 8888,
 * and onActivityResult reconnects when that resolution returns OK.
 */
package app.base;

import app.location.GeofenceHelper;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.LocationServices;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import com.google.android.gms.common.api.GoogleApiClient;

import app.transmit.SmsQueue;
import app.util.ReceiverRegistrar;

/**
 * The type Base activity.
 */
public abstract class BaseActivity extends BaseActivity2   implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

	private static final String TAG = "@-"+BaseActivity.class.getSimpleName();

	// -------------->>>>>> Google API

	/**
	 * Google API Client.
	 */
	protected GoogleApiClient googleApiClient;

	/**
	 * True while a resolution activity or error dialog is in progress, so further connection
	 * failures are ignored until it ends.
	 */
	private boolean resolving = false;

	/**
	 * Geofence helper
	 */
	private GeofenceHelper geofenceHelper;

	/**
	 * True from onPause until the end of onResume. The SMS receiver sends nothing while it is set.
	 */
	protected boolean paused ;

	private BroadcastReceiver smsReceiver =
			new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.d(TAG, "smsAdded");
					// Sends only when not paused and the queue reports at least one pending
					// message.
					if (!paused &&  RenvaTroApplication.getInstance().getSmsQueue().size() > 0) {
						RenvaTroApplication.getInstance().getSmsQueue().sendNextSms(BaseActivity.this);
					}
				}
			};

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	/**
	 * Handles the result of a connection error resolution and reconnects the Google API Client if it succeeded.
	 */
	@Override
	protected void onActivityResult (int requestCode,
	                                 int resultCode,
	                                 Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "RequestCode:" + requestCode);
		switch (requestCode)
		{
			// 8888 is the request code onConnectionFailed uses for both the resolution and the
			// error dialog.
			case 8888:
				resolving = false;

				// Reconnects only when the result is OK and the client is neither connecting nor
				// connected, so a second connect never overlaps one already in progress.
				if (resultCode == RESULT_OK && !googleApiClient.isConnecting() && !googleApiClient.isConnected())
					googleApiClient.connect();
				break;
		}

	}

	/**
	 * Trigger on create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Trigger on destroy
	 */
	@Override
	protected void onDestroy() {
		// The client exists only after connectGoogleApi has run, hence the null check.
		if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
		super.onDestroy();
	}

	/**
	 * Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been
	 * killed. The counterpart to onResume
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Failures to unregister are printed and ignored, so the current-activity cleanup below
		// still runs.
		try {
			unregisterReceiver(smsReceiver);
		}
		catch(Exception ex)
		{ex.printStackTrace();}

		if (RenvaTroApplication.getInstance().getCurrentActivity() == this)
			RenvaTroApplication.getInstance().setCurrentActivity(null);

	}

	/**
	 * Trigger on Resume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Messages queued while paused are sent first. The receiver registered next handles
		// messages added afterwards, and paused clears only after registration.
		if (RenvaTroApplication.getInstance().getSmsQueue().size() > 0) {
			RenvaTroApplication.getInstance().getSmsQueue().sendNextSms(this);
		}
		ReceiverRegistrar.INSTANCE.registerReceiverCompat(this, smsReceiver, new IntentFilter(SmsQueue.ADD_SMS_ACTION), false);
		paused = false;
	}

	/**
	 * Trigger on Start
	 */
	@Override
	protected void onStart() {

		super.onStart();
	}

	/**
	 * Trigger on Stop
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a new GoogleApiClient with the location API and connects it.
	 */
	protected synchronized void connectGoogleApi() {

		// Each call replaces the previous client with a new one that uses this activity for both
		// callbacks.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();

		googleApiClient.connect();
	}

	/**
	 * Called when the account is gone, before the app data is cleared: stops this session.
	 */
	public void resetNavigation() {
		stopSession();
	}

	/**
	 * Stop session.
	 */
	public void stopSession() {

		if(geofenceHelper != null) {

			geofenceHelper.removeGeofences();
		}
	}

	/**
	 * Called when the API connection is suspended. Nothing is done here.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Tries to resolve a failed Google API Client connection.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

		if (resolving) {
			return;
		}

		// Let's try to resolve the connection error.
		// If the error has a resolution, try sending an Intent to start a Google Play services activity that can resolve error.
		if (connectionResult.hasResolution()) {
			try {
				resolving = true;
				// The flag is set before starting, so any failure arriving in the meantime is
				// ignored. If sending the intent fails, the client simply connects again.
				connectionResult.startResolutionForResult(this, 8888);
			} catch (IntentSender.SendIntentException e) {
				googleApiClient.connect();
			}
		} else {
			// If no resolution is available, display a dialog to the user with the error.
			Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 8888);
			if (errorDialog != null) {

			// The flag resets only when the dialog is dismissed, which lets the next failure be
			// handled.
			errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					resolving = false;
				}
			});

			errorDialog.show();
			resolving = true;
			}
		}
	}
}
