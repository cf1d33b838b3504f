/*
 * Shows the Bluetooth pairing explanation, with text naming the button model picked by an integer
 * mode. newInstance stores the mode under "bluetooth_btn" in a Bundle passed to setArguments, and
 * onCreateView reads that key back from getArguments(), defaulting to 1. onCreateView then stores the mode
 * and fills in the description. When getActivity() is non-null, it also registers a ButtonStateReceiver for
 * the local PANIC_BUTTON_CLIKED broadcast.
 */
package panicbutton;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.binding.FragmentPairBtBinding;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class BluetoothExplainFragment extends Fragment {
   public static final Companion Companion = new Companion();
   private static final String tag = BluetoothExplainFragment.class.getSimpleName();
   public FragmentPairBtBinding binding;
   private int bluetoothMode;
   private final BroadcastReceiver receiver = new ButtonStateReceiver();

   /**
    * Mode 3 names "Garnet", mode 4 names "K-Beacon" and any other mode gives an empty name; mode 1
    * leaves the text view untouched. For example, mode 4 formats bt_link_explain with "K-Beacon".
    */
   private final void updateDescription() {
      int mode = this.bluetoothMode;
      String buttonName;
      if(mode != 3) {
         if(mode != 4) {
            buttonName = "";
         } else {
            buttonName = "K-Beacon";
         }
      } else {
         buttonName = "Garnet";
      }

      if(mode != 1) {
         this.getBinding().textViewPresioneUnaVez.setText(this.getString(R.string.bt_link_explain, buttonName));
      }

   }

   public final FragmentPairBtBinding getBinding() {
      return this.binding;
   }

   public final void setBinding(FragmentPairBtBinding binding) {
      this.binding = binding;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      this.setBinding(FragmentPairBtBinding.inflate(inflater, container, false));
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         LocalBroadcastManager.getInstance(activity).registerReceiver(this.receiver, new IntentFilter("PANIC_BUTTON_CLIKED"));
      }

      // A missing Bundle and a missing key both fall back to mode 1, which keeps the layout's own
      // text.
      Bundle args = this.getArguments();
      int mode;
      if(args != null) {
         mode = args.getInt("bluetooth_btn", 1);
      } else {
         mode = 1;
      }

      this.bluetoothMode = mode;
      // Must come after setBinding, because updateDescription writes into the binding's text view.
      this.updateDescription();
      return this.getBinding().getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      FragmentActivity activity = this.getActivity();
      if(activity != null) {
         LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.receiver);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public final BluetoothExplainFragment newInstance(int buttonMode) {
         Bundle args = new Bundle();
         BluetoothExplainFragment fragment = new BluetoothExplainFragment();
         args.putInt("bluetooth_btn", buttonMode);
         fragment.setArguments(args);
         return fragment;
      }
   }
}
