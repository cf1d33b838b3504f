/*
 * Second page of the V.ALRT button setup wizard: the explanation, the connection state and the
 * list of found devices. ValrtScanActivity looks these views up and fills them.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class BtConfigScanFragment extends Fragment {
   public static final Companion Companion = new Companion();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_bt_config_scan, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final BtConfigScanFragment newInstance() {
         BtConfigScanFragment fragment = new BtConfigScanFragment();
         fragment.setArguments(new Bundle());
         return fragment;
      }
   }
}
