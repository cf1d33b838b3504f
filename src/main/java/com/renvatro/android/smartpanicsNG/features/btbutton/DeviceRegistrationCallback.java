/*
 * Decides whether a button found by its address may be registered to this phone, after
 * ButtonLookupCallback found no row for the phone's IMEI. The button is accepted when the reply
 * has no rows, or when the first row's srb_spimei equals this device's IMEI. Acceptance stores the
 * paired flag, address and name in BtButtonSettings and opens SelectActionBtActivity. Every path
 * ends by finishing the scan activity, and every path except acceptance also stops ValrtService.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.widget.Toast;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import config.bluetooth.BtButtonSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DeviceUtils;

import callbacks.Callback2;

class DeviceRegistrationCallback implements Callback2 {
	/**
	 * The lookup callback that sent this request; its receiver gives access to the scan activity.
	 */
	final ButtonLookupCallback lookup;
	
	DeviceRegistrationCallback(final ButtonLookupCallback lookup){
		this.lookup = lookup;
	}

	@Override
	public void onFailure() {
		// Unlike ButtonLookupCallback.onFailure, a failed request here also finishes the scan
		// activity.
		ValrtScanActivity.resetSelection(lookup.receiver.activity);
		Toast.makeText(lookup.receiver.activity,lookup.receiver.activity.getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
		Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
		lookup.receiver.activity.stopService(gattServiceIntent);
		lookup.receiver.activity.finish();			
	}

	@Override
	public void onSuccess(Object o) {
		JSONObject jResponse = null;
		try {
			// The payload is cast to String; only JSONException is handled in this block.
			jResponse = new JSONObject((String) o);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(lookup.receiver.activity,lookup.receiver.activity.getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
			lookup.receiver.activity.finish();
			Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
			lookup.receiver.activity.stopService( gattServiceIntent);
			ValrtScanActivity.resetSelection(lookup.receiver.activity);
			return;
		}
		// The button may be registered only if it is unknown or already bound to this phone
		boolean accepted = false;
		if(jResponse!=null){
			try {
				// Set before the checks, so a reply with total 0 passes through as accepted.
				accepted = true;
				if(jResponse.getInt("total")>0){
					final JSONArray jalArregloElementos = jResponse.getJSONArray("rows");
					final JSONObject jElementoActual = (JSONObject) jalArregloElementos.get(0);
					final String value =  jElementoActual.getString("srb_spimei");
					// Example: total 1 with an empty srb_spimei is rejected. Total 1 with
					// srb_spimei equal to DeviceUtils.getImei for this phone keeps accepted true.
					if(value==null || value.equals("")){
						Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
						lookup.receiver.activity.stopService( gattServiceIntent);
						accepted = false;
					}else if(!value.equals(DeviceUtils.getImei(lookup.receiver.activity))){
						Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
						lookup.receiver.activity.stopService( gattServiceIntent);
						accepted = false;
					}
				}
			} catch (JSONException e) {
				// A missing "total", "rows" or "srb_spimei" key ends here. It is reported with
				// bt_not_button, not as an already registered button.
				accepted = false;
				Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
				lookup.receiver.activity.stopService( gattServiceIntent);
				e.printStackTrace();
				Toast.makeText(lookup.receiver.activity,lookup.receiver.activity.getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
				lookup.receiver.activity.finish();
				ValrtScanActivity.resetSelection(lookup.receiver.activity);
				return;
			}
		}
		// Rejection shows bt_already_exist, which is kept separate from the bt_not_button message
		// used for unreadable replies.
		if(!accepted){
			ValrtScanActivity.resetSelection(lookup.receiver.activity);
			Toast.makeText(lookup.receiver.activity,lookup.receiver.activity.getString(R.string.bt_already_exist), Toast.LENGTH_SHORT).show();
			Intent gattServiceIntent = new Intent(lookup.receiver.activity, ValrtService.class);
			lookup.receiver.activity.stopService( gattServiceIntent);
			lookup.receiver.activity.finish();
		} else {
			// Unlike the match path in ButtonLookupCallback, this path stores no action or button
			// Id, only the paired flag, address and name. ValrtService is left running.
			BtButtonSettings.setPaired(true);
			BtButtonSettings.setAddress(ValrtScanActivity.getSelectedDevice(lookup.receiver.activity).getAddress());
			BtButtonSettings.setName(ValrtScanActivity.getSelectedDevice(lookup.receiver.activity).getName());
			ValrtScanActivity.getStateText(lookup.receiver.activity).setText(lookup.receiver.activity.getResources().getString(R.string.bt_btn_success_scan));
			Intent intent = new Intent(lookup.receiver.activity, SelectActionBtActivity.class);
			lookup.receiver.activity.startActivity(intent);
			lookup.receiver.activity.finish();
		}
	}
}
