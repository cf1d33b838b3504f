/*
 * Loads the command list of one account from the command service as an RxJava Observable, on the
 * two schedulers handed to the ApiTask base. The request body is a one-element JSON filter on
 * cmd_idCuenta, and the reply's "rows" array is turned into CommandData objects by Gson.
 */
package app.command;

import api.CommandService;
import api.ServiceFactory;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import app.base.ApiTask;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandData;
import io.reactivex.functions.Function;
import java.lang.reflect.Type;
import java.util.List;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class CommandListLoader extends ApiTask<List<CommandData>> {

  CommandService api = ServiceFactory.getCommandService();
  String accountId;

  public CommandListLoader(Scheduler workScheduler, Scheduler resultScheduler, String accountId) {
    super(workScheduler, resultScheduler);
    this.accountId = accountId;
  }

  @Override
  protected Observable<List<CommandData>> createObservable() {
    // Filter the commands by account id
    String body =
        "[{\"property\":\"cmd_idCuenta\",\"value\":" + accountId + "}]";

    return api
        .fetchIpCommands(body, System.currentTimeMillis())
        .map(new Function<JsonObject, List<CommandData>>() {
          @Override
          public List<CommandData> apply(JsonObject jsonObject) {
            JsonArray rows = jsonObject.getAsJsonArray("rows");

            Gson mapper = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type List<CommandData>,
            // so Gson builds CommandData objects and not plain maps.
            Type type = new TypeToken<List<CommandData>>(){
            }.getType();
            List<CommandData> commands = mapper.fromJson(rows, type);
            return commands;
          }
        });
  }
}
