package app.ads;

/**
 * A name with its list of schedule values, held by AdUnit2.
 */
public class AdSchedule {
    public String name;
    public String[] values;
}
