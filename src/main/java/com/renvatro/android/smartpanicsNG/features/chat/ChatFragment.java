/*
 * Shows a single chat room. onCreateView reads the room id, user name, date and enable flag from
 * the arguments, finds the views and builds an adapter over the shared ChatMessageStore.chats
 * list. onStart binds ChatService for that room, which loads the room's messages once connected,
 * and registers a receiver that refreshes the adapter or disables input when the chat ends; onStop
 * undoes both and clears the shared list. Sending goes through the bound service, so text entered
 * before the connection arrives is cleared without being sent.
 */
package com.renvatro.android.smartpanicsNG.features.chat;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage;
import com.renvatro.android.smartpanicsNG.service.impl.ChatService;

import app.chat2.ChatMessageStore;
import app.chat.adapter.ChatMessagesAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.util.ReceiverRegistrar;

import java.util.ArrayList;

public final class ChatFragment extends Fragment {
    /**
     * bound follows the connection callbacks, while bindRequested records that onStop still owes
     * an unbindService call.
     */
    private boolean bound;
    private boolean bindRequested;
    private ChatEventReceiver chatReceiver;
    private ChatService chatService;
    private final String tag = ChatFragment.class.getSimpleName();
    private View rootView;
    private String inboxUserId;
    private EditText messageInput;
    private LinearLayout textContainer;
    private TextView titleLabel;
    private TextView dateLabel;
    private ImageView closeButton;
    private CardView sendButton;
    private ChatMessagesAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private String userName;
    private String roomId;
    private String date;
    /**
     * The binder is cast to ChatService.LocalBinder and asked for the service bound to the current
     * room, which then loads that room's messages.
     */
    private final ServiceConnection serviceConnection =
            new ServiceConnection() {
                @Override
                public void onServiceConnected(
                        ComponentName name, IBinder service) {
                    Intrinsics.checkNotNullParameter(service, "service");
                    ChatService.LocalBinder binder = (ChatService.LocalBinder) service;
                    ChatFragment.this.setChatService(binder.bindRoom(ChatFragment.this.getRoomId()));
                    ChatFragment.this.setBound(true);
                    ChatService boundService = ChatFragment.this.getChatService();
                    // Throws if bindRoom returned null, so the message load never runs against a
                    // missing service.
                    Intrinsics.checkNotNull(boundService);
                    boundService.loadRoomMessages(ChatFragment.this.getRoomId());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ChatFragment.this.setBound(false);
                }
            };

    /**
     * Starts every text field as an empty string so it is non-null before onCreateView replaces it
     * from the arguments.
     */
    public ChatFragment() {
        String empty = "";
        this.userName = empty;
        this.roomId = empty;
        this.inboxUserId = empty;
        this.date = empty;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds with BIND_AUTO_CREATE so the service starts if it is not running;
        // unbinding in onStop happens whenever a bind was requested here.
        Intent intent = new Intent(requireContext(), ChatService.class);
        // roomId is set in onCreateView, which runs before onStart, so the service receives the
        // real room id here.
        intent.putExtra("idRoom", this.roomId);
        requireContext()
                .bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        this.bindRequested = true;
        // The adapter and input are passed as they are; either may be null, and the receiver
        // checks for that before using them.
        ChatMessagesAdapter adapter = this.chatAdapter;
        EditText editText = this.messageInput;
        LinearLayout linearLayout = this.textContainer;
        // textContainer is assigned in onCreateView; if that has not run, this throws instead of
        // building the receiver.
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llTexto");
            linearLayout = null;
        }
        this.chatReceiver = new ChatEventReceiver(adapter, editText, linearLayout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newMessage");
        intentFilter.addAction("notifyAdapter");
        intentFilter.addAction("com.renvatro.android.smartpanicsNG.features.chat.ENDCHAT");
        ReceiverRegistrar receiverRegistrar = ReceiverRegistrar.instance;
        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        ChatEventReceiver broadcastReceiver = this.chatReceiver;
        Intrinsics.checkNotNull(broadcastReceiver);
        // Mask 8 leaves the exported flag at its default value
        ReceiverRegistrar.registerReceiverCompatDefault(receiverRegistrar, context, broadcastReceiver, intentFilter,
                false, 8, null);
    }

    @Override
    public void onStop() {
        // Called unconditionally, so it relies on onStart having registered chatReceiver; unregistering
        // an unregistered receiver throws.
        unregisterChatReceiver();
        // Unbinds only after a bind in onStart and clears both flags, so a second onStop does not
        // unbind twice.
        if (this.bindRequested) {
            requireContext().unbindService(this.serviceConnection);
            this.bound = false;
            this.bindRequested = false;
        }
        // Empties the static shared list, so the next room opened starts without the previous
        // room's messages.
        ChatMessageStore.chats.clear();
        super.onStop();
    }

    public final void initLayoutManager() {
        this.layoutManager = new LinearLayoutManager(requireContext());
    }

    public final ChatService getChatService() {
        return this.chatService;
    }

    public final String getRoomId() {
        return this.roomId;
    }

    public final void setChatService(ChatService chatService) {
        this.chatService = chatService;
    }

    public final void setBound(boolean bound) {
        this.bound = bound;
    }

    public final void unregisterChatReceiver() {
        requireContext()
                .unregisterReceiver(this.chatReceiver);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate =
                layoutInflater.inflate(
                        R.layout.fragment_chat, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou\u2026t_chat, container, false)");
        this.rootView = inflate;
        Bundle arguments = getArguments();
        // String.valueOf turns a missing argument into the text "null", so an absent idRoom
        // becomes the room id "null", not an empty string.
        this.roomId = String.valueOf(arguments != null ? arguments.getString("idRoom") : null);
        Bundle arguments2 = getArguments();
        this.userName = String.valueOf(arguments2 != null ? arguments2.getString("nameUser") : null);
        Bundle arguments3 = getArguments();
        this.date = String.valueOf(arguments3 != null ? arguments3.getString("date") : null);
        Bundle arguments4 = getArguments();
        // True only for the exact string "1"; "0", any other value or a missing argument (which
        // becomes "null") disables input.
        boolean enable =
                Intrinsics.areEqual(String.valueOf(arguments4 != null ? arguments4.getString("idEnable") : null),
                        "1");
        // The owner id is handed to the adapter as the local user id, separating the user's own
        // messages from the others.
        String ownerId = RenvaTroApplication.getConfig().getOwnerId();
        Intrinsics.checkNotNullExpressionValue(ownerId, "getAppGlobalData().userIdInboxMessage");
        this.inboxUserId = ownerId;
        View container = this.rootView;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            container = null;
        }
        View findViewById = container.findViewById(R.id.gvMessages);
        Intrinsics.checkNotNullExpressionValue(findViewById, "_view.findViewById(R.id.gvMessages)");
        // The cast throws if the gvMessages id in the layout is not a GridView.
        GridView grid = (GridView) findViewById;
        View infContainer = this.rootView;
        if (infContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            infContainer = null;
        }
        View findViewById2 = infContainer.findViewById(R.id.btnCerrar);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "_view.findViewById(R.id.btnCerrar)");
        this.closeButton = (ImageView) findViewById2;
        View labelContainer = this.rootView;
        if (labelContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            labelContainer = null;
        }
        View findViewById3 = labelContainer.findViewById(R.id.labelTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "_view.findViewById(R.id.labelTitle)");
        this.titleLabel = (TextView) findViewById3;
        View dateContainer = this.rootView;
        if (dateContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            dateContainer = null;
        }
        View findViewById4 = dateContainer.findViewById(R.id.labelDate);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "_view.findViewById(R.id.labelDate)");
        this.dateLabel = (TextView) findViewById4;
        View textViewContainer = this.rootView;
        if (textViewContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            textViewContainer = null;
        }
        View findViewById5 = textViewContainer.findViewById(R.id.llTexto);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "_view.findViewById(R.id.llTexto)");
        this.textContainer = (LinearLayout) findViewById5;
        View editMessageContainer = this.rootView;
        if (editMessageContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            editMessageContainer = null;
        }
        // The input and send button are kept without a null check; they stay null if the layout
        // lacks them, and later code checks before using them.
        this.messageInput = editMessageContainer.findViewById(R.id.editMessage);
        View btnContainer = this.rootView;
        if (btnContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_view");
            btnContainer = null;
        }
        this.sendButton = btnContainer.findViewById(R.id.btnSend);
        TextView labelTitle = this.titleLabel;
        if (labelTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
            labelTitle = null;
        }
        labelTitle.setText(this.userName);
        TextView labelDate = this.dateLabel;
        if (labelDate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelDate");
            labelDate = null;
        }
        labelDate.setText(this.date);
        // A disabled chat hides the whole input bar; an enabled one only colours the title, and
        // the input stays visible by default.
        if (!enable) {
            LinearLayout linearLayout = this.textContainer;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llTexto");
                linearLayout = null;
            }
            linearLayout.setVisibility(View.GONE);
        } else {
            TextView labelTitle1 = this.titleLabel;
            if (labelTitle1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
                labelTitle1 = null;
            }
            // Opaque green marks an active chat title.
            labelTitle1.setTextColor(Color.GREEN);
        }
        // ALWAYS_SCROLL keeps the grid scrolled to the newest message whenever the data changes.
        grid.setTranscriptMode(GridView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        Context context = requireContext();
        ArrayList<ChatMessage> messages = ChatMessageStore.chats;
        Intrinsics.checkNotNullExpressionValue(messages, "Messages");
        this.chatAdapter = new ChatMessagesAdapter(context, messages, this.inboxUserId);
        grid.setAdapter(this.chatAdapter);
        CardView cardView = this.sendButton;
        if (cardView != null) {
            // The send listener is attached only when the layout has a btnSend view.
            cardView.setOnClickListener(view -> sendMessage(this, view));
        }
        ImageView imageView = this.closeButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCerrar");
            imageView = null;
        }
        // Closing pops the parent manager's back stack, so this fragment must have been added to
        // that back stack for the close to go back.
        imageView.setOnClickListener(view -> closeChat(this, view));
        initLayoutManager();
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("_view");
        return null;
    }

    /**
     * Sends only non-empty text, passing the room id as both the first and third argument; the
     * input is cleared in every case, sent or not.
     */
    private static final void sendMessage(ChatFragment chatFragment, View view) {
        Intrinsics.checkNotNullParameter(chatFragment, "this$0");
        EditText editText = chatFragment.messageInput;
        CharSequence charSequence = null;
        if (String.valueOf(editText != null ? editText.getText() : null).length() > 0) {
            ChatService service = chatFragment.chatService;
            if (service != null) {
                String roomId = chatFragment.roomId;
                EditText editText2 = chatFragment.messageInput;
                if (editText2 != null) {
                    charSequence = editText2.getText();
                }
                service.sendMessageAsync(roomId, String.valueOf(charSequence), chatFragment.roomId);
            }
        }
        // Clearing happens even when nothing was sent, such as before the service connects.
        TextView textView = chatFragment.messageInput;
        if (textView != null) {
            textView.setText("");
        }
    }

    private static final void closeChat(ChatFragment chatFragment, View view) {
        Intrinsics.checkNotNullParameter(chatFragment, "this$0");
        chatFragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Holds the views given at construction; any of them may be null, and every use checks first.
     */
    public static final class ChatEventReceiver extends BroadcastReceiver {
        private ChatMessagesAdapter adapter;
        private EditText messageInput;
        private LinearLayout container;

        public ChatEventReceiver(ChatMessagesAdapter chatMessagesAdapter, EditText messageInput, LinearLayout container) {
            this.messageInput = messageInput;
            this.adapter = chatMessagesAdapter;
            this.container = container;
        }

        /**
         * Passing true only makes the input focusable again; it does not show a container hidden
         * earlier.
         */
        public final void setChatEnabled(boolean enabled) {
            View view = this.messageInput;
            if (view != null) {
                view.setFocusable(enabled);
            }
            if (!enabled) {
                LinearLayout linearLayout = this.container;
                if (linearLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            String action = intent.getAction();

            if (action != null) {
                // String switch compiled to hash codes: -949252154 is "notifyAdapter", -6607585 the ENDCHAT action
                int hashCode = action.hashCode();
                // Any action other than notifyAdapter or the end-chat action, including
                // newMessage, falls through to a plain return.
                if (hashCode != -949252154) {
                    if (hashCode == -6607585 && action.equals("com.renvatro.android.smartpanicsNG.features.chat.ENDCHAT")) {
                        setChatEnabled(false);
                        return;
                    }
                    return;
                }
                // The string comparison backs up the hash match, since two different strings can
                // share the same hash code.
                if (action.equals("notifyAdapter")) {
                    ChatMessagesAdapter chatMessagesAdapter = this.adapter;
                    if (chatMessagesAdapter != null) {
                        chatMessagesAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
