package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.eventlog.EventLogger;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.util.AppConstants;
import app.util.CommonUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * SOS by the power button: TrackingNewService registers this for SCREEN_ON / SCREEN_OFF while the
 * power-button mode is on. Each screen change is one press; PRESSES presses, each within
 * MAX_GAP_MS of the previous one, send an SOS alarm (the same alarm the shake detector sends).
 */
public class PowerButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "PowerButtonReceiver";
    static final int PRESSES = 4;
    static final long MAX_GAP_MS = 2000;

    private int count;
    private long lastPress;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_SCREEN_OFF.equals(action) && !Intent.ACTION_SCREEN_ON.equals(action)) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastPress > MAX_GAP_MS) {
            count = 0;
        }
        lastPress = now;
        count++;
        Log.d(TAG, action + " " + count);
        if (count >= PRESSES) {
            count = 0;
            sendSos();
        }
    }

    private void sendSos() {
        new EventLogger().insertLog("Power button SOS");
        RenvaTroApplication app = RenvaTroApplication.getInstance();
        long requestId = PacketQueueManager.getInstance().createQueue(
                new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        app.startAlarmService(AppConstants.sosLabel,
                RenvaTroApplication.peekReaderConfig().getSosAlarmCode(),
                RenvaTroApplication.peekReaderConfig().getSosCancelAlarmCode(),
                requestId,
                app.nextPacketId());
    }
}
