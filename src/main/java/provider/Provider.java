package provider;

/**
 * One monitoring provider (dealer) of the provider list that ProviderService returns for a country;
 * it carries the server address the app connects to when the user picks it.
 */
public class Provider {

    private int id;
    private String nombre;
    private String ip;
    private int puerto;
    private String dealer;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getIp() {
        return ip;
    }

    public int getPuerto() {
        return puerto;
    }

    public String getDealer() {
        return dealer;
    }
}
