/*
 * Adds a library version to a queued event and turns the whole event into one JSON object. The
 * event type, creation time in milliseconds and uuid go at the top level. Fixed meta, platform,
 * lib and data objects follow, built from the inherited device info and payload fields.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

class AnalyticsEvent extends QueuedEvent {
    final LibInfo library;

    AnalyticsEvent(EventType eventType, DeviceInfo deviceInfo, LibInfo libInfo, ReportPayload eventData) {
        super(eventType, deviceInfo, eventData);
        this.library = libInfo;
    }

    /**
     * Takes the creation time and uuid as given and passes them to the superclass along with the
     * other fields.
     */
    AnalyticsEvent(EventType eventType, DeviceInfo deviceInfo, LibInfo libInfo, ReportPayload eventData,
            BleMessage createdAt, String uuid) {
        super(eventType, deviceInfo, eventData, createdAt, uuid);
        this.library = libInfo;
    }

    static final class LibInfo {
        final String version;

        LibInfo(String version) {
            this.version = version;
        }
    }


    @Override
    final JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("event_type", this.type.toString());
        json.addProperty("created_at", this.session.getMillis());
        json.addProperty("uuid", this.eventId);

        JsonObject meta = new JsonObject();
        // The meta version is a fixed 5, not taken from any field.
        meta.addProperty("version", 5);
        json.add("meta", meta);

        DeviceInfo deviceInfo = this.source;
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("model", deviceInfo.deviceModel);
        deviceJson.addProperty("os", deviceInfo.osVersion);
        deviceJson.addProperty("app_version", deviceInfo.appVersion);
        deviceJson.addProperty("locale", deviceInfo.locale);
        json.add("platform", deviceJson);

        LibInfo libInfo = this.library;
        JsonObject libJson = new JsonObject();
        libJson.addProperty("lib_version", libInfo.version);
        json.add("lib", libJson);

        // The data object is whatever the payload's own toJson returns.
        json.add("data", this.payload.toJson());

        return json;
    }

}
