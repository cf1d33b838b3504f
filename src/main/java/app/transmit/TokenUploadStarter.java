package app.transmit;

import android.annotation.SuppressLint;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.Locale;

/**
 * Sends the current packet as a file upload to host:port plus the path suffix.
 */
public class TokenUploadStarter  extends PacketSender {
    String token;
    String pathSuffix;
    public TokenUploadStarter(String pathSuffix, String token){
        this.pathSuffix = pathSuffix;
        this.token = token;
    }

    @SuppressLint("NewApi")
    @Override
    public void startTransfer() {
        if(RenvaTroApplication.getServerConfig().getHost()!= null) {
            // Spaces are removed from the host and it is lowercased with Locale.US, so the result
            // does not depend on the device locale; the token is passed as the task's label.
            canceller = new FileUploadTask(this, currentPacket, RenvaTroApplication.getServerConfig().getHost().replace(" ", "").toLowerCase(Locale.US) + ":" + RenvaTroApplication.getServerConfig().getPort() + pathSuffix, this.token);
            canceller.execute();
        }
    }
}
