/*
 * Lists the files in the customer's ICONTABS folder through SmartPanicService and maps the listing
 * into an IconTabsConfig with a full icon URL for each of seven tabs. setCustomerId must be called
 * before the task runs, since createObservable builds the request path from it. Each entry of the
 * "rows" array is matched to one tab by a case-sensitive substring of its name.
 */
package app.data.loaders;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import api.ServiceFactory;
import api.SmartPanicService;

import appearance.IconTabsConfig;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import app.base.ApiTask;

public class IconTabsLoader extends ApiTask<IconTabsConfig> {
    private final SmartPanicService api = ServiceFactory.getSmartPanicService();
    private String customerId;


    public IconTabsLoader(Scheduler subscribeOn,
                          Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<IconTabsConfig> createObservable() {

        // With no customer id set, concatenation produces "/null/ICONTABS".
        String filePath = "/" + customerId + "/ICONTABS";
        Observable<JsonObject> fileListing = api.fetchSmartPanicFiles(filePath, System.currentTimeMillis());
        // map the listed files to the tab icon paths
        return fileListing.map(new Function<JsonObject, IconTabsConfig>() {
            @Override
            public IconTabsConfig apply(JsonObject element) {
                // Gson returns null when "rows" is absent, so the loop below throws, and RxJava's
                // map delivers that exception to the subscriber as an error.
                JsonArray jsonArray = element.getAsJsonArray("rows");
                IconTabsConfig configTab = new IconTabsConfig();
                // Trimming the configured base URL keeps stray whitespace out of every icon URL
                // built below.
                String iconPath = RenvaTroApplication.getAppParams().getBaseUrl().trim() + "/ICONTABS/";
                for (JsonElement field : jsonArray) {
                    JsonObject jsonField = field.getAsJsonObject();
                    String fileName = jsonField.get("Name").getAsString();
                    // Checks run in this order and the first hit wins, so "ALERTAS_CUENTAS" sets
                    // only the alerts icon. Lowercase names match nothing and are skipped, and a
                    // later file for the same tab replaces the earlier path.
                    if (fileName.contains("ALERTAS")) {
                        configTab.setAlertsIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("CUENTAS")) {
                        configTab.setAccountsIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("EXTRAS")) {
                        configTab.setExtrasIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("GRUPOS")) {
                        configTab.setGroupsIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("MOVILES")) {
                        configTab.setMobilesIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("CAMARAS")) {
                        configTab.setCamerasIconPath(iconPath.concat(fileName));
                    } else if (fileName.contains("ENTORNO")) {
                        configTab.setEnvironmentIconPath(iconPath.concat(fileName));
                    }
                }
                // An empty rows array returns a freshly constructed config on which no setter was
                // called.
                return configTab;
            }
        });
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
