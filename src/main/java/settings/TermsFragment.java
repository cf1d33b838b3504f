/*
 * Shows a license agreement fetched from the server. onViewCreated builds an EventQueryLoader,
 * giving it the io scheduler and the Android main-thread scheduler, then sets the title and calls
 * requestTermsLogin. When the server config has an account, that method logs the contact name and
 * phone, sets them as the query filter and runs the query. A successful answer with a SmartPanic
 * object puts the config agreement into termsText and then calls loadTerms, which fills titleText
 * from TermsLoader.
 */
package settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import callbacks.ResponseCallback;
import io.reactivex.observers.DisposableSingleObserver;
import app.config.LoginResponse;
import app.eventlog.EventLogger;
import app.data.loaders.EventQueryLoader;
import login.ContactLoginBody;
import photo.PhotoDeviceFragment;
import legal.terms.TermsLoader;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public class TermsFragment extends Fragment {
    static final String TAG = "r0";
    /**
     * Receives the string from TermsLoader, shown in the RenvaTroTerms view.
     */
    private TextView titleText;
    /**
     * Receives the agreement text from the login response.
     */
    private TextView termsText;

    private EventQueryLoader termsRepository;

    /**
     * Runs only after a successful login answer; errors are dropped, and a null result leaves the
     * current text in place.
     */
    private void loadTerms(){
        new TermsLoader().loadTerms(new DisposableSingleObserver<String>() {
            @Override
            public void onError(Throwable error) { }

            @Override
            public void onSuccess(String result) {
                if(null != result)
                    titleText.setText(result);
            }
        });
    }

    private void onCloseClicked(View view){
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(R.id.tvTitle);
        ImageView closeButton = view.findViewById(R.id.btnCerrar);
        titleText = view.findViewById(R.id.RenvaTroTerms);
        termsText = view.findViewById(R.id.terms);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        termsRepository =
                new EventQueryLoader(
                        Schedulers.io(),
                        AndroidSchedulers.mainThread()
                );
        title.setText(
                PhotoDeviceFragment.capitalize(
                        getString(R.string.license_agreement)
                )
        );

        requestTermsLogin();
    }

    /**
     * When no account is configured nothing is requested, and both text views keep their layout
     * text.
     */
    protected void requestTermsLogin() {
        if (RenvaTroApplication.getServerConfig().getAccount() != null) {
            ResponseCallback responseCallback = new ResponseCallback<LoginResponse>() {
                public void onError(Throwable error) {
                    // An answer that arrives after the screen closed is dropped.
                    if (!isAdded()) {
                        return;
                    }
                    Toast.makeText(
                            requireContext(),
                            getResources().getString(R.string.login_error),
                            Toast.LENGTH_LONG).show();
                }

                public void onComplete() {

                }

                public void onSuccess(LoginResponse apiResponse) {
                    if (!isAdded()) {
                        return;
                    }
                    // Without a SmartPanic object the answer is logged and reported with the
                    // no_account message, and neither text view is filled.
                    if (apiResponse.getSmartPanic() == null) {
                        new EventLogger().insertLog(getResources().getString(R.string.no_account));

                        Toast.makeText(
                                requireContext(),
                                getResources().getString(R.string.no_account),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    new EventLogger().insertLog("Terms DL : " + apiResponse.getConfig().getAgreement());
                    termsText.setText(apiResponse.getConfig().getAgreement());
                    loadTerms();
                }
            };
            new EventLogger().insertLog("Terms Login: Name : " + RenvaTroApplication.getServerConfig().getName() + " | Phone : " + RenvaTroApplication.getServerConfig().getPhone());

            // The filter is set before execute, so the query carries the configured name and
            // phone.
            termsRepository.setQueryFilter(
                    new ContactLoginBody(
                            RenvaTroApplication.getServerConfig().getName(),
                            RenvaTroApplication.getServerConfig().getPhone()
                    )
            );

            termsRepository.execute(responseCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_terms_conditions, container, false);
    }
}
