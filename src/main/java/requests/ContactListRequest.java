package requests;

import api.MessageService;
import api.ServiceFactory;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import json.JsonArray;
import json.JsonMapper;
import json.JsonObject;

import entities.Account;
import entities.Contact;

import app.util.DeviceUtils;

import java.lang.reflect.Type;
import java.util.List;

import auth.Observable;
import auth.RxSingle;
import auth.Scheduler;

import functions.Function;

import tasks.ApiTask;

/**
 * Fetches the owner's contacts, resolving the owner id first when it is not cached.
 */
public class ContactListRequest extends ApiTask<List<Contact>> {

    private MessageService contactService;

    public ContactListRequest(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
        this.contactService = ServiceFactory.getMessageService();
    }

    private static Observable<List<Contact>> fetchByOwner(ContactListRequest request, String ownerId) {
        return request.requestContacts(ownerId);
    }

    private Observable<List<Contact>> requestContacts(String ownerId) {
        // The owner id is spliced in unescaped, so a quote inside it would break the JSON filter.
        String body = "[{\"property\":\"ToTypeId\",\"value\":\"3067\"},{\"property\":\"ToId\",\"value\":\""
                + ownerId + "\"}, {\"property\":\"Status:NOT\",\"value\":\"2\"}]";
        return contactService.searchMessages(body, System.currentTimeMillis())
                .map(new Function<JsonObject, List<Contact>>() {
                    @Override
                    public List<Contact> apply(JsonObject input) {
                        JsonArray array = input.getArray("rows");

                        Type t = new TypeToken<List<Contact>>() {
                        }.getType();
                        List<Contact> list = new JsonMapper().fromJson(array, t);
                        int unreadCount = 0;
                        for (Contact item : list) {
                            // Counts entries whose phone is empty; getPhone must not return null
                            // or equals throws.
                            if (item.getPhone().equals(""))
                                unreadCount++;
                        }

                        // Side effect: every successful load overwrites the stored unread count.
                        RenvaTroApplication.getInstance().getConfig().setUnreadCount(unreadCount);

                        return list;
                    }
                });
    }

    @Override
    protected Observable<List<Contact>> createObservable() {
        String ownerId = RenvaTroApplication.getConfig().getOwnerId();

        // No cached owner: list the accounts for the session's group and account, then match on
        // this device's IMEI.
        if (ownerId == null || ownerId.equals("")) {
            // Group and account ids are inserted without quotes, so they must already be valid
            // JSON values such as numbers.
            String body = "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication
                    .getSession().getGroupId()
                    + "},{\"property\":\"CuentaId\",\"value\":" +
                    RenvaTroApplication.getSession().getAccountId() + "}]";
            return contactService.fetchSmartPanics(body,
                    System.currentTimeMillis()).flatMap(new Function<JsonObject, RxSingle<List<Contact>>>() {
                @Override
                public RxSingle<List<Contact>> apply(JsonObject jsonObject) {
                    JsonArray array = jsonObject.getArray("rows");

                    Type t = new TypeToken<List<Account>>() {
                    }.getType();
                    List<Account> list = new JsonMapper().fromJson(array, t);

                    // Stays empty when no account matches the IMEI, and contacts are then
                    // requested with an empty owner id.
                    String id = "";
                    String imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());
                    for (Account item : list) {
                        if (item.getImei().equals(imei)) {
                            id = item.getId();
                            // Caches the match so later calls skip the account lookup.
                            RenvaTroApplication.getConfig().setOwnerId(id);
                            break;
                        }
                    }
                    return fetchByOwner(ContactListRequest.this, id);
                }
            });
        } else {
            return requestContacts(ownerId);
        }

    }
}
