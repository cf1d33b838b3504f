package app.alerts;

import app.util.AppConstants;

public class ServerAddress {
    private String host;
    private String scheme;
    private String port;

    public ServerAddress(String host, String port) {
        host = host.trim();
        this.host = host;
        boolean noPort = (port == null || port.isEmpty());
        // The scheme test and every branch that stores the host use the trimmed value.
        boolean noScheme = (host.isEmpty() || !host.contains("://"));
        // Missing scheme or port is derived from the other one
        if (noPort) {
            if (noScheme) {
                scheme = AppConstants.httpScheme;
                this.host = host;
                this.port = "80";
            } else {
                String[] parts = host.split("://");
                this.scheme = parts[0];
                this.host = parts[1];
                if (this.scheme.equals(AppConstants.httpsScheme)) {
                    this.port = "443";
                } else {
                    this.port = "80";
                }
            }
        } else {
            if (noScheme) {
                this.port = port;
                this.host = host;
                // Without a scheme, an explicit port of 443 selects the https constant and any
                // other port selects the http one.
                this.scheme = port.equals("443") ? AppConstants.httpsScheme : AppConstants.httpScheme;
            } else {
                String[] parts = host.split("://");
                this.scheme = parts[0];
                this.host = parts[1];
                this.port = port;
            }
        }
    }

    public String getUrl() {
        return scheme + "://" + host;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
