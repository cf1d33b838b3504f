package settings;

/**
 * Appearance of the five home alarm buttons as the server publishes it under
 * <context>/BUTTONS/ (ButtonsLoader): button 1 panic, 2 fire, 3 assistance, 4 on-my-way,
 * 5 I-am-here. Each has an icon path (empty keeps the built-in icon) and a sort position.
 * isModified tells whether any icon was set since the object was made.
 */
public class AlarmSettings {
    private String button1Path = "";
    private String button2Path = "";
    private String button3Path = "";
    private String button4Path = "";
    private String button5Path = "";
    private int panicSort = 1;
    private int fireSort = 2;
    private int assistanceSort = 3;
    private int onTheGoSort = 4;
    private int hereSort = 5;
    private boolean modified;

    public void setButton1Path(String path) { button1Path = path; modified = true; }
    public void setButton2Path(String path) { button2Path = path; modified = true; }
    public void setButton3Path(String path) { button3Path = path; modified = true; }
    public void setButton4Path(String path) { button4Path = path; modified = true; }
    public void setButton5Path(String path) { button5Path = path; modified = true; }

    public String getPanicIconUrl() { return button1Path; }
    public String getFireIconUrl() { return button2Path; }
    public String getAssistanceIconUrl() { return button3Path; }
    public String getOnTheWayIconUrl() { return button4Path; }
    public String getIAmHereIconUrl() { return button5Path; }

    public int getPanicSort() { return panicSort; }
    public int getFireSort() { return fireSort; }
    public int getAssistanceSort() { return assistanceSort; }
    public int getOnTheGoSort() { return onTheGoSort; }
    public int getHereSort() { return hereSort; }

    public boolean isModified() { return modified; }
}
