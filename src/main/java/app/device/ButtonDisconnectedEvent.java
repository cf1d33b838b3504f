/*
 * Statistics event reporting that a button disconnected, always typed
 * EventType.POIC_BUTTON_DISCONNECTED. Its nested payload turns the device id, revision and status
 * into a JSON object. The two constructors hand that payload to StatEvent, one of them also
 * passing an explicit BleMessage and event id.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class ButtonDisconnectedEvent extends StatEvent {

    static final class DisconnectedPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final Integer status;

        DisconnectedPayload(String deviceId, Integer revision, Integer status) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.status = status;
        }

        /**
         * Gson's addProperty stores a null Integer as JSON null, so a missing revision or status
         * still appears as a key.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            jsonObject.addProperty("status", this.status);
            return jsonObject;
        }
    }

    ButtonDisconnectedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, DisconnectedPayload payload) {
        super(QueuedEvent.EventType.POIC_BUTTON_DISCONNECTED, deviceInfo, eventLib, payload);
    }

    ButtonDisconnectedEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, DisconnectedPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_DISCONNECTED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
