/*
 * Keeps statistics events in a SQLite "events" table and in an in-memory map keyed by row id, and
 * uploads them in JSON batches. start must run first: it opens the database, rebuilds pending
 * events from stored version-5 JSON rows, and starts a thread that flushes every eight hours.
 * enqueue writes each new event to the table and the map, and it triggers a flush once 100 events
 * are pending. sendPending moves a snapshot out of the map and posts the upload to the handler.
 * The upload's result either deletes the snapshot's rows or puts its events back into the map, all
 * under the queue's lock.
 */
package app.device;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import ble.BleMessage;

import org.apache.http.entity.StringEntity;

class EventQueue {
    static final ByteUtils.Logger LOG = ByteUtils.Logger.forClass(EventQueue.class);

    /**
     * Created in start. Every database access below assumes start has already run; before that
     * this field is null.
     */
    private StatisticsDbHelper database;
    /**
     * Set in start. The batch-building runnable and UploadTask are both posted to it, so
     * serialisation and the request run on its thread.
     */
    Handler handler;

    /**
     * Cap on in-memory events. enqueue refuses new events at this size, and restoreOrDelete puts
     * back only as many snapshot events as fit below it.
     */
    private final int maxQueueSize = 10000;
    /**
     * enqueue calls sendPending once the map holds at least this many events.
     */
    private final int flushThreshold = 100;
    /**
     * Maps a row id in the events table to the event stored in that row. Entries removed from this
     * map keep their rows until an upload outcome deletes them.
     */
    private final Map<Integer, QueuedEvent> pending = new HashMap<>();
    /**
     * Time of the last flush, taken from BleMessage.now(). Null means no flush has happened yet,
     * so the next sendPending proceeds.
     */
    private BleMessage lastFlush = null;

    /**
     * Receives one upload outcome code. The private constructor means subclasses can only be
     * declared inside EventQueue, as the anonymous one in sendPending is.
     */
    abstract static class ResultCallback {
        // Result codes passed to onResult.
        static final class UploadResult {
            public static final int OK = 1;
            public static final int ERROR = 2;
            public static final int BAD_REQUEST = 3;
            public static final int UNAUTHORIZED = 4;
            public static final int CONFIRMED = 5;
            private static final int[] VALUES = {OK, ERROR, BAD_REQUEST, UNAUTHORIZED, CONFIRMED};

            /**
             * Returns a copy so callers cannot change the shared array.
             */
            public static int[] values() {
                return VALUES.clone();
            }

            protected UploadResult() { }
        }

        private ResultCallback() { }

        abstract void onResult(int result);
    }

    /**
     * Allows at most one flush per second. A call within a second of lastFlush returns without
     * touching pending, so those events wait for a later enqueue or the timer. Example: after a
     * flush at t=10.0s, a call at t=10.4s compares 10.0 with 9.4 and returns; a call at t=11.2s
     * compares 10.0 with 10.2 and proceeds.
     */
    private synchronized void sendPending() {
        if (lastFlush != null && lastFlush.isAfter(BleMessage.now().minusSeconds(1))) {
            // We flushed less than a sec ago.
            if (lastFlush.isAfter(BleMessage.now())) { // The last flush lies in the future, e.g. after a clock change.
                // Clearing it lets the next call flush instead of waiting for the clock to catch
                // up. This call still returns without flushing.
                lastFlush = null;
            }
            return;
        }
        lastFlush = BleMessage.now();

        // The copy goes to the upload and pending is emptied, so events enqueued meanwhile start a
        // fresh batch. The snapshot's rows stay in the table until the outcome is handled.
        final Map<Integer, QueuedEvent> snapshot = new HashMap<>(pending);
        pending.clear();

        // Serialisation and the upload run on the handler's thread, outside this method's lock.
        // The callbacks take the lock again before touching pending or the database.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                final EventQueue queue = EventQueue.this;
                Collection<QueuedEvent> events = snapshot.values();
                ResultCallback callback = new ResultCallback() {
                    // Removes every snapshot row from the table. A database error is swallowed and
                    // leaves the rows in place, and start would load those rows again.
                    private void deleteSnapshot() {
                        synchronized (EventQueue.this) {
                            try {
                                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                for (Integer id : snapshot.keySet())
                                    writableDatabase.delete("events", "id = ?", new String[]{id.toString()});
                            } catch (SQLiteException ignored) { }
                        }
                    }

                    // Puts snapshot events back into pending while it is below maxQueueSize and
                    // deletes the rows of the rest. Example: if 9,950 events were enqueued since
                    // the snapshot and the snapshot holds 100, 50 are restored and the other 50
                    // rows are deleted; which ones depends on HashMap iteration order.
                    private void restoreOrDelete() {
                        synchronized (EventQueue.this) {
                            Map<Integer, QueuedEvent> toDelete = new HashMap<>();
                            for (Map.Entry<Integer,QueuedEvent> entry : snapshot.entrySet()) {
                                if (pending.size() < maxQueueSize)
                                    pending.put(entry.getKey(), entry.getValue());
                                else
                                    toDelete.put(entry.getKey(), entry.getValue());
                            }

                            try {
                                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                for (Integer id : toDelete.keySet())
                                    writableDatabase.delete("events", "id = ?", new String[]{id.toString()});
                            } catch (SQLiteException ignored) { }
                        }
                    }

                    // OK and ERROR both return the events to pending for a later flush.
                    // BAD_REQUEST, UNAUTHORIZED and CONFIRMED drop them from the table. Any other
                    // code does nothing, so the events stay out of pending while their rows remain
                    // until start reloads them.
                    @Override final void onResult(int result) {
                        switch (result) {
                            case ResultCallback.UploadResult.OK:
                                restoreOrDelete();
                                break;
                            case ResultCallback.UploadResult.ERROR:
                                restoreOrDelete();
                                break;
                            case ResultCallback.UploadResult.BAD_REQUEST:
                                deleteSnapshot();
                                break;
                            case ResultCallback.UploadResult.UNAUTHORIZED:
                                deleteSnapshot();
                                break;
                            case UploadResult.CONFIRMED:
                                deleteSnapshot();
                                break;
                        }
                    }
                };

                // Rebuilt on each flush. The explicit port 443 is carried inside the encoded
                // authority rather than set separately.
                String uploadUrl = new Uri.Builder()
                        .scheme("https")
                        .encodedAuthority("statistics.example:443")
                        .path("api/v1/statistics")
                        .build().toString();

                // Each event is serialised by its own toJson, in HashMap iteration order rather
                // than insertion order.
                JsonArray array = new JsonArray();
                for (QueuedEvent e : events)
                    array.add(e.toJson());

                // Logs the whole batch as indented JSON before it is sent.
                LOG.info("PoicButtonUploadQueue", new GsonBuilder().setPrettyPrinting().create().toJson(array));

                try {
                    StringEntity stringEntity = new StringEntity(array.toString(), "UTF-8");
                    stringEntity.setContentType("application/json");

                    // Posted again to the same handler, so the request runs in a later turn of
                    // that thread rather than inside this runnable.
                    queue.handler.post(new UploadTask(queue, uploadUrl, stringEntity, callback));
                } catch (UnsupportedCharsetException e) {
                    // Treated like a failed upload, so the snapshot goes back into pending.
                    callback.onResult(ResultCallback.UploadResult.ERROR);
                }
            }
        });
    }

    /**
     * Lets the timer thread, or any other caller, send leftovers below flushThreshold. The
     * one-second limit in sendPending still applies.
     */
    final synchronized void flushIfPending() {
        if (pending.size() > 0)
            sendPending();
    }

    /**
     * Must be called once before enqueue or any flush. It creates the database helper, stores the
     * handler, reloads every stored row into pending and starts the timer thread. Rows are loaded
     * without the maxQueueSize cap, so pending can start above it.
     */
    final void start(final Context context, Handler handler) {
        database = new StatisticsDbHelper(context);

        this.handler = handler;

        try {
            SQLiteDatabase readableDatabase = database.getReadableDatabase();
            Cursor cursor = readableDatabase.query("events", new String[] { "id", "json" }, null, null, null, null, null);
            // With an empty table, isAfterLast is already true, so the loop body never runs.
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                try {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
                    // Any parse or lookup failure below throws and skips only this row. A missing
                    // key makes Gson's get return null, so the call that follows throws
                    // NullPointerException.
                    JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();

                    // Only version 5 is understood; any other version throws and the row is
                    // skipped.
                    int version = json.getAsJsonObject("meta").get("version").getAsInt();
                    QueuedEvent.EventType eventType = null;
                    BleMessage createdAt;
                    String uuid;
                    QueuedEvent.DeviceInfo device;

                    StatEvent.EventLib libInfo;

                    switch (version) {
                        case 5:
                            // valueOf throws for a name that is not in EventType, which also skips
                            // the row.
                            eventType = QueuedEvent.EventType.valueOf(json.get("event_type").getAsString());
                            createdAt = new BleMessage(json.get("created_at").getAsLong());
                            uuid = json.get("uuid").getAsString();

                            // Device info.
                            JsonObject platform = json.getAsJsonObject("platform");
                            String model = platform.get("model").getAsString();
                            String os = platform.get("os").getAsString();
                            String appVersion = platform.get("app_version").getAsString();
                            String locale = platform.get("locale").getAsString();
                            device = new QueuedEvent.DeviceInfo(model, os, appVersion, locale);

                            String libVersion = null;

                            // Validates the type and reads the lib block, since every listed type
                            // needs lib.lib_version. Each path either sets libInfo or throws,
                            // which the compiler's definite-assignment check relies on when
                            // libInfo is used below.
                            switch (eventType) {
                                case POIC_LIB_START:
                                case POIC_BUTTON_CLICK:
                                case POIC_BUTTON_DISCOVERED:
                                case POIC_BUTTON_CONNECTED:
                                case POIC_BUTTON_READY:
                                case POIC_BUTTON_DISCONNECTED:
                                case POIC_BUTTON_CONNECTION_FAILED:
                                case POIC_BOOT_COUNTER_UPDATED:
                                case POIC_SOFTWARE_UPDATE_INITIATED:
                                case POIC_SOFTWARE_UPDATE_COMPLETED:
                                case POIC_SOFTWARE_UPDATE_FAILED:
                                case POIC_BATTERY_LOG_SAMPLE:
                                case POIC_BUTTON_CRASH_EVENT:
                                    // Re-checks the version, which can only be 5 at this point.
                                    switch (version) {
                                        case 5:
                                            libVersion = json.getAsJsonObject("lib").get("lib_version").getAsString();
                                            libInfo = new StatEvent.EventLib(libVersion);
                                            break;
                                        default:
                                            throw new IllegalArgumentException("Unsupported poic event version");
                                    }
                                    break;
                                default:
                                    throw new IllegalArgumentException("Invalid event type: " + eventType);
                            }

                            StatEvent event = null;

                            // In each case below, json is reassigned to the row's data object, so
                            // the later lookups read from data rather than from the top level.
                            switch (eventType) {
                                case POIC_LIB_START:
                                    json.getAsJsonObject("data");
                                    // The start event's payload takes no values from the row.
                                    StartEvent.Payload launchPayload = new StartEvent.Payload();
                                    event = new StartEvent(device, libInfo, launchPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_CLICK:
                                    json = json.getAsJsonObject("data");
                                    String clickString = json.get("type").getAsString();
                                    String deviceId = json.get("device_id").getAsString();
                                    // A JSON null revision becomes a Java null. An absent revision
                                    // key makes get return null, so the row fails instead.
                                    Integer revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    ButtonClickEvent.Payload clickPayload = new ButtonClickEvent.Payload(clickString, deviceId, revision);

                                    event = new ButtonClickEvent(device, libInfo, clickPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_DISCOVERED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    // rssi may be JSON null just like revision, while private_mode
                                    // must be present and boolean.
                                    Integer rssi = json.get("rssi").isJsonNull() ? null : json.get("rssi").getAsInt();
                                    Boolean privateMode = json.get("private_mode").getAsBoolean();
                                    ButtonDiscoveredEvent.DiscoveredPayload discoveredPayload = new ButtonDiscoveredEvent.DiscoveredPayload(deviceId, revision, rssi, privateMode);

                                    event = new ButtonDiscoveredEvent(device, libInfo, discoveredPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_CONNECTED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    ButtonConnectEvent.ConnectPayload connectPayload = new ButtonConnectEvent.ConnectPayload(deviceId, revision);

                                    event = new ButtonConnectEvent(device, libInfo, connectPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_READY:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    ButtonReadyEvent.ReadyPayload readyPayload = new ButtonReadyEvent.ReadyPayload(deviceId, revision);

                                    event = new ButtonReadyEvent(device, libInfo, readyPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_DISCONNECTED:
                                    json = json.getAsJsonObject("data");
                                    deviceId  = json.get("device_id").getAsString();
                                    revision  = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    // status is required here; a null or missing value fails the
                                    // row.
                                    Integer status = json.get("status").getAsInt();
                                    ButtonDisconnectedEvent.DisconnectedPayload disconnectPayload = new ButtonDisconnectedEvent.DisconnectedPayload(deviceId, revision, status);

                                    event = new ButtonDisconnectedEvent(device, libInfo, disconnectPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_CONNECTION_FAILED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    status = json.get("status").getAsInt();
                                    ButtonFailureEvent.ConnectionFailedPayload connectionFailedPayload = new ButtonFailureEvent.ConnectionFailedPayload(deviceId, revision, status);

                                    event = new ButtonFailureEvent(device, libInfo, connectionFailedPayload, createdAt, uuid);
                                    break;
                                case POIC_BOOT_COUNTER_UPDATED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    Integer oldCounter = json.get("old_value").getAsInt();
                                    Integer newCounter = json.get("new_value").getAsInt();
                                    CounterEvent.Payload counterPayload = new CounterEvent.Payload(deviceId, revision, oldCounter, newCounter);

                                    event = new CounterEvent(device, libInfo, counterPayload, createdAt, uuid);
                                    break;
                                case POIC_SOFTWARE_UPDATE_INITIATED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    // This type reads no revision field.
                                    Integer current_version = json.get("current_version").getAsInt();
                                    Integer update_version = json.get("update_version").getAsInt();
                                    SoftwareUpdateInitiatedEvent.UpdateInitiatedPayload updateStartPayload = new SoftwareUpdateInitiatedEvent.UpdateInitiatedPayload(deviceId, current_version, update_version);

                                    event = new SoftwareUpdateInitiatedEvent(device, libInfo, updateStartPayload, createdAt, uuid);
                                    break;
                                case POIC_SOFTWARE_UPDATE_COMPLETED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    // oldCounter and newCounter are reused here to hold the old
                                    // and new versions.
                                    oldCounter = json.get("old_version").getAsInt();
                                    newCounter = json.get("new_version").getAsInt();
                                    SoftwareUpdateCompletedEvent.UpdateCompletedPayload updateCompletePayload = new SoftwareUpdateCompletedEvent.UpdateCompletedPayload(deviceId, oldCounter, newCounter);

                                    event = new SoftwareUpdateCompletedEvent(device, libInfo, updateCompletePayload, createdAt, uuid);
                                    break;
                                case POIC_SOFTWARE_UPDATE_FAILED:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    oldCounter = json.get("old_version").getAsInt();
                                    newCounter = json.get("new_version").getAsInt();
                                    status = json.get("status").getAsInt();
                                    SoftwareUpdateFailedEvent.UpdateFailedPayload updateFailPayload = new SoftwareUpdateFailedEvent.UpdateFailedPayload(deviceId, oldCounter, newCounter, status);

                                    event = new SoftwareUpdateFailedEvent(device, libInfo, updateFailPayload, createdAt, uuid);
                                    break;
                                case POIC_BATTERY_LOG_SAMPLE:
                                    json = json.getAsJsonObject("data");
                                    // The battery payload parses its own fields from the data
                                    // object.
                                    BatterySampleEvent.Payload batteryPayload = BatterySampleEvent.Payload.fromJson(json);

                                    event = new BatterySampleEvent(device, libInfo, batteryPayload, createdAt, uuid);
                                    break;
                                case POIC_BUTTON_CRASH_EVENT:
                                    json = json.getAsJsonObject("data");
                                    deviceId = json.get("device_id").getAsString();
                                    revision = json.get("revision").isJsonNull() ? null : json.get("revision").getAsInt();
                                    String memory_dump = json.get("dump").getAsString();
                                    CrashEventReport.CrashEventPayload crashEventPayload = new CrashEventReport.CrashEventPayload(deviceId, revision, memory_dump);

                                    event = new CrashEventReport(device, libInfo, crashEventPayload, createdAt, uuid);
                                    break;
                                default:
                                    throw new IllegalArgumentException("Invalid poic event type");
                            }

                            // The row id becomes the map key, so a later upload outcome deletes
                            // exactly this row.
                            pending.put(id, event);
                            break;

                        default:
                            throw new IllegalArgumentException("Unsupported event version: " + version);
                    }
                } catch (Exception ignored) {
                    // Rows that cannot be parsed are skipped.
                }

                // Stops once the cursor passes the last row; the isAfterLast check above covers
                // the same case.
                if (cursor.moveToNext() == false)
                    break;
            }

            // Not reached if the query or a cursor call throws SQLiteException. In that case
            // loading stops with whatever was already put into pending.
            cursor.close();
        } catch (SQLiteException ignored) {
        }

        // Sleeps 8 × 3,600,000 ms = 28,800,000 ms, which is eight hours, between flush attempts.
        // The loop never ends and swallows every exception, including InterruptedException, so
        // interrupting the thread does not stop it.
        Runnable uploader = new Runnable() {
            @Override
            public final void run() {
                while (true) {
                    try { Thread.sleep(8 * 3600000);
                        flushIfPending();
                    } catch (Exception ignored) { }
                }
            }
        };

        // A plain thread, separate from the handler; flushIfPending synchronises on the queue, so
        // it does not race enqueue.
        new Thread(uploader).start();
    }

    /**
     * Returns true only if the event was both stored in the table and added to pending. When
     * pending is already at maxQueueSize, the event is dropped and false is returned.
     */
    final synchronized boolean enqueue(QueuedEvent e) {
        boolean ok = false;
        if (pending.size() < maxQueueSize) {
            try {
                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("json", e.toJson().toString());
                // insert returns the new row id, or -1 on failure. The long is narrowed to int to
                // match the map key.
                int id = (int)writableDatabase.insert("events", null, values);
                if (id != -1) {
                    pending.put(id, e);
                    ok = true;
                }
            } catch (SQLiteException exception) {

            }
        }
        // Runs whether or not this event was stored, so a full queue still keeps trying to flush.
        // Example: the 100th pending event triggers a flush, and if one ran less than a second
        // ago, each later enqueue retries.
        if (pending.size() >= flushThreshold)
            sendPending();

        return ok;
    }
}
