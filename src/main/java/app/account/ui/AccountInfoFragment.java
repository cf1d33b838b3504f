/*
 * Shows one account's details. Address, city, type and status come from an Account decoded from
 * the JSON string stored under KEY_INFO. The account code and phone come from a UserProfile
 * fetched over HTTP. onViewCreated wires the views, then either redraws from a response kept
 * across recreation or calls loadAccount. loadAccount requests /rest/cuenta/{accountId} with the
 * session token; on success it stores the raw JSON in responseJson and hands it to showAccount. A
 * failed request or a failed draw shows the retry layout, whose button calls loadAccount again.
 */
package app.account.ui;

import com.google.gson.Gson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.modules.AccountDetailFragment;
import app.util.CommonUtils;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.UserProfile;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

public class AccountInfoFragment extends Fragment {

    private RelativeLayout retryLayout;
    private ScrollView scrollView;
    private RelativeLayout loadingLayout;

    /**
     * Set in onViewCreated only when getArguments() is non-null. A null account makes showAccount throw into
     * its catch, which shows the retry layout.
     */
    String accountId;
    Account account;

    TextView addressView;
    TextView phoneView;
    TextView accountTypeView;
    TextView accountCodeView;
    TextView cityView;
    TextView statusView;

    /**
     * Raw JSON of the last successful response. Empty means nothing has loaded yet. It is what
     * onSaveInstanceState saves and onViewCreated restores.
     */
    private String responseJson = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.informacion_cuenta, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getArguments() != null){
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);

            Gson mapper = new Gson();
            String json = getArguments().getString(AccountDetailFragment.KEY_INFO);

            account = mapper.fromJson(json, Account.class);
        }

        scrollView = view.findViewById(R.id.scrollView);

        retryLayout = view.findViewById(R.id.layoutReintentar);

        AppCompatButton retryButton = view.findViewById(R.id.buttonReintentar);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAccount();
            }
        });

        TextView accountName = view.findViewById(R.id.labelAccount);

        accountName.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

        TextView title = view.findViewById(R.id.text_title);
        title.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ImageView close = view.findViewById(R.id.btnCerrar);
        close.setOnClickListener(v -> AccountInfoFragment.this.close(v));

        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        addressView = view.findViewById(R.id.textViewAddress1);
        cityView = view.findViewById(R.id.textViewCity);
        phoneView = view.findViewById(R.id.textViewPhone);
        accountTypeView = view.findViewById(R.id.textViewAccountType);
        accountCodeView = view.findViewById(R.id.textViewAccountCode);
        statusView = view.findViewById(R.id.textViewAccountStatus);

        // A saved response redraws the screen directly, so recreating the view does not send a new
        // request.
        if(savedInstanceState != null && savedInstanceState.containsKey("response")){
            responseJson = savedInstanceState.getString("response");
        }

        if(responseJson != null && !responseJson.equals("")){
            showAccount(responseJson);
        }else{
            loadAccount();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString("response", responseJson);
        } catch (Exception ignored) {
        }
        super.onSaveInstanceState(outState);
    }

    private void close(View view) {
        getParentFragmentManager().popBackStack();
    }

    private void loadAccount(){
        // Both result views are hidden before the request so only the loading view shows. The
        // callback, or showAccount, decides which one reappears.
        retryLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);

        String port = String.valueOf(RenvaTroApplication.getServerSettings().getPort());
        // Example: base B, port 8080 and account id 42 give "B:8080/rest/cuenta/42", before the
        // cache-busting suffix is appended.
        String url = RenvaTroApplication.getServerSettings().getHost() + ":" + port + "/rest/cuenta/" + accountId;

        url += CommonUtils.buildCacheBuster(true);
        String token = RenvaTroApplication.getSession().getToken();
        new HttpGetRequest(url, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String result) {
                // The loading view is hidden on every outcome, before the detached check, so it
                // never stays visible.
                if(loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);

                // The fragment may have been detached while the request was running
                if(AccountInfoFragment.this.getActivity() == null)
                    return;

                if(success){
                    // The raw response is kept before drawing, so onSaveInstanceState holds it
                    // even if showAccount then fails, and the next recreation tries the draw again
                    // without a request.
                    responseJson = result;
                    showAccount(result);
                }else{
                    scrollView.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    void showAccount(String response){
        // Returns without drawing when getActivity() is null, the same guard the request callback uses.
        if (this.getActivity() == null)
            return;

        try {
            Gson mapper = new Gson();

            // Any exception from parsing or from reading the account, including a null profile or
            // account, lands in the catch. The catch hides the scroll view and shows the retry
            // layout, even if some fields were already filled.
            UserProfile profile = mapper.fromJson(response, UserProfile.class);

            // Code and phone come from the fetched profile, while the remaining lines come from
            // the account passed in.
            accountCodeView.setText(getString(R.string.account_code_android) + " " + profile.getAccountName());
            addressView.setText(getString(R.string.address) + ": " + account.getCalle());
            cityView.setText(getString(R.string.city) + ": " + account.getLocalidad() + ", " + account.getProvincia() + " (" + account.getCodigoPostal() + ")");
            phoneView.setText(getString(R.string.phone_2_android) + " " + profile.getTelefono());
            accountTypeView.setText(getString(R.string.account_type_android) + " " + account.getTipo());
            statusView.setText(getString(R.string.label_state) + " " + account.getEstado());

            scrollView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            scrollView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }
}
