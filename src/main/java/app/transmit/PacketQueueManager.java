package app.transmit;

import android.util.Log;

import events.Event;
import app.sending.TaskListener;

/**
 * A process-wide registry that maps ids to PacketQueues. getInstance is not synchronized, so first
 * access is expected from a single thread.
 */
public class PacketQueueManager {

    private static PacketQueueManager instance;
    private static final String TAG = "@-"+PacketQueueManager.class.getSimpleName();

    private static long idCounter = 0;
    z0.d_2<PacketQueue> queues;

    private PacketQueueManager(){

        // Resets the static counter only on first creation, so ids start at 1 and increase for the
        // life of the process.
        idCounter = 0;
        queues = new z0.d_2<>();
    }

    public static PacketQueueManager getInstance(){
        if(instance == null){
            instance = new PacketQueueManager();
        }

        return instance;
    }

    public void cancelAllPackets(long queueId){

        Log.d(TAG, "cancelAllPackets: ");

        PacketQueue queue = queues.i(queueId);
        if(queue != null){
            queue.cancelAll();
        }
    }

    public void cancelPacket(String packetId, long queueId){

        Log.d(TAG, "cancelPacket: ");

        PacketQueue queue = queues.i(queueId);
        if(queue != null){
            queue.cancelPacket(packetId);
        }
    }

    public long createQueue(TaskListener listener){

        Log.d(TAG, "createQueue: "+listener);

        idCounter++;
        PacketQueue queue = new PacketQueue(idCounter, listener);
        queues.o(idCounter, queue);

        return idCounter;
    }


    /**
     * Packets sent to an unknown queueId are silently dropped, though their body is still logged.
     */
    public void sendPacket(Event packet, long queueId){

        Log.d(TAG, "sendPacket: ");

        PacketQueue queue = queues.i(queueId);
        Log.d(TAG, packet.getBody());

        if(queue != null){
            Log.d(TAG, "queue.sendPacket: ");
            queue.enqueue(packet);
        }
    }
}
