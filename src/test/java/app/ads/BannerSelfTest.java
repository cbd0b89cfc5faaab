package app.ads;

/** The banner with the self banner (weight 0:1 always takes the self side). */
public class BannerSelfTest extends BannerTest {
    String cfg() {
        return cfg("banner", "0:1", "self", "");
    }

    Class<?> adClass() {
        return NativeAdView.class;
    }
}
