/*
 * Shows a fixed Bluetooth preparation screen inflated from fragment_prepair_bt and does nothing
 * else beyond logging when its view is made. newInstance hands an empty Bundle to setArguments, so no
 * arguments are carried.
 */
package panicbutton;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class PrepareBtFragment extends Fragment {
   public static final Companion Companion = new Companion();
   private static final String tag = PrepareBtFragment.class.getSimpleName();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      // attachToRoot is false: the view is returned rather than added to container here.
      return (ViewGroup)inflater.inflate(R.layout.fragment_prepair_bt, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final PrepareBtFragment newInstance() {
         Bundle args = new Bundle();
         PrepareBtFragment fragment = new PrepareBtFragment();
         fragment.setArguments(args);
         return fragment;
      }
   }
}
