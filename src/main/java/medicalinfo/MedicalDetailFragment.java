/*
 * Shows one protected person's record, which is passed in through the fragment arguments, and then
 * asks the server for names to match the person's doctor and obra social codes. onViewCreated
 * reads the parcelable item, and bindViews fills the static labels from it and starts loadDoctors.
 * The request callback hands the response to parseDoctors, which writes into the two views kept as
 * fields. The close button pops the parent fragment manager's back stack.
 */
package medicalinfo;

import app.modules.AccountDetailFragment;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.CommonUtils;

import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MedicalEntry;
import com.renvatro.android.smartpanicsNG.domain.awcc.ProtectedPersonInfo;
import com.renvatro.android.smartpanicsNG.domain.awcc.RowsResponse;

import com.google.gson.Gson;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MedicalDetailFragment extends Fragment {
	final static String TAG = "c";

	TextView titleView;
	/**
	 * Set in onViewCreated before bindViews runs. bindViews and parseDoctors both read it.
	 */
	ProtectedPersonInfo item;
	/**
	 * These two views are kept as fields because parseDoctors fills them after the request
	 * returns.
	 */
	TextView doctorView;
	TextView obraSocialView;

	private void bindViews(View view) {

		TextView tvAccount = view.findViewById(R.id.labelAccount);
		tvAccount.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

		ImageView btnCerrar = view.findViewById(R.id.btnCerrar);
		btnCerrar.setOnClickListener(v-> onCloseClicked(v));

		titleView = view.findViewById(R.id.text_title);
		titleView.setText(item.getProtegido());

		TextView tvProtected = view.findViewById(R.id.textViewAsociado);
		tvProtected.setText(item.getAsociado());

		TextView textViewGender = view.findViewById(R.id.textViewGenero);
		// Any gender value other than 1 is shown as female.
		textViewGender.setText(item.getGenero() == 1 ? getString(R.string.male) : getString(R.string.female));

		TextView textViewDiscapacitado = view.findViewById(R.id.textViewDiscapacitado);
		textViewDiscapacitado.setText(yesNoText(item.getDiscapacitado()));

		TextView tvAmbulancia = view.findViewById(R.id.textViewAmbulancia);
		tvAmbulancia.setText(yesNoText(item.getAmbulancia()));

		TextView textViewViveSolo = view.findViewById(R.id.textViewViveSolo);
		textViewViveSolo.setText(yesNoText(item.getViveSolo()));

		TextView tvBirth = view.findViewById(R.id.textViewFechaNac);
		// The date is formatted in GMT rather than the device zone, so the day shown is the stored
		// instant's UTC calendar day. A null date leaves the label with its layout text.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (item.getFecha() != null)
			tvBirth.setText(sdf.format(item.getFecha()));

		TextView tvEdad = view.findViewById(R.id.textViewEdad);
		tvEdad.setText(String.valueOf(item.getEdad()));

		TextView tvObservations = view.findViewById(R.id.textViewObservations);
		tvObservations.setText(item.getObservaciones());

		doctorView = view.findViewById(R.id.textViewMedico);
		obraSocialView = view.findViewById(R.id.textViewObraSocial);

		// load doctors
		loadDoctors();
	}

	/**
	 * Maps a three-state code to text. 1 gives yes and 2 gives no, while 0 and any other value
	 * give the unknown string; for example, 2 returns R.string.no.
	 */
	private String yesNoText(int value) {
		switch (value) {
			case 1:
				return getString(R.string.yes);
			case 0:
				return getString(R.string.connection_status_unknown);
			case 2:
				return getString(R.string.no);
			default:
				return getString(R.string.connection_status_unknown);
		}
	}

	private void onCloseClicked(View view) {
		getParentFragmentManager().popBackStack();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The arguments must hold KEY_INFO and KEY_ACCOUNT_NAME, because bindViews reads both
		// without a null check.
		item = getArguments().getParcelable(AccountDetailFragment.KEY_INFO);
		bindViews(view);
	}

	/**
	 * Builds the URL as host, colon and port, then asks for the first page of at most 25 rows and
	 * adds a cache-busting suffix. The request carries the session token. A doctor or obra social
	 * entry beyond those 25 rows is never found. A failed request leaves both labels unchanged.
	 */
	public void loadDoctors() {
		String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
		String url = RenvaTroApplication.getServerConfig().getHost() + ":" + port
				+ "/Rest/t_medicos/?page=1&start=0&limit=25";

		String cache = CommonUtils.buildCacheBuster(false);
		url = url + cache;

		String token = RenvaTroApplication.getSession().getSessionToken();
		HttpGetRequest httpRequest = new HttpGetRequest(url, token, new ResultCallback() {

			@Override
			public void onResult(boolean isSuccess, String response) {
				if (isSuccess) {
					parseDoctors(response);
				}
			}
		});
		httpRequest.execute();
	}

	/**
	 * A row with tipo 0 whose codigo equals the item's doctor code gives the doctor's name. A row
	 * with tipo above 0 that matches the obra social code gives that name. When several rows
	 * match, the last one wins. A parse error, null rows or a null codigo is caught and only
	 * printed, and that ends the loop.
	 */
	void parseDoctors(String response) {
		try {
			Gson mapper = new Gson();
			RowsResponse rows = mapper.fromJson(response, RowsResponse.class);
			List<MedicalEntry> items = rows.getRows();

			for (MedicalEntry entry : items) {
				// is doctor
				if (entry.getTipo() == 0 && entry.getCodigo().equals(item.getDoctor()))
					doctorView.setText(entry.getNombre());
				// is obra social
				else if (entry.getTipo() > 0 && entry.getCodigo().equals(item.getObraSocial())) {
					obraSocialView.setText(entry.getNombre());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		Log.d(TAG, "onCreate");
		return inflater.inflate(R.layout.account_infomedica_detail_fragment, container, false);
	}

}
