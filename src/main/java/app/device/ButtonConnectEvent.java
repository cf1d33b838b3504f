package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

/** Statistics event for a button that got connected. */
final class ButtonConnectEvent extends StatEvent {

    static final class ConnectPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;

        ConnectPayload(String deviceId, Integer revision) {
            this.deviceId = deviceId;
            this.revision = revision;
        }

        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            return jsonObject;
        }
    }

    ButtonConnectEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, ConnectPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_CONNECTED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
