/*
 * Statistics event sent when a software update finishes, tied to
 * EventType.POIC_SOFTWARE_UPDATE_COMPLETED. Its payload records the device id and the versions
 * before and after, serialized to JSON as old_version and new_version. Both constructors forward
 * it to StatEvent, the longer one with a BleMessage and event id from the caller.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class SoftwareUpdateCompletedEvent extends StatEvent {

    static final class UpdateCompletedPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer oldVersion;
        final Integer newVersion;

        UpdateCompletedPayload(String deviceId, Integer oldVersion, Integer newVersion) {
            this.deviceId = deviceId;
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
        }

        /**
         * Gson keeps null version fields as JSON null instead of leaving them out.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("old_version", this.oldVersion);
            jsonObject.addProperty("new_version", this.newVersion);
            return jsonObject;
        }
    }

    SoftwareUpdateCompletedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateCompletedPayload payload) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_COMPLETED, deviceInfo, eventLib, payload);
    }

    SoftwareUpdateCompletedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateCompletedPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_COMPLETED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
