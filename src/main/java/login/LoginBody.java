/*
 * Holds the device and app description that is sent as a login request body, and SerializedName
 * gives the JSON key for each field. The constructor fills every field from the running device,
 * the application config and the dealer provider. No setters exist, so subclasses and toString
 * only read the values through the getters. Subclasses add their own serialized fields on top of
 * these.
 */
package login;

import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.util.DeviceUtils;

import dealer.DealerProvider;

import com.google.gson.annotations.SerializedName;
public class LoginBody {
    @SerializedName("Tipo")
    private String type;

    @SerializedName("Version")
    private String version;

    @SerializedName("Modelo")
    private String model;

    @SerializedName("Marca")
    private String brand;

    @SerializedName("ConfigVersion")
    private int configVersion;

    @SerializedName("Imei")
    private String imei;

    @SerializedName("pushToken")
    private String pushToken;

    @SerializedName("AppType")
    private int appType;

    @SerializedName("AppVersion")
    private String appVersion;

    /**
     * dealer is written as Dealer in the JSON, but it has no getter and is left out of every
     * toString shown here.
     */
    @SerializedName("Dealer")
    private String dealer;

    /**
     * All fields are filled at construction, so RenvaTroApplication's instance and config must
     * already be available when a body is built.
     */
    public LoginBody() {
        initDefaults();
    }

    private String describeBase() {
        return "tipo = '" + type + "'," +
                "version = '" + version + "'," +
                "modelo = '" + model + "'," +
                "marca = '" + brand + "'," +
                "configVersion = '" + configVersion + "'," +
                "imei = '" + imei + "'," +
                "pushToken = '" + pushToken + "'," +
                "appType = '" + appType + "'," +
                "appVersion = '" + appVersion + "'";
    }

    public int getAppType() {
        return appType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public String getImei() {
        return imei;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getPushToken() {
        return pushToken;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    protected void initDefaults() {
        // The IMEI comes from DeviceUtils, with the application instance passed in as the context.
        this.imei = DeviceUtils.getImei(RenvaTroApplication.getInstance());
        this.model = Build.MODEL;
        this.brand = Build.MANUFACTURER;
        this.version = Build.VERSION.RELEASE;
        this.type = "ANDROID";
        // configVersion and appVersion are fixed literals here, not values read from the build.
        this.configVersion = 3;
        // The push token is read once, at construction. A body built before the config holds a
        // token carries whatever value the config returns at that moment.
        this.pushToken = RenvaTroApplication.getConfig().getPushToken();
        this.appVersion = "24.11.21";
        this.dealer = DealerProvider.getDealer();
        // Parsing the literal always yields 1.
        this.appType = Integer.parseInt("1");
    }

    @Override
    public String toString() {
        return "LoginBody{" + describeBase() + "}";
    }
}
