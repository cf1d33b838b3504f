/*
 * Base for analytics events. Each event holds a type, source device info, a JSON-producing
 * payload, a BleMessage session and a string id. The short constructor fills the session from
 * BleMessage.create() and the id from a fresh random UUID. The long constructor takes both from
 * the caller, so an existing id can be reused. Subclasses render the whole event through toJson.
 */
package app.device;

import java.util.UUID;

import ble.BleMessage;
import com.google.gson.JsonObject;

abstract class QueuedEvent {
    final DeviceInfo source;
    final ReportPayload payload;
    final EventType type;
    final BleMessage session;
    final String eventId;

    abstract JsonObject toJson();

    QueuedEvent(EventType eventType, DeviceInfo deviceInfo, ReportPayload reportPayload) {
        // Each call gets a new session and a new random id, so separately built events get
        // separate ids.
        this(eventType, deviceInfo, reportPayload, BleMessage.create(), UUID.randomUUID().toString());
    }

    QueuedEvent(EventType eventType, DeviceInfo deviceInfo, ReportPayload reportPayload, BleMessage bleMessage, String eventId) {
        this.type = eventType;
        this.source = deviceInfo;
        this.payload = reportPayload;
        this.session = bleMessage;
        this.eventId = eventId;
    }

    /**
     * Event-specific body; each subclass builds a JsonObject from its own fields.
     */
    static abstract class ReportPayload {
        abstract JsonObject toJson();

        ReportPayload() {
        }
    }

    /**
     * Describes the reporting device and app as four strings, stored unchanged.
     */
    static final class DeviceInfo {
        final String deviceModel;
        final String osVersion;
        final String appVersion;
        final String locale;

        DeviceInfo(String deviceModel, String osVersion, String appVersion, String locale) {
            this.deviceModel = deviceModel;
            this.osVersion = osVersion;
            this.appVersion = appVersion;
            this.locale = locale;
        }
    }

    /**
     * The subclasses shown pass only POIC_-prefixed constants; reordering the constants changes
     * their ordinal values.
     */
    enum EventType {
        ACTION_ERROR, ACTION_EXECUTED, ACTION_LOAD_ERROR, APP_START, SHOW_RATING_DIALOGUE, RATING_DIALOGUE_ACTION, BUTTON_CLICK, BUTTON_DISCOVERED, BUTTON_CONNECTED, BUTTON_READY, BUTTON_DISCONNECTED, BUTTON_CONNECTION_FAILED, BUTTON_LOAD_ERROR, FLIC_EXCEPTION, BOOT_COUNTER_UPDATED, PLUGIN_ERROR, PLUGIN_LOAD_ERROR, PROVIDER_ACTIVATED, PROVIDER_AUTHORIZED, PROVIDER_DISABLED, PROVIDER_ENABLED, PROVIDER_ERROR, PROVIDER_INACTIVATED, PROVIDER_LOAD_ERROR, PROVIDER_UNAUTHORIZED, USER_LOGIN, USER_LOGIN_ERROR, USER_LOGIN_FACEBOOK, USER_LOGIN_FACEBOOK_ERROR, USER_LOGOUT, USER_LOGOUT_ERROR, USER_RESET_PASSWORD, USER_RESET_PASSWORD_ERROR, USER_SIGNUP, USER_SIGNUP_ERROR, IOS_LOCATION_DIALOGUE_ALLOW, IOS_LOCATION_MANAGER_CHANGE_AUTHORIZATION_STATUS, VIRTUAL_BUTTON_CREATED, SHOW_BUTTON_GRABBER, BUTTON_GRABBED, SOFTWARE_UPDATE_INITIATED, SOFTWARE_UPDATE_COMPLETED, BATTERY_LOG_SAMPLE, POIC_LIB_START, POIC_BUTTON_CLICK, POIC_BUTTON_DISCOVERED, POIC_BUTTON_CONNECTED, POIC_BUTTON_READY, POIC_BUTTON_DISCONNECTED, POIC_BUTTON_CONNECTION_FAILED, POIC_BOOT_COUNTER_UPDATED, POIC_SOFTWARE_UPDATE_INITIATED, POIC_SOFTWARE_UPDATE_COMPLETED, POIC_SOFTWARE_UPDATE_FAILED, POIC_BATTERY_LOG_SAMPLE, POIC_BUTTON_CRASH_EVENT
    }
}
