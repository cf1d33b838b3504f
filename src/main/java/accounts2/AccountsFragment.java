/*
 * Shows the accounts returned by a search request in a pull-to-refresh list and, for a tapped
 * account, an info panel whose buttons open detail, event history, sent-command history and
 * send-command screens as child fragments in one shared frame. updateViewState checks permission,
 * AlarmGate and application state. It then shows the module-disabled view, retries every second,
 * or fetches the list through loadAccounts. loadAccounts parses the response into the shared
 * accounts list, sorts it and builds a new AccountAdapter. The adapter's item click sets
 * selectedAccount and starts three status requests that show or enable the panel buttons. All view
 * fields are bound in onViewCreated, and setListeners, updateViewState and every callback must run
 * only after that.
 */
package accounts2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.events.AccountEventsFragment;
import app.command.CommandListLoader;
import app.commands.CommandsFragment;
import app.commands2.FetchCommandsTask;
import app.eventlog.EventLogger;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.modules.AccountDetailFragment;
import app.remotecommands.send.AccountInfoListener;
import app.remotecommands.send.CommandSentListener;
import com.renvatro.android.smartpanicsNG.features.remotecommands.enviarcomandos.EnviarComandosRemotosFragment;

import awcc.AlarmGate;

import callbacks.ResponseCallback;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.AccountsResponse;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandData;
import com.renvatro.android.smartpanicsNG.domain.model.commands.PanicConfig;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.schedulers.Schedulers;

import auth2.ConnectionMode;
import auth2.PermissionChecker;

import app.util.CommonUtils;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing CommandSentListener and AccountInfoListener lets this fragment be registered as the
 * UI listener of the sent-commands and send-commands child screens. onCommandSent and onClose are
 * the two callbacks it provides for them.
 */
public final class AccountsFragment extends Fragment implements CommandSentListener, AccountInfoListener {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "@_" + AccountsFragment.class.getSimpleName();
    /**
     * One list instance lives for the whole fragment. Each successful load clears and refills it,
     * and the same object is handed to every new AccountAdapter, so the fragment and the adapter
     * it built work on one list.
     */
    private List<Account> accounts = new ArrayList<>();
    private RelativeLayout retryLayout;
    private RelativeLayout accountsLayout;
    private RelativeLayout accountInfoLayout;
    private RecyclerView accountsList;
    /**
     * Null until the first list item is tapped. The item-click callback sets it before starting
     * the three status loaders, which read its id. The panel buttons read it later, so they are
     * meant to be reachable only after a selection.
     */
    private Account selectedAccount;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Created in onCreateView. It carries the one-second refreshTask retry and the two-second
     * return after a sent command, so neither path may run before the view exists.
     */
    private Handler handler;
    /**
     * The scheduled refresh does nothing once getActivity() is null, so a delayed post after the fragment is
     * detached never touches views.
     */
    private final Runnable refreshTask = () -> {
        if (getActivity() == null) {
            return;
        }
        requireActivity().runOnUiThread(this::updateViewState);
    };
    private AppCompatButton retryButton;
    private View moduleDisabledView;
    private CardView filterCard;
    private ImageView lockClosedIcon;
    private ImageView lockOpenIcon;
    private LinearLayout filterOrderLayout;
    private LinearLayout lockFilterLayout;
    private ImageView closeInfoButton;
    private ImageView closeFilterIcon;
    private AppCompatRadioButton nameFilterButton;
    private AppCompatRadioButton dateFilterButton;
    private TextView eventLabel;
    private CardView lockingCard;
    private ImageView lockingIcon;
    private TextView accountLabel;
    private TextView addressLabel;
    private LinearLayout infoAccountLayout;
    private LinearLayout accountDataButton;
    private FrameLayout dataAccountFrame;
    private CardView commandsButton;
    private LinearLayout sentCommandLayout;
    private ImageView sentCommandsHistoryButton;
    private ImageView eventsHistoryButton;
    private ImageView filterOrderIcon;
    /**
     * Replaced by a fresh adapter on every successful load. The lock and sort handlers act on
     * whichever adapter was built last.
     */
    private AccountAdapter accountsAdapter;
    /**
     * These two toggles mirror the closed-lock and open-lock icons, and at most one is true at a
     * time. Turning either on clears the other, and loadAccounts clears both.
     */
    private boolean lockEnabled;
    private boolean unlockEnabled;

    public AccountsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // onPause, onCommandSent and the waiting branch of updateViewState all post to or remove
        // from this handler. They depend on it being assigned here, before the layout is returned.
        handler = new Handler();
        return inflater.inflate(R.layout.fragment_accounts, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OnResume");
        // Running updateViewState on every resume re-checks permission and readiness and reloads
        // the list each time the fragment returns to the foreground, not only on first display.
        updateViewState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending refreshTask stops the one-second waiting loop while paused. The
        // next onResume calls updateViewState again, which restarts the loop if it is still
        // needed.
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override
    public void onCommandSent() {
        View flDataAccount = this.dataAccountFrame;
        if (flDataAccount == null) {
            // This guard recurs for every view field. throwUninitializedPropertyAccessException
            // always throws, so the null assignment after it is never reached. A read before
            // onViewCreated fails with the layout field name instead of a bare
            // NullPointerException.
            Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
            flDataAccount = null;
        }
        // A sent command closes the child screen and shows the confirmation row in its place.
        flDataAccount.setVisibility(View.GONE);
        View llInfo = this.sentCommandLayout;
        if (llInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llComandoEnviado");
            llInfo = null;
        }
        llInfo.setVisibility(View.VISIBLE);
        // After 2000 ms, showAccountsAfterCommand hides the confirmation and the whole info panel.
        // The user therefore ends on the account list, not on the panel the command was sent from.
        this.handler.postDelayed(this::showAccountsAfterCommand, 2000L);
    }

    /**
     * Besides returning to the list, this restores infoAccountLayout, which was hidden when the
     * child screen opened. The next account tap then shows the panel's button row instead of an
     * empty area.
     */
    private void showAccountsAfterCommand() {
        View llInfoCommand = this.sentCommandLayout;
        if (llInfoCommand == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llComandoEnviado");
            llInfoCommand = null;
        }
        llInfoCommand.setVisibility(View.GONE);
        View rlInfoAccount = this.accountInfoLayout;
        if (rlInfoAccount == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlInfoAccount");
            rlInfoAccount = null;
        }
        rlInfoAccount.setVisibility(View.GONE);
        View llInfoAccount = this.infoAccountLayout;
        if (llInfoAccount == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
            llInfoAccount = null;
        }
        llInfoAccount.setVisibility(View.VISIBLE);
        View rlAccounts = this.accountsLayout;
        if (rlAccounts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlAccounts");
            rlAccounts = null;
        }
        rlAccounts.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
        View flInfo = this.dataAccountFrame;
        if (flInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
            flInfo = null;
        }
        flInfo.setVisibility(View.GONE);
        View llInfo = this.infoAccountLayout;
        if (llInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
            llInfo = null;
        }
        llInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Wires every click and check handler of the list header and the info panel. onViewCreated
     * calls it once, after all fields are bound. The retry button and the pull-to-refresh listener
     * are wired separately, in updateViewState, and only on the path that loads accounts.
     */
    private void setListeners() {
        ImageView closedLockButton = this.lockClosedIcon;
        if (closedLockButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
            closedLockButton = null;
        }
        closedLockButton.setOnClickListener(this::onLockClosedClick);

        ImageView openLockButton = this.lockOpenIcon;
        if (openLockButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
            openLockButton = null;
        }
        openLockButton.setOnClickListener(this::onLockOpenClick);

        ImageView filterIcon = this.filterOrderIcon;
        if (filterIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivFiltroOrden");
            filterIcon = null;
        }
        filterIcon.setOnClickListener(this::onFilterOrderClick);

        ImageView closeFilterButton = this.closeFilterIcon;
        if (closeFilterButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCerrarFiltro");
            closeFilterButton = null;
        }
        closeFilterButton.setOnClickListener(this::onCloseFilterClick);

        AppCompatRadioButton nameRadioButton = this.nameFilterButton;
        if (nameRadioButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroNombre");
            nameRadioButton = null;
        }
        nameRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onNameFilterChecked(buttonView, isChecked));

        AppCompatRadioButton dateRadioButton = this.dateFilterButton;
        if (dateRadioButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroFecha");
            dateRadioButton = null;
        }
        dateRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> onDateFilterChecked(buttonView, isChecked));

        ImageView closeInfoIcon = this.closeInfoButton;
        if (closeInfoIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCerrarInfo");
            closeInfoIcon = null;
        }
        closeInfoIcon.setOnClickListener(this::onCloseInfoClick);

        LinearLayout dataAccountButton = this.accountDataButton;
        if (dataAccountButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnDatosCuenta");
            dataAccountButton = null;
        }
        dataAccountButton.setOnClickListener(this::onAccountDataClick);

        CardView commandsCard = this.commandsButton;
        if (commandsCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnComandos");
            commandsCard = null;
        }
        // Opens the send-command screen for the current selection. Whether the card takes clicks
        // is decided per account by loadCommandsStatus, which enables or disables it.
        commandsCard.setOnClickListener(v -> showSendCommandsForAccount(selectedAccount));

        ImageView sentCommandsButton = this.sentCommandsHistoryButton;
        if (sentCommandsButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnHistorialComandosEnviados");
            sentCommandsButton = null;
        }
        // Opens the sent-command history for the selected account, passing its id and name and
        // registering this fragment as the screen's UI listener. The button becomes visible only
        // when loadSentCommandsStatus finds at least one sent command.
        sentCommandsButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(AccountDetailFragment.KEY_ACCOUNT_ID, selectedAccount.getId());
            bundle.putString(AccountDetailFragment.KEY_ACCOUNT_NAME, selectedAccount != null ? selectedAccount.getNombre() : null);
            CommandsFragment commandsFragment = new CommandsFragment();
            commandsFragment.setArguments(bundle);
            commandsFragment.setUiListener(this);

            // Every panel screen replaces the content of the same flDataAccount container, so only
            // one child screen occupies it at a time. The commit is scheduled, not run
            // immediately.
            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(childTransaction, "childFragmentManager.beginTransaction()");
            childTransaction.replace(R.id.flDataAccount, commandsFragment);
            childTransaction.commit();

            // Hides the button row and shows the frame, the same visibility swap the other three
            // panel screens perform.
            View llMainInfo = this.infoAccountLayout;
            if (llMainInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
                llMainInfo = null;
            }
            llMainInfo.setVisibility(View.GONE);

            View flInfo = this.dataAccountFrame;
            if (flInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
                flInfo = null;
            }
            flInfo.setVisibility(View.VISIBLE);
        });

        ImageView eventsHistoryIcon = this.eventsHistoryButton;
        if (eventsHistoryIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnHistorialEventos");
            eventsHistoryIcon = null;
        }
        // Same pattern as the sent-command history, but the events screen gets no UI listener. The
        // button is shown only after loadEventsStatus reports a non-zero total.
        eventsHistoryIcon.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(AccountDetailFragment.KEY_ACCOUNT_ID, selectedAccount.getId());
            bundle.putString(AccountDetailFragment.KEY_ACCOUNT_NAME, selectedAccount != null ? selectedAccount.getNombre() : null);
            AccountEventsFragment eventsFragment = new AccountEventsFragment();
            eventsFragment.setArguments(bundle);

            FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(childTransaction, "childFragmentManager.beginTransaction()");
            childTransaction.replace(R.id.flDataAccount, eventsFragment);
            childTransaction.commit();

            View llMainInfo = this.infoAccountLayout;
            if (llMainInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
                llMainInfo = null;
            }
            llMainInfo.setVisibility(View.GONE);

            View flInfo = this.dataAccountFrame;
            if (flInfo == null) {
                Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
                flInfo = null;
            }
            flInfo.setVisibility(View.VISIBLE);
        });
    }

    private void onLockClosedClick(View view) {
        // getAdapter().getItemCount() is compared against zero here. A negative result skips the toggle,
        // while zero does not.
        if (this.accountsList.getAdapter() == null
                || this.accountsList.getAdapter().getItemCount() < 0) {
            return;
        }
        // Tracing taps from both toggles off. First tap: closed icon on, open icon off,
        // unlockEnabled cleared, adapter filtered with (true, false), then lockEnabled becomes
        // true. Second tap: closed icon off, filter (false, false), lockEnabled back to false. The
        // else branch leaves the open icon alone, because turning this filter on had already
        // switched it off.
        if (!this.lockEnabled) {
            this.lockClosedIcon.setImageResource(R.drawable.ic_candado_cerrado_on);
            this.lockOpenIcon.setImageResource(R.drawable.ic_candado_abierto_off);
            this.unlockEnabled = false;
            this.accountsAdapter.filterByStatus(true, false);
        } else {
            this.lockClosedIcon.setImageResource(R.drawable.ic_candado_cerrado_off);
            this.accountsAdapter.filterByStatus(false, false);
        }
        this.lockEnabled = !this.lockEnabled;
    }

    private void onLockOpenClick(View view) {
        if (this.accountsList.getAdapter() == null
                || this.accountsList.getAdapter().getItemCount() < 0) {
            return;
        }
        // Mirror of the closed-lock toggle. Turning this one on forces the closed icon off and
        // clears lockEnabled before filtering with (false, true). Turning it off filters with
        // (false, false). Either way, unlockEnabled flips at the end.
        if (!this.unlockEnabled) {
            this.lockOpenIcon.setImageResource(R.drawable.ic_candado_abierto_on);
            this.lockClosedIcon.setImageResource(R.drawable.ic_candado_cerrado_off);
            this.lockEnabled = false;
            this.accountsAdapter.filterByStatus(false, true);
        } else {
            this.lockOpenIcon.setImageResource(R.drawable.ic_candado_abierto_off);
            this.accountsAdapter.filterByStatus(false, false);
        }
        this.unlockEnabled = !this.unlockEnabled;
    }

    private void onFilterOrderClick(View view) {
        if (this.accountsList.getAdapter() == null
                || this.accountsList.getAdapter().getItemCount() < 0) {
            return;
        }
        // The lock row and the sort row share one place in the header. Every handler that shows
        // one hides the other, including the account click, which always returns to the lock row.
        this.lockFilterLayout.setVisibility(View.GONE);
        this.filterOrderLayout.setVisibility(View.VISIBLE);
    }

    private void onCloseFilterClick(View view) {
        this.filterOrderLayout.setVisibility(View.GONE);
        this.lockFilterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A change listener also fires when a button becomes unchecked. Those calls are ignored, so
     * only the newly checked button sorts the adapter, with mode 1 here and mode 2 for the date
     * button. The sort row then closes.
     */
    private void onNameFilterChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.accountsAdapter.sortAccounts(1);
            this.filterOrderLayout.setVisibility(View.GONE);
            this.lockFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onDateFilterChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.accountsAdapter.sortAccounts(2);
            this.filterOrderLayout.setVisibility(View.GONE);
            this.lockFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns from the panel to the list. Both history buttons are hidden here because the status
     * loaders only ever show them, or hide them on failure. A zero total or an empty command list
     * leaves them unchanged, so without this reset the previous account's buttons would carry over
     * to the next one.
     */
    private void onCloseInfoClick(View view) {
        View rlInfoAccount = this.accountInfoLayout;
        if (rlInfoAccount == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlInfoAccount");
            rlInfoAccount = null;
        }
        rlInfoAccount.setVisibility(View.GONE);
        View rlAccounts = this.accountsLayout;
        if (rlAccounts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rlAccounts");
            rlAccounts = null;
        }
        rlAccounts.setVisibility(View.VISIBLE);
        ImageView eventsHistoryIcon = this.eventsHistoryButton;
        if (eventsHistoryIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnHistorialEventos");
            eventsHistoryIcon = null;
        }
        eventsHistoryIcon.setVisibility(View.GONE);
        ImageView sentHistoryButton = this.sentCommandsHistoryButton;
        if (sentHistoryButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnHistorialComandosEnviados");
            sentHistoryButton = null;
        }
        sentHistoryButton.setVisibility(View.GONE);
    }

    private void onAccountDataClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountDetailFragment.KEY_ACCOUNT_ID, selectedAccount.getId());
        bundle.putString(AccountDetailFragment.KEY_ACCOUNT_NAME, selectedAccount != null ? selectedAccount.getNombre() : null);
        // Besides the id and name, the whole selected account is serialized to JSON with Gson
        // under KEY_INFO, so the detail screen receives a snapshot of the object as it was at the
        // tap.
        bundle.putString(AccountDetailFragment.KEY_INFO, new Gson().toJson(selectedAccount));

        AccountDetailFragment detailFragment = new AccountDetailFragment();
        detailFragment.setArguments(bundle);

        FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(childTransaction, "childFragmentManager.beginTransaction()");
        childTransaction.replace(R.id.flDataAccount, detailFragment);
        childTransaction.commit();

        View llMainInfo = this.infoAccountLayout;
        if (llMainInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
            llMainInfo = null;
        }
        llMainInfo.setVisibility(View.GONE);

        View flInfo = this.dataAccountFrame;
        if (flInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
            flInfo = null;
        }
        flInfo.setVisibility(View.VISIBLE);
    }

    private void showSendCommandsForAccount(Account account) {
        // The screen is created from the account's id and name plus a false flag and an empty
        // string. This fragment is registered as its UI listener before the screen goes into the
        // shared frame.
        EnviarComandosRemotosFragment fragment = EnviarComandosRemotosFragment.Companion.newInstance(
                account.getId(),
                account.getNombre(),
                false,
                "");
        fragment.setUiListener(this);

        FragmentTransaction childTransaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(childTransaction, "childFragmentManager.beginTransaction()");
        childTransaction.replace(R.id.flDataAccount, fragment);
        childTransaction.commit();

        View llMainInfo = this.infoAccountLayout;
        if (llMainInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfoAccount");
            llMainInfo = null;
        }
        llMainInfo.setVisibility(View.GONE);

        View flInfo = this.dataAccountFrame;
        if (flInfo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("flDataAccount");
            flInfo = null;
        }
        flInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Each lookup below is checked for null with the lookup text as the message, then cast to
        // its layout type. A missing id fails at the check; a view of another type fails with
        // ClassCastException.
        super.onViewCreated(view, savedInstanceState);

        View rlAccountsView = view.findViewById(R.id.rlAccounts);
        Intrinsics.checkNotNullExpressionValue(rlAccountsView, "view.findViewById(R.id.rlAccounts)");
        this.accountsLayout = (RelativeLayout) rlAccountsView;

        View rlInfoAccountView = view.findViewById(R.id.rlInfoAccount);
        Intrinsics.checkNotNullExpressionValue(rlInfoAccountView, "view.findViewById(R.id.rlInfoAccount)");
        this.accountInfoLayout = (RelativeLayout) rlInfoAccountView;

        View retryLayoutView = view.findViewById(R.id.layoutReintentarDispositivos);
        Intrinsics.checkNotNullExpressionValue(retryLayoutView, "view.findViewById(R.id.l…utReintentarDispositivos)");
        this.retryLayout = (RelativeLayout) retryLayoutView;

        View retryButtonView = view.findViewById(R.id.buttonReintentarDispositivos);
        Intrinsics.checkNotNullExpressionValue(retryButtonView, "view.findViewById(R.id.b…onReintentarDispositivos)");
        this.retryButton = (AppCompatButton) retryButtonView;

        View rvCuentasView = view.findViewById(R.id.rvCuentas);
        Intrinsics.checkNotNullExpressionValue(rvCuentasView, "view.findViewById(R.id.rvCuentas)");
        this.accountsList = (RecyclerView) rvCuentasView;

        View swipeContainerView = view.findViewById(R.id.swipeContainer);
        Intrinsics.checkNotNullExpressionValue(swipeContainerView, "view.findViewById(R.id.swipeContainer)");
        this.swipeContainer = (SwipeRefreshLayout) swipeContainerView;

        View closeInfoButtonView = view.findViewById(R.id.btnCerrarInfo);
        Intrinsics.checkNotNullExpressionValue(closeInfoButtonView, "view.findViewById(R.id.btnCerrarInfo)");
        this.closeInfoButton = (ImageView) closeInfoButtonView;

        View ivLockingView = view.findViewById(R.id.ivLocking);
        Intrinsics.checkNotNullExpressionValue(ivLockingView, "view.findViewById(R.id.ivLocking)");
        this.lockingIcon = (ImageView) ivLockingView;

        View labelAccountView = view.findViewById(R.id.labelAccount);
        Intrinsics.checkNotNullExpressionValue(labelAccountView, "view.findViewById(R.id.labelAccount)");
        this.accountLabel = (TextView) labelAccountView;

        View labelAddressView = view.findViewById(R.id.labelAddress);
        Intrinsics.checkNotNullExpressionValue(labelAddressView, "view.findViewById(R.id.labelAddress)");
        this.addressLabel = (TextView) labelAddressView;

        View labelEventView = view.findViewById(R.id.labelEvent);
        Intrinsics.checkNotNullExpressionValue(labelEventView, "view.findViewById(R.id.labelEvent)");
        this.eventLabel = (TextView) labelEventView;

        View llInfoAccountView = view.findViewById(R.id.llInfoAccount);
        Intrinsics.checkNotNullExpressionValue(llInfoAccountView, "view.findViewById(R.id.llInfoAccount)");
        this.infoAccountLayout = (LinearLayout) llInfoAccountView;

        View btnDatosCuentaView = view.findViewById(R.id.btnDatosCuenta);
        Intrinsics.checkNotNullExpressionValue(btnDatosCuentaView, "view.findViewById(R.id.btnDatosCuenta)");
        this.accountDataButton = (LinearLayout) btnDatosCuentaView;

        View flDataAccountView = view.findViewById(R.id.flDataAccount);
        Intrinsics.checkNotNullExpressionValue(flDataAccountView, "view.findViewById(R.id.flDataAccount)");
        this.dataAccountFrame = (FrameLayout) flDataAccountView;

        View btnComandosView = view.findViewById(R.id.btnComandos);
        Intrinsics.checkNotNullExpressionValue(btnComandosView, "view.findViewById(R.id.btnComandos)");
        this.commandsButton = (CardView) btnComandosView;

        View llComandoEnviadoView = view.findViewById(R.id.llComandoEnviado);
        Intrinsics.checkNotNullExpressionValue(llComandoEnviadoView, "view.findViewById(R.id.llComandoEnviado)");
        this.sentCommandLayout = (LinearLayout) llComandoEnviadoView;

        View sentCommandsHistoryView = view.findViewById(R.id.btnHistorialComandosEnviados);
        Intrinsics.checkNotNullExpressionValue(sentCommandsHistoryView, "view.findViewById(R.id.b…istorialComandosEnviados)");
        this.sentCommandsHistoryButton = (ImageView) sentCommandsHistoryView;

        View eventsHistoryButtonView = view.findViewById(R.id.btnHistorialEventos);
        Intrinsics.checkNotNullExpressionValue(eventsHistoryButtonView, "view.findViewById(R.id.btnHistorialEventos)");
        this.eventsHistoryButton = (ImageView) eventsHistoryButtonView;

        View cvFilterView = view.findViewById(R.id.cvFilter);
        Intrinsics.checkNotNullExpressionValue(cvFilterView, "view.findViewById(R.id.cvFilter)");
        this.filterCard = (CardView) cvFilterView;

        View moduleDisabledLayout = view.findViewById(R.id.fra_mov_lay_moduledisabled);
        Intrinsics.checkNotNullExpressionValue(moduleDisabledLayout, "view.findViewById(R.id.fra_mov_lay_moduledisabled)");
        // Kept as a plain View, since it is only ever shown or hidden.
        this.moduleDisabledView = moduleDisabledLayout;

        View ivCandadoCerradoView = view.findViewById(R.id.ivCandadoCerrado);
        Intrinsics.checkNotNullExpressionValue(ivCandadoCerradoView, "view.findViewById(R.id.ivCandadoCerrado)");
        this.lockClosedIcon = (ImageView) ivCandadoCerradoView;

        View ivCandadoAbiertoView = view.findViewById(R.id.ivCandadoAbierto);
        Intrinsics.checkNotNullExpressionValue(ivCandadoAbiertoView, "view.findViewById(R.id.ivCandadoAbierto)");
        this.lockOpenIcon = (ImageView) ivCandadoAbiertoView;

        View ivFiltroOrdenView = view.findViewById(R.id.ivFiltroOrden);
        Intrinsics.checkNotNullExpressionValue(ivFiltroOrdenView, "view.findViewById(R.id.ivFiltroOrden)");
        this.filterOrderIcon = (ImageView) ivFiltroOrdenView;

        View filtroCandadoLayout = view.findViewById(R.id.filtroCandado);
        Intrinsics.checkNotNullExpressionValue(filtroCandadoLayout, "view.findViewById(R.id.filtroCandado)");
        this.lockFilterLayout = (LinearLayout) filtroCandadoLayout;

        View filtroOrdenView = view.findViewById(R.id.filtroOrden);
        Intrinsics.checkNotNullExpressionValue(filtroOrdenView, "view.findViewById(R.id.filtroOrden)");
        this.filterOrderLayout = (LinearLayout) filtroOrdenView;

        View ivCerrarFiltroView = view.findViewById(R.id.ivCerrarFiltro);
        Intrinsics.checkNotNullExpressionValue(ivCerrarFiltroView, "view.findViewById(R.id.ivCerrarFiltro)");
        this.closeFilterIcon = (ImageView) ivCerrarFiltroView;

        View rbFiltroNombreView = view.findViewById(R.id.rbFiltroNombre);
        Intrinsics.checkNotNullExpressionValue(rbFiltroNombreView, "view.findViewById(R.id.rbFiltroNombre)");
        this.nameFilterButton = (AppCompatRadioButton) rbFiltroNombreView;

        View rbFiltroFechaView = view.findViewById(R.id.rbFiltroFecha);
        Intrinsics.checkNotNullExpressionValue(rbFiltroFechaView, "view.findViewById(R.id.rbFiltroFecha)");
        this.dateFilterButton = (AppCompatRadioButton) rbFiltroFechaView;

        View cvLockingView = view.findViewById(R.id.cvLocking);
        Intrinsics.checkNotNullExpressionValue(cvLockingView, "view.findViewById(R.id.cvLocking)");
        this.lockingCard = (CardView) cvLockingView;

        // Must come last, because setListeners reads every field bound above.
        setListeners();
    }

    public final void loadAccounts() {
        ImageView closedLockIcon = this.lockClosedIcon;
        if (closedLockIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoCerrado");
            closedLockIcon = null;
        }
        // Both lock icons and both toggle flags are reset before each load, so the icons and flags
        // match again and the next tap on either lock starts from off.
        closedLockIcon.setImageResource(R.drawable.ic_candado_cerrado_off);
        ImageView openLockIcon = this.lockOpenIcon;
        if (openLockIcon == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivCandadoAbierto");
            openLockIcon = null;
        }
        openLockIcon.setImageResource(R.drawable.ic_candado_abierto_off);
        this.lockEnabled = false;
        this.unlockEnabled = false;

        // The spinner is forced only when there is no adapter or it holds no items. It is posted
        // to the view's queue instead of being set directly. During a pull-to-refresh, the gesture
        // already shows the indicator.
        if (this.accountsList.getAdapter() == null
                || this.accountsList.getAdapter() == null
                || this.accountsList.getAdapter().getItemCount() == 0) {
            SwipeRefreshLayout swipe = this.swipeContainer;
            if (swipe == null) {
                Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                swipe = null;
            }
            swipe.post(new Runnable() {
                private final AccountsFragment accountsFragment;

                {
                    this.accountsFragment = AccountsFragment.this;
                }

                @Override
                public final void run() {
                    SwipeRefreshLayout refresh = this.accountsFragment.swipeContainer;
                    if (refresh == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        refresh = null;
                    }
                    refresh.setRefreshing(true);
                }
            });
        }

        // The list and the retry layout stay hidden while the request runs. onResult shows the
        // list after a successful parse with a context, or the retry layout on failure. A success
        // without a context shows neither.
        this.accountsList.setVisibility(View.GONE);
        RelativeLayout retryLayout = this.retryLayout;
        if (retryLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            retryLayout = null;
        }
        retryLayout.setVisibility(View.GONE);

        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String address = RenvaTroApplication.getServerConfig().getAddress();
        // The URL has the form address:port/rest/search/cuentaByDealerAwcc?filter=, followed by
        // the encoded filter and the CommonUtils suffix. Uri.encode percent-escapes the brackets,
        // quotes, colons and commas, so the whole JSON travels as one query value.
        String path = address + ":" + port + "/rest/search/cuentaByDealerAwcc?filter=";
        String filterJson = Uri.encode("[{\"property\":\"cue_nllaveul\",\"value\":\"1\"},{\"property\":\"_tip_nTipo:NOT\",\"value\":\"1,2,3,5\"}]");
        String url = path + filterJson;
        String cacheBustedUrl = url + CommonUtils.buildCacheBuster(false);
        // This request uses the AWCC user token. updateViewState reaches loadAccounts only after
        // checking that this token is neither null nor empty. loadEventsStatus instead uses the
        // session token.
        String token = RenvaTroApplication.getInstance().getAwccUserToken();

        HttpGetRequest request = new HttpGetRequest(cacheBustedUrl, token, new ResultCallback() {
            private final AccountsFragment accountsFragment;

            {
                this.accountsFragment = AccountsFragment.this;
            }

            @Override
            public final void onResult(boolean result, String response) {
                // The activity check comes before any view access, so a response that arrives
                // after the fragment is detached changes nothing. Otherwise the spinner is stopped
                // for every outcome before success and failure are told apart.
                Intrinsics.checkNotNullParameter(response, "response");
                Log.d(AccountsFragment.TAG, "result is: " + result + "\nresponse is: " + response);
                if (this.accountsFragment.getActivity() == null) {
                    return;
                }
                SwipeRefreshLayout swipe = this.accountsFragment.swipeContainer;
                if (swipe == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipe = null;
                }
                swipe.setRefreshing(false);

                // A failed request shows the retry layout. Its button, wired in updateViewState,
                // calls loadAccounts again without repeating the permission checks.
                if (!result) {
                    Log.d(AccountsFragment.TAG, "getData else: ");
                    RelativeLayout retry = this.accountsFragment.retryLayout;
                    if (retry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                        retry = null;
                    }
                    retry.setVisibility(View.VISIBLE);
                } else {
                    try {
                        // The rows replace the list's contents, because clear runs before addAll,
                        // so a reload never appends duplicates. Unparseable JSON, null rows, or a
                        // null line or account number during sorting all land in the catch below,
                        // which shows the retry layout. Example of the ordering: within the same
                        // line, account numbers "10" and "9" order as "10" first, since '1' sorts
                        // before '9'.
                        AccountsResponse accountsResponse = new Gson().fromJson(response, AccountsResponse.class);
                        List<Account> list = accountsResponse.getRows();
                        this.accountsFragment.accounts.clear();
                        this.accountsFragment.accounts.addAll(list);

                        // Accounts are ordered by line, then by account number, each compared
                        // as a plain string: lexical, not numeric.
                        CollectionsKt.sortWith(this.accountsFragment.accounts, (Comparator<Account>)
                                (first, second) -> !first.getLinea().equals(second.getLinea())
                                        ? first.getLinea().compareTo(second.getLinea())
                                        : first.getNumeroCuenta().compareTo(second.getNumeroCuenta()));

                        // Without a context, no adapter is built and the list stays hidden from
                        // the start of loadAccounts.
                        Context context = this.accountsFragment.getContext();
                        if (context != null) {
                            // A new adapter is created on each successful load over the shared
                            // accounts list. The lambda passed to it is the item-click callback
                            // that opens the info panel.
                            this.accountsFragment.accountsAdapter = new AccountAdapter(
                                    context,
                                    this.accountsFragment.accounts,
                                    account -> {
                                // action for each account item
                                this.accountsFragment.selectedAccount = account;

                                // selectedAccount is assigned just above, before these calls,
                                // because each of them reads its id. Each loader updates only its
                                // own button: event history, sent-command history, or the commands
                                // card.
                                this.accountsFragment.loadEventsStatus();
                                this.accountsFragment.loadSentCommandsStatus();
                                this.accountsFragment.loadCommandsStatus();

                                // An estado of "1" gives the locked color with the ic_unlocked
                                // icon. An estado of "0" gives the unlocked color with the
                                // ic_locked icon. Any other value, null included since areEqual
                                // accepts null, leaves the card color and icon from the previously
                                // selected account.
                                if (Intrinsics.areEqual(this.accountsFragment.selectedAccount.getEstado(), "1")) {
                                    CardView loc = this.accountsFragment.lockingCard;
                                    if (loc == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cvLocking");
                                        loc = null;
                                    }
                                    Context ctx = this.accountsFragment.getActivity();
                                    // Throws if the fragment has no activity at the moment of the
                                    // tap.
                                    Intrinsics.checkNotNull(ctx);
                                    loc.setCardBackgroundColor(ctx.getColor(R.color.lockedColor));
                                    ImageView locIcon = this.accountsFragment.lockingIcon;
                                    if (locIcon == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("ivLocking");
                                        locIcon = null;
                                    }
                                    locIcon.setImageResource(R.drawable.ic_unlocked);
                                } else if (Intrinsics.areEqual(this.accountsFragment.selectedAccount.getEstado(), "0")) {
                                    CardView loc = this.accountsFragment.lockingCard;
                                    if (loc == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("cvLocking");
                                        loc = null;
                                    }
                                    Context ctx = this.accountsFragment.getActivity();
                                    Intrinsics.checkNotNull(ctx);
                                    loc.setCardBackgroundColor(ctx.getColor(R.color.unlockedColor));
                                    ImageView locIcon = this.accountsFragment.lockingIcon;
                                    if (locIcon == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("ivLocking");
                                        locIcon = null;
                                    }
                                    locIcon.setImageResource(R.drawable.ic_locked);
                                }

                                TextView acctLabel = this.accountsFragment.accountLabel;
                                if (acctLabel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("labelAccount");
                                    acctLabel = null;
                                }
                                // The panel header shows the account name and its street.
                                acctLabel.setText(this.accountsFragment.selectedAccount != null ? this.accountsFragment.selectedAccount.getNombre() : null);

                                TextView addrLabel = this.accountsFragment.addressLabel;
                                if (addrLabel == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("labelAddress");
                                    addrLabel = null;
                                }
                                addrLabel.setText(this.accountsFragment.selectedAccount != null ? this.accountsFragment.selectedAccount.getCalle() : null);

                                // The event label shows the alarm text when there is any. An
                                // empty alarm clears the label.
                                if (this.accountsFragment.selectedAccount.getAlarma().length() != 0) {
                                    // Each piece is preceded by a newline and 32 spaces, and a
                                    // final such run closes the text. trimIndent drops the blank
                                    // first and last lines and the shared 32-space indent, leaving
                                    // exactly two lines: the alarm text, then its time formatted
                                    // as dd/MM/yyyy HH:mm with the US locale.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
                                    TextView evLabel = this.accountsFragment.eventLabel;
                                    if (evLabel == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("labelEvent");
                                        evLabel = null;
                                    }
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("\n                                ");
                                    sb.append(this.accountsFragment.selectedAccount.getAlarma());
                                    sb.append("\n                                ");
                                    sb.append(dateFormat.format(this.accountsFragment.selectedAccount.getFechaAlarmaDate()));
                                    sb.append("\n                                ");
                                    evLabel.setText(StringsKt.trimIndent(sb.toString()));
                                } else if (this.accountsFragment.eventLabel != null) {
                                    this.accountsFragment.eventLabel.setText("");
                                }

                                // Opening the panel resets the header to the lock row, then swaps
                                // the account list out for the info panel.
                                LinearLayout orderLayout = this.accountsFragment.filterOrderLayout;
                                if (orderLayout == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("filtroOrden");
                                    orderLayout = null;
                                }
                                orderLayout.setVisibility(View.GONE);

                                LinearLayout lockLayout = this.accountsFragment.lockFilterLayout;
                                if (lockLayout == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("filtroCandado");
                                    lockLayout = null;
                                }
                                lockLayout.setVisibility(View.VISIBLE);

                                RelativeLayout accounts = this.accountsFragment.accountsLayout;
                                if (accounts == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rlAccounts");
                                    accounts = null;
                                }
                                accounts.setVisibility(View.GONE);

                                RelativeLayout infoLayout = this.accountsFragment.accountInfoLayout;
                                if (infoLayout == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("rlInfoAccount");
                                    infoLayout = null;
                                }
                                infoLayout.setVisibility(View.VISIBLE);
                            });

                            RecyclerView listForAdapter = this.accountsFragment.accountsList;
                            if (listForAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
                                listForAdapter = null;
                            }
                            // The list is given its new adapter before it is made visible, so it
                            // reappears with the freshly loaded items.
                            listForAdapter.setAdapter(this.accountsFragment.accountsAdapter);

                            RecyclerView listToShow = this.accountsFragment.accountsList;
                            if (listToShow == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("rvCuentas");
                                listToShow = null;
                            }
                            listToShow.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Besides logging, any parse or sort failure shows the retry layout, as a
                        // failed request does. The accounts list may already be cleared at that
                        // point.
                        e.printStackTrace();
                        Log.d(AccountsFragment.TAG, "getData onRequestFinished: " + e.getMessage());
                        RelativeLayout retry = this.accountsFragment.retryLayout;
                        if (retry == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                            retry = null;
                        }
                        retry.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Only the URL is written to the event log. The token is handed separately to
        // HttpGetRequest and is not part of the logged text.
        EventLogger eventLogger = new EventLogger();
        eventLogger.insertLog(TAG + " - Accounts URL: " + cacheBustedUrl);
        request.execute();
    }

    public final void updateViewState() {
        SwipeRefreshLayout swipe = this.swipeContainer;
        if (swipe == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
            swipe = null;
        }
        // The spinner colors are reapplied on every call. Every branch below uses the spinner or
        // hides the swipe container.
        swipe.setColorSchemeResources(R.color.darkGrayRenvaTro, R.color.grayRenvaTro, R.color.darkGrayRenvaTro, R.color.black);

        try {
            // Without USER permission, the module-disabled view replaces the swipe container,
            // retry button and filter card. The return skips logSession and schedules no retry.
            if (!PermissionChecker.Companion.isAllowed(ConnectionMode.USER)) {
                View moduleDisabled = this.moduleDisabledView;
                if (moduleDisabled == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                    moduleDisabled = null;
                }
                moduleDisabled.setVisibility(View.VISIBLE);
                View swipeView = this.swipeContainer;
                if (swipeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipeView = null;
                }
                swipeView.setVisibility(View.GONE);
                View retryBtn = this.retryButton;
                if (retryBtn == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                    retryBtn = null;
                }
                retryBtn.setVisibility(View.GONE);
                CardView filterCardView = this.filterCard;
                if (filterCardView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cvFilter");
                    filterCardView = null;
                }
                filterCardView.setVisibility(View.GONE);
                return;
            } else if (AlarmGate.getAwccEnabled() != 0 || RenvaTroApplication.getConfig().isReady()) {
                // A missing user id or a null or empty token disables the module even when
                // AlarmGate reports it enabled. The retry button is hidden as well, so no load can
                // be started from this state.
                if (AlarmGate.getAwccEnabled() == 0
                        || RenvaTroApplication.getInstance().getAwccUserId() == 0L
                        || RenvaTroApplication.getInstance().getAwccUserToken() == null
                        || Intrinsics.areEqual(RenvaTroApplication.getInstance().getAwccUserToken(), "")) {
                    View modDisabled = this.moduleDisabledView;
                    if (modDisabled == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                        modDisabled = null;
                    }
                    modDisabled.setVisibility(View.VISIBLE);
                    View swipeView = this.swipeContainer;
                    if (swipeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        swipeView = null;
                    }
                    swipeView.setVisibility(View.GONE);
                    CardView card = this.filterCard;
                    if (card == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cvFilter");
                        card = null;
                    }
                    card.setVisibility(View.GONE);
                    View retry = this.retryButton;
                    if (retry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                        retry = null;
                    }
                    retry.setVisibility(View.GONE);
                } else {
                    View modDisabled = this.moduleDisabledView;
                    if (modDisabled == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                        modDisabled = null;
                    }
                    modDisabled.setVisibility(View.GONE);
                    View swipeView = this.swipeContainer;
                    if (swipeView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        swipeView = null;
                    }
                    swipeView.setVisibility(View.VISIBLE);
                    SwipeRefreshLayout refresh = this.swipeContainer;
                    if (refresh == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        refresh = null;
                    }
                    refresh.setRefreshing(true);
                    View retry = this.retryButton;
                    if (retry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                        retry = null;
                    }
                    // Both listeners are assigned again on every pass through this branch. Each
                    // setter replaces the previous listener, so repeated resumes do not stack
                    // handlers.
                    retry.setOnClickListener(this::onRetryClick);

                    SwipeRefreshLayout swipeLayout = this.swipeContainer;
                    if (swipeLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                        swipeLayout = null;
                    }
                    // A pull-to-refresh resets the sort choice to name before reloading. Checking
                    // the name button fires onNameFilterChecked only if it was unchecked, which
                    // sorts the current adapter with mode 1 and shows the lock row; unchecking the
                    // date button is ignored.
                    swipeLayout.setOnRefreshListener(() -> {
                        CompoundButton rbName = this.nameFilterButton;
                        if (rbName == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroNombre");
                            rbName = null;
                        }
                        rbName.setChecked(true);
                        CompoundButton rbDate = this.dateFilterButton;
                        if (rbDate == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("rbFiltroFecha");
                            rbDate = null;
                        }
                        rbDate.setChecked(false);
                        this.loadAccounts();
                    });

                    // Starts the request immediately. The spinner was set just above, so the user
                    // sees progress even when the list already has items.
                    this.loadAccounts();
                }
            } else {
                // Reached when AlarmGate reports 0 and the configuration is not ready. The spinner
                // is shown without the module-disabled view, and the state is checked again below.
                View swipeView = this.swipeContainer;
                if (swipeView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    swipeView = null;
                }
                swipeView.setVisibility(View.VISIBLE);
                View modDisabled = this.moduleDisabledView;
                if (modDisabled == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleDisabled");
                    modDisabled = null;
                }
                modDisabled.setVisibility(View.GONE);
                View retry = this.retryButton;
                if (retry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
                    retry = null;
                }
                retry.setVisibility(View.GONE);
                SwipeRefreshLayout refresh = this.swipeContainer;
                if (refresh == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swipeContainer");
                    refresh = null;
                }
                refresh.setRefreshing(true);
                // refreshTask re-enters updateViewState after one second. This repeats while
                // neither AWCC nor the configuration is ready; a pending callback is replaced here,
                // and onPause removes it.
                this.handler.removeCallbacks(this.refreshTask);
                this.handler.postDelayed(this.refreshTask, 1000L);
                return;
            }
            // Only the second branch reaches this point, whether it loaded accounts or disabled
            // the module. The first and third branches return before it.
            this.logSession();
        } catch (NullPointerException ex) {
            Log.e(TAG, ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Reloads directly, relying on the permission and token checks already passed when this
     * listener was attached.
     */
    private void onRetryClick(View view) {
        this.loadAccounts();
    }

    private void logSession() {
        // The logged line reads "AwccEn: <value> - AwccUserId: <id> - AwccToken: ", followed by
        // null or the mask.
        String log = "AwccEn: " + AlarmGate.getAwccEnabled() + " - ";
        log += "AwccUserId: " + RenvaTroApplication.getInstance().getAwccUserId() + " - ";
        log += "AwccToken: ";
        // only the presence of the token is logged, never its value
        log += RenvaTroApplication.getInstance().getAwccUserToken() == null
                ? "null"
                : "***";
        Log.d(TAG, log);
    }

    private void loadEventsStatus() {
        String port = RenvaTroApplication.getServerConfig().getPort().toString();
        String address = RenvaTroApplication.getServerConfig().getAddress();
        // Requests the first page of the selected account's history: page 1, start 0, limit 20,
        // with the sort given as encoded JSON. Only the response's total is used here, not the
        // rows.
        String path = address + ":" + port + "/Rest/Search/ReporteHistorico?Origenes=&Cuentas=" + selectedAccount.getId() + ""
                + "&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=" + Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]");
        String cacheBustedUrl = path + CommonUtils.buildCacheBuster(false);
        // This request uses the session token, unlike loadAccounts, which uses the AWCC user
        // token.
        String token = RenvaTroApplication.getSession().getToken();

        new HttpGetRequest(cacheBustedUrl, token, (result, response) -> {
            Intrinsics.checkNotNullParameter(response, "response");
            // No view is touched once the fragment has no activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // A failed request hides the history button. A successful one only ever shows it,
                // so a zero total leaves whatever state onCloseInfoClick last set.
                if (result) {
                    JSONObject jsonObject = new JSONObject(response);
                    String total = jsonObject.getString("total");
                    Intrinsics.checkNotNullExpressionValue(total, "jsonObject.getString(\"total\")");
                    // "total" is read as a string and parsed as a float, so a value such as "3" or
                    // "3.0" both count as non-zero. A non-numeric value throws
                    // NumberFormatException, which the handler below catches.
                    float totalFloat = Float.parseFloat(total);
                    // "0" and "0.0" both parse to 0.0f and leave the button unchanged. Any other
                    // number, such as "3", shows it.
                    if (totalFloat != 0.0f) {
                        ImageView events = this.eventsHistoryButton;
                        if (events == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnHistorialEventos");
                            events = null;
                        }
                        events.setVisibility(View.VISIBLE);
                    }
                } else {
                    ImageView events = this.eventsHistoryButton;
                    if (events == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnHistorialEventos");
                        events = null;
                    }
                    events.setVisibility(View.GONE);
                }
            } catch (JSONException | NumberFormatException ex) {
                // A malformed body is logged and leaves the button as it was.
                Log.e(TAG, ex.toString());
            }
        }).execute();
    }

    private void loadCommandsStatus() {
        // The task is given RxJava's io scheduler, the Android main-thread scheduler and the
        // selected account id. Its result decides both the color of the commands card and whether
        // the card accepts clicks.
        FetchCommandsTask task = new FetchCommandsTask(Schedulers.io(),
                AndroidSchedulers.mainThread(),
                selectedAccount.getId());

        task.execute(new ResponseCallback<PanicConfig>() {
            private final AccountsFragment accountsFragment;

            {
                this.accountsFragment = AccountsFragment.this;
            }

            @Override
            public final void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // No toast is shown once the fragment has lost its context.
                Context toastCtx = this.accountsFragment.getContext();
                if (toastCtx == null) {
                    return;
                }
                // A failed fetch shows a short toast. The card keeps its previous color and
                // enabled state.
                Toast.makeText(toastCtx, R.string.noremote_commands, Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onComplete() {
                // no action
            }

            @Override
            public final void onSuccess(PanicConfig comandos) {
                Intrinsics.checkNotNullParameter(comandos, "comandos");
                // With no context left, the result is dropped before any view is touched.
                if (this.accountsFragment.getContext() == null) {
                    return;
                }
                // A non-empty list colors the card orange and enables it. A null or empty list
                // gives the disabled color and setEnabled(false), so the card's click listener set
                // in setListeners does not fire and the send screen cannot be opened.
                if (comandos.getComandoList() != null
                        && comandos.getComandoList().size() > 0) {
                    CardView card = this.accountsFragment.commandsButton;
                    if (card == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnComandos");
                        card = null;
                    }
                    Context ctx = this.accountsFragment.getContext();
                    Intrinsics.checkNotNull(ctx);
                    card.setCardBackgroundColor(ctx.getColor(R.color.orange));
                    CardView btn = this.accountsFragment.commandsButton;
                    if (btn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnComandos");
                        btn = null;
                    }
                    btn.setEnabled(true);
                } else {
                    CardView card = this.accountsFragment.commandsButton;
                    if (card == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnComandos");
                        card = null;
                    }
                    Context ctx = this.accountsFragment.getContext();
                    Intrinsics.checkNotNull(ctx);
                    card.setCardBackgroundColor(ctx.getColor(R.color.buttonDisabled));
                    CardView btn = this.accountsFragment.commandsButton;
                    if (btn == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnComandos");
                        btn = null;
                    }
                    btn.setEnabled(false);
                }
            }
        });
    }

    private void loadSentCommandsStatus() {
        // Built like FetchCommandsTask, from the two schedulers and the selected account id. The
        // loader is also referenced from onComplete below, which disposes it.
        CommandListLoader loader = new CommandListLoader(Schedulers.io(),
                AndroidSchedulers.mainThread(),
                selectedAccount.getId());

        loader.execute(new ResponseCallback<List<CommandData>>() {
            private final AccountsFragment accountsFragment;

            {
                this.accountsFragment = AccountsFragment.this;
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                ImageView sentHistory = this.accountsFragment.sentCommandsHistoryButton;
                if (sentHistory == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnHistorialComandosEnviados");
                    sentHistory = null;
                }
                // A failed fetch hides the sent-command history button. Unlike the other
                // callbacks, this one does not check for a context first.
                sentHistory.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                // Disposing the loader on completion releases its subscription once results have
                // been delivered.
                loader.dispose();
            }

            @Override
            public void onSuccess(List<CommandData> comandoEnviados) {
                Intrinsics.checkNotNullParameter(comandoEnviados, "comandoEnviados");
                // An empty result leaves the button as it was. onCloseInfoClick had hidden it when
                // the previous panel was closed.
                if (!comandoEnviados.isEmpty()) {
                    ImageView sentHistory = this.accountsFragment.sentCommandsHistoryButton;
                    if (sentHistory == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnHistorialComandosEnviados");
                        sentHistory = null;
                    }
                    sentHistory.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static final class Companion {
        /**
         * The static Companion field is built through this constructor with null. It only
         * delegates to the private no-argument constructor, and the class holds no members.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
            // no-op
        }
    }
}
