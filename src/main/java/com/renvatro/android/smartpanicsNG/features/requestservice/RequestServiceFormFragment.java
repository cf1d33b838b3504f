/*
 * Shows a form for requesting a technical service. Picking a service type fetches that type's
 * services into the service spinner, and picking a service fetches the account's phone contacts
 * into the contact dropdown. Each fetch is a GET request built from the configured server address,
 * port and session token, and its callback fills the list behind the matching widget.
 * updateSubmitButton runs again after every selection or text change and enables the submit card
 * only when all four inputs are filled. A successful submit swaps the form for a confirmation
 * panel and pops the back stack two seconds later, while a failed request or an unparsable reply
 * shows the retry layout.
 */
package com.renvatro.android.smartpanicsNG.features.requestservice;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.service.PhoneContact;
import com.renvatro.android.smartpanicsNG.domain.model.service.ServiceOrder;
import com.renvatro.android.smartpanicsNG.domain.model.service.TipRecord;

import app.http.HttpGetRequest;

import app.util.CommonUtils;

import session.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestServiceFormFragment  extends Fragment {

    // Tag fragment
    private static final String TAG = RequestServiceFormFragment.class.getSimpleName();

    // Linear layout
    private LinearLayout formLayout;
    private LinearLayout serviceSelectedLayout;

    // Label view
    TextView labelTypeService;
    TextView labelService;
    TextView labelContact;
    TextView labelObservation;

    // Text view
    private TextView titleText;

    // Edit text
    EditText observationInput;

    // Button
    CardView submitButton;

    // Image view
    private ImageView closeButton;

    // Card view
    private CardView cardSelectService;

    // Spinner
    Spinner typeServiceSpinner;
    Spinner serviceSpinner;

    // Auto complete text
    AutoCompleteTextView contactInput;

    // Relative layout
    private RelativeLayout loadingView;
    private RelativeLayout retryLayout;

    // AppCompat button
    private AppCompatButton retryButton;

    // Variables
    private ServiceType selectedType = null;
    private TipRecord selectedService = null;
    private PhoneContact selectedContact = null;
    /**
     * Backs the service spinner. bindViews seeds it with a placeholder, and selecting a real type
     * replaces it with a fresh empty list before the fetch, so fetched lists carry no placeholder.
     */
    private ArrayList<TipRecord> services = new ArrayList<>();
    /**
     * Backs the contact dropdown. It is replaced with an empty list whenever the type or service
     * selection changes, and requestContacts then fills it.
     */
    private ArrayList<PhoneContact> contacts = new ArrayList<>();
    /**
     * Overwritten in onCreateView from the "idCuenta" argument and sent as stc_iid_cuenta when the
     * order is created.
     */
    private String accountId = "";
    private String accountName = "";

    // Class ServiceType
    public class ServiceType {
        /**
         * Id "-1" marks the prompt entry. Any other id is parsed as an integer in the type
         * listener and inserted as the tip_ntipo filter value in requestServices.
         */
        private String typeId;
        private String typeDescription;
        public String getId(){
            return typeId;
        }
        public String getDescription(){
            return typeDescription;
        }
        public ServiceType(String id, String description){
            this.typeId = id;
            this.typeDescription = description;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof ServiceType){
                ServiceType other = (ServiceType)obj;
                return other.getDescription().equals(this.typeDescription) && other.getId().equals(this.typeId);
            }
            return false;
        }

        @Override
        public String toString() {
            // ArrayAdapter renders each item with toString, so the type spinner shows the
            // description text.
            return this.typeDescription;
        }
    }

    // Overrides methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.request_service_form,container,false);
        Log.d(TAG, "onCreate");
        // getArguments() must be non-null. The optional name is read here, before bindViews,
        // because bindViews appends it to the title.
        accountId = getArguments().getString("idCuenta");
        if (getArguments().containsKey("name")) accountName = getArguments().getString("name");
        // Get control
        bindViews(view);
        return view;
    }

    protected void bindViews(View view) {
        // Get layout control
        formLayout = view.findViewById(R.id.llFormServicio);
        serviceSelectedLayout = view.findViewById(R.id.llServicioSolicitado);
        loadingView = view.findViewById(R.id.view_loading);
        // Get close button
        closeButton = view.findViewById(R.id.btnCerrar);
        // Get retry layout
        retryLayout = view.findViewById(R.id.layoutReintentarDispositivos);

        retryButton = view.findViewById(R.id.buttonReintentarDispositivos);
        retryButton.setOnClickListener(this::onRetryClicked);
        // Close button
        closeButton.setOnClickListener(this::onCloseClicked);
        // Labels
        labelTypeService = view.findViewById(R.id.textViewTypeService);
        labelService = view.findViewById(R.id.textViewService);
        labelContact = view.findViewById(R.id.textViewContact);
        labelObservation = view.findViewById(R.id.textViewObser);
        // Observation text field
        observationInput = view.findViewById(R.id.editTextObser);
        // Title
        titleText = view.findViewById(R.id.tvTitle);
        // A non-empty observation is one of the submit conditions, so every edit rechecks the
        // button.
        observationInput.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Choose service
        cardSelectService = view.findViewById(R.id.cvSelectService);
        // Submit button
        submitButton = view.findViewById(R.id.buttonOk);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // The title resource text acts as a prefix. For example, a title "Service for " with name
        // "Home" becomes "Service for Home".
        if (!accountName.isEmpty()) {
            titleText.setText(String.format("%s%s", titleText.getText().toString(), accountName));
        }
        // Service type spinner
        typeServiceSpinner = view.findViewById(R.id.spinnerTypeService);
        // Service spinner
        serviceSpinner = view.findViewById(R.id.spinnerService);
        // Contact auto complete
        contactInput = view.findViewById(R.id.autoCompleteTextContact);
        // Service types
        setupServiceTypeSpinner();

        typeServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = (ServiceType) parent.getSelectedItem();
                // The prompt id "-1" hides the service spinner, shows the select-service card,
                // disables the contact input and resets contacts. Any other id starts a fresh
                // service fetch for that type.
                if (Integer.parseInt(selectedType.getId()) != -1) {
                    // A new list is assigned so rows from the previously chosen type do not pile
                    // up. setupServiceAdapter rebinds the spinner to it when the reply arrives.
                    services = new ArrayList<>();
                    requestServices();
                } else {
                    serviceSpinner.setEnabled(false);
                    serviceSpinner.setVisibility(View.GONE);
                    cardSelectService.setVisibility(View.VISIBLE);
                    contactInput.setEnabled(false);
                    contactInput.clearListSelection();
                    contacts = new ArrayList<>();
                }
                updateSubmitButton();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing happen
            }
        });

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including a placeholder row, clears contacts and starts a new
                // contact fetch.
                selectedService = (TipRecord) parent.getSelectedItem();
                // Clean contact values
                contacts = new ArrayList<>();
                // Get values
                requestContacts();

                updateSubmitButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Nothing happen
            }
        });

        // The placeholder with id "-1" gives the service spinner an item from the start. Its
        // description is set to empty, which keeps the submit button's service condition unmet
        // until a real service is chosen.
        TipRecord tipRecord = new TipRecord();
        tipRecord.setId("-1");
        tipRecord.setTip_cdescripcion("");
        services.add(tipRecord);

        setupServiceAdapter();


        updateSubmitButton();
    }

    /**
     * Disables and greys the card first, then re-enables it with the lockedColor background only
     * if four conditions hold. The contact name (the chosen PhoneContact's name when
     * selectedContact is set, otherwise the typed text) must be non-empty, the type id must not be
     * "-1", the service description must be non-empty, and the observation must be non-empty. For
     * example, type Corrective, a real service and contact "Ana" with an empty observation leave
     * it disabled.
     */
    private void updateSubmitButton() {
        // get values
        String selectedContactName = selectedContact == null ? contactInput.getText().toString() : selectedContact.getTel_cnombre();
        // Buttonn enable or disable
        submitButton.setEnabled(false);
        submitButton.setCardBackgroundColor(requireContext().getColor(R.color.buttonDisabled));
        if (selectedContactName.length() > 0 && !((ServiceType) typeServiceSpinner.getSelectedItem()).getId().equals("-1") &&
                (((TipRecord)serviceSpinner.getSelectedItem()).getTip_cdescripcion()).length() > 0 &&
                observationInput.getText().toString().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setCardBackgroundColor(requireContext().getColor(R.color.lockedColor));
        }
    }

    /**
     * Requests page 1 with at most 200 phone entries for the session user's account id, which is
     * read from the user session rather than from the accountId argument.
     */
    private void requestContacts() {
        // Config data
        String basePort = String.valueOf(RenvaTroApplication.getServerSettings().getPort());
        String baseUrl = RenvaTroApplication.getServerSettings().getServerAddress() + ":" + basePort;
        // Access token
        String accessToken = SessionManager.getSessionToken();
        String endPoint = String.format("/rest/cuenta/%s/Telefono?page=1&start=0&limit=200",RenvaTroApplication.getUserSession().getAccountId());
        String requestUrl = baseUrl + endPoint;

        // The reply must be a top-level JSON array. If one element fails PhoneContact.parseJson,
        // the callback shows the retry layout and stops, and contacts parsed before it stay in the
        // list. On full success it enables the contact input, rechecks submit and binds the
        // dropdown adapter.
        HttpGetRequest getRequest = new HttpGetRequest(requestUrl, accessToken, (success, data) -> {
            // Hide loading animation
            if (loadingView.isShown()) hideLoading();

            if (success) {
                try {
                    JSONArray jsonObjects = new JSONArray(data);
                    for (int i = 0; i < jsonObjects.length(); i++) {
                        PhoneContact phoneContact = new PhoneContact();
                        if (phoneContact.parseJson(jsonObjects.getJSONObject(i))) {
                            // Add contact
                            contacts.add(phoneContact);
                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Show contacts
                    contactInput.setEnabled(true);
                    updateSubmitButton();
                    setupContactAdapter();
                    // The return skips the retry layout below. That layout is reached only on a
                    // failed request or a thrown exception, for example malformed JSON.
                    return;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            retryLayout.setVisibility(View.VISIBLE);
        });
        getRequest.execute();
    }

    /**
     * Requests at most 500 services sorted by description ascending and filtered on tip_ntipo. The
     * type id is concatenated unquoted into the JSON filter, so Corrective produces
     * [{"property":"tip_ntipo","value":1}]. selectedType must already be set when this runs.
     */
    private void requestServices() {
        // Config data
        String basePort = String.valueOf(RenvaTroApplication.getServerSettings().getPort());
        String baseUrl = RenvaTroApplication.getServerSettings().getServerAddress() + ":" + basePort;
        // Access token
        String accessToken = SessionManager.getSessionToken();

        String endPoint = "/rest/search/t_tiposervicio?_dc=1606245183840&page=1&start=0&limit=500&sort=[{\"property\":\"tip_cdescripcion\",\"direction\":\"ASC\"}]" +
                "&filter=[{\"property\":\"tip_ntipo\",\"value\":" + selectedType.getId() + "}]";
        String requestUrl = baseUrl + endPoint;

        HttpGetRequest getRequest = new HttpGetRequest(requestUrl, accessToken, (success, data) -> {
            // Hide loading animation
            if (loadingView.isShown()) hideLoading();

            if (success) {
                try {
                    // Unlike the contact reply, this reply is an object whose "rows" array holds
                    // the services. A row that fails parseJson shows the retry layout and returns
                    // before the spinner is revealed.
                    JSONObject object = new JSONObject(data);
                    JSONArray jsonObjects = object.getJSONArray("rows");
                    for (int i = 0; i < jsonObjects.length(); i++) {
                        TipRecord tipRecord = new TipRecord();
                        if (tipRecord.parseJson(jsonObjects.getJSONObject(i))) {
                            // Add service
                            services.add(tipRecord);
                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Show services
                    serviceSpinner.setEnabled(true);
                    cardSelectService.setVisibility(View.GONE);
                    serviceSpinner.setVisibility(View.VISIBLE);
                    setupServiceAdapter();
                    return;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            retryLayout.setVisibility(View.VISIBLE);
        });
        getRequest.execute();
    }


    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Resubmits when the form is complete and otherwise fetches services again for the current
     * selectedType. The retry layout is hidden right after the call starts and is shown again if
     * that call fails.
     */
    private void onRetryClicked(View view) {
        if (submitButton.isEnabled())
            // Call create service
            createService();
        else
            // Consult services
            requestServices();
        retryLayout.setVisibility(View.INVISIBLE);
    }

    private void onCloseClicked(View view) {
        // Back -- Pop stack
        getParentFragmentManager().popBackStack();
    }

    private void onSubmitClicked(View view) {
        // Create service
        createService();
    }

    /**
     * Sends the order as query parameters of a GET request. The parameters are the session phone
     * id, this form's accountId, the selected service's tip_idKey, the contact name and the
     * observation, followed by the string from CommonUtils.buildCacheBuster(false).
     */
    private void createService() {
        // Config data
        String basePort = String.valueOf(RenvaTroApplication.getServerSettings().getPort());
        String baseUrl = RenvaTroApplication.getServerSettings().getServerAddress() + ":" + basePort;
        // Access token
        String accessToken = SessionManager.getSessionToken();

        String phoneId = SessionManager.getPhoneId();
        // Same contact rule as updateSubmitButton: the chosen contact's name if one is set,
        // otherwise the typed text.
        String selectedContactName = selectedContact == null ? contactInput.getText().toString() : selectedContact.getTel_cnombre();

        String apiEndPoint = "/rest/search/sertecCreaDesdeSp";
        String requestUrl = baseUrl + apiEndPoint;

        // The contact name and observation go through Uri.encode so spaces and reserved characters
        // stay inside their parameter, for example "Front door" becomes "Front%20door".
        requestUrl = requestUrl + "?tel_iid=" + phoneId + "&stc_iid_cuenta=" + accountId
                + "&tip_idKey=" + ((TipRecord)serviceSpinner.getSelectedItem()).getTip_idKey() + "&stc_ccontacto=" + Uri.encode(selectedContactName)
                + "&stc_mobservaciones=" + Uri.encode(observationInput.getText().toString()) + CommonUtils.buildCacheBuster(false);

        // The loading view is shown only here, and the callback hides it whatever the outcome.
        showLoading();
        // Send request
        HttpGetRequest getRequest = new HttpGetRequest(requestUrl, accessToken, (success, data) -> {
            // Hide loading animation
            if (loadingView.isShown()) hideLoading();

            // Each row parsed as a ServiceOrder shows a toast with its id. A row that fails
            // parseJson shows the retry layout and returns before the form is replaced.
            if (success){
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray jsonObjects = object.getJSONArray("rows");
                    for (int i = 0; i < jsonObjects.length(); i++) {
                        ServiceOrder serviceOrder = new ServiceOrder();
                        if (serviceOrder.parseJson(jsonObjects.getJSONObject(i))) {
                            String messageSuccess = getString(R.string.awcc_technical_service_service_created_success, serviceOrder.getId());
                            Toast.makeText(requireContext(), messageSuccess, Toast.LENGTH_LONG).show();
                        } else {
                            retryLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Show contacts
                    contactInput.setEnabled(true);
                    updateSubmitButton();
                    setupContactAdapter();
                } catch (Exception ex) {
                    // A parse exception shows the retry layout, but execution still continues to
                    // the confirmation panel and the scheduled goBack below.
                    ex.printStackTrace();
                    retryLayout.setVisibility(View.VISIBLE);
                }
                formLayout.setVisibility(View.GONE);
                serviceSelectedLayout.setVisibility(View.VISIBLE);
                // A Handler built with no arguments posts to the looper of the thread running this
                // callback. goBack then runs after 2000 milliseconds.
                new Handler().postDelayed(this::goBack, 2000);
            } else {
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
        getRequest.execute();
    }

    private void goBack() {
        // Back to fragment, unless the form was closed in the meantime
        if (!isAdded()) {
            return;
        }
        getParentFragmentManager().popBackStack();
    }

    /**
     * ArrayAdapter's filter matches typed text against each PhoneContact's toString. Each call
     * adds another text watcher, and every watcher only reruns the submit check, because typed
     * text alone can satisfy the contact condition.
     */
    private void setupContactAdapter() {
        // Initialize
        ArrayAdapter<PhoneContact> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, contacts);
        contactInput.setAdapter(adapter);

        contactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupServiceAdapter() {
        // Initialize
        ArrayAdapter<TipRecord> adapter = new ArrayAdapter<>(requireContext(),R.layout.spinner_item, services);
        // The drop-down rows use the same item layout as the closed spinner.
        adapter.setDropDownViewResource(R.layout.spinner_item);
        serviceSpinner.setAdapter(adapter);
    }

    /**
     * Builds the four fixed type entries. Position 0 is the "-1" prompt that keeps submit
     * disabled, and ids "0" to "2" become the tip_ntipo filter in requestServices.
     */
    private void setupServiceTypeSpinner(){
        // List types
        ArrayList<ServiceType> serviceTypes = new ArrayList<>();
        serviceTypes.add(new ServiceType("-1",getString(R.string.select_type_service)));
        serviceTypes.add(new ServiceType("0",getString(R.string.awcc_technical_service_service_type_preventive)));
        serviceTypes.add(new ServiceType("1",getString(R.string.awcc_technical_service_service_type_corrective)));
        serviceTypes.add(new ServiceType("2",getString(R.string.awcc_technical_service_service_type_installation)));
        // Initialize adapter
        ArrayAdapter<ServiceType> adapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_item, serviceTypes);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        // Set adapter to spinner
        typeServiceSpinner.setAdapter(adapter);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
