/*
 * Carries connection and account details read from a scanned, path-shaped string. isValid checks
 * only the overall shape, and parse turns the parts into fields through CommonUtils.parseUrlParts.
 * Because parse does no shape check of its own, isValid is the gate that comes before it.
 */
package app.connection;

import app.util.CommonUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class QrPayload {

    @SerializedName(value = "protocol")
    private String protocol;

    @SerializedName(value = "ip")
    private String ip;

    @SerializedName(value = "port")
    private String port;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "phone")
    private String phone;

    @SerializedName(value = "accountId")
    private String accountId;

    @SerializedName(value = "groupId")
    private String groupId;

    public QrPayload(String protocol, String ip, String port, String name, String phone, String accountId, String groupId) {
        this.protocol = protocol;
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.phone = phone;
        this.accountId = accountId;
        this.groupId = groupId;
    }

    // Accepts a path that starts with "/" and splits into eight parts
    public static boolean isValid(String code) {
        try {
            // An empty string short-circuits before substring is reached. A null input throws, and
            // the catch turns that into false. Example: "/a/b/c/d/e/f/g" splits into eight parts,
            // the empty one before the first slash plus seven.
            return (!(code.isEmpty()) && code.substring(0,1).contentEquals("/") && code.split("/").length == 8);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static QrPayload parse(String code) {
        // Each field is a plain lookup by key, so a key absent from the map leaves that field null
        // rather than failing.
        HashMap<String, String> map = CommonUtils.parseUrlParts(code);
        return new QrPayload(
                map.get("protocol"),
                map.get("ip"),
                map.get("port"),
                map.get("name"),
                map.get("phone"),
                map.get("accountId"),
                map.get("grupoId")
        );
    }

    public String getAccountId() {
        return accountId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }

    /** The server host of the code (the ip part). */
    public String getHost() {
        return ip;
    }
}
