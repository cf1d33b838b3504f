package app.device;

import ab.JsonObject;
import ble.BleMessage;

/**
 * Analytics event for a button crash; both constructors fix the type to POIC_BUTTON_CRASH_EVENT.
 */
final class CrashEventReport extends AnalyticsEvent {
    CrashEventReport(BaseEvent.DeviceInfo deviceInfo, AnalyticsEvent.LibInfo libInfo, CrashEventPayload payload) {
        super(BaseEvent.EventType.POIC_BUTTON_CRASH_EVENT, deviceInfo, libInfo, payload);
    }

    /**
     * Variant that also forwards a BLE message and a string to the base constructor.
     */
    CrashEventReport(BaseEvent.DeviceInfo deviceInfo, AnalyticsEvent.LibInfo libInfo, CrashEventPayload payload, BleMessage bleMessage, String str) {
        super(BaseEvent.EventType.POIC_BUTTON_CRASH_EVENT, deviceInfo, libInfo, payload, bleMessage, str);
    }

    static final class CrashEventPayload extends BaseEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final String dump;

        CrashEventPayload(String deviceId, Integer revision, String dump) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.dump = dump;
        }

        @Override
        final JsonObject toJson() {
            // Emits device_id, revision and dump; the dump string is passed through as given,
            // nullable like the other boxed fields.
            JsonObject jsonObject = new JsonObject();
            jsonObject.putString("device_id", this.deviceId);
            jsonObject.putInteger("revision", this.revision);
            jsonObject.putString("dump", this.dump);
            return jsonObject;
        }
    }
}
