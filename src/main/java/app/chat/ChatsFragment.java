/*
 * Shows the user's chats in a RecyclerView and fetches the list from the server on every resume,
 * replacing the adapter when a response parses. onCreateView inflates the binding, then initViews
 * wires the list, the no-chats card and the back button with an empty starting list. When the host
 * is HomeActivity or ChatActivity, the chat service is started in onCreate and told to stop by
 * broadcast in onDestroy.
 */
package app.chat;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.binding.FragmentChatListBinding;
import app.eventlog.EventLogger;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.util.view.ViewContextUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatListResponse;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatMessage;
import com.renvatro.android.smartpanicsNG.features.chat.ChatActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.ChatService;

import java.util.ArrayList;
import java.util.Objects;

public final class ChatsFragment extends Fragment {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private FragmentChatListBinding binding;
    private CardView noChatsCard;
    private CardView backCard;
    private final String logTag = ChatsFragment.class.getSimpleName();
    /**
     * Starts empty, so initViews can build the first adapter before any server response arrives;
     * each successful response replaces it.
     */
    private ArrayList<ChatMessage> chats = new ArrayList<>();

    /**
     * Pops the parent fragment manager's back stack.
     */
    private static final void onBackClick(final ChatsFragment fragment, View view) {
        fragment.getParentFragmentManager().popBackStack();
    }

    /**
     * The request URL is the server host, a colon, the port, then the search path with the
     * status value as spid; the user token goes with the request.
     */
    private final void loadChats() {
        final String spid = RenvaTroApplication.getConfig().getSpid();
        String port = RenvaTroApplication.getServerConfig().getPort();
        String serverUrl = RenvaTroApplication.getServerConfig().getAlias() + ":" + port;
        String finalUrl = serverUrl + "/rest/search/getSmartpanicChats?spid=" + spid;
        String smartPanicUserToken = RenvaTroApplication.getInstance().getAwccUserToken();
        HttpGetRequest request = new HttpGetRequest(finalUrl, smartPanicUserToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Log.d(logTag, "result is: " + success + "\nresponse is: " + response);
                // A failed request is only logged, and the list already on screen stays as it is.
                if (success) {
                    try {
                        ChatListResponse chatListResponse = new Gson().fromJson(response, ChatListResponse.class);
                        // The cast needs getRows to return an ArrayList; otherwise the
                        // ClassCastException is caught below and the old list stays.
                        ArrayList<ChatMessage> rows = (ArrayList<ChatMessage>) chatListResponse.getRows();
                        // A null row list throws here and is swallowed by the catch, so chats
                        // keeps its previous value.
                        Objects.requireNonNull(rows);
                        chats = rows;
                        // The no-chats card is shown only when the parsed list is empty and hidden
                        // otherwise.
                        if (chats.size() == 0) {
                            ViewContextUtils.show(noChatsCard);
                        } else {
                            ViewContextUtils.hide(noChatsCard);
                        }
                        // Without a context from getContext() the adapter is cleared rather than rebuilt,
                        // since ChatRoomAdapter needs a context.
                        recyclerView.setAdapter(getContext()!=null?new ChatRoomAdapter(chats, getContext(), getParentFragmentManager()):null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // The URL is logged before the request is sent.
        new EventLogger().insertLog(logTag + " - Accounts URL: " + finalUrl);
        request.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChats();
    }

    /**
     * Reloads by calling onResume directly, which also runs the superclass onResume; for any other
     * host activity it does nothing.
     */
    public final void refreshChats()  {
        FragmentActivity activity = getActivity();
        if(activity instanceof HomeActivity || activity instanceof ChatActivity) {
            onResume();
        }
    }

    /**
     * Requires binding to be set, so it runs only after inflation in onCreateView.
     */
    public final void initViews() {
        layoutManager = new LinearLayoutManager(getContext());
        backCard = binding.btnVolver;
        noChatsCard = binding.cvNoChats;
        recyclerView = binding.rvChatsList;
        ChatRoomAdapter adapter = new ChatRoomAdapter(chats, requireContext(), getParentFragmentManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The back button is hidden when the parent back stack has no entry to pop.
        if(getParentFragmentManager().getBackStackEntryCount()==0) {
            backCard.setVisibility(View.GONE);
        }
        backCard.setOnClickListener((v)-> onBackClick(this, v));
    }

    /**
     * From API 26 the intent goes through startForegroundService, which requires the service to
     * call startForeground soon after it starts.
     */
    public final void startChatService() {
        Intent intent = new Intent(requireContext(), ChatService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireActivity().startForegroundService(intent);
        } else {
            requireActivity().startService(intent);
        }
    }

    /**
     * Asks the service to stop by broadcasting the action ChatService.cancelChatServiceClassName
     * rather than calling stopService.
     */
    public final void stopChatService() {
        Intent intent = new Intent(ChatService.cancelChatServiceClassName);
        requireActivity().sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The service is started only for the same two host activities that onDestroy checks
        // before stopping it.
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if(activity instanceof HomeActivity || activity instanceof ChatActivity) {
            startChatService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calls the superclass onCreateView before inflating the binding.
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(this.logTag, "onCreate");
        binding = FragmentChatListBinding.inflate(getLayoutInflater(), container, false);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the chat service only for the same host activities that started it in onCreate.
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if(activity instanceof HomeActivity || activity instanceof ChatActivity) {
            stopChatService();
        }
    }
}
