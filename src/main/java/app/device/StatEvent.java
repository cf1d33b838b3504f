package app.device;

import com.google.gson.JsonObject;

import ble.BleMessage;

/**
 * A button statistics event: the common event fields plus the library version, written in the
 * version 5 report format with the payload under "data".
 */
abstract class StatEvent extends QueuedEvent {
    final EventLib library;

    StatEvent(EventType eventType, DeviceInfo deviceInfo, EventLib eventLib, ReportPayload payload) {
        super(eventType, deviceInfo, payload);
        this.library = eventLib;
    }

    StatEvent(EventType eventType, DeviceInfo deviceInfo, EventLib eventLib, ReportPayload payload,
              BleMessage createdAt, String eventId) {
        super(eventType, deviceInfo, payload, createdAt, eventId);
        this.library = eventLib;
    }

    /** Version of the button library that produced the event. */
    static final class EventLib {
        final String version;

        EventLib(String version) {
            this.version = version;
        }
    }

    @Override
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("event_type", type.toString());
        json.addProperty("created_at", session.getMillis());
        json.addProperty("uuid", eventId);

        JsonObject meta = new JsonObject();
        meta.addProperty("version", 5);
        json.add("meta", meta);

        JsonObject platform = new JsonObject();
        platform.addProperty("model", source.deviceModel);
        platform.addProperty("os", source.osVersion);
        platform.addProperty("app_version", source.appVersion);
        platform.addProperty("locale", source.locale);
        json.add("platform", platform);

        JsonObject lib = new JsonObject();
        lib.addProperty("lib_version", library.version);
        json.add("lib", lib);

        json.add("data", payload.toJson());
        return json;
    }
}
