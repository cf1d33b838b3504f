/*
 * Lets the user suggest a new client by entering a name, surname, email and phone, and sends them
 * to the server as an HTML mail. onCreateView inflates the layout, and initViews binds the inputs
 * and wires the close and suggest clicks. The suggest click checks that every field is filled,
 * builds the mail body, shows the loading overlay and calls sendSuggestEmail. That method posts
 * the mail as JSON with the user's token, and its callback hides the overlay, shows a toast and
 * closes the screen only on success.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.MailRequest;

import org.json.JSONObject;

import app.http.HttpPostStringRequest;
import app.http.ResultCallback;

import app.util.CommonUtils;

/**
 * The view fields are assigned in initViews, so they are usable only after onCreateView has run.
 */
public class SuggestClientFragment extends Fragment {
    final static String TAG = SuggestClientFragment.class.getSimpleName();
    private AppCompatEditText nameInput;
    private AppCompatEditText surnameInput;
    private AppCompatEditText mailInput;
    private AppCompatEditText telInput;
    private ImageView closeButton;
    private CardView suggestButton;
    private RelativeLayout loadingView;

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        // The container is passed only for layout parameters, with attachToRoot false, because the
        // fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.config_sugerir_cliente_fragment, container, false);
        initViews(v);
        return v;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The View parameter is unused; it lets this method serve as the click listener through a
     * method reference. Popping the back stack returns to the previous screen.
     */
    private void onCloseClick(View v) {
        getParentFragmentManager().popBackStack();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void initViews(View view) {
        nameInput = view.findViewById(R.id.inputName);
        surnameInput = view.findViewById(R.id.inputSurname);
        mailInput = view.findViewById(R.id.inputMail);
        telInput = view.findViewById(R.id.inputTel);
        closeButton =  view.findViewById(R.id.btnCerrar);
        closeButton.setOnClickListener(this::onCloseClick);
        loadingView = view.findViewById(R.id.view_loading);
        suggestButton = view.findViewById(R.id.buttonSuggest);
        suggestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fully empty field is rejected, so a field holding just a space passes
                // this check and is sent.
                if(nameInput.getText().toString().equals("") ||
                        surnameInput.getText().toString().equals("") ||
                        mailInput.getText().toString().equals("") ||
                        telInput.getText().toString().equals("")){
                    Toast.makeText(requireContext(),
                            getString(R.string.complete_all_fields), Toast.LENGTH_LONG).show();
                }else{
                    // HTML mail body with the suggested client's data followed by the current user's data
                    String body = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                            "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                            " <head>\n" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>\n" +
                            "</head><body>";
                    // Each label has any asterisk removed, and each typed value is HTML-escaped,
                    // so a name typed as "A<b" appears as literal text in the mail instead of as
                    // markup.
                    body += getString(R.string.name_2_android).replace("*", "") + ": " + TextUtils.htmlEncode(nameInput.getText().toString()) +
                            "<br>" + getString(R.string.required_surname_android).replace("*","") +": " + TextUtils.htmlEncode(surnameInput.getText().toString()) +
                            "<br>" + getString(R.string.required_email_android).replace("*","") +": " + TextUtils.htmlEncode(mailInput.getText().toString()) +
                            "<br>" + getString(R.string.phone_android).replace("*","") +": "+ TextUtils.htmlEncode(telInput.getText().toString());
                    body += "<br><br><br>";
                    body += getString(R.string.user).replace("*","");
                    // The current user's name and phone come from the server config and follow the
                    // suggested client's data after a gap of blank lines.
                    body += "<br>" + getString(R.string.name_2_android).replace("*","") +": " + RenvaTroApplication.getServerConfig().getUserName();
                    body += "<br>" + getString(R.string.phone_android).replace("*","") +": " + RenvaTroApplication.getServerConfig().getUserPhone();
                    body += "<br>";
                    body += "</body></html>";
                    // The overlay is shown before sending and is hidden in the request callback
                    // once a result arrives.
                    showLoading();
                    // The recipient is the email stored in the app settings, and the subject is
                    // the suggest-client string.
                    sendSuggestEmail(RenvaTroApplication.getAppSettings().getEmail(), getString(R.string.suggest_client_2),body);

                }
            }
        });
    }

    void sendSuggestEmail(String to, String subject, String body){
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getServerPort());
        String url = RenvaTroApplication.getServerConfig().getServerUrl() + ":" + port + "/Rest/SmartMailProgram/" + CommonUtils.buildCacheBuster(true);
        String jsonToSend;
        // If building the JSON throws, an error toast is shown and no request is made.
        try {
            MailRequest mailRequest = new MailRequest(to, body, subject);
            JSONObject json = mailRequest.getJson();
            jsonToSend = json.toString();
        }catch(Exception e){
            Toast.makeText(requireContext(), getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The user token from the app settings is handed to the request together with the JSON
        // payload and its content type.
        String apiToken = RenvaTroApplication.getAppSettings().getUserToken();
        HttpPostStringRequest httpJsonRequest = new HttpPostStringRequest(url, "application/json;charset=UTF-8", jsonToSend, apiToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                // An answer that arrives after the screen was closed is dropped.
                if (!isAdded())
                    return;
                // isShown is true only when the overlay and all its ancestors are visible, so the
                // overlay is hidden only when it is actually on screen.
                if(loadingView.isShown()){
                    hideLoading();
                }
                if(!success) {
                    Toast.makeText(requireContext(), getString(R.string.suggest_send_error), Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(requireContext(), getString(R.string.suggest_send_ok), Toast.LENGTH_LONG).show();
                    // On success the screen closes the same way as with the close button.
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        // The callback runs later, once the request completes.
        httpJsonRequest.send();
        // This runs right after send, so the payload is logged while the request may still be
        // in progress.
        Log.d("JSON SendEmail", jsonToSend);
    }
}
