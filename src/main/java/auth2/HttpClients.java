package auth2;

import dk.x_2;

public class HttpClients {
    public static x_2 create() {
        return new x_2.b_2().b();
    }
}
