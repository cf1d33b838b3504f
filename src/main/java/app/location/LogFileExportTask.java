/*
 * Builds a plain-text diagnostic report on a background thread and hands the resulting file to a
 * FileCallback. doInBackground writes server and login settings, alarm codes and descriptions,
 * tracking preferences, device data and the app version, then at most the last 200 log entries,
 * into a new file in the cache directory. Any exception while writing turns the result into null.
 * onPostExecute maps that null to an error callback and passes a real file to onFileReady.
 */
package app.location;

import android.os.AsyncTask;
import android.os.Build;

import app.logs.LogEntry;
import tracking.TrackingPreferences;
import app.util.AppPaths;
import app.util.Base64Util;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LogFileExportTask extends AsyncTask<Void, Void, File> {

    /**
     * Entries to export, written in list order. Only the tail of the list is written, as chosen by
     * getFirstExportIndex.
     */
    private List<LogEntry> alarms;
    /**
     * Receives the outcome on the main thread. While it is null, the outcome is dropped.
     */
    private FileCallback listener;

    public LogFileExportTask(List<LogEntry> alarm) {
        this.alarms = alarm;
    }

    /**
     * Returns the index of the first entry to write, so that at most the last 200 are exported.
     * With 250 entries it returns 50, and entries 50 to 249 are written. With 200 or fewer entries
     * it returns 0.
     */
    private int getFirstExportIndex(List<LogEntry> matches) {
        if (matches.size() > 200) {
            return (matches.size() - 200);
        } else {
            return 0;
        }
    }

    @Override
    protected File doInBackground(Void... voids) {
        File file;

        try {
            final Date todayDate = Calendar.getInstance().getTime();

            SimpleDateFormat toDayFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);

            try {
                toDayFormat.format(todayDate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String name;

            if (RenvaTroApplication.getServerConfig().getPhoneNumber() != null) {
                RenvaTroApplication.getServerConfig().getPhoneNumber();
            }

            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en_US"));
            Date data = new Date();

            // The name is the device id, an underscore, a yyyyMMdd_HHmmss timestamp and ".txt".
            // Two exports within the same second produce the same name, and the later
            // FileOutputStream overwrites the earlier file.
            name = RenvaTroApplication.getConfig().getDeviceId() + "_"
                    + dateFormat.format(data) + ".txt";

            file = new File(AppPaths.getCacheDirectory(), name);

            // Crear un flujo de datos de salida al archivo
            try (FileOutputStream salida = new FileOutputStream(file)) {
            // Both descriptions fall back to "NO DATA" when the configured value is null or empty,
            // so these two report lines never read "null" or stay blank.
            String fireAD = "NO DATA";
            String assistanceAD = "NO DATA";


            if (RenvaTroApplication.getAlarmConfig().getFireAlarmDescription() != null
                    && !RenvaTroApplication.getAlarmConfig().getFireAlarmDescription().equals("")) {
                fireAD = RenvaTroApplication.getAlarmConfig().getFireAlarmDescription();
            }

            if (RenvaTroApplication.getAlarmConfig().getAssistanceAlarmDescription() != null
                    && !RenvaTroApplication.getAlarmConfig().getAssistanceAlarmDescription().equals("")) {
                assistanceAD = RenvaTroApplication.getAlarmConfig().getAssistanceAlarmDescription();
            }

            // Joins server address, port, user name, phone number and account id with "|" and
            // Base64-encodes the bytes. The result appears under "Additional". A null part shows
            // up as the text "null" through string concatenation.
            String userInfo = Base64Util.encode((RenvaTroApplication.getServerConfig().getServerIp()
                    + "|" + RenvaTroApplication.getServerConfig().getServerPort()
                    + "|" + RenvaTroApplication.getServerConfig().getUserName()
                    + "|" + RenvaTroApplication.getServerConfig().getPhoneNumber()
                    + "|" + RenvaTroApplication.getConfig().getAccountId()).getBytes());

            // Every line in the report ends with a bare carriage return, not CR LF, and a blank
            // line between sections is a second "\r".
            salida.write(("Login Data" + "\r").getBytes());

            String trackingStatus = "";
            String buildingTracking = "";

            // Maps tracking state 1, 2 and 0 to text. Any other value leaves buildingTracking
            // empty, so the line reads "Tracking Enabled: " with nothing after it.
            switch (TrackingPreferences.getTrackingState()) {
                case 1:
                    buildingTracking = "DISABLED";
                    break;
                case 2:
                    buildingTracking = "ENABLED";
                    break;
                case 0:
                    buildingTracking = "NOT AVAILABLE";
                    break;
            }

            trackingStatus = "Tracking Enabled: " + buildingTracking;

            // All values are concatenated into one string before a single write; getBytes() uses
            // the platform default charset.
            salida.write(("IP Login: " + RenvaTroApplication.getServerConfig().getServerIp() + "\r"
                            + "Port Login: " + RenvaTroApplication.getServerConfig().getServerPort() + "\r"
                            + "Name: " + RenvaTroApplication.getServerConfig().getUserName() + "\r"
                            + "Phone Number: " + RenvaTroApplication.getServerConfig().getPhoneNumber() + "\r"
                            + "IpReader Email: " + RenvaTroApplication.getAlarmConfig().getIpReaderEmail() + "\r"
                            + "Alarm Call Number: " + RenvaTroApplication.getAlarmConfig().getAlarmCallNumber() + "\r"
                            + "Sos Alarm Code: " + RenvaTroApplication.getAlarmConfig().getSosAlarmCode() + "\r"
                            + "Sos Cancel Alarm Code: " + RenvaTroApplication.getAlarmConfig().getSosCancelAlarmCode() + "\r"
                            + "Assistance Alarm Code: " + RenvaTroApplication.getAlarmConfig().getAssistanceAlarmCode() + "\r"
                            + "Assistance Cancel Alarm Code: " + RenvaTroApplication.getAlarmConfig().getAssistanceCancelAlarmCode() + "\r"
                            + "Fire Alarm Code: " + RenvaTroApplication.getAlarmConfig().getFireAlarmCode() + "\r"
                            + "Fire Cancel Alarm Code: " + RenvaTroApplication.getAlarmConfig().getFireCancelAlarmCode() + "\r"
                            + "Test Alarm Code: " + RenvaTroApplication.getAlarmConfig().getTestAlarmCode() + "\r"
                            + "Fire Alarm Descripcion: " + fireAD + "\r"
                            + "Assistance Alarm Descripcion: "
                            + assistanceAD + "\r"
                            + "Delayed ON MY WAY timer start: " + RenvaTroApplication.getAlarmConfig().getOnMyWayTimerStartCode() + "\r"
                            + "Delayed ON MY WAY timer cancel: " + RenvaTroApplication.getAlarmConfig().getOnMyWayTimerCancelCode() + "\r"
                            + "Delayed ON MY WAY fire now: " + RenvaTroApplication.getAlarmConfig().getOnMyWayFireNowCode() + "\r"
                            + "Delayed ON MY WAY set min: " + RenvaTroApplication.getAlarmConfig().getOnMyWaySetMinCode() + "\r\r"
                            + "TRACKER INFO: \r"
                            + trackingStatus + "\r"
                            + "Tracking Distance: "
                            + TrackingPreferences.getTrackingDistance() + "m\r"
                            + "Tracking Time: " + TrackingPreferences.getTrackingTime() + "'" + "\r\r"
                            + "Push Token: " + RenvaTroApplication.getConfig().getPushToken() + "\r\r"
                            + "Additional: "
                            + userInfo + "\r\r"
                    ).getBytes()
            );

            RenvaTroApplication.getInstance();
            salida.write(("Device Model: " + Build.MODEL + "\r"
                            + "System version: " + System.getProperty("os.version") + "\r"
                            + "Screen resolution: " + RenvaTroApplication.getConfig().getScreenSize().width() + ", " + RenvaTroApplication.getConfig().getScreenSize().height() + "(" + RenvaTroApplication.getConfig().getScreenDpi() + "dpi)" + "\r\r"
                    ).getBytes()
            );

            salida.write(("Application Version: " + RenvaTroApplication.getConfig().getAppVersion() + "\r\r").getBytes());

            salida.write(("Alarms Data" + "\r").getBytes());


            // Each entry becomes "day hour label code ack", where label is the action, or the name
            // when the action is empty. A null action throws here, and the whole export then fails
            // through the catch below.
            for (int i = getFirstExportIndex(alarms); i < alarms.size(); i++) {
                salida.write((alarms.get(i).getDay() + " " +
                        alarms.get(i).getHour() + " " +
                        ((alarms.get(i).getAction().equals("") ?
                                alarms.get(i).getName() : alarms.get(i).getAction()) + " " +
                                alarms.get(i).getCode()) + " " +
                                alarms.get(i).getAck() + "\r").getBytes());
            }
            }


        } catch (Exception ex) {
            // Any failure, including a write error, discards the file reference, so the caller
            // sees an error instead of a partial report. A partly written file stays in the cache
            // directory.
            file = null;
            ex.printStackTrace();
        }

        return file;
    }

    @Override
    protected void onPostExecute(File result) {
        // Without a listener the result is ignored. Otherwise a null file is reported as error
        // code 500.
        if (listener != null) {
            if (result != null) {
                listener.onFileReady(result);
            } else {
                listener.onError(500);
            }
        }
    }

    /**
     * Must be set before the task completes, or onPostExecute finds no listener and the outcome is
     * lost.
     */
    public void setListener(FileCallback l) {
        this.listener = l;
    }
}
