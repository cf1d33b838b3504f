package app.device;

/** The shared HTTP clients: statistics upload (get), button API, and firmware download. */
final class HttpClientHolder {
    private static HttpRequest statisticsClient;
    private static HttpRequest buttonApiClient;
    private static HttpRequest firmwareClient;

    private HttpClientHolder() {
    }

    static synchronized HttpRequest get() {
        if (statisticsClient == null) {
            statisticsClient = new HttpRequest();
        }
        return statisticsClient;
    }

    static synchronized HttpRequest apiClient() {
        if (buttonApiClient == null) {
            buttonApiClient = new HttpRequest();
        }
        return buttonApiClient;
    }

    static synchronized HttpRequest downloadClient() {
        if (firmwareClient == null) {
            firmwareClient = new HttpRequest();
        }
        return firmwareClient;
    }
}
