/*
 * Parses the first two hex digits of a string into an Integer, returning null for unparseable
 * input.
 */
package app.location;

/**
 * Utilidad para convertir cadenas hexadecimales en valores enteros.
 */
public final class BatteryParser {

    /**
     * Instancia única del objeto Singleton.
     */
    public static final BatteryParser INSTANCE = new BatteryParser();

    /**
     * Constructor privado para evitar la creación de múltiples instancias.
     */
    private BatteryParser() {}

    /**
     * Convierte los dos primeros caracteres de una cadena hexadecimal en un valor entero.
     *
     * @param hexString La cadena hexadecimal a convertir.
     * @return El valor entero correspondiente; null si el formato es inválido.
     */
    public final Integer parseHex(String hexString) {
        Integer num;
        try {
            // "64FF" becomes "64" and yields 100, and "F" yields 15. An empty string yields null.
            // A null argument throws NullPointerException, which is not caught here.
            String substring = hexString.length() > 2 ? hexString.substring(0, 2) : hexString;
            num = Integer.parseInt(substring, 16);
        } catch (NumberFormatException e) {
            num = null;
        }
        return num;
    }
}
