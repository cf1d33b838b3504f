/*
 * Holds the data for one alarm button that AlarmAdapter displays: title, drawable, color, type,
 * optional image URL and selection, plus phone, URL, code, priority and activity. Three
 * constructors fill different subsets of these fields, and any field a constructor does not assign
 * keeps its Java default (0, false or null).
 */
package alarm;

public class AlarmItem{

    private int id;
    private String title;
    private int imageRes;
    private int color;
    private int type;
    private String imageUrl;
    private boolean selected;
    private int priority;
    private String phone;
    private String url;
    private String code;
    private String activity;

    /**
     * Leaves activity null, so getSortOrder on this item hits NumberFormatException in parseInt
     * and returns 0.
     */
    public AlarmItem( int id,String title,int imageRes,int color,int type ,String imageUrl ){
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
        this.color = color;
        this.type = type;
        this.imageUrl = imageUrl;
    }

    /**
     * phone, url, code and activity are the alarm button's configured telephone, web address, event
     * code and activity (page number, kept as text and parsed only when getSortOrder is called).
     */
    public AlarmItem(int id, String title, int imageRes, int color, int type, String imageUrl, int priority, String phone, String url, String code, String activity) {
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
        this.color = color;
        this.type = type;
        this.imageUrl = imageUrl;
        this.selected = selected;
        this.priority = priority;
        this.phone = phone;
        this.url = url;
        this.code = code;
        this.activity = activity;
    }

    /**
     * Sets no imageUrl, so the adapter always uses imageRes for these items; getSortOrder also
     * returns 0.
     */
    public AlarmItem(int id, String title, int imageRes, int color, int type, boolean selected){
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
        this.color = color;
        this.type = type;
        this.selected = selected;
    }
    /**
     * Returns the parsed activity (page) number. Non-numeric text falls back to 0, so such items sort
     * together with explicit 0.
     */
    public int getSortOrder() {
        int sortOrder;
        try {
            // parseInt does not trim, so "3" gives 3, while " 3" or null throws and falls through
            // to 0.
            sortOrder = Integer.parseInt(activity);
        } catch (NumberFormatException e) {
            // Prints a stack trace on every call for an item whose activity is not numeric.
            e.printStackTrace();
            sortOrder =  0;
        }
        return sortOrder;
    }

    public String getCode() {
        return code;
    }

    public int getColor(){
        return color;
    }

    public int getType(){
        return type;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }
}
