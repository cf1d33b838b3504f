/*
 * Fetches history for the current session's account, filtered by the string set through setFilter,
 * and emits only the first returned row, decoded as an ItemModel. A filter that was never set is
 * passed on as null.
 */
package requests;

import api.HistoryService;
import api.ServiceFactory;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kd.ItemModel;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import app.base.ApiTask;

public class OneRowRequest extends ApiTask<ItemModel> {
    private String filter;
    private HistoryService itemService;

    public OneRowRequest(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
        this.itemService = ServiceFactory.getHistoryService();
    }

    @Override
    protected Observable<ItemModel> createObservable() {
        // The session's account id must parse as an int. Otherwise Integer.parseInt throws
        // NumberFormatException while the observable is being created, before any request is made.
        int acId = Integer.parseInt(
                RenvaTroApplication.getSession().getAccountId());

        return itemService.fetchHistoryByAccount(acId, filter,
                System.currentTimeMillis())
                .map(new Function<JsonObject, ItemModel>() {
                    @Override
                    public ItemModel apply(JsonObject input) {
                        JsonArray array = input.getAsJsonArray("rows");
                        Type t = new TypeToken<ItemModel>() {
                        }.getType();
                        Gson mapper = new Gson();
                        // Only element 0 of rows is decoded and any further rows are ignored. An
                        // empty rows array makes get(0) throw inside map, and the observable then
                        // reports it as an error.
                        return mapper.fromJson(array.get(0), t);
                    }
                });
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

}
