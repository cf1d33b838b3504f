/*
 * Handles the server's reply to a lookup by this phone's IMEI, which starts when the selected
 * button reports a connection. If the JSON reply has a positive "total", its first row is checked
 * against the selected device's address. A match stores the pairing in BtButtonSettings and opens
 * action selection; a mismatch rejects the device; the scan screen closes in both cases. A zero
 * total passes the decision to DeviceRegistrationCallback through a second lookup by button
 * address. Parse errors and request failures stop ValrtService and leave the scan screen open.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.Toast;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import config.bluetooth.BtButtonSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.Callback2;

import api.ButtonApi;

class ButtonLookupCallback implements Callback2 {
		final ValrtScanReceiver receiver;
		/**
		 * Kept so that a zero-total reply can send the follow-up address lookup through the same
		 * API client.
		 */
		final ButtonApi request; 
		ButtonLookupCallback(final ValrtScanReceiver receiver, final ButtonApi request) {
			this.receiver = receiver;
			this.request = request;
		}        	
		
		@Override
		@SuppressLint("MissingPermission")
		public void onSuccess(Object o) {
			try {
				JSONObject jResponse = new JSONObject((String) o);
				if(jResponse.getInt("total")>0){
					JSONArray jalArregloElementos = jResponse.getJSONArray("rows");
					JSONObject jElementoActual = (JSONObject) jalArregloElementos.get(0);
					// Only rows[0] is compared. When its srb_button_uuid equals the address of the
					// device tapped in the list, the server's action and Id are stored along with
					// the address and name. Any other value rejects the device with the
					// bt_exist_device message.
					if(jElementoActual.getString("srb_button_uuid").equals(ValrtScanActivity.getSelectedDevice(receiver.activity).getAddress())){ 
						String actionName = jElementoActual.getString("srb_action");
						String idFromServer = jElementoActual.getString("Id");
						BtButtonSettings.setPaired(true);
						BtButtonSettings.setAddress(ValrtScanActivity.getSelectedDevice(receiver.activity).getAddress());
						BtButtonSettings.setName(ValrtScanActivity.getSelectedDevice(receiver.activity).getName());
						BtButtonSettings.setAction(actionName);
						BtButtonSettings.setButtonId(idFromServer);
						ValrtScanActivity.getStateText(receiver.activity).setText(receiver.activity.getResources().getString(R.string.bt_btn_success_scan));
						Intent intent = new Intent(receiver.activity, SelectActionBtActivity.class);
						receiver.activity.startActivity(intent);
					}else{ 
           ValrtScanActivity.resetSelection(receiver.activity);
						Toast.makeText(receiver.activity,receiver.activity.getString(R.string.bt_exist_device), Toast.LENGTH_SHORT).show();
						Intent gattServiceIntent = new Intent(receiver.activity, ValrtService.class);
						receiver.activity.stopService( gattServiceIntent);
					}	
					// Runs after both branches, so the scan screen closes whether or not the
					// button matched.
					receiver.activity.finish();
				} else {
            // A total of 0 or less means no row came back for this IMEI. The button is then looked
            // up by its address, and the screen stays open until DeviceRegistrationCallback
            // handles that reply. A port that does not parse as an integer sends control to the
            // catch below.
            request.findByAddress(new DeviceRegistrationCallback(ButtonLookupCallback.this), RenvaTroApplication.getServerConfig().getHost(), Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()), ValrtScanActivity.getSelectedDevice(receiver.activity).getAddress(), "");
				}
			} catch (Exception e) {
         // Catches any exception from parsing, a missing key or the port. Unlike the mismatch
         // branch, this path does not finish the activity. resetSelection only writes a log entry.
         ValrtScanActivity.resetSelection(receiver.activity);
				Toast.makeText(receiver.activity,receiver.activity.getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
				Intent gattServiceIntent = new Intent(receiver.activity, ValrtService.class);
				receiver.activity.stopService( gattServiceIntent);
			}
		}

		@Override
		public void onFailure() {
      // Handles a failed request the same way as the catch block above, also without finishing the
      // activity.
      ValrtScanActivity.resetSelection(receiver.activity);
			Toast.makeText(receiver.activity,receiver.activity.getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
			Intent gattServiceIntent = new Intent(receiver.activity, ValrtService.class);
			receiver.activity.stopService( gattServiceIntent);			
		}
		}
