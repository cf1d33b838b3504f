/*
 * Pairs an SMS message text with a phone number as a mutable value; the constructor and setters
 * store both strings unchecked, so either may be null or empty as the caller gives it.
 */
package com.renvatro.android.smartpanicsNG.domain;

/**
 * Clase que representa un sms
 */
public class SmsMessage {
    private String message;
    private String smsNumber;

    public SmsMessage(String message, String smsNumber) {
        this.message = message;
        this.smsNumber = smsNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }
}
