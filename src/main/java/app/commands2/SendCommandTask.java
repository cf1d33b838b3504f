/*
 * Sends one command for an account. It first fetches the command template for the command type and
 * the panel's receptor, then fills each {name} placeholder from the command's config JSON. The
 * filled request goes out through sendIpCommand. If the command has a modem set, an SMS record is
 * saved with the returned request id; otherwise an IRS command is sent for the account. Call
 * setCommand and setPanCommand before subscribing, because createObservable and both flatMap steps
 * read those fields.
 */
package app.commands2;

import api.CommandService;
import api.ServiceFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandRequest;
import com.renvatro.android.smartpanicsNG.domain.model.commands.PanicConfig;

import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.base.ApiTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class SendCommandTask extends ApiTask<String> {
    private int accountId;
    private CommandService api;
    private Command command;
    private PanicConfig panCommand;

    public SendCommandTask(Scheduler subscribeScheduler, Scheduler observeScheduler, int accountId) {
        super(subscribeScheduler, observeScheduler);
        this.accountId = accountId;
        this.api = ServiceFactory.getCommandService();
    }

    /**
     * Builds the request from the first template row: the tcm_cComando text with placeholders
     * replaced, plus ids and names taken from the panel config and the command.
     */
    private CommandRequest buildCommandDto(JsonObject jsonObject) {
        JsonObject object = (JsonObject) jsonObject.getAsJsonArray("rows").get(0);
        String cmdValores = object.get("tcm_cComando").getAsString();

        List<String> positions = parsePlaceholders(cmdValores);

        Gson mapper = new Gson();
        // The command config must be a JSON object holding every placeholder name as a key; a
        // missing key makes get return null, and getAsString then throws.
        JsonObject valores = mapper.fromJson(command.getConfig(), JsonObject.class);


        List<String> replacements = new ArrayList<>();

        for (String position : positions) {                             // parse each replacement
            replacements.add(valores.get(position).getAsString());      // add replacement to list
        }

        Iterator<String> toReplace = positions.iterator();
        Iterator<String> replaceWith = replacements.iterator();


        // String.replace substitutes every occurrence of the target, so "{x}-{x}" with x=5 becomes
        // "5-5" on the first pass, and the repeated name finds nothing left to replace.
        while (toReplace.hasNext() && replaceWith.hasNext()) {
            String target = "{" + toReplace.next() + "}";
            String replacement = replaceWith.next();
            cmdValores = cmdValores.replace(target, replacement);     // replace the placeholder with the obtained value
        }


        CommandRequest req = new CommandRequest();
        req.setCmdIdReceptor(panCommand.getPanIreceptor());
        req.setCmdIComando(command.getTipo());
        req.setCmdCValores(cmdValores);
        req.setCmdCObservaciones(command.getName());
        req.setCmdIdCuenta(accountId);
        // The custom flag comes from the same template row as the command text.
        req.setCmdIEsCustom(object.get("tcm_iEsCustom").getAsString());
        req.setCmdAlarmaGenerar(command.getAlarma());
        return req;
    }

    /**
     * Collects, in order, the text between braces, keeping duplicates; "A{x}B{y}" gives ["x",
     * "y"]. A "}" with no open brace adds an empty string, and a second "{" does not clear the
     * text already gathered, so "{a{b}" gives ["ab"].
     */
    private List<String> parsePlaceholders(String cValores) {

        char[] chars = cValores.toCharArray();

        List<String> toReplace = new ArrayList<>();

        boolean findLabel = false;
        String characters = "";

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '{') {
                findLabel = true;
            } else if (c == '}') {

                toReplace.add(characters);

                findLabel = false;
                characters = "";
            } else if (findLabel) {
                characters += chars[i];
            }
        }

        return toReplace;
    }

    @Override
    protected Observable<String> createObservable() {

        // The first call looks up the template for this command type and receptor; its response
        // feeds buildCommandDto.
        return api.fetchCommands(command.getTipo(), panCommand.getPanIreceptor(), System.currentTimeMillis())
                .flatMap (new Function<JsonObject, ObservableSource<CommandRequest>>() {
                    @Override
                    public ObservableSource<CommandRequest> apply(JsonObject object) {
                        // build the request from the command template and send it
                        CommandRequest commandDTO = buildCommandDto(object);
                        return api.sendIpCommand(commandDTO, System.currentTimeMillis());
                    }
                })
                .flatMap(new Function<CommandRequest, ObservableSource<String>>() {

                            @Override
                            public ObservableSource<String> apply(CommandRequest commandDTO) {

                                Calendar cal = Calendar.getInstance();

                                // A modem value other than -1 routes the result to saveSms, which
                                // takes the account, modem, generic text, panel sender and the id
                                // of the request returned by sendIpCommand.
                                if (command.getComandoConfig().getModem() != -1) {
                                    return api.saveSms(
                                            String.valueOf(accountId),
                                            String.valueOf(command.getComandoConfig().getModem()),
                                            command.getComandoConfig().getGenerico(),
                                            panCommand.getPanCsender(),
                                            commandDTO.getId().toString(),
                                            System.currentTimeMillis()
                                    );

                                }

                                // Without a modem, only the account id and the current time are
                                // sent.
                                return api.sendIrsCommand(Integer.toString(accountId),
                                        cal.getTimeInMillis());

                            }

                        }


                );
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setPanCommand(PanicConfig panicConfig) {
        this.panCommand = panicConfig;
    }

}
