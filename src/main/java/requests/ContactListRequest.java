/*
 * Fetches the messages addressed to this device's owner and records how many are unread. If the
 * config has no owner id yet, it first asks for the account's smart-panic users by group and
 * account id. It then picks the user whose IMEI matches this device, caches that id in the config
 * and chains the message search onto that lookup. With an owner id already cached, it searches
 * directly. The search rows are decoded into Contact items, returned, and counted for the unread
 * total.
 */
package requests;

import api.MessageService;
import api.ServiceFactory;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.message.UserIdResponseEntity;
import app.message.Contact;

import app.util.DeviceUtils;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import app.base.ApiTask;

public class ContactListRequest extends ApiTask<List<Contact>> {

    private MessageService contactService;

    public ContactListRequest(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
        this.contactService = ServiceFactory.getMessageService();
    }

    /**
     * Forwards to requestContacts on the given instance. The anonymous flatMap function below
     * calls it.
     */
    private static Observable<List<Contact>> fetchByOwner(ContactListRequest request, String ownerId) {
        return request.requestContacts(ownerId);
    }

    private Observable<List<Contact>> requestContacts(String ownerId) {
        // The filter is a JSON array of property and value pairs: ToTypeId set to 3067, ToId set
        // to the owner id, and Status:NOT set to 2.
        String body = "[{\"property\":\"ToTypeId\",\"value\":\"3067\"},{\"property\":\"ToId\",\"value\":\""
                + ownerId + "\"}, {\"property\":\"Status:NOT\",\"value\":\"2\"}]";
        return contactService.searchMessages(body, System.currentTimeMillis())
                .map(new Function<JsonObject, List<Contact>>() {
                    @Override
                    public List<Contact> apply(JsonObject input) {
                        JsonArray array = input.getAsJsonArray("rows");

                        Type t = new TypeToken<List<Contact>>() {
                        }.getType();
                        List<Contact> list = new Gson().fromJson(array, t);
                        int unreadCount = 0;
                        for (Contact item : list) {
                            // Counts entries whose read date is empty; getDateRead must not
                            // return null or equals throws.
                            if (item.getDateRead().equals(""))
                                unreadCount++;
                        }

                        // Each successful search overwrites the config's unread count. For
                        // example, 5 rows of which 2 have an empty read date store 2.
                        RenvaTroApplication.getInstance().getConfig().setUnreadCount(unreadCount);

                        return list;
                    }
                });
    }

    @Override
    protected Observable<List<Contact>> createObservable() {
        String ownerId = RenvaTroApplication.getConfig().getOwnerId();

        // A null owner id and an empty one are both treated as not yet resolved.
        if (ownerId == null || ownerId.equals("")) {
            // The group and account ids are inserted without quotes, so they appear as raw JSON
            // values.
            String body = "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication
                    .getSession().getGroupId()
                    + "},{\"property\":\"CuentaId\",\"value\":" +
                    RenvaTroApplication.getSession().getAccountId() + "}]";
            return contactService.fetchSmartPanics(body,
                    System.currentTimeMillis()).flatMap(new Function<JsonObject, ObservableSource<List<Contact>>>() {
                @Override
                public ObservableSource<List<Contact>> apply(JsonObject jsonObject) {
                    JsonArray array = jsonObject.getAsJsonArray("rows");

                    Type t = new TypeToken<List<UserIdResponseEntity>>() {
                    }.getType();
                    List<UserIdResponseEntity> list = new Gson().fromJson(array, t);

                    String id = "";
                    String imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());
                    // The first row whose IMEI equals this device's wins and is cached, so later
                    // calls skip this lookup. If no row matches, id stays empty, nothing is
                    // cached, and the search runs with an empty ToId.
                    for (UserIdResponseEntity item : list) {
                        if (item.getImei().equals(imei)) {
                            id = item.getId();
                            RenvaTroApplication.getConfig().setOwnerId(id);
                            break;
                        }
                    }
                    // Chaining through flatMap means subscribers receive only the final contact
                    // list, never the user lookup.
                    return fetchByOwner(ContactListRequest.this, id);
                }
            });
        } else {
            return requestContacts(ownerId);
        }

    }
}
