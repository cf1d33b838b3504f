package app.logs;

/**
 * One row of the app's event log (table "log"): day (yyyyMMdd), hour (HHmmss), the event name,
 * the action text, the event code, the ack (packet id) and an optional JSON payload.
 */
public class LogEntry {
    private long id;
    private String name = "";
    private String day = "";
    private String hour = "";
    private String action = "";
    private String code = "";
    private String ack = "";
    private String json = "";

    public LogEntry() {
    }

    public LogEntry(long id, String name, String day, String hour, String action, String code, String ack, String json) {
        this.id = id;
        this.name = name == null ? "" : name;
        this.day = day == null ? "" : day;
        this.hour = hour == null ? "" : hour;
        this.action = action == null ? "" : action;
        this.code = code == null ? "" : code;
        this.ack = ack == null ? "" : ack;
        this.json = json == null ? "" : json;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getDay() { return day; }
    public String getHour() { return hour; }
    public String getAction() { return action; }
    public String getCode() { return code; }
    public String getAck() { return ack; }
    public String getJson() { return json; }
}
