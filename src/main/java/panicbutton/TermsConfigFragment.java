/*
 * Shows a static Bluetooth terms and configuration screen from fragment_terms_config_bt, logging
 * once per view creation and holding no state. newInstance supplies an empty Bundle via setArguments, and
 * nothing reads it.
 */
package panicbutton;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class TermsConfigFragment extends Fragment {
   public static final Companion Companion = new Companion();
   private static final String tag = TermsConfigFragment.class.getSimpleName();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      // Passing false keeps the inflated view detached from container; it is only returned.
      return (ViewGroup)inflater.inflate(R.layout.fragment_terms_config_bt, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final TermsConfigFragment newInstance() {
         Bundle args = new Bundle();
         TermsConfigFragment fragment = new TermsConfigFragment();
         fragment.setArguments(args);
         return fragment;
      }
   }
}
