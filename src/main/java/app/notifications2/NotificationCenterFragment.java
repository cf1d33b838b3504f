/*
 * Works out which notification sections have pending items, either for the home screen through
 * checkAvailability or for this fragment's own rows in onResume. The message, chat and survey
 * checks each run an asynchronous request. With a callback they report one boolean; with a null
 * callback they show or hide the matching indicator icon instead. checkAvailability chains the
 * checks in the order messages, chats, surveys, and stops at the first positive answer. The
 * section counts and indicator icons are static, so the static callbacks share them with whichever
 * fragment instance last created its view.
 */
package app.notifications2;

import com.google.gson.Gson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import callbacks.ResponseCallback;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.chat.ChatListResponse;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.EventosEstoyAquiFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import app.message.Contact;



import app.http.HttpGetRequest;
import app.http.ResultCallback;

import inbox.InboxFragment;

import app.polls.PollDataSource;
import app.polls.ui.PollsFragment;

import app.chat.ChatsFragment;

import app.model.PollEntry;

import photo.PhotoDeviceFragment;

import io.reactivex.schedulers.Schedulers;

import requests.ContactListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the sections the user can interact with (unread messages, pending surveys,
 * chats and "estoy aquí") and opens the matching screen, such as
 * {@link InboxFragment} or {@link PollsFragment}, when a section is tapped.
 */

public class NotificationCenterFragment extends Fragment {

    /**
     * Pending survey total from the last survey fetch; 0 when no poll is stored.
     */
    private static int unreadCount;
    /**
     * Shared by all instances and by checkAvailability. It is reset in onViewCreated; before that
     * it is null, unless a check with a callback has created a default one.
     */
    private static NotificationSections notificationCounts;
    private TextView chatText;
    /**
     * estoyAquiLayout and estoyAquiText are repointed in onResume to one of two slots, so they may
     * not hold the views that bindViews looked up.
     */
    private LinearLayout messageLayout, surveysLayout, chatLayout, estoyAquiLayout;
    private TextView estoyAquiText;
    /**
     * These icons are static so the static fetch callbacks can reach them; they hold views of the
     * last fragment whose views were bound, until those views are destroyed.
     */
    private static ImageView messageAvailableIcon, surveyAvailableIcon, chatAvailableIcon;
    private View rootView;

    static int getUnreadCount() {
        return unreadCount;
    }

    static NotificationSections getNotificationCounts() {
        return notificationCounts;
    }

    static ImageView getChatAvailableIcon() {
        return chatAvailableIcon;
    }

    static ImageView getMessageAvailableIcon() {
        return messageAvailableIcon;
    }

    static ImageView getSurveyAvailableIcon() {
        return surveyAvailableIcon;
    }

    static void setUnreadCount(int unreadCount) {
        NotificationCenterFragment.unreadCount = unreadCount;
    }

    static void setNotificationCounts(NotificationSections notificationCounts) {
        NotificationCenterFragment.notificationCounts = notificationCounts;
    }

    /**
     * Calls back true as soon as one check reports true; otherwise the survey check's answer is
     * passed on. If a request fails, or a chat response can't be read, the chain ends there and
     * callback is never called.
     */
    public static void checkAvailability(HomeActivity.OnResultCallback callback) {
        fetchMessageStatus(hasMessage -> handleMessageResult(callback, hasMessage));
    }

    private void bindViews() {
        chatText = rootView.findViewById(R.id.tvChat);
        estoyAquiText = rootView.findViewById(R.id.tvEstoyAqui);
        messageLayout = rootView.findViewById(R.id.llMessage);
        surveysLayout = rootView.findViewById(R.id.llSurveys);
        chatLayout = rootView.findViewById(R.id.llChat);
        estoyAquiLayout = rootView.findViewById(R.id.llEstoyAqui);
        messageAvailableIcon = rootView.findViewById(R.id.tvMessageAvailable);
        surveyAvailableIcon = rootView.findViewById(R.id.tvSurveyAvailable);
        chatAvailableIcon = rootView.findViewById(R.id.tvChatAvailable);
        chatText.setText(PhotoDeviceFragment.capitalize(getString(R.string.chat)));
    }

    /**
     * Requests chats with status=1 for the configured spid, using the user token. For example,
     * host h and port 8080 give h:8080/rest/search/getSmartpanicChats?spid=<spid>&status=1. A
     * non-empty row list means chats are pending, and with a callback the chat count must also be
     * nonzero. A failed request, or any exception while reading the response, changes neither the
     * icon nor callback.
     */
    private static void fetchChatStatus(HomeActivity.OnResultCallback callback) {
        String spid = RenvaTroApplication.getConfig().getSpid();
        String port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String serverUrl = RenvaTroApplication.getServerConfig().getHost() + ":" + port;
        String url = serverUrl + "/rest/search/getSmartpanicChats?spid=" + spid;
        String urlWithStatus = url + "&status=1";
        String token = RenvaTroApplication.getInstance().getAwccUserToken();
        HttpGetRequest req = new HttpGetRequest(urlWithStatus, token, new ResultCallback() {
            @Override
            public void onResult(boolean result, String data) {
                if (result) {
                    try {
                        Gson serializer = new Gson();
                        ChatListResponse response = serializer.fromJson(data, ChatListResponse.class);
                        ArrayList chatList = (ArrayList) response.getRows();
                        if (chatList.size() > 0) {
                            if (callback == null) {
                                getChatAvailableIcon().setVisibility(View.VISIBLE);
                            } else {
                                // The counts can be null when no fragment view has been created
                                // yet, so a default instance is made first; the message and survey
                                // checks do the same.
                                if (getNotificationCounts() == null)
                                    setNotificationCounts(new NotificationSections());
                                callback.onResult(getNotificationCounts().getChatCount() != 0);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            } else {
                                getChatAvailableIcon().setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        req.execute();
    }




    /**
     * Loads contacts on the io scheduler and handles results on the main thread. A message is
     * pending when any contact's isStatusOk() is false. The loop breaks at the first such contact,
     * so callback is called exactly once per successful response.
     */
    private static void fetchMessageStatus(HomeActivity.OnResultCallback callback) {
        ContactListRequest request = new ContactListRequest(Schedulers.io(), AndroidSchedulers.mainThread());
        request.execute(new ResponseCallback<List<Contact>>() {
            @Override
            public void onError(Throwable e) {
                // The try block absorbs the case where no icon is bound; callback is not called on
                // error.
                try {
                    getMessageAvailableIcon().setVisibility(View.GONE);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(List<Contact> messages) {
                boolean found = false;
                for (int i = 0; i < messages.size(); i++) {
                    Contact contact = messages.get(i);
                    if (!contact.isStatusOk()) {
                        if (callback != null) {
                            if (getNotificationCounts() == null)
                                setNotificationCounts(new NotificationSections());
                            callback.onResult(getNotificationCounts().getMessageCount() != 0);
                        } else {
                            setIconVisibility(getMessageAvailableIcon(), View.VISIBLE);
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (callback != null) {
                        callback.onResult(false);
                    } else {
                        setIconVisibility(getMessageAvailableIcon(), View.GONE);
                    }
                }
                request.dispose();
            }
        });
    }

    /**
     * Second link of the chain: true ends it, and false moves on to the survey check with the same
     * callback.
     */
    private static void handleChatResult(HomeActivity.OnResultCallback callback, boolean result) {
        if (result) {
            callback.onResult(true);
        } else {
            fetchSurveyStatus(callback);
        }
    }

    /**
     * The null check covers results that arrive after onDestroyView has cleared the static icons.
     */
    private static void setIconVisibility(ImageView icon, int visibility) {
        if (icon != null) {
            icon.setVisibility(visibility);
        }
    }

    /**
     * First link of the chain: true is passed straight on, and false starts the chat check.
     */
    private static void handleMessageResult(HomeActivity.OnResultCallback callback, boolean result) {
        if (result) {
            callback.onResult(true);
        } else {
            fetchChatStatus(hasChat -> handleChatResult(callback, hasChat));
        }
    }

    private void openMessages(View view) {
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), new InboxFragment());
    }

    private void openSurveys(View view) {
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), new PollsFragment());
    }

    private void openChat(View view) {
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), new ChatsFragment());
    }

    private void openEstoyAqui(View view) {
        HomeActivity.openFragmentWithBack(getParentFragmentManager(), new EventosEstoyAquiFragment());
    }

    /**
     * Queries polls for the configured user code with enr_estado 0, then saves the response in the
     * config and reads it back. unreadCount thus becomes the saved poll's total, or 0 when none is
     * stored. With a callback the answer is true only if unreadCount is at least 1 and the survey
     * count is exactly 1. Errors are ignored, so callback is not called.
     */
    private static void fetchSurveyStatus(HomeActivity.OnResultCallback callback) {
        PollDataSource ds = new PollDataSource(Schedulers.io(), AndroidSchedulers.mainThread());
        HashMap<String, String> filters = new HashMap<>();
        filters.put("enr_eprcuser", RenvaTroApplication.getConfig().getUserCode());
        filters.put("enr_estado", "0");
        ds.setFilters(filters);
        ds.execute(new ResponseCallback<PollEntry>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(PollEntry responseEntry) {
                RenvaTroApplication.getConfig().savePoll(responseEntry);
                if (RenvaTroApplication.getConfig().getPoll() != null) {
                    setUnreadCount(RenvaTroApplication.getConfig().getPoll().getTotal());
                } else {
                    setUnreadCount(0);
                }
                if (getUnreadCount() >= 1) {
                    if (callback != null) {
                        if (getNotificationCounts() == null)
                            setNotificationCounts(new NotificationSections());
                        callback.onResult(getNotificationCounts().getSurveyCount() == 1);
                    } else {
                        setIconVisibility(getSurveyAvailableIcon(), View.VISIBLE);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    } else {
                        setIconVisibility(getSurveyAvailableIcon(), View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Runs at the end of onResume, after the estoy aquí slot has been chosen, so the listener
     * lands on the layout in use; binding earlier would target the other slot.
     */
    private void setClickListeners() {
        messageLayout.setOnClickListener(view -> openMessages(view));
        surveysLayout.setOnClickListener(view -> openSurveys(view));
        chatLayout.setOnClickListener(view -> openChat(view));
        estoyAquiLayout.setOnClickListener(view -> openEstoyAqui(view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero message count hides the row. The fetch runs only for a visible row, and with a
        // null callback it only toggles the message icon.
        messageLayout.setVisibility(notificationCounts.getMessageCount() == 0 ? View.GONE : View.VISIBLE);
        if (messageLayout.getVisibility() == View.VISIBLE) {
            fetchMessageStatus(null);
        }
        // Surveys are checked only when the survey count is exactly 1; otherwise the row is
        // hidden. When the check runs, the row's visibility is left as it was and only its icon
        // changes.
        if (notificationCounts.getSurveyCount() == 1) {
            fetchSurveyStatus(null);
        } else {
            surveysLayout.setVisibility(View.GONE);
        }
        chatLayout.setVisibility(notificationCounts.getChatCount() == 0 ? View.GONE : View.VISIBLE);
        if (chatLayout.getVisibility() == View.VISIBLE) {
            fetchChatStatus(null);
        }
        // This reads the visibilities set just above, so it must stay after the three section
        // updates. With all three rows shown, estoy aquí moves to its alternative D slot;
        // otherwise the D slot is hidden and the default slot is used.
        if (messageLayout.getVisibility() == View.VISIBLE && surveysLayout.getVisibility() == View.VISIBLE
                && chatLayout.getVisibility() == View.VISIBLE) {
            //Carga la sección de estoyAqui en su ubicación alternativa.
            rootView.findViewById(R.id.llEstoyAqui).setVisibility(View.GONE);
            estoyAquiLayout = rootView.findViewById(R.id.llEstoyAquiD);
            estoyAquiText = rootView.findViewById(R.id.tvEstoyAquiD);
        } else {
            rootView.findViewById(R.id.llEstoyAquiD).setVisibility(View.GONE);
            estoyAquiLayout = rootView.findViewById(R.id.llEstoyAqui);
            estoyAquiText = rootView.findViewById(R.id.tvEstoyAqui);
        }
        // An empty label falls back to the here_i_am string; either way the text is capitalized.
        if (notificationCounts.getEstoyAquiText().isEmpty()) {
            estoyAquiText.setText(PhotoDeviceFragment.capitalize(getString(R.string.here_i_am)));
        } else {
            estoyAquiText.setText(PhotoDeviceFragment.capitalize(notificationCounts.getEstoyAquiText()));
        }
        estoyAquiLayout.setVisibility(notificationCounts.getEstoyAquiCount() == 0 ? View.GONE : View.VISIBLE);
        setClickListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static icons are cleared only if they still belong to this fragment's view, so icons
        // bound since then by another instance are kept.
        if (messageAvailableIcon == rootView.findViewById(R.id.tvMessageAvailable)) {
            messageAvailableIcon = null;
            surveyAvailableIcon = null;
            chatAvailableIcon = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Counts are reset on every view creation; this also replaces the instance that the static
        // callbacks and checkAvailability read.
        notificationCounts = new NotificationSections();
        this.rootView = view;
        bindViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_center, container, false);
    }


}
