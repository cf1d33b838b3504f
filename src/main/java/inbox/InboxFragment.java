/*
 * Shows the inbox as a list, lets the user flag messages and send a batch status change for them,
 * and opens a message or its linked event. Requests are built in onCreate and disposed in
 * onDestroy, views are wired in onViewCreated, and loadMessages runs on every resume. The fields
 * messages, selectedMessages, event, deletedCount and deleteError are shared between the click
 * handlers and the request callbacks. A message id passed as an argument is kept as the
 * application session token and opened once a loaded list contains it.
 */
package inbox;

import com.google.gson.JsonObject;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail.IamHereDetailFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.inbox.InboxMessageActivity;

import app.message.Contact;
import requests.ContactListRequest;
import requests.DetailRequest;
import requests.OneRowRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import kd.ItemModel;
import callbacks.ResponseCallback;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends Fragment implements ConfirmDialogFragment.Listener {
    private static final String TAG = "j";
    private RelativeLayout loadingView;
    private RelativeLayout retryView;
    private SwipeRefreshLayout swipeRefresh;
    private Button retryButton;
    private RecyclerView inboxList;
    private CardView archiveButton;
    private CardView backButton;
    private CardView noInboxCard;
    private AppCompatCheckBox selectAllCheckBox;

    /**
     * List from the last successful load, handed to the adapter as well; null until the first load
     * succeeds, which the select handlers check for.
     */
    private List<Contact> messages;
    /**
     * Rebuilt from the flagged messages by updateArchiveVisibility; onConfirm iterates it and
     * onDeleteFinished compares its size with the completion count.
     */
    private List<Contact> selectedMessages;
    /**
     * Event fetched by loadEvent, read later by openMessageAndMarkRead when it must open the event
     * detail instead of the message.
     */
    private ItemModel event;

    private InboxAdapter adapter;
    private ContactListRequest messagesRequest;
    private OneRowRequest eventRequest;
    private DetailRequest deleteRequest;
    /**
     * Number of delete callbacks received for the current batch, reset by onConfirm.
     */
    private int deletedCount;
    private boolean deleteError;

    /**
     * Clears the flag on each message, then recomputes the selection, which hides the archive
     * button because nothing stays flagged; does nothing before the first load.
     */
    private void unselectAll() {
        if (messages != null) {
            for (Contact message : messages) {
                message.setFlagged(false);
            }
            adapter.notifyDataSetChanged();
            updateArchiveVisibility();
        }
    }

    /**
     * Unchecking select-all fires onSelectAllChanged if it was checked, clearing flags before the
     * reload. The load is silent, so the swipe indicator shows progress instead of the loading
     * overlay.
     */
    private void onRefresh() {
        selectAllCheckBox.setChecked(false);
        archiveButton.setVisibility(View.GONE);
        loadMessages(true);
    }

    private void onArchiveClick(View view) {
        openArchive();
    }

    private void onBackClick(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * With no list loaded the box is forced back to unchecked; setChecked only notifies on a real
     * change, so this re-entry stops after one call.
     */
    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (messages != null) {
            if (isChecked) {
                selectAll();
            } else {
                unselectAll();
            }
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * The previous status is kept so a failed request can restore it; the item is set to status
     * "2" with fresh dates before sending.
     */
    private void deleteMessage(final Contact contact) {

        final String previousStatus = contact.getStatus();

        contact.stampDates();
        contact.setStatus("2");

        deleteRequest.setItem(contact);
        deleteRequest.execute(new ResponseCallback<JsonObject>() {

            // Both callbacks end in onDeleteFinished, so each selected message is counted exactly
            // once whether it succeeds or fails.
            @Override
            public void onError(Throwable error) {
                contact.setStatus(previousStatus);
                deleteError = true;
                onDeleteFinished();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JsonObject response) {
                // Removed from the shared list only on success; the adapter is refreshed once the
                // whole batch has finished.
                messages.remove(contact);
                onDeleteFinished();
            }
        });
    }

    /**
     * Sets status "1" and sends it through the same request object used for deletes, then
     * continues to the message or to the event detail depending on showMessage.
     */
    private void openMessageAndMarkRead(final Contact message, final boolean showMessage) {
        showLoading();

        message.stampDates();
        message.setStatus("1");

        deleteRequest.setItem(message);
        deleteRequest.execute(new ResponseCallback<JsonObject>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(JsonObject response) {
                adapter.notifyDataSetChanged();
                if (showMessage) {
                    showInboxMessage(message);
                } else {
                    // Uses the event field, which loadEvent assigns before calling this method
                    // with showMessage false.
                    openEventDetail(event, message);
                }
            }

            @Override
            public void onError(Throwable error) {
                hideLoading();
                // On failure the status is set to "0" rather than to the value it had before the
                // call.
                message.setStatus("0");
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Messages that fail isStatusOk are first marked with status "1" and then shown; others open
     * directly without a request.
     */
    private void routeMessage(final Contact contact) {
        if (!contact.isStatusOk()) {
            openMessageAndMarkRead(contact, true);
        } else {
            showInboxMessage(contact);
        }
    }

    private void selectAll() {
        if (messages != null) {
            for (Contact message : messages) {
                message.setFlagged(true);
            }
            adapter.notifyDataSetChanged();
            updateArchiveVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a message or event screen, so statuses
        // changed there are picked up.
        loadMessages(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Without a back stack there is nothing to go back to
        if (getParentFragmentManager().getBackStackEntryCount() == 0) {
            backButton.setVisibility(View.GONE);
        }

        adapter = new InboxAdapter(getActivity(), archiveButton, new InboxAdapter.Listener() {

            @Override
            public void onItemClick(int position) {
                // A message goes to the event path when it has a record id and either its IP flag
                // or its SMS flag equals "1"; for example recordId set, IP null, SMS "1" calls
                // loadEvent, while recordId null always routes the message.
                final Contact message = messages.get(position);
                if (message.getRecordId() != null && ((message.getRxtNspIp() != null && message.getRxtNspIp().equals("1"))
                        || (message.getRxtNspSms() != null && message.getRxtNspSms().equals("1")))) {
                    loadEvent(message);
                } else {
                    routeMessage(message);
                }
            }

            @Override
            public void onDataChanged() {
                updateArchiveVisibility();
            }
        });

        inboxList.setLayoutManager(new LinearLayoutManager(getContext()));
        inboxList.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        archiveButton.setOnClickListener(this::onArchiveClick);
        backButton.setOnClickListener(this::onBackClick);
        selectAllCheckBox.setOnCheckedChangeListener(this::onSelectAllChanged);
        // A retry after a failed load is not silent, so the loading overlay returns.
        retryButton.setOnClickListener(v -> loadMessages(false));
    }

    /**
     * Replaces selectedMessages with a new list each call; for example 3 flagged of 10 gives size
     * 3 and a visible archive button, and a null list gives an empty selection and hides it.
     */
    public void updateArchiveVisibility() {
        selectedMessages = new ArrayList<>();
        if (messages != null) {
            for (Contact message : messages) {
                if (message.isFlagged()) {
                    selectedMessages.add(message);
                }
            }
        }
        archiveButton.setVisibility(selectedMessages.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fetches the event by the message's record id. On success the event is stored before either
     * branch, because the mark-read path reads it from the field.
     */
    public void loadEvent(final Contact message) {
        showLoading();
        eventRequest.setFilter(message.getRecordId());
        eventRequest.execute(new ResponseCallback<ItemModel>() {
            @Override
            public void onError(Throwable error) {
                hideLoading();
                Toast.makeText(getActivity(), getString(R.string.event_get_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(ItemModel event) {
                InboxFragment.this.event = event;
                if (!message.isStatusOk()) {
                    openMessageAndMarkRead(message, false);
                } else {
                    openEventDetail(event, message);
                }
            }
        });
    }

    public void loadMessages(final boolean silent) {
        // Clears any earlier retry view so it does not stay on screen during the new attempt.
        hideRetry();
        if (!silent) {
            showLoading();
        }

        // A silent failure only shows a toast because the list on screen is kept; a visible
        // failure replaces the overlay with the retry view.
        messagesRequest.execute(new ResponseCallback<List<Contact>>() {
            @Override
            public void onError(Throwable error) {
                swipeRefresh.setRefreshing(false);

                hideLoading();
                if (!silent) {
                    showRetry();
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(List<Contact> messages) {
                swipeRefresh.setRefreshing(false);

                InboxFragment.this.messages = messages;
                adapter.setItems(messages);
                // An empty result hides select-all and shows the empty-inbox card instead.
                if (messages.size() == 0) {
                    selectAllCheckBox.setVisibility(View.GONE);
                    noInboxCard.setVisibility(View.VISIBLE);
                } else {
                    noInboxCard.setVisibility(View.GONE);
                    selectAllCheckBox.setVisibility(View.VISIBLE);
                }

                // Open the pending message, if one was requested, once the list is loaded
                String token = RenvaTroApplication.getInstance().getSessionToken();
                if (token != null) {
                    for (Contact message : messages) {
                        // getId must be non-null for every loaded message, or this
                        // comparison throws.
                        if (message.getId().equals(token)) {
                            // The token is cleared before opening so the same message is not
                            // opened again on the next load; if no message matches, it stays set
                            // and is checked again on the next load.
                            RenvaTroApplication.getInstance().setSessionToken(null);
                            if (message.getRecordId() != null && ((message.getRxtNspIp() != null && message.getRxtNspIp().equals("1"))
                                    || (message.getRxtNspSms() != null && message.getRxtNspSms().equals("1")))) {
                                loadEvent(message);
                            } else {
                                routeMessage(message);
                            }
                            // Returns without hiding the overlay; the chosen path shows or hides
                            // loading itself.
                            return;
                        }
                    }

                }

                // Reached when there was no pending message or none of the loaded messages matched
                // it.
                hideLoading();
            }
        });
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void hideRetry() {
        retryView.setVisibility(View.GONE);
    }

    void bindViews(View view) {
        loadingView = view.findViewById(R.id.view_loading);
        retryView = view.findViewById(R.id.view_retry);
        retryButton = view.findViewById(R.id.btn_retry);
        inboxList = view.findViewById(R.id.rvInbox);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        archiveButton = view.findViewById(R.id.inbox_button_archive);
        backButton = view.findViewById(R.id.btnVolver);
        noInboxCard = view.findViewById(R.id.cvNoInbox);
        selectAllCheckBox = view.findViewById(R.id.cbSelectAll);
    }

    /**
     * A message_id argument becomes the application session token, read back by loadMessages; an
     * arguments bundle without that key stores null.
     */
    @Override()
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String messageId = arguments.getString("message_id", null);
            RenvaTroApplication.getInstance().setSessionToken(messageId);
        }
        Log.d(TAG, "onCreate");
        // Each request gets the RxJava IO scheduler and the Android main-thread scheduler.
        eventRequest = new OneRowRequest(Schedulers.io(), AndroidSchedulers.mainThread());
        messagesRequest = new ContactListRequest(Schedulers.io(), AndroidSchedulers.mainThread());
        deleteRequest = new DetailRequest(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * Finishes the batch only when the completion count equals the selection size. For example,
     * with 3 selected and one failure, the third call sees count 3 and deleteError true, shows the
     * plural error toast and skips the reload. When all succeed the list is reloaded silently with
     * the swipe indicator showing.
     */
    public void onDeleteFinished() {
        int count;
        // The increment is done under a lock on the fragment so the count and the value compared
        // come from one step.
        synchronized (this) {
            count = ++deletedCount;
        }
        if (count == selectedMessages.size()) {
            hideLoading();
            adapter.notifyDataSetChanged();
            // Unchecking select-all also fires onSelectAllChanged when the box was checked.
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
            archiveButton.setVisibility(View.GONE);
            if (deleteError) {
                if (selectedMessages.size() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.error_deleting_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.error_deleting_messages), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (selectedMessages.size() == 1) {
                    Toast.makeText(getActivity(), getString(R.string.ok_deleting_message), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ok_deleting_messages), Toast.LENGTH_SHORT).show();
                }
                swipeRefresh.setRefreshing(true);
                loadMessages(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_main, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposes the three requests built in onCreate when the fragment is destroyed.
        eventRequest.dispose();
        messagesRequest.dispose();
        deleteRequest.dispose();
    }

    /**
     * Passes the event as a parcelable plus the message body, name and formatted date, and opens
     * the detail screen through HomeActivity.openFragmentWithBack on the parent fragment manager.
     */
    public void openEventDetail(ItemModel eventItem, Contact contact) {
        Fragment fragment = new IamHereDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_EVENTO", eventItem);
        bundle.putString("EXTRA_MESSAGE", contact.getBody());
        bundle.putString("EXTRA_TITLE", contact.getName());
        bundle.putString("EXTRA_DATE", contact.getFormattedDate());
        fragment.setArguments(bundle);
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
    }

    /**
     * Resets the batch counters, then starts one request for each selected message without waiting
     * between them; onDeleteFinished decides when the batch is done.
     */
    @Override
    public void onConfirm() {
        showLoading();
        deletedCount = 0;
        deleteError = false;
        for (Contact contact : selectedMessages) {
            deleteMessage(contact);
        }
    }

    void openArchive() {
        // The confirm dialog is shown on the child fragment manager; this fragment implements its
        // Listener, whose onConfirm starts the batch.
        ConfirmDialogFragment.newInstance().show(getChildFragmentManager(), null);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void showRetry() {
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the whole Contact as a parcelable under EXTRA_MESSAGE and hides the overlay after
     * opening, which also closes the loading shown by the mark-read and pending-message paths.
     */
    private void showInboxMessage(Contact message) {
        Fragment fragment = new InboxMessageActivity();
        Bundle arguments = new Bundle();
        arguments.putParcelable("EXTRA_MESSAGE", message);
        fragment.setArguments(arguments);
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), fragment);
        hideLoading();
    }
}
