package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

/** Statistics event for a button press; "type" names the kind of click. */
final class ButtonClickEvent extends StatEvent {

    static final class Payload extends QueuedEvent.ReportPayload {
        final String type;
        final String deviceId;
        final Integer revision;

        Payload(String type, String deviceId, Integer revision) {
            this.type = type;
            this.deviceId = deviceId;
            this.revision = revision;
        }

        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", this.type);
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            return jsonObject;
        }
    }

    ButtonClickEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, Payload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_CLICK, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
