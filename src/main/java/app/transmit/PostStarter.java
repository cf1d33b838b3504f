package app.transmit;

import android.annotation.SuppressLint;

import auth2.ConnectionMode;

public class PostStarter extends PacketSender {
    String suffix;

    public PostStarter(String suffix){
        this.suffix = suffix;
    }

    @SuppressLint("NewApi")
    @Override
    public void startTransfer() {
        // Posts the current packet as text to the suffix path in HYBRID mode.
        canceller = new JsonPostTask(this, currentPacket, suffix, ConnectionMode.HYBRID);
        canceller.execute();
    }
}
