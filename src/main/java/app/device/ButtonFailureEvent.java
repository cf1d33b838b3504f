package app.device;

import ab.JsonObject;
import ble.BleMessage;

/**
 * Analytics event reported when a button connection fails; the type is fixed to
 * POIC_BUTTON_CONNECTION_FAILED by both constructors.
 */
final class ButtonFailureEvent extends AnalyticsEvent {
    ButtonFailureEvent(BaseEvent.DeviceInfo deviceInfo, AnalyticsEvent.LibInfo libInfo, ConnectionFailedPayload payload) {
        super(BaseEvent.EventType.POIC_BUTTON_CONNECTION_FAILED, deviceInfo, libInfo, payload);
    }

    /**
     * Same event, also passing a BLE message and a string through to the base constructor.
     */
    ButtonFailureEvent(BaseEvent.DeviceInfo deviceInfo, AnalyticsEvent.LibInfo libInfo, ConnectionFailedPayload payload, BleMessage bleMessage, String str) {
        super(BaseEvent.EventType.POIC_BUTTON_CONNECTION_FAILED, deviceInfo, libInfo, payload, bleMessage, str);
    }

    static final class ConnectionFailedPayload extends BaseEvent.ReportPayload {
        final String deviceId;
        final Integer revision;
        final Integer status;

        /**
         * Any field may be null since all are boxed; what the JSON writer does with a null is up
         * to JsonObject.
         */
        ConnectionFailedPayload(String deviceId, Integer revision, Integer status) {
            this.deviceId = deviceId;
            this.revision = revision;
            this.status = status;
        }

        @Override
        final JsonObject toJson() {
            // Keys are snake_case names that the report format expects; renaming them changes the
            // emitted JSON.
            JsonObject jsonObject = new JsonObject();
            jsonObject.putString("device_id", this.deviceId);
            jsonObject.putInteger("revision", this.revision);
            jsonObject.putInteger("status", this.status);
            return jsonObject;
        }
    }
}
