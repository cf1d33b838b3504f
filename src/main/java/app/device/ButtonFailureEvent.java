/*
 * Builds a POIC_BUTTON_CONNECTION_FAILED stat event. Each constructor passes the fixed event type,
 * device info, library info and a ConnectionFailedPayload to the StatEvent base; the longer
 * constructor also passes a BLE message and an event id. The payload stores device id, revision
 * and status, and toJson turns them into one flat JSON object.
 */
package app.device;

import com.google.gson.JsonObject;
import ble.BleMessage;

final class ButtonFailureEvent extends StatEvent {
    ButtonFailureEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib libInfo, ConnectionFailedPayload payload) {
        super(QueuedEvent.EventType.POIC_BUTTON_CONNECTION_FAILED, deviceInfo, libInfo, payload);
    }

    /**
     * Same event, also passing a BLE message and the event id through to the base constructor.
     */
    ButtonFailureEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib libInfo, ConnectionFailedPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_CONNECTION_FAILED, deviceInfo, libInfo, payload, bleMessage, eventId);
    }

    static final class ConnectionFailedPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final Integer status;

        ConnectionFailedPayload(String deviceId, Integer revision, Integer status) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.status = status;
        }

        @Override
        final JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            // Keys are snake_case. When a field is null, addProperty stores a JSON null member for
            // that key instead of leaving the key out.
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            jsonObject.addProperty("status", this.status);
            return jsonObject;
        }
    }
}
