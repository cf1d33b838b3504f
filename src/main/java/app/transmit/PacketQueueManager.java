/*
 * A single shared registry that creates numbered PacketQueues and routes send and cancel calls to
 * them by queue id. Calls with an unknown id do nothing.
 */
package app.transmit;

import android.util.Log;

import androidx.collection.LongSparseArray;

import events.Event;
import app.sending.TaskListener;

public class PacketQueueManager {

    private static PacketQueueManager instance;
    private static final String TAG = "@-"+PacketQueueManager.class.getSimpleName();

    /**
     * The counter is static and reset by the constructor, which only getInstance calls, so ids
     * start at 1 and grow by one with each createQueue.
     */
    private static long idCounter = 0;
    LongSparseArray<PacketQueue> queues;

    private PacketQueueManager(){

        idCounter = 0;
        queues = new LongSparseArray<>();
    }

    public static PacketQueueManager getInstance(){
        if(instance == null){
            instance = new PacketQueueManager();
        }

        return instance;
    }

    public void cancelAllPackets(long queueId){

        Log.d(TAG, "cancelAllPackets: ");

        PacketQueue queue = queues.get(queueId);
        if(queue != null){
            queue.cancelAll();
        }
    }

    public void cancelPacket(String packetId, long queueId){

        Log.d(TAG, "cancelPacket: ");

        PacketQueue queue = queues.get(queueId);
        if(queue != null){
            queue.cancelPacket(packetId);
        }
    }

    public long createQueue(TaskListener listener){

        Log.d(TAG, "createQueue: "+listener);

        idCounter++;
        PacketQueue queue = new PacketQueue(idCounter, listener);
        // No method here removes a queue, so each id stays mapped for the life of the instance.
        queues.put(idCounter, queue);

        return idCounter;
    }


    public void sendPacket(Event packet, long queueId){

        Log.d(TAG, "sendPacket: ");

        PacketQueue queue = queues.get(queueId);
        Log.d(TAG, packet.getBody());

        // With no queue for the id, the packet is dropped without any error.
        if(queue != null){
            Log.d(TAG, "queue.sendPacket: ");
            queue.enqueue(packet);
        }
    }
}
