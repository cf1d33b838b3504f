package app.device;

import ble.BleMessage;
import com.google.gson.JsonObject;

/** Statistics event written when the button library starts; its payload carries no fields. */
final class StartEvent extends StatEvent {

    static final class Payload extends QueuedEvent.ReportPayload {
        Payload() {
        }

        @Override
        JsonObject toJson() {
            return new JsonObject();
        }
    }

    StartEvent(QueuedEvent.DeviceInfo deviceInfo, StatEvent.EventLib eventLib, Payload payload, BleMessage bleMessage, String eventId) {
        super(QueuedEvent.EventType.POIC_LIB_START, deviceInfo, eventLib, payload, bleMessage, eventId);
    }
}
