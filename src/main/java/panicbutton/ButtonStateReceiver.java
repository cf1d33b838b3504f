/*
 * Reads the boolean DOWN and UP extras of each broadcast it receives, each defaulting to false,
 * without storing or acting on either value.
 */
package panicbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ButtonStateReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      intent.getBooleanExtra("DOWN", false);
      intent.getBooleanExtra("UP", false);
   }

   ButtonStateReceiver() {
   }
}
