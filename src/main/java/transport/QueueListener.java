package transport;

import java.util.List;

/**
 * Told by a PacketSender how its current packet ended (PacketQueue implements it): answered by the
 * server (sendData), given up (sendPing) or to be sent by SMS (sendSms).
 */
public interface QueueListener {

    void sendData(String packetId, String data);

    void sendPing(String packetId);

    void sendSms(List<String> chunks, String number);
}
