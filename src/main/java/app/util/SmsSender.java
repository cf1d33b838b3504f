/*
 * Sends SMS messages either directly through SmsManager or by opening the default messaging app
 * with the number and text filled in. The two dispatch methods choose between these paths using
 * AppPaths.enabled. A type of 1 selects multipart sending for long text.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsSender {
    /**
     * Captured from AppPaths.enabled when the class is loaded, so later changes to
     * AppPaths.enabled are not reflected here.
     */
    public static boolean useSmsApp = AppPaths.enabled;

    public static void sendSms(String phoneNumber, String text) {
        // Sends one message with no sent or delivery notifications; text longer than a single SMS
        // is not split here.
        SmsManager.getDefault().sendTextMessage(phoneNumber, null, text, null, null);
    }

    public static void sendSmsFromActivity(Activity activity, String phoneNo, String text) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);

        Uri uri = Uri.parse("smsto:" + phoneNo);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", text);

        if (defaultSmsPackageName != null)// Can be null in case that there is no default
        {
            sendIntent.setPackage(defaultSmsPackageName);
            // Request code 9001 identifies this launch in the activity's onActivityResult. When
            // there is no default SMS app, nothing is sent at all.
            activity.startActivityForResult(sendIntent, 9001);
        }
    }

    public static void sendSmsFromContext(Context context, String phoneNo, String text) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

        Uri uri = Uri.parse("smsto:" + phoneNo);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", text);

        if (defaultSmsPackageName != null)// Can be null in case that there is no default
        {
            sendIntent.setPackage(defaultSmsPackageName);
            // Started without a result, because a Context cannot receive one.
            context.startActivity(sendIntent);
        }
    }

    public static void sendLongSms(String phoneNumber, String message) {

        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits the text into SMS-sized parts, which are sent as one multipart
        // message.
        ArrayList<String> parts = smsManager.divideMessage(message);
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }

    public static void sendSmsByActivity(Activity activity, String phoneNo, String text, int type) {
        if (AppPaths.enabled) {
            sendSmsFromActivity(activity, phoneNo, text);
        } else {
            if (type == 1) {
                sendLongSms(phoneNo, text);
            } else {
                sendSms(phoneNo, text);
            }
        }
    }

    /** Same as sendSmsByContext; the name other callers use. */
    public static void send(Context context, String phoneNo, String text, int type) {
        sendSmsByContext(context, phoneNo, text, type);
    }

    public static void sendSmsByContext(Context context, String phoneNo, String text, int type) {
        // The app path is taken when AppPaths.enabled is true.
        // Otherwise the message is sent directly.
        if (AppPaths.enabled) {
            sendSmsFromContext(context, phoneNo, text);
        } else {
            if (type == 1) {
                sendLongSms(phoneNo, text);
            } else {
                sendSms(phoneNo, text);
            }
        }
    }
}
