/*
 * Keeps a FIFO of events for one sender and sends them one at a time. The head of the list is the
 * event in flight. It is removed only when the sender reports back through sendData, sendPing or
 * sendSms, and then the new head is sent. Each report is forwarded to the head event's callback,
 * which is then cleared.
 */
package app.transmit;

import android.util.Log;

import events.Event;
import transport.QueueListener;
import app.sending.TaskListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PacketQueue implements QueueListener {

    private static final String TAG = "@-"+PacketQueue.class.getSimpleName();

    private long queueId;
    private ArrayList<Event> packets;
    private TaskListener sender;

    public PacketQueue(long queueId, TaskListener sender) {

        this.queueId = queueId;
        // Registering first means the sender's results come back to this queue.
        sender.setQueueListener(this);
        this.sender = sender;

        packets =  new ArrayList<>();
    }

    private void sendNext() {

        if(!packets.isEmpty()){

            // The finished head is dropped before the new head, if there is one, is handed to the
            // sender.
            packets.remove(0);
            if(!packets.isEmpty()){

                Log.d(TAG, "Cola "+queueId+" Pendientes "+packets.size());
                sender.send(packets.get(0));
            }
        }
    }

    @Override
    public void sendSms(List<String> chunks, String number) {

        if(!packets.isEmpty()){

            Event p = packets.get(0);
            if(p.getCallback() != null){
                Log.d(TAG, "Sending sms");
                p.getCallback().sendSms(chunks, number);
                // Clearing the callback means it fires at most once for this event.
                p.setCallback(null);
            }

            sendNext();
        }
    }


    //INTERFACE IMPLEMENTATION
    @Override
    public void sendData(String packetId, String data) {

        if(!packets.isEmpty()){

            Event p = packets.get(0);
            if(p.getCallback() != null){
                // The packetId argument is not used; the id comes from the head event.
                p.getCallback().sendData(p.getId(), queueId, data);
                p.setCallback(null);
            }

            sendNext();
        }
    }

    @Override
    public void sendPing(String packetId) {

        if(!packets.isEmpty()){

            Event p = packets.get(0);

            if(p.getCallback() != null){
                p.getCallback().sendPing(p.getId(), queueId);
                p.setCallback(null);
            }

            sendNext();
        }
    }



    public void cancelAll(){

        sender.cancel();

        try{

            Iterator<Event> iter = packets.iterator();
            while(iter.hasNext()){
                Event actual = iter.next();
                actual.setCallback(null);
                iter.remove();
            }

        }catch(Exception e){}
    }

    public void cancelPacket(String packetId){

        if(!packets.isEmpty()){

            // Only an in-flight head is cancelled at the sender. Queued matches are simply removed
            // below.
            if(packets.get(0).getId().equals(packetId)){
                Log.d("PacketSender", "Cancelando envio" + packets.get(0).getId());
                sender.cancel();
            }


            Iterator<Event> iter = packets.iterator();
            while(iter.hasNext()){
                Event actual = iter.next();
                Log.d("PacketSender", "Actual " + actual.getId() + " A borrar " + packetId);
                // Every event with that id is removed, not just the first, and each has its
                // callback cleared.
                if(actual.getId().equals(packetId)){
                    Log.d("PacketSender", "Borrado" + actual.getId());
                    actual.setCallback(null);
                    iter.remove();
                }
            }

            if(!packets.isEmpty()){

                Log.d("PacketSender", "Cola "+queueId+" Pendientes "+packets.size());
                // The head is handed to the sender again even when it was not the cancelled event,
                // so a transfer that was already running is restarted.
                sender.send(packets.get(0));
            }
        }
    }

    public void enqueue(Event packet) {

        packets.add(packet);

        // Only a packet that arrives at an empty queue starts a transfer. Later packets wait until
        // sendNext reaches them.
        if(packets.size() == 1){
            sender.send(packet);
        }

        Log.d(TAG, "Agregado packet a cola "+queueId+" Total "+packets.size());
        Log.d(TAG, "Packet: " + packet.toJson());
    }
}
