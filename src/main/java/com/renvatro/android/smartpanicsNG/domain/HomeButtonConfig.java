/*
 * Holds five int visibility settings for home-screen buttons. Each starts at 1, so a fresh
 * instance reports every button as 1 until a setter changes it. The setters accept any int;
 * nothing here limits values to 0 or 1.
 */
package com.renvatro.android.smartpanicsNG.domain;

public class HomeButtonConfig {

    private int sosButtonVisible = 1;
    private int fireButtonVisible = 1;
    private int emergencyButtonVisible = 1;
    private int onMyWayButtonVisible = 1;
    private int iAmHereButtonVisible = 1;

    //empty constructor
    public HomeButtonConfig() {

    }

    public int getEmergencyButtonVisible() {
        return emergencyButtonVisible;
    }

    public int getFireButtonVisible() {
        return fireButtonVisible;
    }

    public int getOnMyWayButtonVisible() {
        return onMyWayButtonVisible;
    }

    public int getSosButtonVisible() {
        return sosButtonVisible;
    }

    /**
     * The accessors for this field keep a lowercase i after get and set, so search for
     * getiAmHereButtonVisible exactly.
     */
    public int getiAmHereButtonVisible() {
        return iAmHereButtonVisible;
    }

    public void setEmergencyButtonVisible(int emergencyButtonVisible) {
        this.emergencyButtonVisible = emergencyButtonVisible;
    }

    public void setFireButtonVisible(int fireButtonVisible) {
        this.fireButtonVisible = fireButtonVisible;
    }

    public void setOnMyWayButtonVisible(int onMyWayButtonVisible) {
        this.onMyWayButtonVisible = onMyWayButtonVisible;
    }

    public void setSosButtonVisible(int sosButtonVisible) {
        this.sosButtonVisible = sosButtonVisible;
    }

    public void setiAmHereButtonVisible(int iAmHereButtonVisible) {
        this.iAmHereButtonVisible = iAmHereButtonVisible;
    }

}
