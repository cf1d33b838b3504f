/*
 * Static accessors for the Bluetooth button settings, kept in the BluetoothPreferences store under
 * fixed keys. Every method goes through requireInstance(), so
 * BluetoothPreferences.getInstance(Context) must have been called first, or each throws
 * IllegalArgumentException.
 */
package config.bluetooth;

import app.util.NumberFormats;

public class BtButtonSettings {

    public static String getAction(){
        return BluetoothPreferences.requireInstance().getStringOrDefault("ACTION", "");
    }

    public static String getUuid(){
        // Upper-casing happens only on read; the stored value keeps the case it was saved with.
        return BluetoothPreferences.requireInstance().getStringOrDefault("UUID","").toUpperCase();
    }
    public static String getName(){
        return BluetoothPreferences.requireInstance().getStringOrDefault("NAME","");
    }
    public static String getServerId(){
        // The server id passes through NumberFormats.formatter both when written and when read
        // back.
        String serverId = BluetoothPreferences.requireInstance().getStringOrDefault("SERVER_ID","");
        return NumberFormats.formatter.format(serverId);
    }

    public static boolean isConfigured() {
        return BluetoothPreferences.requireInstance().getBoolean("CONFIGURED", false);
    }

    /**
     * Every key is overwritten with an empty string or false rather than removed, so later reads
     * return these stored values.
     */
    public static void clear() {
        setAction("");
        setConfigured(false);
        setUuid("");
        setName("");
        setServerId("");
    }

    public static void setAction(String action){
        BluetoothPreferences.requireInstance().putString("ACTION", action);
    }

    public static void setUuid(String uuid){
        BluetoothPreferences.requireInstance().putString("UUID", uuid);
    }
    public static void setName(String name){
        BluetoothPreferences.requireInstance().putString("NAME", name);
    }
    public static void setServerId(String id){
        String formattedValue = NumberFormats.formatter.format(id);
        BluetoothPreferences.requireInstance().putString("SERVER_ID", formattedValue);
    }
    public static void setConfigured(boolean value){
        BluetoothPreferences.requireInstance().putBoolean("CONFIGURED", value);
    }
}
