/*
 * Loads the panel configuration for one account. It sends a JSON filter on the account id to the
 * command service and keeps only the first row of the response, mapped to PanicConfig. That row's
 * config string is then parsed into a list of Command objects and attached to the result, so
 * subscribers get the config together with its commands.
 */
package app.commands2;

import api.CommandService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.PanicConfig;

import io.reactivex.functions.Function;

import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.base.ApiTask;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class FetchCommandsTask extends ApiTask<PanicConfig> {

    String accountId;
    CommandService api;

    public FetchCommandsTask(Scheduler subscribeScheduler, Scheduler observeScheduler, String accountId) {
        super(subscribeScheduler, observeScheduler);
        this.accountId = accountId;
        this.api = ServiceFactory.getCommandService();

    }

    @Override
    protected Observable<PanicConfig> createObservable() {

        // The account id is placed unquoted as the value, so "42" gives
        // [{"property":"pan_iidcuenta","value":42}].
        String request = "[{\"property\":\"pan_iidcuenta\",\"value\":" + this.accountId + "}]";

        return this.api.fetchPanels(request, System.currentTimeMillis())
                .map(new Function<JsonObject, PanicConfig>() {
                    @Override
                    public PanicConfig apply(JsonObject object) {

                        // Stays empty when the row has no config string.
                        List<Command> comandoList = Collections.emptyList();

                        JsonArray rows = object.getAsJsonArray("rows");
                        Gson mapper = new Gson();
                        // Only the first row is read; an empty rows array makes get(0) throw
                        // inside the map.
                        PanicConfig cmd = mapper.fromJson(rows.get(0), PanicConfig.class);

                        String panCconfig = cmd.getPanCconfig();

                        if (panCconfig != null) {

                            try {
                                // A config that is a JSON object with a "commands" key is narrowed
                                // to that value; any other config string is parsed as the list
                                // itself, and a string that is not a JSON object keeps its
                                // original text after the stack trace.
                                JSONObject json = new JSONObject(panCconfig);

                                if (json.has("commands")) {
                                    panCconfig = json.getString("commands");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            comandoList = mapper.fromJson(panCconfig, new TypeToken<List<Command>>() {
                            }.getType());

                        }

                        cmd.setComandoList(comandoList);

                        return cmd;
                    }
                });

    }
}
