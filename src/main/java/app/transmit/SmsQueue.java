/*
 * Holds outgoing SMS messages in order and hands out one per sendNextSms call. Adding messages can
 * broadcast ADD_SMS_ACTION, so that a receiver registered for that action is notified that
 * messages are waiting.
 */
package app.transmit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.SmsMessage;

import java.util.ArrayList;
import java.util.List;

import app.util.SmsSender;

public class SmsQueue {

    public static String ADD_SMS_ACTION = "com.renvatro.Smartpanics.LDSeguridad3.addsmstoqueue";

    private static final String TAG = "@-"+SmsQueue.class.getSimpleName();

    private long queueId;
    private ArrayList<SmsMessage> smsList;

    public SmsQueue(long queueId){

        this.queueId = queueId;
        smsList = new ArrayList<>();
    }

    public void addSms(String msg, String number, boolean wakeActivity){

        Log.d(TAG, "Added One sms to " + number);

        smsList.add(new SmsMessage(msg, number));
        if (wakeActivity){
            // The broadcast carries no extras; the messages stay in this list until sendNextSms
            // takes them.
            Intent intent = new Intent(ADD_SMS_ACTION);
            RenvaTroApplication.getInstance().sendBroadcast(intent);
        }
    }

    public void addSmsList(List<String> parts, String number, boolean wakeActivity) {


        Log.d(TAG, "Added " + parts.size() + "  sms to " + number);

        for(String sms : parts) {
            smsList.add(new SmsMessage(sms, number));
        }

        if (wakeActivity){
            Intent intent = new Intent(ADD_SMS_ACTION);
            RenvaTroApplication.getInstance().sendBroadcast(intent);
        }

    }

    public void sendSmsMessages(List<String> parts, String number, boolean wakeActivity) {
        // Behaves exactly like addSmsList; nothing is sent until sendNextSms is called.
        addSmsList(parts, number, wakeActivity);
    }

    public int size(){
        return smsList.size();
    }

    public void sendNextSms(Activity activity) {

        Log.d(TAG, "send sms from " + smsList.size());

        // Calling this on an empty queue does nothing.
        if(smsList.size() == 0){
            return;
        }

        String msg = smsList.get(0).getMessage();
        // Only the head is sent per call, and it is removed after SmsSender returns, so an
        // exception from the send leaves it queued.
        SmsSender.sendSmsByActivity(activity, smsList.get(0).getSmsNumber(), msg, 1);
        smsList.remove(0);
    }
}
