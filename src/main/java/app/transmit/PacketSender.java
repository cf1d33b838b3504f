/*
 * Turns transfer outcomes into queue calls. Success goes to sendData, the SMS fallback goes to
 * sendSms with the body split into tagged chunks, and a final failure goes to sendPing after
 * onGiveUp. setQueueListener must be called before any result arrives, because every outcome is
 * reported through the queue.
 */
package app.transmit;

import android.os.Handler;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.sending.Cancellable;
import events.Event;
import transport.QueueListener;
import app.sending.TaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.util.DeviceUtils;
import app.eventlog.EventLogger;

/**
 * Drives a single Event through startTransfer(), retrying failures with a 5 second delay and then falling
 * back to SMS or giving up. Subclasses perform the transfer in startTransfer() and report through
 * onResult.
 */
public abstract class PacketSender implements TaskListener {

    private static final String TAG = "@-"+PacketSender.class.getSimpleName();

    protected Event currentPacket;
    protected Cancellable canceller;
    QueueListener queue;
    Timer timer;
    int retries;
    private int maxRetries = 1;
    private Handler retryHandler;

    public abstract void startTransfer();

    private List<String> buildChunks(){

        String msg = currentPacket.getBody();
        List<String> parts = new ArrayList<>();

        List<String> chunks = new ArrayList<>();

        String imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());

        // Keeps the last six characters; an IMEI shorter than six characters would make substring
        // throw.
        imei = imei.substring(imei.length()-6);

        // The body is cut into 110-character pieces. A 250-character body gives 110, 110 and 30,
        // with the last piece taken by substring(i) once i+limit passes the end. An empty body
        // gives no chunks.
        int limit = 110;
        for (int i = 0; i < msg.length(); i = i+limit) {

            String part = "";

            int next = i+limit;
            if(next > msg.length()){
                part = msg.substring(i);
            }else{
                part = msg.substring(i, i+limit);
            }

            parts.add(part);
        }

        for (int i = 0; i < parts.size(); i++) {


            String index = (i+1)+"/"+parts.size();
            String finalid = imei+"-"+currentPacket.getId()+"-"+index;
            String part = parts.get(i);

            // Each id is built from the IMEI tail, the packet id and the position, so the second
            // of three chunks for packet 7 carries id <tail>-7-2/3.
            String chunk = "<SP id="+finalid+">"+part+"</SP>";
            chunks.add(chunk);
            Log.d(TAG, chunk);
        }

        return chunks;
    }


    //INTERFACE IMPLEMENTATION
    @Override
    public void onResult(boolean success, String message) {

        if(success){

            // onStart runs first because sendData lets the queue drop this event and send the next
            // one, which can replace currentPacket.
            currentPacket.onStart();
            queue.sendData(currentPacket.getId(), message);

        }else{
            retry(message);
        }
    }

    @Override
    public void send(Event packet){

        if(timer != null){
            timer.cancel();
        }
        // Removing pending retries before switching currentPacket stops a delayed retry of the
        // previous packet from starting a transfer for this one.
        if (retryHandler != null) retryHandler.removeCallbacksAndMessages(null);

        currentPacket = packet;
        Log.d(TAG, "packet: "+packet.getBody());

        // With a budget of 1, the first failure sees retries at 1, lowers it to 0 and schedules a
        // retry. The second failure finds 0 and takes the SMS or give-up path.
        maxRetries = packet.getRetries();
        retries = maxRetries;

        packet.onPrepare();

        startTransfer();
    }

    @Override
    public void setQueueListener(QueueListener listener){
        queue = listener;
    }

    @Override
    public void cancel(){
        if (timer != null) timer.cancel();
        if (retryHandler != null) retryHandler.removeCallbacksAndMessages(null);
        if (canceller != null) canceller.cancel();
    }

    void retry(final String message){

        if(retries > 0){
            retries--;

            // new Handler() binds to the calling thread's Looper, so retry must run on a thread
            // that has one. The handler is kept so that send and cancel can remove the pending
            // run.
            retryHandler = new Handler();
            retryHandler.postDelayed(new Runnable() {
                public void run() {

                    // Runs after the delay. A send() or cancel() made in the meantime removes
                    // this pending retry.
                    startTransfer();

                        Log.d("PacketSender", "PacketSender: Reintentos pendientes " + retries + " packet " + currentPacket.getId() + " - Response: "+message);
                    new EventLogger().insertLog("PacketSender: Reintentos pendientes " + retries + " packet " + currentPacket.getId() + " - Response: "+message);
                }
            }, 5000);

        }else{

             // SMS is tried only when backup is enabled (value 1) and the event reports isSent().
             // If a number is configured, the method returns here and skips onGiveUp and sendPing.
             if(RenvaTroApplication.getInstance().getSmsBackupEnabled() ==  1 && currentPacket.isSent()){

                String number = RenvaTroApplication.getAppConfig().getSmsTel();

                if(number != null && number.isEmpty() == false){
                    queue.sendSms(buildChunks(), number);
                    Log.d("PacketSender", "Enviando SMS para packet "+currentPacket.getId());
                    return;
                }

            }else{
                 Log.d("PacketSender", "Fallo envio packet " + currentPacket.getId());
                 new EventLogger().insertLog("PacketSender: Fallo envio packet " + currentPacket.getId() + " - Retries: " + retries + " - Response: "+message);
             }

            // Also reached when SMS backup applies but the number is null or empty. sendPing lets
            // the queue move past this event.
            currentPacket.onGiveUp();
            queue.sendPing(currentPacket.getId());
        }
     }
}
