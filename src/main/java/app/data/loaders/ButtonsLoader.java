/*
 * Lists the files in the customer's BUTTONS folder through SmartPanicService and maps the listing
 * into an AlarmSettings that holds a full image URL for each of up to five buttons.
 * createObservable reads customerId when it builds the request, so setCustomerId must be called
 * before the task runs. The "rows" array is walked in order, and each file name picks its button
 * slot by substring.
 */
package app.data.loaders;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import api.ServiceFactory;
import api.SmartPanicService;

import settings.AlarmSettings;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import app.base.ApiTask;

public class ButtonsLoader extends ApiTask<AlarmSettings> {
    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private String customerId;


    public ButtonsLoader(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<AlarmSettings> createObservable() {
        // If customerId was never set, Java string concatenation yields "/null/BUTTONS".
        String filePath = "/" + customerId + "/BUTTONS";
        // The second argument is the current time in milliseconds, so each call sends a different
        // value.
        Observable<JsonObject> fileListing = api.fetchSmartPanicFiles(filePath, System.currentTimeMillis());
        // map the listed files to the button image paths
        return fileListing.map(new Function<JsonObject, AlarmSettings>() {
            @Override
            public AlarmSettings apply(JsonObject element) {
                JsonArray jsonArray = element.getAsJsonArray("rows");
                AlarmSettings configBtn = new AlarmSettings();
                // The base URL is trimmed of surrounding whitespace before "/BUTTONS/" is
                // appended, so a base of " srv " gives "srv/BUTTONS/".
                String buttonPath = RenvaTroApplication.getAppParams().getBaseUrl().trim() + "/BUTTONS/";
                for (JsonElement field : jsonArray) {
                    JsonObject jsonField = field.getAsJsonObject();
                    String fileName = jsonField.get("Name").getAsString();
                    // The first matching check wins, so a name holding both "but1" and "but2"
                    // fills only button 1, and "but12" also counts as button 1. A later file for
                    // the same slot overwrites the earlier path, and names matching none are
                    // skipped.
                    if (fileName.contains("but1")) {
                        configBtn.setButton1Path(buttonPath.concat(fileName));
                    } else if (fileName.contains("but2")) {
                        configBtn.setButton2Path(buttonPath.concat(fileName));
                    } else if (fileName.contains("but3")) {
                        configBtn.setButton3Path(buttonPath.concat(fileName));
                    } else if (fileName.contains("but4")) {
                        configBtn.setButton4Path(buttonPath.concat(fileName));
                    } else if (fileName.contains("but5")) {
                        configBtn.setButton5Path(buttonPath.concat(fileName));
                    }
                }
                return configBtn;
            }
        });
    }

    /**
     * Must be set before subscribing, because createObservable reads this field.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
