/*
 * Statistics event marking a button as ready, bound to EventType.POIC_BUTTON_READY, whose payload
 * carries only the device id and revision.
 */
package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

final class ButtonReadyEvent extends StatEvent {

    static final class ReadyPayload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;

        ReadyPayload(String deviceId, Integer revision) {
            this.deviceId = deviceId;
            this.revision = revision;
        }

        /**
         * Produces an object with device_id and revision; a null revision becomes JSON null.
         */
        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            return jsonObject;
        }
    }

    /**
     * The three-argument form leaves the session and event id to StatEvent; the five-argument form
     * below passes in ones the caller supplies.
     */
    ButtonReadyEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, ReadyPayload payload) {
        super(QueuedEvent.EventType.POIC_BUTTON_READY, deviceInfo, eventLib, payload);
    }

    ButtonReadyEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, ReadyPayload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BUTTON_READY, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
