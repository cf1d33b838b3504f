/*
 * Carries a recipient, body and subject. getJson turns them into a JSON object that describes a
 * non-recurrent MAIL transport job whose recipient is expressed as a SQL select.
 */
package com.renvatro.android.smartpanicsNG.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import session.SessionManager;

public class MailRequest {

    private String mailTo;
    private String body;
    private String subject;

    public MailRequest(String mailTo, String body, String subject) {
        this.mailTo = mailTo;
        this.body = body;
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    /**
     * Builds a new object on every call from the current fields and the session username. If any
     * step throws, the whole result is null, so callers must check for null before using it.
     */
    public JSONObject getJson() {

        JSONObject obj = new JSONObject();
        try {

            // The millisecond count does not depend on the calendar's zone. The offset text comes
            // from SimpleDateFormat's default time zone, so dateStart looks like
            // "/Date(<millis>-0300)/" on a device three hours behind GMT.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date currentLocalTime = cal.getTime();
            SimpleDateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);
            String dateStart = "/Date(" + String.valueOf(cal.getTimeInMillis()) + localTime + ")/";
            // DateEnd and RecurrentDateEnd share this fixed value, with the same device offset
            // appended.
            String dateEnd = "/Date(-2208988380000" + localTime + ")/";

            obj.put("From", SessionManager.getUsername());

            obj.put("Body", body);
            obj.put("DateStart", dateStart);
            obj.put("DateEnd", dateEnd);

            // single quotes are doubled so the address stays inside the SQL literal
            String safeMailTo = mailTo == null ? null : mailTo.replace("'", "''");

            obj.put("Count", 0);
            obj.put("Status", "A");
            obj.put("Priority", 500);
            // With mailTo set to a'b, the query becomes select 'a''b' as Email.
            obj.put("Query", "select '" + safeMailTo + "' as Email");
            obj.put("Name", subject);
            obj.put("Recurrent", false);
            obj.put("RecurrentType", "");
            obj.put("RecurrentTime", 0);
            obj.put("RecurrentDateEnd", dateEnd);
            obj.put("TransportType", "MAIL");

            return obj;
        } catch (Exception e) {
            return null;
        }

    }

    public String getMailTo() {
        return mailTo;
    }

    public String getSubject() {
        return subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
