package app.ads;

/**
 * Pairs an offer unit with a type. AdRepository keeps one per package.
 */
public class InstallRecord {
    public SelfAd ad;
    public String type;
}
