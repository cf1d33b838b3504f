/*
 * Holds one server entry's name, alias, host and port, set only by the constructor. The alias and
 * port also serve as format and target values, and getUrl turns the host into a URL with a scheme.
 */
package app.config;

public class HostInfo {
    private String name;
    private String alias;
    private String host;
    private int port;

    public HostInfo(String name, String alias, String host, int port) {
        this.name = name;
        this.alias = alias;
        this.host = host;
        this.port = port;
    }

    public String getAlias() {
        return alias;
    }

    public String getName(){
        return name;
    }

    public int getPort() {
        return port;
    }

    /** The alert's btn-formato value, kept as the alias. */
    public String getFormat() {
        return alias;
    }

    /** The alert's btn-target value, kept as the port. */
    public int getTarget() {
        return port;
    }

    public String getUrl(){
        if(host != null && !host.equals("")){
            if(host.contains("http")){
                return host;
            }else{
                return "http://"+host;
            }
        }
        return "";
    }

    @Override
    public String toString(){
        return name;
    }
}
