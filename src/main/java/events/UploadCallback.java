package events;

import java.util.List;

/**
 * Result of sending one packet (PacketQueue calls sendData, sendPing or sendSms):
 * <ul>
 * <li>sendData(key, id, response): the server answered;</li>
 * <li>sendPing(key, id): every retry failed;</li>
 * <li>sendSms(messages, number): the packet must go by SMS instead.</li>
 * </ul>
 * Implementations were written against several names for each of the three outcomes; each name
 * defaults to the next one of its outcome, so an implementation overrides whichever name it uses.
 */
public interface UploadCallback {

    // --- the server answered ---
    default void sendData(String key, long id, String response) {
        onSuccess(key, id, response);
    }

    default void onSuccess(String key, long id, String response) {
        onSendComplete(key, id, response);
    }

    default void onSendComplete(String key, long id, String response) {
        onUploadSucceeded(key, id, response);
    }

    default void onUploadSucceeded(String key, long id, String response) {
        onSendSuccess(key, id, response);
    }

    default void onSendSuccess(String key, long id, String response) {
        onResponse(key, id, response);
    }

    default void onResponse(String key, long id, String response) {
        onReceived(key, id, response);
    }

    default void onReceived(String key, long id, String response) {
        onSent(key, id, response);
    }

    default void onSent(String key, long id, String response) {
    }

    // --- sending failed ---
    default void sendPing(String key, long id) {
        onFailure(key, id);
    }

    default void onFailure(String key, long id) {
        onSendFailed(key, id);
    }

    default void onSendFailed(String key, long id) {
        onError(key, id);
    }

    default void onError(String key, long id) {
        onUploadFailed(key, id);
    }

    default void onUploadFailed(String key, long id) {
        onSendFailure(key, id);
    }

    default void onSendFailure(String key, long id) {
        onSendError(key, id);
    }

    default void onSendError(String key, long id) {
    }

    // --- send by SMS ---
    default void sendSms(List<String> messages, String number) {
        onNoncesReceived(messages, number);
    }

    default void onNoncesReceived(List<String> messages, String number) {
        onSendBySms(messages, number);
    }

    default void onSendBySms(List<String> messages, String number) {
        onReply(messages, number);
    }

    default void onReply(List<String> messages, String number) {
        onPacketKeys(messages, number);
    }

    default void onPacketKeys(List<String> messages, String number) {
        onNonces(messages, number);
    }

    default void onNonces(List<String> messages, String number) {
        onSmsRequested(messages, number);
    }

    default void onSmsRequested(List<String> messages, String number) {
        onSmsReady(messages, number);
    }

    default void onSmsReady(List<String> messages, String number) {
        onSendSms(messages, number);
    }

    default void onSendSms(List<String> messages, String number) {
        onPacketsBuilt(messages, number);
    }

    default void onPacketsBuilt(List<String> messages, String number) {
        onSmsMessages(messages, number);
    }

    default void onSmsMessages(List<String> messages, String number) {
        enqueueSms(messages, number);
    }

    default void enqueueSms(List<String> messages, String number) {
    }
}
