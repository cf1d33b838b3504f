package com.renvatro.android.smartpanicsNG.service.impl;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import events.UploadCallback;

import java.util.List;

/**
 * Only the SMS fallback messages are queued. Success and failure are ignored, so a failed location send is not
 * retried here.
 */
class SendLocationCallback implements UploadCallback {

    SendLocationCallback(SendMyLocationService service) {
    }

    @Override
    public void onNoncesReceived(List<String> messages, String number) {
        RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(messages, number, true);
    }

    @Override
    public void onSuccess(String key, long id, String message) {
    }

    @Override
    public void onFailure(String key, long id) {

    }
}
