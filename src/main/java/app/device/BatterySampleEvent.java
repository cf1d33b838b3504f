package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

/** Statistics event carrying a battery log sample read from a button; the sample is kept as stored. */
final class BatterySampleEvent extends StatEvent {

    static final class Payload extends QueuedEvent.ReportPayload {
        final JsonObject sample;

        Payload(JsonObject sample) {
            this.sample = sample;
        }

        static Payload fromJson(JsonObject json) {
            return new Payload(json.deepCopy());
        }

        @Override
        JsonObject toJson() {
            return sample.deepCopy();
        }
    }

    BatterySampleEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, Payload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_BATTERY_LOG_SAMPLE, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
