package app.ads;

/**
 * key identifies the item when SelfAd builds its record ids.
 */
public class AdItem {
    public String type;
    public String key;
}
