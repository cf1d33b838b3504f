package bluetooth.link;

/**
 * Represents a link quality sample.
 */
public class Sample {
    private float ratio;
    private long timeMillis;

    Sample(float ratio, long timeMillis) {
        this.ratio = ratio;
        this.timeMillis = timeMillis;
    }
}
