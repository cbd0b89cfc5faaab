package app.ads;

/**
 * A name with its list of schedule values, held by SelfAd.
 */
public class AdSchedule {
    public String name;
    public String[] values;
}
