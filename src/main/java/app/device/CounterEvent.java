package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

/** Statistics event for a change of the button's boot counter (old and new value). */
final class CounterEvent extends StatEvent {

    static final class Payload extends QueuedEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final Integer oldValue;
        final Integer newValue;

        Payload(String deviceId, Integer revision, Integer oldValue, Integer newValue) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        JsonObject toJson() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", this.deviceId);
            jsonObject.addProperty("revision", this.revision);
            jsonObject.addProperty("old_value", this.oldValue);
            jsonObject.addProperty("new_value", this.newValue);
            return jsonObject;
        }
    }

    CounterEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, Payload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BOOT_COUNTER_UPDATED, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
