package app.ads;

/**
 * The market an ad opens: the main market package as name, the other markets as values. SelfAd holds it.
 */
public class MarketInfo {
    public String name;
    public String[] values;
}
