package app.eventlog;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.logs.LogEntry;
import app.storage.AppDatabaseOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes the app's own event log into the "log" table of the app database (see
 * AppDatabaseOpenHelper / assets sql.xml) and reads it back for export. Every entry carries the
 * day (yyyyMMdd) and hour (HHmmss) it happened, as LogAdapter shows them.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";
    private static final String TABLE = "log";

    public EventLogger() {
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Stores one row; a log write never breaks the caller. */
    public void insertFullEntry(String name, String day, String hour, String action, String code, String ack, String json) {
        Log.i(TAG, name + " " + action);
        try {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("day", day);
            values.put("hour", hour);
            values.put("action", action);
            values.put("code", code);
            values.put("ack", ack);
            values.put("json", json);
            SQLiteDatabase db = AppDatabaseOpenHelper.getInstance().getWritableDatabase();
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            Log.w(TAG, "log not stored: " + e.getMessage());
        }
    }

    public void insertEntry(String name, String day, String hour, String action, String code, String ack) {
        insertFullEntry(name, day, hour, action, code, ack, "");
    }

    public void logEvent(String name, String day, String hour, String action, String code, String ack) {
        insertEntry(name, day, hour, action, code, ack);
    }

    public void insertLog(String message) {
        String ts = now();
        insertEntry(message, ts.substring(0, 8), ts.substring(8, 14), "", "", "");
    }

    public void insertLogWithJson(String message, String json) {
        String ts = now();
        insertFullEntry(message, ts.substring(0, 8), ts.substring(8, 14), "", "", "", json);
    }

    public void logMessage(String message) {
        insertLog(message);
    }

    public void logInfo(String message) {
        insertLog(message);
    }

    public void i(String message) {
        insertLog(message);
    }

    public void logError(String message) {
        insertLog("ERROR " + message);
    }

    public void logSettingChanged(String message) {
        insertLog(message);
    }

    public void logTagged(String tag, String message) {
        insertLog(tag + ": " + message);
    }

    /** An alarm button pressed in the app: name = alarm label, code = event code. */
    public void logAlarmClick(String label, String code, String ack) {
        String ts = now();
        insertEntry(label, ts.substring(0, 8), ts.substring(8, 14), "CLICK " + label, code, ack);
    }

    public void logAlarmCancel(String label, String code, String ack) {
        String ts = now();
        insertEntry(label, ts.substring(0, 8), ts.substring(8, 14), "CANCEL " + label, code, ack);
    }

    /** An alarm sent from the home-screen widget. */
    public void logWidgetClick(String label, String code, String ack) {
        String ts = now();
        insertEntry(label, ts.substring(0, 8), ts.substring(8, 14), "WIDGET " + label, code, ack);
    }

    /**
     * Reads the log, newest first. A positive maxEntries limits the result to that many entries;
     * zero or negative returns every entry.
     */
    public List<LogEntry> loadLogEntries(int maxEntries) {
        List<LogEntry> entries = new ArrayList<>();
        SQLiteDatabase db = AppDatabaseOpenHelper.getInstance().getReadableDatabase();
        String limit = maxEntries > 0 ? String.valueOf(maxEntries) : null;
        Cursor c = db.query(TABLE, new String[]{"_id", "name", "day", "hour", "action", "code", "ack", "json"},
                null, null, null, null, "_id DESC", limit);
        try {
            while (c.moveToNext()) {
                entries.add(new LogEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
            }
        } finally {
            c.close();
        }
        return entries;
    }
}
