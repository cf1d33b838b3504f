/*
 * Statistics event for a failed software update, fixed to EventType.POIC_SOFTWARE_UPDATE_FAILED.
 * The payload pairs the device id and the old and new versions with a status value. The
 * constructors pass it to StatEvent, either alone or together with an explicit BleMessage and
 * event id.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class SoftwareUpdateFailedEvent extends StatEvent {

    static final class UpdateFailedPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer oldVersion;
        final Integer newVersion;
        final Integer status;

        UpdateFailedPayload(String deviceId, Integer oldVersion, Integer newVersion, Integer status) {
            this.deviceId = deviceId;
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
            this.status = status;
        }

        /**
         * Builds four keys in a fixed order: device_id, old_version, new_version and status;
         * Gson's addProperty turns a null Integer into JSON null.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("old_version", this.oldVersion);
            jsonObject.addProperty("new_version", this.newVersion);
            jsonObject.addProperty("status", this.status);
            return jsonObject;
        }
    }

    SoftwareUpdateFailedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateFailedPayload payload) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_FAILED, deviceInfo, eventLib, payload);
    }

    SoftwareUpdateFailedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, UpdateFailedPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_SOFTWARE_UPDATE_FAILED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
