package appearance;

/**
 * Paths of the tab icons the server publishes under <context>/ICONTABS/ (IconTabsLoader). A null
 * path means the tab keeps its built-in icon.
 */
public class IconTabsConfig {
    private String alertsIconPath;
    private String accountsIconPath;
    private String camerasIconPath;
    private String environmentIconPath;
    private String extrasIconPath;
    private String groupsIconPath;
    private String mobilesIconPath;
    private boolean modified;

    public String getAlertsIconPath() { return alertsIconPath; }
    public void setAlertsIconPath(String path) { this.alertsIconPath = path; modified = true; }
    public String getAccountsIconPath() { return accountsIconPath; }
    public void setAccountsIconPath(String path) { this.accountsIconPath = path; modified = true; }
    public String getCamerasIconPath() { return camerasIconPath; }
    public void setCamerasIconPath(String path) { this.camerasIconPath = path; modified = true; }
    public String getEnvironmentIconPath() { return environmentIconPath; }
    public void setEnvironmentIconPath(String path) { this.environmentIconPath = path; modified = true; }
    public String getExtrasIconPath() { return extrasIconPath; }
    public void setExtrasIconPath(String path) { this.extrasIconPath = path; modified = true; }
    public String getGroupsIconPath() { return groupsIconPath; }
    public void setGroupsIconPath(String path) { this.groupsIconPath = path; modified = true; }
    public String getMobilesIconPath() { return mobilesIconPath; }
    public void setMobilesIconPath(String path) { this.mobilesIconPath = path; modified = true; }

    // URL getters used by the home tabs (HomeViewAdapter); the alarms tab takes the "extras" icon.
    public String getAlarmsUrl() { return extrasIconPath; }
    public String getAlertsUrl() { return alertsIconPath; }
    public String getAccountsUrl() { return accountsIconPath; }
    public String getVehiclesUrl() { return mobilesIconPath; }
    public String getGroupsUrl() { return groupsIconPath; }
    public String getCamerasUrl() { return camerasIconPath; }
    public String getEnvironmentUrl() { return environmentIconPath; }

    /** Whether any tab icon path was set since the object was made. */
    public boolean isModified() { return modified; }
}
