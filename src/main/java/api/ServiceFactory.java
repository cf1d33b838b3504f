/*
 * Hands out Retrofit service proxies, each bound to one RetrofitClient client: admin for reports,
 * history and smart panics; user for commands and user smart panics; hybrid for messages,
 * geofences, surveys and vehicles; base for raw data; and test for providers. Most services are
 * cached in static fields after first use, but reports, messages and both smart-panic getters
 * build a new proxy on every call. A cached proxy keeps the client it was made from, so after
 * RetrofitClient.resetClients, clearCache is needed for proxies to pick up the new clients.
 */
package api;

import retrofit2.Retrofit;
import auth2.ConnectionMode;

public class ServiceFactory {
    private static CommandService commandService;
    private static ReportService reportService;
    private static HistoryService historyService;
    private static MessageService messageService;
    private static SmartPanicService smartPanicService;
    private static SurveyService surveyService;
    private static DataService dataService;
    private static VehicleService vehicleService;
    private static GeoFenceAccountService geoFenceAccountService;
    private static GeoFenceService geoFenceService;
    private static ProviderService providerService;


    /**
     * Built anew on each call, so it always uses the current admin client; the field only holds
     * the latest proxy.
     */
    public static ReportService getReportService() {
        reportService = RetrofitClient.getAdminRetrofit().create(ReportService.class);
        return reportService;
    }

    public static CommandService getCommandService() {
        if (commandService == null) {
            commandService = RetrofitClient.getUserRetrofit().create(CommandService.class);
        }
        return commandService;
    }

    public static DataService getDataService() {
        if (dataService == null) {
            dataService = RetrofitClient.getBaseRetrofit().create(DataService.class);
        }
        return dataService;
    }

    public static HistoryService getHistoryService() {
        if (historyService == null) {
            historyService = RetrofitClient.getAdminRetrofit().create(HistoryService.class);
        }
        return historyService;
    }

    /**
     * Not cached: each call gets a new proxy on the client for the given mode. A null mode throws
     * NullPointerException from the switch.
     */
    public static RequestService getRequestService(ConnectionMode connectionMode) {
        Retrofit retrofit;
        switch (connectionMode) {
            case ADMIN:
                retrofit = RetrofitClient.getAdminRetrofit();
                break;
            case USER:
                retrofit = RetrofitClient.getUserRetrofit();
                break;
            case HYBRID:
                retrofit = RetrofitClient.getHybridRetrofit();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + connectionMode);
        }
        return retrofit.create(RequestService.class);
    }

    /**
     * Shares its field with getSmartPanicUserService, and each call overwrites it.
     */
    public static SmartPanicService getSmartPanicService() {
        smartPanicService = RetrofitClient.getAdminRetrofit().create(SmartPanicService.class);
        return smartPanicService;
    }
    public static MessageService getMessageService() {
        messageService = RetrofitClient.getHybridRetrofit().create(MessageService.class);
        return messageService;
    }

    public static GeoFenceService getGeoFenceService() {
        if (geoFenceService == null) {
            geoFenceService = RetrofitClient.getHybridRetrofit().create(GeoFenceService.class);
        }
        return geoFenceService;
    }

    public static GeoFenceAccountService getGeoFenceAccountService() {
        if (geoFenceAccountService == null) {
            geoFenceAccountService = RetrofitClient.getHybridRetrofit().create(GeoFenceAccountService.class);
        }
        return geoFenceAccountService;
    }

    public static SurveyService getSurveyService() {
        if (surveyService == null) {
            surveyService = RetrofitClient.getHybridRetrofit().create(SurveyService.class);
        }
        return surveyService;
    }

    /**
     * Cached, so the test client from getTestRetrofit is built only once until clearCache.
     */
    public static ProviderService getProviderService() {
        if (providerService == null) {
            providerService = RetrofitClient.getTestRetrofit().create(ProviderService.class);
        }
        return providerService;
    }

    public static VehicleService getVehicleService() {
        if (vehicleService == null) {
            vehicleService = RetrofitClient.getHybridRetrofit().create(VehicleService.class);
        }
        return vehicleService;
    }

    /**
     * Each call builds a new custom client for the given server and port; getCustomRetrofit
     * returns null for a server rejected by its port check.
     */
    public static LoginService getLoginService(String serverName, String port) {
        return RetrofitClient.getCustomRetrofit(serverName, port)
                .create(LoginService.class);
    }

    public static SmartPanicService getSmartPanicUserService() {
        smartPanicService = RetrofitClient.getUserRetrofit().create(SmartPanicService.class);
        return smartPanicService;

    }

    /**
     * Drops every cached proxy, so the next getter call creates it on the current client.
     */
    public static void clearCache(){
        commandService = null;
        reportService = null;
        historyService = null;
        messageService = null;
        smartPanicService = null;
        surveyService = null;
        dataService = null;
        vehicleService = null;
        geoFenceAccountService = null;
        geoFenceService = null;
        providerService = null;
    }

}
