/*
 * Shows the details of one account, held as a Device rebuilt from JSON. onViewCreated reads the
 * JSON string stored under AccountsFragment.ARG_ACCOUNT_JSON in getArguments() and parses it into account.
 * Only then does it call populateDetails, which reads a label under ARG_ACCOUNT_LABEL and fills
 * each text view from the device's fields. Numeric flags become yes/no, visible/hidden or
 * availability strings, and both the close button and a failed parse end in getParentFragmentManager().popBackStack().
 */
package account;

import app.accounts.AccountsFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.Device;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailFragment extends Fragment {
   /**
    * Set in onViewCreated before populateDetails reads it.
    */
   Device account;
   static final String tag;
   TextView titleView;

   private void populateDetails(View view) {
      this.titleView = view.findViewById(R.id.text_title);
      this.titleView.setText(this.account.getNombre());
      ((TextView)view.findViewById(R.id.labelAccount)).setText(this.getArguments().getString(AccountsFragment.ARG_ACCOUNT_LABEL));
      ((ImageView)view.findViewById(R.id.btnCerrar)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            AccountDetailFragment.this.onCloseClicked(clicked);
         }
      });
      ((TextView)view.findViewById(R.id.textViewTelefono)).setText(this.account.getTelefono());
      ((TextView)view.findViewById(R.id.textViewImei)).setText(this.account.getImei());
      ((TextView)view.findViewById(R.id.textViewName)).setText(this.account.getNombre());
      ((TextView)view.findViewById(R.id.textViewAwccUser)).setText(this.account.getAwccUser());
      TextView label = view.findViewById(R.id.textViewSegDisponible);
      // 0 shows unavailable, 1 available_off and 2 available_on; any other value leaves the label
      // as it was.
      int trackingEnabled = this.account.getTrackingEnabled();
      int textId;
      if(trackingEnabled != 0) {
         if(trackingEnabled != 1) {
            if(trackingEnabled == 2) {
               textId = R.string.available_on;
               label.setText(this.getString(textId));
            }
         } else {
            textId = R.string.available_off;
            label.setText(this.getString(textId));
         }
      } else {
         textId = R.string.unavailable;
         label.setText(this.getString(textId));
      }

      label = view.findViewById(R.id.textViewSegDistancia);
      // Locale.US keeps the digits ASCII whatever the device locale, so a distance of 150 shows as
      // "150m" and a time of 5 as "5'".
      Locale locale = Locale.US;
      label.setText(String.format(locale, "%dm", new Object[]{Integer.valueOf(this.account.getTrackingDistance())}));
      ((TextView)view.findViewById(R.id.textViewSegTiempo)).setText(String.format(locale, "%d'", new Object[]{Integer.valueOf(this.account.getTrackingTime())}));
      label = view.findViewById(R.id.textViewGrupoDisponible);
      // Zero means no; any non-zero value, not just 1, means yes.
      if(this.account.getGroupEnabled() == 0) {
         textId = R.string.no;
      } else {
         textId = R.string.yes;
      }

      label.setText(this.getString(textId));
      ((TextView)view.findViewById(R.id.textViewGrupoCantidad)).setText(String.valueOf(this.account.getGroupMax()));
      label = view.findViewById(R.id.textViewPanic);
      // The four home-button rows share one rule: zero hides and any other value shows.
      if(this.account.getBtnHomePanico() == 0) {
         textId = R.string.hidden;
      } else {
         textId = R.string.visible;
      }

      label.setText(this.getString(textId));
      label = view.findViewById(R.id.textViewAssistance);
      if(this.account.getBtnHomeAsistencia() == 0) {
         textId = R.string.hidden;
      } else {
         textId = R.string.visible;
      }

      label.setText(this.getString(textId));
      label = view.findViewById(R.id.textViewFire);
      if(this.account.getBtnHomeFuego() == 0) {
         textId = R.string.hidden;
      } else {
         textId = R.string.visible;
      }

      label.setText(this.getString(textId));
      label = view.findViewById(R.id.textViewOnMyWay);
      if(this.account.getBtnHomeEnCamino() == 0) {
         textId = R.string.hidden;
      } else {
         textId = R.string.visible;
      }

      label.setText(this.getString(textId));
      // Color.parseColor throws IllegalArgumentException if text_color is not a colour string it
      // recognises. The same colour goes to the title and the three section headings.
      this.titleView.setTextColor(Color.parseColor(this.getString(R.string.text_color)));
      ((TextView)view.findViewById(R.id.tracking)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
      ((TextView)view.findViewById(R.id.groups)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
      ((TextView)view.findViewById(R.id.main_screen)).setTextColor(Color.parseColor(this.getString(R.string.text_color)));
   }

   /**
    * Same exit that onViewCreated takes when parsing fails.
    */
   private void onCloseClicked(View view) {
      this.getParentFragmentManager().popBackStack();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.d(tag, "onCreate");
      return inflater.inflate(R.layout.account_smartpanic_detail_fragment, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      try {
         // A fresh Device is built every time the view is created, so the shown values come from
         // the current JSON string.
         this.account = new Device();
         this.account.parseJson(new JSONObject(this.getArguments().getString(AccountsFragment.ARG_ACCOUNT_JSON)));
      } catch (JSONException e) {
         // On malformed JSON the stack trace is printed and the close call runs. The return then
         // skips populateDetails, leaving every view unfilled.
         e.printStackTrace();
         this.getParentFragmentManager().popBackStack();
         return;
      }

      this.populateDetails(view);
   }

   static {
      tag = "b";
   }
}
