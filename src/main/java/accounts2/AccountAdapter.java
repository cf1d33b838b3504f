/*
 * Shows accounts as RecyclerView rows with name, street, last event time and an activated or
 * deactivated badge, and passes row taps to an AccountClickListener. Two lists are kept: accounts
 * holds what is on screen, and allAccounts is a snapshot taken at construction from which
 * filterByStatus rebuilds the visible rows. sortAccounts reorders the visible list in place, and
 * in line mode the snapshot too, so a later filter keeps that order. Each change ends with a full
 * notifyDataSetChanged, after which RecyclerView calls getItemCount and onBindViewHolder again.
 */
package accounts2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.model.accounts.Account;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
    private final Context context;
    /**
     * Visible rows. At first this is the same list object the constructor received, so clearing it
     * in filterByStatus also empties the caller's list; after the no-filter branch runs it holds a
     * separate copy.
     */
    private List<Account> accounts;
    /**
     * Unfiltered snapshot that the filters read from; only sortAccounts mode 1 changes it, by
     * reordering.
     */
    private List<Account> allAccounts;
    private final AccountClickListener clickListener;

    public AccountAdapter(Context context, List<Account> list, AccountClickListener itemClickAccount) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(itemClickAccount, "itemClickAccount");
        this.context = context;
        this.accounts = list;
        this.clickListener = itemClickAccount;
        // Copied before any filter runs, so clearing accounts cannot lose rows: with 5 accounts,
        // filtering to the 2 in state "0" and then passing both flags false brings all 5 back from
        // here.
        this.allAccounts = new ArrayList<>(this.accounts);
    }

    /**
     * Orders by line, then by account number, each compared as a plain string, so "10" sorts
     * before "9" and no numeric order is applied.
     */
    private static final int compareByLineNumber(Account account, Account account2) {
        // Both values must be non-null, because String.compareTo is called on the first one and
        // given the second.
        int byLine = account.getLinea().compareTo(account2.getLinea());
        if (byLine != 0) {
            return byLine;
        }
        return account.getNumeroCuenta().compareTo(account2.getNumeroCuenta());
    }

    /**
     * Same order as compareByLineNumber; it is used for the allAccounts sort so both lists end up
     * in matching order.
     */
    private static final int compareByLineNumberAlt(Account account, Account account2) {
        return compareByLineNumber(account, account2);
    }

    // Most recent alarm first; accounts without an alarm date go last.
    private static final int compareByAlarmDate(Account account, Account account2) {
        String fechaAlarma = account.getFechaAlarma();
        String fechaAlarma2 = account2.getFechaAlarma();
        // The Kotlin check throws when the date is null, so an account with no alarm must carry an
        // empty string.
        Intrinsics.checkNotNullExpressionValue(fechaAlarma, "fecha1");
        int length = fechaAlarma.length();
        int result = 0;
        if (length == 0) {
            Intrinsics.checkNotNullExpressionValue(fechaAlarma2, "fecha2");
            if (fechaAlarma2.length() == 0) {
                return result;
            }
        }

        // When only one side is empty, the empty one sorts after: fecha1 "" with fecha2 set gives
        // 1, and the reverse gives -1.
        if (fechaAlarma.length() == 0) {
            result = 1;
        } else {
            Intrinsics.checkNotNullExpressionValue(fechaAlarma2, "fecha2");
            if (fechaAlarma2.length() == 0) {
                result = -1;
            } else {
                // The pattern reads month-first dates on a 12-hour clock with an AM/PM marker;
                // Locale.US makes the marker parse as "AM" or "PM" whatever the device language
                // is.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                try {
                    Date fechaAlarmaDate = simpleDateFormat.parse(fechaAlarma);
                    // The second date is compared with the first, so the later date sorts first:
                    // if fecha2 is later, the result is positive and account goes after account2.
                    // If either string fails to parse, result stays 0 and the two accounts count
                    // as equal.
                    result = simpleDateFormat.parse(fechaAlarma2).compareTo(fechaAlarmaDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Forwards the account captured when the row was bound, not one looked up by the current
     * position.
     */
    private static final void onItemClick(AccountAdapter accountAdapter, Account account, View view) {
        Intrinsics.checkNotNullParameter(accountAdapter, "this$0");
        Intrinsics.checkNotNullParameter(account, "$item");
        accountAdapter.clickListener.onAccountClick(account);
    }

    // onlyActivated: only accounts with state "0", onlyDeactivated: only accounts with state "1",
    // otherwise all of them.
    @SuppressLint("NotifyDataSetChanged")
    public final void filterByStatus(boolean onlyActivated, boolean onlyDeactivated) {
        // When both flags are true, the activated branch wins because onlyActivated is tested
        // first.
        this.accounts.clear();
        if (onlyActivated) {
            for (Account account : this.allAccounts) {
                if (Intrinsics.areEqual(account.getEstado(), "0")) {
                    this.accounts.add(account);
                }
            }
        } else if (onlyDeactivated) {
            for (Account account : this.allAccounts) {
                if (Intrinsics.areEqual(account.getEstado(), "1")) {
                    this.accounts.add(account);
                }
            }
        } else {
            // No filter: a new copy replaces the list object instead of refilling the one just
            // cleared.
            this.accounts = new ArrayList<>(this.allAccounts);
        }

        notifyDataSetChanged();
    }

    // 1: by line and account number, 2: by alarm date.
    @SuppressLint("NotifyDataSetChanged")
    public final void sortAccounts(int sortMode) {
        // A mode other than 1 or 2 leaves the order unchanged but still redraws.
        if (sortMode != 1) {
            if (sortMode == 2) {
                // Only the visible list is sorted by date. allAccounts keeps its earlier order, so
                // a later filterByStatus shows rows in that order and not by date.
                CollectionsKt.sortWith(this.accounts, (Comparator<Account>) (first, second) -> compareByAlarmDate(first, second));
            }
        } else {
            CollectionsKt.sortWith(this.accounts, (Comparator<Account>) (first, second) -> compareByLineNumber(first, second));
            CollectionsKt.sortWith(this.allAccounts, (Comparator<Account>) (account1, account2) -> compareByLineNumberAlt(account1, account2));
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder accountViewHolder, int position) {
        Intrinsics.checkNotNullParameter(accountViewHolder, "holder");
        // Keeps this holder from being reused for another row. The event label and lock views are
        // only set here and never reset, so a reused holder could otherwise keep another account's
        // values.
        accountViewHolder.setIsRecyclable(false);
        final Account account = this.accounts.get(position);
        accountViewHolder.getNameLabel().setText(account.getNombre());
        accountViewHolder.getAddressLabel().setText(account.getCalle());
        CharSequence alarma = account.getAlarma();
        Intrinsics.checkNotNullExpressionValue(alarma, "item.alarma");
        // The label is filled only when alarma has text, but the time it shows comes from
        // getFechaAlarmaDate and is written day-first on a 24-hour clock.
        if (alarma.length() > 0) {
            DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            accountViewHolder.getEventLabel().setText(context.getString(R.string.last_event_android) + ": " + displayFormat.format(account.getFechaAlarmaDate()));
        }
        // State "1" draws lockedColor with ic_unlocked and the desactivado text, and "0" draws
        // unlockedColor with ic_locked and activado. Any other state leaves these views as
        // inflated.
        if (Intrinsics.areEqual(account.getEstado(), "1")) {
            accountViewHolder.getLockCard().setCardBackgroundColor(context.getColor(R.color.lockedColor));
            accountViewHolder.getLockIcon().setImageResource(R.drawable.ic_unlocked);
            accountViewHolder.getStatusLabel().setText(R.string.desactivado);
        } else if (Intrinsics.areEqual(account.getEstado(), "0")) {
            accountViewHolder.getLockCard().setCardBackgroundColor(context.getColor(R.color.unlockedColor));
            accountViewHolder.getLockIcon().setImageResource(R.drawable.ic_locked);
            accountViewHolder.getStatusLabel().setText(R.string.activado);
        }

        accountViewHolder.itemView.setOnClickListener((view) -> onItemClick(AccountAdapter.this, account, view));
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cuenta, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemView, "view");
        return new AccountViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.accounts.size();
    }

    public final class AccountViewHolder extends RecyclerView.ViewHolder {
        private CardView lockCard;
        private ImageView lockIcon;
        private TextView addressLabel;
        private TextView eventLabel;
        private TextView nameLabel;
        private TextView statusLabel;

        public AccountViewHolder(View view) {
            super(view);
            // Each lookup is checked, so a row layout missing any of these ids makes construction
            // throw.
            Intrinsics.checkNotNullParameter(view, "itemView");
            View nameView = view.findViewById(R.id.labelName);
            Intrinsics.checkNotNullExpressionValue(nameView, "itemView.findViewById(R.id.labelName)");
            this.nameLabel = (TextView) nameView;
            View eventView = view.findViewById(R.id.labelEvent);
            Intrinsics.checkNotNullExpressionValue(eventView, "itemView.findViewById(R.id.labelEvent)");
            this.eventLabel = (TextView) eventView;
            View addressView = view.findViewById(R.id.labelAdress);
            Intrinsics.checkNotNullExpressionValue(addressView, "itemView.findViewById(R.id.labelAdress)");
            this.addressLabel = (TextView) addressView;
            View statusView = view.findViewById(R.id.labelStatus);
            Intrinsics.checkNotNullExpressionValue(statusView, "itemView.findViewById(R.id.labelStatus)");
            this.statusLabel = (TextView) statusView;
            View lockIconView = view.findViewById(R.id.ivLocking);
            Intrinsics.checkNotNullExpressionValue(lockIconView, "itemView.findViewById(R.id.ivLocking)");
            this.lockIcon = (ImageView) lockIconView;
            View lockCardView = view.findViewById(R.id.cvLocking);
            Intrinsics.checkNotNullExpressionValue(lockCardView, "itemView.findViewById(R.id.cvLocking)");
            this.lockCard = (CardView) lockCardView;
        }

        public final CardView getLockCard() {
            return this.lockCard;
        }

        public final ImageView getLockIcon() {
            return this.lockIcon;
        }

        public final TextView getAddressLabel() {
            return this.addressLabel;
        }

        public final TextView getEventLabel() {
            return this.eventLabel;
        }

        public final TextView getNameLabel() {
            return this.nameLabel;
        }

        public final TextView getStatusLabel() {
            return this.statusLabel;
        }
    }
}
