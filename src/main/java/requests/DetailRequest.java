/*
 * Sends one Contact back to the message service as an update keyed by its id, and emits the
 * service's JSON reply. setItem must be called before the task builds its observable, because
 * createObservable reads the item's id directly.
 */
package requests;

import api.MessageService;
import api.ServiceFactory;

import com.google.gson.JsonObject;

import app.message.Contact;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.base.ApiTask;

public class DetailRequest extends ApiTask<JsonObject> {
    private Contact item;
    private MessageService contactService;

    public DetailRequest(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
        contactService = ServiceFactory.getMessageService();
    }

    @Override
    protected Observable<JsonObject> createObservable() {
        return contactService.updateMessage(item.getId(), item,
                System.currentTimeMillis());
    }

    public void setItem(Contact item) {
        this.item = item;
    }

}
