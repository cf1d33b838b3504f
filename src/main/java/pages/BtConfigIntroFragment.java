/*
 * First page of the V.ALRT button setup wizard: a fixed explanation of the steps.
 */
package pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class BtConfigIntroFragment extends Fragment {
   public static final Companion Companion = new Companion();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_bt_config_intro, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final BtConfigIntroFragment newInstance() {
         BtConfigIntroFragment fragment = new BtConfigIntroFragment();
         fragment.setArguments(new Bundle());
         return fragment;
      }
   }
}
