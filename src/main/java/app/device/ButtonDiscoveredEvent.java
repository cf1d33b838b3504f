/*
 * Statistics event for a discovered button, always typed EventType.POIC_BUTTON_DISCOVERED. The
 * payload captures the device id, revision, signal strength and a private-mode flag, and writes
 * them under snake_case JSON keys. The constructors pass it to StatEvent, and the longer one also
 * supplies a BleMessage and an event id.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class ButtonDiscoveredEvent extends StatEvent {

    static final class DiscoveredPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final Integer rssi;
        final Boolean privateMode;

        DiscoveredPayload(String deviceId, Integer revision, Integer rssi, Boolean privateMode) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.rssi = rssi;
            this.privateMode = privateMode;
        }

        /**
         * Every key is written even when its value is null, because Gson's addProperty maps a null
         * Integer or Boolean to JSON null.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            jsonObject.addProperty("rssi", this.rssi);
            jsonObject.addProperty("private_mode", this.privateMode);
            return jsonObject;
        }
    }

    ButtonDiscoveredEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, DiscoveredPayload payload) {
        super(QueuedEvent.EventType.POIC_BUTTON_DISCOVERED, deviceInfo, eventLib, payload);
    }

    ButtonDiscoveredEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, DiscoveredPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_DISCOVERED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
