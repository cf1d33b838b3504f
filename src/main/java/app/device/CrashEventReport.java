/*
 * Builds a POIC_BUTTON_CRASH_EVENT stat event. Each constructor hands the fixed event type, device
 * info, library info and a CrashEventPayload to the StatEvent base; the longer one also forwards a
 * BLE message and an event id. The payload keeps device id, revision and a dump string, and toJson
 * flattens them into one JSON object.
 */
package app.device;

import com.google.gson.JsonObject;
import ble.BleMessage;

final class CrashEventReport extends StatEvent {
    CrashEventReport(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib libInfo, CrashEventPayload payload) {
        super(QueuedEvent.EventType.POIC_BUTTON_CRASH_EVENT, deviceInfo, libInfo, payload);
    }

    /**
     * Variant that also forwards a BLE message and the event id to the base constructor.
     */
    CrashEventReport(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib libInfo, CrashEventPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_CRASH_EVENT, deviceInfo, libInfo, payload, bleMessage, eventId);
    }

    static final class CrashEventPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final String dump;

        CrashEventPayload(String deviceId, Integer revision, String dump) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.dump = dump;
        }

        @Override
        final JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            // Keys use the same snake_case names as the connection-failed payload. A null field is
            // stored by addProperty as a JSON null member.
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            jsonObject.addProperty("dump", this.dump);
            return jsonObject;
        }
    }
}
