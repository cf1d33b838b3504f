/*
 * Statistics event raised when a software update starts, typed
 * EventType.POIC_SOFTWARE_UPDATE_INITIATED. It carries the device id plus the current and target
 * versions, which the payload emits as current_version and update_version. The event's two
 * constructors differ only in whether the caller provides the BleMessage and event id.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class SoftwareUpdateInitiatedEvent extends StatEvent {

    static final class UpdateInitiatedPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer currentVersion;
        final Integer updateVersion;

        UpdateInitiatedPayload(String deviceId, Integer currentVersion, Integer updateVersion) {
            this.deviceId = deviceId;
            this.currentVersion = currentVersion;
            this.updateVersion = updateVersion;
        }

        /**
         * Unlike the completed and failed payloads, these keys are current_version and
         * update_version rather than old_version and new_version.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("current_version", this.currentVersion);
            jsonObject.addProperty("update_version", this.updateVersion);
            return jsonObject;
        }
    }

    SoftwareUpdateInitiatedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateInitiatedPayload payload) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_INITIATED, deviceInfo, eventLib, payload);
    }

    SoftwareUpdateInitiatedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateInitiatedPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_INITIATED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
