/*
 * Shows a static screen inflated from fragment_sync_failed, with no logic besides a log line when
 * its view is created. newInstance gives it an empty Bundle through setArguments, so nothing configures it.
 */
package panicbutton;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;

public final class SyncFailedFragment extends Fragment {
   public static final Companion Companion = new Companion();
   private static final String tag = SyncFailedFragment.class.getSimpleName();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      // Inflated with attachToRoot false, so the returned view is not yet a child of container.
      return (ViewGroup)inflater.inflate(R.layout.fragment_sync_failed, container, false);
   }

   public static final class Companion {
      private Companion() {
      }

      public final SyncFailedFragment newInstance() {
         Bundle args = new Bundle();
         SyncFailedFragment fragment = new SyncFailedFragment();
         fragment.setArguments(args);
         return fragment;
      }
   }
}
