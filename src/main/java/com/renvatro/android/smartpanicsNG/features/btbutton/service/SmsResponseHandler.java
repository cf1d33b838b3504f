/*
 * Passed to each low-battery AlarmEvent: SMS messages from the upload go into the application's
 * SMS queue with the flag set to true, while responses and failures are ignored.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import events.UploadCallback;

import java.util.List;

public final class SmsResponseHandler implements UploadCallback {

    @Override
    public void sendSms(List<String> smsMessages, String smsNumber) {
        RenvaTroApplication.getInstance().getSmsQueue().addSmsList(smsMessages, smsNumber, true);
    }

    @Override
    public void onResponse(String packetId, long id, String response) {
    }

    @Override
    public void onFailure(String packetId, long id) {
    }

    SmsResponseHandler() {
    }

}
