/*
 * Builds the alert SMS text and picks the contacts who receive it. Both methods sort an alert type
 * the same way: the SOS and on-my-way labels form one group, the fire label another, and every
 * other value counts as assistance. buildSmsMessage fills a string-resource template and appends
 * the alert and person identifiers, and getContacts returns the matching list from the
 * application's contact store.
 */
package app.alerts;

import android.content.Context;

import app.util.AppConstants;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Contact;

import java.util.Date;
import java.util.List;

public class AlertMessages {

    public static String buildSmsMessage(String alertNumber, String personId, String alertType, Context context) {

        String alertTypeMsg;
        // On-my-way alerts are reported under the SOS label. For fire and assistance, a non-empty
        // label from the app settings replaces the string resource.
        if (alertType.equals(AppConstants.sosLabel) || alertType.equals(AppConstants.onMyWayLabel)) {
            alertTypeMsg = AppConstants.sosLabel;
        } else if (alertType.equals(AppConstants.fireLabel)) {
            alertTypeMsg = context.getResources().getString(R.string.fire);
            if (!RenvaTroApplication.getAppSettings().getFireLabel().equals(""))
                alertTypeMsg = RenvaTroApplication.getAppSettings().getFireLabel();
        } else {
            alertTypeMsg = context.getResources().getString(R.string.assistance);
            if (!RenvaTroApplication.getAppSettings().getAssistanceLabel().equals(""))
                alertTypeMsg = RenvaTroApplication.getAppSettings().getAssistanceLabel();
        }

        // Identifiers of eight or more characters are cut to their first eight, so a
        // twelve-character value keeps eight and one of seven or fewer passes unchanged. A null
        // stays null and is appended as the text null.
        if (alertNumber != null && alertNumber.length() > 7)
            alertNumber = alertNumber.substring(0, 8);

        if (personId != null && personId.length() > 7)
            personId = personId.substring(0, 8);

        Date dateNow = new Date();

        String warningSMS;
        warningSMS = context.getResources().getString(R.string.sms_alarm_active_android);
        warningSMS = warningSMS.replace("_ALARM", alertTypeMsg);
        warningSMS = warningSMS.replace("_APPNAME", context.getResources().getString(R.string.app_name));
        // Date fields are not zero-padded, the month is zero-based and the year counts from 1900,
        // hence the +1 and +1900; 9 hours and 5 minutes render as 9:5.
        warningSMS = warningSMS.replace("_DATE", (dateNow.getHours() + ":" + dateNow.getMinutes() + " " + dateNow.getDate() + "/" +
                (dateNow.getMonth() + 1) + "/" + (dateNow.getYear() + 1900)));

        warningSMS += alertNumber + "," + personId;

        return warningSMS;
    }

    public static List<Contact> getContacts(String alertType){
        List<Contact> contactList;
        if (alertType.equals(AppConstants.sosLabel) || alertType.equals(AppConstants.onMyWayLabel)) {
            contactList = RenvaTroApplication.getContactStore().getSosContacts();
        }
        else if (alertType.equals(AppConstants.fireLabel)) {
            contactList = RenvaTroApplication.getContactStore().getFireContacts();
        }
        else {
            contactList = RenvaTroApplication.getContactStore().getAssistanceContacts();
        }
        return contactList;
    }

}
