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
        return NumberFormats.formatter.formatFloatToInt(serverId);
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
        setEnabled(false);
        setPaired(false);
        setAddress("");
    }

    public static void reset() {
        clear();
    }

    public static boolean isEnabled() {
        return BluetoothPreferences.requireInstance().getBoolean("ENABLED", false);
    }

    public static void setEnabled(boolean value) {
        BluetoothPreferences.requireInstance().putBoolean("ENABLED", value);
    }

    public static boolean isButtonEnabled() {
        return isEnabled();
    }

    /** V.ALRT pairing marks PAIRED; the Garnet/KBeacon pairing ends with the button CONFIGURED. */
    public static boolean isPaired() {
        return BluetoothPreferences.requireInstance().getBoolean("PAIRED", false) || isConfigured();
    }

    public static void setPaired(boolean value) {
        BluetoothPreferences.requireInstance().putBoolean("PAIRED", value);
    }

    /** The button's Bluetooth address is its UUID (register and reconnect read it there). */
    public static String getButtonAddress() {
        return getUuid();
    }

    public static String getDeviceAddress() {
        return getButtonAddress();
    }

    public static void setAddress(String address) {
        setUuid(address);
    }

    public static String getDeviceName() {
        return getName();
    }

    public static void setBtButtonName(String name) {
        setName(name);
    }

    public static String getSelectedAction() {
        return getAction();
    }

    public static String getBtButtonAction() {
        return getAction();
    }

    public static String getButtonAction() {
        return getAction();
    }

    public static String getAlarmType() {
        return getAction();
    }

    public static boolean isPanicButtonConfigured() {
        return isConfigured();
    }

    public static boolean isBtButtonActionSet() {
        return isConfigured() && !getAction().isEmpty();
    }

    public static String getBtButtonActionUuid() {
        return getUuid();
    }

    public static void setBtButtonActionUuid(String uuid) {
        setUuid(uuid);
    }

    /** The button's record id on the server (rest/p_SpRemoteBtn), kept under SERVER_ID. */
    public static String getButtonId() {
        return getServerId();
    }

    public static void setButtonId(String id) {
        setServerId(id);
    }

    public static String getRemoteId() {
        return getServerId();
    }

    public static void setRemoteId(String id) {
        setServerId(id);
    }

    public static void setRecordId(String id) {
        setServerId(id);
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
        String formattedValue = NumberFormats.formatter.formatFloatToInt(id);
        BluetoothPreferences.requireInstance().putString("SERVER_ID", formattedValue);
    }
    public static void setConfigured(boolean value){
        BluetoothPreferences.requireInstance().putBoolean("CONFIGURED", value);
    }
}
