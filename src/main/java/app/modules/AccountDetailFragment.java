/*
 * Shows the module menu for one account. It fetches the module list from the API server, drops
 * unwanted entries, and shows the list only after FetchCommandsTask reports back. Tapping a module
 * replaces the flDataAccount container, through the parent fragment manager, with the matching
 * screen and passes it the account id, name, info and module title. Account id, name and info are
 * static fields: onCreateView fills them from the arguments, and loadModules, replaceFragment and
 * the header label read them, so the arguments must be read before initViews. The filtered list is
 * kept in moduleData, saved as JSON across recreation, and reused instead of sending a new
 * request.
 */
package app.modules;

import com.google.gson.Gson;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import accounts2.AccountsFragment;

import app.account.events.AccountEventsFragment;

import app.features.events.AccountEventImagesFragment;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.CommonUtils;

import app.commands2.FetchCommandsTask;

import callbacks.ResponseCallback;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.renvatro.android.smartpanicsNG.domain.awcc.ModuleItem;
import com.renvatro.android.smartpanicsNG.domain.awcc.ModulesResponse;

import com.renvatro.android.smartpanicsNG.domain.model.commands.PanicConfig;

import app.account.ui.AccountInfoFragment;

import medicalinfo.MedicalListFragment;

import accounts.AccountUsersFragment;

import app.ui.contacts.ContactsFragment;

import app.zone.AccountZoneFragment;


import symemex.SymeMexFragment;

import app.dravito.DraviToFragment;

import app.calls.AccountCallsFragment;

import app.notifications.AccountNotificationsFragment;

import app.schedules.AccountSchedulesFragment;

import java.util.Iterator;

public class AccountDetailFragment extends Fragment {

    final static String TAG = "c";
    public static String KEY_INFO = "INFO";
    public static String KEY_ACCOUNT_ID = "ID_CUENTA";
    public static String KEY_ACCOUNT_NAME = "NOMBRE_CUENTA";
    public static String KEY_TITLE = "TITLE";
    public static String KEY_COMMAND = "COMMAND";


    /**
     * These are static, so every instance shares them and they outlive the fragment; the last
     * onCreateView that had arguments sets them.
     */
    static String accountId;
    static String accountName;
    static String info;

    RecyclerView modulesList;

    RelativeLayout loadingView;
    RelativeLayout retryView;
    NestedScrollView scrollView;
    AppCompatButton retryButton;
    ImageView closeDetailsButton;

    /**
     * Filtered module list. It is null until the first successful parse and is set back to null
     * when parsing fails.
     */
    ModulesResponse moduleData;

    /**
     * Static entry point that the task callbacks use to bind the list on the given fragment.
     */
    static void showDetails(AccountDetailFragment fragment, ModulesResponse response) {
        fragment.bindModules(response);
    }

    /**
     * Hides the data container and shows the info panel in the parent's view. The parent must be
     * an accounts2.AccountsFragment that has a view, or the cast or the lookup fails. The back
     * stack is not touched.
     */
    private void onCloseDetails(View v) {
        AccountsFragment account = (AccountsFragment) getParentFragment();
        account.getView().findViewById(R.id.flDataAccount).setVisibility(View.GONE);
        account.getView().findViewById(R.id.llInfoAccount).setVisibility(View.VISIBLE);
    }

    private void bindModules(ModulesResponse response) {
        // Binding is skipped while the views are not yet looked up.
        if (modulesList != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            // The list sits inside a NestedScrollView, so its own nested scrolling is off and the
            // outer view does the scrolling.
            modulesList.setNestedScrollingEnabled(false);
            modulesList.setLayoutManager(manager);

            response.getModules().iterator();

            modulesList.setAdapter(new ModuleAdapter(getActivity(), response.getModules(), new ModuleAdapter.ModuleClickListener() {
                @Override
                public void onModuleClick(ModuleItem module) {
                    // Each known view name maps to one fragment class; a name that matches none
                    // does nothing on tap.
                    String view = module.getView();

                    FragmentManager fManager;
                    Fragment f;

                    if (view.equals("cuentaformview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountInfoFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("medicalinfoview")) {
                        fManager = getParentFragmentManager();
                        f = new MedicalListFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("gridphones")) {
                        fManager = getParentFragmentManager();
                        f = new ContactsFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("gridzone")) {
                        fManager = getParentFragmentManager();
                        f = new AccountZoneFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("llamadagridview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountCallsFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("griduser")) {
                        fManager = getParentFragmentManager();
                        f = new AccountUsersFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("imagenesview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountEventImagesFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("horarioview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountSchedulesFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("notificacionestabpanelview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountNotificationsFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("smartpanicgridview")) {
                        fManager = getParentFragmentManager();
                        // This is app.accounts.AccountsFragment, a different class from the
                        // accounts2 one that onCloseDetails casts to.
                        f = new app.accounts.AccountsFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("panelview")) {
                        fManager = getParentFragmentManager();
                        f = new SymeMexFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("multicuentaserviciotecnicoextdelaersearchgridview")) {
                        fManager = getParentFragmentManager();
                        f = new DraviToFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    } else if (view.equals("recepcionview")) {
                        fManager = getParentFragmentManager();
                        f = new AccountEventsFragment();
                        replaceFragment(fManager, f, module.getText(getActivity()));
                    }
                }
            }));

            // On success the content is shown and retry is hidden; hiding the loading view is left
            // to the callers.
            scrollView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
        }
    }

    /**
     * Because the account fields are static, this passes whichever account values were set last.
     * addToBackStack lets Back restore the earlier content of flDataAccount.
     */
    public static void replaceFragment(FragmentManager fManager, Fragment f, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT_ID, accountId);
        bundle.putString(KEY_ACCOUNT_NAME, accountName);
        bundle.putString(KEY_INFO, info);
        bundle.putString(KEY_TITLE, title);
        f.setArguments(bundle);
        fManager.beginTransaction()
                .replace(R.id.flDataAccount, f)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the module list so it can be shown again after recreation without a network call.
        // onCreate reads it back under the same key.
        outState.putString("LOGIN_RESPONSE", new Gson().toJson(moduleData));

    }

    /**
     * Must run after the static account fields are set. It binds the saved moduleData if there is
     * one, and otherwise starts a request.
     */
    protected void initViews(View view) {

        modulesList = view.findViewById(R.id.listModules);
        scrollView = view.findViewById(R.id.scrollview);
        loadingView = view.findViewById(R.id.view_loading);
        retryView = view.findViewById(R.id.view_retry);
        retryButton = view.findViewById(R.id.btn_retry);
        closeDetailsButton = view.findViewById(R.id.btnCerrarDatos);

        // Retry repeats the whole load, including the commands check.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadModules();
            }
        });
        closeDetailsButton.setOnClickListener(v -> onCloseDetails(v));

        if (moduleData == null) {
            loadModules();
        } else {
            bindModules(moduleData);
        }
        ((TextView) view.findViewById(R.id.labelAccount)).setText(accountName);

    }

    /**
     * Hides retry and shows loading first, so each attempt starts from the same state.
     */
    protected void loadModules() {
        retryView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // With an empty session key no request is sent and the loading view stays visible.
        if (!RenvaTroApplication.getSession().getSessionKey().equals("")) {
            String serverAddress, port, CBRequestURL;
            port = String.valueOf(RenvaTroApplication.getApiServer().getPort());
            serverAddress = RenvaTroApplication.getApiServer().getAddress();

            String baseURL = serverAddress + ":" + port + "/Rest/Security/Modules/" + 11
                    + "/Security?node=root&id=root";

            // The cache buster goes after the existing query string, built from the configured
            // server address and port.
            CBRequestURL = baseURL + CommonUtils.buildCacheBuster(false);

            String token = RenvaTroApplication.getUserToken().getToken();

            HttpGetRequest getRequest = new HttpGetRequest(CBRequestURL, token, new ResultCallback() {
                @Override
                public void onResult(boolean result, final String responseString) {

                    if (result) {
                        try {
                            moduleData = new Gson().fromJson(responseString, ModulesResponse.class);

                            // Drop modules with profile "0" and views this screen does not show
                            Iterator<ModuleItem> it = moduleData.getModules().iterator();
                            while (it.hasNext()) {
                                ModuleItem item = it.next();
                                // A module with profile "0" is removed whatever its view, so a
                                // "gridzone" entry with profile "0" is dropped, while with any
                                // other profile it stays.
                                if (item.getProfile().equals("0")
                                        || item.getView().equals("particioneschooserview")
                                        || item.getView().equals("mgcuentaview")
                                        || item.getView().equals("schedulegridview")
                                        || item.getView().equals("reportegraficoview")
                                        || item.getView().equals("notificacionespanelview")) {
                                    it.remove();
                                }
                            }

                            // Display waits on the commands fetch for this account; the
                            // PanicConfig it returns is not used here.
                            FetchCommandsTask fetchCommandsTask = new FetchCommandsTask(Schedulers.io(), AndroidSchedulers.mainThread(), accountId);
                            fetchCommandsTask.execute(new ResponseCallback<PanicConfig>() {
                                @Override
                                public void onSuccess(PanicConfig model) {
                                    showDetails(AccountDetailFragment.this, moduleData);
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // Only an error whose localized message is exactly "Index: 0,
                                    // Size: 0" still shows the modules, along with a toast. Any
                                    // other error, or a null throwable, hides the content and
                                    // shows retry.
                                    if (throwable != null && throwable.getLocalizedMessage() != null &&
                                            throwable.getLocalizedMessage().equals("Index: 0, Size: 0")) {
                                        showDetails(AccountDetailFragment.this, moduleData);
                                        loadingView.setVisibility(View.GONE);
                                        // The fragment may be detached by the time this callback
                                        // runs.
                                        if (getContext() != null) {
                                            Toast.makeText(getContext(), R.string.noremote_commands, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        loadingView.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.GONE);
                                        retryView.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                            // Skips the shared retry step below, because the task callbacks decide
                            // what is shown.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // With null here, onSaveInstanceState stores Gson's "null", which
                            // onCreate reads back as null, so a recreated fragment loads again.
                            moduleData = null;
                            loadingView.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed request also hides the content before retry is shown.
                        loadingView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                    }
                    // Reached after a parse failure. In that case the loading view is hidden
                    // before the retry view is shown.
                    retryView.setVisibility(View.VISIBLE);
                }
            });
            getRequest.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list saved by onSaveInstanceState, so initViews binds it without a request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("LOGIN_RESPONSE")) {
                moduleData = new Gson().fromJson(savedInstanceState.getString("LOGIN_RESPONSE"), ModulesResponse.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_fragment, container, false);
        Log.d(TAG, "onCreate");

        // Without arguments, the static fields keep the values of an earlier instance.
        if (getArguments() != null) {
            accountId = getArguments().getString(KEY_ACCOUNT_ID);
            accountName = getArguments().getString(KEY_ACCOUNT_NAME);
            info = getArguments().getString(KEY_INFO);
        }

        // Runs after the fields are set, because loadModules and the header label read them.
        initViews(view);
        return view;
    }

}
