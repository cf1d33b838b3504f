/*
 * Shows the phone contacts of one account in a pull-to-refresh list and places a call to a tapped
 * contact after the user confirms. onViewCreated wires the views, restores the saved response and
 * page, then either parses that response or fetches from the server. loadContacts sends the GET
 * and hands a successful body to parseContacts, which replaces the adapter on page 1 and appends
 * to it otherwise. Scrolling to the end raises currentPage and loads again while fewer contacts
 * are held than totalCount. Refresh resets paging and starts over, and onSaveInstanceState keeps
 * the response and page so a recreated fragment can skip the request.
 */
package app.ui.contacts;

import com.google.gson.Gson;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.modules.AccountDetailFragment;
import app.util.CommonUtils;
import app.alarm.dialog.CustomMessageDialog;

import com.google.gson.reflect.TypeToken;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.PhoneContact;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ContactsFragment extends Fragment {
    private final static String TAG = ContactsFragment.class.getSimpleName();
    private ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout retryLayout, loadingLayout;
    private AppCompatButton retryButton;

    private ListView listView;

    /**
     * Raw JSON body of the last successful load. Empty means nothing has been loaded, which makes
     * onViewCreated fetch instead of parse.
     */
    private String restResponse = "";

    /**
     * One-based page counter: 1 means the next parse replaces the list, and any higher value means
     * it appends.
     */
    int currentPage = 1;
    /**
     * Size of the last parsed response, compared with contacts.size() to decide whether scrolling
     * loads more.
     */
    long totalCount = 0;

    String accountId;


    public ContactsFragment() { }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        View root = inflater.inflate(R.layout.account_contacts_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null)
            accountId = getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_ID);

        TextView txtAccountName = view.findViewById(R.id.labelAccount);
        txtAccountName.setText(getArguments().getString(AccountDetailFragment.KEY_ACCOUNT_NAME));

        TextView headerTitle = view.findViewById(R.id.text_title);
        headerTitle.setText(getArguments().getString(AccountDetailFragment.KEY_TITLE));

        ImageView btnCerrar = view.findViewById(R.id.btnCerrar);
        btnCerrar.setOnClickListener(v -> onCloseClick(v));

        swipeRefresh = view.findViewById(R.id.swipeContainer);
        retryLayout = view.findViewById(R.id.layoutReintentarContactos);
        retryButton = view.findViewById(R.id.buttonReintentarContactos);
        retryButton.setOnClickListener(v -> onRetryClick(v));
        listView = view.findViewById(R.id.listContactos);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((adapterView, itemView, position, id) -> onItemClick(adapterView, itemView, position, id));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstItem, int visibleCount, int totalCount) {
                // True when the last item is on screen; for example, rows 10 to 19 of 20 give 10 +
                // 10 == 20. swipeRefresh.isRefreshing() must also be false.
                if (firstItem + visibleCount == totalCount && !swipeRefresh.isRefreshing()) {
                    // The parameter named totalCount hides the field, so the field is reached
                    // through ContactsFragment.this.
                    if (contacts.size() < ContactsFragment.this.totalCount) {
                        // Actualizar pagina
                        currentPage++;
                        loadContacts();
                    }
                }
            }
        });
        loadingLayout = view.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE"))
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            if (savedInstanceState.containsKey("CURRENT_PAGE"))
                currentPage = savedInstanceState.getInt("CURRENT_PAGE");
        }

        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        if (restResponse.equals("")) {
            loadContacts();
        }
        else {
            parseContacts(restResponse);
        }
    }


    public void loadContacts() {
        retryLayout.setVisibility(View.GONE);
        // Posted to the view's queue, so the spinner turns on after the current pass rather than
        // immediately.
        swipeRefresh.post(new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String server = RenvaTroApplication.getServerConfig().getServer();

        // Configurar los parametros de busqueda
        DateFormat df = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        DateFormat dfExt = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        String dateExtFrom = Uri.encode(dfExt.format(cal.getTime()));
        cal.add(Calendar.MONTH, -24);
        String dateFrom = df.format(cal.getTime());
        // Results are sorted by tel_norden ascending, with the JSON sort spec URL-encoded into the
        // query.
        String endpoint = server + ":" + port + "/Rest/Cuenta/"
                + accountId
                + "/Telefono?page=" + String.valueOf(1) + "&start=0"
                + "&sort=" + Uri.encode("[{\"property\":\"tel_norden\",\"direction\":\"ASC\"}]");
        endpoint += CommonUtils.buildCacheBuster(false);
        String token = RenvaTroApplication.getUserData().getToken();
        HttpGetRequest request = new HttpGetRequest(endpoint, token, new ResultCallback() {
            @Override public void onResult(boolean result, String response) {
                // Returns early when getActivity() is null, so no view is touched and no Toast is built from
                // it.
                if (getActivity() == null) return;
                if (loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);
                if (result) {
                    // Only a successful body is stored, so a failed refresh leaves the previous
                    // saved response in place.
                    restResponse = response;
                    parseContacts(response);
                }
                else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    retryLayout.setVisibility(View.VISIBLE);
                    // On failure the spinner is stopped here, because parseContacts, which
                    // normally stops it, is not reached.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        request.execute();
    }

    void parseContacts(String response) {
        try {
            Type collectionType = new TypeToken<ArrayList<PhoneContact>>(){}.getType();
            ArrayList<PhoneContact> tempContacts = new Gson().fromJson(response, collectionType);
            // Collections.reverseOrder needs PhoneContact to be Comparable, and the list ends up
            // in the reverse of its natural order. A ClassCastException here falls into the catch
            // below.
            Collections.sort(tempContacts, Collections.reverseOrder());
            totalCount = tempContacts.size();
            // On page 1 a fresh adapter is built on tempContacts, and contacts gets its own copy
            // of that list.
            if (currentPage == 1) {
                ContactsAdapter adapter = new ContactsAdapter(getActivity(), tempContacts);
                listView.setAdapter(adapter);
                contacts = new ArrayList<PhoneContact>(tempContacts);
            }
            else {
                // Later pages go both to the adapter and to contacts, keeping positions aligned
                // for the call dialog, which reads contacts by the tapped position.
                for (PhoneContact contact : tempContacts) {
                    ((ContactsAdapter) listView.getAdapter()).add(contact);
                }
                ((ContactsAdapter) listView.getAdapter()).notifyDataSetChanged();
                contacts.addAll(tempContacts);
            }
            swipeRefresh.setRefreshing(false);
        }
        catch (Exception e) {
            e.printStackTrace();
            swipeRefresh.setRefreshing(false);
            retryLayout.setVisibility(View.VISIBLE);
            // Undoes the increment made by the scroll listener when parsing fails.
            if (currentPage > 1)
                currentPage--;
        }
    }


    private void onCloseClick(View v) {
        getParentFragmentManager().popBackStack();
    }
    private void onRetryClick(View v) {
        loadContacts();
    }
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showCallConfirm(position);
    }
    private void onRefresh() {
        resetAndReload();
    }
    private void onCallConfirmed(int position, Object response) {
        boolean confirmed = (boolean)response;
        if (confirmed) {
            // Handle call button
            try {
                // When the CALL_PHONE check does not return PERMISSION_GRANTED, nothing happens:
                // no call is placed and no permission is requested.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The number is read from contacts at the tapped position, so contacts must
                    // stay in the adapter's order.
                    callIntent.setData(Uri.parse("tel:" + contacts.get(position).getTelefono()));
                    startActivity(callIntent);
                }
            } catch (ActivityNotFoundException activityException) {
                // ActivityNotFoundException is only logged, so a device with no calling activity
                // does nothing.
                android.util.Log.e("Calling a Phone Number", "Call failed", activityException);
            }
        }
    }

    private void resetAndReload() {
        // Clearing totalCount and setting an empty adapter removes the old rows at once, before
        // the new request returns.
        currentPage = 1;
        totalCount = 0;
        contacts = new ArrayList<PhoneContact>();
        listView.setAdapter(new ContactsAdapter(getActivity(), contacts));
        loadContacts();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Only the raw response and page number survive recreation; contacts and totalCount are
        // rebuilt by parsing the saved response.
        bundle.putString("REST_RESPONSE", restResponse);
        bundle.putInt("CURRENT_PAGE", currentPage);
        super.onSaveInstanceState(bundle);
    }

    // Dialogs
    public void showCallConfirm(final int position) {
        // The prompt is the alert_call_contact format filled with the contact's number. The
        // callback carries the position so the confirmed call uses the same row.
        CustomMessageDialog dialog = new CustomMessageDialog(requireContext(), null,
                getString(R.string.alert_call_contact, contacts.get(position).getTelefono()),
                true, getString(R.string.call), response -> onCallConfirmed(position, response));
        dialog.show();
    }
}
