/*
 * Lists the accounts of the current group, loaded from the server's smartpaniccuenta search, and
 * routes taps to member detail, the group map or group setup. Once the view is created, the views
 * are bound and the listeners are attached. onResume, the update button and the retry button all call
 * loadAccounts. loadAccounts builds the request URL from the application's server config and
 * account data and runs an HTTP GET. Its callback parses the rows into UserAccount objects,
 * records the row count in BuildInfo for GroupFragment, puts group-enabled accounts ahead of the
 * others and gives the result to a new DeviceAdapter. Navigation goes through
 * GroupFragment.switcher on the manager from getParentFragmentManager().
 */
package app.groupmap;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.location.ImageUrlResolver;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.config.BuildInfo;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.remote.ParameterizedLoader;
import app.util.CommonUtils;

import auth2.ConnectionMode;

import com.google.android.material.snackbar.Snackbar;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.domain.UserAccount;
import com.renvatro.android.smartpanicsNG.features.tgroup.ConfigureGroupFragment;
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;


import kotlin.collections.CollectionsKt;

/**
 * Lists the devices of the current group and links to the group map
 * and to adding members.
 */
public final class GroupListFragment extends Fragment {

    public static final GroupListCompanion companion = new GroupListCompanion();
    private static final String TAG = GroupListFragment.class.getSimpleName();

    private ParameterizedLoader groupService;
    /**
     * Set in onAttach and handed to DeviceAdapter whenever the response callback rebuilds the
     * list.
     */
    private Context context;
    private ListView deviceList;
    private DeviceAdapter adapter;
    /**
     * onDeviceClick reads this list by tapped position, so its order must match the order the
     * adapter was built with.
     */
    private ArrayList<UserAccount> accounts;
    private RelativeLayout loadingLayout;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private AppCompatButton updateButton;
    private CardView mapCard;
    private CardView addMemberCard;

    /**
     * These static accessors let code outside the instance read and replace the private fields;
     * the response callback uses getAdapter and setAdapter.
     */
    public static final DeviceAdapter getAdapter(GroupListFragment fragment) { return fragment.adapter; }

    public static final ListView getDeviceList(GroupListFragment fragment) { return fragment.deviceList; }

    public static final ArrayList getAccounts(GroupListFragment fragment) { return fragment.accounts; }

    public static final RelativeLayout getLoadingLayout(GroupListFragment fragment) { return fragment.loadingLayout; }

    public static final Context getContext(GroupListFragment fragment) { return fragment.context; }

    public static final RelativeLayout getRetryLayout(GroupListFragment fragment) { return fragment.retryLayout; }

    public static final void setAdapter(GroupListFragment fragment, DeviceAdapter adapter) { fragment.adapter = adapter; }

    public static final void setAccounts(GroupListFragment fragment, ArrayList accounts) { fragment.accounts = accounts; }

    private final void bindViews(View view) {
        View loadingView = view.findViewById(R.id.loading);
        Intrinsics.checkNotNullExpressionValue(loadingView, "view.findViewById(R.id.loading)");
        loadingLayout = (RelativeLayout) loadingView;
        // Hidden at bind time; loadAccounts shows it while a request is pending, and the callback
        // hides it once the list is rebuilt.
        loadingLayout.setVisibility(View.GONE);

        View retryView = view.findViewById(R.id.view_retry);
        Intrinsics.checkNotNullExpressionValue(retryView, "view.findViewById(R.id.view_retry)");
        retryLayout = (RelativeLayout) retryView;

        View mapButton = view.findViewById(R.id.cvVerMapa);
        Intrinsics.checkNotNullExpressionValue(mapButton, "view.findViewById(R.id.cvVerMapa)");
        mapCard = (CardView) mapButton;

        View addMemberButton = view.findViewById(R.id.cvAddMember);
        Intrinsics.checkNotNullExpressionValue(addMemberButton, "view.findViewById(R.id.cvAddMember)");
        addMemberCard = (CardView) addMemberButton;

        View retryButtonView = view.findViewById(R.id.btn_retry);
        Intrinsics.checkNotNullExpressionValue(retryButtonView, "view.findViewById(R.id.btn_retry)");
        retryButton = (AppCompatButton) retryButtonView;

        View updateButtonView = view.findViewById(R.id.btnUpdateList);
        Intrinsics.checkNotNullExpressionValue(updateButtonView, "view.findViewById(R.id.btnUpdateList)");
        updateButton = (AppCompatButton) updateButtonView;

        View deviceListView = view.findViewById(R.id.listDispositivos);
        Intrinsics.checkNotNullExpressionValue(deviceListView, "view.findViewById(R.id.listDispositivos)");
        deviceList = (ListView) deviceListView;
        deviceList.setDividerHeight(0);

        TextView title = view.findViewById(R.id.textview_members);
        // The value of R.string.text_color must be a string Color.parseColor accepts,
        // such as #RRGGBB, or parseColor throws IllegalArgumentException.
        title.setTextColor(Color.parseColor(getString(R.string.text_color)));
    }

    /**
     * Builds the detail screen for one account: its type, its device as a Parcelable and an image
     * URL from ImageUrlResolver go under TYPE_OBJECT, DEVICE_OBJECT and URL, and the bundle is
     * passed through setArguments.
     */
    private final Fragment createMemberFragment(UserAccount account) {
        Fragment fragment = new GroupMemberActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_OBJECT", account.getType());
        bundle.putParcelable("DEVICE_OBJECT", account.getCuenta());
        bundle.putString("URL", ImageUrlResolver.getAccountImageUrl(account));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after bindViews, because every listener is set on a field that bindViews assigns.
     */
    private final void bindListeners() {
        updateButton.setOnClickListener(view -> onUpdateClick(this, view));
        retryButton.setOnClickListener(view -> onRetryClick(this, view));
        deviceList.setOnItemClickListener((parent, view, position, id) -> onDeviceClick(this, parent, view, position, id));
        mapCard.setOnClickListener(view -> onMapClick(this, view));
        addMemberCard.setOnClickListener(view -> onAddMemberClick(this, view));
    }

    private static final void onUpdateClick(GroupListFragment listFragment, View view) {
        listFragment.loadAccounts();
    }

    private static final void onRetryClick(GroupListFragment listFragment, View view) {
        listFragment.loadAccounts();
    }

    /**
     * The account is looked up by list position, which relies on the adapter rows following the
     * order of accounts.
     */
    private static final void onDeviceClick(GroupListFragment listFragment, AdapterView<?> parent, View viewClick, int position, long id) {
        CharSequence imei = listFragment.accounts.get(position).getCuenta().getImei();

        // Accounts without an IMEI cannot open detail; for example, an empty IMEI string shows the
        // contact_to_enable_device message for 1500 ms instead.
        if (imei != null && imei.length() != 0) {
            Object item = listFragment.accounts.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "lista[position]");
            UserAccount account = (UserAccount) item;
            Fragment fragment = listFragment.createMemberFragment(account);
            GroupFragment.Navigator navigator = GroupFragment.switcher;
            FragmentManager fragmentManager = listFragment.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
            navigator.addFragmentToBackStack(fragmentManager, fragment);
        } else {
            View rootView = listFragment.requireView();
            Intrinsics.checkNotNullExpressionValue(rootView, "requireView()");
            String message = listFragment.getString(R.string.contact_to_enable_device);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.contact_to_enable_device)");
            listFragment.showSnackbar(rootView, message, 1500);
        }

    }

    /**
     * The map goes into flGroup through addFragment, without the addToBackStack(null) step that member detail
     * and group setup get.
     */
    private static final void onMapClick(GroupListFragment listFragment, View view) {
        GroupMapFragment fragment = new GroupMapFragment();
        GroupFragment.Navigator navigator = GroupFragment.switcher;
        FragmentManager fragmentManager = listFragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
        navigator.addFragment(fragmentManager, fragment);
    }

    private static final void onAddMemberClick(GroupListFragment listFragment, View view) {
        GroupFragment.Navigator navigator = GroupFragment.switcher;
        FragmentManager fragmentManager = listFragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "parentFragmentManager");
        navigator.addFragmentToBackStack(fragmentManager, new ConfigureGroupFragment());
    }

    /**
     * Posted by showSnackbar to run after the caller's delay.
     */
    private static final void dismissSnackbar(Snackbar snackbar) {
        snackbar.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every call to onResume fetches the list again, not only the first one.
        loadAccounts();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(requireView(), savedInstanceState);
        bindViews(view);
        bindListeners();
    }

    /**
     * Touches retryLayout and loadingLayout at once, so bindViews must already have run.
     */
    public final void loadAccounts() {
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String hostAndPort = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        // Builds a JSON filter on group id and account id, with both ids inserted unquoted; with
        // group 7 and account 42 it reads
        // [{"property":"GrupoId","value":7},{"property":"CuentaId","value":42}].
        String filter = "[" + "{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.getAccountData().getGroupId() + "}," + "{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.getAccountData().getAccountId() + "}" + "]";
        // Uri.encode percent-escapes the brackets, braces, quotes, colons and commas so the filter
        // travels as one query value; limit=1000 caps the number of rows requested.
        String query = "/rest/search/smartpaniccuenta?limit=1000&filter=" + Uri.encode(filter);
        // The text from CommonUtils.buildCacheBuster(false) is appended unchanged after the encoded
        // filter.
        String requestUrl = hostAndPort + query + CommonUtils.buildCacheBuster(false);
        RenvaTroApplication.getAccountData().getSessionToken();
        Intrinsics.checkNotNull(requestUrl);
        Log.i("GRUPO", hostAndPort + query);
        HttpGetRequest req = new HttpGetRequest(requestUrl, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // A response that arrives after getActivity() returns null is dropped before any field or
                // view is touched.
                if (GroupListFragment.this.getActivity() == null) {
                    return;
                } else {
                    // A new list replaces the old one on every response, so a failed request ends
                    // with accounts empty.
                    accounts = new ArrayList();

                    if (isSuccess) {
                        try {
                            JSONArray rows = (new JSONObject(response)).getJSONArray("rows");
                            // The count shared with GroupFragment is set from the raw row count
                            // before parsing, so it includes rows that later fail to parse.
                            BuildInfo.setMemberCount(rows.length());
                            int length = rows.length();

                            int index;
                            for (index = 0; index < length; ++index) {
                                Device device = new Device();
                                // The first row that Device.parseJson rejects ends the whole
                                // callback: retry is shown, the list is cleared and nothing below
                                // runs, so rows parsed so far are neither ordered nor shown.
                                if (device.parseJson(rows.getJSONObject(index))) {
                                    accounts.add(new UserAccount(device));
                                } else {
                                    View retryView = retryLayout;
                                    if (retryView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                                        retryView = null;
                                    }

                                    retryView.setVisibility(View.VISIBLE);
                                    loadingLayout.setVisibility(View.GONE);
                                    deviceList.setAdapter(null);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            View retryView = retryLayout;
                            if (retryView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                                retryView = null;
                            }

                            // A malformed body or a missing rows array lands here; unlike a
                            // rejected row, execution carries on, so rows parsed before the
                            // exception are still ordered and shown.
                            retryView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        View retryView = retryLayout;
                        if (retryView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                            retryView = null;
                        }

                        // An unsuccessful request shows retry but still falls through with an
                        // empty list, which hides the loading layout and clears the list view's
                        // adapter.
                        retryView.setVisibility(View.VISIBLE);
                    }

                    ArrayList active = new ArrayList();
                    ArrayList inactive = new ArrayList();

                    UserAccount dispositivo;

                    for (Iterator iterator = accounts.iterator(); iterator.hasNext(); ) {
                        Object item = iterator.next();
                        Intrinsics.checkNotNullExpressionValue(item, "lista");
                        dispositivo = (UserAccount)item;
                        // Only a groupEnabled value of exactly 1 counts as active; 0 or any other
                        // value goes to the inactive part.
                        if (dispositivo.getCuenta().getGroupEnabled() == 1) {
                            active.add(dispositivo);
                        } else {
                            inactive.add(dispositivo);
                        }
                    }

                    // Active accounts get NameComparator, which needs a device and a name on each
                    // account; inactive accounts get NullSafeNameComparator, which tolerates
                    // missing ones.
                    Comparator comparator = new NameComparator();
                    CollectionsKt.sortWith(active, comparator);
                    comparator = new NullSafeNameComparator();
                    CollectionsKt.sortWith(inactive, comparator);
                    // Refilled as the active part followed by the inactive part; for example,
                    // enabled Zed, disabled Amy and enabled bob put Zed and bob before Amy.
                    accounts.clear();
                    accounts.addAll(active);
                    accounts.addAll(inactive);
                    loadingLayout.setVisibility(View.GONE);
                    // An empty result clears the adapter of deviceList; a new DeviceAdapter is
                    // made only when there is at least one account.
                    if (accounts.size() > 0) {
                        GroupListFragment fragment = GroupListFragment.this;
                        Context adapterContext = context;
                        if (adapterContext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mContext");
                            adapterContext = null;
                        }

                        // The adapter is built over accounts after the reordering, so row
                        // positions follow the active-then-inactive order.
                        GroupListFragment.setAdapter(fragment, new DeviceAdapter(adapterContext, accounts));
                        deviceList.setAdapter(getAdapter(GroupListFragment.this));
                    } else {
                        deviceList.setAdapter(null);
                    }

                }
            }
        }, ConnectionMode.HYBRID);
        // Nothing after this call uses the response; all handling is in onResult.
        req.execute();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        this.context = context;
    }

    /**
     * LENGTH_INDEFINITE is passed to make, so Snackbar sets no duration of its own; dismissSnackbar
     * is posted to a Handler after dismissOnTime milliseconds, for example 1500 from
     * onDeviceClick.
     */
    public final void showSnackbar(View content, String message, int dismissOnTime) {
        Intrinsics.checkNotNullParameter(content, "content");
        Intrinsics.checkNotNullParameter(message, "message");
        Snackbar snackbar = Snackbar.make(content, message, Snackbar.LENGTH_INDEFINITE);
        Intrinsics.checkNotNullExpressionValue(snackbar, "make(content, message, Snackbar.LENGTH_INDEFINITE)");
        snackbar.show();
        (new Handler()).postDelayed(() -> dismissSnackbar(snackbar), (long)dismissOnTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupService = new ParameterizedLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        Log.d(TAG, "@_ onCreate Group List Fragment");
    }

    /**
     * Inflated without attaching to container; the layout must contain every id that bindViews
     * looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.group_list_fragment, container, false);
    }

    /**
     * Holds no state; the companion field is the only instance created in this class.
     */
    public static final class GroupListCompanion {
        private GroupListCompanion() {}
    }
}
